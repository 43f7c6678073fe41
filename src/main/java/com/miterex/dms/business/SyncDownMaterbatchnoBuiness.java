/*
 * Builds a batch-number request for materials whose isMgmtBatch is 1, posts it asynchronously, and
 * then replaces each such material's scrqList with the batches the server returns for its MaterID.
 * loadMaterBatchno wraps a single material, and loadMaterBatchnoList does the request work.
 * loadMaterBatchnoJian works only on local data: it trims a material's scrqList so the batches add
 * up to no more than the required quantity. The optional callback is called with a new, empty
 * JsonResult after a server reply arrives and after every trim.
 */
package com.miterex.dms.business;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncDownMaterbatchnoBuiness {

    /**
     * Called with an empty JsonResult after a reply with isResult true and after each
     * loadMaterBatchnoJian call. When it is null, no one is notified.
     */
    public CommBusinessCallback callback;
    private Context context;

    public SyncDownMaterbatchnoBuiness(Context context) {
        this.context = context;
    }

    /**
     * Puts the material in a one-element list. If the material is not batch-managed, no request is
     * sent.
     */
    public void loadMaterBatchno(final BasMaterielData objBaseMater, String wNo, boolean isLoadding) {
        List<BasMaterielData> tempList = new ArrayList<>();
        tempList.add(objBaseMater);
        loadMaterBatchnoList(tempList, wNo, isLoadding);
    }


    /**
     * The async callback keeps objList and changes its items when the reply arrives. Callers see
     * the new scrqList only after the request has finished.
     */
    public void loadMaterBatchnoList(final List<BasMaterielData> objList, String wNo, boolean isLoadding) {

        String url = DMSGlobalService.getAPIPageUploadDown(this.context);

        BaseUploadReqModel req = new BaseUploadReqModel();

        //当前符合条件的批号集合
        List<Object> ob_SFA_SyncDown_Mater_batchno_Header = new ArrayList<>();

        for (BasMaterielData obj : objList) {
            // Only batch-managed materials go into the request. The same filter is applied again
            // when the reply is applied.
            if (obj.isMgmtBatch != 1) {
                continue;
            }
            HashMap<String, Object> mapHearder = new HashMap<>();
            String MaterID = obj.MaterID;
            int Qty = obj.loc_buy;
            // Quantities not given in small units are converted with ConFactor, and the result is
            // truncated by the cast. For example, loc_buy 3 with ConFactor 12 gives 36, and
            // loc_buy 3 with ConFactor 0.5 gives 1.
            if (obj.isSmall != 1) {
                Qty = (int) (Qty * obj.ConFactor);
            }
            mapHearder.put("UserID", TrSetData.USER_ID);
            mapHearder.put("Qty", Qty);
            mapHearder.put("WarehouseID", wNo);
            mapHearder.put("MaterID", MaterID);

            //批号明细
            List<Object> objDetail = new ArrayList<>();
            // Each current batch is sent with its own loc_buy as Qty and its batchno as
            // ManufacturingDate. A null scrqList sends an empty Detail.
            if (obj.scrqList != null) {
                for (MaterBatchno temp : obj.scrqList) {
                    HashMap<String, Object> mapDetail = new HashMap<>();
                    int Qty_Detail = temp.loc_buy;
                    mapDetail.put("UserID", TrSetData.USER_ID);
                    mapDetail.put("Qty", Qty_Detail);
                    mapDetail.put("WarehouseID", wNo);
                    mapDetail.put("ManufacturingDate", temp.batchno);
                    mapDetail.put("materAttributeId", 0);
                    mapDetail.put("MaterID", MaterID);

                    objDetail.add(mapDetail);

                }
            }
            mapHearder.put("Detail", objDetail);

            ob_SFA_SyncDown_Mater_batchno_Header.add(mapHearder);
        }

        // If no material is batch-managed, no request is made and the callback is not called.
        if (ob_SFA_SyncDown_Mater_batchno_Header.size() == 0) {
            return;
        }

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("SFA_SyncDown_Mater_batchno");
        dataModel.setParams(ob_SFA_SyncDown_Mater_batchno_Header);

        req.getUploadData().add(dataModel);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(this.context).addLoginComm().setShow(isLoadding).setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult rst) {

            }

            @Override
            public void processing(DataResult rst) {
                JsonResult jSto = new JsonResult();
                // When the transport fails, the result is only marked false and the callback is
                // skipped.
                if (rst.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(rst, type);
                    BaseResModel<BaseModel> syncRst = (BaseResModel<BaseModel>) rst.getDatas();
                    // The callback below runs in all three branches: transport-level error, server
                    // error and success. Only the success branch changes the materials.
                    if (!rst.isResult2()) {
                        DialogUtil.showToast(rst.getInfo());
                    } else if (syncRst.isResult()) {
                        List<MaterBatchno> returnList = syncRst.getData().SFA_SyncDown_Mater_batchno;
                        if (returnList == null) {
                            returnList = new ArrayList<>();
                        }
                        for (BasMaterielData obj : objList) {
                            if (obj.isMgmtBatch != 1) {
                                continue;
                            }
                            if (obj.scrqList == null) {
                                obj.scrqList = new ArrayList<>();
                            }
                            // Existing entries are cleared before refilling. A material with no
                            // matching returned batch ends up with an empty list.
                            obj.scrqList.clear();
                            for (MaterBatchno temp : returnList) {
                                if (obj.MaterID.equals(temp.MaterID)) {
                                    temp.init();
                                    obj.scrqList.add(temp);
                                }
                            }
                        }

                    } else {
                        DialogUtil.showToast(syncRst.getErrorMsg());
                    }
                    if (callback != null) {
                        callback.callback(jSto);
                    }
                } else {
                    rst.setResult(false);
                }
            }
        }).execute("");


    }

    //批号根据输入数量扣减，返回批号总数是否不足
    public boolean loadMaterBatchnoJian(final BasMaterielData obj) {
        // Walks scrqList in order. It keeps whole batches while the running total stays within the
        // required quantity, and cuts the first batch that goes past it down to the remainder. All
        // later batches are dropped.
        JsonResult jSto = new JsonResult();
        int qtyJian = obj.loc_buy;
        // Uses the same unit conversion as the request, so both compare the same units.
        if (obj.isSmall != 1) {
            qtyJian = (int) (qtyJian * obj.ConFactor);
        }

        //批号明细,根据数量扣除
        List<MaterBatchno> tempList = new ArrayList<>();
        if (obj.scrqList != null) {
            int curIndex = 0;
            for (MaterBatchno temp : obj.scrqList) {
                curIndex += temp.loc_buy;
                // For a required quantity of 10 with batches 4, 5 and 6, the running totals are 4
                // (keep) and 9 (keep), then 15, which is over 10. The third batch becomes 6 − (15
                // − 10) = 1 and the loop stops, leaving 4, 5, 1.
                if (curIndex <= qtyJian) {
                    tempList.add(temp);
                } else {
                    int Qty_Detail = temp.loc_buy - (curIndex - qtyJian);
                    temp.loc_buy = Qty_Detail;
                    // If the running total before this batch equals the required quantity exactly,
                    // the cut leaves 0 and the batch is dropped. Its loc_buy has still been
                    // changed in place.
                    if (temp.loc_buy > 0) {
                        tempList.add(temp);
                    }
                    break;
                }
            }
        }

        if (obj.scrqList == null) {
            obj.scrqList = new ArrayList<>();
        }
        // The same list object is emptied and refilled, so anything else holding this list sees
        // the trimmed result.
        obj.scrqList.clear();
        obj.scrqList.addAll(tempList);
        // Fires before the shortage is worked out, whatever the outcome.
        if (callback != null) {
            callback.callback(jSto);
        }

        int totalBatchQty = 0;//批号总数
        for (MaterBatchno temp : obj.scrqList) {
            totalBatchQty += temp.loc_buy;
        }
        // Returns true when the batches cannot cover the requirement. For example, a required 10
        // against batches 3 and 4 gives a total of 7, so it returns true. A null scrqList becomes
        // empty, so any positive requirement returns true.
        return qtyJian > totalBatchQty;
    }
}
