/*
 * Shows one customer's outlet detail page and starts visits for it. onCreateView inflates a cached
 * layout, calls initData to load the customer from the local Bas_Customer table, and wires the
 * header, photo and visit buttons. initData then requests the customer's contacts, and that
 * response callback runs initLayout, which builds the info and contact rows and ends in initVisit,
 * which decides which visit buttons stay visible. Starting a visit passes a GPS check, a photo
 * requirement for normal visits, and getIsNext and getIsFinish, which read open SFA_Visit rows
 * into visitData1 and visitData2 and compare them with this customer's visitData. Camera results
 * arrive in onActivityResult, which saves the image, records it for upload and updates the header
 * icon, and back() returns the visit state and whether a new photo was uploaded.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CustHisVisitModel;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.cxbf.CxbfHistory;
import com.miterex.dms.ui.activity.zhifu.ShowPhoto;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.ui.widget.ObservableScrollView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * describe：售点信息
 */
public class SdDetail extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so the page keeps its built rows and
     * listeners when the fragment's view is recreated instead of inflating a fresh layout.
     */
    private View root;
    private String mVisitID;
    /**
     * Read from the mVisitMode argument; the visit-detail header link is made visible only when
     * mVisitID is set and this value equals 1.
     */
    private int mVisitMode;
    /**
     * visitData is this customer's visit, loaded in initVisit; visitData1 is whichever open (state
     * 0) visit of the asked type exists locally, set by getIsNext; visitData2 is the open type-1
     * visit whose ID matches visitData1, set by getIsFinish. The visit buttons decide what to open
     * by comparing these three.
     */
    private SFAVisitDataModel visitData, visitData1, visitData2;
    private CustomerData customerData;
    /**
     * True when today's route plan (SFA_DailyRoute_Detail rows for this customer and today's date)
     * lists the customer; it is passed to the visit pages under the key Online.
     */
    private boolean isOnline;
    /**
     * Starts as an empty list so the loop in initLayout has something to iterate even when the
     * contact download fails and nothing replaces this value.
     */
    private List<ContactData> contactDatas = new ArrayList<>();
    /**
     * Reassigned for each contact card built in initLayout, so after the loop these fields refer
     * to the rows of the last card only.
     */
    private LinearLayout lay_yddh, lay_gddh, lay_email, lay_wx, lay_qq;
    private ImageView ivWx, ivWechat;
    private LinearLayout llBottom;
    private boolean isNext;
    private LinearLayout llContent;
    private ImageView icon;
    /**
     * Absolute path of the last camera image saved by onActivityResult; uploadCustoIcon sends this
     * file only when it is non-empty.
     */
    private String photoPath;
    /**
     * Value of the txtTop argument; when it is 2, initData may fall back to the serialized
     * customer passed in the arguments.
     */
    private int txtTop;
    /**
     * Filled from the history download; visitTimes holds the same entries' VisitTime values in the
     * same order, so a picker index also selects the matching record here.
     */
    private List<CustHisVisitModel> hisVisitDatas;
    private ShowHistoryVisit showHistoryVisit;// 拜访会话
    private List<String> visitTimes;
    /**
     * Set when either BigIcon or TempIcon is non-empty; it decides whether tapping the header
     * shows the photo or takes a new one, and whether a normal visit may start at all.
     */
    private boolean isHasIcon;//是否有头像
    private TextView tvTopTitle;
    private RelativeLayout rlTopBar;
    private ObservableScrollView scrollView;
    /**
     * Scroll distance in pixels over which the title bar fades from transparent to opaque; it is
     * set to a fixed 450 in the layout callback.
     */
    private int imageHeight;
    /**
     * Set only after the camera image upload succeeds; back() returns it to the caller as
     * isAddIcon.
     */
    private boolean isAddIcon;
    private String serverTime;
    private List<SyncDown_GetServerTime> serverTimeList;

    public SdDetail() {
        setPageName("sddtail");
    }

    /**
     * Builds the page in a fixed order: view lookups first, because initData's asynchronous
     * callback later reaches llContent, scrollView and llBottom through initLayout; then initData;
     * then, once a customer is known, the header, photo and visit listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still be attached to the previous container, and Android lets a view
        // have only one parent, so it is detached before being returned again.
        if (root == null)
            root = View.inflate(manageActivity, R.layout.sddetail_main2, null);
        else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }

        // The empty listener makes the root clickable, and that alone stops the taps; the body
        // itself does nothing.
        root.setOnClickListener(new View.OnClickListener() {//隔绝事件穿透
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        tvTopTitle = root.findViewById(R.id.txtTop);
        tvTopTitle.setText(R.string.sdxq);
        scrollView = root.findViewById(R.id.scrollview);
        rlTopBar = root.findViewById(R.id.rlTopBar);

        icon = (ImageView) root.findViewById(R.id.icon);//头像

        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llBottom = root.findViewById(R.id.bottom);

        // initData may leave customerData null when there is no local row and no usable fallback,
        // in which case the page closes at once and no listeners are wired.
        initData();

        if (customerData == null) {
            finish();
            return root;
        }
        ((TextView) root.findViewById(R.id.sd_name)).setText(customerData.Name);
        ((TextView) root.findViewById(R.id.tvCustCode)).setText(StrUtil.nullToStr(customerData.CustomerCode));//编号

        // A header photo counts as present if either the server file name (BigIcon) or the local
        // file path (TempIcon) is non-empty.
        if ((customerData.BigIcon != null && customerData.getBigIcon().length() != 0)//是否有头像
                || (customerData.TempIcon != null && customerData.TempIcon.length() != 0)) {
            isHasIcon = true;
        } else {
            isHasIcon = false;
        }

        View zc = root.findViewById(R.id.zc);
        // The shared touch listener only swaps the button's highlight and returns false, so this
        // click listener still runs on the same tap.
        zc.setOnTouchListener(listener);
        zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal visits are gated in three steps: GPS must be on, the outlet must have a
                // header photo, and getIsNext must allow a visit; each failing step shows its own
                // message and returns.
                if (!gpsIsOpen()) {
                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
                    View view = View.inflate(
                            manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    final android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    ((TextView) view.findViewById(R.id.tvContent)).setText(R.string.ts_check_gps);
                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                    btn_ok.setText("去开启");
                    btn_cancel.setText("取消");
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent gpsIntent = new Intent();
                            gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                            // Request code 1315 comes back to onActivityResult, which re-runs
                            // initVisit unless the result code is 99.
                            startActivityForResult(gpsIntent, 1315);
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    return;
                }
                // Without a photo the user can only cancel or take one; the camera result is
                // handled in onActivityResult, which sets isHasIcon once the image is saved.
                if (!isHasIcon) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
                    View view = View.inflate(
                            manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    final android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();

                    ((TextView) view.findViewById(R.id.tvContent)).setText(R.string.must_photo4);
                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                    btn_cancel.setText(R.string.cancel);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                    btn_ok.setText(R.string.photo);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            manageActivity.takePhoto();
                        }
                    });
                    return;
                }
                // getIsNext also fills visitData1, which getIsFinish below reads, so these two
                // calls must stay in this order.
                isNext = getIsNext(1);
                if (isNext) {
                    ZcbfMain zcbf = new ZcbfMain();
                    ZcbfSteps zcbfSteps = new ZcbfSteps();
                    Bundle bd = new Bundle();
                    bd.putString("id", customerData.CustomerID);
                    bd.putDouble("Longitude", customerData.Longitude);
                    bd.putDouble("Latitude", customerData.Latitude);
                    bd.putString("RegionID", customerData.RegionID);
                    bd.putString("CustTypeID", customerData.CustTypeID);
                    bd.putString("Name", customerData.Name);
                    bd.putString("CustomerCode", customerData.CustomerCode);
                    bd.putString("Address", StrUtil.nullToStr(customerData.Address));
                    bd.putString("SetVisitTime", StrUtil.nullToStr(customerData.SetVisitTime));
                    // isWholeSaler is true only when the customer's iswholesaler value equals 2.
                    bd.putBoolean("isWholeSaler", customerData.iswholesaler == 2);
                    bd.putBoolean("Online", isOnline);
                    bd.putInt("VisitType", 1);
                    bd.putString("M1UserID", "");
                    // 获取当前客户类型需要进行的拜访
                    String sql = "select a.* from SFA_Step2CustType a left join SFA_Step b on a.StepID=b.StepID" +
                            " where a.CustTypeID=? and b.VisitType='1'";
                    // Lists the steps configured for this customer type among steps whose visit
                    // type is 1; the row count picks the target page below.
                    Cursor cur = TrSetData.getDbUser().getRawSql(sql, new String[]{StrUtil.nullToStr(customerData.CustTypeID)});

                    // When this customer's open visit is the one in progress, it resumes at
                    // visitData2's saved StepID. Otherwise a type with several steps opens the
                    // step chooser, exactly one step is passed as StepID, and zero steps opens
                    // ZcbfMain without a StepID. Example: visitData1 and visitData both hold V1,
                    // still state 0, so getIsFinish returns false and V1 resumes.
                    boolean isFinish = getIsFinish(visitData1.VisitID);
                    if (!isFinish) {
                        bd.putString("StepID", visitData2.StepID);
                        openPageForResult(zcbf, bd, Animation.animat, 1);
                    } else if (cur != null) {
                        if (cur.getCount() > 1) {
                            openPageForResult(zcbfSteps, bd, Animation.animat, 1);
                        } else {
                            if (cur.getCount() == 1) {
                                cur.moveToFirst();
                                bd.putString("StepID", cur.getString(cur.getColumnIndex("StepID")));
                            }
                            openPageForResult(zcbf, bd, Animation.animat, 1);
                        }
                    }
                    // Closed whenever it is open, including on the resume path that never reads
                    // it.
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                } else {
                    // Reached when another open visit blocks this one under the isCheckoutVisit
                    // setting.
                    Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                }
            }
        });
        View yc = root.findViewById(R.id.yc);
        yc.setOnTouchListener(listener);
        yc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abnormal visits repeat the GPS check but need no header photo, and when
                // getIsNext allows it they open YcbfMain with a shorter bundle and no StepID.
                if (!gpsIsOpen()) {
                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
                    View view = View.inflate(
                            manageActivity, R.layout.shrew_exit_dialog, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    final android.support.v7.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    ((TextView) view.findViewById(R.id.tvContent)).setText(R.string.ts_check_gps);
                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                    btn_ok.setText("去开启");
                    btn_cancel.setText("取消");
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent gpsIntent = new Intent();
                            gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                            startActivityForResult(gpsIntent, 1315);
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    return;
                }
                isNext = getIsNext(1);
                if (isNext) {
                    YcbfMain ycbf = new YcbfMain();
                    Bundle bd = new Bundle();
                    bd.putString("id", customerData.CustomerID);
                    bd.putDouble("Longitude", customerData.Longitude);
                    bd.putDouble("Latitude", customerData.Latitude);
                    bd.putString("M1UserID", "");
                    bd.putBoolean("Online", isOnline);
                    bd.putInt("VisitType", 1);
                    bd.putString("name", StrUtil.nullToStr(customerData.Name));
                    // Uses openPageForResult without the animation argument the normal visit
                    // passes; the result returns through onActivityResult.
                    openPageForResult(ycbf, bd, 1);
                } else {
                    Toast.makeText(manageActivity, R.string.ts_no_visit, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // BigIcon takes priority: it is loaded from the server image path, and only without it is
        // the local TempIcon file decoded; with neither, the add-icon placeholder is shown.
        if (isHasIcon) {
            if (customerData.getBigIcon() != null && customerData.getBigIcon().length() > 0) {
                DMSImg.create().loadImageFitCenter(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(),
                        customerData.getBigIcon());
            } else {
                if (customerData.TempIcon != null && customerData.TempIcon.length() > 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(customerData.TempIcon);
                    icon.setImageBitmap(bitmap);
                }
            }
        } else {
            icon.setImageResource(R.drawable.add_icon);
        }
        //头像点击事件
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer uses the same priority: BigIcon as a network file when non-empty,
                // otherwise the local TempIcon path with isOnline false.
                if (isHasIcon) {
                    ShowPhoto showPhoto = new ShowPhoto();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", customerData.getBigIcon() != null && customerData.getBigIcon().length() != 0 ? customerData.getBigIcon() : customerData.TempIcon);
                    bundle.putBoolean("isOnline", customerData.getBigIcon() != null && customerData.getBigIcon().length() > 0);//是否是网络文件夹,默认是本地
                    openPage(showPhoto, bundle);
                } else {
                    //拍照取头像
                    manageActivity.takePhoto();
                }
            }
        });
        ((ImageView) root.findViewById(R.id.zc_img)).setImageResource(R.drawable.zhenchangbaifang);
        ((ImageView) root.findViewById(R.id.yc_img)).setImageResource(R.drawable.yichangbaifang_lan);

        TextView textview = (TextView) root.findViewById(R.id.textshu);
        // A visit ID passed in means the header link is wired here; without one, getHisVisitData
        // configures the same link after the history download.
        if (null != mVisitID) {
            TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
            txtTop2.setText(R.string.bfxq);
            if (mVisitMode == 1)
                txtTop2.setVisibility(View.VISIBLE);
            else
                txtTop2.setVisibility(View.GONE);
            txtTop2.setTextColor(Color.WHITE);
            // ShowHistoryVisit is built on each tap; when it reports any sessions it shows them
            // with a customer bundle like the normal visit's, otherwise the passed visit mVisitID
            // opens in CxbfHistory.
            txtTop2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获得ShowHistoryVisit实例
                    showHistoryVisit = new ShowHistoryVisit(manageActivity, SdDetail.this, customerData.CustomerID, 1);
                    //拜访会话个数不为0时显示拜访会话，否则进入拜访详情
                    if (showHistoryVisit != null && showHistoryVisit.num != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", customerData.CustomerID);
                        bundle.putDouble("Longitude", customerData.Longitude);
                        bundle.putDouble("Latitude", customerData.Latitude);
                        bundle.putString("RegionID", customerData.RegionID);
                        bundle.putString("CustTypeID", customerData.CustTypeID);
                        bundle.putString("Name", customerData.Name);
                        bundle.putString("CustomerCode", customerData.CustomerCode);
                        bundle.putString("Address", StrUtil.nullToStr(customerData.Address));
                        bundle.putBoolean("Online", isOnline);
                        bundle.putInt("VisitType", 1);
                        bundle.putString("M1UserID", "");
                        showHistoryVisit.show(bundle);
                    } else {
                        CxbfHistory fragment = new CxbfHistory();
                        Bundle bundle = new Bundle();
                        bundle.putString("mVisitID", mVisitID);
                        bundle.putString("mCustomerID", StrUtil.nullToStr(customerData.CustomerID));
                        openPage(fragment, bundle);
                    }
                }
            });
        }
        //进入销售表现界面。
        root.findViewById(R.id.ivPerformance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustPerformance custPerformance = new CustPerformance();
                Bundle bundle = new Bundle();
                bundle.putString("customerId", customerData.CustomerID);
                openPage(custPerformance, bundle);
            }
        });
        //滑动时标题栏渐显
        ViewTreeObserver vto2 = icon.getViewTreeObserver();
        // Waits for the first layout pass, then removes itself so the scroll listener is installed
        // only once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                icon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A fixed value rather than the measured icon height.
                imageHeight = 450;
                Log.i("ok", "imageView高度：" + imageHeight);

                scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        {//突显方式
                            if (y <= 0) {
                                tvTopTitle.setVisibility(View.INVISIBLE);
                                rlTopBar.setBackgroundColor(Color.argb(0, 80, 141, 248));
                            } else if (y > 0 && y <= imageHeight) {
                                // Bar alpha grows linearly with scroll. For y = 225, scale = 225 /
                                // 450 = 0.5 and alpha = 127.5, cast to 127. At 0 or less the bar
                                // is transparent and the title hidden; above 450 it is fully
                                // opaque.
                                float scale = (float) y / imageHeight;
                                float alpha = (255 * scale);
                                tvTopTitle.setVisibility(View.VISIBLE);
                                rlTopBar.setBackgroundColor(Color.argb((int) alpha, 80, 141, 248));
                            } else {
                                tvTopTitle.setVisibility(View.VISIBLE);
                                rlTopBar.setBackgroundColor(Color.argb(255, 80, 141, 248));
                            }
                        }
                    }
                });
            }
        });
        return root;
    }

    //该客户的所有拜访信息，
    private void getHisVisitData() {
        // Requests the server table Down_SFA_Visit_Detail_ByCustID for this customer and, on
        // success, turns the header link into a picker of past visit times; initData starts it
        // only when no visit ID was passed in.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]
                {new TableModel("Down_SFA_Visit_Detail_ByCustID").addParams("CustomerID", StrUtil.nullToStr(customerData.CustomerID))});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(model);
        Log.i("ok", "拜访历史列表数据：" + json);
        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three failure levels each end in a toast: isResult false when the
                        // request itself failed, isResult2 false when the response was not usable,
                        // and datas.isResult false with the server's error message.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (datas.isResult()) {
                                    BaseModel baseModel = datas.getData();
                                    hisVisitDatas = baseModel.getDown_SFA_Visit_Detail_ByCustID();
                                    TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
                                    // A missing or empty history list hides the link instead of
                                    // opening an empty picker.
                                    if (null != hisVisitDatas && hisVisitDatas.size() > 0) {
                                        visitTimes = new ArrayList<>();
                                        for (int i = 0; i < hisVisitDatas.size(); i++) {
                                            visitTimes.add(hisVisitDatas.get(i).VisitTime);
                                        }
                                        txtTop2.setText(R.string.bfxq);
                                        txtTop2.setVisibility(View.VISIBLE);
                                        txtTop2.setTextColor(Color.WHITE);
                                        txtTop2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //弹出选择界面
                                                OptionsPickerView optionsPV = new OptionsPickerBuilder(manageActivity, new OnOptionsSelectListener() {
                                                    @Override
                                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                                        //返回的分别是三个级别的选中位置
                                                        String VisitID = hisVisitDatas.get(options1).VisitID;
                                                        // A completed local visit (state 1) of type 1 with
                                                        // the picked ID reopens in its own page: mode 1 in
                                                        // ZcbfMain with its StepID, any other mode in
                                                        // YcbfMain. Visits not found locally open read-only
                                                        // in CxbfHistory.
                                                        String state = "select * from SFA_Visit where VisitType='1' and state='1' and VisitID=?";
                                                        Cursor cursor = TrSetData.getDbUser().getRawSql(state, new String[]{StrUtil.nullToStr(VisitID)});
                                                        if (cursor != null && cursor.getCount() > 0) {
                                                            cursor.moveToFirst();
                                                            int VisitMode = cursor.getInt(cursor.getColumnIndex("VisitMode"));
                                                            Bundle bd = new Bundle();
                                                            bd.putString("id", customerData.CustomerID);
                                                            bd.putDouble("Longitude", customerData.Longitude);
                                                            bd.putDouble("Latitude", customerData.Latitude);
                                                            bd.putString("RegionID", customerData.RegionID);
                                                            bd.putString("CustTypeID", customerData.CustTypeID);
                                                            bd.putString("Name", customerData.Name);
                                                            bd.putString("CustomerCode", customerData.CustomerCode);
                                                            bd.putString("Address", StrUtil.nullToStr(customerData.Address));
                                                            bd.putBoolean("Online", isOnline);
                                                            bd.putInt("VisitType", 1);
                                                            bd.putString("M1UserID", "");
                                                            bd.putString("VisitID", VisitID);
                                                            BaseFragment fragment;
                                                            if (VisitMode == 1) {
                                                                bd.putString("StepID", cursor.getString(cursor.getColumnIndex("StepID")));
                                                                fragment = new ZcbfMain();
                                                            } else {
                                                                fragment = new YcbfMain();
                                                            }
                                                            // Closed before navigating; the else branch closes
                                                            // its cursor as well.
                                                            cursor.close();
                                                            openPage(fragment, bd);
                                                        } else {
                                                            if (cursor != null) cursor.close();
                                                            CxbfHistory fragment = new CxbfHistory();
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("mVisitID", VisitID);
                                                            bundle.putString("mCustomerID", StrUtil.nullToStr(customerData.CustomerID));
                                                            openPage(fragment, bundle);
                                                        }
                                                    }
                                                }).build();
                                                // options1 from the selection listener indexes both
                                                // visitTimes and hisVisitDatas, since both were
                                                // filled in the same loop.
                                                optionsPV.setPicker(visitTimes);//一级选择器
                                                optionsPV.show();
                                            }
                                        });
                                    } else {
                                        txtTop2.setVisibility(View.GONE);
                                    }
                                } else {
                                    //返回其他没有符合的数据。
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {//result.isResult2='false'，访问失败。数据有误。
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {//result.isResult()='false'，访问失败。是条件没有成功连接。
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult data) {
                    }
                }).execute("");
    }

    /**
     * Checks only the GPS provider; location from other providers does not count as open.
     */
    private boolean gpsIsOpen() {
        LocationManager locationManager
                = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the same prompt the two visit buttons build inline; request code 1315 returns to
     * onActivityResult.
     */
    private void showGpsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
        View view = View.inflate(
                manageActivity, R.layout.shrew_exit_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView) view.findViewById(R.id.tvContent)).setText(R.string.ts_check_gps);
        TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_ok.setText("去开启");
        btn_cancel.setText("取消");
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                Intent gpsIntent = new Intent();
                gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivityForResult(gpsIntent, 1315);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Loads any open (state 0) visit of the given type, for any customer, into visitData1. Only
     * when the isCheckoutVisit setting is "1" and such a visit exists is the answer restricted:
     * true only if it is this customer's visitData. Example: open visit V1 belongs to another
     * outlet while this one has V2, so the result is false. Relies on visitData, set by initVisit.
     */
    public boolean getIsNext(int VisitType) {
        String sql = "select * from SFA_Visit where VisitType='" + VisitType + "' and state='0'";
        visitData1 = SFAVisitDataModel.getDataFromSql(sql, false);
        if ("1".equals(ConfigData.getConfigValue("isCheckoutVisit"))) {
            if (visitData1.VisitID != null) {
                if (visitData1.VisitID.equals(visitData.VisitID)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the arguments, loads the customer, computes isOnline and starts the downloads; the
     * page body is built later, in the contact download's callback.
     */
    public void initData() {
        mVisitID = getArguments().getString("mVisitID");
        mVisitMode = getArguments().getInt("mVisitMode");

        txtTop = getArguments().getInt("txtTop");
        String CustomerID = getArguments().getString("id");
        DBUtil tr = TrSetData.getDbUser();
        Cursor cursor = tr.getRawSql("select * from Bas_Customer where CustomerID=?", new String[]{StrUtil.nullToStr(CustomerID)});
        // A local Bas_Customer row wins; the serialized CustoData argument is used only when
        // txtTop is 2 and no row exists.
        ArrayList<CustomerData> cdArrayList = CustomerData.getListData(cursor);
        if (txtTop == 2) {
            if (cdArrayList == null || cdArrayList.size() == 0) {
                customerData = (CustomerData) getArguments().getSerializable("CustoData");
            }
        }
        if (cdArrayList != null && cdArrayList.size() > 0)
            customerData = cdArrayList.get(0);
        // Returning here skips both downloads; onCreateView then sees the null customer and closes
        // the page.
        if (customerData == null) {
            DialogUtil.showToast("客户数据为空");
            return;
        }

        if (customerData != null) {
            customerData.getOtherData();
        }
        // 计算当前客户的今天拜访在今天有没有
        String nowTime = DateUtil.getDateStr("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd form is matched against PlanDate, and any matching row sets
        // isOnline.
        String sql = "select * from SFA_DailyRoute_Detail where CustomerID=? and PlanDate=?";
        cursor = tr.getRawSql(sql, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(nowTime)});
        isOnline = false;
        if (cursor != null) {
            if (cursor.getCount() > 0)
                isOnline = true;
            cursor.close();
        }
        //拜访ID为空时下载该客户的拜访历史
        if (mVisitID == null || mVisitID.length() == 0) {
            // History is only needed when no specific visit was passed in, since a passed visit
            // wires the header link in onCreateView.
            getHisVisitData();
        }


        String sfaurl = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Contact_CustomerID").addParams(
                        "CustomerID", StrUtil.nullToStr(customerData.CustomerID))});
        Gson gson = new GsonBuilder().create();
        String jsonParam = gson.toJson(baseReqModel);

        // Requests the Bas_Contact_CustomerID table for this customer; a successful reply replaces
        // contactDatas.
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.addLoginComm().setParameter(sfaurl)
                .setParameterBody(jsonParam).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult data) {
                if (data.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(data, type);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) data.getDatas();
                    if (data.isResult()) {
                        if (datas.isResult()) {
                            BaseModel baseModel = datas.getData();
                            contactDatas = baseModel.getBas_Contact_CustomerID();
                        } else {
                            DialogUtil.showToast(datas.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(data.getInfo());
                    }
                } else {
                    DialogUtil.showToast(data.getInfo());
                }
                // Runs after success or failure, so the page is laid out even without contacts,
                // using whatever contactDatas holds at that moment.
                initLayout();
            }

            @Override
            public void doInBackground(DataResult data) {
            }
        }).execute("");
    }

    /**
     * Reveals the content and bottom bar, rebuilds both lists from scratch and finishes with
     * initVisit; removeAllViews keeps repeated calls from duplicating rows.
     */
    public void initLayout() {
        llContent.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // Reserves a 46dp margin under the scroll view as the bottom bar becomes visible.
        layoutparams.setMargins(0, 0, 0, Utils.Dp2Px(manageActivity, 46));
        scrollView.setLayoutParams(layoutparams);
        llBottom.setVisibility(View.VISIBLE);

        LinearLayout add1 = (LinearLayout) root.findViewById(R.id.add1);
        LinearLayout add2 = (LinearLayout) root.findViewById(R.id.add2);
        add1.removeAllViews();
        add2.removeAllViews();
        // add2's tag holds the index of the expanded contact card, or -1 when none is; it starts
        // at 0 because the first card is built expanded.
        add2.setTag(0);
        View view;
        view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.khlx);
        ((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.CustTypeName));
        add1.addView(view);
        view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.xsqy);
        ((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.RegionName));
        add1.addView(view);
        view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.xzqy);
        ((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.AreaName));
        add1.addView(view);
        view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.addr);
        ((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.Address));
        add1.addView(view);

        ivWx = (ImageView) root.findViewById(R.id.ivWx);
        // The header messaging icon is hidden here; its listener only has an effect if the icon is
        // shown again.
        ivWx.setVisibility(View.GONE);
        ivWx.setOnClickListener(new View.OnClickListener() {//微信点击事件
            @Override
            public void onClick(View v) {
                if (isWxInstall(manageActivity)) {
                    // 打开微信主界面
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivityForResult(intent, 918);
                } else {
                    DialogUtil.showToast(manageActivity.getString(R.string.no_install_wechat));
                }
            }
        });
        // One card per contact. Mobile, landline, email and lay_qq rows appear only when their
        // value is non-empty, while the lay_wx row is always shown, with empty text when the value
        // is null.
        for (int i = 0; i < contactDatas.size(); i++) {
            view = View.inflate(manageActivity, R.layout.sddetail_item2, null);
            lay_yddh = (LinearLayout) view.findViewById(R.id.lay_yddh);
            lay_gddh = (LinearLayout) view.findViewById(R.id.lay_gddh);
            lay_email = (LinearLayout) view.findViewById(R.id.lay_email);
            lay_wx = (LinearLayout) view.findViewById(R.id.lay_wx);
            lay_qq = (LinearLayout) view.findViewById(R.id.lay_qq);
            ivWechat = view.findViewById(R.id.ivWechat);
            //初始化时把左箭头给改了。
            ((ImageView) view.findViewById(R.id.xiala)).setImageResource(i != 0 ? R.drawable.xiala : R.drawable.shangla);
            ((TextView) view.findViewById(R.id.name)).setText(contactDatas.get(i).Name);
            if (null != contactDatas.get(i).getMobile() && !contactDatas.get(i).getMobile().equals("")) {
                lay_yddh.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.yddh)).setText(contactDatas.get(i).getMobile());
            } else {
                lay_yddh.setVisibility(View.GONE);
            }
            if (null != contactDatas.get(i).getTel() && !contactDatas.get(i).getTel().equals("")) {
                lay_gddh.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.phone_num)).setText(contactDatas.get(i).getTel());
            } else {
                lay_gddh.setVisibility(View.GONE);
            }
            if (null != contactDatas.get(i).getEmail() && !contactDatas.get(i).getEmail().equals("")) {
                lay_email.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.email)).setText(contactDatas.get(i).getEmail());
            } else {
                lay_email.setVisibility(View.GONE);
            }
            lay_wx.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.wx)).setText(StrUtil.nullToStr(contactDatas.get(i).getWechat()));
            // Each card's messaging icon opens the launcher activity of the package isWxInstall
            // checks for, with request code 918, or shows no_install_wechat when that package is
            // absent.
            ivWechat.setOnClickListener(new View.OnClickListener() {// 设置监听
                @Override
                public void onClick(View v) {
                    if (isWxInstall(manageActivity)) {
                        // 打开微信主界面
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivityForResult(intent, 918);
                    } else {
                        DialogUtil.showToast(manageActivity.getString(R.string.no_install_wechat));
                    }
                }
            });
            if (null != contactDatas.get(i).getQQ() && !contactDatas.get(i).getQQ().equals("")) {
                lay_qq.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.qq)).setText(contactDatas.get(i).getQQ());
            } else {
                lay_qq.setVisibility(View.GONE);
            }

            View view2;
            view2 = view.findViewById(R.id.message_yd);
            ((ImageView) view2).setImageResource(R.drawable.xiaoxi2);
            // The number is kept in the view tag so the shared listener reads it from the clicked
            // view rather than from the loop index.
            view2.setTag(contactDatas.get(i).getMobile());
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobile = StrUtil.nullToStr(v.getTag());

                    // An empty number does nothing; otherwise the SMS composer opens through an
                    // smsto: URI.
                    if (mobile != null && !"".equals(mobile)) {
                        Uri smsToUri = Uri.parse("smsto:" + mobile);
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        startActivity(sendIntent);
                    }
                }
            });
            view2 = view.findViewById(R.id.phone_yd);
            ((ImageView) view2).setImageResource(R.drawable.dianhua);
            view2.setTag(contactDatas.get(i).getMobile());
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = StrUtil.nullToStr(v.getTag());
                    if (phone != null && !"".equals(phone)) {
                        // Formats the number into the ts_phone confirmation text; the dialer opens
                        // only after btn_ok is pressed.
                        String str = String.format(getString(R.string.ts_phone), phone);
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
                        View view = View.inflate(
                                manageActivity, R.layout.shrew_exit_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        final android.support.v7.app.AlertDialog dialog = builder.create();
                        dialog.show();
                        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
                        ((TextView) view.findViewById(R.id.tvContent)).setText(str);
                        ((TextView) view.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        ((TextView) view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                Uri smsToUri = Uri.parse("tel:" + phone);
                                // ACTION_DIAL opens the dialer with the number and needs no
                                // permission. The dialog above is the user's confirmation.
                                Intent sendIntent = new Intent(Intent.ACTION_DIAL, smsToUri);
                                startActivity(sendIntent);
                            }
                        });
                    }
                }
            });
            view2 = view.findViewById(R.id.phone);
            ((ImageView) view2).setImageResource(R.drawable.dianhua);
            // The landline icon works like the mobile one, except its tag holds getTel().
            view2.setTag(contactDatas.get(i).getTel());
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = StrUtil.nullToStr(v.getTag());
                    if (phone != null && !"".equals(phone)) {
                        String str = String.format(getString(R.string.ts_phone), phone);
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
                        View view = View.inflate(
                                manageActivity, R.layout.shrew_exit_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        final android.support.v7.app.AlertDialog dialog = builder.create();
                        dialog.show();
                        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
                        ((TextView) view.findViewById(R.id.tvContent)).setText(str);
                        ((TextView) view.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        ((TextView) view.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                Uri smsToUri = Uri.parse("tel:" + phone);
                                Intent sendIntent = new Intent(Intent.ACTION_DIAL, smsToUri);
                                startActivity(sendIntent);
                            }
                        });
                    }
                }
            });
            view2 = view.findViewById(R.id.hide);
            // Details start hidden on every card except the first, matching the up arrow set for
            // card 0 above.
            if (i != 0) {
                view2.setVisibility(View.GONE);
            }
            view2 = view.findViewById(R.id.name_lay);
            view2.setTag(i);
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Accordion toggle. Example with tag 0: tapping card 2 collapses card 0,
                    // expands card 2 and sets tag 2; tapping card 2 again collapses it and sets
                    // -1; tapping card 1 then expands it and sets 1.
                    int position = (int) v.getTag();
                    LinearLayout add2 = (LinearLayout) root.findViewById(R.id.add2);
                    int index = (int) add2.getTag();
                    if (index >= 0) {
                        View hide = add2.getChildAt(index).findViewById(R.id.hide);
                        ImageView xiala = (ImageView) add2.getChildAt(index).findViewById(R.id.xiala);
                        if (index == position) {
                            hide.setVisibility(View.GONE);
                            xiala.setImageResource(R.drawable.xiala);
                            add2.setTag(-1);
                        } else {
                            hide.setVisibility(View.GONE);
                            xiala.setImageResource(R.drawable.xiala);
                            hide = add2.getChildAt(position).findViewById(R.id.hide);
                            xiala = (ImageView) add2.getChildAt(position).findViewById(R.id.xiala);
                            hide.setVisibility(View.VISIBLE);
                            xiala.setImageResource(R.drawable.shangla);
                            add2.setTag(position);
                        }
                    } else {
                        View hide = add2.getChildAt(position).findViewById(R.id.hide);
                        ImageView xiala = (ImageView) add2.getChildAt(position).findViewById(R.id.xiala);
                        hide.setVisibility(View.VISIBLE);
                        xiala.setImageResource(R.drawable.shangla);
                        add2.setTag(position);
                    }
                }
            });
            add2.addView(view);
        }
        // Runs last so the visit buttons reflect the current local visit once the rows are built.
        initVisit();
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        final PackageManager packageManager = context.getPackageManager(); //获取配置管理者
        // Scans every installed package for an exact name match; a null list counts as not
        // installed.
        List<PackageInfo> infos = packageManager.getInstalledPackages(0);

        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).packageName.equals("com.tencent.mm")) { //微信的总配置包名
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets the visit buttons, then hides some according to the customer's visit. The abnormal
     * button needs at least one AbnormalReasonType dictionary entry.
     */
    public void initVisit() {
        root.findViewById(R.id.zc).setVisibility(View.VISIBLE);
        root.findViewById(R.id.center).setVisibility(View.VISIBLE);
        final View yc = root.findViewById(R.id.yc);
        List list = DictionaryModel.getListData("AbnormalReasonType");
        if (list == null || list.size() == 0) {
            yc.setVisibility(View.GONE);
        } else {
            yc.setVisibility(View.VISIBLE);
        }
        // When the customer has a visit, the middle divider and one button disappear: VisitMode 2
        // hides the normal button, any other mode hides the abnormal one. visitData set here is
        // what getIsNext and getIsFinish compare against.
        visitData = SFAVisitDataModel.getData(customerData.CustomerID, false);
        if (visitData.VisitID != null && visitData.VisitID.length() > 0) {       // 客户下有拜访
            View center = root.findViewById(R.id.center);
            View view = 2 == visitData.VisitMode ? root.findViewById(R.id.zc) : root.findViewById(R.id.yc);
            view.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by both visit buttons and told apart by view ID. A press shows the highlighted icon
     * on the top_bg_color background, a release restores the normal icon on white, and returning
     * false lets the click listeners still receive the tap.
     */
    private View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isZc = v.getId() == R.id.zc;//区分正常拜访和异常拜访
            ImageView zc_yc_img = (ImageView) v.findViewById(isZc ? R.id.zc_img : R.id.yc_img);//正常和异常拜访的图标
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    zc_yc_img.setImageResource(isZc ? R.drawable.zhenchangbaifang_bai : R.drawable.yichangbaifang);
                    v.setBackgroundResource(R.color.top_bg_color);//蓝色
                    break;
                case MotionEvent.ACTION_UP:
                    zc_yc_img.setImageResource(isZc ? R.drawable.zhenchangbaifang : R.drawable.yichangbaifang_lan);
                    v.setBackgroundResource(R.color.white);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from a child page closes this page with 99 as well; any other result
        // refreshes the visit buttons.
        if (resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        } else {
            initVisit();
        }
        // Request 101 with RESULT_OK is treated as a camera result: the image is saved as a JPEG
        // at quality 90 under a random UUID name in the folder from getCameraUserPathName, shown
        // in the header, recorded for upload and then uploaded.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            CameraUtil.deleteCacheImg(data, manageActivity);
            //拍完以后，获取图片，并存入到文件夹中，用于显示。
            String savePath = TrSetData.getCameraUserPathName();
            Log.e("path", savePath + "");
            // The display height in pixels is passed to getLittleBmpFromCamare2 as its size
            // argument.
            int targetWidth = getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), targetWidth);
            if (bitmap != null) {
                String imgName = UUID.randomUUID().toString();
                Log.e("name", imgName + "");
                File file = null;
                FileOutputStream fos = null;
                try {
                    file = new File(savePath, imgName + ".jpg");
                    fos = new FileOutputStream(file);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] bytes = baos.toByteArray();
                    fos.write(bytes);
                } catch (Exception e) {
                    // On a write failure the bitmap is released and the method returns early;
                    // finally still closes the stream.
                    Log.e("save little bmp", e + "");
                    bitmap.recycle();
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            Log.e("save little bmp", e + "");
                        }
                    }
                }
                photoPath = file.getAbsolutePath();
                // Must be set before insertBigIconData, which stores this name in the upload row
                // and then clears BigIcon.
                customerData.BigIcon = imgName + ".jpg";

                // The header shows the saved local file right away, before the upload finishes.
                Glide.with(manageActivity).load(photoPath).into(icon);
                //插入新照片数据
                if (customerData != null) {
                    insertBigIconData(photoPath);
                    isHasIcon = true;
                }

                //上传新的插入的图片
                DMSUpDownTask.create(manageActivity).setWait(false).setCallback(new DMSUpDownTask.Callback() {
                    @Override
                    public void processing(DataResult data) {
                        // On a successful upload the customer's BigIcon becomes the server path
                        // /UploadImage/<WSID>/<name>.jpg and isAddIcon is set so back() reports
                        // the change.
                        if (data.isResult()) {
                            if (data.isResult2()) {
                                isAddIcon = true;//图片上传成功后设为要回去刷新界面
                                String bigIcon = "/UploadImage/" + TrSetData.WSID + "/" + imgName + ".jpg";
                                TrSetData.getDbUser().execSQL("update Bas_Customer set BigIcon=? where CustomerID=?",
                                        new String[]{StrUtil.nullToStr(bigIcon), StrUtil.nullToStr(customerData.getCustomerID())});
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult data) {
                    }
                }).execute("");
            }
            // Freed once the upload task is queued; the header image comes from the saved file
            // through Glide, not from this bitmap.
            if (bitmap != null)
                bitmap.recycle();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存门头照本地路径，并记录待上传的门头照数据
     *
     * @param picurl 门头照的本地路径
     */
    private void insertBigIconData(String picurl) {

        // Stores the local path in Bas_Customer.TempIcon and adds an SFA_Customer_Icon row with
        // both upload statuses "0" and empty dates, turning null values into empty strings first.
        // Afterwards BigIcon is cleared and TempIcon set, so the header and viewer use the local
        // file.
        DBUtil tr = TrSetData.getDbUser();
        tr.execSQL("update Bas_Customer set TempIcon=? where CustomerID=?",
                new String[]{StrUtil.nullToStr(picurl), StrUtil.nullToStr(customerData.getCustomerID())});
        String[] titles = new String[]{"CustomerID", "BigIcon", "upload_status", "upload_date", "upload_img_status", "upload_img_date"};
        String[] values = new String[]{customerData.getCustomerID(), customerData.getBigIcon(), "0", "", "0", ""};
        for (int i = 0; i < values.length; i++) {
            values[i] = StrUtil.nullToStr(values[i]);
        }
        tr.execSQL(DBUtil.getInsertSQL("SFA_Customer_Icon", titles), values);
        customerData.setBigIcon("");
        customerData.TempIcon = picurl;
    }

    /**
     * 门头照上传
     */
    private void uploadCustoIcon() {
        // Sends one SFA_SyncUpload_Customer_Icon record holding CustomerID and BigIcon to the
        // upload endpoint. In doInBackground, if the reply succeeded and photoPath is set, the
        // file also goes through DMSUpDown.uploadDataImg.
        BaseUploadReqModel uploadbaseModel = new BaseUploadReqModel<>();
        List<Map<String, String>> uploaddata = new ArrayList<>();
        Map<String, String> mapData = new HashMap<>();
        mapData.put("CustomerID", customerData.CustomerID);
        mapData.put("BigIcon", customerData.BigIcon);
        uploaddata.add(mapData);
        BaseUploadDataModel baseModel = new BaseUploadDataModel();
        baseModel.setMethodName("SFA_SyncUpload_Customer_Icon");
        baseModel.setParams(uploaddata);
        uploadbaseModel.getUploadData().add(baseModel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(uploadbaseModel);
        String sfaurl = DMSGlobalService.getAPIPageUpload(manageActivity);
        //开始走登陆服务
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(true);
        task.addLoginComm().setParameter(sfaurl)//登陆服务
                //上传服务需要设置的
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult data) {
                if (data.isResult()) {
                    // A failed file upload marks the DataResult failed with that upload's info, so
                    // processing shows that message instead of the success toast; a reply with
                    // isResult2 false is marked failed too.
                    if (data.isResult2()) {
                        //上传照片
                        //判断本地路径是否存在，不存在就不上传照片。
                        if (photoPath != null && photoPath.length() > 0) {
                            DataResult uploadData = DMSUpDown.uploadDataImg(new File(photoPath), manageActivity);
                            if (!uploadData.isResult()) {
                                data.setResult(false);//由于第二次照片上传失败了。所以直接把第一次的状态也改了
                                data.setInfo(uploadData.getInfo());
                            }
                        }
                    } else {
                        data.setResult(false);
                    }
                }
            }

            @Override
            public void processing(DataResult data) {
                if (data.isResult()) {
                    isHasIcon = true;
                    DialogUtil.showToast("门头照片上传成功");
                } else {
                    DialogUtil.showToast(data.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 返回显示状态
     */
    @Override
    public void back() {
        // Returns the visit state, or -1 when visitData was never loaded, plus isAddIcon to the
        // caller through finishFragmentWhitReslut with code -1.
        Intent it = new Intent();
        it.putExtra("State", visitData == null ? -1 : visitData.state);
        it.putExtra("isAddIcon", isAddIcon);
        finishFragmentWhitReslut(-1, it);
    }

    /**
     * Loads the open (state 0) type-1 visit with the given ID into visitData2. Returns false only
     * when that visit exists and is this customer's visitData, meaning an unfinished visit here
     * can resume; a missing row or another customer's visit returns true.
     */
    private boolean getIsFinish(String VisitID) {
        String sql = "select * from SFA_Visit where VisitType='1' and state='0' and VisitID='" + VisitID + "'";
        visitData2 = SFAVisitDataModel.getDataFromSql(sql, false);
        if (visitData2.VisitID == null || !visitData2.VisitID.equals(visitData.VisitID))
            return true;
        else
            return false;
    }

}
