/*
 * Binds CustomerData entries into gxzf_underling_item rows showing name, icon, distance, visit
 * state, address, customer code and last visit date. Child views are found once when a row is
 * first inflated, kept in a MyHold set as the row's tag, and reused when the list recycles that
 * row. The visit state comes from CustomerData.getBfState by customer ID rather than from the item
 * itself. fresh replaces the list, context and other inputs together and then redraws.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.Date;
import java.util.List;

public class Gxzf_myselfAdapterPlanin extends BaseAdapter {
	private List<CustomerData> list;
	private Context context;
	private List<String> xl;
	private Date date;

	public Gxzf_myselfAdapterPlanin(List<CustomerData> list, Context context,
			List<String> xl, Date date) {
		this.list = list;
		this.context = context;
		this.xl = xl;
		this.date = date;
	}

	public void fresh(List<CustomerData> list, Context context,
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
			// Storing the holder as the tag lets later binds of this recycled row skip the
			// findViewById lookups.
			view.setTag(hold);
		} else {
			hold = (MyHold) view.getTag();
		}
		CustomerData cs = list.get(i);
		hold.name.setText(cs.getName());

		int bfState = CustomerData.getBfState(cs.getCustomerID());
		// The icon source is chosen in order. A non-empty BigIcon is loaded through DMSImg.
		// Failing that, a non-empty TempIcon is decoded as a local file path. Otherwise the DMSImg
		// loader is still called with the null or empty BigIcon and the tupian drawable.
		if (cs.BigIcon != null && cs.BigIcon.length() > 0) {
			DMSImg.create().loadImage(context, hold.imageView, R.drawable.tupian,
					DMSImg.getImgUrlPath(), cs.BigIcon);
		} else {
			if (cs.TempIcon != null && cs.TempIcon.length() > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(cs.TempIcon);
				hold.imageView.setImageBitmap(bitmap);
			} else {
				DMSImg.create().loadImage(context, hold.imageView, R.drawable.tupian, DMSImg.getImgUrlPath(), cs.BigIcon);
			}
		}
		// The distance text and its marker show only for a positive distance. A value such as 0.0
		// hides both with GONE, so the space collapses.
		if (cs.getDistance() > 0.0) {
			hold.ivDistance.setVisibility(View.VISIBLE);
			hold.distance.setVisibility(View.VISIBLE);
			String distanceUnit = MapUtil.getJlStr(cs.getDistance());
			hold.distance.setText(distanceUnit);
		} else {
			hold.ivDistance.setVisibility(View.GONE);
			hold.distance.setVisibility(View.GONE);
		}
		// A getBfState result of 0 shows jinxingzhong and 1 shows yibaifang. Any other value hides
		// the status view.
		if (bfState == 0) {
			hold.status.setText(R.string.jinxingzhong);
			hold.status.setVisibility(View.VISIBLE);
		} else if (bfState == 1) {
			hold.status.setText(R.string.yibaifang);
			hold.status.setVisibility(View.VISIBLE);
		} else {
			hold.status.setVisibility(View.GONE);
		}
		// 显示详细地址
		hold.detailed.setText(cs.getAddress());
		hold.tvCustoCode.setText(StrUtil.nullToStr(cs.getCustomerCode()));
		// With no last visit date, the llBf block is made INVISIBLE but keeps its space. Otherwise
		// it is shown with the date. Both branches set visibility, so a recycled row never keeps
		// its earlier state.
		if (cs.LastVisitDate == null || cs.LastVisitDate.length() == 0) {
			hold.llBf.setVisibility(View.INVISIBLE);
		} else {
			hold.llBf.setVisibility(View.VISIBLE);
			hold.tvBfsj.setText(cs.LastVisitDate);
		}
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
