package com.miterex.dms.ui.activity.shop;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DMSOrderSalesAttribute;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.PrebillResult;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.ui.activity.spgl.GjsqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    private String orderKey;

	private EditText tv_remark;

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private List<PrebillResult> prebillResultList;

    public String select_ck;

    private List<BaseValue> ckList;

    private TextView tvWareHouse;

    private TextView tvOrderTime;

    private String salemanId;

    private String userId = "";

    private LinkedHashMap<String, BasMaterielData> uploadMaterData;

    private boolean isValid = false, isOver = false;

    private List<DMSOrderSalesAttribute> orderSalesAttribute = new ArrayList<>();

    private List<BaseValue> orderSalesAttributeSels = new ArrayList<>();

    private int txtTop;

    private GjsqEntity gjsqEntity;

	DgHisDetailHead dgHisDetailHead;

    public CustomerData customerData;

    private BaseVendorModel baseVendorModel;

    private TextView tvStartDate, tvEndDate;

    private EditText etDgName;

  private boolean isUseDisc;


	private String id;

	private int txtTopMoudle;


	private BasMaterielComboPromotionData mBasMaterielComboSel;

	public BasMaterielData mBasMaterielSel;


	private String select_whsBusyType;

	public String mAdapterRef;

    private String driverIDs;

    private String removerIDs;

    private List<BaseValue> deptList = new ArrayList<>();

    private LinkedHashMap<String, String> upDataTipMap = new LinkedHashMap<>();

    private List<BaseValue> mVehList = new ArrayList<>();


	private void uploadPrebillData() {

		BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<BaseUploadDataModel>();
		List<Object> objects = new ArrayList<>();

		HashMap<String, Object> params = new HashMap<>();
		params.put("WHSID", "");
		// Order type is "21" only for txtTop 201; every other mode sends "20".
		params.put("OrderType", txtTop == 201 ? "21" : "20");
		params.put("objectstype", getIntent().getStringExtra("objectstype"));
		params.put("Bustype", select_whsBusyType);
		String objectscode = "";
		// The customer takes precedence over the vendor. If neither is set, objectscode goes out
		// as an empty string.
		if (customerData != null) {

			objectscode = customerData.getCustomerID();
		} else if (baseVendorModel != null) {
			objectscode = baseVendorModel.VendorID;
		}
		params.put("objectscode", objectscode);
		params.put("WhsDate", tvOrderTime.getText().toString());
		params.put("WarehouseID", select_ck);
		params.put("Agentuserid", userId);
		params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        driverIDs = getDriverIds();
        params.put("DriverIDs", driverIDs);
		params.put("VehID", BaseValue.getSingle(mVehList).id);
        removerIDs = getRemoverIDs();
		params.put("RemoverIDs", removerIDs);
        params.put("deptid", BaseValue.getSingle(deptList).id);
        // Keys the user has already confirmed in a type-3 prompt are sent as top-level fields, so
        // the server can skip asking again.
        for (Map.Entry<String, String> entry : upDataTipMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

		//// ************************  Detail ********************************///
		// 商品清单
		List<Object> listGoods = new ArrayList<>();

		// addm is the 1-based line number. Each line's AttList and LocationList entries carry the
		// same WhsNO, which ties them to their line: the third material and all of its sub-rows
		// get WhsNO 3.
		int addm = 0;
		for (BasMaterielData bas : uploadMaterData.values()) {
			addm++;

			HashMap<String, Object> param = new HashMap<>();
			param.put("WhsNum", bas.loc_buy);
			// UnitType is "2" for the small unit (isSmall == 1) and "1" otherwise.
			param.put("UnitType", StrUtil.nullToStr(bas.isSmall == 1 ? 2 : 1));
			param.put("prebillID", bas.prebillID);
			param.put("prebillNo", bas.prebillNo);
			param.put("MaterID", bas.MaterID);
			param.put("ManufacturingDate", bas.ManufacturingDate == null ? "" : bas.ManufacturingDate);
			param.put("WhsNO", addm);
			param.put("salesprice", bas.yhPrice);

			param.put("prebillOrderlineid", bas.orderlineid);

			if (bas.AttList != null && bas.AttList.size() > 0) {
				// AttList is sent only when the attributes add up to more than zero. Rows with
				// PurNum <= 0 are left out, so a line whose total is zero has no AttList key at
				// all.
				if (totalNUm(bas.AttList) > 0) {
					List<Object> materAttributesList = new ArrayList<>();
					for (int j = 0; j < bas.AttList.size(); j++) {
						if (bas.AttList.get(j).PurNum > 0) {
							HashMap<String, Object> materAttributeParam = new HashMap<>();
							materAttributeParam.put("PMaterID", bas.AttList.get(j).PMaterID);
							materAttributeParam.put("materAttributeId", bas.AttList.get(j).materAttributeId);
							materAttributeParam.put("WhsNum", bas.AttList.get(j).PurNum);
							materAttributeParam.put("WhsNO", addm);
							materAttributesList.add(materAttributeParam);
						}
					}
					param.put("AttList", materAttributesList);
				}
			}

			// LocationList is put whenever the area list is non-empty, even if no area has PurNum
			// > 0. In that case an empty list is sent.
			if (bas.warehouseAreaList != null && bas.warehouseAreaList.size() > 0) {
				List<Object> materLocationList = new ArrayList<>();

				for (int j = 0; j < bas.warehouseAreaList.size(); j++) {
					WarehouseAreaData warehouseAreaData = bas.warehouseAreaList.get(j);
					if (warehouseAreaData.PurNum > 0) {
						HashMap<String, Object> materLoactionParam = new HashMap<>();
						materLoactionParam.put("PMaterID", warehouseAreaData.PMaterID);
						materLoactionParam.put("materAttributeId", warehouseAreaData.materAttributeId);
						materLoactionParam.put("Locationid", warehouseAreaData.Locationid);
						materLoactionParam.put("WhsNum", warehouseAreaData.PurNum);
						materLoactionParam.put("WhsNO", addm);
						materLocationList.add(materLoactionParam);
					}
				}
				param.put("LocationList", materLocationList);
			}

			listGoods.add(param);
		}

        params.put("Detail", listGoods);
		/// ************************ 最外层 ********************************///
		objects.add(params);
		BaseUploadDataModel uploadDataModel = new BaseUploadDataModel<Object[]>();
		uploadDataModel.setMethodName("Upload_DMS_WHS_BILL_QRCRK_Save");
		uploadDataModel.setParams(objects);
		uploadReqModel.getUploadData().add(uploadDataModel);

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(uploadReqModel);

		Log.i("ok", "bodyValue:" + body);

		String url = DMSGlobalService.getAPIPageUploadDown(activity);
		DMSAsynTask.create(activity)
				.addLoginComm()
				.setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(dataResult, type);
							BaseResModel baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							// This is checked a second time, after jsonToObj has run on the same
							// DataResult. Only then is the parsed model used.
							if (!dataResult.isResult()) {
								// 后台错误
								DialogUtil.showToast(dataResult.getInfo());
							} else {
								// ------------------------------------
								if (baseResModel.isResult()) {
                                    // Driver IDs are remembered only after the server accepts the
                                    // bill, under one key per txtTop. That is why driverIDs is
                                    // kept in a field instead of a local.
                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);
									BaseModel baseModel = (BaseModel) baseResModel.getData();
									prebillResultList = baseModel.getUpload_DMS_WHS_BILL_QRCRK_Save();
									String wHSID = "";
                                    if (prebillResultList != null && prebillResultList.size() > 0) {
                                        PrebillResult prebillResult = prebillResultList.get(0);
                                        int billType = prebillResult.type;
                                        String msg = prebillResult.msg;
                                        int msgType = prebillResult.msgtype;
                                        String messageKey = prebillResult.msgtypekey;
                                        // type 3: the server asks for confirmation before saving again
                                        if (billType == 3) {
                                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitActivity.this);

                                            View exitView = View.inflate(ShopOrderSubmitActivity.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(exitView);
                                            builder.setCancelable(true);
                                            final android.app.AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = (TextView) exitView.findViewById(R.id.tvContent);
                                            tvContent.setText(StrUtil.nullToStr(msg));
                                            TextView btnCancel = (TextView) exitView
                                                    .findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView btnOk = (TextView) exitView.findViewById(R.id.btn_ok);
                                            btnOk.setText(R.string.y);
                                            btnOk.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();

                                                    if (!TextUtils.isEmpty(messageKey)) {
                                                        // Confirming stores this message's key with the
                                                        // value "1". The merge into params at the top of
                                                        // uploadPrebillData then sends it on the resubmit,
                                                        // and that resubmit is what makes the confirmation
                                                        // count.
                                                        upDataTipMap.put(messageKey, 1 + "");
                                                    }
                                                    uploadPrebillData();
                                                }
                                            });
                                        } else {
                                            // WHSID is read only when the first result is not type
                                            // 3. For type 3, wHSID stays empty and the navigation
                                            // below is skipped until a confirmed resubmit
                                            // succeeds.
                                            wHSID = prebillResultList.get(0).WHSID;
                                        }
                                    }
									// The result screen opens only for a non-empty WHSID, and
									// isOver is set only here. Only the first PrebillResult is
									// ever looked at.
									if (!TextUtils.isEmpty(wHSID)) {
										Intent remarkintent = new Intent(activity, ShopDetailsResultActivity.class);
										Bundle remarkbundle = new Bundle();
										remarkbundle.putInt("txtTop", txtTop);
										remarkbundle.putInt("txtTopMoudle", txtTopMoudle);
										remarkbundle.putString("wHSID", wHSID);
										remarkintent.putExtras(remarkbundle);
										startActivityForResult(remarkintent, 99);
										isOver = true;
									}
								} else {
									// 服务器单据错误
									DialogUtil.showToast(baseResModel.getErrorMsg());
								}
							}
						} else {
							DialogUtil.showToast(dataResult.getInfo());
						}
					}
				}).execute("");
	}


	/**
	 * 下载销售属性类型
	 */
	private void initDataByServer() {
		String url = DMSGlobalService.getAPIPageDownload(activity);
		List<TableModel> defaultParamList = new ArrayList<>();

		// Sales attributes are downloaded only for these txtTop modes. Any other mode ends with an
		// empty selection list.
		if (txtTop == 103 || txtTop == 301 || txtTop == 1|| txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
			defaultParamList.add(new TableModel("DMS_Order_Sales_Attribute").addParams("WSID", TrSetData.WSID));
		}

		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(defaultParamList.toArray(new TableModel[0]));

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask dmsAsynTask = DMSAsynTask.create(activity);
		// When no table is requested, the task still runs, but silently and with a null url. The
		// callback then returns at once through urlFinal.
		if (defaultParamList.size() == 0) {
			dmsAsynTask.setShow(false);
			url = null;
		}
		final String urlFinal = url;
		dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {

			}

			@Override
			public void processing(DataResult dataResult) {
				if (TextUtils.isEmpty(urlFinal)) {
					return;
				}
				if (dataResult.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(dataResult, type);
					BaseResModel baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (!dataResult.isResult2()) {
						// 后台错误
						DialogUtil.showToast(dataResult.getInfo());
					} else {
						// ------------------------------------
						if (baseResModel.isResult()) {
							BaseModel baseModel = (BaseModel) baseResModel.getData();
							orderSalesAttribute = baseModel.DMS_Order_Sales_Attribute;
							// The selection list is cleared even when the server returns no
							// attributes, which leaves it empty.
							orderSalesAttributeSels.clear();

							if (orderSalesAttribute != null) {
								for (int i = 0; i < orderSalesAttribute.size(); i++) {
									DMSOrderSalesAttribute attribute = orderSalesAttribute.get(i);
									BaseValue baseValue = new BaseValue();
									baseValue.id = attribute.SalesAttId;
									baseValue.name = attribute.SalesAttName;
									orderSalesAttributeSels.add(baseValue);
								}
							}
						} else {
							// 服务器单据错误
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else {
					DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");

	}


	// | 产品页面
	public void selectOrderSalesAttribute() {
		// Which selected item is used depends on mAdapterRef. Whichever is chosen must be
		// non-null, and a null SalesAttId simply leaves every option unchecked.
		final String salesAttId = "RecyclerViewComboPromotionAdapter".equals(mAdapterRef) ? mBasMaterielComboSel.SalesAttId : mBasMaterielSel.SalesAttId;
		for(int i=0;i<orderSalesAttributeSels.size();i++){
			BaseValue baseValue=orderSalesAttributeSels.get(i);
			// Every BaseValue id must be non-null here. Exactly the entry matching salesAttId is
			// checked, and all others are reset.
			if(baseValue.id.equals(salesAttId)){
				baseValue.isChecked=true;
			}else{
				baseValue.isChecked=false;
			}
		}
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择销售属性");
		// The picker result comes back under request code 927. The list is passed in single-select
		// mode.
		bundle.putSerializable("valueList", (Serializable) orderSalesAttributeSels);
		bundle.putBoolean("isSingle", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 927);
	}



    private void uploadQjsqData(int type) {
        Intent intent = new Intent(this, GjsqMainAct.class);
        intent.putExtra("txtTop", 301);
        // The int passed in is sent as TotalQty.
        intent.putExtra("submitData", uploadQjsqDataOther(type));
        startActivityForResult(intent, 931);
    }

    private HashMap<String, Object> uploadQjsqDataOther(int totalQty) {
        // This local holds the same value as the field and is used for the attachment and cc rows
        // below.
        String orderKey = this.orderKey;

        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel<BaseUploadDataModel>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserID", TrSetData.USER_ID);// * 用户ID
        params.put("IsSubmit", 0);// * 是否提交
        params.put("Type", 2);// * 默认传2
        params.put("OrderGUID", this.orderKey);// * 操作的订单GUID
        // customerData must be non-null here. Unlike uploadPrebillData, this path has no vendor
        // fallback.
        params.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));// * 提交客户ID
        params.put("TotalQty", totalQty);// | 总数
        params.put("salesmanid", StrUtil.nullToStr(salemanId));// | 业务员
        params.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));// * 开始时间
        params.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));// * 结束时间
        params.put("isperiodvalid", isValid ? 1 : 0);
        params.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
        params.put("Isdiscountcost", isUseDisc ? 1 : 0);
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        params.put("OrderId", StrUtil.nullToStr(dgHisDetailHead == null ? "" : dgHisDetailHead.orderid));
        params.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));
        // * 明细
        List<HashMap<String, Object>> objList = new ArrayList<>();
        for (BasMaterielData basMaterielData : uploadMaterData.values()) {
            // Lines with a purchase quantity of zero or less are not sent.
            if (basMaterielData.loc_buy > 0) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("OrderGUID", this.orderKey); // 订单GUID
                obj.put("OrderLineID", "");
                // A null SalesAttId is sent as ""; any other value is trimmed.
                obj.put("SalesAttId", basMaterielData.SalesAttId == null ? "" : StrUtil.nullToStr(basMaterielData.SalesAttId).trim());// 销售属性
                obj.put("OrderLineGUID", StrUtil.nullToStr(basMaterielData.OrderLineGUID));
                obj.put("ProductID", StrUtil.nullToStr(basMaterielData.MaterID));
                // The discounted price wins and the list price is the fallback, rounded to six
                // decimals. That same price drives totalamount.
                double price=basMaterielData.yhPrice == null ? StrUtil.formatDouble(basMaterielData.SalePrice, "0.000000") : StrUtil.formatDouble(basMaterielData.yhPrice, "0.000000");
                obj.put("UnitPrice", price);
                obj.put("UnitType", StrUtil.nullToStr(basMaterielData.UnitType));
                obj.put("QTY", basMaterielData.loc_buy);

                obj.put("POrderLineGUID", StrUtil.nullToStr(basMaterielData.POrderLineGUID));
                obj.put("Discount", 0);
                // The line amount is price times quantity, rounded to two decimals: 12.5 × 4 gives
                // 50.00.
                obj.put("totalamount", StrUtil.formatDouble(price*basMaterielData.loc_buy, "0.00"));
				obj.put("LineType", basMaterielData.LineType);
				obj.put("IsMgmtDeposit", basMaterielData.IsMgmtDeposit);
				obj.put("bottleAmount", basMaterielData.bottleAmount);

				if (basMaterielData.AttList != null && basMaterielData.AttList.size() > 0) {
					if (totalNUm(basMaterielData.AttList) > 0) {
						List<Object> materAttributesList = new ArrayList<>();
						for (int j = 0; j < basMaterielData.AttList.size(); j++) {
							if (basMaterielData.AttList.get(j).PurNum > 0) {
								HashMap<String, Object> materAttributeParam = new HashMap<>();
								// Attribute rows are tied to their line by OrderLineGUID, not by a
								// line number.
								materAttributeParam.put("OrderLineGUID", basMaterielData.OrderLineGUID);
								materAttributeParam.put("materAttributeId", basMaterielData.AttList.get(j).materAttributeId);
								materAttributeParam.put("QTY", basMaterielData.AttList.get(j).PurNum);
								materAttributesList.add(materAttributeParam);
							}
						}
						obj.put("AttList", materAttributesList);
					}
				}
                objList.add(obj);
            }
        }

        params.put("Detail", objList);

        // Attachments and the cc list are sent only when gjsqEntity is set. In that case both of
        // its lists must be non-null.
        if (gjsqEntity != null) {
            // ************************ 附件 ********************************///
            List<Object> objectList = new ArrayList<>();
            for (HashMap<String, Object> map : gjsqEntity.attachmentList) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("attachmentlineid", map.get("attachmentlineid"));
                param.put("atturl", map.get("atturl"));
                param.put("OrderGUID", orderKey);
                objectList.add(param);
            }
            params.put("attachment", objectList);
            // ************************ 抄送 ********************************///
            objectList = new ArrayList<>();
            for (HashMap<String, Object> map : gjsqEntity.usermsgList) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("approvetype", map.get("approvetype"));
                param.put("approveuserid", map.get("approveuserid"));
                param.put("OrderGUID", orderKey);
                objectList.add(param);
            }
            params.put("usermsg", objectList);
        }
        return params;
    }



	/**
	 * 仓库显示默认
	 */
	private void initWarehouse(BaseDefValue baseDefValue) {
		boolean defFirt = baseDefValue.defFirt;
		boolean defFirtByNoUse = baseDefValue.defFirtByNoUse;

		String changeValue = baseDefValue.defStr;
		// A non-empty defStr2 replaces defStr. The target id is then resolved against the
		// warehouse list, and the returned value must be non-null.
		if (!TextUtils.isEmpty(baseDefValue.defStr2)) {
			changeValue = baseDefValue.getBVByAllDefStr(ckList).id;
		}

		String name = "";
		BaseValue firstCanUse = null;
		// An id match always wins and stops the scan. With defFirt, item 0 is taken at once, so a
		// later match is never reached. With defFirtByNoUse, item 0 is only a provisional choice
		// and the scan goes on looking for a match. Items the loop does not touch keep their
		// previous isChecked.
		for (int i = 0; i < ckList.size(); i++) {
			BaseValue baseValue = ckList.get(i);
			if (baseValue.id.equals(changeValue)) {
				baseValue.isChecked = true;
				select_ck = baseValue.id;
				name = baseValue.name;
				// A later match replaces the provisional first item, so only one warehouse ends up
				// checked.
				if (defFirtByNoUse && firstCanUse != null) {
					firstCanUse.isChecked = false;
				}
				break;
			} else if (defFirt && i == 0) {
				baseValue.isChecked = true;
				select_ck = baseValue.id;
				name = baseValue.name;
				break;
			} else if (defFirtByNoUse && i == 0) {
				baseValue.isChecked = true;
				select_ck = baseValue.id;
				name = baseValue.name;
				firstCanUse = baseValue;
			}
		}
		// If nothing was chosen, the label is cleared but select_ck keeps its previous value.
		tvWareHouse.setText(name);
	}

    /** 当前仓库是否有储位信息 **/
    public boolean isHasLocation() {
        // Returns false when there is no list or the selected warehouse is not in it. Only
        // hasLocation == 1 counts as having storage locations.
        if (ckList != null) {
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue baseValue = ckList.get(i);
                if (baseValue.id.equals(select_ck)) {
                    if (baseValue.hasLocation == 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 刷新 产品交易界面UI
     */
    private void refProductUI() {
        // Both adapters must already be set. The content adapter starts out null.
        mRecyclerViewContentApter.notifyDataSetChanged();
        mRecyclerViewPrebillApter.notifyDataSetChanged();
    }
}
