/*
 * Lists past sign-off records, one row per Psgl_qsjl_order, each showing the merchant name, the
 * date and a nested block of material lines. getView reuses rows through a MyHold tag, but it
 * clears and rebuilds the nested block from getShuliangs on every bind. For each line it inflates
 * one psgl_qsjl_item_item child that shows the name, unit, expected quantity and received
 * quantity. The received figure is colored colorPrice when it falls short of the expected one and
 * colorBlack otherwise. refresh swaps in a new list and asks the view to redraw.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_order;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_shuliang;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * 配送物流 签收记录adapter
 */
public class Psgl_qsjlAdapter extends BaseAdapter {
    private List<Psgl_qsjl_order> list;
    private Context context;

    public Psgl_qsjlAdapter(Context context, List<Psgl_qsjl_order> list) {
        this.context = context;
        this.list = list;
    }
    /**
     * Replaces both the context used for inflation and the list, then notifies observers so the
     * list view calls getView again for the visible rows.
     */
    public void refresh(Context context, List<Psgl_qsjl_order> list) {
        this.context = context;
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Null when there is no data; otherwise position is used directly with List.get.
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
        // Only first-time rows are inflated and looked up; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.psgl_qsjl_item, null);
            TextView psgl_qsjl_name = (TextView) convertView.findViewById(R.id.psgl_qsjl_name);
            TextView psgl_qsjl_date = (TextView) convertView.findViewById(R.id.psgl_qsjl_date);
            LinearLayout psgl_qsjl_linear = (LinearLayout) convertView.findViewById(R.id.psgl_qsjl_linear);

            MyHold hold = new MyHold();
            hold.name = psgl_qsjl_name;
            hold.date = psgl_qsjl_date;
            hold.linear = psgl_qsjl_linear;
            convertView.setTag(hold);
        }
        MyHold hold = (MyHold) convertView.getTag();
        Psgl_qsjl_order p = list.get(position);

        /**
         * 商家名称
         */
        hold.name.setText(p.getName());
        /**
         * 签收日期
         */
        hold.date.setText(p.getOrderDate());
        // A recycled row still holds the previous order's lines
        hold.linear.removeAllViews();
        // getShuliangs must not return null, since its size is read here; an empty list leaves the
        // block empty after the clear above.
        for (int i = 0; i < p.getShuliangs().size(); i++) {
            Psgl_qsjl_shuliang q = p.getShuliangs().get(i);
            // Each line gets a freshly inflated child view, so no child is carried over between
            // binds.
            View view = View.inflate(context, R.layout.psgl_qsjl_item_item, null);
            TextView psgl_qsjl_item_item_shanpin = (TextView) view.findViewById(R.id.psgl_qsjl_item_item_shanpin);
            TextView psgl_qsjl_item_item_danwei = (TextView) view.findViewById(R.id.psgl_qsjl_item_item_danwei);
            TextView psgl_qsjl_item_item_yingshou = (TextView) view.findViewById(R.id.psgl_qsjl_item_item_yingshou);
            TextView psgl_qsjl_item_item_shishou = (TextView) view.findViewById(R.id.psgl_qsjl_item_item_shishou);

            /**
             * 商品名称
             */
            psgl_qsjl_item_item_shanpin.setText(q.getMaterName());
            /**
             * 单位
             */
            psgl_qsjl_item_item_danwei.setText(q.getUomCode());
            /**
             * 应收
             */
            psgl_qsjl_item_item_yingshou.setText(q.getQTY());
            /**
             * 实收
             */
            int yingshou = StrUtil.nullToInt(q.getQTY());
            int shishou = StrUtil.nullToInt(q.getRecvQTY());
            psgl_qsjl_item_item_shishou.setText(q.getRecvQTY());
            // Only a strict shortfall is highlighted: with expected 10 and received 8 the text
            // uses colorPrice, while received 10 or 12 stays colorBlack.
            if (shishou < yingshou) {
                psgl_qsjl_item_item_shishou.setTextColor(context.getResources().getColor(R.color.colorPrice));
            } else {
                psgl_qsjl_item_item_shishou.setTextColor(context.getResources().getColor(R.color.colorBlack));
            }

            hold.linear.addView(view);
        }
        return convertView;
    }


    /**
     * Holder kept as the row tag; linear is the container whose children are rebuilt on each bind.
     */
    public class MyHold {
        /**
         * 名称
         */
        public TextView name;
        /**
         * 日期
         */
        public TextView date;
        /**
         * 产品
         */
        public LinearLayout linear;
    }
}
