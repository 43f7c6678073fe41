/*
 * Binds a list of PsglOrderData delivery orders to rows of the psgl_pslb_item layout for an
 * Android list view. getView inflates a row only when no recycled view is passed in, keeps its
 * five child views in a MyHold stored as the view tag, and then fills the image, name and address.
 * It also sets a status icon and a distance-or-completion line, both chosen from the order's
 * status string. The adapter holds the caller's list by reference, so changes to that list appear
 * once the host asks for a redraw.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.framework.util.MapUtil;

import java.util.List;

/**
 * 配送物流 配送列表适配器
 */
public class Psgl_pslbAdapter extends BaseAdapter {
    private Context context;
    private List<PsglOrderData> list;
    private String status;

    public Psgl_pslbAdapter(Context context, List<PsglOrderData> list, String status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    public Psgl_pslbAdapter(Context context, List<PsglOrderData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so the host may pass null before
        // any data arrives.
        if(list!=null&&list.size()>0){
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty; otherwise position goes straight to
        // List.get, so it must lie within the list.
        if(list!=null&&list.size()>0){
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
        // Child lookups happen only when a row is first inflated; recycled rows reuse the MyHold
        // taken from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.psgl_pslb_item, null);
            ImageView psgl_pslb_item_icon = (ImageView) convertView.findViewById(R.id.psgl_pslb_item_icon);
            TextView psgl_pslb_item_name = (TextView) convertView.findViewById(R.id.psgl_pslb_item_name);
            TextView psgl_pslb_item_address = (TextView) convertView.findViewById(R.id.psgl_pslb_item_address);
            TextView psgl_pslb_item_distance = (TextView) convertView.findViewById(R.id.psgl_pslb_item_distance);
            ImageView ivStatus = (ImageView) convertView.findViewById(R.id.ivStatus);

            MyHold hold = new MyHold();
            hold.icon = psgl_pslb_item_icon;
            hold.name = psgl_pslb_item_name;
            hold.address = psgl_pslb_item_address;
            hold.distance = psgl_pslb_item_distance;
            hold.ivStatus = ivStatus;
            convertView.setTag(hold);
        }
        MyHold hold = (MyHold) convertView.getTag();
        PsglOrderData p = list.get(position);
        // Every branch sets the icon's visibility, so a recycled row never keeps the icon of the
        // order it showed before. Status "1" or "2" hides the icon, any other non-null status
        // (such as "3") shows the pswc_icon drawable, and null hides it.
        if(p.getStatus()!=null) {
            if (p.getStatus().equals("1") || p.getStatus().equals("2")) {
                hold.ivStatus.setVisibility(View.GONE);
            } else {
                hold.ivStatus.setVisibility(View.VISIBLE);
                hold.ivStatus.setImageResource(R.drawable.pswc_icon);
            }
        }else{
            hold.ivStatus.setVisibility(View.GONE);
        }
        /**
         * 设置头像
         */
        DMSImg.create().loadImage(context, hold.icon,R.drawable.tupian,DMSImg.getImgUrlPath(), p.getBigIcon());
        /**
         * 设置商铺名称
         */
        hold.name.setText(p.getName());
        /**
         * 设置地址
         */
        hold.address.setText(p.getAddress());
        /**
         * 设置距离
         */
        if(("1".equals(p.getStatus()))||("2".equals(p.getStatus()))){
            // Only a positive distance is formatted through MapUtil.getJlStr; for example, a
            // status "2" order with distance 0 shows an empty line.
            if (p.getDistance() > 0) {
                hold.distance.setText(MapUtil.getJlStr(p.getDistance()));
            } else {
                hold.distance.setText("");
            }
        }else if("3".equals(p.getStatus())){
            // Status "3" replaces the distance with a completion label followed by getDriverTime.
            // Any other status, including null, clears the text so that a recycled row shows
            // nothing stale.
            hold.distance.setText("完成时间："+p.getDriverTime());
        }else{
            hold.distance.setText("");
        }
        return convertView;
    }

    /**
     * Holder kept on each inflated row as its tag, so getView skips findViewById when the row is
     * reused.
     */
    public class MyHold {
        /**
         * 图标
         */
        public ImageView icon;
        /**
         * 客户名称
         */
        public TextView name;
        /**
         * 客户地址
         */
        public TextView address;
        /**
         * 客户距离
         */
        public TextView distance;

        public ImageView ivStatus;
    }
}
