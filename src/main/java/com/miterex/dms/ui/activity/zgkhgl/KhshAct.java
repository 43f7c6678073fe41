/*
 * Shows one customer's full record and, when the caller marks it as pending, lets the user approve
 * or reject it. initView reads the intent extras, binds views, calls initData and then wires the
 * listeners. initData posts a report query, and its callback stores the customer row, contacts,
 * tags and salesman lists in fields before calling initLayout to fill the screen from them.
 * Approve and reject both go through execut, which posts an upload request and finishes with
 * RESULT_OK when the server accepts it. The edit entry hands the loaded fields to KhglSdeditAct
 * and reloads when that screen returns OK.
 */
package com.miterex.dms.ui.activity.zgkhgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CustDetailModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.khgl.KhglSdeditAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 审核客户
 */
public class KhshAct extends HzBaseActivity {

    private TextView tvTopTitle;
    /**
     * Sent in the detail query, and in the upload request only when approving (state 1).
     */
    private String CustomerID;
    /**
     * The "0" default is overwritten in initView by the "GUID" extra, which is null when the
     * caller omits it.
     */
    private String GUID = "0";
    /**
     * Compared with "0" after a successful load; only that value makes the approve/reject bar
     * visible.
     */
    private String status;

    private boolean isDetail;//是否显示为客户详情
    /**
     * When true, the edit entry is shown for pending and rejected records, and pending records get
     * a waiting notice instead of a hidden panel.
     */
    private boolean isKhgl;
    /**
     * First row of the detail query's Table; it stays null until a load returns at least one row,
     * and initLayout runs only when it is non-null.
     */
    private CustomerData customerData;
    /**
     * Loaded from Table1, Table2 and Table3 of the detail result and forwarded unchanged to the
     * edit screen.
     */
    private List<ContactData> contactDatas;
    private ArrayList<SaleManModel> userList;
    private ArrayList<SaleManModel> otherSaleManList;
    /**
     * Starts as an empty list and is replaced only when Table5 is non-null, so the tag view and
     * the edit bundle get a list even when the server sends no tags.
     */
    private List<BasCustomerTag> customerTags = new ArrayList<>();

    private LinearLayout llContent;
    private LinearLayout llBottom;
    private ImageView icon;
    private TextView tvAudit;
    private TextView tvReject;

    private LinearLayout llEdit;
    private LinearLayout llReject;
    private TextView tvRejectTitle;
    private TextView tvRejectReason;

    private LinearLayout addlay;
    private TextView tvOpenContact;
    private TextView tvOpenPayer;
    private ListView lvOtherSaleMan;
    private View payer_lay;
    private boolean conIsOpen;//联系人是否展开
    private boolean payIsOpen;//结算客户是否展开

    /**
     * Created in initLayout only when otherSaleManList has entries.
     */
    private OtherSaleManAdapter otherAdapter;

    private TextView tvMnemonicCode;
    private TextView tvMnemonicCode2;
    private TextView tvMnemonicCode3;

    /**
     * Read from the extras with default 0. A value of 1 shows the secondary warehouse row and
     * hides the settlement customer row; 0 shows the bottle warehouse rows. It is also forwarded
     * to the edit screen.
     */
    private int moduleIndex;

    @Override
    public void initView() {
        setBtnBack();
        // All extras are read before initViews and initData, because initData sends GUID and
        // CustomerID and its callback reads status, isKhgl and moduleIndex.
        isDetail = getIntent().getBooleanExtra("isDetail", false);
        isKhgl = getIntent().getBooleanExtra("isKhgl", false);
        tvTopTitle = findViewById(R.id.txtTop);
        if (isDetail) {
            tvTopTitle.setText("客户详情");
        } else {
            tvTopTitle.setText("审核客户");
        }

        // Both sections start expanded, so the first tap on either toggle collapses it.
        conIsOpen = true;
        payIsOpen = true;
        CustomerID = getIntent().getStringExtra("CustomerID");
        GUID = getIntent().getStringExtra("GUID");
        status = getIntent().getStringExtra("status");
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
        // initViews must run before listener, which attaches click handlers to the view fields it
        // caches.
        initViews();
        initData();
        listener();
    }

    private void listener() {
        // Approval is sent straight away with an empty reason; only rejection asks for input
        // first.
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                execut(1, "");
            }
        });
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRejectDialog();
            }
        });

        tvOpenContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and then drives both visibility and label, so the
                // label reads "收起" while the list is open and "展开" while it is closed.
                conIsOpen=!conIsOpen;
                if (conIsOpen) {
                    addlay.setVisibility(View.VISIBLE);
                    tvOpenContact.setText("收起");
                } else {
                    addlay.setVisibility(View.GONE);
                    tvOpenContact.setText("展开");
                }
            }
        });
        tvOpenPayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payIsOpen=!payIsOpen;
                if (payIsOpen) {
                    payer_lay.setVisibility(View.VISIBLE);
                    tvOpenPayer.setText("收起");
                } else {
                    payer_lay.setVisibility(View.GONE);
                    tvOpenPayer.setText("展开");
                }
            }
        });
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs whatever data the last successful load stored; request code 1 is matched
                // in onActivityResult to trigger a reload.
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomerData", customerData);
                // The lists are cast to ArrayList because putSerializable takes a Serializable and
                // List is not one.
                bundle.putSerializable("ContactData", (ArrayList) contactDatas);
                bundle.putSerializable("customerTags", (ArrayList) customerTags);
                bundle.putInt("moduleIndex", moduleIndex);
                bundle.putSerializable("userList", userList);
                bundle.putSerializable("saleManList", otherSaleManList);
                Intent intent = new Intent(activity, KhglSdeditAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Builds a cancelable dialog with a reason field; the reason is required because execut sends
     * it as the Remark of a rejection.
     */
    private void showRejectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_reject_cust, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its buttons are looked up in the inflated view, which the
        // builder already holds.
        dialog.show();
        EditText etContent = view.findViewById(R.id.etContent);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        view.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // An empty reason only shows a toast and leaves the dialog open so the user can
                // type one.
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showToast("请填写驳回原因");
                    return;
                }
                // The dialog is dismissed before the request is sent, so its save button cannot be
                // tapped again while the request runs.
                dialog.cancel();
                execut(2, content);
            }
        });
    }


    /**
     * Sends one audit decision for GUID through the upload method "Bas_NewCustomer_ByGUID". state
     * 1 approves and adds CustomerID; state 2 rejects and adds the reason as Remark; AuditStatus
     * carries the state in both cases. Example: rejecting with "wrong address" sends the map
     * {GUID, Remark: "wrong address", AuditStatus: 2}.
     */
    private void execut(int state, String reason) {

        //请构建post请求参数
        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        // The parameter list holds exactly one map; it is wrapped in a BaseUploadDataModel and
        // appended to the request's upload list before serializing.
        List<Object> params = new ArrayList<Object>();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("GUID", GUID);
        if (state == 1) {//审核
            param.put("CustomerID", CustomerID);
        } else if (state == 2) {//驳回
            param.put("Remark", reason);
        }
        param.put("AuditStatus", state);
        params.add(param);

        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Bas_NewCustomer_ByGUID");
        baseUploadDataModel.setParams(params);

        reqModel.getUploadData().add(baseUploadDataModel);


        // The whole request object is serialized with Gson and logged before sending.
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(activity);

        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult bgResult) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Two levels of success are checked: result.isResult() for the call
                        // itself, then resModel.isResult() for the server's answer; each failure
                        // shows its own message.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj converts the raw payload into a BaseResModel using the
                            // given type, after which getDatas returns that parsed object.
                            DMSGlobalService.jsonToObj(result, type);

                            BaseResModel<BaseModel> resModel = (BaseResModel) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (resModel.isResult()) {
                                    // The toast wording follows the state that was sent, so the
                                    // message matches the button the user pressed.
                                    if (state == 1) {
                                        DialogUtil.showToast("审核成功");
                                    } else if (state == 2) {
                                        DialogUtil.showToast("驳回成功");
                                    }
                                    // RESULT_OK is set before finishing so the opening screen
                                    // learns that the record changed.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Caches the views that listeners or several methods use; views used only once are looked up
     * inside initLayout.
     */
    private void initViews() {
        icon = findViewById(R.id.icon);
        llContent = findViewById(R.id.llContent);
        llBottom = findViewById(R.id.llBottom);
        tvAudit = findViewById(R.id.tvAudit);
        tvReject = findViewById(R.id.tvReject);
        llEdit = findViewById(R.id.llEdit);
        llReject = findViewById(R.id.llReject);
        tvRejectTitle = findViewById(R.id.tvRejectTitle);
        tvRejectReason = findViewById(R.id.tvRejectReason);
        tvOpenContact = findViewById(R.id.tvOpenContact);
        tvOpenPayer = findViewById(R.id.tvOpenPayer);
        addlay = (LinearLayout) findViewById(R.id.addlay);
        lvOtherSaleMan = findViewById(R.id.lvOtherSaleMan);
        payer_lay = findViewById(R.id.payer_lay);
        tvMnemonicCode = findViewById(R.id.tvMnemonicCode);
        tvMnemonicCode2 = findViewById(R.id.tvMnemonicCode2);
        tvMnemonicCode3 = findViewById(R.id.tvMnemonicCode3);
    }



    /**
     * Queries the report "Bas_Customer_Detail20" for this GUID and CustomerID. It runs from
     * initView and again from onActivityResult after a successful edit, each time rebuilding the
     * fields and the layout from the new result.
     */
    public void initData() {
        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        TableModel tableModel = new TableModel("Bas_Customer_Detail20")
                .addParams("GUID", GUID)
                .addParams("CustomerID", CustomerID);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});


        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult bgResult) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);

                            BaseResModel<BaseModel> resModel = (BaseResModel) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                // Only a successful server answer reveals the content; on failure
                                // the content area keeps whatever visibility it had and the error
                                // is shown as a toast.
                                if (resModel.isResult()) {
                                    // The bar is only ever made visible here, never hidden, so a
                                    // reload leaves it as the first load set it.
                                    if ("0".equals(status)) {//待审核
                                        llBottom.setVisibility(View.VISIBLE);
                                    }
                                    llContent.setVisibility(View.VISIBLE);
                                    // The result tables map as Table customer rows, Table1
                                    // contacts, Table2 user list, Table3 other salesmen and Table5
                                    // tags.
                                    CustDetailModel custDetailModel = resModel.getData().getBas_Customer_Detail20();
                                    List<CustomerData> list = custDetailModel.Table;
                                    contactDatas = custDetailModel.Table1;
                                    if (custDetailModel.Table5 != null) {
                                        customerTags = custDetailModel.Table5;
                                    }

                                    // Only the first row is used. When the list is null or empty,
                                    // customerData keeps its previous value, so a reload with no
                                    // rows re-renders the old record and a first load with no rows
                                    // skips initLayout.
                                    if (list != null && list.size() > 0) {
                                        customerData = list.get(0);

                                        // The area text is built by walking two parent levels up
                                        // from AreaCode and joining the names top-down: for area A
                                        // with parent P and grandparent G it becomes "G P A" using
                                        // each AreaName passed through StrUtil.nullToStr.
                                        Bas_Area object = Bas_Area.getAreaById(customerData.AreaCode);
                                        Bas_Area object2 = Bas_Area.getAreaById(object.ParentCode);
                                        Bas_Area object3 = Bas_Area.getAreaById(object2.ParentCode);
                                        customerData.AreaName = StrUtil.nullToStr(object3.AreaName) + " " + StrUtil.nullToStr(object2.AreaName) + " " + StrUtil.nullToStr(object.AreaName);
                                        // isFormal comes from the caller's intent extra, not from
                                        // the server row.
                                        customerData.isFormal = getIntent().getStringExtra("isFormal");
                                    }

                                    userList = custDetailModel.Table2;
                                    otherSaleManList = custDetailModel.Table3;
                                    if (customerData != null) {
                                        initLayout();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Fills every section of the screen from customerData and the list fields, so it must run only
     * after initData has set customerData.
     */
    public void initLayout() {
        //审核or驳回信息,状态 1 已审核，2驳回
        if (isKhgl && customerData.AuditStatus == 0) {//客户管理的待审核，显示审核中，请耐心等待...
            llReject.setVisibility(View.VISIBLE);
            tvRejectTitle.setText("审核中，请耐心等待...");
            llEdit.setVisibility(View.VISIBLE);
        } else if (customerData.AuditStatus == 2) {//驳回信息
            if (isKhgl) {
                llEdit.setVisibility(View.VISIBLE);
            }
            llReject.setVisibility(View.VISIBLE);
            tvRejectReason.setText(StrUtil.nullToStr(customerData.Rejection));
        } else {
            llReject.setVisibility(View.GONE);
        }

        // These checks run after the audit-status branch, so they act on the edit entry after its
        // visibility has been set above; the edit entry passes both its label and its container.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_edit, (TextView) findViewById(R.id.tvEdit), llEdit);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_bohui, tvReject, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvAudit, null);

        TextView sd_name = (TextView) findViewById(R.id.sd_name);
        sd_name.setText(StrUtil.nullToStr(customerData.getName()));

        //二级配送仓
        LinearLayout llSecBatch = findViewById(R.id.llSecBatch);
        TextView tvSecBatch = findViewById(R.id.tvSecBatch);
        // Only values 1 and 0 change these rows; any other moduleIndex leaves both warehouse
        // sections at their layout defaults.
        if (moduleIndex == 1) {
            llSecBatch.setVisibility(View.VISIBLE);
            tvSecBatch.setText(StrUtil.nullToStr(customerData.WarehouseName));
        } else if (moduleIndex == 0) {
            findViewById(R.id.llBottleWarehouse).setVisibility(View.VISIBLE);
            findViewById(R.id.llBottleWarehouseLine).setVisibility(View.VISIBLE);
        }

        TextView xzqy = (TextView) findViewById(R.id.xzqy);
        xzqy.setText(StrUtil.nullToStr(customerData.AreaName));

        initBtnLocation();

        TextView addr = (TextView) findViewById(R.id.addr);
        addr.setText(StrUtil.nullToStr(customerData.getAddress()));

        // The large icon is loaded fit-center with a placeholder; tapping it opens the gallery on
        // a one-item list only when BigIcon is non-empty.
        DMSImg.create().loadImageFitCenter(activity, icon, R.drawable.tupian,
                DMSImg.getImgUrlPath(), StrUtil.nullToStr(customerData.getBigIcon()));

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerData.getBigIcon() != null && customerData.getBigIcon().length() > 0) {
                    List<FKImgData> imageList=new ArrayList<>();
                    FKImgData imgData=new FKImgData();
                    imgData.PhotoUrl = customerData.getBigIcon();
                    imageList.add(imgData);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imageList", (Serializable) imageList);
                    bundle.putInt("currPosition", 0);
                    Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //自定义标签 显示
        TagView tagViewByCustTag=(TagView)findViewById(R.id.tagvCustTag);
        // The tag view is configured by the two helpers before the tags are added.
        TagViewUtils.tagViewByCustTag(tagViewByCustTag);
        TagViewUtils.tagViewByCustTagByForm(tagViewByCustTag);
        tagViewByCustTag.addNewTags(TagViewUtils.getTagListByCustTag(customerTags));

        //营业执照
        final List<FKImgData> imageList=new ArrayList<>();
        final List<FKImgData> imageList1=new ArrayList<>();
        final List<FKImgData> imageList2=new ArrayList<>();

        GridView gvPic=(GridView)findViewById(R.id.gvPic);
        String yyzz=customerData.LicensePhotoURL;
        if (yyzz!=null&&yyzz.length()>0){
            gvPic.setVisibility(View.VISIBLE);
            // Limit -1 keeps trailing empty entries: "a.jpg;b.jpg;" gives ["a.jpg", "b.jpg", ""],
            // so the grid and the gallery both get three entries.
            String[] arr = yyzz.split(";", -1);
            if (arr!=null&&arr.length>0){
                gvPic.setAdapter(new MyGridAdapter(arr));
                for (int i = 0; i < arr.length; i++) {
                    FKImgData imgData=new FKImgData();
                    imgData.setPhotoUrl(arr[i]);
                    imageList.add(imgData);
                }
            }
        }else {
            // With no license photos the grid is hidden and its list stays empty; its click
            // listener is still attached below but has no items to fire on.
            gvPic.setVisibility(View.GONE);
        }

        TextView tvLicenseCode=(TextView)findViewById(R.id.tvLicenseCode);
        tvLicenseCode.setText(StrUtil.nullToStr(customerData.businesslicence));
        TextView tvLicenseName=(TextView)findViewById(R.id.tvLicenseName);
        tvLicenseName.setText(StrUtil.nullToStr(customerData.businessname));
        TextView tvLicenseAddress=(TextView)findViewById(R.id.tvLicenseAddress);
        tvLicenseAddress.setText(StrUtil.nullToStr(customerData.businessaddr));
        TextView tvLicenseOwner=(TextView)findViewById(R.id.tvLicenseOwner);
        tvLicenseOwner.setText(StrUtil.nullToStr(customerData.businessuser));
        TextView tvLicenseDate1=(TextView)findViewById(R.id.tvLicenseDate1);
        // Empty or missing dates are shown as "--" instead of blank text.
        if (!TextUtils.isEmpty(customerData.businessbgndate)) {
            tvLicenseDate1.setText(StrUtil.nullToStr(customerData.businessbgndate));
        }else {
            tvLicenseDate1.setText("--");
        }
        TextView tvLicenseDate2=(TextView)findViewById(R.id.tvLicenseDate2);
        if (!TextUtils.isEmpty(customerData.businessenddate)) {
            tvLicenseDate2.setText(StrUtil.nullToStr(customerData.businessenddate));
        }else {
            tvLicenseDate2.setText("--");
        }

        //餐饮许可证
        GridView gvPic1=(GridView)findViewById(R.id.gvPic1);
        String cyxkz=customerData.foodfradelicenseurl;
        if (!TextUtils.isEmpty(cyxkz)){
            gvPic1.setVisibility(View.VISIBLE);
            String[] arr = cyxkz.split(";", -1);
            if (arr!=null&&arr.length>0){
                gvPic1.setAdapter(new MyGridAdapter(arr));
                for (int i = 0; i < arr.length; i++) {
                    FKImgData imgData=new FKImgData();
                    imgData.PhotoUrl=arr[i];
                    imageList1.add(imgData);
                }
            }
        }else {
            gvPic1.setVisibility(View.GONE);
        }

        TextView tvBusinessCode=(TextView)findViewById(R.id.tvBusinessCode);
        tvBusinessCode.setText(StrUtil.nullToStr(customerData.foodfradelicense));
        TextView tvBusinessName=(TextView)findViewById(R.id.tvBusinessName);
        tvBusinessName.setText(StrUtil.nullToStr(customerData.foodfradelicensename));
        TextView tvBusinessPlace=(TextView)findViewById(R.id.tvBusinessPlace);
        tvBusinessPlace.setText(StrUtil.nullToStr(customerData.premises));
        TextView tvBusinessState=(TextView)findViewById(R.id.tvBusinessState);
        tvBusinessState.setText(StrUtil.nullToStr(customerData.mainbusiness));
        TextView tvBusinessCreditCode=(TextView)findViewById(R.id.tvBusinessCreditCode);
        tvBusinessCreditCode.setText(StrUtil.nullToStr(customerData.foodfradelicensecode));
        TextView tvBusinessOwner=(TextView)findViewById(R.id.tvBusinessOwner);
        tvBusinessOwner.setText(StrUtil.nullToStr(customerData.legalperson));
        TextView tvBusinessProject=(TextView)findViewById(R.id.tvBusinessProject);
        tvBusinessProject.setText(StrUtil.nullToStr(customerData.operatingitems));
        TextView tvBusinessDate=(TextView)findViewById(R.id.tvBusinessDate);
        tvBusinessDate.setText(StrUtil.nullToStr(customerData.foodfradeenddate));

        LinearLayout otherLay=(LinearLayout)findViewById(R.id.otherLay);
        GridView gvPic2=(GridView)findViewById(R.id.gvPic2);
        String qtxx=customerData.othercustphotourl;
        // For other photos the whole otherLay section is hidden, not just the grid.
        if (!TextUtils.isEmpty(qtxx)){
            otherLay.setVisibility(View.VISIBLE);
            String[] arr = qtxx.split(";", -1);
            if (arr!=null&&arr.length>0){
                gvPic2.setAdapter(new MyGridAdapter(arr));
                for (int i = 0; i < arr.length; i++) {
                    FKImgData imgData=new FKImgData();
                    imgData.PhotoUrl=arr[i];
                    imageList2.add(imgData);
                }
            }
        }else {
            otherLay.setVisibility(View.GONE);
        }

        // Each grid opens the gallery on its own list at the tapped position.
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) imageList);
                bundle.putInt("currPosition", position);
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gvPic1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) imageList1);
                bundle.putInt("currPosition", position);
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gvPic2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) imageList2);
                bundle.putInt("currPosition", position);
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        TextView cust_type = (TextView) findViewById(R.id.cust_type);
        cust_type.setText(StrUtil.nullToStr(customerData.CustTypeName));

        TextView region = (TextView) findViewById(R.id.region);
        region.setText(StrUtil.nullToStr(customerData.RegionName));
        TextView tvPayWay=(TextView)findViewById(R.id.tvPayWay);
        tvPayWay.setText(StrUtil.nullToStr(customerData.paymethodname));

        TextView tvWareHouse=(TextView) findViewById(R.id.tvWareHouse);
        tvWareHouse.setText(StrUtil.nullToStr(customerData.NewwWarehouseName));

        TextView tvBottleWarehouse=(TextView) findViewById(R.id.tvBottleWarehouse);
        tvBottleWarehouse.setText(StrUtil.nullToStr(customerData.BottleWarehouseName));


        LinearLayout llUser = findViewById(R.id.llUser);
        TextView xsdb = (TextView) findViewById(R.id.xsdb);
        // The user row is made visible on every render, whatever its layout default.
        llUser.setVisibility(View.VISIBLE);
        xsdb.setText(StrUtil.nullToStr(customerData.UserName));


        LinearLayout llValid = findViewById(R.id.llValid);
        TextView tvValid = (TextView) findViewById(R.id.tvValid);
        // The IsValid value picks a label from the cust_detail_state array, and values at or above
        // the array length use the last label; with three labels, 5 maps to index 2.
        String[] stateStrArr = getResources().getStringArray(R.array.cust_detail_state);
        int state = StrUtil.nullToInt(Integer.valueOf(customerData.IsValid));
        tvValid.setText(stateStrArr[state >= stateStrArr.length ? stateStrArr.length - 1 : state]);


        TextView bz = (TextView) findViewById(R.id.bz);
        bz.setText(StrUtil.nullToStr(customerData.Remark));


        // Existing contact rows are removed first, so a reload after an edit does not duplicate
        // them.
        addlay.removeAllViews();
        if (contactDatas != null && contactDatas.size() > 0) {
            // One inflated row per contact, filled with name, mobile, telephone and email.
            for (int j = 0; j < contactDatas.size(); j++) {
                View layout = View.inflate(activity, R.layout.khsh_cust_detail_contact, null);
                TextView name = (TextView) layout.findViewById(R.id.name);
                name.setText(StrUtil.nullToStr(contactDatas.get(j).Name));

                TextView yddh = (TextView) layout.findViewById(R.id.yddh);
                yddh.setText(StrUtil.nullToStr(contactDatas.get(j).getMobile()));

                TextView gddh = (TextView) layout.findViewById(R.id.gddh);
                gddh.setText(StrUtil.nullToStr(contactDatas.get(j).getTel()));

                TextView email = (TextView) layout.findViewById(R.id.email);
                email.setText(StrUtil.nullToStr(contactDatas.get(j).getEmail()));

                addlay.addView(layout);
            }
        }

        //其他业务员信息
        if (otherSaleManList!=null&&otherSaleManList.size()>0){
            lvOtherSaleMan.setVisibility(View.VISIBLE);
            otherAdapter = new OtherSaleManAdapter();
            lvOtherSaleMan.setAdapter(otherAdapter);
        }else {
            lvOtherSaleMan.setVisibility(View.GONE);
        }
        //开票信息
        TextView tvTaxName=(TextView)findViewById(R.id.tvTaxName);
        tvTaxName.setText(StrUtil.nullToStr(customerData.invoiceName));
        TextView tvTaxCode=(TextView)findViewById(R.id.tvTaxCode);
        tvTaxCode.setText(StrUtil.nullToStr(customerData.TaxpayersCode));
        TextView tvTaxAddress=(TextView)findViewById(R.id.tvTaxAddress);
        tvTaxAddress.setText(StrUtil.nullToStr(customerData.invoiceaddr));
        TextView tvTaxTel=(TextView)findViewById(R.id.tvTaxTel);
        tvTaxTel.setText(StrUtil.nullToStr(customerData.invoicetelno));
        TextView tvTaxBank=(TextView)findViewById(R.id.tvTaxBank);
        tvTaxBank.setText(StrUtil.nullToStr(customerData.bankofdeposit));
        TextView tvTaxAccount=(TextView)findViewById(R.id.tvTaxAccount);
        tvTaxAccount.setText(StrUtil.nullToStr(customerData.bankAccount));

        //助记码
        tvMnemonicCode.setText(StrUtil.nullToStr(customerData.MnemonicCode));
        tvMnemonicCode2.setText(StrUtil.nullToStr(customerData.MnemonicCode2));
        tvMnemonicCode3.setText(StrUtil.nullToStr(customerData.MnemonicCode3));

        TextView tvSettlecustomerid=(TextView) findViewById(R.id.tvSettlecustomerid);
        // For moduleIndex 1 the settlement customer row and its divider are hidden, but the text
        // is still set below.
        if (moduleIndex==1){
            findViewById(R.id.llSettlecustomerid).setVisibility(View.GONE);
            findViewById(R.id.hLineSettlecustomerid).setVisibility(View.GONE);
        }
        tvSettlecustomerid.setText(StrUtil.nullToStr(customerData.settlecustomername));
    }

    /**
     * A successful edit (request 1, RESULT_OK) reloads the record and marks this screen's result
     * OK without closing it. Result code 99 from any request closes this screen with OK. Other
     * results change nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1&&resultCode==RESULT_OK){
            initData();
            setResult(RESULT_OK);
        }else if (resultCode==99){
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The record counts as located when either coordinate is above zero: latitude 0 with longitude
     * 116.4 shows "已定位", while both at 0 or below show "未定位".
     */
    private void initBtnLocation(){
        LinearLayout llBtnLocation=findViewById(R.id.llBtnLocation);
        TextView tvBtnLocation=findViewById(R.id.tvBtnLocation);
        if (customerData.Latitude>0||customerData.Longitude>0){//定位
            llBtnLocation.setBackgroundResource(R.drawable.shape_label_corner_blue_sel);
            tvBtnLocation.setText("已定位");
        }else {//未定位
            llBtnLocation.setBackgroundResource(R.drawable.shape_label_corner_blue_unsel);
            tvBtnLocation.setText("未定位");
        }
    }

    @Override
    public int getLayoutId() {
        // The layout that holds every view id that initViews and initLayout look up.
        return R.layout.khsh_cust_detail;
    }

    /**
     * Read-only rows for the other salesmen: hints are cleared and the delete icon and both arrows
     * are hidden, so rows only display the user and salesman names.
     */
    private class OtherSaleManAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the field directly; initLayout creates this adapter only when the list is
            // non-empty.
            return otherSaleManList.size();
        }

        @Override
        public Object getItem(int position) {
            return otherSaleManList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OtherSaleManAdapter.ViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag instead of finding the views
            // again.
            if (convertView==null){
                convertView=View.inflate(activity,R.layout.other_saleman_item,null);
                holder=new ViewHolder();
                holder.tvIndex=(TextView)convertView.findViewById(R.id.tvIndex);
                holder.ivDelete=(ImageView)convertView.findViewById(R.id.ivDelete);
                holder.tvUser=(TextView)convertView.findViewById(R.id.tvUser);
                holder.tvSaleMan=(TextView)convertView.findViewById(R.id.tvSaleMan);
                holder.ivArrow1=(ImageView)convertView.findViewById(R.id.ivArrow1);
                holder.ivArrow2=(ImageView)convertView.findViewById(R.id.ivArrow2);
                convertView.setTag(holder);
            }else {
                holder=(OtherSaleManAdapter.ViewHolder) convertView.getTag();
            }

            SaleManModel saleManModel=otherSaleManList.get(position);
            // Rows are numbered from 1: position 0 shows "1".
            holder.tvIndex.setText(""+(position+1));
            holder.tvUser.setHint("");
            holder.tvUser.setText(StrUtil.nullToStr(saleManModel.username));
            holder.tvSaleMan.setHint("");
            holder.tvSaleMan.setText(StrUtil.nullToStr(saleManModel.Salesusername));
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivArrow1.setVisibility(View.GONE);
            holder.ivArrow2.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder{
            TextView tvIndex,tvUser,tvSaleMan;
            ImageView ivDelete;
            ImageView ivArrow1,ivArrow2;
        }
    }

    /**
     * Grid adapter over one photo field split on ";"; each cell shows one path loaded relative to
     * DMSImg.getImgUrlPath(), with a default picture as placeholder.
     */
    private class MyGridAdapter extends BaseAdapter {
        private String[] imgDataList;

        public MyGridAdapter(String[] imgDataList) {
            this.imgDataList = imgDataList;
        }

        @Override
        public int getCount() {
            // A null array gives zero cells instead of failing.
            return imgDataList != null ? imgDataList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return imgDataList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.gv_pic_item, null);
                holder = new GridViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            DMSImg.create().loadImage(activity, holder.ivPic, R.drawable.icon_pic_def,
                    DMSImg.getImgUrlPath(), imgDataList[position]);
            return convertView;
        }
    }

    /**
     * Holds the image view of one grid cell, stored in the cell's tag by MyGridAdapter.getView.
     */
    private class GridViewHolder {
        ImageView ivPic;
    }

}
