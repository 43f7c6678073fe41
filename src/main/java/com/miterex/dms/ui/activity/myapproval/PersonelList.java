/*
 * Lets the user pick one person, either from an expandable list grouped by department or from a
 * keyword search list. On creation it sends one asynchronous request for both departments and
 * users. It keeps only users of the requested usertype, if one is given, and groups them per
 * department in initData. Tapping the key field opens KeySearchMain under request 1001. A result
 * with code 100 sets the key and runs queryUser, which fetches matching users, applies the same
 * usertype filter and swaps the grouped list for the search list. A pick from either list finishes
 * the page with RESULT_OK and the user stored under "copyuser".
 */
package com.miterex.dms.ui.activity.myapproval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonelList extends BaseFragment {

	private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptList;
	//人员列表
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList;
	/**
	 * Index-aligned with deptList: group i of the expandable list shows workerList2.get(i).
	 */
	private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2;

	private ExpandableListView expanListView;// 员工
	private ListView lvPersonList;
	private ListView lvSearch;//搜索列表

	private View root;
	private TextView tvKey;

	private ImageView ivClear;

	private List<SyncDown_SFA_SyncDown_GetUser_Dept> mSearchList;

	public PersonelList() {
		setPageName(getClass().getSimpleName());
	}

	/**
	 * Read from the arguments. A value of 1 makes the search list refuse the logged-in user, and
	 * the value is also handed to ExpandableAdapter.
	 */
	private int checkLoignUser;
	/**
	 * When non-empty, both loading paths keep only users whose usertype equals it exactly.
	 */
	private String userTypeStr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept and reused across onCreateView calls. It is first detached
		// from its previous parent, because a view can have only one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.person_list, null);
		}else{
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		
		// 拦截点击，避免穿透到下层页面
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		setBtnBack(root);

		// Without arguments the fields keep their defaults: checkLoignUser 0 and userTypeStr null,
		// which means no usertype filter.
		if (getArguments() != null) {
			checkLoignUser = getArguments().getInt("checkLoignUser", 0);
			userTypeStr = getArguments().getString("usertype");
		}
		
		TextView title = (TextView) root.findViewById(R.id.txtTop);
		title.setText(R.string.title_person_list);
		
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		ivClear = (ImageView) root.findViewById(R.id.ivClear);
		
		expanListView = (ExpandableListView) root.findViewById(R.id.expandableListView);
		
		// Only starts the asynchronous load; the expandable list gets its adapter when the
		// response arrives.
		initDeptData();
		
		lvSearch = (ListView) root.findViewById(R.id.lvSearch);
		
		listener();
		return root;
	}
	
	/**
	 * Sends both tables in one request body. The lists are reset first so they are non-null while
	 * the response is pending.
	 */
	private void initDeptData(){
		deptList = new ArrayList<SyncDown_SFA_SyncDown_GetDeptByUser>();
		workerList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
		
		String deptUrl = DMSGlobalService.getAPIPageDownload(manageActivity);

		// table列表
		TableModel tbmSyncDown_SFA_SyncDown_GetDeptByUser = new TableModel(
				"SyncDown_SFA_SyncDown_GetDeptByUser");

		TableModel tbmGetUser_Dept = new TableModel(
				"SyncDown_SFA_SyncDown_GetUser_Dept");

		tbmGetUser_Dept.addParams("Keywords", "");

		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[]{tbmSyncDown_SFA_SyncDown_GetDeptByUser, tbmGetUser_Dept});

		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(reqModel);
		Log.i("ok", "body:" + json);

		DMSAsynTask.create(getActivity()).addLoginComm()
				.setParameter(deptUrl).setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult dr) {
						// The result is checked again after jsonToObj fills dr's datas. A false dr
						// shows dr.getInfo(), and a false server result shows resModel's error
						// message.
						if (dr.isResult()) {

							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();

							DMSGlobalService.jsonToObj(dr, type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr.getDatas();
							if (!dr.isResult()) {
								
								DialogUtil.showToast(dr.getInfo());
							} else {
								
								if (resModel.isResult()) {
									
									deptList = resModel.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
									// Rebuilt from scratch, so a repeated load does not duplicate
									// users.
									workerList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
									List<SyncDown_SFA_SyncDown_GetUser_Dept> listDept = resModel.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
									
									if(listDept != null && listDept.size() > 0){
										// Example: with usertype "2" and users of types "1", "2"
										// and "2", two users are kept; with no usertype, all three
										// are kept.
										if (userTypeStr != null && userTypeStr.length() > 0) {
											for (int i = 0 ;  i < listDept.size(); i ++) {
												SyncDown_SFA_SyncDown_GetUser_Dept user = listDept.get(i);
												if (userTypeStr.equals(user.usertype)) {
													workerList.add(user);
												}
											}
										}else {
											workerList.addAll(listDept);
										}
									}
									
									//人员按部门分组
									initData();
								
								} else {
									
									DialogUtil.showToast(resModel.getErrorMsg());
									return;
								}
							}
						} else {
							
							DialogUtil.showToast(dr.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult dr) {

					}
				}).execute("");
	}
	
	/**
	 * Builds workerList2 by scanning every user once per department, so the work grows as
	 * departments times users. A user whose DeptID matches no department lands in no group. Order
	 * inside a group follows workerList. Example: departments A and B with users x(A), y(B), z(A)
	 * give [[x, z], [y]].
	 */
	private void initData(){
		
		workerList2 = new ArrayList<List<SyncDown_SFA_SyncDown_GetUser_Dept>>();

		for (int i = 0; i < deptList.size(); i++) {
			List<SyncDown_SFA_SyncDown_GetUser_Dept> tempList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
			for (int j = 0; j < workerList.size(); j++) {

				if (workerList.get(j).getDeptID()
						.equals(deptList.get(i).getDeptID())) {
					tempList.add(workerList.get(j));
				}
			}

			workerList2.add(tempList);
		}

		ExpandableAdapter dAdapter = new ExpandableAdapter(
				manageActivity, PersonelList.this, deptList,
				workerList2);

		// Set on the adapter before setAdapter, so the value is in place before the first rows are
		// drawn.
		dAdapter.checkLoignUser = checkLoignUser;
		expanListView.setAdapter(dAdapter);

		expanListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Returns the chosen user as a Serializable extra; returning true marks
						// the click as handled.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("copyuser", workerList2.get(
								groupPosition).get(childPosition));
						intent.putExtras(bundle);

						finishFragmentWhitReslut(Activity.RESULT_OK, intent);
						return true;
					}
				});
	}
	/**
	 * Wires the search controls. The key field opens KeySearchMain with the current text and
	 * module id "ryxz" under request 1001. The clear icon empties the key, hides itself and
	 * searches again.
	 */
	private void listener() {

		
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				KeySearchMain ksMain = new KeySearchMain();

				Bundle bl = new Bundle();
				bl.putString("keyValue",
						StrUtil.nullToStr(tvKey.getText()));
				bl.putString("moduleId", "ryxz");
				openPageForResult(ksMain, bl, 1001);
			}
		});

		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				// Searches again with an empty key instead of restoring the grouped list, so the
				// search list stays on screen.
				queryUser();
			}
		});
	}

	/** 筛选人员 */
	private void queryUser() {
		
		// The view switches to the search list at once, before the response arrives. Only the user
		// table is requested, with this key as Keywords.
		String key = tvKey.getText().toString();
		
		expanListView.setVisibility(View.GONE);
		lvSearch.setVisibility(View.VISIBLE);

		mSearchList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();

		String deptUrl = DMSGlobalService.getAPIPageDownload(manageActivity);

		TableModel tbmSyncDown_SFA_SyncDown_GetUser_Dept = new TableModel(
				"SyncDown_SFA_SyncDown_GetUser_Dept");

		tbmSyncDown_SFA_SyncDown_GetUser_Dept.addParams("Keywords",
				StrUtil.nullToStr(key));

		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[]{tbmSyncDown_SFA_SyncDown_GetUser_Dept});

		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(reqModel);
		Log.i("ok", "body:" + json);

		DMSAsynTask.create(getActivity()).addLoginComm()
				.setParameter(deptUrl).setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult dr) {
						if (dr.isResult()) {

							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();

							DMSGlobalService.jsonToObj(dr, type);
							// 再次转型
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr.getDatas();
							if (!dr.isResult()) {
								
								DialogUtil.showToast(dr.getInfo());
							} else {
								
								if (resModel.isResult()) {
									// A fresh list for each response, so a search shows only its
									// own results.
									mSearchList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
									List<SyncDown_SFA_SyncDown_GetUser_Dept> listSearch = resModel.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
									
									if (listSearch != null && listSearch.size() > 0) {
										
										// 指定了用户类型时只保留该类型的人员
										if (userTypeStr != null && userTypeStr.length() > 0) {
											for (int i = 0; i < listSearch.size(); i ++){
												SyncDown_SFA_SyncDown_GetUser_Dept user = listSearch.get(i);
												if (userTypeStr.equals(user.usertype)){
													mSearchList.add(user);
												}
											}
										}else {
											mSearchList.addAll(listSearch);
										}
									}
									
									// A new adapter and item listener are attached on every
									// successful search.
									lvSearch.setAdapter(new SearchAdapter(
											manageActivity, mSearchList));
									
									lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> statck, View v,
												int position, long id) {

											// With checkLoignUser set to 1, choosing the row whose
											// userid equals TrSetData.USER_ID shows a toast and
											// leaves the page open.
											if(checkLoignUser==1){
												if(TrSetData.USER_ID.equals(((SyncDown_SFA_SyncDown_GetUser_Dept) statck.getItemAtPosition(position)).userid)){

													DialogUtil.showToast2("不能选择自己!");
													return;
												}
											}
											
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putSerializable("copyuser",
													(Serializable) statck.getItemAtPosition(position));
											intent.putExtras(bundle);

											finishFragmentWhitReslut(Activity.RESULT_OK, intent);
										}
									});
											
								} else {
									
									DialogUtil.showToast(resModel.getErrorMsg());
									return;
								}
							}
						} else {
							
							DialogUtil.showToast(dr.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult dr) {

					}
				}).execute("");
	}


	/**
	 * Reacts only to the key search page, meaning request 1001 with result code 100. data is read
	 * without a null check. The clear icon appears only for a non-empty key, but the search runs
	 * either way.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1001 && resultCode == 100) {

			String keyValue = data.getStringExtra("keyValue");

			tvKey.setText(StrUtil.nullToStr(keyValue));

			if (!TextUtils.isEmpty(keyValue))
				ivClear.setVisibility(View.VISIBLE);
			else
				ivClear.setVisibility(View.GONE);

			queryUser();
		}

		// The superclass is called for every request code, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}


	private class SearchViewHolder {

		public TextView tvName;
		public ImageView ivIcon;
	}

	/**
	 * Adapter over the filtered search results. getCount reads the list's size, so the list passed
	 * in must be non-null.
	 */
	public class SearchAdapter extends BaseAdapter {

		private List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers;

		private Context context;
	
		public SearchAdapter(
				Context context,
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

			// A holder is created only together with a new row; recycled rows reuse the holder
			// tagged on them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.work_item,
						null);

				SearchViewHolder vh = new SearchViewHolder();
				vh.ivIcon = (ImageView) convertView.findViewById(R.id.image);
				vh.tvName = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(vh);
			}

			SearchViewHolder vh = (SearchViewHolder) convertView.getTag();
			vh.tvName.setText(searchUsers.get(position).getName());

			// Loads the round photo through the fragment's manageActivity rather than the
			// adapter's own context, with icon_default_user as the default drawable.
			DMSImg.create().loadImageRound(manageActivity, vh.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					searchUsers.get(position).getUserPhoto());

			return convertView;
		}
	}
}
