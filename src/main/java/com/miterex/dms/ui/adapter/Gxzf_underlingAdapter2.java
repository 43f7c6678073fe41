/*
 * Lists GxzfLXModel records in gxzf_underling_item rows showing name, remote icon, address,
 * customer code and visit time. On every bind it hides the distance marker, the status text and
 * the llView block. Child views are looked up once per inflated row, kept in a MyHold tag and
 * reused on recycle. refresh swaps the list and context together and redraws.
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
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class Gxzf_underlingAdapter2 extends BaseAdapter {
	private List<GxzfLXModel> list;
	private Context context;

	public Gxzf_underlingAdapter2(List<GxzfLXModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void refresh(List<GxzfLXModel> list, Context context) {
		this.list = list;
		this.context = context;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list and an empty one both give zero rows, so nothing shows until refresh
		// supplies data.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// IDs are just positions, not values taken from the model.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHold hold = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gxzf_underling_item,
					null);
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.gxzf_underling_icon);
			TextView name = (TextView) convertView
					.findViewById(R.id.gxzf_underling_name);

			TextView status = (TextView) convertView
					.findViewById(R.id.gxzf_underling_status);

			TextView detailed = (TextView) convertView
					.findViewById(R.id.gxzf_underling_detailed);
			// The layout's sd_bfsj view serves here as the visit-time field and is held as
			// tvVisitTime.
			TextView tvBfsj = (TextView) convertView.findViewById(R.id.sd_bfsj);
			hold = new MyHold();
			hold.imageView = icon;
			hold.name = name;
			hold.status = status;
			hold.detailed = detailed;
			hold.tvVisitTime = tvBfsj;
			hold.ivDistance = (ImageView) convertView
					.findViewById(R.id.ivDistance);
			hold.tvCustoCode = (TextView) convertView
					.findViewById(R.id.tvCustoCode);
			hold.llView = (LinearLayout) convertView.findViewById(R.id.llView);
			convertView.setTag(hold);
		} else {
			hold = (MyHold) convertView.getTag();
		}
		GxzfLXModel cs = list.get(position);
		hold.name.setText(cs.getName());
		// Distance and status are set GONE on each bind, not only at inflate time, so the
		// collapsed layout holds for every recycled row.
		hold.ivDistance.setVisibility(View.GONE);
		hold.status.setVisibility(View.GONE);// 状态
		hold.tvVisitTime.setText(StrUtil.nullToStr(cs.getVisitTime()));// 拜访时间
		/* 显示图片 */
		DMSImg.create().loadImage(context, hold.imageView,
				R.drawable.tupian, DMSImg.getImgUrlPath(), cs.getBigIcon());
		// 显示详细地址
		hold.detailed.setText(cs.getAddress());
		// 设置客户代码
		hold.tvCustoCode.setText(StrUtil.nullToStr(cs.getCustomerCode()));
		// llView is made INVISIBLE, so it keeps its space instead of collapsing like the views set
		// GONE above.
		hold.llView.setVisibility(View.INVISIBLE);
		return convertView;
	}

	public class MyHold {
		public ImageView imageView;
		public TextView name;
		public TextView status;
		private TextView detailed;
		public ImageView ivDistance;
		public TextView tvCustoCode;
		public TextView tvVisitTime;
		public LinearLayout llView;
	}
}
