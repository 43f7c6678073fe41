/*
 * Lets a user create or edit a memo made of text (typed or dictated), one customer, a list of
 * users and up to five photos. With a NoteId extra it fetches the memo detail from the server and
 * fills the form; without one it shows an empty form. The customer picker, the user picker, the
 * camera and the gallery all report back through onActivityResult, which updates customerList,
 * userList and imgDataList, the shared state the two grid adapters read. Saving builds one
 * Upload_Bas_Notepad record from those lists, uploads locally captured photos through ImageUpload,
 * posts the record and closes with RESULT_OK on success.
 */
package com.miterex.dms.ui.activity.memo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.CustSelectMainAct;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * function:创建备忘录
 */

public class MemoCreateMainAct extends HzBaseActivity {

    /**
     * Holds the memo text; voice input is appended here, and commitData refuses to save while it
     * is empty.
     */
    private EditText etContent;

    private GridView gvPic;
    private TextView tvCust, tvSave, tvState;
    private ImageView ivAddUser, ivArrow, ivState, ivVoice;
    private MyGridView gvUser;
    private LinearLayout llContent, llState;

    private CustomerData customer;

    /**
     * Paths returned by the gallery picker under request 1015; each is re-encoded into the camera
     * directory before being added to imgDataList.
     */
    private ArrayList<String> chooseImgList;
    /**
     * Photos shown in the grid. Entries loaded from the server carry only PhotoUrl, while locally
     * captured ones carry a generated file name in PhotoUrl and the full file path in AbsUrl.
     * PicGridAdapter, the gallery viewer and commitData all read this same list.
     */
    private List<FKImgData> imgDataList;
    /**
     * Photo cap; the grid shows an extra "add" cell only while fewer than this many photos exist,
     * and the picker is asked for at most the remaining count.
     */
    private int MAX_PIC_NUM = 5;
    private PicGridAdapter picAdapter;
    //添加人的集合
    private UserAdapter adapter;
    /**
     * Users attached to the memo. The user picker's result replaces the whole list, and
     * UserAdapter reads this field directly, so it always renders the current reference.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    //选中客户的集合
    private HashMap<String, CustomerData> customerList;

    private boolean isCust;//是否是从客户来

    /**
     * First row of the detail response's Table; lines holds Table1, the attached users.
     */
    private MemoHead head;
    private List<MemoLine> lines;
    private String NoteId;//当NoteId有值时说明是编辑，没值是新增

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.memo_create_main;
    }

    @Override
    public void initView() {
        setBtnBack();
        // Launch extras: NoteId selects edit mode, and customer, when present, preselects the
        // memo's customer.
        NoteId = getIntent().getStringExtra("NoteId");
        isCust = getIntent().getBooleanExtra("isCust", false);
        customer = (CustomerData) getIntent().getSerializableExtra("customer");
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        if (TextUtils.isEmpty(NoteId)) {
            txtTop.setText(R.string.title_memo_create);
        } else {
            txtTop.setText(R.string.title_memo_edit);
        }
        imgDataList = new ArrayList<>();
        userList = new ArrayList<>();
        customerList = new HashMap<>();
        if (customer != null) {
            // Keyed by CustomerID, with null turned into a string, so the map matches what the
            // customer picker receives and returns.
            customerList.put(StrUtil.nullToStr(customer.CustomerID), customer);
        }
        etContent = (EditText) findViewById(R.id.etContent);
        gvPic = (GridView) findViewById(R.id.gvPic);
        tvCust = (TextView) findViewById(R.id.tvCust);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        ivAddUser = (ImageView) findViewById(R.id.ivAddUser);
        gvUser = (MyGridView) findViewById(R.id.gvUser);
        tvSave = (TextView) findViewById(R.id.tvSave);
        llState = (LinearLayout) findViewById(R.id.llState);
        ivState = (ImageView) findViewById(R.id.ivState);
        tvState = (TextView) findViewById(R.id.tvState);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        if (customer != null) {
            tvCust.setText(StrUtil.nullToStr(customer.Name));
        }
        // The form must be filled before listener() so that the views it wires up already exist.
        initData();
        listener();
    }

    private void initData() {
        // In create mode the form is shown and the adapters are attached at once; edit mode defers
        // this to initLayout after the detail request succeeds.
        if (TextUtils.isEmpty(NoteId)) {
            llContent.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);

            picAdapter = new PicGridAdapter();
            gvPic.setAdapter(picAdapter);
            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last child is the add cell unless the list is full. For example, with 3
                    // photos the grid has 4 cells, so tapping position 3 asks the picker for 5 - 3
                    // = 2 images. With 5 photos there is no add cell, so the last position is a
                    // real photo and opens the viewer.
                    if (position == parent.getChildCount() - 1) {
                        //最后一个
                        if (imgDataList.size() == MAX_PIC_NUM) {
                            //如果已经添加到最大的照片数
                            viewPluImg(position);
                        } else {
                            //选择图片
                            int imgNum = MAX_PIC_NUM - imgDataList.size();
                            // Request codes 1005 (camera) and 1015 (gallery) are the ones
                            // onActivityResult handles to add photos.
                            new UtilPhoto().chooseMultiImage(activity, findViewById(R.id.line_memo), imgNum, 1005,
                                    1015);
                        }
                    } else {
                        viewPluImg(position);
                    }
                }
            });

            adapter = new UserAdapter();
            gvUser.setAdapter(adapter);
        } else {
            // Edit mode: requests the Down_Bas_Notepad_DetailByID table for this NoteId and fills
            // the shared lists from the reply.
            String url = DMSGlobalService.getAPIDownLoadReport(activity);
            BaseReqModel bodyReqMode = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{
                            new TableModel("Down_Bas_Notepad_DetailByID").
                                    addParams("NoteId", StrUtil.nullToStr(NoteId))
                    });
            Gson gsonTemp = new GsonBuilder().create();
            String strJson = gsonTemp.toJson(bodyReqMode);
            Log.i("ok", "body：" + strJson);

            DMSAsynTask.create(activity).addLoginComm()
                    .setParameter(url).setParameterBody(strJson)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {
                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            // Three checks in order: the transport result, then isResult2 on the
                            // parsed envelope, then the business result in baseResModel. Each
                            // failure shows its own message as a toast.
                            if (dataResult.isResult()) {
                                Type restype = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, restype);
                                BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (!dataResult.isResult2()) {
                                    //返回结果ERROR == false
                                    DialogUtil.showToast(dataResult.getInfo());
                                } else {
                                    if (baseResModel.isResult()) {
                                        MemoDetailModel memoDetailModel = baseResModel.getData().getDown_Bas_Notepad_DetailByID();
                                        if (memoDetailModel != null) {
                                            // Only the first header row is used; an empty or null
                                            // Table leaves head null, and then the form is not
                                            // laid out.
                                            head = (memoDetailModel.Table != null && memoDetailModel.Table.size() > 0)
                                                    ? memoDetailModel.Table.get(0) : null;
                                            lines = memoDetailModel.Table1;
                                            //初始化头信息
                                            if (head != null) {
                                                // The memo's customer is rebuilt as a CustomerData
                                                // so the customer label and commitData can read it
                                                // from the same map the picker uses.
                                                CustomerData customerData = new CustomerData();
                                                customerData.CustomerID = head.CustomerId;
                                                customerData.Name = head.CustomerName;
                                                customerList.put(customerData.CustomerID, customerData);
                                            }
                                            //初始化人员信息
                                            if (lines != null && lines.size() > 0) {
                                                for (int i = 0; i < lines.size(); i++) {
                                                    MemoLine l = lines.get(i);
                                                    // Each memo line becomes a user-picker record
                                                    // flagged isChecked, so the list can be passed back
                                                    // to the user picker as the current selection.
                                                    SyncDown_SFA_SyncDown_GetUser_Dept s = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                                    s.userid = l.UserID;
                                                    s.Name = l.UserName;
                                                    s.UserPhoto = l.UserPhoto;
                                                    s.isChecked = true;
                                                    userList.add(s);
                                                }
                                            }

                                            //初始化照片信息
                                            List<MemoPhoto> photoList = memoDetailModel.Table2;
                                            if (photoList != null && photoList.size() > 0) {
                                                for (int i = 0; i < photoList.size(); i++) {
                                                    MemoPhoto p = photoList.get(i);
                                                    // Server photos get no AbsUrl, so the grid loads
                                                    // them through DMSImg and the background upload in
                                                    // commitData skips them.
                                                    FKImgData f = new FKImgData();
                                                    f.PhotoUrl = p.ImageUrl;
                                                    imgDataList.add(f);
                                                }
                                            }
                                            if (head != null) {
                                                initLayout();
                                            }
                                        }
                                    } else {
                                        DialogUtil.showToast(baseResModel.getErrorMsg());
                                    }
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }).execute("");
        }
    }

    /**
     * Fills the form from head and creates both adapters, which in edit mode were not attached by
     * initData.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);
        tvSave.setVisibility(View.VISIBLE);
        //初始化内容
        etContent.setText(StrUtil.nullToStr(head.NoteContent));
        //初始化状态 1：待办；2：完成
        if (head.Status == 1) {
            llState.setVisibility(View.VISIBLE);
            ivState.setImageResource(R.drawable.icon_select_gray);
            tvState.setText("待完成");
            tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
        } else if (head.Status == 2) {
            llState.setVisibility(View.VISIBLE);
            ivState.setImageResource(R.drawable.icon_success);
            tvState.setText("已完成");
            tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
        } else {
            llState.setVisibility(View.GONE);
        }

        //初始化照片
        picAdapter = new PicGridAdapter();
        gvPic.setAdapter(picAdapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == parent.getChildCount() - 1) {
                    //最后一个
                    if (imgDataList.size() == MAX_PIC_NUM) {
                        //如果已经添加到最大的照片数
                        viewPluImg(position);
                    } else {
                        //选择图片
                        int imgNum = MAX_PIC_NUM - imgDataList.size();
                        new UtilPhoto().chooseMultiImage(activity, findViewById(R.id.line_memo), imgNum, 1005,
                                1015);
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });

        //初始化客户
        String custName = "";
        // The label takes the name of the last entry iterated; because the picker is opened in
        // single-select mode, the map normally holds one entry, and an empty map leaves the label
        // blank.
        if (customerList != null) {
            for (CustomerData c : customerList.values()) {
                custName = c.Name;
            }
        }
        tvCust.setText(custName);
        //初始化人员
        adapter = new UserAdapter();
        gvUser.setAdapter(adapter);
    }

    private void listener() {
        tvCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the single-select customer picker with the current map; its reply arrives
                // under request 115.
                Intent intent = new Intent(activity, CustSelectMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingle", true);//判断选择单、多客户
                bundle.putSerializable("customers", customerList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 115);
            }
        });

        ivAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the user picker with the current list; its reply arrives under request
                // 1019 and replaces userList.
                Intent intent = new Intent(activity, UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAt", true);
                bundle.putSerializable("users", (Serializable) userList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1019);
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitData();
            }
        });

        llState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //语音
        new VoiceListener(activity).init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String value) {
                String str = etContent.getText().toString() + value;
                //去掉末尾的句号
                if (str != null && str.length() > 0 && "\u3002".equals(str.substring(str.length() - 1, str.length()))) {
                    etContent.setText(str.substring(0, str.length() - 1));
                } else {
                    etContent.setText(str);
                }
            }
        });
    }

    /**
     * Opens the full-screen viewer on the whole photo list, starting at the tapped position.
     */
    private void viewPluImg(int position) {
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgDataList);
        bundle.putInt("currPosition", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Validates the content, builds the upload record from the shared lists, and runs an upload
     * task that handles photo files and the record post.
     */
    private void commitData() {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            DialogUtil.showToast("请填写备忘录内容");
            return;
        }
        //获取客户
        String custId = "";
        // The customer id is taken from the last map entry; with no customer it stays "" and is
        // sent as empty.
        if (customerList != null) {
            for (CustomerData c : customerList.values()) {
                custId = c.CustomerID;
            }
        }

        BaseUploadReqModel<HashMap<String, Object>> bodyUpMode = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> hashMapList = new ArrayList<>();

        HashMap<String, Object> hashMap = new HashMap<>();//定义主表
        // A new memo is sent with NoteId 0, while an edit sends the existing id string.
        hashMap.put("NoteId", TextUtils.isEmpty(NoteId) ? 0 : NoteId);
        hashMap.put("NoteContent", StrUtil.nullToStr(content));
        hashMap.put("CustomerId", StrUtil.nullToStr(custId));

        // The user list is sent as "Detail" rows holding only UserID, and only when at least one
        // user is attached.
        if (userList != null && userList.size() > 0) {
            List<Map<String, String>> userMapList = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                HashMap<String, String> hash = new HashMap<>();//定义从表
                hash.put("UserID", StrUtil.nullToStr(userList.get(i).userid));
                userMapList.add(hash);
            }
            hashMap.put("Detail", userMapList);
        }

        if (imgDataList != null && imgDataList.size() > 0) {
            List<Map<String, String>> imgList = new ArrayList<>();
            for (int i = 0; i < imgDataList.size(); i++) {
                String imgUrl = imgDataList.get(i).getPhotoUrl();
                // Path-like entries that ImageUpload does not treat as network photos are cut to
                // their file name; for example "/storage/dir/abc.jpg" becomes "abc.jpg". Local
                // photos already store a bare file name in PhotoUrl.
                if (!ImageUpload.isNetPhotoFile(imgUrl) && imgUrl.contains("/")) {
                    imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                }
                HashMap<String, String> hash = new HashMap<>();//定义从表
                hash.put("ImageUrl", StrUtil.nullToStr(imgUrl));
                imgList.add(hash);
            }
            hashMap.put("Images", imgList);
        }
        // The upload carries exactly one record, the memo header with its Detail and Images lists
        // nested inside.
        hashMapList.add(hashMap);

        BaseUploadDataModel baseUploadData = new BaseUploadDataModel<>();
        baseUploadData.setMethodName("Upload_Bas_Notepad");
        baseUploadData.setParams(hashMapList);
        bodyUpMode.getUploadData().add(baseUploadData);

        Gson gsonTemp = new GsonBuilder().create();
        final String strJson = gsonTemp.toJson(bodyUpMode);
        Log.i("ok", "body:" + strJson);

        String url = DMSGlobalService.getAPIPageUpload(activity);
        final DMSAsynTask asynTask = DMSAsynTask.create(activity);
        // One ImageUpload instance is shared by the pre-callback and the background step, so the
        // state set up by initUpload is the same one used for uploadDataImg.
        final ImageUpload imageUpload = new ImageUpload();

        asynTask.addLoginComm().setParameter(url).setParameterBody(strJson)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult dataResult) {
                        DataResult rs = new DataResult();
                        //上传图片
                        List<HashMap<String, String>> photos = (List<HashMap<String, String>>) hashMap.get("Images");

                        if (photos != null && photos.size() > 0) {
                            rs = imageUpload.initUpload(activity);
                            if (rs.isResult()) {
                                for (HashMap<String, String> hash : photos) {
                                    //修改文件地址
                                    hash.put("ImageUrl", imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                            StrUtil.nullToStr(hash.get("ImageUrl"))));
                                }
                                String strJson = gsonTemp.toJson(bodyUpMode);
                                asynTask.setParameterBody(strJson);
                                Log.i("ok", "body2：" + strJson);
                            }
                        }
                        return rs;
                    }
                })
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // The same three-level check as the detail load; only a full success
                        // closes the screen.
                        if (dataResult.isResult()) {
                            Type restype = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, restype);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                //返回结果ERROR == false
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    // Reports success to the caller with an empty result intent
                                    // and closes the editor.
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                        //上传图片
                        if (imgDataList != null && imgDataList.size() > 0) {
                            for (int i = 0; i < imgDataList.size(); i++) {
                                String absUrl = imgDataList.get(i).getAbsUrl();
                                if (absUrl != null && absUrl.length() > 0) {
                                    File pathFile = new File(absUrl);
                                    DataResult rs = imageUpload.uploadDataImg(pathFile, activity);
                                    if (!rs.isResult()) {
                                        dataResult.setResult(false);
                                        dataResult.setInfo(rs.getInfo());
                                    }

                                }
                            }
                        }
                    }
                }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //员工接收
        if (requestCode == 1019 && resultCode == RESULT_OK) {
            // The picker returns the full selection, which replaces the list; the adapter reads
            // the field, so notifying it is enough.
            userList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) intent.getSerializableExtra("users");
            adapter.notifyDataSetChanged();
        } else if (requestCode == 115 && resultCode == RESULT_OK) {
            //获取返回的数据
            customerList = (HashMap<String, CustomerData>) intent.getSerializableExtra("customers");
            String custName = "";
            if (customerList != null) {
                for (CustomerData c : customerList.values()) {
                    custName = c.Name;
                }
            }
            tvCust.setText(custName);
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {
            //通过拍照上传图片
            String pathName = TrSetData.getCameraUserPathName();//文件目录
            File file = new File(pathName);
            // mkdir creates only the last directory level, so the parent of the camera path must
            // already exist.
            if (!file.exists()) {
                file.mkdir();
            }
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int mScreenWidth = dm.widthPixels;
            int mScreenHeight = dm.heightPixels;
            //获取拍照返回的图片
            CameraUtil.deleteCacheImg(intent, activity);
            // The captured photo is decoded at a size bounded by the screen height, and a null
            // result skips adding the photo.
            Bitmap originalBitmap = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), mScreenHeight);
            if (originalBitmap != null) {
                // A random UUID file name keeps each saved photo unique in the shared camera
                // directory. The bare name goes into PhotoUrl for the record, and the full path
                // into AbsUrl for the file upload.
                String userName = UUID.randomUUID().toString();//文件名称
                userName = userName + ".jpg";
                try {
                    File fileTemp = new File(pathName, userName);
                    FileOutputStream out = new FileOutputStream(fileTemp);
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Camera shots are re-encoded at JPEG quality 100, while gallery picks use
                        // 80.
                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        out.write(baos.toByteArray());//将压缩数据写入到文件输出流
                    } finally {
                        // The stream is closed even when the write throws; the exception is then
                        // caught and logged, and that photo is not added.
                        out.close();
                    }
                    String absUrl = fileTemp.getAbsolutePath();//获取文件的绝对路径
                    if (imgDataList == null) {
                        imgDataList = new ArrayList<>();
                    }
                    FKImgData f = new FKImgData();
                    f.setPhotoUrl(userName);
                    f.setAbsUrl(absUrl);
                    imgDataList.add(f);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            // The grid is refreshed even when no bitmap was decoded, and the bitmap is recycled
            // only after its bytes are on disk.
            picAdapter.notifyDataSetChanged();
            if (originalBitmap != null) {
                originalBitmap.recycle();
            }
        } else if (resultCode == RESULT_OK && requestCode == 1015) {
            String pathName = TrSetData.getCameraUserPathName();//文件目录
            File file = new File(pathName);
            if (!file.exists()) {
                file.mkdir();
            }
            // Each selected path that still exists on disk is decoded, re-encoded into the camera
            // directory under a new UUID name, and added like a camera photo. Missing files and
            // undecodable images are skipped.
            chooseImgList = intent.getStringArrayListExtra("select_result");
            String userName;
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String newPath = chooseImgList.get(i);
                    Bitmap tempBmp = null;
                    if (new File(newPath).exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        tempBmp = UtilPhoto.getChoosePhoto(newPath);
                        if (tempBmp != null) {
                            userName = UUID.randomUUID().toString();//文件名称
                            userName = userName + ".jpg";
                            try {
                                File fileTemp = new File(pathName, userName);
                                FileOutputStream out = new FileOutputStream(fileTemp);
                                try {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    tempBmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                    out.write(baos.toByteArray());//将压缩数据写入到文件输出流
                                } finally {
                                    out.close();
                                }
                                if (imgDataList == null) {
                                    imgDataList = new ArrayList<>();
                                }
                                String absUrl = fileTemp.getAbsolutePath();//获取文件的绝对路径
                                FKImgData f = new FKImgData();
                                f.setPhotoUrl(userName);
                                f.setAbsUrl(absUrl);
                                imgDataList.add(f);
                            } catch (Exception e) {
                                Log.e("save little bmp", "" + e);
                            }
                        }
                    }
                    // Each bitmap is recycled inside the loop so decoded images do not pile up
                    // across a multi-selection.
                    if (tempBmp != null) {
                        tempBmp.recycle();
                    }
                }
            }
            picAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Renders userList as a grid of avatars with names, each with a delete button that removes
     * that user from the shared list.
     */
    private class UserAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.gv_user_item, null);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SyncDown_SFA_SyncDown_GetUser_Dept user = userList.get(position);

            // Avatars load as rounded images, with the default user icon used while loading or
            // when there is no photo.
            DMSImg.create().loadImageRound(activity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), user.getUserPhoto());
            holder.tvName.setText(StrUtil.nullToStr(user.Name));
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured when the cell was bound, then redraws so
                    // the remaining cells get fresh positions.
                    userList.remove(position);
                    adapter.notifyDataSetChanged();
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
     * Renders imgDataList plus a trailing add cell; deleting a photo edits the shared list that
     * commitData later reads.
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the photos plus one add cell, capped at MAX_PIC_NUM. For example, 0 photos
            // gives 1, 3 gives 4 and 4 gives 5 (with the add cell), while 5 gives a raw count of
            // 6, which drops to 5 with no add cell.
            int count = 1;
            if (imgDataList != null) {
                if (imgDataList.size() == 0) {
                    count = 1;
                } else {
                    count = 1 + imgDataList.size();
                }
            }
            if (count > MAX_PIC_NUM) {
                return imgDataList.size();
            } else {
                return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is never reused, so no per-cell
            // state carries over between positions.
            convertView = View.inflate(activity, R.layout.gv_pic_item, null);
            ImageView imgTemp = (ImageView) convertView.findViewById(R.id.img);
            ImageView dele = (ImageView) convertView.findViewById(R.id.delete);

            // Positions past the last photo are the add cell.
            if (position < imgDataList.size()) {
                FKImgData ff = imgDataList.get(position);
                // Photos without a local path are fetched through DMSImg from the image URL path;
                // local ones load straight from disk with Glide.
                if (ff.getAbsUrl() == null || ff.getAbsUrl().length() == 0) {
                    DMSImg.create().loadImage(activity, imgTemp, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), ff.getPhotoUrl());
                } else {
                    String absUrl = imgDataList.get(position).getAbsUrl();
                    Glide.with(activity).load(absUrl).into(imgTemp);
                }
                dele.setVisibility(View.VISIBLE);
            } else {
                // The add cell hides its delete button, so the listener set below can only fire on
                // photo cells.
                dele.setVisibility(View.GONE);
                imgTemp.setImageResource(R.drawable.icon_photo_gray);
            }
            dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgDataList.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
