/*
 * Lists the items of one truck load in a fragment, fetched by the integer "id" argument.
 * onCreateView builds the views once, attaches MyAdapter and calls initData. initData posts a
 * TMS_CarLoad_Item request and passes any returned rows to the adapter. The "xd" button opens
 * Cx_select_cust with the id and the current rows under request code 24. When that page returns
 * result 99, the list is fetched again. The button is hidden when the "request" argument equals
 * Cxgl.DCX_REQUEST.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TMS_CarLoad_Item_Adv;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.util.ArrayList;

public class Cx_zxlb extends BaseFragment {

	private View root;
	private TextView tvXd;
	private ListView listView;
	private MyAdapter adapter;

	public Cx_zxlb() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across onCreateView calls. When it is reused, it is removed
		// from its previous parent, because a view with a parent cannot be added again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cx_zxlb_main, null);
		} else {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (vg != null) {
				vg.removeView(root);
			}
		}
		// 禁止事件穿透
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.zxlb);
		listView = (ListView) root.findViewById(R.id.list);
		tvXd = (TextView) root.findViewById(R.id.xd);
		tvXd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Cx_select_cust cx = new Cx_select_cust();
				Bundle bundle = new Bundle();
				bundle.putInt("id", getArguments().getInt("id"));
				// adapter.datas stays null until the first response arrives, so tapping before
				// that puts null under "data". The list is an ArrayList, which makes it
				// Serializable.
				bundle.putSerializable("data", adapter.datas);
				openPageForResult(cx, bundle, 24);
			}
		});
		// The adapter must exist before initData runs, because the network callback writes into
		// it.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		initData();
		return root;
	}

	public void initData() {
		if (getArguments().getInt("request") == Cxgl.DCX_REQUEST) {
			// INVISIBLE, unlike GONE, keeps the button's space in the layout, so the header keeps
			// its shape.
			tvXd.setVisibility(View.INVISIBLE);
		}

		// A missing "id" argument reads as 0, which is then sent as LoadID.
		int id = getArguments().getInt("id");
		String apiPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel TMS_CarLoad_Item= new TableModel(
				"TMS_CarLoad_Item")
				.addParams("LoadID", id);
		BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{TMS_CarLoad_Item});
		Gson g = new GsonBuilder().create();
		String body = g.toJson(req);
		DMSAsynTask.create(getActivity()).addLoginComm()
		.setParameter(apiPageDownload)
		.setParameterBody(body)
		.setCallback(new Callback() {

			@Override
			public void processing(DataResult dataResult) {
				if (dataResult.isResult()) {
					DMSGlobalService.jsonToObj(dataResult,
							new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
					BaseResModel tresultModel = (BaseResModel) dataResult.getDatas();
					if(!dataResult.isResult()){
						DialogUtil.showToast(dataResult.getInfo());
					}else{
						if(tresultModel.isResult()){
							// Rows are replaced only when the response contains items. An empty or
							// failed result leaves the previous rows on screen.
							if(((BaseModel)tresultModel.getData()).getTMS_CarLoad_Item_Adv()!=null){
								ArrayList<TMS_CarLoad_Item_Adv> tTMS_CarLoad_Item_Advss=((BaseModel)tresultModel.getData()).getTMS_CarLoad_Item_Adv();
								adapter.setData(tTMS_CarLoad_Item_Advss);
							}

						}
					}
				} else {
					DialogUtil.showToast(dataResult.getInfo());
				}

			}

			@Override
			public void doInBackground(DataResult dataResult) {
			}
		}).execute("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a return from request 24 with result 99, the list reloads from the server, so it
		// shows the state after that page's changes.
		if (requestCode == 24 && resultCode == 99) {
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 适配器
	 */
	private class MyAdapter extends BaseAdapter {
		public ArrayList<TMS_CarLoad_Item_Adv> datas;

		/**
		 * setData keeps the caller's list itself rather than a copy. notifyDataSetChanged makes
		 * the ListView call getCount and getView again.
		 */
		public void setData(ArrayList<TMS_CarLoad_Item_Adv> data) {
			datas = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the list shows empty before the first load.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is. Every field below is rebound on each call, so a
			// reused row never shows an earlier item's values.
			if (null == convertView) {
				convertView = View.inflate(manageActivity,
						R.layout.cx_zxlb_item, null);
			}
			TMS_CarLoad_Item_Adv b=datas.get(position);
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.img);
			// The thumbnail path is loaded against DMSImg.getImgUrlPath(), with R.drawable.goods
			// passed as the default image.
			DMSImg.create().loadImage(
					manageActivity, ivImage, R.drawable.goods, DMSImg.getImgUrlPath(),
					b.getThumbnailMaterPhotoURL());
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(b.getMaterName());
			TextView dw = (TextView) convertView.findViewById(R.id.dw);
			dw.setText(b.getUnitName());
			TextView cskc = (TextView) convertView.findViewById(R.id.cskc);
			// Appending "" turns each quantity into its text form, since a number passed straight
			// to setText would be read as a resource id.
			cskc.setText(b.getQTY() + "");
			TextView cx = (TextView) convertView.findViewById(R.id.cx);
			cx.setText(b.getSalesQTY() + "");
			TextView sykc = (TextView) convertView.findViewById(R.id.sykc);
			sykc.setText(b.getRestQTY() + "");
			return convertView;
		}

	}
}
