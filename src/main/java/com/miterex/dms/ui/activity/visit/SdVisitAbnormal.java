/*
 * Records an "abnormal visit" for a customer: a reason, a remark and one watermarked photo, tagged
 * with a location fix and sent to the server. In read-only history mode the page fetches a stored
 * visit by visitId and fills the reason, photo and remark from the response. In new-visit mode it
 * starts location, which fills visitData through saveDataDw, and wires voice input, camera capture
 * and the submit button. Submitting runs save(), which checks the phone clock against server time
 * and checks location, photo and reason before uploadVisitData sends the visit and its photo
 * records and then uploads the image files. onActivityResult handles the photo capture and the
 * reason chooser.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitAbnormalHead;
import com.miterex.dms.model.VisitAbnormalModel;
import com.miterex.dms.model.VisitAbnormalPic;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fragment that drives both the history view and new abnormal-visit entry, chosen by the isHistory
 * argument read in onCreateView.
 */
public class SdVisitAbnormal extends BaseFragment
{
    private ImageView ivDelete, ly, ivPhoto, ivArrow;
    /**
     * Clicking zp opens PictureGalleryMain on the current photo; in history mode it also receives
     * the downloaded picture.
     */
    private ImageView zp;
    private TextView tvReason;
    private EditText editText;
    private RelativeLayout rlPic;
    private View root;

    /**
     * Read from the isWhite argument; onDestroyView resets the status bar only when this is true.
     */
    private boolean isWhite;
    private String address;
    /**
     * Set to true just before the first upload attempt and never cleared, so back() returns result
     * 99 even if that upload then fails.
     */
    private boolean isSave = false;
    /**
     * Server time from SyncDown_GetServerTime, or the phone's time when the server sends an empty
     * value; becomes LeaveTime of the visit.
     */
    private String serverTime;
    private List<SyncDown_GetServerTime> serverTimeList;
    /**
     * ID of the reason picked in the chooser; save() refuses to submit while it is null or empty.
     */
    private String mReasonID;
    /**
     * Created only in new-visit mode, so it stays null in history mode; save() waits until its
     * isClose flag is true.
     */
    private BaiduLocationUtil6 util6;

    /**
     * Chooser entries built from the AbnormalReasonType dictionary, then replaced by the list
     * returned from the chooser so checked states carry over to the next opening.
     */
    private List<BaseValue> reasonList;
    /**
     * Visit being built in new-visit mode; location, photo and submit fields are all written into
     * this one object before upload. Left null in history mode.
     */
    private SFAVisitDataModel visitData;
    private CustomerData customerData;

    private boolean isHistory;
    /**
     * Only used in history mode, as the VisitID parameter of the download request.
     */
    private String visitId;
    /**
     * Photo rows (Table1) of the downloaded visit; the gallery click reads the first entry in
     * history mode.
     */
    private List<VisitAbnormalPic> picList;
    /**
     * Raw dictionary rows kept so history mode can map a stored AbnormalReasonID back to its
     * display name.
     */
    private ArrayList<DictionaryModel> lists;
    /**
     * Header rows (Table) of the downloaded visit; only the first row is shown.
     */
    private List<VisitAbnormalHead> headList;

    public SdVisitAbnormal()
    {
        // Registers the class name as the page name with BaseFragment.
        setPageName(this.getClass().getName());
    }

    /**
     * Inflates the layout once and reuses it, reads the arguments, binds views and click handlers,
     * and calls initData to switch between history and new-visit mode. getArguments() must not be
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The root view is kept across view recreations so entered text and photo state survive
        // returning to this page.
        if (root == null)
        {
            root = View.inflate(manageActivity, R.layout.visit_abnormal_main, null);
        }
        else
        {
            // A reused root is still attached to its old parent; Android throws an
            // IllegalStateException if a view with a parent is added again, so it is detached
            // first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
            {
                parent.removeView(root);
            }
        }

        // The empty listener makes root clickable, so taps on blank areas are consumed here
        // instead of reaching whatever view lies underneath.
        root.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        TextView txtTitle = (TextView) this.root.findViewById(R.id.txtTop);
        txtTitle.setText(R.string.ycbf);
        this.setBtnBack(root);

        // All four arguments are read before initData, which depends on isHistory, visitId and
        // customer.
        isWhite = getArguments().getBoolean("isWhite");
        customerData = (CustomerData) getArguments().getSerializable("customer");
        visitId = getArguments().getString("visitId");
        isHistory = getArguments().getBoolean("isHistory", false);

        tvReason = (TextView) root.findViewById(R.id.tvReason);
        ivArrow = (ImageView) root.findViewById(R.id.ivArrow);
        editText = (EditText) root.findViewById(R.id.edit);
        rlPic = (RelativeLayout) root.findViewById(R.id.rlPic);
        zp = (ImageView) root.findViewById(R.id.zp);
        ivDelete = (ImageView) root.findViewById(R.id.ivDelete);
        ly = (ImageView) root.findViewById(R.id.ly);
        ly.setImageResource(R.drawable.yuying);
        ivPhoto = (ImageView) root.findViewById(R.id.photo);

        // Must run after the views above are bound, because it enables, hides and fills them.
        initData();

        zp.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                List<FKImgData> list = new ArrayList<FKImgData>();
                FKImgData data = new FKImgData();

                // History mode shows the server copy by URL; new-visit mode shows the local file
                // from the camera directory. With no local photo the entry has neither set.
                if (isHistory)
                {
                    data.PhotoUrl = picList.get(0).Photo;
                }
                else
                {
                    if (visitData.photos != null && visitData.photos.size() > 0)
                    {
                        data.absUrl = TrSetData.getCameraUserPathName() + visitData.photos.get(0).Photo;
                    }
                }
                list.add(data);
                PictureGalleryMain dayView = new PictureGalleryMain();
                Bundle bd = new Bundle();
                bd.putSerializable("imageList", (Serializable) list);
                // A single-entry list, so the gallery always starts at position 0.
                bd.putInt("currPosition", 0);
                openPage(dayView, bd);
            }
        });

        tvReason.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the single-select chooser only when the dictionary produced entries; the
                // pick returns to onActivityResult with request code 826.
                if (reasonList != null && reasonList.size() > 0)
                {
                    ValueChooseMain tt = new ValueChooseMain();
                    Bundle bd = new Bundle();
                    bd.putString("valueTitle", "选择异常拜访原因");
                    bd.putSerializable("valueList", (Serializable) reasonList);
                    bd.putBoolean("isSingle", true);
                    openPageForResult(tt, bd, 826);
                }
                else
                {
                    DialogUtil.showToast("暂无可供选择的原因");
                }
            }
        });

        // Removing the photo empties visitData.photos, so a later submit is stopped by the
        // missing-photo check until a new picture is taken.
        ivDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rlPic.setVisibility(View.GONE);
                if (visitData != null && visitData.photos != null)
                {
                    visitData.photos.clear();
                }
                ivPhoto.setVisibility(View.VISIBLE);
            }
        });

        return root;
    }

    /**
     * Builds the reason list, then sets the page up either as a read-only view of a stored visit
     * (network load) or as a new visit (location, voice, camera and submit wiring).
     */
    public void initData()
    {
        lists = DictionaryModel.getListData("AbnormalReasonType");
        if (lists != null && lists.size() > 0)
        {
            reasonList = new ArrayList<>();
            // Copies each dictionary row's ID and Name into a BaseValue, keeping dictionary order;
            // an empty or null dictionary leaves reasonList null and the chooser shows a toast.
            for (int i = 0; i < lists.size(); i++)
            {
                DictionaryModel data = lists.get(i);

                BaseValue value = new BaseValue();
                value.id = data.ID;
                value.name = data.Name;

                reasonList.add(value);
            }
        }

        if (isHistory)
        {
            // History mode locks the reason field and hides the arrow, capture and delete controls
            // before the data arrives.
            tvReason.setEnabled(false);
            ivArrow.setVisibility(View.GONE);
            ivPhoto.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);

            String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
            // Requests the stored visit by its VisitID; the response carries header rows in Table
            // and photo rows in Table1.
            TableModel tableModel = new TableModel("Down_SFA_Visit_ByVisitID").addParams("VisitID", visitId);
            BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(tableModel);
            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(req);
            Log.i("ok", "body：" + body);

            DMSAsynTask task = DMSAsynTask.create(getActivity());
            // The task is set to show progress for this load, unlike the silent server-time
            // request in save().
            task.setShow(true);
            task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback()
            {
                @Override
                public void doInBackground(DataResult result)
                {

                }

                @Override
                public void processing(DataResult result)
                {
                    // Three checks run in turn: the request itself, isResult2 on the DataResult,
                    // then the parsed model's own flag; each failing level shows its own message.
                    if (result.isResult())
                    {
                        // Parses the raw response into BaseResModel<BaseModel> inside result;
                        // getDatas() below returns that parsed object.
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>()
                        {
                        }.getType());
                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();

                        if (result.isResult2())
                        {
                            if (resModel.isResult())
                            {
                                VisitAbnormalModel model = resModel.getData().getDown_SFA_Visit_ByVisitID();
                                if (model != null)
                                {
                                    headList = model.Table;
                                    picList = model.Table1;
                                }

                                tvReason.setVisibility(View.VISIBLE);
                                // With no header row nothing is filled in, and the locked controls
                                // stay empty.
                                if (headList != null && headList.size() > 0)
                                {
                                    if (lists != null && lists.size() > 0)
                                    {
                                        for (int i = 0; i < lists.size(); i++)
                                        {
                                            DictionaryModel dise = lists.get(i);
                                            // Matches the stored reason ID against the dictionary;
                                            // when no row matches, the reason text is left
                                            // unchanged.
                                            if (dise.ID.equals(headList.get(0).AbnormalReasonID))
                                            {
                                                tvReason.setText(dise.Name);
                                                break;
                                            }
                                        }
                                    }

                                    if (picList != null && picList.size() > 0)
                                    {
                                        rlPic.setVisibility(View.VISIBLE);
                                        // Loads the first stored photo from the server image path,
                                        // with a placeholder drawable until it arrives.
                                        DMSImg.create().loadImageFitCenter(manageActivity, zp, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(picList.get(0).Photo));
                                    }
                                    else
                                    {
                                        rlPic.setVisibility(View.GONE);
                                    }

                                    editText.setText(StrUtil.nullToStr(headList.get(0).Remark));
                                    // Remark is shown read-only; the hint is cleared so an empty
                                    // remark shows blank rather than the input prompt.
                                    editText.setEnabled(false);
                                    editText.setHint("");

                                    ly.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        }
                        else
                        {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                    else
                    {
                        DialogUtil.showToast(result.getInfo());
                    }
                }
            }).execute("");
        }
        else
        {
            // New-visit mode: VisitTime is fixed from the phone clock when the page opens, while
            // LeaveTime is set later from server time on submit.
            tvReason.setEnabled(true);
            ivArrow.setVisibility(View.VISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
            visitData = new SFAVisitDataModel();
            visitData.VisitType = this.getArguments().getInt("VisitType");
            visitData.M1UserID = getArguments().getString("M1UserID");
            // VisitMode 2 is also written again in save() and sent as a constant in
            // uploadVisitData.
            visitData.VisitMode = 2;
            visitData.VisitTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");

            final VoiceListener p = new VoiceListener(manageActivity);
            p.init(ly, new VoiceInface()
            {
                @Override
                public void getValue(final String str)
                {
                    // Recognized speech is appended to the current text and a trailing "。" is
                    // dropped, e.g. "abc" plus "def。" becomes "abcdef".
                    String text = editText.getText().toString() + str;
                    if (text != null && text.length() > 0 && "。".equals(text.substring(text.length() - 1, text.length())))
                    {
                        editText.setText(text.substring(0, text.length() - 1));
                    }
                    else
                    {
                        editText.setText(text);
                    }
                }
            });

            ivPhoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The capture result arrives in onActivityResult; this fragment handles
                    // request code 101 there.
                    manageActivity.takePhoto();
                }
            });

            TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
            txtTop2.setText("提交");
            txtTop2.setTextColor(Color.WHITE);
            // Submit is wired only in new-visit mode, so history pages never reach save().
            txtTop2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    save();
                }
            });

            // Both the normal and the timed callback store the address and apply the fix to
            // visitData, so whichever arrives last wins.
            BaiduLocationUtil6.ListenCallBack listen = new BaiduLocationUtil6.ListenCallBack()
            {
                @Override
                public void callBackOk(BaiduLocationUtil6 bdMap, BDLocation location)
                {
                    // 获取地址信息
                    address = util6.getAddrStr();
                    // Runs before super.callBackOk so visitData already holds the fix when the
                    // base callback runs.
                    saveDataDw(location);
                    super.callBackOk(bdMap, location);
                }

                @Override
                public void callBackTimeOk(BaiduLocationUtil6 bdMap, BDLocation location)
                {
                    // 获取地址信息
                    address = util6.getAddrStr();
                    saveDataDw(location);
                    super.callBackTimeOk(bdMap, location);
                }

            };
            // util6 must be assigned before startLocation, because the callbacks above read
            // util6.getAddrStr().
            util6 = new BaiduLocationUtil6(this.getActivity(), listen);
            util6.setWaitAddr(true);
            util6.startLocation();

            initAddLay();
        }
    }

    /**
     * Writes one location fix into visitData as both arrival (In*) and departure (Out*) values,
     * since an abnormal visit has a single fix. customerData must be set.
     */
    private void saveDataDw(BDLocation location)
    {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // The value from MapUtil.jw, using the customer's stored coordinates and the fix, is saved
        // as InDeviation and compared with the Deviation setting below.
        int distance = MapUtil.jw(customerData.Latitude, customerData.Longitude, lat, lon);
        visitData.InLon = lon + "";
        visitData.InLat = lat + "";
        visitData.InDeviation = distance + "";
        // GPS fixes are recorded as "2", all other location types as "1".
        visitData.InLocType = (location.getLocType() == BDLocation.TypeGpsLocation ? 2 : 1) + "";
        visitData.InNetType = NetTypeUtil2.create(manageActivity).getNetworkType();

        // 位置状态（1、正常访问 2、超出距离 3、无位置信息）
        if (lat == 0 || lon == 0)
        {
            // A latitude or longitude of exactly 0 is treated as no position, whatever the
            // distance value.
            visitData.InLocationStatus = "3";
        }
        else if (distance > StrUtil.StringToInt(ConfigData.getConfigValue("Deviation")))
        {
            // Compared with the Deviation config as an int, e.g. Deviation "500" and distance 620
            // gives "2"; distance 500 gives "1".
            visitData.InLocationStatus = "2";
        }
        else
        {
            visitData.InLocationStatus = "1";
        }

        // The same fix is copied to the departure fields, so In and Out values always match.
        visitData.OutLat = visitData.InLat;
        visitData.OutLon = visitData.InLon;
        visitData.OutDeviation = visitData.InDeviation;
        visitData.OutLocType = visitData.InLocType;
        visitData.OutNetType = visitData.InNetType;
        visitData.OutLocationStatus = visitData.InLocationStatus;
    }

    /**
     * 接收提交事件
     */
    private void save()
    {
        // Ignores rapid repeat taps; each accepted tap first fetches server time, then validates
        // and uploads inside the callback.
        if (!BtnDBClickUtil.isFastDoubleClick())
        {
            // 获取服务器时间
            serverTimeList = new ArrayList<>();
            String urlT = DMSGlobalService.getAPIPageDownload(manageActivity);
            // Server time is fetched on every submit so the clock check uses a current value.
            TableModel tableModelT = new TableModel("SyncDown_GetServerTime");
            BaseReqModel baseReqModelT = DMSGlobalService.createLoginBaseReqModel(tableModelT);
            Gson gsonT = new GsonBuilder().create();
            String bodyT = gsonT.toJson(baseReqModelT);
            DMSAsynTask taskT = DMSAsynTask.create(getActivity());
            // Runs without a progress display, unlike the history load.
            taskT.setShow(false);
            taskT.addLoginComm().setParameter(urlT).setParameterBody(bodyT).setCallback(new DMSAsynTask.Callback()
            {
                @Override
                public void doInBackground(DataResult result)
                {

                }

                @Override
                public void processing(DataResult result)
                {
                    if (result.isResult())
                    {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>()
                        {
                        }.getType());

                        BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();

                        if (result.isResult2())
                        {
                            if (resModel.isResult())
                            {
                                serverTimeList = resModel.getData().getSyncDown_GetServerTime();
                                // Assumes the server returns at least one row.
                                serverTime = serverTimeList.get(0).getServertime();
                                Date curDate = new Date();

                                // An empty server time falls back to the phone's own time, which
                                // makes the clock check below pass.
                                if (serverTime == null || serverTime.length() == 0)
                                {
                                    serverTime = DateUtil.getDateStr(curDate, "yyyy-MM-dd HH:mm:ss");
                                }
                                // Rejects the submit when the phone clock is 5 minutes or more off
                                // the server in either direction, e.g. server 10:00:00 with phone
                                // 10:04:59 passes and phone 10:05:00 fails.
                                if (curDate.getTime() >= (DateUtil.getDate(serverTime).getTime() + 5 * 60 * 1000) || (curDate.getTime() <= DateUtil.getDate(serverTime).getTime() - 5 * 60 * 1000))
                                {
                                    DialogUtil.showToast("当前系统时间为：" + serverTime + "\n拜访失败，手机时间有较大偏差！");
                                }
                                else
                                {
                                    // Checks run in this order: location still running, then
                                    // missing photo, then missing reason; only the first failing
                                    // one is shown.
                                    if (util6 != null && util6.isClose == false)
                                    {
                                        DialogUtil.showToast(manageActivity.getString(R.string.ts_wait_dw));
                                    }
                                    else if (visitData.photos == null || visitData.photos.size() == 0)
                                    {
                                        DialogUtil.showToast(manageActivity.getString(R.string.ts_ycbf_photo));
                                    }
                                    else if (TextUtils.isEmpty(mReasonID))
                                    {
                                        DialogUtil.showToast(manageActivity.getString(R.string.ts_ycbf_selectyy));
                                    }
                                    else
                                    {
                                        // The visit is built and uploaded only while VisitID is
                                        // unset. VisitID is assigned below and cleared again when
                                        // the upload does not succeed.
                                        if (visitData.VisitID == null)
                                        {
                                            // Reads isOnRoute as an int argument (0 when absent)
                                            // and stores it as a string.
                                            visitData.IsOnRoute = StrUtil.nullToStr(getArguments().getInt("isOnRoute"));
                                            visitData.VisitMode = 2;
                                            visitData.CustomerID = customerData.CustomerID;
                                            visitData.AbnormalReasonID = mReasonID;
                                            visitData.LeaveTime = serverTime;
                                            visitData.Remark = editText.getText().toString();
                                            visitData.MobilePlatform = AppManager.getDeviceMc();
                                            visitData.UserID = TrSetData.USER_ID;
                                            visitData.VisitDate = SFAVisitDataModel.getVisitDate();
                                            // A fresh key is used on every attempt, because a
                                            // failed upload clears VisitID and the next submit
                                            // comes back through here.
                                            visitData.VisitID = MobileKeyUtil.getKey();
                                            visitData.state = 1;
                                            visitData.IsComplete = 1;

                                            // Set before the upload result is known, so back()
                                            // treats the page as saved from this point on.
                                            isSave = true;

                                            uploadVisitData();
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Server-side failure of the time request: its message is shown
                                // and nothing is uploaded.
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        }
                        else
                        {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                    else
                    {
                        DialogUtil.showToast(result.getInfo());
                    }
                }
            }).execute("");
        }
    }

    /**
     * Sends one request holding an Upload_SFA_Visit_New entry and one Upload_SFA_Visit_Photo entry
     * per photo, then uploads the image files in the background once that request succeeds.
     */
    private void uploadVisitData()
    {
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<Map<String, Object>> params = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        // Only these fields are sent; the location fields written by saveDataDw are not part of
        // this map.
        param.put("VisitID", visitData.VisitID);
        param.put("CustomerID", visitData.CustomerID);
        param.put("IsOnRoute", visitData.IsOnRoute);
        param.put("VisitType", visitData.VisitType);
        param.put("MobilePlatform", visitData.MobilePlatform);
        // VisitMode and IsComplete are sent as constants instead of being read from visitData.
        param.put("VisitMode", 2);
        param.put("IsComplete", 1);
        param.put("AbnormalReasonID", visitData.AbnormalReasonID);
        param.put("Remark", visitData.Remark);
        param.put("VisitTime", visitData.VisitTime);
        param.put("LeaveTime", visitData.LeaveTime);
        param.put("VisitDate", visitData.VisitDate);
        params.add(param);

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_SFA_Visit_New");
        uploadDataModel.setParams(params);
        reqModel.getUploadData().add(uploadDataModel);
        // 构建上传图片数据模型
        if (visitData.photos != null && visitData.photos.size() > 0)
        {
            // Photo records go in the same request as the visit so they share its VisitID.
            for (int j = 0; j < visitData.photos.size(); j++)
            {
                BaseUploadDataModel<HashMap<String, Object>> photoDataModel = uploadVisitPhoto(visitData.photos.get(j));
                reqModel.getUploadData().add(photoDataModel);
            }
        }

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback()
        {
            @Override
            public void doInBackground(DataResult result)
            {
                // Image files are sent only after the data request has succeeded; a failed request
                // skips every file.
                if (result.isResult() && result.isResult2())
                {
                    if (visitData.photos != null && visitData.photos.size() > 0)
                    {
                        for (int i = 0; i < visitData.photos.size(); i++)
                        {
                            SfaVisitPhotoModel photoModel = visitData.photos.get(i);
                            File file = new File(photoModel.photoAbsolute);
                            // Each file is read from photoAbsolute, the path stored when the photo
                            // was saved.
                            DataResult dataResult = DMSUpDown.uploadDataImg(file, manageActivity);
                            if (!dataResult.isResult())
                            {
                                // A failed file marks the whole result failed, but the loop still
                                // tries the remaining files, and the last failure's message is the
                                // one kept.
                                result.setResult(false);
                                result.setInfo(dataResult.getInfo());
                            }
                        }
                    }
                }
            }

            @Override
            public void processing(DataResult result)
            {
                // Success closes the page with RESULT_OK; any failure keeps the page open and
                // clears VisitID so the next submit builds a new visit.
                if (result.isResult())
                {
                    if (result.isResult2())
                    {
                        DialogUtil.showToast("异常拜访成功");
                        finishFragmentWhitReslut(Activity.RESULT_OK, null);
                    }
                    else
                    {
                        DialogUtil.showToast(result.getInfo());
                        visitData.VisitID = null;   // VisitID为空的，重新生成新的
                    }
                }
                else
                {
                    DialogUtil.showToast(result.getInfo());
                    visitData.VisitID = null;   // VisitID为空的，重新生成新的
                }
            }
        }).execute("");
    }

    /**
     * 上传拜访图片数据模型
     */
    private BaseUploadDataModel<HashMap<String, Object>> uploadVisitPhoto(SfaVisitPhotoModel model)
    {
        List<HashMap<String, Object>> params = new ArrayList<>();
        HashMap<String, Object> param = new HashMap<>();
        param.put("VisitID", visitData.VisitID);
        param.put("GUID", model.GUID);
        param.put("CustomerID", customerData.CustomerID);
        param.put("UserID", TrSetData.USER_ID);
        param.put("PhotoType", model.PhotoType);
        param.put("Photo", model.Photo);
        param.put("PhotoDate", model.PhotoDate);

        // Optional fields are added only when non-empty, so their keys are left out entirely
        // instead of being sent empty.
        if (!TextUtils.isEmpty(model.QuestionnaireID))
        {
            param.put("QuestionnaireID", StrUtil.nullToStr(model.QuestionnaireID));
        }
        if (!TextUtils.isEmpty(model.CategoryID))
        {
            param.put("CategoryID", StrUtil.nullToStr(model.CategoryID));
        }
        if (!TextUtils.isEmpty(model.QuestionID))
        {
            param.put("QuestionID", StrUtil.nullToStr(model.QuestionID));
        }
        if (!TextUtils.isEmpty(model.Remark))
        {
            param.put("Remark", StrUtil.nullToStr(model.Remark));
        }

        params.add(param);

        BaseUploadDataModel<HashMap<String, Object>> uploadDataModel = new BaseUploadDataModel<>();
        uploadDataModel.setMethodName("Upload_SFA_Visit_Photo");
        uploadDataModel.setParams(params);

        return uploadDataModel;
    }

    /**
     * Draws the input bitmap onto a new ARGB_8888 copy, adds the shuiyin_log image at the
     * bottom-right and a column of icon-and-text lines at the bottom-left, then recycles the input
     * and returns the copy. resIds must have at least as many entries as texts, and -1 means no
     * icon.
     */
    private Bitmap shuiyin(Bitmap bitmap, int[] resIds, String[] texts)
    {
        int w, h;
        // Null input returns null before anything is allocated.
        if (bitmap == null)
        {
            return null;
        }
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Copying into a new mutable bitmap lets the drawing below work whatever bitmap was passed
        // in.
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 水印图片
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);

        // The logo is scaled to half size and offset by that half size, so it sits flush with the
        // bottom-right corner; e.g. a 200x100 logo is drawn 100x50 at (w-100, h-50).
        Bitmap bmpIcon = Bitmap.createScaledBitmap(icon, icon.getWidth() / 2, icon.getHeight() / 2, true);
        canvas.drawBitmap(bmpIcon, w - icon.getWidth() / 2, h - icon.getHeight() / 2, paint);

        int fontSize = 6;
        // Text size is 6sp converted to pixels for the current screen, so the text keeps the same
        // apparent size across densities.
        int ht = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, getResources().getDisplayMetrics());
        paint.setTextSize(ht);
        paint.setColor(Color.WHITE);

        // 添加阴影
        paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);

        // Fill-and-stroke with a 1px stroke and the black shadow keeps the white text readable on
        // light photos.
        paint.setStrokeWidth(1.0F);
        paint.setStrokeJoin((Paint.Join.ROUND));
        paint.setStyle(Style.FILL_AND_STROKE);
        // Padding and line height are both 6dp, so each text line is 12dp above the one below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int textH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        float maxRight = 0;
        for (int i = 0; i < texts.length; i++)
        {
            if (texts[i] != null && !"".equals(texts[i]))
            {
                float right = paint.measureText(texts[i]);
                if (right > maxRight)
                {
                    maxRight = right;
                }
            }
        }
        // Entry 0 is drawn lowest and higher indexes above it: text i sits at h -
        // (textH+padding)*i - padding, e.g. at density 2 entries 0, 1 and 2 land at h-12, h-36 and
        // h-60.
        for (int i = texts.length - 1; i >= 0; i--)
        {
            // Icons are halved and placed at x=10, left of the text that starts at x=40.
            if (resIds[i] != -1)
            {
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), resIds[i]);
                Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap2, bitmap2.getWidth() / 2, bitmap2.getHeight() / 2, true);
                canvas.drawBitmap(smallBitmap, 10, h - (textH + padding) * i - 35, paint);
            }
            // A null entry still takes its row, so the remaining lines keep their positions.
            if (texts[i] != null)
            {
                canvas.drawText(texts[i], 40, h - (textH + padding) * i - padding, paint);
            }
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // The input is recycled here, so callers must not draw it after this call.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        if (icon != null && !icon.isRecycled())
        {
            icon.recycle();
        }

        if (bmpIcon != null && !bmpIcon.isRecycled())
        {
            bmpIcon.recycle();
        }
        return newBitmap;
    }

    /**
     * Handles two results: request 101 (camera) saves a watermarked JPEG and makes it the visit's
     * only photo; request 826 (reason chooser) stores the picked reason. Other results only reach
     * super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        String path = null;
        String name = null;
        Bitmap bmp11 = null;
        File intentFile = null;
        Bitmap bmp;

        //拍照
        if (requestCode == 101 && resultCode == Activity.RESULT_OK)
        {
            // Camera result: the shot is loaded reduced, watermarked with address, customer name
            // and user name plus time, and written to the camera directory.
            CameraUtil.deleteCacheImg(data, manageActivity);
            path = TrSetData.getCameraUserPathName();
            Log.e("path", path + "");
            bmp11 = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);

            int[] resIds = {R.drawable.shuiyin_dingwei, R.drawable.shuiyin_distance, R.drawable.account_new};
            // The three texts line up with the three icons in resIds, so the address is drawn
            // lowest and the user/time line on top.
            String[] ss = {StrUtil.nullToStr(address), StrUtil.nullToStr(customerData.Name), StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + DateUtil.getDateStr("yyyy-MM-dd HH:mm")};

            if (bmp11 != null)
            {
                bmp = shuiyin(bmp11, resIds, ss);
                if (bmp != null)
                {
                    // A random UUID names the file, so repeat captures never overwrite each other.
                    UUID uuid = UUID.randomUUID();
                    name = uuid.toString();
                    Log.e("name", name + "");
                    try
                    {
                        intentFile = new File(path, name + ".jpg");
                        FileOutputStream fos = new FileOutputStream(intentFile);
                        try
                        {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Compressed to JPEG at quality 60 in memory, then written to the file
                            // in one call.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                            byte[] photoBytes = baos.toByteArray();
                            fos.write(photoBytes);
                        }
                        finally
                        {
                            // The stream is closed even when compressing or writing throws.
                            fos.close();
                        }
                    }
                    catch (Exception e)
                    {
                        // On a save failure both bitmaps are freed and the method returns early,
                        // so visitData.photos keeps its previous value.
                        Log.e("save little bmp", e + "");
                        DialogUtil.showToast("照片保存失败");
                        bmp11.recycle();
                        bmp.recycle();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    // Only the file name goes into Photo; the full path is kept separately in
                    // photoAbsolute for the later file upload.
                    SfaVisitPhotoModel photo = new SfaVisitPhotoModel();
                    photo.GUID = MobileKeyUtil.getKey();
                    photo.Photo = name + ".jpg";
                    photo.CustomerID = customerData.CustomerID;
                    photo.UserID = TrSetData.USER_ID;
                    photo.PhotoType = "1";
                    photo.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                    photo.photoAbsolute = intentFile.getAbsolutePath();
                    // A new one-item list replaces visitData.photos, so a new capture replaces the
                    // previous photo instead of adding to it.
                    ArrayList<SfaVisitPhotoModel> photos = new ArrayList<>();
                    photos.add(photo);
                    visitData.photos = photos;

                    rlPic.setVisibility(View.VISIBLE);
                    // The preview is loaded from the saved file, so recycling the bitmaps below
                    // does not affect it.
                    Glide.with(manageActivity).load(photo.photoAbsolute).into(zp);

                    // Hiding the capture button limits the visit to one photo until the delete
                    // button brings it back.
                    ivPhoto.setVisibility(View.GONE);
                }

                if (bmp11 != null)
                {
                    bmp11.recycle();
                }

                if (bmp != null)
                {
                    bmp.recycle();
                }
            }
        }
        else if (requestCode == 826 && resultCode == Activity.RESULT_OK)
        {
            // The returned list replaces reasonList, so checked states carry over the next time
            // the chooser opens.
            reasonList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String name2 = "";
            // Takes the first checked entry; if none is checked, mReasonID ends up "" and the text
            // is cleared, and an empty list leaves mReasonID unchanged.
            for (int i = 0; i < reasonList.size(); i++)
            {
                BaseValue value = reasonList.get(i);
                if (value.isChecked)
                {
                    mReasonID = value.id;
                    name2 = value.name;
                    break;
                }
                mReasonID = "";
            }
            tvReason.setText(name2);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 按返回键时调用
     */
    @Override
    public void back()
    {
        // Once a submit has started, back closes the page with result code 99 instead of the
        // default back handling.
        if (isSave)
        {
            finishFragmentWhitReslut(99, null);
        }
        else
        {
            super.back();
        }
    }

    @Override
    public void onStop()
    {
        // Location is stopped whenever the page stops.
        super.onStop();
        if (util6 != null)
        {
            util6.stopLocation();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Location is stopped and released so its callbacks no longer write into visitData.
        super.onDestroy();
        if (util6 != null)
        {
            util6.stopLocation();
            util6 = null;
        }
    }

    private void initAddLay()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Sets the status bar with mode 1 once the host activity exists.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView()
    {
        // Only pages opened with isWhite restore mode 2 as the view goes away.
        if (isWhite)
        {
            Utils.initStatusBar(manageActivity, 2, false);
        }
        super.onDestroyView();
    }

}
