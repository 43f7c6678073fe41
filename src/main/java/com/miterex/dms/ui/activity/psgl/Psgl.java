/*
 * Fragment screen that downloads delivery records (TMS_Delivery) and their order lines
 * (TMS_Delivery_Order_Line), groups the lines under records with status "2" or "3", sorts them by
 * route sequence and distance from the device, and shows the two groups in two ListViews inside a
 * swipeable Workspace with a highlighted tab row. Loading runs as a chain: initDatas fetches both
 * tables, checkGps starts the Baidu locator (after an optional settings prompt), and each location
 * fix in callBackOk runs setsubOptions, which rebuilds the groups and adapters. Row actions reach
 * the fragment through the shared handler, which posts start or finish uploads carrying the latest
 * stored coordinates, or opens the Qsjl page. Photo paths returned from another screen are queued
 * per DeliveryID in mPicData and sent only after that delivery's start upload succeeds, while
 * other results in onActivityResult trigger reloads.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.adapter.Psgl_DpsAdapter;
import com.miterex.dms.ui.adapter.Psgl_PszAdapter;
import com.miterex.dms.ui.adapter.Psgl_YpsAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps its inflated root view and its data lists across view re-creation, because
 * onCreateView reuses root whenever it already exists.
 */
public class Psgl extends BaseFragment {

    private View root;
    private LinearLayout linear,dps,psz,yps,bottomLinear;
    private ListView dpsView,pszView,ypsView;
    private SwipeRefreshLayout swipe;
    private Workspace workspace;
    /**
     * Both lists keep their identity: setsubOptions clears and refills them, and the same objects
     * are handed to the adapters, so an adapter refresh sees the new contents.
     */
    private List<PsglData> dpsList = new ArrayList<>();
    private List<PsglData> pszList = new ArrayList<>();
    private Psgl_DpsAdapter dpsAdapter;
    private Psgl_PszAdapter pszAdapter;
    private Psgl_YpsAdapter ypsAdapter;
    /**
     * Passed to both adapters; setsubOptions sets it to 0 when the status "3" list has entries,
     * and to 1 when only the status "2" list has entries.
     */
    private int position = 0;
    /**
     * Index of the selected tab and Workspace screen; it matches the child index of linear, which
     * setListener stores as each tab's tag.
     */
    private int current = 0;
    /**
     * Replaced wholesale by the downloaded TMS_Delivery list in initDatas; setsubOptions reads it
     * to split records by status.
     */
    private List<PsglData> allpslist = new ArrayList<>();
    private List<PsglOrderData> allpsorderList = new ArrayList<>();//缓存配送所有订单数据
    private List<PsglOrderData> ypsorderList = new ArrayList<>();//缓存配送已配送所有订单数据
    private TextView dpsTxt,pszTxt,ypsTxt;
    private BaiduLocationUtil6 util6;
    /**
     * Both coordinates stay 0.0 until the first location callback; they are read by the distance
     * calculation and by every upload body.
     */
    private double longitude;
    private double latitude;
    private ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * Queue of local photo paths keyed by DeliveryID; filled in onActivityResult and drained by
     * uploadPhoto once its upload fully succeeds.
     */
    private HashMap<String, ArrayList<String>> mPicData;
    /**
     * Request code that onActivityResult answers with a full reload.
     */
    private int pszrequestCode = 701;
    private int dpsrequestCode = 702;
    private int ypsrequestCode = 703;
    private boolean flag = false;
    private String ypsNum;
    /**
     * Request code whose result carries the boolean extra "xzcg"; a true value triggers a reload.
     */
    private int xzpsCode = 779;
    private int pageIndex=0;
    private boolean isShow =true;
    /**
     * Set true after an order line result in onActivityResult; while true, setsubOptions selects
     * screen 1 instead of 0 when the status "3" list has entries.
     */
    private boolean isSd;

    /**
     * Registers the class name as this page's name with the BaseFragment machinery.
     */
    public Psgl() {
        setPageName(this.getClass().getName());
    }

    /**
     * Handed to both adapters; every message carries a DeliveryID string in msg.obj, and msg.what
     * picks the action: 1 finishes, 2 starts, 3 opens Qsjl.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // startLocation only asks for a new fix, so complateps below reads whatever
                    // longitude and latitude already hold at this moment.
                    util6.startLocation();
                    String DeliveryID = (String) msg.obj;
                    flag = false;
                    complateps(DeliveryID);
                    break;
                case 2:
                    // As in case 1, gops sends the coordinates stored before this call, not the
                    // fix requested here.
                    util6.startLocation();
                    String DeliveryId = (String) msg.obj;
                    gops(DeliveryId);
                    break;
                case 3:
                    String DeliveryId3 = (String) msg.obj;
                    // Opens the Qsjl page with the DeliveryID as its only argument.
                    Qsjl qcjl = new Qsjl();
                    Bundle qcjlBundle = new Bundle();
                    qcjlBundle.putString("DeliveryID", DeliveryId3);
                    openPage(qcjl,qcjlBundle, null);
                    break;
            }
        }
    };

    /**
     * Rebuilt on every setsubOptions run with all order lines of status "3" records;
     * onActivityResult searches it to mark a line by DeliveryID and SalesOrderID.
     */
    private List<PsglOrderData> orderList2;
    /**
     * Reassigned per status "2" record inside setsubOptions, so after the loop it holds only the
     * last record's lines.
     */
    private List<PsglOrderData > orderList1 ;

    /**
     * 开始配送
     */
    private void gops(final String DeliveryID) {
        // Builds a one-row batch for the server method Upload_TMS_Delivery_StartTime with the
        // DeliveryID and the current coordinates as SignedLon and SignedLat, serialised with Gson.
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listMap = new ArrayList<>();
        HashMap<String,Object>map  = new HashMap<>();
        map.put("DeliveryID", DeliveryID);
        map.put("SignedLon",  longitude);
        map.put("SignedLat", latitude);
        listMap.add(map);
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_TMS_Delivery_StartTime");
        baseUploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        // The request goes to the generic upload URL; what it does is decided only by the method
        // name inside the JSON body.
        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult res) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Both isResult and isResult2 must be true before the list is reloaded;
                        // the photo upload is chained here so photos are sent only after the start
                        // time has been accepted.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                initDatas();
                                // Photos queued for this DeliveryID through result code 110 are
                                // sent now; an empty or missing list sends nothing.
                                if (mPicData.containsKey(DeliveryID)) {
                                    ArrayList<String>picList = mPicData.get(DeliveryID);
                                    if (picList != null && picList.size() > 0) {
                                        uploadPhoto(DeliveryID, picList);
                                    }
                                }
                            } else {
                                dataResult.setResult(false);
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }


    /**
     * Two-phase upload: first one metadata row per photo is posted to Upload_TMS_CarLoad_PHOTO,
     * then each file itself is sent with DMSUpDown.uploadDataImg inside doInBackground, before
     * processing runs.
     */
    private void uploadPhoto(final String DeliveryID, final ArrayList<String> picList) {
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listMap = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            // PhotoUrl is the last path segment, so "/sdcard/pics/a1.jpg" gives "a1.jpg"; a path
            // without "/" is sent whole.
            String[] str = picList.get(i).split("/");
            String PhotoUrl = str[str.length - 1];
            HashMap<String,Object>map  = new HashMap<>();
            map.put("LoadID", DeliveryID);
            map.put("billtype_code", 54);
            map.put("PhotoType", 1);
            map.put("PhotoUrl", PhotoUrl);
            map.put("SignedLon",  longitude);
            map.put("SignedLat", latitude);
            map.put("SignedRemark", "");
            listMap.add(map);
        }
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_TMS_CarLoad_PHOTO");
        baseUploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok","body:"+body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                        // Files are sent only when the metadata post passed both result checks;
                        // otherwise the result is marked failed and no file is sent.
                        if (dataResult.isResult()) {
                            if (dataResult.isResult2()) {
                                for (int i = 0; i < picList.size(); i++) {
                                    String path = picList.get(i);
                                    if(path!=null && path.length()>0) {
                                        DataResult uploadDataResult = DMSUpDown.uploadDataImg(new File(path), manageActivity);
                                        // A failing file does not stop the loop; the remaining
                                        // files are still sent, and the info keeps the message of
                                        // the last failure.
                                        if (!uploadDataResult.isResult()) {
                                            dataResult.setResult(false);
                                            dataResult.setInfo(uploadDataResult.getInfo());
                                        }
                                    }
                                }
                            } else {
                                dataResult.setResult(false);
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // The queue entry is removed only on full success, so after any failure
                        // the same paths stay queued and the next successful start for this
                        // DeliveryID sends them again.
                        if (dataResult.isResult()) {
                            DialogUtil.showToast("照片上传成功");
                            mPicData.remove(DeliveryID);
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");

    }

    /**
     * 完成配送
     */
    private void complateps(String DeliveryID) {
        // Builds a one-row batch for Upload_TMS_Delivery_BackTime with the DeliveryID and the
        // current coordinates as BackLon and BackLat.
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<Map<String, Object>> listMap = new ArrayList<>();
        HashMap<String,Object>map  = new HashMap<>();
        map.put("DeliveryID", DeliveryID);
        map.put("BackLon",  longitude);
        map.put("BackLat", latitude);
        listMap.add(map);
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_TMS_Delivery_BackTime");
        baseUploadDataModel.setParams(listMap);
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseUploadReqModel);
        Log.i("ok","body:"+body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            // The response is parsed into BaseResModel before the checks, so three
                            // levels must pass in turn: transport (isResult), isResult2 and the
                            // server's own resModel.isResult; only then is the list reloaded.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                            if (dataResult.isResult2()) {

                                if (resModel.isResult()) {
                                    initDatas();
                                } else {
                                    // A server-side refusal shows the server's error message
                                    // rather than the transport info.
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once; on later calls it is detached from its old parent,
        // because a view with a parent cannot be added to a new container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.psgl, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so touches on its blank areas are consumed
        // here and not passed to views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Created once and kept across view re-creation, so photos queued before the view is
        // rebuilt stay queued.
        if (mPicData == null) {
            mPicData = new HashMap<>();
        }
        // callBackOk stores the fix and rebuilds both lists with fresh distances; callBackTimeOk
        // only stores the fix and rebuilds nothing.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {

                                // These two fields are the only coordinates read by the sort and
                                // by the uploads.
                                latitude = bdLocation.getLatitude();
                                longitude = bdLocation.getLongitude();
                                setsubOptions();
                                super.callBackOk(baiduLocationUtil6, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {

                // The coordinates are updated here, but the lists keep their old distances until
                // the next callBackOk.
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();

                super.callBackTimeOk(baiduLocationUtil6, bdLocation);
            }
        };
        // A new locator is built on every view creation; it must exist before initDatas, whose
        // success path calls checkGps and starts it.
        util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
        // initViews must run before initDatas because setsubOptions uses the ListViews, root and
        // workspace found there.
        initViews(root);
        initDatas();
        setListener();
        return root;
        }

    /**
     * 初始化数据
     */

    private void initDatas() {
        // The cached lists are emptied before the request, so a failed download leaves them empty
        // rather than stale.
        if (allpslist != null) {
            allpslist.clear();
        }

        if (allpsorderList != null) {
            allpsorderList.clear();
        }

        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Requests both tables in one download call; the delivery records and their order lines
        // come back together in one response model.
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_Delivery"),
                new TableModel("TMS_Delivery_Order_Line")
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok","body："+body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(true);
        task.addLoginComm().
                setParameter(url).
                setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult res) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                // Both lists are replaced only when the server reports success;
                                // the screen itself is rebuilt later, when the first location fix
                                // reaches callBackOk.
                                if (resModel.isResult()) {

                                    allpslist = resModel.getData().getTMS_Delivery();
                                    allpsorderList = resModel.getData().getTMS_Delivery_Order_Line();
                                    // 判断是否开启位置服务
                                    checkGps();
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");

    }

    private void checkGps() {
        LocationManager locationManager = (LocationManager) manageActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; when it is on, location starts at once without a
        // prompt.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            util6.startLocation();
        } else {
            final AlertDialog.Builder exitDialog = new AlertDialog.Builder(manageActivity);
            View v1 = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
            exitDialog.setView(v1);
            // The dialog cannot be dismissed by the back button, so one of its two buttons must be
            // pressed.
            exitDialog.setCancelable(false);
            final AlertDialog alertDialog = exitDialog.create();
            alertDialog.show();
            //总内容view
            TextView tvContent = (TextView) v1.findViewById(R.id.tvContent);
            tvContent.setText(R.string.ts_check_gps);
            TextView btnConfirm = (TextView) v1.findViewById(R.id.btn_ok);
            TextView btnCancel = (TextView) v1.findViewById(R.id.btn_cancel);
            btnConfirm.setText("去开启");
            btnCancel.setText("取消");
            // Opens the system location settings with request code 1315, which onActivityResult
            // answers by starting location again.
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View p1) {
                    alertDialog.cancel();
                    Intent it = new Intent();
                    it.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    manageActivity.startActivityForResult(it,1315);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View p1) {
                    // Cancelling still starts location, so the list still loads when the user
                    // declines to turn GPS on.
                    alertDialog.cancel();
                    util6.startLocation();
                }
            });
        }

    }



    /**
     * Orders lines with a positive RouteSeque first, ascending by that sequence, then lines with
     * RouteSeque 0 by ascending distance with distance 0 last; for example seq 2, seq 1, (0, 5.0),
     * (0, 0), (0, 3.0) sort to seq 1, seq 2, 3.0, 5.0, 0.
     */
    Comparator<PsglOrderData> comparator =new Comparator<PsglOrderData>(){

        @Override
        public int compare(PsglOrderData o1, PsglOrderData o2) {
           double dis1 = o1.getDistance();
           double dis2 = o2.getDistance();
           int staue1=o1.RouteSeque;
           int state2=o2.RouteSeque;
            // A positive sequence always sorts ahead of a zero one, whatever the distances.
            if(staue1>0&&state2==0){
               return -1;
           }else if(staue1==0&&state2>0){
               return 1;
           }else if(staue1==0&&state2==0){
                // Distance 0 is treated as unknown and pushed to the end; two lines with equal
                // distances, including both 0, compare equal.
                if(dis1==dis2){
                   return 0;
               }else if(dis1==0){
                   return 1;
               }else if(dis2==0){
                   return  -1;
               }else if(dis1>dis2){
                   return 1;
               }else {
                   return -1;
               }
           }else{
                // Two lines that both have sequences other than 0 are ordered by sequence alone,
                // ignoring distance.
                if(staue1>state2){
                    return 1;
               }else if(staue1<state2){
                    return -1;
               }else{
                    return 0;
               }
           }
        }
    };

    /**
      * 获得配送点的每个明细点的人到这个点的距离
      * 并根据距离进行排序，，距离小的在上，大的在下，距离为0的在下
      */
    private void setsubOptions() {
        // Every order line's distance is recomputed from its own latitude and longitude to the
        // latest device fix with MapUtil.jw before any sorting.
        for (int i = 0; i < allpsorderList.size(); i++) {
            PsglOrderData psglOrderData = allpsorderList.get(i);
            psglOrderData.setDistance(MapUtil.jw(psglOrderData.getLatitude(), psglOrderData.getLongitude(), latitude, longitude));
      }



        // Records are split by status string: "2" into dpsList, "3" into pszList; records with any
        // other status are shown in neither list.
        dpsList.clear();
        pszList.clear();
        for (int i = 0; i < allpslist.size(); i++) {
          PsglData psglData = allpslist.get(i);
          if (psglData.getStatus().equals("2")) {
              dpsList.add(psglData);
          } else if(psglData.getStatus().equals("3")){
              pszList.add(psglData);
        }
      }




        /**
         * 配送中 --订单级
         */
        orderList2 = new ArrayList<>();
        // For each status "3" record, its lines are matched by DeliveryID across all order lines,
        // so the cost grows with records times lines.
        for (int i = 0; i < pszList.size(); i++) {
            int wcsl = 0;
            List<PsglOrderData> lineList2 = new ArrayList<>();
            PsglData psglData = pszList.get(i);
            String DeliveryID1 = psglData.getDeliveryID();//配送点编号
            for (int m = 0; m < allpsorderList.size(); m++) {
                PsglOrderData po = allpsorderList.get(m);
                String DeliveryID2 = po.getDeliveryID();
                if (DeliveryID1.equals(DeliveryID2)) {
                   orderList2.add(po);
                   lineList2.add(po);
                    if(po.getStatus()!=null){
                        // Only lines with status "3" count as finished; a null status is skipped.
                        if(po.getStatus().equals("3")){
                            wcsl++;
                          }
                    }
                   }
             }
           // Sorting uses the comparator above; wancheng and total then become the counts, so four
           // lines with one at status "3" give 1 finished of 4.
           Collections.sort(lineList2,comparator);
           psglData.setList(lineList2);

            psglData.setWancheng(wcsl);
            psglData.setTotal(lineList2.size());
        }

        View empty1 = root.findViewById(R.id.empty_psz);
        ImageView ivEmpty1 = (ImageView) root.findViewById(R.id.ivEmpty);
        ivEmpty1.setImageResource(R.drawable.wudingdan);
        // The empty view is shown only when the list has no entries; it is not hidden again here
        // when entries appear.
        if (pszList == null || pszList.size() == 0) {
            empty1.setVisibility(View.VISIBLE);
            pszView.setEmptyView(empty1);
        }


        // A new adapter is built on every rebuild, receiving the handler, the current position and
        // the full order line list.
        pszAdapter = new Psgl_PszAdapter(manageActivity, pszList, handler, position,allpsorderList,this);
        pszView.setAdapter(pszAdapter);



        /**
         * 待配送 --订单级
         */
        for (int i = 0; i < dpsList.size(); i++) {
            // Same grouping as above for status "2" records, except a line with an empty status
            // string is also skipped before the status "3" check.
            orderList1 = new ArrayList<>();
            int wcsl = 0;
            PsglData psglData = dpsList.get(i);
            String DeliveryID1 = psglData.getDeliveryID();//配送点编号
            for (int n = 0; n < allpsorderList.size(); n++) {
                PsglOrderData po = allpsorderList.get(n);
                String DeliveryID2 = po.getDeliveryID();
                if (DeliveryID1.equals(DeliveryID2)) {
                    orderList1.add(po);
                    if(po.getStatus()!=null && !po.getStatus().equals("")){
                        if(po.getStatus().equals("3")){
                            wcsl = wcsl+1;
                        }
                    }
                }
            }
            // 对数据进行排序
            Collections.sort(orderList1,comparator);
            psglData.setList(orderList1);
            psglData.setWancheng(wcsl);
            psglData.setTotal(orderList1.size());
        }

        View empty2 = root.findViewById(R.id.empty_dps);
        ImageView ivEmpty2 = (ImageView) root.findViewById(R.id.ivEmpty);
        ivEmpty2.setImageResource(R.drawable.wudingdan);
        if (dpsList == null||dpsList.size()==0) {
            empty2.setVisibility(View.VISIBLE);
            dpsView.setEmptyView(empty2);
        }


        // Only this adapter receives mPicData, so the photo queue is reachable from the status "2"
        // rows.
        dpsAdapter = new Psgl_DpsAdapter(manageActivity, dpsList, handler, position,allpsorderList,this,mPicData);
        dpsView.setAdapter(dpsAdapter);
        // When the status "3" list has entries, screen 1 is selected only after an order line
        // result (isSd), otherwise screen 0; when both lists are empty, position and current keep
        // their previous values.
        if (pszList.size() > 0) {
            position = 0;
            if (isSd) {
                current=1;
            }else {
                current = 0;
            }
        } else {
            if (pszList.size() <=0 && dpsList.size() > 0) {
                position = 1;
                current = 0;
            }
        }
        // The tab highlight and the Workspace screen are updated together so both show the same
        // index.
        setlinear();
        workspace.snapToScreen(current);
        // The adapters are refreshed after position has been chosen, so they receive the final
        // position value.
        dpsAdapter.refresh(manageActivity, dpsList, handler, position);
        pszAdapter.refresh(manageActivity, pszList, handler, position,isSd);
    }

    /**
     * 初始化控件
     *
     * @param root
     */
    private void initViews(View root) {
        setBtnBack(root);
        TextView center = (TextView) root.findViewById(R.id.txtTop);
        center.setText(R.string.psgl);
        // The right-hand header icon opens the PsHistory page.
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setImageResource(R.drawable.pshis);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PsHistory psHistory = new PsHistory();
                openPage(psHistory, null);
            }
        });
        linear = (LinearLayout) root.findViewById(R.id.psgl_linear);
        dps = (LinearLayout) root.findViewById(R.id.psgl_dps_linear);
        psz = (LinearLayout) root.findViewById(R.id.psgl_psz_linear);
        dpsView = (ListView) root.findViewById(R.id.psgl_dps_list);
        pszView = (ListView) root.findViewById(R.id.psgl_psz_list);
        setPulltoRefresh();
        workspace = (Workspace) root.findViewById(R.id.psgl_workspace);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        // Each tab's index is stored as its tag, so one listener serves all tabs; the unboxed tag
        // becomes current.
        for (int i = 0; i < linear.getChildCount(); i++) {
            final LinearLayout lin = (LinearLayout) linear.getChildAt(i);
            lin.setTag(i);
            lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    current = (int) view.getTag();
                    setlinear();
                    workspace.snapToScreen(current);
                }
            });
        }
        // A swipe only updates current and the highlight; no snap is needed because the Workspace
        // has already moved.
        workspace.setOnScroll(new Workspace.OnScroll() {
            @Override
            public void scroll(int screen) {
                current = screen;
                setlinear();
            }
        });
    }

    /**
     * 线性布局数字和线颜色
     */
    private void setlinear() {

        // Every child of linear must be a LinearLayout whose first child is a LinearLayout of
        // TextViews, or the casts here throw ClassCastException.
        for (int i = 0; i < linear.getChildCount(); i++) {
            LinearLayout lin = (LinearLayout) linear.getChildAt(i);
            LinearLayout lin1 = (LinearLayout) lin.getChildAt(0);
            for (int j = 0; j < lin1.getChildCount(); j++) {
                TextView tv = (TextView) lin1.getChildAt(j);
                // Texts are reset to light blue first, so only the selected tab ends with white
                // text on a light blue background.
                tv.setTextColor(manageActivity.getResources().getColor(R.color.light_blue));
            }
            if (current == i) {
                lin.setBackgroundColor(manageActivity.getResources().getColor(R.color.light_blue));
                for (int j = 0; j < lin1.getChildCount(); j++) {
                    TextView tv = (TextView) lin1.getChildAt(j);
                    tv.setTextColor(manageActivity.getResources().getColor(R.color.white));
                }
            } else {
                lin.setBackgroundColor(manageActivity.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates are stopped whenever the fragment is no longer visible; a later
        // startLocation call resumes them.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            // Nulling the locator after stopping it drops this fragment's reference to it;
            // onCreateView builds a new one.
            util6 = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tab highlight is reapplied on every returning result, whatever the request code.
        setlinear();
        if (requestCode == pszrequestCode) {
            initDatas();
        }

        // When the result carries DeliveryID and SalesOrderID, the matching line in orderList2
        // gets status "2" and the returned arrival time (null becomes a string via
        // StrUtil.nullToStr), isSd is set and the lists are reloaded.
        if (requestCode == 707 || resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String transferID = data.getStringExtra("DeliveryID");
                String transferNum = data.getStringExtra("SalesOrderID");
                String arriTime = data.getStringExtra("arriTime");
                if (transferID != null && transferNum != null) {
                    for (int i = 0; i < orderList2.size(); i++) {
                        PsglOrderData PsglOrderData = orderList2.get(i);
                        String DeliveryID = PsglOrderData.getDeliveryID();
                        String SalesOrderID = PsglOrderData.getSalesOrderID();
                        if (transferID.equals(DeliveryID) && transferNum.equals(SalesOrderID)) {
                            PsglOrderData.setStatus("2");
                            PsglOrderData.setDriverTime(StrUtil.nullToStr(arriTime));
                        }
                    }
                    isSd = true;
                    initDatas();
                }
            }
        }
        if(xzpsCode==requestCode){
            if(data!=null){
                boolean xzcg=data.getBooleanExtra("xzcg",false);
                if(xzcg){
                    initDatas();
                }
            }
        }
        /**
         * 照片上传
         */
        if (requestCode ==110 && data != null) {
            imgPaths = data.getStringArrayListExtra("imgPaths");
            String DeliveryID = data.getStringExtra("DeliveryID");
            if (imgPaths != null && imgPaths.size() > 0) {
                mPicData.put(DeliveryID, imgPaths);
            }
        }


        // Return from the location settings opened by checkGps; location is restarted whether or
        // not GPS was turned on.
        if(requestCode==1315){
            util6.startLocation();
            Log.i("ok","重新定位");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 1 is applied while this page is shown, and mode 2 is restored in
        // onDestroyView before the view is torn down.
        Utils.initStatusBar(manageActivity,1,false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity,2,false);
        super.onDestroyView();
    }


    /**
     * 已配送历史记录
     */

    private void  PulltoRefreshValue() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_Delivery_Finish").addParams("PageIndex",pageIndex)});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        if(!isShow){
            task.setShow(false);
            isShow=true;
        }
        task.addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult res2) {
                        LinkedHashMap<String, Object> Cookie = new LinkedHashMap<>();
                        DMSAsynTask.addLoginCommCookie(Cookie);
                        if(ypsorderList!=null){
                            ypsorderList.clear();
                        }
                        String url2 = DMSGlobalService.getAPIPageDownload(manageActivity);
                        BaseReqModel model2 = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                                new TableModel("TMS_Delivery_Order_Line_Finish")
                        });
                        Gson gson2 = new GsonBuilder().create();
                        String body2 = gson2.toJson(model2);
                        try {
                            DataResult orderResult = ConnectManager.create().post(url2, null, Cookie, "application/json", body2);
                            if(orderResult.isResult()){
                                DMSGlobalService.jsonToObj(orderResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) orderResult.getDatas();
                                if(!orderResult.isResult()){
                                    DialogUtil.showToast(orderResult.getInfo());
                                }else {
                                    if(resModel.isResult()){
                                        if(resModel.getData().getTMS_Delivery_Order_Line_Finish()!=null){
                                            ypsorderList = resModel.getData().getTMS_Delivery_Order_Line_Finish();
                                        }
                                    }
                                }

                            }else{
                                res2.setResult(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                            if(dataResult.isResult()){
                                DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if(!dataResult.isResult()){
                                    DialogUtil.showToast(dataResult.getInfo());
                                }else{
                                    resModel.isResult();
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                    }
                }).execute("");
    }

    private void endRefresh() {
    }

    private void setPulltoRefresh() {
    }


    Comparator<PsglData> comparator2 =new Comparator<PsglData>(){

        @Override
        public int compare(PsglData o1, PsglData o2) {
            return -DateUtil.compTime(o1.getBackTime(), o2.getBackTime());
        }
    };
}
