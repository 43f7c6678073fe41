package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新增客户
 */
public class KhglSdeditAct extends HzBaseActivity {

    private View add;

    private boolean auditFlag;
    private String photoPath;
    private CustomerData customerData;
    private List<FKImgData> imgDataList;
    private List<FKImgData> imgDataList1;
    private List<FKImgData> imgDataList2;

    private DrawerLayout drawerLayout;
    private ListView list;
    private MyAdapter[] arr;
    private MyAdapter adapter1;
    private MyAdapter adapter2;
    private MyAdapter adapter3;
    private TextView xzqy;
    private LinearLayout group;
    private int select;

    /**
     * Sends the new customer with the "Upload_Bas_NewCustomer20" method, then uploads local
     * images. The state value is only passed on to execut after a successful save when auditFlag
     * is set.
     */
    private void commitData(final int state) {
        final BaseUploadReqModel bodyUpModel = new BaseUploadReqModel();
        List paramList = new ArrayList();
        final JsonResult dataByUI = getDataByUI();
        // Stops before any network work when the form fails validation, and shows the validation
        // message instead.
        if (!dataByUI.isResult()) {
            DialogUtil.showToast2(dataByUI.getInfo());
            return;
        }
        // This same map object sits inside paramList, so later edits to it show up when
        // bodyUpModel is serialized again.
        final HashMap dataMap = (HashMap) dataByUI.getDatas();
        paramList.add(dataMap);
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_Bas_NewCustomer20");
        baseUploadDataModel.setParams(paramList);
        bodyUpModel.getUploadData().add(baseUploadDataModel);
        String body = new GsonBuilder().create().toJson(bodyUpModel);
        Log.i("ok", "新增客户body：" + body);

        String uploadUrl = DMSGlobalService.getAPIPageUploadDown(activity);
        final DMSAsynTask asynTask = DMSAsynTask.create(activity);
        final ImageUpload imageUpload = new ImageUpload();
        asynTask.addLoginComm().setParameter(uploadUrl).setParameterBody(body)
                .setPreCallback(new DMSAsynTask.PreCallback() {
                    @Override
                    public DataResult doInBackground(DataResult result) {
                        // With no images, this fresh DataResult is returned and the body built
                        // above is sent unchanged.
                        DataResult dataResult = new DataResult();
                        //有图片时先初始化上传，并替换图片字段后重新生成body
                        if (isImgUPFlag()) {
                            dataResult = imageUpload.initUpload(activity);
                            if (dataResult.isResult()) {
                                // Each of the four image fields is rewritten from its local value
                                // to the URL under the camera user path. A missing field is passed
                                // as nullToStr of null.
                                dataMap.put("BigIcon",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("BigIcon"))));
                                dataMap.put("othercustphotourl",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("othercustphotourl"))));
                                dataMap.put("foodfradelicenseurl",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("foodfradelicenseurl"))));
                                dataMap.put("LicensePhotoURL",
                                        imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),
                                                StrUtil.nullToStr(dataMap.get("LicensePhotoURL"))));

                                // Serializing again is required because the body string built
                                // earlier still holds the old image values.
                                String body2 = new GsonBuilder().create().toJson(bodyUpModel);
                                asynTask.setParameterBody(body2);
                                Log.i("ok", "body2：" + body2);
                            }
                        }
                        return dataResult;
                    }
                }).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                // Skips every image upload when the main request already failed.
                if (!result.isResult()) {
                    return;
                }
                // Images are uploaded only after the server-side save reports success through
                // isResult2.
                if (result.isResult2()) {
                    DataResult dataResult;
                    if (photoPath != null && photoPath.length() > 0) {
                        File file = new File(photoPath);
                        dataResult = imageUpload.uploadDataImg(file, activity);
                        // A failed upload marks the whole result failed but does not stop the
                        // loop. The info left at the end is from the last failure.
                        if (!dataResult.isResult()) {
                            result.setResult(false);
                            result.setInfo(dataResult.getInfo());
                        }
                    }
                    // Only entries with a non-empty absolute path are uploaded. This matches the
                    // test in isImgUPFlag.
                    if (imgDataList != null && imgDataList.size() > 0) {
                        for (int i = 0; i < imgDataList.size(); i++) {
                            String url = imgDataList.get(i).getAbsUrl();
                            if (url != null && url.length() > 0) {
                                File file = new File(url);
                                dataResult = imageUpload.uploadDataImg(file, activity);
                                if (!dataResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                }
                            }
                        }
                    }
                    if (imgDataList1 != null && imgDataList1.size() > 0) {
                        for (int i = 0; i < imgDataList1.size(); i++) {
                            String url = imgDataList1.get(i).getAbsUrl();
                            if (url != null && url.length() > 0) {
                                File file = new File(url);
                                dataResult = imageUpload.uploadDataImg(file, activity);
                                if (!dataResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                }
                            }
                        }
                    }
                    if (imgDataList2 != null && imgDataList2.size() > 0) {
                        for (int i = 0; i < imgDataList2.size(); i++) {
                            String url = imgDataList2.get(i).getAbsUrl();
                            if (url != null && url.length() > 0) {
                                File file = new File(url);
                                dataResult = imageUpload.uploadDataImg(file, activity);
                                if (!dataResult.isResult()) {
                                    result.setResult(false);
                                    result.setInfo(dataResult.getInfo());
                                }
                            }
                        }
                    }
                } else {
                    // Treats a save without isResult2 as a failure so processing shows its info.
                    result.setResult(false);
                }
            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {

                    // Parses the server reply into a BaseResModel and stores it back in result.
                    TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(result, typeToken.getType());
                    BaseResModel resModel = (BaseResModel) result.getDatas();

                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (resModel == null || !resModel.isResult()) {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        } else {
                            // Reports RESULT_OK to the caller before either continuing to execut
                            // or closing.
                            setResult(Activity.RESULT_OK, new Intent());
                            if (auditFlag) {
                                execut(state, "");
                            } else {
                                finish();
                            }
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 判断图片字段是否需要上传
     *
     * @return true:有图片需要进行上传操作
     */
    private boolean isImgUPFlag() {
        // True as soon as any image source has a non-empty path. It uses the same checks as the
        // upload loops, so initUpload runs only when an upload will follow.
        if (photoPath != null && photoPath.length() > 0) {
            return true;
        }
        if (imgDataList != null && imgDataList.size() > 0) {
            for (int i = 0; i < imgDataList.size(); i++) {
                String url = imgDataList.get(i).getAbsUrl();
                if (url != null && url.length() > 0) {
                    return true;
                }
            }
        }
        if (imgDataList1 != null && imgDataList1.size() > 0) {
            for (int i = 0; i < imgDataList1.size(); i++) {
                String url = imgDataList1.get(i).getAbsUrl();
                if (url != null && url.length() > 0) {
                    return true;
                }
            }
        }
        if (imgDataList2 != null && imgDataList2.size() > 0) {
            for (int i = 0; i < imgDataList2.size(); i++) {
                String url = imgDataList2.get(i).getAbsUrl();
                if (url != null && url.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 插入客户数据
     */
    private void insertCustToDb(CustomerData customerData) {
        // Rows are keyed by CustomerID, so a customer without one is never written.
        if (customerData.CustomerID == null || customerData.CustomerID.length() == 0) {
            return;
        }
        DBUtil dbUtil = TrSetData.getDbUser();
        String sql = "select * from Bas_Customer where CustomerID=?";
        Cursor cursor = dbUtil.getRawSql(sql, new String[]{customerData.CustomerID});
        if (cursor == null) {
            return;
        }
        // Acts as an upsert: an existing CustomerID is updated, otherwise a new row is inserted.
        if (cursor.getCount() > 0) {
            String update = "update Bas_Customer set CustTypeID=?,CustomerCode=?,ShortName=?,Name=?,Address=?," +
                    "Longitude=?,Latitude=?,BigIcon=?,RegionID=?,AreaCode=?," +
                    "LastVisitDate=?,OrderDate=?,SetVisitTime=?,LicensePhotoURL=? where CustomerID=?";
            // Values follow the placeholder order above, with CustomerID last for the where
            // clause. Adding a column means adding it in both places at the same position.
            dbUtil.execSQL(update, new String[]{StrUtil.nullToStr(customerData.CustTypeID),
                    StrUtil.nullToStr(customerData.CustomerCode),
                    StrUtil.nullToStr(customerData.ShortName),
                    StrUtil.nullToStr(customerData.Name),
                    StrUtil.nullToStr(customerData.Address),
                    StrUtil.nullToStr(Double.valueOf(customerData.Longitude)),
                    StrUtil.nullToStr(Double.valueOf(customerData.Latitude)),
                    StrUtil.nullToStr(customerData.BigIcon),
                    StrUtil.nullToStr(customerData.RegionID),
                    StrUtil.nullToStr(customerData.AreaCode),
                    StrUtil.nullToStr(customerData.LastVisitDate),
                    StrUtil.nullToStr(customerData.OrderDate),
                    StrUtil.nullToStr(customerData.SetVisitTime),
                    StrUtil.nullToStr(customerData.LicensePhotoURL),
                    StrUtil.nullToStr(customerData.CustomerID)});
        } else {
            // Here CustomerID comes first. The fields and values arrays must stay the same length
            // and order.
            String[] fields = {"CustomerID", "CustTypeID", "CustomerCode",
                    "ShortName", "Name", "Address",
                    "Longitude", "Latitude", "BigIcon", "RegionID",
                    "AreaCode", "LastVisitDate", "OrderDate", "SetVisitTime", "LicensePhotoURL"};
            String[] values = {StrUtil.nullToStr(customerData.CustomerID),
                    StrUtil.nullToStr(customerData.CustTypeID),
                    StrUtil.nullToStr(customerData.CustomerCode),
                    StrUtil.nullToStr(customerData.ShortName),
                    StrUtil.nullToStr(customerData.Name),
                    StrUtil.nullToStr(customerData.Address),
                    StrUtil.nullToStr(customerData.Longitude),
                    StrUtil.nullToStr(customerData.Latitude),
                    StrUtil.nullToStr(customerData.BigIcon),
                    StrUtil.nullToStr(customerData.RegionID),
                    StrUtil.nullToStr(customerData.AreaCode),
                    StrUtil.nullToStr(customerData.LastVisitDate),
                    StrUtil.nullToStr(customerData.OrderDate),
                    StrUtil.nullToStr(customerData.SetVisitTime),
                    StrUtil.nullToStr(customerData.LicensePhotoURL)};
            String insertSQL = DBUtil.getInsertSQL("Bas_Customer", fields);
            dbUtil.execSQL(insertSQL, values);
        }
        // Reached only when the cursor is non-null, so the early return above has nothing to
        // close.
        cursor.close();
    }

    /**
     * 插入联系人数据
     */
    private void insertConToDb(ContactData contactData) {
        DBUtil dbUtil = TrSetData.getDbUser();
        String[] fields = {"ContactID", "CustomerID", "Name",
                "Email", "Tel", "Mobile",
                "QQ", "Wechat", "Remark"};
        // The contact's GUID is stored as ContactID. This is a plain insert with no existence
        // check, so calling it twice for one GUID tries to add a second row.
        String[] values = {StrUtil.nullToStr(contactData.GUID),
                StrUtil.nullToStr(contactData.CustomerID),
                StrUtil.nullToStr(contactData.Name),
                StrUtil.nullToStr(contactData.Email),
                StrUtil.nullToStr(contactData.Tel),
                StrUtil.nullToStr(contactData.Mobile),
                StrUtil.nullToStr(contactData.QQ),
                StrUtil.nullToStr(contactData.Wechat),
                StrUtil.nullToStr(contactData.Remark)};
        String insertSQL = DBUtil.getInsertSQL("Bas_Contact", fields);
        dbUtil.execSQL(insertSQL, values);
    }

    private void initRight() {
        drawerLayout = (DrawerLayout) findViewById(R.id.lay_drawerlayout);
        // Swiping cannot open the drawer. It opens only through the region field's click handler,
        // which resets the selection state first.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        list = (ListView) findViewById(R.id.list);
        adapter1 = new MyAdapter();
        adapter2 = new MyAdapter();
        adapter3 = new MyAdapter();
        // One adapter per area level. select indexes this array and runs from 0 to 2.
        arr = new MyAdapter[]{adapter1, adapter2, adapter3};
        group = (LinearLayout) findViewById(R.id.group);
        // Level '1' areas form the first list. Deeper levels are loaded by ParentCode as the user
        // drills down.
        List<Bas_Area> taskList = Bas_Area.getData("select * from Bas_Area where Level='1'");
        adapter1.fresh(taskList);
        list.setAdapter(adapter1);
        freshGroup();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // On the third level a tap finishes the choice. On the
                                            // first two it descends one level.
                                            if (select == 2) {
                                                customerData.AreaCode = ((Bas_Area) adapter3.getDatas().get(position)).AreaCode;
                                                customerData.AreaName = ((Bas_Area) adapter3.getDatas().get(position)).AreaName;
                                                // The label joins the selected names of levels one
                                                // and two with the tapped level-three name. For
                                                // example, picks A, B and C give "A B C".
                                                String name = ((Bas_Area) adapter1.getDatas().get(adapter1.getSelect())).AreaName
                                                        + " " + ((Bas_Area) adapter2.getDatas().get(adapter2.getSelect())).AreaName
                                                        + " " + customerData.AreaName;
                                                xzqy.setText(name);
                                                drawerLayout.closeDrawers();
                                            } else {
                                                // The selection is recorded before select moves on,
                                                // because the final label reads it back from
                                                // adapter1 and adapter2.
                                                arr[select].setSelect(position);
                                                Bas_Area bas_area = (Bas_Area) parent.getItemAtPosition(position);
                                                List<Bas_Area> taskList = Bas_Area.getData("select * from Bas_Area where ParentCode='" + bas_area.AreaCode + "'");
                                                // select can reach 2 at most here, because taps on
                                                // level 2 take the branch above.
                                                select++;
                                                arr[select].fresh(taskList);
                                                list.setAdapter(arr[select]);
                                                freshGroup();
                                            }
                                        }
                                    }

        );
        xzqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening restarts at the first level with nothing selected.
                select = 0;
                adapter1.setSelect(-1);
                list.setAdapter(adapter1);
                freshGroup();
                drawerLayout.openDrawer(Gravity.END);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
    }
}
