/*
 * Shows the outcome page after an order has been submitted. It downloads that order's header and
 * lines, then shows or hides the action buttons according to txtTop, the order status, the user
 * type and config flags. onCreateView reads the arguments and config values, binds the views and
 * calls initData. The initData callback fills headDatas and lineDatas and calls initView, which
 * wires the handlers for revoke/void, audit, edit, deliver, settle, detail and print. The audit
 * and revoke callbacks call initData again so the buttons follow the new status. print downloads
 * the print data, jumpPage turns it into a printer model for DmsPrint, and onActivityResult reacts
 * to each child page by its request code.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.wlhs.WlhsWllist;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.activity.zhifu.PayMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**   
 * @ClassName:  OrderResultMain   
 * @Description:订单提交结果
 */
public class OrderResultMain extends BaseFragment{
	/**
	 * Inflated once and kept, so a later onCreateView returns the same view tree instead of
	 * inflating a new one.
	 */
	private View root;
	/**
	 * llMenu1 is the revoke/void entry and llMenu2 the audit entry, both inside llMenu. llBtn1 is
	 * the deliver-or-settle action and llBtn2 opens the order detail.
	 */
	private LinearLayout llContent,llMenu,llMenu1,llMenu2,llBtn1,llBtn2;
	/**
	 * tvRight (the txtTop2 header view) acts as the "修改" edit action. tvResult starts with the
	 * submit outcome and is overwritten after an audit, revoke or void succeeds.
	 */
	private TextView tvMenu1,tvMenu2,tvRight,tvBtn1,tvBtn2,tvResult,tvPrint;
	private ImageView ivMenu1,ivMenu2;
	private View lineMenu,lineMenu1,line1;
	
	/**
	 * Read from the arguments. It only chooses the first text shown in tvResult.
	 */
	private boolean isEditOrder;//是否编辑状态
	/**
	 * Replaced by each initData and goEdit response; only the first element is ever used as the
	 * header.
	 */
	private List<SFA_Order_Header_Detail> headDatas;//订单信息
	private List<SFA_Order_Line> lineDatas;//商品信息
	/**
	 * Set from headDatas.get(0) in initView. The click handlers, revokeOrder, goDelivery, goDetail
	 * and editOrder all read it, so they rely on initView having run at least once.
	 */
	private SFA_Order_Header_Detail detail;//订单头信息
	
	/**
	 * When true, orders past status 1 (other than status 9) still show llMenu1, which opens the
	 * void dialog.
	 */
	public boolean isAllowInvalidSaleO;
	private boolean isAPPAllowToPay;//APP是否可结算
	private CustomerData customerData;//订单客户信息
	/**
	 * Only consulted when the status is 2: txtTop 1 uses the first flag and any other sales-order
	 * mode uses the second.
	 */
	private boolean isAPPXSDDAllowLJPS,isAPPTHDDAllowLJSH;//是否可立即发货/收货 true:可 false:否
	/**
	 * Chooses between the priced templates and the no-money template in jumpPage.
	 */
	private boolean  IsShowPrice;
	
	/**
	 * Taken from the arguments and sent by goSettle to fetch the order list that is handed to the
	 * payment page.
	 */
	private String OrderGUID;//结算用到的ID
	/**
	 * Passed on as the "date" value to the settlement pages.
	 */
	private String time;//结算用到的时间
	
	private String orderID;
	/**
	 * Page mode from the arguments. It selects the download tables, the visible buttons, the
	 * print-copy config key, the result text and the print template.
	 */
	private int txtTop;

	/**
	 * Read from a config key chosen by txtTop, with "1" for any unlisted mode. It stays a string
	 * until jumpPage converts it with StrUtil.nullToInt.
	 */
	private String printNum;//打印份数
	
	/**
	 * Filled by the goSettle response and passed to Ljsk or PayMain as "orderList".
	 */
	private List<Order> orderIds;//结算订单 

	/**
	 * Grants settlement in mode 4. Mode 5 and the recycle settlement modes use isAPPAllowToPay
	 * instead.
	 */
	private boolean IsVanSaleRepRP ;

	public OrderResultMain() {
		// Registers the page under the simple class name, "OrderResultMain".
		setPageName(getClass().getSimpleName());
	}

	
	/**
	 * Downloads the order for orderID. On success it shows llContent and calls initView. Every
	 * failure only raises a toast and leaves the page as it was.
	 */
	private void initData() {
		String url;
		BaseReqModel mReqModel;
		// Recycle modes 7, 8 and 9 ask the page-download API for the HS20 header table plus
		// SFA_Order_Line. All other modes ask the report API for Detail20 with Type 0, where the
		// header arrives as Table and the lines as Table1.
		if(txtTop==7||txtTop==8||txtTop==9){
			//回收页面数据下载
			url = DMSGlobalService.getAPIPageDownload(manageActivity);
			mReqModel = DMSGlobalService.createLoginBaseReqModel(
					//获取订单头信息
					new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderID),
					//获取订单行信息
					new TableModel("SFA_Order_Line").addParams("OrderID", orderID)
			);
		}else {
			url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
			mReqModel = DMSGlobalService.createLoginBaseReqModel(
					//获取订单头信息
					new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderID)
							.addParams("Type", 0)
			);
		}



		String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
		Log.i("ok", "body:" + mGloablBody);
		
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		// Passes true here, while goEdit passes false for the same kind of download.
		task.setShow(true);
		task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).
		setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult object) {
				if (object.isResult()) {
					// jsonToObj parses the response into BaseResModel<BaseModel> and stores it in
					// getDatas, which is what makes the cast on the next line hold.
					DMSGlobalService.jsonToObj(object, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
					BaseResModel mListDataModel = (BaseResModel<BaseModel>) object.getDatas();
					// Three checks apply in turn: object.isResult, then object.isResult2, then the
					// parsed model's isResult. Each failure shows its own message.
					if (!object.isResult2()) {
						DialogUtil.showToast(object.getInfo());
					} else {
						if (mListDataModel.isResult()) {
							llContent.setVisibility(View.VISIBLE);
							if(txtTop==7||txtTop==8||txtTop==9){
								headDatas = ((BaseModel)mListDataModel.getData()).getSFA_Order_Header_Detail_HS20();
								lineDatas = ((BaseModel)mListDataModel.getData()).getSFA_Order_Line();
							}else {
								OrderDetailModel data = ((BaseModel)mListDataModel.getData()).getSFA_Order_Header_Detail20();
								if(null!=data){
									// headDatas changes only when Table has rows, so an empty
									// Table keeps the previous header (null on first load, which
									// makes initView return early). lineDatas is always
									// overwritten, even with null.
									if(data.Table!=null&&data.Table.size()>0){
										headDatas = data.Table;
									}
									lineDatas = data.Table1;
								}
							}
							
							// Runs on every refresh, so all visibility is recomputed and the click
							// listeners are attached again.
							initView();
						}else {
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else {
					DialogUtil.showToast(object.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult object) {
			}
		}).execute("");
	}
	
	private void initView() {
		// Until a header has loaded, no handler is attached, so none of the buttons react.
		if(headDatas==null){
			return;
		}
		
		detail = headDatas.get(0);
		//销售订单、退货订单
		if(txtTop==1||txtTop==2){
			// Status 1 orders show edit (unless IsApplyOrder is 1), revoke, and audit for user
			// types other than the three listed, and hide llBtn1.
			if(detail.getStatus() == 1){
				llMenu.setVisibility(View.VISIBLE);
				lineMenu.setVisibility(View.VISIBLE);
				if (detail.IsApplyOrder == 1)
				{
					tvRight.setVisibility(View.GONE);
				}
				else
				{
					tvRight.setVisibility(View.VISIBLE);
					tvRight.setText("修改");
				}
				llMenu1.setVisibility(View.VISIBLE);
				tvMenu1.setText("撤销");
				
				//0001-用户 0006-业务员 0007-合作业务员  隐藏审核
				if("0001".equals(TrSetData.UserType)||"0006".equals(TrSetData.UserType)||"0007".equals(TrSetData.UserType)){
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);
				}else{
					lineMenu1.setVisibility(View.VISIBLE);
					llMenu2.setVisibility(View.VISIBLE);
					ivMenu2.setImageResource(R.drawable.icon_order_audit);
				}
				
				llBtn1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}else{
				
				// Status 9 hides the whole menu row, the edit action and llBtn1.
				if (detail.getStatus() == 9) {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.GONE);
					lineMenu.setVisibility(View.GONE);
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				} else {
					// Any other status hides edit and audit. llMenu1 stays only when voiding is
					// allowed, and its click then opens the void dialog because the status is not
					// 1.
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.VISIBLE);
					lineMenu.setVisibility(View.VISIBLE);
					if(isAllowInvalidSaleO){
						//可作废，有撤销按钮
						llMenu1.setVisibility(View.VISIBLE);
					}else{
						llMenu1.setVisibility(View.GONE);
					}
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);

					//订单已审核且允许立即发货/收货
					if (detail.getStatus() == 2) {
						// Example: txtTop 2 with isAPPTHDDAllowLJSH true and iswholesaler 1 shows
						// "立即收货". The same order with iswholesaler 2 hides the button.
						boolean isAllow = txtTop == 1 ? isAPPXSDDAllowLJPS : isAPPTHDDAllowLJSH;
						if (isAllow && detail.getIswholesaler() != 2) {
							llBtn1.setVisibility(View.VISIBLE);
							line1.setVisibility(View.VISIBLE);
							tvBtn1.setText(txtTop == 1 ? "立即发货" : "立即收货");
						}else {
							llBtn1.setVisibility(View.GONE);
							line1.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		
		//结算
		else if(txtTop==4||txtTop==5){
			tvRight.setVisibility(View.GONE);
			llMenu.setVisibility(View.GONE);
			// Example: txtTop 4 shows "立即结算" only when IsVanSaleRepRP is on, and txtTop 5 only
			// when isAPPAllowToPay is on.
			boolean isPay = txtTop == 4 ? IsVanSaleRepRP : isAPPAllowToPay;
			if(isPay){
				llBtn1.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				tvBtn1.setText("立即结算");
			}else{
				llBtn1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
		}
		
		//回收
		else if(txtTop==7) {
			// Recycle orders follow the same status rules as sales orders, except that edit is
			// always offered at status 1 and llBtn1 is always hidden.
			if (detail.getStatus() == 1) {
				llMenu.setVisibility(View.VISIBLE);
				lineMenu.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.VISIBLE);
				tvRight.setText("修改");
				llMenu1.setVisibility(View.VISIBLE);
				tvMenu1.setText("撤销");

				//0001-用户 0006-业务员 0007-合作业务员  隐藏审核
				if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);
				} else {
					lineMenu1.setVisibility(View.VISIBLE);
					llMenu2.setVisibility(View.VISIBLE);
					ivMenu2.setImageResource(R.drawable.icon_order_audit);
				}

				llBtn1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			} else {
				if (detail.getStatus() == 9) {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.GONE);
					lineMenu.setVisibility(View.GONE);
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				} else {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.VISIBLE);
					lineMenu.setVisibility(View.VISIBLE);
					if(isAllowInvalidSaleO){
						//可作废，有撤销按钮
						llMenu1.setVisibility(View.VISIBLE);
					}else{
						llMenu1.setVisibility(View.GONE);
					}
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}
			}
		}

		//回收结算
		else if(txtTop==8||txtTop==9) {
			// Recycle settlement keeps the menu row visible but with both entries hidden. Only
			// isAPPAllowToPay decides whether llBtn1 appears.
			tvRight.setVisibility(View.GONE);
			llMenu.setVisibility(View.VISIBLE);
			lineMenu.setVisibility(View.VISIBLE);

			llMenu1.setVisibility(View.GONE);
			llMenu2.setVisibility(View.GONE);
			lineMenu1.setVisibility(View.GONE);

			if (isAPPAllowToPay) {
				llBtn1.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
				tvBtn1.setText("立即结算");
			} else {
				llBtn1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
		}
		
		//标题
		((TextView)root.findViewById(R.id.txtTop)).setText("提交结果");			
		// The status is read when the entry is clicked. Status 1 revokes at once with an empty
		// reason; any other status first asks for a reason in the void dialog.
		llMenu1.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				//待审核订单撤销，其余作废
				if(detail.getStatus()==1){
					revokeOrder("");
				}else{
					//作废订单
					showInvalidDialog();
				}
			}
		});	
		
		llMenu2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//审核
				auditOrder();
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//修改
				goEdit();
			}
		});
		
		//结算或者发货
		llBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Modes 1 and 2 go to delivery and the settlement modes to goSettle. Mode 7 does
				// nothing, and its llBtn1 is hidden anyway.
				if(txtTop==1||txtTop==2){
					goDelivery();
				}else if(txtTop==4||txtTop==5||txtTop==8||txtTop==9 ){
					goSettle();
				}
			}
		});
		
		//详情
		llBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goDetail();
			}
		});
		
		//打印
		tvPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				print();
			}
		});
		
	}
	
	/**
	 * Builds the void dialog from approve_dialog. Confirming requires a non-empty reason, closes
	 * the dialog and hands the reason to revokeOrder.
	 */
	private void showInvalidDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = View.inflate(getActivity(), R.layout.approve_dialog, null);
		builder.setView(v);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		TextView tvTitle=(TextView)v.findViewById(R.id.tvTitle);
		tvTitle.setText("单据作废");
		final EditText etComments = (EditText) v.findViewById(R.id.etComments);
		etComments.setHint("请填写原因");
		TextView tvCancel=(TextView)v.findViewById(R.id.tvCancel);
		final TextView tvSure=(TextView)v.findViewById(R.id.tvSure);
		
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		tvSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String comments = etComments.getText().toString();
				// An empty reason keeps the dialog open and shows a toast.
				if (TextUtils.isEmpty(comments)) {
					DialogUtil.showToast("请填写原因");
				}else {
					//作废请求
					dialog.cancel();
					revokeOrder(comments);
				}
			}
		});
	}
	
	//修改
	private void goEdit(){
		// Re-downloads the order before editing, so the edit screen starts from the server's
		// current lines. Only mode 7 uses the recycle tables here; modes 8 and 9 fetch Detail20.
		String url;
		BaseReqModel mReqModel;
		//回收列表
		if(txtTop==7){
			url = DMSGlobalService.getAPIPageDownload(manageActivity);
			mReqModel = DMSGlobalService.createLoginBaseReqModel(
					new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderID),
					new TableModel("SFA_Order_Line").addParams("OrderID", orderID)
			);
		}else{
			url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
			mReqModel = DMSGlobalService.createLoginBaseReqModel(
					new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderID)
					.addParams("Type", 0)
			);
		}
		
    	String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
    	Log.i("ok", "body:" + mGloablBody);
    	
    	DMSAsynTask task = DMSAsynTask.create(getActivity());
    	// Passes false here, while initData passes true.
    	task.setShow(false);
    	task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult mDataResult) {
				if (mDataResult.isResult()) {
					// Parses the raw response string with Gson into BaseResModel<OrderBaseModel>,
					// instead of the jsonToObj path used by the other calls.
					BaseResModel mListDataModel = new Gson().fromJson(mDataResult.getDataStr(), new TypeToken<BaseResModel<OrderBaseModel>>() {}.getType());
					if(!mDataResult.isResult2()){
						DialogUtil.showToast(mDataResult.getInfo());
					}else{
						if (mListDataModel.isResult()) {
							// Mode 7 goes to editRecycle. Other modes go to editOrder only when
							// Detail20 is present. editOrder takes the customer and header fields
							// from detail, which this callback does not reassign.
							if(txtTop==7){
								headDatas = ((OrderBaseModel)mListDataModel.getData()).getSFA_Order_Header_Detail_HS20();
								lineDatas = ((OrderBaseModel)mListDataModel.getData()).getSFA_Order_Line();
								//回收下单
								editRecycle();
							}else {
								OrderDetailModel detailModel = ((OrderBaseModel)mListDataModel.getData()).getSFA_Order_Header_Detail20();
								if(null!=detailModel){
									if(detailModel.Table!=null&&detailModel.Table.size()>0){
										headDatas = detailModel.Table;
									}
									lineDatas = detailModel.Table1;
									editOrder();
								}
							}
						}else{
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else{
					DialogUtil.showToast(mDataResult.getInfo());
				}
			}
			

			@Override
			public void doInBackground(DataResult mDataResult) {}
		}).execute("");
	}
	
	//审核
	private void auditOrder() {
		String url=null;
		BaseUploadReqModel mReqModel = new BaseUploadReqModel();

		List<HashMap<String, Object>> params = new ArrayList<>();
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("OrderID", orderID);
		params.add(mHashMap);

		//解析数据模块
		BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
		baseUploadDataModel.setMethodName("Upload_Sales_order_Audit");
		baseUploadDataModel.setParams(params);
		mReqModel.getUploadData().add(baseUploadDataModel);
		String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
		Log.i("ok","body："+mGloablBody);

		url = DMSGlobalService.getAPIPageUpload(manageActivity);

		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult object) {
				if (object.isResult()) {
					DMSGlobalService.jsonToObj(object, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
					BaseResModel mListDataModel = (BaseResModel<BaseModel>) object.getDatas();
					if (!object.isResult2()) {
						DialogUtil.showToast(object.getInfo());
					} else {
						if (mListDataModel.isResult()) {
							tvResult.setText("审核成功");
							//修改后重新请求页面
							initData();
						}else {
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else {
					DialogUtil.showToast(object.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult object) {
			}
		}).execute("");
	}
	
	//作废
	private void invalidOrder(String no) {
		BaseUploadReqModel mReqModel = new BaseUploadReqModel();
		
		List<HashMap<String, Object>> params = new ArrayList<>();
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("OrderID", no);
		params.add(mHashMap);
		
		//解析数据模块
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
		baseUploadDataModel.setMethodName("Upload_Order_Cancel");
		baseUploadDataModel.setParams(params);
		mReqModel.getUploadData().add(baseUploadDataModel);
		String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void processing(DataResult object) {
				if (object.isResult()) {
					DMSGlobalService.jsonToObj(object, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
					BaseResModel mListDataModel = (BaseResModel<BaseModel>) object.getDatas();
					if (!object.isResult()) {
						DialogUtil.showToast(object.getInfo());
					} else {
						if (mListDataModel.isResult()) {
							tvResult.setText("作废成功");
							//修改后重新请求页面
							initData();
						}else {
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else {
					DialogUtil.showToast(object.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult object) {
			}
		}).execute("");
	}
	
	//撤销或者作废
	private void revokeOrder(String no) {
		BaseUploadReqModel mReqModel = new BaseUploadReqModel();

		List<HashMap<String, Object>> params = new ArrayList<>();
		HashMap<String, Object> mHashMap = new HashMap<>();
		// Takes the ID from the loaded header rather than from the orderID field.
		mHashMap.put("OrderID", detail.getOrderID());
		//optype 撤销时该参数为1  作废时参数为2
		mHashMap.put("optype", detail.getStatus()==1?1:2);
		mHashMap.put("ErrorText", no);
		params.add(mHashMap);

		//解析数据模块
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel();
		baseUploadDataModel.setMethodName("Upload_SFA_Order_Header_status_up");
		baseUploadDataModel.setParams(params);
		mReqModel.getUploadData().add(baseUploadDataModel);
		String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
		Log.i("ok","body: "+mGloablBody);
		// Posts to getAPIPageUploadDown, whose response carries the
		// Upload_SFA_Order_Header_status_up rows read below.
		String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
		
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void processing(DataResult object) {
				if (object.isResult()) {
					DMSGlobalService.jsonToObj(object, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
					BaseResModel mListDataModel = (BaseResModel<BaseModel>) object.getDatas();
					if (!object.isResult()) {
						DialogUtil.showToast(object.getInfo());
					} else {
						if (mListDataModel.isResult()) {
							// Only the first row is read. Status 1 writes the success text, status
							// 0 shows a failure toast, and any other value or an empty list shows
							// nothing. The message depends on the status from before the refresh.
							List<RevokeOrderModel> data = ((BaseModel)mListDataModel.getData()).getUpload_SFA_Order_Header_status_up();
							if(data!=null&&data.size()>0){
								RevokeOrderModel model = data.get(0);
								if(model.Status==1){
									String msg = detail.getStatus()==1?"撤销成功":"作废成功";
									tvResult.setText(msg);
								}else if(model.Status==0){
									String msg = detail.getStatus()==1?"撤销失败，该订单已审核":"作废失败";
									DialogUtil.showToast(msg);
								}
							}
							//修改后重新请求页面
							initData();
						}else {
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else {
					DialogUtil.showToast(object.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult object) {
			}
		}).execute("");
	}
	
	//详情
	private void goDetail() {
		// Opens the detail page with request 89; a RESULT_OK return makes onActivityResult reload
		// this page.
		OrderDetailMain main = new OrderDetailMain();
		Bundle args = new Bundle();
		args.putInt("txtTop", txtTop);
		args.putString("no", orderID);
		args.putString("orderType", detail.SaleSourceID);
		args.putSerializable("customer", customerData);
		args.putBoolean("isResult", true);
		openPageForResult(main, args, 89);
	}
	
	//发货
	private void goDelivery() {
		// Opens SjddDelivery with the loaded header and mode; a RESULT_OK return on request 812
		// only shows a toast.
		SjddDelivery main = new SjddDelivery();
		Bundle args = new Bundle();
		args.putInt("type", txtTop);
		args.putSerializable("headData", detail);
		args.putString("orderId", detail.getOrderID());
		openPageForResult(main, args, 812);
	}

	//结算
	private void goSettle() {
		// Fetches the order list for OrderGUID, then opens Ljsk for mode 4 or PayMain for other
		// modes, both on request 111. A RESULT_OK return hides llBtn1 so the order cannot be
		// settled twice from this page.
		final String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		
		BaseReqModel mReqModel = DMSGlobalService.createLoginBaseReqModel(
    			new TableModel("SFAOrderID").addParams("OrderGUID", OrderGUID));
		String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
		Log.i("ok", "body:" + mGloablBody);
		
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult object) {
				if (object.isResult()) {
					DMSGlobalService.jsonToObj(object, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
					BaseResModel mListDataModel = (BaseResModel<BaseModel>) object.getDatas();
					if (!object.isResult()) {
						DialogUtil.showToast(object.getInfo());
					} else {
						if (mListDataModel.isResult()) {   
							orderIds = ((BaseModel)mListDataModel.getData()).getSFAOrderID();
							// Example: mode 4, isAPPAllowToPay off and TotalAmount "-50.00" gives
							// a negative amount, so a "no payment permission" toast appears and no
							// page opens.
							if (txtTop==4&&!isAPPAllowToPay&&StrUtil.nullToDouble(headDatas.get(0).getTotalAmount())<0) {
								DialogUtil.showToast("此用户无付款权限");
								return;
							}
							Bundle bundle = new Bundle();
							bundle.putString("name", customerData.Name);// 名称
							bundle.putString("bianhao", customerData.CustomerCode);// 编号
							bundle.putString("custoID", customerData.CustomerID);
							bundle.putString("date", time);// 日期
							bundle.putString("dizhi", customerData.Address);// 地址
							bundle.putString("jine",headDatas.get(0).getTotalAmount());
							// Contact comes from this page's own arguments, not from the
							// downloaded header.
							bundle.putString("lxr", getArguments().getString("Contact"));//联系人
							// The cast requires getSFAOrderID to return an ArrayList.
							bundle.putSerializable("orderList", (ArrayList<Order>) orderIds);
							if(txtTop==4){
								Ljsk main = new Ljsk();
								openPageForResult(main, bundle, 111);
							}else{
								// Only PayMain also receives the whole customer object and the
								// amount again as "money".
								bundle.putSerializable("customer", customerData);
								bundle.putString("money",headDatas.get(0).getTotalAmount());
								PayMain main = new PayMain();
								openPageForResult(main, bundle, 111);
							}
						}else {
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else {
					DialogUtil.showToast(object.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult object) {
			}
		}).execute("");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so a reused root must be detached from its old
		// container before it is returned again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.order_result_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root consume taps on blank areas, so they do not reach views
		// lying beneath this page.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		tvRight = (TextView)root.findViewById(R.id.txtTop2);
		llContent = (LinearLayout)root.findViewById(R.id.llContent);
    	
		//结算之前使用
		OrderGUID = getArguments().getString("OrderGUID");
		//赋值
		customerData = (CustomerData)getArguments().getSerializable("CustomerData");
		//结算之前使用
		time = getArguments().getString("Time");
		
		//APP是否可结算
		isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
		//为1则表明销售订单可以直接发货
		isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
		//为1则表明退货订单可以直接收货
		isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));
		//APP是否允许作废订单
		isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));
		//是否显示金额
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		
		IsVanSaleRepRP = "1".equals(ConfigData.getConfigValue("IsVanSaleRepRP"));
		orderID = getArguments().getString("orderId");
		Log.i("ok", "OrderID:" + orderID);
		isEditOrder = getArguments().getBoolean("isEditOrder");
		txtTop = getArguments().getInt("txtTop");
		
		//打印份数
		switch (txtTop) {
		case 1:
			printNum = ConfigData.getConfigValue("APPSalesBillPrtnums");
			break;
		case 2:
			printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
			break;
		case 4:
			printNum = ConfigData.getConfigValue("VanSalesBillPrtnums");
			break;
		case 7:
			printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
			break;
		case 8:
			printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
			break;
		case 9:
			printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
			break;
		case 5:
			printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
			break;
		default:
			printNum = "1";
			break;
		}
		
		lineMenu = root.findViewById(R.id.lineMenu);
    	llMenu = (LinearLayout)root.findViewById(R.id.llMenu);
    	llMenu1 = (LinearLayout)root.findViewById(R.id.llMenu1);
		ivMenu1 = (ImageView)root.findViewById(R.id.ivMenu1);
		tvMenu1 = (TextView)root.findViewById(R.id.tvMenu1);
		lineMenu1 = root.findViewById(R.id.lineMenu1);
    	llMenu2 = (LinearLayout)root.findViewById(R.id.llMenu2);
		ivMenu2 = (ImageView)root.findViewById(R.id.ivMenu2);
		tvMenu2 = (TextView)root.findViewById(R.id.tvMenu2);
		
		llBtn1 = (LinearLayout)root.findViewById(R.id.llBtn1);
		tvBtn1 = (TextView)root.findViewById(R.id.tvBtn1);
		line1 = root.findViewById(R.id.line1);
		llBtn2 = (LinearLayout)root.findViewById(R.id.llBtn2);
		tvBtn2 = (TextView)root.findViewById(R.id.tvBtn2);
		tvPrint = (TextView)root.findViewById(R.id.tvPrint);
		
    	tvResult = (TextView)root.findViewById(R.id.tvResult);
    	// Modes outside 1, 2, 4, 5 and 7 to 9 keep the text from the layout when not editing.
    	if (isEditOrder) {
			tvResult.setText(R.string.xgcg);
		}else {
			if(txtTop==1||txtTop==4){
				tvResult.setText(R.string.xdcg1);
			}else if(txtTop==2||txtTop==5){
				tvResult.setText(R.string.thcg);
			}else if(txtTop==7||txtTop==8||txtTop==9){
				tvResult.setText("回收成功");
			}
		}
    	
    	// Called only after every view field is bound, because the callback and initView touch
    	// them.
    	initData();
		return root;
	}
	
	//回收下单
	private void editRecycle(){
		WlhsWllist main=new WlhsWllist();
        Bundle args =new Bundle();
        
        CustomerData customer=new CustomerData();
        customer.CustomerID=headDatas.get(0).getCustomerID();
        customer.CustomerCode=headDatas.get(0).getCustomerCode();
        customer.Name=headDatas.get(0).getName();
        customer.Address=headDatas.get(0).getAddress();
        customer.CustTypeID=headDatas.get(0).getCustTypeID();
        customer.BigIcon=headDatas.get(0).getBigIcon();
        customer.Longitude=headDatas.get(0).getLongitude();
        customer.Latitude=headDatas.get(0).getLatitude();
        customer.iswholesaler=headDatas.get(0).getIswholesaler();
        
        args.putSerializable("customer", customer);
        args.putString("CustTypeID", headDatas.get(0).getCustTypeID());
        args.putString("CustomerID", headDatas.get(0).getCustomerID());
        if(lineDatas!=null&& lineDatas.size()>0){

            Map<String, BasMaterielData> objsMaps=new HashMap<String, BasMaterielData>();
            Map<String,BasMaterielData> mater_IDs=new HashMap<String,BasMaterielData>();

            for (int i = 0; i < lineDatas.size(); i++) {
                SFA_Order_Line bean = lineDatas.get(i);

                BasMaterielData simple = null;
                String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)" ;
                // Each line runs its own local query, restricted to SalesCategoryID 21, 22 or 31.
                // Lines without a local match are left out of objsMaps.
                Cursor mCursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(bean.getMaterID())});
                if (mCursor != null) {
                    if (mCursor.getCount() > 0) {
                        mCursor.moveToFirst();
                        simple = BasMaterielData.getData(mCursor, false);
                    }
                    mCursor.close();
                }

                if (simple != null) {
                    String WareHouseID=bean.WareHouseID;
                    simple.WareHouseID=StrUtil.nullToStr(WareHouseID);

                    String remark=bean.Remark;
                    simple.remark=StrUtil.nullToStr(remark);
                    //数量
                    simple.loc_buy = StrUtil.nullToInt(bean.getQTY(),0);
                    double unitPrice=StrUtil.nullToDouble(bean.getUnitPrice());
                    simple.yhPrice = unitPrice;
                    simple.isEditMater=true;
                    int unitType=bean.getUnitType();
                    // Any unit type other than 1 counts as the small unit. Example: price 12 with
                    // ConFactor 6 gives base 12 and small 2 for type 1. Price 2 as a small unit
                    // gives small 2 and base 12.
                    simple.isSmall=(unitType==1?0:1);
                    if(simple.isSmall==1){
                        simple.mBasPrice=unitPrice*simple.ConFactor;
                        simple.mSmalPrice=unitPrice;
                    }else{
                        simple.mBasPrice=unitPrice;
                        simple.mSmalPrice=unitPrice/simple.ConFactor;
                    }
                    simple.LineType=58;
                    simple.OrderLineID=bean.getPlanorderlineid();
                    // LineType is fixed at 58 just above, so two lines for the same material share
                    // a key and the later line replaces the earlier one.
                    String custID=simple.MaterID+simple.LineType;
                    objsMaps.put(custID,simple);
                    mater_IDs.put(StrUtil.nullToStr(simple.MaterID),simple);
                }
            }
            args.putSerializable("objs", (Serializable) objsMaps);
            args.putBoolean("isEditOrder", true);

            String remark=headDatas.get(0).getRemark();
            args.putString("remark", StrUtil.nullToStr(remark));
            String orderKey=headDatas.get(0).getOrderGUID();
            args.putString("orderKey",orderKey );
            openPageForResult(main, args,1120);
        }
	
	}
	
	//编辑订单
	private void editOrder() {	
        Bundle args = new Bundle();
        
        CustomerData customerData = new CustomerData();
        customerData.CustomerID = detail.getCustomerID();
        customerData.CustomerCode = detail.getCustomerCode();
        customerData.Name = detail.getName();
        customerData.Address = detail.getAddress();
        customerData.CustTypeID = detail.getCustTypeID();
        customerData.BigIcon = detail.getBigIcon();
        customerData.Longitude = detail.getLongitude();
        customerData.Latitude = detail.getLatitude();
        customerData.iswholesaler = detail.getIswholesaler();
        
        args.putSerializable("customerData", customerData);
        args.putString("CustTypeID", detail.getCustTypeID());
        args.putString("id", detail.getCustomerID());
        args.putString("contactMsg", detail.getContactName());
        args.putInt("txtTop", txtTop);
        // True only when iswholesaler is 2.
        args.putBoolean("isWholeSaler", detail.getIswholesaler() == 2 ? true : false);
		
		if(lineDatas!=null&& lineDatas.size()>0){
            
			Map<String, BasMaterielData> objs = new HashMap<String, BasMaterielData>();//购销下单
			Map<String, BasMaterielData> saleData = new HashMap<String, BasMaterielData>();//赠品或者折扣
			Map<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();//加价购
			Map<String, DgOrderLine> allDgData = new HashMap<String, DgOrderLine>();//不可修改订单列表
			Map<String, BasMaterielData> mater_IDs = new HashMap<String, BasMaterielData>();
			String perioddetailid = "";//活动解释ID
			
			DBUtil db_User = TrSetData.getDbUser();

			for (int i = 0; i < lineDatas.size(); i++) {
				SFA_Order_Line bean = lineDatas.get(i);
                
				//跳过子商品
				if (bean.issubmater == 1) {
					continue;
				}
				// Lines tied to a plan order become read-only DgOrderLine entries keyed by plan
				// order ID, material ID and line type. They are not looked up locally.
				if (!TextUtils.isEmpty(bean.getPlanorderid())) {
					DgOrderLine DgBean = new DgOrderLine();
					
					DgBean.OrderID = StrUtil.nullToStr(bean.getPlanorderid());//计划订单
					DgBean.MaterID = StrUtil.nullToStr(bean.getMaterID());
					DgBean.SalesCategoryID = bean.LineType;
					DgBean.loc_buy = StrUtil.nullToInt(bean.getQTY());
					DgBean.UnitPrice = StrUtil.formatDouble(bean.getUnitPrice(), "0.00");
					DgBean.UnitType = bean.getUnitType();
					DgBean.ConFactor = bean.getConFactor();
					DgBean.allDgDiscount = bean.getDiscount();
					DgBean.MaterCode = bean.getMaterCode();
					DgBean.MaterName = bean.getMaterName();
					DgBean.ThumbnailMaterPhotoURL = bean.getThumbnailMaterPhotoURL();
					DgBean.UomCode = bean.getUomCode();
	
					DgBean.isSelect = 1 ;// 判断是否被勾选
					DgBean.WareHouseID = bean.WareHouseID;
					DgBean.fbookname = bean.fbookname ;
	
					DgBean.ordertype = 56;
					DgBean.WareHouseID = bean.WareHouseID;
                    
					allDgData.put(DgBean.OrderID+DgBean.MaterID+DgBean.SalesCategoryID,DgBean);
				}else{
					
					BasMaterielData simple = null;
					// Other lines must exist locally with SalesCategoryID 11 or 71; a line with no
					// match is dropped from the edit.
					String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,71)" ;
					Cursor mCursor = db_User.getRawSql(sql, new String[]{String.valueOf(bean.getMaterID())});
					if (mCursor != null) {
						if (mCursor.getCount() > 0) {
							mCursor.moveToFirst();
							simple = BasMaterielData.getData(mCursor, false);
						}
						mCursor.close();
					}
					if (simple == null) {
						continue;//商品不存在，处理下一个商品
					}
					String WareHouseID = bean.WareHouseID;
					simple.WareHouseID = StrUtil.nullToStr(WareHouseID);
					simple.remark = StrUtil.nullToStr(bean.Remark);
					//数量
					simple.loc_buy = StrUtil.nullToInt(bean.getQTY(),0);
					double unitPrice = StrUtil.nullToDouble(bean.getUnitPrice());
					simple.yhPrice = unitPrice;
					simple.isEditMater = true;
					int unitType = bean.getUnitType();
					//1标准，2小包
					simple.isSmall = (unitType == 1 ? 0 : 1);
					if (simple.isSmall == 1) {
						simple.mBasPrice = unitPrice * simple.ConFactor;
						simple.mSmalPrice = unitPrice;
					}else{
						simple.mBasPrice = unitPrice;
						simple.mSmalPrice = unitPrice/simple.ConFactor;
					}
					simple.LineType = bean.LineType;	//订单行类型
					simple.OrderLineID = bean.getPlanorderlineid();		//订单行ID
					simple.IsPLANOrder = bean.getPlanorderid()!=null&&bean.getPlanorderid().length()!=0?1:0;
					simple.planOrderName = StrUtil.nullToStr(bean.fbookname);
					simple.OrderLineID = bean.getPlanorderlineid();
					//活动ID
					simple.periodpromotionid = bean.getPeriodpromotionid();
					// A detail ID of "0" is stored as empty, so it counts as no promotion detail
					// in the field and in the addData key.
					if ("0".equals(bean.getPerioddetailid())) {
						perioddetailid = "";
					}else {
						perioddetailid = bean.getPerioddetailid();
					}
					simple.perioddetailid = perioddetailid;
					simple.mUnfinishedrebateqty = bean.getUnfinishedrebateqty();
					//计划订单提单处理
					if (simple.IsPLANOrder == 1) {
						simple.SalePrice = simple.isSmall == 1 ? 
								simple.yhPrice * simple.ConFactor : simple.yhPrice;
						simple.SmallPrice = simple.isSmall == 1 ? 
								simple.yhPrice : simple.yhPrice / simple.ConFactor;
					}
					
					// LineType 12 lines go to saleData when they have a PMaterID and to addData
					// otherwise. LineType 11 and 17 go to objs. Other line types reach none of the
					// maps passed on.
					if (bean.LineType == 12) {
						if (bean.getPMaterID()!=null&&bean.getPMaterID().length()!=0) {
							simple.isAdd = false;
							simple.isSale = 1;
							simple.isSelect = 1;
							// A fresh UUID key keeps every such line separate, even two for the
							// same material.
							simple.uuid = UUID.randomUUID().toString();
							simple.PMaterID = bean.getPMaterID();
							simple.Promotionpolicy = bean.getPromotionpolicy();
							simple.sequence = bean.getSequence();
							simple.SalePrice = StrUtil.nullToDouble(bean.getUnitPrice());
							saleData.put(simple.uuid, simple);
						}else {
							// isAdd is true only when the line has no periodpromotionid. The key
							// joins material, line type and both promotion IDs, so different
							// promotions do not collide.
							if (simple.periodpromotionid!=null) {
								simple.isAdd = false;
								addData.put(simple.MaterID + simple.LineType + StrUtil.nullToStr(simple.periodpromotionid) + StrUtil.nullToStr(simple.perioddetailid), simple);
							}else {
								simple.isAdd = true;
								addData.put(simple.MaterID + simple.LineType + StrUtil.nullToStr(simple.periodpromotionid) + StrUtil.nullToStr(simple.perioddetailid), simple);
							}
						}
					}else if (bean.LineType == 11||bean.LineType == 17) {
						objs.put(simple.MaterID + simple.LineType, simple);
					}
					mater_IDs.put(StrUtil.nullToStr(simple.MaterID)+StrUtil.nullToStr(simple.LineType)+StrUtil.nullToStr(simple.PMaterID)+StrUtil.nullToStr(simple.Promotionpolicy), simple);
				}
				
			}
			
			args.putSerializable("objs", (Serializable) objs);//购销
			args.putSerializable("saleData", (Serializable) saleData);
			args.putSerializable("addData", (Serializable) addData);
			args.putSerializable("allDgData", (Serializable) allDgData);
			
			args.putBoolean("isEditOrder", true);
			args.putInt("isZt", detail.getDeliveryMode());
			args.putInt("isJj", detail.getIspriority());
			// Only mode 1 passes the header's isdiscountcost.
			if (txtTop == 1) {
				args.putInt("isdiscountcost", detail.isdiscountcost);
			}
			String remark = detail.getRemark();
			args.putString("remark", StrUtil.nullToStr(remark));
			String orderKey = detail.getOrderGUID();
			args.putString("orderKey",orderKey);
			String pOrderID = detail.getPlanorderid();
			args.putString("planOrderId", pOrderID);
			args.putString("saleMan", detail.getSalesMan());
			args.putString("saleManId", detail.SalesManId);
			Intent intent = new Intent(manageActivity, SjddMainAct.class);
			intent.putExtras(args);
			startActivityForResult(intent, 711);
		}
	}
	
	/**
	 * Downloads the print data for orderID and the current user, copying Table into heads and
	 * Table1 into lines (a missing table becomes an empty list). If the payload is null nothing is
	 * printed.
	 */
	private void print() {
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		BaseReqModel mReqModel = DMSGlobalService.createLoginBaseReqModel(
				new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", orderID)
                .addParams("UserID",TrSetData.USER_ID)
		);
		String mGloablBody = new GsonBuilder().create().toJson(mReqModel);
		Log.i("ok","body："+mGloablBody);
		
		DMSAsynTask task = DMSAsynTask.create(getActivity());
		task.addLoginComm().setParameter(url).setParameterBody(mGloablBody).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult object) {
				if (object.isResult()) {
					DMSGlobalService.jsonToObj(object, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
					BaseResModel mListDataModel = (BaseResModel<BaseModel>) object.getDatas();
					if (!object.isResult2()) {
						DialogUtil.showToast(object.getInfo());
					} else {
						if (mListDataModel.isResult()) {
							OrderPrintModel data = ((BaseModel)mListDataModel.getData()).getDown_SFA_Order_PLPrint();
							if(data!=null){
                                List<OrderPrintHead> heads = new ArrayList<OrderPrintHead>();
                                if(data.Table!=null){
                                    heads.addAll(data.Table);
                                }
								List<OrderPrintLine> lines = new ArrayList<OrderPrintLine>();
								if(data.Table1!=null){
									lines.addAll(data.Table1);
								}
								jumpPage(heads,lines);
							}
						}else {
							DialogUtil.showToast(mListDataModel.getErrorMsg());
						}
					}
				}else {
					DialogUtil.showToast(object.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult object) {}
		}).execute("");
	}
	
	/**
	 * Builds the title, header and footer lines, picks a printer template and sends it to DmsPrint
	 * through manageActivity on request 100. heads must hold at least one row, because only the
	 * first is read.
	 */
	private void jumpPage(List<OrderPrintHead> heads, List<OrderPrintLine> lines){
		BasePrintUtil util;
		
		OrderPrintHead head = heads.get(0);
		//抬头
		List<BasePrintUtil.LineData> title = new ArrayList<BasePrintUtil.LineData>();
		// Example: a 20-character WsName prints as a 12-character line followed by an 8-character
		// line, both centred at scale 2. WsName must not be null.
		if(head.WsName.length() > 12){//截取
			String name = head.WsName.substring(0,12);
			BasePrintUtil.LineData line1 = new BasePrintUtil.LineData(name, BasePrintUtil.LineData.LineDataType.Center);
			line1.setScale(2);
			title.add(line1);
			name = head.WsName.substring(12, head.WsName.length());
			BasePrintUtil.LineData line2 = new BasePrintUtil.LineData(name, BasePrintUtil.LineData.LineDataType.Center);
			line2.setScale(2);
			title.add(line2);
		}else {
			BasePrintUtil.LineData line = new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
			line.setScale(2);
			title.add(line);
		}
		BasePrintUtil.LineData line = new BasePrintUtil.LineData(head.OrderName, BasePrintUtil.LineData.LineDataType.Center);
		line.setScale(2);
		title.add(line);
		
		//抬头部分
		List<BasePrintUtil.LineData> topData = new ArrayList<BasePrintUtil.LineData>();
		//空一行
		topData.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
		String no = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo);
		topData.add(new BasePrintUtil.LineData(no, BasePrintUtil.LineData.LineDataType.Left));
		String custCode = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode);
		topData.add(new BasePrintUtil.LineData(custCode, BasePrintUtil.LineData.LineDataType.Left));
		String custName = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name);
		topData.add(new BasePrintUtil.LineData(custName, BasePrintUtil.LineData.LineDataType.Left));
		//区域为空时不显示
		if(head.RegionName!=null&&head.RegionName.length()>0){
			String region = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName);
			topData.add(new BasePrintUtil.LineData(region, BasePrintUtil.LineData.LineDataType.Left));
		}
		//二批客户打印二批客户
		if(head.iswholesaler == 2){
			String wsName = getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName);
			topData.add(new BasePrintUtil.LineData(wsName, BasePrintUtil.LineData.LineDataType.Left));
		}
		// Modes 7 and 8 use the recycle address label, and every other mode, including 9, uses the
		// customer address label. The text is wrapped into lines of at most 48 characters.
		String address = getString(txtTop==7||txtTop==8?R.string.hsdz:R.string.khdz0) + StrUtil.nullToStr(head.Address);
		List<String> addStr = Utils.toMultiLine(address, 48);
		for(int j = 0; j < addStr.size(); j++){
			String str = addStr.get(j);
			topData.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		}
		
		//底部
		List<BasePrintUtil.LineData> bottom = new ArrayList<BasePrintUtil.LineData>();
		bottom.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
		String remark = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark);
		// The remark block is printed only when the header has a non-empty remark, using the same
		// 48-character wrapping.
		if(head.Remark!=null&&head.Remark.length()>0){
			//换行逻辑
			List<String> remarkStr = Utils.toMultiLine(remark, 48);
			for(int j = 0; j < remarkStr.size(); j++){
				String str = remarkStr.get(j);
				bottom.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
			}
		}
		String user = getString(R.string.czr) + StrUtil.nullToStr(head.UserName);
		bottom.add(new BasePrintUtil.LineData(user, BasePrintUtil.LineData.LineDataType.Left));
		//电话为空的时候，不显示该字段
		if(head.Tel!=null&&head.Tel.length()>0){
			String tel = getString(R.string.title_ws_tel)  + StrUtil.nullToStr(head.Tel);
			bottom.add(new BasePrintUtil.LineData(tel, BasePrintUtil.LineData.LineDataType.Left));
		}
		String date = getString(R.string.ddrq) + StrUtil.nullToStr(head.OrderDate);
		bottom.add(new BasePrintUtil.LineData(date, BasePrintUtil.LineData.LineDataType.Left));
		// A signer name adds a 48-dash rule, matching the wrap width, followed by the name.
		if(head.SignName!=null&&head.SignName.length()>0){
			StringBuilder builder = new StringBuilder();
			for(int j = 0; j < 48; j++){
				builder.append("-");
			}
			bottom.add(new BasePrintUtil.LineData(builder.toString(), BasePrintUtil.LineData.LineDataType.Left));
			bottom.add(new BasePrintUtil.LineData(head.SignName, BasePrintUtil.LineData.LineDataType.Left));
		}
		
		// Without prices the no-money template is used. With prices, modes 7 and 8 use the
		// no-discount template and every other mode uses the full template.
		if (IsShowPrice) {
			//有金额
			if(txtTop==7||txtTop==8) {
				PrintUtil_NoDiscount util1 = new PrintUtil_NoDiscount(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
				if (lines!=null&&lines.size()>0) {
					for (int i = 0; i < lines.size(); i++) {
						OrderPrintLine cb = lines.get(i);
						// Row numbers start at 1, and the (int) cast drops any fractional part of
						// the quantity.
						PrintUtil_NoDiscount.TableData date0 = new PrintUtil_NoDiscount.TableData(i+1, cb.MaterCode, cb.MaterName, cb.UnitPrice, (int) cb.QTY, cb.UomCode, cb.totalamountDis, cb.LineType, cb.barcode, cb.lremark);
						util1.getDatas().add(date0);
					}
				}
				util1.setHead(topData);
				util1.setTitle(title);
				util1.setEnd(bottom);
				
				util1.isprnqrcode = head.isprnqrcode;
				util = util1;
			}else{
				PrintUtil util1 = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
				if (lines!=null&&lines.size()>0) {
					for (int i = 0; i < lines.size(); i++) {
						OrderPrintLine cb = lines.get(i);
						PrintUtil.TableData date0 = new PrintUtil.TableData(i+1, cb.MaterCode, cb.MaterName, cb.UnitPrice, (int) cb.QTY, cb.UomCode, cb.totalamountDis, cb.Discount, cb.LineType, cb.barcode,  cb.lremark);
						util1.getDatas().add(date0);
						StringBuilder sb = new StringBuilder();
						sb.append(date0.index).append(date0.name);
						sb.append("").append(date0.no).append(date0.price).append(date0.nums).append(date0.unit).append(date0.total).append(date0.discount);
					}
				}
			
				util1.setHead(topData);
				util1.setTitle(title);
				util1.setEnd(bottom);
				
				//打印整单折扣
				if(txtTop == 1 || txtTop == 4){
					List<BasePrintUtil.LineData> zhekou = new ArrayList<BasePrintUtil.LineData>();
					DecimalFormat df = new DecimalFormat("0.00");
					zhekou.add(new BasePrintUtil.LineData(df.format(head.discountcost), BasePrintUtil.LineData.LineDataType.Left));
					util1.setDiscount(zhekou);
				}
							
				util1.isprnqrcode = head.isprnqrcode;
				
				util = util1;
			}
		}else {
			//无金额
			PrintUtil_NoMoney util1 = new PrintUtil_NoMoney(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
			if (lines!=null&&lines.size()>0) {
				for (int i = 0; i < lines.size(); i++) {
					OrderPrintLine cb = lines.get(i);
					PrintUtil_NoMoney.TableData date0 = new PrintUtil_NoMoney.TableData(i+1, cb.MaterCode, cb.MaterName, cb.UomCode, (int) cb.QTY, cb.LineType, cb.barcode, cb.lremark);
					util1.getDatas().add(date0);
				}
			}
		
			util1.setTitle(title);
			util1.setHead(topData);
			util1.setEnd(bottom);
			
			util1.isprnqrcode = head.isprnqrcode;

			util = util1;
		}
		
		//二维码
		util.orcodeurl = head.orcodeurl;
		//签名图
		util.signeturl = head.signeturl;
		
		
		Intent mIntent = new Intent(manageActivity, DmsPrint.class);
		mIntent.putExtra("data", util);
		// The copy count chosen in onCreateView is converted to an int only here.
		mIntent.putExtra("printNum", StrUtil.nullToInt(printNum));
		mIntent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		mIntent.putExtra("orderId", orderID);
		mIntent.putExtra("IsShowPrice", IsShowPrice);
		manageActivity.startActivityForResult(mIntent, 100);
	}
	
	@Override
	public void back() {
		Intent intent = new Intent();
    	intent.putExtra("OrderID", orderID);
    	//执行回传KEY
        finishFragmentWhitReslut(99, intent);
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
			llBtn1.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}else if (requestCode == 100&&resultCode==Activity.RESULT_OK) {
		}else if(requestCode==711&&resultCode==Activity.RESULT_OK){
			finishFragmentWhitReslut(99, null);
		}else if(requestCode==812&&resultCode==Activity.RESULT_OK){
			DialogUtil.showToast(txtTop==1?"发货成功":"收货成功");
		}else if(requestCode==89&&resultCode==Activity.RESULT_OK){
			//详情返回重新刷新
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
