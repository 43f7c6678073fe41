/*
 * Shows one purchase arrival or purchase return bill, fetched by the PurID intent extra, and
 * drives the actions allowed on it. initView binds the views and reads the config flags, then
 * calls initData. initData downloads the bill, nests each bottle-box line (18) and the attribute,
 * batch and warehouse-area rows under their main (11) or gift (12) line, and stores the result in
 * mHead and mLineList before calling initLayout. initLayout fills the header, progress bar, totals
 * and list, and freshBtnByDetail picks the bottom buttons from mHead.Status and txtTop. Those
 * buttons lead to auditing (through checkAudit or auditPre), settlement (getOrderIds), repurchase
 * or edit (goEdit then editOrder), voiding and printing, and all of them read the loaded mHead and
 * mLineList.
 */
package com.miterex.dms.ui.activity.cggl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.business.CgOrderBuiness;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgDetailModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.CgOrderLineModel;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.service.shop.ShopOrderSubmitCgUtil;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.shop.ShopOrderSubmitActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.PayMainAct;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrinterMain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购到货单（退货单）详情页面
 *
 */

public class CgOrderDetailAct extends HzBaseActivity
{
	/**
	 * Bill id from the intent. Every download and upload request is keyed on it, and print uses
	 * its emptiness to choose between printing the bill lines and printing dataList.
	 */
	private String PurID;
	private TextView tvCkTitle, tvWareHouse, tvCustName, tvContact, tvAddress, tvOrderCode, tvOrderDate, tvProOrder, tvProAudit, tvProDelivery, tvProVerify, tvOrderUser, tvUserTel, tvOrderTime,
			tvAuditUser, tvAuditUserTel, tvAuditTime, tvDriver, tvDriverTel, tvDeliveryDate, tvVerifyUser, tvVerifyUserTel, tvVerifyTime, tvRemark, tvNoCheck, tvMaterType, tvMaterTotal,
			tvMaterAmount;
	/**
	 * Bottom action bar. tvBtn0 is void and tvBtn1 is print. tvBtn2 and tvBtn3 change meaning with
	 * the status, covering audit, audit-and-stock, settle and repurchase. tvRight is the title-bar
	 * edit action, used only on saved bills.
	 */
	private TextView tvRight, tvBtn0, tvBtn1, tvBtn2, tvBtn3, tvMobile, tvOpen, tvXj, tvYhFu, tvYh, tvHj, tvZf;
	private ImageView ivOrderState, ivCall, ivOpen;
	private LinearLayout llDelivery, llVerify, llContent,  llZf,  llNoCheck, llAudit, llHj,  llMaterDetail, llCk, llTotal,llOrder;
	private ListView listView;
	private LinearLayout llBottom, llOpen;
	/**
	 * Separators between the bottom buttons. freshBtnByDetail shows each one only after reading
	 * the visibility of the buttons beside it.
	 */
	private View vLine0, vLine1, vLine2;
	/**
	 * Connector segments between the four progress nodes: order, audit, delivery and verify.
	 * setProcessState colours each one to match the step reached.
	 */
	private DividerView processLine1, processLine2, processLine3;

	/**
	 * Raw unverified-amount string from the head. getOrderIds uses noCheckCost only when this
	 * string is non-empty, and falls back to SumPrice otherwise.
	 */
	private String mNoCheckCost;// 采购订单未核销金额

	/**
	 * Expanded state of the detail list. It starts true, so the list is visible on first layout.
	 */
	private boolean isOpen = true;
	private CgOrderHeadModel mHead;// 采购到货单（退货单）头表数据
	/**
	 * After initData this holds only line types 11 and 12, in server order. Bottle-box lines are
	 * never added here directly; they live in each parent's ypxList.
	 */
	private List<CgOrderLineModel> mLineList;// 采购到货单（退货单）明细数据
	/**
	 * Read only by print when PurID is empty. Each row then uses isSmall to pick SmallestUnitName
	 * or BasicUnitName.
	 */
	private List<BasMaterielData> dataList;

	/**
	 * Batch display precision derived from the WSAMgmtBatchColprecision config. MyAdapter passes
	 * it to CommServiceUtil.batchnoFormat for every batch row.
	 */
	private int showBatchYMD;

	private boolean IsShowPurPrice;// 是否显示金额
	/**
	 * Checked by freshBtnByDetail only when txtTop is 1, which is the arrival bill.
	 */
	private boolean isAllowInvalidVan41;// 是否可以作废
	/**
	 * Checked by freshBtnByDetail for every txtTop other than 1, which is the return bill.
	 */
	private boolean isAllowInvalidVan43;// 是否可以作废

	// 按LineType升序排序
	Comparator<BasMaterielData> comparator2 = new Comparator<BasMaterielData>()
	{
		@Override
		public int compare(BasMaterielData lhs, BasMaterielData rhs)
		{
			// Uses explicit comparisons instead of subtraction, so a double difference is never
			// truncated to int. For example, LineType 11 against 12 returns -1 and 12 against 12
			// returns 0.
			double lineType1 = lhs.LineType;
			double lineType2 = rhs.LineType;
			if (lineType1 == lineType2)
			{
				return 0;
			}
			if (lineType1 > lineType2)
			{
				return 1;
			}
			return -1;
		}
	};

	// 按LineType升序排序
	Comparator<CgOrderLineModel> comparator = new Comparator<CgOrderLineModel>()
	{
		@Override
		public int compare(CgOrderLineModel lhs, CgOrderLineModel rhs)
		{
			// LineType is a string on this model, so both sides are converted first. Comparing
			// "18" against "11" returns 1, which would order bottle-box lines after main lines.
			double lineType1 = StrUtil.nullToDouble(lhs.LineType);
			double lineType2 = StrUtil.nullToDouble(rhs.LineType);
			if (lineType1 == lineType2)
			{
				return 0;
			}
			if (lineType1 > lineType2)
			{
				return 1;
			}
			return -1;
		}
	};


	/**
	 * Creates the activity through the base class, then installs the back button handler.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setBtnBack();
	}

	private boolean isWhite;
	/**
	 * Bill kind from the intent, defaulting to 1. The value 1 means an arrival bill and anything
	 * else is treated as a return. It drives the title, warehouse label, audit path, repurchase
	 * PurType, settlement screen and print caption.
	 */
	private int txtTop;

	/**
	 * Config entries for WSAMgmtBatchColprecision. They are kept so that
	 * getDefWSAMgmtBatchColprecision can derive showBatchYMD from them.
	 */
	private Map<String, String> basConfigMap;

	/**
	 * Reads the intent extras and config flags, binds every view field, wires the list toggle and
	 * vendor-call handlers, then starts the download. The flags are read before initData because
	 * the async callback's layout code depends on IsShowPurPrice and txtTop.
	 */
	@Override
	public void initView()
	{
		basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
		showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);

		isWhite = getIntent().getBooleanExtra("isWhite", false);
		txtTop = getIntent().getIntExtra("txtTop", 1);
		PurID = getIntent().getStringExtra("PurID");
		TextView txtTop1 = (TextView)findViewById(R.id.txtTop);
		// Title resource by bill kind: txtTop 1 gives the arrival title, and any other value gives
		// the return title.
		txtTop1.setText(txtTop == 1 ? R.string.cgorder_detail_in :R.string.cgorder_detail_out);
		TextView txtTop2 = (TextView)findViewById(R.id.txtTop2);
		// Each flag is on only when its config value is exactly "1". "1".equals(...) also yields
		// false when the value is null.
		IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
		isAllowInvalidVan41 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan41"));
		isAllowInvalidVan43 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan43"));
		llContent = (LinearLayout)findViewById(R.id.llContent);
		llBottom = (LinearLayout)findViewById(R.id.llBottom);
		// Bound to the same txtTop2 view as the local txtTop2. It becomes the edit button when the
		// bill is saved.
		tvRight = (TextView)findViewById(R.id.txtTop2);

		tvOrderCode = (TextView)findViewById(R.id.orderno);
		tvOrderDate = (TextView)findViewById(R.id.tvOrderDate);
		ivOrderState = (ImageView)findViewById(R.id.ivOrderState);

		llCk = (LinearLayout)findViewById(R.id.llCk);
		tvCkTitle = (TextView)findViewById(R.id.tvCkTitle);

		// The warehouse label reads "arrival warehouse" for txtTop 1 and "return warehouse"
		// otherwise.
		if(txtTop == 1 ){
			tvCkTitle.setText("到货仓库：");
		}else {
			tvCkTitle.setText("退货仓库："  );
		}

		tvWareHouse = (TextView)findViewById(R.id.tvWareHouse);
		tvCustName = (TextView)findViewById(R.id.name);
		tvContact = (TextView)findViewById(R.id.shr);
		tvMobile = (TextView)findViewById(R.id.tvCustTel);
		ivCall = (ImageView)findViewById(R.id.ivCustTel);
		tvAddress = (TextView)findViewById(R.id.addr);
		tvProOrder = (TextView)findViewById(R.id.tvProOrder);
		llOrder = (LinearLayout)findViewById(R.id.llOrder);
		tvProAudit = (TextView)findViewById(R.id.tvProAudit);
		llAudit = (LinearLayout)findViewById(R.id.llAudit);
		tvProDelivery = (TextView)findViewById(R.id.tvProDelivery);
		llDelivery = (LinearLayout)findViewById(R.id.llDelivery);
		tvProVerify = (TextView)findViewById(R.id.tvProVerify);
		llVerify = (LinearLayout)findViewById(R.id.llVerify);
		processLine1 = (DividerView)findViewById(R.id.processLine1);
		processLine2 = (DividerView)findViewById(R.id.processLine2);
		processLine3 = (DividerView)findViewById(R.id.processLine3);
		tvOrderUser = (TextView)findViewById(R.id.tvOrderUser);
		tvUserTel = (TextView)findViewById(R.id.tvUserTel);
		tvOrderTime = (TextView)findViewById(R.id.tvOrderTime);
		tvAuditUser = (TextView)findViewById(R.id.tvAuditUser);
		tvAuditUserTel = (TextView)findViewById(R.id.tvAuditUserTel);
		tvAuditTime = (TextView)findViewById(R.id.tvAuditTime);
		tvDriver = (TextView)findViewById(R.id.tvDriver);
		tvDriverTel = (TextView)findViewById(R.id.tvDriverTel);
		tvDeliveryDate = (TextView)findViewById(R.id.tvDeliveryDate);
		tvVerifyUser = (TextView)findViewById(R.id.tvVerifyUser);
		tvVerifyUserTel = (TextView)findViewById(R.id.tvVerifyUserTel);
		tvVerifyTime = (TextView)findViewById(R.id.tvVerifyTime);
		tvRemark = (TextView)findViewById(R.id.tvRemark);
		llNoCheck = (LinearLayout)findViewById(R.id.llNoCheck);
		tvNoCheck = (TextView)findViewById(R.id.tvNoCheck);
		tvMaterType = (TextView)findViewById(R.id.tvMaterType);
		tvMaterTotal = (TextView)findViewById(R.id.tv_spts);
		llHj = (LinearLayout)findViewById(R.id.llHj);
		tvMaterAmount = (TextView)findViewById(R.id.tv_allprice);
		llMaterDetail = (LinearLayout)findViewById(R.id.llMaterDetail);
		listView = (ListView)findViewById(R.id.listView);
		listView.setFocusable(false);
		llOpen = (LinearLayout)findViewById(R.id.llOpen);
		tvOpen = (TextView)findViewById(R.id.tvOpen);
		ivOpen = (ImageView)findViewById(R.id.ivOpen);

		llZf = (LinearLayout)findViewById(R.id.llZfsm);
		tvZf = (TextView)findViewById(R.id.tvZfsm);

		// Applies the initial expanded state before the listener exists, so the label, arrow and
		// list visibility match isOpen from the start.
		if (isOpen)
		{
			tvOpen.setText("收起");
			ivOpen.setImageResource(R.drawable.arrow_up1);
			listView.setVisibility(View.VISIBLE);
		} else
		{
			tvOpen.setText("展开");
			ivOpen.setImageResource(R.drawable.arrow_down1);
			listView.setVisibility(View.GONE);
		}

		// Each tap flips isOpen and applies the same three view changes as the initial block,
		// keeping both paths in step.
		llOpen.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				isOpen = !isOpen;
				if (isOpen)
				{
					tvOpen.setText("收起");
					ivOpen.setImageResource(R.drawable.arrow_up1);
					listView.setVisibility(View.VISIBLE);
				} else
				{
					tvOpen.setText("展开");
					ivOpen.setImageResource(R.drawable.arrow_down1);
					listView.setVisibility(View.GONE);
				}
			}
		});

			// Dials the vendor phone from the loaded head. An empty number only shows a toast.
			ivCall.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (!TextUtils.isEmpty(mHead.VendorTel))
					{
						PhoneUtil.callPhone(CgOrderDetailAct.this, mHead.VendorTel);
					} else
					{
						DialogUtil.showToast("电话号码为空");
					}
				}
			});

		tvBtn0 = (TextView)findViewById(R.id.tvBtn0);
		tvBtn1 = (TextView)findViewById(R.id.tvBtn1);
		tvBtn2 = (TextView)findViewById(R.id.tvBtn2);
		tvBtn3 = (TextView)findViewById(R.id.tvBtn3);
		vLine0 = findViewById(R.id.vLine0);

		vLine1 = findViewById(R.id.vLine1);
		vLine2 = findViewById(R.id.vLine2);

		// 合计
		llTotal = (LinearLayout)findViewById(R.id.llTotal);
		tvXj = (TextView)findViewById(R.id.tvXj);
		tvYhFu = (TextView)findViewById(R.id.tvYhFu);
		tvYh = (TextView)findViewById(R.id.tvYh);
		tvHj = (TextView)findViewById(R.id.tvHj);
		// Hiding price data: llHj becomes INVISIBLE and keeps its space in the row, while llTotal
		// becomes GONE and removes the whole totals block.
		if (IsShowPurPrice)
		{
			llHj.setVisibility(View.VISIBLE);
			llTotal.setVisibility(View.VISIBLE);
		} else
		{
			llHj.setVisibility(View.INVISIBLE);
			llTotal.setVisibility(View.GONE);
		}
		// Runs last, so every view field above is bound before the async callback starts writing
		// to them.
		initData();
	}

	/**
	 * 采购到货单（退货单）详情拉取
	 */
	private void initData()
	{
		// Downloads report DMS_pur_bills_Detail20 for PurID through the report API. The same
		// request is repeated by goEdit, and onActivityResult reruns this method after a
		// settlement.
		String path = DMSGlobalService.getAPIDownLoadReport(activity);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel("DMS_pur_bills_Detail20").addParams("PurID", PurID) });
		Gson mGson21 = new GsonBuilder().create();
		String body = mGson21.toJson(baseReqModel);
		Log.i("ok","body:"+body);
		// Builds the task with the login common parameters. processing receives the result after
		// execution; doInBackground is left empty.
		DMSAsynTask task = DMSAsynTask.create(activity).addLoginComm().setParameter(path).setParameterBody(body);
		task.setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void processing(DataResult dataResult)
			{
				// Failure is handled at three levels: transport (isResult), a second result flag
				// (isResult2), and the server payload (baseResModel.isResult). Each failure shows
				// its own message as a toast.
				if (dataResult.isResult())
				{
					// Parses the raw response into BaseResModel<BaseModel> inside dataResult. The
					// cast on the next line depends on this step having run.
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					if (!dataResult.isResult2())
					{
						DialogUtil.showToast(dataResult.getInfo());
					} else
					{
						if (baseResModel.isResult())
						{
							CgDetailModel cgDetailModel = baseResModel.getData().getDMS_pur_bills_Detail20();
							if (cgDetailModel != null)
							{
								// Table supplies the header and its first row is taken as the
								// head. Table1 holds the lines, Table2 the attributes and batch
								// rows, and Table3 the warehouse-area rows.
								mHead = cgDetailModel.Table.get(0);
								List<CgOrderLineModel> mListLine = cgDetailModel.Table1;
								List<ShopAttribute> attributeList = cgDetailModel.Table2;// 属性
								List<WarehouseAreaData> warehouseAreaList = cgDetailModel.Table3;// 仓位
								// 主商品(11)和赠品(12)绑定瓶箱(18)、商品属性(含批次号)及仓位
								mLineList = new ArrayList<>();
								// An empty or null Table1 leaves mLineList empty, and the header
								// is still laid out.
								if (mListLine != null && mListLine.size() > 0)
								{
									// Builds a quoted, comma-separated id list for the local
									// material lookup. For example, MaterIDs A and B give
									// "'A','B'". The lookup returns a map keyed by MaterID.
									String nMaterIds = "";
									for (CgOrderLineModel model : mListLine)
									{
										if (nMaterIds.length() > 0)
										{
											nMaterIds += ",";
										}
										nMaterIds += "'" + model.MaterID + "'";
									}
									Map<String, BasMaterielData> mapMater = BasMaterielData.getMapBasMaterielByArrStr(nMaterIds, 11);
									// Only main (11) and gift (12) lines become list rows. Every
									// other line type, including bottle-box 18, is skipped at this
									// level.
									for (int i = 0; i < mListLine.size(); i++)
									{
										CgOrderLineModel lineModel = mListLine.get(i);
										if ("11".equals(lineModel.LineType) || "12".equals(lineModel.LineType))
										{
											lineModel.ypxList = new ArrayList<>();
											// A full rescan finds each bottle-box line whose
											// SourceOLID equals this line's PurNo. For a main line
											// with PurNo "3", every 18-line with SourceOLID "3" is
											// collected, and a null SourceOLID is compared as a
											// string.
											for (int j = 0; j < mListLine.size(); j++)
											{
												CgOrderLineModel model = mListLine.get(j);
												if ("18".equals(model.LineType) && StrUtil.nullToStr(model.SourceOLID).equals(lineModel.PurNo))
												{
													lineModel.ypxList.add(model);
												}
											}

											// Attribute rows are matched to the line by PurNo. A
											// row whose materAttributeId is empty or "0" is a
											// plain batch and becomes a MaterBatchno; any other id
											// stays an attribute.
											if (attributeList != null && attributeList.size() > 0)
											{
												List<ShopAttribute> attributeList2 = new ArrayList<ShopAttribute>();
																// 有商品属性的属性列表
												List<MaterBatchno> scrqList = new ArrayList<>(); // 没有属性的批次列表
												for (int j = 0; j < attributeList.size(); j++)
												{
													ShopAttribute model = attributeList.get(j);
													if (lineModel.PurNo.equals(model.PurNo))
													{
														if(TextUtils.isEmpty(model.materAttributeId) || "0".equals(model.materAttributeId)){
															// 拼装批次号
															BasMaterielData basMaterielData = mapMater.get(lineModel.MaterID);
															// A batch row whose material is not in the local map
															// is dropped, so the line shows fewer batch rows
															// than the server sent.
															if (basMaterielData != null)
															{
																MaterBatchno batchno = MaterBatchno.getMaterBatchnoByCgOrder(basMaterielData, model);
																batchno.init();
																scrqList.add(batchno);
															}
														}else{
															// 处理属性
															attributeList2.add(model);
														}
													}
												}
												// Both lists are assigned only when Table2 has rows.
												// Otherwise AttList and scrqList keep the values the
												// model was created with.
												lineModel.AttList = attributeList2;
												lineModel.scrqList = scrqList;
											}

											// Warehouse areas are matched by PurNo. Setting
											// isHideWarehouseArea to false makes the adapter show
											// the area block expanded at first.
											if(warehouseAreaList!=null && warehouseAreaList.size()>0) {
												List<WarehouseAreaData> list=new ArrayList<>();
												for (int j = 0; j < warehouseAreaList.size(); j++) {
													if (lineModel.PurNo.equals(warehouseAreaList.get(j).PurNo)) {
														list.add(warehouseAreaList.get(j));
													}
												}
												lineModel.warehouseAreaList=list;
												lineModel.isHideWarehouseArea=false;
											}

												// The line is added after all nesting, so each row
												// the adapter renders already carries its
												// bottle-box, attribute, batch and area data.
												mLineList.add(lineModel);
										}
									}
								}

								// Keeps the unverified amount both as a number, for display and
								// settlement, and as the raw string, whose emptiness getOrderIds
								// checks.
								noCheckCost = StrUtil.nullToDouble(mHead.NoCheckCost);// 采购订单未核销金额
								mNoCheckCost = mHead.NoCheckCost;

								// The layout is built only when the detail model exists. Without
								// it, llContent and llBottom keep their previous state.
								initLayout();
							}
						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else
				{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult dataResult)
			{
			}
		});
		task.execute("");
	}

	/**
	 * Fills the header, vendor block, progress, people and time rows, remark, counts and money
	 * totals from mHead, attaches the list adapter, and finishes with freshBtnByDetail. It must
	 * run after initData has set mHead and mLineList.
	 */
	private void initLayout()
	{
		// Content and bottom bar become visible only here, once data is loaded, so no action
		// button is available before mHead exists.
		llContent.setVisibility(View.VISIBLE);
		llBottom.setVisibility(View.VISIBLE);
		tvOrderCode.setText(StrUtil.nullToStr(mHead.PurCode));
		tvOrderDate.setText(StrUtil.nullToStr(mHead.PurDate));
		tvWareHouse.setText(StrUtil.nullToStr(mHead.WarehouseName));

		((TextView)findViewById(R.id.tvDriverIds)).setText(StrUtil.nullToStr(mHead.DriverIDsName));
		((TextView)findViewById(R.id.tvRemoverIDs)).setText(StrUtil.nullToStr(mHead.RemoverIDsName));
		((TextView)findViewById(R.id.tvAgentusername)).setText(StrUtil.nullToStr(mHead.agentusername));
		((TextView)findViewById(R.id.tvDeptname)).setText(StrUtil.nullToStr(mHead.deptname));

		// Chooses the status stamp for statuses 1, 2, 5, 6, 7 and 9; any other status leaves the
		// image unchanged. Only status 1 gets the edit action on tvRight.
		if (mHead.Status == 1)
		{
			ivOrderState.setImageResource(R.drawable.icon_state_save);
			// getTxtTop returns 101 or 102 only for txtTop 1 or 2. Only in those cases does
			// tvRight get its label and permission check, although the click listener is attached
			// for any status-1 bill.
			if(getTxtTop() == 101 || getTxtTop() == 102){
				// 保存状态下展示修改按钮
				tvRight.setText("修改");
				moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvRight, null);
			}
			tvRight.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// goEdit(1) refetches the bill and opens the selection screen rather than the
					// submit screen.
					goEdit(1);
				}
			});
		} else if (mHead.Status == 2)
		{
			ivOrderState.setImageResource(R.drawable.icon_state_audit);
		} else if (mHead.Status == 5)
		{
			ivOrderState.setImageResource(R.drawable.icon_state_ygz);

		} else if (mHead.Status == 6)
		{
			ivOrderState.setImageResource(R.drawable.icon_state_bfjs);

		} else if (mHead.Status == 7)
		{
			ivOrderState.setImageResource(R.drawable.icon_state_yjq);

		} else if (mHead.Status == 9)
		{
			ivOrderState.setImageResource(R.drawable.icon_state_invalid);

		}
		tvCustName.setText(StrUtil.nullToStr(mHead.VendorName));
		tvContact.setText(StrUtil.nullToStr(mHead.VendorUser));
		tvMobile.setText(StrUtil.nullToStr(mHead.VendorTel));
		tvAddress.setText(StrUtil.nullToStr(mHead.Address));
		// Progress colours depend on the same status codes as the stamp above.
		setProcessState(mHead.Status);

		tvOrderUser.setText(StrUtil.nullToStr(mHead.createduser));
		// Shows the phone icon and makes both the name and the icon dial only when a number
		// exists.
		autoTelUI(tvOrderUser, findViewById(R.id.ivUserTel), mHead.createdusertel);
		tvOrderTime.setText(StrUtil.nullToStr(mHead.createtime));
		tvAuditUser.setText(StrUtil.nullToStr(mHead.ConfirmUserName));
		autoTelUI(tvAuditUser, findViewById(R.id.ivAuditUserTel), mHead.ConfirmUsertel);
		tvAuditTime.setText(StrUtil.nullToStr(mHead.ConfirmDate));

		tvDriver.setText(StrUtil.nullToStr(mHead.fcreateuser));
		autoTelUI(tvDriver, findViewById(R.id.ivDriverTel), mHead.fcreateusertel);
		tvDeliveryDate.setText(StrUtil.nullToStr(mHead.fcreatetime));

		tvVerifyUser.setText(StrUtil.nullToStr(mHead.fAduitUser));
		autoTelUI(tvVerifyUser, findViewById(R.id.ivVerifyUserTel), mHead.fAduitUsertel);
		tvVerifyTime.setText(StrUtil.nullToStr(mHead.fAduitDate));

		tvRemark.setText(StrUtil.nullToStr(mHead.Remark));

		// Only status 9 reveals the void-reason row, because that is the status the invalid stamp
		// marks.
		if (mHead.Status == 9)
		{
			llZf.setVisibility(View.VISIBLE);
			tvZf.setText(StrUtil.nullToStr(mHead.invalidReason));
		} else
		{
			llZf.setVisibility(View.GONE);
		}

		// productnums is boxed to Integer so that nullToStr can format it.
		tvMaterType.setText(StrUtil.nullToStr(Integer.valueOf(mHead.productnums)));
		tvMaterTotal.setText(StrUtil.nullToStr(mHead.SumPurNum));
		// Uses grouping and two decimals. For example, SumPrice 12345.6 shows as ¥12,345.60.
		tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(mHead.SumPrice, "#,##0.00"));

		// A new adapter is created on every layout pass, so a reload after settlement rebinds to
		// the fresh mLineList.
		listView.setAdapter(new MyAdapter());
		// The subtotal is the main-goods amount plus the bottle-box amount. For example, 100.00
		// and 20.00 show ¥120.00.
		double amount1 = StrUtil.formatDouble(mHead.TotalMaterielAmount, "0.00");// 主商品总金额
		double amount2 = StrUtil.formatDouble(mHead.TotalBottleboxAmount, "0.00");// 瓶箱商品总金额
		tvXj.setText("¥" + StrUtil.formatDoubleStr(amount1 + amount2, "#,##0.00"));
		// The discount prefix appears only for a positive discount, and the amount is shown as an
		// absolute value. A discount of 5 shows the prefix and ¥5.00; -5 hides the prefix but
		// still shows ¥5.00.
		double discount = StrUtil.formatDouble(mHead.DiscountAmount, "0.00");
		if (discount > 0)
		{
			tvYhFu.setVisibility(View.VISIBLE);
		} else
		{
			tvYhFu.setVisibility(View.GONE);
		}
		tvYh.setText("¥" + StrUtil.formatDoubleStr(Math.abs(discount), "#,##0.00"));
		tvHj.setText("¥" + StrUtil.formatDoubleStr(mHead.SumPrice, "#,##0.00"));

		// Button setup runs last because it reads mHead.Status and the noCheckCost value set in
		// initData.
		freshBtnByDetail();
	}

	/**
	 * 根据单据状态设置流程进度显示
	 */
	private void setProcessState(int status)
	{
		// Lights the nodes from left to right as far as the status reaches. Status 1 lights one
		// node, 2 lights two, 5 lights three, and 6 and 7 light all four. Status 9 keeps only the
		// order node blue and greys every connector, and any other status leaves the views
		// unchanged.
		if (status == 1)
		{
			tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
			processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
			tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
			tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
			llOrder.setVisibility(View.VISIBLE);
			llAudit.setVisibility(View.INVISIBLE);
			llDelivery.setVisibility(View.INVISIBLE);
			llVerify.setVisibility(View.INVISIBLE);
		} else

			if (status == 2)
			{
				tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
				processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
				tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
				processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
				tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
				processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
				tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
				llOrder.setVisibility(View.VISIBLE);
				llAudit.setVisibility(View.VISIBLE);
				llDelivery.setVisibility(View.INVISIBLE);
				llVerify.setVisibility(View.INVISIBLE);
			} else

				if (status == 5)
				{
					tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
					processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
					tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
					processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
					tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
					processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
					tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
					llOrder.setVisibility(View.VISIBLE);
					llAudit.setVisibility(View.VISIBLE);
					llDelivery.setVisibility(View.VISIBLE);
					llVerify.setVisibility(View.INVISIBLE);
				} else

					if (status == 6)
					{
						tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
						processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
						tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
						processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
						tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
						processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
						tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
						llOrder.setVisibility(View.VISIBLE);
						llAudit.setVisibility(View.VISIBLE);
						llDelivery.setVisibility(View.VISIBLE);
						llVerify.setVisibility(View.VISIBLE);
					} else
						if (status == 7)
						{
							tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
							processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
							tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
							processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
							tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
							processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
							tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
							llOrder.setVisibility(View.VISIBLE);
							llAudit.setVisibility(View.VISIBLE);
							llDelivery.setVisibility(View.VISIBLE);
							llVerify.setVisibility(View.VISIBLE);
						} else

							if (status == 9)
							{
								tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
								processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
								tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
								processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
								tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
								processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
								tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
								llOrder.setVisibility(View.VISIBLE);
								llAudit.setVisibility(View.INVISIBLE);
								llDelivery.setVisibility(View.INVISIBLE);
								llVerify.setVisibility(View.INVISIBLE);
							}
	}

	/**
	 * 审核前检查扫码状态，未扫码时先确认
	 */
	private void checkAudit(int operaFlag)
	{
		// The confirmation is asked only when the bill has a source order code and ScanStatus is
		// 0. Otherwise the audit goes straight through. operaFlag 1 means audit, and 2 means audit
		// and put into stock.
		if (mHead.ScanStatus == 0 && !TextUtils.isEmpty(mHead.sourceordercode))
		{ // 采购订单未扫码处理
			String msgStr = "未扫码，确认是否";
			if (operaFlag == 2)
			{
				msgStr += "审核并入库？";
			} else
			{
				msgStr += "审核？";
			}
			DialogUtil2.create(CgOrderDetailAct.this).setMsg(msgStr).setBtnLeft("取消", new DialogUtil2.DialogCallback()
			{
				@Override
				public void callback(AlertDialog dialog)
				{
					dialog.dismiss();

				}
			}).setBtnRight("确定", new DialogUtil2.DialogCallback()
			{
				@Override
				public void callback(AlertDialog dialog)
				{
					dialog.dismiss();

					// Both accepted flags lead to the same auditOrder call. Any other flag value
					// closes the dialog without auditing.
					if (operaFlag == 1)
					{
						auditOrder(PurID, operaFlag);
					} else

						if (operaFlag == 2)
						{
							auditOrder(PurID, operaFlag);
						}
				}
			}).showAlertDialog();
		} else
		{
			// 走正常流程

			if (operaFlag == 1)
			{
				auditOrder(PurID, operaFlag);
			} else

				if (operaFlag == 2)
				{
					auditOrder(PurID, operaFlag);
				}
		}
	}

	/**
	 * Sets the texts, visibility, separators and handlers of the bottom buttons from mHead.Status
	 * and txtTop, then applies the void-button rule shared by all statuses. It depends on
	 * initLayout having loaded mHead and noCheckCost.
	 */
	private void freshBtnByDetail()
	{
		// Saved, awaiting audit. Offers print, audit, and audit-with-stock-movement, and hides the
		// unverified amount.
		if (mHead.Status == 1)
		{ // 保存待审核
			llNoCheck.setVisibility(View.GONE);
			tvBtn1.setVisibility(View.VISIBLE);
			tvBtn1.setText("打印");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvBtn1, null);

			tvBtn2.setVisibility(View.VISIBLE);
			tvBtn2.setText("审核");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, tvBtn2, null);

			tvBtn3.setVisibility(View.VISIBLE);
			ModuleBtnEnum moduleBtnEnum;
			// The third button's label and permission key depend on the bill kind: arrival uses
			// the receive wording, and return uses the ship wording.
			if (txtTop == 1)
			{
				moduleBtnEnum = ModuleBtnEnum.icon_shenhefahuo;
				tvBtn3.setText(getString(R.string.btn_shbsh));
			} else
			{
												// 有权限进行审核并出库的操作
					moduleBtnEnum = ModuleBtnEnum.icon_shenhebingchuku;
					tvBtn3.setText(getString(R.string.btn_shbfh));
			}
			moduleBtnService.checkBtnInfo(moduleBtnEnum, tvBtn3, null);

			// Separators are shown from the visibility left after checkBtnInfo, so a button that
			// call leaves hidden gets no divider.
			if (tvBtn2.getVisibility() == View.VISIBLE)
			{
				vLine1.setVisibility(View.VISIBLE);
			}

			if (tvBtn3.getVisibility() == View.VISIBLE)
			{
				vLine2.setVisibility(View.VISIBLE);
			}

			// Arrival bills go through checkAudit's scan confirmation. Return bills go through
			// auditPre's batch stock precheck.
			tvBtn2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 进行审核预判
					if (txtTop == 1)
					{
						checkAudit(1);
					} else
					{
						auditPre(1);
					}

				}
			});
			tvBtn3.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 进行审核预判
					if (txtTop == 1)
					{
						checkAudit(2);
					} else
					{
						auditPre(2);
					}
				}
			});
		} else if (mHead.Status == 2)
		{ // 已审核

			// Audited. Only arrival bills get repurchase on tvBtn2, and the third button is
			// removed for both kinds.
			llNoCheck.setVisibility(View.GONE);
			tvBtn1.setVisibility(View.VISIBLE);
			tvBtn1.setText("打印");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvBtn1, null);

			// For returns, tvBtn2 and its separator are hidden, leaving only print and possibly
			// void.
			if(txtTop == 1){
				tvBtn2.setVisibility(View.VISIBLE);
				tvBtn2.setText("再次采购");
				moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_zaicicaigou, tvBtn2, null);

				if (tvBtn2.getVisibility() == View.VISIBLE)
				{
					vLine1.setVisibility(View.VISIBLE);
				}
			}else {
				vLine1.setVisibility(View.GONE);
				tvBtn2.setVisibility(View.GONE);
			}

			vLine2.setVisibility(View.GONE);
			tvBtn3.setVisibility(View.GONE);

			tvBtn2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rePurchase();
				}
			});
		} else if (mHead.Status == 5)
		{

			// Status 5 offers print and settle, plus repurchase for arrival bills, and shows the
			// unverified amount.
			tvBtn1.setVisibility(View.VISIBLE);
			tvBtn1.setText("打印");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvBtn1, null);

			tvBtn2.setVisibility(View.VISIBLE);
			tvBtn2.setText("立即结算");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, tvBtn2, null);

			// The repurchase button and its separator exist only for arrival bills.
			if(txtTop == 1) {

				tvBtn3.setVisibility(View.VISIBLE);
				tvBtn3.setText("再次采购");
				moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_zaicicaigou, tvBtn3, null);
				if (tvBtn3.getVisibility() == View.VISIBLE)
				{
					vLine2.setVisibility(View.VISIBLE);
				}
			}else{

				tvBtn3.setVisibility(View.GONE);
				vLine2.setVisibility(View.GONE);
			}
			if (tvBtn2.getVisibility() == View.VISIBLE)
			{
				vLine1.setVisibility(View.VISIBLE);
			}

			// Settlement first looks up the payable orders for this bill.
			tvBtn2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getOrderIds(PurID);
				}
			});
			tvBtn3.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rePurchase();
				}
			});
			// 采购订单未核销金额
			llNoCheck.setVisibility(View.VISIBLE);
			// Shows the amount loaded in initData. For example, NoCheckCost 80 shows ¥80.00.
			tvNoCheck.setText("¥" + StrUtil.formatDoubleStr(noCheckCost, "#,##0.00"));
		} else if (mHead.Status == 6)
		{ // 部分结算
			// Partially settled. The same actions as status 5 are offered, and vLine1 is forced
			// visible because tvBtn2 is always shown here.
			tvBtn1.setVisibility(View.VISIBLE);
			tvBtn1.setText("打印");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvBtn1, null);

			tvBtn2.setVisibility(View.VISIBLE);
			tvBtn2.setText("立即结算");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, tvBtn2, null);

			if(txtTop == 1) {
				tvBtn3.setVisibility(View.VISIBLE);
				tvBtn3.setText("再次采购");
				moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_zaicicaigou, tvBtn3, null);
				if (tvBtn3.getVisibility() == View.VISIBLE)
				{
					vLine2.setVisibility(View.VISIBLE);
				}
			}else{
				tvBtn3.setVisibility(View.GONE);
				vLine2.setVisibility(View.GONE);
			}
			vLine1.setVisibility(View.VISIBLE);
			tvBtn2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					getOrderIds(PurID);
				}
			});
			tvBtn3.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rePurchase();
				}
			});

			// 采购订单未核销金额
			llNoCheck.setVisibility(View.VISIBLE);
			tvNoCheck.setText("¥" + StrUtil.formatDoubleStr(noCheckCost, "#,##0.00"));
		} else if (mHead.Status == 7)
		{
			// Status 7 offers print, and repurchase only for arrival bills. The settle button is
			// not offered.
			llNoCheck.setVisibility(View.GONE);
			tvBtn1.setVisibility(View.VISIBLE);
			tvBtn1.setText("打印");
			moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, tvBtn1, null);
			if(txtTop == 1) {

				tvBtn2.setVisibility(View.VISIBLE);
				tvBtn2.setText("再次采购");
				moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_zaicicaigou, tvBtn2, null);

				if (tvBtn2.getVisibility() == View.VISIBLE)
				{
					vLine1.setVisibility(View.VISIBLE);
				}
			}else{
				tvBtn2.setVisibility(View.GONE);
				vLine1.setVisibility(View.GONE);
			}
			tvBtn3.setVisibility(View.GONE);
			vLine2.setVisibility(View.GONE);

			tvBtn2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rePurchase();
				}
			});
		} else
		{
			// Any other status, such as 9, hides the whole bottom bar, so no action can be
			// started.
			llNoCheck.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
		}

		// Print is wired after the status branches, so every status that keeps the bar gets it.
		tvBtn1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				print();
			}
		});
		// The void label is set for every status, while its visibility is decided below.
		tvBtn0.setText("作废");

		// Void needs the config flag for this bill kind and a status from 2 to 8. For example,
		// status 1 or 9 hides it even when the flag is on.
		if (txtTop == 1)
		{
			if (isAllowInvalidVan41)
			{
				if (mHead.Status >= 2 && mHead.Status < 9)
				{
					tvBtn0.setVisibility(View.VISIBLE);
				} else
				{
					tvBtn0.setVisibility(View.GONE);

				}
			} else
			{
				tvBtn0.setVisibility(View.GONE);
			}
		} else
		{
			if (isAllowInvalidVan43)
			{
				if (mHead.Status >= 2 && mHead.Status < 9)
				{
					tvBtn0.setVisibility(View.VISIBLE);
				} else
				{
					tvBtn0.setVisibility(View.GONE);
				}
			} else
			{
				tvBtn0.setVisibility(View.GONE);
			}
		}
		// The permission check runs after the status rule, so it sees the button in the state that
		// rule left.
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, tvBtn0, null);

		tvBtn0.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showInvalidDialog();
			}
		});
		// The leading separator is shown only when void and at least one other button are both
		// visible.
		if (tvBtn0.getVisibility() == View.VISIBLE)
		{
			if (tvBtn1.getVisibility() == View.VISIBLE || tvBtn2.getVisibility() == View.VISIBLE || tvBtn3.getVisibility() == View.VISIBLE)
			{
				vLine0.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 采购订单审核
	 */
	private void auditOrder(String purId, int operaFlag)
	{
		// Runs the audit through CgOrderBuiness for this bill. operaFlag 2 sends 1 (audit with
		// stock movement), and 1 sends 0. On callback the screen returns RESULT_OK and closes, so
		// the caller can refresh its list.
		CgOrderBuiness rkBuiness = new CgOrderBuiness(CgOrderDetailAct.this);
		rkBuiness.callback = new CommBusinessCallback()
		{
			@Override
			public void callback(JsonResult result)
			{
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		};
		rkBuiness.mOrderID = purId;
		rkBuiness.auditOrder((operaFlag == 2 ? 1 : 0), txtTop);

	}

	/**
	 * Vendor's recent materials keyed by MaterID. rePurchase fills it, and rePurchaseNew_old reads
	 * it to reprice lines.
	 */
	private HashMap<String, BasMaterielData> recentDataMap = new HashMap<String, BasMaterielData>();
	/**
	 * Numeric unverified amount. Its sign is applied per bill kind when settlement orders are
	 * built.
	 */
	private double noCheckCost;// 未核销金额
	/**
	 * 重新采购
	 */
	private void rePurchase()
	{
		// txtTop 1 gives 101 and every other value gives 102. The request branch below is
		// therefore always taken, and it asks for the vendor's recent materials with PurType "41"
		// or "43" before moving on to the edit flow.
		int nType = 0;
		if (txtTop == 1)
		{
			nType = 101;
		} else
		{
			nType = 102;
		}

		if (nType == 101 || nType == 102)
		{
			// Uses the page download API instead of the report API used by initData.
			String path = DMSGlobalService.getAPIPageDownload(activity);

			BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
					new TableModel[] { new TableModel("Bas_CustMateriel_ByMonth_Vendor")
		   .addParams("VendorID", mHead.VendorID)
									.addParams("PurType", nType == 101 ? "41" : "43")
			});
			Gson mGson21 = new GsonBuilder().create();
			String body = mGson21.toJson(baseReqModel);
			Log.i("ok","body:"+body);
			// The task is created with this activity, and the response fills recentDataMap.
			DMSAsynTask task = DMSAsynTask.create(this).addLoginComm().setParameter(path).setParameterBody(body);
			task.setCallback(new DMSAsynTask.Callback()
			{
				@Override
				public void processing(DataResult dataResult)
				{

					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					// This callback casts before checking isResult and does not test isResult2. A
					// transport failure only shows a toast.
					if (!dataResult.isResult())
					{
						DialogUtil.showToast(dataResult.getInfo());
					} else
					{
						if (baseResModel.isResult())
						{
							List<BasMaterielData> listCust = baseResModel.getData().getBas_CustMateriel_ByMonth_Vendor();
							// A null list leaves the map unchanged, and rePurchaseNew still runs.
							if (listCust != null)
							{
								for (BasMaterielData basMaterielData : listCust)
								{
									recentDataMap.put(basMaterielData.MaterID, basMaterielData);
								}
							}
							// Continues to goEdit(2), which refetches the bill and opens the
							// submit screen.
							rePurchaseNew();
						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				}

				@Override
				public void doInBackground(DataResult dataResult)
				{
				}
			});
			task.execute("");
		} else
		{
			// 直接到重新采购
			rePurchaseNew();
		}

	}

	/**
	 * Sends repurchase to the submit page through goEdit, using goPage 2.
	 */
	private void rePurchaseNew()
	{
		//新的重新定位到订货模块中
		goEdit(2);

	}

	/** 采购再次指向新建页面 */
	@Deprecated
	private void rePurchaseNew_old()
	{
		// Builds a submit-screen payload directly. Vendor fields are copied into a
		// BaseVendorModel, and each main line (11) becomes a BasMaterielData read from the local
		// Bas_Materiel table.
		Intent intent = new Intent(activity, ShopOrderSubmitActivity.class);
		BaseVendorModel baseVendorModel = new BaseVendorModel();
		baseVendorModel.VendorID = mHead.VendorID;
		baseVendorModel.VendorCode = mHead.VendorCode;
		baseVendorModel.VendorName = mHead.VendorName;
		baseVendorModel.Address = mHead.Address;

		Bundle bundle = new Bundle();
		bundle.putInt("txtTop", txtTop == 1 ? 101 : 102);
		bundle.putSerializable("baseVendorModel", baseVendorModel);
		bundle.putSerializable("cgOrderHeadModel", mHead);
		List<BasMaterielData> spList = new ArrayList<>();
		if (mLineList != null && mLineList.size() > 0)
		{
			for (int i = 0; i < mLineList.size(); i++)
			{
				CgOrderLineModel model = mLineList.get(i);
				if("11".equals(model.LineType)){
					// The query uses a parameterised raw SQL lookup by MaterID. An empty cursor
					// leaves a blank BasMaterielData in place.
					Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?", new String[] { String.valueOf(model.MaterID) });
					BasMaterielData basMaterielData = new BasMaterielData();
					if (cursor != null)
					{
						if (cursor.getCount() > 0)
						{
							cursor.moveToFirst();
							basMaterielData = BasMaterielData.getData(cursor);
						}
						cursor.close();
					}
					// 使用供应商近期采购数据的价格
					BasMaterielData data = recentDataMap.get(basMaterielData.MaterID);
					// When the vendor recently supplied this material, its SalePrice becomes both
					// the purchase price and the sale price of the new line.
					if (data != null)
					{
						basMaterielData.PurchPrice = data.SalePrice;
						basMaterielData.SalePrice = data.SalePrice;
					}
					// Quantity and discounted price are carried over from the bill line. loc_buy
					// takes PurNum and yhPrice takes PurPrice.
					basMaterielData.LineType = StrUtil.nullToInt(model.LineType);
					basMaterielData.loc_buy = model.PurNum;
					basMaterielData.yhPrice = model.PurPrice;

					BigDecimal saleXF = StrUtil.formatBigDecimal(basMaterielData.ConFactor, "0.00");// 商品转化系数
					// 销售小单位价格
					BigDecimal salePriceXF = StrUtil.formatBigDecimal(basMaterielData.SalePrice, "0.00");
					// The small-unit price is the sale price divided by the conversion factor,
					// rounded half-up to six places. For example, 24.00 / 12 gives 2.000000. A
					// factor of 0 or below uses the sale price unchanged.
					basMaterielData.SmallPrice = StrUtil.nullToDouble(basMaterielData.ConFactor) <= 0 ? StrUtil.nullToDouble(basMaterielData
							.SalePrice) : StrUtil.formatDouble(salePriceXF.divide(saleXF, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
				basMaterielData.UnitType = StrUtil.nullToStr(model.UnitType);

				if (model.AttList != null && model.AttList.size() > 0)
				{
					List<ShopNorm> norms = new ArrayList<>();
					for (int j = 0; j < model.AttList.size(); j++)
					{
						ShopNorm shopNorm = new ShopNorm();
						shopNorm.materAttributeName = model.AttList.get(j).materAttributeName;
						shopNorm.materAttributeId = model.AttList.get(j).materAttributeId;
						shopNorm.PurNum = model.AttList.get(j).PurNum;
						shopNorm.PMaterID = basMaterielData.MaterID;

						norms.add(shopNorm);
					}
					basMaterielData.AttList = norms;
				}
				if(model.warehouseAreaList!=null && model.warehouseAreaList.size()>0){
					List<WarehouseAreaData> list=new ArrayList<>();
					for (int j = 0; j < model.warehouseAreaList.size(); j++) {

						WarehouseAreaData warehouseAreaData = BeanUtil.copyPropertys(model.warehouseAreaList.get(j), WarehouseAreaData.class);
						warehouseAreaData.PMaterID=basMaterielData.MaterID;
						list.add(warehouseAreaData);
					}
					basMaterielData.warehouseAreaList=list;
				}

				if (model.ManufacturingDate != null && !model.ManufacturingDate.equals(""))
				{
					basMaterielData.ManufacturingDate = model.ManufacturingDate;
					basMaterielData.ManuOverDate = model.ExpiringDate;
				}

				// UnitType 1 marks the basic unit (isSmall 0). Every other unit type is treated as
				// the small unit (isSmall 1).
				if (model.UnitType == 1)
				{
					basMaterielData.isSmall = 0;
				} else
				{
					basMaterielData.isSmall = 1;
				}
				spList.add(basMaterielData);
				}

			}
			// The item list and the again flag are added only when mLineList has rows.
			bundle.putSerializable("spList", (Serializable)spList);
			bundle.putInt("again", 1);
		}
		intent.putExtras(bundle);
		startActivity(intent);
		// Closes this screen once the submit screen is started.
		finish();
	}

	/** 申请付款、立即付款查询未付款订单 */
	private void getOrderIds(String purId)
	{
		// Downloads SyncDown_PurID for the bill. If the first row has no OrderID, its message is
		// shown. Otherwise each order gets a CurCheckCost and the payment screen opens.
		String path = DMSGlobalService.getAPIPageDownload(activity);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[] { new TableModel("SyncDown_PurID").addParams("PurID", purId)
		});
		Gson mGson21 = new GsonBuilder().create();
		String body = mGson21.toJson(baseReqModel);
		Log.i("ok","body:"+body);
		DMSAsynTask task = DMSAsynTask.create(activity).addLoginComm().setParameter(path).setParameterBody(body);
		task.setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void processing(DataResult dataResult)
			{
				// The check on the next line repeats this isResult test, so isResult2 is not
				// consulted here.
				if (dataResult.isResult())
				{
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					if (!dataResult.isResult())
					{
						DialogUtil.showToast(dataResult.getInfo());
					} else
					{
						if (baseResModel.isResult())
						{
							List<Order> listCust = baseResModel.getData().getSyncDown_PurID();
							if (listCust != null && listCust.size() > 0)
							{

								// Only the first row is checked for a missing OrderID. A blank id
								// there stops the whole settlement and shows that row's msg.
								if (listCust.get(0).OrderID == null || listCust.get(0).OrderID.length() == 0)
								{
									Toast.makeText(activity, listCust.get(0).msg, Toast.LENGTH_SHORT).show();
								} else
								{
									for (int i = 0; i < listCust.size(); i++)
									{
										Order order = listCust.get(i);
										if (txtTop == 1)
										{
											// Every order gets the same amount: noCheckCost when
											// the raw string is non-empty, otherwise SumPrice
											// rounded to two places. Arrival bills negate it. For
											// example, NoCheckCost "80" sets -80.0 on each order.
											if (mNoCheckCost != null && mNoCheckCost.length() > 0)
											{
												order.CurCheckCost = -noCheckCost;
											} else
											{

												order.CurCheckCost = -StrUtil.formatDouble(mHead.SumPrice, "0.00");
											}
										} else
										{
											if (mNoCheckCost != null && mNoCheckCost.length() > 0)
											{
												order.CurCheckCost = noCheckCost;
											} else
											{
												order.CurCheckCost = StrUtil.formatDouble(mHead.SumPrice, "0.00");
											}
										}
									}

									CustomerData cd = new CustomerData();
									cd.setName(mHead.VendorName);
									cd.setCustomerCode(mHead.VendorCode);
									cd.CustomerID = mHead.VendorID;
									// The amount passed to the next screen is always positive,
									// such as "80.0" or the rounded SumPrice.
									String je="";
									if (mNoCheckCost != null && mNoCheckCost.length() > 0)
									{
										je = noCheckCost + "";
									} else
									{
										je = StrUtil.formatDouble(mHead.SumPrice, "0.00") + "";
									}
									Bundle bundle = new Bundle();
									bundle.putString("name", mHead.VendorName);
									bundle.putString("bianhao", mHead.VendorCode);
									bundle.putString("custoID", mHead.VendorID);
									bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
									bundle.putString("jine", je);
									bundle.putString("lxr", "");
									bundle.putSerializable("orderList", (ArrayList<Order>)listCust);
									// txtTop 2 opens the collection screen with request 111. Every
									// other kind opens vendor payment with request 118, adding the
									// customer and money extras. onActivityResult reloads only on
									// 118.
									if(txtTop == 2) {
										// 退货单立即收款
										Intent intent = new Intent(activity, LjskAct.class);
										intent.putExtras(bundle);
										startActivityForResult(intent,111);
									}else{
										bundle.putSerializable("customer",cd);
										bundle.putString("money",je);

										// 供应商付款
										Intent intent = new Intent(activity, PayMainAct.class);
										intent.putExtras(bundle);
										startActivityForResult(intent,118);
									}

								}

							}
						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else
				{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult dataResult)
			{
			}
		});
		task.execute("");

	}

	/**
	 * 采购订单作废
	 */
	private void invalidOrder(String orderID, String invalidReason)
	{
		// Voids the bill by uploading a single row {PurID, invalidReason} under method
		// Upload_pur_Order_Cancel. On success it toasts, sets RESULT_OK and closes.
		BaseUploadReqModel<Map<String, String>> invalidRequest = new BaseUploadReqModel<>();

		List<Map<String, String>> listData = new ArrayList<>();
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("PurID", orderID);
		dataMap.put("invalidReason", invalidReason);
		listData.add(dataMap);
		BaseUploadDataModel<Map<String, String>> model = new BaseUploadDataModel<>();
		model.setMethodName("Upload_pur_Order_Cancel");
		model.setParams(listData);
		invalidRequest.getUploadData().add(model);

		Gson mGson2 = new GsonBuilder().create();
		String body = mGson2.toJson(invalidRequest);
		Log.i("ok","body:"+body);
		// The request goes to the page upload API, not to the download API used for reads.
		String path = DMSGlobalService.getAPIPageUpload(activity);
		DMSAsynTask.create(activity).addLoginComm().setParameter(path).setParameterBody(body).setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void processing(DataResult dataResult)
			{
				if (dataResult.isResult())
				{
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					if (!dataResult.isResult2())
					{
						DialogUtil.showToast(dataResult.getInfo());
					} else
					{
						// Payload success is required in addition to both transport flags before
						// the screen closes.
						if (baseResModel.isResult())
						{
							Toast.makeText(activity, "作废成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else
				{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult dataResult)
			{
			}
		}).execute("");
	}

	/**
	 * Builds title, head and end line lists plus a printer model, then starts a print screen. With
	 * prices shown and a PurID, it uses PrintUtil and PrinterMain. Every other case uses a
	 * no-discount or no-money model and DmsPrint.
	 */
	private void print()
	{
			ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();

			// Shop names longer than 12 characters are split into two centred title lines at
			// double scale. For example, a 20-character name prints as 12 and then 8 characters.
			if (TrSetData.WSName.length()>12){
				String title1 = TrSetData.WSName.substring(0, 12);
				BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(title1, BasePrintUtil.LineData.LineDataType.Center);
				lineData.setScale(2);
				title.add(lineData);

				String title2 = TrSetData.WSName.substring(12,TrSetData.WSName.length());
				BasePrintUtil.LineData lineData2 = new BasePrintUtil.LineData(title2, BasePrintUtil.LineData.LineDataType.Center);
				lineData2.setScale(2);
				title.add(lineData2);

			}else {
				BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);
				lineData.setScale(2);
				title.add(lineData);
			}

			// The caption depends on the bill kind. A txtTop other than 1 or 2 prints an empty
			// centred line.
			String num = "";
			if (txtTop == 1)
			{
				num = "(采购到货小票单)";
			} else if (txtTop == 2)
			{
				num = "(采购退货小票单)";
			}
			BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(num, BasePrintUtil.LineData.LineDataType.Center);
			lineData.setScale(2);
			title.add(lineData);

			// The head starts with a blank line, then the code, vendor name and vendor code. The
			// warehouse line is wrapped with Utils.toMultiLine at width 48.
			ArrayList<BasePrintUtil.LineData> head = new ArrayList<>();
			head.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
			String orderCode =txtTop == 1? getString(R.string.cg_ordercode_in):getString(R.string.cg_ordercode_out);
			orderCode += StrUtil.nullToStr(mHead.PurCode);
			head.add(new BasePrintUtil.LineData(orderCode, BasePrintUtil.LineData.LineDataType.Left));
			String compname = getString(R.string.cg_vendor_name) + StrUtil.nullToStr(mHead.VendorName);
			head.add(new BasePrintUtil.LineData(compname, BasePrintUtil.LineData.LineDataType.Left));
			String compcode = getString(R.string.cg_vendor_code) + StrUtil.nullToStr(mHead.VendorCode);
			head.add(new BasePrintUtil.LineData(compcode, BasePrintUtil.LineData.LineDataType.Left));
			String ckname = getString(R.string.cg_warehouse_name) + StrUtil.nullToStr(mHead.WarehouseName);
			List<String> multiLine = Utils.toMultiLine(ckname, 48);
			for(int m=0;m<multiLine.size();m++){
				String nowLine = multiLine.get(m);
				head.add(new BasePrintUtil.LineData(nowLine, BasePrintUtil.LineData.LineDataType.Left));
			}

			// The end block starts and finishes with a blank line. The remark lines appear only
			// when a remark exists, followed by the operator and the bill date.
			ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();
			end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));

		String beiZhu = getString(R.string.beizhum) + StrUtil.nullToStr(mHead.Remark);
		if(mHead.Remark!=null && mHead.Remark.length()>0) {
			List<String> multilineC = Utils.toMultiLine(beiZhu, 48);
			for (int m = 0; m < multilineC.size(); m++) {
				String nowLine = multilineC.get(m);
				end.add(new BasePrintUtil.LineData(nowLine, BasePrintUtil.LineData.LineDataType.Left));
			}
		}

			String czr = getString(R.string.czr) + TrSetData.USER_NAME_CH;
			end.add(new BasePrintUtil.LineData(czr, BasePrintUtil.LineData.LineDataType.Left));
			String ddrq = getString(R.string.ddrq) + StrUtil.nullToStr(mHead.PurDate);
			end.add(new BasePrintUtil.LineData(ddrq, BasePrintUtil.LineData.LineDataType.Left));
			end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));

		// isNoDiscount decides both the target screen and the noDiscount extra. It is true in
		// every branch except the priced, bill-based one.
		BasePrintUtil printUtil = null;

		boolean isNoDiscount=false;
			if (IsShowPurPrice)
			{// 金额显示
				if (PurID != null && PurID.length() > 0)
				{// 已有到货单（退货单）
					// The priced bill printer gets one row per main or gift line, followed by its
					// bottle-box rows.
					printUtil = new PrintUtil(0 ,0, 0, 0,0);
					if (mLineList != null && mLineList.size() > 0)
					{
						// Row numbers count only main and gift lines. Bottle-box rows repeat their
						// parent's number and carry the parent's LineType.
						int num11=0;
						for (int i = 0; i < mLineList.size(); i++)
						{
							CgOrderLineModel model = mLineList.get(i);
							// The amount column is the pre-discount value, totalamount plus
							// discountAmount. For example, 90 + 10 prints 100 with a discount of
							// 10.
							PrintUtil.TableData data = new PrintUtil.TableData(++num11, model.MaterCode, model.MaterName, model.PurPrice,
									model.PurNum, model.UomCode, model.totalamount + model.discountAmount, model.discountAmount, StrUtil.nullToInt(model.LineType),  "",  "");
							((PrintUtil)printUtil).getDatas().add(data);
							int spts = model.PurNum;
							double totalamount = model.totalamount;
							double discount = model.discountAmount;
							double hejiPrice = model.discountAmount;
							if (model.ypxList != null)
							{
								for (int j = 0; j < model.ypxList.size(); j++)
								{
									CgOrderLineModel model2 = model.ypxList.get(j);
									data = new PrintUtil.TableData(num11, model2.MaterCode, model2.MaterName, model2.PurPrice,
											model2.PurNum, model2.UomCode, model2.totalamount + model2.discountAmount, model2.discountAmount, StrUtil.nullToInt(model.LineType),  "",  "");
									((PrintUtil)printUtil).getDatas().add(data);
									spts += model2.PurNum;
									totalamount += model2.totalamount;
									discount += model2.discountAmount;
									hejiPrice += model2.discountAmount;
								}
							}

						}

						// 显示总和
						double qty = StrUtil.nullToDouble(mHead.SumPurNum);
						// The printed totals come from the head fields, not from the rows added
						// above.
						double totalprice = StrUtil.nullToDouble(mHead.TotalMaterielAmount);
						double totaldiscount = StrUtil.nullToDouble(mHead.DiscountAmount);
						double totalamount = StrUtil.nullToDouble(mHead.SumPrice);
						((PrintUtil)printUtil).QTY = qty;
						((PrintUtil)printUtil).totalprice = totalprice;
						((PrintUtil)printUtil).totaldiscount = totaldiscount;
						((PrintUtil)printUtil).totalamount = totalamount;

					}

					printUtil.setHead(head);
					printUtil.setTitle(title);
					printUtil.setEnd(end);

				} else
				{// 无单据ID时按商品列表打印
					// No bill id: rows come from dataList using yhPrice, loc_buy and the unit
					// chosen by isSmall.
					printUtil = new PrintUtil_NoDiscount();
					if (null != dataList && dataList.size() > 0)
					{
						for (int i = 0; i < dataList.size(); i++)
						{
							BasMaterielData data = dataList.get(i);
							PrintUtil_NoDiscount.TableData listData = new PrintUtil_NoDiscount.TableData(i + 1, StrUtil.nullToStr(data.MaterCode), StrUtil.nullToStr(data.MaterName),
								StrUtil.nullToDouble(data.yhPrice), data.loc_buy, (data.isSmall == 1 ? data.SmallestUnitName : data.BasicUnitName), data.totalamount, data.LineType);
							((PrintUtil_NoDiscount)printUtil).getDatas().add(listData);
						}
					}

					printUtil.setHead(head);
					printUtil.setTitle(title);
					printUtil.setEnd(end);
					isNoDiscount=true;
				}
			} else
			{// 不显示金额
				// With prices hidden, both paths print only code, name, unit, quantity and line
				// type.
				printUtil = new PrintUtil_NoMoney();
				if (PurID != null && PurID.length() > 0)
				{// 已有到货单（退货单）
					if (mLineList != null && mLineList.size() > 0)
					{
						for (int i = 0; i < mLineList.size(); i++)
						{
							CgOrderLineModel model = mLineList.get(i);
							PrintUtil_NoMoney.TableData data = new PrintUtil_NoMoney.TableData(i + 1, StrUtil.nullToStr(model.MaterCode), model.MaterName, model.UomCode, model.PurNum,
									StrUtil.nullToInt(model.LineType));
							((PrintUtil_NoMoney)printUtil).getDatas().add(data);
						}
					}

					// The bill-based no-money path also sets type 1 on the printer model, and the
					// dataList path does not.
					printUtil.setHead(head);
					printUtil.setTitle(title);
					printUtil.setEnd(end);

					((PrintUtil_NoMoney)printUtil).setType(1);
				} else
				{// 无单据ID时按商品列表打印
					if (null != dataList && dataList.size() > 0)
					{
						for (int i = 0; i < dataList.size(); i++)
						{
							BasMaterielData data = dataList.get(i);
							PrintUtil_NoMoney.TableData listData = new PrintUtil_NoMoney.TableData(i + 1, StrUtil.nullToStr(data.MaterCode), StrUtil.nullToStr(data.MaterName),
								(data.isSmall == 1 ? data.SmallestUnitName : data.BasicUnitName), data.loc_buy, StrUtil.nullToInt(data.LineType));
							((PrintUtil_NoMoney)printUtil).getDatas().add(listData);
						}
					}

					printUtil.setHead(head);
					printUtil.setTitle(title);
					printUtil.setEnd(end);
				}
				// Any no-money print is routed to DmsPrint.
				isNoDiscount=true;
			}
			Intent intent = new Intent(activity, PrinterMain.class);
			if (isNoDiscount) {
				intent = new Intent(activity, DmsPrint.class);
			}
			// The printer model is passed as the data extra, with a print count of 1 and the
			// module type.
			intent.putExtra("data", printUtil);
			intent.putExtra("printNum", StrUtil.nullToInt(1));
			intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));

			intent.putExtra("IsShowPrice", IsShowPurPrice);
			intent.putExtra("noDiscount",isNoDiscount);

			startActivity(intent);

	}

	/** 刷新采购订单未核销金额 */
	private void freshNoCheck()
	{
		// Reloads only the head through DMS_pur_bills_Detail, which is not the Detail20 report,
		// and refreshes the unverified-amount row and both cost fields from it.
		String path = DMSGlobalService.getAPIPageDownload(activity);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel("DMS_pur_bills_Detail").addParams("PurID", PurID) });
		Gson mGson21 = new GsonBuilder().create();
		String body = mGson21.toJson(baseReqModel);
		Log.i("ok","body:"+body);
		DMSAsynTask task = DMSAsynTask.create(activity).addLoginComm().setParameter(path).setParameterBody(body);
		task.setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void processing(DataResult dataResult)
			{
				if (dataResult.isResult())
				{
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					if (!dataResult.isResult2())
					{
						DialogUtil.showToast(dataResult.getInfo());
					} else
					{
						if (baseResModel.isResult())
						{
							List listHead = baseResModel.getData().getDMS_pur_bills_Detail();
							if (listHead != null && listHead.size() > 0)
							{
								CgOrderHeadModel headModel = (CgOrderHeadModel)listHead.get(0);
								// The row is shown only for an amount above zero. For example, 0
								// or a negative value hides it.
								if (StrUtil.nullToDouble(headModel.NoCheckCost) > 0)
								{
									llNoCheck.setVisibility(View.VISIBLE);
									tvNoCheck.setText("¥" + StrUtil.formatDoubleStr(StrUtil.nullToDouble(headModel.NoCheckCost), "#,##0.00"));
								} else
								{
									llNoCheck.setVisibility(View.GONE);
								}
								// Both fields are updated together, so getOrderIds keeps choosing
								// the same source for its amount.
								noCheckCost = StrUtil.nullToDouble(headModel.NoCheckCost);
								mNoCheckCost = headModel.NoCheckCost;
							}
						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else
				{
					DialogUtil.showToast(dataResult.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult dataResult)
			{
			}
		});
		task.execute("");
	}

	/** 采购到货单（退货单）明细到货单（退货单）的adapter */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Rows map one to one to mLineList, which must be set before the adapter is attached.
			// initLayout does this.
			return mLineList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return mLineList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// getView follows the holder pattern. Every child view is looked up once per inflated
			// row, and every property is set again on each bind because rows are recycled.
			ViewHolder holder = null;
			View view = convertView;
			if (view == null)
			{
				view = View.inflate(activity, R.layout.mater_select_detail, null);
				holder = new ViewHolder();
				holder.ivMaterIcon = (ImageView)view.findViewById(R.id.ivMaterIcon);
				holder.ivMaterLabel = (ImageView)view.findViewById(R.id.ivMaterLabel);
				holder.tvMaterName = (TextView)view.findViewById(R.id.tvMaterName);
				holder.tvMaterCode = (TextView)view.findViewById(R.id.tvMaterCode);
				holder.tvMaterGg = (TextView)view.findViewById(R.id.tvMaterGg);
				holder.tvMaterUnit = (TextView)view.findViewById(R.id.tvMaterUnit);
				holder.tvMaterPrice = (TextView)view.findViewById(R.id.tvMaterPrice);
				holder.tvMaterNum = (TextView)view.findViewById(R.id.tvMaterNum);
				holder.llXj = (LinearLayout)view.findViewById(R.id.llXj);
				holder.tvXj = (TextView)view.findViewById(R.id.tvXj);
				holder.line = view.findViewById(R.id.line);
				holder.llCombine = (LinearLayout)view.findViewById(R.id.llCombine);
				holder.tvCombineType = (TextView)view.findViewById(R.id.tvCombineType);
				holder.llOpen = (LinearLayout)view.findViewById(R.id.llOpen);
				holder.tvOpen = (TextView)view.findViewById(R.id.tvOpen);
				holder.ivOpen = (ImageView)view.findViewById(R.id.ivOpen);
				holder.llCombineMater = (LinearLayout)view.findViewById(R.id.llCombineMater);
				holder.llYpx = (LinearLayout)view.findViewById(R.id.llYpx);
				holder.llTotal = (LinearLayout)view.findViewById(R.id.llTotal);
				holder.tvTotal = (TextView)view.findViewById(R.id.tvTotal);
				holder.mgmt_batch_line = view.findViewById(R.id.mgmt_batch_line);
				holder.show_attlist_line = view.findViewById(R.id.show_attlist_line);
				holder.list_hide_line = view.findViewById(R.id.list_hide_line);
				holder.manufacturingDate = view.findViewById(R.id.manufacturingDate);
				holder.menuOverDate = view.findViewById(R.id.menuOverDate);
				holder.list_hide_text = view.findViewById(R.id.list_hide_text);
				holder.list_hide_img = view.findViewById(R.id.list_hide_img);
				holder.view_norm_line = view.findViewById(R.id.view_norm_line);
				holder.norm_listview = view.findViewById(R.id.norm_listview);

				holder.llWarehouseAreaAll = view.findViewById(R.id.llWarehouseAreaAll);
				holder.llWarehouseAreaDetail = view.findViewById(R.id.llWarehouseAreaDetail);
				holder.llWarehouseAreaUd = view.findViewById(R.id.llWarehouseAreaUd);
				holder.llWarehouseAreaUdTxt = view.findViewById(R.id.llWarehouseAreaUdTxt);
				holder.tvMaterAttributeTiltle = view.findViewById(R.id.tvMaterAttributeTiltle);
				holder.llWarehouseAreaUdImg = view.findViewById(R.id.llWarehouseAreaUdImg);
				holder.lvWarehouseAreaDetail = view.findViewById(R.id.lvWarehouseAreaDetail);

				holder.llScrqAll = view.findViewById(R.id.llScrqAll);
				holder.lvScrqDetail = view.findViewById(R.id.lvScrqDetail);

				holder.llDgOrder=view.findViewById(R.id.llDgOrder);
				holder.tvDgType=view.findViewById(R.id.tvDgType);
				holder.tvDgName=view.findViewById(R.id.tvDgName);

				// This batch subtitle is hidden once at inflation and never shown again.
				view .findViewById(R.id.tvScrqTiltle2).setVisibility(View.GONE);

				holder.llWarehouseName=view.findViewById(R.id.llWarehouseName);
				holder.tvWarehouseName=view.findViewById(R.id.tvWarehouseName);
				holder.tvRemark = view.findViewById(R.id.tvRemark);
				holder.llRemark = view.findViewById(R.id.llRemark);
				view.setTag(holder);
			} else
			{
				holder = (ViewHolder)view.getTag();
			}
			// Final copies let the toggle listeners reach this row's holder and model.
			final ViewHolder finalHolder = holder;
			final CgOrderLineModel model = mLineList.get(position);
			// Loads the thumbnail, with the goods drawable as placeholder.
			DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), model.ThumbnailMaterPhotoURL);
			// Only gift lines (12) show the gift label. Every other line clears it, because
			// recycled rows may carry it.
			if ("12".equals(model.LineType))
			{
				holder.ivMaterLabel.setImageResource(R.drawable.zeng);
				holder.ivMaterLabel.setVisibility(View.VISIBLE);
			} else
			{
				holder.ivMaterLabel.setVisibility(View.GONE);
			}
			holder.tvMaterName.setText(StrUtil.nullToStr(model.MaterName));
			holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(model.MaterCode));
			holder.tvMaterUnit.setText(StrUtil.nullToStr(model.UomCode));
			if (IsShowPurPrice)
			{
				holder.tvMaterPrice.setVisibility(View.VISIBLE);
				holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(model.PurPrice, "#,##0.00"));
			} else
			{
				holder.tvMaterPrice.setVisibility(View.INVISIBLE);
			}
			holder.tvMaterNum.setText("x" + StrUtil.nullToStr(Integer.valueOf(model.PurNum)));
			holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(model.totalamount, "#,##0.00"));
			holder.llXj.setVisibility(View.GONE);
			// Sums the totals of the bottle-box children into the row total. For example, a main
			// line of 50 with bottle boxes of 6 shows ¥56.00.
			double xamount = 0;
			// 瓶箱商品列表
			if(model.ypxList!=null && model.ypxList.size()>0) {
				holder.llYpx.setVisibility(View.VISIBLE);
				// Recycled rows still hold the previous row's bottle-box views, so they are
				// cleared before adding this line's views.
				holder.llYpx.removeAllViews();
				for (int i = 0; i < model.ypxList.size(); i++) {
					CgOrderLineModel pxModel = model.ypxList.get(i);
					View v = View.inflate(activity, R.layout.order_mater_ypx, null);
					((TextView) v.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(pxModel.MaterName));
					TextView tvPrice = (TextView) v.findViewById(R.id.tvAmount);
					if (IsShowPurPrice) {
						tvPrice.setVisibility(View.VISIBLE);
						tvPrice.setText("¥" + StrUtil.formatDoubleStr(pxModel.totalamount, "#,##0.00"));
					} else {
						tvPrice.setVisibility(View.GONE);
					}
					xamount += pxModel.totalamount;
					holder.llYpx.addView(v);
				}
			}else {
				holder.llYpx.setVisibility(View.GONE);
				xamount = 0;
			}
			// The combine and open sections of the shared row layout are always hidden on this
			// screen.
			holder.line.setVisibility(View.GONE);
			holder.llCombine.setVisibility(View.GONE);
			holder.llCombineMater.setVisibility(View.GONE);

			// The attribute list's folded state is stored on the model, so it survives view
			// recycling.
			if (model.isHide)
			{
				holder.view_norm_line.setVisibility(View.GONE);
				holder.norm_listview.setVisibility(View.GONE);
				holder.list_hide_text.setText("展开");
				holder.list_hide_img.setImageResource(R.drawable.unfold);
			} else
			{
				holder.view_norm_line.setVisibility(View.VISIBLE);
				holder.norm_listview.setVisibility(View.VISIBLE);
				holder.list_hide_text.setText("收起");
				holder.list_hide_img.setImageResource(R.drawable.put_away);
			}
			// The toggle flips isHide and updates the same holder views directly, without
			// notifying the adapter.
			holder.list_hide_line.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (model.isHide)
					{
						model.isHide = false;
						finalHolder.view_norm_line.setVisibility(View.VISIBLE);
						finalHolder.norm_listview.setVisibility(View.VISIBLE);
						finalHolder.list_hide_text.setText("收起");
						finalHolder.list_hide_img.setImageResource(R.drawable.put_away);
					} else
					{
						model.isHide = true;
						finalHolder.view_norm_line.setVisibility(View.GONE);
						finalHolder.norm_listview.setVisibility(View.GONE);
						finalHolder.list_hide_text.setText("展开");
						finalHolder.list_hide_img.setImageResource(R.drawable.unfold);
					}
				}
			});

// 商品属性信息调整
			boolean isAttExist = false;
			// 判断属性信息是否存在
			if (model.AttList != null && model.AttList.size() > 0)
			{
				isAttExist = true;
				holder.show_attlist_line.setVisibility(View.VISIBLE);
				// A new adapter is created on every bind. Each attribute row shows its name,
				// quantity and amount.
				holder.norm_listview.setAdapter(new CommonListAdapter<ShopAttribute>(activity, model.AttList, R.layout.shop_sg_detail_list_item)
				{
					@Override
					public void convert(com.miterex.dms.util.adapt.ViewHolder helper, ShopAttribute item, int position, View convertView)
					{
						helper.setText(R.id.name, item.materAttributeName + " x" + item.PurNum);
						helper.setText(R.id.price, "¥" + StrUtil.formatDoubleStr(item.totalamount, "#,##0.00"));
					}
				});
			}else{
				holder.show_attlist_line.setVisibility(View.GONE);
			}
			// The warehouse-area fold state is kept on the model as well. initData sets it to
			// false when areas exist.
			holder.llWarehouseAreaUd.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (model.isHideWarehouseArea)
					{// 展现
						model.isHideWarehouseArea=false;
						finalHolder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
						finalHolder.llWarehouseAreaUdTxt.setText("收起");
						finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
					} else
					{
						model.isHideWarehouseArea=true;
						// 收起
						finalHolder.llWarehouseAreaDetail.setVisibility(View.GONE);
						finalHolder.llWarehouseAreaUdTxt.setText("展开");
						finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
					}
				}
			});

			// Applies the stored fold state on every bind, so recycled rows do not keep another
			// row's state.
			if (model.isHideWarehouseArea)
			{
				finalHolder.llWarehouseAreaDetail.setVisibility(View.GONE);
				finalHolder.llWarehouseAreaUdTxt.setText("展开");
				finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.unfold);
			} else
			{
				finalHolder.llWarehouseAreaDetail.setVisibility(View.VISIBLE);
				finalHolder.llWarehouseAreaUdTxt.setText("收起");
				finalHolder.llWarehouseAreaUdImg.setImageResource(R.drawable.put_away);
			}

			// The attribute header in the area block appears only when the line has attributes.
			if(isAttExist){
				finalHolder.tvMaterAttributeTiltle.setVisibility(View.VISIBLE);
			}else{
				finalHolder.tvMaterAttributeTiltle.setVisibility(View.GONE);
			}

			if(model.warehouseAreaList!=null && model.warehouseAreaList.size()>0){
				finalHolder.llWarehouseAreaAll.setVisibility(View.VISIBLE);

				// Area rows show the attribute name only when the line has attributes. The
				// location name and quantity are always shown.
				final boolean isAttFlagFinal=isAttExist;
				finalHolder.lvWarehouseAreaDetail.setAdapter(new CommonListAdapter<WarehouseAreaData>(activity, model.warehouseAreaList, R.layout.shop_warehouse_area_item)
				{
					@Override
					public void convert(com.miterex.dms.util.adapt.ViewHolder helper, WarehouseAreaData item, int position, View convertView)
					{
						if(isAttFlagFinal) {
							helper.setVisible(R.id.tvMaterAttribute,true);
							helper.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(item.materAttributeName));
						}else{
							helper.setVisible(R.id.tvMaterAttribute,false);
						}

						helper.setText(R.id.tvLocation, StrUtil.nullToStr(item.LocationName));
						helper.setText(R.id.tvNum, "x" + StrUtil.nullToStr(item.PurNum)+"");

					}
				});
			}else{
				finalHolder.llWarehouseAreaAll.setVisibility(View.GONE);
			}


			if (IsShowPurPrice)
			{
				holder.llTotal.setVisibility(View.VISIBLE);
				// With prices shown, the row total adds the bottle-box sum to the line amount.
				double phjPrice = model.totalamount + xamount;
				holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(phjPrice, "#,##0.00"));
			} else
			{
				holder.llTotal.setVisibility(View.GONE);
			}
			// The batch block is visible only when the line has batch rows. The adapter below is
			// still attached even when it is hidden.
			if(model.scrqList == null || model.scrqList.size() == 0){
				holder.llScrqAll.setVisibility(View.GONE);
			} else{
				holder.llScrqAll.setVisibility(View.VISIBLE);
			}
			holder.lvScrqDetail.setAdapter(new CommonListAdapter<MaterBatchno>(activity, model.scrqList, R.layout.shop_scrq_item)
			{
				@Override
				public void convert(com.miterex.dms.util.adapt.ViewHolder helper, MaterBatchno item, int position, View convertView)
				{
					//@@批号格式生产日期显示
					helper.setText(R.id.tvMaterAttribute, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD,item.batchno)));
					//@@批号格式到期日期显示
					helper.setText(R.id.tvLocation, StrUtil.nullToStr(CommServiceUtil.batchnoFormat(showBatchYMD,item.ExpiringDate)));

					// 添加隐藏 需求
					helper.setVisible(R.id.tvLocation,false);
					// Each batch row shows its formatted batch number. The expiry text is set,
					// then hidden. The quantity comes from loc_buy truncated to int, so "12.7"
					// becomes 12, and is formatted by the batch object.
					helper.setText(R.id.tvNum, StrUtil.nullToStr(item.getMaterNumStrBySmall(StrUtil.nullToDouble(item.loc_buy).intValue())));

				}
			});

			// The single production-date line is shown only when there is no batch list and
			// ManufacturingDate is non-empty. Its expiry text is set but hidden.
			if(finalHolder.llScrqAll.getVisibility() == View.VISIBLE){
				finalHolder.mgmt_batch_line.setVisibility(View.GONE);
			}else{
				if (model.ManufacturingDate != null && !model.ManufacturingDate.equals(""))
				{
					finalHolder.mgmt_batch_line.setVisibility(View.VISIBLE);
					finalHolder.manufacturingDate.setText("生产日期: " + model.ManufacturingDate);
					finalHolder.menuOverDate.setText("到期日期: " + model.ExpiringDate);
					finalHolder.menuOverDate.setVisibility(View.GONE);
				} else
				{
					finalHolder.mgmt_batch_line.setVisibility(View.GONE);
				}
			}

			// Lines linked to a purchase order get a purchase tag and the order code.
			if(!TextUtils.isEmpty(model.PurOrderID)){
				finalHolder.llDgOrder.setVisibility(View.VISIBLE);
				finalHolder.tvDgType.setText("采");
				finalHolder.tvDgType.setTextColor(getResources().getColor(R.color.cgdd_color));
				finalHolder.tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_cgdd_bg));

				finalHolder.tvDgName.setText(StrUtil.nullToStr(model.PurOrderCode));
			} else
			{
				finalHolder.llDgOrder.setVisibility(View.GONE);
			}

			// The remark row collapses when the remark is empty.
			finalHolder.tvRemark.setText(StrUtil.nullToStr(model.Remark));
			if (TextUtils.isEmpty(model.Remark))
			{
				finalHolder.llRemark.setVisibility(View.GONE);
			} else
			{
				finalHolder.llRemark.setVisibility(View.VISIBLE);
			}

			return view;
		}

		/**
		 * Caches the row's child views. Fields cover the header, bottle-box list, attributes,
		 * warehouse areas, batches, order tag and remark.
		 */
		private class ViewHolder
		{
			ImageView ivMaterIcon, ivMaterLabel, ivOpen;
			TextView tvMaterName, tvMaterCode, tvMaterGg, tvMaterUnit, tvMaterPrice, tvMaterNum, tvXj, tvCombineType, tvOpen, tvTotal;
			LinearLayout llXj, llCombine, llOpen, llCombineMater, llYpx, llTotal;
			View line;
			public LinearLayout llScrqAll,llWarehouseName;
			public MyListView lvScrqDetail;

			public LinearLayout llWarehouseAreaAll;
			public LinearLayout llWarehouseAreaUd;
			public TextView llWarehouseAreaUdTxt,tvWarehouseName;
			public TextView tvMaterAttributeTiltle;
			public ImageView llWarehouseAreaUdImg;
			public LinearLayout llWarehouseAreaDetail;
			public MyListView lvWarehouseAreaDetail;
			LinearLayout mgmt_batch_line,llDgOrder;
			LinearLayout show_attlist_line;
			LinearLayout list_hide_line;
			TextView manufacturingDate;
			TextView menuOverDate,tvRemark, tvDgType, tvDgName;
			TextView list_hide_text;
			ImageView list_hide_img;
			MyListView norm_listview;
			View view_norm_line;
			LinearLayout llRemark;
		}
	}

	/**
	 * Layout inflated by the base activity for this screen.
	 */
	@Override
	public int getLayoutId()
	{
		return R.layout.cg_order_detail_act;
	}

	/**
	 * Only a successful return from vendor payment (request 118) reloads the whole bill. Every
	 * other request code goes straight to the super call.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 118 && resultCode == RESULT_OK)
		{
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void autoTelUI(View tel1,View tel2,final String tel){
		// With an empty number, neither view gets a listener and the icon's visibility is left
		// unchanged.
		if(!TextUtils.isEmpty(tel)){
			tel2.setVisibility(View.VISIBLE);
			View.OnClickListener listener=new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					PhoneUtil.callPhone(CgOrderDetailAct.this,tel);

				}
			};
			tel1.setOnClickListener(listener);
			tel2.setOnClickListener(listener);
		}
	}

	/**
	 * 采购订单审核
	 */
	private void uploadPrebillData(int operaFlag)
	{
		// Audits for flag 1 or 2 through auditOrder. Any other flag does nothing. checkAudit uses
		// the same mapping.
		if (operaFlag == 1)
		{
			auditOrder(PurID, operaFlag);
		} else

			if (operaFlag == 2)
			{
				auditOrder(PurID, operaFlag);
			}

	}

	/**
	 * 审核预判方式
	 */
	private void auditPre(final int operaFlag) {
		// For return bills, sends every batch row that has a non-empty batchno as a stock check to
		// Upload_PDA_ScanMateriebatch before auditing. With no such rows, the audit runs at once.
		String path = DMSGlobalService.getAPIPageUploadDown(this);
		BaseUploadReqModel<Map<String, Object>> invalidRequest = new BaseUploadReqModel<>();

		List<Map<String, Object>>  listData=new ArrayList<>();

		// Walks every kept line. Lines without a scrqList add nothing.
		for(CgOrderLineModel cgOrderLineModel:mLineList){
			if(cgOrderLineModel.scrqList!=null){
				for(MaterBatchno materBatchno:cgOrderLineModel.scrqList){
					if(!TextUtils.isEmpty(materBatchno.batchno)){
						Map<String, Object> dataMap = new HashMap<>();
						dataMap.put("OrderID", mHead.PurID);
						// Each row carries the head's PurID and WarehouseID, order type 43, the
						// batch quantity as StockNum, and attribute id 0.
						dataMap.put("OrderType", 43);
						dataMap.put("WarehouseID",  mHead.WarehouseID);
						dataMap.put("MaterID",  cgOrderLineModel.MaterID);
						dataMap.put("MaterName",  cgOrderLineModel.MaterName);
						dataMap.put("batchno", materBatchno.batchno);
						dataMap.put("StockNum", materBatchno.loc_buy);
						dataMap.put("Type", "APP");
						dataMap.put("materAttributeId", 0);
						listData.add( dataMap);
					}
				}
			}

		}

		// No batch rows, so nothing is prechecked.
		if(listData.size()==0){
			uploadPrebillData(operaFlag);
			return;
		}

		BaseUploadDataModel<Map<String, Object>> model = new BaseUploadDataModel<>();
		model.setMethodName("Upload_PDA_ScanMateriebatch");
		model.setParams(listData);
		invalidRequest.getUploadData().add(model);
		Gson mGson21 = new GsonBuilder().create();
		String bodyValue = mGson21.toJson(invalidRequest);
		Log.i("ok","bodyValue:"+bodyValue);
		DMSAsynTask.create(this).addLoginComm().setParameter(path).setParameterBody(bodyValue)
		.setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void processing(DataResult dataResult)
			{
				// A transport failure only shows a toast and the audit does not start.
				if (dataResult.isResult())
				{
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					// When isResult2 is false, the server's message is shown in a dialog that lets
					// the user continue to the audit anyway.
					if (!dataResult.isResult2())
					{
						auditPreDialog(dataResult.getInfo(),operaFlag);

					} else
					{
						// Only a fully successful precheck audits without asking.
						if (baseResModel.isResult())
						{
							uploadPrebillData(operaFlag);
						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else
				{
					DialogUtil.showToast(dataResult.getInfo());
				}

			}

			@Override
			public void doInBackground(DataResult dataResult)
			{

			}
		}).execute("");
	}

	/**
	 * Shows a cancelable message dialog. Cancel just closes it. The OK button is relabelled
	 * "Continue" and runs uploadPrebillData with the same flag.
	 */
	private void auditPreDialog(String message, final int operaFlag)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View viewDialog = View.inflate(this, R.layout.shrew_exit_dialog, null);
		builder.setView(viewDialog);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		TextView tvContent = (TextView)viewDialog.findViewById(R.id.tvContent);
		tvContent.setText(StrUtil.nullToStr(message));
		dialog.show();
		TextView btn_cancel = (TextView)viewDialog.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		TextView btn_ok = (TextView)viewDialog.findViewById(R.id.btn_ok);
		btn_ok.setText("继续");
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				uploadPrebillData( operaFlag);
			}
		});
	}

	/**
	 * 采购单作废小弹窗
	 */
	private void showInvalidDialog()
	{
		// Asks for a void reason in an input dialog. An empty reason shows a toast and keeps the
		// dialog open. A non-empty one closes the dialog and calls invalidOrder with mHead.PurID.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View viewDialog = View.inflate(this, R.layout.approve_dialog, null);
		builder.setView(viewDialog);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		TextView title = (TextView)viewDialog.findViewById(R.id.tvTitle);
		title.setText("作废原因");
		final EditText etComments = (EditText)viewDialog.findViewById(R.id.etComments);
		etComments.setHint("请输入");

		TextView tvCancel = (TextView)viewDialog.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		TextView tvSure = (TextView)viewDialog.findViewById(R.id.tvSure);
		tvSure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String string = etComments.getText().toString();
				if (TextUtils.isEmpty(string))
				{
					DialogUtil.showToast("作废原因不能为空");
				} else
				{
					dialog.cancel();
					invalidOrder(mHead.PurID, string);
				}

			}
		});
	}

	/**
	 * Maps the bill kind to the edit-flow code: 1 gives 101, 2 gives 102, and any other value
	 * gives 0.
	 */
	private int getTxtTop(){
		int ztType=0;
		if(txtTop == 1){
			ztType=101;
		}else if(txtTop == 2){
			ztType=102;
		}
		return ztType;
	}

	/**
	 * 跳转到编辑页面
	 */
	private void goEdit(int goPage){
		// Downloads the Detail20 report again, the same request as initData, so the edit screens
		// receive the current bill.
		String path = DMSGlobalService.getAPIDownLoadReport(this);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel("DMS_pur_bills_Detail20").addParams("PurID", PurID) });
		Gson mGson21 = new GsonBuilder().create();
		String body = mGson21.toJson(baseReqModel);
		Log.i("ok","body:"+body);
		DMSAsynTask task = DMSAsynTask.create(this);
		// Runs without the progress display.
		task.setShow(false);
		task.addLoginComm().setParameter(path).setParameterBody(body).setCallback(new DMSAsynTask.Callback()
		{
			@Override
			public void processing(DataResult dataResult)
			{
				if (dataResult.isResult())
				{
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>()
					{
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>)dataResult.getDatas();
					if (!dataResult.isResult2())
					{
						DialogUtil.showToast(dataResult.getInfo());
					} else
					{
						if (baseResModel.isResult())
						{
							// The edit screens open only when the kind maps to 101 or 102. For any
							// other kind, a successful response does nothing.
							if (getTxtTop() == 101 || getTxtTop() == 102)
							{
								CgDetailModel cgDetailModel = baseResModel.getData().getDMS_pur_bills_Detail20();
								// Refreshes mHead when data came back. editOrder runs even if the
								// model is null.
								if(cgDetailModel!=null){
									mHead=cgDetailModel.Table.get(0);
								}
								editOrder(cgDetailModel,goPage);
							}

						} else
						{
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else
				{
					DialogUtil.showToast(dataResult.getInfo());
				}

			}

			@Override
			public void doInBackground(DataResult dataResult)
			{
			}
		}).execute("");
	}

	/**
	 * Fills a bundle through ShopOrderSubmitCgUtil from the bill kind, the detail model and
	 * goPage, then starts a screen for result 711. goPage 2 opens the submit screen and any other
	 * value opens the selection screen. onActivityResult here reacts only to 118.
	 */
	private void editOrder(CgDetailModel cgDetailModel,int goPage){
		Bundle bundle=new Bundle();
		ShopOrderSubmitCgUtil util=new ShopOrderSubmitCgUtil();
		util.initBundle(bundle,getTxtTop(),cgDetailModel,goPage);
		// 默认进入选择页面，再次采购进入提交页面
		Intent intent=new Intent(this,ShopSelectActivity.class);
		if(goPage==2){
			intent=new Intent(this, ShopOrderSubmitActivity.class);
		}
		intent.putExtras(bundle);

		startActivityForResult(intent,711);
	}

}
