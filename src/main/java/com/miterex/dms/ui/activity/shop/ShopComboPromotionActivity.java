/*
 * Lets the user fill one combo promotion: it downloads the combo's strategy, builds a left list of
 * product categories and shows the selected category's products on the right, where quantities,
 * units and prices can be changed. Quantity edits pass through refMaterielBuyNum into spList, the
 * list of chosen lines; autoComboPromotionBuy then re-runs the combo rules in
 * checkComboPromotionBuy, reprices every chosen line and recomputes the bottom totals.
 * formatBasMaterieBySpList keeps rows and chosen lines in step by putting the row object itself
 * into spList. Prices come from the combo line, from recent sale prices or from local price-policy
 * tables queried with SQL. Submitting writes the chosen lines, set count and total back into the
 * combo data taken from the intent, possibly after a gift page, and returns that data as the
 * activity result.
 */
package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.ComboPromotionGift;
import com.miterex.dms.model.sjdd.ComboPromotionHead;
import com.miterex.dms.model.sjdd.ComboPromotionLine;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.BasMaterielDataByStock;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.HSpacesItemDecoration;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 选择商品
 */
public class ShopComboPromotionActivity extends HzBaseActivity {
	
	//列表数据
    private List<ComboPromotionHead> mListMenuData;
    /**
     * Rows of the right list for the selected category; filter() rewrites this list in place, so
     * it must stay the same instance the content adapter was built with.
     */
    private List<BasMaterielData> mListContentData;
    /**
     * Both adapters wrap the list fields directly, so changing those lists followed by
     * notifyDataSetChanged is how the screen is refreshed.
     */
    private CommonAdapter menuAdapt, contentAdapt;
    private RecyclerView m_list_menu, m_list_content;
    //策略
    private TextView tvComboTitle,tvComboSubTitle,tvNum,tvComboSubTip;
    //底部按钮相关
    private TextView btnSubmit, btnCancelTc;
    private EditText tvKey;
    //操作类型
    private int txtTop = 1;
    
    /**
     * May be null; when it is, CustomerID and CustTypeID stay null and the price-policy queries
     * are built without a customer.
     */
    private CustomerData customerData;
    private boolean isCommit = false, isEditOrder;
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;//品类位置
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    /**
     * Chosen lines of the combo, keyed in practice by MaterID (lookups stop at the first match).
     * Quantities, chosen unit and prices are read from here by the totals, the set check and the
     * submit step.
     */
    private List<BasMaterielData> spList = new ArrayList<>();
    /**
     * Entries whose PMaterID equals a product are dropped when that product's quantity falls to
     * zero or below.
     */
    private List<BasMaterielData> mSaleData = new ArrayList<>();
    private List<BasMaterielData> addData = new ArrayList<>();
    /**
     * Unfiltered copy of the selected category's products; filter() always searches this copy and
     * refills mListContentData from it.
     */
    private List<BasMaterielData> mListContentDataAll = new ArrayList<>();
    private LinearLayout llTipAll;
    private TextView tvTipAll;
    private int isZt = 2;//1自提 2配送 3超市
    private boolean AppCheckInventory;//是否查询库存
    private List<BasMaterielData> newGifts = new ArrayList<>();
    private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();
    private boolean IsShowPrice;
    private String CustomerID, CustTypeID;
    /**
     * Stock by MaterID; only used to copy BoxNum, BottleNum and StockNum onto matching products
     * when categories are built.
     */
    private HashMap<String, BasMaterielDataByStock> stockMap = new HashMap<>();
    private ImageView shop_img;
    private View empty_view;
    
    private LinkedHashMap<String, BasMaterielData> recentMap;
    
    private TextView tvMaterType, tv_spts, tv_allprice;
    
    /**
     * Combo being edited; it is read for the rules (maxQty, Comqty, IsLimit, Total, GiftType) and
     * written back with chosen lines, set count and prices before returning.
     */
    private BasMaterielComboPromotionData basMaterielComboPromotionData;
    /**
     * Downloaded combo strategy; stays null until getSalePromOnline succeeds, and selTypeLevelOne
     * reads it.
     */
    private ComboPromotionModel salePromModel;
    
    /**
     * buyCombo is the number of complete sets from the last passing check (0 after a failing one);
     * buyComboDef keeps the starting value so the gift page can be told whether the count changed.
     */
    private int buyCombo, buyComboDef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择商品");
    }

    @Override
    public int getLayoutId() {
        return R.layout.shop_combo_promotion_activity;
    }

    /**
     * Reads intent extras and config flags, binds views, fills the combo header, builds the
     * adapters, wires the buttons and search box, then starts the strategy download that fills the
     * lists.
     */
    @Override
    public void initView() {
    	
        mListMenuData = new ArrayList<>();
        mListContentData = new ArrayList<>();
        txtTop = getIntent().getIntExtra("txtTop", 1);
        customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        basMaterielComboPromotionData = (BasMaterielComboPromotionData)getIntent().getSerializableExtra("basMaterielComboPromotionData");
        // Unchecked cast of the serialized extra; a missing extra gives null, which is replaced by
        // an empty map just below.
        stockMap = (HashMap<String, BasMaterielDataByStock>) getIntent().getSerializableExtra("stockMap");
        if (stockMap == null) {
            stockMap = new HashMap<>();
        }
        isZt = getIntent().getIntExtra("isZt", 2);
        if (customerData != null) {
            CustomerID = customerData.CustomerID;
            CustTypeID = customerData.CustTypeID;
        }
        isEditOrder = getIntent().getBooleanExtra("isEditOrder",false);
        // Each list extra is copied only when present, so absent extras leave the pre-created
        // empty lists.
        if (getIntent().getSerializableExtra("saleData") != null)
            mSaleData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("saleData"));
        if (getIntent().getSerializableExtra("addData") != null)
            addData.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("addData"));
        if (getIntent().getSerializableExtra("objs") != null)
            spList.addAll((Collection<BasMaterielData>) getIntent().getSerializableExtra("objs"));
        if (getIntent().getSerializableExtra("recentDatas") != null) {
            recentDatas.addAll((Collection<BasMaterielDataByRecent>) getIntent().getSerializableExtra("recentDatas"));
        }
        // Both settings count as on only when the stored config value is exactly "1".
        AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tv_spts = (TextView) findViewById(R.id.tv_spts);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        empty_view = findViewById(R.id.empty);
        shop_img = (ImageView) findViewById(R.id.shop_img);
        tvComboTitle = (TextView) findViewById(R.id.tvComboTitle);
        tvComboSubTitle = (TextView) findViewById(R.id.tvComboSubTitle);
        tvComboSubTip = (TextView) findViewById(R.id.tvComboSubTip);
        tvNum = (TextView) findViewById(R.id.tvNum);
        m_list_menu = (RecyclerView) findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) findViewById(R.id.m_list_content);
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        m_list_content.addItemDecoration(new HSpacesItemDecoration());
        // initData must come after the views above are found because it writes to them, and
        // initAdapt must come before getSalePromOnline because building the categories calls
        // menuAdapt.setDatas.
        initData();
        initAdapt();
        llTipAll = (LinearLayout) findViewById(R.id.llTipAll);
        tvTipAll = (TextView) findViewById(R.id.tvTipAll);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setText("下一步");
        // With Total 0 there is no gift step, so submit finishes directly (see submitOrder) and
        // the button label changes to match.
        if(basMaterielComboPromotionData.Total==0){
        	btnSubmit.setText("确定");
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored so one tap cannot submit or cancel twice.
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                goOrderNext();
            }
        });
        btnCancelTc = (TextView) findViewById(R.id.txtTop2);
        btnCancelTc.setText("取消套餐");
        btnCancelTc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                cancelOrder();
            }
        });
        // Cancel is offered only when the combo already carries chosen lines from an earlier
        // visit.
        if(basMaterielComboPromotionData.comboPromotionBuys!=null &&
        		basMaterielComboPromotionData.comboPromotionBuys.size()>0){
        	btnCancelTc.setVisibility(View.VISIBLE);
        }else{
        	btnCancelTc.setVisibility(View.GONE);
        }
        tvKey = (EditText) findViewById(R.id.tvKey);
        final View ivKeyClear = findViewById(R.id.ivKeyClear);
        ivKeyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvKey.setText("");
            }
        });
        // Every text change, including clearing through the clear icon, re-runs filter on the
        // current category.
        tvKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                if (TextUtils.isEmpty(string)) {
                    ivKeyClear.setVisibility(View.GONE);
                } else {
                    ivKeyClear.setVisibility(View.VISIBLE);
                }
                filter(string);
            }
        });
        // Runs last; the lists stay empty until the response arrives and selTypeLevelOne fills
        // them.
        getSalePromOnline();
    }
    
    /**
     * Shows the current buyCombo, so it must be called after buyCombo has been updated.
     */
    private void initBuyComboUI(){
    	refBuyComboUI(buyCombo);
    }
    
    private void refBuyComboUI(int num){
    	tvNum.setText("已选择"+num+"套");
    }

    /**
     * Starts buyCombo from the combo's loc_buy and rebuilds spList from the combo's saved lines
     * with a positive quantity, so entries copied from the "objs" extra are cleared here.
     */
    private void initData() {
    	recentMap = new LinkedHashMap<String,BasMaterielData>();
        tvComboTitle.setText(StrUtil.nullToStr(basMaterielComboPromotionData.MaterName));
        if(!TextUtils.isEmpty(basMaterielComboPromotionData.Remark)){
        	tvComboSubTitle.setText("套餐说明："+basMaterielComboPromotionData.Remark);
        }else{
        	tvComboSubTitle.setVisibility(View.GONE);
        }
        // buyComboDef is taken from the same value, and submitOrder compares the two later.
        buyCombo=basMaterielComboPromotionData.loc_buy;//默认值
        buyComboDef=buyCombo;
        initBuyComboUI();
        spList.clear();
        for(BasMaterielData bmd : basMaterielComboPromotionData.comboPromotionBuys){
        	if(bmd.loc_buy>0){
        		spList.add(bmd);
        	}
        }
    }
    
    /**
     * Builds the category list from the combo strategy: it binds each strategy line to a local
     * product, sets its price and minimum, optionally pre-fills quantities, attaches products and
     * stock to their category, prepares gift copies, merges the specific-product categories and
     * shows the first category. When boo is true, each product without attributes starts at its
     * per-set minimum.
     */
    private void selTypeLevelOne(boolean boo) {
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        ComboPromotionModel comboPromotionModel = ComboPromotionModel.getComboPromotion(salePromModel,basMaterielComboPromotionData.MaterID);
        List<ComboPromotionHead> head = comboPromotionModel.Table;
        List<ComboPromotionLine> line = comboPromotionModel.Table1;
        List<ComboPromotionGift> gift = comboPromotionModel.Table2;
        
        // Gives chosen lines the goodslineid of the strategy line with the same product, so chosen
        // lines and categories share the same line key.
        if (line != null) {
        	//赋值
            for (BasMaterielData obj : spList) {
                for (ComboPromotionLine detail : line) {
                    if (obj.MaterID.equals(detail.subMaterID)) {
                    	obj.goodslineid=detail.goodslineid;
                        break;
                    }
                }
            }
            //取值
            String materiel = "";
            // Builds a quoted, comma-separated ID list for the local query; for example
            // subMaterIDs A1 and B2 give 'A1','B2'.
            for (ComboPromotionLine detail : line) {
                if (materiel.length() > 0) {
                	materiel += ",";
                }
                materiel += "'" + detail.subMaterID + "'";
            }
            // Local product rows for those IDs; products with no local row produce no list entry
            // because bas stays null below.
            List<BasMaterielData> basList = BasMaterielData.getListBasMaterielByArrStr(materiel, 11);//具体品类数据
            for (ComboPromotionLine detail : line) {
            	int goodslineid=detail.goodslineid;
            	//策略行找到商品
            	BasMaterielData bas = null;
                for (BasMaterielData detail1 : basList) {
                	//赋值
                    if (detail1.MaterID.equals(detail.subMaterID)) {
                    	detail1.goodslineid=goodslineid;
                    	detail1.UnitType=detail.UnitType+"";
                    	detail1.LineType=11;//商品
                    	
                        //是否以策略取价
                        detail1.IsTakeSalesPrice = detail.IsTakeSalesPrice;
                        //是否包容策略
                        detail1.IsContainPromotion = detail.IsContainPromotion;
                        // The per-set minimum is only raised: if the product already holds 2 and
                        // the line asks for 3 it becomes 3, while a line asking for 1 leaves 2.
                        if(detail.localMinQty>detail1.localMinQty){
                        	detail1.localMinQty=detail.localMinQty;
                        }
                    	
                    	// Without strategy pricing the price comes from recentDatas; when several
                    	// recent rows share the MaterID, the last one in the list wins, and with
                    	// none the local SalePrice stays.
                    	if (!detail1.IsTakeSalesPrice) {
                    		//不以策略取价，取最近价格
                    		for(BasMaterielDataByRecent recent : recentDatas){
                    			if(recent.MaterID.equals(detail1.MaterID)){
                    				detail1.SalePrice=recent.SalePrice;
                    			}
                    		}
                        } else {
                        	//以策略取价
                        	detail1.SalePrice=detail.SalePrice;//价格
                        }
                    	
                    	bas=detail1;
                        break;
                    }
                }
                
                // formatBasMaterieBySpList runs first, so an existing chosen line replaces the
                // quantity, unit and (unless IsTakeSalesPrice) price just set, and this object
                // becomes the list entry.
                if (bas != null) {
                	formatBasMaterieBySpList(bas);
                	// On first load, products without attributes start at their per-set minimum;
                	// products with attributes are left at zero for the attribute popup.
                	if(boo){
	                	if(bas.EnableAttribute != 1){
		                	refMaterielBuyNum(bas,bas.localMinQty,false);
	                	}
                	}
                	
                    for (ComboPromotionHead headItem : head) {
                        if(goodslineid==headItem.goodslineid){
                        	headItem.materielDatas.add(bas);
                            //库存赋值
                            BasMaterielDataByStock stock = stockMap.get(bas.MaterID);
                            // Products with no stock entry keep whatever stock fields the local
                            // row had.
                            if(stock!=null){
                            	bas.BoxNum = stock.BoxNum;
                            	bas.BottleNum = stock.BottleNum;
                            	bas.StockNum = stock.StockNum;
                            }
                            break;
                        }
                    }
                }
            }
        }
        
        
        // Gift lines are turned into copies of local products with the gift quantity, price and
        // sales attribute set as if already chosen, and they replace the contents of newGifts.
        if (line != null) {
        	
        	//赠品取值
            String materiel = "";
            for (ComboPromotionGift detail : gift) {
                if (materiel.length() > 0) {
                	materiel += ",";
                }
                materiel += "'" + detail.giftMaterid + "'";
            }
            List<BasMaterielData> basList = BasMaterielData.getListBasMaterielByArrStr(materiel, 12);//具体赠品数据
            newGifts.clear();
            for (ComboPromotionGift detail : gift) {
                for (BasMaterielData detail1 : basList) {
                	//赋值
                    if (detail1.MaterID.equals(detail.giftMaterid)) {
                    	// A copy is used so the gift fields do not change the product object taken
                    	// from the query.
                    	BasMaterielData model = BeanUtil.copyPropertys(detail1, BasMaterielData.class);
                    	model.giftlineid=detail.giftlineid;
                    	model.UnitType=detail.UnitType+"";
                        //模拟添加购物车
                        model.qty = detail.qty;
                        model.loc_buy = detail.qty;
                        model.SalePrice = detail.salePrice;
                        model.LineType = 12;//赠品
                        model.SalesAttId=detail.SalesAttId;
                        model.SalesAttName=detail.SalesAttName;
                    	newGifts.add(model);
                        break;
                    }
                }
            }
        }
        
        // Only heads of this combo are kept. Heads of type 2 are merged into the first such head:
        // products are joined and minimums added, so minimums of 2 and 3 give one head needing 5.
        ComboPromotionHead bmdAll = null;
        ArrayList<ComboPromotionHead> headAll = new ArrayList<>();
        for (ComboPromotionHead headItem : head){
        	//套餐ID
        	if(basMaterielComboPromotionData.MaterID.equals(headItem.MaterID)){
                if(headItem.materobjecttype == 2){//2：具体商品，把具体商品合并在一个分类中
                	if(bmdAll == null){
                		headItem.MaterTypeName="具体商品";
                		bmdAll = headItem;
                	}else{
                		bmdAll.materielDatas.addAll(headItem.materielDatas);//+数据
                		bmdAll.minSalesQty += headItem.minSalesQty;//数量叠加
                	}
                }else{
                	headAll.add(headItem);
                }
        	}
        }
        // The merged specific-products head goes first, so it is the one shown by default with
        // SELECTPOSITION_MENU 0.
        if(bmdAll!=null){
        	headAll.add(0, bmdAll);//放在第一位
        }
        // Categories with no matched product are not shown.
        for (ComboPromotionHead headItem : headAll){
            if(headItem.materielDatas.size()>0){
            	mListMenuData.add(headItem);	
            }
        }
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);
        }
        menuAdapt.setDatas(mListMenuData);
        selTypeLevelTwo();
    }

    /**
     * Fills the right list from the category at SELECTPOSITION_MENU (only in modes 1 and 4), shows
     * that category's minimum tip, saves the unfiltered copy for search and toggles the empty
     * view.
     */
    private void selTypeLevelTwo() {
        TrSetData.getDbUser();
        mListContentData.clear();
        if (txtTop == 1 || txtTop == 4) {//订单 -- 套餐策略--取商品
            if (mListMenuData.size() > 0) {
                ComboPromotionHead head = mListMenuData.get(SELECTPOSITION_MENU);
                int minNum = head.minSalesQty;
                // The minimum tip is not shown for the merged specific-products head; its minimum
                // is checked per product.
                if(minNum>0 && head.materobjecttype != 2){
                	tvComboSubTip.setText("*"+head.MaterTypeName+"选择不得少于"+minNum+"件");
                	tvComboSubTip.setVisibility(View.VISIBLE);
                }else{
                	tvComboSubTip.setVisibility(View.GONE);
                }
                mListContentData.addAll(head.materielDatas);
            }
        }
        // The unfiltered copy must be refreshed on every category change, or search would keep
        // finding the previous category's products.
        mListContentDataAll.clear();
        mListContentDataAll.addAll(mListContentData);
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        contentAdapt.setDatas(mListContentData);
    }

    /**
     * Creates the category adapter (name, chosen-count badge, selection highlight) and the product
     * adapter (quantity editor, unit switch, stock, price and row actions) over the field lists.
     */
    private void initAdapt() {
        menuAdapt = new CommonAdapter<ComboPromotionHead>(activity, R.layout.shop_menu_item, mListMenuData) {
            @Override
            protected void convert(ViewHolder holder, final ComboPromotionHead obj, final int position) {
            	String typeName = StrUtil.nullToStr(obj.MaterTypeName);
            	// A leading asterisk marks categories that have a minimum quantity.
            	typeName = obj.minSalesQty>0?("*"+typeName):typeName;
                holder.setText(R.id.tvName, typeName);
                //选中已买数量
                int buySum = 0;
                // The badge adds the positive quantities of the category's products, for example 2
                // and 3 give 5; the badge is hidden when the sum is 0.
                for(BasMaterielData bmd : obj.materielDatas){
                	if(bmd.loc_buy>0){
                		buySum += bmd.loc_buy;
                	}
                }
                if(buySum>0){
                    holder.setVisible(R.id.tvBuyType, true);
                	holder.setText(R.id.tvBuyType, ""+buySum);
                }else{
                    holder.setVisible(R.id.tvBuyType);
                }
                // Rows are compared by layout position, so the highlight follows
                // SELECTPOSITION_MENU after notifyDataSetChanged.
                if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.white));
                    holder.setVisible(R.id.lineView, true);
                    holder.setTextBold(R.id.tvName, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.light_black5));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.grey_f0f2f5));
                    holder.setVisible(R.id.lineView, false);
                    holder.setTextBold(R.id.tvName, false);
                }
                holder.setOnClickListener(R.id.llType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BtnDBClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        // A position of -1 falls back to the first category.
                        if (position == -1) {
                            SELECTPOSITION_MENU = 0;
                        } else {
                            SELECTPOSITION_MENU = position;
                        }
                        notifyDataSetChanged();
                        selTypeLevelTwo();
                        // Switching category restores the full list, so a search that is still
                        // typed in is applied again to the new category.
                        String string = tvKey.getText().toString();
                        if (!TextUtils.isEmpty(string)) {
                            filter(string);
                        }
                    }
                });
            }
        };
        // Each bind first copies chosen-line data into the row, then draws labels, stock and price
        // and attaches handlers. Every handler changes the row through refMaterielBuyNum or the
        // unit fields and ends with autoComboPromotionBuy.
        contentAdapt = new CommonAdapter<BasMaterielData>(activity, R.layout.shop_select_item, mListContentData) {
            @Override
            protected void convert(final ViewHolder holder, final BasMaterielData obj, final int position) {
                if (obj.isProm) {//true--特价商品
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }

                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
                //每套最小选择数量
                if(obj.localMinQty>0){
                	holder.setVisible(R.id.tvTipCombo, true);
                	holder.setText(R.id.tvTipCombo, "*每套选择不得少于"+obj.localMinQty+"件");
                }else{
                	holder.setVisible(R.id.tvTipCombo, false);	
                }
                
                //同步购物车数据
                formatBasMaterieBySpList(obj);
                // Captured after the sync so the editor and first price lookup use the chosen
                // quantity, not the row's own stale value.
                final int loc_buy = obj.loc_buy;//订货数量
                // Products with SalesCategoryID 71 show only the base unit label and never switch
                // units.
                if (obj.SalesCategoryID == 71) {
                    holder.setText(R.id.tvBaseLabel, obj.BasicUnitName);
                    holder.setVisible(R.id.tvSmallLabel,false);
                } else {
                    holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                    if (obj.isSmall == 1) {//判断单位选择
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_blue);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_gray);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.textGrey));
                    } else {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_gray);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.textGrey));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_blue);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                    }
                }
                if(IsShowPrice){
                    holder.setVisible(R.id.tvCurrPrice, true);
                }else{
                    holder.setVisible(R.id.tvCurrPrice);
                }
                //库存显示
                holder.setVisible(R.id.ivNoStock, false);
                // Stock appears only in modes 1 and 4, with a network connection and inventory
                // checking on; the no-stock icon shows when both BoxNum and BottleNum are 0.
                if ((txtTop == 1 || txtTop == 4) && NetUtil.isNetWorkConn(activity) && AppCheckInventory) {
                    if (obj.SalesCategoryID == 71) {
                        holder.setVisible(R.id.llStock, false);
                    } else {
                        holder.setVisible(R.id.llStock, true);
                        holder.setText(R.id.tvBaseNum, "" + obj.BoxNum);
                        holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                        if (obj.BottleNum == 0) {
                            holder.setVisible(R.id.tvSmallNum, false);
                            holder.setVisible(R.id.tvSmallUnit, false);
                        } else {
                            holder.setVisible(R.id.tvSmallNum, true);
                            holder.setVisible(R.id.tvSmallUnit, true);
                            holder.setText(R.id.tvSmallNum, "" + obj.BottleNum);
                            holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                        }
                        if (obj.BoxNum == 0 && obj.BottleNum == 0) {
                            holder.setVisible(R.id.ivNoStock, true);
                        }
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }
                //判断单位选择
                if (obj.SalesCategoryID != 71) {
                    // When IsPLANOrder is set outside mode 103 only the chosen unit label is
                    // shown, otherwise both.
                    if (obj.IsPLANOrder != 0 && txtTop != 103) {
                        if (obj.isSmall == 1) {
                            holder.setVisible(R.id.tvSmallLabel, true);
                            holder.setVisible(R.id.tvBaseLabel, false);
                        } else {
                            holder.setVisible(R.id.tvBaseLabel, true);
                            holder.setVisible(R.id.tvSmallLabel, false);
                        }
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, true);
                    }
                }

                // Runs after the block above, so the final visibility of the two unit labels
                // follows isSmall alone.
                if (obj.isSmall == 1) {
                    holder.setVisible(R.id.tvSmallLabel, true);
                    holder.setVisible(R.id.tvBaseLabel, false);
                } else {
                    holder.setVisible(R.id.tvBaseLabel, true);
                    holder.setVisible(R.id.tvSmallLabel, false);
                }
                // Decides the shown price and strike-through for this row from the local price
                // policies at the chosen quantity.
                freshPricePolicy(obj, loc_buy,holder);
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                // The upper limit is effectively removed so the editor does not cap quantities.
                shop_plus.setMax(Integer.MAX_VALUE-1);
                // Products with attributes cannot be typed into; their quantity is set only
                // through the attribute popup opened from shop_pop_line.
                if (obj.EnableAttribute == 1) {
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                shop_plus.setEditText(loc_buy);
                final UtilPopWindown popWindown = new UtilPopWindown();
                // The popup returns the product and quantity picked; the row takes the modified
                // flag from its chosen line, then quantity, price, both lists, totals and the set
                // check are refreshed.
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(final int num, BasMaterielData bas) {
                    	bas.isModify = false;
                    	bas.isEditMater = false;
                    	// Only the first chosen line with the same MaterID is consulted.
                    	if(spList.size()>0){
                    		for(int i=0;i<spList.size();i++){
                    			if(spList.get(i).MaterID.equals(bas.MaterID)){
                    				bas.isModify=spList.get(i).isModify;
                                    break;	
                    			}
                    		}
                    	}
                    	refMaterielBuyNum(bas,num,false);
                        if(!bas.isModify){
                        	freshPricePolicy(bas, num,holder);
                        }
                        notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                        //价格计算
                        autoComboPromotionBuy();
                    }
                });
                holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
                            popWindown.setCloseAttributes(true);
                            popWindown.showNormChoice(activity, obj, IsShowPrice,CustTypeID,CustomerID,txtTop,isZt);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);//读取商品规格数据
                            popWindown.setCloseAttributes(true);
                            popWindown.showNormChoice(activity, obj, IsShowPrice,CustTypeID,CustomerID,txtTop,isZt);
                        }
                    }
                });
                // On the keyboard's action key the list scrolls one row and, after 200 ms, moves
                // focus to the next EditText below; the last row does nothing.
                shop_plus.setOnEditorActionListener(new ShopPlusView.OnEditorAction() {
                    @Override
                    public void editorAction() {
                        if (position != mListContentData.size() - 1) {
                            m_list_content.smoothScrollToPosition(position + 1);
                            m_list_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View next = shop_plus.getEditText().focusSearch(View.FOCUS_DOWN);
                                    if (next != null) {
                                        if (next instanceof EditText) {
                                            next.requestFocus();
                                        }
                                    }
                                }
                            }, 200);
                        }
                    }
                });
                // Typed quantities update the chosen line and price, the category badge, totals
                // and set check; this row's adapter is not rebound here, only the menu.
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int buySum) {
                    	// A typed value different from the current quantity drops any manual price
                    	// flags, but isModify is then re-read from the chosen line.
                    	if(buySum!=obj.loc_buy){
                    		obj.isModify = false;
                    		obj.isEditMater = false;
                    	}
                    	if(spList.size()>0){
                    		for(int i=0;i<spList.size();i++){
                    			if(spList.get(i).MaterID.equals(obj.MaterID)){
                    				obj.isModify=spList.get(i).isModify;
                                    break;	
                    			}
                    		}
                    	}
                    	refMaterielBuyNum(obj,buySum,false);
                        if(!obj.isModify){
                        	freshPricePolicy(obj, buySum,holder);
                        }
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                        //价格计算
                        autoComboPromotionBuy();
                    }
                });
                // The minus and plus buttons change the quantity by one through the additive mode
                // of refMaterielBuyNum, then reprice with the holderless overload; the rebind from
                // notifyDataSetChanged redraws the price.
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                    	obj.isModify = false;
                		obj.isEditMater = false;
                        // With isAdd true the -1 is added to the chosen quantity; going from 1 to
                        // 0 removes the chosen line unless it is a plan order.
                        refMaterielBuyNum(obj,-1,true);
                        freshPricePolicy(obj, obj.loc_buy);
                        notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                        //价格计算
                        autoComboPromotionBuy();
                    }
                    @Override
                    public void addAction() {
                    	obj.isModify = false;
                		obj.isEditMater = false;
                        refMaterielBuyNum(obj,1,true);
                        freshPricePolicy(obj, obj.loc_buy);
                        notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                        //价格计算
                        autoComboPromotionBuy();
                    }
                });

                // Switching to the base unit is ignored for category 71 and for plan orders
                // outside mode 103, and the chosen line is repriced at SalePrice.
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.SalesCategoryID == 71) {
                            return;
                        }
                        if (obj.IsPLANOrder == 1 && txtTop != 103) {//只能有一种单位存在
                            return;
                        }
                        obj.isModify = false;
                        obj.isEditMater = false;
                        obj.isSmall = 0;
                        //同步购物车数据
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData detail1 = spList.get(i);
                                    detail1.isSmall = 0;
                                    detail1.isEditMater = false;
                                    // The base price is SalePrice, while mSmalPrice takes the
                                    // row's previous yhPrice.
                                    detail1.yhPrice = detail1.SalePrice;
                                    detail1.mBasPrice = detail1.yhPrice;
                                    detail1.mSmalPrice = obj.yhPrice;
                                    detail1.allDgDiscount = detail1.basDgDiscount * detail1.loc_buy;
                                    spList.set(i, detail1);
                                    obj.yhPrice = detail1.yhPrice;
                                    obj.mBasPrice = detail1.mBasPrice;
                                    obj.mSmalPrice = detail1.mSmalPrice;
                                    break;
                                }
                            }
                        }
                        freshBarPrice();
                        menuAdapt.notifyDataSetChanged();
                        notifyDataSetChanged();
                        //价格计算
                        autoComboPromotionBuy();
                    }
                });
                // Switching to the small unit gets the small-unit price by dividing the base
                // SalePrice by ConFactor.
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.SalesCategoryID == 71) {
                            return;
                        }
                        if (obj.IsPLANOrder == 1 && txtTop != 103) {//只能有一种单位存在
                            return;
                        }
                        obj.isModify = false;
                        obj.isEditMater = false;
                        obj.isSmall = 1;
                        //同步购物车数据
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData detail1 = spList.get(i);
                                    detail1.isSmall = 1;
                                    detail1.isEditMater = false;
                                    BigDecimal confactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    // Division keeps 6 decimals, rounding half up: SalePrice 24
                                    // with ConFactor 12 gives 2.000000, and mBasPrice below gives
                                    // back 24.
                                    detail1.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(detail1.SalePrice).divide(confactor, 6, BigDecimal.ROUND_HALF_UP));
                                    detail1.mBasPrice = detail1.yhPrice * obj.ConFactor;
                                    detail1.mSmalPrice = detail1.yhPrice;
                                    detail1.allDgDiscount = detail1.smalDgDiscount * detail1.loc_buy;
                                    spList.set(i, detail1);
                                    obj.yhPrice = detail1.yhPrice;
                                    obj.mBasPrice = detail1.mBasPrice;
                                    obj.mSmalPrice = detail1.mSmalPrice;
                                    break;
                                }
                            }
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                        //价格计算
                        autoComboPromotionBuy();
                    }
                });
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                // Opens the product details screen with request code 1; onActivityResult applies
                // the quantity it returns.
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oneData", obj);
                        bundle.putString("CustomerID",CustomerID);
                        bundle.putString("CustTypeID",CustTypeID);
                        bundle.putInt("isZt",isZt);
                        bundle.putInt("Title",txtTop);
                        bundle.putBoolean("addPromView", false);
                        bundle.putBoolean("addDiscountView", false);
                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };
        m_list_menu.setAdapter(menuAdapt);
        m_list_content.setAdapter(contentAdapt);
    }
    
    //从购物车同步商品购买数量和价格
    private void formatBasMaterieBySpList(BasMaterielData obj) {
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                    BasMaterielData detail1 = spList.get(i);
                    obj.IsPLANOrder = detail1.IsPLANOrder;
                    obj.isSmall = detail1.isSmall;
                    obj.loc_buy = detail1.loc_buy;
                    //不以策略取价时沿用购物车价格
                    if(!obj.IsTakeSalesPrice){
                        obj.SalePrice = detail1.SalePrice;
                    }
                    obj.SmallPrice = detail1.SmallPrice;
                    obj.yhPrice = detail1.yhPrice;
                    obj.AttList=detail1.AttList;
                    // For manually priced lines both unit prices are derived from yhPrice: on the
                    // base unit with yhPrice 24 and ConFactor 12, mSmalPrice is 2; on the small
                    // unit, mBasPrice is yhPrice times ConFactor.
                    if (obj.isModify||obj.isEditMater) {
                        obj.yhPrice = detail1.yhPrice;
                        if (obj.isSmall == 1) {
                            obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                            obj.mSmalPrice = obj.yhPrice;
                        } else {
                            obj.mBasPrice = obj.yhPrice;
                            obj.mSmalPrice = obj.yhPrice / obj.ConFactor;
                        }
                    }
                    obj.isEditMater = detail1.isEditMater;
                    spList.set(i, obj);
                    break;
                }
            }
        }
    }
    
    //loc_buy:本次填写的数量
    public void refMaterielBuyNum(BasMaterielData obj, int loc_buy, boolean isAdd) {
    	//购物车已有商品
        BasMaterielData detail1 = null;
        //购买商品位置
        int position = -1;
        // Finds the chosen line for this product; position stays -1 when the product is not chosen
        // yet.
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {//查询购物车商品列表
                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                    detail1 = spList.get(i);
                    position = i;
                    break;
                }
            }
        }
        // An edited price that is set is kept as is; otherwise yhPrice becomes the price of the
        // chosen unit, unless a modified price should stay (outside mode 103). Mode 103 also marks
        // the line as a plan order.
        if (obj.isEditMater && obj.yhPrice != null) {

        } else {
        	if (txtTop == 103) {
                obj.IsPLANOrder = 1;
                if (obj.isSmall == 1) {
                    obj.yhPrice = obj.SmallPrice;
                } else {
                    obj.yhPrice = obj.SalePrice;
                }
            } else {
                if (obj.isSmall == 1) {
                    obj.yhPrice = obj.isModify ? obj.yhPrice : obj.SmallPrice;
                } else {
                    obj.yhPrice = obj.isModify ? obj.yhPrice : obj.SalePrice;
                }
            }
        }
        // A product not yet chosen uses obj itself as its chosen line, so later changes to the row
        // also reach spList.
        if (detail1 == null) {
            detail1 = obj;
        } else {
            detail1.isEditMater = obj.isEditMater;
            detail1.yhPrice = obj.yhPrice;
            detail1.AttList = obj.AttList;
        }
        // In additive mode loc_buy is a change: a chosen quantity of 3 with -1 gives 2; otherwise
        // it is the new total.
        if (isAdd) {
        	detail1.loc_buy = StrUtil.nullToInt(detail1.loc_buy)+ loc_buy;
        } else {
        	detail1.loc_buy = loc_buy;
        }
        obj.loc_buy=detail1.loc_buy;
        // At zero or below the manual price and plan-order flags are cleared, which lets the
        // removal below happen.
        if (obj.loc_buy <= 0) {
        	obj.isModify = false;
            obj.IsPLANOrder = 0;
            detail1.IsPLANOrder = 0;
        }
        detail1.isModify = obj.isModify;
        // Plan-order lines keep a total discount equal to quantity times the per-unit discount for
        // the chosen unit, rounded to 2 decimals.
        if (detail1.IsPLANOrder == 1) {
            if (obj.isSmall == 1) {
                detail1.allDgDiscount = StrUtil.formatDouble(detail1.loc_buy * detail1.smalDgDiscount, "0.00");
            } else {
                detail1.allDgDiscount = StrUtil.formatDouble(detail1.loc_buy * detail1.basDgDiscount, "0.00");
            }
        }
        // Quantities never stay negative; a line at zero is removed from spList and its first
        // mSaleData entry is dropped.
        if (detail1.loc_buy <= 0) {
            detail1.loc_buy = 0;
            if (detail1.IsPLANOrder == 0 && position >= 0) {
                spList.remove(position);
            }
            // Only the first mSaleData entry with this PMaterID is removed, and the loop ends
            // right away after the removal.
            if (mSaleData.size() > 0) {
                for (BasMaterielData obj1 : mSaleData) {
                    if (obj1.PMaterID.equals(detail1.MaterID)) {
                        mSaleData.remove(obj1);
                        break;
                    }
                }
            }
        } else {
            if (position >= 0) {
                spList.set(position, detail1);
            } else {
                spList.add(detail1);
            }
        }
        // Writes each chosen line's name, yhPrice and SalePrice to the debug log after every
        // change.
        for(int i=0;i<spList.size();i++){
        	UtilMenTen.testLog("spList=="+spList.get(i).MaterName+"=yhPrice=="+spList.get(i).yhPrice+"=saleprice=="+spList.get(i).SalePrice);
        }
    }

    //计算所有商品的策略
    private void freshAllPricePolicy() {
        // Reprices every chosen line at its own quantity; run after each set check so totals use
        // current policy prices.
        for(BasMaterielData bmd : spList){
        	freshPricePolicy(bmd, bmd.loc_buy);
        }
    }

    //商品，价格策略
    private void freshPricePolicy(BasMaterielData obj, int buySum) {
        //种类名称
        obj.Pricepolicy="";
        // Plan orders and manually modified prices keep their price, and Pricepolicy stays empty
        // for them.
        if (obj.IsPLANOrder == 1 || obj.isModify) {
            return;
        }
        //以策略取价不再受用价格策略
        if(obj.IsTakeSalesPrice){
        	return;
        }
        // Lines without strategy pricing are priced by BasePricePolicy.freshPricePolicy using
        // delivery mode, customer and mode.
        BasePricePolicy.freshPricePolicy(obj,buySum, isZt,CustomerID,CustTypeID,txtTop);
    }
    
    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles single quotes so a value can sit inside a quoted SQL literal; for example O'Neil
        // becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }
    
    //商品，价格策略
    private void freshPricePolicy(BasMaterielData obj, int buySum,ViewHolder holder) {
        //种类名称
        obj.Pricepolicy="";
        // Clears Pricepolicy, then looks for price policies in order customer, customer group,
        // customer type and general, using the first level that has rows; with none found, the row
        // shows the plain unit price.
        if (obj.IsPLANOrder == 1 || obj.isModify) {
            return;
        }
        if(txtTop==103){
        	return;
        }
        //按客户、客户组、客户类型、通用的顺序查找价格策略
        String pretype = (txtTop==1 || txtTop==4)?"1,0":"2,0";//价格类型
        //以策略取价不再受用价格策略
        String violate = "";
        // For strategy-priced products the extra condition 1=2 makes all four queries return no
        // rows, so the fallback branch below shows the plain price.
        if(obj.IsTakeSalesPrice){
        	violate = " and 1=2 ";//不匹配
        }
        // The four queries run before any result is read, and each returns policies sorted by
        // MaxAmount ascending, which getOptimalPricePolicy needs.
        DBUtil dbUser = TrSetData.getDbUser();
        String sql;
        Cursor cursor;
        //客户策略
        sql = "select * from Bas_Customer_Mater_PricePolicy"
                +" where custobjecttype=3"
                +violate
                +" and custobjectcode='"+escapeSql(CustomerID)+"' and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in("+pretype+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        cursor = dbUser.getRawSql(sql, null);
        //客户组策略
        String cursorSql = "select a.* from Bas_Customer_Mater_PricePolicy"
                +" a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid"
                +" where a.custobjecttype=2"
                +violate
                +" and b.customerid='"+escapeSql(CustomerID)
                +"' and a.MaterID='"+escapeSql(obj.MaterID)+"' and a.pricetype in("+pretype+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor cursor1 = dbUser.getRawSql(cursorSql, null);
        //客户类型策略
        String cursorSq3 = "select * from Bas_Customer_Mater_PricePolicy"
                +" where custobjecttype=1"
                +violate
                +" and custobjectcode='"+escapeSql(CustTypeID)
                +"' and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in("+pretype+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cursor2 = dbUser.getRawSql(cursorSq3, null);
        //商品通用策略
        String cursorSq4 = "select * from Bas_Customer_Mater_PricePolicy"
                +" where custobjecttype=0"
                +violate
                +" and MaterID='"+escapeSql(obj.MaterID)+"' and pricetype in("+pretype+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cursor3 = dbUser.getRawSql(cursorSq4, null);
        //获取优惠政策--------------------------------------------------------------------------
        if(cursor != null && cursor.getCount() > 0){
            // Only the first non-empty level is used; for example a customer-group policy is
            // ignored when a customer policy exists.
            List<BasePricePolicy> policyList = BasePricePolicy.getListData(cursor);
            getOptimalPricePolicy(policyList,obj,buySum,holder);
            cursor.close();
        }else if(cursor1!=null && cursor1.getCount() > 0){
            List<BasePricePolicy> policyList = BasePricePolicy.getListData(cursor1);
            getOptimalPricePolicy(policyList,obj,buySum,holder);
            cursor1.close();
        }else if(cursor2!=null && cursor2.getCount() > 0){
            List<BasePricePolicy> policyList = BasePricePolicy.getListData(cursor2);
            getOptimalPricePolicy(policyList,obj,buySum,holder);
            cursor2.close();
        }else if(cursor3!=null && cursor3.getCount() > 0){
            List<BasePricePolicy> policyList = BasePricePolicy.getListData(cursor3);
            getOptimalPricePolicy(policyList,obj,buySum,holder);
            cursor3.close();
        }else{
        	// Fallback: no policy, so the strike-through price is hidden and, unless the price was
        	// edited or modified, yhPrice goes back to the chosen unit's list price.
        	holder.setVisible(R.id.tvOriginPrice,false);
        	if(!obj.isEditMater&&!obj.isModify){
        		obj.yhPrice=obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
        	}
            if (obj.isEditMater && obj.yhPrice != null) {
            	obj.popPrice=obj.yhPrice;
                holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
            } else {
                obj.popPrice = obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice);
                holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),"#,##0.00"));
            }
            if(IsShowPrice){
                holder.setVisible(R.id.tvCurrPrice, true);
            }else{
                holder.setVisible(R.id.tvCurrPrice, false);
            }
        }
        
        // Closes every cursor the branch above did not already close.
        if(cursor3!=null&&!cursor3.isClosed())
        	cursor3.close();
        if(cursor2!=null&&!cursor2.isClosed())
        	cursor2.close();
        if(cursor1!=null&&!cursor1.isClosed())
        	cursor1.close();
        if(cursor!=null&&!cursor.isClosed())
        	cursor.close();
    }
    
    /**
     * Picks the price tier for buySum from policies sorted by MaxAmount. Tier i applies when the
     * quantity in base units reaches its MaxAmount and is below the next tier's MaxAmount. Tiers
     * MaxAmount 5 and 10 with 7 bought apply the 5 tier; 3 bought applies none; 12 bought applies
     * the 10 tier.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> policyList,BasMaterielData obj, int buySum,ViewHolder holder) {
        //获取当前优惠价格
        obj.Pricepolicy = "";
        if(policyList != null && policyList.size() > 0){
        for(int i=0; i<policyList.size(); i++){
            BasePricePolicy pp = policyList.get(i);//最小节点
            BasePricePolicy pp2 = null;//最大节点
            if(i+1 < policyList.size()){
                pp2 =  policyList.get(i+1);
            }
            // Small-unit quantities are converted to base units; 30 with ConFactor 12 gives 2.5.
            Double realBuy;// 实际购买数量
            if(obj.isSmall == 1){//如果选“小单位”
                realBuy = buySum/obj.ConFactor;
            }else{
                realBuy = Double.valueOf(buySum);
            }
            // Below this tier's threshold: the price goes back to the list price and is written to
            // the chosen line, then the loop tries the next tier.
            if(realBuy < pp.MaxAmount){
            	if(!obj.isEditMater&&!obj.isModify){
            		obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
            		// The reset price is also written into the chosen line with the same MaterID
            		// so totals stop using the old policy price.
            		if(spList.size()>0){
                        for(int j=0;j<spList.size();j++) {
                            if (spList.get(j).MaterID.equals(obj.MaterID)) {
                                BasMaterielData obj1 = spList.get(j);
                                obj1.yhPrice = obj.yhPrice;//策略价格失效
                                spList.set(j, obj1);
                                break;
                            }
                        }
                    }
            	}
                //价格计算
                if (obj.isEditMater && obj.yhPrice != null) {
                	obj.popPrice=obj.yhPrice;
                    holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
                } else {
                    obj.popPrice = obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice);
                    holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),"#,##0.00"));
                }
                if(IsShowPrice){
                    holder.setVisible(R.id.tvCurrPrice, true);
                }else{
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                continue;
            }
            // A higher tier also matches, so this one is skipped in favour of the next iteration.
            if(pp2 != null && !(realBuy < pp2.MaxAmount)){
            	if(!obj.isEditMater&&!obj.isModify){
            		obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
            		if(spList.size()>0){
                        for(int j=0;j<spList.size();j++) {
                            if (spList.get(j).MaterID.equals(obj.MaterID)) {
                                BasMaterielData obj1 = spList.get(j);
                                obj1.yhPrice = obj.yhPrice;//策略价格失效
                                spList.set(j, obj1);
                                break;
                            }
                        }
                    }
            	}
                //价格计算
                if (obj.isEditMater && obj.yhPrice != null) {
                	obj.popPrice=obj.yhPrice;
                    holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
                } else {
                    obj.popPrice = obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice);
                    holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),"#,##0.00"));
                }
                if(IsShowPrice){
                    holder.setVisible(R.id.tvCurrPrice, true);
                }else{
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                continue;
            }
            // 计算策略市场价
            //以修改商品为准
            if(obj.isEditMater){
                //策略价格=修改价格，才修改为策略价格
                if(obj.yhPrice.doubleValue()==pp.MaxsendPrice){
                	// For an edited price the tier applies only when the edited price equals the
                	// tier's MaxsendPrice.
                	BigDecimal confactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                	if(isZt == 1){//自提
                		obj.yhPrice = obj.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxselfPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP)):pp.MaxselfPrice;
                        obj.mBasPrice = pp.MaxselfPrice;
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxselfPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP));
                	}else if(isZt == 2){//配送
                		obj.yhPrice = obj.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxsendPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP)):pp.MaxsendPrice;
                        obj.mBasPrice = pp.MaxsendPrice;//基本单位价格
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxsendPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP));//变化单位商品价格
                	}else if(isZt == 3){//超市 -- 供货价格
                		obj.yhPrice = obj.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxSupplyPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP)):pp.MaxSupplyPrice;
                        obj.mBasPrice = pp.MaxSupplyPrice;
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxSupplyPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP));
                	}
                    obj.Pricepolicy = pp.policyid;
                }
            }else{
	        	// The tier price for the delivery mode is the base price; the small-unit price is
	        	// that divided by ConFactor to 6 decimals, and yhPrice takes whichever matches the
	        	// chosen unit.
	        	BigDecimal confactor = StrUtil.nullToBigDecimal(obj.ConFactor);
            	if(isZt == 1){//自提
            		obj.yhPrice = obj.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxselfPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP)):pp.MaxselfPrice;
                    obj.mBasPrice = pp.MaxselfPrice;
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxselfPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP));
            	}else if(isZt == 2){//配送
            		obj.yhPrice = obj.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxsendPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP)):pp.MaxsendPrice;
                    obj.mBasPrice = pp.MaxsendPrice;
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxsendPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP));
            	}else if(isZt == 3){//超市 -- 供货价格
            		obj.yhPrice = obj.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxSupplyPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP)):pp.MaxSupplyPrice;
                    obj.mBasPrice = pp.MaxSupplyPrice;
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pp.MaxSupplyPrice).divide(confactor,6,BigDecimal.ROUND_HALF_UP));
            	}
                obj.Pricepolicy = pp.policyid;
            }
            if(IsShowPrice){
                holder.setVisible(R.id.tvCurrPrice, true);
            }else{
                holder.setVisible(R.id.tvCurrPrice, false);
            }
            // Only a matching tier reaches here and ends the loop, so Pricepolicy names at most
            // one policy.
            obj.popPrice = obj.yhPrice;
            TextView tvOriginPrice = (TextView) holder.getView(R.id.tvOriginPrice);
            // The list price of the chosen unit is shown struck through next to the policy price.
            tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice: obj.SalePrice, "#,##0.00"));
            tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.setText(R.id.tvCurrPrice,"¥"+StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));
            break;
        }
        }
        TextView tvOriginPrice = (TextView) holder.getView(R.id.tvOriginPrice);
        // The struck-through price shows only when a tier set Pricepolicy.
        if(!TextUtils.isEmpty(obj.Pricepolicy)){
        	tvOriginPrice.setVisibility(View.VISIBLE);//已优惠，有促销策略
        }else{
        	tvOriginPrice.setVisibility(View.GONE);//无促销策略
        }
    }
    
    /**
     * Request 1 returns a quantity from the details screen and is applied like a typed quantity,
     * then the categories are rebuilt without pre-filling. Request 2 returns from the gift page
     * with "cls" to cancel or "buy" to finish with the chosen gifts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//商品详情返回
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A missing "num" extra counts as 1.
            int buySum = data.getIntExtra("num",1);
            final BasMaterielData mo = (BasMaterielData) data.getSerializableExtra("obj");
            if(buySum!=mo.loc_buy){
            	mo.isModify = false;
            	mo.isEditMater = false;
            }
            if(spList.size()>0){
        		for(int i=0;i<spList.size();i++){
        			if(spList.get(i).MaterID.equals(mo.MaterID)){
        				mo.isModify=spList.get(i).isModify;
                        break;	
        			}
        		}
        	}
            refMaterielBuyNum(mo,buySum,false);
            if(!mo.isModify){
                freshPricePolicy(mo, buySum);	
            }
            // Categories are rebuilt with boo false so returning from details never resets other
            // quantities to their minimums.
            selTypeLevelOne(false);
            //价格计算
            autoComboPromotionBuy();
            freshBarPrice();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
        	// Any other buyGiftType value leaves this screen open with nothing changed.
        	String buyGiftType=data.getStringExtra("buyGiftType");
			if("cls".equals(buyGiftType)){
				cancelOrder();
			}else if("buy".equals(buyGiftType)){
				submitOrder(3,(List<BasMaterielData>)data.getSerializableExtra("buyGifts"));
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Requests the combo strategy for this customer and workstation. On success it builds the
     * categories, runs the set check, reprices every chosen line and recomputes the totals. A
     * failure is shown as a toast.
     */
    private void getSalePromOnline() {
        String body = null;
        String url = null;
        BaseReqModel baseReqModel = null;
        if ((txtTop == 1 || txtTop == 4)) {//订单 -- 获取套餐策略
            url = DMSGlobalService.getAPIDownLoadReport(activity);
            // The URL and request are only built in modes 1 and 4.
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_Bas_Materiel_ComboPromotion").addParams("CustomerID", CustomerID).addParams("WSID", TrSetData.WSID)});
        }
        Gson gson = new GsonBuilder().create();
        body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this)
                .addLoginComm().setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Errors are reported at three levels: transport (isResult), response
                        // (isResult2) and the server's own result flag.
                        if (result.isResult()) {

                        	if (txtTop == 1 || txtTop == 4) {
                                BaseResModel<BaseModel> baseResModel = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                                if (!result.isResult2()) {
                                    DialogUtil.showToast(result.getInfo());
                                } else if (baseResModel.isResult() == true) {//套餐策略
                             		if (txtTop == 1 || txtTop == 4) {
                                		salePromModel = baseResModel.getData().Down_Bas_Materiel_ComboPromotion;
                                		// Quantities are pre-filled with per-set minimums only
                                		// when nothing was chosen before.
                                		boolean isOnload = spList.size()==0?true:false;//第一次加载
                                		selTypeLevelOne(isOnload);
                                        autoComboPromotionBuy();
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        	// Repricing and totals also run when the response carried an error,
                        	// using the lines already chosen.
                        	freshAllPricePolicy();//核算所有订单
                        	freshBarPrice();//重新计算所有购物车商品价格统计
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                })
                .execute("");
    }
    
    /**
     * Recomputes item count, total quantity and total price from spList, writes each line's unit
     * price back into yhPrice to 6 decimals and sets the combo's price per set to the total
     * divided by buyCombo.
     */
    private void freshBarPrice(){
        //重新计算所有购物车商品价格统计
        BigDecimal qtySum = new BigDecimal("0");
        BigDecimal priceSum = new BigDecimal("0.00");
        BigDecimal priceSmall = new BigDecimal("0.00");
        BigDecimal priceBase = new BigDecimal("0.00");
        for (BasMaterielData bas : spList) {//预定
        	BigDecimal qty = StrUtil.nullToBigDecimal(bas.loc_buy);
        	BigDecimal price = new BigDecimal("0.00");
        	if (bas.isSmall == 1) {
        		// Small-unit lines are split into whole base units and leftover small units: 30
        		// with ConFactor 12 gives small 2 and base 6, priced for example as 2 × mBasPrice
        		// plus 6 × yhPrice when a policy applies.
        		int small = (int)(bas.loc_buy/bas.ConFactor);
        		int base = (int)(bas.loc_buy%bas.ConFactor);
        		// The pair of prices depends on the case: policy (mBasPrice and yhPrice), manual
        		// price (mBasPrice and mSmalPrice) or list price (SalePrice and SmallPrice).
        		if(bas.Pricepolicy!=null&&bas.Pricepolicy.length()>0){
        			priceSmall = StrUtil.formatBigDecimal((small*bas.mBasPrice),"0.00");
        			priceBase = StrUtil.formatBigDecimal((base*bas.yhPrice),"0.00");
                	price = StrUtil.nullToBigDecimal(bas.yhPrice);
        		}else if(bas.isModify||bas.isEditMater){
        			priceSmall = StrUtil.nullToBigDecimal(small*bas.mBasPrice);
        			priceBase = StrUtil.nullToBigDecimal(base*bas.mSmalPrice);
                	price = StrUtil.nullToBigDecimal(bas.yhPrice);
        		}else{
        			priceSmall = StrUtil.formatBigDecimal((small*bas.SalePrice),"0.00");
        			priceBase = StrUtil.formatBigDecimal((base*bas.SmallPrice),"0.00");
                	price = StrUtil.nullToBigDecimal(bas.SmallPrice);
        		}	
        		priceSum = priceSum.add(priceSmall).add(priceBase);
        	}else {
            	// Base-unit lines use mBasPrice when modified, otherwise yhPrice; plan orders and
            	// mode 103 use SalePrice.
            	price = bas.IsPLANOrder!=1&&txtTop!=103?(bas.isModify?StrUtil.nullToBigDecimal(bas.mBasPrice):StrUtil.nullToBigDecimal(bas.yhPrice)):StrUtil.nullToBigDecimal(bas.SalePrice);
                priceSum = priceSum.add(qty.multiply(price));
			}
            qtySum = qtySum.add(qty);
            // yhPrice is overwritten here for every line, so later pricing reads the unit price
            // this loop picked.
            bas.yhPrice= StrUtil.formatDouble(price, "0.000000");
        }
        tvMaterType.setText(spList.size() + "");
        tv_spts.setText(qtySum+"");
        // Both UnitPrice and SalePrice of the combo take the total divided by the current set
        // count.
        basMaterielComboPromotionData.UnitPrice=NumUtil.numDivide(priceSum,StrUtil.nullToBigDecimal(buyCombo)).doubleValue();
        basMaterielComboPromotionData.SalePrice=NumUtil.numDivide(priceSum,StrUtil.nullToBigDecimal(buyCombo)).doubleValue();
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(priceSum, "#,##0.00"));
        LinearLayout llHj = (LinearLayout) findViewById(R.id.llHj);
        if(IsShowPrice){
            llHj.setVisibility(View.VISIBLE);
        }else{
            llHj.setVisibility(View.GONE);
        }
    }
    
    //购买数量自动计算
    private void autoComboPromotionBuy(){
    	// Applies the set check to the screen: a pass shows the new set count and enables submit;
    	// a failure shows its message (if any), disables submit and sets buyCombo to 0.
    	JsonResult result = checkComboPromotionBuy();
    	if(result.isResult()){
    		llTipAll.setVisibility(View.GONE);
    		// Called after the check so it shows the buyCombo that checkComboPromotionBuy just
    		// stored.
    		initBuyComboUI();
    		btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.color.top_bg_color);
            btnSubmit.setTextColor(getResources().getColor(R.color.white));
    	}else{
    		String totalPriceS = result.getInfo();//提示文字
    		if(TextUtils.isEmpty(totalPriceS)){
    			llTipAll.setVisibility(View.GONE);
    		}else{
    			llTipAll.setVisibility(View.VISIBLE);
    			tvTipAll.setText(totalPriceS);
    		}
    		btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.color.btn_unclick_color);
            btnSubmit.setTextColor(getResources().getColor(R.color.white));
            // The set-count label is not refreshed on failure, so it keeps the value the check
            // displayed.
            buyCombo=0;
    	}
    	freshAllPricePolicy();//核算所有订单
    	freshBarPrice();//重新计算所有购物车商品价格统计
    }
    
    //检验套餐能否提交
    private JsonResult checkComboPromotionBuy(){
    	// Checks the chosen quantities against the combo rules and returns the first message that
    	// fails. On success buyCombo is set to the number of complete sets; the set-count label is
    	// refreshed as soon as a full set exists.
    	JsonResult result = new JsonResult();
    	List<String> hasMater = new ArrayList<>();
    	int sumBuyAll = 0;//总购买数量
    	for(ComboPromotionHead head : mListMenuData){
    		int minNum = head.minSalesQty;
    		int buyCyleAll = 0;//循环总购买数量
    		int buySum = 0;//总购买数量
    		for(BasMaterielData mo : head.materielDatas){
    			String id = mo.MaterID;
    			int buyNum = mo.loc_buy;
    			buySum+=buyNum;
    			// The overall count takes each MaterID once across categories, so a product listed
    			// in two categories is counted once.
    			if(!hasMater.contains(id)){
    				buyCyleAll+=buyNum;
    				hasMater.add(id);
    			}
                int tmpNum = mo.localMinQty;
                // First pass: every product must meet its per-set minimum and every category other
                // than type 2 its category minimum.
                if(buyNum<tmpNum){
                    result.setResult(false);
                    result.setInfo("["+head.MaterTypeName+"]-["+mo.MaterName+"]，不能少于"+tmpNum+"件");
                    return result;	
                }
    		}
    		// The merged specific-products head skips the category total because its products were
    		// checked one by one above.
    		if(buySum < minNum && head.materobjecttype != 2){
                result.setResult(false);
                result.setInfo("["+head.MaterTypeName+"]不能少于"+minNum+"件");
                return result;
    		}
    		sumBuyAll+=buyCyleAll;
    	}
    	
		// Sets are the total divided by maxQty with a remainder: 14 items with maxQty 6 give 2
		// sets and 2 left over.
		int baseNum = sumBuyAll%basMaterielComboPromotionData.maxQty;
		int buyComboTemp = NumUtil.numDivide(StrUtil.nullToBigDecimal(sumBuyAll),StrUtil.nullToBigDecimal(basMaterielComboPromotionData.maxQty)).intValue();
		int giftType = basMaterielComboPromotionData.GiftType;
		double giftPrice = basMaterielComboPromotionData.Total;
		// Fewer items than one set fails with the shortfall: 4 items with maxQty 6 ask for 2 more,
		// with the gift quantity added when GiftType is 1.
		if(sumBuyAll<basMaterielComboPromotionData.maxQty){
			int tmpNum2 = basMaterielComboPromotionData.maxQty-sumBuyAll;
			int tmpNum3 = basMaterielComboPromotionData.maxQty;
			String priceStr = "";
			if(giftType==1){
			    priceStr = "送" + (int) (giftPrice);
			}else if(giftType==1){//金额
				priceStr = "送¥" + StrUtil.formatDoubleStr((giftPrice), "#,##0.00");
			}
			result.setResult(false);
			result.setInfo("还差"+tmpNum2+"件，满"+tmpNum3+priceStr);
			return result;
		}
		
		hasMater.clear();
		// A partial set counts as one more set for the checks below, so 14 items with maxQty 6 are
		// checked as 3 sets.
		int buyComboAll = buyComboTemp;
		if(baseNum>0){
			buyComboAll+=1;//多买一套，才能打包
		}
		// Items beyond the limit of Comqty sets: 2 sets with Comqty 2 give 0, and adding the
		// remainder 2 gives "exceeded by 2".
		int sumynum = (buyComboTemp - basMaterielComboPromotionData.Comqty)*basMaterielComboPromotionData.maxQty;
		refBuyComboUI(buyComboTemp);
		// With IsLimit 1, needing more sets than Comqty fails right away; 14 items, maxQty 6 and
		// Comqty 2 need 3 sets and fail.
		if(basMaterielComboPromotionData.IsLimit==1&&buyComboAll>basMaterielComboPromotionData.Comqty){
			result.setResult(false);
			result.setInfo("最多"+basMaterielComboPromotionData.Comqty+"套，已超出"+(sumynum+baseNum)+"件");
			return result;
		}
    	// Second pass scales each minimum by the set count: a product needing 2 per set must reach
    	// 6 for 3 sets, and a category needing 4 per set must reach 12.
    	for(ComboPromotionHead head : mListMenuData){
			int minNum2 = head.minSalesQty*buyComboAll;
			int sonMaxNum = head.minSalesQty*basMaterielComboPromotionData.Comqty;//限购单品数量=最小起订量*限购
			int buySum2 = 0;//品类累计
			for(BasMaterielData mo : head.materielDatas){
				String id = mo.MaterID;
				int buyNum = mo.loc_buy;
				buySum2+=buyNum;
    			if(!hasMater.contains(id)){
    				hasMater.add(id);
    			}
    			//校验单品最小起订量
            	int minNum3 = mo.localMinQty*buyComboAll;
            	// Limit per product: its per-set minimum times Comqty; checked only when the limit
            	// is on and exceeded and that minimum is positive.
            	int maxBuyComboT = mo.localMinQty*basMaterielComboPromotionData.Comqty;
                if(basMaterielComboPromotionData.IsLimit==1&&buyComboAll>basMaterielComboPromotionData.Comqty&&maxBuyComboT>0&&buyNum>maxBuyComboT){
                	result.setResult(false);
                    result.setInfo("最多"+basMaterielComboPromotionData.Comqty+"套，["+head.MaterTypeName+"]-["+mo.MaterName+"]，已超出"+(buyNum-maxBuyComboT)+"件");
                    return result;
                }
                // The message gives the number still missing for this product to fill buyComboAll
                // sets.
                if(buyNum<minNum3){
                	result.setResult(false);
                    result.setInfo("["+head.MaterTypeName+"]-["+mo.MaterName+"]，差"+(minNum3-buyNum)+"件满"+buyComboAll+"套");
                    return result;
                }
    		}
    		
    		//具体商品不校验品类数量
    		if (head.materobjecttype == 2)
    			continue;
    		
            // Same limit check for the category total, using minSalesQty times Comqty.
            if(basMaterielComboPromotionData.IsLimit==1&&buyComboAll>basMaterielComboPromotionData.Comqty&&sonMaxNum>0&&buySum2>sonMaxNum){
                result.setResult(false);
                result.setInfo("最多"+basMaterielComboPromotionData.Comqty+"套，["+head.MaterTypeName+"]，已超出"+(buySum2-sonMaxNum)+"件");
                return result;
            }
	    		// A short category fails with its scaled minimum; when the set limit is exceeded
	    		// it only fails if the total is also over the category limit.
	    		if(buySum2<minNum2){
	                    if(basMaterielComboPromotionData.IsLimit==1&&buyComboAll>basMaterielComboPromotionData.Comqty){
	                        if(buySum2>sonMaxNum){
	                            result.setInfo("最多"+basMaterielComboPromotionData.Comqty+"套，["+head.MaterTypeName+"]超出"+(sumynum+baseNum)+"件");
	                            result.setResult(false);
	                            return result;
	                        }
	                    }else{
	                        result.setInfo("["+head.MaterTypeName+"]不能少于"+minNum2+"件");
	                        result.setResult(false);
	                        return result;
	                    }
	    		}
    	}
		
		// Even with every minimum met, a partial set fails: 14 items with maxQty 6 report 4
		// missing to reach 18.
		if(baseNum>0){
			result.setResult(false);
			int tmpNumA = buyComboTemp;
			int tmpNum2A = buyComboAll==0?1:buyComboAll;
			int tmpNum3A = basMaterielComboPromotionData.maxQty*tmpNum2A;
			int tmpNum4A = basMaterielComboPromotionData.maxQty-baseNum;
			String priceStr = "";
			if(giftType==1){
			    priceStr = "送" + (int) (giftPrice)*tmpNumA;
			}else if(giftType==1){//金额
				priceStr = "送¥" + StrUtil.formatDoubleStr((giftPrice*tmpNumA), "#,##0.00");
			}
			result.setInfo("还差"+tmpNum4A+"件可满"+tmpNum3A+priceStr);
			return result;
		}
		// Only a full pass updates buyCombo, with whole sets and no remainder.
		buyCombo=buyComboTemp;
    	return result;
    }

    //点击事件处理
    private void cancelOrder() {
        // Cancel empties the combo's lines and gifts, zeroes its total and set count and returns
        // it to the caller.
        submitOrder(1,null);
    }

    private void goOrderNext() {//保存数据
        submitOrder(2,null);
    }
    
    /**
     * Finishes by code: 1 cancels the combo, 2 validates and saves the chosen lines and then opens
     * the gift page or finishes, and 3 attaches buyGifts and returns the combo with RESULT_OK.
     */
    private void submitOrder(int resultCode, List<BasMaterielData> buyGifts) {
        if (resultCode == 1) {//取消套餐
        	// Clearing these lists in place changes the same combo object that is returned through
        	// the intent below.
        	basMaterielComboPromotionData.comboPromotionBuys.clear();
        	basMaterielComboPromotionData.comboPromotionGifts.clear();
        	basMaterielComboPromotionData.totalPriceComboPromotion=0;//总价
        	basMaterielComboPromotionData.loc_buy=0;//购买数量
        	
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("basMaterielComboPromotionData",basMaterielComboPromotionData);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        	return;
        } else if (resultCode == 2) {//下一步
        	//校验提交
        	JsonResult result = checkComboPromotionBuy();
        	// The check runs again here so an outdated enabled button cannot submit an invalid
        	// set.
        	if(!result.isResult()){
        		Toast.makeText(this, result.getInfo(), Toast.LENGTH_LONG).show();
        		return ;
        	}
        	//备份套餐购买商品
        	basMaterielComboPromotionData.comboPromotionBuys.clear();
        	// Only lines with a positive quantity are saved; plan-order lines left at zero are
        	// not.
        	if(spList.size()>0){
        		for(BasMaterielData mo : spList){
        			if(mo.loc_buy>0){
        				basMaterielComboPromotionData.comboPromotionBuys.add(mo);
        			}
        		}
        	}
        	basMaterielComboPromotionData.loc_buy=buyCombo;//购买数量
        	// The total is read back from the displayed text by dropping the currency symbol and
        	// thousands separators, so "1,234.50" becomes 1234.50.
        	String priceStr = tv_allprice.getText().toString();
        	priceStr = priceStr.replace(getString(R.string.money_symbol), "").replaceAll(",", "");
        	basMaterielComboPromotionData.totalPriceComboPromotion=StrUtil.nullToDouble(priceStr);//总价
        	
        	basMaterielComboPromotionData.locInitSubInfo=true;
        	
        	// With no gift value the gift page is skipped and the result is returned right away
        	// with an empty gift list.
        	if(basMaterielComboPromotionData.Total==0){//无赠品，直接确定
        		submitOrder(3,new ArrayList<BasMaterielData>());
    			return;
        	}
        	
        	//赠品页面
        	Intent intent = new Intent(this, ShopComboPromotionGiftActivity.class);
            // The gift page gets the combo plus the pricing context, whether cancel was offered,
            // and whether the set count differs from the starting one; its answer arrives as
            // request 2.
            Bundle bundle = new Bundle();
            bundle.putSerializable("customerData", customerData);
            bundle.putSerializable("recentDatas", (Serializable) recentDatas);
            bundle.putSerializable("basMaterielComboPromotionData", basMaterielComboPromotionData);
            bundle.putSerializable("isZt", isZt);
            bundle.putSerializable("txtTop", txtTop);
            bundle.putSerializable("stockMap", stockMap);
            bundle.putBoolean("btnCancelTcShow", btnCancelTc.getVisibility()==View.VISIBLE);
            bundle.putBoolean("buyComboChgFlag", buyCombo!=buyComboDef);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
        } else if (resultCode == 3) {//确定
        	// Gifts replace any gifts the combo had before.
        	basMaterielComboPromotionData.comboPromotionGifts=buyGifts;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("basMaterielComboPromotionData",basMaterielComboPromotionData);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        	return;
        }
    }

    /**
     * Shows every product of the current category for empty text; otherwise keeps those whose code
     * or name contains the text as literal characters, ignoring case, so "ab" matches "AB-12".
     */
    public void filter(String text) {
        if (text.isEmpty()) {
            mListContentData.clear();
            mListContentData.addAll(mListContentDataAll);
        } else {
            int flags = Pattern.CASE_INSENSITIVE;
            //按字面文本匹配，避免输入正则特殊字符出错
            Pattern pattern = Pattern.compile(Pattern.quote(text), flags);

            List<BasMaterielData> filteredModelList = new ArrayList<>();//新的数据集合

            // Searches the saved full copy, so narrowing and then widening the text brings items
            // back.
            for (BasMaterielData item : mListContentDataAll) {
                Matcher m1 = pattern.matcher(StrUtil.nullToStr(item.MaterCode));//按编码搜索
                Matcher m2 = pattern.matcher(item.MaterName);//按名称搜索
                if (m1.find() || m2.find()) {
                    filteredModelList.add(item);
                }
            }
            mListContentData.clear();
            mListContentData.addAll(filteredModelList);
        }
        // Only the product adapter is refreshed; category badges and totals do not change with
        // search.
        contentAdapt.notifyDataSetChanged();
    }
}
