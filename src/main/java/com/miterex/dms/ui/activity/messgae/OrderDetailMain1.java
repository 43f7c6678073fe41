/*
 * Shows the detail page of one document. onCreateView reads OrderID and OrderType from the
 * fragment arguments, sets the title and a few labels by type, then calls initData. initData posts
 * one download request for a header table and the SFA_Order_Line table. Its callback takes the
 * first header row, attaches to each package line (LineType 17) the lines whose PMaterID matches
 * its MaterID, keeps lines with issubmater 0 in showLines, and calls initLayout to fill the header
 * views. The IsShowPrice config flag hides the price, subtotal and discount views throughout.
 * MyAdapter renders showLines, and each package row expands through an isOpen flag stored on the
 * line object itself.
 */
package com.miterex.dms.ui.activity.messgae;

import android.os.Bundle;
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
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 单据详情
 */
public class OrderDetailMain1 extends BaseFragment {
	/**
	 * Inflated once and kept for the fragment's life, so every later onCreateView reuses the same
	 * view tree and its previous visibility states.
	 */
	private View root;
	private String OrderID; // 单据ID
	private String OrderType; // 单据类型
	private SFA_Order_Header_Detail detail; // 单据头
	private List<SFA_Order_Line> lines; // 商品明细
	/**
	 * Subset of lines with issubmater equal to 0; the lines left out stay in lines and can still
	 * appear inside a package line's combineList.
	 */
	private List<SFA_Order_Line> showLines;// 需要展示商品
	/**
	 * Set in initData before the request is sent, then read by initLayout and by every
	 * MyAdapter.getView call.
	 */
	private boolean IsShowPrice;

	private LinearLayout headInfo;
	private LinearLayout hjInfo;
	private LinearLayout llHj;
	private LinearLayout llYh;
	private LinearLayout llDisc;
	private TextView tvDisc;
	private String orderTypeName;

	public OrderDetailMain1() {
		setPageName(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a repeat call the cached root is detached from its old parent first, because a view
		// can have only one parent and attaching it again would throw IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjdd_lsddxq, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so touches on blank areas are consumed here
		// instead of reaching views underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		// Requires arguments from the caller; missing keys give null, and the request is then
		// built with a null OrderID.
		OrderID = getArguments().getString("OrderID");
		OrderType = getArguments().getString("OrderType");
		headInfo = (LinearLayout) root.findViewById(R.id.llHead);
		hjInfo = (LinearLayout) root.findViewById(R.id.llHj);
		llHj = (LinearLayout) root.findViewById(R.id.lay_spts);
		llYh = (LinearLayout) root.findViewById(R.id.llYh);
		llDisc = (LinearLayout) root.findViewById(R.id.llDisc);
		tvDisc = (TextView) root.findViewById(R.id.tvDisc);
		LinearLayout llCk = (LinearLayout) root.findViewById(R.id.llCk);
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		// For "57" the time and address captions are replaced, the contact row is hidden and llCk
		// is shown; the other two branches only change the title and hide llCk.
		if ("57".equals(OrderType)) {
			txtTop.setText(R.string.hsdxq);
			((TextView) root.findViewById(R.id.tvTitleTime)).setText("回收时间:");
			((TextView) root.findViewById(R.id.tvTitleAddress)).setText("回收地址:");
			((LinearLayout) root.findViewById(R.id.llContact)).setVisibility(View.GONE);
			llCk.setVisibility(View.VISIBLE);
		} else if ("53".equals(OrderType)) {
			txtTop.setText(R.string.thdxq);
			llCk.setVisibility(View.GONE);
		} else {
			txtTop.setText(R.string.ddxq);
			llCk.setVisibility(View.GONE);
		}
		// Runs on every onCreateView, so each return to this fragment fetches the document again.
		initData();
		return root;
	}

	private void initData() {
		// Only the exact config value "1" enables prices; null or any other value hides them.
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		String APIPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel baseReqModel;
		// The "57" branch queries SFA_Order_Header_Detail_HS with no Type parameter, and every
		// other type queries SFA_Order_Header_Detail with Type 0. Both also request SFA_Order_Line
		// for the same OrderID.
		if ("57".equals(OrderType)) {
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
					new TableModel("SFA_Order_Header_Detail_HS").addParams("OrderID", OrderID),
					new TableModel("SFA_Order_Line").addParams("OrderID", OrderID) });
		} else {
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
					new TableModel("SFA_Order_Header_Detail").addParams("OrderID", OrderID).addParams("Type", 0),
					new TableModel("SFA_Order_Line").addParams("OrderID", OrderID) });
		}
		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(APIPageDownload).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				// Three failure levels are checked in turn: the call itself, isResult2 on the
				// result, then a null or unsuccessful BaseResModel. Each shows a toast and leaves
				// the page unfilled.
				if (result.isResult()) {
					// Parses the response into the given generic type and stores it in result,
					// which is why getDatas is read and cast on the next line.
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> baseModel = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else {
						if (baseModel == null || !baseModel.isResult()) {
							DialogUtil.showToast(baseModel == null ? result.getInfo() : baseModel.getErrorMsg());
						} else {
							List<SFA_Order_Header_Detail> details;
							if ("57".equals(OrderType)) {
								details = baseModel.getData().getSFA_Order_Header_Detail_HS();
							} else {
								details = baseModel.getData().getSFA_Order_Header_Detail();
							}
							// Only the first header row is used. If none comes back, detail keeps
							// its earlier value, which is null on a first load, and initLayout
							// then returns immediately.
							if (details != null && details.size() > 0) {
								detail = details.get(0);
							}
							lines = baseModel.getData().getSFA_Order_Line();
							showLines = new ArrayList<SFA_Order_Line>();
							if (lines != null && lines.size() > 0) {
								for (int i = 0; i < lines.size(); i++) {
									SFA_Order_Line line = lines.get(i);
									// 如果是套餐
									if (line.LineType == 17) {
										// Rebuilt on every load, so components from an earlier
										// response never accumulate.
										line.combineList = new ArrayList<>();
										// Scans the whole list for each package. For example, a
										// package with MaterID "A" and two other lines whose
										// PMaterID is "A" gets both of them in its combineList.
										for (int j = 0; j < lines.size(); j++) {
											SFA_Order_Line sfa_Order_Lin = lines.get(j);
											if (sfa_Order_Lin.getPMaterID() != null && sfa_Order_Lin.getPMaterID().equals(line.getMaterID())) {
												line.combineList.add(sfa_Order_Lin);
											}
										}
									}
									// This filter does not depend on LineType, so a package line
									// is listed as long as its own issubmater is 0.
									if (line.issubmater == 0) {
										showLines.add(line);
									}
								}
							}
							// Called even when no lines arrived; the header is still filled and
							// the list simply gets no adapter.
							initLayout();
						}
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

	private void initLayout() {
		// Without a header row nothing is shown; the head and totals sections keep their layout
		// default visibility.
		if (detail == null) {
			return;
		}
		// Every section below sets its visibility in both branches, because root is reused and a
		// state left from an earlier document would otherwise stay on screen.
		headInfo.setVisibility(View.VISIBLE);
		if (IsShowPrice) {
			hjInfo.setVisibility(View.VISIBLE);
		} else {
			hjInfo.setVisibility(View.GONE);
		}
		llHj.setVisibility(View.VISIBLE);
		// 客户名称
		((TextView) root.findViewById(R.id.name)).setText(detail.getName());
		// 单据编号
		((TextView) root.findViewById(R.id.orderno)).setText(StrUtil.nullToStr(detail.getOrderNo()));
		// 单据类型
		TextView OrderTypeText = ((TextView) root.findViewById(R.id.orderType));
		// Maps SaleSourceID strings to display names; any value not listed here becomes "其他类型".
		switch (detail.SaleSourceID) {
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
		case "43":
			orderTypeName = "手机包装回收";
			break;
		case "44":
			orderTypeName = "车销包装回收";
			break;
		case "51":
			orderTypeName = "普通奖盖回收";
			break;
		case "53":
			orderTypeName = "手机奖盖回收";
			break;
		case "54":
			orderTypeName = "车销奖盖回收";
			break;
		default:
			orderTypeName = "其他类型";
			break;
		}
		// Null, empty or "0" counts as never printed. Any other value is shown as the count, e.g.
		// "3" gives the suffix "（已打印3次）".
		if (detail.getPrintnums() == null || detail.getPrintnums().length() == 0 || "0".equals(detail.getPrintnums())) {
			OrderTypeText.setText(StrUtil.nullToStr(orderTypeName) + "（未打印）");
		} else {
			OrderTypeText.setText(StrUtil.nullToStr(orderTypeName) + "（已打印" + detail.getPrintnums() + "次）");
		}
		// 客户编码
		((TextView) root.findViewById(R.id.tvCode)).setText(detail.getCustomerCode());
		// 客户地址
		((TextView) root.findViewById(R.id.addr)).setText(detail.getAddress());
		// 收货人
		TextView shrText = (TextView) root.findViewById(R.id.shr);
		// A null or empty contact name shows "暂无" rather than a blank field.
		if (detail.getContactName() == null || detail.getContactName().length() <= 0) {
			shrText.setText("暂无");
		} else {
			shrText.setText(detail.getContactName());
		}
		// 预计送达时间
		((TextView) root.findViewById(R.id.yjsdsj)).setText(StrUtil.nullToStr(detail.getDeliveryDate()));
		// 商品条数
		TextView spts = (TextView) root.findViewById(R.id.tv_spts);
		// 合计价格
		TextView allprice = (TextView) root.findViewById(R.id.tv_allprice);
		// 合计条数
		View hjts = root.findViewById(R.id.tv_hjts);
		// Only the total price and its caption are toggled here; the item count in spts is shown
		// in both cases.
		if (IsShowPrice) {
			allprice.setVisibility(View.VISIBLE);
			hjts.setVisibility(View.VISIBLE);
		} else {
			allprice.setVisibility(View.GONE);
			hjts.setVisibility(View.GONE);
		}
		spts.setText(detail.getQTY());
		allprice.setText("\u00A5" + StrUtil.formatDoubleStr(detail.getTotalAmount(), "0.00"));
		DecimalFormat df = new DecimalFormat("0.00");
		TextView MaterName = (TextView) root.findViewById(R.id.tvDiscount);
		if (IsShowPrice) {
			llYh.setVisibility(View.VISIBLE);
		} else {
			llYh.setVisibility(View.GONE);
		}
		// The DecimalFormat "0.00" pads and rounds to two decimals, e.g. 3.5 becomes "¥3.50".
		MaterName.setText("\u00A5" + df.format(detail.getTotalDiscount()));
		// 自提，加急
		LinearLayout llZt = (LinearLayout) root.findViewById(R.id.llZt);
		LinearLayout llJj = (LinearLayout) root.findViewById(R.id.llJj);
		// The pickup and urgent rows are shown only for OrderType "51"; each shows "是" when its
		// field equals 1 and "否" otherwise.
		if ("51".equals(OrderType)) {
			llZt.setVisibility(View.VISIBLE);
			llJj.setVisibility(View.VISIBLE);
			TextView Zt = (TextView) root.findViewById(R.id.tvZt);
			TextView Jj = (TextView) root.findViewById(R.id.tvJj);
			Zt.setText(detail.getDeliveryMode() == 1 ? "是" : "否");
			Jj.setText(detail.getIspriority() == 1 ? "是" : "否");
		} else {
			llZt.setVisibility(View.GONE);
			llJj.setVisibility(View.GONE);
		}
		// 备注
		TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
		// Empty remarks show "暂无" like the contact field, so the row never appears blank.
		if (detail.getRemark() == null || detail.getRemark().length() <= 0) {
			tvRemark.setText("暂无");
		} else {
			tvRemark.setText(StrUtil.nullToStr(detail.getRemark()));
		}
		// 配送司机
		TextView MaterCode = (TextView) root.findViewById(R.id.tvDriver);
		LinearLayout llPs = (LinearLayout) root.findViewById(R.id.llPs);
		// The whole driver row is hidden when there is no driver text, rather than showing a
		// placeholder.
		if (detail.getDriverNameTel() == null || detail.getDriverNameTel().length() <= 0) {
			llPs.setVisibility(View.GONE);
		} else {
			llPs.setVisibility(View.VISIBLE);
			MaterCode.setText(StrUtil.nullToStr(detail.getDriverNameTel()));
		}
		// 状态为9时显示错误说明
		LinearLayout llZfsm = (LinearLayout) root.findViewById(R.id.llZfsm);
		TextView zfsm = (TextView) root.findViewById(R.id.tvZfsm);
		if (detail != null) {
			if (detail.getStatus() == 9) {
				llZfsm.setVisibility(View.VISIBLE);
				zfsm.setText(detail.getErrorText());
			} else {
				llZfsm.setVisibility(View.GONE);
			}
		}
		// 分销商
		LinearLayout llWs = (LinearLayout) root.findViewById(R.id.llWs);
		TextView tvWs = (TextView) root.findViewById(R.id.tvWs);
		// The distributor row appears only when Iswholesaler equals 2; every other value hides it.
		if (detail.getIswholesaler() == 2) {
			llWs.setVisibility(View.VISIBLE);
			tvWs.setText(StrUtil.nullToStr(detail.WsName));
		} else {
			llWs.setVisibility(View.GONE);
		}
		// 回收仓库
		if ("57".equals(OrderType)) {
			((TextView) root.findViewById(R.id.tvWareHouse)).setText(StrUtil.nullToStr(detail.getWarehouseName()));
			// For "57" the discount row is hidden whatever IsShowPrice says. The warehouse text is
			// filled here, and its container llCk was already made visible in onCreateView.
			llDisc.setVisibility(View.GONE);
		} else {
			if (IsShowPrice) {
				llDisc.setVisibility(View.VISIBLE);
				tvDisc.setText("\u00A5" + df.format(detail.discountcost));
			} else {
				llDisc.setVisibility(View.GONE);
			}
		}

		// 明细
		ListView lv = (ListView) root.findViewById(R.id.listView);
		// An adapter is attached only when at least one line is listed.
		if (showLines != null && showLines.size() > 0) {
			MyAdapter adapter = new MyAdapter();
			lv.setAdapter(adapter);
		}
	}

	/**
	 * Reads the outer showLines field directly, so it is created only after initData's callback
	 * has filled that list.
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

		/**
		 * Caches each row's child views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		private class ViewHolder {
			private LinearLayout llSpcode;
			private TextView tvMaterCode;
			private ImageView mImageView;
			private ImageView mImageViewIco;
			private TextView mTitle;
			private TextView mYueSale;
			private TextView mPrice;
			private TextView item_menu_content_prices;
			private TextView mNumber;
			private LinearLayout llXj;
			private TextView tvXj;
			private LinearLayout llPrice;
			private LinearLayout llDetail;
			private LinearLayout llDetailAdd;
			private LinearLayout llDetailInfo;
			private TextView tvTotalNum;
			private TextView tvDetailTitle;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A recycled convertView brings its holder back through the tag, so every field and
			// visibility below is set again on each bind.
			if (convertView == null) {
				view = View.inflate(manageActivity, R.layout.sjddddjg_item_content, null);
				holder = new ViewHolder();
				holder.mImageView = (ImageView) view.findViewById(R.id.item_menu_content_img);
				holder.mImageViewIco = (ImageView) view.findViewById(R.id.item_menu_content_img_ico);
				holder.mTitle = (TextView) view.findViewById(R.id.item_menu_content_title);
				holder.mYueSale = (TextView) view.findViewById(R.id.item_menu_content_sale);
				holder.mPrice = (TextView) view.findViewById(R.id.item_menu_content_price);
				holder.item_menu_content_prices = (TextView) view.findViewById(R.id.item_menu_content_prices);
				holder.mNumber = (TextView) view.findViewById(R.id.item_menu_content_number);
				holder.llSpcode = (LinearLayout) view.findViewById(R.id.llSpCode);
				holder.tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
				holder.llXj = (LinearLayout) view.findViewById(R.id.llXj);
				holder.tvXj = (TextView) view.findViewById(R.id.tvXj);
				holder.llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
				holder.llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
				holder.llDetailAdd = (LinearLayout) view.findViewById(R.id.llDetailAdd);
				holder.llDetailInfo = (LinearLayout) view.findViewById(R.id.llDetailInfo);
				holder.tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
				holder.tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final SFA_Order_Line obj = showLines.get(position);
			holder.mTitle.setText(obj.getMaterName());
			holder.mYueSale.setText(StrUtil.nullToStr(obj.getUomCode()));
			holder.mPrice.setText(StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));
			if (IsShowPrice) {
				holder.llPrice.setVisibility(View.VISIBLE);
				holder.llXj.setVisibility(View.VISIBLE);
			} else {
				holder.llPrice.setVisibility(View.GONE);
				holder.llXj.setVisibility(View.GONE);
			}
			holder.mNumber.setText(StrUtil.nullToStr(obj.getQTY()));
			DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());
			DecimalFormat df = new DecimalFormat("0.00");
			// Lines of type 58 and 158 show their subtotal negated, e.g. totalamountDis 5 is
			// displayed as "-5.00"; all other types show it unsigned.
			if (obj.LineType == 58 || obj.LineType == 158) {
				holder.tvXj.setText("-" + df.format(obj.totalamountDis));
			} else {
				holder.tvXj.setText("" + df.format(obj.totalamountDis));
			}

			if (obj.getMaterCode() == null || obj.getMaterCode().length() <= 0) {
				holder.llSpcode.setVisibility(View.GONE);
			} else {
				holder.llSpcode.setVisibility(View.VISIBLE);
				holder.tvMaterCode.setText(obj.getMaterCode());
			}
			if (obj.LineType == 12) {// 赠
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.zeng);
			} else if (obj.LineType == 18) { // 压
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.ya);
			} else if (obj.LineType == 11) {// 普通
				holder.mImageViewIco.setVisibility(View.GONE);
			} else if (obj.LineType == 58) {// 包装回收
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.icon_recycle);
			} else if (obj.LineType == 158) {// 奖盖回收
				holder.mImageViewIco.setVisibility(View.VISIBLE);
				holder.mImageViewIco.setImageResource(R.drawable.icon_recycle_cap);
			} else if (obj.LineType == 17) {// 套餐
				holder.mImageViewIco.setVisibility(View.GONE);
			} else {
				holder.mImageViewIco.setVisibility(View.GONE);
			}
			if (obj.LineType == 17) {
				// Clears component views first, since a recycled row may still hold the components
				// of a different package.
				holder.llDetailAdd.removeAllViews();
				holder.llDetail.setVisibility(View.VISIBLE);
				if (obj.isOpen) {
					holder.tvDetailTitle.setText(StrUtil.nullToStr("收起详情"));
					holder.llDetailAdd.setVisibility(View.VISIBLE);
				} else {
					holder.tvDetailTitle.setText(StrUtil.nullToStr("展开详情"));
					holder.llDetailAdd.setVisibility(View.GONE);
				}
				// The component count comes from combineList. Components are inflated on every
				// bind, even while the package is collapsed.
				if (obj.combineList != null && obj.combineList.size() > 0) {
					holder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
					for (int i = 0; i < obj.combineList.size(); i++) {
						SFA_Order_Line line = obj.combineList.get(i);
						View detailView = View.inflate(manageActivity, R.layout.package_mater_item, null);
						ImageView ivMaterPic = (ImageView) detailView.findViewById(R.id.ivMaterPic);
						DMSImg.create().loadImage(manageActivity, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(),
								line.getThumbnailMaterPhotoURL());
						ImageView ivMaterLabel = (ImageView) detailView.findViewById(R.id.ivMaterLabel);
						if (line.LineType == 12) {// 赠
							ivMaterLabel.setVisibility(View.VISIBLE);
							ivMaterLabel.setImageResource(R.drawable.zeng);
						} else {
							ivMaterLabel.setVisibility(View.GONE);
						}
						((TextView) detailView.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(line.getMaterName()));
						((TextView) detailView.findViewById(R.id.tvMaterCode)).setText(StrUtil.nullToStr(line.getMaterCode()));
						// The quantity shown below is per package: component QTY divided by the
						// package QTY, so 6 units across 3 packages gives 2.
						TextView tvMaterPrice = (TextView) detailView.findViewById(R.id.tvMaterPrice);
						tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(line.getUnitPrice(), "0.00"));
						((TextView) detailView.findViewById(R.id.tvMaterNum)).setText(
								StrUtil.nullToStr(StrUtil.nullToDouble(line.getQTY()) / StrUtil.nullToDouble(obj.getQTY())));
						((TextView) detailView.findViewById(R.id.tvMaterUnit)).setText(StrUtil.nullToStr(line.getUomCode()));
						((TextView) detailView.findViewById(R.id.tvComMaterUnit)).setText(StrUtil.nullToStr(obj.getUomCode()));
						((TextView) detailView.findViewById(R.id.tvPackageNum)).setText(StrUtil.nullToStr(obj.getQTY()));

						// Only the component price is hidden when prices are off; name, code,
						// quantity and units stay visible.
						if (IsShowPrice) {
							tvMaterPrice.setVisibility(View.VISIBLE);
						} else {
							tvMaterPrice.setVisibility(View.GONE);
						}
						// Components are added in combineList order, which follows their order in
						// the downloaded line list.
						holder.llDetailAdd.addView(detailView);
					}
				}
			} else {
				holder.llDetail.setVisibility(View.GONE);
			}
			// 显示/隐藏套餐详情
			holder.llDetailInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag lives on the line object, so it survives row recycling;
					// notifyDataSetChanged then rebinds and redraws the row. A new load in
					// initData builds fresh line objects, and each package's flag starts over.
					obj.isOpen = !obj.isOpen;
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}

}
