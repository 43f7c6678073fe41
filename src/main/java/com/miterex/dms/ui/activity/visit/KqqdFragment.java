package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.ui.Data.OfficeData;
import com.miterex.dms.ui.Data.SFA_Att_Time;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 考勤签到（未进入考勤范围时打卡）：参数 sxb 为 1上班/2下班。填写原因、按要求拍照后提交，
 * 记录以位置状态 2（异常）保存到本地 SFA_TIMECARD 并上传；成功时以 RESULT_OK 返回。
 */
public class KqqdFragment extends BaseFragment {
    private static final int REQUEST_SHOW_PIC = 2;

    private View root;
    private TextView tvNowAddress;
    private EditText etRemark;
    private ImageView ivPhoto;

    private int sxb;
    private BaiduLocationUtil6 util6;
    private double currLat, currLon;
    private String currAddress;
    private int locationType;
    private OfficeData officeData = new OfficeData();
    private SFA_Att_Time sfaAttTime;
    private String photoPath;// 照片完整路径
    private String photoName;// 照片文件名（不含.jpg），也是照片GUID

    public KqqdFragment() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            return root;
        }
        root = View.inflate(manageActivity, R.layout.kqqd_main, null);
        // 拦截空白处点击
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        sxb = getArguments() == null ? 1 : getArguments().getInt("sxb", 1);
        ((TextView) root.findViewById(R.id.txtTop)).setText(sxb == 2 ? R.string.title_xbdk : R.string.title_sbdk);
        tvNowAddress = (TextView) root.findViewById(R.id.tvNowAddress);
        etRemark = (EditText) root.findViewById(R.id.etRemark);
        ivPhoto = (ImageView) root.findViewById(R.id.ivPhoto);

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(photoPath)) {
                    manageActivity.takePhoto();
                } else {
                    // 查看照片，可重拍
                    Bundle bundle = new Bundle();
                    bundle.putString("url", photoPath);
                    bundle.putDouble("localLat", officeData.Lat);
                    bundle.putDouble("localLon", officeData.Lon);
                    openPageForResult(new KqShowPic(), bundle, REQUEST_SHOW_PIC);
                }
            }
        });
        root.findViewById(R.id.tvReLocate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (util6 != null) {
                    util6.startLocation();
                }
            }
        });
        root.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        getOfficeData();
        return root;
    }

    /**
     * 获取办公地点及考勤标准时间，然后开始定位
     */
    private void getOfficeData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel dataReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_Office"), new TableModel("SFA_Att_Time")});
        String body = new GsonBuilder().create().toJson(dataReq);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel obj = (BaseResModel) result.getDatas();
                            if (result.isResult2() && obj.isResult()) {
                                List<OfficeData> officeList = ((BaseModel) obj.getData()).getSFA_Office();
                                if (officeList != null && officeList.size() > 0) {
                                    officeData = officeList.get(0);
                                }
                                // 标准时间：第1条上班，第2条下班
                                List<SFA_Att_Time> timeList = ((BaseModel) obj.getData()).getSFA_Att_Time();
                                if (timeList != null && timeList.size() >= sxb) {
                                    sfaAttTime = timeList.get(sxb - 1);
                                }
                            } else {
                                DialogUtil.showToast(result.isResult2() ? obj.getErrorMsg() : result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                        startLocation();
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    private void startLocation() {
        util6 = new BaiduLocationUtil6(getActivity(), new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                // GPS定位为2，其余为1
                locationType = location.getLocType() == BDLocation.TypeGpsLocation ? 2 : 1;
                currLat = location.getLatitude();
                currLon = location.getLongitude();
                currAddress = location.getAddrStr();
                tvNowAddress.setText(StrUtil.nullToStr(currAddress));
                super.callBackOk(util, location);
            }
        });
        util6.setWaitAddr(true);
        util6.startLocation();
    }

    private boolean mustTakePhoto() {
        return officeData.MustTakePhoto == 1 || (sfaAttTime != null && sfaAttTime.MustTakePhoto == 1);
    }

    private void submit() {
        if (currLat == 0 && currLon == 0) {
            DialogUtil.showToast("正在定位，请稍候");
            return;
        }
        if (TextUtils.isEmpty(etRemark.getText().toString().trim())) {
            DialogUtil.showToast("请填写未进入考勤范围的原因");
            return;
        }
        if (mustTakePhoto() && TextUtils.isEmpty(photoPath)) {
            DialogUtil.showToast("请拍照");
            return;
        }
        goDk();
    }

    /**
     * 获取服务器时间校验后保存打卡记录并上传
     */
    private void goDk() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel dataReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SyncDown_GetServerTime")});
        String body = new GsonBuilder().create().toJson(dataReq);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                            return;
                        }
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(result, type);
                        BaseResModel obj = (BaseResModel) result.getDatas();
                        if (!result.isResult2() || !obj.isResult()) {
                            DialogUtil.showToast(result.isResult2() ? obj.getErrorMsg() : result.getInfo());
                            return;
                        }
                        List<SyncDown_GetServerTime> listTime = ((BaseModel) obj.getData()).getSyncDown_GetServerTime();
                        Date systemDate = new Date();
                        String serverTime = listTime != null && listTime.size() > 0 ? listTime.get(0).getServertime() : null;
                        if (serverTime == null) {
                            serverTime = DateUtil.getDateStr(systemDate, "yyyy-MM-dd HH:mm:ss");
                        }
                        //手机时间与服务器时间相差5分钟及以上则打卡失败
                        long serverMillis = DateUtil.getDate(serverTime).getTime();
                        if (systemDate.getTime() >= serverMillis + 5 * 60 * 1000
                                || systemDate.getTime() <= serverMillis - 5 * 60 * 1000) {
                            DialogUtil.showToast("当前系统时间为：" + serverTime + "\n手机时间有较大偏差,打卡失败！");
                            return;
                        }
                        saveAndUpload(serverTime, systemDate);
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    private void saveAndUpload(String serverTime, Date systemDate) {
        String attGuid = UUID.randomUUID().toString();
        int distance = MapUtil.jw(officeData.Lat, officeData.Lon, currLat, currLon);
        // 迟到、早退：与 KqdkMain 相同，上班晚于 标准时间+偏差 为迟到02，下班早于 标准时间-偏差 为早退03
        String status = "01";
        if (sfaAttTime != null && !TextUtils.isEmpty(sfaAttTime.AttTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getDate(sfaAttTime.AttTime, "yyyy-MM-dd HH:mm:ss"));
            calendar.add(Calendar.MINUTE, (sxb == 2 ? -1 : 1) * sfaAttTime.Tolerance);
            String standardTimeStr = DateUtil.getDateStr(calendar.getTime(), "HH:mm");
            String nowTimeStr = DateUtil.getDateStr(systemDate, "HH:mm");
            if (sxb == 2) {
                status = nowTimeStr.compareTo(standardTimeStr) > 0 ? "01" : "03";
            } else {
                status = nowTimeStr.compareTo(standardTimeStr) <= 0 ? "01" : "02";
            }
        }
        DBUtil dbUser = TrSetData.getDbUser();
        dbUser.execSQL(DBUtil.getInsertSQL("SFA_TIMECARD", new String[]{"AttGUID", "TimecardType",
                        "TimecardStatus", "TimecardTime", "TimecardAddress", "Lon", "Lat", "LocationStatus", "Deviation",
                        "LocationType", "NetType", "Remark", "upload_status"}),
                new String[]{attGuid, "" + sxb, status, serverTime, StrUtil.nullToStr(currAddress), currLon + "", currLat + "",
                        "2", distance + "", locationType + "", NetTypeUtil2.create(manageActivity).getNetworkType(),
                        etRemark.getText().toString().trim(), "0"});
        //关联照片
        if (!TextUtils.isEmpty(photoPath)) {
            dbUser.execSQL(DBUtil.getInsertSQL("SFA_TIMECARD_PHOTO", new String[]{"AttGUID", "GUID", "PhotoURL", "upload_status"}),
                    new String[]{attGuid, photoName, photoName + ".jpg", "0"});
        }
        DMSUpDownTask.create(manageActivity).setCallback(new DMSUpDownTask.Callback() {
            boolean isOk = false;
            private String msg = "";

            @Override
            public void doInBackground(DataResult result) {
                isOk = result.isResult2();
                msg = result.getInfo();
            }

            @Override
            public void processing(DataResult result) {
                if (isOk) {
                    Toast.makeText(manageActivity, "打卡成功", Toast.LENGTH_SHORT).show();
                    finishFragmentWhitReslut(Activity.RESULT_OK, null);
                } else {
                    // 记录已保存在本地，数据同步时再上传
                    Toast.makeText(manageActivity, msg, Toast.LENGTH_SHORT).show();
                    finishFragmentWhitReslut(0, null);
                }
            }
        }).execute("");
    }

    /**
     * 把拍照结果压缩保存到照片目录（文件名为新GUID），并显示缩略图
     */
    private void savePhoto() {
        Bitmap bitmap = ImgUtil.getLittleBmpFromCamare(FraManageActivity.getPhotoCamareName(), 640);
        if (bitmap == null) {
            return;
        }
        String name = UUID.randomUUID().toString();
        String path = TrSetData.getCameraUserPathName() + name + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();
            setPhoto(path, name);
        } catch (Exception e) {
            Log.e("save little bmp", "" + e);
        } finally {
            bitmap.recycle();
        }
    }

    private void setPhoto(String path, String name) {
        // 换照片时删掉原来的文件
        if (!TextUtils.isEmpty(photoPath) && !photoPath.equals(path)) {
            new File(photoPath).delete();
        }
        photoPath = path;
        photoName = name;
        Glide.with(manageActivity).load(path).into(ivPhoto);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FraManageActivity.CamareRequst && resultCode == Activity.RESULT_OK) {
            savePhoto();
        } else if (requestCode == REQUEST_SHOW_PIC && resultCode == Activity.RESULT_OK && data != null) {
            // 查看页重拍后返回新照片
            setPhoto(data.getStringExtra("imgPath"), data.getStringExtra("guid"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
        super.onDestroy();
    }
}
