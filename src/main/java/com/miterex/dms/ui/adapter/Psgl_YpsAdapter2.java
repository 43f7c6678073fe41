/*
 * Binds delivered shipment rows that expand into a nested list of their orders, using the same row
 * layout as the in-delivery list. Each bind filters orderList by the row's delivery ID to fill the
 * nested list and to work out the shown counts. The open state is kept on the PsglData object, so
 * recycled rows redraw correctly. The second button opens a Gjhf page with the whole row data, and
 * tapping a nested order opens Psxq for result with the "yps" status. It has no refresh method and
 * no handler; every action goes through the fragment.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.miterex.dms.ui.activity.psgl.Gjhf;
import com.miterex.dms.ui.activity.psgl.Psxq;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class Psgl_YpsAdapter2 extends BaseAdapter {

    /**
     * Must not be null: getCount and getItem read it without a null check.
     */
    private List<PsglData> ypsList;
    private Context mContext;
    /**
     * Every order across all deliveries; each bind scans it in full.
     */
    private List<PsglOrderData> orderList;
    private BaseFragment fragment;

    public Psgl_YpsAdapter2(Context mContext, List<PsglData> ypsList, BaseFragment fragment,
                            List<PsglOrderData> orderList) {
        this.mContext = mContext;
        this.ypsList = ypsList;
        this.fragment = fragment;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return ypsList.size();
    }

    @Override
    public Object getItem(int position) {
        return ypsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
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
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        // Read before the view is prepared because every listener below captures it.
        final PsglData psData = ypsList.get(position);

        // The holder is built and filled only for a fresh row; recycled rows reuse the one stored
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.psgl_dps_item, null);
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
            holder = (ViewHolder) convertView.getTag();
        }


        //当前显示的订单
        final List< PsglOrderData> psOrderList = new ArrayList<>();
        // Example: if four orders carry this delivery ID and one of them has status "3", the row
        // shows 1 and 4, and the nested list holds those four.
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

        // 赋值
        holder.danhao.setText(psData.getDeliveryCode());
        holder.veh.setText(psData.getVehName());
        holder.image.setImageResource(R.drawable.yps);
        holder.status.setText(R.string.yps);
        // INVISIBLE hides the first button but keeps its space in the layout, unlike GONE.
        holder.first.setVisibility(View.INVISIBLE);
        holder.second.setText(R.string.gjhf);

        // Uses the captured psData instead of a tag; openPage asks for no result, unlike the
        // nested order tap.
        holder.second.setOnClickListener(new View.OnClickListener() {//轨迹回放
            @Override
            public void onClick( View view ) {
                String DeliveryCode = psData.getDeliveryCode();
                Gjhf fragment = new Gjhf();
                Bundle bundle = new Bundle();
                bundle.putSerializable("psglData", psData);
                bundle.putString("DeliveryCode", DeliveryCode);
                Psgl_YpsAdapter2.this.fragment.openPage(fragment, bundle, null);
            }
        });

        // The counts shown come from the scan above, not from the stored PsglData values.
        holder.wancheng.setText("" + wancheng);
        holder.total.setText("" + StrUtil.nullToInt(psOrderList.size()));

        holder.second.setTag(psData.getDeliveryID());
        holder.second.setTextColor(mContext.getResources().getColor(R.color.white));

        // Redraw from the data flag, since the recycled view may have shown another row.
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

        // A final copy so the anonymous listener can capture the holder.
        final ViewHolder myHold = holder;
        holder.llXiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Flipping the flag on the data object lets the state survive recycling; the views
                // change directly, without notifyDataSetChanged.
                psData.isOpen = !psData.isOpen;
                if(psData.isOpen){//展开
                    myHold.rlBtn.setVisibility(View.VISIBLE);
                    myHold.lvOrder.setVisibility(View.VISIBLE);
                    myHold.tvOpen.setText("收起");
                    myHold.ivOpen.setImageResource(R.drawable.icon_up);
                } else {                           //关闭
                    myHold.rlBtn.setVisibility(View.GONE);
                    myHold.lvOrder.setVisibility(View.GONE);
                    myHold.tvOpen.setText("展开");
                    myHold.ivOpen.setImageResource(R.drawable.icon_down);
                }

            }
        });

        // A new nested adapter on each bind, holding only this delivery's orders.
        holder.lvOrder.setAdapter(new Psgl_pslbAdapter(mContext,psOrderList));
        holder.lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                PsglOrderData orderData = psOrderList.get(position);
                String saleOrderID = orderData.getSalesOrderID();//销售订单号

                Bundle bundle = new Bundle();
                // Carries fewer extras than the in-delivery list (only the status and the sales
                // order and delivery IDs); 707 is the request code.
                bundle.putString("status", "yps");
                bundle.putString("SaleOrderID", saleOrderID);
                bundle.putString("DeliveryID", orderData.getDeliveryID());
                Psxq fragment = new Psxq();

                Psgl_YpsAdapter2.this.fragment.openPageForResult(fragment, bundle,707);

            }
        });

        return convertView;
    }
}
