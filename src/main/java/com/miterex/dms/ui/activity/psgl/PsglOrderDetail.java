/*
 * Shows the details of one delivery order: its header fields, its product lines, and, for one
 * order type, a payment-info dialog. onCreateView reads the order ID and type from the arguments
 * and starts initData. initData fetches the header and line tables in one request. Its callback
 * links each combo line to its child lines and keeps the lines with issubmater 0 in showLines. It
 * then calls initLayout, which fills the header views and hands showLines to MyAdapter. For order
 * type "19", tapping the notification icon runs getB2BPayInfo, which fetches payment data and
 * shows it in a dialog.
 */
package com.miterex.dms.ui.activity.psgl;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.NotificationDialog;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 配送管理-订单详情
 */
public class PsglOrderDetail extends BaseFragment {
	/**
	 * Cached across onCreateView calls, so the same view tree is reused when the fragment's view
	 * is recreated.
	 */
	private View root;
	/**
	 * Taken from the "no" argument and sent as the OrderID parameter in both the detail request
	 * and the payment request.
	 */
	private String OrderID;
	/**
	 * String code from the "orderType" argument; it picks the type label in initLayout and decides
	 * whether the notification icon shows.
	 */
	private String orderType;
	
	/**
	 * Header rows from the server; initLayout reads only the first element.
	 */
	private List<SFA_Order_Header_Detail> detailHead;
	/**
	 * Every line the server returned, child lines of combos included; combo lines get their
	 * children from this list.
	 */
	private List<SFA_Order_Line> detailLine;
	/**
	 * The lines actually listed, rebuilt on each response; MyAdapter reads it on every call.
	 */
	private List<SFA_Order_Line> showLines;

	public PsglOrderDetail() {
		super();
		setPageName(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused root must be detached from its old
		// container first; adding it again while still attached throws IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjdd_lsddxq, null);
		} else {
			ViewGroup p = (ViewGroup) root.getParent();
			if (p != null) {
				p.removeView(root);
			}
		}
		
		// The empty listener makes root clickable, so touches on blank areas are consumed here
		// instead of reaching views behind it.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		TextView txtTitle = root.findViewById(R.id.txtTop);
		txtTitle.setText(R.string.ddxq);
		// getArguments() must be non-null; a null orderType later makes the switch in initLayout
		// throw NullPointerException.
		OrderID = getArguments().getString("no");
		orderType = getArguments().getString("orderType");
		
		initView();
		// The request is asynchronous, so the fields are filled only later, from the callback,
		// after onCreateView has already returned root.
		initData();
		return root;
	}

	/**
	 * Requests the order header and its lines by OrderID; on success it builds showLines and lays
	 * out the page, otherwise it shows a toast.
	 */
	private  void initData(){
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);

		// Both tables go into a single request, so one response carries both lists under separate
		// getters.
		TableModel tableModel1 = new TableModel("SFA_Order_Header_Detail_PS").addParams("OrderID",OrderID);
		TableModel tableModel2 = new TableModel("SFA_Order_Line_PS").addParams("OrderID",OrderID);

		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel1, tableModel2});

		String json = new GsonBuilder().create().toJson(baseReqModel);

		Log.i("ok", "body:" + json);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback(){

			@Override
			public void doInBackground(DataResult data) {

			}

			@Override
			public void processing(DataResult data) {
				// Three checks in turn: the call itself, isResult2, then the model's own result
				// flag. Each failure shows a toast, with the text taken from the DataResult or the
				// model's error message.
				if(data.isResult()){
					TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
					};
					// Parses the response into the given generic type and stores it back in data,
					// so the getDatas cast below relies on this call running first.
					DMSGlobalService.jsonToObj(data, typeToken.getType());

					@SuppressWarnings("unchecked")
					BaseResModel<BaseModel> app = (BaseResModel<BaseModel>) data.getDatas();
					if (data.isResult2()) {
						if (app.isResult()) {
							detailHead = app.getData().getSFA_Order_Header_Detail_PS();
							detailLine = app.getData().getSFA_Order_Line_PS();

							showLines = new ArrayList<SFA_Order_Line>();
							if (detailLine != null && detailLine.size() > 0) {
								for (int i = 0; i < detailLine.size(); i++) {
									SFA_Order_Line sol = detailLine.get(i);
									//组合商品: 收集其子品项
									if (sol.LineType == 17) {
										// The scan is quadratic: for every combo line (LineType
										// 17) it checks all lines again. For example, a combo with
										// MaterID "A" collects each line whose PMaterID is "A", in
										// list order.
										List<SFA_Order_Line> combineList = new ArrayList<SFA_Order_Line>();
										for (int j = 0; j < detailLine.size(); j++) {
											SFA_Order_Line solTemp = detailLine.get(j);
											if (solTemp.getPMaterID() != null && solTemp.getPMaterID().equals(sol.getMaterID())) {
												combineList.add(solTemp);
											}
										}
										sol.combineList = combineList;
									}
									// Child lines stay in detailLine and are reached through their
									// combo's combineList; a line with issubmater 1 is left out of
									// the top-level list.
									if (sol.issubmater == 0) {
										showLines.add(sol);
									}
								}
							}

							// Reached only on full success, so failed loads leave the page in its
							// inflated default state.
							initLayout();
						} else {
							DialogUtil.showToast(app.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(data.getInfo());
					}
				}else{
					DialogUtil.showToast(data.getInfo());
				}
			}
		}).execute("");
	}

	private void initLayout(){
		// An empty showLines does not stop the layout; only a missing header or a null line list
		// does.
		if (detailHead == null || detailLine == null || detailHead.isEmpty()) {
			return ;
		}

		// Further header rows, if any, are ignored.
		SFA_Order_Header_Detail head = detailHead.get(0);
		((LinearLayout) root.findViewById(R.id.llHead)).setVisibility(View.VISIBLE);
		((LinearLayout) root.findViewById(R.id.llHj)).setVisibility(View.GONE);
		((LinearLayout) root.findViewById(R.id.lay_spts)).setVisibility(View.VISIBLE);
		// Hidden further down, together with the price total and its hint.
		LinearLayout llYh = root.findViewById(R.id.llYh); //不显示优惠
		((TextView) root.findViewById(R.id.name)).setText(head.getName());

		((TextView) root.findViewById(R.id.orderno)).setText(StrUtil.nullToStr(head.getOrderNo()));
		TextView tvOrderType = root.findViewById(R.id.orderType);

		String orderTypeName;
		// Codes "0" and "1" share one label, and any code not listed falls to the default label.
		switch (orderType){
			case "0":
				orderTypeName = "普通销售订单";
				break;
			case "1":
				orderTypeName = "普通销售订单";
				break;
			case "4":
				orderTypeName = "手机订单";
				break;
			case "5":
				orderTypeName = "车销订单";
				break;
			case "6":
				orderTypeName = "微信订单";
				break;
			case "7":
				orderTypeName = "EPM订单";
				break;
			case "9":
				orderTypeName = "EPM-B2B";
				break;
			case "10":
				orderTypeName = "EPM-SFA";
				break;
			case "19":
				orderTypeName = "B2B订单";
				break;
			case "21":
				orderTypeName = "普通销售退货";
				break;
			case "24":
				orderTypeName = "手机退货";
				break;
			case "25":
				orderTypeName = "车销退货";
				break;
			case "41":
				orderTypeName = "普通包装回收";
				break;
			case "44":
				orderTypeName = "手机包装回收";
				break;
			default:
				orderTypeName = "其他类型";
				break;
		}
		tvOrderType.setText(StrUtil.nullToStr(orderTypeName));
		((TextView) root.findViewById(R.id.tvCode)).setText(head.getCustomerCode());
		((TextView) root.findViewById(R.id.addr)).setText(head.getAddress());
		TextView tv_shr = ((TextView) root.findViewById(R.id.shr));
		// Null or empty contact names show the placeholder text instead of a blank field.
		if (head.getContactName() != null && head.getContactName().length() > 0) {
			tv_shr.setText(head.getContactName());
		} else {
			tv_shr.setText("暂无");
		}

		((TextView) root.findViewById(R.id.yjsdsj)).setText(StrUtil.nullToStr(head.getDeliveryDate()));
		TextView tv_spts = ((TextView) root.findViewById(R.id.tv_spts));
		TextView tv_allprice = ((TextView) root.findViewById(R.id.tv_allprice));
		View tv_hjts = root.findViewById(R.id.tv_hjts);
		tv_allprice.setVisibility(View.GONE);
		tv_hjts.setVisibility(View.GONE);
		tv_spts.setText(head.getQTY());
		llYh.setVisibility(View.GONE);

		//是否直提、急件
		LinearLayout llZt = root.findViewById(R.id.llZt);
		LinearLayout llJj = root.findViewById(R.id.llJj);
		llZt.setVisibility(View.VISIBLE);
		llJj.setVisibility(View.VISIBLE);
		TextView tvZt = root.findViewById(R.id.tvZt);
		TextView tvJj = root.findViewById(R.id.tvJj);
		// Only the value 1 counts as yes; every other value, 0 included, shows no.
		tvZt.setText(head.getDeliveryMode() == 1 ? "是" : "否");
		tvJj.setText(head.getIspriority() == 1 ? "是" : "否");

		//备注
		TextView tvRemark = root.findViewById(R.id.tvRemark);
		if (head.getRemark() != null && head.getRemark().length() > 0) {
			tvRemark.setText(StrUtil.nullToStr(head.getRemark()));
		} else {
			tvRemark.setText("暂无");
		}

		//配送司机信息
		TextView tvDriver = root.findViewById(R.id.tvDriver);
		LinearLayout llPs = root.findViewById(R.id.llPs);
		// The driver row appears only when the name/phone text is non-empty.
		if (head.getDriverNameTel() != null && head.getDriverNameTel().length() > 0) {
			llPs.setVisibility(View.VISIBLE);
			tvDriver.setText(StrUtil.nullToStr(head.getDriverNameTel()));
		} else {
			llPs.setVisibility(View.GONE);
		}

		LinearLayout llZfsm = (LinearLayout) root.findViewById(R.id.llZfsm);
		TextView tvZfsm = (TextView) root.findViewById(R.id.tvZfsm);
		if (head != null) {
			// Status 9 is the only status that reveals the row holding the header's error text.
			if (head.getStatus() == 9) {
				llZfsm.setVisibility(View.VISIBLE);
				tvZfsm.setText(head.getErrorText());
			} else {
				llZfsm.setVisibility(View.GONE);
			}
		}

		ListView listView = root.findViewById(R.id.listView);

		// With no lines to show, no adapter is set, so the list stays empty.
		if (showLines != null && showLines.size() > 0) {
			listView.setAdapter(new MyAdapter());
		}

		final ImageView ivNotification = root.findViewById(R.id.ivNotification);
		// The listener below is attached for every order type, but the icon is visible only for
		// type "19".
		if ("19".equals(orderType)) {
			ivNotification.setVisibility(View.VISIBLE);
		} else {
			ivNotification.setVisibility(View.GONE);
		}

		ivNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getB2BPayInfo();
			}
		});
	}

	/**
	 * Fetches payment info for this order. If at least one record comes back, the first one is
	 * shown in a cancelable NotificationDialog.
	 */
	private void getB2BPayInfo() {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);

		TableModel tableModel1 = new TableModel("Down_SFA_B2BOrder_Pay").addParams("OrderID", OrderID);

		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel1});
		String json = new GsonBuilder().create().toJson(baseReqModel);

		Log.i("ok", "body:" + json);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult data) {

			}

			@Override
			public void processing(DataResult data) {
				if(data.isResult()){
					TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
					};
					DMSGlobalService.jsonToObj(data, typeToken.getType());

					@SuppressWarnings("unchecked")
					BaseResModel<BaseModel> app = (BaseResModel<BaseModel>) data.getDatas();
					if (data.isResult2()) {
						if (app.isResult()) {
							List<B2BPayInfoModel> b2BPayInfoModels = app.getData().getDown_SFA_B2BOrder_Pay();
							// An empty or missing list ends silently, with no dialog and no toast.
							if (b2BPayInfoModels != null && b2BPayInfoModels.size() > 0) {
								B2BPayInfoModel b2BPayInfoModel = b2BPayInfoModels.get(0);
								NotificationDialog notificationDialog = new NotificationDialog(manageActivity, b2BPayInfoModel);
								notificationDialog.setCancelable(true);
								notificationDialog.show();
							}
						} else {
							DialogUtil.showToast(app.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(data.getInfo());
					}
				}else{
					DialogUtil.showToast(data.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * Renders showLines. The count and the items are read from the field on each call, so
	 * showLines must be set before the adapter is attached.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showLines.size();
		}

		@Override
		public Object getItem(int position) {
			return showLines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Lookups happen once per inflated row; recycled rows reuse the holder stored in the
			// tag.
			if (convertView == null) {

				convertView = View.inflate(manageActivity, R.layout.sjddddjg_item_content, null);

				holder = new ViewHolder();

				holder.mImageView = convertView.findViewById(R.id.item_menu_content_img);
				holder.mImageViewIco = convertView.findViewById(R.id.item_menu_content_img_ico);
				holder.mTitle = convertView.findViewById(R.id.item_menu_content_title);
				holder.mYueSale = convertView.findViewById(R.id.item_menu_content_sale);
				holder.mPrice = convertView.findViewById(R.id.item_menu_content_price);
				holder.item_menu_content_prices = convertView.findViewById(R.id.item_menu_content_prices);
				holder.mNumber = convertView.findViewById(R.id.item_menu_content_number);
				holder.llSpcode = convertView.findViewById(R.id.llSpCode);
				holder.tvMaterCode = convertView.findViewById(R.id.tvMaterCode);
				holder.llXj = convertView.findViewById(R.id.llXj);
				holder.tvXj = convertView.findViewById(R.id.tvXj);
				holder.llPrice = convertView.findViewById(R.id.llPrice);
				holder.llDetail = convertView.findViewById(R.id.llDetail);
				holder.llDetailAdd = convertView.findViewById(R.id.llDetailAdd);
				holder.llDetailInfo = convertView.findViewById(R.id.llDetailInfo);
				holder.tvTotalNum = convertView.findViewById(R.id.tvTotalNum);
				holder.tvDetailTitle = convertView.findViewById(R.id.tvDetailTitle);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// Final so the expand listener below can toggle this line's own flag.
			final SFA_Order_Line obj = showLines.get(position);

			holder.mTitle.setText(obj.getMaterName());
			holder.mYueSale.setText(StrUtil.nullToStr(obj.getUomCode()));
			holder.mPrice.setText(StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));

			holder.llPrice.setVisibility(View.VISIBLE);
			holder.llXj.setVisibility(View.VISIBLE);

			holder.mNumber.setText(StrUtil.nullToStr(obj.getQTY()));

			//加载图片
			DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());

			DecimalFormat df = new DecimalFormat("0.00");
			if (obj.LineType == 58 || obj.LineType == 158) { //包装回收品项,金额取负数
				holder.tvXj.setText("-" + df.format(obj.totalamountDis));
			} else {
				holder.tvXj.setText("" + df.format(obj.totalamountDis));
			}

			if (obj.getMaterCode() != null && obj.getMaterCode().length() > 0) {
				holder.llSpcode.setVisibility(View.VISIBLE);
				holder.tvMaterCode.setText(obj.getMaterCode());
			} else {
				holder.llSpcode.setVisibility(View.GONE);
			}

			// Only types 12, 18, 58 and 158 show a badge icon; 11, 17 and all other values hide
			// it.
			if (obj.LineType == 12) {
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.zeng);
			} else if (obj.LineType == 18) {
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.ya);
			} else if (obj.LineType == 11) {
				holder.mImageViewIco.setVisibility(View.GONE);
			} else if (obj.LineType == 58) {
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.icon_recycle);
			} else if (obj.LineType == 158) {
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.icon_recycle_cap);
			} else if (obj.LineType == 17) {
				holder.mImageViewIco.setVisibility(View.GONE);
			} else {
				holder.mImageViewIco.setVisibility(View.GONE);
			}

			if (obj.LineType == 17) { //组合商品可以展开,显示子品项
				// A recycled row may still hold child views from another combo, so they are
				// cleared before rebuilding; without this, rows would pile up on every bind.
				holder.llDetailAdd.removeAllViews();
				holder.llDetail.setVisibility(View.VISIBLE);

				// The expanded state lives on the line object, not on the row view, so it follows
				// the line through view recycling.
				if (obj.isOpen) {
					holder.tvDetailTitle.setText(StrUtil.nullToStr("收起详情"));
					holder.llDetailAdd.setVisibility(View.VISIBLE);
				} else {
					holder.tvDetailTitle.setText(StrUtil.nullToStr("展开详情"));
					holder.llDetailAdd.setVisibility(View.GONE);
				}

				List<SFA_Order_Line> childList = obj.combineList;
				if (childList != null && childList.size() > 0) {
					// The total shown is the number of children collected for this combo in
					// initData.
					holder.tvTotalNum.setText(StrUtil.nullToStr(childList.size()));

					for (int i = 0; i < childList.size(); i++) {
						SFA_Order_Line detailObj = childList.get(i);

						// Child rows are inflated fresh on every bind rather than recycled.
						View childView = View.inflate(manageActivity, R.layout.package_mater_item, null);

						ImageView ivMaterPic = childView.findViewById(R.id.ivMaterPic);
						DMSImg.create().loadImage(manageActivity, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), detailObj.getThumbnailMaterPhotoURL());
						ImageView ivMaterLabel = childView.findViewById(R.id.ivMaterLabel);
						if (detailObj.LineType == 12) {
							ivMaterLabel.setVisibility(View.VISIBLE);
							ivMaterLabel.setImageResource(R.drawable.zeng);
						} else {
							ivMaterLabel.setVisibility(View.GONE);
						}
						TextView tvMaterName = childView.findViewById(R.id.tvMaterName);
						tvMaterName.setText(StrUtil.nullToStr(detailObj.getMaterName()));
						TextView tvMaterCode = childView.findViewById(R.id.tvMaterCode);
						tvMaterCode.setText(StrUtil.nullToStr(detailObj.getMaterCode()));
						TextView tvMaterPrice = childView.findViewById(R.id.tvMaterPrice);
						tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(detailObj.getUnitPrice(), "0.00"));
						TextView tvMaterNum = childView.findViewById(R.id.tvMaterNum);
						// Quantity per package is the child's total quantity divided by the
						// combo's quantity: a child QTY of 6 in a combo QTY of 2 gives 3.0. A
						// combo QTY of 0 makes the double division yield Infinity or NaN.
						tvMaterNum.setText(StrUtil.nullToStr(StrUtil.nullToDouble(detailObj.getQTY()) / StrUtil.nullToDouble(obj.getQTY())));
						TextView tvMaterUnit = childView.findViewById(R.id.tvMaterUnit);
						tvMaterUnit.setText(StrUtil.nullToStr(detailObj.getUomCode()));

						TextView tvComMaterUnit = childView.findViewById(R.id.tvComMaterUnit);
						tvComMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));

						TextView tvPackageNum = childView.findViewById(R.id.tvPackageNum);
						tvPackageNum.setText(StrUtil.nullToStr(obj.getQTY()));

						tvMaterPrice.setVisibility(View.VISIBLE);

						holder.llDetailAdd.addView(childView);
					}
				}
			} else {
				holder.llDetail.setVisibility(View.GONE);
			}

			// Toggling the flag and calling notifyDataSetChanged rebinds the rows, which swaps the
			// title text and shows or hides the child container.
			holder.llDetailInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					obj.isOpen = !obj.isOpen;

					notifyDataSetChanged();
				}
			});
			return convertView;

		}

		/**
		 * Holds the views found in one inflated row, so getView does not repeat the findViewById
		 * calls.
		 */
		private class ViewHolder {

			private ImageView mImageView;
			private ImageView mImageViewIco;
			private TextView mTitle;
			private TextView mYueSale;
			private TextView mPrice;
			private TextView item_menu_content_prices;
			private TextView mNumber;
			private LinearLayout llSpcode;
			private TextView tvMaterCode;
			private LinearLayout llXj;
			private TextView tvXj;
			private LinearLayout llPrice;
			private LinearLayout llDetail;
			private LinearLayout llDetailAdd;
			private LinearLayout llDetailInfo;
			private TextView tvTotalNum;
			private TextView tvDetailTitle;

		}
	}

	/**
	 * Looks up a subset of the same row IDs that MyAdapter's holder uses: image, title, unit,
	 * quantity and product code.
	 */
	public class ContentViewHolder extends RecyclerView.ViewHolder {

		public ImageView mImageView;
		public TextView mTitle;
		public TextView mYueSale;
		public TextView mNumber;
		public LinearLayout llSpcode;
		public TextView tvMaterCode;

		public ContentViewHolder(View itemView) {
			super(itemView);

			mImageView = itemView.findViewById(R.id.item_menu_content_img);
			mTitle = itemView.findViewById(R.id.item_menu_content_title);
			mYueSale = itemView.findViewById(R.id.item_menu_content_sale);
			mNumber = itemView.findViewById(R.id.item_menu_content_number);
			llSpcode = itemView.findViewById(R.id.llSpCode);
			tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
		}
	}
	/**
	 * Indexes detailLine, the full server list, rather than showLines, so child lines of combos
	 * are counted in the positions here.
	 */
	public void onBindViewHolder(ContentViewHolder holder, int position) {

		SFA_Order_Line menuBean = detailLine.get(position);
		holder.mTitle.setText(menuBean.getMaterName());
		holder.mYueSale.setText(StrUtil.nullToStr(menuBean.getUomCode()));
		holder.mNumber.setText(StrUtil.nullToStr(menuBean.getQTY()));

		DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), menuBean.getThumbnailMaterPhotoURL());

		if (menuBean.getMaterCode() != null && menuBean.getMaterCode().length() > 0) {
			holder.llSpcode.setVisibility(View.VISIBLE);
			holder.tvMaterCode.setText(menuBean.getMaterCode());
		} else {
			holder.llSpcode.setVisibility(View.GONE);
		}
	}
	/**
	 * Has no body; onCreateView calls it before initData.
	 */
	private void initView(){

	}
}
