/*
 * Lets the signed-in user change the password. initView binds the name field and both password
 * fields, shows the login name, and on a submit tap validates the input locally before sending a
 * request. The request is an SFA_User_Pwd TableModel carrying the stored TrSetData.PASS_WORD and
 * the new password. It is wrapped by DMSGlobalService, serialized with Gson and posted through
 * DMSAsynTask after addLoginComm. Only when both the response envelope and its row report success
 * does the callback store the new password, set RESULT_OK and show a success dialog.
 */
package com.miterex.dms.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChgPwdAct extends HzBaseActivity {

    private TextView tvLoginName;
    private TextView etXmm;
    private TextView etCfmm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configures the status bar through Utils after the base onCreate, passing the inherited
        // activity field.
        Utils.initStatusBar(activity, 2, false);
    }

    @Override
    public void initView() {
        tvLoginName = (TextView) findViewById(R.id.tvLoginName);
        etXmm = (TextView) findViewById(R.id.etXmm);
        etCfmm = (TextView) findViewById(R.id.etCfmm);
        // initData runs only after the lookups above, because it writes into tvLoginName.
        initData();

        findViewById(R.id.slLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows its toast: empty new password,
                // empty confirmation, a mismatch, then a new password equal to the stored old one.
                // For example, new "abc" with confirmation "abd" stops at the mismatch toast, and
                // no request is sent.
                String oldpassword = TrSetData.PASS_WORD;
                final String newpassword = etXmm.getText().toString();
                final String rptPassword = etCfmm.getText().toString();
                if (newpassword == null || newpassword.length() == 0)
                    AppManager.showToastMessage(getString(R.string.ts_xgmm2));
                else if (rptPassword == null || rptPassword.length() == 0)
                    AppManager.showToastMessage(getString(R.string.ts_xgmm3));
                else if (!newpassword.equals(rptPassword))
                    AppManager.showToastMessage(getString(R.string.ts_xgmm4));
                else if (newpassword.equals(oldpassword))
                    AppManager.showToastMessage(getString(R.string.ts_xgmm5));
                else {
                    String url = DMSGlobalService.getAPIPageDownload(ChgPwdAct.this);
                    //登录表
                    String tbLogin = "SFA_User_Pwd";
                    //登录参数
                    TableModel tmLogin = new TableModel(tbLogin)
                            .addParams("Password", oldpassword)
                            .addParams("NewPassword", newpassword);
                    // 请求参数
                    BaseReqModel loginRM = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tmLogin});
                    Gson gson = new GsonBuilder().create();
                    String jsonParams = gson.toJson(loginRM);
                    // The URL and JSON body go in through setParameter and setParameterBody;
                    // execute receives only an empty string.
                    DMSAsynTask.create(ChgPwdAct.this)
                            .addLoginComm()
                            .setParameter(url)
                            .setParameterBody(jsonParams)
                            .setCallback(new DMSAsynTask.Callback() {
                                @Override
                                public void doInBackground(DataResult dataResult) {

                                }

                                @Override
                                public void processing(DataResult dataResult) {
                                    // Success requires the string Result to equal True exactly,
                                    // and then Data.SFA_User_Pwd[0].Result to be non-zero; a zero
                                    // shows that row's Msg. A missing array or field throws inside
                                    // the try and ends in the data_format_error toast. A failed
                                    // request shows dataResult.getInfo().
                                    if (dataResult.isResult()) {
                                        try {
                                            JSONObject json = new JSONObject(dataResult.getDataStr());
                                            String loginResult = json.optString("Result");
                                            if ("True".equals(loginResult)) {
                                                JSONObject returnData = json.getJSONObject("Data");
                                                JSONArray arrPwdData = returnData.optJSONArray("SFA_User_Pwd");
                                                JSONObject userData = arrPwdData.getJSONObject(0);
                                                int pwdResult = userData.getInt("Result");
                                                if (pwdResult == 0)
                                                    DialogUtil.showToast(userData.getString("Msg"));
                                                else {
                                                    // The stored password is updated so that a later
                                                    // change compares against, and sends, the new one.
                                                    TrSetData.PASS_WORD = newpassword;
                                                    setResult(RESULT_OK);
                                                    showChgPwdOkDialog();
                                                }
                                            } else
                                                DialogUtil.showToast(json.getString("Info"));
                                        } catch (Exception e) {
                                            DialogUtil.showToast(getString(R.string.data_format_error));
                                        }
                                    } else
                                        DialogUtil.showToast(dataResult.getInfo());
                                }
                            })
                            .execute("");
                }
            }
        });

        ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
        // The back arrow becomes visible only when the btnBackShow extra is true, but its
        // finishing click listener is attached either way.
        boolean btnShow = getIntent().getBooleanExtra("btnBackShow", false);
        if (btnShow)
            ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        //登录名
        tvLoginName.setText(StrUtil.nullToStr(TrSetData.LOGIN_NAME));
    }

    /**
     * 修改密码成功对话框
     */
    private void showChgPwdOkDialog() {
        // Both buttons close the dialog. btn_ok, labelled to keep editing, only cancels it.
        // btn_cancel, labelled to log in now, also finishes the activity, so the caller receives
        // the RESULT_OK set earlier.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = View.inflate(this, R.layout.show_chgpwd_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
        tvContent.setText(StrUtil.nullToStr("修改密码成功，请重新登录"));
        View tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.INVISIBLE);
        View ivInfo = dialogView.findViewById(R.id.ivInfo);
        ivInfo.setVisibility(View.VISIBLE);
        dialog.show();

        TextView tvOk = (TextView) dialogView.findViewById(R.id.btn_ok);
        tvOk.setText("继续修改");
        tvOk.setTextColor(getResources().getColor(R.color.black));
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
        tvCancel.setText("立即登录");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

    }


    private void setListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chg_pwd;
    }

}
