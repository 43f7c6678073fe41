/*
 * Shows one customer's detail page and is the entry point for starting visits to that customer.
 * onCreateView reads the customer id, the online flag and the user id from the arguments, binds
 * the views, and starts an async download of the customer row and its contacts. When the download
 * returns, initLayout fills the header, the info rows and a list of contacts that expands one at a
 * time. It then calls initVisit, which picks the visible visit buttons from dictionary data and
 * from any unfinished local visit. The two visit buttons check GPS, then getIsNext, which reads
 * visitData as set by initVisit; the on-site button also uses getIsFinish, which reads visitData1
 * as set by getIsNext.
 */
package com.miterex.dms.ui.activity.gxzf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.CustPerformance;
import com.miterex.dms.ui.activity.visit.ShowHistoryVisit;
import com.miterex.dms.ui.activity.visit.YcbfMain;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.activity.visit.ZcbfSteps;
import com.miterex.dms.ui.activity.zhifu.ShowPhoto;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.ObservableScrollView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the inflated root and all bound fields for the life of the fragment instance, so returning
 * to the page reuses the same views instead of inflating again.
 */
public class Khxq extends BaseFragment{

	/**
	 * Inflated once in onCreateView and reused after that; the click handlers inside initLayout
	 * look views up through it.
	 */
	private View root;
	private String cusId;
	private CustomerData customerData;
	/**
	 * Starts empty so initLayout can read its size before any download; the response list replaces
	 * it only when a customer row came back.
	 */
	private List<ContactData> contactDatas = new ArrayList<>();
	
	//顶部标题
	private TextView tvTopTitle;
	private ImageView ivIcon;
	/**
	 * Scroll distance over which the top bar fades from clear to opaque; it is set to a fixed 450
	 * in the layout listener, not measured from the image.
	 */
	private int imageHeight;
	private ObservableScrollView scrollView;
	private RelativeLayout rlTopBar;
	
	private LinearLayout llContent;
	private LinearLayout bottom;
	
	private RelativeLayout ycbf;
	private RelativeLayout zcbf;
	
	/**
	 * Reassigned for each contact row inside the initLayout loop, so after the loop these five
	 * fields point at the last contact's views.
	 */
	private LinearLayout lay_yddh; //移动电话布局
	private LinearLayout lay_gddh;//固定电话布局
	private LinearLayout lay_email; //邮箱布局
	private LinearLayout lay_wx; //微信布局
	private LinearLayout lay_qq; //qq布局
	
	private ShowHistoryVisit showHistoryVisit;//查看拜访历史
	
	private String photoPath;
	/**
	 * Unfinished visit of this customer, set by initVisit; getIsNext and getIsFinish compare their
	 * results against its VisitID.
	 */
	private SFAVisitDataModel visitData;//判断是否已经有拜访了
	/**
	 * Any open visit of the requested type, for any customer; set by getIsNext and read by the
	 * on-site visit handler.
	 */
	private SFAVisitDataModel visitData1;//判断首页的visit是什么
	/**
	 * Open type-2 visit matching the id given to getIsFinish; its StepID is used to resume a visit
	 * at its step.
	 */
	private SFAVisitDataModel visitData2;//判断下一页的visit是什么
	private boolean isNext;
	private boolean isOnline;//客户详情是否是通过联网进入高效访
	/**
	 * String form of isOnline: "1" when online, "0" otherwise.
	 */
	private String online="0";
	/**
	 * Read from the argument key "M1id" and passed on to the visit pages as "M1UserID".
	 */
	private String M1Id;

	public Khxq() {
		
		setPageName(this.getClass().getName());
	}
                                      
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused root must be detached from its old
		// container before the framework adds it again.
		if(root==null){
			root = View.inflate(manageActivity, R.layout.gxzf_khxq1, null);
		}else{
			ViewGroup vg = (ViewGroup)root.getParent();
			if(vg!=null)
				vg.removeView(root);
		}
		
		// 拦截点击，避免穿透到下层页面
		root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		// Arguments must be set before this fragment is shown, because they are read here without
		// a null check.
		cusId = getArguments().getString("cusId");
		isOnline=getArguments().getBoolean("isOnline");
		M1Id=getArguments().getString("M1id");
		if (isOnline) {
			online="1";
		}
		else {
			online="0";
		}
		// initViews must run first because setListener uses the fields it binds; initDatas only
		// starts the download, so initLayout fills the content later.
		initViews(root);
		initDatas();
		setListener();
		return root;
	}
	
	private void setListener(){
		//异常拜访
		ycbf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both visit types need GPS; without it a dialog offers the system location
				// settings and the click stops here.
				if (!gpsIsOpen()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View dialogView=View.inflate(manageActivity,R.layout.shrew_exit_dialog, null);
					builder.setView(dialogView);
					builder.setCancelable(true);
					final AlertDialog dialog=builder.create();
					dialog.show();
					TextView dialogContent=(TextView)dialogView.findViewById(R.id.tvContent);
					dialogContent.setText(R.string.ts_check_gps);
					TextView btn_ok=(TextView)dialogView.findViewById(R.id.btn_ok);
					TextView btn_cancel=(TextView)dialogView.findViewById(R.id.btn_cancel);
					btn_ok.setText("去开启");
					btn_cancel.setText("取消");
					
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// Coming back from settings reaches onActivityResult, which reruns
							// initVisit because the result code is not 99.
							startActivityForResult(intent, 1315);
						}
					});
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					return ;
				}
				//拜访关系检测
				isNext = getIsNext(2);
				if (isNext) {
					YcbfMain fg = new YcbfMain();
					Bundle bundle = new Bundle();
					bundle.putString("id", cusId);
					bundle.putDouble("Longitude", customerData.getLongitude());// 经度
					bundle.putDouble("Latitude", customerData.getLatitude());// 维度
					bundle.putString("M1UserID", M1Id);
					bundle.putBoolean("Online", isOnline);
					bundle.putInt("VisitType", 2);
					bundle.putString("name", StrUtil.nullToStr(customerData.Name));
					// Request code 1; if the visit page finishes with result 99, onActivityResult
					// closes this page as well.
					openPageForResult(fg, bundle, 1);
				}else{
					Toast.makeText(manageActivity, R.string.ts_no_zoufang, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//驻场拜访
		zcbf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!gpsIsOpen()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					View dialogView=View.inflate(manageActivity,R.layout.shrew_exit_dialog, null);
					builder.setView(dialogView);
					builder.setCancelable(true);
					final AlertDialog dialog=builder.create();
					dialog.show();
					TextView dialogContent=(TextView)dialogView.findViewById(R.id.tvContent);
					dialogContent.setText(R.string.ts_check_gps);
					TextView btn_ok=(TextView)dialogView.findViewById(R.id.btn_ok);
					TextView btn_cancel=(TextView)dialogView.findViewById(R.id.btn_cancel);
					btn_ok.setText("去开启");
					btn_cancel.setText("取消");
					
					btn_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 1315);
						}
					});
					btn_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					return ;
				}
				
				// On false a toast is shown, because an open visit of another customer blocks
				// starting a new one.
				isNext = getIsNext(2);//判断如果促销中有未完成的，不能执行驻场
				if (isNext) {// true 可以拜访
					ZcbfMain fg1 = new ZcbfMain();
					ZcbfSteps zcbfSteps = new ZcbfSteps();
					Bundle bundle = new Bundle();
					bundle.putString("id", customerData.CustomerID);
					bundle.putDouble("Longitude", customerData.Longitude);// 经度
					bundle.putDouble("Latitude", customerData.Latitude);// 维度
					bundle.putString("RegionID", customerData.RegionID);
					bundle.putString("CustTypeID", customerData.CustTypeID);
					bundle.putString("Name", customerData.Name);
					bundle.putString("CustomerCode",customerData.CustomerCode);
					bundle.putString("Address",customerData.Address);
					bundle.putInt("isWholeSaler",customerData.iswholesaler);//是否是经销商
					bundle.putString("M1UserID", M1Id);
					bundle.putBoolean("Online", isOnline);
					
					bundle.putInt("VisitType", 2);
					bundle.putString("SetVisitTime", StrUtil.nullToStr(customerData.SetVisitTime));
					//判断是在主页开始拜访还是在步骤页开始拜访
					String str = "select a.* from SFA_Step2CustType a left join SFA_Step b on a.StepID=b.StepID where a.CustTypeID=? and b.VisitType=?";
					Cursor cursor = TrSetData.getDbUser()
							.getRawSql(str, new String[] { String.valueOf(customerData.CustTypeID), String.valueOf(2) });
					// getIsNext has just set visitData1; getIsFinish returns false only when that
					// open visit is this customer's unfinished one, and then the else branch
					// resumes it.
					if (getIsFinish(visitData1.VisitID)) {//没有进行中的驻场拜访：按步骤数决定打开步骤页或主页
						// With a null cursor neither page opens on this branch.
						if (cursor != null) {
							if (cursor.getCount() > 1) {
								openPageForResult(zcbfSteps, bundle, Animation.animat, 1);
							} else {
								openPageForResult(fg1, bundle, Animation.animat, 1);
							}
						}
					} else {//直接打开该拜访所在的步骤
						// Resumes the unfinished visit at the step saved in visitData2 instead of
						// starting over.
						bundle.putString("StepID", visitData2.StepID);
						openPageForResult(fg1, bundle, Animation.animat, 1);
					}
					// The cursor is opened before the branch, so it is closed here after whichever
					// page was chosen.
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}else{
					Toast.makeText(manageActivity, R.string.ts_no_zoufang, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//查看历史拜访
		showHistoryVisit = new ShowHistoryVisit(manageActivity, this, cusId,2);
		if (showHistoryVisit.num > 0) {
			TextView rightTv = (TextView) root.findViewById(R.id.txtTop2);
			rightTv.setText(R.string.zfxq);
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setTextColor(Color.WHITE);
			rightTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", cusId);
					bundle.putDouble("Longitude", customerData.Longitude);// 经度
					bundle.putDouble("Latitude", customerData.Latitude);// 维度
					bundle.putString("RegionID", customerData.RegionID);
					bundle.putString("CustTypeID", customerData.CustTypeID);
					bundle.putString("Name", customerData.Name);
					bundle.putBoolean("Online", isOnline);
					
					bundle.putInt("VisitType", 2);
					bundle.putString("M1UserID", M1Id);
					showHistoryVisit.show(bundle);
				}
			});
		}

		//客户业绩
		ImageView ivPerformance = (ImageView) root.findViewById(R.id.ivPerformance);
		// Opens the customer performance page keyed by the downloaded CustomerID, so it relies on
		// initDatas having filled customerData.
		ivPerformance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustPerformance fg=new CustPerformance();
				Bundle bundle=new Bundle();
				bundle.putString("customerId", customerData.CustomerID);
				openPage(fg, bundle);
			}
		});

		// 随滚动距离改变顶栏透明度
		ViewTreeObserver vto = ivIcon.getViewTreeObserver();
		// The listener removes itself on its first call, so the scroll listener is attached only
		// once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ivIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageHeight=450;
				Log.i("ok", "imageView高度："+imageHeight);
				scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
						if (y<=0)   {
							tvTopTitle.setVisibility(View.INVISIBLE);
							rlTopBar.setBackgroundColor(Color.argb(0, 80,141,248));
						} else if (y>0 && y<=imageHeight)   {
							// Alpha grows in a straight line with scroll: y=225 gives scale 0.5
							// and alpha 127.5, cast to 127; y=450 or more gives full 255.
							float scale =(float) y/imageHeight;
							float alpha = (255 * scale);
							tvTopTitle.setVisibility(View.VISIBLE);
							rlTopBar.setBackgroundColor(Color.argb((int) alpha, 80,141,248));
						} else    {
							tvTopTitle.setVisibility(View.VISIBLE);
							rlTopBar.setBackgroundColor(Color.argb(255, 80,141,248));
						}
					}
				});
			}
		});
	}
	/**
	 * 拜访是否可进行
	 * 
	 * @param vt
	 *            拜访类型
	 * @return true-可以拜访，false-不允许拜访
	 */
	public boolean getIsNext(int vt) {
		// Looks for an open visit (state '0') of the given type with no customer filter. If the
		// isCheckoutVisit config is not "1", a visit is always allowed. Otherwise it is allowed
		// when there is no open visit, or when the open one is this customer's unfinished visit.
		// Example: an open visit belonging to another customer returns false.
		visitData1 = SFAVisitDataModel.getDataFromSql("select * from SFA_Visit where VisitType='" + vt + "' and state='0'", false);
		if (!"1".equals(ConfigData.getConfigValue("isCheckoutVisit"))) {
			return true;
		}
		// visitData comes from initVisit, which runs after the download finishes, so this
		// comparison needs the layout to have loaded first.
		if (visitData1.VisitID != null) {
			if (visitData1.VisitID.equals(visitData.VisitID)) {
				return true;
			} else {
				return false;
			}
		}else{
			return true;
		}

	}
	private void initDatas() {
		// A missing customer id closes the page with result -1 through back.
		if (cusId == null) {
			back();
		}
		String url=DMSGlobalService.getAPIPageDownload(manageActivity);
		
		// Both tables travel in one request body, each filtered by the same CustomerID.
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				//客户信息
				new TableModel("Bas_Customer_DailyRoute")
				.addParams("CustomerID", cusId),
				//联系人
				new TableModel("Bas_Contact_ByCharge")
				.addParams("CustomerID", cusId)
		});
		Gson gson = new GsonBuilder().create();
		String jsonRequest = gson.toJson(baseReqModel);
		System.out.print("diiiizhi:" + jsonRequest);
		// All work happens in processing; doInBackground is left empty.
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(jsonRequest).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {

			}
			@Override
			public void processing(DataResult result) {
				if(result.isResult()){
					// Parses the raw result into a BaseResModel, which getDatas then returns; the
					// second isResult check runs after parsing.
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
					BaseResModel<BaseModel> model=(BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult()){
						DialogUtil.showToast(result.getInfo());
					}else if(model.isResult()){
						// Only the first customer row is used, and contacts are taken only when
						// that row exists.
						if(model.getData().getBas_Customer_DailyRoute() != null && model.getData().getBas_Customer_DailyRoute().size()>0){
							customerData=model.getData().getBas_Customer_DailyRoute().get(0);
							contactDatas=model.getData().getBas_Contact_ByCharge();
						}
					}
				}else{
					DialogUtil.showToast(result.getInfo());
				}
				// Runs in every branch; when no customer was loaded, initLayout finishes the page,
				// so a failed download closes it.
				initLayout();
			}
		}).execute("");
	}

	/**
	 * Shows the on-site button and the center divider, and shows the exception button only when
	 * the AbnormalReasonType dictionary has entries. If the customer has an unfinished visit, it
	 * hides the divider and the button for that visit's mode: mode 2 hides the on-site button, any
	 * other mode hides the exception button. onActivityResult calls it again so the buttons follow
	 * visit state after returning.
	 */
	public void initVisit() {
		root.findViewById(R.id.gxzf_khxq_zc).setVisibility(View.VISIBLE);
		root.findViewById(R.id.center).setVisibility(View.VISIBLE);
		View gxzf_khxq_yc = root.findViewById(R.id.gxzf_khxq_yc);
		List<DictionaryModel> list = DictionaryModel.getListData("AbnormalReasonType");
		if (list == null || list.size() == 0) {
			gxzf_khxq_yc.setVisibility(View.GONE);
		} else {
			gxzf_khxq_yc.setVisibility(View.VISIBLE);
		}
		//查询此客户下是否有未结束的拜访
		visitData = SFAVisitDataModel.getData(customerData.CustomerID, false);
		//此客户下有未结束的拜访
		if (visitData.VisitID != null && visitData.VisitID.length() > 0) {
			View gxzf_khxq_zc1 = null;
			if (2 == visitData.VisitMode) {
				gxzf_khxq_zc1 = root.findViewById(R.id.gxzf_khxq_zc);
			} else {
				gxzf_khxq_zc1 = root.findViewById(R.id.gxzf_khxq_yc);
			}
			View center=root.findViewById(R.id.center);
			//隐藏
			center.setVisibility(View.GONE);
			gxzf_khxq_zc1.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews(View view) {

		setBtnBack(view);
		tvTopTitle = (TextView) view.findViewById(R.id.txtTop);
		tvTopTitle.setText(R.string.sdxq);
		ivIcon = (ImageView) view.findViewById(R.id.gxzf_icon);
		scrollView = (ObservableScrollView) view.findViewById(R.id.scrollview);
		rlTopBar = (RelativeLayout) view.findViewById(R.id.rlTopBar);

		llContent = (LinearLayout) view.findViewById(R.id.llContent);
		bottom = (LinearLayout) view.findViewById(R.id.bottom);

		
		//异常拜访
		ycbf=(RelativeLayout)view.findViewById(R.id.gxzf_khxq_yc);
		List<DictionaryModel> list=DictionaryModel.getListData("AbnormalReasonType");
		if (list == null || list.size() == 0) {
			ycbf.setVisibility(View.GONE);
		}else{
			ycbf.setVisibility(View.VISIBLE);
		}	
		//驻场拜访
		zcbf=(RelativeLayout)view.findViewById(R.id.gxzf_khxq_zc);
		
		ImageView yc_img=(ImageView)view.findViewById(R.id.yc_img);
		yc_img.setImageResource(R.drawable.yichangbaifang_lan);
		ImageView zc_img=(ImageView)view.findViewById(R.id.zc_img);
		zc_img.setImageResource(R.drawable.zhenchangbaifang);
		//已拜访线条的处理
		TextView textshu=(TextView)view.findViewById(R.id.textshu);
		Drawable drawable = getResources().getDrawable(R.drawable.shu);  
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        textshu.setCompoundDrawables(drawable, null, null, null);
	}

	// 更新layout 的数据信息
	@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
	public void initLayout() {
		// Without a customer row or its name, the page finishes instead of showing empty views.
		if (customerData == null || customerData.getName() == null){
			finish();
			return;
		}

		// 显示控件
		llContent.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		
		
		
		View view = null;
		customerData.getOtherData();

		
		// 名称
		TextView name = (TextView) root.findViewById(R.id.gxzf_sd_name);
		name.setText(customerData.Name);
		
		//客户编码
		TextView custCode = (TextView) root.findViewById(R.id.tvCustCode);
		custCode.setText(StrUtil.nullToStr(customerData.CustomerCode));
		
		//设置图片
		String imgurl = customerData.BigIcon;
		
		// Shows the tupian placeholder drawable while the customer image loads or when there is
		// none.
		DMSImg.create().loadImageFitCenter(manageActivity, ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(),imgurl);
		ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping does nothing when the customer has no BigIcon.
				if(customerData.BigIcon==null|| customerData.BigIcon.length()<=0)
					return;
				ShowPhoto fg = new ShowPhoto();
				Bundle bundle = new Bundle();
				bundle.putString("url", customerData.getBigIcon());
				bundle.putBoolean("isOnline", true);
				openPage(fg, bundle);
			}
		});
		// 添加信息
		LinearLayout add1 = (LinearLayout) root.findViewById(R.id.gxzf_add1);
		LinearLayout add2 = (LinearLayout) root.findViewById(R.id.gxzf_add2);
		// Clears both containers so that a second call does not add duplicate rows.
		add1.removeAllViews();
		add2.removeAllViews();
		// The tag of add2 holds the index of the expanded contact: 0 at start, -1 when all are
		// collapsed.
		add2.setTag(0);
		// 客户类型
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.khlx);
		((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.CustTypeName));
		add1.addView(view);
		// 销售区域
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.xsqy);
		((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.RegionName));
		add1.addView(view);
		// 行政区域
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.xzqy);
		((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.AreaName));
		add1.addView(view);
		// 地址
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.addr);
		((TextView) view.findViewById(R.id.text)).setText(StrUtil.nullToStr(customerData.Address));
		add1.addView(view);
		//联系人信息，
		final int size = contactDatas.size();
		for (int i = 0; i < size; i++) {
			view = View.inflate(manageActivity, R.layout.sddetail_item2, null);
			lay_yddh=(LinearLayout)view.findViewById(R.id.lay_yddh);
			lay_gddh=(LinearLayout)view.findViewById(R.id.lay_gddh);
			lay_email=(LinearLayout)view.findViewById(R.id.lay_email);
			lay_wx=(LinearLayout)view.findViewById(R.id.lay_wx);
			lay_qq=(LinearLayout)view.findViewById(R.id.lay_qq);
			
			// name
			((TextView) view.findViewById(R.id.name)).setText(contactDatas.get(i).Name);
			// 手机
			if(contactDatas.get(i).getMobile()==null||contactDatas.get(i).getMobile().equals("")){
				lay_yddh.setVisibility(View.GONE);
			}else{
				lay_yddh.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.yddh)).setText(contactDatas.get(i).getMobile());
			}
			//固定电话
			if(contactDatas.get(i).getTel()==null||contactDatas.get(i).getTel().equals("")){
				lay_gddh.setVisibility(View.GONE);
			}else{
				lay_gddh.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.phone_num)).setText(contactDatas.get(i).getTel());
			}
			//邮箱
			if(contactDatas.get(i).getEmail()==null||contactDatas.get(i).getEmail().equals("")){
				lay_email.setVisibility(View.GONE);
			}else{
				lay_email.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.email)).setText(contactDatas.get(i).getEmail());
			}
			// 微信
			lay_wx.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.wx)).setText(StrUtil.nullToStr(contactDatas.get(i).getWechat()));
			((ImageView) view.findViewById(R.id.ivWechat)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the launcher activity of the app package named below in a new task;
					// request code 918 leads back to onActivityResult, which refreshes the visit
					// buttons.
					if (isWxInstall(manageActivity))
					{
						Intent intent=new Intent();
						ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivityForResult(intent, 918);
					}
					else
					{
						DialogUtil.showToast(manageActivity.getString(R.string.no_install_wechat));
					}
				}
			});
			// QQ
			if(contactDatas.get(i).getQQ()==null||contactDatas.get(i).getQQ().equals("")){
				lay_qq.setVisibility(View.GONE);
			}else{
				lay_qq.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.qq)).setText(contactDatas.get(i).getQQ());
			}
			
			// 短信1
			View tempV=view.findViewById(R.id.message_yd);
			((ImageView) tempV).setImageResource(R.drawable.xiaoxi2);
			// The number is kept in the view's tag, so each listener reads its own row's value
			// rather than the loop variable.
			tempV.setTag(contactDatas.get(i).getMobile());
			tempV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String str=StrUtil.nullToStr(view.getTag());
					if(str==null||"".equals(str))
						return;
					// 调用系统发送短信
					Uri uri = Uri.parse("smsto:" + str); 
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it); 
				}
			});
			// 电话1
			tempV=view.findViewById(R.id.phone_yd);
			((ImageView) tempV).setImageResource(R.drawable.dianhua);
			tempV.setTag(contactDatas.get(i).getMobile());
			tempV.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InflateParams") @Override
				public void onClick(View view) {
					// Mobile calls ask for confirmation first; ts_phone is a format string filled
					// with the number.
					final String phoneNum = StrUtil.nullToStr(view.getTag());
					if(phoneNum==null||"".equals(phoneNum)){
						return;
					}
					final String phoneTip = String.format(getString(R.string.ts_phone), phoneNum);
					final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					final View dialog = View.inflate(manageActivity,R.layout.shrew_exit_dialog, null);
					builder.setView(dialog);
					builder.setCancelable(true);
					final AlertDialog alertDialog = builder.create();
					alertDialog.show();
					((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
					((TextView) dialog.findViewById(R.id.tvContent)).setText(phoneTip);
					((TextView) dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.cancel();
						}
					});
					((TextView) dialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.cancel();
							// 调用系统拨打电话
							Uri uri = Uri.parse("tel:" + phoneNum); 
							// ACTION_DIAL opens the dialer with the number and needs no permission.
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it); 
						}
					});
				}
			});
			// 电话2
			tempV=view.findViewById(R.id.phone);
			((ImageView) tempV).setImageResource(R.drawable.dianhua);
			// The landline number goes to the dialer directly, with no confirmation dialog.
			tempV.setTag(contactDatas.get(i).getTel());
			tempV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String str=StrUtil.nullToStr(view.getTag());
					if(str==null||"".equals(str))
						return;
					// 调用系统拨打电话
					Uri uri = Uri.parse("tel:" + str); 
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it); 
				}
			});
			// name 隐藏的布局
			View vhide=view.findViewById(R.id.hide);
			// Only the first contact starts expanded, which matches the add2 tag of 0 and its
			// up-arrow icon.
			if(i!=0){
				vhide.setVisibility(View.GONE);
			}
			// name：点击展开/收起联系人详情，同一时间只展开一个
			View vname=view.findViewById(R.id.name_lay);
			((ImageView) vname.findViewById(R.id.xiala)).setImageResource(i != 0 ? R.drawable.xiala : R.drawable.shangla);
			vname.setTag(i);
			vname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Child index equals contact index because add2 holds only the contact rows,
					// added in order. Trace: row 0 open, tap 2 → close 0, open 2, tag 2; tap 2
					// again → close it, tag -1; tap 1 → open 1, tag 1.
					int index = (Integer) view.getTag();
					LinearLayout add2 = (LinearLayout) root.findViewById(R.id.gxzf_add2);
					int cindex = (Integer) add2.getTag();
					if (cindex>=0) {
						View vhide=add2.getChildAt(cindex).findViewById(R.id.hide);
						ImageView iv=(ImageView) add2.getChildAt(cindex).findViewById(R.id.xiala);
						if (cindex == index) {
							vhide.setVisibility(View.GONE);
							iv.setImageResource(R.drawable.xiala);
							add2.setTag(-1);
						} else {
							vhide.setVisibility(View.GONE);
							iv.setImageResource(R.drawable.xiala);
							vhide=add2.getChildAt(index).findViewById(R.id.hide);
							iv=(ImageView) add2.getChildAt(index).findViewById(R.id.xiala);
							vhide.setVisibility(View.VISIBLE);
							iv.setImageResource(R.drawable.shangla);
							add2.setTag(index);
						}
					} else {
						View vhide=add2.getChildAt(index).findViewById(R.id.hide);
						ImageView iv=(ImageView) add2.getChildAt(index).findViewById(R.id.xiala);
						vhide.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.shangla);
						add2.setTag(index);
					}
				}
			});
			add2.addView(view);
		}
		initVisit();
	}

	public static boolean isWxInstall(Context context)
	{
		// Scans every installed package for an exact match on the one package name the method
		// checks.
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				String pn = list.get(i).packageName;
				if (pn.equals("com.tencent.mm"))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 99 is passed up so the whole chain of pages closes; any other result refreshes
		// the visit buttons.
		if (resultCode == 99) {
			finishFragmentWhitReslut(99, null);
		} else {
				initVisit();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the given id in TempIcon of the local customer row, then inserts an SFA_Customer_Icon
	 * row with upload statuses "0" and empty dates; nullToStr turns any null value into a string
	 * before the insert.
	 */
	private void insertBigIconData(String id) {
		DBUtil db = TrSetData.getDbUser();
		db.execSQL("update Bas_Customer set TempIcon=? where CustomerID=?",
				new String[] { String.valueOf(id), String.valueOf(customerData.getCustomerID()) });
		String[] p = "CustomerID,BigIcon,upload_status,upload_date,upload_img_status,upload_img_date".split(",");
		String[] pv = { customerData.getCustomerID(), customerData.getBigIcon(),
				"0", "", "0", "" };
		for (int i = 0; i < pv.length; i++)
			pv[i] = StrUtil.nullToStr(pv[i]);
		db.execSQL(DBUtil.getInsertSQL("SFA_Customer_Icon", p), pv);
	}

	@Override
	public void back() {
		// Returns -1 to the opening page.
		finishFragmentWhitReslut(-1, null);
	}

	/**
	 * Loads the open type-2 visit with the given id into visitData2. It returns false only when
	 * that visit is this customer's unfinished visit, which means resume it; otherwise it returns
	 * true, which means start a new visit.
	 */
	private boolean getIsFinish(String d){
		visitData2 = SFAVisitDataModel.getDataFromSql("select * from SFA_Visit where VisitType='2' and state='0' and VisitID='" + d + "'", false);
		if (visitData2.VisitID!=null && visitData2.VisitID.equals(visitData.VisitID)){
			return false;
		}
		return true;
	}
	private boolean gpsIsOpen() {
       LocationManager locationManager = (LocationManager) getActivity().getSystemService(Activity.LOCATION_SERVICE);
       // Only the GPS provider counts; network-based location alone does not pass this check.
       boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
       return gpsEnabled;
	}

}
