package com.miterex.dms.ui.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.FlowAuditnode;
import com.miterex.dms.model.FlowAuditnodeCur;
import com.miterex.dms.model.FlowAuditnodeHis;
import com.miterex.dms.model.FlowAuditnodeHisGroup;
import com.miterex.dms.model.FlowAuditnodeReadInfo;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.spgl.FlowPopWin;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.FlowView;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.util.List;

public class OrderDetailActivity extends HzBaseActivity {
    private LinearLayout llFlowAll;

    private String taskDetailId;
    private boolean isResult;
    private TextView btnApprove, btnReject, btnOverrule;

    private FlowApprovalDetailsModel flowApprovalDetailsModel;
    private FlowView flowView;
    private boolean flowUseFlag;

    private List<SFA_Order_Line> showLines;

    private TextView tvRemark;
    private int approveStauts;

    /**
     * Sets up the approval UI. With flowUseFlag off, only llFlowAll is shown. With it on,
     * llFlowAll is hidden, the read request is sent, and the buttons are revealed only as the
     * current node allows.
     */
    private void initViewByData() {
        if (flowUseFlag) {
            // flowView is built further down, after this request is sent. The request's callback
            // redraws flowView, so the reply must arrive after this method returns.
            flowRequestRead();// 请求已阅接口
            llFlowAll.setVisibility(View.GONE);
            btnApprove.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
            btnOverrule.setVisibility(View.GONE);
            btnApprove.setBackgroundColor(getResources().getColor(R.color.flow_btn_approve_color));
            btnReject.setBackgroundColor(getResources().getColor(R.color.flow_btn_reject_color));
            btnOverrule.setBackgroundColor(getResources().getColor(R.color.flow_btn_overrule_color));
            // Without a current node all three buttons stay hidden. Approve and reject show
            // together, and overrule shows only when canoverrule is exactly "1".
            FlowAuditnodeCur data = flowApprovalDetailsModel.flowAuditnodeCur;
            if (null != data) {
                if ("1".equals(data.canoverrule)) {
                    btnOverrule.setVisibility(View.VISIBLE);
                }
                btnApprove.setVisibility(View.VISIBLE);
                btnReject.setVisibility(View.VISIBLE);
            }
            LinearLayout llFlowNewContent = findViewById(R.id.llFlowNewContent);
            flowView = new FlowView(this, llFlowNewContent, flowApprovalDetailsModel, (TextView) findViewById(R.id.tvFlowTip));
            flowView.initUI();
        } else {// 没有审核
            llFlowAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the current user's copy-reader node as read. It returns without a request when the
     * model is null, flowGroup is empty or no read node is found. Any exception is printed and
     * swallowed, so a failure here never reaches the page setup.
     */
    private void flowRequestRead() {
        try {
            FlowAuditnodeReadInfo readInfo = null;
            FlowAuditnodeHisGroup readNodeGroup = null;
            FlowAuditnodeHis readNode = null;
            if (null != flowApprovalDetailsModel && flowApprovalDetailsModel.flowGroup.size() > 0) {
                readInfo = flowApprovalDetailsModel.getReadInfoByUse(taskDetailId);
                readNodeGroup = readInfo.readNodeGroup;
                readNode = readInfo.readNode;
            }
            if (null == readNode) {
                return;
            }
            FlowBuiness bimpl = new FlowBuiness(activity);

            final FlowAuditnodeHisGroup readNodeGroupFinal = readNodeGroup;
            final FlowAuditnodeHis readNodeFinal = readNode;
            bimpl.callback = new CommBusinessCallback() {
                @Override
                public void callback(JsonResult result) {
                    if (result.isResult()) {
                        // On success the node is updated in place with status 1 and the server's
                        // handle date, so the redraw shows it as read without reloading. RESULT_OK
                        // tells the caller something changed.
                        readNodeFinal.approveStauts = 1;
                        readNodeFinal.approvedatetime = result.getHandleDate();// 设置时间
                        if (null != readNodeGroupFinal) {
                            // 重新设置阅读组信息
                            readNodeGroupFinal.autoReadInfo();
                        }
                        flowView.initUI();
                        setResult(RESULT_OK);
                    }
                }
            };

            FlowAuditnode auditnode = new FlowAuditnode();
            String applyid = auditnode.applyid;
            String flowId = auditnode.flowid;
            // This local taskDetailId shadows the field. The field only picks the read node above;
            // the request sends that node's DetailID.
            String taskDetailId = readNode.DetailID;
            System.out.println("===================审批抄送人读取");
            bimpl.progressShow = false;
            bimpl.chgOrderStatus(applyid, 5, flowId, "", null, "", taskDetailId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field of the same name; the popup gets the value passed in.
     */
    private void showInvalidFlowDialog(int approveStauts) {
        FlowPopWin mPopWin = new FlowPopWin(this, flowApprovalDetailsModel);
        mPopWin.show(approveStauts);
    }

    /**
     * Submits an approval state for the first entry of Table. Only on success does the page report
     * RESULT_OK and close; on failure it stays open.
     */
    private void flowRequest(int state, String compareNextApproverId) {
        FlowBuiness bimpl = new FlowBuiness(activity);
        bimpl.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult result) {
                if (result.isResult()) {
                    activity.setResult(RESULT_OK);
                    activity.finish();
                }
            }
        };
        // Table must hold at least one entry, or get(0) throws.
        FlowAuditnode auditnode = flowApprovalDetailsModel.Table.get(0);
        String applyid = auditnode.applyid;
        String flowId = auditnode.flowid;
        String currentApproverId = auditnode.TaskID;
        bimpl.chgOrderStatus(applyid, state, flowId, currentApproverId, null,
                compareNextApproverId, null);
    }

    /**
     * Shows attachment thumbnails. Each attUrl is loaded against DMSImg.getImgUrlPath(), with
     * icon_pic_def shown until it loads. The list passed in is kept by reference, not copied.
     */
    private class SqPicAdapter extends BaseAdapter {
        private List<AttachmentModel> mSqPic;

        public SqPicAdapter(List<AttachmentModel> sqPic) {
            super();
            mSqPic = sqPic;
        }

        @Override
        public int getCount() {
            return mSqPic.size();
        }

        @Override
        public Object getItem(int position) {
            return mSqPic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.gv_pic_item, null);
                holder = new ViewHolder();
                holder.ivPic = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AttachmentModel model = mSqPic.get(position);
            // The image is loaded on every bind, since a reused view still holds the previous
            // row's picture.
            DMSImg.create().loadImage(OrderDetailActivity.this, holder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(),
                    model.attUrl);
            return convertView;
        }

        private class ViewHolder {
            ImageView ivPic;
        }
    }

    /**
     * Lists approvers with their state, remark and time. Null names and times display as empty
     * text through StrUtil.nullToStr.
     */
    private class SpUserAdapter extends BaseAdapter {
        private List<ProcessUser> mSpUserList;

        public SpUserAdapter(List<ProcessUser> spUserList) {
            super();
            mSpUserList = spUserList;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.process_spuser_item, null);
                holder = new ViewHolder();
                holder.processLine = (DividerView) convertView.findViewById(R.id.processLine);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last row hides its divider. Other rows set it visible again, because a recycled
            // row may come from the last position with the divider hidden.
            if (position == mSpUserList.size() - 1) {
                holder.processLine.setVisibility(View.GONE);
            } else {
                holder.processLine.setVisibility(View.VISIBLE);
                holder.processLine.setBgColor(getResources().getColor(R.color.top_bg_color));
            }
            ProcessUser user = mSpUserList.get(position);
            holder.tvUser.setText(StrUtil.nullToStr(user.username));
            // Status 1 shows as agreed and 2 as rejected. Any other value, including unknown ones,
            // shows as still under approval.
            if (user.status == 1) {
                holder.tvState.setText("(同意)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else if (user.status == 2) {
                holder.tvState.setText("(拒绝)");
                holder.tvState.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.tvState.setText("(审批中)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            }
            // Null or empty content hides the remark. Visibility is set on every bind because rows
            // are reused.
            if (!TextUtils.isEmpty(user.approveContent)) {
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvRemark.setText("“" + StrUtil.nullToStr(user.approveContent) + "”");
            } else {
                holder.tvRemark.setVisibility(View.GONE);
            }
            holder.tvTime.setText(StrUtil.nullToStr(user.opdate));

            return convertView;
        }

        /**
         * 容器
         */
        private class ViewHolder {
            DividerView processLine;
            TextView tvUser;
            TextView tvState;
            TextView tvRemark;
            TextView tvTime;
        }
    }

    /**
     * Lists copy recipients with read or unread state only.
     */
    private class CsUserAdapter extends BaseAdapter {
        private List<ProcessUser> mCsUserList;

        public CsUserAdapter(List<ProcessUser> csUserList) {
            super();
            mCsUserList = csUserList;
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(OrderDetailActivity.this, R.layout.process_csuser_item, null);
                holder = new ViewHolder();
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProcessUser user = mCsUserList.get(position);
            holder.tvUser.setText(StrUtil.nullToStr(user.username));
            // Only status 1 counts as read; every other value shows as unread.
            if (user.status == 1) {
                holder.tvState.setText("(已读)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            } else {
                holder.tvState.setText("(未读)");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_text_describe));
            }

            return convertView;
        }

        /**
         * 容器
         */
        private class ViewHolder {
            TextView tvUser;
            TextView tvState;
        }
    }

    /**
     * Rows come from showLines, which must be set before this adapter is used, or getCount throws.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showLines.size();
        }

        @Override
        public Object getItem(int position) {
            return showLines.get(position);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_detail;
    }
}
