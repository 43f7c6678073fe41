/*
 * Activity screen for entering a payment against a customer's settlement. It collects an amount,
 * posting date, remark, settlement account, approver and a grid of photos capped at MAX_PIC_NUM,
 * then posts a negated amount to the server's CashPay API. On creation it reads the customer,
 * amount, orders and contact from the launching intent and binds the views. It then makes one
 * batched request for the customer's contacts and the payable accounts, and only after that wires
 * the photo grid and restores the last remembered approver. Account, approver and photo choices
 * come back through onActivityResult request codes into fields that commitData reads. A successful
 * submit stores the approver in the local Module_Condition_Save table and opens PayResultAct,
 * whose finish code closes this screen as well.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.PayAccountModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields rather than a model: the views, the intent extras and the choices
 * returned by child screens. commitData reads all of them, so each must be filled before the
 * confirm button can submit.
 */
public class PayMainAct extends BaseActivity2 {

    private ImageView ivUserIcon;
    private TextView tvAccount, tvFu, lxrText;
    private LinearLayout llContent, llApprover;
    private TextView date, user, name, tvSure, tvAmountTitle, tvUserName;
    private EditText price, beizhu;
    private CustomerData customer;
    /**
     * money holds the "money" extra, but the text watcher and panduan read the extra again
     * directly. sel_account holds the wsfinanceID of the chosen account and is empty when none is
     * checked. dingdanhao holds the Data string returned on a successful submit and is passed on
     * to PayResultAct.
     */
    private String money, dingdanhao, sel_account;

    /**
     * Assigned once in onCreate and reused for every submit from this screen instance, so pressing
     * confirm again after a failed request sends the same OrderGUID.
     */
    private String orderGUID;
    private List<Order> orderList;
    /**
     * Set from the chosen account's payWay together with sel_account, and reset to 0 when the
     * returned account list has no checked entry.
     */
    private int sel_payway;

    //客户联系人部分
    private List<ContactData> contactList;
    /**
     * lxr_value starts from the "lxr" extra. It is replaced by the first loaded contact as "Name
     * Mobile", or by text returned under request code 22. beizhu_value is only filled by panduan,
     * which tvSure runs before it can reach commitData.
     */
    private String lxr_value, select_id, beizhu_value;

    //审批人
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    //账户信息
    private List<BaseValue> accountList;

    /**
     * picAdapter is created only after the contact/account load succeeds. imgDataList holds the
     * attached photos, each with a PhotoGUID, a bare file name and an absolute local path that is
     * used for the upload.
     */
    private PicGridAdapter picAdapter;
    private View root;
    private GridView gvPic;
    private List<FKImgData> imgDataList;

    /**
     * Upper bound on attached photos. The adapter drops its add cell once the list reaches this
     * size, and the gallery picker is asked only for the remaining count.
     */
    private int MAX_PIC_NUM = 5;
    //选择的本机图片路径
    private ArrayList<String> chooseImgList;

    @Override
    public void initData() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views are looked up on root, not on the activity, because onCreate inflates the layout
        // into linearCenter; root must already be inflated when this runs.
        llContent = root.findViewById(R.id.llContent);
        tvAccount = root.findViewById(R.id.tvAccount);
        llApprover = root.findViewById(R.id.llApprover);
        ivUserIcon = root.findViewById(R.id.ivUserIcon);
        tvUserName = root.findViewById(R.id.tvUserName);
        name = root.findViewById(R.id.zhifu_name);
        tvAmountTitle = root.findViewById(R.id.tvAmountTitle);
        tvFu = root.findViewById(R.id.tvFu);
        price = root.findViewById(R.id.zhifu_price);
        date = root.findViewById(R.id.zhifu_date);
        user = root.findViewById(R.id.zhifu_user);
        beizhu = root.findViewById(R.id.zhifu_beizhu);
        lxrText = root.findViewById(R.id.tv_mobile);

        // Reads customer without a null check, so the "customer" extra must be present. The date
        // defaults to now in yyyy-MM-dd HH:mm, the same pattern the time picker parses, and the
        // amount field is prefilled from the "money" extra.
        name.setText(StrUtil.nullToStr(customer.settlecustomername));
        date.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
        user.setText(TrSetData.USER_NAME_CH);
        tvAmountTitle.setText("付款金额：");
        price.setText(StrUtil.nullToStr(money));

        gvPic = root.findViewById(R.id.gvPic);
        tvSure = root.findViewById(R.id.tvSure);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is null on first creation, so a fresh random UUID is assigned here and kept
        // for the life of this instance.
        if (TextUtils.isEmpty(orderGUID)) {
            orderGUID = UUID.randomUUID().toString();
        }
        // The layout is hosted inside the base class's linearCenter and the base top bar linearTop
        // is hidden, since this layout carries its own title and back button.
        root = View.inflate(this, R.layout.zifu_ljzf, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.ljjz);

        imgDataList = new ArrayList<>();

        customer = (CustomerData) this.getIntent().getSerializableExtra("customer");
        // When the customer has no separate settlement customer, it settles for itself: the id and
        // name are copied from the customer, so submit validation and the request's CustmoerID
        // have a value.
        if (customer != null && TextUtils.isEmpty(customer.settlecustomerid)) {
            customer.settlecustomerid = customer.getCustomerID();
            customer.settlecustomername = customer.Name;
        }
        money = this.getIntent().getStringExtra("money");
        orderList = (List<Order>) getIntent().getSerializableExtra("orderList");
        lxr_value = getIntent().getStringExtra("lxr");
        // Order matters here. The extras must be read before initView uses customer and money, and
        // the views must exist before getContactByCustId, whose callback touches the grid, the
        // content area and the labels.
        initView(savedInstanceState);
        getContactByCustId();
        initData();
        listener();
    }

    private void listener() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker shows year, month, day, hour and minute but not seconds, matching the
                // yyyy-MM-dd HH:mm text it writes back into the field.
                TimePickerView pvTime = new TimePickerBuilder(PayMainAct.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        PayMainAct.this.date.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false}).build();

                // The picker opens at the date currently in the field, parsed with the same
                // pattern, so reopening it keeps the last choice.
                Calendar c = DateUtil.dateToCalendar(DateUtil.getDate(PayMainAct.this.date.getText().toString(), "yyyy-MM-dd HH:mm"));
                pvTime.setDate(c);
                pvTime.show();
            }
        });

        //账户选择
        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAccount();
            }
        });
        //审批人
        llApprover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current approver list goes to the user chooser in single-select mode so
                // earlier picks appear selected; the result comes back under request code 1023.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingle", true);
                bundle.putSerializable("users", (Serializable) userList);
                Intent intent = new Intent(PayMainAct.this, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1023);
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: panduan (limit, non-empty, non-zero, remark length), then
                // amount, account, approver and settlement customer. The first failure toasts and
                // returns, so the dialog opens only when every value commitData reads is set.
                if (!panduan()) {
                    return;
                }

                if (TextUtils.isEmpty(price.getText().toString())) {
                    DialogUtil.showToast("金额不能为空");
                    return;
                }

                if (TextUtils.isEmpty(sel_account)) {
                    DialogUtil.showToast("请选择结算账户");
                    return;
                }

                if (userList == null || userList.size() == 0) {
                    DialogUtil.showToast("请选择审批人");
                    return;
                }

                if (TextUtils.isEmpty(customer.settlecustomerid)) {
                    DialogUtil.showToast("没有结算客户");
                    return;
                }

                // A confirmation dialog shows the entered amount as the paid figure. Confirm calls
                // commitData with the dialog, which is closed only after the server reports
                // success, so a failed request leaves the dialog open for a retry.
                AlertDialog.Builder builder = new AlertDialog.Builder(PayMainAct.this);
                View view = View.inflate(PayMainAct.this, R.layout.paycash_dialog, null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                ((TextView) view.findViewById(R.id.tvTitle)).setText("结算提示");
                ((TextView) view.findViewById(R.id.tvTitle1)).setText("本次应付");
                ((TextView) view.findViewById(R.id.tvTitle2)).setText("本次实付");
                ((TextView) view.findViewById(R.id.tvSs)).setText("¥" + price.getText().toString());
                ImageView ivCha = (ImageView) view.findViewById(R.id.ivCha);
                ivCha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                LinearLayout llYs = (LinearLayout) view.findViewById(R.id.llYs);

                // The expected-amount row is shown only when the "money" extra is non-empty;
                // otherwise it keeps its layout visibility.
                if (getIntent().getStringExtra("money") != null && getIntent().getStringExtra("money").length() > 0) {
                    llYs.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.tvYs)).setText("¥" + getIntent().getStringExtra("money"));
                }
                TextView submit = (TextView) view.findViewById(R.id.btn_ok);
                submit.setText("确定");
                TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
                btnCancel.setText("取消");
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitData(dialog);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher only warns, on every edit. With a limit of 100, typing 120 turns
                // the field red and toasts; editing it back to 90 restores the title colour.
                // Submission is blocked separately in panduan.
                double limitMoney = StrUtil.nullToDouble(s.toString()); //限制 金额不能大于本次结算总额
                double realMoney = StrUtil.nullToDouble(getIntent().getStringExtra("money"));

                if (limitMoney > realMoney) {
                    Toast.makeText(PayMainAct.this, "不能大于本次结算总额：" + realMoney, Toast.LENGTH_SHORT).show();
                    price.setTextColor(getResources().getColor(R.color.red));
                } else {
                    price.setTextColor(getResources().getColor(R.color.title_color));
                }

            }
        });
    }

    //选择结算账户
    private void chooseAccount() {
        // accountList stays null until the load returns at least one account, so before that, or
        // with no accounts, only a toast is shown. A chosen account comes back under request code
        // 826.
        if (accountList != null && accountList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("valueTitle", "选择结算账户");
            bundle.putSerializable("valueList", (Serializable) accountList);
            bundle.putBoolean("isSingle", true);  //单选
            Intent intent = new Intent(this, ValueChooseMainAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 826);
        } else {
            DialogUtil.showToast("暂无可供选择的结算账户");
        }
    }

    //获取客户下联系人  获取结算账户  获取审批人
    private void getContactByCustId() {
        // One request carries two table queries, the customer's contacts by CustomerID and the
        // account list. The response's data object exposes each list under a getter named after
        // its table.
        String url = DMSGlobalService.getAPIPageDownload(this);

        TableModel tableModelContact = new TableModel("Bas_Contact_CustomerID");
        tableModelContact.addParams("CustomerID", customer.CustomerID);
        TableModel tableModelAccount = new TableModel("GetAccountlist");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModelContact, tableModelAccount});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult tResult) {
                if (tResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj receives the same tResult, so its result flag is checked again
                    // before the typed data is read.
                    DMSGlobalService.jsonToObj(tResult, type);
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) tResult.getDatas();
                    if (!tResult.isResult()) {
                        DialogUtil.showToast(tResult.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            // The content area and the submit button are made visible, and the
                            // grid gets its adapter and click handling, only on this success path.
                            // A failed load leaves the screen without them.
                            llContent.setVisibility(View.VISIBLE);
                            tvSure.setVisibility(View.VISIBLE);
                            picAdapter = new PicGridAdapter();
                            gvPic.setAdapter(picAdapter);

                            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // The last child is the add cell unless the list is full. With
                                    // 3 photos there are 4 cells, and tapping the fourth asks the
                                    // picker for 5 - 3 = 2 images. With 5 photos the last of the 5
                                    // cells is a photo and opens the gallery.
                                    if (position == adapterView.getChildCount() - 1) { //最后一张
                                        if (imgDataList.size() == MAX_PIC_NUM) {
                                            viewPluImg(position);
                                        } else {
                                            int maxNum = MAX_PIC_NUM - imgDataList.size();
                                            chooseMultiImage(root, maxNum);
                                        }
                                    } else {
                                        viewPluImg(position);
                                    }
                                }
                            });

                            //查询之前是否有选择过审核人 只取第一个
                            Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Module_Condition_Save where moduleId='jsBill_spr'", null);

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    userList = new ArrayList<>();
                                    SyncDown_SFA_SyncDown_GetUser_Dept model = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                    model.userid = cursor.getString(cursor.getColumnIndex("set_key"));
                                    model.Name = cursor.getString(cursor.getColumnIndex("set_value"));
                                    model.UserPhoto = cursor.getString(cursor.getColumnIndex("set_value1"));
                                    model.isChecked = true;
                                    userList.add(model);
                                }
                                cursor.close();
                            }

                            if (userList != null && userList.size() > 0) {
                                ivUserIcon.setVisibility(View.VISIBLE);
                                tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                                DMSImg.create().loadImageRound(PayMainAct.this, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
                            } else {
                                ivUserIcon.setVisibility(View.GONE);
                                tvUserName.setText("");
                            }
                            //账户信息
                            List<PayAccountModel> getAccountlist = baseResModel.getData().getGetAccountlist();
                            // Each account becomes a BaseValue for the generic chooser. id is
                            // wsfinanceID, which later becomes sel_account; name is AccountName;
                            // payWay is Payeeway.
                            if (getAccountlist != null && getAccountlist.size() > 0) {
                                accountList = new ArrayList<>();
                                for (int i = 0; i < getAccountlist.size(); i++) {
                                    PayAccountModel accountModel = getAccountlist.get(i);
                                    BaseValue value = new BaseValue();
                                    value.id = accountModel.wsfinanceID;
                                    value.name = accountModel.AccountName;
                                    value.payWay = accountModel.Payeeway;
                                    accountList.add(value);
                                }
                            }
                            //联系人信息
                            contactList = baseResModel.getData().getBas_Contact_CustomerID();
                            // The first contact replaces any "lxr" extra, written as name and
                            // mobile joined by a space. With no contacts a placeholder is shown
                            // and lxr_value keeps the extra.
                            if (contactList != null && contactList.size() != 0) {
                                lxr_value = StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile);
                                lxrText.setText(lxr_value);
                            } else {
                                lxrText.setText("暂无");
                            }
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(tResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult tResult) {

            }
        }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 22 returns a contact id and display text. Only the text is shown, and later it
        // is copied into the receipt data.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            select_id = data.getStringExtra("id");
            lxr_value = data.getStringExtra("text");
            lxrText.setText(StrUtil.nullToStr(lxr_value));
        } else if (requestCode == 826 && resultCode == RESULT_OK) {
            // The returned list replaces accountList, so its checked flags carry into the next
            // chooser opening. The first checked entry sets the account, pay way and label. If
            // none is checked, sel_account is left empty, sel_payway 0 and the label blank, and
            // tvSure then refuses to submit.
            accountList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String accountName = "";
            for (int i = 0; i < accountList.size(); i++) {
                BaseValue tmp = accountList.get(i);
                if (tmp.isChecked) {
                    sel_account = tmp.id;  //结算账户
                    sel_payway = tmp.payWay;
                    accountName = tmp.name;
                    break;
                } else {
                    sel_account = "";
                    sel_payway = 0;
                }
            }
            tvAccount.setText(accountName);
        } else if (requestCode == 1023 && resultCode == RESULT_OK) {
            // Only the first returned user is shown and later submitted as papproveuserid. An
            // empty list hides the icon and blanks the name, and tvSure then asks for an approver.
            userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            if (userList != null && userList.size() > 0) {
                ivUserIcon.setVisibility(View.VISIBLE);
                tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                DMSImg.create().loadImageRound(this, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
            } else {
                ivUserIcon.setVisibility(View.GONE);
                tvUserName.setText("");
            }
        } else if (requestCode == 1 && resultCode == Ljsk.FINISH_CODE) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {  //拍照回调
            // Camera result: the photo named by FraManageActivity.getPhotoCamareName is loaded
            // scaled against the screen height. It is saved as a new JPEG in the user camera
            // folder, named by a fresh UUID that also becomes its PhotoGUID.
            String userPath = TrSetData.getCameraUserPathName();
            File file = new File(userPath);
            if (!file.exists()) {
                file.mkdir();
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            int h = dm.heightPixels;

            CameraUtil.deleteCacheImg(data, this);

            Bitmap bmp = null;
            String fileName = null;
            bmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), h);

            if (bmp != null) {
                String photoId = UUID.randomUUID().toString();
                fileName = photoId + ".jpg";

                try {
                    File file_jpg = new File(userPath, fileName);
                    FileOutputStream fos = new FileOutputStream(file_jpg);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Camera photos are written at JPEG quality 100, while gallery picks below use
                    // 80. A failed write is logged and that photo is left out of the list.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bt = baos.toByteArray();
                    fos.write(bt);
                    fos.close();
                    String absoluteFileName = file_jpg.getAbsolutePath();

                    if (imgDataList == null) {
                        imgDataList = new ArrayList<>();
                    }
                    FKImgData photoData = new FKImgData();
                    photoData.PhotoGUID = photoId;
                    photoData.setPhotoUrl(fileName);
                    photoData.setAbsUrl(absoluteFileName);
                    imgDataList.add(photoData);
                } catch (Exception e) {
                    Log.e("save little bmp", e + "");
                }
            }
            // The grid is redrawn even when no bitmap was produced; the bitmap is recycled only
            // after its bytes have been written.
            picAdapter.notifyDataSetChanged();
            if (bmp != null) {
                bmp.recycle();
            }

        } else if (resultCode == RESULT_OK && requestCode == 102) {  //选择本机图片
            String userPath = TrSetData.getCameraUserPathName();
            File file = new File(userPath);
            if (!file.exists()) {
                file.mkdir();
            }

            // Gallery result: each picked path that still exists is decoded by
            // UtilPhoto.getChoosePhoto and copied into the user camera folder under a new UUID
            // name, so every photo added here points at a copy in that folder.
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String photoBmp = chooseImgList.get(i);
                    Bitmap bmp = null;

                    if (new File(photoBmp).exists()) {
                        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                        bmp = UtilPhoto.getChoosePhoto(photoBmp);

                        if (bmp != null) {
                            String fileName = null;
                            String photoId = UUID.randomUUID().toString();
                            fileName = photoId + ".jpg";
                            try {
                                File file_jpg = new File(userPath, fileName);
                                FileOutputStream fos = new FileOutputStream(file_jpg);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                byte[] bt = baos.toByteArray();
                                fos.write(bt);
                                fos.close();
                                if (imgDataList == null) {
                                    imgDataList = new ArrayList<>();
                                }
                                String absolutePath = file_jpg.getAbsolutePath();
                                FKImgData photoData = new FKImgData();
                                photoData.PhotoGUID = photoId;
                                photoData.setPhotoUrl(fileName);
                                photoData.setAbsUrl(absolutePath);
                                imgDataList.add(photoData);
                            } catch (Exception e) {
                                Log.e("save little bmp", e + "");
                            }
                        }
                    }
                    // Recycled at the end of each iteration, whether or not the save succeeded, so
                    // each decoded bitmap is released before the next one is decoded.
                    if (bmp != null) {
                        bmp.recycle();
                    }
                }
            }
            picAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holder for the receipt details assembled after a successful submit: customer name, code and
     * address, today's date, entered amount, contact, user name and remark, with type set to "0"
     * on both submit paths.
     */
    public class SkData {
        public String name;
        public String bianhao;
        public String dizhi;
        public String date;
        public String price;
        public String lxr;
        public String lxdh;
        public String user;
        public String beizhu;
        public String type;
    }

    /**
     * Opens the full-screen gallery on the whole photo list, starting at the tapped position.
     */
    private void viewPluImg(int position) {
        Bundle b = new Bundle();
        b.putSerializable("imageList", (Serializable) imgDataList);
        b.putInt("currPosition", position);
        Intent intent = new Intent(this, PictureGalleryMainAct.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    private class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Worked cases: 0 photos give 1 cell, the add cell; 3 photos give 4; 5 photos give 6,
            // which is capped to 5, dropping the add cell.
            int size = 1;
            if (imgDataList != null && imgDataList.size() != 0) {
                size = imgDataList.size() + 1;
            }
            if (size > MAX_PIC_NUM) {
                size = imgDataList.size();
            }
            return size;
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
            View bmpView = View.inflate(PayMainAct.this, R.layout.gv_pic_item, null);
            ImageView img = (ImageView) bmpView.findViewById(R.id.img);
            ImageView delete = (ImageView) bmpView.findViewById(R.id.delete);
            // Positions past the end of the list are the add cell, shown with a gray camera icon
            // and no delete button. Photos with a local path load from disk; others load by photo
            // URL through DMSImg.
            if (position < imgDataList.size()) {
                FKImgData photoData = imgDataList.get(position);
                if (photoData.getAbsUrl() != null && photoData.getAbsUrl().length() != 0) {
                    String path = imgDataList.get(position).getAbsUrl();
                    Glide.with(PayMainAct.this).load(path).into(img);
                } else {
                    DMSImg.create().loadImage(PayMainAct.this, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), photoData.getPhotoUrl());
                }
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the photo at this cell's position and redraws, which brings the add
                    // cell back once the count drops below the limit.
                    imgDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return bmpView;
        }
    }

    /**
     * Returns false with a toast at the first failing rule: amount above the "money" extra, amount
     * empty, amount equal to zero, or a remark of 200 characters or more (199 passes). Also stores
     * the trimmed remark in beizhu_value for commitData.
     */
    private boolean panduan() {
        if (StrUtil.nullToDouble(price.getText().toString().trim()) > StrUtil.nullToDouble(getIntent().getStringExtra("money"))) {
            Toast.makeText(this, "不能大于本次结算总额：" + getIntent().getStringExtra("money"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (price.getText().toString() != null && price.getText().toString().length() != 0) {
            if (StrUtil.nullToDouble(price.getText().toString()) == 0) {
                Toast.makeText(WSApplication.context, "输入金额不能为0", Toast.LENGTH_SHORT).show();
                return false;
            }
            beizhu_value = beizhu.getText().toString().trim();
            if (beizhu_value.length() >= 200) {
                Toast.makeText(WSApplication.context, getString(R.string.bzbncgz), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } else {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * JSON body for getUrl. Gson uses the field names as keys, so they must match what the server
     * reads, including the CustmoerID spelling.
     */
    public class ZhifuData {

        public String UserID, OrderGUID, CustmoerID, TradeNo, Remark, accttodate, wsfinanceID, papproveuserid;
        public BigDecimal Amount;
        public List<Order> Orders;
    }

    private void commitData(AlertDialog dialog) {
        // Builds a map body in which the amount is negated, so 150.5 entered becomes -150.5. It is
        // sent with the settlement customer id, this screen's orderGUID, the remark, the user, the
        // posting date, the first approver and the chosen account.
        String url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        new BaseUploadReqModel<>();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Amount", StrUtil.nullToBigDecimal(-StrUtil.nullToDouble(price.getText().toString())));
        hashMap.put("CustmoerID", customer.settlecustomerid);
        hashMap.put("OrderGUID", orderGUID);
        hashMap.put("Remark", beizhu_value);
        hashMap.put("UserID", TrSetData.USER_ID);
        hashMap.put("accttodate", StrUtil.nullToStr(date.getText().toString()));
        hashMap.put("papproveuserid", StrUtil.nullToStr(userList.get(0).userid));
        hashMap.put("wsfinanceID", StrUtil.nullToStr(sel_account));

        if (orderList != null && orderList.size() > 0) {
            List<HashMap<String, Object>> list = new ArrayList<>();
            // Each passed order gets an entry with its OrderID and the same full negated amount.
            // For example, two orders with 100 entered give two entries of -100.
            for (int i = 0; i < orderList.size(); i++) {
                Order item = orderList.get(i);

                HashMap<String, Object> hashMap1 = new HashMap<>(); //是负数
                hashMap1.put("CurCheckCost", -StrUtil.nullToDouble(price.getText().toString()));
                hashMap1.put("OrderID", item.OrderID);
                list.add(hashMap1);
            }
            hashMap.put("Orders", list);
        }

        if (imgDataList != null && imgDataList.size() > 0) {
            List<HashMap<String, Object>> photos = new ArrayList<>();
            // Only the bare file name and the PhotoGUID go into the body here, so "dir/x.jpg"
            // becomes "x.jpg". The pre-callback later swaps that name for an upload URL.
            for (int i = 0; i < imgDataList.size(); i++) { //只传递 Photo PhotoGUID
                String photoUrl = imgDataList.get(i).getPhotoUrl();
                if (photoUrl.contains("/")) {
                    photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/") + 1);
                }

                HashMap<String, Object> photo = new HashMap<>();
                photo.put("Photo", StrUtil.nullToStr(photoUrl));
                photo.put("PhotoGUID", StrUtil.nullToStr(imgDataList.get(i).PhotoGUID));
                photos.add(photo);
            }
            hashMap.put("photos", photos);
        }

        String body = new GsonBuilder().create().toJson(hashMap);
        Log.i("ok", "body:" + body);
        DMSAsynTask asynTask = DMSAsynTask.create(this);

        ImageUpload imageUpload = new ImageUpload();

        // Runs with the photo list taken from hashMap. If initUpload succeeds, each Photo is
        // replaced by getFielUrl for that file in the camera folder and the body is serialized
        // again, so the request sends upload URLs instead of local names. Its DataResult is
        // returned, and it is a new one when there are no photos.
        asynTask.addLoginComm().setParameter(url).setParameterBody(body).setPreCallback(new DMSAsynTask.PreCallback() {
            @Override
            public DataResult doInBackground(DataResult dataResult) {
                DataResult dataResult1 = new DataResult();
                List<HashMap<String, Object>> photosObj = (List<HashMap<String, Object>>) hashMap.get("photos");
                if (photosObj != null && photosObj.size() > 0) {
                    dataResult1 = imageUpload.initUpload(PayMainAct.this);
                    if (dataResult1.isResult()) {
                        for (HashMap<String, Object> objHashMap : photosObj) {
                            String photo = StrUtil.nullToStr(objHashMap.get("Photo"));
                            photo = imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), photo);
                            objHashMap.put("Photo", photo);
                        }
                        GsonBuilder builder_pic = new GsonBuilder();
                        Gson gson = builder_pic.create();
                        String body2 = gson.toJson(hashMap);
                        asynTask.setParameterBody(body2);
                        Log.i("ok", "body2：" + body2);
                    }
                }
                return dataResult1;
            }
        }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult tResult) {
                // Uploads each photo that has a local path. Any failure sets tResult to false with
                // that upload's message, so with several failures the last message is kept, and
                // processing checks this same flag.
                if (imgDataList != null && imgDataList.size() > 0) {
                    for (int i = 0; i < imgDataList.size(); i++) {
                        String absPath = imgDataList.get(i).getAbsUrl();
                        if (absPath != null && absPath.length() > 0) {
                            File tempFile = new File(absPath);
                            DataResult upLoadImg = imageUpload.uploadDataImg(tempFile, PayMainAct.this);
                            if (!upLoadImg.isResult()) {
                                tResult.setResult(false);
                                tResult.setInfo(upLoadImg.getInfo());
                            }
                        }
                    }
                }
            }

            @Override
            public void processing(DataResult tResult) {
                if (tResult.isResult()) {
                    try {
                        // The server reply is JSON with a boolean Result. On true the dialog
                        // closes, Data becomes dingdanhao and tiaozhuan saves the approver and
                        // opens the result screen. On false the Code text is toasted if present,
                        // else Data; with neither, nothing is shown, and a malformed reply is only
                        // printed.
                        JSONObject jsonObject = new JSONObject(tResult.getDataStr());
                        boolean result = jsonObject.getBoolean("Result");
                        if (result) {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            dingdanhao = StrUtil.nullToStr(jsonObject.getString("Data"));
                            SkData skData = new SkData();
                            skData.name = customer.Name;
                            skData.bianhao = customer.CustomerCode;
                            skData.dizhi = customer.Address;
                            skData.date = DateUtil.getDateStr("yyyy-MM-dd");
                            skData.price = price.getText().toString();
                            skData.lxr = lxr_value;
                            skData.user = TrSetData.USER_NAME_CH;
                            skData.beizhu = beizhu_value;
                            skData.type = "0";
                            tiaozhuan(skData);
                        } else if (jsonObject.optString("Code").length() > 0) {
                            DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Code")));
                        } else if (jsonObject.optString("Data").length() > 0) {
                            DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Data")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.showToast(tResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * @param t 0是现金 1：2是扫码
     */
    private void getUrl(final int t) {
        // t selects the endpoint: 0 is the CashPay path, and 1 and 2 are two QR-code paths; any
        // other value leaves pay_url null. Unlike commitData, it uses a fresh OrderGUID on each
        // call and the base CustomerID, and it sends the JSON as a "json" parameter with no body.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        ZhifuData zhifuData = new ZhifuData();
        zhifuData.Amount = StrUtil.nullToBigDecimal(-StrUtil.nullToDouble(price.getText().toString()));
        zhifuData.UserID = TrSetData.USER_ID;
        zhifuData.Remark = beizhu_value;
        zhifuData.CustmoerID = customer.CustomerID;
        zhifuData.OrderGUID = UUID.randomUUID().toString();
        zhifuData.accttodate = StrUtil.nullToStr(date.getText().toString());
        zhifuData.wsfinanceID = StrUtil.nullToStr(sel_account);
        zhifuData.papproveuserid = StrUtil.nullToStr(userList.get(0).userid);
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                Order item = orderList.get(i);
                // Writes CurCheckCost onto the passed Order objects themselves, so each carries
                // the full negated amount before the list goes into the body.
                item.CurCheckCost = -StrUtil.nullToDouble(price.getText().toString());
            }
            zhifuData.Orders = orderList;
        }
        GsonBuilder builder = new GsonBuilder();

        Gson gson = builder.create();
        String body = gson.toJson(zhifuData);
        Log.i("ok", "body：" + body);

        params.put("json", body);
        String pay_url = null;
        if (t == 1) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/MakeQRCode";
        } else if (t == 2) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/MakeQRCode";
        } else if (t == 0) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        }
        Log.i("ok", "pay_url:" + pay_url);

        DMSAsynTask.create(this).addLoginComm().setParameter(pay_url, params).setParameterBody(null).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult tResult) {

            }

            @Override
            public void processing(DataResult tResult) {
                if (tResult.isResult()) {
                    try {
                        JSONObject jsonObject = new JSONObject(tResult.getDataStr());
                        boolean result = jsonObject.getBoolean("Result");
                        if (result) {
                            dingdanhao = StrUtil.nullToStr(jsonObject.getString("Data"));
                            SkData skData = new SkData();
                            skData.name = customer.Name;
                            skData.bianhao = customer.CustomerCode;
                            skData.dizhi = customer.Address;
                            skData.date = DateUtil.getDateStr("yyyy-MM-dd");
                            skData.price = price.getText().toString();
                            skData.lxr = lxr_value;
                            skData.user = TrSetData.USER_NAME_CH;
                            skData.beizhu = beizhu_value;
                            skData.type = "0";
                            tiaozhuan(skData);

                        } else if (jsonObject.optString("Code").length() > 0) {
                            DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Code")));
                        } else if (jsonObject.optString("Data").length() > 0) {
                            DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Data")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.showToast(tResult.getInfo());
                }
            }
        }).execute("");
    }

    private void tiaozhuan(PayMainAct.SkData skData) {
        // Replaces the remembered approver inside one DBUtil transaction. The jsBill_spr row is
        // deleted, then the first approver's id, name and photo are inserted into the columns
        // getContactByCustId reads back on the next visit.
        DBUtil dbUser = TrSetData.getDbUser();
        dbUser.beginTransaction();

        if (userList != null && userList.size() > 0) {
            dbUser.execSQL("delete from Module_Condition_Save where moduleId='jsBill_spr'");
            dbUser.execSQL(DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId", "set_key", "set_value", "set_value1"}),
                    new String[]{"jsBill_spr", StrUtil.nullToStr(userList.get(0).userid), StrUtil.nullToStr(userList.get(0).Name), StrUtil.nullToStr(userList.get(0).UserPhoto)});
        }
        dbUser.endTransaction();

        // The result screen receives the server's Data string as dingdanhao. It is started with
        // request code 1, so its finish code comes back to onActivityResult here.
        Bundle b = new Bundle();
        b.putString("dingdanhao", dingdanhao);
        Intent intent = new Intent(PayMainAct.this, PayResultAct.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
    }

}
