/*
 * Shows the visit steps set up for one customer type and visit type, read from the local database,
 * and opens a detail page for the step tapped. On creation the arguments are read, then initView
 * and initData run in that order, since initData needs the list view. A reply from the detail page
 * either closes this page as well or reloads the list.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SfaVisitStepModel;
import com.miterex.dms.ui.adapter.StepsAdapter;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ZcbfSteps extends BaseFragment {


    private View root;
    /**
     * Both values are bound into the step query, with VisitType passed as its decimal string.
     */
    private String CustTypeID;
    private ListView lvStep;
    private int VisitType;
    /**
     * Holds the rows of the last query. Item positions index into it, so each reload replaces it
     * together with the adapter.
     */
    private List<SfaVisitStepModel> stepList;
    private boolean isWholeSaler;

    public ZcbfSteps() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is created again. A reused root is first
        // detached from its old parent, because a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zcbf_steps, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // The empty listener makes root clickable, so touches on blank areas stop here and do not
        // reach views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        CustTypeID = getArguments().getString("CustTypeID");
        VisitType = getArguments().getInt("VisitType");
        isWholeSaler = getArguments().getBoolean("isWholeSaler", false);
        initView();
        initData();
        return root;
    }

    private void initView() {
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.zcbf_bflc);
        lvStep = (ListView) root.findViewById(R.id.lvSteps);
    }

    private void initData() {
        stepList = new ArrayList<>();
        // Only StepID and StepName are read, both from the SFA_Step2CustType columns that a.*
        // selects; SFA_Step only filters by VisitType. If no rows match, the list stays empty and
        // the ListView is blank.
        String sql = "select a.* from SFA_Step2CustType a join SFA_Step b on a.StepID=b.StepID where a.CustTypeID=?"
                + " and b.VisitType=?";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{CustTypeID, String.valueOf(VisitType)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SfaVisitStepModel model = new SfaVisitStepModel();
                    model.StepID = cursor.getString(cursor.getColumnIndex("StepID"));
                    model.StepName = cursor.getString(cursor.getColumnIndex("StepName"));
                    stepList.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        lvStep.setAdapter(new StepsAdapter(manageActivity, stepList));
        // The tapped position picks the StepID. The other values are copied from this page's own
        // arguments, with Address and SetVisitTime turned into non-null strings. The page is
        // opened with request code 1.
        lvStep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZcbfMain fra = new ZcbfMain();
                Bundle bundle = new Bundle();
                bundle.putString("id", getArguments().getString("id"));
                bundle.putDouble("Longitude", getArguments().getDouble("Longitude"));
                bundle.putDouble("Latitude", getArguments().getDouble("Latitude"));
                bundle.putString("RegionID", getArguments().getString("RegionID"));
                bundle.putString("CustTypeID", getArguments().getString("CustTypeID"));
                bundle.putString("Name", getArguments().getString("Name"));
                bundle.putString("CustomerCode", getArguments().getString("CustomerCode"));
                bundle.putString("Address", StrUtil.nullToStr(getArguments().getString("Address")));
                bundle.putBoolean("Online", getArguments().getBoolean("Online"));
                bundle.putInt("VisitType", VisitType);
                bundle.putString("M1UserID", "");
                bundle.putString("StepID", stepList.get(position).StepID);
                bundle.putString("SetVisitTime", StrUtil.nullToStr(getArguments().getString("SetVisitTime")));
                bundle.putBoolean("isWholeSaler", isWholeSaler);
                openPageForResult(fra, bundle, Animation.animat, 1);
            }
        });


    }

    /**
     * RESULT_OK with isFinish true closes this page with RESULT_OK too. Any other RESULT_OK
     * rebuilds the list from the database, and code 99 is passed up unchanged. A RESULT_OK reply
     * must carry an Intent, since data is read without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isFinish", false)) {
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            } else {
                initView();
                initData();
            }
        } else if (resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        }

    }
}
