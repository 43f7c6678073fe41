/*
 * Shows each string of an array as one row of the popu_item layout, caching the row's tvItem view
 * in a ViewHolder tag so recycled rows skip the lookup.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miterex.dms.R;

public class PopuAdapter extends BaseAdapter {
	private Context context;
	private String[] list;
	
	public PopuAdapter(Context context,String[] list){
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		
		// The array must be non-null; its length is the row count, and an empty array gives no
		// rows.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.popu_item, null);
			holder.tvItem = (TextView)convertView.findViewById(R.id.tvItem);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A reused row is overwritten with the string at its new position.
		holder.tvItem.setText(list[position]);
		return convertView;
	}
	private class ViewHolder{
		TextView tvItem;
	}
}
