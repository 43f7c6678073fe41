/*
 * Shows BasCustomerVisitModel records as bf_sdlist_item rows with name, address, visit time, an
 * order flag, customer code and a remote icon. refresh swaps the list and context together and
 * redraws. getView reads each item straight from that list by position and looks up every child
 * view on each call instead of caching them.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerVisitModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class Gxzf_myselfAdapter2 extends BaseAdapter {
	private List<BasCustomerVisitModel> datas;
	private Context context;

	public Gxzf_myselfAdapter2(Context context,
			List<BasCustomerVisitModel> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void refresh(Context context, List<BasCustomerVisitModel> datas) {
		this.context = context;
		this.datas = datas;
		notifyDataSetChanged();
	}

	private void fresh(List<BasCustomerVisitModel> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (datas == null) {
			return 0;
		} else {
			return datas.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so the model objects are reached only inside getView,
		// not through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and every field below is set again so nothing from
		// the row's earlier item remains.
		View v = convertView;
		if (v == null) {
			v = View.inflate(context, (R.layout.bf_sdlist_item), null);
		}

		TextView name = (TextView) v.findViewById(R.id.sd_name);
		name.setText(datas.get(position).getName());

		TextView addr = (TextView) v.findViewById(R.id.sd_addr);
		addr.setText(datas.get(position).getAddress());

		TextView bfsj = (TextView) v.findViewById(R.id.item);
		bfsj.setText(R.string.sdbf_bfsj);

		TextView sj = (TextView) v.findViewById(R.id.sd_bfsj);
		sj.setText(datas.get(position).getVisitTime());

		// 有无订单
		TextView ivHaveOrder = (TextView) v.findViewById(R.id.tvHaveOrder);
		ivHaveOrder.setVisibility(View.VISIBLE);
		// Only the exact string "Y" picks sdbf_ddnum1. Null, "N" or any other value gets
		// sdbf_ddnum2.
		if ("Y".equals(datas.get(position).getHaveOrder())) {
			ivHaveOrder.setText(R.string.sdbf_ddnum1);
		} else {
			ivHaveOrder.setText(R.string.sdbf_ddnum2);

		}
		ImageView iv = (ImageView) v.findViewById(R.id.icon);
		// 隐藏距离
		ImageView ivDistance = (ImageView) v.findViewById(R.id.ivDistance);
		// The distance marker is hidden with INVISIBLE, so it still takes up its space in the row.
		ivDistance.setVisibility(View.INVISIBLE);

		// 显示图片
		DMSImg.create().loadImage(
				context,
				iv,
				R.drawable.tupian,
				DMSImg.getImgUrlPath(),
				datas.get(position).getBigIcon());
		// 客户编码
		TextView tvCustoCode = (TextView) v.findViewById(R.id.tvCustoCode);
		tvCustoCode.setText(StrUtil.nullToStr(datas.get(position)
				.getCustomerCode()));
		// 状态
		TextView state = (TextView) v.findViewById(R.id.state);
		// State is set GONE on every bind, so this row type never shows it and the space
		// collapses.
		state.setVisibility(View.GONE);
		return v;
	}

}
