/*
 * Lists the visit steps set up for a customer's type and opens the step page for the one tapped.
 * initData reads StepID and StepName from the local SFA_Step2CustType table, filtered by the
 * CustTypeID of the customer passed in. It also installs the click handler that opens CxbfMain
 * with that customer and step. Results from the step page either close this page or reload the
 * step list.
 */
package com.miterex.dms.ui.activity.cxbf;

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
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.adapter.StepsAdapter;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;

import java.util.ArrayList;
import java.util.List;

public class CxbfSteps extends BaseFragment {
    private ListView lvStep;
    private View root;
    private CustomerData custoData;

    private List<SfaVisitStepModel> stepList;

    public CxbfSteps() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zcbf_steps, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // The customer must be passed as the serializable "CustoData" argument; its CustTypeID
        // selects the steps.
        custoData = (CustomerData) getArguments().getSerializable("CustoData");
        initView();
        initData();
        return root;
    }

    private void initView() {
        TextView title = (TextView) root.findViewById(R.id.txtTop);
        title.setText(R.string.zcbf_bflc);
        lvStep = (ListView) root.findViewById(R.id.lvSteps);
    }

    private void initData() {
        stepList = new ArrayList<SfaVisitStepModel>();
        // Single quotes are doubled so a type id containing a quote cannot break the quoted SQL
        // literal.
        String custTypeId = String.valueOf(custoData.CustTypeID).replace("'", "''");
        String sql = "select * from SFA_Step2CustType where CustTypeID='" + custTypeId + "'";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
        if (cursor != null) {
            // The count check comes before moveToFirst, so the do-while never reads from an empty
            // cursor. The cursor is closed whether or not it had rows.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SfaVisitStepModel vm = new SfaVisitStepModel();
                    vm.StepID = cursor.getString(cursor.getColumnIndex("StepID"));
                    vm.StepName = cursor.getString(cursor.getColumnIndex("StepName"));
                    stepList.add(vm);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The click handler reads the stepList field at click time, so after a reload it indexes
        // the new list.
        lvStep.setAdapter(new StepsAdapter(manageActivity, stepList));
        lvStep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CxbfMain main = new CxbfMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustoData", custoData);
                bundle.putString("StepID", stepList.get(position).StepID);
                // The step page is opened with request code 1 and the page animation.
                openPageForResult(main, bundle, Animation.animat, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, an "isFinish" extra of true closes this page with RESULT_OK; otherwise the
        // step list is rebuilt from the database.
        if (resultCode == Activity.RESULT_OK) {
            boolean isFinish = data.getBooleanExtra("isFinish", false);
            if (isFinish) {
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            } else {
                initView();
                initData();
            }
        } else if (resultCode == 99) {
            // Result 99 also closes this page and reports RESULT_OK to its opener.
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else if (requestCode == 101 && resultCode == 101) {
            // Only the pair 101/101 closes the page without posting a result.
            finish();
        }
    }
}
