/*
 * Builds, edits and submits an expense application: a header (department, customer, remark,
 * applicant), one or more expense lines, photo attachments, and copy-to and approver users.
 * onCreate wires the views, then initCommData downloads departments, users, expense item names and
 * the approval flow, and only after that succeeds calls initData. initData fills the screen,
 * either blank or from a passed Apply_Other_ApplyModel when copying or editing. Pickers are
 * separate screens whose results come back through onActivityResult by request code. commitData
 * checks the form, builds one upload request, swaps attachment names for server file URLs, uploads
 * new photos, and on success opens the result screen and finishes.
 */
package com.miterex.dms.ui.activity.spgl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.model.ApplyDetails;
import com.miterex.dms.model.Apply_Other_ApplyModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.FlowByApplyType;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetDeptByUser;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ssjk.PayAdd;
import com.miterex.dms.model.ssjk.PayName;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.CustSelectMainAct;
import com.miterex.dms.ui.activity.common.OrderResultMain1Act;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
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
 * The screen state lives in fields shared by the listeners, the adapters and the network
 * callbacks. payList, csUserList, spUserList and mImgList are what commitData turns into the
 * upload body, so every edit must reach these lists rather than only the views.
 */
public class FysqMainAct extends BaseActivity2 {

    public View root;
    private ImageView ivVoice,ivAddCs,ivAddSp;
    private TextView tvCust,tvCommit,tvDept,total_money,tvFlowApplyUser;
    private EditText etRemark;

    /**
     * csAdapter, spAdapter and picAdapter are only created in initData, which runs after the first
     * download succeeds, so the grids have no adapters until then.
     */
    private CsAdapter csAdapter;
    private SpAdapter spAdapter;
    private boolean editFlag;

    private LinearLayout ll_add_sq;

    /**
     * Blank until a customer is chosen or copied in, and sent as custobjectid.
     */
    private String custId = "";
    /**
     * Running total of all expense line amounts, kept by setTotal and sent as rpamount.
     */
    private double price = 0;

    private MyGridView gvSp,gvPic,gvCs;
    private PicGridAdapter picAdapter;
    /**
     * Caps the photo grid's cell count in PicGridAdapter.getCount, which hides the trailing add
     * cell once the cap is reached.
     */
    private int MAX_PIC_NUM = 99;

    /**
     * Expense lines shown by initAddLine; each row's watchers write amount and remark straight
     * into its PayAdd by index.
     */
    private List<PayAdd> payList;
    /**
     * Expense item names from the Down_AccountItem download; they feed the name picker and filter
     * copied lines.
     */
    private List<PayName> payNameList = new ArrayList<>();
    /**
     * valueList is the name picker's option list, built once by choosePayName. deptList holds the
     * departments with one entry marked checked, read through BaseValue.getSingle.
     */
    private List<BaseValue> valueList,deptList =new ArrayList<>();
    private HashMap<String, CustomerData> customerList;
    /**
     * Copy-to and approver users; the adapters read these fields on every call, so replacing a
     * list in onActivityResult and then notifying the adapter is enough to redraw it.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> csUserList,spUserList;
    /**
     * Full user list from the download, used only to match the users of a copied application.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    /**
     * Locally added photos carry a PhotoGUID, while entries copied from an existing application
     * leave it null.
     */
    private List<PhotoInfo> mImgList; //相片列表
    /**
     * Row index of the expense line whose name picker is open, so the 1003 result knows which
     * PayAdd to update.
     */
    private int indexType = 0;

    private boolean copyNewFlag;
    private Apply_Other_ApplyModel applyOtherApplyModel;

    private LinearLayout llFlowAll;
    private LinearLayout llChooseFlowApplyUser;

    /**
     * A fresh uuid set in initData; in edit mode commitData replaces it with the edited
     * application's applyguid, so the server gets the same key again.
     */
    private String applyguid = "";

    /**
     * Applicant id; initCommData defaults it to the logged-in user, copy data or the 1050 picker
     * can override it, and commitData requires it only when flowUseFlag is set.
     */
    private String flowApplyUserId;
    /**
     * Set by FlowBuiness.checkUseFlow from the downloaded flow. When true the applicant chooser is
     * shown and approvers are not required.
     */
    private boolean flowUseFlag;
    private FlowByApplyType flowByApplyType;
    /**
     * The last applicant selection, passed back to the picker so it can open with that choice.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = View.inflate(this, R.layout.fysq_main, null);

        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        // Present only when copying or editing; initDataByCopyNew reads it once the lookup data
        // has arrived.
        applyOtherApplyModel = (Apply_Other_ApplyModel) getIntent().getSerializableExtra("applyOtherApplyModel");
        //txtTop
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_fysq);

        copyNewFlag = getIntent().getBooleanExtra("copyNewFlag", false);
        editFlag = getIntent().getBooleanExtra("editFlag", false);
        mImgList = new ArrayList<PhotoInfo>();

        csUserList = new ArrayList<>();
        spUserList = new ArrayList<>();
        payList = new ArrayList<>();
        valueList = new ArrayList<>();
        // Starts with one empty line, so the form always opens with a single expense row to fill.
        payList.add(new PayAdd());

        initView(savedInstanceState);

        listener();

        // Draws that single empty row now; initDataByCopyNew may redraw it later with copied
        // lines.
        initAddLine();
        root.findViewById(R.id.add_pay_fs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payList.add(new PayAdd());
                initAddLine();
            }
        });

        // The network load runs last because its callback calls initData, which needs every view
        // found and every list created above.
        initCommData();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        gvPic = (MyGridView) root.findViewById(R.id.gvPic);
        gvCs = (MyGridView) root.findViewById(R.id.gvCs);
        gvSp = (MyGridView) root.findViewById(R.id.gvSp);
        ivAddCs = (ImageView) root.findViewById(R.id.ivAddCs);
        ivAddSp = (ImageView) root.findViewById(R.id.ivAddSp);

        ivVoice =(ImageView) root.findViewById(R.id.ivVoice);
        tvCust =(TextView) root.findViewById(R.id.tvCust);
        tvDept =(TextView) root.findViewById(R.id.tvDept);
        ll_add_sq =(LinearLayout) root.findViewById(R.id.ll_add_sq);
        tvCommit =(TextView)root.findViewById(R.id.tvCommit);
        etRemark =(EditText)root.findViewById(R.id.etRemark);
        total_money =(TextView)root.findViewById(R.id.total_money);

        llFlowAll = (LinearLayout)root.findViewById(R.id.llFlowAll);
        llChooseFlowApplyUser = (LinearLayout) root.findViewById(R.id.llChooseFlowApplyUser);
        tvFlowApplyUser = (TextView)root.findViewById(R.id.tvFlowApplyUser);

        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.title_fysq_history);

        // Copy and edit modes hide the history entry.
        if(copyNewFlag || editFlag){
            txtTop2.setVisibility(View.GONE);
        }
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lishifeiyongshenqing, txtTop2, null);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, HisApplyFyAct.class);
                startActivity(intent);
            }
        });

        root.findViewById(R.id.choose_cust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The map is created lazily and sent to the customer picker as the current
                // selection.
                if (customerList == null) {
                    customerList = new HashMap<String, CustomerData>();
                }

                Intent intent = new Intent(FysqMainAct.this, CustSelectMainAct.class);
                intent.putExtra("isSingle", true);//是否单选
                intent.putExtra("customerList", customerList);
                startActivityForResult(intent,115);


            }
        });

        // Department choice is a single-select list built from deptList; the result comes back
        // under request 116.
        root.findViewById(R.id.llChooseDept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择部门");
                bundle.putSerializable("valueList", (Serializable) deptList);
                bundle.putBoolean("isSingle", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 116);
            }
        });

    }

    @Override
    public void initData() {

        // Copy data is applied before the adapters are set, so the grids first draw with the
        // copied users and photos already in their lists.
        initDataByCopyNew();
        // Generated after the copy step, so a copied application always gets a new key; only edit
        // mode swaps the original back in at submit.
        applyguid = UtilMenTen.getUuid();

        picAdapter = new PicGridAdapter();
        gvPic.setAdapter(picAdapter);

        csAdapter = new CsAdapter();
        gvCs.setAdapter(csAdapter);

        spAdapter = new SpAdapter();
        gvSp.setAdapter(spAdapter);

        // Shows whichever department is marked checked, which is the user's default department
        // unless copy data changed the mark.
        BaseValue baseValue = BaseValue.getSingle(deptList);
        tvDept.setText(StrUtil.nullToStr(baseValue.name));


        // With an active approval flow, llFlowAll is hidden and the single applicant chooser is
        // shown instead.
        if (flowUseFlag){
            llFlowAll.setVisibility(View.GONE);
            llChooseFlowApplyUser.setVisibility(View.VISIBLE);
        }

    }

    public void initDataByCopyNew() {
        // Runs only when the activity was started with an application to copy or edit.
        if (applyOtherApplyModel == null) {
            return;
        }

        if (applyOtherApplyModel != null) {
            if (applyOtherApplyModel.Table != null
                    && applyOtherApplyModel.Table.size() > 0) {
                // The first row of Table is the application header.
                ApplyDetails savetoapplybegin = applyOtherApplyModel.Table.get(0);

                // Marks the copied department as the checked entry; this works only because
                // initCommData has already filled deptList.
                BaseValue.setSignValue(deptList, StrUtil.nullToStr(savetoapplybegin.DeptID));
                BaseValue baseValue = BaseValue.getSingle(deptList);
                tvDept.setText(StrUtil.nullToStr(baseValue.name));
                // The stored applicant overrides the logged-in user set by initCommData.
                if (!TextUtils.isEmpty(savetoapplybegin.applyuserid)) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                    user.userid = savetoapplybegin.applyuserid;
                    user.Name = savetoapplybegin.applyuserName;
                    user.isChecked = true;
                    tvFlowApplyUser.setText(user.getName());
                    flowApplyUserId = user.getUserid();
                }

                custId = StrUtil.nullToStr(savetoapplybegin.custobjectid);
                tvCust.setText(StrUtil.nullToStr(savetoapplybegin.getCustomername()));
                etRemark.setText(StrUtil.nullToStr(savetoapplybegin.getRemark()));
            }

            if (applyOtherApplyModel.Table1 != null
                    && applyOtherApplyModel.Table1.size() > 0) {
                // Copied lines replace the default empty row. A line is kept only if its wsitemid
                // is among the downloaded item names, so lines with unknown items are dropped. For
                // example, with names A and B configured, copied lines A, C and B leave two rows.
                payList.clear();
                for (PayAdd detail : applyOtherApplyModel.Table1) {
                    boolean isHave = false;
                    for (PayName pay : payNameList) {
                        if (StrUtil.nullToStr(pay.getWsitemid()).equals(detail.wsitemid)) {
                            isHave = true;
                            break;
                        }
                    }
                    if (isHave) {
                        payList.add(detail);
                    }
                }
            }

            if (applyOtherApplyModel.Table2 != null
                    && applyOtherApplyModel.Table2.size() > 0) {
                // Copied attachments store their server URL both as path and as name, and have no
                // PhotoGUID. They are shown from that URL and sent back unchanged instead of being
                // uploaded again.
                for (ApplyDetails p : applyOtherApplyModel.Table2) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.PhotoAbsolutePath = p.getAttUrl();
                    photoInfo.PhotoName = p.getAttUrl();
                    mImgList.add(photoInfo);
                }
            }

            // Copy-to and approver users are rebuilt only when they match someone in the
            // downloaded userList; ids not found there are skipped.
            if (applyOtherApplyModel.Table3 != null
                    && applyOtherApplyModel.Table3.size() > 0
                    && userList != null) {
                for (ApplyDetails p : applyOtherApplyModel.Table3) {
                    SyncDown_SFA_SyncDown_GetUser_Dept user = null;
                    // If several entries share the id, the last match is the one used.
                    for (SyncDown_SFA_SyncDown_GetUser_Dept up : userList) {
                        if (StrUtil.nullToStr(up.userid).equals(p.getApproveuserId())) {
                            user = BeanUtil.copyPropertys(up, SyncDown_SFA_SyncDown_GetUser_Dept.class);
                        }
                    }
                    if (user == null) {
                        continue;
                    }
                    user.isChecked = true;

                    // flowflag 1 means copy-to user; flowflag 2 means approver, kept only when
                    // that user is marked as able to approve.
                    if (p.getFlowflag() == 1) {
                        csUserList.add(user);
                    } else if (p.getFlowflag() == 2) {
                        if (user.isApprovers == 1) {//可审批人
                            spUserList.add(user);
                        }
                    }
                }
            }
        }
        // Redraws the expense rows so they show the copied lines.
        initAddLine();
    }


    private void listener() {
        //图片
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equal to the photo count is the trailing add cell from PicGridAdapter;
                // it opens the multi-image chooser, whose result returns as request 102.
                if(position >= mImgList.size()){
                    // 浏览选择图片
                    chooseMultiImage(root, 9);
                }else{
                    viewPluImg(mImgList, position);
                }
            }
        });


        // The current copy-to users are passed so the picker starts from them; the new list comes
        // back as request 1019 and replaces csUserList.
        ivAddCs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) csUserList);
                Intent intent = new Intent(FysqMainAct.this, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1019);
            }
        });

        // Same as the copy-to picker, but restricted to approvers, and the result comes back as
        // request 1020.
        ivAddSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSelApprover", true);
                bundle.putSerializable("users", (Serializable) spUserList);
                Intent intent = new Intent(FysqMainAct.this, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1020);
            }
        });

        // Dictated text is appended to the remark, and one trailing "。" is dropped. For example,
        // "Taxi" plus "to airport。" becomes "Taxito airport".
        VoiceListener voice = new VoiceListener(this);
        voice.init(ivVoice, new VoiceInface() {
            @Override
            public void getValue(String content) {

                //设置到控件
                String old = etRemark.getText().toString() + content;
                if (old != null && old.length() > 0 &&"。".equals(old.substring(old.length() - 1, old.length()))) {
                    old = old.substring(0,old.length() - 1);
                    etRemark.setText(old);
                }else{
                    etRemark.setText(old);
                }
            }
        });

        // Single-select applicant chooser; the result is handled under request 1050.
        tvFlowApplyUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,UserListMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingle",true);
                bundle.putInt("status",1);
                bundle.putSerializable("users", (Serializable) selectList);
                intent.putExtras(bundle);
                startActivityForResult(intent,1050);
            }
        });

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, tvCommit, null);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
    }

    private void initAddLine() {
        // Every row is rebuilt from payList on each call, so row numbers and the indexes captured
        // by the listeners always match list positions after an add or a delete.
        ll_add_sq.removeAllViews();
        if (payList.size() > 0) {
            for (int i = 0; i < payList.size(); i++) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater inflate = LayoutInflater.from(this);
                View view = inflate.inflate(R.layout.pay_add_item, null);
                view.setLayoutParams(param);
                TextView pay_item_num = (TextView) view.findViewById(R.id.pay_item_num);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                pay_item_num.setText(" " + (i + 1) + " ");
                tvName.setText(payList.get(i).getItemname());
                EditText etRemark = (EditText) view.findViewById(R.id.etRemark);
                EditText edMoney = (EditText) view.findViewById(R.id.edMoney);
                // The listeners capture this row's index, so they write into payList.get(finalI)
                // and not into whatever the view shows later.
                final int finalI = i;
                edMoney.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field counts as 0. A lone "-" or "+" keeps the previous amount
                        // so a sign can be typed first. Anything else is parsed by
                        // StrUtil.nullToDouble. The total is recomputed after every change.
                        if (edMoney.getText().toString().equals("")) {
                            payList.get(finalI).setAmount(0);
                        } else if (edMoney.getText().toString().equals("-") || edMoney.getText().toString().equals("+")) {

                        } else {
                            payList.get(finalI).setAmount(StrUtil.nullToDouble(edMoney.getText().toString()));
                        }
                        setTotal();
                    }
                });

                etRemark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The line remark is stored on every keystroke, so a redraw by initAddLine
                        // restores it.
                        payList.get(finalI).setLineremark(etRemark.getText().toString());
                    }
                });

                // Text is set after the watchers are attached, so restoring a row writes the same
                // values back into payList and refreshes the total through setTotal.
                etRemark.setText(payList.get(i).getLineremark());
                // A zero amount leaves the field blank rather than showing 0.0.
                if (payList.get(i).getAmount() != 0) {
                    edMoney.setText("" + payList.get(i).getAmount());
                }

                //增加点语音输入功能
                ImageView addVoice = (ImageView)view.findViewById(R.id.addVoice);
                // Same voice behaviour as the header remark, but it appends to this row's remark
                // field.
                VoiceListener voice1 = new VoiceListener(this);
                voice1.init(addVoice, new VoiceInface() {
                    @Override
                    public void getValue(String content) {

                        //设置到控件
                        String old = etRemark.getText().toString() + content;
                        if (old != null && old.length() > 0 &&"。".equals(old.substring(old.length() - 1, old.length()))) {
                            old = old.substring(0,old.length() - 1);
                            etRemark.setText(old);
                        }else{
                            etRemark.setText(old);
                        }

                    }
                });

                // Picking a name records which row asked, then opens the shared name picker.
                final int index = i;
                view.findViewById(R.id.choose_cust).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        indexType = index;

                        choosePayName();
                    }
                });
                view.findViewById(R.id.item_add_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last remaining row cannot be deleted; otherwise the row is removed,
                        // the rows are redrawn so the numbering closes the gap, and the total is
                        // recomputed.
                        if (payList.size() == 1) {
                            Toast.makeText(FysqMainAct.this, "必须保留一次费用明细", Toast.LENGTH_SHORT).show();
                        } else {
                            payList.remove(index);
                            initAddLine();
                            setTotal();
                        }
                    }
                });

                ll_add_sq.addView(view);
            }
        }
    }

    /**
     * Sums all line amounts into price and shows it with the 元 suffix. For example, lines of 12.5
     * and 30 give 42.5. With no lines, the display and price keep their old values.
     */
    private void setTotal() {
        if (payList.size() > 0) {
            double totle = 0;
            for (int i = 0; i < payList.size(); i++) {
                totle += payList.get(i).getAmount();
            }
            total_money.setText(UtilMenTen.formatMoney(totle) + "元");
            price = totle;
        }
    }

    private void commitData() {
        // Each line needs a chosen item and a non-zero amount; the first failing line is reported
        // by its 1-based number and stops the submit.
        for (int i = 0; i < payList.size(); i++) {
            PayAdd pay = payList.get(i);
            if (TextUtils.isEmpty(pay.getWsitemid())){
                DialogUtil.showToast("费用明细("+(i+1)+"),请选择费用名称");
                return;
            }
            if (pay.amount == 0){
                DialogUtil.showToast("费用明细("+(i+1)+"),费用金额不能为0 ");
                return;
            }
        }
        String remark = etRemark.getText().toString();

        // With an active approval flow only an applicant is needed. Without it at least one
        // approver is required, and no approver may also be a copy-to user, compared by userid.
        if (flowUseFlag){//启用审批流，不需要签号人
            if (TextUtils.isEmpty(flowApplyUserId)){
                DialogUtil.showToast("请添加一个申请人");
                return;
            }
        }else{//老流程,需要有签号人
            if (spUserList == null || spUserList.size() == 0) {
                DialogUtil.showToast("请至少添加一个审批人");
                return;
            }

            if (csUserList != null && csUserList.size() > 0) {//查看审批人和抄送人是否有重复
                boolean isExit = false;
                for (int i = 0; i < spUserList.size(); i++) {
                    for (int k = 0; k < csUserList.size(); k++) {
                        if (spUserList.get(i).userid.equals(csUserList.get(k).userid)) {
                            isExit = true;
                            break;
                        }
                    }
                }

                if (isExit) {
                    DialogUtil.showToast("抄送人和审批人不能重复！");
                    return;
                }
            }
        }

        // The request carries one upload entry, Upload_Apply_Other_RealPayment, whose params hold
        // a single map: header fields plus the costlist, attachment and usermsg lists.
        BaseUploadReqModel<BaseModel> parm = new BaseUploadReqModel<BaseModel>();
        List<BaseUploadDataModel> uploadData = parm.getUploadData();
        List<HashMap<String, Object>> pms = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Editing reuses the original application key, so the server gets the same applyguid for
        // the changed application.
        if (editFlag) {
            applyguid = applyOtherApplyModel.Table.get(0).applyguid;
        }

        map.put("applyguid", applyguid);//申请代码
        // custobjecttype is always sent as 2; DeptID comes from the checked department.
        map.put("custobjecttype", 2);
        map.put("DeptID", BaseValue.getSingle(deptList).id);//部门代码
        map.put("custobjectid", custId);//客户Id
        map.put("orderdate", UtilMenTen.getTime());//申请日期
        map.put("rpamount", price);//订单金额
        map.put("remark", remark);//备注
        map.put("applyuserid", flowApplyUserId);//申请人

        if(payList!=null&&payList.size()>0){
            List<HashMap<String,Object>> listArr=new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<payList.size();i++){
                HashMap<String,Object> listArrpmMap=new HashMap<String,Object>();
                listArrpmMap.put("applyguid",applyguid);
                // Line numbers are 1-based in payList order.
                listArrpmMap.put("lineid", (i+1));//行号
                listArrpmMap.put("wsitemid", payList.get(i).getWsitemid());
                listArrpmMap.put("amount", payList.get(i).getAmount());//金额
                listArrpmMap.put("lineremark", payList.get(i).getLineremark());//费用明细备注

                listArr.add(listArrpmMap);
            }

            map.put("costlist",listArr);
        }

        if(mImgList!=null&&mImgList.size()>0){
            List<HashMap<String,Object>> listArr=new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<mImgList.size();i++){
                HashMap<String,Object> listArrpmMap=new HashMap<String,Object>();
                listArrpmMap.put("applyguid",applyguid);
                // atturl starts as the photo's name; the pre-callback replaces it with a server
                // file URL before sending.
                listArrpmMap.put("attachmentlineid", (i+1));// 行号

                //要修改图片路径
                listArrpmMap.put("atturl", mImgList.get(i).PhotoName);
                listArr.add(listArrpmMap);
            }
            map.put("attachment",listArr);
        }

        // Copy-to users and approvers share one usermsg list. approvetype 2 marks copy-to and 1
        // marks approver, and rowid restarts at 1 for each group.
        List<HashMap<String,Object>> listArr2=new ArrayList<HashMap<String,Object>>();
        if (csUserList != null && csUserList.size() > 0) {
            for (int i = 0; i < csUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = csUserList.get(i);
                HashMap<String,Object> listArrpmMap=new HashMap<String,Object>();
                listArrpmMap.put("applyguid",applyguid);
                listArrpmMap.put("approvetype",2);//type 审批的话，是1
                listArrpmMap.put("approveuserid", user.userid);
                listArrpmMap.put("rowid", (i + 1));

                listArr2.add(listArrpmMap);
            }
        }

        if (spUserList != null && spUserList.size() > 0) {
            for (int i = 0; i < spUserList.size(); i++) {
                SyncDown_SFA_SyncDown_GetUser_Dept user = spUserList.get(i);
                HashMap<String, Object> listArrpmMap = new HashMap<String, Object>();
                listArrpmMap.put("applyguid", applyguid);
                listArrpmMap.put("approvetype", 1);//type 审批的话，是1
                listArrpmMap.put("approveuserid", user.userid);
                listArrpmMap.put("rowid", (i + 1));

                listArr2.add(listArrpmMap);
            }
        }
        map.put("usermsg",listArr2);
        pms.add(map);

        BaseUploadDataModel<HashMap<String, Object>> bum = new BaseUploadDataModel<>();
        bum.setMethodName("Upload_Apply_Other_RealPayment");
        bum.setParams(pms);
        uploadData.add(bum);

        // This first body uses the local photo names; it is replaced in the pre-callback when
        // attachments exist and the upload service initializes.
        String body = new GsonBuilder().create().toJson(parm);
        Log.i("NETWORKING", "body:" + body);

        String ADDRESS = DMSGlobalService.getAPIPageUploadDown(FysqMainAct.this);
        DMSAsynTask asynTask = DMSAsynTask.create(this);

        // One ImageUpload is shared by the pre-callback, which initializes it and builds URLs, and
        // the callback, which uploads files, so initUpload must run first.
        final ImageUpload imageUpload = new ImageUpload();
        asynTask.addLoginComm()
                .setParameter(ADDRESS)
                .setParameterBody(body)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult result) {

                        // With no attachments this fresh DataResult is returned unchanged;
                        // otherwise the result of initUpload is returned.
                        DataResult newResult = new DataResult();
                        List<HashMap<String, Object>> tabImg = (List<HashMap<String, Object>>) map.get("attachment");
                        if (tabImg != null && tabImg.size() > 0) {
                            newResult = imageUpload.initUpload(activity);
                            // Only after initUpload succeeds are the attachment names turned into
                            // file URLs under the camera user path and the body re-serialized; if
                            // it fails, the body keeps the plain names.
                            if (newResult.isResult()) {//如果初始化成功，将路径赋值

                                for (HashMap<String, Object> img : tabImg) {
                                    img.put("atturl", imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), StrUtil.nullToStr(img.get("atturl"))));
                                }
                                //将body结构时需要fileUrl等数据
                                String body2 = new GsonBuilder().create().toJson(parm);
                                // Replaces the body set before execute, so the server receives the
                                // attachment URLs.
                                asynTask.setParameterBody(body2);
                                Log.i("ok", "body2：" + body2);
                            }
                        }

                        return newResult;
                    }
                })
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                        // Uploads each locally added photo by its local path. Copied attachments
                        // carry no PhotoGUID and are already on the server. A failure marks the
                        // whole result failed with that message, but the remaining photos are
                        // still tried.
                        if (mImgList != null && mImgList.size() > 0) {
                            for (int i = 0; i < mImgList.size(); i++) {
                                String absUrl = mImgList.get(i).PhotoAbsolutePath;
                                if (mImgList.get(i).PhotoGUID != null && absUrl != null && absUrl.length() > 0) {
                                    File mImgFile = new File(absUrl);
                                    DataResult dr =  imageUpload.uploadDataImg(mImgFile, FysqMainAct.this);
                                    if (!dr.isResult()) {
                                        result.setResult(false);
                                        result.setInfo(dr.getInfo());
                                    }

                                }
                            }
                        }

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Success needs all three checks: the transport result, result.isResult2
                        // after parsing, and the server's own brm flag. The first failure shown is
                        // the one reported.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (brm.isResult()) {
                                    //成功
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("txtTop",1);//标题传送
                                    // The new application id is read from the first returned
                                    // Upload_Apply_Other_RealPayment row and passed to the result
                                    // screen. The form then reports RESULT_OK and closes.
                                    bundle.putString("orderId", brm.getData().getUpload_Apply_Other_RealPayment().get(0).getApplyid());
                                    Intent intent = new Intent(FysqMainAct.this, OrderResultMain1Act.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showErrorTip(brm.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * PhotoGUID is set only for photos added on this device, and that is what marks them for
     * upload. PhotoName is the local file name, or the server URL for copied photos.
     * PhotoAbsolutePath is the local file path or that same URL.
     */
    public static class PhotoInfo {

        public String PhotoGUID;
        public String PhotoName;
        public String PhotoAbsolutePath;
    }

    /**
     * Shows csUserList as avatar and name cells with a delete button per cell.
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

            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(FysqMainAct.this, R.layout.gv_user_item, null);

                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SyncDown_SFA_SyncDown_GetUser_Dept model = csUserList.get(i);

            DMSImg.create().loadImageRound(FysqMainAct.this, holder.ivIcon, R.drawable.icon_default_user,
                    DMSImg.getImgUrlPath(), model.getUserPhoto());

            holder.tvName.setText(StrUtil.nullToStr(model.Name));

            // The listener is rebound on every getView with the current position, so deleting
            // removes exactly the tapped user and then redraws the grid.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    csUserList.remove(i);
                    csAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView ivIcon, ivDelete;
            TextView tvName;
        }
    }

    /**
     * Same as CsAdapter but over spUserList, the approvers.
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

            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(FysqMainAct.this, R.layout.gv_user_item, null);

                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            SyncDown_SFA_SyncDown_GetUser_Dept model = spUserList.get(i);

            DMSImg.create().loadImageRound(FysqMainAct.this, holder.ivIcon, R.drawable.icon_default_user,
                    DMSImg.getImgUrlPath(), model.getUserPhoto());

            holder.tvName.setText(StrUtil.nullToStr(model.Name));

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spUserList.remove(i);
                    spAdapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView ivIcon, ivDelete;
            TextView tvName;
        }
    }

    @Override
    public void viewPluImg(List<PhotoInfo> photoInfos, final int position) {
        //直接取本地路径下的图片
        List<FKImgData> list = new ArrayList<FKImgData>();
        // The gallery gets PhotoAbsolutePath for every photo, a local file or a copied server URL,
        // and opens at the tapped position.
        if (photoInfos != null && photoInfos.size() > 0) {
            FKImgData imgData;
            for (int i = 0; i < photoInfos.size(); i++) {
                imgData = new FKImgData();
                imgData.setAbsUrl(photoInfos.get(i).PhotoAbsolutePath);
                list.add(imgData);
            }
        }
        Bundle bundle=new Bundle();
        bundle.putSerializable("imageList", (Serializable) list);
        bundle.putInt("currPosition",position);
        Intent intent=new Intent(FysqMainAct.this,PictureGalleryMainAct.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows one cell per photo followed by a grey add cell.
     */
    private class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count is photos plus one. For example, 0 photos gives 1 cell and 3 photos give 4. At
            // 99 photos, 100 exceeds MAX_PIC_NUM, so the count drops to 99 and the add cell
            // disappears.
            int count = 1;
            if (mImgList != null && mImgList.size() != 0) {
                count = mImgList.size() + 1;
            }
            if(count>MAX_PIC_NUM){
                count=mImgList.size();
            }
            return count;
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
        public View getView(final int i, View view,
                            ViewGroup viewGroup) {
            // Cells are inflated fresh each time, with no view reuse.
            View v = View.inflate(FysqMainAct.this, R.layout.gv_pic_item, null);

            final ImageView img = (ImageView) v.findViewById(R.id.img);
            ImageView delete = (ImageView) v.findViewById(R.id.delete);

            // Photo cells load their path or URL through Glide and show a delete button; the add
            // cell shows the grey placeholder with delete hidden.
            if (i < mImgList.size()) {
                String url = mImgList.get(i).PhotoAbsolutePath;
                Glide.with(FysqMainAct.this).load(url).into(img);
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mImgList.remove(i);
                    picAdapter.notifyDataSetChanged();
                }
            });

            return v;
        }
    }


    /**
     * The option list is built from payNameList on the first call only, and that first call also
     * enables search by name. Later calls reuse valueList without the search options. Both send
     * the result back under request 1003.
     */
    private void choosePayName() {
        // valueList stays empty only while no item names are configured, and then the picker is
        // not opened.
        if (valueList.size() <= 0) {
            if (payNameList.size() > 0) {
                for (int i = 0; i < payNameList.size(); i++) {
                    BaseValue bv = new BaseValue();
                    bv.name = payNameList.get(i).getItemname();
                    bv.id = payNameList.get(i).getWsitemid();
                    valueList.add(bv);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("valueList", (Serializable) valueList);
                bundle.putBoolean("isWhite", true);
                bundle.putBoolean("isSingle", true);//单选
                bundle.putString("valueTitle", "选择费用名称");//标题

                List<String> filterList = new ArrayList<>();
                filterList.add("name");
                bundle.putSerializable("filterKeyList", (Serializable) filterList);
                bundle.putString("keyHintStr", "搜索费用名称");
                bundle.putBoolean("filterFlag", true);

                Intent intent = new Intent(FysqMainAct.this, ValueChooseMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1003);
            } else {
                DialogUtil.showToast("此账号还没有配置费用名称");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("valueList", (Serializable) valueList);
            bundle.putBoolean("isWhite", true);
            bundle.putBoolean("isSingle", true);//单选
            bundle.putString("valueTitle", "费用名称");//标题
            Intent intent = new Intent(FysqMainAct.this, ValueChooseMainAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Every branch requires RESULT_OK except the final super call; each request code belongs to
     * one picker or the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1019 && resultCode == RESULT_OK) {
            // The returned list replaces the field, so the adapter's next read shows the picker's
            // full selection.
            csUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            csAdapter.notifyDataSetChanged();
        } else if (requestCode == 1020 && resultCode == RESULT_OK) {
            spUserList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            spAdapter.notifyDataSetChanged();
        } else if (requestCode == 115 && resultCode == RESULT_OK) {//选择客户
            // The customer is reset first. If the picker returns several customers, the last one
            // iterated wins; if it returns none, the id and name stay blank.
            custId = "";

            String customerName = "";
            customerList = (HashMap<String, CustomerData>) data.getSerializableExtra("customers");
            if (customerList != null) {
                for (CustomerData customerData : customerList.values()) {
                    customerName = customerData.Name;
                    custId = customerData.CustomerID;
                }
            }
            tvCust.setText(customerName);
        } else if (requestCode == 116 && resultCode == RESULT_OK) {//所属部门
            // The returned list, with its checked mark, replaces deptList and becomes what
            // commitData reads for DeptID.
            deptList = (List<BaseValue>) data.getSerializableExtra("valueList");

            BaseValue baseValue = BaseValue.getSingle(deptList);
            tvDept.setText(StrUtil.nullToStr(baseValue.name));

        } else if (requestCode == 1003 && resultCode == RESULT_OK) {//选择费用名称
            // The first checked option becomes the item of the row recorded in indexType, and the
            // rows are redrawn. If nothing is checked, that row is unchanged.
            List<BaseValue> list = (List<BaseValue>) data.getSerializableExtra("valueList");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked) {
                    payList.get(indexType).setWsitemid(list.get(i).id);
                    payList.get(indexType).setItemname(list.get(i).name);
                    initAddLine();
                    break;
                }
            }


            //选择图片
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // Each selected file is decoded, re-saved as a new JPEG under a random uuid name in
            // the camera user path, and added with that uuid as PhotoGUID so commitData uploads
            // it.
            List<PhotoInfo> list = this.mImgList;
            PicGridAdapter adapter = this.picAdapter;
            String path = TrSetData.getCameraUserPathName();
            File e = new File(path);
            if (!e.exists()) {
                e.mkdir();
            }
            // Each entry is a file path returned by the image chooser; paths whose file no longer
            // exists are skipped.
            ArrayList<String> ciphertext_list = data.getStringArrayListExtra("select_result");

            if (ciphertext_list != null && ciphertext_list.size() > 0) {
                for (int i = 0; i < ciphertext_list.size(); i++) {

                    String photo = ciphertext_list.get(i);
                    File photo_show = new File(photo);
                    if (photo_show.exists()) {

                        //读取SD卡图片
                        Bitmap bmp = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding goes through UtilPhoto.getChoosePhoto; a null bitmap skips that
                        // file without a message.
                        bmp = UtilPhoto.getChoosePhoto(photo);

                        if (bmp != null) {
                            String GUID = UUID.randomUUID().toString();
                            String imgName = GUID + ".jpg";
                            try {
                                File file = new File(path, imgName);
                                FileOutputStream out = new FileOutputStream(file);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Re-encoded as JPEG at quality 80. A failure here is logged and
                                // shown, and that photo is left out.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                out.write(bos.toByteArray());
                                out.close();
                                bmp.recycle();

                                // The stored copy, not the chosen original, is what gets shown and
                                // uploaded.
                                String AbsolutePath = file.getAbsolutePath();
                                PhotoInfo model = new PhotoInfo();
                                model.PhotoGUID = GUID;
                                model.PhotoName = imgName;
                                model.PhotoAbsolutePath = AbsolutePath;
                                list.add(model);

                            } catch (Exception e1) {
                                Log.e("save little bmp", e1 + "");
                                DialogUtil.showToast("图片保存失败");
                            }

                        }
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();

            //拍照
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            List<PhotoInfo> list = this.mImgList;
            PicGridAdapter adapter = this.picAdapter;

            String path = TrSetData.getCameraUserPathName();
            File e = new File(path);
            if (!e.exists()) {
                e.mkdir();
            }

            // The camera branch clears the camera's cached image, reads the shot through
            // ImgUtil.getLittleBmpFromCamare, and stores it the same way as chosen photos.
            CameraUtil.deleteCacheImg(data, this);

            //获取缩放后的图片
            Bitmap bmp = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            if (bmp != null) {
                String GUID = UUID.randomUUID().toString();
                String imgName = GUID + ".jpg";
                try {
                    File file = new File(path, imgName);
                    FileOutputStream out = new FileOutputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Camera shots use JPEG quality 90, against 80 for chosen photos.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    out.write(bos.toByteArray());
                    out.close();
                    bmp.recycle();

                    String AbsolutePath = file.getAbsolutePath();
                    PhotoInfo model = new PhotoInfo();
                    model.PhotoGUID = GUID;
                    model.PhotoName = imgName;
                    model.PhotoAbsolutePath = AbsolutePath;
                    list.add(model);

                } catch (Exception e1) {
                    // Unlike the chooser branch, a save failure here is only logged, with no
                    // toast.
                    Log.e("save little bmp", e1 + "");
                }
            }
            adapter.notifyDataSetChanged();

        }else if(requestCode==1050&&resultCode==RESULT_OK){
            // The applicant label and id are cleared first, so an empty selection leaves no
            // applicant.
            selectList = (List<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            String deptId = "";
            tvFlowApplyUser.setText("");
            flowApplyUserId = "";
            // Only the first selected user counts, and that user's DeptID is remembered.
            if(selectList.size()>0){
                SyncDown_SFA_SyncDown_GetUser_Dept bv = selectList.get(0);
                tvFlowApplyUser.setText(bv.getName());
                flowApplyUserId = bv.getUserid();

                deptId = bv.DeptID;
            }

            // With an applicant chosen, the department follows that user's department.
            if(!TextUtils.isEmpty(flowApplyUserId)) {
                BaseValue.setSignValue(deptList, deptId);
                BaseValue baseValue = BaseValue.getSingle(deptList);
                tvDept.setText(StrUtil.nullToStr(baseValue.name));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Downloads all lookup data in one request. The screen cannot be used without it, so any
     * failure shows a message and closes the activity.
     */
    private void initCommData() {

        String url = DMSGlobalService.getAPIPageDownload(FysqMainAct.this);

        // The department and user lists are requested for the logged-in session; the user list is
        // sent with empty Keywords.
        TableModel tableModel = new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser");
        TableModel loginUp = new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", "");

        TableModel loginUp2 = new TableModel("Down_AccountItem");
        // The approval flow is requested for Applytype "4"; the first returned flow decides
        // flowUseFlag.
        TableModel loginUp3 = new TableModel("Down_SyncDown_GetFlow_ByApplyType").addParams("Applytype", "4");

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel, loginUp, loginUp2, loginUp3});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        asynTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                            BaseResModel<BaseModel> brm = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult()) {
                                if (brm.isResult()) {

                                    List<SyncDown_SFA_SyncDown_GetDeptByUser> depts = brm.getData().getSyncDown_SFA_SyncDown_GetDeptByUser();
                                    userList = brm.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();

                                    //所属部门
                                    for (SyncDown_SFA_SyncDown_GetDeptByUser d : depts) {
                                        // The department matching the logged-in user's
                                        // TrSetData.DeptID starts checked, and becomes the default
                                        // for initData.
                                        BaseValue modelDept = new BaseValue(d.DeptID, d.DeptName);
                                        if (StrUtil.nullToStr(modelDept.id).equals(TrSetData.DeptID)) {
                                            modelDept.isChecked = true;
                                        }

                                        deptList.add(modelDept);

                                    }

                                    // Defaults the applicant to the logged-in user; copy data
                                    // applied later in initData can replace it.
                                    flowApplyUserId = TrSetData.USER_ID;
                                    tvFlowApplyUser.setText(TrSetData.USER_NAME_CH);

                                    List<PayName> payNames = brm.getData().getDown_AccountItem();
                                    if (payNames != null && payNames.size() > 0) {
                                        // Item names are appended, so initDataByCopyNew and
                                        // choosePayName see them.
                                        payNameList.addAll(payNames);
                                    }

                                    List<FlowByApplyType> flows = brm.getData().Down_SyncDown_GetFlow_ByApplyType;
                                    if (flows != null && flows.size() > 0){
                                        flowByApplyType = flows.get(0);
                                    }
                                    // With no flow returned, flowByApplyType stays null and
                                    // checkUseFlow decides from that.
                                    flowUseFlag = FlowBuiness.checkUseFlow(flowByApplyType);

                                    // initData runs here, after deptList, userList, payNameList
                                    // and flowUseFlag are filled, because copy handling and the
                                    // flow layout depend on all four.
                                    initData();

                                } else {
                                    // A failed lookup closes the screen after showing the server's
                                    // message.
                                    DialogUtil.showToast(brm.getErrorMsg());
                                    finish();
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                                finish();
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                            finish();
                        }
                    }
                }).execute("");
    }
}
