package com.miterex.gprinter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sample.R;

import java.util.List;
import java.util.Map;

/**
 * 打印机端口列表：每行一个端口（图标 img、名称 titel、端口信息 info），连接按钮显示 status，
 * btenable 为 "enable" 时可点。点连接按钮向 handler 发送 what=1、arg1=行号（即打印机id）的消息。
 * 打印界面把自己同时作为 context 和 activity 传入。
 */
public class ListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mList;
    private Handler mHandler;

    public ListViewAdapter(Context context, Activity activity, List<Map<String, Object>> list, Handler handler) {
        this.mContext = context;
        this.mList = list;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.printer_operate_item, parent, false);
            holder = new ViewHolder();
            holder.ivImg = (ImageView) convertView.findViewById(R.id.ivOperateItem);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvOperateItemTitle);
            holder.tvInfo = (TextView) convertView.findViewById(R.id.tvOperateItemInfo);
            holder.btConnect = (Button) convertView.findViewById(R.id.btOperateItemConnect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = mList.get(position);
        Object img = item.get("img");
        if (img instanceof Integer) {
            holder.ivImg.setImageResource((Integer) img);
        }
        holder.tvTitle.setText(String.valueOf(item.get("titel")));
        holder.tvInfo.setText(String.valueOf(item.get("info")));
        holder.btConnect.setText(String.valueOf(item.get("status")));
        holder.btConnect.setEnabled("enable".equals(item.get("btenable")));
        holder.btConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain(mHandler, 1);
                message.arg1 = position;
                message.sendToTarget();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivImg;
        TextView tvTitle;
        TextView tvInfo;
        Button btConnect;
    }
}
