/*
 * Records a payment to, or a receipt from, the vendor whose name, code, settlement total and order
 * list arrive in the fragment arguments. The txtTop argument picks the mode. Mode 1 shows only the
 * confirm button, and confirming posts a negated amount to the cash URL. In the other mode the
 * cash row posts a positive amount, and the two QR rows request a code image that tanchukuang
 * shows while qidongTask polls on a Timer. Every submission passes panduan and is serialized by
 * getUrl through Gson into DMSAsynTask. Success builds an SkData for tiaozhuan, which opens
 * CgPayResult; its finish code also closes this page.
 */
package com.miterex.dms.ui.activity.cggl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:采购总界面
 */
public class CgPayMain extends BaseFragment {
    /**
     * Inflated once and reused when the fragment's view is rebuilt, so the values typed in its
     * fields persist across onCreateView calls.
     */
    private View root;
    private TextView tvVendor, tvDate, tvUser, tvSure;
    private LinearLayout llWx;
    private LinearLayout llCash;
    private LinearLayout llAlipay;
    private EditText etMoney;
    private EditText etRemark;
    private ImageView ivYuyin;
    /**
     * At most one polling timer is kept: qidongTask cancels the previous one before scheduling,
     * and tiaozhuan(Timer, SkData) and onDestroy cancel it.
     */
    private Timer timer;
    /**
     * QR image address from the Data field of a successful type 1 or type 2 response, loaded by
     * tanchukuang.
     */
    private String imgUrl;
    private String vendorName;
    private String vendorCode;//供应商编号
    /**
     * Upper bound for the entered amount, checked both while typing and in panduan, and shown as
     * the due figure in the confirm dialogs.
     */
    private double jsMoney;//实付应付总结算金额
    /**
     * Mutated in place by both getUrl overloads, which overwrite every order's CurCheckCost before
     * serializing, so the argument list itself changes.
     */
    private ArrayList<Order> orderList;//明细表
    /**
     * Read from the arguments in onCreateView; the local TextView named txtTop there is a
     * different variable.
     */
    private int txtTop;//1为实付界面2为收款界面
    /**
     * Set from Data in the cash and payment responses and from Code (the trade number) in the QR-code
     * responses. It is passed to the result page and sent as tradeNo when polling.
     */
    private String dingdanhao;//订单号


    /**
     * The page name is the simple class name, here "CgPayMain".
     */
    public CgPayMain() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the layout is inflated; on later calls the cached root still belongs
        // to the old container and must be detached, or adding it again would throw
        // IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cgpay_main, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // An empty listener still makes root clickable, so taps on blank areas are consumed by
        // this page and do not reach views underneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);// 设置返回按钮
        // This local TextView hides the int field of the same name, which is why the argument
        // below is stored through this.txtTop.
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.ljjz);

        // getArguments() must be non-null here; every value the page shows or sends comes from
        // these keys and from CustmoerID and ARAPID read later.
        vendorName = getArguments().getString("vendorName");
        vendorCode = getArguments().getString("vendorCode");
        jsMoney = getArguments().getDouble("jsMoney");
        orderList = (ArrayList<Order>) getArguments().getSerializable("orderList");
        this.txtTop = getArguments().getInt("txtTop");


        // Order matters: initData and listener use the views that initView looks up.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        tvVendor = root.findViewById(R.id.tvVendorName);
        etMoney = root.findViewById(R.id.zhifu_price);
        tvDate = root.findViewById(R.id.tvDate);
        tvUser = root.findViewById(R.id.tvUser);
        etRemark = root.findViewById(R.id.zhifu_beizhu);
        ivYuyin = root.findViewById(R.id.yuyin);
        tvSure = root.findViewById(R.id.tvSure);
        llCash = root.findViewById(R.id.zhifu_xianjin);
        llAlipay = root.findViewById(R.id.zhifu_zhifubao);
        llWx = root.findViewById(R.id.zhifu_weixin);

        TextView tvTitleMoney = root.findViewById(R.id.tvTitleMoney);
        TextView tvTitleDate = root.findViewById(R.id.tvTitleDate);
        LinearLayout llPayTitle = root.findViewById(R.id.llPayTitle);
        LinearLayout llPayWay = root.findViewById(R.id.llPayWay);
        // Mode 1 shows payment labels and the single confirm button. Any other value, such as 2,
        // hides that button and shows the three payment rows instead.
        if (txtTop == 1) {
            tvTitleMoney.setText("付款金额");
            tvTitleDate.setText("付款日期");
            tvSure.setVisibility(View.VISIBLE);
            llPayTitle.setVisibility(View.GONE);
            llPayWay.setVisibility(View.GONE);
        } else {
            tvTitleMoney.setText("收款金额");
            tvTitleDate.setText("收款日期");
            tvSure.setVisibility(View.GONE);
            llPayTitle.setVisibility(View.VISIBLE);
            llPayWay.setVisibility(View.VISIBLE);
        }


    }

    private void initData() {
        tvVendor.setText(StrUtil.nullToStr(vendorName));
        // The date shown, and later copied into SkData, is always today's date in the device
        // clock, formatted like 2024-05-01.
        tvDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
        // String concatenation of a double prefills text such as "100.0" for a total of 100, so
        // the amount field starts out valid for panduan.
        etMoney.setText(jsMoney + "");//自动填充总结算价格
    }

    private void listener() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 confirm path: after the amount passes panduan, a dialog shows the due
                // total and the entered amount, and only its OK button calls the no-argument
                // getUrl.
                boolean p = panduan();
                if (p) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(manageActivity);
                    final View dialogview = View.inflate(manageActivity, R.layout.paycash_dialog, null);
                    dialog.setView(dialogview);
                    dialog.setCancelable(true);// 设置点外面取消
                    final AlertDialog dialog1 = dialog.create();
                    dialog1.show();

                    TextView tvTitle = dialogview.findViewById(R.id.tvTitle);
                    tvTitle.setText("结算提示");
                    TextView tvTitle1 = dialogview.findViewById(R.id.tvTitle1);
                    tvTitle1.setText("本次应付");
                    TextView tvTitle2 = dialogview.findViewById(R.id.tvTitle2);
                    tvTitle2.setText("本次实付");
                    TextView tvSs = dialogview.findViewById(R.id.tvSs);
                    // The dialog shows the raw field text, and the due line below shows jsMoney.
                    // For a total of 100 with 80 entered, it reads ¥100.0 due and ¥80 paid.
                    tvSs.setText("¥" + etMoney.getText().toString());
                    ImageView ivCha = dialogview.findViewById(R.id.ivCha);
                    ivCha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                        }
                    });
                    LinearLayout llYs = dialogview.findViewById(R.id.llYs);
                    llYs.setVisibility(View.VISIBLE);
                    TextView tvYs = dialogview.findViewById(R.id.tvYs);
                    tvYs.setText("¥" + jsMoney);
                    TextView tvSure = dialogview.findViewById(R.id.btn_ok);
                    tvSure .setText("确定");
                    TextView tvFalse = dialogview.findViewById(R.id.btn_cancel);
                    tvFalse .setText("取消");
                    tvSure.setOnClickListener(new View.OnClickListener() {//确定按钮监听
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                            getUrl();
                        }
                    });
                    tvFalse.setOnClickListener(new View.OnClickListener() {//取消按钮监听
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                        }
                    });
                }
            }
        });
        // Recognized speech is appended to the remark rather than replacing it.
        new VoiceListener(manageActivity).init(ivYuyin, new VoiceInface() {
            @Override
            public void getValue(String value) {
                String abcd = etRemark.getText().toString() + value;
                // If the combined text ends with the full-width full stop, only that last
                // character is dropped. For example, "abc" plus "def。" becomes "abcdef".
                if (abcd != null && abcd.length() > 0 && "。".equals(abcd.substring(abcd.length() - 1, abcd.length()))) {
                    etRemark.setText(abcd.substring(0, abcd.length() - 1));
                } else {
                    etRemark.setText(abcd);
                }
            }
        });
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Runs after every edit, so each keystroke that leaves the value above jsMoney
                // shows a toast and turns the text red. Dropping back to or below the total
                // restores the normal color.
                if (StrUtil.nullToDouble(edt.toString()) > jsMoney) {
                    Toast.makeText(manageActivity, "不能大于本次结算总额：" + jsMoney, Toast.LENGTH_SHORT).show();
                    etMoney.setTextColor(getResources().getColor(R.color.red));
                } else {
                    etMoney.setTextColor(getResources().getColor(R.color.title_color));
                }
            }
        });
        //点击现金
        llCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cash receipt mirrors the confirm flow above with receive labels, but its OK
                // button calls getUrl(0), which sends a positive amount.
                boolean p = panduan();
                if (p) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(manageActivity);
                    final View dialogview = View.inflate(manageActivity, R.layout.paycash_dialog, null);
                    dialog.setView(dialogview);
                    dialog.setCancelable(true);// 设置点外面取消
                    final AlertDialog dialog1 = dialog.create();
                    dialog1.show();

                    TextView tvTitle = dialogview.findViewById(R.id.tvTitle);
                    tvTitle.setText("结算提示");
                    TextView tvTitle1 = dialogview.findViewById(R.id.tvTitle1);
                    tvTitle1.setText("本次应收");
                    TextView tvTitle2 = dialogview.findViewById(R.id.tvTitle2);
                    tvTitle2.setText("本次实收");
                    TextView tvSs = dialogview.findViewById(R.id.tvSs);
                    tvSs.setText("¥" + etMoney.getText().toString());
                    ImageView ivCha = dialogview.findViewById(R.id.ivCha);
                    ivCha.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                        }
                    });
                    LinearLayout llYs = dialogview.findViewById(R.id.llYs);
                    llYs.setVisibility(View.VISIBLE);
                    TextView tvYs = dialogview.findViewById(R.id.tvYs);
                    tvYs.setText("¥" + jsMoney);
                    TextView tvSure = dialogview.findViewById(R.id.btn_ok);
                    tvSure .setText("确定");
                    TextView tvFalse = dialogview.findViewById(R.id.btn_cancel);
                    tvFalse .setText("取消");
                    tvSure.setOnClickListener(new View.OnClickListener() {//确定按钮监听
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                            getUrl(0);
                        }
                    });
                    tvFalse.setOnClickListener(new View.OnClickListener() {//取消按钮监听
                        @Override
                        public void onClick(View v) {
                            dialog1.cancel();
                        }
                    });

                }
            }
        });
        //点击支付宝
        llAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean p = panduan();
                if (p) {
                    // The two QR rows skip the confirmation dialog and request a code image right
                    // away: 1 for llAlipay, 2 for llWx.
                    getUrl(1);
                }
            }
        });
        //点击微信
        llWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean p = panduan();
                if (p) {
                    getUrl(2);
                }
            }
        });
    }


    /**
     * 判断输入的金额是否合理
     */
    private boolean panduan() {
        boolean r = true;
        // The range is checked before emptiness. With jsMoney 100, "120" fails here, "" reaches
        // the empty check below and fails there, and "80" passes. Only these two tests are made.
        if (StrUtil.nullToDouble(etMoney.getText().toString().trim()) > jsMoney) {
            Toast.makeText(manageActivity, "不能大于本次结算总额：" + jsMoney, Toast.LENGTH_SHORT).show();
            r = false;
        } else {
            // getText().toString() does not return null, so in practice only the length test
            // decides this branch.
            if (etMoney.getText().toString() == null || etMoney.getText().toString().length() == 0) {
                Toast.makeText(manageActivity, "请输入金额", Toast.LENGTH_SHORT).show();
                r = false;
            } else {
                r = true;
            }
        }
        return r;
    }

    /**
     * 获取支付url
     */
    private void getUrl(final int type) {
        String url = null;
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        ZhifuData zhifuData = new ZhifuData();
        // The text is parsed to a double and then wrapped as a BigDecimal, so "80" becomes 80.0
        // before it is sent as Amount.
        zhifuData.Amount = StrUtil.nullToBigDecimal(StrUtil.nullToDouble(etMoney.getText().toString()).doubleValue());
        zhifuData.UserID = TrSetData.USER_ID;
        zhifuData.Remark = StrUtil.nullToStr(etRemark.getText().toString());
        zhifuData.CustmoerID = StrUtil.nullToStr(getArguments().getString("CustmoerID"));
        // A fresh random GUID is generated on each call, so pressing a payment row twice sends two
        // distinct orders.
        zhifuData.OrderGUID = UUID.randomUUID().toString();

        //重新设置orderList
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                orderList.get(i).CurCheckCost = StrUtil.nullToDouble(etMoney.getText().toString());
            }
            // When the list is null or empty, Orders stays null and Gson's default settings leave
            // it out of the JSON.
            zhifuData.Orders = orderList;
        }

        // Gson turns ZhifuData's public field names directly into JSON keys, so renaming any of
        // them changes the request the server receives.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(zhifuData);
        Log.i("ok", "body：" + body);
        paramsMap.put("json", body);
        // type selects the endpoint: 1 and 2 go to the two MakeQRCode paths, and 0 goes to the
        // cash path. Any other value leaves url null.
        if (type == 1) {
            url = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/MakeQRCode";
        } else if (type == 2) {
            url = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/MakeQRCode";
        } else if (type == 0) {
            url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";
        }
        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // processing handles the response. A transport failure shows getInfo,
                        // while an application failure is signalled by a false Result in the JSON
                        // body.
                        if (dataResult.isResult()) {
                            try {
                                JSONObject jsonObject = new JSONObject(dataResult.getDataStr());
                                boolean Result = jsonObject.getBoolean("Result");
                                if (Result) {
                                    // For cash the order number comes from Data and the result
                                    // page opens in receive mode (2). For QR types Code holds the
                                    // trade number and Data holds the image address.
                                    if (type == 0) {
                                        dingdanhao = StrUtil.nullToStr(jsonObject.getString("Data"));
                                        SkData data = new SkData();
                                        data.vendorName = vendorName;
                                        data.vendorCode = vendorCode;
                                        data.date = DateUtil.getDateStr("yyyy-MM-dd");
                                        data.price = etMoney.getText().toString();
                                        data.user = TrSetData.USER_NAME_CH;
                                        data.beizhu = StrUtil.nullToStr(etRemark.getText().toString());
                                        data.type = "0";
                                        tiaozhuan(data, 2);
                                    } else {
                                        dingdanhao = StrUtil.nullToStr(jsonObject.getString("Code"));
                                        imgUrl = StrUtil.nullToStr(jsonObject.getString("Data"));
                                        tanchukuang(imgUrl, type);
                                    }
                                } else {
                                    // On a rejected request Code is shown if non-empty, otherwise
                                    // Data. optString returns "" for a missing key, so if both are
                                    // missing nothing is shown.
                                    if (jsonObject.optString("Code").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Code")));
                                    } else if (jsonObject.optString("Data").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Data")));
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON, or a missing Result, Code or Data on the success
                                // path, is only logged, and the user gets no message.
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * 弹出二维码框
     */
    private void tanchukuang(String imgUrl, final int type) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(manageActivity);
        final View dialogview = View.inflate(manageActivity, R.layout.saoma, null);
        ImageView img = dialogview.findViewById(R.id.img);
        // The QR image loads from imgUrl into the dialog's ImageView, with R.drawable.tupian as
        // the placeholder.
        DMSImg.create().loadImage(WSApplication.context, img, R.drawable.tupian, "", imgUrl);
        dialog.setView(dialogview);
        // The dialog cannot be cancelled by back or an outside tap; it closes through the delete
        // icon or through the polling task.
        dialog.setCancelable(false);
        final AlertDialog dialog1 = dialog.create();
        ImageView ivDelete = dialogview.findViewById(R.id.delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only closes the dialog; the timer started by qidongTask keeps its own
                // schedule.
                dialog1.dismiss();
            }
        });
        TextView tvName = dialogview.findViewById(R.id.name);
        ImageView ivIcon = dialogview.findViewById(R.id.icon);
        if (type == 1) {
            ivIcon.setImageResource(R.drawable.zf_zhifubao);
            tvName.setText(getString(R.string.zfb));
        } else {
            ivIcon.setImageResource(R.drawable.zf_weixin);
            tvName.setText(getString(R.string.wx));
        }
        dialog1.show();
        // Polling starts after the dialog is shown, and qidongTask receives the dialog so it can
        // close it.
        qidongTask(dialog1, type);

    }

    /**
     * 启动定时任务
     */
    private void qidongTask(final AlertDialog dialog1, final int type) {

        //---------------定时查询二维码状态---------

        if (timer != null) {
            // Cancelling the previous timer first keeps a single poller running when a new code is
            // requested before the old one finished.
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask.run executes on the timer's background thread, not the UI thread. With the 10
        // s delay and 5 s period below, queries go out at 10, 15, 20 s and so on.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> headersmap = new LinkedHashMap<String, Object>();
                // Each query carries the login cookie headers, because this path uses
                // ConnectManager directly instead of DMSAsynTask.addLoginComm.
                DMSAsynTask.addLoginCommCookie(headersmap);
                String url_ = null;
                // Only types 1 and 2 reach this method through tanchukuang, so one of these two
                // query URLs is always set.
                if (type == 1) {
                    url_ = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/QueryOrder";
                } else if (type == 2) {
                    url_ = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/QueryOrder";
                }


                LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
                paramsMap.put("userID", TrSetData.USER_ID);
                // dingdanhao is the trade number the QR-code response gave in Code.
                paramsMap.put("tradeNo", dingdanhao);
                DataResult dataResult = null;
                try {
                    // A synchronous post, acceptable because this already runs off the UI thread.
                    // Any exception, including a JSON key missing from the reply, is caught below,
                    // and the next tick retries.
                    dataResult = ConnectManager.create().post(url_, paramsMap,
                            headersmap, "application/json", null);
                    if (dataResult.isResult()) {
                        if (dataResult.getDataStr() != null && !"".equals(dataResult.getDataStr())) {
                            JSONObject jsonObject = new JSONObject(dataResult.getDataStr());
                            if (type == 1) {//支付宝
                                // The type 1 reply uses "result" and "Msg" keys; getString throws
                                // if either key is missing, which skips this tick.
                                String status = StrUtil.nullToStr(jsonObject.getString("result"));
                                String Msg = StrUtil.nullToStr(jsonObject.getString("Msg"));
                                SkData data = new SkData();
                                data.vendorName = vendorName;
                                data.vendorCode = vendorCode;
                                data.date = DateUtil.getDateStr("yyyy-MM-dd");
                                data.price = etMoney.getText().toString();
                                data.user = TrSetData.USER_NAME_CH;
                                data.beizhu = StrUtil.nullToStr(etRemark.getText().toString());
                                data.type = "1";
                                // The type 1 state ends polling on any parsed reply. 1 opens the
                                // result page, 2 shows the cancelled message, and every other
                                // value shows Msg; in all three cases the dialog closes and the
                                // timer is cancelled.
                                int result = StrUtil.StringToInt(status);
                                if (result == 1) {//成功
                                    dialog1.dismiss();//隐藏二维码
                                    // This overload cancels the timer and always opens the result
                                    // page in receive mode.
                                    tiaozhuan(timer, data);
                                } else if (result == 2) {//关闭
                                    // Toast needs a Looper thread, so this message is posted to
                                    // the UI thread.
                                    manageActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(manageActivity, getString(R.string.gzfyqx), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    dialog1.dismiss();
                                    timer.cancel();
                                } else {
                                    Toast.makeText(manageActivity, StrUtil.nullToStr(Msg), Toast.LENGTH_SHORT).show();
                                    dialog1.dismiss();
                                    timer.cancel();
                                }
                            } else if (type == 2) {//微信
                                // The type 2 reply is checked at two levels: result_code must be
                                // SUCCESS, and then trade_state must be SUCCESS. Any other pair
                                // leaves the timer running, so polling continues every 5 s.
                                String status = StrUtil.nullToStr(jsonObject.opt("result_code"));
                                if (status == null) {
                                    return;
                                }
                                if (status.equals("SUCCESS")) {
                                    String result = StrUtil.nullToStr(jsonObject.opt("trade_state"));
                                    if (result == null) {
                                        return;
                                    }
                                    if (result.equals("SUCCESS")) {
                                        SkData data = new SkData();
                                        data.vendorName = vendorName;
                                        data.vendorCode = vendorCode;
                                        data.date = DateUtil.getDateStr("yyyy-MM-dd");
                                        data.price = etMoney.getText().toString();
                                        data.user = TrSetData.USER_NAME_CH;
                                        data.beizhu = StrUtil.nullToStr(etRemark.getText().toString());
                                        // SkData.type records the channel: "0" cash, "1" for type
                                        // 1 and "2" for type 2.
                                        data.type = "2";
                                        dialog1.dismiss();//隐藏二维码
                                        tiaozhuan(timer, data);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are only logged; the timer keeps polling unless one of the branches
                    // above cancelled it.
                    e.printStackTrace();
                }
            }
        }, 10 * 1000, 5 * 1000);
    }

    /**
     * 付款
     */
    private void getUrl() {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        ZhifuData zhifuData = new ZhifuData();
        // Payment is sent as a negative amount to the same cash path used by getUrl(0). Entering
        // 50 sends Amount -50 and sets every order's CurCheckCost to -50.0.
        zhifuData.Amount = StrUtil.nullToBigDecimal(-StrUtil.nullToDouble(etMoney.getText().toString()));
        zhifuData.UserID = TrSetData.USER_ID;
        zhifuData.Remark = StrUtil.nullToStr(etRemark.getText().toString());
        zhifuData.CustmoerID = StrUtil.nullToStr(getArguments().getString("CustmoerID"));
        zhifuData.OrderGUID = UUID.randomUUID().toString();

        //重新设置orderList
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                orderList.get(i).CurCheckCost = -StrUtil.nullToDouble(etMoney.getText().toString());
            }
            zhifuData.Orders = orderList;
        }

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(zhifuData);
        Log.i("ok", "body：" + body);
        paramsMap.put("json", body);
        // This overload has no type, so it always uses the cash URL.
        String url = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";


        Log.i("ok", "pay_url:" + url);

        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            try {
                                JSONObject jsonObject = new JSONObject(dataResult.getDataStr());
                                boolean Result = jsonObject.getBoolean("Result");
                                if (Result) {
                                    // Data holds the order number on success, and the result page
                                    // opens in mode 1.
                                    dingdanhao = StrUtil.nullToStr(jsonObject.getString("Data"));
                                    SkData data = new SkData();
                                    data.vendorName = vendorName;
                                    data.vendorCode = vendorCode;
                                    data.date = DateUtil.getDateStr("yyyy-MM-dd");
                                    data.price = etMoney.getText().toString();
                                    data.user = TrSetData.USER_NAME_CH;
                                    data.beizhu = StrUtil.nullToStr(etRemark.getText().toString());
                                    data.type = "0";
                                    tiaozhuan(data, 1);
                                } else {
                                    if (jsonObject.optString("Code").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Code")));

                                    } else if (jsonObject.optString("Data").length() > 0) {
                                        DialogUtil.showToast(StrUtil.nullToStr(jsonObject.optString("Data")));

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * 结果页数据
     */
    public class SkData {
        /**
         * The fields are copied one to one into the result page's bundle by both tiaozhuan
         * overloads; type is the channel code described in the polling task.
         */
        public String vendorName;
        public String vendorCode;
        public String date;
        public String user;
        public String beizhu;
        public String price;
        public String type;
    }

    /**
     * 跳转
     */
    private void tiaozhuan(SkData data, int txtTop) {
        // Shared by the cash paths: the caller chooses the mode, 1 for payment from getUrl() and 2
        // for receipt from getUrl(0).
        CgPayResult result = new CgPayResult();
        Bundle bundle = new Bundle();
        bundle.putString("name", data.vendorName);
        bundle.putString("bianhao", data.vendorCode);
        bundle.putString("beizhu", data.beizhu);
        bundle.putString("date", data.date);
        bundle.putString("user", data.user);
        bundle.putString("price", data.price);
        bundle.putString("type", data.type);
        bundle.putInt("txtTop", txtTop);
        bundle.putString("dingdanhao", dingdanhao);
        // ARAPID is not used on this page; it is passed from this fragment's arguments straight
        // through to the result page.
        bundle.putString("ARAPID", getArguments().getString("ARAPID"));
        // Request code 1 is the one onActivityResult checks, so changing it here breaks the
        // chained close.
        openPageForResult(result, bundle, 1);
    }


    /**
     * 跳转
     */
    private void tiaozhuan(Timer timer1, SkData data) {
        // The timer is cancelled before navigating, so no further queries run after a success.
        if (timer1 != null) {
            timer1.cancel();
        }
        CgPayResult result = new CgPayResult();
        Bundle bundle = new Bundle();
        bundle.putString("name", data.vendorName);
        bundle.putString("bianhao", data.vendorCode);
        bundle.putString("beizhu", data.beizhu);
        bundle.putString("date", data.date);
        bundle.putString("user", data.user);
        bundle.putString("price", data.price);
        bundle.putString("type", data.type);
        // QR payments only arise in receive mode, so the mode is fixed at 2 here.
        bundle.putInt("txtTop", 2);
        bundle.putString("dingdanhao", dingdanhao);
        bundle.putString("ARAPID", getArguments().getString("ARAPID"));
        openPageForResult(result, bundle, 1);
    }

    /**
     * Request body for both getUrl overloads. Gson serializes the public fields under exactly
     * these names, including the CustmoerID spelling, and omits null fields.
     */
    public class ZhifuData {
        public BigDecimal Amount;
        public String UserID;
        public String Remark;
        public String CustmoerID;
        public String OrderGUID;
        public List<Order> Orders;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the result page opened with request code 1 finishes with Ljsk.FINISH_CODE, this
        // page also closes and reports RESULT_OK to its own caller.
        if (requestCode == 1 && resultCode == Ljsk.FINISH_CODE) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops polling once the fragment is gone, and clearing the field lets a
        // later qidongTask start fresh.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }
}
