/*
 * Holds one combo-promotion product row as public fields, builds such rows from local database
 * cursors, and prices the combo from its buy list, its gift list and each buy's nested list. The
 * static getData overloads copy columns from the current cursor row and look up unit and parent
 * type names with extra queries. They also derive small-unit prices from ConFactor, while the
 * getListData overloads and getListBasMaterielByArrStr walk a cursor through them and close it.
 * Pricing runs on an instance once comboPromotionBuys and comboPromotionGifts are filled:
 * initComboPromotionPriceAll must run before getComboPromotionTotalPrice reads
 * totalPriceComboPromotion, and initComboPromotionPrice calls it itself.
 * initBasMaterielComboPromotionData then copies IsContainPromotion from a ComboPromotionModel onto
 * each buy line and marks the row as initialised.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.sjdd.ComboPromotionLine;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so every object held in its fields must also be serializable for an
 * instance to be written out whole.
 */
public class BasMaterielComboPromotionData implements Serializable {


	public List<ShopNorm> AttList;
	/**
	 * Whole-unit price: read from the SalePrice column, replaced by PurchPrice when getData runs
	 * with queryType 2, and overwritten with the averaged combo price by
	 * initComboPromotionSalesPrice.
	 */
	public Double PurchPrice;
	public Double SalePrice;
	public Double Volume;
	public Double NetWeight;
	public Double GrossWeight;
	public String MaterIntro;
	public String MaterDetail;
	public String ThumbnailMaterPhotoURL;
	public int istrackbarcode;
	public String BasicUnitID;
	public String SmallestUnitID;
	/**
	 * Small units per whole unit; getData divides prices by it only when it is above zero, and
	 * initComboPromotionSalesPrice splits a small-unit buy line's loc_buy by it.
	 */
	public Double ConFactor;
	public double VATRate;
	/**
	 * Copied from another row by initByOrder together with maxQty and GiftType.
	 */
	public double Total;
	public double TotalAmount;
	public double totalamount;
	public int Comqty;     //下单数量-小单位
	public String SmallesUnitName;
	public String UnitName;

	/**
	 * Set to the same averaged value as SalePrice by initComboPromotionSalesPrice.
	 */
	public double UnitPrice;

	public String PMaterTypeID;

	public int QTY;  //下单数量-大单位
	/**
	 * 下单数量-小单位
	 */
	public int OrderQTY;

	public String PMaterID;

	public String PPMaterID;
	public String UomCode;
	public String BasicUnitName;
	public String SmallestUnitName;
	/**
	 * 1：按单位 2：按小单位
	 */
	public String UnitType;
	/**
	 * 0: 非赋码商品 1:启用赋码 默认:0
	 */
	public int isMgmtBatch = 0;

	/**
	 * 保持期类型
	 */
	public int ShelflifeType;
	public int Shelflife;
	public String ManufacturingDate;
	public String ManuOverDate;
	/**  促销的折扣 **/
	public double discount;
	public double Discount;
	public String Discountpolicy;
	/***  促销的折扣后的金额**/
	public double totalamountDis;
	/**
	 * 数量
	 */
	public int qty;
	// 表示： 0普通商品 1销售可退赠品 2销售不可退赠品
	public int GiftType = 0;
	public double giftAmount;
	public boolean isEditMater = false;
	public boolean isModify = false;
	public boolean isAdd = false;
	public String WareHouseID;
	public int init_buy;//保存的进入初始的数量
	public int IsPLANOrder;//是否计划单生成的订单
	public String planOrderID;
	public String prebillNo; //如果是赠品则为对应的预转订单生的单号,否则为空
	public String prebillID; //如果是赠品则为对应的预转订单生的单号,否则为空
	public String planOrderName;
	public int isSale;
	/**
	 * 00、01：普通商品，非赠品 02、03、04：普通商品，对应赠品
	 */
	public int LineType;
	/**
	 * 00、01：普通商品，非赠品 02、03、04：普通商品，对应赠品
	 */
	public int pLineType;
	public double kc;
	public double xjMoney;
	public double xjAmount;
	/**
	 * 1 when quantities are in small units; getData sets it from the unit column that queryType
	 * selects, and initComboPromotionSalesPrice then splits the quantity into whole and small
	 * parts.
	 */
	public int isSmall;
	public String policyid;
	/**
	 * 搭赠行对应原单行的guid
	 */
	public String OrderLineGUID;
	/**
	 * 搭赠行的父行的GUID
	 */
	public String POrderLineGUID;
	public String OrderLineID;
	/**
	 * 1：这条记录选中，0:反选
	 */
	public int isSelect;
	public String uuid;
	public String remark;
	/**
	 * 1:阶梯价，产生改订单又修改的
	 */
	public boolean isModifyXj = false;
	/**
	 * Whole-unit price for the whole part of small-unit buy lines that have a Pricepolicy or are
	 * modified or edited, and for modified whole-unit lines unless a plan order or order type 103
	 * forces SalePrice.
	 */
	public double mBasPrice;
	/**
	 * Small-unit price used for the remainder only on modified or edited small-unit lines without
	 * a Pricepolicy.
	 */
	public double mSmalPrice;
	public double basDgDiscount;
	public double smalDgDiscount;
	public String mPeriodpromotionid;
	public boolean isHide = false;
	/**
	 * 是否组合促销标记
	 */
	public boolean isProm = false;
	public boolean isCombine = false;
	public String comPMaterID;
	public List<CombineMater> combineList;
	public List<BasMaterielData> packageList; //存放 子商品 本品 包材
	/**
	 * 0:正常交易单项目,1:本品赠送项目,2:他品赠送项目
	 */
	public String Promotionpolicy;
	/**
	 * 搭赠行对应原单行的guid
	 */
	public String orderlineid;
	/**
	 * 商品级的阶梯价，产生改订单又修改的,判断是否有修改过价格
	 */
	public double allDgDiscount;
	/**
	 * 是否有硬瓶框
	 */
	public int hasYpx = 0;
	/**
	 * 是否押瓶,如果是硬瓶箱,标识是否押瓶
	 */
	public int IsZuiJin = 0;
	/**
	 * 箱/瓶换算比 默认为1
	 */
	public int isbottlebox = 1;
	/**
	 * 装瓶/箱数量
	 */
	public int BottleNum;
	/**
	 * 箱数
	 */
	public int BoxNum;
	/**
	 * 瓶数
	 */
	public int StockNum;
	public boolean isOpen = false;
	public String isRecycled;
	public int iscostsharing;
	public int sequence;

	/***硬瓶框的金额***/
	public double ypxAmount;

	/**优惠协议SalePrice***/
	public Double popPrice;
	/**优惠协议filtersalePrice***/
	public Double yhPrice;

	/***硬瓶框的实体类***/
	public List<BasMaterielData> ypxList;
	/**
	 * 业务员进销存 兑酒添加字段
	 */
	public String SalesAttId;//酒的属性ID SalesAttId
	public String SalesAttName;//兑酒属性名称
	public String MaterName;
	public String MaterCode;
	public String MaterID;
	public String Remark;

	public String  MaterTypeID;
	public int EnableAttribute;

	/**
	 * 瓶箱换算属性存储名
	 */
	public List<DriveAttribute> Attributes;
	/**1:为本地数据并且已经初始化品牌属性*/
	public boolean isLocalSalesAtt = false;
	/**首次用属性初始化促销数据时使用本变量*/
	public boolean locInitSubInfo = false;

	/***支持进货销售属性管理查询结果**/
	public List<ShopAttribute> attributes;

	public int SalesCategoryID;//商品所属销售分类;
	public int SalesUnitID;
	public int PurchUnitID;
	public String PinyinCode;//药品通用码拼音码
	public String Pricepolicy;//是否价格控制 1:进价不含税   2:进价含税   3:按取值方案生成价格    4:按税后销价 5:浮动/联动
	public Double SmallPrice;  //小单位的sale_price
	public Double SmallPriceByCg;  //小单位的采购价
	public String perioddetailid;
	public String periodpromotionid;
	/**
	 * Copied from another row by initByOrder; stays 0 otherwise.
	 */
	public int maxQty = 0;

	/**
	 * 业务员进销存 最后是否中断了返利
	 */
	public int mUnfinishedrebateqty;

	// 组合促销
	/**
	 * 组合促销买
	 */
	public List<BasMaterielData> comboPromotionBuys = new ArrayList<BasMaterielData>();
	/**
	 * 组合促销赠品
	 */
	public List<BasMaterielData> comboPromotionGifts = new ArrayList<BasMaterielData>();
	/**
	 * 组合促销买品金额
	 */
	public double totalPriceComboPromotion = 0;
	/**
	 * 组合促销实时价格
	 */
	public double comboPromotionPrice;
	/**
	 * 组合促销所有价格（买+赠品）
	 */
	public double comboPromotionPriceAll;
	/**
	 * 购买数量
	 */
	public int loc_buy;
	/**
	 *此商品，是否存在最近的组合促销信息
	 */
	public int IsLimit;

	/**
	 * 从订单数据复制限量、赠品类型和合计
	 */
	public void initByOrder(BasMaterielComboPromotionData data) {
		// Only these three fields are copied; every other field of this row keeps its current
		// value.
		this.maxQty = data.maxQty;
		this.GiftType = data.GiftType;
		this.Total = data.Total;
	}

	/**
	 * 根据组合促销买品计算单价
	 *
	 * @param orderType
	 */
	public void initComboPromotionSalesPrice(int orderType) {
		// Sums the amount of every buy line and divides by this row's loc_buy, so SalePrice and
		// UnitPrice both become the average price per combo bought.
		BigDecimal totalAmount = new BigDecimal("0.00");
		List<BasMaterielData> materielDatas = comboPromotionBuys;
		for (int i = 0; i < materielDatas.size(); i++) {
			// Starts as the bare quantity; the small-unit branch replaces it and the whole-unit
			// branch multiplies it by the chosen price.
			BigDecimal amount = StrUtil.nullToBigDecimal(materielDatas.get(i).loc_buy);
			BigDecimal zhengjianamount = new BigDecimal("0.00");
			BigDecimal xiaojianamount = new BigDecimal("0.00");
			BasMaterielData data = materielDatas.get(i);
			// Small-unit lines are priced as whole units plus a small-unit remainder; whole-unit
			// lines use one price for the full quantity.
			if (data.isSmall == 1) {
				BigDecimal zhengjian = new BigDecimal("0.00");
				BigDecimal xiaojian = new BigDecimal("0.00");
				// The casts truncate, so 14 small units at ConFactor 6 give 2 whole units and a
				// remainder of 2 small units.
				int zhengjianqty = (int) (data.loc_buy / data.ConFactor);
				int xiaojianqty = (int) (data.loc_buy % data.ConFactor);
				//满足规则的降价
				if (data.Pricepolicy != null && data.Pricepolicy.length() > 0) {
					// With a Pricepolicy the whole part uses mBasPrice and the remainder yhPrice;
					// otherwise modified or edited lines use mBasPrice and mSmalPrice, and the
					// rest use SalePrice and SmallPrice. Example: 2 whole at 60 plus 2 small at
					// 10.5 gives 141.00. The first and last branches pass the products through
					// formatBigDecimal with pattern 0.00; the modified branch does not.
					zhengjianamount = StrUtil.formatBigDecimal((zhengjianqty * data.mBasPrice), "0.00");
					xiaojianamount = StrUtil.formatBigDecimal((xiaojianqty * data.yhPrice), "0.00");
					zhengjian = StrUtil.nullToBigDecimal(data.yhPrice);
				} else if (data.isModify || data.isEditMater) {
					zhengjianamount = StrUtil.nullToBigDecimal(zhengjianqty * data.mBasPrice);
					xiaojianamount = StrUtil.nullToBigDecimal(xiaojianqty * data.mSmalPrice);
					xiaojian = StrUtil.nullToBigDecimal(data.yhPrice);
				} else {
					zhengjianamount = StrUtil.formatBigDecimal((zhengjianqty * data.SalePrice), "0.00");
					xiaojianamount = StrUtil.formatBigDecimal((xiaojianqty * data.SmallPrice), "0.00");
					zhengjian = StrUtil.nullToBigDecimal(data.SmallPrice);
				}
				amount = zhengjianamount.add(xiaojianamount);
				totalAmount = totalAmount.add(amount);//合计所有商品
			} else {
				//满足规则的降价
				BigDecimal price = StrUtil.nullToBigDecimal(data.yhPrice);
				// Whole-unit lines start from yhPrice; a plan-order line or order type 103
				// switches to SalePrice and takes precedence over isModify, which switches to
				// mBasPrice. Example: loc_buy 3 at yhPrice 12.5 adds 37.5 to the total.
				if (data.IsPLANOrder == 1 || orderType == 103)// 计划单，或者选品单不考虑阶梯价
				{
					price = StrUtil.nullToBigDecimal(data.SalePrice);
				} else if (data.isModify) {//如果有阶梯价则取阶梯价，没有阶梯价按正常价格计算
					price = StrUtil.nullToBigDecimal(data.mBasPrice);
				}
				amount = amount.multiply(price);
				totalAmount = totalAmount.add(amount);//合计所有商品
			}
		}
		// Example: buy lines summing to 120 with this row's loc_buy at 4 give SalePrice and
		// UnitPrice of 30; rounding and the handling of a zero loc_buy come from
		// NumUtil.numDivide.
		this.SalePrice = NumUtil.numDivide(totalAmount, StrUtil.nullToBigDecimal(this.loc_buy)).doubleValue();
		this.UnitPrice = NumUtil.numDivide(totalAmount, StrUtil.nullToBigDecimal(this.loc_buy)).doubleValue();
	}


	/**
	 * 组合促销总价（买品+赠品）
	 */
	public double getComboPromotionTotalPrice() {
		// Gift lines are priced per unit by SalePrice, or by SmallPrice when UnitType is "2", with
		// a missing price counted as 0; e.g. SmallPrice 2.5 times loc_buy 4 adds 10. The sum is
		// added to totalPriceComboPromotion, which initComboPromotionPriceAll sets, so without a
		// prior call the buy part is 0 or stale.
		double amount = 0;
		for (int i = 0; i < comboPromotionGifts.size(); i++) {
			BasMaterielData data = comboPromotionGifts.get(i);
			double price = data.SalePrice == null ? 0 : data.SalePrice.doubleValue();
			if ("2".equals(data.UnitType)) {
				price = data.SmallPrice == null ? 0 : data.SmallPrice.doubleValue();
			}
			amount += price * data.loc_buy;
		}
		return totalPriceComboPromotion + amount;
	}

	/**
	 * 该方法，初始化comboPromotionPrice
	 */
	public void initComboPromotionPrice() {
		// Refreshes comboPromotionPriceAll first so the division uses the current lists; example:
		// 150 over loc_buy 3 gives 50 per combo.
		initComboPromotionPriceAll();
		this.comboPromotionPrice = NumUtil.numDivide(StrUtil.nullToBigDecimal(this.comboPromotionPriceAll), StrUtil.nullToBigDecimal(this.loc_buy)).doubleValue();
	}

	/**
	 * 初始化 初始化comboPromotionPriceAll
	 */
	public void initComboPromotionPriceAll() {
		// Buy lines use yhPrice when it is set and SalePrice otherwise, formatted to six decimals
		// before being multiplied by loc_buy.
		double amount = 0;
		for (int i = 0; i < comboPromotionBuys.size(); i++) {
			BasMaterielData data = comboPromotionBuys.get(i);

			double price = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
			amount += price * data.loc_buy;
		}

		//组合促销买-不包含搭赠一单的金额
		this.totalPriceComboPromotion = amount;

		// Gifts are added after the buy sum has been stored, so totalPriceComboPromotion excludes
		// them while comboPromotionPriceAll includes them.
		for (int i = 0; i < comboPromotionGifts.size(); i++) {
			BasMaterielData data = comboPromotionGifts.get(i);
			double price = data.SalePrice == null ? 0 : data.SalePrice.doubleValue();
			if ("2".equals(data.UnitType)) {
				price = data.SmallPrice == null ? 0 : data.SmallPrice.doubleValue();
			}
			amount += price * data.loc_buy;
		}
		//组合促销一单
		double comboPromotionMSalePriceAll = 0;
		for (int i = 0; i < comboPromotionBuys.size(); i++) {
			BasMaterielData data = comboPromotionBuys.get(i);
			double comboPromotionMSalePrice = getComboPromotionMSalePrice(data);
			comboPromotionMSalePriceAll += comboPromotionMSalePrice;
		}
		this.comboPromotionPriceAll = amount + comboPromotionMSalePriceAll;
	}

	/**
	 * Prices the nested lines of one buy line the same way as the buys themselves, yhPrice before
	 * SalePrice at six decimals times loc_buy; the nested list must be non-null because size() is
	 * called on it directly.
	 */
	public double getComboPromotionMSalePrice(BasMaterielData comPromotionData) {
		double comboPromotionMSaleAmount = 0;
		//组合促销一单
		List<BasMaterielData> materielDatas = comPromotionData.comboPromotionMSaleData;
		for (int i = 0; i < materielDatas.size(); i++) {
			BasMaterielData data = materielDatas.get(i);
			double price = data.yhPrice == null ? StrUtil.formatDouble(data.SalePrice, "0.000000") : StrUtil.formatDouble(data.yhPrice, "0.000000");
			comboPromotionMSaleAmount += price * data.loc_buy;
		}
		return comboPromotionMSaleAmount;
	}

	/**
	 * Builds one row per cursor row through getData(cursor, queryType) and closes the cursor
	 * itself, so callers must not use it afterwards; a null or empty cursor yields an empty list.
	 */
	public static List<BasMaterielComboPromotionData> getListData(Cursor mCursor, int queryType) {
		List<BasMaterielComboPromotionData> list = new ArrayList<BasMaterielComboPromotionData>();
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				// The first row is read inside the do block before moveToNext is tested, so the
				// cursor must be positioned here first.
				mCursor.moveToFirst();
				do {
					BasMaterielComboPromotionData data = getData(mCursor, queryType);
					list.add(data);
				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return list;
	}

	/**
	 * Reads the current cursor row without moving the cursor; besides the row's own columns it
	 * runs two Bas_Unit lookups and one Bas_MaterType lookup, so each row costs three extra
	 * queries.
	 */
	public static BasMaterielComboPromotionData getData(Cursor mCursor, int queryType) {
		BasMaterielComboPromotionData data = new BasMaterielComboPromotionData();
		data.MaterID = mCursor.getString(mCursor.getColumnIndex("MaterID"));
		data.MaterCode = mCursor.getString(mCursor.getColumnIndex("MaterCode"));
		data.MaterName = mCursor.getString(mCursor.getColumnIndex("MaterName"));
		data.MaterTypeID = mCursor.getString(mCursor.getColumnIndex("MaterTypeID"));
		data.PMaterTypeID = getPMaterTypeID(data.MaterTypeID);
		data.BasicUnitID = mCursor.getString(mCursor.getColumnIndex("BasicUnitID"));
		data.BasicUnitName = getUnitName(data.BasicUnitID);

		data.SmallestUnitID = mCursor.getString(mCursor.getColumnIndex("SmallestUnitID"));
		data.SmallestUnitName = getUnitName(data.SmallestUnitID);
		data.Remark = mCursor.getString(mCursor.getColumnIndex("Remark"));
		data.ConFactor = mCursor.getDouble(mCursor.getColumnIndex("ConFactor"));
		data.PurchPrice = mCursor.getDouble(mCursor.getColumnIndex("PurchPrice"));
		data.SalePrice = mCursor.getDouble(mCursor.getColumnIndex("SalePrice"));
		data.Volume = mCursor.getDouble(mCursor.getColumnIndex("Volume"));
		data.NetWeight = mCursor.getDouble(mCursor.getColumnIndex("NetWeight"));
		data.GrossWeight = mCursor.getDouble(mCursor.getColumnIndex("GrossWeight"));
		data.MaterIntro = mCursor.getString(mCursor.getColumnIndex("MaterIntro"));
		data.MaterDetail = mCursor.getString(mCursor.getColumnIndex("MaterDetail"));
		data.ThumbnailMaterPhotoURL = mCursor.getString(mCursor.getColumnIndex("ThumbnailMaterPhotoURL"));
		data.istrackbarcode = mCursor.getInt(mCursor.getColumnIndex("istrackbarcode"));
		data.VATRate = mCursor.getDouble(mCursor.getColumnIndex("VATRate"));
		data.BasicUnitName = mCursor.getString(mCursor.getColumnIndex("BasicUnitName"));
		data.SmallestUnitName = mCursor.getString(mCursor.getColumnIndex("SmallestUnitName"));
		data.EnableAttribute = mCursor.getInt(mCursor.getColumnIndex("EnableAttribute"));
		data.isMgmtBatch = mCursor.getInt(mCursor.getColumnIndex("isMgmtBatch"));
		data.ShelflifeType = mCursor.getInt(mCursor.getColumnIndex("ShelflifeType"));
		data.Shelflife = mCursor.getInt(mCursor.getColumnIndex("Shelflife"));

		//数据处理
		int bigUnitID = mCursor.getInt(mCursor.getColumnIndex("SalesUnitID"));
		int smallUnitID = mCursor.getInt(mCursor.getColumnIndex("PurchUnitID"));
		// queryType 1 reads the SalesUnitID column and 2 reads PurchUnitID; a value of 2 there
		// marks the row as small-unit, and any other queryType leaves isSmall at 0.
		if (queryType == 1) {
			data.isSmall = bigUnitID == 2 ? 1 : 0;
		} else if (queryType == 2) {
			data.isSmall = smallUnitID == 2 ? 1 : 0;
		}

		// Prices and ConFactor are formatted with pattern 0.00 before dividing, and each quotient
		// keeps six decimals rounded half up: SalePrice 10 over ConFactor 3 gives 3.333333.
		BigDecimal ljVal1 = StrUtil.formatBigDecimal(data.SalePrice, "0.00");
		BigDecimal ljVal21 = StrUtil.formatBigDecimal(data.PurchPrice, "0.00");
		BigDecimal ljVal3 = StrUtil.formatBigDecimal(data.ConFactor, "0.00");

		// A BigDecimal division by zero throws ArithmeticException, so when ConFactor is zero or
		// below the whole-unit prices are reused as small-unit prices.
		if (data.ConFactor > 0) {
			data.SmallPrice = StrUtil.formatDouble(ljVal1.divide(ljVal3, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
			data.SmallPriceByCg = StrUtil.formatDouble(ljVal21.divide(ljVal3, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

		} else {
			data.SmallPrice = data.SalePrice;
			data.SmallPriceByCg = data.PurchPrice;
		}

		// For queryType 2 the purchase prices replace the sale prices, so later pricing in this
		// class works from purchase cost.
		if (queryType == 2) {
			data.SmallPrice = data.SmallPriceByCg;
			data.SalePrice = data.PurchPrice;
		}

		data.SalesCategoryID = mCursor.getInt(mCursor.getColumnIndex("SalesCategoryID"));
		data.PinyinCode = mCursor.getString(mCursor.getColumnIndex("PinyinCode"));
		return data;
	}

	/**
	 * Same walk and close as the queryType overload, but rows come from getData(cursor), which
	 * never sets isSmall and keeps sale prices.
	 */
	public static List<BasMaterielComboPromotionData> getListData(Cursor mCursor) {
		List<BasMaterielComboPromotionData> list = new ArrayList<BasMaterielComboPromotionData>();
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					BasMaterielComboPromotionData data = getData(mCursor);
					list.add(data);

				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return list;
	}

	/**
	 * Reads the same identity, unit and price columns as the queryType overload but not
	 * isMgmtBatch, ShelflifeType or Shelflife; small-unit prices follow the same ConFactor rule.
	 */
	public static BasMaterielComboPromotionData getData(Cursor mCursor) {
		BasMaterielComboPromotionData data = new BasMaterielComboPromotionData();
		data.MaterID = mCursor.getString(mCursor.getColumnIndex("MaterID"));
		data.MaterCode = mCursor.getString(mCursor.getColumnIndex("MaterCode"));
		data.MaterName = mCursor.getString(mCursor.getColumnIndex("MaterName"));
		data.MaterTypeID = mCursor.getString(mCursor.getColumnIndex("MaterTypeID"));
		data.PMaterTypeID = getPMaterTypeID(data.MaterTypeID);
		data.BasicUnitID = mCursor.getString(mCursor.getColumnIndex("BasicUnitID"));
		data.BasicUnitName = getUnitName(data.BasicUnitID);

		data.SmallestUnitID = mCursor.getString(mCursor.getColumnIndex("SmallestUnitID"));
		data.SmallestUnitName = getUnitName(data.SmallestUnitID);
		data.Remark = mCursor.getString(mCursor.getColumnIndex("Remark"));
		data.ConFactor = mCursor.getDouble(mCursor.getColumnIndex("ConFactor"));
		data.PurchPrice = mCursor.getDouble(mCursor.getColumnIndex("PurchPrice"));
		data.SalePrice = mCursor.getDouble(mCursor.getColumnIndex("SalePrice"));
		data.Volume = mCursor.getDouble(mCursor.getColumnIndex("Volume"));
		data.NetWeight = mCursor.getDouble(mCursor.getColumnIndex("NetWeight"));
		data.GrossWeight = mCursor.getDouble(mCursor.getColumnIndex("GrossWeight"));
		data.MaterIntro = mCursor.getString(mCursor.getColumnIndex("MaterIntro"));
		data.MaterDetail = mCursor.getString(mCursor.getColumnIndex("MaterDetail"));
		data.ThumbnailMaterPhotoURL = mCursor.getString(mCursor.getColumnIndex("ThumbnailMaterPhotoURL"));
		data.istrackbarcode = mCursor.getInt(mCursor.getColumnIndex("istrackbarcode"));
		data.VATRate = mCursor.getDouble(mCursor.getColumnIndex("VATRate"));
		data.BasicUnitName = mCursor.getString(mCursor.getColumnIndex("BasicUnitName"));
		data.SmallestUnitName = mCursor.getString(mCursor.getColumnIndex("SmallestUnitName"));

		BigDecimal ljVal1 = StrUtil.formatBigDecimal(data.SalePrice, "0.00");
		BigDecimal ljVal21 = StrUtil.formatBigDecimal(data.PurchPrice, "0.00");
		BigDecimal ljVal3 = StrUtil.formatBigDecimal(data.ConFactor, "0.00");

		if (data.ConFactor > 0) {
			data.SmallPrice = StrUtil.formatDouble(ljVal1.divide(ljVal3, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
			data.SmallPriceByCg = StrUtil.formatDouble(ljVal21.divide(ljVal3, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
		} else {
			data.SmallPrice = data.SalePrice;
			data.SmallPriceByCg = data.PurchPrice;
		}

		data.EnableAttribute = mCursor.getInt(mCursor.getColumnIndex("EnableAttribute"));
		data.SalesCategoryID = mCursor.getInt(mCursor.getColumnIndex("SalesCategoryID"));
		data.PinyinCode = mCursor.getString(mCursor.getColumnIndex("PinyinCode"));
		return data;
	}

	/**
	 * Same walk and close, using getData(cursor, isBuy) for each row.
	 */
	public static List<BasMaterielComboPromotionData> getListData(Cursor mCursor, boolean isBuy) {
		List<BasMaterielComboPromotionData> list = new ArrayList<BasMaterielComboPromotionData>();
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					BasMaterielComboPromotionData data = getData(mCursor, isBuy);
					list.add(data);

				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		return list;
	}

	/**
	 * Reads the same columns as the queryType overload, including batch and shelf-life fields, but
	 * never sets isSmall and always keeps sale rather than purchase prices.
	 */
	public static BasMaterielComboPromotionData getData(Cursor mCursor, boolean isBuy) {
		BasMaterielComboPromotionData data = new BasMaterielComboPromotionData();
		data.MaterID = mCursor.getString(mCursor.getColumnIndex("MaterID"));
		data.MaterCode = mCursor.getString(mCursor.getColumnIndex("MaterCode"));
		data.MaterName = mCursor.getString(mCursor.getColumnIndex("MaterName"));
		data.MaterTypeID = mCursor.getString(mCursor.getColumnIndex("MaterTypeID"));
		data.PMaterTypeID = getPMaterTypeID(data.MaterTypeID);
		data.BasicUnitID = mCursor.getString(mCursor.getColumnIndex("BasicUnitID"));
		data.BasicUnitName = getUnitName(data.BasicUnitID);

		data.SmallestUnitID = mCursor.getString(mCursor.getColumnIndex("SmallestUnitID"));
		data.SmallestUnitName = getUnitName(data.SmallestUnitID);
		data.Remark = mCursor.getString(mCursor.getColumnIndex("Remark"));
		data.ConFactor = mCursor.getDouble(mCursor.getColumnIndex("ConFactor"));
		data.PurchPrice = mCursor.getDouble(mCursor.getColumnIndex("PurchPrice"));
		data.Volume = mCursor.getDouble(mCursor.getColumnIndex("Volume"));
		data.NetWeight = mCursor.getDouble(mCursor.getColumnIndex("NetWeight"));
		data.GrossWeight = mCursor.getDouble(mCursor.getColumnIndex("GrossWeight"));
		data.MaterIntro = mCursor.getString(mCursor.getColumnIndex("MaterIntro"));
		data.MaterDetail = mCursor.getString(mCursor.getColumnIndex("MaterDetail"));
		data.ThumbnailMaterPhotoURL = mCursor.getString(mCursor.getColumnIndex("ThumbnailMaterPhotoURL"));
		data.istrackbarcode = mCursor.getInt(mCursor.getColumnIndex("istrackbarcode"));
		data.VATRate = mCursor.getDouble(mCursor.getColumnIndex("VATRate"));
		data.SalePrice = mCursor.getDouble(mCursor.getColumnIndex("SalePrice"));
		data.BasicUnitName = mCursor.getString(mCursor.getColumnIndex("BasicUnitName"));
		data.SmallestUnitName = mCursor.getString(mCursor.getColumnIndex("SmallestUnitName"));
		data.EnableAttribute = mCursor.getInt(mCursor.getColumnIndex("EnableAttribute"));
		data.isMgmtBatch = mCursor.getInt(mCursor.getColumnIndex("isMgmtBatch"));
		data.ShelflifeType = mCursor.getInt(mCursor.getColumnIndex("ShelflifeType"));
		data.Shelflife = mCursor.getInt(mCursor.getColumnIndex("Shelflife"));

		BigDecimal ljVal1 = StrUtil.formatBigDecimal(data.SalePrice, "0.00");
		BigDecimal ljVal21 = StrUtil.formatBigDecimal(data.PurchPrice, "0.00");
		BigDecimal ljVal3 = StrUtil.formatBigDecimal(data.ConFactor, "0.00");

		if (data.ConFactor > 0) {
			data.SmallPrice = StrUtil.formatDouble(ljVal1.divide(ljVal3, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
			data.SmallPriceByCg = StrUtil.formatDouble(ljVal21.divide(ljVal3, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
		} else {
			data.SmallPrice = data.SalePrice;
			data.SmallPriceByCg = data.PurchPrice;
		}

		data.SalesCategoryID = mCursor.getInt(mCursor.getColumnIndex("SalesCategoryID"));
		data.PinyinCode = mCursor.getString(mCursor.getColumnIndex("PinyinCode"));
		return data;
	}

	/**
	 * Returns UnitName from the first matching Bas_Unit row, or "" when the cursor is null or has
	 * no rows; the id goes in as a bound parameter.
	 */
	public static String getUnitName(String unitID) {
		String sql = "select UnitName from Bas_Unit where UnitID=?";
		Cursor mCursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(unitID)});
		String unitName = "";
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				unitName = mCursor.getString(mCursor.getColumnIndex("UnitName"));
			}
			mCursor.close();
		}
		return unitName;
	}

	/**
	 * Returns ParentID from the first matching Bas_MaterType row, or "" when the cursor is null or
	 * has no rows.
	 */
	public static String getPMaterTypeID(String materTypeID) {
		String sql = "select ParentID from Bas_MaterType where MaterTypeID=?";
		Cursor mCursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(materTypeID)});
		String pmaterTypeID = "";
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				pmaterTypeID = mCursor.getString(mCursor.getColumnIndex("ParentID"));
			}
			mCursor.close();
		}
		return pmaterTypeID;
	}

	/**
	 * Reads RebateUnitType from the first Bas_Sales_Promotion row matching both ids and returns
	 * "2" when there is none; "2" is the value getComboPromotionTotalPrice treats as small-unit
	 * pricing.
	 */
	public static String getUnitType(String materId, String promotionid) {
		String sql = "select * from Bas_Sales_Promotion where MaterID=? and promotionid=?";
		Cursor mCursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(materId), String.valueOf(promotionid)});
		String UnitType = "2";
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				UnitType = mCursor.getString(mCursor.getColumnIndex("RebateUnitType"));
			}
			mCursor.close();
		}
		return UnitType;
	}

	/**
	 * Turns a comma-separated id list into bound parameters: "'A','B'" becomes ids A and B and the
	 * clause MaterID in (?,?). Rows are built with getData(cursor, queryType), so isSmall and
	 * purchase pricing follow queryType.
	 */
	public static List<BasMaterielComboPromotionData> getListBasMaterielByArrStr(String materStr, int queryType) {
		List<BasMaterielComboPromotionData> list = new ArrayList<BasMaterielComboPromotionData>();
		String[] materIds = splitMaterIds(materStr);
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < materIds.length; i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		String sql = "select * from Bas_Materiel where MaterID in (" + placeholders + ")";
		Cursor mCursor = TrSetData.getDbUser().getRawSql(sql, materIds);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					BasMaterielComboPromotionData data = getData(mCursor, queryType);
					list.add(data);

				} while (mCursor.moveToNext());
			}
			mCursor.close();
		}
		if (mCursor != null && !mCursor.isClosed())
			mCursor.close();
		return list;
	}

	/**
	 * Splits on commas, trims each part, strips one pair of enclosing single quotes and turns
	 * doubled quotes back into one, and drops empty parts: " 'a''b' ,7,," gives a'b and 7. A null
	 * input gives an empty array.
	 */
	private static String[] splitMaterIds(String materStr) {
		List<String> ids = new ArrayList<String>();
		if (materStr != null) {
			for (String part : materStr.split(",")) {
				String id = part.trim();
				if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
					ids.add(id.substring(1, id.length() - 1).replace("''", "'"));
				} else if (id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids.toArray(new String[0]);
	}

	/**
	 * For each row, finds its model through ComboPromotionModel.getComboPromotion by MaterID and
	 * copies IsContainPromotion onto buy lines whose MaterID equals a Table1 line's subMaterID; a
	 * null list or null model makes this do nothing.
	 */
	public static void initBasMaterielComboPromotionData(List<BasMaterielComboPromotionData> datas, ComboPromotionModel model) {
		if (datas != null && model != null) {
			for (BasMaterielComboPromotionData comboPromotion : datas) {
				ComboPromotionModel modelComboPromotion = ComboPromotionModel.getComboPromotion(model, comboPromotion.MaterID);
				for (BasMaterielData mData : comboPromotion.comboPromotionBuys) {
					// Scanning Table1 from the end and breaking on the first hit means the last
					// matching line wins; buy lines with no match keep their current
					// IsContainPromotion.
					for (int i = modelComboPromotion.Table1.size() - 1; i >= 0; i--) {
						ComboPromotionLine comboPromotionLine = modelComboPromotion.Table1.get(i);
						if (StrUtil.nullToStr(mData.MaterID).equals(comboPromotionLine.subMaterID)) {
							mData.IsContainPromotion = comboPromotionLine.IsContainPromotion;
							break;
						}
					}
				}
				// Set even when no buy line matched, marking the row as processed.
				comboPromotion.locInitSubInfo = true;//標識已經初始化數據
			}
		}

	}
}
