/*
 * Activity that shows the history of approval applications. It places the his_apply_main layout in
 * the base activity's center container, hides the inherited top bar, and draws spglList through an
 * inner adapter. Swipe-refresh clears the list and resets paging to page 1, and scrolling to the
 * end adds one to mPageIndex when listModel's flag allows. Tapping a row starts
 * OrderDetailActivity for a result. An OK result sets isNeedFresh and reloads through initData,
 * and after that a back press finishes with RESULT_OK.
 */
package com.miterex.dms.ui.activity.spgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SpglItemModel;
import com.miterex.dms.model.SpglModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史申请列表
 */
public class HisApplyMainAct extends BaseActivity2 {
	private View root;
	private SwipeRefreshLayout swipe;
	private ListView listView;
	private View empty;
	private View footView;
	/**
	 * Page number that starts at 1. Reloads reset it to 1, and each bottom-of-list load adds one.
	 */
	private int mPageIndex;

	private List<SpglItemModel> spglList;
	private MyAdapetr adapetr;
	/**
	 * Last list response. The scroll listener reads its first Table1 entry and does nothing while
	 * this is null.
	 */
	private SpglModel listModel;
	/**
	 * Set when a detail activity returns RESULT_OK and never cleared here. It makes onBackPressed
	 * report RESULT_OK.
	 */
	private boolean isNeedFresh;
	private static final int REQ_ORDERDETAIL = 1023;//查看详情

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has its own title bar and back button, so the inherited top bar is hidden and
		// the layout is added to linearCenter.
		root = View.inflate(this, R.layout.his_apply_main, null);
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);

		// 返回键
		setBtnBack(root);
		// 标题
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_ta_hissq);

		// spglList has to be created before initView, because setAdapter makes MyAdapetr call
		// spglList.size() right away.
		mPageIndex = 1;
		spglList = new ArrayList<SpglItemModel>();
		initView(savedInstanceState);
		initData();

		listener();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the rows and resets to page 1. The spinner stops after a fixed 1500 ms
				// delay, whatever else is running.
				if (spglList != null) {
					spglList.clear();
				}
				mPageIndex = 1;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipe.setRefreshing(false);
					}
				}, 1500);
			}
		});

		listView = (ListView) root.findViewById(R.id.listView);
		empty = root.findViewById(R.id.empty);
		footView = root.findViewById(R.id.footView);
		adapetr = new MyAdapetr();
		listView.setAdapter(adapetr);

	}

	private void listener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view,
					int position,
					long id) {

				// Uses the same position-to-item mapping as the adapter. The extras match the
				// fragment variant: the application id under "no", title option 1, hidden buttons,
				// and the approval flow with the row's status.
				SpglItemModel item = spglList.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("no", StrUtil.nullToStr(item.applyid));
				bundle.putInt("txtTop", 1);
				bundle.putBoolean("isBtnGone", true);
				//若需要查看审批流程
				bundle.putBoolean("isApprove", true);
				bundle.putInt("approveStauts", item.approveStauts);
				Intent intent = new Intent(HisApplyMainAct.this, OrderDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQ_ORDERDETAIL);

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
				// An empty list gives a last visible position of -1, which would equal getCount()
				// - 1, so this return stops a false bottom match.
				if (listView.getCount() == 0)
					return;
				if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
					// Another page is allowed only when the first Table1 entry has IsLastPage
					// equal to 1. The footer is then shown and the selection jumps to the end.
					if (listModel != null
							&& listModel.Table1 != null
							&& listModel.Table1.get(0).IsLastPage == 1) {

						footView.setVisibility(View.VISIBLE);

						// 列表下拉到底部开始刷新
						mPageIndex++;
						listView.setSelection(listView.getCount());

					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		// After an OK return from a detail page, the activity finishes with RESULT_OK so the
		// caller's onActivityResult can act on it.
		if (isNeedFresh) {
			setResult(RESULT_OK);
			this.finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for REQ_ORDERDETAIL clears the list, restarts at page 1 and calls
		// initData. Other results go only to the superclass.
		if (requestCode == REQ_ORDERDETAIL) {
			if (resultCode == Activity.RESULT_OK) {
				isNeedFresh = true;
				if (spglList != null) {
					spglList.clear();
				}
				mPageIndex = 1;
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initData() {
	}

	/**
	 * The adapter reads spglList live, and the item id is simply the position.
	 */
	private class MyAdapetr extends BaseAdapter {

		@Override
		public int getCount() {
			return spglList.size();
		}

		@Override
		public Object getItem(int position) {
			return spglList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in. Its children are cached
			// in a ViewHolder tag so reuse skips findViewById.
			if (convertView == null) {
				convertView = View
						.inflate(HisApplyMainAct.this, R.layout.spgl_list_item, null);
				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				holder.llQjlx = (LinearLayout) convertView
						.findViewById(R.id.llQjlx);
				holder.tvQjlx = (TextView) convertView
						.findViewById(R.id.tvQjlx);
				holder.llStartTime = (LinearLayout) convertView
						.findViewById(R.id.llStartTime);
				holder.tvStartTime = (TextView) convertView
						.findViewById(R.id.tvStartTime);
				holder.llEndTime = (LinearLayout) convertView
						.findViewById(R.id.llEndTime);
				holder.tvEndTime = (TextView) convertView
						.findViewById(R.id.tvEndTime);
				holder.llCustName = (LinearLayout) convertView
						.findViewById(R.id.llCustName);
				holder.tvCustName = (TextView) convertView
						.findViewById(R.id.tvCustName);
				holder.llReason = (LinearLayout) convertView
						.findViewById(R.id.llReason);
				holder.tvReason = (TextView) convertView
						.findViewById(R.id.tvReason);

				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.tvUser = (TextView) convertView
						.findViewById(R.id.tvUser);
				holder.ivState = (ImageView) convertView
						.findViewById(R.id.ivState);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SpglItemModel item = spglList.get(position);
			holder.tvTitle.setText(StrUtil.nullToStr(item.applyTypeName));
			holder.tvDate.setText(StrUtil.nullToStr(item.createdate));
			holder.tvCustName.setText(StrUtil.nullToStr(item.customername));
			holder.tvReason.setText(StrUtil.nullToStr(item.applyReason));

			// Loads the creator's photo into a rounded ImageView under DMSImg's image path, with
			// icon_default_user as the default drawable.
			DMSImg.create().loadImageRound(HisApplyMainAct.this, holder.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					item.UserPhoto);
			holder.tvUser.setText(StrUtil.nullToStr(item.createUserName));

			// Only statuses 0, 1, 2 and 9 set an icon. Any other value leaves a recycled row
			// showing its previous item's state icon.
			if (item.approveStauts == 0) {
				holder.ivState.setImageResource(R.drawable.icon_state_spz);
			} else if (item.approveStauts == 1) {
				holder.ivState.setImageResource(R.drawable.icon_state_sptg);
			} else if (item.approveStauts == 2) {
				holder.ivState.setImageResource(R.drawable.icon_state_spjj);
			}else if(item.approveStauts==9){
				holder.ivState.setImageResource(R.drawable.icon_state_ycx);
			}

			return convertView;
		}

		private class ViewHolder {
			// 标题
			TextView tvTitle;
			// 时间
			TextView tvDate;
			// 请假类型
			LinearLayout llQjlx;
			TextView tvQjlx;
			// 开始时间
			LinearLayout llStartTime;
			TextView tvStartTime;
			// 结束时间
			LinearLayout llEndTime;
			TextView tvEndTime;
			// 顾客姓名
			LinearLayout llCustName;
			TextView tvCustName;
			// 事由
			LinearLayout llReason;
			TextView tvReason;
			// 头像
			ImageView ivIcon;
			// 用户名
			TextView tvUser;
			// 状态
			ImageView ivState;
		}
	}
}
