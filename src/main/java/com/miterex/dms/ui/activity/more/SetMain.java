/*
 * Builds the settings screen: change-password, cache clearing, scanner engine choice, gesture-lock
 * toggle, version display, log upload and re-login. onCreateView inflates the layout once and
 * reuses it, reading the current values from SharedPreferences and the local user_gesture table
 * before wiring each row's listener. The gesture switch writes isOpen back through insertData or
 * updateData. Cache clearing runs deleteCache and then deleteWebViewCache, and getCacheSize
 * refreshes the size label. Network work (log upload, message deletion) goes through DMSAsynTask,
 * with results shown as toasts.
 */
package com.miterex.dms.ui.activity.more;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.service.jpush.TagAliasOperatorHelper;
import com.miterex.dms.ui.activity.LoginActivity;
import com.miterex.dms.ui.activity.sslr.CreateGesture;
import com.miterex.dms.ui.activity.sslr.VerifyGesture;
import com.miterex.dms.ui.fragment.HomeFragment;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.cache.ACache;
import com.miterex.dms.util.saomiao.ScanFactory;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.SpinnerUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.UploadLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetMain extends BaseFragment {
    /**
     * Inflated view kept across onCreateView calls so the page is built from the same view tree
     * each time it is shown.
     */
    private View root;
    private ACache aCache;
    private LinearLayout llGesture;
    private View ssLine;
    private LinearLayout llNewCode;
    private TextView skin_text;
    private SpinnerUtil skinUtil;
    /**
     * Parallel string arrays loaded from resources in onCreateView; index i of skin_ids pairs with
     * index i of skin_strs.
     */
    private String[] skin_ids;
    private String[] skin_strs;
    private Switch mSwitch;

    public SetMain() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            // First creation inflates without a parent; returning to the page reuses the old tree
            // instead of inflating again.
            root = View.inflate(manageActivity, R.layout.set_main, null);
        } else {
            // A view can have only one parent, so the reused root is detached from its previous
            // container before the framework attaches it again; otherwise adding it would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        root.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 消费点击事件
            }
        });
        setBtnBack(root);
        aCache = ACache.get(manageActivity);
        skin_ids = getResources().getStringArray(R.array.skin_id);
        skin_strs = getResources().getStringArray(R.array.skin_str);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.set);
        // Long-pressing the profile image is the trigger for uploading the device logs; returning
        // false leaves the long press unconsumed.
        root.findViewById(R.id.profile_image).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                updateLog();
                return false;
            }
        });
        llNewCode = (LinearLayout) root.findViewById(R.id.llNewCode);
        llNewCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This row does no version check; it only shows the already-newest-version
                // message.
                Toast.makeText(manageActivity, R.string.ts_new_version_now, Toast.LENGTH_SHORT).show();
            }
        });
        View xgmm = root.findViewById(R.id.xgmm);

        ImageView xgmmImg = (ImageView) xgmm.findViewById(R.id.img);
        xgmmImg.setImageResource(R.drawable.icon_set_xgmm);
        TextView xgmmText = (TextView) xgmm.findViewById(R.id.text);
        xgmmText.setText(R.string.xgmm);
        xgmm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XgmmMain xgmmMain = new XgmmMain();
                openPage(xgmmMain, null);
            }
        });

        // Shows the app version name reported by AppManager.
        TextView tvVersion = (TextView) root.findViewById(R.id.tvVersion);
        tvVersion.setText(AppManager.getVerName());

        View gnjs = root.findViewById(R.id.gnjs);
        // The feature-introduction row is hidden, but its click handler is still set up, so making
        // it visible again opens VersionIntroduct with the current version name.
        gnjs.setVisibility(View.GONE);
        ImageView gnjsImg = (ImageView) gnjs.findViewById(R.id.img);
        gnjsImg.setImageResource(R.drawable.icon_set_gnjs);
        TextView gnjsText = (TextView) gnjs.findViewById(R.id.text);
        gnjsText.setText(R.string.gnjs);
        gnjs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                VersionIntroduct xgmmMain = new VersionIntroduct();

                Bundle bundle = new Bundle();
                bundle.putString("verName", AppManager.getVerName());
                openPage(xgmmMain, bundle);
            }
        });

        View qchc = root.findViewById(R.id.qchc);
        TextView numText = (TextView) qchc.findViewById(R.id.num);
        // The label shows only the size of the image cache folder, as computed by getCacheSize.
        numText.setText(getCacheSize());
        qchc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                TextView mTitle = (TextView) view.findViewById(R.id.tvContent);
                mTitle.setText(R.string.ts_sc_cache);
                btnOk.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The dialog closes first, then app file caches are removed (which also
                        // refreshes the size label), then WebView cookies and caches.
                        dialog.cancel();
                        deleteCache();
                        deleteWebViewCache();
                    }
                });
                TextView btnCanel = (TextView) view.findViewById(R.id.btn_cancel);
                btnCanel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.cancel();
                    }
                });
            }
        });

        swScanFactory = (Switch) root.findViewById(R.id.swScanFactory);
        // The initial state comes from the stored ScanFactoryFlag: only the ZXing value turns the
        // switch on, and a missing or other value leaves it off.
        String scanFactoryFlag = SharedPreferencesUtil.getValue("ScanFactoryFlag");
        if (ScanFactory.SCAN_SOFTTYPE_ZXING.equals(scanFactoryFlag)) {
            swScanFactory.setChecked(true);
        } else {//默认关闭
            swScanFactory.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so loading the stored value on
        // first inflation does not write it back; on and off save the ZXing or WX scanner type.
        swScanFactory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtil.saveValue("ScanFactoryFlag", ScanFactory.SCAN_SOFTTYPE_ZXING);
                } else {
                    SharedPreferencesUtil.saveValue("ScanFactoryFlag", ScanFactory.SCAN_SOFTTYPE_WX);
                }
            }
        });


        mSwitch = (Switch) root.findViewById(R.id.swich);
        llGesture = (LinearLayout) root.findViewById(R.id.llGesture);
        ssLine = root.findViewById(R.id.ssLine);
        // Looks up the gesture row for the current user; the switch and the gesture entry row and
        // divider are shown only when a row exists and its isOpen column is the string "1".
        Cursor cursor = TrSetData.getDbUser().getRawSql("select * from user_gesture where UserID='" + TrSetData.USER_ID + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if ("1".equals(cursor.getString(cursor.getColumnIndex("isOpen")))) {
                    mSwitch.setChecked(true);
                    llGesture.setVisibility(View.VISIBLE);
                    ssLine.setVisibility(View.VISIBLE);
                } else {
                    mSwitch.setChecked(false);
                    llGesture.setVisibility(View.GONE);
                    ssLine.setVisibility(View.GONE);
                }
            } else {
                mSwitch.setChecked(false);
                llGesture.setVisibility(View.GONE);
                ssLine.setVisibility(View.GONE);
            }
            // A missing cursor, an empty result and any isOpen value other than "1" all fall back
            // to the switch off with the gesture row hidden.
            cursor.close();
        } else {
            mSwitch.setChecked(false);
            llGesture.setVisibility(View.GONE);
            ssLine.setVisibility(View.GONE);
        }

        llGesture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no cached value under the USER_NAME key, the user goes to CreateGesture to
                // draw a new pattern; otherwise the user goes to VerifyGesture to confirm the
                // existing one.
                if (aCache.getAsString(TrSetData.USER_NAME) == null) {
                    CreateGesture createGesture = new CreateGesture();
                    openPage(createGesture, null);
                } else {
                    VerifyGesture verifyGesture = new VerifyGesture();
                    openPage(verifyGesture, null);
                }
            }
        });


        mSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling shows or hides the gesture row and then saves the state: it updates the
                // user's existing row, or inserts one when the user has none. If the query returns
                // no cursor, nothing is saved.
                if (isChecked) {
                    llGesture.setVisibility(View.VISIBLE);
                    ssLine.setVisibility(View.VISIBLE);
                    Cursor cursor = TrSetData.getDbUser().getRawSql("select * from user_gesture where UserID='" + TrSetData.USER_ID + "'", null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            updateData(1);
                        } else {
                            insertData(1);
                        }
                        cursor.close();
                    }
                } else {
                    llGesture.setVisibility(View.GONE);
                    ssLine.setVisibility(View.GONE);
                    Cursor cursor = TrSetData.getDbUser().getRawSql("select * from user_gesture where UserID='" + TrSetData.USER_ID + "'", null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            updateData(0);
                        } else {
                            insertData(0);
                        }
                        cursor.close();
                    }

                }

            }
        });

        TextView relogin = (TextView) root.findViewById(R.id.relogin);
        relogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the cached user id only when it is present and non-empty, then drops the
                // push tags before returning to login.
                if (aCache.getAsString(TrSetData.USER_ID) != null && aCache.getAsString(TrSetData.USER_ID).length() > 0) {
                    aCache.remove(TrSetData.USER_ID);
                }
                //清空极光推送的tag
                TagAliasOperatorHelper.clsJpushTag();
                Intent loginIntent = new Intent(manageActivity, LoginActivity.class);
                // CLEAR_TOP together with finish() removes this activity so that back from the
                // login screen does not return to settings.
                loginIntent.setFlags(loginIntent.FLAG_ACTIVITY_CLEAR_TOP);
                manageActivity.startActivity(loginIntent);
                manageActivity.finish();
            }
        });

        return root;
    }

    /**
     * Inserts a user_gesture row for the current user through DBUtil's generated insert statement,
     * with UserID and isOpen passed as bind arguments in column order; isOpen is stored as text,
     * e.g. 1 becomes "1".
     */
    private void insertData(int isOpen) {
        DBUtil dbUser = TrSetData.getDbUser();
        String[] columns = {"UserID",
                "isOpen"};

        String[] args = {TrSetData.USER_ID, isOpen + ""};
        String sql = DBUtil.getInsertSQL("user_gesture", columns);
        dbUser.execSQL(sql, args);
    }

    /**
     * Sets isOpen for the current user's existing row; the value is written quoted, matching the
     * "1" string test used when the page loads.
     */
    private void updateData(int isOpen) {
        DBUtil dbUser = TrSetData.getDbUser();
        String sql = "update user_gesture set isOpen='" + isOpen + "' where UserID='" + TrSetData.USER_ID + "'";
        dbUser.execSQL(sql);
    }

    private void save() {
    }


    //删除所有消息
    private void deleteAllMessage() {
        // Collects every local Bas_Message id, sends them to the server as a single
        // Bas_Message_UserIsDelete call, and clears the local table only after the server reports
        // success.
        BaseUploadReqModel<BaseUploadDataModel<Map<String, String>>> baUploadReqModel = new BaseUploadReqModel<BaseUploadDataModel<Map<String, String>>>();
        //请求参数集合
        List<Map<String, String>> models = new ArrayList<Map<String, String>>();
        String sql = "select * from Bas_Message";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // One map with a single MessageID entry per row; an empty table leaves the list
                // empty, and the call is still sent.
                do {
                    Map map = new HashMap<String, String>();
                    map.put("MessageID", cursor.getString(cursor.getColumnIndex("MessageID")));
                    models.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        if (true) {
            BaseUploadDataModel<Map<String, String>> baUploadDataModel = new BaseUploadDataModel<Map<String, String>>();
            baUploadDataModel.setMethodName("Bas_Message_UserIsDelete");
            baUploadDataModel.setParams(models);
            baUploadReqModel.getUploadData().add(baUploadDataModel);
        }

        Gson gson = new GsonBuilder().create();
        final String result = gson.toJson(baUploadReqModel);
        String URL = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(manageActivity);
        dmsAsynTask.addLoginComm()
                .setParameter(URL)
                .setParameterBody(result)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // The local delete runs only on a successful result, so a failed
                            // request keeps the messages and shows the server's message instead.
                            TrSetData.getDbUser().execSQL("delete from Bas_Message");
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

    //清除WebView缓存
    private void deleteWebViewCache() {
        try {
            // Raises HomeFragment's cookie refresh flag so that the home page knows its cookies
            // were cleared.
            HomeFragment.refCookieFlag = true;
            // From Lollipop on, cookies are removed asynchronously with no completion callback;
            // older versions need a CookieSyncManager instance before removing cookies, then a
            // sync to persist the change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies((android.webkit.ValueCallback<Boolean>) null);
            } else {
                CookieSyncManager.createInstance(getActivity());
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // A throwaway WebView is created only to call clearCache(true), which also clears the
            // on-disk cache shared by WebViews in the app.
            WebView wb = new WebView(getActivity());
            wb.clearCache(true);

            // The parent of the cache dir is the app's data directory, so these paths reach the
            // WebView data folder and its Chromium cache folder.
            File dir = new File(getActivity().getCacheDir().getParent() + "/app_webview"); // 删除webview缓存
            clearCacheFolder(dir, System.currentTimeMillis());

            File chromiumDir = new File(getActivity().getCacheDir().getParent() + "/cache/org.chromium.android_webview"); // 删除webview缓存目录
            clearCacheFolder(chromiumDir, System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes, depth first, every entry whose last-modified time is earlier than numDays, which is
     * treated as a millisecond timestamp; passing the current time therefore removes all older
     * entries. Subfolders are emptied before their own delete is tried, because File.delete fails
     * on a non-empty directory. Returns the count of entries deleted, e.g. one folder holding two
     * files gives 3. Exceptions are caught and the count reached so far is returned.
     */
    private static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            // A null or non-directory argument returns 0 without deleting anything.
            if (dir != null && dir.isDirectory()) {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }

    //删除缓存
    private void deleteCache() {
        try {
            // Only plain files directly inside the image cache folder are removed; subfolders
            // stay.
            File sdImg = new File(MyGlideModule.getFilePath());
            if (null != sdImg) {
                File[] imgPath = sdImg.listFiles();
                if (imgPath != null) {
                    for (File file : imgPath) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
            }

            File sd = new File(TrSetData.getShareUserPathName());
            if (null != sd) {
                // The shared user folder is removed as a whole tree by FileUtil.
                FileUtil.deleteFileDir(sd);
            }

            // Re-reads the image cache size after deleting so the label matches what is left on
            // disk.
            View qchc = root.findViewById(R.id.qchc);
            TextView numText = (TextView) qchc.findViewById(R.id.num);
            numText.setText(getCacheSize());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取系统缓存的大小
    public String getCacheSize() {
        // Sums the sizes of plain files directly in the image cache folder; subfolders and other
        // caches are not counted.
        File sdImg = new File(MyGlideModule.getFilePath());
        long size = 0;
        if (null != sdImg) {
            File[] imgPath = sdImg.listFiles();
            if (imgPath != null) {
                for (File file : imgPath) {
                    if (file.isFile()) {
                        size += file.length();
                    }
                }
            }
        }
        int index = 0;
        //转换格式
        char[] unit = new char[]{'B', 'K', 'M', 'G', 'T'};
        // Repeatedly divides by 1024 with integer division, stepping the unit from B up through T;
        // for example 1,536,000 bytes becomes 1500 K, then 1 M.
        while (true) {
            if (index < unit.length) {
                if (size >= 1024) {
                    size /= 1024;
                    index++;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        // Byte counts are shown exactly, e.g. 500 gives "500B"; larger values add one to the
        // truncated quotient, so 1,536,000 bytes gives "2M" and exactly 1024 bytes gives "2K".
        if (index == 0)
            return size + "" + unit[index];
        else
            return (size + 1L) + "" + unit[index];
    }

    public void updateLog() {
        NetTypeUtil2 netTypeUtil = new NetTypeUtil2(manageActivity);
        // Builds a device summary (log tip text, network type, system info, JPush registration id)
        // and writes it to the system log before the upload.
        String mobileLog = UploadLogUtil.getMobileLogTip()
                + netTypeUtil.getNetworkType()
                + UploadLogUtil.getMobileLogSysTip();
        try {
            String regId = JPushInterface.getRegistrationID(manageActivity);
            mobileLog += "Jpush-regId:" + regId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only whether a token exists is logged; its value is replaced by asterisks.
        mobileLog += ";Token:" + (TrSetData.ACCESS_TOKEN == null ? "null" : "******");
        UploadLogUtil.saveSysLog("@@@@@@@@@@@@@@@@@@@@updateLog:" + mobileLog);
        File file = new File(TrSetData.getLogPathName());
        Log.i("ok", "file" + file);
        // A missing log folder ends silently, while an existing but empty one shows the no-log
        // toast; neither case starts a network call.
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(manageActivity, R.string.ts_nolog, Toast.LENGTH_SHORT).show();
            return;
        }
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.addLoginComm()
                .setParameter(null)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DialogUtil.showToast(getString(R.string.sccg));
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                        // The upload runs in the background; its success flag (isResult2) and
                        // message are copied into the callback's result, which processing then
                        // shows as a toast.
                        DataResult dataResult = SjtbFragment.upLoadSysLog(manageActivity);
                        result.setResult(dataResult.isResult2());
                        result.setInfo(dataResult.getInfo());
                    }
                })
                .execute("");
    }

    /**
     * Scanner engine switch; assigned in onCreateView like the other views, though it is declared
     * here.
     */
    private Switch swScanFactory;

}
