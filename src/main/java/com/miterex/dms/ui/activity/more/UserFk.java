/*
 * Collects a feedback message, a contact name and phone, and up to four attached pictures, then
 * sends them as one feedback record. onCreateView sets up the text limit and scroll handling, the
 * submit button and the picture grid. Pictures come back through onActivityResult from the gallery
 * picker (request 102) or the camera (request 101). Each one is re-encoded as a JPEG in the user's
 * camera folder and appended to mImgList. The grid adapter, the preview page and save all read
 * that same list. save serializes the form and runs it through DMSAsynTask, which first rewrites
 * each picture's PhotoUrl and then uploads the local files.
 */
package com.miterex.dms.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.FeedBackData;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class UserFk extends BaseFragment {

    private View         root;
    private EditText mContent;
    private EditText contactName;
    private EditText contactTel;
    private GridView gvPic;
    private PicGridAdapter adapter;
    /**
     * The one list of attached pictures: onActivityResult appends to it, the delete button removes
     * from it, and the adapter indexes into it. save puts this same list object under "Detail", so
     * PhotoUrl rewrites made later show up when the request body is serialized again.
     */
    private List<FKImgData> mImgList;

    private TextView tvCommit;

    private TextView tvCount;
    private String     pathImage;
    private final int IMAGE_OPEN = 1;

    private FeedBackData datas;
    private EditText     remark;                //备注

    private boolean isSave = false;

    private ArrayList<HashMap<String, Object>> imageItem;

    private Bitmap bmp;
    /**
     * Caps the attachments: the grid keeps an extra add cell until the list reaches this size, and
     * the picker is asked only for the slots still free.
     */
    private int    MAX_PIC_NUM = 4;
    private ArrayList<String> chooseImgList;

    public UserFk() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across calls; a reused root must be detached from its old
        // parent first, because Android refuses to add a view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.more_userfk, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Giving the root a click listener makes it clickable, so taps on empty areas are consumed
        // here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.yhfk);

        // Fresh form data and picture list on every onCreateView, so pictures attached earlier are
        // dropped even when the cached root is reused.
        datas = new FeedBackData();
        mImgList = new ArrayList<>();

        initView();
        initData();
        addPic();

        return root;
    }

    private void initView() {
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);//提交

        mContent = (EditText) root.findViewById(R.id.etContent);//反馈内容
        contactName = (EditText) root.findViewById(R.id.etContactName);//用户姓名
        contactTel = (EditText) root.findViewById(R.id.etContactTel);//用户电话
        gvPic = (GridView) root.findViewById(R.id.gvPic);//图片

        tvCount = (TextView) root.findViewById(R.id.tvCount);
        mContent.addTextChangedListener(new MaxLengthWatcher(300, mContent));

        // While the content can scroll, the parent is told not to intercept touches so the drag
        // scrolls the field and not the page; interception is restored on ACTION_UP. Returning
        // false keeps the EditText's own touch handling (focus, cursor).
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.etContent) {
                    if (canVerticalScroll(mContent)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Compares the laid-out text height with the visible height inside the compound padding.
     * Example: text height 500 and visible 200 give a difference of 300; scrollY 0 gives true
     * because 0 < 299, and scrollY 299 gives true because scrollY > 0.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        // When the text is shorter than the view, the difference is negative, e.g. -50. With
        // scrollY 0 both tests fail (0 > 0 and 0 < -51), so it returns false just as for a
        // difference of zero.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    private void initData() {
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the content is required; the name and phone may be empty. The success page
                // opens as soon as save has started the task, so the upload outcome is shown only
                // through the toast in processing.
                if (mContent.getText().toString().length() != 0) {
                    save();
                    finish();
                    FeedBackSuccess fps = new FeedBackSuccess();
                    openPage(fps, null, Animation.animat);
                } else {
                    Toast.makeText(manageActivity, "请提点建议吧", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void save() {
        final BaseUploadReqModel bodyUpModel = new BaseUploadReqModel();
        datas.FeedbackContent = mContent.getText().toString();
        datas.ContactName = contactName.getText().toString();
        datas.ContactTel = contactTel.getText().toString();
        List<HashMap<String, Object>> hashMaplist = new ArrayList<>();

        // One record map, keyed by the server's field names. "Detail" holds the live mImgList
        // reference rather than a copy of its entries.
        final HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("FeedbackContent", datas.FeedbackContent);
        hashMap.put("ContactName", datas.ContactName);
        hashMap.put("ContactTel", datas.ContactTel);
        hashMap.put("PlatformType", 1);
        hashMap.put("Status", 1);
        hashMap.put("ReplyContent", "");
        hashMap.put("ParentFeedbackID", 0);
        hashMap.put("FeedbackUser", TrSetData.USER_ID);
        hashMap.put("Detail", mImgList);

        hashMaplist.add(hashMap);
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_SYS_Platform_Feedback");
        model.setParams(hashMaplist);
        bodyUpModel.getUploadData().add(model);

        // The first body carries PhotoUrl as stored (the generated file names). It is sent
        // unchanged when there are no pictures or when initUpload fails.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bodyUpModel);
        Log.i("ok", "bodyValue:" + body);

        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        final DMSAsynTask asynTask = DMSAsynTask.create(manageActivity);
        final ImageUpload imageUpload = new ImageUpload();

        asynTask.setShow(false);
        // The pre-step runs before the request. If pictures are attached, it calls initUpload, and
        // on success it replaces each PhotoUrl with the URL built by getFielUrl from the camera
        // folder path and that name. It then re-serializes bodyUpModel and swaps the new body into
        // the task; this works because the model shares the same FKImgData objects.
        asynTask.addLoginComm().setParameter(url).setParameterBody(body).setPreCallback(new DMSAsynTask.PreCallback() {
            @Override
            public DataResult doInBackground(DataResult dr) {
                // The incoming result is discarded. With no pictures a fresh DataResult is
                // returned, otherwise the result of initUpload.
                dr = new DataResult();
                List<FKImgData> imgList = (List<FKImgData>) hashMap.get("Detail");
                if (imgList != null && imgList.size() > 0) {//需要上传图片
                    dr = imageUpload.initUpload(getActivity());
                    if (dr.isResult()) {
                        for (FKImgData imgData : imgList) {
                            String url = TrSetData.getCameraUserPathName();
                            url = imageUpload.getFielUrl(url, StrUtil.nullToStr(imgData.PhotoUrl));
                            imgData.PhotoUrl = url;
                        }
                        Gson gson = new GsonBuilder().create();
                        String body2 = gson.toJson(bodyUpModel);
                        asynTask.setParameterBody(body2);
                        Log.i("ok", "body2：" + body2);
                    }
                }
                return dr;
            }
        }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dr) {
                // When both flags are set, pictures with a non-empty absUrl are uploaded one by
                // one in list order. The first failure copies its info into dr, marks it failed
                // and stops the loop, so later pictures are not sent.
                if (dr.isResult()) {
                    if (dr.isResult2()) {//需要上传图片
                        // Every image in mImgList, from the camera or the gallery, is sent from
                        // its local file path.
                        for (FKImgData imgData : mImgList) {
                            String absUrl = imgData.getAbsUrl();
                            if (absUrl != null && absUrl.length() > 0) {//上传有图
                                DataResult dr2 = imageUpload.uploadDataImg(new File(absUrl), manageActivity);
                                if (!dr2.isResult()) {
                                    dr.setResult(false);
                                    dr.setInfo(dr2.getInfo());
                                    break;
                                }
                            }
                        }
                    } else {//不需要上传图片
                        dr.setResult(false);
                    }
                }
            }

            @Override
            public void processing(DataResult dr) {
                // Only failures are reported, as a toast with dr's info; success shows nothing
                // here.
                if (!dr.isResult()) {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Builds new FKImgData objects holding only the local path, so the gallery receives a
     * Serializable list of files to show. position picks the picture it opens on.
     */
    private void viewPluImg(int position) {
        List<FKImgData> list = new ArrayList<FKImgData>();
        if(mImgList!=null&&mImgList.size()>0){
            for (int i = 0; i < mImgList.size(); i++) {
                FKImgData data = new FKImgData();
                data.setAbsUrl(mImgList.get(i).absUrl);
                list.add(data);
            }
        }
        PictureGalleryMain pictureGalleryMain = new PictureGalleryMain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) list);
        bundle.putInt("currPosition", position);

        openPage(pictureGalleryMain, bundle);

    }

    private void addPic() {
        adapter = new PicGridAdapter();
        gvPic.setAdapter(adapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last visible cell counts as the add cell unless the list is full. With four
                // pictures every cell is a picture, so tapping opens the preview. With one
                // picture, tapping the second cell asks the picker for 4 - 1 = 3 images.
                int count = parent.getChildCount();
                if (position == (count - 1)) {
                    if (mImgList.size() == MAX_PIC_NUM) {
                        viewPluImg(position);
                    } else {
                        //获取可添加图片数量
                        int picSize = MAX_PIC_NUM - mImgList.size();
                        manageActivity.chooseMultiImage(root, picSize);
                    }
                } else {
                    viewPluImg(position);
                }

            }
        });
    }

    private class PicGridAdapter extends BaseAdapter {
        //获得Item数量
        public int getCount() {
            int size = 1;
            if (mImgList != null && mImgList.size() != 0) {
                size = 1 + mImgList.size();
            }
            if (size > MAX_PIC_NUM) {
                size = mImgList.size();
            }
            return size;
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
            convertView = View.inflate(manageActivity, R.layout.gv_pic_item, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
            String absUrl = "";
            // Positions below the list size show a picture with its delete button; the position
            // equal to the size is the add cell, with the add icon and delete hidden.
            if (position < mImgList.size()) {
                absUrl = mImgList.get(position).getAbsUrl();
                Glide.with(manageActivity).load(absUrl).into(img);
                delete.setVisibility(View.VISIBLE);
            } else {

                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.add0);

            }
            // Removal is by the captured position; notifyDataSetChanged rebuilds every cell, so
            // the remaining pictures shift down and get new positions. On the add cell the button
            // is GONE and cannot be tapped.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImgList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The target folder is created if it is missing; File.mkdir creates only the last path
        // level, not missing parents.
        String destDir = TrSetData.getCameraUserPathName();
        File dZTDFile = new File(destDir);
        if (!dZTDFile.exists()) {
            dZTDFile.mkdir();
        }
        // The "select_result" extra lists file paths. Paths that no longer exist or fail to decode
        // are skipped, and each decoded image is saved as a new UUID-named JPEG at quality 80.
        // PhotoUrl gets the bare file name and absUrl the full path; the upload uses both.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {//从本地相册选图
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String str = chooseImgList.get(i);
                    File bmpFile = new File(str);
                    if (!bmpFile.exists()) {
                        continue;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bmp1 = BitmapFactory.decodeFile(str, options);
                    if (bmp1 != null) {
                        String fn = UUID.randomUUID().toString() + ".jpg";
                        File fileIcon;
                        try {
                            fileIcon = new File(destDir, fn);
                            FileOutputStream fOS = new FileOutputStream(fileIcon);
                            ByteArrayOutputStream publherosBAOS = new ByteArrayOutputStream();
                            bmp1.compress(Bitmap.CompressFormat.JPEG, 80, publherosBAOS);
                            byte[] publherosByte = publherosBAOS.toByteArray();
                            fOS.write(publherosByte);
                            fOS.close();

                            str = fileIcon.getAbsolutePath();
                            FKImgData imgData = new FKImgData();
                            imgData.setPhotoUrl(fn);
                            imgData.setAbsUrl(str);
                            mImgList.add(imgData);
                        } catch (Exception e) {
                            Log.e("save little bmp", "" + e);
                        }

                    }
                    // The bitmap is no longer needed once its JPEG copy is written, or after a
                    // write failure, so its pixel memory is freed immediately.
                    if (bmp1 != null) {
                        bmp1.recycle();
                    }
                }
            }
            // The grid is refreshed once, after all chosen images are added.
            adapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {//拍照
            // Camera path: the photo is read with ImgUtil from the file name the activity handed
            // out, then stored like gallery images but at JPEG quality 90. pathImage keeps the
            // last saved photo's path.
            CameraUtil.deleteCacheImg(data, manageActivity);

            Bitmap bitmap = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            if (bitmap != null) {
                String fn = UUID.randomUUID().toString() + ".jpg";
                File fileIcon;
                try {
                    fileIcon = new File(destDir, fn);
                    FileOutputStream fOS = new FileOutputStream(fileIcon);
                    ByteArrayOutputStream publherosBAOS = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, publherosBAOS);
                    byte[] publherosByte = publherosBAOS.toByteArray();
                    fOS.write(publherosByte);
                    fOS.close();

                    pathImage = fileIcon.getAbsolutePath();
                    FKImgData imgData = new FKImgData();
                    imgData.setPhotoUrl(fn);
                    imgData.setAbsUrl(pathImage);
                    mImgList.add(imgData);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            adapter.notifyDataSetChanged();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        // The superclass gets every result, including request codes other than 101 and 102, after
        // the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Enforces the length limit after each edit by truncating the text, rather than blocking
     * input.
     */
    private class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Example: a paste brings the text to 305 characters with the cursor at 305. A toast is
         * shown, the text is cut to its first 300 characters, and the cursor is clamped to 300.
         * The setText call fires this watcher again, but 300 is not above the limit, so it does
         * not loop.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = editText.getText();
            int len = editable.length();
            // The counter first shows the pre-truncation length, such as 305/300; the nested call
            // triggered by setText then overwrites it with 300/300.
            tvCount.setText(len + "/" + 300);
            if (len > this.maxLen) {
                Toast.makeText(manageActivity, R.string.ts_maxlength, Toast.LENGTH_SHORT).show();
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    }
}
