/*
 * Lets the user pick one person and returns that person's record to the calling activity as the
 * serializable "copyuser" extra with RESULT_OK. On start, one request downloads departments and
 * users. When the "usertype" extra is given, only users of that type are kept, and the rest are
 * grouped by department ID into an expandable list. Tapping the keyword field opens
 * KeySearchMainAct, and its answer or the clear icon runs queryUser. queryUser hides the grouped
 * list and fills a flat search list from a keyword query. Both lists end the screen in the same
 * way when a row is tapped.
 */
package com.miterex.dms.ui.activity.myapproval;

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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PersonelListAct extends HzBaseActivity {
	/**
	 *获取员工信息
	 */
	private ExpandableListView expanListView;
	/**
	 * Department groups in server order; each group position of the expandable list indexes into
	 * this list.
	 */
	private List<SyncDown_SFA_SyncDown_GetDeptByUser> deptList;
	/**
	 * Users left after usertype filtering, before they are split by department.
	 */
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList;
	/**
	 * Parallel to deptList: workerList2.get(i) holds the users of deptList.get(i), and child
	 * clicks are resolved through it.
	 */
	private List<List<SyncDown_SFA_SyncDown_GetUser_Dept>> workerList2;



	/**
	 * Optional filter from the intent; null or empty keeps every user, otherwise only beans whose
	 * usertype equals it.
	 */
	private String userTypeStr;//用户type


	private TextView tvKey;
	private ListView lvSearch;
	private ImageView ivClear;


	@Override
	public void initView() {
		setBtnBack();
		// Read before any request is sent, since both response handlers filter with it.
		if (getIntent() != null)
			userTypeStr = getIntent().getStringExtra("usertype");
		((TextView) findViewById(R.id.txtTop)).setText(R.string.title_person_list);
		tvKey = (TextView) findViewById(R.id.tvKey);
		ivClear=(ImageView) findViewById(R.id.ivClear);
		expanListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// Starts an async load; the grouped list stays empty until the response reaches initData.
		initDeptData();

		lvSearch = (ListView) findViewById(R.id.lvSearch);

		listener();

	}


	@Override
	public int getLayoutId() {
		return R.layout.person_list;
	}

	/**
	 * 部门人员
	 */
	private void initDeptData(){
		deptList = new ArrayList<>();
		workerList = new ArrayList<>();
		String API = DMSGlobalService.getAPIPageDownload(activity);
		// Two tables in one request: the user's departments, and users with a blank Keywords
		// parameter. The search path fills in Keywords instead.
		TableModel[] tableModels = {
				new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser"),
				new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords","")
		};
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		Log.i("ok","body:"+body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(API).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult data) {

			}

			@Override
			public void processing(DataResult data) {
				if (data.isResult()) {
					// The anonymous TypeToken keeps the generic type so jsonToObj can parse into
					// BaseResModel<BaseModel>; the parsed object is read back through getDatas.
					Type t = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
					/**返回json解析为java model实例*/
					DMSGlobalService.jsonToObj(data, t);
					BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) data.getDatas();
					if (!data.isResult()) {
						DialogUtil.showToast(data.getInfo());
					} else if (res.isResult()) {
						//SyncDown_SFA_SyncDown_GetDeptByUser 部门
						deptList = res.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
						//SyncDown_SFA_SyncDown_GetUser_Dept 员工
						workerList = new ArrayList<>();
						List<SyncDown_SFA_SyncDown_GetUser_Dept> syncDown_SFA_SyncDown_GetUser_Dept=res.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
						// A missing or empty user table leaves workerList empty, so every
						// department is shown with no children.
						if (syncDown_SFA_SyncDown_GetUser_Dept!=null&&syncDown_SFA_SyncDown_GetUser_Dept.size()>0) {
							//根据不同的type，区分出所需要查询的人
							if (userTypeStr!=null&&userTypeStr.length()>0) {
								for (int i = 0; i < syncDown_SFA_SyncDown_GetUser_Dept.size(); i++) {
									SyncDown_SFA_SyncDown_GetUser_Dept syncDown_SFA_SyncDown_GetUser_Dept_bean=syncDown_SFA_SyncDown_GetUser_Dept.get(i);
									// Calling equals on userTypeStr means a bean with a null
									// usertype is skipped, not a crash; with userTypeStr "2" only
									// beans whose usertype is "2" are kept.
									if (userTypeStr.equals(syncDown_SFA_SyncDown_GetUser_Dept_bean.usertype)) {
										workerList.add(syncDown_SFA_SyncDown_GetUser_Dept_bean);
									}
								}
							}
							else
								workerList.addAll(syncDown_SFA_SyncDown_GetUser_Dept);
						}
						// Runs only on a successful response; deptList must be non-null here
						// because initData calls size on it.
						initData();
					} else {
						DialogUtil.showToast(res.getErrorMsg());
					}
				} else {
					DialogUtil.showToast(data.getInfo());
				}
			}
		}).execute("");
	}

	private void initData() {
		workerList2 = new ArrayList<>();
		// Departments with no users still get an empty list, so indexes stay aligned. A user whose
		// dept ID matches no department appears in no group. Example: depts [A, B] and users
		// a1(A), b1(B), a2(A) give [[a1, a2], [b1]].
		for (int i = 0; i < deptList.size(); i++) {				//将员工划分到部门
			List<SyncDown_SFA_SyncDown_GetUser_Dept> temp = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
			for (int j = 0; j < workerList.size(); j++) {
				// equals is called on the user's dept ID, so every user in workerList needs a
				// non-null dept ID.
				if (workerList.get(j).getDeptID().equals(deptList.get(i).getDeptID())) {
					temp.add(workerList.get(j));
				}
			}
			workerList2.add(temp);
		}

		expanListView.setAdapter(new ExpandableAdapterAct(activity,activity,deptList,workerList2));
		expanListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Both positions index workerList2 directly, which is valid because the adapter
				// was built from the same lists.
				bundle.putSerializable("copyuser", workerList2.get(groupPosition).get(childPosition));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				// Closing right after setResult hands the chosen record back through
				// onActivityResult of the caller.
				finish();
				return true;

			}
		});
	}

	private void listener() {

		// Passes the current text and the module id "ryxz" to the search screen; its answer comes
		// back under request 1001.
		tvKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(activity, KeySearchMainAct.class);
				bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				bundle.putString("moduleId", "ryxz");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1001);

			}
		});

		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing runs a new search with a blank keyword rather than bringing back the
				// grouped list.
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				queryUser();
			}
		});
	}

	/**
	 * 查询人员
	 */
	private void queryUser(){
		String keyword=tvKey.getText().toString();
		// Switches to the flat list at once, before the response arrives; nothing here shows the
		// grouped list again.
		expanListView.setVisibility(View.GONE);
		lvSearch.setVisibility(View.VISIBLE);
		mSearchList = new ArrayList<>();


		String API = DMSGlobalService.getAPIPageDownload(activity);
		// Only the user table is requested; the keyword narrows it on the server side.
		TableModel[] tableModels = {
				new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept")
						.addParams("Keywords", StrUtil.nullToStr(keyword))
		};
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		Log.i("ok","body:"+body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(API).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult data) {

			}

			@Override
			public void processing(DataResult data) {
				if (data.isResult()) {
					Type t = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
					// 返回json解析为java
					// model实例
					DMSGlobalService.jsonToObj(data, t);
					BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) data.getDatas();
					if (!data.isResult()) {
						DialogUtil.showToast(data.getInfo());
					} else if (res.isResult()) {
						//结果
						mSearchList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
						List<SyncDown_SFA_SyncDown_GetUser_Dept> syncDown_SFA_SyncDown_GetUser_Dept=res.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
						if (syncDown_SFA_SyncDown_GetUser_Dept!=null&&syncDown_SFA_SyncDown_GetUser_Dept.size()>0) {
							//根据不同的type，区分出所需要查询的人
							if (userTypeStr!=null&&userTypeStr.length()>0) {
								for (int i = 0; i < syncDown_SFA_SyncDown_GetUser_Dept.size(); i++) {
									SyncDown_SFA_SyncDown_GetUser_Dept syncDown_SFA_SyncDown_GetUser_Dept_bean=syncDown_SFA_SyncDown_GetUser_Dept.get(i);
									if (userTypeStr.equals(syncDown_SFA_SyncDown_GetUser_Dept_bean.usertype)) {
										mSearchList.add(syncDown_SFA_SyncDown_GetUser_Dept_bean);
									}
								}
							}
							else
								mSearchList.addAll(syncDown_SFA_SyncDown_GetUser_Dept);
						}

						// The clicked position indexes the list held by the shown adapter, which
						// mSearchList may no longer be while a new search is pending.
						lvSearch.setAdapter(new SearchAdapter(activity, mSearchList));
						lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Reads the row from the adapter bound to the list, so the
								// returned record is the one that was drawn.
								bundle.putSerializable("copyuser", (Serializable) parent.getItemAtPosition(position));
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();

							}
						});
					} else {
						DialogUtil.showToast(res.getErrorMsg());
					}
				} else {
					DialogUtil.showToast(data.getInfo());
				}
			}
		}).execute("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001: keyword search request, 100: keyword search result
		if (requestCode == 1001
				&& resultCode == 100) {
			// data is dereferenced without a check, so this branch relies on the search screen
			// always sending an intent with code 100.
			String explain = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(explain));
			// The clear icon appears only while a keyword is set.
			if(!TextUtils.isEmpty(explain)) {
				ivClear.setVisibility(View.VISIBLE);
			}else{
				ivClear.setVisibility(View.GONE);
			}
			queryUser();
		}

		// Called for every request code, including the handled one.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Current search results; replaced at the start of each query and again on its response.
	 */
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> mSearchList ;

	/**
	 * Flat list of users drawn from the list reference given at construction; later changes to
	 * mSearchList do not reach an adapter that is already bound.
	 */
	public class SearchAdapter extends BaseAdapter {

		private Context context;
		private List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers;

		public SearchAdapter(Context context, List<SyncDown_SFA_SyncDown_GetUser_Dept> searchUsers) {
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
			SearchViewHolder holder = null;
			// Inflates only when no recycled row is offered; otherwise the holder stored in the
			// tag skips the findViewById calls.
			if (convertView == null) {
				holder = new SearchViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.work_item, null);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.image);
				holder.tvName = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}
			holder.tvName.setText(searchUsers.get(position).getName());
			// Loads a round avatar from the image base path plus the user's photo, with the
			// default user icon as placeholder.
			DMSImg.create().loadImageRound(
					activity,
					holder.ivIcon,
					R.drawable.icon_default_user,
					DMSImg.getImgUrlPath(), searchUsers.get(position).getUserPhoto());

			return convertView;
		}

	}

	private class SearchViewHolder {
		private TextView tvName;
		private ImageView ivIcon;


	}

}
