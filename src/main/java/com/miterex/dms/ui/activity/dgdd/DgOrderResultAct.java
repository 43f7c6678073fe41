/*
 * Shows the outcome of a submitted order: on start it downloads the order's head and lines from
 * the report API into mHead and mLines, then shows or hides the edit, delete, submit, view and
 * print controls by txtTop, the head's status and button permissions. Every action handler reads
 * that shared state. Editing rebuilds material items from the local Bas_Materiel table and opens a
 * shop selection screen. Deleting and auditing call the server and then go back. Printing builds a
 * receipt for DmsPrint. The download is asynchronous, so mHead stays null until the response
 * arrives.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.OrderBuiness;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgHisDetailLine;
import com.miterex.dms.model.DgHisDetailModel;
import com.miterex.dms.model.GjsqHisDetailModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.shop.v2.ShopSelectV2Activity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DgOrderResultAct extends HzBaseActivity {

	/**
	 * Screen mode from the "txtTop" extra, default 1; the values 301, 103 and 104 change how the
	 * response is read, which controls show and where back navigation goes.
	 */
	private int txtTop;
	/**
	 * Version tag from the "txtTopVer" extra; "v2" makes editing open ShopSelectV2Activity, and
	 * the tag is forwarded to every screen opened from here.
	 */
	private String txtTopVer;
	private LinearLayout llMenu2, llContent, llMenu, llMenu0, llBtn2;
	private TextView tvRight, tvMenu0, tvMenu2, tvPrint;

	private String orderId;
	/**
	 * First row of the response's Table, or null until a download fills it; initLayout, editOrder
	 * and print all read it.
	 */
	private DgHisDetailHead mHead;
	/**
	 * Rows of the response's Table1, which may be null; editOrder and print both check for null
	 * before looping.
	 */
	private List<DgHisDetailLine> mLines;
	private OrderBuiness orderBuiness; // 订货单签核业务类的对象
	private View lineMenu0,lineMenu2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, so they are already set if the base class
		// builds the view during that call; initData, initLayout and listener all branch on
		// txtTop.
		txtTop = getIntent().getIntExtra("txtTop", 1);
		txtTopVer = getIntent().getStringExtra("txtTopVer");
		super.onCreate(savedInstanceState);
		setBtnBack();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txtTop)).setText("提交结果");
		orderId = getIntent().getStringExtra("orderId");
		llContent = findViewById(R.id.llContent);
		llMenu = findViewById(R.id.llMenu);
		// The menu is shown here, but initLayout may hide it again once the order head arrives.
		llMenu.setVisibility(View.VISIBLE);

		findViewById(R.id.llBtn1).setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.GONE);
		tvRight =  findViewById(R.id.txtTop2);
		llMenu0 = findViewById(R.id.llMenu0);
		tvMenu0 =  findViewById(R.id.tvMenu0);
		lineMenu0=findViewById(R.id.lineMenu0);
		llMenu2 = findViewById(R.id.llMenu2);
		tvMenu2 =  findViewById(R.id.tvMenu2);
		llBtn2 = findViewById(R.id.llBtn2);
		tvPrint =  findViewById(R.id.tvPrint);

		// initData only starts the request, so listener() runs before any response; its visibility
		// checks see the layout as set so far, not what initLayout sets later.
		initData();

		listener();
	}

	/**
	 * 获取订单提交结果
	 */
	private void initData() {

		String url;
		BaseReqModel requestModel;

		// Both branches post the same request: the Down_DMS_PLANOrder_Deatil table filtered by
		// OrderID, sent to the report download URL.
		if (txtTop == 301) {
			url = DMSGlobalService.getAPIDownLoadReport(activity);

			// 请求体构建
			requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel(
					"Down_DMS_PLANOrder_Deatil").addParams("OrderID", StrUtil.nullToStr(orderId)) });
		} else {
			url = DMSGlobalService.getAPIDownLoadReport(activity);

			// 请求体构建
			requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel(
					"Down_DMS_PLANOrder_Deatil").addParams("OrderID", StrUtil.nullToStr(orderId)) });
		}
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(requestModel);
		Log.i("ok", "body：" + body);

		// The request body is the Gson JSON of the login request model; the callback's processing
		// step does all the parsing and UI work.
		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult result) {
					}

					@Override
					public void processing(DataResult result) {
						// There are three failure levels, each ending in a toast with the view
						// left hidden: the transport result, result.isResult2(), and the server's
						// own bm.isResult() with its error message.
						if (result.isResult()) {

							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							// jsonToObj parses the reply into result.getDatas() as a
							// BaseResModel<BaseModel>, whose data carries
							// Down_DMS_PLANOrder_Deatil with Table (heads) and Table1 (lines).
							DMSGlobalService.jsonToObj(result, type);
							BaseResModel<BaseModel> bm = (BaseResModel<BaseModel>) result.getDatas();

							if (result.isResult2()) {
								if (bm.isResult()) {
									DgHisDetailModel orderDetail = null;

									GjsqHisDetailModel newObj = bm.getData().Down_DMS_PLANOrder_Deatil;
									// For modes 103 and 104 the tables are copied into a
									// DgHisDetailModel, the head is the first Table row when there
									// is one, and the lines are Table1.
									if (txtTop == 103 || txtTop == 104) {
										orderDetail = new DgHisDetailModel();
										orderDetail.Table = newObj.Table;
										orderDetail.Table1 = newObj.Table1;
									}
									if (orderDetail != null) {
										if (orderDetail.Table != null && orderDetail.Table.size() > 0) {
											mHead = orderDetail.Table.get(0);
										}
										mLines = orderDetail.Table1;
									}

									// Clearing newObj outside mode 301 means the second block runs
									// only for 301. In any other mode, such as the default 1,
									// neither block sets mHead, so initLayout returns at once.
									if (txtTop != 301) {
										newObj = null;
									}
									if (newObj != null) {
										if (newObj.Table != null && newObj.Table.size() > 0) {
											mHead = newObj.Table.get(0);
										}
										mLines = newObj.Table1;
									}

									initLayout();

								} else {
									DialogUtil.showToast(bm.getErrorMsg());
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

	private void initLayout() {
		// With no head the content area stays hidden and none of the menu rules below apply.
		if (mHead == null)
			return;
		llContent.setVisibility(View.VISIBLE);

		// Mode 301 is read-only: the view button, print row, edit link and menu are all hidden.
		if (txtTop == 301) {
			llBtn2.setVisibility(View.GONE);
			findViewById(R.id.llPrint).setVisibility(View.GONE);

			tvRight.setVisibility(View.GONE);
			llMenu.setVisibility(View.GONE);

		} else {
			// Only status 1 offers edit, delete and submit; any other status hides the edit link
			// and the whole menu.
			if (mHead.status == 1) {
				tvRight.setVisibility(View.VISIBLE);
				tvRight.setText("修改");

				llMenu0.setVisibility(View.VISIBLE);
				llMenu2.setVisibility(View.VISIBLE);
			} else {
				tvRight.setVisibility(View.GONE);
				llMenu.setVisibility(View.GONE);
			}
		}
		// 按钮权限控制-修改
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvRight, null);
		// 按钮权限控制-删除
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, tvMenu0, llMenu0);
		// 按钮权限控制-提交
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvMenu2, llMenu2);
	}

	private void listener() {

		// 修改
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrder();
			}
		});

		// 删除
		llMenu0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Deletion is confirmed through a custom dialog layout; OK closes the dialog
				// before deleteOrder sends the request, and Cancel only closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				final View viewNotice = View.inflate(activity, R.layout.shrew_exit_dialog, null);
				builder.setView(viewNotice);
				builder.setCancelable(true);
				final AlertDialog dialog = builder.create();
				dialog.show();

				TextView tvContent = viewNotice.findViewById(R.id.tvContent);
				tvContent.setText("是否删除？");
				TextView btnOK = viewNotice.findViewById(R.id.btn_ok);
				TextView btnCancel = viewNotice.findViewById(R.id.btn_cancel);
				btnOK.setText("确定");
				btnCancel.setText("取消");
				btnOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view4) {
						dialog.cancel();
						deleteOrder();
					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view4) {
						dialog.cancel();
					}
				});

			}
		});

		// 查看订单
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chakandigndanxiangqing, (TextView) findViewById(R.id.tvBtn2),
				llBtn2);
		llBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ignores a rapid second tap so the detail screen is not opened twice.
				if(BtnDBClickUtil.isFastDoubleClick()){
					return;
				}
				Intent i = new Intent(activity, DgOrderDetailAct.class);
				i.putExtra("orderId", orderId);
				i.putExtra("txtTop", txtTop);
				i.putExtra("txtTopVer", txtTopVer);
				startActivityForResult(i, 2);
			}
		});

		// In mode 301 initLayout hides llBtn2, so the separate llBtn2_1 button gives the same path
		// to the detail screen.
		if (txtTop == 301) {
			findViewById(R.id.llBtn2_1).setVisibility(View.VISIBLE);
			findViewById(R.id.llBtn2_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(BtnDBClickUtil.isFastDoubleClick()){
						return;
					}
					Intent i = new Intent(activity, DgOrderDetailAct.class);
					i.putExtra("orderId", orderId);
					i.putExtra("txtTop", txtTop);
					i.putExtra("txtTopVer", txtTopVer);
					startActivityForResult(i, 2);
				}
			});
		}

		// 打印
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvPrint, null);
		// Mode 104 hides printing after the permission check has run.
		if (txtTop == 104) {
			tvPrint.setVisibility(View.GONE);
		}
		tvPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});

		// 提交审核
		llMenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auditPlanOrder();
			}
		});

		autollMenuLine();
	}

	// 选项之间添加一条分割线
	private void autollMenuLine() {
		// The divider lineMenu1 is shown only when both delete and submit are visible; with only
		// submit visible the count stays 0 and no divider appears. This method never hides the
		// divider.
		int counts = 0;
		if (llMenu0.getVisibility() == View.VISIBLE) {
			counts++;
		}
		if (llMenu2.getVisibility() == View.VISIBLE) {
			if (counts > 0) {
				findViewById(R.id.lineMenu1).setVisibility(View.VISIBLE);
			}
		}
	}

	// 修改
	private void editOrder() {

		Intent i = new Intent(activity, ShopSelectActivity.class);
		if("v2".equals(txtTopVer)){
			i =  new Intent(activity, ShopSelectV2Activity.class);
		}

		Bundle b = new Bundle();
		// The customer passed to the shop screen is rebuilt from the head's customer and
		// settlement fields.
		CustomerData obj = new CustomerData();
		obj.CustomerID = mHead.CustomerID;
		obj.CustomerCode = mHead.CustomerCode;
		obj.Name = mHead.customerName;
		obj.settlecustomerid = mHead.settlecustomerid;
		obj.settlecustomername = mHead.settlecustomername;
		b.putSerializable("customerData", obj);
		b.putSerializable("dgHisDetailHead", mHead);
		List<BasMaterielData> objs = new ArrayList<>();
		List<BasMaterielData> addData = new ArrayList<>();

		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cs;
		BasMaterielData temp;
		DgHisDetailLine line;
		// A null mLines skips the loop, so both lists are passed empty.
		for (int j = 0; mLines != null && j < mLines.size(); j++) {
			line = mLines.get(j);

			// 只处理类型为11和12的明细行
			if (line.SalesCategoryID != 11 && line.SalesCategoryID != 12) {

				continue;
			}

			// 找到物料信息，赋初值
			cs = dbUser.getRawSql(
					"select * from Bas_Materiel where MaterID=?",
					new String[] { String.valueOf(line.materid) });

			temp = null;
			if (cs != null) {
				if (cs.getCount() > 0) {
					cs.moveToFirst();
					temp = BasMaterielData.getData(cs, false);
				}
				// The cursor is closed whether or not it held a row.
				cs.close();
			}

			if (temp == null) {
				continue;
			}
			temp.loc_buy = line.OrderQTY;// 购买数量
			temp.LineType = line.SalesCategoryID;
			temp.yhPrice = line.UnitPrice;// 单价
			// UnitType 1 maps to isSmall 0; any other unit type maps to 1.
			temp.isSmall = line.UnitType == 1 ? 0 : 1;
			temp.SalesAttId = line.SalesAttId;
			temp.SalesAttName = line.SalesAttName;
			temp.IsMgmtDeposit = line.IsMgmtDeposit;
			temp.bottleAmount = line.bottleAmount;
			temp.remark = line.Remark;
			if (line.SalesCategoryID == 11) {
				objs.add(temp);
			} else if (line.SalesCategoryID == 12) {
				addData.add(temp);
			}
		}

		// txtTop travels in the bundle and txtTopVer as a direct extra; putExtras merges both into
		// the same intent.
		b.putInt("txtTop", txtTop);
		i.putExtra("txtTopVer", txtTopVer);

		b.putSerializable("objs", (Serializable) objs);
		b.putSerializable("addData", (Serializable) addData);
		i.putExtras(b);
		startActivity(i);
	}

	// 删除订单
	private void deleteOrder() {
		// The delete request holds one upload entry, method Upload_DMS_PlanOrder_Del, with a
		// single parameter map keyed OrderId, posted to the page upload URL.
		BaseUploadReqModel req = new BaseUploadReqModel();
		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("OrderId", StrUtil.nullToStr(orderId));
		params.add(param);

		BaseUploadDataModel baseReq = new BaseUploadDataModel();
		baseReq.setMethodName("Upload_DMS_PlanOrder_Del");
		baseReq.setParams(params);
		req.getUploadData().add(baseReq);

		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(req);
		String url = DMSGlobalService.getAPIPageUpload(activity);
		Log.i("ok", "body:" + body);

		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {

					@Override
					public void doInBackground(DataResult result) {
					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {

							Type type = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, type);
							BaseResModel<BaseModel> bm = (BaseResModel<BaseModel>) result.getDatas();

							if (result.isResult2()) {
								if (bm.isResult()) {
									// After a successful delete, onBackPressed leaves this screen
									// by the same mode-based route as the back key.
									DialogUtil.showToast("删除成功！");
									DgOrderResultAct.this.onBackPressed();
								} else {
									DialogUtil.showToast(bm.getErrorMsg());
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

	// 打印
	private void print() {

		ArrayList<BasePrintUtil.LineData> titleDatas = new ArrayList<>();
		// A workshop name over 12 characters is printed as two centered lines: the first 12
		// characters, then the rest. For example, a 20-character name becomes 12 + 8; the second
		// part is not split again, however long it is.
		if (TrSetData.WSName.length() > 12) {
			String temp = TrSetData.WSName.substring(0, 12);
			BasePrintUtil.LineData ld = new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Center);
			ld.setScale(2);
			titleDatas.add(ld);

			temp = TrSetData.WSName.substring(12, TrSetData.WSName.length());
			ld = new BasePrintUtil.LineData(temp, BasePrintUtil.LineData.LineDataType.Center);
			ld.setScale(2);
			titleDatas.add(ld);
		} else {
			BasePrintUtil.LineData ld = new BasePrintUtil.LineData(TrSetData.WSName,
					BasePrintUtil.LineData.LineDataType.Center);
			ld.setScale(2);
			titleDatas.add(ld);
		}
		BasePrintUtil.LineData ld = new BasePrintUtil.LineData("(订购订单小票单)", BasePrintUtil.LineData.LineDataType.Center);
		ld.setScale(2);
		titleDatas.add(ld);

		// 表头信息
		ArrayList<BasePrintUtil.LineData> headDatas = new ArrayList<>();
		// The empty first line spaces the header away from the title.
		headDatas.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
		String str = getString(R.string.title_dgorder_dgdh) + StrUtil.nullToStr(mHead.orderno);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_htmc) + StrUtil.nullToStr(mHead.fbookname);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_khmc) + StrUtil.nullToStr(mHead.customerName);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_khbh) + StrUtil.nullToStr(mHead.CustomerCode);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_saleman) + StrUtil.nullToStr(mHead.salesmanName);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_ksrq) + StrUtil.nullToStr(mHead.OrderbgnDate);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_jsrq) + StrUtil.nullToStr(mHead.OrderendDate);
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		// Flags equal to 1 print "是"; any other value prints "否".
		str = getString(R.string.title_dgorder_htqnyx1)
				+ StrUtil.nullToStr(mHead.isperiodvalid == 1 ? "是" : "否");
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.title_dgorder_usedisc)
				+ StrUtil.nullToStr(mHead.isallocation == 1 ? "是" : "否");
		headDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));

		// 显示备注
		if (mHead.Remark != null && mHead.Remark.length() > 0) {
			// The remark, with its label, is wrapped by Utils.toMultiLine at width 16 * 3 = 48,
			// and each piece becomes its own left-aligned line.
			List<String> remarks = Utils.toMultiLine(
					getString(R.string.beizhum) + (StrUtil.nullToStr(mHead.Remark)), 16 * 3);
			for (int i = 0; i < remarks.size(); i++) {
				headDatas.add(
						new BasePrintUtil.LineData(remarks.get(i), BasePrintUtil.LineData.LineDataType.Left));
			}
		}

		// 尾部信息
		ArrayList<BasePrintUtil.LineData> endDatas = new ArrayList<>();
		str = " ";
		endDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.czr) + StrUtil.nullToStr(TrSetData.USER_NAME_CH);
		endDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));
		str = getString(R.string.ddrq) + (DateUtil.getDateStr("yyyy-MM-dd"));
		endDatas.add(new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left));

		// 商品信息
		PrintUtil pu = new PrintUtil(mHead.QTY, mHead.facttotalAmount, mHead.TotalDiscount,
				mHead.discountcost, mHead.totalamount);
		if (mLines != null && mLines.size() > 0) {
			PrintUtil.TableData tableData;
			DgHisDetailLine line;
			for (int i = 0; i < mLines.size(); i++) {

				line = mLines.get(i);

				// 根据物料分类型得到名称
				String name = line.SalesCategoryID == 11
									|| line.SalesCategoryID == 12 ? line.matername
									: "[押]" + line.matername;

				// Row numbers start at 1; the discount column is always 0.0 and the last field is
				// empty.
				tableData = new PrintUtil.TableData(i + 1, line.matercode,
						name, line.UnitPrice, line.OrderQTY, line.unitname, line.totalAmount,
						0.0, line.SalesCategoryID,"");
				pu.getDatas().add(tableData);
			}
		}

		pu.setTitle(titleDatas);
		pu.setHead(headDatas);
		pu.setEnd(endDatas);
		// Only when isallocation is 1 is a discount section added, formatted to two decimals, so
		// 12.5 prints as "12.50".
		if (mHead.isallocation == 1) {
			ArrayList<BasePrintUtil.LineData> discDatas = new ArrayList<>();
			DecimalFormat dfFormat = new DecimalFormat("0.00");
			discDatas.add(new BasePrintUtil.LineData(dfFormat.format(mHead.discountcost),
					BasePrintUtil.LineData.LineDataType.Left));
			pu.setDiscount(discDatas);
		}

		// DmsPrint opens with request code 100, and the totals go as separate extras besides the
		// PrintUtil object.
		Intent i = new Intent(activity, DmsPrint.class);
		i.putExtra("data", pu);
		i.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));// 打印机类型
		i.putExtra("QTY", mHead.QTY);
		i.putExtra("totalprice", mHead.facttotalAmount);
		i.putExtra("discountcost", mHead.discountcost);// 总折扣
		i.putExtra("totalamount", mHead.totalamount);// 折扣后的总金额
		startActivityForResult(i, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 999 is passed up the chain for any request code: this screen returns 999 and
		// finishes. Otherwise only the listed request and result pairs lead back.
		if (resultCode == 999) {
			setResult(999);
			finish();
		} else {
			if (requestCode == 615 && resultCode == RESULT_OK) {
				onBackPressed();
			} else if (requestCode == 616 && resultCode == 100) {
				onBackPressed();
			} else if (requestCode == 2 && resultCode == RESULT_OK) {
				onBackPressed();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Mode 301 returns 999 to its caller. Other modes reopen DgOrderMainAct with
		// FLAG_ACTIVITY_CLEAR_TOP so the screens above it close. super.onBackPressed then finishes
		// this one in both cases.
		if (txtTop == 301) {
			setResult(999);
			finish();
		} else {
			Intent i = new Intent(activity, DgOrderMainAct.class);
			i.putExtra("txtTop", txtTop);
			i.putExtra("txtTopVer", txtTopVer);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		super.onBackPressed();
	}

	// 签核PlanOrder(訂貨單)單据审核
	private void auditPlanOrder() {
		// The audit helper is built on the first tap and reused; its callback goes back whatever
		// JsonResult it receives.
		if (orderBuiness == null) {// 首次调用时创建订货单签核业务类的对象
			String orderId = this.orderId;

			orderBuiness = new OrderBuiness(this);
			orderBuiness.mOrderID = orderId;

			orderBuiness.callback = new CommBusinessCallback() {
				@Override
				public void callback(JsonResult res) {
					DgOrderResultAct.this.onBackPressed();
				}
			};
		}
		orderBuiness.auditPlanOrder();
	}

	@Override
	public int getLayoutId() {
		return R.layout.order_result_main;
	}
}
