package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.bb.SelectCustMain;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseTagMainAct;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class KhglSdeditAct extends HzBaseActivity {

    private int MAX_PIC_NUM, MAX_PIC_NUM1;
    private ListView list, lvOtherSaleMan;
    private EditText sd_name;
    private TextView etCustomerCode;
    private TextView cust_type, region, xzqy, addr, bz, xsdb, tvOpenContact, tvOpenPayer, tvSecBatch, tvPayWay, tvWareHouse, tvBottleWarehouse;
    private ImageView arrowUser, ly, ivType, ivArea, ivLocation, ivDelete, ivClear, ivTakePhoto;
    private View add, payer_lay, right_lay, lineUser, lineSecBatch, lineValid;
    private LinearLayout addlay, llValid, llUser, llSecBatch, llAddOtherMan;
    private PicGridAdapter picAdapter, picAdapter1;
    private TextView tvValid,tvSettlecustomerid;
    private HashMap<String, CustomerData> settlecustomeridList;
    private HashMap<String, SaleManModel> selUserMapList;
    private String[] custStateArr;
    private List<BaseValue> custStateList;
    private boolean conIsOpen, payIsOpen, auditFlag, isFocus, baseUIFlag, IsVanDriverSalesbySelf;
    private CustomerData customerData;
    private ArrayList<ContactData> contactDatas;
    private List<SaleManModel> otherSaleManList, mUserList, allUserList;
    private OtherSaleManAdapter otherAdapter;
    private int moduleIndex, custstatus, isValid;
    private String address, photoPath, mTypeID, mRegionID, mSecBatchID, mPayWay, mWareHouse, mCustDriver, mBottleWarehouse, settlecustomerid;
    private double latitude, longitude;
    private ImageView icon;
    private RelativeLayout rlCustIcon;
    private LinearLayout llName, llContent, llTaxDetail, llLicenseDate1, llLicenseDate2, llBusinessDate;
    private List<BaseValue> customerTagBvs, custTypeValues, regionValues, wsList, payList; // 客户类型区域,回款方式
    private PopupWindow namePopu;
    private EditText etTaxName, etTaxCode, etTaxAddress, etTaxTel, etTaxBank, etTaxAccount;
    private MyGridView gvPic;
    private GridView gvPic1;
    private PicGridAdapter picAdapter2;
    private GridView gvPic2;
    private List<FKImgData> imgDataList;
    private boolean flag;
    private EditText etLicenseCode, etLicenseName, etLicenseAddress, etLicenseOwner;
    private TextView tvLicenseDate1, tvLicenseDate2;
    private List<FKImgData> imgDataList1, imgDataList2;
    private EditText etBusinessCode, etBusinessName, etBusinessCreditCode, etBusinessOwner, etBusinessState, etBusinessPlace, etBusinessProject;
    private EditText etMnemonicCode, etMnemonicCode2, etMnemonicCode3;

    public void initViewNew() {
        // Only custstatus 2 and 3 change whether the code field is editable. Any other value keeps
        // the layout's default.
        if (custstatus == 2) {
            etCustomerCode.setEnabled(false);
        } else if (custstatus == 3) {
            etCustomerCode.setEnabled(true);
        }
        llContent = findViewById(R.id.llContent);
        custStateArr = new String[]{
                getResources().getString(R.string.cust_detail_state1),
                getResources().getString(R.string.cust_detail_state2),
                getResources().getString(R.string.cust_detail_state3)};

        // The switch is on only when the config value is exactly "1". A missing or other value
        // leaves it off.
        IsVanDriverSalesbySelf = "1".equals(ConfigData.getConfigValue("IsVanDriverSalesbySelf"));
        if (contactDatas == null) {
            contactDatas = new ArrayList<>();
        }

        selUserMapList = new HashMap<>();
        // Existing salesmen are copied from SalesmanID/Salesusername into UserID/Name, keyed by
        // UserID, so a repeated SalesmanID ends up as one entry.
        if (mUserList != null && mUserList.size() != 0) {
            for (int i = 0; i < mUserList.size(); i++) {
                SaleManModel oldModel = mUserList.get(i);
                SaleManModel userData = new SaleManModel();
                userData.UserID = oldModel.SalesmanID;
                userData.Name = oldModel.Salesusername;
                selUserMapList.put(userData.UserID, userData);
            }
        } else {
            // With no salesman list and no customer, the current user is preselected, but only for
            // the listed user types. For "0006"/"0007" this also needs IsVanDriverSalesbySelf.
            if (customerData == null) {
                if ((("0007".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType)) && IsVanDriverSalesbySelf)
                        || "0001".equals(TrSetData.UserType)
                        || "0002".equals(TrSetData.UserType)
                        || "0003".equals(TrSetData.UserType)
                        || "0004".equals(TrSetData.UserType)
                        || "0005".equals(TrSetData.UserType)
                ) {
                    SaleManModel saleMan = new SaleManModel();
                    saleMan.UserID = TrSetData.USER_ID;
                    saleMan.Name = TrSetData.USER_NAME_CH;
                    selUserMapList.put(saleMan.UserID, saleMan);
                }
            }
        }

        xsdb = findViewById(R.id.xsdb);
        String xsdbStr = "";
        // The selected salesmen's names are joined with commas, e.g. two entries give "A,B".
        // HashMap iteration order decides the order shown.
        if (selUserMapList != null && selUserMapList.size() > 0) {
            for (SaleManModel saleManModel : selUserMapList.values()) {
                if (TextUtils.isEmpty(xsdbStr)) {
                    xsdbStr += StrUtil.nullToStr(saleManModel.Name);
                } else {
                    xsdbStr += "," + StrUtil.nullToStr(saleManModel.Name);
                }
            }
        }
        xsdb.setText(xsdbStr);

        lvOtherSaleMan = findViewById(R.id.lvOtherSaleMan);
        otherSaleManList = new ArrayList<>();
        // A customer with no CustomerID starts with one blank row in the other-salesman list, so
        // there is a row to fill in before anything is added.
        if (customerData == null || TextUtils.isEmpty(customerData.CustomerID)) {
            otherSaleManList.add(new SaleManModel());
        }

        getBaseData();
        initData();

        right_lay = findViewById(R.id.right_lay);
        tvOpenContact = findViewById(R.id.tvOpenContact);
        tvOpenPayer = findViewById(R.id.tvOpenPayer);
        payer_lay = findViewById(R.id.payer_lay);
        conIsOpen = true;
        payIsOpen = true;
        tvPayWay = findViewById(R.id.tvPayWay);
        tvWareHouse = findViewById(R.id.tvWareHouse);
        tvBottleWarehouse = findViewById(R.id.tvBottleWarehouse);
        // moduleIndex 1 hides the bottle warehouse row and the settle-customer row, and it is the
        // only case that shows the secondary batch row.
        if (moduleIndex != 1) {
            findViewById(R.id.llBottleWarehouse).setVisibility(View.VISIBLE);
            findViewById(R.id.llBottleWarehouseLine).setVisibility(View.VISIBLE);
        }
        llValid = findViewById(R.id.llValid);
        lineValid = findViewById(R.id.lineValid);
        tvValid = findViewById(R.id.tvValid);
        custStateList = new ArrayList<>();
        // Builds exactly three status choices with ids "0", "1", "2". These match IsValid by index
        // into custStateArr. An IsValid outside 0..2 leaves nothing checked and tvValid blank.
        for (int i = 0; i < 3; i++) {
            BaseValue baseValue = new BaseValue();
            baseValue.id = StrUtil.nullToStr(i);
            baseValue.name = custStateArr[i];
            if (customerData != null && customerData.IsValid == i) {
                baseValue.isChecked = true;
                tvValid.setText(custStateArr[i]);
            }
            custStateList.add(baseValue);
        }
        tvSettlecustomerid = findViewById(R.id.tvSettlecustomerid);
        if (moduleIndex == 1) {
            findViewById(R.id.llSettlecustomerid).setVisibility(View.GONE);
            findViewById(R.id.hLineSettlecustomerid).setVisibility(View.GONE);
        }

        llUser = findViewById(R.id.llUser);
        lineUser = findViewById(R.id.lineUser);
        llUser.setVisibility(View.VISIBLE);
        lineUser.setVisibility(View.VISIBLE);

        llSecBatch = findViewById(R.id.llSecBatch);
        lineSecBatch = findViewById(R.id.lineSecBatch);
        tvSecBatch = findViewById(R.id.tvSecBatch);
        if (moduleIndex == 1) {
            llSecBatch.setVisibility(View.VISIBLE);
            lineSecBatch.setVisibility(View.VISIBLE);
        } else {
            llSecBatch.setVisibility(View.GONE);
            lineSecBatch.setVisibility(View.GONE);
        }
        llAddOtherMan = findViewById(R.id.llAddOtherMan);
        llAddOtherMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleManModel saleManModel = new SaleManModel();
                otherSaleManList.add(saleManModel);
                otherAdapter.notifyDataSetChanged();
            }
        });

        etTaxName = findViewById(R.id.etTaxName);
        llTaxDetail = findViewById(R.id.llTaxDetail);
        etTaxCode = findViewById(R.id.etTaxCode);
        etTaxAddress = findViewById(R.id.etTaxAddress);
        etTaxTel = findViewById(R.id.etTaxTel);
        etTaxBank = findViewById(R.id.etTaxBank);
        etTaxAccount = findViewById(R.id.etTaxAccount);
        if (customerData != null) {
            etCustomerCode.setText(customerData.CustomerCode);
            etTaxName.setText(StrUtil.nullToStr(customerData.invoiceName));
            etTaxCode.setText(StrUtil.nullToStr(customerData.TaxpayersCode));
            etTaxAddress.setText(StrUtil.nullToStr(customerData.invoiceaddr));
            etTaxTel.setText(StrUtil.nullToStr(customerData.invoicetelno));
            etTaxBank.setText(StrUtil.nullToStr(customerData.bankofdeposit));
            etTaxAccount.setText(StrUtil.nullToStr(customerData.bankAccount));
        }
        gvPic = findViewById(R.id.gvPic);
        imgDataList = new ArrayList<>();

        etLicenseCode = findViewById(R.id.etLicenseCode);
        etLicenseName = findViewById(R.id.etLicenseName);
        etLicenseAddress = findViewById(R.id.etLicenseAddress);
        etLicenseOwner = findViewById(R.id.etLicenseOwner);
        llLicenseDate1 = findViewById(R.id.llLicenseDate1);
        tvLicenseDate1 = findViewById(R.id.tvLicenseDate1);
        llLicenseDate2 = findViewById(R.id.llLicenseDate2);
        tvLicenseDate2 = findViewById(R.id.tvLicenseDate2);
        gvPic1 = findViewById(R.id.gvPic1);
        imgDataList1 = new ArrayList<>();

        etBusinessCode = findViewById(R.id.etBusinessCode);
        etBusinessName = findViewById(R.id.etBusinessName);
        etBusinessCreditCode = findViewById(R.id.etBusinessCreditCode);
        etBusinessOwner = findViewById(R.id.etBusinessOwner);
        etBusinessState = findViewById(R.id.etBusinessState);
        etBusinessPlace = findViewById(R.id.etBusinessPlace);
        etBusinessProject = findViewById(R.id.etBusinessProject);
        llBusinessDate = findViewById(R.id.llBusinessDate);
        tvBusinessDate = findViewById(R.id.tvBusinessDate);
        gvPic2 = findViewById(R.id.gvPic2);
        imgDataList2 = new ArrayList<>();

        ivType = findViewById(R.id.ivType);
        ivArea = findViewById(R.id.ivArea);
        ivLocation = findViewById(R.id.ivLocation);
        etMnemonicCode = findViewById(R.id.etMnemonicCode);
        etMnemonicCode2 = findViewById(R.id.etMnemonicCode2);
        etMnemonicCode3 = findViewById(R.id.etMnemonicCode3);

        // These are filled only for a customer that has a CustomerID. Otherwise all picture lists
        // stay empty and isValid defaults to 1.
        if (customerData != null && customerData.CustomerID != null) {
            String url = customerData.LicensePhotoURL;
            if (url != null && url.length() > 0) {
                // The -1 limit keeps trailing empty strings. For example, "a;b;" gives three
                // entries, the last an empty URL, and each entry becomes one image item.
                String[] urls = url.split(";", -1);
                if (null != urls && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.setPhotoUrl(urls[i]);
                        imgDataList.add(fkImgData);
                    }
                }
            }

            String foodfradelicenseurl = customerData.foodfradelicenseurl;
            if (!TextUtils.isEmpty(foodfradelicenseurl)) {
                String[] urls = foodfradelicenseurl.split(";", -1);
                if (null != urls && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.PhotoUrl = urls[i];
                        imgDataList1.add(fkImgData);
                    }
                }
            }


            String othercustphotourl = customerData.othercustphotourl;
            if (!TextUtils.isEmpty(othercustphotourl)) {
                String[] urls = othercustphotourl.split(";", -1);
                if (null != urls && urls.length > 0) {
                    for (int i = 0; i < urls.length; i++) {
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.PhotoUrl = urls[i];
                        imgDataList2.add(fkImgData);
                    }
                }
            }

            mTypeID = customerData.CustTypeID;
            mRegionID = customerData.RegionID;
            mSecBatchID = customerData.WarehouseID;
            mPayWay = customerData.paymethodid;
            mWareHouse = customerData.NewWarehouseID;
            mBottleWarehouse = customerData.BottleWarehouseID;
            mCustDriver = customerData.CXUserID;
            isValid = customerData.IsValid;
            // The status row is shown only when editing a customer that has a CustomerID.
            llValid.setVisibility(View.VISIBLE);
            lineValid.setVisibility(View.VISIBLE);
        } else {
            isValid = 1;
        }
        // The first two grids share the MAX_PIC_NUM1 limit; only gvPic2 uses MAX_PIC_NUM.
        picAdapter = new PicGridAdapter(imgDataList, MAX_PIC_NUM1);
        gvPic.setAdapter(picAdapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gvPic.requestFocus();
                // A tap on the last child either opens the picker for the remaining slots or, once
                // the list is full, opens the viewer. With a limit of 6 and 2 images, num is 4.
                // Any other cell opens the viewer at that position.
                if (position == parent.getChildCount() - 1) {
                    if (imgDataList.size() == MAX_PIC_NUM1) {
                        viewPluImg(position, imgDataList);
                    } else {
                        int num = MAX_PIC_NUM1 - imgDataList.size();
                        // Each grid passes its own pair of request codes, so results can be routed
                        // back to the matching list.
                        new UtilPhoto().chooseMultiImage(activity, findViewById(R.id.lay_drawerlayout), num, 1006, 1016);
                    }
                } else {
                    viewPluImg(position, imgDataList);
                }
            }
        });
        picAdapter1 = new PicGridAdapter(imgDataList1, MAX_PIC_NUM1);
        gvPic1.setAdapter(picAdapter1);
        gvPic1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gvPic1.requestFocus();
                if (position == parent.getChildCount() - 1) {
                    if (imgDataList1.size() == MAX_PIC_NUM1) {
                        viewPluImg(position, imgDataList1);
                    } else {
                        int num = MAX_PIC_NUM1 - imgDataList1.size();
                        new UtilPhoto().chooseMultiImage(activity, findViewById(R.id.lay_drawerlayout), num, 1005, 1015);
                    }
                } else {
                    viewPluImg(position, imgDataList1);
                }
            }
        });
        picAdapter2 = new PicGridAdapter(imgDataList2, MAX_PIC_NUM);
        gvPic2.setAdapter(picAdapter2);
        gvPic2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gvPic2.requestFocus();
                if (position == parent.getChildCount() - 1) {
                    if (imgDataList2.size() == MAX_PIC_NUM) {
                        viewPluImg(position, imgDataList2);
                    } else {
                        int num = MAX_PIC_NUM - imgDataList2.size();
                        new UtilPhoto().chooseMultiImage(activity, findViewById(R.id.lay_drawerlayout), num, 1007, 1017);
                    }
                } else {
                    viewPluImg(position, imgDataList2);
                }

            }

        });

        Bundle bundle = getIntent().getExtras();
        // With no extras, flag keeps its default of false.
        if (bundle != null)
            flag = bundle.getBoolean("isM2");

        setBtnBack();
        if (customerData != null) {
            latitude = customerData.Latitude;
            longitude = customerData.Longitude;
            address = StrUtil.nullToStr(customerData.Address);
        }
        sd_name = findViewById(R.id.sd_name);
        ivClear = findViewById(R.id.ivClear);
        llName = findViewById(R.id.llName);

        // isFocus is only ever set true here; nothing in this method clears it.
        sd_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Log.i("ok", "获取焦点");
                    isFocus = true;
                } else {
                    Log.i("ok", "失去焦点");
                }
            }
        });
        // 文本改变监听
        sd_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // The similar-name lookup runs only after the field has had focus. Text set in
                // code before the user touches the field therefore does not query for similar
                // names, and it hides the clear icon.
                if (name != null && name.length() > 0 && isFocus) {
                    getSimilarName(name);
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        // This runs before the stored name is put into the field at the customer branch further
        // down, so it sees the field's text at this point.
        if (sd_name.getText().toString() != null && sd_name.getText().toString().length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
        }

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the name also closes any open similar-name popup.
                sd_name.setText("");
                if (namePopu != null && namePopu.isShowing()) {
                    namePopu.dismiss();
                }
            }
        });

        cust_type = findViewById(R.id.cust_type);
        region = findViewById(R.id.region);
        xzqy = findViewById(R.id.xzqy);
        addr = findViewById(R.id.addr);
        arrowUser = findViewById(R.id.arrowUser);
        bz = findViewById(R.id.bz);
        ly = findViewById(R.id.ly);
        ly.setImageResource(R.drawable.yuying);
        add = findViewById(R.id.add);
        addlay = findViewById(R.id.addlay);
        rlCustIcon = findViewById(R.id.rlCustIcon);
        ivDelete = findViewById(R.id.ivDelete);
        ivTakePhoto = findViewById(R.id.ivTakePhoto);
        icon = findViewById(R.id.icon);
        // Type "0001" can never change the salesman, and "0007" can change it only when
        // IsVanDriverSalesbySelf is off. All other types can.
        if ("0001".equals(TrSetData.UserType)) {
            xsdb.setEnabled(false);
            arrowUser.setVisibility(View.GONE);
        } else if ("0007".equals(TrSetData.UserType)) { //业务员
            if (IsVanDriverSalesbySelf) { //配送基站
                xsdb.setEnabled(false);
                arrowUser.setVisibility(View.GONE);
            } else {
                xsdb.setEnabled(true);
                arrowUser.setVisibility(View.VISIBLE);
            }
        } else {
            xsdb.setEnabled(true);
            arrowUser.setVisibility(View.VISIBLE);
        }
        xsdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks in allUserList exactly the users already in selUserMapList, so the picker
                // opens with the current selection. Result comes back under 1229.
                if (allUserList != null && allUserList.size() > 0) {
                    for (int i = 0; i < allUserList.size(); i++) {
                        SaleManModel saleManModel = allUserList.get(i);
                        if (selUserMapList.containsKey(saleManModel.UserID)) {
                            saleManModel.isChecked = true;
                        } else {
                            saleManModel.isChecked = false;
                        }
                    }
                }
                Intent intent = new Intent(activity, UserSelectMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择业务员");
                bundle.putSerializable("valueList", (Serializable) allUserList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1229);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new contact row is added only if every existing row has a name and at least
                // one of mobile or landline. The first failing row stops the add and shows a
                // toast.
                if (null != addlay && addlay.getChildCount() > 0) {
                    for (int i = 0; i < addlay.getChildCount(); i++) {
                        View ivObj = addlay.getChildAt(i);
                        TextView nameObj = ivObj.findViewById(R.id.name);
                        if (nameObj.getText() == null || nameObj.getText().length() == 0) {
                            nameObj.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                            Toast.makeText(activity, getString(R.string.ts_lxrname),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            TextView yddhObj = ivObj.findViewById(R.id.yddh);
                            TextView gddhObj = ivObj.findViewById(R.id.gddh);
                            if (!((yddhObj.getText() != null && yddhObj.getText().length() != 0)
                                    || (gddhObj.getText() != null && gddhObj.getText().length() != 0))) {
                                Toast.makeText(activity, "移动电话或固定电话至少填写一项",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                ContactData data = new ContactData();
                contactDatas.add(data);
                addLay(data);
            }
        });

        // Past this point customerData is never null. A new customer gets an empty CustomerData
        // with a fresh GUID. Every earlier "customerData == null" test therefore means "new
        // customer". Handlers below (delete icon, view icon, the BigIcon check) rely on this and
        // dereference it without a check.
        if (customerData == null) {
            customerData = new CustomerData();
            customerData.GUID = MobileKeyUtil.getKey();
        } else {
            sd_name.setText(customerData.Name);
            addr.setText(customerData.Address);
            customerData.AreaName = "";
            // AreaCode is walked up two levels through ParentCode to build "province city
            // district", space-separated, e.g. "P C D".
            Bas_Area areaData = Bas_Area.getAreaById(customerData.AreaCode);
            //市
            Bas_Area cityData = Bas_Area.getAreaById(areaData.ParentCode);
            //省
            Bas_Area provinceData = Bas_Area.getAreaById(cityData.ParentCode);
            customerData.AreaName = StrUtil.nullToStr(provinceData.AreaName) + " " +
                    StrUtil.nullToStr(cityData.AreaName) + " " + StrUtil.nullToStr(areaData.AreaName);
            xzqy.setText(customerData.AreaName);
            bz.setText(customerData.Remark);
            cust_type.setText(StrUtil.nullToStr(customerData.CustTypeName));
            region.setText(StrUtil.nullToStr(customerData.RegionName));
            tvSecBatch.setText(StrUtil.nullToStr(customerData.WarehouseName));
            tvPayWay.setText(StrUtil.nullToStr(customerData.paymethodname));
            tvWareHouse.setText(StrUtil.nullToStr(customerData.NewwWarehouseName));
            tvBottleWarehouse.setText(StrUtil.nullToStr(customerData.BottleWarehouseName));

            etLicenseCode.setText(StrUtil.nullToStr(customerData.businesslicence));
            etLicenseName.setText(StrUtil.nullToStr(customerData.businessname));
            etLicenseAddress.setText(StrUtil.nullToStr(customerData.businessaddr));
            etLicenseOwner.setText(StrUtil.nullToStr(customerData.businessuser));
            tvLicenseDate1.setText(StrUtil.nullToStr(customerData.businessbgndate));
            tvLicenseDate2.setText(StrUtil.nullToStr(customerData.businessenddate));

            etBusinessCode.setText(StrUtil.nullToStr(customerData.foodfradelicense));
            etBusinessName.setText(StrUtil.nullToStr(customerData.foodfradelicensename));
            etBusinessPlace.setText(StrUtil.nullToStr(customerData.premises));
            etBusinessState.setText(StrUtil.nullToStr(customerData.mainbusiness));
            etBusinessCreditCode.setText(StrUtil.nullToStr(customerData.foodfradelicensecode));
            etBusinessOwner.setText(StrUtil.nullToStr(customerData.legalperson));
            etBusinessProject.setText(StrUtil.nullToStr(customerData.operatingitems));
            tvBusinessDate.setText(StrUtil.nullToStr(customerData.foodfradeenddate));

            etMnemonicCode.setText(StrUtil.nullToStr(customerData.MnemonicCode));
            etMnemonicCode2.setText(StrUtil.nullToStr(customerData.MnemonicCode2));
            etMnemonicCode3.setText(StrUtil.nullToStr(customerData.MnemonicCode3));

            settlecustomerid = customerData.settlecustomerid;
            tvSettlecustomerid.setText(StrUtil.nullToStr(customerData.settlecustomername));
        }
        initBtnLocation();
        findViewById(R.id.llBtnLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard keeps a fast second tap from opening the location screen
                // twice.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    LocationManager alm = (LocationManager) activity
                            .getSystemService(activity.LOCATION_SERVICE);
                    // With GPS on, the map screen opens directly with the current coordinates and
                    // address under request 1.
                    if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Intent intent = new Intent(activity, Khgl_dwAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat", latitude);
                        bundle.putDouble("lon", longitude);
                        bundle.putString("address", address);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                        AlertDialog.Builder dialogUnAuthorityEditBldr = new AlertDialog.Builder(activity);
                        View dialogUnAuthorityUncheckOutInfo_layout = View.inflate(activity,
                                R.layout.shrew_exit_dialog, null);
                        dialogUnAuthorityEditBldr.setView(dialogUnAuthorityUncheckOutInfo_layout);
                        // The dialog cannot be dismissed by back or an outside tap, so one of its
                        // two buttons must be used.
                        dialogUnAuthorityEditBldr.setCancelable(false);
                        final AlertDialog dialogUnAuthorityEdit = dialogUnAuthorityEditBldr
                                .create();
                        dialogUnAuthorityEdit.show();
                        TextView tvDialogTitle = dialogUnAuthorityUncheckOutInfo_layout
                                .findViewById(R.id.tvContent);
                        tvDialogTitle.setText(R.string.ts_check_gps);
                        TextView tvDialogPrompt = dialogUnAuthorityUncheckOutInfo_layout
                                .findViewById(R.id.btn_ok);
                        TextView tvDialogPrompt2 = dialogUnAuthorityUncheckOutInfo_layout
                                .findViewById(R.id.btn_cancel);
                        tvDialogPrompt.setText("去开启");
                        tvDialogPrompt2.setText("取消");
                        tvDialogPrompt.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialogUnAuthorityEdit.cancel();
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens system location settings under 1315; this does not go to
                                // the map screen.
                                activity.startActivityForResult(intent, 1315);
                            }
                        });

                        tvDialogPrompt2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // "取消" still opens the map screen, with GPS off, using the same
                                // values as the direct path.
                                dialogUnAuthorityEdit.cancel();
                                Intent intent = new Intent(activity, Khgl_dwAct.class);
                                Bundle bundle = new Bundle();
                                bundle.putDouble("lat", latitude);
                                bundle.putDouble("lon", longitude);
                                bundle.putString("address", address);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 1);
                            }
                        });
                    }
                }
            }
        });
        xzqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UtilPhoto().takePhoto(activity, 103);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the new local photo and the stored icon name, so neither source is
                // shown or kept.
                photoPath = "";
                customerData.BigIcon = "";
                rlCustIcon.setVisibility(View.GONE);
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FKImgData> picList = new ArrayList<FKImgData>();
                FKImgData photoData = new FKImgData();
                // A locally taken photo, if any, is shown in preference to the stored icon.
                if (TextUtils.isEmpty(photoPath)) {
                    photoData.PhotoUrl = customerData.getBigIcon();
                } else {
                    photoData.absUrl = photoPath;
                }
                picList.add(photoData);
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                Bundle b = new Bundle();
                b.putSerializable("imageList", (Serializable) picList);
                b.putInt("currPosition", 0);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Safe only because customerData was made non-null above; the icon row is shown only when
        // BigIcon is non-empty.
        if (TextUtils.isEmpty(customerData.getBigIcon())) {
            rlCustIcon.setVisibility(View.GONE);
        } else {
            rlCustIcon.setVisibility(View.VISIBLE);
            DMSImg.create().loadImage(activity, icon, R.drawable.icon_photo_gray, DMSImg.getImgUrlPath(), customerData.getBigIcon());
        }

        new VoiceListener(activity).init(ly, new VoiceInface() {
            @Override
            public void getValue(String value) {
                // Recognized text is appended to the remark, and a single trailing "。" is removed.
                // For example, "ab" + "cd。" gives "abcd".
                String newText = bz.getText().toString() + value;
                //去掉末尾的句号
                if (newText != null && newText.length() > 0 && "。".equals(newText.substring(newText.length() - 1, newText.length()))) {
                    bz.setText(newText.substring(0, newText.length() - 1));
                } else {
                    bz.setText(newText);
                }

            }
        });

        TextView txtTop2 = findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.action_tj);
        // With auditFlag set, the submit button is hidden. Otherwise its visibility is further
        // decided by checkBtnInfo.
        if (auditFlag) {
            txtTop2.setVisibility(View.GONE);
        } else {
            txtTop2.setVisibility(View.VISIBLE);
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, txtTop2, null);
        }
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // The submit button passes 0 to checkName; the audit button below passes 1.
                    checkName(0);
                }
            }
        });

        initRight();

        cust_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the entry whose id equals the current selection is marked checked. An
                // unmatched or null selection leaves all unchecked. An empty list shows a toast
                // and opens nothing.
                if (custTypeValues != null && custTypeValues.size() > 0) {
                    for (int i = 0; i < custTypeValues.size(); i++) {
                        BaseValue baseValue = custTypeValues.get(i);
                        if (baseValue.id.equals(mTypeID)) {
                            baseValue.isChecked = true;
                        } else {
                            baseValue.isChecked = false;
                        }
                    }
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择客户类型");
                    bundle.putSerializable("valueList", (Serializable) custTypeValues);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 826);
                } else {
                    DialogUtil.showToast("暂无可供选择的客户类型");
                }
            }
        });
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionValues != null && regionValues.size() > 0) {
                    for (int i = 0; i < regionValues.size(); i++) {
                        BaseValue baseValue = regionValues.get(i);
                        if (baseValue.id.equals(mRegionID)) {
                            baseValue.isChecked = true;
                        } else {
                            baseValue.isChecked = false;
                        }
                    }
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择销售区域");
                    bundle.putSerializable("valueList", (Serializable) regionValues);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 827);
                } else {
                    DialogUtil.showToast("暂无可供选择的销售区域");
                }
            }
        });
        tvSecBatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wsList != null && wsList.size() > 0) {
                    for (int i = 0; i < wsList.size(); i++) {
                        BaseValue baseValue = wsList.get(i);
                        if (baseValue.id.equals(mSecBatchID)) {
                            baseValue.isChecked = true;
                        } else {
                            baseValue.isChecked = false;
                        }
                    }
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择二批商");
                    ArrayList<String> filterKeyList = new ArrayList<>();
                    filterKeyList.add("name");
                    bundle.putSerializable("filterKeyList", filterKeyList);    // 指定要搜索查询的BaseValue成员变量名
                    bundle.putSerializable("keyHintStr", "搜索客户名称");    // 自定义提示内容
                    bundle.putBoolean("filterFlag", true);              // 开启搜索功能
                    bundle.putSerializable("valueList", (Serializable) wsList);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 828);
                } else {
                    DialogUtil.showToast("暂无可供选择的二批商");
                }
            }
        });
        tvPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payList != null && payList.size() > 0) {
                    for (int i = 0; i < payList.size(); i++) {
                        BaseValue baseValue = payList.get(i);
                        if (baseValue.id.equals(mPayWay)) {
                            baseValue.isChecked = true;
                        } else {
                            baseValue.isChecked = false;
                        }
                    }
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择收款方式");
                    bundle.putSerializable("valueList", (Serializable) payList);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 829);
                } else {
                    DialogUtil.showToast("暂无可供选择的收款方式");
                }
            }
        });
        tvWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both warehouse rows use one chooser, with the current id and their own request
                // code (830 and 832).
                selectWareHouse(mWareHouse, 830);
            }
        });
        tvBottleWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWareHouse(mBottleWarehouse, 832);
            }
        });
        tvValid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status choices are always offered, even for a new customer whose status row is
                // hidden.
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择客户状态");
                bundle.putSerializable("valueList", (Serializable) custStateList);
                bundle.putBoolean("isSingle", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 925);
            }
        });
        tvOpenContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sections start expanded, so the first tap collapses them.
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
            public void onClick(View view) {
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
        llLicenseDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvLicenseDate1.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on the field's current date, or today if empty. The same
                // "yyyy-MM-dd" pattern is used to read and to write, so a picked date round-trips.
                String time = tvLicenseDate1.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    time = DateUtil.getDateStr("yyyy-MM-dd");
                }
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(time, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        llLicenseDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvLicenseDate2.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                String time = tvLicenseDate2.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    time = DateUtil.getDateStr("yyyy-MM-dd");
                }
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(time, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        llBusinessDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvBusinessDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                String time = tvBusinessDate.getText().toString();
                if (TextUtils.isEmpty(time)) {
                    time = DateUtil.getDateStr("yyyy-MM-dd");
                }
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(time, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        tvSettlecustomerid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KhglSdeditAct.this, SelectCustMain.class);
                Bundle b = new Bundle();
                b.putString("keyHintStr", "客户名称/编号");    // 自定义提示内容
                b.putString("pageFromAct", "KhglSdeditAct");
                b.putSerializable("custList", settlecustomeridList);
                b.putBoolean("singleMode", true);
                // For an existing customer, the cancel-selection option is turned off in the
                // chooser.
                if (customerData != null && !TextUtils.isEmpty(customerData.CustomerID)) {
                    b.putBoolean("cancelSelShow", false);
                }
                intent.putExtras(b);
                startActivityForResult(intent, 926);
            }
        });
        TextView tvAudit = findViewById(R.id.tvAudit);
        TextView tvReject = findViewById(R.id.tvReject);

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvAudit, null);
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    checkName(1);
                }
            }
        });

        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_bohui, tvReject, null);
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRejectDialog();
            }
        });
        findViewById(R.id.llCustTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ValueChooseTagMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择客户标签");
                bundle.putSerializable("valueList", (Serializable) customerTagBvs);
                bundle.putBoolean("sortFlag", true);             // 开启按照首字母排序显示
                intent.putExtras(bundle);
                startActivityForResult(intent, 927);
            }
        });

        // Set only after every view above has been found and wired; the three init calls that
        // follow run after it.
        baseUIFlag = true;
        initByReqField();
        initContactUI();
        initCustTagUI();
    }
}
