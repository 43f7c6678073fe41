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
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Toast;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.bb.SelectCustMain;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseTagMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.util.Date;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseWareHouse;
import com.miterex.dms.model.PayWayModel;
import com.miterex.dms.model.SecondBatchModel;
import com.miterex.dms.model.SimilarCustomer;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import java.lang.reflect.Type;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import com.bumptech.glide.Glide;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import android.view.animation.Animation;
import com.miterex.dms.service.CheckTableFiledException;
import com.miterex.framework.json.JsonResult;
import com.miterex.dms.synchronization.ImageUpload;
import java.util.Iterator;
import android.app.Activity;
import android.view.Gravity;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CustDetailModel;
import com.miterex.dms.service.rxhttp.request.utils.JsonFormatUtils;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;

/**
 * Form state lives in fields shared by the click listeners, the download callbacks and
 * onActivityResult. Most view fields are assigned only inside initViewNew, so in audit mode they
 * stay null until the detail download has returned and called it.
 */
public class KhglSdeditAct extends HzBaseActivity {

    /**
     * The record behind the form. Once initViewNew has run it is not null, because a missing
     * record is replaced there by a new CustomerData with a fresh GUID; getDataByUI writes the
     * form's name, type, region, address and remark back into it before building the upload map.
     */
    private CustomerData customerData;

    /**
     * Contacts kept in the same order as the child rows of addlay: entry i is read from child i in
     * checkName and getDataByUI, so a change to one side must be matched on the other, as the row
     * delete button does by removing both the view and its ContactData.
     */
    private ArrayList<ContactData> contactDatas;

    /**
     * Status passed by the caller. 2 makes the customer code read-only and 3 makes it editable; 3
     * also turns off the red change highlighting in audit mode, see isShowChg. Other values leave
     * the code field as the layout sets it.
     */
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


    /**
     * Place data from the location picker, request code 1. address is also handed back to that
     * picker when it is reopened, and latitude and longitude drive the located state of the
     * location button and are copied into customerData.
     */
    private String address, city, district, province, mRegionID;
    private double latitude, longitude;
    private PopupWindow typePopu,namePopu;
    /**
     * Three labels indexed by customer state: entry i is shown when customerData.IsValid equals i,
     * and custStateList gives each label the id "0", "1" or "2".
     */
    private String[] custStateArr;
    /**
     * Lists for the single-choice pickers. Each is replaced by the list the picker returns, so the
     * isChecked flags of the last choice are kept for the next opening. payList, ckList and wsList
     * are filled by getBaseData; custTypeValues and regionValues by initData from local tables.
     */
    private List<BaseValue> custTypeValues, custStateList,
            payList, ckList,wsList;
    private List<BaseValue> regionValues;

    /**
     * Users already assigned to the record, from the userList extra or from Table2 of the detail
     * download; their SalesmanID and Salesusername are turned into UserID and Name entries of
     * selUserMapList.
     */
    private List<SaleManModel> mUserList;
    /**
     * Rows passed in through the saleManList extra; getBaseData appends them to otherSaleManList
     * once its reply arrives.
     */
    private List<SaleManModel> mSaleManList;
    /**
     * Users from the Down_NoSalesUser download, offered by the user picker of each
     * otherSaleManList row under request code 1230.
     */
    private List<SaleManModel> allSaleManList;
    /**
     * Rows of lvOtherSaleMan. Each holds a userid/username pair and a SalesmanID/Salesusername
     * pair, chosen through two separate pickers; a new record starts with one empty row.
     */
    private List<SaleManModel> otherSaleManList;
    /**
     * Users from the Down_SalesUser download. Before the picker opens their isChecked flags are
     * set from selUserMapList, and the list the picker returns replaces this one under request
     * code 1229.
     */
    private List<SaleManModel> allUserList;
    /**
     * One adapter per area level in the drawer, adapter1 for the top level and adapter2 and
     * adapter3 below it; arr holds them so the current level index select can pick the adapter.
     */
    private MyAdapter adapter1, adapter2, adapter3;
    private MyAdapter[] arr;
    /**
     * Selected users keyed by UserID, so each user appears once. Being a HashMap, the order of the
     * displayed names and of the LineID numbers sent as SalesUser follows hash order, not the
     * order of selection.
     */
    private HashMap<String, SaleManModel> selUserMapList;
    /**
     * Settlement customers last returned by SelectCustMain under "custList"; they are handed back
     * to it when it is reopened so the earlier choice stays marked.
     */
    private HashMap<String, CustomerData> settlecustomeridList;
    /**
     * flag comes from the isM2 extra and makes getDataByUI send AuditStatus 1 instead of 0.
     * isFocus becomes true the first time the name field gains focus and is not reset, so a
     * setText made before the field was ever focused does not start a similar-name lookup.
     * IsVanDriverSalesbySelf is true when the config value is "1".
     */
    private boolean flag,isFocus,IsVanDriverSalesbySelf;
    private PopuAdapter popuAdapter1, popuAdapter2;
    private OtherSaleManAdapter otherAdapter;
    private View payer_lay;
    /**
     * Current level of the area drawer, 0, 1 or 2, used as an index into arr and into the tab row
     * held in group.
     */
    private int select;

    private TextView tvValid, tvPayWay, tvOpenPayer, tvOpenContact, tvBusinessDate,
            tvLicenseDate1, tvLicenseDate2, tvWareHouse, tvSecBatch,tvBottleWarehouse,tvSettlecustomerid;
    /**
     * The value 1 switches the form to the variant with the tvSecBatch chooser: it changes the
     * title, shows llSecBatch, does not show the bottle warehouse row, hides the settlement
     * customer row, sends iswholesaler 2 and checks WarehouseID. Any value other than 0 also adds
     * Down_Bas_Warehouse_2P_List to the download.
     */
    private int moduleIndex;  //功能模块
    private List<AddNewCustomer> resultList;
    private EditText etTaxCode, etTaxName, etTaxAccount, etTaxBank, etTaxTel,
            etTaxAddress, etBusinessCreditCode, etLicenseOwner, etLicenseName, etLicenseCode,
            etLicenseAddress, etMnemonicCode,etMnemonicCode2,etMnemonicCode3, etBusinessName, etBusinessPlace,
            etBusinessOwner,etBusinessState, etBusinessProject;
    private LinearLayout llTaxDetail, llValid, llBusinessDate, llLicenseDate1,
            llLicenseDate2, llName, llContent, llUser, llSecBatch, llCustomerCode;

    /**
     * conIsOpen and payIsOpen record whether the contact block and payer block are expanded; both
     * start true. auditFlag is the auditFlag extra and selects audit behaviour throughout the
     * class.
     */
    private boolean conIsOpen, payIsOpen,auditFlag;

    /**
     * isValid is the state uploaded as IsValid: 1 for a new record, the record's IsValid when
     * editing, and the picked id after request code 925.
     */
    private int IsSubmit,isValid;

    /**
     * picAdapter shows imgDataList, sent as LicensePhotoURL with at most MAX_PIC_NUM1 images;
     * picAdapter1 shows imgDataList1, sent as foodfradelicenseurl with the same limit; picAdapter2
     * shows imgDataList2, sent as othercustphotourl with up to MAX_PIC_NUM.
     */
    private PicGridAdapter picAdapter, picAdapter1, picAdapter2;

    private MyGridView gvPic;
    private GridView gvPic1, gvPic2;

    /**
     * Source paths returned by the multi-image picker under "select_result", for request codes
     * 1016, 1015 and 1017 respectively.
     */
    private ArrayList<String> chooseImgList, chooseImgList1, chooseImgList2;

    /**
     * Images per grid. An entry with an empty AbsUrl refers to a stored image through PhotoUrl; an
     * entry with AbsUrl set is a file saved on the device under a UUID name, which isImgUPFlag
     * counts and commitData uploads.
     */
    private List<FKImgData> imgDataList, imgDataList1, imgDataList2;

    /**
     * photoPath is the absolute path of the icon photo taken on this screen; while it is non-empty
     * the icon viewer opens that local file and commitData uploads it. The icon delete button
     * clears it.
     */
    private String photoPath, licensePicPath, mLicenseUrl;
    private final String NULL_TIP_STRING_IPT_CONTACT = "请输入联系人%s";
    private final String NULL_TIP_STRING_IPT = "请输入%s";
    private final String NULL_TIP_STRING_SEL = "请选择%s";
    private final String NULL_TIP_STRING_PHOTO = "请拍摄%s";
    /**
     * IDs picked in the choosers and sent in the upload map. When editing they start from the
     * record; they become "" when a picker returns with nothing checked.
     */
    private String mPayWay, mTypeID, mWareHouse,mBottleWarehouse, mCustDriver, mSecBatchID,settlecustomerid;

    private int MAX_PIC_NUM = 10;   //最大添加图片张数

    private int MAX_PIC_NUM1 = 1;   //营业执照照片最大添加图片张数
    /**
     * Field settings keyed as tablename + "_" + colcode, e.g. "Bas_Customer_Name"; LinkedHashMap
     * keeps the server's order for initByReqField. While it is non-empty, checkName leaves the
     * required checks to fromateUpData instead of its own fixed checks.
     */
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldList = new LinkedHashMap<>();
    /**
     * The same settings for Bas_Contact and Bas_Customer_User, keyed by colcode alone; they label
     * contact rows and other-salesman rows.
     */
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByContact = new LinkedHashMap<>();
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByCustomerUser = new LinkedHashMap<>();

    /**
     * baseUIFlag is set at the end of initViewNew and baseDataFlag after a successful getBaseData
     * reply. initByReqField, initByReqFieldByContact, initByReqFieldByCustomerUser and
     * initContactUI return at once until both are set, and both completion points call them, so
     * they take effect after the later of the two.
     */
    private boolean baseUIFlag, baseDataFlag;

    /**
     * Audit mode sets up only the title, the code row and the bottom bar, then waits for
     * initCustData to call initViewNew; edit mode reads the record from the extras and calls
     * initViewNew directly.
     */
    @Override
    public void initView() {

        // custstatus and moduleIndex default to 0 and auditFlag to false when the caller leaves
        // them out.
        custstatus = getIntent().getIntExtra("custstatus", 0);
        auditFlag = getIntent().getBooleanExtra("auditFlag", false);
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);

        etCustomerCode = (TextView) findViewById(R.id.etCustomerCode);
        llCustomerCode = (LinearLayout) findViewById(R.id.llCustomerCode);
        TextView textView = (TextView) findViewById(R.id.txtTop);

        // The customer code row is shown but not editable and the bottom bar with approve and
        // reject is shown; the rest of the form waits for the detail download.
        if (auditFlag) {   //审核
            textView.setText("审核客户");

            initCustData();
            llCustomerCode.setVisibility(View.VISIBLE);
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            etCustomerCode.setEnabled(false);
        } else {

            // The caller must put List<SaleManModel> under these keys; a missing key gives null,
            // which initViewNew and getBaseData test for.
            mUserList = (List<SaleManModel>) getIntent().getSerializableExtra("userList");
            mSaleManList = (List<SaleManModel>) getIntent().getSerializableExtra("saleManList");

            Bundle bundle = getIntent().getExtras();
            // Without extras customerData stays null and the screen creates a new record.
            if (bundle != null) {
                customerData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
                contactDatas = (ArrayList<ContactData>) getIntent().getSerializableExtra("ContactData");
                customerTags = (ArrayList<BasCustomerTag>) getIntent().getSerializableExtra("customerTags");

                // An empty list lets the tag matching in getBaseData iterate it without a null
                // check when the caller passed no tags.
                if (customerTags == null) {
                    customerTags = new ArrayList<>();
                }
            }
            // A null customerData means a new record, which picks the "new" title over the "edit"
            // title in both variants.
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

    private List<BasCustomerTag> customerTags = new ArrayList<>();

    private int otherIndex;

    /**
     * Builds the whole form from the fields set by initView or initCustData, wires every listener
     * and finally marks the UI as ready. It is called from initView or from the initCustData
     * callback, and it starts the getBaseData download itself.
     */
    public void initViewNew() {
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

        IsVanDriverSalesbySelf = "1".equals(ConfigData.getConfigValue("IsVanDriverSalesbySelf"));
        if (contactDatas == null) {
            contactDatas = new ArrayList<>();
        }

        // Entries from mUserList carry SalesmanID and Salesusername; they are copied into new
        // models keyed by UserID so every value in selUserMapList reads the same way.
        selUserMapList = new HashMap<>();
        if (mUserList != null && mUserList.size() != 0) {
            for (int i = 0; i < mUserList.size(); i++) {
                SaleManModel oldModel = mUserList.get(i);
                SaleManModel userData = new SaleManModel();
                userData.UserID = oldModel.SalesmanID;
                userData.Name = oldModel.Salesusername;
                selUserMapList.put(userData.UserID, userData);
            }
        } else {
            // With no preassigned users, a new record gets the current user preselected when the
            // user type is one of the listed codes; codes 0006 and 0007 qualify only when
            // IsVanDriverSalesbySelf is set. An existing record with no users keeps an empty
            // selection.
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
        // Names are joined with commas in map order, e.g. users A and B give "A,B"; a null name
        // adds an empty string.
        String xsdbStr = "";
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
        // An otherSaleManList already set by initCustData from the detail download is kept.
        if (otherSaleManList == null) {
            otherSaleManList = new ArrayList<>();
        }
        // Only a new record, one without CustomerID, starts with a blank other-salesman row to
        // fill in.
        if (customerData == null || TextUtils.isEmpty(customerData.CustomerID)) {
            otherSaleManList.add(new SaleManModel());
        }

        // getBaseData only starts the server request, while initData reads the local tables at
        // once, so custTypeValues and regionValues are ready before any of the listeners below can
        // use them.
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
        if (moduleIndex != 1) {
            findViewById(R.id.llBottleWarehouse).setVisibility(View.VISIBLE);
            findViewById(R.id.llBottleWarehouseLine).setVisibility(View.VISIBLE);
        }
        llValid = findViewById(R.id.llValid);
        lineValid = findViewById(R.id.lineValid);
        tvValid = findViewById(R.id.tvValid);
        // One BaseValue per state with id "0" to "2"; the state equal to the record's IsValid is
        // pre-checked and its label shown, e.g. IsValid 1 checks the second entry. For a new
        // record nothing is checked and tvValid stays empty.
        custStateList = new ArrayList<>();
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
        // Appends an empty row; the list shows it through otherAdapter, which getBaseData creates
        // when its reply arrives.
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
        // Tax fields are filled only when editing; null values show as empty text.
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

        // Each URL field holds several names separated by ';'. The limit -1 keeps empty parts, so
        // "a.jpg;;b.jpg" gives three entries with an empty middle one and "a.jpg;" gives two.
        // Entries built here have no AbsUrl, so they count as already stored and are not uploaded
        // again.
        if (customerData != null && customerData.CustomerID != null) {
            String url = customerData.LicensePhotoURL;
            if (url != null && url.length() > 0) {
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

            // Copies the stored IDs into the fields the choosers and getDataByUI use, so a chooser
            // left untouched sends the old value.
            mTypeID = customerData.CustTypeID;
            mRegionID = customerData.RegionID;
            mSecBatchID = customerData.WarehouseID;
            mPayWay = customerData.paymethodid;
            mWareHouse = customerData.NewWarehouseID;
            mBottleWarehouse = customerData.BottleWarehouseID;
            mCustDriver = customerData.CXUserID;
            isValid = customerData.IsValid;
            // The state chooser row is shown only for an existing record; a new one is sent with
            // isValid 1.
            llValid.setVisibility(View.VISIBLE);
            lineValid.setVisibility(View.VISIBLE);
        } else {
            isValid = 1;
        }
        // This grid uses MAX_PIC_NUM1, so it holds one image; picAdapter1 does the same and
        // picAdapter2 allows MAX_PIC_NUM.
        picAdapter = new PicGridAdapter(imgDataList, MAX_PIC_NUM1);
        gvPic.setAdapter(picAdapter);
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gvPic.requestFocus();
                // The last visible cell is the add cell, or a real image when the list is full.
                // With a limit of 1 and one image that image is viewed; with none, the picker
                // opens for 1 - 0 = 1 image, and results come back as 1006 for a camera shot and
                // 1016 for gallery picks.
                if (position == parent.getChildCount() - 1) {
                    if (imgDataList.size() == MAX_PIC_NUM1) {
                        viewPluImg(position, imgDataList);
                    } else {
                        int num = MAX_PIC_NUM1 - imgDataList.size();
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
                // Same rule for the second grid, with results 1005 for the camera and 1015 for the
                // gallery, both filling imgDataList1.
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
                // Same rule with the MAX_PIC_NUM limit: with 3 images the add cell is position 3
                // and the picker may return up to 10 - 3 = 7 images, through 1007 or 1017.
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

        // isM2 sets flag, which decides the AuditStatus that getDataByUI puts in the upload map.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            flag = bundle.getBoolean("isM2");

        setBtnBack();
        // Coordinates of an existing record; a new record keeps 0 for both, which initBtnLocation
        // shows as not located.
        if (customerData != null) {
            latitude = customerData.Latitude;
            longitude = customerData.Longitude;
            address = StrUtil.nullToStr(customerData.Address);
        }
        sd_name = findViewById(R.id.sd_name);
        ivClear = findViewById(R.id.ivClear);
        llName = findViewById(R.id.llName);

        // Once focus has been gained isFocus stays true; losing focus only logs.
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
                if (name != null && name.length() > 0 && isFocus) {
                    getSimilarName(name);
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        // The field is still empty here because the record's name is written further down; that
        // later setText runs afterTextChanged while isFocus is false, which hides the clear icon.
        if (sd_name.getText().toString() != null && sd_name.getText().toString().length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
        } else {
            ivClear.setVisibility(View.GONE);
        }

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting "" also runs afterTextChanged, which hides the clear icon.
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
        // Whether the user field can be tapped depends on the user type: for 0001, and for 0007
        // with IsVanDriverSalesbySelf, it is read-only and its arrow is hidden.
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
                // Marks each downloaded user that is in selUserMapList, so the picker opens on the
                // current selection. Before the download returns, allUserList is null and the
                // picker receives a null list.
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
                // Before another row is added, every existing row needs a name and at least a
                // mobile or a fixed phone; the first failing row shows a message and stops the
                // add. A row with a name and only a fixed phone passes.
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
                // Data and view are added together so contactDatas and addlay stay in step.
                ContactData data = new ContactData();
                contactDatas.add(data);
                addLay(data);
            }
        });

        // A new record gets a GUID from MobileKeyUtil; getDataByUI uses it to link contacts to the
        // record while it has no CustomerID.
        if (customerData == null) {
            customerData = new CustomerData();
            customerData.GUID = MobileKeyUtil.getKey();
        } else {
            sd_name.setText(customerData.Name);
            addr.setText(customerData.Address);
            customerData.AreaName = "";
            // AreaCode names the lowest area level: its parent is taken as the city and the
            // grandparent as the province, giving AreaName as province, city and area name
            // separated by spaces.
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

            // settlecustomerid keeps the stored value so an untouched settlement picker sends it
            // unchanged.
            settlecustomerid = customerData.settlecustomerid;
            tvSettlecustomerid.setText(StrUtil.nullToStr(customerData.settlecustomername));
        }
        initBtnLocation();
        findViewById(R.id.llBtnLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-click guard keeps a quick second tap from opening two pickers.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    LocationManager alm = (LocationManager) activity
                            .getSystemService(activity.LOCATION_SERVICE);
                    // With GPS on, the map picker opens at the current coordinates and address and
                    // returns through request code 1.
                    if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Intent intent = new Intent(activity, Khgl_dwAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat", latitude);
                        bundle.putDouble("lon", longitude);
                        bundle.putString("address", address);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                        // With GPS off a dialog offers the system location settings or, on cancel,
                        // opens the map picker anyway with the same extras.
                        AlertDialog.Builder dialogUnAuthorityEditBldr = new AlertDialog.Builder(activity);
                        View dialogUnAuthorityUncheckOutInfo_layout = View.inflate(activity,
                                R.layout.shrew_exit_dialog, null);
                        dialogUnAuthorityEditBldr.setView(dialogUnAuthorityUncheckOutInfo_layout);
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
                                // onActivityResult has no branch for 1315 other than its final
                                // super call.
                                activity.startActivityForResult(intent, 1315);
                            }
                        });

                        tvDialogPrompt2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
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
        // This empty listener is replaced by the one initRight sets on xzqy, which opens the area
        // drawer.
        xzqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 103 makes onActivityResult save the shot as the customer icon.
                new UtilPhoto().takePhoto(activity, 103);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With BigIcon cleared the upload sends an empty icon field; if the field settings
                // mark BigIcon as required, the submit then stops with the photo prompt.
                photoPath = "";
                customerData.BigIcon = "";
                rlCustIcon.setVisibility(View.GONE);
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer shows the local file when a photo was taken on this screen, otherwise
                // the stored BigIcon name.
                List<FKImgData> picList = new ArrayList<FKImgData>();
                FKImgData photoData = new FKImgData();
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

        // The icon frame is shown only when the record has an icon name; a new photo makes it
        // visible in the 103 handler.
        if (TextUtils.isEmpty(customerData.getBigIcon())) {
            rlCustIcon.setVisibility(View.GONE);
        } else {
            rlCustIcon.setVisibility(View.VISIBLE);
            DMSImg.create().loadImage(activity, icon, R.drawable.icon_photo_gray, DMSImg.getImgUrlPath(), customerData.getBigIcon());
        }

        new VoiceListener(activity).init(ly, new VoiceInface() {
            @Override
            public void getValue(String value) {
                // Recognised speech is appended to the remark and a trailing ideographic full stop
                // is dropped, e.g. "abc" plus "def。" gives "abcdef".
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
        // In audit mode the header submit is hidden; saving goes through the approve button, which
        // calls checkName(1).
        if (auditFlag) {
            txtTop2.setVisibility(View.GONE);
        } else {
            txtTop2.setVisibility(View.VISIBLE);
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, txtTop2, null);
        }
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state 0 means a plain save: after the upload the screen finishes without an
                // audit call.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    checkName(0);
                }
            }
        });

        // initRight runs after xzqy has been found, since it replaces xzqy's click listener.
        initRight();

        cust_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the current type before the single-choice picker opens; the chosen list
                // comes back as request code 826. An ID that matches no item leaves all unchecked.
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
                // Same pattern for regions, returned as 827.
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
                // Same pattern with search on the name member, returned as 828; wsList has entries
                // only when the download included Down_Bas_Warehouse_2P_List.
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
                // Payment methods, returned as 829.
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
        // Both warehouse fields share ckList; the request code, 830 or 832, tells onActivityResult
        // which field to update.
        tvWareHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // custStateList keeps the flags of the last choice, so the picker opens with the
                // current state checked.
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
                // Each tap flips the flag and shows or hides the contact rows; hidden rows are
                // still read by checkName and getDataByUI.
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
                // The picker writes the date as yyyy-MM-dd and opens on the date already shown, or
                // on today when the field is empty; the next two pickers work the same way.
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvLicenseDate1.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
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
        // state 1 means approve: checkName saves the record first, and commitData then calls
        // execut(1, ""), which sends the approval.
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
                // Rejecting sends no form data, only execut(2, reason) from the dialog.
                showRejectDialog();
            }
        });
        findViewById(R.id.llCustTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen tags come back as request code 927 and are redrawn by initCustTagUI.
                Intent intent = new Intent(activity, ValueChooseTagMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择客户标签");
                bundle.putSerializable("valueList", (Serializable) customerTagBvs);
                bundle.putBoolean("sortFlag", true);             // 开启按照首字母排序显示
                intent.putExtras(bundle);
                startActivityForResult(intent, 927);
            }
        });

        // From here on the form counts as ready. initByReqField and initContactUI do their work
        // only if getBaseData has already succeeded, otherwise its callback runs them;
        // initCustTagUI runs either way and again from the callback.
        baseUIFlag = true;
        initByReqField();
        initContactUI();
        initCustTagUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens the full-screen gallery on the tapped image; the whole list is passed, so the viewer
     * can page through stored and local images alike.
     */
    private void viewPluImg(int index, List<FKImgData> lists) {
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) lists);
        bundle.putInt("currPosition", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Requests customers with a similar name and lists them in a dropdown below the name row;
     * setShow(false) keeps the task from showing progress while the user types.
     */
    private void getSimilarName(final String Name){
        // An older popup is closed before each request, so the list for an earlier spelling does
        // not stay open.
        if(namePopu!=null&&namePopu.isShowing()){
            namePopu.dismiss();
        }
        String url = DMSGlobalService.getAPIPageDownload(activity);

        TableModel model = new TableModel("Down_IsName_Info").addParams("Name", Name);
        TableModel[] tableModels = new TableModel[]{model};

        BaseReqModel basereq =DMSGlobalService.createLoginBaseReqModel(tableModels);

        Gson g = new GsonBuilder().create();
        String body = g.toJson(basereq);
        Log.i("ok", "body:" + body);

        DMSAsynTask dmsTask = DMSAsynTask.create(activity);
        dmsTask.setShow(false);
        dmsTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // Three levels must succeed: the transport result, isResult2 after
                        // jsonToObj has parsed the body, and the server's own result flag; each
                        // failure shows its own message.
                        if(dataResult.isResult()){
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> baseresModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseresModel.isResult() == true) {
                                    //拿到数据；
                                    List<SimilarCustomer> stlist = baseresModel.getData().getDown_IsName_Info();
                                    // The popup is built only when matches exist; it takes the
                                    // width of the name row, a height of 600 pixels, and closes on
                                    // a tap outside.
                                    if(stlist!=null&&stlist.size()>0){
                                        if(namePopu!=null&&namePopu.isShowing()){
                                            namePopu.dismiss();
                                        }
                                        int weight = llName.getWidth();
                                        namePopu  = new PopupWindow(weight, 600);
                                        View view = LayoutInflater.from(activity).inflate(R.layout.popu_custname_list, null);
                                        ListView lv = view.findViewById(R.id.lvName);
                                        lv.setAdapter(new NameAdapter(stlist));
                                        namePopu.setContentView(view);
                                        namePopu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f7f9fe")));
                                        namePopu.setOutsideTouchable(true);
                                        namePopu.showAsDropDown(
                                                llName,0,10);
                                    }
                                } else {
                                    DialogUtil.showToast(baseresModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }
    /**
     * Shows a string list in a dropdown under the given view; picking an item writes that string
     * into the view and closes the popup.
     */
    private void showPopu(BaseAdapter adapter, TextView view, String[] list) {
        typePopu = new PopupWindow(700,ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(activity).inflate(R.layout.popu_list, null);
        loadType(v, adapter, view, list);
        typePopu.setContentView(v);
        typePopu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f7f9fe")));
        typePopu.setOutsideTouchable(false);
        typePopu.setFocusable(true);
        typePopu.showAsDropDown(view,0,25);
    }

    /**
     * 加载客户信息界面联动
     */
    private void loadType(View v, BaseAdapter adapter, final TextView view, final String[] list) {
        // Positions in the list map one to one onto the array, so the adapter must present the
        // items in the same order as list.
        ListView listView = (ListView) v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v1, int position, long id) {
                typePopu.dismiss();
                view.setText(list[position]);
            }
        });
    }

    /**
     * Inflates one contact row bound to contactData through the row's tag; the delete button's tag
     * points at the row, so a click can remove the row view and its ContactData together. Each
     * field is then compared with its Old value for audit highlighting.
     */
    private void addLay(ContactData contactData) {
        final View viewX = View.inflate(activity, R.layout.khgl_sdedit_item,
                null);
        viewX.setTag(contactData);
        // Applies the contact labels and required marks; before both ready flags are set this does
        // nothing, but initContactUI rebuilds every row once they are.
        initByReqFieldByContact(viewX);
        View delete = viewX.findViewById(R.id.delete);
        delete.setTag(viewX);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout view1 = (LinearLayout) view.getTag();
                ContactData tag = (ContactData) view1.getTag();
                addlay.removeView(view1);
                contactDatas.remove(tag);
            }
        });
        TextView name = (TextView) viewX.findViewById(R.id.name);
        name.setText(StrUtil.nullToStr(contactData.Name));
        // The comparison is symmetric, so the order of the two values does not matter; a
        // difference turns the tagged label red, and only in audit mode.
        autoTabel1ChgUIByauditFlag(contactData.Name,contactData.OldName,viewX,"tag_CONTACT_Name");

        TextView yddh = (TextView) viewX.findViewById(R.id.yddh);
        yddh.setText(StrUtil.nullToStr(contactData.Mobile));
        autoTabel1ChgUIByauditFlag(contactData.Mobile,contactData.OldMobile,viewX,"tag_CONTACT_Mobile");

        TextView gddh = (TextView) viewX.findViewById(R.id.gddh);
        gddh.setText(StrUtil.nullToStr(contactData.Tel));
        autoTabel1ChgUIByauditFlag(contactData.Tel,contactData.OldTel,viewX,"tag_CONTACT_Tel");

        TextView email = (TextView) viewX.findViewById(R.id.email);
        email.setText(StrUtil.nullToStr(contactData.Email));
        autoTabel1ChgUIByauditFlag(contactData.Email,contactData.OldEmail,viewX,"tag_CONTACT_Email");

        addlay.addView(viewX);
    }

    /**
     * Downloads in one request every list the form needs, then fills them. The three lists are
     * created before the request, so a chooser opened early sees an empty list and shows its
     * message instead of reading null.
     */
    private void getBaseData() {
        wsList = new ArrayList<>();
        payList = new ArrayList<>();
        ckList = new ArrayList<>();
        String url = DMSGlobalService.getAPIPageDownload(activity);

        List<TableModel> tableModels = new ArrayList<TableModel>();
            TableModel modelDown_Bas_Warehouse_2P_List = new TableModel("Down_Bas_Warehouse_2P_List");
            // The list behind the tvSecBatch chooser is requested only when moduleIndex is not 0.
            if(moduleIndex!=0){
                tableModels.add(modelDown_Bas_Warehouse_2P_List);
            }
            // 付款方式
            TableModel modelPayType = new TableModel("Bas_payment_methods");
            tableModels.add(modelPayType);
            // 客户信息  仓库
            TableModel modelBas_Warehouse_List = new TableModel("Bas_Warehouse_List");
            tableModels.add(modelBas_Warehouse_List);

            // 业务员
            TableModel modeldown = new TableModel("Down_SalesUser");
            tableModels.add(modeldown);

            // 非业务员
            TableModel modeluser = new TableModel("Down_NoSalesUser");
            tableModels.add(modeluser);

            //客户信息字段设置
            TableModel modelreqColCodeSet = new TableModel("Bas_Customer_RequestSet_Detail").addParams("WSID",TrSetData.WSID);
            tableModels.add(modelreqColCodeSet);

            //客户标签下拉
        TableModel modelCustomerTag_info = new TableModel("Bas_WS_MainData_Info").addParams("WSID",TrSetData.WSID).addParams("DataName","Bas_Customer_Tag");
        tableModels.add(modelCustomerTag_info);

            BaseReqModel basereq =DMSGlobalService.createLoginBaseReqModel(tableModels);

            Gson g = new GsonBuilder().create();
            String body = g.toJson(basereq);
            Log.i("ok", "body:" + body);
            DMSAsynTask dmsTask = DMSAsynTask.create(activity);
            dmsTask.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult dataResult) {
                            if(dataResult.isResult()){
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                BaseResModel<BaseModel> baseresModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (baseresModel.isResult() == true) {
                                        // llContent is made visible only here, on a successful
                                        // reply.
                                        llContent.setVisibility(View.VISIBLE);


                                        // 处理 Down_Bas_Warehouse_2P_List
                                        List<SecondBatchModel> tlist = baseresModel.getData().getDown_Bas_Warehouse_2P_List();
                                        // Each downloaded row becomes a BaseValue with id and name
                                        // so the generic chooser can show it.
                                        if(tlist!=null&&tlist.size()>0){
                                            //处理数据
                                            for (int i = 0; i < tlist.size(); i++) {
                                                SecondBatchModel tdetl = tlist.get(i);
                                                BaseValue tb = new BaseValue();
                                                tb.id = tdetl.WarehouseID;
                                                tb.name = tdetl.WarehouseName;
                                                wsList.add(tb);
                                            }
                                        }


                                        // 付款方式  添加到 payList
                                        List<PayWayModel> payWayModelList = baseresModel.getData().getBas_payment_methods();
                                        if(payWayModelList!=null&&payWayModelList.size()>0){
                                            //处理数据
                                            for (int i = 0; i < payWayModelList.size(); i++) {

                                                PayWayModel pwg = payWayModelList.get(i);
                                                BaseValue tb = new BaseValue();
                                                tb.id = pwg.paymethodid;
                                                tb.name = pwg.paymethodname;
                                                payList.add(tb);
                                            }
                                        }
                                        // 仓库  添加到 ckList
                                        List<BaseWareHouse> Bas_Warehouse_List = baseresModel.getData().getBas_Warehouse_List();
                                        if(Bas_Warehouse_List!=null&&Bas_Warehouse_List.size()>0){
                                            //处理数据
                                            for (int i = 0; i < Bas_Warehouse_List.size(); i++) {
                                                BaseWareHouse pwg = Bas_Warehouse_List.get(i);
                                                BaseValue tb = new BaseValue();
                                                tb.id = pwg.WarehouseID;
                                                tb.name = pwg.WarehouseName;
                                                ckList.add(tb);
                                            }
                                        }

                                        // 获取业务员
                                        allUserList = baseresModel.getData().getDown_SalesUser();
                                        allSaleManList = baseresModel.getData().getDown_NoSalesUser();
                                        //把选中的业务员 进行匹配并标记选中；
                                        if(allUserList!=null&&allUserList.size()>0){
                                            for (int i=0;i< allUserList.size();i++){
                                                SaleManModel temp = allUserList.get(i);
                                                SaleManModel selV = selUserMapList.get(temp.UserID);
                                                if(selV!=null){
                                                    selV.UserID  = temp.UserID;
                                                    selV.UserPhoto  = temp.UserPhoto;
                                                    selV.Name  = temp.Name;
                                                    temp.isChecked = true;
                                                }else {
                                                    temp.isChecked = false;
                                                }
                                            }

                                        }
                                        //其他人员匹配；
                                        if(mSaleManList!=null&&mSaleManList.size()>0){
                                            for (int i=0;i< mSaleManList.size();i++){
                                                SaleManModel temp = mSaleManList.get(i);
                                                otherSaleManList.add(temp);
                                            }
                                        }
                                        // The list view gets its adapter only here, so its rows
                                        // appear once the reply has arrived.
                                        otherAdapter = new OtherSaleManAdapter();
                                        lvOtherSaleMan.setAdapter(otherAdapter);
                                        //客户信息设置
                                        List<BasCustomerRequestSetDetail> tmpDetail = baseresModel.getData().Bas_Customer_RequestSet_Detail;
                                        // Every setting goes into reqFieldList, and contact and
                                        // customer-user settings also into their own maps; a
                                        // repeated key keeps the last setting.
                                        if(tmpDetail != null){
                                            for(BasCustomerRequestSetDetail detail : tmpDetail){
                                                if("Bas_Contact".equals(detail.tablename)){
                                                    reqFieldListByContact.put(detail.colcode,detail);
                                                }
                                                if("Bas_Customer_User".equals(detail.tablename)){
                                                    reqFieldListByCustomerUser.put(detail.colcode,detail);
                                                }
                                                reqFieldList.put(detail.tablename+"_"+detail.colcode,detail);
                                            }
                                            BasCustomerRequestSetDetail.initData(reqFieldList);
                                        }

                                        //客户标签；
                                        List<BasCustomerTag> customerTagInfo = baseresModel.getData().Bas_WS_MainData_Info;
                                        // Each server tag becomes a BaseValue carrying the tag as
                                        // otherData. Tags already on the record are checked and
                                        // numbered from 1 in server order, which fixes their
                                        // display and upload order: server order T1, T2, T3 with
                                        // the record holding T3 and T1 gives T1 index 1 and T3
                                        // index 2.
                                        if(customerTagInfo != null){
                                            int idx =1;
                                            for(BasCustomerTag telm : customerTagInfo){
                                                BaseValue vm = new BaseValue();
                                                vm.id = telm.TagID;
                                                vm.name = telm.TagName;
                                                vm.otherData = telm;
                                                for(int i=0;i<customerTags.size();i++){
                                                    BasCustomerTag tvele = customerTags.get(i);
                                                    if(telm.TagID.equals(tvele.TagID)){
                                                        vm.isChecked = true;
                                                        vm.orderIdx = idx;
                                                        idx++;
                                                        break;
                                                    }
                                                }
                                                customerTagBvs.add(vm);
                                            }
                                        }

                                        // Marks the data as ready and runs the layout steps, which
                                        // do their work now if initViewNew has already finished.
                                        baseDataFlag=true;
                                        initByReqField();
                                        initContactUI();
                                        initCustTagUI();
                                    } else {

                                        DialogUtil.showToast(baseresModel.getErrorMsg());
                                    }

                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }

                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(DataResult dataResult) {
                        }
                    }).execute("");
    }
    /**
     * Reads customer types and regions from the local database into BaseValue lists, one name and
     * id per row; a null cursor or an empty table leaves an empty list.
     */
    private void initData() {
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor custType = dbUtil.getRawSql("select * from Bas_CustType", null);
        custTypeValues = new ArrayList<>();
        regionValues = new ArrayList<>();

        if (custType != null) {
            if (custType.getCount() > 0) {
                custType.moveToFirst();
                do {
                    BaseValue base = new BaseValue();
                    base.name = custType.getString(custType.getColumnIndex("CustTypeName"));
                    base.id = custType.getString(custType.getColumnIndex("CustTypeID"));
                    custTypeValues.add(base);
                } while (custType.moveToNext());
            }
            custType.close();
        }

        Cursor region = dbUtil.getRawSql("select * from Bas_Region", null);
        regionValues = new ArrayList<>();
        if (region != null) {
            if (region.getCount() > 0) {
                region.moveToFirst();
                do {
                    BaseValue base = new BaseValue();
                    base.name = region.getString(region.getColumnIndex("RegionName"));
                    base.id = region.getString(region.getColumnIndex("RegionID"));
                    regionValues.add(base);
                } while (region.moveToNext());
            }
            region.close();
        }
    }

  /**
   * Each request code updates one part of the form from the returned extras. The codes up to 926
   * form one else-if chain, 927 is tested separately, and every result also reaches the base class
   * at the end.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The loop stops at the first checked item, and each unchecked item before it sets the ID to
    // "". [A unchecked, B checked] ends with B's id and name; with nothing checked the ID and
    // label end empty; an empty list leaves the ID as it was but clears the label.
    if (requestCode == 826 && resultCode == RESULT_OK) {
      // 客户类别
      custTypeValues = (List<BaseValue>) data.getSerializableExtra("valueList");
      String typeName = "";
      for (int i = 0; i < custTypeValues.size(); i++) {
        BaseValue baseValue = custTypeValues.get(i);
        if (baseValue.isChecked) {
          mTypeID = baseValue.id;
          typeName = baseValue.name;
          break;
        } else {
          mTypeID = "";
        }
      }
      cust_type.setText(typeName);
    }
    else if (requestCode == 827
        && resultCode == RESULT_OK) {
      // 客户地区
      regionValues = (List<BaseValue>) data.getSerializableExtra("valueList");
      String reg = "";
      for (int i = 0; i < regionValues.size(); i++) {
        BaseValue baseValue = regionValues.get(i);
        if (baseValue.isChecked) {
          mRegionID = baseValue.id;
          reg = baseValue.name;
          break;
        } else {
          mRegionID = "";
        }
      }
      region.setText(reg);
    }
    else if (requestCode == 828
        && resultCode == RESULT_OK) {
      wsList = (List<BaseValue>) data.getSerializableExtra("valueList");
      String ws = "";
      for (int i = 0; i < wsList.size(); i++) {
        BaseValue baseValue = wsList.get(i);
        if (baseValue.isChecked) {
          mSecBatchID = baseValue.id;
          ws = baseValue.name;
          break;
        } else {
          mSecBatchID = "";
        }
      }
      tvSecBatch.setText(ws);
    }
    else if (requestCode == 829
        && resultCode == RESULT_OK) {
      // 付款方式
      payList = (List<BaseValue>) data.getSerializableExtra("valueList");
      String payStr = "";
      for (int i = 0; i < payList.size(); i++) {
        BaseValue baseValue = payList.get(i);
        if (baseValue.isChecked) {
          mPayWay = baseValue.id;
          payStr = baseValue.name;
          break;
        } else {
          mPayWay = "";
        }
      }
      tvPayWay.setText(payStr);
    }
    else if ((requestCode == 830
        || requestCode == 832) && resultCode == RESULT_OK) { // 仓库
      // The value from BaseValue.getSingle supplies the ID and name, and the request code decides
      // which of the two warehouse fields receives them.
      ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
      BaseValue tmpS = BaseValue.getSingle(ckList);
      // 仓库
      if (requestCode == 830) {
        mWareHouse = StrUtil.nullToStr(tmpS.id);
        tvWareHouse.setText(StrUtil.nullToStr(tmpS.name));
      }
      // 备装桶仓库
      else if (requestCode == 832) {
        mBottleWarehouse = StrUtil.nullToStr(tmpS.id);
        tvBottleWarehouse.setText(StrUtil.nullToStr(tmpS.name));
      }
    }
    // 有效标志
    else if (requestCode == 925 && resultCode == RESULT_OK) {
      custStateList = (List<BaseValue>) data.getSerializableExtra("valueList");
      String valid = "";
      for (int i = 0; i < custStateList.size(); i++) {
        BaseValue baseValue = custStateList.get(i);
        if (baseValue.isChecked) {
          isValid = StrUtil.nullToInt(baseValue.id);
          valid = baseValue.name;
          break;
        } else {
          isValid = 1;
        }
      }
      tvValid.setText(valid);
    }
    else if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        city = data.getStringExtra("city");
        province = data.getStringExtra("province");
        district = data.getStringExtra("district");
        address = data.getStringExtra("addr");
        longitude = data.getDoubleExtra("lon", 0);
        latitude = data.getDoubleExtra("lat", 0);
        final String tmpName = data.getStringExtra("sdName");
        if (tmpName != null) {
          customerData.Name = tmpName;
          sd_name.setText(tmpName);
        }
        customerData.Latitude = latitude;
        customerData.Longitude = longitude;

        // 转义单引号，防止拼接SQL出错
        String areaName = district == null ? null : district.replace("'", "''");
        // The district name is matched exactly against Bas_Area and the first match sets AreaCode;
        // with no match the old AreaCode stays and a toast reports it.
        String sql = "select * from Bas_Area where AreaName='" + areaName + "'";
        Cursor c = TrSetData.getDbUser().getRawSql(sql, null);
        // The row count is kept in its own variable because the cursor is closed before the toast
        // check.
        int count = 0;
        if (c != null) {
          count = c.getCount();
        }
        if (c != null) {
          if (c.getCount() > 0) {
            c.moveToFirst();
            String areaCode = c.getString(c.getColumnIndex("AreaCode"));
            customerData.AreaCode = areaCode;
          }
          c.close();
        }
        if (count == 0) {
          DialogUtil.showToast(getString(R.string.ts_hqarea_error));
        }
        // With an address, the area text shows the returned province, city and district, and the
        // address field is overwritten when it is blank or when addrUseFlag is true or absent.
        // Without one, the record's stored area and address are shown again.
        if (address != null && address.length() > 0) {
          xzqy.setText(province + " " + city + " " + district);
          if (TextUtils.isEmpty(UtilMenTen.replaceBlankByCust(addr.getText().toString())) ||
              data.getBooleanExtra("addrUseFlag", true)) {
            addr.setText(address);
          }
        } else {
          xzqy.setText(customerData.AreaName);
          addr.setText(customerData.Address);
        }
        // Redraws the button, which now shows located if either coordinate is above 0.
        initBtnLocation();
      }
    }
    else if (requestCode == 103) {
      if (resultCode == RESULT_OK) {
        // 删除缓存图片
        CameraUtil.deleteCacheImg(data, activity);
        String path = TrSetData.getCameraUserPathName();
        Log.e("path", "" + path);
        // 界面宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
            screenHeight);
        if (tmpBmp != null) {
          final String timeStr = UUID.randomUUID().toString();

          Log.e("name", "" + timeStr);
          File file = null;
          try {
            file = new File(path, timeStr + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // 保存商户图标
            ByteArrayOutputStream cBos = new ByteArrayOutputStream();
            tmpBmp.compress(Bitmap.CompressFormat.JPEG, 90, cBos);
            fos.write(cBos.toByteArray());
            fos.close();
            tmpBmp.recycle();
            photoPath = file.getAbsolutePath();
            customerData.BigIcon = timeStr + ".jpg";
            rlCustIcon.setVisibility(View.VISIBLE);
            Glide.with(activity).load(photoPath).into(icon);
          } catch (Exception e) {
            Log.e("save little bmp", "" + e);
          }
        }
        if (tmpBmp != null) {
          tmpBmp.recycle();
        }
      }
    }
    else if (requestCode == 1005 && resultCode == RESULT_OK) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      // 界面宽高
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int screenWidth = metrics.widthPixels;
      final int screenHeight = metrics.heightPixels;
      // 删除缓存图片
      CameraUtil.deleteCacheImg(data, activity);
      Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
          screenHeight);
      if (tmpBmp != null) {
        final String timeStr = UUID.randomUUID().toString() + ".jpg";
        try {
          File file = new File(path, timeStr);
          FileOutputStream fos = new FileOutputStream(file);
          ByteArrayOutputStream cBos = new ByteArrayOutputStream();
          tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, cBos);
          fos.write(cBos.toByteArray());
          fos.close();
          String absUrl = file.getAbsolutePath();
          if (imgDataList1 == null) {
            imgDataList1 = new ArrayList<>();
          }
          FKImgData afterData = new FKImgData();
          afterData.setPhotoUrl(timeStr);
          afterData.setAbsUrl(absUrl);
          imgDataList1.add(afterData);
        } catch (Exception e) {
          Log.e("save little bmp", "" + e);
        }
      }
      picAdapter1.notifyDataSetChanged();
      if (tmpBmp != null) {
        tmpBmp.recycle();
      }
    } else if (resultCode == RESULT_OK && requestCode == 1015) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      chooseImgList1 = data.getStringArrayListExtra("select_result");
      if (chooseImgList1 != null && chooseImgList1.size() > 0) {
        Bitmap tmpBmp = null;
        String timeStr2;
        for (int i = 0; i < chooseImgList1.size(); i++) {
          tmpBmp = null;
          String temp = chooseImgList1.get(i);
          File file = new File(temp);
          if (file.exists()) {
            new BitmapFactory.Options();
            tmpBmp = UtilPhoto.getChoosePhoto(temp);
            if (tmpBmp != null) {
              timeStr2 = UUID.randomUUID().toString() + ".jpg";
              File f;
              try {
                f = new File(path, timeStr2);
                FileOutputStream fos = new FileOutputStream(f);
                ByteArrayOutputStream cBos = new ByteArrayOutputStream();
                tmpBmp.compress(Bitmap.CompressFormat.JPEG, 80, cBos);
                fos.write(cBos.toByteArray());
                fos.close();
                if (imgDataList1 == null) {
                  imgDataList1 = new ArrayList<>();
                }
                String absUrl = f.getAbsolutePath();
                FKImgData afterData = new FKImgData();
                afterData.setPhotoUrl(timeStr2);
                afterData.setAbsUrl(absUrl);
                imgDataList1.add(afterData);
              } catch (Exception e) {
                Log.e("save little bmp", e + "");
              }
            }
          }
          if (tmpBmp != null) {
            tmpBmp.recycle();
          }
        }
      }
      picAdapter1.notifyDataSetChanged();
    }
    else if (requestCode == 1007 && resultCode == RESULT_OK) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      // 界面宽高
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int screenWidth = metrics.widthPixels;
      final int screenHeight = metrics.heightPixels;
      // 删除缓存图片
      CameraUtil.deleteCacheImg(data, activity);
      Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
          screenHeight);
      if (tmpBmp != null) {
        final String timeStr = UUID.randomUUID().toString() + ".jpg";
        try {
          File file = new File(path, timeStr);
          FileOutputStream fos = new FileOutputStream(file);
          ByteArrayOutputStream cBos = new ByteArrayOutputStream();
          tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, cBos);
          fos.write(cBos.toByteArray());
          fos.close();
          String absUrl = file.getAbsolutePath();
          if (imgDataList2 == null) {
            imgDataList2 = new ArrayList<>();
          }
          FKImgData afterData = new FKImgData();
          afterData.setPhotoUrl(timeStr);
          afterData.setAbsUrl(absUrl);
          imgDataList2.add(afterData);
        } catch (Exception e) {
          Log.e("save little bmp", "" + e);
        }
      }
      picAdapter2.notifyDataSetChanged();
      if (tmpBmp != null) {
        tmpBmp.recycle();
      }
    } else if (resultCode == RESULT_OK && requestCode == 1017) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      chooseImgList2 = data.getStringArrayListExtra("select_result");
      if (chooseImgList2 != null && chooseImgList2.size() > 0) {
        Bitmap tmpBmp = null;
        String timeStr2;
        for (int i = 0; i < chooseImgList2.size(); i++) {
          tmpBmp = null;
          String temp = chooseImgList2.get(i);
          File file = new File(temp);
          if (file.exists()) {
            new BitmapFactory.Options();
            tmpBmp = UtilPhoto.getChoosePhoto(temp);
            if (tmpBmp != null) {
              timeStr2 = UUID.randomUUID().toString() + ".jpg";
              File f;
              try {
                f = new File(path, timeStr2);
                FileOutputStream fos = new FileOutputStream(f);
                ByteArrayOutputStream cBos = new ByteArrayOutputStream();
                tmpBmp.compress(Bitmap.CompressFormat.JPEG, 80, cBos);
                fos.write(cBos.toByteArray());
                fos.close();
                if (imgDataList2 == null) {
                  imgDataList2 = new ArrayList<>();
                }
                String absUrl = f.getAbsolutePath();
                FKImgData afterData = new FKImgData();
                afterData.setPhotoUrl(timeStr2);
                afterData.setAbsUrl(absUrl);
                imgDataList2.add(afterData);
              } catch (Exception e) {
                Log.e("save little bmp", e + "");
              }
            }
          }
          if (tmpBmp != null) {
            tmpBmp.recycle();
          }
        }
      }
      picAdapter2.notifyDataSetChanged();
    }
    else if (requestCode == 1006 && resultCode == RESULT_OK) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      // 界面宽高
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int screenWidth = metrics.widthPixels;
      final int screenHeight = metrics.heightPixels;
      // 删除缓存图片
      CameraUtil.deleteCacheImg(data, activity);
      Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
          screenHeight);
      if (tmpBmp != null) {
        final String timeStr = UUID.randomUUID().toString() + ".jpg";
        try {
          File file = new File(path, timeStr);
          FileOutputStream fos = new FileOutputStream(file);
          ByteArrayOutputStream cBos = new ByteArrayOutputStream();
          tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, cBos);
          fos.write(cBos.toByteArray());
          fos.close();
          String absUrl = file.getAbsolutePath();
          if (imgDataList == null) {
            imgDataList = new ArrayList<>();
          }
          FKImgData afterData = new FKImgData();
          afterData.setPhotoUrl(timeStr);
          afterData.setAbsUrl(absUrl);
          imgDataList.add(afterData);
        } catch (Exception e) {
          Log.e("save little bmp", "" + e);
        }
      }
      picAdapter.notifyDataSetChanged();
      if (tmpBmp != null) {
        tmpBmp.recycle();
      }
    } else if (resultCode == RESULT_OK && requestCode == 1016) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      chooseImgList = data.getStringArrayListExtra("select_result");
      if (chooseImgList != null && chooseImgList.size() > 0) {
        Bitmap tmpBmp = null;
        String timeStr2;
        for (int i = 0; i < chooseImgList.size(); i++) {
          tmpBmp = null;
          String temp = chooseImgList.get(i);
          File file = new File(temp);
          if (file.exists()) {
            new BitmapFactory.Options();
            tmpBmp = UtilPhoto.getChoosePhoto(temp);
            if (tmpBmp != null) {
              timeStr2 = UUID.randomUUID().toString() + ".jpg";
              File f;
              try {
                f = new File(path, timeStr2);
                FileOutputStream fos = new FileOutputStream(f);
                ByteArrayOutputStream cBos = new ByteArrayOutputStream();
                tmpBmp.compress(Bitmap.CompressFormat.JPEG, 80, cBos);
                fos.write(cBos.toByteArray());
                fos.close();
                if (imgDataList == null) {
                  imgDataList = new ArrayList<>();
                }
                String absUrl = f.getAbsolutePath();
                FKImgData afterData = new FKImgData();
                afterData.setPhotoUrl(timeStr2);
                afterData.setAbsUrl(absUrl);
                imgDataList.add(afterData);
              } catch (Exception e) {
                Log.e("save little bmp", e + "");
              }
            }
          }
          if (tmpBmp != null) {
            tmpBmp.recycle();
          }
        }
      }
      picAdapter.notifyDataSetChanged();
    } else if (resultCode == RESULT_OK && requestCode == 1229) {
      allUserList = (List<SaleManModel>) data.getSerializableExtra("valueList");
      selUserMapList = new HashMap<>();
      String names = "";
      if (allUserList != null && allUserList.size() > 0) {
        for (int i = 0; i < allUserList.size(); i++) {
          SaleManModel model = allUserList.get(i);
          if (model.isChecked) {
            selUserMapList.put(model.UserID, model);
            if (TextUtils.isEmpty(names)) {
              names += model.Name;
            } else {
              names = names + "," + model.Name;
            }
          }
        }
      }
      xsdb.setText(names);
      if (otherSaleManList != null && otherSaleManList.size() > 0) {
        for (int i = 0; i < otherSaleManList.size(); i++) {
          SaleManModel model = otherSaleManList.get(i);
          if (!selUserMapList.containsKey(model.SalesmanID)) {
            model.SalesmanID = "";
            model.Salesusername = "";
          }
        }
      }
      otherAdapter.notifyDataSetChanged();
    } else if (resultCode == RESULT_OK && requestCode == 1230) {
      allSaleManList = (List<SaleManModel>) data.getSerializableExtra("valueList");
      SaleManModel currentUserModel = null;
      if (allSaleManList != null && allSaleManList.size() > 0) {
        for (int i = 0; i < allSaleManList.size(); i++) {
          SaleManModel model = allSaleManList.get(i);
          if (model.isChecked) {
            currentUserModel = model;
            break;
          }
        }
      }
      if (currentUserModel == null) {
        currentUserModel = new SaleManModel();
      }
      if (otherSaleManList != null && otherSaleManList.size() > 0) {
        SaleManModel otherSaleManModel = otherSaleManList.get(otherIndex);
        otherSaleManModel.userid = StrUtil.nullToStr(currentUserModel.UserID);
        otherSaleManModel.username = StrUtil.nullToStr(currentUserModel.Name);
      }
      otherAdapter.notifyDataSetChanged();
    } else if (resultCode == RESULT_OK && requestCode == 1231) {
      List<SaleManModel> userList = (List<SaleManModel>) data.getSerializableExtra("valueList");
      SaleManModel currentUserModel = null;
      if (userList != null && userList.size() > 0) {
        for (int i = 0; i < userList.size(); i++) {
          SaleManModel model = userList.get(i);
          if (model.isChecked) {
            currentUserModel = model;
            break;
          }
        }
      }
      if (currentUserModel == null) {
        currentUserModel = new SaleManModel();
      }
      if (otherSaleManList != null && otherSaleManList.size() > 0) {
        SaleManModel otherSaleManModel = otherSaleManList.get(otherIndex);
        otherSaleManModel.SalesmanID = StrUtil.nullToStr(currentUserModel.UserID);
        otherSaleManModel.Salesusername = StrUtil.nullToStr(currentUserModel.Name);
      }
      otherAdapter.notifyDataSetChanged();
    } else if (requestCode == 926 && resultCode == RESULT_OK) {// 关联客户
      settlecustomerid = data.getStringExtra("custIds");
      final String custNames = data.getStringExtra("custNames");
      settlecustomeridList = (HashMap<String, CustomerData>) data.getSerializableExtra("custList");
      tvSettlecustomerid.setText(StrUtil.nullToStr(custNames));
    }
    // A separate if, outside the chain above; it reacts only to code 927 and redraws the tags from
    // the returned list.
    if (requestCode == 927 && resultCode == RESULT_OK) {// 客户标签
      customerTagBvs = (List<BaseValue>) data.getSerializableExtra("valueList");
      initCustTagUI();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }


    /**
	 * 校验客户信息，通过后提交
	 */
	private void checkName(final int state) {
		// state is passed on to commitData: 0 for a plain save, 1 for save and approve. Name and
		// address go through replaceBlankByCust first, so the checks apply to the cleaned text.
		final String name = UtilMenTen.replaceBlankByCust(sd_name.getText().toString());
		final String addre = UtilMenTen.replaceBlankByCust(addr.getText().toString());
		String etCodeStr = etCustomerCode.getText().toString();

		// The code is required only while its row is visible, which initView sets in audit mode.
		if(llCustomerCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etCodeStr)) {
			final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
			etCustomerCode.startAnimation(shake);
			DialogUtil.showToast("请输入客户编号!");
			return;
		}

		if (name == null || name.length() == 0) {
			final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
			sd_name.startAnimation(shake);
			DialogUtil.showToast(getString(R.string.ts_khname));
			return;
		}

        // In the moduleIndex 1 variant the tvSecBatch label must not be empty; the check reads the
        // label text, not mSecBatchID.
        if (moduleIndex == 1) {  // 选择对应二批商
            final String secBatch = tvSecBatch.getText().toString();
            if (secBatch == null || secBatch.length() == 0) {
                final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                tvSecBatch.startAnimation(shake);
                DialogUtil.showToast("请选择对应二批商!");
                return;
            }
        }

        // Read before getDataByUI, because getDataByUI writes the current name into
        // customerData.Name; the duplicate-name decision below compares against this saved value.
        final String oldName = customerData.Name;
        // 如果有必填字段，则不验证下面字段
        if (reqFieldList.size() > 0) {
            final JsonResult jsonResult = getDataByUI();
			if (!jsonResult.isResult()) {
				DialogUtil.showToast2(jsonResult.getInfo());
				return ;
			}
        } else {
            if (addre == null || addre.length() == 0) {
                final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                addr.startAnimation(shake);
                DialogUtil.showToast("请输入客户地址！");
                return;
            }
            if (TextUtils.isEmpty(mTypeID)) {
                final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                cust_type.startAnimation(shake);
                DialogUtil.showToast("请选择客户类型！");
                return;
            }

            // 遍历所有的联系人
            for (int i = 0; i < contactDatas.size(); i++) {
                ContactData contactData = contactDatas.get(i);
                View childView = addlay.getChildAt(i);
                TextView et_lxrname = (TextView) childView.findViewById(R.id.name);
                contactData.Name = et_lxrname.getText().toString();
                if (contactData.Name == null || contactData.Name.length() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    et_lxrname.startAnimation(shake);
                    DialogUtil.showToast(getString(R.string.ts_lxrname));
                    return;
                }
                final TextView et_lxdh = (TextView) childView.findViewById(R.id.yddh);
                contactData.Mobile = et_lxdh.getText().toString();
                final TextView et_mobile = (TextView) childView.findViewById(R.id.gddh);
                contactData.Tel = et_mobile.getText().toString();
                if (contactData.getMobile() == null || contactData.getMobile().length() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    et_lxdh.startAnimation(shake);
                    DialogUtil.showToast("请输入手机");
                    return;
                }
            }

            //判断其他销售人员选择
            if (otherSaleManList != null && otherSaleManList.size() > 0) {
                for (int i = 0; i < otherSaleManList.size(); i++) {
                    if (TextUtils.isEmpty(otherSaleManList.get(i).userid)) {
                        DialogUtil.showToast("请选择其他销售人员");
                        return;
                    }
                }
            }
        }

        // An existing record whose name is unchanged skips the duplicate check and is saved at
        // once.
        if (customerData.CustomerID != null && name.equals(oldName)) {
			commitData(state);
			return;
		}

		//调用接口判断客户名称是否存在
		final String url = DMSGlobalService.getAPIPageDownload(activity);

		// SyncDown_IsName returns a list whose first entry decides: type 1 shows its message and
		// saves only after the user confirms, any other type saves at once. An empty or null list
		// neither saves nor shows anything.
		final BaseReqModel logInReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("SyncDown_IsName")
						.addParams("Name", StrUtil.nullToStr(name))
		});

		final String json = new GsonBuilder().create().toJson(logInReqModel);

		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {

			}

			@Override
			public void processing(DataResult dataResult) {
				if (dataResult.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(dataResult, type);
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (dataResult.isResult2()) {
						if (baseResModel.isResult()) {
							resultList = baseResModel.getData().getSyncDown_IsName();

							if (resultList != null && resultList.size() > 0) {
								if (resultList.get(0).type == 1) {
									final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									View layout = View.inflate(KhglSdeditAct.this.activity, R.layout.shrew_exit_dialog, null);
									builder.setView(layout);
									builder.setCancelable(true);
									final AlertDialog dialog = builder.create();
									dialog.show();
									((TextView) layout.findViewById(R.id.tvContent)).setText(StrUtil.nullToStr(resultList.get(0).msg));
									TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
									btnCancel.setText(R.string.n);
									btnCancel.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											dialog.cancel();
										}
									});

									TextView btnOK = (TextView) layout.findViewById(R.id.btn_ok);
									btnOK.setText(R.string.y);
									btnOK.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											dialog.cancel();
											commitData(state);
										}
									});
								} else {
									commitData(state);
								}
							}
						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(dataResult.getInfo());
					}

				}
			}
		}).execute("");
	}

    /**
     * Puts one field into upDatas and, when needCheck is set, checks it against the setting stored
     * under tableName + "_" + key. A required field with an empty value throws
     * CheckTableFiledException carrying the prompt, unless the setting names a view through
     * loc_viewShowId that exists and is not visible. For an empty required Name with anItem "",
     * the prompt is "请输入" followed by the setting's colname.
     */
    private JsonResult fromateUpData(HashMap<String, Object> upDatas, String anItem, String tableName, boolean needCheck, boolean isKeepNull, String key, Object value) throws CheckTableFiledException {
        JsonResult jsonResult = new JsonResult();
        if (needCheck) {
            BasCustomerRequestSetDetail detail = reqFieldList.get(tableName + "_" + key);

            if (detail != null && detail.isFieldMust()) {
                if (TextUtils.isEmpty(StrUtil.nullToStr(value))) {
                    boolean isCanPut = true;

                    // 对应控件不可见时不做必填校验
                    if (detail.loc_viewShowId != 0) {
                        View view = findViewById(detail.loc_viewShowId);
                        if (view != null && view.getVisibility() != View.VISIBLE) {
                            isCanPut = false;
                        }
                    }

                    if (isCanPut) {
                        String warnInfo = String.format(TextUtils.isEmpty(anItem) ? "请输入%s" : anItem, detail.colname);

                        jsonResult.setResult(false);
                        jsonResult.setInfo(warnInfo);

                        throw new CheckTableFiledException("999999", warnInfo);
                    }
                }
            }
        }

        // With isKeepNull true the value is stored even when empty; false drops empty values, so
        // blank licence text fields are left out of the map.
        if (isKeepNull || !TextUtils.isEmpty(StrUtil.nullToStr(value))) {
            upDatas.put(key, value);
        }

        return jsonResult;
    }


	/**
	 * Copies the form into customerData and builds the upload map. The first failing required
	 * field ends it through the exception; the result then reports false with that message while
	 * still holding the partly filled map.
	 */
	private JsonResult getDataByUI() {
		JsonResult result = new JsonResult();
		try {
			HashMap<String, Object> inputMap = new HashMap<>();
			result.setDatas(inputMap);

			customerData.Name = UtilMenTen.replaceBlankByCust(sd_name.getText().toString());
			customerData.CustTypeID = mTypeID;
			customerData.RegionID = mRegionID;
			customerData.Address = UtilMenTen.replaceBlankByCust(addr.getText().toString());
			customerData.Remark = bz.getText().toString();
			if (customerData.CustTypeID == null || customerData.CustTypeID.length() == 0) {
				customerData.CustTypeID = "";
			}
			if (customerData.RegionID == null || customerData.RegionID.length() == 0) {
				customerData.RegionID = "";
			}
			// A record without a GUID gets one here, since contacts and the audit call refer to
			// it.
			if (customerData.GUID == null || customerData.GUID.length() == 0) {
				customerData.GUID = MobileKeyUtil.getKey();
			}
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "CustomerID", customerData.CustomerID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "GUID", customerData.GUID);

			// The code is checked only while its row is visible but is put into the map in every
			// case.
			fromateUpData(inputMap, "", "Bas_Customer", llCustomerCode.getVisibility() == View.VISIBLE, true,"CustomerCode", etCustomerCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, true ,"Name", customerData.Name);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "AreaCode", customerData.AreaCode);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "Address", customerData.Address);
			fromateUpData(inputMap, "请拍摄%s", "Bas_Customer", true, true, "BigIcon", customerData.BigIcon);
			//标签
			List<HashMap<String, Object>> setTagMapList = new ArrayList<>();
			if(customerTagBvs!=null && customerTagBvs.size()>0){
				List<BaseValue> copyBvs = new ArrayList<>();
				copyBvs.addAll(customerTagBvs);
				BaseValue.sortByOrderIdx(copyBvs);
				int lineid = 1;
				for(int i=0;i<copyBvs.size();i++){
					BaseValue copyBv = copyBvs.get(i);
					if(copyBv.isChecked){
						HashMap<String, Object> setTagMap = new HashMap<>();
						setTagMap.put("LineID", lineid);
						fromateUpData(setTagMap, "", "Bas_Customer", true, true, "TagID", copyBv.id);
						setTagMapList.add(setTagMap);
						lineid++;
					}
				}
			}
			inputMap.put("SetTag",setTagMapList);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "CustTypeID", customerData.CustTypeID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "RegionID", customerData.RegionID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "ShortName", customerData.ShortName);
			// Coordinates are sent only when both are above 0; a record that was never located
			// omits both fields and skips their required check.
			if (customerData.Longitude > 0 && customerData.Latitude > 0) {
				fromateUpData(inputMap, "", "Bas_Customer", true, true, "Longitude", customerData.Longitude);
				fromateUpData(inputMap, "", "Bas_Customer", true, true, "Latitude", customerData.Latitude);
			}
			// iswholesaler is 2 for moduleIndex 1 and 0 otherwise; WarehouseID is checked only for
			// moduleIndex 1.
			fromateUpData(inputMap, "", "Bas_Customer", true, true,
					"iswholesaler", moduleIndex == 1 ? 2 : 0);
			fromateUpData(inputMap, "", "Bas_Customer", moduleIndex == 1, true,
					"WarehouseID", mSecBatchID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "paymethodid", StrUtil.nullToStr(mPayWay));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "NewWarehouseID", StrUtil.nullToStr(mWareHouse));
			if( moduleIndex != 1){
				fromateUpData(inputMap, "", "Bas_Customer", true, true
						, "BottleWarehouseID", StrUtil.nullToStr(mBottleWarehouse));
			}
			//业务员
			List<HashMap<String, Object>> saleUserMapList = new ArrayList<HashMap<String,Object>>();
			// LineID numbers follow the map's iteration order starting at 1; SalesUser is left out
			// when nobody is selected.
			if(selUserMapList!=null && selUserMapList.size()>0){
				Iterator<SaleManModel> iterator = selUserMapList.values().iterator();
				int i = 0;
				while (iterator.hasNext()) {
					SaleManModel selManModel = iterator.next();
					i++;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("LineID", i);
					map.put("SalesmanID", selManModel.UserID);
					saleUserMapList.add(map);
				}
				inputMap.put("SalesUser", saleUserMapList);
			}
			// params serves only to run the required check on SalesmanIDs and is not sent; with
			// nobody selected the value is null, so a required setting stops the submit.
			HashMap<String, Object> params = new HashMap<>();
			fromateUpData(params, "", "Bas_Customer", true, true, "SalesmanIDs",inputMap.get("SalesUser"));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "IsValid", isValid);
			//结算客户
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "settlecustomerid", StrUtil.nullToStr(settlecustomerid));

			fromateUpData(inputMap, "", "Bas_Customer", true, true, "Remark", customerData.Remark);
			//1.联系人
			if(contactDatas!=null && contactDatas.size()>0){
				List<HashMap<String, Object>> saveContactMapList = new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < contactDatas.size(); i++) {
					ContactData contactData = contactDatas.get(i);
					View view = addlay.getChildAt(i);
					contactData.Name = ((TextView)view.findViewById(R.id.name)).getText().toString();
					contactData.Mobile = ((TextView)view.findViewById(R.id.yddh)).getText().toString();
					contactData.Tel = ((TextView)view.findViewById(R.id.gddh)).getText().toString();
					contactData.Email = ((TextView)view.findViewById(R.id.email)).getText().toString();
					contactData.CustomerID = customerData.CustomerID==null||customerData.CustomerID.length()==0?customerData.GUID:customerData.CustomerID;
					contactData.GUID = MobileKeyUtil.getKey();

					HashMap<String, Object> inputMapTemp = new HashMap<>();
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "CustomerGUID", customerData.GUID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "CustomerID", customerData.CustomerID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "GUID", contactData.GUID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "ContactID", contactData.ContactID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Name", contactData.Name);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Tel", contactData.Tel);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Mobile", contactData.Mobile);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Email", contactData.Email);
					// A contact map is sent only if at least one value in it is non-blank.
					if(checkMapData(inputMapTemp, new ArrayList<String>())){
						saveContactMapList.add(inputMapTemp);
					}
				}
				inputMap.put("Contact",saveContactMapList);
			}
			//2.非业务员
			List<HashMap<String, Object>> yzlxrMapList = new ArrayList<HashMap<String,Object>>();
			if(otherSaleManList!=null && otherSaleManList.size()>0){
				for (int i = 0; i < otherSaleManList.size(); i++) {
					SaleManModel model = otherSaleManList.get(i);
					HashMap<String, Object> lxrMap = new HashMap<>();
					lxrMap.put("LineID",i+1);

					HashMap<String, Object> temp = new HashMap<>();
					fromateUpData(temp, "请选择%s", "Bas_Customer_User", true, true
							, "UserID", StrUtil.nullToStr(model.userid));
					// UserID is checked through a temporary map so the Bas_Customer_User_UserID
					// setting applies, but it is sent under the lowercase key userid.
					lxrMap.put("userid", temp.get("UserID"));

					fromateUpData(lxrMap, "请选择%s", "Bas_Customer_User", true, true
							, "SalesmanID", StrUtil.nullToStr(model.SalesmanID));

					List<String> notCheckTempOut = new ArrayList<>();
					notCheckTempOut.add("LineID");

					if(checkMapData(lxrMap, notCheckTempOut)){
						yzlxrMapList.add(lxrMap);
					}
				}
				inputMap.put("NoSalesUser",yzlxrMapList);
			}

			if (flag) {
				inputMap.put("AuditStatus", 1);
			} else {
				inputMap.put("AuditStatus", 0);
			}
			//税务资质
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "invoiceName", StrUtil.nullToStr(etTaxName.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "TaxpayersCode", StrUtil.nullToStr(etTaxCode.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "invoiceaddr", StrUtil.nullToStr(etTaxAddress.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "invoicetelno", StrUtil.nullToStr(etTaxTel.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "bankofdeposit", StrUtil.nullToStr(etTaxBank.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "bankAccount", StrUtil.nullToStr(etTaxAccount.getText().toString()));
			// Names are joined with ';'. For an entry that ImageUpload.isNetPhotoFile rejects and
			// that contains '/', only the part after the last '/' is kept; others go in unchanged,
			// so "/x/a.jpg" and "b.jpg" give "a.jpg;b.jpg". The same rule builds the two lists
			// below.
			String licensePhotoUrl = "";
			if(imgDataList!=null && imgDataList.size()>0){
				for(int i=0;i<imgDataList.size();i++){
					FKImgData fkImgData = imgDataList.get(i);
					String photoUrl = fkImgData.getPhotoUrl();
					if(!ImageUpload.isNetPhotoFile(photoUrl) && photoUrl.contains("/")){
						photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/")+1);
						if(i==0){
							licensePhotoUrl+=photoUrl;
						}else{
							licensePhotoUrl+=";"+photoUrl;
						}
					}else{
						if(i==0){
							licensePhotoUrl+=photoUrl;
						}else{
							licensePhotoUrl+=";"+photoUrl;
						}
					}
				}
			}
			//营业执照
			fromateUpData(inputMap, "请拍摄%s", "Bas_Customer", true, true, "LicensePhotoURL", licensePhotoUrl);
			String foodLicenseUrl = "";
			if(imgDataList1!=null && imgDataList1.size()>0){
				for(int i=0;i<imgDataList1.size();i++){
					FKImgData fkImgData = imgDataList1.get(i);
					String photoUrl = fkImgData.getPhotoUrl();
					if(!ImageUpload.isNetPhotoFile(photoUrl) && photoUrl.contains("/")){
						photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/")+1);
						if(i==0){
							foodLicenseUrl+=photoUrl;
						}else{
							foodLicenseUrl+=";"+photoUrl;
						}
					}else{
						if(i==0){
							foodLicenseUrl+=photoUrl;
						}else{
							foodLicenseUrl+=";"+photoUrl;
						}
					}
				}
			}
			//食品经营许可证扫描件(多张以;分隔)
			fromateUpData(inputMap, "请拍摄%s", "Bas_Customer", true, true, "foodfradelicenseurl", foodLicenseUrl);
			// Licence and permit text is sent only when non-empty.
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businesslicence", etLicenseCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessname", etLicenseName.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessaddr", etLicenseAddress.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessuser", etLicenseOwner.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessbgndate", tvLicenseDate1.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessenddate", tvLicenseDate2.getText().toString());
			//经营许可
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradelicense", etBusinessCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradelicensename", etBusinessName.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradelicensecode", etBusinessCreditCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "legalperson", etBusinessOwner.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "mainbusiness", etBusinessState.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "premises", etBusinessPlace.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "operatingitems", etBusinessProject.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradeenddate", tvBusinessDate.getText().toString());
			//其他须知照片
			String otherCustPhotoUrl = "";
			if(imgDataList2!=null && imgDataList2.size()>0){
				for(int i=0;i<imgDataList2.size();i++){
					FKImgData fkImgData = imgDataList2.get(i);
					String photoUrl = fkImgData.getPhotoUrl();
					if(!ImageUpload.isNetPhotoFile(photoUrl) && photoUrl.contains("/")){
						photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/")+1);
						if(i==0){
							otherCustPhotoUrl+=photoUrl;
						}else{
							otherCustPhotoUrl+=";"+photoUrl;
						}
					}else{
						if(i==0){
							otherCustPhotoUrl+=photoUrl;
						}else{
							otherCustPhotoUrl+=";"+photoUrl;
						}
					}
				}
			}
			//bas_customer表 othercustphotourl 其他需知相关照片保存地址，多张照片以;分隔
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "othercustphotourl", otherCustPhotoUrl);

			//助记码
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "MnemonicCode", etMnemonicCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "MnemonicCode2", etMnemonicCode2.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "MnemonicCode3", etMnemonicCode3.getText().toString());
		} catch (CheckTableFiledException e) {
			result.setResult(false);
			result.setInfo(e.getMsg());
		}
		return result;
	}

    /**
     * Validates and collects the form again, sends it as Upload_Bas_NewCustomer20, uploads local
     * images, and ends with finish or, in audit mode, with execut(state).
     */
    private void commitData(final int state) {
        final BaseUploadReqModel bodyUpModel = new BaseUploadReqModel();
        List paramList = new ArrayList();
        final JsonResult dataByUI = getDataByUI();
        if (!dataByUI.isResult()) {
            DialogUtil.showToast2(dataByUI.getInfo());
            return;
        }
        // The map is the single parameter of one upload call; keeping a reference lets the
        // pre-callback change its image fields and then rebuild the body from the same model.
        final HashMap dataMap = (HashMap) dataByUI.getDatas();
        paramList.add(dataMap);
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_Bas_NewCustomer20");
        baseUploadDataModel.setParams(paramList);
        bodyUpModel.getUploadData().add(baseUploadDataModel);
        String body = new GsonBuilder().create().toJson(bodyUpModel);
        Log.i("ok", "新增客户body：" + body);

        String uploadUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        final DMSAsynTask asynTask = DMSAsynTask.create(activity);
        final ImageUpload imageUpload = new ImageUpload();
        asynTask.addLoginComm().setParameter(uploadUrl).setParameterBody(body)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult result) {
                        DataResult dataResult = new DataResult();
                        //有图片时先初始化上传，并替换图片字段后重新生成body
                        if (isImgUPFlag()) {
                            dataResult = imageUpload.initUpload(activity);
                            if (dataResult.isResult()) {
                                dataMap.put("BigIcon",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("BigIcon"))));
                                dataMap.put("othercustphotourl",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("othercustphotourl"))));
                                dataMap.put("foodfradelicenseurl",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("foodfradelicenseurl"))));
                                dataMap.put("LicensePhotoURL",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("LicensePhotoURL"))));

                                String body2 = new GsonBuilder().create().toJson(bodyUpModel);
                                asynTask.setParameterBody(body2);
                                Log.i("ok", "body2：" + body2);
                            }
                        }
                        return dataResult;
                    }
                }).setCallback(new DMSAsynTask.Callback() {
            // After a transport and parse success, each local file is uploaded: the icon at
            // photoPath and every entry with an AbsUrl in the three lists. A failed file marks the
            // result false with its message, and the loop carries on with the rest.
            @Override
            public void doInBackground(DataResult result) {
                if (!result.isResult()) {
                    return;
                }
                if (result.isResult2()) {
                    DataResult dataResult;
                    if (photoPath != null && photoPath.length() > 0) {
                        File file = new File(photoPath);
                        dataResult = imageUpload.uploadDataImg(file, activity);
                        if (!dataResult.isResult()) {
                            result.setResult(false);
                            result.setInfo(dataResult.getInfo());
                        }
                    }
                    if (imgDataList != null && imgDataList.size() > 0) {
                        for (int i = 0; i < imgDataList.size(); i++) {
                            String url = imgDataList.get(i).getAbsUrl();
                            if (url != null && url.length() > 0) {
                                File file = new File(url);
                                dataResult = imageUpload.uploadDataImg(file, activity);
                                if (!dataResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                }
                            }
                        }
                    }
                    if (imgDataList1 != null && imgDataList1.size() > 0) {
                        for (int i = 0; i < imgDataList1.size(); i++) {
                            String url = imgDataList1.get(i).getAbsUrl();
                            if (url != null && url.length() > 0) {
                                File file = new File(url);
                                dataResult = imageUpload.uploadDataImg(file, activity);
                                if (!dataResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                }
                            }
                        }
                    }
                    if (imgDataList2 != null && imgDataList2.size() > 0) {
                        for (int i = 0; i < imgDataList2.size(); i++) {
                            String url = imgDataList2.get(i).getAbsUrl();
                            if (url != null && url.length() > 0) {
                                File file = new File(url);
                                dataResult = imageUpload.uploadDataImg(file, activity);
                                if (!dataResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                }
                            }
                        }
                    }
                } else {
                    result.setResult(false);
                }
            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {

                    TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(result, typeToken.getType());
                    BaseResModel resModel = (BaseResModel) result.getDatas();

                    // On success the caller receives RESULT_OK; in audit mode the screen stays
                    // open until execut has sent the decision and finishes it.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (resModel == null || !resModel.isResult()) {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        } else {
                            setResult(Activity.RESULT_OK, new Intent());
                            if (auditFlag) {
                                execut(state, "");
                            } else {
                                finish();
                            }
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 判断图片字段是否需要上传
     *
     * @return true:有图片需要进行上传操作
     */
    private boolean isImgUPFlag() {
        // True as soon as photoPath is non-empty or any image in the three lists has an AbsUrl;
        // stored images, whose AbsUrl is empty, do not count.
        if (photoPath != null && photoPath.length() > 0) {
            return true;
        }
        if (imgDataList != null && imgDataList.size() > 0) {
            for (int i = 0; i < imgDataList.size(); i++) {
                String url = imgDataList.get(i).getAbsUrl();
                if (url != null && url.length() > 0) {
                    return true;
                }
            }
        }
        if (imgDataList1 != null && imgDataList1.size() > 0) {
            for (int i = 0; i < imgDataList1.size(); i++) {
                String url = imgDataList1.get(i).getAbsUrl();
                if (url != null && url.length() > 0) {
                    return true;
                }
            }
        }
        if (imgDataList2 != null && imgDataList2.size() > 0) {
            for (int i = 0; i < imgDataList2.size(); i++) {
                String url = imgDataList2.get(i).getAbsUrl();
                if (url != null && url.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 插入客户数据
     */
    private void insertCustToDb(CustomerData customerData) {
        // Writes the record into the local Bas_Customer table: an update when a row with this
        // CustomerID exists, otherwise an insert of the same fields; a record without CustomerID
        // is not written.
        if (customerData.CustomerID == null || customerData.CustomerID.length() == 0) {
            return;
        }
        DBUtil dbUtil = TrSetData.getDbUser();
        String sql = "select * from Bas_Customer where CustomerID=?";
        Cursor cursor = dbUtil.getRawSql(sql, new String[]{customerData.CustomerID});
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            String update = "update Bas_Customer set CustTypeID=?,CustomerCode=?,ShortName=?,Name=?,Address=?," +
                    "Longitude=?,Latitude=?,BigIcon=?,RegionID=?,AreaCode=?," +
                    "LastVisitDate=?,OrderDate=?,SetVisitTime=?,LicensePhotoURL=? where CustomerID=?";
            dbUtil.execSQL(update, new String[]{StrUtil.nullToStr(customerData.CustTypeID),
                    StrUtil.nullToStr(customerData.CustomerCode),
                    StrUtil.nullToStr(customerData.ShortName),
                    StrUtil.nullToStr(customerData.Name),
                    StrUtil.nullToStr(customerData.Address),
                    StrUtil.nullToStr(Double.valueOf(customerData.Longitude)),
                    StrUtil.nullToStr(Double.valueOf(customerData.Latitude)),
                    StrUtil.nullToStr(customerData.BigIcon),
                    StrUtil.nullToStr(customerData.RegionID),
                    StrUtil.nullToStr(customerData.AreaCode),
                    StrUtil.nullToStr(customerData.LastVisitDate),
                    StrUtil.nullToStr(customerData.OrderDate),
                    StrUtil.nullToStr(customerData.SetVisitTime),
                    StrUtil.nullToStr(customerData.LicensePhotoURL),
                    StrUtil.nullToStr(customerData.CustomerID)});
        } else {
            String[] fields = {"CustomerID", "CustTypeID", "CustomerCode",
                    "ShortName", "Name", "Address",
                    "Longitude", "Latitude", "BigIcon", "RegionID",
                    "AreaCode", "LastVisitDate", "OrderDate", "SetVisitTime", "LicensePhotoURL"};
            String[] values = {StrUtil.nullToStr(customerData.CustomerID),
                    StrUtil.nullToStr(customerData.CustTypeID),
                    StrUtil.nullToStr(customerData.CustomerCode),
                    StrUtil.nullToStr(customerData.ShortName),
                    StrUtil.nullToStr(customerData.Name),
                    StrUtil.nullToStr(customerData.Address),
                    StrUtil.nullToStr(customerData.Longitude),
                    StrUtil.nullToStr(customerData.Latitude),
                    StrUtil.nullToStr(customerData.BigIcon),
                    StrUtil.nullToStr(customerData.RegionID),
                    StrUtil.nullToStr(customerData.AreaCode),
                    StrUtil.nullToStr(customerData.LastVisitDate),
                    StrUtil.nullToStr(customerData.OrderDate),
                    StrUtil.nullToStr(customerData.SetVisitTime),
                    StrUtil.nullToStr(customerData.LicensePhotoURL)};
            String insertSQL = DBUtil.getInsertSQL("Bas_Customer", fields);
            dbUtil.execSQL(insertSQL, values);
        }
        cursor.close();
    }

    /**
     * 插入联系人数据
     */
    private void insertConToDb(ContactData contactData) {
        // Inserts one contact into the local Bas_Contact table, using the contact's GUID as
        // ContactID and "" for any null value.
        DBUtil dbUtil = TrSetData.getDbUser();
        String[] fields = {"ContactID", "CustomerID", "Name",
                "Email", "Tel", "Mobile",
                "QQ", "Wechat", "Remark"};
        String[] values = {StrUtil.nullToStr(contactData.GUID),
                StrUtil.nullToStr(contactData.CustomerID),
                StrUtil.nullToStr(contactData.Name),
                StrUtil.nullToStr(contactData.Email),
                StrUtil.nullToStr(contactData.Tel),
                StrUtil.nullToStr(contactData.Mobile),
                StrUtil.nullToStr(contactData.QQ),
                StrUtil.nullToStr(contactData.Wechat),
                StrUtil.nullToStr(contactData.Remark)};
        String insertSQL = DBUtil.getInsertSQL("Bas_Contact", fields);
        dbUtil.execSQL(insertSQL, values);
    }

    /**
     * Builds the three-level area drawer: it starts at the top level, each tap loads the children
     * of the tapped area into the next adapter, and a tap on the third level sets the record's
     * AreaCode and AreaName and closes the drawer. The drawer is locked closed, so it opens only
     * through the xzqy click.
     */
    private void initRight() {
        drawerLayout = (DrawerLayout) findViewById(R.id.lay_drawerlayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        list = (ListView) findViewById(R.id.list);
        adapter1 = new MyAdapter();
        adapter2 = new MyAdapter();
        adapter3 = new MyAdapter();
        arr = new MyAdapter[]{adapter1, adapter2, adapter3};
        group = (LinearLayout) findViewById(R.id.group);
        List<Bas_Area> taskList = Bas_Area.getData("select * from Bas_Area where Level='1'");
        adapter1.fresh(taskList);
        list.setAdapter(adapter1);
        freshGroup();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // On the last level the text joins the names picked on
                                            // the first two levels with the tapped one, province
                                            // first.
                                            if (select == 2) {
                                                customerData.AreaCode = adapter3.getDatas().get(position).AreaCode;
                                                customerData.AreaName = adapter3.getDatas().get(position).AreaName;
                                                String name = adapter1.getDatas().get(adapter1.getSelect()).AreaName
                                                        + " " + adapter2.getDatas().get(adapter2.getSelect()).AreaName
                                                        + " " + customerData.AreaName;
                                                xzqy.setText(name);
                                                drawerLayout.closeDrawers();
                                            } else {
                                                // Records the tapped index on the current level,
                                                // loads the tapped area's children by ParentCode,
                                                // then moves to the next level and shows it; tapping
                                                // a province at level 0 leaves select at 1 with
                                                // adapter2 listing its cities.
                                                arr[select].setSelect(position);
                                                Bas_Area bas_area = (Bas_Area) parent.getItemAtPosition(position);
                                                List<Bas_Area> taskList = Bas_Area.getData("select * from Bas_Area where ParentCode='" + bas_area.AreaCode + "'");
                                                select++;
                                                arr[select].fresh(taskList);
                                                list.setAdapter(arr[select]);
                                                freshGroup();
                                            }
                                        }
                                    }

        );
        xzqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening starts again at the top level with no selection; the record's area
                // changes only when a third-level item is tapped.
                select = 0;
                adapter1.setSelect(-1);
                list.setAdapter(adapter1);
                freshGroup();
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
    }
	/**
	 * Updates the tab row: tabs after the current level are hidden, the current tab shows the
	 * prompt text highlighted with its marker, and each earlier tab shows the name picked on its
	 * level. Each tab's index is stored as its tag so a tap can jump back to that level.
	 */
	private void freshGroup() {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setTag(i);
			if (i > select) {
				child.setVisibility(View.GONE);
			} else {
				child.setVisibility(View.VISIBLE);
				TextView text = (TextView) child.findViewWithTag("text");
				View img = child.findViewWithTag("img");
				if (i == select) {
					text.setText(R.string.qxz);
					text.setTextColor(getResources().getColor(R.color.top_bg_color));
					img.setVisibility(View.VISIBLE);
				} else {
					text.setText(((Bas_Area) arr[i].getItem(arr[i].getSelect()))
							.AreaName);
					text.setTextColor(getResources().getColor(R.color.light_black2));
					img.setVisibility(View.GONE);
				}

			}
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Jumping back shows that level's list and recolours the tabs without changing
					// their texts; later levels are reloaded by the next tap on this level.
					select = (Integer) v.getTag();
					list.setAdapter(arr[select]);
					for (int j = 0; j < group.getChildCount(); j++) {
						View child = group.getChildAt(j);
						TextView text = (TextView) child.findViewWithTag("text");
						View img = child.findViewWithTag("img");
						if (j == select) {
							
								text.setTextColor(getResources().getColor(
										R.color.top_bg_color));
								img.setVisibility(View.VISIBLE);
						} else {
							text.setTextColor(getResources().getColor(
									R.color.light_black2));
							img.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * 点击手机返回键的逻辑
	 */
	@Override
	public void onBackPressed() {
		// Back first closes the area drawer when its panel is shown, then the similar-name popup,
		// and only then asks about leaving.
		if (right_lay != null) {
			if (right_lay.isShown()) {
				drawerLayout.closeDrawers();
			} else {
				if (namePopu != null && namePopu.isShowing()) {
					namePopu.dismiss();
				} else {
					showExitDialog();
				}
			}
		} else {
			if (namePopu != null && namePopu.isShowing()) {
				namePopu.dismiss();
			} else {
				showExitDialog();
			}
		}
	}
	
	/**
	 * In audit mode back leaves at once; otherwise a confirm dialog must be accepted before
	 * finish, so one tap does not drop unsaved edits.
	 */
	private void showExitDialog(){
		if(this.auditFlag){
			finish();
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = View.inflate(activity, R.layout.shrew_exit_dialog,null);
		builder.setView(view);
		builder.setCancelable(true);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		((TextView)view.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
		((TextView)view.findViewById(R.id.tvContent)).setText(R.string.ts_exit_khbj);
		TextView btnCancel = (TextView)view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		TextView btnOk = (TextView)view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
	}

	/**
	 * Downloads Bas_Customer_Detail20 for the GUID and CustomerID extras and, when a customer row
	 * is present, sets the fields that initView sets from extras in edit mode, then calls
	 * initViewNew and highlights changed fields. Table holds the record, Table1 the contacts,
	 * Table2 the assigned users, Table3 the other-salesman rows and Table5 the tags.
	 */
	public void initCustData(){
		String GUID = this.getIntent().getStringExtra("GUID");
		String CustomerID = this.getIntent().getStringExtra("CustomerID");
		String api = DMSGlobalService.getAPIDownLoadReport(activity);
		TableModel table = new TableModel("Bas_Customer_Detail20").addParams("GUID", GUID).addParams("CustomerID", CustomerID);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body:" + body);

		DMSAsynTask.create(activity).addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {
			}

			@Override
			public void processing(DataResult dataResult) {
				if(dataResult.isResult()){
					final Type type = new TypeToken<BaseResModel<BaseModel>>(){
						
					}.getType();
				DMSGlobalService.jsonToObj(dataResult, type);
				BaseResModel reqModel = (BaseResModel) dataResult.getDatas();
				if(dataResult.isResult()){
					if(reqModel.isResult()){
						CustDetailModel custDetailModel = ((BaseModel)reqModel.getData()).getBas_Customer_Detail20();
						List<CustomerData> custList = custDetailModel.Table;
						contactDatas = (ArrayList<ContactData>) custDetailModel.Table1;
						// Tags are replaced only when Table5 is present; otherwise the empty
						// default list stays.
						if (custDetailModel.Table5!=null) {
							customerTags=custDetailModel.Table5;
						}
						if(custList!=null&&custList.size()>0){
							customerData=custList.get(0);
							// Same walk as in initViewNew: the area, its parent and its
							// grandparent make up AreaName, top level first.
							Bas_Area shi = Bas_Area.getAreaById(customerData.AreaCode);
							Bas_Area xian = Bas_Area.getAreaById(shi.ParentCode);
							Bas_Area sheng = Bas_Area.getAreaById(xian.ParentCode);
							customerData.AreaName=StrUtil.nullToStr(sheng.AreaName)+" "+StrUtil.nullToStr(xian.AreaName)+" "+StrUtil.nullToStr(shi.AreaName);
							customerData.isFormal=KhglSdeditAct.this.getIntent().getStringExtra("isFormal");
							mUserList=custDetailModel.Table2;
							otherSaleManList=custDetailModel.Table3;
							// initViewNew now treats customerData as an existing record;
							// highlighting comes after it because it needs the tagged views
							// already in place.
							initViewNew();
							autoChgUIByauditFlag(dataResult.getDataStr());
						}else{
							DialogUtil.showToast("客户信息加载失败，请返回上一个界面重新选择");
						}
					}else{
						DialogUtil.showToast(reqModel.getErrorMsg());
					}
				}else{
					DialogUtil.showToast(dataResult.getInfo());
				}
				}else{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");

	}
	/**
	 * Highlighting is on only in audit mode and when custstatus is not 3.
	 */
	private boolean isShowChg() {
		if (!auditFlag) {
			return false;
		} else {
			if (custstatus == 3) {
				return false;
			} else {
				return true;
			}
		}
	}
	/**
	 * Turns the tagged label red when the two values differ; null and "" count as equal, and a
	 * missing tag view is ignored.
	 */
	private void autoTabel1ChgUIByauditFlag(String OldValue,String Value,View v,String content){
		if (!isShowChg()) {
			return ;
		}
		TextView text = (TextView)v.findViewWithTag(content);
		if(!StrUtil.nullToStr(OldValue).equals(StrUtil.nullToStr(Value))&& text!=null){
			text.setTextColor(getResources().getColor(R.color.red));
		}
	}
	/**
	 * Parses the raw reply as JSON and, for every key K of the first Table row that has a sibling
	 * "Old" + K with a different value, turns the view tagged "tag_" + K red; Name "A" with
	 * OldName "B" marks tag_Name. Keys starting with "Old" are skipped as primary keys, and any
	 * parse error is printed and ignored.
	 */
	private void autoChgUIByauditFlag(String dateStr){
		if (!isShowChg()) {
			return ;
		}
		
		try {
			JSONArray jso = new JSONObject(dateStr).optJSONObject("Data").optJSONObject("Bas_Customer_Detail20").optJSONArray("Table");

			int changedColor = getResources().getColor(R.color.red);
			if (jso.length() > 0) {
				JSONObject obj = (JSONObject) jso.get(0);
				// All keys are collected first so the second pass can test whether each key has an
				// Old counterpart.
				List<String> keys = new ArrayList<String>();
				Iterator<String> jkeys = obj.keys();
				while (jkeys.hasNext()) {
					String key = StrUtil.nullToStr(jkeys.next());
					keys.add(key);
				}
				jkeys = obj.keys();
				while (jkeys.hasNext()) {
					String key = StrUtil.nullToStr(jkeys.next());
					String oldKey = "Old"+key;
					if(key.startsWith("Old")) continue;
					if(keys.contains(oldKey)){
						String valueOld = JsonFormatUtils.getJSONValue(obj, oldKey);
						String value = JsonFormatUtils.getJSONValue(obj, key);
						if(!valueOld.equals(value)){
							TextView textView = (TextView)findViewById(R.id.lay_drawerlayout).findViewWithTag("tag_" + key);
							if(textView != null){
								textView.setTextColor(changedColor);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for a reason: an empty reason keeps the dialog open with a prompt; otherwise the dialog
	 * closes and execut(2, reason) sends the rejection.
	 */
	private void showRejectDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = View.inflate(activity, R.layout.dialog_reject_cust,null);
		builder.setView(view);
		builder.setCancelable(true);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		final EditText etContent = (EditText)view.findViewById(R.id.etContent);
		TextView btnCancel = (TextView)view.findViewById(R.id.tvCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		TextView btnOk = (TextView)view.findViewById(R.id.tvSave);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				if(TextUtils.isEmpty(content)){
					DialogUtil.showToast("请填写驳回原因");
					return;
				}
				dialog.cancel();
				execut(2,content);
			}
		});
	}
	
	/**
	 * Sends the audit decision for this record's GUID through Bas_NewCustomer_ByGUID with
	 * AuditStatus equal to state; state 1 also sends CustomerID, state 2 sends content as Remark,
	 * and any other state sends only GUID and AuditStatus. On success the screen returns RESULT_OK
	 * and finishes.
	 */
	private void execut(final int state,String content){
		String api = DMSGlobalService.getAPIPageUpload(activity);
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<Map<String, Object>>();
		
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("GUID", customerData.GUID);
		if(state == 1){
			m.put("CustomerID", customerData.getCustomerID());
		}else if(state == 2){
			m.put("Remark", content);
		}
		m.put("AuditStatus", state);
		
		params.add(m);
		
		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<Map<String, Object>>();
		uploadData.setMethodName("Bas_NewCustomer_ByGUID");
		uploadData.setParams(params);
		
		reqModel.getUploadData().add(uploadData);
		
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body:" + body);
		
		DMSAsynTask.create(activity).addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {
			}

			@Override
			public void processing(DataResult dataResult) {
				if(dataResult.isResult()){
					final Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
				DMSGlobalService.jsonToObj(dataResult, type);
				BaseResModel reqModel = (BaseResModel) dataResult.getDatas();
				if(dataResult.isResult()){
					if(reqModel.isResult()){
						if(state == 1){
							DialogUtil.showToast("审核成功");
						}else if (state == 2) {
							DialogUtil.showToast("驳回成功");
						}
						KhglSdeditAct.this.setResult(RESULT_OK);
						KhglSdeditAct.this.finish();
					}else{
						DialogUtil.showToast(reqModel.getErrorMsg());
					}
				}else{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}else{
				DialogUtil.showToast(dataResult.getInfo());
			}
			}
		}).execute("");
	}

	
	/**
	 * 选择仓库
	 */
	public void selectWareHouse(String wareHouse,int RESULT_CK) {
		// Marks the given warehouse ID in the shared ckList and opens the single-choice picker;
		// RESULT_CK is the request code that tells onActivityResult which warehouse field to fill.
		BaseValue.setSignValue(ckList, wareHouse);
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择仓库");
		bundle.putSerializable("valueList", (Serializable) ckList);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CK);

	}
	/**
	 * 按字段设置显示客户字段的必填标记和名称
	 */
	private void initByReqField(){
		// For each Bas_Customer setting, shows or hides the required mark tagged "tag_" + col +
		// "_tip" and renames the label tagged "tag_" + col to colname plus ":". col comes from
		// getFieldCodeByShow, so layout tags must match it; settings without a matching view are
		// skipped.
		if(!baseUIFlag||!baseDataFlag) return;
		Iterator<BasCustomerRequestSetDetail> it = reqFieldList.values().iterator();
		while(it.hasNext()){
			BasCustomerRequestSetDetail field = it.next();
			String col = field.getFieldCodeByShow();
			if(!"Bas_Customer".equals(field.tablename)) continue;
			TextView tip = (TextView)llContent.findViewWithTag("tag_" + col+"_tip");
			if(tip != null){
				if(field.isFieldMust()){
					tip.setVisibility(View.VISIBLE);
				}else{
					tip.setVisibility(View.GONE);
				}
			}
			TextView name = (TextView)llContent.findViewWithTag("tag_" + col);
			if(name != null){
				if(!TextUtils.isEmpty(field.colname)){
					name.setText(StrUtil.nullToStr(field.colname) + ":");
				}
			}
		}
	}
	/**
	 * 按字段设置显示联系人字段的必填标记和名称
	 */
	private void initByReqFieldByContact(View convertView){
		// Same for one contact row with tags prefixed "tag_CONTACT_"; views are looked up only
		// inside that row.
		if(!baseUIFlag||!baseDataFlag) return;
		Iterator<BasCustomerRequestSetDetail> it = reqFieldListByContact.values().iterator();
		while(it.hasNext()){
			BasCustomerRequestSetDetail field = it.next();
			String col = field.getFieldCodeByShow();
			if(!"Bas_Contact".equals(field.tablename)) continue;
			TextView tip = (TextView)convertView.findViewWithTag("tag_CONTACT_" + col+"_tip");
			if(tip != null){
				if(field.isFieldMust()){
					tip.setVisibility(View.VISIBLE);
				}else{
					tip.setVisibility(View.GONE);
				}
			}
			TextView name = (TextView)convertView.findViewWithTag("tag_CONTACT_" + col);
			if(name != null){
				if(!TextUtils.isEmpty(field.colname)){
					name.setText(StrUtil.nullToStr(field.colname) + ":");
				}
			}
		}
	}

    /* ====================================================================== */

    /**
     * 动态根据服务器请求的必填字段<br>
     * 动态更改界面、关联字段签名
     */
    private void initByReqFieldByCustomerUser(View rootView) {
        // Same for one other-salesman row with the prefix "tag_CUSTOMER_USER_". It runs only when
        // the row view is first inflated, so recycled rows keep the labels they received then.
        if (!baseUIFlag || !baseDataFlag) {
            return;
        }
        for (BasCustomerRequestSetDetail mainField : reqFieldListByCustomerUser
                .values()) {
            String fieldName = mainField.getFieldCodeByShow();
            if (!("Bas_Customer_User".equals(mainField.tablename))) {
                continue;
            }
            // 是否必填签名
            TextView tvReqTip = (TextView) rootView
                    .findViewWithTag("tag_CUSTOMER_USER_" +
                    fieldName +
                    "_tip");
            if (tvReqTip != null) {
                if (mainField.isFieldMust()) {
                    tvReqTip.setVisibility(View.VISIBLE);
                } else {
                    tvReqTip.setVisibility(View.GONE);
                }
            }
            // 字段名称
            TextView tvReqName = (TextView) rootView
                    .findViewWithTag("tag_CUSTOMER_USER_" +
                    fieldName);
            if (tvReqName != null && !TextUtils.isEmpty(mainField.colname)) {
                tvReqName.setText(StrUtil.nullToStr(mainField.colname) + ":");
            }
        } // end_for
    }

    /* ====================================================================== */
    /**
     * 初始化联系人界面
     */
    private void initContactUI() {
        // Rebuilds every contact row from contactDatas; a new record with no contacts gets one
        // empty contact so the form starts with a row, while an existing record with none shows no
        // rows.
        if (!baseUIFlag || !baseDataFlag) {
            return;
        }
        addlay.removeAllViews();
        if (contactDatas != null && contactDatas.size() > 0) {
            for (int i = 0; i < contactDatas.size(); i++) {
                addLay(contactDatas.get(i));
            }
        } else if (customerData == null ||
                TextUtils.isEmpty(customerData.CustomerID)) {
            ContactData contact = new ContactData();
            contactDatas.add(contact);
            addLay(contact);
        }
    }

    /* ====================================================================== */
    /**
     * 初始化客户标签
     */
    private void initCustTagUI() {
        // Draws the checked tags in orderIdx order; sorting a copy leaves customerTagBvs in server
        // order for the picker. With no checked tags the placeholder text is shown instead of the
        // tag view.
        TagView tagViewByCustTag = (TagView) findViewById(R.id.tagvCustTag);
        TagViewUtils.tagViewByCustTag(tagViewByCustTag);
        TagViewUtils.tagViewByCustTagByForm(tagViewByCustTag);

        List<BasCustomerTag> custTags = new ArrayList<BasCustomerTag>(); // 顺序
        List<BaseValue> sortBvCustTags = new ArrayList<BaseValue>();
        sortBvCustTags.addAll(customerTagBvs); // 顺序
        BaseValue.sortByOrderIdx(sortBvCustTags); // 顺序
        for (BaseValue bv : sortBvCustTags) {
            if (bv.isChecked) {
                custTags.add((BasCustomerTag) bv.otherData);
            }
        }
        List<Tag> custTagList = TagViewUtils.getTagListByCustTag(custTags);
        TextView tvCustTag = (TextView) findViewById(R.id.tvCustTag); // 无默认标签时，显示
        if (custTagList.size() > 0) {
            tvCustTag.setVisibility(View.GONE);
            tagViewByCustTag.setVisibility(View.VISIBLE);
        } else {
            tvCustTag.setVisibility(View.VISIBLE);
            tagViewByCustTag.setVisibility(View.GONE);
        }
        tagViewByCustTag.addNewTags(custTagList);
    }

    /* ====================================================================== */
    /**
     * 根据经纬度初始化定位按钮状态
     */
    private void initBtnLocation() {
        LinearLayout llBtnLocation = (LinearLayout) findViewById(R.id.llBtnLocation);
        TextView tvBtnLocation = (TextView) findViewById(R.id.tvBtnLocation);
        // Either coordinate above 0 counts as located, so latitude 0 with longitude 116 shows the
        // located state, while getDataByUI sends coordinates only when both are above 0.
        boolean isLocationSel = latitude > 0d || longitude > 0d;
        if (isLocationSel) {
            llBtnLocation.setBackgroundResource(R.drawable.shape_label_corner_blue_sel);
            tvBtnLocation.setText("已定位");
        } else {
            llBtnLocation.setBackgroundResource(R.drawable.shape_label_corner_blue_unsel);
            tvBtnLocation.setText("未定位");
        }
    }

    /**
     * 其他销售人员Adapter
     */
    private class OtherSaleManAdapter extends BaseAdapter {
        /**
         * Rows come from otherSaleManList; each row opens two single-choice pickers and records
         * its index in otherIndex so onActivityResult knows which row to fill.
         */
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

        /**
         * The holder is made only for a newly inflated view, which is also when the row labels are
         * applied; listeners are set on every bind, so they use the current index and row data.
         */
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.other_saleman_item,
                        null);
                vh = new ViewHolder();
                vh.tvIndex = (TextView) convertView.findViewById(R.id.tvIndex);
                vh.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                vh.tvMustSign = (TextView) convertView
                        .findViewById(R.id.tvMustSign);
                vh.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                vh.tvSaleMan = (TextView) convertView
                        .findViewById(R.id.tvSaleMan);
                initByReqFieldByCustomerUser(convertView);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final SaleManModel data = otherSaleManList.get(index);
            // Rows are numbered from 1 for display.
            vh.tvIndex.setText((index + 1) + "");
            // 赋值
            vh.tvUser.setText(StrUtil.nullToStr(data.username));
            vh.tvSaleMan.setText(StrUtil.nullToStr(data.Salesusername));

            vh.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing by the bound index shifts later rows up; the list is redrawn at
                    // once so their indexes are bound again.
                    otherSaleManList.remove(index);
                    otherAdapter.notifyDataSetChanged();
                }
            });
            vh.tvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (allSaleManList == null || allSaleManList.size() <= 0) {
                        DialogUtil.showToast("暂无可供选择的其他销售人员"); // 已无可供选择人员
                        return;
                    }
                    // 赋值选择状态
                    if (TextUtils.isEmpty(data.userid)) { // 新增行，即无选中行
                        for (int i = 0; i < allSaleManList.size(); i++) {
                            allSaleManList.get(i).isChecked = false;
                        }
                    } else {
                        for (int i = 0; i < allSaleManList.size(); i++) {
                            SaleManModel allData = allSaleManList.get(i);
                            if (data.userid.equals(allData.UserID)) { // user选中行
                                allSaleManList.get(i).isChecked = true;
                            } else {
                                allSaleManList.get(i).isChecked = false;
                            }
                        }
                    }
                    otherIndex = index;
                    Intent intent = new Intent(activity,
                            UserSelectMainAct.class);
                    Bundle extras = new Bundle();
                    extras.putString("valueTitle", "选择其他销售人员");
                    extras.putSerializable("valueList",
                            (Serializable) allSaleManList);
                    extras.putBoolean("isSingle", true);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1230);
                }
            });
            vh.tvSaleMan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selUserMapList == null || selUserMapList.size() <= 0) {
                        DialogUtil.showToast("请先选择业务员");
                        return;
                    }
                    // 赋值选择状态
                    List<SaleManModel> mUserList = new ArrayList<SaleManModel>();
                    if (TextUtils.isEmpty(data.SalesmanID)) { // 新增行，即无选中行
                        for (SaleManModel mUser : selUserMapList.values()) {
                            SaleManModel sale = new SaleManModel();
                            sale.UserID = (TextUtils.isEmpty(mUser.SalesmanID)) ? mUser.UserID
                                    : mUser.SalesmanID;
                            sale.Name = mUser.Name;
                            sale.UserPhoto = mUser.UserPhoto;
                            sale.isChecked = false;
                            mUserList.add(sale);
                        }
                    } else {
                        for (SaleManModel mUser : selUserMapList.values()) {
                            SaleManModel sale = new SaleManModel();
                            sale.UserID = (TextUtils.isEmpty(mUser.SalesmanID)) ? mUser.UserID
                                    : mUser.SalesmanID;
                            sale.Name = mUser.Name;
                            sale.UserPhoto = mUser.UserPhoto;
                            if (data.SalesmanID.equals(mUser.UserID)) { // user选中行
                                sale.isChecked = true;
                            } else {
                                sale.isChecked = false;
                            }
                            mUserList.add(sale);
                        }
                    }
                    otherIndex = index;
                    Intent intent = new Intent(activity,
                            UserSelectMainAct.class);
                    Bundle extras = new Bundle();
                    extras.putString("valueTitle", "选择对应业务员");
                    extras.putSerializable("valueList",
                            (Serializable) mUserList);
                    extras.putBoolean("isSingle", true);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 1231);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView tvIndex, tvMustSign, tvUser, tvSaleMan;
            ImageView ivDelete;
        }
    }

    /**
     * 相似客户名称Adapter
     */
    private class NameAdapter extends BaseAdapter {
        /**
         * Rows of the similar-name popup: the name, then the address followed by contact name and
         * phone in brackets.
         */
        private List<SimilarCustomer> mSimiCustList;

        public NameAdapter(List<SimilarCustomer> custlist) {
            this.mSimiCustList = custlist;
        }

        @Override
        public int getCount() {
            return mSimiCustList.size();
        }

        @Override
        public Object getItem(int index) {
            return mSimiCustList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            NameViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.popu_custname_item,
                        null);
                vh = new NameViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
                vh.tvSubName = (TextView) convertView
                        .findViewById(R.id.tvSubName);
                convertView.setTag(vh);
            } else {
                vh = (NameViewHolder) convertView.getTag();
            }
            SimilarCustomer data = mSimiCustList.get(index);
            vh.tvName.setText(data.Name);
            String address = StrUtil.nullToStr(data.Address);
            String linkPerson = StrUtil.nullToStr(data.ContactName) + " " +
                    StrUtil.nullToStr(data.ContactTel);
            // The bracket part is dropped when contact name and phone are both empty, because
            // linkPerson is then a single space: address "X" alone gives "X", and contact "C" with
            // phone "1" gives "X (C 1)".
            String tvSubName = "";
            if (!TextUtils.isEmpty(linkPerson.trim())) {
                tvSubName = address + " (" + linkPerson + ")";
            } else {
                tvSubName = address;
            }
            vh.tvSubName.setText(tvSubName);
            return convertView;
        }

        private class NameViewHolder {
            TextView tvName, tvSubName;
        }
    }

    /**
     * 判断Map中除指定字段外是否存在非空数据
     */
    private boolean checkMapData(HashMap<String, Object> mapData,
                                 List<String> lsMustFieldInputF) {
        // Returns true at the first entry outside the excluded keys whose value is non-blank after
        // nullToStr and trim; an empty map, or one holding only blank or excluded values, gives
        // false. {LineID=1, userid=""} with LineID excluded gives false.
        for (Map.Entry<String, Object> entry : mapData.entrySet()) {
            String fieldSig = entry.getKey();
            Object itemMapOrField = entry.getValue();
            if (lsMustFieldInputF.contains(fieldSig)) {
                continue; // 跳过指定字段
            }
            if (!"".equals(StrUtil.nullToStr(itemMapOrField).trim())) {
                return true;
            }
        }
        return false;
    }

    /* ====================================================================== */

    @Override
    public int getLayoutId() {
        return R.layout.khgl_sdedit;
    }


    /**
     * 区域列表Adapter
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * One list level of the area drawer: datas holds the areas and select the index picked on
         * this level, -1 for none.
         */
        private List<Bas_Area> datas;
        private int select;

        private void fresh(List<Bas_Area> datas) {
            // Replaces the list and clears the selection without notifying; callers set the
            // adapter on the list right after, which redraws it.
            this.datas = datas;
            this.select = -1;
        }

        public List<Bas_Area> getDatas() {
            return datas;
        }

        public void setSelect(int select) {
            // Changing the selection redraws so the picked row is highlighted.
            this.select = select;
            notifyDataSetChanged();
        }

        public int getSelect() {
            return select;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(activity, R.layout.khgl_edit_right_item,
                        null);
            }
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(datas.get(i).AreaName);
            if (i == select) {
                text.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                text.setTextColor(getResources().getColor(R.color.light_black2));
            }
            return view;
        }
    }

    /**
     * 图片展示Adapter
     */
    private class PicGridAdapter extends BaseAdapter {

        /**
         * Shows a grid of images plus one add cell while below maxPicNum; the list is shared with
         * the activity, so additions made there appear after notifyDataSetChanged.
         */
        private List<FKImgData> mImgDatas;
        private int maxPicNum;

        public int getImgCount() {
            return mImgDatas != null ? mImgDatas.size() : 0;
        }

        public PicGridAdapter(List<FKImgData> mImgDatas, int maxPicNum) {
            this.mImgDatas = mImgDatas;
            this.maxPicNum = maxPicNum;
        }

        @Override
        public int getCount() {
            // The count is the image count plus the add cell unless that would pass the limit.
            // With limit 1, no images give 1, the add cell alone, and one image gives 2 > 1, so 1
            // with no add cell; limit 10 with 4 images gives 5.
            int size = (mImgDatas == null || mImgDatas.size() == 0) ? 1
                    : (mImgDatas.size() + 1);
            if (size > maxPicNum) { // 已满
                return mImgDatas.size();
            } else {
                return size;
            }
        }

        @Override
        public Object getItem(int position) {
            return mImgDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position, so each cell gets fresh views and its own
            // delete listener.
            View view = View.inflate(activity, R.layout.gv_pic_item, null);
            ImageView mIv = (ImageView) view.findViewById(R.id.img);
            ImageView mDelete = (ImageView) view.findViewById(R.id.delete);
            if (position < mImgDatas.size()) { // [0,n)

                FKImgData fkData = mImgDatas.get(position);
                // Entries without a local path load from the stored name through DMSImg; local
                // files load through Glide.
                if (fkData.getAbsUrl() == null || fkData.getAbsUrl().length() == 0) {
                    DMSImg.create().loadImage(activity, mIv,
                            R.drawable.icon_pic_def, DMSImg.getImgUrlPath(),
                            fkData.getPhotoUrl());
                } else {
                    String absUrl = mImgDatas.get(position).getAbsUrl();
                    Glide.with(activity).load(absUrl).into(mIv);
                }
                mDelete.setVisibility(View.VISIBLE); // 删除标志
            } else { // 最后一个，即新增图片（新增图片不显示删除标志）
                mDelete.setVisibility(View.GONE);
                mIv.setImageResource(R.drawable.icon_photo_gray);
            }
            // The delete listener is also set on the add cell, where the icon is GONE and cannot
            // be tapped; removing by position changes the shared list directly.
            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mImgDatas.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
