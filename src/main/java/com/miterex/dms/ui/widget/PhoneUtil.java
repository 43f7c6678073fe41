/*
 * Starts a phone call from a string that may hold several numbers separated by semicolons or
 * slashes. callPhone splits the string. Several numbers, or a single one that passes isTelNo, go
 * to callPhoneMutil, an action-sheet menu whose chosen entry is checked again and handed to
 * callPhoneGo. Anything else gets the format-error dialog from callMutilDialog. callPhoneGo asks
 * for CALL_PHONE on API 23 and above and stops if it is missing; otherwise it starts a call or
 * dial intent.
 */
package com.miterex.dms.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.ui.widget.alertview.MenuDialog;
import com.miterex.dms.ui.widget.alertview.OnDismissListener;
import com.miterex.dms.ui.widget.alertview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PhoneUtil {
    /**
     * Request code passed to EasyPermissions, so the activity's permission result for CALL_PHONE
     * can be told apart from other requests.
     */
    private static final  int REQUEST_LIMIT = 1002;
    public static void callPhone(Activity activity, String phoneNumber) {
        // 处理由;分割的电话号码
        List<BaseValueV2> bvList = new ArrayList<>();
        try {
            String phoneNumSrc = phoneNumber;
            // The regex splits on either ';' or '/': "123;456/789" gives three pieces.
            String[] phones = phoneNumSrc.split(";|/");
            for (String phoneNumStr : phones) {
                // Empty pieces are skipped, so "123;;" gives a single entry. Each entry uses the
                // number as both id and value.
                if (!TextUtils.isEmpty(phoneNumStr)) {
                    BaseValueV2 bv = new BaseValueV2(phoneNumStr, phoneNumStr);
                    bvList.add(bv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: "123;456" lists two entries, "123" lists one entry, and "12 34" fails isTelNo
        // because of the space, so it gets the error dialog.
        if (bvList.size()>1) {
            // 显示列表式
            callPhoneMutil(activity,bvList,phoneNumber);
        } else if (isTelNo(phoneNumber)) {
            // 显示列表式
            callPhoneMutil(activity,bvList,phoneNumber);
        } else {
            // 电话号码格式错误
            callMutilDialog(activity,phoneNumber);
        }
    }

    /**
     * Shows bvList as an action sheet titled with a call prompt and a cancel button. Each chosen
     * entry is checked again before dialing, because a menu entry can still contain separators.
     */
    public static void callPhoneMutil(Activity activity, final List<BaseValueV2> bvList, final String phoneNumSrc) {
        new MenuDialog("拨打", null,
                "取消",bvList, null,
                activity, MenuDialog.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        String phoneNumStr = "";

                        // A position of -1 returns without dialing; any other position selects
                        // that entry's id.
                        if (position!=-1) {
                            for (int i = 0; i < bvList.size(); i++) {
                                if (i == position) {
                                    phoneNumStr = bvList.get(i).id;
                                    break;
                                }
                            }
                        } else {
                            return;
                        }
                        // On a bad format the error dialog shows the whole original string, not
                        // just the chosen piece.
                        if (isTelNo(phoneNumStr)) {
                            callPhoneGo(activity,phoneNumStr,false);
                        } else {
                            // 电话号码格式错误
                            callMutilDialog(activity,phoneNumSrc);
                        }
                    }
                }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            // Dismissal needs no extra handling, so this listener does nothing.
            @Override
            public void onDismiss(Object o) {

            }
        }).show();
    }

    /**
     * isFake chooses ACTION_DIAL, which opens the dialer with the number filled in, instead of
     * ACTION_CALL, which places the call directly.
     */
    public static void callPhoneGo(Activity activity, String phoneNumber, boolean isFake) {
        try {
            // 6.0以上动态获取电话权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] perms = { Manifest.permission.CALL_PHONE};
                // When the permission is missing, the user is asked for it and this method returns
                // without calling. Nothing here retries the call once the permission is granted.
                if (!EasyPermissions.hasPermissions(activity, perms)) {
                    EasyPermissions.requestPermissions(activity, "为了程序能正常运行,"
                            + "请同意所有的权限申请.", REQUEST_LIMIT, perms);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Failures while starting the intent, such as no activity to handle it, are only
            // printed.
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            Intent it = isFake ? new Intent(Intent.ACTION_DIAL, uri) : intent;
            activity.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when every character counts as a non-separator for PhoneNumberUtils (digits and
     * dialable symbols such as '+', '*' and '#'). "+8613800" passes, "010-1234" fails on '-', and
     * an empty string passes because the loop never runs.
     */
    public static boolean isTelNo(String phone) {
        boolean pass = true;
        for (int i = 0; i < phone.length(); i++) {
            char tag = phone.charAt(i);
            if (!PhoneNumberUtils.isNonSeparator(tag)) {
                pass = false;
                break;
            }
        }
        return pass;
    }

    /**
     * Shows a single-button dialog with the offending number in its message.
     */
    public static void callMutilDialog(Activity activity, String phoneNumber) {
        String tip = "该号码[" + phoneNumber + "]格式错误!";
        if (!TextUtils.isEmpty(tip)) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            View mView = View.inflate(activity, R.layout.comm_dialog_info2, null);
            alertDialog.setView(mView);
            alertDialog.setCancelable(true);
            final AlertDialog ad = alertDialog.create();

            // The views are looked up from mView after show, which works because the dialog
            // displays that same inflated view.
            ad.show();

            TextView tvContent = (TextView) mView.findViewById(R.id.tvContent);
            tvContent.setText(tip);

            TextView btnCancle = (TextView) mView
                    .findViewById(R.id.btn_cancel);
            // The cancel button is hidden, so the OK button and the back key are the only ways to
            // close the dialog.
            btnCancle.setVisibility(View.GONE);

            TextView btnSure = (TextView) mView.findViewById(R.id.btn_ok);
            btnSure.setText("确定");
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping OK cancels the dialog.
                    ad.cancel();
                }
            });
        }

    }

}
