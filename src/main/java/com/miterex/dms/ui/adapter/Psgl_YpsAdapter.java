/*
 * Binds delivered shipment rows as flat items with no nested order list. The completed and total
 * counts come straight from the stored PsglData values, and the vehicle name is wrapped in
 * parentheses. Both buttons post to the handler: the first sends message 4 with the delivery code,
 * and the second sends message 3 with the delivery ID. Each button reads its value from the tag
 * set on this bind. refresh swaps the rows and the handler, then redraws.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.PsglData;

import java.util.List;

public class Psgl_YpsAdapter extends BaseAdapter {
	private Context context;
	private List<PsglData> list;
	private Handler handler;
	private int pos;

	public Psgl_YpsAdapter(Context context, List<PsglData> leibie,Handler h,int pos) {
		this.list = leibie;
		this.context = context;
		this.pos = pos;
		this.handler = h;
	}

	public void refresh(Context context, List<PsglData> leibie,Handler h,int pos) {
		this.list = leibie;
		this.context = context;
		this.pos = pos;
		this.handler = h;
		// Forces the list to rebind every visible row with the new data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem( int pos ) {
		// Returns null for a null or empty list instead of indexing into it.
		if (list != null && list.size() > 0) {
			return list.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId( int pos ) {
		return pos;
	}
	
	/**
	 * Child views are kept in the row's tag so recycled rows skip the lookups.
	 */
	public class MyHold {
		public TextView status;
		public TextView danhao;
		public TextView wancheng;
		public TextView first;
		public TextView second;
		public TextView veh;
		public TextView total;
		public ImageView image;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		final MyHold holder;
		// Only a fresh row is inflated and searched; a recycled row brings its holder back.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.psgl_dps_item, null);
			TextView danhao = (TextView) convertView.findViewById(R.id.ps_item_danhao);
			TextView status = (TextView) convertView.findViewById(R.id.ps_item_status);
			TextView veh = (TextView) convertView.findViewById(R.id.psgl_dps_item_veh);
			ImageView image = (ImageView) convertView.findViewById(R.id.psgl_dps_item_image);
			TextView wancheng = (TextView) convertView.findViewById(R.id.ps_item_wancheng);
			TextView total = (TextView) convertView.findViewById(R.id.ps_item_total);
			TextView first = (TextView) convertView.findViewById(R.id.ps_item_btn_first);
			TextView second = (TextView) convertView.findViewById(R.id.ps_item_btn_second);

			holder = new MyHold();
			holder.danhao = danhao;
			holder.status = status;
			holder.veh = veh;
			holder.image = image;
			holder.first = first;
			holder.second = second;
			holder.wancheng = wancheng;
			holder.total = total;
			convertView.setTag(holder);
		} else {
			holder = (MyHold) convertView.getTag();
		}

		PsglData psData = list.get(position);

		// 赋值
		holder.danhao.setText(psData.getDeliveryCode());
		holder.veh.setText("(" + psData.getVehName() + ")");
		holder.image.setImageResource(R.drawable.yps);
		holder.status.setText(R.string.yps);
		holder.first.setText(R.string.gjhf);
		holder.second.setText(R.string.qsjl);
		// These counts are the stored values, not derived from any order list.
		holder.wancheng.setText("" + psData.getWancheng());
		holder.total.setText("" + psData.getTotal());
		
		// Tags are rewritten on each bind so a recycled row's buttons carry the current row's
		// values, which the listeners read from the clicked view.
		holder.second.setTag(psData.getDeliveryID());

		holder.second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				String tag = (String) v.getTag();
				
				Message msg = new Message();
				msg.what = 3;
				msg.obj = tag;
				handler.sendMessage(msg);
			}
		});
		
		holder.first.setTextColor(context.getResources().getColor(R.color.light_blue));
		holder.second.setTextColor(context.getResources().getColor(R.color.light_blue));
		// The first button carries the delivery code, while the second carries the delivery ID.
		holder.first.setTag(psData.getDeliveryCode());

		holder.first.setOnClickListener(new View.OnClickListener() {//轨迹回放
			@Override
			public void onClick( View view ) {
				String DeliveryCode = (String) view.getTag();
				
				Message msg = new Message();
				msg.what = 4;
				msg.obj = DeliveryCode;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
