/*
 * Records an abnormal customer visit, or shows a past one read-only. In history mode, initData
 * downloads the visit by its ID and shows its reason, remark and first photo. Otherwise it builds
 * a new SFAVisitDataModel. A location request fills its position fields, the user picks a reason
 * and takes one watermarked photo, and the submit text calls save. save checks the server clock
 * and the inputs, then calls uploadVisitData. That method posts the visit and photo rows and then
 * uploads the image files. A non-null VisitID marks an upload in progress.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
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
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.UtilPhoto;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The activity field used in the callbacks and the dialogs comes from HzBaseActivity, and
 * getLayoutId supplies this screen's layout.
 */
public class SdVisitAbnormalAct extends HzBaseActivity
{

    /**
     * Comes from the "customer" extra. Its coordinates give the deviation distance, its Name fills
     * the title and watermark, and its CustomerID goes into every uploaded row. The new-visit path
     * reads it without a null check.
     */
    private CustomerData customerData;
    private EditText editText;
    private TextView tvReason;
    private ImageView ivArrow;
    private ImageView ivPhoto;
    private ImageView ivDelete;
    private RelativeLayout rlPic;
    private ImageView photoImage;
    private ImageView voiceButton;
    /**
     * Chosen by the "isHistory" extra. It decides whether initData loads a stored visit read-only
     * or prepares an editable new one.
     */
    private boolean isHistory;
    /**
     * Used only in history mode, as the VisitID parameter of the download query.
     */
    private String visitId;
    /**
     * Raw AbnormalReasonType dictionary rows. They are kept so history mode can turn the stored
     * AbnormalReasonID back into its display name.
     */
    private ArrayList<DictionaryModel> lists;

    /**
     * Table and Table1 of the history download. The screen only ever shows element 0 of each list.
     */
    private List<VisitAbnormalHead> headList;
    private List<VisitAbnormalPic> picList;

    /**
     * Address from the latest location callback. It stays null until a fix arrives, and becomes
     * the first watermark line through nullToStr.
     */
    private String address;
    private BaiduLocationUtil6 util6;
    /**
     * Created only in the non-history branch of initData, so it is null in history mode. The
     * ivDelete handler checks for that.
     */
    private SFAVisitDataModel visitData;

    private boolean isWhite;
    /**
     * Choices passed to the reason chooser. onActivityResult replaces it with the returned list,
     * so the checked flag carries over when the chooser is opened again.
     */
    private List<BaseValue> reasonList;
    /**
     * ID of the checked reason. It is null before any choice and "" when the chooser returns
     * nothing checked; save rejects both.
     */
    private String mReasonID;
    private List<SyncDown_GetServerTime> serverTimeList;
    /**
     * Server clock string in yyyy-MM-dd HH:mm:ss. After the skew check it becomes the visit's
     * LeaveTime.
     */
    private String serverTime;

    @Override
    public int getLayoutId()
    {
        return R.layout.visit_abnormal_main;
    }

    /**
     * The intent extras are read and the views looked up before initData runs, because initData
     * branches on isHistory and toggles those views.
     */
    @Override
    public void initView()
    {
        TextView tvTop = (TextView) findViewById(R.id.txtTop);
        tvTop.setText(R.string.ycbf);
        setBtnBack();
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        customerData = (CustomerData) getIntent().getSerializableExtra("customer");
        visitId = getIntent().getStringExtra("visitId");
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        // In history mode the fixed title is replaced by the customer name, but only when the
        // customer and its name are present.
        if (isHistory)
        {
            if (customerData != null && !TextUtils.isEmpty(customerData.Name))
                tvTop.setText(customerData.Name);
        }
        tvReason = (TextView) findViewById(R.id.tvReason);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        editText = (EditText) findViewById(R.id.edit);
        rlPic = (RelativeLayout) findViewById(R.id.rlPic);
        photoImage = (ImageView) findViewById(R.id.zp);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        voiceButton = (ImageView) findViewById(R.id.ly);
        voiceButton.setImageResource(R.drawable.yuying);
        ivPhoto = (ImageView) findViewById(R.id.photo);
        initData();

        // Opens the full-screen gallery on a single image. In history mode this is the server
        // Photo path; otherwise it is the local file. If no local photo exists, an entry with no
        // path is still passed.
        photoImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                List<FKImgData> imageList = new ArrayList<>();
                FKImgData dimg = new FKImgData();

                if (isHistory)
                    dimg.PhotoUrl = picList.get(0).Photo;
                else
                {
                    if (visitData.photos != null && visitData.photos.size() > 0)
                        dimg.absUrl = TrSetData.getCameraUserPathName() + visitData.photos.get(0).Photo;
                }
                imageList.add(dimg);
                PictureGalleryMain frag = new PictureGalleryMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) imageList);//赋值
                bundle.putInt("currPosition", 0);
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 选择原因
        tvReason.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // reasonList is null when the dictionary had no rows, so the chooser is never
                // opened with an empty list.
                if (reasonList == null || reasonList.size() <= 0)
                {
                    DialogUtil.showToast("暂无可供选择的原因");
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("valueTitle", "选择异常拜访原因");
                bundle.putSerializable("valueList", (Serializable) reasonList);
                bundle.putBoolean("isSingle", true);
                Intent intent = new Intent(activity, ValueChooseMainAct.class);
                intent.putExtras(bundle);
                // Request code 826 is matched in onActivityResult, which reads the chosen reason
                // back.
                startActivityForResult(intent, 826);
            }
        });

        // Clearing the photo list makes save refuse to submit again until a new photo is taken,
        // and the camera button reappears.
        ivDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                rlPic.setVisibility(View.GONE);
                if (visitData != null && visitData.photos != null)
                    visitData.photos.clear();
                ivPhoto.setVisibility(View.VISIBLE);
            }
        });


    }

    public void initData()
    {
        lists = DictionaryModel.getListData("AbnormalReasonType");
        if (lists != null && lists.size() > 0)
        {
            reasonList = new ArrayList<>();
            // Each dictionary row becomes a BaseValue id/name pair in the same order. For example,
            // rows A and B give a two-entry picker list A, B.
            for (int i = 0; i < lists.size(); i++)
            {
                DictionaryModel dictionaryModel = lists.get(i);
                BaseValue p = new BaseValue();
                p.id = dictionaryModel.ID;
                p.name = dictionaryModel.Name;
                reasonList.add(p);
            }
        }
        if (isHistory)
        {
            tvReason.setEnabled(false);
            ivArrow.setVisibility(View.GONE);
            ivPhoto.setVisibility(View.GONE);   // 上传照片
            ivDelete.setVisibility(View.GONE);   // 删除照片


            // History path: it downloads the Down_SFA_Visit_ByVisitID table with the VisitID from
            // the intent. Reason selection, the camera button and the delete button are disabled
            // first.
            String url = DMSGlobalService.getAPIDownLoadReport(activity);

            TableModel table1 = new TableModel("Down_SFA_Visit_ByVisitID");
            table1.addParams("VisitID", visitId);

            BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(table1);

            GsonBuilder gb = new GsonBuilder();
            Gson g = gb.create();
            String json = g.toJson(baseModel);
            Log.i("ok", "body：" + json);

            DMSAsynTask task = DMSAsynTask.create(activity);
            task.setShow(true);
            task.addLoginComm().setParameter(url)
                    .setParameterBody(json).setCallback(new DMSAsynTask.Callback()
            {
                @Override
                public void doInBackground(DataResult result)
                {

                }

                @Override
                public void processing(DataResult result)
                {
                    // Success is checked on three levels: the transport (isResult), the service
                    // (isResult2) and the model's own flag. Each failure shows its own message.
                    if (result.isResult())
                    {
                        Type objectType = new TypeToken<BaseResModel<BaseModel>>()
                        {
                        }.getType();
                        // jsonToObj parses the response with objectType, and the parsed object is
                        // then read through getDatas.
                        DMSGlobalService.jsonToObj(result, objectType);
                        BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                        if (result.isResult2())
                        {
                            if (model.isResult())
                            {
                                VisitAbnormalModel baseModel = model.getData().getDown_SFA_Visit_ByVisitID();
                                if (baseModel != null)
                                {
                                    headList = baseModel.Table;
                                    picList = baseModel.Table1;
                                }

                                tvReason.setVisibility(View.VISIBLE);
                                if (headList != null && headList.size() > 0)
                                {
                                    if (lists != null && lists.size() > 0)
                                    {
                                        // A linear search matches the stored AbnormalReasonID
                                        // against the dictionary IDs. If nothing matches, tvReason
                                        // keeps whatever text the layout gave it.
                                        for (int i = 0; i < lists.size(); i++)
                                        {
                                            DictionaryModel dictionaryModel = lists.get(i);
                                            if (dictionaryModel.ID.equals(headList.get(0).AbnormalReasonID))
                                            {
                                                tvReason.setText(dictionaryModel.Name);
                                                break;
                                            }
                                        }
                                    }

                                    if (picList != null && picList.size() > 0)
                                    {
                                        rlPic.setVisibility(View.VISIBLE);
                                        // Only the first picture is shown. Its Photo path is
                                        // appended to DMSImg's base image URL, and tupian is the
                                        // placeholder.
                                        DMSImg.create().loadImageFitCenter(activity, photoImage, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(picList.get(0).Photo));
                                    }
                                    else
                                    {
                                        rlPic.setVisibility(View.GONE);
                                    }

                                    // The remark is shown but locked, and the voice button is
                                    // hidden, because a stored visit cannot be edited.
                                    editText.setText(StrUtil.nullToStr(headList.get(0).Remark));
                                    editText.setEnabled(false);
                                    editText.setHint("");
                                    voiceButton.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                DialogUtil.showToast(model.getErrorMsg());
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
            tvReason.setEnabled(true);
            ivArrow.setVisibility(View.VISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);   // 上传照片

            // New-visit path. VisitType defaults to 1 when the extra is missing. VisitTime is the
            // phone time when the screen opens, while LeaveTime is set later from the server time
            // at submit.
            visitData = new SFAVisitDataModel();
            visitData.VisitType = getIntent().getIntExtra("VisitType", 1);
            visitData.M1UserID = getIntent().getStringExtra("M1UserID");

            visitData.VisitMode = 2;
            visitData.VisitTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");

            VoiceListener voiceListener = new VoiceListener(activity);
            // Each recognized fragment is appended to the current text. One trailing full stop is
            // then dropped from the combined text. For example, "abc" plus "def。" becomes
            // "abcdef", while punctuation earlier in the text stays.
            voiceListener.init(voiceButton, new VoiceInface()
            {
                @Override
                public void getValue(String value)
                {
                    String old = editText.getText().toString();
                    old += value;

                    if (old != null && old.length() > 0
                            && "。".equals(old.substring(old.length() - 1, old.length())))
                    {
                        editText.setText(old.substring(0, old.length() - 1));
                    }
                    else
                    {
                        editText.setText(old);
                    }
                }
            });

            // 拍照
            ivPhoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 拍照
                    UtilPhoto utilPhoto = new UtilPhoto();
                    // The captured photo is handled in onActivityResult, whose camera branch
                    // reacts to request code 101.
                    utilPhoto.takePhoto(activity);
                }
            });

            // Only a new visit gets the submit text in the title bar; history mode has nothing to
            // submit.
            TextView rightText = (TextView) findViewById(R.id.txtTop2);
            rightText.setText("提交");
            rightText.setTextColor(Color.WHITE);
            rightText.setOnClickListener(new View.OnClickListener()
            {
                // 上传所有数据
                @Override
                public void onClick(View v)
                {
                    save();
                }
            });

            // Both callbacks, the regular one and the timed one, store the address and fill the
            // location fields the same way. Whichever arrives last overwrites the fields.
            BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack()
            {
                // 异步返回的位置数据
                @Override
                public void callBackOk(BaiduLocationUtil6 util, BDLocation bddata)
                {
                    // 返回位置
                    address = util6.getAddrStr();
                    saveDataDw(bddata);
                    super.callBackOk(util, bddata);
                }

                @Override
                public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation bddata)
                {
                    address = util6.getAddrStr();
                    saveDataDw(bddata);
                    super.callBackTimeOk(util, bddata);
                }
            };
            // 位置变化时回调
            util6 = new BaiduLocationUtil6(activity, listenCallBack);
            util6.setWaitAddr(true);
            // save refuses to submit while util6.isClose is false, so the user has to wait for
            // this request to finish.
            util6.startLocation();

            initAddLay();
        }
    }

    /**
     * Turns one fix into the visit's check-in fields, then copies them into the check-out fields.
     * An abnormal visit records a single position for both.
     */
    private void saveDataDw(BDLocation l)
    {
        BDLocation bddata = l;

        double lat = bddata.getLatitude();
        double lng = bddata.getLongitude();
        // MapUtil.jw gives an int distance between the customer's stored coordinates and the
        // phone. It is stored as InDeviation and compared with the Deviation config value.
        int jul = MapUtil.jw(customerData.Latitude, customerData.Longitude, lat, lng);

        visitData.InLon = lng + "";
        visitData.InLat = lat + "";
        visitData.InDeviation = jul + "";
        // GPS fixes are coded "2" and every other fix type "1".
        visitData.InLocType = (bddata.getLocType() == BDLocation.TypeGpsLocation ? 2 : 1) + "";
        visitData.InNetType = NetTypeUtil2.create(activity).getNetworkType();

        // 1.位置正常、2.位置有偏差(手机位置)、3手机无法定位
        if (lng == 0.0 || lat == 0.0)
        {
            visitData.InLocationStatus = "3";
        }
        else
        {
            if (jul > StrUtil.StringToInt(ConfigData.getConfigValue("Deviation")))
            {
                visitData.InLocationStatus = "2";
            }
            else
            {
                visitData.InLocationStatus = "1";
            }
        }

        // Check-out values are copies of the check-in strings, so a later fix rewrites both sets
        // together.
        visitData.OutLat = visitData.InLat;
        visitData.OutLon = visitData.InLon;
        visitData.OutDeviation = visitData.InDeviation;
        visitData.OutLocType = visitData.InLocType;
        visitData.OutNetType = visitData.InNetType;
        visitData.OutLocationStatus = visitData.InLocationStatus;
    }


    private void initAddLay()
    {

    }

    private boolean isSave = false;

    /**
     * Submitting takes two network steps. This method only fetches the server time, and the
     * callback does all validation before starting the upload. Taps inside BtnDBClickUtil's
     * double-click window return at once.
     */
    private void save()
    {
        if (BtnDBClickUtil.isFastDoubleClick())
        {
            return;
        }
        serverTimeList = new ArrayList<>();
        String urlTime = DMSGlobalService.getAPIPageDownload(activity);

        TableModel table1 = new TableModel("SyncDown_GetServerTime");

        BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(table1);

        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        String json = g.toJson(baseModel);

        DMSAsynTask taskTime = DMSAsynTask.create(activity);
        taskTime.setShow(false);
        taskTime.addLoginComm().setParameter(urlTime)
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback()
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
                    Type objectType = new TypeToken<BaseResModel<BaseModel>>()
                    {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, objectType);
                    BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();
                    if (result.isResult())
                    {
                        if (model.isResult())
                        {
                            serverTimeList = model.getData().getSyncDown_GetServerTime();
                            // Only the first row's servertime is used. An empty value falls back
                            // to local time, which makes the skew check below pass.
                            serverTime = serverTimeList.get(0).getServertime();
                            Date localDate = new Date();
                            if (serverTime == null || serverTime.length() == 0)
                                serverTime = DateUtil.getDateStr(localDate, "yyyy-MM-dd HH:mm:ss");
                            // Both bounds are inclusive at five minutes (300000 ms). For example,
                            // with the server at 10:00:00, a phone at 10:04:59 passes, while
                            // 10:05:00 or 09:55:00 is rejected.
                            if (localDate.getTime() >= (DateUtil.getDate(serverTime).getTime() + (1000 * 60 * 5))
                                    || localDate.getTime() <= (DateUtil.getDate(serverTime).getTime() - (1000 * 60 * 5)))
                            {
                                DialogUtil.showToast("当前系统时间为：" + serverTime + "\n拜访失败，手机时间有较大偏差！");
                                return;
                            }

                            //判断是否在定位中
                            if (util6 != null)
                            {
                                if (!util6.isClose)
                                {
                                    DialogUtil.showToast(activity.getString(R.string.ts_wait_dw));
                                    return;
                                }
                            }

                            if (TextUtils.isEmpty(mReasonID))
                            {
                                DialogUtil.showToast(activity.getString(R.string.ts_ycbf_selectyy));
                                return;
                            }
                            if (visitData.photos == null || visitData.photos.size() == 0)
                            {
                                DialogUtil.showToast(activity.getString(R.string.ts_ycbf_photo));
                                return;
                            }

                            // A non-null VisitID means an upload has already started, so further
                            // taps do nothing. The ID is cleared again when the upload does not
                            // succeed.
                            if (visitData.VisitID == null)
                            {
                                // The int "isOnRoute" extra, 0 by default, is stored as a string.
                                visitData.IsOnRoute = StrUtil.nullToStr(getIntent().getIntExtra("isOnRoute", 0));
                                visitData.VisitMode = 2;
                                visitData.CustomerID = customerData.CustomerID;
                                visitData.AbnormalReasonID = mReasonID;
                                // LeaveTime uses the server time just checked, not the phone
                                // clock.
                                visitData.LeaveTime = serverTime;
                                visitData.Remark = editText.getText().toString();
                                visitData.MobilePlatform = AppManager.getDeviceMc();
                                visitData.UserID = TrSetData.USER_ID;
                                visitData.VisitDate = SFAVisitDataModel.getVisitDate();
                                // A fresh key is made on each attempt, because a failed upload
                                // clears VisitID.
                                visitData.VisitID = MobileKeyUtil.getKey();
                                visitData.state = 1;
                                visitData.IsComplete = 1;
                                // isSave is set as soon as an upload starts, so going back after a
                                // failed attempt still returns result code 99.
                                isSave = true;
                                uploadVisitData();
                            }
                        }
                        else
                        {
                            DialogUtil.showToast(model.getErrorMsg());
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

    /**
     * One request body holds the visit row under Upload_SFA_Visit_New and one
     * Upload_SFA_Visit_Photo entry per photo. PreCallback rewrites the photo names before the
     * request, Callback.doInBackground uploads the files after it, and processing reports the
     * outcome.
     */
    private void uploadVisitData()
    {
        BaseUploadReqModel<BaseUploadDataModel<HashMap<String, Object>>> bodyUpModel = new BaseUploadReqModel<>();

        // 拜访数据
        List<HashMap<String, Object>> dicList = new ArrayList<>();
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("VisitID", visitData.VisitID);
        dic.put("CustomerID", visitData.CustomerID);
        dic.put("IsOnRoute", visitData.IsOnRoute);
        dic.put("VisitType", visitData.VisitType);
        dic.put("MobilePlatform", visitData.MobilePlatform);
        // VisitMode and IsComplete are written as literals. They hold the same values save assigns
        // to visitData.
        dic.put("VisitMode", 2);    // 拜访方式
        dic.put("IsComplete", 1);    // 完整拜访
        dic.put("AbnormalReasonID", visitData.AbnormalReasonID);
        dic.put("Remark", visitData.Remark);
        dic.put("VisitTime", visitData.VisitTime);
        dic.put("LeaveTime", visitData.LeaveTime);
        dic.put("VisitDate", visitData.VisitDate);
        dicList.add(dic);
        BaseUploadDataModel<HashMap<String, Object>> baseUploadDataModel = new BaseUploadDataModel<>();
        baseUploadDataModel.setMethodName("Upload_SFA_Visit_New");
        baseUploadDataModel.setParams(dicList);
        bodyUpModel.getUploadData().add(baseUploadDataModel);

        // 拜访图片
        final List<BaseUploadDataModel<HashMap<String, Object>>> photoList = new ArrayList<>();
        if (visitData.photos != null && visitData.photos.size() > 0)
        {
            for (int i = 0; i < visitData.photos.size(); i++)
            {
                BaseUploadDataModel<HashMap<String, Object>> baseUploadPhoto = uploadVisitPhoto(visitData.photos.get(i));
                photoList.add(baseUploadPhoto);
            }
        }
        if (photoList.size() > 0)
            bodyUpModel.getUploadData().addAll(photoList);

        GsonBuilder gb = new GsonBuilder();
        Gson g = gb.create();
        // This first body still carries local file names. It is replaced in the pre step when the
        // image upload setup succeeds.
        String json = g.toJson(bodyUpModel);
        Log.i("ok", "body:" + json);
        String url = DMSGlobalService.getAPIPageUpload(activity);
        final DMSAsynTask task = DMSAsynTask.create(activity);

        final ImageUpload imageUpload = new ImageUpload();

        task.addLoginComm().setParameter(url)
                .setParameterBody(json).setPreCallback(new DMSAsynTask.PreCallback()
        {

            // Runs before the main request. When there are photos and initUpload succeeds, each
            // row's Photo becomes getFielUrl of the camera path and file name, and the body is
            // serialized again into task. Without photos it returns a new, empty DataResult.
            @Override
            public DataResult doInBackground(DataResult result)
            {
                // 图片上传URL
                DataResult resultReturn = new DataResult();
                if (photoList != null && photoList.size() > 0)
                {
                    resultReturn = imageUpload.initUpload(activity);
                    if (resultReturn.isResult())
                    {
                        for (BaseUploadDataModel<HashMap<String, Object>> b : photoList)
                        {
                            List<HashMap<String, Object>> photos = b.getParams();
                            for (HashMap<String, Object> photo : photos)
                                photo.put("Photo", imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), StrUtil.nullToStr(photo.get("Photo"))));
                        }
                        GsonBuilder gb = new GsonBuilder();
                        Gson g = gb.create();
                        String json = g.toJson(bodyUpModel);
                        task.setParameterBody(json);
                        Log.i("ok", "body2：" + json);
                    }
                }
                return resultReturn;
            }

        }).setCallback(new DMSAsynTask.Callback()
                {
                    // Runs only after the data request succeeds on both levels. It uploads every
                    // local photo file; any failure sets result to false with that upload's
                    // message, and the last failure's message wins. The visit rows may already be
                    // stored by then.
                    @Override
                    public void doInBackground(DataResult result)
                    {
                        if (result.isResult() && result.isResult2())
                        {
                            if (visitData.photos != null && visitData.photos.size() > 0)
                            {
                                for (int i = 0; i < visitData.photos.size(); i++)
                                {
                                    SfaVisitPhotoModel photoModel = visitData.photos.get(i);
                                    DataResult result2 = imageUpload.uploadDataImg(new File(photoModel.photoAbsolute), activity);
                                    if (!result2.isResult())
                                    {
                                        result.setResult(false);
                                        result.setInfo(result2.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult result)
                    {
                        // Full success returns RESULT_OK and closes the screen. Any failure clears
                        // VisitID so the next tap on submit builds a new upload with a new key.
                        if (result.isResult())
                        {
                            if (result.isResult2())
                            {
                                DialogUtil.showToast("异常拜访成功");
                                setResult(Activity.RESULT_OK);
                                finish();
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
                }
        ).execute("");
    }

    /**
     * Maps one photo to a single-row Upload_SFA_Visit_Photo entry tied to visitData.VisitID, so it
     * must run after save assigns that ID. The questionnaire, category, question and remark fields
     * are added only when non-empty.
     */
    private BaseUploadDataModel<HashMap<String, Object>> uploadVisitPhoto(SfaVisitPhotoModel m)
    {
        List<HashMap<String, Object>> dicList = new ArrayList<>();
        HashMap<String, Object> dic = new HashMap<>();
        dic.put("VisitID", visitData.VisitID);
        dic.put("GUID", m.GUID);
        dic.put("CustomerID", customerData.CustomerID);
        dic.put("UserID", TrSetData.USER_ID);
        dic.put("PhotoType", m.PhotoType);
        dic.put("Photo", m.Photo);
        dic.put("PhotoDate", m.PhotoDate);

        if (!TextUtils.isEmpty(m.QuestionnaireID))
            dic.put("QuestionnaireID", StrUtil.nullToStr(m.QuestionnaireID));

        if (!TextUtils.isEmpty(m.CategoryID))
            dic.put("CategoryID", StrUtil.nullToStr(m.CategoryID));

        if (!TextUtils.isEmpty(m.QuestionID))
            dic.put("QuestionID", StrUtil.nullToStr(m.QuestionID));

        if (!TextUtils.isEmpty(m.Remark))
            dic.put("Remark", StrUtil.nullToStr(m.Remark));
        dicList.add(dic);
        BaseUploadDataModel<HashMap<String, Object>> m2 = new BaseUploadDataModel<>();
        m2.setMethodName("Upload_SFA_Visit_Photo");
        m2.setParams(dicList);
        return m2;
    }

    /**
     * 给Bitmap添图标和文字
     *
     * @param bitmap    原始图片
     * @param iconIds   水印图标
     * @param drawTexts 水印文字
     * @return 修改好的Bitmap
     */
    private Bitmap shuiyin(Bitmap bitmap, int[] iconIds, String[] drawTexts)
    {
        if (bitmap == null)
        {
            return null;
        }
        // Draws the source onto a same-size ARGB_8888 copy, adds a logo in the bottom-right
        // corner, then writes the text lines from the bottom up. iconIds must be at least as long
        // as drawTexts. The source bitmap is recycled, so the caller must not draw it afterward.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 创建画笔
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // 创建位图
        Bitmap icon = null;
        // 创建画布,以背景图为背景
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // 添加水印logo图
        int index = 0;
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
        // The logo is scaled to half size and placed so its bottom-right corner meets the image's.
        // For example, a 640x480 photo with an 80x60 logo draws a 40x30 logo with its top-left
        // corner at (600,450).
        Bitmap icon2 = Bitmap.createScaledBitmap(icon,
                icon.getWidth() / 2, icon.getHeight() / 2, true);
        canvas.drawBitmap(icon2, bitmapWidth - icon.getWidth() / 2,
                bitmapHeight - icon.getHeight() / 2, textPaint);

        // 添加文字
        int textSize = 6;
        int textSize2 = 6;
        // The 6 sp text size is converted to pixels with the device's display metrics, so the text
        // looks the same size on screens of different density.
        int textSize3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize3);
        int textColor = Color.WHITE;
        int shadowColor = Color.BLACK;
        textPaint.setColor(textColor);
        textPaint.setShadowLayer(1, 0.5f, 0.5f, shadowColor);
        textPaint.setStrokeWidth(1);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        float maxTextLengh = 0;
        int lineInterval = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()); // 行间距
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());

        for (index = 0; index < drawTexts.length; index++)
        {
            if (drawTexts[index] == null || "".equals(drawTexts[index]))
            {
                continue;
            }
            float tl = textPaint.measureText(drawTexts[index]);
            if (tl > maxTextLengh)
            {
                maxTextLengh = tl;
            }
        }

        int marginLeft = 10;
        // Line i has its text baseline at height − (marginTop + lineInterval)·i − lineInterval,
        // and its icon top at height − (marginTop + lineInterval)·i − 35. At density 2 on a
        // 480-pixel-high image, the baselines are 468, 444 and 420, so entry 0 is the bottom line.
        // Text starts at x 40 and icons at x 10.
        for (index = drawTexts.length - 1; index >= 0; index--)
        {
            if (iconIds[index] != -1)
            {
                Bitmap lineIcon = BitmapFactory.decodeResource(getResources(), iconIds[index]);
                Bitmap icon3 = Bitmap.createScaledBitmap(lineIcon,
                        lineIcon.getWidth() / 2, lineIcon.getHeight() / 2, true);
                int bottom = bitmapHeight - (marginTop + lineInterval) * index - 35;
                canvas.drawBitmap(icon3, marginLeft, bottom, textPaint);
            }
            if (drawTexts[index] == null)
            {
                continue;
            }
            int left = 40;
            int bottom = bitmapHeight - (marginTop + lineInterval) * index - lineInterval;
            canvas.drawText(drawTexts[index], left, bottom, textPaint);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The source and logo bitmaps are recycled here; only newBitmap survives and goes back to
        // the caller.
        if (null != bitmap && !bitmap.isRecycled())
        {
            bitmap.recycle();
            bitmap = null;
        }

        if (null != icon && !icon.isRecycled())
        {
            icon.recycle();
            icon = null;
        }
        if (null != icon2 && !icon2.isRecycled())
        {
            icon2.recycle();
            icon2 = null;
        }

        return newBitmap;
    }

    /**
     * Handles two results: 101 from the camera and 826 from the reason chooser.
     * super.onActivityResult is called at the end, and also on the early return when saving the
     * photo fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 101
                && resultCode == RESULT_OK)
        {
            CameraUtil.deleteCacheImg(data, activity);

            String path = TrSetData.getCameraUserPathName();
            Log.e("path", path + "");

            // 添加水印
            int[] strId = new int[]{
                    R.drawable.shuiyin_dingwei,
                    R.drawable.shuiyin_distance,
                    R.drawable.account_new,
            };
            // Reads the captured file named by FraManageActivity through ImgUtil, with 640 as its
            // size parameter.
            Bitmap photo = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
            // The three watermark lines pair with the icons in strId: address with location,
            // customer name with distance, and user name plus the current minute with the account
            // icon.
            String[] strs = new String[]{
                    StrUtil.nullToStr(address),
                    StrUtil.nullToStr(customerData.Name),
                    StrUtil.nullToStr(TrSetData.USER_NAME_CH)
                            + " \u25CF " + DateUtil.getDateStr("yyyy-MM-dd HH:mm")};
            Bitmap bitmap_bg = shuiyin(photo, strId, strs);

            if (bitmap_bg != null)
            {
                // A random UUID file name keeps a new photo from overwriting an earlier one in the
                // camera directory.
                String name = UUID.randomUUID().toString();
                Log.e("name", name + "");

                File f = null;          // 保存新压缩图片
                FileOutputStream fos = null;
                try
                {
                    f = new File(path, name + ".jpg");
                    fos = new FileOutputStream(f);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int quality = 60;
                    // The bitmap is compressed to JPEG at quality 60 in memory, then written to
                    // the file in one call.
                    bitmap_bg.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    fos.write(baos.toByteArray());
                    fos.close();
                }
                catch (Exception e)
                {
                    Log.e("save little bmp", e + "");
                    if (fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch (Exception ignored)
                        {
                        }
                    }
                    bitmap_bg.recycle();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                SfaVisitPhotoModel p = new SfaVisitPhotoModel();
                p.GUID = MobileKeyUtil.getKey();
                p.Photo = name + ".jpg";
                p.CustomerID = customerData.CustomerID;
                p.UserID = TrSetData.USER_ID;
                p.PhotoType = "1";
                p.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                p.photoAbsolute = f.getAbsolutePath();

                // A new single-element list replaces any earlier photo, so at most one photo is
                // kept and uploaded.
                ArrayList<SfaVisitPhotoModel> photos = new ArrayList<>();
                photos.add(p);
                visitData.photos = photos;

                rlPic.setVisibility(View.VISIBLE);
                Glide.with(activity).load(p.photoAbsolute).into(photoImage);
                ivPhoto.setVisibility(View.GONE);
            }
            if (photo != null)
                photo.recycle();

            if (bitmap_bg != null)
                bitmap_bg.recycle();
        }
        else if (requestCode == 826
                && resultCode == RESULT_OK)
        {
            // Takes the first checked entry. When none is checked, mReasonID ends as "" and the
            // label is cleared. Keeping the returned list preserves the check for the next time
            // the chooser opens.
            String name = "";
            reasonList = (List<BaseValue>) data.getSerializableExtra("valueList");
            for (int i = 0; i < reasonList.size(); i++)
            {
                BaseValue baseValue = reasonList.get(i);
                if (baseValue.isChecked)
                {
                    mReasonID = baseValue.id;
                    name = baseValue.name;
                    break;
                }
                else
                {
                    mReasonID = "";
                }
            }
            tvReason.setText(name);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Code 99 tells the caller an upload was attempted, even though this screen was left with
        // back instead of finishing on success.
        if (isSave)
            setResult(99);
        super.onBackPressed();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stops location updates whenever the screen leaves the foreground. onResume does not
        // start them again.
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
        super.onDestroy();
        // Stops location and drops the utility, so later checks of util6 see null.
        if (util6 != null)
        {
            util6.stopLocation(); // 停止定位
            util6 = null;
        }
    }
}
