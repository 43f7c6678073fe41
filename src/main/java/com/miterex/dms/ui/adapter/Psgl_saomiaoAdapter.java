/*
 * Shows scanned SFA_Order_Line items in a list, each row with a product image, name, unit, unit
 * price and received quantity. Rows are recycled through a MyHold stored as the view tag. Every
 * bind overwrites all five views from the current line, so no value from a previous item remains.
 * The adapter only reads the lines: it attaches no listeners and writes nothing back.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * 配送物流 扫描 adapter
 */
public class Psgl_saomiaoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; rows appear in list order and each row's id is its position.
     */
    private List<SFA_Order_Line> list;

    public Psgl_saomiaoAdapter(Context context, List<SFA_Order_Line> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list reports no rows.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no data; otherwise the position is passed straight to
        // List.get.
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
        // Inflation and view lookup happen once per row; later binds only read the holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.psgl_saomiao_item, null);
            ImageView psgl_saomiao_item_icon = (ImageView) convertView.findViewById(R.id.psgl_saomiao_item_icon);
            TextView psgl_saomiao_item_name = (TextView) convertView.findViewById(R.id.psgl_saomiao_item_name);
            TextView psgl_saomiao_item_price = (TextView) convertView.findViewById(R.id.psgl_saomiao_item_price);
            TextView psgl_saomiao_item_danwei = (TextView) convertView.findViewById(R.id.psgl_saomiao_item_danwei);
            TextView psgl_saomiao_item_shishou = (TextView) convertView.findViewById(R.id.psgl_saomiao_item_shishou);

            MyHold hold = new MyHold();
            hold.icon = psgl_saomiao_item_icon;
            hold.name = psgl_saomiao_item_name;
            hold.price = psgl_saomiao_item_price;
            hold.danwei = psgl_saomiao_item_danwei;
            hold.editText = psgl_saomiao_item_shishou;
            convertView.setTag(hold);
        }
        MyHold hold = (MyHold) convertView.getTag();
        SFA_Order_Line p = list.get(position);

        /**
         * 设置商品头像
         */
        DMSImg.create().loadImage(context, hold.icon,R.drawable.goods
                , DMSImg.getImgUrlPath(), p.getThumbnailMaterPhotoURL());
        /**
         * 商品名称
         */
        hold.name.setText(p.getMaterName());
        /**
         * 商品单位
         */
        hold.danwei.setText(p.getUomCode());
        /**
         * 商品价格
         */
        hold.price.setText("¥" + p.getUnitPrice());
        /**
         * 设置商品数量
         */
        hold.editText.setText(StrUtil.nullToStr(p.getRecvQTY()));
        return convertView;
    }

    /**
     * Holder for one row. editText refers to the quantity view found by psgl_saomiao_item_shishou
     * and is only written through setText.
     */
    public class MyHold {
        /**
         * 商品头像
         */
        public ImageView icon;
        /**
         * 商品名称
         */
        public TextView name;
        /**
         * 商品价格
         */
        public TextView price;
        /**
         * 商品单位
         */
        public TextView danwei;
        /**
         * 商品数量
         */
        public TextView editText;
    }
}
