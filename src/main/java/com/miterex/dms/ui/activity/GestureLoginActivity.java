/*
 * Unlocks the app for the remembered user with a drawn gesture pattern. The stored pattern bytes
 * are read from ACache under TrSetData.USER_NAME, and each completed pattern is checked against
 * them. A match opens MainActivity. Each miss increments num, and the fifth miss raises a dialog
 * that sends the user to LoginActivity. The forget-password link writes isOpen=0 into the
 * user_gesture table before opening LoginActivity. The activity also holds a full login routine
 * (loginProcess) that copies a LoginModel into TrSetData statics, syncs data and stores user rows,
 * plus a version check and an update dialog built on the loginModel field.
 */
package com.miterex.dms.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.model.LoginModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.jpush.TagAliasOperatorHelper;
import com.miterex.dms.ui.activity.more.SjtbFragment;
import com.miterex.dms.ui.widget.AppUpdateDialog;
import com.miterex.dms.ui.widget.LockPatternView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.LockPatternUtil;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Date;
import java.util.List;

public class GestureLoginActivity extends BaseActivity {

    private ACache aCache;
    private TextView tvForgetPwd;
    private TextView tvMsg;
    private LockPatternView lockPatternView;
    /**
     * Saved pattern bytes, loaded once in onCreate and compared with every completed pattern by
     * LockPatternUtil.checkPattern.
     */
    private byte[] gesturePassword;
    /**
     * Milliseconds the red error pattern stays visible before postClearPatternRunnable clears it.
     */
    private static final long DELAYTIME = 600L;

    /**
     * 手势密码输入错误次数
     */
    private int num;

    private ImageView ivIcon;
    private View root;
    private LoginModel loginModel;
    private String accessToken;
    /**
     * Pairs a prompt string resource with a text colour. The ERROR case ignores its strId because
     * updateStatus builds the message from num instead.
     */
    private enum Status {
        //默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.ts_gesture_create, R.color.color_text_main),
        //密码输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        //密码输入正确
        CORRECT(R.string.gesture_correct, R.color.top_bg_color);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }
        private int strId;
        private int colorId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashActivity.startBannerWebUrl(this);    // 启动首页广告
        root=View.inflate(this, R.layout.activity_gesture_login,null);
        setContentView(root);

        ivIcon = findViewById(R.id.ivIcon);

        // loginProcess splits the user photo path into these two keys, so concatenating them
        // rebuilds it: "img/u/" + "7.png".
        String headUrl = DMSImg.getSetValue("ImageUrlPathEnd")+DMSImg.getSetValue("headUrl") ;
        DMSImg.create().loadImageRound (this, ivIcon,
                R.drawable.icon_default_user,
                DMSImg.getImgUrlPath (), headUrl);

        TextView tvUserName = findViewById(R.id.tvUserName);
        tvUserName.setText(StrUtil.nullToStr(TrSetData.USER_NAME));

        tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBUtil dbUser = TrSetData.getDbUser();
                // Checks for an existing row so the isOpen=0 flag is updated rather than inserted
                // a second time. If the cursor is null nothing is written, but navigation to
                // LoginActivity still happens.
                Cursor cursor = dbUser.getRawSql("select * from user_gesture where UserID=?", new String[]{String.valueOf(TrSetData.USER_ID)});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        updateData(0);
                    } else {
                        insertData(0);
                    }
                    cursor.close();
                }
                Intent intent = new Intent(GestureLoginActivity.this, LoginActivity.class);
                // Flag read by LoginActivity; the five-miss path below opens LoginActivity without
                // it.
                intent.putExtra("isLaunch",true);
                startActivity(intent);
                finish();
            }
        });

        tvMsg = findViewById(R.id.tvMsg);
        lockPatternView = findViewById(R.id.lockPatternView);

        aCache = ACache.get(this);

        // The cache is keyed by user name, so TrSetData.USER_NAME must already hold the remembered
        // user when this screen opens.
        gesturePassword = aCache.getAsBinary(TrSetData.USER_NAME);
        lockPatternView.setOnPatternListener(patternListener);
        //设置手势密码初始状态
        updateStatus(Status.DEFAULT);

    }

    /**
     * 入库
     */
    private void insertData(int isOpen) {
        DBUtil dbUser = TrSetData.getDbUser();
        String[] fieldNames = {"UserID", "isOpen"};
        String[] fieldValues = {TrSetData.USER_ID,isOpen+""};
        String rawSql = DBUtil.getInsertSQL("user_gesture",fieldNames);
        dbUser.execSQL(rawSql, fieldValues);
    }
    /***
     * 修改打开或关闭手势密码
     */
    private void updateData(int isOpen){
        DBUtil dbUser = TrSetData.getDbUser();
        String sql = "update user_gesture set isOpen=? where UserID=?";
        dbUser.execSQL(sql, new Object[]{isOpen + "", String.valueOf(TrSetData.USER_ID)});
    }

    /**
     * Drives the pattern view and message for each state. ERROR leaves the pattern red and
     * schedules its clearing. CORRECT resets the view and immediately continues to login.
     */
    private void updateStatus(Status status) {
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                tvMsg.setText(status.strId);
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                break;
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // onPatternStart cancels this runnable, so starting a new stroke within 600 ms
                // keeps the pending clear from wiping the new pattern.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                // Reads num after the listener has already incremented it, so the increment must
                // come before this call for the count to be right.
                String message = "手势密码错误，还剩" + (5-num) + "次机会！";
                tvMsg.setText(message);
                tvMsg.setTextColor(getResources().getColor(status.colorId));

                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                tvMsg.setText(status.strId);
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                //手势密码输入正确，登录
                loginGestureSuccess();

                break;
        }
    }

    /**
     * 登录成功
     */
    private void loginGestureSuccess() {
        // A correct gesture goes loginGestureSuccess, then onlineLogin, then loginSuccess. No
        // server request is made on this path.
        onlineLogin();
    }

    /**
     * 在线登录
     */
    private void onlineLogin() {
        loginSuccess();
    }

    private AppUpdateDialog appUpdateDialog;
    /**
     * app是否有新版
     */
    private boolean checkUpgradeNew() {
        String vernumber = StrUtil.nullToStr(loginModel.getVernumber()).toLowerCase().trim().replace("v","");
        String versonName = AppManager.getAppVersionName(GestureLoginActivity.this);
        // A limit of -1 keeps trailing empty parts. Those, like any non-numeric part, throw in
        // Integer.valueOf and end in the catch, which returns false.
        String[] versonStrArray = vernumber.split("\\.",-1);
        String[] versonStrArrayLocal = versonName.split("\\.",-1);
        int versonLenth = versonStrArray.length;
        if (versonStrArrayLocal.length > versonLenth){
            versonLenth = versonStrArrayLocal.length;
        }
        try{
            for (int i = 0 ;i<versonLenth;i++) {
                int localInt = 0;
                if (i < versonStrArrayLocal.length){
                    localInt = Integer.valueOf(versonStrArrayLocal[i]);
                }
                // When the local version has more parts than the server one, indexing
                // versonStrArray past its end throws. The catch turns that into false.
                if (localInt < Integer.valueOf(versonStrArray[i])) {
                    return true;
                }
                else if (localInt > Integer.valueOf(versonStrArray[i])) {
                    return false;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 检测到新版本
     */
    private void upgradeNew() {

        if (appUpdateDialog != null && appUpdateDialog.isShowing()){
            appUpdateDialog.dismiss();
        }
        appUpdateDialog = new AppUpdateDialog(this, loginModel);
        appUpdateDialog.setCancelable(true);
        appUpdateDialog.ivClose.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUpdateDialog.dismiss ();
                // Closing the dialog runs a DMSAsynTask. processing enters MainActivity only when
                // both isResult and isResult2 are true; otherwise it toasts the result info.
                DMSAsynTask.create(GestureLoginActivity.this).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()){
                            if (dataResult.isResult2()){
                                loginSuccess ();
                            }
                            else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        }
                        else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }
                }).execute("");
            }
        });
        appUpdateDialog.show();
    }
    /**
     * Order matters: token, then identity fields, then user database check and patch, then image
     * paths. After that come the module-table download, the upload, a once-per-day data download,
     * and finally the saved user rows. The first failing step returns a false result carrying its
     * info.
     */
    private DataResult loginProcess(LoginModel result) {
        DataResult dataResult = new DataResult(false);

        TrSetData.ACCESS_TOKEN = accessToken;

        // Captures the previous name and password before USER_NAME is overwritten. The old
        // USER_NAME is kept as LOGIN_NAME.
        String lastLogin = TrSetData.USER_NAME;
        String lastPwd = TrSetData.PASS_WORD;
        // 登录成功后赋值
        TrSetData.USER_ID = result.getUserId();
        TrSetData.USER_NAME = result.getUserName();
        TrSetData.LOGIN_NAME = lastLogin;
        TrSetData.PASS_WORD = lastPwd;
        TrSetData.USER_NAME_CH = result.getName();
        TrSetData.HOME_PAGE_URL = StrUtil.nullToStr(result.getHomepageurl());
        TrSetData.printmodel = StrUtil.nullToStr(result.getPrintmodel());
        TrSetData.modeltype = StrUtil.nullToStr(result.getModeltype());
        TrSetData.printerpar1 = StrUtil.nullToStr(result.getPrinterpar1());
        TrSetData.printerpar2 = StrUtil.nullToStr(result.getPrinterpar2());
        TrSetData.printerpar3 = StrUtil.nullToStr(result.getPrinterpar3());
        TrSetData.isSpecialws = StrUtil.nullToStr(result.getIsSpecialws());

        // 创建用户对应的数据库

        TrSetData.checkDbUser ();
        // The user database is checked and version-patched here, before the sync calls below run.
        LocalDBPatch.checkDBVersion(TrSetData.getDbUserPathName (),"user_db");

        TrSetData.WSID = result.getWSID();
        TrSetData.RoleID = result.getRoleID();
        //更新新增用户登录信息
        TrSetData.WSName = result.getWSName();
        TrSetData.Mobile = result.getMobile();
        TrSetData.UserType = result.getUserType();
        TrSetData.DeptID = result.getDeptID();
        TrSetData.DeptName = result.getDeptName();
        TrSetData.RoleName = result.getRoleName();

        TrSetData.setUserConfig ("homeParam", TrSetData.HOME_PAGE_URL);

        DMSImg.uploadImgUrlPath(result.getImageUrlPath());
        String userPhoto = result.getUserPhoto();
        // Both keys are cleared first, so a user without a photo does not inherit the previous
        // user's values.
        DMSImg.uploadSetValue("ImageUrlPathEnd", "");
        DMSImg.uploadSetValue("headUrl", "");

        if ( userPhoto != null && userPhoto.length() > 0 ){

            // Splits at the last '/': "img/u/7.png" gives path "img/u/" and name "7.png". With no
            // slash, the whole value is stored as the name and the path stays empty.
            int i = userPhoto.lastIndexOf('/');
            if (i < 0){
                DMSImg.uploadSetValue("headUrl", userPhoto);
            }
            else {
                String path = userPhoto.substring(0, i + 1);
                String name = userPhoto.substring(i + 1);
                DMSImg.uploadSetValue("headUrl", name);
                DMSImg.uploadSetValue("ImageUrlPathEnd", path);
            }
        }

        DataResult res = SjtbFragment.down(DMSGlobalService.createLoginBaseReqModel(new TableModel[]{BaseModule.getSysModuleTableModel()}), this);
        if (!res.isResult()){
            dataResult.setInfo(res.getInfo());
            return dataResult;
        }
        res = SjtbFragment.upLoadData(this);
        // The upload step is judged by isResult2, unlike the download steps, which use isResult.
        if(!res.isResult2()){
            dataResult.setInfo(res.getInfo());
            return dataResult;
        }

        String lastDate = DateUtil.getDateStr("yyyy-MM-dd");
        TrSetData.LAST_DATE = TrSetData.getUserTime(TrSetData.USER_NAME);

        // Zero-padded yyyy-MM-dd strings sort in date order, so compareTo<0 means the stored day
        // is before today. A null or empty date also forces the full download.
        if(TrSetData.LAST_DATE == null || "".equals(TrSetData.LAST_DATE) || TrSetData.LAST_DATE.compareTo(lastDate) < 0) {
            res = SjtbFragment.downLoadData(this);
        }
        // If the download was skipped, res still holds the upload result, and its isResult decides
        // the outcome.
        if(res.isResult()){
            saveUser(result, accessToken);
            saveLastUser();
            // A failure to refresh the push tags is only printed and does not fail the login.
            try {
                //重新登录上传用户信息
                TagAliasOperatorHelper.autoJpushTag();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            dataResult.setResult(true);
        }
        else{
            dataResult.setInfo(res.getInfo());
        }

        return dataResult;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Upserts the users row in the system database keyed by user_name. pass_word is always written
     * empty, and last_date is today as yyyy-MM-dd.
     */
    private void saveUser(LoginModel loginModel,String access_token) {
        DBUtil dbUtil=TrSetData.getDbSys();
        String userName = TrSetData.USER_NAME;
        // getByKeyString looks up user_name by itself; a match means the row exists and the update
        // branch runs.
        if (!userName.equals(dbUtil.getByKeyString("users", "user_name", userName, "user_name"))) {
            dbUtil.insertRow("users", new String[]{"user_name", "user_id", "name", "pass_word", "last_lan", "access_token","Mobile","DeptID","DeptName","WSID","WSName","RoleID","RoleName","UserType","last_date"}, new Object[]{userName, loginModel.getUserId(), loginModel.getName(), "", ((WSApplication) getApplication()).getlan(), access_token,loginModel.getMobile (),loginModel.getDeptID (),loginModel.getDeptName (),loginModel.getWSID (),loginModel.getWSName (),loginModel.getRoleID (),loginModel.getRoleName (),loginModel.getUserType (),DateUtil.getDateStr (new Date (),"yyyy-MM-dd")});
        } else {
            dbUtil.execSQL("update users set user_id=?,name=?,pass_word=?,last_lan=?,access_token=?,Mobile=?,DeptID=?,DeptName=?,WSID=?,WSName=?,RoleID=?,RoleName=?,UserType=?,last_date=? where user_name=?",
                    new Object[]{loginModel.getUserId(), loginModel.getName(), "", ((WSApplication) getApplication()).getlan(), access_token,loginModel.getMobile (),loginModel.getDeptID (),loginModel.getDeptName (),loginModel.getWSID (),loginModel.getWSName (),loginModel.getRoleID (),loginModel.getRoleName (),loginModel.getUserType (),DateUtil.getDateStr (new Date (),"yyyy-MM-dd"), userName});
        }
    }

    private void loginSuccess(){
        // finish removes the gesture screen, so Back from MainActivity does not return here.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    private void saveLastUser() {
        // Persists the four values positionally as config entries; the names and vals arrays must
        // stay aligned.
        String[] names = new String[]{"USER_NAME", "REM_PASSWD", "LOGIN_NAME", "PASS_WORD"};
        String[] vals = new String[]{TrSetData.USER_NAME, TrSetData.REM_PASSWD, TrSetData.LOGIN_NAME, TrSetData.PASS_WORD};
        TrSetData.setConfigs(names, vals);
    }

    /**
     * 手势监听
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        // Runs when a new stroke begins.
        @Override
        public void onPatternStart() {
            //移除回调，隐藏的界面去掉手势密码输入错误的标志和语句
            lockPatternView.removePostClearPatternRunnable();

        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> password) {
            // A null pattern is ignored and not counted as a miss.
            if (password != null) {
                //手势输入正确
                if (LockPatternUtil.checkPattern(password, gesturePassword)) {
                    updateStatus(Status.CORRECT);
                } else {
                    //手势输入错误，累加多次输入不正确次数
                    num++;
                    updateStatus(Status.ERROR);
                    Animation shake = AnimationUtils.loadAnimation(GestureLoginActivity.this, R.anim.shake);
                    tvMsg.startAnimation(shake);
                    // The dialog cannot be cancelled and its cancel button is hidden, so the login
                    // button is its only exit.
                    if (num >= 5) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder (GestureLoginActivity.this);
                        final View v = View.inflate (GestureLoginActivity.this, R.layout.shrew_exit_dialog, null);
                        builder1.setView (v);
                        builder1.setCancelable (false);
                        final AlertDialog dialog = builder1.create ();
                        dialog.show ();
                        ((TextView)v.findViewById (R.id.tvContent)).setText ("您已达到最大错误次数，需要重新登录");
                        TextView btn_ok = (TextView) v.findViewById (R.id.btn_ok);
                        TextView btn_cancel = (TextView) v.findViewById (R.id.btn_cancel);
                        btn_ok.setText ("登录");
                        btn_cancel.setVisibility (View.GONE);
                        btn_ok.setOnClickListener (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before navigating, then finish drops this
                                // screen from the stack.
                                dialog.cancel();
                                //密码输入次数错误大于5次，重新登录账号
                                Intent intent = new Intent(GestureLoginActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });

                    }
                }
            }
        }

    };

}
