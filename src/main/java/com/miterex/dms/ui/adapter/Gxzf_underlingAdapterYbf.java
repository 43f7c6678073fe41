/*
 * Binds GxzfLXModel entries into rows of the gxzf_underling_item layout, reusing child views
 * through a MyHold holder kept as the view tag. refresh replaces the stored values and calls
 * notifyDataSetChanged so the list widget rebinds. Each row fills name, icon, address and customer
 * code, hides the status label and the llView block, and shows a visit-time line made of the label
 * 走访时间： and the model's visit time.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.GxzfLXModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Date;
import java.util.List;

public class Gxzf_underlingAdapterYbf extends BaseAdapter {
	/** 实体类集合 **/
	private List<GxzfLXModel> list;
	/** 上下文 **/
	private Context context;
	/**
	 * 序列
	 */
	private List<String> xl;
	private Date date;

	
    /**
     * Stores the references as given; a null list is read as empty by getCount and getItem.
     */
    public Gxzf_underlingAdapterYbf(List<GxzfLXModel> list , Context context , List<String> xl, Date date) {
		super();
		this.list = list;
		this.context = context;
		this.xl = xl;
		this.date = date;
	}

	/**
	 * 刷新方法
	 * 
	 * @param list
	 * @param context
	 */
	public void refresh(List<GxzfLXModel> list , Context context , List<String> xl, Date date) {
		this.list = list;
		this.context = context;
		this.xl = xl;
		this.date = date;
		notifyDataSetChanged();
	}

	/**
	 * Null or empty lists report 0 rows.
	 */
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * Null when there is no data; an out-of-range position reaches List.get and throws.
	 */
	public Object getItem(int position) {
		if (list != null && list.size() > 0) {
			return list.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift when refresh supplies a reordered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Date today = new Date();
		long days = DateUtil.minutesDateByDays(date, today);
		String limitStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
		MyHold myhold;
		// Lookups run only when a row is first inflated; recycled rows hand back the MyHold stored
		// in their tag, so they must come from this adapter.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.gxzf_underling_item, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.gxzf_underling_icon);
			TextView name = (TextView) convertView
					.findViewById(R.id.gxzf_underling_name);
			TextView status = (TextView) convertView
					.findViewById(R.id.gxzf_underling_status);
			TextView detailed = (TextView) convertView
					.findViewById(R.id.gxzf_underling_detailed);
			
			myhold = new MyHold();
			myhold.imageView = imageView;
			myhold.name = name;
			myhold.status = status;
			myhold.detailed = detailed;

			myhold.ivDistance = (ImageView) convertView
					.findViewById(R.id.ivDistance);
			myhold.tvCustoCode = (TextView) convertView.findViewById(R.id.tvCustoCode);
			myhold.tvBfsj = (TextView) convertView.findViewById(R.id.sd_bfsj);
			myhold.llBf = (LinearLayout) convertView.findViewById(R.id.llBf);
			myhold.llView = (LinearLayout) convertView.findViewById(R.id.llView);
			// The tvZfTime holder field is bound to the view with id item, whose text becomes the
			// visit-time label below.
			myhold.tvZfTime = (TextView) convertView.findViewById(R.id.item);
			convertView.setTag(myhold);
		} else {
			myhold = (MyHold) convertView.getTag();
		}
		GxzfLXModel model = list.get(position);

		// 设置名字
		myhold.name.setText(model.getName());
		DMSImg.create().loadImage(
				context, myhold.imageView, R.drawable.tupian, DMSImg.getImgUrlPath(),
				model.getBigIcon());

		// 设置状态
		myhold.status.setVisibility(View.GONE);
		myhold.detailed.setText(model.getAddress());
		myhold.tvCustoCode.setText(StrUtil.nullToStr(model.getCustomerCode()));
		myhold.llView.setVisibility(View.GONE);
		myhold.tvZfTime.setText("走访时间：");
		myhold.tvBfsj.setText(StrUtil.nullToStr(model.getVisitTime()));
		return convertView;
	}

	public class MyHold {
		public ImageView imageView;
		public TextView name;
		public TextView status;
		private TextView detailed;
		public ImageView ivDistance;
		/**走访时间**/
		public TextView tvBfsj;
		public TextView tvCustoCode;
		public LinearLayout llView;
		public TextView tvZfTime;
		public LinearLayout llBf;
	}
}
