/*
 * Shows a paged, searchable list of customers, split into tabs by audit status, with each row's
 * distance from the device's last location fix. Picking a radio button or swiping the pager
 * selects a tab. A tab change, pull-to-refresh, search result, cleared key, location fix or
 * returned screen each resets the page to 1, clears the shared list and calls initData. initData
 * posts a paged table request and appends the returned rows. One CustomerData list and one adapter
 * serve every tab layout, and late replies for a tab that is no longer selected are dropped.
 * Tapping a row opens an edit, audit or detail screen, chosen by the row's audit status.
 */
package com.miterex.dms.ui.activity.zgkhgl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.Bas_Customer_Manage_Change;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ssjk.PageBean;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.khgl.KhglSdeditAct;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class KhglAct extends HzBaseActivity {
    /**
     * reqCode is the request code for the three customer screens opened from a row. reqCode and
     * reqMap both trigger the same reload path in onActivityResult when the result is RESULT_OK.
     */
    private int reqCode = 9090, reqMap = 111;
    private RadioGroup group;
    private List<CustomerData> listData;
    private View[] group_lay;
    private ViewPager viewPager;
    private SwipeRefreshLayout swipe;
    private PagerAdapter pageAdapter;
    /**
     * mPageIndex is the 1-based page sent as pageindex. mTabIndex is the selected tab, and it is
     * also sent as AuditStatus, so tab 0, 1 or 2 asks for that audit state.
     */
    private int mPageIndex, mTabIndex, MaxState = 3;
    private ListView list;
    private SdlistAdapter adapter;
    private RelativeLayout emptyView;
    private double longitude, latitude;//经度，纬度
    private BaiduLocationUtil6 util6;
    /**
     * Latest parsed response. Its Table's first row decides whether scrolling to the bottom
     * fetches another page.
     */
    private Bas_Customer_Manage_Change manage_change;
    /**
     * Read from the launching intent. A value of 1 selects the second-batch title and sends type
     * 2. Any other value uses the audit title and type 1.
     */
    private int moduleIndex;
    private View footView;
    private String searchStr = "", searchState = "-1";
    /**
     * Set true when a reply for the current tab arrives and cleared when a load-more starts, so
     * reaching the bottom fires at most one extra request per reply.
     */
    private boolean isLoad = false;
    private TextView tvKey, tvCustTotal;
    private ImageView ivClear;


    /**
     * Routes by AuditStatus. 0 opens the edit screen with custstatus and auditFlag, 2 opens
     * KhshAct, and any other value opens the detail screen with its buttons hidden. All three use
     * reqCode, so returning RESULT_OK reloads the list.
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final CustomerData data = (CustomerData) parent.getItemAtPosition(position);
            Bundle bd = new Bundle();
            bd.putString("GUID", data.getGUID());
            bd.putString("CustomerID", data.getCustomerID());
            // The tab index is passed as a string under "status".
            bd.putString("status", StrUtil.nullToStr(mTabIndex));
            bd.putInt("moduleIndex", moduleIndex);
            if (data.AuditStatus == 0) {
                bd.putInt("custstatus", data.custstatus);
                bd.putBoolean("auditFlag", true);
                Intent in = new Intent(activity, KhglSdeditAct.class);
                in.putExtras(bd);
                startActivityForResult(in, reqCode);
            } else if (data.AuditStatus == 2) {
                Intent in = new Intent(activity, KhshAct.class);
                in.putExtras(bd);
                startActivityForResult(in, reqCode);
            } else {
                bd.putBoolean("isBtnGone", true);
                Intent in = new Intent(activity, KhglSddetailAct.class);
                in.putExtras(bd);
                startActivityForResult(in, reqCode);
            }


        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.zg_khgl;
    }

    private void listener() {
        // Bolds the checked button and moves the pager to the same index, which fires
        // onPageSelected. That callback checks the same button again, and because it is already
        // checked the cycle stops there.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        ((RadioButton) group.getChildAt(i)).setTextAppearance(activity, R.style.txt_bold);
                        viewPager.setCurrentItem(i, true);
                    } else {
                        ((RadioButton) group.getChildAt(i)).setTextAppearance(activity, R.style.txt_normal);
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
                mTabIndex = position;
                // Each tab switch starts over at page 1 and empties the shared list, so rows from
                // the previous tab are never mixed in.
                mPageIndex = 1;
                listData.clear();
                initData(group_lay[position], true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Opens the keyword search with the current key and module id "khsh" under request 1001.
        // The chosen key comes back with result code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "khsh");
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        // Clearing the key means the next request sends an empty CustomerName, then page 1 of the
        // current tab is reloaded with progress shown.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                mPageIndex = 1;
                listData.clear();
                initData(group_lay[mTabIndex], true);
            }
        });
    }


    /**
     * Rebinds swipe, list, footView and emptyView to the views inside the given tab layout on
     * every call, so these fields always point at the last tab requested. It re-registers the
     * listeners, then sends the request. isShow controls whether DMSAsynTask shows its progress.
     */
    private void initData(final View group_lay, boolean isShow) {
        swipe = (SwipeRefreshLayout) group_lay.findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        // Pull-to-refresh reloads page 1 without a progress dialog. The spinner is stopped after
        // 1500 ms, and again when the reply arrives, whichever comes first.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                listData.clear();
                initData(group_lay, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);//停止下拉刷新
                    }
                }, 1500);

            }
        });
        list = (ListView) group_lay.findViewById(R.id.zgkhgl_list);
        footView = group_lay.findViewById(R.id.footView);
        list.setOnItemClickListener(listener);
        list.setAdapter(adapter);

        emptyView = (RelativeLayout) group_lay.findViewById(R.id.emptyView);
        ((ImageView) group_lay.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wukehu);
        //给listview添加滑动监听
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no bottom to page from.
                if (list.getCount() == 0) return;
                // Load-more needs the last row to be visible and at least one reply already
                // parsed.
                if (list.getLastVisiblePosition() >= list.getCount() - 1 && manage_change != null) {
                    if (isLoad) {
                        isLoad = false;//默认滑动加载关
                        // Only a flag of 1 in the first Table row fetches more. For example, after
                        // page 1 returns with flag 1, mPageIndex becomes 2 and that reply is
                        // appended after the first page's rows.
                        if (manage_change.Table != null && !manage_change.Table.isEmpty()
                                && manage_change.Table
                                .get(0).getIsLastPage() == 1) {
                            //判断是否是最后一页
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex += 1;
                            //滑动到第几条
                            list.setSelection(list.getCount());
                            // Uses the current tab's layout from the field array rather than the
                            // parameter, so the reply passes the tab check in the callback.
                            initData(KhglAct.this.group_lay[mTabIndex], false);
                        }

                    }
                }

            }
        });
        // The displayed search key is sent as CustomerName. It is an empty string after clearing.
        String customerKey = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(activity);

        // The named table takes the key, tab index as AuditStatus, module type and page number.
        // The server returns rows in Table1 and paging data in Table.
        TableModel tableModel = new TableModel("Bas_Customer_Manage_ByCharge20")
                .addParams("CustomerName", customerKey)
                .addParams("AuditStatus", mTabIndex)
                .addParams("type", moduleIndex == 1 ? 2 : 1)
                .addParams("pageindex", mPageIndex);


//数据请求
        BaseReqModel mr = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        // The request body is Gson-serialized and logged before sending.
        String json = new GsonBuilder().create().toJson(mr);


        Log.i("ok", "body:" + json);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Drops replies for a tab that is no longer selected. For example, if the
                        // user switches from tab 0 to tab 1 before tab 0 replies, tab 0's rows are
                        // not appended to the shared list.
                        if (group_lay != KhglAct.this.group_lay[mTabIndex]) {
                            return;
                        }
                        // Re-arms load-more and clears the refresh and footer indicators for every
                        // accepted reply, including failures.
                        isLoad = true;
                        swipe.setRefreshing(false);
                        footView.setVisibility(View.GONE);
                        if (result.isResult()) {
                            // Parses the payload into BaseResModel<BaseModel> and stores it back
                            // on the result, so getDatas below returns the typed object.
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                            // A failure on this second flag shows the message and leaves the list
                            // and empty view as they were.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (datas.isResult()) {
                                //success
                                manage_change = datas.getData().getBas_Customer_Manage_ByCharge20();
                                if (manage_change.Table1 != null) {
                                    manage_change.init();
                                    listData.addAll(manage_change.Table1);
                                }
                                // The total shows "0" when Table is missing, the first Table row's
                                // TotalCount when Table has rows, and otherwise the number of rows
                                // loaded so far. listData is created in initView, so in practice
                                // only Table decides the first case.
                                List<PageBean> table2 = manage_change.Table;
                                if (listData == null || table2 == null) {
                                    tvCustTotal.setText("0");
                                } else {
                                    if (table2 != null && table2.size() > 0) {
                                        tvCustTotal.setText(StrUtil.nullToStr(table2.get(0).getTotalCount()));
                                    } else {
                                        tvCustTotal.setText(StrUtil.nullToStr(listData.size()));
                                    }
                                }

                                // Recomputes the distance for every loaded row on each reply. It
                                // uses the last fix stored by the location callbacks, which stays
                                // 0,0 until a fix arrives.
                                if (listData != null && listData.size() > 0) {
                                    for (int i = 0; i < listData.size(); i++) {
                                        CustomerData bean = listData.get(i);
                                        //计算距离
                                        double dis = MapUtil.jw(bean.getLatitude(), bean.getLongitude(), latitude, longitude);
                                        bean.setDistance(dis);
                                    }
                                    list.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A reply that leaves the list empty hides the ListView and
                                    // shows the no-customer image.
                                    list.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                }).execute("");
    }

    /**
     * Location updates stop whenever the screen is hidden. They are restarted from
     * onActivityResult when a child screen returns OK.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling util6 makes later results fall into the direct reload branches.
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a customer screen returns OK, location is restarted when possible. The new fix's
        // callBackOk then stores fresh coordinates and reloads page 1, so distances are current.
        // Without util6 the list reloads directly.
        if (requestCode == reqCode && resultCode == RESULT_OK) {
            if (util6 != null) {
                util6.startLocation();
            } else {
                mPageIndex = 1;
                listData.clear();
                initData(group_lay[mTabIndex], true);
            }

        }
        // Handled the same way as reqCode: a fresh fix reloads, and without util6 it reloads
        // directly.
        if (requestCode == reqMap && resultCode == RESULT_OK) {
            //同样触发定位返回
            if (util6 != null) {
                util6.startLocation();
            } else {
                mPageIndex = 1;
                listData.clear();
                initData(group_lay[mTabIndex], true);
            }
        }
        //键盘搜索 返回
        if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(key));
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            mPageIndex = 1;
            listData.clear();
            initData(group_lay[mTabIndex], true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Setup order matters. The shared list and adapter come first, then the tab layouts and pager.
     * The initial tab is checked before listener() registers its callbacks, so that check fires no
     * reload. Location starts last, and its first fix triggers the first load.
     */
    @Override
    public void initView() {
        setBtnBack();
        mPageIndex = 1;
        mTabIndex = 0;
        // Defaults to 0 when the extra is absent, which selects the audit title and type 1.
        moduleIndex = this.getIntent().getIntExtra("moduleIndex", 0);
        listData = new ArrayList<>();
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        if (moduleIndex == 1)
        {
            txtTop.setText(R.string.title_secbatch_audit);
        } else
        {
            txtTop.setText(R.string.khsh);
        }
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        tvCustTotal = (TextView) findViewById(R.id.tvCustTotal);

        adapter = new SdlistAdapter(listData);
        group = (RadioGroup) findViewById(R.id.group);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // One layout per radio button. Indices 0 to 2 each get their own inflated copy of the same
        // list layout, so each tab has separate list, swipe and empty views.
        group_lay = new View[group.getChildCount()];
        for (int i = 0; i < group_lay.length; i++) {
            if (i == 0) {
                group_lay[0] = View.inflate(activity, R.layout.khsh_list_lay, null);
            } else if (i == 1) {
                group_lay[1] = View.inflate(activity, R.layout.khsh_list_lay, null);
            } else if (i == 2) {
                group_lay[2] = View.inflate(activity, R.layout.khsh_list_lay, null);
            }
        }
        // The pager only shows the prebuilt tab views. destroyItem removes a view and
        // instantiateItem re-adds the same instance, so each tab keeps its views across page
        // changes.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return group.getChildCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(group_lay[position]);
                return group_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(group_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(pageAdapter);
        ((RadioButton) group.getChildAt(mTabIndex)).setChecked(true);
        ((RadioButton) group.getChildAt(mTabIndex)).setTextAppearance(activity, R.style.txt_bold);
        // callBackOk stores the fix and reloads page 1 of the current tab with progress shown.
        BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mPageIndex = 1;
                listData.clear();
                initData(group_lay[mTabIndex], true);
                super.callBackOk(locationUtil, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(locationUtil, location);
            }
        };
        //开始定位
        util6 = new BaiduLocationUtil6(activity, callBack);
        util6.startLocation();
        //事件监听
        listener();

    }


    /**
     * Wraps the same list instance that initData clears and appends to, so changes appear after
     * notifyDataSetChanged.
     */
    private class SdlistAdapter extends BaseAdapter {
        private List<CustomerData> datas;

        private SdlistAdapter(List<CustomerData> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;

            // Inflates a row once and caches its child views in the tag. Recycled rows reuse the
            // holder, and the tag view is set up only at inflation.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.common_cust_item, null);
                vHolder = new ViewHolder();
                vHolder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                vHolder.tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
                vHolder.tvCustType = (TextView) convertView.findViewById(R.id.tvCustType);
                vHolder.ivCustIcon = (ImageView) convertView.findViewById(R.id.ivCustIcon);
                vHolder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
                vHolder.tvCustAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);
                vHolder.tvLastTitle = (TextView) convertView.findViewById(R.id.tvLastTitle);
                vHolder.tvLastDate = (TextView) convertView.findViewById(R.id.tvLastDate);
                vHolder.ivDistance = (ImageView) convertView.findViewById(R.id.ivDistance);
                vHolder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
                vHolder.llWs = (LinearLayout) convertView.findViewById(R.id.llWs);
                vHolder.tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
                vHolder.ivCustState = (ImageView) convertView.findViewById(R.id.ivCustState);
                vHolder.tagView = (TagView) convertView.findViewById(R.id.tagView);

                TagViewUtils.tagViewByCustTag(vHolder.tagView);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            CustomerData data = this.datas.get(position);

            vHolder.tvCustName.setText(StrUtil.nullToStr(data.Name));
            vHolder.tvCustCode.setText(StrUtil.nullToStr(data.CustomerCode));

            if (TextUtils.isEmpty(data.custtypename)) {
                vHolder.tvCustType.setVisibility(View.GONE);
            } else {
                vHolder.tvCustType.setVisibility(View.VISIBLE);
                vHolder.tvCustType.setText(StrUtil.nullToStr(data.custtypename));
            }

            // The wholesaler line appears only when iswholesaler is 2 and epwholesaler is
            // non-empty. Every other case hides it, so a recycled row cannot keep a stale name.
            if (data.iswholesaler == 2) {
                if (TextUtils.isEmpty(data.epwholesaler)) {
                    vHolder.llWs.setVisibility(View.GONE);
                } else {
                    vHolder.llWs.setVisibility(View.VISIBLE);
                    vHolder.tvWsName.setText(StrUtil.nullToStr(data.epwholesaler));
                }
            } else {
                vHolder.llWs.setVisibility(View.GONE);
            }
            DMSImg.create().loadImage(activity, vHolder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.getBigIcon());
            // Shows the placeholder only when both contact name and mobile are empty. Otherwise
            // the two are joined with a space, and a missing part becomes empty text.
            if (TextUtils.isEmpty(data.contactname) && TextUtils.isEmpty(data.mobiletel)) {
                vHolder.tvContact.setText("暂无");
            } else {
                vHolder.tvContact.setText(StrUtil.nullToStr(data.contactname) + " "
                        + StrUtil.nullToStr(data.mobiletel));
            }
            vHolder.tvCustAddress.setText(StrUtil.nullToStr(data.Address));

            vHolder.tvLastTitle.setText("最近修改时间：");
            vHolder.tvLastDate.setText(StrUtil.nullToStr(data.RecTimeStamp));
            // Distance is shown only when both stored coordinates are non-zero. A customer with
            // either value at 0 gets the no-location icon and text instead.
            if (data.Longitude != 0d && data.Latitude != 0d) {
                vHolder.ivDistance.setImageResource(R.drawable.distance);
                vHolder.tvDistance.setText(MapUtil.getJlStr(data.getDistance()));
            } else {
                vHolder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                vHolder.tvDistance.setText(R.string.title_no_latlon);
            }
            vHolder.ivCustState.setVisibility(View.VISIBLE);
            // custstatus 2 and 3 show different badges. Any other status hides the badge, which
            // resets the visibility set above for recycled rows.
            if (data.custstatus == 2) {
                vHolder.ivCustState.setImageResource(R.drawable.icon_cust_state_xgkh);
            } else if (data.custstatus == 3) {
                vHolder.ivCustState.setImageResource(R.drawable.icon_cust_state_xzkh);
            } else {
                vHolder.ivCustState.setVisibility(View.GONE);
            }


            // Tags are rebuilt from the row's customerTags on every bind and passed to the cached
            // tag view.
            List<Tag> tagList = TagViewUtils.getTagListByCustTag(data.customerTags);

            vHolder.tagView.addNewTags(tagList);


            return convertView;
        }

        private class ViewHolder {
            TextView tvCustName, tvCustCode, tvCustType, tvContact, tvCustAddress, tvLastTitle, tvLastDate, tvDistance, tvWsName;
            ImageView ivCustIcon, ivDistance, ivCustState;
            LinearLayout llWs;
            TagView tagView;
        }
    }
}
