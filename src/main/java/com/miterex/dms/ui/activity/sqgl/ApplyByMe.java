/*
 * Shows the current user's material supply requests in a list fragment. initData posts a request
 * for the table My_bas_applyfrom_supply, and on success it fills datas and binds it through
 * MyAdapter. The search icon filters datas into showDatas by supply type or object name, and
 * tapping a row opens SupplyDetail for that request. When the detail page returns RESULT_OK,
 * onActivityResult calls initData again, so the list reloads from the server. initData is first
 * called from onCreateView after the view fields are assigned, because its callback writes to
 * them.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SupplyModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请管理-物料申请-我申请的物料-申请单列表
 * 
 *
 */
public class ApplyByMe extends BaseFragment{
	
	/**
	 * Inflated once and kept across onCreateView calls, so the page keeps its state when it is
	 * shown again.
	 */
	private View root;
	private ListView list;
	/**
	 * Full list from the last successful response, which becomes whatever list the server
	 * returned.
	 */
	private List<SupplyModel> datas;
	private EditText etSearch;
	private String searchStr;
	/**
	 * Rows of datas matching the last search query, rebuilt on each search tap.
	 */
	private List<SupplyModel> showDatas;
	private LinearLayout llTop;
	private View emptyView;
	/**
	 * One avatar URL built from two DMSImg settings and used for every row.
	 */
	private String iconUrl;
	
	public ApplyByMe() {
		super();
		// The page name is the simple class name, here ApplyByMe.
		setPageName(getClass().getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused root is detached from its old container
		// before being returned to be added again.
		if(root == null){
			root = View.inflate(manageActivity, R.layout.apply_byme_list, null);
		}else{
			ViewGroup p = (ViewGroup) root.getParent();
			if(p!=null){
				p.removeView(root);
			}
		}
		// An empty click listener makes the root clickable, so taps on blank areas are consumed by
		// this page.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText(getString(R.string.from_me));
		
		etSearch = (EditText) root.findViewById(R.id.etSearch);
		list = (ListView) root.findViewById(R.id.list);
		emptyView = root.findViewById(R.id.emptyView);
		llTop = (LinearLayout) root.findViewById(R.id.llTop);
		
		iconUrl = DMSImg.getSetValue("ImageUrlPathEnd") + DMSImg.getSetValue("headUrl");
		
		// The lists are recreated before initData. A null server list can replace datas later, so
		// the response callback checks it before clearing.
		showDatas = new ArrayList<SupplyModel>();
		datas = new ArrayList<SupplyModel>();
		
		initData();
		
		ImageView ivSearch = (ImageView) root.findViewById(R.id.ivSearch);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing first means each tap filters from scratch rather than narrowing the
				// previous result.
				showDatas.clear();
				searchStr = etSearch.getText().toString();
				// When datas is null or empty the tap does nothing, and the current list stays as
				// it is.
				if(datas!=null&&datas.size()>0){
					for(int i = 0;i<datas.size();i++){
						SupplyModel model = datas.get(i);
						// Matching is a case-sensitive substring test on type or object name: the
						// query paper matches object name A4 paper but not Paper. An empty query
						// reloads from the server through initData instead of filtering.
						if(searchStr != null && !"".equals(searchStr)){
							if(StrUtil.nullToStr(model.supplytype).contains(searchStr) || StrUtil.nullToStr(model.objectname).contains(searchStr)){
								showDatas.add(model);
							}
						}else{
							initData();
						}
					}
					// showDatas is bound in both branches, and with no match the empty view is
					// also shown.
					if(showDatas!=null&&showDatas.size()>0){
						list.setAdapter(new MyAdapter(showDatas));
					}else{
						list.setAdapter(new MyAdapter(showDatas));
						emptyView.setVisibility(View.VISIBLE);
						list.setEmptyView(emptyView);
					}
				}
				
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the displayed list may be the filtered one
				SupplyModel model = (SupplyModel) parent.getItemAtPosition(position);
				String iconUrl = DMSImg.getSetValue("ImageUrlPathEnd") + DMSImg.getSetValue("headUrl");
				model.UserPhoto = iconUrl;
				SupplyDetail supplyDetail = new SupplyDetail();
				Bundle bundle = new Bundle();
				bundle.putString("applyfromid", model.applyfromid);
				bundle.putInt("titleTop", 1);
				bundle.putInt("status", model.status);
				bundle.putString("userphoto", iconUrl);
				// Opened for a result with request code 1, so a RESULT_OK return from the detail
				// page reloads this list.
				openPageForResult(supplyDetail, bundle, 1);			
			}
		});
		
		return root;
	}
	
	/**
	 * Serializes a login request naming the table My_bas_applyfrom_supply to JSON and posts it to
	 * the page download API asynchronously, so datas changes only when the callback runs.
	 */
	private void initData() {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel(
				"My_bas_applyfrom_supply"));
		String reqStr = new GsonBuilder().create().toJson(reqModel);
		Log.i("ok", "body:" + reqStr);
		DMSAsynTask.create(getActivity())
		.addLoginComm()
		.setParameter(url)
		.setParameterBody(reqStr)
		.setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult result) {
				// MyAdapter keeps the list reference it was given, so clearing here also empties
				// the list the current adapter shows.
				if(datas!=null){
					datas.clear();
				}
				// result.isResult reports whether the request itself succeeded, and
				// resModel.isResult reports the server's verdict. Each failure is shown as a toast
				// with its own message.
				if (result.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					// jsonToObj stores the parsed BaseResModel in result, which the next line
					// reads back by casting.
					DMSGlobalService.jsonToObj(result, type);
					
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
					if(result.isResult()){
						if (resModel.isResult()) {
							// datas now points at the server's list, so later searches filter the
							// new data.
							datas = resModel.getData().getMy_bas_applyfrom_supply();
							if(datas!=null&&datas.size()>0){
								llTop.setVisibility(View.VISIBLE);
								list.setAdapter(new MyAdapter(datas));
							}else{
								// With no rows the old adapter is not replaced, but it still holds
								// the list cleared above, so it shows nothing.
								llTop.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
								list.setEmptyView(emptyView);
							}
							
						} else {
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					}else{
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult result) {
				
			}
		}).execute("");
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code triggers the reload.
        if (resultCode == Activity.RESULT_OK) {
        	// 更新数据
        	initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Binds a list of SupplyModel to supply_item rows, holding the given list itself rather than a
	 * copy.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<SupplyModel> list;

		public MyAdapter(List<SupplyModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so the same request gets a different id in a filtered
			// list.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated only when no recycled view is passed in, and the ViewHolder stored
			// in the tag spares repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(manageActivity,
						R.layout.supply_item, null);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				holder.tvState = (TextView) convertView
						.findViewById(R.id.tvState);
				holder.tvType = (TextView) convertView
						.findViewById(R.id.tvType);
				holder.tvObj = (TextView) convertView
						.findViewById(R.id.tvObj);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SupplyModel model = list.get(position);
			// Every row loads the same iconUrl, passing icon_default_user as the default drawable.
			DMSImg.create().loadImageRound(manageActivity,
					holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), iconUrl);
			holder.tvName.setText(StrUtil.nullToStr(model.Name));
			
			String state = "";
			// Status codes map to labels and colors: 0 pending review, 1 reviewed, 2 in approval,
			// 8 rejected, 9 withdrawn. Any other value leaves the label empty and sets no color.
			if (model.status==0) {
				state = "待审核";
				holder.tvState.setTextColor(getResources().getColor(
						R.color.sp_state_dsh));
			} else if (model.status==1) {
				state = "已审核";
				holder.tvState.setTextColor(getResources().getColor(
						R.color.kh_state_color2));
			} else if (model.status==2) {
				state = "审批中";
				holder.tvState.setTextColor(getResources().getColor(
						R.color.top_bg_color));
			} else if (model.status==8) {
				state = "已驳回";
				holder.tvState.setTextColor(getResources().getColor(
						R.color.sp_state_ybh));
			} else if (model.status==9) {
				state = "已撤销";
				holder.tvState.setTextColor(getResources().getColor(
						R.color.light_gray));
			}
			holder.tvState.setText(state);
			holder.tvType.setText(StrUtil.nullToStr(model.supplytype));
			holder.tvObj.setText(StrUtil.nullToStr(model.objectname));
			holder.tvTime.setText(StrUtil.nullToStr(model.applytimestamp));
			return convertView;
		}

	}

	/**
	 * Holds a row's subviews, stored as that row view's tag.
	 */
	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvState;
		TextView tvType;
		TextView tvObj;
		TextView tvTime;
	}

}
