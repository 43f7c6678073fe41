package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SjddgwcMainAct extends BaseActivity2{
	
	private TextView tv_spts;
	private TextView tv_allprice;
	private TextView tvSalePrice;
	private TextView tvDiscPrice;
	private TextView tvZkSymbol;
	private TextView tvFpxSymbol;
	private TextView tvFpxPrice;
	private TextView tvFjgSymbol;
	private TextView tvFjgPrice;
	private TextView tvSumPrice;
	private TextView tvYhSymbol;
	private TextView tvTypeNum;
	private TextView tvTotalAmount;
	
	/**
	 * This controls only whether tv_allprice is visible; the other amounts are always set.
	 */
	private boolean IsShowPrice;
	
	protected HashMap<String, BasMaterielData> mBuyData;
	private HashMap<String, BasMaterielData> mSaleData;
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
	private HashMap<String, Object> mTypeData = new HashMap<String, Object>();
	private HashMap<String, BasMaterielData> addDatas = new HashMap<String, BasMaterielData>();
	private HashMap<String, BasMaterielData> recycleData = new HashMap<String, BasMaterielData>();
	private HashMap<String, BasMaterielData> capData = new HashMap<String, BasMaterielData>();
	private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();
	private List<BasMaterielData> mRecycleDatas = new ArrayList<BasMaterielData>();
	private List<BasMaterielData> mCapDatas = new ArrayList<BasMaterielData>();
	private List<SFA_Order_Line> mCxData = new ArrayList<SFA_Order_Line>();
	private List<DgOrderLine> mDgData = new ArrayList<DgOrderLine>();
	
	private double yhAmount;
	private BigDecimal ysPrice;
	/**
	 * 扣减金额
	 */
	private double discountcost;
	private boolean isDms2Tms;
	private int Isdiscountcost; 
	private int isZt;  
	private int isPrio; 
	/**
	 * TMS分配金额
	 */
	private double discAmount;
	private double TotalDiscount;
	 
	// 汇总各类商品的数量和金额并刷新底部栏
	private void freshBarPrice() {
		// mTypeData is rebuilt on every call. Its keys are MaterID, or OrderLineID for promotion
		// lines, so a material appearing in several sources counts once in tvTypeNum.
		mTypeData.clear();
		BigDecimal spts = new BigDecimal("0");
		BigDecimal totalSaleNum = new BigDecimal("0");  //总销售
		//售价金额
		BigDecimal totalPrice = new BigDecimal("0.00");
		
		BigDecimal discount = new BigDecimal("0.00");
		
		BigDecimal giftAmount = new BigDecimal("0.00");
		
		BigDecimal capAmount = new BigDecimal("0.00");
		
		BigDecimal costsharing = new BigDecimal("0.00");
		
		BigDecimal ypxTotalAmount1 = new BigDecimal("0.00");
		
		if (mDgData != null && mDgData.size()>0) {
			for (int i = 0; i < mDgData.size(); i++) {
				DgOrderLine oll = mDgData.get(i);
				
				// Each line's discount is rounded to two decimals before summing, so the total is
				// a sum of rounded values.
				discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(oll.allDgDiscount), "0.00"));
				
				BigDecimal tempSaleNum = StrUtil.nullToBigDecimal(Integer.valueOf(oll.loc_buy));
				totalSaleNum = totalSaleNum.add(tempSaleNum);
				
				// The unit price times quantity is multiplied as a double before it becomes a
				// BigDecimal.
				totalPrice = totalPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(oll.UnitPrice * oll.loc_buy)).add(StrUtil.nullToBigDecimal(Double.valueOf(oll.ypxAmount)))) ; 
				
				mTypeData.put(oll.MaterID, oll);
			}
		}
		if (mCxData != null && mCxData.size()>0) {
			for (int i = 0; i < mCxData.size(); i++) {
				SFA_Order_Line oll = mCxData.get(i);
				
				BigDecimal tempSaleNum = StrUtil.nullToBigDecimal(oll.getQTY());
				
				BigDecimal tempSalePrice = StrUtil.nullToBigDecimal(oll.getUnitPrice());
				totalSaleNum = totalSaleNum.add(tempSaleNum);
				 
				totalPrice = totalPrice.add(StrUtil.nullToBigDecimal(Double.valueOf(oll.totalamountDis)).add(StrUtil.nullToBigDecimal(Double.valueOf(oll.ypxAmount)))) ; 
				
				mTypeData.put(oll.OrderLineID, oll);
			}
		}
		for (BasMaterielData material : recycleData.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			totalSaleNum = totalSaleNum.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"));
			spts = spts.add(finalNum);
			if(material.isSmall == 1){
				BigDecimal unitAmount = new BigDecimal("0.00");
				BigDecimal boxAmount = new BigDecimal("0.00");
				BigDecimal totalAmount = new BigDecimal("0.00");
				// A split line is priced as whole boxes plus loose units. For example, loc_buy 25
				// with ConFactor 12 gives 2 boxes at mBasPrice and 1 unit at yhPrice. ConFactor
				// must be nonzero.
				int boxNum = (int) (material.loc_buy / material.ConFactor);
				int unitNum = (int) (material.loc_buy % material.ConFactor);
				BigDecimal mBasPrice;
				// The box price comes from mBasPrice when a price policy is set or the price was
				// edited by hand, otherwise from SalePrice.
				if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
					mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
				}else{
					if(material.isModify){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
					}
				}
				boxAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice),"0.00");
				
				unitAmount = StrUtil.formatBigDecimal((double) unitNum * material.yhPrice,"0.00");
				
				giftAmount = giftAmount.add(boxAmount).add(unitAmount);
			}else {
				giftAmount = giftAmount.add(finalNum.multiply(finalPrice));
			}
			mTypeData.put(material.MaterID, material);
		}
		
		for (BasMaterielData material : capData.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			totalSaleNum = totalSaleNum.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"));
      spts = spts.add(finalNum);
      if(material.isSmall == 1){
				BigDecimal unitAmount = new BigDecimal("0.00");
				BigDecimal boxAmount = new BigDecimal("0.00");
				BigDecimal totalAmount = new BigDecimal("0.00");
				int boxNum = (int) (material.loc_buy / material.ConFactor);
				int unitNum = (int) (material.loc_buy % material.ConFactor);
				
				BigDecimal mBasPrice;
				if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
					mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
				}else{
					if(material.isModify){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
					}
				}
				boxAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice),"0.00");
				
				unitAmount = StrUtil.formatBigDecimal((double) unitNum * material.yhPrice,"0.00");
				
				capAmount = capAmount.add(boxAmount).add(unitAmount);
			}else {
				capAmount = capAmount.add(finalNum.multiply(finalPrice));
			}
			mTypeData.put(material.MaterID, material);
		}
		// mBuyData must be non-null here, unlike mSaleData, which is checked first.
		for (BasMaterielData material : mBuyData.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = new BigDecimal("0.000000");
			// For lines that are not split, SalesCategoryID 71 is priced at SalePrice and all
			// others at yhPrice.
			if(material.SalesCategoryID == 71){
				finalPrice = StrUtil.nullToBigDecimal(material.SalePrice);
			}else{
				finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			}
			totalSaleNum = totalSaleNum.add(finalNum);
			spts = spts.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"))
			                   .add(StrUtil.formatBigDecimal(Double.valueOf(material.allDgDiscount), "0.00"));
			
			// Lines with LineType 58 are counted into giftAmount, not totalPrice, and their
			// ypxAmount is not added.
			if(material.LineType == 58){
				if(material.isSmall == 1){
					BigDecimal unitAmount = new BigDecimal("0.00");
					BigDecimal boxAmount = new BigDecimal("0.00");
					BigDecimal totalAmount = new BigDecimal("0.00");
					int boxNum = (int) (material.loc_buy / material.ConFactor);
					int unitNum = (int) (material.loc_buy % material.ConFactor);
					BigDecimal mBasPrice;
					if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						if(material.isModify){
							mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
						}else{
							mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
						}
					}
				  BigDecimal consumptionBox = StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice);
				  boxAmount = StrUtil.formatBigDecimal(consumptionBox,"0.00");
					unitAmount = StrUtil.formatBigDecimal((double) unitNum * material.yhPrice,"0.00");
					giftAmount = giftAmount.add(boxAmount).add(unitAmount);
				}else{
					giftAmount = giftAmount.add(finalNum.multiply(finalPrice));
				}
			}else{
				if(material.isSmall == 1){
					BigDecimal unitAmount = new BigDecimal("0.00");
					BigDecimal boxAmount = new BigDecimal("0.00");
					BigDecimal totalAmount = new BigDecimal("0.00");
					int boxNum = (int) (material.loc_buy / material.ConFactor);
					int unitNum = (int) (material.loc_buy % material.ConFactor);
					BigDecimal mBasPrice;
					if(material.Pricepolicy != null && material.Pricepolicy.length() > 0){
						mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
					}else{
						if(material.isModify){
							mBasPrice = StrUtil.nullToBigDecimal(Double.valueOf(material.mBasPrice));
						}else{
							mBasPrice = StrUtil.nullToBigDecimal(material.SalePrice);
						}
					}
					boxAmount = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(boxNum).multiply(mBasPrice),"0.00");
					unitAmount = StrUtil.formatBigDecimal((double) unitNum * material.yhPrice,"0.00");
					totalPrice = totalPrice.add(boxAmount).add(unitAmount);
				}else{
					totalPrice = totalPrice.add(finalNum.multiply(finalPrice));
				}			
				totalPrice = totalPrice.add(StrUtil.formatBigDecimal(Double.valueOf(material.ypxAmount), "0.00")) ;
			}
			mTypeData.put(material.MaterID, material);
		}
		
		for (BasMaterielData material : addDatas.values()) {
			BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
			BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.yhPrice);
			
			totalSaleNum = totalSaleNum.add(finalNum);
			spts = spts.add(finalNum);
			discount = discount.add(StrUtil.formatBigDecimal(Double.valueOf(material.discount), "0.00"))
			                   .add(StrUtil.formatBigDecimal(Double.valueOf(material.allDgDiscount), "0.00"));
			if(material.LineType == 58){
				giftAmount = giftAmount.add(finalNum.multiply(finalPrice));
			}else{
				totalPrice = totalPrice.add(finalNum.multiply(finalPrice)).add(StrUtil.formatBigDecimal(Double.valueOf(material.ypxAmount), "0.00")) ;
			}
			mTypeData.put(material.MaterID, material);
		}
		
		if(mSaleData != null && mSaleData.size() > 0){
			Iterator iter = mSaleData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				BasMaterielData material = (BasMaterielData) entry.getValue();
				
				BigDecimal finalNum = StrUtil.nullToBigDecimal(material.loc_buy);
				BigDecimal finalPrice = StrUtil.nullToBigDecimal(material.SalePrice);
				totalPrice = totalPrice.add(finalNum.multiply(finalPrice)).add(StrUtil.formatBigDecimal(Double.valueOf(material.ypxAmount), "0.00")) ;

				totalSaleNum = totalSaleNum.add(finalNum);
				spts = spts.add(finalNum);
				mTypeData.put(material.MaterID, material);
				// Cost-shared lines count in the sale total at full price, and their amount is
				// deducted separately through costsharing.
				if(material.iscostsharing == 1){
					costsharing = costsharing.add(finalNum.multiply(finalPrice));
				}
			}
		}
		
		tv_spts.setText(StrUtil.nullToStr(totalSaleNum));
		BigDecimal sumPrice = StrUtil.formatBigDecimal(totalPrice, "0.00");
		tvSumPrice.setText("¥" + sumPrice);
		
		// The deduction shown is the rounded discount plus cost sharing plus TotalDiscount; the
		// same three parts are subtracted again from the amount due below.
		BigDecimal deucAmount = StrUtil.formatBigDecimal(discount, "0.00").add(costsharing);
		yhAmount = StrUtil.formatDouble(deucAmount.add(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
		if(yhAmount != 0){
			tvYhSymbol.setVisibility(View.VISIBLE);
		}else{
			tvYhSymbol.setVisibility(View.GONE);
		}
		tvSalePrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(yhAmount), "0.00"));
		
		if(giftAmount.compareTo(new BigDecimal(0)) != 0){
			tvFpxSymbol.setVisibility(View.VISIBLE);
		}else{
			tvFpxSymbol.setVisibility(View.GONE);
		}
		tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(giftAmount, "0.00"));
		
		if(capAmount.compareTo(new BigDecimal(0)) != 0){
			tvFjgSymbol.setVisibility(View.VISIBLE);
		}else{
			tvFjgSymbol.setVisibility(View.GONE);
		}
		tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(capAmount, "0.00"));
		// After a TMS deduction, discAmount is overwritten by discountcost; otherwise it keeps its
		// earlier value and tvDiscPrice is left as it was.
		if(isDms2Tms){
			//做过tms扣减以后，以下金额以tms为主
			discAmount = discountcost;
			tvDiscPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(discAmount), "0.00"));
		}
		if(discAmount != 0){
			tvZkSymbol.setVisibility(View.VISIBLE);
		}else{
			tvZkSymbol.setVisibility(View.GONE);
		}		
		BigDecimal discEd = StrUtil.nullToBigDecimal(discAmount);
		// Amount due is the sale total minus every deduction: for example a totalPrice of 100,
		// discount 5, giftAmount 10, capAmount 0, costsharing 2, discAmount 3 and TotalDiscount 0
		// gives 80.00.
		ysPrice = StrUtil.formatBigDecimal(
	 			totalPrice.add(ypxTotalAmount1).subtract(discount).subtract(giftAmount).subtract(capAmount).subtract(costsharing).subtract(discEd).subtract(StrUtil.nullToBigDecimal(Double.valueOf(TotalDiscount))), "0.00");
		tv_allprice.setText("¥" + StrUtil.formatDoubleStr(ysPrice, "0.00"));

		tvTotalAmount.setText( "¥"+ StrUtil.formatDoubleStr(ysPrice, "0.00"));
		
		tvTypeNum.setText(mTypeData.size()+"");
		if (IsShowPrice) {
			tv_allprice.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the total's layout space when prices are hidden.
			tv_allprice.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void refMaterialBuyPrice(HashMap<String, BasMaterielData> mBuyData, BasMaterielData rheader,
			double materialPrice) {
		// Lines are looked up by MaterID joined with LineType as a string. When none exists,
		// rheader itself is modified.
		BasMaterielData temp = mBuyData.get(rheader.MaterID + rheader.LineType);
		if (temp == null) {
			temp = rheader;
		}
		temp.yhPrice = materialPrice;
		temp.isModify = true;

		// A non-positive quantity is clamped to 0 and not added to the map.
		if (temp.loc_buy <= 0) {
			temp.loc_buy = 0;
		} else {
			mBuyData.put(rheader.MaterID + rheader.LineType, temp);
		}
	}
	@Override
	public void onBackPressed() {
		if(mListContentData != null && mListContentData.size()>0){
			for(int i = 0;i<mListContentData.size();i++){
				BasMaterielData headerData = mListContentData.get(i);
				if(headerData.IsPLANOrder == 1){
					// Plan-order lines are kept even at zero quantity; other lines only when
					// loc_buy is positive. The key also includes the period promotion and detail
					// ids, so one material can hold several entries.
					mBuyData.put(headerData.MaterID + headerData.LineType + StrUtil.nullToStr(headerData.periodpromotionid) + StrUtil.nullToStr(headerData.perioddetailid), headerData);
				}else{
					if(headerData.loc_buy > 0){
						mBuyData.put(headerData.MaterID + headerData.LineType + StrUtil.nullToStr(headerData.periodpromotionid) + StrUtil.nullToStr(headerData.perioddetailid), headerData);
					}
				}
			}
		}
		if(mGiftDatas != null && mGiftDatas.size()>0){
			for(int i = 0;i<mGiftDatas.size();i++){
				BasMaterielData layoutData = mGiftDatas.get(i);
				if(layoutData.loc_buy > 0){
					addDatas.put(layoutData.MaterID+layoutData.LineType, layoutData);
				}
			}
		}
		// recycleData and capData are rebuilt from scratch so that lines reduced to zero drop out
		// of the result. addDatas is only added to.
		recycleData.clear();
		if(mRecycleDatas != null && mRecycleDatas.size()>0){
			for(int i = 0;i<mRecycleDatas.size();i++){
				BasMaterielData layoutData = mRecycleDatas.get(i);
				if(layoutData.loc_buy > 0){
					recycleData.put(layoutData.MaterID+layoutData.LineType, layoutData);
				}
			}
		}
		
		capData.clear();
		if(mCapDatas != null && mCapDatas.size()>0){
			for(int i = 0;i<mCapDatas.size();i++){
				BasMaterielData layoutData = mCapDatas.get(i);
				if(layoutData.loc_buy > 0){
					capData.put(layoutData.MaterID+layoutData.LineType, layoutData);
				}
			}
		}
		Intent intent = new Intent();
		// The maps go in as Serializable extras, so their values must be serializable for the
		// caller to read them.
		intent.putExtra("objs", mBuyData);
		intent.putExtra("saleData",mSaleData);
		intent.putExtra("addData",addDatas);
		intent.putExtra("recycleData",recycleData);
		intent.putExtra("capData",capData);
		intent.putExtra("isZt",isZt);
		// The receiver reads isPrio under the key isJj, so the extra names must match the caller,
		// not the field names.
		intent.putExtra("isJj",isPrio);
		intent.putExtra("isUseDisc", Isdiscountcost);
		// isCommit is passed back unchanged from the launching intent, defaulting to false.
		intent.putExtra("isCommit", getIntent().getBooleanExtra("isCommit", false));
		setResult(RESULT_OK, intent);
		finish();
	}
	 
}
