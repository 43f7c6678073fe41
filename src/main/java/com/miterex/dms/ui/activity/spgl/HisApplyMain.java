/*
 * Fragment that shows the current user's history of approval applications as a pull-to-refresh
 * list, drawn by the inner MyAdapetr straight from spglList. onCreateView keeps one root view
 * across recreations, resets paging to page 1, builds the views and calls initData. Swipe-refresh
 * and an OK return from the detail page both clear spglList and start again at page 1. Scrolling
 * to the bottom adds one to mPageIndex when listModel's flag allows it. Tapping a row opens
 * OrderDetailMain for a result, and an OK result sets isNeedFresh so that back() passes RESULT_OK
 * on to the opener.
 */
package com.miterex.dms.ui.activity.spgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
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
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class HisApplyMain extends BaseFragment {
	private View root;
	private SwipeRefreshLayout swipe;
	private ListView listView;
	private View empty;
	private View footView;
	/**
	 * Page number that starts at 1. It goes back to 1 on every full reload and goes up by one for
	 * each bottom-of-list load, so the first load-more moves it from 1 to 2.
	 */
	private int mPageIndex;

	/**
	 * The adapter reads this list directly, and every reload clears it in place instead of
	 * replacing it.
	 */
	private List<SpglItemModel> spglList;
	private MyAdapetr adapetr;
	/**
	 * Last list response. onScroll reads Table1.get(0).IsLastPage from it and loads nothing more
	 * while it is null.
	 */
	private SpglModel listModel;
	// 详情页返回成功后置位,返回时通知上一页刷新
	private boolean isNeedFresh;
	/**
	 * Request code that onActivityResult matches to pick out returns from the detail page.
	 */
	private static final int REQ_ORDERDETAIL = 1023;//查看详情

	public HisApplyMain() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view survives across onCreateView calls. When it is reused it must first be
		// removed from its old parent, because a view that already has a parent cannot be added to
		// another container.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.his_apply_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		// The empty listener makes root clickable, so taps on blank areas are handled here and not
		// passed to views underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 返回键
		setBtnBack(root);
		// 标题
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_ta_hissq);

		// Paging state is reset on every view creation, even when root is reused. spglList must
		// exist before initView, because setAdapter makes the adapter call spglList.size().
		mPageIndex = 1;
		spglList = new ArrayList<SpglItemModel>();
		initView();
		initData(true);

		listener();
		return root;
	}

	private void initView() {

		swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
		swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
		swipe.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3);
		// Clears the rows and starts again at page 1. The spinner is hidden by a fixed 1500 ms
		// timer, not by the load finishing.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (spglList != null) {
					spglList.clear();
				}
				mPageIndex = 1;
				initData(false);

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

				// The position indexes spglList directly, the same way MyAdapetr.getItem does. The
				// detail page gets the application id under "no" (an empty string when it is
				// null), title option 1, hidden buttons, and the approval flow turned on with the
				// row's status.
				SpglItemModel item = spglList.get(position);
				OrderDetailMain main = new OrderDetailMain();
				Bundle bundle = new Bundle();
				bundle.putString("no", StrUtil.nullToStr(item.applyid));
				bundle.putInt("txtTop", 1);
				bundle.putBoolean("isBtnGone", true);
				//若需要查看审批流程
				bundle.putBoolean("isApprove", true);
				bundle.putInt("approveStauts", item.approveStauts);
				openPageForResult(main, bundle, REQ_ORDERDETAIL);

			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
				// With an empty list, getLastVisiblePosition() returns -1 and getCount() - 1 is
				// also -1, so without this return the bottom check would pass.
				if (listView.getCount() == 0)
					return;
				// The bottom counts as reached when the last visible row is the last item, for
				// example position 19 in a 20-item list.
				if (listView.getLastVisiblePosition() >= listView.getCount() - 1) {
					// Only the first Table1 entry is checked, and its IsLastPage must equal 1
					// before another page is requested.
					if (listModel != null
							&& listModel.Table1 != null
							&& listModel.Table1.get(0).IsLastPage == 1) {

						footView.setVisibility(View.VISIBLE);

						// 列表下拉到底部开始刷新
						mPageIndex++;
						listView.setSelection(listView.getCount());
						initData(false);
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
	public void back() {
		// If the detail page has returned OK, closing sends RESULT_OK with no data back to the
		// opener. Otherwise the base back handling runs.
		if (isNeedFresh) {
			finishFragmentWhitReslut(Activity.RESULT_OK, null);
		} else {
			super.back();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the detail request triggers a reload. isNeedFresh then stays true
		// for the rest of this page's life.
		if (requestCode == REQ_ORDERDETAIL) {
			if (resultCode == Activity.RESULT_OK) {
				isNeedFresh = true;
				if (spglList != null) {
					spglList.clear();
				}
				mPageIndex = 1;
				initData(true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData(boolean isLoading) {
	}

	/**
	 * Count, items and ids all come straight from spglList, and the item id is simply the
	 * position.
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
			// Each row view is inflated only once. Its child views are cached in a ViewHolder
			// stored as the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View
						.inflate(manageActivity, R.layout.spgl_list_item, null);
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

			// Loads the rounded avatar from UserPhoto under DMSImg's image path, with
			// icon_default_user as the default drawable.
			DMSImg.create().loadImageRound(manageActivity, holder.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					item.UserPhoto);
			holder.tvUser.setText(StrUtil.nullToStr(item.createUserName));

			// Status values 0, 1, 2 and 9 each set a state icon. Any other value sets nothing, so
			// a recycled row keeps the icon from its previous item.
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
