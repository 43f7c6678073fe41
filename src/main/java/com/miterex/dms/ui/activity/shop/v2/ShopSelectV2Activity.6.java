package com.miterex.dms.ui.activity.shop.v2;

import android.text.TextUtils;
import android.util.Log;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.business.BasCustomerDyMaterielBuiness;
import com.miterex.dms.model.BasCustomerDyMaterielModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import java.util.List;

public class ShopSelectV2Activity extends HzBaseActivity {

    private String CustomerID;
    private int txtTopMoudle;

    public int txtTop = 1;

    //促销特价产品
    private void getSalePromOnline() {

        System.out.println("getSalePromOnline===txtTop=" + txtTop + "=txtTopMoudle=" + txtTopMoudle + "=CustomerID=" + CustomerID);
        // The download runs only when the flag allows it for this txtTop/txtTopMoudle pair and a
        // customer is set. Otherwise the flow goes straight to getSalePromOnline2, so that step
        // runs either way.
        if (useMaterSqlByCustInfoCommFlag(txtTop, txtTopMoudle) && !TextUtils.isEmpty(CustomerID)) {
            System.out.println("getSalePromOnline===run=txtTop=" + txtTop + "=txtTopMoudle=" + txtTopMoudle + "=CustomerID=" + CustomerID);

            String url = DMSGlobalService.getAPIPageDownload(activity);
            // The table name sent here must match the response field read from datas.getData()
            // below.
            TableModel tableModel = new TableModel("SyncDown_Bas_Customer_DyMateriel").addParams("CustomerID", CustomerID).addParams("WSID", TrSetData.WSID);
            TableModel[] tables = {tableModel};
            String body = new GsonBuilder().create().toJson(DMSGlobalService.createLoginBaseReqModel(tables));
            Log.i("ok", "body:" + body);
            saveLog("getSalePromOnline:" + url + "=" + body);

            // Cancelling is allowed only when txtTop is 4.
            DMSAsynTask.create(this).setCancelProcess(txtTop == 4)
                    .addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    System.out.println("getSalePromOnline===1");
                    new JsonResult();
                    if (result.isResult()) {
                        // converts the raw response held in result into its typed data
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                        BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                        // This is checked after the conversion. On failure only a toast is shown,
                        // and getSalePromOnline2 is never reached.
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        if (datas.isResult()) {
                            System.out.println("getSalePromOnline===2");
                            List<BasCustomerDyMaterielModel> bases = datas.getData().SyncDown_Bas_Customer_DyMateriel;
                            // Rows are stored under CustomerID before the next step starts, so
                            // getSalePromOnline2 begins only after insertData returns.
                            new BasCustomerDyMaterielBuiness().insertData(CustomerID, bases);
                            System.out.println("getSalePromOnline===3");
                            getSalePromOnline2();
                        } else {
                            // A server-side error stops the chain here as well.
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    } else
                        DialogUtil.showToast(result.getInfo());
                }

                @Override
                public void doInBackground(DataResult datas) {

                }
            }).execute("");
        } else {
            getSalePromOnline2();
        }
    }
}
