/*
 * Collects a rejection remark for a customer entry and uploads it. onCreateView reads GUID from
 * the fragment arguments and wires the button, which rejects an empty remark and otherwise calls
 * execut(2). execut posts GUID, AuditStatus and Remark through the Bas_NewCustomer_ByGUID upload
 * method. A successful server result shows a toast and finishes the fragment with result code 99;
 * any failure shows the error as a toast.
 */
package com.miterex.dms.ui.activity.khgl;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 驳回
 */
public class Khgl_bh extends BaseFragment {

    /**
     * The view is built once and reused when onCreateView runs again.
     */
    private View root;
    private String CustomerID,GUID;
    private EditText editText;
    public Khgl_bh() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.khsh_bh, null);
        } else {
            // A reused root may still be attached to an old container; Android throws if a view
            // with a parent is added again, so it is detached first.
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }

        // The empty listener makes the root clickable, so taps on its background are consumed here
        // instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView txtTop =  root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.shxq);

        // getArguments must be set by the caller; a missing bundle throws on the next line.
        Bundle bundle = getArguments();
        CustomerID = bundle.getString("CustomerID");
        GUID = bundle.getString("GUID");

        editText = root.findViewById(R.id.edit);
        root.findViewById(R.id.bx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // toString never returns null, so only an empty remark is refused; a
                // whitespace-only remark is still sent.
                if(text==null || text.length()==0){
                    DialogUtil.showToast( getString(R.string.ts_shbh1));
                    return;
                }else{
                    // 2 becomes the AuditStatus value in the upload.
                    execut(2);
                }
            }
        });

        return root;
    }

    /**
     * Sends one parameter map, holding GUID, AuditStatus and the current remark text, as the
     * single item of one upload entry.
     */
    private void execut(int type){
        BaseUploadReqModel model = new BaseUploadReqModel();
        final String text = editText.getText().toString();
        List list = new ArrayList();
        HashMap map = new HashMap<>();
        map.put("GUID", GUID);
        map.put("AuditStatus", type);
        map.put("Remark", text);
        list.add(map);
        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        // The method name picks the server-side operation that receives the parameter list.
        dataModel.setMethodName("Bas_NewCustomer_ByGUID");
        dataModel.setParams(list);
        model.getUploadData().add(dataModel);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body:"+body);
        String URL = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(URL).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    DialogUtil.showToast(manageActivity.getString(R.string.khbh_sc));
                                    // Result code 99 and no data are handed back to whoever opened
                                    // this fragment.
                                    finishFragmentWhitReslut(99, null);
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }
}
