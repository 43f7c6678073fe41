/*
 * Binds in-delivery shipment rows, each of which expands into a nested list of its orders. For
 * each row, getView filters the shared orderList by the row's delivery ID to build that nested
 * list and to count the orders whose status is "3". The open or closed state lives on the PsglData
 * object, so it survives view recycling. Tapping a nested order opens a Psxq page for result
 * through the fragment. The row's second button posts message 1 with the delivery ID to the
 * handler, first through a confirm dialog when the row's stored counts differ. refresh swaps the
 * rows and the handler but keeps the orderList and fragment given to the constructor.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.psgl.Psxq;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.AppR;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class Psgl_PszAdapter extends BaseAdapter {
	private Context context;
	private List<PsglData> list;
	private Handler handler;
	private int pos;
	private BaseFragment fragment;
	/**
	 * Set only through refresh; while true, row 0 is forced open on every bind.
	 */
	private boolean isSd;
	/**
	 * All orders across every delivery, fixed at construction; each bind scans it in full, so it
	 * must not be null.
	 */
	private List<PsglOrderData> orderList;

	public Psgl_PszAdapter( Context context, List<PsglData> leibie,Handler h,int pos, List<PsglOrderData> orderList, BaseFragment fragment ) {
		this.list = leibie;
		this.context = context;
		this.fragment = fragment;
		this.pos = pos;
		this.handler = h;
		this.orderList = orderList;
	}

	/**
	 * Replaces the rows, context, handler and isSd flag, then redraws; orderList and fragment keep
	 * their constructor values.
	 */
	public void refresh(Context context, List<PsglData> leibie,Handler h,int pos,
						boolean isSd) {
		this.list = leibie;
		this.context = context;
		this.pos = pos;
		this.handler = h;
		this.isSd = isSd;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows zero rows.
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int pos) {
		// Returns null for a null or empty list instead of indexing into it.
		if (list != null && list.size() > 0) {
			return list.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	public class MyHold {
		public TextView status;
		public TextView danhao;
		public TextView wancheng;
		public TextView name;
		public TextView first;
		public TextView second;
		public TextView veh;
		public TextView total;
		public ImageView image;
		public ImageView ivOpen;
		public MyListView lvOrder;
		public RelativeLayout rlBtn;
		public LinearLayout llXiala;
		public TextView tvOpen;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		final MyHold holder;
		// Inflate and look up children only for a fresh row; a recycled row gets its holder back
		// from the tag.
		if ( convertView == null ) {
			convertView = View.inflate(context, R.layout.psgl_dps_item, null);
			TextView danhao = (TextView) convertView.findViewById(R.id.ps_item_danhao);
			TextView status = (TextView) convertView.findViewById(R.id.ps_item_status);
			TextView veh = (TextView) convertView.findViewById(R.id.psgl_dps_item_veh);
			ImageView image = (ImageView) convertView.findViewById(R.id.psgl_dps_item_image);
			TextView wancheng = (TextView) convertView.findViewById(R.id.ps_item_wancheng);
			TextView total = (TextView) convertView.findViewById(R.id.ps_item_total);
			TextView first = (TextView) convertView.findViewById(R.id.ps_item_btn_first);
			TextView second = (TextView) convertView.findViewById(R.id.ps_item_btn_second);
			ImageView ivOpen = (ImageView) convertView.findViewById(R.id.ivOpen);
			MyListView lvOrder = (MyListView) convertView.findViewById(R.id.lvOrder);
			RelativeLayout rlBtn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
			LinearLayout llXiala = (LinearLayout) convertView.findViewById(R.id.llXiala);

			holder = new MyHold();
			holder.danhao = danhao;
			holder.status = status;
			holder.veh = veh;
			holder.image = image;
			holder.first = first;
			holder.second = second;
			holder.wancheng = wancheng;
			holder.total = total;
			holder.ivOpen = ivOpen;
			holder.lvOrder = lvOrder;
			holder.rlBtn = rlBtn;
			holder.llXiala = llXiala;
			holder.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
			convertView.setTag(holder);
		} else {
			holder = (MyHold) convertView.getTag();
		}

		final PsglData psData = list.get(position);

		//当前显示的订单
		final List< PsglOrderData> psOrderList = new ArrayList<>();
		// Example: with five orders in orderList, three carrying this row's delivery ID and two of
		// those with status "3", the nested list gets three orders, wancheng ends at 2 and the row
		// shows 2 and 3.
		int wancheng = 0;
		for ( int i = 0; i < orderList.size(); i++ ) {
			PsglOrderData psOrderData = orderList.get(i);
			String deliveryId = psOrderData.getDeliveryID();
			if(psData.getDeliveryID().equals(deliveryId)){//匹配配送单号
				psOrderList.add(psOrderData);
				//统计状态为"3"的订单数
				if(psOrderData.getStatus() != null && !psOrderData.getStatus().equals("")){
					if(psOrderData.getStatus().equals("3")){
						wancheng++;
					}
				}
			}
		}

		// The flag is written to the data object on each bind, so row 0 reopens whenever it is
		// rebound while isSd is true, even after the user collapsed it.
		if(position == 0 && isSd){
			psData.isOpen = true;
		}

		// 赋值
		holder.danhao.setText(psData.getDeliveryCode());
		holder.veh.setText(psData.getVehName());
		holder.image.setImageResource(R.drawable.psz);
		holder.status.setText(R.string.psz);
		holder.status.setTextColor(context.getResources().getColor(AppR.getColor("bf_state_color1")));
		holder.first.setText(R.string.jylx);
		holder.second.setText(R.string.jsps);

		// These two counts come from the stored data, not from the scan above; the second button's
		// dialog check compares them.
		final int wanchengF = psData.getWancheng();
		final int totalF = psData.getTotal();
		holder.wancheng.setText("" + wancheng);
		holder.total.setText("" + StrUtil.nullToInt(psOrderList.size()));

		holder.first.setVisibility(View.GONE);
		// The delivery ID rides on the button's tag, and the click handler reads it back from the
		// clicked view.
		holder.second.setTag(psData.getDeliveryID());
		holder.second.setTextColor(context.getResources().getColor(R.color.white));

		// Redraw from the data flag, since a recycled row may still show another row's open state.
		if(psData.isOpen){//展开
			holder.rlBtn.setVisibility(View.VISIBLE);
			holder.lvOrder.setVisibility(View.VISIBLE);
			holder.tvOpen.setText("收起");
			holder.ivOpen.setImageResource(R.drawable.icon_up);
		} else {                           //关闭
			holder.rlBtn.setVisibility(View.GONE);
			holder.lvOrder.setVisibility(View.GONE);
			holder.tvOpen.setText("展开");
			holder.ivOpen.setImageResource(R.drawable.icon_down);
		}

		// The listener is replaced on every bind, so it always flips the flag of the row now
		// shown; it updates the views directly without notifyDataSetChanged.
		holder.llXiala.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				psData.isOpen = !psData.isOpen;
				if(psData.isOpen){//展开
					holder.rlBtn.setVisibility(View.VISIBLE);
					holder.lvOrder.setVisibility(View.VISIBLE);
					holder.tvOpen.setText("收起");
					holder.ivOpen.setImageResource(R.drawable.icon_up);
				} else {                           //关闭
					holder.rlBtn.setVisibility(View.GONE);
					holder.lvOrder.setVisibility(View.GONE);
					holder.tvOpen.setText("展开");
					holder.ivOpen.setImageResource(R.drawable.icon_down);
				}

			}
		});

		// A new nested adapter on each bind, holding only this delivery's orders.
		holder.lvOrder.setAdapter(new Psgl_pslbAdapter(context,psOrderList));
	  	holder.lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	  		@Override
	  		public void onItemClick( AdapterView<?> parent, View view, int orderPosition, long id ) {
	  			// orderPosition indexes the filtered psOrderList, which is the nested adapter's
	  			// data.
	  			PsglOrderData orderData = psOrderList.get(orderPosition);
	  			String saleOrderID = orderData.getSalesOrderID();//销售订单号

				Bundle bundle = new Bundle();
				bundle.putString("status", "psz");
				bundle.putString("SaleOrderID", saleOrderID);
				bundle.putString("DeliveryID", orderData.getDeliveryID());
				bundle.putString("BigIcon", orderData.getBigIcon());
				bundle.putString("Name", orderData.getName());
				bundle.putDouble("lat", orderData.getLatitude());
				bundle.putDouble("lon", orderData.getLongitude());
				// The vehicle name is read at click time through the captured position, from
				// whatever list the adapter holds then.
				bundle.putString("VechName", list.get(position).getVehName());
				Psxq fragment = new Psxq();

				// Request code 707 marks the result coming back from Psxq.
				Psgl_PszAdapter.this.fragment.openPageForResult(fragment, bundle,707);

			}
	  	});

		holder.second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				final String tag = ( String ) v.getTag();
				// Example: stored counts 2 and 3 open the confirm dialog, and only OK posts the
				// message; counts 3 and 3 post message 1 at once.
				if( wanchengF != totalF ){//判断完成数不等于全部订单数,弹出提示框
					AlertDialog.Builder bulider = new AlertDialog.Builder(
							context);
					View exitView = View.inflate(context,
							R.layout.shrew_exit_dialog, null);
					bulider.setView(exitView);
					bulider.setCancelable(true);
					final AlertDialog mExitDialog = bulider.create();
					mExitDialog.show();
					// The dialog's children are looked up in the inflated view after show();
					// cancel only closes it, while OK closes it and then posts.
					TextView tv_dialog_title=(TextView) exitView.findViewById(R.id.tvTitle);
					tv_dialog_title.setText(R.string.jg);

					TextView tvContent = (TextView) exitView
							.findViewById(R.id.tvContent);
					tvContent.setText(R.string.mqpsdddhmwc);

					TextView btn_cancel = (TextView) exitView
							.findViewById(R.id.btn_cancel);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick( View arg0 ) {
							mExitDialog.cancel();
						}
					});

					TextView btn_ok = (TextView) exitView
							.findViewById(R.id.btn_ok);
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick( View arg0 ) {
							mExitDialog.cancel();
							Message msg = new Message();
							msg.what = 1;
							msg.obj = tag;
							handler.sendMessage(msg);
						}
					});
				}else{

					Message msg = new Message();
					msg.what = 1;
					msg.obj = tag;
					handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

}
