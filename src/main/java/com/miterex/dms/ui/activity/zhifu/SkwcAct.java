/*
 * Shows the details of one completed collection. onCreate reads the order number from the
 * "dingdanhao" extra and binds the views, then initData asks the report API for the trade record
 * with that number. When the reply's first table has rows, its first row goes into resultData and
 * the second table into orderPayments, and initLayout fills the views from them. The back key and
 * the tvBack view both leave through finishWithResult, which may record a visit task before
 * returning Ljsk.FINISH_CODE.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderPayment;
import com.miterex.dms.model.PayResultModel;
import com.miterex.dms.model.PayResultModelByReport;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.QrCodeUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class SkwcAct extends BaseActivity2 {
	private String dingdanhao;
	private TextView ddh;
	private TextView skrq;
	private TextView jbr;
	private TextView zffs;
	private TextView hjje;
	private TextView beizhu;
	private TextView tvApprover;
	private static int RequestCode = 1008;
	private View root;
	private TextView wancheng;
	private LinearLayout llContent;
	private TextView khmc, khbh, khdz, lxr;
	private LinearLayout llType;
	private TextView tvType;
	private ImageView ivCustIcon;
	private LinearLayout llPic;
	private GridView gvPic;
	private PayResultModel resultData;
	private List<OrderPayment> orderPayments;
	private String printNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		root = View.inflate(this, R.layout.zifu_skwc, null);
		// The page carries its own title bar inside root, so the base layout's top bar is hidden
		// and root goes into the centre container.
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		linearTop.setVisibility(View.GONE);
		setBtnBack(root);
		printNum = ConfigData.getConfigValue("PaymentBillPrtnums");
		dingdanhao = getIntent().getStringExtra("dingdanhao");
		wancheng = root.findViewById(R.id.tvBack);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.skwc);
		((TextView) root.findViewById(R.id.tv_mobile)).setText("收款成功!");
		// initView must run before initData, because the request callback writes into the views it
		// looks up.
		initView(root);
		initData();
		listener();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * A task is inserted only when the intent carries a non-empty VisitID, stamped with the
	 * current time as its end time; without one the page still finishes with the same result code.
	 */
	private void finishWithResult() {
		String st = getIntent().getStringExtra("st");
		String visitId = getIntent().getStringExtra("VisitID");
		String taskId = getIntent().getStringExtra("TaskID");
		String endTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		if (visitId != null && visitId.length() > 0) {
			ZcbfMain.insertTask(visitId, taskId, st, endTime);
		}
		// Callers get this code on every exit, including the back key, because onBackPressed calls
		// this method instead of super.
		setResult(Ljsk.FINISH_CODE);
		finish();
	}

	private void initView(View view) {

		llContent = view.findViewById(R.id.llContent);
		khmc = view.findViewById(R.id.tvCustName);
		khbh = view.findViewById(R.id.tvCustCode);
		ivCustIcon = view.findViewById(R.id.ivCustIcon);
		khdz = view.findViewById(R.id.tvCustAddress);
		lxr = view.findViewById(R.id.tvContact);
		ddh = (TextView) view.findViewById(R.id.ddh_valuem);
		skrq = (TextView) view.findViewById(R.id.skrq_value);
		jbr = (TextView) view.findViewById(R.id.jbr_value);
		hjje = (TextView) view.findViewById(R.id.hjje_value);
		zffs = (TextView) view.findViewById(R.id.zffs_value);
		beizhu = (TextView) view.findViewById(R.id.beizhu_value);
		tvApprover = view.findViewById(R.id.tvApprover);
		llType = (LinearLayout) view.findViewById(R.id.llType);
		tvType = view.findViewById(R.id.tvType);
		llPic = view.findViewById(R.id.llPic);
		gvPic = view.findViewById(R.id.gvPic);
	}

	@Override
	public void initData() {
		// The request names the GetFinRPTradeRecordByID table and sends the order number as
		// PayeetradeID.
		String url = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel body = DMSGlobalService.createLoginBaseReqModel(
				new TableModel("GetFinRPTradeRecordByID").addParams("PayeetradeID", StrUtil.nullToStr(dingdanhao)));
		String body_str = new GsonBuilder().create().toJson(body);
		Log.i("ok", "body:" + body_str);
		DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body_str).setCallback(
				new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult data) {
						// Three checks must pass before the layout is filled: the transport
						// result, data.isResult2() and the server's own flag in the parsed body.
						// Each failure shows its own message as a toast.
						if (data.isResult()) {
							BaseResModel<OrderBaseModel> resData = new Gson().fromJson(data.getDataStr(),
									new TypeToken<BaseResModel<OrderBaseModel>>() {
									}.getType());
							if (data.isResult2()) {
								if (resData.isResult()) {
									PayResultModelByReport resModelByReport = resData.getData().GetFinRPTradeRecordByID;
									List<PayResultModel> mList = null;
									if (resModelByReport != null) {
										mList = resModelByReport.Table;
										orderPayments = resModelByReport.Table1;
									}
									// Table holds the trade rows and Table1 the payments. With no
									// row the method returns without a message and initLayout
									// never runs.
									if (mList == null || mList.size() <= 0) {
										return;
									}
									resultData = mList.get(0);
									initLayout();
								} else {
									DialogUtil.showToast(resData.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(data.getInfo());
							}
						} else {
							DialogUtil.showToast(data.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult data) {

					}
				}).execute("");
	}

	private void initLayout() {
		llContent.setVisibility(View.VISIBLE);

		khmc.setText(StrUtil.nullToStr(resultData.Name));
		khbh.setText(StrUtil.nullToStr(resultData.CustomerCode));
		DMSImg.create().loadImage(SkwcAct.this, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(),
				resultData.BigIcon);

		// The placeholder shows only when both name and phone are empty; otherwise the two are
		// joined with no separator, so name A and phone 123 show as A123.
		if (TextUtils.isEmpty(resultData.contactname) && TextUtils.isEmpty(resultData.mobiletel)) {
			lxr.setText("暂无");
		} else {
			lxr.setText(StrUtil.nullToStr(resultData.contactname) + StrUtil.nullToStr(resultData.mobiletel));
		}

		khdz.setText(StrUtil.nullToStr(resultData.Address));

		skrq.setText(StrUtil.nullToStr(resultData.accttodate));
		jbr.setText(StrUtil.nullToStr(resultData.username));
		zffs.setText(StrUtil.nullToStr(resultData.AccountName));
		ddh.setText(StrUtil.nullToStr(resultData.PayeetradeID));
		// With the #,##0.00 pattern an amount of 1234.5 shows as ¥1,234.50.
		hjje.setText("¥" + StrUtil.formatDoubleStr(resultData.amount, "#,##0.00"));
		tvApprover.setText(StrUtil.nullToStr(resultData.approveusername));
		beizhu.setText(StrUtil.nullToStr(resultData.remark));
		boolean isPrintImg = false;
		// Only the first payment's QR text is checked. When it is non-empty the code is drawn into
		// ivPaymentQRcode and the zhifuchenggong view is hidden; otherwise that view is shown.
		if (orderPayments != null && orderPayments.size() > 0) {
			if (!TextUtils.isEmpty(orderPayments.get(0).paymentQRcode)) {
				isPrintImg = true;
				findViewById(R.id.llPaymentQRcode).setVisibility(View.VISIBLE);
				ImageView ivPaymentQRcode = findViewById(R.id.ivPaymentQRcode);
				ivPaymentQRcode.setVisibility(View.VISIBLE);
				QrCodeUtil.createQr(this, orderPayments.get(0).paymentQRcode, ivPaymentQRcode, null);

			}
		}
		if (isPrintImg) {
			findViewById(R.id.zhifuchenggong).setVisibility(View.GONE);
		} else {
			findViewById(R.id.zhifuchenggong).setVisibility(View.VISIBLE);
		}
	}

	private void listener() {
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Left empty: onCreate calls initView(View) directly for this page's setup.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
	}

}
