package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.OrderBuiness;
import com.miterex.dms.business.QtcrkOrderBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.WHSBillData;
import com.miterex.dms.model.qtck.WHSBillDetailHeader;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoMoney;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one order and runs delete, revoke, void, audit and print against the server. Each
 * successful change sets a result and closes the screen.
 */
public class OrderDetailActivity extends HzBaseActivity {
	private int txtTop = 0;
	private String mOrderID;
	private OrderBuiness orderBuiness;
	private QtcrkOrderBuiness qtcrkOrderBuiness;
	private SFA_Order_Header_Detail headData;

	private int resultCodeDel;
	private String printNum;
	private boolean IsShowPrice;
	private WHSBillData wHSBillData;
	private WHSBillDetailHeader wHSBillDetailHeader;
	private boolean isResult;

	/**
	 * type 3 删除订单，其他类型更新订单状态（1 撤销，其他 作废）
	 */
	private void revokeOrder(final int type, final String errorText) {
		// Deletion is allowed only while the order is in saved state (status 1). Otherwise nothing
		// is sent.
		if (type == 3) {
			if (headData.getStatus() != 1) {
				DialogUtil.showToast("只有保存状态才可以删除");
				return;
			}
			BaseUploadReqModel uploadData = new BaseUploadReqModel();
			List<Map<String, Object>> listData = new ArrayList<>();
			Map<String, Object> mapData = new HashMap<>();
			mapData.put("OrderID", mOrderID);
			listData.add(mapData);
			BaseUploadDataModel pageAddressDown = new BaseUploadDataModel();
			pageAddressDown.setMethodName("Upload_SFA_Order_Header_Del");
			pageAddressDown.setParams(listData);
			uploadData.getUploadData().add(pageAddressDown);
			String body = new GsonBuilder().create().toJson(uploadData);
			Log.i("ok", "body: " + body);
			String pageAdd = DMSGlobalService.getAPIPageUploadDown(this);
			DMSAsynTask.create(this)
					.addLoginComm()
					.setParameter(pageAdd)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@Override
						public void doInBackground(DataResult bkTaskdr) {
						}

						@Override
						public void processing(DataResult result) {
							if (result.isResult()) {
								Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();
								DMSGlobalService.jsonToObj(result, resultType);
								BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
								// The flag is read again after jsonToObj. A failure at this point
								// shows result.getInfo() rather than the server's error message.
								if (!result.isResult()) {
									DialogUtil.showToast(result.getInfo());
									return;
								}
								if (dataModel.isResult()) {
									List<RevokeOrderModel> list = dataModel.getData().Upload_SFA_Order_Header_Del;
									if (list != null && list.size() > 0) {
										if (list.get(0).Status == 1) {
											DialogUtil.showToast("删除成功");
											// A resultCodeDel of 0 returns RESULT_OK. Any other
											// value is handed back to the caller as the result
											// code.
											if (resultCodeDel == 0) {
												setResult(RESULT_OK);
											} else {
												setResult(resultCodeDel);
											}
											finish();
										} else if (list.get(0).Status == 0) {
											// The local status is still 1 here. A refusal of a
											// saved order is therefore shown as already audited.
											DialogUtil.showToast(headData.getStatus() == 1 ? "删除失败，该订单已审核" : "删除失败");
										}
									}
								} else {
									DialogUtil.showToast(dataModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						}
					}).execute("");
		} else {
			BaseUploadReqModel uploadData = new BaseUploadReqModel();
			List<Map<String, Object>> listData = new ArrayList<>();
			Map<String, Object> mapData = new HashMap<>();
			mapData.put("OrderID", mOrderID);
			// optype carries the caller's type: 1 revokes, and any other value except 3 voids.
			mapData.put("optype", type);
			mapData.put("ErrorText", errorText);
			listData.add(mapData);
			BaseUploadDataModel pageAddressDown = new BaseUploadDataModel();
			pageAddressDown.setMethodName("Upload_SFA_Order_Header_status_up");
			pageAddressDown.setParams(listData);
			uploadData.getUploadData().add(pageAddressDown);
			String body = new GsonBuilder().create().toJson(uploadData);
			Log.i("ok", "body: " + body);
			String pageAdd = DMSGlobalService.getAPIPageUploadDown(this);
			DMSAsynTask.create(this)
					.addLoginComm()
					.setParameter(pageAdd)
					.setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {

						@Override
						public void doInBackground(DataResult bkTaskdr) {
						}

						@Override
						public void processing(DataResult result) {
							if (result.isResult()) {
								Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
								}.getType();
								DMSGlobalService.jsonToObj(result, resultType);
								BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
								if (!result.isResult()) {
									DialogUtil.showToast(result.getInfo());
									return;
								}
								if (dataModel.isResult()) {
									List<RevokeOrderModel> list = dataModel.getData().getUpload_SFA_Order_Header_status_up();
									if (list != null && list.size() > 0) {
										if (list.get(0).Status == 1) {
											// The message follows type: 1 gives the revoke text
											// and anything else the void text.
											DialogUtil.showToast(type == 1 ?
													"撤销成功" : "作废成功");
											setResult(RESULT_OK);
											finish();
										} else if (list.get(0).Status == 0) {
											DialogUtil.showToast(headData.getStatus() == 1 ?
													"撤销失败，该订单已审核" : "作废失败");
										}
									}
								} else {
									DialogUtil.showToast(dataModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
							}
						}
					}).execute("");
		}
	}

	/**
	 * Voids the order through Upload_Order_Cancel. Unlike revokeOrder, it posts to
	 * getAPIPageUpload and treats any successful reply as done, without reading a status list.
	 */
	private void invalidOrder(final String errorText) {
		BaseUploadReqModel uploadData = new BaseUploadReqModel();
		List<Map<String, Object>> listData = new ArrayList<>();
		Map<String, Object> mapData = new HashMap<>();
		mapData.put("OrderID", mOrderID);
		mapData.put("ErrorText", errorText);
		listData.add(mapData);
		BaseUploadDataModel pageAddressDown = new BaseUploadDataModel();
		pageAddressDown.setMethodName("Upload_Order_Cancel");
		pageAddressDown.setParams(listData);
		uploadData.getUploadData().add(pageAddressDown);
		String body = new GsonBuilder().create().toJson(uploadData);
		String pageAdd = DMSGlobalService.getAPIPageUpload(this);
		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(pageAdd)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult bkTaskdr) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, resultType);
							BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
								return;
							}
							if (dataModel.isResult()) {
								DialogUtil.showToast("作废成功");
								setResult(RESULT_OK);
								finish();
							} else {
								DialogUtil.showToast(dataModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * The bill ID comes from wHSBillData.whsid when it is present, and from wHSBillDetailHeader
	 * otherwise.
	 */
	private void auditQtcrkOrder() {
		String orderid = "";
		if (wHSBillData != null && !TextUtils.isEmpty(wHSBillData.whsid)) {
			orderid = StrUtil.nullToStr(wHSBillData.whsid);
		} else {
			orderid = StrUtil.nullToStr(wHSBillDetailHeader.WHSID);
		}
		// The first call creates the business object, fixing its mOrderID and callback. Later
		// calls reuse it, so a changed bill ID is not picked up, and they run auditQtcrkOrderPre
		// before the audit.
		if (qtcrkOrderBuiness == null) {
			qtcrkOrderBuiness = new QtcrkOrderBuiness(this);
			qtcrkOrderBuiness.mOrderID = orderid;
			qtcrkOrderBuiness.callback = new CommBusinessCallback() {

				@Override
				public void callback(JsonResult result) {
					setResult(RESULT_OK);
					finish();
				}
			};
		} else {
			qtcrkOrderBuiness.auditQtcrkOrderPre();
		}
		qtcrkOrderBuiness.auditQtcrkOrder();
	}

	private void auditOrder() {
		// Same pattern as auditQtcrkOrder. mOrderID is fixed on first creation, and repeat calls
		// run auditOrderPre first.
		if (orderBuiness == null) {
			orderBuiness = new OrderBuiness(this);
			orderBuiness.mOrderID = mOrderID;
			orderBuiness.callback = new CommBusinessCallback() {

				@Override
				public void callback(JsonResult result) {
					setResult(RESULT_OK);
					finish();
				}
			};
		} else {
			orderBuiness.auditOrderPre();
		}
		orderBuiness.auditOrder();
	}

	/**
	 * 下载订单打印数据并打开打印页面
	 */
	private void print() {
		// The ID is taken from headData, not mOrderID, and is also passed on to the print screen.
		final String orderId = headData.getOrderID();
		String pageAdd = DMSGlobalService.getAPIDownLoadReport(this);
		TableModel tableModel = new TableModel("Down_SFA_Order_PLPrint")
				.addParams("OrderID", orderId)
				.addParams("UserID", TrSetData.USER_ID);
		BaseReqModel base = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
		String body = new GsonBuilder().create().toJson(base);
		Log.i("ok", "body：" + body);
		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(pageAdd)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult bkTaskdr) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Type resultType = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, resultType);
							BaseResModel<BaseModel> dataModel = (BaseResModel<BaseModel>) result.getDatas();
							// Here the second flag, isResult2, decides whether the parsed reply is
							// used.
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
								return;
							}
							if (dataModel.isResult()) {
								OrderPrintModel printModel = dataModel.getData().getDown_SFA_Order_PLPrint();
								// A missing print model ends silently, with no message and no
								// print screen.
								if (printModel != null) {
									List<OrderPrintHead> table = new ArrayList<>();
									// Missing tables become empty lists, so jumpPage never
									// receives null.
									if (printModel.Table != null)
										table.addAll(printModel.Table);
									List<OrderPrintLine> table1 = new ArrayList<>();
									if (printModel.Table1 != null)
										table1.addAll(printModel.Table1);
									jumpPage(table, table1);
								}
							} else {
								DialogUtil.showToast(dataModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * 组装打印数据并打开打印页面
	 */
	private void jumpPage(List<OrderPrintHead> table, final List<OrderPrintLine> table1) {
		BasePrintUtil printUtil = null;
		// Only the first head row is used, so the caller must pass at least one row, because
		// get(0) on an empty list throws.
		OrderPrintHead printHead = table.get(0);

		//抬头部分
		ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
		BasePrintUtil.LineData WsNameLine;
		// Names over 12 characters print as two centred lines. For example, a 20-character name
		// gives 12 characters and then 8. A name of exactly 12 stays on one line.
		if (printHead.WsName.length() > 12) {
			String orderStrings1 = printHead.WsName.substring(0, 12);
			WsNameLine = new BasePrintUtil.LineData(
					orderStrings1,
					BasePrintUtil.LineData.LineDataType.Center);
			WsNameLine.setScale(2);
			title.add(WsNameLine);
			String orderStrings2 = printHead.WsName.substring(12, printHead.WsName.length());
			WsNameLine = new BasePrintUtil.LineData(orderStrings2,
					BasePrintUtil.LineData.LineDataType.Center);
			WsNameLine.setScale(2);
			title.add(WsNameLine);
		} else {
			WsNameLine = new BasePrintUtil.LineData(printHead.WsName,
					BasePrintUtil.LineData.LineDataType.Center);
			WsNameLine.setScale(2);
			title.add(WsNameLine);
		}
		BasePrintUtil.LineData OrderNameLine = new BasePrintUtil.LineData(printHead.OrderName,
				BasePrintUtil.LineData.LineDataType.Center);
		OrderNameLine.setScale(2);
		title.add(OrderNameLine);

		//头部
		ArrayList<BasePrintUtil.LineData> uinfos = new ArrayList<>();
		// An empty first line puts a gap between the title and the order details.
		BasePrintUtil.LineData bd = new BasePrintUtil.LineData(
				"",
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(bd);
		String orderNo = getString(R.string.ddbh) + StrUtil.nullToStr(printHead.OrderNo);
		BasePrintUtil.LineData lineDatas = new BasePrintUtil.LineData(
				orderNo,
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(lineDatas);
		String cusCode = getString(R.string.khbh2) + StrUtil.nullToStr(printHead.CustomerCode);
		BasePrintUtil.LineData lineData1 = new BasePrintUtil.LineData(
				cusCode,
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(lineData1);
		String cusName = getString(R.string.khmc2) + StrUtil.nullToStr(printHead.Name);
		BasePrintUtil.LineData lineData2 = new BasePrintUtil.LineData(
				cusName,
				BasePrintUtil.LineData.LineDataType.Left);
		uinfos.add(lineData2);

		if (printHead.RegionName != null && printHead.RegionName.length() > 0) {
			String lineData2s = getString(R.string.title_cust_region) + StrUtil.nullToStr(printHead.RegionName);
			BasePrintUtil.LineData lineData2r = new BasePrintUtil.LineData(
					lineData2s,
					BasePrintUtil.LineData.LineDataType.Left);
			uinfos.add(lineData2r);
		}
		if (printHead.iswholesaler == 2) {
			String commer = getString(R.string.title_secondws) + StrUtil.nullToStr(printHead.wholesalerName);
			BasePrintUtil.LineData linedata = new BasePrintUtil.LineData(
					commer,
					BasePrintUtil.LineData.LineDataType.Left);
			uinfos.add(linedata);
		}

		// txtTop values 7, 8, 9 and 29 pick the hsdz label. Every other value, including 729, uses
		// khdz0, unlike the price checks below.
		String str1s = getString(txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 ? R.string.hsdz : R.string.khdz0) + StrUtil.nullToStr(printHead.Address);
		// The labelled address is wrapped at 48 characters (16 * 3), and each piece becomes its
		// own left-aligned line.
		List<String> formatStr1 = Utils.toMultiLine(str1s, 16 * 3);
		for (int i = 0; i < formatStr1.size(); i++) {
			String str1 = formatStr1.get(i);
			BasePrintUtil.LineData lineDataadd = new BasePrintUtil.LineData(
					str1,
					BasePrintUtil.LineData.LineDataType.Left);
			uinfos.add(lineDataadd);
		}

		//尾部
		ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();
		BasePrintUtil.LineData linebk = new BasePrintUtil.LineData(
				" ",
				BasePrintUtil.LineData.LineDataType.Left);
		end.add(linebk);
		String strs = getString(R.string.beizhum) + StrUtil.nullToStr(printHead.Remark);
		// Remarks are printed only when present. The label alone is never printed.
		if (printHead.Remark != null && printHead.Remark.length() > 0) {
			List<String> formatStr = Utils.toMultiLine(strs, 16 * 3);
			for (int i = 0; i < formatStr.size(); i++) {
				String str = formatStr.get(i);
				BasePrintUtil.LineData lineDataRem = new BasePrintUtil.LineData(
						str,
						BasePrintUtil.LineData.LineDataType.Left);
				end.add(lineDataRem);
			}
		}

		String czr = getString(R.string.czr) + StrUtil.nullToStr(printHead.UserName);
		BasePrintUtil.LineData lineData3 = new BasePrintUtil.LineData(
				czr,
				BasePrintUtil.LineData.LineDataType.Left);
		end.add(lineData3);
		// The phone line is skipped when Tel is null or empty.
		if (printHead.Tel != null && printHead.Tel.length() > 0) {
			String DirectorTel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(printHead.Tel);
			BasePrintUtil.LineData Director_tel_Line = new BasePrintUtil.LineData(
					DirectorTel,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(Director_tel_Line);
		}
		String orderDate = getString(R.string.ddrq) + StrUtil.nullToStr(printHead.OrderDate);
		BasePrintUtil.LineData line = new BasePrintUtil.LineData(
				orderDate,
				BasePrintUtil.LineData.LineDataType.Left);
		end.add(line);
		if (!TextUtils.isEmpty(printHead.djly)) {
			String orderly = "单据来源：" + StrUtil.nullToStr(printHead.djly);
			BasePrintUtil.LineData lineData5 = new BasePrintUtil.LineData(
					orderly,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(lineData5);
		}
		if (!TextUtils.isEmpty(printHead.printusername)) {
			String printusernamechn = "打印人：" + StrUtil.nullToStr(printHead.printusername);
			BasePrintUtil.LineData lineData4 = new BasePrintUtil.LineData(
					printusernamechn,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(lineData4);
		}

		// A signature block is a 48-dash rule followed by the signer's name. It is printed only
		// when SignName is set.
		if (printHead.SignName != null && printHead.SignName.length() > 0) {
			StringBuilder dash = new StringBuilder();
			for (int i = 0; i < 16 * 3; i++) {
				dash.append("-");
			}
			BasePrintUtil.LineData dashlineData = new BasePrintUtil.LineData(dash.toString(),
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(dashlineData);
			BasePrintUtil.LineData SignName_Line = new BasePrintUtil.LineData(printHead.SignName,
					BasePrintUtil.LineData.LineDataType.Left);
			end.add(SignName_Line);
		}

		//区分有价与无价
		if (IsShowPrice) {
			// Both branches fill PrintUtil the same way. Only the other branch can add the rebate
			// line.
			if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
				printUtil = new PrintUtil(printHead.QTY, printHead.totalprice, printHead.totaldiscount, printHead.discountcost, printHead.totalamount);
				if (table1 != null && table1.size() > 0) {
					for (int idx = 0; idx < table1.size(); idx++) {
						OrderPrintLine printLine = table1.get(idx);
						// The (int) cast drops any fraction of the quantity, so 2.7 prints as 2.
						PrintUtil.TableData linedata = new PrintUtil.TableData(
								idx + 1, printLine.MaterCode, printLine.MaterName, printLine.UnitPrice, (int) printLine.QTY, printLine.UomCode, printLine.totalamountDis, printLine.Discount, printLine.LineType, printLine.barcode, printLine.lremark);
						((PrintUtil) printUtil).getDatas().add(linedata);
						new StringBuilder().append("").append(linedata.no).append(linedata.price).append(linedata.nums).append(linedata.unit).append(linedata.total).append(linedata.discount);
					}
				}
				((PrintUtil) printUtil).setHead(uinfos);
				((PrintUtil) printUtil).setTitle(title);
				((PrintUtil) printUtil).setEnd(end);
			} else {
				printUtil = new PrintUtil(printHead.QTY, printHead.totalprice, printHead.totaldiscount, printHead.discountcost, printHead.totalamount);
				if (table1 != null && table1.size() > 0) {
					for (int idx = 0; idx < table1.size(); idx++) {
						OrderPrintLine printLine = table1.get(idx);
						PrintUtil.TableData linedata = new PrintUtil.TableData(
								idx + 1, printLine.MaterCode, printLine.MaterName, printLine.UnitPrice, (int) printLine.QTY, printLine.UomCode, printLine.totalamountDis, printLine.Discount, printLine.LineType, printLine.barcode, printLine.lremark);
						((PrintUtil) printUtil).getDatas().add(linedata);
						new StringBuilder().append(linedata.index).append(linedata.name);
						new StringBuilder().append("").append(linedata.no).append(linedata.price).append(linedata.nums).append(linedata.unit).append(linedata.total).append(linedata.discount);
					}
				}
				((PrintUtil) printUtil).setHead(uinfos);
				((PrintUtil) printUtil).setTitle(title);
				((PrintUtil) printUtil).setEnd(end);
				// The rebate line is added only for txtTop 1 or 4. It uses two decimals with
				// grouping, so 1234.5 prints as "1,234.50".
				if (txtTop == 1 || txtTop == 4) {
					ArrayList<BasePrintUtil.LineData> rebate = new ArrayList<>();
					BasePrintUtil.LineData lineDa = new BasePrintUtil.LineData(
							new DecimalFormat("#,##0.00").format(printHead.discountcost),
							BasePrintUtil.LineData.LineDataType.Left);
					rebate.add(lineDa);
					((PrintUtil) printUtil).setDiscount(rebate);
				}
			}
		} else {
			// Without prices, PrintUtil_NoMoney is still given the totals, but the line rows carry
			// no price, discount or amount.
			printUtil = new PrintUtil_NoMoney(printHead.QTY, printHead.totalprice, printHead.totaldiscount, printHead.discountcost, printHead.totalamount);
			if (table1 != null && table1.size() > 0) {
				for (int idx = 0; idx < table1.size(); idx++) {
					OrderPrintLine printLine = table1.get(idx);
					PrintUtil_NoMoney.TableData linedata = new PrintUtil_NoMoney.TableData(
							idx + 1, printLine.MaterCode, printLine.MaterName, printLine.UomCode, (int) printLine.QTY, printLine.LineType, printLine.barcode, printLine.lremark);
					((PrintUtil_NoMoney) printUtil).getDatas().add(linedata);
				}
			}
			((PrintUtil_NoMoney) printUtil).setTitle(title);
			((PrintUtil_NoMoney) printUtil).setHead(uinfos);
			((PrintUtil_NoMoney) printUtil).setEnd(end);
		}

		// The QR and signature fields are copied after either branch, since both printers share
		// BasePrintUtil.
		printUtil.isprnqrcode = printHead.isprnqrcode;
		printUtil.orcodeurl = printHead.orcodeurl;
		printUtil.signeturl = printHead.signeturl;
		Intent it = new Intent(OrderDetailActivity.this, DmsPrint.class);
		it.putExtra("data", printUtil);
		it.putExtra("printNum", StrUtil.nullToInt(printNum));
		it.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		it.putExtra("orderId", headData.getOrderID());
		it.putExtra("IsShowPrice", IsShowPrice);
		// noDiscount is put only for these txtTop values. For all others the extra is absent.
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29 || txtTop == 729) {
			it.putExtra("noDiscount", false);
		}
		it.putExtra("QTY", printHead.QTY);
		it.putExtra("totalprice", printHead.totalprice);
		// The discount is sent negated, so a totaldiscount of 12.5 arrives as -12.5, while the
		// PrintUtil constructors above receive the unsigned value.
		it.putExtra("totaldiscount", 0.0 - printHead.totaldiscount);
		it.putExtra("discountcost", printHead.discountcost);
		it.putExtra("totalamount", printHead.totalamount);
		// Request code 100 identifies the print screen's result.
		startActivityForResult(it, 100);
	}

}
