/*
 * Lets the user pick the gift items for a combo promotion and hands the choice back to the calling
 * screen. initView reads the combo, the stock map and the sale data from the Intent and seeds
 * spList with gifts chosen earlier. It then downloads the combo promotion table, and the callback
 * builds the menu groups (selTypeLevelOne) and the item list of the selected group
 * (selTypeLevelTwo). Every quantity, unit or popup change goes through refMaterielBuyNum to update
 * spList, the selection shared by all rows, then reprices, refreshes the bottom bar and reruns
 * autoComboPromotionBuy, which enables submit only when the set rule passes. Submit returns "buy"
 * with the chosen gifts; the cancel button returns "cls".
 */
package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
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
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ShopComboPromotionGiftActivity extends HzBaseActivity {
	private RecyclerView m_list_menu, m_list_content;
	private CommonAdapter menuAdapt, contentAdapt;
	private int SELECTPOSITION_SUBCLASS = 0;
	/**
	 * Index into mListMenuData of the highlighted group; selTypeLevelTwo reads it, and
	 * selTypeLevelOne resets it to 0 whenever the groups are rebuilt.
	 */
	private int SELECTPOSITION_MENU = 0;
	private List<String> mTypeIdList = new ArrayList<>();
	private List<String> mParentIdList = new ArrayList<>();//父类id来源
	private TextView tvMaterType, tv_spts, tv_allprice,btnCancelTc;
	private View empty_view;
	private ImageView shop_img;
	/**
	 * Per-set target taken from the combo's Total: in count mode it is cast to int and used as
	 * items per set, otherwise it is the money value of one set and is multiplied by buyComboCheck
	 * for the amount to reach.
	 */
	public double mGiftTypeTotal;
	private TextView tvComboTitle,tvComboSubTitle,tvComboSubTip;
	/**
	 * Supplied by the caller; together with the first build after download it makes
	 * selTypeLevelOne prefill items that have a per-set minimum.
	 */
	public boolean buyComboChgFlag;//标准变化
	/**
	 * checkComboPromotionBuy validates by count only for 1 and by amount for any other value; the
	 * gift-price columns in the rows appear only for 2, and freshBarPrice uses oldSalePrice for
	 * every value but 1.
	 */
	public int mGiftType;//赠品类型 1.按数量 2.按金额
	private TextView tvNum,tvTipAll;
	private BasMaterielComboPromotionData basMaterielComboPromotionData;
	private EditText tvKey;
	private LinearLayout llTipAll;
	/**
	 * The current gift selection, matched on MaterID plus SalesAttId. Entries are added or removed
	 * only by refMaterielBuyNum and replaced by row objects in formatBasMaterieBySpList, so a
	 * bound row and its entry are the same object. Whatever the "objs" extra puts here is dropped
	 * when initData clears the list.
	 */
	private List<BasMaterielData> spList = new ArrayList<>();//全局sp购物车
	private List<BasMaterielData> mSaleData = new ArrayList<>();
	private List<BasMaterielData> addData = new ArrayList<>();
	private boolean AppCheckInventory;//是否查询库存
	private boolean IsShowPrice;//是否显示价格
	private int txtTop = 1;//标题
	/**
	 * mListContentData is what the right list shows; mListContentDataAll is the unfiltered item
	 * list of the selected group that filter searches.
	 */
	private List<BasMaterielData> mListContentData,mListContentDataAll=new ArrayList<>();
	private List<ComboPromotionHead> mListMenuData;
	private String CustomerID, CustTypeID;//网点信息
	private CustomerData customerData;
	private boolean isCommit = false;
	private int isZt = 2;
	private boolean isEditOrder;
	private LinkedHashMap<String, BasMaterielData> recentMap;
	private List<BasMaterielData> newGifts = new ArrayList<>();
	private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();
	/**
	 * Stock counts keyed by MaterID, copied onto each gift row when the groups are built; a
	 * missing extra leaves an empty map so lookups just miss.
	 */
	private HashMap<String,BasMaterielDataByStock> stockMap=new HashMap<>();
	private TextView btnSubmit;
	private ComboPromotionModel salePromModel;
	/**
	 * buyComboCheck is the number of sets the combo requires, from its loc_buy. buyCombo holds a
	 * set count only after a check passed with exactly that many sets; any failed check sets it
	 * back to 0.
	 */
	private int buyCombo,buyComboCheck;
	/**
	 * While true the back key asks for confirmation before leaving; submitOrder clears it before
	 * finishing.
	 */
	public boolean isBackTipFlag=true;

	/**
	 * Sets the screen title after the base class has run its own creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择赠品");
	}

	@Override
	public int getLayoutId() {
		return R.layout.shop_combo_promotion_activity;
	}

    @Override
    public void initView() {
		mListMenuData=new ArrayList<>();
		mListContentData=new ArrayList<>();
    	txtTop = getIntent().getIntExtra("txtTop", 1);
		buyComboChgFlag=getIntent().getBooleanExtra("buyComboChgFlag",false);
	    customerData = (CustomerData) getIntent ().getSerializableExtra ("customerData");
		basMaterielComboPromotionData=(BasMaterielComboPromotionData)getIntent().getSerializableExtra("basMaterielComboPromotionData");
		mGiftType=basMaterielComboPromotionData.GiftType;
		mGiftTypeTotal=basMaterielComboPromotionData.Total;
		// A missing stockMap extra is replaced by an empty map so later get calls need no null
		// check.
		stockMap=(HashMap<String, BasMaterielDataByStock>) getIntent().getSerializableExtra("stockMap");
		if(stockMap==null){
			stockMap=new HashMap<String, BasMaterielDataByStock>();
		}
		isZt = getIntent().getIntExtra("isZt", 2);//中台规则参数
		if (customerData != null) {
			CustomerID = customerData.CustomerID;
			CustTypeID = customerData.CustTypeID;
		}
		isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
		if (getIntent().getSerializableExtra("saleData") != null) {
			mSaleData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("saleData"));
		}
		if (getIntent().getSerializableExtra("addData") != null) {
			addData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("addData"));
		}
		if (getIntent().getSerializableExtra("objs") != null) {
			// These entries are later discarded: initData clears spList and refills it from the
			// combo's own gifts.
			spList.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("objs"));
		}
		if (getIntent().getSerializableExtra("recentDatas") != null) {
			recentDatas.addAll((Collection<? extends BasMaterielDataByRecent>)getIntent().getSerializableExtra("recentDatas"));
		}
		// A config value other than "1", or no value, turns the stock display and the price
		// display off.
		AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		//初始化控件
		tvMaterType = findViewById(R.id.tvMaterType);
		tv_spts = findViewById(R.id.tv_spts);
		tv_allprice = findViewById(R.id.tv_allprice);
		empty_view = findViewById(R.id.empty);
		shop_img=findViewById(R.id.shop_img);
		tvComboTitle=findViewById(R.id.tvComboTitle);
		tvComboSubTitle=findViewById(R.id.tvComboSubTitle);
		tvComboSubTip=findViewById(R.id.tvComboSubTip);
		tvNum=findViewById(R.id.tvNum);
		m_list_menu = findViewById(R.id.m_list_menu);
		m_list_content = findViewById(R.id.m_list_content);
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		//添加自定义分割线
        m_list_content.addItemDecoration(new HSpacesItemDecoration());
		//数据和适配器初始化
		initData();
        initAdapt();
		llTipAll=findViewById(R.id.llTipAll);
		tvTipAll=findViewById(R.id.tvTipAll);
		btnSubmit = findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap within the double-click window is ignored, so goOrder cannot run
				// twice in a row.
				if (!BtnDBClickUtil.isFastDoubleClick()) {
					goOrder();
				}
			}
		});
		btnCancelTc = findViewById(R.id.txtTop2);
		btnCancelTc.setText("取消套餐");
		btnCancelTc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!BtnDBClickUtil.isFastDoubleClick()) {
					cancelOrder();
				}
			}
		});
		// The cancel-combo button shows only when the caller sets btnCancelTcShow; it defaults to
		// hidden.
		boolean btnCancelTcShow=getIntent().getBooleanExtra("btnCancelTcShow",false);
		if(btnCancelTcShow){
			btnCancelTc.setVisibility(View.VISIBLE);
		}else{
			btnCancelTc.setVisibility(View.GONE);
		}
		//查询搜索按钮
		tvKey = findViewById(R.id.tvKey);
		final View ivKeyClear = findViewById(R.id.ivKeyClear);
		ivKeyClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvKey.setText("");
			}
		});
		//根据编码/商品名称筛选
		tvKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = s.toString();
				if (TextUtils.isEmpty(key)) {
					ivKeyClear.setVisibility(View.GONE);
				} else {
					ivKeyClear.setVisibility(View.VISIBLE);
				}
				// Runs on every edit; an empty key restores the full item list of the current
				// group.
				filter(key);
			}
		});
		// Started last because its callback uses both adapters, the submit button and the tip bar
		// set up above.
		getSalePromOnline();
    }
	/**
	 * 套餐购买情况
	 * **/
	private void initBuyComboUI(){
		refBuyComboUI(buyCombo);
	}
	/**
	 * Shows the chosen versus required set count, e.g. comboNum 1 with buyComboCheck 3 reads
	 * "已选择1套(共需3套)".
	 */
	private void refBuyComboUI(int comboNum){
		tvNum.setText("已选择"+comboNum+"套(共需"+buyComboCheck+"套)");
	}

	/**
	 * Rebuilds spList from the combo's gifts with a positive loc_buy, so gifts chosen on an
	 * earlier visit come back selected once rows are formatted against it. buyComboCheck is set
	 * here, before any check or prefill uses it.
	 */
	private void initData(){
		recentMap=new LinkedHashMap<>();
		tvComboTitle.setText(StrUtil.nullToStr(basMaterielComboPromotionData.MaterName));
		if(!TextUtils.isEmpty(basMaterielComboPromotionData.Remark)){
			tvComboSubTitle.setText("套餐说明："+basMaterielComboPromotionData.Remark);
		}else{
			tvComboSubTitle.setVisibility(View.GONE);
		}
		buyComboCheck=basMaterielComboPromotionData.loc_buy;
		initBuyComboUI();
		spList.clear();
		for(BasMaterielData basMaterielData:basMaterielComboPromotionData.comboPromotionGifts){
			if(basMaterielData.loc_buy>0){
				spList.add(basMaterielData);
			}
		}
	}

	/**
	 * 选规格分析
	 * @param isFirstLoad
	 */
	private void selTypeLevelOne(boolean isFirstLoad) {
		// Rebuilds the menu groups from the downloaded combo data and shows the first group. Each
		// gift line becomes its own BasMaterielData built from the base record with the gift's
		// price, unit and grouping fields, and then takes any earlier selection from spList.
		SELECTPOSITION_MENU = 0;
		mListMenuData.clear();
		// Picks this combo's part of the download by MaterID; Table2 holds its gift lines.
		ComboPromotionModel comboPromotionModel=ComboPromotionModel.getComboPromotion(salePromModel,basMaterielComboPromotionData.MaterID);
		List<ComboPromotionGift> gifts=null;
		gifts=comboPromotionModel.Table2;
		List<BasMaterielData> listBase = null;
		List<ComboPromotionHead> listComboPromotionHead=new ArrayList<>();
		if(gifts!=null){
			// Builds a comma list of quoted ids such as 'A','B' for the base item query, which is
			// run with line type 12.
			StringBuilder materIdsBuilder=new StringBuilder();
			for (ComboPromotionGift gift:gifts){
				if(materIdsBuilder.length()>0){
					materIdsBuilder.append(",");
				}
				materIdsBuilder.append("'"+gift.giftMaterid+"'");
			}
			listBase=BasMaterielData.getListBasMaterielByArrStr(materIdsBuilder.toString(), 12);
			List<BasMaterielData> mtmp=new ArrayList<>();
			for (ComboPromotionGift gift:gifts){
				for (BasMaterielData basMaterielData:listBase){
					if(basMaterielData.MaterID.equals(gift.giftMaterid)){
						BasMaterielData temp = BeanUtil.copyPropertys(basMaterielData, BasMaterielData.class);
						temp.giftlineid=gift.giftlineid;
						temp.UnitType=""+gift.UnitType;
						// UnitType 2 marks the gift price as a small-unit price, so the row starts
						// in the small unit.
						if("2".equals(temp.UnitType)){
							temp.isSmall=1;
						}
						temp.qty=gift.qty;
						temp.SalePrice=gift.salePrice;
						// Price per unit type: with gift price 24 and ConFactor 12, UnitType 1
						// gives SalePrice 24 and SmallPrice 2, while UnitType 2 gives SalePrice
						// 288 and SmallPrice 24.
						temp.SmallPrice=gift.salePrice/gift.ConFactor;
						if("2".equals(temp.UnitType)){
							temp.SalePrice=gift.salePrice*gift.ConFactor;
							temp.SmallPrice=gift.salePrice;
						}
						temp.LineType = 12;
						temp.SalesAttId=gift.SalesAttId;
						temp.SalesAttName=gift.SalesAttName;
						temp.oldSalePrice=gift.oldSalePrice;
						temp.MaterTypeName=gift.MaterTypeName;
						temp.MaterTypecode=gift.MaterTypecode;
						temp.materobjecttype=gift.materobjecttype;
						// Pulls quantity, unit and prices from a matching spList entry and puts
						// temp in its place.
						formatBasMaterieBySpList(temp);
						mtmp.add(temp);
						// Only the first base record with the gift's MaterID is used; a gift whose
						// id the query did not return gets no row.
						break;
					}
				}
			}
			// Head the current item is added to, either found by MaterTypecode or newly made.
			ComboPromotionHead comboPromotionHead=null;
			//具体商品统一归入一个分组，放在最前面
			ComboPromotionHead comboPromotionHeadSpec=null;
			// Groups items by MaterTypecode, which must not be null. Items with materobjecttype 2
			// all share comboPromotionHeadSpec: that head is never in listComboPromotionHead
			// during the loop, so the first such item creates it and later ones drop their new
			// head in its favour; it is inserted at index 0 after the loop.
			for (BasMaterielData basMaterielData:mtmp){
				boolean isUpdate=false;
				for (ComboPromotionHead comboPromotionHead1:listComboPromotionHead){
					if(basMaterielData.MaterTypecode.equals(comboPromotionHead1.MaterID)){
						isUpdate=true;
						comboPromotionHead=comboPromotionHead1;
						break;
					}
				}
				if(!isUpdate){
					comboPromotionHead=new ComboPromotionHead();
					if(basMaterielData.materobjecttype==2){
						comboPromotionHead.MaterID=basMaterielData.MaterTypecode;
						comboPromotionHead.MaterTypeName="具体商品";
						comboPromotionHead.materobjecttype=2;
						if(comboPromotionHeadSpec==null){
							comboPromotionHeadSpec=comboPromotionHead;
						}else{
							comboPromotionHead=comboPromotionHeadSpec;
						}
					}else{
						comboPromotionHead.MaterID=basMaterielData.MaterTypecode;
						comboPromotionHead.MaterTypeName=basMaterielData.MaterTypeName;
						listComboPromotionHead.add(comboPromotionHead);
					}
				}
				// Minimums per set: a specific item keeps its own qty as localMinQty and adds it
				// to the group minimum, so lines with qty 1 and 2 give a group minimum of 3; in a
				// type group minSalesQty is overwritten by each line and ends with the last line's
				// qty.
				if(basMaterielData.materobjecttype==2){
					basMaterielData.localMinQty=basMaterielData.qty;
					comboPromotionHead.minSalesQty+=basMaterielData.qty;
				}else{
					comboPromotionHead.minSalesQty=basMaterielData.qty;
				}
				comboPromotionHead.materielDatas.add(basMaterielData);
				if (basMaterielData != null) {
					// Prefill happens only on the first build and only for items chosen without
					// the attribute popup; e.g. localMinQty 2 with buyComboCheck 3 sets the
					// quantity to 6.
					if(isFirstLoad&&buyComboChgFlag&&basMaterielData.localMinQty>0&&basMaterielData.EnableAttribute!=1){
						refMaterielBuyNum(basMaterielData,basMaterielData.localMinQty*buyComboCheck,false);
					}
					// Stock is looked up by MaterID alone, so all lines of one material show the
					// same counts.
					BasMaterielDataByStock stockData=stockMap.get(basMaterielData.MaterID);
					if(stockData!=null){
						basMaterielData.BoxNum = stockData.BoxNum;
						basMaterielData.BottleNum = stockData.BottleNum;
						basMaterielData.StockNum = stockData.StockNum;
					}
				}
			}
			if(comboPromotionHeadSpec!=null){
				listComboPromotionHead.add(0,comboPromotionHeadSpec);
			}
		}
		if (listComboPromotionHead != null) {
			// Groups without items are left out of the menu.
			for(ComboPromotionHead comboPromotionHead:listComboPromotionHead){
					if(comboPromotionHead.materielDatas.size()>0){
						mListMenuData.add(comboPromotionHead);
					}
			}
		}
		// 如果有规格才显示左边
       if(mListMenuData!=null && mListMenuData.size()>0){
           m_list_menu.setVisibility(View.VISIBLE);

       }else{
           m_list_menu.setVisibility(View.GONE);

       }
        // Groups are bound before selTypeLevelTwo, which reads mListMenuData at
        // SELECTPOSITION_MENU.
        menuAdapt.setDatas(mListMenuData);
		selTypeLevelTwo();
	}

	/**
	 * 选商品分析
	 */
	private void selTypeLevelTwo() {
		// Fills the right list from the selected group, but only when txtTop is 1 or 4 and a group
		// exists; otherwise the list stays empty and the empty image shows. The group tip appears
		// for type groups with a positive minimum, and mListContentDataAll is refreshed as the
		// base list for filter.
		TrSetData.getDbUser();
		mListContentData.clear();
		if((txtTop==1||txtTop==4)&&mListMenuData.size()>0){
			ComboPromotionHead comboPromotionHead=mListMenuData.get(SELECTPOSITION_MENU);
			int minQty=comboPromotionHead.minSalesQty;
			if(minQty>0&&comboPromotionHead.materobjecttype!=2){
				tvComboSubTip.setText("*"+comboPromotionHead.MaterTypeName+"选择不得少于"+minQty+"件");
				tvComboSubTip.setVisibility(View.VISIBLE);
			}else{
				tvComboSubTip.setVisibility(View.GONE);
			}
			mListContentData.addAll(comboPromotionHead.materielDatas);
		}

		mListContentDataAll.clear();
		mListContentDataAll.addAll(mListContentData);
		if(mListContentData.size()==0){
			empty_view.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) empty_view.findViewById(R.id.ivEmpty);
			iv.setImageResource(R.drawable.wushangping);
		}else {
			empty_view.setVisibility(View.GONE);
		}
		contentAdapt.setDatas(mListContentData);
	}

	/**
	 * Both adapters wrap the live lists mListMenuData and mListContentData; later code changes
	 * those lists and calls setDatas or notifyDataSetChanged rather than creating new adapters.
	 */
	private void initAdapt() {
		menuAdapt = new CommonAdapter<ComboPromotionHead>(activity, R.layout.shop_menu_item, mListMenuData) {
            @Override
            protected void convert(ViewHolder holder, final ComboPromotionHead comboPromotionHead, final int position) {
				String menuName = StrUtil.nullToStr(comboPromotionHead.MaterTypeName);
				// A leading "*" marks groups that have a minimum per set.
				holder.setText(R.id.tvName, comboPromotionHead.minSalesQty>0?"*"+menuName:menuName);
				// The badge shows the total chosen quantity of the group's items, adding box and
				// small units together.
				int num = 0;
				for (BasMaterielData basMaterielData:comboPromotionHead.materielDatas){
					if(basMaterielData.loc_buy>0){
						num+=basMaterielData.loc_buy;
					}
				}
				if(num>0){
					holder.setVisible(R.id.tvBuyType,true);
					holder.setText(R.id.tvBuyType, num+"");
				}else{
					holder.setVisible(R.id.tvBuyType);
				}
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

                //一级点击
                holder.setOnClickListener(R.id.llType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						if(BtnDBClickUtil.isFastDoubleClick()){
							return;
						}
						// A row without a valid position falls back to the first group.
						if (position == -1) {
							SELECTPOSITION_MENU = 0;
						}else {
							SELECTPOSITION_MENU = position;
						}
						notifyDataSetChanged();
						selTypeLevelTwo();                                          //切换一级类别更改二级类别显示
						String searchKey = tvKey.getText().toString();              //搜索框中数据不为空则显示搜索结果
						if (!TextUtils.isEmpty(searchKey)){
							filter(searchKey);
						}
                    }
                });
            }
        };

        //中间商品类
        contentAdapt = new CommonAdapter<BasMaterielData>(activity, R.layout.shop_select_item, mListContentData) {
            @Override
            protected void convert(ViewHolder holder, final BasMaterielData obj, final int position) {
				holder.setVisible(R.id.ivMaterProm, true);
				holder.setImageResource(R.id.ivMaterProm, R.drawable.zeng);
                holder.setText(R.id.tvMaterName, obj.MaterName);                                            //商品名称
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));               //商品编号
                holder.setText(R.id.tvMaterGg,"规格:1x"+ StrUtil.formatDoubleStr(obj.ConFactor,"0"));         //转换率
                // The tip shows for items with a per-set minimum, which selTypeLevelOne sets only
                // for specific items.
                if(obj.localMinQty>0){
					holder.setVisible(R.id.tvTipCombo,true);
					holder.setText(R.id.tvTipCombo,"*每套选择不得少于"+obj.localMinQty+"件");
				}else{
					holder.setVisible(R.id.tvTipCombo,false);
				}
                // Also makes obj the spList entry, so later edits through this row reach the
                // selection directly.
                formatBasMaterieBySpList(obj);
                int loc_buy = obj.loc_buy;                                                                   //本地已订数量
                // Category 71 items show only the base unit label, and both unit click handlers
                // ignore them.
                if (obj.SalesCategoryID == 71) {
                    holder.setText(R.id.tvBaseLabel, obj.BasicUnitName);
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                    //选中color
                    if (obj.isSmall == 1) {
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
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                 } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }
                holder.setVisible(R.id.ivNoStock, false);
                //查询是否显示库存
                if ((txtTop == 1 || txtTop == 4) && NetUtil.isNetWorkConn(activity) && AppCheckInventory && obj.SalesCategoryID != 71) {
                    //有库存
                    holder.setVisible(R.id.llStock, true);
                    holder.setText(R.id.tvBaseNum,obj.BoxNum+"");
                    holder.setText(R.id.tvBaseUnit,StrUtil.nullToStr(obj.BasicUnitName));
                    if(obj.BottleNum==0){
                        holder.setVisible(R.id.tvSmallNum, false);
                        holder.setVisible(R.id.tvSmallUnit, false);
                    }else{
                        holder.setVisible(R.id.tvSmallNum, true);
                        holder.setVisible(R.id.tvSmallUnit, true);
                        holder.setText(R.id.tvSmallNum,obj.BottleNum+"");
                        holder.setText(R.id.tvSmallUnit,StrUtil.nullToStr(obj.SmallestUnitName));
                    }
                    //无库存
                    if (obj.BoxNum==0 && obj.BottleNum==0) {
                        holder.setVisible(R.id.ivNoStock, true);
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }
				if (obj.SalesCategoryID != 71){
					//仅显示一个
					if (obj.IsPLANOrder != 0 && txtTop != 103) {
						if (obj.isSmall == 1) {
							holder.setVisible(R.id.tvSmallLabel, true);
							holder.setVisible(R.id.tvBaseLabel, false);
						} else {
							holder.setVisible(R.id.tvBaseLabel, true);
							holder.setVisible(R.id.tvSmallLabel, false);
						}
					}else{
						holder.setVisible(R.id.tvBaseLabel, true);
						holder.setVisible(R.id.tvSmallLabel, true);
					}
				}
                // This block sets the final label visibility after the rules above: only the label
                // of the row's current unit stays visible.
                if(obj.isSmall==1){
                    holder.setVisible(R.id.tvSmallLabel, true);
                    holder.setVisible(R.id.tvBaseLabel, false);
                }else{
                    holder.setVisible(R.id.tvBaseLabel, true);
                    holder.setVisible(R.id.tvSmallLabel, false);
				}

				// Once a check has passed, the price policy gets the set count in buyCombo instead
				// of this row's quantity.
				int buyNum=loc_buy;
        		if(buyCombo!=0){
        			buyNum=buyCombo;
				}
	            //阶梯价格
        		freshPricePolicy(obj,buyNum,holder);
				// In amount mode the current price slot shows the gift price oldSalePrice and the
				// origin slot shows the policy price yhPrice.
				if(mGiftType==2){
					holder.setVisible(R.id.tvOriginPriceTitle,true);
					holder.setVisible(R.id.tvOriginPrice,true);
					holder.setText(R.id.tvOriginPriceTitle, "赠品价：");
					holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.oldSalePrice, "#,##0.00"));
					holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
				}
                //商品图片
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                shop_plus.setMax(Integer.MAX_VALUE-1);
                // Attribute items cannot be typed into; their quantity comes from the popup opened
                // by shop_pop_line.
                if (obj.EnableAttribute == 1) {
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                //初始化商品数量
                shop_plus.setEditText(loc_buy);
                final UtilPopWindown popWindown = new UtilPopWindown();
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(final int num, BasMaterielData basMaterielData) {
						basMaterielData.isModify = false;
						basMaterielData.isEditMater = false;
						if(spList.size()>0){
                        	for(int i = 0; i< spList.size(); i++){
                            	//查看精细化价格和数量是否被修改
                            	if(spList.get(i).MaterID.equals(basMaterielData.MaterID)&& StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(basMaterielData.SalesAttId))){
                                	basMaterielData.isModify = spList.get(i).isModify;
                               		break;
                            	}
                        	}
                    	}
						refMaterielBuyNum(basMaterielData, num,false);
						if (basMaterielData.isModify == false){
							int buyNum=num;
							if(buyCombo!=0){
								buyNum=buyCombo;
							}
							freshPricePolicy(basMaterielData, buyNum,holder);
						}

						notifyDataSetChanged();
						menuAdapt.notifyDataSetChanged();
						freshBarPrice();
						autoComboPromotionBuy();
                    }
                });
				holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both branches open the same popup; they differ only in whether the
						// existing AttList is passed to ShopNorm.getListNorm.
						if (obj.AttList != null && obj.AttList.size() > 0) {
							obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
							popWindown.setCloseAttributes(true);
							popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
						} else {
							obj.AttList = ShopNorm.getListNorm(obj.MaterID);
							popWindown.setCloseAttributes(true);
							popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
						}
					}
				});
                //数量回车监听器
                shop_plus.setOnEditorActionListener(new ShopPlusView.OnEditorAction() {
                    @Override
                    public void editorAction() {
                        // Moves focus to the next row's quantity field: the list scrolls first and
                        // the focus search runs 200 ms later. On the last row nothing happens.
                        if(position != mListContentData.size()-1){
                            m_list_content.smoothScrollToPosition(position+1);
                            m_list_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //将EditText之间互相移动
                                    View view = shop_plus.getEditText().focusSearch(View.FOCUS_DOWN);
                                    if (view != null) {
                                        if (view instanceof EditText) {
                                            ((EditText) view).requestFocus();
                                        }
                                    }
                                }
                            }, 200);

                        }
                    }
                });
                //监听数量输入
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        //手动修改数量，取消精细化选择
						if(num!=obj.loc_buy){
							obj.isModify = false;
							obj.isEditMater = false;
						}
                        if (spList != null && spList.size() > 0) {
                            for(int i = 0; i< spList.size(); i++){
                                //查看精细化价格和数量是否被修改
                                if(spList.get(i).MaterID.equals(obj.MaterID)&& StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(obj.SalesAttId))){
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
						refMaterielBuyNum(obj, num,false);
						if (obj.isModify == false){
							int buyNum=num;
							if(buyCombo!=0){
								buyNum=buyCombo;
							}
							freshPricePolicy(obj,buyNum,holder);
						 }
                        menuAdapt.notifyDataSetChanged();
						freshBarPrice();
						autoComboPromotionBuy();
                    }
                });
                //数量验证器
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        obj.isModify = false;
                        obj.isEditMater = false;
						refMaterielBuyNum(obj, -1,true);
						int loc_buy=obj.loc_buy;
						freshPricePolicy(obj,loc_buy);
						notifyDataSetChanged();
						menuAdapt.notifyDataSetChanged();
						freshBarPrice();
						autoComboPromotionBuy();
                    }

                    @Override
                    public void addAction() {
						obj.isModify = false;
						obj.isEditMater = false;
                    refMaterielBuyNum(obj, 1,true);
                    int loc_buy=obj.loc_buy;
					freshPricePolicy(obj,loc_buy);
                    notifyDataSetChanged();
                    menuAdapt.notifyDataSetChanged();
					freshBarPrice();
					autoComboPromotionBuy();
                }
            });
                //切换成箱
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Allowed unless category 71, and for plan-order items only with txtTop
						// 103. For a selected item the spList entry goes back to the box price
						// SalePrice, and its discount total becomes basDgDiscount times quantity;
						// mSmalPrice takes the row's yhPrice from before the switch. An unselected
						// item only changes its unit flag.
						if (obj.SalesCategoryID != 71 && (obj.IsPLANOrder != 1 || txtTop==103)){
							obj.isModify = false;
							obj.isEditMater = false;
							obj.isSmall =  0;                                                                  //赋值箱
							if (spList.size() > 0) {
                            for(int i = 0; i< spList.size(); i++){
                                //查看精细化价格和数量是否被修改
								if(spList.get(i).MaterID.equals(obj.MaterID) && StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(obj.SalesAttId))){
									BasMaterielData basMaterielData = spList.get(i);
									basMaterielData.isSmall = 0;                                                //赋值箱
									basMaterielData.isEditMater = false;
                                    basMaterielData.yhPrice = basMaterielData.SalePrice;                        //重新赋值箱价格
									basMaterielData.mBasPrice = basMaterielData.yhPrice;
									basMaterielData.mSmalPrice = obj.yhPrice;
									basMaterielData.allDgDiscount=basMaterielData.basDgDiscount*basMaterielData.loc_buy;
                                    spList.set(i,basMaterielData);
									obj.yhPrice = basMaterielData.yhPrice;
									obj.mBasPrice = basMaterielData.mBasPrice;
									obj.mSmalPrice = basMaterielData.mSmalPrice;
                                    break;
                                }
                            }
                        }
						freshBarPrice();
						menuAdapt.notifyDataSetChanged();
                        notifyDataSetChanged();
						autoComboPromotionBuy();
						}

                    }
                });
                //切换成支
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

						// Same gate as the box label. The small price is SalePrice divided by
						// ConFactor to six places, half up, so SalePrice 24 with ConFactor 12
						// gives yhPrice 2.000000 and mBasPrice 24; the discount total uses
						// smalDgDiscount.
						if (obj.SalesCategoryID != 71 && (obj.IsPLANOrder != 1 || txtTop==103)) {
							obj.isModify = false;
							obj.isEditMater = false;
							obj.isSmall = 1;
							if (spList.size() > 0) {
								for (int i = 0; i < spList.size(); i++) {
									//查看精细化价格和数量是否被修改
									if (spList.get(i).MaterID.equals(obj.MaterID) && StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(obj.SalesAttId))) {
										BasMaterielData basMaterielData = spList.get(i);
										basMaterielData.isSmall = 1;
										basMaterielData.isEditMater = false;
										BigDecimal conFactorBig = StrUtil.nullToBigDecimal(obj.ConFactor);
										BigDecimal salePriceBig = StrUtil.nullToBigDecimal(basMaterielData.SalePrice);
										basMaterielData.yhPrice = StrUtil.nullToDouble(salePriceBig.divide(conFactorBig, 6, BigDecimal.ROUND_HALF_UP));     //重新赋值支价格
										basMaterielData.mBasPrice = basMaterielData.yhPrice * obj.ConFactor;
										basMaterielData.mSmalPrice = basMaterielData.yhPrice;
										basMaterielData.allDgDiscount=basMaterielData.smalDgDiscount*basMaterielData.loc_buy;
										spList.set(i, basMaterielData);
										obj.yhPrice = basMaterielData.yhPrice;
										obj.mBasPrice = basMaterielData.mBasPrice;
										obj.mSmalPrice = basMaterielData.mSmalPrice;
										break;
									}
								}
							}
							freshBarPrice();
							notifyDataSetChanged();
							autoComboPromotionBuy();
						}
                    }
                });
                //商品图片点击放大
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with request code 1; its result comes back in
                        // onActivityResult.
                        Bundle pars = new Bundle();
                        pars.putSerializable("oneData", obj);
                        pars.putString("CustomerID", CustomerID);
                        pars.putString("CustTypeID", CustTypeID);
                        pars.putInt("isZt", isZt);
						pars.putInt("Title", txtTop);//标题
						pars.putBoolean("addPromView", false);
						pars.putBoolean("addDiscountView", false);
                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(pars);
                        startActivityForResult(intent, 1);
                    }
                });
            }
		};
		m_list_menu.setAdapter(menuAdapt);
		m_list_content.setAdapter(contentAdapt);
	}

    //用购物车中的数据格式化商品，并以该商品替换购物车中的对应项
	private void formatBasMaterieBySpList(BasMaterielData obj){
		// obj copies quantity, unit, plan flag, prices and attributes from the spList entry with
		// the same MaterID and SalesAttId, then replaces that entry. When obj already carries
		// fine-price flags, box and small prices are derived again from yhPrice, e.g. yhPrice 2 in
		// the small unit with ConFactor 12 gives mBasPrice 24. With no matching entry nothing
		// changes.
		if (spList.size() > 0) {
			for (int i = 0; i < spList.size(); i++) {
				//查看精细化价格和数量是否被修改
				if (spList.get(i).MaterID.equals(obj.MaterID) && StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(obj.SalesAttId))) {
					BasMaterielData basMaterielData = spList.get(i);
					obj.IsPLANOrder = basMaterielData.IsPLANOrder;                                   //是否计划内赋值
					obj.isSmall = basMaterielData.isSmall;
					obj.loc_buy = basMaterielData.loc_buy;                                           //赋值本地订购商品数量
					obj.SalePrice = basMaterielData.SalePrice;
					obj.SmallPrice = basMaterielData.SmallPrice;
					obj.yhPrice = basMaterielData.yhPrice;
					obj.AttList = basMaterielData.AttList;
					// Tested with obj's own flags, before isEditMater is taken from the entry
					// below.
					if (obj.isModify || obj.isEditMater) {
						obj.yhPrice = basMaterielData.yhPrice;
						//更新箱和支
						if (obj.isSmall == 1) {
							obj.mBasPrice = obj.yhPrice * obj.ConFactor;
							obj.mSmalPrice = obj.yhPrice;
						} else {
							obj.mBasPrice = obj.yhPrice;
							obj.mSmalPrice = obj.yhPrice / obj.ConFactor;
						}
					}
					obj.isEditMater=basMaterielData.isEditMater;
					spList.set(i, obj);
					break;
				}
			}
		}
	}

	/**
     * 商品选择数量
     *
     * @param dbBasicmateriel
     * @param num
     * @param isQzc 是否在原数量上累加
     */
    public void refMaterielBuyNum(BasMaterielData dbBasicmateriel, final int num, boolean isQzc) {

        /**
         * 已选择商品
         */
        BasMaterielData basMaterielData = null;
        // Finds the spList entry for this id and attribute; index stays -1 when there is none.
        int index = -1;
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                if (spList.get(i).MaterID.equals(dbBasicmateriel.MaterID) && StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(dbBasicmateriel.SalesAttId))) {
                    basMaterielData = spList.get(i);
                    index = i;
                    break;
                }
            }
        }
		// The price is reset unless the item is fine-edited and has a yhPrice. With txtTop 103 the
		// item becomes a plan order at the list price of its unit; otherwise a modified item keeps
		// yhPrice and others take the list price.
		if (!dbBasicmateriel.isEditMater || dbBasicmateriel.yhPrice == null) {            //正常逻辑赋值
			if (txtTop == 103) {
				dbBasicmateriel.IsPLANOrder = 1;
				if (dbBasicmateriel.isSmall == 1) {
					dbBasicmateriel.yhPrice = dbBasicmateriel.SmallPrice;
				} else {
					dbBasicmateriel.yhPrice = dbBasicmateriel.SalePrice;
				}
			} else {
				if (dbBasicmateriel.isSmall == 1) {
					dbBasicmateriel.yhPrice = dbBasicmateriel.isModify ? dbBasicmateriel.yhPrice : dbBasicmateriel.SmallPrice;
				} else {
					dbBasicmateriel.yhPrice = dbBasicmateriel.isModify ? dbBasicmateriel.yhPrice : dbBasicmateriel.SalePrice;
				}
			}
		}
        // A new item becomes its own spList entry; an existing entry takes the caller's price,
        // edit flag and attributes.
        if (basMaterielData == null) {
			basMaterielData = dbBasicmateriel;
        } else {
			basMaterielData.isEditMater=dbBasicmateriel.isEditMater;
			basMaterielData.yhPrice = dbBasicmateriel.yhPrice;
			basMaterielData.AttList=dbBasicmateriel.AttList;
        }
        // Additive mode: loc_buy 3 with num -1 gives 2; otherwise num replaces the quantity.
        if (isQzc){
            basMaterielData.loc_buy = StrUtil.nullToInt(basMaterielData.loc_buy)+num;
		 }else{
            basMaterielData.loc_buy = num;
		}
        dbBasicmateriel.loc_buy=basMaterielData.loc_buy;
        // Zero or less clears the modify and plan flags on both objects, so the removal below
        // applies to any existing entry.
        if(dbBasicmateriel.loc_buy<=0){
            dbBasicmateriel.isModify =false;
            dbBasicmateriel.IsPLANOrder=0;
			basMaterielData.IsPLANOrder=0;
        }
        basMaterielData.isModify = dbBasicmateriel.isModify;
        // Plan orders keep a discount total of quantity times the per-unit discount, e.g. loc_buy
        // 5 with basDgDiscount 1.2 gives 6.00.
        if (basMaterielData.IsPLANOrder == 1){
            if (dbBasicmateriel.isSmall == 1){
                basMaterielData.allDgDiscount = StrUtil.formatDouble(basMaterielData.loc_buy*basMaterielData.smalDgDiscount,"0.00");
			}else{
                basMaterielData.allDgDiscount = StrUtil.formatDouble(basMaterielData.loc_buy*basMaterielData.basDgDiscount,"0.00");
			}
        }
        // Quantities are clamped to 0; a positive quantity updates the entry in place or appends a
        // new one.
        if (basMaterielData.loc_buy <= 0) {
			basMaterielData.loc_buy = 0;
			if (basMaterielData.IsPLANOrder == 0 && index >= 0) {                   //数量为0,非计划单移除数据
				spList.remove(index);
			}
		} else {                                                                    //有数量更改赠品数据集合
			if (index >= 0){
				spList.set(index, basMaterielData);
			}else{
				spList.add(basMaterielData);
			}
		}
		// Logs every entry's name, yhPrice and SalePrice after each change.
		for (int i=0;i<spList.size();i++){
			UtilMenTen.testLog("spList=="+spList.get(i).MaterName+"=yhPrice=="+spList.get(i).yhPrice+"=saleprice=="+spList.get(i).SalePrice);
		}
    }


	/**
	 * Reprices every selected item with its own quantity without touching any view.
	 */
	private void freshAllPricePolicy(){
		for(BasMaterielData basMaterielData :spList){
			int loc_buy=basMaterielData.loc_buy;
			freshPricePolicy(basMaterielData,loc_buy);
		}
	}
	/**
	 * Pricepolicy is cleared first, so freshBarPrice falls back to list or edited prices when no
	 * policy applies; plan-order and modified items are left alone.
	 */
	private void freshPricePolicy(BasMaterielData obj, int buyNum) {
		obj.Pricepolicy = "";
		//计划内订单不执行价格政策
		if (obj.IsPLANOrder != 1 && obj.isModify == false) {
			BasePricePolicy.freshPricePolicy(obj, buyNum, isZt, CustomerID, CustTypeID, txtTop);
		}
	}
	//更新政策价格
	private void freshPricePolicy(final BasMaterielData obj, final int buyNum, final ViewHolder holder){
		obj.Pricepolicy = "";
        if (obj.IsPLANOrder !=1 && obj.isModify == false && txtTop!=103){
            holder.setVisible(R.id.tvOriginPrice,false);
            if (!obj.isEditMater && !obj.isModify){
                obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
            }
            BasePricePolicy.freshPricePolicy(obj, buyNum, isZt, CustomerID, CustTypeID, txtTop);
            int tvId=R.id.tvOriginPrice;
			if(mGiftType!=2){
				tvId=R.id.tvCurrPrice;
			}
            if (obj.isEditMater && obj.yhPrice != null){
                obj.popPrice = obj.yhPrice;
                holder.setText(tvId, "¥" + StrUtil.formatDoubleStr(obj.yhPrice,"#,##0.00"));                            //商品价格
			}else{
                obj.popPrice = obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice);
                holder.setText(tvId, "¥" + StrUtil.formatDoubleStr(obj.isModify ? obj.yhPrice : (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),"#,##0.00"));                 //商品价格
			}
            if (IsShowPrice) {
                holder.setVisible(tvId, true);
            } else {
                holder.setVisible(tvId, false);
			}
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //回调list中商品数据
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The detail screen returns the quantity as "num", read as 1 when absent, and the
            // edited item as "obj".
            int num = data.getIntExtra("num", 1);                                                        //修改的商品数量
            BasMaterielData basMaterielData = (BasMaterielData) data.getSerializableExtra("obj");        //修改的商品对象
            if (num != basMaterielData.loc_buy){                                                         //修改了购买数量，取消精细化购买
                basMaterielData.isModify = false;
                basMaterielData.isEditMater = false;
            }
			if(spList.size()>0){
                for(int i = 0; i< spList.size(); i++){
                    //查看精细化价格和数量是否被修改
                    if(spList.get(i).MaterID.equals(basMaterielData.MaterID)&& StrUtil.nullToStr(spList.get(i).SalesAttId).equals(StrUtil.nullToStr(basMaterielData.SalesAttId))){
                        basMaterielData.isModify = spList.get(i).isModify;
                        break;
                    }
                }
            }
            refMaterielBuyNum(basMaterielData,num,false);
			// Modified items keep their fine price and skip the policy.
			if (basMaterielData.isModify == false){
                freshPricePolicy(basMaterielData, num);
			}
			// Rebuilds the groups so every row re-reads the selection, without the first-load
			// prefill; the menu selection goes back to the first group.
			selTypeLevelOne(false);
			autoComboPromotionBuy();
			freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * 请求接口
	 * */
	private void getSalePromOnline() {
		String API = null;
		BaseReqModel baseReqModel = null;
		// Only txtTop 1 or 4 builds a request, for the Down_Bas_Materiel_ComboPromotion table with
		// the customer and WSID; for other values API and the request model stay null.
		if(txtTop==1||txtTop==4){
			API = DMSGlobalService.getAPIDownLoadReport(activity);
			TableModel tableModel = new TableModel("Down_Bas_Materiel_ComboPromotion").addParams("CustomerID", CustomerID).addParams("WSID", TrSetData.WSID);//带入客户编码，获取赠品
			baseReqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		}

		String json = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + json);
		DMSAsynTask.create(this).addLoginComm().setParameter(API).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dataResult) {

			}

			@Override
			public void processing(DataResult dataResult) {
				// Three levels of success are checked in turn: transport, isResult2, then the
				// server result; each failure shows its own message.
				if (dataResult.isResult()) {
					if (txtTop==1||txtTop==4) {
						BaseResModel<BaseModel> baseResModel=new Gson().fromJson(dataResult.getDataStr(),new TypeToken<BaseResModel<BaseModel>>(){}.getType());
						if(!dataResult.isResult2()){
							DialogUtil.showToast(dataResult.getInfo());
						}else{
							if(baseResModel.isResult()){
								if(txtTop==1||txtTop==4){
									salePromModel=baseResModel.getData().Down_Bas_Materiel_ComboPromotion;
									// First build after download, so prefill may run.
									selTypeLevelOne(true);
									autoComboPromotionBuy();
								}
							}else{
								DialogUtil.showToast(baseResModel.getErrorMsg());
							}
						}
					}
					// Runs whenever the transport succeeded, even when the body reported an error.
					freshAllPricePolicy();
					freshBarPrice();
				}else {
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * 更新下面购物车
	 */
	private void freshBarPrice() {
		// Totals spList into the bottom bar and rewrites each entry's yhPrice to the unit price
		// used, rounded to six places, so every call also normalizes the prices stored in the
		// selection. totalCount adds raw quantities of both units.
		BigDecimal totalCount=new BigDecimal("0");
		BigDecimal totalPrice=new BigDecimal("0.00");
		for (BasMaterielData basicmateriel : spList) {
			BigDecimal nums = StrUtil.nullToBigDecimal(basicmateriel.loc_buy);//箱支数量
			BigDecimal itemPriceYhTemp5=new BigDecimal("0.00");
			BigDecimal itemPriceYh=null;//后续单价显示用
			if (basicmateriel.isSmall == 1){
                itemPriceYh=new BigDecimal("0.00");
                BigDecimal box=new BigDecimal("0.00");//整箱
                BigDecimal bottle=new BigDecimal("0.00");//零支
                int  zq=0;//整箱
                int mo=0;//零支
                // Small-unit lines are priced as full boxes plus loose units: loc_buy 27 with
                // ConFactor 12 gives 2 boxes and 3 units, so list prices 24 and 2 give 48 + 6 =
                // 54.
                zq=(int)(basicmateriel.loc_buy/basicmateriel.ConFactor);
                mo=(int)(basicmateriel.loc_buy%basicmateriel.ConFactor);
                //阶梯后计算箱和支
                if(basicmateriel.Pricepolicy!=null&&basicmateriel.Pricepolicy.length()>0){
                    box=StrUtil.formatBigDecimal(zq*basicmateriel.mBasPrice,"0.00");//阶梯价格整箱
                    bottle=StrUtil.formatBigDecimal(mo*basicmateriel.yhPrice,"0.00");
                    itemPriceYh=StrUtil.nullToBigDecimal(basicmateriel.yhPrice);//单独显示用
                }else{
                    if (basicmateriel.isModify == false && basicmateriel.isEditMater == false) {
                        box=StrUtil.formatBigDecimal(zq*basicmateriel.SalePrice,"0.00");//整箱
                        bottle=StrUtil.formatBigDecimal(mo*basicmateriel.SmallPrice,"0.00");
                        itemPriceYh=StrUtil.nullToBigDecimal(basicmateriel.SmallPrice);//单独显示用
                    } else {
                        box=StrUtil.nullToBigDecimal(zq*basicmateriel.mBasPrice);//整箱
                        bottle=StrUtil.nullToBigDecimal(mo*basicmateriel.mSmalPrice);
                        itemPriceYh=StrUtil.nullToBigDecimal(basicmateriel.yhPrice);//单独显示用
                    }
                }
                //计算整箱和零星
                itemPriceYhTemp5 = box.add(bottle);
            }else{
				// Box unit price is SalePrice for plan orders or txtTop 103, else mBasPrice for
				// modified items, else yhPrice. Count mode multiplies the quantity by that price;
				// other modes multiply by oldSalePrice.
				if(basicmateriel.IsPLANOrder == 1 || txtTop ==103){
					itemPriceYh =  StrUtil.nullToBigDecimal(basicmateriel.SalePrice);
				}else{
					itemPriceYh = basicmateriel.isModify ? (StrUtil.nullToBigDecimal(basicmateriel.mBasPrice)) : StrUtil.nullToBigDecimal(basicmateriel.yhPrice);
				}
				if(mGiftType==1){
					itemPriceYhTemp5 = nums.multiply(itemPriceYh);
				}else{
					itemPriceYhTemp5 = nums.multiply(StrUtil.nullToBigDecimal(basicmateriel.oldSalePrice));
				}
            }
			totalPrice = totalPrice.add(itemPriceYhTemp5);
			totalCount=totalCount.add(nums);
			basicmateriel.yhPrice=StrUtil.formatDouble(itemPriceYh,"0.000000");//为了后续数据显示更精细，重新保留6位
		}
		// Counts selection lines, not items.
		tvMaterType.setText(spList.size()+"");
		tv_spts.setText(totalCount+"");
		tv_allprice.setText(getString(R.string.money_symbol)+StrUtil.formatDoubleStr(totalPrice,"#,##0.00"));     //商品价格
		LinearLayout llHj=findViewById(R.id.llHj);
		// The totals row is visible only when prices may be shown.
		if(IsShowPrice){
			llHj.setVisibility(View.VISIBLE);
		}else{
			llHj.setVisibility(View.GONE);
		}
	}

	/**
	 * 套餐自动购买
	 * */
	private void autoComboPromotionBuy(){
		// Runs the set check after every change. A pass hides the tip, shows buyCombo in the set
		// label and enables submit; a failure shows its message if it has one, disables submit and
		// resets buyCombo to 0, so later pricing uses row quantities again. Prices and the bar are
		// refreshed in both cases.
		JsonResult jsonResult=checkComboPromotionBuy();
		if(jsonResult.isResult()){
			llTipAll.setVisibility(View.GONE);
			initBuyComboUI();
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundResource(R.color.top_bg_color);
			btnSubmit.setTextColor(getResources().getColor(R.color.white));
		}else{
			String tipMsg=jsonResult.getInfo();
			if(TextUtils.isEmpty(tipMsg)){
				llTipAll.setVisibility(View.GONE);
			}else{
				llTipAll.setVisibility(View.VISIBLE);
				tvTipAll.setText(tipMsg);
			}
			btnSubmit.setEnabled(false);
			btnSubmit.setBackgroundResource(R.color.btn_unclick_color);
			btnSubmit.setTextColor(getResources().getColor(R.color.white));
			buyCombo=0;
		}
		freshAllPricePolicy();//刷新价格政策
		freshBarPrice();
	}
	private JsonResult checkComboPromotionBuy(){
		// Count mode only for GiftType 1; every other value uses the amount check.
		if(mGiftType==1){
			return checkComboPromotionBuyByNum();
		}else{
			return checkComboPromotionBuyByPrice();
		}
	}
	/**
	 * 检测套餐下单是否合
	 * 规则：最多可达几套
	 * */
	private JsonResult checkComboPromotionBuyByNum(){
    	// A pass relies on the state JsonResult starts with; every failure sets result false with
    	// a message, and the first failure found is returned.
    	JsonResult jsonResult=new JsonResult();
		//1.环节验证
		List<String> checkMaterIds=new ArrayList<>();
		int totalComboBuyNum=0;
		// First pass, per group: each item must reach its one-set minimum and each type group its
		// minSalesQty. Items count toward the combo total once per MaterID and SalesAttId across
		// all groups, so an item listed in two groups is counted once.
		for(ComboPromotionHead comboPromotionHead:mListMenuData){
			int minQtyInt=comboPromotionHead.minSalesQty;
			int loc_buy_sum=0;
			int loc_buy_unique=0;
			for(BasMaterielData basMaterielData:comboPromotionHead.materielDatas){
				String MaterIdTemp=basMaterielData.MaterID;
				int loc_buy_temp=basMaterielData.loc_buy;
				loc_buy_sum+=loc_buy_temp;
				String checkMaterIdCurSalesAtt=MaterIdTemp+"_"+StrUtil.nullToStr(basMaterielData.SalesAttId);
				if(!checkMaterIds.contains(checkMaterIdCurSalesAtt)){
					loc_buy_unique+=loc_buy_temp;
					checkMaterIds.add(checkMaterIdCurSalesAtt);
				}
				//起订量只按照第一层
				if(loc_buy_temp<basMaterielData.localMinQty){
					jsonResult.setResult(false);
					jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]-["+basMaterielData.MaterName+"]，不能少于"+basMaterielData.localMinQty+"件");
					return jsonResult;
				}
			}
			if(loc_buy_sum<minQtyInt&&comboPromotionHead.materobjecttype!=2){//上下限方式
				jsonResult.setResult(false);
				jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]不能少于"+minQtyInt+"件");
				return jsonResult;
			}
			totalComboBuyNum+=loc_buy_unique;
    	}
		//商品个数必须大于满套数量，否则差多少件可满第一套;
		int giftTotal=(int)mGiftTypeTotal;
		int comboRem=totalComboBuyNum%giftTotal;//余量，还差余量，可满多少套
		int buyComboNum=NumUtil.numDivide(StrUtil.nullToBigDecimal(totalComboBuyNum),StrUtil.nullToBigDecimal(giftTotal)).intValue();
		// Fewer items than one set: 2 of 3 gives "还差1件，满1套".
		if(totalComboBuyNum<giftTotal){
			jsonResult.setResult(false);
			jsonResult.setInfo("还差"+(giftTotal-totalComboBuyNum)+"件，满1套");
			return jsonResult;
		}
		checkMaterIds.clear();
		int totalComboNum=buyComboNum;
		if(comboRem>0){
			totalComboNum=buyComboNum+1;
		}
		// refBuyComboUI shows the reached count even if a later step fails. With buyComboCheck 2
		// and 7 items of 3 per set, totalComboNum 3 exceeds 2, so the message is 最多2套，已超出1件 from
		// addOverNum 0 plus comboRem 1.
		int addOverNum=(buyComboNum-buyComboCheck)*giftTotal;
		refBuyComboUI(buyComboNum);
		if(totalComboNum>buyComboCheck){
			//可以让其买多，只是提示
			jsonResult.setResult(false);
			jsonResult.setInfo("最多"+buyComboCheck+"套，已超出"+(addOverNum+comboRem)+"件");
			return jsonResult;
		}else{
			// Second pass checks each item and type group against totalComboNum sets: localMinQty
			// 1 with 2 sets needs 2 of that item, and minSalesQty 3 with 2 sets needs 6 in the
			// group.
			for (ComboPromotionHead comboPromotionHead:mListMenuData){
				int minQtyInt=comboPromotionHead.minSalesQty*totalComboNum;//满N套所需数量
				int minQtyByCur=comboPromotionHead.minSalesQty*(buyComboCheck);//原目标数量
				int loc_buy_temp=0;
				for(BasMaterielData basMaterielData:comboPromotionHead.materielDatas){
					String MaterIdTemp=basMaterielData.MaterID;
					loc_buy_temp+=basMaterielData.loc_buy;
					if(!checkMaterIds.contains(MaterIdTemp)){
						checkMaterIds.add(MaterIdTemp);
					}
					int minQty2Int=basMaterielData.localMinQty*totalComboNum;//满N套所需数量
					int minQty2ByCur=basMaterielData.localMinQty*(buyComboCheck);//原目标数量
					if(totalComboNum>buyComboCheck&&minQty2ByCur>0&&basMaterielData.loc_buy>minQty2ByCur){
						jsonResult.setResult(false);
						jsonResult.setInfo("最多"+buyComboCheck+"套，["+comboPromotionHead.MaterTypeName+"]-["+basMaterielData.MaterName+"]，已超出"+(basMaterielData.loc_buy-minQty2ByCur)+"件");
						return jsonResult;
					}
					if(basMaterielData.loc_buy<minQty2Int){
						jsonResult.setResult(false);
						jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]-["+basMaterielData.MaterName+"]，差"+((minQty2Int-basMaterielData.loc_buy))+"件满"+totalComboNum+"套");
						return jsonResult;
					}

				}
				//具体商品特殊处理，只要选中就行了
				if (comboPromotionHead.materobjecttype==2){
					continue;
				}
				if(totalComboNum>buyComboCheck&&minQtyByCur>0&&loc_buy_temp>minQtyByCur){
					jsonResult.setResult(false);
					jsonResult.setInfo("最多"+buyComboCheck+"套，["+comboPromotionHead.MaterTypeName+"]，已超出"+(loc_buy_temp-minQtyByCur)+"件");
					return jsonResult;
				}
				if(loc_buy_temp<minQtyInt){
					if(totalComboNum<=buyComboCheck){
						jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]差"+(minQtyInt-loc_buy_temp)+"件满"+totalComboNum+"套");
						jsonResult.setResult(false);
						return jsonResult;
					}else if(loc_buy_temp>minQtyByCur){
						jsonResult.setInfo("最多"+buyComboCheck+"套，["+comboPromotionHead.MaterTypeName+"]超出"+(addOverNum+comboRem)+"件");
						jsonResult.setResult(false);
						return jsonResult;
					}
				}
			}
		}
		// A partial set remains: 4 items of 3 per set leave comboRem 1, giving "还差2件可满2套".
		if(comboRem>0){
			jsonResult.setResult(false);
			jsonResult.setInfo("还差"+(giftTotal-comboRem)+"件可满"+totalComboNum+"套");
			jsonResult.setResult(false);
			return jsonResult;
		}
		// Reached only with an exact multiple; buyCombo gets the set count, but fewer sets than
		// buyComboCheck still fail, and autoComboPromotionBuy then resets buyCombo.
		buyCombo=buyComboNum;
		if(buyComboNum!=buyComboCheck){
			jsonResult.setInfo("已选"+buyComboNum+"套，共需"+buyComboCheck+"套");
			jsonResult.setResult(false);
		}
		return jsonResult;
	}
	private JsonResult checkComboPromotionBuyByPrice(){
		// Same first-pass minima as the count check, but sums the gift value, quantity times
		// oldSalePrice; e.g. 3 at 20 and 2 at 45 give 150.
		JsonResult jsonResult=new JsonResult();
		//1.环节验证
		List<String> checkMaterIds=new ArrayList<>();
		int loc_buy_temp=0;
		double totalComboBuyNum=0;
		int minQtyInt=0;
		for(ComboPromotionHead comboPromotionHead:mListMenuData){
			minQtyInt=comboPromotionHead.minSalesQty;
			int loc_buy_sum=0;
			for(BasMaterielData basMaterielData:comboPromotionHead.materielDatas){
				String MaterIdTemp=basMaterielData.MaterID;
				loc_buy_temp=basMaterielData.loc_buy;
				loc_buy_sum+=loc_buy_temp;
				if(!checkMaterIds.contains(MaterIdTemp)){
					checkMaterIds.add(MaterIdTemp);
				}
				if(loc_buy_temp<basMaterielData.localMinQty){
					jsonResult.setResult(false);
					jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]-["+basMaterielData.MaterName+"]，不能少于"+basMaterielData.localMinQty+"件");
					return jsonResult;
				}
				totalComboBuyNum+=(loc_buy_temp*basMaterielData.oldSalePrice);
			}
			if(loc_buy_sum<minQtyInt&&comboPromotionHead.materobjecttype!=2){//上下限方式
				jsonResult.setResult(false);
				jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]不能少于"+minQtyInt+"件");
				return jsonResult;
			}
		}
		//所需总金额
		double countPriceAll=(mGiftTypeTotal*buyComboCheck);
		int buyComboNum=NumUtil.numDivide(StrUtil.nullToBigDecimal(totalComboBuyNum),StrUtil.nullToBigDecimal(mGiftTypeTotal)).intValue();
		refBuyComboUI(buyComboNum);
		checkMaterIds.clear();
		// The second pass measures each item and type group against buyComboCheck sets rather than
		// a computed set count.
		for (ComboPromotionHead comboPromotionHead:mListMenuData){
			minQtyInt=comboPromotionHead.minSalesQty*(buyComboCheck);//满N套所需数量
			int minQtyByCur=comboPromotionHead.minSalesQty*(buyComboCheck);//原目标数量
			loc_buy_temp=0;
			for(BasMaterielData basMaterielData:comboPromotionHead.materielDatas){
				String MaterIdTemp=basMaterielData.MaterID;
				loc_buy_temp+=basMaterielData.loc_buy;
				if(!checkMaterIds.contains(MaterIdTemp)){
					checkMaterIds.add(MaterIdTemp);
				}
				int minQty2Int=basMaterielData.localMinQty*(buyComboCheck);//满N套所需数量
				int minQty2ByCur=basMaterielData.localMinQty*(buyComboCheck);//原目标数量
				if(buyComboCheck>buyComboCheck&&minQty2ByCur>0&&basMaterielData.loc_buy>minQty2ByCur){
					jsonResult.setResult(false);
					jsonResult.setInfo("最多"+buyComboCheck+"套，["+comboPromotionHead.MaterTypeName+"]-["+basMaterielData.MaterName+"]，已超出"+(basMaterielData.loc_buy-minQty2ByCur)+"件");
					return jsonResult;
				}
				if(basMaterielData.loc_buy<minQty2Int){
					jsonResult.setResult(false);
					jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]-["+basMaterielData.MaterName+"]，差"+((minQty2Int-basMaterielData.loc_buy))+"件满"+buyComboCheck+"套");
					return jsonResult;
				}

			}
			if (comboPromotionHead.materobjecttype==2){
				continue;
			}
			if(buyComboCheck>buyComboCheck&&minQtyByCur>0&&loc_buy_temp>minQtyByCur){
				jsonResult.setResult(false);
				jsonResult.setInfo("最多"+buyComboCheck+"套，["+comboPromotionHead.MaterTypeName+"]，已超出"+(loc_buy_temp-minQtyByCur)+"件");
				return jsonResult;

			}
			if(loc_buy_temp<minQtyInt){
				if(buyComboCheck<=buyComboCheck){
					jsonResult.setInfo("["+comboPromotionHead.MaterTypeName+"]差"+(minQtyInt-loc_buy_temp)+"件满"+buyComboCheck+"套");
					jsonResult.setResult(false);
					return jsonResult;
				}else if(loc_buy_temp>minQtyByCur){
					jsonResult.setInfo("最多"+buyComboCheck+"套，["+comboPromotionHead.MaterTypeName+"]超出0件");
					jsonResult.setResult(false);
					return jsonResult;
				}
			}
		}
		if(buyComboCheck>buyComboCheck){
			jsonResult.setResult(false);
			jsonResult.setInfo("最多"+buyComboCheck+"套，已超出0件");
			return jsonResult;
		}
		// The difference is rounded to cents and only an exact match passes: with 200 required,
		// 150 chosen gives "还差¥50.00" and 230 chosen reports an excess of 30.00.
		double comboRemPrice=new BigDecimal(countPriceAll-totalComboBuyNum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//余量多出才超额
		if(comboRemPrice<0){
			String jsonTip="最多"+buyComboCheck+"套("+"¥"+StrUtil.num2thousand00(""+countPriceAll)+")";
			jsonResult.setInfo(jsonTip+"，已超出¥"+StrUtil.num2thousand00(""+Math.abs(comboRemPrice)));
			jsonResult.setResult(false);
			return jsonResult;
		}else if(comboRemPrice>0){
			String jsonTip="，满"+buyComboCheck+"套"+"("+"¥"+StrUtil.num2thousand00(""+countPriceAll)+")";
			jsonResult.setInfo("还差¥"+StrUtil.num2thousand00(""+comboRemPrice)+jsonTip);
			jsonResult.setResult(false);
			return jsonResult;
		}
		// Stores the set count for pricing; a quotient other than buyComboCheck still fails with
		// the chosen-versus-required message.
		buyCombo=buyComboNum;
		if(buyComboNum!=buyComboCheck){
			jsonResult.setInfo("已选"+buyComboNum+"套，共需"+buyComboCheck+"套");
			jsonResult.setResult(false);
		}
		return jsonResult;
	}

	/**
	 * 取消套餐
	 * */
	private void cancelOrder() {
		// Returns "cls" without checking the selection.
		submitOrder(true);
	}
	/**
	 * 套餐下单
	 * */
	private void goOrder() {
		// Returns "buy" only after the same check that drives the submit button passes again.
		submitOrder(false);
	}
	/**
	 * Builds the result Intent: "cls" alone for cancel, or "buy" with every spList entry whose
	 * quantity is positive once checkComboPromotionBuy passes. A failed check shows its message in
	 * a toast and keeps the screen open.
	 */
	private void submitOrder(boolean isClose) {
		Intent intent = new Intent();
		if(isClose){
			intent.putExtra("buyGiftType","cls");
		}else{
			intent.putExtra("buyGiftType","buy");
			JsonResult jsonResult=checkComboPromotionBuy();
    		if(!jsonResult.isResult()){
				Toast.makeText(this,jsonResult.getInfo(),Toast.LENGTH_LONG).show();
				return;
			}
    		List<BasMaterielData> newSpLists=new ArrayList<>();
    		if(spList.size()>0){
                for (BasMaterielData basMaterielData2:spList){
                    if(basMaterielData2.loc_buy>0){
                    	//代表选中
                        newSpLists.add(basMaterielData2);
                    }
                }
            }
			// ArrayList is Serializable, so the list can travel as an extra.
			intent.putExtra("buyGifts",(Serializable) newSpLists);
		}
		// Cleared so the back confirmation is not shown once a result is set.
		isBackTipFlag=false;
		setResult(RESULT_OK, intent);
		finish();
	}
	//检索过滤
	public void filter(String text) {
		// Searches mListContentDataAll, the current group's full list, so each key filters from
		// scratch rather than narrowing the last result; only the content list is redrawn.
		if (text.isEmpty()) {
			mListContentData.clear();
			mListContentData.addAll(mListContentDataAll);
		} else {
			// Pattern.quote makes the search text literal, so characters such as "." or "(" do not
			// act as regex. A null MaterCode matches as empty; MaterName must not be null here.
			Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);    //Pattern.CASE_INSENSITIVE 忽略大小写
			List<BasMaterielData> newDatas = new ArrayList<>();
			text = text.toLowerCase();
			for (BasMaterielData obj : mListContentDataAll) {
				if (pattern.matcher(StrUtil.nullToStr(obj.MaterCode)).find() || pattern.matcher(obj.MaterName).find()) {
					newDatas.add(obj);
				}
			}
			mListContentData.clear();
			mListContentData.addAll(newDatas);
		}
		contentAdapt.notifyDataSetChanged();
	}
	/**
	 * While isBackTipFlag is set, back shows a dialog warning that changing the sale set count
	 * means choosing gifts again. "取消" only closes the dialog; "知道了" closes it and finishes
	 * without setResult, so the caller gets RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if(isBackTipFlag){
			AlertDialog.Builder infoBulider = new AlertDialog.Builder(activity);
			View infoView = View.inflate(activity, R.layout.comm_dialog_info2, null);
			infoBulider.setView(infoView);
			infoBulider.setCancelable(true);
			final AlertDialog alertDialog = infoBulider.create();
			alertDialog.show();
			TextView tvContent = (TextView) infoView.findViewById(R.id.tvContent);
			tvContent.setText("若返回上一步对销售品套数进行修改,则需要重新选择赠品");
			TextView btn_ok = (TextView) infoView.findViewById(R.id.btn_ok);
			btn_ok.setText("取消");
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.cancel();
				}
			});
			TextView btn_cancel = (TextView) infoView.findViewById(R.id.btn_cancel);
			btn_cancel.setText("知道了");
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.cancel();
					finish();
				}
			});
		}else {
			super.onBackPressed();
		}

	}
}
