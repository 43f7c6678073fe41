/*
 * Shows one order in detail and lets the user act on it. The order is fetched from the server by
 * the id and the txtTop page code passed in the fragment arguments. onCreateView reads the
 * arguments and config switches, binds the views and calls initData. The request callback fills
 * headData and lineDatas, groups child lines under their parents in showLines, and then initLayout
 * renders the header, the process steps, the totals and whichever action buttons the status and
 * permissions allow. Click handlers lead to revoke, void, audit, settle, edit, deliver, print and
 * approve requests. Most of these close the page with RESULT_OK when the server reports success.
 * The inner adapters draw line items, application pictures, copied users and approvers.
 */
package com.miterex.dms.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BillOrderModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderPayment;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.spgl.HisApplyMain;
import com.miterex.dms.ui.activity.visit.SjddDelivery;
import com.miterex.dms.ui.activity.visit.SjddMainAct;
import com.miterex.dms.ui.activity.wlhs.WlhsWllist;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.activity.zhifu.PayMain;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.QrCodeUtil;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 订单详情
 */
public class OrderDetailMain extends BaseFragment {
	/**
	 * Inflated once and kept across view recreation; on a later onCreateView it is detached from
	 * its previous parent so it can be returned again.
	 */
	private View root;
	/**
	 * Value of the "no" argument. It is sent as OrderID, or as arapid when txtTop is 20, and it is
	 * also the id used for revoke, void, audit and approval uploads.
	 */
	private String mOrderID;
	/**
	 * First row of the header table in the last successful response. It stays null until one
	 * arrives, and it keeps its old value when a reload returns no header rows.
	 */
	private SFA_Order_Header_Detail headData;
	/**
	 * Every line returned for the order, child and pressed-gift lines included. The grouping pass
	 * and the print, fee and edit code all scan this full list.
	 */
	private List<SFA_Order_Line> lineDatas;
	/**
	 * Top-level subset of lineDatas that MyAdapter lists; child lines are reachable only through
	 * the combineList, combo and ypxList fields of their parent.
	 */
	private List<SFA_Order_Line> showLines;
	private MyAdapter adapter;
	/**
	 * Payment rows from Table5 of the detail response, filled only for txtTop 1, 2, 4 and 5. Only
	 * the first row's paymentQRcode is used, to draw a QR image.
	 */
	private List<OrderPayment> orderPayments;

	private LinearLayout llContent;
	private LinearLayout llBottom;
	private TextView tvRight;

	private TextView tvOrderCode;
	private TextView tvOrderDate;
	private TextView tvOrderType;
	private TextView tvJi; // 是否急件
	private TextView tvZt; // 是否自提
	private LinearLayout llPsWay;
	private TextView tvPsWay; //配送方式
	private TextView tvXf; // 是否现付

	private ImageView ivOrderState;

	private LinearLayout llCk; //出库
	private TextView tvWareHouse;

	private LinearLayout llZf; //作废
	private TextView tvZf;

	private TextView tvCustName;
	private LinearLayout llB2BInfo;
	private LinearLayout llWs;
	private TextView tvWs;
	private TextView tvContact;
	private TextView tvMobile;
	private ImageView ivCall;
	private TextView tvAddress;

	private LinearLayout llCxInfo;
	private TextView tvSaleMan;
	private LinearLayout llCxMan;
	private TextView tvCxMan;

	private TextView tvProOrder;
	private LinearLayout llOrder;
	private TextView tvProAudit;
	private LinearLayout llAudit;
	private TextView tvProDelivery;
	private LinearLayout llDelivery;
	private TextView tvProVerify;
	private LinearLayout llVerify;
	private DividerView processLine1;
	private DividerView processLine2;
	private DividerView processLine3;

	private TextView tvOrderUser;
	private TextView tvUserTel;
	private TextView tvOrderTime;

	private TextView tvAuditUser;
	private TextView tvAuditTime;

	private TextView tvDriver;
	private TextView tvDriverTel;
	private TextView tvDeliveryDate;

	private TextView tvVerifyUser;
	private TextView tvVerifyTime;
	private TextView tvVerifyState;

	private TextView tvRemark;

	private LinearLayout llHj;
	private TextView tvMaterType;
	private TextView tvMaterTotal;
	private TextView tvMaterAmount;
	private LinearLayout llOpen;
	private TextView tvOpen;
	private ImageView ivOpen;
	private LinearLayout llTotal;
	private LinearLayout llMaterDetail;
	private ListView listView;

	private LinearLayout llXj;
	private TextView tvXj;

	private LinearLayout llFpx;
	private TextView tvFpxSymbol;
	private TextView tvFpxPrice;

	private LinearLayout llFjg;
	private TextView tvFjgSymbol;
	private TextView tvFjgPrice;

	private LinearLayout llYh;
	private TextView tvYh;
	private LinearLayout llZk;
	private TextView tvZk;
	private TextView tvHj;
	private TextView tvYhFu; //优惠符号
	private TextView tvZkFu; //折扣符号

	private TextView btn1;
	private TextView btn2;
	private TextView btn3;

	/**
	 * Starts true, so the material list opens expanded; listener() applies the starting state and
	 * the llOpen click toggles it.
	 */
	private boolean isOpen = true;
	/**
	 * True only when config IsShowPrice is "1". It hides prices and subtotals in the list and
	 * picks the no-money print layout.
	 */
	private boolean IsShowPrice; //订单明细是否显示价格

	private CustomerData customer;

	private boolean isAPPXSDDAllowLJPS; //销售订单是否允许立即发货
	private boolean isAPPTHDDAllowLJSH; //退货订单是否允许立即收货
	private boolean isAPPAllowToPay; //收款单登录用户是否有收款权限

	/**
	 * Derived from SaleSourceID in initData and used only to pick the status icon for statuses 3
	 * and 4. Unmatched source ids leave the previous value, which starts at 0.
	 */
	private int mOrderType; //0:常规 1:直销 2:易耗品

	/**
	 * Sent with the order id in updateMsgState when the page opens in approval mode.
	 */
	private int applyType;

	//订单申请
	private LinearLayout llSxInfo;
	private TextView tvSqReason;
	private MyGridView gvSqPic;
	private DividerView sqLine1;
	private TextView tvSqUser;
	private TextView tvSqTime;
	private DividerView sqLine2;
	private LinearLayout llCsUser;
	private MyGridView gvCsUser;
	private ListView lvSpUser;

	/**
	 * Approval mode: changes the title, marks the message read on open, routes tvRight to the
	 * application history and lets the approve bar show.
	 */
	private boolean isApprove;

	private LinearLayout llApprove;
	private TextView btnReject; //拒绝
	private TextView btnAgree; //同意

	private List<AttachmentModel> attachList;
	/**
	 * Comes from the "isResult" argument. When true, txtTop 4, 5, 8 and 9 offer settlement on btn1
	 * in place of voiding.
	 */
	private boolean isResult; //用户是否有收款权限
	private List<ProcessUser> proUserList;
	private int approveStauts;

	//txtTop 1:销售订单2:退货订单
	private int txtTop;
	/**
	 * Config text giving the number of copies to print; StrUtil.nullToInt turns it into the int
	 * extra handed to DmsPrint.
	 */
	private String printNum; //订单打印数量
	private boolean isAllowInvalidSaleO; //允许作废销售订单：0 否 1 是
	private boolean isAllowInvalidVan51; //允许作废销售挖取：0 否 1 是
	private boolean isAllowInvalidVan53; //允许作废销售返款：0 否 1 是
	private boolean isAllowInvalidVan57; //允许作废物资销售挖取：0 否 1 是
	private boolean isAllowInvalidVan157; //允许作废物资销售返款：0 否 1 是
	/**
	 * Copied in onCreateView from the void switch that matches txtTop. Codes without a match, such
	 * as 3, 6 or 20, leave it false, so no void button is offered.
	 */
	private boolean isCanInValid; //当前订单是否允许作废
	/**
	 * When true, initLayout hides the whole bottom bar and tvRight whatever the order status.
	 */
	private boolean isBtnGone; //不显示按钮：true 不显示 false 显示（默认）

	/**
	 * Lets txtTop 4 orders show the settle button when the user also has the collect permission
	 * flag isResult.
	 */
	private boolean IsVanSaleRepRP; //是否允许挖取单在APP上结算

	/**
	 * When true, onDestroyView switches the status bar back to style 2 after onActivityCreated set
	 * style 1.
	 */
	private boolean isWhite;

	public OrderDetailMain() {
		// The page name is the simple class name, "OrderDetailMain".
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing root keeps the bound views and listeners; removing it from its old parent avoids
		// adding a view that already has a parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.order_detail_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		// 拦截点击，避免穿透到下层页面
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// getArguments() must be non-null here; each key read without a default falls back to
		// false, 0 or null when it is absent.
		isWhite = getArguments().getBoolean("isWhite");
		setBtnBack(root);

		mOrderID = getArguments().getString("no");
		applyType = getArguments().getInt("applyType");
		approveStauts = getArguments().getInt("approveStauts");
		// These three flags default to false when the caller leaves them out.
		isApprove = getArguments().getBoolean("isApprove", false);
		isBtnGone = getArguments().getBoolean("isBtnGone", false);
		isResult = getArguments().getBoolean("isResult", false);
		// The customer is passed on unchanged to PayMain when a non-4 order is settled.
		customer = (CustomerData) getArguments().getSerializable("customer");

		// Page type code; the code's own comments give 1 sales, 2 return, 4 and 5 the van-sale
		// kinds, 7 to 9 recycle, and 20 loads the order by arapid.
		txtTop = getArguments().getInt("txtTop");

		TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);

		// Each switch is on only when the config value is exactly "1"; a missing value or any
		// other text gives false.
		isAllowInvalidVan51 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan51"));
		isAllowInvalidVan53 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan53"));
		isAllowInvalidVan57 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan57"));
		isAllowInvalidVan157 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan157"));
		isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));

		// Picks the void switch for this page type; for example txtTop 4 takes isAllowInvalidVan51
		// and txtTop 9 takes isAllowInvalidVan157.
		if (txtTop == 1 || txtTop == 2 || txtTop == 7) {
			isCanInValid = isAllowInvalidSaleO;
		} else if (txtTop == 4) {
			isCanInValid = isAllowInvalidVan51;
		} else if (txtTop == 5) {
			isCanInValid = isAllowInvalidVan53;
		} else if (txtTop == 8) {
			isCanInValid = isAllowInvalidVan57;
		} else  if (txtTop == 9) {
			isCanInValid = isAllowInvalidVan157;
		}

		// Read once per view creation; initLayout and the click handlers use these to decide which
		// buttons appear and what they do.
		isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
		isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		IsVanSaleRepRP = "1".equals(ConfigData.getConfigValue("IsVanSaleRepRP"));
		isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
		// Chooses the copy-count config key by page type: 3 shares the return key, 6 shares the
		// refund key, 8 and 9 share the recycle key, and any other code, such as 20, prints one
		// copy.
		switch (txtTop) {
			case 1:
				printNum = ConfigData.getConfigValue("APPSalesBillPrtnums"); //销售订单打印
				break;
			case 2:
				printNum = ConfigData.getConfigValue("RetSalesBillPrtnums"); //退货订单打印
				break;
			case 3:
				printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
				break;
			case 4:
				printNum = ConfigData.getConfigValue("VanSalesBillPrtnums"); //挖取单打印
				break;
			case 5:
				printNum = ConfigData.getConfigValue("VanRetBillPrtnums"); //返款单打印
				break;
			case 6:
				printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
				break;
			case 7:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums"); //回收单打印
				break;
			case 8:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
				break;
			case 9:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
				break;
			default:
				printNum = "1"; //订单打印数量
		}

		// Must come before the titles below, because tvProDelivery and tvProVerify are bound
		// inside initView.
		initView();

		// Approval mode uses the application title and tells the server the message was opened;
		// otherwise the page type picks both the title and the labels of the third and fourth
		// process steps.
		if (isApprove) {
			tvTitle.setText(R.string.title_sqxq);
			updateMsgState();
		} else {
			//回收单
			if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
				tvTitle.setText(R.string.hsdxq);
				tvProDelivery.setText("收货");
				tvProVerify.setText("付款");
			} else if (txtTop == 2 || txtTop == 5) { //退货
				tvTitle.setText(R.string.thdxq);
				tvProDelivery.setText("收货");
				tvProVerify.setText("付款");
			} else {
				tvTitle.setText(R.string.ddxq); //订单
				tvProDelivery.setText("配送");
				tvProVerify.setText("收款");
			}
		}

		// initData only starts an async request, so listener() registers handlers before headData
		// exists; those handlers read headData and rely on the load having finished first.
		initData();
		listener();

		return root;
	}

	/**
	 * Binds every view from root; it must run before initLayout or the adapters touch any of these
	 * fields.
	 */
	private void initView() {
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
		tvRight = (TextView) root.findViewById(R.id.txtTop2);

		tvOrderCode = (TextView) root.findViewById(R.id.orderno);
		tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
		tvOrderType = (TextView) root.findViewById(R.id.orderType);
		tvJi = (TextView) root.findViewById(R.id.tvJi);
		tvZt = (TextView) root.findViewById(R.id.tvZt);
		// The self-pickup tag is hidden from the start and is not shown again anywhere in this
		// class.
		tvZt.setVisibility(View.GONE);
		llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
		tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
		tvXf = (TextView) root.findViewById(R.id.tvXf);

		ivOrderState = (ImageView) root.findViewById(R.id.ivOrderState);

		llCk = (LinearLayout) root.findViewById(R.id.llCk);
		tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);

		llZf = (LinearLayout) root.findViewById(R.id.llZfsm);
		tvZf = (TextView) root.findViewById(R.id.tvZfsm);

		tvCustName = (TextView) root.findViewById(R.id.name);
		llB2BInfo = (LinearLayout) root.findViewById(R.id.llB2BInfo);
		llWs = (LinearLayout) root.findViewById(R.id.llWs);
		tvWs = (TextView) root.findViewById(R.id.tvWs);
		tvContact = (TextView) root.findViewById(R.id.shr);
		tvMobile = (TextView) root.findViewById(R.id.tvCustTel);
		ivCall = (ImageView) root.findViewById(R.id.ivCustTel);
		tvAddress = (TextView) root.findViewById(R.id.addr);

		llCxInfo = (LinearLayout) root.findViewById(R.id.llCxInfo);
		tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
		llCxMan = (LinearLayout) root.findViewById(R.id.llCxMan);
		tvCxMan = (TextView) root.findViewById(R.id.tvCxMan);

		tvProOrder = (TextView) root.findViewById(R.id.tvProOrder);
		llOrder = (LinearLayout) root.findViewById(R.id.llOrder);

		tvProAudit = (TextView) root.findViewById(R.id.tvProAudit);
		llAudit = (LinearLayout) root.findViewById(R.id.llAudit);

		tvProDelivery = (TextView) root.findViewById(R.id.tvProDelivery);
		llDelivery = (LinearLayout) root.findViewById(R.id.llDelivery);

		tvProVerify = (TextView) root.findViewById(R.id.tvProVerify);
		llVerify = (LinearLayout) root.findViewById(R.id.llVerify);

		processLine1 = (DividerView) root.findViewById(R.id.processLine1);
		processLine2 = (DividerView) root.findViewById(R.id.processLine2);
		processLine3 = (DividerView) root.findViewById(R.id.processLine3);

		tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
		tvUserTel = (TextView) root.findViewById(R.id.tvUserTel);
		tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);

		tvAuditUser = (TextView) root.findViewById(R.id.tvAuditUser);
		tvAuditTime = (TextView) root.findViewById(R.id.tvAuditTime);

		tvDriver = (TextView) root.findViewById(R.id.tvDriver);
		tvDriverTel = (TextView) root.findViewById(R.id.tvDriverTel);
		tvDeliveryDate = (TextView) root.findViewById(R.id.tvDeliveryDate);

		tvVerifyUser = (TextView) root.findViewById(R.id.tvVerifyUser);
		tvVerifyTime = (TextView) root.findViewById(R.id.tvVerifyTime);
		tvVerifyState = (TextView) root.findViewById(R.id.tvVerifyState);

		tvRemark = (TextView) root.findViewById(R.id.tvRemark);

		llHj = (LinearLayout) root.findViewById(R.id.llHj);
		tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
		tvMaterTotal = (TextView) root.findViewById(R.id.tv_spts);
		tvMaterAmount = (TextView) root.findViewById(R.id.tv_allprice);
		llOpen = (LinearLayout) root.findViewById(R.id.llOpen);
		tvOpen = (TextView) root.findViewById(R.id.tvOpen);
		ivOpen = (ImageView) root.findViewById(R.id.ivOpen);
		llTotal = (LinearLayout) root.findViewById(R.id.llTotal);
		llMaterDetail = (LinearLayout) root.findViewById(R.id.llMaterDetail);
		listView = (ListView) root.findViewById(R.id.listView);

		llXj = (LinearLayout) root.findViewById(R.id.llXj);
		tvXj = (TextView) root.findViewById(R.id.tvXj);

		llFpx = (LinearLayout) root.findViewById(R.id.llFpx);
		tvFpxSymbol = (TextView) root.findViewById(R.id.tvFpxSymbol);
		tvFpxPrice = (TextView) root.findViewById(R.id.tvFpxPrice);

		llFjg = (LinearLayout) root.findViewById(R.id.llFjg);
		tvFjgSymbol = (TextView) root.findViewById(R.id.tvFjgSymbol);
		tvFjgPrice = (TextView) root.findViewById(R.id.tvFjgPrice);

		llYh = (LinearLayout) root.findViewById(R.id.llYh);
		tvYh = (TextView) root.findViewById(R.id.tvYh);
		llZk = (LinearLayout) root.findViewById(R.id.llZk);
		tvZk = (TextView) root.findViewById(R.id.tvZk);
		tvHj = (TextView) root.findViewById(R.id.tvHj);
		tvYhFu = (TextView) root.findViewById(R.id.tvYhFu);
		tvZkFu = (TextView) root.findViewById(R.id.tvZkFu);

		// Recycle pages drop the subtotal, discount and rebate rows from the totals block.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
			llXj.setVisibility(View.GONE);
			llYh.setVisibility(View.GONE);
			llZk.setVisibility(View.GONE);
		}

		btn1 = (TextView) root.findViewById(R.id.btn1);
		btn2 = (TextView) root.findViewById(R.id.btn2);
		btn3 = (TextView) root.findViewById(R.id.btn3);

		// With prices off, llHj becomes INVISIBLE so it keeps its space, while llTotal is GONE and
		// collapses.
		if (IsShowPrice) {
			llHj.setVisibility(View.VISIBLE);
			llTotal.setVisibility(View.VISIBLE);
		} else {
			llHj.setVisibility(View.INVISIBLE);
			llTotal.setVisibility(View.GONE);
		}

		//申请部分
		llSxInfo = (LinearLayout) root.findViewById(R.id.llSxInfo);
		tvSqReason = (TextView) root.findViewById(R.id.tvSqReason);
		gvSqPic = (MyGridView) root.findViewById(R.id.gvSqPic);
		sqLine1 = (DividerView) root.findViewById(R.id.sqLine1);
		// Both dividers in the application section take the top bar colour.
		sqLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
		tvSqUser = (TextView) root.findViewById(R.id.tvSqUser);
		tvSqTime = (TextView) root.findViewById(R.id.tvSqTime);
		sqLine2 = (DividerView) root.findViewById(R.id.sqLine2);
		sqLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
		llCsUser = (LinearLayout) root.findViewById(R.id.llCsUser);
		gvCsUser = (MyGridView) root.findViewById(R.id.gvCsUser);
		lvSpUser = (ListView) root.findViewById(R.id.lvSpUser);

		// Approve bar; initLayout shows it only in approval mode when the current user is a
		// pending approver of an unaudited order.
		llApprove = (LinearLayout) root.findViewById(R.id.llApprove);
		btnReject = (TextView) root.findViewById(R.id.btnReject);
		btnAgree = (TextView) root.findViewById(R.id.btnAgree);
	}

	/**
	 * Loads the order, builds headData, lineDatas and showLines from the response, then calls
	 * initLayout. It runs on creation and again when the history page returns RESULT_OK.
	 */
	private void initData() {
		String url = null;
		BaseReqModel reqModel = null;
		// txtTop 20 asks for a different table keyed by arapid; 1, 2, 4 and 5 share one report
		// query with Type 0; 7 to 9 ask the page endpoint for a header table and a line table.
		if (txtTop == 20) {
			url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
			TableModel tableModel1 = new TableModel("SFA_Order_Header_Detail20_byarapid")
					.addParams("arapid", mOrderID);
			reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel1);
		} else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) { //销售订单 退货订单 挖取 返款
			// For codes not listed here, such as 3 or 6, url and reqModel are left null when they
			// reach the task below.
			url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
			TableModel tableModel = new TableModel("SFA_Order_Header_Detail20")
					.addParams("OrderID", mOrderID).addParams("Type", 0);
			reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
		} else if (txtTop == 7 || txtTop == 8 || txtTop == 9) { //回收单
			url = DMSGlobalService.getAPIPageDownload(manageActivity);
			TableModel tableModel1 = new TableModel("SFA_Order_Header_Detail_HS20")
					.addParams("OrderID", mOrderID);
			TableModel tableModel2 = new TableModel("SFA_Order_Line")
					.addParams("OrderID", mOrderID);
			reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel1, tableModel2);
		}

		String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body:" + bodyStr);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						// Success needs three checks in turn: the transport result, isResult2, and
						// the result flag inside the parsed body. Each failing level shows its own
						// message as a toast.
						if (res.isResult()) {
							Gson gson = new Gson();
							Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {
							}.getType();
							BaseResModel<OrderBaseModel> resModel = gson.fromJson(res.getDataStr(), type);
							if (res.isResult2()) {
								if (resModel.isResult()) {
									// Reset on every load. The combo pass below copies an
									// attribute id and name onto a buy line only when an entry
									// with the same OrderLineID is in this list.
									attributes = new ArrayList<>();
									if (txtTop == 20) {
										// The arapid response carries only a header and a line
										// table, so attachList, proUserList and orderPayments keep
										// whatever they held before.
										BillOrderModel dataDATA = resModel.getData().getSFA_Order_Header_Detail20_byarapid();
										if (dataDATA != null) {
											if (dataDATA.Table != null && dataDATA.Table.size() > 0) {
												headData = dataDATA.Table.get(0);
											}
											lineDatas = dataDATA.Table1;
										}
									} else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5) { //销售订单 退货订单 挖取 返款
										OrderDetailModel dataDATA = resModel.getData().getSFA_Order_Header_Detail20();
										if (dataDATA != null) {
											if (dataDATA.Table != null && dataDATA.Table.size() > 0) {
												headData = dataDATA.Table.get(0);
											}
											lineDatas = dataDATA.Table1;
											// Table2 holds the attachments, Table3 the process
											// users and Table5 the payment rows.
											attachList = dataDATA.Table2;
											proUserList = dataDATA.Table3;
											orderPayments = dataDATA.Table5;
										}
									} else if (txtTop == 7 || txtTop == 8 || txtTop == 9) { //回收单
										List<SFA_Order_Header_Detail> datas = resModel.getData().getSFA_Order_Header_Detail_HS20();
										if (datas != null && datas.size() > 0) {
											headData = datas.get(0);
										}
										lineDatas = resModel.getData().getSFA_Order_Line();
									}

									// Maps SaleSourceID onto the three icon groups from the inline
									// comments: 0 regular, 1 direct sale, 2 consumables. For
									// example "24" gives 1 and "53" gives 2.
									if (headData != null) {
										if ("4".equals(headData.SaleSourceID)
												|| "5".equals(headData.SaleSourceID)
												|| "1".equals(headData.SaleSourceID)
												|| "6".equals(headData.SaleSourceID)
												|| "7".equals(headData.SaleSourceID)
												|| "9".equals(headData.SaleSourceID)
												|| "10".equals(headData.SaleSourceID)
												|| "19".equals(headData.SaleSourceID)
												|| "0".equals(headData.SaleSourceID)) { //常规
											mOrderType = 0;
										} else if ("24".equals(headData.SaleSourceID)
												|| "25".equals(headData.SaleSourceID)
												|| "21".equals(headData.SaleSourceID)) { //直销
											mOrderType = 1;
										} else if ("41".equals(headData.SaleSourceID)
												|| "43".equals(headData.SaleSourceID)
												|| "44".equals(headData.SaleSourceID)
												|| "51".equals(headData.SaleSourceID)
												|| "53".equals(headData.SaleSourceID)
												|| "54".equals(headData.SaleSourceID)) { //易耗品
											mOrderType = 2;
										}
									}

									// Grouping pass, quadratic in the number of lines. A type 17
									// line collects lines whose PMaterID equals its MaterID. A
									// type 19 line splits those children into buy (11) and gift
									// (12) lists. Type 11 and 12 lines collect the type 18 lines
									// whose SourceOLID equals their OrderLineID.
									showLines = new ArrayList<>();
									if (lineDatas != null && lineDatas.size() > 0) {
										for (int i = 0; i < lineDatas.size(); i++) {
											SFA_Order_Line model = lineDatas.get(i);
											// Example: combo line A with MaterID "M1" gathers
											// every line whose PMaterID is "M1"; each of those
											// children has issubmater set, so only A reaches
											// showLines.
											if (model.LineType == 17) { //组合
												model.combineList = new ArrayList<>();
												for (int j = 0; j < lineDatas.size(); j++) {
													SFA_Order_Line orderLine = lineDatas.get(j);
													if (orderLine.getPMaterID() != null && orderLine.getPMaterID().equals(model.getMaterID())) {
														model.combineList.add(orderLine);
													}
												}
											} else if (model.LineType == 19) { //套餐组合
												model.comboPromotionBuys = new ArrayList<>();
												model.comboPromotionGifts = new ArrayList<>();
												for (int j = 0; j < lineDatas.size(); j++) {
													SFA_Order_Line buy = lineDatas.get(j);
													if (buy.getPMaterID() != null && buy.getPMaterID().equals(model.getMaterID())) {
														if (attributes != null && attributes.size() > 0) {
															for (int k = 0; k < attributes.size(); k++) {
																if (buy.OrderLineID.equals(attributes.get(k).OrderLineID)) {
																	buy.materAttributeId = attributes.get(k).materAttributeId;
																	buy.materAttributeName = attributes.get(k).materAttributeName;
																	break;
																}
															}
														}
														if (buy.LineType == 11) { //组合群
															model.comboPromotionBuys.add(buy);
														} else if (buy.LineType == 12) { //赠品群
															model.comboPromotionGifts.add(buy);
														}
													}
												}
											} else if (model.LineType == 11
													|| model.LineType == 12) {
												model.ypxList = new ArrayList<>();
												for (int j = 0; j < lineDatas.size(); j++) {
													SFA_Order_Line pxModel = lineDatas.get(j);
													if (pxModel.LineType == 18
															&& StrUtil.nullToStr(pxModel.SourceOLID).equals(model.OrderLineID)) {
														model.ypxList.add(pxModel);
													}
												}
											}

											// Keeps a line only if issubmater is 0 and it is not a
											// pressed line (18); every child and pressed line is
											// dropped from the visible list here.
											if (!(model.issubmater == 0 && model.LineType != 18)) {
												continue;
											}

											showLines.add(model);
										}
									}

									// initLayout runs only when a header row exists; lines alone
									// are not enough to draw the page.
									if (headData != null) {
										initLayout();
									} else {
										DialogUtil.showToast("数据为空");
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//当前单据各产品属性
	private List<ShopAttribute> attributes;

	/**
	 * Fills every header, process, contact and total view from headData, builds the line adapter
	 * and sets the buttons allowed for this status and user. headData must be non-null.
	 */
	private void initLayout() {
		llContent.setVisibility(View.VISIBLE);

		tvOrderCode.setText(StrUtil.nullToStr(headData.getOrderNo()));
		// The order date is reformatted to yyyy-MM-dd here, while the order time field below shows
		// the raw value.
		tvOrderDate.setText(DateUtil.getDateStr(headData.getOrderDate(), "yyyy-MM-dd"));
		tvOrderType.setText(StrUtil.nullToStr(headData.SaleSourceName));
		if (headData.getIspriority() == 1) {
			tvJi.setVisibility(View.VISIBLE);
		} else {
			tvJi.setVisibility(View.GONE);
		}
		// Recycle pages have no delivery mode or salesperson block. Otherwise DeliveryMode 1, 2
		// and 3 pick the store, vehicle and factory texts, and any other value hides the row.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
			llPsWay.setVisibility(View.GONE);
			llCxInfo.setVisibility(View.GONE);
		} else {
			if (headData.getDeliveryMode() == 1) {
				tvPsWay.setText(R.string.ps_way_store);
			} else if (headData.getDeliveryMode() == 2) {
				tvPsWay.setText(R.string.ps_way_vehicle);
			} else if (headData.getDeliveryMode() == 3) {
				tvPsWay.setText(R.string.ps_way_factory);
			} else {
				llPsWay.setVisibility(View.GONE);
			}
		}

		if (headData.isimmediatepay == 1) {
			tvXf.setVisibility(View.VISIBLE);
		} else {
			tvXf.setVisibility(View.GONE);
		}
		// Status codes follow the inline comments: 1 saved, 2 audited, 3 delivered, 4 completed, 9
		// voided. For 3 and 4 the icon depends on mOrderType.
		if (headData.getStatus() == 1) { //未审批
			ivOrderState.setImageResource(R.drawable.icon_state_save);
		} else if (headData.getStatus() == 2) { //已审批
			ivOrderState.setImageResource(R.drawable.icon_state_audit);
		} else if (headData.getStatus() == 3) { //已配送
			if (mOrderType == 0) {
				ivOrderState.setImageResource(R.drawable.icon_state_delivery);
			} else if (mOrderType == 1) {
				ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
			} else if (mOrderType == 2) {
				ivOrderState.setImageResource(R.drawable.icon_state_ysh);
			}
		} else if (headData.getStatus() == 4) { //已完成
			if (mOrderType == 0) {
				ivOrderState.setImageResource(R.drawable.icon_state_delivery);
			} else if (mOrderType == 1) {
				ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
			} else if (mOrderType == 2) {
				ivOrderState.setImageResource(R.drawable.icon_state_ysh);
			}
		} else if (headData.getStatus() == 9) { //已作废
			ivOrderState.setImageResource(R.drawable.icon_state_invalid);
		}

		// Only recycle pages show the warehouse row.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
			llCk.setVisibility(View.VISIBLE);
			tvWareHouse.setText(StrUtil.nullToStr(headData.getWarehouseName()));
		} else {
			llCk.setVisibility(View.GONE);
		}

		// ErrorText holds the reason given when the order was voided, and it is shown only for
		// status 9.
		if (headData.getStatus() == 9) { //已作废
			llZf.setVisibility(View.VISIBLE);
			tvZf.setText(StrUtil.nullToStr(headData.getErrorText()));
		} else {
			llZf.setVisibility(View.GONE);
		}

		tvCustName.setText(StrUtil.nullToStr(headData.getName()));
		// The B2B info row opens the payment dialog from getB2BPayInfo and is offered only for
		// SaleSourceID "19".
		if ("19".equals(headData.SaleSourceID)) { //B2B
			llB2BInfo.setVisibility(View.VISIBLE);
		} else {
			llB2BInfo.setVisibility(View.GONE);
		}

		// The secondary wholesaler name appears only when iswholesaler is 2.
		if (headData.getIswholesaler() == 2) {
			llWs.setVisibility(View.VISIBLE);
			tvWs.setText(StrUtil.nullToStr(headData.WsName));
		} else {
			llWs.setVisibility(View.GONE);
		}

		tvContact.setText(StrUtil.nullToStr(headData.getContactName()));
		tvMobile.setText(StrUtil.nullToStr(headData.contactmobile));
		tvAddress.setText(StrUtil.nullToStr(headData.getAddress()));

		tvSaleMan.setText(StrUtil.nullToStr(headData.getSalesMan()));

		// Sets the four process circles and three connectors from the status; it must follow the
		// fields above because status 3 and 4 also read fwriteoffDate.
		setProcessState(headData.getStatus());

		tvOrderUser.setText(StrUtil.nullToStr(headData.createuserName));
		// The phone fields for the order user and the driver are set to empty text.
		tvUserTel.setText(StrUtil.nullToStr(""));
		tvOrderTime.setText(StrUtil.nullToStr(headData.getOrderDate()));

		tvAuditUser.setText(StrUtil.nullToStr(headData.ConfirmUserName));
		tvAuditTime.setText(StrUtil.nullToStr(headData.ConfirmDate));

		tvDriver.setText(StrUtil.nullToStr(headData.getDriverNameTel()));
		tvDriverTel.setText(StrUtil.nullToStr(""));
		tvDeliveryDate.setText(StrUtil.nullToStr(headData.getDeliveryDate()));

		tvVerifyUser.setText(StrUtil.nullToStr(headData.fwriteoffUser));
		tvVerifyTime.setText(StrUtil.nullToStr(headData.fwriteoffDate));
		tvVerifyState.setText(StrUtil.nullToStr(headData.fwriteoffStatuse));

		tvRemark.setText(StrUtil.nullToStr(headData.getRemark()));

		tvMaterType.setText(StrUtil.nullToStr(headData.maternums));
		tvMaterTotal.setText(StrUtil.nullToStr(headData.getQTY()));
		// The header total and the bottom total both show TotalAmount formatted to two decimals
		// with a ¥ prefix.
		tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "0.00"));

		// A new adapter is made on every layout pass, so a reload rebinds the list to the new
		// showLines.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		tvXj.setText("¥" + StrUtil.formatDoubleStr(headData.facttotalAmount, "0.00"));

		// For source "5" the two fee rows total the line amounts by type. Example: type 58 lines
		// of 10.00 and 5.50 show ¥15.50 with its sign, and no type 158 lines show ¥0.00 without
		// one.
		if ("5".equals(headData.SaleSourceID)) {
			llFpx.setVisibility(View.VISIBLE);
			llFjg.setVisibility(View.VISIBLE);
			double fpxMoney = 0;
			double fjgMoney = 0;
			for (int i = 0; i < lineDatas.size(); i++) {
				SFA_Order_Line orderLine = lineDatas.get(i);
				if (orderLine.LineType == 58) {
					fpxMoney += orderLine.totalamountDis;
				} else if (orderLine.LineType == 158) {
					fjgMoney += orderLine.totalamountDis;
				}
			}
			if (fpxMoney > 0) {
				tvFpxSymbol.setVisibility(View.VISIBLE);
			} else {
				tvFpxSymbol.setVisibility(View.GONE);
			}
			if (fjgMoney > 0) {
				tvFjgSymbol.setVisibility(View.VISIBLE);
			} else {
				tvFjgSymbol.setVisibility(View.GONE);
			}
			tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(fpxMoney, "0.00"));
			tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(fjgMoney, "0.00"));
		}

		// The discount and rebate sign marks are shown only when the amount is non-zero.
		tvYh.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalDiscount(), "0.00"));
		if (headData.getTotalDiscount() != 0) {
			tvYhFu.setVisibility(View.VISIBLE);
		} else {
			tvYhFu.setVisibility(View.GONE);
		}

		tvZk.setText("¥" + StrUtil.formatDoubleStr(headData.discountcost, "0.00"));
		if (headData.discountcost != 0) {
			tvZkFu.setVisibility(View.VISIBLE);
		} else {
			tvZkFu.setVisibility(View.GONE);
		}

		tvHj.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "0.00"));

		// Button rules: btn3 (print) is not changed here. btn1 doubles as revoke, settle or void,
		// and btn2 is audit. The btn1 click handler in listener() must use the same conditions as
		// these labels.
		if (isBtnGone) { //不显示按钮
			llBottom.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
		} else {
			llBottom.setVisibility(View.VISIBLE);
			// For an unaudited order, only its creator gets revoke, and edit too unless it is an
			// application order. User types 0001, 0006 and 0007 never get the audit button.
			if (headData.getStatus() == 1) {  //未审核
				if (TrSetData.USER_ID.equals(headData.getUserID())) { //订单创建人
					if (headData.IsApplyOrder == 1) { //申请单不能编辑
						tvRight.setVisibility(View.GONE);
					} else {
						tvRight.setVisibility(View.VISIBLE);
						tvRight.setText("编辑");
					}
					btn1.setVisibility(View.VISIBLE);
					btn1.setText("撤销");
				} else {
					tvRight.setVisibility(View.GONE);
					btn1.setVisibility(View.GONE);
				}

				if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) { //这些用户类型不显示审核按钮
					btn2.setVisibility(View.GONE);
				} else {
					btn2.setVisibility(View.VISIBLE);
				}
			} else if (headData.getStatus() == 2 || headData.getStatus() == 3 || headData.getStatus() == 4) { //已审核 已发货 已完成
				// Immediate dispatch is offered only on audited sales pages and immediate receipt
				// only on audited return pages, each behind its own config switch.
				if (txtTop == 1 && isAPPXSDDAllowLJPS && headData.getStatus() == 2) {
					tvRight.setVisibility(View.VISIBLE);
					tvRight.setText("立即发货");
				} else if (txtTop == 2 && isAPPTHDDAllowLJSH && headData.getStatus() == 2) {
					tvRight.setVisibility(View.VISIBLE);
					tvRight.setText("立即收货");
				} else {
					tvRight.setVisibility(View.GONE);
				}

				btn2.setVisibility(View.GONE);
				// With collect permission, txtTop 4 needs IsVanSaleRepRP and 5, 8 and 9 need
				// isAPPAllowToPay to show settlement. Other page types fall through to the void
				// rules.
				if (isResult) {  //有收款权限
					if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
						if (txtTop == 4 && IsVanSaleRepRP) {
							btn1.setVisibility(View.VISIBLE);
							btn1.setText("立即结算");
						} else if ((txtTop == 5 || txtTop == 8 || txtTop == 9) && isAPPAllowToPay) {
							btn1.setVisibility(View.VISIBLE);
							btn1.setText("立即结算");
						} else {
							btn1.setVisibility(View.GONE);
						}
					} else if (isCanInValid) {
						// Void rule: user types 0001, 0006 and 0007 see void only on orders they
						// created; other user types see it whenever voiding is allowed for this
						// page type.
						if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
							if (TrSetData.USER_ID.equals(headData.getUserID())) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("作废");
							} else {
								btn1.setVisibility(View.GONE);
							}
						} else {
							btn1.setVisibility(View.VISIBLE);
							btn1.setText("作废");
						}
					} else {
						btn1.setVisibility(View.GONE);
					}
				} else { //无收款权限
					// Without collect permission the same void rule applies to every page type, 4,
					// 5, 8 and 9 included.
					if (isCanInValid) {
						if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
							if (TrSetData.USER_ID.equals(headData.getUserID())) {
								btn1.setVisibility(View.VISIBLE);
								btn1.setText("作废");
							} else {
								btn1.setVisibility(View.GONE);
							}
						} else {
							btn1.setVisibility(View.VISIBLE);
							btn1.setText("作废");
						}
					} else {
						btn1.setVisibility(View.GONE);
					}
				}
			} else if (headData.getStatus() == 9) { //已作废
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.GONE);
			}
		}

		// Application orders show the reason, pictures and process users. usertype "1", "2" and
		// "3" split the users into applicant, copied users and approvers.
		if (headData.IsApplyOrder == 1) { //申请订单
			llSxInfo.setVisibility(View.VISIBLE);
			tvSqReason.setText(StrUtil.nullToStr(headData.ApplyReason));
			if (attachList != null && attachList.size() > 0) {
				SqPicAdapter picAdapter = new SqPicAdapter(attachList);
				gvSqPic.setAdapter(picAdapter);
			}
			if (proUserList != null && proUserList.size() > 0) {
				List<ProcessUser> userList0 = new ArrayList<>();
				List<ProcessUser> userList1 = new ArrayList<>();
				List<ProcessUser> userList2 = new ArrayList<>();
				for (int i = 0; i < proUserList.size(); i++) {
					ProcessUser user = proUserList.get(i);
					if ("1".equals(user.usertype)) {
						userList0.add(user);
					} else if ("2".equals(user.usertype)) {
						userList1.add(user);
					} else if ("3".equals(user.usertype)) {
						userList2.add(user);
					}
				}
				// Only the first applicant's name and time are shown.
				if (userList0.size() > 0) {
					tvSqUser.setText(StrUtil.nullToStr(userList0.get(0).username));
					tvSqTime.setText(StrUtil.nullToStr(userList0.get(0).opdate));
				}
				if (userList1.size() > 0) {
					llCsUser.setVisibility(View.VISIBLE);
					CsUserAdapter csUserAdapter = new CsUserAdapter(userList1);
					gvCsUser.setAdapter(csUserAdapter);
				} else {
					llCsUser.setVisibility(View.GONE);
				}
				if (userList2.size() > 0) {
					SpUserAdapter spUserAdapter = new SpUserAdapter(userList2);
					lvSpUser.setAdapter(spUserAdapter);
				}

				// 当前用户是否为待审批人
				boolean flag = false;
				// The current user may act only when listed as an approver with status 0 while the
				// order is still status 1.
				if (userList2.size() > 0) {
					for (int i = 0; i < userList2.size(); i++) {
						ProcessUser user = userList2.get(i);
						if (user.userid.equals(TrSetData.USER_ID) && user.status == 0 && headData.getStatus() == 1) {
							flag = true;
							break;
						}
					}
				}

				// With no process users at all, the approve bar and the copied-user block keep
				// their layout defaults.
				if (isApprove && flag) {
					llApprove.setVisibility(View.VISIBLE);
				} else {
					llApprove.setVisibility(View.GONE);
				}
			}
		} else {
			llSxInfo.setVisibility(View.GONE);
		}

		// The QR views are looked up on the host activity rather than on root; they are shown only
		// when the first payment row has a non-empty code.
		if (orderPayments != null && orderPayments.size() > 0) {
			String paymentQRcode = orderPayments.get(0).paymentQRcode;
			if (!TextUtils.isEmpty(paymentQRcode)) {
				manageActivity.findViewById(R.id.llPaymentQRcode).setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) manageActivity.findViewById(R.id.ivPaymentQRcode);
				imageView.setVisibility(View.VISIBLE);
				QrCodeUtil.createQr(manageActivity, paymentQRcode, imageView, null);
			}
		}
	}

	/**
	 * Registers all click handlers once per view creation. Handlers that read headData run only
	 * after a user tap, which in normal use follows the load.
	 */
	private void listener() {
		ivCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(headData.contactmobile)) {
					Uri uri = Uri.parse("tel:" + headData.contactmobile);
					// ACTION_DIAL opens the dialer with the number and needs no permission.
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				} else {
					DialogUtil.showToast("电话号码为空");
				}
			}
		});

		// Applies the starting expand state; the click handler below flips isOpen and repeats the
		// same three view changes.
		if (isOpen) {
			tvOpen.setText("收起");
			ivOpen.setImageResource(R.drawable.arrow_up1);
			llMaterDetail.setVisibility(View.VISIBLE);
		} else {
			tvOpen.setText("展开");
			ivOpen.setImageResource(R.drawable.arrow_down1);
			llMaterDetail.setVisibility(View.GONE);
		}
		llOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpen = !isOpen;
				if (isOpen) {
					tvOpen.setText("收起");
					ivOpen.setImageResource(R.drawable.arrow_up1);
					llMaterDetail.setVisibility(View.VISIBLE);
				} else {
					tvOpen.setText("展开");
					ivOpen.setImageResource(R.drawable.arrow_down1);
					llMaterDetail.setVisibility(View.GONE);
				}
			}
		});

		// tvRight routing follows the labels set in initLayout: approval mode opens the
		// application history, status 1 means edit, and any other status means dispatch or receipt
		// for this page type.
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isApprove) {
					viewHisApply();
				} else if (headData.getStatus() == 1) { //编辑
					goEdit();
				} else {
					goDelivery(txtTop);
				}
			}
		});
		// Example: txtTop 5, status 2 and isResult true settle; status 1 revokes; txtTop 1 with
		// status 2 opens the void dialog.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headData.getStatus() != 1 && isResult && (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9)) { //结算
					goPay();
				} else if (headData.getStatus() == 1) { //撤销
					revokeOrder(1, "");
				} else { //作废
					showInvalidDialog();
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auditOrder();
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
		llB2BInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getB2BPayInfo();
			}
		});
		// Every attachment URL is wrapped in an FKImgData and the gallery opens at the tapped
		// position.
		gvSqPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (attachList != null && attachList.size() > 0) {
					List<FKImgData> sendList = new ArrayList<>();
					for (int i = 0; i < attachList.size(); i++) {
						AttachmentModel model = attachList.get(i);
						FKImgData data = new FKImgData();
						data.setPhotoUrl(model.attUrl);
						sendList.add(data);
					}

					PictureGalleryMain fragment = new PictureGalleryMain();
					Bundle bundle = new Bundle();
					bundle.putSerializable("imageList", (Serializable) sendList);
					bundle.putInt("currPosition", position);

					openPage(fragment, bundle);
				}
			}
		});
		// Reject sends approval status 2 and agree sends 1, both through the same comment dialog.
		btnReject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealApprove(2);
			}
		});
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealApprove(1);
			}
		});
	}

	//作废
	private void showInvalidDialog() {
		// Void dialog: an empty reason keeps it open with a toast. Otherwise txtTop 4, 5, 8 and 9
		// call invalidOrder, and every other type calls revokeOrder with optype 2 and the reason.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View contentView = View.inflate(getActivity(), R.layout.approve_dialog, null);
		builder.setView(contentView);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();

		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		tvTitle.setText("单据作废");
		EditText etComments = (EditText) contentView.findViewById(R.id.etComments);
		etComments.setHint("请填写原因");
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String comment = etComments.getText().toString();
				if (TextUtils.isEmpty(comment)) {
					DialogUtil.showToast("请填写原因");
					return;
				}

				dialog.cancel();

				if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
					invalidOrder(comment);
				} else {
					revokeOrder(2, comment);
				}
			}
		});
	}

	//更新审批消息状态
	private void updateMsgState() {
		// Silent request (setShow(false)) calling Update_Approvers_Status with applyid and
		// applyType. A failure only shows a toast and nothing on the page changes.
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
		List<Map<String, Object>> params = new ArrayList<>();
		Map<String, Object> param = new HashMap<>();
		param.put("applyid", StrUtil.nullToStr(mOrderID));
		param.put("applyType", applyType);
		params.add(param);

		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<>();
		uploadData.setMethodName("Update_Approvers_Status");
		uploadData.setParams(params);
		reqModel.getUploadData().add(uploadData);
		final String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body:" + bodyStr);

		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask task = DMSAsynTask.create(manageActivity);
		task.setShow(false);
		task.addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult2()) {
								if (!resModel.isResult()) {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//申请相关
	private void viewHisApply() {
		// Opens the history page with an empty bundle under request code 1022, and
		// onActivityResult reloads this order when it returns RESULT_OK.
		HisApplyMain fragment = new HisApplyMain();
		Bundle bundle = new Bundle();
		openPageForResult(fragment, bundle, 1022);
	}

	//处理拒绝、同意
	private void dealApprove(final int type1) {
		// Unlike the void dialog, confirming here accepts an empty comment and sends it as is.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View contentView = View.inflate(getActivity(), R.layout.approve_dialog, null);
		builder.setView(contentView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		TextView tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
		tvTitle.setText((type1 == 1) ? "审批同意" : "审批拒绝");
		final EditText etComments = (EditText) contentView.findViewById(R.id.etComments);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView tvSure = (TextView) contentView.findViewById(R.id.tvSure);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				String comment = etComments.getText().toString();
				goDealApply(type1, comment);
			}
		});
	}

	//审批同意、拒绝
	private void goDealApply(int type1, String comment) {
		// Sends the decision, the comment and headData's ApplyType. On server success the page
		// closes with RESULT_OK so the caller can refresh.
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
		List<Map<String, Object>> params = new ArrayList<>();
		Map<String, Object> param = new HashMap<>();
		param.put("orderid", mOrderID);
		param.put("approveStauts", type1);
		param.put("approveContent", comment);
		param.put("applytype", headData.ApplyType);
		params.add(param);

		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<>();
		uploadData.setMethodName("Update_Sales_order_Approvers_AuditStatus");
		uploadData.setParams(params);
		reqModel.getUploadData().add(uploadData);
		final String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body:" + bodyStr);

		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult2()) {
								if (resModel.isResult()) {
									finishFragmentWhitReslut(Activity.RESULT_OK, null);
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//打印
	private void print() {
		// Fetches print data for this order and the logged-in user; a response with no header rows
		// shows "数据为空" instead of printing.
		String orderId = headData.getOrderID();
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		TableModel tableModel = new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", orderId)
				.addParams("UserID", TrSetData.USER_ID);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
		String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body：" + bodyStr);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult2()) {
								if (resModel.isResult()) {
									OrderPrintModel orderPrintModel = resModel.getData().getDown_SFA_Order_PLPrint();
									if (orderPrintModel != null) {
										List<OrderPrintHead> headList = new ArrayList<>();
										if (orderPrintModel.Table != null) {
											headList.addAll(orderPrintModel.Table);
										}
										List<OrderPrintLine> lineList = new ArrayList<>();
										if (orderPrintModel.Table1 != null) {
											lineList.addAll(orderPrintModel.Table1);
										}

										if (headList.size() > 0) {
											jumpPage(headList, lineList);
										} else {
											DialogUtil.showToast("数据为空");
										}
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	/**
	 * Turns the print header and lines into title, head, table and end blocks for the chosen
	 * printer layout, then starts DmsPrint with them and the copy count.
	 */
	private void jumpPage(List<OrderPrintHead> headList, List<OrderPrintLine> lineList) {
		BasePrintUtil printUtil = null;
		OrderPrintHead head = headList.get(0);

		//title
		ArrayList<BasePrintUtil.LineData> titleData = new ArrayList<>();
		// A title longer than 12 characters is split in two centred double-scale lines; for
		// example 15 characters print as 12 and then 3.
		if (head.WsName.length() > 12) {
			String first = head.WsName.substring(0, 12);
			BasePrintUtil.LineData data11 = new BasePrintUtil.LineData(first, BasePrintUtil.LineData.LineDataType.Center);
			data11.setScale(2);
			titleData.add(data11);
			String end = head.WsName.substring(12, head.WsName.length());
			BasePrintUtil.LineData data12 = new BasePrintUtil.LineData(end, BasePrintUtil.LineData.LineDataType.Center);
			data12.setScale(2);
			titleData.add(data12);
		} else {
			BasePrintUtil.LineData data1 = new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
			data1.setScale(2);
			titleData.add(data1);
		}
		BasePrintUtil.LineData data2 = new BasePrintUtil.LineData(head.OrderName, BasePrintUtil.LineData.LineDataType.Center);
		data2.setScale(2);
		titleData.add(data2);

		//head
		ArrayList<BasePrintUtil.LineData> headLines = new ArrayList<>();
		// The empty first line puts a gap between the title and the header fields.
		headLines.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
		String temp = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo); //单据编号
		headLines.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		temp = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode); //客户编码
		headLines.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		temp = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name); //客户名称
		headLines.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		if (head.RegionName != null && head.RegionName.length() > 0) {
			temp = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName); //所在区域
			headLines.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		}
		if (head.iswholesaler == 2) {
			temp = getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName); //二批商
			headLines.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		}
		temp = getString((txtTop == 7 || txtTop == 8 || txtTop == 9) ? R.string.hsdz : R.string.khdz0) + StrUtil.nullToStr(head.Address); //地址
		// The address is wrapped by Utils.toMultiLine at width 48, the same width used for the
		// remark and the signature rule below.
		List<String> list = Utils.toMultiLine(temp, 48);
		for (int i = 0; i < list.size(); i++) {
			String str = list.get(i);
			headLines.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		}

		//end
		ArrayList<BasePrintUtil.LineData> endData = new ArrayList<>();
		temp = " ";
		endData.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		temp = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark); //备注
		if (head.Remark != null && head.Remark.length() > 0) {
			List<String> list1 = Utils.toMultiLine(temp, 48);
			for (int i = 0; i < list1.size(); i++) {
				String str = list1.get(i);
				endData.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
			}
		}
		temp = getString(R.string.czr) + StrUtil.nullToStr(head.UserName); //操作员
		endData.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		if (head.Tel != null && head.Tel.length() > 0) {
			temp = getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel); //电话
			endData.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		}
		temp = getString(R.string.ddrq) + StrUtil.nullToStr(head.OrderDate); //订单日期
		endData.add(new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Left));
		// When a sign name exists, a rule of 48 dashes is printed above it.
		if (head.SignName != null && head.SignName.length() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 48; i++) {
				sb.append("-");
			}
			endData.add(new BasePrintUtil.LineData(sb.toString(), BasePrintUtil.LineData.LineDataType.Left));
			endData.add(new BasePrintUtil.LineData(head.SignName, BasePrintUtil.LineData.LineDataType.Left));
		}

		//table
		if (IsShowPrice) { //显示价格
			// Layout choice: prices shown on a recycle page use the no-discount table, prices
			// shown elsewhere use the full table with a discount column, and prices hidden use the
			// no-money table. The (int) cast drops any fraction, so 2.7 prints as 2.
			if (txtTop == 7 || txtTop == 8 || txtTop == 9) { //回收单
				printUtil = new PrintUtil_NoDiscount(head.QTY, head.totalprice, head.totaldiscount,
						head.discountcost, head.totalamount);
				if (lineList != null && lineList.size() > 0) {
					for (int i = 0; i < lineList.size(); i++) {
						OrderPrintLine line = lineList.get(i);
						PrintUtil_NoDiscount.TableData td = new PrintUtil_NoDiscount.TableData(i + 1,
								line.MaterCode, line.MaterName, line.UnitPrice, (int) line.QTY, line.UomCode,
								line.totalamountDis, line.LineType, line.barcode, line.lremark);
						((PrintUtil_NoDiscount) printUtil).getDatas().add(td);
					}
				}

				((PrintUtil_NoDiscount) printUtil).setHead(headLines);
				((PrintUtil_NoDiscount) printUtil).setTitle(titleData);
				((PrintUtil_NoDiscount) printUtil).setEnd(endData);
			} else {
				printUtil = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost,
						head.totalamount);
				if (lineList != null && lineList.size() > 0) {
					for (int i = 0; i < lineList.size(); i++) {
						OrderPrintLine line = lineList.get(i);
						PrintUtil.TableData td = new PrintUtil.TableData(i + 1, line.MaterCode, line.MaterName,
								line.UnitPrice, (int) line.QTY, line.UomCode, line.totalamountDis, line.Discount, line.LineType,
								line.barcode, line.lremark);
						((PrintUtil) printUtil).getDatas().add(td);
					}
				}

				((PrintUtil) printUtil).setHead(headLines);
				((PrintUtil) printUtil).setTitle(titleData);
				((PrintUtil) printUtil).setEnd(endData);
				// Sales and van-sale prints add a discount-cost line formatted with two decimals.
				if (txtTop == 1 || txtTop == 4) { //销售订单 挖取单
					ArrayList<BasePrintUtil.LineData> lineData = new ArrayList<>();
					DecimalFormat df = new DecimalFormat("0.00");
					lineData.add(new BasePrintUtil.LineData(df.format(head.discountcost), BasePrintUtil.LineData.LineDataType.Left));
					((PrintUtil) printUtil).setDiscount(lineData);
				}
			}
		} else { //不显示价格
			printUtil = new PrintUtil_NoMoney(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
			if (lineList != null && lineList.size() > 0) {
				for (int i = 0; i < lineList.size(); i++) {
					OrderPrintLine line = lineList.get(i);
					PrintUtil_NoMoney.TableData td = new PrintUtil_NoMoney.TableData(i + 1, line.MaterCode,
							line.MaterName, line.UomCode, (int) line.QTY, line.LineType, line.barcode, line.lremark);
					((PrintUtil_NoMoney) printUtil).getDatas().add(td);
				}
			}

			((PrintUtil_NoMoney) printUtil).setTitle(titleData);
			((PrintUtil_NoMoney) printUtil).setHead(headLines);
			((PrintUtil_NoMoney) printUtil).setEnd(endData);
		}

		// The QR flag, QR URL and signature URL come from the print header whichever layout was
		// chosen.
		printUtil.isprnqrcode = head.isprnqrcode;
		printUtil.orcodeurl = head.orcodeurl;
		printUtil.signeturl = head.signeturl;

		Intent intent = new Intent(manageActivity, DmsPrint.class);
		intent.putExtra("data", printUtil);
		// nullToInt converts the configured copy count to the int DmsPrint receives.
		intent.putExtra("printNum", StrUtil.nullToInt(printNum)); //订单打印数量
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		intent.putExtra("orderId", headData.getOrderID());
		intent.putExtra("IsShowPrice", IsShowPrice); //订单明细是否显示价格

		// Recycle prints set noDiscount so DmsPrint knows the table has no discount column.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
			intent.putExtra("noDiscount", true);
		}

		intent.putExtra("QTY", head.QTY);
		intent.putExtra("totalprice", head.totalprice);
		intent.putExtra("totaldiscount", head.totaldiscount);
		intent.putExtra("discountcost", head.discountcost);
		intent.putExtra("totalamount", head.totalamount);

		// Started from the host activity, so request code 100 returns to the activity rather than
		// to this fragment's onActivityResult.
		manageActivity.startActivityForResult(intent, 100);
	}

	//结算
	private void goPay() {
		// Looks up the order list for this OrderGUID, then opens a collect page with the customer,
		// address, contact, today's date and the total.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel tableModel = new TableModel("SFAOrderID").addParams("OrderGUID", headData.getOrderGUID());
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
		String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body:" + bodyStr);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult()) {
								if (resModel.isResult()) {
									// The returned order list goes to the next page in the bundle.
									List<Order> orderList = resModel.getData().getSFAOrderID();

									//挖取单金额为负且无收款权限时不允许结算
									if (txtTop == 4 && !isAPPAllowToPay
											&& StrUtil.nullToDouble(headData.getTotalAmount()) < 0) {
										// Reached for txtTop 4 when the user lacks pay permission
										// and the total is negative, for example "-20.00";
										// settlement stops here with a toast.
										DialogUtil.showToast("此用户无收款权限");
										return;
									}

									Bundle bundle = new Bundle();
									bundle.putString("name", headData.getName());
									bundle.putString("bianhao", headData.getCustomerCode());
									bundle.putString("custoID", headData.getCustomerID());
									bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
									bundle.putString("dizhi", headData.getAddress());
									bundle.putString("jine", headData.getTotalAmount());
									bundle.putString("lxr", headData.getContactName());
									bundle.putSerializable("orderList", (ArrayList<Order>) orderList);

									// txtTop 4 opens Ljsk; other types open PayMain with the
									// passed customer and the total as money. Request code 111 is
									// not handled in onActivityResult here.
									if (txtTop == 4) {
										Ljsk fragment = new Ljsk();
										openPageForResult(fragment, bundle, 111);
									} else {
										bundle.putSerializable("customer", customer);
										bundle.putString("money", headData.getTotalAmount());
										PayMain fragment = new PayMain();
										openPageForResult(fragment, bundle, 111);
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//重新获取订单数据后编辑
	private void goEdit() {
		// Downloads the order again so the editor starts from current server data. Only txtTop 1,
		// 2 and 7 build a request, and it runs without a progress dialog.
		String url = null;
		BaseReqModel reqModel = null;
		if (txtTop == 1 || txtTop == 2) {
			url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
			TableModel tableModel = new TableModel("SFA_Order_Header_Detail20")
					.addParams("OrderID", mOrderID).addParams("Type", 0);
			reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
		} else if (txtTop == 7) {
			url = DMSGlobalService.getAPIPageDownload(manageActivity);
			TableModel tableModel1 = new TableModel("SFA_Order_Header_Detail_HS20")
					.addParams("OrderID", mOrderID);
			TableModel tableModel2 = new TableModel("SFA_Order_Line")
					.addParams("OrderID", mOrderID);
			reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel1, tableModel2);
		}

		String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body:" + bodyStr);

		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.setShow(false);
		task.addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							Gson gson = new Gson();
							Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {
							}.getType();
							BaseResModel<OrderBaseModel> resModel = gson.fromJson(res.getDataStr(), type);
							if (res.isResult2()) {
								if (resModel.isResult()) {
									if (txtTop == 1 || txtTop == 2) {
										OrderDetailModel dataDATA = resModel.getData().getSFA_Order_Header_Detail20();
										if (dataDATA != null) {
											if (dataDATA.Table != null && dataDATA.Table.size() > 0) {
												headData = dataDATA.Table.get(0);
											}
											lineDatas = dataDATA.Table1;
											attachList = dataDATA.Table2;
											proUserList = dataDATA.Table3;
										}
									} else if (txtTop == 7) {
										List<SFA_Order_Header_Detail> datas = resModel.getData().getSFA_Order_Header_Detail_HS20();
										if (datas != null && datas.size() > 0) {
											headData = datas.get(0);
										}
										lineDatas = resModel.getData().getSFA_Order_Line();
									}
									// editOrder runs after any server-success response, even when
									// no header rows came back, so it uses whatever headData
									// already holds.
									editOrder();
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//编辑订单
	private void editOrder() {
		// Rebuilds the cart state an editor needs from lineDatas. Sales and return orders open
		// SjddMainAct; every other type opens the recycle list WlhsWllist. Either page opens only
		// when there are lines.
		if (txtTop == 1 || txtTop == 2) {
			Bundle bundle = new Bundle();
			CustomerData customerModel = new CustomerData();
			customerModel.CustomerID = headData.getCustomerID();
			customerModel.CustomerCode = headData.getCustomerCode();
			customerModel.Name = headData.getName();
			customerModel.Address = headData.getAddress();
			customerModel.CustTypeID = headData.getCustTypeID();
			customerModel.BigIcon = headData.getBigIcon();
			customerModel.Longitude = headData.getLongitude();
			customerModel.Latitude = headData.getLatitude();
			customerModel.iswholesaler = headData.getIswholesaler();
			bundle.putSerializable("customerData", customerModel);
			bundle.putString("CustTypeID", headData.getCustTypeID());
			bundle.putString("id", headData.getCustomerID());
			bundle.putInt("txtTop", txtTop);
			bundle.putBoolean("isWholeSaler", headData.getIswholesaler() == 2);
			if (lineDatas != null && lineDatas.size() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				HashMap<String, Object> addDatas = new HashMap<>();
				HashMap<String, Object> saleDatas = new HashMap<>();
				HashMap<String, DgOrderLine> dgDatas = new HashMap<>();
				HashMap<String, Object> allDatas = new HashMap<String, Object>();
				DBUtil localDB = TrSetData.getDbUser();
				for (int i = 0; i < lineDatas.size(); i++) {
					SFA_Order_Line orderLine = lineDatas.get(i);
					// Child lines are skipped; their parents carry them back into the editor.
					if (orderLine.issubmater == 1) {
						continue;
					}
					// Lines without a plan order id are matched against the local material table,
					// limited to sales categories 11, 22 and 71. A line whose material is not
					// found is dropped from the edit.
					if (TextUtils.isEmpty(orderLine.getPlanorderid())) {
						Cursor cursor = localDB.getRawSql("select * from Bas_Materiel where MaterID=?"
								+ " and SalesCategoryID in(11,22,71)", new String[]{StrUtil.nullToStr(orderLine.getMaterID())});
						BasMaterielData materielData = null;
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								materielData = BasMaterielData.getData(cursor, false);
							}

							cursor.close();
						}

						if (materielData == null) {
							continue;
						}

						materielData.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID);
						materielData.remark = StrUtil.nullToStr(orderLine.Remark);
						materielData.loc_buy = StrUtil.nullToInt(orderLine.getQTY(), 0);
						materielData.yhPrice = StrUtil.nullToDouble(orderLine.getUnitPrice());
						materielData.isEditMater = true;
						// UnitType 1 means the base unit. Example with ConFactor 12: a small-unit
						// price of 2.5 gives a base price of 30, and a base price of 30 gives a
						// small price of 2.5.
						materielData.isSmall = (orderLine.getUnitType() == 1) ? 0 : 1;
						if (materielData.isSmall == 1) {
							materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
							materielData.mSmalPrice = materielData.yhPrice;
						} else {
							materielData.mBasPrice = materielData.yhPrice;
							materielData.mSmalPrice = materielData.yhPrice / materielData.ConFactor;
						}
						materielData.LineType = orderLine.LineType;
						materielData.SalesAttId = orderLine.SalesAttId;
						materielData.IsPLANOrder = (orderLine.getPlanorderid() == null
								|| orderLine.getPlanorderid().length() == 0) ? 0 : 1;
						materielData.planOrderName = StrUtil.nullToStr(orderLine.fbookname);
						materielData.OrderLineID = orderLine.getPlanorderlineid();
						materielData.periodpromotionid = orderLine.getPeriodpromotionid(); // 周期促销ID
						// A period detail id of "0" is stored as empty text.
						materielData.perioddetailid = "0".equals(orderLine.getPerioddetailid()) ? "" : orderLine
								.getPerioddetailid(); // 周期促销明细ID
						materielData.mUnfinishedrebateqty = orderLine.getUnfinishedrebateqty();

						if (materielData.IsPLANOrder == 1) {
							materielData.SalePrice = (materielData.isSmall == 1) ? (materielData.yhPrice.doubleValue() * materielData.ConFactor
									.doubleValue()) : (materielData.yhPrice.doubleValue());
							materielData.SmallPrice = (materielData.isSmall == 1) ? (materielData.yhPrice.doubleValue())
									: (materielData.yhPrice.doubleValue() / materielData.ConFactor.doubleValue());
						}
						// Child gifts get a random uuid key in saleDatas. Top-level gifts go to
						// addDatas keyed by MaterID, LineType and the period ids, and only
						// non-period gifts are marked isAdd.
						if (orderLine.LineType == 12) {// 赠品
							if (orderLine.getPMaterID() != null && orderLine.getPMaterID().length() != 0) { // 子赠品
								materielData.isAdd = false;
								materielData.isSale = 1;
								materielData.isSelect = 1;
								materielData.uuid = UUID.randomUUID().toString();
								materielData.PMaterID = orderLine.getPMaterID();
								materielData.Promotionpolicy = orderLine.getPromotionpolicy();
								materielData.sequence = orderLine.getSequence();
								materielData.SalePrice = StrUtil.nullToDouble(orderLine.getUnitPrice());
								saleDatas.put(materielData.uuid, materielData);
							} else {
								if (materielData.periodpromotionid != null) { // 周期赠品
									materielData.isAdd = false;
								} else {
									materielData.isAdd = true;
								}
								addDatas.put(materielData.MaterID + materielData.LineType + StrUtil.nullToStr(materielData.periodpromotionid) + StrUtil.nullToStr(materielData.perioddetailid), materielData);
							}
						} else if (orderLine.LineType == 11 || orderLine.LineType == 17) {
							map.put(materielData.MaterID + materielData.LineType, materielData);
						}

						// allDatas holds every matched material, keyed by MaterID, LineType,
						// PMaterID and Promotionpolicy.
						allDatas.put(StrUtil.nullToStr(materielData.MaterID) + StrUtil.nullToStr(materielData.LineType)
								+ StrUtil.nullToStr(materielData.PMaterID) + StrUtil.nullToStr(materielData.Promotionpolicy), materielData);
					} else {
						// Lines tied to a plan order become DgOrderLine entries keyed by plan
						// order id, MaterID and LineType, and are not looked up locally.
						DgOrderLine dgOrderLine = new DgOrderLine();
						dgOrderLine.OrderID = StrUtil.nullToStr(orderLine.getPlanorderid());
						dgOrderLine.MaterID = StrUtil.nullToStr(orderLine.getMaterID());
						dgOrderLine.SalesCategoryID = orderLine.LineType;
						dgOrderLine.loc_buy = StrUtil.nullToInt(orderLine.getQTY());
						dgOrderLine.UnitPrice = StrUtil.formatDouble(orderLine.getUnitPrice(), "0.00");
						dgOrderLine.UnitType = orderLine.getUnitType();
						dgOrderLine.ConFactor = orderLine.getConFactor();
						dgOrderLine.allDgDiscount = orderLine.getDiscount();
						dgOrderLine.MaterCode = orderLine.getMaterCode();
						dgOrderLine.MaterName = orderLine.getMaterName();
						dgOrderLine.ThumbnailMaterPhotoURL = orderLine.getThumbnailMaterPhotoURL();
						dgOrderLine.UomCode = orderLine.getUomCode();
						dgOrderLine.isSelect = 1;
						dgOrderLine.WareHouseID = orderLine.WareHouseID;
						dgOrderLine.fbookname = orderLine.fbookname;
						dgOrderLine.SalesAttId = orderLine.SalesAttId;
						dgOrderLine.ordertype = StrUtil.nullToInt(orderLine.planordertype); // 订货单折扣单
						dgOrderLine.WareHouseID = orderLine.WareHouseID;
						dgDatas.put(dgOrderLine.OrderID + dgOrderLine.MaterID + dgOrderLine.SalesCategoryID, dgOrderLine);
					}

				}
				bundle.putSerializable("objs", map);
				bundle.putSerializable("saleData", saleDatas);
				bundle.putSerializable("addData", addDatas);
				bundle.putBoolean("isEditOrder", true);
				bundle.putSerializable("allDgData", dgDatas);
				bundle.putSerializable("mAllData", allDatas);
				// The discount-cost flag is passed only for sales orders.
				if (txtTop == 1) {
					bundle.putInt("isdiscountcost", headData.isdiscountcost);
				}
				bundle.putInt("isZt", headData.getDeliveryMode()); //配送方式
				bundle.putInt("isJj", headData.getIspriority()); //急件
				bundle.putString("remark", StrUtil.nullToStr(headData.getRemark())); //remark
				bundle.putString("orderKey", headData.getOrderGUID());
				bundle.putString("planOrderId", headData.getPlanorderid());
				bundle.putString("contactMsg", headData.getContactName()); //联系人
				bundle.putString("saleMan", headData.getSalesMan()); //销售员
				bundle.putString("saleManId", headData.SalesManId); //销售员ID

				// Started from this fragment with request code 711; only code 1022 triggers a
				// reload in onActivityResult.
				Intent intent = new Intent(manageActivity, SjddMainAct.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 711);
			}
		} else {
			WlhsWllist fragment = new WlhsWllist();
			Bundle bundle = new Bundle();
			CustomerData customerModel = new CustomerData();
			customerModel.CustomerID = headData.getCustomerID();
			customerModel.CustomerCode = headData.getCustomerCode();
			customerModel.Name = headData.getName();
			customerModel.Address = headData.getAddress();
			customerModel.CustTypeID = headData.getCustTypeID();
			customerModel.BigIcon = headData.getBigIcon();
			customerModel.Longitude = headData.getLongitude();
			customerModel.Latitude = headData.getLatitude();
			customerModel.iswholesaler = headData.getIswholesaler();
			bundle.putSerializable("customer", customerModel);
			bundle.putString("CustTypeID", headData.getCustTypeID());
			bundle.putString("CustomerID", headData.getCustomerID());
			if (lineDatas != null && lineDatas.size() > 0) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				HashMap<String, Object> saleData = new HashMap<>();
				for (int i = 0; i < lineDatas.size(); i++) {
					SFA_Order_Line orderLine = lineDatas.get(i);
					// Recycle edits look only at sales categories 21, 22 and 31, and every matched
					// line becomes type 58.
					Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?"
							+ " and SalesCategoryID in(21,22,31)", new String[]{StrUtil.nullToStr(orderLine.getMaterID())});
					BasMaterielData materielData = null;
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							materielData = BasMaterielData.getData(cursor, false);
						}

						cursor.close();
					}

					if (materielData == null) {
						continue;
					}

					materielData.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID);
					materielData.remark = StrUtil.nullToStr(orderLine.Remark);
					materielData.loc_buy = StrUtil.nullToInt(orderLine.getQTY(), 0);
					materielData.yhPrice = StrUtil.nullToDouble(orderLine.getUnitPrice());
					materielData.isEditMater = true;
					materielData.SalesAttId = orderLine.SalesAttId; //物资预售属性
					//单位类型为1时按基准单位，否则按小单位
					materielData.isSmall = (orderLine.getUnitType() == 1) ? 0 : 1;
					// Same unit rule as the sales branch: a non-1 unit type treats the stored
					// price as the small-unit price.
					if (materielData.isSmall == 1) {
						materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
						materielData.mSmalPrice = materielData.yhPrice;
					} else {
						materielData.mBasPrice = materielData.yhPrice;
						materielData.mSmalPrice = materielData.yhPrice / materielData.ConFactor;
					}
					materielData.LineType = 58;
					materielData.OrderLineID = orderLine.getPlanorderlineid();
					map.put(materielData.MaterID + materielData.LineType, materielData);
					// Keyed by MaterID alone, so two lines for the same material leave only the
					// later one in saleData.
					saleData.put(StrUtil.nullToStr(materielData.MaterID), materielData);
				}
				bundle.putSerializable("mAllData", saleData); //所有订货物料
				bundle.putSerializable("objs", map); //已选择物料
				bundle.putBoolean("isEditOrder", true);
				bundle.putString("remark", StrUtil.nullToStr(headData.getRemark()));
				bundle.putString("orderKey", headData.getOrderGUID());

				openPageForResult(fragment, bundle, 1120);
			}
		}
	}

	//配送
	private void goDelivery(int txtTop) {
		// Passes the page type, the order id and the whole headData to SjddDelivery under request
		// code 812.
		SjddDelivery fragment = new SjddDelivery();
		Bundle bundle = new Bundle();
		bundle.putInt("type", txtTop);
		bundle.putString("orderId", mOrderID);
		bundle.putSerializable("headData", headData);
		bundle.putBoolean("isWholeSaler", headData.getIswholesaler() == 1);

		openPageForResult(fragment, bundle, 812);
	}

	//撤销订单 作废订单
	private void revokeOrder(int type, String comments) { //撤销订单 type:1 作废订单 ：type=2
		// optype 1 revokes and 2 voids through the same method. Only the first result row is read:
		// Status 1 shows success and closes, Status 0 shows a failure text chosen by the current
		// status, and any other value shows nothing.
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
		List<Map<String, Object>> params = new ArrayList<>();
		Map<String, Object> param = new HashMap<>();
		param.put("OrderID", mOrderID);
		param.put("optype", type);
		param.put("ErrorText", comments);
		params.add(param);

		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<>();
		uploadData.setMethodName("Upload_SFA_Order_Header_status_up");
		uploadData.setParams(params);
		reqModel.getUploadData().add(uploadData);
		final String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body: " + bodyStr);

		String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult()) {
								if (resModel.isResult()) {
									List<RevokeOrderModel> revokeOrderList = resModel.getData()
											.getUpload_SFA_Order_Header_status_up();
									if (revokeOrderList != null && revokeOrderList.size() > 0) {
										if (revokeOrderList.get(0).Status == 1) {
											DialogUtil.showToast((type == 1) ? "撤销成功" : "作废成功");
											finishFragmentWhitReslut(Activity.RESULT_OK, null);
										} else if (revokeOrderList.get(0).Status == 0) {
											DialogUtil.showToast(headData.getStatus() == 1 ? "撤销失败，该订单已审核" : "作废失败");
										}
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//作废
	private void invalidOrder(String comments) {
		// Voids van-sale and recycle types with the reason through Upload_Order_Cancel; server
		// success shows a toast and closes with RESULT_OK.
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
		List<Map<String, Object>> params = new ArrayList<>();
		Map<String, Object> param = new HashMap<>();
		param.put("OrderID", mOrderID);
		param.put("ErrorText", comments);
		params.add(param);

		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<>();
		uploadData.setMethodName("Upload_Order_Cancel");
		uploadData.setParams(params);
		reqModel.getUploadData().add(uploadData);
		final String bodyStr = new Gson().toJson(reqModel);

		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult()) {
								if (resModel.isResult()) {
									DialogUtil.showToast("作废成功");
									finishFragmentWhitReslut(Activity.RESULT_OK, null);
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	/**
	 * Audits the order by id only; on success the page closes with RESULT_OK so the caller can
	 * refresh its list.
	 */
	private void auditOrder() {
		BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
		List<Map<String, Object>> params = new ArrayList<>();
		Map<String, Object> param = new HashMap<>();
		param.put("OrderID", mOrderID);
		params.add(param);

		BaseUploadDataModel<Map<String, Object>> uploadData = new BaseUploadDataModel<>();
		uploadData.setMethodName("Upload_Sales_order_Audit");
		uploadData.setParams(params);
		reqModel.getUploadData().add(uploadData);
		final String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body：" + bodyStr);

		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult()) {
								if (resModel.isResult()) {
									DialogUtil.showToast("审核成功");
									finishFragmentWhitReslut(Activity.RESULT_OK, null);
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	//获取B2B交易信息
	private void getB2BPayInfo() {
		// Loads B2B payment details for the order; only the first row is shown, and an empty list
		// shows nothing.
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		TableModel tableModel = new TableModel("Down_SFA_B2BOrder_Pay").addParams("OrderID", headData.getOrderID());
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);

		String bodyStr = new Gson().toJson(reqModel);
		Log.i("ok", "body:" + bodyStr);

		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyStr)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult res) {
						if (res.isResult()) {
							DMSGlobalService.jsonToObj(res, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) res.getDatas();
							if (res.isResult2()) {
								if (resModel.isResult()) {
									List<B2BPayInfoModel> listData = resModel.getData().getDown_SFA_B2BOrder_Pay();
									if (listData != null && listData.size() > 0) {
										B2BPayInfoModel infoModel = listData.get(0);
										showB2BInfo(infoModel);
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(res.getInfo());
							}
						} else {
							DialogUtil.showToast(res.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult res) {
					}
				}).execute("");
	}

	/**
	 * Read-only dialog: pay_status 1 shows paid and anything else unpaid; IsUpdate 1 shows
	 * modifiable.
	 */
	private void showB2BInfo(B2BPayInfoModel model) {
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
		View contentView = View.inflate(manageActivity, R.layout.dialog_b2b_info, null);
		builder.setView(contentView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		TextView tvOrderNo = (TextView) contentView.findViewById(R.id.tvOrderNo);
		tvOrderNo.setText(StrUtil.nullToStr(model.OrderNo));
		TextView tvOrderMoney = (TextView) contentView.findViewById(R.id.tvOrderMoney);
		tvOrderMoney.setText(StrUtil.nullToStr(model.TotalAmount));
		TextView tvPayWay = (TextView) contentView.findViewById(R.id.tvPayWay);
		tvPayWay.setText(StrUtil.nullToStr(model.payment_type));
		TextView tvDiscountDeduct = (TextView) contentView.findViewById(R.id.tvDiscountDeduct);
		tvDiscountDeduct.setText(StrUtil.nullToStr(model.pay_coupon));
		TextView tvIntegralDeduct = (TextView) contentView.findViewById(R.id.tvIntegralDeduct);
		tvIntegralDeduct.setText(StrUtil.nullToStr(model.pay_point));
		TextView tvReceiveMoney = (TextView) contentView.findViewById(R.id.tvReceiveMoney);
		tvReceiveMoney.setText(StrUtil.nullToStr(model.pay_amount));
		TextView tvPrePayMoney = (TextView) contentView.findViewById(R.id.tvPrePayMoney);
		tvPrePayMoney.setText(StrUtil.nullToStr(model.pay_advance));
		TextView tvPayMoney = (TextView) contentView.findViewById(R.id.tvPayMoney);
		tvPayMoney.setText(StrUtil.nullToStr(model.paid_amount));
		TextView tvPayState = (TextView) contentView.findViewById(R.id.tvPayState);
		tvPayState.setText((model.pay_status == 1) ? "已支付" : "未支付");
		TextView tvIsModify = (TextView) contentView.findViewById(R.id.tvIsModify);
		tvIsModify.setText((model.IsUpdate == 1) ? "可修改" : "不可修改");

		TextView tvClose = (TextView) contentView.findViewById(R.id.tvClose);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	//状态控制
	private void setProcessState(int status) {
		// Reached steps get blue circles and connectors and later ones gray. Status 3 and 4 light
		// the fourth step only once fwriteoffDate is set. Status 9 lights only the first circle,
		// and codes outside these leave the views unchanged.
		if (status == 1) {
			tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
			tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

			llOrder.setVisibility(View.VISIBLE);
			llAudit.setVisibility(View.INVISIBLE);
			llDelivery.setVisibility(View.INVISIBLE);
			llVerify.setVisibility(View.INVISIBLE);
		} else if (status == 2) {
			tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
			tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
			tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

			llOrder.setVisibility(View.VISIBLE);
			llAudit.setVisibility(View.VISIBLE);
			llDelivery.setVisibility(View.INVISIBLE);
			llVerify.setVisibility(View.INVISIBLE);
		} else if (status == 3 || status == 4) {
			tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
			tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
			tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
			if (TextUtils.isEmpty(headData.fwriteoffDate)) {
				tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
				llVerify.setVisibility(View.INVISIBLE);
			} else {
				tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
				llVerify.setVisibility(View.VISIBLE);
			}

			llOrder.setVisibility(View.VISIBLE);
			llAudit.setVisibility(View.VISIBLE);
			llDelivery.setVisibility(View.VISIBLE);
		} else if (status == 9) {
			tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

			llOrder.setVisibility(View.VISIBLE);
			llDelivery.setVisibility(View.INVISIBLE);
			llVerify.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets status bar style 1 while this page is shown; onDestroyView restores style 2 only
		// when isWhite is set.
		Utils.initStatusBar(manageActivity, 1, false);
	}

	@Override
	public void onDestroyView() {
		if (isWhite) {
			Utils.initStatusBar(manageActivity, 2, false);
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the application history result reloads the order; other results go straight to the
		// base class.
		if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
			//刷新状态和数据
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lists showLines. Each row shows its own line and may expand to its combo children, combo buy
	 * and gift groups and pressed gifts, with totals that include those children.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// showLines is set before initLayout creates this adapter, so it is non-null here.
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
			// Standard holder reuse; because rows are recycled, every optional view below is set
			// on each bind.
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = View.inflate(manageActivity, R.layout.order_detail_mater_item, null);
				holder = new ViewHolder();
				holder.ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
				holder.ivMaterLabel = (ImageView) view.findViewById(R.id.ivMaterLabel);
				holder.tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
				holder.tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
				holder.tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
				holder.tvCombineNum = (TextView) view.findViewById(R.id.tvCombineNum);
				holder.tvMaterUnit = (TextView) view.findViewById(R.id.tvMaterUnit);
				holder.tvMaterPrice = (TextView) view.findViewById(R.id.tvMaterPrice);
				holder.tvMaterNum = (TextView) view.findViewById(R.id.tvMaterNum);

				holder.llXj = (LinearLayout) view.findViewById(R.id.llXj);
				holder.tvXj = (TextView) view.findViewById(R.id.tvXj);
				holder.line = view.findViewById(R.id.line);

				holder.llCombine = (LinearLayout) view.findViewById(R.id.llCombine);
				holder.tvCombineType = (TextView) view.findViewById(R.id.tvCombineType);
				holder.llOpen = (LinearLayout) view.findViewById(R.id.llOpen);
				holder.tvOpen = (TextView) view.findViewById(R.id.tvOpen);
				holder.ivOpen = (ImageView) view.findViewById(R.id.ivOpen);

				holder.llCombineMater = (LinearLayout) view.findViewById(R.id.llCombineMater);
				holder.llYpx = (LinearLayout) view.findViewById(R.id.llYpx);
				holder.llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
				holder.tvTotal = (TextView) view.findViewById(R.id.tvTotal);

				holder.llRemark = (LinearLayout) view.findViewById(R.id.llRemark);
				holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);

				holder.llDgOrder = (LinearLayout) view.findViewById(R.id.llDgOrder);
				holder.tvDgName = (TextView) view.findViewById(R.id.tvDgName);
				holder.tvDgType = (TextView) view.findViewById(R.id.tvDgType);

				holder.llMaterIco = view.findViewById(R.id.llMaterIco);
				holder.tvLineType = (TextView) view.findViewById(R.id.tvLineType);

				//套餐组合
				holder.llCombo = (LinearLayout) view.findViewById(R.id.llCombo);
				holder.llComboOpen = (LinearLayout) view.findViewById(R.id.llComboOpen);
				holder.llComboMater = (LinearLayout) view.findViewById(R.id.llComboMater);
				holder.llComboGift = (LinearLayout) view.findViewById(R.id.llComboGift);
				holder.tvComboType = (TextView) view.findViewById(R.id.tvComboType);
				holder.tvComboOpen = (TextView) view.findViewById(R.id.tvComboOpen);
				holder.ivComboOpen = (ImageView) view.findViewById(R.id.ivComboOpen);
				holder.llSalesAttId = (LinearLayout) view.findViewById(R.id.llSalesAttId); //预售属性
				holder.tvSalesAttId = (TextView) view.findViewById(R.id.tvSalesAttId);
				holder.llMaterPrice = (LinearLayout) view.findViewById(R.id.llMaterPrice);
				holder.llMaterPrice2 = (LinearLayout) view.findViewById(R.id.llMaterPrice2);
				holder.tvMaterPrice2 = (TextView) view.findViewById(R.id.tvMaterPrice2);
				holder.tvMaterNum2 = (TextView) view.findViewById(R.id.tvMaterNum2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			final SFA_Order_Line model = showLines.get(position);
			// For a combo line, ypxList is rebuilt on each bind from the type 18 lines pointing at
			// any of its children, so repeated binds do not duplicate entries.
			if (model.LineType == 17) { //组合
				model.ypxList = new ArrayList<>();
				for (int j = 0; j < model.combineList.size(); j++) {
					SFA_Order_Line orderLine = model.combineList.get(j);
					for (int k = 0; k < lineDatas.size(); k++) {
						SFA_Order_Line pxModel = lineDatas.get(k);
						if (pxModel.LineType == 18
								&& StrUtil.nullToStr(pxModel.SourceOLID).equals(orderLine.OrderLineID)) {
							model.ypxList.add(pxModel);
						}
					}
				}
			}

			DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
					model.getThumbnailMaterPhotoURL());

			// Resets the type tag and icon area that a set-meal row may have changed on this
			// recycled view.
			holder.tvLineType.setVisibility(View.GONE);
			holder.llMaterIco.setVisibility(View.VISIBLE);
			// The label and subtotal depend on LineType: 12 is gift, 18 pressed gift, 58 and 158
			// the fee items, 17 combo with a subtotal when prices are shown, and 19 set meal shown
			// as a text tag instead of the icon.
			if (model.LineType == 12) { //赠品
				holder.ivMaterLabel.setVisibility(View.VISIBLE);
				holder.ivMaterLabel.setImageResource(R.drawable.zeng);
				holder.llXj.setVisibility(View.GONE);
			} else if (model.LineType == 18) { //压赠
				holder.ivMaterLabel.setVisibility(View.VISIBLE);
				holder.ivMaterLabel.setImageResource(R.drawable.ya);
				holder.llXj.setVisibility(View.GONE);
			} else if (model.LineType == 11) { //销售
				holder.ivMaterLabel.setVisibility(View.GONE);
				holder.llXj.setVisibility(View.GONE);
			} else if (model.LineType == 58) {
				holder.ivMaterLabel.setVisibility(View.VISIBLE);
				holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle);
				holder.llXj.setVisibility(View.GONE);
			} else if (model.LineType == 158) {
				holder.ivMaterLabel.setVisibility(View.VISIBLE);
				holder.ivMaterLabel.setImageResource(R.drawable.icon_recycle_cap);
				holder.llXj.setVisibility(View.GONE);
			} else if (model.LineType == 17) { //组合
				holder.ivMaterLabel.setVisibility(View.GONE);
				if (IsShowPrice) {
					holder.llXj.setVisibility(View.VISIBLE);
				} else {
					holder.llXj.setVisibility(View.GONE);
				}
			} else if (model.LineType == 19) { //套餐组合
				holder.llXj.setVisibility(View.GONE);
				holder.tvLineType.setVisibility(View.VISIBLE);
				holder.tvLineType.setText("套");
				holder.tvLineType.setTextColor(getResources().getColor(R.color.sjddtc_color));
				holder.tvLineType.setBackground(getResources().getDrawable(R.drawable.shape_sjddtc_bg));
				holder.llMaterIco.setVisibility(View.GONE);
			}
			holder.tvMaterName.setText(StrUtil.nullToStr(model.getMaterName()));
			holder.tvMaterCode.setText(StrUtil.nullToStr(model.getMaterCode()));
			holder.tvMaterUnit.setText(StrUtil.nullToStr(model.getUomCode()));
			holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(model.getUnitPrice(), "0.00"));
			holder.tvMaterNum.setText("x" + StrUtil.nullToStr(model.getQTY()));
			// Set-meal rows show the quantity in the second price block that is made visible
			// further down.
			if (model.LineType == 19) {
				holder.tvMaterNum2.setText("x" + StrUtil.nullToStr(model.getQTY()));
			}

			holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(model.totalamountDis, "0.00"));
			// Pressed gifts are redrawn from scratch on each bind; the container is also emptied
			// when there are none, which clears leftovers from a recycled row.
			if (model.ypxList != null && model.ypxList.size() > 0) {
				holder.llYpx.setVisibility(View.VISIBLE);
				holder.llYpx.removeAllViews();
				for (int i = 0; i < model.ypxList.size(); i++) {
					SFA_Order_Line pxModel = model.ypxList.get(i);

					View pxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
					TextView tvName = (TextView) pxView.findViewById(R.id.tvName);
					tvName.setText(StrUtil.nullToStr(pxModel.getMaterName()));
					TextView tvAmount = (TextView) pxView.findViewById(R.id.tvAmount);
					tvAmount.setText("¥" + StrUtil.formatDoubleStr(pxModel.totalamountDis, "0.00"));
					if (IsShowPrice) {
						tvAmount.setVisibility(View.VISIBLE);
					} else {
						tvAmount.setVisibility(View.GONE);
					}
					holder.llYpx.addView(pxView);
				}
			} else {
				holder.llYpx.setVisibility(View.GONE);
				holder.llYpx.removeAllViews();
			}

			// Combo children are drawn with the item layout. Each shows combqty with the child
			// unit over the parent unit, for example 2, "PC" and "BOX" give "2PC/BOX", and its
			// subtotal uses totalamount.
			if (model.combineList != null && model.combineList.size() > 0) {
				holder.line.setVisibility(View.VISIBLE);
				holder.llCombine.setVisibility(View.VISIBLE);
				holder.tvCombineType.setText(StrUtil.nullToStr(model.combineList.size()));
				if (model.isOpen) {
					holder.tvOpen.setText(StrUtil.nullToStr("收起"));
					holder.ivOpen.setImageResource(R.drawable.arrow_up1);
					holder.llCombineMater.setVisibility(View.VISIBLE);
				} else {
					holder.tvOpen.setText(StrUtil.nullToStr("展开"));
					holder.ivOpen.setImageResource(R.drawable.arrow_down1);
					holder.llCombineMater.setVisibility(View.GONE);
				}

				holder.llCombineMater.removeAllViews();
				for (int i = 0; i < model.combineList.size(); i++) {
					SFA_Order_Line subLine = model.combineList.get(i);

					View subView = View.inflate(manageActivity, R.layout.order_detail_mater_item, null);
					ImageView ivMaterIcon = (ImageView) subView.findViewById(R.id.ivMaterIcon);
					DMSImg.create().loadImage(manageActivity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
							subLine.getThumbnailMaterPhotoURL());
					ImageView ivMaterLabel = (ImageView) subView.findViewById(R.id.ivMaterLabel);
					if (subLine.LineType == 12) { //赠品
						ivMaterLabel.setVisibility(View.VISIBLE);
						ivMaterLabel.setImageResource(R.drawable.zeng);
					} else {
						ivMaterLabel.setVisibility(View.GONE);
					}

					TextView tvMaterName = (TextView) subView.findViewById(R.id.tvMaterName);
					tvMaterName.setText(StrUtil.nullToStr(subLine.getMaterName()));
					TextView tvMaterCode = (TextView) subView.findViewById(R.id.tvMaterCode);
					tvMaterCode.setText(StrUtil.nullToStr(subLine.getMaterCode()));
					TextView tvCombineNum = (TextView) subView.findViewById(R.id.tvCombineNum);
					tvCombineNum.setVisibility(View.VISIBLE);
					tvCombineNum.setText(subLine.combqty + StrUtil.nullToStr(subLine.getUomCode()) + "/" + StrUtil.nullToStr(model.getUomCode()));
					TextView tvMaterUnit = (TextView) subView.findViewById(R.id.tvMaterUnit);
					tvMaterUnit.setVisibility(View.GONE);
					TextView tvMaterPrice = (TextView) subView.findViewById(R.id.tvMaterPrice);
					tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(subLine.getUnitPrice(), "0.00"));
					TextView tvMaterNum = (TextView) subView.findViewById(R.id.tvMaterNum);
					tvMaterNum.setText("x" + StrUtil.nullToStr(subLine.getQTY()));
					LinearLayout llXj = (LinearLayout) subView.findViewById(R.id.llXj);
					TextView tvXj = (TextView) subView.findViewById(R.id.tvXj);
					tvXj.setText("¥" + StrUtil.formatDoubleStr(subLine.totalamount, "0.00"));
					LinearLayout llTotal = (LinearLayout) subView.findViewById(R.id.llTotal);
					llTotal.setVisibility(View.GONE);

					if (IsShowPrice) {
						tvMaterPrice.setVisibility(View.VISIBLE);
						llXj.setVisibility(View.VISIBLE);
					} else {
						tvMaterPrice.setVisibility(View.INVISIBLE);
						llXj.setVisibility(View.GONE);
					}

					holder.llCombineMater.addView(subView);
				}
			} else {
				holder.line.setVisibility(View.GONE);
				holder.llCombine.setVisibility(View.GONE);
				holder.llCombineMater.setVisibility(View.GONE);
			}

			// The expand state lives on the line model, so it survives recycling; the combo and
			// set-meal toggles share the same isOpen flag.
			holder.llOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					model.isOpen = !model.isOpen;
					notifyDataSetChanged();
				}
			});
			holder.llComboOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					model.isOpen = !model.isOpen;
					notifyDataSetChanged();
				}
			});

			//套餐组合
			holder.llCombo.setVisibility(View.GONE);
			// Set-meal containers are emptied on every bind; the regular price block is swapped
			// for the second block on type 19 rows.
			holder.llComboMater.removeAllViews();
			holder.llComboGift.removeAllViews();
			if (model.LineType == 19) {
				holder.llMaterPrice.setVisibility(View.GONE);
				holder.llMaterPrice2.setVisibility(View.VISIBLE);
			} else {
				holder.llMaterPrice.setVisibility(View.VISIBLE);
				holder.llMaterPrice2.setVisibility(View.GONE);
			}
			// Set-meal unit price is the buy and gift totalamountDis sum divided by the line QTY
			// with DECIMAL64. Example: buys 30 and 20 with QTY 2 give ¥25.00. QTY must be non-zero
			// for the division.
			if (model.LineType == 19) {  //套餐组合
				double totalAmount = 0;
				if (model.comboPromotionBuys != null && model.comboPromotionBuys.size() > 0) { //群组
					holder.llCombo.setVisibility(View.VISIBLE);
					holder.tvComboType.setText(StrUtil.nullToStr(model.comboPromotionBuys.size()));
					if (model.isOpen) {
						holder.tvComboOpen.setText(StrUtil.nullToStr("收起"));
						holder.ivComboOpen.setImageResource(R.drawable.arrow_up1);
						holder.llComboMater.setVisibility(View.VISIBLE);
					} else {
						holder.tvComboOpen.setText(StrUtil.nullToStr("展开"));
						holder.ivComboOpen.setImageResource(R.drawable.arrow_down1);
						holder.llComboMater.setVisibility(View.GONE);
					}

					for (int i = 0; i < model.comboPromotionBuys.size(); i++) {
						SFA_Order_Line subLine = model.comboPromotionBuys.get(i);

						// Each buy child gets its own detail view; attribute rows inside it come
						// from the child's AttList, with name, quantity and amount.
						View subView = View.inflate(manageActivity, R.layout.mater_select_zuhe_detail, null);
						ImageView ivMaterIcon = (ImageView) subView.findViewById(R.id.ivMaterIcon);
						DMSImg.create().loadImage(manageActivity, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
								subLine.getThumbnailMaterPhotoURL());
						ImageView ivMaterLabel = (ImageView) subView.findViewById(R.id.ivMaterLabel);
						if (subLine.LineType == 12) { //赠品
							ivMaterLabel.setVisibility(View.VISIBLE);
							ivMaterLabel.setImageResource(R.drawable.zeng);
						} else {
							ivMaterLabel.setVisibility(View.GONE);
						}

						TextView tvMaterName = (TextView) subView.findViewById(R.id.tvMaterName);
						tvMaterName.setText(StrUtil.nullToStr(subLine.getMaterName()));
						//群组属性
						LinearLayout llAttribute = (LinearLayout) subView.findViewById(R.id.llAttribute);
						if (subLine.AttList != null && subLine.AttList.size() > 0) {
							for (ShopAttribute att : subLine.AttList) {
								View attView = View.inflate(manageActivity, R.layout.combo_gift_item, null);
								TextView tvName = (TextView) attView.findViewById(R.id.tvName);
								tvName.setText(att.materAttributeName + "  x" + att.QTY);
								TextView tvPrice = (TextView) attView.findViewById(R.id.tvPrice);
								tvPrice.setText("¥" + StrUtil.formatDoubleStr(att.totalamount, "0.00"));
								llAttribute.addView(attView);
							}
						}
						TextView tvMaterCode = (TextView) subView.findViewById(R.id.tvMaterCode);
						tvMaterCode.setText("编号:" + StrUtil.nullToStr(subLine.getMaterCode()));
						TextView tvCombineNum = (TextView) subView.findViewById(R.id.tvCombineNum);
						tvCombineNum.setVisibility(View.VISIBLE);
						// The spec text shows "1x" followed by the child's conversion factor.
						tvCombineNum.setText("规格:" + "1x" + subLine.getConFactor());
						TextView tvMaterUnit = (TextView) subView.findViewById(R.id.tvMaterUnit);
						tvMaterUnit.setVisibility(View.VISIBLE);
						tvMaterUnit.setText(StrUtil.nullToStr(subLine.getUomCode()));
						TextView tvMaterPrice = (TextView) subView.findViewById(R.id.tvMaterPrice);
						tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(subLine.getUnitPrice(), "#,##0.00"));
						TextView tvMaterNum = (TextView) subView.findViewById(R.id.tvMaterNum);
						tvMaterNum.setText("x" + StrUtil.nullToStr(subLine.getQTY()));
						LinearLayout llXj = (LinearLayout) subView.findViewById(R.id.llXj);
						TextView tvXj = (TextView) subView.findViewById(R.id.tvXj);
						totalAmount += subLine.totalamountDis;
						tvXj.setText("¥" + StrUtil.formatDoubleStr(subLine.totalamountDis, "#,##0.00"));
						LinearLayout llTotal = (LinearLayout) subView.findViewById(R.id.llTotal);
						llTotal.setVisibility(View.GONE);

						if (IsShowPrice) {
							tvMaterPrice.setVisibility(View.VISIBLE);
							llXj.setVisibility(View.VISIBLE);
						} else {
							tvMaterPrice.setVisibility(View.INVISIBLE);
							llXj.setVisibility(View.GONE);
						}

						holder.llComboMater.addView(subView);

						//压赠品
						if (subLine.ypxList != null && subLine.ypxList.size() > 0) {
							// Pressed gifts of set-meal children are appended to llYpx, which was
							// emptied earlier in this bind.
							holder.llYpx.setVisibility(View.VISIBLE);
							for (int j = 0; j < subLine.ypxList.size(); j++) {
								SFA_Order_Line pxModel = subLine.ypxList.get(j);

								View pxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
								TextView tvName = (TextView) pxView.findViewById(R.id.tvName);
								tvName.setText(StrUtil.nullToStr(pxModel.getMaterName()));
								TextView tvAmount = (TextView) pxView.findViewById(R.id.tvAmount);
								tvAmount.setText("¥" + StrUtil.formatDoubleStr(pxModel.totalamountDis, "#,##0.00"));
								if (IsShowPrice) {
									tvAmount.setVisibility(View.VISIBLE);
								} else {
									tvAmount.setVisibility(View.GONE);
								}
								holder.llYpx.addView(pxView);
							}
						}
					}
				}
				// The gift group is a single header row with the set-meal name and quantity, plus
				// a list of its gifts showing name, quantity, unit and raw totalamountDis.
				if (model.comboPromotionGifts != null && model.comboPromotionGifts.size() > 0) { //赠品群
					View subView = View.inflate(manageActivity, R.layout.combo_item_select1, null);
					TextView tvDescribe = (TextView) subView.findViewById(R.id.text);
					tvDescribe.setText(model.getMaterName());
					TextView tvGiftNum = (TextView) subView.findViewById(R.id.tvGiftNum);
					tvGiftNum.setVisibility(View.VISIBLE);
					tvGiftNum.setText("x" + model.getQTY());
					holder.llComboGift.addView(subView);

					ImageView ivCheckLabel = (ImageView) subView.findViewById(R.id.ivCheckLabel);
					ivCheckLabel.setVisibility(View.VISIBLE);
					View promLine = subView.findViewById(R.id.prom_line);
					promLine.setVisibility(View.VISIBLE);

					MyListView listView = (MyListView) subView.findViewById(R.id.list_view);
					listView.setAdapter(new CommonListAdapter<SFA_Order_Line>(manageActivity, model.comboPromotionGifts, R.layout.combo_gift_item) {
						@Override
						public void convert(com.miterex.dms.util.adapt.ViewHolder helper, SFA_Order_Line item, int position, View convertView) {
							//赠品
							String uomCode = item.getUomCode();
							// The gift quantity goes through nullToInt before it is joined with
							// the unit.
							int qty = StrUtil.nullToInt(item.getQTY());
							helper.setText(R.id.tvName, item.getMaterName() + "   " + qty + uomCode);
							helper.setText(R.id.tvPrice, "¥" + item.totalamountDis);
						}
					});

					for (int i = 0; i < model.comboPromotionGifts.size(); i++) {
						SFA_Order_Line subLine = model.comboPromotionGifts.get(i);
						totalAmount += subLine.totalamountDis;
						if (subLine.ypxList != null && subLine.ypxList.size() > 0) {
							holder.llYpx.setVisibility(View.VISIBLE);
							for (int j = 0; j < subLine.ypxList.size(); j++) {
								SFA_Order_Line pxModel = subLine.ypxList.get(j);

								View pxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
								TextView tvName = (TextView) pxView.findViewById(R.id.tvName);
								tvName.setText(StrUtil.nullToStr(pxModel.getMaterName()));
								TextView tvAmount = (TextView) pxView.findViewById(R.id.tvAmount);
								tvAmount.setText("¥" + StrUtil.formatDoubleStr(pxModel.totalamountDis, "#,##0.00"));
								if (IsShowPrice) {
									tvAmount.setVisibility(View.VISIBLE);
								} else {
									tvAmount.setVisibility(View.GONE);
								}
								holder.llYpx.addView(pxView);
							}
						}
					}
				}

				//单价
				BigDecimal b = new BigDecimal(totalAmount);
				// numBig is the set-meal quantity used as the divisor of the summed amount.
				BigDecimal numBig = new BigDecimal(model.getQTY());
				double unitPrice = b.divide(numBig, MathContext.DECIMAL64).doubleValue();
				holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(unitPrice, "#,##0.00"));
				if (model.LineType == 19) { //套餐组合
					holder.tvMaterPrice2.setText("¥" + StrUtil.formatDoubleStr(unitPrice, "#,##0.00"));
				}
			}

			// Row total: totalamountDis plus every pressed gift on the line. Set-meal rows fall
			// back to totalamount when the discounted total is 0 and also add their children's
			// pressed gifts. Example: 100 plus a 5 pressed gift shows ¥105.00.
			double totalAmount = model.totalamountDis;
			if (model.LineType == 19) { //套餐组合
				if (totalAmount == 0) {
					totalAmount = model.totalamount;
				}
				if (model.comboPromotionBuys != null && model.comboPromotionBuys.size() > 0) { //群组
					for (int i = 0; i < model.comboPromotionBuys.size(); i++) {
						SFA_Order_Line subLine = model.comboPromotionBuys.get(i);
						if (subLine.ypxList != null && subLine.ypxList.size() > 0) {
							for (int j = 0; j < subLine.ypxList.size(); j++) {
								SFA_Order_Line pxModel = subLine.ypxList.get(j);
								totalAmount += pxModel.totalamountDis;
							}
						}
					}
				}
				if (model.comboPromotionGifts != null && model.comboPromotionGifts.size() > 0) { //赠品群
					for (int i = 0; i < model.comboPromotionGifts.size(); i++) {
						SFA_Order_Line subLine = model.comboPromotionGifts.get(i);
						if (subLine.ypxList != null && subLine.ypxList.size() > 0) {
							for (int j = 0; j < subLine.ypxList.size(); j++) {
								SFA_Order_Line pxModel = subLine.ypxList.get(j);
								totalAmount += pxModel.totalamountDis;
							}
						}
					}
				}
			}

			if (model.ypxList != null && model.ypxList.size() > 0) {
				for (int i = 0; i < model.ypxList.size(); i++) {
					SFA_Order_Line pxModel = model.ypxList.get(i);
					totalAmount += pxModel.totalamountDis;
				}
			}
			if (model.LineType != 58 && model.LineType != 158) {
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(totalAmount, "0.00"));
			} else {
				holder.tvTotal.setText("¥－" + StrUtil.formatDoubleStr(totalAmount, "0.00"));
			}

			if (IsShowPrice) {
				holder.tvMaterPrice.setVisibility(View.VISIBLE);
				holder.llTotal.setVisibility(View.VISIBLE);
			} else {
				holder.tvMaterPrice.setVisibility(View.INVISIBLE);
				holder.llTotal.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(model.Remark)) {
				holder.llRemark.setVisibility(View.GONE);
			} else {
				holder.llRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText(StrUtil.nullToStr(model.Remark));
			}

			// Plan-order lines show the plan name and a tag: "56" shows 订 in purple and "156"
			// shows 折 in orange.
			if (!TextUtils.isEmpty(model.getPlanorderid())) { //订单组
				holder.llDgOrder.setVisibility(View.VISIBLE);
				if ("56".equals(model.planordertype)) {
					holder.tvDgType.setText("订");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
				} else if ("156".equals(model.planordertype)) {
					holder.tvDgType.setText("折");
					holder.tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
					holder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
				}
				holder.tvDgName.setText(StrUtil.nullToStr(model.fbookname));
			} else {
				holder.llDgOrder.setVisibility(View.GONE);
			}

			//预售属性
			if (TextUtils.isEmpty(StrUtil.nullToStr(model.SalesAttId).trim())) {
				// A blank or whitespace-only SalesAttId hides the presale attribute row; otherwise
				// SalesAttName is shown.
				holder.llSalesAttId.setVisibility(View.GONE);
			} else {
				holder.llSalesAttId.setVisibility(View.VISIBLE);
				holder.tvSalesAttId.setText(StrUtil.nullToStr(model.SalesAttName));
			}

			return view;
		}

		/**
		 * Caches every row view found at inflation so later binds skip findViewById.
		 */
		private class ViewHolder {
			ImageView ivMaterIcon;
			ImageView ivMaterLabel; //赠、压赠
			TextView tvMaterName;
			TextView tvMaterCode;
			TextView tvMaterGg; //商品规格，在此未使用
			TextView tvCombineNum; //组合数量、组合套数
			TextView tvMaterUnit; //商品单位
			TextView tvMaterPrice; //商品单价
			TextView tvMaterNum; //商品数量

			LinearLayout llXj; //小计
			TextView tvXj;

			View line;

			LinearLayout llCombine; //组合
			TextView tvCombineType;
			LinearLayout llOpen; //展开，收起组合
			TextView tvOpen;
			ImageView ivOpen;

			LinearLayout llCombineMater; //子物料

			LinearLayout llYpx; //压赠品

			LinearLayout llTotal; //小计
			TextView tvTotal;

			LinearLayout llRemark;
			TextView tvRemark;

			LinearLayout llDgOrder; //订货折扣单
			TextView tvDgName;
			TextView tvDgType;

			View llMaterIco; //图标
			TextView tvLineType; //标签

			//组合
			LinearLayout llCombo;
			LinearLayout llComboOpen;
			LinearLayout llComboMater; //套餐包含物料
			LinearLayout llComboGift; //套餐赠送赠品
			TextView tvComboType;
			TextView tvComboOpen;
			ImageView ivComboOpen;

			LinearLayout llSalesAttId;
			TextView tvSalesAttId;

			public LinearLayout llMaterPrice; //商品平均单价
			public LinearLayout llMaterPrice2; //套餐组合商品详情
			public TextView tvMaterPrice2;
			public TextView tvMaterNum2; //数量
		}
	}

	/**
	 * Grid of the application's attachment thumbnails; the default picture shows until a URL
	 * loads.
	 */
	private class SqPicAdapter extends BaseAdapter {
		private List<AttachmentModel> mSqPic;

		public SqPicAdapter(List<AttachmentModel> sqPic) {
			mSqPic = sqPic;
		}

		@Override
		public int getCount() {
			return mSqPic.size();
		}

		@Override
		public Object getItem(int position) {
			return mSqPic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = View.inflate(manageActivity, R.layout.gv_pic_item, null);
				holder = new ViewHolder();
				holder.ivPic = (ImageView) view.findViewById(R.id.img);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			AttachmentModel picInfo = mSqPic.get(position);
			DMSImg.create()
					.loadImage(manageActivity, holder.ivPic, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), picInfo.attUrl);

			return view;
		}

		private class ViewHolder {
			ImageView ivPic;
		}
	}

	/**
	 * Copied users, where status 1 shows read in green and any other status unread in gray.
	 */
	private class CsUserAdapter extends BaseAdapter {
		private List<ProcessUser> mCsUserList;

		public CsUserAdapter(List<ProcessUser> csUserList) {
			mCsUserList = csUserList;
		}

		@Override
		public int getCount() {
			return mCsUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCsUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = View.inflate(manageActivity, R.layout.process_csuser_item, null);
				holder = new ViewHolder();
				holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
				holder.tvState = (TextView) view.findViewById(R.id.tvState);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			ProcessUser model = mCsUserList.get(position);
			holder.tvUser.setText(StrUtil.nullToStr(model.username));
			if (model.status == 1) { //已读
				holder.tvState.setText("(已读)");
				holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
			} else {
				holder.tvState.setText("(未读)");
				holder.tvState.setTextColor(getResources().getColor(R.color.color_text_describe));
			}

			return view;
		}

		private class ViewHolder {
			TextView tvUser;
			TextView tvState;
		}
	}

	/**
	 * Approvers in list order; the last row hides its connector line, and any non-empty approval
	 * comment is shown in quotation marks.
	 */
	private class SpUserAdapter extends BaseAdapter {
		private List<ProcessUser> mSpUserList;

		public SpUserAdapter(List<ProcessUser> spUserList) {
			mSpUserList = spUserList;
		}

		@Override
		public int getCount() {
			return mSpUserList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSpUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = View.inflate(manageActivity, R.layout.process_spuser_item, null);
				holder = new ViewHolder();
				holder.processLine = (DividerView) view.findViewById(R.id.processLine);
				holder.tvUser = (TextView) view.findViewById(R.id.tvUser);
				holder.tvState = (TextView) view.findViewById(R.id.tvState);
				holder.tvRemark = (TextView) view.findViewById(R.id.tvRemark);
				holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Only the last row hides its connector, so the steps join up without a trailing line.
			if (position == mSpUserList.size() - 1) {
				holder.processLine.setVisibility(View.GONE);
			} else {
				holder.processLine.setVisibility(View.VISIBLE);
				holder.processLine.setBgColor(getResources().getColor(R.color.top_bg_color));
			}

			ProcessUser model = mSpUserList.get(position);
			holder.tvUser.setText(StrUtil.nullToStr(model.username));
			// Status 1 agreed and 2 rejected; any other value, including the 0 checked for the
			// approve bar, shows as pending.
			if (model.status == 1) { //同意
				holder.tvState.setText("(同意)");
				holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
			} else if (model.status == 2) { //拒绝
				holder.tvState.setText("(拒绝)");
				holder.tvState.setTextColor(getResources().getColor(R.color.red));
			} else { //审批中
				holder.tvState.setText("(审批中)");
				holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
			}

			if (!TextUtils.isEmpty(model.approveContent)) {
				holder.tvRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText("“" + StrUtil.nullToStr(model.approveContent) + "”");
			} else {
				holder.tvRemark.setVisibility(View.GONE);
			}
			holder.tvTime.setText(StrUtil.nullToStr(model.opdate));

			return view;
		}

		private class ViewHolder {
			DividerView processLine;
			TextView tvUser;
			TextView tvState;
			TextView tvRemark;
			TextView tvTime;
		}
	}
}
