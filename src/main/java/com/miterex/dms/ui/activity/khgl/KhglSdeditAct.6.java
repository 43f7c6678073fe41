package com.miterex.dms.ui.activity.khgl;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.service.CheckTableFiledException;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Edit screen for a customer record. It gathers the form into a JsonResult that carries the field
 * map to be saved.
 */
public class KhglSdeditAct extends HzBaseActivity {
	private int moduleIndex;
	private String mTypeID; // 客户类型
	private String mRegionID; // 所属区域
	private String mWareHouse;
	private String mSecBatchID;
	private String mBottleWarehouse;
	private EditText sd_name;
	private TextView etCustomerCode;
	private TextView addr;
	private TextView bz;
	private LinearLayout addlay;
	private ListView list;
	private boolean flag;
	private CustomerData customerData;
	private int isValid;
	private String mPayWay;

	private String settlecustomerid;//结算客户

	private LinearLayout llCustomerCode;
	private HashMap<String,SaleManModel> selUserMapList ;
	private ArrayList<ContactData> contactDatas ;
	private List<FKImgData> imgDataList ;
	private List<FKImgData> imgDataList1 ;
	private List<FKImgData> imgDataList2 ;
	private List<SaleManModel> otherSaleManList ;
	private EditText etTaxName ;
	private EditText etTaxCode ;
	private EditText etTaxAddress ;
	private EditText etTaxTel ;
	private EditText etTaxBank ;
	private EditText etTaxAccount ;
	private EditText etLicenseCode ;
	private EditText etLicenseName ;
	private EditText etLicenseOwner ;
	private EditText etLicenseAddress ;
	private TextView tvLicenseDate1 ;
	private TextView tvLicenseDate2 ;
	private EditText etBusinessCode ;
	private EditText etBusinessName ;
	private EditText etBusinessCreditCode ;
	private EditText etBusinessOwner ;
	private EditText etBusinessState ;
	private EditText etBusinessPlace ;
	private EditText etBusinessProject ;
	private EditText etMnemonicCode ;
	private EditText etMnemonicCode2 ;
	private EditText etMnemonicCode3 ;
	private List<BaseValue> customerTagBvs ;
	private TextView tvBusinessDate ;


	/**
	 * The result holds the map from the start. If a field check throws, the result is set to false
	 * with the message, and the map keeps only the fields added before the throw.
	 */
	private JsonResult getDataByUI() {
		JsonResult result = new JsonResult();
		try {
			HashMap<String, Object> inputMap = new HashMap<>();
			result.setDatas(inputMap);

			customerData.Name = UtilMenTen.replaceBlankByCust(sd_name.getText().toString());
			customerData.CustTypeID = mTypeID;
			customerData.RegionID = mRegionID;
			customerData.Address = UtilMenTen.replaceBlankByCust(addr.getText().toString());
			customerData.Remark = bz.getText().toString();
			if (customerData.CustTypeID == null || customerData.CustTypeID.length() == 0) {
				customerData.CustTypeID = "";
			}
			if (customerData.RegionID == null || customerData.RegionID.length() == 0) {
				customerData.RegionID = "";
			}
			// A new GUID is made only when none exists. It stays on customerData, so later calls
			// reuse it and do not make a new one.
			if (customerData.GUID == null || customerData.GUID.length() == 0) {
				customerData.GUID = MobileKeyUtil.getKey();
			}
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "CustomerID", customerData.CustomerID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "GUID", customerData.GUID);

			// The first flag follows whether the customer-code row is shown.
			fromateUpData(inputMap, "", "Bas_Customer", llCustomerCode.getVisibility() == View.VISIBLE, true,"CustomerCode", etCustomerCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, true ,"Name", customerData.Name);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "AreaCode", customerData.AreaCode);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "Address", customerData.Address);
			fromateUpData(inputMap, "请拍摄%s", "Bas_Customer", true, true, "BigIcon", customerData.BigIcon);
			//标签
			List<HashMap<String, Object>> setTagMapList = new ArrayList<>();
			if(customerTagBvs!=null && customerTagBvs.size()>0){
				// Tags are sorted on a copy, so customerTagBvs keeps its own order.
				List<BaseValue> copyBvs = new ArrayList<>();
				copyBvs.addAll(customerTagBvs);
				BaseValue.sortByOrderIdx(copyBvs);
				// Only checked tags are numbered. If the checked tags are the 2nd and 4th after
				// sorting, they get LineID 1 and 2.
				int lineid = 1;
				for(int i=0;i<copyBvs.size();i++){
					BaseValue copyBv = copyBvs.get(i);
					if(copyBv.isChecked){
						HashMap<String, Object> setTagMap = new HashMap<>();
						setTagMap.put("LineID", lineid);
						fromateUpData(setTagMap, "", "Bas_Customer", true, true, "TagID", copyBv.id);
						setTagMapList.add(setTagMap);
						lineid++;
					}
				}
			}
			// SetTag is always sent, as an empty list when no tag is checked.
			inputMap.put("SetTag",setTagMapList);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "CustTypeID", customerData.CustTypeID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "RegionID", customerData.RegionID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "ShortName", customerData.ShortName);
			// Coordinates are sent only when both are above zero. A zero or negative value is
			// treated as unset.
			if (customerData.Longitude > 0 && customerData.Latitude > 0) {
				fromateUpData(inputMap, "", "Bas_Customer", true, true, "Longitude", customerData.Longitude);
				fromateUpData(inputMap, "", "Bas_Customer", true, true, "Latitude", customerData.Latitude);
			}
			// moduleIndex 1 sends 2 here, and any other module sends 0. WarehouseID below uses
			// moduleIndex 1 as its flag, and BottleWarehouseID is added only outside that module.
			fromateUpData(inputMap, "", "Bas_Customer", true, true,
					"iswholesaler", moduleIndex == 1 ? 2 : 0);
			fromateUpData(inputMap, "", "Bas_Customer", moduleIndex == 1, true,
					"WarehouseID", mSecBatchID);
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "paymethodid", StrUtil.nullToStr(mPayWay));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "NewWarehouseID", StrUtil.nullToStr(mWareHouse));
			if( moduleIndex != 1){
				fromateUpData(inputMap, "", "Bas_Customer", true, true
						, "BottleWarehouseID", StrUtil.nullToStr(mBottleWarehouse));
			}
			//业务员
			List<HashMap<String, Object>> saleUserMapList = new ArrayList<HashMap<String,Object>>();
			if(selUserMapList!=null && selUserMapList.size()>0){
				// LineID follows HashMap iteration order, which Java does not define. It is not
				// the order in which the salesmen were picked.
				Iterator<SaleManModel> iterator = selUserMapList.values().iterator();
				int i = 0;
				while (iterator.hasNext()) {
					SaleManModel selManModel = iterator.next();
					i++;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("LineID", i);
					map.put("SalesmanID", selManModel.UserID);
					saleUserMapList.add(map);
				}
				// SalesUser is added only when at least one salesman is selected, so the lookup
				// below gets null otherwise.
				inputMap.put("SalesUser", saleUserMapList);
			}
			HashMap<String, Object> params = new HashMap<>();
			fromateUpData(params, "", "Bas_Customer", true, true, "SalesmanIDs",inputMap.get("SalesUser"));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "IsValid", isValid);
			//结算客户
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "settlecustomerid", StrUtil.nullToStr(settlecustomerid));

			fromateUpData(inputMap, "", "Bas_Customer", true, true, "Remark", customerData.Remark);
			//1.联系人
			if(contactDatas!=null && contactDatas.size()>0){
				List<HashMap<String, Object>> saveContactMapList = new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < contactDatas.size(); i++) {
					ContactData contactData = contactDatas.get(i);
					// Row i of addlay must be the view for contactDatas[i]. Adding or removing a
					// row in one without the other mismatches the contacts.
					View view = addlay.getChildAt(i);
					contactData.Name = ((TextView)view.findViewById(R.id.name)).getText().toString();
					contactData.Mobile = ((TextView)view.findViewById(R.id.yddh)).getText().toString();
					contactData.Tel = ((TextView)view.findViewById(R.id.gddh)).getText().toString();
					contactData.Email = ((TextView)view.findViewById(R.id.email)).getText().toString();
					// A customer without a CustomerID yet, such as a new one, links its contacts
					// by the customer GUID.
					contactData.CustomerID = customerData.CustomerID==null||customerData.CustomerID.length()==0?customerData.GUID:customerData.CustomerID;
					// Each call gives every contact a fresh GUID, even for a contact already saved
					// before.
					contactData.GUID = MobileKeyUtil.getKey();

					HashMap<String, Object> inputMapTemp = new HashMap<>();
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "CustomerGUID", customerData.GUID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "CustomerID", customerData.CustomerID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "GUID", contactData.GUID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "ContactID", contactData.ContactID);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Name", contactData.Name);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Tel", contactData.Tel);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Mobile", contactData.Mobile);
					fromateUpData(inputMapTemp, "请输入联系人%s", "Bas_Contact", true, true, "Email", contactData.Email);
					// A contact is kept only if it passes checkMapData, with no keys exempt. Rows
					// that fail are dropped and not reported.
					if(checkMapData(inputMapTemp, new ArrayList<String>())){
						saveContactMapList.add(inputMapTemp);
					}
				}
				inputMap.put("Contact",saveContactMapList);
			}
			//2.非业务员
			List<HashMap<String, Object>> yzlxrMapList = new ArrayList<HashMap<String,Object>>();
			if(otherSaleManList!=null && otherSaleManList.size()>0){
				for (int i = 0; i < otherSaleManList.size(); i++) {
					SaleManModel model = otherSaleManList.get(i);
					HashMap<String, Object> lxrMap = new HashMap<>();
					// LineID is set before the check, so a dropped entry leaves a gap. If the
					// second of three fails, the kept ones are 1 and 3.
					lxrMap.put("LineID",i+1);

					HashMap<String, Object> temp = new HashMap<>();
					fromateUpData(temp, "请选择%s", "Bas_Customer_User", true, true
							, "UserID", StrUtil.nullToStr(model.userid));
					// UserID is checked under its table name, then stored under the lowercase key
					// userid.
					lxrMap.put("userid", temp.get("UserID"));

					fromateUpData(lxrMap, "请选择%s", "Bas_Customer_User", true, true
							, "SalesmanID", StrUtil.nullToStr(model.SalesmanID));

					// LineID is added by hand and not checked.
					List<String> notCheckTempOut = new ArrayList<>();
					notCheckTempOut.add("LineID");

					if(checkMapData(lxrMap, notCheckTempOut)){
						yzlxrMapList.add(lxrMap);
					}
				}
				inputMap.put("NoSalesUser",yzlxrMapList);
			}

			// flag decides AuditStatus: 1 when set, 0 otherwise.
			if (flag) {
				inputMap.put("AuditStatus", 1);
			} else {
				inputMap.put("AuditStatus", 0);
			}
			//税务资质
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "invoiceName", StrUtil.nullToStr(etTaxName.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "TaxpayersCode", StrUtil.nullToStr(etTaxCode.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "invoiceaddr", StrUtil.nullToStr(etTaxAddress.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "invoicetelno", StrUtil.nullToStr(etTaxTel.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "bankofdeposit", StrUtil.nullToStr(etTaxBank.getText().toString()));
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "bankAccount", StrUtil.nullToStr(etTaxAccount.getText().toString()));
			String licensePhotoUrl = "";
			if(imgDataList!=null && imgDataList.size()>0){
				for(int i=0;i<imgDataList.size();i++){
					FKImgData fkImgData = imgDataList.get(i);
					String photoUrl = fkImgData.getPhotoUrl();
					// Local paths are cut to the part after the last "/". Network photos and paths
					// without "/" are kept whole. Entries are joined by ";": "/x/a.jpg" then
					// "b.jpg" gives "a.jpg;b.jpg". An empty list gives "".
					if(!ImageUpload.isNetPhotoFile(photoUrl) && photoUrl.contains("/")){
						photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/")+1);
						if(i==0){
							licensePhotoUrl+=photoUrl;
						}else{
							licensePhotoUrl+=";"+photoUrl;
						}
					}else{
						if(i==0){
							licensePhotoUrl+=photoUrl;
						}else{
							licensePhotoUrl+=";"+photoUrl;
						}
					}
				}
			}
			//营业执照
			fromateUpData(inputMap, "请拍摄%s", "Bas_Customer", true, true, "LicensePhotoURL", licensePhotoUrl);
			String foodLicenseUrl = "";
			if(imgDataList1!=null && imgDataList1.size()>0){
				for(int i=0;i<imgDataList1.size();i++){
					FKImgData fkImgData = imgDataList1.get(i);
					String photoUrl = fkImgData.getPhotoUrl();
					// Same joining as the licence photos: local paths reduced to file names, ";"
					// between entries.
					if(!ImageUpload.isNetPhotoFile(photoUrl) && photoUrl.contains("/")){
						photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/")+1);
						if(i==0){
							foodLicenseUrl+=photoUrl;
						}else{
							foodLicenseUrl+=";"+photoUrl;
						}
					}else{
						if(i==0){
							foodLicenseUrl+=photoUrl;
						}else{
							foodLicenseUrl+=";"+photoUrl;
						}
					}
				}
			}
			//食品经营许可证扫描件(多张以;分隔)
			fromateUpData(inputMap, "请拍摄%s", "Bas_Customer", true, true, "foodfradelicenseurl", foodLicenseUrl);
			// The licence and permit fields pass false as the second flag, unlike the other
			// customer fields.
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businesslicence", etLicenseCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessname", etLicenseName.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessaddr", etLicenseAddress.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessuser", etLicenseOwner.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessbgndate", tvLicenseDate1.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "businessenddate", tvLicenseDate2.getText().toString());
			//经营许可
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradelicense", etBusinessCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradelicensename", etBusinessName.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradelicensecode", etBusinessCreditCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "legalperson", etBusinessOwner.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "mainbusiness", etBusinessState.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "premises", etBusinessPlace.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "operatingitems", etBusinessProject.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, false, "foodfradeenddate", tvBusinessDate.getText().toString());
			//其他须知照片
			String otherCustPhotoUrl = "";
			if(imgDataList2!=null && imgDataList2.size()>0){
				for(int i=0;i<imgDataList2.size();i++){
					FKImgData fkImgData = imgDataList2.get(i);
					String photoUrl = fkImgData.getPhotoUrl();
					// Same joining rule as the two photo lists above.
					if(!ImageUpload.isNetPhotoFile(photoUrl) && photoUrl.contains("/")){
						photoUrl = photoUrl.substring(photoUrl.lastIndexOf("/")+1);
						if(i==0){
							otherCustPhotoUrl+=photoUrl;
						}else{
							otherCustPhotoUrl+=";"+photoUrl;
						}
					}else{
						if(i==0){
							otherCustPhotoUrl+=photoUrl;
						}else{
							otherCustPhotoUrl+=";"+photoUrl;
						}
					}
				}
			}
			//bas_customer表 othercustphotourl 其他需知相关照片保存地址，多张照片以;分隔
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "othercustphotourl", otherCustPhotoUrl);

			//助记码
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "MnemonicCode", etMnemonicCode.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "MnemonicCode2", etMnemonicCode2.getText().toString());
			fromateUpData(inputMap, "", "Bas_Customer", true, true, "MnemonicCode3", etMnemonicCode3.getText().toString());
		} catch (CheckTableFiledException e) {
			result.setResult(false);
			result.setInfo(e.getMsg());
		}
		return result;
	}

}
