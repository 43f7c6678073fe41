/*
 * Takes a payment from a customer for one or more orders, starting from intent extras that
 * describe the customer, the amount and the orders. onCreate wires views in initView, fills the
 * form in initData and attaches handlers in listener; getContactByCustId then loads contacts and
 * settlement accounts from the server and reveals the form. The confirm path runs panduan, shows a
 * confirm dialog and hands off to commitData, which uploads photos and posts the cash-pay request.
 * getUrl posts a cash or QR-code request; for QR types, tanchukuang shows the code and qidongTask
 * polls the order on a Timer. Every successful path ends in tiaozhuan, which writes local rows and
 * opens SkwcAct, whose FINISH_CODE result closes this screen.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.WindowManager;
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
import com.miterex.dms.model.DgddHisModel;
import com.miterex.dms.model.ModuleBtnEnum;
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
import com.miterex.dms.ui.activity.dgdd.DgOrderHistoryAct;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the click handlers, the network callbacks and the polling
 * timer. price_value, isFu, sel_account, userList, imgDataList and dingdanhao must be filled
 * before the request builders read them.
 */
public class LjskAct extends BaseActivity2 {
    private LinearLayout llContent;
    private TextView tvAccount;
    private LinearLayout llApprover;
    private ImageView ivUserIcon;
    private TextView tvUserName;
    private TextView tvSure;

    private TextView name;
    private TextView tvFu;
    private EditText price;
    private TextView date;
    private TextView user;
    private TextView lxrText;
    private EditText beizhu;
    private GridView gvPic;
    private View root;
    /**
     * Settlement accounts as BaseValue entries holding id, name and payWay. It is first built from
     * the GetAccountlist response, then replaced by the list the chooser returns under request
     * 826.
     */
    private List<BaseValue> accountList;

    /**
     * Snapshots of the form and of the customer. initData fills the customer values, panduan
     * refreshes the name, user, date and remark values, and every success path copies them into an
     * SkData.
     */
    private String name_value, price_value, date_value, lxr_value, user_value, beizhu_value, khbh_value, khdz_value,
            shrq_value;
    /**
     * Visit id from the intent. When it is non-empty, tiaozhuan inserts a DMS_BillMapVisitID row
     * that links the bill number to this visit.
     */
    private String VisitID;
    private String khid_value;
    /**
     * When true, the confirm dialogs hide the receivable row whenever a totalPrice extra exists.
     * Outside typepage 1, panduan also skips its empty-amount and zero-amount checks.
     */
    private boolean isJsdd;
    /**
     * Decided in initData. Intent type 3 keeps 3; otherwise a CustomerData extra gives 2 and its
     * absence gives 1. It controls whether the price field is editable, whether the business type
     * row appears and whether businesstype is sent.
     */
    private int typepage = 0;
    private CustomerData data;
    /**
     * Used only when no orderList was passed: commitData and getUrl then build a single Order with
     * this id and the entered amount.
     */
    private String orderID;
    private List<Order> orderList = new ArrayList<>();
    private ArrayList<ContactData> contactDatas;
    /**
     * The single polling timer. qidongTask cancels any previous one before creating a new one, and
     * onDestroy cancels it so polling stops with the screen.
     */
    private Timer timer;
    private String imgUrl;
    /**
     * Bill or trade number returned by the server. The cash paths take it from Data and the QR
     * path from Code; qidongTask polls with it as tradeNo, and tiaozhuan stores it as BillCode and
     * passes it to SkwcAct.
     */
    private String dingdanhao;
    /**
     * Created once per activity instance in onCreate, so repeated commitData submissions from the
     * same screen send the same OrderGUID; getUrl creates its own id on every call instead.
     */
    private String orderGUID;
    /**
     * Approver list; only element 0 is read. It is seeded from the row saved under moduleId
     * jsBill_spr, or replaced by the user picker result (request 1023).
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    /**
     * 选择的结算账户id
     */
    private String sel_account;
    /**
     * 联系人列表
     */
    private List<ContactData> contactList;
    /**
     * Contact id, preselected from the first contact returned by the server or set from the
     * request 22 result.
     */
    private String select_id;
    /**
     * Read from the isWhite extra; onBackPressed uses it to reapply a status bar setting before
     * leaving.
     */
    private boolean isWhite;
    /**
     * Pay-way code of the chosen account, taken from BaseValue.payWay. The confirm dialog picks
     * its title from 13, 14 or 15 and keeps the layout title for any other value, including the
     * reset value 0.
     */
    private int sel_payway;

    /**
     * Result code that SkwcAct is expected to return for request 1. onActivityResult then sets
     * RESULT_OK and finishes this activity.
     */
    public static int FINISH_CODE = 117;
    /**
     * The two business types built in onCreate; the chooser (request 113) returns a replacement
     * list with the new checked state.
     */
    private List<BaseValue> typeList;
    private String selType;
    private LinearLayout llType;
    private TextView tvType;
    private View line2;
    private TextView tvPorderno;
    /**
     * Advance order picked through DgOrderHistoryAct (request 114). commitData sends it only when
     * the selected type is RR31.
     */
    private String porderNo;
    private String porderId;
    private View linePorderno;
    private LinearLayout llPorderno;
    /**
     * True when the incoming amount parses below zero. The price field then shows the absolute
     * value and tvFu marks it negative; the handlers put the minus sign back on price_value just
     * before sending.
     */
    private boolean isFu;
    /**
     * 相册选择的图片路径
     */
    private ArrayList<String> chooseImgList;

    /**
     * 现金收款
     */
    View.OnClickListener xianjinOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // panduan validates the form and snapshots the remark, name, user and date; a false
            // result has already shown a toast.
            if (!panduan()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(LjskAct.this);
            View contentView = View.inflate(LjskAct.this, R.layout.paycash_dialog, null);
            builder.setView(contentView);
            builder.setCancelable(true);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            TextView tvSs = (TextView) contentView.findViewById(R.id.tvSs);
            // Re-read on every opening, so the unsigned field text replaces any sign added by an
            // earlier confirm. Example: field "50" with isFu shows "¥-50".
            price_value = price.getText().toString();
            tvSs.setText("¥" + (isFu ? ("-" + price_value) : price_value));
            ImageView ivCha = (ImageView) contentView.findViewById(R.id.ivCha);
            ivCha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            // 应收金额
            LinearLayout llYs = (LinearLayout) contentView.findViewById(R.id.llYs);
            // Receivable row: with a totalPrice extra it is shown unless isJsdd is set; otherwise
            // it is shown only when a non-empty jine extra exists; with neither, it is hidden.
            if (null != getIntent().getStringExtra("totalPrice")
                    && getIntent().getStringExtra("totalPrice").length() > 0) {
                if (isJsdd) {
                    llYs.setVisibility(View.GONE);
                } else {
                    llYs.setVisibility(View.VISIBLE);
                    TextView tvYs = (TextView) contentView.findViewById(R.id.tvYs);
                    tvYs.setText("¥" + getIntent().getStringExtra("totalPrice"));
                }
            } else if (null != getIntent().getStringExtra("jine") && getIntent().getStringExtra("jine").length() > 0) {
                llYs.setVisibility(View.VISIBLE);
                TextView tvYs = (TextView) contentView.findViewById(R.id.tvYs);
                tvYs.setText("¥" + getIntent().getStringExtra("jine"));
            } else {
                llYs.setVisibility(View.GONE);
            }
            TextView btnOk = (TextView) contentView.findViewById(R.id.btn_ok);
            TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    // The sign is added only on confirm, after the dialog closes, so cancelling
                    // leaves price_value unsigned for the next attempt; getUrl(0) then posts the
                    // cash request.
                    price_value = isFu ? ("-" + price_value) : price_value;
                    getUrl(0);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        }
    };

    /**
     * 支付宝收款
     */
    View.OnClickListener zhifubaoOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!panduan()) {
                return;
            }
            // Uses price_value as last stored by initData or panduan (panduan stores the trimmed
            // field outside typepage 1), adds the minus for negative amounts, and requests a type
            // 1 QR code.
            price_value = isFu ? ("-" + price_value) : price_value;
            getUrl(1);
        }
    };

    /**
     * 微信收款
     */
    View.OnClickListener weixinOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!panduan()) {
                return;
            }
            // Same as the type 1 handler, except that getUrl(2) selects the other QR endpoint and
            // tanchukuang shows the other icon.
            price_value = isFu ? ("-" + price_value) : price_value;
            getUrl(2);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 1, false);
        // The field always starts null in a new instance, so the id is generated once per activity
        // and reused by every commitData call.
        if (TextUtils.isEmpty(orderGUID)) {
            orderGUID = UUID.randomUUID().toString();
        }
        // 键盘弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The screen's layout goes into the base activity's centre container, and the base top bar
        // is hidden because the inflated layout carries its own title and back button.
        root = View.inflate(this, R.layout.zifu_ljzf, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        TextView tvTitle = root.findViewById(R.id.txtTop);
        tvTitle.setText(R.string.ljsk);
        imgDataList = new ArrayList<>();
        contactDatas = new ArrayList<>();
        // Extras read here, before initData, because the layout and the dialogs depend on them.
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        VisitID = getIntent().getStringExtra("VisitID");
        isJsdd = getIntent().getBooleanExtra("isJsdd", false);
        // 业务类型
        typeList = new ArrayList<>();
        BaseValue typeModel = new BaseValue();
        // Direct collection (RR32) starts checked and becomes selType, so isAdvancePayments is
        // false until the user picks advance payment (RR31).
        typeModel.name = "直接收款";
        typeModel.id = "RR32";
        typeModel.isChecked = true;
        selType = typeModel.id;
        typeList.add(typeModel);
        typeModel = new BaseValue();
        typeModel.name = "预收款";
        typeModel.id = "RR31";
        typeList.add(typeModel);

        // Order matters: initView binds the views that initData writes to, and listener runs after
        // initData because the live amount check is attached only when typepage is 1.
        initView(root);
        initData();
        listener();
    }

    @Override
    public void initData() {
        // typepage from the intent is provisional; the branch below overwrites it with 1, 2 or 3.
        orderID = getIntent().getStringExtra("orderID");
        typepage = getIntent().getIntExtra("type", 0);
        orderList = (List<Order>) getIntent().getSerializableExtra("orderList");
        data = (CustomerData) getIntent().getSerializableExtra("data");
        // Type 3 takes the amount from totalPrice and the customer fields from the CustomerData
        // extra. Example: totalPrice "-120" sets price_value "-120" and isFu true.
        if (typepage == 3) {
            name_value = data.Name;
            price_value = getIntent().getStringExtra("totalPrice");

            isFu = StrUtil.nullToDouble(price_value) < 0;

            khid_value = data.CustomerID;
            khbh_value = data.CustomerCode;
            khdz_value = data.Address;
            shrq_value = "";
            lxr_value = "";
            typepage = 3;
        } else if (data != null) {
            name_value = data.Name;
            khbh_value = data.CustomerCode;
            khid_value = data.CustomerID;
            khdz_value = data.Address;
            shrq_value = "";
            lxr_value = "";
            // Type 2 sets no amount from the intent, so price_value stays as it was (null on first
            // entry) and the field is left for the user to fill.
            typepage = 2;
        } else {
            // Type 1 reads the customer and the amount from plain string extras; the jine amount
            // also becomes the upper limit checked in panduan and in the live watcher.
            name_value = getIntent().getStringExtra("name");
            price_value = getIntent().getStringExtra("jine");

            isFu = StrUtil.nullToDouble(price_value) < 0;

            khbh_value = getIntent().getStringExtra("bianhao");
            khid_value = getIntent().getStringExtra("custoID");
            khdz_value = getIntent().getStringExtra("dizhi");
            shrq_value = getIntent().getStringExtra("date");
            lxr_value = getIntent().getStringExtra("lxr");
            typepage = 1;
        }
        name.setText(name_value);
        // In type 3 the amount is fixed by the caller and the field cannot be edited.
        if (typepage == 3) {
            price.setEnabled(false);
            if (StrUtil.nullToDouble(price_value) < 0) {
                tvFu.setVisibility(View.VISIBLE);
                if(null != price_value && price_value.length() > 0){
                    // Negative amounts show their absolute value as a double. Example: "-50"
                    // becomes "50.0" with the tvFu marker visible, and isFu restores the sign when
                    // the request is sent.
                    price.setText(""+Math.abs(StrUtil.nullToDouble(price_value)));
                }
            } else {
                tvFu.setVisibility(View.GONE);
                if(null != price_value && price_value.length() > 0){
                    price.setText(""+price_value);
                }

            }
        } else {
            price.setEnabled(true);
            if (typepage == 1) {
                if (StrUtil.nullToDouble(price_value) < 0) {
                    tvFu.setVisibility(View.VISIBLE);
                    if(null != price_value && price_value.length() > 0){
                        price.setText(""+Math.abs(StrUtil.nullToDouble(price_value)));
                    }
                } else {
                    tvFu.setVisibility(View.GONE);
                    if(null != price_value && price_value.length() > 0){
                        price.setText(""+price_value);
                    }
                }
            } else {
                // For type 2, price_value is normally null here, so the field stays empty.
                if(null != price_value && price_value.length() > 0){
                    price.setText(""+price_value);
                }
            }
        }
        // The payment time defaults to now in the same yyyy-MM-dd HH:mm pattern that the date
        // picker parses and writes back.
        String dateStr = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
        date.setText(dateStr);
        user.setText(TrSetData.USER_NAME_CH);
        // The contact and account lookup runs last, once khid_value has been set by whichever
        // branch ran.
        getContactByCustId(khid_value);
    }

    /**
     * 获取联系人与结算账户
     */
    private void getContactByCustId(String _khid) {
        String url = DMSGlobalService.getAPIPageDownload(this);
        // Two table requests travel in one body: the customer's contacts, filtered by CustomerID,
        // and the account list with no parameters.
        TableModel cusCon = new TableModel("Bas_Contact_CustomerID");
        cusCon.addParams("CustomerID", _khid);
        TableModel payAccount = new TableModel("GetAccountlist");
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{cusCon, payAccount});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // jsonToObj parses the response into result.getDatas(), and result is
                            // checked again because that parsing can turn the result into a
                            // failure.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (resModel.isResult()) {
                                    // The form body and the photo grid become usable only after a
                                    // successful load, and the business type row appears only for
                                    // typepage 2.
                                    llContent.setVisibility(View.VISIBLE);
                                    if (typepage == 2) {
                                        line2.setVisibility(View.VISIBLE);
                                        llType.setVisibility(View.VISIBLE);
                                    }
                                    // The picture adapter is created only here, so the photo grid
                                    // shows nothing until this response succeeds.
                                    picAdapter = new PicGridAdapter();
                                    gvPic.setAdapter(picAdapter);
                                    gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                                long id) {
                                            // The last cell is the add cell unless the list is
                                            // full. Example: with 3 photos, tapping cell 3 opens
                                            // the multi-image chooser for 7 more; with 10 photos
                                            // there is no add cell and the last cell opens the
                                            // gallery.
                                            if (position == parent.getChildCount() - 1) {
                                                if (imgDataList.size() == MAX_PIC_NUM) {
                                                    viewPluImg(position);
                                                } else {
                                                    int picCount = MAX_PIC_NUM - imgDataList.size();
                                                    chooseMultiImage(LjskAct.this.root, picCount);
                                                }

                                            } else {
                                                viewPluImg(position);
                                            }

                                        }
                                    });
                                    if (isFu) {
                                        tvSure.setVisibility(View.VISIBLE);
                                    } else {
                                        tvSure.setVisibility(View.VISIBLE);
                                    }
                                    // 取上次保存的审批人
                                    Cursor cursor = TrSetData.getDbUser()
                                            .getRawSql("select * from Module_Condition_Save where moduleId='jsBill_spr'", null);
                                    if (null != cursor) {
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            userList = new ArrayList<>();
                                            SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                            user.userid = cursor
                                                    .getString(cursor.getColumnIndex("set_key"));
                                            user.Name = cursor
                                                    .getString(cursor.getColumnIndex("set_value"));
                                            user.UserPhoto = cursor.getString(cursor.getColumnIndex("set_value1"));
                                            user.isChecked = true;
                                            userList.add(user);
                                        }
                                        // The cursor is closed even when it returned no rows, and
                                        // userList is left untouched in that case.
                                        cursor.close();
                                    }
                                    if (userList != null && userList.size() > 0) {
                                        // 展示审批人姓名与头像
                                        ivUserIcon.setVisibility(View.VISIBLE);
                                        tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                                        DMSImg.create().loadImageRound(LjskAct.this, ivUserIcon, R.drawable.icon_default_user,
                                                DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
                                    } else {
                                        ivUserIcon.setVisibility(View.GONE);
                                        tvUserName.setText("");
                                    }
                                    // 结算账户
                                    List<PayAccountModel> zhs = resModel.getData().getGetAccountlist();
                                    if (zhs != null && zhs.size() > 0) {
                                        accountList = new ArrayList<>();
                                        for (int i = 0; i < zhs.size(); i++) {
                                            PayAccountModel accountModel = zhs.get(i);
                                            BaseValue value = new BaseValue();
                                            value.id = accountModel.wsfinanceID;
                                            value.name = accountModel.AccountName;
                                            value.payWay = accountModel.Payeeway;
                                            accountList.add(value);
                                        }
                                        autoLoadJszH();
                                    }
                                    // 联系人
                                    contactList = resModel.getData().getBas_Contact_CustomerID();
                                    if (contactList == null || contactList.size() == 0) {
                                        // 设置无联系人
                                        lxrText.setText("暂无");
                                    } else {
                                        select_id = contactList.get(0).ContactID;
                                        lxr_value = StrUtil.nullToStr(contactList.get(0).Name) + " "
                                                + StrUtil.nullToStr(contactList.get(0).Mobile);
                                        contactDatas.addAll(contactList);
                                        lxrText.setText(lxr_value);
                                    }
                                } else {
                                    // A transport success carrying a server-side failure shows the
                                    // server error message; the form stays hidden.
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    private void initView(View root) {
        llContent = root.findViewById(R.id.llContent);
        tvAccount = root.findViewById(R.id.tvAccount);
        llApprover = root.findViewById(R.id.llApprover);
        ivUserIcon = root.findViewById(R.id.ivUserIcon);
        tvUserName = root.findViewById(R.id.tvUserName);
        tvSure = root.findViewById(R.id.tvSure);
        tvFu = root.findViewById(R.id.tvFu);

        name = root.findViewById(R.id.zhifu_name);
        price = root.findViewById(R.id.zhifu_price);
        date = root.findViewById(R.id.zhifu_date);
        user = root.findViewById(R.id.zhifu_user);
        beizhu = root.findViewById(R.id.zhifu_beizhu);
        lxrText = root.findViewById(R.id.tv_mobile);

        gvPic = root.findViewById(R.id.gvPic);
        line2 = root.findViewById(R.id.line2);
        llType = root.findViewById(R.id.llType);
        tvType = root.findViewById(R.id.tvType);

        linePorderno = root.findViewById(R.id.linePorderno);
        llPorderno = root.findViewById(R.id.llPorderno);
        tvPorderno = root.findViewById(R.id.tvPorderno);
        // Opens the order history in single-select mode with the customer and the current order
        // number as the search key; the choice returns under request 114.
        tvPorderno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LjskAct.this, DgOrderHistoryAct.class);
                intent.putExtra("txtTop", 1009);
                intent.putExtra("CustomerData", data);
                intent.putExtra("singleMode", true);
                intent.putExtra("keyHintStr", "单据编号/合同名称");
                intent.putExtra("keyValue", porderNo);
                startActivityForResult(intent, 114);
            }
        });

        // The type label shows the first entry, which matches the default selType set in onCreate.
        if (typeList != null && typeList.size() > 0) {
            tvType.setText(StrUtil.nullToStr(typeList.get(0).name));
        }
    }

    /**
     * Left empty; views are bound by initView(View), which onCreate calls with the inflated root.
     */
    @Override
    public void initView(Bundle bundle) {
    }

    /**
     * 图片系列
     */
    private List<FKImgData> imgDataList;
    private PicGridAdapter picAdapter;
    /**
     * 最大图片数量 默认十个
     */
    private int MAX_PIC_NUM = 10;
    /**
     * gridview 适配器 设置图片
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 0 photos give 1 cell (the add cell only), 4 give 5, and 10 give 11, which
            // exceeds the limit, so the count drops to 10 and the add cell disappears.
            int picCount = 1;
            if (imgDataList != null && imgDataList.size() != 0) {
                picCount += imgDataList.size();
            }
            if (picCount > MAX_PIC_NUM) {
                return imgDataList.size();
            }
            return picCount;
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
            // Each call inflates a fresh cell instead of reusing convertView, so every cell gets
            // its own listeners.
            convertView = View.inflate(LjskAct.this, R.layout.gv_pic_item, null);
            ImageView img = convertView.findViewById(R.id.img);
            ImageView delete = convertView.findViewById(R.id.delete);
            if (position < imgDataList.size()) {// 拍照图片
                FKImgData fkData = imgDataList.get(position);
                // Entries without a local absolute path are loaded through DMSImg from the image
                // base path and the photo name; local files are loaded directly with Glide.
                if (fkData.getAbsUrl() == null || fkData.getAbsUrl().length() == 0) {
                    DMSImg.create().loadImage(LjskAct.this, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(),
                            fkData.getPhotoUrl());
                } else {
                    String url = imgDataList.get(position).getAbsUrl();
                    Glide.with(LjskAct.this).load(url).into(img);
                }
                delete.setVisibility(View.VISIBLE);
            } else {// 拍照加号
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }
            // The delete icon is shown only on photo cells. Tapping it removes the entry at the
            // captured position and redraws the grid, which brings the add cell back when the list
            // drops below the limit.
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imgDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Sends the whole photo list and the tapped index to the gallery screen; the list's elements
     * must be Serializable for the bundle.
     */
    private void viewPluImg(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgDataList);
        bundle.putInt("currPosition", position);
        Intent intent = new Intent(LjskAct.this, PictureGalleryMainAct.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 保存选择的结算账户
     */
    private void saveJszH(String value) {
        try {
            // The chosen account id is stored in a private preferences file, and commit writes it
            // before returning; any exception is only printed.
            SharedPreferences settings = getSharedPreferences("LjskAct_jszh", MODE_PRIVATE);
            SharedPreferences.Editor editorAdd = settings.edit();
            editorAdd.putString("sel_account", value);
            editorAdd.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取值结算账户，本地已保存选择，则自动选中上次使用项
     */
    private void autoLoadJszH() {
        try {
            // Restores the last account only when its id matches an entry in the freshly loaded
            // accountList; on a match, the id, pay way and label are set from that entry.
            SharedPreferences settings = getSharedPreferences("LjskAct_jszh", MODE_PRIVATE);
            sel_account = settings.getString("sel_account", "");
            if (!TextUtils.isEmpty(sel_account)) {
                for (BaseValue tab : accountList) {
                    if (StrUtil.nullToStr(tab.id).equals(sel_account)) {
                        BaseValue bmodel = tab;
                        sel_account = bmodel.id;
                        sel_payway = bmodel.payWay;
                        String name = StrUtil.nullToStr(bmodel.name);
                        tvAccount.setText(StrUtil.nullToStr(name));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Contact result: the id and display text replace the preselected contact.
        if (requestCode == 22 && resultCode == RESULT_OK) {// 选择联系人
            String id = data.getStringExtra("id");
            select_id = id;
            String text = data.getStringExtra("text");
            lxr_value = text;
            lxrText.setText(StrUtil.nullToStr(text));
        } else if (requestCode == 826 && resultCode == RESULT_OK) {// 结算账户
            accountList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String accountName = "";
            for (int i = 0; i < accountList.size(); i++) {
                BaseValue bmodel = accountList.get(i);
                if (!bmodel.isChecked) {
                    sel_account = "";
                    sel_payway = 0;
                    continue;
                }
                sel_account = bmodel.id;
                sel_payway = bmodel.payWay;
                accountName = bmodel.name;
                // 保存至本地
                saveJszH(sel_account);
                break;
            }
            tvAccount.setText(accountName);

        } else if (requestCode == 113 && resultCode == RESULT_OK) {// 业务类型
            // The first checked type becomes selType; if none is checked, selType keeps its old
            // value while the label is cleared.
            typeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String typeName = "";
            for (int i = 0; i < typeList.size(); i++) {
                BaseValue bmodel = typeList.get(i);
                if (!bmodel.isChecked) {
                    continue;
                }
                selType = bmodel.id;
                typeName = bmodel.name;
                break;
            }
            // The advance order row is shown only for RR31, which matches commitData sending
            // PlanOrderID and PlanOrderNo only in that case.
            if (isAdvancePayments()) {// 预收款
                linePorderno.setVisibility(View.VISIBLE);
                llPorderno.setVisibility(View.VISIBLE);
            } else {
                linePorderno.setVisibility(View.GONE);
                llPorderno.setVisibility(View.GONE);
            }
            tvType.setText(typeName);
        } else if (requestCode == 1023 && resultCode == RESULT_OK) {// 选择人员
            // The picker result replaces the approver list outright; an empty result hides the
            // avatar and clears the name, which the confirm button then rejects.
            List<SyncDown_SFA_SyncDown_GetUser_Dept> userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            this.userList = userList;
            if (userList != null && userList.size() > 0) {
                // 展示审批人姓名与头像
                ivUserIcon.setVisibility(View.VISIBLE);
                tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                DMSImg.create().loadImageRound(this, ivUserIcon, R.drawable.icon_default_user,
                        DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
            } else {
                ivUserIcon.setVisibility(View.GONE);
                tvUserName.setText("");
            }
        } else if (requestCode == 1 && resultCode == FINISH_CODE) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 101) {// 拍照回调
            if (resultCode == RESULT_OK) {
                // 照片存储地址
                String camereUrl = TrSetData.getCameraUserPathName();
                // mkdir creates only the last folder of the path, not missing parents.
                File files = new File(camereUrl);
                if (!files.exists()) {
                    files.mkdir();
                }
                // 获取分辨率
                DisplayMetrics displayMsg = this.getResources().getDisplayMetrics();
                int screenWidth = displayMsg.widthPixels;
                int screenHeigh = displayMsg.heightPixels;

                CameraUtil.deleteCacheImg(data, this);

                Bitmap bmSmall = null;
                // The photo is read from the path FraManageActivity reports for the capture, with
                // the screen height passed along as the size parameter.
                bmSmall = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), screenHeigh);
                if (bmSmall != null) {
                    // One UUID serves as both the file name and the PhotoGUID, so the two stay
                    // matched in the request.
                    String uid = UUID.randomUUID().toString();
                    String cameraName = uid + ".jpg";
                    try {
                        File imgFile = new File(camereUrl, cameraName);
                        FileOutputStream fs = new FileOutputStream(imgFile);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Camera photos are written at JPEG quality 100, album photos at 80.
                        bmSmall.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] in2b = baos.toByteArray();
                        try {
                            fs.write(in2b);
                        } finally {
                            fs.close();
                        }
                        String absUrl = imgFile.getAbsolutePath();
                        if (imgDataList == null) {
                            imgDataList = new ArrayList<FKImgData>();
                        }
                        FKImgData fkData = new FKImgData();
                        fkData.PhotoGUID = uid;
                        fkData.setPhotoUrl(cameraName);
                        fkData.setAbsUrl(absUrl);// 绝对路径
                        imgDataList.add(fkData);
                    } catch (Exception e) {
                        Log.e("save little bmp", "" + e);
                    }
                }
                // The grid is redrawn even when the bitmap could not be read, and the bitmap is
                // recycled only after its bytes have been written.
                picAdapter.notifyDataSetChanged();
                if (bmSmall != null) {
                    bmSmall.recycle();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // 照片存储地址
            String camereUrl = TrSetData.getCameraUserPathName();
            File files = new File(camereUrl);
            if (!files.exists()) {
                files.mkdir();
            }
            // 相册图片数据返回
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String path = chooseImgList.get(i);
                    File f = new File(path);
                    if (f.exists()) {
                        BitmapFactory.Options ops = new BitmapFactory.Options();
                        Bitmap little_bm = UtilPhoto.getChoosePhoto(path);
                        if (little_bm != null) {
                            String uid = UUID.randomUUID().toString();
                            String cameraName = uid + ".jpg";
                            try {
                                File imgFile = new File(camereUrl, cameraName);
                                FileOutputStream fs = new FileOutputStream(imgFile);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                little_bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                byte[] in2b = baos.toByteArray();
                                try {
                                    fs.write(in2b);
                                } finally {
                                    fs.close();
                                }
                                if (imgDataList == null) {
                                    imgDataList = new ArrayList<FKImgData>();
                                }
                                String absUrl = imgFile.getAbsolutePath();
                                FKImgData fkData = new FKImgData();
                                fkData.PhotoGUID = uid;
                                fkData.setPhotoUrl(cameraName);
                                fkData.setAbsUrl(absUrl);
                                imgDataList.add(fkData);
                            } catch (Exception e) {
                                Log.e("save little bmp", "" + e);
                            }
                        }
                        // Each bitmap is recycled right after it is written, which keeps at most
                        // one decoded album image in memory inside the loop.
                        if (little_bm != null) {
                            little_bm.recycle();
                        }
                    }
                }
            }
            picAdapter.notifyDataSetChanged();
        } else if (requestCode == 114 && resultCode == RESULT_OK) {// 预收款
            // A missing model clears the advance order id and number instead of keeping the old
            // choice.
            DgddHisModel selModel = (DgddHisModel) data.getSerializableExtra("dgddHisModel");
            String id = "";
            String no = "";
            if (selModel != null) {
                id = selModel.orderid;
                no = selModel.orderno;
            }
            porderId = id;
            porderNo = no;
            tvPorderno.setText(no);
        }
        // The base class also receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 监听
     */
    private void listener() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker columns are year, month, day, hour and minute (seconds off), and the
                // picked value is written back in the same pattern.
                TimePickerView timePickerView = new TimePickerBuilder(LjskAct.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        LjskAct.this.date.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false}).build();
                // The picker opens on the time currently shown, parsed from the label text.
                timePickerView.setDate(DateUtil.dateToCalendar(
                        DateUtil.getDate(date.getText().toString(), "yyyy-MM-dd HH:mm")));
                timePickerView.show();
            }
        });

        // 结算账户
        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAccount();
            }
        });

        // 业务类型
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType();
            }
        });
        // Single-select user picker; the current list is passed so the picker can show the
        // existing approver, and the result arrives under request 1023.
        llApprover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingle", true);
                bundle.putSerializable("users", (Serializable) userList);
                Intent intent = new Intent(LjskAct.this, UserListMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1023);
            }
        });
        // Live check only for type 1 with a jine extra: the text turns red and a toast appears
        // when the amount exceeds |jine|. Example: jine "-80" and input "100" show the limit 80.0.
        if (typepage == 1 && getIntent().getStringExtra("jine") != null
                && getIntent().getStringExtra("jine").length() > 0) {
            price.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    double dsr = StrUtil.nullToDouble(s.toString());
                    double ysje = Math.abs(StrUtil.nullToDouble(getIntent().getStringExtra("jine")));
                    if (dsr > ysje) {
                        Toast.makeText(LjskAct.this, "不能大于本次结算总额：" + ysje, Toast.LENGTH_SHORT).show();
                        price.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        price.setTextColor(getResources().getColor(R.color.title_color));
                    }
                }
            });
        }
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_queding, tvSure, null);

        // Checks run in a fixed order, each stopping with a toast: panduan, non-empty amount,
        // chosen account, chosen approver. commitData relies on the last two.
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean r = panduan();
                if (!r) {
                    return;
                }
                if (TextUtils.isEmpty(price.getText().toString())) {// 金额不能为空
                    DialogUtil.showToast("金额不能为空");
                    return;
                }
                if (TextUtils.isEmpty(sel_account)) {// 结算账户不能为空
                    DialogUtil.showToast("请选择结算账户");
                    return;
                }
                if (userList == null || userList.size() == 0) {// 请选择审批人
                    DialogUtil.showToast("请选择审批人");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LjskAct.this);// 创建AlertDialog.Builder对象
                View contentView = View.inflate(LjskAct.this, R.layout.paycash_dialog, null);// 获取自定义布局
                builder.setView(contentView);// 设置自定义布局
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
                // The title follows the chosen account's pay-way code; codes other than 13, 14 and
                // 15 keep the layout's title.
                if (sel_payway == 13) {
                    tvTitle.setText("微信收款");
                } else if (sel_payway == 14) {
                    tvTitle.setText("支付宝收款");
                } else if (sel_payway == 15) {
                    tvTitle.setText("现金收款");
                }
                TextView tvSs = (TextView) contentView.findViewById(R.id.tvSs);
                // The unsigned field text is shown with a minus when isFu is set. Example: "1500"
                // displays as "¥-" followed by num2thousand00 of "1500".
                price_value = price.getText().toString();
                tvSs.setText("¥" + (isFu ? ("-" + StrUtil.num2thousand00(price_value)) : StrUtil.num2thousand00(price_value)));
                ImageView ivCha = (ImageView) contentView.findViewById(R.id.ivCha);
                ivCha.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                // 应收金额
                LinearLayout llYs = (LinearLayout) contentView.findViewById(R.id.llYs);
                if (null != getIntent().getStringExtra("totalPrice")
                        && getIntent().getStringExtra("totalPrice").length() > 0) {
                    if (isJsdd) {
                        llYs.setVisibility(View.GONE);
                    } else {
                        llYs.setVisibility(View.VISIBLE);
                        TextView tvYs = (TextView) contentView.findViewById(R.id.tvYs);
                        tvYs.setText("¥" + getIntent().getStringExtra("totalPrice"));
                    }
                } else if (null != getIntent().getStringExtra("jine") && getIntent().getStringExtra("jine").length() > 0) {
                    llYs.setVisibility(View.VISIBLE);
                    TextView tvYs = (TextView) contentView.findViewById(R.id.tvYs);
                    tvYs.setText("¥" + getIntent().getStringExtra("jine"));
                } else {
                    llYs.setVisibility(View.GONE);
                }
                TextView btnOk = (TextView) contentView.findViewById(R.id.btn_ok);
                TextView btnCancel = (TextView) contentView.findViewById(R.id.btn_cancel);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open until the server confirms, so OK can be tapped
                        // again; the startsWith test keeps a second tap from turning "-50" into
                        // "--50".
                        if (isFu && !StrUtil.nullToStr(price_value).startsWith("-")) {
                            price_value = isFu ? ("-" + price_value) : price_value;
                        }
                        // The dialog is passed in so that commitData closes it only after a
                        // successful response.
                        commitData(alertDialog);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

            }
        });
    }

    /**
     * 选择结算账户
     */
    private void chooseAccount() {
        // The chooser opens only when the server returned accounts; single choice without
        // deselect, with the result under request 826.
        if (accountList != null && accountList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("valueTitle", "选择结算账户");
            bundle.putSerializable("valueList", (Serializable) accountList);
            bundle.putBoolean("isSingle", true);
            bundle.putBoolean("isSingleCancel", false);
            Intent intent = new Intent(LjskAct.this, ValueChooseMainAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 826);
        } else {
            DialogUtil.showToast("暂无可供选择的结算账户");
        }
    }

    /**
     * 选择业务类型
     */
    private void chooseType() {
        // Same chooser in single-select mode for the two business types; the result comes back
        // under request 113.
        Bundle bundle = new Bundle();
        bundle.putString("valueTitle", "选择业务类型");
        bundle.putSerializable("valueList", (Serializable) typeList);
        bundle.putBoolean("isSingle", true);
        bundle.putBoolean("isSingleCancel", false);
        Intent intent = new Intent(LjskAct.this, ValueChooseMainAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 113);
    }

    // 点击事件之前的判断
    private boolean panduan() {
        // For typepage 1, the typed amount is compared with the absolute value of the original
        // "jine" amount. Example: jine "-50" with 60 typed is rejected. An
        // empty field passes this check.
        if (typepage == 1) {
            double dsr = StrUtil.nullToDouble(price.getText().toString().trim());
            double ysje = Math.abs(StrUtil.nullToDouble(getIntent().getStringExtra("jine")));
            // The empty test uses the untrimmed text while the number parse trims it; only
            // non-empty input is range-checked and zero-checked.
            String dddd = price.getText().toString();
            if (null != dddd && dddd.length() > 0) {
                if (dsr > ysje) {
                    Toast.makeText(this, "不能大于本次结算总额：" + getIntent().getStringExtra("jine"), Toast.LENGTH_SHORT)
                            .show();
                    return false;
                } else if (StrUtil.nullToDouble(price.getText().toString()) == 0) {
                    Toast.makeText(WSApplication.context, "输入金额不能为0", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            // Outside type 1, the trimmed field text becomes price_value. With isJsdd set, even an
            // empty or zero amount passes here, though the confirm button still refuses an empty
            // field.
            price_value = price.getText().toString().trim();
            if (!isJsdd) {
                if (price_value == null || "".equals(price_value)) {
                    Toast.makeText(WSApplication.context, getString(R.string.qsrje), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StrUtil.nullToDouble(price_value) == 0) {
                    Toast.makeText(WSApplication.context, "输入金额不能为0", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        beizhu_value = beizhu.getText().toString().trim();
        // The remark must stay under 200 characters: 199 passes and 200 is refused.
        if (beizhu_value.length() >= 200) {
            Toast.makeText(WSApplication.context, getString(R.string.bzbncgz), Toast.LENGTH_SHORT).show();
            return false;
        }
        // These snapshots feed SkData in every success path; the date snapshot is the label text,
        // not a parsed Date.
        name_value = name.getText().toString().trim();
        user_value = user.getText().toString().trim();
        date_value = date.getText().toString().trim();
        return true;
    }

    private boolean isAdvancePayments() {
        // RR31 is the advance-payment type built in onCreate; the comparison is null-safe.
        return "RR31".equals(selType);
    }

    /**
     * 提交数据
     */
    private void commitData(AlertDialog dialog) {
        // Cash-pay endpoint on the configured host; getUrl(0) posts to the same path.
        String url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        new BaseUploadReqModel<>();
        // A plain map is serialized by Gson with these exact keys, including the spelling
        // CustmoerID, so the keys are the JSON field names.
        Map<String, Object> reqModel2 = new HashMap<>();
        /**
         * 收款金额
         */
        reqModel2.put("Amount", StrUtil.nullToBigDecimal(price_value));
        /**
         * 收款客户id
         */
        reqModel2.put("CustmoerID", khid_value);
        /**
         * 业务单据id
         */
        reqModel2.put("OrderGUID", orderGUID);
        /**
         * 备注
         */
        reqModel2.put("Remark", beizhu_value);
        /**
         * 登录用户
         */
        reqModel2.put("UserID", TrSetData.USER_ID);
        /**
         * 交款时间
         */
        reqModel2.put("accttodate", StrUtil.nullToStr(date.getText().toString()));
        /**
         * 审批人
         */
        reqModel2.put("papproveuserid", StrUtil.nullToStr(userList.get(0).userid));
        /**
         * 结算账户
         */
        reqModel2.put("wsfinanceID", StrUtil.nullToStr(sel_account));
        /**
         * 预算单号（预收款
         */
        if (isAdvancePayments()) {// 预收款
            reqModel2.put("PlanOrderID", StrUtil.nullToStr(porderId));
            reqModel2.put("PlanOrderNo", StrUtil.nullToStr(porderNo));
        } else {
            reqModel2.put("PlanOrderID", "");
            reqModel2.put("PlanOrderNo", "");
        }
        /**
         * 业务类型
         */
        if (typepage == 2) {
            reqModel2.put("businesstype", selType);
        }
        List<Order> orders = orderList;
        // Without passed orders, a single order is built from orderID and the entered amount.
        // Example: price_value "-50" yields CurCheckCost formatted with "0.00".
        if (orders == null || orders.size() == 0) {// 重置为一条数据
            orders = new ArrayList<>();
            Order single = new Order();
            single.OrderID = orderID;
            single.CurCheckCost = StrUtil.formatDouble(price_value, "0.00");
            orders.add(single);
        }
        /**
         * 勾选的订单
         */
        List<Map<String, Object>> mapList = new ArrayList();
        for (int i = 0; i < orders.size(); i++) {
            Order bean = orders.get(i);
            Map<String, Object> m = new HashMap<>();
            m.put("CurCheckCost", bean.CurCheckCost);
            m.put("OrderID", bean.OrderID);
            mapList.add(m);
        }
        reqModel2.put("Orders", mapList);
        /**
         * 图片
         */
        if (imgDataList != null && imgDataList.size() > 0) {
            List<Map<String, Object>> photoList = new ArrayList<>();
            for (int i = 0; i < imgDataList.size(); i++) {
                String path = imgDataList.get(i).getPhotoUrl();
                // Only the file name is sent. Example: "a/b/c.jpg" becomes "c.jpg"; names already
                // without a slash pass unchanged.
                if (path.contains("/")) {
                    path = path.substring(path.lastIndexOf("/") + 1);
                }
                Map<String, Object> picCaseModel = new HashMap<>();
                picCaseModel.put("Photo", StrUtil.nullToStr(path));
                picCaseModel.put("PhotoGUID", StrUtil.nullToStr(imgDataList.get(i).PhotoGUID));
                photoList.add(picCaseModel);
            }
            reqModel2.put("photos", photoList);
        }
        // This first body carries the bare file names; the pre-callback may replace it.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel2);
        Log.i("ok", "body:" + body);

        DMSAsynTask asynTask = DMSAsynTask.create(this);
        ImageUpload imageUpload = new ImageUpload();
        asynTask.addLoginComm().setParameter(url).setParameterBody(body).setPreCallback(new DMSAsynTask.PreCallback() {
            @Override
            public DataResult doInBackground(DataResult dataResult) {
                DataResult result = new DataResult();
                // When photos exist, a successful initUpload lets each Photo entry be rewritten to
                // the URL getFielUrl builds from the camera folder and file name, and the request
                // body is rebuilt from the updated map.
                List<Map<String, Object>> photos = (List<Map<String, Object>>) reqModel2.get("photos");
                if (photos != null && photos.size() > 0) {
                    result = imageUpload.initUpload(LjskAct.this);
                    if (result.isResult()) {
                        for (Map<String, Object> m : photos) {
                            m.put("Photo", imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), StrUtil.nullToStr(m.get("Photo"))));
                        }
                        Gson gson = new GsonBuilder().create();
                        String body = gson.toJson(reqModel2);
                        // The body is replaced on the same task object, so the request is sent
                        // with the rewritten photo URLs.
                        asynTask.setParameterBody(body);
                        Log.i("ok", "body2：" + body);
                    }
                }
                return result;
            }
        }).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dataResult) {
                // 上传图片到服务器
                if (imgDataList != null && imgDataList.size() > 0) {
                    // Each photo with a local path is uploaded. Any failure marks the shared
                    // result as failed, keeping the info of the last failing upload, and the loop
                    // goes on with the remaining photos.
                    for (int i = 0; i < imgDataList.size(); i++) {
                        String path = imgDataList.get(i).getAbsUrl();
                        if (path != null && path.length() > 0) {
                            DataResult result = imageUpload.uploadDataImg(new File(path), LjskAct.this);
                            if (!result.isResult()) {
                                dataResult.setResult(false);
                                dataResult.setInfo(result.getInfo());
                            }
                        }
                    }
                }
            }

            @Override
            public void processing(DataResult result) {
                // A success returns the bill number in Data. The dialog closes and tiaozhuan runs
                // with no timer and SkData type "0".
                if (result.isResult()) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result.getDataStr());
                        boolean rst = obj.getBoolean("Result");// 返回状态
                        if (rst == true) {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                            dingdanhao = StrUtil.nullToStr(obj.getString("Data"));
                            SkData sendData = new SkData();
                            sendData.name = name_value;
                            sendData.bianhao = khbh_value;
                            sendData.dizhi = khdz_value;
                            sendData.date = date_value;
                            sendData.price = price_value;
                            sendData.lxr = lxr_value;
                            sendData.user = TrSetData.USER_NAME_CH;
                            sendData.beizhu = beizhu_value;
                            sendData.type = "0";
                            tiaozhuan(null,sendData);
                        } else {
                            // optString returns "" when a key is absent, so a failure without
                            // "Code" falls through to "Data".
                            if (obj.optString("Code").length() > 0) {
                                DialogUtil.showToast(StrUtil.nullToStr(obj.optString("Code")));
                            } else if (obj.optString("Data").length() > 0) {
                                DialogUtil.showToast(StrUtil.nullToStr(obj.optString("Data")));
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or lacks Result, is only printed; the
                        // dialog stays open for another try.
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 选完金额获取url
     */
    private void getUrl(int type) {
        // The JSON body travels as a single "json" parameter (the request body is null), and
        // insertion order is kept by the LinkedHashMap.
        LinkedHashMap<String, Object> keyValue = new LinkedHashMap<>();
        ZhifuData model = new ZhifuData();
        model.Amount = (StrUtil.nullToBigDecimal(price_value));
        model.UserID = (TrSetData.USER_ID);
        model.Remark = (beizhu_value);
        model.CustmoerID = (khid_value);
        // A fresh OrderGUID on every call, unlike commitData, which reuses the activity's
        // orderGUID.
        model.OrderGUID = UUID.randomUUID().toString();
        model.accttodate = StrUtil.nullToStr(date.getText().toString());
        model.wsfinanceID = StrUtil.nullToStr(sel_account);
        // Expects userList to hold at least one approver.
        model.papproveuserid = StrUtil.nullToStr(userList.get(0).userid);
        // Passed orders go out with all their fields; a built single order also carries the chosen
        // business type.
        if (orderList != null && orderList.size() > 0) {// 已有数据
            model.Orders = orderList;
        } else {
            List<Order> orders = new ArrayList<>();
            Order single = new Order();
            single.OrderID = orderID;
            single.CurCheckCost = StrUtil.formatDouble(price_value, "0.00");
            single.businesstype = selType;
            orders.add(single);
            model.Orders = orders;
        }
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body：" + body);

        keyValue.put("json", body);
        // 0现金 1支付宝 2微信
        String pay_url = null;
        // The type selects the endpoint: 1 and 2 are QR-code endpoints and 0 is cash pay; any
        // other value leaves pay_url null.
        if (type == 1) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/MakeQRCode";
        } else if (type == 2) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/MakeQRCode";
        } else if (type == 0) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        }
        Log.i("ok", "pay_url:" + pay_url);
        DMSAsynTask.create(this).addLoginComm().setParameter(pay_url, keyValue).setParameterBody(null)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(result.getDataStr());
                                boolean rst = obj.getBoolean("Result");// 返回状态
                                if (rst == true) {
                                    // Cash success goes straight to tiaozhuan with the Data value
                                    // as the bill number. QR success keeps Code as the trade
                                    // number for polling and Data as the image URL that
                                    // tanchukuang shows.
                                    if (type == 0) {
                                        dingdanhao = StrUtil.nullToStr(obj.getString("Data"));
                                        SkData sendData = new SkData();
                                        sendData.name = name_value;
                                        sendData.bianhao = khbh_value;
                                        sendData.dizhi = khdz_value;
                                        sendData.date = date_value;
                                        sendData.price = price_value;
                                        sendData.lxr = lxr_value;
                                        sendData.user = TrSetData.USER_NAME_CH;
                                        sendData.beizhu = beizhu_value;
                                        sendData.type = "0";
                                        tiaozhuan(null,sendData);
                                    } else {
                                        dingdanhao = StrUtil.nullToStr(obj.getString("Code"));
                                        imgUrl = StrUtil.nullToStr(obj.getString("Data"));
                                        tanchukuang(imgUrl, type);
                                    }

                                } else {
                                    // Failure messages prefer Code over Data; when both are empty,
                                    // no message is shown.
                                    if (obj.optString("Code").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(obj.optString("Code")));
                                    } else if (obj.optString("Data").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(obj.optString("Data")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * 弹出框
     */
    private void tanchukuang(String url, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
        View contentView = View.inflate(this, R.layout.saoma, null);// 获取自定义布局
        ImageView iv = (ImageView) contentView.findViewById(R.id.img);
        // The QR image is loaded with an empty base path, so the returned url is passed as the
        // whole address.
        DMSImg.create().loadImage(WSApplication.context, iv, R.drawable.tupian, "",
                url);
        builder.setView(contentView);// 设置自定义布局
        // The dialog cannot be dismissed by touching outside it; only the delete icon or a poll
        // result closes it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        ImageView delete = (ImageView) contentView.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();// 取消对话框
            }
        });
        TextView name = (TextView) contentView.findViewById(R.id.name);
        ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
        // Type 1 shows one payment icon and label; any other type shows the other pair.
        if (type == 1) {
            icon.setImageResource(R.drawable.zf_zhifubao);
            name.setText(getString(R.string.zfb));
        } else {
            icon.setImageResource(R.drawable.zf_weixin);
            name.setText(getString(R.string.wx));
        }
        alertDialog.show();

        // 轮询支付结果
        qidongTask(alertDialog, type);
    }

    /**
     * 启动任务
     */
    private void qidongTask(final AlertDialog alertDialog, final int type) {
        // Cancelling first ensures only one polling timer runs even if a QR code is requested
        // again.
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                LinkedHashMap<String, Object> keyValue = new LinkedHashMap<>();
                // The login cookie header is added by hand because this request goes straight
                // through ConnectManager instead of DMSAsynTask.
                DMSAsynTask.addLoginCommCookie(keyValue);
                String payUrl = null;
                if (type == 1) {
                    payUrl = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/QueryOrder";
                } else if (type == 2) {
                    payUrl = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/QueryOrder";
                }
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                // The query sends the user id and the trade number that getUrl stored in
                // dingdanhao.
                map.put("userID", TrSetData.USER_ID);
                map.put("tradeNo", dingdanhao);
                try {
                    // The post blocks on the timer's thread, and the next run is not started while
                    // this one is still in progress.
                    DataResult result = ConnectManager.create().post(payUrl, map, keyValue, "application/json", null);
                    if (result.isResult() && result.getDataStr() != null && !"".equals(result.getDataStr())) {
                        JSONObject obj = new JSONObject(result.getDataStr());
                        if (type == 1) {// 支付宝查询过程
                            String resultNum = StrUtil.nullToStr(obj.getString("result"));
                            String resultStr = StrUtil.nullToStr(obj.getString("Msg"));
                            SkData sendData = new SkData();
                            sendData.name = name_value;
                            sendData.bianhao = khbh_value;
                            sendData.dizhi = khdz_value;
                            sendData.date = date_value;
                            sendData.price = price_value;
                            sendData.lxr = lxr_value;
                            sendData.user = TrSetData.USER_NAME_CH;
                            sendData.beizhu = beizhu_value;
                            sendData.type = "1";
                            // The numeric result code: 1 ends in tiaozhuan, which cancels the
                            // timer; 2 shows a toast on the UI thread, dismisses the dialog and
                            // cancels the timer; any other value keeps polling.
                            int z = StrUtil.StringToInt(resultNum);
                            switch (z) {
                                case 1:// 交易成功
                                    alertDialog.dismiss();
                                    tiaozhuan(timer,sendData);
                                    break;
                                case 2:// 超时
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LjskAct.this, getString(R.string.gzfyqx), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    alertDialog.dismiss();
                                    timer.cancel();
                                    break;
                                default:
                                    break;
                            }
                        } else if (type == 2) {// 微信查询过程
                            // Completion requires both result_code and trade_state to equal
                            // SUCCESS; anything else simply waits for the next poll.
                            String resultNum = StrUtil.nullToStr(obj.opt("result_code"));
                            if (resultNum != null && resultNum.equals("SUCCESS")) {
                                String resultNum2 = StrUtil.nullToStr(obj.opt("trade_state"));
                                if (resultNum2 != null && resultNum2.equals("SUCCESS")) {
                                    SkData sendData = new SkData();
                                    sendData.name = name_value;
                                    sendData.bianhao = khbh_value;
                                    sendData.dizhi = khdz_value;
                                    sendData.date = date_value;
                                    sendData.price = price_value;
                                    sendData.lxr = lxr_value;
                                    sendData.user = TrSetData.USER_NAME_CH;
                                    sendData.beizhu = beizhu_value;
                                    sendData.type = "2";
                                    alertDialog.dismiss();
                                    tiaozhuan(timer,sendData);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The first query runs 10 seconds after the QR code appears and then every 5 seconds: at
        // 10 s, 15 s, 20 s and so on.
        timer.schedule(task, 10 * 1000, 5 * 1000);
    }

    /**
     * 收款请求参数
     */
    public class ZhifuData {
        public BigDecimal Amount;
        public String UserID;
        public String Remark;
        public String CustmoerID;
        public String OrderGUID;
        public String TradeNo;
        public String accttodate;
        public String wsfinanceID;// 结算账户
        public String papproveuserid;// 审批人
        public List<Order> Orders;
    }

    /**
     * Receipt summary built by each success path; type is "0" for the cash paths and "1" or "2"
     * for the QR types, and is stored as PayWay by tiaozhuan.
     */
    public class SkData {
        public String name;
        public String beizhu;
        public String date;
        public String lxr;
        public String bianhao;
        public String price;
        public String user;
        public String lxdh;
        public String dizhi;
        public String type;
    }

    // 移至收款完成
    private void tiaozhuan(Timer timer, SkData sendData) {
        // The polling paths pass their timer so it stops before the next screen opens; the cash
        // paths pass null.
        if (null != timer) {
            timer.cancel();
        }
        // 执行存表
        DBUtil dbUtil = TrSetData.getDbUser();
        dbUtil.beginTransaction();
        // 存储联系人信息和备注信息
        if (VisitID != null && VisitID.length() > 0) {
            String columns[] = {"BillCode", "VisitID", "Contact", "Remark", "OrderDate", "PayWay",
                    "Amount"};
            String values[] = {dingdanhao, VisitID, StrUtil.nullToStr(sendData.lxr), StrUtil.nullToStr(sendData.beizhu), sendData.date,
                    sendData.type, sendData.price};
            dbUtil.execSQL(DBUtil.getInsertSQL("DMS_BillMapVisitID", columns), values);
        }
        // 开始存审批人
        if (userList != null && userList.size() > 0) {
            String mod = "jsBill_spr";
            dbUtil.execSQL(
                    "delete from Module_Condition_Save where moduleId='" + mod + "'");
            String cols[] = {"moduleId", "set_key", "set_value", "set_value1"};
            String vals[] = {mod, StrUtil.nullToStr(userList.get(0).userid),
                    StrUtil.nullToStr(userList.get(0).Name),
                    StrUtil.nullToStr(userList.get(0).UserPhoto)};
            dbUtil.execSQL(DBUtil.getInsertSQL("Module_Condition_Save", cols), vals);
        }
        dbUtil.endTransaction();
        // SkwcAct gets the bill number, the pass-through st, VisitID and TaskID extras, and the
        // typepage; request 1 ties its FINISH_CODE result back to onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putString("dingdanhao", dingdanhao);
        bundle.putString("st", getIntent().getStringExtra("st"));
        bundle.putString("VisitID", getIntent().getStringExtra("VisitID"));
        bundle.putString("TaskID", getIntent().getStringExtra("TaskID"));
        bundle.putInt("typepage", typepage);
        Intent intent = new Intent(LjskAct.this, SkwcAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling when the screen is destroyed, so no poll runs for a screen that has
        // closed.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // For screens opened with isWhite set, Utils.initStatusBar is called with mode 2 before
        // leaving, after onCreate had applied mode 1.
        if (isWhite) {
            Utils.initStatusBar(this, 2, false);
        }
        super.onBackPressed();
    }
}
