/*
 * Binds GxzfModel entries into rows of the gxzf_underling_item layout, reusing each row's child
 * views through a MyHold holder kept as the view tag. refresh swaps in new values and calls
 * notifyDataSetChanged so the list widget asks getCount and getView again. Each row shows name,
 * address, customer code and icon, while the distance and status labels appear only for matching
 * values.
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
import com.miterex.dms.model.GxzfModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Date;
import java.util.List;

public class Gxzf_underlingAdapterPlanout extends BaseAdapter {
	/** 实体类集合 **/
	private List<GxzfModel> list;
	/** 上下文 **/
	private Context context;
	/**
	 * 序列
	 */
	private List<String> xl;
	private Date date;

	
    /**
     * Keeps the given references as they are; list may be null, which getCount and getItem treat
     * as an empty list.
     */
    public Gxzf_underlingAdapterPlanout(List<GxzfModel> list , Context context , List<String> xl, Date date) {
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
	public void refresh(List<GxzfModel> list , Context context , List<String> xl, Date date) {
		this.list = list;
		this.context = context;
		this.xl = xl;
		this.date = date;
		notifyDataSetChanged();
	}

	/**
	 * A null list and an empty list both report 0 rows, so nothing is drawn for them.
	 */
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null when there is no data; otherwise an out-of-range position goes straight to
	 * List.get and throws.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Date today = new Date();
		long days = DateUtil.minutesDateByDays(date, today);
		String limitStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
		MyHold myhold;
		// Only a newly inflated row pays for the findViewById lookups; a recycled row must come
		// from this adapter, since its tag is cast straight back to MyHold.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.gxzf_underling_item, null);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.gxzf_underling_icon);
			TextView name = (TextView) convertView
					.findViewById(R.id.gxzf_underling_name);
			TextView dis = (TextView) convertView
					.findViewById(R.id.gxzf_underling_distance);
			TextView status = (TextView) convertView
					.findViewById(R.id.gxzf_underling_status);
			TextView detailed = (TextView) convertView
					.findViewById(R.id.gxzf_underling_detailed);
			
			myhold = new MyHold();
			myhold.imageView = imageView;
			myhold.name = name;
			myhold.distance = dis;

			myhold.status = status;
			myhold.detailed = detailed;

			myhold.ivDistance = (ImageView) convertView
					.findViewById(R.id.ivDistance);
			myhold.tvCustoCode = (TextView) convertView.findViewById(R.id.tvCustoCode);
			myhold.tvBfsj = (TextView) convertView.findViewById(R.id.sd_bfsj);
			myhold.llBf = (LinearLayout) convertView.findViewById(R.id.llBf);
			convertView.setTag(myhold);
		} else {
			myhold = (MyHold) convertView.getTag();
		}
		GxzfModel model = list.get(position);

		// 设置名字
		myhold.name.setText(model.getName());

		// Both branches set visibility because the row may be recycled: a distance of 0 or less
		// hides the icon and label that an earlier row may have shown.
		if (model.getDistance() > 0) {
			myhold.ivDistance.setVisibility(View.VISIBLE);
			myhold.distance.setVisibility(View.VISIBLE);
			myhold.distance.setText(MapUtil.getJlStr(model.getDistance()));
		} else {
			myhold.ivDistance.setVisibility(View.GONE);
			myhold.distance.setVisibility(View.GONE);
		}

		DMSImg.create().loadImage(
				context, myhold.imageView, R.drawable.tupian, DMSImg.getImgUrlPath(),
				model.getBigIcon());

		// 设置状态
		if (model.status == 0) {
			myhold.status.setText(R.string.jinxingzhong);
			myhold.status.setVisibility(View.VISIBLE);
		} else if (model.status == 1) {
			myhold.status.setText(R.string.yizoufang);
			myhold.status.setVisibility(View.VISIBLE);
		} else {
			myhold.status.setVisibility(View.GONE);
		}

		myhold.detailed.setText(model.getAddress());
		myhold.tvCustoCode.setText(StrUtil.nullToStr(model.getCustomerCode()));
		// INVISIBLE rather than GONE keeps the llBf block's space in the row.
		myhold.llBf.setVisibility(View.INVISIBLE);
		return convertView;
	}

	public class MyHold {
		public ImageView imageView;
		public TextView name;
		private TextView distance;
		private ImageView img;
		public TextView status;
		private TextView detailed;
		public ImageView ivDistance;
		/**走访时间**/
		public TextView tvBfsj;
		public TextView tvCustoCode;
		public LinearLayout llBf;
	}
}
