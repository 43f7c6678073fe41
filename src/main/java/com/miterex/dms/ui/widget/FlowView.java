/*
 * Builds an approval-flow timeline into a given LinearLayout from a FlowApprovalDetailsModel. For
 * each group, initUI inflates a group row and first adds a detailed card for every node whose
 * isUseNode() is true, showing the avatar, result icon, name, time, comment, signature and
 * attachments. The remaining nodes are then packed as compact avatars into horizontal rows. The
 * connector lines and dot of each group are colored from the group's isUseNode(), and an uncolored
 * group's incoming line takes the previous group's color. Finally the optional status TextView is
 * filled from the model's flow status. orderStatus must be assigned before initUI for it to affect
 * that text's color.
 */
package com.miterex.dms.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.FlowAuditnodeHis;
import com.miterex.dms.model.FlowAuditnodeHisGroup;
import com.miterex.dms.model.FlowAuditnodeImg;
import com.miterex.dms.model.FlowSubmitSatus;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowView {

    private Activity activity;

    private LinearLayout llFlowNewContent;

    private FlowApprovalDetailsModel flowApprovalDetailsModel;

    /**
     * A copy of the model's group list taken in the constructor, so groups added to the model's
     * list afterwards are not shown.
     */
    private List<FlowAuditnodeHisGroup> flowGroups = new ArrayList<>();

    /**
     * Public field read only by initFlowTip. A value of -1 selects the -1 color when the flow
     * status is not 1, 2, 3, 4 or 9.
     */
    public int orderStatus;

    /**
     * May be null, in which case initFlowTip does nothing.
     */
    private TextView tvFlowTip;

    public FlowView(Activity activity, LinearLayout llFlowNewContent, FlowApprovalDetailsModel flowModel, TextView tvFlowTip) {
        this.activity = activity;
        this.llFlowNewContent = llFlowNewContent;
        flowApprovalDetailsModel = flowModel;
        flowGroups.addAll(flowApprovalDetailsModel.flowGroup);
        this.tvFlowTip = tvFlowTip;
    }

    public void initUI() {
        // Clearing first lets initUI run again without duplicating rows.
        llFlowNewContent.removeAllViews();
        // 上一组的连线颜色，第一组前为灰色
        int prevColor = Color.parseColor("#b4b4b4");
        for (int i = 0; i < flowGroups.size(); i++) {
            FlowAuditnodeHisGroup group = flowGroups.get(i);
            View ginfoView = View.inflate(activity, R.layout.flow_view_group, null);
            ((TextView) ginfoView.findViewById(R.id.tvGroupName)).setText(StrUtil.nullToStr(group.auditnodename));
            TextView tvGroupNameSub = ginfoView.findViewById(R.id.tvGroupNameSub);
            if (TextUtils.isEmpty(group.nodeInfo)) {
                tvGroupNameSub.setVisibility(View.GONE);
            } else {
                tvGroupNameSub.setText(StrUtil.nullToStr(group.nodeInfo));
            }
            LinearLayout llGroupContent = ginfoView.findViewById(R.id.llGroupContent);


            // The group's own isUseNode() decides the colors of its connector lines and dot
            // further down.
            boolean isSubmit = group.isUseNode();
            LinearLayout gllView = new LinearLayout(this.activity);
            // Counts the slots in the current compact row. A new horizontal row starts when the
            // counter is 1 or a multiple of 6, and the counter is then reset to 1. Each row
            // therefore holds at most five avatars, so seven nodes give rows of 5 and 2.
            int usefulLinesNum = 1;
            // Detailed cards go into the group content before any compact row and keep the list
            // order of the nodes.
            for (FlowAuditnodeHis node : group.nodes) {
                if (node.isUseNode()) {
                    initUISubBySubmit(group, llGroupContent, node);
                }
            }
            for (FlowAuditnodeHis node : group.nodes) {
                if (!node.isUseNode()) {
                    if (usefulLinesNum % 6 == 0 || usefulLinesNum == 1) {
                        gllView = new LinearLayout(this.activity);
                        llGroupContent.addView(gllView);
                        usefulLinesNum = 1;
                    }
                    // The flag is true for every avatar after the first in a row, which makes its
                    // separator text visible.
                    initUISubByNotSubmit(group, usefulLinesNum, usefulLinesNum > 1, gllView, node);
                    usefulLinesNum++;
                }
            }

            View line1 = ginfoView.findViewById(R.id.line1);
            // The first group has no incoming line and the last has no outgoing one. INVISIBLE
            // keeps their layout space.
            if (i == 0) line1.setVisibility(View.INVISIBLE);


            View line2 = ginfoView.findViewById(R.id.line2);

            View line3 = ginfoView.findViewById(R.id.line3);
            if (i == flowGroups.size() - 1) line3.setVisibility(View.INVISIBLE);

            int bgColor;
            if (isSubmit) {
                bgColor = this.activity.getResources().getColor(R.color.top_bg_color);
                line1.setBackgroundColor(bgColor);
                line3.setBackgroundColor(bgColor);
                line2.setBackgroundResource(R.drawable.shape_circle_blue);
            } else {
                bgColor = Color.parseColor("#b4b4b4");
                // An uncolored group's incoming line takes the previous group's color, so the
                // segment leaving a colored group keeps that color up to this dot.
                line1.setBackgroundColor(prevColor);
                line3.setBackgroundColor(bgColor);
                line2.setBackgroundResource(R.drawable.shape_circle_gray);
            }
            // Carried forward to color the next group's incoming line.
            prevColor = bgColor;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llFlowNewContent.addView(ginfoView, layoutParams);
        }

        initFlowTip();
    }

    /**
     * Shows the status name in parentheses in tvFlowTip and colors it by status code.
     */
    private void initFlowTip() {
        if (tvFlowTip == null) return;
        FlowSubmitSatus info = flowApprovalDetailsModel.getFlowStatus();
        // The codes are checked in the order 2, then 3 or 4, then 1, then 9. Only after those does
        // orderStatus == -1 apply, then status -1. Any other value gets the same color as 3 and 4.
        int status = StrUtil.nullToInt(info.status);
        String statusText = "(" + StrUtil.nullToStr(info.statusname) + ")";

        int textColor;

        if (2 == status) {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stauts2_color);
        } else if (3 == status || 4 == status) {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stauts0_color);
        } else if (1 == status) {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stauts1_color);
        } else if (9 == status) {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stauts9_color);
        } else if (-1 == orderStatus) {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stautsf1_color);
        } else if (-1 == status) {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stautsf1_color);
        } else {
            textColor = this.activity.getResources().getColor(R.color.flow_approve_stauts0_color);
        }

        tvFlowTip.setText(statusText);
        tvFlowTip.setTextColor(textColor);
    }


    /**
     * Builds a detailed card for a node whose isUseNode() is true and appends it to the group
     * content.
     */
    private void initUISubBySubmit(FlowAuditnodeHisGroup group, LinearLayout llGroupContent, final FlowAuditnodeHis node) {
        View itemRoot2 = View.inflate(activity, R.layout.flow_view_group_item2, null);
        NiceImageView ivUserIcon = itemRoot2.findViewById(R.id.ivUserIcon);
        DMSImg.create().loadImage(this.activity, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), node.UserPhoto);
        //签批类型
        ImageView ivApprovetype = itemRoot2.findViewById(R.id.ivApprovetype);
        // Status 1 shows the read icon when the group's nodetype is "2" and the pass icon
        // otherwise. Status 2 shows reject, 3 or 4 show overrule and 9 shows cancel. Any other
        // value keeps the layout's default image.
        if (node.approveStauts == 1) {
            if ("2".equals(group.nodetype)) {
                ivApprovetype.setImageResource(R.drawable.flow_read);
            } else {
                ivApprovetype.setImageResource(R.drawable.flow_pass);
            }
        } else if (node.approveStauts == 2) {
            ivApprovetype.setImageResource(R.drawable.flow_reject);
        } else if (node.approveStauts == 3 || node.approveStauts == 4) {
            ivApprovetype.setImageResource(R.drawable.flow_overrule);
        } else if (node.approveStauts == 9) {
            ivApprovetype.setImageResource(R.drawable.flow_cancel);
        }
        ((TextView) itemRoot2.findViewById(R.id.tvUserName)).setText(StrUtil.nullToStr(node.approveuserName));
        ((TextView) itemRoot2.findViewById(R.id.tvDate)).setText(DateUtil.getDateStr(node.approvedatetime, "yyyy-MM-dd HH:mm"));
        //审批信息
        TextView tvApprovecontent = itemRoot2.findViewById(R.id.tvApproveContent);
        "0".equals(node.nodetype);
        tvApprovecontent.setText(StrUtil.nullToStr(node.approveContent));
        //签批
        ImageView ivSignUrl = itemRoot2.findViewById(R.id.ivSignUrl);
        // With no signature URL the image is hidden. Otherwise the image is loaded, and a tap
        // opens that single image in the gallery with the btnDownHide and btnShareHide flags set.
        if (TextUtils.isEmpty(node.signurl)) {
            ivSignUrl.setVisibility(View.GONE);
        } else {
            ivSignUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("btnDownHide", true);
                    bundle.putBoolean("btnShareHide", true);
                    PictureGalleryMainAct.showOnePhoto(activity, node.signurl, bundle);
                }
            });
            DMSImg.create().loadImage(this.activity, ivSignUrl, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), node.signurl);
        }

        //附件
        View btnAttachment = itemRoot2.findViewById(R.id.btnAttachment);
        // The attachment button is visible only when the node has images, and a tap opens all of
        // their attUrl values in the gallery.
        if (node != null && node.flowImgs.size() > 0) {
            btnAttachment.setVisibility(View.VISIBLE);
        } else {
            btnAttachment.setVisibility(View.GONE);
        }
        btnAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> ls = new ArrayList<>();
                for (FlowAuditnodeImg imgInfo : node.flowImgs) {
                    ls.add(imgInfo.attUrl);
                }
                PictureGalleryMainAct.showMorePhoto(activity, ls);
            }
        });

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llGroupContent.addView(itemRoot2, layoutParams2);
    }

    /**
     * Builds a compact avatar and name for a node whose isUseNode() is false and appends it to the
     * current horizontal row gllView.
     */
    private void initUISubByNotSubmit(FlowAuditnodeHisGroup group, int usefulLinesNum, boolean flag, LinearLayout gllView, FlowAuditnodeHis node) {
        View itemRoot = View.inflate(activity, R.layout.flow_view_group_item, null);
        TextView tvAddImg = ((TextView) itemRoot.findViewById(R.id.tvAddImg));
        if (flag) {
            tvAddImg.setVisibility(View.VISIBLE);
            // For groups whose approvetype is "1", the separator text becomes "/". Otherwise it
            // keeps the layout's text.
            if ("1".equals(group.approvetype))
                tvAddImg.setText("/");
        } else {
            tvAddImg.setVisibility(View.GONE);
        }

        NiceImageView ivUserIcon = itemRoot.findViewById(R.id.ivUserIcon);
        DMSImg.create().loadImage(this.activity, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), node.UserPhoto);

        ImageView ivApprovetype = itemRoot.findViewById(R.id.ivApprovetype);
        // For nodetype "2" the separator is overridden: it is gone for the first avatar in a row
        // and invisible, keeping its space, for later ones. The read icon is set only when
        // isRead() is true.
        if ("2".equals(node.nodetype)) {
            if (node.isRead())
                ivApprovetype.setImageResource(R.drawable.flow_read);
            if (usefulLinesNum == 1) {
                tvAddImg.setVisibility(View.GONE);
            } else {
                tvAddImg.setVisibility(View.INVISIBLE);
            }


        }

        ((TextView) itemRoot.findViewById(R.id.tvUserName)).setText(StrUtil.nullToStr(node.approveuserName));
        gllView.addView(itemRoot);
    }
}
