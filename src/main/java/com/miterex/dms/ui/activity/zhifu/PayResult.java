/*
 * Shows the details of one finished payment record and leaves the screen back to its caller.
 * onCreateView reads the trade ID from the fragment arguments and sends a GetFinRPTradeRecordByID
 * request; when it succeeds, the first returned PayResultModel fills the customer and payment
 * views. The back key and the done button both go through wc(), which logs a visit task when a
 * VisitID was passed in and then finishes with Ljsk.FINISH_CODE. print() builds title, body and
 * footer lines for the receipt printer and opens PrinterMain with them.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.PayResultModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrinterMain;

import java.util.ArrayList;
import java.util.List;

public class PayResult extends BaseFragment {
	private static int RequestCode = 1008;
	private TextView wancheng;
	/**
	 * Only print() reads these values, adding each one after a label string; dizhi_value and
	 * lxr_value go through StrUtil.nullToStr first.
	 */
	private String date_value, bianhao_value, user_value, price_value,
			lxr_value, dizhi_value, name_value, beizhu_value;

	/**
	 * Trade ID taken from the "dingdanhao" argument; it becomes the PayeetradeID query parameter
	 * and the serial-number line on the receipt.
	 */
	private String dingdanhao;
	private LinearLayout llContent;
	private TextView khmc;
	private TextView khbh;
	private ImageView ivCustIcon;
	private TextView khdz;
	private TextView lxr;
	private TextView ddh;//单据号
	private TextView skrq;//收款日期
	private TextView jbr;//经办人
	private TextView hjje;//合计金额
	private TextView zffs;//支付方式
	private TextView beizhu;//备注
	private TextView tvApprover;//审核人
	/**
	 * Raw config text for the number of copies; print() turns it into an int with a default of 1.
	 */
	private String printNum;
	/**
	 * Cached so the same inflated view is reused each time onCreateView runs.
	 */
	private View root;

	{
		setPageName(this.getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		manageActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.zifu_skwc, null);
		} else {
			// A reused view may still be attached to its old parent, and Android lets a view have
			// only one parent, so it must be detached before it is returned again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty listener still makes the root clickable, so taps are consumed here and do not
		// reach views beneath this fragment.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		printNum = ConfigData.getConfigValue("PaymentBillPrtnums");
		// getArguments() must not be null: the fragment has to be created with a Bundle that
		// carries these keys.
		dingdanhao = getArguments().getString("dingdanhao");
		wancheng = (TextView) root.findViewById(R.id.tvBack);
		((TextView)root.findViewById(R.id.txtTop)).setText(R.string.jswc);
		// initView must run before initData, because the request callback calls initLayout, which
		// writes to these view fields; listener() needs wancheng to be set.
		initView(root);// 初始化界面控件
		initData();
		listener();
		return root;
	}

	@Override
	public void back() {
		wc();
	}

	/**
	 * Gets a "yyyy-MM-dd HH:mm:ss" timestamp and calls ZcbfMain.insertTask only when VisitID is
	 * non-empty, so calls without a visit skip task logging, then finishes with Ljsk.FINISH_CODE
	 * and no result data.
	 */
	private void wc() {
		String st = getArguments().getString("st");
		String VisitID = getArguments().getString("VisitID");
		String TaskID = getArguments().getString("TaskID");
		String ff = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		if (VisitID != null && VisitID.length() > 0)
			ZcbfMain.insertTask(VisitID, TaskID, st, ff);

		this.finishFragmentWhitReslut(
				Ljsk.FINISH_CODE, null);
	}

	private void initView(View v) {
		llContent = (LinearLayout) v.findViewById(R.id.llContent);
		khmc = (TextView) v.findViewById(R.id.tvCustName);
		khbh = (TextView) v.findViewById(R.id.tvCustCode);
		ivCustIcon = (ImageView) v.findViewById(R.id.ivCustIcon);
		khdz = (TextView) v.findViewById(R.id.tvCustAddress);
		lxr = (TextView) v.findViewById(R.id.tvContact);
		ddh = (TextView) v.findViewById(R.id.ddh_valuem);//单据号
		skrq = (TextView) v.findViewById(R.id.skrq_value);//收款日期
		jbr = (TextView) v.findViewById(R.id.jbr_value);//经办人
		hjje = (TextView) v.findViewById(R.id.hjje_value);//合计金额
		zffs = (TextView) v.findViewById(R.id.zffs_value);//支付方式
		beizhu = (TextView) v.findViewById(R.id.beizhu_value);//备注
		tvApprover = (TextView) v.findViewById(R.id.tvApprover);//审核人
	}

	private PayResultModel resultData;

	private void initData() {
		String api = DMSGlobalService.getAPIPageDownload(manageActivity);

		// One table request with one parameter; a null trade ID goes through StrUtil.nullToStr
		// before it is sent.
		TableModel model = new TableModel("GetFinRPTradeRecordByID").addParams(
				"PayeetradeID", StrUtil.nullToStr(dingdanhao));
		BaseReqModel requestModel = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[] { model });
		Gson gson = new GsonBuilder().create();
		String param = gson.toJson(requestModel);
		Log.i("ok", "body:" + param);// log信息

		// The callback checks three levels in order: transport success (isResult), then isResult2,
		// then the body's own isResult flag; each failure shows its own message as a toast.
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(api)
				.setParameterBody(param)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							// Parses the response JSON into result's data using the generic type
							// token, which makes the unchecked cast on the next statement
							// possible.
							DMSGlobalService.jsonToObj(result,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel<BaseModel> resData = (BaseResModel<BaseModel>) result
									.getDatas();
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
							} else {
								if (resData.isResult()) {
									List<PayResultModel> list = resData
											.getData().getGetFinRPTradeRecordByID();
									// Only the first record is used; an empty or null list shows
									// no message and leaves the views as they are.
									if (list != null && list.size() > 0) {
										resultData = list.get(0);
										initLayout();
									}
								} else {
									DialogUtil
											.showToast(resData.getErrorMsg());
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
		// The content area becomes visible only after a record has arrived.
		llContent.setVisibility(View.VISIBLE);
		khmc.setText(StrUtil.nullToStr(resultData.Name));
		khbh.setText(StrUtil.nullToStr(resultData.CustomerCode));
		DMSImg.create().loadImage(manageActivity, ivCustIcon,
				R.drawable.tupian, DMSImg.getImgUrlPath(),
				resultData.BigIcon);
		// Shows a placeholder only when name and phone are both empty; otherwise they are joined
		// with no separator, e.g. "A" and "123" give "A123".
		if(TextUtils.isEmpty(resultData.contactname) && TextUtils.isEmpty(resultData.mobiletel)){
			lxr.setText("暂无");
		} else {
			lxr.setText(StrUtil.nullToStr(resultData.contactname) + StrUtil.nullToStr(resultData.mobiletel));
		}
		khdz.setText(StrUtil.nullToStr(resultData.Address));
		skrq.setText(StrUtil.nullToStr(resultData.accttodate));
		jbr.setText(StrUtil.nullToStr(resultData.username));
		zffs.setText(StrUtil.nullToStr(resultData.AccountName));
		ddh.setText(StrUtil.nullToStr(resultData.PayeetradeID));
		// amount must be a numeric string, because Double.valueOf throws on null or on bad text;
		// "12.5" is shown as "¥12.50".
		hjje.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(resultData.amount), "0.00"));
		tvApprover.setText(StrUtil.nullToStr(resultData.approveusername));
		beizhu.setText(StrUtil.nullToStr(resultData.remark));
	}

	private void listener() {
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wc();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds three line lists, a centered title, a left-aligned body and a footer, wraps them in
	 * PrintUtil and passes it, the copy count and the model type to PrinterMain.
	 */
	private void print() {
		// 标题
		ArrayList<LineData> mLineDatas = new ArrayList<LineData>();
		// 店铺名称
		if (TrSetData.WSName.length() > 12) {
			String substring = TrSetData.WSName.substring(0, 12);
			LineData mLineData = new LineData(substring,
					LineData.LineDataType.Center);
			// Title lines use scale 2, while body lines keep the default.
			mLineData.setScale(2);
			mLineDatas.add(mLineData);
			String substring2 = TrSetData.WSName.substring(12,
					TrSetData.WSName.length());
			LineData mLineData_other = new LineData(substring2,
					LineData.LineDataType.Center);
			mLineData_other.setScale(2);
			mLineDatas.add(mLineData_other);
		} else {
			LineData mLineData = new LineData(TrSetData.WSName,
					LineData.LineDataType.Center);
			mLineData.setScale(2);
			mLineDatas.add(mLineData);
		}
		// 小票单
		LineData mLineData_1 = new LineData("(门店付款小票单)",
				LineData.LineDataType.Center);
		mLineData_1.setScale(2);
		mLineDatas.add(mLineData_1);
		// 主体信息
		ArrayList<LineData> contentLines = new ArrayList<LineData>();
		// The empty first body line acts as a spacer after the title.
		LineData lineData_no_content = new LineData("",
				LineData.LineDataType.Left);
		contentLines.add(lineData_no_content);
		String liushuim = getString(R.string.liushuidanhaom) + dingdanhao;
		LineData mLineData_liushui_No = new LineData(liushuim,
				LineData.LineDataType.Left);
		contentLines.add(mLineData_liushui_No);
		// 客户信息
		String khmc = getString(R.string.khbh2) + bianhao_value;
		LineData mLineData_khbh = new LineData(khmc, LineData.LineDataType.Left);
		contentLines.add(mLineData_khbh);
		// 客户名称
		String khbh = getString(R.string.khmc2) + name_value;
		LineData mLineData_khname = new LineData(khbh,
				LineData.LineDataType.Left);
		contentLines.add(mLineData_khname);
		// 客户地址
		String khdz = getString(R.string.khdz0)
				+ StrUtil.nullToStr(dizhi_value);
		// The label plus address is split once at 24 characters, e.g. a 30-character line prints
		// as 24 + 6.
		if (khdz.length() > 24) {
			String ss = khdz.substring(0, 24);
			LineData mLineData_khdz = new LineData(ss,
					LineData.LineDataType.Left);
			contentLines.add(mLineData_khdz);
			String ss_other = khdz.substring(24, khdz.length());
			LineData mLineData_khdz_other = new LineData(ss_other,
					LineData.LineDataType.Left);
			contentLines.add(mLineData_khdz_other);
		} else {
			LineData mLineData_khdz = new LineData(khdz,
					LineData.LineDataType.Left);
			contentLines.add(mLineData_khdz);
		}
		// 联系人
		String lxrm = getString(R.string.lxrm) + StrUtil.nullToStr(lxr_value);
		LineData mLineData_lxr = new LineData(lxrm, LineData.LineDataType.Left);
		contentLines.add(mLineData_lxr);
		// 客户备注
		if (beizhu_value != null && beizhu_value.length() > 0) {
			String beizhu = getString(R.string.beizhum) + beizhu_value;
			LineData mLineData_beizhu = new LineData(beizhu,
					LineData.LineDataType.Left);
			contentLines.add(mLineData_beizhu);
		}
		LineData lineData_no_content1 = new LineData(" ",
				LineData.LineDataType.Left);
		contentLines.add(lineData_no_content1);
		// 日期
		ArrayList<LineData> endLines = new ArrayList<LineData>();
		String fkrq = getString(R.string.fkrqm) + date_value;
		LineData mLineData_fkrq = new LineData(fkrq, LineData.LineDataType.Left);
		endLines.add(mLineData_fkrq);
		// 经办人
		String jbr = getString(R.string.jbrenm) + TrSetData.USER_NAME_CH;
		LineData mLineData_jbr = new LineData(jbr, LineData.LineDataType.Left);
		endLines.add(mLineData_jbr);
		// 付款金额
		String fkje = getString(R.string.fkjem) + price_value;
		LineData mLineData_fkje = new LineData(fkje, LineData.LineDataType.Left);
		endLines.add(mLineData_fkje);
		// 结尾
		LineData lineData_no_content2 = new LineData(" ",
				LineData.LineDataType.Left);
		endLines.add(lineData_no_content2);
		PrintUtil printUtil = new PrintUtil();
		// The head receives the body lines and the title receives the shop-name lines; how
		// PrintUtil orders them on paper is up to that class.
		printUtil.setHead(contentLines);
		printUtil.setTitle(mLineDatas);
		printUtil.setEnd(endLines);
		Intent call = new Intent(manageActivity, PrinterMain.class);
		call.putExtra("data", printUtil);
		// Copy count taken from the PaymentBillPrtnums config, with 1 as the default passed to
		// nullToInt.
		call.putExtra("printNum", StrUtil.nullToInt(printNum, 1));
		call.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		call.putExtra("isSk", true);//收款小票
		manageActivity.startActivity(call);
	}

}
