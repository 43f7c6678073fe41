/*
 * Lists customers for a chosen date on three swipeable pages, with counters, a visited/unvisited
 * tally, a literal-text filter and a week calendar. Page 0 holds customers with a route-detail row
 * for that date, page 1 those without one, and page 2 a server list of visited customers.
 * onCreateView binds views and listeners, then calls initDatas either at once or after the first
 * location fix when GPS is on; initDatas asks the server for visited customers and, in its
 * callback, runs the local SQL, sorts, counts and refreshes the adapters. Picking a calendar date
 * goes through freshState, which runs that reload, loads a server route plan for later days in the
 * window, or shows a server history list in a second panel. The field pos records the page and
 * decides which list the filter, the tallies and cancel act on; the show lists are the instances
 * the adapters and row clicks share, so they are refilled in place.
 */
package com.miterex.dms.ui.activity.gxzf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.model.GxzfLXModel;
import com.miterex.dms.model.SFADailyRouteDetailModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.gxzf.Gxzf;
import com.miterex.dms.ui.activity.visit.SdDetail;
import com.miterex.dms.ui.adapter.Gxzf_myselfAdapter2;
import com.miterex.dms.ui.adapter.Gxzf_myselfAdapterPlanin;
import com.miterex.dms.ui.adapter.Gxzf_myselfAdapterPlanout;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.TabGroupUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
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
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;

/**
 * Fragment whose Gxzf, set through setGxzf, is the page handed to openPageForResult when a row is
 * tapped.
 */
public class Myself extends BaseFragment {
    /**
     * Filter text read by setValue. It is set from the search box or from handler messages, and
     * reset to "" when the search bar opens; "" keeps every row because the quoted empty pattern
     * matches at position 0 of any text.
     */
    public String searchValue;//搜索的值

    /**
     * Totals from the two count queries: index 0 for in-plan customers (with a route-detail row on
     * the date), index 1 for out-of-plan ones. The array is recreated on each local reload, so a
     * slot stays 0 when its cursor is null.
     */
    private int[] num;
    private TextView planinNum;// 计划内
    private TextView planoutNum;// 计划外
    private TextView ybfNum;   //已拜访
    private Workspace workspace;

    private ListView todyListPlanin;
    private ListView todyListPlanout;
    private ListView todyListYbf;

    public Gxzf_myselfAdapterPlanin planinAdapter;  //计划内
    public Gxzf_myselfAdapterPlanout planoutAdapter; //计划外
    public Gxzf_myselfAdapterPlanout ybfAdapter;  //已拜访

    /**
     * Index of the visible page: 0 in-plan, 1 out-of-plan, 2 visited. It is written by the
     * workspace scroll callback, the tab clicks and freshState, and read by setValue, setbaifang
     * and setChazhaoOrSousuo.
     */
    public int pos = 0;

    private LinearLayout sousuo;
    private LinearLayout chazhao;
    private LinearLayout detailed;
    private TextView cancle;
    private ImageView execuSS;
    private EditText edittj;
    private CollapseCalendarView calendarView;

    private ImageView sousuoImage;
    private LinearLayout linear;
    private TabGroupUtil util;

    private TextView yibaifang;
    private TextView weibaifang;

    private View root;
    private LinearLayout linear1;

    private LinearLayout linear2;
    private ListView beforeList;
    private Gxzf_myselfAdapter2 adapter2;

    /*当前日期到本周末*/
    private Calendar first, end;

    private Date date; //点击日期

    private Button button;
    private Gxzf gxzf;

    /**
     * Customers returned by the server for a date outside the today-to-week-end window; adapter2
     * shows them in beforeList inside linear2.
     */
    private List<BasCustomerVisitModel> yijingbaifang = new ArrayList<>();

    /**
     * Keyword delivered under "search" by a request-code-1 activity result. When non-empty, the
     * SQL in getTodayVisitHis matches it against customer name and address and against contact
     * name and phone.
     */
    private String searchStr;
    /**
     * Tracks which arrow icon the calendar toggle shows; each tap flips it together with the icon.
     */
    private boolean isXiala = false;

    private List<GxzfLXModel> xlbaifang = new ArrayList<>();

    /**
     * The four tallies are recounted in the getTodayVisitHis callback from xl, and setbaifang
     * shows the pair that belongs to the current page.
     */
    private int planinYStr;//计划内已拜访数量
    private int planoutYStr;//计划外已拜访数量
    private int planinNStr;//计划内未拜访数量
    private int planoutNStr;//计划外未拜访数量
    /**
     * IDs of customers with an SFA_Visit row of VisitType 1 and state 1 on the visit date. It is
     * rebuilt as a new list on each local reload, passed to the adapters on every fresh call and
     * used for the tallies.
     */
    private List<String> xl = new ArrayList<>();
    //地图
    private BaiduLocationUtil6 util6;

    /**
     * Device coordinates. Both stay 0 until a location callback writes them, and while longitude
     * is 0 the out-of-plan query skips its coordinate ordering because that needs longitude > 0.
     */
    private double latitude, longitude;
    /**
     * Each full list is replaced by a new object on reload, while its show list is emptied and
     * refilled so the adapter and click handler keep the same instance; filtering copies matches
     * from the full list into the show list.
     */
    private List<CustomerData> planinList = new ArrayList<>();//计划内客户
    public List<CustomerData> showplaninList = new ArrayList<>();//设置数据来源的list
    private List<CustomerData> planoutList = new ArrayList<>();//计划外客户
    public List<CustomerData> showplanoutList = new ArrayList<>();//设置数据来源的list
    /**
     * ybfList is replaced by the server list rather than refilled, so the visited page reaches the
     * new list only through ybfAdapter.fresh.
     */
    public List<CustomerData> ybfList = new ArrayList<>();//已拜访

    public Myself() {
        setPageName(getClass().getName());
    }

    public void setGxzf(Gxzf gxzf) {
        this.gxzf = gxzf;
    }

    /**
     * Lets other code push a filter: msg.obj must be a String, which becomes searchValue before
     * setValue filters the current page.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchValue = (String) msg.obj;
            setValue();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // root is inflated once and reused. When the view is requested again, it is first detached
        // from its previous parent, because a View can have only one parent and adding it again
        // would throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.gxzf_fragment_myself, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() { //为放置一个空view的点击事件

            @Override
            public void onClick(View v) {
            }
        });
        // Each view creation resets the selected date to now and the window to today through the
        // end of this week.
        date = new Date();
        initTime();
        initViews(root);
        setListener(manageActivity);

        BaiduLocationUtil6.ListenCallBack listenCallBack=new BaiduLocationUtil6.ListenCallBack(){//定位后才能取得数据
            @Override
            public void callBackOk(BaiduLocationUtil6 util, BDLocation location) {
                // The first fix stores the coordinates and triggers the load, so distances and
                // ordering use real coordinates.
                latitude=location.getLatitude();
                longitude=location.getLongitude();
                initDatas();
                super.callBackOk(util, location);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 util, BDLocation location) {
                // Timed fixes only update the coordinates; lists keep their current distances
                // until the next reload.
                latitude=location.getLatitude();
                longitude=location.getLongitude();
                super.callBackTimeOk(util, location);
            }
        };
        // Only when the platform reports GPS enabled does the location helper start, and the load
        // then waits for callBackOk; with GPS off the load runs at once with coordinates 0.
        LocationManager mlocationMnanager = (LocationManager)(this.manageActivity).getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (mlocationMnanager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            util6=new BaiduLocationUtil6(getActivity(),listenCallBack);
            util6.startLocation();
        }else {
            initDatas();
        }
        return root;
    }
    /**
     * Sets first to today at 00:00:00 and end to DateUtil.getWeekEndDay's day at 23:59:59. Both
     * are built from the current time, not from date, so the window freshState tests is today
     * through this week's end, whichever date was picked.
     */
    private void initTime(){
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        //当前日期与本周最后一天
        first=calendar;
        end=DateUtil.getWeekEndDay(calendar1);

        //设置时分秒
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE,0);
        first.set(Calendar.SECOND,0);
        end.set(Calendar.HOUR_OF_DAY,23);
        end.set(Calendar.MINUTE,59);
        end.set(Calendar.SECOND,59);
    }
    private void setListener(FraManageActivity manageActivity) {

        // A swipe records the page, highlights its tab, shows its tallies and leaves search mode,
        // which restores the page's full list.
        workspace.setOnScroll(new Workspace.OnScroll() {
            @Override
            public void scroll(int pos) {
                //pos 改变时刷新dataList
                Myself.this.pos = pos;
                setLinear(Myself.this.pos);
                setbaifang();
                setChazhaoOrSousuo(0, manageActivity);
            }
        });
        // Choosing a calendar date recomputes the window and lets freshState choose which data to
        // load for it.
        calendarView.setListener(new CollapseCalendarView.OnDateSelect() {

            @Override
            public void onDateSelected(LocalDate localDate) {
                // Joda's LocalDate.toDate gives the start of that day, so picking today yields a
                // time earlier than now, and picking tomorrow a time later than now.
                date = localDate.toDate();
                initTime();
                freshState();
            }
        });
        // The toggle arrow sits inside the calendar view; each tap swaps its icon, flips isXiala
        // and then calls calendarView.change().
        final View xialaView = calendarView.findViewById(R.id.xiala);
        xialaView.setVisibility(View.VISIBLE);
        xialaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isXiala) {
                    ((ImageView) xialaView).setImageResource(R.drawable.xiala);
                    isXiala = false;
                } else if (!isXiala) {
                    ((ImageView) xialaView).setImageResource(R.drawable.shangla);
                    isXiala = true;
                }
                // change() is called after the flag flips, whichever branch ran.
                calendarView.change();
            }
        });
        //list 的点击事件
        todyListPlanin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断当前日期的点击
                int days = DateUtil.minutesDateByDays(date, new Date());
                // A row opens the detail page only when minutesDateByDays returns 0 for the
                // selected date against now; other results show one of two toasts depending on the
                // sign. The detail page receives the customer ID under "id" with request code 2,
                // and its result reaches onFragmentResult, which reloads.
                if (days == 0) {
                    // position indexes showplaninList, the list the in-plan adapter was last
                    // given, including after filtering.
                    String cusId = showplaninList.get(position).getCustomerID();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cusId);
                    SdDetail fragment = new SdDetail();
                    openPageForResult(gxzf, fragment, bundle, 2);
                } else if (days < 0) {
                    DialogUtil.showToast(getString(R.string.ts_bflist2));
                } else {
                    DialogUtil.showToast(getString(R.string.ts_bflist1));
                }
            }
        });
        todyListPlanout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断当前日期的点击
                int days = DateUtil.minutesDateByDays(date, new Date());
                // Same date rule as the in-plan list; the row is looked up in showplanoutList.
                if (days == 0) {
                    String cusId = showplanoutList.get(position).getCustomerID();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cusId);
                    SdDetail fragment = new SdDetail();
                    openPageForResult(gxzf, fragment, bundle, 2);
                } else if (days < 0) {
                    DialogUtil.showToast(getString(R.string.ts_bflist2));
                } else {
                    DialogUtil.showToast(getString(R.string.ts_bflist1));
                }
            }
        });
        todyListYbf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断当前日期的点击
                int days = DateUtil.minutesDateByDays(date, new Date());
                if (days == 0) {
                    // The visited page looks rows up in ybfList, the list from the last server
                    // load.
                    String cusId = ybfList.get(position).getCustomerID();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", cusId);
                    SdDetail fragment = new SdDetail();
                    openPageForResult(gxzf, fragment, bundle, 2);
                } else if (days < 0) {
                    DialogUtil.showToast(getString(R.string.ts_bflist2));
                } else {
                    DialogUtil.showToast(getString(R.string.ts_bflist1));
                }
            }
        });
        // Opening search clears the filter text and the box, then swaps in the search bar; the
        // lists stay unfiltered until setValue runs.
        chazhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               searchValue="";
                edittj.setText("");
                setChazhaoOrSousuo(1, manageActivity);
            }
        });
        // Cancel hides the search bar and copies the current page's full list back into its show
        // list.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChazhaoOrSousuo(0, manageActivity);

            }
        });
        execuSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means leading and trailing spaces are not part of the literal match.
                searchValue = edittj.getText().toString().trim();
                setValue();
            }
        });

    }

    //搜索方法的点击事件
    public void setValue() {
        // Filters the current page's full list into its show list in place, then re-binds the
        // adapter. Example: filter "Rd" on customers with addresses "1 Main Rd" and "Rd Shop"
        // keeps both, in list order.
        if (pos == 0) {
            List<CustomerData> searchData = search(searchValue, planinList);
            showplaninList.clear();
            showplaninList.addAll(searchData);
            planinAdapter.fresh(showplaninList, manageActivity, xl, date);
        } else if (pos == 1) {
            List<CustomerData> searchData = search(searchValue, planoutList);
            showplanoutList.clear();
            showplanoutList.addAll(searchData);
            planoutAdapter.fresh(showplanoutList, manageActivity, xl, date);
        } else {
            // The visited page has no full/show pair, so it is re-bound without filtering.
            ybfAdapter.fresh(ybfList, manageActivity, xl, date);
        }

    }



    /**
     * Results from the detail page opened with request code 2 arrive here; any result reloads all
     * three lists through initDatas.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        initDatas();
    }

    /**
     * Returns, in input order, the customers whose name or address contains valus as literal,
     * case-sensitive text. Pattern.quote makes characters such as "." match themselves, so "A.B"
     * matches "A.B" but not "AxB". A customer matching on both fields is added once, because the
     * address branch checks contains first.
     */
    public List<CustomerData> search(String valus, List<CustomerData> CustomerData) {
        List<CustomerData> xlSearch = new ArrayList<>();
        // 按字面文本匹配名称或地址
        Pattern pName = Pattern.compile(Pattern.quote(valus));
        for (int i = 0; i < CustomerData.size(); i++) {
            CustomerData keywords = CustomerData.get(i);
            Matcher mName = pName.matcher(keywords.getName());
            if (mName.find()) {
                xlSearch.add(keywords);
            }
            Matcher mAdress = pName.matcher(keywords.getAddress());
            if (mAdress.find()) {
                if (!xlSearch.contains(keywords)) {
                    xlSearch.add(CustomerData.get(i));
                }
            }
        }

        return xlSearch;
    }


    //列表的排序
    Comparator<CustomerData> comparator = new Comparator<CustomerData>() {
        // Orders by state, 0 first, then -1, then 1; within one state, by ascending distance with
        // distance 0 last. Example: states [1, -1, 0] sort to [0, -1, 1]. A pair involving any
        // other state, such as -2, falls through to return 1.
        @Override
        public int compare(CustomerData inner, CustomerData outer ) {
            double innerDistance=inner.distance;
            double outerDistance=outer.distance;
            //先按拜访状态排序，状态相同时按距离排序
            if((inner.state==-1&&outer.state == 0)||(inner.state==1&&(outer.state == -1||outer.state == 0))){
                return 1;
            }else if((inner.state==-1&&outer.state ==1)||(inner.state==0&&(outer.state ==-1||outer.state ==1))){
                return -1;
            }else if((inner.state == -1 && outer.state == -1) || (inner.state == 0 && outer.state == 0)
                    || (inner.state==1&&outer.state==1)){
                // Equal states compare distance, and equal distances give 0, so the stable
                // Collections.sort keeps the SQL order among them. Example: distances [0, 5, 2]
                // sort to [2, 5, 0].
                if (innerDistance == outerDistance) {
                    return 0;
                } else if (innerDistance == 0) {
                    return 1;//距离为0的放在后面
                } else if (outerDistance == 0) {
                    return -1;
                } else if (innerDistance > outerDistance) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // Reached only when a state outside -1, 0 and 1 is involved.
            return 1;
        }
    };
    /**
     * Applied only to the out-of-plan list of a later date; it uses the distance rule of
     * comparator without the state step.
     */
    Comparator<CustomerData> comparator3 = new Comparator<CustomerData>() {//单纯的按照距离排序
        @Override
        public int compare(CustomerData inner, CustomerData outer ) {
            double innerDistance=inner.distance;
            double outerDistance=outer.distance;
            if (innerDistance == outerDistance) {
                return 0;
            } else if (innerDistance == 0) {
                return 1;//距离为0的放在后面
            } else if (outerDistance == 0) {
                return -1;
            } else if (innerDistance > outerDistance) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * State 0 shows the detail header, hides the search bar and copies the full list back into the
     * show list; any pos other than 0, including 2, takes the else branch and restores the
     * out-of-plan list. State 1 only swaps the two bars.
     */
    private void setChazhaoOrSousuo(int state, FraManageActivity manageActivity) {
        if (state == 0) {
            detailed.setVisibility(View.VISIBLE);
            sousuo.setVisibility(View.GONE);
            //list数据刷新
            if (pos == 0) {
                showplaninList.clear();
                showplaninList.addAll(planinList);
                planinAdapter.fresh(showplaninList, manageActivity, xl, date);
            } else {
                showplanoutList.clear();
                showplanoutList.addAll(planoutList);
                planoutAdapter.fresh(showplanoutList, manageActivity, xl, date);
            }
        } else {
            detailed.setVisibility(View.GONE);
            sousuo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 1 with RESULT_OK stores the "search" extra as searchStr. Every result, with any
     * code, then reloads, so a new keyword reaches the local SQL.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                searchStr = data.getStringExtra("search");
            }
        }
        initDatas();
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 调取已拜访的方法
     */
    private Map<String,CustomerData> hisMapData=new HashMap<>();
    /**
     * Asks the server for table Down_SFA_SameDay_Visited; its callback fills ybfList and
     * hisMapData, then builds the in-plan and out-of-plan lists from local SQL, counts them,
     * tallies visits against xl and refreshes all three adapters. The local stage runs after the
     * server branch even when the request fails, so the planned lists still load, with an empty
     * visited list. hisMapData maps CustomerID to the visited entry and lets a local row of state
     * -1 become 1.
     */
    private void getTodayVisitHis() {
        // Emptied first so that a failed request leaves the visited page empty rather than showing
        // the previous list.
        if (ybfList != null) {
            ybfList.clear();
        } else {
            ybfList = new ArrayList<>();
        }
        String page = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table = new TableModel("Down_SFA_SameDay_Visited");
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqModel);
        Log.i("ok","已拜访售点："+json);

        // The body is the Gson JSON of the login request model; doInBackground is empty and all
        // handling happens in processing.
        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(page).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    BaseResModel<BaseModel> DataModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (DataModel.isResult()) {
                            // Each server entry is indexed in hisMapData and completed from the
                            // local Bas_Customer row with the same CustomerID.
                            ybfList = DataModel.getData().getDown_SFA_SameDay_Visited();
                            DBUtil dbUtil = TrSetData.getDbUser();
                            CustomerData customerData;
                            Cursor myCursor;
                            for (int i = 0; i < ybfList.size(); i++) {
                                customerData = ybfList.get(i);
                                hisMapData.put(customerData.CustomerID,customerData);
                                // Single quotes are doubled so that the ID stays one SQL string
                                // literal; for example, O'B becomes O''B.
                                String customerId = String.valueOf(customerData.CustomerID).replace("'", "''");
                                myCursor = dbUtil.getRawSql("select * from Bas_Customer where CustomerID='" + customerId + "'", null);
                                if (myCursor == null) {
                                    continue;
                                }
                                // Only entries found locally get the stored fields copied and
                                // state -2; entries with no local row keep the server values.
                                if (myCursor.getCount() > 0) {
                                    myCursor.moveToFirst();
                                    customerData.CustomerCode = myCursor.getString(myCursor.getColumnIndex("CustomerCode"));
                                    customerData.AreaCode = myCursor.getString(myCursor.getColumnIndex("AreaCode"));
                                    customerData.Name = myCursor.getString(myCursor.getColumnIndex("Name"));
                                    customerData.Address = myCursor.getString(myCursor.getColumnIndex("Address"));
                                    customerData.CustTypeID = myCursor.getString(myCursor.getColumnIndex("CustTypeID"));
                                    customerData.ShortName = myCursor.getString(myCursor.getColumnIndex("ShortName"));
                                    customerData.BigIcon = myCursor.getString(myCursor.getColumnIndex("BigIcon"));
                                    customerData.LastVisitDate = myCursor.getString(myCursor.getColumnIndex("LastVisitDate"));
                                    customerData.RegionID = myCursor.getString(myCursor.getColumnIndex("RegionID"));
                                    customerData.Longitude = myCursor.getDouble(myCursor.getColumnIndex("Longitude"));
                                    customerData.Latitude = myCursor.getDouble(myCursor.getColumnIndex("Latitude"));
                                    customerData.OrderDate = myCursor.getString(myCursor.getColumnIndex("OrderDate"));
                                    customerData.TempIcon = myCursor.getString(myCursor.getColumnIndex("TempIcon"));
                                    customerData.SetVisitTime = myCursor.getString(myCursor.getColumnIndex("SetVisitTime"));
                                    customerData.LicensePhotoURL = myCursor.getString(myCursor.getColumnIndex("LicensePhotoURL"));
                                    customerData.state = -2;//-2代表已拜访但是又计划外
                                }
                                // The lookup cursor is closed on each pass, before the next query
                                // opens another.
                                myCursor.close();
                            }
                        } else {
                            DialogUtil.showToast(DataModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
                //查询数据库
                String planindate = DateUtil.getDateStr(date, "yyyy-MM-dd");
                // where1 and where3 keep customers whose left-joined route row for the date has a
                // non-empty PlanDate (in-plan); where2 and where4 keep those with no such row
                // (out-of-plan). The first clause of each pair feeds the list query and the second
                // the count query.
                String where1 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='" + planindate + "' where (c.PlanDate not null and c.PlanDate !='')";

                String where2 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='" + planindate + "' where (c.PlanDate is null or c.PlanDate ='')";

                String where3 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='" + planindate + "' where (c.PlanDate not null and c.PlanDate !='')";

                String where4 = " left join SFA_DailyRoute_Detail c on c.CustomerID=a.CustomerID and c.PlanDate='" + planindate + "' where (c.PlanDate is null or c.PlanDate='')";
                String wherestrc = "";
                // Without a keyword, the contact join is unfiltered and no condition is added, so
                // every customer qualifies.
                if (searchStr != null && searchStr.length() > 0) {
                    // 转义单引号，避免拼接SQL出错
                    String keyword = searchStr.replace("'", "''");
                    // The contact subquery keeps only contacts whose Name or Tel contains the
                    // keyword.
                    wherestrc = " where Name like '%" + keyword + "%' or Tel like '%" + keyword + "%'";
                    // A customer stays if its name or address contains the keyword or it has a
                    // matching contact. Example: keyword "88" keeps a customer whose contact's Tel
                    // contains 88 even when its name does not.
                    String aaa = " and ( a.Name like '%" + keyword + "%' or a.Address like '%" + keyword + "%' or (b.CustomerID not null or b.CustomerID !='')) ";
                    where1 += aaa;
                    where2 += aaa;
                    where3 += aaa;
                    where4 += aaa;
                }
                // %1$s inserts wherestrc into the contact subquery, and distinct keeps one b row
                // per customer.
                String where5 = String.format(" left join (select distinct CustomerID from Bas_Contact %1$s) b on a.CustomerID=b.CustomerID", wherestrc);

                // Out-of-plan rows are ordered by the sum of the absolute latitude and longitude
                // differences from the device, with ties broken by CustomerID. Example: device
                // (30, 120) and customer (30.1, 119.8) score 0.1 + 0.2 = 0.3.
                if (longitude > 0) {
                    String orderBy = " order by abs(" + longitude + "-Longitude)+abs(" + latitude + "-Latitude) ASC, a.CustomerID asc ";
                    where2 += orderBy;
                }
                // The list is capped at 100 rows while the count query has no limit; with 250
                // out-of-plan customers, the list holds 100 and planoutNum shows 250.
                where2 = where2 + " limit 100";
                // In-plan rows follow Sequence cast to an integer, with empty or null Sequence
                // last. "2", "10" and "" come out as 2, 10, then "", where text order would put
                // "10" before "2".
                String where6 = where1 + "order by case when c.Sequence is null or c.Sequence='' then 1 else 0 end,cast (c.Sequence as int) asc";

                String[] sqls = new String[]{
                        "select a.* from Bas_Customer a " + where5 + where6,//计划内
                        "select a.* from Bas_Customer a " + where5 + where2,//计划外
                };
                String[] sqlCount = new String[]{
                        "select count(*) as num from Bas_Customer a " + where5 + where3,
                        "select count(*) as num from Bas_Customer a " + where5 + where4};
                // One slot per list query; the same indexes are used by the count queries.
                num = new int[sqls.length];
                Cursor cursor = null;
                DBUtil localDBUtil = TrSetData.getDbUser();

                for (int i = 0; i < sqls.length; i++) {
                    String sql = sqls[i];
                    Log.i("demo", "initDatas: " + sql);
                    cursor = localDBUtil.getRawSql(sql, null);
                    ArrayList<CustomerData> list = CustomerData.getListData(cursor);
                    for (int j = 0; j < list.size(); j++) {
                        CustomerData data = list.get(j);
                        data.getBfState();
                        // After getBfState is called, a row still at -1 whose ID came back from
                        // the server as visited is shown as 1.
                        if (data.state == -1 && hisMapData != null && hisMapData.containsKey(data.CustomerID)) {
                            data.state = 1;
                        }
                        // distance stores the MapUtil.jw value for the row's coordinates and the
                        // device fields; while the device fields are still 0, that value is taken
                        // against 0 and 0.
                        data.distance = MapUtil.jw(data.Latitude, data.Longitude, latitude, longitude);
                    }
                    // This sort replaces the SQL order, which survives only among rows comparator
                    // treats as equal.
                    Collections.sort(list, comparator);
                    if (i == 0) {
                        // The old full list is cleared, then replaced; showplaninList is refilled
                        // in place, so the adapter and row clicks keep the same object.
                        planinList.clear();
                        planinList = list;
                        showplaninList.clear();
                        showplaninList.addAll(planinList);
                        // The copy is sorted again with the same comparator, so it keeps
                        // planinList's order.
                        Collections.sort(showplaninList, comparator);
                    } else {
                        planoutList.clear();
                        planoutList = list;
                        showplanoutList.clear();
                        showplanoutList.addAll(planoutList);
                        Collections.sort(showplanoutList, comparator);
                    }
                }
                // Count queries fill num; a null cursor leaves its slot at 0 from the fresh array.
                for (int i = 0; i < sqlCount.length; i++) {
                    cursor = localDBUtil.getRawSql(sqlCount[i], null);
                    if (cursor == null) {
                        continue;
                    }
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        num[i] = cursor.getInt(cursor.getColumnIndex("num"));
                    }
                    cursor.close();
                }

                // With a zero count, the page's empty view gets the wushoudian icon, is hidden,
                // and is registered through setEmptyView; the ListView then shows it while the
                // adapter is empty.
                if (num[0] == 0) {
                    View neterror1 = root.findViewById(R.id.empty_planin);
                    ImageView empty_plan = (ImageView) neterror1.findViewById(R.id.ivEmpty);
                    empty_plan.setImageResource(R.drawable.wushoudian);
                    neterror1.setVisibility(View.GONE);
                    todyListPlanin.setEmptyView(neterror1);
                }

                if (num[1] == 0) {
                    View neterror2 = root.findViewById(R.id.empty_planout);
                    ImageView empty_plan = (ImageView) neterror2.findViewById(R.id.ivEmpty);
                    empty_plan.setImageResource(R.drawable.wushoudian);
                    neterror2.setVisibility(View.GONE);
                    todyListPlanout.setEmptyView(neterror2);
                }
                // The visited page's empty view is registered when the server list is null or
                // empty.
                if (ybfList == null || ybfList.size() == 0) {
                    View neterror2 = root.findViewById(R.id.empty_ybf);
                    ImageView empty_plan = (ImageView) neterror2.findViewById(R.id.ivEmpty);
                    empty_plan.setImageResource(R.drawable.wushoudian);
                    neterror2.setVisibility(View.GONE);
                    todyListYbf.setEmptyView(neterror2);
                }

                // Pages 0 and 1 show the count-query totals, which for page 1 ignore the 100-row
                // cap; page 2 shows the loaded list size.
                planinNum.setText(StrUtil.nullToStr(num[0]));
                planoutNum.setText(StrUtil.nullToStr(num[1]));
                ybfNum.setText(StrUtil.nullToStr(ybfList.size()));

                // The tallies count list members whose ID is in xl. Example: 8 in-plan customers,
                // 3 of them in xl, give planinYStr 3 and planinNStr 5. The out-of-plan tally uses
                // the loaded list of at most 100 rows.
                xl = new ArrayList<>();
                planinYStr = 0;
                planoutYStr = 0;
                String visitDate=SFAVisitDataModel.getVisitDate();
                // The visit date comes from SFAVisitDataModel.getVisitDate, not from the selected
                // date.
                Cursor myCursor = localDBUtil.getRawSql("select CustomerID from SFA_Visit where VisitType=1 and state = 1 and VisitDate='" + visitDate + "'", null);
                if(myCursor!=null){
                    while (myCursor.moveToNext()){
                        xl.add(myCursor.getString(myCursor.getColumnIndex("CustomerID")));
                    }
                    myCursor.close();
                }
                // xl.contains scans the list, so this costs list size times xl size.
                for (int i = 0; i < planinList.size(); i++) {
                    String customerID = planinList.get(i).getCustomerID();
                    if (xl.contains(customerID)) {
                        ++planinYStr;
                    }
                }
                planinNStr = planinList.size() - planinYStr;
                for (int i = 0; i < planoutList.size(); i++) {
                    String customerID = planoutList.get(i).getCustomerID();
                    if (xl.contains(customerID)) {
                        ++planoutYStr;
                    }
                }
                planoutNStr = planoutList.size() - planoutYStr;

                // Tallies are shown first, then every adapter gets its new list, xl and date.
                setbaifang();
                planinAdapter.fresh(showplaninList, manageActivity, xl, date);
                planoutAdapter.fresh(showplanoutList, manageActivity, xl, date);
                ybfAdapter.fresh(ybfList, manageActivity, xl, date);
            }

        }).execute("");

    }

    /**
     * Shared entry point for the local reload, used after the first location fix, after results
     * and for dates in the window up to now.
     */
    private void initDatas() {
        //先取当日已拜访，再刷新计划内、计划外列表
        getTodayVisitHis();
    }

    /**
     * Shows page 0's or page 1's visited and unvisited tallies through the jia format string, and
     * hides the sousou view on page 2. isAdded guards getResources, which throws when the fragment
     * is detached, as it can be when this runs from a late async callback.
     */
    private void setbaifang() {
        View soSou = root.findViewById(R.id.sousou);
        if (pos == 0) {
            if (isAdded()) {
                yibaifang.setText(String.format(getResources().getString(R.string.jia), planinYStr));
                weibaifang.setText(String.format(getResources().getString(R.string.jia), planinNStr));
            }
            soSou.setVisibility(View.VISIBLE);
        } else if (pos == 1) {
            if (isAdded()) {
                yibaifang.setText(String.format(getResources().getString(R.string.jia), planoutYStr));
                weibaifang.setText(String.format(getResources().getString(R.string.jia), planoutNStr));
            }
            soSou.setVisibility(View.VISIBLE);
        } else {
            soSou.setVisibility(View.GONE);
        }

    }

    /**
     * Binds views and adapters; the adapters start with the show lists, ybfList, the initial empty
     * xl and date, and later fresh calls swap in new data.
     */
    private void initViews(View rootView) {
        linear1 = (LinearLayout)rootView.findViewById(R.id.gxzf_myself_linear1);
        workspace = (Workspace) rootView.findViewById(R.id.gxzf_myself_workspace);
        todyListPlanin = (ListView) workspace.findViewById(R.id.planIn);//计划内
        todyListPlanout = (ListView) workspace.findViewById(R.id.planOut);//计划外
        todyListYbf = (ListView) workspace.findViewById(R.id.planybf);//已拜访

        linear2= (LinearLayout)rootView.findViewById(R.id.gxzf_myself_linear2);
        beforeList = (ListView) linear2.findViewById(R.id.gxzf_myself_list2);

        linear= (LinearLayout) rootView.findViewById(R.id.gxzf_myself_linearLayout);

        chazhao = (LinearLayout) rootView.findViewById(R.id.gxzf_myself_show_sousuo);
        sousuo = (LinearLayout) rootView.findViewById(R.id.gxzf_myself_sousuo);
        detailed = (LinearLayout) rootView.findViewById(R.id.gxzf_myself_baifangdetailed);
        cancle = (TextView) rootView.findViewById(R.id.gxzf_myself_cancle);

        execuSS = (ImageView) rootView.findViewById(R.id.gxzf_myself_execu);
        execuSS.setImageResource(R.drawable.sousuo);
        edittj= (EditText) rootView.findViewById(R.id.gxzf_myself_edit);

        planinNum = (TextView) rootView.findViewById(R.id.gxzf_myself_planinNum);
        planoutNum = (TextView) rootView.findViewById(R.id.gxzf_myself_planoutNum);
        ybfNum = (TextView) rootView.findViewById(R.id.gxzf_myself_Num3);

        sousuoImage = (ImageView) rootView.findViewById(R.id.gxzf_myself_sousuo_image);
        sousuoImage.setImageResource(R.drawable.sousuo);
        yibaifang = (TextView) rootView.findViewById(R.id.gxzf_myself_yibaifang);
        weibaifang = (TextView) rootView.findViewById(R.id.gxzf_myself_weibaifang);

        // These adapters hold the show-list instances that the rest of the class refills in place.
        planinAdapter = new Gxzf_myselfAdapterPlanin(showplaninList, manageActivity, xl, date);
        todyListPlanin.setAdapter(planinAdapter);

        planoutAdapter = new Gxzf_myselfAdapterPlanout(showplanoutList, manageActivity, xl, date);
        todyListPlanout.setAdapter(planoutAdapter);
        // The visited page reuses the out-of-plan adapter class, bound to ybfList.
        ybfAdapter=new Gxzf_myselfAdapterPlanout(ybfList, manageActivity, xl, date);
        todyListYbf.setAdapter(ybfAdapter);

        adapter2 = new Gxzf_myselfAdapter2(manageActivity, yijingbaifang);

        beforeList.setAdapter(adapter2);

        String defaultFrmt = getString(R.string.date_format);
        DefaultFormatter defaultFormatter = new DefaultFormatter("E", defaultFrmt, defaultFrmt);
        // The calendar opens on today in week mode, with selectable dates from one year back to
        // one year ahead.
        CalendarManager manager = new CalendarManager(LocalDate.now(),//当前请选择日期
                CalendarManager.State.WEEK, LocalDate.now().plusYears(-1), LocalDate.now().plusYears(1)//时间边界
                , defaultFormatter);
        calendarView = (CollapseCalendarView) rootView.findViewById(R.id.gxzf_myself_calendar);
        calendarView.init(manager);
        calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left), getResources().getDrawable(R.drawable.view_ic_arrow_right), getResources().getDrawable(R.drawable.view_xiala), false);
        initLinear();


    }
    /**
     * Reapplies the same arrow and toggle drawables that initViews set.
     */
    @Override
    public void onResume() {
        super.onResume();
        calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left), getResources().getDrawable(R.drawable.view_ic_arrow_right), getResources().getDrawable(R.drawable.view_xiala), false);
    }

    /**
     * Tags each tab with its child index, which the click reads back to choose the page; every
     * child must be a LinearLayout for the cast.
     */
    private void initLinear() {

        for (int i = 0; i < linear.getChildCount(); i++) {
            LinearLayout l = (LinearLayout) linear.getChildAt(i);
            l.setTag(i);
            l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is set before setbaifang and setChazhaoOrSousuo because both read it.
                    int i = (int) v.getTag();
                    setLinear(i);
                    workspace.snapToScreen(i);
                    pos = i;
                    setbaifang();
                    setChazhaoOrSousuo(0, manageActivity);
                }
            });
        }
    }

    /**
     * Highlights tab p and resets the others; a p outside the child range leaves every tab reset.
     */
    private void setLinear(int p) {
        for (int i = 0; i < linear.getChildCount(); i++) {
            LinearLayout l = (LinearLayout) linear.getChildAt(i);
            if (p == i) {
                l.setBackgroundResource(R.color.colorTabTextSelected);
            } else {
                l.setBackgroundResource(R.color.colorTabBarTopLine);
            }
        }
    }

    /**
     * Dates outside the window load the server history into linear2. Inside the window, a date
     * later than now loads the server route plan, and any other date runs the local reload; both
     * inside paths return to page 0 and show linear1.
     */
    public void freshState() {
        //判断时间时哪种显示
        Date todayTime = new Date();
        // Dates fail the window check when this day difference is negative or the date is after
        // end.
        int days = DateUtil.minutesDateByDays(date,first.getTime() );
        if (!(days >= 0 && date.getTime() <= end.getTime().getTime())) {
            inithistory();
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
        } else {
            // Example: picking tomorrow in this week gives midnight tomorrow, which is later than
            // now, so the route plan loads; picking today gives midnight today and runs initDatas.
            if (date.getTime() > todayTime.getTime()) {
                initDataForNext();
                pos=0;
                setLinear(0);
                workspace.snapToScreen(pos);
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.GONE);
            } else {
                initDatas();
                pos = 0;
                setLinear(0);
                workspace.snapToScreen(pos);
                linear1.setVisibility(View.VISIBLE);
                linear2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Clears yijingbaifang and asks the server for Bas_Customer_Visit on the selected date. On
     * success, adapter2 is refreshed with the returned list. A failed request shows the info text
     * and stops, and a null table leaves the list cleared without refreshing adapter2.
     */
    private void inithistory() {
        if (yijingbaifang != null) {
            yijingbaifang.clear();
        }
        String PlanDate= DateUtil.getDateStr(date,"yyyy-MM-dd");
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table = new TableModel("Bas_Customer_Visit");
        table.addParams("VisitDate",PlanDate);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqModel);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void processing(DataResult dataResult) {
                // DataModel is set only on the success path; the failure path returns before it is
                // read.
                BaseResModel<BaseModel> DataModel = null;
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    DataModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }
                if (dataResult.isResult()) {
                    if (DataModel.isResult()) {
                        // The returned list replaces yijingbaifang before adapter2.refresh
                        // receives it.
                        if (DataModel.getData().getBas_Customer_Visit() != null) {
                            yijingbaifang= DataModel.getData().getBas_Customer_Visit();
                            if (yijingbaifang.size() == 0) {
                                View neterror = root.findViewById(R.id.empty_before);
                                ImageView empty_plan = (ImageView) neterror.findViewById(R.id.ivEmpty);
                                empty_plan.setImageResource(R.drawable.wushoudian);
                                neterror.setVisibility(View.GONE);
                                beforeList.setEmptyView(neterror);
                            }
                            adapter2.refresh(manageActivity, yijingbaifang);
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

        }).execute("");
    }

    //加载今天之后日期的计划
    private void initDataForNext() {
        // Builds the plan for a later date in the week. The server's SFA_DailyRoute_Detail rows
        // for that PlanDate form the in-plan list in server order. Every local Bas_Customer row
        // not among them goes to the out-of-plan list, which has no 100-row cap and is sorted by
        // comparator3. All rows get state -1, and the visited page shows an empty list with count
        // 0.
        String PlanDate = DateUtil.getDateStr(date, "yyyy-MM-dd");
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel table = new TableModel("SFA_DailyRoute_Detail");
        table.addParams("PlanDate", PlanDate);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(reqModel);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void processing(DataResult dataResult) {
                BaseResModel<BaseModel> DataModel = null;
                if (dataResult.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, type);
                    DataModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }
                if (dataResult.isResult()) {
                    if (DataModel.isResult()) {
                        if (DataModel.getData().getSFA_DailyRoute_Detail() != null) {
                            List<CustomerData> planinSearchList = new ArrayList<>();
                            List<CustomerData> planoutSearchList = new ArrayList<>();
                            List<CustomerData> ybfSearchList = new ArrayList<>();

                            List<SFADailyRouteDetailModel> sFADailyRouteLists = DataModel.getData().getSFA_DailyRoute_Detail();
                            // Keys in-plan customers by CustomerID so that the scan of local
                            // customers can leave them out of the out-of-plan list.
                            HashMap<String, CustomerData> dataHashMap = new HashMap<>();
                            if (sFADailyRouteLists != null) {
                                for (int i = 0; i < sFADailyRouteLists.size(); i++) {
                                    // Route rows whose CustomerID gives null from
                                    // CustomerData.getData are skipped.
                                    CustomerData customerData = CustomerData.getData(sFADailyRouteLists.get(i).getCustomerID());
                                    if (customerData != null) {
                                        customerData.state = -1;//未拜访
                                        customerData.distance = MapUtil.jw(customerData.Latitude, customerData.Longitude, latitude, longitude);
                                        planinSearchList.add(customerData);
                                        dataHashMap.put(customerData.CustomerID, customerData);
                                    }
                                }

                            }
                            DBUtil dbUtil = null;
                            dbUtil = TrSetData.getDbUser();
                            Cursor cursor = null;
                            // Every local customer is read here, not only the nearest 100.
                            cursor = dbUtil.getRawSql("select * from Bas_Customer", null);
                            List<CustomerData> customerDataList = CustomerData.getListData(cursor);
                            if (customerDataList != null && customerDataList.size() > 0) {
                                for (int j = 0; j < customerDataList.size(); j++) {
                                    CustomerData c = customerDataList.get(j);
                                    c.state = -1;
                                    c.distance = MapUtil.jw(c.Latitude, c.Longitude, latitude, longitude);
                                    if (!dataHashMap.containsKey(c.CustomerID)) {
                                        planoutSearchList.add(c);
                                    }
                                }
                            }
                            // num is still null when no local reload has finished yet.
                            if (num == null) {
                                num = new int[2];
                            }
                            num[0] = planinSearchList.size();
                            num[1] = planoutSearchList.size();
                            // Only the out-of-plan list is sorted; the in-plan list keeps the
                            // route order from the server.
                            Collections.sort(planoutSearchList, comparator3);
                            if (num[0] == 0) {
                                View neterror1 = root.findViewById(R.id.empty_planin);
                                ImageView empty_plan1 = (ImageView) neterror1.findViewById(R.id.ivEmpty);
                                empty_plan1.setImageResource(R.drawable.wushoudian);
                                neterror1.setVisibility(View.GONE);
                                todyListPlanin.setEmptyView(neterror1);
                            }

                            if (num[1] == 0) {
                                View neterror2 = root.findViewById(R.id.empty_planout);
                                ImageView empty_plan2 = (ImageView) neterror2.findViewById(R.id.ivEmpty);
                                empty_plan2.setImageResource(R.drawable.wushoudian);
                                neterror2.setVisibility(View.GONE);
                                todyListPlanout.setEmptyView(neterror2);
                            }
                            if (ybfList == null || ybfList.size() == 0) {
                                View neterror2 = root.findViewById(R.id.empty_ybf);
                                ImageView empty_plan = (ImageView) neterror2.findViewById(R.id.ivEmpty);
                                empty_plan.setImageResource(R.drawable.wushoudian);
                                neterror2.setVisibility(View.GONE);
                                todyListYbf.setEmptyView(neterror2);
                            }
                            // Same pattern as the local reload: the full lists are replaced and
                            // the show lists refilled in place; xl is whatever the last local
                            // reload built.
                            planinList = planinSearchList;
                            showplaninList.clear();
                            showplaninList.addAll(planinList);
                            planoutList = planoutSearchList;
                            showplanoutList.clear();
                            showplanoutList.addAll(planoutList);
                            planinAdapter.fresh(showplaninList, manageActivity, xl, date);
                            planoutAdapter.fresh(showplanoutList, manageActivity, xl, date);
                            // The visited adapter gets a new empty list here, while ybfList itself
                            // is left as it was.
                            ybfAdapter.fresh(ybfSearchList,manageActivity, xl, date);

                            planinNum.setText(StrUtil.nullToStr(num[0]));
                            planoutNum.setText(StrUtil.nullToStr(num[1]));
                            ybfNum.setText("0");
                        }
                    }

                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }


    /**
     * Finishes this page with RESULT_OK and no data.
     */
    @Override
    public void back() {
        finishFragmentWhitReslut(Activity.RESULT_OK, null);
    }

    /**
     * When the page becomes visible, the adapters are refreshed with the current show lists, the
     * same lists the click handlers index.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Only the in-plan and out-of-plan adapters are re-bound; the visited adapter keeps its
        // data.
        if (isVisible) {
            planinAdapter.fresh(showplaninList, manageActivity, xl, date);
            planoutAdapter.fresh(showplanoutList, manageActivity, xl, date);
        }
    }

    /**
     * Location updates stop whenever the fragment stops; the helper object is kept here and
     * dropped in onDestroy.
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
        super.onDestroy();
        // Stops updates again and drops the helper, so a later onStop after destruction skips the
        // call.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }
}
