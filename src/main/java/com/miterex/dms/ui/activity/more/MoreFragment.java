/*
 * Builds the "more" tab. One cached root view shows the signed-in user's name, account,
 * department, role and workstation from TrSetData, plus menu rows that open a web page, other
 * pages, an activity or a dial dialog. Two rows open pages that report back: data sync uses
 * request code 110 and the avatar uses request code 1. onActivityResult matches these codes to
 * refresh the pending-order badge or reload the avatar, then asks MainActivity to requery
 * messages. The host activity must be a MainActivity, because freshSjtb and onActivityResult cast
 * manageActivity to it.
 */
package com.miterex.dms.ui.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.activity.ywkh.YwkhMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

// 更多主页
public class MoreFragment extends BaseFragment {
    /**
     * Cached across onCreateView calls, so the rows and listeners below are set up again on the
     * same inflated views each time the fragment's view is recreated.
     */
    private View root;

    public static final int SetCode = 24;

    /**
     * Kept as a field so freshHead can reload the avatar after GrxxFragment returns with
     * RESULT_OK.
     */
    private ImageView head;

    public MoreFragment() {
        super();
        setPageName(MoreFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent. A cached root still attached to an earlier container is
        // detached first, because adding it again would make the new container throw
        // IllegalStateException.
        if (root == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            root = LayoutInflater.from(manageActivity).inflate(R.layout.more_main, container, false);
        } else {
            ViewGroup parent = ((ViewGroup) root.getParent());
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // 拦截空白处点击
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The same call is repeated in onHiddenChanged, because showing a hidden fragment does not
        // run onCreateView again.
        Utils.initStatusBar(manageActivity, 1, false);

        ((ImageView) root.findViewById(R.id.ivLogo)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ((TextView) root.findViewById(R.id.name)).setText(TrSetData.USER_NAME_CH);
        ((TextView) root.findViewById(R.id.account)).setText(TrSetData.USER_NAME);
        ((TextView) root.findViewById(R.id.department)).setText(StrUtil.nullToStr(TrSetData.DeptName));
        ((TextView) root.findViewById(R.id.rolename)).setText(StrUtil.nullToStr(TrSetData.RoleName));
        ((TextView) root.findViewById(R.id.tvWs)).setText(StrUtil.nullToStr(TrSetData.WSName));

        // 帮助中心
        final View bz = root.findViewById(R.id.bz);
        ((TextView) bz.findViewById(R.id.text)).setText(R.string.bzzx);
        bz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is a fixed address, opened in ReportH5Activity with JavaScript
                // turned off through the JavaScriptEnabled extra and titled through topTitle.
                StringBuilder reportUrl = new StringBuilder();
                reportUrl.append("http://support.example");
                Log.i("ok", "reportUrl:" + reportUrl.toString());
                Intent intent = new Intent(manageActivity, ReportH5Activity.class);
                intent.putExtra("JavaScriptEnabled", false);
                intent.putExtra("reportUrl", reportUrl.toString());
                intent.putExtra("topTitle", "帮助中心");
                startActivity(intent);
            }
        });

        ((ImageView) bz.findViewById(R.id.img)).setImageResource(R.drawable.helpcenter);

        // Only the exact resource value "N" hides the help row; "Y", "n" or any other text leaves
        // it visible.
        if ("N".equals(getString(R.string.more_menu_help))) {
            bz.setVisibility(View.GONE);
        }

        // 用户反馈
        final View fk = root.findViewById(R.id.fk);
        ((TextView) fk.findViewById(R.id.text)).setText(R.string.yhfk);
        ((ImageView) fk.findViewById(R.id.img)).setImageResource(R.drawable.feedback);
        fk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with openPage and no request code, so returning from feedback triggers
                // neither refresh branch in onActivityResult.
                UserFk fk = new UserFk();
                openPage(fk, null);
            }
        });

        // 通讯录
        final View txl = root.findViewById(R.id.txl);
        ((TextView) txl.findViewById(R.id.text)).setText("通讯录");
        ((ImageView) txl.findViewById(R.id.img)).setImageResource(R.drawable.txl);
        txl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(manageActivity, UserListAct.class);
                startActivity(intent);
            }
        });

        // 业务客户
        final View yw = root.findViewById(R.id.yw);
        ((TextView) yw.findViewById(R.id.text)).setText(R.string.ywkh);
        ((ImageView) yw.findViewById(R.id.img)).setImageResource(R.drawable.custnotice);
        yw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YwkhMain ywkh = new YwkhMain();
                openPage(ywkh, null);
            }
        });

        // 联系我们
        final View lxwm = root.findViewById(R.id.gy);
        ((TextView) lxwm.findViewById(R.id.text)).setText(R.string.lxwm);
        ((ImageView) lxwm.findViewById(R.id.img)).setImageResource(R.drawable.contactus);
        lxwm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is rebuilt on every click from call_dialog. The phone number is
                // whatever text that layout puts in tvTelNum; this code never sets it.
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                final View v2 = LayoutInflater.from(manageActivity).inflate(R.layout.call_dialog, null);
                builder.setView(v2);
                builder.setCancelable(true);
                // The dialog is created and held in a final local before the listeners are
                // attached, so both inner click handlers can close the same instance.
                final AlertDialog dialog = builder.create();
                dialog.show();
                final TextView tvTel = (TextView) v2.findViewById(R.id.tvTelNum);
                ImageView img = (ImageView) v2.findViewById(R.id.ivCall);
                img.setImageResource(R.drawable.dianhua);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Dials whatever number the dialog layout shows. ACTION_DIAL opens the
                        // dialer with it, which needs no permission. The dialog is
                        // cancelled first so it does not remain over the app.
                        Uri uri = Uri.parse("tel:" + tvTel.getText());
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                });
                // Cancel only closes the dialog and starts nothing.
                TextView cancel = (TextView) v2.findViewById(R.id.cancel);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

        // 数据同步
        final View sjtb = root.findViewById(R.id.sjtb);
        ((TextView) sjtb.findViewById(R.id.text)).setText(R.string.sjtb);
        ((ImageView) sjtb.findViewById(R.id.img)).setImageResource(R.drawable.shujutongbu);
        sjtb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SjtbFragment sjtb = new SjtbFragment();
                // Request code 110 is what onActivityResult checks to refresh the sync badge after
                // this page closes with RESULT_OK.
                openPageForResult(sjtb, null, 110);
            }
        });
        // Sets the badge once at creation. Later updates come from onActivityResult and fresh.
        freshSjtb();

        // 设置中心
        final View sz = root.findViewById(R.id.llSZ);
        ((TextView) root.findViewById(R.id.tvTitle)).setText(R.string.set);
        ((ImageView) root.findViewById(R.id.ivImg)).setImageResource(R.drawable.setup);
        sz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SetMain setMain = new SetMain();
                openPage(setMain, null);
            }
        });

        head = (ImageView) root.findViewById(R.id.head);
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GrxxFragment grxx = new GrxxFragment();
                // Request code 1 makes onActivityResult reload the avatar on RESULT_OK, so an
                // edited picture shows without rebuilding the view.
                openPageForResult(grxx, null, 1);
            }
        });
        // Initial avatar load. It has to run after head is assigned above, since freshHead writes
        // into that field.
        freshHead();
        return root;
    }

    private void freshHead() {
        // The relative image path is the two settings values joined directly with no separator,
        // and it is passed with the base path from getImgUrlPath and the icon_default_user
        // drawable.
        String path = DMSImg.getSetValue("ImageUrlPathEnd") + DMSImg.getSetValue("headUrl");
        DMSImg.create().loadImage(manageActivity, head, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or any other request code, skips both refreshes but still falls
        // through to queryMsg below.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            freshSjtb();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            freshHead();
        }
        // Runs after every result, whatever the request code, so the message state is requeried
        // even when nothing changed.
        MainActivity m = (MainActivity) manageActivity;
        m.queryMsg();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fresh() {
        // Only the sync badge is refreshed here. User text and the avatar keep the values set in
        // onCreateView.
        freshSjtb();
    }

    private void freshSjtb() {
        MainActivity m = (MainActivity) manageActivity;
        // Only zero versus non-zero matters, because the count itself is never written to the
        // view. For example 0 hides order_num, while 3 (or a negative value) shows it.
        int order = m.queryOrder();
        // Needs root to be inflated already; calling fresh before onCreateView would dereference a
        // null root.
        View v = root.findViewById(R.id.sjtb).findViewById(R.id.order_num);
        if (order == 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // hidden is false when the fragment is shown again, so the status bar is restored to this
        // tab's style.
        if (!hidden){
            Utils.initStatusBar(manageActivity, 1, false);
        }
        super.onHiddenChanged(hidden);
    }

}
