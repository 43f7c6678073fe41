/*
 * Lets the user file a price change request for an order with a reason, optional photos and, when
 * no approval flow is configured, chosen approvers and copied users. On start, initData asks the
 * server whether the price change type has an approval flow. That answer sets flowUseFlag, which
 * both hides the approver and copy section and relaxes the checks in commitData. Photo, approver
 * and copy lists are fields that the three grid adapters read directly and onActivityResult
 * refills. Submission runs in order: commitData validates and builds a GjsqEntity, uploadQjsqData
 * uploads the photo files, then uploadQjsqDataOther merges everything into submitData and saves
 * it.
 */
package com.miterex.dms.ui.activity.spgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.dgdd.DgOrderResultAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GjsqMainAct extends BaseActivity2 {
    private View root;
    private MyGridView gvPic;
    /**
     * Photos picked or taken, in display order; the gallery and the attachment line ids follow
     * this order.
     */
    private List<PhotoInfo> mImgList;
    private PicGridAdapter picAdapter;
    private ImageView ivAddCs;
    private MyGridView gvCs;
    private CsAdapter csAdapter;
    /**
     * Copied users; whole list is replaced by the result of the user picker (request 1019).
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> csUserList;
    private SpAdapter spAdapter;
    private MyGridView gvSp;
    private ImageView ivAddSp;
    /**
     * Approvers; whole list is replaced by the result of the user picker (request 1020), and at
     * least one is required when no approval flow is configured.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList;
    private ImageView ivVoice;
    private TextView tvCommit;
    private EditText etRemark;
    /**
     * Title values handed on unchanged to the result screen after a successful save; txtTop
     * defaults to 1 when the caller passes none.
     */
    private int txtTop;
    private String txtTopVer;
    private boolean flowUseFlag;//审批流程
    /**
     * Order fields from the caller; uploadQjsqDataOther adds the remark, attachments and users to
     * this same map and sends it, so a caller must always supply it.
     */
    private HashMap<String, Object> submitData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        txtTop = getIntent().getIntExtra("txtTop", 1);
        txtTopVer = getIntent().getStringExtra("txtTopVer");
        // Unchecked cast of the serialized extra; a missing extra leaves this null.
        submitData = (HashMap<String, Object>) getIntent().getSerializableExtra("submitData");
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.gjsq_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearCenter.addView(root, layoutParams);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        // Local TextView that shadows the int field of the same name; the field keeps the value
        // from the intent.
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText("改价申请");

        // Lists are created before initView sets the adapters, whose getCount reads them straight
        // away.
        mImgList = new ArrayList<>();
        csUserList = new ArrayList<>();
        spUserList = new ArrayList<>();

        initView(savedInstanceState);
        initData();
        listener();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        gvPic = root.findViewById(R.id.gvPic);
        gvCs = root.findViewById(R.id.gvCs);
        gvSp = root.findViewById(R.id.gvSp);
        ivAddCs = root.findViewById(R.id.ivAddCs);
        ivAddSp = root.findViewById(R.id.ivAddSp);
        ivVoice = root.findViewById(R.id.ivVoice);
        tvCommit = root.findViewById(R.id.tvCommit);
        etRemark = root.findViewById(R.id.etRemark);

        picAdapter = new PicGridAdapter();
        gvPic.setAdapter(picAdapter);

        csAdapter = new CsAdapter();
        gvCs.setAdapter(csAdapter);

        spAdapter = new SpAdapter();
        gvSp.setAdapter(spAdapter);
    }

    @Override
    public void initData() {
        // Fetches the approval flow settings for apply type "2" before the user can submit;
        // commitData relies on flowUseFlag set here.
        final String url = DMSGlobalService.getAPIPageDownload(this);
        TableModel tableItem = new TableModel("Down_SyncDown_GetFlow_ByApplyType")
                .addParams("Applytype", "2");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableItem});

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult taskResult) {
                        // A failed request, or a server reply with result false, shows the message
                        // and closes the screen, because submitting without knowing the flow
                        // setting is not allowed.
                        if (taskResult.isResult()) {
                            Type baseType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj parses the reply into the same DataResult, so its result
                            // and data are read again afterwards; a failed parse here only shows a
                            // toast.
                            DMSGlobalService.jsonToObj(taskResult, baseType);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) taskResult.getDatas();
                            if (!taskResult.isResult()) {
                                DialogUtil.showToast(taskResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    List<FlowByApplyType> flowByApplyTypeList = baseResModel.getData().Down_SyncDown_GetFlow_ByApplyType;
                                    FlowByApplyType flowByApplyType = null;
                                    // Only the first flow entry is used; an empty or missing list
                                    // passes null to checkUseFlow.
                                    if (flowByApplyTypeList != null && flowByApplyTypeList.size() > 0) {
                                        flowByApplyType = flowByApplyTypeList.get(0);
                                    }
                                    flowUseFlag = FlowBuiness.checkUseFlow(flowByApplyType);
                                    // With a configured flow the manual approver and copy section
                                    // is hidden, and commitData skips its approver checks.
                                    if (flowUseFlag) {
                                        findViewById(R.id.llFlowAll).setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.llFlowAll).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                    finish();
                                }
                            }
                        } else {
                            DialogUtil.showToast(taskResult.getInfo());
                            finish();
                        }
                    }

                    @Override
                    public void doInBackground(DataResult taskResult) {

                    }
                })
                .execute("");
    }

    /**
     * Approver grid. Each cell shows the user's round photo, falling back to the default user
     * icon, and the name, with null names shown through nullToStr.
     */
    private class SpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return spUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return spUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the recycled cell and its holder to avoid inflating and looking up the views
            // again.
            if (convertView == null) {
                convertView = View.inflate(GjsqMainAct.this, R.layout.gv_user_item, null);
                holder = new ViewHolder();
                holder.ivIcon = convertView.findViewById(R.id.ivIcon);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivDelete = convertView.findViewById(R.id.ivDelete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SyncDown_SFA_SyncDown_GetUser_Dept user = spUserList.get(position);
            DMSImg.create()
                    .loadImageRound(GjsqMainAct.this, holder.ivIcon, R.drawable.icon_default_user,
                            DMSImg.getImgUrlPath(), user.getUserPhoto());
            holder.tvName.setText(StrUtil.nullToStr(user.Name));

            // The listener is set again on every bind so it removes the position this cell shows
            // now, not the one it showed before reuse.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    spUserList.remove(position);
                    spAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            ImageView ivDelete;
        }
    }

    /**
     * Copy user grid. It works the same way as the approver grid but reads and edits csUserList.
     */
    private class CsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return csUserList.size();
        }

        @Override
        public Object getItem(int position) {
            return csUserList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(GjsqMainAct.this, R.layout.gv_user_item, null);
                holder = new ViewHolder();
                holder.ivIcon = convertView.findViewById(R.id.ivIcon);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivDelete = convertView.findViewById(R.id.ivDelete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SyncDown_SFA_SyncDown_GetUser_Dept user = csUserList.get(position);
            DMSImg.create()
                    .loadImageRound(GjsqMainAct.this, holder.ivIcon, R.drawable.icon_default_user,
                            DMSImg.getImgUrlPath(), user.getUserPhoto());
            holder.tvName.setText(StrUtil.nullToStr(user.Name));

            // Removing shifts later users down one place; notifyDataSetChanged rebinds every cell,
            // so each delete button picks up its new position.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    csUserList.remove(position);
                    csAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            ImageView ivDelete;
        }
    }

    private void listener() {
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                Utils.hideSoftKeyboard(activity);
                // The add-photo tile after the last photo opens the chooser. Any other cell opens
                // the gallery at that photo's position.
                if (position >= mImgList.size()) {
                    chooseMultiImage(root, 9);//9图片显示个数
                } else {
                    viewPluImg(position);
                }
            }
        });

        // Opens the user picker with the current copy list so it can show who is already chosen;
        // the returned list replaces the field in onActivityResult.
        ivAddCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(activity);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("users", (Serializable) csUserList);
                Intent intent = new Intent(GjsqMainAct.this, UserListMainAct.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 1019);
            }
        });
        ivAddSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(activity);
                Bundle mBundle = new Bundle();
                // Same picker in approver mode; request code 1020 routes the result to spUserList.
                mBundle.putBoolean("isSelApprover", true);
                mBundle.putSerializable("users", (Serializable) spUserList);
                Intent intent = new Intent(GjsqMainAct.this, UserListMainAct.class);
                intent.putExtras(mBundle);
                startActivityForResult(intent, 1020);
            }
        });

        // Voice input appends the recognized text to the remark rather than replacing it.
        VoiceListener listener_remark = new VoiceListener(this);
        listener_remark.init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String voiceStr) {
                Utils.hideSoftKeyboard(activity);
                String remarkStr = etRemark.getText().toString();
                remarkStr = remarkStr + voiceStr;

                // A single trailing full-width period is dropped. For example, "价格偏高" plus a
                // result of "需调整。" becomes "价格偏高需调整". Text without it is set as is.
                if (remarkStr != null && remarkStr.length() > 0 && "。".equals(remarkStr.substring(remarkStr.length() - 1, remarkStr.length()))) {
                    remarkStr = remarkStr.substring(0, remarkStr.length() - 1);
                    etRemark.setText(remarkStr);
                } else {
                    etRemark.setText(remarkStr);
                }
            }
        });

        // Lets the base class's button service set up the submit button for the submit entry
        // before the click listener is attached.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, tvCommit, null);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
    }

    /**
     * One saved photo: the random GUID, the file name GUID + ".jpg" used later as atturl, and the
     * full path used to display and upload it.
     */
    public class PhotoInfo {
        public String PhotoGUID;
        public String PhotoName;
        public String PhotoAbsolutePath;
    }

    private class PicGridAdapter extends BaseAdapter {

        /**
         * One cell per photo plus a trailing add-photo tile. With 0 photos there is 1 cell and
         * with 98 there are 99, but at MAX_PIC_NUM (99) photos the count stays 99, so the add tile
         * disappears.
         */
        @Override
        public int getCount() {
            int count = 1;
            if (mImgList != null && mImgList.size() != 0) {
                count += mImgList.size();
            }
            if (count > MAX_PIC_NUM) {
                return mImgList.size();
            }
            return count;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell and does not reuse convertView.
            View view = View.inflate(GjsqMainAct.this, R.layout.gv_pic_item, null);
            ImageView img = view.findViewById(R.id.img);
            ImageView delete = view.findViewById(R.id.delete);
            // Cells inside the list show that photo with a delete button. The extra cell is the
            // gray add tile with its delete button hidden, so only photo cells can trigger the
            // delete listener.
            if (position < mImgList.size()) {
                String photoPath = mImgList.get(position).PhotoAbsolutePath;
                Glide.with(GjsqMainAct.this).load(photoPath).into(img);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }

            // Deletes by the position bound here, then rebinds the grid so later cells take their
            // shifted positions.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgList.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * 查看大图
     *
     * @param position
     */
    private void viewPluImg(int position) {
        // Passes the gallery every photo path in list order, so currPosition points at the tapped
        // photo.
        List<FKImgData> imgDatas = new ArrayList<>();
        if (mImgList != null && mImgList.size() > 0) {
            for (int i = 0; i < mImgList.size(); i++) {
                FKImgData fkImgData = new FKImgData();
                fkImgData.setAbsUrl(mImgList.get(i).PhotoAbsolutePath);
                imgDatas.add(fkImgData);
            }
        }

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("imageList", (Serializable) imgDatas);
        mBundle.putInt("currPosition", position);
        Intent intent = new Intent(GjsqMainAct.this, PictureGalleryMainAct.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * Photo limit checked by PicGridAdapter.getCount; as an instance field it is set when the
     * activity is constructed, before any adapter call.
     */
    private int MAX_PIC_NUM = 99;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 999 is checked before the request code. The result screen started after a save returns
        // it, and this screen passes it on to its own caller before closing.
        if (resultCode == 999) {//提交返回 999
            setResult(999);
            finish();
        } else if (requestCode == 1019 && resultCode == Activity.RESULT_OK) {
            // The adapters read the field on every call, so replacing the list reference followed
            // by notifyDataSetChanged is enough to show the new picks.
            csUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            csAdapter.notifyDataSetChanged();
        }else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            spUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            spAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 102) { //手机本地相册102
            String filePath = TrSetData.getCameraUserPathName();
            File file = new File(filePath);
            // mkdir creates only the last folder of the camera user path, and saves below fail
            // into the catch if its parent is missing.
            if (!file.exists()) {
                file.mkdir();
            }
            // Paths from the multi-image chooser; a null or empty list saves nothing but still
            // refreshes the grid.
            ArrayList<String> imgPaths = data.getStringArrayListExtra("select_result");
            if (imgPaths != null && imgPaths.size() > 0) {
                for (int i = 0; i < imgPaths.size(); i++) {
                    String imgAbsPath = imgPaths.get(i);
                    File photoFile = new File(imgAbsPath);
                    // Paths whose file no longer exists are skipped without a message.
                    if (!photoFile.exists()) {
                        continue;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding goes through UtilPhoto; a null bitmap skips this path.
                    Bitmap photoBmp = UtilPhoto.getChoosePhoto(imgAbsPath);

                    if (photoBmp != null) {
                        try {
                            // Each picked image is saved again as a new JPEG named by a random
                            // GUID, so choosing the same image twice gives two separate files.
                            String guid = UUID.randomUUID().toString();
                            String photoName = guid + ".jpg";
                            File picFile = new File(filePath, photoName);
                            FileOutputStream fos = new FileOutputStream(picFile);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Gallery images are written at JPEG quality 80 to a memory buffer
                            // first, then to the file in one write.
                            photoBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            byte[] bytes = baos.toByteArray();
                            fos.write(bytes);
                            fos.close();
                            photoBmp.recycle();
                            String photoAbsolutePath = picFile.getAbsolutePath();
                            //信息保存
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.PhotoGUID = guid;
                            photoInfo.PhotoName = photoName;
                            photoInfo.PhotoAbsolutePath = photoAbsolutePath;

                            mImgList.add(photoInfo);
                        } catch (Exception e) {
                            Log.e("save little bmp", "" + e);
                            DialogUtil.showToast("图片保存失败");
                        }
                    }
                    if (photoBmp != null) {
                        photoBmp.recycle();
                    }
                    photoBmp = null;
                }
            }
            picAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 101) {//拍照返回
            String filePath = TrSetData.getCameraUserPathName();
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }

            // deleteCacheImg runs before the bitmap is read, using the returned intent.
            CameraUtil.deleteCacheImg(data, GjsqMainAct.this);
            Bitmap littleBmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            //压缩大图

            if (littleBmp != null) {
                try {
                    String guid = UUID.randomUUID().toString();
                    String photoName = guid + ".jpg";

                    File picFile = new File(filePath, photoName);
                    FileOutputStream fos = new FileOutputStream(picFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Camera photos use JPEG quality 90. A failure is only logged, unlike the
                    // gallery branch, which also shows a toast.
                    littleBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] bytes = baos.toByteArray();
                    fos.write(bytes);
                    fos.close();
                    littleBmp.recycle();
                    String photoAbsolutePath = picFile.getAbsolutePath();
                    //信息保存
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.PhotoGUID = guid;
                    photoInfo.PhotoName = photoName;
                    photoInfo.PhotoAbsolutePath = photoAbsolutePath;

                    mImgList.add(photoInfo);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            picAdapter.notifyDataSetChanged();
        }
        // Runs for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the input, then packs photos, users and remark into a GjsqEntity; nothing is sent if
     * a check fails.
     */
    private void commitData() {
        String remark = etRemark.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            DialogUtil.showToast("申请原因不能为空");
            return;
        }
        // The approver and overlap checks apply only when no approval flow is configured. With a
        // flow they are skipped, and whatever the lists hold is still packed below.
        if (!flowUseFlag) {
            //审批人
            if (spUserList == null || spUserList.size() == 0) {
                DialogUtil.showToast("请至少添加一个审批人");
                return;
            }
            //抄送人
            if (csUserList != null && csUserList.size() > 0) {
                // Compares every approver with every copied user by userid. For example, approvers
                // [A, B] and copied [B] match on B, so the submit stops with a toast.
                boolean isRepeat = false;
                for (int i = 0; i < spUserList.size(); i++) {
                    for (int j = 0; j < csUserList.size(); j++) {
                        // break leaves only the inner loop, but isRepeat stays true, so one match
                        // is enough to block the submit.
                        if (spUserList.get(i).userid.equals(csUserList.get(j).userid)) {
                            isRepeat = true;
                            break;
                        }
                    }
                }
                //判断审批人与抄送人是否有重复，如果有弹出提示框--"抄送人和审批人不能重复！"
                if (isRepeat) {
                    DialogUtil.showToast("抄送人和审批人不能重复！");
                    return;
                }
            }
        }

        GjsqEntity bean = new GjsqEntity();

        // atturl starts as the bare file name; uploadQjsqData later swaps it for the
        // server-relative path. PhotoAbsolutePath is kept only so the file can be uploaded.
        if (mImgList != null && mImgList.size() > 0) {
            for (int i = 0; i < mImgList.size(); i++) {
                HashMap<String, Object> attachment = new HashMap<>();
                // Line ids start at 1 and follow photo order, so three photos get 1, 2 and 3.
                attachment.put("attachmentlineid", i + 1);
                attachment.put("atturl", mImgList.get(i).PhotoName);
                attachment.put("PhotoAbsolutePath", mImgList.get(i).PhotoAbsolutePath);
                bean.attachmentList.add(attachment);
            }
        }

        //抄送人对象bean
        if (csUserList != null && csUserList.size() > 0) {
            // Copied users are added to usermsgList before approvers, so all type 2 entries come
            // first.
            for (int i = 0; i < csUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept item = csUserList.get(i);
                HashMap<String, Object> usermsg = new HashMap<>();
                usermsg.put("approvetype", 2);//1表示审批人，2表示抄送人
                usermsg.put("approveuserid", item.userid);
                bean.usermsgList.add(usermsg);
            }
        }
        //审批人对象bean
        if (spUserList != null && spUserList.size() > 0) {
            for (int i = 0; i < spUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept item = spUserList.get(i);
                HashMap<String, Object> usermsg = new HashMap<>();
                usermsg.put("approvetype", 1);//1表示审批人，2表示抄送人
                usermsg.put("approveuserid", item.userid);
                bean.usermsgList.add(usermsg);
            }
        }

        // The remark goes in raw here; blanks are handled by replaceBlank when the request is
        // built.
        bean.remark = remark;
        uploadQjsqData(bean);
    }

    /**
     * Uploads the attachment files before the form itself. uploadQjsqDataOther runs only when the
     * upload stage reports success.
     */
    private void uploadQjsqData(GjsqEntity bean) {
        ImageUpload imageUpload = new ImageUpload();
        // No URL or body is set on this task; its work is done by the two callbacks below.
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(null).setParameterBody(null)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    // First stage: with attachments, it prepares the uploader and, if that works,
                    // rewrites each atturl from the file name to the path returned by getFielUrl
                    // for the camera user folder. Without attachments it returns a new DataResult.
                    @Override
                    public DataResult doInBackground(DataResult taskResult) {
                        DataResult preResult = new DataResult();
                        if (bean != null && bean.attachmentList != null && bean.attachmentList.size() > 0) {
                            preResult = imageUpload.initUpload(activity);
                            if (preResult.isResult()) {
                                for (HashMap<String, Object> item : bean.attachmentList) {
                                    String absFileStr = StrUtil.nullToStr(item.get("atturl"));
                                    // The file name from commitData is resolved against the same
                                    // camera user folder the photos were saved in.
                                    String relFileStr = imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), absFileStr);//相对路径
                                    item.put("atturl", relFileStr);
                                }
                            }
                        }
                        return preResult;
                    }
                })
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult taskResult) {
                        if (taskResult.isResult()) {
                            uploadQjsqDataOther(bean);
                        } else {
                            DialogUtil.showToast(taskResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult taskResult) {
                        // Uploads each attachment file by its absolute path. A failed file marks
                        // the whole task as failed with that file's message, but the loop still
                        // tries the remaining files.
                        if (taskResult.isResult()) {
                            if (bean != null && bean.attachmentList != null) {
                                for (HashMap<String, Object> item : bean.attachmentList) {
                                    String absFileStr = StrUtil.nullToStr(item.get("PhotoAbsolutePath"));
                                    if (absFileStr != null && absFileStr.length() > 0) {
                                        File file = new File(absFileStr);
                                        DataResult fileResult = imageUpload.uploadDataImg(file, null);
                                        if (!fileResult.isResult()) {
                                            taskResult.setResult(false);
                                            taskResult.setInfo(fileResult.getInfo());
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .execute("");
    }

    /**
     * Builds and sends the price change save request; on a reply with an order number, it opens
     * the result screen and leaves this one.
     */
    private void uploadQjsqDataOther(final GjsqEntity bean) {
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> dataParams = new ArrayList<>();

        // Works on submitData itself rather than a copy, so the added keys stay in that map.
        HashMap<String, Object> data = submitData;
        data.put("Remark", UtilMenTen.replaceBlank(bean.remark));
        dataParams.add(data);
        // The order GUID from the caller's data is copied onto every attachment and user row;
        // nullToStr is applied when the key is absent.
        String orderGUID = StrUtil.nullToStr(data.get("OrderGUID"));

        if (bean != null) {
            //附件处理
            List<HashMap<String, Object>> attachments = new ArrayList<>();
            // New maps are built so only the line id, the rewritten atturl and OrderGUID are sent;
            // PhotoAbsolutePath stays on the device.
            for (HashMap<String, Object> item : bean.attachmentList) {
                HashMap<String, Object> attachment = new HashMap<>();
                attachment.put("attachmentlineid", item.get("attachmentlineid"));
                attachment.put("atturl", item.get("atturl"));
                attachment.put("OrderGUID", orderGUID);
                attachments.add(attachment);
            }
            data.put("attachment", attachments);
            //审批人和抄送人
            List<HashMap<String, Object>> usermsg = new ArrayList<>();
            // Keeps the order from commitData: copied users first, then approvers, each stamped
            // with OrderGUID.
            for (HashMap<String, Object> item : bean.usermsgList) {
                HashMap<String, Object> usermsg_item = new HashMap<>();
                usermsg_item.put("approvetype", item.get("approvetype"));
                usermsg_item.put("approveuserid", item.get("approveuserid"));
                usermsg_item.put("OrderGUID", orderGUID);
                usermsg.add(usermsg_item);
            }
            data.put("usermsg", usermsg);
        }

        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        // One upload entry for the save method, carrying a one-row parameter list made of the
        // merged submitData.
        baseUploadDataModel.setMethodName("Upload_DMS_PriceChange_Save");
        baseUploadDataModel.setParams(dataParams);
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseUploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);

        String url = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url).setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult taskResult) {
                        if (taskResult.isResult()) {
                            Type baseType = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(taskResult, baseType);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) taskResult.getDatas();

                            // After parsing, isResult2 is checked; a failure there shows the
                            // task's message.
                            if (!taskResult.isResult2()) {
                                DialogUtil.showToast(taskResult.getInfo());
                            } else if (baseResModel != null && baseResModel.isResult()) {
                                // Success also needs a non-empty order number list; an empty one
                                // leaves the screen as it is with no message.
                                List<OrderNoModel> orderNoModels = baseResModel.getData().Upload_DMS_PriceChange_Save;
                                if (orderNoModels != null && orderNoModels.size() > 0) {
                                    //进入提交成功页面，再返回到详情，999对应订单详情返回
                                    setResult(999);
                                    Intent intent = new Intent(activity, DgOrderResultAct.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("txtTop", txtTop);
                                    mBundle.putString("txtTopVer", txtTopVer);
                                    mBundle.putString("orderId", orderNoModels.get(0).OrderID);
                                    intent.putExtras(mBundle);
                                    // Only the first returned OrderID is shown. Result 999 set
                                    // just before tells this screen's caller the save went
                                    // through.
                                    startActivityForResult(intent, 829);
                                    // Closes this screen right after starting the result screen,
                                    // so going back from there skips the form.
                                    onBackPressed();

                                }
                            } else {
                                // Server-side failure: the reply's error message is shown and the
                                // form stays open for another try.
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(taskResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult taskResult) {

                    }
                })
                .execute("");
    }
}
