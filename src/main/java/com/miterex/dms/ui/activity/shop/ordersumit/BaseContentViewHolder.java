/*
 * Row holder that looks up the notice layout and its text view once per item view, so discount
 * code can show, hide and fill the notice without repeated lookups.
 */
package com.miterex.dms.ui.activity.shop.ordersumit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;

public class BaseContentViewHolder extends RecyclerView.ViewHolder {

    public TextView tvNotify;
    public LinearLayout llNotify;

    public BaseContentViewHolder(View itemView) {
        super(itemView);
        llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
        tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
    }

}
