/*
 * Shows one customer's full record and, when opened for review, lets the user approve or reject
 * it. onCreateView reads the arguments (GUID, CustomerID, status, the isDetail and isKhgl flags,
 * moduleIndex), binds the views and calls initData. The initData callback fills customerData, the
 * contact list and both salesman lists, then calls initLayout to draw them. Approve and reject
 * both go through execut, which uploads an audit status and closes the page with RESULT_OK on
 * success. The edit row opens KhglSdedit for result, and onActivityResult reloads through initData
 * when it comes back with RESULT_OK.
 */
package com.miterex.dms.ui.activity.zgkhgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CustDetailModel;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.khgl.KhglSdedit;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment whose fields are shared between the network callbacks, which write them, and the click
 * listeners and adapters, which read them later; the listeners therefore act on whatever the
 * latest load stored.
 */
public class Khsh extends BaseFragment {

    private View root;
    private TextView tvTopTitle;
    private ImageView icon;
    private TextView tvAudit;
    private TextView tvReject;
    private LinearLayout addlay;
    private CustomerData customerData;
    private LinearLayout llBottom;
    /**
     * Starts as "0" but is always overwritten from the "GUID" argument in onCreateView; it is sent
     * both in the detail request and in the audit upload.
     */
    private String GUID = "0";
    private String CustomerID;
    /**
     * Audit state passed in by the caller; only the value "0" has an effect, where it makes the
     * bottom approve/reject bar visible once the detail has loaded.
     */
    private String status;
    /**
     * Only decides the page title: true shows the detail title, false shows the review title.
     */
    private boolean isDetail;
    private TextView tvOpenContact;
    /**
     * Expanded state of the contact section; together with payIsOpen it is set to true on every
     * onCreateView, so the first tap on either toggle collapses its section.
     */
    private boolean conIsOpen;
    private boolean payIsOpen;
    private TextView tvOpenPayer;
    private LinearLayout llContent;
    private View payer_lay;
    /**
     * Read with a default of 0; a value of 1 makes initLayout show the warehouse row, and the
     * value is forwarded unchanged to the edit page.
     */
    private int moduleIndex;
    /**
     * True when the page is opened from customer management rather than from the audit list; it
     * decides whether the pending and rejected states offer the edit row.
     */
    private boolean isKhgl;
    private LinearLayout llEdit;
    private LinearLayout llReject;
    private TextView tvRejectTitle;
    private TextView tvRejectReason;
    /**
     * Rows of the response's Table1; drawn as contact rows in initLayout and handed to the edit
     * page.
     */
    private List<ContactData> contactDatas;
    /**
     * Rows of Table2 and Table3 from the detail response; both are only passed on to the edit
     * page, and the second list also feeds the read-only salesman list view.
     */
    private ArrayList<SaleManModel> userList;
    private ArrayList<SaleManModel> otherSaleManList;
    private ListView lvOtherSaleMan;
    private OtherSaleManAdapter otherAdapter;

    public Khsh() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation so an earlier load stays on screen; a
        // reused root must first be detached from its old parent, because Android refuses to add a
        // view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.khsh_cust_detail, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) viewGroup.removeView(root);
        }
        //为了防止快速多点，点击穿透
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // getArguments() is read without a check, so callers must always open this page with a
        // Bundle.
        isDetail = getArguments().getBoolean("isDetail");
        isKhgl = getArguments().getBoolean("isKhgl");
        tvTopTitle = (TextView) root.findViewById(R.id.txtTop);
        if (isDetail) {
            tvTopTitle.setText("客户详情");
        } else {
            tvTopTitle.setText("审核客户");
        }
        // Both sections start expanded; the toggles in listener flip these flags before applying
        // them.
        conIsOpen = true;
        payIsOpen = true;
        CustomerID = getArguments().getString("CustomerID");
        GUID = getArguments().getString("GUID");
        status = getArguments().getString("status");
        moduleIndex = getArguments().getInt("moduleIndex", 0);
        // Views must be bound before initData, because the load callback writes into llBottom,
        // llContent and the other fields that initViews assigns.
        initViews();
        initData();
        listener();
        return root;
    }

    private void listener() {
        // Approving needs no input and calls execut with state 1 and an empty remark; rejecting
        // first collects a reason in a dialog.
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
                // The flag is flipped first and the new value then picks both the visibility and
                // the label, so the label always names the next action (collapse while open,
                // expand while closed).
                conIsOpen = !conIsOpen;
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
                payIsOpen = !payIsOpen;
                if (payIsOpen) {
                    payer_lay.setVisibility(View.VISIBLE);
                    tvOpenPayer.setText("收起");
                } else {
                    payer_lay.setVisibility(View.GONE);
                    tvOpenPayer.setText("展开");
                }
            }
        });
        // initLayout is the only place here that makes this row visible, and it runs only after
        // customerData is set, so the Bundle below always carries loaded data.
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle parm = new Bundle();
                parm.putSerializable("CustomerData", customerData);
                // The cast is needed because Bundle.putSerializable takes a Serializable and the
                // List interface is not one.
                parm.putSerializable("ContactData", (ArrayList<ContactData>) contactDatas);
                parm.putInt("moduleIndex", moduleIndex);
                parm.putSerializable("userList", userList);
                parm.putSerializable("saleManList", otherSaleManList);
                KhglSdedit khglSdedit = new KhglSdedit();
                // Request code 1 is what onActivityResult checks to reload the detail after a
                // successful edit.
                openPageForResult(khglSdedit, parm, 1);
            }
        });
    }

    //审核驳回
    private void showRejectDialog() {
        // The dialog uses a custom layout with its own cancel and save controls; tapping outside
        // it also cancels because it is cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = View.inflate(getActivity(), R.layout.dialog_reject_cust, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        final EditText etContent = (EditText) view.findViewById(R.id.etContent);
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
                // Only a zero-length reason is refused and the dialog stays open with a toast; a
                // reason of spaces alone passes, closes the dialog and is sent as the remark.
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showToast("请填写驳回原因");
                } else {
                    dialog.cancel();
                    execut(2, content);
                }
            }
        });
    }

    /**
     * Uploads one audit row through the "Bas_NewCustomer_ByGUID" method: state 1 approves and adds
     * CustomerID, state 2 rejects and adds the reason as Remark, and any other state sends only
     * GUID and AuditStatus. Only state 1 or 2 comes from the click handlers here.
     */
    private void execut(final int state, String content) {
        BaseUploadReqModel<List<HashMap<String, Object>>> baseUploadReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> orderMaps = new ArrayList<>();

        HashMap<String, Object> objectHashMap = new HashMap<>();
        objectHashMap.put("GUID", GUID);
        if (state == 1) {
            objectHashMap.put("CustomerID", CustomerID);
        } else if (state == 2) {
            objectHashMap.put("Remark", content);
        }
        // AuditStatus carries the state number itself, so the server receives 1 for approval and 2
        // for rejection.
        objectHashMap.put("AuditStatus", state);
        orderMaps.add(objectHashMap);
        BaseUploadDataModel<HashMap<String, Object>> baseUploadDataModel = new BaseUploadDataModel<>();
        baseUploadDataModel.setMethodName("Bas_NewCustomer_ByGUID");
        baseUploadDataModel.setParams(orderMaps);
        // The params map is wrapped in a one-element list inside a single upload entry, e.g.
        // {GUID, CustomerID, AuditStatus: 1} becomes uploadData[0].params[0].
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);

        String body = new GsonBuilder().create().toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String currAPI = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj receives the same DataResult and its converted payload is read
                    // through getDatas, which is why the result flag is checked again right after.
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (datas.isResult()) {
                            if (state == 1) {
                                DialogUtil.showToast("审核成功");
                            } else if (state == 2) {
                                DialogUtil.showToast("驳回成功");
                            }
                            // Both approve and reject end the page the same way, with RESULT_OK
                            // and no data, so the opener can refresh its list; only the toast text
                            // differs.
                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        };

        // The request carries the login data added by addLoginComm; the callback's processing
        // method does all the result handling, while doInBackground does nothing.
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(currAPI)
                .setParameterBody(body)
                .setCallback(callback)
                .execute("");
    }

    private void initViews() {
        icon = (ImageView) root.findViewById(R.id.icon);
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvAudit = (TextView) root.findViewById(R.id.tvAudit);
        tvReject = (TextView) root.findViewById(R.id.tvReject);
        llEdit = (LinearLayout) root.findViewById(R.id.llEdit);
        llReject = (LinearLayout) root.findViewById(R.id.llReject);
        tvRejectTitle = (TextView) root.findViewById(R.id.tvRejectTitle);
        tvRejectReason = (TextView) root.findViewById(R.id.tvRejectReason);
        tvOpenContact = (TextView) root.findViewById(R.id.tvOpenContact);
        tvOpenPayer = (TextView) root.findViewById(R.id.tvOpenPayer);
        addlay = (LinearLayout) root.findViewById(R.id.addlay);
        lvOtherSaleMan = (ListView) root.findViewById(R.id.lvOtherSaleMan);
        payer_lay = root.findViewById(R.id.payer_lay);
    }

    public void initData() {
        // Downloads the "Bas_Customer_Detail20" report keyed by GUID and CustomerID; the callback
        // maps its tables as customer row (Table), contacts (Table1), user list (Table2) and other
        // salesmen (Table3).
        String currAPI = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel cust = new TableModel("Bas_Customer_Detail20");
        cust.addParams("GUID", GUID)
                .addParams("CustomerID", CustomerID);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{cust});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // As in execut, the flag is read a second time after conversion, and a false
                    // value shows the DataResult info instead of drawing.
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (datas.isResult()) {
                            // The approve/reject bar appears only when the caller passed status
                            // "0"; it is never hidden again here.
                            if ("0".equals(status)) {
                                llBottom.setVisibility(View.VISIBLE);
                            }

                            llContent.setVisibility(View.VISIBLE);
                            // The content area is revealed as soon as the server reports success,
                            // even if the customer table then turns out to be empty.
                            CustDetailModel custDetailModel = datas.getData().getBas_Customer_Detail20();
                            List<CustomerData> table = custDetailModel.Table;
                            contactDatas = custDetailModel.Table1;
                            if (table != null && table.size() > 0) {
                                // Only the first customer row is used; when Table is empty
                                // customerData is not reassigned, so a value from an earlier load
                                // stays and is drawn again.
                                customerData = table.get(0);
                                // Walks from the customer's area up two parent levels and builds
                                // the display name from the top level down, e.g. levels A, then B,
                                // then C give "A B C".
                                Bas_Area area = Bas_Area.getAreaById(customerData.AreaCode);
                                Bas_Area area2 = Bas_Area.getAreaById(area.ParentCode);
                                Bas_Area area1 = Bas_Area.getAreaById(area2.ParentCode);
                                customerData.AreaName = StrUtil.nullToStr(area1.AreaName) + " "
                                        + StrUtil.nullToStr(area2.AreaName) + " "
                                        + StrUtil.nullToStr(area.AreaName);
                                // isFormal is not part of the response; it is copied from the
                                // arguments so that it travels to the edit page with customerData.
                                customerData.isFormal = getArguments().getString("isFormal", "");
                            }

                            userList = custDetailModel.Table2;
                            otherSaleManList = custDetailModel.Table3;

                            // initLayout dereferences customerData throughout, so it is called
                            // only once a customer row has been stored.
                            if (customerData != null) {
                                initLayout();
                            }
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        };

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(currAPI)
                .setParameterBody(body)
                .setCallback(callback)
                .execute("");

    }

    public void initLayout() {
        // Picks the status banner: customer management with AuditStatus 0 shows the waiting text
        // and the edit row; AuditStatus 2 shows the rejection reason, with the edit row only for
        // customer management; every other case hides the banner.
        if (isKhgl && customerData.AuditStatus == 0) {
            //客户管理，有审核按钮,则已经提交审核，则待审核-编辑
            llReject.setVisibility(View.VISIBLE);
            tvRejectTitle.setText("审核中，请耐心等待...");
            llEdit.setVisibility(View.VISIBLE);
        } else if (customerData.AuditStatus == 2) {
            //待驳回--分客户管理和审核
            if (isKhgl) {
                //客户管理可编辑
                llEdit.setVisibility(View.VISIBLE);
            }
            // For a rejected customer the banner is shown in both modes, so an auditor also sees
            // the earlier rejection reason.
            llReject.setVisibility(View.VISIBLE);
            tvRejectReason.setText(StrUtil.nullToStr(customerData.Rejection));
        } else {
            llReject.setVisibility(View.GONE);
        }

        TextView sd_name = (TextView) root.findViewById(R.id.sd_name);
        sd_name.setText(StrUtil.nullToStr(customerData.getName()));
        LinearLayout llSecBatch = (LinearLayout) root.findViewById(R.id.llSecBatch);
        TextView tvSecBatch = (TextView) root.findViewById(R.id.tvSecBatch);
        // The warehouse row appears only for moduleIndex 1; in other modules it keeps its layout
        // visibility.
        if (moduleIndex == 1) {
            llSecBatch.setVisibility(View.VISIBLE);
            tvSecBatch.setText(StrUtil.nullToStr(customerData.WarehouseName));
        }

        TextView xzqy = (TextView) root.findViewById(R.id.xzqy);
        xzqy.setText(StrUtil.nullToStr(customerData.AreaName));

        TextView addr = (TextView) root.findViewById(R.id.addr);
        addr.setText(StrUtil.nullToStr(customerData.getAddress()));

        // Loads the shop picture scaled to fit, with the tupian drawable as placeholder; the URL
        // is built from DMSImg.getImgUrlPath() and the BigIcon value.
        DMSImg.create().loadImageFitCenter(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(customerData.getBigIcon()));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picture opens the gallery only when a BigIcon is present, with a
                // one-image list starting at position 0.
                if (customerData.getBigIcon() != null && customerData.getBigIcon().length() > 0) {
                    List<FKImgData> imageList = new ArrayList<FKImgData>();
                    FKImgData data = new FKImgData();
                    data.PhotoUrl = customerData.getBigIcon();
                    imageList.add(data);
                    PictureGalleryMain fKImgShow = new PictureGalleryMain();
                    Bundle parm = new Bundle();
                    parm.putSerializable("imageList", (Serializable) imageList);
                    parm.putInt("currPosition", 0);
                    openPage(fKImgShow, parm);
                }
            }
        });

        // Each picture group fills its grid and its gallery list from the same split array in the
        // same order, so a grid position passed as currPosition points at the same URL in the
        // gallery; the lists are rebuilt on every initLayout call.
        final List<FKImgData> imageList = new ArrayList<FKImgData>();
        final List<FKImgData> foodPicList = new ArrayList<>();
        final List<FKImgData> otherPicList = new ArrayList<>();

        GridView gvPic = (GridView) root.findViewById(R.id.gvPic);
        String licensePhotoURL = customerData.LicensePhotoURL;
        if (licensePhotoURL != null &&licensePhotoURL.length() > 0) {
            gvPic.setVisibility(View.VISIBLE);
            // Split with limit -1 keeps trailing empty entries, e.g. "a.jpg;b.jpg;" gives three
            // entries, the last empty, and that empty entry still gets a grid cell and a gallery
            // slot.
            String[] split = licensePhotoURL.split(";", -1);
            if (split != null && split.length > 0) {
                // Each grid gets its own MyGridAdapter over the split URLs; a click at position 1
                // of "a;b" opens the gallery at b.
                gvPic.setAdapter(new MyGridAdapter(split));
                for (int i = 0; i < split.length; i++) {
                    FKImgData data = new FKImgData();
                    data.setPhotoUrl(split[i]);
                    imageList.add(data);
                }
            }
        } else {
            gvPic.setVisibility(View.GONE);
        }

        TextView tvLicenseCode = (TextView) root.findViewById(R.id.tvLicenseCode);
        tvLicenseCode.setText(StrUtil.nullToStr(customerData.businesslicence));

        TextView tvLicenseName = (TextView) root.findViewById(R.id.tvLicenseName);
        tvLicenseName.setText(StrUtil.nullToStr(customerData.businessname));

        TextView tvLicenseAddress = (TextView) root.findViewById(R.id.tvLicenseAddress);
        tvLicenseAddress.setText(StrUtil.nullToStr(customerData.businessaddr));

        TextView tvLicenseOwner = (TextView) root.findViewById(R.id.tvLicenseOwner);
        tvLicenseOwner.setText(StrUtil.nullToStr(customerData.businessuser));

        TextView tvLicenseDate1 = (TextView) root.findViewById(R.id.tvLicenseDate1);
        // Empty or missing start and end dates are shown as "--" rather than left blank.
        if (!TextUtils.isEmpty(customerData.businessbgndate)) {
            tvLicenseDate1.setText(StrUtil.nullToStr(customerData.businessbgndate));
        } else {
            tvLicenseDate1.setText("--");
        }

        TextView tvLicenseDate2 = (TextView) root.findViewById(R.id.tvLicenseDate2);
        if (!TextUtils.isEmpty(customerData.businessenddate)) {
            tvLicenseDate2.setText(StrUtil.nullToStr(customerData.businessenddate));
        } else {
            tvLicenseDate2.setText("--");
        }

        GridView gvPic1 = (GridView) root.findViewById(R.id.gvPic1);
        String foodPicUrl = customerData.foodfradelicenseurl;
        if (!TextUtils.isEmpty(foodPicUrl)) {
            gvPic1.setVisibility(View.VISIBLE);
            String[] split = foodPicUrl.split(";", -1);
            if (split != null && split.length > 0) {
                gvPic1.setAdapter(new MyGridAdapter(split));
                for (int i = 0; i < split.length; i++) {
                    FKImgData data = new FKImgData();
                    data.PhotoUrl = split[i];
                    foodPicList.add(data);
                }
            }
        } else {
            gvPic1.setVisibility(View.GONE);
        }
        
        TextView tvBusinessCode = (TextView) root.findViewById(R.id.tvBusinessCode);
        tvBusinessCode.setText(StrUtil.nullToStr(customerData.foodfradelicense));

        TextView tvBusinessName = (TextView) root.findViewById(R.id.tvBusinessName);
        tvBusinessName.setText(StrUtil.nullToStr(customerData.foodfradelicensename));

        TextView tvBusinessPlace = (TextView) root.findViewById(R.id.tvBusinessPlace);
        tvBusinessPlace.setText(StrUtil.nullToStr(customerData.premises));

        TextView tvBusinessState = (TextView) root.findViewById(R.id.tvBusinessState);
        tvBusinessState.setText(StrUtil.nullToStr(customerData.mainbusiness));

        TextView tvBusinessCreditCode = (TextView) root.findViewById(R.id.tvBusinessCreditCode);
        tvBusinessCreditCode.setText(StrUtil.nullToStr(customerData.foodfradelicensecode));

        TextView tvBusinessOwner = (TextView) root.findViewById(R.id.tvBusinessOwner);
        tvBusinessOwner.setText(StrUtil.nullToStr(customerData.legalperson));

        TextView tvBusinessProject = (TextView) root.findViewById(R.id.tvBusinessProject);
        tvBusinessProject.setText(StrUtil.nullToStr(customerData.operatingitems));

        TextView tvBusinessDate = (TextView) root.findViewById(R.id.tvBusinessDate);
        tvBusinessDate.setText(StrUtil.nullToStr(customerData.foodfradeenddate));

        // The other-pictures group hides its whole section rather than only the grid when no URL
        // is stored.
        LinearLayout otherLay = (LinearLayout) root.findViewById(R.id.otherLay);
        GridView gvPic2 = (GridView) root.findViewById(R.id.gvPic2);
        String otherPicUrl = customerData.othercustphotourl;
        if (!TextUtils.isEmpty(otherPicUrl)) {
            otherLay.setVisibility(View.VISIBLE);
            String[] split = otherPicUrl.split(";", -1);
            if (split != null && split.length > 0) {
                gvPic2.setAdapter(new MyGridAdapter(split));
                for (int i = 0; i < split.length; i++) {
                    FKImgData data = new FKImgData();
                    data.PhotoUrl = split[i];
                    otherPicList.add(data);
                }
            }
        } else {
            otherLay.setVisibility(View.GONE);
        }

        // Each grid opens the gallery with its own list, so the license, food and other groups are
        // browsed separately.
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureGalleryMain fKImgShow = new PictureGalleryMain();
                Bundle parm = new Bundle();
                parm.putSerializable("imageList", (Serializable) imageList);
                parm.putInt("currPosition", position);
                openPage(fKImgShow, parm);
            }
        });

        gvPic1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureGalleryMain fKImgShow = new PictureGalleryMain();
                Bundle parm = new Bundle();
                parm.putSerializable("imageList", (Serializable) foodPicList);
                parm.putInt("currPosition", position);
                openPage(fKImgShow, parm);
            }
        });

        gvPic2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureGalleryMain fKImgShow = new PictureGalleryMain();
                Bundle parm = new Bundle();
                parm.putSerializable("imageList", (Serializable) otherPicList);
                parm.putInt("currPosition", position);
                openPage(fKImgShow, parm);
            }
        });

        TextView cust_type = (TextView) root.findViewById(R.id.cust_type);
        cust_type.setText(StrUtil.nullToStr(customerData.CustTypeName));

        TextView region = (TextView) root.findViewById(R.id.region);
        region.setText(StrUtil.nullToStr(customerData.RegionName));

        TextView tvPayWay = (TextView) root.findViewById(R.id.tvPayWay);
        tvPayWay.setText(StrUtil.nullToStr(customerData.paymethodname));

        TextView tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);
        tvWareHouse.setText(StrUtil.nullToStr(customerData.NewwWarehouseName));

        LinearLayout llUser = (LinearLayout) root.findViewById(R.id.llUser);
        TextView xsdb = (TextView) root.findViewById(R.id.xsdb);
        llUser.setVisibility(View.VISIBLE);
        xsdb.setText(StrUtil.nullToStr(customerData.UserName));
        LinearLayout llValid = (LinearLayout) root.findViewById(R.id.llValid);
        TextView tvValid = (TextView) root.findViewById(R.id.tvValid);
        // The validity text is looked up in the cust_detail_state string array using IsValid as
        // the index.
        String[] arrStatus = getResources().getStringArray(R.array.cust_detail_state);
        int isValid = StrUtil.nullToInt(customerData.IsValid);
        // Indexes past the end are clamped to the last entry, e.g. with three entries an IsValid
        // of 5 shows entry 2 while 1 shows entry 1.
        tvValid.setText(arrStatus[isValid >= arrStatus.length ? arrStatus.length - 1 : isValid]);

        TextView bz = (TextView) root.findViewById(R.id.bz);
        bz.setText(StrUtil.nullToStr(customerData.Remark));

        // Clearing first stops a reload after editing from stacking a second copy of the contact
        // rows; one inflated row is then added per contact.
        addlay.removeAllViews();
        if (contactDatas != null && contactDatas.size() > 0) {
            for (int i = 0; i < contactDatas.size(); i++) {
                View addView = View.inflate(manageActivity, R.layout.khsh_cust_detail_contact, null);

                TextView name = (TextView) addView.findViewById(R.id.name);
                name.setText(StrUtil.nullToStr(contactDatas.get(i).Name));

                TextView yddh = (TextView) addView.findViewById(R.id.yddh);
                yddh.setText(StrUtil.nullToStr(contactDatas.get(i).getMobile()));

                TextView gddh = (TextView) addView.findViewById(R.id.gddh);
                gddh.setText(StrUtil.nullToStr(contactDatas.get(i).getTel()));

                TextView email = (TextView) addView.findViewById(R.id.email);
                email.setText(StrUtil.nullToStr(contactDatas.get(i).getEmail()));

                addlay.addView(addView);
            }
        }

        // The salesman list is shown only when Table3 had rows; a new adapter is attached on every
        // draw and reads otherSaleManList directly.
        if (otherSaleManList != null && otherSaleManList.size() > 0) {
            lvOtherSaleMan.setVisibility(View.VISIBLE);
            otherAdapter = new OtherSaleManAdapter();
            lvOtherSaleMan.setAdapter(otherAdapter);
        } else {
            lvOtherSaleMan.setVisibility(View.GONE);
        }

        TextView tvTaxName = (TextView) root.findViewById(R.id.tvTaxName);
        tvTaxName.setText(StrUtil.nullToStr(customerData.invoiceName));

        TextView tvTaxCode = (TextView) root.findViewById(R.id.tvTaxCode);
        tvTaxCode.setText(StrUtil.nullToStr(customerData.TaxpayersCode));

        TextView tvTaxAddress = (TextView) root.findViewById(R.id.tvTaxAddress);
        tvTaxAddress.setText(StrUtil.nullToStr(customerData.invoiceaddr));

        TextView tvTaxTel = (TextView) root.findViewById(R.id.tvTaxTel);
        tvTaxTel.setText(StrUtil.nullToStr(customerData.invoicetelno));

        TextView tvTaxBank = (TextView) root.findViewById(R.id.tvTaxBank);
        tvTaxBank.setText(StrUtil.nullToStr(customerData.bankofdeposit));

        TextView tvTaxAccount = (TextView) root.findViewById(R.id.tvTaxAccount);
        tvTaxAccount.setText(StrUtil.nullToStr(customerData.bankAccount));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK means the edit page saved, so the detail is fetched and
        // drawn again; a result code of 99 from any request closes this page with -1, the value of
        // Activity.RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            initData();
        } else if (resultCode == 99) {
            finishFragmentWhitReslut(-1, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the grid cell's image view in the cell's tag so recycled cells skip findViewById.
     */
    private class GridViewHolder {
        ImageView ivPic;
    }

    /**
     * Grid adapter over picture URL strings; each cell loads its URL with the icon_pic_def
     * drawable as placeholder.
     */
    private class MyGridAdapter extends BaseAdapter {

        private String[] imgDataList;

        public MyGridAdapter(String[] imgDataList) {
            this.imgDataList = imgDataList;
        }

        @Override
        public int getCount() {
            // A null array gives zero cells; an array with empty strings still yields one cell per
            // entry.
            return this.imgDataList != null ? this.imgDataList.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.imgDataList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder;
            if (convertView == null) {
                // A new cell is inflated only when none is offered for recycling; a recycled cell
                // is rebound below with the URL at its new position.
                convertView = View.inflate(manageActivity, R.layout.gv_pic_item, null);
                gridViewHolder = new GridViewHolder();
                gridViewHolder.ivPic = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
            DMSImg.create().loadImage(manageActivity, gridViewHolder.ivPic, R.drawable.icon_pic_def
                    , DMSImg.getImgUrlPath(), this.imgDataList[position]);
            return convertView;
        }
    }

    /**
     * Read-only list over the other-salesman rows; it is attached only when otherSaleManList is
     * non-empty, which getCount relies on.
     */
    private class OtherSaleManAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.other_saleman_item, null);
                holder = new ViewHolder();
                holder.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvSaleMan = (TextView) convertView.findViewById(R.id.tvSaleMan);
                holder.ivArrow1 = (ImageView) convertView.findViewById(R.id.ivArrow1);
                holder.ivArrow2 = (ImageView) convertView.findViewById(R.id.ivArrow2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SaleManModel saleManModel = otherSaleManList.get(position);
            // Rows are numbered from 1, so position 0 shows "1".
            holder.tvIndex.setText("" + (position + 1));
            holder.tvUser.setHint("");
            holder.tvUser.setText(StrUtil.nullToStr(saleManModel.username));
            holder.tvSaleMan.setHint("");
            holder.tvSaleMan.setText(StrUtil.nullToStr(saleManModel.Salesusername));

            // The row layout carries delete and arrow icons; they are hidden here and the hints
            // are cleared, so rows show only the stored user and salesman names.
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivArrow1.setVisibility(View.GONE);
            holder.ivArrow2.setVisibility(View.GONE);

            return convertView;
        }

        private class ViewHolder {
            TextView tvIndex;
            ImageView ivDelete;
            TextView tvUser;
            TextView tvSaleMan;
            ImageView ivArrow1;
            ImageView ivArrow2;
        }
    }
}
