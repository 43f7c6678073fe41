/*
 * Binds GxzfModel records into gxzf_underling_item rows with name, remote icon, distance, visit
 * status, address and customer code. Child views are found once when a row is inflated, held in a
 * MyHold set as the view's tag, and reused when the list recycles the row. refresh replaces the
 * list, context and other inputs together before redrawing. The last-visit block is hidden on
 * every bind.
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

public class Gxzf_underlingAdapterPlanin extends BaseAdapter {
	private List<GxzfModel> list;
	private Context context;
	private List<String> xl;
	private Date date;

	public Gxzf_underlingAdapterPlanin(List<GxzfModel> list, Context context,
			List<String> xl, Date date) {
		this.list = list;
		this.context = context;
		this.xl = xl;
		this.date = date;
	}

	public void refresh(List<GxzfModel> list, Context context,
			List<String> xl, Date date) {
		this.list = list;
		this.context = context;
		this.xl = xl;
		this.date = date;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty one both report zero rows.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return list != null && list.size() > 0 ? list.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Date curData = new Date();
		DateUtil.minutesDateByDays(date, curData);// 分钟
		DateUtil.getDateStr(date, "yyyy-MM-dd");
		MyHold hold = null;
		if (view == null) {
			view = View.inflate(context, R.layout.gxzf_underling_item, null);
			ImageView icon = (ImageView) view
					.findViewById(R.id.gxzf_underling_icon);
			TextView name = (TextView) view
					.findViewById(R.id.gxzf_underling_name);
			TextView distance = (TextView) view
					.findViewById(R.id.gxzf_underling_distance);
			TextView status = (TextView) view
					.findViewById(R.id.gxzf_underling_status);
			TextView detailed = (TextView) view
					.findViewById(R.id.gxzf_underling_detailed);
			hold = new MyHold();
			hold.imageView = icon;
			hold.name = name;
			hold.distance = distance;
			hold.status = status;
			hold.detailed = detailed;
			hold.ivDistance = (ImageView) view.findViewById(R.id.ivDistance);
			hold.tvCustoCode = (TextView) view.findViewById(R.id.tvCustoCode);
			hold.tvBfsj = (TextView) view.findViewById(R.id.sd_bfsj);
			hold.llBf = (LinearLayout) view.findViewById(R.id.llBf);
			// Caching the holder on the row lets later binds of a recycled row skip findViewById.
			view.setTag(hold);
		} else {
			hold = (MyHold) view.getTag();
		}
		GxzfModel cs = list.get(i);
		hold.name.setText(cs.getName());
		// 距离大于0显示距离，否则不显示
		if (cs.getDistance() > 0) {
			// The marker and the text are switched together in each branch, so a recycled row
			// never keeps the previous item's distance.
			hold.ivDistance.setVisibility(View.VISIBLE);
			hold.distance.setVisibility(View.VISIBLE);
			String distanceUnit = MapUtil.getJlStr(cs.getDistance());
			hold.distance.setText(distanceUnit);
		} else {
			hold.ivDistance.setVisibility(View.GONE);
			hold.distance.setVisibility(View.GONE);
		}
		// The icon always goes through DMSImg with getBigIcon and the tupian drawable. There is no
		// local-file fallback here.
		DMSImg.create().loadImage(context, hold.imageView,
				R.drawable.tupian, DMSImg.getImgUrlPath(), cs.getBigIcon());
		// 拜访状态
		int status = cs.status;

		// A status of 0 shows jinxingzhong and 1 shows yizoufang. Any other value hides the view
		// with GONE.
		if (status == 0) {
			hold.status.setText(R.string.jinxingzhong);
			hold.status.setVisibility(View.VISIBLE);
		} else if (status == 1) {
			hold.status.setText(R.string.yizoufang);
			hold.status.setVisibility(View.VISIBLE);
		} else {
			hold.status.setVisibility(View.GONE);
		}
		hold.detailed.setText(cs.getAddress());
		hold.tvCustoCode.setText(StrUtil.nullToStr(cs.getCustomerCode()));
		// llBf is set INVISIBLE on every bind, so this adapter never shows sd_bfsj while the row
		// keeps the block's space.
		hold.llBf.setVisibility(View.INVISIBLE);
		return view;
	}

	public class MyHold {
		public ImageView imageView;
		public TextView name;
		private TextView distance;
		public TextView status;
		private TextView detailed;
		private ImageView img;
		public ImageView ivDistance;
		public TextView tvCustoCode;
		public TextView tvBfsj;
		public LinearLayout llBf;
	}
}
