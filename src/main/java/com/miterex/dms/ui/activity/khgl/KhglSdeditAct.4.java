package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 网点管理-门店编辑
 */

public class KhglSdeditAct extends HzBaseActivity {

  private List<BaseValue> regionValues;
  private List<FKImgData> imgDataList;
  private List<FKImgData> imgDataList1;
  private PicGridAdapter picAdapter;
  private PicGridAdapter picAdapter1;
  private List<BaseValue> wsList;
  private List<BaseValue> payList;
  private List<BaseValue> custStateList;
  private TextView tvValid;
  private TextView addr;
  private int isValid;
  private String mSecBatchID;
  private String mPayWay;
  private HashMap<String, CustomerData> settlecustomeridList; // 结算客户
  private ArrayList<String> chooseImgList;
  private ArrayList<String> chooseImgList1;
  private ArrayList<String> chooseImgList2;
  private List<FKImgData> imgDataList2;
  private PicGridAdapter picAdapter2;
  private List<SaleManModel> allUserList;
  private HashMap<String, SaleManModel> selUserMapList;
  private OtherSaleManAdapter otherAdapter;
  private int otherIndex;
  private List<SaleManModel> otherSaleManList;
  private List<BaseValue> ckList;
  private List<BaseValue> custTypeValues;
  private String mWareHouse;
  private String mBottleWarehouse;
  private List<SaleManModel> allSaleManList;
  private String address;
  private String city;
  private TextView cust_type;
  private CustomerData customerData;
  private String district;
  private ImageView icon;
  private double latitude;
  private double longitude;
  private String mRegionID;
  private String mTypeID;
  private String photoPath;
  private String province;
  private TextView region;
  private RelativeLayout rlCustIcon;
  private EditText sd_name;
  private String settlecustomerid;
  private TextView tvBottleWarehouse;
  private TextView tvPayWay;
  private TextView tvSecBatch;
  private TextView tvSettlecustomerid;
  private TextView tvWareHouse;
  private TextView xsdb;
  private TextView xzqy;
  private List<BaseValue> customerTagBvs;

  /**
   * Dispatches every picker, camera and gallery result by request code. Only one branch runs per
   * call, and the base class always receives the result last.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 826 && resultCode == RESULT_OK) {
      // 客户类别
      custTypeValues = (List<BaseValue>) data.getSerializableExtra("valueList");
      // Single-choice rule used by the list pickers: the first checked item wins. The ID is
      // cleared while unchecked items are scanned, so [unchecked, checked X] gives X's ID and
      // name, and no checked item gives "" for both. An empty list leaves the ID untouched but
      // still blanks the label.
      String typeName = "";
      for (int i = 0; i < custTypeValues.size(); i++) {
        BaseValue baseValue = custTypeValues.get(i);
        if (baseValue.isChecked) {
          mTypeID = baseValue.id;
          typeName = baseValue.name;
          break;
        } else {
          mTypeID = "";
        }
      }
      cust_type.setText(typeName);
    }
    else if (requestCode == 827
        && resultCode == RESULT_OK) {
      // 客户地区
      regionValues = (List<BaseValue>) data.getSerializableExtra("valueList");
      String reg = "";
      for (int i = 0; i < regionValues.size(); i++) {
        BaseValue baseValue = regionValues.get(i);
        if (baseValue.isChecked) {
          mRegionID = baseValue.id;
          reg = baseValue.name;
          break;
        } else {
          mRegionID = "";
        }
      }
      region.setText(reg);
    }
    else if (requestCode == 828
        && resultCode == RESULT_OK) {
      wsList = (List<BaseValue>) data.getSerializableExtra("valueList");
      String ws = "";
      for (int i = 0; i < wsList.size(); i++) {
        BaseValue baseValue = wsList.get(i);
        if (baseValue.isChecked) {
          mSecBatchID = baseValue.id;
          ws = baseValue.name;
          break;
        } else {
          mSecBatchID = "";
        }
      }
      tvSecBatch.setText(ws);
    }
    else if (requestCode == 829
        && resultCode == RESULT_OK) {
      // 付款方式
      payList = (List<BaseValue>) data.getSerializableExtra("valueList");
      String payStr = "";
      for (int i = 0; i < payList.size(); i++) {
        BaseValue baseValue = payList.get(i);
        if (baseValue.isChecked) {
          mPayWay = baseValue.id;
          payStr = baseValue.name;
          break;
        } else {
          mPayWay = "";
        }
      }
      tvPayWay.setText(payStr);
    }
    else if ((requestCode == 830
        || requestCode == 832) && resultCode == RESULT_OK) { // 仓库
      ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
      // Both warehouse pickers return the same list shape, and the request code decides which
      // field takes the single selected value.
      BaseValue tmpS = BaseValue.getSingle(ckList);
      // 仓库
      if (requestCode == 830) {
        mWareHouse = StrUtil.nullToStr(tmpS.id);
        tvWareHouse.setText(StrUtil.nullToStr(tmpS.name));
      }
      // 备装桶仓库
      else if (requestCode == 832) {
        mBottleWarehouse = StrUtil.nullToStr(tmpS.id);
        tvBottleWarehouse.setText(StrUtil.nullToStr(tmpS.name));
      }
    }
    // 有效标志
    else if (requestCode == 925 && resultCode == RESULT_OK) {
      custStateList = (List<BaseValue>) data.getSerializableExtra("valueList");
      String valid = "";
      for (int i = 0; i < custStateList.size(); i++) {
        BaseValue baseValue = custStateList.get(i);
        if (baseValue.isChecked) {
          isValid = StrUtil.nullToInt(baseValue.id);
          valid = baseValue.name;
          break;
        } else {
          // With no checked entry the flag falls back to 1, not to "", because it is an int.
          isValid = 1;
        }
      }
      tvValid.setText(valid);
    }
    else if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        city = data.getStringExtra("city");
        province = data.getStringExtra("province");
        district = data.getStringExtra("district");
        address = data.getStringExtra("addr");
        longitude = data.getDoubleExtra("lon", 0);
        latitude = data.getDoubleExtra("lat", 0);
        // A name sent back by the location picker overwrites the customer's name and the edit box.
        // Without one, both keep their current value.
        final String tmpName = data.getStringExtra("sdName");
        if (tmpName != null) {
          customerData.Name = tmpName;
          sd_name.setText(tmpName);
        }
        customerData.Latitude = latitude;
        customerData.Longitude = longitude;

        // 转义单引号，防止拼接SQL出错
        String areaName = district == null ? null : district.replace("'", "''");
        // With the quote doubled, a district such as O'Hare becomes AreaName='O''Hare' and the
        // literal stays closed.
        String sql = "select * from Bas_Area where AreaName='" + areaName + "'";
        Cursor c = TrSetData.getDbUser().getRawSql(sql, null);
        // The row count is read before the cursor is closed. A null cursor counts as zero and also
        // triggers the toast below.
        int count = 0;
        if (c != null) {
          count = c.getCount();
        }
        if (c != null) {
          // AreaCode changes only on a match. If nothing matches, the previous code is kept.
          if (c.getCount() > 0) {
            c.moveToFirst();
            String areaCode = c.getString(c.getColumnIndex("AreaCode"));
            customerData.AreaCode = areaCode;
          }
          c.close();
        }
        if (count == 0) {
          DialogUtil.showToast(getString(R.string.ts_hqarea_error));
        }
        if (address != null && address.length() > 0) {
          xzqy.setText(province + " " + city + " " + district);
          // An empty address box is always filled. A non-empty one is overwritten unless the
          // caller sent addrUseFlag=false, because the flag defaults to true.
          if (TextUtils.isEmpty(UtilMenTen.replaceBlankByCust(addr.getText().toString())) ||
              data.getBooleanExtra("addrUseFlag", true)) {
            addr.setText(address);
          }
        } else {
          xzqy.setText(customerData.AreaName);
          addr.setText(customerData.Address);
        }
        initBtnLocation();
      }
    }
    else if (requestCode == 103) {
      if (resultCode == RESULT_OK) {
        // 删除缓存图片
        CameraUtil.deleteCacheImg(data, activity);
        String path = TrSetData.getCameraUserPathName();
        Log.e("path", "" + path);
        // 界面宽高
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;
        Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
            screenHeight);
        if (tmpBmp != null) {
          // A random UUID names the file so a new icon never overwrites an earlier one in the same
          // folder.
          final String timeStr = UUID.randomUUID().toString();

          Log.e("name", "" + timeStr);
          File file = null;
          try {
            file = new File(path, timeStr + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // 保存商户图标
            ByteArrayOutputStream cBos = new ByteArrayOutputStream();
            tmpBmp.compress(Bitmap.CompressFormat.JPEG, 90, cBos);
            fos.write(cBos.toByteArray());
            fos.close();
            tmpBmp.recycle();
          } catch (Exception e) {
            Log.e("save little bmp", "" + e);
          }
          photoPath = file.getAbsolutePath();
          // BigIcon stores only the file name. The full path is kept separately in photoPath for
          // display.
          customerData.BigIcon = timeStr + ".jpg";
          rlCustIcon.setVisibility(View.VISIBLE);
          Glide.with(activity).load(photoPath).into(icon);
        }
        if (tmpBmp != null) {
          tmpBmp.recycle();
        }
      }
    }
    else if (requestCode == 1005 && resultCode == RESULT_OK) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      // mkdir creates only the last folder level, so the parent of the camera path must already
      // exist.
      if (!dir.exists()) {
        dir.mkdir();
      }
      // 界面宽高
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int screenWidth = metrics.widthPixels;
      final int screenHeight = metrics.heightPixels;
      // 删除缓存图片
      CameraUtil.deleteCacheImg(data, activity);
      Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
          screenHeight);
      if (tmpBmp != null) {
        // Camera results are saved at JPEG quality 100, gallery picks below at 80, and the shop
        // icon above at 90.
        final String timeStr = UUID.randomUUID().toString() + ".jpg";
        try {
          File file = new File(path, timeStr);
          FileOutputStream fos = new FileOutputStream(file);
          ByteArrayOutputStream cBos = new ByteArrayOutputStream();
          tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, cBos);
          fos.write(cBos.toByteArray());
          fos.close();
          String absUrl = file.getAbsolutePath();
          // The list is created lazily on the first saved photo. Request code 1005 (camera) and
          // 1015 (gallery) both feed imgDataList1 and picAdapter1.
          if (imgDataList1 == null) {
            imgDataList1 = new ArrayList<>();
          }
          FKImgData afterData = new FKImgData();
          // PhotoUrl holds the bare file name and AbsUrl the full path. Both refer to the same
          // saved copy.
          afterData.setPhotoUrl(timeStr);
          afterData.setAbsUrl(absUrl);
          imgDataList1.add(afterData);
        } catch (Exception e) {
          Log.e("save little bmp", "" + e);
        }
      }
      // The adapter is refreshed even when nothing was added, for example when decoding returned
      // null or the write threw.
      picAdapter1.notifyDataSetChanged();
      if (tmpBmp != null) {
        tmpBmp.recycle();
      }
    } else if (resultCode == RESULT_OK && requestCode == 1015) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      chooseImgList1 = data.getStringArrayListExtra("select_result");
      if (chooseImgList1 != null && chooseImgList1.size() > 0) {
        Bitmap tmpBmp = null;
        String timeStr2;
        for (int i = 0; i < chooseImgList1.size(); i++) {
          // The bitmap is reset for each path, so a missing or undecodable file is skipped without
          // touching the previous iteration's bitmap.
          tmpBmp = null;
          String temp = chooseImgList1.get(i);
          File file = new File(temp);
          if (file.exists()) {
            new BitmapFactory.Options();
            tmpBmp = UtilPhoto.getChoosePhoto(temp);
            if (tmpBmp != null) {
              // Every picked image gets its own UUID name, so several picks in one batch never
              // collide.
              timeStr2 = UUID.randomUUID().toString() + ".jpg";
              File f;
              try {
                f = new File(path, timeStr2);
                FileOutputStream fos = new FileOutputStream(f);
                ByteArrayOutputStream cBos = new ByteArrayOutputStream();
                tmpBmp.compress(Bitmap.CompressFormat.JPEG, 80, cBos);
                fos.write(cBos.toByteArray());
                fos.close();
                if (imgDataList1 == null) {
                  imgDataList1 = new ArrayList<>();
                }
                String absUrl = f.getAbsolutePath();
                FKImgData afterData = new FKImgData();
                afterData.setPhotoUrl(timeStr2);
                afterData.setAbsUrl(absUrl);
                imgDataList1.add(afterData);
              } catch (Exception e) {
                Log.e("save little bmp", e + "");
              }
            }
          }
          if (tmpBmp != null) {
            tmpBmp.recycle();
          }
        }
      }
      picAdapter1.notifyDataSetChanged();
    }
    else if (requestCode == 1007 && resultCode == RESULT_OK) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      // 界面宽高
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int screenWidth = metrics.widthPixels;
      final int screenHeight = metrics.heightPixels;
      // 删除缓存图片
      CameraUtil.deleteCacheImg(data, activity);
      Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
          screenHeight);
      if (tmpBmp != null) {
        final String timeStr = UUID.randomUUID().toString() + ".jpg";
        try {
          File file = new File(path, timeStr);
          FileOutputStream fos = new FileOutputStream(file);
          ByteArrayOutputStream cBos = new ByteArrayOutputStream();
          tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, cBos);
          fos.write(cBos.toByteArray());
          fos.close();
          String absUrl = file.getAbsolutePath();
          // Request code 1007 (camera) and 1017 (gallery) feed imgDataList2 and picAdapter2.
          if (imgDataList2 == null) {
            imgDataList2 = new ArrayList<>();
          }
          FKImgData afterData = new FKImgData();
          afterData.setPhotoUrl(timeStr);
          afterData.setAbsUrl(absUrl);
          imgDataList2.add(afterData);
        } catch (Exception e) {
          Log.e("save little bmp", "" + e);
        }
      }
      picAdapter2.notifyDataSetChanged();
      if (tmpBmp != null) {
        tmpBmp.recycle();
      }
    } else if (resultCode == RESULT_OK && requestCode == 1017) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      chooseImgList2 = data.getStringArrayListExtra("select_result");
      if (chooseImgList2 != null && chooseImgList2.size() > 0) {
        Bitmap tmpBmp = null;
        String timeStr2;
        for (int i = 0; i < chooseImgList2.size(); i++) {
          tmpBmp = null;
          String temp = chooseImgList2.get(i);
          File file = new File(temp);
          if (file.exists()) {
            new BitmapFactory.Options();
            tmpBmp = UtilPhoto.getChoosePhoto(temp);
            if (tmpBmp != null) {
              timeStr2 = UUID.randomUUID().toString() + ".jpg";
              File f;
              try {
                f = new File(path, timeStr2);
                FileOutputStream fos = new FileOutputStream(f);
                ByteArrayOutputStream cBos = new ByteArrayOutputStream();
                tmpBmp.compress(Bitmap.CompressFormat.JPEG, 80, cBos);
                fos.write(cBos.toByteArray());
                fos.close();
                if (imgDataList2 == null) {
                  imgDataList2 = new ArrayList<>();
                }
                String absUrl = f.getAbsolutePath();
                FKImgData afterData = new FKImgData();
                afterData.setPhotoUrl(timeStr2);
                afterData.setAbsUrl(absUrl);
                imgDataList2.add(afterData);
              } catch (Exception e) {
                Log.e("save little bmp", e + "");
              }
            }
          }
          if (tmpBmp != null) {
            tmpBmp.recycle();
          }
        }
      }
      picAdapter2.notifyDataSetChanged();
    }
    else if (requestCode == 1006 && resultCode == RESULT_OK) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      // 界面宽高
      DisplayMetrics metrics = getResources().getDisplayMetrics();
      final int screenWidth = metrics.widthPixels;
      final int screenHeight = metrics.heightPixels;
      // 删除缓存图片
      CameraUtil.deleteCacheImg(data, activity);
      Bitmap tmpBmp = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),
          screenHeight);
      if (tmpBmp != null) {
        final String timeStr = UUID.randomUUID().toString() + ".jpg";
        try {
          File file = new File(path, timeStr);
          FileOutputStream fos = new FileOutputStream(file);
          ByteArrayOutputStream cBos = new ByteArrayOutputStream();
          tmpBmp.compress(Bitmap.CompressFormat.JPEG, 100, cBos);
          fos.write(cBos.toByteArray());
          fos.close();
          String absUrl = file.getAbsolutePath();
          // Request code 1006 (camera) and 1016 (gallery) feed imgDataList and picAdapter.
          if (imgDataList == null) {
            imgDataList = new ArrayList<>();
          }
          FKImgData afterData = new FKImgData();
          afterData.setPhotoUrl(timeStr);
          afterData.setAbsUrl(absUrl);
          imgDataList.add(afterData);
        } catch (Exception e) {
          Log.e("save little bmp", "" + e);
        }
      }
      picAdapter.notifyDataSetChanged();
      if (tmpBmp != null) {
        tmpBmp.recycle();
      }
    } else if (resultCode == RESULT_OK && requestCode == 1016) {
      String path = TrSetData.getCameraUserPathName();
      File dir = new File(path);
      if (!dir.exists()) {
        dir.mkdir();
      }
      chooseImgList = data.getStringArrayListExtra("select_result");
      if (chooseImgList != null && chooseImgList.size() > 0) {
        Bitmap tmpBmp = null;
        String timeStr2;
        for (int i = 0; i < chooseImgList.size(); i++) {
          tmpBmp = null;
          String temp = chooseImgList.get(i);
          File file = new File(temp);
          if (file.exists()) {
            new BitmapFactory.Options();
            tmpBmp = UtilPhoto.getChoosePhoto(temp);
            if (tmpBmp != null) {
              timeStr2 = UUID.randomUUID().toString() + ".jpg";
              File f;
              try {
                f = new File(path, timeStr2);
                FileOutputStream fos = new FileOutputStream(f);
                ByteArrayOutputStream cBos = new ByteArrayOutputStream();
                tmpBmp.compress(Bitmap.CompressFormat.JPEG, 80, cBos);
                fos.write(cBos.toByteArray());
                fos.close();
                if (imgDataList == null) {
                  imgDataList = new ArrayList<>();
                }
                String absUrl = f.getAbsolutePath();
                FKImgData afterData = new FKImgData();
                afterData.setPhotoUrl(timeStr2);
                afterData.setAbsUrl(absUrl);
                imgDataList.add(afterData);
              } catch (Exception e) {
                Log.e("save little bmp", e + "");
              }
            }
          }
          if (tmpBmp != null) {
            tmpBmp.recycle();
          }
        }
      }
      picAdapter.notifyDataSetChanged();
    } else if (resultCode == RESULT_OK && requestCode == 1229) {
      allUserList = (List<SaleManModel>) data.getSerializableExtra("valueList");
      // The map is rebuilt from scratch, so users unchecked in this round drop out of the
      // selection.
      selUserMapList = new HashMap<>();
      String names = "";
      if (allUserList != null && allUserList.size() > 0) {
        for (int i = 0; i < allUserList.size(); i++) {
          SaleManModel model = allUserList.get(i);
          if (model.isChecked) {
            selUserMapList.put(model.UserID, model);
            // Checked names are joined with commas, for example "Li,Wang,Zhao". If nothing is
            // checked the label becomes "".
            if (TextUtils.isEmpty(names)) {
              names += model.Name;
            } else {
              names = names + "," + model.Name;
            }
          }
        }
      }
      xsdb.setText(names);
      if (otherSaleManList != null && otherSaleManList.size() > 0) {
        for (int i = 0; i < otherSaleManList.size(); i++) {
          SaleManModel model = otherSaleManList.get(i);
          // Any other-salesman row whose SalesmanID is no longer among the selected users is
          // blanked. This keeps those rows limited to the current selection.
          if (!selUserMapList.containsKey(model.SalesmanID)) {
            model.SalesmanID = "";
            model.Salesusername = "";
          }
        }
      }
      otherAdapter.notifyDataSetChanged();
    } else if (resultCode == RESULT_OK && requestCode == 1230) {
      allSaleManList = (List<SaleManModel>) data.getSerializableExtra("valueList");
      SaleManModel currentUserModel = null;
      if (allSaleManList != null && allSaleManList.size() > 0) {
        for (int i = 0; i < allSaleManList.size(); i++) {
          SaleManModel model = allSaleManList.get(i);
          if (model.isChecked) {
            currentUserModel = model;
            break;
          }
        }
      }
      // When nothing is checked, an empty model stands in, so the row's user fields are reset
      // rather than keeping the old pick.
      if (currentUserModel == null) {
        currentUserModel = new SaleManModel();
      }
      if (otherSaleManList != null && otherSaleManList.size() > 0) {
        // otherIndex must point at the row that launched this picker and must be within
        // otherSaleManList.
        SaleManModel otherSaleManModel = otherSaleManList.get(otherIndex);
        // Request code 1230 sets the row's userid/username pair. Request code 1231 below sets
        // SalesmanID/Salesusername instead, which is the pair that request code 1229 checks.
        otherSaleManModel.userid = StrUtil.nullToStr(currentUserModel.UserID);
        otherSaleManModel.username = StrUtil.nullToStr(currentUserModel.Name);
      }
      otherAdapter.notifyDataSetChanged();
    } else if (resultCode == RESULT_OK && requestCode == 1231) {
      List<SaleManModel> userList = (List<SaleManModel>) data.getSerializableExtra("valueList");
      SaleManModel currentUserModel = null;
      if (userList != null && userList.size() > 0) {
        for (int i = 0; i < userList.size(); i++) {
          SaleManModel model = userList.get(i);
          if (model.isChecked) {
            currentUserModel = model;
            break;
          }
        }
      }
      if (currentUserModel == null) {
        currentUserModel = new SaleManModel();
      }
      if (otherSaleManList != null && otherSaleManList.size() > 0) {
        SaleManModel otherSaleManModel = otherSaleManList.get(otherIndex);
        otherSaleManModel.SalesmanID = StrUtil.nullToStr(currentUserModel.UserID);
        otherSaleManModel.Salesusername = StrUtil.nullToStr(currentUserModel.Name);
      }
      otherAdapter.notifyDataSetChanged();
    } else if (requestCode == 926 && resultCode == RESULT_OK) {// 关联客户
      // The ID string, the display names and the ID-to-customer map all come from the same result.
      // Missing names show as "".
      settlecustomerid = data.getStringExtra("custIds");
      final String custNames = data.getStringExtra("custNames");
      settlecustomeridList = (HashMap<String, CustomerData>) data.getSerializableExtra("custList");
      tvSettlecustomerid.setText(StrUtil.nullToStr(custNames));
    }
    // This check is a separate if rather than part of the chain, but 927 matches no code above, so
    // it still runs alone.
    if (requestCode == 927 && resultCode == RESULT_OK) {// 客户标签
      customerTagBvs = (List<BaseValue>) data.getSerializableExtra("valueList");
      initCustTagUI();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
