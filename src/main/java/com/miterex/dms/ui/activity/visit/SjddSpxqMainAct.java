/*
 * Shows a detail screen for one material passed in the intent, filled from the local database with
 * carousel photos, detail photos, combination members, promotions, price policies and discount
 * rules. onCreate puts the layout into the base activity's centre container and calls initView.
 * initView reads the intent extras and fills the basic fields. It then calls initData, which
 * queries the database and builds the policy sections, and only after that sets the price
 * visibility and builds the carousel from the photo list initData filled. The submit button runs
 * goOrder, which sets the line type and price, writes the quantity into the shared buy map through
 * the static refMaterielBuyNum, and returns that map with the passthrough extras as the activity
 * result.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterialPhotoData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddSpxqMainAct extends BaseActivity2 {
	/**
	 * Read from the "oneData" extra. Its loc_buy, LineType, yhPrice and combineList are changed in
	 * place by this screen, so the changed object is what ends up in the buy map.
	 */
	private BasMaterielData basMaterielData;// 传过来的物资

	/**
	 * Cart map from the "objs" extra, keyed as in refMaterielBuyNum. goOrder updates it and
	 * returns it as the "objs" result extra.
	 */
	protected HashMap<String, BasMaterielData> mBuyData;
	private View root;
	/**
	 * Holds the quantity as text; goOrder parses it back with nullToInt.
	 */
	private TextView tv_spts;// 购买数量

	private View btn_submit;// 底部加入购物车
	private ScrollView scrollView;
	/**
	 * Detail photos (PhotoType=2), stacked in the add layout and also the data source of the inner
	 * adapter.
	 */
	private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas = new ArrayList<BasMaterialPhotoData>();
	/**
	 * Carousel photos (PhotoType=1). After initData it always holds at least one entry, because
	 * the thumbnail is added when the query finds none.
	 */
	private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas2 = new ArrayList<BasMaterialPhotoData>();
	private LinearLayout add;
	private float mLastX;// 记录滑动时的x坐标，以区分上下滑动和左右
	/**
	 * From the "Title" extra, default 0. Zero hides the bottom bar; 1 or 4 versus 2 or 5 choose
	 * the bill type code and the price types used in the queries.
	 */
	private int titleNum;
	/**
	 * Set in initData, true only when the config value is exactly "1".
	 */
	private boolean IsShowPrice;
	private LinearLayout llPromoDetail, llPriceDetail, llDiscountDetail,llCombineDetail,llCombineAdd;
	private List<BaseMaterPromotion> materPromotions;
	private List<BasePricePolicy> pricePolicies;
	private List<BaseSalePromotion> salePromotions;
	private List<BaseDiscountPolicy> discountPolicies;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent and added into linearCenter from BaseActivity2. The base top
		// bar is hidden and the layout's own txtTop is used as the title.
		root = View.inflate(this, R.layout.sjddspxq_main, null);
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);
		initView(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The rest of initView, initData and every add*View method dereference this object, so the
		// "oneData" extra must be present.
		basMaterielData = (BasMaterielData) getIntent().getSerializableExtra(
				"oneData");
		mBuyData = (HashMap<String, BasMaterielData>) getIntent()
				.getSerializableExtra("objs");
		titleNum = getIntent().getIntExtra("Title", 0);
		// Any value other than 1 falls into the small-unit branch below.
		int Unit = getIntent().getIntExtra("Unit", 1);//标识是大单位还是小单位，1为大单位，0为小单位
		RelativeLayout rl_bt = ((RelativeLayout) root
				.findViewById(R.id.m_list_bt));
		// The bottom bar stays hidden when the "Title" extra is absent, because the default is 0.
		if(titleNum == 0){
			rl_bt.setVisibility(View.GONE);
		}
		else
		{ 
			rl_bt.setVisibility(View.VISIBLE);
		}
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.spxq);
		((TextView) root.findViewById(R.id.tv_spname))
				.setText(basMaterielData.MaterName);// 名称
		TextView tv_spprice = ((TextView) root.findViewById(R.id.tv_spprice));// 价格
		TextView tv_spbz = ((TextView) root.findViewById(R.id.tv_spbz));// 单位
		if (Unit == 1) {// 判断是否大单位还是小单位
			tv_spprice.setText(getString(R.string.money_symbol)
					+ StrUtil.formatDoubleStr(basMaterielData.SalePrice,
							"0.00"));// 价格
			tv_spbz.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));// 标准
		} else {
			tv_spprice.setText(getString(R.string.money_symbol)
					+ StrUtil.formatDoubleStr(basMaterielData.SmallPrice,
							"0.00"));// 价格
			tv_spbz.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));// 标准
		}
		((TextView) root.findViewById(R.id.tv_spgg))
				.setText(StrUtil.nullToStr("1x"
						+ StrUtil.formatDouble(basMaterielData.ConFactor, "0")));
		add = ((LinearLayout) root.findViewById(R.id.add));
		scrollView = ((ScrollView) root.findViewById(R.id.scroll));
		tv_spts = ((TextView) root.findViewById(R.id.tv_spts));
		btn_submit = root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goOrder();// 加入订单
			}
		});
		llPromoDetail = (LinearLayout) root
				.findViewById(R.id.llPromoDetail);
		llPriceDetail = (LinearLayout) root
				.findViewById(R.id.llPriceDetail);
		llDiscountDetail = (LinearLayout) root
				.findViewById(R.id.llDiscountDetail);
		llCombineDetail = (LinearLayout) root
				.findViewById(R.id.llCombineDetail);
		llCombineAdd = (LinearLayout) root
				.findViewById(R.id.llCombineAdd);
		// Must run after the views above are found, since initData and the add*View methods fill
		// add and the detail layouts. Must run before the visibility check and the carousel loop,
		// which read IsShowPrice and basMaterialPhotoDatas2 set there.
		initData();
		// IsShowPrice 在 initData 中读取
		if (IsShowPrice)
			tv_spprice.setVisibility(View.VISIBLE);
		else
			tv_spprice.setVisibility(View.INVISIBLE);
		freshBarPrice();// 数量等刷新
		Workspace workspace = (Workspace) root.findViewById(R.id.work);
		final LinearLayout lay = (LinearLayout) root
				.findViewById(R.id.add_circle);// 包围小圆点
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 滑动条图片
		for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
			BasMaterialPhotoData data = basMaterialPhotoDatas2.get(i);

			View view = View.inflate(this, R.layout.sjddspxq_item, null);
			ImageView ll_content = (ImageView) view
					.findViewById(R.id.iv_spImg);
			DMSImg.create().loadImage(this, ll_content, R.drawable.goods,
					DMSImg.getImgUrlPath(), data.PhotoURL);
			workspace.addView(view, params2);

			View view2 = View.inflate(this, R.layout.sjddspxq_item2, null);
			ImageView shuzu1 = (ImageView) view2.findViewById(R.id.iv_spImg);
			if (i == 0) {
				shuzu1.setImageDrawable(getSkinDrawable(R.drawable.circle_bg_topcolor));
			} else {
				shuzu1.setImageDrawable(getSkinDrawable(R.drawable.circle_bg_white));
			}
			lay.addView(view2);
		}
		// n is the page now shown. Every dot is recoloured so that only dot n carries the
		// highlight colour.
		workspace.setOnScroll(new Workspace.OnScroll() {

			@Override
			public void scroll(int n) {
				for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
					ImageView shuzu1 = (ImageView) lay.getChildAt(i)
							.findViewById(R.id.iv_spImg);
					if (i == n) {
						shuzu1.setImageDrawable(getSkinDrawable(R.drawable.circle_bg_topcolor));
					} else {
						shuzu1.setImageDrawable(getSkinDrawable(R.drawable.circle_bg_white));
					}
				}
			}
		});
		// 上下滑动和轮播图的左右滑动兼容
		workspace.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Stores the start x of the gesture, to compare against on each move.
					mLastX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float x = ev.getX();
					// Example: DOWN at x=100, then MOVE to x=170 gives 70 > 60, so the ScrollView
					// is told not to intercept and the carousel keeps the horizontal swipe.
					// Smaller horizontal moves leave the ScrollView free to scroll vertically.
					if ((Math.abs(x - mLastX) > 60)) {
						// 若x坐标变化 >60,则是左右滑动
						scrollView.requestDisallowInterceptTouchEvent(true);// 父scrollView不消耗事件
					}
					break;
				case MotionEvent.ACTION_UP:
					// Restores interception on release, so the next gesture starts with the
					// ScrollView able to scroll again.
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Returning false lets the Workspace's own touch handling still run after this
				// listener.
				return false;
			}
		});
	}

	@Override
	public void initData() {// 商品详情数据
		// Reset to an empty list here; none of the add*View methods fill it.
		salePromotions = new ArrayList<BaseSalePromotion>();
		// Combination members are shown only for sales category 71, the same category goOrder maps
		// to the combination line type 17.
		if(basMaterielData.SalesCategoryID == 71){
			addCombineView();
		}
		addPromView();
		addPriceView();
		addDiscountView();
		DBUtil dbUser = TrSetData.getDbUser();
		final String showPrice = ConfigData.getConfigValue("IsShowPrice");
		// Any config value other than "1", including null, hides the price.
		IsShowPrice = "1".equals(showPrice) ? true : false;// 是否显示价格
		// The material ID is bound as a parameter, and rows come back in Sequence order, which
		// sets the order of the stacked detail images.
		Cursor sql = dbUser
				.getRawSql(
						"select * from Bas_Material_Photo where MaterID="
								+ " ? and PhotoType=2 order by Sequence",
						new String[] { basMaterielData.MaterID });
		// Both photo lists are cleared before refilling, so a second call does not duplicate
		// entries.
		basMaterialPhotoDatas.clear();
		basMaterialPhotoDatas.addAll(BasMaterialPhotoData.getListData(sql));
		basMaterialPhotoDatas2.clear();
		Cursor c = dbUser
				.getRawSql(
						"select * from Bas_Material_Photo where MaterID="
								+ " ? and PhotoType=1 order by Sequence",
						new String[] { basMaterielData.MaterID });// 轮播图
		basMaterialPhotoDatas2.addAll(BasMaterialPhotoData.getListData(c));
		if (basMaterialPhotoDatas2.size() == 0) {// 如若无轮播图，则用缩略图代替
			BasMaterialPhotoData data = new BasMaterialPhotoData();
			data.PhotoURL = basMaterielData.ThumbnailMaterPhotoURL;
			basMaterialPhotoDatas2.add(data);
		}
		// Old image views are removed first. One view per detail photo is then added, loaded with
		// the tupian placeholder and the fit variant of the loader.
		add.removeAllViews();
		for (int i = 0; i < basMaterialPhotoDatas.size(); i++) {
			BasMaterialPhotoData data = basMaterialPhotoDatas.get(i);

			View view = View.inflate(this,
					R.layout.sjddspxq_item_content_img, null);
			ImageView ll_content = (ImageView) view
					.findViewById(R.id.item_menu_content_img);
			add.addView(view);
			DMSImg.create().loadImageFit(this, ll_content, R.drawable.tupian,
					DMSImg.getImgUrlPath(), data.PhotoURL);
		}
	}
	/**
	 * 添加组合
	 */
	private void addCombineView(){
		// Rows of Bas_Materiel_combine for this material become basMaterielData.combineList, so
		// the member list travels with the material into the buy map. Each member gets a row with
		// its name, combination price, combination quantity, its own unit (unittype 1 selects the
		// basic unit, otherwise the smallest unit) and the parent material's basic unit.
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor comCursor = dbUser.getRawSql("select * from Bas_Materiel_combine where MaterID=?",
				new String[] { String.valueOf(basMaterielData.MaterID) });
		basMaterielData.combineList = CombineMater.getListData(comCursor);
		if (basMaterielData.combineList != null
				&& basMaterielData.combineList.size() > 0) {
			llCombineDetail.setVisibility(View.VISIBLE);
			for (int c = 0; c < basMaterielData.combineList.size(); c++) {
				CombineMater combineMater = basMaterielData.combineList.get(c);
				View com = View.inflate(this, R.layout.combine_list_item, null);
				TextView tvLabel = (TextView) com.findViewById(R.id.tvMaterLabel);
				if (combineMater.SalesCategoryID == 12) {// 促销品标志
					tvLabel.setVisibility(View.VISIBLE);
				} else {
					tvLabel.setVisibility(View.GONE);
				}
				TextView tvName = (TextView) com
						.findViewById(R.id.tvMaterName);
				tvName.setText(StrUtil.nullToStr(combineMater.MaterName));
				TextView tvPrice = (TextView) com
						.findViewById(R.id.tvMaterPrice);
				// Uses a literal ¥ rather than the money_symbol resource used for the main price.
				tvPrice.setText("¥"
						+ StrUtil.formatDoubleStr(combineMater.combprice,
								"0.00"));
				TextView tvNum = (TextView) com.findViewById(R.id.tvMaterNum);
				tvNum.setText(StrUtil.nullToStr(combineMater.combqty));
				TextView tvUnit = (TextView) com
						.findViewById(R.id.tvMaterUnit);
				tvUnit.setText(StrUtil
						.nullToStr(combineMater.unittype == 1 ? combineMater.BasicUnitName
								: combineMater.SmallestUnitName));
				TextView tvComUnit = (TextView) com
						.findViewById(R.id.tvComMaterUnit);
				tvComUnit.setText(StrUtil
						.nullToStr(basMaterielData.BasicUnitName));
				llCombineAdd.addView(com);
			}
		}
	}

	/**
	 * 添加促销
	 */
	private void addPromView() {
		// CustomerID comes from the intent. A missing extra reaches String.valueOf as null and is
		// bound as the text "null".
		DBUtil dbUser = TrSetData.getDbUser();
		String sql = "select * from Bas_Customer_Mater_Promotion where CustomerID=?"
				+ " and MaterID=?";
		Cursor cursor = dbUser.getRawSql(sql, new String[] {
				String.valueOf(getIntent().getStringExtra("CustomerID")),
				String.valueOf(basMaterielData.MaterID) });
		materPromotions = BaseMaterPromotion.getListData(cursor);
		if (materPromotions != null && materPromotions.size() > 0) {
			llPromoDetail.setVisibility(View.VISIBLE);
			for (int i = 0; i < materPromotions.size(); i++) {
				final BaseMaterPromotion promotion = materPromotions.get(i);
				// Each promotion triggers three separate lookups of the same Bas_Sales_Promotion
				// row: a summary, the quantity range and the date range.
				promotion.info = getPromInfo(promotion.promotionid, promotion.sequence);
				promotion.info1 = getPromInfo1(promotion.promotionid, promotion.sequence);
				promotion.info2 = getPromInfo2(promotion.promotionid, promotion.sequence);
				View promView = View.inflate(SjddSpxqMainAct.this,
						R.layout.discount_item, null);
				final TextView tvIcon = (TextView) promView
						.findViewById(R.id.tvIcon);
				tvIcon.setText("满送");
				final TextView tvContent = (TextView) promView
						.findViewById(R.id.tvContent);
				tvContent.setText(promotion.info);
				final TextView tvContent1 = (TextView) promView
						.findViewById(R.id.tvContent1);
				tvContent1.setText(promotion.info1);
				final TextView tvContent2 = (TextView) promView
						.findViewById(R.id.tvContent2);
				tvContent2.setText(promotion.info2);
				final ImageView ivOpen = (ImageView) promView
						.findViewById(R.id.ivOpen);
				// ivOpen's tag points at the row view, and the row's tag, set below when the row
				// is added, points at the promotion. The click handler follows both links to read
				// and flip isOpen.
				ivOpen.setTag(promView);
				ivOpen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LinearLayout parent = (LinearLayout) v.getTag();
						BaseMaterPromotion p = (BaseMaterPromotion) parent
								.getTag();
						// The summary line stays visible in both states; only the range and date
						// lines toggle, and the arrow icon follows the state.
						if (!p.isOpen) {
							tvContent.setVisibility(View.VISIBLE);
							tvContent1.setVisibility(View.VISIBLE);
							tvContent2.setVisibility(View.VISIBLE);
							p.isOpen = true;
							ivOpen.setImageResource(R.drawable.arrow_up1);
						} else {
							tvContent.setVisibility(View.VISIBLE);
							tvContent1.setVisibility(View.GONE);
							tvContent2.setVisibility(View.GONE);
							p.isOpen = false;
							ivOpen.setImageResource(R.drawable.arrow_down1);
						}
					}
				});
				// The initial expanded or collapsed state comes from the promotion's isOpen flag.
				if (!promotion.isOpen) {
					tvContent.setVisibility(View.VISIBLE);
					tvContent1.setVisibility(View.GONE);
					tvContent2.setVisibility(View.GONE);
				}
				else{
					tvContent.setVisibility(View.VISIBLE);
					tvContent1.setVisibility(View.VISIBLE);
					tvContent2.setVisibility(View.VISIBLE);
				}

				// A null or empty summary, meaning no matching promotion or material row, drops
				// the row entirely. The row's tag is set only for rows that are shown.
				if (promotion.info != null && promotion.info.length() > 0) {
					llPromoDetail.addView(promView);
					promView.setTag(promotion);
				}
			}
		}
	}

	/**
	 * 获取促销信息
	 */
	private String getPromInfo(String promotionid, int sequence) {

		// info stays null unless both the promotion row and its material row are found. Callers
		// treat null as "do not show".
		String info = null, benefitname = "", unit, prounit, benefittype;
		DBUtil dbUser = TrSetData.getDbUser();
		String sql = "select * from Bas_Sales_Promotion where billtype_code=?"
				+ " and promotionid=? and sequence=?";
		String type = "";
		// 订单类型（销售单、退货单或交换单）
		if (titleNum == 1 || titleNum == 4) {
			type = "51";
			benefitname = "送";
		} else if (titleNum == 2 || titleNum == 5) {
			type = "53";
			benefitname = "退";
		}
		Cursor cursor = dbUser.getRawSql(sql, new String[] { type,
				String.valueOf(promotionid), String.valueOf(sequence) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first matching row is used.
				BaseSalePromotion item = BaseSalePromotion.getData(cursor);
				if (item != null) {
					// This is the material named in the promotion row (item.MaterID), not the
					// displayed one. Its name and units describe what is given.
					Cursor cursor1 = dbUser
							.getRawSql(
									"select * from Bas_Materiel where MaterID=?",
									new String[] { String.valueOf(item.MaterID) });
					if (cursor1 != null) {
						if (cursor1.getCount() > 0) {
							cursor1.moveToFirst();
							BasMaterielData materiel1 = BasMaterielData
									.getData(cursor1);
							if (materiel1 != null) {
								// The threshold unit comes from the displayed material, chosen by
								// UnitType. The gift unit comes from the promotion's material,
								// chosen by RebateUnitType.
								if (item.UnitType == 1)
									unit = basMaterielData.BasicUnitName;
								else
									unit = basMaterielData.SmallestUnitName;
								if (item.RebateUnitType == 1)
									prounit = materiel1.BasicUnitName;
								else
									prounit = materiel1.SmallestUnitName;
								// promotiontype 1 is a quantity threshold in the chosen unit, 2 is
								// a money threshold prefixed with ¥, and any other type gives an
								// empty threshold.
								if (item.promotiontype == 1)
									benefittype = item.Amount + unit;
								else if (item.promotiontype == 2)
									benefittype = "¥" + item.Amount;
								else
									benefittype = "";
								// The text reads 满, then the threshold, then the verb, then the
								// gift material's name, a space, Rebateqty and the gift unit.
								info = "满" + benefittype + benefitname
										+ materiel1.MaterName + " "
										+ item.Rebateqty + prounit;
								// A second line with the minimum unit price is appended only when
								// minsalesprice is positive, quoted per basic unit of the gift
								// material.
								if (item.minsalesprice > 0)
									info = info
											+ "\n最低购买单价：¥"
											+ item.minsalesprice + "/"
											+ materiel1.BasicUnitName;
							}
						}
						cursor1.close();
					}
				}
			}
			cursor.close();
		}
		return info;
	}
	/**
	 * Repeats getPromInfo's lookups and unit choice. It builds the range text: minRebateqty plus
	 * the threshold unit plus 起 and the verb, then 最多, the verb, maxRebateqty and the gift unit,
	 * ending with a semicolon. Returns null when either row is missing.
	 */
	private String getPromInfo1(String promotionid, int sequence) {

		String info = null, benefitname = "";
		DBUtil dbUser = TrSetData.getDbUser();
		String sql = "select * from Bas_Sales_Promotion where billtype_code=?"
				+ " and promotionid=? and sequence=?";
		String type = "";
		// 订单类型（销售单、退货单或交换单）
		if (titleNum == 1 || titleNum == 4) {
			type = "51";
			benefitname = "送";
		} else if (titleNum == 2 || titleNum == 5) {
			type = "53";
			benefitname = "退";
		}
		Cursor cursor = dbUser.getRawSql(sql, new String[] { type,
				String.valueOf(promotionid), String.valueOf(sequence) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				BaseSalePromotion item = BaseSalePromotion.getData(cursor);
				if (item != null) {
					Cursor cursor1 = dbUser
							.getRawSql(
									"select * from Bas_Materiel where MaterID=?",
									new String[] { String.valueOf(item.MaterID) });
					if (cursor1 != null) {
						if (cursor1.getCount() > 0) {
							cursor1.moveToFirst();
							BasMaterielData materiel1 = BasMaterielData
									.getData(cursor1);
							if (materiel1 != null) {
								String benefituom;
								if (item.UnitType == 1)
									benefituom = basMaterielData.BasicUnitName;
								else
									benefituom = basMaterielData.SmallestUnitName;
								String promotionuom;
								if (item.RebateUnitType == 1)
									promotionuom = materiel1.BasicUnitName;
								else
									promotionuom = materiel1.SmallestUnitName;
								info = item.minRebateqty + benefituom + "起"
										+ benefitname + "," + "最多"
										+ benefitname + item.maxRebateqty
										+ promotionuom + ";";
							}
						}
						cursor1.close();
					}
				}
			}
			cursor.close();
		}
		return info;
	}
	/**
	 * Reads only the promotion row, not the material. It returns the start and end dates joined by
	 * 至, each passed through nullToStr, or null when no row matches.
	 */
	private String getPromInfo2(String promotionid, int sequence) {

		String info = null;
		DBUtil dbUser = TrSetData.getDbUser();
		String sql = "select * from Bas_Sales_Promotion where billtype_code=?"
				+ " and promotionid=? and sequence=?";
		String type = "";
		// 订单类型（销售单、退货单或交换单）
		if (titleNum == 1 || titleNum == 4) {
			type = "51";
		} else if (titleNum == 2 || titleNum == 5) {
			type = "53";
		}
		Cursor cursor = dbUser.getRawSql(sql, new String[] { type,
				String.valueOf(promotionid), String.valueOf(sequence) });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				BaseSalePromotion item = BaseSalePromotion.getData(cursor);
				if (item != null) {
					info = "活动时间：" + StrUtil.nullToStr(item.Startdate) + "至"
							+ StrUtil.nullToStr(item.enddate);
				}
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * 添加满减
	 */
	private void addDiscountView() {
		// Discount rules come from pr_GetSalesDiscountForCustMater_App, filtered by customer and
		// material. Each rule gets one row whose expand arrow is hidden, because the content is a
		// single line.
		DBUtil dbUser = TrSetData.getDbUser();
		String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=?"
				+ " and MaterID=?";
		Cursor cursor = dbUser.getRawSql(sql, new String[] {
				String.valueOf(getIntent().getStringExtra("CustomerID")),
				String.valueOf(basMaterielData.MaterID) });
		discountPolicies = BaseDiscountPolicy.getListData(cursor);
		if (discountPolicies != null && discountPolicies.size() > 0) {
			llDiscountDetail.setVisibility(View.VISIBLE);
			for (int i = 0; i < discountPolicies.size(); i++) {
				BaseDiscountPolicy dis = discountPolicies.get(i);
				View promView = View.inflate(SjddSpxqMainAct.this,
						R.layout.discount_item, null);
				final TextView tvIcon = (TextView) promView
						.findViewById(R.id.tvIcon);
				tvIcon.setText("满减");
				final TextView tvContent = (TextView) promView
						.findViewById(R.id.tvContent);
				ImageView ivOpen = (ImageView) promView
						.findViewById(R.id.ivOpen);
				ivOpen.setVisibility(View.GONE);
				String content = null;
				// discounttype 1 is a quantity threshold in the material's unit, and 2 is a money
				// threshold in 元. Any other type leaves content null, which goes through nullToStr
				// before display.
				if (dis.discounttype == 1) {
					content = "满件送：满" + dis.Amount;
					if (dis.UnitType == 1)
						content += basMaterielData.BasicUnitName;
					else
						content += basMaterielData.SmallestUnitName;
					// rebatemode 3 is a per-unit reduction in 元, 1 is a percentage discount on the
					// line total, and any other mode is a fixed reduction of the line total.
					if (dis.rebatemode == 3) {
						content += ",每";
						if (dis.UnitType == 1)
							content += basMaterielData.BasicUnitName;
						else
							content += basMaterielData.SmallestUnitName;
						content += "减" + dis.rebatevalue + "元";
					} else if (dis.rebatemode == 1) {
						content += "该商品总价折扣" + dis.rebatevalue + "%";
					} else {
						content += "该商品总价减" + dis.rebatevalue + "元";
					}
				} else if (dis.discounttype == 2) {
					content = "满额送：满" + dis.Amount + "元";
					if (dis.rebatemode == 3) {
						content += ",每";
						// In the money-threshold branch the per-unit reduction still names the
						// displayed material's unit, chosen by UnitType.
						if (dis.UnitType == 1)
							content += basMaterielData.BasicUnitName;
						else
							content += basMaterielData.SmallestUnitName;
						content += "减" + dis.rebatevalue + "元";
					} else if (dis.rebatemode == 1) {
						content += "该商品总价折扣" + dis.rebatevalue + "%";
					} else {
						content += "该商品总价减" + dis.rebatevalue + "元";
					}
				}
				tvContent.setText(StrUtil.nullToStr(content));
				llDiscountDetail.addView(promView);
			}
		}
	}

	/**
	 * 添加价格政策
	 */
	private void addPriceView() {
		// Four price-policy queries are made in priority order: this customer (custobjecttype 3),
		// the customer's groups through Down_bas_custgroup (2), the customer type from the
		// CustTypeID extra (1), and all customers (0).
		DBUtil dbUser = TrSetData.getDbUser();
		String cid = getIntent().getStringExtra("CustomerID");
		String custTypeId = getIntent().getStringExtra("CustTypeID");
		Cursor cursor0 = dbUser
				.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
								+ " and MaterID=?"
								+ " and pricetype in("
								+ (titleNum == 1 || titleNum == 4 ? "1,0"
										: "2,0") + ")",
						new String[] { String.valueOf(cid),
								String.valueOf(basMaterielData.MaterID) });
		Cursor cursor1 = dbUser
				.getRawSql(
						"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b "
								+ "on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
								+ " and a.MaterID=?"
								+ " and pricetype in("
								+ (titleNum == 1 || titleNum == 4 ? "1,0"
										: "2,0") + ")",
						new String[] { String.valueOf(cid),
								String.valueOf(basMaterielData.MaterID) });
		Cursor cursor2 = dbUser
				.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
								+ " and MaterID=?"
								+ " and pricetype in("
								+ (titleNum == 1 || titleNum == 4 ? "1,0"
										: "2,0") + ")",
						new String[] { String.valueOf(custTypeId),
								String.valueOf(basMaterielData.MaterID) });
		Cursor cursor3 = dbUser
				.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?"
								+ " and pricetype in("
								+ (titleNum == 1 || titleNum == 4 ? "1,0"
										: "2,0") + ")",
						new String[] { String.valueOf(basMaterielData.MaterID) });
		// The first level with any rows wins. Example: no customer rows but some group rows means
		// the group policies are shown, even if type-level or global rows also exist.
		if (cursor0 != null && cursor0.getCount() > 0) {
			pricePolicies = BasePricePolicy.getListData(cursor0);
			cursor0.close();
		} else if (cursor1 != null && cursor1.getCount() > 0) {
			pricePolicies = BasePricePolicy.getListData(cursor1);
			cursor1.close();
		} else if (cursor2 != null && cursor2.getCount() > 0) {
			pricePolicies = BasePricePolicy.getListData(cursor2);
			cursor2.close();
		} else if (cursor3 != null && cursor3.getCount() > 0) {
			pricePolicies = BasePricePolicy.getListData(cursor3);
			cursor3.close();
		}
		// Closes every cursor the chain above did not consume. The isClosed checks skip the one
		// already closed.
		if (cursor3 != null && !cursor3.isClosed())
			cursor3.close();
		if (cursor2 != null && !cursor2.isClosed())
			cursor2.close();
		if (cursor1 != null && !cursor1.isClosed())
			cursor1.close();
		if (cursor0 != null && !cursor0.isClosed())
			cursor0.close();
		// When no level has rows, pricePolicies keeps its earlier value, null on the first call,
		// and the section stays hidden.
		if (pricePolicies != null && pricePolicies.size() > 0) {
			llPriceDetail.setVisibility(View.VISIBLE);
			for (int i = 0; i < pricePolicies.size(); i++) {
				BasePricePolicy pri = pricePolicies.get(i);
				View promView = View.inflate(SjddSpxqMainAct.this,
						R.layout.discount_item, null);
				final TextView tvIcon = (TextView) promView
						.findViewById(R.id.tvIcon);
				tvIcon.setText("满减");
				final TextView tvContent = (TextView) promView
						.findViewById(R.id.tvContent);
				ImageView ivOpen = (ImageView) promView
						.findViewById(R.id.ivOpen);
				ivOpen.setVisibility(View.GONE);
				// Each row shows the quantity threshold MaxAmount and two unit prices:
				// MaxsendPrice for delivery and MaxselfPrice for self pickup.
				String content = "满" + pri.MaxAmount + "件，"
						+ "享优惠单价：¥" + pri.MaxsendPrice
						+ "/件(配送)，" + "¥" + pri.MaxselfPrice
						+ "/件(自提)";
				tvContent.setText(content);
				llPriceDetail.addView(promView);
			}
		}
	}

	// 加入购物车
	private void goOrder() {
		// The quantity comes from the text shown in tv_spts, which freshBarPrice set.
		int num = StrUtil.nullToInt(tv_spts.getText().toString());
		// LineType is part of the buy-map key, so it must be set before refMaterielBuyNum runs.
		// Categories not listed here keep whatever LineType the object already had.
		if (basMaterielData.SalesCategoryID == 11
				|| basMaterielData.SalesCategoryID == 22)
			basMaterielData.LineType = 11;// 普通商品
		else if (basMaterielData.SalesCategoryID == 21)
			basMaterielData.LineType = 58;// 赠品
		else if (basMaterielData.SalesCategoryID == 31)
			basMaterielData.LineType = 158;// 贴补
		//组合品
		else if (basMaterielData.SalesCategoryID == 71)
			basMaterielData.LineType = 17;
		// isSmall equal to 1 selects the small-unit price; any other value selects the sale price.
		basMaterielData.yhPrice = basMaterielData.isSmall==1?basMaterielData.SmallPrice:basMaterielData.SalePrice;
		// isAdd is false, so the cart quantity is overwritten with the shown count rather than
		// added to it.
		refMaterielBuyNum(mBuyData, basMaterielData, num, false);
		// 传BuyData过去
		Intent intent = new Intent();
		intent.putExtra("objs", mBuyData);
		// The remaining extras are copied from the launching intent unchanged, so the caller gets
		// back the state it passed in.
		intent.putExtra("addData", getIntent().getSerializableExtra("addData"));// 传AddData过去
		intent.putExtra("planOrderId", getIntent().getStringExtra("planOrderId"));
		intent.putExtra("isCommit", getIntent().getBooleanExtra("isCommit", false));
		intent.putExtra("allData", getIntent().getSerializableExtra("allData"));
		// A fresh Intent carries only the copied extras as the result.
		Intent data = new Intent();
		data.putExtras(intent);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The key is MaterID, then LineType, then periodpromotionid and perioddetailid, with nulls
	 * turned into text by nullToStr. An existing entry under that key is updated; otherwise the
	 * passed object becomes the entry. Example: an existing loc_buy of 3 with isAdd true and count
	 * -5 gives -2, which is clamped to 0.
	 */
	public static void refMaterielBuyNum(
			HashMap<String, BasMaterielData> mBuyData,
			BasMaterielData clickBM, int count, boolean isAdd) {
		BasMaterielData bmd = mBuyData.get(clickBM.MaterID + clickBM.LineType+ StrUtil.nullToStr(clickBM.periodpromotionid)+ StrUtil.nullToStr(clickBM.perioddetailid));
		if (bmd == null) {
			bmd = clickBM;
		}
		if (isAdd) {
			bmd.loc_buy = StrUtil.nullToInt(bmd.loc_buy) + count;
		} else {
			bmd.loc_buy = count;
		}
		// At zero or below the quantity is clamped to 0. The entry is removed only when
		// IsPLANOrder is 0; plan-order entries stay in the map with quantity 0. A positive result
		// is stored under the key, replacing any earlier object there.
		if (bmd.loc_buy <= 0) {
			bmd.loc_buy = 0;
			if (bmd.IsPLANOrder == 0)
				mBuyData.remove(clickBM.MaterID + clickBM.LineType+ StrUtil.nullToStr(clickBM.periodpromotionid)+ StrUtil.nullToStr(clickBM.perioddetailid));
		} else
			mBuyData.put(clickBM.MaterID + clickBM.LineType+ StrUtil.nullToStr(clickBM.periodpromotionid)+ StrUtil.nullToStr(clickBM.perioddetailid), bmd);
	}

	/**
	 * A loc_buy of 0 is raised to 1, both on the material and in the text, so submitting without
	 * another change adds one unit.
	 */
	private void freshBarPrice() {
		if (basMaterielData.loc_buy == 0) {
			basMaterielData.loc_buy = 1;
			int num = 1;
			tv_spts.setText("" + num);
		} else
			tv_spts.setText("" + basMaterielData.loc_buy);
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over basMaterialPhotoDatas that shows each detail photo with the goods placeholder
	 * and reports item clicks and long clicks to the listener set through setOnItemClickListener.
	 */
	public class RecyclerViewContentAdapter extends
			RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
		private LayoutInflater mLayoutInflater;
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(
				OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
			this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
		}

		public class ContentViewHolder extends RecyclerView.ViewHolder {
			public ImageView mImageView;

			public ContentViewHolder(View itemView) {
				super(itemView);
				mImageView = (ImageView) itemView
						.findViewById(R.id.item_menu_content_img);
			}
		}

		public RecyclerViewContentAdapter(Context context) {
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public ContentViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View v = mLayoutInflater.inflate(
					R.layout.sjddspxq_item_content_img, parent, false);
			ContentViewHolder mContentViewHolder = new ContentViewHolder(v);
			return mContentViewHolder;
		}

		@Override
		public void onBindViewHolder(final ContentViewHolder holder,
				final int position) {
			// Reads the activity's list directly, so the items and getItemCount follow whatever
			// initData last loaded.
			BasMaterialPhotoData data = basMaterialPhotoDatas.get(position);
			DMSImg.create().loadImage(SjddSpxqMainAct.this, holder.mImageView,
					R.drawable.goods, DMSImg.getImgUrlPath(), data.PhotoURL);
			setOnListtener(holder);
		}

		/**
		 * Click handlers are attached only if a listener was set before binding. The position is
		 * read at click time through getLayoutPosition.
		 */
		protected void setOnListtener(final RecyclerView.ViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener
								.onItemClick(holder.itemView, pos);
					}
				});
				holder.itemView
						.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								int pos = holder.getLayoutPosition();
								mOnRecyclerViewItemClickListener
										.onItemLongClick(holder.itemView, pos);
								// Returning true consumes the long press, so no plain click is
								// reported after it.
								return true;
							}
						});
			}
		}

		@Override
		public int getItemCount() {
			return basMaterialPhotoDatas.size();
		}

	}

}
