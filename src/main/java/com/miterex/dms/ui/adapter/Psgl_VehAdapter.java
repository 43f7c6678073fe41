/*
 * Binds the vehicle picker, showing a check on the vehicle whose ID equals id and an empty box on
 * every other row. Each call inflates a new row, and its icon is stored at its position in
 * imgList. A tap resets every stored icon, checks the tapped one, stores that vehicle's ID in id
 * and posts message 0 with the ID to the handler.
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
import com.miterex.dms.ui.Data.psgl.VehicleData;

import java.util.ArrayList;
import java.util.List;

public class Psgl_VehAdapter extends BaseAdapter {
	private Context context;
	private List<VehicleData> list;
	private Handler handler;
	/**
	 * Holds the icon last made by getView for each position, so it never grows past the list size.
	 */
	private List<ImageView> imgList = new ArrayList< ImageView>();
	/**
	 * ID of the selected vehicle; a null or empty value matches no row.
	 */
	private String id;

	public Psgl_VehAdapter( Context context,
			List<VehicleData> leibie, Handler handler,String id) {
		imgList.clear();
		this.context = context;
		this.list = leibie;
		this.handler=handler;
		this.id=id;
	}

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem( int pos ) {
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

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		// No convertView reuse: every call inflates a new row, so the icon stored below always
		// belongs to the row just built.
		View view = View.inflate(context, R.layout.psgl_vehxz_item, null);
		TextView schedule_item_num = (TextView) view
				.findViewById(R.id.psgl_vehxz_item_code);
		TextView asn_item_name = (TextView) view
				.findViewById(R.id.psgl_vehxz_item_name);
		TextView max_weight = (TextView) view
				.findViewById(R.id.psgl_vehxz_item_weight);
		ImageView icon = (ImageView) view.findViewById(R.id.psgl_vehxz_item_icon);

		VehicleData data = list.get(position);
		schedule_item_num.setText(data.getVehName());
		asn_item_name.setText(data.getVehType());

		if(data.getVehload() != null){
			String v = data.getVehload() + "T";
			max_weight.setText(v);
		}else{
			max_weight.setText("");
		}

		// A null or empty id leaves every row unchecked.
		if(id != null && !id.equals("") && id.equals(data.getVehID())){
			icon.setImageResource(R.drawable.gou);
		} else {
			icon.setImageResource(R.drawable.xuanzekuang);
		}

		// Pads with nulls so that set() works when a position is bound before the lower ones; for
		// example, binding position 4 into an empty list adds five slots.
		while (imgList.size() <= position) {
			imgList.add(null);
		}
		imgList.set(position, icon);

		view.setTag(data.getVehID());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				String tage = (String) v.getTag();
				// Clearing every held icon first leaves only the tapped row checked among them.
				setnull();
				
				ImageView icon = (ImageView) v.findViewById(R.id.psgl_vehxz_item_icon);
				// id is updated too, so a later bind keeps the check on the tapped vehicle.
				id = tage;
				icon.setImageResource(R.drawable.gou);
				Message myMessage = new Message();
				myMessage.what=0;
				myMessage.obj=tage;
				handler.sendMessage(myMessage);
			}
		});
		return view;
	}

	/**
	 * Resets every held icon to the empty box.
	 */
	private void setnull() {
		// Null slots come from the padding for positions that were never bound.
		for(int i = 0 ; i < imgList.size() ; i++){
			if (imgList.get(i) != null) {
				imgList.get(i).setImageResource(R.drawable.xuanzekuang);
			}
		}
	}

}
