/*
 * Handles an attendance count response for an Approval_LaunchbyMe fragment. It converts the JSON,
 * stores the record list on the fragment and shows the first record's rcount in txtrcount. Each
 * failure shows a toast.
 */
package com.miterex.dms.ui.activity.myapproval;

import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;

class AttendanceCountCallback implements DMSAsynTask.Callback {
    /**
     * Used to reach the fragment's package-visible root and lAttendanceCount fields.
     */
    final Approval_LaunchbyMe fragment;

    AttendanceCountCallback(Approval_LaunchbyMe fragment) { this.fragment = fragment;}

    @Override
    public void processing(DataResult result) {
        // Reset first, so a failed request leaves an empty list rather than earlier records.
        fragment.lAttendanceCount = new ArrayList<>();
        if (result.isResult()) {

            Type type = new TypeToken<BaseResModel<BaseModel>>() {
            }.getType();
            DMSGlobalService.jsonToObj(result, type);//转换JSON
            BaseResModel<BaseModel> datas;
            datas = (BaseResModel<BaseModel>) result.getDatas();

            if (!result.isResult()) {
                DialogUtil.showToast(result.getInfo());
            } else {
                if (datas.isResult()) {
                    fragment.lAttendanceCount = datas.getData().getSyncDown_SFA_SyncDown_AttendanceRecord();
                    // Only the first record's rcount is shown. With no records, txtrcount keeps
                    // whatever text it had before.
                    if (fragment.lAttendanceCount.size() > 0) {
                        TextView txtcount = ((TextView) fragment.root.findViewById(R.id.txtrcount));
                        txtcount.setText(fragment.lAttendanceCount.get(0).rcount +"");
                    }
                } else {
                    DialogUtil.showToast(datas.getErrorMsg());
                }
            }

        } else {
            DialogUtil.showToast(result.getInfo());
        }
    }

    @Override
    public void doInBackground(DataResult result) {
    }
}
