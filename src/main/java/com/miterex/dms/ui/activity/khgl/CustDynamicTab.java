/*
 * Fragment that shows a vertical RecyclerView of customer activity rows, built from the
 * cust_dynamic_tab layout, which is inflated once and kept in root. onCreateView detaches a reused
 * root from any old parent. It then calls initView to find the list and give it a layout manager,
 * and initData to attach a new adapter. The adapter is given four empty strings whose text is
 * never read: only the list's size counts, as the row count, and each row's content is chosen from
 * its position alone.
 */
package com.miterex.dms.ui.activity.khgl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CustDynamicTab extends Fragment {
    private View root;
    private RecyclerView recyclerView;
    private MyRecyclerViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == root) {
            root = inflater.inflate(R.layout.cust_dynamic_tab, container, false);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        root.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

            }
        });

        // Both calls run on every onCreateView, even when root is reused, so the layout manager
        // and a new adapter are set again each time; initView must come first because initData
        // uses recyclerView.
        initView();
        initData();

        return root;
    }

    private void initView(){
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        //设置线性列表效果
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        adapter = new MyRecyclerViewAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private List<String> mDatas;

        public MyRecyclerViewAdapter(List<String> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_dynamic_item, parent, false);
            MyRecyclerViewAdapter.ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Runs for each row as it comes into view. A recycled holder still carries the blocks
         * added for its earlier position, so llAdd is cleared first; without that, scrolling would
         * stack extra blocks in reused rows.
         */
        @Override
        public void onBindViewHolder(MyRecyclerViewAdapter.ViewHolder holder, int position) {
            //将数据和组件绑定
            holder.llAdd.removeAllViews();
            // Layout cycles by position modulo 3: type 0 gets one order block, type 1 gets a visit
            // block then an order block, and type 2 gets a visit block. With four rows, position 3
            // gives 0 and repeats the order-only layout.
            int type = position%3;
            if(type==0){
                View roleView = View.inflate(getActivity(), R.layout.cust_dynamic_order, null);
                holder.llAdd.addView(roleView);
            }else if(type==1){
                View roleView = View.inflate(getActivity(), R.layout.cust_dynamic_visit, null);
                holder.llAdd.addView(roleView);
                View roleView1 = View.inflate(getActivity(), R.layout.cust_dynamic_order, null);
                holder.llAdd.addView(roleView1);
            }else if(type==2){
                View roleView = View.inflate(getActivity(), R.layout.cust_dynamic_visit, null);
                holder.llAdd.addView(roleView);
            }
        }

        @Override
        public int getItemCount() {
            // Row count comes only from the size of the list passed in, which is four here.
            return mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvDate;
            public LinearLayout llAdd;

            public ViewHolder(View view) {
                super(view);
                tvDate = (TextView) view.findViewById(R.id.tvDate);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
            }
        }
    }
}
