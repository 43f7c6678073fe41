/*
 * Shows a searchable list of vendors fetched from the server, as a fragment. A mode read from the
 * arguments (1 or 2) picks the label of the header's right-hand history link and is forwarded to
 * both the history page and the per-vendor page. onCreateView wires the header and then calls
 * initView, initData and listener in that order, because the last two use the views that initView
 * looks up. The keyword comes back from a separate search page through onActivityResult and
 * triggers a new query. Each successful response replaces vendorList and installs a fresh adapter.
 */
package com.miterex.dms.ui.activity.cggl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CgMain extends BaseFragment{

	/**
	 * Kept across onCreateView calls so the layout is inflated only once; a reused root is first
	 * detached from its old parent, since a view can have only one parent.
	 */
	private View root;
	private TextView tvKey;
	private ImageView ivClear;
	private ListView lvCompany;
	/**
	 * Replaced as a whole by each successful response; MyAdapter reads this field directly instead
	 * of holding its own copy.
	 */
	private List<BaseVendorModel> vendorList = new ArrayList<>();
	private View emptyView;
	public static final int REQUEST_CODE = 100;

	/**
	 * Mode taken from the arguments: 1 sets the arrivals history label and 2 the returns history
	 * label; any other value leaves the right-hand label as the layout defines it.
	 */
	private int txtTop;

	public CgMain() {
		super();
		this.setPageName(this.getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cg_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so taps on blank areas are consumed by root and
		// do not reach whatever lies beneath it.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		setBtnBack(root);
		
		//获取是入库还是退库
		Bundle bundle = this.getArguments();
		// Bundle.getInt returns 0 when the key is absent, and 0 matches neither label branch
		// below.
		txtTop=bundle.getInt("txtTop");
		// This local TextView shadows the int field of the same name, which is why the mode checks
		// below use this.txtTop.
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText("选择供应商");
		TextView tvRight = (TextView) root.findViewById(R.id.txtTop2);
		if (this.txtTop == 1){
			tvRight.setText("历史到货单");//到货单
		}else if (this.txtTop == 2){
			tvRight.setText("历史退货单");//退货单
		}
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CgHistory cghc = new CgHistory();
				Bundle bd = new Bundle();
				bd.putInt("txtTop", CgMain.this.txtTop);
				openPage(cghc, bd);
			}
		});

		initView();
		initData();
		listener();
		return root;
	}

	private class ViewHolder{
		TextView tvSupplier;
		TextView tvCompanyName;
		TextView tvCompanyCode;
		TextView tvOrderTime;
		TextView tvVendorAddress;

	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Guards against a null list, which the server response can assign in initData.
			return vendorList == null ? 0 : vendorList.size();
		}

		@Override
		public Object getItem(int position) {
			return vendorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Row views are recycled: a new row is inflated and its ViewHolder stored as the tag,
			// while a reused row gets its holder back from the tag, avoiding repeated findViewById
			// calls.
			if (convertView == null){
				convertView = View.inflate(manageActivity, R.layout.cg_list_item,null);

				viewHolder = new ViewHolder();
				viewHolder.tvSupplier = (TextView)convertView.findViewById(R.id.tvSupplier);
				viewHolder.tvCompanyName = (TextView)convertView.findViewById(R.id.tvCompanyName);
				viewHolder.tvCompanyCode = (TextView)convertView.findViewById(R.id.tvCompanyCode);
				viewHolder.tvOrderTime = (TextView)convertView.findViewById(R.id.tvOrderTime);
				viewHolder.tvVendorAddress = (TextView)convertView.findViewById(R.id.tvVendorAddress);

				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BaseVendorModel ret = vendorList.get(position);
			// The badge shows the first character of the name, so "Acme Supply" shows "A"; an
			// empty or null name falls back to the fixed placeholder character.
			if(!TextUtils.isEmpty(ret.VendorName)){
				String firstStr = ret.VendorName.substring(0, 1);
				viewHolder.tvSupplier.setText(firstStr);
			}else {
				viewHolder.tvSupplier.setText("供");
			}

			viewHolder.tvCompanyName.setText(StrUtil.nullToStr(ret.VendorName));
			viewHolder.tvCompanyCode.setText(StrUtil.nullToStr(ret.VendorCode));
			viewHolder.tvOrderTime.setText(StrUtil.nullToStr(ret.PurDate));
			viewHolder.tvVendorAddress.setText(StrUtil.nullToStr(ret.Address));
			return convertView;
		}
	}
	private void initView(){
		tvKey = (TextView)root.findViewById(R.id.tvKey);
		ivClear = (ImageView)root.findViewById(R.id.ivClear);
		lvCompany = (ListView)root.findViewById(R.id.lvCompany);
		emptyView = root.findViewById(R.id.emptyView);
	}

	/**
	 * Sends the current keyword (an empty string when cleared) as the VendorName parameter of a
	 * single Bas_VendorWS_List table request. The request is serialized with Gson and posted
	 * through DMSAsynTask; the result is handled in the callback.
	 */
	private void initData() {
		// 获取服务器数据
		String key = tvKey.getText().toString();

		String apiPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);

		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[]{
						new TableModel("Bas_VendorWS_List").addParams("VendorName", key),

				});

		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:"+body);

		DMSAsynTask.create(getActivity())
				.addLoginComm()
				.setParameter(apiPageDownload)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@SuppressWarnings("unchecked")
					public void processing(final DataResult dataResult) {
						// Three checks run in order: the transport result, then isResult2 after
						// parsing, then the server's own result flag. A failure at any level only
						// shows a toast and leaves the current list unchanged.
						if(dataResult.isResult()){
							// The cast on the next line relies on this call having stored the
							// parsed BaseResModel in dataResult.
							DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
							BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();

							if(!dataResult.isResult2()){
								// 异常提醒
								DialogUtil.showToast(dataResult.getInfo());
							}else {
								if (baseResModel.isResult()){
									vendorList = baseResModel.getData().getBas_VendorWS_List();
									// A new adapter is set on every load rather than notifying the
									// old one, because vendorList now points to a different list
									// object.
									lvCompany.setAdapter(new MyAdapter());
									if (vendorList == null || vendorList.size() == 0){
										emptyView.setVisibility(View.VISIBLE);
									}else {
										emptyView.setVisibility(View.GONE);
									}
								}else {
									DialogUtil.showToast(baseResModel.getErrorMsg());
								}
							}
						}else{
							DialogUtil.showToast(dataResult.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult dataResult) {
					}

				}).execute("");
	}

	private void listener(){
		// Opens the keyword search page with the current text and the module id "cgdd"; the chosen
		// keyword returns in onActivityResult under request code 1001.
		tvKey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeySearchMain keySearchMain = new KeySearchMain();
				Bundle bd = new Bundle();
				bd.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				bd.putString("moduleId", "cgdd");

				openPageForResult(keySearchMain, bd, 1001);
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing hides the icon, empties the keyword and reloads, so the query runs with
				// an empty VendorName.
				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				initData();
			}
		});
		lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CgxdMain cgxdMain = new CgxdMain();
                Bundle bd = new Bundle();
                // The vendor's id, code, name and address, plus the current mode, are passed to
                // the order page.
                bd.putString("VendorID", vendorList.get(position).VendorID);
                bd.putString("VendorCode", vendorList.get(position).VendorCode);
                bd.putString("VendorName", vendorList.get(position).VendorName);
                bd.putString("VendorAddress", vendorList.get(position).Address);
				bd.putInt("txtTop", txtTop);
                openPageForResult(cgxdMain, bd,REQUEST_CODE);
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a search result (request 1001 with result code 100) updates the keyword; every
		// result is still forwarded to super.
		if(requestCode == 1001 && resultCode == 100){
			String ret = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(ret));
			
			// The clear icon is shown only while a non-empty keyword is set.
			if(!TextUtils.isEmpty(ret)){
				ivClear.setVisibility(View.VISIBLE);
			}else{
				ivClear.setVisibility(View.GONE);
			}
			
			initData();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity,1,false);
	}

	@Override
	public void onDestroyView() {
		// Paired with the initStatusBar call in onActivityCreated, which passes 1; here 2 is
		// passed as the view goes away.
		Utils.initStatusBar(manageActivity,2,false);
		super.onDestroyView();

	}

}
