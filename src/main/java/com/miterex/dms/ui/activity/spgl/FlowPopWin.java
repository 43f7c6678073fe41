/*
 * Shows a bottom popup in which the user confirms an action on a flow item: type 1 agrees, 2
 * rejects and 3 overrules, going by the button texts. The popup holds a comment box, a grid of up
 * to two attachment pictures, and an optional handwritten or pre-stored signature. The constructor
 * reads the current audit node and the picture list from the host activity; show() then builds the
 * view and wires its listeners from the node's string flags. On confirm, the listener checks the
 * comment, signature and attachment rules and calls FlowBuiness.chgOrderStatus. On success it
 * finishes the activity with RESULT_OK. The signature reaches the server through saveSign(2), set
 * as the business pre-callback, or through the asynchronous uploadPhoto, which fills signUrl.
 */
package com.miterex.dms.ui.activity.spgl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.CommBusinessPreCallback;
import com.miterex.dms.business.CommStatusBuiness;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.cloud.CloudUpload;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.FlowAuditnodeCur;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.activity.IFlowBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.writtensign.HandwritingBoardView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public class FlowPopWin {
    private PopupWindow popupWindow;
    private Activity activity;
    private IFlowBaseActivity flowctivity;
    private FlowAuditnodeCur flowAuditnodeCur;
    /**
     * Set to true when the handwriting board reports content through its callback. The confirm
     * check accepts a drawn signature through this flag even when no signature URL exists yet.
     */
    private boolean signCanvansFlag;
    private HandwritingBoardView tuya;

    private MyGridView gvPic;
    private PicGridAdapter picAdapter;
    /**
     * Caps the number of attachments; both the grid's cell count and the picker's remaining quota
     * are derived from it.
     */
    private int MAX_PIC_NUM = 2;
    /**
     * Picture list taken from the host activity. The adapter deletes from it and it is handed to
     * FlowBuiness on confirm. The click handler and getCount allow for it being null.
     */
    public List<FysqMainAct.PhotoInfo> mImgList = null;
    /**
     * Set only by uploadPhoto's onPostExecute after a successful upload; used as the starting
     * signature path on confirm.
     */
    private String signUrl;
    private FlowApprovalDetailsModel flowApprovalDetailsModel;

    public FlowPopWin(Activity activity, FlowApprovalDetailsModel flowApprovalDetailsModel)  {
        this.activity = activity;
        // The host must implement IFlowBaseActivity, otherwise this cast throws
        // ClassCastException.
        flowctivity = (IFlowBaseActivity) activity;
        this.flowApprovalDetailsModel = flowApprovalDetailsModel;
        flowAuditnodeCur = flowApprovalDetailsModel.flowAuditnodeCur;
        // An empty node avoids null reads of its flags later. With every flag unset, no comment is
        // required and both signature rows are hidden.
        if (flowAuditnodeCur == null) {
            flowAuditnodeCur = new FlowAuditnodeCur();
        }
        mImgList = flowctivity.getMFlowImgList();
    }

    /**
     * 是否必填意见
     */
    private boolean isMustComment(int type) {
        // Maps the action type to its node flag. For example, type 2 needs a comment only when
        // rejectRemark is "1"; a type outside 1–3 never needs one.
        final FlowAuditnodeCur flowCur = flowAuditnodeCur;
        return (1 == type && "1".equals(flowCur.passRemark))
                || (2 == type && "1".equals(flowCur.rejectRemark))
                || (3 == type && "1".equals(flowCur.overruleRemark));
    }

    public void show(final int type) {
        final FlowAuditnodeCur flowCur = flowAuditnodeCur;
        // A fresh popup and view are built on every call, so the listeners capture this call's
        // type. The popupWindow field points at the latest one, and that is the one every dismiss
        // call closes.
        popupWindow = new PopupWindow();
        View view = View.inflate(activity, R.layout.flow_pop_win, null);

        // "1" allows attachments and "2" requires them. Only "2" keeps the required marker
        // visible, and only then does the confirm listener reject an empty list.
        if ("1".equals(flowCur.canattachfile)
                || "2".equals(flowCur.canattachfile)) {
            //canattachfile 附件是否可以上传；1能、2必须
            view.findViewById(R.id.llImg).setVisibility(View.VISIBLE);

            if (!"2".equals(flowCur.canattachfile)) {
                view.findViewById(R.id.tvPicMust).setVisibility(View.GONE);
            }
        }
        picAdapter = new PicGridAdapter();

        gvPic = (MyGridView) view.findViewById(R.id.gvPic);
        flowctivity.setFlowPicAdapter(picAdapter);
        gvPic.setAdapter(picAdapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int imgNum = 0;
                if (mImgList != null) {
                    imgNum = mImgList.size();
                }
                flowctivity.setFlowImgFlag(true);
                // The last cell is the add cell only while below the cap. With one picture and a
                // cap of 2, tapping position 1 opens the picker for 2-1=1 more. With two pictures,
                // every tap opens the preview.
                if (imgNum < MAX_PIC_NUM && position == parent.getChildCount() - 1) {
                    flowctivity.chooseMultiImage(activity.getWindow().getDecorView(), MAX_PIC_NUM - imgNum);
                } else {
                    flowctivity.viewPluImg(mImgList, position);
                }
            }
        });

        final TextView etComments = (TextView) view.findViewById(R.id.etComments);
        if (!isMustComment(type)) {
            view.findViewById(R.id.tvPopTitleMust).setVisibility(View.GONE);
        }

        TextView tvPopTitle = (TextView) view.findViewById(R.id.tvPopTitle);

        TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
        // The type picks the confirm label and colour; any other type keeps the layout's default.
        if (type == 1) {
            tvSure.setText("确认同意");
            CommStatusBuiness.setViewShapeColor(activity, tvSure, activity.getResources().getColor(R.color.flow_btn_approve_color));
        } else if (type == 2) {
            tvSure.setText("确认拒绝");
            CommStatusBuiness.setViewShapeColor(activity, tvSure, activity.getResources().getColor(R.color.flow_btn_reject_color));
        } else if (type == 3) {
            tvSure.setText("确认驳回");
            CommStatusBuiness.setViewShapeColor(activity, tvSure, activity.getResources().getColor(R.color.flow_btn_overrule_color));
        }

        tuya = (HandwritingBoardView) view.findViewById(R.id.hbvSign);
        tuya.setPanelColor(activity.getResources().getColor(R.color.colorBg));

        final TextView tvHbvSign = (TextView) view.findViewById(R.id.tvHbvSign);

        // The hint is hidden on the first stroke but is not shown again when the board reports
        // empty; only the flag drops back.
        tuya.callback = new HandwritingBoardView.Callback() {
            @Override
            public void canvasWrite(boolean isNoEmpty) {
                if (isNoEmpty) {
                    signCanvansFlag = true;
                    tvHbvSign.setVisibility(View.GONE);
                } else {
                    signCanvansFlag = false;
                }
            }
        };

        TextView btnSignOk = (TextView) view.findViewById(R.id.btnSignOk);

        btnSignOk.setVisibility(View.GONE);

        btnSignOk.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        btnSignOk.getPaint().setAntiAlias(true);//抗锯齿
        btnSignOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveSign(1) writes the drawing to a file and starts uploadPhoto, whose success
                // fills signUrl for the later confirm.
                if (tuya.getBitmap() != null) {
                    saveSign(1);
                } else {
                    DialogUtil.showToast("请写入签名");
                }
            }
        });

        TextView btnSignCls = (TextView) view.findViewById(R.id.btnSignCls);
        btnSignCls.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG);
        btnSignCls.getPaint().setAntiAlias(true);//抗锯齿
        btnSignCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuya.redo();
            }
        });

        // The pre-stored signature row appears only when the node carries a signurl.
        if (TextUtils.isEmpty(flowAuditnodeCur.signurl)) {
            view.findViewById(R.id.llPreSign).setVisibility(View.GONE);
        }
        //预存签名
        final CheckBox cbPreSign = (CheckBox) view.findViewById(R.id.cbPreSign);

        ImageView ivPreSign = (ImageView) view.findViewById(R.id.ivPreSign);
        DMSImg.create().loadImage(activity, ivPreSign, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), flowAuditnodeCur.signurl);
        ivPreSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();

                // The full-screen viewer opens with its download and share buttons hidden.
                bundle.putBoolean("btnDownHide", true);
                bundle.putBoolean("btnShareHide", true);
                PictureGalleryMainAct.showOnePhoto(activity, flowAuditnodeCur.signurl, bundle);
            }
        });

        //是否触发签名，"1"时需要显示签名画布
        if (!"1".equals(flowAuditnodeCur.cansign)) {
            // When signing is not enabled, both the canvas and the pre-stored row are hidden, and
            // the confirm listener skips every signature check.
            view.findViewById(R.id.llSign).setVisibility(View.GONE);
            view.findViewById(R.id.llPreSign).setVisibility(View.GONE);
        }


        view.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon, so the same action is not submitted
                // twice.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                String comments = etComments.getText().toString();

                String taskId = "";

                // TextUtils.isEmpty treats only null or zero length as empty, so a comment made of
                // spaces passes.
                if (isMustComment(type) && TextUtils.isEmpty(comments)) {
                    DialogUtil.showToast("请填写审批意见");
                    return;
                }

                FlowBuiness buiness = new FlowBuiness(activity);
                buiness.callback = new CommBusinessCallback() {
                    @Override
                    public void callback(JsonResult rs) {
                        // Only success is handled: the popup closes and the host activity ends
                        // with RESULT_OK. On failure the popup stays open for another try.
                        if (rs.isResult()) {
                            System.out.println("===========================================操作成功");
                            popupWindow.dismiss();

                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                };

                String applyid = flowAuditnodeCur.applyid;
                String flowid = flowAuditnodeCur.flowid;
                taskId = flowAuditnodeCur.TaskID;


                //canSign 是否可以操作签名，如果可以先提交签名
                //未用预存时才上传签名
                String signPath = "";
                // The signature path starts from signUrl; a checked pre-stored box replaces it
                // with the node's URL. Otherwise saveSign(2) is set as the pre-callback; it
                // uploads the current drawing and returns a DataResult carrying the URL in
                // otherStr.
                if ("1".equals(flowCur.cansign)) {
                    signPath = signUrl;
                    if (cbPreSign.isChecked()) {//有预存
                        signPath = flowCur.signurl;
                    } else {
                        buiness.preback = new CommBusinessPreCallback() {
                            @Override
                            public DataResult callback(JsonResult rs) {
                                return saveSign(2);
                            }
                        };
                    }

                    // Example: the box is unchecked, signUrl is null and the canvas is blank, so
                    // the submit is refused. Once the canvas is drawn, the check passes with an
                    // empty path, and the signature then rests on the pre-callback.
                    if (TextUtils.isEmpty(signPath) && !signCanvansFlag) {
                        DialogUtil.showToast("手写签名不能为空");
                        return;
                    }
                }

                if ("2".equals(flowCur.canattachfile)) {
                    // With required attachments, zero pictures stops the submit before any
                    // request.
                    if (mImgList.size() == 0) {                                //附件必须上传
                        DialogUtil.showToast("请添加一个附件");
                        return;
                    }
                }

                // The business object gets the same picture list, then the node ids, the type, the
                // signature path and the comment.
                buiness.mImgList = mImgList;
                buiness.chgOrderStatus(applyid, type, flowid, taskId, signPath, comments, null);
            }
        });

        popupWindow.setContentView(view);

        // Full-width and wrap-content height; focusable so the comment box can take input. The
        // background is fully transparent and the popup is anchored to the bottom centre of the
        // decor view.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the activity window to 0.7 while the popup is shown. The dismiss listener below
        // restores 1 on every dismissal, whether from the close button or from success.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Writes the board bitmap as a JPEG at quality 90 to a UUID-named file in the camera user
     * directory. Type 2 uploads it on the calling thread and returns the upload result, with the
     * URL in otherStr on success. Any other type passes the file to uploadPhoto and returns an
     * empty DataResult at once. A null bitmap or a caught exception leaves the result as it stood.
     */
    private DataResult saveSign(final int type) {
        DataResult result = new DataResult();

        Bitmap bmp = tuya.getBitmap();
        bmp = ImgUtil.resizeBitmap(bmp, 1024, false);

        String path = TrSetData.getCameraUserPathName();
        if (bmp != null) {
            String uuid = UUID.randomUUID().toString();
            String name = uuid + ".jpg";
            Log.e("name", "" + uuid);
            try {
                File f = new File(path, name);
                // Creates the directory so the first save also works when it does not exist yet.
                f.getParentFile().mkdirs();

                FileOutputStream fos = new FileOutputStream(f);
                try {
                    // The JPEG is built in memory and then written in one go; the finally block
                    // closes the stream even if the write throws.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    fos.write(baos.toByteArray());
                } finally {
                    fos.close();
                }

                // The bitmap is recycled once it is written, so it can't be drawn or compressed
                // again afterwards.
                bmp.recycle();
                String strFileName = f.getAbsolutePath();

                if (type == 2) {
                    ImageUpload imageUpload = new ImageUpload();
                    if (strFileName != null && strFileName.length() > 0) {

                        result = imageUpload.initUpload(activity, CloudUpload.OSS_PATHTYPE_SIGNIN);
                        if (result.isResult()) {
                            // The remote URL is built from the directory and file name before the
                            // upload; it is stored in otherStr only when the upload succeeds.
                            String fileUrl = imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                    StrUtil.nullToStr(name));
                            result = imageUpload.uploadDataImg(new File(strFileName), activity);
                            if (result.isResult()) {
                                result.otherStr = fileUrl;
                            }
                        }
                    }
                } else {
                    uploadPhoto(strFileName, name);
                }

            } catch (Exception e) {
                Log.e("save little bmp", "" + e);
            }
        }

        return result;
    }

    @Deprecated
    private void uploadPhoto(final String file, final String photoName) {

        // Shows a progress dialog, uploads on a background thread and reports the outcome on the
        // UI thread. doInBackground stores its outcome in dr2 and returns null, so onPostExecute
        // reads dr2 and not its parameter.
        new AsyncTask<String, Void, DataResult>() {
            private ProgressUtil progressUtil;
            private DataResult dr2 = new DataResult();

            protected void onPreExecute() {
                super.onPreExecute();
                if (progressUtil == null) {
                    progressUtil = ProgressUtil.create(activity, false);
                }
                progressUtil.show();
            }

            ;

            @Override
            protected DataResult doInBackground(String... params) {
                try {
                    ImageUpload imageUpload = new ImageUpload();
                    if (file != null && file.length() > 0) {

                        dr2 = imageUpload.initUpload(activity, CloudUpload.OSS_PATHTYPE_SIGNIN);
                        if (dr2.isResult()) {
                            String fileUrl = imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                    StrUtil.nullToStr(photoName));
                            dr2 = imageUpload.uploadDataImg(new File(file), activity);
                            // otherStr is set whatever the upload returned; success is judged in
                            // onPostExecute through isResult.
                            dr2.otherStr = fileUrl;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            ;

            protected void onPostExecute(DataResult result) {
                super.onPostExecute(result);
                try {
                    // A failing dismiss is caught and logged, so the result handling below still
                    // runs.
                    progressUtil.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success the URL goes into signUrl, which the confirm listener uses when the
                // pre-stored box is unchecked; on failure the returned info is shown as an error
                // tip.
                if (dr2.isResult()) {
                    signUrl = dr2.otherStr;
                    DialogUtil.showToast("上传成功");
                } else {
                    DialogUtil2.showErrorTip(activity, dr2.getInfo());
                }

            }

            ;

        }.execute("");
    }

    private class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell per picture plus an add cell, capped at MAX_PIC_NUM. Worked through: 0
            // pictures gives 1, 1 gives 2, and 2 gives 3, which is over the cap, so it returns 2
            // and the add cell drops out.
            int imgNum = 1;
            if (mImgList != null && mImgList.size() != 0) {
                imgNum = imgNum + mImgList.size();
            }

            if (imgNum > MAX_PIC_NUM) {//当达到最大张数
                return mImgList.size();
            }

            return imgNum;
        }

        @Override
        public Object getItem(int position) {
            return mImgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh cell view is inflated on every call.
            View view = View.inflate(activity, R.layout.gv_pic_item, null);

            ImageView img = (ImageView) view.findViewById(R.id.img);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);

            String file = "";
            // Positions below the list size show the picture with a delete button; the extra
            // position shows the grey add icon without one.
            if (position < mImgList.size()) {
                file = mImgList.get(position).PhotoAbsolutePath;
                Glide.with(activity).load(file).into(img);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position bound when the cell was built, then refreshes, which
                    // also recounts whether the add cell is shown.
                    mImgList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

}
