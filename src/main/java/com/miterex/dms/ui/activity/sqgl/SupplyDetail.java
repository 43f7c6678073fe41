package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.ApprovalRemark;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSupply;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.GiftPic;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请管理-物料申请-申请单详情。参数：applyfromid 申请单id，titleTop 来源（1我申请的、2抄送我的、3我审批的），
 * status 申请单状态，userphoto 申请人头像。我审批的待审核（status 0）申请单可在此通过或驳回，
 * 审批后以 RESULT_OK 返回。
 */
public class SupplyDetail extends BaseFragment {
    private static final int STATUS_AGREE = 1;// 已审核
    private static final int STATUS_REJECT = 8;// 已驳回

    private View root;
    private String applyfromid;
    private int titleTop;
    private int status;
    private String userphoto;
    private EditText etContent;

    public SupplyDetail() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.supply_detail, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // 拦截空白处点击
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText("申请详情");

        Bundle args = getArguments();
        applyfromid = args.getString("applyfromid");
        titleTop = args.getInt("titleTop", 1);
        status = args.getInt("status", 0);
        userphoto = args.getString("userphoto");

        DMSImg.create().loadImageRound(manageActivity, (ImageView) root.findViewById(R.id.ivIcon),
                R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userphoto);
        showState((TextView) root.findViewById(R.id.tvState));

        // 我审批的、待审核的申请单可以审批
        View llApproval = root.findViewById(R.id.llApproval);
        etContent = (EditText) root.findViewById(R.id.etContent);
        if (titleTop == 3 && status == 0) {
            llApproval.setVisibility(View.VISIBLE);
            root.findViewById(R.id.tvAgree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    approve(STATUS_AGREE);
                }
            });
            root.findViewById(R.id.tvReject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                        DialogUtil.showToast("请填写驳回原因");
                        return;
                    }
                    approve(STATUS_REJECT);
                }
            });
        } else {
            llApproval.setVisibility(View.GONE);
        }
        initData();
        return root;
    }

    /**
     * 状态文字和颜色与申请单列表相同
     */
    private void showState(TextView tvState) {
        String state = "";
        int color = R.color.light_gray;
        if (status == 0) {
            state = "待审核";
            color = R.color.sp_state_dsh;
        } else if (status == 1) {
            state = "已审核";
            color = R.color.kh_state_color2;
        } else if (status == 2) {
            state = "审批中";
            color = R.color.top_bg_color;
        } else if (status == 8) {
            state = "已驳回";
            color = R.color.sp_state_ybh;
        } else if (status == 9) {
            state = "已撤销";
        }
        tvState.setText(state);
        tvState.setTextColor(getResources().getColor(color));
    }

    /**
     * 下载申请明细、附件照片和审批意见
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel(DMSGlobalService.My_bas_applyfrom_supply_line).addParams("applyguid", applyfromid),
                new TableModel(DMSGlobalService.bas_applyfrom_photo).addParams("applyguid", applyfromid),
                new TableModel(DMSGlobalService.ApprovalRemark).addParams("applyguid", applyfromid)});
        String reqStr = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + reqStr);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(reqStr)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                        if (!result.isResult2() || !resModel.isResult()) {
                            DialogUtil.showToast(result.isResult2() ? resModel.getErrorMsg() : result.getInfo());
                            return;
                        }
                        BaseModel data = resModel.getData();
                        showLines(data.getMy_bas_applyfrom_supply_line());
                        showPhotos(data.getBas_applyfrom_photo());
                        showRemarks(data.getApprovalRemark());
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    /**
     * 明细各行都带着申请单表头的信息，表头取第一行
     */
    private void showLines(List<BaseSupply> lines) {
        LinearLayout llDetail = (LinearLayout) root.findViewById(R.id.llDetail);
        llDetail.removeAllViews();
        if (lines == null || lines.size() == 0) {
            return;
        }
        BaseSupply head = lines.get(0);
        ((TextView) root.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(head.Name));
        ((TextView) root.findViewById(R.id.tvType)).setText(StrUtil.nullToStr(head.supplytype));
        ((TextView) root.findViewById(R.id.tvObj)).setText(StrUtil.nullToStr(head.objectname));
        ((TextView) root.findViewById(R.id.tvTime)).setText(StrUtil.nullToStr(head.applytimestamp));
        ((TextView) root.findViewById(R.id.tvRemark)).setText(StrUtil.nullToStr(head.remark));
        ((TextView) root.findViewById(R.id.tvCc)).setText(StrUtil.nullToStr(head.ccname));
        ((TextView) root.findViewById(R.id.tvApprover)).setText(StrUtil.nullToStr(head.appname));
        for (BaseSupply line : lines) {
            View item = View.inflate(manageActivity, R.layout.supply_detail_item, null);
            ((TextView) item.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(line.supplyname));
            ((TextView) item.findViewById(R.id.tvNum)).setText(StrUtil.nullToStr(line.Amount));
            llDetail.addView(item);
        }
    }

    /**
     * 附件照片，点击查看大图
     */
    private void showPhotos(List<GiftPic> pics) {
        LinearLayout llPhoto = (LinearLayout) root.findViewById(R.id.llPhoto);
        llPhoto.removeAllViews();
        final List<FKImgData> imageList = new ArrayList<FKImgData>();
        if (pics != null) {
            for (GiftPic pic : pics) {
                if (!TextUtils.isEmpty(pic.photourl)) {
                    FKImgData img = new FKImgData();
                    img.setPhotoUrl(pic.photourl);
                    imageList.add(img);
                }
            }
        }
        int size = Utils.dp2px(manageActivity, 70);
        for (int i = 0; i < imageList.size(); i++) {
            ImageView iv = new ImageView(manageActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = Utils.dp2px(manageActivity, 8);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            DMSImg.create().loadImage(manageActivity, iv, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), imageList.get(i).getPhotoUrl());
            final int position = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", (Serializable) imageList);
                    bundle.putInt("currPosition", position);
                    openPage(new PictureGalleryMain(), bundle);
                }
            });
            llPhoto.addView(iv);
        }
    }

    private void showRemarks(List<ApprovalRemark> remarks) {
        LinearLayout llRemark = (LinearLayout) root.findViewById(R.id.llApprovalRemark);
        llRemark.removeAllViews();
        if (remarks == null) {
            return;
        }
        for (ApprovalRemark remark : remarks) {
            if (TextUtils.isEmpty(remark.remark)) {
                continue;
            }
            TextView tv = new TextView(manageActivity);
            tv.setText(remark.remark);
            llRemark.addView(tv);
        }
    }

    /**
     * 提交审批结果（通过/驳回）和审批意见
     */
    private void approve(int approveStatus) {
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("applyguid", applyfromid);
        param.put("status", approveStatus);
        param.put("remark", etContent.getText().toString().trim());
        params.add(param);
        BaseUploadDataModel info = new BaseUploadDataModel();
        info.setMethodName(DMSGlobalService.Bas_applyfrom_approval);
        info.setParams(params);
        BaseUploadReqModel model = new BaseUploadReqModel();
        model.getUploadData().add(info);
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(DMSGlobalService.getAPIPageUpload(manageActivity))
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult() && dr.isResult2()) {
                            DialogUtil.showToast("提交成功");
                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {
                    }
                }).execute("");
    }
}
