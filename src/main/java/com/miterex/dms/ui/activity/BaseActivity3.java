/*
 * Abstract Activity base that caches shared title and body views, wires back navigation, pairs
 * Umeng analytics with the resume and pause callbacks, and runs cleanup helpers on destroy. It
 * also offers photo helpers. A bottom popup held in menuWindow offers the camera or the album. The
 * camera path checks for a camera and whether it can be used, then starts a capture intent. The
 * album and multi-select paths start pickers. Every picture is returned through
 * startActivityForResult under a request code. menuWindow is shared state: each popup builder
 * replaces it, and the camera and album launchers dismiss it and reset it to null once their
 * intent has started.
 */
package com.miterex.dms.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.miterex.dms.R;
import com.miterex.dms.service.MyGlideModule;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.InputMethodManagerUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Activity父类
 *
 */
public abstract class BaseActivity3 extends Activity {

    /**
     * Set to this in onCreate, so subclasses and their anonymous listeners can pass the activity
     * without qualifying this.
     */
    protected Activity activity;

    public RelativeLayout linearTop;

    //标题
    public ImageView left;
    public ImageView right;
    public TextView txtTop;
    public TextView txtTop2;

    //主体内容
    public LinearLayout linearCenter;
    public LinearLayout svLinearCenter;
    public ScrollView svCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Looks up only the view with id left, makes it visible and routes its taps to onBackPressed.
     * It does not store the view in the left field, so it works on layouts that lack the other
     * title views.
     */
    public void setBtnBack() {
        View v = findViewById(R.id.left);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The base class never calls initView or initData itself, so each subclass decides when its
     * views and data are set up.
     */
    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();


    /**
     * Must run after the content view is set: it caches the title and body views by id and wires
     * left to onBackPressed. A missing id just leaves its field null, except left, whose listener
     * call would then throw a NullPointerException.
     */
    public void builtControl() {

        //默认控件
        linearTop = (RelativeLayout) findViewById(R.id.linearTop);
        linearCenter = (LinearLayout) findViewById(R.id.linearCenter);
        svLinearCenter = (LinearLayout) findViewById(R.id.svLinearCenter);
        svCenter = (ScrollView) findViewById(R.id.svCenter);

        //标题
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop2 = (TextView) findViewById(R.id.txtTop2);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Edits the window's LayoutParams and reapplies them, since the flag takes effect only through
     * setAttributes. With on true, FLAG_TRANSLUCENT_STATUS is ORed in; with false, it is masked
     * out with ~bits, and all other flags are left unchanged.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //取得当前皮肤图形
    public Drawable getSkinDrawable(int id) {
        return getResources().getDrawable(id);
    }

    //取得当前皮肤颜色
    public int getSkinColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * 保存后自定义动画
     */

    public void showSaveAnimToast(String message) {
        View toastRoot = LayoutInflater.from(BaseActivity3.this).inflate(R.layout.save_success, null);
        TextView tvTitle = (TextView) toastRoot.findViewById(R.id.tvTitle);
        tvTitle.setText(message);
        RelativeLayout relay = (RelativeLayout) toastRoot.findViewById(R.id.relay);
        //保存成功动画
        Animation saveAnim = new AlphaAnimation(0.0f, 1.0f);
        saveAnim.setDuration(1000);
        relay.startAnimation(saveAnim);
        Toast toast = new Toast(BaseActivity3.this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This stores the string form of the class, for example "class
        // com.miterex.dms.ui.activity.ChgPwdAct", including the "class " prefix.
        WSApplication.curActivity = getClass().toString();
        // Analytics resume here and pause in onPause are called as a pair for each period the
        // activity is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Adds no behaviour: every touch goes to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * After super.onDestroy, hands this activity to the input-method and image-loading cleanup
     * helpers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManagerUtil.fixInputMethodManagerLeak(this);
        MyGlideModule.clideDestory(this);
    }

    /**
     * Popup shown by choosePhoto, chooseMultiImage or choose. Each of these replaces it, and
     * takePhoto and getImageFromAlbum dismiss it and set it to null after starting their intent.
     */
    public PopupWindow menuWindow;

    /**
     * 拍照
     */
    public void takePhoto() {
        if (!FraManageActivity.checkCamera(BaseActivity3.this)) {
            DialogUtil.showToast("手机没有摄像头，无法进行拍照");
            return;
        } else {
            if (!FraManageActivity.isCameraUseable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View dialogView = View.inflate(this, R.layout.shrew_exit_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
                tvContent.setText("系统检测到未开启相机权限");
                TextView tvOk = (TextView) dialogView.findViewById(R.id.btn_ok);
                TextView tvCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                tvOk.setText("去开启");
                tvCancel.setText("取消");

                //确定
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        FraManageActivity.getAppDetailSettingIntent(BaseActivity3.this);
                    }
                });
                //取消
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

            } else {
                // Any exception here means the camera is not started; a toast is shown, and the
                // popup is left open.
                try {
                    // The directory is created first so the output file inside it can be written.
                    File cacheDir = new File(TrSetData.getCameraUserPathName());
                    if (!cacheDir.exists())
                        cacheDir.mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the picture to the file named by
                    // TrSetData.getCameraPicture.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TrSetData.getCameraPicture(BaseActivity3.this))));
                    startActivityForResult(intent, 101);
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                        menuWindow = null;
                    }
                } catch (Exception e) {
                    DialogUtil.showToast("无法启动相机，请稍后重试");
                }
            }
        }
    }

    /**
     * Same checks, dialog and popup handling as takePhoto(); only the request code passed to
     * startActivityForResult comes from the caller.
     */
    public void takePhoto(int requestCode) {
        if (!FraManageActivity.checkCamera(BaseActivity3.this)) {
            DialogUtil.showToast("手机没有摄像头，无法进行拍照");
            return;
        } else {
            if (!FraManageActivity.isCameraUseable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final View dialogView = View.inflate(this, R.layout.shrew_exit_dialog, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView tvContent = (TextView) dialogView.findViewById(R.id.tvContent);
                tvContent.setText("系统检测到未开启相机权限");
                TextView tvOk = (TextView) dialogView.findViewById(R.id.btn_ok);
                TextView tvCancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
                tvOk.setText("去开启");
                tvCancel.setText("取消");

                //确定
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        FraManageActivity.getAppDetailSettingIntent(BaseActivity3.this);
                    }
                });
                //取消
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            } else {
                try {
                    File cacheDir = new File(TrSetData.getCameraUserPathName());
                    if (!cacheDir.exists())
                        cacheDir.mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TrSetData.getCameraPicture(BaseActivity3.this))));
                    startActivityForResult(intent, requestCode);
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                        menuWindow = null;
                    }
                } catch (Exception e) {
                    DialogUtil.showToast("无法启动相机，请稍后重试");
                }
            }
        }
    }

    /**
     * 从相册中获取图片
     */
    public void getImageFromAlbum() {
        // Opens a picker for any image type with request code 102, then dismisses and clears
        // menuWindow if one is set. getMultiImage(count) also uses 102, so a result handler sees
        // the same code for both.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");// 相片类型
        startActivityForResult(i, 102);
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
    }

    /**
     * Starts the multi-select picker with its camera entry hidden and a selection limit of count;
     * it leaves menuWindow untouched.
     */
    public void getMultiImage(int count) {
        MultiImageSelector.create(BaseActivity3.this)
                .showCamera(false)
                .count(count)
                .multi()
                .start(BaseActivity3.this, 102);
    }

    /**
     * Same picker as above, with a request code chosen by the caller.
     */
    public void getMultiImage(int count, int requestCode) {
        MultiImageSelector.create(BaseActivity3.this)
                .showCamera(false)
                .count(count)
                .multi()
                .start(BaseActivity3.this, requestCode);
    }


    /**
     * 自定义选择拍照窗口
     */
    public void choosePhoto(View v) {
        menuWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.choose_photo, null);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        //自定义拍照列表
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromAlbum();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        menuWindow.setContentView(view);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dimming is applied after showAtLocation, and only the dismiss listener below resets it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 自定义选择拍照窗口（多张图片）
     */
    public void chooseMultiImage(View v, final int moreNum) {
        menuWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.choose_photo, null);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        //自定义拍照列表
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                getMultiImage(moreNum);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        menuWindow.setContentView(view);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 自定义选择拍照窗口（多张图片）
     */
    public void chooseMultiImage(View v, final int moreNum, final int requestCode1, final int requestCode2) {
        menuWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.choose_photo, null);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
        //自定义拍照列表
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(requestCode1);
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
                getMultiImage(moreNum, requestCode2);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.dismiss();
            }
        });
        menuWindow.setContentView(view);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Shows a view supplied by the caller in the same full-width popup style; grayvity is ORed
     * with CENTER_HORIZONTAL, so Gravity.TOP places it at the top centre. Unlike the photo popups,
     * it neither dims the window nor sets a dismiss listener.
     */
    public void choose(View v, View view, int grayvity) {
        menuWindow = new PopupWindow(this);
        menuWindow.setContentView(view);
        menuWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        menuWindow.setBackgroundDrawable(dw);
        menuWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL | grayvity, 0, 0);
    }
}
