/*
 * Shows a list of customers for a visit, loaded in one of two ways chosen by the "flag" argument.
 * With flag 1 it reads up to 100 customers from the local Bas_Customer table, nearest first, and
 * asks the server only when that returns nothing. With flag 2 it asks the server for the customers
 * of one route. The list cannot load until a position is known: checkGps either starts the Baidu
 * locator, whose first fix calls initData, or loads at once with zero coordinates. The search
 * button, results coming back from the detail page and the visit-state comparator all work on the
 * shared datas list.
 */
package com.miterex.dms.ui.activity.cxbf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.SdDetail;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CxbfSdlist extends BaseFragment {
    private ListView lvContent;
    private View root;
    /**
     * Zero until a fix arrives, and stays zero when GPS is off. A longitude of zero turns off
     * distance ordering in the local query.
     */
    private double latitude;
    private double longitude;
    /**
     * The list the screen shows and the one item clicks index into. initData may replace it with a
     * new list, so code must not keep an old reference to it.
     */
    private ArrayList<CustomerData> datas;
    /**
     * Full route list for flag 2. Name search filters from it without asking the server again. It
     * is reset only in onCreateView.
     */
    private ArrayList<CustomerData> allDatas;
    private SdlistAdapter adapter;
    private BaiduLocationUtil6 util6;
    public int flag;// 1为附近页面进入，2为路线执行页面进入
    private String RouteNo;
    private RelativeLayout rlEmpty;
    private EditText edit;
    private LinearLayout llSearch;
    private ImageView ivQuery;
    private String searchStr;
    public CxbfSdlist() {
        setPageName(this.getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the fragment comes back from the back stack. It must be
        // detached from its old parent first, because a view with a parent cannot be added again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cxbf, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so touches on blank areas are consumed here
        // and do not reach views beneath the page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        datas = new ArrayList<CustomerData>();
        allDatas = new ArrayList<CustomerData>();
        TextView title = (TextView) root.findViewById(R.id.txtTop);
        title.setText(R.string.cxbf);
        ImageView ivRight = (ImageView) root.findViewById(R.id.right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.map);
        rlEmpty = (RelativeLayout) root.findViewById(R.id.emptyView);
        llSearch = (LinearLayout) root.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        edit = (EditText) root.findViewById(R.id.edit);
        ivQuery = (ImageView) root.findViewById(R.id.query);
        ivQuery.setImageResource(R.drawable.sousuo);
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchData();
            }
        });
        // The fragment must be opened with arguments; getArguments() is dereferenced without a
        // check.
        flag = getArguments().getInt("flag");
        RouteNo = getArguments().getString("RouteNo");
        initView();
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 baseLocaltionUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                initData();
                super.callBackOk(baseLocaltionUtil, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 baseLocaltionUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackTimeOk(baseLocaltionUtil, bdLocation);
            }
        };
        util6 = new BaiduLocationUtil6(getActivity(), callBack);
        // This must run after util6 is created, because checkGps starts that locator.
        checkGps();
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CxbfMap cxbfMap = new CxbfMap();
                Bundle bundle = new Bundle();
                // The map page receives whatever datas holds now, so after a search it shows only
                // the matches.
                bundle.putSerializable("datas", datas);
                openPage(cxbfMap, bundle);
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdDetail sdDetail = new SdDetail();
                // The position indexes datas directly. This only lines up because every adapter
                // here is built from datas, or from a copy sorted the same way.
                CustomerData customerData = datas.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustoData", customerData);
                bundle.putString("id", customerData.CustomerID);
                bundle.putInt("txtTop", 2);
                bundle.putInt("flag", flag);
                bundle.putString("mVisitID", customerData.VisitID);
                bundle.putInt("mVisitMode", customerData.VisitType);
                // Request code 111 is the one onActivityResult checks to decide whether to reload
                // or re-sort.
                openPageForResult(sdDetail, bundle, 111);
            }
        });
        return root;
    }

    private void checkGps() {
        LocationManager locationManager = (LocationManager) manageActivity.getSystemService(manageActivity.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // With the GPS provider on, loading waits for the locator callback. With it off, the list
        // loads immediately with zero coordinates and is never ordered by distance.
        if (ok) {
            ContextCompat.checkSelfPermission(manageActivity, Manifest.permission.ACCESS_FINE_LOCATION);
            util6.startLocation();
        } else {
            latitude = 0.000000;
            longitude = 0.0;
            initData();
        }
    }

    private void initView() {
        lvContent = (ListView) root.findViewById(R.id.lvContent);
    }

    private void initData() {
        // Clearing and notifying first blanks the old rows while the new data is loaded.
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        searchStr = edit.getText().toString();
        if (flag == 1) {
            String sql = "select a.* from Bas_Customer a ";
            if (null != searchStr && searchStr.length() > 0) {
                // 转义单引号，防止拼接 SQL 出错
                String keyword = searchStr.replace("'", "''");
                String where = " where ( a.Name like '%" + keyword + "%' or a.Address like '%" + keyword + "%' or a."
                        + "CustomerCode like '%" + keyword + "%') ";
                sql += where;
            }
            // Orders by the sum of the coordinate differences, not true distance. For example, a
            // device at 116.40/39.90 and a customer at 116.41/39.92 gives 0.01 + 0.02 = 0.03.
            // CustomerID breaks ties so the order is stable.
            if (longitude > 0) {
                // 按经纬度之差升序排序
                sql += " order by abs(" + longitude + "-Longitude)+abs(" + latitude + "-Latitude"
                        + ") ASC, a.CustomerID asc ";
            }
            // The limit is applied after the ordering, so with a location it keeps the 100 nearest
            // rows by that measure.
            sql += " limit 100";
            Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
            // This replaces the list object rather than filling it. That is why a new adapter is
            // built below instead of only notifying the old one.
            datas = CustomerData.getListData(cursor);
            // The server is asked only when the local table has no match, for example a new
            // keyword or an empty local database.
            if (datas == null || datas.size() == 0) {
                String urlApi = DMSGlobalService.getAPIPageDownload(manageActivity);
                TableModel tableModel = new TableModel("TMS_CarLoad_Visit_Customer");
                // The server gets the raw search text and the current coordinates; it does the
                // filtering itself.
                tableModel.addParams("CusName", searchStr);
                tableModel.addParams("Longitude", longitude);
                tableModel.addParams("Latitude", latitude);
                BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
                Gson gson = new GsonBuilder().create();
                String params = gson.toJson(baseReqModel);
                Log.i("ok", "body:" + params);
                // processing handles the reply. doInBackground is empty, so all parsing and list
                // updates happen in processing.
                DMSAsynTask.create(getActivity()).addLoginComm().setParameter(urlApi).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj parses the reply into result.getDatas() as a BaseResModel;
                            // the cast below depends on that.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> temp = (BaseResModel<BaseModel>) result.getDatas();
                            // isResult means the request worked; isResult2 false means the server
                            // reported an error, which is shown as a toast.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (temp.isResult() && temp.getData().getTMS_CarLoad_Visit_Customer() != null) {
                                    List<CustomerData> list = temp.getData().getTMS_CarLoad_Visit_Customer();
                                    datas.addAll(list);
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                        // Distances are computed for every row, even after a failed request.
                        // Whatever is in datas still gets the sort or the empty view below.
                        for (int i = 0; i < datas.size(); i++) {
                            CustomerData customerData = datas.get(i);
                            customerData.distance = MapUtil.jw(customerData.Latitude, customerData.Longitude, latitude,
                                    longitude);
                        }
                        if (datas == null || datas.size() == 0) {
                            // The empty view only shows once the ListView has no rows; datas was
                            // cleared at the start of initData.
                            lvContent.setEmptyView(rlEmpty);
                        } else {
                            // Sorting uses the comparator below, so rows in progress come first
                            // and then the nearest.
                            Collections.sort(datas, comparator);
                            adapter = new SdlistAdapter(datas);
                            lvContent.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    CustomerData customerData = datas.get(i);
                    customerData.distance = MapUtil.jw(customerData.Latitude, customerData.Longitude, latitude, longitude);
                }
                Collections.sort(datas, comparator);
                adapter = new SdlistAdapter(datas);
                lvContent.setAdapter(adapter);
            }
        } else if (flag == 2) {
            // Route customers always come from the server, whatever the location or the search
            // text.
            String urlApi = DMSGlobalService.getAPIPageDownload(manageActivity);
            TableModel tableModel = new TableModel("TMS_CarLoad_RouteCustomer");
            tableModel.addParams("RouteNo", RouteNo);
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
            Gson gson = new GsonBuilder().create();
            String params = gson.toJson(baseReqModel);
            Log.i("ok", "body:" + params);
            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(urlApi).setParameterBody(params).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    if (result.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(result, type);
                        BaseResModel<BaseModel> temp = (BaseResModel<BaseModel>) result.getDatas();
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {
                            if (temp.isResult() && temp.getData().getTMS_CarLoad_RouteCustomer() != null) {
                                List<CustomerData> list = temp.getData().getTMS_CarLoad_RouteCustomer();
                                datas.addAll(list);
                                // The same rows also go into allDatas, so a later name search can
                                // filter them locally.
                                allDatas.addAll(list);
                            }
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                    for (int i = 0; i < datas.size(); i++) {
                        CustomerData customerData = datas.get(i);
                        customerData.distance = MapUtil.jw(customerData.Latitude, customerData.Longitude, latitude, longitude);
                    }
                    if (datas == null || datas.size() == 0) {
                        lvContent.setEmptyView(rlEmpty);
                    } else {
                        // No sort here: route customers keep the order the server returned.
                        adapter = new SdlistAdapter(datas);
                        lvContent.setAdapter(adapter);
                    }
                }

                @Override
                public void doInBackground(DataResult result) {
                }
            }).execute("");
        }
    }

    /**
     * Runs when the search icon is tapped. Flag 1 searches by re-querying; flag 2 and any other
     * flag filter the route list already loaded.
     */
    private void getSearchData() {
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        searchStr = edit.getText().toString();
        if (flag == 1) {
            // initData reads the search box again and builds the SQL filter from it.
            initData();
        } else {
            if (searchStr != null && searchStr.length() > 0) {
                for (int i = 0; i < allDatas.size(); i++) {
                    CustomerData customerData = allDatas.get(i);
                    // A case-sensitive substring match on the name only. A route list that has not
                    // finished loading yields no matches.
                    if (customerData.Name.contains(searchStr)) {
                        datas.add(customerData);
                    }
                }
                if (datas == null || datas.size() == 0) {
                    lvContent.setEmptyView(rlEmpty);
                } else {
                    adapter = new SdlistAdapter(datas);
                    lvContent.setAdapter(adapter);
                }
            } else {
                // An empty search restores the whole route list.
                if (allDatas == null || allDatas.size() == 0) {
                    lvContent.setEmptyView(rlEmpty);
                } else {
                    datas.addAll(allDatas);
                }
                if (datas == null || datas.size() == 0) {
                    lvContent.setEmptyView(rlEmpty);
                } else {
                    adapter = new SdlistAdapter(datas);
                    lvContent.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping and dropping the locator means a fix cannot arrive while the page is paused. A
        // new locator is only created by the next onCreateView.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void back() {
        // Result 100 is posted to the opener before the page closes.
        finishFragmentWhitReslut(100, null);
        super.back();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            // If the detail page sets no "State" extra, the default of -1 counts as a normal
            // return. The list is then reloaded only for the nearby list, and only when isAddIcon
            // is true.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("State", -1) == -1) {
                boolean isAddIcon = data.getBooleanExtra("isAddIcon", false);
                // 如果是附近页面并且成功保存了，加载数据
                if (flag == 1 && isAddIcon) {
                    initData();
                }
            } else if (resultCode == 99) {
                // Result 99 re-sorts and refreshes in place without querying again; only the
                // nearby list scrolls back to the top.
                if (adapter != null) {
                    adapter.setCustomerList(datas);
                    if (flag == 1) {
                        if (null != datas && datas.size() > 0) {
                            lvContent.setSelection(0);
                        }
                    }
                }
            } else {
                // Any other result refreshes the rows and always scrolls to the first one.
                if (adapter != null) {
                    adapter.setCustomerList(datas);
                    if (null != datas && datas.size() > 0) {
                        lvContent.setSelection(0);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 附近拜访排序：进行中、未拜访、已拜访，同状态按距离由近到远
    Comparator<CustomerData> comparator = new Comparator<CustomerData>() {
        @Override
        public int compare(CustomerData o1, CustomerData o2) {
            double distance1 = o1.distance;
            double distance2 = o2.distance;
            // States come from CustomerData.getBfState: 0 sorts first, then -1, then 1. For
            // example, a pair with states 1 and 0 returns 1, so the state-0 row goes ahead. Only
            // rows with the same state are compared by distance.
            int bfState1 = CustomerData.getBfState(o1.CustomerID);
            int bfState2 = CustomerData.getBfState(o2.CustomerID);
            // 拜访状态
            if ((bfState1 == -1 && bfState2 == 0) || (bfState1 == 1 && (bfState2 == -1 || bfState2 == 0))) {
                return 1;
            } else if ((bfState1 == -1 && bfState2 == 1) || (bfState1 == 0 && (bfState2 == -1 || bfState2 == 1))) {
                return -1;
            } else if ((bfState1 == -1 && bfState2 == -1) || (bfState1 == 0 && bfState2 == 0) || (bfState1 == 1 && bfState2 == 1)) {
                // 距离
                if (distance1 == distance2) {
                    return 0;
                } else if (distance1 == 0) {
                    // A distance of 0 means no coordinates, and such rows go after every row with
                    // a distance. For example, 0 against 350 returns 1, so the 350 row comes
                    // first.
                    return 1;
                } else if (distance2 == 0) {
                    return -1;
                } else if (distance1 > distance2) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // Reached only when a state lies outside -1, 0 and 1.
            return 1;
        }
    };

    /**
     * Adapter for the customer rows. It reads the enclosing flag and comparator, and builds its
     * rows from the fragment's layouts and getString.
     */
    private class SdlistAdapter extends BaseAdapter {
        private ArrayList<CustomerData> datas;

        public SdlistAdapter(ArrayList<CustomerData> datas) {
            this.datas = datas;
        }

        /**
         * For flag 1 the passed list is sorted in place before copying, so the fragment's datas
         * ends up in the same order as the adapter and item positions still match.
         */
        public void setCustomerList(ArrayList<CustomerData> list) {
            if (list != null) {
                if (flag == 1) {
                    Collections.sort(list, comparator);
                }
                // From here on the adapter holds its own copy. Later clears of the fragment's list
                // do not empty the rows until a new adapter or list is set.
                this.datas = (ArrayList<CustomerData>) list.clone();
                notifyDataSetChanged();
            }
        }

        public void clearCustomerList() {
            if (datas != null) {
                datas.clear();
            }
            notifyDataSetChanged();
        }

        public void fresh(ArrayList<CustomerData> datas) {
            // Unlike setCustomerList, this keeps a reference to the caller's list rather than a
            // copy.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as its id, so ids are not stable across re-sorts.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: the child views are looked up once, stored in the tag and reused
            // on later binds.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.sjddsdlist_item, null);
                holder = new ViewHolder();
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.tvName = (TextView) convertView.findViewById(R.id.sd_name);
                holder.tvCode = (TextView) convertView.findViewById(R.id.khbh);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.sd_addr);
                holder.tvBfTime = (TextView) convertView.findViewById(R.id.zjxd);
                holder.tvBfState = (TextView) convertView.findViewById(R.id.tvBfState);
                holder.tvDistance = (TextView) convertView.findViewById(R.id.jl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustomerData data = datas.get(position);

            // Loads the customer's BigIcon from the image base URL, with a placeholder drawable.
            DMSImg.create().loadImage(manageActivity, holder.ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
            holder.tvName.setText(StrUtil.nullToStr(data.Name));
            holder.tvCode.setText(StrUtil.nullToStr(data.CustomerCode));
            holder.tvAddress.setText(StrUtil.nullToStr(data.Address));
            // LastVisitDate is preferred over VisitTime. With neither, the label is made
            // INVISIBLE, so it still takes up its space in the row.
            if (data.LastVisitDate != null && data.LastVisitDate.length() > 0) {
                holder.tvBfTime.setVisibility(View.VISIBLE);
                holder.tvBfTime.setText(getString(R.string.sdbf_scbfsj) + data.LastVisitDate);
            } else if (data.VisitTime != null && data.VisitTime.length() > 0) {
                holder.tvBfTime.setVisibility(View.VISIBLE);
                holder.tvBfTime.setText(getString(R.string.sdbf_scbfsj) + data.VisitTime);
            } else {
                holder.tvBfTime.setVisibility(View.INVISIBLE);
            }
            // A distance is shown only when positive, matching the comparator's rule that 0 means
            // unknown. GONE removes the label's space.
            if (data.distance > 0) {
                holder.tvDistance.setVisibility(View.VISIBLE);
                holder.tvDistance.setText(MapUtil.getJlStr(datas.get(position).distance));
            } else {
                holder.tvDistance.setVisibility(View.GONE);
            }
            // With no server visit record, the label comes from the local state: 1 shows
            // "visited", 0 shows "in progress", and anything else hides it.
            if (data.IsVisit == 0) {// 无拜访记录
                int bfState = CustomerData.getBfState(datas.get(position).CustomerID);
                if (bfState == 1) {
                    holder.tvBfState.setVisibility(View.VISIBLE);
                    holder.tvBfState.setText("已拜访");
                } else if (bfState == 0) {
                    holder.tvBfState.setVisibility(View.VISIBLE);
                    holder.tvBfState.setText("进行中");
                } else {
                    holder.tvBfState.setVisibility(View.GONE);
                }
            } else if (datas.get(position).IsVisit == 1) {
                // With a server record, VisitType 1 shows "visited" and VisitType 2 shows
                // "abnormal visit".
                holder.tvBfState.setVisibility(View.VISIBLE);
                if (datas.get(position).VisitType == 1) {
                    holder.tvBfState.setText("已拜访");
                } else if (datas.get(position).VisitType == 2) {
                    holder.tvBfState.setText("异常拜访");
                }
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvCode;
            TextView tvAddress;
            TextView tvBfTime;
            TextView tvDistance;
            TextView tvBfState;// 拜访状态
        }
    }
}
