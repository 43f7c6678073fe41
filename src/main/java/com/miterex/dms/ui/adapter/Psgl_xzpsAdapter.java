/*
 * Shows the sales orders chosen for a delivery run, one row per SFA_Order_Header_Detail. It reuses
 * the psgl_pslb_item row layout, showing an image, a name and an address prefixed by a label.
 * Tapping a row's linear_item area opens a confirmation dialog, and confirming removes that order
 * from the list the adapter holds and redraws. Because this is the same list object passed in
 * through the constructor or refresh, anyone else holding it sees the removal. refresh replaces
 * the list and context together and triggers a redraw.
 */
package com.miterex.dms.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.service.DMSImg;

import java.util.List;

/**
 * 配送物流 选择配送
 */
public class Psgl_xzpsAdapter extends BaseAdapter {
    private List<SFA_Order_Header_Detail> list;
    private Context context;

    public Psgl_xzpsAdapter(Context context, List<SFA_Order_Header_Detail> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list and context, then notifies observers so the visible rows are rebound from
     * the new list.
     */
    public void refresh(Context context, List<SFA_Order_Header_Detail> list) {
        this.list = list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Same row layout as the delivery list; only icon, linear_item, name, address and
            // distance are looked up.
            convertView = View.inflate(context, R.layout.psgl_pslb_item, null);
            ImageView psgl_pslb_item_icon = (ImageView) convertView.findViewById(R.id.psgl_pslb_item_icon);
            LinearLayout linear_item = (LinearLayout) convertView.findViewById(R.id.linear_item);
            TextView psgl_pslb_item_name = (TextView) convertView.findViewById(R.id.psgl_pslb_item_name);
            TextView psgl_pslb_item_address = (TextView) convertView.findViewById(R.id.psgl_pslb_item_address);
            TextView psgl_pslb_item_distance = (TextView) convertView.findViewById(R.id.psgl_pslb_item_distance);


            MyHold hold = new MyHold();
            hold.icon = psgl_pslb_item_icon;
            hold.linear = linear_item;
            hold.name = psgl_pslb_item_name;
            hold.address = psgl_pslb_item_address;
            hold.distance = psgl_pslb_item_distance;
            convertView.setTag(hold);
        }
        MyHold hold = (MyHold) convertView.getTag();
        SFA_Order_Header_Detail p = list.get(position);
        /**
         * 头像
         */
        DMSImg.create().loadImage(context, hold.icon,R.drawable.tupian
                , DMSImg.getImgUrlPath(), p.getBigIcon());
        /**
         * 商铺名称
         */
        hold.name.setText(p.getName());
        /**
         * 商铺地址
         */
        hold.address.setText("地址：" + p.getAddress());
        // The bound order is stored as the tag of the clickable area, so the click handler reads
        // whichever order the row shows at the moment of the click.
        hold.linear.setTag(p);
        // setOnClickListener replaces any earlier listener, so a recycled row carries a single
        // handler after each bind.
        hold.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the clicked view's tag when the click happens, then captured for the
                // OK button.
                final SFA_Order_Header_Detail data = (SFA_Order_Header_Detail) v.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog uses the shrew_exit_dialog layout; only its content text and two
                // buttons are set from here.
                final View view = View.inflate(context, R.layout.shrew_exit_dialog, null);
                builder.setView(view);
                // Pressing back or tapping outside dismisses the dialog and leaves the list
                // unchanged.
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                tvContent.setText("确定要移除销售订单？");
                TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                btn_cancel.setText(R.string.cancel);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog and leaves the list untouched.
                        dialog.cancel();
                    }
                });
                TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                btn_ok.setText(R.string.sure);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // List.remove(Object) drops the first element equal to the order by that
                        // class's equals; notifyDataSetChanged then rebinds the rows from the
                        // changed list.
                        list.remove(data);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Holder stored as the row tag; getView assigns only icon, linear, name, address and distance.
     */
    public class MyHold {
        /**
         * 物流图像
         */
        public ImageView icon;
        /**
         * 订单号
         */
        public TextView dingdanhao;
        /**
         * 物流名称
         */
        public TextView name;
        /**
         * 物流地址
         */
        public TextView address;
        /**
         * 插入layout
         */
        public LinearLayout linear;
        /**
         * 状态
         */
        public TextView status;
        public TextView distance;
        public ImageView iconStatus;
    }
}
