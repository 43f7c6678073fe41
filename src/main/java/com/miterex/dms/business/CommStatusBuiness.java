/*
 * Turns numeric status codes into a label, a background color and a text color for a status
 * TextView. There are separate mappings for read state, approval state and leave-request state.
 * Every path ends by recoloring a copy of the shared shape drawable through setViewShapeColor.
 */
package com.miterex.dms.business;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.R;

public class CommStatusBuiness {

    /**
     * Recolors a mutated copy of the shape drawable and sets it as the background. Any failure, such as the
     * drawable not being a GradientDrawable, is printed and the background is left unchanged.
     */
    public static void setViewShapeColor(Context context,View v,int color) {
        try {
            // mutate() gives this view its own drawable state, so recoloring it does not change
            // other views that use the same shape resource.
            GradientDrawable vsShape = (GradientDrawable) ContextCompat.getDrawable(context,R.drawable.gradient_drawable_shape).mutate();
            vsShape.setColor(color);
            v.setBackground(vsShape);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initStatusTextByRead(Context context,TextView tvStatus,int status){
        int color = 0;
        int tvColor = 0;
        String tvStr = "";
        // 9 means revoked, 1 means read, and any other value, including 0, means unread.
        if(status == 9){
            color = context.getResources().getColor(R.color.approve_stauts9_color);
            tvColor = context.getResources().getColor(R.color.approve_stauts9_text_color);
            tvStr = "已撤销";
        }else{
            if( status == 1){
                color = context.getResources().getColor(R.color.approve_read_stauts1_color);
                tvColor = context.getResources().getColor(R.color.approve_read_stauts1_text_color);
                tvStr = "已读";
            }else {
                color = context.getResources().getColor(R.color.approve_read_stauts0_color);
                tvColor = context.getResources().getColor(R.color.approve_read_stauts0_text_color);
                tvStr = "未读";
            }
        }


        // Color and text are applied only after all branches, so every status path uses the same
        // three calls.
        setViewShapeColor(context,tvStatus,color);
        tvStatus.setText(tvStr);
        tvStatus.setTextColor(tvColor);
    }

    public static void initStatusText(Context context,TextView tvStatus,int status){
        // Uses layoutType 1, so status 0 is shown as pending, the same as -1.
        initStatusText(context,tvStatus,status,1);
    }

    public static void initStatusText(Context context,TextView tvStatus,int status,int layoutType){
        // These defaults stay when the status matches no branch (for example 5): the text is empty
        // and both colors are 0, which as ARGB is fully transparent.
        int color = 0;
        int tvColor = 0;
        String tvStr = "";
        if(status == -1){
            color = context.getResources().getColor(R.color.approve_stautsf1_color);
            tvColor = context.getResources().getColor(R.color.approve_stautsf1_text_color);
            tvStr = "待审批";
        }else{
            if( status == 0){
                // With layoutType 1, status 0 shows as pending; any other layoutType shows it as
                // in progress with its own colors.
                if(layoutType == 1){
                    color = context.getResources().getColor(R.color.approve_stautsf1_color);
                    tvColor = context.getResources().getColor(R.color.approve_stautsf1_text_color);
                    tvStr = "待审批";
                }else {
                    color = context.getResources().getColor(R.color.approve_stauts0_color);
                    tvColor = context.getResources().getColor(R.color.approve_stauts0_text_color);
                    tvStr = "审批中";
                }
            }else if( status == 1){
                color = context.getResources().getColor(R.color.approve_stauts1_color);
                tvColor = context.getResources().getColor(R.color.approve_stauts1_text_color);
                tvStr = "审批通过";
            }else if( status == 2){
                color = context.getResources().getColor(R.color.approve_stauts2_color);
                tvColor = context.getResources().getColor(R.color.approve_stauts2_text_color);
                tvStr = "审批拒绝";
            }else if(status == 9){
                color = context.getResources().getColor(R.color.approve_stauts9_color);
                tvColor = context.getResources().getColor(R.color.approve_stauts9_text_color);
                tvStr = "已撤销";
            } else if(status == 3){
                color = context.getResources().getColor(R.color.approve_stauts4_color);
                tvColor = context.getResources().getColor(R.color.approve_stauts4_text_color);
                tvStr = "审批驳回";
            } else if(status == 4){
                color = context.getResources().getColor(R.color.approve_stauts4_color);
                tvColor = context.getResources().getColor(R.color.approve_stauts4_text_color);
                tvStr = "审批驳回";
            }
        }

        setViewShapeColor(context,tvStatus,color);
        tvStatus.setText(tvStr);
        tvStatus.setTextColor(tvColor);
    }


    //请假申请状态设置
    public static void initStatusTextByQjsq(Context context,TextView tvStatus,int status){

        int color = 0;
        int tvColor = 0;
        String tvStr = "";

        // The codes here differ from initStatusText: 1 is pending, 3 approved, 9 rejected and 0
        // revoked. For example, 9 shows as rejected here but as revoked elsewhere, and any other
        // code leaves empty text with transparent colors.
        if(status == 1){
            color = context.getResources().getColor(R.color.approve_stautsf1_color);
            tvColor = context.getResources().getColor(R.color.approve_stautsf1_text_color);
            tvStr = "待审批";
        }else if( status == 3){
            color = context.getResources().getColor(R.color.approve_stauts1_color);
            tvColor = context.getResources().getColor(R.color.approve_stauts1_text_color);
            tvStr = "审批通过";
        }else if(status == 9){
            color = context.getResources().getColor(R.color.approve_stauts2_color);
            tvColor = context.getResources().getColor(R.color.approve_stauts2_text_color);
            tvStr = "审批拒绝";
        }else if(status == 0){
            color = context.getResources().getColor(R.color.approve_stauts9_color);
            tvColor = context.getResources().getColor(R.color.approve_stauts9_text_color);
            tvStr = "已撤销";
        }
        setViewShapeColor(context,tvStatus,color);
        tvStatus.setText(tvStr);
        tvStatus.setTextColor(tvColor);
    }
}
