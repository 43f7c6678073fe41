/*
 * Shows the result screen that follows submitting a sales, return, recycle, warehouse-bill or
 * purchase document, and offers the actions that fit the document's current state. initView reads
 * configuration flags and Intent extras, then calls initData (except for txtTop 101 and 102).
 * initData downloads the document and hands it to orderDate, which sets button visibility by
 * txtTop and status and attaches the click handlers. Each action (delete, revoke or invalidate,
 * audit, edit, deliver, settle, print, tag) posts a request or starts another screen. Most
 * successful server changes call initData again, and onActivityResult reacts to the request codes
 * those screens were started with.
 */
package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.FlowBuiness;
import com.miterex.dms.business.OrderBuiness;
import com.miterex.dms.business.QtcrkOrderBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.model.qtck.WHSBillData;
import com.miterex.dms.model.qtck.WHSBillDetailHeader;
import com.miterex.dms.model.qtck.WHSBillDetailModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.cggl.CgOrderDetailAct;
import com.miterex.dms.ui.activity.common.ValueChooseTagMainAct;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.psgl.PsglAddAct;
import com.miterex.dms.ui.activity.shop.v2.ShopSelectV2Activity;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.miterex.gprinter.BasePrintUtil.LineData.LineDataType.Center;
import static com.miterex.gprinter.BasePrintUtil.LineData.LineDataType.Left;

public class ShopDetailsResultActivity extends HzBaseActivity {
	private LinearLayout llContent, llMenu0, llMenu1, llMenu2, llMenu, llBtn1, llBtn2;
	private View lineMenu0, lineMenu1, lineMenu, line1;
	/**
	 * Chooses which of the delete (llMenu0) and invalidate (llMenu1) buttons showDelOrInvBtnUI
	 * shows: 0 none, 1 delete only, 2 invalidate only, 3 both.
	 */
	private int appSOShowDelOrInvBtn;
	private Map<String, String> basConfigMap;
	private TextView tvResult, tvBtn1, tvBtn2, tvRight, tvMenu0, tvMenu1, tvMenu2, tvPrint;
	private ImageView ivMenu1, ivMenu2;
	private List<SFA_Order_Header_Detail> headDatas;
	private List<SFA_Order_Line> lineDatas;
	private SFA_Order_Header_Detail detail;
	/**
	 * OrderGUID feeds only the settlement lookup in goSettle; orderID keys the detail, edit and
	 * print downloads and the cancel upload; wHSID keys the warehouse-bill download for txtTop 201
	 * and 202.
	 */
	private String time, OrderGUID, orderID, wHSID;
	private boolean isAPPAllowToPay;
	private boolean isAPPXSDDAllowLJPS;
	private boolean isAPPTHDDAllowLJSH;
	public boolean isAllowInvalidSaleO;
	private boolean IsShowPrice;
	private boolean isOver = false;
	private CustomerData customerData;
	private String printNum, txtTopVer;
	private boolean IsVanSaleRepRP;
	private boolean isEditOrder;
	/**
	 * txtTop picks the document kind and so the download tables, button layout, print layout and
	 * actions; txtTopMoudle is forwarded to other screens and, when 703, hides both delete and
	 * invalidate.
	 */
	private int txtTop, txtTopMoudle;
	/**
	 * Order IDs returned by the SFAOrderID download in goSettle, passed on to the payment screen
	 * as "orderList".
	 */
	private List<Order> orderIds;

	private QtcrkOrderBuiness qtcrkOrderBuiness;
	private WHSBillData wHSBillData;
	private OrderBuiness orderBuiness;
	/**
	 * Set when the first header row carries a flowid; invalidation then goes through flowRequest
	 * instead of revokeOrder. Nothing in this class sets it back to false.
	 */
	private boolean flowUseFlag;
	/**
	 * Cached tag choices: filled on the first tag click, reused on later clicks, and replaced when
	 * a tag save returns.
	 */
	private List<BaseValue> orderTagBvs = new ArrayList<>();
	private List<ShopAttribute> attributes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reloads with type 0 and orderType 0, the form every post-action refresh uses.
	 */
	public void initData() {
		initData(0, 0);
	}

	/**
	 * type 1 means reload and then go straight to delivery instead of redrawing the screen.
	 * orderType is sent as the "Type" parameter only in the default branch.
	 */
	public void initData(final int type, int orderType) {
		BaseReqModel model;
		String url;
		// Recycle kinds (7, 8, 9, 29, 729) fetch the HS20 header and its lines as two tables from
		// the page-download API; 201/202 fetch a warehouse bill; every other kind fetches the
		// combined detail report, whose tables carry header, lines and attributes.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
			url = DMSGlobalService.getAPIPageDownload(this);
			model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
					new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderID),
					new TableModel("SFA_Order_Line").addParams("OrderID", orderID)});
		} else if (txtTop == 201 || txtTop == 202) {
			url = DMSGlobalService.getAPIDownLoadReport(this);
			model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
					new TableModel("Down_DMS_WHS_BILL_ListByOrderType_Detail").addParams("WHSID", wHSID)
			});
		} else {
			url = DMSGlobalService.getAPIDownLoadReport(this);
			model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
					new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderID)
							.addParams("Type", orderType)});
		}

		// The request body is the login request model serialized with Gson.
		String body = new GsonBuilder().create().toJson(model);
		Log.i("ok", "body:" + body);
		DMSAsynTask task = DMSAsynTask.create(this);
		task.setShow(true);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult rst) {
					}

					@Override
					public void processing(DataResult result) {
						// Three checks must pass in order: transport success, result.isResult2(),
						// then the server's own result flag. Each failure shows the matching
						// message as a toast.
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel baseResModel = (BaseResModel) result.getDatas();
							if (result.isResult2()) {
								if (baseResModel.isResult()) {
									llContent.setVisibility(View.VISIBLE);
									attributes = new ArrayList<>();
									// attributes was reset to an empty list above and is filled
									// only by the default branch, so recycle and warehouse kinds
									// keep it empty.
									if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
										BaseModel baseModel = (BaseModel) baseResModel.getData();
										headDatas = baseModel.getSFA_Order_Header_Detail_HS20();
										lineDatas = baseModel.getSFA_Order_Line();
									} else if (txtTop == 201 || txtTop == 202) {
										BaseModel baseModel = (BaseModel) baseResModel.getData();
										WHSBillDetailModel model = baseModel.getDown_DMS_WHS_BILL_ListByOrderType_Detail();
										// Only the first row of the bill table is copied; with no
										// rows wHSBillData keeps its previous value, which may be
										// null on the first load.
										if (model != null && model.Table != null && model.Table.size() > 0) {
											WHSBillDetailHeader header = model.Table.get(0);
											wHSBillData = new WHSBillData();
											wHSBillData.whsid = header.WHSID;
											wHSBillData.WhsBill = header.WhsBill;
											wHSBillData.status = header.status;
										}
										// Sets the title only; the bill buttons are laid out by
										// orderDate below.
										qtckData();
									} else {
										BaseModel baseModel = (BaseModel) baseResModel.getData();
										OrderDetailModel detailModel = baseModel.getSFA_Order_Header_Detail20();
										if (detailModel != null) {
											if (detailModel.Table != null && detailModel.Table.size() > 0) {
												headDatas = detailModel.Table;
												// A non-empty flowid on the first header row
												// switches invalidation to the flow path.
												if (!TextUtils.isEmpty(headDatas.get(0).flowid)) {
													flowUseFlag = true;
												}
											}
											// Table1 holds the order lines and Table4 the
											// attributes; both are replaced even when Table is
											// missing, in which case headDatas keeps its previous
											// value.
											lineDatas = detailModel.Table1;
											attributes = detailModel.Table4;
										}
										// Path used by the immediate-delivery button for txtTop 1:
										// detail is refreshed from the newly fetched header
										// (requested with Type 2) before goDelivery reads it, and
										// orderDate is skipped.
										if (type == 1) {
											if (headDatas != null && headDatas.size() > 0) {
												detail = headDatas.get(0);
												detail.init();
											}
											goDelivery();
											return;
										}
									}
									// Recycle, warehouse and default kinds all end here to rebuild
									// the buttons from the fresh data.
									orderDate();
								} else {
									DialogUtil.showToast(baseResModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Only the title is set for warehouse bills here.
	 */
	private void qtckData() {
		((TextView) findViewById(R.id.txtTop)).setText("提交结果");
	}

	/**
	 * Takes the first header row as detail, then switches on txtTop to set visibility of the edit
	 * label (tvRight), menu row (llMenu with items 0, 1, 2) and action button (llBtn1). After the
	 * switch it attaches every click handler, so each reload rebinds them.
	 */
	private void orderDate() {
		// Nothing is drawn until a header list or a warehouse bill has arrived. A non-null but
		// empty headDatas keeps the detail from the previous load.
		if (headDatas == null && wHSBillData == null) {
			return;
		} else if (headDatas != null && headDatas.size() > 0) {
			detail = headDatas.get(0);
			detail.init();
		}
		switch (txtTop) {
			case 1:
			case 2:
			case 702:
				// Status 1 is the saved, not yet submitted state, as the delete check in
				// revokeOrder also assumes; it allows edit, revoke, delete and audit.
				if (detail.getStatus() == 1) {
					llMenu.setVisibility(View.VISIBLE);
					lineMenu.setVisibility(View.VISIBLE);
					// Orders with IsApplyOrder 1 cannot be edited from here, so the edit label is
					// hidden.
					if (detail.IsApplyOrder == 1) {
						tvRight.setVisibility(View.GONE);
					} else {
						tvRight.setVisibility(View.VISIBLE);
						tvRight.setText("修改");
					}
					tvMenu1.setText("撤销");
					if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
						showDelOrInvBtnUI();
					} else {
						llMenu1.setVisibility(View.VISIBLE);
					}
					// User types 0001, 0006 and 0007 get no audit item (llMenu2) or its divider;
					// all others see audit with the audit icon.
					if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
						lineMenu1.setVisibility(View.GONE);
						llMenu2.setVisibility(View.GONE);
					} else {
						lineMenu1.setVisibility(View.VISIBLE);
						llMenu2.setVisibility(View.VISIBLE);
						ivMenu2.setImageResource(R.drawable.icon_order_audit);
					}
					// The divider after delete is shown only when delete and at least one further
					// menu item are visible, e.g. delete visible and audit hidden but invalidate
					// visible gives a divider.
					if (llMenu0.getVisibility() == View.VISIBLE && (llMenu1.getVisibility() == View.VISIBLE || llMenu2.getVisibility() == View.VISIBLE)) {
						lineMenu0.setVisibility(View.VISIBLE);
					}
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				} else if (detail.getStatus() == 9) {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.GONE);
					lineMenu.setVisibility(View.GONE);
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				} else {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.VISIBLE);
					lineMenu.setVisibility(View.VISIBLE);
					if (isAllowInvalidSaleO) {
						llMenu1.setVisibility(View.VISIBLE);
					} else {
						llMenu1.setVisibility(View.GONE);
						lineMenu.setVisibility(View.GONE);
					}
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);
					if (detail.getStatus() == 2) {
						// Status 2 offers immediate shipping for txtTop 1 (flag
						// isAPPXSDDAllowLJPS) or immediate receiving for 2/702 (flag
						// isAPPTHDDAllowLJSH), but never when the header's iswholesaler is 2.
						if ((txtTop == 1 ? isAPPXSDDAllowLJPS : isAPPTHDDAllowLJSH) && detail.getIswholesaler() != 2) {
							llBtn1.setVisibility(View.VISIBLE);
							line1.setVisibility(View.VISIBLE);
							ModuleBtnEnum btnEnum = ModuleBtnEnum.icon_lijishouhuo;
							String btnText;
							if (txtTop == 1) {
								btnEnum = ModuleBtnEnum.icon_lijifahuo;
								btnText = "立即发货";
							} else {
								btnText = "立即收货";
							}
							tvBtn1.setText(btnText);
							moduleBtnService.checkBtnInfo(btnEnum, tvBtn1, llBtn1);
						} else {
							llBtn1.setVisibility(View.GONE);
							line1.setVisibility(View.GONE);
						}
					} else if (detail.getStatus() == 4) {
						llBtn1.setVisibility(View.GONE);
						line1.setVisibility(View.GONE);
					}
				}
				break;
			case 4:
			case 5:
				tvRight.setVisibility(View.GONE);
				llMenu.setVisibility(View.GONE);
				llBtn1.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				// Van sales (4) need IsVanSaleRepRP and van returns (5) need isAPPAllowToPay to
				// offer settlement; status 9 never gets the button.
				if ((txtTop == 4 ? IsVanSaleRepRP : isAPPAllowToPay)) {
					if (detail.getStatus() != 9) {
						llBtn1.setVisibility(View.VISIBLE);
						line1.setVisibility(View.VISIBLE);
						tvBtn1.setText("立即结算");
						moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, tvBtn1, llBtn1);
					}
				} else {
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}
				// For statuses other than 1 and 9 the menu is rebuilt from empty: only invalidate
				// can return, and only when invalidation is allowed and the user type is 0001,
				// 0006 or 0007. The menu row comes back only if that item is visible.
				if (detail.getStatus() != 1 && detail.getStatus() != 9) {
					llMenu0.setVisibility(View.GONE);
					llMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);
					lineMenu0.setVisibility(View.GONE);
					lineMenu1.setVisibility(View.GONE);
					if (isAllowInvalidSaleO) {
						if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
							llMenu1.setVisibility(View.VISIBLE);
						}
					} else {
						lineMenu.setVisibility(View.GONE);
					}
					if (llMenu1.getVisibility() == View.VISIBLE) {
						llMenu.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 7:
			case 29:
			case 729:
				// Recycle kinds follow the same status rules as sales orders, except that edit is
				// always offered at status 1 and there is no immediate-delivery button.
				if (detail.getStatus() == 1) {
					llMenu.setVisibility(View.VISIBLE);
					lineMenu.setVisibility(View.VISIBLE);
					tvRight.setVisibility(View.VISIBLE);
					tvRight.setText("修改");
					llMenu1.setVisibility(View.VISIBLE);
					tvMenu1.setText("撤销");
					// 729 keeps invalidate visible as set just above; 7 and 29 apply the
					// delete/invalidate configuration.
					if (txtTop == 7 || txtTop == 29) {
						showDelOrInvBtnUI();
					}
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
				} else if (detail.getStatus() == 9) {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.GONE);
					lineMenu.setVisibility(View.GONE);
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				} else {
					tvRight.setVisibility(View.GONE);
					llMenu.setVisibility(View.VISIBLE);
					lineMenu.setVisibility(View.VISIBLE);
					if (isAllowInvalidSaleO) {
						llMenu1.setVisibility(View.VISIBLE);
					} else {
						llMenu1.setVisibility(View.GONE);
						lineMenu.setVisibility(View.GONE);
					}
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.GONE);
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
				}
				break;
			case 8:
			case 9:
				tvRight.setVisibility(View.GONE);
				llMenu.setVisibility(View.VISIBLE);
				lineMenu.setVisibility(View.VISIBLE);
				llMenu1.setVisibility(View.GONE);
				llMenu2.setVisibility(View.GONE);
				lineMenu1.setVisibility(View.GONE);
				// Kinds 8 and 9 never show revoke or audit; the settlement button depends only on
				// isAPPAllowToPay, and without it the menu divider goes too.
				if (isAPPAllowToPay) {
					llBtn1.setVisibility(View.VISIBLE);
					line1.setVisibility(View.VISIBLE);
					tvBtn1.setText("立即结算");
					moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, tvBtn1, llBtn1);
				} else {
					llBtn1.setVisibility(View.GONE);
					line1.setVisibility(View.GONE);
					lineMenu.setVisibility(View.GONE);
				}
				break;
			case 201:
			case 202:
				// Warehouse bills: status 1 shows only audit among items 1 and 2, status 2 only
				// invalidate; other statuses leave them as they were.
				if (wHSBillData.status == 1) {
					llMenu1.setVisibility(View.GONE);
					lineMenu1.setVisibility(View.GONE);
					llMenu2.setVisibility(View.VISIBLE);
				} else if (wHSBillData.status == 2) {
					llMenu1.setVisibility(View.VISIBLE);
					llMenu2.setVisibility(View.GONE);
				}
				break;
		}
		((TextView) findViewById(R.id.txtTop)).setText("提交结果");
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvMenu0, llMenu0);
		llMenu0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete for a saved order (status 1) calls revokeOrder with mode 3; any other
				// status asks for an invalidation reason instead.
				if (detail.getStatus() == 1) {//1保存
					revokeOrder("", 3);
				} else {
					showInvalidDialog();
				}
			}
		});
		String menu1 = tvMenu1.getText().toString();
		// The invalidate item uses the revoke icon key when the order or bill is in status 1, and
		// the invalidate icon key otherwise.
		ModuleBtnEnum moduleBtnEnum = ModuleBtnEnum.icon_dixiao;
		if (detail != null && detail.getStatus() == 1) {//保存
			moduleBtnEnum = ModuleBtnEnum.icon_chexiao;
		} else if (wHSBillData != null && wHSBillData.status == 1) {
			moduleBtnEnum = ModuleBtnEnum.icon_chexiao;
		}
		moduleBtnService.checkBtnInfo(moduleBtnEnum, tvMenu1, llMenu1);
		// Every branch opens the same reason dialog; which request is sent is decided inside the
		// dialog by txtTop and flowUseFlag.
		llMenu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail != null && detail.getStatus() == 1) {//保存
					showInvalidDialog();
				} else if (wHSBillData != null && wHSBillData.status == 2) {
					showInvalidDialog();
				} else {
					showInvalidDialog();
				}
			}
		});
		// Audit routes warehouse bills to auditQtcrkOrder and every other kind to auditOrder.
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvMenu2, llMenu2);
		llMenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtTop == 201 || txtTop == 202) {
					auditQtcrkOrder();
				} else {
					auditOrder();
				}
			}
		});
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvRight, null);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goEdit();
			}
		});
		// For txtTop 1 the order is downloaded again with Type 2 before delivery (see the type 1
		// path in initData); 2 and 702 use the detail already loaded; 4, 5, 8 and 9 settle.
		llBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (txtTop == 1 || txtTop == 2 || txtTop == 702) {
					if (txtTop == 1) {
						initData(1, 2);
					} else {
						goDelivery();
					}
				} else if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
					goSettle();
				}
			}
		});
		// The print label is checked against the container R.id.slPrint, not the label itself.
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvPrint, findViewById(R.id.slPrint));
		tvPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
	}

	/**
	 * Applies the AppSOShowDelOrInvBtn setting to the delete and invalidate items; a value outside
	 * 0 to 3 leaves both as they were.
	 */
	private void showDelOrInvBtnUI() {
		//1 仅删除按钮
		//2 仅作废按钮
		//3 同时存在(默认值)
		//0 均不存在
		if (txtTopMoudle == 703) {
			//703 ：   均不存在
			llMenu0.setVisibility(View.GONE);
			llMenu1.setVisibility(View.GONE);
		} else {
			switch (appSOShowDelOrInvBtn) {
				case 0:
					//0 均不存在
					llMenu0.setVisibility(View.GONE);
					llMenu1.setVisibility(View.GONE);
					break;
				case 1:
					//1 仅删除按钮
					llMenu0.setVisibility(View.VISIBLE);
					llMenu1.setVisibility(View.GONE);
					break;
				case 2:
					//2 仅作废按钮
					llMenu0.setVisibility(View.GONE);
					llMenu1.setVisibility(View.VISIBLE);
					break;
				case 3:
					//3 同时存在(默认值)
					llMenu0.setVisibility(View.VISIBLE);
					llMenu1.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public void initView() {
		// The delete/invalidate setting is read with 3 passed as the fallback, matching the
		// default noted in showDelOrInvBtnUI.
		basConfigMap = ConfigData.getConfigValueMap("AppSOShowDelOrInvBtn");
		appSOShowDelOrInvBtn = StrUtil.nullToInt(basConfigMap.get("AppSOShowDelOrInvBtn"), 3);
		setBtnBack();
		tvRight = (TextView) findViewById(R.id.txtTop2);
		llContent = (LinearLayout) findViewById(R.id.llContent);
		// Everything read from the Intent and configuration here must be set before initData,
		// because initData and orderDate branch on these fields.
		OrderGUID = getIntent().getStringExtra("OrderGUID");
		customerData = (CustomerData) getIntent().getSerializableExtra("CustomerData");
		time = getIntent().getStringExtra("Time");
		isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
		isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
		isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));
		isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		IsVanSaleRepRP = "1".equals(ConfigData.getConfigValue("IsVanSaleRepRP"));
		orderID = getIntent().getStringExtra("orderId");
		wHSID = getIntent().getStringExtra("wHSID");
		Log.i("ok", "OrderID:" + orderID + "=wHSID=" + wHSID);
		isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
		// A missing txtTop gives 0, which falls through to the default download and the "1" print
		// count.
		txtTop = getIntent().getIntExtra("txtTop", 0);
		txtTopVer = getIntent().getStringExtra("txtTopVer");
		txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
		// Number of copies sent to the print screen comes from a per-kind configuration key; kinds
		// not listed (such as 29 or 201) print one copy.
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
			case 5:
				printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
				break;
			case 7:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
				break;
			case 702:
				printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
				break;
			case 729:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
				break;
			case 8:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
				break;
			case 9:
				printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
				break;
			default:
				printNum = "1";
				break;
		}

		lineMenu = findViewById(R.id.lineMenu);
		llMenu0 = (LinearLayout) findViewById(R.id.llMenu0);
		tvMenu0 = (TextView) findViewById(R.id.tvMenu0);
		lineMenu0 = findViewById(R.id.lineMenu0);
		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		llMenu1 = (LinearLayout) findViewById(R.id.llMenu1);
		ivMenu1 = (ImageView) findViewById(R.id.ivMenu1);
		tvMenu1 = (TextView) findViewById(R.id.tvMenu1);
		lineMenu1 = findViewById(R.id.lineMenu1);
		llMenu2 = (LinearLayout) findViewById(R.id.llMenu2);
		ivMenu2 = (ImageView) findViewById(R.id.ivMenu2);
		tvMenu2 = (TextView) findViewById(R.id.tvMenu2);

		llBtn1 = (LinearLayout) findViewById(R.id.llBtn1);
		tvBtn1 = (TextView) findViewById(R.id.tvBtn1);
		line1 = findViewById(R.id.line1);
		llBtn2 = (LinearLayout) findViewById(R.id.llBtn2);
		tvBtn2 = (TextView) findViewById(R.id.tvBtn2);
		View llOrderTag = findViewById(R.id.llOrderTag);
		// The tag button exists for sales, return and recycle kinds only, and it reads detail, so
		// it assumes the order has already loaded.
		if (txtTop == 1 || txtTop == 2 || txtTop == 702 || txtTop == 7 || txtTop == 29 || txtTop == 729) {
			llOrderTag.setVisibility(View.VISIBLE);
			llOrderTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first click downloads the tag master data in a pre-step, builds the
					// choice list marked with the order's current tags, then opens the chooser;
					// later clicks reuse the cached list.
					if (orderTagBvs.size() > 0) {
						selOrderTags();
					} else {
						List<DMSAsynTask.PreWSMainDataParam> params = new ArrayList<>();
						params.add(BasOrderTag.getPreWSMainDataParam(ShopDetailsResultActivity.this));
						DMSAsynTask.create(ShopDetailsResultActivity.this).addLoginComm()
								.setParameter(null)
								.setParameterBody(null)
								.setPreWSMainData(params, new DMSAsynTask.PreCallback() {
									@Override
									public DataResult doInBackground(DataResult prst) {
										DataResult result = new DataResult();
										if (prst.isResult()) {
											// The pre-step returns its downloads as a map keyed by
											// table name, so the tag JSON is looked up under
											// "Bas_Order_Tag".
											Map<String, String> map = (Map<String, String>) prst.getDatas();
											String basOrderTags = map.get("Bas_Order_Tag");
											DataResult rstObj = BasOrderTag.getPreWSMainDataByJSON(basOrderTags);
											if (!rstObj.isResult()) {
												result = rstObj;
											} else {
												List<BasOrderTag> basOrderTags1 = (List<BasOrderTag>) rstObj.getDatas();
												// Runs in the background step, so orderTagBvs is
												// replaced before processing opens the chooser. A
												// failed parse is returned instead and shown as a
												// toast.
												orderTagBvs = BasOrderTag.getBaseValue(basOrderTags1, detail.orderTagList);
											}
										}
										return result;
									}
								}).setCallback(new DMSAsynTask.Callback() {
							@Override
							public void doInBackground(DataResult rst) {
							}

							@Override
							public void processing(DataResult result) {
								if (result.isResult()) {
									selOrderTags();
								} else {
									DialogUtil.showToast(result.getInfo());
								}
							}
						}).execute("");
					}
				}
			});
			TextView tvOrderTag = (TextView) findViewById(R.id.tvOrderTag);
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_biaoqian, tvOrderTag, llOrderTag);
		}
		// Warehouse bills have no print option, and no immediate-action button (below).
		tvPrint = (TextView) findViewById(R.id.tvPrint);
		if (txtTop == 201 || txtTop == 202) {
			tvPrint.setVisibility(View.GONE);
		}
		tvResult = (TextView) findViewById(R.id.tvResult);
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakandigndanxiangqing, tvBtn2, llBtn2);
		llBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDetail();
			}
		});
		if (txtTop == 201 || txtTop == 202) {
			llBtn1.setVisibility(View.GONE);
		}
		// The result text is chosen in this order, so 729 and 702 always read "提交成功" even when
		// isEditOrder is set, and an edit otherwise wins over the kind-specific texts. Purchase
		// kinds 101 and 102 hide every action except the detail button.
		if (txtTop == 101 || txtTop == 102) {
			llMenu.setVisibility(View.GONE);
			llBtn1.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			tvPrint.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);
			((TextView) findViewById(R.id.txtTop)).setText("提交结果");
			if (txtTop == 101) {
				tvBtn2.setText("查看采购到货单详情");
				llBtn2.setVisibility(View.VISIBLE);
			} else if (txtTop == 102) {
				tvBtn2.setText("查看采购退货单详情");
				llBtn2.setVisibility(View.VISIBLE);
			}
		} else if (txtTop == 729) {
			tvResult.setText("提交成功");
		} else if (txtTop == 702) {
			tvResult.setText("提交成功");
			llBtn1.setVisibility(View.GONE);
		} else if (isEditOrder) {
			tvResult.setText(R.string.xgcg);
		} else if (txtTop == 1 || txtTop == 4) {
			tvResult.setText(R.string.xdcg1);
		} else if (txtTop == 2 || txtTop == 5 || txtTop == 702) {
			tvResult.setText(R.string.thcg);
		} else if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
			tvResult.setText("回收成功");
		}
		// Purchase documents are not downloaded here; their detail screen loads them itself.
		if (txtTop != 101 && txtTop != 102) {
			initData();
		}
	}

	/**
	 * Asks for an invalidation reason and, once a non-empty reason is given, sends it through one
	 * of four paths chosen by txtTop and flowUseFlag.
	 */
	private void showInvalidDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.approve_dialog, null);
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		((TextView) view.findViewById(R.id.tvTitle)).setText("作废原因");
		final EditText etComments = (EditText) view.findViewById(R.id.etComments);
		etComments.setHint("请输入");
		((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		((TextView) view.findViewById(R.id.tvSure)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty reason keeps the dialog open with a toast; it is closed only after a
				// reason exists.
				String errorText = etComments.getText().toString();
				if (TextUtils.isEmpty(errorText)) {
					DialogUtil.showToast("作废原因不能为空");
					return;
				}
				dialog.cancel();

				// Van sales, van returns and recycle kinds 8/9 use the cancel upload; warehouse
				// bills use the bill business object; all others use the flow when the order has a
				// flowid, else the status-update upload (mode 1).
				if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
					invalidOrder(errorText);
				} else if (txtTop == 201 || txtTop == 202) {
					invalidQtcrkOrder(errorText);
				} else {
					if (flowUseFlag) {
						//作废
						flowRequest(4, errorText);
					} else {
						revokeOrder(errorText, 1);
					}
				}
			}
		});
	}

	/**
	 * Downloads the order again in the edit shape (OrderBaseModel) and opens the product selection
	 * screen pre-filled: editRecycle for kinds 7 and 29, editOrder for all others.
	 */
	private void goEdit() {
		BaseReqModel model;
		String url;
		// Only 7 and 29 use the recycle tables here, unlike initData, which also routes 8, 9 and
		// 729 to them.
		if (txtTop == 7 || txtTop == 29) {
			url = DMSGlobalService.getAPIPageDownload(this);
			model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
					new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderID),
					new TableModel("SFA_Order_Line").addParams("OrderID", orderID)});
		} else {
			url = DMSGlobalService.getAPIDownLoadReport(this);
			model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
					new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderID).addParams("Type", 0)});
		}
		String body = new GsonBuilder().create().toJson(model);
		Log.i("ok", "body:" + body);
		DMSAsynTask task = DMSAsynTask.create(this);
		task.setShow(false);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult rst) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							// Parsed directly with Gson from the raw data string into
							// BaseResModel<OrderBaseModel>, not through jsonToObj as the other
							// downloads are.
							Gson gson = new Gson();
							BaseResModel baseResModel = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<OrderBaseModel>>() {
							}.getType());
							if (result.isResult2()) {
								if (baseResModel.isResult()) {
									if (txtTop == 7 || txtTop == 29) {
										OrderBaseModel baseModel = (OrderBaseModel) baseResModel.getData();
										headDatas = baseModel.getSFA_Order_Header_Detail_HS20();
										lineDatas = baseModel.getSFA_Order_Line();
										editRecycle();
									} else {
										OrderBaseModel baseModel = (OrderBaseModel) baseResModel.getData();
										OrderDetailModel detailModel = baseModel.getSFA_Order_Header_Detail20();
										// editOrder runs only when the detail table came back; it
										// then uses the new lineDatas with the detail chosen
										// earlier by orderDate.
										if (detailModel != null) {
											if (detailModel.Table != null && detailModel.Table.size() > 0) {
												headDatas = detailModel.Table;
											}
											lineDatas = detailModel.Table1;
											editOrder();
										}
									}
								} else {
									DialogUtil.showToast(baseResModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Audits the warehouse bill whose id is in wHSBillData.whsid; on completion the callback
	 * reloads the screen.
	 */
	private void auditQtcrkOrder() {
		String mOrderID = wHSBillData.whsid;
		// The business object is built once and kept; later audits reuse it and call
		// auditQtcrkOrderPre first. mOrderID is set only at creation.
		if (qtcrkOrderBuiness == null) {
			qtcrkOrderBuiness = new QtcrkOrderBuiness(this);
			qtcrkOrderBuiness.mOrderID = mOrderID;
			qtcrkOrderBuiness.callback = new CommBusinessCallback() {//实现回调接口里的方法
				@Override
				public void callback(JsonResult result) {
					initData();
				}
			};
		} else {
			qtcrkOrderBuiness.auditQtcrkOrderPre();
		}
		qtcrkOrderBuiness.auditQtcrkOrder();
	}

	/**
	 * Same reuse pattern as auditQtcrkOrder: the first call creates the object with orderID and a
	 * reload callback, later calls run auditOrderPre before auditOrder.
	 */
	private void auditOrder() {
		if (orderBuiness == null) {
			orderBuiness = new OrderBuiness(this);
			orderBuiness.mOrderID = orderID;
			orderBuiness.callback = new CommBusinessCallback() {//实现回调接口里的方法
				@Override
				public void callback(JsonResult result) {
					initData();
				}
			};
		} else {
			orderBuiness.auditOrderPre();
		}
		orderBuiness.auditOrder();
	}

	/**
	 * Sends one Upload_Order_Cancel row with OrderID and the reason to the page-upload API; used
	 * for kinds 4, 5, 8 and 9.
	 */
	private void invalidOrder(String errorText) {
		final BaseUploadReqModel reqModel = new BaseUploadReqModel();
		List<HashMap<String, Object>> listMap = new ArrayList<>();
		HashMap<String, Object> map = new HashMap();
		map.put("OrderID", orderID);
		map.put("ErrorText", errorText);
		listMap.add(map);

		BaseUploadDataModel model = new BaseUploadDataModel();
		model.setMethodName("Upload_Order_Cancel");
		model.setParams(listMap);
		reqModel.getUploadData().add(model);
		String body = new Gson().toJson(reqModel);
		String url = DMSGlobalService.getAPIPageUpload(this);
		DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult rst) {

			}

			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel baseResModel = (BaseResModel) result.getDatas();
					if (result.isResult()) {
						if (baseResModel.isResult()) {
							// On success the result text changes and the order is reloaded, so
							// orderDate redraws the buttons for the new status.
							tvResult.setText("作废成功");
							//作废成功后刷新页面
							initData();
						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * Mode 3 deletes a saved order with Upload_SFA_Order_Header_Del; any other mode sends
	 * Upload_SFA_Order_Header_status_up to revoke or invalidate. Both post to the upload-download
	 * API and reload after any server-accepted reply.
	 */
	private void revokeOrder(String errorText, int cancelTopOrderOut) {
		if (cancelTopOrderOut == 3) {//订单删除
			// Only status 1 (saved) can be deleted; the request is not sent otherwise.
			if (detail.getStatus() != 1) {
				DialogUtil.showToast("只有保存状态才可以删除");
				return;
			}
			final BaseUploadReqModel reqModel3 = new BaseUploadReqModel();
			final List<HashMap<String, Object>> listMap3 = new ArrayList<>();
			HashMap<String, Object> map3 = new HashMap();
			map3.put("OrderID", detail.getOrderID());
			listMap3.add(map3);

			BaseUploadDataModel model3 = new BaseUploadDataModel();
			model3.setMethodName("Upload_SFA_Order_Header_Del");
			model3.setParams(listMap3);
			reqModel3.getUploadData().add(model3);
			String body3 = new Gson().toJson(reqModel3);
			Log.i("ok", "body: " + body3);
			String url3 = DMSGlobalService.getAPIPageUploadDown(this);
			DMSAsynTask.create(this).addLoginComm().setParameter(url3).setParameterBody(body3).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void doInBackground(DataResult rst) {
				}

				@Override
				public void processing(DataResult result) {
					if (result.isResult()) {
						DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
						}.getType());
						BaseResModel baseResModel = (BaseResModel) result.getDatas();
						if (result.isResult()) {
							if (baseResModel.isResult()) {
								BaseModel baseModel = (BaseModel) baseResModel.getData();
								List<RevokeOrderModel> listResModel = baseModel.Upload_SFA_Order_Header_Del;
								if (listResModel != null && listResModel.size() > 0) {
									// The first reply row's Status is 1 for success and 0 for
									// refusal; other values show nothing but still reload.
									if (listResModel.get(0).Status == 1) {
										// A deleted saved order has nothing left to show, so the
										// screen closes with result 99 before the reload below can
										// run.
										if (detail.getStatus() == 1) {//未提交
											setResult(99);
											finish();
											return;
										} else {
											tvResult.setText("作废成功");
										}
									} else if (listResModel.get(0).Status == 0) {
										DialogUtil.showToast(detail.getStatus() == 1 ? "删除失败，该订单已审核" : "删除失败");
									}
								}
								//作废成功后刷新页面
								initData();
							} else {
								DialogUtil.showToast(baseResModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				}
			}).execute("");
		} else {
			final BaseUploadReqModel reqModel3 = new BaseUploadReqModel();
			final List<HashMap<String, Object>> listMap3 = new ArrayList<>();
			HashMap<String, Object> map3 = new HashMap();
			map3.put("OrderID", detail.getOrderID());
			//作废
			map3.put("optype", detail.getStatus() == 1 ? 1 : 2);
			map3.put("ErrorText", errorText);
			listMap3.add(map3);

			BaseUploadDataModel model3 = new BaseUploadDataModel();
			model3.setMethodName("Upload_SFA_Order_Header_status_up");
			model3.setParams(listMap3);
			reqModel3.getUploadData().add(model3);
			String body3 = new Gson().toJson(reqModel3);
			Log.i("ok", "body: " + body3);
			String url3 = DMSGlobalService.getAPIPageUploadDown(this);
			DMSAsynTask.create(this).addLoginComm().setParameter(url3).setParameterBody(body3).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void doInBackground(DataResult rst) {
				}

				@Override
				public void processing(DataResult result) {
					if (result.isResult()) {
						DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
						}.getType());
						BaseResModel baseResModel = (BaseResModel) result.getDatas();
						if (result.isResult()) {
							if (baseResModel.isResult()) {
								BaseModel baseModel = (BaseModel) baseResModel.getData();
								List<RevokeOrderModel> listResModel = baseModel.getUpload_SFA_Order_Header_status_up();
								if (listResModel != null && listResModel.size() > 0) {
									if (listResModel.get(0).Status == 1) {
										tvResult.setText(detail.getStatus() == 1 ? "撤销成功" : "作废成功");
									} else if (listResModel.get(0).Status == 0) {
										DialogUtil.showToast(detail.getStatus() == 1 ? "撤销失败，该订单已审核" : "作废失败");
									}
								}
								//作废成功后刷新页面
								initData();
							} else {
								DialogUtil.showToast(baseResModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				}
			}).execute("");
		}
	}

	/**
	 * Opens the detail view that fits the kind: the purchase detail screen, the warehouse bill
	 * detail (request 1016), or the order detail (request 89).
	 */
	private void goDetail() {
		if (txtTop == 101 || txtTop == 102) {
			Intent intent = new Intent(activity, CgOrderDetailAct.class);
			// The purchase screen uses its own numbering: 101 becomes 1 and 102 becomes 2.
			intent.putExtra("txtTop", txtTop == 101 ? 1 : 2);
			intent.putExtra("PurID", getIntent().getStringExtra("orderId"));
			startActivity(intent);
		} else if (txtTop == 201 || txtTop == 202) {
			// No bill was loaded, so there is nothing to open.
			if (wHSBillData == null) return;
			Bundle b = new Bundle();
			b.putBoolean("isWhite", true);
			b.putString("no", wHSBillData.whsid);
			b.putInt("txtTop", txtTop);
			b.putInt("txtTopMoudle", txtTopMoudle);
			b.putString("OrderNo", wHSBillData.WhsBill);
			b.putSerializable("WHSBillData", wHSBillData);
			b.putString("status", "" + wHSBillData.status);
			b.putBoolean("isBtnGone", false);
			Intent i2 = new Intent(activity, OrderDetailActivity.class);
			i2.putExtras(b);
			startActivityForResult(i2, 1016);
		} else {
			Bundle b = new Bundle();
			b.putInt("txtTop", txtTop);
			b.putInt("txtTopMoudle", txtTopMoudle);
			b.putString("no", orderID);
			b.putString("orderType", detail.SaleSourceID);
			b.putSerializable("customer", customerData);
			b.putBoolean("isResult", true);
			// 99 is the result code this screen also uses for delete and invalidate;
			// onActivityResult closes on it for request 89.
			b.putInt("resultCodeDel", 99);
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtras(b);
			startActivityForResult(intent, 89);
		}
	}

	// 1申请发货, 2申请收获
	private void goDelivery() {// 直接去配送弹框
		// txtTop 1 opens the delivery screen with type 1 and fromOrderAct 1; 2 and 702 with type 3
		// and fromOrderAct 2; other kinds get neither extra.
		int flag = txtTop;
		Intent intent = new Intent(this, PsglAddAct.class);
		if (flag == 1) {
			intent.putExtra("titleTop", 0);
			intent.putExtra("type", 1);
			intent.putExtra("fromOrderAct", 1);
		} else if (flag == 2 || txtTop == 702) {
			intent.putExtra("titleTop", 0);
			intent.putExtra("type", 3);
			intent.putExtra("fromOrderAct", 2);
		}
		// The header is converted by OrderDetailActivity from detail, so detail must be loaded;
		// the txtTop 1 path refreshes it just before.
		intent.putExtra("orderHeader", OrderDetailActivity.getSFAOrderHeaderBySFAOrderHead(detail));
		intent.putExtra("saveConditionFlag", true);
		// Request 812; a RESULT_OK reply shows a success toast and hides the action button.
		startActivityForResult(intent, 812);
	}

	/**
	 * Looks up the order IDs for OrderGUID, then opens the settlement screen for the first
	 * header's total. Van sales (4) go to LjskAct and all other kinds to PayMainAct, both with
	 * request 111.
	 */
	private void goSettle() {
		final String url = DMSGlobalService.getAPIPageDownload(this);
		BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("SFAOrderID").addParams("OrderGUID", OrderGUID)});
		String body = new GsonBuilder().create().toJson(model);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult rst) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel baseResModel = (BaseResModel) result.getDatas();
							if (result.isResult()) {
								if (baseResModel.isResult()) {
									BaseModel baseModel = (BaseModel) baseResModel.getData();
									orderIds = baseModel.getSFAOrderID();
									// A van sale with a negative total needs pay rights: without
									// isAPPAllowToPay, e.g. a total of "-12.5", read as -12.5, is
									// blocked with a toast.
									if (txtTop == 4 && !isAPPAllowToPay && StrUtil.nullToDouble(headDatas.get(0).getTotalAmount()) < 0.0) {
										DialogUtil.showToast("此用户无付款权限");
										return;
									}
									Bundle bundle = new Bundle();
									bundle.putString("name", customerData.settlecustomername);
									bundle.putString("bianhao", customerData.CustomerCode);
									bundle.putString("custoID", customerData.settlecustomerid);
									bundle.putString("date", time);
									bundle.putString("dizhi", customerData.Address);
									bundle.putString("jine", headDatas.get(0).getTotalAmount());
									bundle.putString("lxr", getIntent().getStringExtra("Contact"));
									bundle.putSerializable("orderList", (ArrayList) orderIds);
									if (txtTop == 4) {
										Intent intent = new Intent(ShopDetailsResultActivity.this, LjskAct.class);
										intent.putExtras(bundle);
										startActivityForResult(intent, 111);
									} else {
										// PayMainAct also receives the customer and the same total
										// under "money".
										bundle.putSerializable("customer", customerData);
										bundle.putString("money", headDatas.get(0).getTotalAmount());
										Intent intent = new Intent(ShopDetailsResultActivity.this, PayMainAct.class);
										intent.putExtras(bundle);
										startActivityForResult(intent, 111);
									}
								} else {
									DialogUtil.showToast(baseResModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Rebuilds the cart for editing a recycle order from the downloaded header and lines and opens
	 * ShopSelectActivity. It runs only when lines exist; otherwise nothing happens.
	 */
	private void editRecycle() {
		Bundle bundle = new Bundle();
		// A local CustomerData built from the first header row; it shadows the field, which keeps
		// the customer passed in by the Intent.
		CustomerData customerData = new CustomerData();
		customerData.CustomerID = headDatas.get(0).getCustomerID();
		customerData.CustomerCode = headDatas.get(0).getCustomerCode();
		customerData.Name = headDatas.get(0).getName();
		customerData.Address = headDatas.get(0).getAddress();
		customerData.CustTypeID = headDatas.get(0).getCustTypeID();
		customerData.BigIcon = headDatas.get(0).getBigIcon();
		customerData.Longitude = headDatas.get(0).getLongitude();
		customerData.Latitude = headDatas.get(0).getLatitude();
		customerData.iswholesaler = headDatas.get(0).getIswholesaler();
		customerData.settlecustomerid = headDatas.get(0).settlecustomerid;
		customerData.settlecustomername = headDatas.get(0).settlecustomername;

		bundle.putSerializable("customerData", customerData);
		bundle.putString("CustTypeID", headDatas.get(0).getCustTypeID());
		bundle.putString("CustomerID", headDatas.get(0).getCustomerID());
		// Each line is matched to the local Bas_Materiel table by MaterID; only materials in sales
		// categories 21, 22 or 31 are found, and lines without a match are left out of both lists.
		if (lineDatas != null && lineDatas.size() > 0) {
			List<BasMaterielData> mAllData = new ArrayList<BasMaterielData>();
			List<BasMaterielData> objs = new ArrayList<BasMaterielData>();
			SFA_Order_Line item;
			for (int i = 0; i < lineDatas.size(); i++) {
				item = lineDatas.get(i);
				DBUtil dbUser = TrSetData.getDbUser();
				String sqlMater = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)";
				Cursor cursorMater = dbUser.getRawSql(sqlMater, new String[]{String.valueOf(item.getMaterID())});
				BasMaterielData materiel = null;
				if (cursorMater != null) {
					if (cursorMater.getCount() > 0) {
						cursorMater.moveToFirst();
						materiel = BasMaterielData.getData(cursorMater, false);
					}
					cursorMater.close();
				}
				if (materiel != null) {
					materiel.WareHouseID = StrUtil.nullToStr(item.WareHouseID);
					materiel.remark = StrUtil.nullToStr(item.Remark);
					materiel.loc_buy = StrUtil.nullToInt(item.getQTY(), 0);
					materiel.yhPrice = StrUtil.nullToDouble(item.getUnitPrice());
					materiel.isEditMater = true;
					// UnitType 1 marks a base-unit line (isSmall 0); any other type is a
					// small-unit line.
					materiel.isSmall = item.getUnitType() == 1 ? 0 : 1;
					// Prices are converted through ConFactor: a small-unit price of 2 with
					// ConFactor 12 gives a base price of 24; a base-unit price of 24 gives a small
					// price of 2.
					if (materiel.isSmall == 1) {
						materiel.mBasPrice = materiel.yhPrice * materiel.ConFactor;
						materiel.mSmalPrice = materiel.yhPrice;
					} else {
						materiel.mBasPrice = materiel.yhPrice;
						materiel.mSmalPrice = materiel.yhPrice / materiel.ConFactor;
					}
					// Every rebuilt line is marked LineType 58 and keeps its plan order line id so
					// the edit can refer back to it.
					materiel.LineType = 58;
					materiel.OrderLineID = item.getPlanorderlineid();
					objs.add(materiel);
					mAllData.add(materiel);
				}
			}
			bundle.putSerializable("objs", (Serializable) objs);
			bundle.putSerializable("mAllData", (Serializable) mAllData);
			bundle.putBoolean("isEditOrder", true);
			bundle.putInt("txtTop", txtTop);
			bundle.putInt("txtTopMoudle", txtTopMoudle);
			bundle.putInt("isZt", detail.getDeliveryMode());
			bundle.putString("remark", StrUtil.nullToStr(headDatas.get(0).getRemark()));
			bundle.putString("orderKey", headDatas.get(0).getOrderGUID());
			bundle.putSerializable("originalOrder", headDatas.get(0));
			Intent intent = new Intent(ShopDetailsResultActivity.this, ShopSelectActivity.class);
			intent.putExtras(bundle);
			// CLEAR_TOP brings back an existing selection screen if one is in the stack; this
			// screen then closes through onBackPressed, which sets result 99.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isOver = true;
			onBackPressed();
		}
	}

	/**
	 * Builds the edit bundle with ShopOrderSubmitUtil from detail, the newly downloaded lines and
	 * the attributes from the last initData, and opens ShopSelectActivity, then closes this
	 * screen. Nothing happens when there are no lines.
	 */
	private void editOrder() {
		SFA_Order_Header_Detail detail = this.detail;
		Bundle bundle = new Bundle();
		if (lineDatas != null && lineDatas.size() > 0) {
			//创建bundle提交数据方法
			new ShopOrderSubmitUtil().initBundle(bundle, txtTop, txtTopMoudle, null, detail, lineDatas, attributes);
			Intent intent = new Intent(ShopDetailsResultActivity.this, ShopSelectActivity.class);

			String shopVersion = null;
			if ("v2".equals(shopVersion)) {
				//v2版本
				intent = new Intent(ShopDetailsResultActivity.this, ShopSelectV2Activity.class);
			}

			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isOver = true;
			onBackPressed();
		}
	}

	/**
	 * Downloads the print data for this order and user and passes it to jumpPage; missing head or
	 * line tables become empty lists.
	 */
	private void print() {
		String url = DMSGlobalService.getAPIDownLoadReport(this);
		BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", orderID).addParams("UserID", TrSetData.USER_ID)
		});
		String json = new Gson().toJson(model);
		Log.i("ok", "body：" + json);
		DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult rst) {
			}

			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel baseResModel = (BaseResModel) result.getDatas();
					if (result.isResult2()) {
						if (baseResModel.isResult()) {
							BaseModel baseModel = (BaseModel) baseResModel.getData();
							OrderPrintModel printModel = baseModel.getDown_SFA_Order_PLPrint();
							// Without a print model nothing happens and no message is shown.
							if (printModel != null) {
								List<OrderPrintHead> headList = new ArrayList<>();
								if (printModel.Table != null) {
									headList.addAll(printModel.Table);
								}
								List<OrderPrintLine> lineList = new ArrayList<>();
								if (printModel.Table1 != null) {
									lineList.addAll(printModel.Table1);
								}
								jumpPage(headList, lineList);
							}

						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * Builds the print document from the first head row and the lines, then opens DmsPrint with
	 * request 100. The head list must hold at least one row.
	 */
	private void jumpPage(List<OrderPrintHead> headList, List<OrderPrintLine> lineList) {
		OrderPrintHead head = headList.get(0);

		ArrayList<BasePrintUtil.LineData> mTitle = new ArrayList<>();
		// A shop name longer than 12 characters is split into two double-scale centred lines, e.g.
		// 15 characters give one of 12 and one of 3.
		if (head.WsName.length() > 12) {
			String temp = head.WsName.substring(0, 12);
			BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(temp, Center);
			lineData.setScale(2);
			mTitle.add(lineData);

			temp = head.WsName.substring(12, head.WsName.length());
			lineData = new BasePrintUtil.LineData(temp, Center);
			lineData.setScale(2);
			mTitle.add(lineData);
		} else {
			BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(head.WsName, Center);
			lineData.setScale(2);
			mTitle.add(lineData);
		}

		BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(head.OrderName, Center);
		lineData.setScale(2);
		mTitle.add(lineData);

		// The header block starts with an empty line, then order number, customer code and name,
		// and region and secondary wholesaler only when present.
		ArrayList<BasePrintUtil.LineData> mHead = new ArrayList<>();
		mHead.add(new BasePrintUtil.LineData("", Left));
		String hh0 = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo);
		mHead.add(new BasePrintUtil.LineData(hh0, Left));
		String hh1 = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode);
		mHead.add(new BasePrintUtil.LineData(hh1, Left));
		String hh2 = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name);
		mHead.add(new BasePrintUtil.LineData(hh2, Left));
		if (head.RegionName != null && head.RegionName.length() > 0) {
			String hh3 = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName);
			mHead.add(new BasePrintUtil.LineData(hh3, Left));
		}
		if (head.iswholesaler == 2) {
			String hh4 = getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName);
			mHead.add(new BasePrintUtil.LineData(hh4, Left));
		}
		StringBuilder buffer = new StringBuilder();
		// Recycle kinds 7, 8 and 729 print the recycle-address label, the rest the
		// customer-address label.
		switch (txtTop) {
			case 7:
			case 8:
			case 729:
				buffer.append(getString(R.string.hsdz));
				break;
			default:
				buffer.append(getString(R.string.khdz0));
				break;
		}
		buffer.append(StrUtil.nullToStr(head.Address));
		// The address is wrapped at 48 characters per line, the same width as the separator drawn
		// before the signature.
		List<String> list = Utils.toMultiLine(buffer.toString(), 48);
		String str;
		for (int i = 0; i < list.size(); i++) {
			str = list.get(i);
			mHead.add(new BasePrintUtil.LineData(str, Left));
		}

		ArrayList<BasePrintUtil.LineData> mEnd = new ArrayList<>();
		mEnd.add(new BasePrintUtil.LineData(" ", Left));
		String txt = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark);
		// The remark is printed, wrapped at 48, only when present; operator and order date are
		// always printed, the phone only when present.
		if (head.Remark != null && head.Remark.length() > 0) {
			list = Utils.toMultiLine(txt, 48);
			for (int i = 0; i < list.size(); i++) {
				str = list.get(i);
				mEnd.add(new BasePrintUtil.LineData(str, Left));
			}
		}
		txt = getString(R.string.czr) + StrUtil.nullToStr(head.UserName);
		mEnd.add(new BasePrintUtil.LineData(txt, Left));
		if (head.Tel != null && head.Tel.length() > 0) {
			txt = getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel);
			mEnd.add(new BasePrintUtil.LineData(txt, Left));
		}
		txt = getString(R.string.ddrq) + StrUtil.nullToStr(head.OrderDate);
		mEnd.add(new BasePrintUtil.LineData(txt, Left));

		if (head.SignName != null && head.SignName.length() > 0) {
			StringBuilder str1 = new StringBuilder();
			for (int i = 0; i < 48; i++) {
				str1.append("-");
			}
			mEnd.add(new BasePrintUtil.LineData(str1.toString(), Left));
			mEnd.add(new BasePrintUtil.LineData(head.SignName, Left));
		}

		BasePrintUtil data;

		// With prices shown, a PrintUtil is filled with priced lines; without, PrintUtil_NoMoney
		// gets lines with no price, amount or discount columns.
		if (IsShowPrice) {
			switch (txtTop) {
				case 1:
				case 4: {
					// Only sales (1) and van sales (4) add a discount section, with the discount
					// cost formatted to two decimals, e.g. 3.5 prints as 3.50.
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					String discount = decimalFormat.format(head.discountcost);
					ArrayList<BasePrintUtil.LineData> discountLineDatas = new ArrayList<>();
					discountLineDatas.add(new BasePrintUtil.LineData(discount, Left));
					PrintUtil box = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
					data = box;
					if (lineList != null && lineList.size() > 0) {
						for (int i = 0; i < lineList.size(); i++) {
							OrderPrintLine box1 = lineList.get(i);
							// The index is 1-based, and the quantity is cast to int, so a
							// fractional quantity prints truncated, e.g. 2.5 as 2.
							PrintUtil.TableData item = new PrintUtil.TableData(i + 1, box1.MaterCode, box1.MaterName, box1.UnitPrice, (int) box1.QTY,
									box1.UomCode, box1.totalamountDis, box1.Discount, box1.LineType, box1.barcode, box1.lremark);
							box.getDatas().add(item);

							StringBuilder str1 = new StringBuilder();
							str1.append(item.index);
							str1.append(item.name);
							str1 = new StringBuilder();
							str1.append("");
							str1.append(item.no);
							str1.append(item.price);
							str1.append(item.nums);
							str1.append(item.unit);
							str1.append(item.total);
							str1.append(item.discount);
						}
					}
					box.setHead(mHead);
					box.setTitle(mTitle);
					box.setEnd(mEnd);
					box.setDiscount(discountLineDatas);
				}
				break;
				case 7:
				case 8:
				case 9:
				case 29:
				case 729: {
					PrintUtil box = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
					data = box;
					if (lineList != null && lineList.size() > 0) {
						for (int i = 0; i < lineList.size(); i++) {
							OrderPrintLine box1 = lineList.get(i);
							PrintUtil.TableData item = new PrintUtil.TableData(i + 1, box1.MaterCode, box1.MaterName, box1.UnitPrice, (int) box1.QTY,
									box1.UomCode, box1.totalamountDis, box1.Discount, box1.LineType, box1.barcode, box1.lremark);
							box.getDatas().add(item);

							StringBuilder str1 = new StringBuilder();
							str1 = new StringBuilder();
							str1.append("");
							str1.append(item.no);
							str1.append(item.price);
							str1.append(item.nums);
							str1.append(item.unit);
							str1.append(item.total);
							str1.append(item.discount);
						}
					}
					box.setHead(mHead);
					box.setTitle(mTitle);
					box.setEnd(mEnd);
				}
				break;
				default: {
					PrintUtil box = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
					data = box;
					if (lineList != null && lineList.size() > 0) {
						for (int i = 0; i < lineList.size(); i++) {
							OrderPrintLine box1 = lineList.get(i);
							PrintUtil.TableData item = new PrintUtil.TableData(i + 1, box1.MaterCode, box1.MaterName, box1.UnitPrice, (int) box1.QTY,
									box1.UomCode, box1.totalamountDis, box1.Discount, box1.LineType, box1.barcode, box1.lremark);
							box.getDatas().add(item);
						}
					}
					box.setHead(mHead);
					box.setTitle(mTitle);
					box.setEnd(mEnd);
				}
			}
			// The QR flag is copied in both branches; the QR and signature URLs are set after the
			// branch for either layout.
			data.isprnqrcode = head.isprnqrcode;
		} else {
			PrintUtil_NoMoney box = new PrintUtil_NoMoney(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
			data = box;
			if (lineList != null && lineList.size() > 0) {
				for (int i = 0; i < lineList.size(); i++) {
					OrderPrintLine box1 = lineList.get(i);
					PrintUtil_NoMoney.TableData item = new PrintUtil_NoMoney.TableData(i + 1, box1.MaterCode, box1.MaterName, box1.UomCode, (int) box1.QTY,
							box1.LineType, box1.barcode, box1.lremark);

					box.getDatas().add(item);
				}
			}
			box.setTitle(mTitle);
			box.setHead(mHead);
			box.setEnd(mEnd);
			data.isprnqrcode = head.isprnqrcode;
		}
		data.orcodeurl = head.orcodeurl;
		data.signeturl = head.signeturl;
		Intent intent = new Intent(this, DmsPrint.class);
		intent.putExtra("data", data);
		// printNum is the configured copy count chosen in initView.
		intent.putExtra("printNum", StrUtil.nullToInt(printNum));
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		intent.putExtra("orderId", orderID);
		intent.putExtra("IsShowPrice", IsShowPrice);
		// Recycle kinds send noDiscount false; other kinds send no such extra.
		switch (txtTop) {
			case 7:
			case 8:
			case 9:
			case 29:
			case 729:
				intent.putExtra("noDiscount", false);
				break;
		}
		startActivityForResult(intent, 100);
	}

	/**
	 * Leaving the screen always returns result 99, and adds the order id only when the caller set
	 * isBf.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if (getIntent().getBooleanExtra("isBf", false)) {
			intent.putExtra("OrderID", orderID);
		}
		setResult(99, intent);
		super.onBackPressed();
	}

	/**
	 * Handles the replies of the screens this activity starts, keyed by the request codes used in
	 * goSettle, print, goDelivery, goDetail and selOrderTags.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
		// After settlement (111) or delivery (812) the action button is hidden so it cannot be
		// used twice.
		if (requestCode == 111 && resultCode == RESULT_OK) {//结算
			llBtn1.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else if (requestCode == 100 && resultCode == RESULT_OK) {

		} else if (requestCode == 711 && resultCode == RESULT_OK) {

			// A reply to 711 with RESULT_OK closes this screen with result 99.
			setResult(99);
			finish();

		} else if (requestCode == 812 && resultCode == RESULT_OK) {//发货
			DialogUtil.showToast(txtTop == 1 ? "发货成功" : "收货成功");
			llBtn1.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else if (requestCode == 89) {//修改
			// From the order detail (89), RESULT_OK reloads this screen and 99, sent after a
			// delete or invalidate there, closes it with 99.
			if (resultCode == RESULT_OK) {
				initData();
			} else if (resultCode == 99) {//作废/删除操作
				setResult(99);
				finish();
			}
		} else if (requestCode == 1016) {
			// A successful reply from the warehouse bill detail (1016) hides the audit item.
			if (resultCode == RESULT_OK) {
				llMenu2.setVisibility(View.GONE);
			}
		} else if (requestCode == 927) {//修改标签成功
			if (RESULT_OK == resultCode) {
				// The chooser returns its list under "valueList"; it is saved to the order of the
				// first header row through a new OrderBuiness.
				final List<BaseValue> orderTagBvsTemp = (List<BaseValue>) data.getSerializableExtra("valueList");
				OrderBuiness orderBuiness = new OrderBuiness(this);
				orderBuiness.callback = new CommBusinessCallback() {
					@Override
					public void callback(JsonResult result) {
						// The cached tags are replaced when the save returns, whether or not it
						// succeeded; only success marks this screen's result as RESULT_OK.
						orderTagBvs = orderTagBvsTemp;
						if (result.isResult()) {
							ShopDetailsResultActivity.this.setResult(RESULT_OK);
						}
					}
				};
				orderBuiness.saveBasOrderSetTag(headDatas.get(0).getOrderID(), orderTagBvsTemp);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() {
		return R.layout.shop_order_result;
	}

	/**
	 * Invalidates the loaded warehouse bill with the given reason through a new business object;
	 * its callback closes the screen with result 99 without checking the result.
	 */
	private void invalidQtcrkOrder(String errorText) {
		QtcrkOrderBuiness qtcrkOrderBuiness = new QtcrkOrderBuiness(this);
		qtcrkOrderBuiness.callback = new CommBusinessCallback() {//实现回调接口里的方法
			@Override
			public void callback(JsonResult result) {
				setResult(99);
				finish();
			}
		};
		qtcrkOrderBuiness.invalidQtcrkOrder(wHSBillData.whsid, errorText);
	}


	/**
	 * 穿真实数据 跳转标签界面
	 */
	private void selOrderTags() {
		// Opens the tag chooser with the cached list and sortFlag set; the reply comes back as
		// request 927.
		Intent intent = new Intent(activity, ValueChooseTagMainAct.class);
		Bundle data = new Bundle();
		data.putString("valueTitle", "选择订单标签");
		data.putSerializable("valueList", (Serializable) orderTagBvs);
		data.putBoolean("sortFlag", true);
		intent.putExtras(data);
		startActivityForResult(intent, 927);
	}

	/**
	 * Changes the order status through the approval flow using detail's flowid; on success shows
	 * "撤销成功" and reloads. The dialog calls it with status 4.
	 */
	private void flowRequest(int status, String errorText) {
		FlowBuiness flowBuiness = new FlowBuiness(activity);
		flowBuiness.callback = new CommBusinessCallback() {//实现回调接口里的方法
			@Override
			public void callback(JsonResult result) {
				if (result.isResult()) {
					tvResult.setText("撤销成功");
					//作废成功后刷新页面
					initData();
				}
			}
		};
		// Without a loaded detail no request is sent and the callback never runs.
		if (detail != null) {
			flowBuiness.chgOrderStatus(detail.getOrderID(), status, detail.flowid, "", null, errorText, null);
		}
	}
}
