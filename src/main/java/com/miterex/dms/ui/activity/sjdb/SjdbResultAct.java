/*
 * Shows the outcome of a submitted bill and lets the user view its details, edit it, audit it or
 * print it. On start it takes the "billId" extra and requests the bill detail from the report API.
 * When the response arrives, initData attaches each attribute row to its detail line by WhsNO and
 * stores the header and line lists in shared fields; initLayOut then decides, from the first
 * header's status, whether the edit and audit buttons are shown. The edit handler rebuilds
 * material records from the local Bas_Materiel table and opens SjdbGoodsAct, the audit handler
 * posts an audit request and returns to SjdbMainAct, and the print handler fetches a separate
 * print dataset and hands a PrintUtil_NoMoney to PrinterMain.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DbBillDetailModel;
import com.miterex.dms.model.DbBillHead;
import com.miterex.dms.model.DbBillLine;
import com.miterex.dms.model.DbBillPrintHead;
import com.miterex.dms.model.DbBillPrintLine;
import com.miterex.dms.model.DbBillPrintModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.ModuleBtnService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrinterMain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SjdbResultAct extends HzBaseActivity {
	/**
	 * Filled only by the detail callback in initData, so they stay null until the response
	 * arrives; only element 0 of headList is ever read.
	 */
	private List<DbBillHead> headList;
	private List<DbBillLine> lineList;
	/**
	 * Sent as the WHSID parameter of both the detail and the print requests, and forwarded to
	 * SjdbDetailAct.
	 */
	private String billId;
	private LinearLayout llContent, llBtn1, llBtn2, llMenu;
	private TextView tvRight, btn1,tvPrint;
	private View line1;

	@Override
	public void initView() {
		setBtnBack();
		TextView txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText("提交结果");
		billId = getIntent().getStringExtra("billId");
		llContent = (LinearLayout) findViewById(R.id.llContent);
		tvRight = (TextView) findViewById(R.id.txtTop2);
		btn1 = (TextView) findViewById(R.id.btn1);
		llMenu = (LinearLayout) findViewById(R.id.llMenu);
		// The menu, first button row and its divider are hidden here; llBtn2 and tvPrint keep
		// their layout visibility.
		llMenu.setVisibility(View.GONE);
		llBtn1 = (LinearLayout) findViewById(R.id.llBtn1);
		line1 = findViewById(R.id.line1);
		llBtn1.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		llBtn2 = (LinearLayout) findViewById(R.id.llBtn2);
		tvPrint = (TextView) findViewById(R.id.tvPrint);
		// Listeners are attached straight after the request is sent; the edit and audit handlers
		// guard against lists that are still null because the response may not have arrived yet.
		initData();
		listener();
	}

	/**
	 * Response handling has three failure levels, each ending in a toast: dataResult.isResult,
	 * then dataResult.isResult2, then the parsed model's isResult.
	 */
	private void initData() {
		String apiUrl = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel baseReqModel = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[]{
						new TableModel("Down_DMS_WHS_BILL_Detail")
								.addParams("WHSID", billId)});
		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult dataResult) {
					}

					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							// Parses the raw response into a BaseResModel<BaseModel> and stores it
							// back in dataResult, which is why the cast to BaseResModel below only
							// works after this call.
							DMSGlobalService.jsonToObj(
									dataResult,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel resModel = (BaseResModel) dataResult
									.getDatas();
							if (dataResult.isResult2()) {
								if (resModel.isResult()) {
									DbBillDetailModel detailModel = ((BaseModel) resModel
											.getData())
											.getDown_DMS_WHS_BILL_Detail();
									// Table holds the header rows, Table1 the detail lines and
									// Table2 the attribute rows.
									headList = detailModel.Table;
									lineList = detailModel.Table1;
									List<ShopAttribute> list = detailModel.Table2;
									//按WhsNO将属性分配到对应的明细行
									if (list != null && list.size() > 0) {
										// Each line gets a fresh list of the attributes whose
										// WhsNO matches its own; with lines A and B and attributes
										// A, A, B, line A gets two entries and line B one, while a
										// line with no match gets an empty list. When Table2 is
										// empty or null, the lines' AttList values are left as
										// parsed.
										for (int i = 0; i < lineList.size(); i++) {
											List<ShopAttribute> attLists = new ArrayList<>();
											for (int j = 0; j < list.size(); j++) {
												if (list.get(j).WhsNO.equals(lineList.get(i).WhsNO)) {
													attLists.add(list.get(j));
												}
											}
											lineList.get(i).AttList = attLists;
										}
									}
									// With no header rows initLayOut is skipped, so the edit and
									// audit buttons keep their layout state.
									if (headList != null && headList.size() > 0) {
										initLayOut();
									}
								} else {
									DialogUtil.showToast(resModel
											.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dataResult
										.getInfo());
							}
						} else {
							DialogUtil
									.showToast(dataResult
											.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Status 1 shows the edit button (tvRight) and the audit button (btn1), each run through
	 * moduleBtnService.checkBtnInfo with its module key; status 2 and every other value hide both.
	 */
	private void initLayOut() {
		llContent.setVisibility(View.VISIBLE);
		DbBillHead head = headList.get(0);
		if (head.status == 1) {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("修改");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai,
					tvRight, null);
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("审核");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit,
					btn1, null);

		} else if (head.status == 2) {
			tvRight.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
		} else {
			tvRight.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
		}
	}

	private void listener() {
		// The detail button's label and container are passed through the module button check
		// before its click handler is set.
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakandigndanxiangqing,
				(TextView) findViewById(R.id.tvBtn2), llBtn2);
		llBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SjdbDetailAct.class);
				intent.putExtra("billId", billId);
				startActivity(intent);
			}
		});
		//修改
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs both the header and the lines. For each line the material is looked up in
				// the local Bas_Materiel table by MaterID. A line whose material is not found
				// locally is skipped, so objs can be shorter than lineList.
				if (headList != null && headList.size() > 0) {
					if (lineList != null && lineList.size() > 0) {
						DBUtil dbUtil = TrSetData.getDbUser();
						List<BasMaterielData> objs = new ArrayList<BasMaterielData>();
						for (int i = 0; i < lineList.size(); i++) {
							DbBillLine line = lineList.get(i);
							Cursor cursor = null;
							BasMaterielData data = null;
							String sql = "select * from Bas_Materiel where MaterID=?";
							cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(line.MaterID)});
							if (cursor != null) {
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									data = BasMaterielData.getData(cursor, false);
								}
								// The cursor is closed whether or not a row was found, before the
								// next line is looked up.
								cursor.close();
							}
							if (data != null) {
								// loc_buy takes the line quantity, defaulting to 0; isSmall is 0
								// when UnitType is 1 and 1 for any other unit type.
								data.loc_buy = StrUtil.nullToInt(line.WhsNum, 0);
								data.isSmall = line.UnitType == 1 ? 0 : 1;
								data.ManufacturingDate=StrUtil.nullToStr(line.ManufacturingDate);

								// Each attribute becomes a ShopNorm whose PurNum is the
								// attribute's own quantity and whose PMaterID points back to the
								// material it belongs to.
								if (line.AttList != null && line.AttList.size() > 0) {
									List<ShopNorm> lists = new ArrayList<>();
									for (int j = 0; j < line.AttList.size(); j++) {
										ShopAttribute attribute = line.AttList.get(j);
										ShopNorm norm = new ShopNorm();
										norm.materAttributeName = attribute.materAttributeName;
										norm.materAttributeId = attribute.materAttributeId;
										norm.PurNum = attribute.WhsNum;
										norm.PMaterID = data.MaterID;
										lists.add(norm);
									}
									data.AttList = lists;
								}

								objs.add(data);
							}
						}
						DbBillHead head = headList.get(0);
						Bundle bundle = new Bundle();
						bundle.putString("billId"
								, head.WHSID);
						// The header's WarehouseID is sent as "exCk" and WarehouseID2 as "inCk",
						// matching the two warehouse labels printed by print().
						bundle.putString("exCk", head.WarehouseID);
						bundle.putString("inCk", head.WarehouseID2);
						bundle.putString("dbDate", head.WhsDate);
						bundle.putString("remark", head.Remark);
						bundle.putSerializable("DbBillHead", head);
						// The cast is needed because putSerializable takes a Serializable and
						// ArrayList implements it.
						bundle.putSerializable("objs", (Serializable) objs);
						Intent intent = new Intent(activity,
								SjdbGoodsAct.class);
						intent.putExtras(bundle);
						// With CLEAR_TOP, if SjdbGoodsAct is already in the task, the activities
						// above it are cleared instead of a second copy being stacked.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			}
		});
		//审核
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headList != null && headList.size() > 0) {
					auditBill();
				}
			}
		});

		// The print label goes through the module button check with a null container, so only the
		// TextView itself is passed.
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin,(TextView) findViewById(R.id.tvPrint),null);
		tvPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
	}

	//审核单据
	private void auditBill() {
		// Builds an upload request with one data model: method Upload_DMS_WHS_BILL_ShenHe and a
		// parameter list holding a single map with the header's WHSID. A null WHSID is sent as the
		// result of nullToStr.
		BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
		List<Map<String, Object>> list = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("WHSID", StrUtil.nullToStr(headList.get(0).WHSID));
		list.add(map);
		BaseUploadDataModel udModel = new BaseUploadDataModel();
		udModel.setMethodName("Upload_DMS_WHS_BILL_ShenHe");
		udModel.setParams(list);
		baseReqModel.getUploadData().add(udModel);
		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "bodyValue:" + body);
		// Audit goes to the page upload URL, unlike the detail and print requests, which use the
		// report URL.
		String url = DMSGlobalService.getAPIPageUpload(activity);
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							DMSGlobalService.jsonToObj(dataResult,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel resModel = (BaseResModel) dataResult.getDatas();
							if (dataResult.isResult2()) {
								if (resModel.isResult()) {
									Toast.makeText(activity, "审核成功", Toast.LENGTH_SHORT).show();
									// After a successful audit, onBackPressed routes to
									// SjdbMainAct instead of simply finishing.
									onBackPressed();
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dataResult.getInfo());
							}
						} else {
							DialogUtil.showToast(dataResult.getInfo());
						}
					}
				}).execute("");
	}



	@Override
	public int getLayoutId() {
		return R.layout.order_result_main;
	}

	/**
	 * Follows the same request and three-level check pattern as initData, but asks for the print
	 * table. Its local headList and lineList shadow the fields, so printing neither reads nor
	 * changes the loaded detail.
	 */
	private void print(){

		String apiUrl = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel baseReqModel = DMSGlobalService
				.createLoginBaseReqModel(new TableModel[]{
						new TableModel("Down_DMS_WHS_BILL_Detail_Print")
								.addParams("WHSID", billId)});
		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(apiUrl)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult dataResult) {

					}

					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							DMSGlobalService.jsonToObj(
									dataResult,
									new TypeToken<BaseResModel<BaseModel>>() {
									}.getType());
							BaseResModel resModel = (BaseResModel) dataResult.getDatas();
							if (dataResult.isResult2()) {
								if (resModel.isResult()) {
									DbBillPrintModel model = ((BaseModel) resModel
											.getData())
											.getDown_DMS_WHS_BILL_Detail_Print();
									List<DbBillPrintHead> headList = model.Table;
									List<DbBillPrintLine> lineList = model.Table1;
									// Without a print header nothing is printed and the user is
									// told there is no data.
									if (headList == null || headList.size() == 0) {
										DialogUtil.showToast("没有可打印的数据");
										return;
									}
									DbBillPrintHead head = headList.get(0);
									head.WsName = StrUtil.nullToStr(head.WsName);
									ArrayList<BasePrintUtil.LineData> printTitleList = new ArrayList<>();
									// Names longer than 12 characters are split into two centered
									// title lines at index 12. A 20-character name prints as 12
									// and then 8 characters, and anything past 24 all lands on the
									// second line.
									if(head.WsName.length()>12){
										String WsName1=head.WsName.substring(0,12);
										BasePrintUtil.LineData tempLine = new BasePrintUtil
												.LineData(WsName1, BasePrintUtil.LineData.LineDataType.Center);
										tempLine.setScale(2);
										printTitleList.add(tempLine);
										String WsName2=head.WsName.substring(12,head.WsName.length());
										BasePrintUtil.LineData tempLine1 = new BasePrintUtil
												.LineData(WsName2, BasePrintUtil.LineData.LineDataType.Center);
										tempLine1.setScale(2);
										printTitleList.add(tempLine1);

									}else{
										BasePrintUtil.LineData tempLine = new BasePrintUtil
												.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
										tempLine.setScale(2);
										printTitleList.add(tempLine);
									}
									// The second title element is OrderName, printed centered at
									// the same scale as the name.
									BasePrintUtil.LineData tempLine2 = new BasePrintUtil
											.LineData(head.OrderName, BasePrintUtil.LineData.LineDataType.Center);
									tempLine2.setScale(2);
									printTitleList.add(tempLine2);
									ArrayList<BasePrintUtil.LineData> printHeadList = new ArrayList<>();
									//增加表头数据:空行、单据号、仓库、日期
									LineData tempLine3 = new LineData("", LineData.LineDataType.Left);
									printHeadList.add(tempLine3);
									String num = getString(R.string.title_dbdh) + StrUtil.nullToStr(head.WhsBill);
									LineData tempLine4 = new LineData(num, LineData.LineDataType.Left);
									printHeadList.add(tempLine4);
									String ck1 = getString(R.string.title_dcck1) + StrUtil.nullToStr(head.WarehouseName);
									LineData tempLine5 = new LineData(ck1, LineData.LineDataType.Left);
									printHeadList.add(tempLine5);
									String ck2 = getString(R.string.title_drck1) + StrUtil.nullToStr(head.WarehouseName2);
									LineData tempLine6 = new LineData(ck2, LineData.LineDataType.Left);
									printHeadList.add(tempLine6);
									String billDate = getString(R.string.title_dbrq1) + StrUtil.nullToStr(head.WhsDate);
									LineData tempLine7 = new LineData(billDate, LineData.LineDataType.Left);
									printHeadList.add(tempLine7);

									String bz = getString(R.string.title_bz) + StrUtil.nullToStr(head.Remark);
									// The remark block is added only when Remark is non-empty. The
									// label plus remark is wrapped by Utils.toMultiLine with width
									// 48, and each piece becomes its own left-aligned line.
									if (head.Remark != null && head.Remark.length() > 0) {
										List<String> remarks = Utils.toMultiLine(bz, 48);
										for (int i = 0; i < remarks.size(); i++) {
											String remark = remarks.get(i);
											LineData tempLine8 = new LineData(remark, LineData.LineDataType.Left);
											printHeadList.add(tempLine8);
										}
									}

									ArrayList<BasePrintUtil.LineData> printEndList = new ArrayList<>();
									//增加表尾数据:空行、制单人
									LineData tempLine9 = new LineData(" ", LineData.LineDataType.Left);
									printEndList.add(tempLine9);
									String replyByName = getString(R.string.czr) + StrUtil.nullToStr(head.Name);
									LineData tempLine10 = new LineData(replyByName, LineData.LineDataType.Left);
									printEndList.add(tempLine10);
									String opDate = getString(R.string.ddrq) + StrUtil.nullToStr(head.OpertorDate);
									LineData tempLine12 = new LineData(opDate, LineData.LineDataType.Left);
									printEndList.add(tempLine12);
									// The header's total quantity is the first constructor
									// argument and is also sent to PrinterMain as "QTY".
									PrintUtil_NoMoney util = new PrintUtil_NoMoney(head.SumWhsNum,0,0,0,0);

									if (lineList != null && lineList.size() > 0) {
										// Rows are numbered from 1 in list order; each row carries
										// code, name, unit and quantity, with the remaining
										// arguments passed as written.
										for (int i = 0; i < lineList.size(); i++) {
											DbBillPrintLine line = lineList.get(i);
											PrintUtil_NoMoney.TableData data = new PrintUtil_NoMoney
													.TableData(i + 1,
													line.MaterCode, line.MaterName, line.UnitName, line.WhsNum, 11, "");
											util.getDatas().add(data);
										}
									}

									// Title, header and footer lists are set on the print object
									// before it is put into the intent, so PrinterMain receives
									// them together with the rows.
									util.setTitle(printTitleList);
									util.setHead(printHeadList);
									util.setEnd(printEndList);
									Intent intent = new Intent(activity, PrinterMain.class);
									intent.putExtra("data", util);
									// One copy is requested, the current model type is passed as a
									// string, and prices are hidden.
									intent.putExtra("printNum", StrUtil.nullToInt(1));
									intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
									intent.putExtra("QTY", head.SumWhsNum);
									intent.putExtra("IsShowPrice", false);
									startActivity(intent);
								} else {
									DialogUtil.showToast(resModel
											.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(dataResult
										.getInfo());
							}
						} else {
							DialogUtil
									.showToast(dataResult
											.getInfo());
						}
					}
				}).execute("");
	}

	/**
	 * Used both for the back key and after a successful audit. It brings SjdbMainAct forward,
	 * clearing activities above it, and then finishes this screen through the superclass.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(activity, SjdbMainAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Binds lineList rows to the sjdb_detail_item layout; getCount and getView read lineList
	 * directly, so it must be loaded before the adapter is used.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lineList.size();
		}

		@Override
		public Object getItem(int position) {
			return lineList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.sjdb_detail_item, null);
				holder = new ViewHolder();
				holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
				holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
				holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
				holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
				holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DbBillLine line = lineList.get(position);
			//加载图片
			DMSImg.create().loadImage(activity
					, holder.ivMaterIcon
					, R.drawable.goods, DMSImg.getImgUrlPath()
					, line.ThumbnailMaterPhotoURL);

			holder.tvMaterName.setText(StrUtil
					.nullToStr(line.MaterName));
			holder.tvMaterCode.setText(StrUtil
					.nullToStr(line.MaterCode));
			holder.tvMaterUnit.setText(StrUtil
					.nullToStr(line.UnitName));
			// Every text field goes through nullToStr, so null values from the server do not reach
			// setText.
			holder.tvMaterNum.setText(StrUtil
					.nullToStr(line.WhsNum));
			return convertView;
		}

		private class ViewHolder {
			ImageView ivMaterIcon;
			TextView tvMaterName, tvMaterCode, tvMaterUnit, tvMaterNum;
		}
	}

}
