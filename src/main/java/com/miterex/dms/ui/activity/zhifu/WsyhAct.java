/*
 * Offers an online-banking entry as a one-item menu. getWsInfo posts the wsid to lMerchantidQuery
 * and stores the reply in wsPayInfo, then showMenu rebuilds moduleList as one untitled group
 * holding a single item chosen by whether MerchantId is set. MyListAdapter draws each group as a
 * grid backed by MyGridAdapter, and a tap passes the item to jumpPage. For either menu code,
 * goWsPay posts the stored merchant ids to MerchantRegisterQuery and opens the returned
 * MerchantUrl. onResume repeats the merchant query while no MerchantId is known.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModule;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalWsService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.util.AutoSizeTextUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WsyhAct extends BaseActivity2 {
	private MyListAdapter mAdapter;
	private List<BaseModule> moduleList = new ArrayList<BaseModule>();
	private MyListView lvMenu;
	private View root;
	private WsPayInfo wsPayInfo;
	private String iconLink;
	/**
	 * jumpPage sends both codes to goWsPay, so the two values only tell the two items apart.
	 */
	public final String Menu_Code_WSPAY_Reg = "999999";
	public final String Menu_Code_WSPAY_Login = "999998";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = View.inflate(this, R.layout.wsyh_main, null);
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		txtTop.setText(getIntent().getStringExtra("moduleName"));
		left.setVisibility(View.VISIBLE);
		// This icon link from the launching intent is reused for the item that showMenu builds.
		iconLink = getIntent().getStringExtra("IconLink");
		initView(savedInstanceState);
		initData();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		lvMenu = root.findViewById(R.id.lvMenu);
		// The adapter keeps a reference to moduleList itself. showMenu can therefore clear and
		// refill that list and only needs notifyDataSetChanged to redraw.
		mAdapter = new MyListAdapter(moduleList);
		lvMenu.setAdapter(mAdapter);
		lvMenu.setFocusable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first launch the query can go out a
		// second time while the first reply is pending. Once a reply has supplied a MerchantId,
		// returning to the page sends nothing.
		if (this.wsPayInfo == null || TextUtils.isEmpty(this.wsPayInfo.MerchantId)) {
			initData();
		}
	}

	@Override
	public void initData() {
		getWsInfo();
	}

	private void jumpPage(BaseModule baseModule) {
		if (Menu_Code_WSPAY_Reg.equals(baseModule.ModuleID) || Menu_Code_WSPAY_Login.equals(baseModule.ModuleID)) {
			goWsPay();
		}
	}

	private void getWsInfo() {
		String url = DMSGlobalWsService.getAPIWsPay(this) + "lMerchantidQuery";

		LinkedHashMap<String, Object> body = new LinkedHashMap<>();
		body.put("wsid", TrSetData.WSID);
		// OutMerchantId is sent empty. body_str only feeds the log; setParameter receives the map
		// itself.
		body.put("OutMerchantId", "");
		String body_str = new GsonBuilder().create().toJson(body);
		Log.i("ok", "body:" + body_str);

		DMSAsynTask.create(this).addLoginComm().setParameter(url, body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult data) {
				if (data.isResult()) {
					// If parsing throws, the network error string is shown and the menu is left as
					// it was. On success showMenu runs even when MerchantId is empty, which
					// produces the registration item.
					try {
						WsyhAct.this.wsPayInfo = new Gson().fromJson(data.getDataStr(),
								new TypeToken<WsPayInfo>() {
								}.getType());
						showMenu();
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.showToast(getString(R.string.commlib_error_net));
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

	/**
	 * Reached only from a menu tap, and menu items exist only after getWsInfo's callback has
	 * assigned wsPayInfo and run showMenu.
	 */
	private void goWsPay() {
		String url = DMSGlobalWsService.getAPIWsPay(this) + "MerchantRegisterQuery";
		LinkedHashMap<String, Object> body = new LinkedHashMap<>();
		body.put("wsid", TrSetData.WSID);
		body.put("OutMerchantId", StrUtil.nullToStr(this.wsPayInfo.OutMerchantId));
		body.put("MerchantId", StrUtil.nullToStr(this.wsPayInfo.MerchantId));
		String body_str = new GsonBuilder().create().toJson(body);
		Log.i("ok", "body:" + body_str);
		DMSAsynTask.create(this).addLoginComm().setParameter(url, body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult data) {
				if (data.isResult()) {
					try {
						WsPayUrlInfo wsPayUrlInfo = new Gson().fromJson(data.getDataStr(),
								new TypeToken<WsPayUrlInfo>() {
								}.getType());
						String url = wsPayUrlInfo.MerchantUrl;
						if ("1".equals(wsPayUrlInfo.Type)) {

						} else if ("2".equals(wsPayUrlInfo.Type)) {

						}
						// Whatever the Type, MerchantUrl goes to the system as an ACTION_VIEW
						// intent, so it opens in whichever app handles that URI.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.showToast(getString(R.string.commlib_error_net));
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

	private void showMenu() {
		// isLogin picks the group's single child. With a MerchantId the item gets
		// Menu_Code_WSPAY_Reg and the "网银登录" label; without one it gets Menu_Code_WSPAY_Login and
		// the "网银注册" label.
		boolean isLogin = this.wsPayInfo != null && !TextUtils.isEmpty(this.wsPayInfo.MerchantId);
		moduleList.clear();
		BaseModule parent = new BaseModule();
		parent.IconLink = "";
		parent.Level = 1;
		parent.ModuleID = "53H02";
		// The empty ModuleName makes MyListAdapter hide the group title, so only the grid shows.
		parent.ModuleName = "";
		parent.ModuleUrl = "";
		parent.NewModuleUrl = "";
		parent.ParentID = "53";

		moduleList.add(parent);

		if (isLogin) {
			BaseModule loginMenu = new BaseModule();
			loginMenu.IconLink = iconLink;
			loginMenu.Level = 2;
			loginMenu.ModuleID = Menu_Code_WSPAY_Reg;
			loginMenu.ModuleName = "网银登录";
			loginMenu.ModuleUrl = "sjdd";
			loginMenu.NewModuleUrl = "";
			loginMenu.ParentID = "53H04";

			// Both branches assign parent.modules. The grid adapter and the click listener rely on
			// this, because they read it without a null check.
			parent.modules = new ArrayList<>();
			parent.modules.add(loginMenu);

		} else {
			BaseModule loginMenu = new BaseModule();
			loginMenu.IconLink = iconLink;
			loginMenu.Level = 2;
			loginMenu.ModuleID = Menu_Code_WSPAY_Login;
			loginMenu.ModuleName = "网银注册";
			loginMenu.ModuleUrl = "sjdd";
			loginMenu.NewModuleUrl = "";
			loginMenu.ParentID = "53H04";

			parent.modules = new ArrayList<>();
			parent.modules.add(loginMenu);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Gson fills these fields by matching their names to keys in the reply body.
	 */
	class WsPayInfo {
		public String OutMerchantId;
		public String MerchantId;
	}

	class WsPayUrlInfo {
		public String MerchantUrl;
		public String Type;
	}

	private class MyListAdapter extends BaseAdapter {
		private List<BaseModule> mMenuList;

		public MyListAdapter(List<BaseModule> menuList) {
			this.mMenuList = menuList;
		}

		public int getCount() {
			return mMenuList.size();
		}

		public Object getItem(int position) {
			return mMenuList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. Each bind gives the grid a new
		 * MyGridAdapter and click listener over this group's modules.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(WsyhAct.this, R.layout.work_menu_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvMenuTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
				viewHolder.gvMenu = (MyGridView) convertView.findViewById(R.id.gvMenu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final BaseModule module = mMenuList.get(position);
			viewHolder.tvMenuTitle.setText(StrUtil.nullToStr(module.ModuleName));
			if (TextUtils.isEmpty(viewHolder.tvMenuTitle.getText().toString())) {
				viewHolder.tvMenuTitle.setVisibility(View.GONE);
			}
			viewHolder.gvMenu.setAdapter(new MyGridAdapter(module.modules));
			viewHolder.gvMenu.setFocusable(false);
			viewHolder.gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The grid position indexes the same modules list that the grid adapter was
					// built from, so the tapped cell maps straight to its BaseModule.
					BaseModule baseModule = module.modules.get(position);
					jumpPage(baseModule);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tvMenuTitle;
			private MyGridView gvMenu;
		}

	}

	private class MyGridAdapter extends BaseAdapter {
		private List<BaseModule> mModuleList;

		public MyGridAdapter(List<BaseModule> menuList) {

			this.mModuleList = menuList;

		}

		public int getCount() {
			return mModuleList.size();
		}

		public Object getItem(int position) {
			return mModuleList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are recycled through the GridViewHolder tag, so text auto-sizing is applied only
		 * when a cell is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gridViewHolder;
			if (convertView == null) {
				convertView = View.inflate(WsyhAct.this, R.layout.workbench_item, null);
				gridViewHolder = new GridViewHolder();
				gridViewHolder.ivModule = (ImageView) convertView.findViewById(R.id.ivMenu);
				gridViewHolder.tvModule = (TextView) convertView.findViewById(R.id.tvMenu);
				AutoSizeTextUtil.autoTextWorkbenchItem(gridViewHolder.tvModule);
				convertView.setTag(gridViewHolder);
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}

			BaseModule module = mModuleList.get(position);
			String module_name = StrUtil.nullToStr(module.ModuleName);
			gridViewHolder.tvModule.setText(module_name);
			// The icon path is the image base path plus a slash and the module's IconLink, with
			// icon_default_user passed as the default drawable.
			DMSImg.create().loadImage(WsyhAct.this, gridViewHolder.ivModule,
					R.drawable.icon_default_user, DMSImg.getImgUrlPath(), "/" + module.IconLink);
			return convertView;
		}

		private class GridViewHolder {
			private ImageView ivModule;
			private TextView tvModule;

		}
	}

}
