/*
 * Base screen for delivery edit forms: it holds the delivery shift dictionary values, shows the
 * name of the selected one in tvDeliveryShift, and lets the user pick another through
 * ValueChooseMainAct. initView must run before initDeliveryShift, which fills the list and wires
 * the click. The result handler then replaces the list with the one the chooser returns.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PsglEditBaseAct extends HzBaseActivity {
    private TextView tvDeliveryShift;

    /**
     * Protected so subclasses can read the current choice; BaseValue.getSingle picks the selected
     * entry from this list.
     */
    protected List<BaseValue> mDeliveryShiftList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.psgl_add_main;
    }

    @Override
    public void initView() {
        tvDeliveryShift = (TextView) findViewById(R.id.tvDeliveryShift);
    }

    protected void initDeliveryShift(String signValue) {
        // addAll appends, so calling this a second time would hold each shift twice.
        mDeliveryShiftList.addAll(DictionaryModel.getBaseValueList("DeliveryShift"));
        BaseValue.setSignValue(mDeliveryShiftList, signValue);
        BaseValue deliveryShift = BaseValue.getSingle(mDeliveryShiftList);
        tvDeliveryShift.setText(StrUtil.nullToStr(deliveryShift.name));
        tvDeliveryShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeliveryShiftList != null && mDeliveryShiftList.size() > 0) {
                    Intent intent = new Intent(activity, ValueChooseMainAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择车次");
                    bundle.putSerializable("valueList", (Serializable) mDeliveryShiftList);
                    bundle.putBoolean("isSingle", true);
                    intent.putExtras(bundle);
                    // Request code 430 is the value onActivityResult checks to recognise this
                    // reply.
                    startActivityForResult(intent, 430);
                } else {
                    DialogUtil.showToast("暂无可供选择的车次");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled pick leaves the list and the text unchanged.
        if (430 == requestCode && -1 == resultCode) {
            // The chooser's list, with its own selection marks, replaces the field outright, so
            // the next click sends that list back to the chooser.
            mDeliveryShiftList = (List<BaseValue>) data.getSerializableExtra("valueList");
            BaseValue deliveryShift = BaseValue.getSingle(mDeliveryShiftList);
            tvDeliveryShift.setText(StrUtil.nullToStr(deliveryShift.name));
        }
    }
}
