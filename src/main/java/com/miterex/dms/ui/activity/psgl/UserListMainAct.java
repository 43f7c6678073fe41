/*
 * Lets the user pick people grouped by department and returns the choice to the calling screen.
 * One download request fetches the departments and the users. Users passed in through the "users"
 * extra are marked checked, keeping their order. The users are then grouped into per-department
 * child lists and shown in an expandable list. A local keyword search filters a snapshot of the
 * first grouping in place. Confirming collects the checked users in the order they were chosen and
 * returns comma-joined ids and names plus the user objects with RESULT_OK. In single-select mode
 * the first tapped user is returned at once.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class UserListMainAct extends BaseActivity3 {

	private TextView tvRight, tvSure;

	/**
	 * Department groups currently shown; index i pairs with workerList2's entry i.
	 */
	private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptList;
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList;
	/**
	 * Child lists parallel to deptList, one per department, holding the same user objects as
	 * workerList, so checking a row in the adapter changes those objects.
	 */
	private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2;
	/**
	 * Snapshot of the first built deptList, used to restore or filter the view during search.
	 */
	private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptListAll = new ArrayList<>();
	/**
	 * Snapshot of the first grouping. commitData reads checked flags from it, so only users that
	 * were placed into a group can be returned.
	 */
	private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2All = new ArrayList<>();
	private boolean isSingle;
	private String driverIdStr, driverNameStr;
	private ExpandableListView expanListView;
	private View root;
	private UserListAdapter userListAdapter;
	private boolean isSelApprover;// true表示选择信息审批者，只显示信息审批者为"是"的

	private TextView tvKey;
	private ImageView ivClear;

	private ListView lvSearch;
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> mSearchList;

	/**
	 * Running counter stamped onto a user each time its row is tapped. commitData sorts by these
	 * stamps, so the returned order follows tap order, not list order.
	 */
	private int chooseIdx = 0;// 记录选择员工顺序

	private LinearLayout llAtAll;//转发蒙层
	private TextView tvAtAll;//转发蒙层
	private boolean isAt;//转发蒙层
	private boolean isWhite;//是否需要适配白色标题
	/**
	 * Holds the incoming preselection from the "users" extra until the download marks those users
	 * checked. It is later rebuilt as the outgoing result.
	 */
	private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;//已选中的人员变量

	/**
	 * Only the value 1 turns on the check; any other value, including the default 0, skips it.
	 */
	private int checkLoignUser;//是否需要判断登录用户是否已经选择了自己  默认不需要，即值为0
	@Override
	public void initData() {
	}

	@Override
	public void initView(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.initStatusBar(this, 1, false);
		setContentView(R.layout.person_list);
		root = this.getWindow().getDecorView();
		setBtnBack();
		// Intent extras configure the screen before any view is bound. isAt decides whether the
		// select-all bar is shown.
		checkLoignUser=getIntent().getIntExtra("checkLoignUser",0);
		isWhite=getIntent().getBooleanExtra("isWhite",false);
		isAt=getIntent().getBooleanExtra("isAt",false);

		isSingle = getIntent().getBooleanExtra("isSingle", false);
		isSelApprover = getIntent().getBooleanExtra("isSelApprover", false);
		// May be null when the caller passes no preselection. The download callback checks for
		// null before using it.
		selectList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) getIntent().getSerializableExtra("users");

		// Both strings start empty so commitData can join with commas without a leading separator.
		driverIdStr = "";
		driverNameStr = "";

		TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
		tvTop.setText(R.string.title_person_list);

		tvRight = (TextView) root.findViewById(R.id.txtTop2);
		tvRight.setText("取消选择");
		tvSure = (TextView) root.findViewById(R.id.tvSure);
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		ivClear = (ImageView) root.findViewById(R.id.ivClear);

		llAtAll = (LinearLayout) root.findViewById(R.id.llAtAll);
		tvAtAll = (TextView) root.findViewById(R.id.tvAtAll);

		// The select-all bar stays hidden unless the caller asked for it.
		if(isAt){
			llAtAll.setVisibility(View.VISIBLE);
		}
		
		expanListView = (ExpandableListView) root
				.findViewById(R.id.expandableListView);
		// Starts the asynchronous download. The list fills only when the callback calls
		// initData(0).
		initDeptData();

		lvSearch = (ListView) root.findViewById(R.id.lvSearch);
		listener();
	}

//提交数据
	private void commitData(){
		// The incoming preselection is discarded here; the result is rebuilt from the checked
		// flags alone.
		selectList = new ArrayList<>();
		// With no loaded groups this does nothing: no result is set and the screen stays open.
		if (null != workerList2All && workerList2All.size() > 0) {
			for (int i = 0; i < workerList2All.size(); i++) {
				List<SyncDown_SFA_SyncDown_GetUser_Dept> list = workerList2All
						.get(i);
				if (null != list && list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).isChecked) {
							// When the self check is on and the logged-in user is checked, the
							// method returns before setResult and finish. Selections stay as they
							// are, so the user can uncheck themself and confirm again.
							if(checkLoignUser==1&& TrSetData.USER_ID.equals(list.get(j).userid)){
								//判断不能选中当前用户
								DialogUtil.showToast2("不能选择自己!");
								return;
							}
							selectList.add(list.get(j));
						}
					}
				}
			}
			// 根据chooseIdx升序排序
			Collections.sort(selectList, new Comparator<SyncDown_SFA_SyncDown_GetUser_Dept>() {
				@Override
				public int compare(SyncDown_SFA_SyncDown_GetUser_Dept u1, SyncDown_SFA_SyncDown_GetUser_Dept u2) {
					return Integer.compare(u1.chooseIdx, u2.chooseIdx);
				}
			});
			for (SyncDown_SFA_SyncDown_GetUser_Dept user : selectList) {
				
				// The first user is appended bare and later ones with a leading comma. For ids u1
				// and u2 this gives "u1,u2"; names are joined the same way.
				if (null != driverIdStr && !"".equals(driverIdStr)) {
					driverIdStr = driverIdStr + "," + user.getUserid();
				} else {
					driverIdStr = driverIdStr + user.getUserid();
				}
				if (null != driverNameStr && !"".equals(driverNameStr)) {
					driverNameStr = driverNameStr + "," + user.getName();
				} else {
					driverNameStr = driverNameStr + user.getName();
				}
			}
			Intent intent = new Intent();
			intent.putExtra("driverIdStr", driverIdStr);
			intent.putExtra("driverNameStr", driverNameStr);
			// The full user objects go back as a Serializable ArrayList under the same "users" key
			// used for preselection. The result can therefore be passed straight back in next
			// time.
			intent.putExtra("users", selectList);
			UserListMainAct.this.setResult(RESULT_OK, intent);
			UserListMainAct.this.finish();
		}

	}
	
	/** 初始化 */

	private void initDeptData() {
		// Empty lists guard against use before the response arrives or when it carries no data.
		deptList = new ArrayList<>();
		workerList = new ArrayList<>();

		String url = DMSGlobalService.getAPIPageDownload(this);
		// Requests both tables in one call. The user table gets an empty Keywords parameter, so no
		// keyword filter is sent.
		BaseReqModel genReq = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] {
						new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser"),
						new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept")
								.addParams("Keywords", "") });
		Gson gson = new GsonBuilder().create();
		String strVal = gson.toJson(genReq);
		Log.i("ok", "body:" + strVal);

		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(url)
				.setParameterBody(strVal)
				.setCallback(

				new com.miterex.dms.service.DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult arg0) {
						if (arg0.isResult()) {
							DMSGlobalService.jsonToObj(arg0,
									new TypeToken<BaseResModel<BaseModel>>() {}
											.getType());

							@SuppressWarnings("unchecked")
							BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) arg0
									.getDatas();

							// This checks the result flag again after jsonToObj has run, so a
							// parse step that flips it to failure shows its message here.
							if (!arg0.isResult()) {
								DialogUtil.showToast(arg0.getInfo());
							} else {

								if (res.isResult()) {
									deptList = res.getData()
											.getSyncDown_SFA_SyncDown_GetDeptByUser();
									workerList = res
											.getData()
											.getSyncDown_SFA_SyncDown_GetUser_Dept();

									// Restores a previous selection by matching user ids against
									// the incoming list.
									if (null != workerList
											&& workerList.size() > 0) {
										for (int i = 0; i < workerList.size(); i++) {

											if (null != selectList
													&& selectList.size() > 0) {
												// The counter starts after the preselected users, so
												// new taps stamp larger numbers. For example, with
												// incoming [u7, u3], u7 gets 1, u3 gets 2, chooseIdx
												// becomes 2, and the next tap stamps 3.
												chooseIdx = selectList.size();
												for (int j = 0; j < selectList
														.size(); j++) {
													if (selectList.get(j)
															.getUserid()
															.equals(workerList
																	.get(i)
																	.getUserid())) {
														workerList.get(i).isChecked = true;
														// Position in the incoming list plus one keeps the
														// old selection order ahead of new taps.
														workerList.get(i).chooseIdx = j + 1;
														break;
													}
												}
											}
										}
									}

									// Type 0 regroups without touching any checked flag.
									initData(0);
								} else {
									DialogUtil.showToast(res.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(arg0.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult arg0) {
					}
				}).execute("");
	}

	/**
	 * Type 0 only rebuilds, type 1 checks everyone and then commits, and type 2 unchecks everyone.
	 * Each type resets the view to the grouped list with the confirm button shown.
	 */
	private void initData(int type) {
		tvSure.setVisibility(View.VISIBLE);
		expanListView.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
		if (type != 0) {
			if (null != workerList && workerList.size() > 0) {
				for (int i = 0; i < workerList.size(); i++) {

					SyncDown_SFA_SyncDown_GetUser_Dept user = workerList
							.get(i);

					// Select-all stamps users in workerList order, continuing from the current
					// counter, so the result order follows the download order.
					if (type == 1) {
						user.isChecked = true;
						chooseIdx++;
						user.chooseIdx = chooseIdx;
					} else if (type == 2) {
						user.isChecked = false;
					} // type==0无操作，不影响isChecked
				}
			}
		}

		workerList2 = new ArrayList<>();
		// Each department gets a new child list of the users whose DeptID equals its own. A user
		// matching no department appears in no group.
		for (int j = 0; j < deptList.size(); j++) {
			SyncDown_SFA_SyncDown_GetDeptByUser parent = deptList.get(j);

			ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> bb = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
			boolean isExpan = false;

			for (int i = 0; i < workerList.size(); i++) {
				SyncDown_SFA_SyncDown_GetUser_Dept child = workerList.get(i);

				if (child.getDeptID().equals(parent.getDeptID())) {
					// A checked user makes its department open by default, even if the approver
					// filter then hides that user.
					if (child.isChecked) {
						isExpan = true;
					}
					// In approver mode only users with isApprovers equal to 1 are listed. Everyone
					// else is left out of the groups and so cannot be returned.
					if (isSelApprover) {
						if (child.isApprovers == 1) {
							bb.add(child);
						}
					} else {
						bb.add(child);
					}

				}
			}
			// defExpan is read after the adapter is set, to expand the matching groups.
			parent.defExpan = isExpan;

			workerList2.add(bb);
		}

		// Type 1 skips rebuilding the adapter when commitData finishes the screen on success. When
		// it refuses (the logged-in user is checked) the screen stays, and the adapter must take
		// the new workerList2 as below.
		if (type == 1) {

			commitData();

		}
		// After a successful commitData the activity is finishing, so no adapter is rebuilt.
		if (!isFinishing()) {
			// 完整数据只在首次加载时保存，避免重复添加
			if (deptListAll.isEmpty() && workerList2All.isEmpty()) {
				deptListAll.addAll(deptList);
				workerList2All.addAll(workerList2);
			}
			userListAdapter = new UserListAdapter(this, deptList, workerList2,
					isSingle);

			expanListView.setAdapter(userListAdapter);

			// Returning true marks child clicks as handled. Selection is driven instead by the
			// click listener on each row's layout in getChildView.
			expanListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							return true;
						}
					});
			// Opens every group flagged by the grouping loop; other groups start collapsed after
			// setAdapter.
			for (int i = 0; i < deptList.size(); i++) {
				if (deptList.get(i).defExpan) {
					expanListView.expandGroup(i);
				}
			}
		}
	}

	private void listener() {

//全选
		tvAtAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData(1);

			}
		});

		// 重置
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData(2);

			}
		});

		// 搜索
		tvKey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				bundle.putString("moduleId", "ryxz");
				Intent intent = new Intent(UserListMainAct.this, KeySearchMainAct.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1001);
			}
		});

		// 清空
		ivClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the keyword makes queryUser restore the full snapshot.
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");

				queryUser();
			}
		});

		//确认
		tvSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			   commitData();
			}
		});
	}

	/** 搜索人员 */
	private void queryUser() {

		String keywords = tvKey.getText().toString();
		// Lowercasing here and lowercasing names below makes name matching case-insensitive.
		// Mobile numbers are compared as stored.
		keywords = keywords.toLowerCase();

		// These lists are cleared and refilled in place, not replaced, because userListAdapter
		// holds these same instances; notifyDataSetChanged then shows the new contents. Until the
		// first load has built the adapter there is nothing to search.
		if (userListAdapter == null) {
			return;
		}
		deptList.clear();
		workerList2.clear();

		// An empty keyword restores every group and child list from the snapshot.
		if (TextUtils.isEmpty(keywords)) {
			deptList.addAll(deptListAll);
			workerList2.addAll(workerList2All);
		} else {
			// The child lists are copied so the removals below filter only the copies and leave
			// the snapshot's lists whole.
			List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> temp = new ArrayList<>();
			for (List<SyncDown_SFA_SyncDown_GetUser_Dept> list : workerList2All) {
				List<SyncDown_SFA_SyncDown_GetUser_Dept> child = new ArrayList<>();
				child.addAll(list);
				temp.add(child);
			}

			// 搜索
			for (List<SyncDown_SFA_SyncDown_GetUser_Dept> list : temp) {
				Iterator<SyncDown_SFA_SyncDown_GetUser_Dept> iter = list
						.iterator();
				while (iter.hasNext()) {
					SyncDown_SFA_SyncDown_GetUser_Dept bean = iter.next();
					// A user stays if either the mobile number or the lowercased name contains the
					// keyword. For example, "li" keeps a user named "Li Wei".
					if (StrUtil.nullToStr(bean.Mobile).indexOf(keywords) == -1
							&& StrUtil.nullToStr(bean.Name).toLowerCase()
									.indexOf(keywords) == -1) {
						iter.remove();
					}
				}
			}

			workerList2.addAll(temp);

			deptList.addAll(deptListAll);
			// Groups left empty are removed from both parallel lists. Walking from the end keeps
			// the lower indices valid. For example, with three departments and matches only in the
			// middle one, index 2 is removed and then index 0, leaving index 1.
			for (int i = temp.size() - 1; i >= 0; i--) {
				List<SyncDown_SFA_SyncDown_GetUser_Dept> list = temp.get(i);
				if (list.size() == 0) {
					workerList2.remove(i);
					deptList.remove(i);
				}
			}
		}

		// Default expansion is recomputed per remaining group: a group opens if any of its listed
		// users is checked.
		for (int j = 0; j < deptList.size(); j++) {
			SyncDown_SFA_SyncDown_GetDeptByUser parent = deptList.get(j);

			List<SyncDown_SFA_SyncDown_GetUser_Dept> child = workerList2.get(j);
			boolean isExpan = false;
			for (SyncDown_SFA_SyncDown_GetUser_Dept bean : child) {
				if (bean.getDeptID().equals(parent.getDeptID())
						&& bean.isChecked) {
					isExpan = true;
					break;
				}
			}
			parent.defExpan = isExpan;
		}

		// While a keyword is active, every remaining group is expanded so all matches are visible.
		if (!TextUtils.isEmpty(keywords)) {
			for (int i = 0; i < deptList.size(); i++) {
				deptList.get(i).defExpan = true;
			}
		}

		// The adapter holds deptList and workerList2 by reference, so this notification shows the
		// filtered contents.
		userListAdapter.notifyDataSetChanged();
		expandAll();
	}

	/**
	 * Only expands groups; it never collapses any.
	 */
	private void expandAll() {
		for (int i = 0; i < deptList.size(); i++) {
			if (deptList.get(i).defExpan) {
				expanListView.expandGroup(i);
			}
		}
	}

	/** 搜索人员-旧方法 */
	@Deprecated
	private void queryUserOld() {
		// Searches on the server instead of locally. It swaps the grouped list for a flat result
		// list that uses SearchAdapter.
		String keyword = tvKey.getText().toString();

		expanListView.setVisibility(View.GONE);
		lvSearch.setVisibility(View.VISIBLE);
		mSearchList = new ArrayList<>();

		String url = DMSGlobalService.getAPIPageDownload(this);
		// The request carries only the user table, filtered by the typed keyword.
		BaseReqModel genReq = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { new TableModel(
						"SyncDown_SFA_SyncDown_GetUser_Dept").addParams(
						"Keywords", StrUtil.nullToStr(keyword)) });
		Gson gson = new GsonBuilder().create();
		String strVal = gson.toJson(genReq);

		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(url)
				.setParameterBody(strVal)
				.setCallback(

				new com.miterex.dms.service.DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult arg0) {
						if (arg0.isResult()) {
							DMSGlobalService.jsonToObj(arg0,
									new TypeToken<BaseResModel<BaseModel>>() {}
											.getType());

							@SuppressWarnings("unchecked")
							BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) arg0
									.getDatas();

							if (!arg0.isResult()) {
								DialogUtil.showToast(arg0.getInfo());
							} else {

								if (res.isResult()) {
									List<SyncDown_SFA_SyncDown_GetUser_Dept> users = res
											.getData()
											.getSyncDown_SFA_SyncDown_GetUser_Dept();
									if (null != users && users.size() > 0) {
										// The approver filter used for the grouped list is applied
										// to the search results too.
										if (isSelApprover) {
											for (int i = 0; i < users.size(); i++) {
												if (users.get(i).isApprovers == 1) {
													mSearchList.add(users.get(i));
												}
											}
										} else {
											mSearchList.addAll(users);
										}

									}

									lvSearch.setAdapter(new SearchAdapter(
											UserListMainAct.this, mSearchList));
								} else {
									DialogUtil.showToast(res.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(arg0.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult arg0) {
					}
				}).execute("");
	}

	/**
	 * Shows departments as groups and their users as children. It uses the two lists passed in by
	 * reference, so changes made in place by the activity appear after notifyDataSetChanged.
	 */
	public class UserListAdapter extends BaseExpandableListAdapter {
		private List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray;
		private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray;
		private Activity mContext;
		private boolean isSingle;

		public UserListAdapter(Activity context,
				List<SyncDown_SFA_SyncDown_GetDeptByUser> groupArray,
				List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> childArray,
				boolean isSingle) {
			this.mContext = context;
			this.groupArray = groupArray;
			this.childArray = childArray;
			this.isSingle = isSingle;
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on childArray having an entry for every group index; the activity keeps the
			// two lists the same length.
			return childArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupHolder groupHolder = null;
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dept_item, null);
				groupHolder.groupName = (TextView) convertView
						.findViewById(R.id.tvTitle);

				groupHolder.arrow = (ImageView) convertView
						.findViewById(R.id.ivArrow);

				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// The arrow image follows the group's current expanded state each time the row is
			// drawn.
			if (isExpanded) {
				groupHolder.arrow.setBackgroundResource(R.drawable.arrow_down);
			} else {
				groupHolder.arrow.setBackgroundResource(R.drawable.arrow);
			}
			groupHolder.groupName.setText(groupArray.get(groupPosition)
					.getDeptName());

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder = null;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.work_item_select, null);
				childHolder.ll = (LinearLayout) convertView
						.findViewById(R.id.ll);
				childHolder.childName = (TextView) convertView
						.findViewById(R.id.title);
				childHolder.ivIcon = (ImageView) convertView
						.findViewById(R.id.image);
				childHolder.cb = (ImageView) convertView.findViewById(R.id.cb);

				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			// The listener is reattached on every bind so a recycled row acts on the user it now
			// shows.
			final SyncDown_SFA_SyncDown_GetUser_Dept user = childArray
					.get(groupPosition).get(childPosition);
			DMSImg.create().loadImageRound(mContext, childHolder.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					user.getUserPhoto());
			childHolder.childName.setText(user.getName());

			childHolder.ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//单选
					if (isSingle) {
						user.isChecked = true;
						chooseIdx++;
						user.chooseIdx = chooseIdx;

						List<SyncDown_SFA_SyncDown_GetUser_Dept> users = new ArrayList<>();
						users.add(user);
						String driverIdStr = user.userid;
						String driverNameStr = user.Name;
						Intent intent = new Intent();
						intent.putExtra("driverIdStr", driverIdStr);
						intent.putExtra("driverNameStr", driverNameStr);
						intent.putExtra("users", (Serializable) users);

						UserListMainAct.this.setResult(RESULT_OK, intent);
						mContext.finish();
					} else {
					//多选
						user.isChecked = !user.isChecked;
						chooseIdx++;
						user.chooseIdx = chooseIdx;
						notifyDataSetChanged();
					}
				}
			});

			// Background and check icon are both set from the flag on every bind, so recycled rows
			// never keep a previous user's look.
			if (user.isChecked) {
				childHolder.ll.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_check_bg));
			} else {
				childHolder.ll.setBackgroundColor(mContext.getResources()
						.getColor(R.color.white));
			}
			childHolder.cb
					.setImageResource(user.isChecked ? R.drawable.icon_success
							: R.drawable.check_slect_gray);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupHolder {
			public TextView groupName;
			public ImageView arrow;
		}

		class ChildHolder {
			public LinearLayout ll;
			public TextView childName;
			public ImageView cb, ivIcon;

		}

	}

	/**
	 * Caches the row views of the flat search list.
	 */
	private class SearchViewHolder {
		LinearLayout ll;
		TextView tvName;
		ImageView cb, ivIcon;
	}

	/**
	 * Lists server search results, which are separate objects from the grouped users. Checked
	 * state is copied in from and written back to the matching users in workerList2.
	 */
	public class SearchAdapter extends BaseAdapter {
		private List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers;
		private Context context;

		public SearchAdapter(Context context,
				List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers) {
			this.context = context;
			this.searchUsers = searchUsers;
		}

		@Override
		public int getCount() {
			return searchUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return searchUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder vh = null;
			if (convertView == null) {
				vh = new SearchViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_item_select, null);
				vh.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				vh.ivIcon = (ImageView) convertView.findViewById(R.id.image);
				vh.tvName = (TextView) convertView.findViewById(R.id.title);
				vh.cb = (ImageView) convertView.findViewById(R.id.cb);

				convertView.setTag(vh);
			} else {
				vh = (SearchViewHolder) convertView.getTag();
			}

			final SyncDown_SFA_SyncDown_GetUser_Dept data = searchUsers
					.get(position);
			vh.tvName.setText(data.getName());
			DMSImg.create().loadImageRound(UserListMainAct.this, vh.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					data.getUserPhoto());

			// 遍历原人员数据，赋值已选数据
			if (null != workerList2 && workerList2.size() > 0) {
				for (int i = 0; i < workerList2.size(); i++) {
					List<SyncDown_SFA_SyncDown_GetUser_Dept> list = workerList2
							.get(i);
					if (null != list && list.size() > 0) {
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getUserid()
									.equals(data.getUserid())) {
								data.isChecked = list.get(j).isChecked;
								break;
							}
						}
					}
				}
			}

			vh.ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//单选
					if (isSingle) {
						// Single-select ends the screen with just this user, replacing selectList
						// and the id and name strings.
						data.isChecked = true;
						chooseIdx++;
						data.chooseIdx = chooseIdx;
						selectList = new ArrayList<>();
						selectList.add(data);

						driverIdStr = data.userid;
						driverNameStr = data.Name;

						Intent intent = new Intent();
						intent.putExtra("driverIdStr", driverIdStr);
						intent.putExtra("driverNameStr", driverNameStr);
						intent.putExtra("users",
								selectList);

						UserListMainAct.this.setResult(RESULT_OK, intent);
						finish();
					} else {
					//多选
						data.isChecked = !data.isChecked;
						
						// The toggle is mirrored onto the grouped copy of the user, stamping the
						// counter there, since commitData reads the grouped users and not the
						// search results.
						if(null!=workerList2&&workerList2.size()>0){
							for (int i = 0; i < workerList2.size(); i++) {
								List<SyncDown_SFA_SyncDown_GetUser_Dept> list = workerList2
										.get(i);
								if(null!=list&&list.size()>0){
									for (int j = 0; j < list.size(); j++) {
										if(list.get(j).getUserid().equals(data.getUserid())){
											list.get(j).isChecked = data.isChecked;
											chooseIdx++;
											list.get(j).chooseIdx=chooseIdx;
											break;
										}
									}
								}
							}
						}
					}

					notifyDataSetChanged();
				}
			});

			if (data.isChecked) {
				vh.ll.setBackgroundColor(getResources().getColor(
						R.color.color_check_bg));
			} else {
				vh.ll.setBackgroundColor(getResources().getColor(R.color.white));
			}

			vh.cb.setImageResource(data.isChecked ? R.drawable.icon_success
					: R.drawable.check_slect_gray);

			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1001 with result code 100 is the keyword screen returning a keyword. Any
		// other result is passed to the superclass only.
		if (requestCode == 1001 && resultCode == 100) {
			String keyValue = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(keyValue));
			// The clear button is shown only while a keyword is set.
			if (!TextUtils.isEmpty(keyValue)) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				ivClear.setVisibility(View.GONE);
			}

			queryUser();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// When the caller asked for it, the status bar is set up again with mode 2 as this screen
		// closes, instead of the mode 1 used in onCreate.
		if(isWhite){
			Utils.initStatusBar(this, 2, false);
		}
		super.onDestroy();
	}

}
