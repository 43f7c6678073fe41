/*
 * Displays SfaVisitStepModel.SfaVisitTask items with the same row pattern as the steps list. Each
 * row inflates steps_item and shows the task's TaskName in tvStepName. A ViewHolder stored as the
 * tag lets recycled rows skip the view lookup. No null check guards the list, so the caller must
 * pass a non-null one.
 */
package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SfaVisitStepModel;

import java.util.List;

public class TasksAdapter extends BaseAdapter {

    private Context context;
    private List<SfaVisitStepModel.SfaVisitTask> list;

    public TasksAdapter(Context context, List<SfaVisitStepModel.SfaVisitTask> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty one yields zero rows.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.steps_item, null);
            // The view id is shared with the steps rows, since both adapters inflate the
            // steps_item layout.
            holder.tvTask = (TextView) convertView.findViewById(R.id.tvStepName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SfaVisitStepModel.SfaVisitTask visitStepModel = list.get(i);
        holder.tvTask.setText(visitStepModel.TaskName);
        return convertView;
    }

    private class ViewHolder {

        TextView tvTask;
    }
}
