/*
 * Shows one customer's details as a fragment. onCreateView reads CustID and GUID from the
 * arguments, sets up the header and calls initData, which sends a single request for both the
 * customer record and its contacts. When the response callback finds a customer, it stores the
 * data in customerData and contactDatas and calls initLayout. initLayout rebuilds the info rows,
 * the licence photo grid, the audit status, the tax block and one expandable card per contact; if
 * no customer is found, the callback calls back() instead. A scroll listener fades the top bar in
 * over the first 450 pixels of scrolling.
 */
package com.miterex.dms.ui.activity.messgae;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.visit.CustPerformance;
import com.miterex.dms.ui.activity.zhifu.ShowPhoto;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.ObservableScrollView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 * 客户详情
 */

public class CustDetailMain extends BaseFragment {

	/**
	 * Cached across onCreateView calls so the same inflated tree, with its filled rows, is reused
	 * when the fragment's view is recreated.
	 */
	private View root;

	/**
	 * Reassigned for every contact card in initLayout, so after the loop it refers only to the
	 * last card's button.
	 */
	private ImageView ivWechat;

	/**
	 * True only when the config value is exactly "1"; any other value, including a missing one,
	 * gives false.
	 */
	private boolean IsVanDriverSalesbySelf;

	/**
	 * Like the other lay_ fields, this is overwritten on each contact-loop pass and only describes
	 * the card being built at that moment.
	 */
	private LinearLayout lay_yddh;

	private LinearLayout lay_gddh;

	private LinearLayout lay_email;

	private LinearLayout lay_wx;


	private LinearLayout lay_qq;



	// 状态颜色
	private int[] color_st;
	// 状态图片

	private int[] draw_st;
	// 状态文字
	private String[] str_st;
	// 客户ID
	private String CustID;
	// 用户GUID
	private String GUID;
	// 客户实体
	private CustomerData customerData;
	// 联系人列表
	private List<ContactData> contactDatas;
	// 标题
	private TextView tvTopTitle;

	/**
	 * Its background alpha is driven by the scroll listener installed in onGlobalLayout.
	 */
	private RelativeLayout rlTopBar;
	private ObservableScrollView scrollView;
	private ImageView icon;
	/**
	 * Stays 0 until the first global layout, but the scroll listener that divides by it is only
	 * installed after it is set.
	 */
	private int imageHeight;


	/**
	 * Made visible only in initLayout, so the content area appears once customer data has arrived.
	 */
	private LinearLayout llContent;

	/**
	 * Set up in initLayout with a launcher listener, but hidden right away.
	 */
	private ImageView ivWx;


	/**
	 * Filled only when LicensePhotoURL is non-empty; both the grid adapter and the gallery image
	 * list are built from it.
	 */
	private String[] picUrls;

	/**
	 * Sets the page name to the simple class name, "CustDetailMain".
	 */
	public CustDetailMain() {
		this.setPageName(getClass().getSimpleName());
	}

	/**
	 * Builds or reuses the root view, reads the arguments, starts the data load, then installs the
	 * header fade. The status arrays are filled first because initLayout indexes them later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		color_st = new int[] { R.color.kh_state_color1, R.color.kh_state_color2, R.color.kh_state_color3 };
		draw_st = new int[] { R.drawable.daishenhe2, R.drawable.yitongguo2, R.drawable.weitongguo2 };
		str_st = manageActivity.getResources().getStringArray(R.array.khsh_zt);

		// A view can have only one parent, so a cached root still attached to an old container is
		// detached before being returned again; adding it otherwise would throw
		// IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sddetail_main2, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty listener still makes root clickable, so taps on blank areas are consumed here
		// rather than reaching views underneath.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 返回按钮
		setBtnBack(root);

		tvTopTitle = (TextView) root.findViewById(R.id.txtTop);
		tvTopTitle.setText(R.string.sdxq);

		// 获取参数
		Bundle arguments = getArguments();
		// Precondition: the fragment must be opened with an arguments Bundle; getArguments()
		// returning null would fail here.
		CustID = arguments.getString("CustID");
		GUID = arguments.getString("GUID");
		IsVanDriverSalesbySelf = "1".equals(ConfigData.getConfigValue("IsVanDriverSalesbySelf")) ? true : false;

		scrollView = (ObservableScrollView) root.findViewById(R.id.scrollview);
		rlTopBar = (RelativeLayout) root.findViewById(R.id.rlTopBar);
		icon = (ImageView) root.findViewById(R.id.icon);
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		// The bottom bar is hidden because this page is read-only.
		root.findViewById(R.id.bottom).setVisibility(View.GONE);

		// The request is started before the listeners below are attached; the layout is only
		// filled once the request's callback runs.
		initData();

		//销售能力查看入口
		ImageView ivPerformance = (ImageView) root.findViewById(R.id.ivPerformance);
		// Passes the customer under the key "customerId", a different key from the "CustID" this
		// fragment receives.
		ivPerformance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseFragment frg = new CustPerformance();
				Bundle bundle = new Bundle();
				bundle.putString("customerId", CustID);
				openPage(frg, bundle);
			}
		});

		/**
		 * 当布局的状态或者控件的可见性发生改变时回调的接口
		 */
		icon.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// imageHeight is set to a fixed 450 instead of being measured from icon; the
					// fade range therefore does not follow the real image size.
					@Override
					public void onGlobalLayout() {
						// 这一步必须要做,否则收到view树变化的通知回调次数太多
						icon.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// 顶部图片的高度,用于后面判断渐变
						imageHeight = 450;
						// Logs only the fixed fade height, not a measured one.
						Log.i("ok", "imageView高度：" + imageHeight);
						// 接下来把这个高度传给我们自定义的ScrollView
						scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

							// Maps scroll offset y to the top bar's alpha while keeping the same
							// RGB (0x50, 0x8d, 0xf8) in every branch.
							@Override
							public void onScrollChanged(ObservableScrollView scrollView, int x,
														int y, int oldx, int oldy) {
								// At or above the top, the bar is fully transparent and the title
								// is hidden so it does not overlap the header image.
								if (y <= 0) {
									tvTopTitle.setVisibility(View.INVISIBLE);
									rlTopBar.setBackgroundColor(Color.argb(
											0, 0x50, 0x8d, 0xf8));
								} else if (y > 0 && y <= imageHeight) {
									// 滑动距离小于图片高度的时候，根据具体的滑动距离来改变
									float scale = (float) y / imageHeight;
									// Worked example: y = 225 gives scale 0.5 and alpha 127.5,
									// which the cast truncates to 127; y = 450 gives the full 255.
									float alpha = 255 * scale;
									tvTopTitle.setVisibility(View.VISIBLE);
									rlTopBar.setBackgroundColor(Color
											.argb((int) alpha, 0x50, 0x8d, 0xf8));
								} else {
									// 大于我们传的参数的时候固定不变
									tvTopTitle.setVisibility(View.VISIBLE);
									// Beyond imageHeight the bar stays fully opaque, so further
									// scrolling changes nothing.
									rlTopBar.setBackgroundColor(Color.argb(
											0xff, 0x50, 0x8d, 0xf8));
								}

							}
						});
					}
				});

		return root;
	}

	/**
	 * Asks for two tables in one request, the customer detail and its contacts, both keyed by GUID
	 * and CustID. The request is serialized with Gson and posted to the page-download API URL. All
	 * results are handled in processing().
	 */
	public void initData() {
		String urlStr = DMSGlobalService.getAPIPageDownload(manageActivity);

		List<TableModel> list = new ArrayList<>();

		// GUID goes through nullToStr while CustID is passed as received.
		TableModel m1 = new TableModel("Bas_Customer_Detail").addParams("GUID", StrUtil.nullToStr(GUID))
				.addParams("CustomerID", CustID);
		TableModel m2 = new TableModel("Bas_CustContact_Detail").addParams("GUID", StrUtil.nullToStr(GUID))
				.addParams("CustomerID", CustID);

		list.add(m1);
		list.add(m2);

		// The array order (customer, then contacts) matches the two lists read back from the
		// response.
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(list.toArray(new TableModel[] {}));

		Gson gson=new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		// Logs the full request body, including the GUID and customer id.
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(urlStr).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				// Outer check covers the transport result; data.isResult() below covers the
				// server's own success flag, and each failure shows its own message.
				if (result.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					// Converts the raw result into BaseResModel<BaseModel> in place; getDatas()
					// then returns the converted object.
					DMSGlobalService.jsonToObj(result, type);
					BaseResModel<BaseModel> data = (BaseResModel) result.getDatas();
					if (result.isResult()) {
						if (data.isResult()) {
							// Only the first customer row is used; any extra rows are ignored.
							List<CustomerData> list = data.getData().getBas_Customer_Detail();
							if (list != null && list.size() > 0) {
								customerData = list.get(0);
							}

							// May be null; initLayout checks for null before building contact
							// cards.
							contactDatas=data.getData().getBas_CustContact_Detail();
							if (contactDatas != null) {
	                            for(ContactData contactData:contactDatas){
	                                if(contactData.Birthday!=null && contactData.Birthday.length()>0){
	                                	// Reparses the server timestamp and keeps only the date
	                                	// part, so the card shows yyyy-MM-dd without the time.
	                                	contactData.Birthday=	DateUtil.getDateStr(DateUtil.getDate(contactData.Birthday, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
	                                }
	                            }
							}
						} else {
							DialogUtil.showToast(data.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}

				} else {
					DialogUtil.showToast(result.getInfo());
				}
				// Runs after every outcome: if no customer was stored (failure, error, or an empty
				// list), the page closes; otherwise the layout is built.
				if(customerData==null){
					back();
				}else{
					// Called before initLayout reads the customer's fields.
					customerData.getOtherData();
					initLayout();
				}
			}

			@Override
			public void doInBackground(DataResult result) {
			}
		}).execute("");

	}

	/**
	 * Requires customerData to be non-null; it is only called from the callback after that check.
	 * Clears and refills the add1 info rows and add2 contact cards, so a repeated call does not
	 * duplicate rows.
	 */
	public void initLayout() {

		llContent.setVisibility(View.VISIBLE);
		root.findViewById(R.id.llTax).setVisibility(View.VISIBLE);
		root.findViewById(R.id.tvBz).setVisibility(View.VISIBLE);
		TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
		if (customerData.Remark != null && customerData.Remark.length() > 0) {
			tvRemark.setVisibility(View.VISIBLE);
			tvRemark.setText(StrUtil.nullToStr(customerData.Remark));
		} else {
			tvRemark.setVisibility(View.GONE);
		}

		// The listener opens the external app's launcher activity through an explicit component
		// when isWxInstall finds its package, and shows a toast otherwise.
		ivWx = (ImageView) root.findViewById(R.id.ivWx);
		ivWx.setVisibility(View.GONE);
		ivWx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isWxInstall(manageActivity)){
					Intent intent = new Intent();
					ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(componentName);
					startActivityForResult(intent,918);
				}else{
					DialogUtil.showToast(manageActivity.getString(R.string.no_install_wechat));
				}
			}
		});

		
		// 获取客户头像
		DMSImg imgLoader = DMSImg.create();
		// Shows the tupian drawable until or unless the big icon loads.
		imgLoader.loadImageFitCenter(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(),
				customerData.getBigIcon());
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping opens the full-size ShowPhoto page only when a big icon URL exists;
				// otherwise the tap does nothing.
				if (customerData.getBigIcon() != null && customerData.getBigIcon().length() > 0) {
					ShowPhoto frg = new ShowPhoto();
					Bundle bundle = new Bundle();
					bundle.putString("url", customerData.getBigIcon());
					bundle.putBoolean("isOnline", true);
					openPage(frg, bundle);
				}

			}
		});

		// 去掉地址编辑
		root.findViewById(R.id.llEdit).setVisibility(View.GONE);

		// 姓名
		TextView txtName = (TextView) root.findViewById(R.id.sd_name);
		// Name is set raw, without nullToStr, unlike most other fields.
		txtName.setText(customerData.Name);

		// 客户编码
		TextView tvCustCode = (TextView) root.findViewById(R.id.tvCustCode);
		tvCustCode.setText(StrUtil.nullToStr(customerData.CustomerCode));

		LinearLayout layout = (LinearLayout) root.findViewById(R.id.add1);

		LinearLayout contactLayout = (LinearLayout) root.findViewById(R.id.add2);
		// Tag of add2 records the index of the expanded contact card: 0 means the first card
		// starts open, -1 means none is open.
		contactLayout.setTag(0);
		contactLayout.removeAllViews();
		layout.removeAllViews();
		// Each row follows the same pattern: inflate sddetail_item1, set the title resource and
		// the value text, and append it to add1 in display order.
		View view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.khlx);// 客户类型
		((TextView) (view.findViewById(R.id.text))).setText(StrUtil.nullToStr(customerData.CustTypeName));
		layout.addView(view);

		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.xsqy);// 销售区域
		((TextView) (view.findViewById(R.id.text))).setText(StrUtil.nullToStr(customerData.RegionName));
		layout.addView(view);

		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.xsdb);// 销售代表
		((TextView) (view.findViewById(R.id.text)))
				.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
		layout.addView(view);

		//营业执照
		View licenseView=View.inflate(manageActivity, R.layout.license_view, null);
		MyGridView myGridView = (MyGridView) licenseView.findViewById(R.id.gvPic);
		String pics = customerData.LicensePhotoURL;
		if (pics != null && pics.length() > 0) {
			// The -1 limit keeps trailing empty entries: "a;b;" splits into three items, so the
			// grid shows three cells, the last with an empty URL.
			String[] picdata = pics.split(";", -1);
			picUrls = picdata;
			if (picdata != null && picdata.length > 0) {
				MyGridAdapter adapter = new MyGridAdapter(picUrls);
				myGridView.setAdapter(adapter);
			}
		}

		// Holds one FKImgData per licence URL in the same order as the grid, so a grid position
		// maps directly to the gallery's currPosition.
		final List<FKImgData> imageList = new ArrayList<>();
		if (picUrls != null && picUrls.length > 0) {
			for (int i = 0; i < picUrls.length; i++) {
				FKImgData fkImgData = new FKImgData();
				fkImgData.setPhotoUrl(picUrls[i]);
				imageList.add(fkImgData);
			}
		}

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseFragment frg = new PictureGalleryMain();
				Bundle bundle = new Bundle();
				// The cast works because the list is an ArrayList, which implements Serializable.
				bundle.putSerializable("imageList", (Serializable) imageList);
				bundle.putInt("currPosition", position);
				openPage(frg, bundle);
			}
		});
		// The licence block is placed among the info rows, between the sales rep and the admin
		// area.
		layout.addView(licenseView);

		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.xzqy);
		((TextView) (view.findViewById(R.id.text))).setText(StrUtil.nullToStr(customerData.AreaName));
		layout.addView(view);

		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.addr);// 地址
		((TextView) (view.findViewById(R.id.text))).setText(StrUtil.nullToStr(customerData.Address));
		layout.addView(view);

		// 审核状态
		View layout1 = View.inflate(manageActivity, R.layout.khgl_sddetail_item, null);
		TextView txt_st = (TextView) layout1.findViewById(R.id.state);
		// AuditStatus indexes str_st, color_st and draw_st directly, so it must be 0, 1 or 2, and
		// the khsh_zt array needs at least three entries.
		txt_st.setText(str_st[customerData.AuditStatus]);
		txt_st.setTextColor(manageActivity.getResources().getColor(color_st[customerData.AuditStatus]));
		((ImageView) layout1.findViewById(R.id.img)).setImageResource(draw_st[customerData.AuditStatus]);
		TextView shzt = (TextView) layout1.findViewById(R.id.text);
		// The rejection reason is shown only for status 2; the other statuses hide that line.
		if (customerData.AuditStatus == 2) {// 未通过
			shzt.setVisibility(View.VISIBLE);
			shzt.setText(StrUtil.nullToStr(customerData.Rejection));
		} else {
			shzt.setVisibility(View.GONE);
		}
		layout.addView(layout1);

		// 期末余额
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.title_qmye);
		((TextView) (view.findViewById(R.id.text)))
				.setText(StrUtil.nullToStr(customerData.EndRPBalance));
		layout.addView(view);

		// 折扣残余
		view = View.inflate(manageActivity, R.layout.sddetail_item_wrap, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.title_zkcye);
		((TextView) (view.findViewById(R.id.text)))
				.setText(StrUtil.nullToStr(customerData.unrebateqty));
		layout.addView(view);

		// 收款方式
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.title_skfs);
		((TextView) (view.findViewById(R.id.text)))
				.setText(StrUtil.nullToStr(customerData.paymethodname));
		layout.addView(view);

		// 缺省仓库
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.title_mrck);
		((TextView) (view.findViewById(R.id.text)))
				.setText(StrUtil.nullToStr(customerData.NewwWarehouseName));
		layout.addView(view);

		// 促销政策
		view = View.inflate(manageActivity, R.layout.sddetail_item_wrap, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.title_cxsj);
		((TextView) (view.findViewById(R.id.text))).setText(StrUtil.nullToStr(customerData.CXName));
		layout.addView(view);

		// 是否有效
		view = View.inflate(manageActivity, R.layout.sddetail_item1, null);
		((TextView) (view.findViewById(R.id.title))).setText(R.string.title_sfyx);
		((TextView) (view.findViewById(R.id.text)))
				.setText(customerData.IsValid == 1 ? "有效" : "无效");
		layout.addView(view);

		((TextView) (root.findViewById(R.id.tvTaxName))).setText(StrUtil.nullToStr(customerData.invoiceName));
		((TextView) (root.findViewById(R.id.tvTaxCode))).setText(StrUtil.nullToStr(customerData.TaxpayersCode));
		((TextView) (root.findViewById(R.id.tvTaxAddress))).setText(StrUtil.nullToStr(customerData.invoiceaddr));
		((TextView) (root.findViewById(R.id.tvTaxTel))).setText(StrUtil.nullToStr(customerData.invoicetelno));
		((TextView) (root.findViewById(R.id.tvTaxBank))).setText(StrUtil.nullToStr(customerData.bankofdeposit));
		((TextView) (root.findViewById(R.id.tvTaxAccount))).setText(StrUtil.nullToStr(customerData.bankAccount));

		final LinearLayout llTaxDetail = (LinearLayout) root.findViewById(R.id.llTaxDetail);

		final ImageView ivTaxArrow = (ImageView) root.findViewById(R.id.ivTaxArrow);
		// Toggles the tax details: a visible panel is hidden with the xiala icon, otherwise it is
		// shown with the shangla icon.
		ivTaxArrow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llTaxDetail.getVisibility() == View.VISIBLE) {
					llTaxDetail.setVisibility(View.GONE);
					ivTaxArrow.setImageResource(R.drawable.xiala);
				} else {
					llTaxDetail.setVisibility(View.VISIBLE);
					ivTaxArrow.setImageResource(R.drawable.shangla);
				}
			}
		});


		//联系人信息

		if (contactDatas != null && contactDatas.size() > 0) {
			// Builds one sddetail_item2 card per contact and adds it to add2 in list order, so
			// child index i in add2 is contact i.
			for (int i = 0; i < contactDatas.size(); i++) {
				View lay = View.inflate(manageActivity, R.layout.sddetail_item2, null);
				lay_yddh = (LinearLayout) lay.findViewById(R.id.lay_yddh);
				lay_gddh = (LinearLayout) lay.findViewById(R.id.lay_gddh);
				lay_email = (LinearLayout) lay.findViewById(R.id.lay_email);
				lay_wx = (LinearLayout) lay.findViewById(R.id.lay_wx);
				lay_qq = (LinearLayout) lay.findViewById(R.id.lay_qq);
				TextView txt_name = (TextView) lay.findViewById(R.id.name);
				txt_name.setText(contactDatas.get(i).Name);
				// 图标
				View jt = lay.findViewById(R.id.name_lay);
				ImageView xiala = (ImageView) jt.findViewById(R.id.xiala);
				// The expand arrow is hidden only when all five contact fields are null or empty.
				if ((contactDatas.get(i).getMobile() == null || contactDatas.get(i).getMobile().length() == 0)//移动电话
						&& (contactDatas.get(i).getTel() == null || contactDatas.get(i).getTel().length() == 0)//固定电话
						&& (contactDatas.get(i).getEmail() == null || contactDatas.get(i).getEmail().length() == 0)//邮箱
						&& (contactDatas.get(i).getWechat() == null || contactDatas.get(i).getWechat().length() == 0)//微信
						&& (contactDatas.get(i).getQQ() == null || contactDatas.get(i).getQQ().length() == 0)//QQ
						) {

					xiala.setVisibility(View.GONE);
				} else {
					xiala.setVisibility(View.VISIBLE);
					// Every card with details starts with the shangla icon, including cards after
					// the first, which start collapsed.
					xiala.setImageResource(R.drawable.shangla);
				}
				// 移动电话
				if (contactDatas.get(i).getMobile() != null
						&& !contactDatas.get(i).getMobile().equals("")) {
					// Mobile, landline, email and QQ rows each appear only when their value is
					// non-null and not "".
					lay_yddh.setVisibility(View.VISIBLE);
					TextView mobile = (TextView) lay.findViewById(R.id.yddh);
					mobile.setText(contactDatas.get(i).getMobile());
				} else {
					lay_yddh.setVisibility(View.GONE);
				}
				// 固定电话
				if (contactDatas.get(i).getTel() != null
						&& !contactDatas.get(i).getTel().equals("")) {
					lay_gddh.setVisibility(View.VISIBLE);
					TextView phone_num = (TextView) lay.findViewById(R.id.phone_num);
					phone_num.setText(contactDatas.get(i).getTel());
				} else {
					lay_gddh.setVisibility(View.GONE);
				}
				// 邮箱
				if (contactDatas.get(i).getEmail() != null
						&& !contactDatas.get(i).getEmail().equals("")) {
					lay_email.setVisibility(View.VISIBLE);
					TextView email = (TextView) lay.findViewById(R.id.email);
					email.setText(contactDatas.get(i).getEmail());
				} else {
					lay_email.setVisibility(View.GONE);
				}

				//微信

				lay_wx.setVisibility(View.VISIBLE);
				TextView tv_wechat = (TextView) lay.findViewById(R.id.wx);
				tv_wechat.setText(StrUtil.nullToStr(contactDatas.get(i).getWechat()));
				ivWechat = (ImageView) lay.findViewById(R.id.ivWechat);
				// Same launcher as ivWx; it does not use this contact's WeChat value.
				ivWechat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isWxInstall(manageActivity)){
							Intent intent = new Intent();
							ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(componentName);
							startActivityForResult(intent,918);
						}else{
							DialogUtil.showToast(manageActivity.getString(R.string.no_install_wechat));
						}
					}
				});


				//qq

				if (contactDatas.get(i).getQQ() != null
						&& !contactDatas.get(i).getQQ().equals("")) {
					lay_qq.setVisibility(View.VISIBLE);
					TextView qQ = (TextView) lay.findViewById(R.id.qq);
					qQ.setText(contactDatas.get(i).getQQ());
				} else {
					lay_qq.setVisibility(View.GONE);
				}

				// 添加点击动作
				// 短信
				View duanXin1 = lay.findViewById(R.id.message_yd);

				((ImageView) duanXin1).setImageResource(R.drawable.xiaoxi2);
				// The number is stored in the view's tag so each card's buttons keep their own
				// contact's number, even though the lay_ fields are overwritten on every loop
				// pass.
				duanXin1.setTag(contactDatas.get(i).getMobile());
				duanXin1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads the number back from the tag; an empty value makes the tap do
						// nothing, otherwise an SMS composer opens for that number via smsto:.
						String phoneNum = StrUtil.nullToStr(v.getTag());
						if (phoneNum != null && !"".equals(phoneNum)) {
							Uri uri = Uri.parse("smsto:" + phoneNum);
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							startActivity(it);
						}

					}
				});

				// 移动电话
				View dianHua1 = lay.findViewById(R.id.phone_yd);
				((ImageView) dianHua1).setImageResource(R.drawable.dianhua);
				dianHua1.setTag(contactDatas.get(i).getMobile());
				dianHua1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Declared final so the dialog's OK listener can capture it.
						final String phoneNum = StrUtil.nullToStr(v.getTag());
						if (phoneNum != null && !"".equals(phoneNum)) {

							// The user confirms in this dialog first; ACTION_DIAL then opens the
							// dialer with the number.
							String message = String.format(getString(R.string.ts_phone), phoneNum);

							// Uses the custom shrew_exit_dialog layout; its buttons are wired
							// after show() because they live in the inflated dialogView, not in
							// the builder.
							AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
							View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
							builder.setView(dialogView);
							builder.setCancelable(true);
							final AlertDialog dialog = builder.create();
							dialog.show();

							((TextView) dialogView.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
							((TextView) dialogView.findViewById(R.id.tvContent)).setText(message);

							((TextView) dialogView.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
							((TextView) dialogView.findViewById(R.id.btn_ok)).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
									Uri uri = Uri.parse("tel:" + phoneNum);
									// ACTION_DIAL needs no permission.
									Intent it = new Intent(Intent.ACTION_DIAL, uri);
									startActivity(it);
								}
							});
						}
					}
				});

				// 固定电话
				View dianHua2 = lay.findViewById(R.id.phone);
				((ImageView) dianHua2).setImageResource(R.drawable.dianhua);
				// The landline button repeats the mobile flow with getTel(), so the confirmation
				// text and dial target show the landline number.
				dianHua2.setTag(contactDatas.get(i).getTel());
				dianHua2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final String phoneNum = StrUtil.nullToStr(v.getTag());
						if (phoneNum != null && !"".equals(phoneNum)) {

							String message = String.format(getString(R.string.ts_phone), phoneNum);

							AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
							View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
							builder.setView(dialogView);
							builder.setCancelable(true);
							final AlertDialog dialog = builder.create();
							dialog.show();

							((TextView) dialogView.findViewById(R.id.tvTitle)).setText(R.string.str_notice);
							((TextView) dialogView.findViewById(R.id.tvContent)).setText(message);

							((TextView) dialogView.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
							((TextView) dialogView.findViewById(R.id.btn_ok)).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
									Uri uri = Uri.parse("tel:" + phoneNum);
									Intent it = new Intent(Intent.ACTION_DIAL, uri);
									startActivity(it);
								}
							});
						}
					}
				});

				// 默认只展开第一个联系人
				View hide1 = lay.findViewById(R.id.hide);
				// Only card 0 starts expanded, matching the initial add2 tag of 0.
				if (i != 0) {
					hide1.setVisibility(View.GONE);
				}
				// The card index is stored in the tag so the shared click logic knows which card
				// was tapped.
				jt.setTag(i);
				jt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Worked example: with card 0 open (tag 0), tapping card 2 collapses 0,
						// expands 2 and sets the tag to 2. Tapping 2 again collapses it and sets
						// the tag to -1. Tapping card 1 while the tag is -1 expands 1 and sets the
						// tag to 1. At most one card is open at a time.
						int val = (Integer) v.getTag();
						LinearLayout addll1 = (LinearLayout) root.findViewById(R.id.add2);
						int val1 = (Integer) addll1.getTag();
						if (val1 >= 0) {
							View hide = addll1.getChildAt(val1).findViewById(R.id.hide);
							ImageView xiala = (ImageView) addll1.getChildAt(val1).findViewById(R.id.xiala);
							if (val1 == val) {
								hide.setVisibility(View.GONE);
								xiala.setImageResource(R.drawable.xiala);
								addll1.setTag(-1);
							} else {
								hide.setVisibility(View.GONE);
								xiala.setImageResource(R.drawable.xiala);
								View hide1 = addll1.getChildAt(val).findViewById(R.id.hide);
								ImageView xiala1 = (ImageView) addll1.getChildAt(val).findViewById(R.id.xiala);
								hide1.setVisibility(View.VISIBLE);
								xiala1.setImageResource(R.drawable.shangla);
								addll1.setTag(val);
							}

						} else {
							View hide1 = addll1.getChildAt(val).findViewById(R.id.hide);
							ImageView xiala1 = (ImageView) addll1.getChildAt(val).findViewById(R.id.xiala);
							hide1.setVisibility(View.VISIBLE);
							xiala1.setImageResource(R.drawable.shangla);
							addll1.setTag(val);
						}
					}
				});
				contactLayout.addView(lay);
			}
		}

	}

	/**
	 * Feeds the licence grid from the split URL array; each cell loads its image by URL.
	 */
	private class  MyGridAdapter extends BaseAdapter {
		private String[] imgDataList;

		public MyGridAdapter(String[] imgDataList) {
			this.imgDataList=imgDataList;
		}

		@Override
		public int getCount() {
			// A null or empty array gives zero cells, so the grid stays blank.
			if (imgDataList!=null && imgDataList.length>0) {
				return imgDataList.length;
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			// Returns the raw URL string for the position.
			return imgDataList[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// Reuses a recycled cell and its holder when available, to avoid inflating and calling
			// findViewById again. The image is still reloaded on every call, because a recycled
			// cell may be showing another URL's picture.
			GridViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.khgl_gv_item, null);
				holder = new GridViewHolder();
				holder.ivPic = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}

			DMSImg imgLoader = DMSImg.create();
			// icon_pic_def is the placeholder shown for a cell whose image has not loaded.
			imgLoader.loadImage(manageActivity, holder.ivPic, R.drawable.icon_pic_def,
					DMSImg.getImgUrlPath(), imgDataList[i]);

			return convertView;
		}
	}

	/**
	 * Caches the cell's ImageView in the convertView tag for reuse by getView.
	 */
	private class GridViewHolder {
		ImageView ivPic;
	}

	/**
	 * Static, so any caller with a Context can use it. It scans the installed package list for an
	 * exact match on com.tencent.mm and returns false when the list is null or has no match.
	 */
	public static boolean isWxInstall(Context context){
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
}
