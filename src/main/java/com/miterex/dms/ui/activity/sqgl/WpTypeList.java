/*
 * Lists the dictionary entries of type gifttype as a list to pick from and returns the chosen
 * entry's ID and Name to the page that opened it. onCreateView reuses a cached root, runs initData
 * to load the rows through GiftTypeData.getListData, and only then builds MyAdapter over that
 * list. A tap finishes the fragment with RESULT_OK and the extras typeId and typeName.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.GiftTypeData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * 礼品类型列表
 */
public class WpTypeList extends BaseFragment
{
    private View root;
    private List<GiftTypeData> datas;
    private ListView list;

    public WpTypeList()
    {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call inflates the layout. Every call reloads the data and sets a new
        // adapter.
        if (root == null)
        {
            root = View.inflate(manageActivity, R.layout.wptype_main, null);
        }
        else
        {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
            {
                parent.removeView(root);
            }
        }

        // An empty listener makes the root clickable, so taps on its blank areas stop at this
        // page.
        root.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        // 返回按钮
        setBtnBack(root);
        TextView txtTitle = (TextView) root.findViewById(R.id.txtTop);
        txtTitle.setText("礼品类型");

        list = (ListView) root.findViewById(R.id.list);

        // initData must run before setAdapter, because MyAdapter takes datas when it is
        // constructed and getCount calls size() on it.
        initData();

        list.setAdapter(new MyAdapter(datas));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition reads the row through MyAdapter.getItem from the same list
                // that is shown.
                GiftTypeData item = (GiftTypeData) parent.getItemAtPosition(position);
                Intent i = new Intent();
                i.putExtra("typeId", item.ID);
                i.putExtra("typeName", item.Name);
                finishFragmentWhitReslut(Activity.RESULT_OK, i);
            }
        });

        return root;
    }

    /**
     * The SQL is passed as a string to GiftTypeData.getListData, which returns the rows. The only
     * filter is the fixed TypeCode gifttype; there is no keyword.
     */
    private void initData()
    {
        String sql = "select * from Sys_Dictionary where TypeCode='gifttype'";
        datas = GiftTypeData.getListData(sql);
    }

    /**
     * MyAdapter keeps the list it was given. A later initData replaces datas but not this
     * reference, so the adapter has to be rebuilt to show new rows, as onCreateView does.
     */
    private class MyAdapter extends BaseAdapter
    {
        private List<GiftTypeData> list;

        public MyAdapter(List<GiftTypeData> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0)
        {
            // The position serves as the row id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2)
        {
            ViewHolder holder;
            // New rows are inflated and given a ViewHolder in their tag, and recycled rows reuse
            // that holder. As a result, findViewById runs only once per row view.
            if (arg1 == null)
            {
                holder = new ViewHolder();
                arg1 = LayoutInflater.from(manageActivity).inflate(R.layout.type_item, null);
                holder.tvTitle = (TextView) arg1.findViewById(R.id.title);
                arg1.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) arg1.getTag();
            }
            holder.tvTitle.setText(StrUtil.nullToStr(list.get(arg0).Name));
            return arg1;
        }
    }

    /**
     * Holds the title TextView of one type_item row.
     */
    private class ViewHolder
    {
        TextView tvTitle;
    }
}
