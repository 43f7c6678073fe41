/*
 * Shows the stock quantities a salesperson records for a customer during a visit, lets them edit
 * or delete rows, and uploads the result. The activity reads its mode flags, customer, visit and
 * task ids, and an optional material list from the Intent. It renders the shared list mBuyData as
 * one row per material. When loadDeatilFlag is set, it also downloads previously saved stock lines
 * for the visit and appends them. Saving posts the positive stock rows first; only when that
 * succeeds does it post a task record. Success then returns result code 99 and closes the
 * activity.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.SfaVisitCustomerStockDeatilLine;
import com.miterex.dms.model.SfaVisitCustomerStockDeatilModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拜访的库存调查提交
 */
public class SurveyInventorySubmitAct extends HzBaseActivity {

	/**
	 * Top-right text button whose label and click action change with the mode: "编辑" switches to
	 * edit mode, and "保存" calls sureData.
	 */
	private TextView tvRight;
	private View btnAdd;
	private LinearLayout llAdd;

	/**
	 * customer, visitId and taskID come from the Intent and are copied into every upload payload;
	 * sureData calls customer.getCustomerID(), so it needs a non-null customer.
	 */
	private CustomerData customer;
	private String visitId;
	private String taskID;

	// 编辑状态还是 新建状态
	// 是否是 编辑进来的
	private boolean isEditFlag;
	/**
	 * When true, the screen opens read-only with an edit button, and the add button stays hidden
	 * until that button is pressed.
	 */
	private boolean isEditButton;

	/**
	 * Shared row list: initRowUI renders it, the modify dialog changes its elements in place,
	 * delete removes from it, loadDeatilData appends to it, sureData reads it, and onBackPressed
	 * returns it.
	 */
	private List<BasMaterielData> mBuyData = new ArrayList<BasMaterielData>();

	/**
	 * Material currently open in the modify dialog; it is reassigned on every modify click before
	 * the dialog is built.
	 */
	private BasMaterielData mBuyDataSel;
	/**
	 * When true, the saved detail is downloaded on start, and the add button opens the picker
	 * activity instead of going back.
	 */
	private boolean loadDeatilFlag;

	@Override
	public void initView() {
		isEditFlag = getIntent().getBooleanExtra("isEditFlag", false);
		isEditButton = getIntent().getBooleanExtra("isEditButton", false);
		loadDeatilFlag = getIntent().getBooleanExtra("loadDeatilFlag", false);

		customer = (CustomerData) getIntent().getSerializableExtra("CustomerData");
		visitId = getIntent().getStringExtra("VisitID");
		taskID = getIntent().getStringExtra("TaskID");
		// The optional "spList" extra is appended to mBuyData, so these rows are the first ones
		// rendered.
		if (getIntent().getSerializableExtra("spList") != null) {
			mBuyData.addAll((Collection<? extends BasMaterielData>) getIntent().getSerializableExtra("spList"));
		}

		llAdd = (LinearLayout) findViewById(R.id.llAdd);
		btnAdd = findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In detail mode the current list goes to SurveyInventoryAct; otherwise the list
				// is handed back to the caller through onBackPressed.
				if (loadDeatilFlag) {
					Intent intent = new Intent(SurveyInventorySubmitAct.this, SurveyInventoryAct.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("CustomerData", customer);
					bundle.putString("VisitID", visitId);
					bundle.putString("TaskID", taskID);
					bundle.putSerializable("mBuyData", (Serializable) mBuyData);
					intent.putExtras(bundle);
					// onActivityResult ignores this request code and reacts only to result code
					// 99.
					startActivityForResult(intent, 1);
				} else {
					onBackPressed();
				}
			}
		});

		tvRight = (TextView) findViewById(R.id.txtTop2);
		// Three start modes: read-only with an edit button, editable with a save button, or plain
		// view with the add button hidden.
		if (isEditButton) {
			btnAdd.setVisibility(View.GONE);
			tvRight.setText("编辑");
			tvRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before initRowUI so that the rebuilt rows show their delete
					// and modify controls.
					isEditFlag = true;
					btnAdd.setVisibility(View.VISIBLE);
					setTopBtnSave();
					initRowUI();
				}
			});
		} else {
			if (isEditFlag) {
				setTopBtnSave();
			} else {
				btnAdd.setVisibility(View.GONE);
			}
		}

		// The download runs asynchronously; its rows are appended and re-rendered when the
		// response arrives.
		if (loadDeatilFlag) {
			loadDeatilData();
		}

	}

	/**
	 * 设置 保存 按钮
	 */
	private void setTopBtnSave() {
		tvRight.setText("保存");
		// Replaces any earlier listener on tvRight, so after this the button only saves.
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sureData();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData renders the rows through initRowUI, which uses llAdd; llAdd is assigned in
		// initView, so initView must already have run.
		setTitle("客户库存");
		initData();
	}

	// 保存
	private void sureData() {
		BaseUploadReqModel reqModel = new BaseUploadReqModel();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		BaseUploadDataModel model;
		Map<String, Object> map;

		// One map is built per material, but only rows whose local stock is above zero are kept;
		// for example, stocks of 0 and 5 give a single uploaded row with StockNum 5.
		for (BasMaterielData basMaterielData : mBuyData) {
			map = new HashMap<String, Object>();
			map.put("VisitID", visitId);
			map.put("WSID", TrSetData.WSID);
			map.put("CustomerID", customer.getCustomerID());
			map.put("MaterID", basMaterielData.MaterID);
			int stockNum = basMaterielData.getLocStockNum();
			if (stockNum > 0) {
				map.put("StockNum", stockNum);
				list.add(map);
			}
		}
		// If no row has a positive stock, a toast is shown and no request is sent.
		if (list.size() == 0) {
			DialogUtil.showToast(getString(R.string.gmsp_tip1));
			return;
		}

		model = new BaseUploadDataModel();
		// All kept rows travel in one upload entry under this method name.
		model.setMethodName("Upload_Sfa_Visit_Customer_Stock");
		model.setParams(list);
		reqModel.getUploadData().add(model);

		String jsonStr = new GsonBuilder().create().toJson(reqModel);
		Log.i("ok", "bodyValue:" + jsonStr);
		String url = DMSGlobalService.getAPIPageUploadDown(activity);
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(jsonStr)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult result) {
						// Success needs three checks to pass: the transport result,
						// result.isResult2(), and the parsed model's own isResult flag.
						if (result.isResult()) {
							Type resutltType = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, resutltType);
							BaseResModel<BaseModel> model = (BaseResModel<BaseModel>) result.getDatas();

							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
							} else {

								if (model != null && model.isResult()) {
									// 上传到任务中去
									uploadTaskData();
								} else {
									DialogUtil.showToast(model != null ? model.getErrorMsg() : result.getInfo());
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

	/**
	 * 上传到任务中去
	 */
	private void uploadTaskData() {
		BaseUploadReqModel reqModel = new BaseUploadReqModel();
		BaseUploadDataModel model;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;

		// One map holds the task and visit ids plus the current time formatted as "yyyy-MM-dd
		// HH:mm:ss".
		map = new HashMap<String, String>();
		map.put("TaskID", StrUtil.nullToStr(taskID));
		map.put("VisitID", StrUtil.nullToStr(visitId));
		map.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));

		list.add(map);

		model = new BaseUploadDataModel();
		model.setMethodName("Upload_SFA_Visit_Task_New");
		model.setParams(list);
		reqModel.getUploadData().add(model);

		String jsonStr = new GsonBuilder().create().toJson(reqModel);
		Log.i("ok", "body：" + jsonStr);
		String url = DMSGlobalService.getAPIPageUpload(this);

		DMSAsynTask asynTask = DMSAsynTask.create(this);
		// This second request turns setShow off; the first request leaves its default setting.
		asynTask.setShow(false);
		asynTask.addLoginComm().setParameter(url).setParameterBody(jsonStr).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void processing(DataResult result) {
				BaseResModel<BaseModel> model;
				if (result.isResult()) {
					Type resutltType = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(result, resutltType);
					model = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {
						DialogUtil.showToast(result.getInfo());
					} else {
						if (model.isResult()) {
							// Result code 99 tells the caller that both uploads succeeded;
							// onActivityResult uses the same code to close a chain of these
							// screens.
							setResult(99);
							finish();
						} else {
							DialogUtil.showToast(model.getErrorMsg());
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

	// 加载数据
	public void initData() {
		initRowUI();
	}

	// UI row create
	private void initRowUI() {
		// Each call clears and rebuilds every row, so its listeners capture fresh indices.
		llAdd.removeAllViews();
		for (int i = 0; i < mBuyData.size(); i++) {
			final BasMaterielData basMaterielData = mBuyData.get(i);

			View view = View.inflate(this, R.layout.survey_inventory_submit_item, null);
			ImageView ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
			TextView tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
			TextView tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
			TextView tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);

			final TextView tvStockNumStr = (TextView) view.findViewById(R.id.tvStockNumStr);

			// load Line Data
			DMSImg.create().loadImage(this, ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
					basMaterielData.ThumbnailMaterPhotoURL);
			tvMaterName.setText(StrUtil.nullToStr(basMaterielData.MaterName));
			tvMaterCode.setText("编号:" + StrUtil.nullToStr(basMaterielData.MaterCode));
			tvMaterGg.setText("规格: " + "1x" + StrUtil.formatDoubleStr(basMaterielData.ConFactor, "0"));
			setStockNumStr(basMaterielData, tvStockNumStr);

			View ivModify = view.findViewById(R.id.ivModify);
			// The modify icon is only made visible here and never hidden, so outside edit mode its
			// visibility comes from the layout.
			if (isEditFlag) {
				ivModify.setVisibility(View.VISIBLE);
			}
			final int idx = i;
			ivModify.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The material is re-read by index when clicked, not when the row was built.
					mBuyDataSel = mBuyData.get(idx);
					final AlertDialog.Builder builder = new AlertDialog.Builder(SurveyInventorySubmitAct.this);
					final View dialogView = View.inflate(SurveyInventorySubmitAct.this,
							R.layout.modify_inventory_dialog, null);
					builder.setView(dialogView);
					builder.setCancelable(true);
					final AlertDialog dialog = builder.create();

					TextView tvBasicUnitName = (TextView) dialogView.findViewById(R.id.tvBasicUnitName);
					final EditText etBasicUnit = (EditText) dialogView.findViewById(R.id.etBasicUnit);
					TextView tvSmallestUnitName = (TextView) dialogView.findViewById(R.id.tvSmallestUnitName);
					final EditText etSmallestUnit = (EditText) dialogView.findViewById(R.id.etSmallestUnit);

					tvSmallestUnitName.setText(StrUtil.nullToStr(mBuyDataSel.SmallestUnitName));
					etBasicUnit.setText("" + mBuyDataSel.loc_buy_basic);
					tvBasicUnitName.setText(StrUtil.nullToStr(mBuyDataSel.BasicUnitName));
					etSmallestUnit.setText("" + mBuyDataSel.loc_buy_small);
					// A conversion factor of 1 means the two units are the same, so the
					// smallest-unit input is hidden.
					if (mBuyDataSel.ConFactor.doubleValue() == 1) {
						dialogView.findViewById(R.id.llSmallestUnit).setVisibility(View.GONE);
					}
					dialog.show();

					TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
					tvCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					TextView tvSave = (TextView) dialogView.findViewById(R.id.tvSave);
					tvSave.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.hideSoftKeyboard(etBasicUnit);
							Utils.hideSoftKeyboard(etSmallestUnit);
							dialog.cancel();
							// Both fields are parsed with nullToInt; only this row's label is
							// refreshed and the list is not rebuilt.
							mBuyDataSel.loc_buy_basic = StrUtil.nullToInt(etBasicUnit.getText().toString());
							mBuyDataSel.loc_buy_small = StrUtil.nullToInt(etSmallestUnit.getText().toString());
							setStockNumStr(mBuyDataSel, tvStockNumStr);
						}
					});
				}
			});

			View btnDel = view.findViewById(R.id.btnDel);
			if (isEditFlag) {
				btnDel.setVisibility(View.VISIBLE);
			} else {
				btnDel.setVisibility(View.GONE);
			}
			final int position = i;
			btnDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// After removing by the captured position, the list must be rebuilt; otherwise
					// the later rows would keep stale positions and a later delete would remove
					// the wrong item.
					mBuyData.remove(position);
					initRowUI();
				}
			});

			LinearLayout.LayoutParams llpItem = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// A bottom margin of 10dp, converted to pixels for the current screen density.
			llpItem.bottomMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			llAdd.addView(view, llpItem);

		}

	}

	/**
	 * Joins the basic and smallest quantities, leaving out any that are not positive; for example,
	 * 2 with unit "box" and 3 with unit "pcs" gives "2box3pcs", and 0 and 0 gives an empty label.
	 */
	private void setStockNumStr(BasMaterielData basMaterielData, TextView textView) {
		String str = "";
		if (basMaterielData.loc_buy_basic > 0) {
			str = basMaterielData.loc_buy_basic + StrUtil.nullToStr(basMaterielData.BasicUnitName);
		}
		if (basMaterielData.loc_buy_small > 0) {
			str += basMaterielData.loc_buy_small + StrUtil.nullToStr(basMaterielData.SmallestUnitName);
		}
		textView.setText(str);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; a result of 99 from the picker means the data was
		// uploaded, so that code is passed up and this screen finishes.
		if (resultCode == 99) {
			setResult(99, new Intent());
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The current, possibly edited, list goes back to the caller as "spList" with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("spList", (Serializable) mBuyData);

		this.setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public int getLayoutId() {
		return R.layout.survey_inventory_submit_act;
	}

	/**
	 * 加载详细
	 */
	private void loadDeatilData() {

		String url = DMSGlobalService.getAPIDownLoadReport(this);

		// Asks the report endpoint for the stock detail table of this one visit.
		TableModel tableModel = new TableModel("Down_Sfa_Visit_Customer_Stock_Deatil");

		tableModel.addParams("VisitID", visitId);

		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { tableModel });

		String bodyData = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + bodyData);

		DMSAsynTask.create(this).addLoginComm().setParameter(url).setParameterBody(bodyData)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							Gson gson = new Gson();
							Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {
							}.getType();
							// The response is parsed here with a plain Gson from getDataStr,
							// whereas the upload callbacks use jsonToObj.
							BaseResModel<OrderBaseModel> resModel = gson.fromJson(result.getDataStr(), type);
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
							} else {
								if (resModel.isResult()) {
									OrderBaseModel baseModel = resModel.getData();
									SfaVisitCustomerStockDeatilModel model = baseModel.Down_Sfa_Visit_Customer_Stock_Deatil;
									if (model != null) {

										List<BasMaterielData> list = new ArrayList<BasMaterielData>();

										// 下载详细数据
										if (model.Table != null && model.Table.size() > 0) {
											List<SfaVisitCustomerStockDeatilLine> orderDetails = model.Table;
											// materID list
											String arrStr = "";
											for (SfaVisitCustomerStockDeatilLine sfaCusRuleDeatilLine : orderDetails) {
												if (arrStr.length() > 0) {
													arrStr += ",";
												}
												arrStr += "'" + sfaCusRuleDeatilLine.MaterID + "'";
											}
											// The lookup keyed by MaterID supplies type ids; a
											// material that is not found keeps those fields unset.
											Map<String, BasMaterielData> arrMap = BasMaterielData
													.getMapBasMaterielByArrStr(arrStr,
															BasMaterielData.LineTypeSurveyInventory);

											for (SfaVisitCustomerStockDeatilLine sfaVisitCustomerStockDeatilLine : orderDetails) {
												BasMaterielData sfaMaterSpec = new BasMaterielData();
												sfaMaterSpec.MaterID = sfaVisitCustomerStockDeatilLine.MaterID;
												BasMaterielData materielData = arrMap
														.get(sfaMaterSpec.MaterID);
												if (materielData != null) {
													sfaMaterSpec.MaterTypeID = materielData.MaterTypeID;
													sfaMaterSpec.PMaterTypeID = materielData.PMaterTypeID;
												}
												sfaMaterSpec.MaterCode = sfaVisitCustomerStockDeatilLine.MaterCode;
												sfaMaterSpec.ThumbnailMaterPhotoURL = sfaVisitCustomerStockDeatilLine.ThumbnailMaterPhotoURL;
												sfaMaterSpec.MaterName = sfaVisitCustomerStockDeatilLine.MaterName;
												sfaMaterSpec.BasicUnitName = sfaVisitCustomerStockDeatilLine.BasicUnitName;
												sfaMaterSpec.SmallestUnitName = sfaVisitCustomerStockDeatilLine.SmallestUnitName;
												sfaMaterSpec.ConFactor = sfaVisitCustomerStockDeatilLine.ConFactor;

												// Seeds the row's local basic and small quantities
												// from the saved StockNum, which the dialog and
												// getLocStockNum then use.
												sfaMaterSpec.initLocStockNum(sfaVisitCustomerStockDeatilLine.StockNum);

												list.add(sfaMaterSpec);
											}

											// Rows are appended after any passed-in rows; an empty
											// Table leaves the list alone and skips the re-render.
											mBuyData.addAll(list);
											initRowUI();
										}

									}
								} else {
									DialogUtil.showToast( resModel.getErrorMsg());
								}

							}
						} else {
							DialogUtil.showToast( result.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult result) {

					}
				}).execute("");
	}

}
