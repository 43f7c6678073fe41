package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.spgl.SxsqMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Order cart page that builds one order header with its detail lines, posts it, and then handles
 * the server's answer: approval prompts, confirmation dialogs or the result page.
 */
public class SjddgwcMain extends BaseFragment
{
	private String orderKey;
	protected HashMap<String, BasMaterielData> mBuyData;
	private HashMap<String, BasMaterielData> mSaleData;
	private HashMap<String, BasMaterielData> uploadMaterData;
	private TextView tvContact;
	private CustomerData customerData;
	private String fh_time;
	private String now;
	private String bz;
	private String saleManId;
	private double yhAmount;
	private String VisitID;
	private String id;
	private List<OrderNoModel> orderNoList;
	private int isPrio = 0;
	private int isZt = 0;
	private int txtTop;
	private boolean isEditOrder; // 是否编辑订单
	private int IsSubmit = 0;// 是否提交审批，1代表提交
	private int IsDeadlineSubmit = 0;// 是否提交审批,1代表提交字段
	private int IsMaxAmountSubmit = 0;// 是否提交审批,1代表提交字段
	private int IsApplyOrder = 0;
	private int Isdiscountcost;
	private boolean isWholeSaler;
	/**
	 * Added on top of allprice for the header TotalAmount; it starts at 0.00, so the total equals
	 * allprice unless this is set.
	 */
	private BigDecimal pxPrice = new BigDecimal("0.00");
	private SxsqModel sxObj;

	/**
	 * Sends the order as one Upload_SFA_Order_Header(_Update) call. uploadMaterData and tvContact
	 * must be set first; the first detail loop reads uploadMaterData without a null check. The
	 * method calls itself again after a confirm dialog, and the same orderKey is sent each time.
	 */
	private void uploadDMSOrder()
	{
		BaseUploadReqModel allOrderList = new BaseUploadReqModel();
		List<HashMap<String, Object>> list = new ArrayList<>();
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("OrderGUID", orderKey);
		hashMap.put("VisitID", StrUtil.nullToStr(VisitID));
		hashMap.put("CustomerID", StrUtil.nullToStr(id));
		hashMap.put("UserID", TrSetData.USER_ID);
		hashMap.put("OrderDate", now);
		hashMap.put("DeliveryDate", fh_time);
		// intValue drops any fraction, so 12.7 is sent as 12.
		hashMap.put("TotalQty", allSum.intValue());
		hashMap.put("TotalAmount", StrUtil.formatDoubleStr(allprice.add(pxPrice), "0.00"));
		hashMap.put("SaleSourceID", 1);
		hashMap.put("Status", 1);
		hashMap.put("Remark", StrUtil.nullToStr(bz));

		hashMap.put("ContactMessage", StrUtil.nullToStr(tvContact.getText().toString()));
		hashMap.put("ispriority", isPrio);
		hashMap.put("OrderType", txtTop == 1 ? "51" : "53");
		hashMap.put("DeliveryMode", isZt);
		hashMap.put("OutOrderID", "");
		hashMap.put("IsSubmit", IsSubmit);
		hashMap.put("Isdiscountcost", Isdiscountcost);
		hashMap.put("IsDeadlineSubmit", IsDeadlineSubmit);
		hashMap.put("IsMaxAmountSubmit", IsMaxAmountSubmit);
		// ApplyType is 1 exactly when an application object is attached, and ApplyReason is empty
		// otherwise.
		hashMap.put("ApplyReason", sxObj != null ? sxObj.applyReason : "");
		hashMap.put("ApplyType", sxObj != null ? 1 : 0);
		hashMap.put("IsApplyOrder", IsApplyOrder);

		hashMap.put("SalemanId", StrUtil.nullToStr(saleManId)); // 业务员ID

		if (sxObj != null)
		{
			if (sxObj.attList != null && sxObj.attList.size() > 0)
			{
				List<HashMap<String, Object>> attachmentList = new ArrayList<>();
				for (int i = 0; i < sxObj.attList.size(); i++)
				{
					AttachmentModel attachmentModel = sxObj.attList.get(i);
					HashMap<String, Object> map = new HashMap<>();
					map.put("atturl", attachmentModel.atturl);
					map.put("attName", attachmentModel.attName);
					map.put("attType", attachmentModel.attType);
					attachmentList.add(map);
				}
				hashMap.put("attachment", attachmentList);
			}

			if (sxObj.spUserList != null && sxObj.spUserList.size() > 0)
			{
				List<HashMap<String, Object>> approverList = new ArrayList<>();
				for (int i = 0; i < sxObj.spUserList.size(); i++)
				{
					SyncDown_SFA_SyncDown_GetUser_Dept userModel = sxObj.spUserList.get(i);
					HashMap<String, Object> map = new HashMap<>();
					map.put("approveuserid", userModel.userid);
					map.put("approvetype", userModel.approvetype);
					approverList.add(map);
				}
				// CC users are appended to the same approver list, so they are sent only when
				// there is at least one approver; with no approvers, csUserList is dropped.
				if (sxObj.csUserList != null && sxObj.csUserList.size() > 0)
				{
					for (int i = 0; i < sxObj.csUserList.size(); i++)
					{
						SyncDown_SFA_SyncDown_GetUser_Dept userModel = sxObj.csUserList.get(i);
						HashMap<String, Object> map = new HashMap<>();
						map.put("approveuserid", userModel.userid);
						map.put("approvetype", userModel.approvetype);
						approverList.add(map);
					}
				}
				hashMap.put("approversList", approverList);
			}
		}

		List<HashMap<String, Object>> listdb = new ArrayList<HashMap<String, Object>>();
		// First pass writes one detail line for each item with a positive quantity. A yhPrice that
		// is set overrides SalePrice as the unit price.
		for (BasMaterielData lv : uploadMaterData.values())
		{

			if (lv.loc_buy > 0)
			{

				HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
				hashMap1.put("OrderGUID", orderKey);
				hashMap1.put("OrderLineGUID", StrUtil.nullToStr(lv.OrderLineGUID));
				hashMap1.put("ProductID", StrUtil.nullToStr(lv.MaterID));
				hashMap1.put("QTY", lv.loc_buy);
				double unitPrice = 0;
				if (lv.yhPrice == null)
				{
					unitPrice = StrUtil.formatDouble(lv.SalePrice, "0.000000");
				} else
				{
					unitPrice = StrUtil.formatDouble(lv.yhPrice, "0.000000");
				}

				hashMap1.put("UnitPrice", unitPrice);
				hashMap1.put("PMaterID", StrUtil.nullToStr(lv.PMaterID));

				hashMap1.put("LineType", lv.LineType);

				hashMap1.put("Pricepolicy", StrUtil.nullToStr(lv.Pricepolicy));
				hashMap1.put("Discountpolicy", StrUtil.nullToStr(lv.Discountpolicy));
				hashMap1.put("Promotionpolicy", StrUtil.nullToStr(lv.Promotionpolicy));
				hashMap1.put("UnitType", StrUtil.nullToStr(lv.UnitType));
				if (!TextUtils.isEmpty(lv.planOrderID))
				{
					hashMap1.put("PLANOrderLineID", StrUtil.nullToStr(lv.OrderLineID));
				}
				hashMap1.put("PLANOrder_ID", StrUtil.nullToStr(lv.planOrderID));

				hashMap1.put("IsPLANOrder", lv.IsPLANOrder);
				hashMap1.put("periodpromotionid", StrUtil.nullToStr(lv.periodpromotionid));
				hashMap1.put("perioddetailid", StrUtil.nullToStr(lv.perioddetailid));

				// 基本单位价格
				double basicUnitPrice = 0;
				// With a price policy, or after a manual edit, the base-unit price is mBasPrice;
				// otherwise it is SalePrice.
				if (lv.Pricepolicy != null && lv.Pricepolicy.length() > 0)
				{
					if (lv.LineType == 18)
					{
						basicUnitPrice = lv.mBasPrice;
					} else
					{
						basicUnitPrice = lv.mBasPrice;
					}

				} else if (lv.isModify || lv.isEditMater)
				{
					basicUnitPrice = lv.mBasPrice;
				} else
				{
					if (lv.IsPLANOrder == 1)
					{
						basicUnitPrice = lv.SalePrice.doubleValue();
					} else
					{
						basicUnitPrice = lv.SalePrice.doubleValue();
					}
				}

				hashMap1.put("BasicUnitPrice", basicUnitPrice);


				double disCount = 0;
				//计划订单需要单独计算
				if (lv.IsPLANOrder == 1)
				{
					hashMap1.put("Discount", StrUtil.nullToStr(lv.allDgDiscount));
				} else
				{
					double baseDiscount = 0;
					// For a type 11 line, each linked cost-sharing sale line g adds g*n/(g+n),
					// where g is that line's yhPrice*loc_buy and n is this line's amount. For
					// example, g=20 and n=80 give 20*80/100 = 16. lv.discount is then added.
					if (lv.LineType == 11)
					{
						if (mSaleData != null && mSaleData.size() > 0)
						{
							for (BasMaterielData materiel : mSaleData.values())
							{
								if (materiel.POrderLineGUID != null
										&& materiel.POrderLineGUID.equals(lv.OrderLineGUID) && materiel.iscostsharing == 1)
								{

									double itemDisCount = materiel.yhPrice * materiel.loc_buy * (lv.loc_buy * unitPrice) / (materiel.yhPrice * materiel.loc_buy + lv.loc_buy * unitPrice);

									baseDiscount += itemDisCount;
								}
							}
						}

						disCount = baseDiscount + lv.discount;
					} else if (lv.LineType == 12)
					{

						// For a type 12 line, the first matching parent with LineType 11 gives m;
						// the share is n*n/(m+n). For example, m=80 and n=20 give 400/100 = 4. If
						// the policy or cost-sharing test fails, Discount stays 0 and lv.discount
						// is not added. Line types other than 11 and 12 also send 0.
						if (lv.Promotionpolicy != null && lv.Promotionpolicy.length() > 0 && lv.iscostsharing == 1)
						{
							double mTotalM = 0;
							if (mBuyData != null && mBuyData.size() > 0)
							{
								for (BasMaterielData data : mBuyData.values())
								{
									if (data.LineType == 11 && data.loc_buy > 0)
									{
										if (lv.POrderLineGUID != null
												&& lv.POrderLineGUID.equals(data.OrderLineGUID) && lv.iscostsharing == 1)
										{
											double price = 0;
											if (data.yhPrice == null)
											{
												price = StrUtil.formatDouble(data.SalePrice, "0.000000");
											} else
											{
												price = StrUtil.formatDouble(data.yhPrice, "0.000000");
											}

											mTotalM += price * data.loc_buy;
											break;
										}
									}
								}
							}

							double mTotalN = StrUtil.formatDouble(lv.loc_buy * unitPrice, "0.000000");
							baseDiscount = mTotalN * mTotalN / (mTotalM + mTotalN);

							disCount = baseDiscount + lv.discount;
						}
					}

					hashMap1.put("Discount", StrUtil.formatDouble(disCount, "0.00"));
				}

				// The line total subtracts the same discount that was sent above: allDgDiscount
				// for plan orders, otherwise disCount.
				hashMap1.put("totalamount", StrUtil.formatDouble((lv.loc_buy * unitPrice) - (lv.IsPLANOrder == 1 ? lv.allDgDiscount : disCount), "0.00"));

				hashMap1.put("POrderLineGUID", StrUtil.nullToStr(lv.POrderLineGUID));
				hashMap1.put("combqty", 0);
				hashMap1.put("issubmater", 0);
				hashMap1.put("Remark", StrUtil.nullToStr(lv.remark));
				hashMap1.put("WareHouseID", StrUtil.nullToStr(lv.WareHouseID));
				listdb.add(hashMap1);
			}
		}

		// Second pass adds the component lines of combination items (LineType 17). They follow all
		// normal lines and point back through POrderLineGUID to the parent line.
		if (uploadMaterData != null && uploadMaterData.size() > 0)
		{
			for (BasMaterielData lv : uploadMaterData.values())
			{

				if (lv.loc_buy > 0)
				{
					if (lv.LineType == 17)
					{
						if (lv.combineList != null && lv.combineList.size() > 0)
						{
							for (int i = 0; i < lv.combineList.size(); i++)
							{

								CombineMater combineMater = lv.combineList.get(i);

								HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
								hashMap1.put("OrderGUID", orderKey);
								hashMap1.put("OrderLineGUID", StrUtil.nullToStr(combineMater.OrderLineGUID));
								hashMap1.put("ProductID", StrUtil.nullToStr(combineMater.SubMaterID));
								// Component quantity scales with the parent quantity. For example,
								// combqty 2 and a parent loc_buy of 3 give 6, and totalamount is
								// 6*combprice.
								hashMap1.put("QTY", combineMater.combqty * lv.loc_buy);
								hashMap1.put("UnitPrice", combineMater.combprice);
								hashMap1.put("PMaterID", StrUtil.nullToStr(combineMater.MaterID));

								hashMap1.put("LineType", combineMater.SalesCategoryID);

								hashMap1.put("Pricepolicy", "");
								hashMap1.put("Discountpolicy", "");
								hashMap1.put("Promotionpolicy", "");
								hashMap1.put("UnitType", StrUtil.nullToStr(combineMater.unittype));
								hashMap1.put("PLANOrderLineID", "");
								hashMap1.put("PLANOrder_ID", "");

								hashMap1.put("IsPLANOrder", 0);

								hashMap1.put("periodpromotionid", "");
								hashMap1.put("perioddetailid", "");
								hashMap1.put("Discount", 0);

								// 基本单位价格
								double basicUnitPrice = 0;


								// Unit type 2 is converted to the base unit with ConFactor. For
								// example, combprice 5 and ConFactor 12 give 60.
								if (combineMater.unittype == 2)
								{
									basicUnitPrice = combineMater.combprice * combineMater.ConFactor;
								} else
								{
									basicUnitPrice = combineMater.combprice;
								}
								hashMap1.put("BasicUnitPrice", basicUnitPrice);

								hashMap1.put("totalamount", StrUtil.formatDouble(((combineMater.combqty * lv.loc_buy) * combineMater.combprice), "0.00"));
								hashMap1.put("POrderLineGUID", lv.OrderLineGUID);
								hashMap1.put("combqty", combineMater.combqty);
								hashMap1.put("issubmater", 1);
								hashMap1.put("WareHouseID", StrUtil.nullToStr(lv.WareHouseID));
								listdb.add(hashMap1);

							}
						}
					}
				}

			}

		}

		hashMap.put("Detail", listdb);
		list.add(hashMap);

		BaseUploadDataModel dataDetailDownModel = new BaseUploadDataModel();

		// Editing an existing order calls the update method, and its answer is read from the
		// matching getter in processing.
		if (isEditOrder)
		{
			dataDetailDownModel.setMethodName("Upload_SFA_Order_Header_Update");
		} else
		{
			dataDetailDownModel.setMethodName("Upload_SFA_Order_Header");
		}
		dataDetailDownModel.setParams(list);
		allOrderList.getUploadData().add(dataDetailDownModel);

		Gson gson = new GsonBuilder().create();
		String data = gson.toJson(allOrderList);

		Log.i("ok", "bodyValue:" + data);

		String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);

		DMSAsynTask task = DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(data).setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void doInBackground(DataResult result)
			{

				if (result.isResult())
				{

					if (result.isResult2())
					{

						// 上传附件图片
						if (sxObj != null && sxObj.attList != null && sxObj.attList.size() > 0)
						{
							for (int i = 0; i < sxObj.attList.size(); i++)
							{
								AttachmentModel attobj = sxObj.attList.get(i);
								String photoA = attobj.photoAbsUrl;
								if (photoA != null && photoA.length() > 0)
								{
									DataResult tempResult = DMSUpDown.uploadDataImg(new File(photoA), manageActivity);

									if (!tempResult.isResult())
									{
										result.setResult(false);
										result.setInfo(tempResult.getInfo());
									}
								}

							}
						}

					} else
					{
						result.setResult(false);
					}
				} else
				{
					result.setResult(false);
				}
			}

			@Override
			public void processing(DataResult result)
			{

				if (result.isResult())
				{
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());

					BaseResModel model = (BaseResModel) result.getDatas();

					if (!result.isResult2())
					{
						DialogUtil.showToast(result.getInfo());
					} else
					{
						if (model != null && model.isResult())
						{
							if (isEditOrder)
							{
								orderNoList = ((BaseResModel<BaseModel>) model).getData().getUpload_SFA_Order_Header_Update();
							} else
							{
								orderNoList = ((BaseResModel<BaseModel>) model).getData().getUpload_SFA_Order_Header();
							}

							if (orderNoList != null && orderNoList.size() > 0)
							{

								OrderNoModel orderNoModel = orderNoList.get(0);
								// The server answer type picks the flow. Type 4 opens the
								// application page with the reason (request 1020). Types 3 and 1
								// ask for confirmation and resend. Type 2 only shows the message.
								// Any other type is treated as success.
								if (orderNoModel.type == 4)
								{
									Bundle bundle = new Bundle();
									SxsqMain sxMain = new SxsqMain();
									bundle.putString("reason", orderNoList.get(0).msg);
									openPageForResult(sxMain, bundle, 1020);
								} else if (orderNoModel.type == 3)
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
									View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
									builder.setView(dialogView);
									builder.setCancelable(true);
									final AlertDialog dialog = builder.create();
									dialog.show();
									TextView textVersion = dialogView.findViewById(R.id.tvContent);
									textVersion.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
									TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
									btnCancel.setText(R.string.n);
									btnCancel.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
										}
									});
									TextView btnSure = dialogView.findViewById(R.id.btn_ok);
									btnSure.setText(R.string.y);
									btnSure.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
											// Confirming sets the flag that matches msgtype, with
											// IsSubmit as the fallback. These flags are never
											// reset here, so any later upload from this page sends
											// them as well.
											if (orderNoList.get(0).msgtype == 1)
											{
												IsSubmit = 1;
											} else if (orderNoList.get(0).msgtype == 2)
											{
												IsDeadlineSubmit = 1;
											} else if (orderNoList.get(0).msgtype == 3)
											{
												IsMaxAmountSubmit = 1;
											} else
											{
												IsSubmit = 1;
											}
											uploadDMSOrder();
										}
									});
								} else if (orderNoModel.type == 2)
								{
									DialogUtil.showToast(orderNoList.get(0).msg);
								} else if (orderNoModel.type == 1)
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
									View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
									builder.setView(dialogView);
									builder.setCancelable(true);
									final AlertDialog dialog = builder.create();
									dialog.show();
									TextView textVersion = dialogView.findViewById(R.id.tvContent);
									textVersion.setText(StrUtil.nullToStr(orderNoList.get(0).msg));
									TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
									btnCancel.setText(R.string.n);
									btnCancel.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
										}
									});
									TextView btnSure = dialogView.findViewById(R.id.btn_ok);
									btnSure.setText(R.string.y);
									btnSure.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{

											dialog.cancel();
											IsSubmit = 1;
											uploadDMSOrder();
										}
									});
								} else
								{
									// An empty OrderNo counts as a failed save. That blocks
									// navigation only when editing; new orders still go on to the
									// result page.
									if ("".equals(orderNoList.get(0).OrderNo))
									{
										isModifySucess = false;
									} else
									{
										isModifySucess = true;
									}

									if (isEditOrder && !isModifySucess && orderNoList != null)
									{
										DialogUtil.showToast(orderNoList.get(0).msg);
										return;
									}

									Bundle bundle = new Bundle();
									bundle.putSerializable("OrderGUID", orderKey);
									bundle.putSerializable("CustomerData", customerData);
									bundle.putString("Time", fh_time);
									bundle.putBoolean("isEditOrder", isEditOrder);
									// The priority and pickup labels are passed only when txtTop
									// is 1.
									if (txtTop == 1)
									{
										bundle.putString("isPrio", isPrio == 1 ? "是" : "否");
										bundle.putString("isZt", isZt == 1 ? "是" : "否");
									}
									bundle.putString("Remark", bz);
									bundle.putInt("txtTop", txtTop);
									bundle.putDouble("yhMoney", yhAmount);
									if (orderNoList != null && orderNoList.size() > 0)
									{
										bundle.putString("orderId", orderNoList.get(0).OrderID);
									}
									bundle.putBoolean("isWholeSaler", isWholeSaler);
									OrderResultMain orderResultMain = new OrderResultMain();
									openPageForResult(orderResultMain, bundle, 1);

								}

							} else
							{
								DialogUtil.showToast("提交订单失败");
							}

						} else
						{
							DialogUtil.showToast(model.getErrorMsg());
						}
					}

				} else
				{
					DialogUtil.showToast(result.getInfo());
				}

			}
		});
		task.execute("");

	}


	/**
	 * allprice and allSum must be non-null before uploadDMSOrder runs, since it calls add and
	 * intValue on them without a check.
	 */
	private BigDecimal allprice;
	private BigDecimal allSum;
	private boolean isModifySucess = true;
}
