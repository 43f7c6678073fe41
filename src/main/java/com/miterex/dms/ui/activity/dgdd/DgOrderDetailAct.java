/*
 * Shows one order's detail screen and lets the current user act on it, with txtTop choosing among
 * three variants: 103 by default, 104, and 301, which the title calls a price-change application.
 * initView reads the intent and calls initData. initData's task fetches the order tables and, when
 * the first head row carries a flow id, also fetches the approval-flow details; processing then
 * fills mHead, mLines, the photo list and the user lists, and calls initLayout and then
 * initViewByData. initLayout binds the head fields, the line list, the status icon and the buttons
 * that the status, the order source and the current user allow, and initViewByData adds the newer
 * flow UI while flowUseFlag stays true. The button handlers send delete, terminate, submit,
 * un-audit, withdraw, approval or read-mark requests, and most of them set RESULT_OK and finish on
 * success.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.business.OrderBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgHisDetailLine;
import com.miterex.dms.model.DgHisDetailModel;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.FlowAuditnode;
import com.miterex.dms.model.FlowAuditnodeCur;
import com.miterex.dms.model.FlowAuditnodeHis;
import com.miterex.dms.model.FlowAuditnodeHisGroup;
import com.miterex.dms.model.FlowAuditnodeReadInfo;
import com.miterex.dms.model.GjsqHisDetailModel;
import com.miterex.dms.model.GjsqHisUsers;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.entitys.BaseBean;
import com.miterex.dms.model.entitys.PhotoInfo;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.httpset.HttpApi;
import com.miterex.dms.service.httpset.HttpListen;
import com.miterex.dms.service.rxhttp.core.RxHttp;
import com.miterex.dms.service.rxhttp.request.RxRequest;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.Data.help.BasMaterielDataHelp;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.shop.v2.ShopSelectV2Activity;
import com.miterex.dms.ui.activity.spgl.FlowPopWin;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.FlowView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.UtilDataFormat;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every method that reads mHead uses only its first element, so the server must return at least
 * one head row before initLayout, print, undoGjsq, readLoad, priceChangeAudit or
 * chgPlanOrderStatus can run.
 */
public class DgOrderDetailAct extends HzBaseActivity {

	private FlowView flowView;
	private LinearLayout llDetail, llOpen,llFlowAll;
	private TextView tvOpen;
	private ImageView ivOpen;
	private ListView listView;
	/**
	 * When true, initLayout ends by hiding the edit link and the bottom bar, which overrides
	 * whatever the status checks showed before it.
	 */
	private boolean isBtnGone;
	/**
	 * Variant selector read in onCreate, with 103 when the extra is missing. The values 301 and
	 * 104 change the title, the visible blocks, the status-icon logic and the bottom buttons.
	 * MyAdapter shows its extra line fields only for 103, 104 and 301.
	 */
	private int txtTop;
	/**
	 * Passed on to the edit screen, and the value "v2" makes the edit link open
	 * ShopSelectV2Activity instead of ShopSelectActivity.
	 */
	private String txtTopVer;
	// 订单头
	private List<DgHisDetailHead> mHead;
	// 行数据
	private List<DgHisDetailLine> mLines;

	/**
	 * Starts true so the line list is expanded on the first layout; the llOpen click flips it.
	 */
	private boolean isOpen = true;
	private String orderId;
	//上级界面：我的审批页面设置为SpglMain
	private String pageFromAct;
	/**
	 * Read only by flowRequestRead, which uses it to find the carbon-copy read node that belongs
	 * to this visit.
	 */
	private String taskDetailId;
	private CommonListAdapter picAdapt;
	/**
	 * The same list object backs picAdapt and viewPluImg. formatProcess2 appends to it, and since
	 * initData runs once per screen it holds the photos of a single load.
	 */
	private List<PhotoInfo> applyPic = new ArrayList<PhotoInfo>();
	private MyGridView gvSqPic;
	/**
	 * Holds only approvers (usertype "3"), in server order. It drives the approval list, the
	 * derived status icon for 301 without a flow, and the current-approver flags.
	 */
	private List<GjsqHisUsers> applyUserList = new ArrayList<GjsqHisUsers>();
	/**
	 * Becomes true once any approver has a non-zero status. This blocks the non-flow withdraw and
	 * hides the delete and terminate button.
	 */
	private boolean isApplyByUser = false;
	private CommonListAdapter applyAdapt;

	private String priceChangeUser;
	private String priceChangeTime;
	/**
	 * Set from head.applyType == 2 for the 103 and 104 variants. When true, the process-2 block is
	 * shown and the remark moves to llRemark2, the same as for 301.
	 */
	private boolean isProcess2;
	/**
	 * True when the logged-in user appears among the approvers. Together with
	 * isApplyByAudioUserStatus equal to 0, it lets the non-flow approve and reject buttons appear.
	 */
	private boolean isApplyByAudioUser = false;
	/**
	 * Id of the submitter row (usertype "1"), and only that user is offered the withdraw button.
	 */
	private String priceChangeUserId;
	private int isApplyByAudioUserStatus;
	private TextView btnReject;
	private TextView btnOverrule;
	private TextView btnApprove;
	// 是否使用流程新流程
	private boolean flowUseFlag;
	/**
	 * Filled by loadFlowData while doInBackground runs, and only when a flow id was found. It is
	 * read by initLayout, initViewByData, flowRequestRead, flowRequest and the flow popup, all of
	 * which run only when flowUseFlag is true.
	 */
	private FlowApprovalDetailsModel flowApprovalDetailsModel;
	private TextView btnCx;
	/**
	 * totalPrice and sum get their values in initLayout, which also attaches the print click that
	 * reads them, so they are set whenever print can run.
	 */
	private double totalPrice;
	private int sum;

	/**
	 * Created on the first submit or un-audit click and reused for later calls.
	 */
	private OrderBuiness orderBuiness;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The three extras are read before super.onCreate so they already hold their values for
		// anything the base class runs during creation. A missing txtTop falls back to 103.
		txtTop = this.getIntent().getIntExtra("txtTop", 103);
		txtTopVer = this.getIntent().getStringExtra("txtTopVer");
		this.isBtnGone = getIntent().getBooleanExtra("isBtnGone", false);
		super.onCreate(savedInstanceState);
		this.setBtnBack();

	}

	@Override
	public void initView() {
		taskDetailId = getIntent().getStringExtra("TaskDetailId");
		pageFromAct = getIntent().getStringExtra("pageFromAct");
		TextView tv = (TextView) findViewById(R.id.txtTop);
		// 301 and 104 get fixed title texts; every other value, including the default 103, uses
		// the string resource.
		if (txtTop == 301) {
			tv.setText("改价申请详情");
		}
		else if (txtTop == 104) {
			tv.setText("实物折池扣详情");
		}
		else {
			tv.setText(R.string.title_dgorder_detail);
		}
		// orderId keys the detail fetch, the delete and terminate requests and the non-flow read
		// mark.
		orderId = getIntent().getStringExtra("orderId");

		llOpen = (LinearLayout) findViewById(R.id.llOpen);
		tvOpen = (TextView) findViewById(R.id.tvOpen);
		ivOpen = (ImageView) findViewById(R.id.ivOpen);
		llDetail = (LinearLayout) findViewById(R.id.llDetail);
		gvSqPic = (MyGridView) findViewById(R.id.gvSqPic);
		btnReject =  findViewById(R.id.btnReset);
		btnApprove = findViewById(R.id.btnSure);
		btnOverrule = findViewById(R.id.btnOverrule);
		llFlowAll =  findViewById(R.id.llFlowAll);
		btnCx = findViewById(R.id.btnCx);

		// initData must come after the view lookups above, because its callbacks use llOpen,
		// gvSqPic, the approve buttons and llFlowAll.
		initData();
	}

	private void initData() {
		// 记录主表
		String url = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel reqBaseModel = null;
		// Both branches build the same request for table Down_DMS_PLANOrder_Deatil keyed by
		// OrderID, so the order data comes from this one call whatever txtTop is.
		if (txtTop == 301) {
			reqBaseModel = DMSGlobalService.createLoginBaseReqModel(//
					new TableModel("Down_DMS_PLANOrder_Deatil")//
							.addParams("OrderID", StrUtil.nullToStr(orderId)) //
			);
		}else {
			reqBaseModel = DMSGlobalService.createLoginBaseReqModel(//
					new TableModel("Down_DMS_PLANOrder_Deatil")//
							.addParams("OrderID", StrUtil.nullToStr(orderId)) //
			);
		}

		Gson gson = new GsonBuilder().create();
		final String body = gson.toJson(reqBaseModel);
		Log.i("ok", "body：" + body);

		DMSAsynTask.create(activity).addLoginComm().setParameter(url)
				.setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
					// Holds the outcome of the nested flow request. It is written in
					// doInBackground and checked first in processing, so a failed flow fetch stops
					// the whole screen from rendering.
					private DataResult dr2= new DataResult();
			@Override
			public void doInBackground(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result,
							new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
					// The response is parsed here only to get the flow id and order id from the
					// first head row. processing parses the same result again for display.
					BaseResModel<BaseModel> pr = (BaseResModel<BaseModel>) result.getDatas();
					if(pr.isResult()){
						GjsqHisDetailModel dm ;
						dm = pr.getData().Down_DMS_PLANOrder_Deatil;
						// Both ids stay empty when there is no head row, and loadFlowData then
						// takes the no-flow branch.
						String flowId = "";
						String applyId = "";
						if(dm!=null){
							if(dm.Table!=null&&dm.Table.size()>0){
								DgHisDetailHead head = dm.Table.get(0);
								flowId=head.flowid;
								applyId=head.orderid;
							}
						}

						loadFlowData(result,flowId,applyId);
					}
				}

			}
			// Makes its request with a direct ConnectManager post from inside doInBackground, so
			// flowApprovalDetailsModel and dr2 are set by the time doInBackground returns.
			private void loadFlowData(DataResult result, String flowId,String applyId) {
				// 获取单据的流程主表数据
				if (!TextUtils.isEmpty(flowId)) {
					if(!flowId.equals("")){
						System.out.println("使用了原有流程由变成使用" + flowId);
					}
					//使用新流程
					flowUseFlag = true;
				} else {
					flowId="";
				}

				// flowUseFlag is turned on only in this method, and only from a non-empty flowId.
				// Without a flow id the flow request is skipped entirely and dr2 keeps its initial
				// value.
				if (flowUseFlag) {
					String url = DMSGlobalService.getAPIDownLoadReport(DgOrderDetailAct.this);
					BaseReqModel reqBaseModel = DMSGlobalService.createLoginBaseReqModel(//
							new TableModel("Down_SyncDown_GetFlow_Approval_Details")//
									.addParams("flowid", flowId)//
									.addParams("applyid", applyId)//
					);
					Gson gson = new GsonBuilder().create();
					final String body = gson.toJson(reqBaseModel);

					try {
						// The login cookie is put into the header map by hand, because this post
						// goes through ConnectManager directly rather than through a DMSAsynTask
						// with addLoginComm.
						LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
						DMSAsynTask.addLoginCommCookie(map);
						dr2 = ConnectManager.create().post(url, null, map, "application/json", body);
						if (dr2.isResult()) {
							DMSGlobalService.jsonToObj(dr2,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel<BaseModel> flowPr = (BaseResModel<BaseModel>) dr2.getDatas();
							flowApprovalDetailsModel = flowPr.getData().Down_SyncDown_GetFlow_Approval_Details;
							// init runs once here, before any screen code reads the model.
							flowApprovalDetailsModel.init();

						} else {
							dr2.setResult(false);
							dr2.setInfo(dr2.getInfo());
						}

						// 如果单据已经是流程，但是流程信息为空时，使用单据状态来显示。
						if (!TextUtils.isEmpty(flowId) && flowApprovalDetailsModel != null && flowApprovalDetailsModel.Table1 != null && flowApprovalDetailsModel.Table1.size() == 0) {
							// With the flag cleared, initLayout, initViewByData and the button
							// handlers fall back to the paths driven by head.status and the
							// approver list.
							flowUseFlag = false;
						}
					} catch (Exception e) {
						// Any exception, including a parse failure, marks dr2 as failed with the
						// generic network message, so processing shows that message and stops.
						e.printStackTrace();
						dr2.setResult(false);
						dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
					}
				}
			}

			@Override
			public void processing(DataResult result) {

				// This check comes before the order result: if the flow request failed, nothing is
				// laid out and only the toast appears.
				if (!dr2.isResult2()) {
					DialogUtil.showToast(dr2.getInfo());
					return;
				}
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result,
							new TypeToken<BaseResModel<BaseModel>>(){}.getType());
					BaseResModel<BaseModel> pr = (BaseResModel<BaseModel>) result.getDatas();
					// Three failure levels are told apart: a transport failure (isResult), a
					// failed result2 flag with its info text, and a server answer whose own
					// isResult is false with its error message.
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else if (pr.isResult()) {

						GjsqHisDetailModel dm = pr.getData().Down_DMS_PLANOrder_Deatil;
						//订单
						DgHisDetailModel dod = null;
						// Only 103 and 104 copy the four tables into a DgHisDetailModel. For 301,
						// dod stays null and the md branch below fills the fields instead.
						if (txtTop == 103|| txtTop==104) {
							dod = new DgHisDetailModel();
							dod.Table = dm.Table;
							dod.Table1 = dm.Table1;
							dod.Table2 = dm.Table2;
							dod.Table3 = dm.Table3;
						}

						if ( dod != null) {
							mHead = dod.Table;
							mLines = dod.Table1;
							List<PhotoInfo> mappebdpic = dod.Table2;
							List<GjsqHisUsers> appUsers = dod.Table3;

							if (mHead.size() > 0) {
								DgHisDetailHead head = mHead.get(0);
								// The null check comes before the == 2 comparison, so an order
								// with no applyType is never treated as process 2.
								isProcess2 = head.applyType != null && head.applyType == 2;

							}

							if (isProcess2) {
								formatProcess2(mappebdpic, appUsers);
							}

						}


						GjsqHisDetailModel md = pr.getData().Down_DMS_PLANOrder_Deatil;
						// md is cleared for every variant except 301, so at most one of the two
						// branches fills mHead and mLines in a load. The other variants leave both
						// unset.
						if (txtTop != 301) {
							md = null;
						}

						if (md != null) {
							// For 301, mHead keeps its previous value when the head table is
							// empty, while lines, photos and users are always taken from the
							// response.
							if (md.Table != null && md.Table.size() > 0) {
								mHead = md.Table;
							}
							mLines = md.Table1;
							List<PhotoInfo> mappebdpic = md.Table2;
							List<GjsqHisUsers> appUsers = md.Table3;
							formatProcess2(mappebdpic, appUsers);

						}


						// Builds a comma-separated list of SQL-quoted material ids; for example,
						// lines with ids A1 and B2 give 'A1','B2'. checkYpx is asked which of them
						// exist, and a line is marked localIsYpx when its materid is a key of the
						// returned map. MyAdapter shows the deposit block only for marked lines.
						if (txtTop == 103 || txtTop == 104 || txtTop == 301) {
							BasMaterielDataHelp help = new BasMaterielDataHelp();
							String sbMeterId = "";
							for (DgHisDetailLine e : mLines) {
								if (sbMeterId.length() > 0) {
									sbMeterId += ",";
								}
								sbMeterId += DatabaseUtils.sqlEscapeString(String.valueOf(e.materid));
							}
							HashMap<String, BasMaterielData> map = help.checkYpx(sbMeterId);
							for (DgHisDetailLine e : mLines) {
								BasMaterielData b = map.get(e.materid);
								e.localIsYpx = b != null;
							}
						}
						// initLayout must run first: it builds the line adapter and most buttons,
						// and initViewByData then overrides the approve, reject and overrule
						// buttons for flow orders.
						initLayout();
						initViewByData();

					} else {
						DialogUtil.showToast(pr.getErrorMsg());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}

			// Turns the photo and user tables into screen state. Photos go to applyPic; the
			// submitter's id, name and time go to the priceChange fields; carbon-copy users become
			// the HTML line in tvHtml; approvers go to applyUserList together with the acted and
			// current-approver flags.
			private void formatProcess2(List<PhotoInfo> mappebdpic, List<GjsqHisUsers> appUsers) {
				if (mappebdpic.size() > 0) {
					applyPic.addAll(mappebdpic);
				}
				if (appUsers.size() > 0) {
					// This local shadows the field of the same name, which is why the field is
					// written through DgOrderDetailAct.this below. If several usertype "1" rows
					// exist, the last one wins.
					GjsqHisUsers priceChangeUser = null;
					List<GjsqHisUsers> csUser = new ArrayList<GjsqHisUsers>();
					for (int i = 0; i < appUsers.size(); i++) {
						if ("1".equals(appUsers.get(i).usertype)) {
							priceChangeUser = appUsers.get(i);// 提交者
						} else if ("2".equals(appUsers.get(i).usertype)) {
							csUser.add(appUsers.get(i));// 抄送人
						} else if ("3".equals(appUsers.get(i).usertype)) {
							applyUserList.add(appUsers.get(i));// 审批人
							// Any approver whose status is not 0 counts as having acted.
							if (appUsers.get(i).status != 0) {
								isApplyByUser = true;
							}
							// The approver rows are compared with TrSetData.USER_ID, and the
							// current user's own status is kept so that only a still-pending
							// approver gets the buttons.
							if (appUsers.get(i).userid.equals(TrSetData.USER_ID)) {
								isApplyByAudioUser = true;
								isApplyByAudioUserStatus = appUsers.get(i).status;

							}
						}
					}

					if (priceChangeUser != null) {
						priceChangeUserId = priceChangeUser.userid;
						DgOrderDetailAct.this.priceChangeUser = priceChangeUser.username;
						priceChangeTime = priceChangeUser.opdate;
					}

					if (csUser.size() > 0) {
						// Names are joined with no separator, each followed by a coloured tag for
						// read (status 1) or unread. For example, user A who has read and user B
						// who has not give A(已读)B(未读).
						String html = "";
						boolean isUnRead = false;
						for (int i = 0; i < csUser.size(); i++) {
							html += csUser.get(i).username + (csUser.get(i).status == 1 ? "<font color='#3dc637'>(已读)</font>" : "<font color='#999999'>(未读)</font>");
							if (csUser.get(i).status == 0 && csUser.get(i).userid.equals(TrSetData.USER_ID)) {
								isUnRead = true;
							}
						}
						TextView tvChaosong = (TextView) findViewById(R.id.tvHtml);
						tvChaosong.setText(Html.fromHtml(html));
						// The read mark is sent from here only for non-flow orders, and only when
						// the current user is an unread carbon-copy. Flow orders are marked by
						// flowRequestRead in initViewByData. readLoad reads mHead, which both
						// callers assign before this method runs.
						if (isUnRead && !flowUseFlag) {
							readLoad();
						}
						findViewById(R.id.llChaosong).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.llChaosong).setVisibility(View.GONE);
					}
				}
			}
		}).execute("");
	}

	// 下方底部按钮显示与功能
	private void initLayout() {
		// At least one head row is required, because every block below reads this head.
		final DgHisDetailHead head =  mHead.get(0);
		if (txtTop == 301) {
			findViewById(R.id.llProcess1).setVisibility(View.GONE);
		}
		// llProcess2 is shown for 301 and for process-2 orders. 301 also hides llProcess1, so only
		// the process-2 block remains.
		if (txtTop == 301|| isProcess2) {
			findViewById(R.id.llProcess2).setVisibility(View.VISIBLE);
		}
		TextView txtTop2 = (TextView) findViewById(R.id.txtTop2);
		if (txtTop == 301) {
			txtTop2.setVisibility(View.GONE);
		}
		else if (head.status == 1 && head.applyType == null) {
			// The edit link is offered only for status 1 orders with no applyType, and never for
			// 301.
			txtTop2.setVisibility(View.VISIBLE);
			txtTop2.setText("修改");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, txtTop2, null);

			txtTop2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The edit screen receives the customer built from the head, the head itself,
					// the isUseDisc flag and two rebuilt line lists.
					Intent intent = new Intent(activity, ShopSelectActivity.class);
					if ("v2".equals(txtTopVer)) {
						intent = new Intent(activity, ShopSelectV2Activity.class);
					}

					Bundle data = new Bundle();

					DgHisDetailHead dh = mHead.get(0);
					CustomerData sc = new CustomerData();
					sc.CustomerID = dh.CustomerID;
					sc.CustomerCode = dh.CustomerCode;
					sc.Address = dh.Address;
					sc.Name = dh.customerName;
					sc.settlecustomerid=dh.settlecustomerid;
					sc.settlecustomername=dh.settlecustomername;

					data.putSerializable("customerData", sc);
					data.putBoolean("isUseDisc", dh.isallocation == 1);
					data.putSerializable("dgHisDetailHead", mHead.get(0));

					// 购买商品
					List<BasMaterielData> mDatas = new ArrayList<BasMaterielData>();
					// 赠品
					List<BasMaterielData> mAddDatas = new ArrayList<BasMaterielData>();
					DBUtil db = TrSetData.getDbUser();
					for (int i = 0; i < mLines.size(); i++) {
						DgHisDetailLine line = mLines.get(i);

						// Each line is rebuilt from the local Bas_Materiel table rather than from
						// the server line. Lines whose SalesCategoryID is neither 11 nor 12 are
						// skipped, and so are lines whose material is not found locally.
						if (line.SalesCategoryID == 11 || line.SalesCategoryID == 12) {
							String pSql = "select * from Bas_Materiel where MaterID=?";
							BasMaterielData bmd = null;
							// The query is parameterized with the line's materid, and the cursor
							// is closed once it is read, whether or not it returned a row.
							Cursor c = db.getRawSql(pSql, new String[]{line.materid});
							if (c != null) {
								if (c.getCount() > 0) {
									c.moveToFirst();
									bmd = BasMaterielData.getData(c, false);
								}
								c.close();
							}
							if (bmd == null) {
								continue;
							}
							// The saved quantity, category, price, attributes, deposit flag,
							// bottle amount and remark overwrite the catalogue row, so the edit
							// screen starts from the order as saved.
							bmd.loc_buy = line.OrderQTY;
							bmd.LineType = line.SalesCategoryID;
							bmd.yhPrice = line.UnitPrice;
							// 商品销售属性
							bmd.SalesAttId = line.SalesAttId;
							bmd.SalesAttName = line.SalesAttName;
							// UnitType 1 maps to isSmall 0, and every other value maps to 1.
							bmd.isSmall = line.UnitType == 1 ? 0 : 1;// 大小包装标识
							bmd.IsMgmtDeposit = line.IsMgmtDeposit;
							bmd.bottleAmount = line.bottleAmount;// 空瓶金额
							bmd.remark = line.Remark;// 备注
							if (line.SalesCategoryID == 11) {
								mDatas.add(bmd);
							}
							else if (line.SalesCategoryID == 12) {
								mAddDatas.add(bmd);
							}
						}
					}

					// txtTop goes into the bundle and txtTopVer goes straight onto the intent;
					// putExtras then merges the bundle, so the next screen sees both values.
					data.putInt("txtTop", txtTop);
					intent.putExtra("txtTopVer",txtTopVer);

					data.putSerializable("objs", (Serializable) mDatas); // 购买数据
					data.putSerializable("addData", (Serializable) mAddDatas); // 赠品数据
					intent.putExtras(data);
					startActivity(intent);
				}
			});

		}



		// For 301 the submitter header comes from the createUserName and createUserPhoto extras,
		// and its row stays hidden unless a non-empty name was passed.
		if (txtTop == 301) {
			findViewById(R.id.llTitleTip).setVisibility(View.VISIBLE);
			TextView tvUser = (TextView) findViewById(R.id.tvUser);
			String name = StrUtil.nullToStr(getIntent().getStringExtra("createUserName"));
			if (!TextUtils.isEmpty(name)) {
				findViewById(R.id.lltvUser).setVisibility(View.VISIBLE);
				tvUser.setText("由" + name + "提交");
				ImageView ivIcon = (ImageView) findViewById(R.id.ivIcon);
				String url = getIntent().getStringExtra("createUserPhoto");
				DMSImg.create().loadImageRound(activity, ivIcon,
						R.drawable.icon_default_user, DMSImg.getImgUrlPath(), url);
			}
		}

		findViewById(R.id.llContent).setVisibility(View.VISIBLE);

		TextView tvDgCode = (TextView) findViewById(R.id.tvDgCode);
		tvDgCode.setText(StrUtil.nullToStr(head.orderno));

		ImageView ivDgState = (ImageView) findViewById(R.id.ivDgState);
		// For 301 the icon follows head.status when a flow is in use; otherwise it is derived from
		// the approvers' rows.
		if (txtTop == 301) {
			int approveStatus = getIntent().getIntExtra("approveStauts", -99);
			if (flowUseFlag) {
				if (head.status == 1)
					ivDgState.setImageResource(R.drawable.icon_state_save);
				else if (head.status == 2)
					ivDgState.setImageResource(R.drawable.icon_state_audit);
				else if (head.status == 3)
					ivDgState.setImageResource(R.drawable.icon_state_bfwc);
				else if (head.status == 4)
					ivDgState.setImageResource(R.drawable.icon_state_qbwc);
				else if (head.status == 9)
					ivDgState.setImageResource(R.drawable.icon_state_zz);
			} else {
				// md starts at 0. Example: approver statuses 1,1,0 give comLenth 2 of 3 and md 0
				// (icon_state_spz); 1,2,0 give md 2 (icon_state_spjj); 1,1,1 give md 1
				// (icon_state_sptg). An empty approver list also gives md 1, because 0 equals the
				// size 0.
				int md = 0;
				if (applyUserList != null) {
					int comLenth = 0;
					int ss = 0;
					for (GjsqHisUsers u : applyUserList) {
						if (!"3".equals(u.usertype))
							continue;
						if (u.status == 1)
							comLenth++;
						else if (u.status == 2)
							ss = 2;
					}
					if (comLenth == applyUserList.size())
						ss = 1;

					md = ss;
				}

				if (md == 0) {
					ivDgState.setImageResource(R.drawable.icon_state_spz);
				} else if (md == 1) {
					ivDgState.setImageResource(R.drawable.icon_state_sptg);
				} else if (md == 2) {
					ivDgState.setImageResource(R.drawable.icon_state_spjj);
				} else if (md == 9) {
					ivDgState.setImageResource(R.drawable.icon_state_zz);
				}

			}
		}
		else if (head.status == 1)
			ivDgState.setImageResource(R.drawable.icon_state_save);
		else if (head.status == 2)
			ivDgState.setImageResource(R.drawable.icon_state_audit);
		else if (head.status == 3)
			ivDgState.setImageResource(R.drawable.icon_state_bfwc);
		else if (head.status == 4)
			ivDgState.setImageResource(R.drawable.icon_state_qbwc);
		else if (head.status == 9)
			ivDgState.setImageResource(R.drawable.icon_state_zz);

		TextView tvDgName = (TextView) findViewById(R.id.tvDgName);
		tvDgName.setText(StrUtil.nullToStr(head.fbookname));

		TextView tvDgNameTitle = (TextView) findViewById(R.id.tvDgNameTitle);
		// Variant 104 relabels the name row, hides the end date, retitles the start date, and
		// shows the order date, validity and FbookName1 rows that other variants leave as laid
		// out.
		if (txtTop == 104) {
			tvDgNameTitle.setText("折池名称：");
		}

		TextView tvCustName = (TextView) findViewById(R.id.tvCustName);
		tvCustName.setText(StrUtil.nullToStr(head.customerName));

		TextView tvContact = (TextView) findViewById(R.id.tvContact);
		tvContact.setText(StrUtil.nullToStr(head.ContactName) + " " + StrUtil.nullToStr(head.contactmobile));

		TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvAddress.setText(StrUtil.nullToStr(head.Address));

		TextView tvSaleMan = (TextView) findViewById(R.id.tvSaleMan);
		tvSaleMan.setText(StrUtil.nullToStr(head.salesmanName));

		TextView tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvStartDate.setText(StrUtil.nullToStr(head.OrderbgnDate));

		TextView tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvEndDate.setText(StrUtil.nullToStr(head.OrderendDate));
		if (txtTop == 104) {
			tvEndDate.setVisibility(View.GONE);
			findViewById(R.id.tvDateTo).setVisibility(View.GONE);
			TextView tvDateTitle = (TextView) findViewById(R.id.tvDateTitle);
			tvDateTitle.setText("开始日期：");
		}

		TextView tvOrderdate = (TextView) findViewById(R.id.tvOrderdate);
		if (txtTop == 104) {
			tvOrderdate.setText(DateUtil.getDateStr(head.Orderdate, "yyyy-MM-dd"));
			findViewById(R.id.llOrderdate).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.llOrderdate).setVisibility(View.GONE);
		}

		TextView tvIsValid = (TextView) findViewById(R.id.tvIsValid);
		if (txtTop == 104) {
			// IsValid is turned into a string and looked up in DgHisDetailHead.getIsValidBv(), and
			// the matching entry's name is shown.
			tvIsValid.setText(StrUtil.nullToStr(BaseValue.getSingleByVal(DgHisDetailHead.getIsValidBv(), StrUtil.nullToStr(head.IsValid)).name));
			findViewById(R.id.llIsValid).setVisibility(View.VISIBLE);
		}

		TextView tvFbookName1 = (TextView) findViewById(R.id.tvFbookName1);
		tvFbookName1.setText(StrUtil.nullToStr(head.FbookName1));
		if (txtTop == 104) {
			findViewById(R.id.llFbookName1).setVisibility(View.VISIBLE);
		}

		TextView tvLabel1 = (TextView) findViewById(R.id.tvLabel1);
		if (head.isperiodvalid == 1) {
			tvLabel1.setVisibility(View.VISIBLE);
		} else {
			tvLabel1.setVisibility(View.GONE);
		}

		TextView tvLabel2 = (TextView) findViewById(R.id.tvLabel2);
		if (head.isallocation == 1) {
			tvLabel2.setVisibility(View.VISIBLE);
		} else {
			tvLabel2.setVisibility(View.GONE);
		}

		LinearLayout llZfsm = (LinearLayout) findViewById(R.id.llZfsm);
		TextView tvZfsm = (TextView) findViewById(R.id.tvZfsm);
		// For 301 the invalid-reason row keeps its layout visibility. For other variants it is
		// shown, with head.invalidreason, only at status 9.
		if (txtTop != 301) {
			if (head.status == 9) {
				llZfsm.setVisibility(View.VISIBLE);
				tvZfsm.setText(StrUtil.nullToStr(head.invalidreason));
			} else {
				llZfsm.setVisibility(View.GONE);
			}
		}

		TextView tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvRemark.setText(StrUtil.nullToStr(head.Remark));
		// For 301 and process-2 orders the remark is shown in llRemark2 and the ordinary llRemark
		// row is hidden.
		if (txtTop == 301|| isProcess2) {
			findViewById(R.id.llRemark).setVisibility(View.GONE);
			findViewById(R.id.llRemark2).setVisibility(View.VISIBLE);
			TextView tvRemark2 = (TextView) findViewById(R.id.tvRemark2);
			tvRemark2.setText(StrUtil.nullToStr(head.Remark));

		}

		TextView tvProOrder = (TextView) findViewById(R.id.tvProOrder);
		DividerView processLine1 = (DividerView) findViewById(R.id.processLine1);
		LinearLayout llOrder = (LinearLayout) findViewById(R.id.llOrder);
		TextView tvOrderUser = (TextView) findViewById(R.id.tvOrderUser);
		TextView tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);

		TextView tvOrderUser_1 = (TextView) findViewById(R.id.tvOrderUser_1);
		TextView tvOrderTime_1 = (TextView) findViewById(R.id.tvOrderTime_1);

		TextView tvProAudit = (TextView) findViewById(R.id.tvProAudit);
		LinearLayout llAudit = (LinearLayout) findViewById(R.id.llAudit);
		TextView tvAuditUser = (TextView) findViewById(R.id.tvAuditUser);
		TextView tvAuditTime = (TextView) findViewById(R.id.tvAuditTime);

		// Status 1 marks only the order step and leaves the audit row INVISIBLE, so it keeps its
		// space; any other status marks both steps. 301 leaves these views as laid out.
		if (txtTop != 301) {
			if (head.status == 1) {
				tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
				processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
				tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
				llAudit.setVisibility(View.INVISIBLE);
			} else {
				tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
				processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
				tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
				llAudit.setVisibility(View.VISIBLE);
			}
		}

		tvOrderUser.setText(StrUtil.nullToStr(head.SalesMan));
		tvOrderTime.setText(StrUtil.nullToStr(head.createtime));

		// These stay empty unless formatProcess2 found a submitter row.
		tvOrderUser_1.setText(StrUtil.nullToStr(priceChangeUser));
		tvOrderTime_1.setText(StrUtil.nullToStr(priceChangeTime));

		tvAuditUser.setText(StrUtil.nullToStr(head.ConfirmUserName));
		tvAuditTime.setText(StrUtil.nullToStr(head.ConfirmDate));
		TextView tvSettlecustomername = (TextView) findViewById(R.id.tvSettlecustomername);
		// The settle customer row appears only when a settle customer is set and differs from
		// CustomerID. CustomerID is dereferenced whenever settlecustomerid is non-empty.
		if (!TextUtils.isEmpty(head.settlecustomerid)) {
			if (!head.CustomerID.equals(head.settlecustomerid)) {
				findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
				tvSettlecustomername.setText(head.settlecustomername);
			}
		}
		// The adapter reads mLines on every call, so mLines must be non-null by this point.
		listView = (ListView) findViewById(R.id.listView);
		MyAdapter adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// The initial state and the click toggle below apply the same three changes, so a change
		// to one must be copied to the other.
		if (isOpen) {
			listView.setVisibility(View.VISIBLE);
			tvOpen.setText("收起");
			ivOpen.setImageResource(R.drawable.arrow_up1);
		} else {
			listView.setVisibility(View.GONE);
			tvOpen.setText("展开");
			ivOpen.setImageResource(R.drawable.arrow_down1);
		}

		llOpen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isOpen = !isOpen;
				if (isOpen) {
					listView.setVisibility(View.VISIBLE);
					tvOpen.setText("收起");
					ivOpen.setImageResource(R.drawable.arrow_up1);
				} else {
					listView.setVisibility(View.GONE);
					tvOpen.setText("展开");
					ivOpen.setImageResource(R.drawable.arrow_down1);
				}
			}
		});


		TextView tvQTY = (TextView) findViewById(R.id.tv_spts);
		// sum and totalPrice are kept in fields because print reuses them for PrintUtil and the
		// DmsPrint extras.
		sum = head.QTY;
		tvQTY.setText(StrUtil.nullToStr(sum));
		TextView tvMaterType = (TextView) findViewById(R.id.tvMaterType);
		tvMaterType.setText(StrUtil.nullToStr(head.maternums));

		TextView tvXj = (TextView) findViewById(R.id.tvXj);
		tvXj.setText("¥"+StrUtil.formatDoubleStr(head.facttotalAmount, "#,##0.00"));

		TextView tvYhFu = (TextView) findViewById(R.id.tvYhFu);
		// The discount signs are hidden only when the amount equals exactly 0; the amount text
		// itself is always set.
		if( head.TotalDiscount == 0 ){
			tvYhFu.setVisibility(View.GONE);
		}else {
			tvYhFu.setVisibility(View.VISIBLE);
		}
		TextView tvYh = (TextView) findViewById(R.id.tvYh);
		tvYh.setText("¥"+StrUtil.formatDoubleStr(head.TotalDiscount, "#,##0.00"));

		TextView tvZkFu = (TextView) findViewById(R.id.tvZkFu);
		if( head.discountcost == 0 ){
			tvZkFu.setVisibility(View.GONE);
		}else {
			tvZkFu.setVisibility(View.VISIBLE);
		}
		TextView tvDisc = (TextView) findViewById(R.id.tvDisc);
		tvDisc.setText("¥"+StrUtil.formatDoubleStr(head.discountcost, "#,##0.00"));

		// totalPrice holds the same value as head.totalamount, and both tv_allprice views show it.
		totalPrice = head.totalamount;
		TextView tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_allprice.setText("¥"+StrUtil.formatDoubleStr(head.totalamount, "#,##0.00"));

		TextView tv_allprice1 = (TextView) findViewById(R.id.tv_allprice1);
		tv_allprice1.setText("¥"+StrUtil.formatDoubleStr(head.totalamount, "#,##0.00"));

		if (txtTop == 301) {
			// A withdraw is possible only while no one has approved: for flow orders that is the
			// model's own check, and otherwise it means no approver row has a non-zero status.
			boolean isCanCancel =false;
			if (flowUseFlag) {
				isCanCancel = !flowApprovalDetailsModel.isFlowUseByApprove();
			} else {
				isCanCancel =!isApplyByUser;
			}

			// Withdraw appears only when ddly is "2", the status is 1, withdrawal is still
			// possible and the logged-in user is the submitter. Its click sends flowRequest with
			// status 4 for flow orders and calls undoGjsq otherwise.
			if ("2".equals(head.ddly) && head.status == 1 && isCanCancel && TrSetData.USER_ID.equals(priceChangeUserId)) {
				btnCx.setVisibility(View.VISIBLE);
				btnCx.setText("撤销");
				btnCx.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (flowUseFlag) {
							flowRequest(4,"");
						} else {
							undoGjsq();
						}
					}
				});
			}
			// btnReset and btnSure are the same views as btnReject and btnApprove. Reject passes 2
			// and approve passes 1, either to the flow popup or to the comment dialog, depending
			// on flowUseFlag.
			TextView btnReset =findViewById(R.id.btnReset);
			btnReset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flowUseFlag) {
						showInvalidFlowDialog(2);
					} else {
						showpriceChangeAuditDialog(2);
					}
				}
			});
			TextView btnSure = findViewById(R.id.btnSure);
			btnSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flowUseFlag) {
						showInvalidFlowDialog(1);
					} else {
						showpriceChangeAuditDialog(1);
					}
				}
			});

			// The older timeline block is hidden for 301 here, and initViewByData shows it again
			// when no flow is in use.
			llFlowAll.setVisibility(View.GONE);
			// Overrule acts only for flow orders, opening the popup with 3; on a non-flow order
			// the click does nothing.
			btnOverrule.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flowUseFlag) {
						showInvalidFlowDialog(3);
					}
				}
			});

			// Non-flow approve and reject are shown only to an approver whose own row is still 0;
			// flow orders get these buttons in initViewByData.
			if(!flowUseFlag){
				if (isApplyByAudioUser) {
					if (isApplyByAudioUserStatus == 0) {
						btnReset.setVisibility(View.VISIBLE);
						btnSure.setVisibility(View.VISIBLE);
					}
				}

			}
			// Runs once the 301 buttons have their visibility. For flow orders initViewByData
			// calls it again after changing them.
			initApplyBtnUI();
		} else {
			LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
			llBottom.setVisibility(View.VISIBLE);
			TextView tvRevoke = (TextView) findViewById(R.id.tvRevoke);
			// The delete or terminate button exists only for orders whose ddly is "2" and on which
			// no approver has acted.
			if ("2".equals(head.ddly)) {
				if (isApplyByUser) {
					tvRevoke.setVisibility(View.GONE);
				} else {
					// Status 1 offers delete behind a confirmation dialog, statuses 2 and 3 offer
					// termination after a required reason, and any other status hides the button.
					if (head.status == 1) {
						tvRevoke.setVisibility(View.VISIBLE);
						tvRevoke.setText("删除");
						tvRevoke.setBackgroundColor(getResources().getColor(R.color.color_label_gray));
						tvRevoke.setTextColor(getResources().getColor(R.color.white));
						moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvRevoke, null);
						tvRevoke.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								final View dlg = View.inflate(activity, R.layout.shrew_exit_dialog, null);
								builder.setView(dlg);
								builder.setCancelable(true);
								final AlertDialog dialog = builder.create();
								dialog.show();

								((TextView) dlg.findViewById(R.id.tvContent)).setText("是否删除？");
								TextView btnOK = (TextView) dlg.findViewById(R.id.btn_ok);
								TextView btnCancel = (TextView) dlg.findViewById(R.id.btn_cancel);
								btnOK.setText("确定");
								btnCancel.setText("取消");

								btnOK.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										deleteOrder();
									}
								});
								btnCancel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
									}
								});
							}
						});
					} else if (head.status == 2 || head.status == 3)
					{
						tvRevoke.setVisibility(View.VISIBLE);
						tvRevoke.setText("终止");
						moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_piliangshanchu, tvRevoke, null);
						tvRevoke.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showInvalidDialog();
							}
						});
					} else {
						tvRevoke.setVisibility(View.GONE);
					}
				}
			} else {
				tvRevoke.setVisibility(View.GONE);
			}
		}

		// Submit (status 2) is offered for status 1 orders and un-audit (status 11, after a
		// confirmation) for status 2 orders, in every variant including 301.
		TextView btnAudit = (TextView) findViewById(R.id.btnAudit);
		if (head.status == 1) {
			btnAudit.setVisibility(View.VISIBLE);
			btnAudit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chgPlanOrderStatus(2);
				}
			});
		}
		// checkBtnInfo is called whether or not the button was made visible above.
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, btnAudit, null);

		TextView tvUnAudit = (TextView) findViewById(R.id.tvUnAudit);
		if (head.status == 2) {
			tvUnAudit.setVisibility(View.VISIBLE);
			tvUnAudit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil2.create(DgOrderDetailAct.this).setMsg("是否要弃审?").setBtnCommByCancel("确定", new DialogUtil2.DialogCallback() {
						@Override
						public void callback(AlertDialog dialog) {
							chgPlanOrderStatus(11);
							dialog.dismiss();
						}
					}).showAlertDialog();
				}
			});
		}
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_qishen, tvUnAudit, null);

		TextView tvPrint = (TextView) findViewById(R.id.tvPrint);
		// 301 and 104 never print; the other variants attach print to the button.
		if (txtTop == 301 || txtTop==104) {
			// 不可打印
			tvPrint.setVisibility(View.GONE);
		} else {
			tvPrint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					print();
				}
			});
		}
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvPrint, null);

		(picAdapt = new CommonListAdapter<PhotoInfo>(activity, applyPic, R.layout.gv_pic_item2) {
			// Each photo tile opens the gallery at its own position in applyPic.
			@Override
			public void convert(com.miterex.dms.util.adapt.ViewHolder holder, final PhotoInfo m, final int position, View convertView) {
				holder.setImageUrl(R.id.img, m.getAttUrl());
				holder.setOnClickListener(R.id.img, new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewPluImg(position);
					}
				});
			}
		}).setDatas(applyPic);

		// The photo separator appears only when there is at least one photo.
		if(applyPic.size()>0){
			findViewById(R.id.line_details_pic).setVisibility(View.VISIBLE);
		}

		gvSqPic.setAdapter(picAdapt);

		// Approver rows show status 0 in orange, 1 in green and anything else in red, show the
		// comment line only when approveContent is non-empty, and hide the divider on the last
		// row.
		applyAdapt = new CommonListAdapter<GjsqHisUsers>(activity, applyUserList, R.layout.fy_details_apply_item2) {
			@Override
			public void convert(com.miterex.dms.util.adapt.ViewHolder holder, GjsqHisUsers m, int position, View convertView) {
				TextView tv = (TextView) holder.getView(R.id.tvUser);
				if(UtilMenTen.isNotNUll(m.approveContent)){
					holder.setVisible(R.id.tv_remark,true);
					holder.setText(R.id.tv_remark,m.approveContent);
				}else {
					holder.setVisible(R.id.tv_remark,false);
				}
				if(position== (applyUserList.size()-1)){
					holder.setVisible(R.id.dd_line,false);
				}else {
					holder.setVisible(R.id.dd_line,true);
				}
				tv.setText(Html.fromHtml(m.username + (m.status == 0 ? "<font color='#ff661a'>(审批中)</font>" : m.status == 1 ? "<font color='#3dc637'>(审批同意)</font>" : "<font color='#f20000'>(审批拒绝)</font>")));
				holder.setText(R.id.tvTime,m.opdate);
			}
		};
		MyListView list_view_apply = (MyListView) findViewById(R.id.list_view_apply);
		list_view_apply.setAdapter(applyAdapt);
		// 不可执行任何操作
		if (isBtnGone) {
			// This is applied last so it overrides the visibility chosen above for the edit link
			// and the bottom bar.
			txtTop2.setVisibility(View.GONE);
			findViewById(R.id.llBottom).setVisibility(View.GONE);
		}

	}


	// 放大图片
	private void viewPluImg(int position) {
		// Passes every photo URL in applyPic order along with the tapped position, so the position
		// indexes into the same list the grid shows.
		List<FKImgData> list = new ArrayList<>();
		if (applyPic != null && applyPic.size() > 0) {
			for (int s = 0; s < applyPic.size(); s++) {
				FKImgData content = new FKImgData();
				content.setPhotoUrl(applyPic.get(s).getAttUrl());
				list.add(content);
			}
		}
		Bundle data = new Bundle();
		data.putSerializable("imageList", (Serializable) list);
		data.putInt("currPosition", position);
		Intent intent = new Intent(activity, PictureGalleryMainAct.class);
		intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * Asks for a termination reason. An empty reason keeps the dialog open and shows a toast;
	 * otherwise the dialog closes and revokeOrder sends the reason.
	 */
	private void showInvalidDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View dlg = View.inflate(activity, R.layout.approve_dialog, null);
		builder.setView(dlg);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		((TextView) dlg.findViewById(R.id.tvTitle)).setText("终止原因");
		final EditText etComments = (EditText) dlg.findViewById(R.id.etComments);
		etComments.setHint("请填写原因");
		TextView btnCancel = (TextView) dlg.findViewById(R.id.tvCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		TextView btnOK = (TextView) dlg.findViewById(R.id.tvSure);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sRemark = etComments.getText().toString();
				if (TextUtils.isEmpty(sRemark)) {
					DialogUtil.showToast("请填写原因");
					return;
				}

				dialog.cancel();
				revokeOrder(sRemark);
			}
		});
	}

	/**
	 * Builds a PrintUtil from title, head and end sections, one table row per order line, and an
	 * optional discount section, then hands it to DmsPrint with request code 100.
	 */
	private void print() {
		if (mHead == null || mHead.size() == 0) {
			return;
		}
		final DgHisDetailHead head = mHead.get(0);
		// 打印公共区域
		ArrayList<BasePrintUtil.LineData> listTitle = new ArrayList<BasePrintUtil.LineData>();
		BasePrintUtil.LineData ld = null;
		// Example: a 20-character name prints as a 12-character line and then an 8-character line.
		// Only one split is made, so anything past 24 characters stays on the second line.
		if (TrSetData.WSName.length() > 12) {
			String first = TrSetData.WSName.substring(0, 12);
			ld = new BasePrintUtil.LineData(first, BasePrintUtil.LineData.LineDataType.Center);
			ld.setScale(2);
			listTitle.add(ld);

			String second = TrSetData.WSName.substring(12, TrSetData.WSName.length());
			ld = new BasePrintUtil.LineData(second, BasePrintUtil.LineData.LineDataType.Center);
			ld.setScale(2);
			listTitle.add(ld);
		} else {
			ld = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);
			ld.setScale(2);
			listTitle.add(ld);
		}

		ld = new BasePrintUtil.LineData("(订购订单小票单)", BasePrintUtil.LineData.LineDataType.Center);
		ld.setScale(2);
		listTitle.add(ld);

		// 自定义打印数据内容
		ArrayList<BasePrintUtil.LineData> listData = new ArrayList<BasePrintUtil.LineData>();
		ld = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);

		String data = getString(R.string.title_dgorder_dgdh) + StrUtil.nullToStr(head.orderno);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_htmc) + StrUtil.nullToStr(head.fbookname);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_khmc) + StrUtil.nullToStr(head.customerName);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_khbh) + StrUtil.nullToStr(head.CustomerCode);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_saleman) + StrUtil.nullToStr(head.salesmanName);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_ksrq) + StrUtil.nullToStr(head.OrderbgnDate);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_jsrq) + StrUtil.nullToStr(head.OrderendDate);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_htqnyx1) + StrUtil.nullToStr((head.isperiodvalid == 1) ? "是" : "否");
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);
		data = getString(R.string.title_dgorder_usedisc) + StrUtil.nullToStr((head.isallocation == 1) ? "是" : "否");
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listData.add(ld);

		// A non-empty remark is split by Utils.toMultiLine with width 48, and each piece becomes
		// its own left-aligned line.
		if (head.Remark != null) {
			if (head.Remark.length() > 0) {
				data = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark);
				List<String> dataList = Utils.toMultiLine(data, 48);
				for (int i = 0; i < dataList.size(); i++) {
					String val = dataList.get(i);
					ld = new BasePrintUtil.LineData(val, BasePrintUtil.LineData.LineDataType.Left);
					listData.add(ld);
				}
			}
		}

		ArrayList<BasePrintUtil.LineData> listEnd = new ArrayList<BasePrintUtil.LineData>();
		ld = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
		listEnd.add(ld);
		data = getString(R.string.czr) + StrUtil.nullToStr(TrSetData.USER_NAME_CH);
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listEnd.add(ld);
		data = getString(R.string.ddrq) + DateUtil.getDateStr("yyyy-MM-dd");
		ld = new BasePrintUtil.LineData(data, BasePrintUtil.LineData.LineDataType.Left);
		listEnd.add(ld);

		PrintUtil printUtil = new PrintUtil(sum, totalPrice, head.TotalDiscount, head.discountcost, head.totalamount);

		if (mLines != null && mLines.size() > 0) {
			for (int i = 0; i < mLines.size(); i++) {
				DgHisDetailLine detail = mLines.get(i);
				PrintUtil.TableData tableData;
				// Categories 11 and 12 print the plain name, and any other category gets the [押]
				// prefix. Row numbers start at 1.
				if (detail.SalesCategoryID == 11 || detail.SalesCategoryID == 12) {
					tableData = new PrintUtil.TableData(i + 1, detail.matercode, detail.matername, detail.UnitPrice, detail.OrderQTY, detail.unitname, detail.totalAmount, 0.0, detail.SalesCategoryID, "");
				} else {
					tableData = new PrintUtil.TableData(i + 1, detail.matercode, "[押]" + detail.matername, detail.UnitPrice, detail.OrderQTY, detail.unitname, detail.totalAmount, 0.0, detail.SalesCategoryID, "");
				}

				printUtil.getDatas().add(tableData);
				//调试使用
				String msg1 = "";
				msg1 += tableData.index + tableData.name;
				msg1 += tableData.no + tableData.price + tableData.nums + tableData.unit + tableData.total + tableData.discount;
			}
		}

		printUtil.setTitle(listTitle);
		printUtil.setHead(listData);
		printUtil.setEnd(listEnd);

		// The discount section is added only when isallocation is 1. For example, a discountcost
		// of 1234.5 prints as 1,234.50.
		if (head.isallocation == 1) {
			// 有用到折扣时，设置折扣区域
			ArrayList<BasePrintUtil.LineData> listDiscount = new ArrayList<BasePrintUtil.LineData>();
			DecimalFormat df = new DecimalFormat("#,##0.00");
			ld = new BasePrintUtil.LineData(df.format(head.discountcost), BasePrintUtil.LineData.LineDataType.Left);
			listDiscount.add(ld);
			printUtil.setDiscount(listDiscount);
		}

		// The totals are sent both inside PrintUtil and as separate extras, along with
		// TrSetData.modeltype.
		Intent intent = new Intent(activity, DmsPrint.class);
		intent.putExtra("data", printUtil);
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		intent.putExtra("QTY", sum);
		intent.putExtra("totalprice", totalPrice);
		intent.putExtra("discountcost", head.discountcost);
		intent.putExtra("totalamount", head.totalamount);
		activity.startActivityForResult(intent, 100);
	}

	/**
	 * 删除
	 */
	private void deleteOrder() {

		// Sends one Upload_DMS_PlanOrder_Del call with the order id under the key OrderId. On
		// success it shows a toast, returns RESULT_OK and closes the screen.
		BaseUploadReqModel reqMd = new BaseUploadReqModel();
		List bupmList = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("OrderId", StrUtil.nullToStr(orderId));
		bupmList.add(map);

		BaseUploadDataModel dataModel = new BaseUploadDataModel();
		dataModel.setMethodName("Upload_DMS_PlanOrder_Del");
		dataModel.setParams(bupmList);
		reqMd.getUploadData().add(dataModel);

		Gson gson = new GsonBuilder().create();
		final String body = gson.toJson(reqMd);
		final String url = DMSGlobalService.getAPIPageUpload(activity);
		Log.i("ok", "body:" + body);

		// doInBackground is empty, so all result handling happens in processing, with the same
		// three failure levels used in initData.
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> pr = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else if (pr.isResult()) {
						DialogUtil.showToast("删除成功！");
						setResult(RESULT_OK);
						finish();
					} else {
						DialogUtil.showToast(pr.getErrorMsg());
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

	private void revokeOrder(String invalidreason) {
		// Sends DMS_PlanOrder_UnAudit with OrderID and the typed reason as invalidreason. It is
		// reached from the terminate button on status 2 and 3 orders.
		BaseUploadReqModel reqMd = new BaseUploadReqModel();
		List bupmList = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("OrderID", StrUtil.nullToStr(orderId));
		map.put("invalidreason", invalidreason);
		bupmList.add(map);

		BaseUploadDataModel dataModel = new BaseUploadDataModel();
		dataModel.setMethodName("DMS_PlanOrder_UnAudit");
		dataModel.setParams(bupmList);
		reqMd.getUploadData().add(dataModel);

		Gson gson = new GsonBuilder().create();
		final String body = gson.toJson(reqMd);
		Log.i("ok", "body:" + body);
		final String url = DMSGlobalService.getAPIPageUpload(activity);

		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> pr = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else if (pr.isResult()) {
						DialogUtil.showToast("终止成功！");
						setResult(RESULT_OK);
						finish();
					} else {
						DialogUtil.showToast(pr.getErrorMsg());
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

	// 修改取消
	private void undoGjsq() {

		// Withdraws a non-flow price-change application by sending approveStauts 10, an empty
		// comment and the head's applyType through Update_PriceChange_RevokeStatus.
		DgHisDetailHead dgHisDetailHead = mHead.get(0);
		HashMap<String, Object> submitMaps = new HashMap<>();
		submitMaps.put("orderid", dgHisDetailHead.orderid);
		submitMaps.put("applytype", dgHisDetailHead.applyType);
		submitMaps.put("approveContent", "");
		submitMaps.put("approveStauts", 10);

		// The request is registered in mRxLife and reports through an HttpListen built on this
		// activity.
		mRxLife.add(RxHttp.request(HttpApi.api().
				uploadDownLoad(UtilDataFormat.formatUploadData("Update_PriceChange_RevokeStatus", submitMaps)))
				.listener(new HttpListen(activity)).request(new RxRequest.ResultCallback<BaseBean>() {
					@Override
					public void onSuccess(String code, BaseBean bean) {
						Intent intent = new Intent();
						// When opened from GjsqHistoryAct or SpglMain the caller gets RESULT_OK;
						// any other caller gets result code 999.
						if ("GjsqHistoryAct".equals(pageFromAct) || "SpglMain".equals(pageFromAct)) {
							setResult(RESULT_OK);
						} else {
							setResult(999);
						}
						finish();
					}

					// On failure only the message is shown and the screen stays open.
					@Override
					public void onFailed(String code, String msg) {
						toast(msg);
					}
				}));
	}

	// 抄送已读
	private void readLoad() {
		// Marks the current user's carbon-copy as read for non-flow orders, keyed by applyid and
		// the head's applyType.
		final DgHisDetailHead dgHisDetailHead = mHead.get(0);

		BaseUploadReqModel reqMd = new BaseUploadReqModel();
		List bupmList = new ArrayList<>();
		HashMap<String, Object> paramObj = new HashMap<>();
		paramObj.put("applyid", StrUtil.nullToStr(orderId));
		paramObj.put("applyType", dgHisDetailHead.applyType);

		bupmList.add(paramObj);

		BaseUploadDataModel dataModel = new BaseUploadDataModel();
		dataModel.setMethodName("Update_Approvers_Status");
		dataModel.setParams(bupmList);
		reqMd.getUploadData().add(dataModel);

		Gson gson = new GsonBuilder().create();
		final String body = gson.toJson(reqMd);
		Log.i("ok", "body:" + body);
		final String url = DMSGlobalService.getAPIPageUpload(activity);
		DMSAsynTask task = DMSAsynTask.create(activity);
		// The progress display is turned off for this task, because the request fires by itself
		// while the screen is being laid out.
		task.setShow(false);
		task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> pr = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else if (pr.isResult()) {
						// Success only sets the result, without finishing, so the caller is told
						// something changed when the user leaves.
						setResult(RESULT_OK);
					} else {
						DialogUtil.showToast(pr.getErrorMsg());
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

	// / 审批改价申请
	private void priceChangeAudit(int priceChangeStatus, String auditcomments) {
		// Sends the approver's decision, 1 or 2 as chosen in showpriceChangeAuditDialog, with the
		// typed comment. applytype is always 2 here, and success closes the screen with RESULT_OK.
		DgHisDetailHead dgHisDetailHead = mHead.get(0);
		BaseUploadReqModel reqMd = new BaseUploadReqModel();
		List bupmList = new ArrayList<>();
		HashMap<String, Object> paramObj = new HashMap<>();
		paramObj.put("orderid", dgHisDetailHead.orderid);
		paramObj.put("applytype", 2);
		paramObj.put("approveStauts", priceChangeStatus);
		paramObj.put("approveContent", auditcomments);

		bupmList.add(paramObj);

		BaseUploadDataModel dataModel = new BaseUploadDataModel();
		dataModel.setMethodName("Update_PriceChange_AuditStatus");
		dataModel.setParams(bupmList);
		reqMd.getUploadData().add(dataModel);

		Gson gson = new GsonBuilder().create();
		final String body = gson.toJson(reqMd);
		Log.i("ok", "body:" + body);
		final String url = DMSGlobalService.getAPIPageUpload(activity);

		DMSAsynTask.create(activity).setShow(false);
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> pr = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else if (pr.isResult()) {
						Intent intent = new Intent();
						setResult(RESULT_OK);
						finish();
					} else {
						DialogUtil.showToast(pr.getErrorMsg());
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

	/**
	 * The title shows reject for 2 and approve for any other value. A comment is required in both
	 * cases before priceChangeAudit runs.
	 */
	private void showpriceChangeAuditDialog(final int auditStatus) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final View dlg = View.inflate(activity, R.layout.approve_dialog, null);
		builder.setView(dlg);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		TextView titile = (TextView) dlg.findViewById(R.id.tvTitle);
		if (auditStatus == 2) {
			titile.setText("审批拒绝");
		} else
			titile.setText("审批同意");

		final EditText etComments = (EditText) dlg.findViewById(R.id.etComments);
		etComments.setHint("请填写原因");
		TextView btnCancel = (TextView) dlg.findViewById(R.id.tvCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		TextView btnOK = (TextView) dlg.findViewById(R.id.tvSure);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sRemark = etComments.getText().toString();
				if (TextUtils.isEmpty(sRemark)) {
					DialogUtil.showToast("请填写原因");
					return;
				}

				dialog.cancel();
				priceChangeAudit(auditStatus, sRemark);
			}
		});

	}

	// / 审批单据
	private void chgPlanOrderStatus(int applyStatus) {
		// The order id is taken from the head only when the helper is first built; later calls
		// reuse the same helper and its callback, which closes the screen with RESULT_OK.
		if (orderBuiness == null) {
			DgHisDetailHead head = mHead.get(0);
			orderBuiness = new OrderBuiness(this);
			orderBuiness.mOrderID = head.orderid;
			orderBuiness.callback = new CommBusinessCallback() {
				@Override
				public void callback(JsonResult result) {
					setResult(RESULT_OK);
					finish();
				}
			};
		}
		// Called with 2 from the submit button and with 11 from un-audit.
		orderBuiness.chgPlanOrderStatus(applyStatus);
	}

	private void initViewByData() {
		// Flow orders get the read mark, the flow-driven buttons and a FlowView; other orders only
		// get the older timeline block back.
		if (flowUseFlag) {
			//抄送已读
			flowRequestRead();
			/**
			 * 审批按钮初始化
			 */
			llFlowAll.setVisibility(View.GONE);
			btnApprove.setVisibility(View.GONE);
			btnReject.setVisibility(View.GONE);
			btnOverrule.setVisibility(View.GONE);
			btnApprove.setBackgroundColor(getResources().getColor(R.color.flow_btn_approve_color));
			btnReject.setBackgroundColor(getResources().getColor(R.color.flow_btn_reject_color));
			btnOverrule.setBackgroundColor(getResources().getColor(R.color.flow_btn_overrule_color));
			// Approve and reject become visible only when the model has a current node. Overrule
			// additionally needs that node's canoverrule to be "1".
			FlowAuditnodeCur flowAuditnodeCur = flowApprovalDetailsModel.flowAuditnodeCur;

			if (flowAuditnodeCur != null) {
				if ("1".equals(flowAuditnodeCur.canoverrule)) {
					btnOverrule.setVisibility(View.VISIBLE);
				}
				btnApprove.setVisibility(View.VISIBLE);
				btnReject.setVisibility(View.VISIBLE);
			}

			// FlowView draws the flow into llFlowNewContent. flowRequestRead's callback redraws
			// it, so flowView must exist by the time that callback runs.
			LinearLayout llFlowNewContent = (LinearLayout) findViewById(R.id.llFlowNewContent);
			flowView = new FlowView(this, llFlowNewContent, flowApprovalDetailsModel, (TextView) findViewById(R.id.tvFlowTip));
			flowView.initUI();
			// Called after the flow buttons get their visibility, so the divider reflects them.
			initApplyBtnUI();
		} else {
			// Restores the block that initLayout hid for 301.
			llFlowAll.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 流程抄送人读取
	 */
	private void flowRequestRead() {
		// Wrapped in a catch-all: any exception while finding the node or sending the request is
		// printed, and the screen carries on.
		try {

			FlowAuditnodeHisGroup readNodeGroup = null;
			FlowAuditnodeHis readNode = null;
			if (flowApprovalDetailsModel != null && flowApprovalDetailsModel.flowGroup.size() > 0) {
				// The read node is looked up with taskDetailId. With no flow groups or no matching
				// node, nothing is sent.
				FlowAuditnodeReadInfo info = flowApprovalDetailsModel.getReadInfoByUse(taskDetailId);
				readNodeGroup = info.readNodeGroup;
				readNode = info.readNode;
			}
			if (readNode == null) {
				return;
			}
			FlowBuiness m = new FlowBuiness(activity);
			final FlowAuditnodeHis readNodeFinal = readNode;
			final FlowAuditnodeHisGroup readNodeGroupFinal = readNodeGroup;
			// On success the node is updated in place, its group refreshes its read info, the flow
			// view is redrawn and RESULT_OK is set without closing the screen.
			m.callback = new CommBusinessCallback() {
				@Override
				public void callback(JsonResult result) {
					if (result.isResult()) {
						readNodeFinal.approveStauts = 1;
						readNodeFinal.approvedatetime = result.getHandleDate();
						if (readNodeGroupFinal != null) {
							readNodeGroupFinal.autoReadInfo();
						}
						flowView.initUI();
						setResult(RESULT_OK);
					}
				}
			};
			FlowAuditnode flowAuditnode = flowApprovalDetailsModel.Table.get(0);
			String orderId = flowAuditnode.applyid;
			String flowId = flowAuditnode.flowid;
			// The request sends status 5 with the read node's DetailID as the node argument, no
			// task id or remark, and no progress display.
			String nextAuditNodeId = readNode.DetailID;//传递当前审批id
			System.out.println("===================审批抄送人读取");
			m.progressShow = false;
			m.chgOrderStatus(orderId, 5, flowId, "", null, "", nextAuditNodeId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens the flow action popup with 1 for approve, 2 for reject or 3 for overrule, matching the
	 * buttons wired in initLayout.
	 */
	private void showInvalidFlowDialog(int status) {
		FlowPopWin popWin = new FlowPopWin(this, flowApprovalDetailsModel);
		popWin.show(status);
	}


	/**
	 * 更改流程单据状态
	 */
	private void flowRequest(int apprStatus, String sRemark) {
		// Used for the flow withdraw (status 4). The ids and TaskID come from the first row of
		// flowApprovalDetailsModel.Table, and success closes the screen with RESULT_OK.
		FlowBuiness m = new FlowBuiness(activity);
		m.callback = new CommBusinessCallback() {
			@Override
			public void callback(JsonResult result) {
				if (result.isResult()) {
					activity.setResult(RESULT_OK);
					activity.finish();
				}
			}
		};
		FlowAuditnode flowAuditnode = flowApprovalDetailsModel.Table.get(0);
		String orderId = flowAuditnode.applyid;
		String flowId = flowAuditnode.flowid;
		String TaskID = flowAuditnode.TaskID;

		m.chgOrderStatus(orderId, apprStatus, flowId, TaskID, null, sRemark, null);
	}

	/**
	 * Shows the divider above the action row when at least one of withdraw, reject or approve is
	 * visible, so it must run after those buttons get their visibility.
	 */
	public void initApplyBtnUI() {
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chexiao, btnCx, null);
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_reject, btnReject, null);
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tongyi, btnApprove, null);

		if (btnCx.getVisibility() == View.VISIBLE || btnReject.getVisibility() == View.VISIBLE ||
				btnApprove.getVisibility() == View.VISIBLE) {
			findViewById(R.id.line_do).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.dgorder_detail;
	}

	/**
	 * Binds one row per order line, reading mLines at every call rather than keeping a copy.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLines.size();
		}

		@Override
		public Object getItem(int position) {
			return mLines.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A row view is inflated once, and its subviews are cached in a ViewHolder stored as
			// the tag; reused rows read the holder back.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.order_detail_mater_item, null);
				holder = new ViewHolder();
				holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
				holder.ivMaterLabel = (ImageView) convertView.findViewById(R.id.ivMaterLabel);
				holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
				holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
				holder.tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
				holder.tvCombineNum = (TextView) convertView.findViewById(R.id.tvCombineNum);
				holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
				holder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
				holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
				holder.llXj = (LinearLayout) convertView.findViewById(R.id.llXj);
				holder.tvXj = (TextView) convertView.findViewById(R.id.tvXj);
				holder.line = convertView.findViewById(R.id.line);
				holder.llCombine = (LinearLayout) convertView.findViewById(R.id.llCombine);
				holder.tvCombineType = (TextView) convertView.findViewById(R.id.tvCombineType);
				holder.llOpen = (LinearLayout) convertView.findViewById(R.id.llOpen);
				holder.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
				holder.ivOpen = (ImageView) convertView.findViewById(R.id.ivOpen);
				holder.llCombineMater = (LinearLayout) convertView.findViewById(R.id.llCombineMater);

				holder.llYpx = (LinearLayout) convertView.findViewById(R.id.llYpx);
				holder.llTotal = (LinearLayout) convertView.findViewById(R.id.llTotal);
				holder.tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
				holder.llSalesAttId = (LinearLayout) convertView.findViewById(R.id.llSalesAttId);
				holder.tvSalesAttId = (TextView) convertView.findViewById(R.id.tvSalesAttId);


				holder.llIsMgmtDepositAll = (LinearLayout) convertView.findViewById(R.id.llIsMgmtDepositAll);
				holder.llIsMgmtDeposit = (LinearLayout) convertView.findViewById(R.id.llIsMgmtDeposit);
				holder.tvBottleAmount = (TextView) convertView.findViewById(R.id.tvBottleAmount);
				holder.ivIsMgmtDeposit = (ImageView) convertView.findViewById(R.id.ivIsMgmtDeposit);

				holder.llRemark = (LinearLayout) convertView.findViewById(R.id.llRemark);
				holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
				holder.fa_id_line = convertView.findViewById(R.id.fa_id_line);
				holder.fa_id_line2 = convertView.findViewById(R.id.fa_id_line2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//隐藏最后一根线
			if(mLines.size()-1 == position){
				// Both branches set the visibility explicitly, because a reused row may come from
				// the last position.
				holder.fa_id_line.setVisibility(View.GONE);
			}else {
				holder.fa_id_line.setVisibility(View.VISIBLE);
			}
			DgHisDetailLine detail = mLines.get(position);

			// Rows without a thumbnail URL show the default goods image.
			if (detail.ThumbnailMaterPhotoURL != null) {
				DMSImg.create().loadImage(activity, holder.ivMaterIcon,
						R.drawable.goods, DMSImg.getImgUrlPath(), detail.ThumbnailMaterPhotoURL);
			}else{
				holder.ivMaterIcon.setImageResource(R.drawable.goods);
			}

			// Category 12 rows get the zeng label, and all other rows hide it.
			if (detail.SalesCategoryID == 12) {
				holder.ivMaterLabel.setVisibility(View.VISIBLE);
				holder.ivMaterLabel.setImageResource(R.drawable.zeng);
			} else {
				holder.ivMaterLabel.setVisibility(View.GONE);
			}
			holder.tvMaterName.setText(StrUtil.nullToStr(detail.matername));
			holder.tvMaterCode.setText(detail.matercode);
			holder.tvMaterUnit.setText(StrUtil.nullToStr(detail.unitname));
			holder.tvMaterPrice.setText("¥"+StrUtil.formatDoubleStr(detail.UnitPrice, "#,##0.00"));
			holder.tvMaterNum.setText("x" + StrUtil.nullToStr(detail.OrderQTY));

			if (TextUtils.isEmpty(detail.Remark)) {
				holder.llRemark.setVisibility(View.GONE);
			} else {
				holder.llRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText(StrUtil.nullToStr(detail.Remark));
			}

			// The separator line and the subtotal block are always hidden in this screen.
			holder.line.setVisibility(View.GONE);
			holder.llXj.setVisibility(View.GONE);

			holder.tvTotal.setText("¥"+StrUtil.formatDoubleStr(detail.totalAmount,"#,##0.00"));
			if (TextUtils.isEmpty(detail.SalesAttId)) {
				holder.llSalesAttId.setVisibility(View.GONE);
			} else {
				holder.llSalesAttId.setVisibility(View.VISIBLE);
				holder.tvSalesAttId.setText(StrUtil.nullToStr(detail.SalesAttName));
			}

			// For 103, 104 and 301 the sales-attribute row is checked again after trimming, so an
			// id of blanks also hides it. The deposit block appears only for lines that processing
			// marked localIsYpx.
			if (txtTop == 103 || txtTop == 301 ||txtTop==104) {
				if(TextUtils.isEmpty(StrUtil.nullToStr(detail.SalesAttId).trim())){
					holder.llSalesAttId.setVisibility(View.GONE);
				}else{
					holder.llSalesAttId.setVisibility(View.VISIBLE);
					holder.tvSalesAttId.setText(StrUtil.nullToStr(detail.SalesAttName));
				}
				if(detail.localIsYpx){
					holder.llIsMgmtDepositAll.setVisibility(View.VISIBLE);
				}else{
					holder.llIsMgmtDepositAll.setVisibility(View.GONE);
				}
				ImageView iv = holder.ivIsMgmtDeposit;
				// IsMgmtDeposit 1 shows the ticked icon, and any other value shows the gray one.
				if (detail.IsMgmtDeposit == 1) {
					iv.setImageResource(R.drawable.icon_success);
				} else {
					iv.setImageResource(R.drawable.icon_select_gray);
				}
				holder.tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(detail.bottleAmount, "#,##0.00"));
			}

			return convertView;
		}

		/**
		 * Holds a row's views so that reused rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			ImageView ivMaterIcon;
			ImageView ivMaterLabel;
			TextView tvMaterName;
			TextView tvMaterCode;
			TextView tvMaterGg;
			TextView tvCombineNum;
			TextView tvMaterUnit;
			TextView tvMaterPrice;
			TextView tvMaterNum;
			LinearLayout llXj;
			TextView tvXj;
			View line;
			LinearLayout llCombine;
			TextView tvCombineType;
			LinearLayout llOpen;
			TextView tvOpen;
			ImageView ivOpen;
			LinearLayout llCombineMater;
			LinearLayout llYpx;
			LinearLayout llTotal;
			TextView tvTotal;
			LinearLayout llSalesAttId;
			TextView tvSalesAttId;
			public LinearLayout llIsMgmtDepositAll;
			public LinearLayout llIsMgmtDeposit;
			public TextView tvBottleAmount;
			public ImageView ivIsMgmtDeposit;
			public LinearLayout llRemark;
			public TextView tvRemark;

			public View fa_id_line;
			public View fa_id_line2;

		}
	}


}
