/*
 * Builds a page with a header row of tabs, a Workspace holding seven ListViews and a bottom
 * indicator strip, kept in step through the shared current index. onCreateView inflates the root
 * once and reuses it on later calls, wires the title, map icon and two date fields, then runs
 * initView before initData. initData needs that order because setlinear and listeners read the
 * views initView looks up. All seven lists get their own MyAdapter over one shared customer list,
 * and each list ends with an add row that opens TjkhFragment.
 */
package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.ui.TimeDialog;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 计划线路
 */

public class JhxlFragment extends BaseFragment{
    private View root;
    private Workspace workspace;
    private LinearLayout headLinear, bottomLinear;
    private ListView lv1, lv2, lv3, lv4, lv5, lv6, lv7;

    /**
     * Selected tab and screen index. Header clicks and workspace scrolls write it, and setlinear
     * reads it to pick highlights; starting at 0 highlights the first tab.
     */
    private int current = 0;

    private MyAdapter adapter1, adapter2, adapter3, adapter4, adapter5, adapter6, adapter7;
    /**
     * All seven adapters hold this same list object, so a change to it changes the row count of
     * every list.
     */
    private List<CustomerData> list;

    private TimeDialog timeDialog;
    public JhxlFragment()
    {
        this.setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives the view hierarchy, so a reused root is detached first; a View
        // can have only one parent, and adding it again while attached throws
        // IllegalStateException.
        if (root == null)
        {
            root = View.inflate(manageActivity, R.layout.more_jhxl, null);
        }else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if(parent != null) {
                parent.removeView(root);
            }
        }

        // Setting a click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views beneath the page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.jhxl);

        ImageView imageView = (ImageView) root.findViewById(R.id.right);
        imageView.setImageResource(R.drawable.map);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // One dialog serves both date fields; each field's click installs its own listener just
        // before showing, so the listener from the most recent tap is the one in effect.
        timeDialog = new TimeDialog(manageActivity);
        //日期选择
        TextView tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        // The start field shows today's date as its initial value; the end field has no initial
        // text.
        String sdate = DateUtil.getDateStr(new Date(), "yyyy-MM-dd");
        tvStartDate.setText(sdate);
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.setOnTextChange(new TimeDialog.OnTextChange() {
                    @Override
                    public boolean TextChange(String where, Calendar c, TextView textView) {
                        return true;
                    }
                });
                timeDialog.showDialog(1, (TextView)v);
            }
        });

        TextView tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.setOnTextChange(new TimeDialog.OnTextChange() {
                    @Override
                    public boolean TextChange(String where, Calendar c, TextView textView) {
                        return true;
                    }
                });
                timeDialog.showDialog(1, (TextView)v);
            }
        });

        // initView must come first, since setlinear and listeners in initData dereference
        // headLinear, bottomLinear and workspace.
        initView();
        initData();
        return root;
    }

    private void initView()
    {
        workspace = (Workspace) root.findViewById(R.id.workspace);
        headLinear = (LinearLayout) root.findViewById(R.id.llHead);
        bottomLinear = (LinearLayout) root.findViewById(R.id.llBottom);

        lv1 = (ListView) root.findViewById(R.id.lv1);
        lv2 = (ListView) root.findViewById(R.id.lv2);
        lv3 = (ListView) root.findViewById(R.id.lv3);
        lv4 = (ListView) root.findViewById(R.id.lv4);
        lv5 = (ListView) root.findViewById(R.id.lv5);
        lv6 = (ListView) root.findViewById(R.id.lv6);
        lv7 = (ListView) root.findViewById(R.id.lv7);
    }

    private void initData()
    {
        setlinear();
        listeners();

        // One placeholder customer, so each list shows one customer row plus the add row.
        list  = new ArrayList<>();
        CustomerData data = new CustomerData();
        data.setName("zhangsan");
        list.add(data);

        adapter1 = new MyAdapter(list);
        adapter2 = new MyAdapter(list);
        adapter3 = new MyAdapter(list);
        adapter4 = new MyAdapter(list);
        adapter5 = new MyAdapter(list);
        adapter6 = new MyAdapter(list);
        adapter7 = new MyAdapter(list);

        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);
        lv3.setAdapter(adapter3);
        lv4.setAdapter(adapter4);
        lv5.setAdapter(adapter5);
        lv6.setAdapter(adapter6);
        lv7.setAdapter(adapter7);
    }

    /**
     * Each header child must be a LinearLayout whose first child is a LinearLayout of TextViews,
     * and each bottom child a LinearLayout; other shapes throw ClassCastException. Every header
     * cell first gets black_tr text, then the current cell's text turns light_blue while other
     * cells get a white background. The bottom loop runs once per header cell and gives the same
     * colours each pass. Example: current = 2 gives cell 2 light_blue text, the other cells white
     * backgrounds, and indicator 2 light_blue.
     */
    private void setlinear() {
        for (int i = 0; i < headLinear.getChildCount(); i++) {
            LinearLayout head_ll = (LinearLayout) headLinear.getChildAt(i);
            LinearLayout tab_ll = (LinearLayout) head_ll.getChildAt(0);
            for (int j = 0; j < tab_ll.getChildCount(); j ++) {
                TextView tv = (TextView) tab_ll.getChildAt(j);
                tv.setTextColor(getResources().getColor(R.color.black_tr));
            }

            for (int j = 0; j < bottomLinear.getChildCount(); j++) {
                LinearLayout ll = (LinearLayout) bottomLinear.getChildAt(j);
                View v = ll.getChildAt(0);
                if(current == j){
                    //高亮当前页指示
                    v.setBackgroundColor(getResources().getColor(R.color.light_blue));
                }else{
                    v.setBackgroundColor(getResources().getColor(R.color.colorBg));
                }
            }

            // The current cell keeps whatever background it already has; only the other cells are
            // reset to white.
            if (current == i) {
                for (int j = 0; j < tab_ll.getChildCount(); j ++) {
                    TextView tv = (TextView) tab_ll.getChildAt(j);
                    tv.setTextColor(getResources().getColor(R.color.light_blue));
                }
            } else {
                head_ll.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Each header cell's index is stored as its tag, so one listener shape can recover which tab
     * was tapped.
     */
    private void listeners()
    {
        for (int i = 0; i < headLinear.getChildCount(); i++) {
            LinearLayout head_ll = (LinearLayout) headLinear.getChildAt(i);
            head_ll.setTag(i);
            head_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header tap order: update the index, repaint the highlights, then move the
                    // workspace to the matching screen.
                    current = (int) v.getTag();
                    setlinear();
                    workspace.snapToScreen(current);
                }
            });
        }

        workspace.setOnScroll(new Workspace.OnScroll() {
            @Override
            public void scroll(int index) {
                // A swipe already moved the workspace, so only the index and highlights are
                // updated here, with no snap.
                current = index;
                setlinear();
            }
        });
    }


    /**
     * Adds one trailing add row after the data rows. Example: a one-entry list gives a count of 2,
     * with position 0 a customer and position 1 the add row; a null list gives only the add row.
     */
    private class MyAdapter extends BaseAdapter
    {
        private List<CustomerData> datas;
        public MyAdapter(List<CustomerData> data)
        {
            this.datas = data;
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() + 1 : 1;
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v;
            // Positions at or past the list size are the add row, which opens TjkhFragment. This
            // row is inflated fresh on every call, but may come back recycled for a customer row.
            if (datas == null || i >= datas.size())
            {
                v = View.inflate(manageActivity, R.layout.jhxl_item_add, null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TjkhFragment fragment = new TjkhFragment();
                        openPage(fragment, null);
                    }
                });
            }else {
                ViewHolder holder;
                // A recycled view without a ViewHolder tag, such as an add row, is not reused and
                // a fresh customer row is inflated.
                if (view == null || !(view.getTag() instanceof ViewHolder)){
                    holder = new ViewHolder();
                    v = LayoutInflater.from(manageActivity).inflate(R.layout.jhxl_list_item, null);
                    holder.tvRank = (TextView)v.findViewById(R.id.tvRank);
                    holder.tvName = (TextView)v.findViewById(R.id.tvName);
                    holder.tvDate = (TextView)v.findViewById(R.id.tvDate);
                    holder.tvFreque = (TextView)v.findViewById(R.id.tvFrequency);
                    v.setTag(holder);
                }else{
                    v = view;
                    holder = (ViewHolder)view.getTag();
                }

                // Rank is the 1-based position, so the first customer shows 1.
                holder.tvRank.setText("" + (i + 1));
                holder.tvName.setText(datas.get(i).getName());
                // Date and frequency are fixed text and are not read from the customer.
                holder.tvDate.setText("2017-7-12");
                holder.tvFreque.setText("一周一次");
            }

            return v;
        }
    }

    /**
     * Caches the four text fields of a customer row so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        TextView tvRank, tvName, tvDate, tvFreque;
    }
}
