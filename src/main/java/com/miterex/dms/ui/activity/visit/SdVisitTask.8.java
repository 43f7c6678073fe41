package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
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
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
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
 * 客户拜访任务
 */
public class SdVisitTask extends BaseFragment {
    private AlertDialog localDialog;                                                                            //定位弹框
    private VisitTaskModel selectTask;                                                                          //只读-当前任务参数
    private CustomerData customer;                                                                              //传递参数-客户数据
    private SFAVisitDataModel visitData;                                                                        //传递参数-选中的拜访数据
    private String visitId;                                                                                     //传递参数-拜访ID
    private String checkTime;                                                                                   //传递参数-日期时间
    private boolean isFirstVisit;                                                                               //传递参数-是否首次拜访
    private boolean isCheckIn;                                                                                  //传递参数-第一个任务点是否完成
    private int minDev;                                                                                         //传递参数-拜访时最小偏差距离
    private int VisitType;                                                                                      //传递参数-拜访类型
    private String stepId;                                                                                      //传递参数-拜访步骤
    private boolean isFirst;                                                                                    //加载参数-客户是否无定位
    private List<Bas_CustomerLocation_ByWSID> custoLocas;                                                       //加载参数-客户历史定位集合
    private List<QtQueModel> list2;                                                                             //加载参数-问题数据集合

    private float getZoom() {
        String[] scales = {"50", "100", "200", "500", "1000", "2000", "5000", "10000",
                "20000", "25000", "50000", "100000", "200000", "500000", "1000000", "2000000"};
        int start = 18;
        int limit = scales.length;
        for (int i = 0; i < limit; i++) {
            // Takes the first scale strictly larger than minDev, so the zoom grows as the
            // deviation shrinks. For example, minDev 150 first passes at "200" (i = 2), giving 18
            // - 2 + 1 + 0.5 = 17.5. A minDev below 50 stops at i = 0 and gives 19.5.
            if (StrUtil.nullToDouble(scales[i]) - minDev > 0) {
                float zoom = start - i + 1f + 0.5f;
                Log.i("ok", "zoom：" + zoom);
                return zoom;
            }
        }
        // Reached only when minDev is at least 2000000. The result is then 18, not the smallest
        // zoom the loop can produce.
        return 18;
    }

    /**
     * 获取坐标的最小距离，从客户经纬度和历史定位中取与当前定位距离小的
     *
     * @param customerId
     * @param location
     */
    private void getCustomerLoca(String customerId, BDLocation location) {
        final boolean conn = NetUtil.isNetWorkConn(manageActivity);
        // With no network, the caller's BDLocation itself is zeroed, not a copy. Every distance
        // below is then measured from 0,0, and the caller sees the zeroed coordinates afterwards.
        if (conn == false) {
            location.setLatitude(0);
            location.setLongitude(0);
        }
        //取客户经纬度和实时经纬度的距离
        int distence = MapUtil.jw(customer.Latitude, customer.Longitude, location.getLatitude(), location.getLongitude());
        String sql = "select * from Bas_CustomerLocation_ByWSID where customerid=?";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{customerId});
        //获取历史定位数据并循环取最小值
        custoLocas = Bas_CustomerLocation_ByWSID.getListData(cursor);
        if (cursor != null && !cursor.isClosed()) cursor.close();
        if (custoLocas == null || custoLocas.size() <= 0) {
            //该客户无历史定位
            if (customer.Latitude != 0 && customer.Longitude != 0) {
                //客户有经纬度
                isFirstVisit = false;
            } else {
                //客户无经纬度，视为首次拜访
                isFirst = true;
                isFirstVisit = true;
            }
            // With no history, minDev is the distance to the customer's own coordinates, even when
            // those are 0,0 and isFirst was just set.
            minDev = distence;
        } else {
            //该客户有历史定位
            isFirstVisit = false;
            //取历史经纬度与实时经纬度的最小距离
            int min = MapUtil.jw(custoLocas.get(0).getLatitude(), custoLocas.get(0).getLongitude(), location.getLatitude(), location.getLongitude());
            // Starting at 0 compares the first entry with itself again. This only repeats work and
            // keeps min correct.
            for (int i = 0; i < custoLocas.size(); i++) {
                int d = MapUtil.jw(custoLocas.get(i).getLatitude(), custoLocas.get(i).getLongitude(), location.getLatitude(), location.getLongitude());
                if (min > d) min = d;
            }
            //取历史最小距离和客户经纬度与实时经纬度距离中的最小值
            if (distence > min) {
                minDev = min;
            } else {
                minDev = distence;
            }
        }
    }

    /**
     * 拍照
     */
    private void Photo(int type) {
        // The location dialog is dismissed before leaving for the photo page.
        if (localDialog != null) localDialog.cancel();
        SdVisitCheck check = new SdVisitCheck();
        Bundle bundle = new Bundle();
        bundle.putString("id", customer.CustomerID);
        bundle.putString("name", customer.Name);
        bundle.putString("time", checkTime);
        bundle.putInt("type", selectTask.TaskType);
        bundle.putString("title", selectTask.TaskName);
        // "dev" carries the caller's type argument, not minDev.
        bundle.putInt("dev", type);
        bundle.putBoolean("zdPhoto", true);
        // The task type doubles as the request code, so the result can be matched to the task that
        // opened the page.
        openPageForResult(check, bundle, selectTask.TaskType);
    }

    /**
     * 上传拜访表
     */
    private void uploadVisitData() {
        // Sends visit, task and in-progress rows together through uploadTaskData.
        uploadTaskData();
    }

    /**
     * 上传拜访任务
     */
    private void uploadTaskData() {
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        //拜访数据（必传）
        List<HashMap<String, Object>> visitList = new ArrayList<>();
        HashMap<String, Object> visitMap = new HashMap<>();
        visitMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        visitMap.put("CustomerID", StrUtil.nullToStr(visitData.CustomerID));
        visitMap.put("IsOnRoute", StrUtil.nullToStr(visitData.IsOnRoute));
        visitMap.put("VisitType", StrUtil.nullToStr(visitData.VisitType));
        visitMap.put("MobilePlatform", StrUtil.nullToStr(visitData.MobilePlatform));
        // VisitMode is always 1 from this screen.
        visitMap.put("VisitMode", 1);
        visitMap.put("StepID", StrUtil.nullToStr(stepId));
        // Types 1 and 6 are check-in tasks, 4 and 8 are remark tasks, and 5 and 15 are check-out
        // tasks. Any other type sends only the common visit fields.
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
            //签到类任务
            visitMap.put("InLon", StrUtil.nullToStr(visitData.InLon));
            visitMap.put("InLat", StrUtil.nullToStr(visitData.InLat));
            visitMap.put("InLocType", StrUtil.nullToStr(visitData.InLocType));
            visitMap.put("InLocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
            visitMap.put("InDeviation", StrUtil.nullToStr(visitData.InDeviation));
            visitMap.put("InNetType", StrUtil.nullToStr(visitData.InNetType));
            if (visitData != null && visitData.VisitTime != null && visitData.VisitTime.length() != 0) {
                visitMap.put("VisitTime", StrUtil.nullToStr(visitData.VisitTime));
            } else {
                // When the visit has no stored time, the upload time in this format is sent
                // instead.
                visitMap.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }
            if (visitData != null && visitData.VisitDate != null && visitData.VisitDate.length() != 0) {
                visitMap.put("VisitDate", StrUtil.nullToStr(visitData.VisitDate));
            } else {
                visitMap.put("VisitDate", SFAVisitDataModel.getVisitDate());
            }
            // Check-in marks the visit open with 0, and check-out below closes it with 1. The
            // in-progress row further down uses the opposite pairing: Status 1 on check-in and 0
            // on check-out.
            visitMap.put("IsComplete", 0);
        } else if (selectTask.TaskType == 4 || selectTask.TaskType == 8) {
            //备注类任务
            visitMap.put("Remark", StrUtil.nullToStr(visitData.Remark));

        } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //签退类任务
            visitMap.put("OutLon", StrUtil.nullToStr(visitData.OutLon));
            visitMap.put("OutLat", StrUtil.nullToStr(visitData.OutLat));
            visitMap.put("OutLocType", StrUtil.nullToStr(visitData.OutLocType));
            visitMap.put("OutLocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
            visitMap.put("OutDeviation", StrUtil.nullToStr(visitData.OutDeviation));
            visitMap.put("OutNetType", StrUtil.nullToStr(visitData.OutNetType));
            if (visitData != null && visitData.LeaveTime != null && visitData.LeaveTime.length() != 0) {
                visitMap.put("LeaveTime", StrUtil.nullToStr(visitData.LeaveTime));
            } else {
                visitMap.put("LeaveTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
            }
            visitMap.put("IsComplete", 1);
            Log.i("ok", "上传签出信息：" + visitMap.toString());
        }
        visitList.add(visitMap);
        BaseUploadDataModel visitModel = new BaseUploadDataModel();
        visitModel.setMethodName("Upload_SFA_Visit_New");
        visitModel.setParams(visitList);
        baseUploadReqModel.getUploadData().add(visitModel);
        //任务数据（必传）
        List<HashMap<String, Object>> taskList = new ArrayList<>();
        HashMap<String, Object> taskMap = new HashMap<>();
        taskMap.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        taskMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        taskMap.put("VisitTime", StrUtil.nullToStr(checkTime));
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
            //签到类任务
            taskMap.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 3 || selectTask.TaskType == 9 || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12) {
            //订单类任务
            taskMap.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            taskMap.put("OrderID", StrUtil.nullToStr(visitData.OrderID));
        } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //签退类任务
            taskMap.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        taskList.add(taskMap);
        BaseUploadDataModel taskModel = new BaseUploadDataModel();
        taskModel.setMethodName("Upload_SFA_Visit_Task_New");
        taskModel.setParams(taskList);
        baseUploadReqModel.getUploadData().add(taskModel);
        // Only check-in and check-out types change the in-progress status. Remark and order tasks
        // leave it untouched.
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6 || selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //拜访进行状态（签到类/签退类任务）
            List<HashMap<String, Object>> processList = new ArrayList<>();
            HashMap<String, Object> processMap = new HashMap<>();
            processMap.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            processMap.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            processMap.put("StepID", StrUtil.nullToStr(stepId));
            if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
                //签到类任务
                processMap.put("Status", 1);
            } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
                //签退类任务
                processMap.put("Status", 0);
            }
            processList.add(processMap);
            BaseUploadDataModel processModel = new BaseUploadDataModel();
            processModel.setMethodName("Upload_SFA_Visit_InProgress");
            processModel.setParams(processList);
            baseUploadReqModel.getUploadData().add(processModel);
        }
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        // One request carries the visit row, the task row and, for check-in or check-out, the
        // in-progress row, in that order.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // Photos are sent only after the server accepts the visit rows. The
                            // reload happens only after both steps succeed, so a failed photo
                            // upload leaves the screen unrefreshed.
                            if (dataResult.isResult2()) {
                                //是否需要上传拜访照片
                                if (visitData.photos != null && visitData.photos.size() > 0) {
                                    //上传拍照信息
                                    uploadVisitPhoto();
                                } else {
                                    //刷新拜访数据
                                    freshVisitData();
                                }
                            } else {
                                // On a rejected upload, check-in tasks (1, 6) keep the current
                                // screen state. Every other type reloads. A transport failure
                                // below reloads for all types.
                                if (selectTask.TaskType != 1 && selectTask.TaskType != 6) {
                                    initData();
                                }
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            initData();
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * 上传拜访照片
     */
    private void uploadVisitPhoto() {
        //初始化请求体
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        //构建上传请求参数
        List<Map<String, String>> listMap = new ArrayList<>();
        for (int i = 0; i < visitData.photos.size(); i++) {
            SfaVisitPhotoModel photoModel = visitData.photos.get(i);
            Map<String, String> mapPhoto = new HashMap<>();
            mapPhoto.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
            mapPhoto.put("GUID", StrUtil.nullToStr(photoModel.GUID));
            mapPhoto.put("CustomerID", StrUtil.nullToStr(customer.CustomerID));
            mapPhoto.put("UserID", StrUtil.nullToStr(TrSetData.USER_ID));
            mapPhoto.put("PhotoType", StrUtil.nullToStr(photoModel.PhotoType));
            mapPhoto.put("Photo", StrUtil.nullToStr(photoModel.Photo));
            mapPhoto.put("PhotoDate", StrUtil.nullToStr(photoModel.PhotoDate));
            // Optional links are added only when non-empty, so the server gets no empty keys for
            // them.
            if (!TextUtils.isEmpty(photoModel.QuestionnaireID)) {
                mapPhoto.put("QuestionnaireID", StrUtil.nullToStr(photoModel.QuestionnaireID));
            }
            if (!TextUtils.isEmpty(photoModel.CategoryID)) {
                mapPhoto.put("CategoryID", StrUtil.nullToStr(photoModel.CategoryID));
            }
            if (!TextUtils.isEmpty(photoModel.QuestionID)) {
                mapPhoto.put("QuestionID", StrUtil.nullToStr(photoModel.QuestionID));
            }
            if (!TextUtils.isEmpty(photoModel.Remark)) {
                mapPhoto.put("Remark", StrUtil.nullToStr(photoModel.Remark));
            }
            listMap.add(mapPhoto);
        }
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_SFA_Visit_Photo");
        uploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                        // Runs after the metadata request. Image files go up one at a time, and
                        // the first failure stops the loop. Its message is copied into result so
                        // that processing shows it and skips the refresh.
                        for (int i = 0; i < visitData.photos.size(); i++) {
                            SfaVisitPhotoModel photoModel = visitData.photos.get(i);
                            // A photo with no local path still has its metadata sent, but no file
                            // is uploaded for it.
                            if (photoModel != null && photoModel.photoAbsolute != null && photoModel.photoAbsolute.length() > 0) {
                                DataResult dataResult = DMSUpDown.uploadDataImg(new File(photoModel.photoAbsolute), manageActivity);
                                if (!dataResult.isResult()) {
                                    DialogUtil.showToast(dataResult.getInfo());
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                if (visitData != null && visitData.photos != null) {
                                    // Cleared after success so that a later upload in this
                                    // fragment does not send the same photos again.
                                    visitData.photos.clear();
                                }
                                //刷新拜访数据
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
     * 刷新拜访数据
     */
    private void freshVisitData() {
        //提示信息
        if (selectTask.TaskType == 1 || selectTask.TaskType == 5 || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
            // Only check-in and check-out types get a success toast. The other types refresh
            // silently.
            DialogUtil.showToast(selectTask.TaskName + "成功");
        }
        //签退类任务结束页面，其他任务刷新拜访数据
        if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            finishFragmentWhitReslut(-1, null);
        } else {
            // Keeping the server-side VisitID and marking the first step done makes initData treat
            // the visit as already checked in.
            visitId = visitData.VisitID;
            isCheckIn = true;
            initData();
        }
    }

    /**
     * 上传拜访任务
     */
    private void uploadVisitTask() {
        //初始化请求体
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        //构建上传请求参数
        List<Map<String, String>> listMap = new ArrayList<>();
        Map<String, String> mapVisit = new HashMap<>();
        mapVisit.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
        mapVisit.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
        mapVisit.put("VisitTime", StrUtil.nullToStr(checkTime));
        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
            //签到类任务
            mapVisit.put("LocationStatus", StrUtil.nullToStr(visitData.InLocationStatus));
        } else if (selectTask.TaskType == 5 || selectTask.TaskType == 15) {
            //签退类任务
            mapVisit.put("LocationStatus", StrUtil.nullToStr(visitData.OutLocationStatus));
        }
        // Unlike uploadTaskData, this sends only the task row: no visit row and no in-progress
        // row.
        if (selectTask.TaskType == 3 || selectTask.TaskType == 9 || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12) {
            //订单类
            mapVisit.put("NoOrderReasonID", StrUtil.nullToStr(visitData.NoOrderReasonID));
            mapVisit.put("OrderID", StrUtil.nullToStr(visitData.OrderID));
        }
        listMap.add(mapVisit);
        //构建上传model(拜访任务表)
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_SFA_Visit_Task_New");
        uploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // Runs without a progress dialog.
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // The page reloads whatever the outcome. Only failures add a toast.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                initData();
                            } else {
                                initData();
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            initData();
                            DialogUtil.showToast(dataResult.getInfo());
                        }

                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }
}
