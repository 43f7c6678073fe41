/*
 * Collects an application reason, attached photos, copy-to users and approver users, then returns
 * them to the calling screen as one SxsqModel through setResult. onCreate inflates the layout into
 * the base activity's linearCenter and reads the "reason" extra. It then creates the three shared
 * lists, binds views and adapters, and asks the server for the flow of apply type 1. The answer
 * sets flowUseFlag, which decides whether llFlowAll is shown and whether approvers are validated.
 * User pickers and photo sources come back through onActivityResult, which replaces or extends the
 * lists and refreshes the matching adapter. commitData validates the input, tags each user with
 * approvetype and packs everything into the result intent.
 */
package com.miterex.dms.ui.activity.spgl;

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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SxsqMainAct extends BaseActivity2 {

    /**
     * Upper bound on grid cells, photos plus the trailing add cell. With 98 photos getCount gives
     * 99 cells and the add cell is still shown. With 99 photos 1 + 99 = 100 exceeds it, so
     * getCount returns 99 and the add cell disappears.
     */
    private int MAX_PIC_NUM = 99;

    private View root; // 根View
    private MyGridView gvPic; // 图片列表
    private MyGridView gvCs; // 抄送列表
    private MyGridView gvSp; // 审批列表
    private ImageView ivAddCs; // 添加抄送人
    private ImageView ivAddSp; // 添加审批人
    private TextView tvCommit; // 提交
    private TextView tvCancel; // 取消
    private EditText etRemark;
    private String reason; // 申请原因
    private TextView tvNotice;
    private PicGridAdapter picAdapter;

    /**
     * Photos saved by onActivityResult, in display order. A grid position equals the list index,
     * so viewPluImg and the delete buttons rely on that order, and commitData turns each entry
     * into one attachment.
     */
    private List<PhotoInfo> mImgList;
    private CsAdapter csAdapter;
    private SpAdapter spAdapter;


    // 抄送人列表
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> csUserList;
    // 审批人列表
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList;


    /**
     * The order matters: the lists must exist before initView attaches adapters that read them,
     * and listener needs the views that initView binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and added to the base class's linearCenter at
        // full size. linearTop is hidden because the layout brings its own title bar (txtTop) and
        // back button.
        root = View.inflate(SxsqMainAct.this, R.layout.sxsq_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearCenter.addView(root, params);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);
        final TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_sxsq);

        // Optional extra. It prefills the editable reason and is also shown read-only in tvNotice.
        reason = getIntent().getStringExtra("reason");

        // Created before initView because CsAdapter and SpAdapter call size() on these fields
        // without a null check.
        mImgList = new ArrayList<>();
        csUserList = new ArrayList<>();
        spUserList = new ArrayList<>();
        initView(savedInstanceState);
        initData();

        listener();
    }


    /**
     * Binds the views and attaches three adapters that read the activity's lists directly. Any
     * change to a list therefore needs notifyDataSetChanged on its adapter.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        gvPic = root.findViewById(R.id.gvPic);
        gvCs = root.findViewById(R.id.gvCs);
        gvSp = root.findViewById(R.id.gvSp);
        ivAddCs = root.findViewById(R.id.ivAddCs);
        ivAddSp = root.findViewById(R.id.ivAddSp);
        tvCancel = root.findViewById(R.id.tvCancel);
        tvCommit = root.findViewById(R.id.tvCommit);
        etRemark = root.findViewById(R.id.etRemark);
        etRemark.setText(StrUtil.nullToStr(reason));
        tvNotice = root.findViewById(R.id.tvNotice);
        tvNotice.setText(StrUtil.nullToStr(reason));

        picAdapter = new PicGridAdapter();
        gvPic.setAdapter(picAdapter);
        csAdapter = new CsAdapter();
        gvCs.setAdapter(csAdapter);
        spAdapter = new SpAdapter();
        gvSp.setAdapter(spAdapter);
    }



    /**
     * Requests the single table Down_SyncDown_GetFlow_ByApplyType with Applytype "1", as a Gson
     * JSON body sent by DMSAsynTask. The screen cannot be used without this answer: a failed
     * request or a server-side error shows a toast and finishes the activity.
     */
    @Override
    public void initData() {
        final String parameter = DMSGlobalService.getAPIPageDownload(this);

        TableModel[] tables = new TableModel[1];
        tables[0] = new TableModel("Down_SyncDown_GetFlow_ByApplyType").addParams("Applytype", "1");

        BaseReqModel reqBody = DMSGlobalService.createLoginBaseReqModel(tables);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqBody);
        Log.i("ok", "body:" + body);
        DMSAsynTask
                .create(this)
                .addLoginComm()
                .setParameter(parameter)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // jsonToObj converts the payload inside the same DataResult. getDatas
                            // then holds the parsed BaseResModel, and isResult is read again
                            // afterwards.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            BaseResModel baseResModel = (BaseResModel) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    List<FlowByApplyType> down_syncDown_getFlow_byApplyTypes = ((BaseModel) baseResModel.getData()).Down_SyncDown_GetFlow_ByApplyType;
                                    // Only the first flow row is used. When the list is null or
                                    // empty, flow stays null and checkUseFlow receives null.
                                    FlowByApplyType flow = null;
                                    if (down_syncDown_getFlow_byApplyTypes != null && down_syncDown_getFlow_byApplyTypes.size() > 0) {
                                        flow = down_syncDown_getFlow_byApplyTypes.get(0);
                                    }
                                    // True hides llFlowAll and lets commitData skip the approver
                                    // checks. False shows the section and requires approvers.
                                    flowUseFlag = FlowBuiness.checkUseFlow(flow);
                                    if (flowUseFlag) {
                                        findViewById(R.id.llFlowAll).setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.llFlowAll).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                    SxsqMainAct.this.finish();
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                            SxsqMainAct.this.finish();
                        }
                    }
                })
                .execute("");
    }

    /**
     * Stays false until the initData callback sets it. A commit made before the reply arrives is
     * therefore validated as if no flow were in use.
     */
    private boolean flowUseFlag;
    private void listener() {
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-photo cell after the last photo opens the picker.
                // Every other cell opens the gallery at that position.
                if (position >= mImgList.size()) {
                    // The grid's last cell is the add cell. Album results return under request
                    // code 102, which onActivityResult handles.
                    chooseMultiImage(root, 9);
                } else {
                    // 查看大图
                    viewPluImg(position);
                }
            }
        });

        // 添加抄送人
        ivAddCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current copy-to list as the "users" extra with request code 1019.
                // onActivityResult replaces csUserList with whatever list comes back under the
                // same key.
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) csUserList);
                Intent intent = new Intent(SxsqMainAct.this, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1019);
            }
        });

        // 添加审批人
        ivAddSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // isSelApprover marks this as the approver pick. Otherwise it matches the copy-to
                // pick but uses code 1020 and spUserList.
                bundle.putBoolean("isSelApprover", true);
                bundle.putSerializable("users", (Serializable) spUserList);
                Intent intent = new Intent(SxsqMainAct.this, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1020);
            }
        });

        // 取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 提交
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
    }

    /**
     * 提交申请数据
     */
    private void commitData() {
        // Validation runs in order, and any failure shows a toast and returns before anything is
        // built. The order is: a non-empty reason, then, only when flowUseFlag is false, at least
        // one approver and no userid shared by the two lists.
        String remark = etRemark.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            DialogUtil.showToast("请填写申请原因");
            return;
        }
        //如果使用审批流程，可以没有审批人
        if (!flowUseFlag) {
            if (spUserList == null || spUserList.size() == 0) {
                DialogUtil.showToast("请至少添加一个审批人");
                return;
            }
            for (int i = 0; i < spUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept sp = spUserList.get(i);
                if (csUserList != null && csUserList.size() > 0) {
                    for (int j = 0; j < csUserList.size(); j++) {
                        SyncDown_SFA_SyncDown_GetUser_Dept cs = csUserList.get(j);
                        if (sp.userid.equals(cs.userid)) {
                            DialogUtil.showToast("抄送人和审批人不能重复");
                            return;
                        }
                    }
                }
            }
        }

        // 数据封装
        final SxsqModel sxObj = new SxsqModel();
        // Fields for empty lists stay untouched, so attList, csUserList and spUserList in the
        // model are filled only when the screen holds items.
        sxObj.applyReason = StrUtil.nullToStr(remark);
        if (mImgList != null && mImgList.size() > 0) {
            sxObj.attList = new ArrayList<>();
            for (int i = 0, len = mImgList.size(); i < len; i++) {
                PhotoInfo photoInfo = mImgList.get(i);
                AttachmentModel att = new AttachmentModel();
                // attName and atturl both carry the saved file name, and attType is fixed to
                // ".jpg" because onActivityResult always writes guid + ".jpg". photoAbsUrl keeps
                // the local path.
                att.attName = photoInfo.PhotoName;
                att.atturl = photoInfo.PhotoName;
                att.attType = ".jpg";
                att.photoAbsUrl = photoInfo.PhotoAbsolutePath;
                sxObj.attList.add(att);
            }
        }
        if (csUserList != null && csUserList.size() > 0) {
            sxObj.csUserList = new ArrayList<>();
            for (int j = 0, len = csUserList.size(); j < len; j++) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = csUserList.get(j);
                // approvetype 2 marks copy-to users and 1 marks approvers. The objects from the
                // activity's lists are modified and added themselves, not copies.
                user.approvetype = 2;
                sxObj.csUserList.add(user);
            }
        }
        if (spUserList != null && spUserList.size() > 0) {
            sxObj.spUserList = new ArrayList<>();
            for (int j = 0, len = spUserList.size(); j < len; j++) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = spUserList.get(j);
                user.approvetype = 1;
                sxObj.spUserList.add(user);
            }
        }

        // The caller receives the model under "sxObj" with RESULT_OK, and the activity closes.
        Intent intent = new Intent();
        intent.putExtra("sxObj", sxObj);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 查看大图
     *
     * @param position 选中位置
     */
    private void viewPluImg(int position) {
        // 查看大图
        List<FKImgData> list = new ArrayList<>();
        if (mImgList != null && mImgList.size() > 0) {
            for (int i = 0; i < mImgList.size(); i++) {
                FKImgData item = new FKImgData();
                item.setAbsUrl(mImgList.get(i).PhotoAbsolutePath);
                list.add(item);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) list);
        bundle.putInt("currPosition", position);
        Intent intent = new Intent(SxsqMainAct.this, PictureGalleryMainAct.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 异步处理结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1019 && resultCode == RESULT_OK) {
            // 抄送人
            csUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            csAdapter.notifyDataSetChanged();
        } else if (requestCode == 1020 && resultCode == RESULT_OK) {
            // 审批人
            spUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            spAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // 从相册直接获取图像返回
            final String dirPath = TrSetData.getCameraUserPathName();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // Each picked path that exists is decoded by UtilPhoto.getChoosePhoto and re-encoded
            // as JPEG at quality 80 into a new file named by a random UUID. Missing files and null
            // bitmaps are skipped silently. For example, three picks with one missing file add two
            // photos.
            ArrayList<String> photos = data.getStringArrayListExtra("select_result");
            if (photos != null && photos.size() > 0) {
                for (int i = 0, len = photos.size(); i < len; i++) {
                    String photo = photos.get(i);
                    final File file = new File(photo);
                    if (file.exists()) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap photoBmp = UtilPhoto.getChoosePhoto(photo);
                        if (null != photoBmp) {
                            final String guid = UUID.randomUUID().toString();
                            // 获取保存文件名
                            String fileName = guid + ".jpg";
                            try {
                                final File filePath = new File(dirPath, fileName);
                                // The finally block closes the stream even when compress or write
                                // throws. The outer catch then logs, shows a toast and moves on to
                                // the next picked photo.
                                final FileOutputStream fos = new FileOutputStream(filePath);
                                try {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    photoBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    fos.write(baos.toByteArray());
                                } finally {
                                    fos.close();
                                }
                                photoBmp.recycle();
                                final String photoAbsolutePath = filePath.getAbsolutePath();
                                // 当前保存的图像ID
                                PhotoInfo info = new PhotoInfo();
                                info.PhotoGUID = guid;
                                info.PhotoName = fileName;
                                info.PhotoAbsolutePath = photoAbsolutePath;
                                mImgList.add(info);
                            } catch (Exception e) {
                                Log.e("save little bmp", "" + e);
                                DialogUtil.showToast("图片保存失败");
                            }
                        }
                        if (photoBmp != null) {
                            photoBmp.recycle();
                        }
                    }
                }
            }
            // Refreshed once after the whole batch, so the grid redraws a single time.
            picAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            // 从相机直接获取图像返回
            final String dirPath = TrSetData.getCameraUserPathName();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The camera branch clears the camera cache, then reads the captured file named by
            // FraManageActivity.getPhotoCamareName through ImgUtil. It saves the result the same
            // way as an album pick, but at JPEG quality 90, and a save failure is only logged,
            // with no toast.
            CameraUtil.deleteCacheImg(data, this);
            Bitmap photoBmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            if (null != photoBmp) {
                final String guid = UUID.randomUUID().toString();
                // 获取保存文件名
                String fileName = guid + ".jpg";
                try {
                    final File filePath = new File(dirPath, fileName);
                    final FileOutputStream fos = new FileOutputStream(filePath);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photoBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        fos.write(baos.toByteArray());
                    } finally {
                        fos.close();
                    }
                    photoBmp.recycle();
                    final String photoAbsolutePath = filePath.getAbsolutePath();
                    // 当前保存的图像ID
                    PhotoInfo info = new PhotoInfo();
                    info.PhotoGUID = guid;
                    info.PhotoName = fileName;
                    info.PhotoAbsolutePath = photoAbsolutePath;
                    mImgList.add(info);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            picAdapter.notifyDataSetChanged();

        }
        // Called after handling, so the base activity also receives every result, including the
        // codes handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 图片适配器
     */
    private class PicGridAdapter extends BaseAdapter {

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            int result;
            // For example, no photos gives 1 cell (only the add cell) and 3 photos give 4 cells.
            // The MAX_PIC_NUM check removes the add cell at the cap.
            int itemCount = (mImgList == null || mImgList.size() == 0) ? 1 : (1 + mImgList.size());
            if (itemCount > MAX_PIC_NUM) {
                result = mImgList.size();
            } else {
                result = itemCount;
            }
            return result;
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return mImgList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call without reusing convertView, so each cell gets
            // its own delete listener bound to its own position.
            View itemView = View.inflate(SxsqMainAct.this, R.layout.gv_pic_item, null);
            final ImageView img = itemView.findViewById(R.id.img);
            final ImageView ivDelete = itemView.findViewById(R.id.delete);

            // Photo cells load the local file with Glide and show the delete icon. The add cell
            // shows the gray photo icon with delete hidden.
            if (position < mImgList.size()) {
                final String url = mImgList.get(position).PhotoAbsolutePath;
                Glide.with(SxsqMainAct.this).load(url).into(img);
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the captured position, then redraws the grid so the positions of
                    // later cells shift down by one.
                    mImgList.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return itemView;
        }
    }

    /**
     * 抄送人适配器
     */
    private class CsAdapter extends BaseAdapter {

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return csUserList.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return csUserList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(SxsqMainAct.this, R.layout.gv_user_item, null);
                holder = new ViewHolder();
                holder.ivIcon = convertView.findViewById(R.id.ivIcon);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivDelete = convertView.findViewById(R.id.ivDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 获取item数据
            final SyncDown_SFA_SyncDown_GetUser_Dept user = csUserList.get(position);
            // 封装数据
            DMSImg.create().loadImageRound(SxsqMainAct.this, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), user.getUserPhoto());
            holder.tvName.setText(StrUtil.nullToStr(user.Name));
            // The listener is set again on every bind because a recycled row may have shown
            // another position, and a stale captured position would delete the wrong user.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 抄送人列表删除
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

    /**
     * 审批人适配器
     */
    private class SpAdapter extends BaseAdapter {

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return spUserList.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return spUserList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(SxsqMainAct.this, R.layout.gv_user_item, null);
                holder = new ViewHolder();
                holder.ivIcon = convertView.findViewById(R.id.ivIcon);
                holder.tvName = convertView.findViewById(R.id.tvName);
                holder.ivDelete = convertView.findViewById(R.id.ivDelete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 获取item数据
            final SyncDown_SFA_SyncDown_GetUser_Dept user = spUserList.get(position);
            // 封装数据
            DMSImg.create().loadImageRound(SxsqMainAct.this, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), user.getUserPhoto());
            holder.tvName.setText(StrUtil.nullToStr(user.Name));
            // Set again on every bind for the same reason as in CsAdapter: recycled rows must
            // delete their current position.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 审批人列表删除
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
     * One saved photo. PhotoGUID is the random UUID, PhotoName is that UUID plus ".jpg", and
     * PhotoAbsolutePath is the full path of the written file.
     */
    public class PhotoInfo {
        public String PhotoGUID;
        public String PhotoName;
        public String PhotoAbsolutePath;
    }
}
