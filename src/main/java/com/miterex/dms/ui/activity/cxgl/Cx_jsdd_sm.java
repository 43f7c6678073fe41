/*
 * Scans order codes to add orders to the load given by the "id" argument, then uploads the
 * collected orders with the last known position. onCreateView starts a scan at once, attaches the
 * list adapter to the shared details list and picks a location provider. onActivityResult handles
 * two kinds of results. A scanned code for an order not yet listed opens Cx_jsdd_detail with
 * request code 1; that page's confirmed result appends its header to details and refreshes the
 * list. The confirm button calls save, which sends one entry per collected order and closes the
 * page with code 99 on success.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.adapter.Psgl_xzpsAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.saomiao.CustomScanAct;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 送货扫码接单
 */
public class Cx_jsdd_sm extends BaseFragment {

    private View root;
    /**
     * Shared with the adapter: onActivityResult appends confirmed headers here and save reads them
     * to build the upload.
     */
    private List<SFA_Order_Header_Detail> details = new ArrayList<SFA_Order_Header_Detail>();
    private Psgl_xzpsAdapter adapter;

    private String provider;
    /**
     * Captured once when the view is created; may stay null, and then save sends no coordinates.
     */
    private Location loc;

    public Cx_jsdd_sm() {
        this.setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cx_jsdd_sm, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        this.setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.smzc);


        // A scan starts each time the view is created; because it is bound to this fragment, its
        // result comes back through onActivityResult.
        IntentIntegrator.forFragment(this)
                .setCaptureActivity(CustomScanAct.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt(getResources().getString(R.string.zidongsaomiao))
                .setOrientationLocked(false)
                .setCaptureActivity(CustomScanAct.class)
                .initiateScan();

        ListView list = (ListView) root.findViewById(R.id.list);
        adapter = new Psgl_xzpsAdapter(manageActivity, details);
        list.setAdapter(adapter);

//	    	The provider from which the location data will be obtained.
//	    	The type of the provider must be LocationProvider.NETWORK_PROVIDER, or LocationProvider.GPS_PROVIDER, or LocationProvider.PASSIVE_PROVIDER

        //打开GPS
        Utils.openGPS(manageActivity,getActivity());
        LocationManager locationManager = (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providerList = locationManager.getProviders(true);
        // Among enabled providers, GPS is preferred over network. With neither, a toast is shown
        // and provider stays null, so no location is read.
        if (providerList.contains(LocationManager.GPS_PROVIDER)){
            provider = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(manageActivity,"没有位置提供器可供使用",Toast.LENGTH_LONG).show();
        }

        if (provider != null) {
            // The last known fix may be null, for example when the provider has none yet.
            loc  = locationManager.getLastKnownLocation(provider);
        }

        TextView qd=(TextView) root.findViewById(R.id.qd);
        qd.setText(R.string.sure);
        qd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid second taps are ignored so the same upload is not posted twice.
                if (BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                save();
            }
        });


        return root;
    }

    /**
     * Nothing is sent when no order was collected. Otherwise each order becomes one map with
     * LoadID, OrderID and, if a location exists, SignedLon and SignedLat. For example, two
     * collected orders give two maps in a single upload.
     */
    private void save(){
        if(details==null||details.size()==0)return;
        int id=getArguments().getInt("id");
        List<HashMap<String, Object>> reqDatas=new ArrayList<HashMap<String, Object>>();
        for (SFA_Order_Header_Detail d : details) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("LoadID", id);
            item.put("OrderID", d.getOrderID());
            if (loc != null) {
                item.put("SignedLon", loc.getLongitude());
                item.put("SignedLat", loc.getLatitude());
            }
            reqDatas.add(item);
        }
        BaseUploadReqModel<HashMap<String, Object>> reqModel=new BaseUploadReqModel<HashMap<String, Object>>();
        BaseUploadDataModel<HashMap<String, Object>> uploadDatas=new BaseUploadDataModel<HashMap<String, Object>>();
        // The server method name; all entries go in one batch under it.
        uploadDatas.setMethodName("Upload_TMS_CarLoad_Add_Order");
        uploadDatas.setParams(reqDatas);
        reqModel.getUploadData().add(uploadDatas);

        String url= DMSGlobalService.getAPIPageUpload(manageActivity);

        GsonBuilder gb=new GsonBuilder();
        Gson gson=gb.create();
        String json=gson.toJson(reqModel);

        DMSAsynTask task=DMSAsynTask.create(getActivity()).addLoginComm().
                setParameter(url).
                setParameterBody(json).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // On success the page closes with result code 99; otherwise the server
                        // info is shown as a toast and the list is kept.
                        if (result.isResult2()) {
                            //成功了
                            finishFragmentWhitReslut(99, null);
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                });
        task.execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null for results that are not from the scanner, which sends them to the else
        // branch below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {

                // The scanned text is converted to an int and compared with each listed order ID
                // to detect a repeat.
                int code = StrUtil.nullToInt(scanResult.getContents());
                boolean body = false;
                for (int i = 0; i < details.size(); i++) {
                    if (StrUtil.nullToInt(details.get(i).getOrderID()) == code) {
                        body = true;
                        break;
                    }
                }

                // A new code opens the detail page with request code 1; an already listed code
                // shows a toast and closes this page.
                if (!body) {
                    Cx_jsdd_detail fragment = new Cx_jsdd_detail();
                    Bundle b = new Bundle();
                    b.putInt("id", code);
                    openPageForResult(fragment, b, 1);//打开订单详情
                } else {
                    Toast.makeText(manageActivity, R.string.ddyjsm, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else {
            // Request code 1 with RESULT_OK comes from the detail page's confirm button, whose
            // "data" extra carries the order header.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                SFA_Order_Header_Detail detail = (SFA_Order_Header_Detail) intent.getSerializableExtra("data");
                details.add(detail);
                adapter.refresh(manageActivity, details);
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }


}
