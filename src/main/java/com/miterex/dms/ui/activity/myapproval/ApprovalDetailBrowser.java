/*
 * Shows the detail of one approval record and the people involved in it. onCreateView reads the
 * record's AttendanceID from the arguments, sets up views and empty lists in initView, then starts
 * three independent requests to the same download endpoint. initData fetches progress rows, header
 * info and photos; getSpUser fetches approvers; getCsUser fetches copied users. Each callback
 * fills only its own fields and binds its own adapter, so they can complete in any order. The
 * inner adapters turn those row lists into list and grid items, reusing cached item views through
 * holder objects.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalInfo;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalList;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetApprovalPIC;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ApprovalDetailBrowser extends BaseFragment {
	/**
	 * Inflated once and kept across onCreateView calls, so the views and fields found in initView
	 * stay bound to the same tree.
	 */
	private View root;
	private TextView tvName;
	private ImageView ivIcon;
	private TextView tvDept;
	private TextView tvType;
	private TextView tvTime;
	private TextView tvReason;
	private MyGridView gvPic;
	private TextView tvRefuse;
	private TextView tvAgree;
	private TextView tvRevoke;
	private MyListView lvProcess;
	private GridView gvSp;
	private GridView gvCs;
	private LinearLayout ll;

	private List<SyncDown_SFA_SyncDown_GetApprovalList> processList;// 流程进展
	private List<SyncDown_SFA_SyncDown_GetApprovalInfo> headList;// 待办头的信息
	private List<SyncDown_SFA_SyncDown_GetApprovalPIC> mPicList;// 照片列表
	private List<SyncDown_SFA_SyncDown_GetApprovalList> spUserList;// 审批人列表
	private List<SyncDown_SFA_SyncDown_GetApprovalList> csUserList;// 抄送人列表
	/**
	 * Built from spUserList by copying only photo and name into GetUser_Dept objects, the type
	 * SPAdapter renders.
	 */
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList2;// 审批人显示列表

	/**
	 * Sent as the AttendanceID parameter in all three requests.
	 */
	private String attendId;
	private int OperationType;
	private SPAdapter spAdapter;// 审批人adapter

	public ApprovalDetailBrowser() {
		super();
		setPageName("ApprovalDetailBrowser");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused root is detached from its old container
		// before it is returned again.
		if (root == null) {
			root = View.inflate(manageActivity,
					R.layout.approval_detailbrowser, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// 拦截点击，防止穿透到下层页面
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// Both lookups below assume the layout contains these ids; findViewById returns null
		// otherwise.
		setBtnBack(root);
		TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
		tvTop.setText(R.string.title_approval_detail);

		// getArguments() must be non-null here. A missing key gives null for the string and 0 for
		// the int.
		attendId = getArguments().getString("AttendanceID");
		OperationType = getArguments().getInt("OperationType");

		// initView must run before the three requests, because their callbacks use the views and
		// lists it creates.
		initView();
		initData();// 获取流程进展和头部信息
		getSpUser();// 获取审批人列表
		getCsUser();// 抄送人列表

		return root;
	}

	private void initView() {
		tvName = (TextView) root.findViewById(R.id.tvName);
		ivIcon = (ImageView) root.findViewById(R.id.ivIcon);
		tvDept = (TextView) root.findViewById(R.id.tvDept);
		tvType = (TextView) root.findViewById(R.id.tvType);
		tvTime = (TextView) root.findViewById(R.id.tvTime);
		tvReason = (TextView) root.findViewById(R.id.tvReason);
		gvPic = (MyGridView) root.findViewById(R.id.gvReasonPic);
		lvProcess = (MyListView) root.findViewById(R.id.lvProcess);
		gvSp = (GridView) root.findViewById(R.id.gvSP);
		gvCs = (GridView) root.findViewById(R.id.gvCS);
		tvRefuse = (TextView) root.findViewById(R.id.btnRefuse);
		tvAgree = (TextView) root.findViewById(R.id.btnAgree);
		tvRevoke = (TextView) root.findViewById(R.id.tvRevoke);

		ImageView ivShut1 = (ImageView) root.findViewById(R.id.ivShu1);
		ImageView ivShu2 = (ImageView) root.findViewById(R.id.ivShu2);
		ivShut1.setImageResource(R.drawable.shu);
		ivShu2.setImageResource(R.drawable.shu);

		// When a request fails, its callback keeps these empty lists, so the adapters bound
		// afterwards show zero rows.
		processList = new ArrayList<SyncDown_SFA_SyncDown_GetApprovalList>();
		headList = new ArrayList<SyncDown_SFA_SyncDown_GetApprovalInfo>();
		mPicList = new ArrayList<SyncDown_SFA_SyncDown_GetApprovalPIC>();
		spUserList = new ArrayList<SyncDown_SFA_SyncDown_GetApprovalList>();
		csUserList = new ArrayList<SyncDown_SFA_SyncDown_GetApprovalList>();
		spUserList2 = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();

		// Shown by initData's callback only when the server flags success.
		ll = (LinearLayout) root.findViewById(R.id.ll);

	}

	private void initData() {
		// One request carries three named tables, each keyed by AttendanceID. The GetApprovalList
		// table uses listtype 1 here, while getSpUser and getCsUser send 2 and 3 for their lists.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel header = DMSGlobalService.createLoginBaseReqModel(
				new TableModel("SyncDown_SFA_SyncDown_GetApprovalList")
						.addParams("AttendanceID", attendId).addParams(
								"listtype", 1),
				new TableModel("SyncDown_SFA_SyncDown_GetApprovalInfo")
						.addParams("AttendanceID", attendId),
				new TableModel("SyncDown_SFA_SyncDown_GetApprovalPIC")
						.addParams("AttendanceID", attendId));
		// The request model is serialized with default Gson settings and sent as the request body.
		GsonBuilder gb = new GsonBuilder();
		Gson g = gb.create();
		String json = g.toJson(header);

		// All result handling happens in processing(). The doInBackground hook is left empty.
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {

					}

					@Override
					public void processing(DataResult result) {
						BaseResModel<BaseModel> resResult;
						// Three levels decide the outcome. The transport result is checked first.
						// result.isResult() is read again after jsonToObj, and its info is toasted
						// if it is now false. Finally, the server's own flag in resResult picks
						// between storing the lists and toasting getErrorMsg().
						if (result.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, type);
							resResult = (BaseResModel<BaseModel>) result
									.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else {
								if (resResult.isResult()) {
									// 有数据，显示内容并保存各列表
									ll.setVisibility(View.VISIBLE);
									processList = resResult.getData()
											.getSyncDown_SFA_SyncDown_GetApprovalList();
									headList = resResult
											.getData()
											.getSyncDown_SFA_SyncDown_GetApprovalInfo();
									mPicList = resResult
											.getData()
											.getSyncDown_SFA_SyncDown_GetApprovalPIC();
								} else {
									// 后台返回标识失败
									DialogUtil.showToast(resResult
											.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
						// Adapters are bound on every path, using whatever the lists hold at this
						// point.
						lvProcess.setAdapter(new processAdapter(processList));
						gvPic.setAdapter(new PicAdapter(mPicList));

						// 图片详情跳转
						final List<FKImgData> imageList = new ArrayList<FKImgData>();
						if (mPicList != null && mPicList.size() > 0) {
							for (int i = 0; i < mPicList.size(); i++) {
								FKImgData data = new FKImgData();
								data.setPhotoUrl(mPicList.get(i).photourl);
								imageList.add(data);
							}
						}
						gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The gallery gets the whole photo list plus the tapped index, so
								// it opens on that photo.
								PictureGalleryMain frag = new PictureGalleryMain();
								Bundle args = new Bundle();
								args.putSerializable("imageList",
										(Serializable) imageList);
								args.putInt("currPosition", position);
								openPage(frag, args);
							}
						});

						// 头部信息
						if (headList != null && headList.size() > 0) {
							DMSImg.create().loadImageRound(manageActivity,
									ivIcon, R.drawable.icon_default_user,
									DMSImg.getImgUrlPath(),
									headList.get(0).getUserphoto());
							tvDept.setText(headList.get(0).getDeptName());
							tvType.setText(headList.get(0).getLevetypename());
							// The day count is concatenated with a unit suffix, so a value of 2
							// shows as the number followed by that suffix.
							tvTime.setText(headList.get(0).getLeaveDays()
									+ "天");
							tvReason.setText(headList.get(0).getLeaveReason());
							tvName.setText(headList.get(0).getUsername());
						}

					}
				}).execute("");
	}

	// 获取审批人
	private void getSpUser() {
		// Same endpoint and login request as initData, but listtype 2 and a single table.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel header = DMSGlobalService.createLoginBaseReqModel(
				new TableModel("SyncDown_SFA_SyncDown_GetApprovalList")
						.addParams("AttendanceID", attendId).addParams(
								"listtype", 2));
		GsonBuilder gb = new GsonBuilder();
		Gson g = gb.create();
		String json = g.toJson(header);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {

					}

					@Override
					public void processing(DataResult result) {
						BaseResModel<BaseModel> resResult;
						if (result.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, type);
							resResult = (BaseResModel<BaseModel>) result
									.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else {
								if (resResult.isResult()) {
									// On success the field is replaced by the server's list; on
									// any failure it keeps its earlier contents.
									spUserList = resResult
											.getData()
											.getSyncDown_SFA_SyncDown_GetApprovalList();
								} else {
									// 后台返回标识失败
									DialogUtil.showToast(resResult
											.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}

						// Each approver row is appended to spUserList2 as a new object holding
						// only photo and name. For example, 3 rows yield 3 display entries in the
						// same order.
						for (int i = 0; i < spUserList.size(); i++) {
							SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
							user.setUserPhoto(spUserList.get(i).getUserPhoto());
							user.setName(spUserList.get(i).getName());
							spUserList2.add(user);
						}
						// Kept in a field, unlike the other adapters, which are created inline.
						spAdapter = new SPAdapter(manageActivity, spUserList2);
						gvSp.setAdapter(spAdapter);
					}
				}).execute("");
	}

	// 获取抄送人
	private void getCsUser() {
		// Same pattern with listtype 3. CSAdapter renders these rows directly, with no conversion
		// step.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel header = DMSGlobalService.createLoginBaseReqModel(
				new TableModel("SyncDown_SFA_SyncDown_GetApprovalList")
						.addParams("AttendanceID", attendId).addParams(
								"listtype", 3));
		GsonBuilder gb = new GsonBuilder();
		Gson g = gb.create();
		String json = g.toJson(header);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {

					}

					@Override
					public void processing(DataResult result) {
						BaseResModel<BaseModel> resResult;
						if (result.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, type);
							resResult = (BaseResModel<BaseModel>) result
									.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else {
								if (resResult.isResult()) {
									csUserList = resResult
											.getData()
											.getSyncDown_SFA_SyncDown_GetApprovalList();
								} else {
									// 后台返回标识失败
									DialogUtil.showToast(resResult
											.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}

						// Bound even after a failure, in which case csUserList is still the empty
						// list from initView.
						gvCs.setAdapter(new CSAdapter(manageActivity,
								csUserList));
					}
				}).execute("");
	}

	// 流程进展
	private class processAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list reference; it does not copy it.
		 */
		private List<SyncDown_SFA_SyncDown_GetApprovalList> mProcessList;

		public processAdapter(
				List<SyncDown_SFA_SyncDown_GetApprovalList> processList) {
			this.mProcessList = processList;
		}

		@Override
		public int getCount() {
			return mProcessList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProcessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProHolder holder = null;
			// The row layout is inflated only when there is no view to recycle. Its child views
			// are cached in the tag so that later calls skip findViewById.
			if (convertView == null) {
				holder = new ProHolder();
				convertView = View.inflate(manageActivity,
						R.layout.spxq_process_item, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivUserIcon);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvUserName);
				holder.tvState = (TextView) convertView
						.findViewById(R.id.tvUserState);
				holder.tvRemark = (TextView) convertView
						.findViewById(R.id.tvUserRemark);
				holder.ivDot = (ImageView) convertView.findViewById(R.id.ivDot);
				convertView.setTag(holder);
			} else {
				holder = (ProHolder) convertView.getTag();
			}
			SyncDown_SFA_SyncDown_GetApprovalList bean = mProcessList
					.get(position);
			DMSImg.create().loadImageRound(manageActivity, holder.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					bean.getUserPhoto());
			// The name, state text, remark and photo are set on every call, so a recycled row
			// never keeps data from an earlier position.
			holder.tvName.setText(bean.getName());
			holder.tvState.setText(bean.getAttendanceState());
			// Each of the five known state labels gets its own text color. Any other label leaves
			// the TextView's color as it was.
			switch (bean.getAttendanceState()) {
			case "发起申请":
				holder.tvState.setTextColor(getResources().getColor(
						R.color.top_bg_color));
				break;
			case "待审核":
				holder.tvState.setTextColor(getResources().getColor(
						R.color.kh_state_color1));
				break;
			case "已审核":
				holder.tvState.setTextColor(getResources().getColor(
						R.color.kh_state_color2));
				break;
			case "已驳回":
				holder.tvState.setTextColor(getResources().getColor(
						R.color.kh_state_color3));
				break;
			case "已撤销":
				holder.tvState.setTextColor(getResources().getColor(
						R.color.light_gray));
				break;
			}
			holder.tvRemark.setText(bean.getRemark());
			// The dot image is set per row, not in the layout.
			holder.ivDot.setImageResource(R.drawable.approval_dot_round);
			return convertView;
		}
	}

	/**
	 * Caches the five child views of one process row.
	 */
	private class ProHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvState;
		TextView tvRemark;
		ImageView ivDot;
	}

	// 审批人
	private class SPAdapter extends BaseAdapter {
		private Context context;
		private List<SyncDown_SFA_SyncDown_GetUser_Dept> mSpUserList;
		private int bzNum = 0;

		public SPAdapter(Context context,
				List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList) {
			this.context = context;
			this.mSpUserList = spUserList;
		}

		@Override
		public int getCount() {
			return mSpUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSpUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpHolder holder = null;
			if (convertView == null) {
				holder = new SpHolder();
				// Inflated with a null parent, so the item layout's own layout params from the XML
				// are not applied.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.selapprovalman2, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.image);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.title);
				holder.ivArrow = (ImageView) convertView
						.findViewById(R.id.ivArrow);
				convertView.setTag(holder);
			} else {
				holder = (SpHolder) convertView.getTag();
			}
			// Photo and name are bound on every call, so a recycled row shows this position's
			// approver.
			SyncDown_SFA_SyncDown_GetUser_Dept bean = mSpUserList
					.get(position);
			DMSImg.create().loadImageRound(context, holder.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					bean.getUserPhoto());
			holder.tvName.setText(bean.getName());

			// 最后一个审批人不显示箭头
			if (position == mSpUserList.size() - 1) {
				// Both branches set visibility, because a recycled view may have been the last
				// item before. With 3 approvers, positions 0 and 1 show the arrow and position 2
				// hides it.
				holder.ivArrow.setVisibility(View.GONE);
			} else {
				holder.ivArrow.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class SpHolder {
			ImageView ivIcon;
			TextView tvName;
			ImageView ivArrow;
		}
	}

	// 抄送人
	private class CSAdapter extends BaseAdapter {
		private Context context;
		private BaseFragment fragment;
		private List<SyncDown_SFA_SyncDown_GetApprovalList> mCsUserList;

		public CSAdapter(Context context,
				List<SyncDown_SFA_SyncDown_GetApprovalList> mCsUserList) {
			this.context = context;
			this.mCsUserList = mCsUserList;
		}

		@Override
		public int getCount() {
			return mCsUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCsUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CsHolder holder = null;
			if (convertView == null) {
				holder = new CsHolder();
				convertView = View
						.inflate(context, R.layout.selapprovalman, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.image);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (CsHolder) convertView.getTag();
			}

			// Rebinding every time keeps recycled cells in step with their position.
			DMSImg.create().loadImageRound(context, holder.ivIcon,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
					mCsUserList.get(position).getUserPhoto());
			holder.tvName.setText(mCsUserList.get(position).getName());
			return convertView;

		}

		private class CsHolder {
			ImageView ivIcon;
			TextView tvName;
		}
	}

	/**
	 * Shows the record's photos in a grid. Each cell loads its image by photo URL under the shared
	 * image path.
	 */
	private class PicAdapter extends BaseAdapter {
		private List<SyncDown_SFA_SyncDown_GetApprovalPIC> picList;

		public PicAdapter(List<SyncDown_SFA_SyncDown_GetApprovalPIC> picList) {
			super();
			this.picList = picList;
		}

		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public Object getItem(int position) {
			return picList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PicHoder hoder = null;
			if (convertView == null) {
				hoder = new PicHoder();
				convertView = View.inflate(manageActivity, R.layout.pic_item,
						null);
				hoder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
				convertView.setTag(hoder);
			} else {
				hoder = (PicHoder) convertView.getTag();
			}
			// Unlike the other adapters, this uses a plain, non-round load with no default
			// placeholder resource.
			DMSImg.create().loadImage(manageActivity, hoder.ivPic,
					DMSImg.getImgUrlPath(), picList.get(position).getPhotourl());
			return convertView;
		}
	}

	/**
	 * Caches the single ImageView of a photo cell so that recycled cells skip the lookup.
	 */
	private class PicHoder {
		ImageView ivPic;
	}
}
