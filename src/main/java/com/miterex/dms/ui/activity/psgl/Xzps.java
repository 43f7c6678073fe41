/*
 * Collects orders by opening a scan page and a vehicle from a picker page, then uploads each order
 * paired with that vehicle. Scanned orders and the chosen vehicle live in fields that
 * onActivityResult fills, told apart by requestCode and vehCode. Submit checks that both are
 * present before initDatas serializes them with Gson and posts them through DMSAsynTask. The
 * fragment finishes with an intent whose "xzcg" flag is true after a successful upload and false
 * on back.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.adapter.Psgl_xzpsAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Xzps extends BaseFragment {

    private ListView listView;
    private View saomiao;
    private LinearLayout selectVel;
    private Psgl_xzpsAdapter adapter;
    private LinearLayout submit;
    private TextView cheliang;
    private ImageView icon;
    private View root;
    private final int code = 405;
    /**
     * Request code for the scan page; onActivityResult matches it to add a scanned order.
     */
    private int requestCode = 709;
    /**
     * Orders gathered from scans, shared by reference with the adapter and emptied each time the
     * view is created.
     */
    private List<SFA_Order_Header_Detail> list = new ArrayList<SFA_Order_Header_Detail>();
    private SFA_Order_Header_Detail detailed;
    private String VehID;
    private String VehName;
    /**
     * Request code for the vehicle picker page.
     */
    private int vehCode = 717;

    public Xzps() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation, so a reused root must first be detached
        // from its old parent, or returning it would fail because a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.xzps, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Consume clicks so they don't reach the views underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Starting from an empty list means orders scanned before the view was rebuilt are
        // dropped.
        list.clear();
        initViews(root);
        listeners();
        return root;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void listeners() {
        saomiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Smjg fragment = new Smjg();
                Bundle bundle = new Bundle();
                bundle.putInt("titleTop", 0);
                // The scanned order comes back through onActivityResult under requestCode.
                openPageForResult(fragment, bundle, requestCode);
            }
        });
        selectVel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vehxz fragment = new Vehxz();
                Bundle bundle = new Bundle();
                // Passes the current vehicle ID, which is null until a vehicle has been picked.
                bundle.putString("VehID", VehID);
                openPageForResult(fragment, bundle, vehCode);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading needs at least one order and a non-empty vehicle ID; either gap only
                // shows a toast.
                if (list != null && list.size() > 0) {
                    if (VehID != null && !VehID.equals("")) {
                        initDatas();
                    } else {
                        Toast.makeText(manageActivity, R.string.qxzcl, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(manageActivity, R.string.ddbnwk, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is compared with the parameter of the same name. There is no duplicate check,
        // so scanning one order twice lists and uploads it twice.
        if (this.requestCode == requestCode) {
            if (data != null) {
                detailed = (SFA_Order_Header_Detail) data.getSerializableExtra("detail");
                if (detailed != null) {
                    list.add(detailed);
                    adapter.refresh(manageActivity, list);
                }
            }
        }
        // A missing or empty VehID keeps the earlier selection, and the label falls back to the
        // last picked name or, if none, the prompt text.
        if (vehCode == requestCode && data != null) {
            String VehIDs = data.getStringExtra("VehID");
            if (VehIDs != null && !VehIDs.equals("")) {
                VehID = data.getStringExtra("VehID");
                VehName = data.getStringExtra("VehName");
                cheliang.setText(VehName);
            } else {
                if (VehName == null) {
                    cheliang.setText(R.string.xzcl);
                } else {
                    cheliang.setText(VehName);
                }
            }
        }
    }

    /**
     * Builds one upload entry for "Upload_TMS_Delivery" whose params hold one map per order. For
     * orders A and B with vehicle V the params are [{OrderID:A, VehID:V}, {OrderID:B, VehID:V}].
     */
    private void initDatas() {
        Gson gson = new GsonBuilder().create();
        BaseUploadReqModel<HashMap<String, String>> reqModel = new BaseUploadReqModel<HashMap<String, String>>();
        List<HashMap<String, String>> listss = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("OrderID", list.get(i).getOrderID());
            map.put("VehID", VehID);
            listss.add(map);
        }
        BaseUploadDataModel<HashMap<String, String>> baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_TMS_Delivery");
        baseUploadDataModel.setParams(listss);
        reqModel.getUploadData().add(baseUploadDataModel);
        String json = gson.toJson(reqModel);

        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult res) {
                        // The outer result reports whether the request itself succeeded. Only then
                        // is the body parsed into a BaseResModel, whose own result says whether
                        // the server accepted the upload.
                        if (res.isResult()) {
                            Type baseRes = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(res, baseRes);
                            BaseResModel<BaseModel> dList = (BaseResModel) res.getDatas();
                            if (res.isResult()) {
                                if (dList.isResult()) {

                                    Intent intent = new Intent();
                                    intent.putExtra("xzcg", true);
                                    // Reports success to the caller and closes this page.
                                    finishFragmentWhitReslut(Activity.RESULT_OK, intent);
                                } else {
                                    // The server's error message is shown and the page stays open,
                                    // so the user can retry.
                                    DialogUtil.showToast(dList.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(res.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(res.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                })
                .execute("");
    }

    private void initViews(View rootView) {
        setBtnBack(rootView);
        TextView txtTop = (TextView) rootView.findViewById(R.id.txtTop);
        txtTop.setText(R.string.xzps);
        listView = (ListView) rootView.findViewById(R.id.psgl_xzps_list);
        // The scan row is a list footer, so it always sits below the collected orders.
        saomiao = View.inflate(manageActivity, R.layout.saomiao_item, null);
        listView.addFooterView(saomiao);
        selectVel = (LinearLayout) rootView.findViewById(R.id.psgl_xzps_selectVe);
        cheliang = (TextView) rootView.findViewById(R.id.psgl_xzps_cheliang);
        icon = (ImageView) rootView.findViewById(R.id.psgl_xzps_icon);
        icon.setImageResource(R.drawable.gantanhao);
        submit = (LinearLayout) rootView.findViewById(R.id.psgl_xzps_submit);
        // The adapter gets the same list instance; onActivityResult adds to it and then calls
        // refresh.
        adapter = new Psgl_xzpsAdapter(manageActivity, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void back() {
        // Back also uses RESULT_OK, so the caller must read the "xzcg" flag to tell an upload from
        // a cancel.
        Intent intent = new Intent();
        intent.putExtra("xzcg", false);

        finishFragmentWhitReslut(Activity.RESULT_OK, intent);
    }
}
