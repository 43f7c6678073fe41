/*
 * Shows one customer's detail screen as a fragment. A collapsing header shows the name, code,
 * address and icon, above a tab pager whose pages are base info, finance (only when moduleIndex is
 * not 1), a dated activity feed and a web analysis page. onCreateView builds the pages, then
 * initData fetches the customer record, contacts and salesman lists into fields and fills the base
 * tab; each tab is rebuilt from those fields, or from its own request, every time its page is
 * selected. Radio buttons and the pager drive each other, with mTabIndex holding the page shown.
 * Header actions open the memo list, the edit page, the dialer or an external map app, and results
 * return through onActivityResult with request codes 1 and 1027.
 */
package com.miterex.dms.ui.activity.khgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustAnalyzeModel;
import com.miterex.dms.model.CustDetailModel;
import com.miterex.dms.model.CustDynamicModel;
import com.miterex.dms.model.DynamicListModel;
import com.miterex.dms.model.DynamicModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.memo.MemoMain;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.visit.SdVisitAbnormal;
import com.miterex.dms.ui.activity.visit.SdVisitTask;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.AppBarStateChangeListener;
import com.miterex.dms.ui.widget.ImageViewAnimationHelper;
import com.miterex.dms.ui.widget.NestedWebView;
import com.miterex.dms.ui.widget.ProgressLineView;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.NavigateMapUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends the app's BaseFragment, from which manageActivity, openPage, openPageForResult, finish
 * and finishFragmentWhitReslut are inherited. The arguments bundle is read directly by several
 * methods: CustomerID and GUID for every request, moduleIndex and isBtnGone for layout, and
 * isFormal for the loaded customer.
 */
public class KhglSddetail extends BaseFragment {

    private AppBarLayout appBarLayout;
    private RelativeLayout rlTopBar;
    private View llTop;
    private TextView tvTopTitle;
    private ImageView ivCustIcon;
    private ImageView ivTopBack;
    private TextView tvCustName;
    private TextView tvCustCode;
    private TextView tvCustAddress;
    private TextView tvEdit;
    private LinearLayout llTel;
    private LinearLayout llNavigate;
    /**
     * Two alternative tab bars. group_ws is shown when moduleIndex is 1 and group otherwise, and
     * the index of a radio button within the visible bar equals the pager position of its page.
     */
    private RadioGroup group;
    private RadioGroup group_ws;
    private ViewPager viewPager;
    private PagerAdapter pageAdapter;
    /**
     * One pre-inflated page per radio button of the visible bar, created once in initView. The
     * pager adapter adds and removes these same instances rather than inflating new ones, so the
     * views inside a page keep their state while it is off screen.
     */
    private View[] group_lay;
    private View root;

    /**
     * mTabIndex is the selected pager position and, like root, survives view recreation.
     * moduleIndex comes from the arguments and chooses the three-page layout (value 1) or the
     * four-page layout with a finance tab.
     */
    private int mTabIndex ,moduleIndex;
    /**
     * isBtnGone hides the edit button once the customer loads. isSave becomes true after a
     * successful edit, so back() finishes with RESULT_OK instead of a plain finish.
     */
    private boolean isBtnGone, isSave;
    private RelativeLayout rlMemo;
    private TextView tvMemoNum;
    /**
     * Runs the delayed tab selection posted by initData; onDestroy clears its pending callbacks.
     */
    private Handler handler = new Handler();

    private LineChart saleLineChart;
    private LineChart visitLineChart;
    private String[] xValues;
    /**
     * dynamicTypes and dynamicIds are parallel arrays indexed by mDynaTypeIndex: the label shown
     * in the filter menu and the type value sent with the feed request. The ids 10 and 30 are the
     * same billtype values the feed adapter renders as order and visit cards.
     */
    private String[] dynamicTypes;
    private int[] dynamicIds;
    private MyListView listView;
    private TextView tvOpen;
    /**
     * rankTabIndex is set to 1 by the quantity tab and to 2 by the amount tab. maxRankValue is the
     * top row's value after sorting and is the maximum every ranking bar is drawn against.
     */
    private int rankTabIndex;
    private double maxRankValue;
    private MyListViewAdapter rankAdapter;
    private TextView tvSales;
    private TextView tvAmount;
    /**
     * mDynaTypeIndex selects the feed filter and persists across tab switches. mDynaPageIndex is
     * the feed page to request: it resets to 1 whenever the feed is rebuilt or the filter changes,
     * and grows by one for each scroll-triggered load.
     */
    private int mDynaTypeIndex;
    private int mDynaPageIndex;
    private TextView tvType;
    private RecyclerView rvDynamic;
    private MyRecyclerViewAdapter adapter;
    private LinearLayout llType;
    private View footView;
    private View emptyView;
    private PopupWindow popuWindow;

    private CustAnalyzeModel mCustAnalyze;
    private TextView tvNoOrderDay;
    private TextView tvAverOrderDay;
    private TextView tvNoVisitDay;
    /**
     * mCustDynamic holds the latest feed response and is read by the scroll listener to decide
     * whether to fetch another page. showDatas is the list of date groups, shared by reference
     * with the feed adapter, so appended groups appear after notifyDataSetChanged.
     */
    private CustDynamicModel mCustDynamic;
    private List<DynamicModel> showDatas;
    private String webUrl;
    private ProgressBar progressBar;
    private NestedWebView webView;
    private PopupWindow mapsPopuWindow;
    /**
     * Destination for the map launchers, with longitude at index 0 and latitude at index 1. Each
     * map row's click handler fills it just before calling its launcher.
     */
    private double[] lat_lon;
    private boolean isOpenRank;//是否展开排行

    private CoordinatorLayout corLayout;
    /**
     * Set by initData from the detail response: customerData from the first row of Table,
     * contactDatas from Table1, userList from Table2 and saleManList from Table3. The tabs and
     * header actions read these fields rather than fetching again.
     */
    private CustomerData customerData;
    private List<ContactData> contactDatas;
    private ArrayList<SaleManModel> userList;
    private ArrayList<SaleManModel> saleManList;
    private ImageViewAnimationHelper helper;
    private int imageHeight;

    public KhglSddetail() {
        setPageName("sddtail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in a field, so a recreated view returns the same tree. It is
        // first detached from its old parent, because Android throws an IllegalStateException when
        // a view that already has a parent is added to another.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.customer_detail_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener still makes the root clickable, so taps on blank areas are consumed by
        // this page and do not reach views underneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        // Must be read before initView, which uses moduleIndex to choose the tab bar and the
        // number of pages to inflate.
        moduleIndex = getArguments().getInt("moduleIndex",0);
        isBtnGone = getArguments().getBoolean("isBtnGone", false);

        xValues = new String[]{"上四周", "上三周", "上两周", "本周"};
        dynamicTypes = new String[]{"全部动态", "销售动态", "拜访动态"};
        dynamicIds = new int[]{0, 10, 30};

        // Feed pages are numbered from 1.
        mDynaPageIndex = 1;

        tvTopTitle = (TextView) root.findViewById(R.id.txtTop);

        // Order matters. initView creates the pages and pager that initData's callback fills, and
        // listener() wires handlers that read fields initData sets later. The detail and memo
        // requests run asynchronously, so handlers such as the icon click see customerData as it
        // stands at the moment of the tap.
        initView();
        initData();
        updateMemoNum();
        listener();

        return root;
    }

    private void initView() {
        rlMemo = (RelativeLayout) root.findViewById(R.id.rlMemo);
        tvMemoNum = (TextView) root.findViewById(R.id.tvMemoNum);

        ivTopBack = (ImageView) root.findViewById(R.id.ivTopBack);
        corLayout = (CoordinatorLayout) root.findViewById(R.id.corLayout);
        llTop = root.findViewById(R.id.llTop);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.appbar);
        rlTopBar = (RelativeLayout) root.findViewById(R.id.rlTopBar);

        ivCustIcon = (ImageView) root.findViewById(R.id.ivCustIcon);
        tvCustName = (TextView) root.findViewById(R.id.tvCustName);
        tvCustCode = (TextView) root.findViewById(R.id.tvCustCode);
        tvCustAddress = (TextView) root.findViewById(R.id.tvCustAddress);
        tvEdit = (TextView) root.findViewById(R.id.tvEdit);
        llTel = (LinearLayout) root.findViewById(R.id.llTel);
        llNavigate = (LinearLayout) root.findViewById(R.id.llNavigate);

        group = (RadioGroup) root.findViewById(R.id.group);
        group_ws = (RadioGroup) root.findViewById(R.id.group_ws);
        // The button at mTabIndex is bolded up front. On first creation that index is 0; after the
        // view is recreated it is the page shown last.
        if(moduleIndex==1){
            group.setVisibility(View.GONE);
            group_ws.setVisibility(View.VISIBLE);
            RadioButton rb_ws = (RadioButton) group_ws.getChildAt(mTabIndex);
            rb_ws.setTextAppearance(manageActivity, R.style.txt_bold);
        }else{
            group.setVisibility(View.VISIBLE);
            group_ws.setVisibility(View.GONE);
            RadioButton rb = (RadioButton) group.getChildAt(mTabIndex);
            rb.setTextAppearance(manageActivity, R.style.txt_bold);
        }
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        // The page count follows the visible bar. Three buttons give the base, dynamic and
        // analysis pages; four buttons put finance at index 1, which shifts dynamic to 2 and
        // analysis to 3. onPageSelected repeats this index mapping, so the two places must stay in
        // step.
        group_lay = new View[(moduleIndex==1)?group_ws.getChildCount():group.getChildCount()];
        for (int i = 0; i < group_lay.length; i++) {
            if(moduleIndex==1){
                if(i==0){
                    group_lay[0] = View.inflate(manageActivity, R.layout.cust_base_tab, null);
                }else if(i==1){
                    group_lay[1] = View.inflate(manageActivity, R.layout.cust_dynamic_tab, null);
                }else if(i==2){
                    group_lay[2] = View.inflate(manageActivity, R.layout.cust_analyze_tab, null);
                }
            }else{
                if (i==0){
                    group_lay[0] = View.inflate(manageActivity, R.layout.cust_base_tab, null);
                }else if(i==1){
                    group_lay[1] = View.inflate(manageActivity, R.layout.cust_finance_tab, null);
                }else if(i==2) {
                    group_lay[2] = View.inflate(manageActivity, R.layout.cust_dynamic_tab, null);
                }else if(i==3){
                    group_lay[3] = View.inflate(manageActivity, R.layout.cust_analyze_tab, null);
                }
            }
        }
        // Serves a fixed set of pre-built pages. instantiateItem attaches the stored view and
        // returns it as the key, isViewFromObject matches by identity, and destroyItem only
        // detaches the view, so it can be attached again later.
        pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return (moduleIndex==1)?group_ws.getChildCount():group.getChildCount();
            }

            @Override
            public boolean isViewFromObject(final View view, final Object object) {
                return view == object;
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
        };
        viewPager.setAdapter(pageAdapter);
    }

    private void listener() {
        // Opens the memo list for this customer with request code 1027; onActivityResult refreshes
        // the badge count when that page returns RESULT_OK.
        rlMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoMain mainFragment = new MemoMain();
                Bundle args = new Bundle();
                args.putSerializable("customer", customerData);
                openPageForResult(mainFragment,args,1027);
            }
        });

        ivTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Shows the compact top bar llTop only when the app bar is fully collapsed. In the
        // expanded and intermediate states the large header is still visible, so llTop stays
        // hidden.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    llTop.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    llTop.setVisibility(View.VISIBLE);
                } else {
                    llTop.setVisibility(View.GONE);
                }
            }
        });

        // Bolds the checked button, resets the others to normal text and moves the pager with
        // animation. The pager listener then checks the same button again, but setChecked on a
        // button that is already checked fires no change event, so the two listeners do not loop.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        RadioButton rb = (RadioButton) group.getChildAt(i);
                        rb.setTextAppearance(manageActivity, R.style.txt_bold);
                        viewPager.setCurrentItem(i, true);
                    } else {
                        RadioButton rb = (RadioButton) group.getChildAt(i);
                        rb.setTextAppearance(manageActivity, R.style.txt_normal);
                    }
                }
            }
        });
        // Same handling for the three-tab bar. onPageSelected only checks buttons in the bar
        // chosen by moduleIndex, so each pager move updates only the visible bar.
        group_ws.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        RadioButton rb = (RadioButton) group.getChildAt(i);
                        rb.setTextAppearance(manageActivity, R.style.txt_bold);
                        viewPager.setCurrentItem(i, true);
                    } else {
                        RadioButton rb = (RadioButton) group.getChildAt(i);
                        rb.setTextAppearance(manageActivity, R.style.txt_normal);
                    }
                }
            }
        });


        // Swipes and tab clicks both end here. The position is stored in mTabIndex, and the
        // matching page builder runs on every selection, so returning to the dynamic tab fetches
        // page 1 again and returning to the analysis tab reloads the web page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(moduleIndex==1){
                    RadioButton rb = (RadioButton) group_ws.getChildAt(position);
                    rb.setChecked(true);
                }else{
                    RadioButton rb = (RadioButton) group.getChildAt(position);
                    rb.setChecked(true);
                }
                mTabIndex = position;
                // Position-to-builder mapping. With the four-tab bar, position 2 builds the feed
                // in group_lay[2]; with moduleIndex 1, position 2 is the analysis page.
                if(moduleIndex==1){
                    if(mTabIndex==0){
                        initCustBase(group_lay[0]);
                    }else if(mTabIndex==1){
                        initCustDynamic(group_lay[1]);
                    }else if(mTabIndex==2){
                        initCustAnalyzeH5(group_lay[2]);
                    }
                }else{
                    if(mTabIndex==0){
                        initCustBase(group_lay[0]);
                    }else if(mTabIndex==1){
                        initCustFinance(group_lay[1]);
                    }else if(mTabIndex==2){
                        initCustDynamic(group_lay[2]);
                    }else if(mTabIndex==3){
                        initCustAnalyzeH5(group_lay[3]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //查看大图
        ivCustIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery only when the customer has a non-empty large icon URL, passing
                // a one-image list with position 0.
                if (null != customerData.getBigIcon() && customerData.getBigIcon().length() > 0) {
                    PictureGalleryMain fm = new PictureGalleryMain();
                    Bundle b = new Bundle();
                    List<FKImgData> imgDatas = new ArrayList<FKImgData>();
                    FKImgData fkImgData = new FKImgData();
                    fkImgData.setPhotoUrl(customerData.getBigIcon());
                    imgDatas.add(fkImgData);

                    b.putSerializable("imageList", (Serializable) imgDatas);
                    b.putInt("currPosition", 0);
                    openPage(fm,b);
                }
            }
        });
        //编辑
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the loaded customer, contacts and both user lists to the edit page with
                // request code 1. A RESULT_OK return reloads the detail and sets isSave.
                Bundle b = new Bundle();
                b.putSerializable("CustomerData", customerData);
                b.putSerializable("ContactData", (ArrayList<ContactData>) contactDatas);
                b.putInt("moduleIndex",moduleIndex);
                b.putSerializable("userList", userList);
                b.putSerializable("saleManList", saleManList);
                KhglSdedit fm = new KhglSdedit();
                openPageForResult(fm, b, 1);
            }
        });
        //电话
        llTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first contact is dialled. The mobile number is preferred over the
                // landline, and nothing happens when both are empty. ACTION_DIAL opens the dialer
                // with the number and needs no permission.
                if (null != contactDatas && contactDatas.size() > 0) {
                    //拨打电话
                    String mobile = null;
                    if (!TextUtils.isEmpty(contactDatas.get(0).getMobile())) {
                        mobile = contactDatas.get(0).getMobile();
                    } else if (!TextUtils.isEmpty(contactDatas.get(0).getTel())) {
                        mobile = contactDatas.get(0).getTel();
                    }

                    if (mobile != null) {
                        Uri uri = Uri.parse("tel:" + mobile);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                }
            }
        });
        //导航
        llNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseMap();
            }
        });

    }

    /**
     * Fills the base tab from the fields loaded by initData. Text values pass through
     * StrUtil.nullToStr, and each of the three photo fields (business license, food license, other
     * documents) is split on semicolons into a thumbnail grid and a matching gallery list. The
     * method runs on every selection of the tab, so the contact and salesman sections are rebuilt
     * from scratch each time.
     */
    private void initCustBase(View root) {
        TextView tvCustType = (TextView) root.findViewById(R.id.tvCustType);
        TextView tvCustRegion = (TextView) root.findViewById(R.id.tvCustRegion);
        TextView tvPayWay = (TextView) root.findViewById(R.id.tvPayWay);
        TextView tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);
        TextView tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        //配送中心
        LinearLayout llWs = (LinearLayout) root.findViewById(R.id.llWs);
        TextView tvWsName = (TextView) root.findViewById(R.id.tvWsName);
        TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        TextView tv_cust_status = (TextView) root.findViewById(R.id.cust_status);//状态

        LinearLayout llContact = (LinearLayout) root.findViewById(R.id.llContact);
        LinearLayout llUser = (LinearLayout) root.findViewById(R.id.llUser);
        LinearLayout llSaleMan = (LinearLayout) root.findViewById(R.id.llSaleMan);
        //营业执照
        GridView gvPic = (GridView) root.findViewById(R.id.gvPic);
        TextView tvLicenseCode = (TextView) root.findViewById(R.id.tvLicenseCode);
        TextView tvLicenseName = (TextView) root.findViewById(R.id.tvLicenseName);
        TextView tvLicenseAddress = (TextView) root.findViewById(R.id.tvLicenseAddress);
        TextView tvLicenseOwner = (TextView) root.findViewById(R.id.tvLicenseOwner);
        TextView tvLicenseDate1 = (TextView) root.findViewById(R.id.tvLicenseDate1);
        TextView tvLicenseDate2 = (TextView) root.findViewById(R.id.tvLicenseDate2);
        GridView gvPic1 = (GridView) root.findViewById(R.id.gvPic1);
        //食品经营许可证
        TextView tvBusinessCode = (TextView) root.findViewById(R.id.tvBusinessCode);
        TextView tvBusinessName = (TextView) root.findViewById(R.id.tvBusinessName);
        TextView tvBusinessPlace = (TextView) root.findViewById(R.id.tvBusinessPlace);
        TextView tvBusinessState = (TextView) root.findViewById(R.id.tvBusinessState);
        TextView tvBusinessCreditCode = (TextView) root.findViewById(R.id.tvBusinessCreditCode);
        TextView tvBusinessOwner = (TextView) root.findViewById(R.id.tvBusinessOwner);
        TextView tvBusinessProject = (TextView) root.findViewById(R.id.tvBusinessProject);
        TextView tvBusinessDate = (TextView) root.findViewById(R.id.tvBusinessDate);
        View llOther = root.findViewById(R.id.otherLay);
        GridView gvPic2 = (GridView) root.findViewById(R.id.gvPic2);

        // These lists are captured by the grid click handlers below. They stay empty when the
        // customer has no photos, and the handlers then return without opening anything.
        final List<FKImgData> licenseImages = new ArrayList<>(); //营业执照图片
        final List<FKImgData> foodLicenseImages = new ArrayList<>(); //食品经营图片
        final List<FKImgData> otherImages = new ArrayList<>(); //其他证件

        if (customerData != null) {
            tvCustType.setText(StrUtil.nullToStr(customerData.CustTypeName));
            tvCustRegion.setText(StrUtil.nullToStr(customerData.RegionName));
            tvPayWay.setText(StrUtil.nullToStr(customerData.paymethodname));
            tvWareHouse.setText(StrUtil.nullToStr(customerData.NewwWarehouseName));
            tvSaleMan.setText(StrUtil.nullToStr(customerData.UserName));

            // The warehouse row is made visible only for moduleIndex 1; otherwise it keeps the
            // visibility set in the layout.
            if(moduleIndex==1){
                llWs.setVisibility(View.VISIBLE);
                tvWsName.setText(StrUtil.nullToStr(customerData.WarehouseName));
            }
            tvRemark.setText(StrUtil.nullToStr(customerData.Remark));
            //状态
            String[] stateArr = getResources().getStringArray(R.array.cust_detail_state);
            int index = StrUtil.nullToInt(customerData.IsValid);
            if(index>= stateArr.length){
                index = stateArr.length-1;
            }
            tv_cust_status.setText(stateArr[index]);

            //营业执照
            String LicensePhotoURL = customerData.LicensePhotoURL;//加载营业执照附件
            if (null != LicensePhotoURL && LicensePhotoURL.length() > 0) {
                gvPic.setVisibility(View.VISIBLE);
                // A limit of -1 keeps trailing empty strings, so "a.jpg;b.jpg;" yields three
                // entries, the last one empty, and both the grid and the gallery list get three
                // items. Grid position i and gallery entry i refer to the same string, which is
                // why the tapped position is passed straight through as currPosition.
                String [] salePics = LicensePhotoURL.split(";",-1);
                if(salePics != null && salePics.length > 0){
                    gvPic.setAdapter(new MyGridAdapter(salePics));
                    //营业执照
                    for (int i = 0; i < salePics.length; i++) {
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.setPhotoUrl(salePics[i]);
                        licenseImages.add(fkImgData);
                    }
                }
            } else {
                gvPic.setVisibility(View.GONE);
            }
            tvLicenseCode.setText(StrUtil.nullToStr(customerData.businesslicence));
            tvLicenseName.setText(StrUtil.nullToStr(customerData.businessname));
            tvLicenseAddress.setText(StrUtil.nullToStr(customerData.businessaddr));
            tvLicenseOwner.setText(StrUtil.nullToStr(customerData.businessuser));

            // An empty or null date shows "--" instead of a blank.
            if (!TextUtils.isEmpty(customerData.businessbgndate)) {
                tvLicenseDate1.setText(StrUtil.nullToStr(customerData.businessbgndate));
            } else {
                tvLicenseDate1.setText("--");
            }
            if (!TextUtils.isEmpty(customerData.businessenddate)) {
                tvLicenseDate2.setText(StrUtil.nullToStr(customerData.businessenddate));
            } else {
                tvLicenseDate2.setText("--");
            }

            //食品许可证照片
            final String foodfradelicenseurl = customerData.foodfradelicenseurl;
            if (!TextUtils.isEmpty(foodfradelicenseurl)) {
                gvPic1.setVisibility(View.VISIBLE);
                String [] foodLicensePics = foodfradelicenseurl.split(";",-1);
                if(foodLicensePics != null && foodLicensePics.length > 0){
                    gvPic1.setAdapter(new MyGridAdapter(foodLicensePics));
                    for (int i = 0; i < foodLicensePics.length; i++) {
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.PhotoUrl = foodLicensePics[i];
                        foodLicenseImages.add(fkImgData);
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

            //其他证件照片
            final String othercustphotourl = customerData.othercustphotourl;
            // For this group the whole other-documents section llOther is hidden when there are no
            // photos; the two license groups above hide only their grid.
            if (!TextUtils.isEmpty(othercustphotourl)) {
                llOther.setVisibility(View.VISIBLE);
                String [] otherPics = othercustphotourl.split(";",-1);
                if(otherPics != null && otherPics.length > 0){
                    gvPic2.setAdapter(new MyGridAdapter(otherPics));
                    for (int i = 0; i < otherPics.length; i++) {
                        FKImgData fkImgData = new FKImgData();
                        fkImgData.PhotoUrl = otherPics[i];
                        otherImages.add(fkImgData);
                    }
                }
            } else {
                llOther.setVisibility(View.GONE);
            }
        }

        //营业执照
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes the same array the grid was built from, so the gallery opens at the
            // tapped picture.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(licenseImages == null || licenseImages.size() == 0){
                    return ;
                }
                PictureGalleryMain fm = new PictureGalleryMain();
                Bundle b = new Bundle();
                b.putSerializable("imageList", (Serializable) licenseImages);
                b.putInt("currPosition", position);
                openPage(fm,b);
            }
        });
        //食品经营许可证
        gvPic1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(foodLicenseImages == null || foodLicenseImages.size()==0){
                    return ;
                }
                PictureGalleryMain fm = new PictureGalleryMain();
                Bundle b = new Bundle();
                b.putSerializable("imageList", (Serializable) foodLicenseImages);
                b.putInt("currPosition", position);
                openPage(fm,b);
            }
        });
        //其他证件
        gvPic2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(otherImages == null || otherImages.size()==0){
                    return ;
                }
                PictureGalleryMain fm = new PictureGalleryMain();
                Bundle b = new Bundle();
                b.putSerializable("imageList", (Serializable) otherImages);
                b.putInt("currPosition", position);
                openPage(fm,b);
            }
        });

        // Cleared first because this method runs on every selection of the tab; without it, each
        // visit would append the contact rows again.
        llContact.removeAllViews();
        if (null != contactDatas && contactDatas.size() > 0) {
            for (int i = 0; i < contactDatas.size(); i++) {
                ContactData contactData = contactDatas.get(i);
                View contactView = View.inflate(manageActivity, R.layout.cust_contact_item, null);
                TextView tvContactName = (TextView) contactView.findViewById(R.id.tvContactName);
                TextView tvContactMobile = (TextView) contactView.findViewById(R.id.tvContactMobile);
                TextView tvContactTel = (TextView) contactView.findViewById(R.id.tvContactTel);
                TextView tvContactEmail = (TextView) contactView.findViewById(R.id.tvContactEmail);
                TextView tvLine = (TextView) contactView.findViewById(R.id.tvLine);
                tvContactName.setText(StrUtil.nullToStr(contactData.Name));
                tvContactMobile.setText(StrUtil.nullToStr(contactData.Mobile));
                tvContactTel.setText(StrUtil.nullToStr(contactData.Tel));
                tvContactEmail.setText(StrUtil.nullToStr(contactData.Email));
                // The divider is hidden under the last row only, so the list ends without a
                // trailing line.
                if (i == contactDatas.size() - 1) {
                    tvLine.setVisibility(View.GONE);
                } else {
                    tvLine.setVisibility(View.VISIBLE);
                }
                llContact.addView(contactView);
            }
        }
        llSaleMan.removeAllViews();
        // The whole salesman block llUser is hidden when the list is null or empty, not just its
        // rows.
        if (saleManList != null && saleManList.size() > 0) {
            llUser.setVisibility(View.VISIBLE);
            for (int i = 0; i < saleManList.size(); i++) {
                SaleManModel saleMan = saleManList.get(i);
                View manView = View.inflate(manageActivity, R.layout.cust_otherman_item, null);
                TextView tvUserName = (TextView) manView.findViewById(R.id.tvUserName);
                TextView tvSaleManName = (TextView) manView.findViewById(R.id.tvSaleManName);
                TextView tvLine = (TextView) manView.findViewById(R.id.tvLine);
                tvUserName.setText(StrUtil.nullToStr(saleMan.username));
                tvSaleManName.setText(StrUtil.nullToStr(saleMan.Salesusername));
                if (i == saleManList.size() - 1) {
                    tvLine.setVisibility(View.GONE);
                } else {
                    tvLine.setVisibility(View.VISIBLE);
                }
                llSaleMan.addView(manView);
            }
        } else {
            llUser.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the finance tab from customerData, which is read without a null check and so must
     * already be set by initData. Balances go through StrUtil.num2thousand00, and an empty rebate
     * or credit value is shown as "0.00" rather than formatting an empty string.
     */
    private void initCustFinance(View root) {
        TextView tvQmye = (TextView) root.findViewById(R.id.tvQmye);
        TextView tvZkcye = (TextView) root.findViewById(R.id.tvZkcye);
        TextView tvSxed = (TextView) root.findViewById(R.id.tvSxed);
        TextView tvKpmc = (TextView) root.findViewById(R.id.tvKpmc);
        TextView tvNsrsbm = (TextView) root.findViewById(R.id.tvNsrsbm);
        TextView tvKpdz = (TextView) root.findViewById(R.id.tvKpdz);
        TextView tvKpdh = (TextView) root.findViewById(R.id.tvKpdh);
        TextView tvKhyh = (TextView) root.findViewById(R.id.tvKhyh);
        TextView tvYhkh = (TextView) root.findViewById(R.id.tvYhkh);
        //期末金额
        tvQmye.setText(StrUtil.num2thousand00(StrUtil.nullToStr(customerData.EndRPBalance)));
        //折扣
        if (TextUtils.isEmpty(customerData.unrebateqty)) {
            tvZkcye.setText("0.00");
        } else {
            tvZkcye.setText(StrUtil.num2thousand00(customerData.unrebateqty));
        }
        //授信额度
        if (TextUtils.isEmpty(customerData.creditamount)) {
            tvSxed.setText("0.00");
        } else {
            tvSxed.setText(StrUtil.num2thousand00(customerData.creditamount));
        }

        //开票名称
        tvKpmc.setText(StrUtil.nullToStr(customerData.invoiceName));
        tvNsrsbm.setText(StrUtil.nullToStr(customerData.TaxpayersCode));
        tvKpdz.setText(StrUtil.nullToStr(customerData.invoiceaddr));
        tvKpdh.setText(StrUtil.nullToStr(customerData.invoicetelno));
        tvKhyh.setText(StrUtil.nullToStr(customerData.bankofdeposit));
        tvYhkh.setText(StrUtil.nullToStr(customerData.bankAccount));

    }

    /**
     * Rebuilds the activity feed on each selection of the tab: a new showDatas list and a new
     * adapter, the page index back to 1, and the label of the current filter. The filter index
     * itself is kept, so the last chosen type survives tab switches. Page 1 is then requested with
     * isShow true.
     */
    private void initCustDynamic(View root) {
        mDynaPageIndex = 1;
        showDatas = new ArrayList<>();
        llType = (LinearLayout) root.findViewById(R.id.llType);
        tvType = (TextView) root.findViewById(R.id.tvType);
        tvType.setText(dynamicTypes[mDynaTypeIndex]);
        rvDynamic = (RecyclerView) root.findViewById(R.id.recyclerView);
        // The adapter holds the same showDatas instance that loadDynamicData appends to, so a
        // notifyDataSetChanged call is enough to show new groups.
        rvDynamic.setLayoutManager(new RecyclerLinearLayoutManager
                (getActivity(), RecyclerLinearLayoutManager.VERTICAL, false));
        emptyView = root.findViewById(R.id.emptyView);
        footView = root.findViewById(R.id.footView);
        adapter = new MyRecyclerViewAdapter(showDatas);

        rvDynamic.setAdapter(adapter);

        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDynamicType();
            }
        });

        loadDynamicData(true);
    }

    /**
     * Loads the customer portrait page into the WebView. The URL is the configured base address,
     * then URL_TYPE, then a relative path carrying CustomerID and the current user id, for example
     * base + type + "echarts/customerportray.html?CustomerID=C1&UserId=U1".
     */
    private void initCustAnalyzeH5(View root) {
        String url = "echarts/customerportray.html?CustomerID=" + getArguments().getString("CustomerID") + "&UserId=" + TrSetData.USER_ID;
        webUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + url;
        Log.i("ok", "客户画像url：" + webUrl);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        webView = (NestedWebView) root.findViewById(R.id.webView);
        // 同步Cookie
        ReportH5Activity.initWebViewCookie(getActivity(), webView, webUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        //设置DOM storage API可用
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        //  开始加载网页
        webView.loadUrl(webUrl);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Hidden at 100 and shown with the current percentage for any lower value, so the
                // bar reappears for each new navigation inside the view.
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
     * Draws weekly order totals from mCustAnalyze.Table1 on saleLineChart: entry i has x = i and y
     * = totalamount, and the week names become the x labels. It returns early when there is no
     * data, and touch is disabled, so the chart only displays values.
     */
    private void loadSaleLineChart() {
        if (mCustAnalyze == null || mCustAnalyze.Table1 == null) {
            return;
        }
        List<CustAnalyzeModel.OrderInfo> orderList = mCustAnalyze.Table1;
        List<Entry> entries = new ArrayList<>();
        // Tracks the largest total to size the y axis. For example, weekly totals 300, 1200 and
        // 800 give a maximum of 1200 and an axis top of 1300.
        float maxData = 0;
        final List<String> xTitles = new ArrayList<>();
        for (int i = 0; i < orderList.size(); i++) {
            CustAnalyzeModel.OrderInfo orderInfo = orderList.get(i);
            if (orderInfo.totalamount > maxData) {
                maxData = orderInfo.totalamount;
            }
            xTitles.add(orderInfo.weekname);
            entries.add(new Entry(i, orderInfo.totalamount));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(getResources().getColor(R.color.purple));
        lineDataSet.setLineWidth(2);
        lineDataSet.setCircleColor(getResources().getColor(R.color.purple));
        lineDataSet.setCircleRadius(4);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.fade_purple));
        lineDataSet.setValueTextColor(Color.BLUE);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 设置平滑
        XAxis xAxis = saleLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 改X轴的显示位置
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        // One label per week, at least one unit apart, so each integer x gets its own week name.
        xAxis.setLabelCount(orderList.size());
        xAxis.setGranularity(1);  // 设置标签的间隔
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                String xValue ="";
                // Maps an axis value to a week name by its absolute value modulo the list size.
                // With four weeks, x = 2 gives the third name and x = 5 wraps to index 1.
                int index = (int) Math.abs(v) % xTitles.size();
                xValue = xTitles.get(index);
                return xValue;
            }
        });
        YAxis leftYAxis = saleLineChart.getAxisLeft();
        leftYAxis.setEnabled(true);
        leftYAxis.setAxisMinimum(0);
        leftYAxis.setAxisMaximum(maxData + 100);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(5, 5, 0);
        leftYAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        leftYAxis.setAxisLineColor(Color.TRANSPARENT);
        leftYAxis.setGridColor(getResources().getColor(R.color.color_text_describe));
        leftYAxis.setLabelCount(5);
        YAxis rightYAxis = saleLineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);
        LineData data = new LineData(sets);
        saleLineChart.setData(data);
        Description description = new Description();
        description.setEnabled(false);
        saleLineChart.setDescription(description);
        saleLineChart.getLegend().setEnabled(false);
        saleLineChart.setTouchEnabled(false);
        saleLineChart.invalidate();
        saleLineChart.animateX(500);
    }

    /**
     * Same construction as the sales chart, for weekly visit counts from Table2 on visitLineChart,
     * in the orange colour and fill.
     */
    private void loadVisitLineChart() {
        if (mCustAnalyze == null || mCustAnalyze.Table2 == null) {
            return;
        }
        List<CustAnalyzeModel.VisitInfo> visitList = mCustAnalyze.Table2;
        List<Entry> entries = new ArrayList<>();
        float maxData = 0;
        final List<String> xTitles = new ArrayList<>();
        for (int i = 0; i < visitList.size(); i++) {
            CustAnalyzeModel.VisitInfo visitInfo = visitList.get(i);
            if (visitInfo.visitnums > maxData) {
                maxData = visitInfo.visitnums;
            }
            xTitles.add(visitInfo.weekname);
            entries.add(new Entry(i, visitInfo.visitnums));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(getResources().getColor(R.color.darkorange));
        lineDataSet.setLineWidth(2);
        lineDataSet.setCircleColor(getResources().getColor(R.color.darkorange));
        lineDataSet.setCircleRadius(4);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.fade_orange));
        lineDataSet.setValueTextColor(Color.BLUE);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // 设置平滑
        XAxis xAxis = visitLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // 改X轴的显示位置
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        xAxis.setLabelCount(visitList.size());
        xAxis.setGranularity(1);  // 设置标签的间隔
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                String xValue ="";
                int index = (int) Math.abs(v) % xTitles.size();
                xValue = xTitles.get(index);
                return xValue;
            }
        });
        YAxis leftYAxis = visitLineChart.getAxisLeft();
        leftYAxis.setEnabled(true);
        leftYAxis.setAxisMinimum(0);
        // Headroom here is 5 instead of 100, so visit counts 2, 4 and 3 give a y-axis maximum of
        // 9.
        leftYAxis.setAxisMaximum(maxData + 5);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(5, 5, 0);
        leftYAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        leftYAxis.setAxisLineColor(Color.TRANSPARENT);
        leftYAxis.setGridColor(getResources().getColor(R.color.color_text_describe));
        leftYAxis.setLabelCount(5);
        YAxis rightYAxis = visitLineChart.getAxisRight();
        rightYAxis.setEnabled(false);
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);
        LineData data = new LineData(sets);
        visitLineChart.setData(data);
        Description description = new Description();
        description.setEnabled(false);
        visitLineChart.setDescription(description);
        visitLineChart.getLegend().setEnabled(false);
        visitLineChart.setTouchEnabled(false);
        visitLineChart.invalidate();
        visitLineChart.animateX(500);
    }

    /**
     * Builds the product ranking from Table3. The first three rows in response order are shown,
     * sorted by quantity rank, and tvOpen appears only when there are more than three rows. The
     * local showDatas list is separate from the feed field of the same name and is shared by the
     * toggle and both tab handlers, which sort it in place and set a new adapter.
     */
    private void loadSaleRankData() {
        if (mCustAnalyze == null || mCustAnalyze.Table3 == null) {
            return;
        }
        final List<CustAnalyzeModel.RankInfo> rankList = mCustAnalyze.Table3;
        final List<CustAnalyzeModel.RankInfo> showDatas = new ArrayList<>();
        if (rankList == null || rankList.size() == 0) {
            return;
        }
        // With three or fewer rows the toggle stays hidden, so the collapse branch below, which
        // reads indices 0 to 2, only runs when at least four rows exist.
        if (rankList.size() > 3) {
            tvOpen.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setVisibility(View.GONE);
        }
        for (int i = 0; i < rankList.size(); i++) {
            if (i < 3) {
                CustAnalyzeModel.RankInfo rankInfo = rankList.get(i);
                showDatas.add(rankInfo);
            }
        }
        Collections.sort(showDatas, comparatorQty);
        // The top row after sorting sets the bar maximum. With quantities 50, 30 and 20, for
        // example, the rows get progress 50, 30 and 20 out of a maximum of 50.
        maxRankValue = showDatas.get(0).totalqty;
        rankAdapter = new MyListViewAdapter(showDatas, 1);
        listView.setAdapter(rankAdapter);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the full list and the first three rows in response order, then
                // re-sorts by the rank field of the active tab before setting a new adapter.
                isOpenRank = !isOpenRank;
                if (showDatas != null) {
                    showDatas.clear();
                }
                if (isOpenRank) {
                    tvOpen.setText("收起排行");
                    showDatas.addAll(rankList);
                } else {
                    tvOpen.setText("展开完整排行");
                    for (int i = 0; i < 3; i++) {
                        CustAnalyzeModel.RankInfo rankInfo = rankList.get(i);
                        showDatas.add(rankInfo);
                    }
                }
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
            public void onClick(View v) {
                // Switches to the quantity ranking: restyles both tabs, sorts the rows shown by
                // qty_seqno and rescales the bars to the top row's quantity.
                rankTabIndex = 1;
                tvSales.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_lightblue));
                tvSales.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvAmount.setBackgroundColor(getResources().getColor(R.color.white));
                tvAmount.setTextColor(getResources().getColor(R.color.color_text_describe));
                if (showDatas != null && showDatas.size() > 0) {
                    Collections.sort(showDatas, comparatorQty);
                    maxRankValue = showDatas.get(0).totalqty;
                    rankAdapter = new MyListViewAdapter(showDatas, 1);
                    listView.setAdapter(rankAdapter);
                }
            }
        });
        tvAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Amount counterpart: sorts by amt_seqno and scales the bars to the top row's
                // totalamount; the adapter with type 2 then shows amounts with a ¥ prefix.
                rankTabIndex = 2;
                tvAmount.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_lightblue));
                tvAmount.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvSales.setBackgroundColor(getResources().getColor(R.color.white));
                tvSales.setTextColor(getResources().getColor(R.color.color_text_describe));
                if (showDatas != null && showDatas.size() > 0) {
                    Collections.sort(showDatas, comparatorAmount);
                    maxRankValue = showDatas.get(0).totalamount;
                    rankAdapter = new MyListViewAdapter(showDatas, 2);
                    listView.setAdapter(rankAdapter);
                }
            }
        });
    }

    /**
     * Orders rows by ascending qty_seqno, so rank 1 comes first. Equal ranks compare as 0, and
     * Collections.sort is stable, so tied rows keep their current order.
     */
    Comparator<CustAnalyzeModel.RankInfo> comparatorQty = new Comparator<CustAnalyzeModel.RankInfo>() {
        @Override
        public int compare(CustAnalyzeModel.RankInfo o1, CustAnalyzeModel.RankInfo o2) {
            int o1_seqno = o1.qty_seqno;
            int o2_seqno = o2.qty_seqno;
            if (o1_seqno == o2_seqno) {
                return 0;
            }
            return o1_seqno < o2_seqno ? -1 : 1;
        }
    };
    /**
     * Same ordering, applied to amt_seqno.
     */
    Comparator<CustAnalyzeModel.RankInfo> comparatorAmount = new Comparator<CustAnalyzeModel.RankInfo>() {
        @Override
        public int compare(CustAnalyzeModel.RankInfo o1, CustAnalyzeModel.RankInfo o2) {
            int o1_seqno = o1.amt_seqno;
            int o2_seqno = o2.amt_seqno;
            if (o1_seqno == o2_seqno) {
                return 0;
            }
            return o1_seqno < o2_seqno ? -1 : 1;
        }
    };

    /**
     * Requests one feed page (report Bas_Customer_Bydanalyse with GUID, CustomerID, PageIndex and
     * the type id at mDynaTypeIndex) and merges its rows into showDatas, grouped by op_date. Rows
     * are appended to the groups already present, so a caller starting over must clear showDatas
     * and reset mDynaPageIndex together, as initCustDynamic and the filter menu do.
     */
    private void loadDynamicData(boolean isShow) {
        String customerId = getArguments().getString("CustomerID");
        String guid = StrUtil.nullToStr(getArguments().getString("GUID"));
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel tableModel = new TableModel("Bas_Customer_Bydanalyse").
                addParams("GUID", guid).
                addParams("CustomerID", customerId).
                addParams("PageIndex", mDynaPageIndex).
                addParams("type", dynamicIds[mDynaTypeIndex]);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.setShow(isShow);
        dmsAsynTask.addLoginComm().setParameter(url)
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // The load-more footer is hidden as soon as any response arrives, whether it
                // succeeded or failed.
                footView.setVisibility(View.GONE);
                if (result.isResult()) {
                    // jsonToObj is given the result and the generic response type, and the parsed
                    // model is then read back through getDatas.
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel data = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                        return;
                    }
                    if (data.isResult()) {
                        BaseModel baseModel = (BaseModel) data.getData();
                        mCustDynamic = baseModel.getBas_Customer_Bydanalyse();
                        List<DynamicListModel> dataList = mCustDynamic.Table1;
                        if (dataList != null && dataList.size() > 0) {
                            // Grouping example: a page with dates D1, D1, D2 gives groups [D1 with
                            // 2 rows, D2 with 1 row], and a row dated D2 on a later page joins the
                            // existing D2 group instead of adding a second D2 header. isNew is set
                            // once a matching group takes the row; only when it stays false is a
                            // new group appended at the end.
                            for (int i = 0; i < dataList.size(); i++) {
                                DynamicListModel item = dataList.get(i);
                                boolean isNew = false;
                                for (int j = 0; j < showDatas.size(); j++) {
                                    DynamicModel dynamicModel = showDatas.get(j);
                                    if (item.op_date.equals(dynamicModel.date)) {
                                        dynamicModel.dataList.add(item);
                                        isNew = true;
                                    }
                                }
                                if (!isNew) {
                                    DynamicModel dynamicModel = new DynamicModel();
                                    dynamicModel.date = item.op_date;
                                    dynamicModel.dataList = new ArrayList<>();
                                    dynamicModel.dataList.add(item);
                                    showDatas.add(dynamicModel);
                                }
                            }
                        }
                        // The empty view replaces the list only when there is no group at all, so
                        // a later page with no rows leaves the earlier groups on screen.
                        if (showDatas != null && showDatas.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            rvDynamic.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            rvDynamic.setVisibility(View.GONE);
                        }
                    } else {
                        DialogUtil.showToast(data.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");

        // setOnScrollListener holds a single listener, so calling it on every load replaces the
        // previous one instead of adding another, and each new listener starts with
        // isSlidingToLast false.
        rvDynamic.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records the direction of the latest scroll step. A load only counts when the list
            // was last moving down (dy > 0) and then comes to rest with the last item visible.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = manager.getItemCount();
                    int lastItemPosition = manager.findLastVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (lastItemPosition == itemCount - 1) {
                        //加载更多功能的代码
                        if (isSlidingToLast && mCustDynamic != null &&
                                mCustDynamic.Table != null &&
                                mCustDynamic.Table.get(0).IsLastPage == 1) {
                            // Loads more only when the first Table row of the latest response has
                            // IsLastPage equal to 1. The page index is advanced before the call so
                            // the request asks for the next page, sent with isShow false while the
                            // footer is visible.
                            footView.setVisibility(View.VISIBLE);
                            mDynaPageIndex = mDynaPageIndex + 1;
                            loadDynamicData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Toggles a drop-down of the three feed filters under llType, and a tap while it is open just
     * closes it. Picking an entry resets the page index and clears the shared list before
     * reloading, so groups from the previous filter are not mixed in.
     */
    private void chooseDynamicType() {
        if (popuWindow != null && popuWindow.isShowing()) {
            popuWindow.dismiss();
            return;
        }
        View menuView = View.inflate(manageActivity, R.layout.popu_menu_list, null);
        ListView lvMenu = (ListView) menuView.findViewById(R.id.lvMenu);
        lvMenu.setAdapter(new MyMenuAdapter());
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popuWindow != null) {
                    popuWindow.dismiss();
                }
                tvType.setText(dynamicTypes[position]);
                mDynaTypeIndex = position;
                mDynaPageIndex = 1;
                if (showDatas != null) {
                    showDatas.clear();
                }
                loadDynamicData(true);
            }
        });
        // Width is a fixed 260 pixels. Passing true makes the window focusable, and together with
        // the background drawable set below, a touch outside it dismisses it.
        popuWindow = new PopupWindow(menuView, 260, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 背景变暗
        WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        manageActivity.getWindow().setAttributes(lp);
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                manageActivity.getWindow().setAttributes(lp);
            }
        });
        popuWindow.setTouchable(true);
        popuWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popuWindow.showAsDropDown(llType, 0, 10);
    }

    /**
     * Fetches the portrait report Bas_Customer_ByPortrait and fills the summary day counts. Rows
     * of type 10 give the no-order days and the order interval, and rows of type 20 give the
     * no-visit days, read from the same nobilldays field.
     */
    private void loadAnalyzeData() {
        String customerId = getArguments().getString("CustomerID");
        String guid = StrUtil.nullToStr(getArguments().getString("GUID"));
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel tableModel = new TableModel("Bas_Customer_ByPortrait").
                addParams("GUID", guid).
                addParams("CustomerID", customerId);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {

                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel data = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                        return;
                    }
                    if (data.isResult()) {
                        BaseModel baseModel = (BaseModel) data.getData();
                        mCustAnalyze = baseModel.getBas_Customer_ByPortrait();
                        List<CustAnalyzeModel.GeneralInfo> generalList = mCustAnalyze.Table;
                        if (generalList != null) {
                            for (int i = 0; i < generalList.size(); i++) {
                                CustAnalyzeModel.GeneralInfo info = generalList.get(i);
                                if (info.type == 10) {
                                    tvNoOrderDay.setText(StrUtil.nullToStr(info.nobilldays));
                                    tvAverOrderDay.setText(StrUtil.nullToStr(info.billfreqdays));
                                } else if (info.type == 20) {
                                    tvNoVisitDay.setText(StrUtil.nullToStr(info.nobilldays));
                                }
                            }
                        }
                    } else {
                        DialogUtil.showToast(data.getErrorMsg());
                        return;
                    }
                    // These three methods read mCustAnalyze, so they run only after it is assigned
                    // above. Each one returns early when its own table is missing.
                    loadSaleLineChart();
                    loadVisitLineChart();
                    loadSaleRankData();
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
     * Renders ranking rows: mType 1 shows quantity and 2 shows amount. Bar length uses the
     * enclosing fragment's maxRankValue, so that field is updated before each new adapter is set.
     */
    private class MyListViewAdapter extends BaseAdapter {
        private List<CustAnalyzeModel.RankInfo> mDatas;
        private int mType;

        public MyListViewAdapter(List<CustAnalyzeModel.RankInfo> mDatas, int type) {
            this.mDatas = mDatas;
            this.mType = type;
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.mater_sale_rank_item, null);
                holder = new ViewHolder();
                holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
                holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterAmount = (TextView) convertView.findViewById(R.id.tvMaterAmount);
                holder.proLineView = (ProgressLineView) convertView.findViewById(R.id.proLineView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustAnalyzeModel.RankInfo item = mDatas.get(position);
            // The first three positions show medal backgrounds with no text; from position 3 on,
            // the text is position + 1, so the fourth row reads 4. Every branch sets both the text
            // and the background, so a recycled view never keeps a medal from an earlier row.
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
                holder.tvNo.setText((position + 1) + "");
                holder.tvNo.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            }
            holder.tvMaterName.setText(StrUtil.nullToStr(item.matername));
            holder.proLineView.setMaxProgress(maxRankValue);
            if (mType == 1) {
                holder.tvMaterAmount.setText(StrUtil.formatDoubleStr(item.totalqty, "0.00"));
                holder.proLineView.setProgress(item.totalqty);
            } else {
                holder.tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(item.totalamount, "0.00"));
                holder.proLineView.setProgress(item.totalamount);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvNo;
            TextView tvMaterName;
            TextView tvMaterAmount;
            ProgressLineView proLineView;//进度条
        }
    }

    /**
     * One item per date group. The header shows the date, and llAdd holds one inflated card per
     * row in that group: order cards for billtype 10 and visit cards for billtype 30. Rows with
     * any other billtype get no card.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        private List<DynamicModel> mDatas;

        public MyRecyclerViewAdapter(List<DynamicModel> mDatas) {
            this.mDatas = mDatas;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvDate;
            public LinearLayout llAdd;

            public ViewHolder(View itemView) {
                super(itemView);
                tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                llAdd = (LinearLayout) itemView.findViewById(R.id.llAdd);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cust_dynamic_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Cleared first because holders are recycled; without it, cards from the date bound
            // earlier would stay in the view.
            holder.llAdd.removeAllViews();
            DynamicModel dynamicModel = mDatas.get(position);
            holder.tvDate.setText(StrUtil.nullToStr(dynamicModel.date));
            if (dynamicModel.dataList != null && dynamicModel.dataList.size() > 0) {
                for (int i = 0; i < dynamicModel.dataList.size(); i++) {
                    final DynamicListModel listObj = dynamicModel.dataList.get(i);
                    if (listObj.billtype == 10) {
                        View itemView = View.inflate(getActivity(), R.layout.cust_dynamic_order, null);
                        LinearLayout llInfo = (LinearLayout) itemView.findViewById(R.id.llInfo);
                        TextView tvOrderTitle = (TextView) itemView.findViewById(R.id.tvOrderTitle);
                        TextView tvOrderType = (TextView) itemView.findViewById(R.id.tvOrderType);
                        TextView tvOrderUser = (TextView) itemView.findViewById(R.id.tvOrderUser);
                        TextView tvOrderTime = (TextView) itemView.findViewById(R.id.tvOrderTime);
                        TextView tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo);
                        TextView tvOrderNum = (TextView) itemView.findViewById(R.id.tvOrderNum);
                        TextView tvOrderQty = (TextView) itemView.findViewById(R.id.tvOrderQty);
                        TextView tvOrderAmount = (TextView) itemView.findViewById(R.id.tvOrderAmount);
                        tvOrderTitle.setText(StrUtil.nullToStr(listObj.billname));
                        tvOrderType.setText(StrUtil.nullToStr(listObj.sourcename));
                        tvOrderUser.setText(StrUtil.nullToStr(listObj.op_username));
                        tvOrderTime.setText(StrUtil.nullToStr(listObj.op_time));
                        tvOrderNo.setText(StrUtil.nullToStr(listObj.orderno));
                        tvOrderNum.setText(StrUtil.nullToStr(listObj.maternums));
                        tvOrderQty.setText(StrUtil.nullToStr(listObj.materqty));
                        tvOrderAmount.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(listObj.totalamount)));
                        llInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderDetailMain fm = new OrderDetailMain();
                                Bundle b = new Bundle();
                                b.putString("no", listObj.orderid);
                                // The order type string picks the txtTop value for the order
                                // detail page: "51" gives 1, "53" gives 2 and "57" gives 7, while
                                // any other type passes no txtTop. isBtnGone is always passed as
                                // true.
                                if ("51".equals(listObj.ordertype)) {
                                    b.putInt("txtTop", 1);
                                } else if ("53".equals(listObj.ordertype)) {
                                    b.putInt("txtTop", 2);
                                } else if ("57".equals(listObj.ordertype)) {
                                    b.putInt("txtTop", 7);
                                }
                                b.putBoolean("isBtnGone", true);
                                openPage(fm, b);
                            }
                        });

                        holder.llAdd.addView(itemView);
                    } else if (listObj.billtype == 30) {
                        View itemView = View.inflate(getActivity(), R.layout.cust_dynamic_visit, null);
                        LinearLayout llInfo = (LinearLayout) itemView.findViewById(R.id.llInfo);
                        TextView tvVisitTitle = (TextView) itemView.findViewById(R.id.tvVisitTitle);
                        TextView tvVisitType = (TextView) itemView.findViewById(R.id.tvVisitType);
                        TextView tvVisitUser = (TextView) itemView.findViewById(R.id.tvVisitUser);
                        TextView tvVisitTime = (TextView) itemView.findViewById(R.id.tvVisitTime);
                        TextView tvVisitStep = (TextView) itemView.findViewById(R.id.tvVisitStep);
                        TextView tvVisitState = (TextView) itemView.findViewById(R.id.tvVisitState);
                        tvVisitTitle.setText(StrUtil.nullToStr(listObj.billname));
                        tvVisitType.setText(StrUtil.nullToStr(listObj.sourcename));
                        tvVisitUser.setText(StrUtil.nullToStr(listObj.op_username));
                        tvVisitTime.setText(StrUtil.nullToStr(listObj.op_time));
                        tvVisitStep.setText(StrUtil.nullToStr(listObj.billmark));
                        tvVisitState.setText(StrUtil.nullToStr(listObj.statusname));
                        llInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdVisitTask sdVisitTask = new SdVisitTask();
                                SdVisitAbnormal sdVisitAbnormal = new SdVisitAbnormal();
                                Bundle b = new Bundle();
                                b.putString("visitId", listObj.orderid);
                                b.putBoolean("isHistory", true);
                                b.putSerializable("customer", customerData);
                                // A visit row with status 2 opens the abnormal-visit page; any
                                // other status opens the visit task page, with orderno and
                                // billmark passed as the step id and step name. orderid is passed
                                // as visitId in both cases.
                                if (listObj.status == 2) {
                                    openPage(sdVisitAbnormal, b);
                                } else {
                                    b.putString("stepId", listObj.orderno);
                                    b.putString("StepName", listObj.billmark);
                                    openPage(sdVisitTask, b);
                                }
                            }
                        });
                        holder.llAdd.addView(itemView);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    /**
     * Lists dynamicTypes for the filter drop-down; the position tapped becomes mDynaTypeIndex.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.popu_menu_list_item, null);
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

    // -----------------------------------------------------------------------导航---------------------------------------------------------------------------------------
    private void showChooseMap() {
        // A zero latitude or longitude counts as having no coordinates, so a toast is shown and no
        // chooser opens.
        if (customerData == null || customerData.Latitude == 0 || customerData.Longitude == 0) {
            DialogUtil.showToast("客户没有坐标，不能进行导航");
            return;
        }

        // hasMap yields strings that are matched against three package names; a row is made
        // visible for each match, and rows for apps not found keep the visibility set in the
        // layout.
        List<String> maps = new NavigateMapUtil().hasMap(manageActivity);
        mapsPopuWindow = new PopupWindow(manageActivity);
        View mapsView = View.inflate(manageActivity, R.layout.choose_maps, null);
        mapsPopuWindow.setContentView(mapsView);
        mapsPopuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mapsPopuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mapsPopuWindow.setFocusable(true);
        mapsPopuWindow.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mapsPopuWindow.setBackgroundDrawable(dw);
        // Shown full width at the bottom of root, using a focusable window so that an outside tap
        // or the back key closes it. The window dimming set next is undone by the dismiss
        // listener.
        mapsPopuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        manageActivity.getWindow().setAttributes(lp);

        mapsPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                manageActivity.getWindow().setAttributes(lp);
            }
        });

        TextView tvMapTitle = (TextView) mapsView.findViewById(R.id.tvMapTitle);
        View MapTitleLine = mapsView.findViewById(R.id.MapTitleLine);
        LinearLayout llAMap = (LinearLayout) mapsView.findViewById(R.id.llAMap);
        View AMapLine = mapsView.findViewById(R.id.AMapLine);

        LinearLayout llBaiduMap = (LinearLayout) mapsView.findViewById(R.id.llBaiduMap);
        View BaiduMapLine = mapsView.findViewById(R.id.BaiduMapLine);

        LinearLayout llTencentMap = (LinearLayout) mapsView.findViewById(R.id.llTencentMap);
        View TencentMapLine = mapsView.findViewById(R.id.TencentMapLine);

        TextView tvNoMap = (TextView) mapsView.findViewById(R.id.tvNoMap);
        View NoMapLine = mapsView.findViewById(R.id.NoMapLine);
        TextView tvMapCancel = (TextView) mapsView.findViewById(R.id.tvMapCancel);

        for (int i = 0; i < maps.size(); i++) {
            if (maps.get(i).contains("com.autonavi.minimap")) {
                llAMap.setVisibility(View.VISIBLE);
                AMapLine.setVisibility(View.VISIBLE);
            } else if (maps.get(i).contains("com.baidu.BaiduMap")) {
                llBaiduMap.setVisibility(View.VISIBLE);
                BaiduMapLine.setVisibility(View.VISIBLE);
            } else if (maps.get(i).contains("com.tencent.map")) {
                llTencentMap.setVisibility(View.VISIBLE);
                TencentMapLine.setVisibility(View.VISIBLE);
            }
        }

        // When no map app is found, the title is swapped for the no-map message, which leaves only
        // the cancel row to act on.
        if (maps == null || maps.size() == 0) {
            tvNoMap.setVisibility(View.VISIBLE);
            NoMapLine.setVisibility(View.VISIBLE);

            tvMapTitle.setVisibility(View.GONE);
            MapTitleLine.setVisibility(View.GONE);
        } else {
            tvMapTitle.setVisibility(View.VISIBLE);
            MapTitleLine.setVisibility(View.VISIBLE);

        }

        tvMapCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
            }
        });
        llAMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                // Coordinates are converted before use: the AMap and Tencent rows pass them
                // through the conversion methods below, which return {longitude, latitude}, while
                // the Baidu row stores them unconverted in that same order.
                lat_lon = bdToGaode(customerData.Latitude, customerData.Longitude);
                toGaodeNavi();
            }
        });
        llBaiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                lat_lon = new double[]{customerData.Longitude, customerData.Latitude};
                toBaidu();
            }
        });
        llTencentMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapsPopuWindow.dismiss();
                lat_lon = bdToTencent(customerData.Latitude, customerData.Longitude);
                toTencent();
            }
        });

    }

    /**
     * 百度地图导航
     */
    public void toBaidu() {
        Intent intent;
        // A zero coordinate falls back to a geocoder lookup by address, or by name when the
        // address is empty. Otherwise the geocoder opens at lat_lon, written latitude first from
        // index 1 and then longitude from index 0.
        if (customerData.Latitude == 0 || customerData.Longitude == 0) {
            String destination = "";
            if (customerData.Address != null && customerData.Address.length() > 0) {
                destination = customerData.Address;
            } else {
                destination = StrUtil.nullToStr(customerData.Name);
            }
            intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/geocoder?src=openApiDemo&address=" + Uri.encode(destination)));
        } else {
            if (customerData.Name != null && customerData.Name.length() != 0) {
                String destination = customerData.Name;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" + lat_lon[1] + "," + lat_lon[0]));
        }
        manageActivity.startActivity(intent);
    }

    /**
     * 高德地图导航
     */
    public void toGaodeNavi() {
        Intent intent;
        // Without coordinates it starts keyword navigation, limited to that map app's package.
        // With coordinates it builds a route URL with dlat from lat_lon[1] and dlon from
        // lat_lon[0], an empty start point labelled as the user's location, and the URL-encoded
        // customer name, or a fixed label, as the destination.
        if (customerData.Latitude == 0 || customerData.Longitude == 0) {
            String keyWord = "";
            if (customerData.Address != null && customerData.Address.length() > 0) {
                keyWord = customerData.Address;
            } else {
                keyWord = StrUtil.nullToStr(customerData.Name);
            }
            String url = "androidamap://keywordNavi?sourceApplication=softname&keyword="
                    + Uri.encode(keyWord) + " &style=2";
            intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
        } else {
            String destination = "目的地";
            if (customerData.Name != null && customerData.Name.length() != 0) {
                destination = customerData.Name;
            }
            String url = "androidamap://route?sourceApplication=appName"
                    + "&slat=&slon=&sname=我的位置"
                    + "&dlat=" + lat_lon[1]
                    + "&dlon=" + lat_lon[0]
                    + "&dname=" + Uri.encode(destination)
                    + "&dev=0&t=2";
            intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(url));
        }
        manageActivity.startActivity(intent);
    }

    /**
     * 腾讯地图导航
     */
    public void toTencent() {
        Intent intent;
        // Same two cases as the other launchers. With coordinates, tocoord is written as
        // latitude,longitude from lat_lon[1] and lat_lon[0], and the destination name falls back
        // to a fixed label when the customer has no name.
        if (customerData.Latitude == 0 || customerData.Longitude == 0) {
            String destination = "";
            if (customerData.Address != null && customerData.Address.length() > 0) {
                destination = customerData.Address;
            } else {
                destination = StrUtil.nullToStr(customerData.Name);
            }
            String uri = "qqmap://map/routeplan?type=drive&to=" + Uri.encode(destination) + "&tocoord=0,0&policy=2&referer=myapp";
            intent = new Intent();
            intent.setData(Uri.parse(uri));
        } else {
            String destination = "目的地";
            if (customerData.Name != null && customerData.Name.length() != 0) {
                destination = customerData.Name;
            }
            String uri = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + Uri.encode(destination)
                    + "&tocoord=" + lat_lon[1] + "," + lat_lon[0] + "&policy=0&referer=appName";
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        manageActivity.startActivity(intent);
    }

    /**
     * Lets content draw under the status bar. On API 21 and up it sets the layout flags, has the
     * window draw system bar backgrounds and makes the status bar transparent. On API 19 and 20 it
     * sets the translucent status flag instead, and on older versions it does nothing.
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect only from API 23.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //SDK21
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
                //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                //finally change the color
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                //SDK19
                Window window = activity.getWindow();
                WindowManager.LayoutParams winParams = window.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                window.setAttributes(winParams);
            }
        }
    }


    /**
     * 请求与初始化数据
     */
    public void initData() {
        // Fetches report Bas_Customer_Detail20 for this customer. On success it stores the
        // customer and its lists in fields, fills the header and builds the base tab. It also runs
        // again after a successful edit and replaces the fields with the fresh data.
        String customerId = getArguments().getString("CustomerID");
        String guid = StrUtil.nullToStr(getArguments().getString("GUID"));
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel tableModel = new TableModel("Bas_Customer_Detail20").
                addParams("GUID", guid).
                addParams("CustomerID", customerId);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
		String json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + json);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
                .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel data = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (data.isResult()) {
                        // The coordinator content is made visible once a successful response
                        // arrives.
                        corLayout.setVisibility(View.VISIBLE);
                        BaseModel baseModel = (BaseModel) data.getData();
                        CustDetailModel mCustDetail = baseModel.getBas_Customer_Detail20();
                        List<CustomerData> customerList = mCustDetail.Table;
                        contactDatas = mCustDetail.Table1;
                        userList = mCustDetail.Table2;
                        saleManList = mCustDetail.Table3;
                        // Only the first row of Table is used. If the response has no row,
                        // customerData keeps any earlier value, and the page closes through back()
                        // only when no customer has been loaded at all.
                        if (customerList != null && customerList.size() > 0) {
                            customerData = customerList.get(0);
                            // isFormal comes from the opener's arguments, not from the response,
                            // and defaults to an empty string.
                            customerData.isFormal = getArguments().getString("isFormal","");
                            if (isBtnGone) {
                                tvEdit.setVisibility(View.GONE);
                            } else {
                                tvEdit.setVisibility(View.VISIBLE);
                            }
                        }
                        if (customerData == null) {
                            back();
                        } else {
                            tvTopTitle.setText(StrUtil.nullToStr(customerData.Name));
                            DMSImg.create().loadImageFit(manageActivity, ivCustIcon, R.drawable.icon_cust_detail_default, DMSImg.getImgUrlPath(), customerData.getBigIcon());
                            tvCustName.setText(customerData.getName());
                            tvCustCode.setText(customerData.CustomerCode);
                            tvCustAddress.setText(customerData.Address);
                        }
                        // Each successful load resets mTabIndex to 0 and rebuilds the base tab,
                        // including the reload after an edit.
                        mTabIndex = 0;
                        initCustBase(group_lay[0]);
                    } else {
                        DialogUtil.showToast(data.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
                // Posted 500 ms later after every response, success or failure, to check the
                // button at mTabIndex in the visible bar so the bar's checked state matches the
                // pager. onDestroy removes it if the fragment goes away first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(moduleIndex==1){
                            RadioButton rb = (RadioButton) group_ws.getChildAt(mTabIndex);
                            rb.setChecked(true);
                        }else{
                            RadioButton rb = (RadioButton) group.getChildAt(mTabIndex);
                            rb.setChecked(true);
                        }
                    }
                },500);

            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }

    /**
     * Scans every installed package and returns true on the first whose name equals
     * com.tencent.mm. It returns false when none matches or when the package list is null.
     */
    public static boolean isWxInstall(Context context) {
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        if (null != packageInfoList) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                if (packageInfoList.get(i).packageName
                        .equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新备忘录
     */
    private void updateMemoNum() {
        // Requests page 1 of Down_Bas_Notepad_List for this customer with v_status 1 and an empty
        // filter, with setShow(false). The badge shows the first row's TotalCount and is hidden
        // when the count is zero or the result is empty. rlMemo itself becomes visible only after
        // a successful response.
        String customerId = getArguments().getString("CustomerID");
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel tableModel = new TableModel("Down_Bas_Notepad_List").
                addParams("v_filter", "").
                addParams("CustomerId", StrUtil.nullToStr(customerId)).
                addParams("v_status", 1).
                addParams("PageIndex", 1);
        BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        String body = new GsonBuilder().create().toJson(loginBaseReqModel);
        Log.i("ok", "body：" + body);

        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.setShow(false);
        dmsAsynTask.addLoginComm().setParameter(url).
                setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel data = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (data.isResult()) {
                                rlMemo.setVisibility(View.VISIBLE);
                                BaseModel baseModel = (BaseModel) data.getData();
                                MemoListModel memoList = baseModel.getDown_Bas_Notepad_List();
                                if (memoList != null && memoList.Table1 != null && memoList.Table1.size() > 0) {
                                    if (memoList.Table1.get(0).TotalCount > 0) {
                                        tvMemoNum.setVisibility(View.VISIBLE);
                                        tvMemoNum.setText(memoList.Table1.get(0).TotalCount + "");
                                    } else {
                                        tvMemoNum.setVisibility(View.GONE);
                                    }
                                } else {
                                    tvMemoNum.setVisibility(View.GONE);
                                }

                            } else {
                                DialogUtil.showToast(data.getErrorMsg());
                                return;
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
     * 百度地图坐标转换成高德
     */
    private double[] bdToGaode(double bd_lat, double bd_lon) {
        // Converts Baidu coordinates: subtracts the fixed offsets 0.0065 and 0.006, takes radius
        // and angle, applies small sine and cosine corrections scaled by x_pi, and converts back,
        // returning {longitude, latitude}. Check: lat 0.006 and lon 0.0065 give x = y = 0 and z =
        // 0, so the output is {0, 0}.
        double[] gaode = new double[2];
        // x_pi is pi times 3000/180, about 52.36, and multiplies the coordinates inside the two
        // correction terms.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gaode[0] = z * Math.cos(theta);
        gaode[1] = z * Math.sin(theta);
        return gaode;
    }

    /**
     * 百度地图坐标转换成腾讯
     */
    private double[] bdToTencent(double bd_lat, double bd_lon) {
        // Uses the same arithmetic as bdToGaode and returns the same {longitude, latitude} order,
        // which toTencent relies on when it reads index 1 as latitude.
        double[] gaode = new double[2];
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gaode[0] = z * Math.cos(theta);
        gaode[1] = z * Math.sin(theta);
        return gaode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the edit page: on RESULT_OK the detail is reloaded and isSave is set, so
        // leaving this page later reports RESULT_OK to its own opener. Request 1027 is the memo
        // page, after which only the badge count is refreshed. Other codes and cancelled results
        // change nothing here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            initData();
            isSave = true;
        } else if (requestCode == 1027 && resultCode == Activity.RESULT_OK){
            updateMemoNum();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void back() {
        // Called by the header back arrow and by initData when no customer loads. After a saved
        // edit it finishes with RESULT_OK so the opener receives that result; otherwise it just
        // finishes.
        if (isSave) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delayed tab selection posted by initData, along with any other pending
        // messages on this handler.
        if (handler != null) {
            Log.i("ok","回收handler");
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Shows one thumbnail per URL string in a photo grid, loading each one through DMSImg with a
     * default picture. A null array gives zero items.
     */
    private class MyGridAdapter extends BaseAdapter {

        private String [] imgDataList ;

        public MyGridAdapter(String []  imgDataList) {
            this.imgDataList = imgDataList;
        }

        @Override
        public int getCount() {
            return imgDataList != null ?imgDataList.length:0;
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
        public View getView(int position, View view, ViewGroup parent) {
            GridViewHolder holder;
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.gv_pic_item, null);
                holder = new GridViewHolder();
                holder.ivPic = (ImageView) view.findViewById(R.id.img);
                view.setTag(holder);
            } else {
                holder = (GridViewHolder) view.getTag();
            }

            DMSImg.create().loadImage(manageActivity, holder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(),
                    imgDataList[position]);
            return view;
        }
    }

    /**
     * Holds a grid cell's image view and is stored as the cell's tag, so recycled cells skip the
     * findViewById lookup.
     */
    private class GridViewHolder {
        ImageView ivPic;
    }


}
