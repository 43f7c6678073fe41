/*
 * Shows a paged list of customers grouped by audit status, one ViewPager page per radio button,
 * and reloads a page whenever its tab is selected, the keyword changes, a pull-to-refresh happens,
 * or a location fix arrives. onCreateView builds the views through initView, wires the listeners
 * and starts a Baidu location request, and the first location callback triggers the first load.
 * initData sends one report query with the keyword, the current tab index as audit status, a
 * module-dependent type and the page index. It then fills the tab's list through SdlistAdapter and
 * adds each customer's distance from the last fix. Item clicks open an audit or detail page, and
 * their results come back through onActivityResult, which restarts location or reloads directly.
 */
package com.miterex.dms.ui.activity.zgkhgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.activity.khgl.KhglSddetail;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.util.List;

/**
 * The fields below are shared by every tab: mTabIndex decides which page's views a response may
 * update, and latitude/longitude feed the distance of every row.
 */
public class Khgl extends BaseFragment {

    /**
     * Kept across onCreateView calls so the inflated layout and its pages survive being re-shown.
     */
    private View root;
    private TextView tvKey;
    private ImageView ivClear;
    private TextView tvCustTotal;

    private RadioGroup group;
    private ViewPager viewPager;
    /**
     * Sent as the "pageindex" query parameter; it is reset to 1 on each onCreateView and nothing
     * shown advances it.
     */
    private int mPageIndex;// 翻页索引
    /**
     * Index of the visible page; it is also sent as "AuditStatus", so page 0 queries status 0,
     * page 1 status 1, and so on.
     */
    private int mTabIndex;
    /**
     * Read from the fragment arguments; value 1 switches the title and sends type 2 instead of 1.
     */
    private int moduleIndex;
    /**
     * Request code for the audit/detail pages opened from a list item; a RESULT_OK reply reloads
     * the list.
     */
    private int reqCode = 9090;
    /**
     * Checked in onActivityResult the same way as reqCode; nothing shown opens a page with this
     * code.
     */
    private int reqMap = 111;

    private BaiduLocationUtil6 util6;
    /**
     * Both coordinates stay 0 until the first location callback, so distances computed before a
     * fix are measured from (0, 0).
     */
    private double latitude;
    private double longitude;

    private int MaxState = 3;

    /**
     * One inflated page per radio button, indexed like the tabs; the pager adapter and initData
     * both look pages up here by index.
     */
    private View[] group_lay;
    private PagerAdapter pageAdapter;

    private String searchStr = "";
    private String searchState = "-1";

    public Khgl() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a second call the cached root may still belong to the old container, and adding a
        // view that already has a parent throws, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zg_khgl, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Setting any click listener makes the root clickable, so taps on blank areas are consumed
        // by this page instead of reaching what lies beneath it.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);
        mPageIndex = 1;
        mTabIndex = 0;

        // getArguments() returns null when the fragment was created without a Bundle, so this page
        // must always be opened with arguments.
        moduleIndex = getArguments().getInt("moduleIndex", 0);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        if (moduleIndex == 1) {
            txtTop.setText(R.string.title_secbatch_audit);
        } else {
            txtTop.setText(R.string.khsh);
        }

        initView();

        // The first list load waits for this callback so that rows can be given distances from a
        // real position rather than from (0, 0).
        BaiduLocationUtil6.ListenCallBack listener = new BaiduLocationUtil6.ListenCallBack() {

            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Each fix reloads the visible tab with a progress indicator; onActivityResult
                // relies on this when it restarts location.
                initData(group_lay[mTabIndex], true);
                super.callBackOk(util, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util,
                                       BDLocation location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(util, location);
            }
        };
        util6 = new BaiduLocationUtil6(getActivity(), listener);
        util6.startLocation();

        listener();
        return root;
    }

    private void listener() {
        // Bolds the checked button, plain-styles the others, and moves the pager to the matching
        // index with animation.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        ((RadioButton) group.getChildAt(i)).setTextAppearance(
                                manageActivity, R.style.txt_bold);
                        // If the page actually changes, onPageSelected fires and does the data
                        // load, so this listener never calls initData itself.
                        viewPager.setCurrentItem(i, true);
                    } else {
                        ((RadioButton) group.getChildAt(i)).setTextAppearance(
                                manageActivity, R.style.txt_normal);
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps the radio group in step with swipes; when a button is checked from here, the
            // group listener's setCurrentItem targets the page already shown.
            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) group.getChildAt(arg0)).setChecked(true);
                mTabIndex = arg0;
                // Every page visit reloads from the server, even if that page was loaded before.
                initData(group_lay[arg0], true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Opens the keyword search page with the current text; the reply arrives in
        // onActivityResult under request code 1001.
        tvKey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeySearchMain search = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "khsh");
                openPageForResult(search, bundle, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text makes the next query send an empty CustomerName, which reloads
                // the current tab.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                initData(group_lay[mTabIndex], true);
            }
        });
    }

    /**
     * Reassigned by each initData call to the views of the tab being loaded, so they always point
     * at the last tab requested.
     */
    private SwipeRefreshLayout swipe;
    private ListView list;
    private RelativeLayout emptyView;

    /**
     * Binds the refresh control, list and empty view inside tabView, then posts the customer
     * query; isShow controls whether the task shows its progress display.
     */
    private void initData(final View tabView, boolean isShow) {
        swipe = (SwipeRefreshLayout) tabView.findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置背景色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);// 设置进度色
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reloads without the task's progress display, because the swipe spinner is
                // already visible; the spinner is then hidden after a fixed 1500 ms whether or not
                // the data has arrived.
                initData(tabView, false);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        list = (ListView) tabView.findViewById(R.id.zgkhgl_list);
        list.setOnItemClickListener(listener);

        emptyView = (RelativeLayout) tabView.findViewById(R.id.emptyView);
        ImageView ivEmpty = (ImageView) tabView.findViewById(R.id.ivEmpty);
        ivEmpty.setImageResource(R.drawable.wukehu);
        // The keyword comes from the displayed search text, so tvKey is the single source of the
        // search term.
        String custName = tvKey.getText().toString();

        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // For example, keyword "A" on the second tab in module 1 sends CustomerName "A",
        // AuditStatus 1, type 2 and pageindex 1.
        TableModel tableModel = new TableModel("Bas_Customer_Manage_ByCharge20").addParams("CustomerName", custName).addParams("AuditStatus", mTabIndex).addParams("type", moduleIndex == 1?2:1).addParams("pageindex", mPageIndex);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        // Logs the full JSON request body at info level.
        Log.i("ok", "body:" + body);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(isShow);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult result) {
                // A reply is dropped when the user has switched tabs since the request was sent,
                // so an older reply cannot overwrite the visible page.
                if (tabView != group_lay[mTabIndex]) {
                    return;
                }
                // Three checks in a row: transport success, then isResult2 on the wrapper, then
                // the server's own result flag; each failure shows its own message as a toast.
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());

                    BaseResModel res = (BaseResModel) result.getDatas();
                    if (result.isResult2()) {
                        if (res.isResult()) {
                            // Rows come from Table1 of the named table in the response; the count
                            // shown is the size of this response only.
                            listData = ((BaseModel) res.getData()).getBas_Customer_Manage_ByCharge20().Table1;
                            if (listData == null) {
                                tvCustTotal.setText("0");
                            } else {
                                tvCustTotal.setText(StrUtil.nullToStr(listData.size()));
                            }
                            if (listData != null && listData.size() > 0) {
                                // Each row's distance is computed from its stored coordinates and
                                // the last fix, before the adapter is created.
                                for (int i = 0; i < listData.size(); i++) {
                                    CustomerData data = listData
                                            .get(i);
                                    double distance = MapUtil.jw(
                                            data.getLatitude(),
                                            data.getLongitude(), latitude,
                                            longitude);
                                    data.setDistance(distance);
                                }
                                list.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);

                                // A new adapter is built for each response, replacing whatever
                                // list the tab showed before.
                                adapter = new SdlistAdapter(listData);
                                list.setAdapter(adapter);
                            } else {
                                list.setVisibility(View.GONE);
                                // An empty or missing table hides the list and shows the
                                // empty-state image instead.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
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

    private SdlistAdapter adapter;
    private List<CustomerData> listData;
    /**
     * Routes a tapped customer by its own AuditStatus: 0 or 2 opens the audit page Khsh, any other
     * value opens the read-only detail page with its buttons hidden.
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            CustomerData data = (CustomerData) parent
                    .getItemAtPosition(position);

            Bundle bundle = new Bundle();
            bundle.putString("GUID", data.getGUID());
            bundle.putString("CustomerID", data.getCustomerID());
            // The current tab index is passed as a string status alongside the module index so the
            // opened page knows the context.
            bundle.putString("status", StrUtil.nullToStr(mTabIndex));
            bundle.putInt("moduleIndex", moduleIndex);
            if (data.AuditStatus == 0 || data.AuditStatus == 2) {
                Khsh khsh = new Khsh();
                openPageForResult(khsh, bundle, Animation.animat, reqCode);
            } else {
                bundle.putBoolean("isBtnGone", true);
                KhglSddetail khglSddetail = new KhglSddetail();
                openPageForResult(khglSddetail, bundle, reqCode);
            }

        }
    };

    /**
     * Backs one tab's ListView with the rows of one response; it is only created with a non-empty
     * list, so datas is never null here.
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
            // Row position doubles as the id; rows have no numeric key of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its cached ViewHolder, so every field below must be set on
            // each call, including the visibilities, or old values would show through.
            if (convertView == null) {
                convertView = View.inflate(manageActivity,
                        R.layout.common_cust_item, null);
                holder = new ViewHolder();
                holder.tvCustName = (TextView) convertView
                        .findViewById(R.id.tvCustName);
                holder.tvCustCode = (TextView) convertView
                        .findViewById(R.id.tvCustCode);
                holder.tvCustType = (TextView) convertView
                        .findViewById(R.id.tvCustType);
                holder.ivCustIcon = (ImageView) convertView
                        .findViewById(R.id.ivCustIcon);
                holder.tvContact = (TextView) convertView
                        .findViewById(R.id.tvContact);
                holder.tvCustAddress = (TextView) convertView
                        .findViewById(R.id.tvCustAddress);
                holder.tvLastTitle = (TextView) convertView
                        .findViewById(R.id.tvLastTitle);
                holder.tvLastDate = (TextView) convertView
                        .findViewById(R.id.tvLastDate);
                holder.ivDistance = (ImageView) convertView
                        .findViewById(R.id.ivDistance);
                holder.tvDistance = (TextView) convertView
                        .findViewById(R.id.tvDistance);
                holder.llWs = (LinearLayout) convertView.findViewById(R.id.llWs);
                holder.tvWsName = (TextView) convertView.findViewById(R.id.tvWsName);
                holder.ivCustState = (ImageView) convertView
                        .findViewById(R.id.ivCustState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CustomerData data = datas.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(data.Name));
            holder.tvCustCode.setText(StrUtil.nullToStr(data.CustomerCode));
            // The customer type label is hidden when the type name is null or empty.
            if ((TextUtils.isEmpty(data.custtypename))) {
                holder.tvCustType.setVisibility(View.GONE);
            } else {
                holder.tvCustType.setVisibility(View.VISIBLE);
                holder.tvCustType.setText(StrUtil
                        .nullToStr(data.custtypename));
            }

            // Only rows with iswholesaler equal to 2 can show the wholesaler row, and only when a
            // wholesaler name is present.
            if (data.iswholesaler == 2) {
                if (TextUtils.isEmpty(data.epwholesaler)) {
                    holder.llWs.setVisibility(View.GONE);
                } else {
                    holder.llWs.setVisibility(View.VISIBLE);
                    holder.tvWsName.setText(StrUtil.nullToStr(data.epwholesaler));
                }
            } else {
                holder.llWs.setVisibility(View.GONE);
            }

            // Loads the customer's large icon from the image server path, showing the placeholder
            // drawable meanwhile.
            DMSImg.create().loadImage(manageActivity, holder.ivCustIcon,
                    R.drawable.tupian, DMSImg.getImgUrlPath(),
                    data.getBigIcon());

            // "暂无" is shown only when both contact name and mobile are empty; otherwise a missing
            // part becomes an empty string, for example "Li " with no phone.
            if ((TextUtils.isEmpty(data.contactname))
                    && (TextUtils.isEmpty(data.mobiletel))) {
                holder.tvContact.setText("暂无");
            } else {
                holder.tvContact.setText(StrUtil.nullToStr(data.contactname)
                        + " " + StrUtil.nullToStr(data.mobiletel));
            }
            holder.tvCustAddress.setText(StrUtil.nullToStr(data.Address));

            holder.tvLastTitle.setText("最近修改时间：");
            holder.tvLastDate.setText(StrUtil.nullToStr(data.RecTimeStamp));
            // A zero longitude or latitude is treated as "no coordinates", so the computed
            // distance is shown only when both are non-zero.
            if (data.Longitude != 0 && data.Latitude != 0) {
                holder.ivDistance.setImageResource(R.drawable.distance);
                holder.tvDistance.setText(MapUtil.getJlStr(data.getDistance()));
            } else {
                holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
                holder.tvDistance.setText(R.string.title_no_latlon);
            }

            // Status 2 and 3 each get their own badge; any other status hides it.
            holder.ivCustState.setVisibility(View.VISIBLE);
            if (data.custstatus == 2) {
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_xgkh);
            } else if (data.custstatus == 3) {
                holder.ivCustState.setImageResource(R.drawable.icon_cust_state_xzkh);
            } else {
                holder.ivCustState.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivCustState;
            private TextView tvCustName;
            private TextView tvCustCode;
            private TextView tvCustType;
            private ImageView ivCustIcon;
            private TextView tvContact;
            private TextView tvCustAddress;
            private TextView tvLastTitle;
            private TextView tvLastDate;
            private ImageView ivDistance;
            private TextView tvDistance;
            private LinearLayout llWs;
            private TextView tvWsName;
        }
    }

    /**
     * Finds the header views and builds one list page per radio button, then attaches the pages to
     * the pager and marks the current tab.
     */
    private void initView() {
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        tvCustTotal = (TextView) root.findViewById(R.id.tvCustTotal);

        group = (RadioGroup) root.findViewById(R.id.group);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);

        group_lay = new View[group.getChildCount()];
        for (int i = 0; i < group_lay.length; i++) {
            // Indexes 0 to 2 all inflate the same list layout; the pages differ only in the
            // AuditStatus their queries send.
            if (i == 0) {
                group_lay[0] = View.inflate(manageActivity,
                        R.layout.khsh_list_lay, null);
            } else if (i == 1) {
                group_lay[1] = View.inflate(manageActivity,
                        R.layout.khsh_list_lay, null);
            } else if (i == 2) {
                group_lay[2] = View.inflate(manageActivity,
                        R.layout.khsh_list_lay, null);
            }
        }

        // Serves the prebuilt pages by index instead of creating views, so each page keeps its
        // list state while the pager moves between them.
        pageAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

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
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The page is only detached; group_lay keeps it so instantiateItem can add the
                // same view again later.
                container.removeView(group_lay[position]);
            }
        };

        // After the adapter is set, the tab at mTabIndex (0 on creation) is checked and bolded to
        // match the pager's first page.
        viewPager.setAdapter(pageAdapter);

        ((RadioButton) group.getChildAt(mTabIndex)).setChecked(true);
        ((RadioButton) group.getChildAt(mTabIndex)).setTextAppearance(
                manageActivity, R.style.txt_bold);
    }

    /**
     * Location updates stop whenever the page is not visible; a later startLocation call resumes
     * them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null)
            util6.stopLocation();
    }

    /**
     * Setting util6 to null makes onActivityResult reload directly instead of waiting for a
     * location callback.
     */
    @Override
    public void onDestroy() {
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

    /**
     * Results from the audit/detail pages restart location when possible, which reloads the list
     * with a fresh position through callBackOk; otherwise the current tab is reloaded at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == reqCode && resultCode == Activity.RESULT_OK) {
            if (util6 != null) {
                util6.startLocation();
            } else {
                initData(group_lay[mTabIndex], true);
            }
        }

        if (requestCode == reqMap && resultCode == Activity.RESULT_OK) {
            if (util6 != null) {
                util6.startLocation();
            } else {
                initData(group_lay[mTabIndex], true);
            }
        }

        // The search page replies with result code 100; the returned keyword replaces the
        // displayed one, the clear icon is shown only for a non-empty keyword, and the current tab
        // is queried again.
        if (requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            initData(group_lay[mTabIndex], true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Status bar mode 1 is applied once the activity exists; onDestroyView switches it to mode
        // 2 when this page's view goes away.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
}
