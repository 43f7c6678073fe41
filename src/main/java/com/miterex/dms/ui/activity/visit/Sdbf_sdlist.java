/*
 * Shows customer outlets for one chosen day. For a past day it shows a list of visit records from
 * the server. For today or a future day it shows three tabs: in-plan, out-of-plan and visited
 * today. freshState picks the mode by comparing the field date with the start of today (first) and
 * the current time. Today's path runs getTodayVisitHis, which fills hisMapData, then initCust,
 * which queries the local database using searchStr and the latitude/longitude from the location
 * callback. Future days use initDataForNext and past days use getDataFromUrl. Results from the
 * search, map and detail pages come back through onActivityResult, which reloads today's path.
 */
package com.miterex.dms.ui.activity.visit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BasCustomerVisitModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFADailyRouteDetailModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;
import com.wefika.calendar.CollapseCalendarView;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.DefaultFormatter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 随到拜访列表
 *
 */
public class Sdbf_sdlist extends BaseFragment {
    /**
     * Past-day visit records. getDataFromUrl replaces this reference with the server's list, so
     * the history adapter must be handed the new list through fresh each time.
     */
    private List<BasCustomerVisitModel> customer_Visits;/*已拜访*/
    private ListView list_his;/*已拜访列表*/
    private LinearLayout his_lay;/*已拜访列表父布局*/
    private String searchStr;/*模糊搜索的内容*/
    /**
     * Backs tab 0 (in-plan) and datas2 backs tab 1 (out-of-plan). initCust reassigns both fields.
     * initDataForNext declares local lists with the same names, so these fields are left unchanged
     * on the future-date path.
     */
    private ArrayList<CustomerData> datas1;/*数据源*/
    private ArrayList<CustomerData> datas2;/*数据源*/
    /**
     * Outlets visited today, as returned by Down_SFA_SameDay_Visited and filled in from the local
     * Bas_Customer table. They are shown on tab 2.
     */
    private ArrayList<CustomerData> hisCustDatas;/*已拜访数据源*/
    /**
     * One list and one page layout per RadioGroup child. The code indexes positions 0, 1 and 2
     * directly, so the group needs at least three buttons.
     */
    private ListView[] listViews;/*显示的列表*/
    private LinearLayout list_lay[];/*列表的父布局*/
    private BaiduLocationUtil6 util6;/*定位工具*/
    /**
     * Latitude and longitude stay 0 until a Baidu location callback arrives. initCust treats
     * longitude > 0 as having a position and only then orders out-of-plan rows by coordinate
     * difference.
     */
    private double latitude;//用户当前位置的纬度
    private double longitude;//用户当前位置的经度

    private View root, emptyView;
    private CollapseCalendarView calendarView;/*选择器*/
    private RadioGroup group;
    private ViewPager viewPager;/*列表父容器*/
    private Date date;/*选取的时间*/
    /**
     * Counts shown in brackets on the first two tab labels: index 0 is in-plan, index 1 is
     * out-of-plan. initCust recreates the array, and initDataForNext creates it only if it is
     * still null.
     */
    private int[] num;


    /**
     * Set on each initCust run from the gap between date and first. When true, every loaded row's
     * state is forced to -1 and the out-of-plan count is forced to 0.
     */
    private boolean isNext = false;/*当前选取的日期是否是当前日期之后*/

    /*今日已拜访：<网点id,网点数据>*/
    private HashMap<String, CustomerData> hisMapData = new HashMap<String, CustomerData>();
    /**
     * initDate sets first to today at 00:00:00; freshState and initCust use it as the boundary
     * between past and today. end is set to 23:59:59 of the day returned by
     * DateUtil.getWeekEndDay.
     */
    private Calendar first, end;

    /**
     * Registers the page name "sdlist" with the BaseFragment base class.
     */
    public Sdbf_sdlist() {
        super.setPageName("sdlist");
    }

    /**
     * Tracks which arrow icon the calendar toggle shows. Each click flips it and calls
     * calendarView.change().
     */
    private boolean isXiala = false;//当前显示是否是缩小的的
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Runs on every view creation, so first always refers to the day the view was last built,
        // even when root is reused.
        initDate();

        // root is kept across view recreations. A reused root is detached from its old parent
        // first, because Android refuses to add a view that already has a parent.
        if (null == root) {
            root = View.inflate(manageActivity, R.layout.bf_sdlist, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // 消费点击事件
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);// 左上角返回按钮监听
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.sdbf);
        // Fresh lists on each creation. The adapters created below bind to these instances until
        // fresh swaps in other lists.
        datas1 = new ArrayList<CustomerData>();
        datas2 = new ArrayList<CustomerData>();
        hisCustDatas = new ArrayList<CustomerData>();
        customer_Visits = new ArrayList<BasCustomerVisitModel>();

        // 左上角返回按钮监听
        root.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The map button finds the index of the checked tab and passes it, with the current search
        // text, to SdMapFragment under request code 3. onActivityResult takes the "search" extra
        // back from that result.
        ImageView ivMap = (ImageView) root.findViewById(R.id.right);
        ivMap.setImageResource(R.drawable.map);
        ivMap.setVisibility(View.VISIBLE);
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // If no button is checked the index stays 0, i.e. the in-plan tab.
                int index = 0;
                for (int j = 0; j < group.getChildCount(); j++) {
                    RadioButton rdb = (RadioButton) group.getChildAt(j);
                    // 如果第i个单选按钮被选中
                    if (rdb.isChecked()) {
                        index = j;
                        break;
                    }
                }
                SdMapFragment sf = new SdMapFragment();
                Bundle bundle = new Bundle();
                bundle.putString("search", searchStr);
                bundle.putInt("index", index);
                openPageForResult(sf, bundle, 3);
            }
        });

        // 搜索按钮
        ImageView search = (ImageView) root.findViewById(R.id.right2);
        // The search button opens SearchMain with the current text and type "0" under request code
        // 1. The returned "search" extra becomes searchStr and triggers initData.
        search.setImageResource(R.drawable.shousuo);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchMain sf = new SearchMain();
                Bundle b = new Bundle();
                b.putString("search", searchStr);
                b.putString("title", getString(R.string.sdbf));
                b.putString("hint", getString(R.string.hint_sdbf_search));
                b.putString("type", "0");
                openPageForResult(sf, b, Animation.animat, 1);
            }
        });
        // Starts as the current moment, not midnight. freshState therefore falls into the today
        // branch, because date is not before first and not after the later now.
        date = new Date();


        // The calendar opens in week mode on today and allows picking from one year back to one
        // month ahead. The same date_format string is passed for both formatter patterns.
        String format = getString(R.string.date_format);
        DefaultFormatter fl = new DefaultFormatter("E", format, format);
        CalendarManager cm = new CalendarManager(LocalDate.now(),
                CalendarManager.State.WEEK, LocalDate.now().plusYears(-1), LocalDate.now()
                .plusMonths(1), fl);
        calendarView = (CollapseCalendarView) root.findViewById(R.id.calendar);
        calendarView.init(cm);
        calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left),
                getResources().getDrawable(R.drawable.view_ic_arrow_right), getResources()
                        .getDrawable(R.drawable.view_xiala), false);
        calendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            public void onDateSelected(LocalDate date) {
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                // Joda's LocalDate.toDate gives the start of that day. For today, date equals
                // first's day and is not after now, so the today branch runs. For tomorrow it is
                // after now, so the future branch runs. freshState(true) reloads today without
                // waiting for a location fix.
                Sdbf_sdlist.this.date = date.toDate();
                freshState(true);
            }
        });
        // The arrow image inside the calendar expands or collapses it. The icon is swapped before
        // change() so it matches the new state.
        final ImageView xiala = (ImageView) calendarView.findViewById(R.id.xiala);
        xiala.setImageResource(R.drawable.xiala);
        xiala.setVisibility(View.VISIBLE);
        xiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXiala) {
                    xiala.setImageResource(R.drawable.xiala);
                    isXiala = false;
                } else if (!isXiala) {
                    xiala.setImageResource(R.drawable.shangla);
                    isXiala = true;
                }

                calendarView.change();
            }
        });

        // his_lay holds the single history list used for past days. The root's own button bar
        // (llBtn) is hidden, and each page has its own bar.
        group = (RadioGroup) root.findViewById(R.id.group);
        his_lay = (LinearLayout) root.findViewById(R.id.list_his_lay);
        list_his = (ListView) his_lay.findViewById(R.id.list);
        root.findViewById(R.id.llBtn).setVisibility(View.GONE);
        // The history list starts bound to the empty customer_Visits list and shares the tap
        // listener with the tab lists.
        list_his.setAdapter(new SdlistAdapter_His(customer_Visits));
        list_his.setOnItemClickListener(listener);

        // Arrays are sized by the number of tab buttons, so one page is built per button.
        listViews = new ListView[group.getChildCount()];
        list_lay = new LinearLayout[group.getChildCount()];

        // Each page inflates its own copy of bf_sdlist_list. The plan and route-detail links in
        // its button bar open JhxlFragment and XlmxFragment.
        for (int i = 0; i < list_lay.length; i++) {
            list_lay[i] = (LinearLayout) View.inflate(manageActivity,
                    R.layout.bf_sdlist_list, null);

            LinearLayout llBtn = (LinearLayout) list_lay[i].findViewById(R.id.llBtn);
            // The last page (visited today) has no plan/detail button bar. instantiateItem and
            // onPageSelected repeat this hiding for that page.
            if (i == list_lay.length - 1) {
                llBtn.setVisibility(View.GONE);
            }

            TextView tvPlan = (TextView) list_lay[i].findViewById(R.id.tvPlan);
            TextView tvDetail = (TextView) list_lay[i].findViewById(R.id.tvDetail);
            tvPlan.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    JhxlFragment sf = new JhxlFragment();
                    openPage(sf, null);
                }
            });
            tvDetail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    XlmxFragment sf = new XlmxFragment();
                    openPage(sf, null);
                }
            });

            listViews[i] = (ListView) list_lay[i].findViewById(R.id.list);

            // The field ends up holding the last page's empty view, but each list is given its
            // own. AdapterView.setEmptyView then switches that view's visibility itself whenever
            // the adapter is empty, so the GONE set here is only the starting state.
            emptyView = list_lay[i].findViewById(R.id.empty);
            ImageView iv = (ImageView) emptyView.findViewById(R.id.ivEmpty);
            iv.setImageResource(R.drawable.wushoudian);
            emptyView.setVisibility(View.GONE);
            listViews[i].setEmptyView(emptyView);
            listViews[i].setOnItemClickListener(listener);
        }

        // The second argument is the tab index that SdlistAdapter checks. Index 3 shows VisitTime
        // as the time; 1 and 2 show LastVisitDate.
        listViews[0].setAdapter(new SdlistAdapter(datas1, 1));
        listViews[1].setAdapter(new SdlistAdapter(datas2, 2));
        listViews[2].setAdapter(new SdlistAdapter(hisCustDatas, 3));

        viewPager = (ViewPager) root.findViewById(R.id.viewpage);
        // 初始化一个PagerAdapter
        PagerAdapter pagerAdapter = new PagerAdapter() {

            // The pager serves the prebuilt page layouts. instantiateItem returns the page view
            // itself, so isViewFromObject can compare by identity.
            @Override
            public int getCount() {
                return listViews.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page is only removed from the container. It stays in list_lay and is added
                // back by instantiateItem, so list state and adapters survive paging.
                container.removeView(list_lay[position]);
            }

            public Object instantiateItem(ViewGroup container, final int position) {
                LinearLayout llBtn = (LinearLayout) list_lay[position].findViewById(R.id.llBtn);
                if (position == list_lay.length - 1) {
                    llBtn.setVisibility(View.GONE);
                }
                container.addView(list_lay[position]);
                return list_lay[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // 使RadioGroup实现联动效果
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Maps the checked button's id to its child index and pages there. onPageSelected
                // checks the matching button in the other direction. Re-checking the checked
                // button or re-selecting the current page fires no further callback, so the two
                // listeners do not loop.
                for (int i = 0; i < arg0.getChildCount(); i++) {
                    if (arg1 == arg0.getChildAt(i).getId()) {
                        viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab buttons in step with swipes by checking the button at the same
                // position as the page.
                RadioButton rdb = (RadioButton) group.getChildAt(position);
                rdb.setChecked(true);
                LinearLayout llBtn = (LinearLayout) list_lay[position]
                        .findViewById(R.id.llBtn);
                if (position == list_lay.length - 1) {
                    llBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((RadioButton) group.getChildAt(0)).setChecked(true);

        // 启动定位
        BaiduLocationUtil6.ListenCallBack howLis = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 clinent, BDLocation localTionInfomation) {
                // The first fix stores the position and runs initData. This is how the today lists
                // get loaded when onCreateView deferred loading with freshState(false).
                latitude = localTionInfomation.getLatitude();
                longitude = localTionInfomation.getLongitude();

                initData();
                super.callBackOk(clinent, localTionInfomation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 client, BDLocation location) {
                // Timed updates only refresh the stored coordinates. The lists are not reloaded,
                // so distances stay as computed at the last load.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                super.callBackTimeOk(client, location);
            }
        };

        // If the GPS provider is on, location starts and freshState(false) shows the today layout
        // but leaves loading to callBackOk. Otherwise freshState(true) loads at once with
        // coordinates still 0, so out-of-plan rows get no distance ordering.
        LocationManager locationManager = (LocationManager) manageActivity
                .getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            util6 = new BaiduLocationUtil6(getActivity(), howLis);
            util6.startLocation();
            freshState(false);
        } else {
            freshState(true);
        }

        return root;
    }

    public void getDataFromUrl() {

        // Empties the visible history before the request, so a failed or empty response does not
        // leave the previous date's rows on screen.
        if (customer_Visits != null) {
            customer_Visits.clear();
            ((SdlistAdapter_His) list_his.getAdapter()).fresh(customer_Visits);
        }

        // The selected day as yyyy-MM-dd is sent as the VisitDate parameter of a
        // Bas_Customer_Visit download request.
        String date2 = DateUtil.getDateStr(date, "yyyy-MM-dd");
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableModel = new TableModel("Bas_Customer_Visit");
        tableModel.addParams("VisitDate", date2);
        BaseReqModel baseReqModel = DMSGlobalService
                .createLoginBaseReqModel(tableModel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);

        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Parses the JSON held in dr into a BaseResModel<BaseModel> and stores
                            // it back as dr's data, which the next line reads.
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> fsRes = (BaseResModel<BaseModel>) dr
                                    .getDatas();
                            if (!dr.isResult()) {
                                DialogUtil.showToast(dr
                                        .getInfo());
                                return;
                            }
                            // A response without a Bas_Customer_Visit list leaves the cleared list
                            // in place. Otherwise the server list replaces customer_Visits and is
                            // handed to the adapter.
                            if (fsRes.isResult() && fsRes.getData().getBas_Customer_Visit() != null) {
                                customer_Visits = fsRes.getData().getBas_Customer_Visit();
                                // With zero records the shared empty placeholder is attached.
                                // ListView makes it visible because the adapter has no rows.
                                if (customer_Visits.size() == 0) {
                                    View empty = his_lay.findViewById(R.id.empty);
                                    ImageView iv = (ImageView) empty.findViewById(R.id.ivEmpty);
                                    iv.setImageResource(R.drawable.wushoudian);
                                    empty.setVisibility(View.GONE);
                                    list_his.setEmptyView(empty);
                                }
                                ((SdlistAdapter_His) list_his.getAdapter()).fresh(customer_Visits);
                            }
                        } else {
                            DialogUtil.showToast(dr
                                    .getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                }).execute("");
    }

    /**
     * Builds two Calendars from the current time: first is moved to 00:00:00 today, and end to
     * 23:59:59 of the week-end day from DateUtil.getWeekEndDay.
     */
    private void initDate() {
        Calendar first = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        this.first = first;
        this.end = DateUtil.getWeekEndDay(end);
        this.first.set(Calendar.HOUR_OF_DAY, 0);
        this.first.set(Calendar.MINUTE, 00);
        this.first.set(Calendar.SECOND, 00);
        this.end.set(Calendar.HOUR_OF_DAY, 23);
        this.end.set(Calendar.MINUTE, 59);
        this.end.set(Calendar.SECOND, 59);
    }

    /**
     * 点击拜访按钮跳转
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a selected day equal to today opens SdDetail for the tapped outlet's
            // CustomerID, under request code 2. A negative result (marked in the code as a past
            // day) and a positive one each show their own toast instead.
            int dateToDayPlan = DateUtil.minutesDateByDays(date, new Date());
            if (dateToDayPlan == 0) {
                SdDetail sf = new SdDetail();
                // The tab adapters return a CustomerData here; the null check turns a missing item
                // into an empty id string.
                CustomerData data =
                        (CustomerData) parent.getItemAtPosition(position);
                Bundle b = new Bundle();
                b.putString("id", StrUtil.nullToStr((null == data ? "" : data.CustomerID)));
                openPageForResult(sf, b, 2);
            } else if (dateToDayPlan < 0) {//日期是过去时间
                DialogUtil.showToast(getString(R.string.ts_bflist2));
            } else {//日期是未来
                DialogUtil.showToast(getString(R.string.ts_bflist1));
            }
        }
    };

    /**
     * Picks one of three modes. A date on a day before first shows the history list, hides the
     * tabs and the map/search buttons, and fetches visits. A date later than now shows the tabs
     * and loads the planned route. Anything else is today.
     */
    public void freshState(boolean isOnLine) {

        ImageView right_btn = (ImageView) root.findViewById(R.id.right);
        ImageView right_btn2 = (ImageView) root.findViewById(R.id.right2);
        Date now = new Date();
        // Example: with first at today's 00:00, yesterday's 00:00 lands in the history branch.
        // Today's 00:00 is neither before first's day nor after now, so it takes the today branch.
        if (DateUtil.minutesDateByDays(date, first.getTime()) < 0) {
            /*查看过去*/
            his_lay.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            right_btn.setVisibility(View.GONE);
            right_btn2.setVisibility(View.GONE);
            getDataFromUrl();

        } else if (date.getTime() > now.getTime()) {
            /*未来*/
            his_lay.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            right_btn.setVisibility(View.VISIBLE);
            right_btn2.setVisibility(View.VISIBLE);
            initDataForNext();
        } else {
            /*当天*/
            his_lay.setVisibility(View.GONE);
            group.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            right_btn.setVisibility(View.VISIBLE);
            right_btn2.setVisibility(View.VISIBLE);
            // false is used when a location request has just started. Loading is then left to the
            // location callback so distance ordering can use real coordinates.
            if (isOnLine) {
                initData();
            }
        }


    }

    // 查询今天的所有去过的网点
    private void getTodayVisitHis() {
        // Tab 2 is emptied before the request, so old visited rows are gone even if the request
        // fails.
        if (hisCustDatas != null)
            hisCustDatas.clear();
        else
            hisCustDatas = new ArrayList<CustomerData>();
        ((SdlistAdapter) listViews[2].getAdapter()).fresh(hisCustDatas, 3);

        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Down_SFA_SameDay_Visited takes no date parameter here; unlike the other requests, the
        // server decides which day it returns.
        TableModel tableModel = new TableModel("Down_SFA_SameDay_Visited");
        BaseReqModel baseReqModel = DMSGlobalService
                .createLoginBaseReqModel(tableModel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "已拜访售点：" + json);

        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> fsRes = (BaseResModel<BaseModel>) dr
                                    .getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr
                                        .getInfo());
                            } else if (fsRes.isResult()) {
                                hisCustDatas = (ArrayList<CustomerData>) fsRes.getData().getDown_SFA_SameDay_Visited();
                                DBUtil dbUser = TrSetData.getDbUser();
                                // 从本地补全网点信息
                                for (int i = 0; i < hisCustDatas.size(); i++) {
                                    // Each visited outlet is recorded in hisMapData by CustomerID
                                    // before enrichment. initCust later uses these keys to mark
                                    // plan rows as visited.
                                    CustomerData data = hisCustDatas.get(i);
                                    // 生成key,value为已拜访数据
                                    hisMapData.put(data.CustomerID, data);

                                    // Fills in name, address, codes, icons, coordinates and dates
                                    // from the local customer row with the same CustomerID. The id
                                    // is bound as a parameter rather than joined into the SQL
                                    // text.
                                    String sql = "select * from Bas_Customer where CustomerID=?";
                                    Cursor c = dbUser.getRawSql(sql, new String[]{String.valueOf(data.CustomerID)});
                                    if (c != null) {
                                        if (c.getCount() > 0) {
                                            c.moveToFirst();
                                            data.CustomerCode = c.getString(c
                                                    .getColumnIndex("CustomerCode"));
                                            data.AreaCode = c.getString(c
                                                    .getColumnIndex("AreaCode"));
                                            data.Name = c.getString(c
                                                    .getColumnIndex("Name"));
                                            data.Address = c.getString(c
                                                    .getColumnIndex("Address"));
                                            data.CustTypeID = c.getString(c
                                                    .getColumnIndex("CustTypeID"));
                                            data.ShortName = c.getString(c
                                                    .getColumnIndex("ShortName"));
                                            data.BigIcon = c.getString(c
                                                    .getColumnIndex("BigIcon"));
                                            data.LastVisitDate = c.getString(c
                                                    .getColumnIndex("LastVisitDate"));
                                            data.RegionID = c.getString(c
                                                    .getColumnIndex("RegionID"));
                                            data.Longitude = c
                                                    .getDouble(c
                                                            .getColumnIndex("Longitude"));
                                            data.Latitude = c.getDouble(c
                                                    .getColumnIndex("Latitude"));
                                            data.OrderDate = c
                                                    .getString(c
                                                            .getColumnIndex("OrderDate"));

                                            data.TempIcon = c.getString(c
                                                    .getColumnIndex("TempIcon"));
                                            data.SetVisitTime = c.getString(c.getColumnIndex("SetVisitTime"));
                                            data.LicensePhotoURL = c
                                                    .getString(c
                                                            .getColumnIndex("LicensePhotoURL"));
                                            // State -2 is set only on records found locally. The
                                            // adapter shows a state label only for 0 and 1, so
                                            // these rows show none.
                                            data.state = -2;
                                        }
                                        c.close();
                                    }

                                }
                                // The field now holds the server's list, so a new adapter bound to
                                // it replaces the old one. The tab label shows its size in
                                // brackets.
                                listViews[2].setAdapter(new SdlistAdapter(hisCustDatas, 3));
                                ((RadioButton) group.getChildAt(2)).setText(manageActivity.getString(R.string.sdbf_ybf)
                                        + "(" + hisCustDatas.size() + ")");
                            } else {
                                DialogUtil.showToast(fsRes.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr
                                    .getInfo());
                        }
                        // Runs whether or not the request succeeded, so the in-plan and
                        // out-of-plan tabs are always rebuilt from the local database after this
                        // response.
                        initCust();
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                }).execute("");
    }

    private void initCust() {
        Log.i("ok", "初始化数据");

        Date nowDate = new Date();

        // The selected day as yyyy-MM-dd is placed into four filters. Each left join on
        // SFA_DailyRoute_Detail for that PlanDate splits outlets: with a non-empty PlanDate means
        // in-plan, with none means out-of-plan. The third and fourth repeat the first two for the
        // count queries.
        String today = DateUtil.getDateStr(date, "yyyy-MM-dd");

        // 计划内列表
        String searchFilter1 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='"
                + today + "' where (c.PlanDate not null and c.PlanDate!='')";
        // 计划外列表
        String searchFilter2 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='"
                + today + "' where (c.PlanDate is null or c.PlanDate='')";
        // 计划内数量
        String searchFilter3 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='"
                + today + "' where (c.PlanDate not null and c.PlanDate!='')";
        // 计划外数量
        String searchFilter4 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='"
                + today + "' where (c.PlanDate is null or c.PlanDate='')";

        // 搜索
        String searchFilter2_ = "";
        String[] searchArgs = null;

        String sqlAss = "";
        // Example: searchStr "ab" becomes "%ab%" in all four placeholders. Two bind the contact
        // subquery's Name and Tel, which appear first in the SQL text, and two bind a.Name and
        // a.Address. Because all four values are the same, the binding order makes no difference.
        if (null != searchStr && searchStr.length() > 0) {// 如果模糊搜索的内容不为空
            String likeStr = "%" + searchStr + "%";
            searchArgs = new String[]{likeStr, likeStr, likeStr, likeStr};
            // A row also matches when the contact subquery found a contact whose name or phone
            // fits, because b.CustomerID is then not null.
            String sqlSearch = " and ( a.Name like ?"
                    + " or a.Address like ?"
                    + " or (b.CustomerID not null or b.CustomerID !='')) ";
            String sqlSerach2Search = " where Name like ? or Tel like ?";
            sqlAss = String
                    .format(" left join (select distinct CustomerID from Bas_Contact %1$s) b on a.CustomerID=b.CustomerID",
                            sqlSerach2Search);
            searchFilter1 += sqlSearch;
            searchFilter2 += sqlSearch;
            searchFilter3 += sqlSearch;
            searchFilter4 += sqlSearch;
        } else {
            // Without search text the contact subquery has no WHERE clause and no filter is
            // appended, so searchArgs stays null and the queries take no parameters.
            sqlAss = String
                    .format(" left join (select distinct CustomerID from Bas_Contact %1$s) b on a.CustomerID=b.CustomerID",
                            searchFilter2_);
        }

        // 当前经纬
        String orderByStr = "";
        // Used only for the out-of-plan list: state descending, then the sum of absolute longitude
        // and latitude differences from the user, then CustomerID. With longitude still 0 no ORDER
        // BY is added.
        if (longitude > 0)
            orderByStr = " order by state desc,abs(" + longitude
                    + "-Longitude)+abs(" + latitude + "-Latitude) ASC, a.CustomerID asc ";
        // Only the out-of-plan list query is capped at 100 rows. The count queries have no limit,
        // so a label can read (250) while the list shows 100 rows.
        String limit = " limit 100";
        String sql = " from Bas_Customer a ";

        String sqlNotAt = searchFilter2 + orderByStr + limit;

        // In-plan order: state descending, then rows with an empty route Sequence after those with
        // one, then Sequence as an integer. searchFilter1 ends with a bracket or a space, so
        // "order by" needs no leading space.
        String sqlToday_ = searchFilter1
                + "order by state desc,case when c.Sequence is null or c.Sequence='' then 1 else 0 end,cast (c.Sequence as int) asc";// 当日
        // SFA_Visit is left-joined to bring in a state column for each outlet; rows without a
        // visit take their state from CustomerData.getListData2.
        String sqlToday__ = "select distinct a.*,d.state" + sql + sqlAss;
        sqlToday__ += " left join SFA_Visit d on a.CustomerID=d.CustomerID";
        sqlToday__ += sqlToday_;

        String sqlNotAt__ = "select distinct a.*,d.state" + sql + sqlAss;
        sqlNotAt__ += " left join SFA_Visit d on a.CustomerID=d.CustomerID";
        sqlNotAt__ += sqlNotAt;

        // The count queries share the joins and filters of the list queries. Their results fill
        // num for the tab labels.
        String sqlToday2_count = "select count(*) as num" + sql + sqlAss + searchFilter3;
        String sqlNotAt2_count = "select count(*) as num" + sql + sqlAss + searchFilter4;

        String[] sqls = {sqlToday__, sqlNotAt__};
        String[] sqls_count = {sqlToday2_count, sqlNotAt2_count};

        num = new int[2];
        DBUtil dbUser = TrSetData.getDbUser();

        // isNext is true when date is at least 84960000 ms after first; otherwise plan rows keep
        // their loaded or looked-up state.
        if (date.getTime() - first.getTime().getTime() >= 84960000L) {
            isNext = true;
        } else {
            isNext = false;
        }
        for (int i = 0; i < sqls.length; i++) {
            Cursor cur = dbUser.getRawSql(sqls[i], searchArgs);
            ArrayList<CustomerData> datas = CustomerData.getListData2(cur);
            if (datas != null && datas.size() > 0) {
                for (int j = 0; j < datas.size(); j++) {
                    CustomerData data = datas.get(j);
                    if (isNext) {
                        data.state = -1;//选择日期是未来，设置为未拜访状态
                    } else {
                        // A row still at -99 is promoted to 1 when today's server list contains
                        // its CustomerID. The tab can then show it as visited before the local
                        // SFA_Visit table has a record.
                        if (data.state == -99 && hisMapData != null && hisMapData.size() > 0 && hisMapData.containsKey(data.CustomerID)) {
                            /*当前日期，并且数据库中未检索到是否拜访，便判断在拜访列表中是否检索到*/
                            data.state = 1;
                        }
                    }
                    // Each row's distance is computed by MapUtil.jw from its own coordinates and
                    // the user's. The comparators and the adapter treat 0 as having no distance.
                    data.distance = MapUtil.jw(data.Latitude, data.Longitude, latitude, longitude);
                }
            }

            // Collections.sort is stable. comparatorPlanin sorts by state alone, so within one
            // state the SQL's Sequence order is kept. Out-of-plan rows are re-sorted by state and
            // then distance with comparator0.
            if (i == 0) {
                Collections.sort(datas, comparatorPlanin);
                datas1 = datas;
            } else {
                Collections.sort(datas, comparator0);
                datas2 = datas;
            }

            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        Log.e("time1", (new Date().getTime() - nowDate.getTime()) + "");

        Log.e("time2", (new Date().getTime() - nowDate.getTime()) + "");
        Cursor c;
        for (int j = 0; j < sqls_count.length; j++) {
            c = dbUser.getRawSql(sqls_count[j], searchArgs);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // When isNext is set the out-of-plan count label reads 0, although the
                    // out-of-plan list itself is still filled.
                    if (j == 1 && isNext) {
                        num[j] = 0;
                    } else {
                        num[j] = c.getInt(c.getColumnIndex("num"));
                    }
                }
                c.close();
            }
        }
        ((SdlistAdapter) listViews[0].getAdapter()).fresh(datas1, 1);
        ((SdlistAdapter) listViews[1].getAdapter()).fresh(datas2, 2);
        ((RadioButton) group.getChildAt(0)).setText(manageActivity.getString(R.string.sdbf_jhn)
                + "(" + num[0] + ")");
        ((RadioButton) group.getChildAt(1)).setText(manageActivity.getString(R.string.sdbf_jhw)
                + "(" + num[1] + ")");
        Log.e("time3", (new Date().getTime() - nowDate.getTime()) + "");
    }

    /**
     * The only entry to today's path: the visited-today request first, then initCust inside its
     * callback. It is called from the first location fix, from freshState and from
     * onActivityResult.
     */
    private void initData() {
        getTodayVisitHis();
    }

    /**
     * 加载所选未来日期的计划路线数据
     */
    private void initDataForNext() {
        // Sends the selected day as PlanDate in an SFA_DailyRoute_Detail download request to get
        // that day's planned route.
        String date2 = DateUtil.getDateStr(date, "yyyy-MM-dd");
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableModel = new TableModel("SFA_DailyRoute_Detail");
        tableModel.addParams("PlanDate", date2);
        BaseReqModel baseReqModel = DMSGlobalService
                .createLoginBaseReqModel(tableModel);
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type);
                            BaseResModel<BaseModel> fsRes = (BaseResModel<BaseModel>) dr
                                    .getDatas();
                            if (!dr.isResult()) {
                                DialogUtil.showToast(dr.getInfo());
                                return;
                            }
                            if (fsRes.isResult()) {
                                ArrayList<CustomerData> datas1 = new ArrayList<>();
                                ArrayList<CustomerData> datas2 = new ArrayList<>();
                                ArrayList<CustomerData> datas3 = new ArrayList<>();

                                // Example: the route lists 3 customer ids, one of which has no
                                // local row, and Bas_Customer holds 10 rows. In-plan then gets 2
                                // outlets and out-of-plan gets the other 8.
                                List<SFADailyRouteDetailModel> models = fsRes.getData().getSFA_DailyRoute_Detail();
                                HashMap<String, CustomerData> temp = new HashMap<>();

                                if (models != null) {
                                    CustomerData data;
                                    for (int i = 0; i < models.size(); i++) {
                                        // Route entries with no local customer record are skipped.
                                        // Found ones are forced to state -1 and remembered in temp
                                        // by CustomerID.
                                        data = CustomerData.getData(models.get(i).getCustomerID());
                                        if (null != data) {
                                            data.state = -1;
                                            data.distance = MapUtil.jw(data.Latitude, data.Longitude, latitude, longitude);
                                            datas1.add(data);
                                            temp.put(data.CustomerID, data);
                                        }
                                    }
                                }
                                // Every local customer is loaded without limit or search filter.
                                // Those not in temp become out-of-plan rows, also at state -1.
                                ArrayList<CustomerData> all = CustomerData.getListData(TrSetData.getDbUser().getRawSql("select * from Bas_Customer", null));
                                if (null != all && all.size() > 0) {
                                    CustomerData cd;
                                    for (int i = 0; i < all.size(); i++) {
                                        cd = all.get(i);
                                        cd.state = -1;
                                        cd.distance = MapUtil.jw(cd.Latitude, cd.Longitude, latitude, longitude);
                                        if (!temp.containsKey(cd.CustomerID)) {/*不在计划中*/
                                            datas2.add(cd);
                                        }
                                    }
                                }

                                // num may still be null if initCust never ran in this view, for
                                // example when the page is first opened on a future date.
                                if (null == num) num = new int[2];
                                num[0] = datas1.size();
                                num[1] = datas2.size();
                                // Out-of-plan rows are sorted with comparator3, by distance only,
                                // since all states are -1. In-plan rows keep the route's order.
                                Collections.sort(datas2, comparator3);
                                ((SdlistAdapter) listViews[0].getAdapter()).fresh(datas1, 1);
                                ((SdlistAdapter) listViews[1].getAdapter()).fresh(datas2, 2);
                                ((SdlistAdapter) listViews[2].getAdapter()).fresh(datas3, 3);
                                ((RadioButton) group.getChildAt(0)).setText(manageActivity.getString(R.string.sdbf_jhn)
                                        + "(" + num[0] + ")");
                                ((RadioButton) group.getChildAt(1)).setText(manageActivity.getString(R.string.sdbf_jhw)
                                        + "(" + num[1] + ")");
                                ((RadioButton) group.getChildAt(2)).setText(manageActivity.getString(R.string.sdbf_ybf)
                                        + "(0)");
                            } else {
                                // On a failed response all three tabs are emptied and every label
                                // shows (0), so the previous date's rows are not left on screen.
                                DialogUtil.showToast(fsRes.getErrorMsg());
                                ((SdlistAdapter) listViews[0].getAdapter()).fresh(new ArrayList<CustomerData>(), 1);
                                ((SdlistAdapter) listViews[1].getAdapter()).fresh(new ArrayList<CustomerData>(), 2);
                                ((SdlistAdapter) listViews[2].getAdapter()).fresh(new ArrayList<CustomerData>(), 3);
                                ((RadioButton) group.getChildAt(0)).setText(manageActivity.getString(R.string.sdbf_jhn)
                                        + "(0)");
                                ((RadioButton) group.getChildAt(1)).setText(manageActivity.getString(R.string.sdbf_jhw)
                                        + "(0)");
                                ((RadioButton) group.getChildAt(2)).setText(manageActivity.getString(R.string.sdbf_ybf)
                                        + "(0)");
                            }
                        } else {
                            DialogUtil.showToast(dr
                                    .getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                }).execute("");
    }

    /*排序方式设置*/
    /*进行中(0)排在未拜访(-99)之前，已拜访(1)排在最后；同状态按距离升序，无距离的排后*/
    Comparator<CustomerData> comparator0 = new Comparator<CustomerData>() {
        // Ranks state 0 first, then -99, then 1. Example: c1 at 1 and c2 at 0 returns 1, so c1
        // goes after c2.
        public int compare(CustomerData c1, CustomerData c2) {
            double distance = c1.distance;
            double distance2 = c2.distance;

            // Pairs involving any other state, such as -1 or -2, fall through every branch and
            // return 0, so they keep their relative order under the stable sort.
            if ((c1.state == -99 && c2.state == 0)
                || (c1.state == 1 && (c2.state == -99 || c2.state == 0))) {
                return 1;
            } else if ((c1.state == -99 && c2.state == 1) || (c1.state == 0 && (c2.state == -99 || c2.state == 1))) {
                return -1;
            } else if ((c1.state == -99 && c2.state == -99)
                || (c1.state == 0 && c2.state == 0)
                || (c1.state == 1 && c2.state == 1)) {
                // Within the same state: equal distances tie, a 0 distance goes last, and
                // otherwise the nearer outlet comes first.
                if (distance == distance2) {//当前距离
                    return 0;
                } else if (distance == 0) {//c1未提供坐标
                    return 1;
                } else if (distance2 == 0) {
                    return -1;
                } else if (distance > distance2)
                    return 1;
                else {
                    return -1;
                }
            }


            return 0;
        }
    };
    /**
     * Same state ranking as comparator0 (0, then -99, then 1) but with no distance step, so ties
     * keep the SQL Sequence order.
     */
    Comparator<CustomerData> comparatorPlanin = new Comparator<CustomerData>() {
        public int compare(CustomerData c1, CustomerData c2) {

            double distance = c1.distance;
            double distance2 = c2.distance;

            if ((c1.state == -99 && c2.state == 0)
                || (c1.state == 1 && (c2.state == -99 || c2.state == 0))) {
                return 1;
            } else if ((c1.state == -99 && c2.state == 1)
                || (c1.state == 0 && (c2.state == -99 || c2.state == 1))) {
                return -1;
            }


            return 0;
        }
    };
    Comparator<CustomerData> comparator1 = new Comparator<CustomerData>() {
        public int compare(CustomerData c1, CustomerData c2) {

            double distance = c1.distance;
            double distance2 = c2.distance;

            if (c1.state == 0 && c2.state != 0) {
                return -1;
            } else if (c1.state != 0 && c2.state == 0) {
                return -1;
            } else {
                // Same distance rule as comparator3: ties are equal, 0 goes last, and the smaller
                // distance comes first.
                if (distance == distance2) {//当前距离
                    return 0;
                } else if (distance == 0) {
                    return 1;
                } else if (distance2 == 0) {
                    return -1;
                } else if (distance > distance2)
                    return 1;
                else {
                    return -1;
                }
            }
        }
    };

    Comparator<CustomerData> comparator2 = new Comparator<CustomerData>() {
        public int compare(CustomerData c1, CustomerData c2) {
            if (c1.state == 0 && c2.state != 0) {
                return -1;
            } else if (c1.state != 0 && c2.state == 0) {
                return -1;
            } else {
                return 1;
            }
        }
    };
    Comparator<CustomerData> comparator3 = new Comparator<CustomerData>() {
        public int compare(CustomerData c1, CustomerData c2) {

            double distance = c1.distance;
            double distance2 = c2.distance;

            // Example: distances 0, 1200 and 300 sort to 300, 1200, 0, because rows without a
            // distance go to the end.
            if (distance == distance2) {
                return 0;
            } else if (distance == 0) {
                return 1;
            } else if (distance2 == 0) {
                return -1;
            } else if (distance > distance2)
                return 1;
            else {
                return -1;
            }

        }
    };


    /**
     * 计划内、计划外、已拜访列表
     */
    private class SdlistAdapter extends BaseAdapter {
        /**
         * One class serves all three tabs. mTabInex 3 shows VisitTime as the time; 1 and 2 show
         * LastVisitDate.
         */
        private int mTabInex;
        private ArrayList<CustomerData> datas;


        private SdlistAdapter(ArrayList<CustomerData> datas, int mTabInex) {
            super();
            this.datas = datas;
            this.mTabInex = mTabInex;
        }

        /**
         * Swaps in the caller's list reference without copying it, so a later change to that list
         * shows after the next notifyDataSetChanged.
         */
        private void fresh(ArrayList<CustomerData> datas, int tableIndex) {
            this.datas = datas;
            this.mTabInex = tableIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list's empty view shows instead of the code
            // failing.
            return (null == datas ? 0 : datas.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns the CustomerData that the shared item listener reads for its CustomerID.
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerData data = datas.get(position);

            if (data.state == -99) {
                data.getBfState();
            }

            // Rows are recycled. Every label, visibility and image below is set on each branch, so
            // a reused row never keeps the previous outlet's values.
            if (null == convertView) {
                convertView = View.inflate(manageActivity, R.layout.bf_sdlist_item, null);
            }

            TextView name_tv = (TextView) convertView.findViewById(R.id.sd_name);
            TextView addr_tv = (TextView) convertView.findViewById(R.id.sd_addr);
            TextView bfsj_tv = (TextView) convertView.findViewById(R.id.sd_bfsj);
            TextView item = (TextView) convertView.findViewById(R.id.item);
            item.setText(R.string.sdbf_scbfsj);
            LinearLayout scbf_lay = (LinearLayout) convertView.findViewById(R.id.scbf_lay);

            // On the visited tab the time block is hidden unless VisitTime is non-empty; on the
            // other tabs LastVisitDate decides this.
            if (mTabInex == 3) {
                if (data.VisitTime != null && data.VisitTime.length() > 0) {
                    scbf_lay.setVisibility(View.VISIBLE);
                    bfsj_tv.setText(data.VisitTime);
                } else {
                    scbf_lay.setVisibility(View.GONE);
                }
            } else {
                bfsj_tv.setText(data.LastVisitDate);
                if (data.LastVisitDate != null && data.LastVisitDate.length() != 0) {
                    scbf_lay.setVisibility(View.VISIBLE);
                } else {
                    scbf_lay.setVisibility(View.GONE);
                }
            }

            TextView state_tv = (TextView) convertView.findViewById(R.id.state);
            // Only state 1 (R.string.ybf) and 0 (R.string.jxz) show a label. -99, -1 and -2 hide
            // it.
            if (data.state == 1) {
                state_tv.setText(R.string.ybf);
                state_tv.setVisibility(View.VISIBLE);
            } else if (data.state == 0) {
                state_tv.setText(R.string.jxz);
                state_tv.setVisibility(View.VISIBLE);
            } else {
                state_tv.setVisibility(View.GONE);
            }

            ImageView ivDistance = (ImageView) convertView.findViewById(R.id.ivDistance);
            TextView jl_tv = (TextView) convertView.findViewById(R.id.jl);
            // A distance of 0 hides both the distance icon and the text; only positive distances
            // are formatted with MapUtil.getJlStr.
            if (data.distance > 0) {
                ivDistance.setVisibility(View.VISIBLE);
                jl_tv.setVisibility(View.VISIBLE);
                jl_tv.setText(MapUtil.getJlStr(data.distance));
            } else {
                ivDistance.setVisibility(View.GONE);
                jl_tv.setVisibility(View.GONE);
            }

            ImageView icon_list = (ImageView) convertView.findViewById(R.id.icon);
            Bitmap bitmap;
            // Icon precedence: a non-empty BigIcon loads from the image server path with
            // R.drawable.tupian as placeholder. Otherwise a non-empty TempIcon is decoded from the
            // local file path. Otherwise the loader is called with the empty BigIcon.
            if (data.BigIcon != null && data.BigIcon.length() > 0) {
                DMSImg.create()
                        .loadImage(manageActivity, icon_list, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
            } else if (data.TempIcon != null && data.TempIcon.length() > 0) {
                bitmap = BitmapFactory.decodeFile(data.TempIcon);
                icon_list.setImageBitmap(bitmap);
            } else {
                DMSImg.create()
                        .loadImage(manageActivity, icon_list, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
            }

            name_tv.setText(data.Name);
            addr_tv.setText(data.Address);

            TextView tvCustoCode = (TextView) convertView.findViewById(R.id.tvCustoCode);
            tvCustoCode.setText(StrUtil.nullToStr(data.CustomerCode));

            return convertView;
        }
    }

    /**
     * 已拜访
     */
    private class SdlistAdapter_His extends BaseAdapter {
        /**
         * Binds BasCustomerVisitModel rows for past days and reuses the bf_sdlist_item row layout.
         */
        private List<BasCustomerVisitModel> datas;

        private SdlistAdapter_His(List<BasCustomerVisitModel> datas) {
            super();
            this.datas = datas;
        }

        private void fresh(List<BasCustomerVisitModel> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (null == datas ? 0 : datas.size());
        }

        @Override
        public Object getItem(int position) {
            // Always null, so a tap on a history row reaches the listener with no customer data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // As in SdlistAdapter, the recycled row's state label is hidden and every shown field
            // is reset on each call.
            if (null == convertView) {
                convertView = View.inflate(manageActivity, R.layout.bf_sdlist_item, null);
            }

            convertView.findViewById(R.id.state).setVisibility(View.GONE);
            TextView name_tv = (TextView) convertView.findViewById(R.id.sd_name);
            TextView addr_tv = (TextView) convertView.findViewById(R.id.sd_addr);
            TextView bfsj_tv = (TextView) convertView.findViewById(R.id.sd_bfsj);
            TextView item = (TextView) convertView.findViewById(R.id.item);
            item.setText(R.string.sdbf_bfsj);
            bfsj_tv.setText(datas.get(position).getVisitTime());

            // INVISIBLE rather than GONE, so the distance area keeps its space and history rows
            // line up with tab rows.
            convertView.findViewById(R.id.jl).setVisibility(View.INVISIBLE);
            TextView tvHaveOrder = (TextView) convertView.findViewById(R.id.tvHaveOrder);
            tvHaveOrder.setVisibility(View.VISIBLE);
            String haveOrder = datas.get(position).getHaveOrder();
            // "Y".equals also handles a null flag: only an exact "Y" picks sdbf_ddnum1, and
            // anything else, null included, picks sdbf_ddnum2.
            tvHaveOrder.setText("Y".equals(haveOrder) ? R.string.sdbf_ddnum1 : R.string.sdbf_ddnum2);

            convertView.findViewById(R.id.ivDistance).setVisibility(View.INVISIBLE);

            ImageView icon_list = (ImageView) convertView.findViewById(R.id.icon);
            DMSImg.create()
                    .loadImage(manageActivity, icon_list, R.drawable.tupian, DMSImg.getImgUrlPath(), datas.get(position).getBigIcon());

            name_tv.setText(datas.get(position).getName());
            addr_tv.setText(datas.get(position).getAddress());

            ((TextView) convertView.findViewById(R.id.tvCustoCode)).setText(StrUtil.nullToStr(datas.get(position).getCustomerCode()));//客户编码

            return convertView;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the search page (request 1) or the map page (request 3) replace searchStr.
        // A result without the "search" extra therefore clears the search text.
        if ((requestCode == 3 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            searchStr = data.getStringExtra("search");
            initData();
        }

        // Separately from the check above, an OK result with data reloads when it carries a State
        // extra other than -1, or when isAddIcon is true. Non-OK results and null data always
        // reload through the else branch.
        if (Activity.RESULT_OK == resultCode && null != data) {
            int state = data.getIntExtra("State", -1);
            if (state == -1) {
                if (data.getBooleanExtra("isAddIcon", false)) {
                    initData();
                }
            } else {
                initData();
            }
        } else {
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Location updates stop whenever the fragment is no longer visible. Nothing in the shown code
     * restarts them on return.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    /**
     * Stops location and drops the helper, so onStop and later code see it as null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    /**
     * Back closes the page through finishFragmentWhitReslut with result code -1 and no data.
     */
    @Override
    public void back() {
        finishFragmentWhitReslut(-1, null);
    }
}
