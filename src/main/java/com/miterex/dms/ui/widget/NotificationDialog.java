/*
 * Shows a dialog that presents one B2BPayInfoModel's order and payment fields as read-only text,
 * using the UpdateDialog style. The constructor stores the model first, because init inflates the
 * layout, sets it as content, sizes the window and then fills the views from that model. The only
 * control wired up is the ib_close view, whose click dismisses the dialog.
 */
package com.miterex.dms.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.framework.util.StrUtil;

public class NotificationDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private B2BPayInfoModel mPayInfoModel;

    /**
     * The model must be assigned before init runs, since initView reads its fields right away.
     */
    public NotificationDialog(Context context, B2BPayInfoModel mPayInfoModel) {
        super(context, R.style.UpdateDialog);
        this.mPayInfoModel = mPayInfoModel;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 导入布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_b2b_payinfo, null);
        // 设置布局
        setContentView(view);
        setWindowSize(context);
        initView(view);
    }

    /**
     * Fills each TextView from the matching model field through StrUtil.nullToStr. pay_status and
     * IsUpdate are compared with 1 to choose between two fixed labels, so any other value, such as
     * 0 or 2, shows the second label.
     */
    private void initView(View view) {
        // The dialog registers itself as the click listener for the close control, and onClick
        // handles it.
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvOrderNo)).setText(StrUtil.nullToStr(mPayInfoModel.OrderNo));
        ((TextView) view.findViewById(R.id.tvOrderMoney)).setText(StrUtil.nullToStr(mPayInfoModel.TotalAmount));
        ((TextView) view.findViewById(R.id.tvPayWay)).setText(StrUtil.nullToStr(mPayInfoModel.payment_type));
        ((TextView) view.findViewById(R.id.tvDiscountDeduct)).setText(StrUtil.nullToStr(mPayInfoModel.pay_coupon));
        ((TextView) view.findViewById(R.id.tvIntegralDeduct)).setText(StrUtil.nullToStr(mPayInfoModel.pay_point));
        ((TextView) view.findViewById(R.id.tvReceiveMoney)).setText(StrUtil.nullToStr(mPayInfoModel.pay_amount));
        ((TextView) view.findViewById(R.id.tvPrePayMoney)).setText(StrUtil.nullToStr(mPayInfoModel.pay_advance));
        ((TextView) view.findViewById(R.id.tvPayMoney)).setText(StrUtil.nullToStr(mPayInfoModel.paid_amount));
        ((TextView) view.findViewById(R.id.tvPayState)).setText(mPayInfoModel.pay_status == 1 ? "已支付" : "未支付");
        ((TextView) view.findViewById(R.id.tvIsModify)).setText(mPayInfoModel.IsUpdate == 1 ? "可修改" : "不可修改");
    }

    /**
     * Sizes the dialog to 90% of the screen width, cast down to whole pixels: a 1080 px wide
     * display gives 972 px. Height wraps the content and the window is centered.
     */
    private void setWindowSize(Context context) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the ib_close id dismisses the dialog; clicks from any other view are ignored.
        if (v.getId() == R.id.ib_close) {
            dismiss();
        }
    }

}
