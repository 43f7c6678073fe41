/*
 * Fragment screen that collects a reason text, attached photos and two user lists, then returns
 * them to its caller as one SxsqModel. onCreateView inflates the layout once and reuses it, puts
 * the "reason" argument into both the edit box and the notice label, then attaches three grid
 * adapters and the click handlers. User pickers return on request codes 1019 and 1020, and photos
 * return on 102 or 101. onActivityResult replaces or extends the shared lists and refreshes the
 * matching adapter. The adapters read mImgList, csUserList and spUserList on every call, so those
 * fields must exist before initData runs.
 */
package com.miterex.dms.ui.activity.spgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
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

public class SxsqMain extends BaseFragment {
    private View root;
    private MyGridView gvPic;
    private MyGridView gvCs;
    private MyGridView gvSp;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> csUserList;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList;
    private ImageView ivAddCs;
    private ImageView ivAddSp;
    private EditText etRemark;
    /**
     * Caps the photo grid and is also passed to the multi-image chooser as its limit; once photos
     * plus the add cell would exceed it, the add cell is dropped.
     */
    private int MAX_PIC_NUM = 99;
    private String reason;
    private TextView tvNotice;
    private List<PhotoInfo> mImgList;
    private TextView tvCancel;
    private TextView tvCommit;

    private PicGridAdapter picAdapter;
    private CsAdapter csAdapter;
    private SpAdapter spAdapter;

    public SxsqMain() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root survives view recreation; on reuse it is detached from its old parent
        // first, because a View with a parent cannot be added to another one.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sxsq_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener still makes root clickable, so taps on blank areas are consumed here
        // instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setBtnBack(root);

        TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
        tvTop.setText(R.string.title_sxsq);
        // getArguments() is dereferenced directly, so the fragment must be opened with a Bundle; a
        // missing "reason" key yields null here.
        reason = getArguments().getString("reason");
        // Each onCreateView call creates fresh lists, so photos and users picked during an earlier
        // view creation are dropped; they must exist before initData, since the adapters' getCount
        // reads them.
        mImgList = new ArrayList<>();
        csUserList = new ArrayList<>();
        spUserList = new ArrayList<>();

        // Order matters: initView finds the views, initData attaches adapters to them, and
        // listener wires handlers that use both.
        initView();
        initData();
        listener();

        return root;
    }

    private void initView() {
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
    }

    private void initData() {
        picAdapter = new PicGridAdapter();
        gvPic.setAdapter(picAdapter);

        csAdapter = new CsAdapter();
        gvCs.setAdapter(csAdapter);

        spAdapter = new SpAdapter();
        gvSp.setAdapter(spAdapter);
    }

    private void listener() {
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on the add cell after the last photo opens the multi-image chooser, and its
                // result comes back with request code 102. Any other cell opens the gallery at that index.
                if (i >= mImgList.size()) {
                    manageActivity.chooseMultiImage(root, MAX_PIC_NUM);
                } else {
                    viewPluImg(i);
                }
            }
        });

        ivAddCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                // The current list is sent under "users"; the result under the same key replaces
                // csUserList in onActivityResult for request code 1019.
                bundle.putSerializable("users", (Serializable) csUserList);

                openPageForResult(userListMain, bundle, 1019);
            }
        });

        ivAddSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                // This flag is the only difference from the other picker launch, and its result
                // comes back on request code 1020.
                bundle.putBoolean("isSelApprover", true);
                bundle.putSerializable("users", (Serializable) spUserList);

                openPageForResult(userListMain, bundle, 1020);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitData();
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: empty reason, no
     * spUserList entries, then any userid shared by both lists. Only when all pass is the model
     * built and the fragment finished with RESULT_OK.
     */
    private void commitData() {
        String content = etRemark.getText().toString();
        if (TextUtils.isEmpty(content)) {
            DialogUtil.showToast("请填写申请原因");
            return;
        }

        if (spUserList == null || spUserList.size() == 0) {
            DialogUtil.showToast("请至少添加一个审批人");
            return;
        }
        // Nested scan over both lists by userid: with sp ids [a, b] and cs ids [c, b], the match
        // is found at i=1, j=1, and the method returns without building anything.
        for (int i = 0; i < spUserList.size(); i++) {
            SyncDown_SFA_SyncDown_GetUser_Dept spUser = spUserList.get(i);
            if (csUserList != null && csUserList.size() > 0) {
                for (int j = 0; j < csUserList.size(); j++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept csUser = csUserList.get(j);
                    if (spUser.userid.equals(csUser.userid)) {
                        DialogUtil.showToast("抄送人和审批人不能重复");
                        return;
                    }
                }
            }
        }

        SxsqModel sxsqModel = new SxsqModel();
        sxsqModel.applyReason = StrUtil.nullToStr(content);

        if (mImgList != null && mImgList.size() > 0) {
            sxsqModel.attList = new ArrayList<>();
            for (int i = 0; i < mImgList.size(); i++) {
                PhotoInfo photoInfo = mImgList.get(i);
                AttachmentModel tmp = new AttachmentModel();
                // Name and url both get the saved file name, for example "<uuid>.jpg", and the
                // type is fixed to ".jpg" because onActivityResult writes every photo as JPEG with
                // that suffix.
                tmp.attName = photoInfo.PhotoName;
                tmp.atturl = photoInfo.PhotoName;
                tmp.attType = ".jpg";
                tmp.photoAbsUrl = photoInfo.PhotoAbsolutePath;
                sxsqModel.attList.add(tmp);
            }
        }

        // approvetype is written onto the same objects held in csUserList, not copies, so the
        // entries keep the value 2 after commit.
        if (csUserList != null && csUserList.size() > 0) {
            sxsqModel.csUserList = new ArrayList<>();
            for (int i = 0; i < csUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept tmp = csUserList.get(i);
                tmp.approvetype = 2;
                sxsqModel.csUserList.add(tmp);
            }
        }

        if (spUserList != null && spUserList.size() > 0) {
            sxsqModel.spUserList = new ArrayList<>();
            for (int i = 0; i < spUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept tmp = spUserList.get(i);
                // Entries from spUserList are marked 1, which separates them from the csUserList
                // entries marked 2 in the same model.
                tmp.approvetype = 1;
                sxsqModel.spUserList.add(tmp);
            }
        }

        // The caller receives the whole model under the "sxObj" extra.
        Intent i = new Intent();
        i.putExtra("sxObj", sxsqModel);
        finishFragmentWhitReslut(Activity.RESULT_OK, i);
    }

    /**
     * 查看图片
     */
    private void viewPluImg(int position) {
        // Builds the gallery list in the same order as mImgList, so the grid position passed as
        // "currPosition" points at the tapped photo.
        List<FKImgData> imgDataList = new ArrayList<>();

        if (mImgList != null && mImgList.size() > 0) {
            for (int i = 0; i < mImgList.size(); i++) {
                FKImgData fkImgData = new FKImgData();
                PhotoInfo photoInfo = mImgList.get(i);
                fkImgData.setAbsUrl(photoInfo.PhotoAbsolutePath);
                imgDataList.add(fkImgData);
            }
        }

        PictureGalleryMain siv = new PictureGalleryMain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgDataList);
        bundle.putInt("currPosition", position);

        openPage(siv, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned list replaces the field outright; because CsAdapter reads csUserList on
        // every call, notifyDataSetChanged is enough to show it.
        if (requestCode == 1019 && resultCode == Activity.RESULT_OK) {
            csUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            csAdapter.notifyDataSetChanged();
        } else if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            spUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            spAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // The user's camera directory is created when absent; mkdir creates only the last path
            // level.
            String pathName = TrSetData.getCameraUserPathName();
            File fileD = new File(pathName);
            if (!fileD.exists()) {
                fileD.mkdir();
            }

            List<String> mSelectPath = data.getStringArrayListExtra("select_result");
            if (mSelectPath != null && mSelectPath.size() > 0) {
                // Each selected path that still exists and decodes is re-encoded as a JPEG at
                // quality 80 under a new random UUID name in the camera directory, so originals
                // are never overwritten and names do not collide. Paths that are gone or fail to
                // decode are skipped silently.
                for (int i = 0; i < mSelectPath.size(); i++) {
                    String mPath = mSelectPath.get(i);
                    File myCaptureFile = new File(mPath);
                    if (!myCaptureFile.exists()) {
                        continue;
                    }

                    // Default options decode the image at full size, with no sampling.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bCamerBmp = BitmapFactory.decodeFile(mPath, options);

                    if (bCamerBmp != null) {
                        String imgGUID = UUID.randomUUID().toString();
                        String imgFile = imgGUID + ".jpg";

                        try {
                            File imgFileDD = new File(pathName, imgFile);
                            FileOutputStream out = new FileOutputStream(imgFileDD);
                            try {
                                // The JPEG is built in memory first and then written in one call;
                                // the finally block closes the file even when the write throws.
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bCamerBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                out.write(baos.toByteArray());
                            } finally {
                                out.close();
                            }
                            bCamerBmp.recycle();

                            String absoluteName = imgFileDD.getAbsolutePath();

                            PhotoInfo myPhoto = new PhotoInfo();
                            myPhoto.PhotoGUID = imgGUID;
                            myPhoto.PhotoName = imgFile;
                            myPhoto.PhotoAbsolutePath = absoluteName;

                            // A PhotoInfo is added only after its file is written, so a failure
                            // shows a toast for that file, leaves the list unchanged, and the loop
                            // continues.
                            mImgList.add(myPhoto);
                        } catch (Exception e) {
                            Log.e("save little bmp", "" + e);
                            DialogUtil.showToast("图片保存失败");
                        }
                    }

                    if (bCamerBmp != null) {
                        bCamerBmp.recycle();
                    }
                }
            }

            // The grid is refreshed once after all selections are processed, not per file.
            picAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            String pathName = TrSetData.getCameraUserPathName();
            File fileD = new File(pathName);
            if (!fileD.exists()) {
                fileD.mkdir();
            }

            CameraUtil.deleteCacheImg(data, manageActivity);

            // The capture is read back through ImgUtil with this limit, then saved at JPEG quality
            // 90, higher than the 80 used for chooser images.
            final int MAX_NUM = 640;
            Bitmap bCamerBmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), MAX_NUM);

            if (bCamerBmp != null) {
                String imgGUID = UUID.randomUUID().toString();
                String imgFile = imgGUID + ".jpg";

                try {
                    File imgFileDD = new File(pathName, imgFile);
                    FileOutputStream out = new FileOutputStream(imgFileDD);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bCamerBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        out.write(baos.toByteArray());
                    } finally {
                        out.close();
                    }
                    bCamerBmp.recycle();

                    String absoluteName = imgFileDD.getAbsolutePath();

                    PhotoInfo myPhoto = new PhotoInfo();
                    myPhoto.PhotoGUID = imgGUID;
                    myPhoto.PhotoName = imgFile;
                    myPhoto.PhotoAbsolutePath = absoluteName;

                    mImgList.add(myPhoto);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }

            picAdapter.notifyDataSetChanged();
        }

        // The base class still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One saved attachment: the random GUID, its file name "<GUID>.jpg", and the absolute path of
     * that file in the camera directory.
     */
    public class PhotoInfo {
        public String PhotoGUID;
        public String PhotoName;
        public String PhotoAbsolutePath;
    }

    private class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // one extra cell for the "add picture" button, unless the limit is reached
            int num = 1;
            // Examples: no photos gives 1 (the add cell alone); 3 photos gives 4; 99 photos gives
            // num 100, which exceeds 99, so 99 cells are shown and the add cell disappears.
            if (mImgList != null && mImgList.size() != 0) {
                num += mImgList.size();
            }

            if (num > MAX_PIC_NUM) {
                return mImgList.size();
            } else {
                return num;
            }
        }

        @Override
        public Object getItem(int i) {
            return mImgList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call without reusing the old view. Positions below
            // mImgList.size() show a photo with its delete button; the remaining position is the
            // add cell.
            final View grid = View.inflate(manageActivity, R.layout.gv_pic_item, null);
            ImageView ivImg = grid.findViewById(R.id.img);
            ImageView ivDelete = grid.findViewById(R.id.delete);

            if (i < mImgList.size()) {
                String path = mImgList.get(i).PhotoAbsolutePath;
                Glide.with(manageActivity).load(path).into(ivImg);
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
                ivImg.setImageResource(R.drawable.icon_photo_gray);
            }

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position bound when the cell was drawn, then refreshes so
                    // every cell is rebound with its new index.
                    mImgList.remove(i);
                    notifyDataSetChanged();
                }
            });

            return grid;
        }
    }

    /**
     * Reads csUserList on every call rather than holding its own copy, so replacing the field in
     * onActivityResult is picked up.
     */
    private class CsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return csUserList.size();
        }

        @Override
        public Object getItem(int i) {
            return csUserList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled view keeps its looked-up children in the tag, so findViewById runs only
            // when a cell is first inflated.
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.gv_user_item, null);

                viewHolder = new ViewHolder();
                viewHolder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
                viewHolder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            SyncDown_SFA_SyncDown_GetUser_Dept user = csUserList.get(i);

            // Loads the user's photo as a round image, with the default user icon as fallback.
            DMSImg.create().loadImageRound(manageActivity, viewHolder.ivIcon, R.drawable.icon_default_user,
                    DMSImg.getImgUrlPath(), user.getUserPhoto());
            viewHolder.tvName.setText(StrUtil.nullToStr(user.Name));

            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes from csUserList by the bound position and refreshes, which is how a
                    // user is unselected without reopening the picker.
                    csUserList.remove(i);
                    csAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            ImageView ivDelete;
        }
    }

    /**
     * Mirrors CsAdapter over spUserList; a replacement of that field in onActivityResult for 1020
     * is picked up the same way.
     */
    private class SpAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return spUserList.size();
        }

        @Override
        public Object getItem(int i) {
            return spUserList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.gv_user_item, null);

                viewHolder = new ViewHolder();
                viewHolder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
                viewHolder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The row's user is looked up by position each time, so a recycled view always shows
            // the current entry.
            SyncDown_SFA_SyncDown_GetUser_Dept user = spUserList.get(i);

            DMSImg.create().loadImageRound(manageActivity, viewHolder.ivIcon, R.drawable.icon_default_user,
                    DMSImg.getImgUrlPath(), user.getUserPhoto());
            viewHolder.tvName.setText(StrUtil.nullToStr(user.Name));

            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion shrinks spUserList; if it becomes empty, commitData refuses to
                    // submit until a user is added again.
                    spUserList.remove(i);
                    spAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            ImageView ivDelete;
        }
    }
}
