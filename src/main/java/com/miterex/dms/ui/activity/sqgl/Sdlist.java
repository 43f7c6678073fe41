/*
 * Shows up to 100 customers from the local Bas_Customer table as a list to pick from, filtered by
 * a keyword and ordered by closeness to the device's position, and hands the chosen customer back
 * to the page that opened it. onCreateView wires the views, runs a first query, then starts Baidu
 * location; each location callback stores the coordinates and calls initData again, so the list is
 * rebuilt once a position arrives. The keyword comes from a separate search page opened with
 * request 1001 and is written into tvKey, which initData reads on every run. initData replaces
 * datas and passes it to the adapter, so the fragment and the adapter share one list object.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 销货点列表
 */
public class Sdlist extends BaseFragment
{
    private View root;
    private LinearLayout llTop;
    private ListView list;
    // 搜索框中的关键字
    private String searchStr;

    private TextView tvKey;
    private ImageView ivClear;
    /**
     * The current query result. It is still null when the adapter is first built; after initData
     * the adapter holds this same list object.
     */
    private ArrayList<CustomerData> datas;

    /**
     * Created in onCreateView and set to null in onDestroy. onActivityResult checks it to choose
     * between restarting location and querying directly.
     */
    private BaiduLocationUtil6 util6;
    // 当前位置的纬度和经度
    private double latitude, longitude;
    private RelativeLayout emptyView;

    public Sdlist()
    {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root is kept across view re-creations. Only the first call inflates it, but
        // the listeners, the first query and location start run again on every call.
        if (root == null)
        {
            root = View.inflate(manageActivity, R.layout.sjddsdlist, null);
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

        // An empty listener makes the root clickable, so taps on its blank areas stop here instead
        // of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        llTop = (LinearLayout) root.findViewById(R.id.llTop);
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);

        ImageView ivEmpty = (ImageView) root.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.wudingdan);

        // 返回按钮
        setBtnBack(root);
        TextView txtTitle = (TextView) root.findViewById(R.id.txtTop);
        txtTitle.setText("赠送对象");

        list = (ListView) root.findViewById(R.id.list);

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // Tapping the keyword opens the search page with the current text and module id "sjdd".
        // Request code 1001 is the one onActivityResult matches.
        tvKey.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bd = new Bundle();
                bd.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bd.putString("moduleId", "sjdd");
                openPageForResult(keySearchMain, bd, 1001);
            }
        });

        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        // The clear button hides itself and empties tvKey before calling initData, because
        // initData reads the keyword from tvKey.
        ivClear.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                initData();
            }
        });
        // On the first call datas may still be null here. The adapter's getCount treats null as
        // zero rows until initData supplies a list.
        list.setAdapter(new SdlistAdapter(datas, manageActivity));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The selected customer's CustomerID and Name go back to the opener as the extras
                // "id" and "name", with RESULT_OK.
                CustomerData cd = (CustomerData) parent.getItemAtPosition(position);
                Intent i = new Intent();
                i.putExtra("id", cd.CustomerID);
                i.putExtra("name", cd.Name);
                finishFragmentWhitReslut(Activity.RESULT_OK, i);
            }
        });

        // This first query runs before any location fix. Latitude and longitude are still zero
        // unless kept from an earlier view, so no distance ordering is applied.
        initData();

        BaiduLocationUtil6.ListenCallBack lcb = new BaiduLocationUtil6.ListenCallBack()
        {
            @Override
            public void callBackOk(BaiduLocationUtil6 mLocationUtil, BDLocation location)
            {
                // A successful fix reloads the list. callBackTimeOk below also stores the
                // coordinates and queries again.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                initData();
                super.callBackOk(mLocationUtil, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 mLocationUtil, BDLocation location)
            {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                initData();
                super.callBackTimeOk(mLocationUtil, location);
            }
        };

        // The helper is built from getActivity() and the callback above. startLocation is what
        // later triggers the reloads in lcb.
        util6 = new BaiduLocationUtil6(getActivity(), lcb);

        util6.startLocation();

        // The query button reruns initData with whatever keyword tvKey currently shows.
        root.findViewById(R.id.query).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                initData();
            }
        });

        return root;
    }

    /**
     * Builds and runs the SQL, then sorts and displays the result. Example: keyword ab and a
     * position at longitude 116.4, latitude 39.9 give a where clause matching '%ab%' in Name,
     * Address or CustomerCode, then order by abs(116.4-Longitude)+abs(39.9-Latitude) ASC,
     * a.CustomerID asc limit 100.
     */
    private void initData()
    {
        searchStr = tvKey.getText().toString();
        String strSql = "select a.* from Bas_Customer a ";
        if (searchStr != null && searchStr.length() > 0)
        {
            // 转义单引号，避免关键字破坏SQL语句
            String key = searchStr.replace("'", "''");
            String w = " where ( a.Name like '%" + key + "%' or a.Address like '%" + key + "%' or a.CustomerCode like '%" + key + "%') ";
            strSql = "select a.* from Bas_Customer a " + w;
        }

        // The SQL ordering is added only when longitude is greater than zero. It ranks rows by the
        // sum of absolute coordinate differences in degrees, with CustomerID breaking ties, so the
        // 100-row limit keeps the rows nearest by that measure.
        if (longitude > 0)
        {

            String order = " order by abs("+ longitude + "-Longitude)+abs(" + latitude + "-Latitude) ASC, a.CustomerID asc ";
            strSql = strSql + order;
        }

        // The limit applies after any ordering. Without a position it keeps the first 100 matching
        // rows in whatever order the database returns.
        strSql += " limit 100";
        datas = CustomerData.getListData(TrSetData.getDbUser().getRawSql(strSql, null));
        // With no rows, the empty view is shown and registered with the ListView. llTop is made
        // visible only when rows exist.
        if (datas.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
            this.list.setEmptyView(emptyView);
        }
        else
            llTop.setVisibility(View.VISIBLE);

        // 计算所有点跟当前位置的距离 根据计算结果排序
        if (latitude != 0 || longitude != 0)
        {
            // Runs only when a position is known. It sets each row's distance field from
            // MapUtil.jw, called with the row's coordinates and then the current ones.
            for (int i = 0; i < datas.size(); i++)
            {
                CustomerData cust = datas.get(i);
                cust.distance = MapUtil.jw(cust.Latitude, cust.Longitude, latitude, longitude);
            }
        }

        // Sorts by distance ascending and places rows whose distance is 0 last; distances 0, 500
        // and 120 come out as 120, 500, 0. Collections.sort is stable, so rows that compare equal
        // keep the SQL order, and this includes every row when no position is known.
        Collections.sort(datas, new Comparator<CustomerData>()
        {
            @Override
            public int compare(CustomerData lhs, CustomerData rhs)
            {
                if (lhs.distance == rhs.distance)
                    return 0;
                else if (lhs.distance == 0)
                    return 1;
                else if (rhs.distance == 0)
                    return -1;
                else if (lhs.distance > rhs.distance)
                    return 1;
                else
                    return -1;
            }
        });

        // fresh swaps the adapter's list for this new one and notifies the ListView.
        SdlistAdapter adapter = (SdlistAdapter) list.getAdapter();
        adapter.fresh(datas);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the keyword search started from tvKey is handled, and only result code 100 counts
        // as a normal return. Any other result leaves the list as it is.
        if (requestCode == 1001)
        {
            if (resultCode == 100)
            { // 正常返回
                String key = data.getStringExtra("keyValue");
                tvKey.setText(StrUtil.nullToStr(key));
                if (!TextUtils.isEmpty(key))
                {
                    ivClear.setVisibility(View.VISIBLE);

                }
                else
                {
                    ivClear.setVisibility(View.GONE);
                }
                // Clearing datas also clears the adapter's list, because fresh stored the same
                // object. The old rows therefore vanish at once while the new query is pending.
                if (datas != null)
                {
                    datas.clear();
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                }
                // While the location helper is alive, restarting it leads to a reload through its
                // callbacks. After onDestroy has set it to null, the list is queried directly.
                if (util6 != null)
                    util6.startLocation();
                else
                    initData();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds CustomerData rows to the sjddsdlist_item layout. fresh replaces its list reference and
     * notifies the ListView.
     */
    public class SdlistAdapter extends BaseAdapter
    {
        private ArrayList<CustomerData> datas;
        private Activity activity;

        public SdlistAdapter(ArrayList<CustomerData> datas, Activity activity)
        {
            super();
            this.datas = datas;
            this.activity = activity;

        }

        public void fresh(ArrayList<CustomerData> datas)
        {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Always 0. The item click handler looks rows up by position through
            // getItemAtPosition, not by this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled convertView is reused, but its child views are looked up again for every
            // row.
            View view = convertView;
            if (view == null)
            {
                view = View.inflate(activity, R.layout.sjddsdlist_item, null);
            }
            ImageView ivDis = (ImageView) view.findViewById(R.id.ivDistance);
            TextView tv_name = (TextView) view.findViewById(R.id.sd_name);
            tv_name.setText(datas.get(position).Name);
            TextView tv_code = (TextView) view.findViewById(R.id.khbh);
            tv_code.setText(datas.get(position).CustomerCode);
            TextView tv_addr = (TextView) view.findViewById(R.id.sd_addr);
            tv_addr.setText(datas.get(position).Address);
            TextView tvOrderDate = (TextView) view.findViewById(R.id.zjxd);
            // When a latest order date is present, it is shown after the zjxd string as a prefix.
            // Otherwise the view is INVISIBLE, so it still keeps its space in the row layout.
            if (datas.get(position).OrderDate != null && datas.get(position).OrderDate.length() > 0)
            {
                tvOrderDate.setText(activity.getString(R.string.zjxd) + datas.get(position).OrderDate);
                tvOrderDate.setVisibility(View.VISIBLE);
            }
            else
            {
                tvOrderDate.setVisibility(View.INVISIBLE);
            }

            TextView tvDis = (TextView) view.findViewById(R.id.jl);
            // The distance icon and text appear only for a positive distance, so rows sorted last
            // with distance 0 show neither.
            if (datas.get(position).distance > 0)
            {
                ivDis.setVisibility(View.VISIBLE);
                tvDis.setText(MapUtil.getJlStr(datas.get(position).distance));
                tvDis.setVisibility(View.VISIBLE);
            }
            else
            {
                ivDis.setVisibility(View.GONE);
                tvDis.setVisibility(View.GONE);
            }
            ImageView imgIcon = (ImageView) view.findViewById(R.id.icon);
            // DMSImg loads the row icon using the image base path and the row's BigIcon, with
            // R.drawable.tupian passed as the resource argument.
            DMSImg.create().loadImage(activity, imgIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), datas.get(position).BigIcon);
            return view;
        }
    }

    /**
     * Location updates stop whenever the fragment stops. util6 is kept, so onActivityResult can
     * restart it.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (util6 != null)
        {
            util6.stopLocation();
        }
    }

    /**
     * Setting util6 to null here makes a later onActivityResult fall back to calling initData
     * directly.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (util6 != null)
        {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }
}
