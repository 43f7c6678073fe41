package com.miterex.dms.ui.activity.khgl;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.AddNewCustomer;
import com.miterex.dms.model.BasCustomerRequestSetDetail;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.adapter.PopuAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class KhglSdeditAct extends HzBaseActivity {

    private CustomerData customerData;

    private ArrayList<ContactData> contactDatas;

    private int custstatus;

    private TextView cust_type;

    private EditText sd_name;
    private DrawerLayout drawerLayout;
    private View right_lay;
    private TextView etCustomerCode;
    private EditText etBusinessCode;
    private LinearLayout addlay;
    private RelativeLayout rlCustIcon;
    private LinearLayout llAddOtherMan, group;
    private ListView list, lvOtherSaleMan;
    private TextView region, addr, bz,xzqy, xsdb;
    private ImageView ly, icon, ivArea, ivType,ivName,ivAddress,
            arrowUser,ivLocation,ivTakePhoto,ivClear,ivDelete;
   private View lineUser, lineSecBatch, lineValid,add;


    private String address, city, district, province, mRegionID;
    private double latitude, longitude;
    private PopupWindow typePopu,namePopu;
    private String[] custStateArr;
    private List<BaseValue> custTypeValues, custStateList,
            payList, ckList,wsList;
    private List<BaseValue> regionValues;

    private List<SaleManModel> mUserList;
    private List<SaleManModel> mSaleManList;
    private List<SaleManModel> allSaleManList;
    private List<SaleManModel> otherSaleManList;
    private List<SaleManModel> allUserList;
    private MyAdapter adapter1, adapter2, adapter3;
    private MyAdapter[] arr;
    private HashMap<String, SaleManModel> selUserMapList;
    private HashMap<String, CustomerData> settlecustomeridList;
    private boolean flag,isFocus,IsVanDriverSalesbySelf;
    private PopuAdapter popuAdapter1, popuAdapter2;
    private OtherSaleManAdapter otherAdapter;
    private View payer_lay;
    private int select;

    private TextView tvValid, tvPayWay, tvOpenPayer, tvOpenContact, tvBusinessDate,
            tvLicenseDate1, tvLicenseDate2, tvWareHouse, tvSecBatch,tvBottleWarehouse,tvSettlecustomerid;
    private int moduleIndex;  //功能模块
    private List<AddNewCustomer> resultList;
    private EditText etTaxCode, etTaxName, etTaxAccount, etTaxBank, etTaxTel,
            etTaxAddress, etBusinessCreditCode, etLicenseOwner, etLicenseName, etLicenseCode,
            etLicenseAddress, etMnemonicCode,etMnemonicCode2,etMnemonicCode3, etBusinessName, etBusinessPlace,
            etBusinessOwner,etBusinessState, etBusinessProject;
    private LinearLayout llTaxDetail, llValid, llBusinessDate, llLicenseDate1,
            llLicenseDate2, llName, llContent, llUser, llSecBatch, llCustomerCode;

    private boolean conIsOpen, payIsOpen,auditFlag;

    private int IsSubmit,isValid;

    private PicGridAdapter picAdapter, picAdapter1, picAdapter2;

    private MyGridView gvPic;
    private GridView gvPic1, gvPic2;

    private ArrayList<String> chooseImgList, chooseImgList1, chooseImgList2;

    private List<FKImgData> imgDataList, imgDataList1, imgDataList2;

    private String photoPath, licensePicPath, mLicenseUrl;
    /**
     * These are format patterns; the field name fills %s. For example, formatting
     * NULL_TIP_STRING_SEL with a label gives 请选择 followed by that label.
     */
    private final String NULL_TIP_STRING_IPT_CONTACT = "请输入联系人%s";
    private final String NULL_TIP_STRING_IPT = "请输入%s";
    private final String NULL_TIP_STRING_SEL = "请选择%s";
    private final String NULL_TIP_STRING_PHOTO = "请拍摄%s";
    private String mPayWay, mTypeID, mWareHouse,mBottleWarehouse, mCustDriver, mSecBatchID,settlecustomerid;

    /**
     * Gallery photos are capped at 10. The business licence photo is capped at 1 (MAX_PIC_NUM1).
     */
    private int MAX_PIC_NUM = 10;   //最大添加图片张数

    private int MAX_PIC_NUM1 = 1;   //营业执照照片最大添加图片张数
    /**
     * LinkedHashMap iterates in insertion order. Required-field settings are therefore visited in
     * the order they were added.
     */
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldList = new LinkedHashMap<>();
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByContact = new LinkedHashMap<>();
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByCustomerUser = new LinkedHashMap<>();

    private boolean baseUIFlag, baseDataFlag;

    @Override
    public void initView() {

        // Missing extras default to 0, false and 0. A caller that omits auditFlag always gets the
        // add/edit path.
        custstatus = getIntent().getIntExtra("custstatus", 0);
        auditFlag = getIntent().getBooleanExtra("auditFlag", false);
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);

        etCustomerCode = (TextView) findViewById(R.id.etCustomerCode);
        llCustomerCode = (LinearLayout) findViewById(R.id.llCustomerCode);
        TextView textView = (TextView) findViewById(R.id.txtTop);

        if (auditFlag) {   //审核
            textView.setText("审核客户");

            initCustData();
            llCustomerCode.setVisibility(View.VISIBLE);
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            // In audit mode the customer code is shown but cannot be edited.
            etCustomerCode.setEnabled(false);
        } else {

            // These lists and the extras below are read only when not auditing. In the audit
            // branch they are left untouched here.
            mUserList = (List<SaleManModel>) getIntent().getSerializableExtra("userList");
            mSaleManList = (List<SaleManModel>) getIntent().getSerializableExtra("saleManList");

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // customerData decides the title. Null means a new customer; non-null means
                // editing an existing one.
                customerData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
                contactDatas = (ArrayList<ContactData>) getIntent().getSerializableExtra("ContactData");
                customerTags = (ArrayList<BasCustomerTag>) getIntent().getSerializableExtra("customerTags");

                // The extra can be missing even when other extras exist. Replacing null with an
                // empty list keeps customerTags non-null after this branch. When there are no
                // extras at all, the list created at the field declaration stays in place.
                if (customerTags == null) {
                    customerTags = new ArrayList<>();
                }
            }
            // The title uses moduleIndex. A missing extra gives 0, so it falls through to the
            // plain customer titles.
            if (moduleIndex == 1) {   //二批客户
                textView.setText(customerData == null ? "新增二批客户" : "编辑二批客户");
            } else {
                textView.setText(customerData == null ? "新增客户" : "编辑客户");
            }

            initViewNew();   //新接口
        }
    }

    //保存客户标签
    private List<BaseValue> customerTagBvs = new ArrayList<>();

    /**
     * Initialised at declaration so it is not null even when initView skips the extras.
     */
    private List<BasCustomerTag> customerTags = new ArrayList<>();

    private int otherIndex;
}
