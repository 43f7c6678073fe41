/*
 * Runs a route-visit customer screen with two tabs that are paged lists of customers. Tab 0 and
 * tab 1 are sent to the server as Type. Each tab loads page by page from the
 * Down_SFA_DailyRoute_Detail_GX_OnLine20 table. The request is filtered by salesman, customer
 * type, keyword, Iswholesaler and a cached sort choice, and carries the current Baidu location
 * fix. Tapping a customer runs goVisit, which in turn checks GPS, checks for a storefront photo
 * (BigIcon), checks for an in-progress task and then fetches the visit steps before starting a
 * visit screen. mType, the two page indexes, the datas1/datas2 lists and selectCust are shared by
 * all the handlers. The first location fix, or no GPS at all, triggers the first load.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseCustType;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.GxzfM1Model;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.VisitCustomerModel;
import com.miterex.dms.model.VisitStepModel;
import com.miterex.dms.model.VisitTaskInProgress;
import com.miterex.dms.model.v2.BaseValueV2;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.khgl.KhglSddetailAct;
import com.miterex.dms.ui.activity.visit.JhVisitAct;
import com.miterex.dms.ui.activity.visit.SdVisitHistoryAct;
import com.miterex.dms.ui.activity.visit.SdVisitStepAct;
import com.miterex.dms.ui.activity.visit.SdVisitTaskAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.ui.widget.alertview.MenuDialog;
import com.miterex.dms.ui.widget.alertview.OnDismissListener;
import com.miterex.dms.ui.widget.alertview.OnItemClickListener;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DataSortUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Screen state lives in fields. Every network callback reads mType when its reply arrives, so a
 * reply always lands in whichever tab is current at that moment.
 */
public class GxVisitMainAct extends HzBaseActivity{
	
	private VerticalDrawerLayout drawerLayout;
	/**
	 * The four view arrays are indexed by tab position and sized from the radio group's child
	 * count. Index i of each array belongs to ViewPager page i.
	 */
	private RecyclerView[] recyclerViews;
	private RelativeLayout[] list_lay;
	private SwipeRefreshLayout[] swipes;
	private View[] emptyViews;
	private ViewPager viewPager;
	private RadioGroup group;
	private TextView tvSalesMan,tvCustType,tvCz,tvSure,tvTitleAll,tvTitleVisit,tvHistory;
	private ImageView ivSwitch;
	
	private View footView;
	private LinearLayout llSalesMan;
    private TextView tvKey;
    private ImageView ivClear;
	private LinearLayout llFilter;
    private TextView tvAllNum,tvVisitNum;
	
	/**
	 * Also the ViewPager page index and the value sent as the Type request parameter.
	 */
	private int mType;//0计划内 1计划外
	/**
	 * Written only by initData's background step. It holds the type of the other tab, whose first
	 * page is fetched alongside the current one.
	 */
	private int mCheckType;
	/**
	 * Zero-based page numbers, one per tab. Every reset to 0 comes with clearing that tab's list,
	 * and the scroll listeners increment them.
	 */
	private int mPageIndex1,mPageIndex2;
	/**
	 * These lists are the same objects the adapters hold. Code changes them in place and then
	 * calls notifyDataSetChanged; replacing them would disconnect the adapters.
	 */
	private List<CustomerData> datas1,datas2;
	private SdRecycleAdapter planInAdapter,planOutAdapter;
	private PagerAdapter pageAdapter;
	/**
	 * Set on item click. goVisit, initVisitTask and the storefront photo branch of
	 * onActivityResult all read it, so it must be set before any of them runs.
	 */
	private CustomerData selectCust;
	/**
	 * True when the config value is "0". In that case an item click goes straight to goVisit, with
	 * no check for customers still marked IsVisit 0.
	 */
	private boolean isCheckoutVisit;
	private View llJhgl;
	private TextView tvJhgl;

	/**
	 * Filled asynchronously by getCustTypeData. Each BaseValue's isChecked flag is kept between
	 * chooser round trips.
	 */
	private List<BaseValue> saleManList, custTypeList;
	/**
	 * The id strings hold the ids of checked items joined with commas, and are sent as SalesmanID
	 * and CustType. The name strings are only written when filters are reset.
	 */
	private String salesManIdStr,salesManNameStr;
	private String custTypeIdStr,custTypeNameStr;
	/**
	 * Starts true. It is sent as Iswholesaler 0 when true and 1 when false.
	 */
	private boolean Iswholesaler;
	
	/**
	 * Reply of the most recent main list request, whichever tab it was for. Both scroll listeners
	 * read its Table.get(0).IsNextPage to decide whether another page exists.
	 */
	private VisitCustomerModel visitCustomerModel;
	
	private BaiduLocationUtil6 util6;
	/**
	 * Both are 0.0 until a location callback arrives. Requests made before that carry zero
	 * coordinates.
	 */
	private double longitude,latitude;
	
	@Override
	public int getLayoutId() {
		return R.layout.sd_visit_main;
	}
	@Override
	public void initView() {
		setBtnBack();
		TextView txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("跟线走访");
		// The comparison is against the literal "0", so a missing or differently worded config
		// value leaves isCheckoutVisit false.
		isCheckoutVisit = "0".equals(ConfigData
				.getConfigValue("isCheckoutVisit"));
		
		Iswholesaler = true;
		// Fire-and-forget load of the salesman and customer-type choices. Until it answers, the
		// two choosers only show a toast.
		getCustTypeData();

		ivClear = (ImageView) findViewById(R.id.ivClear);
		footView = findViewById(R.id.footView);

		llSalesMan = (LinearLayout) findViewById(R.id.llSalesMan);
		llSalesMan.setVisibility(View.VISIBLE);
		tvSalesMan = (TextView) findViewById(R.id.tvSalesMan);
		drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerLayout);
		tvCustType = (TextView) findViewById(R.id.tvCustType);
		tvCz = (TextView) findViewById(R.id.tvCz);
		tvSure = (TextView) findViewById(R.id.tvSure);
		ivSwitch = (ImageView) findViewById(R.id.ivSwitch);

		tvHistory = (TextView) findViewById(R.id.txtTop2);
		tvHistory.setText(getResources().getString(R.string.zfxq));
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_zoufanglishi, tvHistory, null);

		group = (RadioGroup) findViewById(R.id.group);
		viewPager = (ViewPager) findViewById(R.id.viewpage);

		// Only indexes 0 and 1 receive adapters and scroll listeners below, so the radio group
		// needs at least two children.
		recyclerViews = new RecyclerView[group.getChildCount()];
		list_lay = new RelativeLayout[group.getChildCount()];
		swipes = new SwipeRefreshLayout[group.getChildCount()];
		emptyViews = new View[group.getChildCount()];
		for (int i = 0; i < list_lay.length; i++) {
			// Each tab page is its own inflated copy of the list layout, holding its own swipe
			// layout, recycler and empty view.
			list_lay[i] = (RelativeLayout) View.inflate(activity,
					R.layout.sdvisit_list, null);
			recyclerViews[i] = (RecyclerView) list_lay[i]
					.findViewById(R.id.list);
			recyclerViews[i].setLayoutManager(new RecyclerLinearLayoutManager(
					activity, LinearLayoutManager.VERTICAL, false));
			swipes[i] = (SwipeRefreshLayout) list_lay[i]
					.findViewById(R.id.swipe);
			swipes[i].setProgressBackgroundColorSchemeResource(android.R.color.white);
			swipes[i].setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
					R.color.refresh_color3);
			emptyViews[i] = list_lay[i].findViewById(R.id.empty);
		}

		tvKey = (TextView) findViewById(R.id.tvKey);
		llFilter = (LinearLayout) findViewById(R.id.llFilter);

		// The sort lists are already instances because field initializers run at construction,
		// before initView. Each cache key holds the sort id last chosen for that tab, so the
		// choice survives restarts.
		sortListPlanIn.addAll(DataSortUtil.getSortGxVisitPlanInData(DataSortUtil
				.getSortIdFromCache("GxVisitMainAct_In")));
		// initData reads sortObjPlanIn.id and sortObjPlanOut.id directly. Both objects must be set
		// before the first load.
		sortObjPlanIn = BaseValueV2.getSingle(sortListPlanIn);
		sortListPlanOut.addAll(DataSortUtil.getSortGxVisitPlanOutData(DataSortUtil
				.getSortIdFromCache("GxVisitMainAct_Out")));
		sortObjPlanOut = BaseValueV2.getSingle(sortListPlanOut);
		View llSort = findViewById(R.id.llSort);
		llSort.setVisibility(View.VISIBLE);
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_sort, null, llSort);
		llSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterMenuPopu();
			}
		});

		tvAllNum = (TextView) findViewById(R.id.tvAllNum);
		tvVisitNum = (TextView) findViewById(R.id.tvVisitNum);
		tvTitleAll = (TextView) findViewById(R.id.tvTitleAll);
		tvTitleVisit = (TextView) findViewById(R.id.tvTitleVisit);

		datas1 = new ArrayList<CustomerData>();
		datas2 = new ArrayList<CustomerData>();
		planInAdapter = new SdRecycleAdapter(datas1);
		planOutAdapter = new SdRecycleAdapter(datas2);
		recyclerViews[0].setAdapter(planInAdapter);
		recyclerViews[1].setAdapter(planOutAdapter);
		// Pages are the prebuilt layouts, not fragments. instantiateItem adds the same view each
		// time it is asked, and isViewFromObject compares by identity.
		pageAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return recyclerViews.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(list_lay[position]);
				return list_lay[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
									Object object) {
				container.removeView(list_lay[position]);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
		viewPager.setAdapter(pageAdapter);

		// Checking a radio button moves the pager to the child with the same index, and the page
		// listener checks the matching button. Together they keep the tabs and the pages in step.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (checkedId == group.getChildAt(i).getId()) {
						viewPager.setCurrentItem(i, true);
						break;
					}
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) group.getChildAt(position)).setChecked(true);
				mType = position;
				if (mType == 0) {// 计划内
					mPageIndex1 = 0;
					if (datas1 != null) {
						datas1.clear();
					}
					planInAdapter.notifyDataSetChanged();
					tvTitleAll.setText("计划内走访");
					tvTitleVisit.setText("家/已走访");
				} else {
					mPageIndex2 = 0;
					if (datas2 != null) {
						datas2.clear();
					}
					planOutAdapter.notifyDataSetChanged();
					tvTitleAll.setText("计划外走访");
					tvTitleVisit.setText("家/已走访");
				}
				// Non-silent load. Because the page index is 0, initData also refreshes the other
				// tab's first page in the background.
				initData(false, false);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});
		((RadioButton)group.getChildAt(mType)).setChecked(true);

		tvTitleAll.setText("计划内走访");
		tvTitleVisit.setText("家/已走访");

		llJhgl = findViewById(R.id.llJhgl);
		tvJhgl = (TextView) findViewById(R.id.tvJhgl);
		llJhgl.setVisibility(View.GONE);
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_jihuagli, tvJhgl, llJhgl);
		llJhgl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GxVisitMainAct.this, JhVisitAct.class);
				startActivity(intent);
			}
		});

		// callBackOk stores the fix and reloads the current tab. callBackTimeOk only updates the
		// coordinates, so later requests carry the newer position without reloading.
		BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack(){
			@Override
			public void callBackOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
				latitude = bdLocation.getLatitude();
				longitude = bdLocation.getLongitude();
				freshTabData();
				super.callBackOk(baiduLocationUtil6, bdLocation);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 baiduLocationUtil6, BDLocation bdLocation) {
				latitude = bdLocation.getLatitude();
				longitude = bdLocation.getLongitude();
				super.callBackTimeOk(baiduLocationUtil6, bdLocation);
			}
		};
		// With GPS off the location client is never created, util6 stays null and the first load
		// goes out with coordinates 0.0.
		boolean e = gpsIsOpen();
		if(e){
			util6 = new BaiduLocationUtil6(activity,listenCallBack);
			util6.startLocation();
		}else{
			initData(false, false);
		}

		listener();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Reused as the comma-joined label for whichever chooser answered. Only one of the 826 and
		// 827 branches runs per call.
		String custTypeName = "";
		//门头照
		if (requestCode == 101 && resultCode==RESULT_OK) {
			CameraUtil.deleteCacheImg(data, activity);

			String newFileUrl = TrSetData.getCameraUserPathName();
			String newFileUrl2 = "";
			Log.e("path", newFileUrl + "");

			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			Bitmap picBitmap2 = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(),screenHeight);
			File saveFile2 = null;
			if (picBitmap2 != null) {
				String imName2 = UUID.randomUUID().toString();
				Log.e("name", imName2 + "");
				FileOutputStream fosFile2 = null;
				try {
					saveFile2 = new File(newFileUrl, imName2 + ".jpg");
					fosFile2 = new FileOutputStream(saveFile2);
					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					picBitmap2.compress(Bitmap.CompressFormat.JPEG, 90, baos2);
					fosFile2.write(baos2.toByteArray());
					fosFile2.close();
				} catch (Exception e) {
					Log.e("save little bmp", e + "");
					// A failed write sets saveFile2 to null, so nothing is uploaded and the bitmap
					// is still recycled below.
					saveFile2 = null;
				} finally {
					if (fosFile2 != null) {
						try {
							fosFile2.close();
						} catch (Exception ignored) {
						}
					}
				}
				if (saveFile2 != null) {
					newFileUrl2 = saveFile2.getAbsolutePath();
					// The suffix is added so that the name sent as BigIcon matches the file
					// written to disk.
					imName2 = imName2 + ".jpg";
					uploadCustIcon(selectCust.CustomerID,imName2,newFileUrl2);
				}
			}
			if (picBitmap2 != null) {
				picBitmap2.recycle();
			}
		} else if (requestCode == 826 && resultCode == RESULT_OK) {
			// Worked example: items A (id 3, checked), B (id 5, unchecked) and C (id 7, checked)
			// give the label "A,C" and salesManIdStr "3,7". With nothing checked both are empty,
			// which clears the filter.
			saleManList = (List<BaseValue>) data.getSerializableExtra("valueList");
			salesManIdStr = "";

			for(int i=0;i<saleManList.size();i++){
				BaseValue value = saleManList.get(i);
				if(value.isChecked){
					if(custTypeName.length() == 0){
						custTypeName += value.name;
						salesManIdStr += value.id;
					}else{
						custTypeName += ","+value.name;
						salesManIdStr += ","+value.id;
					}
				}
			}
			// Only the label changes here. The new ids take effect on the next load, for example
			// after the Sure button.
			tvSalesMan.setText(custTypeName);

		}else if (requestCode == 827 && resultCode == RESULT_OK) {
			custTypeList = (List<BaseValue>) data.getSerializableExtra("valueList");
			custTypeIdStr = "";

			for(int i=0;i<custTypeList.size();i++){
				BaseValue value = custTypeList.get(i);
				if(value.isChecked){
					if(custTypeName.length() == 0){
						custTypeName += value.name;
						custTypeIdStr += value.id;
					}else{
						custTypeName += ","+value.name;
						custTypeIdStr += ","+value.id;
					}
				}
			}
			tvCustType.setText(custTypeName);

		} else if (requestCode == 1001 && resultCode == 100) {
			String key = data.getStringExtra("keyValue");
			tvKey.setText(StrUtil.nullToStr(key));

			// The clear icon is shown only while a keyword is present.
			if(!TextUtils.isEmpty(key)){
				ivClear.setVisibility(View.VISIBLE);
			}else{
				ivClear.setVisibility(View.GONE);
			}
			freshTabData();

		} else if(resultCode == RESULT_OK){
			freshTabData();

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Attaches every click, scroll and refresh handler. It is called once from initView, after the
	 * adapters and arrays exist.
	 */
	private void listener() {

		tvKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				// Passes the current keyword so the search screen can start from it. The reply
				// comes back to the 1001 branch.
				args.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
				args.putString("moduleId", "khbf");
				Intent intent = new Intent(activity, KeySearchMainAct.class);
				intent.putExtras(args);
				startActivityForResult(intent, 1001);
			}
		});

		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ivClear.setVisibility(View.GONE);
				tvKey.setText("");
				freshTabData();
			}
		});

		tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(activity, SdVisitHistoryAct.class);
				i1.putExtra("titleTop", 2);
				startActivity(i1);
			}
		});

		llFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterPopu();
			}
		});

		tvSalesMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists stay null when getCustTypeData has not answered or returned no rows.
				if (saleManList == null || saleManList.size() <= 0) {
					DialogUtil.showToast("暂无可供选择的业务员");
				} else {
					Bundle args = new Bundle();
					args.putString("valueTitle", "选择业务员");
					args.putSerializable("valueList",(Serializable) saleManList);
					// Multi-select chooser. It returns the whole list with isChecked flags
					// updated.
					args.putBoolean("isSingle",false);

					Intent i = new Intent(activity,ValueChooseMainAct.class);
					i.putExtras(args);
					startActivityForResult(i,826);
				}
			}
		});

		tvCustType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(custTypeList==null || custTypeList.size()<=0){
					DialogUtil.showToast("暂无可供选择的客户类型");
				}else{
					Bundle args = new Bundle();
					args.putString("valueTitle", "选择客户类型");
					args.putSerializable("valueList",(Serializable)custTypeList);
					args.putBoolean("isSingle",false);

					Intent i = new Intent(activity,ValueChooseMainAct.class);
					i.putExtras(args);
					startActivityForResult(i,827);
				}
			}
		});

		ivSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the flag and icon change. The value is sent on the next load, which Sure or
				// Cz triggers.
				Iswholesaler = !Iswholesaler;
				if(Iswholesaler){
					ivSwitch.setImageResource(R.drawable.icon_switch_on);
				}else{
					ivSwitch.setImageResource(R.drawable.icon_switch_off);
				}
			}
		});

		tvCz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecks every choice so the next chooser opens with nothing selected. It clears
				// the id and name strings, sets Iswholesaler back to true, and then reloads.
				drawerLayout.closeDrawer();
				if(custTypeList != null && custTypeList.size()>0){
					for(int i=0;i<custTypeList.size();i++){
						custTypeList.get(i).isChecked = false;
					}

				}
				custTypeIdStr = "";
				custTypeNameStr = "";
				tvCustType.setText(StrUtil.nullToStr(custTypeNameStr));

				Iswholesaler = true;
				ivSwitch.setImageResource(R.drawable.icon_switch_on);

				if(saleManList != null && saleManList.size()>0){
					for(int i=0;i<saleManList.size();i++){
						saleManList.get(i).isChecked = false;
					}

				}
				salesManIdStr = "";
				salesManNameStr = "";
				tvSalesMan.setText(StrUtil.nullToStr(salesManNameStr));

				freshTabData();
			}
		});

		// Applies whatever filters are currently set by reloading the current tab from page 0.
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer();
				freshTabData();
			}
		});

		// 页签1滑动监听
		recyclerViews[0].setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Direction of the most recent scroll step. A load fires only after downward movement,
			// so a list that comes to rest at its end while scrolling up does not fetch.
			boolean isSlidingToLast = false;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// 当不滑动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)
						&& isSlidingToLast) {

					if(visitCustomerModel != null && visitCustomerModel.Table != null && visitCustomerModel.Table.size() > 0 && visitCustomerModel.Table.get(0).IsNextPage == 1){
						// The footer stays visible until initData's processing hides it, whether
						// the request succeeds or not.
						footView.setVisibility(View.VISIBLE);
						mPageIndex1++;
						initData(false, true);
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

		// 页签2滑动监听
		recyclerViews[1].setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Same paging rule as the first tab, but it advances mPageIndex2.
			boolean isSlidingToLast = false;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// 当不滑动时
				if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)
						&& isSlidingToLast) {

					if(visitCustomerModel != null && visitCustomerModel.Table != null && visitCustomerModel.Table.size() > 0 && visitCustomerModel.Table.get(0).IsNextPage == 1){
						footView.setVisibility(View.VISIBLE);
						mPageIndex2++;
						initData(false, true);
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

		// 页签1列表点击监听
		planInAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onItemClick(View view, int position) {
				// A customer whose IsVisit is not 0 can be opened only when no loaded row in
				// either tab has IsVisit 0. Only rows already loaded are checked, not later pages.
				selectCust = datas1.get(position);
				if (selectCust == null) {
					return;
				}
				if (isCheckoutVisit) {
					goVisit();
				} else {
					if (selectCust.IsVisit == 0) {
						goVisit();
					} else {
						boolean flag = true;
						for(int i=0; i<datas1.size(); i++){
							CustomerData data = datas1.get(i);
							if(data.IsVisit == 0){
								flag = false;
								break;
							}
						}
						if(flag){
							for(int i=0; i<datas2.size(); i++){
								CustomerData data = datas2.get(i);
								if(data.IsVisit == 0){
									flag = false;
									break;
								}
							}
						}
						if(flag){
							goVisit();
						}else{
							Toast.makeText(activity, R.string.ts_no_visit,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// 页签2列表点击监听
		planOutAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemLongClick(View view, int position) {

			}

			@Override
			public void onItemClick(View view, int position) {
				// Mirror of the first tab's rule, scanning datas2 first and then datas1.
				selectCust = datas2.get(position);
				if (selectCust == null) {
					return;
				}
				if (isCheckoutVisit) {
					goVisit();
				} else {
					if (selectCust.IsVisit == 0) {
						goVisit();
					} else {
						boolean flag = true;
						for(int i=0; i<datas2.size(); i++){
							CustomerData data = datas2.get(i);
							if(data.IsVisit == 0){
								flag = false;
								break;
							}
						}
						if(flag){
							for(int i=0; i<datas1.size(); i++){
								CustomerData data = datas1.get(i);
								if(data.IsVisit == 0){
									flag = false;
									break;
								}
							}
						}
						if(flag){
							goVisit();
						}else{
							Toast.makeText(activity, R.string.ts_no_visit,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		// 页签1下拉刷新监听
		swipes[0].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Pull-to-refresh resets the tab and reloads quietly. The spinner is stopped after
				// a fixed 1500 ms, without waiting for the reply.
				mPageIndex1 = 0;
				if (datas1 != null) {
					datas1.clear();
				}
				planInAdapter.notifyDataSetChanged();
				initData(false, true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipes[0].setRefreshing(false);
					}
				}, 1500);

			}
		});

		// 页签2下拉刷新监听
		swipes[1].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				mPageIndex2 = 0;
				if (datas2 != null) {
					datas2.clear();
				}
				planOutAdapter.notifyDataSetChanged();
				initData(false, true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipes[1].setRefreshing(false);
					}
				}, 1500);

			}
		});
	}


	/**
	 * Reloads only the current tab from page 0. The other tab's first page is refreshed by
	 * initData's background step.
	 */
	private void freshTabData(){
		if(mType == 0){
			mPageIndex1 = 0;
			if(datas1 != null){
				datas1.clear();
			}
			planInAdapter.notifyDataSetChanged();

		}else{
			mPageIndex2 = 0;
			if(datas2 != null){
				datas2.clear();
			}
			planOutAdapter.notifyDataSetChanged();

		}

		initData(false,false);
	}

	private void showFilterPopu() {
		// The filter drawer toggles: it closes if open and opens otherwise.
		if(drawerLayout.isDrawerOpen()){
			drawerLayout.closeDrawer();
		}else{
			drawerLayout.openDrawerView();
		}
	}

	private List<BaseValueV2> sortListPlanIn = new ArrayList<>();
	private BaseValueV2 sortObjPlanIn;
	private List<BaseValueV2> sortListPlanOut = new ArrayList<>();
	private BaseValueV2 sortObjPlanOut;
	/**
	 * Sort menu for the current tab. Choosing an item marks it as the only selected one, stores it
	 * as the tab's sort object, caches its id under the tab's key and reloads. A position of -1
	 * changes nothing.
	 */
	private void showFilterMenuPopu() {

		final List<BaseValueV2> sortList = mType == 0 ? sortListPlanIn : sortListPlanOut;
		MenuDialog dialog = new MenuDialog(null, null, "取消",
				sortList, null, this,
				MenuDialog.Style.ActionSheet, new OnItemClickListener() {

			@Override
			public void onItemClick(Object o, int position) {
				if (position != -1){
					//单选，选中那个
					for (int i=0; i<sortList.size(); i++){
						if (i == position){
							sortList.get(i).selFlag = true;
							if(mType == 0){
								sortObjPlanIn = sortList.get(i);
								DataSortUtil.saveSortIdToCache("GxVisitMainAct_In", sortObjPlanIn.id);
							}else{
								sortObjPlanOut = sortList.get(i);
								DataSortUtil.saveSortIdToCache("GxVisitMainAct_Out", sortObjPlanOut.id);
							}
						}else{
							sortList.get(i).selFlag = false;
						}
					}
					freshTabData();
				}
			}
		});
		dialog.setCancelable(true)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(Object o) {
					}
				}).show();
	}

	/**
	 * Callback pair that receives a ContentViewHolder for click and long click.
	 */
	public interface OnItemClickContentListener {
		void onItemClick(SdRecycleAdapter.ContentViewHolder holder);

		void onItemLongClick(SdRecycleAdapter.ContentViewHolder holder);
	}

	/**
	 * The adapter renders CustomerData rows from a list it shares by reference with the activity.
	 * Click handling goes through an OnRecyclerViewItemClickListener set from outside.
	 */
	private class SdRecycleAdapter extends RecyclerView.Adapter<SdRecycleAdapter.ContentViewHolder>{
		private List<CustomerData> mCustList;
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener; 

		public SdRecycleAdapter(List<CustomerData> custList) {
			mCustList = custList;
		}

		@Override
		public SdRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(activity, R.layout.common_cust_item3 , null);
			return new ContentViewHolder(view);
		}

		public class ContentViewHolder extends RecyclerView.ViewHolder {
			public TextView tvCustName,tvCustCode,tvCustType,tvWsName,tvCustRight;
			public ImageView ivCustState,ivDistance,ivCustIcon;
			public LinearLayout llWs;
			public TextView tvContact,tvCustAddress,tvLastTitle,tvLastDate,tvDistance;
			public TagView tagView;

			public ContentViewHolder(View itemView) {
				super(itemView);

				tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
				tvCustCode = (TextView) itemView.findViewById(R.id.tvCustCode);
				tvCustType = (TextView) itemView.findViewById(R.id.tvCustType);
				llWs = (LinearLayout) itemView.findViewById(R.id.llWs);
				tvWsName = (TextView) itemView.findViewById(R.id.tvWsName);
				ivCustIcon = (ImageView) itemView.findViewById(R.id.ivCustIcon);
				tvCustRight = (TextView) itemView.findViewById(R.id.tvCustRight);
				tvContact = (TextView) itemView.findViewById(R.id.tvContact);
				tvCustAddress = (TextView) itemView.findViewById(R.id.tvCustAddress);
				tvLastTitle = (TextView) itemView.findViewById(R.id.tvLastTitle);
				tvLastDate = (TextView) itemView.findViewById(R.id.tvLastDate);
				ivDistance = (ImageView) itemView.findViewById(R.id.ivDistance);
				tvDistance = (TextView) itemView.findViewById(R.id.tvDistance);
				ivCustState = (ImageView) itemView.findViewById(R.id.ivCustState);

				tagView = (TagView) itemView.findViewById(R.id.tagView);
				TagViewUtils.tagViewByCustTag(tagView);
			}

		}

		/**
		 * Attached on every bind. The position is read at click time with getLayoutPosition, so it
		 * matches the row as currently laid out rather than the index it was bound with. If no
		 * listener has been set, rows are not clickable.
		 */
		protected void setOnListtener(final RecyclerView.ViewHolder holder){
			if (mOnRecyclerViewItemClickListener != null) {  
				holder.itemView.setOnClickListener(new View.OnClickListener() {//单项点击事件
					@Override
					public void onClick(View v) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
					}
				});

				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {//单项长按事件
					@Override
					public boolean onLongClick(View v) {
						int position = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
						return true;
					}
				});
			}
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {  
			this.mOnRecyclerViewItemClickListener = listener;  
		}

		@Override
		public void onBindViewHolder(SdRecycleAdapter.ContentViewHolder holder, int position) {
			// Fills one row. Image, code, type, name, address and last visit date come first. Then
			// the distance or no-coordinates marker, the visit state badge, the wholesaler name,
			// the contact, the icon click and the tags.
			final CustomerData cust = mCustList.get(position);

			DMSImg.create().loadImage(activity, holder.ivCustIcon, R.drawable.tupian,DMSImg.getImgUrlPath(),StrUtil.nullToStr(cust.BigIcon));
			holder.tvCustCode.setText(StrUtil.nullToStr(cust.CustomerCode));
			if (TextUtils.isEmpty(cust.custtypename)) {
				holder.tvCustType.setVisibility(View.GONE);
			} else {
				holder.tvCustType.setVisibility(View.VISIBLE);
				holder.tvCustType.setText(StrUtil.nullToStr(cust.custtypename));
			}
			holder.tvCustName.setText(StrUtil.nullToStr(cust.Name));

			holder.tvCustAddress.setText(StrUtil.nullToStr(cust.Address));
			holder.tvLastTitle.setText(R.string.sdbf_sczfsj);
			holder.tvLastDate.setVisibility(View.VISIBLE);
			String date = "";
			// A null or empty LastVisitDate shows "-". Anything else is parsed and reformatted as
			// yyyy-MM-dd.
			if (TextUtils.isEmpty(StrUtil.nullToStr(cust.LastVisitDate))) {
				date = "-";
			} else {
				date = DateUtil.getDateStr(DateUtil.getDate(cust.LastVisitDate),"yyyy-MM-dd");
			}
			holder.tvLastDate.setText(date);

			// A coordinate of exactly 0 on either axis counts as missing, and the server-supplied
			// JuLi is not shown.
			if (cust.Longitude == 0 || cust.Latitude == 0) {
				holder.ivDistance.setImageResource(R.drawable.icon_no_latlon);
				holder.tvDistance.setText(R.string.title_no_latlon);
			} else {
				holder.ivDistance.setImageResource(R.drawable.distance);
				holder.tvDistance.setText(MapUtil.getJlStr(cust.JuLi));
			}

			// IsVisit 2 shows the visited stamp and IsVisit 0 shows the text label. Any other
			// value hides both.
			if (cust.IsVisit == 2) {
				holder.tvCustRight.setVisibility(View.GONE);
				holder.ivCustState.setVisibility(View.VISIBLE);
				holder.ivCustState.setImageResource(R.drawable.icon_visit_state_yzf);
			} else {
				if (cust.IsVisit == 0) {
					holder.tvCustRight.setVisibility(View.VISIBLE);
					holder.tvCustRight.setText(R.string.jxz);
					holder.tvCustRight.setTextColor(getResources().getColor(R.color.white));
					holder.tvCustRight.setBackground(getResources().getDrawable(R.drawable.shape_round_corner_orange));
					holder.ivCustState.setVisibility(View.GONE);
				} else {
					holder.tvCustRight.setVisibility(View.GONE);
					holder.ivCustState.setVisibility(View.GONE);
				}
			}

			// The wholesaler row appears only when iswholesaler is 2 and WsName is non-empty.
			if(cust.iswholesaler == 2){
				if(TextUtils.isEmpty(cust.WsName)){
					holder.llWs.setVisibility(View.GONE);
				}else{
					holder.llWs.setVisibility(View.VISIBLE);
					holder.tvWsName.setText(StrUtil.nullToStr(cust.WsName));
				}
			}else{
				holder.llWs.setVisibility(View.GONE);
			}

			// The placeholder is used only when both fields are empty. Otherwise the name and
			// phone are joined by a space, and either part may be blank.
			if (TextUtils.isEmpty(cust.contactname) && TextUtils.isEmpty(cust.mobiletel)) {
				holder.tvContact.setText("暂无");
			} else {
				holder.tvContact.setText(StrUtil.nullToStr(cust.contactname) + " "
						+ StrUtil.nullToStr(cust.mobiletel));
			}

			// The customer detail opens with its buttons hidden. A RESULT_OK reply under code 221
			// falls through to the generic reload in onActivityResult.
			holder.ivCustIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle args = new Bundle();
					args.putString("GUID", cust.GUID);
					args.putString("CustomerID", cust.CustomerID);
					args.putString("isFormal", cust.isFormal);
					args.putBoolean("isBtnGone", true);

					Intent i = new Intent(activity, KhglSddetailAct.class);
					i.putExtras(args);

					startActivityForResult(i, 221);
				}
			});

			List<Tag> tags = TagViewUtils.getTagListByCustTag(cust.customerTags);
			holder.tagView.addNewTags(tags);

			this.setOnListtener(holder);
		}

		@Override
		public int getItemCount() {
			return mCustList.size();
		}
	}

	/**
	 * Checks only the GPS provider. Network-based location being enabled does not count.
	 */
	private boolean gpsIsOpen(){
		LocationManager locationManager = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(locationManager.GPS_PROVIDER);//判断GPS卫星是否可用
	}

	@Override
	public void onStop() {
		super.onStop();
		if(util6 != null){
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		// Stops location and drops the client, so later lifecycle calls skip it.
		super.onDestroy();
		if(util6 != null){
			util6.stopLocation();
			util6 = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the filter drawer first and leaves the screen only when the drawer is
		// closed.
		if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Requests the Bas_CustType and Down_ManagerUserList tables in one silent call and maps both
	 * to id/name BaseValue lists. Each list is created only when rows arrive, so an empty reply
	 * leaves it null.
	 */
	private void getCustTypeData(){//获取客户类型和业务员
		String APIPageDownload = DMSGlobalService.getAPIPageDownload(activity);
		BaseReqModel body = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
				new TableModel("Bas_CustType"),
				new TableModel("Down_ManagerUserList"),
		});
		Gson g = new GsonBuilder().create();
		String body_json = g.toJson(body);//目标类对象
		Log.i("ok", "body:" + body_json);

		DMSAsynTask da = DMSAsynTask.create(activity);
		da.setShow(false);
		da.addLoginComm().setParameter(APIPageDownload)
				.setParameterBody(body_json)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						// Three checks follow in order: isResult means the call went through,
						// isResult2 is a second result flag, and resModel.isResult() is the body's
						// own result. Each failure shows its own message.
						if(dataResult.isResult()){
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(dataResult, type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							if (!dataResult.isResult2()) {
								DialogUtil.showToast(dataResult.getInfo());
								return;
							}
							if(resModel.isResult()){
								List<BaseCustType> baseCustTypes = resModel.getData().getBas_CustType();
								List<GxzfM1Model> dataList = resModel.getData().getDown_ManagerUserList();

								if(baseCustTypes != null && baseCustTypes.size()>0){
									custTypeList = new ArrayList<>();

									for(int i=0;i<baseCustTypes.size();i++){
										BaseCustType baseCustType = baseCustTypes.get(i);
										BaseValue value = new BaseValue();
										value.id = baseCustType.CustTypeID;
										value.name = baseCustType.CustTypeName;
										custTypeList.add(value);
									}
								}

								if(dataList != null && dataList.size()>0){
									saleManList = new ArrayList<>();
									for(int i=0;i<dataList.size();i++){
										GxzfM1Model data = dataList.get(i);
										BaseValue value = new BaseValue();
										value.id = data.getUserID();
										value.name = data.getUserName();
										saleManList.add(value);
									}
								}

							}else{
								DialogUtil.showToast(resModel.getErrorMsg());
							}
						}else{
							DialogUtil.showToast(dataResult.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Loads one page of the current tab. isVisit makes a successful reload continue into
	 * initVisitTask, and isSilent hides the progress indicator. Callers reset the page index and
	 * list first when they want a fresh start.
	 */
	private void initData(boolean isVisit, final boolean isSilent) {

		final String keyStr = tvKey.getText().toString();
		String APIPageDownload = DMSGlobalService.getAPIDownLoadReport(activity);

		String sortId = "";
		// A null sort object here would throw. initView sets both before any load can run.
		if(mType == 0){
			sortId = sortObjPlanIn.id;
		}else{
			sortId = sortObjPlanOut.id;
		}
		BaseReqModel body = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { new TableModel(
						"Down_SFA_DailyRoute_Detail_GX_OnLine20")
						.addParams("SalesmanID", StrUtil.nullToStr(salesManIdStr))
						.addParams("Longitude", longitude)
						.addParams("Latitude", latitude)
						.addParams("PageIndex", mType==0 ? mPageIndex1 : mPageIndex2)
						.addParams("Type", mType)
						.addParams("KeyName", StrUtil.nullToStr(keyStr))
						.addParams("CustType", StrUtil.nullToStr(custTypeIdStr))
						.addParams("Iswholesaler", Iswholesaler ? 0 : 1)
						.addParams("Orderbytype", sortId) });
		Gson g = new GsonBuilder().create();
		String body_json = g.toJson(body);//目标类对象
		Log.i("ok", "body：" + body_json);

		DMSAsynTask da = DMSAsynTask.create(activity);
		da.setShow(!isSilent);
		da.addLoginComm().setParameter(APIPageDownload)
				.setParameterBody(body_json)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult dataResult) {
						// 首页加载时，同时加载另一页签的数据
						if(mType==0 && mPageIndex1 == 0 || mType==1 && mPageIndex2==0){
							final String sortId;
							if(mType==0 && mPageIndex1 == 0){
								mCheckType = 1;
								sortId = sortObjPlanOut.id;
							}else if(mType==1 && mPageIndex2==0){
								mCheckType = 0;
								sortId = sortObjPlanIn.id;
							}else{
								sortId = "";
							}
							// The type is copied into a final local so the reply is applied to the
							// tab that was requested, even if mCheckType changes before it
							// arrives.
							final int checkType = mCheckType;
							String APIPageDownload = DMSGlobalService.getAPIDownLoadReport(activity);
							BaseReqModel body = DMSGlobalService
									.createLoginBaseReqModel(new TableModel[] { new TableModel(
											"Down_SFA_DailyRoute_Detail_GX_OnLine20")
											.addParams("SalesmanID", "")
											.addParams("Longitude", longitude)
											.addParams("Latitude", latitude)
											.addParams("PageIndex", 0)
											.addParams("Type", checkType)
											.addParams("KeyName", StrUtil.nullToStr(keyStr))
											.addParams("CustType", "")
											.addParams("Orderbytype", sortId) });
							Gson g = new GsonBuilder().create();
							String body_json = g.toJson(body);//目标类对象
							Log.i("ok", "body1：" + body_json);

							DMSAsynTask da = DMSAsynTask.create(activity);
							da.setShow(false);
							da.addLoginComm().setParameter(APIPageDownload)
									.setParameterBody(body_json)
									.setCallback(new DMSAsynTask.Callback() {

										@Override
										public void doInBackground(DataResult dataResult) {

										}

										@Override
										public void processing(DataResult dataResult) {
											if(dataResult.isResult()){
												Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
												DMSGlobalService.jsonToObj(dataResult, type);
												BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
												if(dataResult.isResult2() && resModel.isResult()){
													VisitCustomerModel visitCustomer = resModel.getData().getDown_SFA_DailyRoute_Detail_GX_OnLine20();

													if ( visitCustomer != null && visitCustomer.Table1 != null ){
														visitCustomer.init();
													}

													List<CustomerData> data = visitCustomer != null ? visitCustomer.Table1 : null;
													if(checkType == 1){
														if(datas2 != null){
															datas2.clear();
														}
														if(data != null){
															datas2.addAll(data);
														}
														planOutAdapter.notifyDataSetChanged();
													}else{
														if(datas1 != null){
															datas1.clear();
														}
														if(data != null){
															datas1.addAll(data);
														}
														planInAdapter.notifyDataSetChanged();
													}

												}
											}
										}
									}).execute("");
						}
					}

					@Override
					public void processing(DataResult dataResult) {
						// Every reply closes the filter drawer and hides the paging footer before
						// its result is checked.
						if(drawerLayout != null){
							drawerLayout.closeDrawer();
						}
						footView.setVisibility(View.GONE);
						if(dataResult.isResult()){
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(dataResult, type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							if (!dataResult.isResult2()) {
								DialogUtil.showToast(dataResult.getInfo());
								return;
							}
							if(resModel.isResult()){
								visitCustomerModel = resModel.getData().getDown_SFA_DailyRoute_Detail_GX_OnLine20();

								if ( visitCustomerModel != null && visitCustomerModel.Table1 != null ){
									visitCustomerModel.init();
								}

								List<VisitCustomerModel.PageModel> pages = visitCustomerModel != null ? visitCustomerModel.Table : null;
								if(pages != null && pages.size()>0){
									// The header counts come from the first Table row, TotalCount
									// and VisitCount, and describe the whole result rather than
									// the loaded page.
									tvAllNum.setText(StrUtil.nullToStr(pages.get(0).TotalCount));
									tvVisitNum.setText(StrUtil.nullToStr(pages.get(0).VisitCount));
								}

								List<CustomerData> data = visitCustomerModel != null ? visitCustomerModel.Table1 : null;
								if(data!=null && data.size()>0) {
									// Tab 0 appends onto datas1 as it is. For tab 1, page 0 clears
									// datas2 before appending, so a stale first page is not kept
									// twice.
									if (mType == 0) {
										datas1.addAll(data);
									} else {
										if (mPageIndex2 == 0) {
											datas2.clear();
										}
										datas2.addAll(data);
									}
								}
								// Shows the empty view instead of the list when the current tab
								// has no rows after this reply.
								if(mType == 0){
									if (datas1 == null || datas1.size() == 0) {
										emptyViews[0].setVisibility(View.VISIBLE);
										recyclerViews[0].setVisibility(View.GONE);
									} else {
										emptyViews[0].setVisibility(View.GONE);
										recyclerViews[0].setVisibility(View.VISIBLE);
										planInAdapter.notifyDataSetChanged();
									}
								}else{
									if (datas2 == null || datas2.size() == 0) {
										emptyViews[1].setVisibility(View.VISIBLE);
										recyclerViews[1].setVisibility(View.GONE);
									} else {
										emptyViews[1].setVisibility(View.GONE);
										recyclerViews[1].setVisibility(View.VISIBLE);
										planOutAdapter.notifyDataSetChanged();
									}
								}

								// Used after a storefront photo upload, so the reload is followed
								// straight away by the step lookup for selectCust.
								if(isVisit){
									initVisitTask();
								}

							}else{
								DialogUtil.showToast(resModel.getErrorMsg());
							}
						}else{
							DialogUtil.showToast(dataResult.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * 检查是否存在未走访的客户，没有时才进入拜访
	 */
	private void checkGoVisit(int type) {
		String APIPageDownload = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel body = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { new TableModel(
						"Down_SFA_DailyRoute_Detail_GX_OnLine20")
						.addParams("SalesmanID", "")
						.addParams("Longitude", longitude)
						.addParams("Latitude", latitude)
						.addParams("PageIndex", 0)
						.addParams("Type", type)
						.addParams("KeyName", StrUtil.nullToStr(""))
						.addParams("CustType", "") });
		Gson g = new GsonBuilder().create();
		String body_json = g.toJson(body);//目标类对象
		Log.i("ok", "body：" + body_json);

		DMSAsynTask da = DMSAsynTask.create(activity);
		da.setShow(false);
		da.addLoginComm().setParameter(APIPageDownload)
				.setParameterBody(body_json)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						if(dataResult.isResult()){
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(dataResult, type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							if (!dataResult.isResult2()) {
								DialogUtil.showToast(dataResult.getInfo());
								return;
							}
							if(resModel.isResult()){
								VisitCustomerModel visitCustomer =  resModel.getData().getDown_SFA_DailyRoute_Detail_GX_OnLine20();

								if ( visitCustomer != null && visitCustomer.Table1 != null ){
									visitCustomer.init();
								}

								List<CustomerData> data = visitCustomer.Table1;
								boolean isGoVisit = true;
								if(data != null && data.size()>0){
									for (int i=0; i<data.size(); i++){
										CustomerData cust = data.get(i);
										if(cust.IsVisit == 0){//未走访，不能进行新的拜访
											Toast.makeText(activity, StrUtil.nullToStr(cust.Name)+getResources().getString(R.string.tips_check_zf),
													Toast.LENGTH_SHORT).show();
											isGoVisit = false;
											break;
										}
									}
								}
								Log.i("ok","isGoVisit:"+ isGoVisit);
								if(isGoVisit){
									goVisit();
								}

							}else{
								DialogUtil.showToast(resModel.getErrorMsg());
							}
						}else{
							DialogUtil.showToast(dataResult.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Opens a visit for selectCust through a series of gates. GPS must be on, the customer must
	 * have a storefront photo, and then any in-progress task is resumed; otherwise a new task
	 * starts through initVisitTask. Each gate that fails shows a dialog or a toast and stops.
	 */
	private void goVisit() {

		boolean e = gpsIsOpen();
		// With GPS off, the dialog can open the system location settings under request code 1315.
		// The visit is not retried by itself.
		if(!e){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View outDialog = View.inflate(activity, R.layout.shrew_exit_dialog, null);
			builder.setView(outDialog);
			builder.setCancelable(true);
			final AlertDialog dialog = builder.create();
			dialog.show();
			((TextView) outDialog.findViewById(R.id.tvContent))
					.setText(R.string.ts_check_gps);
			final TextView btnOK = (TextView) outDialog.findViewById(R.id.btn_ok);
			final TextView btnCancel = (TextView) outDialog.findViewById(R.id.btn_cancel);
			btnOK.setText("去开启");
			btnCancel.setText("取消");
			// 确定
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();

					Intent i = new Intent();
					i.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
					startActivityForResult(i, 1315);
				}
			});
			// 取消
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			return;
		}

		// A null or empty BigIcon means there is no storefront photo. The dialog offers to take
		// one, and the 101 branch of onActivityResult handles a returned camera image.
		if(selectCust.BigIcon == null || selectCust.BigIcon.length() == 0){//判断是否有门头照
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View outDialog = View.inflate(activity, R.layout.shrew_exit_dialog, null);
			builder.setView(outDialog);
			builder.setCancelable(true);
			final AlertDialog dlg = builder.create();
			dlg.show();
			((TextView) outDialog.findViewById(R.id.tvContent))
					.setText(R.string.must_photo4);
			final TextView btnOK = (TextView) outDialog.findViewById(R.id.btn_ok);
			final TextView btnCancel = (TextView) outDialog.findViewById(R.id.btn_cancel);
			btnCancel.setText(R.string.cancel);
			// 确定
			btnOK.setText(R.string.photo);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
					//拍门头照
					UtilPhoto getPhoto = new UtilPhoto();
					getPhoto.takePhoto(activity);
				}
			});
			// 取消
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}else{
			// 判断是否有进行中任务
			String APIPageDownload = DMSGlobalService
					.getAPIPageDownload(activity);
			BaseReqModel body = DMSGlobalService
					.createLoginBaseReqModel(new TableModel[] { new TableModel(
							"Down_SFA_Visit_InProgress20")
							.addParams("CustomerID", selectCust.CustomerID)
							.addParams("VisitType", "2") });
			Gson g = new GsonBuilder().create();
			String body_json = g.toJson(body);//目标类对象
			Log.i("ok", "body：" + body_json);

			DMSAsynTask da = DMSAsynTask.create(activity);
			da.addLoginComm().setParameter(APIPageDownload)
					.setParameterBody(body_json)
					.setCallback(new DMSAsynTask.Callback() {

						@Override
						public void doInBackground(DataResult dataResult) {

						}

						@Override
						public void processing(DataResult dataResult) {
							if (dataResult.isResult()) {
								Type type = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();
								DMSGlobalService.jsonToObj(dataResult, type);
								@SuppressWarnings("unchecked")
								BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult
										.getDatas();
								if (!dataResult.isResult2()) {
									DialogUtil.showToast(dataResult.getInfo());
									return;
								}
								if (resModel.isResult()) {
									List<VisitTaskInProgress> visits = resModel
											.getData().getDown_SFA_Visit_InProgress20();

									// Resumes the first in-progress record, passing its StepID,
									// VisitID and StepName. isOnRoute is 1 for tab 0 and 0 for tab
									// 1.
									if (visits != null && visits.size() > 0) {
										Bundle args = new Bundle();
										args.putSerializable("customer",
												selectCust);
										args.putString("stepId",
												visits.get(0).StepID);
										args.putString("visitId",
												visits.get(0).VisitID);
										args.putString("StepName",
												visits.get(0).StepName);
										args.putInt("isOnRoute", mType == 0 ? 1 : 0);
										args.putInt("VisitType", 2);

										Intent i = new Intent(activity,
												SdVisitTaskAct.class);
										i.putExtras(args);
										startActivityForResult(i, 627);

									} else {
										// 新的拜访任务
										initVisitTask();
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dataResult.getInfo());
							}
						}
					}).execute("");
		}
	}

	/**
	 * Fetches the visit steps for VisitType 2 and the customer's CustTypeID. No steps shows a
	 * toast, and exactly one step opens the task screen directly under code 626. More than one
	 * step opens the step chooser under code 625. Either screen's RESULT_OK reply reloads the tab.
	 */
	private void initVisitTask() {
		String APIPageDownload = DMSGlobalService
				.getAPIPageDownload(activity);

		BaseReqModel body = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { new TableModel(
						"Down_SFA_Step_OnLine")
						.addParams("VisitType", 2)
						.addParams("CustTypeID",
								StrUtil.nullToStr(selectCust.CustTypeID)) });
		Gson g = new GsonBuilder().create();
		String body_json = g.toJson(body);
		Log.i("ok", "body：" + body_json);

		DMSAsynTask da = DMSAsynTask.create(activity);
		da.setShow(false);
		da.addLoginComm().setParameter(APIPageDownload)
				.setParameterBody(body_json)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(dataResult,type);
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							if (!dataResult.isResult2()) {
								DialogUtil.showToast(dataResult.getInfo());
								return;
							}
							if (resModel.isResult()) {
								List<VisitStepModel> steps = resModel.getData().getDown_SFA_Step_OnLine();
								if (steps == null || steps.size() == 0) {
									DialogUtil.showToast(getResources().getString(R.string.ts_no_steps));
								} else if (steps.size() == 1) {
									Bundle args = new Bundle();
									args.putInt("VisitType", 2);
									args.putSerializable("customer", selectCust);
									args.putString("stepId", steps.get(0).StepID);
									args.putString("StepName", steps.get(0).StepName);
									args.putInt("isOnRoute", mType == 0 ? 1 : 0);

									Intent i = new Intent(activity,
											SdVisitTaskAct.class);
									i.putExtras(args);
									startActivityForResult(i, 626);
									return;
								}

								Bundle args = new Bundle();
								args.putSerializable("stepList",(Serializable) steps);
								args.putInt("VisitType", 2);
								args.putSerializable("customer",selectCust);
								args.putInt("isOnRoute", mType == 0 ? 1 : 0);

								Intent i = new Intent(activity,SdVisitStepAct.class);
								i.putExtras(args);
								startActivityForResult(i, 625);
							} else {
								DialogUtil.showToast(resModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(dataResult.getInfo());
						}
					}

				}).execute("");
	}

	/**
	 * Uploads a storefront photo record for one customer. The body holds one method call,
	 * SFA_SyncUpload_Customer_Icon, with a single CustomerID/BigIcon map. The image file itself is
	 * sent after the data call succeeds, and on success the tab reloads and continues into the
	 * visit steps.
	 */
	private void uploadCustIcon(final String custId, final String filename, final String filePath) {
		final BaseUploadReqModel body_bukabura;// Gson传输对象实例化
		// 目标类对象
		body_bukabura = new BaseUploadReqModel();
		List<Map<String, Object>> body_up_objmap1 = new ArrayList<Map<String, Object>>();
		// The map is final and shared with the pre-callback. Changing BigIcon there and
		// serialising body_bukabura again puts the new value into the request body.
		final Map<String, Object> body_up_mapx = new HashMap<String, Object>();
		body_up_mapx.put("CustomerID", custId);
		body_up_mapx.put("BigIcon", filename);
		body_up_objmap1.add(body_up_mapx);
		BaseUploadDataModel body_up_objdate1 = new BaseUploadDataModel();
		body_up_objdate1.setMethodName("SFA_SyncUpload_Customer_Icon");
		body_up_objdate1.setParams(body_up_objmap1);
		body_bukabura.getUploadData().add(body_up_objdate1);
		Gson g = new GsonBuilder().create();
		String body_json = g.toJson(body_bukabura);//目标类对象
		String APIPageUpload2 = DMSGlobalService.getAPIPageUpload(activity);
		final DMSAsynTask da = DMSAsynTask.create(activity);//直接实例化
		final ImageUpload imageUpload = new ImageUpload();
		da.setShow(true);
		da.addLoginComm().setParameter(APIPageUpload2)
				.setParameterBody(body_json)
				.setPreCallback(new DMSAsynTask.PreCallback() {
					@Override
					public DataResult doInBackground(DataResult dataResult) {
						DataResult result = new DataResult();
						if (filePath != null && filePath.length() > 0) {//有图片需要上传
							result = imageUpload.initUpload(activity);
							if(result.isResult()){
								body_up_mapx
										.put("BigIcon",
												imageUpload.getFielUrl(TrSetData.getCameraUserPathName(),StrUtil.nullToStr(body_up_mapx.get("BigIcon"))));
								Gson g2 = new GsonBuilder().create();
								String body_json2 = g2
										.toJson(body_bukabura);
								da.setParameterBody(body_json2);
								Log.i("ok","body2：" + body_json2);
							}
						}
						return result;
					}
				})
				.setCallback(
						new DMSAsynTask.Callback() {

							@Override
							public void doInBackground(DataResult dataResult) {
								// The file is uploaded only when both result flags are true. A
								// failed image upload turns the whole result false and carries the
								// image error text to processing. A false isResult2 also marks the
								// result false.
								if (dataResult.isResult()) {// 数据接口通信成功
									if (dataResult.isResult2()) {
										if (filePath != null && filePath.length() > 0) {//有图片需要上传
											DataResult imgResult = imageUpload.uploadDataImg(new File(filePath), activity);
											if (!imgResult.isResult()) {
												dataResult.setResult(false);
												dataResult.setInfo(imgResult.getInfo());
											}
										}
									} else {
										dataResult.setResult(false);
									}
								}
							}

							@Override
							public void processing(DataResult dataResult) {
								// On success the current tab is reset and reloaded silently with
								// isVisit true. That reload calls initVisitTask for selectCust, so
								// the visit starts without another tap.
								if (dataResult.isResult()) {
									DialogUtil.showToast("门头照上传成功");
									if(mType == 0){
										mPageIndex1 = 0;
										if(datas1 != null){
											datas1.clear();
										}
										planInAdapter.notifyDataSetChanged();
									}else{
										mPageIndex2 = 0;
										if(datas2 != null){
											datas2.clear();
										}
										planOutAdapter.notifyDataSetChanged();
									}

									initData(true, true);
								} else {
									DialogUtil.showToast(dataResult.getInfo());
								}
							}
						}).execute("");
	}
}
