/*
 * Runs an Android fragment page that records a payment received from a customer, either as cash or
 * through a QR code the customer scans, and then hands off to a completion page. onCreateView
 * seeds the business-type choices, binds the views, and loads the amount and customer from the
 * fragment arguments in initData; getContactByCustId then fetches contacts and settlement
 * accounts, and only after that is the form shown. Account, type, approver and photo choices come
 * back through onActivityResult, and every submit path first runs panduan, which copies the form
 * into the shared *_value fields. The confirm button posts through commitData, while getUrl asks
 * for a cash record or a QR code whose trade number qidongTask polls on a Timer. Each success ends
 * in tiaozhuan, which writes local records and opens Skwc.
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
 * 立即收款
 */
public class Ljsk extends BaseFragment {
    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is returned when the
     * page is rebuilt.
     */
    private View root;
    private EditText price, beizhu;
    private TextView name, date, user, lxrText;
    /**
     * select_id holds the ContactID of the chosen contact, either the first one from the server or
     * one picked later (request 22).
     */
    private String orderID, khid_value, select_id;
    /**
     * typepage is set by initData to 1 (flat arguments), 2 (CustomerData without a preset amount)
     * or 3 (CustomerData with totalPrice). sel_payway is the payWay of the chosen account and
     * selects the confirm dialog title.
     */
    private int typepage = 0, sel_payway;
    /**
     * price_value carries the amount as text. It is unsigned while the user edits and gets a
     * leading "-" when a negative amount (isFu) is confirmed. The other *_value fields are
     * snapshots that panduan and initData fill for SkData.
     */
    private String name_value, khbh_value, khdz_value, shrq_value, lxr_value, user_value, date_value, price_value, beizhu_value, imgUrl;
    private CustomerData data;
    private List<Order> orderList = new ArrayList<>();
    private List<BaseValue> accountList, typeList;
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    private List<ContactData> contactList;
    private LinearLayout llContent, llApprover, llType;
    private ImageView ivUserIcon;
    private TextView tvUserName, tvSure, tvAccount, tvFu, tvType;
    /**
     * 账户
     */
    private String sel_account, selType;
    /**
     * Result code that Skwc sends back to request 1; onActivityResult answers it by closing this
     * page with RESULT_OK.
     */
    public static int FINISH_CODE = 117;
    private String dingdanhao, VisitID;
    /**
     * isFu is true when the amount passed in was negative. The field then shows the absolute value
     * next to the tvFu marker, and the minus sign is put back only when the user confirms.
     */
    private boolean isWhite, isJsdd, isFu;
    /**
     * Paths returned by the multi-image picker (request 102). Each one is copied into the camera
     * folder before it joins imgDataList.
     */
    private ArrayList<String> chooseImgList;
    private View line2;
    /**
     * Holds at most one polling timer at a time. qidongTask replaces it, and tiaozhuan and
     * onDestroy cancel it.
     */
    private Timer timer;
    /**
     * Photos saved locally for this payment. PhotoUrl holds the bare file name sent in the
     * request, and AbsUrl holds the full path that is uploaded in commitData's background step.
     */
    private List<FKImgData> imgDataList;
    private GridView gvPic;
    /**
     * Cap on attached photos. While fewer are attached, the grid shows an extra add cell after the
     * photos.
     */
    private int MAX_PIC_NUM = 5;
    private PicGridAdapter picAdapter;
    private ArrayList<ContactData> contactDatas;

    /**
     * Cash path through getUrl(0). It validates, shows the amount in a confirm dialog, and sends
     * the request only on OK.
     */
    View.OnClickListener xianjinOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!panduan()) {
                return;
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
            View view = View.inflate(manageActivity, R.layout.paycash_dialog, null);
            builder.setView(view);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.show();

            TextView tvSs = (TextView) view.findViewById(R.id.tvSs);
            // Re-read from the field here, so an edit made after panduan still reaches the
            // request. Example: field "50" with isFu shows "¥-50".
            price_value = price.getText().toString();
            String temp = isFu ? "-" + price_value : price_value;
            tvSs.setText("¥" + temp);

            ImageView ivCha = (ImageView) view.findViewById(R.id.ivCha);
            ivCha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            LinearLayout llYs = (LinearLayout) view.findViewById(R.id.llYs);
            // The due-amount row shows totalPrice unless isJsdd hides it; without totalPrice it
            // shows jine; with neither it stays hidden.
            if (getArguments().getString("totalPrice") != null && getArguments().getString("totalPrice").length() > 0) {
                if (isJsdd) {
                    llYs.setVisibility(View.GONE);
                } else {
                    llYs.setVisibility(View.VISIBLE);
                    TextView tvYs = (TextView) view.findViewById(R.id.tvYs);
                    tvYs.setText("¥" + getArguments().getString("totalPrice"));
                }
            } else if (getArguments().getString("jine") != null && getArguments().getString("jine").length() > 0) {
                llYs.setVisibility(View.VISIBLE);
                TextView tvYs = (TextView) view.findViewById(R.id.tvYs);
                tvYs.setText("¥" + getArguments().getString("jine"));
            } else {
                llYs.setVisibility(View.GONE);
            }
            TextView tvOk = (TextView) view.findViewById(R.id.btn_ok);
            TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    // Prepends the sign to the stored value itself, so getUrl serializes "-50" for
                    // a negative amount.
                    price_value = isFu ? "-" + price_value : price_value;
                    getUrl(0);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
        }
    };

    /**
     * QR-code path for type 1. No dialog re-reads the field, so price_value is what panduan last
     * stored for typepage 2 or 3, or what initData set for typepage 1.
     */
    View.OnClickListener zhifubaoOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!panduan()) {
                return;
            }
            price_value = isFu ? "-" + price_value : price_value;
            getUrl(1);
        }
    };

    /**
     * QR-code path for type 2. It takes price_value the same way as the type 1 listener.
     */
    View.OnClickListener weixinOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!panduan()) {
                return;
            }
            price_value = isFu ? "-" + price_value : price_value;
            getUrl(2);
        }
    };

    /**
     * Registers the class name as the page name used by BaseFragment.
     */
    public Ljsk() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ADJUST_PAN pans the window so the focused amount or remark field stays visible without
        // resizing the layout.
        manageActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A view can have only one parent, so a reused root is detached from its old container
        // before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zifu_ljzf, null);
        } else {
            ViewGroup mp = (ViewGroup) root.getParent();
            if (mp != null) {
                mp.removeView(root);
            }
        }
        // A click listener makes the root clickable, so taps on blank areas are consumed by this
        // page instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.ljsk);
        // These lists are rebuilt on every onCreateView, so photos and contacts start empty even
        // when root is reused.
        imgDataList = new ArrayList<>();
        contactDatas = new ArrayList<>();
        // isWhite only decides whether back() restores the status bar style.
        isWhite = getArguments().getBoolean("isWhite");
        VisitID = getArguments().getString("VisitID");
        isJsdd = getArguments().getBoolean("isJsdd", false);
        // Two business types: RR32 is checked by default and becomes selType, and RR31 is the
        // alternative. This must run before initView, which shows the first entry's name.
        typeList = new ArrayList<>();
        BaseValue baseValue = new BaseValue();
        baseValue.name = "直接收款";
        baseValue.id = "RR32";
        baseValue.isChecked = true;
        selType = baseValue.id;
        typeList.add(baseValue);

        BaseValue baseValue2 = new BaseValue();
        baseValue2.name = "预收款";
        baseValue2.id = "RR31";
        typeList.add(baseValue2);
        // The order matters: initView binds the views that initData writes to, and listener reads
        // the typepage that initData has just set.
        initView(root);
        initData();
        listener();
        return root;
    }

    /**
     * Chooses one of three modes from the arguments and fills the customer snapshot fields. For
     * typepage 2, price_value is left as it was, so the amount field starts empty.
     */
    private void initData() {
        orderID = getArguments().getString("orderID");
        typepage = getArguments().getInt("type");
        orderList = (List<Order>) getArguments().getSerializable("orderList");
        data = (CustomerData) getArguments().getSerializable("data");
        // typepage 3 uses CustomerData for the customer and totalPrice for the amount.
        if (typepage == 3) {
            name_value = data.Name;
            price_value = getArguments().getString("totalPrice");
            // Only a negative amount sets isFu. For example, totalPrice "-30" gives isFu true.
            double money = StrUtil.nullToDouble(price_value);
            isFu = money < 0;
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
            typepage = 2;
        } else {
            name_value = getArguments().getString("name");
            price_value = getArguments().getString("jine");
            double money = StrUtil.nullToDouble(price_value);
            isFu = money < 0;
            khbh_value = getArguments().getString("bianhao");
            khid_value = getArguments().getString("custoID");
            khdz_value = getArguments().getString("dizhi");
            shrq_value = getArguments().getString("date");
            lxr_value = getArguments().getString("lxr");
            typepage = 1;
        }
        name.setText(name_value);
        // In typepage 3 the amount is locked. A negative value is shown as its absolute value
        // beside tvFu. Example: "-120" becomes the double 120.0, so the field reads "120.0".
        if (typepage == 3) {
            price.setEnabled(false);
            double pri = StrUtil.nullToDouble(price_value);
            if (pri < 0) {
                tvFu.setVisibility(View.VISIBLE);
                if (price_value != null && price_value.length() > 0) {
                    double temp = Math.abs(StrUtil.nullToDouble(price_value));
                    price.setText(temp + "");
                }
            } else {
                tvFu.setVisibility(View.GONE);
                if (price_value != null && price_value.length() > 0) {
                    price.setText(price_value + "");
                }
            }
        } else {
            // Typepages 1 and 2 allow editing. Typepage 1 uses the same sign display as typepage
            // 3, and typepage 2 shows price_value as given.
            price.setEnabled(true);
            if (typepage == 1) {
                double pri = StrUtil.nullToDouble(price_value);
                if (pri < 0) {
                    tvFu.setVisibility(View.VISIBLE);
                    if (price_value != null && price_value.length() > 0) {
                        double temp = Math.abs(StrUtil.nullToDouble(price_value));
                        price.setText(temp + "");
                    }
                } else {
                    tvFu.setVisibility(View.GONE);
                    if (price_value != null && price_value.length() > 0) {
                        price.setText(price_value + "");
                    }
                }
            } else {
                if (price_value != null && price_value.length() > 0) {
                    price.setText(price_value + "");
                }
            }

        }
        // Defaults to now. The picker in listener parses and writes the same "yyyy-MM-dd HH:mm"
        // format.
        String dateStr = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
        date.setText(dateStr);
        user.setText(TrSetData.USER_NAME_CH);
        // khid_value comes from whichever branch ran above.
        getContactByCustId(khid_value);
    }

    /**
     * Fetches the customer's contacts and the settlement accounts in one request. The form stays
     * hidden until a successful response arrives.
     */
    private void getContactByCustId(String customerId) {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // The two TableModel entries name the two result sets that processing reads back:
        // Bas_Contact_CustomerID and GetAccountlist.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Contact_CustomerID").addParams("CustomerID", customerId),
                new TableModel("GetAccountlist")});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // A failed request shows a toast and returns before llContent is made
                        // visible, so the user sees no form.
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        // Parses the raw result into BaseResModel<BaseModel>. getDatas() is read
                        // only after this conversion.
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();

                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }

                        if (!baseResModel.isResult()) {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                            return;
                        }

                        // The business-type row appears only for typepage 2, the only mode in
                        // which commitData sends businesstype.
                        llContent.setVisibility(View.VISIBLE);
                        if (typepage == 2) {
                            line2.setVisibility(View.VISIBLE);
                            llType.setVisibility(View.VISIBLE);
                        }
                        // The photo adapter is created only here. Until this response arrives,
                        // picAdapter is null.
                        picAdapter = new PicGridAdapter();
                        gvPic.setAdapter(picAdapter);
                        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // When fewer than MAX_PIC_NUM photos are attached, the last cell
                                // is the add cell. Example: 2 photos give 3 cells, and tapping
                                // position 2 asks for up to 3 more images.
                                if (position == parent.getChildCount() - 1) {
                                    // With the list full, getCount drops the add cell, so the last
                                    // cell is a photo and is opened in the gallery.
                                    if (imgDataList.size() == MAX_PIC_NUM) {
                                        viewPluImg(position);
                                    } else {
                                        int maxPlus = MAX_PIC_NUM - imgDataList.size();
                                        manageActivity.chooseMultiImage(root, maxPlus);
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


                        // Restores the approver that tiaozhuan saved under moduleId 'jsBill_spr'.
                        // Only the first row is read, and it is preselected as the single
                        // approver.
                        String sql = "select * from Module_Condition_Save where moduleId='jsBill_spr'";
                        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                userList = new ArrayList<>();
                                SyncDown_SFA_SyncDown_GetUser_Dept getUser = new SyncDown_SFA_SyncDown_GetUser_Dept();
                                getUser.userid = cursor.getString(cursor.getColumnIndex("set_key"));
                                getUser.Name = cursor.getString(cursor.getColumnIndex("set_value"));
                                getUser.UserPhoto = cursor.getString(cursor.getColumnIndex("set_value1"));
                                getUser.isChecked = true;
                                userList.add(getUser);
                            }
                            cursor.close();
                        }
                        // The approver row shows the first entry's name and round photo, or hides
                        // the icon when no approver is set.
                        if (userList != null && userList.size() > 0) {
                            ivUserIcon.setVisibility(View.VISIBLE);
                            tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                            DMSImg.create()
                                    .loadImageRound(manageActivity, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
                        } else {
                            ivUserIcon.setVisibility(View.GONE);
                            tvUserName.setText("");
                        }


                        // Accounts become BaseValue entries that keep payWay. An empty or missing
                        // list leaves accountList null, and chooseAccount then refuses to open.
                        List<PayAccountModel> getAccountlist = baseResModel.getData().getGetAccountlist();
                        if (getAccountlist != null && getAccountlist.size() > 0) {
                            accountList = new ArrayList<>();
                            for (int i = 0; i < getAccountlist.size(); i++) {
                                PayAccountModel model = getAccountlist.get(i);
                                BaseValue baseValue = new BaseValue();
                                baseValue.id = model.wsfinanceID;
                                baseValue.name = model.AccountName;
                                baseValue.payWay = model.Payeeway;
                                accountList.add(baseValue);
                            }
                        }

                        // With no contacts the label reads "暂无" and select_id stays unset;
                        // otherwise the first contact becomes the default.
                        contactList = baseResModel.getData().getBas_Contact_CustomerID();
                        if (contactList == null || contactList.size() == 0) {
                            lxrText.setText("暂无");
                            return;
                        }
                        // The default contact label is name and mobile joined by a space.
                        select_id = contactList.get(0).ContactID;
                        lxr_value = StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile);
                        contactDatas.addAll(contactList);
                        lxrText.setText(lxr_value);
                    }

                })
                .execute("");
    }

    /**
     * Binds every view that the other methods use. typeList must already be filled so the type
     * label can show its first entry.
     */
    private void initView(View root) {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvAccount = (TextView) root.findViewById(R.id.tvAccount);
        llApprover = (LinearLayout) root.findViewById(R.id.llApprover);
        ivUserIcon = (ImageView) root.findViewById(R.id.ivUserIcon);
        tvUserName = (TextView) root.findViewById(R.id.tvUserName);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
        tvFu = (TextView) root.findViewById(R.id.tvFu);
        name = (TextView) root.findViewById(R.id.zhifu_name);
        price = (EditText) root.findViewById(R.id.zhifu_price);
        date = (TextView) root.findViewById(R.id.zhifu_date);
        user = (TextView) root.findViewById(R.id.zhifu_user);
        beizhu = (EditText) root.findViewById(R.id.zhifu_beizhu);
        lxrText = (TextView) root.findViewById(R.id.tv_mobile);
        gvPic = (GridView) root.findViewById(R.id.gvPic);
        line2 = root.findViewById(R.id.line2);

        llType = (LinearLayout) root.findViewById(R.id.llType);
        tvType = (TextView) root.findViewById(R.id.tvType);
        if (typeList != null && typeList.size() > 0) {
            tvType.setText(StrUtil.nullToStr(typeList.get(0).name));
        }
    }

    /**
     * Opens the gallery on the whole photo list, starting at the tapped position.
     */
    private void viewPluImg(int position) {
        PictureGalleryMain pictrueGalleryMain = new PictureGalleryMain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgDataList);
        bundle.putInt("currPosition", position);
        openPage(pictrueGalleryMain, bundle);
    }

    /**
     * Dispatches on request code. 826, 113, 1023 and 1 come from openPageForResult calls in this
     * class; 22, 101 and 102 carry a contact, a camera photo and picked image paths.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Contact picker result: it replaces both the id and the displayed label.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
            select_id = data.getStringExtra("id");
            lxr_value = data.getStringExtra("text");
            lxrText.setText(StrUtil.nullToStr(lxr_value));
        } else if ((requestCode == 826) && resultCode == Activity.RESULT_OK) {
            accountList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String accountName = "";
            for (int i = 0; i < accountList.size(); i++) {
                BaseValue baseValue = accountList.get(i);
                if (baseValue.isChecked) {
                    sel_account = baseValue.id;
                    sel_payway = baseValue.payWay;
                    accountName = baseValue.name;
                    break;
                }
                // Runs only for unchecked entries before the checked one. If nothing is checked,
                // sel_account ends as "" and the confirm button asks for an account.
                sel_account = "";
                sel_payway = 0;
            }
            // An empty returned list skips the loop, so the label is cleared while sel_account
            // keeps its earlier value.
            tvAccount.setText(accountName);
        } else if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            // The first checked type becomes selType. If none is checked, selType keeps its
            // earlier value while the label is cleared.
            typeList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String typeName = "";
            for (int i = 0; i < typeList.size(); i++) {
                BaseValue baseValue = typeList.get(i);
                if (baseValue.isChecked) {
                    selType = baseValue.id;
                    typeName = baseValue.name;
                    break;
                }
            }
            tvType.setText(typeName);
        } else if ((requestCode == 1023) && resultCode == Activity.RESULT_OK) {
            // Approver picker result. Only the first user is shown and later sent as
            // papproveuserid.
            userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            if (userList != null && userList.size() > 0) {
                ivUserIcon.setVisibility(View.VISIBLE);
                tvUserName.setText(StrUtil.nullToStr(userList.get(0).getName()));
                DMSImg.create()
                        .loadImageRound(manageActivity, ivUserIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), userList.get(0).getUserPhoto());
            } else {
                ivUserIcon.setVisibility(View.GONE);
                tvUserName.setText("");
            }
        } else if (requestCode == 1 && resultCode == FINISH_CODE) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String pathName = TrSetData.getCameraUserPathName();
            File f = new File(pathName);
            if (!f.exists()) {
                f.mkdir();
            }
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            int bmpWidth = dm.widthPixels;
            int bmpHeight = dm.heightPixels;
            // Clears the picker's cached image before the photo is read back from the camera file
            // name.
            CameraUtil.deleteCacheImg(data, manageActivity);
            Bitmap lBitmap = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), bmpHeight);
            if (lBitmap != null) {
                // The GUID serves as both PhotoGUID and the file name, and commitData links each
                // photo entry to its uploaded file through that name.
                String guid = UUID.randomUUID().toString();
                String sdCardStr = guid + ".jpg";
                try {
                    File sdDirectory = new File(pathName, sdCardStr);
                    FileOutputStream outStream = new FileOutputStream(sdDirectory);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 100 keeps the already scaled bitmap without further JPEG loss.
                    lBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    outStream.write(bos.toByteArray());
                    outStream.close();
                    String localPath = sdDirectory.getAbsolutePath();
                    if (imgDataList == null) {
                        imgDataList = new ArrayList<>();
                    }
                    FKImgData fkImgData = new FKImgData();
                    fkImgData.PhotoGUID = guid;
                    fkImgData.setPhotoUrl(sdCardStr);
                    fkImgData.setAbsUrl(localPath);
                    imgDataList.add(fkImgData);
                } catch (Exception e) {
                    Log.e("save little bmp", e + "");
                }
            }
            // Redraws the grid so the new photo and the add cell appear.
            picAdapter.notifyDataSetChanged();
            if (lBitmap != null) {
                lBitmap.recycle();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            String pathName = TrSetData.getCameraUserPathName();
            File f = new File(pathName);
            if (!f.exists()) {
                f.mkdir();
            }
            chooseImgList = data.getStringArrayListExtra("select_result");
            if (chooseImgList != null && chooseImgList.size() > 0) {
                for (int i = 0; i < chooseImgList.size(); i++) {
                    String imgUrl = chooseImgList.get(i);
                    File f2 = new File(imgUrl);
                    Bitmap mBitmap = null;
                    if (f2.exists()) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        mBitmap = BitmapFactory.decodeFile(imgUrl, opts);
                        if (mBitmap != null) {
                            String guid = UUID.randomUUID().toString();
                            String sdCardStr = guid + ".jpg";
                            try {
                                File sdDirectory = new File(pathName, sdCardStr);
                                FileOutputStream outStream = new FileOutputStream(sdDirectory);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                                outStream.write(bos.toByteArray());
                                outStream.close();
                                if (imgDataList == null) {
                                    imgDataList = new ArrayList<>();
                                }
                                String localPath = sdDirectory.getAbsolutePath();
                                FKImgData fkImgData = new FKImgData();
                                fkImgData.PhotoGUID = guid;
                                fkImgData.setPhotoUrl(sdCardStr);
                                fkImgData.setAbsUrl(localPath);
                                imgDataList.add(fkImgData);
                            } catch (Exception e) {
                                Log.e("save little bmp", e + "");
                            }
                        }
                    }
                    // Each decoded bitmap is recycled once its copy is written, so only one full
                    // image is held at a time.
                    if (mBitmap != null) {
                        mBitmap.recycle();
                    }
                }
            }
            picAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the pickers and the confirm button. It must run after initData because the amount
     * check below depends on typepage.
     */
    private void listener() {
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker shows year through minute without seconds, to match the "yyyy-MM-dd
                // HH:mm" text it reads and writes.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Ljsk.this.date.setText(DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm"));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(Ljsk.this.date.getText().toString(), "yyyy-MM-dd HH:mm")));
                pvTime.show();
            }
        });

        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAccount();
            }
        });

        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseType();
            }
        });

        // Single-choice user picker. The current list is passed so the existing choice shows as
        // selected; the result arrives as request 1023.
        llApprover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain userListMain = new UserListMain();
                Bundle args = new Bundle();
                args.putBoolean("isSingle", true);
                args.putSerializable("users", (Serializable) userList);
                openPageForResult(userListMain, args, 1023);
            }
        });

        // Live check only for typepage 1 with a jine argument. Example: jine "-80" gives a limit
        // of 80, so typing 100 shows a toast and turns the text red, while 80 passes.
        if (typepage == 1 && getArguments().getString("jine") != null && getArguments().getString("jine").length() > 0) {
            price.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // This only warns. panduan enforces the same limit when the user submits.
                public void afterTextChanged(Editable s) {
                    double num = StrUtil.nullToDouble(s.toString());
                    double price = StrUtil.nullToDouble(getArguments().getString("jine"));
                    double temp = Math.abs(price);
                    if (num > temp) {

                        Toast.makeText(manageActivity, "不能大于本次结算总额：" + temp, Toast.LENGTH_SHORT).show();
                        Ljsk.this.price.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        Ljsk.this.price.setTextColor(getResources().getColor(R.color.title_color));
                    }
                }
            });
        }

        // Approval path through commitData. Checks run in order: panduan, amount present, account
        // chosen, approver chosen. Any failure stops with a toast.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // panduan also refreshes the remark, name, user and date snapshots used after the
                // request.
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

                final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View view = View.inflate(manageActivity, R.layout.paycash_dialog, null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                // Payway values 13, 14 and 15 pick the dialog title. Any other value keeps the
                // title from the layout.
                if (sel_payway == 13) {
                    tvTitle.setText("微信收款");
                } else if (sel_payway == 14) {
                    tvTitle.setText("支付宝收款");
                } else if (sel_payway == 15) {
                    tvTitle.setText("现金收款");
                }
                TextView tvSs = (TextView) view.findViewById(R.id.tvSs);
                // The amount is re-read here and the sign is added only on OK. Example: field "20"
                // with isFu shows "¥-20" and commits "-20".
                price_value = price.getText().toString();
                String temp = isFu ? "-" + price_value : price_value;
                tvSs.setText("¥" + temp);

                ImageView ivCha = (ImageView) view.findViewById(R.id.ivCha);
                ivCha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                LinearLayout llYs = (LinearLayout) view.findViewById(R.id.llYs);
                if (getArguments().getString("totalPrice") != null && getArguments().getString("totalPrice").length() > 0) {
                    if (isJsdd) {
                        llYs.setVisibility(View.GONE);
                    } else {
                        llYs.setVisibility(View.VISIBLE);
                        TextView tvYs = (TextView) view.findViewById(R.id.tvYs);
                        tvYs.setText("¥" + getArguments().getString("totalPrice"));
                    }
                } else if (getArguments().getString("jine") != null && getArguments().getString("jine").length() > 0) {
                    llYs.setVisibility(View.VISIBLE);
                    TextView tvYs = (TextView) view.findViewById(R.id.tvYs);
                    tvYs.setText("¥" + getArguments().getString("jine"));
                } else {
                    llYs.setVisibility(View.GONE);
                }
                TextView tvOk = (TextView) view.findViewById(R.id.btn_ok);
                TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // commitData reads price_value, beizhu_value and the selections at this
                        // moment.
                        price_value = isFu ? "-" + price_value : price_value;
                        commitData();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Requires the account list loaded by getContactByCustId. The result comes back as request
     * 826.
     */
    private void chooseAccount() {
        if (accountList == null || accountList.size() == 0) {
            DialogUtil.showToast("暂无可供选择的结算账户");
            return;
        }
        ValueChooseMain valueChooseMain = new ValueChooseMain();
        Bundle args = new Bundle();
        args.putString("valueTitle", "选择结算账户");
        args.putSerializable("valueList", (Serializable) accountList);
        args.putBoolean("isSingle", true);
        openPageForResult(valueChooseMain, args, 826);
    }

    /**
     * Offers the two types built in onCreateView. The result comes back as request 113.
     */
    private void chooseType() {
        ValueChooseMain valueChooseMain = new ValueChooseMain();
        Bundle args = new Bundle();
        args.putString("valueTitle", "选择业务类型");
        args.putSerializable("valueList", (Serializable) typeList);
        args.putBoolean("isSingle", true);
        openPageForResult(valueChooseMain, args, 113);
    }

    /**
     * 判断数据的正确性
     */
    private boolean panduan() {
        // Typepage 1 only checks that the typed amount does not exceed |jine| and does not store
        // price_value. Example: jine "-80" and input 90 fail.
        if (typepage == 1) {

            //type1
            double xiugaijine = StrUtil.nullToDouble(price.getText().toString().trim());
            String jine = getArguments().getString("jine");
            double temp = Math.abs(StrUtil.nullToDouble(jine));
            if (jine != null && jine.length() > 0) {
                if (xiugaijine > temp) {
                    Toast.makeText(manageActivity, "不能大于本次结算总额：" + getArguments().getString("jine"), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else {
            // Other modes store the typed amount in price_value. Unless isJsdd, it must be
            // non-empty and not zero.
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

        // The remark must be shorter than 200 characters: 199 passes, 200 fails.
        beizhu_value = beizhu.getText().toString().trim();
        if (beizhu_value.length() >= 200) {
            Toast.makeText(WSApplication.context, getString(R.string.bzbncgz), Toast.LENGTH_SHORT).show();
            return false;
        }
        // These snapshots feed SkData after a successful submit. Date comes from the label, which
        // may have been edited by the picker.
        name_value = name.getText().toString().trim();
        user_value = user.getText().toString().trim();
        date_value = date.getText().toString().trim();
        return true;
    }

    /**
     * Posts a cash payment from a map built field by field. The map keys are the JSON names the
     * request uses, so they must keep their spelling.
     */
    private void commitData() {
        String url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        BaseUploadReqModel<ZhifuData> baseReqModel = new BaseUploadReqModel<>();
        // Amount is converted from the signed price_value text. For example, "-20" is sent as -20.
        Map<String, Object> data = new HashMap<>();
        data.put("Amount", StrUtil.nullToBigDecimal(price_value));
        data.put("CustmoerID", khid_value);
        // Every call draws a new GUID, so each press of OK is sent as a separate order.
        data.put("OrderGUID", UUID.randomUUID().toString());
        data.put("Remark", beizhu_value);
        data.put("UserID", TrSetData.USER_ID);
        data.put("accttodate", StrUtil.nullToStr(date.getText().toString()));

        data.put("papproveuserid", StrUtil.nullToStr(userList.get(0).userid));
        data.put("wsfinanceID", StrUtil.nullToStr(sel_account));
        // businesstype is included only for typepage 2, the mode where the type row is shown.
        if (typepage == 2) {
            data.put("businesstype", selType);
        }


        // Without passed orders, one row is built from orderID and the amount formatted with
        // pattern "0.00".
        List<Order> orderRows = orderList;
        if (orderRows == null || orderRows.size() == 0) {
            orderRows = new ArrayList<>();
            Order order = new Order();
            order.OrderID = orderID;
            order.CurCheckCost = StrUtil.formatDouble(price_value, "0.00");
            orderRows.add(order);
        }

        List<Map<String, Object>> orders = new ArrayList();
        for (int i = 0; i < orderRows.size(); i++) {
            Order order = orderRows.get(i);
            Map<String, Object> orderMap = new HashMap<>();
            orderMap.put("CurCheckCost", order.CurCheckCost);
            orderMap.put("OrderID", order.OrderID);
            orders.add(orderMap);
        }
        data.put("Orders", orders);

        // Photo entries are sent only when there are photos. Each one sends the file name after
        // the last "/" plus its GUID, which match the files uploaded in doInBackground.
        if (imgDataList != null && imgDataList.size() > 0) {
            List<Map<String, Object>> photos = new ArrayList<>();
            for (int i = 0; i < imgDataList.size(); i++) {
                String imgUrl = imgDataList.get(i).getPhotoUrl();
                if (imgUrl.contains("/")) {
                    imgUrl = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                }
                Map<String, Object> photo = new HashMap<>();
                photo.put("Photo", StrUtil.nullToStr(imgUrl));
                photo.put("PhotoGUID", StrUtil.nullToStr(imgDataList.get(i).PhotoGUID));
                photos.add(photo);
            }
            data.put("photos", photos);
        }

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(data);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        // An image that fails to upload is only logged; the payment response is
                        // still read in processing.
                        if (imgDataList != null && imgDataList.size() > 0) {
                            // Each file is found by its AbsUrl, the full path saved in
                            // onActivityResult. Entries without a path are skipped.
                            for (int i = 0; i < imgDataList.size(); i++) {
                                String imgUrl = imgDataList.get(i).getAbsUrl();
                                if (imgUrl != null && imgUrl.length() > 0) {
                                    File file = new File(imgUrl);
                                    DataResult dataResult = DMSUpDown.uploadDataImgByDate(file, manageActivity);
                                    if (!dataResult.isResult()) {
                                        Log.e("upload img", "" + dataResult.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        // On Result true, Data is the bill number; it becomes dingdanhao and the
                        // flow moves to completion with pay way "0". Otherwise the Code text is
                        // shown, or Data when Code is empty.
                        if (result.isResult()) {
                            try {
                                JSONObject jo = new JSONObject(result.getDataStr());
                                boolean code = jo.getBoolean("Result");
                                if (code) {
                                    dingdanhao = StrUtil.nullToStr(jo.getString("Data"));
                                    SkData skData = new SkData();
                                    skData.name = name_value;
                                    skData.bianhao = khbh_value;
                                    skData.dizhi = khdz_value;
                                    skData.date = date_value;
                                    skData.price = price_value;
                                    skData.lxr = lxr_value;
                                    skData.user = TrSetData.USER_NAME_CH;
                                    skData.beizhu = beizhu_value;
                                    skData.type = "0";
                                    tiaozhuan(null, skData);
                                } else if (jo.optString("Code").length() > 0) {
                                    DialogUtil.showToast(StrUtil.nullToStr(jo.optString("Code")));
                                } else if (jo.optString("Data").length() > 0) {
                                    DialogUtil.showToast(StrUtil.nullToStr(jo.optString("Data")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Sends ZhifuData as a "json" parameter with an empty body. Type 0 records cash, and types 1
     * and 2 request a QR code. It reads the first approver, so userList must be non-empty before
     * it runs.
     */
    private void getUrl(final int type) {
        final LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
        ZhifuData zhifuData = new ZhifuData();
        // price_value already has its sign applied by the caller's listener.
        zhifuData.Amount = StrUtil.nullToBigDecimal(price_value);
        zhifuData.UserID = TrSetData.USER_ID;
        zhifuData.Remark = beizhu_value;
        zhifuData.CustmoerID = khid_value;
        zhifuData.OrderGUID = UUID.randomUUID().toString();
        zhifuData.accttodate = StrUtil.nullToStr(date.getText().toString());
        zhifuData.wsfinanceID = StrUtil.nullToStr(sel_account);
        zhifuData.papproveuserid = StrUtil.nullToStr(userList.get(0).userid);
        // Passed orders are sent as they are. Otherwise a single row is built whose businesstype
        // is selType in every mode.
        if (orderList != null && orderList.size() > 0) {
            zhifuData.Orders = orderList;
        } else {
            List<Order> orders = new ArrayList<>();
            Order order = new Order();
            order.OrderID = orderID;
            order.CurCheckCost = StrUtil.formatDouble(price_value, "0.00");
            order.businesstype = selType;
            orders.add(order);
            zhifuData.Orders = orders;
        }
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(zhifuData);
        Log.i("ok", "body：" + json);

        param.put("json", json);
        String pay_url = null;
        // A type other than 0, 1 or 2 leaves pay_url null.
        if (type == 1) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/MakeQRCode";
        } else if (type == 2) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/MakeQRCode";
        } else if (type == 0) {
            pay_url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        }
        Log.i("ok", "pay_url:" + pay_url);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(pay_url, param)
                .setParameterBody(null)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            try {
                                JSONObject jo = new JSONObject(result.getDataStr());
                                boolean code = jo.getBoolean("Result");
                                // Type 0 finishes at once with Data as the bill number. For QR
                                // types, Code is the trade number that qidongTask polls, and Data
                                // is the image address of the QR code.
                                if (code) {
                                    if (type == 0) {
                                        dingdanhao = StrUtil.nullToStr(jo.getString("Data"));
                                        SkData skData = new SkData();
                                        skData.name = name_value;
                                        skData.bianhao = khbh_value;
                                        skData.dizhi = khdz_value;
                                        skData.date = date_value;
                                        skData.price = price_value;
                                        skData.lxr = lxr_value;
                                        skData.user = TrSetData.USER_NAME_CH;
                                        skData.beizhu = beizhu_value;
                                        skData.type = "0";
                                        tiaozhuan(null, skData);
                                    } else {
                                        // dingdanhao must be set before tanchukuang starts
                                        // polling, because each query sends it as tradeNo.
                                        dingdanhao = StrUtil.nullToStr(jo.getString("Code"));
                                        imgUrl = StrUtil.nullToStr(jo.getString("Data"));
                                        tanchukuang(imgUrl, type);
                                    }
                                } else if (jo.optString("Code").length() > 0) {
                                    DialogUtil.showToast(StrUtil.nullToStr(jo.optString("Code")));
                                } else if (jo.optString("Data").length() > 0) {
                                    DialogUtil.showToast(StrUtil.nullToStr(jo.optString("Data")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * 显示收款二维码
     *
     * @param url
     */
    private void tanchukuang(final String url, final int type) {
        // Shows the QR code and starts polling. The dialog cannot be cancelled by back or outside
        // taps; only the delete icon dismisses it, and that does not cancel the timer.
        final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
        View view = View.inflate(manageActivity, R.layout.saoma, null);
        ImageView image = (ImageView) view.findViewById(R.id.img);

        // An empty base path is passed, so url is used as the complete image address.
        DMSImg.create().loadImage(WSApplication.context, image, R.drawable.tupian, "", url);

        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Type 1 gets the first icon and label; every other type gets the second.
        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        if (type == 1) {
            icon.setImageResource(R.drawable.zf_zhifubao);
            name.setText(getString(R.string.zfb));
        } else {
            icon.setImageResource(R.drawable.zf_weixin);
            name.setText(getString(R.string.wx));
        }

        dialog.show();

        // Polling starts only after the dialog is shown, because the timer task dismisses it on
        // success.
        qidongTask(dialog, type);
    }

    /**
     * Polls the order status for a QR payment. The first query runs 10 s after scheduling and then
     * every 5 s, for example at 10 s, 15 s, 20 s, until a final status cancels the timer.
     */
    private void qidongTask(final AlertDialog dialog, final int type) {
        if (timer != null) {
            timer.cancel();
        }
        // Any earlier timer is cancelled above, so only one poll loop runs even if a new QR code
        // is requested.
        timer = new Timer();
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                // Login cookies go into the header map, and the body map carries userID and
                // tradeNo.
                DMSAsynTask.addLoginCommCookie(params);
                String url = null;
                if (type == 1) {
                    url = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/QueryOrder";
                } else if (type == 2) {
                    url = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/QueryOrder";
                }
                LinkedHashMap<String, Object> param = new LinkedHashMap<String, Object>();
                param.put("userID", TrSetData.USER_ID);
                param.put("tradeNo", dingdanhao);
                try {


                    // Runs on the timer thread. A thrown exception is only printed, and the next
                    // tick tries again.
                    DataResult dataResult = ConnectManager.create().post(url, param, params, "application/json", null);
                    if (dataResult.isResult() && dataResult.getDataStr() != null && !"".equals(dataResult.getDataStr())) {
                        JSONObject str = new JSONObject(dataResult.getDataStr());
                        if (type == 1) {
                            String result = StrUtil.nullToStr(str.getString("result"));
                            String msg = StrUtil.nullToStr(str.getString("Msg"));

                            SkData skData = new SkData();
                            skData.name = name_value;
                            skData.bianhao = khbh_value;
                            skData.dizhi = khdz_value;
                            skData.date = date_value;
                            skData.price = price_value;
                            skData.lxr = lxr_value;
                            skData.user = TrSetData.USER_NAME_CH;
                            skData.beizhu = beizhu_value;
                            skData.type = "1";
                            // For type 1, result 1 means paid: the dialog closes and tiaozhuan
                            // cancels this timer. Result 2 shows a toast and stops polling. Any
                            // other value keeps polling.
                            int resultb = StrUtil.StringToInt(result);
                            if (resultb == 1) {
                                dialog.dismiss();
                                tiaozhuan(timer, skData);
                            } else if (resultb == 2) {
                                manageActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(manageActivity, getString(R.string.gzfyqx), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                dialog.dismiss();
                                timer.cancel();
                            }
                        } else if (type == 2) {
                            // For type 2, both result_code and trade_state must read "SUCCESS"
                            // before completion. Anything else waits for the next tick.
                            String return_code = StrUtil.nullToStr(str.opt("result_code"));
                            if (return_code != null && return_code.equals("SUCCESS")) {
                                String result_code = StrUtil.nullToStr(str.opt("trade_state"));
                                if (result_code != null && result_code.equals("SUCCESS")) {
                                    SkData skData = new SkData();
                                    skData.name = name_value;
                                    skData.bianhao = khbh_value;
                                    skData.dizhi = khdz_value;
                                    skData.date = date_value;
                                    skData.price = price_value;
                                    skData.lxr = lxr_value;
                                    skData.user = TrSetData.USER_NAME_CH;
                                    skData.beizhu = beizhu_value;
                                    skData.type = "2";
                                    dialog.dismiss();
                                    tiaozhuan(timer, skData);
                                }
                            }
                        }

                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        };
        // The 10 s delay and 5 s period give the first query at 10 s and later ones every 5 s.
        timer.schedule(tt, 10 * 1000, 5 * 1000);
    }

    /**
     * Common completion step. It cancels the given timer (null from the cash paths), writes local
     * records in one transaction, then opens Skwc with the bill number.
     */
    private void tiaozhuan(Timer timer, SkData skData) {
        if (timer != null) {
            timer.cancel();
        }
        DBUtil dbUtilUser = TrSetData.getDbUser();
        dbUtilUser.beginTransaction();
        // With a VisitID, the bill is linked to the visit together with contact, remark, date, pay
        // way code and the signed amount.
        if (VisitID != null && VisitID.length() > 0) {
            String tableName = "DMS_BillMapVisitID";
            String str[] = {"BillCode", "VisitID", "Contact",
                    "Remark", "OrderDate", "PayWay", "Amount"};
            String params[] = {dingdanhao, VisitID, StrUtil.nullToStr(skData.lxr),
                    StrUtil.nullToStr(skData.beizhu), skData.date, skData.type, skData.price};
            String sql = DBUtil.getInsertSQL(tableName, str);
            dbUtilUser.execSQL(sql, params);
        }

        // Replaces the saved approver under 'jsBill_spr', so the next page load preselects the
        // same person.
        if (userList != null && userList.size() > 0) {
            dbUtilUser.execSQL("delete from Module_Condition_Save where moduleId='jsBill_spr'");
            String table = "Module_Condition_Save";
            String insertStr[] = {"moduleId",
                    "set_key", "set_value", "set_value1"};
            String params[] = {"jsBill_spr",
                    StrUtil.nullToStr(userList.get(0).userid),
                    StrUtil.nullToStr(userList.get(0).Name),
                    StrUtil.nullToStr(userList.get(0).UserPhoto)};
            String insertSql = DBUtil.getInsertSQL(table, insertStr);
            dbUtilUser.execSQL(insertSql, params);
        }
        dbUtilUser.endTransaction();
        // Skwc is opened for request 1, and its FINISH_CODE reply closes this page through
        // onActivityResult.
        Skwc skwc = new Skwc();
        Bundle args = new Bundle();
        args.putString("dingdanhao", dingdanhao);
        args.putString("st", getArguments().getString("st"));
        args.putString("VisitID", getArguments().getString("VisitID"));
        args.putString("TaskID", getArguments().getString("TaskID"));
        args.putInt("typepage", typepage);
        openPageForResult(skwc, args, 1);
    }

    /**
     * Snapshot of the completed payment that tiaozhuan stores. type is "0", "1" or "2", matching
     * the path that finished.
     */
    public class SkData {
        public String name;
        public String bianhao;
        public String dizhi;
        public String date;
        public String price;
        public String lxdh;
        public String lxr;
        public String user;
        public String beizhu;
        /**
         * 收款方式 0：现金 1：支付宝 2：微信
         */
        public String type;
    }

    /**
     * Request model for getUrl. Gson turns the field names into JSON keys, so renaming a field
     * changes the request.
     */
    public class ZhifuData {
        public String TradeNo;
        /**
         * 用户ID
         */
        public String UserID;
        /**
         * --回款（预收）金额
         */
        public BigDecimal Amount;

        public String Remark;

        public String CustmoerID;

        public String OrderGUID;
        /**
         * 收款到期日
         */
        public String accttodate;
        /**
         * 审批人
         */
        public String papproveuserid;
        /**
         * 收款账户
         */
        public String wsfinanceID;
        /**
         * list
         * --OrderID 订单编号
         * --CurCheckCost 金额
         */
        public List<Order> Orders;

    }

    /**
     * Stops polling when the page is destroyed, so no query outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * When isWhite is set, the status bar style is changed back before the page closes.
     */
    @Override
    public void back() {
        if (isWhite) {
            Utils.initStatusBar(manageActivity, 2, false);
        }
        super.back();
    }

    /**
     * Applies status bar style 1 while this page is shown. back() may replace it with style 2 on
     * exit.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 1, false);
    }

    /**
     * Grid of attached photos followed by an add cell. The add cell disappears once MAX_PIC_NUM
     * photos are attached.
     */
    private class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 0 photos give 1 cell, 3 give 4 cells, and 5 give a count of 6 that exceeds
            // the cap, so 5 cells and no add cell.
            int count = (imgDataList == null || imgDataList.size() == 0) ? 1 : 1 + imgDataList.size();
            if (count > MAX_PIC_NUM) {
                return imgDataList.size();
            } else {
                return count;
            }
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
            convertView = View.inflate(manageActivity, R.layout.gv_pic_item, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView delete = (ImageView) convertView.findViewById(R.id.delete);
            // Positions below the list size are photos: a local path loads through Glide,
            // otherwise the image is fetched from PhotoUrl under the server image path.
            if (position < imgDataList.size()) {
                FKImgData attachStruct = imgDataList.get(position);
                if (attachStruct.getAbsUrl() != null && attachStruct.getAbsUrl().length() != 0) {
                    String imgUrl = imgDataList.get(position).getAbsUrl();
                    Glide.with(manageActivity).load(imgUrl).into(img);
                } else {
                    DMSImg.create()
                            .loadImage(manageActivity, img,
                                    R.drawable.icon_pic_def,
                                    DMSImg.getImgUrlPath(),
                                    attachStruct.getPhotoUrl());
                }
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }
            // Removes the photo at this cell's position and redraws. The add cell hides its delete
            // icon, so only photo cells remove entries.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgDataList.remove(position);
                    PicGridAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;

        }

    }
}
