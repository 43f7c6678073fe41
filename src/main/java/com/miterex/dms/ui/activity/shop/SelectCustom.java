/*
 * Lets the user pick a customer from a paged server list, where the request and the row layout
 * depend on the mode integer passed as the "txtTop" extra and kept in titleTop. Creation wires the
 * views and then calls checkGps, which either starts a location fix whose success callback calls
 * initData, or calls initData at once with zero coordinates. initData posts a JSON request, and
 * its callback appends the returned rows to datas, which SdlistAdapter renders. Reloads triggered
 * by pull, search result, plan switch, clear icon, sort choice or a RESULT_OK return from request
 * 1003 all clear datas, reset pageIndex to 1 and call initData again. Scrolling to the bottom
 * requests the next page, and tapping a row opens ShopSelectActivity with the chosen customer.
 */
package com.miterex.dms.ui.activity.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerModel;
import com.miterex.dms.model.DeliveryOrderModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.ModuleBtnServiceConfig;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.BaseModelBySelectCustom;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.cxgl.CxDeliveryAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.skdd.JsddAct;
import com.miterex.dms.ui.activity.skdd.SkHistoryAct;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.alertview.MenuDialog;
import com.miterex.dms.ui.widget.alertview.OnDismissListener;
import com.miterex.dms.ui.widget.alertview.OnItemClickListener;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DataSortUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectCustom extends HzBaseActivity
{
  /**
   * Screen mode from the "txtTop" extra, default 1; it picks the layout, the history link text,
   * which request tables and OrderType are sent, and which row widgets show.
   */
  public int titleTop;
  private ListView list;
  /**
   * Rows shown by the list; the adapter holds this same list instance, so clearing it and calling
   * notifyDataSetChanged empties the screen before a reload.
   */
  private List<CustomerData> datas;
  private SdlistAdapter adapter;
  /**
   * Customer part of the latest response; the IsLastPage value of its first Table row decides
   * whether reaching the bottom requests another page.
   */
  private CustomerModel mCustomerModel;
  /**
   * Set true when a response is processed and cleared when the scroll handler fires, so hitting
   * the bottom again before that response arrives starts no second request; false until the first
   * response.
   */
  private boolean isLoad = false;
  /**
   * 1-based page number sent as PageIndex; reset to 1 on every full reload and incremented only by
   * the scroll handler.
   */
  private int pageIndex = 1;
  private RelativeLayout emptyView;
  private View footView;
  private ImageView ivSwitch;
  private ImageView ivClose;
  private TextView tvDetail;
  private LinearLayout llFilter;
  private VerticalDrawerLayout drawerLayout;
  private LinearLayout llTips;
  private TextView tvOrderNum;
  /**
   * Toggled by the switch icon and sent as IsPlan, 1 when true and 0 otherwise.
   */
  private boolean isOrder;
  private SwipeRefreshLayout swipe;
  private ImageView ivClear;
  private TextView tvKey;
  private String searchStr;
  /**
   * Sent as Longitude and Latitude; set by the location callbacks, or to 0.0 when GPS is off.
   */
  private double latitude, longitude;

  private BaiduLocationUtil6 util6;
  private BaseValueV2 sortObj;
  /**
   * Receivable-amount permission, written by the adapter each time it inflates a row view and read
   * on every bind to hide the balance link.
   */
  private boolean isYingshou;
  /**
   * Sort options built from the id cached under "SelectCustom_" plus titleTop; filled only in mode
   * 1.
   */
  private List<BaseValueV2> sortList = new ArrayList<BaseValueV2>();
  /**
   * True when the "isVanAndDelivery" config value is "1"; set only in modes 4 and 5, where it
   * gates the pending-order tip bar and per-row order counts.
   */
  private boolean isVanAndDelivery;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Read before super.onCreate so that any use of titleTop by getLayoutId or initView during
    // base creation sees the intent value instead of 0; with no extra it is 1.
    titleTop = this.getIntent().getIntExtra("txtTop", 1);
    
    super.onCreate(savedInstanceState);
  }
  @Override
  public int getLayoutId()
  {
    // Mode 1 gets its own layout, and initView looks up the drawer, filter, sort and switch views
    // only in that mode, so drawerLayout stays null elsewhere and every caller checks it.
    return (titleTop == 1) ? R.layout.sjddsdlist1 : R.layout.sjddsdlist;
  }
  
  /**
   * 显示或收起筛选抽屉
   */
  private void showFilterWindow()
  {
    // Toggles the drawer; used both by the filter bar and by the plan switch.
    if (drawerLayout.isDrawerOpen())
    {
      drawerLayout.closeDrawer();
    } else
    {
      drawerLayout.openDrawerView();
    }
  }
  
  @Override
  public void initView()
  {
    footView = this.findViewById(R.id.footView);
    swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
    if (titleTop == 1)
    {
      drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
      llFilter = (LinearLayout) findViewById(R.id.llFilter);
      llFilter.setVisibility(View.VISIBLE);
      llFilter.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          showFilterWindow();
        }
      });
      
      // Restores the sort choice saved for this mode; showFilterMenuPopu writes the same cache key
      // when the user picks another option.
      this.sortList.addAll(DataSortUtil.getSortMobileOrderData(DataSortUtil.getSortIdFromCache("SelectCustom_" + titleTop)));
      sortObj = BaseValueV2.getSingle(sortList);
      
      findViewById(R.id.llSort).setVisibility(View.GONE);
      findViewById(R.id.llSort).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          showFilterMenuPopu();
        }
      });
      
      ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
      ivSwitch.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Flips isOrder, swaps the icon to match, then discards the loaded rows and reloads page
          // 1 with a progress dialog so the list reflects the new IsPlan value.
          showFilterWindow();
          isOrder = !isOrder; // 点击切换一次值都要反过来
          if (isOrder)
          {
            ivSwitch.setImageResource(R.drawable.icon_switch_on);
          } else
          {
            ivSwitch.setImageResource(R.drawable.icon_switch_off);
          }
          if (datas != null)
          {
            datas.clear();
          }
          adapter.notifyDataSetChanged();
          pageIndex = 1;
          initData(true);
        }
      });
    }
    setBtnBack();
    TextView txtTop = (TextView) findViewById(R.id.txtTop);
    txtTop.setText("选择客户");
    TextView txtTop2 = (TextView) findViewById(R.id.txtTop2);
    // Sets the history link text per mode; mode 3 and any mode not listed keep the layout's text.
    switch (titleTop)
    {
      case 1:
        txtTop2.setText("历史订单");
        break;
      case 2:
        txtTop2.setText("历史退货单");
        break;
      case 3:
        break;
      case 4: // 配送收款
        txtTop2.setText("历史订单");
        break;
      case 5: // 退货收款
        txtTop2.setText("历史退货单");
        break;
      case 7:
      case 8:
      case 9:
      case 29:
        txtTop2.setText("历史回收单");
        break;
    }
    // 历史记录权限
    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lishidingdan, txtTop2, null);
    
    // Modes 4 and 5 show a pending-order tip bar whose count is filled by initData's callback from
    // the Tms_Order_Count result.
    if ((titleTop == 4) || (titleTop == 5))
    {
      isVanAndDelivery = "1".equals(ConfigData.getConfigValue("isVanAndDelivery")); // 是否车销代送平台
      llTips = (LinearLayout) findViewById(R.id.llTips);
      tvOrderNum = (TextView) findViewById(R.id.tvOrderNum);
      
      tvDetail = (TextView) findViewById(R.id.tvDetail);
      ivClose = (ImageView) findViewById(R.id.ivClose);
      ivClose.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          llTips.setVisibility(View.GONE);
        }
      });
      
      // 查看详情权限
      moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakanxiangqing, tvDetail, null);
      tvDetail.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Opens the delivery list in select mode, mapping mode 4 to titleTop 0 and mode 5 to 20;
          // a RESULT_OK return under request 1003 reloads this list.
          Intent intent = new Intent(activity, CxDeliveryAct.class);
          intent.putExtra("txtTop", titleTop);
          if (titleTop == 4)
          {
            intent.putExtra("titleTop", 0);
          } else if (titleTop == 5)
          {
            intent.putExtra("titleTop", 20);
          }
          intent.putExtra("selectMode", true);
          startActivityForResult(new Intent(intent), 1003);
        }
      });
    }
    
    txtTop2.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Ignores a rapid second tap so only one history screen opens; mode 3 goes to the
        // collection history, every other mode to ShopHistory with the mode passed on.
        if (BtnDBClickUtil.isFastDoubleClick())
        {
          return;
        }
        if (titleTop == 3) // 收款登记--历史收款记录
        {
          startActivity(new Intent(activity, SkHistoryAct.class));
        } else
        {
          Intent i = new Intent(activity, ShopHistory.class);
          i.putExtra("txtTop", titleTop);
          startActivity(i);
        }
      }
    });
    
    list = (ListView) findViewById(R.id.list);
    tvKey = (TextView) findViewById(R.id.tvKey);
    findViewById(R.id.key_line).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The keyword search screen returns its text under resultCode 100 for request 1001, which
        // onActivityResult puts into tvKey before reloading.
        Intent intent = new Intent(activity, KeySearchMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText().toString()));
        bundle.putString("moduleId", "sjdd");
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
      }
    });
    ivClear = (ImageView) findViewById(R.id.ivClear);
    ivClear.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // initData reads tvKey as KeyName, so emptying it here makes the following reload
        // unfiltered.
        ivClear.setVisibility(View.GONE);
        tvKey.setText("");
        
        if (drawerLayout != null && drawerLayout.isDrawerOpen())
        {
          drawerLayout.closeDrawer();
        }
        if (datas != null)
        {
          datas.clear();
        }
        adapter.notifyDataSetChanged();
        
        pageIndex = 1;
        initData(true);
      }
    });
    
    emptyView = (RelativeLayout) findViewById(R.id.emptyView);
    ((ImageView) this.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wudingdan);
    
    // The adapter receives this same list instance, which is why the reload paths only clear and
    // notify instead of building a new adapter.
    datas = new ArrayList<CustomerData>();
    adapter = new SdlistAdapter(datas, activity);
    list.setAdapter(adapter);
    list.setOnItemClickListener(listener);
    
    swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
    swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
    swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        // Pull-to-refresh reloads page 1 without the progress dialog, since the spinner already
        // shows; the response callback stops the spinner.
        if (datas != null)
        {
          datas.clear();
        }
        adapter.notifyDataSetChanged();
        
        pageIndex = 1;
        initData(false);
      }
    });
    
    BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack()
    {
      @Override
      public void callBackOk(BaiduLocationUtil6 paramBaiduLocationUtil6, BDLocation paramBDLocation)
      {
        // When GPS is on, this is where the first page is loaded, after the coordinates are stored
        // so rows come back with distances.
        latitude = paramBDLocation.getLatitude();
        longitude = paramBDLocation.getLongitude();
        initData(true);
        
        super.callBackOk(paramBaiduLocationUtil6, paramBDLocation);
      }
      
      @Override
      public void callBackTimeOk(BaiduLocationUtil6 paramBaiduLocationUtil6, BDLocation paramBDLocation)
      {
        // A timed update only refreshes the coordinates; they take effect at the next request.
        latitude = paramBDLocation.getLatitude();
        longitude = paramBDLocation.getLongitude();
        super.callBackTimeOk(paramBaiduLocationUtil6, paramBDLocation);
      }
    };
    util6 = new BaiduLocationUtil6(activity, listenCallBack);
    
    list.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      
      @Override
      public void onScrollStateChanged(AbsListView arg0, int arg1)
      {
        
      }
      
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // An empty list has nothing to page after.
        if (list.getCount() == 0)
        {
          return;
        }
        // When the last row is visible and a response has arrived since the previous page request,
        // isLoad is cleared even if no page follows, and the next page is requested only if the
        // first Table row has IsLastPage equal to 1. Example: page 1 shown, user reaches the
        // bottom, IsLastPage is 1, so pageIndex becomes 2 and initData(false) runs with the footer
        // visible.
        if ((list.getLastVisiblePosition() >= list.getCount() - 1))
        {
          if (mCustomerModel != null && isLoad)
          {
            isLoad = false;
            if (mCustomerModel.Table != null && mCustomerModel.Table.get(0).IsLastPage == 1)
            {
              footView.setVisibility(View.VISIBLE);
              pageIndex++;
              list.setSelection(list.getCount());
              initData(false);
            }
          }
        }
      }
    });
    checkGps();
    
  }
  
  private void checkGps() // GPS已打开则开始定位，否则不带坐标直接加载
  {
    final Activity activity = SelectCustom.this.activity;
    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (ok)    {
      // On Android 6 and above the fine-location permission state is only logged; location starts
      // either way.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
        int result = ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED)
        {
        	Log.i("ok", "定位权限未申请");
        }else{
        	Log.i("ok", "定位权限已申请");
        }
        
      }    	
      util6.startLocation();
    }
    else
    {
      // Without GPS the list loads at once, and the server receives 0.0 as both coordinates.
      latitude = 0.0;
      longitude = 0.0;
      initData(true);    	
    }
  }
  /**
   * Builds the customer query from tvKey, pageIndex, the coordinates and isOrder, chooses
   * OrderType and extra tables by mode, then posts it; isShow controls the task's progress dialog.
   */
  private void initData(boolean isShow)
  {
    // searchStr is refreshed from tvKey on every request, so the keyword flows only through that
    // view.
    searchStr = tvKey.getText().toString();
    DMSAsynTask task;
    String apiDownLoadReport = DMSGlobalService.getAPIDownLoadReport(activity);
    String json;
    BaseReqModel reqModel;
    int orderType = 53;
    // Base query with OrderType 41; it is sent unchanged for modes 8 and 9, and as the customer
    // table beside Tms_Order_Count for modes 4 and 5.
    TableModel table = new TableModel("SyncDown_Bas_Customer_Online20").addParams("KeyName", searchStr).addParams("PageIndex", pageIndex).addParams("Longitude", longitude).addParams("Latitude", latitude).addParams("OrderType", 41).addParams("IsPlan", isOrder ? 1 : 0);
    boolean deliverBtn = !(titleTop == 8 || titleTop == 9);
    if (deliverBtn)
    {
      // Modes 4 and 5 add a Tms_Order_Count table whose OrderType is 51 for mode 4 and 53 for mode
      // 5, while the customer table keeps 41.
      if (titleTop == 4 || titleTop == 5) // 配送收款&退货收款
      {
        TableModel tms = new TableModel("Tms_Order_Count");
        if (titleTop == 4)// 配送收款
        {
          orderType = 51;
        } else if (titleTop == 5)// 退货收款
        {
          orderType = 53;
        }
        tms.addParams("OrderType", orderType);
        reqModel = DMSGlobalService.createLoginBaseReqModel(table, tms);
      } else
      {
        // Other modes rebuild the customer table with a mode-specific OrderType: 1 gives 51, 7
        // gives 57, 29 gives 157, and any other mode, such as 2 or 3, keeps the initial 53.
        switch (titleTop)
        {
          case 1:
            orderType = 51;
            break;
          case 7:
            orderType = 57;
            break;
          case 29:
            orderType = 157;
            break;
        }
        reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SyncDown_Bas_Customer_Online20").addParams("KeyName", searchStr).addParams("PageIndex", pageIndex).addParams("Longitude", longitude).addParams("Latitude", latitude).addParams("OrderType", orderType).addParams("IsPlan", isOrder ? 1 : 0));
      }
    } else
    {
      reqModel = DMSGlobalService.createLoginBaseReqModel(table);
    }
    // The request object is serialized with Gson and posted as the body to the URL from
    // getAPIDownLoadReport.
    json = new GsonBuilder().create().toJson(reqModel);
    Log.i("ok", "body:" + json);
    task = DMSAsynTask.create(activity);
    task.setShow(isShow);
    task.addLoginComm().setParameter(apiDownLoadReport).setParameterBody(json).setCallback(new DMSAsynTask.Callback()
    {
      @Override
      public void doInBackground(DataResult result)
      {
        
      }
      
      @Override
      public void processing(DataResult result)
      {
        // Handles both successful and failed results: it re-enables paging, closes the drawer,
        // stops the pull spinner and hides the footer before inspecting the result.
        isLoad = true;
        
        if (drawerLayout != null)
        {
          drawerLayout.closeDrawer();
        }
        
        swipe.setRefreshing(false);
        footView.setVisibility(View.GONE);
        BaseResModel<BaseModelBySelectCustom> resModel;
        // Three checks in turn, each failure showing a toast: the task result, then isResult2
        // after JSON conversion, then the server's own isResult flag with its error message.
        if (result.isResult())
        {
          Type type = new TypeToken<BaseResModel<BaseModelBySelectCustom>>()
          {
          }.getType();
          DMSGlobalService.jsonToObjV2(result, type);
          resModel = (BaseResModel<BaseModelBySelectCustom>) result.getDatas();
          if (result.isResult2())
          {
            if (resModel.isResult()) // 成功
            {
              // Every mode branch appends Table1 after mCustomerModel.init(), and only when both
              // are non-null; rows are appended, so reload paths must clear datas first.
              if (titleTop == 7 || titleTop == 8 || titleTop == 9)
              {
                mCustomerModel = resModel.getData().getSyncDown_Bas_Customer_Online20();
                if ((mCustomerModel != null) && (mCustomerModel.Table1 != null))
                {
                  mCustomerModel.init();
                  datas.addAll(mCustomerModel.Table1);
                }
              } else if (titleTop == 4 || titleTop == 5) // 配送收款/退货收款数量
              {
                // The tip bar shows only on the van-and-delivery platform and only when the first
                // count row's totalcount is above 0; otherwise it keeps its current visibility.
                List<DeliveryOrderModel> tms = resModel.getData().Tms_Order_Count.Table;
                if (isVanAndDelivery) // 车销代送平台
                {
                  if (tms != null && tms.size() > 0 && tms.get(0).totalcount > 0)// 大于0才显示
                  {
                    llTips.setVisibility(View.VISIBLE);
                    tvOrderNum.setText(StrUtil.nullToStr(tms.get(0).totalcount));
                  }
                }
                if (titleTop == 4) // 配送收款
                {
                  ((TextView) SelectCustom.this.findViewById(R.id.tvOrderNumStr)).setText("张订单待配送，");
                } else if (titleTop == 5) // 退货收款
                {
                  ((TextView) SelectCustom.this.findViewById(R.id.tvOrderNumStr)).setText("张订单待收货，");
                }
                
                mCustomerModel = resModel.getData().getSyncDown_Bas_Customer_Online20();
                if ((mCustomerModel != null) && (mCustomerModel.Table1 != null))
                {
                  mCustomerModel.init();
                  datas.addAll(mCustomerModel.Table1);
                }
              } else
              {
                mCustomerModel = resModel.getData().getSyncDown_Bas_Customer_Online20();
                if ((mCustomerModel != null) && (mCustomerModel.Table1 != null))
                {
                  mCustomerModel.init();
                  datas.addAll(mCustomerModel.Table1);
                }
              }
              // When no rows exist after appending, emptyView is made visible and attached as the
              // list's empty view.
              if (datas == null || datas.size() == 0)
              {
                emptyView.setVisibility(View.VISIBLE);
                list.setEmptyView(emptyView);
              }
              adapter.notifyDataSetChanged();
            } else
            {
              DialogUtil.showToast(resModel.getErrorMsg());
            }
          } else
          {
            DialogUtil.showToast(result.getInfo());
          }
        } else
        {
          DialogUtil.showToast(result.getInfo());
        }
      }
    }).execute("");
  }
  
  /**
   * Renders each customer row with contact, address, distance and tags and, depending on the mode,
   * a balance link, an order-count link or the button bar; click handlers on the row's parts open
   * detail screens.
   */
  public class SdlistAdapter extends BaseAdapter
  {
    private List<CustomerData> datas;
    private Activity activity;
    
    public SdlistAdapter(List<CustomerData> datas, Activity activity)
    {
      this.datas = datas;
      this.activity = activity;
    }
    
    /**
     * Replaces the list the adapter reads; the activity's datas field still refers to the previous
     * list, which item clicks and reloads use.
     */
    public void fresh(ArrayList<CustomerData> datas)
    {
      this.datas = datas;
      this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
      // A null list counts as empty.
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
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      View ve = convertView;
      // Done only when a row view is first inflated: the receivable permission is checked against
      // that view's title, with "：" appended through the config, and the result is stored in
      // isYingshou; the tag view is prepared once per inflated view.
      if (ve == null)
      {
        ve = View.inflate(activity, R.layout.common_cust_item, null);
        ModuleBtnServiceConfig moduleBtnServiceConfig = new ModuleBtnServiceConfig(); // 配置文件
        moduleBtnServiceConfig.btnViewAddStr = "：";// 该按钮之前后面拼接的字符串
        isYingshou = moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_yingshou, (TextView) ve.findViewById(R.id.tvPayTitle), null, moduleBtnServiceConfig).isShow(); // 应收权限
        TagView tagView = (TagView) ve.findViewById(R.id.tagView);
        TagViewUtils.tagViewByCustTag(tagView);
      }
      LinearLayout llBtn = (LinearLayout) ve.findViewById(R.id.llBtn);
      TextView tvBtnLeft = (TextView) ve.findViewById(R.id.tvBtnLeft);
      TextView tvBtnCenter = (TextView) ve.findViewById(R.id.tvBtnCenter);
      TextView tvBtnRight = (TextView) ve.findViewById(R.id.tvBtnRight);
      
      ImageView ivDistance = (ImageView) ve.findViewById(R.id.ivDistance);
      ivDistance.setVisibility(View.VISIBLE);
      
      LinearLayout llPay = (LinearLayout) ve.findViewById(R.id.llPay);
      TextView tvPay = (TextView) ve.findViewById(R.id.tvPay);
      TextView tvPayTitle = (TextView) ve.findViewById(R.id.tvPayTitle);
      LinearLayout llDelivery = (LinearLayout) ve.findViewById(R.id.llDelivery);
      TextView tvDeliveryNum = (TextView) ve.findViewById(R.id.tvDeliveryNum);
      final CustomerData data = datas.get(position);
      // Modes 1 and 4 show the balance link; modes 4 and 5 show a per-customer pending count when
      // on the van-and-delivery platform and the count is above 0; modes 2 and 5 hide both buttons
      // and balance; other modes show the button bar. Example: mode 4 with ordercount 3 shows the
      // delivery link reading "3".
      if (titleTop == 1)
      {
        llBtn.setVisibility(View.GONE);
        llPay.setVisibility(View.VISIBLE);
        // The balance gets a ¥ sign and num2thousand00 formatting, and is coloured color_rmb when
        // non-zero and color_sub_green when exactly 0.
        tvPay.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(data.EndRPBalance)));
        if (data.EndRPBalance != 0)
        {
          tvPay.setTextColor(getResources().getColor(R.color.color_rmb));
        } else
        {
          tvPay.setTextColor(getResources().getColor(R.color.color_sub_green));
        }
      } else if (titleTop == 4) // 配送收款
      {
        if (isVanAndDelivery && data.ordercount > 0)
        {
          llDelivery.setVisibility(View.VISIBLE);
          tvDeliveryNum.setText(StrUtil.nullToStr(data.ordercount));
        } else
        {
          llDelivery.setVisibility(View.GONE);
        }
        
        llBtn.setVisibility(View.GONE);
        llPay.setVisibility(View.VISIBLE);
        tvPay.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(data.EndRPBalance)));
        if (data.EndRPBalance != 0)
        {
          tvPay.setTextColor(getResources().getColor(R.color.color_rmb));
        } else
        {
          tvPay.setTextColor(getResources().getColor(R.color.color_sub_green));
        }
      } else if (titleTop == 5)// 退货收款
      {
        if (isVanAndDelivery && data.orderreturncount > 0)
        {
          llDelivery.setVisibility(View.VISIBLE);
          tvDeliveryNum.setText(StrUtil.nullToStr(data.orderreturncount));
        } else
        {
          llDelivery.setVisibility(View.GONE);
        }
        
        llBtn.setVisibility(View.GONE);
        llPay.setVisibility(View.GONE);
      } else if (titleTop == 2)
      {
        llBtn.setVisibility(View.GONE);
        llPay.setVisibility(View.GONE);
      } else
      {
        llBtn.setVisibility(View.VISIBLE);
        llPay.setVisibility(View.GONE);
      }
      // Without the receivable permission the balance link is hidden in every mode.
      if (!isYingshou)
      {
        llPay.setVisibility(View.GONE);
      }
      tvPay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
      tvPay.getPaint().setAntiAlias(true);// 防止边缘的锯齿
      
      // Listeners are set on every bind, not only on inflation, so a recycled view opens the
      // customer at its current position; this one opens settlement with isEditFlag false under
      // request 1016.
      llPay.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Intent intent = new Intent(activity, JsddAct.class);
          intent.putExtra("isEditFlag", false);
          intent.putExtra("data", data);
          startActivityForResult(intent, 1016);
        }
      });
      
      TextView tvCustName = (TextView) ve.findViewById(R.id.tvCustName);
      TextView tvCustCode = (TextView) ve.findViewById(R.id.tvCustCode);
      TextView tvCustType = (TextView) ve.findViewById(R.id.tvCustType);
      TextView tvContact = (TextView) ve.findViewById(R.id.tvContact);
      TextView tvCustAddress = (TextView) ve.findViewById(R.id.tvCustAddress);
      TextView tvLastTitle = (TextView) ve.findViewById(R.id.tvLastTitle);
      TextView tvLastDate = (TextView) ve.findViewById(R.id.tvLastDate);
      TextView tvDistance = (TextView) ve.findViewById(R.id.tvDistance);
      ImageView ivCustIcon = (ImageView) ve.findViewById(R.id.ivCustIcon);
      
      tvCustName.setText(data.Name);
      tvCustCode.setText(data.CustomerCode);
      if (!TextUtils.isEmpty(data.custtypename))
      {
        tvCustType.setVisibility(View.VISIBLE);
        tvCustType.setText(data.custtypename);
      } else
      {
        tvCustType.setVisibility(View.GONE);
      }
      
      // Shows "暂无" only when both name and phone are empty; otherwise nullToStr is applied to each
      // and the two are joined by a space.
      if (TextUtils.isEmpty(data.contactname) && TextUtils.isEmpty(data.mobiletel))
      {
        tvContact.setText("暂无");
      } else
      {
        tvContact.setText(StrUtil.nullToStr(data.contactname) + " " + StrUtil.nullToStr(data.mobiletel));
      }
      if (!TextUtils.isEmpty(data.Address))
      {
        tvCustAddress.setText(data.Address);
      } else
      {
        tvCustAddress.setText("暂无");
      }
      tvLastTitle.setText("上次下单：");
      tvLastTitle.setTextColor(getResources().getColor(R.color.color_text_main));
      tvLastDate.setText(StrUtil.nullToStr(data.OrderDate));
      
      // Distance shows only when both customer coordinates are non-zero, with JuLi formatted by
      // MapUtil.getJlStr; otherwise a no-location icon and text appear.
      if (data.Longitude != 0 && data.Latitude != 0)
      {
        ivDistance.setImageResource(R.drawable.distance);
        tvDistance.setText(MapUtil.getJlStr(data.JuLi));
      } else
      {
        ivDistance.setImageResource(R.drawable.icon_no_latlon);
        tvDistance.setText(R.string.title_no_latlon);
      }
      
      DMSImg.create().loadImage(activity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
      
      LinearLayout llWs = (LinearLayout) ve.findViewById(R.id.llWs);
      TextView tvWsName = (TextView) ve.findViewById(R.id.tvWsName);
      // Distributor name shows only when iswholesaler is 2 and WsName is non-empty.
      if (data.iswholesaler == 2 && !TextUtils.isEmpty(data.WsName)) // 是否分销,存在分销商
      {
        llWs.setVisibility(View.VISIBLE);
        tvWsName.setText(StrUtil.nullToStr(data.WsName));
      } else
      {
        llWs.setVisibility(View.GONE);
      }
      
      ivCustIcon.setOnClickListener(new View.OnClickListener()
      {
        
        @Override
        public void onClick(View v)
        {
          Bundle bundle = new Bundle();
          bundle.putString("GUID", data.GUID);
          bundle.putString("CustomerID", data.CustomerID);
          bundle.putString("isFormal", data.isFormal);
          bundle.putBoolean("isBtnGone", true);
          bundle.putInt("iswholesaler", data.iswholesaler);
          
          // Icon tap opens the customer detail with isBtnGone set, under request 221.
          Intent intent = new Intent(activity, KhglSddetailAct.class);
          intent.putExtras(bundle);
          startActivityForResult(intent, 221);
        }
      });
      llDelivery.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // The per-row count link opens the delivery list for this customer with the same mode
          // mapping as the tip bar's detail link, 4 to 0 and 5 to 20; its RESULT_OK return reloads
          // the list.
          Intent intent = new Intent(activity, CxDeliveryAct.class);
          intent.putExtra("customer", data);
          intent.putExtra("txtTop", titleTop);
          if (titleTop == 4)
          {
            intent.putExtra("titleTop", 0);
          } else if (titleTop == 5)
          {
            intent.putExtra("titleTop", 20);
          }
          intent.putExtra("selectMode", true);
          startActivityForResult(new Intent(intent), 1003);
        }
      });
      
      TagView tagView = (TagView) ve.findViewById(R.id.tagView);
      // Tags are added on every bind from the customer's customerTags.
      tagView.addNewTags(TagViewUtils.getTagListByCustTag(data.customerTags)); // 显示标签数据, 客户标签
      
      return ve;
    }
  }
  
  public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Row tap opens ShopSelectActivity with the customer, the mode and isWholeSaler, which is
      // true when iswholesaler is 2, under request 1; onActivityResult here reloads nothing for
      // that code.
      if (BtnDBClickUtil.isFastDoubleClick())
      {
        return;
      }
      CustomerData data = datas.get(position);
      Bundle bundle = new Bundle();
      boolean isLs = data.iswholesaler == 2;
      bundle.putBoolean("isWholeSaler", isLs);
      bundle.putInt("txtTop", titleTop);
      bundle.putSerializable("customerData", data);
      Intent intent = new Intent(activity, ShopSelectActivity.class);// 启动选择页面
      intent.putExtras(bundle);
      startActivityForResult(intent, 1);
      
    }
  };
  
  @Override
  public void onStop()
  {
    super.onStop();
    // Location stops whenever the screen leaves the foreground, and onResume does not restart it,
    // so later reloads use the last stored coordinates.
    if (util6 != null)
    {
      util6.stopLocation();
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Clearing util6 makes the null checks in onStop and onActivityResult skip it afterwards.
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
  
  @Override
  public void onBackPressed()
  {
    // Back first closes an open filter drawer; only a second press leaves the screen.
    if (drawerLayout != null && drawerLayout.isDrawerOpen())
    {
      drawerLayout.closeDrawer();
    } else
    {
      super.onBackPressed();
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Return from location settings clears the list and restarts location; the reload then comes
    // from callBackOk once a fix succeeds, not from this method.
    if (requestCode == 1315)
    {
      if (datas != null)
      {
        datas.clear();
      }
      adapter.notifyDataSetChanged();
      pageIndex = 1;
      
      Log.i("ok", "定位设置成功");
      if (util6 != null)
      {
        util6.startLocation();
        Log.i("ok", "开始重新定位");
      }
    } else if (requestCode == 1001 && resultCode == 100) // 搜索结果
    {
      // The keyword may be null; it is shown through nullToStr, and the clear icon appears only
      // for a non-empty keyword.
      String keyValue = intent.getStringExtra("keyValue");
      tvKey.setText(StrUtil.nullToStr(keyValue));
      if (!TextUtils.isEmpty(keyValue))
      {
        ivClear.setVisibility(View.VISIBLE);
      } else
      {
        ivClear.setVisibility(View.GONE);
      }
      // 筛选如果打开，则需要先收起
      if (drawerLayout != null && drawerLayout.isDrawerOpen())
      {
        drawerLayout.closeDrawer();
      }
      // 先清空列表
      if (datas != null)
      {
        datas.clear();
      }
      adapter.notifyDataSetChanged();
      // 重新获取数据
      pageIndex = 1;
      initData(true);
    } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) // 返回刷新列表
    {
      // 先清空列表
      if (datas != null)
      {
        datas.clear();
      }
      adapter.notifyDataSetChanged();
      
      // 重新获取数据
      pageIndex = 1;
      initData(true);
    }
    // Base handling runs after the local reload for every request code.
    super.onActivityResult(requestCode, resultCode, intent);
  }
  
  /**
   * Shows the sort options as an action sheet; picking one marks it as the only selected item,
   * stores it in sortObj, saves its id under "SelectCustom_" plus titleTop for the next visit, and
   * reloads page 1, while position -1 changes nothing.
   */
  private void showFilterMenuPopu()
  {
    new MenuDialog(null, null, "取消", sortList, null, SelectCustom.this, MenuDialog.Style.ActionSheet, new OnItemClickListener()
    {
      @Override
      public void onItemClick(Object o, int position)
      {
        if (position != -1)
        {
          for (int i = 0; i < sortList.size(); i++)
          {
            if (i == position)
            {
              sortList.get(i).selFlag = true;
              sortObj = sortList.get(i);
              
              DataSortUtil.saveSortIdToCache("SelectCustom_" + titleTop, sortObj.id);
            } else
            {
              sortList.get(i).selFlag = false;
            }
          }
          if (datas != null)
          {
            datas.clear();
          }
          if (adapter != null)
          {
            adapter.notifyDataSetChanged();
          }
          pageIndex = 1;
          initData(true);
        }
        return;
      }
    }).setCancelable(true).setOnDismissListener(new OnDismissListener()
    {
      @Override
      public void onDismiss(Object o)
      {
        
      }
    }).show();
    
  }
  
}
