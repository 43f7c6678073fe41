/*
 * Shows one user's customers for a chosen day on three swipeable screens, and lets the user search
 * them by name or address. The three screens are the plan-in list from
 * SFA_DailyRoute_Detail_ByCharge, the plan-out list from Bas_Customer_ByCharge and the visited
 * list from Bas_Customer_Visit_ByCharge. onCreateView builds the views and either waits for a
 * Baidu location fix or loads at once. initDatas posts one four-table request; its callback fills
 * the lists, sets each row's distance and visit status, sorts them with comparator, and updates
 * adapters and counters. The field pos (0 plan-in, 1 plan-out, otherwise visited) decides which
 * list search, counters and the search row act on. The manager user list is handed to Callback
 * together with mhandler, through which a chosen user id triggers a reload.
 */
package com.miterex.dms.ui.activity.gxzf.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.GxzfLXModel;
import com.miterex.dms.model.GxzfM1Model;
import com.miterex.dms.model.GxzfModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.gxzf.Gxzf;
import com.miterex.dms.ui.activity.gxzf.Khxq;
import com.miterex.dms.ui.adapter.Gxzf_underlingAdapter2;
import com.miterex.dms.ui.adapter.Gxzf_underlingAdapterPlanin;
import com.miterex.dms.ui.adapter.Gxzf_underlingAdapterPlanout;
import com.miterex.dms.ui.adapter.Gxzf_underlingAdapterYbf;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.TabGroupUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;
import com.wefika.calendar.CollapseCalendarView;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.DefaultFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.LocalDate;

/**
 * Before the view is created, the host sets the user id with setUserId, because the first load in
 * onCreateView sends it; the default is "0". It sets the host page with setGxzf, which becomes the
 * parent when a customer page is opened.
 */
public class UnderLing extends BaseFragment{
	
	/**
	 * The page name is the fully qualified class name of this fragment.
	 */
	public UnderLing() {
         setPageName(this.getClass().getName());
	}
	
	private TabGroupUtil util;
	
	private CollapseCalendarView calendarView;//日历控件
	
	private ImageView  sousuoImage;
	
	private ImageView execuSS;//执行搜索
	
	private LinearLayout showSS;//搜索布局
	
	private TextView cancle;
	//搜索输入框
	private EditText edittj;
	
	/**
	 * Tracks which arrow the calendar toggle shows: false means the "xiala" icon is shown, true
	 * the "shangla" icon; it flips on each tap.
	 */
	private boolean isXiala=false;
	
	private ListView listViewPlanin;
	
	private ListView listviewPlanout;
	
	private ListView listviewYbf;//ybf
	
	private LinearLayout layout1;
	
	private LinearLayout layout2;
	
	private LinearLayout linear1;//排排站布局
	
	private LinearLayout linear2;//系列拜访
	
	private ListView listView2;
	
	private TextView yibaifang,weibaifang;//已拜访未拜访
	
	/**
	 * Selected day. It is sent as PlanDate/VisitDate in yyyy-MM-dd form and passed to every
	 * adapter refresh.
	 */
	private Date date;//所选时间
	
	/**
	 * first and end bound the window that freshState checks date against. initDate sets them from
	 * the week helpers; initTime resets first to today.
	 */
	private Calendar first;//开始时间
	
	private Calendar end;//结束时间
	
	private Workspace workspace;
	
	private LinearLayout linear;
	
	private TextView planinNum,planoutNum,ybfNum;//title上数量
	
	//0:planin 1:planout 2:ybf
	public int pos=0;
	
	private List<GxzfModel> allPlan=new ArrayList<GxzfModel>();
	//PlanIn
	private List<GxzfModel> planin=new ArrayList<GxzfModel>();
	/**
	 * Filtered copy shown by planInAdapter. planin keeps the loaded rows, and
	 * setChazhaoOrSousuo(0) copies them back here to undo a filter.
	 */
	public List<GxzfModel> showplanin=new ArrayList<GxzfModel>();
	//PlanOut
	private List<GxzfModel> planout=new ArrayList<GxzfModel>();
	/**
	 * Filtered copy shown by planOutAdapter and used for plan-out item clicks; planout keeps the
	 * loaded rows.
	 */
	public List<GxzfModel> showplanout=new ArrayList<GxzfModel>();
	private List<GxzfModel> onlineGxzfList=new ArrayList<GxzfModel>();
	/**
	 * Filled only by freshYbf with plan-in or plan-out rows whose customer appears in the local
	 * SFA_Visit query.
	 */
	private List<GxzfModel> ybf=new ArrayList<>();
	
	/**
	 * Visited rows from the server. Each load reassigns this field to a new list, so later adapter
	 * refreshes pass the new list explicitly.
	 */
	private List<GxzfLXModel> xlbaifang=new ArrayList<GxzfLXModel>();
	/**
	 * Customer IDs taken from xlbaifang. The adapters receive it, and the visited counters test
	 * membership in it.
	 */
	private List<String> xl=new ArrayList<String>(); 
	/**
	 * Customer IDs of the plan-in rows from the last load, used to count how many of them appear
	 * in xl.
	 */
	private List<String> plaininID=new ArrayList<String>(); 
	private String userId="0";
	
	public Gxzf_underlingAdapterPlanin planInAdapter;
	public Gxzf_underlingAdapterPlanout planOutAdapter;
	public Gxzf_underlingAdapterYbf ybfAdapter;
	private Gxzf_underlingAdapter2 adapter2;
	//已拜访、未拜访数量
	private int  planinYStr,planoutYStr,planinNStr,planoutNStr;
	
	/**
	 * Last coordinates from the location callback. They stay 0.0 when GPS is off or no fix has
	 * arrived, and distances are then measured from 0,0.
	 */
	private double latitude, longitude;
	
	private Gxzf gxzf;
	
	private View root;
	
	private BaiduLocationUtil6 util6;
	private List<GxzfM1Model> m1List=new ArrayList<GxzfM1Model>();
	/**
	 * Receives the manager user list after each successful load; it may be null, in which case the
	 * list is not passed on.
	 */
	private Callback callback;
	
	/**
	 * Host page used as the parent when Khxq is opened from any of the three lists.
	 */
	public void setGxzf(Gxzf gxzf){
		this.gxzf=gxzf;
	}
	
	/**
	 * Optional; when set, it gets the manager user list and mhandler after every successful load.
	 */
	public void setCallback(Callback callback){
		this.callback=callback;
	}
	
	/**
	 * Only stores the id; no reload happens here. mhandler also changes this field before it
	 * reloads.
	 */
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	/**
	 * The inflated root is kept across view recreations. A reused root is detached from its
	 * previous parent first, because Android refuses to add a view that still has a parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(root==null){
			root= View.inflate(manageActivity, R.layout.gxzf_fragment_underling, null);
		}else{
			ViewGroup parent=(ViewGroup) root.getParent();
			if(parent!=null){
				parent.removeView(root);
			}
		}
		// An empty listener makes root clickable, so taps on blank areas are consumed here instead
		// of reaching views behind the fragment.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Each view creation resets the selected day to now.
		date= new Date();
		initViews(root);
		setListener();
		// The first fix stores the coordinates and starts the load, so distances are computed from
		// a real position. callBackTimeOk only updates the coordinates without reloading.
		BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack(){
			@Override
			public void callBackOk (BaiduLocationUtil6 b, BDLocation bd) {
				latitude = bd.getLatitude();
				longitude = bd.getLongitude();
				initDatas(userId);
				super.callBackOk(b, bd);
			}

			@Override
			public void callBackTimeOk (BaiduLocationUtil6 b, BDLocation bd) {
				latitude = bd.getLatitude();
				longitude = bd.getLongitude();
				super.callBackTimeOk(b, bd);
			}

		};
		
		// With GPS off no location is requested and data loads immediately, so every distance is
		// computed against 0.0, 0.0.
		boolean isOPen = ((LocationManager) (manageActivity.
			getSystemService(manageActivity.LOCATION_SERVICE)))
			.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isOPen) {
			util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
			util6.startLocation();
		} else {
			initDatas(userId);
		}
		
		return root;
	}
	
	/**
	 * Called when Khxq returns; each list click opens it with request code 2. Every plan-in and
	 * plan-out row gets its status again from CustomerData. A status of -1 becomes 1 when the
	 * customer is in xlbaifang, and rows with status 1 are counted as visited. For example, 5
	 * plan-in rows with 2 at status 1 give planinYStr 2 and planinNStr 3.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(planin!=null&&planin.size()!=0){
			int n=0;
			for (int i = 0; i < planin.size(); i++) {
				GxzfModel gxzfModel=planin.get(i);
				gxzfModel.status=CustomerData.getZfState(gxzfModel.getCustomerID());
				if(gxzfModel.status==-1){
					if(xlbaifang!=null&&xlbaifang.size()>0){
						for (int j = 0; j < xlbaifang.size(); j++) {
							if(xlbaifang.get(j).getCustomerID().equals(gxzfModel.getCustomerID())){
								gxzfModel.status=1;
								break;
							}
						}
					}
				}
				// Only status 1 counts as visited; 0, -1 and any other value count toward the
				// not-visited total.
				if(gxzfModel.status==1){
					n=n+1;
				}
			}
			int nStr=planin.size()-n;
			Collections.sort(planin, comparator);
			planinYStr=n;
			planinNStr=nStr;
		}
        if(planout!=null&&planout.size()!=0){
			//已经施访的个数
			int n=0;
			for (int i = 0; i < planout.size(); i++) {
				GxzfModel gxzfModel=planout.get(i);
				gxzfModel.status=CustomerData.getZfState(gxzfModel.getCustomerID());
				if(gxzfModel.status==-1){
					if(xlbaifang!=null&&xlbaifang.size()>0){
						for (int j = 0; j < xlbaifang.size(); j++) {
							if(xlbaifang.get(j).getCustomerID().equals(gxzfModel.getCustomerID())){
								gxzfModel.status=1;
								break;
							}
						}
					}
				}
				if(gxzfModel.status==1){
					n=n+1;
				}
			}
	
		int nStr=planout.size()-n;

		Collections.sort(planout, comparator);

		planoutYStr=n;
		planoutNStr=nStr;
		}
        // The plan-in adapter is re-bound to planin itself, while the plan-out adapter gets the
        // re-sorted showplanout.
        planInAdapter.refresh(planin, manageActivity,xl,date);
        Collections.sort(showplanout, comparator);
        planOutAdapter.refresh(showplanout, manageActivity,xl,date);
        // Only result code 99 reloads the visited list and redraws the counters. Here "家" is
        // appended directly rather than formatted through R.string.jia as setbaifang does.
        if(resultCode==99){
        	freshYzf();
        	View search=root.findViewById(R.id.sousou);
        	if(pos==0){
				yibaifang.setText(planinYStr+"家");
				weibaifang.setText(planinNStr+"家");
				search.setVisibility(View.VISIBLE);
			}else if(pos==1){
				yibaifang.setText(planoutYStr+"家");
				weibaifang.setText(planoutNStr+"家");
				search.setVisibility(View.VISIBLE);
			}else{
				search.setVisibility(View.GONE);
			}
        }
		
	}
	
	
	//设置时间
	private void initTime(){
		// Called after a calendar selection. first becomes today at 00:00:00, and end comes from
		// DateUtil.getWeekEndDay at 23:59:59, so the window now starts at the current day instead
		// of the week start set by initDate.
		Calendar calendar=Calendar.getInstance();
		Calendar calendar2=Calendar.getInstance();
		first =calendar;
		end=DateUtil.getWeekEndDay(calendar2);
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 0);
		first.set(Calendar.SECOND, 0);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
	}
	
	//设置排排站是否可以进入，需要重新执行
	public void freshState(){
		// The DateUtil result must be non-negative and date must not pass end. Inside that window,
		// tab 0 is forced, the workspace snaps to it and linear1 is shown; outside it, linear2 is
		// shown instead. Both branches reload for the current user.
		long result=DateUtil.minutesDateByDays(date, first.getTime());
        if(result>=0&&date.getTime()<=end.getTime().getTime()){
        	pos=0;
        	setLinear(0);
        	workspace.snapToScreen(pos);
        	linear1.setVisibility(View.VISIBLE);
        	linear2.setVisibility(View.GONE);
        	initDatas(userId);
        }else{
        	linear1.setVisibility(View.GONE);
        	linear2.setVisibility(View.VISIBLE);
        	initDatas(userId);
        }
	}
	
	private void setListener(){
		// A swipe highlights the matching tab, stores the screen index in pos, redraws the
		// counters and closes the search bar, which also restores the unfiltered list for that
		// tab.
		workspace.setOnScroll(new Workspace.OnScroll() {
			
			@Override
			public void scroll(int scroll) {
				setLinear(scroll);
				pos=scroll;
				setbaifang();
				setChazhaoOrSousuo(0);
			}
		});
		
		// LocalDate.toDate gives midnight of the chosen day in the default time zone. initTime
		// must run before freshState because freshState reads first and end.
		calendarView.setListener(new CollapseCalendarView.OnDateSelect() {
			
			@Override
			public void onDateSelected(LocalDate localDate) {
				date=localDate.toDate();
				initTime();
				freshState();
			}
		});
		// The toggle is made visible here; each tap swaps the arrow icon by isXiala, and
		// calendarView.change() is called on every tap.
		final View view1 = calendarView.findViewById(R.id.xiala);
		view1.setVisibility(View.VISIBLE);
		view1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isXiala) {
					 
                    ((ImageView) view1).setImageResource(R.drawable.xiala);
                    isXiala = false;
                } else if (!isXiala) {
                    ((ImageView) view1).setImageResource(R.drawable.shangla);
                    isXiala = true;
                }
                calendarView.change();
				
			}
		});
		// Opening the search bar clears both the stored term and the input box, so an earlier term
		// never carries over.
		showSS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    searchvalue="";
			    edittj.setText("");
			    setChazhaoOrSousuo(1);
			    
			}
		});

		// Closing the search restores the show lists from planin and planout. A reload follows
		// only when a term was in effect, because a term leaves planin and planout holding matches
		// only.
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setChazhaoOrSousuo(0);
				if(!"".equals(searchvalue)){
					searchvalue="";
					initDatas(userId);
				}
			}
		});
		

		// The row's customer, user and visit time are passed to Khxq with isOnline true. Request
		// code 2 routes the return through onActivityResult. The row is looked up by position in
		// planin.
		listViewPlanin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GxzfModel gxzf=planin.get(position);
				Bundle bundle=new Bundle();
				bundle.putString("cusId", gxzf.getCustomerID());
				bundle.putBoolean("isOnline", true);
				bundle.putString("M1id", gxzf.getUserID());
				bundle.putString("SetVisitTime", gxzf.getSetVisitTime());
				Khxq khxq=new Khxq();
				openPageForResult(UnderLing.this.gxzf, khxq, bundle, 2);
			}
		});
		// Same as the plan-in click, but the row is read from showplanout, the list this adapter
		// displays, and isOnline is false.
		listviewPlanout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GxzfModel gxzf=showplanout.get(position);
				Bundle bundle=new Bundle();
				bundle.putString("cusId", gxzf.getCustomerID());
				bundle.putBoolean("isOnline", false);
				bundle.putString("M1id", gxzf.getUserID());
				bundle.putString("SetVisitTime", gxzf.getSetVisitTime());
				Khxq khxq=new Khxq();
				openPageForResult(UnderLing.this.gxzf, khxq, bundle, 2);
			}
		});
		
		// For visited rows, isOnline is true only when getIsOnRoute returns exactly "1"; null or
		// any other value gives false.
		listviewYbf.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GxzfLXModel gxzf=xlbaifang.get(position);
				Bundle bundle=new Bundle();
				bundle.putString("cusId", gxzf.getCustomerID());
				bundle.putBoolean("isOnline", "1".equals(gxzf.getIsOnRoute()));
				bundle.putString("M1id", gxzf.getUserID());
				bundle.putString("SetVisitTime", gxzf.getSetVisitTime());
				Khxq khxq=new Khxq();
				openPageForResult(UnderLing.this.gxzf, khxq, bundle, 2);
			}
		});
		
		// All four lists are cleared before setValue. On tab 0 or 1, setValue therefore searches
		// an empty list, finds nothing and falls through to initDatas, which sends the trimmed
		// term as CustName and filters the reply locally.
		execuSS.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   searchvalue=edittj.getText().toString().trim();
			   planin.clear();
			   planout.clear();
			   showplanin.clear();
			   showplanout.clear();
			   setValue();
				
			}
		});
	}
	/**
	 * On tab 0 or 1 the current term filters the full list. No match reloads from the server;
	 * otherwise both the full list and the shown list are narrowed to the matches. On any other
	 * tab the visited adapter is simply refreshed.
	 */
	private void setValue(){
		if (pos == 0) {
			List<GxzfModel> show = search(searchvalue, planin);
			if (show == null || show.size() == 0) {
				// 如果查询的数据为空、重新刷新数据
				initDatas(userId);
			} else {
				planin.clear();
				showplanin.clear();
				planin.addAll(show);
				showplanin.addAll(show);
				planInAdapter.refresh(showplanin, manageActivity,xl,date);
			}
		} else if (pos == 1) {
			List<GxzfModel> show = search(searchvalue, planout);
			if (show == null || show.size() == 0) {
				initDatas(userId);
			} else {
				planout.clear();
				showplanout.clear();
				planout.addAll(show);
				showplanout.addAll(show);
				planOutAdapter.refresh(showplanout, manageActivity,xl,date);
			}

		} else {
			ybfAdapter.refresh(xlbaifang, manageActivity,xl,date);
		}
	}
	/**
	 * Lets other code run a search by sending a message whose obj is the term; obj is cast to
	 * String, so any other type throws ClassCastException.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			searchvalue = (String) msg.obj;
			setValue();

		}
	};
	/**
	 * 0 hides the search bar, shows the detail row and re-fills the current tab's shown list from
	 * its full list; any other value only shows the search bar and leaves the lists untouched.
	 */
	private void setChazhaoOrSousuo(int num){
		if(num==0){
			layout2.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			if (pos == 0) {
					showplanin.clear();
					showplanin.addAll(planin);
					planInAdapter.refresh(showplanin,manageActivity, xl,date);
			} else if (pos == 1) {
					showplanout.clear();
					showplanout.addAll(planout);
					planOutAdapter
							.refresh(showplanout, manageActivity,xl,date);

			} else {
				ybfAdapter.refresh(xlbaifang, manageActivity,xl,date);
			}
		}else{
			layout2.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
		}
	}
	/**
	 * Current search term; an empty string means no filter. initDatas sends it as CustName and
	 * uses it for the local name/address filter.
	 */
	public String searchvalue = "";

	/*
	 * 按名称或地址查找匹配的客户
	 */
	public List<GxzfModel> search(String search, List<GxzfModel> list) {
		List<GxzfModel> alist = new ArrayList<GxzfModel>();
		// Pattern.quote makes the term literal, so characters like "." or "(" match only
		// themselves; an empty term matches every name.
		Pattern pattern = Pattern.compile(Pattern.quote(search));

		for (int i = 0; i < list.size(); i++) {
			GxzfModel gxzf = list.get(i);
			Matcher matcher = pattern.matcher(gxzf.getName());
			if (matcher.find()) {
				alist.add(gxzf);
			}
			// A row whose address matches is added only if its name did not already match, so a
			// row matching both is returned once. For term "路", a row named "A" at "X路" is added
			// once, through the address.
			if (gxzf.getAddress() != null) {
				matcher = pattern.matcher(gxzf.getAddress());
				if (matcher.find() && !alist.contains(gxzf)) {
					alist.add(list.get(i));
				}
			}
		}
		return alist;
	}

	
	//重新刷新数据
	private void initDatas(final String UserID) {
		// PlanDate is the selected day, not today, formatted yyyy-MM-dd.
		String planDate = DateUtil.getDateStr(date,"yyyy-MM-dd");
		// The lists, ID caches and counters are reset before the request, so a failed request
		// leaves them empty and the failure branch can show the empty views.
		if (planout != null) {
			planout.clear();
		}
		if (planin != null) {
			planin.clear();
			plaininID.clear();
			planinYStr=0;
			planinNStr=0;
			xl.clear();
		}
		if (planout != null) {
			planout.clear();
			planoutNStr = 0;
			planoutYStr = 0;
		}
		if(xlbaifang!=null){
			xlbaifang.clear();
		}
		if(m1List!=null){
			m1List.clear();
		}
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		// The four tables are requested in one body. Customer rows are filtered by user, day and
		// the search term; the manager user list needs no parameters.
		TableModel table1= new TableModel(
				"Bas_Customer_ByCharge").addParams(
				"UserID", UserID)
				.addParams(
						"PlanDate",
						planDate)
						.addParams("CustName", searchvalue);
		TableModel table2 = new TableModel(
				"SFA_DailyRoute_Detail_ByCharge")
				.addParams("UserID", UserID)
				.addParams("PlanDate", planDate);
		TableModel table3 = new TableModel(
				"Bas_Customer_Visit_ByCharge")
				.addParams("UserID", UserID)
				.addParams("VisitDate", planDate);
		
		TableModel table4 = new TableModel("Down_ManagerUserList");
		List<TableModel> tableModels = new ArrayList<TableModel>();
		tableModels.add(table1);
		tableModels.add(table2);
		tableModels.add(table3);
		tableModels.add(table4);

		// The request wrapper comes from createLoginBaseReqModel and is serialised with a plain
		// Gson instance before posting.
		BaseReqModel baseReqModel = DMSGlobalService
				.createLoginBaseReqModel(tableModels
						.toArray(new TableModel[] {}));
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {

					}

					@Override
					public void processing(DataResult result) {
						
						// Three checks run in turn. A false isResult or a false isResult2 shows a
						// toast with the info text; the lists are replaced only when
						// resModel.isResult() is also true.
						if (result.isResult()) {
							DMSGlobalService
									.jsonToObj(
											result,
											new TypeToken<BaseResModel<BaseModel>>() {
											}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result
									.getDatas();
							if (!result.isResult2()) {
								DialogUtil
										.showToast(result.getInfo());
							} else if (resModel.isResult()) {

								// planin and planout are replaced by the lists in the response,
								// not filled in place, so showplanin and showplanout remain
								// separate lists.
								planin=resModel.getData().getSFA_DailyRoute_Detail_ByCharge();
								// The empty view gets its image and is hidden, then registered
								// with the ListView; AdapterView makes an empty view visible
								// itself while the adapter has no rows.
								if (planin.size() == 0) {
									View emptyView = root
											.findViewById(R.id.empty_planin);
									ImageView imageView = (ImageView) emptyView
											.findViewById(R.id.ivEmpty);
									imageView
											.setImageResource(R.drawable.wushoudian);
									emptyView.setVisibility(View.GONE);
									listViewPlanin.setEmptyView(emptyView);
								}
								planout=resModel.getData().getBas_Customer_ByCharge();
								if (planout.size() == 0) {
									View emptyView1 = root
											.findViewById(R.id.empty_planout);
									ImageView imageView1 = (ImageView) emptyView1
											.findViewById(R.id.ivEmpty);
									imageView1
											.setImageResource(R.drawable.wushoudian);
									emptyView1.setVisibility(View.GONE);
									listviewPlanout
											.setEmptyView(emptyView1);
									
								}
								
								xlbaifang=resModel.getData().getBas_Customer_Visit_ByCharge();
								if(xlbaifang.size()==0){
									View emptyView2=root.findViewById(R.id.empty_before);
									ImageView imageView2 = (ImageView) emptyView2.findViewById(R.id.ivEmpty);
									imageView2.setImageResource(R.drawable.wushoudian);
									emptyView2.setVisibility(View.GONE);
								}
								// Each manager user gets isSelect 1 when its id equals the user
								// just loaded and 0 otherwise, and its id is appended to
								// userIdList. The list and mhandler go to the callback so the host
								// can send back another user.
								m1List  = resModel.getData().getDown_ManagerUserList();
								if(m1List!=null){
									for(int i =0;i<m1List.size();i++){
										GxzfM1Model m1=m1List.get(i);
										userIdList.add(m1.getUserID());
										if(UserID.equals(m1.getUserID())){
											m1.isSelect = 1;
										}else{
											m1.isSelect = 0;
										}
									}
									if(callback!=null){
										callback.callback(m1List, mhandler);
									}
								}
							}
						} else {
							// On a failed request the lists are still empty from the reset above,
							// so both empty views are registered and the toast shows the failure
							// text.
							DialogUtil.showToast(result.getInfo());
							if (planout.size() == 0) {
								View emptyView1 = root
										.findViewById(R.id.empty_planout);
								ImageView imageView1 = (ImageView) emptyView1
										.findViewById(R.id.ivEmpty);
								imageView1
										.setImageResource(R.drawable.wushoudian);
								emptyView1.setVisibility(View.GONE);
								listviewPlanout
										.setEmptyView(emptyView1);
							}
							if (planin.size() == 0) {
								View emptyView = root
										.findViewById(R.id.empty_planin);
								ImageView imageView = (ImageView) emptyView
										.findViewById(R.id.ivEmpty);
								imageView
										.setImageResource(R.drawable.wushoudian);
								emptyView.setVisibility(View.GONE);
								listViewPlanin.setEmptyView(emptyView);
							}
						}
						// From here the code runs after both success and failure, recomputing the
						// caches and counters from whatever the lists hold.
						plaininID.clear();
						xl.clear();
						planinYStr=0;
						planoutYStr=0;
						if (planin != null) {
							for (int i = 0; i < planin.size(); i++) {
								GxzfModel gxzfModel = planin.get(i);
								// Distance comes from MapUtil.jw between the row's coordinates,
								// with null mapped through nullToDouble, and the last fix. The
								// comparator reads it as an int.
								gxzfModel.setDistance(MapUtil.jw(StrUtil
										.nullToDouble(gxzfModel.getLatitude()),
										StrUtil.nullToDouble(gxzfModel.getLongitude()), latitude,
										longitude));
								// Status comes from the local CustomerData state. When that gives
								// -1 and the customer also appears in the visited rows, the status
								// becomes 1.
								gxzfModel.status = CustomerData
										.getZfState(gxzfModel.getCustomerID());
								if (gxzfModel.status == -1) {
									if (xlbaifang != null && xlbaifang.size() > 0) {
										for (int j = 0; j < xlbaifang.size(); j++) {
											if (xlbaifang.get(j).getCustomerID()
													.equals(gxzfModel.getCustomerID())) {
												gxzfModel.status = 1;
												break;
											}
										}
									}

								}
								plaininID.add(gxzfModel.getCustomerID());
							}
						}
						if (planout != null) {
							for (int i = 0; i < planout.size(); i++) {
								GxzfModel gxzfModel = planout.get(i);
								gxzfModel.status = CustomerData
										.getZfState(gxzfModel.getCustomerID());
								if (gxzfModel.status == -1) {
									if (xlbaifang != null && xlbaifang.size() > 0) {
										for (int j = 0; j < xlbaifang.size(); j++) {
											if (xlbaifang.get(j).getCustomerID()
													.equals(gxzfModel.getCustomerID())) {
												gxzfModel.status = 1;
												break;
											}
										}
									}

								}
								gxzfModel.setDistance(MapUtil.jw(StrUtil
										.nullToDouble(gxzfModel.getLatitude()),
										StrUtil.nullToDouble(gxzfModel.getLongitude()), latitude,
										longitude));

							}
						}
						// The local filter uses String.contains, so it is literal and
						// case-sensitive. Because && binds tighter than ||, a row passes when its
						// name contains the term or its address does. planin is then narrowed to
						// the matches, whereas planout keeps every row and only showplanout is
						// narrowed.
						showplanin.clear();
						if (searchvalue != null && searchvalue.length() > 0) {
							if (planin != null && planin.size() > 0) {
								for (int i = 0; i < planin.size(); i++) {
									GxzfModel gxzf = planin.get(i);
									if (gxzf.getName() != null
											&& gxzf.getName().contains(searchvalue)
											|| (gxzf.getAddress() != null && gxzf
													.getAddress().contains(
															searchvalue))) {
										showplanin.add(gxzf);
									}
								}
							}
							planin.clear();
							planin.addAll(showplanin);
						} else {
							 showplanin.addAll(planin);
						}
						
						Collections.sort(showplanin, comparator);
						Collections.sort(planin, comparator);
						showplanout.clear();
						if (searchvalue != null && searchvalue.length() > 0) {
							if (planout != null && planout.size() > 0) {
								for (int i = 0; i < planout.size(); i++) {
									GxzfModel gxzf = planout.get(i);
									if (gxzf.getName() != null
											&& gxzf.getName().contains(searchvalue)
											|| (gxzf.getAddress() != null && gxzf
													.getAddress().contains(
															searchvalue))) {
										showplanout.add(gxzf);
									}
								}
							}
						} else {
							showplanout.addAll(planout);
						}
						
						Collections.sort(showplanout, comparator);
						Collections.sort(planout, comparator);
						
						// xl is rebuilt from the fresh visited rows before the adapters refresh,
						// since each adapter receives it.
						if(xlbaifang!=null){
							for(int i=0;i<xlbaifang.size();i++){
								GxzfLXModel gxzfModel=xlbaifang.get(i);
								xl.add(gxzfModel.getCustomerID());
							}
						}
						
						planInAdapter.refresh(showplanin, manageActivity,xl,date);
						planOutAdapter.refresh(showplanout, manageActivity,xl,date);
						adapter2.refresh(xlbaifang,manageActivity);

						// Plan-in counters count membership in xl, not the status field. For
						// example, plaininID [A,B,C] and xl [B,C,D] give planinYStr 2 and
						// planinNStr 1. Plan-out counters are counted over the full planout, not
						// showplanout.
						for(int i=0;i<plaininID.size();i++){
							String cusid=plaininID.get(i);
							if(xl.contains(cusid)){
								planinYStr++;
							}
						}
						planinNStr=plaininID.size()-planinYStr;
						
						for(int i=0;i<planout.size();i++){
							String cusid=planout.get(i).getCustomerID();
							if(xl.contains(cusid)){
								planoutYStr++;
							}
						}
						planoutNStr=planout.size()-planoutYStr;
						setbaifang();
						planinNum.setText(planin.size()+"");
						planoutNum.setText(planout.size()+"");
						ybfAdapter.refresh(xlbaifang, manageActivity,xl,date);
						// The visited list gets the same hidden, registered empty view as the
						// other two lists.
						if(xlbaifang.size()==0){
							View emptyView1 = root
									.findViewById(R.id.empty_ybf);
							ImageView imageView1 = (ImageView) emptyView1
									.findViewById(R.id.ivEmpty);
							imageView1
									.setImageResource(R.drawable.wushoudian);
							emptyView1.setVisibility(View.GONE);
							listviewYbf.setEmptyView(emptyView1);
						}
					    ybfNum.setText(xlbaifang.size()+"");
						
					}

				}).execute("");
		// This runs as soon as the request is queued, before the response, so the labels show the
		// counters that were just reset until processing updates them.
		setbaifang();
	}
		private void freshYbf(){
			// Reads distinct customer IDs from the local SFA_Visit table for the day returned by
			// SFAVisitDataModel.getVisitDate(), with VisitType '2' and state '1'.
			String sql="select distinct CustomerID from SFA_Visit  where VisitDate='" + SFAVisitDataModel.getVisitDate()
					+ "' and VisitType='2' and state='1'";
			List<String> CustID = new ArrayList<String>();
			Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
	        if (cursor!=null){
		        if(cursor.getCount()>0){
		        	// The cursor is walked with a do-while only when it holds rows; moveToFirst
		        	// must come first because a new cursor sits before its first row.
		        	cursor.moveToFirst();
		        	do{
		        		CustID.add(cursor.getString(cursor.getColumnIndex("CustomerID")));
		        	}while(cursor.moveToNext());
		        }
		    	cursor.close();
	        }
	        ybf.clear();
	        List<GxzfModel> onLine=new ArrayList<GxzfModel>();
	        // Plan-in rows come first in onLine, so any index below planinNum marks a plan-in row,
	        // and only those rows are flagged isOnline true.
	        onLine.addAll(planin);;
	        onLine.addAll(planout);
	        int planinNum=planin.size();
            for(int i=0;i<onLine.size();i++){
        	     // The scan stops once every queried ID has been matched.
        	     if(CustID.size()==0){
        	    	 break;
        	     }
        	     for (int j = 0; j < CustID.size(); j++) {
					if(onLine.get(i).getCustomerID().equals(CustID.get(j))){
						GxzfModel gxzf=onLine.get(i);
						if(i<planinNum){
							gxzf.isOnline=true;
						}else{
							gxzf.isOnline=false;
						}
						ybf.add(gxzf);
						// Removing a matched ID means a customer in both lists is added once, from
						// plan-in, which is scanned first.
						CustID.remove(j);
						break;
					}
				}
            }
            // The adapter is refreshed with xlbaifang, while the count label and the empty-view
            // check use the size of ybf.
            ybfAdapter.refresh(xlbaifang, manageActivity,xl,date);
            if(ybf.size()==0){
				View emptyView = root.findViewById(R.id.empty_ybf);
				ImageView imageView = (ImageView) emptyView
						.findViewById(R.id.ivEmpty);
				imageView.setImageResource(R.drawable.wushoudian);
				emptyView.setVisibility(View.GONE);
				listviewYbf.setEmptyView(emptyView);
			}
            ybfNum.setText(ybf.size()+"");
		}
		private void freshYzf(){
			
			// The request uses the current date, not the selected one, and fetches only the
			// visited table for the current user.
			String planDate = DateUtil.getDateStr(new Date(),"yyyy-MM-dd");

			String url = DMSGlobalService.getAPIPageDownload(manageActivity);
			TableModel table3 = new TableModel(
					"Bas_Customer_Visit_ByCharge")
					.addParams("UserID", userId)
					.addParams("VisitDate", planDate);
			List<TableModel> tableModels = new ArrayList<TableModel>();
			tableModels.add(table3);

			BaseReqModel baseReqModel = DMSGlobalService
					.createLoginBaseReqModel(tableModels
							.toArray(new TableModel[] {}));
			Gson gson = new GsonBuilder().create();
			String body = gson.toJson(baseReqModel);
			DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {
						@Override
						public void doInBackground(DataResult result) {

						}

						@Override
						public void processing(DataResult result) {
							if (result.isResult()) {
								DMSGlobalService
										.jsonToObj(
												result,
												new TypeToken<BaseResModel<BaseModel>>() {
												}.getType());
								BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result
										.getDatas();
								if (!result.isResult2()) {
									DialogUtil
											.showToast(result.getInfo());
								} else if (resModel.isResult()) {
									
									// Only xlbaifang is replaced here; the plan lists and their
									// counters are left as they were.
									xlbaifang=resModel.getData().getBas_Customer_Visit_ByCharge();
									if(xlbaifang.size()==0){
										View emptyView2=root.findViewById(R.id.empty_before);
										ImageView imageView2 = (ImageView) emptyView2.findViewById(R.id.ivEmpty);
										imageView2.setImageResource(R.drawable.wushoudian);
										emptyView2.setVisibility(View.GONE);
									}
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
							// The IDs of the new visited rows are added to xl before the visited
							// adapter refreshes.
							if(xlbaifang!=null){
								for(int i=0;i<xlbaifang.size();i++){
									GxzfLXModel gxzfModel=xlbaifang.get(i);
									xl.add(gxzfModel.getCustomerID());
								}
							}
							ybfAdapter.refresh(xlbaifang, manageActivity,xl,date);
							if(xlbaifang.size()==0){
								View emptyView1 = root
										.findViewById(R.id.empty_ybf);
								ImageView imageView1 = (ImageView) emptyView1
										.findViewById(R.id.ivEmpty);
								imageView1
										.setImageResource(R.drawable.wushoudian);
								emptyView1.setVisibility(View.GONE);
								listviewYbf.setEmptyView(emptyView1);
							}
						    ybfNum.setText(xlbaifang.size()+"");
						}

					}).execute("");
		}
	
	private void setbaifang(){
		// pos picks the counters: 0 shows the plan-in visited/not-visited numbers, 1 the plan-out
		// numbers, anything else hides the search row. The text is set only while the fragment is
		// attached, because getResources() throws when it is not; the search row's visibility is
		// set either way.
		View search=root.findViewById(R.id.sousou);
		if (pos == 0) {
			if(isAdded()){
				yibaifang.setText(String.format(getResources().getString(R.string.jia), planinYStr));			
				weibaifang.setText(String.format(getResources().getString(R.string.jia), planinNStr));			
			}
			search.setVisibility(View.VISIBLE);
		} else if (pos == 1) {
			if(isAdded()){
				yibaifang.setText(String.format(getResources().getString(R.string.jia), planoutYStr));			
				weibaifang.setText(String.format(getResources().getString(R.string.jia), planoutNStr));			
			}
			search.setVisibility(View.VISIBLE);
		} else {
			search.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化View控件
	 */
	
	private void initViews(View view) {
		// Adapters are built on showplanin, showplanout and xlbaifang, with xl and date. initDate
		// must run before the calendar is set up so that first, end and date exist.
		linear=(LinearLayout) view.findViewById(R.id.gxzf_underling_linear);
		layout1=(LinearLayout) view.findViewById(R.id.gxzf_underling_detail);
		layout2=(LinearLayout) view.findViewById(R.id.gxzf_underling_sousuo);
		linear1=(LinearLayout) view.findViewById(R.id.gxzf_underling_linear1);
		linear2=(LinearLayout) view.findViewById(R.id.gxzf_underling_linear2);
		listViewPlanin=(ListView) view.findViewById(R.id.gxzf_underling_planIn);
		listviewPlanout=(ListView) view.findViewById(R.id.gxzf_underling_planOut);
		listviewYbf=(ListView) view.findViewById(R.id.gxzf_underling_ybf);		
		listView2=(ListView) view.findViewById(R.id.gxzf_underling_list2);
		showSS=(LinearLayout) view.findViewById(R.id.gxzf_underling_show_sousuo);
		cancle=(TextView) view.findViewById(R.id.gxzf_underling_cancle);
		yibaifang=(TextView) view.findViewById(R.id.gxzf_underling_yibaifang);
		weibaifang=(TextView) view.findViewById(R.id.gxzf_underling_weibaifang);	
		execuSS=(ImageView) view.findViewById(R.id.gxzf_underLing_execu);
		execuSS.setImageResource(R.drawable.sousuo);
		edittj=(EditText) view.findViewById(R.id.gxzf_underling_edit);
		sousuoImage=(ImageView) view.findViewById(R.id.gxzf_underling_sousuo_image);
		sousuoImage.setImageResource(R.drawable.sousuo);
		planInAdapter=new Gxzf_underlingAdapterPlanin(showplanin, manageActivity,xl,date);
		listViewPlanin.setAdapter(planInAdapter);
		planOutAdapter = new Gxzf_underlingAdapterPlanout(showplanout, manageActivity,xl,date);
		listviewPlanout.setAdapter(planOutAdapter);
		ybfAdapter=new Gxzf_underlingAdapterYbf(xlbaifang,manageActivity,xl,date);
		listviewYbf.setAdapter(ybfAdapter);
		adapter2=new Gxzf_underlingAdapter2(xlbaifang,manageActivity);
		listView2.setAdapter(adapter2);
		workspace=(Workspace) view.findViewById(R.id.gxzf_underling_workspace);
		planinNum=(TextView) view.findViewById(R.id.gxzf_underling_planinNum);
		planoutNum=(TextView) view.findViewById(R.id.gxzf_underling_planoutNum);
		ybfNum=(TextView) view.findViewById(R.id.gxzf_underling_ybfNum);
		initDate();
		String dateFormat = getString(R.string.date_format);
		DefaultFormatter formatter = new DefaultFormatter(
				"E", dateFormat,dateFormat);
		// The calendar opens in week mode on today and allows dates from one year before to one
		// year after today.
		CalendarManager manager = new CalendarManager(LocalDate.now(),
				CalendarManager.State.WEEK, LocalDate.now().plusYears(-1), LocalDate.now()
						.plusYears(1), formatter);
		calendarView = (CollapseCalendarView) view.findViewById(R.id.gxzf_underling_calendar);
		calendarView.init(manager);
		calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left),getResources().getDrawable(R.drawable.view_ic_arrow_right),getResources().getDrawable(R.drawable.view_xiala),false);
		initLinear();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume applies again the same arrow and toggle drawables that initViews sets on the
		// calendar.
		calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left),getResources().getDrawable(R.drawable.view_ic_arrow_right),getResources().getDrawable(R.drawable.view_xiala),false);
	}
	/**
	 * 初始化导航
	 */
	private void initLinear(){
		// Every child of the tab bar must be a LinearLayout, since each is cast. Its index, stored
		// as the tag, doubles as the workspace screen number. Unlike a swipe, a tap does not close
		// the search bar.
		for (int i = 0; i < linear.getChildCount(); i++) {
			LinearLayout linearLayout=(LinearLayout) linear.getChildAt(i);
			linearLayout.setTag(i);
			linearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int num=(Integer) v.getTag();
					setLinear(num);
					workspace.snapToScreen(num);
					pos=num;
					setbaifang();
				}
			});
		}
	}
	/**
	 * 导航选择状态的设置
	 */
	private void setLinear(int num){
		// Only the child at num gets the selected colour; all the others get the top-line colour.
		for (int i = 0; i < linear.getChildCount(); i++) {
		   LinearLayout linearLayout=(LinearLayout) linear.getChildAt(i);
		   if(num==i){
			   linearLayout.setBackgroundResource(R.color.colorTabTextSelected);
		   }else{
			   linearLayout.setBackgroundResource(R.color.colorTabBarTopLine);
		   }
		}
	}
	
	
	/**
	 * The first window runs from DateUtil.getWeekFirstDay at 00:00:00 to getWeekEndDay at
	 * 23:59:59, and date starts at now.
	 */
	private void initDate(){
		Calendar calendar=Calendar.getInstance();
		Calendar calendar2=Calendar.getInstance();
		first =DateUtil.getWeekFirstDay(calendar);
		end=DateUtil.getWeekEndDay(calendar2);
		first.set(Calendar.HOUR_OF_DAY, 0);
		first.set(Calendar.MINUTE, 0);
		first.set(Calendar.SECOND, 0);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		date = new Date();
	}
	
	/**
	 * Collects the ids of every manager user received; it is appended to on each load.
	 */
	private List<String>  userIdList = new ArrayList<String>();
	private boolean flag=true;
	/**
	 * A message with what 0 carries a user id as a String. That id becomes the current user and
	 * the data reloads; any other what is ignored.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				String  userId=(String) msg.obj;
				UnderLing.this.userId = userId;
				initDatas(userId);
			}
		}
	};
	
	@Override
	public void onStop() {	
		super.onStop();
		// Location updates stop whenever the fragment is stopped.
		if(util6!=null){
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		// On destroy, updates stop and the helper is dropped.
		if(util6!=null){
			util6.stopLocation();
			util6 = null;
		}
	}
	
	/**
	 * Status order is 0 first, then -1, then 1. Within the same status, rows sort by ascending
	 * distance, except that distance 0 goes last: distances 0, 5, 3 sort to 3, 5, 0. Any status
	 * outside -1, 0 and 1 makes compare return 1.
	 */
	Comparator<GxzfModel> comparator=new Comparator<GxzfModel>() {

		@Override
		public int compare(GxzfModel lhs, GxzfModel rhs) {
			int lhsDis=lhs.getDistance();
			int rhsDis=rhs.getDistance();

			if(((lhs.status==-1)&&(rhs.status==0))||((lhs.status==1)&&(rhs.status==-1||rhs.status==0))){
				return 1;
			}else if(((lhs.status==-1)&&(rhs.status==1))||((lhs.status==0)&&(rhs.status==-1||rhs.status==1))){
				return -1;
			}else if(((lhs.status==-1)&&(rhs.status==-1))||((lhs.status==0)&&(rhs.status==0))||((lhs.status==1)&&(rhs.status==1))){
				if(lhsDis==rhsDis)
					return 0;
				else if(lhsDis==0){
					return 1;
				}else if(rhsDis==0){
					return -1;
				}else if(lhsDis>rhsDis)
					return 1;
				else
					return -1;
			}else{
				return 1;
			}

		}
	};
	
	/**
	 * Implemented by the host to receive the manager user list after each successful load. To
	 * switch user, it sends mhandler a message with what 0 and the user id as obj.
	 */
	public interface Callback{
		
		void callback(List<GxzfM1Model> list,Handler mhandler);
	}

}
