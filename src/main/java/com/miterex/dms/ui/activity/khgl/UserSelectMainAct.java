/*
 * Activity form of the people picker: it takes a SaleManModel list through Intent extras, lets the
 * user mark entries, and returns the same list with isChecked updated as RESULT_OK data. initView
 * reads the extras "valueTitle", "valueList", "isSingle" and "isSingleCancel", sets up the title
 * bar and views, and then attaches the adapter and the listeners. In single mode a row tap keeps
 * only that row checked and finishes at once. The title button instead clears every flag, and it
 * is hidden when isSingleCancel is false. In multi mode taps toggle rows and the button returns
 * the edited list.
 */
package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 选择人员
 */
public class UserSelectMainAct extends HzBaseActivity {
	private ImageView ivClear;
	private ListView listView;
	private TextView tvKey;
	private TextView tvSure;
	private View emptyView;
	private LinearLayout llTop;

	private String valueTitle;
	private List<SaleManModel> valueList;
	private boolean isSingle;
	/**
	 * When true, single mode offers a button that returns the list with nothing checked. It
	 * defaults to true when the extra is absent.
	 */
	private boolean isSingleCancel;

	private UserSelectMainAct.MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setBtnBack();
		valueTitle = getIntent().getStringExtra("valueTitle");
		valueList = (List<SaleManModel>) getIntent().getSerializableExtra("valueList");
		// A missing extra means multi-select.
		isSingle = getIntent().getBooleanExtra("isSingle", false);
		isSingleCancel = getIntent().getBooleanExtra("isSingleCancel", true);
		tvSure = findViewById(R.id.txtTop2);

		tvSure.setText("确定");

		// The button shows "确定" in multi mode and "取消选择" in single mode. In single mode it is
		// removed entirely when the caller passed isSingleCancel=false, leaving a row tap as the
		// only way to return a result.
		if(isSingle){
			tvSure.setText("取消选择");
			if(!isSingleCancel){
				tvSure.setVisibility(View.GONE);
			}
		}

		TextView txtTop = findViewById(R.id.txtTop);
		txtTop.setText(StrUtil.nullToStr(valueTitle));
		llTop = findViewById(R.id.llTop);
		llTop.setVisibility(View.GONE);
		tvKey = findViewById(R.id.tvKey);
		ivClear = findViewById(R.id.ivClear);
		listView = findViewById(R.id.listView);
		emptyView = findViewById(R.id.emptyView);
		initData();
		listener();
	}

	private void initData() {
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void listener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The position indexes valueList directly, because getItemId returns the position
				// and rows map one to one.
				SaleManModel model = valueList.get(pos);
				if (isSingle) {
					model.isChecked = true;
					// Only the tapped index stays true. For example, tapping index 1 of 3 returns
					// false, true, false.
					for (int i = 0; i < valueList.size(); i++) {
						SaleManModel model2 = valueList.get(i);
						if (pos != i) {
							model2.isChecked = false;
						}
					}
					Intent intent = new Intent();
					intent.putExtra("valueList", (Serializable) valueList);
					setResult(Activity.RESULT_OK, intent);
					finish();

				} else {
					// The toggle changes the shared model, so the later result carries it. The
					// redraw updates the icon and the background.
					model.isChecked = !model.isChecked;
					adapter.notifyDataSetChanged();
				}
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// In single mode the button returns the list with every isChecked set to false.
				// For example, a list whose index 1 was checked comes back all false.
				if(UserSelectMainAct.this.isSingle){
					for(int i=0;i<valueList.size();i++){
						SaleManModel checkListModel = valueList.get(i);
						checkListModel.isChecked=false;
					}
				}

				Intent intent = new Intent();
				// The list goes back whole, and the caller reads isChecked to find the chosen
				// people.
				intent.putExtra("valueList", (Serializable) valueList);
				setResult(Activity.RESULT_OK, intent);
				finish();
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
				// The view holder is created once per inflated row and kept in its tag, so
				// recycled rows skip findViewById.
				convertView = View.inflate(activity, R.layout.work_item_select, null);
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
			DMSImg.create().loadImageRound(activity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), model.UserPhoto);
			// Both the icon and the background are set on every bind, so recycled rows never show
			// the previous row's checked state.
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

	@Override
	public int getLayoutId() {
		// This is the same layout the fragment picker inflates, so the view ids used in initView
		// match in both.
		return R.layout.value_choose_main;
	}
}
