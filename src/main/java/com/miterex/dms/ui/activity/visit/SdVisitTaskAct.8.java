package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.model.Bas_CustomerLocation_ByWSID;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.QtQueModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for one customer visit: it uploads the selected task's data, check-in/check-out state and
 * photos, then reloads or closes.
 */
public class SdVisitTaskAct extends HzBaseActivity {

    private int VisitType;
    private String checkTime;
    private List<Bas_CustomerLocation_ByWSID> custoLocas;
    private CustomerData customer;
    private boolean isCheckIn;
    private boolean isFirst;
    private boolean isFirstVisit;
    private List<QtQueModel> list2;
    private AlertDialog localDialog;
    private int minDev;
    private VisitTaskModel selectTask;
    private String stepId;
    private SFAVisitDataModel visitData;
    private String visitId;
    private boolean isDataFromSaveInstance = false;

    // 按最小偏差距离选择地图缩放级别
    private float getZoom() {
        // Ascending scale steps. The first step strictly larger than minDev picks the zoom. For
        // example, minDev 120 stops at "200" (i=2), giving 18 - 2 + 1.5 = 17.5. minDev 50 skips
        // "50" and gives 18.5, and minDev 0 gives 19.5.
        String[] ss = {"50", "100", "200", "500", "1000", "2000", "5000", "10000", "20000", "25000", "50000", "100000",
                "200000", "500000", "1000000", "2000000"};
        for (int i = 0; i < ss.length; i++) {
            double scale = StrUtil.nullToDouble(ss[i]);
            if (scale - minDev > 0.0) {
                float zoom = 18 - i + 1.5F;
                Log.i("ok", "zoom：" + zoom);
                return zoom;
            }
        }
        // Reached only when minDev is at least 2000000.
        return 18.0F;
    }

    // 计算当前位置与客户位置（含已采集位置）的最小偏差
    private void getCustomerLoca(String customerId, BDLocation location) {
        // With no network the fix is forced to 0,0, so both deviations below are measured from
        // that point instead of the reported position.
        if (!NetUtil.isNetWorkConn(activity)) {
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        }
        // Deviation from the customer's master coordinates. It competes with the stored locations
        // below for the smallest value.
        int dev = MapUtil.jw(customer.Latitude, customer.Longitude, location.getLatitude(), location.getLongitude());
        Cursor cursor = TrSetData.getDbUser()
                .getRawSql("select * from Bas_CustomerLocation_ByWSID where customerid='"
                        + String.valueOf(customerId).replace("'", "''") + "'", null);
        custoLocas = Bas_CustomerLocation_ByWSID.getListData(cursor);
        // The cursor is closed once it has been read into custoLocas, and only if it is still
        // open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Stored locations exist, so this is not a first visit. minDev becomes the smallest
        // deviation over every stored location and the master coordinates.
        if (custoLocas != null && custoLocas.size() > 0) {
            isFirstVisit = false;
            int locaDev = MapUtil.jw(custoLocas.get(0).getLatitude(), custoLocas.get(0).getLongitude(),
                    location.getLatitude(), location.getLongitude());
            for (int i = 0; i < custoLocas.size(); i++) {
                int itemDev = MapUtil.jw(custoLocas.get(i).getLatitude(), custoLocas.get(i).getLongitude(),
                        location.getLatitude(), location.getLongitude());
                if (locaDev > itemDev) {
                    locaDev = itemDev;
                }
            }
            if (dev > locaDev) {
                minDev = locaDev;
            } else {
                minDev = dev;
            }
        } else {
            // With no stored locations, a first visit means at least one master coordinate is
            // exactly 0.0. minDev then falls back to the master-coordinate deviation.
            if (customer.Latitude != 0.0 && customer.Longitude != 0.0) {
                isFirstVisit = false;
            } else {
                isFirst = true;
                isFirstVisit = true;
            }
            minDev = dev;
        }
    }

    /**
     * Closes any open dialog before opening the check screen for photos.
     */
    private void Photo(int dev) {
        if (localDialog != null) {
            localDialog.cancel();
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", customer.CustomerID);
        bundle.putString("name", customer.Name);
        bundle.putString("time", checkTime);
        bundle.putInt("type", selectTask.TaskType);
        bundle.putString("title", selectTask.TaskName);
        bundle.putInt("dev", dev);
        bundle.putBoolean("zdPhoto", true);
        Intent intent = new Intent(activity, SdVisitCheckAct.class);
        intent.putExtras(bundle);
        // The request code is the task type, so the result can be told apart per task.
        startActivityForResult(intent, selectTask.TaskType);
    }

    private void uploadVisitData() {
        uploadTaskData();
    }


    /**
     * One request carries up to three upload methods: visit header, task record, and, for types
     * 1/6/5/15, in-progress status. Types 1/6 send the In* location fields with IsComplete 0.
     * Types 5/15 send the Out* fields with IsComplete 1. Types 4/8 send only the remark.
     */
    private void uploadTaskData() {
        BaseUploadReqModel<List<Map<String, Object>>> bodyModel = new BaseUploadReqModel();
        List<Map<String, Object>> data1 = new ArrayList();
        Map<String, Object> m1 = new HashMap();
        m1.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        m1.put("CustomerID", StrUtil.nullToStr(visitData.CustomerID));
        m1.put("IsOnRoute", StrUtil.nullToStr(visitData.IsOnRoute));
        m1.put("VisitType", StrUtil.nullToStr(visitData.VisitType));
        m1.put("MobilePlatform", StrUtil.nullToStr(visitData.MobilePlatform));
        m1.put("VisitMode", 1);
        m1.put("StepID", StrUtil.nullToStr(stepId));
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 6) {
            m1.put("InLon", StrUtil.nullToStr(visitData.InLon));
            m1.put("InLat", StrUtil.nullToStr(visitData.InLat));
            m1.put("InLocType", StrUtil.nullToStr(visitData.InLocType));
            m1.put("InLocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
            m1.put("InDeviation", StrUtil.nullToStr(visitData.InDeviation));
            m1.put("InNetType", StrUtil.nullToStr(visitData.InNetType));
            // An empty or null VisitTime is replaced by the current time rather than sent blank.
            if (visitData != null && visitData.VisitTime != null && visitData.VisitTime.length() != 0) {
                m1.put("VisitTime", StrUtil.nullToStr(visitData.VisitTime));
            } else {
                m1.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }

            // An empty VisitDate falls back to SFAVisitDataModel.getVisitDate().
            if (visitData != null && visitData.VisitDate != null && visitData.VisitDate.length() != 0) {
                m1.put("VisitDate", StrUtil.nullToStr(visitData.VisitDate));
            } else {
                m1.put("VisitDate", SFAVisitDataModel.getVisitDate());
            }
            m1.put("IsComplete", 0);
        } else if (selectTask.TaskType == 5 ||
                selectTask.TaskType == 15) {
            m1.put("OutLon", StrUtil.nullToStr(visitData.OutLon));
            m1.put("OutLat", StrUtil.nullToStr(visitData.OutLat));
            m1.put("OutLocType", StrUtil.nullToStr(visitData.OutLocType));
            m1.put("OutLocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
            m1.put("OutDeviation", StrUtil.nullToStr(visitData.OutDeviation));
            m1.put("OutNetType", StrUtil.nullToStr(visitData.OutNetType));
            // An empty LeaveTime is replaced by the current time.
            if (visitData != null && visitData.LeaveTime != null && visitData.LeaveTime.length() != 0) {
                m1.put("LeaveTime", StrUtil.nullToStr(visitData.LeaveTime));
            } else {
                m1.put("LeaveTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }
            m1.put("IsComplete", 1);
            Log.i("ok", "上传签出信息：" + m1.toString());
        } else if (selectTask.TaskType == 4 ||
                selectTask.TaskType == 8) {
            m1.put("Remark", StrUtil.nullToStr(visitData.Remark));
        }
        data1.add(m1);
        BaseUploadDataModel model1 = new BaseUploadDataModel();
        model1.setMethodName("Upload_SFA_Visit_New");
        model1.setParams(data1);
        bodyModel.getUploadData().add(model1);

        List<Map<String, Object>> data3 = new ArrayList();
        Map<String, Object> m3 = new HashMap();
        m3.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        m3.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        m3.put("VisitTime", StrUtil.nullToStr(checkTime));
        // LocationStatus follows the same In/Out split as the header. Other task types send no
        // LocationStatus.
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 6) {
            m3.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 5 ||
                selectTask.TaskType == 15) {
            m3.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        // Order-related task types also carry the no-order reason and the order id.
        if (selectTask.TaskType == 3 ||
                selectTask.TaskType == 9 ||
                selectTask.TaskType == 10 || selectTask.TaskType == 11 ||
                selectTask.TaskType == 12 || selectTask.TaskType == 19 ||
                selectTask.TaskType == 20) {
            m3.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            m3.put("OrderID", StrUtil.nullToStr(visitData.OrderID)); //订单号
        }
        data3.add(m3);
        BaseUploadDataModel model3 = new BaseUploadDataModel();
        model3.setMethodName("Upload_SFA_Visit_Task_New");
        model3.setParams(data3);
        bodyModel.getUploadData().add(model3);

        //签到、签出时上传拜访进行状态
        if (selectTask.TaskType == 1
                || selectTask.TaskType == 6
                || selectTask.TaskType == 5
                || selectTask.TaskType == 15) {
            List<Map<String, Object>> data2 = new ArrayList();
            Map<String, Object> m2 = new HashMap();
            m2.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            m2.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            m2.put("StepID", StrUtil.nullToStr(stepId));
            // Status 1 is sent for types 1/6 and 0 for types 5/15.
            if (selectTask.TaskType == 1 ||
                    selectTask.TaskType == 6) {
                m2.put("Status", 1);
            } else if (selectTask.TaskType == 5 ||
                    selectTask.TaskType == 15) {
                m2.put("Status", 0);
            }
            data2.add(m2);
            BaseUploadDataModel model2 = new BaseUploadDataModel();
            model2.setMethodName("Upload_SFA_Visit_InProgress");
            model2.setParams(data2);
            bodyModel.getUploadData().add(model2);
        }
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bodyModel);
        Log.i("ok", "body:" + body);

        String url = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask.create(activity).addLoginComm()
                .setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Both flags must be true to count as success. Only then are photos uploaded; with
                // no photos the visit state is refreshed directly.
                if (result.isResult()) {
                    if (result.isResult2()) {
                        //上传照片
                        if (visitData.photos != null && visitData.photos.size() > 0) {
                            uploadVisitPhoto();
                        } else {
                            freshVisitData();
                        }
                    } else {
                        // After a server-side rejection, data is reloaded for every type except
                        // 1/6.
                        if (selectTask.TaskType != 1 &&
                                selectTask.TaskType != 6) {
                            //刷新数据
                            initData();
                        }
                        DialogUtil.showToast(result.getInfo());
                        // State restored from a saved instance is dropped when the server reports
                        // that text. Result code 9991 is returned and the screen is closed.
                        if (isDataFromSaveInstance && StrUtil.nullToStr(result.getInfo()).indexOf("客户拜访还未完成") != -1) {
                            setResult(9991);
                            finish();
                        }
                    }
                } else {
                    // A failed request always reloads data.
                    initData();
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Photo metadata is built first. Optional fields are added only when non-empty, so blank keys
     * are never sent.
     */
    private void uploadVisitPhoto() {
        final BaseUploadReqModel<List<HashMap>> bodyUpModel = new BaseUploadReqModel();
        final List<HashMap> data2 = new ArrayList();
        for (int i = 0; i < visitData.photos.size(); i++) {
            SfaVisitPhotoModel p = visitData.photos.get(i);
            HashMap<String, Object> photos = new HashMap();
            photos.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            photos.put("GUID", StrUtil.nullToStr(p.GUID));
            photos.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            photos.put("UserID", StrUtil.nullToStr(TrSetData.USER_ID));
            photos.put("PhotoType", StrUtil.nullToStr(p.PhotoType));
            photos.put("Photo", StrUtil.nullToStr(p.Photo));
            photos.put("PhotoDate", StrUtil.nullToStr(p.PhotoDate));
            if (!TextUtils.isEmpty(p.QuestionnaireID)) {
                photos.put("QuestionnaireID", StrUtil.nullToStr(p.QuestionnaireID));
            }
            if (!TextUtils.isEmpty(p.CategoryID)) {
                photos.put("CategoryID", StrUtil.nullToStr(p.CategoryID));
            }
            if (!TextUtils.isEmpty(p.QuestionID)) {
                photos.put("QuestionID", StrUtil.nullToStr(p.QuestionID));
            }
            if (!TextUtils.isEmpty(p.Remark)) {
                photos.put("Remark", StrUtil.nullToStr(p.Remark));
            }
            data2.add(photos);
        }
        BaseUploadDataModel<List<HashMap>> model2 = new BaseUploadDataModel();
        model2.setMethodName("Upload_SFA_Visit_Photo");
        model2.setParams(data2);
        bodyUpModel.getUploadData().add(model2);
        Gson gson = new GsonBuilder().create();
        String body2 = gson.toJson(bodyUpModel);
        Log.i("ok", "body:" + body2);
        final String url = DMSGlobalService.getAPIPageUpload(activity);
        final DMSAsynTask asynTask = DMSAsynTask.create(activity);
        final ImageUpload imageupload = new ImageUpload();
        asynTask.addLoginComm().setParameter(url)
                .setParameterBody(body2)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult result) {
                        DataResult result2 = new DataResult();
                        // Once upload init succeeds, each local photo name in the shared maps is
                        // replaced in place with its remote URL. The body is then re-serialized so
                        // the request carries URLs. If init fails, the body keeps the local names
                        // and the failed result is returned.
                        if (data2.size() > 0) {
                            result2 = imageupload.initUpload(activity);
                            if (result2.isResult()) {
                                for (HashMap itm : data2) {
                                    String url = imageupload.getFielUrl(
                                            TrSetData.getCameraUserPathName(), StrUtil.nullToStr(itm.get("Photo")));
                                    itm.put("Photo", url);
                                }
                                Gson gson = new GsonBuilder().create();
                                String body2 = gson.toJson(bodyUpModel);
                                asynTask.setParameterBody(body2);
                                Log.i("ok", "body2：" + body2);
                            }
                        }
                        return result2;
                    }
                }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                // Each photo with a non-empty photoAbsolute is uploaded as a file. The first
                // failure stops the loop and turns the result into a failure with that message.
                for (int i = 0; i < visitData.photos.size(); i++) {
                    SfaVisitPhotoModel p = visitData.photos.get(i);
                    if (p != null) {
                        if (p.photoAbsolute != null && p.photoAbsolute.length() > 0) {
                            DataResult result3 = imageupload.uploadDataImg(new File(p.photoAbsolute), activity);
                            if (!result3.isResult()) {
                                DialogUtil.showToast(result3.getInfo());
                                result.setResult(false);
                                result.setInfo(result3.getInfo());
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    if (result.isResult2()) {
                        // Photos are cleared only after full success, so a failed attempt keeps
                        // them for a retry.
                        if (visitData != null && visitData.photos != null) {
                            visitData.photos.clear();
                        }
                        freshVisitData();
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");

    }

    /**
     * A success toast is shown for types 1/5/6/15. Types 5/15 close the visit: the cache is
     * cleared and RESULT_OK is returned. Every other type keeps the visit open, marks it checked
     * in and reloads.
     */
    private void freshVisitData() {
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 5
                || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
            DialogUtil.showToast("" + selectTask.TaskName + "成功");
        }
        if (selectTask.TaskType == 5
                || selectTask.TaskType == 15) {
            clsCache();
            setResult(RESULT_OK);
            finish();
        } else {
            visitId = visitData.VisitID;
            isCheckIn = true;
            initData();
        }
    }

    /**
     * Sends only the task record, without a progress dialog. Type 17 also carries
     * NoCustomerStockID.
     */
    private void uploadVisitTask() {
        BaseUploadReqModel<List<Map<String, Object>>> bodyModel = new BaseUploadReqModel();
        List<Map<String, Object>> data1 = new ArrayList();
        Map<String, Object> m1 = new HashMap();
        m1.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        m1.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        m1.put("VisitTime", StrUtil.nullToStr(checkTime));
        if (selectTask.TaskType == 1 ||
                selectTask.TaskType == 6) {
            m1.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 5 ||
                selectTask.TaskType == 15) {
            m1.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        if (selectTask.TaskType == 3 ||
                selectTask.TaskType == 9 ||
                selectTask.TaskType == 10 || selectTask.TaskType == 11 ||
                selectTask.TaskType == 12 || selectTask.TaskType == 19 ||
                selectTask.TaskType == 20) {
            m1.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            m1.put("OrderID", StrUtil.nullToStr(visitData.OrderID)); //订单号
        }
        if (selectTask.TaskType == 17) {
            m1.put("NoCustomerStockID", StrUtil.nullToStr(visitData.NoCustomerStockID));
        }
        data1.add(m1);
        BaseUploadDataModel model1 = new BaseUploadDataModel();
        model1.setMethodName("Upload_SFA_Visit_Task_New");
        model1.setParams(data1);
        bodyModel.getUploadData().add(model1);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(bodyModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(activity);
        DMSAsynTask asynTask1 = DMSAsynTask.create(activity);
        asynTask1.setShow(false);
        asynTask1.addLoginComm().setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                // Data is reloaded on every outcome. A toast is shown only when the request or the
                // server reports failure.
                if (result.isResult()) {
                    if (result.isResult2()) {
                        initData();
                    } else {
                        initData();
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    initData();
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }
}
