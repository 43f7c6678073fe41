/*
 * Shows a list of SaleManModel people passed in the fragment arguments, lets the user mark them,
 * and hands the same list back with each entry's isChecked flag set. onCreateView reads the
 * arguments and then calls initView, initData and listener in that order, because the adapter and
 * the listeners need the views that initView looks up. In single mode a tap checks that row,
 * clears every other row and closes the page at once with RESULT_OK. In multi mode taps toggle
 * rows, and the title-bar confirm button closes the page with the list as edited. The list is
 * changed in place, and the adapter reads it directly.
 */
package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 选择人员
 */
public class UserSelectMain extends BaseFragment {
	private View root;
	private ImageView ivClear;
	private ListView listView;
	private TextView tvKey;
	private TextView tvSure;
	private View emptyView;
	private LinearLayout llTop;

	private String valueTitle;
	private List<SaleManModel> valueList;
	private boolean isSingle;
	
	private UserSelectMain.MyAdapter adapter;

	public UserSelectMain(){
		super();
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is cached across onCreateView calls. When it is reused, it must first be
		// detached from its old parent, because a View can have only one parent and adding it
		// again would throw.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.value_choose_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// A clickable root takes taps on blank areas itself, so they are not passed to views
		// behind this page.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		// The arguments must carry a "valueList". If it is null, ListView.setAdapter calls
		// getCount in initData and that throws a NullPointerException.
		valueTitle = getArguments().getString("valueTitle");
		valueList = (List<SaleManModel>) getArguments().getSerializable("valueList");
		isSingle = getArguments().getBoolean("isSingle");
		tvSure = root.findViewById(R.id.txtTop2);

		tvSure.setText("确定");

		TextView txtTop = root.findViewById(R.id.txtTop);
		txtTop.setText(StrUtil.nullToStr(valueTitle));
		initView();
		initData();
		listener();
		return root;
	}

	private void initView() {
		llTop = root.findViewById(R.id.llTop);
		llTop.setVisibility(View.GONE);
		tvKey = root.findViewById(R.id.tvKey);
		ivClear = root.findViewById(R.id.ivClear);
		listView = root.findViewById(R.id.listView);
		emptyView = root.findViewById(R.id.emptyView);
	}

	private void initData() {
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void listener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list position equals the valueList index, since the adapter maps rows one to
				// one and getItemId returns the position.
				SaleManModel model = valueList.get(pos);
				if (isSingle) {
					model.isChecked = true;
					// For example, tapping index 2 of 4 sets index 2 to true and indexes 0, 1 and
					// 3 to false, so exactly one entry comes back checked.
					for (int i = 0; i < valueList.size(); i++) {
						SaleManModel model2 = valueList.get(i);
						if (pos != i) {
							model2.isChecked = false;
						}
					}
					Intent intent = new Intent();
					// The whole list is returned, not only the chosen entry, so the caller has to
					// scan isChecked.
					intent.putExtra("valueList", (Serializable) valueList);
					finishFragmentWhitReslut(Activity.RESULT_OK, intent);

				} else {
					model.isChecked = !model.isChecked;
					// The flag is changed on the shared model. notifyDataSetChanged makes getView
					// redraw the check icon and the background.
					adapter.notifyDataSetChanged();
				}
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Confirm returns the list as it stands, including any entries that were already
				// checked when it was passed in.
				intent.putExtra("valueList", (Serializable) valueList);
				finishFragmentWhitReslut(Activity.RESULT_OK, intent);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return valueList.size();
		}

		@Override
		public Object getItem(int position) {
			return valueList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			 ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.work_item_select, null);
				holder = new ViewHolder();
				holder.ll = convertView.findViewById(R.id.ll);
				holder.ivIcon = convertView.findViewById(R.id.image);
				holder.tvName = convertView.findViewById(R.id.title);
				holder.cb = convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SaleManModel model = valueList.get(pos);
			holder.tvName.setText(StrUtil.nullToStr(model.Name));
			DMSImg.create().loadImageRound(manageActivity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), model.UserPhoto);
			// Both branches set the icon and the background, so a recycled row never keeps the
			// checked look of the row it last showed.
			holder.cb.setImageResource(model.isChecked?R.drawable.icon_success:R.drawable.check_slect_gray);
			if(model.isChecked){
				holder.ll.setBackgroundColor(getResources().getColor(R.color.color_check_bg));
			}else{
				holder.ll.setBackgroundColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		private class ViewHolder {
			LinearLayout ll;
			ImageView ivIcon;
			ImageView cb;
			TextView tvName;
		}

	}

}
