/*
 * Base page fragment that must live inside a FraManageActivity, which onCreate captures and every
 * navigation helper delegates to. The openPage and openPageForResult overloads fill in defaults
 * (Animation.animat, back stack on, this as requester) before forwarding to the host. finish and
 * the result variant also go through the host, and back() reaches finish from either the back key
 * or the left title button. onCreate must run before any navigation call, and onDestroy clears the
 * host reference, so navigation is only usable between them. A scanner helper is created lazily
 * for barcode scans and read back through getCommScanCode.
 */
package com.miterex.dms.ui.fragment.manage;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.miterex.dms.R;
import com.miterex.dms.service.ModuleBtnService;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.util.saomiao.ScanFactory;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.util.BtnDBClickUtil;

import java.util.HashMap;

public class BaseFragment extends Fragment {
    private final static String TAG = BaseFragment.class.getSimpleName();
    private String mPageName;
    /**
     * Starts false, but onCreate switches it on, so back-key handling is active unless a subclass
     * disables it afterwards.
     */
    private boolean useBack = false;
    private int mRequestCode;
    public FraManageActivity manageActivity;
    protected ModuleBtnService moduleBtnService;

    //请求页面的标识
    private BaseFragment requestPage;

    private String requestPageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseBack(true);
        // Throws ClassCastException if the host activity is not a FraManageActivity.
        manageActivity = (FraManageActivity) getActivity();
        // The module id comes from the host intent's "MsgModuleBtnByModuleID" extra, which is null
        // when the extra is absent.
        moduleBtnService = ModuleBtnService.getInstance()
                .init(true, manageActivity.getIntent().getStringExtra("MsgModuleBtnByModuleID"));
    }

    public String getPageName() {
        return mPageName;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public BaseFragment getRequestPage() {
        return requestPage;
    }

    public void setRequestPage(BaseFragment requestPage) {
        this.requestPage = requestPage;
    }

    public void setRequestPageName(String requestPageName) {
        this.requestPageName = requestPageName;
    }

    public String getRequestPageName() {
        return requestPageName;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void setUseBack(boolean useBack) {
        this.useBack = useBack;
    }

    /**
     * Returns true only for KEYCODE_BACK while useBack is on, after calling back(); any other key,
     * or back with useBack off, returns false and does nothing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (useBack && keyCode == KeyEvent.KEYCODE_BACK) {
            this.back();
            return useBack;
        }
        return false;
    }

    /**
     * Override point; the base version only logs the request and result codes.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onFragmentResult from baseFragment：requestCode-" + requestCode + "  resultCode-" + resultCode);
    }

    /**
     * No-op refresh hooks for subclasses to override.
     */
    public void fresh() {}
    public void fresh(HashMap<String,Object> hashMap) {}

    public void setPageName(String name) {
        mPageName = name;
    }

    /**
     * Shorthand using the default fade animations and adding to the back stack.
     */
    public void openPage(BaseFragment fragment, Bundle data) {
        manageActivity.openPage(fragment, data, Animation.animat, true);
    }

    public void openPage(BaseFragment fragment, Bundle data, int[] animation) {
        manageActivity.openPage(fragment, data, animation, true);
    }

    public void openPage(BaseFragment fragment, Bundle data, int[] animation,
                         boolean addToBackStack) {
        manageActivity.openPage(fragment, data, animation, addToBackStack);
    }

    /**
     * Passes this fragment as the requester along with the request code.
     */
    public void openPageForResult(BaseFragment fragment, Bundle data,
                                  int[] animation, boolean addToBackStack, int requestCode) {
        manageActivity.openPageForResult(this, fragment, data, animation,
                addToBackStack, requestCode);
    }

    public void openPageForResult(BaseFragment fragment, Bundle data,
                                  int[] animation, int requestCode) {
        manageActivity.openPageForResult(this, fragment, data, animation, true,
                requestCode);
    }

    public void openPageForResult(BaseFragment fragment, Bundle data,
                                  int requestCode) {
        manageActivity.openPageForResult(this, fragment, data, Animation.animat,
                true, requestCode);
    }

    /**
     * Lets the caller name some other fragment as the requester instead of this one.
     */
    public void openPageForResult(BaseFragment request, BaseFragment fragment, Bundle data,
                                  int requestCode) {
        manageActivity.openPageForResult(request, fragment, data, Animation.animat,
                true, requestCode);
    }

    public void finish() {
        manageActivity.finishFragment(this);
    }

    public void finishFragmentWhitReslut(int resultCode, Intent data) {
        manageActivity.finishFragmentWhitReslut(this, resultCode, data);
    }

    /**
     * The view must contain a view with id left, or findViewById returns null and this throws; the
     * button is shown and routed to back().
     */
    public void setBtnBack(View view) {

        View btn_left = view.findViewById(R.id.left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    // 返回按钮处理
    public void back() {
        finish();
    }


    public Drawable getSkinDrawable(int resResult) {
        return this.getResources().getDrawable(resResult);
    }

    public int getSkinColor(int resResult) {
        return this.getResources().getColor(resResult);
    }

    /**
     *页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        // Umeng page statistics are recorded against the host activity, not this fragment.
        MobclickAgent.onPause(manageActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(manageActivity);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases Glide loads tied to this fragment, then drops the host and requester
        // references; navigation calls after this point throw NullPointerException.
        MyGlideModule.clideDestory(this);
        manageActivity = null;
        requestPage = null;
        requestPageName = null;
    }

    /**
     * Created on first scan and reused for later scans and result lookups.
     */
    private ScanFactory scanFactory;

    public void startCommScan() {
        startCommScan(null);
    }

    public void startCommScan(ScanFactoryConfig config) {
        // A tap arriving too soon after the previous one is ignored, so a double tap starts one
        // scan.
        if (BtnDBClickUtil.isFastDoubleClick()){
            return;
        }
        if (scanFactory == null) {
            scanFactory = new ScanFactory(getActivity());
        }
        // config may be null, as the no-argument overload passes.
        scanFactory.startCommScan(config);
    }

    /**
     * Returns an empty string if no scan was ever started here; otherwise the scanner extracts the
     * code from the activity result.
     */
    public String getCommScanCode(int request, int response, Intent data) {
        if (scanFactory != null)
            return scanFactory.getCommScanCode(request, response, data);
        else
            return "";
    }
}
