/*
 * A payment-entry screen for one customer, shown as a fragment. onCreateView reads the customer,
 * the settlement total, the orders and a contact from the fragment arguments, then fills the form.
 * getContactByCustId sends one request that returns the customer's contacts and the settlement
 * accounts, and it also restores the last approver from a local table. The user picks a time, an
 * account, an approver and up to five photos; each chooser page reports back through
 * onActivityResult. Submitting validates the input, shows a confirmation dialog, then commitData
 * posts the payment and uploads the photos; on success tiaozhuan saves the approver and opens
 * PayResult.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.app.Activity;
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
import android.view.LayoutInflater;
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
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled from three places: the fragment arguments in onCreateView, the contact and
 * account response in getContactByCustId, and the chooser pages through onActivityResult. Several
 * handlers read a field that another step is expected to have set first.
 */
public class PayMain extends BaseFragment {
    private List<Order> orderList;
    private CustomerData customer;
    /**
     * Settlement total passed in as a string. It prefills the amount field, but panduan, the
     * amount watcher and the confirmation dialog read the "money" argument again rather than this
     * field.
     */
    private String money;
    //联系人
    private String lxr_value;
    private String beizhu_value;

    /**
     * Set in onActivityResult from the checked account's payWay, and reset to 0 when the entry
     * looked at is not checked. getUrl takes a pay way of 1, 2 or 0 to choose an endpoint.
     */
    private int sel_payway;//所选结算账户的付款方式

    /**
     * Inflated once and then kept, so a view recreated by the fragment manager keeps the values
     * already typed and chosen.
     */
    private View root;
    private LinearLayout llContent;
    private TextView tvFu;
    private LinearLayout llApprover;
    private ImageView ivUserIcon;
    private TextView tvUserName, tvAmountTitle;
    private TextView name, date, user, tvAccount;
    private EditText price, beizhu;
    private TextView lxrText, tvSure;
    private GridView gvPic;

    /**
     * Created only inside the success path of the contact request. The photo results for request
     * codes 101 and 102 call notifyDataSetChanged on it.
     */
    private PicGridAdapter picAdapter = null;
    //选中的图片
    private ArrayList<String> chooseImgList;
    /**
     * Photos attached to this payment. Each entry holds a random GUID, a bare "GUID.jpg" name and
     * the absolute local path. The grid adapter, the gallery page and commitData all share this
     * same list.
     */
    private List<FKImgData> imgDataList;
    /**
     * Cap on attached photos. The grid shows one extra add cell until this many photos exist, and
     * the image chooser is asked for no more than the remaining number.
     */
    private int MAX_PIC_NUM = 5;

    private List<ContactData> contactList;
    /**
     * Id returned with request code 22, the same result that also sets the contact text.
     */
    private String select_id;
    //结算账户
    private List<BaseValue> accountList;
    /**
     * Id of the checked settlement account. It stays null until the chooser returns, and becomes
     * an empty string when the entry looked at is unchecked. The submit button refuses both null
     * and empty.
     */
    private String sel_account;
    //审批人
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    /**
     * Value of "Data" in a successful payment response, forwarded to PayResult under the key
     * "dingdanhao".
     */
    private String dingdanhao;

    /**
     * The page name is the simple class name, "PayMain".
     */
    public PayMain() {
        this.setPageName(this.getClass().getSimpleName());
    }

    /**
     * Arguments are read before initView because initView writes customer.Name and money into the
     * views. initView must run before getContactByCustId, whose callback touches the views it
     * binds. A "customer" argument is required; without it, initView fails on customer.Name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == root) {
            root = View.inflate(manageActivity, R.layout.zifu_ljzf, null);
        } else {
            // A view can have only one parent. When the kept root is reused, it is detached from
            // its old parent first; adding a view that still has a parent throws
            // IllegalStateException.
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // Setting a click listener makes root clickable. Taps on empty parts of this page are
        // therefore consumed here instead of reaching a view underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.ljjz);

        imgDataList = new ArrayList<>();

        customer = (CustomerData) this.getArguments().getSerializable("customer");
        money = this.getArguments().getString("money");
        orderList = (List<Order>) getArguments().getSerializable("orderList");
        lxr_value = getArguments().getString("lxr");
        initView();
        getContactByCustId();
        initData();
        listener();
        return root;
    }

    /**
     * Binds the views and fills the defaults. These are the customer name, the current time in
     * yyyy-MM-dd HH:mm, the logged-in user's display name, and the passed total as the starting
     * amount.
     */
    private void initView() {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvAccount = (TextView) root.findViewById(R.id.tvAccount);
        llApprover = (LinearLayout) root.findViewById(R.id.llApprover);
        ivUserIcon = (ImageView) root.findViewById(R.id.ivUserIcon);
        tvUserName = (TextView) root.findViewById(R.id.tvUserName);

        name = (TextView) root.findViewById(R.id.zhifu_name);
        tvAmountTitle = (TextView) root.findViewById(R.id.tvAmountTitle);
        tvFu = (TextView) root.findViewById(R.id.tvFu);
        price = (EditText) root.findViewById(R.id.zhifu_price);
        date = (TextView) root.findViewById(R.id.zhifu_date);
        user = (TextView) root.findViewById(R.id.zhifu_user);
        beizhu = (EditText) root.findViewById(R.id.zhifu_beizhu);
        lxrText = (TextView) root.findViewById(R.id.tv_mobile);
        name.setText(StrUtil.nullToStr(customer.Name));
        date.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
        user.setText(TrSetData.USER_NAME_CH);
        tvAmountTitle.setText("付款金额：");
        price.setText(StrUtil.nullToStr(money));
        gvPic = (GridView) root.findViewById(R.id.gvPic);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
    }

    /**
     * Wires the time picker, the account chooser (request 826), the approver chooser (request
     * 1023), the submit flow and the live check on the amount field.
     */
    private void listener() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags for the picker columns are year, month, day, hour, minute and second.
                // Seconds are hidden, which matches the yyyy-MM-dd HH:mm text written back into
                // the field.
                boolean[] type = new boolean[]{true, true, true, true, true, false};
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        PayMain.this.date.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                    }
                }).setType(type).build();
                // The picker opens on the time currently shown, parsed with the same pattern used
                // to write it. A time picked earlier is therefore offered again, not reset to now.
                Calendar d = DateUtil.dateToCalendar(DateUtil.getDate(PayMain.this.date.getText().toString(), "yyyy-MM-dd HH:mm"));
                pvTime.setDate(d);
                pvTime.show();
            }
        });

        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseAccount();
            }
        });

        llApprover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current approver list is passed in so that UserListMain can show the
                // existing selection. isSingle limits the choice to one person, and the result
                // returns under 1023.
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingle", true);
                bundle.putSerializable("users", (Serializable) userList);
                openPageForResult(userListMain, bundle, 1023);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order: panduan (amount against total, empty amount,
                // remark length), then empty amount again, then a selected account, then at least
                // one approver. Only when all pass is the confirmation dialog built.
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

                // The dialog always shows the entered amount as the actual payment. Confirming
                // closes the dialog and calls commitData; cancelling, or tapping the close icon,
                // only closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View dv = View.inflate(manageActivity, R.layout.paycash_dialog, null);
                builder.setView(dv);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                TextView tvTitle = (TextView) dv.findViewById(R.id.tvTitle);
                TextView tvTitle1 = (TextView) dv.findViewById(R.id.tvTitle1);
                TextView tvTitle2 = (TextView) dv.findViewById(R.id.tvTitle2);
                TextView tvSs = (TextView) dv.findViewById(R.id.tvSs);
                ImageView ivCha = (ImageView) dv.findViewById(R.id.ivCha);
                tvTitle.setText("结算提示");
                tvTitle1.setText("本次应付");
                tvTitle2.setText("本次实付");
                tvSs.setText("¥" + price.getText().toString());
                ivCha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                LinearLayout llYs = (LinearLayout) dv.findViewById(R.id.llYs);
                // The "expected" row is made visible only when a non-empty total was passed. For
                // example, a call without "money" shows just the paid amount.
                if (null != PayMain.this.getArguments().getString("money") && PayMain.this.getArguments().getString("money").length() > 0) {
                    llYs.setVisibility(View.VISIBLE);
                    TextView ys = (TextView) dv.findViewById(R.id.tvYs);
                    ys.setText("¥" + PayMain.this.getArguments().getString("money"));
                }

                TextView btn_ok = (TextView) dv.findViewById(R.id.btn_ok);
                btn_ok.setText("确定");
                TextView btn_cancel = (TextView) dv.findViewById(R.id.btn_cancel);
                btn_cancel.setText("取消");
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                        commitData();

                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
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
                // Both the entered text and the passed total go through StrUtil.nullToDouble. With
                // a total of "100", typing 120 gives dqje 120 > kfje 100, so the toast appears and
                // the text turns red; typing 80 restores the normal colour.
                double dqje = StrUtil.nullToDouble(s.toString());
                double kfje = StrUtil.nullToDouble(PayMain.this.getArguments().getString("money"));

                // Going over the settlement total only warns and colours the text red here;
                // panduan refuses it on submit.
                if (dqje > kfje) {
                    Toast.makeText(manageActivity, "不能大于本次结算总额：" + kfje, Toast.LENGTH_SHORT).show();
                    price.setTextColor(getResources().getColor(R.color.red));
                } else {
                    price.setTextColor(getResources().getColor(R.color.title_color));
                }
            }
        });
    }

    /**
     * accountList is filled only by the contact response. Before that response, or when it
     * returned no accounts, a toast shows instead of the chooser. The chooser returns the whole
     * list with isChecked flags under request code 826.
     */
    private void chooseAccount() {
        if (accountList != null && accountList.size() > 0) {
            ValueChooseMain valueChooseMain = new ValueChooseMain();
            Bundle bundle = new Bundle();
            bundle.putString("valueTitle", "选择结算账户");
            bundle.putSerializable("valueList", (Serializable) accountList);
            bundle.putBoolean("isSingle", true);
            openPageForResult(valueChooseMain, bundle, 826);
        } else {
            DialogUtil.showToast("暂无可供选择的结算账户");
        }
    }

    /**
     * 根据传来的客户查询获取联系人
     */
    private void getContactByCustId() {
        // A single request asks for two tables: contacts filtered by this customer's id, and the
        // account list. The response model exposes them through getBas_Contact_CustomerID and
        // getGetAccountlist, named after those table keys.
        String CommonUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        String CustomerID = customer.CustomerID;
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Contact_CustomerID").addParams("CustomerID", CustomerID),
                        new TableModel("GetAccountlist")}
        );
        Gson gob = new GsonBuilder().create();
        String body = gob.toJson(req);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(CommonUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // The return value of jsonToObj is ignored. Right after it, getDatas
                            // is read and cast to BaseResModel<BaseModel>.
                            DMSGlobalService
                                    .jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                    }
                                            .getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (!resModel.isResult()) {
                                DialogUtil.showToast(resModel.getErrorMsg());
                                return;
                            }
                            // Only this success path shows the content area and the submit button,
                            // and attaches the photo adapter and its tap handler.
                            llContent.setVisibility(View.VISIBLE);
                            tvSure.setVisibility(View.VISIBLE);
                            picAdapter = new PicGridAdapter();
                            gvPic.setAdapter(picAdapter);
                            gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    // The last child is the add cell while fewer than MAX_PIC_NUM
                                    // photos exist. With 2 photos the grid has 3 cells, and
                                    // tapping position 2 asks for up to 3 images. With 5 photos
                                    // there is no add cell, so the last position is a photo and
                                    // opens the gallery.
                                    if (position == (parent.getChildCount() - 1)) {
                                        //最后一项,表示添加按钮
                                        if (imgDataList.size() == MAX_PIC_NUM) {
                                            viewPluImg(position);
                                        } else {
                                            int avlNum = MAX_PIC_NUM - imgDataList.size();
                                            manageActivity.chooseMultiImage(root, avlNum);
                                        }
                                    } else {
                                        viewPluImg(position);
                                    }
                                }
                            });
                            //上次审批人
                            Cursor userCursor = TrSetData.getDbUser().getRawSql("select * from Module_Condition_Save where moduleId='jsBill_spr'", null);
                            if (null != userCursor) {
                                if (userCursor.getCount() > 0) {
                                    userCursor.moveToFirst();
                                    userList = new ArrayList<>();
                                    SyncDown_SFA_SyncDown_GetUser_Dept user = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                    user.userid = userCursor.getString(userCursor.getColumnIndex("set_key"));
                                    user.Name = userCursor.getString(userCursor.getColumnIndex("set_value"));
                                    user.UserPhoto = userCursor.getString(userCursor.getColumnIndex("set_value1"));
                                    user.isChecked = true;
                                    userList.add(user);
                                }
                                userCursor.close();
                            }


                            // With an approver, the round avatar and name are shown, falling back
                            // to the default user icon; without one, the icon is hidden and the
                            // name cleared. onActivityResult repeats this for request 1023.
                            if (null != userList && userList.size() > 0) {
                                ivUserIcon.setVisibility(View.VISIBLE);
                                tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                                DMSImg.create().loadImageRound(manageActivity, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
                            } else {
                                ivUserIcon.setVisibility(View.GONE);
                                tvUserName.setText("");
                            }
                            //结算账户
                            List<PayAccountModel> accountModelList = resModel.getData().getGetAccountlist();
                            // Each account becomes a BaseValue whose id, name and payWay feed the
                            // chooser and, later, sel_account and sel_payway. When the response
                            // has no accounts, accountList keeps its earlier value, which is null
                            // on the first load.
                            if (accountModelList != null && accountModelList.size() > 0) {
                                accountList = new ArrayList<>();
                                for (int i = 0; i < accountModelList.size(); i++) {
                                    PayAccountModel accountModel = accountModelList.get(i);
                                    BaseValue baseValue = new BaseValue();
                                    baseValue.id = accountModel.wsfinanceID;
                                    baseValue.name = accountModel.AccountName;
                                    baseValue.payWay = accountModel.Payeeway;
                                    accountList.add(baseValue);
                                }
                            }
                            //联系人
                            contactList = resModel.getData().getBas_Contact_CustomerID();
                            // The first contact becomes the default, written as name and mobile
                            // joined by a space. It replaces the contact passed in as "lxr". With
                            // no contacts, the text shows "暂无" and lxr_value keeps the argument.
                            if (contactList == null || contactList.size() == 0) {
                                lxrText.setText("暂无");
                            } else {
                                lxr_value = StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile);
                                lxrText.setText(lxr_value);
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                });
        dmsAsynTask.execute("");
    }

    /**
     * Opens the gallery page on the shared photo list, starting at the tapped index.
     */
    private void viewPluImg(int position) {
        //查看大图页面
        PictureGalleryMain mFragment = new PictureGalleryMain();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("imageList", (Serializable) imgDataList);
        //position是点击的位置
        mBundle.putInt("currPosition", position);
        this.openPage(mFragment, mBundle);
    }

    /**
     * 校验输入
     */
    private boolean panduan() {
        // The total check applies only when a total was passed. A total of "100" with 100.5
        // entered returns false, while 100 exactly passes. The remark is trimmed and kept in
        // beizhu_value, which commitData sends. A remark of 200 or more characters is rejected, so
        // 199 is the longest allowed.
        double kfje = StrUtil.nullToDouble(price.getText().toString().trim());
        String jsze = getArguments().getString("money");
        double sqje = StrUtil.nullToDouble(jsze);
        if (!TextUtils.isEmpty(jsze) && kfje > sqje) {
            Toast.makeText(manageActivity, "不能大于本次结算总额：" + getArguments().getString("money"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (price.getText().toString() == null || price.getText().toString().length() == 0) {
            Toast.makeText(manageActivity, "请输入金额", Toast.LENGTH_SHORT).show();
            return false;
        }
        beizhu_value = beizhu.getText().toString().trim();
        if (beizhu_value.length() >= 200) {
            Toast.makeText(WSApplication.context, getString(R.string.bzbncgz), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 提交付款数据,并在后台上传照片
     */
    private void commitData() {

        // The body is a plain map whose keys are sent exactly as written, including "CustmoerID".
        // Amount is the negated entry, so typing 150 sends -150 as a BigDecimal. remark and
        // approver come from panduan and the approver list that the submit checks required.
        String pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        BaseUploadReqModel<TableModel> json = new BaseUploadReqModel<>();
        Map m = new HashMap();
        m.put("Amount", StrUtil.nullToBigDecimal(-StrUtil.nullToDouble(price.getText().toString())));
        m.put("CustmoerID", customer.CustomerID);
        // A new random OrderGUID is made on each confirm, so two confirms send two different ids.
        m.put("OrderGUID", UUID.randomUUID().toString());
        m.put("Remark", beizhu_value);
        m.put("UserID", TrSetData.USER_ID);
        m.put("accttodate", StrUtil.nullToStr(date.getText().toString()));
        m.put("papproveuserid", StrUtil.nullToStr(userList.get(0).userid));//审批人ID
        m.put("wsfinanceID", StrUtil.nullToStr(sel_account));//结算账户ID

        // Every order gets the same CurCheckCost, the negated full amount rather than a share. For
        // example, 2 orders with 150 entered give two entries of -150.
        if (orderList != null && orderList.size() > 0) {
            List list = new ArrayList();
            for (int i = 0; i < orderList.size(); i++) {
                Order order = orderList.get(i);
                Map map = new HashMap();
                map.put("CurCheckCost", -StrUtil.nullToDouble(price.getText().toString()));
                map.put("OrderID", order.OrderID);
                list.add(map);
            }
            m.put("Orders", list);
        }

        if (imgDataList != null && imgDataList.size() > 0) {
            List list = new ArrayList();
            for (int i = 0; i < imgDataList.size(); i++) {
                String img_url = imgDataList.get(i).getPhotoUrl();
                // Only the part after the last slash is sent, so "a/b/x.jpg" becomes "x.jpg".
                // Names created in onActivityResult are already a bare "GUID.jpg" and pass through
                // unchanged.
                if (img_url.contains("/")) {
                    img_url = img_url.substring(img_url.lastIndexOf("/") + 1);
                }
                Map map = new HashMap();
                map.put("Photo", StrUtil.nullToStr(img_url));
                map.put("PhotoGUID", StrUtil.nullToStr(imgDataList.get(i).PhotoGUID));
                list.add(map);
            }
            m.put("photos", list);
        }

        Gson gob = new GsonBuilder().create();
        String body = gob.toJson(m);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(pay_url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        //上传照片
                        if (imgDataList != null && imgDataList.size() > 0) {
                            for (int i = 0; i < imgDataList.size(); i++) {
                                String imgAbsUrl = imgDataList.get(i).getAbsUrl();
                                if (imgAbsUrl != null && imgAbsUrl.length() > 0) {
                                    DataResult uploadRes = DMSUpDown.uploadDataImgByDate(
                                            new File(imgAbsUrl), manageActivity);
                                    // A failed upload is only logged. The payment response is
                                    // still read in processing.
                                    if (!uploadRes.isResult()) {//上传文件失败时,记录日志
                                        Log.e("upload img", "" + uploadRes.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        // getBoolean throws JSONException when "Result" is missing or not a
                        // boolean. That exception is caught and only printed, so the user sees no
                        // message.
                        if (result.isResult()) {
                            try {
                                JSONObject jsonobj = new JSONObject(result.getDataStr());
                                boolean is = jsonobj.getBoolean("Result");
                                if (is) {
                                    dingdanhao = StrUtil.nullToStr(jsonobj.getString("Data"));
                                    SkData skData = new SkData();
                                    skData.name = customer.Name;
                                    skData.bianhao = customer.CustomerCode;
                                    skData.dizhi = customer.Address;
                                    // The summary stores today's date as yyyy-MM-dd, not the
                                    // accounting time picked in the form, which the request sent
                                    // as accttodate.
                                    skData.date = DateUtil.getDateStr("yyyy-MM-dd");
                                    skData.price = price.getText().toString();
                                    skData.lxr = lxr_value;
                                    skData.user = TrSetData.USER_NAME_CH;
                                    skData.beizhu = beizhu_value;
                                    skData.type = "0";
                                    tiaozhuan(skData);
                                } else {
                                    // optString returns "" when a key is absent, so a failure
                                    // response without "Code" falls through to "Data".
                                    if (jsonobj.optString("Code").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonobj.optString("Code")));
                                    } else if (jsonobj.optString("Data").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonobj.optString("Data")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                });
        dmsAsynTask.execute("");
    }

    /**
     * 根据付款方式获取付款链接
     */
    private void getUrl(int payWay) {
        String pay_url = null;
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        ZhifuData zd = new ZhifuData();
        zd.Amount = StrUtil.nullToBigDecimal(-StrUtil.nullToDouble(price.getText().toString()));
        zd.UserID = TrSetData.USER_ID;
        zd.Remark = beizhu_value;
        zd.CustmoerID = customer.CustomerID;
        zd.OrderGUID = UUID.randomUUID().toString();
        zd.accttodate = StrUtil.nullToStr(date.getText().toString());
        zd.wsfinanceID = StrUtil.nullToStr(sel_account);
        zd.papproveuserid = StrUtil.nullToStr(userList.get(0).userid);//审批人ID

        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                Order order = orderList.get(i);
                // The negated amount is written into each Order object in the list taken from the
                // arguments. The list is then serialized as Orders, so those objects keep the new
                // CurCheckCost afterwards.
                order.CurCheckCost = -StrUtil.nullToDouble(price.getText().toString());
            }
            zd.Orders = orderList;
        }
        Gson gob = new GsonBuilder().create();
        String body = gob.toJson(zd);
        Log.i("ok", "body：" + body);
        params.put("json", body);
        if (payWay == 1) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/MakeQRCode";
        } else if (payWay == 2) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/MakeQRCode";
        } else if (payWay == 0) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        }
        Log.i("ok", "pay_url:" + pay_url);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(pay_url, params)
                .setParameterBody(null)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            try {
                                JSONObject jsonobj = new JSONObject(result.getDataStr());
                                boolean is = jsonobj.getBoolean("Result");
                                // Same success handling as in commitData: the returned Data
                                // becomes dingdanhao, and tiaozhuan opens the result page.
                                if (is) {
                                    dingdanhao = StrUtil.nullToStr(jsonobj.getString("Data"));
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
                                } else {
                                    if (jsonobj.optString("Code").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonobj.optString("Code")));
                                    } else if (jsonobj.optString("Data").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonobj.optString("Data")));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                });
        dmsAsynTask.execute("");
    }

    /**
     * 跳转下一界面
     *
     * @param data 收款信息
     */
    private void tiaozhuan(SkData data) {

        // The saved approver is replaced by a delete followed by an insert for moduleId
        // jsBill_spr. Only one row for that module remains for getContactByCustId to restore next
        // time. When the approver list is empty, the stored row is left as it was.
        DBUtil dbSB = TrSetData.getDbUser();
        dbSB.beginTransaction();
        if (userList != null && userList.size() > 0) {
            dbSB.execSQL("delete from Module_Condition_Save where moduleId='jsBill_spr'");
            dbSB.execSQL(
                    DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId", "set_key", "set_value", "set_value1"}),
                    new String[]{
                            "jsBill_spr",
                            StrUtil.nullToStr(userList.get(0).userid),
                            StrUtil.nullToStr(userList.get(0).Name),
                            StrUtil.nullToStr(userList.get(0).UserPhoto)});
        }
        dbSB.endTransaction();

        // PayResult opens with request code 1. When it returns Ljsk.FINISH_CODE, onActivityResult
        // closes this page with RESULT_OK.
        PayResult result = new PayResult();
        Bundle b = new Bundle();
        b.putString("dingdanhao", dingdanhao);
        openPageForResult(result, b, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code: 22 contact, 826 account, 1023 approver, 1 result
        // page, 101 camera, 102 gallery. The super call at the end runs for every code.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            select_id = data.getStringExtra("id");
            lxr_value = data.getStringExtra("text");
            lxrText.setText(StrUtil.nullToStr(lxr_value));
        } else if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
            accountList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String account = "";
            // The chooser returns the whole list, and the first checked entry wins, with break
            // ending the loop. Each unchecked entry before it resets sel_account to "" and
            // sel_payway to 0, so with nothing checked both end cleared. An empty list leaves
            // sel_account as it was while the label is set to "".
            for (int i = 0; i < accountList.size(); i++) {
                BaseValue baseValue = accountList.get(i);
                if (baseValue.isChecked) {
                    sel_account = baseValue.id;
                    sel_payway = baseValue.payWay;
                    account = baseValue.name;
                    break;
                } else {
                    sel_account = "";
                    sel_payway = 0;
                }
            }
            tvAccount.setText(account);
        } else if (requestCode == 1023 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces the approver list; only index 0 is shown and later sent
            // as papproveuserid.
            userList = (ArrayList) data.getSerializableExtra("users");
            if (null != userList && userList.size() > 0) {
                ivUserIcon.setVisibility(View.VISIBLE);
                tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                DMSImg.create().loadImageRound(manageActivity, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
            } else {
                ivUserIcon.setVisibility(View.GONE);
                tvUserName.setText("");
            }
        } else if (requestCode == 1 && resultCode == Ljsk.FINISH_CODE) {
            this.finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            //相机拍照后返回
            String userPath = TrSetData.getCameraUserPathName();
            File userFile = new File(userPath);
            // mkdir creates only the last directory level, so the parent of the camera path must
            // already exist.
            if (!userFile.exists()) {
                userFile.mkdir();
            }
            //取得屏幕大小
            DisplayMetrics dm = getResources().getDisplayMetrics();

            int picWidth = dm.widthPixels;
            int picHeight = dm.heightPixels;
            CameraUtil.deleteCacheImg(data, manageActivity);
            String picPathName = FraManageActivity.getPhotoCamareName();
            // The captured photo is reduced with the screen height as the size limit. It is
            // re-encoded as JPEG at quality 100 under the camera path with a random GUID name, and
            // recorded with its GUID, bare name and absolute path.
            Bitmap satBmp = ImgUtil.getLittleBmpFromCamare2(picPathName, picHeight);
            if (satBmp != null) {
                String mPhotoGUID = UUID.randomUUID().toString();
                String mPhotoUrl = mPhotoGUID + ".jpg";
                try {
                    File saveFile = new File(userPath, mPhotoUrl);
                    FileOutputStream fos = new FileOutputStream(saveFile);
                    ByteArrayOutputStream boas = new ByteArrayOutputStream();
                    satBmp.compress(Bitmap.CompressFormat.JPEG, 100, boas);
                    fos.write(boas.toByteArray());
                    fos.close();
                    String absUrl = saveFile.getAbsolutePath();
                    if (imgDataList == null) {
                        imgDataList = new ArrayList<>();
                    }
                    FKImgData img = new FKImgData();
                    img.PhotoGUID = mPhotoGUID;
                    img.setPhotoUrl(mPhotoUrl);
                    img.setAbsUrl(absUrl);
                    imgDataList.add(img);
                } catch (Exception e) {
                    Log.e("save little bmp", "" + e);
                }
            }
            // This relies on picAdapter having been created by the contact response. It runs even
            // when decoding failed, so the grid is refreshed either way.
            picAdapter.notifyDataSetChanged();
            if (satBmp != null) {
                satBmp.recycle();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            String userPath = TrSetData.getCameraUserPathName();
            File userFile = new File(userPath);
            if (!userFile.exists()) {
                userFile.mkdir();
            }
            // Each selected path that still exists is decoded at full size and re-saved as JPEG at
            // quality 80. Only the count passed to chooseMultiImage limits how many arrive here;
            // this loop does not check MAX_PIC_NUM.
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && !chooseImgList.isEmpty()) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    //选择的图片
                    String file = chooseImgList.get(i);
                    Bitmap bitmap = null;
                    if (new File(file).exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        bitmap = BitmapFactory.decodeFile(file, options);
                        if (bitmap != null) {
                            String mPhotoGUID = UUID.randomUUID().toString();
                            String mPhotoUrl = mPhotoGUID + ".jpg";
                            try {
                                File saveFile = new File(userPath, mPhotoUrl);
                                FileOutputStream fos = new FileOutputStream(saveFile);
                                ByteArrayOutputStream boas = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, boas);
                                fos.write(boas.toByteArray());
                                fos.close();
                                if (imgDataList == null) {
                                    imgDataList = new ArrayList<>();
                                }
                                String absUrl = saveFile.getAbsolutePath();
                                FKImgData img = new FKImgData();
                                img.PhotoGUID = mPhotoGUID;
                                img.setPhotoUrl(mPhotoUrl);
                                img.setAbsUrl(absUrl);
                                imgDataList.add(img);

                            } catch (Exception e) {
                                Log.e("save little bmp", "" + e);
                            }

                        }
                    }

                    // Each bitmap is recycled once its copy is written, or once its save has
                    // failed.
                    if (null != bitmap) {
                        bitmap.recycle();
                    }
                }
            }
            picAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Grid adapter over imgDataList, ending with an add cell while the list is under MAX_PIC_NUM.
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is photos plus one add cell, capped at MAX_PIC_NUM. 0 photos give 1, 3
            // give 4, and 5 would give 6, which exceeds 5, so 5 is returned with no add cell.
            int picNum = 1;
            if (imgDataList != null && imgDataList.size() != 0) {
                picNum = imgDataList.size() + 1;
            }
            if (picNum > MAX_PIC_NUM) {
                return imgDataList.size();
            }
            return picNum;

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
            // A new item view is inflated on every call, so each cell's image and delete listener
            // are set up fresh.
            convertView = View.inflate(manageActivity, R.layout.gv_pic_item,
                    null);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
            if (position < imgDataList.size()) {
                FKImgData pdsPhoto = imgDataList.get(position);
                // A photo without a local path loads from the server image path by its name. One
                // with a local path is loaded straight from that file with Glide.
                if (pdsPhoto.getAbsUrl() == null || pdsPhoto.getAbsUrl().length() == 0) {
                    DMSImg.create().loadImage(manageActivity, img, R.drawable.icon_pic_def,
                            DMSImg.getImgUrlPath(), pdsPhoto.getPhotoUrl());
                } else {
                    String absurl = imgDataList.get(position).getAbsUrl();
                    Glide.with(manageActivity).load(absurl).into(img);
                }

                delete.setVisibility(View.VISIBLE);
            } else {

                // Positions past the list are the add cell, drawn with the grey camera icon and
                // with the delete icon hidden.
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal uses the position captured when the cell was built. The refresh that
                    // follows rebuilds every cell with updated positions.
                    imgDataList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Summary of the customer and the payment, built on a successful response and handed to
     * tiaozhuan.
     */
    public class SkData {
        public String name;
        public String beizhu;
        public String bianhao;
        public String dizhi;
        public String date;
        public String user;
        //付款金额
        public String price;
        //联系人
        public String lxr;
        //联系电话
        public String lxdh;

        public String type;
    }

    /**
     * Typed body that getUrl serializes. Field names become the JSON keys. Gson built without
     * serializeNulls omits null fields, so TradeNo, and Orders when there are no orders, do not
     * appear.
     */
    public class ZhifuData {
        public BigDecimal Amount;
        public String UserID;
        public String Remark;
        public String CustmoerID;
        public String OrderGUID;
        public String accttodate;
        public String wsfinanceID;
        public String papproveuserid;
        public String TradeNo;
        public List<Order> Orders;
    }

    /**
     * Called from onCreateView after getContactByCustId. The account, contact and approver data
     * are all filled in that request's callback.
     */
    private void initData() {
    }

}
