/*
 * Presents a leave-request form as a fragment and submits it, together with up to three photos, to
 * the upload API. onCreateView inflates or reuses the layout, wires the time pickers, leave-type
 * picker, reason box, voice input, photo grid and the approver and CC grids, then calls
 * INIApprovalman, which loads approvers, a commit count, leave types and a flow setting in one
 * download request. Photos, approvers and CC users come back through onActivityResult and are kept
 * in fragment fields. On submit, GetCommitListData validates the form and fills AttendanceData;
 * UploadListData must run after it because it reads those fields. UploadListData then sends the
 * record and one photo row per image, and uploads the image files after the server accepts the
 * record.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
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
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_AttendanceRecord;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDictionaryByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUserManager;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.TimeDialog;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ApprovalLeave extends BaseFragment {
    /**
     * Single form record reused for every submit: GetCommitListData overwrites its fields and
     * UploadListData, uploadPhoto and the success callback read them back.
     */
    private MAttendance AttendanceData = new MAttendance();
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvType;
    private EditText tvLeaveReason;
    private ImageView Imaadd;
    /**
     * Dictionary code of the chosen leave type, taken from typeIdList at the same index as the
     * shown name; it stays null until a type is picked, and GetCommitListData refuses to submit
     * while it is null or empty.
     */
    private String typeStr;
    /**
     * Start with one shared dialog; both time fields may swap in a new instance built from the
     * other field's time before showing it.
     */
    private TimeDialog timeDialog;
    /**
     * Commit-record rows from the server; only the first row's rcount is read, to fill the
     * txtrcount label.
     */
    private List<SyncDown_SFA_SyncDown_AttendanceRecord> lAttendanceCount;
    private TextView tvCount;
    private TextView tvLeaveDays;
    /**
     * Absolute path of the most recent camera photo; the same path is also stored in that photo's
     * PhotoInfo.
     */
    private String pathImage;
    private List<SyncDown_SFA_SyncDown_GetDictionaryByUser> listType;
    /**
     * Display names for the type picker, kept index-aligned with typeIdList because both are
     * filled in the same loop.
     */
    private List<String> typeList;
    private List<String> typeIdList;
    private View root;
    private GridView gvPic;
    /**
     * Photos attached to the request, in grid order; the grid shows these cells first and then at
     * most one add cell.
     */
    private List<PhotoInfo> mImgList;
    /**
     * Upper limit on attached photos, used by the grid cell count and by the number of images
     * requested from the picker.
     */
    private int MAX_PIC_NUM = 3;
    private PicGridAdapter adapter;
    private List<SyncDown_SFA_SyncDown_GetUserManager> mSearchList;
    private ArrayList<HashMap<String, Object>> imageItem;
    private SimpleAdapter simpleAdapter;
    private final int IMAGE_OPEN = 1;//打开图片标记
    private Bitmap bmp;
    private ArrayList<String> chooseImgList;
    /**
     * When true, back() closes the page with RESULT_OK instead of the default back handling.
     */
    private boolean isSave = false;  //是否保存申请单据。
    /**
     * Result of FlowBuiness.checkUseFlow after the first download; when true the llFlowAll section
     * is hidden and no manual approver is required on submit.
     */
    private boolean flowUseFlag; //是否按审批流走
    private MyGridView gvSp;
    private MyGridView gridView;
    private MyGridView gridView1;

    public ApprovalLeave() {
        setPageName("ApprovalList");
    }

    /**
     * Describes one attached photo; PhotoName is always PhotoGUID plus ".jpg", and
     * PhotoAbsolutePath points to the re-encoded JPEG in the user's camera directory.
     */
    public class PhotoInfo {
        public String PhotoName;
        public String PhotoGUID;
        public String PhotoAbsolutePath;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation; a view can have only one parent, so
        // the reused root is detached from its old container before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.applyleave, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank parts of the form are
        // consumed by this view instead of passing to whatever lies beneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setBtnBack(root);//设置返回按钮事件

        // csManMap mirrors userDeptList keyed by user id, so duplicate CC users can be found
        // without scanning the list.
        csManMap = new HashMap<String, SyncDown_SFA_SyncDown_GetUser_Dept>();

        TextView txtbtn = root.findViewById(R.id.txtTop2);
        txtbtn.setText(R.string.action_tj);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, txtbtn, null);

        TextView tvShenpi = root.findViewById(R.id.txtTop);
        tvShenpi.setText(R.string.qingjia);

        tvType = root.findViewById(R.id.tvType);
        tvCount = root.findViewById(R.id.tvCount);

        ImageView ivR1 = root.findViewById(R.id.ivReminder);
        ivR1.setImageResource(R.drawable.gantanhao);

        //输入请假理由
        tvLeaveReason = root.findViewById(R.id.tvLeaveReason);
        // Caps the reason at 200 characters and keeps the tvCount counter up to date.
        tvLeaveReason.addTextChangedListener(new MaxLengthWatcher(200, tvLeaveReason));
        // While the reason box has hidden lines to scroll, the parent is told not to intercept
        // touches so the box scrolls instead of the page; the hold is released on ACTION_UP, and
        // returning false leaves normal EditText handling in place.
        tvLeaveReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 判断是否为EditText的滚动TextView
                // 如果是则请求父控件不拦截此触摸事件
                if ((v.getId() == R.id.tvLeaveReason)) {
                    if (canVerticalScroll(tvLeaveReason)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        //语音输入控件
        ImageView ivYuyin = root.findViewById(R.id.ly);
        ivYuyin.setImageResource(R.drawable.yuying);
        VoiceListener vvoiceview = new VoiceListener(manageActivity);
        vvoiceview.init(ivYuyin, new VoiceInface() {

            @Override
            public void getValue(String value) {
                // Recognised speech is appended to the existing text; if the combined text ends
                // with the ideographic full stop, that single last character is dropped before it
                // is shown.
                String s = tvLeaveReason.getText().toString() + value;
                if (s != null && s.length() > 0 && "\u3002".equals(s.substring(s.length() - 1, s.length()))) {
                    tvLeaveReason.setText(s.substring(0, s.length() - 1));
                } else {
                    tvLeaveReason.setText(s);
                }
            }
        });

        ImageView ivShu = root.findViewById(R.id.ivShu1);
        ivShu.setImageResource(R.drawable.shu);

        ImageView ivShu2 = root.findViewById(R.id.ivShu2);
        ivShu2.setImageResource(R.drawable.shu);
        //请假天数/时长
        tvLeaveDays = root.findViewById(R.id.tvLeaveDays);

         /** 抄送人 */
        gridView1 = root.findViewById(R.id.Gridview1);//找到GridView
        // CC users shown in gridView1; tapping a cell removes that user from both csManMap and the
        // list, so the duplicate check stays in step with what is shown.
        userDeptList = new ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>();
        cpAdapter = new PersonInfoAdapter(manageActivity, this, userDeptList);
        gridView1.setAdapter(cpAdapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The map entry is removed first, while the list still holds the user at this
                // position.
                csManMap.remove(userDeptList.get(position).getUserid());
                userDeptList.remove(position);
                cpAdapter.notifyDataSetChanged();
            }
        });
        timeDialog = new TimeDialog(manageActivity);
        gvSp = this.root.findViewById(R.id.gvSp);
        // spUserList is created where it is declared, so it already exists here, before any
        // approver has been loaded.
        spAdapter = new PersonInfoAdapter(manageActivity, this, spUserList);
        gvSp.setAdapter(spAdapter);
        gvSp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size are ignored, so only a tap on an existing
                // approver removes it.
                if (position < spUserList.size()) {
                    spUserList.remove(position);
                    spAdapter.notifyDataSetChanged();
                }
            }
        });
        spAdapter.setCallback(new PersonInfoAdapter.Callback() {
            @Override
            public void addCallback() {//添加审批人
                // Sends the current approvers to UserListMainAct with checkLoignUser set to 1; the
                // chosen list returns under REQUEST_CODE2 and replaces spUserList entirely.
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) spUserList);
                Intent ins = new Intent(getActivity(), UserListMainAct.class);
                bundle.putInt("checkLoignUser", 1);
                ins.putExtras(bundle);
                startActivityForResult(ins, REQUEST_CODE2);
            }
        });
        // Runs after both person adapters exist, because its callback adds the default approver
        // and refreshes spAdapter.
        INIApprovalman();

        //请假开始时间
        tvStartTime = root.findViewById(R.id.tvStartTime);
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择开始时间的时候校验是否填写结束时间，若填写了结束时间，则给选择年返回前面的dialog弹出。
                if (tvEndTime.getText() != null && tvEndTime.getText().length() > 0) {//结束时间有值
                    // When an end time is set, a new dialog is built from the parsed end time with
                    // mode 1; otherwise the current timeDialog instance is reused as is.
                    timeDialog = new TimeDialog(manageActivity, StrToDate(tvEndTime.getText().toString()), 1);
                }
                // The change callback returns true for every value, so no extra check is applied
                // to the chosen time.
                timeDialog.setOnTextChange(new TimeDialog.OnTextChange() {
                    @Override
                    public boolean TextChange(String cs, Calendar cal, TextView tv) {
                        return true;
                    }
                });
                timeDialog.showDialog(2, (TextView) v);
            }
        });
        // 请假结束时间
        tvEndTime = root.findViewById(R.id.tvEndTime);
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end time can only be picked after a start time exists; the dialog is then
                // rebuilt from the parsed start time with mode 2.
                if (tvStartTime.getText().toString().length() == 0) {
                    DialogUtil.showToast("请选择开始时间");
                } else {
                    timeDialog = new TimeDialog(manageActivity, StrToDate(tvStartTime.getText().toString()), 2);
                    timeDialog.setOnTextChange(new TimeDialog.OnTextChange() {
                        @Override
                        public boolean TextChange(String cs, Calendar cal, TextView tv) {
                            return true;
                        }
                    });
                    timeDialog.showDialog(2, (TextView) v);
                }
            }
        });

        //提醒
        View llReminder = root.findViewById(R.id.llReminder);
        llReminder.setVisibility(View.GONE);

        //查看记录按钮
        TextView tvSeachRecord = root.findViewById(R.id.tvSeachRecord);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakanjilu, tvSeachRecord, root.findViewById(R.id.llSeachRecord));
        tvSeachRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Approval_leaveList page = new Approval_leaveList();
                Bundle bundle = new Bundle();
                // Passes the flow setting loaded by INIApprovalman to the record list; it is still
                // false if that download has not finished or failed.
                bundle.putBoolean("flowUseFlag", flowUseFlag);
                openPage(page, bundle);
            }
        });
        gvPic = root.findViewById(R.id.gvPic);
        mImgList = new ArrayList<PhotoInfo>();
        // Needs gvPic and mImgList to be set first, because the adapter and the click handler read
        // them.
        addPic();

        txtbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps; each passing validation creates a new AttGUID, so a
                // second quick submit would send a separate record.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The upload only starts when every field passes validation, since it sends the
                // values GetCommitListData has just stored.
                if (GetCommitListData()) {
                    UploadListData();
                }
            }
        });

        //选择请假类型
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker does not open until leave types have been loaded.
                if (typeList == null || typeList.size() <= 0) {
                    return;
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(manageActivity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // options1 indexes both typeList and typeIdList, which were filled in
                        // parallel, so the name shown and the code sent always come from the same
                        // entry.
                        tvType.setText(typeList.get(options1));
                        typeStr = typeIdList.get(options1);
                    }
                }).build();
                pvOptions.setPicker(typeList);
                pvOptions.show();
            }
        });
        return root;
    }

    /***
     * 选择请假类型
     */
    private void chooseType() {
        // Requests only the leave-type dictionary (TypeCode LeaveCode) and rebuilds typeList and
        // typeIdList. The lists are replaced only when the reply has at least one entry, so an
        // empty reply keeps any types already loaded.
        listType = new ArrayList<SyncDown_SFA_SyncDown_GetDictionaryByUser>();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel[] tables = new TableModel[1];
        TableModel tableF = new TableModel("SyncDown_SFA_SyncDown_GetDictionaryByUser")
                .addParams("TypeCode", "LeaveCode");

        tables[0] = tableF;

        BaseReqModel bmodel = DMSGlobalService.createLoginBaseReqModel(tables);

        String body = new GsonBuilder().create().toJson(bmodel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // The reply is converted into the typed model inside the same
                            // DataResult, and the result flag is read again afterwards, so a
                            // failure reported there shows its info instead of the data being
                            // read.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    listType = datas.getData().getSyncDown_SFA_SyncDown_GetDictionaryByUser();
                                    if (listType != null && listType.size() > 0) {
                                        typeList = new ArrayList<String>();
                                        typeIdList = new ArrayList<String>();
                                        for (int i = 0; i < listType.size(); i++) {
                                            typeList.add(listType.get(i).getName());
                                            typeIdList.add(StrUtil.nullToStr(listType.get(i).getDictcode()));
                                        }

                                    }
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

    /**
     * 查看图片操作， 创建图片轮播的数据，跟其余图片轮播加载是分在一起的通用
     *
     * @param currPosition
     */
    private void viewPluImg(int currPosition) {
        // Builds the gallery list from every attached photo by absolute path; grid positions match
        // mImgList indexes because the photo cells come before the add cell.
        List<FKImgData> imageList = new ArrayList<FKImgData>();

        if (mImgList != null && mImgList.size() > 0) {
            for (int i = 0; i < mImgList.size(); i++) {
                FKImgData f = new FKImgData();
                f.setAbsUrl(mImgList.get(i).PhotoAbsolutePath);
                imageList.add(f);
            }
        }

        PictureGalleryMain nextFrag = new PictureGalleryMain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imageList);
        bundle.putInt("currPosition", currPosition);
        openPage(nextFrag, bundle);
    }

    /**
     * 添加图片相关方法
     */
    private void addPic() {

        // Wires the photo grid; the visible cell count comes from PicGridAdapter.getCount.
        adapter = new PicGridAdapter();

        gvPic.setAdapter(adapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last visible cell is the add cell unless the grid is full. With 3 photos
                // there is no add cell, so that cell is a photo and opens the viewer; with 1 photo
                // it asks the picker for 3 - 1 = 2 more images.
                if (position == parent.getChildCount() - 1) {
                    if (mImgList.size() == MAX_PIC_NUM) {
                        viewPluImg(position);
                    } else {//添加图片
                        int count = MAX_PIC_NUM - mImgList.size();
                        manageActivity.chooseMultiImage(root, count);
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });
    }

    /**
     * 删除图片时弹出框
     *
     * @param position
     */
    private void ShowPic(final int position) {
        // Preview-and-remove dialog in which imageItem holds one extra leading entry, so mImgList
        // is indexed at position - 1. For example, position 1 removes imageItem entry 1 and
        // mImgList entry 0. The downsampled preview bitmap is recycled when either button closes
        // the dialog.
        simpleAdapter.notifyDataSetChanged();
        final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
        final View picDialog = View.inflate(manageActivity, R.layout.dialog_show_pic, null);
        builder.setView(picDialog);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ImageView ivPic = picDialog.findViewById(R.id.ivPic);
        final Bitmap btp = getSmallBitmap(mImgList.get(position - 1).PhotoAbsolutePath);
        ivPic.setImageBitmap(btp);

        TextView tvRemove = picDialog.findViewById(R.id.tvRemove);
        TextView tvCancel = picDialog.findViewById(R.id.tvCancel);

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                imageItem.remove(position);
                mImgList.remove(position - 1);
                simpleAdapter.notifyDataSetChanged();
                btp.recycle();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                btp.recycle();
            }
        });

    }

    /**
     * Chooses a decode sample size from the image bounds in options. A 3000 by 1000 (height by
     * width) image asked for 800 by 480 gives height ratio round(3.75)=4 and width ratio
     * round(2.08)=2, and the smaller value, 2, is used so neither side is shrunk far below its
     * target. Images within both limits get 1. A very narrow image can give 0, which BitmapFactory
     * treats the same as 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, //缩放的比例
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;  //原图的高
        final int width = options.outWidth;    //原图的对的宽
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight); //实际高／需要的高
            final int widthRatio = Math.round((float) width / (float) reqWidth);    //实际宽／需要的宽

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;  //对应的宽或高
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first pass, with inJustDecodeBounds set, only fills outWidth and
     * outHeight; the second decodes the pixels at the sample size computed for a 480 by 800
     * target.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  // 获取原图的宽高而不是将他加入到 内存中去
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    //弹出框 
    protected void dialog(final int position) {

        // Confirmation dialog for removing a photo, with the same position - 1 mapping between
        // imageItem and mImgList as ShowPic, but without a preview bitmap.
        AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
        final View picDialog = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
        builder.setView(picDialog);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tvContent = picDialog.findViewById(R.id.tvContent);
        tvContent.setText(R.string.ts_remove_pic);

        TextView btn_yes = picDialog.findViewById(R.id.btn_ok);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                imageItem.remove(position);
                mImgList.remove(position - 1);
                simpleAdapter.notifyDataSetChanged();
            }
        });

        TextView btn_no = picDialog.findViewById(R.id.btn_cancel);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }

    /**
     * Approvers for this request; INIApprovalman adds the first manager as a checked default, the
     * picker result replaces the whole list, and GetCommitListData reads it through getSelValues.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> spUserList = new ArrayList<>();
    /**
     * 抄送人
     */
    private PersonInfoAdapter cpAdapter; //抄送人员的Adapter
    /**
     * 审批人
     */
    private PersonInfoAdapter spAdapter; //审批人员的Adapter

    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userDeptList; //人员列表信息
    private HashMap<String, SyncDown_SFA_SyncDown_GetUser_Dept> csManMap; //抄送人员列表信息
    /**
     * Request codes that let onActivityResult tell a single returned CC user (111) apart from a
     * returned approver list (112).
     */
    public static final int REQUEST_CODE = 111;//抄送人请求值
    public static int REQUEST_CODE2 = 112;//审批人请求值

    /**
     * 初始化数据并查询审批人＋请假类别
     */
    private void INIApprovalman() {
        // Sends one download request with four tables: managers, commit records, leave types for
        // LeaveCode, and the flow for apply type "5". On success it shows llContent, adds the
        // first manager as the default approver, shows rcount plus one, fills the type lists, and
        // derives flowUseFlag, which decides whether llFlowAll is shown.
        mSearchList = new ArrayList<SyncDown_SFA_SyncDown_GetUserManager>();
        lAttendanceCount = new ArrayList<SyncDown_SFA_SyncDown_AttendanceRecord>();
        listType = new ArrayList<SyncDown_SFA_SyncDown_GetDictionaryByUser>();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel[] tables = new TableModel[4];
        TableModel tableF = new TableModel("SyncDown_SFA_SyncDown_GetUserManager");
        TableModel tableCount = new TableModel("SyncDown_SFA_SyncDown_AttendanceCommitRecord");
        TableModel tableType = new TableModel("SyncDown_SFA_SyncDown_GetDictionaryByUser").addParams("TypeCode", "LeaveCode");
        TableModel tFlow = new TableModel("Down_SyncDown_GetFlow_ByApplyType").addParams("Applytype", "5"); //按流程走获取审批人的不用

        tables[0] = tableF;
        tables[1] = tableCount;
        tables[2] = tableType;
        tables[3] = tFlow;

        BaseReqModel bmodel = DMSGlobalService.createLoginBaseReqModel(tables);

        String body = new GsonBuilder().create().toJson(bmodel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    ((LinearLayout) root.findViewById(R.id.llContent)).setVisibility(View.VISIBLE);
                                    // 有数据且审批人列表有审批人则，设置默认选择第一个人
                                    mSearchList = datas.getData().getSyncDown_SFA_SyncDown_GetUserManager();
                                    // Only the first manager is copied into a user entry marked as
                                    // checked; any other managers are not added.
                                    if (mSearchList.size() != 0) {
                                        SyncDown_SFA_SyncDown_GetUserManager sp = mSearchList.get(0);
                                        SyncDown_SFA_SyncDown_GetUser_Dept man = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                        man.userid = sp.userid;
                                        man.Name = sp.Name;
                                        man.UserPhoto = sp.UserPhoto;
                                        man.isChecked = true;
                                        spUserList.add(man);
                                        spAdapter.notifyDataSetChanged();
                                    }

                                    lAttendanceCount = datas.getData().getSyncDown_SFA_SyncDown_AttendanceCommitRecord();
                                    if (lAttendanceCount != null && lAttendanceCount.size() > 0) {
                                        TextView tvCount = root.findViewById(R.id.txtrcount);
                                        // For example, an rcount of 4 is shown as "5".
                                        tvCount.setText((lAttendanceCount.get(0).rcount + 1) + "");//显示值加一
                                    }
                                    listType = datas.getData().getSyncDown_SFA_SyncDown_GetDictionaryByUser();
                                    if (listType != null && listType.size() > 0) {
                                        typeList = new ArrayList<String>();
                                        typeIdList = new ArrayList<String>();
                                        for (int i = 0; i < listType.size(); i++) {
                                            typeList.add(listType.get(i).getName());
                                            typeIdList.add(StrUtil.nullToStr(listType.get(i).getDictcode()));
                                        }
                                    }

                                    List<FlowByApplyType> flowList = datas.getData().Down_SyncDown_GetFlow_ByApplyType;
                                    // The first flow entry, or null when the server sends none,
                                    // decides flowUseFlag; when the flow is in use, llFlowAll is
                                    // hidden and the manual approver becomes optional.
                                    FlowByApplyType flowTypeData = null;
                                    if (flowList != null && flowList.size() > 0) {
                                        flowTypeData = flowList.get(0);
                                    }
                                    flowUseFlag = FlowBuiness.checkUseFlow(flowTypeData);
                                    if (flowUseFlag) {
                                        root.findViewById(R.id.llFlowAll).setVisibility(View.GONE);
                                    } else {
                                        root.findViewById(R.id.llFlowAll).setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Makes sure the camera directory exists before either photo branch writes a file into it;
        // mkdir creates only the last level of that path.
        String path = TrSetData.getCameraUserPathName();
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        //选择图片成功后跳转
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String imgPath = chooseImgList.get(i);
                    File file = new File(imgPath);
                    if (!file.exists()) { //文件不存在不进行操作直接跳出
                        continue;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    Bitmap bmp = null;
                    bmp = UtilPhoto.getChoosePhoto(imgPath); //缩小获取图片
                    if (bmp != null) {
                        Bitmap mBitmap = bmp;

                        String guid = UUID.randomUUID().toString();
                        String fileName = guid + ".jpg";
                        String imagePath = "";
                        try {
                            File picFile = new File(path, fileName);
                            FileOutputStream fos = new FileOutputStream(picFile);
                            ByteArrayOutputStream baops = new ByteArrayOutputStream();
                            // The JPEG is built in memory and then written to the file; any
                            // exception while saving is only logged, and that photo is not added
                            // to the list.
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baops);// baops作为临时字节数组流而已
                            fos.write(baops.toByteArray());
                            fos.close();
                            mBitmap.recycle();  //图片上传压缩成功之后记得回收掉Bitmap，释放内存
                            imagePath = picFile.getAbsolutePath();
                            PhotoInfo pinfo = new PhotoInfo();
                            pinfo.PhotoGUID = guid;
                            pinfo.PhotoName = fileName;
                            pinfo.PhotoAbsolutePath = imagePath;
                            mImgList.add(pinfo);
                        } catch (Exception e) {

                            Log.e("save little bmp", "" + e);
                        }
                    }
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // Camera result: the camera cache is cleared, the captured image is loaded scaled with
            // 640 passed as the size, saved as a JPEG at quality 90 under a new GUID name, and
            // added both to pathImage and to mImgList.
            CameraUtil.deleteCacheImg(data, manageActivity);
            Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(),
                    640);
            if (bmp != null) {
                String guid = UUID.randomUUID().toString();
                String fileName = guid + ".jpg";
                try {
                    File picFile = new File(path, fileName);
                    FileOutputStream fos = new FileOutputStream(picFile);
                    ByteArrayOutputStream baops = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, baops);  // baops作为临时字节数组流而已
                    fos.write(baops.toByteArray());
                    fos.close();
                    bmp.recycle();  //图片上传压缩成功之后记得回收掉Bitmap，释放内存
                    pathImage = picFile.getAbsolutePath();

                    PhotoInfo pinfo = new PhotoInfo();
                    pinfo.PhotoGUID = guid;
                    pinfo.PhotoName = fileName;
                    pinfo.PhotoAbsolutePath = pathImage;
                    mImgList.add(pinfo);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);

                }
            }
            adapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            SyncDown_SFA_SyncDown_GetUser_Dept userDe = (SyncDown_SFA_SyncDown_GetUser_Dept) data.getSerializableExtra("copyuser");  //获抄送人信息得
            //重复数据校验不存储
            if (userDeptList.size() == 0) {
                userDeptList.add(userDe);//向人员列表添加单据信息
                csManMap.put(userDe.getUserid(), userDe);
            } else {
                if (userDeptList != null && userDeptList.size() > 0) {
                    boolean userFlag = csManMap.containsKey(userDe.getUserid());
                    if (userFlag == false) {//判断是否已存在抄送人
                        csManMap.put(userDe.getUserid(), userDe);
                        userDeptList.add(userDe);
                    } else {
                        DialogUtil.showToast("不能添加重复的抄送人");
                    }

                }
            }
            // Sets the adapter again and then notifies it, so the grid redraws with the updated CC
            // list.
            gridView1.setAdapter(cpAdapter);
            cpAdapter.notifyDataSetChanged();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE2) {
            List<SyncDown_SFA_SyncDown_GetUser_Dept> cList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            // The returned approver list replaces the old one completely instead of being merged
            // with it.
            spUserList.clear();
            spUserList.addAll(cList);
            spAdapter.notifyDataSetChanged();
        }
        // The base class also receives every result after this fragment has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks the fields in this order: type, start, end, duration, duration under 10000, reason,
     * then approver (only when no flow is used). The first failure shows a toast and returns
     * false, leaving earlier fields already written into AttendanceData. On success it sets status
     * "1", a fresh AttGUID and the comma-joined CC ids.
     */
    private boolean GetCommitListData() {

        AttendanceData.Leavetype = typeStr;
        if (AttendanceData.Leavetype == null || AttendanceData.Leavetype.isEmpty())
        {
            Toast.makeText(manageActivity, "请选择请假类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        AttendanceData.StartDate = tvStartTime.getText().toString();
        if (AttendanceData.StartDate == null || AttendanceData.StartDate.isEmpty())
        {
            Toast.makeText(manageActivity, "请选择请假开始时间", Toast.LENGTH_SHORT).show();
            tvStartTime.requestFocus();
            return false;
        }
        AttendanceData.EndDate = tvEndTime.getText().toString();
        if (AttendanceData.EndDate == null || AttendanceData.EndDate.isEmpty())
        {
            Toast.makeText(manageActivity, "请选择请假结束时间", Toast.LENGTH_SHORT).show();
            tvEndTime.requestFocus();
            return false;
        }
        AttendanceData.LeaveDays = tvLeaveDays.getText().toString();
        if (AttendanceData.LeaveDays == null || AttendanceData.LeaveDays.isEmpty())
        {
            Toast.makeText(manageActivity, "请输入请假时长", Toast.LENGTH_SHORT).show();
            tvLeaveDays.requestFocus();
            return false;
        }
        // Text that does not parse as a float skips this limit check and is stored as typed; a
        // value of 10000 or more is rejected.
        try {
            float days = Float.parseFloat(AttendanceData.LeaveDays);
            if (days >= 10000) {
                Toast.makeText(manageActivity, "请假时长不能超过10000天", Toast.LENGTH_SHORT).show();
                tvLeaveDays.requestFocus();
                return false;
            }
        } catch (Exception e) {
        }

        AttendanceData.LeaveReason = tvLeaveReason.getText().toString();
        if (AttendanceData.LeaveReason == null || AttendanceData.LeaveReason.isEmpty())
        {
            Toast.makeText(manageActivity, "请输入请假理由", Toast.LENGTH_SHORT).show();
            tvLeaveReason.requestFocus();
            return false;
        }

        AttendanceData.status = "1";

        // The approver id is taken from spUserList through getSelValues; an empty id blocks the
        // submit only when flowUseFlag is false.
        BaseValue bv = SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(spUserList);
        AttendanceData.AuditUserID = bv.id;
        if (flowUseFlag == false && TextUtils.isEmpty(AttendanceData.AuditUserID)) {
            Toast.makeText(manageActivity, "请选择审批人", Toast.LENGTH_SHORT).show();
            return false;
        }
        //抄送人
        String strCC = "";
        // Joins the CC user ids with commas and no spaces; for example, ids a and b become "a,b",
        // and an empty CC list gives an empty string.
        for (int i = 0; i < this.userDeptList.size(); i++) {
            SyncDown_SFA_SyncDown_GetUser_Dept userCC = new SyncDown_SFA_SyncDown_GetUser_Dept();
            userCC = userDeptList.get(i);
            if (strCC.trim().length() > 0) {
                strCC = strCC + "," + userCC.getUserid();
            } else {
                strCC = strCC + userCC.getUserid();
            }
        }

        AttendanceData.AttGUID = UUID.randomUUID().toString();
        AttendanceData.CCUserid = strCC;

        return true;
    }

    private void UploadListData() {
        // Builds one upload body: first an Upload_SFA_SyncUpload_AttendanceCommit entry with the
        // record, then one Upload_Bas_Attendance_Photo entry per photo, whose PhotoURL starts as
        // the file name. A background pre-step prepares the image upload and rewrites those URLs.
        // After the request, the callback's background step uploads each photo file, and the UI
        // step closes the page on success.
        BaseUploadReqModel bodyUpModel = new BaseUploadReqModel();
        BaseUploadDataModel<HashMap<String, Object>> listUpMode = new BaseUploadDataModel<HashMap<String, Object>>();

        listUpMode.setMethodName("Upload_SFA_SyncUpload_AttendanceCommit");
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> upData = new HashMap<String, Object>();

        upData.put("AttGUID", AttendanceData.AttGUID);
        upData.put("StartDate", AttendanceData.StartDate);
        upData.put("EndDate", AttendanceData.EndDate);
        upData.put("LeaveDays", AttendanceData.LeaveDays);
        upData.put("LeaveReason", AttendanceData.LeaveReason);
        upData.put("Leavetype", AttendanceData.Leavetype);
        upData.put("status", AttendanceData.status);
        upData.put("AuditUserID", AttendanceData.AuditUserID);
        upData.put("CCUserid", AttendanceData.CCUserid);

        list.add(upData);
        listUpMode.setParams(list);

        bodyUpModel.getUploadData().add(listUpMode);

        // The photo list is created for every upload and can be empty; photo entries are added to
        // the body only when at least one photo exists.
        int picNum = 0;
        List<BaseUploadDataModel<HashMap<String, Object>>> photosUpMode;
        {
            photosUpMode = new ArrayList<BaseUploadDataModel<HashMap<String, Object>>>();
            picNum = mImgList.size();
            for (int i = 0; i < picNum; i++) {
                BaseUploadDataModel<HashMap<String, Object>> mm = new BaseUploadDataModel<HashMap<String, Object>>();
                //照片不上传图片数据。

                mm = uploadPhoto(mImgList.get(i).PhotoAbsolutePath, mImgList.get(i).PhotoName, mImgList.get(i).PhotoGUID);

                photosUpMode.add(mm);
            }
            if (photosUpMode.size() > 0) {
                bodyUpModel.getUploadData().addAll(photosUpMode);
            }
        }
        String body = new GsonBuilder().create().toJson(bodyUpModel);
        Log.i("ok", "body:" + body);
        final String url = DMSGlobalService.getAPIPageUpload(manageActivity);

        final DMSAsynTask asynTask = DMSAsynTask.create(getActivity());
        final ImageUpload imageUpload = new ImageUpload();
        asynTask
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult dataResult) {
                        DataResult result = new DataResult();
                        // Photo handling runs only when photos exist; with none, an empty
                        // DataResult is returned unchanged.
                        if (photosUpMode != null && photosUpMode.size() > 0) {
                            //有图片进行处理
                            result = imageUpload.initUpload(getActivity());
                            if (result.isResult()) {
                                Iterator<BaseUploadDataModel<HashMap<String, Object>>> it = photosUpMode.iterator();
                                while (it.hasNext()) {
                                    BaseUploadDataModel<HashMap<String, Object>> model = it.next();
                                    String serverPath = TrSetData.getCameraUserPathName();
                                    // Each photo row's PhotoURL, which is the file name at this
                                    // point, is replaced by the value getFielUrl returns for the
                                    // camera directory path and that name.
                                    for (HashMap<String, Object> item : model.getParams()) {
                                        String url = StrUtil.nullToStr(item.get("PhotoURL"));
                                        item.put("PhotoURL", imageUpload.getFielUrl(serverPath, url));
                                    }
                                }
                                // bodyUpModel holds the same maps that were just changed, so
                                // serialising it again puts the rewritten URLs into the body the
                                // task sends.
                                String body = new GsonBuilder().create().toJson(bodyUpModel);
                                asynTask.setParameterBody(body);
                                Log.i("ok", "body2：" + body);
                            }
                        }

                        return result;
                    }
                })
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // isResult2 signals that the record was accepted; the push message and
                        // closing the page happen only in that case, while any other outcome just
                        // shows the result info.
                        if (result.isResult2()) { //上传成功
                            DialogUtil.showToast("提交成功");
                            // 推送消息
                            if(AttendanceData.AuditUserID!=null&&AttendanceData.AuditUserID.length()>0){
                                SendApprovalMsg(AttendanceData.AuditUserID,TrSetData.USER_NAME_CH);
                            }

                            //提交成功后关闭当前页面
                            finish();
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // Photo files are uploaded only after the server accepts the record;
                            // any failed file sets the result to false and carries that file's
                            // error info.
                            if (dataResult.isResult2()) {
                                //有图片进行处理
                                for (int i = 0; i < mImgList.size(); i++) {
                                    String path = mImgList.get(i).PhotoAbsolutePath;
                                    DataResult rs = imageUpload.uploadDataImg(new File(path), manageActivity);
                                    if (rs.isResult() == false) {
                                        dataResult.setResult(false);
                                        dataResult.setInfo(rs.getInfo());
                                    }

                                }
                            } else {
                                dataResult.setResult(false);
                            }
                        }

                    }
                })
                .execute("");
    }

    /**
     * 推送审批消息 请假
     * @param userId
     * @param userName
     */
    private void SendApprovalMsg(String userId,String userName)
    {
        // Builds the approval prompt from the given user name and sends it to userId through
        // SendPushMsg.
        String msg="请审批"+userName+"的请假申请";

        SendPushMsg msgObj = new SendPushMsg(manageActivity, 1, userId, msg, "请假申请");
        msgObj.execute();
    }
    /**
     * 转日期格式
     *
     * @param time
     * @return
     */
    public static Date StrToDate(String time) {
        // Parses text in "yyyy-MM-dd HH:mm" format; text that does not match, for example a value
        // without the time part, is logged and null is returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 保留两位小数
     *
     * @param number
     * @return
     */
    public static double formatDouble1(double number) {
        // Rounds to two decimal places through an integer of hundredths; for example, 2.456
        // becomes 245.6, rounds to 246, and returns 2.46.
        double result = Math.round(number * 100);
        return result / 100;
    }

    //照片上传数据
    private BaseUploadDataModel<HashMap<String, Object>> uploadPhoto(String url, String Picurl, String Guid) {
        // Builds a single-row photo entry linking the photo to the record through
        // AttendanceData.AttGUID, so it must be called after GetCommitListData has set that id;
        // PhotoURL holds the file name and GUID holds the photo's own id.
        final BaseUploadReqModel bodyUpModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> list;
        HashMap<String, Object> upData;

        list = new ArrayList<HashMap<String, Object>>();
        upData = new HashMap<String, Object>();
        upData.put("PhotoURL", Picurl); //图片名字
        upData.put("AttGUID", AttendanceData.AttGUID);
        upData.put("GUID", Guid);

        list.add(upData);
        BaseUploadDataModel<HashMap<String, Object>> uadd = new BaseUploadDataModel<>();
        uadd.setMethodName("Upload_Bas_Attendance_Photo");
        uadd.setParams(list);
        return uadd;
    }


    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Grid adapter for the photos. getCount returns one cell more than the photo count, capped at
     * MAX_PIC_NUM: 0 photos give 1 cell, 2 give 3, and 3 give 3, which means no add cell. Each
     * cell is inflated fresh. Photo cells load their file with Glide and show a delete button; the
     * trailing cell shows the add image.
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int num = 1;
            if (mImgList != null && mImgList.size() != 0) {
                num = mImgList.size() + 1;
            }
            // With 3 photos, size + 1 = 4 exceeds the limit, so the count drops to the photo count
            // and the add cell disappears.
            num = num > MAX_PIC_NUM ? mImgList.size() : num;
            return num;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            convertView = View.inflate(manageActivity,
                    R.layout.gv_pic_item, null);

            ImageView img = convertView.findViewById(R.id.img);
            ImageView delete = convertView.findViewById(R.id.delete);

            if (position < mImgList.size()) {
                String url = mImgList.get(position).PhotoAbsolutePath;
                Glide.with(manageActivity)
                        .load(url)
                        .into(img);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.add0);
            }
            //删除单个图片
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Deletes the photo at this cell's index and redraws the grid, which brings
                    // the add cell back once there are fewer than MAX_PIC_NUM photos.
                    mImgList.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    private class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }

    private class MApprovalMan {
        private String Name;
        private String UserPhoto;
        private int userid;

        public MApprovalMan(int userId, String UserName, String UserImgUrl) {
            this.userid = userId;
            this.Name = UserName;
            this.UserPhoto = UserImgUrl;
        }

        public String getName() {
            return Name;
        }

        public String getImageUrl() {
            return UserPhoto;
        }

        public int getUserId() {
            return userid;
        }

    }

    /**
     * Fields map one to one onto the keys UploadListData puts into the attendance upload row.
     */
    private class MAttendance {
        public String AttGUID;
        public String StartDate;
        public String EndDate;
        public String LeaveDays;
        public String LeaveReason;
        public String Leavetype;
        public String status;
        public String AuditUserID;
        public String CCUserid;
    }

    /**
     * Watcher that updates the counter label to "length/200" on every change and trims the text to
     * maxLen when it is exceeded. Calling setText runs the watcher again with a length equal to
     * maxLen, which updates the counter without trimming a second time.
     */
    private class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            int len = arg0.length();
            tvCount.setText(len + "/200");
            if (len > maxLen) {
                Toast toast = Toast.makeText(manageActivity, R.string.ts_maxlength1,
                        Toast.LENGTH_SHORT);
                toast.show();

                // The cursor position is read before trimming and clamped to the new length
                // afterwards. For example, 205 characters with the cursor at the end become 200
                // characters with the cursor at 200.
                int selEndIndex = Selection.getSelectionEnd(arg0);
                String str = arg0.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                arg0 = editText.getText();

                //新字符串的长度
                int newLen = arg0.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editText.getText().length();
                }
                //设置新光标所在的位置
                Selection.setSelection(arg0, selEndIndex);

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    }

    @Override
    public void back() {
        // When isSave is set, the page closes with RESULT_OK and no data; otherwise the base back
        // behaviour runs.
        if (this.isSave) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null); //创建了新单据
        } else {
            super.back();
        }
    }

    //获取出勤次数
    private void GetAttendanceCount() {
        // Requests only the commit-record table and shows the first row's rcount plus one in
        // txtrcount, the same way INIApprovalman does; lAttendanceCount is reset before the reply
        // is read.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel[] tables = new TableModel[1];
        TableModel tableCount = new TableModel("SyncDown_SFA_SyncDown_AttendanceCommitRecord");

        tables[0] = tableCount;

        BaseReqModel bmodel = DMSGlobalService.createLoginBaseReqModel(tables);

        String body = new GsonBuilder().create().toJson(bmodel);
        Log.i("ok", "body:" + body.toString());

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        lAttendanceCount = new ArrayList<SyncDown_SFA_SyncDown_AttendanceRecord>();
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();

                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    lAttendanceCount = datas.getData().getSyncDown_SFA_SyncDown_AttendanceCommitRecord();
                                    if (lAttendanceCount.size() > 0) {
                                        TextView tvCount = root.findViewById(R.id.txtrcount);
                                        tvCount.setText((lAttendanceCount.get(0).rcount + 1) + "");
                                    }
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                })
                .execute("");
    }

}
