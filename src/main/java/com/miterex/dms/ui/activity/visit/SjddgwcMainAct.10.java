package com.miterex.dms.ui.activity.visit;
import android.widget.TextView;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.HashMap;

public class SjddgwcMainAct extends BaseActivity2 {

	private HashMap<String, BasMaterielData> mSaleData;

	/**
	 * Computes the line subtotal, stores it in xjMoney and shows it in tvAll; textView2 gets the
	 * amount before ypxAmount and accessory lines are added.
	 */
	private void freshItemPrice(BasMaterielData item, TextView tvAll, TextView textView2) {
		BigDecimal bigB, bigA = new BigDecimal("0.00");
		BigDecimal bigC = new BigDecimal("0.00");
		bigB = StrUtil.nullToBigDecimal(item.loc_buy);
		bigA = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));
		if (item.isSmall == 1) {
			BigDecimal saleprice_yhPrice = new BigDecimal("0.00");
			BigDecimal ypxamount = new BigDecimal("0.00");

			// whole boxes and remaining single units
			int box = (int) (item.loc_buy / item.ConFactor);
			// Splits the quantity into whole boxes and leftover units, e.g. loc_buy 25 with
			// ConFactor 12 gives box 2, remain 1, so the amount is 2 × box price + 1 × yhPrice.
			int remain = (int) (item.loc_buy % item.ConFactor);

			BigDecimal saleprice = null;
			// With a price policy, or a modified line, the box price comes from mBasPrice;
			// otherwise from SalePrice.
			if ((item.Pricepolicy != null) && (item.Pricepolicy.length() > 0)) {
				saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
			} else {
				if (item.isModify) {
					saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
				} else {
					saleprice = StrUtil.nullToBigDecimal(item.SalePrice);
				}
			}
			saleprice_yhPrice = StrUtil.nullToBigDecimal(box).multiply(saleprice);
			saleprice_yhPrice = StrUtil.formatBigDecimal(saleprice_yhPrice, "0.000000");
			bigA = saleprice_yhPrice.add(StrUtil
					.formatBigDecimal(remain * item.yhPrice, "0.000000"));
		} else {
			bigA = bigA.multiply(bigB);
		}
		// Set before ypxAmount is added, so this view never includes it.
		textView2.setText("¥" + StrUtil.formatDoubleStr(bigA, "0.00"));
		bigA = bigA.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));
		// 副件产品
		if (item.LineType == 11) {
			if (mSaleData != null) {
				for (BasMaterielData temp : mSaleData.values()) {
					// Accessory lines belong to this item when their PMaterID matches its MaterID.
					if (item.MaterID.equals(temp.PMaterID)) {
						bigA = bigA.add(StrUtil.formatBigDecimal(temp.yhPrice * (double) temp.loc_buy,
								"0.00"))
								.add(StrUtil.formatBigDecimal(temp.ypxAmount, "0.00"));
					}
				}
			}
		}
		// xjMoney stays positive even for line types shown with a minus sign.
		item.xjMoney = StrUtil.nullToDouble(bigA);
		if (item.LineType == 58 || item.LineType == 158) {
			tvAll.setText("\uff0d\u00a5" + StrUtil.formatDoubleStr(bigA, "0.00"));
		} else {
			tvAll.setText("¥" + StrUtil.formatDoubleStr(bigA, "0.00"));
		}
	}

	/**
	 * Same calculation as the three-argument overload, without the pre-surcharge amount view.
	 */
	private void freshItemPrice(BasMaterielData item, TextView tvAll) {
		BigDecimal bigB, bigA = new BigDecimal("0.00");
		BigDecimal bigC = new BigDecimal("0.00");
		bigB = StrUtil.nullToBigDecimal(item.loc_buy);
		bigA = StrUtil.nullToBigDecimal(StrUtil.formatDouble(item.yhPrice, "0.000000"));
		if (item.isSmall == 1) {
			BigDecimal saleprice_yhPrice = new BigDecimal("0.00");
			BigDecimal ypxamount = new BigDecimal("0.00");

			// whole boxes and remaining single units
			int box = (int) (item.loc_buy / item.ConFactor);
			int remain = (int) (item.loc_buy % item.ConFactor);

			BigDecimal saleprice = null;
			if ((item.Pricepolicy != null) && (item.Pricepolicy.length() > 0)) {
				saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
			} else {
				if (item.isModify) {
					saleprice = StrUtil.nullToBigDecimal(item.mBasPrice);
				} else {
					saleprice = StrUtil.nullToBigDecimal(item.SalePrice);
				}
			}
			saleprice_yhPrice = StrUtil.nullToBigDecimal(box).multiply(saleprice);
			saleprice_yhPrice = StrUtil.formatBigDecimal(saleprice_yhPrice, "0.000000");
			bigA = saleprice_yhPrice.add(StrUtil
					.formatBigDecimal(remain * item.yhPrice, "0.000000"));
		} else {
			bigA = bigA.multiply(bigB);
		}
		bigA = bigA.add(StrUtil.formatBigDecimal(item.ypxAmount, "0.00"));
		// 副件产品
		if (item.LineType == 11) {
			if (mSaleData != null) {
				for (BasMaterielData temp : mSaleData.values()) {
					if (item.MaterID.equals(temp.PMaterID)) {
						bigA = bigA.add(StrUtil.formatBigDecimal(temp.yhPrice * (double) temp.loc_buy,
								"0.00"))
								.add(StrUtil.formatBigDecimal(temp.ypxAmount, "0.00"));
					}
				}
			}
		}
		item.xjMoney = StrUtil.nullToDouble(bigA);
		if (item.LineType == 58 || item.LineType == 158) {
			tvAll.setText("\uff0d\u00a5" + StrUtil.formatDoubleStr(bigA, "0.00"));
		} else {
			tvAll.setText("¥" + StrUtil.formatDoubleStr(bigA, "0.00"));
		}
	}
}
