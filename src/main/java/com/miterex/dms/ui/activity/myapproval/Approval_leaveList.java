/*
 * Shows leave records as a list, with a record count in the page header. Each time the view is
 * created it starts two separate download requests through DMSAsynTask: one for the count table
 * and one for the record-list table. Both send a JSON body built by DMSGlobalService. One callback
 * fills the count text view; the other either attaches SpListAdapter or shows the empty view. The
 * replies can arrive in either order because each touches different views. The adapter colors each
 * row's state text from its status code and, when flowUseFlag is set, also passes that text on for
 * further formatting.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommStatusBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_AttendanceRecord;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_AttendanceRecordList;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Approval_leaveList extends BaseFragment {

	/**
	 * Inflated once and kept across onCreateView calls, so the same view tree is returned whenever
	 * the fragment's view is recreated.
	 */
	private View root;
	private SpListAdapter cpAdapter;
	/**
	 * Filled by GetAttendanceCount; only the first element's rcount is ever displayed.
	 */
	private List<SyncDown_SFA_SyncDown_AttendanceRecord> lAttendanceCount;
	/**
	 * Rows from GetAttendanceList, handed to SpListAdapter through its constructor.
	 */
	private List<SyncDown_SFA_SyncDown_AttendanceRecordList> lAttendanceList;

    /**
     * Read from the arguments bundle on every onCreateView; when true, each row's state text is
     * also passed to CommStatusBuiness.initStatusText.
     */
    private boolean flowUseFlag;

    private ListView listView1;
    /**
     * Made visible and registered as the list's empty view only when the downloaded list is null
     * or has no rows.
     */
    private View emptyView;

	public Approval_leaveList() {
		setPageName("Approval_leaveList");
	}

	/**
	 * Reuses root when it exists, first detaching it from its previous parent, because a view that
	 * still has a parent cannot be added to another one. getArguments() must not be null here,
	 * since flowUseFlag is read from it without a check. Both downloads start on every call, so
	 * each recreation of the view fetches fresh data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (root == null) {
			root = View.inflate(manageActivity, R.layout.approval_leavelist, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		Bundle bundle = getArguments();
		flowUseFlag = bundle.getBoolean("flowUseFlag");
		// The empty listener makes the root clickable, so taps on blank areas are consumed by this
		// page instead of reaching views beneath it.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.leaverecord);
        emptyView = root.findViewById(R.id.emptyView);
        listView1 = (ListView)root.findViewById(R.id.list);

		ImageView ivPublish = (ImageView) root.findViewById(R.id.ivReminder);
		ivPublish.setImageResource(R.drawable.gantanhao);

		GetAttendanceCount();
        GetAttendanceList();

        setBtnBack(root);

		return root;
	}

	/**
	 * Requests the single table named after SyncDown_SFA_SyncDown_AttendanceRecord from the
	 * page-download API. On success it writes the first record's rcount into txtrcount; an empty
	 * result leaves that text unchanged. Failures end in a toast: the transport info when
	 * dataResult fails, or the server's error message when the parsed response fails.
	 */
	private void GetAttendanceCount() {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel[] list = new TableModel[]{new TableModel(SyncDown_SFA_SyncDown_AttendanceRecord.class.getSimpleName())};

		BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(list);

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReq);
		Log.i("ok", "body:" + body);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dataResult) {

			}
			@Override
			public void processing(DataResult dataResult) {
				// Reset before any check, so a failed reply leaves an empty list rather than data
				// from an earlier call.
				lAttendanceCount = new ArrayList<SyncDown_SFA_SyncDown_AttendanceRecord>();
				if (dataResult.isResult()) {
					// The type token is needed because the generic BaseResModel<BaseModel> type is
					// erased at runtime; after jsonToObj, getDatas is cast to that same type.
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dataResult.getDatas();
					// The flag is read again after jsonToObj; if it is false at that point, the
					// info text is shown and res is not read.
					if (dataResult.isResult()) {
						if (res.isResult()) {
							lAttendanceCount = res.getData().getSyncDown_SFA_SyncDown_AttendanceRecord();

							if(lAttendanceCount.size()>0) {
								TextView tvrcount = (TextView) root.findViewById(R.id.txtrcount);
								tvrcount.setText(""+(lAttendanceCount.get(0)).rcount);
							}
						} else {
							DialogUtil.showToast(res.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(dataResult.getInfo());
					}
				} else {
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");
	}

    /**
     * Follows the same request flow as GetAttendanceCount, but for the record-list table. The
     * result decides whether the list gets SpListAdapter or falls back to the empty view.
     */
    private void GetAttendanceList() {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel[] list = new TableModel[]{new TableModel(SyncDown_SFA_SyncDown_AttendanceRecordList.class.getSimpleName())};

		BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(list);

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReq);
		Log.i("ok", "body:" + body);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dataResult) {

			}
			@Override
			public void processing(DataResult dataResult) {
				lAttendanceList = new ArrayList<SyncDown_SFA_SyncDown_AttendanceRecordList>();
				if (dataResult.isResult()) {
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (dataResult.isResult()) {
						if (res.isResult()) {
							lAttendanceList = res.getData().getSyncDown_SFA_SyncDown_AttendanceRecordList();

							cpAdapter = new SpListAdapter(lAttendanceList);

							// The adapter is attached only when there is at least one row. For a
							// null or zero-length list, emptyView is shown and registered instead.
							if (lAttendanceList != null && lAttendanceList.size() != 0) {
								listView1.setAdapter(cpAdapter);
							} else {
								emptyView.setVisibility(View.VISIBLE);
								listView1.setEmptyView(emptyView);
							}
						} else {
							DialogUtil.showToast(res.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(dataResult.getInfo());
					}
				} else {
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * Binds each leave record to an approvallist_item row using the holder pattern; item ids are
	 * simply positions.
	 */
	public class SpListAdapter extends BaseAdapter {
		private List<SyncDown_SFA_SyncDown_AttendanceRecordList> spList;

		public SpListAdapter(List<SyncDown_SFA_SyncDown_AttendanceRecordList> spList) {
			this.spList = spList;
		}

		@Override
		public int getCount() {
			return spList.size();
		}

		@Override
		public Object getItem(int position) {
			return spList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates the row and looks up its child views only when convertView is null; otherwise
		 * it reuses the holder stored in the tag. Every field is rewritten on each call, including
		 * the state color, so a recycled row never keeps the previous record's values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			spViewHolder holder;
			if (convertView == null) {
				holder = new spViewHolder();
				view = View.inflate(manageActivity, R.layout.approvallist_item, null);

				holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				holder.tvName = (TextView) view.findViewById(R.id.tvName);
				holder.tvState = (TextView) view.findViewById(R.id.tvState);
				// The layout's default text colors, captured from a freshly inflated row so a
				// recycled row can be reset for status codes outside the handled set.
				holder.stateColors = holder.tvState.getTextColors();
				holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
				holder.tvLeaveType = (TextView) view.findViewById(R.id.tvLeaveType);
				holder.tvLeaveTime = (TextView) view.findViewById(R.id.tvLeaveTime);
				holder.tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
				holder.tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);

				view.setTag(holder);
			} else {
				view = convertView;
				holder = (spViewHolder) view.getTag();
			}

			SyncDown_SFA_SyncDown_AttendanceRecordList cp = spList.get(position);

			DMSImg.create().loadImageRound(manageActivity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), cp.getUserPhoto());

			holder.tvName.setText(cp.getName());
			holder.tvState.setText(cp.getStatusname());
			holder.tvDate.setText(cp.getReqTimeStamp());
			holder.tvLeaveType.setText(cp.getLevetypename());
			// The leave-day count is shown with a fixed unit suffix appended.
			holder.tvLeaveTime.setText(((cp.getLeaveDays())) + "天");
			holder.tvStartTime.setText(cp.getStartDate());
			holder.tvEndTime.setText(cp.getEndDate());

            // Maps the record's status to a color and to a second code for initStatusText: 1
            // becomes 0, 3 becomes 1, 9 becomes 2, and 0 becomes 9. Any other value is passed on
            // unchanged and keeps the default colors. For example, status 3 gets the sp_state_ysh
            // color and code 1.
            int status = cp.getStatus();
			if (1 == cp.getStatus()) {
				holder.tvState.setTextColor(getResources().getColor(R.color.sp_state_dsh));
				status = 0;
			} else if (3 == cp.getStatus()) {
				holder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ysh));
				status = 1;
			} else if (9 == cp.getStatus()) {
				holder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ybh));
				status = 2;
			} else if (cp.getStatus() == 0) {
				holder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ycx));
				status = 9;
			} else {
				holder.tvState.setTextColor(holder.stateColors);
			}
            // Runs after setText and setTextColor, so whatever initStatusText does to tvState is
            // applied last; with flowUseFlag false, the server's status name stays.
            if(flowUseFlag) {
                CommStatusBuiness.initStatusText(getActivity(), holder.tvState, status, 0);
            }

			return view;
		}

		class spViewHolder {
			ImageView ivIcon;
			TextView tvName;
			TextView tvState;
			ColorStateList stateColors;
			TextView tvDate;
			TextView tvLeaveType;
			TextView tvLeaveTime;
			TextView tvStartTime;
			TextView tvEndTime;
		}
	}
}
