/*
 * Fragment for choosing a vehicle and confirming it with a submit button. The vehicle list comes
 * from the "data" argument when present; otherwise it is downloaded by a DMSAsynTask request for
 * the "Bas_Vehicle" table. In both cases setValue hands the list, a Handler and the current vehID
 * to Psgl_VehAdapter. A Handler message with what 0 replaces vehID. On submit, the vehicle
 * matching vehID is looked up and returned as "VehID" and "VehName" extras through
 * finishFragmentWhitReslut.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.adapter.Psgl_VehAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.util.ArrayList;
import java.util.List;

public class Vehxz extends BaseFragment {
    private View root;
    private ListView list;
    private Button submit, cancel;

    private Psgl_VehAdapter adapter;

    private List<VehicleData> vehList = new ArrayList<VehicleData>();
    /**
     * The vehicle found on submit; it is a field, so it keeps its value across submit clicks.
     */
    private VehicleData getData;
    /**
     * Starts from the "VehID" argument and is replaced by Handler messages with what 0.
     */
    private String vehID;


    public Vehxz() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is reused on later calls, after detaching it from its old parent, since a view
        // with a parent cannot be added to another container.
        if (root == null) {
            this.root = View.inflate(manageActivity, R.layout.psgl_vehxz, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps are consumed here rather than
        // passing to views underneath.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        this.vehID = getArguments().getString("VehID");
        // initViews must come before initData, because initData may call setValue at once, and
        // setValue needs list.
        initViews(root);
        initData();
        listeners();
        return this.root;
    }

    private void initData() {
        List<VehicleData> argList = (List<VehicleData>) getArguments().getSerializable("data");
        // Without a list in the arguments, the vehicles are fetched from the server, and the list
        // is filled only once the callback runs.
        if (argList == null) {
            String url = DMSGlobalService.getAPIPageDownload(manageActivity);
            BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Vehicle")//车辆编码
            });
            Gson gson = new GsonBuilder().create();
            String docInfo = gson.toJson(reqModel);
            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(docInfo).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void doInBackground(DataResult result) {

                }

                @Override
                public void processing(DataResult result) {
                    if (result.isResult() == true) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> resData = (BaseResModel<BaseModel>) result.getDatas();
                        // The result is checked again after jsonToObj; if it is false, its info
                        // text is shown as a toast.
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {
                            // The list is replaced and the adapter rebuilt only when the response
                            // succeeded and carries a Bas_Vehicle list; otherwise the list stays
                            // as it was.
                            if (resData.isResult() && resData.getData().getBas_Vehicle() != null) {
                                vehList = resData.getData().getBas_Vehicle();
                                setValue();
                            }
                        }
                    } else {
                        result.setResult(false);
                    }
                }
            }).execute("");
        }else{
            vehList = argList;
            setValue();
        }
    }

    /**
     * This handler is passed to Psgl_VehAdapter in setValue. A message with what 0 puts the String
     * in obj into vehID; other what values are ignored.
     */
    private Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                Vehxz.this.vehID = (String) msg.obj;
            }
        }
    };

    private void setValue() {
        // A new adapter is created every time the list is replaced, with the vehID current at that
        // moment.
        adapter = new Psgl_VehAdapter(manageActivity, vehList, handle,vehID);
        list.setAdapter(adapter);
    }

    private void listeners() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty vehID shows the "qxzcl" toast instead of finishing.
                if (vehID != null && vehID.length() != 0) {
                    for (int i = 0; i < vehList.size(); i++) {
                        VehicleData vh = vehList.get(i);
                        String vehid = vh.getVehID();
                        // The loop does not stop at the first match, so if several vehicles share
                        // the id, the last one is returned.
                        if (vehID.equals(vehid)) {
                            getData = vh;
                        }
                    }
                    if (getData == null) {
                        Toast.makeText(manageActivity, R.string.qxzcl, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("VehID", getData.getVehID());
                    intent.putExtra("VehName", getData.getVehName());
                    // -1 is the value of Activity.RESULT_OK.
                    finishFragmentWhitReslut(-1, intent);

                } else {
                    Toast.makeText(manageActivity, R.string.qxzcl, Toast.LENGTH_LONG).show();

                }
            }
        });
    }


    private void initViews(View root) {
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.clxz);

        list =  (ListView) root.findViewById(R.id.vehxz_listView);
        submit = (Button) root.findViewById(R.id.psgl_veh_submit);
    }


}
