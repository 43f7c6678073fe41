/*
 * Shows a summary of the orders whose IDs arrive in the fragment arguments, and offers two ways to
 * print. onCreateView reads the page type, print count and price flag, then initData requests
 * per-material totals for the comma-joined order IDs and fills rows asynchronously into dataList
 * and the layout. The batch print button runs batchPrint, whose callback passes order heads and
 * lines to jumpPage; jumpPage builds one printer object per order and opens DmsPrint. The summary
 * print button runs calcuPrint, which turns dataList into a single table, so it prints an empty
 * table if the summary request has not succeeded yet. txtTop, printNum, printType and IsShowPrice
 * are set once in onCreateView and read by every print path.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CalcuMaterModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrintUtil_NoPrice;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单统计界面
 * 
 */
public class CalcuNumMain extends BaseFragment {
    
	/**
	 * Cached across onCreateView calls so the inflated layout is reused rather than inflated
	 * again.
	 */
	private View root;

	private TextView tvOrderNum;//订单张数
	private TextView tvAllNum;//合计数量
	private TextView tvAllMoney;//合计金额
	private View viewLine;
	private LinearLayout llTop;
	private LinearLayout llContent;
	private LinearLayout llAdd;
	private LinearLayout llPrint;
	
	private TextView tvBatchPrint;//批量打印
	private TextView tvCalcuPrint;//统计打印
	
	/**
	 * Summary rows set only by the initData callback after a successful response; null until then,
	 * and read by calcuPrint.
	 */
	private List<CalcuMaterModel> dataList;
	/**
	 * Taken from the "orderIdList" argument and may be null; initData, batchPrint and calcuPrint
	 * each rely on it.
	 */
	private ArrayList<String> orderIdList;
 
	/**
	 * True only when the config value "IsShowPrice" is exactly "1"; in jumpPage it chooses between
	 * the priced layouts and the layout without money.
	 */
	private boolean IsShowPrice;//是否显示金额 
	/**
	 * Page type from the arguments; selects the print count and label here, and in jumpPage the
	 * print layout and whether a discount section is added.
	 */
	private int txtTop;//页面类型
	/**
	 * Number of copies passed to DmsPrint by jumpPage only.
	 */
	private int printNum;//打印份数
	private boolean isWhite;//是否状态栏深色字体
	
	/**
	 * Label inserted into the calcuPrint title.
	 */
	private String printType;
	
	public CalcuNumMain() {
		// Registers the fully qualified class name as the page name.
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused root must be detached from its previous parent before it is returned, because a
		// view can have only one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.calcunum_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
		}
		// An empty click listener makes the root clickable, so touches on it are consumed and do
		// not reach views lying underneath the fragment.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		setBtnBack(root);
		// getArguments() must be non-null here; every value below is read from it.
		isWhite = getArguments().getBoolean("isWhite");//是否状态栏深色
		txtTop = getArguments().getInt("txtTop");//页面类型
		//根据不同 功能 关联小票打印参数
        switch (txtTop) {
		case 1:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("APPSalesBillPrtnums"),1);//销售订单
			printType = getString(R.string.print_type_sjdd);
			break;
		case 2:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RetSalesBillPrtnums"),1);//销售退货
			printType = getString(R.string.print_type_spth);
			break;
		case 4:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanSalesBillPrtnums"),1);//车销订单
			printType = getString(R.string.print_type_cxdd);
			break;
		case 5:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanRetBillPrtnums"),1);//车销退货
			printType = getString(R.string.print_type_cxth);
			break;
		case 7:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"),1);//包装回收
			printType = getString(R.string.print_type_bzhs);
			break;	
		case 8:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"),1);//车销回收
			printType = getString(R.string.print_type_cxhs);
			break;		
		case 9:
			printNum = 1;
			printType = getString(R.string.print_type_jghs);
			break;		
		case 10:
			printNum = 1;
			printType = getString(R.string.print_type_sjps);
			break;		
		case 11:
			printNum = 1;
			printType = getString(R.string.print_type_epps);
			break;
		default:
			printNum = 1;
		    printType = "订单";
			break;
		}
        //是否显示价格信息
        String isShow=ConfigData.getConfigValue("IsShowPrice");
        // A null config value or any text other than "1" leaves prices hidden.
        IsShowPrice="1".equals(isShow);
        
        TextView txtTop1 = (TextView) root.findViewById(R.id.txtTop);
    	txtTop1.setText(R.string.title_order_statistics);//订单统计
    	
    	tvOrderNum = (TextView) root.findViewById(R.id.tvOrderNum);
    	tvAllNum = (TextView) root.findViewById(R.id.tvAllNum);
    	tvAllMoney = (TextView) root.findViewById(R.id.tvAllMoney);
    	viewLine = root.findViewById(R.id.viewLine);
    	llTop = (LinearLayout) root.findViewById(R.id.llTop);
    	llContent = (LinearLayout) root.findViewById(R.id.llContent);
    	llAdd = (LinearLayout) root.findViewById(R.id.llAdd);
    	llPrint = (LinearLayout) root.findViewById(R.id.llPrint);
    	
    	tvBatchPrint = (TextView) root.findViewById(R.id.tvBatchPrint);
    	tvCalcuPrint = (TextView) root.findViewById(R.id.tvCalcuPrint);
    	
    	orderIdList = getArguments().getStringArrayList("orderIdList");
    	
    	// initData only starts an async request, so the print buttons can be pressed before
    	// dataList is filled.
    	initData();
    	
    	tvBatchPrint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				batchPrint();//批量打印
			}
		});
    	
    	tvCalcuPrint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				calcuPrint();//统计打印
			}
		});
    	
		return root;
	}
	
	/**
	 * Loads the per-material summary for all selected orders and renders one row per item; with no
	 * order IDs it returns early and the summary sections keep their layout visibility.
	 */
	private void initData() {
		if (orderIdList==null||orderIdList.size()==0) {
    		return;
    	}
    	tvOrderNum.setText(orderIdList.size()+"张订单");
    	// Joins the IDs with commas and no trailing comma, e.g. ["A","B","C"] gives "A,B,C".
    	String orderIds = "";
    	for (int i = 0;i<orderIdList.size();i++) {
    		if (i==orderIdList.size()-1) {
    			orderIds += orderIdList.get(i);
    		} else {
    			orderIds += orderIdList.get(i)+",";
    		}
    	}
    	String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		// The server table name selects the summary query; OrderID carries the joined ID list.
		TableModel model = new TableModel("SFA_Order_Header_Sum_Detail")
	                .addParams("OrderID", orderIds);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(model);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body:"+body);
		DMSAsynTask.create(getActivity())
                   .addLoginComm()
                   .setParameter(url)
                   .setParameterBody(body)
                   .setCallback(new DMSAsynTask.Callback() {
                	   @Override
                	   public void processing(DataResult dataResult) {
                		   // Three checks in sequence: the transport result, isResult2 on the
                		   // parsed data, then the response model's own flag; each failure shows a
                		   // toast with the matching message.
                		   if (dataResult.isResult()) {
       					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
       					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
       					if (dataResult.isResult2()) {
       						if (resModel != null && resModel.isResult()) {
       							dataList = resModel.getData().getSFA_Order_Header_Sum_Detail();
       							// The header, content, divider and print bar become visible only
       							// when at least one row came back.
       							if (dataList != null && dataList.size() > 0) {
       	   							llTop.setVisibility(View.VISIBLE);
       	   							llContent.setVisibility(View.VISIBLE);
       	   							viewLine.setVisibility(View.VISIBLE);
       	   							llPrint.setVisibility(View.VISIBLE);
       	   							// Money is shown with two decimals and the quantity total with
       	   							// six, e.g. 12 becomes "12.000000".
       	   							DecimalFormat df = new DecimalFormat("0.00");
       	   							DecimalFormat df1 = new DecimalFormat("0.000000");
       	   							double allNum = 0.0,allMoney = 0.0;
       								for (int i = 0;i<dataList.size();i++) {
       									CalcuMaterModel model = dataList.get(i);
       									View view = View.inflate(manageActivity, R.layout.calcumater_item, null);
       									// Rows alternate backgrounds: even indexes use colorBg,
       									// odd ones white.
       									if (i%2 == 0) {
       										view.setBackgroundColor(getResources().getColor(R.color.colorBg));
       									} else {
       										view.setBackgroundColor(getResources().getColor(R.color.white));
       									}
       									TextView tvRow = view.findViewById(R.id.tvRow);
       									TextView tvMaterName = view.findViewById(R.id.tvMaterName);
       									TextView tvMaterCode = view.findViewById(R.id.tvMaterCode);
       									TextView tvConfactor = view.findViewById(R.id.tvConfactor);
       									TextView tvMaterNum = view.findViewById(R.id.tvMaterNum);
       									TextView tvMoney = view.findViewById(R.id.tvMoney);
       									
       									tvRow.setText(StrUtil.nullToStr(model.RowID));
       									tvMaterName.setText(StrUtil.nullToStr(model.MaterName));
       									tvMaterCode.setText(StrUtil.nullToStr(model.MaterCode));
       									tvConfactor.setText(StrUtil.nullToStr(model.ConFactor));
       									tvMaterNum.setText(StrUtil.nullToStr(model.SumNum));
       									// Lines of type 18 are left out of the quantity total, yet
       									// their UnitPrice is still added to the money total below;
       									// e.g. QTY 2 and 3 with the second of type 18 gives
       									// 2.000000.
       									if (model.LineType != 18) {//赠品的不算总数量
       										allNum += model.QTY;
       									}
       									tvMoney.setText(df.format(model.UnitPrice));
       									// The money total adds each row's UnitPrice as it is,
       									// without multiplying by QTY.
       									allMoney += model.UnitPrice;
       									llAdd.addView(view);
       								}
		   							tvAllNum.setText(df1.format(allNum));
		   							tvAllMoney.setText(df.format(allMoney));
		   						}
       	   					} else {
       	   						DialogUtil.showToast(resModel != null ? resModel.getErrorMsg() : dataResult.getInfo());
       	   					}
       	   				} else {
       	   					DialogUtil.showToast(dataResult.getInfo());
       	   				}
       	   				}else {
       	   					DialogUtil.showToast(dataResult.getInfo());
       	   				}
                	   }
                	   
                	   @Override
                	   public void doInBackground(DataResult dataResult) {
                	      
                	   }
                   }).execute("");
    }
	
	//获取订单打印数据
    private void batchPrint() {
    	// Nothing is requested when no order is selected; the user is asked to pick one.
    	if (orderIdList==null||orderIdList.size()==0) {
    		DialogUtil.showToast("请勾选一张订单");
    		return;
    	}
    	String orderIds = "";
    	for (int i = 0;i<orderIdList.size();i++) {
    		if (i==orderIdList.size()-1) {
    			orderIds += orderIdList.get(i);
    		} else {
    			orderIds += orderIdList.get(i)+",";
    		}
    	}
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		// The report query receives the joined order IDs and the logged-in user's ID; its Table
		// holds order heads and Table1 holds item lines.
		TableModel model = new TableModel("Down_SFA_Order_PLPrint")
	                .addParams("OrderID", orderIds)
	                .addParams("UserID", TrSetData.USER_ID);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(model);
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(reqModel);
		Log.i("ok", "body："+body);
		DMSAsynTask.create(getActivity())
				   .addLoginComm()
				   .setParameter(url)
				   .setParameterBody(body)
				   .setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult dataResult) {
						if (dataResult.isResult()) {
							DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
							if (dataResult.isResult2()) {
								if (resModel.isResult()) {
									OrderPrintModel printModel = resModel.getData().getDown_SFA_Order_PLPrint();
									if (printModel!=null) {
										// Copies into fresh lists so a missing table becomes an
										// empty list instead of null.
										List<OrderPrintHead> heads = new ArrayList<>();
										if(printModel.Table!=null) {
											heads.addAll(printModel.Table);
										}
										List<OrderPrintLine> lines = new ArrayList<>();
										if(printModel.Table1!=null) {
											lines.addAll(printModel.Table1);
										}
										jumpPage(heads,lines);
									}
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
					
					@Override
					public void doInBackground(DataResult dataResult) {
					   
					}
				}).execute("");
    }
    
    /**
     * Builds one print object per order head, fills it with the lines whose OrderID matches, and
     * opens DmsPrint with the whole list; an empty head list opens nothing.
     */
    private void jumpPage(List<OrderPrintHead> heads, List<OrderPrintLine> lines) {
		if (heads==null||heads.size()==0) {
			return;
		}
		List<BasePrintUtil> printUtils = new ArrayList<>();
		// All three layouts are created for every head; the one that matches IsShowPrice and
		// txtTop is later assigned to basePrintUtil, which starts out pointing at the default
		// layout.
		for (int i = 0;i<heads.size();i++) {
			OrderPrintHead head = heads.get(i);
			//三种打印方式都先实例化，最后按类型选用一种
			PrintUtil_NoDiscount printUtil1 = new PrintUtil_NoDiscount(head.QTY,head.totalprice,head.totaldiscount,head.discountcost,head.totalamount);
			PrintUtil printUtil = new PrintUtil(head.QTY,head.totalprice,head.totaldiscount,head.discountcost,head.totalamount);
			BasePrintUtil basePrintUtil = printUtil;
			PrintUtil_NoMoney printUtil2 = new PrintUtil_NoMoney(head.QTY,head.totalprice,head.totaldiscount,head.discountcost,head.totalamount);
			BasePrintUtil basePrintUtil1 = printUtil1;
			String orderIds = head.OrderID;
			int isprnqrcode = head.isprnqrcode;
			//title,标题
			ArrayList<BasePrintUtil.LineData> titleList = new ArrayList<BasePrintUtil.LineData>();
			// Names longer than 12 characters are split into two centred lines, e.g. 15 characters
			// gives 12 then 3; everything past the twelfth character goes on the second line.
			if(head.WsName.length()>12) {
				 String title = head.WsName.substring(0, 12);
				 BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(title, BasePrintUtil.LineData.LineDataType.Center);	
				 lineData.setScale(2);
				 titleList.add(lineData);
				 String title1 = head.WsName.substring(12,head.WsName.length());
				BasePrintUtil.LineData lineData1 = new BasePrintUtil.LineData(title1, BasePrintUtil.LineData.LineDataType.Center);	
				lineData1.setScale(2);
				 titleList.add(lineData1);
			} else {
				BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);	
				lineData.setScale(2);
				titleList.add(lineData);
			}
			String orderName = StrUtil.nullToStr(head.OrderName);
			BasePrintUtil.LineData lineData3 = new BasePrintUtil.LineData(orderName, BasePrintUtil.LineData.LineDataType.Center);	
			lineData3.setScale(2);
			titleList.add(lineData3);
			//head,头部信息
			ArrayList<BasePrintUtil.LineData> headList = new ArrayList<BasePrintUtil.LineData>();
			//头部空一行,以与标题分隔
			BasePrintUtil.LineData talk = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
			headList.add(talk);
			String OrderNo = getString(R.string.ddbh)+StrUtil.nullToStr(head.OrderNo);
			BasePrintUtil.LineData line0 = new BasePrintUtil.LineData(OrderNo, BasePrintUtil.LineData.LineDataType.Left);
			headList.add(line0);
			String CustomerCode = getString(R.string.khbh2)+StrUtil.nullToStr(head.CustomerCode);
			BasePrintUtil.LineData	line1 = new BasePrintUtil.LineData(CustomerCode, BasePrintUtil.LineData.LineDataType.Left);
			headList.add(line1);
			String Name = getString(R.string.khmc2)+StrUtil.nullToStr(head.Name);
			BasePrintUtil.LineData	line2 = new BasePrintUtil.LineData(Name, BasePrintUtil.LineData.LineDataType.Left);
			headList.add(line2);
			// The region line is added only for a non-empty region.
			if (head.RegionName!=null&&head.RegionName.length()>0) {
				String RegionName = getString(R.string.title_cust_region)+StrUtil.nullToStr(head.RegionName);
				BasePrintUtil.LineData line2a = new BasePrintUtil.LineData(RegionName, BasePrintUtil.LineData.LineDataType.Left);
				headList.add(line2a);
			}			
			// A second wholesaler line appears only when iswholesaler is 2.
			if(head.iswholesaler==2) {
				String secondws = getString(R.string.title_secondws)+StrUtil.nullToStr(head.wholesalerName);
				BasePrintUtil.LineData line3 = new BasePrintUtil.LineData(secondws, BasePrintUtil.LineData.LineDataType.Left);
				headList.add(line3);
			}
			//handleAddress,文本太长第二行自动换行
			String Address = getString(R.string.khdz0)+StrUtil.nullToStr(head.Address);
			// The labelled address is wrapped to pieces of width 48, each printed as its own
			// left-aligned line.
			List<String> handledAddress = Utils.toMultiLine(Address, 48);
			for (int n=0;n<handledAddress.size();n++) {
				String handledAdd = handledAddress.get(n);
				BasePrintUtil.LineData line4 = new BasePrintUtil.LineData(handledAdd, BasePrintUtil.LineData.LineDataType.Left);
				headList.add(line4);
			}
			//end,尾部信息
			ArrayList<BasePrintUtil.LineData> endList = new ArrayList<BasePrintUtil.LineData>();	
			// The footer always starts with a single-space spacer line.
			BasePrintUtil.LineData line4 = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
			endList.add(line4);
			String Remark = getString(R.string.beizhum)+StrUtil.nullToStr(head.Remark);
			//handleRemark,文本太长第二行自动换行
			if (head.Remark!=null&&head.Remark.length()>0) {
				List<String> handledRemark = Utils.toMultiLine(Remark, 48);
				for (int j=0;j<handledRemark.size();j++) {
					String handledRe = handledRemark.get(j);
					BasePrintUtil.LineData line5 = new BasePrintUtil.LineData(handledRe, BasePrintUtil.LineData.LineDataType.Left);
					endList.add(line5);
				}
			}
			String userName = getString(R.string.czr)+StrUtil.nullToStr(head.UserName);
			BasePrintUtil.LineData line6 = new BasePrintUtil.LineData(userName, BasePrintUtil.LineData.LineDataType.Left);
			endList.add(line6);
			if (head.Tel!=null&&head.Tel.length()>0) {
				String Tel = getString(R.string.title_ws_tel)+StrUtil.nullToStr(head.Tel);
				BasePrintUtil.LineData line7 = new BasePrintUtil.LineData(Tel, BasePrintUtil.LineData.LineDataType.Left);
				endList.add(line7);
			}
			String orderDate = getString(R.string.ddrq)+StrUtil.nullToStr(head.OrderDate);
			BasePrintUtil.LineData line8 = new BasePrintUtil.LineData(orderDate, BasePrintUtil.LineData.LineDataType.Left);
			endList.add(line8);
			
			//有签名时先打一行虚线，再打签名
			if (head.SignName!=null&&head.SignName.length()>0) {
			  //虚线
			 int line = 48;
			
			 StringBuilder lineString = new StringBuilder();
		     for (int ii = 0; ii < line; ii++) {
		         lineString.append("-");
		     }
			  BasePrintUtil.LineData line9 = new BasePrintUtil.LineData(lineString.toString(), BasePrintUtil.LineData.LineDataType.Left);
			  endList.add(line9);
			   
			  BasePrintUtil.LineData line10 = new BasePrintUtil.LineData(head.SignName, BasePrintUtil.LineData.LineDataType.Left);
			  endList.add(line10);	
			}
			
			// Numbers only this order's lines, starting at 1; with lines for orders A, B, A, order
			// A's rows get 1 and 2.
			int tableIndex = 0;
			for (int j=0;j<lines.size();j++) {
				OrderPrintLine line = lines.get(j);
				if (line.OrderID.equals(head.OrderID)) {
					tableIndex ++;
					
					if (IsShowPrice) {
						//7包装回收、8车销回收、9机构回收不带折扣
						if (txtTop == 7||txtTop == 8||txtTop == 9) {
							// QTY is truncated by the int cast, e.g. 2.7 prints as 2.
							PrintUtil_NoDiscount.TableData tableData2 = new PrintUtil_NoDiscount.TableData(tableIndex,StrUtil.nullToStr(line.MaterCode),line.MaterName,StrUtil.nullToDouble(line.UnitPrice),(int) line.QTY,line.UomCode,line.totalamountDis,line.LineType,line.barcode,line.lremark);
							printUtil1.getDatas().add(tableData2);
						} else {//默认方式
							PrintUtil.TableData tableData = new PrintUtil.TableData(tableIndex, line.MaterCode, line.MaterName, 
							StrUtil.nullToDouble(line.UnitPrice), (int) line.QTY, line.UomCode,
							line.totalamountDis, line.Discount,line.LineType,line.barcode,line.lremark);
							printUtil.getDatas().add(tableData);
						}
					} else {
						PrintUtil_NoMoney.TableData tableData3 = new PrintUtil_NoMoney.TableData(tableIndex, line.MaterCode, line.MaterName, 
								line.UomCode, (int) line.QTY, line.LineType, line.barcode, line.lremark);
						printUtil2.getDatas().add(tableData3);
					}
				}
			}
			// Layout choice: prices hidden uses the no-money layout; prices shown with page type
			// 7, 8 or 9 uses the no-discount layout; otherwise the default layout already held by
			// basePrintUtil.
			if (IsShowPrice) {
				//7包装回收、8车销回收、9机构回收不带折扣
				if (txtTop == 7||txtTop == 8||txtTop == 9) {
					printUtil1.setHead(headList);
					printUtil1.setTitle(titleList);
					printUtil1.setEnd(endList);
					printUtil1.OrderID=orderIds;
					basePrintUtil1.isprnqrcode=isprnqrcode;
					basePrintUtil=basePrintUtil1;
				} else {//默认方式
					printUtil.setHead(headList);
					printUtil.setTitle(titleList);
					printUtil.setEnd(endList);
					// For sales and van-sales orders the discount cost is appended as its own
					// section, e.g. 12.5 prints "12.50".
					if (txtTop==1||txtTop==4) {//销售订单、车销订单需要在末尾添加折扣
						ArrayList<BasePrintUtil.LineData> discountList = new ArrayList<BasePrintUtil.LineData>();
						DecimalFormat amountFormat = new DecimalFormat("0.00");
						String discount=amountFormat.format(head.discountcost);
						BasePrintUtil.LineData line11 = new BasePrintUtil.LineData(discount, BasePrintUtil.LineData.LineDataType.Left);
						discountList.add(line11);
						printUtil.setDiscount(discountList);//末尾折扣
					}
					basePrintUtil.OrderID=orderIds;
					basePrintUtil.isprnqrcode=isprnqrcode;	
				}
			} else {
				printUtil2.setHead(headList);
				printUtil2.setTitle(titleList);
				printUtil2.setEnd(endList);
				printUtil2.OrderID=orderIds;	
				basePrintUtil=printUtil2;
				basePrintUtil.isprnqrcode=isprnqrcode;	
			}	
			
			//二维码和签名图片地址
			basePrintUtil.orcodeurl=head.orcodeurl;
			basePrintUtil.signeturl=head.signeturl;
			
			
			printUtils.add(basePrintUtil);			
				
		}
		// ArrayList is Serializable, which is what allows the list to travel as one extra; request
		// code 100 is started, and onActivityResult here does nothing beyond super.
		Intent intent = new Intent(manageActivity,DmsPrint.class);
		intent.putExtra("printUtils", (Serializable) printUtils);//需要打印的数据，在DmsPrint中打印
		intent.putExtra("printNum", printNum);//需要打印的份数
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));//打印机型号
		intent.putExtra("IsShowPrice", IsShowPrice);//是否显示价格信息
		//7包装回收、8车销回收，9机构回收不带折扣信息
		if(txtTop == 7||txtTop == 8||txtTop == 9)
		{
			intent.putExtra("noDiscount", true);
		}
		manageActivity.startActivityForResult(intent, 100);
    }
    
  //统计打印
    private void calcuPrint() {
    	ArrayList<BasePrintUtil.LineData> titleList = new ArrayList<BasePrintUtil.LineData>();		
    	// Same 12-character title split as in jumpPage, applied to the logged-in station name.
    	if(TrSetData.WSName.length()>12) {
			 String title = TrSetData.WSName.substring(0, 12);
			 BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(title, BasePrintUtil.LineData.LineDataType.Center);	
			 lineData.setScale(2);
			 titleList.add(lineData);
			 String title1 = TrSetData.WSName.substring(12,TrSetData.WSName.length());
			 BasePrintUtil.LineData lineData1 = new BasePrintUtil.LineData(title1, BasePrintUtil.LineData.LineDataType.Center);	
			 lineData1.setScale(2);
			 titleList.add(lineData1);
		} else {
			BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);	
			lineData.setScale(2);
			titleList.add(lineData);
		}
    	String title;
    	// E.g. a page label X gives "(X统计清单)"; an empty label falls back to the order wording.
    	if (printType!=null&&printType.length()!=0) {
    		title = "("+printType+"统计清单)";
        } else {
        	title = "(订单统计清单)";
        }
    	BasePrintUtil.LineData lineData3 = new BasePrintUtil.LineData(title, BasePrintUtil.LineData.LineDataType.Center);	
		lineData3.setScale(2);
		titleList.add(lineData3);
        ArrayList<BasePrintUtil.LineData> endList = new ArrayList<BasePrintUtil.LineData>();
        BasePrintUtil.LineData talk = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
    	endList.add(talk);
    	// The date line shows the current time formatted as yyyy-MM-dd HH:mm, not an order date.
    	String orderDate = getString(R.string.ddrq)+StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
		BasePrintUtil.LineData line8 = new BasePrintUtil.LineData(orderDate, BasePrintUtil.LineData.LineDataType.Left);
		endList.add(line8);
		BasePrintUtil.LineData talk1 = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
    	endList.add(talk1);
    	
    	// Needs a non-null orderIdList; the order count is passed to the printer object and also
    	// sent as orderNum.
    	PrintUtil_NoPrice printUtil = new PrintUtil_NoPrice(orderIdList.size());
    
    	// If the summary request has not completed, the table is left empty and only the title and
    	// footer remain.
    	if (dataList!=null&&dataList.size()>0) {
    		for (int i = 0;i<dataList.size();i++) {
    			CalcuMaterModel model = dataList.get(i);
    			PrintUtil_NoPrice.TableData tableData = new PrintUtil_NoPrice.TableData(StrUtil.nullToInt(model.RowID), model.MaterCode, model.MaterName, 
    					model.ConFactor, model.QTY, model.UnitPrice, model.LineType, model.SumNum);
    			printUtil.getDatas().add(tableData);
    		}
    	}
    	printUtil.setTitle(titleList);
    	printUtil.setEnd(endList);
    	
    	Intent intent = new Intent(manageActivity,DmsPrint.class);
		// Summary printing always disables price display and is started without awaiting a result.
		intent.putExtra("data", printUtil);
		intent.putExtra("IsShowPrice", false);
		intent.putExtra("isCalcuPrint", true); //是统计打印
		intent.putExtra("orderNum", orderIdList.size());
		manageActivity.startActivity(intent);
    }

	@Override
	public void back() {
		if (isWhite) {
			Utils.initStatusBar(manageActivity, 2, false);
		}
		finishFragmentWhitReslut(Activity.RESULT_OK, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Switches the status bar to mode 1 while this page is shown; back() applies mode 2 only
		// when isWhite is set.
		Utils.initStatusBar(manageActivity, 1, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
