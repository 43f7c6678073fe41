/*
 * Shows one delivery's records: for the DeliveryID passed in the fragment arguments, it fetches a
 * finish-count summary, a customer order list and material rows from the same page-download API.
 * The finish-count request runs through DMSAsynTask. Its callback's doInBackground step posts the
 * customer and material requests directly, reusing the login cookies and storing their lists in
 * orderList and shuList. Its processing step parses the finish-count reply, and setsubOptions then
 * fills the header views and groups material rows under orders for the list adapter. initView must
 * run before initData, because setsubOptions writes to the views and adapter it creates.
 */
package com.miterex.dms.ui.activity.psgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_order;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_psd;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_shuliang;
import com.miterex.dms.ui.adapter.Psgl_qsjlAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Qsjl extends BaseFragment {

    /**
     * Kept across onCreateView calls so the same view tree is returned when the fragment's view is
     * rebuilt, instead of inflating it again.
     */
    private View root;
    private String DeliveryID;
    private ListView listView;
    private TextView wancheng, danhao,total;
    /**
     * Only the first entry is read, to fill the delivery code, finished count and total count
     * views.
     */
    private List<Psgl_qsjl_psd> psdList = new ArrayList<Psgl_qsjl_psd>();
    private List<Psgl_qsjl_order> orderList = new ArrayList<Psgl_qsjl_order>();//客户list
    private List<Psgl_qsjl_shuliang> shuList = new ArrayList<Psgl_qsjl_shuliang>();//数量
    /**
     * Built in initView around the orderList instance of that moment; because the fields below are
     * later replaced by new lists, setsubOptions passes the current list to refresh.
     */
    private Psgl_qsjlAdapter adapter;

    public Qsjl() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // root....移除之前宿主对该view的引用关系，使该view可被宿主２重引用。。
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl_qsjl, null);

        } else {
            // A reused root may still be attached to its old container, and Android refuses to add
            // a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // and do not reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // Precondition: the fragment must be created with arguments holding DeliveryID, or
        // getArguments() returns null and this throws.
        this.DeliveryID = getArguments().getString("DeliveryID");
        initView(root);
        initData();
        return root;
    }
    private void initData(){
        // Clears entries from an earlier load; the list is replaced only when the server returns
        // the table.
        if(psdList!=null){
            psdList.clear();
        }
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableModel = new TableModel("TMS_Delivery_Order_FinishCount");
        tableModel.addParams("DeliveryID",DeliveryID);
        BaseReqModel model1 = DMSGlobalService.createLoginBaseReqModel(tableModel);
        Gson gson1 = new GsonBuilder().create();
        String reqJsons1 = gson1.toJson(model1);
        System.out.print("dizhi:" + reqJsons1);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiPageDownload).setParameterBody(reqJsons1)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        // The direct posts bypass DMSAsynTask, so the login cookies that
                        // addLoginComm supplies to the main request are added to this map by hand.
                        LinkedHashMap<String , Object> cookieMap =  new LinkedHashMap<String, Object>();
                        DMSAsynTask.addLoginCommCookie(cookieMap);

                        // Cleared first so that a failed or empty reply leaves no orders from a
                        // previous load; the field is replaced only when the table is non-null.
                        if(orderList!=null){
                            orderList.clear();
                        }
                        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                        TableModel tableModel2 = new TableModel("TMS_Delivery_Customer");
                        tableModel2.addParams("DeliveryID",DeliveryID);
                        BaseReqModel model2 = DMSGlobalService.createLoginBaseReqModel(tableModel2);
                        Gson gson2 = new GsonBuilder().create();
                        String reqJson2 = gson2.toJson(model2);
                        try {
                            DataResult dataResult2 = ConnectManager.create().post(url, null, cookieMap, "application/json", reqJson2);
                            if (dataResult2.isResult()) {
                                final Type type2 = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                // jsonToObj turns the raw reply into the typed model read through
                                // getDatas; isResult is read again afterwards, so a result that is
                                // by then marked failed goes to a toast instead.
                                DMSGlobalService.jsonToObj(dataResult2, type2);
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult2.getDatas();
                                if (!dataResult2.isResult()) {
                                    DialogUtil.showToast(dataResult2.getInfo());
                                } else {
                                    if(resModel.isResult()){
                                        BaseModel baseModel = resModel.getData();
                                        if(baseModel.getTMS_Delivery_Customer()!=null){
                                            orderList = baseModel.getTMS_Delivery_Customer();
                                        }

                                    }
                                }
                            } else {
                                // A failed customer request marks the main result failed, so
                                // processing shows a toast and nothing is rendered, even if the
                                // finish-count request itself succeeded.
                                result.setResult(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            result.setResult(false);
                        }
                        // Same request and parse pattern as above, for the material rows; it still
                        // runs when the customer request has failed.
                        if(shuList!=null){
                            shuList.clear();
                        }
                        String url2 = DMSGlobalService.getAPIPageDownload(manageActivity);
                        TableModel tableModel3 = new TableModel("TMS_Delivery_Materiel");
                        tableModel3.addParams("DeliveryID",DeliveryID);
                        BaseReqModel model3 = DMSGlobalService.createLoginBaseReqModel(tableModel3);
                        Gson gson3 = new GsonBuilder().create();
                        String reqJson3 = gson3.toJson(model3);
                        try {
                            DataResult dataResult3 = ConnectManager.create().post(url2, null, cookieMap, "application/json", reqJson3);
                            if (dataResult3.isResult()) {
                                final Type type3 = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult3, type3);
                                BaseResModel<BaseModel> resModel3 = (BaseResModel<BaseModel>) dataResult3.getDatas();
                                if (!dataResult3.isResult()) {
                                    DialogUtil.showToast(dataResult3.getInfo());
                                } else {
                                    if(resModel3.isResult()){
                                        BaseModel baseModel3 = resModel3.getData();
                                        if(baseModel3.getTMS_Delivery_Materiel()!=null){
                                            shuList = baseModel3.getTMS_Delivery_Materiel();
                                        }
                                    }
                                }
                            } else {
                                // As with the customer request, any failure here also stops
                                // processing from rendering.
                                result.setResult(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            result.setResult(false);
                        }
                    }
                    @Override
                    public void processing(DataResult result) {

                        // Reaches this branch only if the finish-count request and both extra
                        // requests left the result successful.
                        if (result.isResult()) {
                            final Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if(resModel.isResult()){
                                    BaseModel baseModel = resModel.getData();
                                    // With no finish-count table nothing is drawn, not even the
                                    // order list that may already have been fetched.
                                    if(baseModel.getTMS_Delivery_Order_FinishCount()!=null){
                                        psdList = baseModel.getTMS_Delivery_Order_FinishCount();
                                        setsubOptions();
                                    }

                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }
    private void setsubOptions(){
        if(psdList!=null&&psdList.size() > 0){
            danhao.setText(psdList.get(0).getDeliveryCode());
            wancheng.setText(psdList.get(0).getFinishCount());
            total.setText(psdList.get(0).getTotalCount());
        }
        // Groups material rows under orders by SalesOrderID. Example: orders A and B with rows for
        // A, B, A give A two rows and B one; rows whose ID matches no order are not shown. Each
        // order needs a non-null SalesOrderID, since equals is called on it.
        for (int i = 0; i < orderList.size(); i++) {
            Psgl_qsjl_order psgl_qsjl_order = orderList.get(i);
            String salesOrderID = psgl_qsjl_order.getSalesOrderID();
            // A fresh list per order, so a reload replaces the grouped rows instead of appending
            // to them.
            List<Psgl_qsjl_shuliang> listsl = new ArrayList<Psgl_qsjl_shuliang>();
            for (int i2 = 0; i2 < shuList.size(); i2++) {
                Psgl_qsjl_shuliang sh = shuList.get(i2);
                if(salesOrderID.equals(sh.getSalesOrderID())){
                    listsl.add(sh);
                }

            }
            psgl_qsjl_order.setShuliangs(listsl);
        }
        // Passes the current orderList, which may now be the server's list rather than the one the
        // adapter was built with.
        adapter.refresh(manageActivity,orderList);

    }
    private void initView(View root) {
        // Back-button handling comes from BaseFragment.
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.qsjl);
        listView = (ListView) root.findViewById(R.id.psgl_qsjl_list);
        wancheng = (TextView) root.findViewById(R.id.psgl_qsjl_wancheng);
        total = (TextView) root.findViewById(R.id.psgl_qsjl_total);
        danhao = (TextView) root.findViewById(R.id.psgl_qsjl_danhao);
        // Starts with the empty orderList; rows appear only after setsubOptions calls refresh.
        adapter = new Psgl_qsjlAdapter(manageActivity,orderList);
        listView.setAdapter(adapter);
    }
}
