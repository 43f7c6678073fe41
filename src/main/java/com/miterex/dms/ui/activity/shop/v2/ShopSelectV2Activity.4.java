package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.qtck.PrebillHeader;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods selection screen. Picked goods live in spList, dgList, zkList, prebillList and
 * comboPromotionList, and each refMaterielBuyNum variant keeps its list holding only entries with
 * a positive quantity.
 */
public class ShopSelectV2Activity extends HzBaseActivity {

	private Map<String, String> basConfigMap;
	private List<BasMaterTypeData> mListClassData;
	/** 大类选择脚标 */
	private int SELECTPOSITION_SUBCLASS = 0;
	private int isZt = 2;
	/** 是否点仓 或 多选订单  true dg false zk */
	private boolean isDg = true; 
	private int isJj;
	private int txtTopMoudle;
	private CommonAdapter topAdapt;
	/** 是否需要提交订单 */
	private boolean isCommit = false;
	private int isUseDisc;
	private CommonAdapter dgAdapt;//点仓表适配器
	public int txtTop = 1;
	private List<DgOrderHeader> mDgList = new ArrayList<>();//点仓头表集合
	private List<DgOrderHeader> mZkList = new ArrayList<>();//多选头表集合
	private List<DgOrderHeader> mDgZkList = new ArrayList<>();//点仓  多选  转换头表集合
	private List<BasMaterielData> spList = new ArrayList<>();//一级分类选择的集合
	private List<BasMaterielData> mSaleData = new ArrayList<>();
	private List<BasMaterielData> addData = new ArrayList<>();
	private List<DgOrderLine> dgList = new ArrayList<>();//点仓线表集合
	private List<DgOrderLine> zkList = new ArrayList<>();//多选线表集合
	private CommonAdapter prebillAdapt;//赠品兑换
	private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();//赠品兑换
	private List<PrebillLine> prebillList = new ArrayList<>();//赠品兑换
	private List<PrebillHeader> mPrebillShowList = new ArrayList<>();//赠品兑换
	
	private CommonAdapter comboPromotionAdapt;//组合促销
	private List<BasMaterielComboPromotionData> mComboPromotionHeadList = new ArrayList<>();//组合促销列表
	private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();//组合促销列表
	private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();//组合促销展示列表

	private List<BasMaterielData> recycleData = new ArrayList<>();//回收明细数据
	private List<BasMaterielData> capData = new ArrayList<>();//瓶盖数据
	
	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();//条码集合

	private ShopOrderSubmitActCache shopOrderSubmitActCache;//购物车提交页数据集
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择商品");
	}
	
	/** 展示总价 */
	private void freshDgPrice(ViewHolder holder) {
		double money = 0d;
		double yhPrice = 0d;
		if (isDg) {
			for (DgOrderLine dgOrderLine : dgList) {
				// Only selected lines with a positive quantity count. For example, UnitPrice 12.5
				// × 4 = 50 with allDgDiscount 6 shows a total of 44.00.
				if (dgOrderLine.isSelect == 1 && dgOrderLine.loc_buy > 0) {
					money += dgOrderLine.UnitPrice * dgOrderLine.loc_buy;
					yhPrice += dgOrderLine.allDgDiscount;
				}
			}
		} else {
			for (DgOrderLine dgOrderLine : zkList) {
				if (dgOrderLine.isSelect == 1 && dgOrderLine.loc_buy > 0) {
					money += dgOrderLine.UnitPrice * dgOrderLine.loc_buy;
					yhPrice += dgOrderLine.allDgDiscount;
				}
			}
		}
		// With no holder the sums are computed but nothing is shown.
		if (holder != null) {//总价
			holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(money, "#,##0.00"));
			holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(yhPrice, "#,##0.00"));
			holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(money - yhPrice, "#,##0.00"));
		}
	}

	/**
	 * 调整销售数量
	 */
	public void refMaterielBuyNum(DgOrderLine bas, int num, boolean isPlus) {
		if (bas.isSelect == 1) {
			DgOrderLine temp = null;//有无相同数据
			int index = -1;//相同数据在被点仓 多选集合中的索引位置
			if(isDg){
				if (dgList.size() > 0) {
					for (int i = 0; i < dgList.size(); i++) {
						// An entry matches only when MaterID, OrderID, SalesCategoryID and
						// OrderLineID all agree. Equal material on another order line is kept as
						// its own entry.
						if (dgList.get(i).MaterID.equals(bas.MaterID) 
								&& dgList.get(i).OrderID.equals(bas.OrderID) 
								&& bas.SalesCategoryID == dgList.get(i).SalesCategoryID
								&& bas.OrderLineID.equals(dgList.get(i).OrderLineID)) {
							temp = dgList.get(i);
							index = i;
							break;
						}
					}
				}
			}else{
				if (zkList.size() > 0) {
					for (int i = 0; i < zkList.size(); i++) {
						if (zkList.get(i).MaterID.equals(bas.MaterID) 
								&& zkList.get(i).OrderID.equals(bas.OrderID) 
								&& bas.SalesCategoryID == zkList.get(i).SalesCategoryID
								&& bas.OrderLineID.equals(zkList.get(i).OrderLineID)) {
							temp = zkList.get(i);
							index = i;
							break;
						}
					}
				}
			}
			if (temp == null) {
				temp = bas;
			} else {
				// The stored entry is a different object, so attributes are copied onto it while
				// it keeps its own loc_buy. That stored loc_buy is what isPlus adds to.
				temp.AttList = bas.AttList;
			}

			// 增加减少，整数时直接赋值
			if (isPlus) {
				temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
			} else {
				temp.loc_buy = num;
			}
			// A quantity of zero or less is clamped to 0. An existing entry is removed and a new
			// one is never added.
			if(temp.loc_buy<=0){
				temp.loc_buy = 0;
				if(isDg && index>=0){
					dgList.remove(index);
				}else if(!isDg && index>=0){
					zkList.remove(index);
				}
			}else{
				if(isDg){
					if(index>=0){
						dgList.set(index, temp);
					}else{
						dgList.add(temp);
					}
				}else{
					if(index>=0){
						zkList.set(index, temp);
					}else{
						zkList.add(temp);
					}
				}
			}
			// Mirror the stored quantity back so the shown row matches the list, including 0 after
			// a removal.
			bas.loc_buy = temp.loc_buy;
			if (temp.UnitType == 1) {
				// The discount is prorated by quantity. For example, Discount 10 with OrderQTY 4
				// and loc_buy 2 gives 5.00.
				temp.allDgDiscount = StrUtil.formatDouble((temp.Discount * temp.loc_buy / temp.OrderQTY), "0.00");
			} else {
				temp.allDgDiscount = StrUtil.formatDouble((temp.Discount * temp.loc_buy / temp.OrderQTY), "0.00");
			}
		} else {
			// Unselected lines only get their own quantity adjusted. No list is touched.
			if (isPlus) {
				bas.loc_buy = StrUtil.nullToInt(bas.loc_buy) + num;
			} else {
				bas.loc_buy = num;
			}
			if(bas.loc_buy<=0){
				bas.loc_buy = 0;
			}
			if (bas.UnitType == 1) {
				bas.allDgDiscount = StrUtil.formatDouble((bas.Discount * bas.loc_buy / bas.OrderQTY), "0.00");
			} else {
				bas.allDgDiscount = StrUtil.formatDouble((bas.Discount * bas.loc_buy / bas.OrderQTY), "0.00");
			}
		}
	}
	
	/** 展示总价 */
	private void freshPrebillPrice(ViewHolder holder) {
		double money = 0d;
		double yhPrice = 0d;
		for (PrebillLine prebillData : prebillList) {
			if (prebillData.isSelect == 1 && prebillData.loc_buy > 0) {
				money += prebillData.UnitPrice * prebillData.loc_buy;
				// Exchange lines carry no discount, so the discount shows ¥0.00 and the total
				// equals the summed price.
				yhPrice += 0;
			}
		}
		if (holder != null) {//总价
			holder.setText(R.id.tvAllPrice, "¥" + StrUtil.formatDoubleStr(money, "#,##0.00"));
			holder.setText(R.id.tvYhPrice, "¥" + StrUtil.formatDoubleStr(yhPrice, "#,##0.00"));
			holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(money - yhPrice, "#,##0.00"));
		}
	}
	
	/**
	 * 调整销售数量
	 */
	public void refMaterielBuyNumByPrebill(PrebillLine bas, int num, boolean isPlus) {
		if (bas.isSelect == 1) {
			PrebillLine temp = null;//有无相同数据
			int index = -1;//相同数据在赠品兑换集合中的索引位置

			if (prebillList.size() > 0) {
				for (int i = 0; i < prebillList.size(); i++) {
					// Exchange entries match on materid plus prebillID. No discount is derived for
					// them.
					if (prebillList.get(i).materid.equals(bas.materid) 
							&& prebillList.get(i).prebillID.equals(bas.prebillID)) {
						temp = prebillList.get(i);
						index = i;
						break;
					}
				}
			}
			
			if (temp == null) {
				temp = bas;
			}

			// 增加减少，整数时直接赋值
			if (isPlus) {
				temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
			} else {
				temp.loc_buy = num;
			}
			
			if(temp.loc_buy<=0){
				temp.loc_buy = 0;
				if(index>=0){
					prebillList.remove(index);
				}
			}else{
				if(index>=0){
					prebillList.set(index, temp);
				}else{
					prebillList.add(temp);
				}
			}
			
			bas.loc_buy = temp.loc_buy;
		} else {
			if (isPlus) {
				bas.loc_buy = StrUtil.nullToInt(bas.loc_buy) + num;
			} else {
				bas.loc_buy = num;
			}
			if(bas.loc_buy<=0){
				bas.loc_buy = 0;
			}

		}
	}
	
	
	/**
	 * 调整商品购买数量
	 */
	public void refMaterielBuyNum(BasMaterielData bas, int num, boolean isPlus) {

		BasMaterielData temp = null;//有无相同数据
		int index = -1;//相同数据在已选商品集合中的索引位置
		if (spList.size() > 0) {
			for (int i = 0; i < spList.size(); i++) {
				// The key is MaterID plus isSmall, so small-unit and standard-unit purchases of
				// one material are separate entries.
				if (spList.get(i).MaterID.equals(bas.MaterID) 
						&& spList.get(i).isSmall == bas.isSmall) {
					temp = spList.get(i);
					index = i;
					break;
				}
			}
		}
		
		// The price is reset unless it was edited and is non-null. In the txtTop values 103, 104
		// and 301 the list price is forced and the line becomes a plan order. Elsewhere a modified
		// price is kept, even when it is null.
		if (!bas.isEditMater || bas.yhPrice == null) {
			if(txtTop == 103 || txtTop == 104 || txtTop == 301){
				bas.IsPLANOrder = 1;
				if (bas.isSmall == 1) {
					bas.yhPrice = bas.SmallPrice;
				} else {
					bas.yhPrice = bas.SalePrice;
				}
			}else{
				if (bas.isSmall == 1) {
					bas.yhPrice = bas.isModify ? bas.yhPrice : bas.SmallPrice;
				} else {
					bas.yhPrice = bas.isModify ? bas.yhPrice :bas.SalePrice;
				}
			}
		}
		if (temp == null) {
			temp = bas;
		} else {
			temp.isEditMater = bas.isEditMater;
			temp.yhPrice = bas.yhPrice;
			temp.AttList = bas.AttList;
		}
		// 增加减少，整数时直接赋值
		if (isPlus) {
			temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
		} else {
			temp.loc_buy = num;
		}
		bas.loc_buy = temp.loc_buy;

		// An emptied line loses its modified-price and plan-order flags.
		if(bas.loc_buy<=0){
			bas.isModify = false;
			bas.IsPLANOrder = 0;
			temp.IsPLANOrder = 0;
		}
		temp.isModify = bas.isModify;
		
		// The plan-order discount is the quantity times the per-unit discount for the chosen unit.
		// For example, 3 × 1.50 gives 4.50. It is recomputed only for plan orders.
		if(temp.IsPLANOrder==1){
			if (bas.isSmall == 1) {
				temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.smalDgDiscount), "0.00");
			} else {
				temp.allDgDiscount = StrUtil.formatDouble((temp.loc_buy * temp.basDgDiscount), "0.00");
			}
		}
		
		// IsPLANOrder was already reset to 0 above for any quantity of zero or less, so an
		// existing entry is always removed here.
		if(temp.loc_buy<=0){
			temp.loc_buy = 0;
			if(temp.IsPLANOrder == 0 && index>=0){
				spList.remove(index);
			}

			// Only one linked sale entry is dropped: the last one whose PMaterID matches, since
			// the scan runs backwards.
			if (mSaleData.size() > 0) {
				for (int i = mSaleData.size() - 1; i > -1; i--) {
					if (mSaleData.get(i).PMaterID.equals(temp.MaterID)) {
						mSaleData.remove(i);
						break;
					}
				}
			}
		}else{
			if(index>=0){
				spList.set(index, temp);
			}else{
				spList.add(temp);
			}
		}
		
		for (int i = 0; i < spList.size(); i++) {
			UtilMenTen.testLog("spList==" + spList.get(i).MaterName + "=yhPrice==" + spList.get(i).yhPrice +"=saleprice=="+spList.get(i).SalePrice);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult=" + this.getClass().getSimpleName() + requestCode + "=" + resultCode);
		// resultCode is checked before requestCode, so 999 and 99 are handled for every request.
		// 999 closes this screen too and skips the super call.
		if (resultCode == 999) {
			setResult(999);
			finish();
			return;
		} else if (resultCode == 99) {
			Intent intent1 = new Intent();
			if (data != null) {
				intent1.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
				intent1.putExtra("OrderID", data.getStringExtra("OrderID"));
			}
			// Module 703 passes 99 upward, and other modules return -1 (RESULT_OK) with the same
			// extras.
			if (txtTopMoudle == 703) {
				setResult(99, intent1);
			} else {
				setResult(-1, intent1);
			}

			finish();
		} else if (requestCode == 899 && resultCode == -1) {
			isCommit = data.getBooleanExtra("isCommit", false);
		} else if (requestCode == 556 && resultCode == -1) {
			// Every list is cleared before refilling so returned entries replace the old ones
			// rather than duplicate them.
			spList.clear();
			dgList.clear();
			zkList.clear();
			mSaleData.clear();
			addData.clear();
			prebillList.clear();
			comboPromotionList.clear();
			if (data.getSerializableExtra("spList") != null) {
				spList.addAll((List<BasMaterielData>) data.getSerializableExtra("spList"));
			}
			if (data.getSerializableExtra("dgList") != null) {
				dgList.addAll((List<DgOrderLine>) data.getSerializableExtra("dgList"));
			}
			if (data.getSerializableExtra("zkList") != null) {
				zkList.addAll((List<DgOrderLine>) data.getSerializableExtra("zkList"));
			}
			if (data.getSerializableExtra("saleData") != null) {
				mSaleData.addAll((List<BasMaterielData>) data.getSerializableExtra("saleData"));
			}
			
			if (data.getSerializableExtra("addData") != null) {
				addData.addAll((List<BasMaterielData>) data.getSerializableExtra("addData"));
			}
			
			if (data.getSerializableExtra("prebillList") != null) {
				prebillList.addAll((List<PrebillLine>) data.getSerializableExtra("prebillList"));
			}
			if (data.getSerializableExtra("comboPromotionList") != null) {
				comboPromotionList.addAll((List<BasMaterielComboPromotionData>) data.getSerializableExtra("comboPromotionList"));
			}
			// barCodeMap is merged, not cleared, so keys missing from the result keep their
			// earlier codes.
			if (data.getSerializableExtra("barCodeMap") != null) {
				barCodeMap.putAll((HashMap<String,List<BarCodeModel>>) data.getSerializableExtra("barCodeMap"));
			}
			
			// These two are assigned directly and become null when the extra is absent.
			recycleData = (List<BasMaterielData>) data.getSerializableExtra("recycleData");
			capData = (List<BasMaterielData>) data.getSerializableExtra("capData");
			isZt = data.getIntExtra("isZt", 2);
			isJj = data.getIntExtra("isJj", 0);
			// The defaults match the field initial value for isZt and the configured default for
			// isUseDisc.
			isUseDisc = data.getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap));
			
			// The tab is redrawn from the selected top category. MaterTypeID "1" and "2" also
			// switch isDg, which decides whether later quantity changes go to dgList or zkList.
			BasMaterTypeData mClassData = mListClassData.get(SELECTPOSITION_SUBCLASS);
			if ("1".equals(mClassData.MaterTypeID) || "2".equals(mClassData.MaterTypeID)) {
				showTabViewByType("dgRecycler");
				mDgZkList.clear();
				if ("1".equals(mClassData.MaterTypeID)) {
					isDg = true;
					mDgZkList.addAll(mDgList);
				} else if ("2".equals(mClassData.MaterTypeID)) {
					isDg = false;
					mDgZkList.addAll(mZkList);
				}
				dgAdapt.setDatas(mDgZkList);
			}else if("21".equals(mClassData.MaterTypeID)){
				showTabViewByType("prebillRecycler");
				mPrebillShowList.clear();
				mPrebillShowList.addAll(mPrebillHeadList);
				prebillAdapt.setDatas(mPrebillShowList);
			}else if("19".equals(mClassData.MaterTypeID)){
				showTabViewByType("comboPromotionRecycler");
				mComboPromotionShowList.clear();
				mComboPromotionShowList.addAll(mComboPromotionHeadList);
				comboPromotionAdapt.setDatas(mComboPromotionShowList);
			}else{
				selTypeLevelOne();
			}
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
			shopOrderSubmitActCache = (ShopOrderSubmitActCache) data.getSerializableExtra("shopOrderSubmitActCache");
		} else if (requestCode == 816 && resultCode == -1) {
			// Only spList is replaced here. The exchange and combo categories have no branch, so
			// they fall through to selTypeLevelOne.
			spList.clear();
			if (data.getSerializableExtra("list") != null) {
				spList.addAll((List<BasMaterielData>) data.getSerializableExtra("list"));
			}
			
			BasMaterTypeData mClassData = mListClassData.get(SELECTPOSITION_SUBCLASS);
			if ("1".equals(mClassData.MaterTypeID) || "2".equals(mClassData.MaterTypeID)) {
				showTabViewByType("dgRecycler");
				mDgZkList.clear();
				if ("1".equals(mClassData.MaterTypeID)) {
					isDg = true;
					mDgZkList.addAll(mDgList);
				} else if ("2".equals(mClassData.MaterTypeID)) {
					isDg = false;
					mDgZkList.addAll(mZkList);
				}
				dgAdapt.setDatas(mDgZkList);
			}else{
				selTypeLevelOne();
			}
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
		} else if (requestCode == 1 && resultCode == -1) {
			int num = data.getIntExtra("num", 1);
			// If the quantity changed, the edited-price flags are cleared. isModify is then
			// overwritten from the first cart entry with the same MaterID, whatever its isSmall,
			// so a stored edited price survives.
			BasMaterielData obj = (BasMaterielData) data.getSerializableExtra("obj");
			if(num!=obj.loc_buy){//修改了订货量，修改过价格的商品设置为false
				obj.isModify = false;
				obj.isEditMater = false;
			}
			if (spList.size() > 0) {
				for (int i = 0; i < spList.size(); i++) {
					if(spList.get(i).MaterID.equals(obj.MaterID)){
						obj.isModify = spList.get(i).isModify;
						break;
					}
				}
			}

			// isPlus is false, so num becomes the absolute quantity.
			refMaterielBuyNum(obj, num, false);
			// The price policy is reapplied only when the price was not edited by hand.
			if(!obj.isModify){
				freshPricePolicy(obj, num);
			}

			BasMaterTypeData mClassData = mListClassData.get(SELECTPOSITION_SUBCLASS);

			if ("1".equals(mClassData.MaterTypeID) || "2".equals(mClassData.MaterTypeID)) {
				showTabViewByType("dgRecycler");
				mDgZkList.clear();
				if ("1".equals(mClassData.MaterTypeID)) {
					isDg = true;
					mDgZkList.addAll(mDgList);
				} else if ("2".equals(mClassData.MaterTypeID)) {
					isDg = false;
					mDgZkList.addAll(mZkList);
				}
				dgAdapt.setDatas(mDgZkList);
			}else{
				selTypeLevelOne();
			}
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
		} else if (requestCode == 557 && resultCode == -1) {//组合促销
			BasMaterielComboPromotionData basMaterielComboPromotionData = (BasMaterielComboPromotionData) data.getSerializableExtra("basMaterielComboPromotionData");
			// The returned combo replaces the header with the same MaterID. If none matches, it is
			// dropped.
			for (int i = 0; i < mComboPromotionHeadList.size(); i++) {
				BasMaterielComboPromotionData d = mComboPromotionHeadList.get(i);
				if(basMaterielComboPromotionData.MaterID.equals(d.MaterID)){
					mComboPromotionHeadList.set(i, basMaterielComboPromotionData);
					break;
				}
			}
			comboPromotionList.clear();
			// comboPromotionList is rebuilt from every header with a positive quantity, not only
			// the one just edited.
			for(BasMaterielComboPromotionData d : mComboPromotionHeadList){
				if(d.loc_buy>0){
					comboPromotionList.add(d);
				}
			}
			mComboPromotionShowList.clear();
			mComboPromotionShowList.addAll(mComboPromotionHeadList);
			comboPromotionAdapt.setDatas(mComboPromotionShowList);
			topAdapt.notifyDataSetChanged();
			freshBarPrice();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
