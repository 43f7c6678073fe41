/*
 * Runs a memo form for creating or editing a memo with text content, one customer, a list of users
 * and up to MAX_PIC_NUM photos. An empty NoteId argument shows a blank form at once; otherwise the
 * memo detail is fetched and its head row, user rows and photo rows are copied into the shared
 * lists before initLayout binds them. The user and customer pickers and the camera and multi-image
 * pickers return through onActivityResult, which replaces userList or customerList or appends
 * saved photos to imgDataList. Both grid adapters read those lists directly, so every change is
 * followed by notifyDataSetChanged. Saving builds one "Upload_Bas_Notepad" record; a pre-callback
 * rewrites image names into upload paths, a background callback uploads each local photo file, and
 * a good response closes the page with RESULT_OK.
 */
package com.miterex.dms.ui.activity.memo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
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
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.MemoDetailModel;
import com.miterex.dms.model.MemoHead;
import com.miterex.dms.model.MemoLine;
import com.miterex.dms.model.MemoPhoto;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.common.CustSelectMain;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Fragment holding the memo form; its fields are shared by the request callbacks, the picker
 * results and both adapters.
 */
public class MemoCreateMain extends BaseFragment {

    private EditText etContent;
    private GridView gvPic;
    private TextView tvCust;
    private ImageView ivArrow;
    private ImageView ivAddUser;
    private MyGridView gvUser;
    private TextView tvSave;
    private UserAdapter adapter;
    private CustomerData customer;
    private boolean isCust;
    /**
     * Users attached to the memo; shown by UserAdapter, sent as "Detail" rows, and swapped for a
     * new list when the user picker returns.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    /**
     * Customers keyed by CustomerID; the picker is opened in single mode, and the code reads only
     * the last value it iterates as the memo's customer.
     */
    private HashMap<String, CustomerData> customerList;

    private ArrayList<String> chooseImgList;
    /**
     * Each entry is either a network photo, with only PhotoUrl set and an empty AbsUrl, or a local
     * file saved by this page, with PhotoUrl as the file name and AbsUrl as its absolute path;
     * getView and the upload step branch on that difference.
     */
    private List<FKImgData> imgDataList;
    private PicGridAdapter picAdapter;
    /**
     * Caps the photo count; the photo grid shows one extra add cell until this many photos are
     * held.
     */
    private int MAX_PIC_NUM = 5;//最大照片数量
    /**
     * Empty means a new memo; otherwise it is the memo being edited and is sent back unchanged on
     * save.
     */
    private String NoteId;

    private LinearLayout llState,llContent;
    private ImageView ivState;
    private TextView tvState;

    private MemoHead head;
    private List<MemoLine> lines;
    private ImageView ivVoice;

    public MemoCreateMain() {
        setPageName(getClass().getSimpleName());
    }

    private View root;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused; on later calls it is detached from its old
        // parent first, because a view can only have one parent and adding it again would throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.memo_create_main, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        // An empty listener still makes the root clickable, so touches on blank areas are consumed
        // by this page instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // getArguments() must not be null here, so this page must always be opened with a bundle.
        this.NoteId = getArguments().getString("NoteId");
        this.isCust = getArguments().getBoolean("isCust", false);
        this.customer = (CustomerData) getArguments().getSerializable("customer");
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        if (TextUtils.isEmpty(NoteId))
            txtTop.setText(R.string.title_memo_create);
        else
            txtTop.setText(R.string.title_memo_edit);

        imgDataList = new ArrayList<>();
        userList = new ArrayList<>();
        // A customer passed in by the caller preselects the memo's customer under its ID.
        customerList = new HashMap<>();
        if (customer != null)
            customerList.put(StrUtil.nullToStr(customer.CustomerID), customer);
        // initView must run before initData and listener, since both use the views it looks up.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        etContent = (EditText) root.findViewById(R.id.etContent);
        gvPic = (GridView) root.findViewById(R.id.gvPic);
        tvCust = (TextView) root.findViewById(R.id.tvCust);
        ivArrow = (ImageView) root.findViewById(R.id.ivArrow);
        ivAddUser = (ImageView) root.findViewById(R.id.ivAddUser);
        gvUser = (MyGridView) root.findViewById(R.id.gvUser);
        tvSave = (TextView) root.findViewById(R.id.tvSave);
        llState = (LinearLayout) root.findViewById(R.id.llState);
        ivState = (ImageView) root.findViewById(R.id.ivState);
        tvState = (TextView) root.findViewById(R.id.tvState);
        ivVoice = (ImageView) root.findViewById(R.id.ivVoice);
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        if (customer != null)
            tvCust.setText(StrUtil.nullToStr(customer.Name));
    }

    /**
     * 数据请求方法
     */
    private void initData() {
        // Create mode: nothing to load, so the form and save button show at once and both adapters
        // start from the empty lists.
        if (TextUtils.isEmpty(NoteId)) {
            llContent.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            picAdapter = new PicGridAdapter();
            gvPic.setAdapter(picAdapter);

            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The last visible child is treated as the add cell; when the list is already
                    // full that cell is a photo, so it previews instead. Example: with 3 photos
                    // the grid has 4 cells, and tapping index 3 asks the picker for 5 - 3 = 2 more
                    // images.
                    if (position == parent.getChildCount() - 1) {
                        if (imgDataList.size() == MAX_PIC_NUM) {
                            viewPluImg(position);
                        } else {
                            int maxPic = MAX_PIC_NUM - imgDataList.size();//计算剩余多少张照片
                            manageActivity.chooseMultiImage(root, maxPic);
                        }
                    } else {
                        viewPluImg(position);
                    }
                }
            });
            adapter = new UserAdapter();
            gvUser.setAdapter(adapter);
        } else {
            // Edit mode: the memo detail is requested by NoteId, and the form and save button are
            // only made visible in initLayout once a head row arrives.
            final String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
            BaseReqModel bodyMode = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Down_Bas_Notepad_DetailByID").
                            addParams("NoteId", StrUtil.nullToStr(NoteId))
            });
            Gson gson = new GsonBuilder().create();
            final String body = gson.toJson(bodyMode);
            Log.i("ok", "body：" + body);

            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            // Three checks in turn: the request succeeded, the body parsed
                            // (isResult2), and the server flag is true; each failure shows its own
                            // message as a toast.
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel resModelModel = (BaseResModel) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (resModelModel.isResult()) {
                                        MemoDetailModel model = ((BaseModel) resModelModel.getData()).getDown_Bas_Notepad_DetailByID();
                                        if (model != null) {
                                            // Only the first row of Table is used as the head. With
                                            // no row the page is left unfilled.
                                            head = (model.Table != null && model.Table.size() > 0)
                                                    ? model.Table.get(0) : null;
                                            lines = model.Table1;
                                            // The head's customer is added under its own ID, next
                                            // to any customer passed in by the caller.
                                            if (head != null) {
                                                CustomerData c = new CustomerData();
                                                c.CustomerID = head.CustomerId;
                                                c.Name = head.CustomerName;
                                                customerList.put(c.CustomerID, c);
                                            }
                                            // Each line becomes a user entry marked checked, so
                                            // the user picker receives them as already selected.
                                            if (lines != null && lines.size() > 0) {
                                                for (int i = 0; i < lines.size(); i++) {
                                                    MemoLine l = lines.get(i);
                                                    SyncDown_SFA_SyncDown_GetUser_Dept u = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                                    u.userid = l.UserID;
                                                    u.Name = l.UserName;
                                                    u.UserPhoto = l.UserPhoto;
                                                    u.isChecked = true;
                                                    userList.add(u);
                                                }
                                            }
                                            List<MemoPhoto> photoList = model.Table2;
                                            // Loaded photos become network entries with only
                                            // PhotoUrl set, so getView fetches them remotely and
                                            // commitData sends their URL unchanged.
                                            if (photoList != null && photoList.size() > 0) {
                                                for (int i = 0; i < photoList.size(); i++) {
                                                    MemoPhoto p = photoList.get(i);
                                                    FKImgData img = new FKImgData();
                                                    img.PhotoUrl = p.ImageUrl;
                                                    imgDataList.add(img);
                                                }
                                            }
                                            // Without a head row the page is not bound and the
                                            // form stays as the layout left it.
                                            if (head != null) {
                                                initLayout();
                                            }
                                        }
                                    } else {
                                        DialogUtil.showToast(resModelModel.getErrorMsg());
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
    }

    /**
     * Binds the loaded head and rebuilds both adapters, which must happen after the lists are
     * filled so the grids show the loaded users and photos.
     */
    private void initLayout(){
        llContent.setVisibility(View.VISIBLE);
        tvSave.setVisibility(View.VISIBLE);
        etContent.setText(StrUtil.nullToStr(head.NoteContent));
        // Status 1 shows a yellow "待完成" label with a gray icon, status 2 a green "已完成" label with
        // a success icon; any other value hides the status row.
        if(head.Status==1){
            llState.setVisibility(View.VISIBLE);
            ivState.setImageResource(R.drawable.icon_select_gray);
            tvState.setText("待完成");
            tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        }else if(head.Status==2){
            llState.setVisibility(View.VISIBLE);
            ivState.setImageResource(R.drawable.icon_success);
            tvState.setText("已完成");
            tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
        }else {
            llState.setVisibility(View.GONE);
        }
        picAdapter = new PicGridAdapter();
        gvPic.setAdapter(picAdapter);
        // Same add-cell and preview handling as in create mode.
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == parent.getChildCount() - 1) {
                    if (imgDataList.size() == MAX_PIC_NUM) {
                        viewPluImg(position);
                    } else {
                        int maxPic = MAX_PIC_NUM - imgDataList.size();//计算剩余多少张照片
                        manageActivity.chooseMultiImage(root, maxPic);
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });
        // The shown name is that of the last customer iterated; with one entry that is the memo's
        // customer, and an empty map leaves the field blank.
        String name = "";
        if(customerList!=null){
            for(CustomerData c : customerList.values()){
                name = c.Name;
            }
        }
        tvCust.setText(name);
        adapter = new UserAdapter();
        gvUser.setAdapter(adapter);
    }

    /**
     * 监听方法
     */
    private void listener() {
        // Opens the customer picker in single-select mode with the current map, so it can mark the
        // present choice; the answer returns under request code 115.
        tvCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustSelectMain page = new CustSelectMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingle", true);
                bundle.putSerializable("customers", customerList);
                openPageForResult(page, bundle, 115);
            }
        });

        // Opens the user picker with the current list; the answer returns under request code 1019
        // and replaces userList.
        ivAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserListMain page = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAt", true);
                bundle.putSerializable("users", (Serializable) userList);
                openPageForResult(page, bundle, 1019);
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        // Consumes taps on the status row without acting on them.
        llState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Recognised speech is appended to the current text, and a trailing "。" on the combined
        // text is dropped. Example: "abc" plus "def。" sets the field to "abcdef".
        VoiceListener voiceListener = new VoiceListener(manageActivity);
        voiceListener.init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String value) {
                String v = etContent.getText().toString()+value;
                if(v!=null&&v.length()>0&&"。".equals(v.substring(v.length()-1,v.length()))){
                    etContent.setText(v.substring(0,v.length()-1));
                }else {
                    etContent.setText(v);
                }

            }
        });
    }

    /**
     * 预览照片
     * @param position
     */
    private void viewPluImg(int position) {
        // Opens the gallery with the whole photo list and the tapped index, so paging starts at
        // that photo.
        PictureGalleryMain gallery = new PictureGalleryMain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgDataList);
        bundle.putInt("currPosition", position);
        openPage(gallery, bundle);
    }

    private void commitData(){
        String NoteContent = etContent.getText().toString();
        // Memo content is the only required field; empty content stops the save with a toast.
        if(TextUtils.isEmpty(NoteContent)){
            DialogUtil.showToast("请填写备忘录内容");
            return;
        }
        // The customer ID comes from the last customer iterated, or stays empty when none is
        // chosen.
        String CustomerID = "";
        if(customerList!=null) {
            for (CustomerData c : customerList.values()) {
                CustomerID = c.CustomerID;
            }
        }

        final BaseUploadReqModel bodyUpMode = new BaseUploadReqModel<>();
        List list = new ArrayList();
        final HashMap hashMap = new HashMap();
        // A new memo is sent with NoteId 0; an edited memo sends its existing ID string.
        hashMap.put("NoteId", TextUtils.isEmpty(NoteId)?0:NoteId);//保存 传0
        hashMap.put("NoteContent", StrUtil.nullToStr(NoteContent));
        hashMap.put("CustomerId", StrUtil.nullToStr(CustomerID));

        // "Detail" is only added when at least one user is attached; each row carries just the
        // user ID.
        if (userList != null && userList.size() > 0) {
            List list2 = new ArrayList();
            for (int i = 0; i < userList.size(); i++) {
                HashMap t = new HashMap();
                t.put("UserID", StrUtil.nullToStr(userList.get(i).userid));
                list2.add(t);
            }
            hashMap.put("Detail", list2);//行信息
        }

        if (imgDataList != null && imgDataList.size() > 0) {
            List list2 = new ArrayList();
            for (int i = 0; i < imgDataList.size(); i++) {
                String url = imgDataList.get(i).getPhotoUrl();
                // Local paths are cut to the text after the last "/", while network URLs are kept
                // whole. Example: "/x/y/abc.jpg" is sent as "abc.jpg".
                if (!ImageUpload.isNetPhotoFile(url)) {
                    if (url.contains("/")) {
                        url = url.substring(url.lastIndexOf("/") + 1);
                    }
                }
                HashMap t = new HashMap();
                t.put("ImageUrl", StrUtil.nullToStr(url));
                list2.add(t);
            }
            hashMap.put("Images", list2);
        }
        // The params list holds this single memo record.
        list.add(hashMap);
        BaseUploadDataModel c = new BaseUploadDataModel();
        c.setMethodName("Upload_Bas_Notepad");
        c.setParams(list);
        bodyUpMode.getUploadData().add(c);

        final String bodyUp_img = new GsonBuilder().create().toJson(bodyUpMode);
        Log.i("ok", "body:" + bodyUp_img);

        final String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        final DMSAsynTask asynTask = DMSAsynTask.create(manageActivity);
        final ImageUpload imageUpload = new ImageUpload();
        // When the record has images, the upload is initialised first, and on success each
        // ImageUrl is rewritten with getFielUrl from the camera folder and the file name. The maps
        // edited here are the same objects nested inside bodyUpMode, so serialising it again and
        // passing the result to setParameterBody gives a body with the rewritten paths. The
        // returned result reports that initialisation; with no images a new DataResult is
        // returned.
        asynTask.addLoginComm().setParameter(url).setParameterBody(bodyUp_img).setPreCallback(new DMSAsynTask.PreCallback() {
            @Override
            public DataResult doInBackground(DataResult dataResult) {
                DataResult result = new DataResult();
                List<HashMap> list2 = (List<HashMap>) hashMap.get("Images");
                if (list2 != null && list2.size() > 0) {// 有图片
                    result = imageUpload.initUpload(getActivity());
                    if (result.isResult()) {
                        for (HashMap m : list2) {//处理图片路径
                            m.put("ImageUrl", imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), StrUtil.nullToStr(m.get("ImageUrl"))));
                        }
                        final String body2 = new GsonBuilder().create().toJson(bodyUpMode);
                        asynTask.setParameterBody(body2);
                        Log.i("ok", "body2：" + body2);
                    }
                }
                return result;
            }
        }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
                // Uploads every photo that has a local file (non-empty AbsUrl), skipping network
                // photos. A failed upload marks the whole result failed with that upload's
                // message; later successes do not clear it, and the remaining files are still
                // tried.
                if (imgDataList != null && imgDataList.size() > 0) {
                    for (int i = 0; i < imgDataList.size(); i++) {
                        String url = imgDataList.get(i).getAbsUrl();
                        if (url != null && url.length() > 0) {
                            DataResult result = imageUpload.uploadDataImg(new File(url), manageActivity);
                            if (!result.isResult()) {
                                dataResult.setResult(false);
                                dataResult.setInfo(result.getInfo());
                            }
                        }
                    }
                }
            }

            @Override
            public void processing(DataResult dataResult) {
                // Same three-step check as the detail load; only full success closes the page with
                // RESULT_OK so the caller can refresh.
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel resModelModel = (BaseResModel) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (resModelModel.isResult()) {
                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                        } else {
                            DialogUtil.showToast(resModelModel.getErrorMsg());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the whole new user list; UserAdapter reads the userList field itself,
        // so a notify is enough to show it.
        if (requestCode == 1019 && resultCode == Activity.RESULT_OK) {
            userList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            adapter.notifyDataSetChanged();
        } else if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
            // The picker returns a whole new customer map, and the shown name is worked out again
            // from its last value.
            customerList = (HashMap<String, CustomerData>)data.getSerializableExtra("customers");
            String name = "";
            if (customerList != null) {
                for (CustomerData c : customerList.values()) {
                    name = c.Name;
                }
            }
            tvCust.setText(name);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String mCamPath = TrSetData.getCameraUserPathName();//照片保存路径
            File f = new File(mCamPath);//拍照照片临时存储目录
            // The camera folder may not exist yet, and the FileOutputStream below needs it to.
            if (!f.exists()) {
                f.mkdir();//创建这个目录
            }
            //获取屏幕宽高
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            int h = dm.heightPixels;

            //删除拍照产生的临时图片
            CameraUtil.deleteCacheImg(data, manageActivity);
            Bitmap bitmap = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), h);
            if (bitmap != null) {
                String name = UUID.randomUUID().toString() + ".jpg";
                String absPath = "";
                try {
                    //保存为小图
                    File file = new File(mCamPath, name);
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] photoBytes = baos.toByteArray();
                        fos.write(photoBytes);
                    } finally {
                        // The stream is closed in finally even when compress or write throws; the
                        // catch below then only logs, and no entry is added for that photo.
                        fos.close();
                    }

                    absPath = file.getAbsolutePath();//绝对路径
                    if (imgDataList == null) {
                        imgDataList = new ArrayList<>();
                    }

                    FKImgData img = new FKImgData();
                    img.setPhotoUrl(name);
                    img.setAbsUrl(absPath);
                    imgDataList.add(img);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            // The grid is refreshed whether or not a photo was saved, and the bitmap is recycled
            // only after it has been written.
            picAdapter.notifyDataSetChanged();
            if (bitmap != null) {
                bitmap.recycle();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {//多图片选择
            String mCamPath = TrSetData.getCameraUserPathName();//照片保存路径
            File f = new File(mCamPath);//拍照照片临时存储目录
            if(!f.exists()){
                f.mkdir();//创建这个目录
            }
            ArrayList<String> listTem = data.getStringArrayListExtra("select_result");
            chooseImgList = listTem;
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String path = chooseImgList.get(i);
                    File file = new File(path);
                    Bitmap littleBmp = null;
                    if (file.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        littleBmp = UtilPhoto.getChoosePhoto(path);//处理图片
                        if (littleBmp != null) {
                            String name = UUID.randomUUID().toString() + ".jpg";
                            String absPath = "";
                            try {
                                //保存为小图
                                File f2 = new File(mCamPath, name);
                                FileOutputStream fos = new FileOutputStream(f2);
                                try {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    littleBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    byte[] photoBytes = baos.toByteArray();
                                    fos.write(photoBytes);
                                } finally {
                                    fos.close();
                                }

                                if (imgDataList == null) {
                                    imgDataList = new ArrayList<>();
                                }
                                absPath = f2.getAbsolutePath();//绝对路径
                                FKImgData img = new FKImgData();
                                img.setPhotoUrl(name);
                                img.setAbsUrl(absPath);
                                imgDataList.add(img);
                            } catch (Exception e) {
                                Log.e("save little bmp", "" + e);
                            }
                        }
                    }
                    if (littleBmp != null) {
                        littleBmp.recycle();
                    }
                }
            }

            picAdapter.notifyDataSetChanged();
        }
        // The result is handed on to the base class after this page's own request codes have been
        // handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 照片网格适配器
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus an add cell, capped at MAX_PIC_NUM. Example: 0 photos give 1
            // cell, 3 give 4, and 5 give 6, which is over the cap, so 5 cells are returned and the
            // add cell disappears.
            int size = 0;
            if (imgDataList == null || imgDataList.size() == 0) {
                size = 1;
            } else {
                size = 1 + imgDataList.size();
            }
            if (size > MAX_PIC_NUM) {
                return imgDataList.size();
            } else {
                return size;
            }
        }

        @Override
        public Object getItem(int position) {
            return imgDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ImageView ivDelete;
            ImageView img;
            // A new item view is inflated on every call, so the listener and image set below
            // always apply to a fresh view.
            view = View.inflate(manageActivity, R.layout.gv_pic_item, null);
            img = (ImageView) view.findViewById(R.id.img);
            ivDelete = (ImageView) view.findViewById(R.id.delete);
            // Positions inside the list show a photo with a delete button; the one position past
            // the list is the add cell.
            if (position < imgDataList.size()) {//此位置是已有的照片
                FKImgData d = imgDataList.get(position);
                // An empty AbsUrl marks a network photo, loaded through DMSImg with a default
                // icon; local files are loaded straight from disk with Glide.
                if(d.getAbsUrl()==null||d.getAbsUrl().length()==0){//为null 说明是网络图片
                    DMSImg.create().loadImage(manageActivity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), d.getPhotoUrl());
                }else {
                    String absUrl = imgDataList.get(position).getAbsUrl();//绝对路径
                    Glide.with(manageActivity).load(absUrl).into(img);
                }
                ivDelete.setVisibility(View.VISIBLE);
            } else {//足够位置显示 带+号的图片
                ivDelete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }
            // Deleting removes the photo at the position this view was built for and redraws the
            // grid, which brings the add cell back once the count drops below the cap.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Shows the attached users; each cell can remove its user from userList.
     */
    private class UserAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Item views are reused through a ViewHolder stored in the tag, so the views are
            // looked up only when a new view is inflated.
            if (view == null) {// 没有可复用的视图时创建
                view = View.inflate(manageActivity, R.layout.gv_user_item, null);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            SyncDown_SFA_SyncDown_GetUser_Dept u = userList.get(position);
            DMSImg.create().loadImageRound(manageActivity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), u.getUserPhoto());
            holder.tvName.setText(StrUtil.nullToStr(u.Name));
            // The delete listener is set again on every bind, so a reused view removes the
            // position it now shows, and the list is redrawn straight after.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Holds the looked-up child views of one user cell so they are not searched again when the
         * cell is reused.
         */
        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            ImageView ivDelete;
        }
    }

}
