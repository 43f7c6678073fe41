package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SjddgwcMain extends BaseFragment {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any requestCode, so a result of 99 hands OrderID back to the caller and the
		// branches below are still checked for the same result.
		if (resultCode == 99) {
			Intent in = new Intent();
			if (data != null) {
				String orderid = data.getStringExtra("OrderID");
				in.putExtra("OrderID", orderid);
			}
			finishFragmentWhitReslut(99, in);
		}

		if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
			if (txtTop == 1 || txtTop == 4) {
				if (Isdiscountcost == 1) {
					llRefresh.setVisibility(View.VISIBLE);
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
			addDatasNew = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addObj");
			// A null or empty map leaves mGiftDatas as it was; it is cleared only when new gift
			// data has arrived.
			if (addDatasNew != null && addDatasNew.size() > 0) {
				mGiftDatas.clear();
				Iterator giter = addDatasNew.entrySet().iterator();
				while (giter.hasNext()) {
					Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) giter.next();
					BasMaterielData mData = entry.getValue();
					// Gift rows in addDatas are keyed by MaterID concatenated with LineType, so
					// the same material under another line type is a separate row.
					if (addDatas.containsKey(mData.MaterID + mData.LineType)) {
						BasMaterielData fbook = addDatas.get(mData.MaterID + mData.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid));
						// A plan-order row keeps its OrderLineID and plan prices, and the
						// discounted price follows the unit chosen by isSmall.
						if (fbook.IsPLANOrder == 1) {
							mData.IsPLANOrder = fbook.IsPLANOrder;
							mData.OrderLineID = fbook.OrderLineID;
							mData.SalePrice = addDatas.get(fbook.MaterID + fbook.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid)).SalePrice;
							mData.SmallPrice = addDatas.get(fbook.MaterID + fbook.LineType + StrUtil.nullToStr(mData.periodpromotionid) + StrUtil.nullToStr(mData.perioddetailid)).SmallPrice;
							mData.yhPrice = mData.isSmall == 0 ? mData.SalePrice : mData.SmallPrice;
						} else {
							mData.yhPrice = addDatas.get(mData.MaterID + mData.LineType).yhPrice;
							mData.SalePrice = addDatas.get(mData.MaterID + mData.LineType).mBasPrice;
							// The small-unit price is the base price split over ConFactor, e.g.
							// 24.0 / 12 = 2.0.
							mData.SmallPrice = addDatas.get(mData.MaterID + mData.LineType).mBasPrice / mData.ConFactor;
						}
					} else {
						// A gift not already in addDatas starts at zero price.
						mData.yhPrice = 0.0;
						mData.SalePrice = 0.0;
						mData.SmallPrice = 0.0;
					}
						// Only rows with a positive quantity are stored; a zero-quantity row does
						// not overwrite or remove an existing entry.
						if (mData.loc_buy > 0) {
							addDatas.put(mData.MaterID + mData.LineType, mData);
						}
				}
				// mGiftDatas is rebuilt from all of addDatas, so it holds only rows whose loc_buy
				// is above zero.
				Iterator iter = addDatas.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) iter.next();
						BasMaterielData mData = entry.getValue();
						if (mData.loc_buy > 0) {
							mGiftDatas.add(mData);
						}
					}
				}
			// The adapter is attached only once there are rows, but it is notified either way.
			if (mGiftDatas != null && mGiftDatas.size() > 0) {
				rvGifts.setAdapter(mRecyclerViewGiftApter);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}

		if (requestCode == 131 && resultCode == 88) {
			// A missing or empty barcode list removes the key, so barCodeMap never holds an empty
			// list.
			String key = data.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>)data.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewContentApter.notifyDataSetChanged();
		}

		//赠品条码
		if (requestCode == 132 && resultCode == 88) {
			// Gift barcodes share barCodeMap with goods barcodes, so a key used by both would
			// overwrite the other.
			String key = data.getStringExtra("key");
			List<BarCodeModel> barCodeData = (List<BarCodeModel>)data.getSerializableExtra("barCodeData");
			if (barCodeData != null && barCodeData.size() > 0) {
				barCodeMap.put(key, barCodeData);
			} else {
				barCodeMap.remove(key);
			}
			mRecyclerViewGiftApter.notifyDataSetChanged();
		}

		//回收
		if (requestCode == 1023 && resultCode == 1024) {
			recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");
			// A null or empty result leaves the previous recycle rows in place.
			if (recycleData != null && recycleData.size() > 0) {
				mRecycleDatas.clear();
				Iterator iter = recycleData.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) iter.next();
					BasMaterielData mData = entry.getValue();
					mRecycleDatas.add(mData);
				}
			}
			if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
				rvRecycle.setAdapter(mRecyclerViewRecycleApter);
			}
			mRecyclerViewRecycleApter.notifyDataSetChanged();
		}

		//瓶盖
		if (requestCode == 814 && resultCode == 815) {
			capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");
			// A null or empty result leaves the previous cap rows in place.
			if (capData != null && capData.size() > 0) {
				mCapDatas.clear();
				Iterator iter = capData.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, BasMaterielData> entry = (Map.Entry<String, BasMaterielData>) iter.next();
					BasMaterielData mData = entry.getValue();
					mCapDatas.add(mData);
				}
			}
			if (mCapDatas != null && mCapDatas.size() > 0) {
				rvBottleCaps.setAdapter(mRecyclerViewCapApter);
			}
			mRecyclerViewCapApter.notifyDataSetChanged();
		}

		if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
			sxObj = (SxsqModel) data.getSerializableExtra("sxObj");
			// The order is marked as an application even when no upload follows; only txtTop 1
			// uploads at once.
			IsApplyOrder = 1;
			if (txtTop == 1) {
				uploadDMSOrder();
			}
		}

		//配送方式
		if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
			psWayList = (List<BaseValue>)data.getSerializableExtra("valueList");
			String name = "";
			// Only the first checked option is taken. If none is checked, isZt keeps its old value
			// and the label is cleared.
			for (int i = 0; i < psWayList.size(); i++) {
				BaseValue item = psWayList.get(i);
				if (item.isChecked) {
					isZt = StrUtil.nullToInt(item.id);
					name = item.name;
					break;
				}
			}
			tvPsWay.setText(name);
			mRecyclerViewContentApter.notifyDataSetChanged();
			llRefresh.setVisibility(View.VISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private LinearLayout llRefresh;
	//配送方式
	private TextView tvPsWay;
	//配送方式数据
	private List<BaseValue> psWayList;
	//是否自提
	private int isZt;
	private String id;
	private int Isdiscountcost;
	private int IsApplyOrder;
	private int txtTop;
	//回收、瓶盖列表
	private RecyclerView rvRecycle;
	private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;
	private RecyclerView rvBottleCaps;
	private RecyclerViewCapAdapter mRecyclerViewCapApter;
	//定位
	private BaiduLocationUtil6 util6;
	private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
	//当前商品内容界面数据adpater
	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
	private HashMap<String, BasMaterielData> addDatas = new HashMap<>();
	private HashMap<String, BasMaterielData> addDatasNew = new HashMap<>();
	private HashMap<String, BasMaterielData> recycleData = new HashMap<>();
	private HashMap<String, BasMaterielData> capData = new HashMap<>();
	private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
	//赠品的数据
	private RecyclerView rvGifts;
	private List<BasMaterielData> mGiftDatas = new ArrayList<>();
	private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
	private List<BasMaterielData> mCapDatas = new ArrayList<>();

	private SxsqModel sxObj;

	/**
	 * Timer and task are cancelled and nulled in onDestroy; a cancelled TimerTask cannot be
	 * scheduled again.
	 */
	Timer timer = new Timer();
	// posts message 1 to the handler each time it runs
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	//修改价格
	private void showModifyPriceDialog(BasMaterielData data, int position, final RecyclerView.Adapter adapter) {
		final BasMaterielData obj = data;
		final int curPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
		View selectView = View.inflate(manageActivity, R.layout.modify_price_dialog, null);
		builder.setView(selectView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		TextView tvOldPrice = (TextView) selectView.findViewById(R.id.tvOldPrice);
		tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
		final EditText etNewPrice = (EditText) selectView.findViewById(R.id.etNewPrice);
		TextView tvCancel = (TextView) selectView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) selectView.findViewById(R.id.tvSave);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNewPrice = etNewPrice.getText().toString();
				if (TextUtils.isEmpty(sNewPrice)) {
					DialogUtil.showToast("请输入价格");
					return;
				}
				dialog.cancel();
				// Parsed to six decimals so small-unit prices keep their precision.
				double newPrice = StrUtil.formatDouble(sNewPrice, "0.000000");
				obj.yhPrice = newPrice;
				obj.isModify = true;
				if(obj.isSmall == 1){
					// With isSmall 1 the entered price is per small unit, e.g. 2.5 × 12 = 30.0 per
					// base unit.
					obj.mBasPrice = obj.yhPrice * obj.ConFactor;
					obj.mSmalPrice = obj.yhPrice;
				}else{
					obj.mBasPrice = obj.yhPrice;
					//转小计量单位
					BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
					obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000")
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				adapter.notifyItemChanged(curPos);
				// The refresh bar shows only for txtTop 1 or 4, with Isdiscountcost 1 and LineType
				// 11 or 12.
				if (txtTop == 1 || txtTop == 4) {
					if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
						llRefresh.setVisibility(View.VISIBLE);
					} else {
						llRefresh.setVisibility(View.GONE);
					}
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
		});
	}

	//修改小计
	private void showModifyXjDialog(BasMaterielData data, int position, final RecyclerView.Adapter adapter) {
		final BasMaterielData obj = data;
		final int curPos = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
		View selectView = View.inflate(manageActivity, R.layout.modify_price_dialog, null);
		builder.setView(selectView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		TextView tvTitle = (TextView) selectView.findViewById(R.id.tvTitle);
		tvTitle.setText("修改商品小计");
		TextView tvSubTitle1 = (TextView) selectView.findViewById(R.id.tvSubTitle1);
		tvSubTitle1.setText("原小计：");
		TextView tvSubTitle2 = (TextView) selectView.findViewById(R.id.tvSubTitle2);
		tvSubTitle2.setText("修改小计：");
		TextView tvOldPrice = (TextView) selectView.findViewById(R.id.tvOldPrice);
		tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
		final EditText etNewPrice = (EditText) selectView.findViewById(R.id.etNewPrice);

		TextView tvCancel = (TextView) selectView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) selectView.findViewById(R.id.tvSave);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNewTotal = etNewPrice.getText().toString();
				if (TextUtils.isEmpty(sNewTotal)) {
					DialogUtil.showToast("请输入修改小计");
					return;
				}
				dialog.cancel();
				double newTotal = StrUtil.formatDouble(sNewTotal, "0.00");
				// E.g. a subtotal of 100.00 over 3 gives 33.333333 per unit.
				obj.yhPrice = StrUtil.formatDouble(newTotal / obj.loc_buy, "0.000000");
				obj.isModify = true;
				if(obj.isSmall == 1){
					obj.mBasPrice = obj.yhPrice * obj.ConFactor;
					obj.mSmalPrice = obj.yhPrice;
				}else{
					obj.mBasPrice = obj.yhPrice;
					//转小计量单位
					BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
					obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000")
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				adapter.notifyItemChanged(curPos);
				if (txtTop == 1 || txtTop == 4) {
					if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
						llRefresh.setVisibility(View.VISIBLE);
					} else {
						llRefresh.setVisibility(View.GONE);
					}
				} else {
					llRefresh.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The entered value is a discount taken off the line subtotal. Type 1 also shows totals that
	 * include ypxAmount; type 2 hides them.
	 */
	private void showModifyTotalDialog(BasMaterielData data, final int position, final RecyclerView.Adapter adapter, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View selectView = View.inflate(getActivity(), R.layout.modify_total_dialog, null);
		builder.setView(selectView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		final BasMaterielData obj = data;
		final TextView tvOldAmount = (TextView) selectView.findViewById(R.id.tvOldAmount);
		tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
		final LinearLayout llOldTotal = (LinearLayout) selectView.findViewById(R.id.llOldTotal);
		final TextView tvOldTotal = (TextView) selectView.findViewById(R.id.tvOldTotal);
		final EditText etTotal = (EditText) selectView.findViewById(R.id.etTotal);
		final TextView tvAmount = (TextView) selectView.findViewById(R.id.tvAmount);
		tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
		final LinearLayout llTotal = (LinearLayout) selectView.findViewById(R.id.llTotal);
		final TextView tvTotal = (TextView) selectView.findViewById(R.id.tvTotal);
		if(type == 1){
			llOldTotal.setVisibility(View.VISIBLE);
			llTotal.setVisibility(View.VISIBLE);
			tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
			tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
		}else if(type == 2){
			llOldTotal.setVisibility(View.GONE);
			llTotal.setVisibility(View.GONE);
		}
		TextView tvCancel = (TextView) selectView.findViewById(R.id.tvCancel);
		TextView tvSave = (TextView) selectView.findViewById(R.id.tvSave);
		etTotal.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String sTotal = s.toString();
				if (TextUtils.isEmpty(sTotal)) {
					tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
					tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
					tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
					tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
				}else{
					double Total = StrUtil.formatDouble(sTotal, "0.00");
					tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - Total, "0.00"));
					tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount - Total, "0.00"));
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sTotal = etTotal.getText().toString();
				if (TextUtils.isEmpty(sTotal)) {
					DialogUtil.showToast("请输入优惠金额");
					return;
				}
				dialog.cancel();
				double Total = StrUtil.formatDouble(sTotal, "0.00");
				// The price is rounded to two decimals, unlike the six used by the other dialogs,
				// e.g. (10 × 3 − 5) / 3 = 8.333, which becomes 8.33.
				obj.yhPrice = StrUtil.formatDouble((obj.yhPrice * obj.loc_buy - Total) / obj.loc_buy, "0.00");
				obj.isModify = true;
				if(obj.isSmall == 1){
					obj.mBasPrice = obj.yhPrice * obj.ConFactor;
					obj.mSmalPrice = obj.yhPrice;
				}else{
					obj.mBasPrice = obj.yhPrice;
					//转小计量单位
					BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
					// yhPrice is already at two decimals here, and the quotient keeps six.
					obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.00")
							.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
				}
				// Unlike the price and subtotal dialogs, this does not change llRefresh.
				adapter.notifyItemChanged(position);
			}
		});
	}
	@Override
	public void onStop() {
		super.onStop();
		// Location stops whenever the fragment is hidden; onDestroy also drops the reference.
		if (util6 != null) {
			util6.stopLocation();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}
		// The timer is cancelled before the task so no further run is queued.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		// Passing null removes every pending message and callback, including what=1 messages
		// already posted by task, so none reach the handler after destroy.
		if (handler != null) {
			Log.i("ok", "回收handler");
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
