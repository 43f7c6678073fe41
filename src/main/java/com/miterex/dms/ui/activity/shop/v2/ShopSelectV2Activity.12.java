package com.miterex.dms.ui.activity.shop.v2;

import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopSelectV2Activity extends HzBaseActivity {
	private List<BasMaterielData> spList = new ArrayList<>();
	private List<DgOrderLine> dgList = new ArrayList<>();
	/**
	 * Defaults to 2, so MaxsendPrice is used unless changed.
	 */
	private int isZt = 2;
	private boolean IsShowPrice;


	/**
	 * 规则：商品所属策略有2条，按照一实际购买数量 大于最小 小于 最大 ，二实际购买数量大于等于 第二条最小数量取第二条最小组合
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> data,BasMaterielData bean, int count) {
		// Cleared first so Pricepolicy stays empty when no policy applies.
		bean.Pricepolicy = "";
		// Policies are read in list order and each MaxAmount acts as a lower threshold: the policy
		// applied is the last one whose MaxAmount the quantity reaches while staying below the
		// next one's. With thresholds 10 and 20, a quantity of 15 takes the first, 25 the second,
		// and 5 none. This holds only if the list is sorted by ascending MaxAmount.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				double num = 0;
				BasePricePolicy bp = data.get(i);
				BasePricePolicy bpNext = null;//下一条策略
				if (i+1 < data.size())
					bpNext = data.get(i+1);
				if (bean.isSmall == 1) {
					// When isSmall is 1, count is compared in ConFactor units, e.g. 24 with
					// ConFactor 12 gives 2.
					num = count / bean.ConFactor;
				} else {
					num = count;
				}
				if (num < bp.MaxAmount) {
					// Edited or modified lines keep their own price when no policy applies; only
					// untouched lines fall back to the plain price.
					if(!bean.isEditMater && !bean.isModify) {
						bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
						// The first spList entry with the same MaterID gets the same yhPrice, so
						// the list matches bean.
						if (spList.size() > 0) {
							for (int j = 0; j < spList.size(); j++) {
								if (spList.get(j).MaterID.equals(bean.MaterID)) {
									BasMaterielData bmd = spList.get(j);
									bmd.yhPrice = bean.yhPrice;
									spList.set(j, bmd);
									break;
								}
							}
						}
					}
				} else {
					// bp is applied only when there is no next policy or its threshold is not yet
					// reached. The return ends the loop, so later policies cannot overwrite the
					// price.
					if(bpNext == null || num < bpNext.MaxAmount) {
						if(bean.isEditMater){
							// An edited line takes the policy only when its current yhPrice equals
							// MaxsendPrice; otherwise its price and Pricepolicy stay as they are.
							if (bean.yhPrice == bp.MaxsendPrice) {
								bean.Pricepolicy = bp.policyid;
								// The small-unit price is the base price divided by ConFactor to 6
								// places, rounded half up: 10 with ConFactor 3 gives 3.333333. A
								// ConFactor of 0 makes BigDecimal.divide throw
								// ArithmeticException.
								BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
								// isZt picks the price column: 1 uses MaxselfPrice, 2 uses
								// MaxsendPrice, 3 uses MaxSupplyPrice. Any other value leaves the
								// prices unchanged but still records the policy id.
								if (isZt == 1) {
									bean.yhPrice = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
									bean.mBasPrice = bp.MaxselfPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								} else if(isZt == 2){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
									bean.mBasPrice = bp.MaxsendPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
								else if(isZt == 3){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
									bean.mBasPrice = bp.MaxSupplyPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
							}
						}else {
							bean.Pricepolicy = bp.policyid;
							//基础价格
							BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
							if (isZt == 1) {
								bean.yhPrice = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
								bean.mBasPrice = bp.MaxselfPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							} else if(isZt == 2){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
								bean.mBasPrice = bp.MaxsendPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
							else if(isZt == 3){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
								bean.mBasPrice = bp.MaxSupplyPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
						}
						return;
					} else {
						// the quantity reaches the next policy: fall back to the plain price and check the next one
						if(!bean.isEditMater && !bean.isModify) {
							bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
							if (spList.size() > 0) {
								for (int j = 0; j < spList.size(); j++) {
									if (spList.get(j).MaterID.equals(bean.MaterID)) {
										BasMaterielData bmd = spList.get(j);
										bmd.yhPrice = bean.yhPrice;
										spList.set(j, bmd);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

   /**
	 * 规则：商品所属策略有2条，按照一实际购买数量 大于最小 小于 最大 ，二实际购买数量大于等于 第二条最小数量取第二条最小组合
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> data, BasMaterielData bean, int count, ViewHolder holder) {
		// Uses the same selection as the method above and also fills the price views of holder's
		// row.
		bean.Pricepolicy = "";
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				double num = 0;
				BasePricePolicy bp = data.get(i);
				BasePricePolicy bpNext = null;//下一条策略
				if (i+1 < data.size())
					bpNext = data.get(i+1);
				if (bean.isSmall == 1) {
					num = count / bean.ConFactor;
				} else {
					num = count;
				}
				// The struck-through original price is hidden on every pass and shown again only
				// where a policy is applied.
				holder.setVisible(R.id.tvOriginPrice,false);

				if (num < bp.MaxAmount) {
					if(!bean.isEditMater && !bean.isModify) {
						bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
						if (spList.size() > 0) {
							for (int j = 0; j < spList.size(); j++) {
								if (spList.get(j).MaterID.equals(bean.MaterID)) {
									BasMaterielData bmd = spList.get(j);
									bmd.yhPrice = bean.yhPrice;
									spList.set(j, bmd);
									break;
								}
							}
						}
					}
					if(bean.isEditMater && bean.yhPrice != null){
						bean.popPrice = bean.yhPrice ;
						holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.yhPrice, "#,##0.00"));
					}else{
						bean.popPrice = bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
						// The price is shown as yuan with grouping and two decimals: 1234.5 shows
						// as "¥1,234.50".
						holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice, "#,##0.00"));
					}
					if(IsShowPrice){
						holder.setVisible(R.id.tvCurrPrice, true);
					}else{
						holder.setVisible(R.id.tvCurrPrice, false);
					}
				} else {
					if(bpNext == null || num < bpNext.MaxAmount) {
						if(bean.isEditMater){
							if (bean.yhPrice == bp.MaxsendPrice) {
								BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
								if (isZt == 1) {
									bean.yhPrice = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
									bean.mBasPrice = bp.MaxselfPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								} else if(isZt == 2){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
									bean.mBasPrice = bp.MaxsendPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
								else if(isZt == 3){
									bean.yhPrice  = bean.isSmall == 1 ?
											StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
									bean.mBasPrice = bp.MaxSupplyPrice;
									bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
								}
								bean.Pricepolicy = bp.policyid;
								if(IsShowPrice) {
									holder.setVisible(R.id.tvOriginPrice, true);
								}
							}
						}else {
							//基础价格
							BigDecimal BFactor = StrUtil.nullToBigDecimal(bean.ConFactor);
							if (isZt == 1) {
								bean.yhPrice = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor, 6, BigDecimal.ROUND_HALF_UP)) : bp.MaxselfPrice;
								bean.mBasPrice = bp.MaxselfPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxselfPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							} else if(isZt == 2){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxsendPrice;
								bean.mBasPrice = bp.MaxsendPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxsendPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
							else if(isZt == 3){
								bean.yhPrice  = bean.isSmall == 1 ?
										StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP)) : bp.MaxSupplyPrice;
								bean.mBasPrice = bp.MaxSupplyPrice;
								bean.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(bp.MaxSupplyPrice).divide(BFactor,6,BigDecimal.ROUND_HALF_UP));
							}
							bean.Pricepolicy = bp.policyid;
							if(IsShowPrice) {
								holder.setVisible(R.id.tvOriginPrice, true);
							}
						}
						if(IsShowPrice){
							holder.setVisible(R.id.tvCurrPrice, true);
						}else{
							holder.setVisible(R.id.tvCurrPrice, false);
						}
						// popPrice always follows the price shown in tvCurrPrice.
						bean.popPrice = bean.yhPrice;
						TextView tvSalePrice = holder.getView(R.id.tvOriginPrice);
						tvSalePrice.setText("¥"+ StrUtil.formatDoubleStr(bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice, "#,##0.00"));
						// setFlags replaces all paint flags, so anti-aliasing is set together with
						// the strike-through.
						tvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
						holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.yhPrice, "#,##0.00"));
						return;
					} else {
						// the quantity reaches the next policy: show the plain price and check the next one
						if(!bean.isEditMater && !bean.isModify) {
							bean.yhPrice = bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
							if (spList.size() > 0) {
								for (int j = 0; j < spList.size(); j++) {
									if (spList.get(j).MaterID.equals(bean.MaterID)) {
										BasMaterielData bmd = spList.get(j);
										bmd.yhPrice = bean.yhPrice;
										spList.set(j, bmd);
										break;
									}
								}
							}
						}
						if(bean.isEditMater && bean.yhPrice != null){
							bean.popPrice = bean.yhPrice ;
							holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.yhPrice, "#,##0.00"));
						}else{
							bean.popPrice = bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice;
							holder.setText(R.id.tvCurrPrice, "¥"+ StrUtil.formatDoubleStr(bean.isModify ? bean.yhPrice :  bean.isSmall == 1 ? bean.SmallPrice : bean.SalePrice, "#,##0.00"));
						}
						if(IsShowPrice){
							holder.setVisible(R.id.tvOriginPrice, true);
							holder.setVisible(R.id.tvCurrPrice, true);
						}else{
							holder.setVisible(R.id.tvCurrPrice, false);
						}
					}
				}
			}
		}
	}



	/**
	 * 校验超开箱
	 */
	private void checkDgAmount() {
		BaseUploadReqModel params = new BaseUploadReqModel<>();
		List<Map<String,Object>> l_data = new ArrayList<>();
		for (DgOrderLine bean : dgList) {
			// One row per order line, holding its order id, line id, quantity and unit type.
			Map<String,Object> mapPlan = new HashMap<>();
			mapPlan.put("PlanOrderID", bean.OrderID);
			mapPlan.put("planorderlineid", bean.OrderLineID);
			mapPlan.put("QTY",bean.loc_buy);
			mapPlan.put("UnitType",bean.UnitType);
			l_data.add(mapPlan);
		}
		// With no lines to check, the order proceeds without a request.
		if(l_data.size() == 0){
			goOrder();
		}else {
			BaseUploadDataModel<List<Map<String, Object>>> info = new BaseUploadDataModel<>();
			info.setMethodName("Upload_Planorderid_Overcharging");
			info.setParams(l_data);

			params.getUploadData().add(info);
			Gson gson = new GsonBuilder().create();
			String reqBody = gson.toJson(params);

			Log.i("ok", "body:" + reqBody);
			final String addr = DMSGlobalService.getAPIPageUploadDown(activity);

			DMSAsynTask.create(activity).addLoginComm().setParameter(addr).setParameterBody(reqBody).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void processing(DataResult result) {
					if (result.isResult()) {
						Type type = new TypeToken<BaseResModel<BaseModel>>() {
						}.getType();
						DMSGlobalService.jsonToObj(result, type);
						BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
						// The call must pass three checks: the transport result, isResult2 and the
						// response's own result. Each failure shows its own message and stops the
						// order.
						if (result.isResult2()) {
							if (res.isResult()) {
								List<RestPayment> payments = res.getData().getUpload_Planorderid_Overcharging();
								// A missing or empty payment list ends here, with no order and no
								// message.
								if (payments != null && payments.size() > 0) {
									// Only the first entry's MSG is read. A non-empty message
									// needs confirmation before the order goes on; an empty one
									// proceeds directly.
									if(payments.get(0).MSG != null && payments.get(0).MSG.length() > 0) {
										//弹出对话框
										final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
										final android.app.AlertDialog alertDialog;
										View dialog = LayoutInflater.from(activity).inflate(R.layout.shrew_exit_dialog, null);
										builder.setView(dialog);
										// Dismissing with back or a tap outside acts like Cancel:
										// no order is placed.
										builder.setCancelable(true);
										alertDialog = builder.create();
										alertDialog.show();
										((TextView)dialog.findViewById(R.id.tvContent)).setText(payments.get(0).MSG);
										((TextView)dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.cancel();
												goOrder();
											}
										});
										((TextView)dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.cancel();
											}
										});
									}else{
										goOrder();
									}
								}
							} else {
								DialogUtil.showToast(res.getErrorMsg());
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
}
