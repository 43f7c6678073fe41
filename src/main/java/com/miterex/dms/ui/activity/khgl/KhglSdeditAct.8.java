package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerRequestSetDetail;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CustDetailModel;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.rxhttp.request.utils.JsonFormatUtils;
import com.miterex.dms.ui.Data.Bas_Area;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KhglSdeditAct extends HzBaseActivity{
	
	private View right_lay;
	private List<BaseValue> ckList;
	private DrawerLayout drawerLayout;
	private MyAdapter[] arr;
	private LinearLayout group;
	/**
	 * select is the index of the level being chosen, in both group and arr.
	 */
	private int select;
	private ListView list;
	private List<BasCustomerTag> customerTags;
	
	private View add;

	private PopupWindow namePopu;
	/**
	 * group holds one row per level, and arr holds one adapter per row at the same index. Rows
	 * after select are hidden, the row at select shows the prompt, and earlier rows show the area
	 * chosen in their adapter.
	 */
	private void freshGroup() {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setTag(i);
			if (i > select) {
				child.setVisibility(View.GONE);
			} else {
				child.setVisibility(View.VISIBLE);
				TextView text = (TextView) child.findViewWithTag("text");
				View img = child.findViewWithTag("img");
				if (i == select) {
					text.setText(R.string.qxz);
					text.setTextColor(getResources().getColor(R.color.top_bg_color));
					img.setVisibility(View.VISIBLE);
				} else {
					text.setText(((Bas_Area) arr[i].getItem(arr[i].getSelect()))
							.AreaName);
					text.setTextColor(getResources().getColor(R.color.light_black2));
					img.setVisibility(View.GONE);
				}

			}
			child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index tag set above is the only link between a clicked row and its
					// adapter. A click only recolours the rows and does not hide later ones.
					select = (Integer) v.getTag();
					list.setAdapter(arr[select]);
					for (int j = 0; j < group.getChildCount(); j++) {
						View child = group.getChildAt(j);
						TextView text = (TextView) child.findViewWithTag("text");
						View img = child.findViewWithTag("img");
						if (j == select) {
							
								text.setTextColor(getResources().getColor(
										R.color.top_bg_color));
								img.setVisibility(View.VISIBLE);
						} else {
							text.setTextColor(getResources().getColor(
									R.color.light_black2));
							img.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * 点击手机返回键的逻辑
	 */
	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then the popup, and only then asks before leaving.
		if (right_lay != null) {
			if (right_lay.isShown()) {
				drawerLayout.closeDrawers();
			} else {
				if (namePopu != null && namePopu.isShowing()) {
					namePopu.dismiss();
				} else {
					showExitDialog();
				}
			}
		} else {
			if (namePopu != null && namePopu.isShowing()) {
				namePopu.dismiss();
			} else {
				showExitDialog();
			}
		}
	}
	
	private void showExitDialog(){
		// In audit mode nothing is being edited, so the page closes without asking.
		if(this.auditFlag){
			finish();
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = View.inflate(activity, R.layout.shrew_exit_dialog,null);
		builder.setView(view);
		builder.setCancelable(true);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		((TextView)view.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
		((TextView)view.findViewById(R.id.tvContent)).setText(R.string.ts_exit_khbj);
		TextView btnCancel = (TextView)view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		TextView btnOk = (TextView)view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
	}
	
	private CustomerData customerData;
	private ArrayList<ContactData> contactDatas;

	public void initCustData(){
		String GUID = this.getIntent().getStringExtra("GUID");
		String CustomerID = this.getIntent().getStringExtra("CustomerID");
		String api = DMSGlobalService.getAPIDownLoadReport(activity);
		TableModel table = new TableModel("Bas_Customer_Detail20").addParams("GUID", GUID).addParams("CustomerID", CustomerID);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body:" + body);

		DMSAsynTask.create(activity).addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {
			}

			@Override
			public void processing(DataResult dataResult) {
				if(dataResult.isResult()){
					final Type type = new TypeToken<BaseResModel<BaseModel>>(){
						
					}.getType();
				DMSGlobalService.jsonToObj(dataResult, type);
				BaseResModel reqModel = (BaseResModel) dataResult.getDatas();
				if(dataResult.isResult()){
					if(reqModel.isResult()){
						CustDetailModel custDetailModel = ((BaseModel)reqModel.getData()).getBas_Customer_Detail20();
						List<CustomerData> custList = custDetailModel.Table;
						contactDatas = (ArrayList<ContactData>) custDetailModel.Table1;
						// A response without Table5 leaves any earlier customerTags list in place.
						if (custDetailModel.Table5!=null) {
							customerTags=custDetailModel.Table5;
						}
						if(custList!=null&&custList.size()>0){
							customerData=custList.get(0);
							// AreaCode is the lowest area level, and two ParentCode steps reach
							// the top. The name is built top-down as "sheng xian shi", and
							// nullToStr turns a missing name into an empty part.
							Bas_Area shi = Bas_Area.getAreaById(customerData.AreaCode);
							Bas_Area xian = Bas_Area.getAreaById(shi.ParentCode);
							Bas_Area sheng = Bas_Area.getAreaById(xian.ParentCode);
							customerData.AreaName=StrUtil.nullToStr(sheng.AreaName)+" "+StrUtil.nullToStr(xian.AreaName)+" "+StrUtil.nullToStr(shi.AreaName);
							customerData.isFormal=KhglSdeditAct.this.getIntent().getStringExtra("isFormal");
							mUserList=custDetailModel.Table2;
							otherSaleManList=custDetailModel.Table3;
							// The views must exist before autoChgUIByauditFlag looks them up by
							// tag to recolour them.
							initViewNew();
							autoChgUIByauditFlag(dataResult.getDataStr());
						}else{
							DialogUtil.showToast("客户信息加载失败，请返回上一个界面重新选择");
						}
					}else{
						DialogUtil.showToast(reqModel.getErrorMsg());
					}
				}else{
					DialogUtil.showToast(dataResult.getInfo());
				}
				}else{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");

	}
	/**
	 * Changed-field highlighting applies only in audit mode, and never when custstatus is 3.
	 */
	private boolean isShowChg() {
		if (!auditFlag) {
			return false;
		} else {
			if (custstatus == 3) {
				return false;
			} else {
				return true;
			}
		}
	}
	private void autoTabel1ChgUIByauditFlag(String OldValue,String Value,View v,String content){
		if (!isShowChg()) {
			return ;
		}
		TextView text = (TextView)v.findViewWithTag(content);
		// nullToStr makes a null and an empty string count as equal, so that case is not marked as
		// changed.
		if(!StrUtil.nullToStr(OldValue).equals(StrUtil.nullToStr(Value))&& text!=null){
			text.setTextColor(getResources().getColor(R.color.red));
		}
	}
	private void autoChgUIByauditFlag(String dateStr){
		if (!isShowChg()) {
			return ;
		}
		
		try {
			// Any missing node or parse error ends up in the catch, so highlighting is skipped
			// without a message.
			JSONArray jso = new JSONObject(dateStr).optJSONObject("Data").optJSONObject("Bas_Customer_Detail20").optJSONArray("Table");

			int changedColor = getResources().getColor(R.color.red);
			if (jso.length() > 0) {
				JSONObject obj = (JSONObject) jso.get(0);
				// All keys are gathered first so that each plain key can be checked for an "Old"
				// partner. For example, if Phone and OldPhone differ, the view tagged "tag_Phone"
				// turns red.
				List<String> keys = new ArrayList<String>();
				Iterator<String> jkeys = obj.keys();
				while (jkeys.hasNext()) {
					String key = StrUtil.nullToStr(jkeys.next());
					keys.add(key);
				}
				jkeys = obj.keys();
				while (jkeys.hasNext()) {
					String key = StrUtil.nullToStr(jkeys.next());
					String oldKey = "Old"+key;
					// Keys that are themselves "Old" copies are skipped, so only plain fields are
					// compared.
					if(key.startsWith("Old")) continue;
					if(keys.contains(oldKey)){
						String valueOld = JsonFormatUtils.getJSONValue(obj, oldKey);
						String value = JsonFormatUtils.getJSONValue(obj, key);
						if(!valueOld.equals(value)){
							TextView textView = (TextView)findViewById(R.id.lay_drawerlayout).findViewWithTag("tag_" + key);
							if(textView != null){
								textView.setTextColor(changedColor);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showRejectDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View view = View.inflate(activity, R.layout.dialog_reject_cust,null);
		builder.setView(view);
		builder.setCancelable(true);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		final EditText etContent = (EditText)view.findViewById(R.id.etContent);
		TextView btnCancel = (TextView)view.findViewById(R.id.tvCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		TextView btnOk = (TextView)view.findViewById(R.id.tvSave);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// An empty reason keeps the dialog open. A filled-in reason is sent as a rejection
				// with state 2.
				if(TextUtils.isEmpty(content)){
					DialogUtil.showToast("请填写驳回原因");
					return;
				}
				dialog.cancel();
				execut(2,content);
			}
		});
	}
	
	/**
	 * state 1 approves and also sends CustomerID. state 2 rejects and sends content as Remark. Any
	 * other state sends only GUID and AuditStatus.
	 */
	private void execut(final int state,String content){
		String api = DMSGlobalService.getAPIPageUpload(activity);
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<Map<String, Object>>();
		
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("GUID", customerData.GUID);
		if(state == 1){
			m.put("CustomerID", customerData.getCustomerID());
		}else if(state == 2){
			m.put("Remark", content);
		}
		m.put("AuditStatus", state);
		
		params.add(m);
		
		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<Map<String, Object>>();
		uploadData.setMethodName("Bas_NewCustomer_ByGUID");
		uploadData.setParams(params);
		
		reqModel.getUploadData().add(uploadData);
		
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body:" + body);
		
		DMSAsynTask.create(activity).addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {
			}

			@Override
			public void processing(DataResult dataResult) {
				if(dataResult.isResult()){
					final Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
				DMSGlobalService.jsonToObj(dataResult, type);
				BaseResModel reqModel = (BaseResModel) dataResult.getDatas();
				if(dataResult.isResult()){
					if(reqModel.isResult()){
						if(state == 1){
							DialogUtil.showToast("审核成功");
						}else if (state == 2) {
							DialogUtil.showToast("驳回成功");
						}
						// RESULT_OK tells the calling screen that the audit status has changed.
						KhglSdeditAct.this.setResult(RESULT_OK);
						KhglSdeditAct.this.finish();
					}else{
						DialogUtil.showToast(reqModel.getErrorMsg());
					}
				}else{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}else{
				DialogUtil.showToast(dataResult.getInfo());
			}
			}
		}).execute("");
	}

	
	/**
	 * 选择仓库
	 */
	public void selectWareHouse(String wareHouse,int RESULT_CK) {
		// The current warehouse is marked in ckList before the list is handed to the chooser.
		// RESULT_CK is the request code that comes back with the choice.
		BaseValue.setSignValue(ckList, wareHouse);
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择仓库");
		bundle.putSerializable("valueList", (Serializable) ckList);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_CK);

	}
	/**
	 * 按字段设置显示客户字段的必填标记和名称
	 */
	private void initByReqField(){
		// This does nothing until both the layout flag and the data flag are set. It can therefore
		// be called after either one becomes ready, and only the call that finds both set does the
		// work.
		if(!baseUIFlag||!baseDataFlag) return;
		Iterator<BasCustomerRequestSetDetail> it = reqFieldList.values().iterator();
		while(it.hasNext()){
			BasCustomerRequestSetDetail field = it.next();
			String col = field.getFieldCodeByShow();
			// Settings for other tables share this map and are ignored here.
			if(!"Bas_Customer".equals(field.tablename)) continue;
			TextView tip = (TextView)llContent.findViewWithTag("tag_" + col+"_tip");
			if(tip != null){
				if(field.isFieldMust()){
					tip.setVisibility(View.VISIBLE);
				}else{
					tip.setVisibility(View.GONE);
				}
			}
			TextView name = (TextView)llContent.findViewWithTag("tag_" + col);
			if(name != null){
				// An empty colname keeps the label text from the layout.
				if(!TextUtils.isEmpty(field.colname)){
					name.setText(StrUtil.nullToStr(field.colname) + ":");
				}
			}
		}
	}
	/**
	 * 按字段设置显示联系人字段的必填标记和名称
	 */
	private void initByReqFieldByContact(View convertView){
		if(!baseUIFlag||!baseDataFlag) return;
		Iterator<BasCustomerRequestSetDetail> it = reqFieldListByContact.values().iterator();
		while(it.hasNext()){
			BasCustomerRequestSetDetail field = it.next();
			String col = field.getFieldCodeByShow();
			if(!"Bas_Contact".equals(field.tablename)) continue;
			// Contact views use the "tag_CONTACT_" prefix and are set up for each convertView, not
			// once for the page.
			TextView tip = (TextView)convertView.findViewWithTag("tag_CONTACT_" + col+"_tip");
			if(tip != null){
				if(field.isFieldMust()){
					tip.setVisibility(View.VISIBLE);
				}else{
					tip.setVisibility(View.GONE);
				}
			}
			TextView name = (TextView)convertView.findViewWithTag("tag_CONTACT_" + col);
			if(name != null){
				if(!TextUtils.isEmpty(field.colname)){
					name.setText(StrUtil.nullToStr(field.colname) + ":");
				}
			}
		}
	}
	private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldList;
	private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByContact;
	private boolean baseUIFlag;
	private boolean baseDataFlag;
	private List<SaleManModel> mUserList;
	private List<SaleManModel> otherSaleManList;
	private boolean auditFlag;
	private LinearLayout llContent;
	private int custstatus;
}
