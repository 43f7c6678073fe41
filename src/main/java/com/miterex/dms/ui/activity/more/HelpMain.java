/*
 * Lists help-center FAQ entries from a SYS_Platform_FAQ download request and opens the selected
 * one in HelpDetail. initData loads the list with PlatformType 1 and empty Keywords and creates
 * the adapter. The search icon calls queryData with the typed text, and queryData refreshes that
 * same adapter. Both share datas, and both show an empty view when a response yields no rows.
 * initData hides the search bar llTop when the list is empty, while queryData always shows it.
 */
package com.miterex.dms.ui.activity.more;

import android.content.Context;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SYS_Platform_FAQ;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：帮助中心界面
 */

public class HelpMain extends BaseFragment {
	private ImageView ivSearch;

	private MyAdapter adapter;
	/**
	 * Starts as an empty list in onCreateView and is replaced by each successful response; a
	 * failed request leaves it as it was.
	 */
	private List<SYS_Platform_FAQ> datas;

	private View root, emptyView;
	private LinearLayout llTop;
	private EditText et;
	private ListView lvQuestion;

	public HelpMain() {
		super();
		this.setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached view is reused and is detached from its old parent before being returned.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.more_help, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.bzzx);
		datas = new ArrayList<>();
		initView();

		initData();
		return root;
	}

	private void initView() {
		llTop= (LinearLayout) root.findViewById(R.id.llTop);
		emptyView = root.findViewById(R.id.empty);
		ivSearch = (ImageView) root.findViewById(R.id.query);
		et= (EditText) root.findViewById(R.id.et);
		ivSearch.setImageResource(R.drawable.sousuo);
		lvQuestion = (ListView) root.findViewById(R.id.lvQuestion);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches with whatever text is typed, including empty text.
				queryData(et.getText().toString());

			}
		});
	}

	private void initData() {
		String api = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel reqBoby = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SYS_Platform_FAQ").addParams(
				"PlatformType", 1).addParams("Keywords", "")});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqBoby);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else if (res.isResult()) {
								datas = res.getData().getSYS_Platform_FAQ();

							} else {
								DialogUtil.showToast(res.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
						// Example: the first load fails, so datas is still the empty list from
						// onCreateView. getCount returns 0, the empty view is shown and llTop is
						// hidden.
						adapter = new MyAdapter(manageActivity, datas);
						lvQuestion.setAdapter(adapter);

						if(datas==null|| datas.size()==0){
							emptyView.setVisibility(View.VISIBLE);
							// Once set, the ListView swaps between the list and emptyView by
							// adapter count on later data changes.
							lvQuestion.setEmptyView(emptyView);
							llTop.setVisibility(View.GONE);
						}else{
							llTop.setVisibility(View.VISIBLE);
						}
					}
				}).execute("");

		// Registered at once, separately from the request; the row object comes from the adapter's
		// getItem.
		lvQuestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				SYS_Platform_FAQ model=(SYS_Platform_FAQ)parent.getItemAtPosition(position);
				Bundle bundle=new Bundle();
				bundle.putString("FAQID",model.FAQID);
				// HelpDetail reads FAQResultUrl from this bundle to choose the page it loads; 1 is
				// the request code.
				bundle.putString("FAQResultUrl",model.FAQResultUrl);
				HelpDetail f=new HelpDetail();
				openPageForResult(f,bundle,1);
			}
		});

	}


	/**
	 * Sends the same request as initData with the typed keywords and updates the existing adapter
	 * through fresh instead of building a new one.
	 */
	private void queryData(String str) {
		String api = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel reqBoby = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SYS_Platform_FAQ").addParams(
				"PlatformType", 1).addParams("Keywords", str)});
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqBoby);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else if (res.isResult()) {
								datas = res.getData().getSYS_Platform_FAQ();

							} else {
								DialogUtil.showToast(res.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
						// If the request failed, datas still holds the previous rows, so the list
						// keeps showing them after the toast.
						adapter.fresh(datas);
						// Kept visible here so the user can search again even after an empty
						// result.
						llTop.setVisibility(View.VISIBLE);
						if(datas==null|| datas.size()==0){
							emptyView.setVisibility(View.VISIBLE);
							lvQuestion.setEmptyView(emptyView);
						}

					}
				}).execute("");
	}

	/**
	 * Holds a reference to the fragment's list, and fresh swaps in a new reference before
	 * notifying the ListView.
	 */
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private List<SYS_Platform_FAQ> list;

		public MyAdapter(Context context, List<SYS_Platform_FAQ>list) {
			this.context = context;
			this.list = list;
		}
		public void fresh(List<SYS_Platform_FAQ>list) {
			this.list =list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView and getItem are not called for it.
			return list == null ? 0 : list.size();

		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A holder is created once per inflated row and stored as its tag, so recycled rows
			// skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.help_question_item, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(list.get(position).getFAQTitle());

			return convertView;
		}
	}

	/**
	 * Caches the title view of one recycled row.
	 */
	private class ViewHolder {
		TextView tvTitle;
	}

}
