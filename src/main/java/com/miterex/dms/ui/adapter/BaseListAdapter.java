/*
 * Generic list adapter that keeps the data and an optional fixed row count, but leaves row
 * building to a caller-supplied OnGetView callback that receives the context, position, item and
 * recycled view. The callback must be set with setOnGetView before the list asks for rows. Data
 * then comes in through setDatas, which also redraws.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {
    private List<T> datas;
    private int count;

    private OnGetView<T> onGetView;

    private Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A positive fixed count wins over the data size, so with count 5 and 3 items getCount
        // reports 5. Zero or a negative value falls through to the data size.
        if (count > 0) {
            return count;
        }
        if (datas == null) {
            return 0;
        }
        return datas.size();

    }

    @Override
    public Object getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }


    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Unlike setDatas, this does not call notifyDataSetChanged, so the list does not redraw when
     * the count changes.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setOnGetView(OnGetView<T> onGetView) {
        this.onGetView = onGetView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When no data is set, the callback still runs with a null item, so it must handle null
        // whenever rows come only from setCount.
        if (datas != null) {
            return onGetView.onGetView(context, position, datas.get(position), convertView);
        } else {
            return onGetView.onGetView(context, position, null, convertView);
        }
    }

    public interface OnGetView<T> {
        View onGetView(Context context, int position, T t, View convertView);
    }
}
