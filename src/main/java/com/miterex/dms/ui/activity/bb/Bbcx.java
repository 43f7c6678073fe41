/*
 * Report menu: builds one clickable row for each entry of the parallel Rid and names arrays. A
 * click opens Bbxq with the report's title and a page URL built from TrSetData's base URL,
 * URL_TYPE, a fixed page path and USER_ID. Rows are added only when the root is first inflated, so
 * a reused root keeps its rows without duplicating them. initView must run before initData,
 * because initData appends into linear.
 */
package com.miterex.dms.ui.activity.bb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;

/**
 * 报表查询
 */
public class Bbcx extends BaseFragment {

	private View root;
	private LinearLayout linear;

	// 每一项的图标
	private int Rid[] = { R.drawable.baifangwanchenglv,
			R.drawable.xiaoshoutongji, R.drawable.baifangshichang,
			R.drawable.kehutongji };

	// 每一项的名称
	private int names[] = { R.string.bbwcl, R.string.xxtj, R.string.pjbfsc,
			R.string.xzkhtj };

	public Bbcx() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured before the inflate below, since root is non-null afterwards and could no longer
		// tell a fresh view from a reused one.
		boolean freshRoot = root == null;
		if (root == null) {
			root = View.inflate(manageActivity,
					R.layout.bbcx, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// 拦截点击，防止穿透到下层页面
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		initView(root);
		if (freshRoot) {
			initData();
		}
		listener();
		return root;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		for (int i = 0; i < names.length; i++) {
			View layout = View.inflate(manageActivity,
					R.layout.bbcx_item, null);
			ImageView image = (ImageView) layout
					.findViewById(R.id.bbcx_item_image);
			TextView text = (TextView) layout
					.findViewById(R.id.bbcx_item_name);
			text.setText(getResources().getString(names[i]));
			image.setImageResource(Rid[i]);
			// The string resource id doubles as the row's tag. The click handler reads it back and
			// switches on it, so each id in names needs a matching case.
			layout.setTag(names[i]);
			layout.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					int id = (Integer) view.getTag();
					// 根据点击项打开对应的报表页面
					Bbxq fragment = new Bbxq();
					Bundle arguments = new Bundle();
					switch (id) {
					
					    case R.string.bbwcl:
							arguments.putString("title", getResources().getString(R.string.bbwcl));
							// The URL ends with "?UserId=" plus the user id. Bbxq then appends
							// "&time=...", which relies on the query already being started here.
							arguments.putString("value", TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE
									+"Echarts/VisitStatistics.html?"
									+"UserId="
									+ TrSetData.USER_ID);
							break;
						case R.string.xxtj:
							arguments.putString("title", getResources().getString(R.string.xxtj));
							arguments.putString("value", TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE
									+"Echarts/SalesStatistics.html?"
									+"UserId="
									+ TrSetData.USER_ID);
							 break;
						case R.string.pjbfsc:
							arguments.putString("title", getResources().getString(R.string.pjbfsc));
							arguments.putString("value", TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE
									+"Echarts/VisitTimeStatistics.html?"
									+"UserId="
									+ TrSetData.USER_ID);
							 break;
						case R.string.xzkhtj:
							arguments.putString("title", getResources().getString(R.string.xzkhtj));
							arguments.putString("value", TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE
									+"Echarts/NewCustomerStatistics.html?"
									+"UserId="
									+ TrSetData.USER_ID);
						     break;
					}
					openPage(fragment, arguments);

				}
			});
			linear.addView(layout);
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView(View iv) {
		setBtnBack(iv);
		((TextView) iv.findViewById(R.id.txtTop)).setText(R.string.bbcx);
		linear = (LinearLayout) iv.findViewById(R.id.bbcx_linear);
	}

	/*
	 * 绑定事件
	 */
	private void listener() {
	}

}
