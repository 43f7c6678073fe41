/*
 * Shows one customer's detail screen: a collapsing header with name, code, address and icon sits
 * above a tab strip and a ViewPager, whose page views are inflated once in initView and filled
 * again each time a page is selected. initData loads the customer record and its side tables from
 * the server, fills the header and the base page, then after a short delay checks the remembered
 * tab button, which moves the pager through the radio listeners. isWs2 chooses between the regular
 * five-tab strip and the four-tab wholesaler strip, and every index-to-page mapping follows the
 * strip that initView made visible. The dynamics page loads grouped records a page at a time as
 * the user scrolls. The two analysis pages show remote web pages whose script bridge opens a month
 * picker. The phone, map, memo, edit and order buttons hand off to other screens or apps, and
 * onActivityResult reacts to the results. Deprecated members keep a filterable, paged plan-order
 * list that no tab selection in onPageSelected opens.
 */
package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustAnalyzeModel;
import com.miterex.dms.model.CustDetailModel;
import com.miterex.dms.model.CustDetailSalesArgment;
import com.miterex.dms.model.CustDynamicModel;
import com.miterex.dms.model.CustPlanOrder;
import com.miterex.dms.model.CustPlanOrderLine;
import com.miterex.dms.model.CustPlanOrderModel;
import com.miterex.dms.model.DynamicListModel;
import com.miterex.dms.model.DynamicModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.activity.memo.MemoMainAct;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.skdd.JsddAct;
import com.miterex.dms.ui.activity.visit.SdVisitAbnormalAct;
import com.miterex.dms.ui.activity.visit.SdVisitTaskAct;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.AppBarStateChangeListener;
import com.miterex.dms.ui.widget.ImageViewAnimationHelper;
import com.miterex.dms.ui.widget.NestedWebView;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.ui.widget.ProgressLineView;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NavigateMapUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.entity.CommSelModel;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Built on HzBaseActivity, which supplies the activity, moduleBtnService and setBtnBack members
 * used below; getLayoutId gives it the content layout.
 */
public class KhglSddetailAct extends HzBaseActivity {
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appbar;
    private TextView tvTopTitle;
    private RelativeLayout rlTopBar;
    /**
     * Intent extra. A value of 1 makes isWs2 true, sends KPI type "0" in initCustAnalyzeH5 and
     * shows the warehouse-name row on the base page; it is also passed on to the edit screen.
     */
    private int moduleIndex;
    /**
     * Intent extra read in initView. A value of 2 makes isWs2 true before the customer record has
     * loaded, and at that point it is the only record-side input that can pick the wholesaler
     * strip.
     */
    private int iswholesaler;
    /**
     * Intent extra. When true, the edit button stays hidden after the record loads.
     */
    private boolean isBtnGone;
    private boolean isSave;
    /**
     * Index of the page on show. onPageSelected writes it and initData resets it to 0; the delayed
     * tab check and onActivityResult read it.
     */
    private int mTabIndex;
    /**
     * Pager index of the dynamics page: 2 with the regular strip and 1 with the wholesaler strip.
     * It is never 0, and onActivityResult relies on that.
     */
    private int refDynamicIdx;
    private Map<String, String> basConfigMap;
    /**
     * False only when the configured value is exactly "0", so a missing key leaves the
     * discount-pool cell visible on the finance page.
     */
    private boolean isAppShowSWZKTab;
    private ImageViewAnimationHelper helper;
    private int imageHeight;
    /**
     * Carries only the delayed tab check posted by initData; onDestroy clears it so the check
     * never runs on a destroyed screen.
     */
    private Handler handler = new Handler();
    private CustomerData customerData;
    private ImageView ivCustIcon;
    private TextView tvCustName;
    private TextView tvCustCode;
    private TextView tvCustAddress;
    private TextView tvEdit;
    private View llTop;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private LineChart saleLineChart;
    private PagerAdapter pageAdapter;
    private RadioGroup group, group_ws;
    private View[] group_lay;
    private LinearLayout llType;
    private TextView tvType;
    private RecyclerView recyclerView;
    private MyRecyclerViewAdapter adapter;
    private ArrayList<SaleManModel> userList;
    private ArrayList<SaleManModel> saleManList;
    private String[] xValues;
    /**
     * dynamicTypes and dynamicIds run in parallel: the label at index i is sent to the server as
     * dynamicIds[i], and MyMenuAdapter lists the labels in the same order.
     */
    private String[] dynamicTypes;
    private int[] dynamicIds;
    /**
     * Backing list of the dynamics adapter, with one entry per date. initCustDynamic replaces it
     * together with a new adapter; a type change or a returned order only clears it, so the
     * adapter keeps pointing at the same object.
     */
    private List<DynamicModel> showDatas;
    /**
     * Page number of the dynamics request, starting at 1, and the chosen index into dynamicTypes.
     * The type index survives re-entering the tab; the page number is reset every time.
     */
    private int mDynaPageIndex, mDynaTypeIndex;
    private int mPlanOrderPageIndex;
    private View footView;
    private View emptyView;
    /**
     * Contacts from Table1 of the detail response. The base page lists them all, and llTel dials a
     * number taken from the first one.
     */
    private List<ContactData> contactDatas;
    private CoordinatorLayout corLayout;
    private CustAnalyzeModel mCustAnalyze;
    /**
     * Latest dynamics response. The first row of its Table tells the scroll listener whether
     * another page may be requested.
     */
    private CustDynamicModel mCustDynamic;
    private TextView tvNoOrderDay, tvAverOrderDay, tvNoVisitDay;
    private LineChart visitLineChart;
    private MyListView listView;
    private MyListViewAdapter rankAdapter;
    /**
     * Full scale shared by every progress bar in the rank list. It is taken from the first row
     * after sorting, so the top bar is drawn full length.
     */
    private double maxRankValue;
    private TextView tvSales, tvAmount;
    /**
     * Whether the rank list shows every row (true) or only the first three; tvOpen flips it.
     */
    private boolean isOpenRank;
    private TextView tvOpen;
    /**
     * Rank sort key chosen by the user: 1 for quantity, 2 for amount, and 0 before any choice is
     * made.
     */
    private int rankTabIndex;
    private TextView tvMemoNum;
    private RelativeLayout rlMemo;
    private ImageView ivTopBack;
    private String webUrl;
    private ProgressBar progressBar;
    private NestedWebView webView;
    /**
     * Analysis page view and its type string from the last initCustAnalyzeH5 call, kept so the
     * month picker can reload the same page with a date parameter added.
     */
    private View webViewTabView;
    private String webViewType;
    private LinearLayout llTel;
    private LinearLayout llNavigate;
    /**
     * popuWindow holds the dynamics type menu and mapsPopuWindow the map chooser; both dim the
     * window to 70% while shown and restore full opacity on dismiss.
     */
    private PopupWindow popuWindow, mapsPopuWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(activity, 5, true);
    }

    /**
     * Reads the intent, binds views, chooses the tab strip, inflates one view per tab and attaches
     * the pager before the loads start. The order matters: group_lay must be filled before the
     * adapter is set, and initData runs only after every header view is bound, because its
     * callback writes into them.
     */
    @Override
    public void initView() {
        basConfigMap = ConfigData.getConfigValueMap("IsAppShowSWZKTab");
        isAppShowSWZKTab = !"0".equals(basConfigMap.get("IsAppShowSWZKTab"));
        setBtnBack();
        iswholesaler = getIntent().getIntExtra("iswholesaler",0);
        // moduleIndex must be read before the strip check below, which depends on it directly and
        // through isWs2.
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
        isBtnGone = getIntent().getBooleanExtra("isBtnGone", false);
        xValues = new String[]{"上四周", "上三周", "上两周", "本周"};
        dynamicTypes = new String[]{"全部动态", "销售动态", "拜访动态"};
        // Server type codes for the three dynamic filters: 0 for all, 10 for sales and 30 for
        // visits. The dynamics adapter draws billtype 10 as an order card and billtype 30 as a
        // visit card, so the two numbering schemes line up.
        dynamicIds = new int[]{ 0, 10, 30};
        // Dynamics pages are requested starting from 1.
        mDynaPageIndex = 1;
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        appbar = findViewById(R.id.appbar);
        tvTopTitle = findViewById(R.id.txtTop);
        rlMemo = findViewById(R.id.rlMemo);
        tvMemoNum = findViewById(R.id.tvMemoNum);
        ivTopBack = findViewById(R.id.ivTopBack);
        corLayout = findViewById(R.id.corLayout);
        llTop = findViewById(R.id.llTop);
        appBarLayout = findViewById(R.id.appbar);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivCustIcon = findViewById(R.id.ivCustIcon);
        tvCustName = findViewById(R.id.tvCustName);
        tvCustCode = findViewById(R.id.tvCustCode);
        tvCustAddress = findViewById(R.id.tvCustAddress);
        tvEdit = findViewById(R.id.tvEdit);
        llTel = findViewById(R.id.llTel);
        llNavigate = findViewById(R.id.llNavigate);
        group = findViewById(R.id.group);
        group_ws = findViewById(R.id.group_ws);
        // customerData is still null at this point, so the strip choice rests only on moduleIndex
        // and the iswholesaler extra. The button at mTabIndex, which is 0 here, starts bold.
        if (moduleIndex != 1 && !isWs2()) {
            group.setVisibility(View.VISIBLE);
            group_ws.setVisibility(View.GONE);
            ((RadioButton) group.getChildAt(mTabIndex)).setTextAppearance(activity, R.style.txt_bold);
            // With at most five buttons, each one gets an equal share of the window width; for
            // example, 1080 px over 5 buttons gives 216 px each. A share of 10 px or less leaves
            // the layout widths alone, and any exception is only printed so setup carries on.
            try {
                if (group.getChildCount() <= 5) {
                    BigDecimal allWidth = StrUtil.nullToBigDecimal(Utils.getWindowWidth(this));
                    BigDecimal vBigDecimal = StrUtil.nullToBigDecimal(group.getChildCount());
                    Integer iWidth = NumUtil.numDivide(allWidth, vBigDecimal).intValue();
                    if (iWidth > 10) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton view = (RadioButton) group.getChildAt(i);
                            view.setWidth(iWidth);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Wholesaler strip. Hiding the regular strip is also the signal that onPageSelected
            // and the delayed tab check use to pick the wholesaler mapping.
            group.setVisibility(View.GONE);
            group_ws.setVisibility(View.VISIBLE);
            ((RadioButton) group_ws.getChildAt(mTabIndex)).setTextAppearance(activity, R.style.txt_bold);
        }
        viewPager = findViewById(R.id.viewPager);
        // One slot per tab button of whichever strip is in use. group_lay is sized by this
        // condition, and getCount and the tab handlers follow the strip it made visible, so they
        // pick the same strip and page indexes point at the right layouts.
        group_lay = new View[(moduleIndex != 1 && !isWs2() ? group : group_ws).getChildCount()];
        // Regular strip pages, in order: base, finance, dynamics, portrait, KPI. The wholesaler
        // strip has no finance page, so dynamics moves to 1 and the two web pages move to 2 and 3.
        // Both web pages come from the same layout but are separate view instances.
        for (int i = 0; i < group_lay.length; i++) {
            if (moduleIndex != 1 && !isWs2()) {
                if (i == 0) {
                    group_lay[0] = View.inflate(activity, R.layout.cust_base_tab, null);
                } else if (i == 1) {
                    group_lay[1] = View.inflate(activity, R.layout.cust_finance_tab, null);
                } else if (i == 2) {
                    // Records where the dynamics page sits, so onActivityResult can tell whether
                    // that page is on show.
                    refDynamicIdx = i;
                    group_lay[2] = View.inflate(activity, R.layout.cust_dynamic_tab, null);
                } else if (i == 3) {
                    group_lay[3] = View.inflate(activity, R.layout.cust_analyze_tab, null);
                } else if (i == 4) {    //客户KPI
                    group_lay[4] = View.inflate(activity, R.layout.cust_analyze_tab, null);
                }
            } else {
                if (i == 0) {
                    group_lay[0] = View.inflate(activity, R.layout.cust_base_tab, null);
                } else if (i == 1) {
                    refDynamicIdx = i;
                    group_lay[1] = View.inflate(activity, R.layout.cust_dynamic_tab, null);
                } else if (i == 2) {    //客户画像
                    group_lay[2] = View.inflate(activity, R.layout.cust_analyze_tab, null);
                } else if (i == 3) {    //客户KPI
                    group_lay[3] = View.inflate(activity, R.layout.cust_analyze_tab, null);
                }
            }
        }
        // Serves the pre-inflated views as pages. Each view is its own key object, so
        // isViewFromObject only needs an identity check.
        pageAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // Must equal group_lay.length. A larger count would hand instantiateItem a view
                // that does not exist.
                return group_lay.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {


                // The same view object is added each time its page comes into range, so
                // destroyItem must have detached it before it can be added again.
                container.addView(group_lay[position]);
                return group_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches but keeps the view in group_lay, so a page's widgets and their contents
                // persist between visits.
                container.removeView(group_lay[position]);
            }
        };
        viewPager.setAdapter(pageAdapter);

        // Shown only when the module is enabled in the local database; moduleBtnService then gets
        // the button's label view and container.
        View llMobileOrder = findViewById(R.id.llMobileOrder);
        if(isMobileOrder()){
            llMobileOrder.setVisibility(View.VISIBLE);
            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_shoujidingdan, (TextView) findViewById(R.id.tvMobileOrder), llMobileOrder);
        }
        llMobileOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick drops a quick second tap, so only one shop screen starts.
                // Request code 2 brings a successful return into onActivityResult, which reloads
                // dynamics when that page is on show.
                if(!BtnDBClickUtil.isFastDoubleClick()){
                    CustomerData data = customerData;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isWholeSaler",isWs2());
                    bundle.putInt("txtTop", 1);
                    bundle.putSerializable("customerData", data);
                    Intent intent = new Intent(activity, ShopSelectActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            }
        });

        initData();
        updateMemoNum();
        listener();
    }

    /**
     * True when the local Sys_ModuleNew table has at least one row with ModuleUrl 'sjdd'. A null
     * cursor counts as not available, and the cursor is closed once its rows are counted.
     */
    private boolean isMobileOrder(){
        boolean isAvalible = false;
        Cursor cur = TrSetData.getDbUser().getRawSql("select * from Sys_ModuleNew where ModuleUrl='sjdd'", null);
        if(cur != null) {
            if(cur.getCount() > 0) {
                isAvalible = true;
            }
            cur.close();
        }
        return isAvalible;
    }

    /**
     * Wires every click, scroll and page listener. It is called once from initView, after the
     * pager adapter and all views exist.
     */
    private void listener() {
        rlMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1027: a successful return from the memo screen refreshes the memo
                // count.
                Intent intent = new Intent(activity, MemoMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customerData);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1027);
            }
        });
        ivTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The compact top bar llTop shows only while the app bar is fully collapsed; both the
        // expanded state and any in-between state hide it.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    //展开状态
                    llTop.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    llTop.setVisibility(View.VISIBLE);
                } else {
                    //中间状态
                    llTop.setVisibility(View.GONE);
                }
            }
        });

        // Selecting a button moves the pager to the page with the same index and restyles every
        // button: bold for the checked one, normal for the rest.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup groups, int checkedId) {
                for (int i = 0; i < groups.getChildCount(); i++) {
                    if (checkedId == groups.getChildAt(i).getId()) {
                        ((RadioButton) groups.getChildAt(i)).setTextAppearance(activity, R.style.txt_bold);
                        viewPager.setCurrentItem(i, true);
                    } else {
                        ((RadioButton) groups.getChildAt(i)).setTextAppearance(activity, R.style.txt_normal);
                    }
                }
            }
        });

        // Same handling for the wholesaler strip; since only one strip is visible, only one of
        // these listeners receives taps.
        group_ws.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup groups, int checkedId) {
                for (int i = 0; i < groups.getChildCount(); i++) {
                    if (checkedId == groups.getChildAt(i).getId()) {
                        ((RadioButton) groups.getChildAt(i)).setTextAppearance(activity, R.style.txt_bold);
                        viewPager.setCurrentItem(i, true);
                    } else {
                        ((RadioButton) groups.getChildAt(i)).setTextAppearance(activity, R.style.txt_normal);
                    }
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the strip in step with swipes. Checking the button fires the strip
                // listener, whose setCurrentItem targets the page already shown, so the two
                // listeners do not keep calling each other.
                if (group.getVisibility() == View.VISIBLE) {
                    ((RadioButton) group.getChildAt(i)).setChecked(true);
                } else {
                    ((RadioButton) group_ws.getChildAt(i)).setChecked(true);
                }
                // Each selection rebuilds its page from scratch, so dynamics and both web pages
                // reload every time they are selected. These index-to-page pairs must match the
                // inflation order in initView.
                mTabIndex = i;
                if (group.getVisibility() == View.VISIBLE) {
                    if (mTabIndex == 0) {
                        initCustBase(group_lay[0]);
                    } else if (mTabIndex == 1) {
                        initCustFinance(group_lay[1]);
                    } else if (mTabIndex == 2) {
                        initCustDynamic(group_lay[2]);
                    } else if (mTabIndex == 3) {
                        initCustAnalyzeH5(group_lay[3], "portray", null);
                    } else if (mTabIndex == 4) {
                        initCustAnalyzeH5(group_lay[4], "kpi", null);
                    }
                } else {
                    if (mTabIndex == 0) {
                        initCustBase(group_lay[0]);
                    } else if (mTabIndex == 1) {
                        initCustDynamic(group_lay[1]);
                    } else if (mTabIndex == 2) {
                        initCustAnalyzeH5(group_lay[2], "portray", null);
                    } else if (mTabIndex == 3) {
                        initCustAnalyzeH5(group_lay[3], "kpi", null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ivCustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery on the single big icon; with an empty or null icon URL, a tap
                // does nothing.
                if (customerData.getBigIcon() != null && customerData.getBigIcon().length() > 0) {
                    Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                    Bundle bundle = new Bundle();
                    List<FKImgData> imageList = new ArrayList<>();
                    FKImgData data = new FKImgData();
                    data.setPhotoUrl(customerData.getBigIcon());
                    imageList.add(data);

                    bundle.putSerializable("imageList", (Serializable) imageList);
                    bundle.putInt("currPosition", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1: a successful edit makes onActivityResult pass RESULT_OK back to
                // this screen's caller and close this screen.
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomerData", customerData);
                // customerTags starts as an empty list, so the edit screen always receives a list
                // even when the detail response had no tags.
                bundle.putSerializable("ContactData", (ArrayList) contactDatas);
                bundle.putSerializable("customerTags", (ArrayList) customerTags);
                bundle.putInt("moduleIndex", moduleIndex);
                bundle.putSerializable("userList", userList);
                bundle.putSerializable("saleManList", saleManList);
                Intent intent = new Intent(activity, KhglSdeditAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        llTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials the first contact's mobile number, or its landline when the mobile is
                // empty. Nothing happens when there are no contacts or neither number is set.
                if (contactDatas != null && contactDatas.size() > 0) {
                    String tel = null;
                    if (!TextUtils.isEmpty(contactDatas.get(0).getMobile())) {
                        tel = contactDatas.get(0).getMobile();
                    } else if (!TextUtils.isEmpty(contactDatas.get(0).getTel())) {
                        tel = contactDatas.get(0).getTel();
                    }
                    if (!TextUtils.isEmpty(tel)) {
                        PhoneUtil.callPhone(KhglSddetailAct.this, tel);
                    }
                }
            }
        });

        llNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseMap();
            }
        });
    }

    /**
     * Fills the base page from customerData, contactDatas and saleManList. It runs after the
     * detail load and again whenever page 0 is selected, so the lists it builds are cleared before
     * being refilled.
     */
    private void initCustBase(View view) {
        TextView tvCustType = view.findViewById(R.id.tvCustType);
        TextView tvCustRegion = view.findViewById(R.id.tvCustRegion);
        TextView tvPayWay = view.findViewById(R.id.tvPayWay);
        TextView tvWareHouse = view.findViewById(R.id.tvWareHouse);
        TextView tvBottleWarehouse = view.findViewById(R.id.tvBottleWarehouse);
        // The bottle-warehouse row appears only in the regular view.
        if (!isWs2()) {
            View llBottleWarehouse = view.findViewById(R.id.llBottleWarehouse);
            llBottleWarehouse.setVisibility(View.VISIBLE);
        }
        TextView tvSaleMan = view.findViewById(R.id.tvSaleMan);
        LinearLayout llWs = view.findViewById(R.id.llWs);
        TextView tvWsName = view.findViewById(R.id.tvWsName);
        TextView tvRemark = view.findViewById(R.id.tvRemark);
        TextView tvCustStatus = view.findViewById(R.id.cust_status);
        LinearLayout llContact = view.findViewById(R.id.llContact);
        LinearLayout llUser = view.findViewById(R.id.llUser);
        LinearLayout llSaleMan = view.findViewById(R.id.llSaleMan);
        GridView gvPic = view.findViewById(R.id.gvPic);
        TextView tvLicenseCode = view.findViewById(R.id.tvLicenseCode);
        TextView tvLicenseName = view.findViewById(R.id.tvLicenseName);
        TextView tvLicenseAddress = view.findViewById(R.id.tvLicenseAddress);
        TextView tvLicenseOwner = view.findViewById(R.id.tvLicenseOwner);
        TextView tvLicenseDate1 = view.findViewById(R.id.tvLicenseDate1);
        TextView tvLicenseDate2 = view.findViewById(R.id.tvLicenseDate2);
        GridView gvPic1 = view.findViewById(R.id.gvPic1);


        TextView tvBusinessCode = view.findViewById(R.id.tvBusinessCode);
        TextView tvBusinessName = view.findViewById(R.id.tvBusinessName);
        TextView tvBusinessPlace = view.findViewById(R.id.tvBusinessPlace);
        TextView tvBusinessState = view.findViewById(R.id.tvBusinessState);
        TextView tvBusinessCreditCode = view.findViewById(R.id.tvBusinessCreditCode);
        TextView tvBusinessOwner = view.findViewById(R.id.tvBusinessOwner);
        TextView tvBusinessProject = view.findViewById(R.id.tvBusinessProject);
        TextView tvBusinessDate = view.findViewById(R.id.tvBusinessDate);

        View otherLay = view.findViewById(R.id.otherLay);
        GridView gvPic2 = view.findViewById(R.id.gvPic2);

        // These rows, like the settlement and warehouse rows below, are looked up through the
        // activity rather than through the page view passed in.
        TextView tvMnemonicCode = findViewById(R.id.tvMnemonicCode);
        TextView tvMnemonicCode2 = findViewById(R.id.tvMnemonicCode2);
        TextView tvMnemonicCode3 = findViewById(R.id.tvMnemonicCode3);
        tvMnemonicCode.setText(StrUtil.nullToStr(customerData.MnemonicCode));
        tvMnemonicCode2.setText(StrUtil.nullToStr(customerData.MnemonicCode2));
        tvMnemonicCode3.setText(StrUtil.nullToStr(customerData.MnemonicCode3));
        TextView tvSettlecustomerid = findViewById(R.id.tvSettlecustomerid);
        // The wholesaler view hides the settlement-customer row and shows WarehouseName in its own
        // row; the regular view hides that warehouse row instead.
        if(isWs2()){
            View llSettlecustomerid = findViewById(R.id.llSettlecustomerid);
            llSettlecustomerid.setVisibility(View.GONE);
        }
        tvSettlecustomerid.setText(StrUtil.nullToStr(customerData.settlecustomername));

        TextView tvWarehouseName = findViewById(R.id.tvWarehouseName);
        if(isWs2()){
            tvWarehouseName.setText(StrUtil.nullToStr(customerData.WarehouseName));
        }else{
            View llWarehouseName = findViewById(R.id.llWarehouseName);
            llWarehouseName.setVisibility(View.GONE);
        }

        // Per-grid URL lists for the gallery. Each grid adapter and its list are built from the
        // same split array, so a tapped grid position indexes the matching image.
        final List<FKImgData> imageList = new ArrayList<>();
        final List<FKImgData> imageList1 = new ArrayList<>();
        final List<FKImgData> otherImageList = new ArrayList<>();
        if (customerData != null) {
            tvCustType.setText(StrUtil.nullToStr(customerData.CustTypeName));
            tvCustRegion.setText(StrUtil.nullToStr(customerData.RegionName));
            tvPayWay.setText(StrUtil.nullToStr(customerData.paymethodname));
            tvWareHouse.setText(StrUtil.nullToStr(customerData.NewwWarehouseName));
            tvBottleWarehouse.setText(StrUtil.nullToStr(customerData.BottleWarehouseName));
            tvSaleMan.setText(StrUtil.nullToStr(customerData.UserName));
            // The warehouse line inside the base block appears whenever moduleIndex is 1 or isWs2
            // holds.
            if (moduleIndex == 1 || isWs2()) {
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customerData.WarehouseName));
            }
            tvRemark.setText(StrUtil.nullToStr(customerData.Remark));

            // IsValid picks the status label, and an index past the end falls back to the last
            // label; for example, 3 labels with IsValid 7 show label 2.
            String[] state = getResources().getStringArray(R.array.cust_detail_state);
            int idx = StrUtil.nullToInt(customerData.IsValid);
            tvCustStatus.setText(state[idx >= state.length ? state.length - 1 : idx]);

            String licensePhotoUrl = customerData.LicensePhotoURL;
            if (licensePhotoUrl != null && licensePhotoUrl.length() > 0) {
                gvPic.setVisibility(View.VISIBLE);
                // A limit of -1 keeps trailing empty items, so "a;b;" yields three cells, the last
                // one with an empty URL. split never returns null or an empty array here, so the
                // inner check always passes.
                String[] urlArr = licensePhotoUrl.split(";", -1);
                if (urlArr != null && urlArr.length > 0) {
                    gvPic.setAdapter(new MyGridAdapter(urlArr));

                    for (int i = 0; i < urlArr.length; i++) {
                        FKImgData data = new FKImgData();
                        data.setPhotoUrl(urlArr[i]);
                        imageList.add(data);
                    }
                }
            } else {
                gvPic.setVisibility(View.GONE);
            }
            tvLicenseCode.setText(StrUtil.nullToStr(customerData.businesslicence));
            tvLicenseName.setText(StrUtil.nullToStr(customerData.businessname));
            tvLicenseAddress.setText(StrUtil.nullToStr(customerData.businessaddr));
            tvLicenseOwner.setText(StrUtil.nullToStr(customerData.businessuser));
            // Empty or null licence dates show "--" instead of a blank.
            if(!TextUtils.isEmpty(customerData.businessbgndate)){
                tvLicenseDate1.setText(StrUtil.nullToStr(customerData.businessbgndate));
            }else{
                tvLicenseDate1.setText("--");
            }
            if(!TextUtils.isEmpty(customerData.businessenddate)){
                tvLicenseDate2.setText(StrUtil.nullToStr(customerData.businessenddate));
            }else{
                tvLicenseDate2.setText("--");
            }

            String fooidfradelicenseurl = customerData.foodfradelicenseurl;
            // Food-licence photos follow the same split, grid and list path as the licence photos
            // above.
            if (!TextUtils.isEmpty(fooidfradelicenseurl)) {
                gvPic1.setVisibility(View.VISIBLE);
                String[] urlArr = fooidfradelicenseurl.split(";", -1);
                if (urlArr != null && urlArr.length > 0) {
                    gvPic1.setAdapter(new MyGridAdapter(urlArr));
                    for (int i = 0; i < urlArr.length; i++) {
                        FKImgData data = new FKImgData();
                        data.setPhotoUrl(urlArr[i]);
                        imageList1.add(data);
                    }
                }
            } else {
                gvPic1.setVisibility(View.GONE);
            }
            tvBusinessCode.setText(StrUtil.nullToStr(customerData.foodfradelicense));
            tvBusinessName.setText(StrUtil.nullToStr(customerData.foodfradelicensename));
            tvBusinessPlace.setText(StrUtil.nullToStr(customerData.premises));
            tvBusinessState.setText(StrUtil.nullToStr(customerData.mainbusiness));
            tvBusinessCreditCode.setText(StrUtil.nullToStr(customerData.foodfradelicensecode));
            tvBusinessOwner.setText(StrUtil.nullToStr(customerData.legalperson));
            tvBusinessProject.setText(StrUtil.nullToStr(customerData.operatingitems));
            tvBusinessDate.setText(StrUtil.nullToStr(customerData.foodfradeenddate));

            String othercustphotourl = customerData.othercustphotourl;
            // The whole other-photos block is hidden when there are none, not just its grid.
            if(!TextUtils.isEmpty(othercustphotourl)){
                otherLay.setVisibility(View.VISIBLE);
                String[] urlArr = othercustphotourl.split(";", -1);
                if (urlArr != null && urlArr.length > 0) {
                    gvPic2.setAdapter(new MyGridAdapter(urlArr));
                    for (int i = 0; i < urlArr.length; i++) {
                        FKImgData data = new FKImgData();
                        data.setPhotoUrl(urlArr[i]);
                        otherImageList.add(data);
                    }
                }
            }else{
                otherLay.setVisibility(View.GONE);
            }
        }

        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap on a grid that has no images behind it.
                if (imageList == null || imageList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) imageList);
                bundle.putInt("currPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gvPic1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (imageList1 == null || imageList1.size() == 0) {
                    return;
                }
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) imageList1);
                bundle.putInt("currPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gvPic2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (otherImageList == null || otherImageList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) otherImageList);
                bundle.putInt("currPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Cleared first, so selecting the base page again does not duplicate the contact rows.
        llContact.removeAllViews();
        if (contactDatas != null && contactDatas.size() > 0) {
            for (int i = 0; i < contactDatas.size(); i++) {
                ContactData data = contactDatas.get(i);
                View contactView = View.inflate(activity, R.layout.cust_contact_item, null);
                ((TextView) contactView.findViewById(R.id.tvContactName)).setText(StrUtil.nullToStr(data.Name));
                ((TextView) contactView.findViewById(R.id.tvContactMobile)).setText(StrUtil.nullToStr(data.Mobile));
                ((TextView) contactView.findViewById(R.id.tvContactTel)).setText(StrUtil.nullToStr(data.Tel));
                ((TextView) contactView.findViewById(R.id.tvContactEmail)).setText(StrUtil.nullToStr(data.Email));
                TextView tvLine = contactView.findViewById(R.id.tvLine);
                // The divider under the last contact row is hidden, so the list ends without a
                // trailing line.
                if (i == contactDatas.size() - 1) {
                    tvLine.setVisibility(View.GONE);
                } else {
                    tvLine.setVisibility(View.VISIBLE);
                }
                llContact.addView(contactView);
            }
        }

        // Other salesmen: the whole section hides when the list is empty or null, and is otherwise
        // rebuilt from scratch.
        llSaleMan.removeAllViews();
        if (saleManList != null && saleManList.size() > 0) {
            llUser.setVisibility(View.VISIBLE);
            for (int i = 0; i < saleManList.size(); i++) {
                SaleManModel data = saleManList.get(i);
                View contactView = View.inflate(activity, R.layout.cust_otherman_item, null);
                ((TextView) contactView.findViewById(R.id.tvUserName)).setText(StrUtil.nullToStr(data.username));
                ((TextView) contactView.findViewById(R.id.tvSaleManName)).setText(StrUtil.nullToStr(data.Salesusername));
                TextView tvLine = contactView.findViewById(R.id.tvLine);
                if (i == saleManList.size() - 1) {
                    tvLine.setVisibility(View.GONE);
                } else {
                    tvLine.setVisibility(View.VISIBLE);
                }
                llSaleMan.addView(contactView);
            }
        } else {
            llUser.setVisibility(View.GONE);
        }
    }

    //是否按批发商展示
    private boolean isWs2() {
        // The wholesaler view applies when moduleIndex is 1, or when either the loaded record's
        // iswholesaler or the intent extra equals 2. Before initData returns, only the extra can
        // count, so later calls may answer differently from the call in initView that chose the
        // tab strip.
        boolean flag = false;
        if (moduleIndex == 1) {
            flag = true;
        } else {
            if (customerData != null) {
                if(customerData.iswholesaler == 2) {
                    flag = true;
                }
            }
            if(iswholesaler == 2) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Number of contract images shown before the user expands the grid.
     */
    private int defXshtShowCnt = 4;

    /**
     * Shows the first showCnt contract images and wires the expand/collapse row. Each toggle calls
     * this method again with the other count, which rebuilds both the adapter and the click
     * handlers.
     */
    private void showCustFinanceXsht(int showCnt) {
        View llXshtUpDown = findViewById(R.id.llXshtUpDown);
        GridView gvXsht = findViewById(R.id.gvXsht);
        // With no contract images, both the grid and its toggle row are hidden.
        if (xshtImgDataList.size() == 0) {
            llXshtUpDown.setVisibility(View.GONE);
            gvXsht.setVisibility(View.GONE);
        } else {
            // showCnt is capped at the list size; for example, 2 images with the default of 4 show
            // 2.
            if (showCnt > xshtImgDataList.size()) {
                showCnt = xshtImgDataList.size();
            }
            String[] picList = new String[showCnt];
            for (int i = 0; i < showCnt; i++) {
                picList[i] = xshtImgDataList.get(i).PhotoUrl;
            }
            gvXsht.setAdapter(new MyGridAdapter(picList));
            gvXsht.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps open the gallery over the full list, so the tapped position stays valid
                    // whether the grid is collapsed or expanded.
                    viewPluImg(position, xshtImgDataList);
                }
            });
            TextView tvXshtUpDown = findViewById(R.id.tvllXshtUpDown);
            // The toggle row is needed only when there are more images than the default; with
            // exactly 4 it stays hidden.
            if (xshtImgDataList.size() > defXshtShowCnt) {
                llXshtUpDown.setVisibility(View.VISIBLE);
            } else {
                llXshtUpDown.setVisibility(View.GONE);
            }

            // The label follows the count shown. With 7 images, the collapsed grid of 4 reads
            // "展开全部" and the expanded grid of 7 reads "收起".
            if (showCnt == defXshtShowCnt) {
                tvXshtUpDown.setText("展开全部");
            } else {
                tvXshtUpDown.setText("收起");
            }
            llXshtUpDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides from the length of the array this call built: a length of 4 expands
                    // to the full list, and any other length collapses back to 4.
                    if (picList.length == defXshtShowCnt) {
                        showCustFinanceXsht(xshtImgDataList.size());
                    } else {
                        showCustFinanceXsht(defXshtShowCnt);
                    }
                }
            });
        }
    }



    /**
     * Contract images collected from Table4 of the detail response in initData; the finance grid
     * and the gallery both read them.
     */
    private List<FKImgData> xshtImgDataList = new ArrayList<>();

    /**
     * Fills the finance page. Money totals get a yuan sign and thousands separators; the
     * discount-pool, cost and contract rows link to screens keyed by CustomerID; the contract
     * images follow; then come invoicing and bank details.
     */
    private void initCustFinance(View view) {
        if (customerData != null) {
            //应收款余额
            TextView tvOverdueAmount = findViewById(R.id.tvOverdueAmount);
            tvOverdueAmount.setText("¥" + StrUtil.num2thousand00("" + customerData.OverdueAmount));
            //预收款
            TextView tvReceiptAdvanceAmount = findViewById(R.id.tvReceiptAdvanceAmount);
            tvReceiptAdvanceAmount.setText("¥" + StrUtil.num2thousand00("" + customerData.ReceiptAdvanceAmount));
            //【实物折扣池】
            TextView tvGoodsDiscountPoolCount = findViewById(R.id.tvGoodsDiscountPoolCount);
            tvGoodsDiscountPoolCount.setText(StrUtil.num2thousand("" + customerData.GoodsDiscountPoolCount));

            View llGoodsDiscountPoolCount = findViewById(R.id.llGoodsDiscountPoolCount);
            LinearLayout llFinanceRow = findViewById(R.id.llFinanceRow);

            // When the config hides the discount-pool cell, a weight-1 blank layout takes its
            // place, so the other cells in the row keep their widths.
            if (!isAppShowSWZKTab){
                llGoodsDiscountPoolCount.setVisibility(View.GONE);
                // The tag marks the blank layout, so repeated visits to this page add it only
                // once.
                if (llFinanceRow.findViewWithTag("llGoodsDiscountPoolCount_new")==null) {
                    //增加一个占位布局. 
                    LinearLayout llnew = new LinearLayout(this);
                    LinearLayout.LayoutParams lParm = new LinearLayout.LayoutParams(-1, -2);
                    lParm.weight = 1;
                    llnew.setTag("llGoodsDiscountPoolCount_new");
                    llFinanceRow.addView(llnew, lParm);
                }
            }

            // Each link passes only the customer id; the target screens load their own data.
            findViewById(R.id.llGoodsDiscountPoolCount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(KhglSddetailAct.this, KhglSwcAct.class);
                    intent.putExtra("CustomerID", customerData.getCustomerID());
                    startActivity(intent);
                }
            });
            //【现金折扣池】
            TextView tvCashDiscountPoolAmount = findViewById(R.id.tvCashDiscountPoolAmount);
            tvCashDiscountPoolAmount.setText("¥" + StrUtil.num2thousand00("" + customerData.CashDiscountPoolAmount));
            findViewById(R.id.llCashDiscountPoolAmount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(KhglSddetailAct.this, KhglXjcAct.class);
                    intent.putExtra("CustomerID", customerData.getCustomerID());
                    startActivity(intent);
                }
            });

            TextView tvCostComplete = findViewById(R.id.tvCostComplete);
            tvCostComplete.setText("¥" + StrUtil.num2thousand00("" + customerData.CostComplete));
            findViewById(R.id.llCostComplete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(KhglSddetailAct.this, KhglFydfAct.class);
                    intent.putExtra("CustomerID", customerData.getCustomerID());
                    startActivity(intent);
                }
            });
            //付款方式
            TextView tvPaymethodname = findViewById(R.id.tvPaymethodname);
            tvPaymethodname.setText(StrUtil.nullToStr(customerData.paymethodname));
            //最大赊销额
            TextView tvMaxBillAmount = findViewById(R.id.tvMaxBillAmount);
            tvMaxBillAmount.setText("¥" + StrUtil.num2thousand00("" + customerData.MaxBillAmount));
            //欠款次数
            TextView tvDebtsnums = findViewById(R.id.tvDebtsnums);
            // The debt count is shown as text followed by "次".
            tvDebtsnums.setText(StrUtil.nullToStr(customerData.debtsnums) + "次");

            findViewById(R.id.llXshtMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(KhglSddetailAct.this, KhglXshtAct.class);
                    intent.putExtra("CustomerID", customerData.getCustomerID());
                    startActivity(intent);
                }
            });
        }

        //销售合同图片
        showCustFinanceXsht(defXshtShowCnt);
        //期末余额
        TextView tvQmye = view.findViewById(R.id.tvQmye);
        tvQmye.setText(StrUtil.num2thousand00(StrUtil.nullToStr(customerData.EndRPBalance)));
        // JsddAct opens read-only for this customer under request code 1016, which
        // onActivityResult has no branch for.
        view.findViewById(R.id.llQmye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, JsddAct.class);
                intent.putExtra("isEditFlag", false);
                intent.putExtra("data", customerData);
                startActivityForResult(intent, 1016);
            }
        });
        //折扣余额
        TextView tvZkcye = view.findViewById(R.id.tvZkcye);
        // An empty discount balance shows "0.00" rather than sending an empty string to the
        // formatter.
        if (TextUtils.isEmpty(customerData.unrebateqty)) {
            tvZkcye.setText("0.00");
        } else {
            tvZkcye.setText(StrUtil.num2thousand00(customerData.unrebateqty));
        }
        //授信额度
        TextView tvSxed = view.findViewById(R.id.tvSxed);
        // The credit limit falls back to "¥0.00" in the same way.
        if (TextUtils.isEmpty(customerData.creditamount)) {
            tvSxed.setText("¥0.00");
        } else {
            tvSxed.setText("¥" + StrUtil.num2thousand00(customerData.creditamount));
        }
        //开票名称
        TextView tvKpmc = view.findViewById(R.id.tvKpmc);
        tvKpmc.setText(StrUtil.nullToStr(customerData.invoiceName));
        //纳税人识别码
        TextView tvNsrsbm = view.findViewById(R.id.tvNsrsbm);
        tvNsrsbm.setText(StrUtil.nullToStr(customerData.TaxpayersCode));
        //开票地址
        TextView tvKpdz = view.findViewById(R.id.tvKpdz);
        tvKpdz.setText(StrUtil.nullToStr(customerData.invoiceaddr));
        //开票电话
        TextView tvKpdh = view.findViewById(R.id.tvKpdh);
        tvKpdh.setText(StrUtil.nullToStr(customerData.invoicetelno));
        //客户银行
        TextView tvKhyh = view.findViewById(R.id.tvKhyh);
        tvKhyh.setText(StrUtil.nullToStr(customerData.bankofdeposit));
        //银行账号
        TextView tvYhkh = view.findViewById(R.id.tvYhkh);
        tvYhkh.setText(StrUtil.nullToStr(customerData.bankAccount));
    }

    /**
     * Resets to page 1 with a fresh list and adapter, keeps the last chosen type, wires the type
     * menu and loads the first page with a progress display.
     */
    private void initCustDynamic(View view) {
        mDynaPageIndex = 1;
        showDatas = new ArrayList<>();
        llType = view.findViewById(R.id.llType);
        tvType = view.findViewById(R.id.tvType);
        tvType.setText(dynamicTypes[mDynaTypeIndex]);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The page gets a new layout manager and adapter each time it is selected, so the previous
        // list state is discarded.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        emptyView = view.findViewById(R.id.emptyView);
        footView = view.findViewById(R.id.footView);
        adapter = new MyRecyclerViewAdapter(showDatas);
        recyclerView.setAdapter(adapter);
        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDynamicType();
            }
        });
        // true shows the loading indicator; scroll-triggered loads pass false.
        loadDynamicData(true);
    }

    /**
     * Loads an analysis web page into tabView. type 'portray' or 'kpi' picks the page, and
     * requestParameters, when given, are appended as extra query pairs. The page view and type are
     * stored so the month picker can call back into this method.
     */
    private void initCustAnalyzeH5(View tabView, String type, LinkedHashMap<String, String> requestParameters) {
        // The customer id comes from the launching intent, not from the loaded record.
        String customerId = getIntent().getStringExtra("CustomerID");
        //普通客户传1，批发商传0
        String type_KPI = moduleIndex == 1 || isWs2() ? "0" : "1";
        webViewTabView = tabView;
        webViewType = type;
        String url = "";
        if ("portray".equals(type)) {
            url = "echarts/customerportray.html?" +
                    "CustomerID=" + customerId + "&UserId=" + TrSetData.USER_ID;
        } else if ("kpi".equals(type)) {
            url = "echarts/customerkpi.html?v=20210810&" +
                    "CustomerID=" + customerId + "&UserId=" + TrSetData.USER_ID + "&type=" + type_KPI;
        }
        // Each pair is added as &key=value in insertion order; for example, a picked month adds
        // &date=<yyyy-MM>, and a null value becomes an empty string.
        if (requestParameters != null) {
            for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
                url += "&" + entry.getKey() + "=" + StrUtil.nullToStr(entry.getValue());
            }
        }
        // The full URL is the app server base, then the URL type segment, then the page path and
        // its query.
        webUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + url;
        Log.i("ok", "initCustAnalyzeH5=url：" + webUrl);
        //初始化进度条
        progressBar = (ProgressBar) tabView.findViewById(R.id.progressBar);
        //初始化webView控件
        webView = tabView.findViewById(R.id.webView);
        // Cookies for webUrl are set on this view before the page is requested.
        ReportH5Activity.initWebViewCookie(this,webView,webUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //网页缩放
        webView.getSettings().setSupportZoom(true);
        //网页字体大小
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        //与网页JS交互
        webView.addJavascriptInterface(new MyJavascriptInterface(this), "injectedObject");
        //加载网页
        webView.loadUrl(webUrl);

        //设置WebView客户端
        webView.setWebViewClient(new WebViewClient(){
            // Links clicked inside the page load in this same view instead of being handed to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error cancels the request, so such a page does not load.
                handler.cancel();
            }
        });
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and otherwise shows the current percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Plots the weekly amounts in Table1: entry i sits at x = i and is labelled with its weekname.
     * The y axis runs from 0 to the highest amount plus 100, touch is off and the line animates
     * over 500 ms. Without the model or its table, nothing changes.
     */
    private void loadSaleLineChart() {
        if (mCustAnalyze == null || mCustAnalyze.Table1 == null) return;
        List<CustAnalyzeModel.OrderInfo> dateInfo = mCustAnalyze.Table1;
        List<Entry> entryList = new ArrayList<>();
        final List<String> xTitles = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < dateInfo.size(); i++) {
            CustAnalyzeModel.OrderInfo info = dateInfo.get(i);
            // Tracks the highest amount for the axis cap; for example, amounts 200, 350 and 120
            // give an axis from 0 to 450.
            if (info.totalamount > maxValue) {
                maxValue = info.totalamount;
            }
            xTitles.add(info.weekname);
            Entry entry = new Entry(i, info.totalamount);
            entryList.add(entry);
        }
        LineDataSet dataSet = new LineDataSet(entryList, "");
        dataSet.setColor(getResources().getColor(R.color.purple));
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(getResources().getColor(R.color.purple));
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);

        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(getResources().getDrawable(R.drawable.fade_purple));

        dataSet.setValueTextColor(Color.BLUE);
        // Horizontal Bezier mode draws a smooth curve through the points instead of straight
        // segments.
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        XAxis xAxis = saleLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        // One label per week, with a granularity of 1 so labels fall only on whole indexes.
        xAxis.setLabelCount(dateInfo.size());
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis value to its week label, wrapping by the list size; with 3 labels,
                // x = 4 shows label 1.
                return xTitles.get((int) Math.abs(value) % xTitles.size());
            }
        });

        YAxis yAxis = saleLineChart.getAxisLeft();
        yAxis.setEnabled(true);
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(maxValue+100);
        yAxis.setDrawGridLines(true);
        yAxis.enableGridDashedLine(5f,5f,0);
        yAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        yAxis.setAxisLineColor(Color.TRANSPARENT);
        yAxis.setGridColor(getResources().getColor(R.color.color_text_describe));
        yAxis.setLabelCount(5);

        YAxis yAxisRight = saleLineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData lineData = new LineData(dataSets);

        saleLineChart.setData(lineData);
        Description desc = new Description();
        desc.setEnabled(false);
        saleLineChart.setDescription(desc);
        saleLineChart.getLegend().setEnabled(false);
        saleLineChart.setTouchEnabled(false);
        saleLineChart.invalidate();
        saleLineChart.animateX(500);
    }

    /**
     * Same chart as loadSaleLineChart, built in orange from the Table2 visit counts with 5 added
     * above the highest count; for example, 2, 5 and 3 visits give an axis from 0 to 10.
     */
    private void loadVisitLineChart() {
        if (mCustAnalyze == null || mCustAnalyze.Table2 == null) return;
        List<CustAnalyzeModel.VisitInfo> dateInfo = mCustAnalyze.Table2;
        List<Entry> entryList = new ArrayList<>();
        final List<String> xTitles = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < dateInfo.size(); i++) {
            CustAnalyzeModel.VisitInfo info = dateInfo.get(i);
            if (info.visitnums > maxValue) {
                maxValue = info.visitnums;
            }
            xTitles.add(info.weekname);
            Entry entry = new Entry(i, info.visitnums);
            entryList.add(entry);
        }
        LineDataSet dataSet = new LineDataSet(entryList, "");
        dataSet.setColor(getResources().getColor(R.color.darkorange));
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(getResources().getColor(R.color.darkorange));
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);

        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(getResources().getDrawable(R.drawable.fade_orange));

        dataSet.setValueTextColor(Color.BLUE);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        XAxis xAxis = visitLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        xAxis.setLabelCount(dateInfo.size());
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xTitles.get((int) Math.abs(value) % xTitles.size());
            }
        });

        YAxis yAxis = visitLineChart.getAxisLeft();
        yAxis.setEnabled(true);
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(maxValue+5);
        yAxis.setDrawGridLines(true);
        yAxis.enableGridDashedLine(5f,5f,0);
        yAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        yAxis.setAxisLineColor(Color.TRANSPARENT);
        yAxis.setGridColor(getResources().getColor(R.color.color_text_describe));
        yAxis.setLabelCount(5);

        YAxis yAxisRight = visitLineChart.getAxisRight();
        yAxisRight.setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        LineData lineData = new LineData(dataSets);

        visitLineChart.setData(lineData);
        Description desc = new Description();
        desc.setEnabled(false);
        visitLineChart.setDescription(desc);
        visitLineChart.getLegend().setEnabled(false);
        visitLineChart.setTouchEnabled(false);
        visitLineChart.invalidate();
        visitLineChart.animateX(500);
    }

    /**
     * Ascending by the server's quantity rank number, so seqno 1 comes first.
     */
    Comparator<CustAnalyzeModel.RankInfo> comparatorQty = new Comparator<CustAnalyzeModel.RankInfo>() {
        @Override
        public int compare(CustAnalyzeModel.RankInfo t1, CustAnalyzeModel.RankInfo t2) {
            int s1 = t1.qty_seqno;
            int s2 = t2.qty_seqno;
            if (s1 == s2)
                return 0;
            return s1 < s2 ? -1 : 1;
        }
    };
    /**
     * Ascending by the server's amount rank number, in the same way.
     */
    Comparator<CustAnalyzeModel.RankInfo> comparatorAmount = new Comparator<CustAnalyzeModel.RankInfo>() {
        @Override
        public int compare(CustAnalyzeModel.RankInfo t1, CustAnalyzeModel.RankInfo t2) {
            int s1 = t1.amt_seqno;
            int s2 = t2.amt_seqno;
            if (s1 == s2)
                return 0;
            return s1 < s2 ? -1 : 1;
        }
    };

    /**
     * Fills the rank list from Table3. It starts with the first three rows in delivery order,
     * sorted by quantity rank, and wires the show-all toggle and the quantity/amount switch, which
     * all share this local showDatas list.
     */
    private void loadSaleRankData() {
        if (mCustAnalyze == null || mCustAnalyze.Table3 == null) return;
        List<CustAnalyzeModel.RankInfo> dateInfo = mCustAnalyze.Table3;
        final List<CustAnalyzeModel.RankInfo> showDatas = new ArrayList<>();

        // An empty table leaves the list and its toggles untouched.
        if (dateInfo == null || dateInfo.size() <= 0) return;
        // The show-all toggle appears only when there are more than three rows.
        if (dateInfo.size() > 3) {
            tvOpen.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setVisibility(View.GONE);
        }
        for (int i = 0; i < dateInfo.size(); i++) {
            if (i < 3) {
                showDatas.add(dateInfo.get(i));
            }
        }
        Collections.sort(showDatas, comparatorQty);
        // The top row after sorting sets the bar scale, so the first bar is full length.
        maxRankValue = showDatas.get(0).totalqty;
        rankAdapter = new MyListViewAdapter(showDatas, 1);
        listView.setAdapter(rankAdapter);

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the shared list from the full table or its first three rows. The
                // three-row branch can read indexes 0 to 2 because the toggle is visible only with
                // more than three rows.
                isOpenRank = !isOpenRank;
                if (showDatas != null)
                    showDatas.clear();
                if (isOpenRank) {
                    tvOpen.setText("收起排行");
                    showDatas.addAll(dateInfo);
                } else {
                    tvOpen.setText("展开完整排行");
                    for (int i = 0; i < 3; i++) {
                        showDatas.add(dateInfo.get(i));
                    }
                }
                // rankTabIndex 1 sorts by quantity; any other value, including 0 before a choice,
                // sorts by amount. The adapter receives the same value as its display type.
                if (rankTabIndex == 1) {
                    Collections.sort(showDatas, comparatorQty);
                } else {
                    Collections.sort(showDatas, comparatorAmount);
                }
                rankAdapter = new MyListViewAdapter(showDatas, rankTabIndex);
                listView.setAdapter(rankAdapter);
            }
        });

        tvSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to quantity: restyles the two chips, re-sorts whichever rows are shown
                // and rescales the bars to the top quantity.
                rankTabIndex = 1;
                tvSales.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_lightblue));
                tvSales.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvAmount.setBackgroundColor(getResources().getColor(R.color.white));
                tvAmount.setTextColor(getResources().getColor(R.color.color_text_describe));
                if (showDatas == null || showDatas.size() <= 0) return;
                Collections.sort(showDatas, comparatorQty);
                maxRankValue = showDatas.get(0).totalqty;
                rankAdapter = new MyListViewAdapter(showDatas, 1);
                listView.setAdapter(rankAdapter);
            }
        });
        tvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to amount the same way, with the bar scale taken from the top amount.
                rankTabIndex = 2;
                tvAmount.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_lightblue));
                tvAmount.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvSales.setBackgroundColor(getResources().getColor(R.color.white));
                tvSales.setTextColor(getResources().getColor(R.color.color_text_describe));
                if (showDatas == null || showDatas.size() <= 0) return;
                Collections.sort(showDatas, comparatorAmount);
                maxRankValue = showDatas.get(0).totalamount;
                rankAdapter = new MyListViewAdapter(showDatas, 2);
                listView.setAdapter(rankAdapter);
            }
        });
    }

    /**
     * Requests page mDynaPageIndex of type dynamicIds[mDynaTypeIndex], merges the returned rows
     * into showDatas by date, then shows either the list or the empty view. It also sets the
     * scroll listener that loads the next page; isShow controls the progress display.
     */
    private void loadDynamicData(boolean isShow) {
        String customerId = getIntent().getStringExtra("CustomerID");
        // A missing GUID is sent as an empty string; the customer id is sent as read from the
        // intent.
        String guID = StrUtil.nullToStr(getIntent().getStringExtra("GUID"));
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Customer_Bydanalyse")
                        .addParams("GUID", guID)
                        .addParams("CustomerID", customerId)
                        .addParams("PageIndex", mDynaPageIndex)
                        .addParams("type", dynamicIds[mDynaTypeIndex]),
        });
        String parameterBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + parameterBody);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm().setParameter(url).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // The loading footer hides on every response, successful or not.
                        footView.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            // The result flag is read again after jsonToObj; only when it still
                            // holds is getDatas cast to the parsed model.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (result.isResult()) {
                                    mCustDynamic = result.getData().getBas_Customer_Bydanalyse();
                                    List<DynamicListModel> dataList = mCustDynamic.Table1;
                                    if (dataList != null && dataList.size() > 0) {
                                        // Each row joins every existing group with the same
                                        // op_date, or else starts a new group. Rows dated A, A, B
                                        // give two groups: A with two rows and B with one. Because
                                        // groups persist across pages, a date split between two
                                        // pages stays a single group.
                                        for (int i = 0; i < dataList.size(); i++) {
                                            DynamicListModel data = dataList.get(i);
                                            boolean isHas = false;
                                            for (int j = 0; j < showDatas.size(); j++) {
                                                DynamicModel dynamicModel = showDatas.get(j);
                                                if (data.op_date.equals(dynamicModel.date)) {
                                                    dynamicModel.dataList.add(data);
                                                    isHas = true;
                                                }
                                            }
                                            if (!isHas) {
                                                DynamicModel dm = new DynamicModel();
                                                dm.date = data.op_date;
                                                dm.dataList = new ArrayList<>();
                                                dm.dataList.add(data);
                                                showDatas.add(dm);
                                            }
                                        }
                                    }
                                    // With no groups at all, the empty view shows instead of the
                                    // list.
                                    if (showDatas != null && showDatas.size() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
        // setOnScrollListener replaces any listener from an earlier call, so repeated loads leave
        // exactly one listener active.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            //滑动状态变化回调
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Acts once scrolling stops with the last item visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ll.findLastVisibleItemPosition() == ll.getItemCount() - 1) {
                    if (isSlidingToLast) {
                        if (mCustDynamic != null && mCustDynamic.Table != null) {
                            // The next page is fetched only after an upward swipe, and only when
                            // the first row of Table reports IsLastPage 1. The page number
                            // advances before the request is built.
                            if (mCustDynamic.Table.get(0).IsLastPage == 1) {
                                footView.setVisibility(View.VISIBLE);
                                mDynaPageIndex++;
                                loadDynamicData(false);
                            }
                        }
                    }
                }
            }

            @Override
            //滑动过程回调
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved up; any other value, including 0, clears
                // the flag.
                if (dy > 0) {//手指向上滑动
                    isSlidingToLast = true;
                } else {//手指向下滑动
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Toggles the type menu under llType, so a second tap closes an open menu. Picking a type
     * resets paging and the list and reloads from page 1.
     */
    private void chooseDynamicType() {
        if (popuWindow != null && popuWindow.isShowing()) {
            popuWindow.dismiss();
            return;
        }
        View view = View.inflate(activity, R.layout.popu_menu_list, null);
        final ListView lvMenu = view.findViewById(R.id.lvMenu);
        lvMenu.setAdapter(new MyMenuAdapter());

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popuWindow != null) {
                    popuWindow.dismiss();
                }
                // The position indexes dynamicTypes directly and dynamicIds through
                // mDynaTypeIndex; for example, position 2 shows the visit label and sends type 30.
                tvType.setText(dynamicTypes[position]);
                mDynaTypeIndex = position;
                mDynaPageIndex = 1;
                // Cleared in place, so the adapter, which holds this same list, sees the reset.
                if (showDatas != null) {
                    showDatas.clear();
                }
                loadDynamicData(true);
            }
        });

        // 260 px wide and focusable, so a tap outside dismisses it.
        popuWindow = new PopupWindow(view, 260, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The window dims to 70% while the menu shows; the dismiss listener restores full opacity.
        layoutParams.alpha = 0.7f;
        activity.getWindow().setAttributes(layoutParams);

        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });
        popuWindow.setTouchable(true);
        popuWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches reach the menu normally.
                return false;
            }
        });
        popuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popuWindow.showAsDropDown(llType, 0, 10);
    }

    /**
     * Requests the portrait tables and fills the no-order, order-interval and no-visit day counts,
     * then builds both charts and the rank list from the same response.
     */
    private void loadAnalyzeData() {
        String customerId = getIntent().getStringExtra("CustomerID");
        String guID = StrUtil.nullToStr(getIntent().getStringExtra("GUID"));
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_Customer_ByPortrait").addParams("GUID", guID).addParams("CustomerID", customerId),});
        String parameterBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + parameterBody);
        DMSAsynTask.create(activity)
                .addLoginComm().setParameter(url).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                            // Here the second check uses isResult2, whereas initData and
                            // loadDynamicData check isResult again.
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (result.isResult()) {
                                    mCustAnalyze = result.getData().getBas_Customer_ByPortrait();
                                    //客户拜访统计
                                    List<CustAnalyzeModel.GeneralInfo> dateInfo = mCustAnalyze.Table;
                                    if (dateInfo != null) {
                                        for (int i = 0; i < dateInfo.size(); i++) {
                                            CustAnalyzeModel.GeneralInfo info = dateInfo.get(i);
                                            // Type 10 rows carry the order figures and type 20
                                            // rows the visit figure; both are read from
                                            // nobilldays.
                                            if (info.type == 10) {
                                                tvNoOrderDay.setText(StrUtil.nullToStr(info.nobilldays));
                                                tvAverOrderDay.setText(StrUtil.nullToStr(info.billfreqdays));
                                            } else if (info.type == 20) {
                                                tvNoVisitDay.setText(StrUtil.nullToStr(info.nobilldays));
                                            }
                                        }
                                    }
                                    // All three views read mCustAnalyze, which must be set before
                                    // they are called.
                                    loadSaleLineChart();
                                    loadVisitLineChart();
                                    loadSaleRankData();
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * Offers navigation to the customer's coordinates in any installed map app that
     * NavigateMapUtil.hasMap reports. A missing record or a zero latitude or longitude stops early
     * with a toast.
     */
    private void showChooseMap() {
        if (customerData == null || customerData.Latitude == 0 || customerData.Longitude == 0) {
            DialogUtil.showToast("客户没有坐标，不能进行导航");
            return;
        }
        NavigateMapUtil mapUtil = new NavigateMapUtil();
        // Package names of the installed map apps; each one recognised below turns on its row and
        // divider.
        List<String> packages = mapUtil.hasMap(activity);
        mapsPopuWindow = new PopupWindow(activity);
        View view = View.inflate(activity, R.layout.choose_maps, null);
        mapsPopuWindow.setContentView(view);
        mapsPopuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mapsPopuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mapsPopuWindow.setFocusable(true);
        mapsPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mapsPopuWindow.setBackgroundDrawable(dw);
        // Anchored at the bottom of the root layout and centred horizontally.
        mapsPopuWindow.showAtLocation((View) findViewById(R.id.corLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        activity.getWindow().setAttributes(layoutParams);

        mapsPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
            }
        });

        TextView tvMapTitle = view.findViewById(R.id.tvMapTitle);
        View mapTitleLine = view.findViewById(R.id.MapTitleLine);
        LinearLayout llAMap = view.findViewById(R.id.llAMap);
        View aMapLine = view.findViewById(R.id.AMapLine);
        LinearLayout llBaiduMap = view.findViewById(R.id.llBaiduMap);
        View baiduMapLine = view.findViewById(R.id.BaiduMapLine);
        LinearLayout llTencentMap = view.findViewById(R.id.llTencentMap);
        View tencentMapLine = view.findViewById(R.id.TencentMapLine);
        TextView tvNoMap = view.findViewById(R.id.tvNoMap);
        View noMapLine = view.findViewById(R.id.NoMapLine);
        TextView tvMapCancel = view.findViewById(R.id.tvMapCancel);

        // Matching is by substring of the package name; unrecognised packages show no row.
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).contains("com.autonavi.minimap")) {
                llAMap.setVisibility(View.VISIBLE);
                aMapLine.setVisibility(View.VISIBLE);
            } else if (packages.get(i).contains("com.baidu.BaiduMap")) {
                llBaiduMap.setVisibility(View.VISIBLE);
                baiduMapLine.setVisibility(View.VISIBLE);
            } else if (packages.get(i).contains("com.tencent.map")) {
                llTencentMap.setVisibility(View.VISIBLE);
                tencentMapLine.setVisibility(View.VISIBLE);
            }
        }
        // With no packages, every app row stays hidden and a no-map notice replaces the title.
        if (packages == null || packages.size() == 0) {
            tvNoMap.setVisibility(View.VISIBLE);
            noMapLine.setVisibility(View.VISIBLE);

            tvMapTitle.setVisibility(View.GONE);
            mapTitleLine.setVisibility(View.GONE);
        } else {
            tvMapTitle.setVisibility(View.VISIBLE);
            mapTitleLine.setVisibility(View.VISIBLE);
        }
        tvMapCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the dismiss listener restores the window's opacity.
                mapsPopuWindow.dismiss();
            }
        });
        llAMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // The coordinates pass through bdToGaode first. lat_lon then holds longitude at 0
                // and latitude at 1, which is the order the launch methods expect.
                lat_lon = bdToGaode(customerData.Latitude, customerData.Longitude);
                toGaodeNavi();
            }
        });

        llBaiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // This row passes the stored coordinates unconverted, in the same
                // longitude-then-latitude order.
                lat_lon = new double[]{customerData.Longitude, customerData.Latitude};
                toBaidu();
            }
        });
        llTencentMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // Converted through bdToTencent, with the same element order.
                lat_lon = bdToTencent(customerData.Latitude, customerData.Longitude);
                toTencent();
            }
        });
    }

    /**
     * Opens a map app through a URL intent. When the record's coordinates are zero it does a
     * geocoder lookup by address or name; otherwise it looks up location=lat,lon taken from
     * lat_lon. From showChooseMap the coordinates are nonzero, so that path takes the location
     * branch.
     */
    public void toBaidu() {
        Intent intent;
        if (customerData.Latitude == 0 || customerData.Longitude == 0) {
            String address;
            // The address wins over the name for the text lookup; a null name becomes an empty
            // string.
            if (customerData.Address != null && customerData.Address.length() > 0) {
                address = customerData.Address;    //使用地址去定位目的地
            } else {
                address = StrUtil.nullToStr(customerData.Name); //使用目的地名字去定位目的地
            }
            intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(address)));
        } else {
            String name = "目的地";
            if (customerData.Name != null && customerData.Name.length() != 0) {
                name = customerData.Name;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" + lat_lon[1] + "," + lat_lon[0]));
        }
        activity.startActivity(intent);
    }

    /**
     * Starts a driving route in the app whose row was tapped. The destination name falls back to
     * "目的地" when the customer has no name, and the name goes into the URL encoded.
     */
    public void toGaodeNavi() {
        Intent intent;
        // From showChooseMap this branch is not reached, because that method stops on zero
        // coordinates. The keyword search is restricted to the package named in setPackage.
        if (customerData.Latitude == 0 || customerData.Longitude == 0) {
            String address;
            if (customerData.Address != null && customerData.Address.length() > 0) {
                address = customerData.Address;    //使用地址去定位目的地
            } else {
                address = StrUtil.nullToStr(customerData.Name); //使用目的地名字去定位目的地
            }
            String url = "androidamap://keywordNavi?sourceApplication=softname&keyword=" + Uri.encode(address) + " &style=2";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
        } else {
            String name = "目的地";
            if (customerData.Name != null && customerData.Name.length() != 0) {
                name = customerData.Name;
            }
            // dlat and dlon come from lat_lon[1] and lat_lon[0]; the start coordinates are left
            // empty.
            String url = "androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + lat_lon[1] + "&dlon=" + lat_lon[0] + "&dname=" + Uri.encode(name) + "&dev=0&t=2";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        activity.startActivity(intent);
    }

    /**
     * Opens a driving route: by a text destination when the record's coordinates are zero,
     * otherwise by name plus the coordinates in lat_lon.
     */
    public void toTencent() {
        Intent intent;
        if (customerData.Latitude == 0 || customerData.Longitude == 0) {
            String address;
            if (customerData.Address != null && customerData.Address.length() > 0) {
                address = customerData.Address;    //使用地址去定位目的地
            } else {
                address = StrUtil.nullToStr(customerData.Name); //使用目的地名字去定位目的地
            }
            String url = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(address) + "&tocoord=0,0&policy=2&referer=myapp";
            intent = new Intent();
            intent.setData(Uri.parse(url));
        } else {
            String name = "目的地";
            if (customerData.Name != null && customerData.Name.length() != 0) {
                name = customerData.Name;
            }
            // tocoord is written as latitude,longitude from lat_lon, and the name goes in
            // encoded.
            String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(name) + "&tocoord=" + lat_lon[1] + "," + lat_lon[0] + "&policy=0&referer=appName";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        activity.startActivity(intent);
    }

    /**
     * Lets content draw under the status bar. From Lollipop on, the bar is transparent with dark
     * icons; on KitKat the translucent-status flag is used; older versions are left unchanged.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                //让应用的主体内容占用系统状态栏的空间，并使用浅色状态栏
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(Color.TRANSPARENT);

            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Loads the customer detail tables and stores the contacts, tags, users, salesmen and contract
     * images. It then fills the header and the base page and re-checks the current tab. If no
     * customer row arrives, the screen closes with RESULT_OK and a toast.
     */
    public void initData() {
        final String customerId = getIntent().getStringExtra("CustomerID");
        String guID = StrUtil.nullToStr(getIntent().getStringExtra("GUID"));
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Customer_Detail20").addParams("GUID", guID).addParams("CustomerID", customerId),});
        String parameterBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + parameterBody);
        // The request is built from the intent's CustomerID and GUID; a missing GUID is sent as an
        // empty string.
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(parameterBody).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                    } else {
                        if (result.isResult()) {
                            // The main layout becomes visible only on a successful response.
                            corLayout.setVisibility(View.VISIBLE);
                            CustDetailModel custDetailModel = result.getData().getBas_Customer_Detail20();
                            List<CustomerData> dataList = custDetailModel.Table;
                            contactDatas = custDetailModel.Table1;
                            // Tags are replaced and drawn only when Table5 is present; otherwise
                            // the empty list from the field stays, and that is what the edit
                            // screen receives.
                            if (custDetailModel.Table5 != null){
                                customerTags = custDetailModel.Table5;
                                TagView tagView = findViewById(R.id.tagvCustTag);
                                TagViewUtils.tagViewByCustTag(tagView);
                                tagView.addNewTags(TagViewUtils.getTagListByCustTag(customerTags));
                            }
                            userList = custDetailModel.Table2;
                            saleManList = custDetailModel.Table3;
                            // Appended to xshtImgDataList, which this screen fills only here.
                            if(custDetailModel.Table4!=null) {
                                for (CustDetailSalesArgment salesArgment : custDetailModel.Table4) {
                                    FKImgData data = new FKImgData();
                                    data.setPhotoUrl(salesArgment.attchment_url);
                                    xshtImgDataList.add(data);
                                }
                            }
                            if (dataList != null && dataList.size() > 0) {
                                // Only the first row is used, and isFormal is copied from the
                                // intent onto the record.
                                customerData = dataList.get(0);
                                customerData.isFormal = getIntent().getStringExtra("isFormal");
                                // isBtnGone sets the edit button's visibility before
                                // moduleBtnService is given the button.
                                if(isBtnGone){
                                    tvEdit.setVisibility(View.GONE);
                                }else{
                                    tvEdit.setVisibility(View.VISIBLE);
                                }
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_edit, tvEdit, null);
                            }
                            // customerData stays null when no row arrived, since nothing set it
                            // earlier. The screen then reports RESULT_OK to its caller and closes.
                            if (customerData == null) {
                                setResult(RESULT_OK);
                                onBackPressed();
                                DialogUtil.showToast("客户信息加载失败，请刷新后重试.");
                                return;
                            }
                            tvTopTitle.setText(StrUtil.nullToStr(customerData.Name));
                            DMSImg.create().loadImageFit(activity, ivCustIcon, R.drawable.icon_cust_detail_default, DMSImg.getImgUrlPath(), customerData.getBigIcon());
                            tvCustName.setText(customerData.getName());
                            tvCustCode.setText(customerData.CustomerCode);
                            tvCustAddress.setText(customerData.Address);
                            // Page 0 is filled here directly, because the pager already sits on it
                            // and re-checking its button does not select a new page.
                            mTabIndex = 0;
                            initCustBase(group_lay[0]);
                        } else {
                            DialogUtil.showToast(result.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
                //延时选中当前页签
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms after the response, whatever its outcome, and checks the
                        // button for mTabIndex in whichever strip is visible.
                        if (group.getVisibility() == View.VISIBLE) {
                            ((RadioButton) group.getChildAt(mTabIndex)).setChecked(true);
                        } else {
                            ((RadioButton) group_ws.getChildAt(mTabIndex)).setChecked(true);
                        }
                    }
                }, 500);
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }

    /**
     * Object exposed to page script as injectedObject. Its methods run on a WebView background
     * thread, so both hand the work to uiHandler as message 0.
     */
    public class MyJavascriptInterface {
        private Context context;

        public MyJavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * The parameter is only logged; both overloads open the same picker.
         */
        @JavascriptInterface
        public void AppDatePick(String params) {
            Log.e("startFunction", "----有参" + params);
            uiHandler.sendEmptyMessage(0);
        }
        @JavascriptInterface
        public void AppDatePick() {
            Log.e("startFunction", "----无参");
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Main-thread handler for the script bridge. Message 0 opens a year-month picker set to today;
     * any other code shows a toast.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A pick reloads the page last shown with date=yyyy-MM added. The picker shows
                // only its first two columns, year and month.
                TimePickerView pvTime = new TimePickerBuilder(KhglSddetailAct.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();

                        params.put("date", DateUtil.getDateStr(date, "yyyy-MM"));
                        initCustAnalyzeH5(webViewTabView, webViewType, params);
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .build();
                // Today is formatted and parsed back into a date to drop the time of day before it
                // seeds the picker.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd")));
                pvTime.show();
            } else {
                Toast.makeText(KhglSddetailAct.this, "没有这个操作", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Destination coordinates for the launch methods, with longitude at index 0 and latitude at
     * index 1. The map rows in showChooseMap set it just before each launch.
     */
    private double lat_lon[];

    /**
     * Converts a latitude/longitude pair. The point is shifted by fixed offsets, turned into a
     * radius and an angle, each adjusted by a small sine or cosine term, and turned back. The
     * result holds longitude at 0 and latitude at 1.
     */
    private double[] bdToGaode(double gg_lat, double gg_lon) {
        double bd_lat, bd_lon;
        double[] doubles = new double[2];
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = gg_lon - 0.0065;
        double y = gg_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta);
        bd_lat = z * Math.sin(theta);
        doubles[0] = bd_lon;
        doubles[1] = bd_lat;
        return doubles;
    }

    /**
     * Computes exactly what bdToGaode computes, with the same element order.
     */
    private double[] bdToTencent(double gg_lat, double gg_lon) {
        double bd_lat, bd_lon;
        double[] doubles = new double[2];
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = gg_lon - 0.0065;
        double y = gg_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta);
        bd_lat = z * Math.sin(theta);
        doubles[0] = bd_lon;
        doubles[1] = bd_lat;
        return doubles;
    }

    /**
     * 判断手机是否安装了微信客户端
     */
    public static boolean isWxInstall(Context context) {
        boolean isinstall = false;
        PackageManager pm = context.getPackageManager();
        int GET_ALL = 0;
        // Flags 0 lists every installed package; the loop stops at the first exact match of the
        // hard-coded name.
        List<PackageInfo> pinfo = pm.getInstalledPackages(GET_ALL);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    isinstall = true;
                    break;
                }
            }
        }
        return isinstall;
    }

    /**
     * Starts empty so the edit screen receives a list even when the detail response carries no
     * Table5.
     */
    private List<BasCustomerTag> customerTags = new ArrayList<BasCustomerTag>();

    /**
     * Fetches page 1 of open notes (v_status 1) for this customer without a progress display. On
     * success it reveals the memo entry, and it shows the count badge only when TotalCount is
     * above 0.
     */
    private void updateMemoNum() {
        String customerId = getIntent().getStringExtra("CustomerID");
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Notepad_List")
                        .addParams("v_filter", "")
                        .addParams("CustomerId", StrUtil.nullToStr(customerId))
                        .addParams("v_status", 1)
                        .addParams("PageIndex", 1),
        });
        String parameterBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body：" + parameterBody);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (result.isResult()) {
                                    rlMemo.setVisibility(View.VISIBLE);
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_beiwanglu, (TextView) findViewById(R.id.tvMemo), rlMemo);
                                    MemoListModel model = result.getData().getDown_Bas_Notepad_List();
                                    // A missing or empty count table hides the badge.
                                    if (model == null || model.Table1 == null || model.Table1.size() <= 0) {
                                        tvMemoNum.setVisibility(View.GONE);
                                        return;
                                    }
                                    if (model.Table1.get(0).TotalCount > 0) {
                                        tvMemoNum.setVisibility(View.VISIBLE);
                                        tvMemoNum.setText("" + model.Table1.get(0).TotalCount);
                                    } else {
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the edit screen: success is passed to this screen's caller and this screen
        // closes. Code 1027 is the memo screen. Code 2 is the shop screen, and it reloads dynamics
        // only when that page is on show.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 1027 && resultCode == RESULT_OK) {
            updateMemoNum();
        }else if(requestCode==2 && resultCode==RESULT_OK) {
            // mTabIndex can equal refDynamicIdx only after onPageSelected has run initCustDynamic,
            // so showDatas exists here.
            if(mTabIndex == refDynamicIdx){
                mDynaPageIndex = 1;
                showDatas.clear();
                loadDynamicData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed tab check if the screen closes before it runs.
        if (handler != null) {
            Log.i("ok", "回收handler");
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Dynamics list: one row per date, each row holding one card per record of that date.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private List<DynamicModel> mDatas;

        public MyRecyclerViewAdapter(List<DynamicModel> datas) {
            mDatas = datas;
        }

        @NonNull
        @Override
        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_dynamic_item, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyRecyclerViewAdapter.ViewHolder holder, int position) {
            // Rows are recycled, so earlier cards are removed before this date's cards are added.
            holder.llAdd.removeAllViews();
            DynamicModel model = mDatas.get(position);

            holder.tvDate.setText(StrUtil.nullToStr(model.date));
            if (model.dataList != null && model.dataList.size() > 0) {
                for (int i = 0; i < model.dataList.size(); i++) {
                    final DynamicListModel obj = model.dataList.get(i);
                    // billtype 10 draws an order card and billtype 30 a visit card; other values
                    // add nothing.
                    if (obj.billtype == 10) {
                        View sonView = View.inflate(activity, R.layout.cust_dynamic_order, null);
                        LinearLayout llInfo = sonView.findViewById(R.id.llInfo);
                        ((TextView) sonView.findViewById(R.id.tvOrderTitle)).setText(StrUtil.nullToStr(obj.billname));
                        ((TextView) sonView.findViewById(R.id.tvOrderType)).setText(StrUtil.nullToStr(obj.sourcename));
                        ((TextView) sonView.findViewById(R.id.tvOrderUser)).setText(StrUtil.nullToStr(obj.op_username));
                        ((TextView) sonView.findViewById(R.id.tvOrderTime)).setText(StrUtil.nullToStr(obj.op_time));
                        ((TextView) sonView.findViewById(R.id.tvOrderNo)).setText(StrUtil.nullToStr(obj.orderno));
                        ((TextView) sonView.findViewById(R.id.tvOrderNum)).setText(StrUtil.nullToStr(obj.maternums));
                        ((TextView) sonView.findViewById(R.id.tvOrderQty)).setText(StrUtil.nullToStr(obj.materqty));
                        ((TextView) sonView.findViewById(R.id.tvOrderAmount)).setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(obj.totalamount)));
                        llInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, OrderDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("no", obj.orderid);
                                // ordertype picks the detail screen's title code: 151 or 51 give
                                // 1, 53 gives 2, 57 gives 7, and others send none. The detail
                                // opens with its buttons hidden.
                                if ("151".equals(obj.ordertype) || "51".equals(obj.ordertype)) {
                                    bundle.putInt("txtTop", 1);
                                } else if ("53".equals(obj.ordertype)) {
                                    bundle.putInt("txtTop", 2);
                                } else if ("57".equals(obj.ordertype)) {
                                    bundle.putInt("txtTop", 7);
                                }
                                bundle.putBoolean("isBtnGone", true);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        holder.llAdd.addView(sonView);
                    } else if (obj.billtype == 30) {
                        // Visit card showing title, source, user, time, step and status.
                        View sonView = View.inflate(activity, R.layout.cust_dynamic_visit, null);
                        LinearLayout llInfo = sonView.findViewById(R.id.llInfo);
                        ((TextView) sonView.findViewById(R.id.tvVisitTitle)).setText(StrUtil.nullToStr(obj.billname));
                        ((TextView) sonView.findViewById(R.id.tvVisitType)).setText(StrUtil.nullToStr(obj.sourcename));
                        ((TextView) sonView.findViewById(R.id.tvVisitUser)).setText(StrUtil.nullToStr(obj.op_username));
                        ((TextView) sonView.findViewById(R.id.tvVisitTime)).setText(StrUtil.nullToStr(obj.op_time));
                        ((TextView) sonView.findViewById(R.id.tvVisitStep)).setText(StrUtil.nullToStr(obj.billmark));
                        ((TextView) sonView.findViewById(R.id.tvVisitState)).setText(StrUtil.nullToStr(obj.statusname));
                        llInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("visitId", obj.orderid);
                                bundle.putBoolean("isHistory", true);
                                bundle.putSerializable("customer", customerData);
                                // Status 2 opens the abnormal-visit screen. Any other status opens
                                // the visit task screen at the step given by orderno and billmark.
                                if (obj.status == 2) {  //异常
                                    Intent intent = new Intent(activity, SdVisitAbnormalAct.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    bundle.putString("stepId", obj.orderno);
                                    bundle.putString("StepName", obj.billmark);
                                    Intent intent = new Intent(activity, SdVisitTaskAct.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                        holder.llAdd.addView(sonView);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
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

    /**
     * Rank list rows. mType 1 shows quantity; any other value shows amount with a yuan sign.
     */
    private class MyListViewAdapter extends BaseAdapter {
        private List<CustAnalyzeModel.RankInfo> mDatas;
        private int mType;

        public MyListViewAdapter(List<CustAnalyzeModel.RankInfo> datas, int type) {
            mDatas = datas;
            mType = type;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.mater_sale_rank_item, null);
                holder = new ViewHolder();
                holder.tvNo = convertView.findViewById(R.id.tvNo);
                holder.tvMaterName = convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterAmount = convertView.findViewById(R.id.tvMaterAmount);
                holder.proLineView = convertView.findViewById(R.id.proLineView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CustAnalyzeModel.RankInfo info = mDatas.get(position);
            // The top three rows get medals and empty text, so a recycled row drops its old
            // number. From the fourth row on, the number is position plus one; for example,
            // position 3 shows 4.
            if (position < 3) {
                holder.tvNo.setText("");
                if (position == 0) {
                    holder.tvNo.setBackground(getResources().getDrawable(R.drawable.icon_gold_medal));
                } else if (position == 1) {
                    holder.tvNo.setBackground(getResources().getDrawable(R.drawable.icon_silver_medal));
                } else if (position == 2) {
                    holder.tvNo.setBackground(getResources().getDrawable(R.drawable.icon_bronze_medal));
                }
            } else {
                holder.tvNo.setText("" + (position + 1));
                holder.tvNo.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            }
            holder.tvMaterName.setText(StrUtil.nullToStr(info.matername));
            // All bars share maxRankValue as their full length, so each bar shows its row's value
            // relative to the top row.
            holder.proLineView.setMaxProgress(maxRankValue);
            if (mType == 1) {
                holder.tvMaterAmount.setText(StrUtil.formatDoubleStr(info.totalqty, "0.00"));
                holder.proLineView.setProgress(info.totalqty);
            } else {
                holder.tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(info.totalamount, "0.00"));
                holder.proLineView.setProgress(info.totalamount);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvNo, tvMaterName, tvMaterAmount;
            ProgressLineView proLineView;
        }
    }

    /**
     * Items of the dynamics type menu, one per dynamicTypes entry, in the same order as
     * dynamicIds.
     */
    private class MyMenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dynamicTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return dynamicTypes[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.popu_menu_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(dynamicTypes[position]);
            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
        }
    }

    /**
     * Opens the gallery over imgList, starting at position.
     */
    private void viewPluImg(int position, List<FKImgData> imgList) {
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) imgList);
        bundle.putInt("currPosition", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Grid of photos from a URL array; a null array gives an empty grid.
     */
    private class MyGridAdapter extends BaseAdapter {
        private String[] imgDataList;

        public MyGridAdapter(String[] imgDataList) {
            this.imgDataList = imgDataList;
        }

        @Override
        public int getCount() {
            if (imgDataList != null) {
                return imgDataList.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return imgDataList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GridViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.gv_pic_item, null);
                holder = new GridViewHolder();
                holder.ivPic = convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // Each cell loads its URL relative to the image base path and shows a placeholder
            // until the image arrives.
            DMSImg.create().loadImage(activity, holder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), imgDataList[position]);
            return convertView;
        }
    }

    private class GridViewHolder {
        ImageView ivPic;
    }

    /**
     * Layout id this screen supplies to HzBaseActivity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.customer_detail_main;
    }

    /**
     * Deprecated plan-order state: the list, its filter drawer and the filter option arrays. None
     * of the pages built in initView uses it.
     */
    @Deprecated
    private MyPlanOrderAdapter planOrderAdapter;
    @Deprecated
    private RecyclerView rvPlanOrder;
    @Deprecated
    private CustPlanOrderModel mCustPlanOrder;
    @Deprecated
    private TextView tvPlanOrderStartTime, tvPlanOrderEndTime;
    @Deprecated
    private View footViewPlanOrder;
    @Deprecated
    private View emptyViewPlanOrder;
    @Deprecated
    private List<CustPlanOrder> showPlanOrderDatas;
    @Deprecated
    private VerticalDrawerLayout drawerLayoutPlanOrder;
    @Deprecated
    private CommSelModel[] planOrderDateList;
    @Deprecated
    private CommSelModel[] planOrderOrderStatueList;
    @Deprecated
    private CommSelModel[] planOrderOrderTypeList;
    @Deprecated
    private View planOrderTabView;
    /**
     * Guards the filter setup, so its listeners and default date range are set only once.
     */
    @Deprecated
    private boolean isInitPlanOrderFilter = false;

    /**
     * Plan-order list. Each row shows a header with a type label and a status icon, above a
     * collapsible block of order lines.
     */
    @Deprecated
    private class MyPlanOrderAdapter extends RecyclerView.Adapter<MyPlanOrderAdapter.ViewHolder> {
        private List<CustPlanOrder> mDatas;

        public MyPlanOrderAdapter(List<CustPlanOrder> datas) {
            mDatas = datas;
        }

        @NonNull
        @Override
        public MyPlanOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_planorder_item, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyPlanOrderAdapter.ViewHolder holder, int position) {
            // Rows are recycled, so earlier line views are removed first.
            holder.llAdd.removeAllViews();
            final CustPlanOrder obj = mDatas.get(position);
            holder.tvFbookname.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            TextView tvDgType = findViewById(R.id.tvDgType);
            // OrderType 56 is labelled 订 in purple and 156 is labelled 折 in yellow.
            if ("56".equals(obj.OrderType)) {
                holder.tvDgType.setText("订");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
            } else if ("156".equals(obj.OrderType)) {
                holder.tvDgType.setText("折");
                holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
                holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
            }
            // Status codes 1, 2, 3, 4 and 9 match the filter's save, audit, partly done, all done
            // and stopped entries, and each picks its own icon.
            if (obj.status == 1) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_save);
            } else if (obj.status == 2) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_audit);
            } else if (obj.status == 3) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_bfwc);
            } else if (obj.status == 4) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_qbwc);
            } else if (obj.status == 9) {
                holder.ivDgState.setImageResource(R.drawable.icon_state_zz);
            }
            // The collapsed state lives on the order object, so it survives row recycling; a click
            // flips it and updates this row at once.
            if (obj.isHide) {
                holder.llAdd.setVisibility(View.GONE);
                holder.tvPlanOrderUdTxt.setText("展开");
                holder.ivPlanOrderUdImg.setImageResource(R.drawable.unfold);
            } else {
                holder.llAdd.setVisibility(View.VISIBLE);
                holder.tvPlanOrderUdTxt.setText("收起");
                holder.ivPlanOrderUdImg.setImageResource(R.drawable.put_away);
            }
            holder.llPlanOrderUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (obj.isHide) {
                        obj.isHide = false;
                        holder.llAdd.setVisibility(View.VISIBLE);
                        holder.tvPlanOrderUdTxt.setText("收起");
                        holder.ivPlanOrderUdImg.setImageResource(R.drawable.put_away);
                    } else {
                        obj.isHide = true;
                        holder.llAdd.setVisibility(View.GONE);
                        holder.tvPlanOrderUdTxt.setText("展开");
                        holder.ivPlanOrderUdImg.setImageResource(R.drawable.unfold);
                    }
                }
            });
            holder.llPlanOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole order object goes to the plan-order detail screen as an extra.
                    Intent intent = new Intent(KhglSddetailAct.this, KhglSddetailPlanOrderAct.class);
                    intent.putExtra("custPlanOrder", obj);
                    startActivity(intent);
                }
            });
            if (obj.lines != null && obj.lines.size() > 0) {
                for (int i = 0; i < obj.lines.size(); i++) {
                    CustPlanOrderLine line = obj.lines.get(i);
                    View sonView = View.inflate(activity, R.layout.cust_planorder_item_sub, null);
                    ImageView ivMaterIcon = sonView.findViewById(R.id.ivMaterIcon);
                    DMSImg.create().loadImage(activity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), line.ThumbnailMaterPhotoURL);
                    ((TextView) sonView.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(line.MaterName));
                    ((TextView) sonView.findViewById(R.id.tvMaterCode)).setText("编号:" + StrUtil.nullToStr(line.MaterCode));
                    ((TextView) sonView.findViewById(R.id.tvMaterGg)).setText("规格:1x" + StrUtil.formatDoubleStr(line.ConFactor, "0"));
                    TextView tvUnitLabel = sonView.findViewById(R.id.tvUnitLabel);
                    final String unitName = line.getUnitName();
                    tvUnitLabel.setText(unitName);
                    // The line total is unit price times quantity; for example, 12.5 × 4 shows
                    // ¥50.00.
                    BigDecimal bdUnitPrice = StrUtil.nullToBigDecimal(line.UnitPrice);
                    BigDecimal bdOrderQty = StrUtil.nullToBigDecimal(line.OrderQTY);
                    BigDecimal allPrice = NumUtil.numMultiply(bdUnitPrice, bdOrderQty);
                    ((TextView) sonView.findViewById(R.id.tvPrice)).setText("¥" + StrUtil.formatDoubleStr(allPrice, "#,##0.00"));
                    ((TextView) sonView.findViewById(R.id.tvDgNum)).setText(StrUtil.formatDoubleStr(line.OrderQTY, "#,##0.##"));
                    ((TextView) sonView.findViewById(R.id.tvDgUnit)).setText(unitName);
                    ((TextView) sonView.findViewById(R.id.tvSxNum)).setText(StrUtil.formatDoubleStr(line.RestQTY, "#,##0.##"));
                    ((TextView) sonView.findViewById(R.id.tvSxUnit)).setText(unitName);
                    holder.llAdd.addView(sonView);
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvFbookname;
            public TextView tvDgCode, tvDgType;
            public TextView tvPlanOrderUdTxt;
            public LinearLayout llAdd, llPlanOrderDetail, llPlanOrderUd;
            public ImageView ivDgState, ivPlanOrderUdImg;

            public ViewHolder(View view) {
                super(view);
                tvFbookname = (TextView) view.findViewById(R.id.tvFbookname);
                tvPlanOrderUdTxt = (TextView) view.findViewById(R.id.tvPlanOrderUdTxt);
                tvDgCode = (TextView) view.findViewById(R.id.tvDgCode);
                tvDgType = (TextView) view.findViewById(R.id.tvDgType);
                llAdd = (LinearLayout) view.findViewById(R.id.llAdd);
                llPlanOrderDetail = (LinearLayout) view.findViewById(R.id.llPlanOrderDetail);
                llPlanOrderUd = (LinearLayout) view.findViewById(R.id.llPlanOrderUd);
                ivPlanOrderUdImg = (ImageView) view.findViewById(R.id.ivPlanOrderUdImg);
                ivDgState = (ImageView) view.findViewById(R.id.ivDgState);
            }
        }
    }

    /**
     * Returns to page 1 with the current filters: closes the drawer, empties the list and reloads.
     */
    @Deprecated
    private void goPlanOrderFirstPage() {
        if (drawerLayoutPlanOrder.isDrawerOpen()) {
            drawerLayoutPlanOrder.closeDrawer();
        }
        mPlanOrderPageIndex = 1;
        if (showPlanOrderDatas != null) {
            showPlanOrderDatas.clear();
        }
        planOrderAdapter.notifyDataSetChanged();
        loadPlanOrderData(true);
    }

    /**
     * Sets up the plan-order page: the list and adapter, the drawer toggle and, on the first call
     * only, the filter options. It then loads page 1.
     */
    @Deprecated
    private void initPlanOrder(View view) {
        planOrderTabView = view;
        mPlanOrderPageIndex = 1;
        showPlanOrderDatas = new ArrayList<>();
        rvPlanOrder = view.findViewById(R.id.recyclerView);
        rvPlanOrder.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        emptyViewPlanOrder = view.findViewById(R.id.emptyView);
        footViewPlanOrder = view.findViewById(R.id.footView);
        planOrderAdapter = new MyPlanOrderAdapter(showPlanOrderDatas);
        rvPlanOrder.setAdapter(planOrderAdapter);
        drawerLayoutPlanOrder = view.findViewById(R.id.drawerLayout);
        view.findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the app bar before toggling the filter drawer.
                appbar.setExpanded(false);  //收起搜索
                if (drawerLayoutPlanOrder.isDrawerOpen()) {
                    drawerLayoutPlanOrder.closeDrawer();
                } else {
                    drawerLayoutPlanOrder.openDrawerView();
                }
            }
        });
        if (!isInitPlanOrderFilter) {
            isInitPlanOrderFilter = true;
            tvPlanOrderStartTime = view.findViewById(R.id.tvStartDate);
            tvPlanOrderEndTime = view.findViewById(R.id.tvEndDate);
            planOrderDateList = new CommSelModel[]{new CommSelModel("1", "本月"), new CommSelModel("2", "上月"), new CommSelModel("3", "半年内"),};
            planOrderOrderStatueList = new CommSelModel[]{new CommSelModel("1", "保存"), new CommSelModel("2", "审核"), new CommSelModel("3", "部分完成"), new CommSelModel("4", "全部完成"), new CommSelModel("9", "终止")};
            planOrderOrderTypeList = new CommSelModel[]{new CommSelModel("56", "订购订单"), new CommSelModel("156", "实物折扣池"),};
            View defaultView = null;
            // Date presets rlDate1 to rlDate3 all start unselected; the third, six months, is the
            // default.
            for (int i = 0; i < planOrderDateList.length; i++) {
                View vClick = view.findViewById(AppR.getId("rlDate" + (i + 1)));
                vClick.setOnClickListener(planOrderDateListen);
                if (i == 2) {
                    defaultView = vClick;
                }
                vClick.setTag(false);
            }
            // Clicking the default runs planOrderDateListen, which fills both date fields before
            // loadPlanOrderData reads them.
            defaultView.performClick();
            LinearLayout llStartDate = view.findViewById(R.id.llStartDate);
            llStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickView) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // A hand-picked start date clears every preset.
                            tvPlanOrderStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            for (int i = 0; i < planOrderDateList.length; i++) {
                                View vClick = view.findViewById(AppR.getId("rlDate" + (i + 1)));
                                vClick.setTag(false);
                                setState(vClick, false, 2);
                            }
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvPlanOrderStartTime.getText().toString(), "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            LinearLayout llEndDate = view.findViewById(R.id.llEndDate);
            llEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickView) {
                    TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // A hand-picked end date clears every preset the same way.
                            tvPlanOrderEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                            for (int i = 0; i < planOrderDateList.length; i++) {
                                View vClick = view.findViewById(AppR.getId("rlDate" + (i + 1)));
                                vClick.setTag(false);
                                setState(vClick, false, 2);
                            }
                        }
                    }).build();
                    pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvPlanOrderEndTime.getText().toString(), "yyyy-MM-dd")));
                    pvTime.show();
                }
            });
            // ++i builds the 1-based ids and --i restores the counter. At i = 0 the ids are ddzt1
            // and tvDdzt1, the text comes from element 0, and the loop moves on to 1.
            for (int i = 0; i < planOrderOrderStatueList.length; i++) {
                View vClick = view.findViewById(AppR.getId("ddzt" + ++i));
                TextView tvDdzt = view.findViewById(AppR.getId("tvDdzt" + i));
                tvDdzt.setText(planOrderOrderStatueList[--i].text);
                vClick.setOnClickListener(planOrderOrderlisten);
                vClick.setTag(false);
            }
            for (int i = 0; i < planOrderOrderTypeList.length; i++) {
                // Same pattern for order types, giving ddlx1 and ddlx2.
                View vClick = view.findViewById(AppR.getId("ddlx" + ++i));
                TextView tvDdlx = view.findViewById(AppR.getId("tvDdlx" + i));
                tvDdlx.setText(planOrderOrderTypeList[--i].text);
                vClick.setOnClickListener(planOrderOrderlisten);
                vClick.setTag(false);
            }
            view.findViewById(R.id.tvSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPlanOrderFirstPage();
                }
            });
            // Reset clicks the default preset, clears every status and type chip, then reloads
            // page 1.
            final View firstDateView = defaultView;
            view.findViewById(R.id.tvCz).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstDateView.performClick();
                    for (int i = 0; i < planOrderOrderStatueList.length; i++) {
                        View vClick = findViewById(AppR.getId("ddzt" + (i + 1)));
                        setState(vClick, false, 2);
                        vClick.setTag(false);
                    }
                    for (int i = 0; i < planOrderOrderTypeList.length; i++) {
                        View vClick = findViewById(AppR.getId("ddlx" + (i + 1)));
                        setState(vClick, false, 2);
                        vClick.setTag(false);
                    }
                    goPlanOrderFirstPage();
                }
            });
        }
        loadPlanOrderData(true);
    }

    @Deprecated
    private View.OnClickListener planOrderOrderlisten = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each chip's tag holds its selected state. initPlanOrder sets it to false first, and
            // a view without such a tag would fail this unboxing.
            boolean isSel = !(boolean) v.getTag();
            v.setTag(isSel);
            setState(v, isSel, 1);
        }
    };

    @Deprecated
    private View.OnClickListener planOrderDateListen = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the tapped preset and rewrites both date fields for it, whatever the new
            // state; all other presets are unselected.
            boolean isSel = !(boolean) v.getTag();
            v.setTag(isSel);
            setState(v, isSel, 2);
            for (int j = 0; j < planOrderDateList.length; j++) {
                View vt = planOrderTabView.findViewById(AppR.getId("rlDate" + (j + 1)));
                if (v.getId() == vt.getId()) {
                    if (j == 0) {    //本月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // 获取当前月第一天：
                        Calendar c = Calendar.getInstance();
                        //设置为1号,当前日期既为本月第一天
                        c.add(Calendar.MONTH, 0);
                        // Adding 0 months leaves the date unchanged; day 1 gives the month's first
                        // day, and the end date is today.
                        c.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStr = format.format(c.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(dateStr));
                        String dateEndStr = DateUtil.getDateStr("yyyy-MM-dd");
                        tvPlanOrderEndTime.setText(dateEndStr);
                    } else if (j == 1) {    //上月
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // 获取上月第一天：
                        Calendar c = Calendar.getInstance();
                        //退回上月并设置为1号
                        c.add(Calendar.MONTH, -1);
                        // Gives the first day of last month.
                        c.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStr = format.format(c.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(dateStr));

                        // 获取上月最后一天
                        Calendar ca = Calendar.getInstance();
                        // 设置为上月的最大天数
                        ca.add(Calendar.MONTH, -1);
                        // add clamps the day into a shorter month; for example, from a 31st into a
                        // 30-day month it lands on the 30th, and the end is then set to that
                        // month's last day.
                        int maxDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
                        ca.set(Calendar.DAY_OF_MONTH, maxDay);
                        String dateEndStr = format.format(ca.getTime());
                        tvPlanOrderEndTime.setText(StrUtil.nullToStr(dateEndStr));
                    } else if (j == 2) {    //半年内
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // 获取六个月前那个月的第一天：
                        Calendar c = Calendar.getInstance();
                        //退回六个月并设置为1号
                        c.add(Calendar.MONTH, -6);
                        // Six months back, day 1, through today.
                        c.set(Calendar.DAY_OF_MONTH, 1);
                        String dateStr = format.format(c.getTime());
                        tvPlanOrderStartTime.setText(StrUtil.nullToStr(dateStr));
                        String dateEndStr = DateUtil.getDateStr("yyyy-MM-dd");
                        tvPlanOrderEndTime.setText(dateEndStr);
                    }
                } else {
                    vt.setTag(false);
                    setState(vt, false, 2);
                }
            }
        }
    };

    /**
     * Comma-joined codes of the selected statuses, for example "2,4". With none selected, every
     * code is sent: "1,2,3,4,9".
     */
    @Deprecated
    private String getStateOrder() {
        StringBuffer sbSelIds = new StringBuffer();
        StringBuffer sbSel = new StringBuffer();
        for (int i = 0; i < planOrderOrderStatueList.length; i++) {
            if ((boolean) planOrderTabView.findViewById(AppR.getId("ddzt" + (i + 1))).getTag()) {
                if (sbSelIds.length() > 0) {
                    sbSelIds.append(",");
                }
                sbSelIds.append(planOrderOrderStatueList[i].code);
            }
            if (sbSel.length() > 0) {
                sbSel.append(",");
            }
            sbSel.append(planOrderOrderStatueList[i].code);
        }
        if (TextUtils.isEmpty(sbSelIds.toString())) {
            sbSelIds.append(sbSel);
        }
        return sbSelIds.toString();
    }

    /**
     * Same rule for order types: the selected codes, or "56,156" when none are selected.
     */
    @Deprecated
    private String getOrderType() {
        StringBuffer sbSelIds = new StringBuffer();
        StringBuffer sbSel = new StringBuffer();
        for (int i = 0; i < planOrderOrderTypeList.length; i++) {
            if ((boolean) planOrderTabView.findViewById(AppR.getId("ddlx" + (i + 1))).getTag()) {
                if (sbSelIds.length() > 0) {
                    sbSelIds.append(",");
                }
                sbSelIds.append(planOrderOrderTypeList[i].code);
            }
            if (sbSel.length() > 0) {
                sbSel.append(",");
            }
            sbSel.append(planOrderOrderTypeList[i].code);
        }
        if (TextUtils.isEmpty(sbSelIds.toString())) {
            sbSelIds.append(sbSel);
        }
        return sbSelIds.toString();
    }

    /**
     * Styles a chip through its child tagged "text": white on the filled shape when selected,
     * muted on the outline shape otherwise. Both values of type give the same shape.
     */
    @Deprecated
    private void setState(View vClick, boolean isSelected, int type) {
        TextView textView = (TextView) vClick.findViewWithTag("text");
        if (isSelected) {
            textView.setTextColor(getResources().getColor(R.color.white));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1) {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            } else {
                textView.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Requests page mPlanOrderPageIndex with the chosen types, statuses and the two date fields.
     * It appends the returned rows, updates the count label and sets the scroll listener for the
     * next page.
     */
    @Deprecated
    private void loadPlanOrderData(boolean isShow) {
        String orderType = getOrderType();
        String customerId = getIntent().getStringExtra("CustomerID");
        String orderStatus = getStateOrder();
        String startTime = tvPlanOrderStartTime.getText().toString();
        String endTime = tvPlanOrderEndTime.getText().toString();
        String url = DMSGlobalService.getAPIDownLoadReport(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Customer_PlanOrder_Header_List")
                        .addParams("CustomerId", customerId)
                        .addParams("OrderType", orderType)
                        .addParams("Status", orderStatus)
                        .addParams("bgndate", startTime)
                        .addParams("enddate", endTime)
                        .addParams("filter", "")
                        .addParams("PageIndex", mPlanOrderPageIndex)
        });
        String parameterBody = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + parameterBody);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(isShow);
        task.addLoginComm().setParameter(url).setParameterBody(parameterBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // Every response closes the filter drawer and hides the loading footer.
                        if (drawerLayoutPlanOrder != null) {
                            drawerLayoutPlanOrder.closeDrawer();
                        }
                        footViewPlanOrder.setVisibility(View.GONE);
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (result.isResult()) {
                                    mCustPlanOrder = result.getData().Down_Customer_PlanOrder_Header_List;
                                    // initData prepares the response before its Table is appended.
                                    mCustPlanOrder.initData();
                                    showPlanOrderDatas.addAll(mCustPlanOrder.Table);
                                    if (showPlanOrderDatas != null && showPlanOrderDatas.size() > 0) {
                                        emptyViewPlanOrder.setVisibility(View.GONE);
                                        rvPlanOrder.setVisibility(View.VISIBLE);
                                        planOrderAdapter.notifyDataSetChanged();
                                    } else {
                                        emptyViewPlanOrder.setVisibility(View.VISIBLE);
                                        rvPlanOrder.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                        ((TextView) findViewById(R.id.tvPlanOrderInfo)).setText("共" + showPlanOrderDatas.size() + "单合同");
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
        rvPlanOrder.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            //滑动状态变化回调
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager ll = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ll.findLastVisibleItemPosition() == ll.getItemCount() - 1) {
                    if (isSlidingToLast) {
                        if (mCustPlanOrder != null && mCustPlanOrder.Table1 != null) {
                            // As with dynamics, the next page is requested only after an upward
                            // swipe and only when the first row of Table1 reports IsLastPage 1.
                            if (mCustPlanOrder.Table1.get(0).IsLastPage == 1) {
                                footViewPlanOrder.setVisibility(View.VISIBLE);
                                mPlanOrderPageIndex++;
                                loadPlanOrderData(false);
                            }
                        }
                    }
                }
            }

            @Override
            //滑动过程回调
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {//手指向上滑动
                    isSlidingToLast = true;
                } else {//手指向下滑动
                    isSlidingToLast = false;
                }
            }
        });
    }
}
