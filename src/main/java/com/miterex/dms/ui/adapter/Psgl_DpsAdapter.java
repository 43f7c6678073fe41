/*
 * Shows PsglData entries, each row with a collapsible nested list of the orders that share its
 * DeliveryID. On every bind, getView scans the whole orderList, keeps matching orders, sorts them
 * by route sequence and then distance, and hands that list to a fresh Psgl_pslbAdapter in the
 * row's MyListView. The open or closed state lives in each data item's isOpen flag, so recycled
 * rows show the right state. The second button posts a message to the handler. The first button
 * and a tap on an order open pages through the fragment's openPageForResult, with request codes
 * 110 and 707.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.psgl.PsglZcpz;
import com.miterex.dms.ui.activity.psgl.Psxq;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Psgl_DpsAdapter extends BaseAdapter {

    private List<PsglData> list;
    private Context context;
    private BaseFragment fragment;
    private Handler handler;
    /**
     * A value of 0 makes the second button show a toast instead of messaging the handler.
     */
    private int pos;

    /**
     * Keyed by delivery id; the list for a row is passed as imgs when the first button opens
     * PsglZcpz.
     */
    private HashMap<String, ArrayList<String>> mPicData;
    /**
     * All orders across deliveries; each row shows only those whose DeliveryID equals its own.
     */
    private List<PsglOrderData> orderList;

    public Psgl_DpsAdapter(Context context, List<PsglData> list, Handler handler, int pos, List<PsglOrderData> orderList, BaseFragment fragment, HashMap<String, ArrayList<String>> mPicData) {
        super();
        this.list = list;
        this.context = context;
        this.fragment = fragment;
        this.pos = pos;
        this.handler = handler;
        this.orderList = orderList;
        this.mPicData = mPicData;
    }

    // 刷新方法
    public void refresh(Context context, List<PsglData> list, Handler handler, int pos) {
        this.list = list;
        this.context = context;
        this.pos = pos;
        this.handler = handler;
        notifyDataSetChanged();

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
    public Object getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHold myhold;
        // Child views are looked up once per inflated row; recycled rows get the MyHold from their
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.psgl_dps_item, null);

            TextView danhao = (TextView) convertView.findViewById(R.id.ps_item_danhao);
            TextView status = (TextView) convertView.findViewById(R.id.ps_item_status);
            ImageView iamge = (ImageView) convertView.findViewById(R.id.psgl_dps_item_image);
            TextView veh = (TextView) convertView.findViewById(R.id.psgl_dps_item_veh);
            TextView wancheng = (TextView) convertView.findViewById(R.id.ps_item_wancheng);
            TextView total = (TextView) convertView.findViewById(R.id.ps_item_total);
            TextView first = (TextView) convertView.findViewById(R.id.ps_item_btn_first);
            TextView second = (TextView) convertView.findViewById(R.id.ps_item_btn_second);
            ImageView ivOpen = (ImageView) convertView.findViewById(R.id.ivOpen);
            MyListView lvOrder = (MyListView) convertView.findViewById(R.id.lvOrder);
            RelativeLayout rlBtn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
            LinearLayout llXiala = (LinearLayout) convertView.findViewById(R.id.llXiala);

            myhold = new MyHold();
            myhold.danhao = danhao;
            myhold.status = status;
            myhold.veh = veh;
            myhold.iamge = iamge;
            myhold.first = first;
            myhold.second = second;
            myhold.wancheng = wancheng;
            myhold.total = total;
            myhold.ivOpen = ivOpen;
            myhold.lvOrder = lvOrder;
            myhold.rlBtn = rlBtn;
            myhold.llXiala = llXiala;
            myhold.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);

            convertView.setTag(myhold);
        } else {
            myhold = (MyHold) convertView.getTag();
        }
        final PsglData data = list.get(position);
        // Built anew on every bind, since the listeners below index into this exact list.
        final List<PsglOrderData> showOrderList = new ArrayList<>();

        // Filters by delivery id: with orders for D1, D2, D1 and a row for D1, two orders are
        // kept, in their orderList order, before sorting. data.getDeliveryID() must not be null,
        // as equals is called on it.
        for (int i = 0; i < orderList.size(); i++) {
            PsglOrderData orderData = orderList.get(i);
            String dId = orderData.getDeliveryID();
            if (data.getDeliveryID().equals(dId)) {
                showOrderList.add(orderData);

                if (orderData.getStatus() != null && !orderData.getStatus().equals("")) {
                    if (orderData.getStatus().equals("3")) {


                    }
                }

            }
        }


        myhold.danhao.setText(data.getDeliveryCode());
        myhold.veh.setText(data.getVehName());

        // 设置图标
        myhold.iamge.setImageResource(R.drawable.dps);
        // 设置状态
        myhold.status.setText(R.string.dps);
        // Every row gets the same icon, dps status text, status colour, white button text and the
        // zcpz and ksps button labels.
        myhold.status.setTextColor(context.getResources().getColor(R.color.bf_state_color0));
        myhold.first.setTextColor(context.getResources().getColor(R.color.white));
        myhold.second.setTextColor(context.getResources().getColor(R.color.white));

        myhold.first.setText(R.string.zcpz);
        myhold.second.setText(R.string.ksps);

        // The view state is rebuilt from data.isOpen on each bind, so a recycled row does not keep
        // the previous item's expanded state; 收起 and 展开 label the toggle.
        if (data.isOpen) {
            myhold.rlBtn.setVisibility(View.VISIBLE);
            myhold.lvOrder.setVisibility(View.VISIBLE);
            myhold.tvOpen.setText("收起");
            myhold.ivOpen.setImageResource(R.drawable.icon_up);
        } else {
            myhold.rlBtn.setVisibility(View.GONE);
            myhold.lvOrder.setVisibility(View.GONE);
            myhold.tvOpen.setText("展开");
            myhold.ivOpen.setImageResource(R.drawable.icon_down);
        }

        // Each bind replaces the llXiala listener, so a recycled row's toggle acts on the item it
        // now shows.
        final MyHold finalMyhold = myhold;
        myhold.llXiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the model and the views are updated in place without
                // notifyDataSetChanged; the flag makes later binds of this item agree.
                data.isOpen = !data.isOpen;
                if (data.isOpen) {
                    finalMyhold.rlBtn.setVisibility(View.VISIBLE);
                    finalMyhold.lvOrder.setVisibility(View.VISIBLE);
                    finalMyhold.tvOpen.setText("收起");
                    finalMyhold.ivOpen.setImageResource(R.drawable.icon_up);
                } else {
                    finalMyhold.rlBtn.setVisibility(View.GONE);
                    finalMyhold.lvOrder.setVisibility(View.GONE);
                    finalMyhold.tvOpen.setText("展开");
                    finalMyhold.ivOpen.setImageResource(R.drawable.icon_down);
                }
            }
        });

        // Orders with RouteSeque above 0 come first, in ascending sequence; orders with RouteSeque
        // 0 follow, nearest first, with distance 0 placed last. Example: sequences 2 and 1 and
        // unsequenced distances 5, 0 and 3 sort as 1, 2, then 3, 5, 0.
        Collections.sort(showOrderList, new Comparator<PsglOrderData>() {
            @Override
            public int compare(PsglOrderData o1, PsglOrderData o2) {
                double distance1 = o1.getDistance();
                double distance2 = o2.getDistance();
                int seque1 = o1.RouteSeque;
                int seque2 = o2.RouteSeque;

                if (seque1 > 0 && seque2 == 0) {
                    return -1;
                } else if (seque1 == 0 && seque2 > 0) {
                    return 1;
                } else if (seque1 == 0 && seque2 == 0) {
                    //都没有序列
                    if (distance1 == distance2) {
                        return 0;
                    } else {
                        if (distance1 == 0) {
                            return 1;
                        } else if (distance2 == 0) {
                            return -1;
                        } else {
                            if (distance1 > distance2) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    }
                } else {
                    if (seque1 > seque2) {
                        return 1;
                    } else if (seque1 == seque2) {
                        return 0;
                    } else return -1;
                }
            }
        });
        myhold.lvOrder.setAdapter(new Psgl_pslbAdapter(context, showOrderList));
        myhold.lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int pos, long id) {


                // Here pos is the tapped row of the nested list and shadows the field; it indexes
                // showOrderList, which the nested adapter shows in the same sorted order.
                PsglOrderData orderData = showOrderList.get(pos);
                String orderId = orderData.getSalesOrderID();

                // The Psxq detail page is opened with status dps, the sales order id and the
                // delivery id, under request code 707.
                Bundle b = new Bundle();
                b.putString("status", "dps");
                b.putString("SaleOrderID", orderId);
                b.putString("DeliveryID", orderData.getDeliveryID());

                Psxq psxq = new Psxq();
                fragment.openPageForResult(psxq, b, 707);


            }

        });

        myhold.wancheng.setText("" + data.getWancheng());
        // total is the number of orders matched for this delivery, not a value read from the data
        // item.
        myhold.total.setText("" + StrUtil.nullToInt(showOrderList.size()));

        // The delivery id rides on the button tag, and the listener reads it back from the clicked
        // view.
        myhold.second.setTag(data.getDeliveryID());
        myhold.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deliveryId = (String) v.getTag();

                // This pos is the adapter field set by the constructor or refresh; 0 shows the
                // mqpsdhmwc toast, and any other value sends what=2 with the delivery id.
                if (pos == 0) {
                    Toast.makeText(context, R.string.mqpsdhmwc, Toast.LENGTH_LONG).show();
                } else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = deliveryId;
                    handler.sendMessage(message);
                }

            }
        });
        myhold.first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PsglZcpz psglZcpz = new PsglZcpz();
                Bundle bundle = new Bundle();
                bundle.putString("DeliveryID", data.getDeliveryID());
                bundle.putString("TopTitle", "装车拍照");
                // HashMap.get gives null when no images are stored for this delivery id, so imgs
                // may be null.
                bundle.putStringArrayList("imgs", mPicData.get(data.getDeliveryID()));
                bundle.putString("deliveryNo", data.getVehName());
                fragment.openPageForResult(psglZcpz, bundle, 110);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views, including the nested order list and the toggle parts, for
     * reuse when the row is recycled.
     */
    public class MyHold {
        public TextView danhao;
        public TextView status;
        public ImageView iamge;
        public TextView veh;
        public TextView wancheng;
        public TextView total;
        public TextView first;
        public TextView second;
        public ImageView ivOpen;
        public MyListView lvOrder;

        public RelativeLayout rlBtn;

        public LinearLayout llXiala;

        public TextView tvOpen;
    }
}
