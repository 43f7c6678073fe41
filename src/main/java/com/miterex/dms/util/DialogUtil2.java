/*
 * Builds and shows a one-off alert dialog with an optional title, a message and up to two buttons,
 * using the comm_dialog_info2 layout. Callers chain setters on an instance from create and call
 * showAlertDialog last, because only that call reads the stored fields and creates the dialog.
 * Setter calls made after that do not change a dialog already on screen. A button appears only
 * when its label is non-empty. Its callback receives the live dialog, so the callback decides
 * whether to dismiss it.
 */
package com.miterex.dms.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.R;

public class DialogUtil2 {
    /**
     * These labels are filled by the setters and read only in showAlertDialog; a null or empty
     * button label hides that button.
     */
    private String title,msg,btnLeftName,btnRigthName;
    /**
     * This value is passed to the builder, so by default neither the back key nor a tap outside
     * closes the dialog.
     */
    private boolean cancelable=false;

    private Activity activity;
    public DialogUtil2(Activity c){
        this.activity=c;
    }
    public static DialogUtil2 create(Activity c){
        return new DialogUtil2(c);
    }
    public DialogUtil2 setCancelable(boolean cancelable){
        this.cancelable=cancelable;
        return this;
    }

    private AlertDialog dialog;

    /**
     * Returns false until showAlertDialog has run, since the dialog is only created there.
     */
    public boolean isShowing(){
        return this.dialog!=null && this.dialog.isShowing();
    }

    public DialogUtil2 setTitle(String title){
        this.title=title;
        return this;
    }
    public DialogUtil2 setMsg(String msg){
        this.msg=msg;
        return this;
    }

    /**
     * When a callback is null, its button simply cancels the dialog.
     */
    private DialogCallback btnLeftCallback,btnRigthCallback;

    public DialogUtil2 setBtnLeft(String name, DialogCallback dialogCallback){
        this.btnLeftName=name;
        this.btnLeftCallback=dialogCallback;
        return this;
    }
    public DialogUtil2 setBtnRight(String name, DialogCallback dialogCallback){
        this.btnRigthName=name;
        this.btnRigthCallback=dialogCallback;
        return this;
    }

    /**
     * 公共的弹出框确认按钮
     */
    public DialogUtil2 setBtnCommByOK(String name, DialogCallback dialogCallback){
        // Has the same effect as setBtnRight: the label and callback go to the right-hand button.
        this.btnRigthName=name;
        this.btnRigthCallback=dialogCallback;
        return this;
    }
    /**
     * 公共弹出框,确认+取消
     */
    public DialogUtil2 setBtnCommByCancel(String name, DialogCallback dialogCallback){
        // Also fixes the left label but leaves the left callback as it was, so unless setBtnLeft
        // set one earlier, the left button just cancels the dialog.
        this.btnRigthName=name;
        this.btnRigthCallback=dialogCallback;
        this.btnLeftName="取消";
        return this;
    }

    /**
     * 失败提示对话框
     */
    public static void showErrorTip(Activity context,String msg){
        try {
            // Nothing is shown when the activity is null or finishing, since the dialog needs a
            // live window; any exception while building is printed and swallowed.
            if(context!=null && !context.isFinishing()) {
                DialogUtil2.create(context).setCancelable(true).setTitle("提示").setMsg(msg)
                        .setBtnLeft("确定", new DialogCallback() {
                            @Override
                            public void callback(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .showAlertDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before its views are filled; the text and listeners are set on the
     * inflated view held here, which is the view the dialog displays.
     */
    public DialogUtil2 showAlertDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this.activity);
        View view = View.inflate(this.activity, R.layout.comm_dialog_info2, null);
        builder.setView(view);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();

        // With an empty title, the layout's own tvTitle text stays.
        if(!TextUtils.isEmpty(title)){
            ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        }

        ((TextView) view.findViewById(R.id.tvContent)).setText(msg);


        //获取确认按钮
        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
        // The left label and callback go on btn_ok, and the right label and callback go on
        // btn_cancel.
        if(!TextUtils.isEmpty(btnLeftName)){
            btnOk.setText(btnLeftName);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(btnLeftCallback!=null){
                        btnLeftCallback.callback(dialog);
                    }else
                        dialog.cancel();
                }
            });
        }else
            btnOk.setVisibility(View.GONE);
        //获取取消按钮
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        if(!TextUtils.isEmpty(btnRigthName)){
            btnCancel.setText(btnRigthName);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(btnRigthCallback!=null){
                        btnRigthCallback.callback(dialog);
                    }else
                        dialog.cancel();
                }
            });
        }else
            btnCancel.setVisibility(View.GONE);

        // The divider line1 is kept only when both buttons are visible; showErrorTip, for example,
        // sets only a left label, so the divider is hidden.
        if(btnOk.getVisibility()==View.GONE || btnCancel.getVisibility()==View.GONE){
            view.findViewById(R.id.line1).setVisibility(View.GONE);
        }


        return this;
    }

    /**
     * Receives the dialog itself, so the implementation may dismiss it, cancel it or keep it open.
     */
    public interface DialogCallback{
        void callback(AlertDialog dialog);
    }
}
