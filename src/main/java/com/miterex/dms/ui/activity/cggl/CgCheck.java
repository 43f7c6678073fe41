/*
 * Shows the purchase bills (or, for any PurType other than 41, return bills) that the server
 * returns for the current filters, lets the user tick rows, and sends the ticked ones for batch
 * audit. onCreateView reads the arguments and config, then initView binds the views, initData
 * starts the first download and listener wires the buttons. Each load replaces orderList and
 * rebuilds MyAdapter. Tick state lives in each CgOrderModel.isChecked, and freshOrderNum turns it
 * into orderIdList, the count and the select-all box. batchCheck reads orderIdList, and after a
 * successful audit isNeedFresh makes back() finish with RESULT_OK.
 */
package com.miterex.dms.ui.activity.cggl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CgOrderModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CgCheck extends BaseFragment {

	/**
	 * Sent as the VendorName filter; it changes only when the search icon is tapped, so typing
	 * alone does not change the list.
	 */
	private String searchKey = "";
	/**
	 * Kept across onCreateView calls so that the same view tree, with its adapter and ticks, is
	 * reused when the fragment view is recreated.
	 */
	private View root;

	private DrawerLayout drawerLayout;
	private ListView lvOrder;
	private EditText etSearch;
	private ImageView ivSearch, ivShaixuan;
	private View right_lay;
	private View emptyView;// 暂无数据
	private TextView tvToday, tvWeek, tvMonth;
	private TextView tvCancel, tvSure;// 取消、确认
	private LinearLayout llCbAll,llBottom;
	private CheckBox cbAll;
	private TextView tvOrderNum;
	private TextView tvBatch;
	/**
	 * Set only after a successful batch audit, so that back() hands RESULT_OK to the caller
	 * instead of a plain back.
	 */
	private boolean isNeedFresh;// 是否需要刷新
	/**
	 * Read from the fragment arguments; 41 selects the order title and hint, and the value is also
	 * sent as a request filter.
	 */
	private int PurType;
	/**
	 * True only when the config value is exactly "1"; a null or other value hides price columns in
	 * every row.
	 */
	private boolean IsShowPurPrice;// 价格

	public CgCheck() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused root may still be attached to its old container, and a view can have only one
		// parent, so it is detached before being returned.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cg_check, null);
		} else {
			ViewGroup p = (ViewGroup) root.getParent();
			if (p != null) {
				p.removeView(root);
			}
		}
		// Registering a listener makes the root clickable, so taps on its empty areas are consumed
		// here.
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		IsShowPurPrice = "1".equals(ConfigData
				.getConfigValue("IsShowPurPrice"));
		// getArguments() must be set; if PurType is absent, getInt returns 0 and the return-bill
		// title is used.
		PurType = getArguments().getInt("PurType");
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		if (PurType == 41) {
			txtTop.setText("历史订单");
		} else {
			txtTop.setText("历史退货单");
		}
		// initView must run first because initData and listener use the fields it binds; initData
		// only starts the request, and rows appear later in the callback.
		initView();
		initData();
		listener();
		return root;
	}

	private void initView() {
		ivShaixuan = (ImageView) root.findViewById(R.id.right);
		ivShaixuan.setImageResource(R.drawable.shaixuan_white);
		ivShaixuan.setVisibility(View.VISIBLE);
		drawerLayout = (DrawerLayout) root.findViewById(R.id.drawerlayout);
		lvOrder = (ListView) root.findViewById(R.id.lvOrder);
		etSearch = (EditText) root.findViewById(R.id.edit);
		if (PurType == 41) {
			etSearch.setHint("供应商名称/订单编号");
		} else {
			etSearch.setHint("供应商名称/退货单编号");
		}
		ivSearch = (ImageView) root.findViewById(R.id.query);

		right_lay = root.findViewById(R.id.end);
		// Makes the drawer panel clickable so taps on its empty areas are consumed by the panel.
		right_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// 暂无数据
		emptyView = root.findViewById(R.id.emptyView);
		tvToday = (TextView) root.findViewById(R.id.jrdj);
		tvWeek = (TextView) root.findViewById(R.id.bzdj);
		tvMonth = (TextView) root.findViewById(R.id.bydj);
		tvCancel = (TextView) root.findViewById(R.id.quxiao_cancle);
		tvSure = (TextView) root.findViewById(R.id.queren);
		cbAll = (CheckBox) root.findViewById(R.id.cbAll);
		llCbAll = (LinearLayout) root.findViewById(R.id.llCbAll);
		tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
		tvBatch = (TextView) root.findViewById(R.id.tvBatch);
		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
	}

	/**
	 * Holds 0, 1 or 2, set by danjuOnclick from button tags 1, 2 and 3; choosing a range only
	 * stores it, and the list reloads when confirm is pressed.
	 */
	private int selectriqiType = 2;// 时间区间 0：今日 1：本周 2：本月 默认本月

	private void initData() {
		// Each call sends one DMS_pur_bill_List query with the current search key, Status 1, time
		// range and PurType, and the reply replaces the list wholesale.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel[] items = new TableModel[] { new TableModel(
				"DMS_pur_bill_List").addParams("VendorName", searchKey)
				.addParams("Status", 1).addParams("TimeType", selectriqiType)
				.addParams("PurType", PurType) };

		final BaseReqModel baseReqModel = DMSGlobalService
				.createLoginBaseReqModel(items);
		Gson gson = new GsonBuilder().create();

		String body = gson.toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public void processing(DataResult result) {
						// Both the transport flag and the business flag in the decoded body must
						// be true; otherwise the matching error text is shown and the old list
						// stays.
						if (result.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, type);
							BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result
									.getDatas();

							if (result.isResult()) {
								if (baseResModel.isResult()) {
									// The new models carry fresh isChecked flags, so every earlier
									// tick is dropped and a new adapter is attached.
									orderList = baseResModel.getData()
											.getDMS_pur_bill_List();
									adapter = new MyAdapter();
									lvOrder.setAdapter(adapter);

									// With no rows the bottom bar with select-all and batch audit
									// is hidden, so neither can be used on an empty list.
									if (orderList == null
											|| orderList.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
										llBottom.setVisibility(View.GONE);
									} else {
										emptyView.setVisibility(View.GONE);
										llBottom.setVisibility(View.VISIBLE);
									}
									// Rebuilds orderIdList and the count from the new list so
									// batchCheck never sends ids from the previous load.
									freshOrderNum();
								} else {
									DialogUtil.showToast(baseResModel
											.getErrorMsg());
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

	private void listener() {
		// The tags, 1 for today, 2 for week and 3 for month, are what danjuOnclick switches on.
		tvToday.setTag(1);
		tvToday.setOnClickListener(danjuOnclick);
		tvWeek.setTag(2);
		tvWeek.setOnClickListener(danjuOnclick);
		tvMonth.setTag(3);
		tvMonth.setOnClickListener(danjuOnclick);

		// 筛选监听事件
		ivShaixuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.END);
			}
		});

		ivSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search applies the typed text at once, together with the time range currently
				// stored.
				searchKey = StrUtil.nullToStr(etSearch.getText().toString());
				initData();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawers();
			}
		});

		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawers();
				// Confirm applies the time range picked in the drawer and keeps the last search
				// key.
				initData();
			}
		});

		// Only the surrounding row toggles the box, so the box state and the model flags are
		// always changed together.
		cbAll.setClickable(false);
		llCbAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box's current state picks the direction: checked clears every row, unchecked
				// ticks every row, then the list and count are redrawn.
				if (cbAll.isChecked()) {
					// 取消全选
					cbAll.setChecked(false);
					if (orderList != null && orderList.size() > 0) {
						for (int i = 0; i < orderList.size(); i++) {
							orderList.get(i).isChecked = false;
						}
					}
				} else {
					// 全选
					cbAll.setChecked(true);
					if (orderList != null && orderList.size() > 0) {
						for (int i = 0; i < orderList.size(); i++) {
							orderList.get(i).isChecked = true;
						}
					}
				}
				adapter.notifyDataSetChanged();
				freshOrderNum();
			}
		});

		tvBatch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				batchCheck();
			}
		});
	}

	/**
	 * 历史订单-批量审核
	 */
	private void batchCheck() {
		// orderIdList stays null until the first load has called freshOrderNum, so this also stops
		// an audit before any data arrives.
		if(orderIdList==null||orderIdList.size()==0){
			DialogUtil.showToast("请勾选一张订单");
			return;
		}
		// Joins the ids with commas and no trailing comma, e.g. ids "7", "9", "12" give "7,9,12".
		String purids = "";
		for (int i = 0; i < orderIdList.size(); i++) {
			if(i==orderIdList.size()-1){
				purids += orderIdList.get(i);
			}else{
				purids += orderIdList.get(i)+",";
			}
		}
		// The upload body holds one method entry whose params list contains a single map with the
		// joined ids under purid.
		BaseUploadReqModel baseRequestModel = new BaseUploadReqModel();
		// 参数
		List<Object> params = new ArrayList<Object>();
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("purid", purids);// 采购单id
		params.add(item);
		BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
		baseUploadDataModel.setMethodName("Upload_DMS_Pur_Prder_Audit_PL");
		baseUploadDataModel.setParams(params);

		baseRequestModel.getUploadData().add(baseUploadDataModel);

		Gson gson = new GsonBuilder().create();

		String body = gson.toJson(baseRequestModel);
		Log.i("ok", "body:" + body);

		final String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult result) {
						// Success needs both result flags; the list is then reloaded and
						// isNeedFresh is set so the caller is told on back.
						if (result.isResult()) {
							if(result.isResult2()){
								DialogUtil.showToast("批量审核成功");
								isNeedFresh = true;
								initData();
							}else{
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

	private OnClickListener danjuOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is read back as a number; the chosen button gets white text on shape_btn_bg
			// and the other two get top_bg_color on shape_btn_bg1.
			int type = StrUtil.nullToInt(v.getTag().toString());
			switch (type) {

			case 1:
				tvToday.setTextColor(getResources().getColor(R.color.white));
				tvToday.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg));
				tvWeek.setTextColor(getResources().getColor(R.color.top_bg_color));
				tvWeek.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg1));
				tvMonth.setTextColor(getResources()
						.getColor(R.color.top_bg_color));
				tvMonth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg1));
				// Stores the tag value minus one, so tag 1 becomes the value 0 sent as TimeType.
				selectriqiType = 0;
				break;
			case 2:
				tvWeek.setTextColor(getResources().getColor(R.color.white));
				tvWeek.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg));
				tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
				tvToday.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg1));
				tvMonth.setTextColor(getResources()
						.getColor(R.color.top_bg_color));
				tvMonth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg1));
				selectriqiType = 1;
				break;
			case 3:
				tvMonth.setTextColor(getResources().getColor(R.color.white));
				tvMonth.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg));
				tvWeek.setTextColor(getResources().getColor(R.color.top_bg_color));
				tvWeek.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg1));
				tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
				tvToday.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_btn_bg1));
				selectriqiType = 2;
				break;
			}
		}
	};

	/**
	 * Shared by the adapter, the select-all handler and freshOrderNum; each successful load
	 * assigns a new list here.
	 */
	private List<CgOrderModel> orderList = new ArrayList<CgOrderModel>();
	private MyAdapter adapter;

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when the server sent no list, so the adapter shows no rows.
			return orderList == null ? 0 : orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their children looked up once, then the holder stored in the
			// tag is reused when the list recycles the view.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View
						.inflate(manageActivity, R.layout.cgcheck_list_item, null);
				holder = new ViewHolder();

				holder.tvOrderCode = (TextView) convertView
						.findViewById(R.id.tvOrderCode);
				holder.tvCompanyName = (TextView) convertView
						.findViewById(R.id.tvCompanyName);
				holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
				holder.tvOrderTime = (TextView) convertView
						.findViewById(R.id.tvOrderTime);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				holder.tvTotalPrice = (TextView) convertView
						.findViewById(R.id.tvTotalPrice);
				holder.llInfo = (LinearLayout) convertView
						.findViewById(R.id.llInfo);
				holder.llAdd = (LinearLayout) convertView.findViewById(R.id.llAdd);
				holder.tvHj = (TextView) convertView.findViewById(R.id.tvHj);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.llCb = (LinearLayout) convertView
						.findViewById(R.id.llCb);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Captured as final so the row listener set below toggles the model now bound to this
			// recycled view, not one bound earlier.
			final CgOrderModel obj = orderList.get(position);
			holder.tvOrderCode.setText(StrUtil.nullToStr(obj.PurCode));
			holder.tvCompanyName.setText(StrUtil.nullToStr(obj.VendorName));
			holder.tvOrderTime.setText(StrUtil.nullToStr(obj.OperatorDate));
			holder.tvNum.setText("" + obj.PurNum);
			if (IsShowPurPrice) {
				holder.tvHj.setVisibility(View.VISIBLE);
				holder.tvTotalPrice.setVisibility(View.VISIBLE);
				// The price is shown with the pattern "0.00" after a "¥" sign, only when
				// IsShowPurPrice is on.
				holder.tvTotalPrice.setText("¥"
						+ StrUtil.formatBigDecimal(Double.valueOf(obj.PurPrice), "0.00"));
			} else {
				holder.tvHj.setVisibility(View.GONE);
				holder.tvTotalPrice.setVisibility(View.GONE);
			}
			// Every row shows the same status text and colour, whatever the model holds.
			holder.tvState.setText("待审核");
			holder.tvState
					.setTextColor(manageActivity.getResources().getColor(
							R.color.kh_state_color1));
			if (obj.isChecked) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			// The box only mirrors obj.isChecked; taps go to llCb, whose listener is replaced on
			// each bind.
			holder.checkBox.setClickable(false);
			holder.llCb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flipping the flag and then recounting keeps the count, orderIdList and
					// select-all box in step with the tapped row.
					obj.isChecked = !obj.isChecked;
					adapter.notifyDataSetChanged();
					freshOrderNum();
				}
			});
			return convertView;
		}

	}

	private class ViewHolder {
		LinearLayout llInfo, llAdd, llCb;
		TextView tvOrderCode, tvCompanyName, tvState, tvOrderTime, tvNum,
				tvTotalPrice, tvHj;
		CheckBox checkBox;
	}

	/**
	 * Built fresh by freshOrderNum from the ticked rows, in list order; batchCheck sends exactly
	 * these PurID values.
	 */
	private ArrayList<String> orderIdList;// 选中的订单Id

	/**
	 * With 3 rows of which 2 are ticked, the count shows "2", orderIdList has those 2 PurIDs and
	 * the select-all box is cleared; with all 3 ticked the box is set.
	 */
	private void freshOrderNum() {
		orderIdList = new ArrayList<String>();
		int checkNum = 0;
		if (orderList != null && orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				if (orderList.get(i).isChecked) {
					checkNum++;
					orderIdList.add(orderList.get(i).PurID);
				}
			}
		}
		tvOrderNum.setText("" + checkNum);
		if (orderList != null) {
			if (checkNum < orderList.size()) {
				cbAll.setChecked(false);
			} else {
				cbAll.setChecked(true);
			}
		}
	}

	@Override
	public void back() {
		// Back first closes the filter drawer if its panel is showing; only when it is closed, or
		// the view was never built, does the fragment leave.
		if (right_lay != null) {
			if (right_lay.isShown()) {
				drawerLayout.closeDrawers();
			} else {
				if (isNeedFresh) {
					finishFragmentWhitReslut(Activity.RESULT_OK, null);
				} else {
					super.back();
				}
			}
		} else {
			if (isNeedFresh) {
				finishFragmentWhitReslut(Activity.RESULT_OK, null);
			} else {
				super.back();
			}
		}
	}

}
