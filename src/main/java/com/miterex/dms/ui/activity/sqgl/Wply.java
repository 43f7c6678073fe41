/*
 * Builds a gift request form inside a fragment host. The user picks a gift type from a local
 * dictionary query and a target object from another page. The user then enters one or more gift
 * rows with a name and an amount, a remark of up to 200 characters (typed or dictated), up to
 * three photos, one approver and any number of copied users. Row views and page results feed the
 * shared lists giftDatas, mImgList, mSearchList and userDeptList, and uploadData turns them into
 * one JSON upload request. After the server accepts it, the photo files are uploaded in the
 * background, a push message goes to the first approver and the page closes.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import com.miterex.dms.model.GiftModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUserManager;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.GiftTypeData;
import com.miterex.dms.ui.activity.myapproval.ApprovalLeave;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.myapproval.PersonInfoAdapter;
import com.miterex.dms.ui.activity.myapproval.PersonelList;
import com.miterex.dms.ui.activity.myapproval.SendPushMsg;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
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
import java.util.Map;
import java.util.UUID;

/**
 * 礼品申请
 */
public class Wply extends BaseFragment {

    /**
     * Grid adapter for gvPic. It shows one cell per saved photo plus a trailing add cell while
     * fewer than MAX_PIC_NUM photos exist.
     */
    private PicGridAdapter adapter;
    /**
     * Filled from the request code 1 page result using the "id" and "name" extras, and sent as
     * objectid and objectname in the main upload record.
     */
    private String custoID, custoName;//客户ID、名称
    private View root;
    /**
     * tvTypeCount shows how many gift rows exist and tvAllSum shows the sum of their Amount
     * values; freshNum rewrites both.
     */
    private TextView tvType, tvObj, tvAdd, tvCommit, tvWordsNum, tvTypeCount, tvAllSum;//tvTypeCount-品项 tvAllSum-合计
    private GridView gvPic;
    private MyGridView csGridView;
    private EditText etContent;
    private LinearLayout llAdd, llApprovalMan;
    private ImageView ivVoice;
    /**
     * Paths returned by the multi-image picker under "select_result" for request code 102.
     */
    private ArrayList<String> chooseImgList;
    private SimpleAdapter simpleAdapter;
    private ArrayList<HashMap<String, Object>> imageItem;
    /**
     * Approvers for the request. Submission is refused while it is empty, and uploadData turns
     * every entry into an Approval row, even though the screen shows a single approver.
     */
    private List<SyncDown_SFA_SyncDown_GetUserManager> mSearchList;
    private Bitmap bmp;
    /**
     * Absolute path of the most recently saved camera photo.
     */
    private String pathImage;
    /**
     * 默认三张图片
     */
    private int MAX_PIC_NUM = 3;
    /**
     * 添加审批人按钮
     */
    private ImageView Imaadd;
    /**
     * Each entry matches the row view at the same index in llAdd; uploadData reads names and
     * amounts back by that index, so rows must be added to and removed from both together.
     */
    private List<GiftModel> giftDatas;//礼品数据
    private List<GiftTypeData> typeDatas;//礼品类型数据
    /**
     * orderKey is created on the first upload attempt and reused afterwards, so every record of a
     * resubmission shares one applyguid; typeId is set by the type picker.
     */
    private String orderKey, typeId, typeName;
    /**
     * Parallel lists built by getTypeDatas: index i of typeNames is the label shown for the id at
     * index i of typeIds.
     */
    private List<String> typeIds, typeNames;
    /**
     * Photos saved into the user photo folder. PhotoName, the bare file name, is uploaded as
     * photourl, while PhotoAbsolutePath is used for display and for the file upload.
     */
    private List<PhotoInfo> mImgList;//附件图片列表
    /**
     * Copied users keyed by user id, used to reject duplicates; entries are added and removed
     * together with userDeptList.
     */
    private HashMap<String, SyncDown_SFA_SyncDown_GetUser_Dept> csManMap;//抄送人
    private PersonInfoAdapter cpAdapter;
    /**
     * Copied users in display order; backs cpAdapter and becomes the Tocc list on upload.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userDeptList;

    /**
     * Registers the page name with the base fragment as the simple class name, "Wply".
     */
    public Wply() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across onCreateView calls. A reused root is detached from its
        // old parent first, because a view can have only one parent and adding it again would
        // throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.wply_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // Setting any click listener makes root clickable, so taps on empty areas are consumed
        // here instead of reaching views beneath this page.
        root.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);
        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        tvTitle.setText(R.string.lpsq);

        // Order matters: initView fills the view fields that initData and listener dereference.
        initView();
        initData();
        listener();

        return root;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvType = (TextView) root.findViewById(R.id.tvType);
        tvObj = (TextView) root.findViewById(R.id.tvObject);
        llAdd = (LinearLayout) root.findViewById(R.id.llAdd);
        tvAdd = (TextView) root.findViewById(R.id.tvAdd);
        etContent = (EditText) root.findViewById(R.id.etContent);
        tvWordsNum = (TextView) root.findViewById(R.id.tvWordsNum);
        ivVoice = (ImageView) root.findViewById(R.id.ivVoice);
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);
        gvPic = (GridView) root.findViewById(R.id.gvPic);
        csGridView = (MyGridView) root.findViewById(R.id.Gridview1);
        tvTypeCount = (TextView) root.findViewById(R.id.tvTypeCount);
        tvAllSum = (TextView) root.findViewById(R.id.tvAllSum);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Copied-user state is rebuilt on each call, while an existing giftDatas list is kept.
        csManMap = new HashMap<>();
        if (giftDatas == null) {
            giftDatas = new ArrayList<>();
        }
        mImgList = new ArrayList<>();//附件图片
        addPic();//添加图片
        // Starts an asynchronous request; its callback adds the approver row or the add button to
        // llApprovalMan later, so the approver area is empty until the response arrives.
        initApprovalMan();//审批人
        getTypeDatas();//查询礼品类型数据
        userDeptList = new ArrayList<>();
        cpAdapter = new PersonInfoAdapter(manageActivity, Wply.this, userDeptList);
        csGridView.setAdapter(cpAdapter);
        // Tapping a copied user removes it from the map by user id and from the list by position,
        // keeping the two in step before the grid redraws.
        csGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                csManMap.remove(userDeptList.get(position).getUserid());
                userDeptList.remove(position);
                cpAdapter.notifyDataSetChanged();
            }
        });
        //默认添加一行
        GiftModel giftModel = new GiftModel();
        giftDatas.add(giftModel);
        addLay0(giftModel);
        // With one empty row this shows an item count of 1 and a total of 0.00.
        freshNum();
    }

    /**
     * 查询礼品类型数据
     */
    private void getTypeDatas() {
        // Lists are recreated on each call. If the query returns null or nothing, they stay empty
        // and tapping the type field opens no picker.
        typeIds = new ArrayList<>();
        typeNames = new ArrayList<>();
        String sql = "select * from Sys_Dictionary where TypeCode='gifttype'";
        typeDatas = GiftTypeData.getListData(sql);
        if (typeDatas != null && typeDatas.size() > 0) {
            for (int i = 0; i < typeDatas.size(); i++) {
                GiftTypeData d = typeDatas.get(i);
                typeIds.add(d.ID);
                typeNames.add(d.Name);
            }
        }
    }

    /**
     * 刷新品项和合计
     */
    private void freshNum() {
        // For rows with amounts 2 and 3, this shows count 2 and total 5.00; a new row adds to the
        // count but not to the total until an amount is typed.
        tvTypeCount.setText(StrUtil.nullToStr(giftDatas.size()));
        double sum = 0;
        for (int i = 0; i < giftDatas.size(); i++) {
            GiftModel g = giftDatas.get(i);
            sum = sum + g.Amount;
        }
        tvAllSum.setText(StrUtil.formatDoubleStr(sum, "0.00"));
    }

    private void initApprovalMan() {
        mSearchList = new ArrayList<>();
        // Asks the page download API for the SyncDown_SFA_SyncDown_GetUserManager table, using a
        // request model built for the logged-in user.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // 构建查询条件
        TableModel[] tables = new TableModel[]{new TableModel("SyncDown_SFA_SyncDown_GetUserManager")};
        // 创建请求参数实体
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(tables);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body:" + body);
        // 发送网络请求
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            // Per the callback comment, this runs on the main thread, which is why it may touch
            // views.
            @Override
            public void processing(final DataResult dr) {
                // 在主线程中更新数据

                if (dr.isResult()) {
                    TypeToken<BaseResModel<BaseModel>> type = new TypeToken<BaseResModel<BaseModel>>() {
                    };// 泛型

                    // Parses the response into a BaseResModel stored as dr's data; the result flag
                    // is read again afterwards before that data is used.
                    DMSGlobalService.jsonToObj(dr, type.getType());
                    BaseResModel baseResModel = (BaseResModel) dr.getDatas();
                    if (!dr.isResult()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            mSearchList = ((BaseModel) baseResModel.getData()).getSyncDown_SFA_SyncDown_GetUserManager();

                            LinearLayout llApprovalMan = (LinearLayout) root.findViewById(R.id.llApprovalMan);

                            // With no manager returned, only an add button is shown, and it opens
                            // PersonelList for ApprovalLeave.REQUEST_CODE2. Otherwise the first
                            // manager is shown with a round avatar.
                            if (mSearchList.size() == 0) {
                                View view = View.inflate(manageActivity, R.layout.selapprovalman_add, null);
                                llApprovalMan.addView(view);
                                Imaadd = (ImageView) view.findViewById(R.id.image);//添加
                                Imaadd.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PersonelList personelManage = new PersonelList();
                                        openPageForResult(personelManage, null, ApprovalLeave.REQUEST_CODE2);
                                    }
                                });
                            } else {
                                ViewHolder v = new ViewHolder();
                                View view = LayoutInflater.from(manageActivity).inflate(R.layout.selapprovalman, null);
                                v.ivIcon = (ImageView) view.findViewById(R.id.image);//添加
                                v.tvName = (TextView) view.findViewById(R.id.title);
                                // Only the first manager is displayed, but mSearchList keeps every
                                // returned entry, and all of them are uploaded.
                                SyncDown_SFA_SyncDown_GetUserManager mSearch = mSearchList.get(0);
                                DMSImg.create().loadImageRound(manageActivity, v.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), mSearch.getImageUrl());
                                v.tvName.setText(mSearch.getName());
                                llApprovalMan.addView(view);
                                v.ivIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The avatar's parent is the inflated approver row and
                                        // that row's parent is llApprovalMan, so the whole row is
                                        // removed. An add button then replaces it and the approver
                                        // list is emptied.
                                        ViewGroup vg = (ViewGroup) view.getParent();
                                        ViewGroup vgroup = (ViewGroup) vg.getParent();
                                        vgroup.removeView(vg);
                                        View v1 = View.inflate(manageActivity, R.layout.selapprovalman_add, null);
                                        LinearLayout llApprovalMan = (LinearLayout) root.findViewById(R.id.llApprovalMan);
                                        llApprovalMan.addView(v1);
                                        mSearchList.clear();
                                        Imaadd = (ImageView) v1.findViewById(R.id.image);//添加
                                        Imaadd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                PersonelList personelManage = new PersonelList();
                                                openPageForResult(personelManage, null, ApprovalLeave.REQUEST_CODE2);
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                    // result=false异常
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        }).execute("");

    }

    /**
     * 设置监听
     */
    private void listener() {
        // The picker's first-column index picks both the label and the id from the parallel lists.
        // Selecting from an empty list is prevented by the size check.
        tvType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (typeNames != null && typeNames.size() > 0) {
                    OptionsPickerView pickerView = new OptionsPickerBuilder(manageActivity, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            tvType.setText(typeNames.get(options1));
                            typeId = typeIds.get(options1);
                        }
                    }).build();

                    pickerView.setPicker(typeNames);
                    pickerView.show();
                }
            }
        });

        // The selected object comes back through onActivityResult with request code 1.
        tvObj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdSelectMain fragment = new SdSelectMain();
                openPageForResult(fragment, null, 1);
            }
        });

        // Extra rows are built with addLay, which leaves the delete button visible, and the count
        // label is refreshed at once.
        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GiftModel giftModel = new GiftModel();
                giftDatas.add(giftModel);
                addLay(giftModel);
                freshNum();

            }
        });

        // Limits the remark to 200 characters and keeps tvWordsNum showing the current length.
        etContent.addTextChangedListener(new MaxLengthWatcher(200, etContent));

        // While the remark box can scroll, the parent is told not to intercept touches, so
        // dragging scrolls the text rather than the page. Interception is allowed again on
        // ACTION_UP, and returning false lets the EditText still handle the touch itself.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == R.id.etContent) {
                    if (canVerticalScroll(etContent)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                return false;
            }
        });

        // Dictated text is appended to the remark. A trailing full-width period is dropped, so
        // "abc" plus "好。" becomes "abc好". The setText call also passes through MaxLengthWatcher,
        // so anything past 200 characters is cut.
        new VoiceListener(manageActivity).init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String text) {
                String tval = etContent.getText().toString() + text;
                if (tval != null && tval.length() > 0 && "。".equals(tval.substring(tval.length() - 1, tval.length()))) {
                    etContent.setText(tval.substring(0, tval.length() - 1));
                } else {
                    etContent.setText(tval);
                }
            }
        });

        tvCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {//提交验证数据
                // Checks run in order: type, object, at least one gift row, approver. The first
                // failure shows a toast and stops, while photos and copied users are optional.
                if (tvType.getText() == null || tvType.getText().length() == 0) {
                    DialogUtil.showToast(getString(R.string.ts_no_type));
                    return;
                }
                if (tvObj.getText() == null || tvObj.getText().length() == 0) {
                    DialogUtil.showToast(getString(R.string.ts_no_obj));
                    return;
                }
                if (giftDatas == null || giftDatas.size() == 0) {
                    DialogUtil.showToast(getString(R.string.ts_no_gift));
                    return;
                }
                if (mSearchList == null || mSearchList.size() == 0) {
                    DialogUtil.showToast(getString(R.string.ts_no_approvalman));
                    return;
                }
                uploadData();//上传数据

            }
        });

    }

    /**
     * 上传数据
     */
    private void uploadData() {
        //礼品
        for (int i = 0; i < giftDatas.size(); i++) {
            // Reads each row back by index from llAdd. Rows earlier than a failing one already
            // have their model values overwritten before the toast returns.
            GiftModel data = giftDatas.get(i);
            View rowView = llAdd.getChildAt(i);
            data.supplyname = ((EditText) rowView.findViewById(R.id.tvName)).getText().toString();
            // The amount is parsed with nullToInt, so an empty field gives 0. A row with an empty
            // name or a zero amount blocks the whole upload.
            data.Amount = StrUtil.nullToInt(((EditText) rowView.findViewById(R.id.tvNum)).getText().toString());
            if (data.supplyname == null || data.supplyname.length() == 0 || data.Amount == 0) {
                DialogUtil.showToast("请检查您填写的礼品信息");
                return;
            }
        }

        // Keeping an existing key means a retry after a failed upload reuses the same applyguid.
        if (TextUtils.isEmpty(orderKey)) {
            orderKey = UUID.randomUUID().toString();
        }
        // The payload is a single main map carrying the header fields plus nested Detail, Photo,
        // Approval and Tocc lists, and each nested record repeats applyguid to link it to the
        // header.
        BaseUploadReqModel model = new BaseUploadReqModel();
        //主信息
        List<Map<String, Object>> mainList = new ArrayList<>();
        Map<String, Object> main = new HashMap<>();
        main.put("applyguid", orderKey);
        main.put("supplytype", typeId);
        main.put("objectid", custoID);
        main.put("objectname", custoName);
        main.put("remark", StrUtil.nullToStr(etContent.getText().toString()));

        //礼品信息
        List<Map<String, Object>> subGift = new ArrayList<>();
        for (int j = 0; j < giftDatas.size(); j++) {
            GiftModel data = giftDatas.get(j);
            // Line ids are new on every call, so a resubmission sends fresh lineguid values under
            // the same applyguid.
            String giftGuid = UUID.randomUUID().toString();
            Map<String, Object> dataJson = new HashMap<>();
            dataJson.put("applyguid", orderKey);
            dataJson.put("lineguid", giftGuid);
            dataJson.put("supplyname", data.supplyname);
            dataJson.put("Amount", data.Amount);
            subGift.add(dataJson);
        }

        //附件
        List<Map<String, Object>> subPic = new ArrayList<>();
        if (mImgList != null && mImgList.size() > 0) {
            for (int j = 0; j < mImgList.size(); j++) {
                PhotoInfo info = mImgList.get(j);
                String picGuid = UUID.randomUUID().toString();
                Map<String, Object> pic = new HashMap<>();
                pic.put("applyguid", orderKey);
                pic.put("phtotguid", picGuid);
                // Only the file name goes in the record; the image bytes are uploaded separately
                // in doInBackground after the record is accepted.
                pic.put("photourl", info.PhotoName);
                subPic.add(pic);
            }
        }

        //审批人信息sub2
        List<Map<String, Object>> subName = new ArrayList<>();
        if (mSearchList != null && mSearchList.size() > 0) {
            for (int j = 0; j < mSearchList.size(); j++) {
                SyncDown_SFA_SyncDown_GetUserManager data = mSearchList.get(j);
                Map<String, Object> dataJson = new HashMap<>();
                dataJson.put("applyguid", orderKey);
                dataJson.put("approveuserid", data.getUserId());
                subName.add(dataJson);
            }
        }

        //抄送人信息
        List<Map<String, Object>> ccsubName = new ArrayList<>();
        if (userDeptList != null && userDeptList.size() > 0) {
            for (int j = 0; j < userDeptList.size(); j++) {
                SyncDown_SFA_SyncDown_GetUser_Dept data = userDeptList.get(j);
                Map<String, Object> dataJson = new HashMap<>();
                dataJson.put("applyguid", orderKey);
                dataJson.put("ccuserid", data.getUserid());
                ccsubName.add(dataJson);
            }
        }

        main.put("Detail", subGift);//礼品信息
        main.put("Photo", subPic);//附件
        main.put("Approval", subName);//审批人
        main.put("Tocc", ccsubName);//抄送人

        mainList.add(main);

        BaseUploadDataModel info = new BaseUploadDataModel();
        // The method name selects the server-side handler, and its params are the one-element
        // mainList.
        info.setMethodName("Upload_bas_applyfrom_supply");
        info.setParams(mainList);

        model.getUploadData().add(info);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        // doInBackground runs first, off the main thread, and can set the result false; processing
        // then reads that outcome on the main thread.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(final DataResult dr) {
                if (dr.isResult()) {
                    DialogUtil.showToast("提交成功");
                    // Only the first approver receives the push, and the sender name comes from
                    // TrSetData.USER_NAME_CH. finish closes the page only on success.
                    if (mSearchList != null && mSearchList.size() > 0) {
                        SendApprovalMsg(mSearchList.get(0).getUserId(), TrSetData.USER_NAME_CH);
                    }
                    finish();
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {
                // When both flags pass, each photo file is uploaded in turn. A failed upload marks
                // the whole result false and copies its message, but later photos are still
                // attempted, so the last failure's message is shown. If isResult2 is false, the
                // result is marked false and its existing message is kept.
                if (dr.isResult()) {
                    // 模型结果处理
                    if (dr.isResult2()) {
                        //上传图片
                        if (mImgList != null && mImgList.size() > 0) {

                            for (int j = 0; j < mImgList.size(); j++) {
                                PhotoInfo info = mImgList.get(j);
                                DataResult d = DMSUpDown.uploadDataImg(new File(info.PhotoAbsolutePath), manageActivity);
                                if (!d.isResult()) {
                                    dr.setResult(false);
                                    dr.setInfo(d.getInfo());
                                }
                            }
                        }
                    } else {
                        dr.setResult(false);
                    }
                }
            }
        }).execute("");
    }

    //有数据默认给一行
    private void addLay0(final GiftModel gift) {
        // Builds one gift row tagged with its GiftModel. Every keystroke in the amount field
        // writes the parsed amount into that model and refreshes the totals, so tvAllSum tracks
        // typing live.
        View view = View.inflate(manageActivity, R.layout.wp_item, null);
        view.setTag(gift);
        final EditText tvName = (EditText) view.findViewById(R.id.tvName);
        final EditText tvNum = (EditText) view.findViewById(R.id.tvNum);

        tvNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                gift.Amount = StrUtil.nullToInt(s.toString());
                freshNum();
            }
        });
        tvNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        View ivDelete = view.findViewById(R.id.ivDelete);
        // The delete button's tag holds its row view and the row's tag holds the model, so the
        // handler can find both without relying on indices that shift after deletions.
        ivDelete.setTag(view);
        // Hidden so the default first row cannot be removed; rows added later through addLay keep
        // their delete button.
        ivDelete.setVisibility(View.GONE);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout v = (LinearLayout) view.getTag();
                GiftModel d = (GiftModel) v.getTag();
                llAdd.removeView(v);
                giftDatas.remove(d);
                freshNum();
            }
        });
        llAdd.addView(view);
    }

    /**
     * Same row as addLay0, except the delete button stays visible, so the row can remove its view
     * and its model and refresh the totals.
     */
    private void addLay(final GiftModel gift) {
        View view = View.inflate(manageActivity, R.layout.wp_item, null);
        view.setTag(gift);
        final EditText tvName = (EditText) view.findViewById(R.id.tvName);
        final EditText tvNum = (EditText) view.findViewById(R.id.tvNum);
        tvNum.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tvNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                gift.Amount = StrUtil.nullToInt(s.toString());
                freshNum();
            }
        });
        View ivDelete = view.findViewById(R.id.ivDelete);
        ivDelete.setTag(view);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout v = (LinearLayout) view.getTag();
                GiftModel d = (GiftModel) v.getTag();
                llAdd.removeView(v);
                giftDatas.remove(d);
                freshNum();
            }
        });
        llAdd.addView(view);
    }

    /**
     * 判断EditText是否可以垂直滚动
     *
     * @param editText
     * @return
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

        // Equal content and view heights mean there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // With 500px of content in a 300px view the difference is 200: at scrollY 0 the check 0 <
        // 199 is true, and at the bottom scrollY > 0 is true. With 200px of content the difference
        // is -100, both tests fail at scrollY 0, and the box reports it cannot scroll.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Wraps every photo's absolute path in an FKImgData and opens the gallery page at the tapped
     * position.
     */
    private void viewPluImg(int position) {//查看图片
        List<FKImgData> listimg = new ArrayList<>();
        if (mImgList != null && mImgList.size() > 0) {
            for (int i = 0; i < mImgList.size(); i++) {
                FKImgData d = new FKImgData();
                d.setAbsUrl(mImgList.get(i).PhotoAbsolutePath);
                listimg.add(d);
            }
        }
        PictureGalleryMain fmain = new PictureGalleryMain();
        Bundle b = new Bundle();
        // Passed as a Serializable extra; ArrayList implements Serializable, so the cast holds.
        b.putSerializable("imageList", (Serializable) listimg);
        b.putInt("currPosition", position);
        openPage(fmain, b);
    }

    /**
     * 初始化图片
     */
    private void addPic() {
        adapter = new PicGridAdapter();
        gvPic.setAdapter(adapter);
        gvPic.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last visible cell is the add cell unless the photo list is full, in which
                // case it is a photo and opens the viewer. For example, with 1 photo the grid has
                // 2 cells, and tapping position 1 opens the chooser with a max of 2.
                if (position == parent.getChildCount() - 1) {
                    if (mImgList.size() == MAX_PIC_NUM) {//已选满
                        viewPluImg(position);
                    } else {
                        int max = MAX_PIC_NUM - mImgList.size();
                        manageActivity.chooseMultiImage(root, max);//选择图片
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });
    }

    /**
     * Asks for confirmation before removing a picture. OK closes the dialog and removes the entry
     * at position from imageItem and the one at position minus one from mImgList, then refreshes
     * simpleAdapter.
     */
    protected void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
        View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        TextView txt = (TextView) view.findViewById(R.id.tvContent);
        txt.setText(R.string.ts_remove_pic);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                imageItem.remove(position);
                mImgList.remove(position - 1);//0位置放加号图片
                simpleAdapter.notifyDataSetChanged();
            }
        });
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Defers to the base class with no extra work.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新加单数据
     */
    private void freshAddLay() {
        // Resets the form to a single blank, undeletable gift row by clearing both the models and
        // the row views.
        giftDatas.clear();
        llAdd.removeAllViews();
        GiftModel giftModel = new GiftModel();
        giftDatas.add(giftModel);
        addLay0(giftModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Makes sure the user photo folder exists before any branch below writes into it; mkdir
        // creates only the last folder level.
        String photoPath = TrSetData.getCameraUserPathName();
        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Request codes: 1 is the selected object, 101 a camera photo, 102 picked images,
        // ApprovalLeave.REQUEST_CODE2 an approver and 111 a copied user. Every branch requires
        // RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            custoID = data.getStringExtra("id");
            custoName = data.getStringExtra("name");
            tvObj.setText(StrUtil.nullToStr(custoName));
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            CameraUtil.deleteCacheImg(data, manageActivity);
            // Loads the camera photo downscaled with a 640 bound, then saves it as a JPEG at
            // quality 90 under a random UUID file name in the photo folder.
            Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);//压缩图片

            if (bmp != null) {
                final String fileName = UUID.randomUUID().toString() + ".jpg";
                FileOutputStream b = null;
                try {
                    File pictFile = new File(photoPath, fileName);
                    b = new FileOutputStream(pictFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    // The JPEG is encoded into memory first and then written to the file in one
                    // call; any I/O error is logged and the photo is not added.
                    b.write(baos.toByteArray());
                    b.close();
                    bmp.recycle();
                    pathImage = pictFile.getAbsolutePath();

                    PhotoInfo info = new PhotoInfo();
                    info.PhotoName = fileName;
                    info.PhotoAbsolutePath = pathImage;
                    mImgList.add(info);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            // Refreshes the grid even when no bitmap was decoded.
            adapter.notifyDataSetChanged();// 刷新
            if (bmp != null) {
                bmp.recycle();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {

            // Each picked path that exists and decodes is saved again as a JPEG at quality 80
            // under a UUID name. Missing or undecodable files are skipped silently, and write
            // errors are logged.
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String path = chooseImgList.get(i);
                    File file1 = new File(path);
                    if (file1.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        Bitmap bmp = BitmapFactory.decodeFile(path, options);
                        if (bmp != null) {
                            final String fileName = UUID.randomUUID().toString() + ".jpg";
                            FileOutputStream b = null;
                            try {
                                File pictFile = new File(photoPath, fileName);
                                b = new FileOutputStream(pictFile);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                b.write(baos.toByteArray());
                                b.close();
                                bmp.recycle();
                                String filepath = pictFile.getAbsolutePath();

                                PhotoInfo info = new PhotoInfo();
                                info.PhotoName = fileName;
                                info.PhotoAbsolutePath = filepath;
                                mImgList.add(info);
                            } catch (Exception e) {
                                Log.e("save little bmp", "" + e);
                            }

                        }
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();

        } else if (resultCode == Activity.RESULT_OK && requestCode == ApprovalLeave.REQUEST_CODE2) {
            //审批人
            final LinearLayout llApprovalMan = (LinearLayout) root.findViewById(R.id.llApprovalMan);

            ViewHolder v = new ViewHolder();
            View view = LayoutInflater.from(manageActivity).inflate(R.layout.selapprovalman, null);
            v.ivIcon = (ImageView) view.findViewById(R.id.image);//添加
            v.tvName = (TextView) view.findViewById(R.id.title);

            // The chosen approver arrives as a department user under "copyuser". It is copied into
            // a manager model so that mSearchList holds one type for display and upload.
            SyncDown_SFA_SyncDown_GetUser_Dept user = (SyncDown_SFA_SyncDown_GetUser_Dept) data.getSerializableExtra("copyuser");

            SyncDown_SFA_SyncDown_GetUserManager mSearch = new SyncDown_SFA_SyncDown_GetUserManager();
            mSearch.setImageUrl(user.getUserPhoto());
            mSearch.setName(user.getName());
            mSearch.setUserId(user.getUserid());
            mSearchList.add(mSearch);

            DMSImg.create().loadImageRound(manageActivity, v.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), mSearch.getImageUrl());
            v.tvName.setText(mSearch.getName());
            // The add button is hidden rather than removed. Tapping the new avatar removes its
            // row, shows the add button again and empties mSearchList.
            Imaadd.setVisibility(View.GONE);
            llApprovalMan.addView(view);

            v.ivIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewGroup vg = (ViewGroup) view.getParent();
                    ViewGroup vgroup = (ViewGroup) vg.getParent();
                    vgroup.removeView(vg);
                    Imaadd.setVisibility(View.VISIBLE);
                    mSearchList.clear();
                }
            });

        } else if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            // The first copied user is added directly. Later ones are checked by user id against
            // csManMap, and a duplicate only shows a toast.
            SyncDown_SFA_SyncDown_GetUser_Dept user = (SyncDown_SFA_SyncDown_GetUser_Dept) data.getSerializableExtra("copyuser");
            if (userDeptList.size() == 0) {
                userDeptList.add(user);
                csManMap.put(user.getUserid(), user);
            } else if (userDeptList != null && userDeptList.size() > 0) {
                if (!csManMap.containsKey(user.getUserid())) {
                    csManMap.put(user.getUserid(), user);
                    userDeptList.add(user);
                } else {
                    DialogUtil.showToast("不能添加重复的抄送人");
                }
            }
            // Re-setting the adapter and notifying redraws the copied-user grid with the updated
            // list.
            csGridView.setAdapter(cpAdapter);
            cpAdapter.notifyDataSetChanged();
        }
        // The base class sees the result after this page has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param receverusserid 接收人 sendusername 发送人的姓名
     */
    private void SendApprovalMsg(String receverusserid, String sendusername) {
        // Builds a title naming the sender; the fixed 1 is passed through to SendPushMsg
        // unchanged.
        String title = "请审批" + sendusername + "的礼品申请";
        String content = "礼品申请";
        SendPushMsg sendPushMsg = new SendPushMsg(manageActivity, 1, receverusserid, title, content);
        sendPushMsg.execute();
    }

    /**
     * Holds the avatar and name views of one approver row while it is filled in.
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }

    /**
     * Caps an EditText at maxLen characters. On each change it shows the length in tvWordsNum, and
     * when the limit is passed it keeps the first maxLen characters and puts the cursor back,
     * clamped to the new end.
     */
    private class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            Editable editable = editText.getText();
            int len = editable.length();
            // Reads the length from the EditText itself, so the count matches what is shown after
            // a truncation too.
            tvWordsNum.setText("" + len);
            if (len > maxLen) {
                Toast.makeText(manageActivity, R.string.ts_maxlength1, Toast.LENGTH_SHORT).show();
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                // For example, pasting into 198 characters to make 205, with the cursor at 205,
                // leaves 200 characters with the cursor at 200. The setText call fires this method
                // again with length 200, which stops there.
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();

                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 拍照后保存数据
     */
    public class PhotoInfo {
        public String PhotoGUID;
        /**
         * Bare file name sent as photourl; the file lives under PhotoAbsolutePath.
         */
        public String PhotoName;
        public String PhotoAbsolutePath;
    }

    /**
     * Shows saved photos first, in mImgList order, followed by an add cell while there is still
     * room.
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 0 photos give 1 cell (add only) and 2 photos give 3 cells. 3 photos would give 4,
            // which exceeds MAX_PIC_NUM, so 3 is returned and the add cell disappears.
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mImgList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position; convertView is not reused.
            View v = View.inflate(manageActivity, R.layout.gv_pic_item, null);
            ImageView img = (ImageView) v.findViewById(R.id.img);
            ImageView delete = (ImageView) v.findViewById(R.id.delete);

            // Positions below the photo count load that photo's file through Glide and show its
            // delete button, while the position equal to the count is the add cell.
            if (position < mImgList.size()) {
                String file_path = mImgList.get(position).PhotoAbsolutePath;
                Glide.with(manageActivity).load(file_path).into(img);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.add0);
            }
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the photo from the list by the position captured when this cell was
                    // built, then redraws so the positions match again.
                    mImgList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return v;
        }
    }
}
