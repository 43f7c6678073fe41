/*
 * Shows a summary of a set of orders chosen on another screen and offers two printouts of it.
 * initView reads the order type code txtTop, the copy count, the price setting and the order id
 * lists from the launching Intent, binds the views and then calls initData. initData shows the
 * driver, delivery, vehicle and porter extras and posts the comma-joined ids to the server, which
 * returns per-item totals into dataList. batchPrint fetches full order heads and lines for the
 * same ids, and jumpPage turns each order into one printer object for DmsPrint; calcuPrint instead
 * prints dataList as a single statistics list. The views, txtTop and the extras must be set before
 * initData and the print handlers read them.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.shop.OrderHistoryAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrintUtil_NoPrice;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 计算统计
 */
public class CalcuNumMainAct extends HzBaseActivity{

	private TextView tvOrderNum;	//订单张数
	private TextView tvAllNum;		//总数量
	private TextView tvAllMoney;	//总金额
	private View viewLine;			//分割线
	private LinearLayout llTop;
	private LinearLayout llContent;
	private LinearLayout llAdd;
	private LinearLayout llPrint;
	
	private TextView tvBatchPrint; 	//批量打印
	private TextView tvCalcuPrint;  //统计清单打印
	private TextView tvCreateUser;		//制单人
	
	private TextView tvDriver;			//司机
	private TextView tvDeliveryCode;	//配送单号
	
	/**
	 * Order ids passed in under the orderIdList extra. When this is null or empty, initData
	 * returns without loading anything and batchPrint shows a toast instead of printing.
	 */
	private ArrayList<String> orderIdList;	//订单编号集合
	/**
	 * Each map carries orderNo and totalPrice keys. It is used for the on-screen order list and
	 * the statistics print footer, never for a request.
	 */
	private ArrayList<HashMap<String, String>> orderIdMapList;	//订单编号明细
	/**
	 * Per-item summary rows filled by the initData callback and read by calcuPrint. A statistics
	 * print made before the reply arrives has no table rows.
	 */
	private List<CalcuMaterModel> dataList;
	/**
	 * Document name chosen in initView's switch; calcuPrint wraps it as "(name统计清单)" in the title.
	 */
	private String printType;
	/**
	 * Defaults to true; initData replaces it from the Intent, and it decides whether the print bar
	 * is shown once data loads.
	 */
	private boolean isPrintFlag = true;	//是否可以打印标记
	private String deliveryCode;	//配送单号
	private String driverName;		//司机名称
	/**
	 * Order type code from the txtTop extra, default 1. It picks printNum and printType, adds
	 * delivery parameters for 10–12, and chooses the print layout and discount block in jumpPage.
	 */
	private int txtTop;
	private boolean isWhite;
	/**
	 * Number of copies handed to DmsPrint by jumpPage; calcuPrint does not pass it.
	 */
	private int printNum;
	private String vehName;//车辆名称
	private String removerName;//搬运工名称
	
	private String createUser; //制单人
	
	/**
	 * True only when the config value IsShowPrice is exactly "1"; it selects the priced layouts or
	 * the no-money layout in jumpPage.
	 */
	private boolean IsShowPrice;		//设置-是否显示价格
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setBtnBack();
	}
	
	 /*
     * 设置制单人
     */
    private void setCreateUser(String createUser){
		// The value is stored even when empty, so calcuPrint then omits the creator line. The row
		// is only ever made visible here and is never hidden again.
		this.createUser = createUser;
        if (!TextUtils.isEmpty(createUser)){
        	findViewById(R.id.llCreateUser).setVisibility(View.VISIBLE);
			tvCreateUser.setText(this.createUser);
		}
	}
    
	/**
	 * Must run after the views are bound and txtTop is read, as initView does, because it writes
	 * to those views and tests txtTop. It fills header rows from Intent extras and then loads the
	 * item summary asynchronously.
	 */
	private void initData(){
		if (orderIdList == null || orderIdList.size() == 0) {
			return;
		}
		
		// Read after the empty-list check, so with no order ids the default true is kept.
		isPrintFlag = getIntent().getBooleanExtra("isPrintFlag", true); 
		String driverNameStr = getIntent().getStringExtra("driverNameStr");	//司机名称
		if(!TextUtils.isEmpty(driverNameStr)){
			driverName = driverNameStr;
			findViewById(R.id.llDriver).setVisibility(View.VISIBLE);
			tvDriver.setText(driverName);
		}
		
		String deliveryCodeStr = getIntent().getStringExtra("deliveryCode");
		if(!TextUtils.isEmpty(deliveryCodeStr)){
			deliveryCode = deliveryCodeStr;
			findViewById(R.id.llDeliveryCode).setVisibility(View.VISIBLE);
			tvDeliveryCode.setText(deliveryCode);
		}

		String vehNameStr = getIntent().getStringExtra("vehNameStr");	//车辆名称
		if(!TextUtils.isEmpty(vehNameStr)){
			vehName = vehNameStr;
			findViewById(R.id.llVehName).setVisibility(View.VISIBLE);
			TextView tvVehName = (TextView)findViewById(R.id.tvVehName);
			tvVehName.setText(vehName);
		}

		String removerNameStr = getIntent().getStringExtra("removerNameStr");	//搬运工名称
		if(!TextUtils.isEmpty(removerNameStr)){
			removerName = removerNameStr;
			findViewById(R.id.llRemoverName).setVisibility(View.VISIBLE);
			TextView tvRemoverName = (TextView)findViewById(R.id.tvRemoverName);
			tvRemoverName.setText(removerName);
		}
		
		// Starts with the logged-in user's name; the callback later replaces it with the
		// createUserName of the first returned row.
		setCreateUser(TrSetData.USER_NAME_CH);
		
		tvOrderNum.setText(orderIdList.size()+"张订单");
		// Joins the ids with commas and no trailing separator, e.g. [A, B, C] gives "A,B,C". The
		// same join is repeated in batchPrint and autoLink.
		String ids = "";
		for(int i = 0; i < orderIdList.size(); i++){
			if(i == orderIdList.size()-1){
				ids += orderIdList.get(i);
			}else{
				ids += orderIdList.get(i);
				ids += ",";
			}
		}
		
		if(orderIdMapList != null){
			String Nos = "";
			for(HashMap<String, String> map : orderIdMapList){
				String orderNo = map.get("orderNo");
				String price = map.get("totalPrice");
				// Each order becomes one text line: orderNo, four spaces, then totalPrice with two
				// decimals, e.g. "SO1    12.50".
				Nos = Nos + orderNo + "    " + StrUtil.formatDoubleStr(price, "0.00")+"\n";
			}
			if(Nos.length() > 0){
				findViewById(R.id.llOrderNos).setVisibility(View.VISIBLE);
				TextView tvOrderNos = (TextView)findViewById(R.id.tvOrderNos);
				tvOrderNos.setText(Nos);
			}
		}
		
		String url = DMSGlobalService.getAPIPageDownload(activity);
		TableModel table = new TableModel("SFA_Order_Header_Sum_Detail")
		.addParams("OrderID", ids);
		
		String deliveryID = getIntent().getStringExtra("deliveryID");
		String driverID = getIntent().getStringExtra("driverID");
		// Only the delivery types 10, 11 and 12 send deliveryid and driverId; these hold whatever
		// the extras carried, including null.
		if(txtTop == 10 || txtTop == 11 || txtTop == 12){
			table.addParams("deliveryid", deliveryID);  //配送单ID
			table.addParams("driverId", driverID);  //司机ID
		}
		
		BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table });
		String body = new GsonBuilder().create().toJson(requestModel);
		Log.i("ok", "body:"+body);
		
		DMSAsynTask.create(activity)
		.addLoginComm()
		.setParameter(url)
		.setParameterBody(body)
		.setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult data) {
				// Three checks apply in order: the request result, isResult2 after JSON
				// conversion, then the response's own result flag. Each failure shows a toast with
				// the matching message.
				if(data.isResult()){
					Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					DMSGlobalService.jsonToObj(data, type);
					BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) data.getDatas();
					if(!data.isResult2()){
						DialogUtil.showToast(data.getInfo());
					}else{
						if(obj != null && obj.isResult()){
							dataList = obj.getData().getSFA_Order_Header_Sum_Detail();
							// An empty or missing list leaves the summary views hidden, and the
							// totals keep their layout defaults.
							if(dataList != null && dataList.size() > 0){
								//更新制单人
								setCreateUser(dataList.get(0).createUserName);
								
								//显示订单显示控件
								llTop.setVisibility(View.VISIBLE);
								llContent.setVisibility(View.VISIBLE);
								viewLine.setVisibility(View.VISIBLE);
								// The print bar appears only when the caller allowed printing; the
								// summary itself is shown either way.
								if(isPrintFlag){
									llPrint.setVisibility(View.VISIBLE);
								}
							
								DecimalFormat df =new DecimalFormat("0.00");
								DecimalFormat df6 =new DecimalFormat("0.000000");
								double allNum = 0;
								double allMoney = 0;
								// One inflated row per item, with alternating backgrounds: even
								// indexes use colorBg and odd ones white.
								for(int i = 0; i < dataList.size(); i++){
									CalcuMaterModel model = dataList.get(i);
									View view = View.inflate(activity, R.layout.calcumater_item, null);
									if(i%2 == 0){
										view.setBackgroundColor(getResources().getColor(R.color.colorBg));
									}else{
										view.setBackgroundColor(getResources().getColor(R.color.white));
									}
									((TextView)view.findViewById(R.id.tvRow)).setText(StrUtil.nullToStr(model.RowID));	//行号
									
									TextView tvMaterName = ((TextView)view.findViewById(R.id.tvMaterName));
									tvMaterName.setText(StrUtil.nullToStr(model.MaterName));					//商品名
									autoLink(tvMaterName, model);

									TextView tvMaterCode = ((TextView)view.findViewById(R.id.tvMaterCode));
									tvMaterCode.setText(StrUtil.nullToStr(model.MaterCode));					//商品编号
									autoLink(tvMaterCode, model);
									
									((TextView)view.findViewById(R.id.tvConfactor)).setText(StrUtil.nullToStr(model.ConFactor));		//换算因子
									((TextView)view.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(model.SumNum));			//数量
									
									// Lines of type 18 are shown but left out of the quantity
									// total. For example, QTY 2 on a type-1 line and QTY 3 on a
									// type-18 line give a total of 2.
									if(model.LineType != 18){
										allNum += model.QTY;
									}
									((TextView)view.findViewById(R.id.tvMoney)).setText(df.format(model.UnitPrice));				//金额
									// The money total adds UnitPrice for every row, type 18
									// included, and each row's money column shows that same
									// UnitPrice.
									allMoney += model.UnitPrice;
									
									llAdd.addView(view);
								}
								
								// The quantity total keeps six decimals, e.g. 12.5 prints as
								// "12.500000"; money keeps two.
								tvAllNum.setText(df6.format(allNum));
								tvAllMoney.setText(df.format(allMoney));
							}
							
						}else{
							// Falls back to the transport message when the response object could
							// not be built.
							DialogUtil.showToast(obj != null ? obj.getErrorMsg() : data.getInfo());
						}
					}
				}else{
					DialogUtil.showToast(data.getInfo());
				}
				
			}
			@Override
			public void doInBackground(DataResult data) {}
		})
		.execute("");
		
	}
	
	
	/*
	 * 批量打印
	 */
	private void batchPrint(){
		// Reached from the batch print button; the ids are joined the same way initData joins
		// them.
		if(orderIdList == null || orderIdList.size() == 0){
			DialogUtil.showToast("请勾选一张订单");
			return;
		}
		
		String ids = "";
		for(int i = 0; i < orderIdList.size(); i++){
			if(i == orderIdList.size()-1){
				ids += orderIdList.get(i);
			}else{
				ids += orderIdList.get(i);
				ids += ",";
			}
		}
		
		// Uses the report endpoint rather than the page endpoint and also sends the logged-in user
		// id.
		String url = DMSGlobalService.getAPIDownLoadReport(activity);
		TableModel table = new TableModel("Down_SFA_Order_PLPrint")
		.addParams("OrderID", ids)
		.addParams("UserID", TrSetData.USER_ID);
		
		BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table });
		String body = new GsonBuilder().create().toJson(requestModel);
		Log.i("ok", "body："+body);
		
		DMSAsynTask.create(activity)
		.addLoginComm()
		.setParameter(url)
		.setParameterBody(body)
		.setCallback(new DMSAsynTask.Callback() {
			
			@Override
			public void processing(DataResult data) {
				if(data.isResult()){
					java.lang.reflect.Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					DMSGlobalService.jsonToObj(data, type);
					BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) data.getDatas();
					if(!data.isResult2()){
						DialogUtil.showToast(data.getInfo());
					}else{
						if(obj.isResult()){
							// Table holds one head per order and Table1 holds the lines of all
							// orders together. A null table becomes an empty list, so jumpPage
							// always receives non-null lists. When model is null, nothing is
							// printed and no message appears.
							OrderPrintModel model = obj.getData().getDown_SFA_Order_PLPrint();
							if(model != null){
								List<OrderPrintHead> heads = new ArrayList<OrderPrintHead>();
								if(model.Table != null){
									heads.addAll(model.Table);
								}
								List<OrderPrintLine> datas = new ArrayList<OrderPrintLine>();
								if(model.Table1 != null){
									datas.addAll(model.Table1);
								}
								
								jumpPage(heads, datas);
							}
						}else{
							DialogUtil.showToast(obj.getErrorMsg());
						}
					}
				}else{
					DialogUtil.showToast(data.getInfo());
				}
				
			}
			
			@Override
			public void doInBackground(DataResult data) {
				
			}
		})
		.execute("");
		
		
	}
	
	
	/*
	 * 订单详情打印
	 */
	private void jumpPage(List<OrderPrintHead> heads, List<OrderPrintLine> lines){
		// With no heads, the print page is not opened.
		if(heads == null || heads.size() == 0){
			return;
		}
		
		List<BasePrintUtil> list = new ArrayList<BasePrintUtil>();
		// For each head, three candidate printers are built from the head totals. Only one of them
		// receives the title, head and end lists and is added to the list that goes to DmsPrint.
		for(int i = 0; i < heads.size(); i++){
			OrderPrintHead printHead = heads.get(i);
			PrintUtil_NoDiscount printUtil_nodiscount = new PrintUtil_NoDiscount(printHead.QTY,printHead.totalprice,printHead.totaldiscount,printHead.discountcost,printHead.totalamount);
			PrintUtil printUtil = new PrintUtil(printHead.QTY,printHead.totalprice,printHead.totaldiscount,printHead.discountcost,printHead.totalamount);
			BasePrintUtil message = printUtil;
			PrintUtil_NoMoney printUtil_NoMoney = new PrintUtil_NoMoney(printHead.QTY,printHead.totalprice,printHead.totaldiscount,printHead.discountcost,printHead.totalamount);
			BasePrintUtil messageNoMoney = printUtil_NoMoney;
			
			String OrderID = printHead.OrderID;
			int isprnqrcode = printHead.isprnqrcode;
			
			//订单标题
			ArrayList<BasePrintUtil.LineData> titleList = new ArrayList<BasePrintUtil.LineData>();
			// A name longer than 12 characters is split once: a 20-character name gives a
			// 12-character line and an 8-character line. The remainder is not split again. Each
			// line is centered at scale 2.
			if(printHead.WsName.length() > 12){
				String text = printHead.WsName.substring(0, 12);
				BasePrintUtil.LineData wsName = new BasePrintUtil.LineData(text, LineData.LineDataType.Center);
				wsName.setScale(2);
				titleList.add(wsName);
				
				text = printHead.WsName.substring(12,printHead.WsName.length());
				BasePrintUtil.LineData wsName2 = new BasePrintUtil.LineData(text, LineData.LineDataType.Center);
				wsName2.setScale(2);
				titleList.add(wsName2);
				
			}else{
				BasePrintUtil.LineData wsName = new BasePrintUtil.LineData(printHead.WsName, LineData.LineDataType.Center);
				wsName.setScale(2);
				titleList.add(wsName);
			}
			
			String OrderName = StrUtil.nullToStr(printHead.OrderName);
			BasePrintUtil.LineData orderName = new BasePrintUtil.LineData(OrderName, LineData.LineDataType.Center);
			orderName.setScale(2);
			titleList.add(orderName);
			
			//订单头
			ArrayList<BasePrintUtil.LineData> headList = new ArrayList<BasePrintUtil.LineData>();
			// The header opens with an empty line to separate it from the title.
			BasePrintUtil.LineData noHead = new BasePrintUtil.LineData("", LineData.LineDataType.Left);
			headList.add(noHead);
			
			String orderNo = getString(R.string.ddbh)+StrUtil.nullToStr(printHead.OrderNo);
			BasePrintUtil.LineData OrderNo = new BasePrintUtil.LineData(orderNo, LineData.LineDataType.Left);
			headList.add(OrderNo);
			
			String CustomerCode = getString(R.string.khbh2)+StrUtil.nullToStr(printHead.CustomerCode);
			BasePrintUtil.LineData customerCode = new BasePrintUtil.LineData(CustomerCode, LineData.LineDataType.Left);
			headList.add(customerCode);
			
			String Name = getString(R.string.khmc2)+StrUtil.nullToStr(printHead.Name);
			BasePrintUtil.LineData name = new BasePrintUtil.LineData(Name, LineData.LineDataType.Left);
			headList.add(name);
			
			// The region line is added only when the region name is non-empty.
			if(printHead.RegionName != null && printHead.RegionName.length() > 0){
				String RegionName = getString(R.string.title_cust_region)+StrUtil.nullToStr(printHead.RegionName);
				BasePrintUtil.LineData regionName = new BasePrintUtil.LineData(RegionName, LineData.LineDataType.Left);
				headList.add(regionName);
			}
			
			// A value of 2 adds a second-tier wholesaler line, reusing the region label variable
			// names.
			if (printHead.iswholesaler == 2) {
				// 二级分销商
				String RegionName = getString(R.string.title_secondws)+StrUtil.nullToStr(printHead.wholesalerName);
				BasePrintUtil.LineData regionName = new BasePrintUtil.LineData(RegionName, LineData.LineDataType.Left);
				headList.add(regionName);
			}
			
			String context = getString(R.string.khdz0) + StrUtil.nullToStr(printHead.Address);	//门店地址
			// The labelled address goes to Utils.toMultiLine with width 48, and each returned
			// piece becomes its own left-aligned line.
			List<String> nameList = Utils.toMultiLine(context, 48);
			
			for(int j = 0; j < nameList.size(); j++){
				String name2 = nameList.get(j);
				BasePrintUtil.LineData addressName = new BasePrintUtil.LineData(name2, LineData.LineDataType.Left);
				headList.add(addressName);
			}
			
			
			//订单尾部
			ArrayList<BasePrintUtil.LineData> endList = new ArrayList<BasePrintUtil.LineData>();
			// The footer starts with a single-space line.
			BasePrintUtil.LineData noEnd = new BasePrintUtil.LineData(" ", LineData.LineDataType.Left);
			endList.add(noEnd);
			String Remark = getString(R.string.beizhum)+StrUtil.nullToStr(printHead.Remark);
			// The remark string is built every time but printed only when Remark is non-empty.
			if(printHead.Remark != null && printHead.Remark.length() > 0){
				List<String> RemarkList = Utils.toMultiLine(Remark, 48);
			
				for(int j = 0; j < RemarkList.size(); j++){
					String name2 = RemarkList.get(j);
					BasePrintUtil.LineData remark = new BasePrintUtil.LineData(name2, LineData.LineDataType.Left);
					endList.add(remark);
				}
			}
			
			String UserName = getString(R.string.czr)+StrUtil.nullToStr(printHead.UserName);
			BasePrintUtil.LineData userName = new BasePrintUtil.LineData(UserName, LineData.LineDataType.Left);
			endList.add(userName);
			
			if(printHead.Tel != null && printHead.Tel.length() > 0){
				String Tel = getString(R.string.title_ws_tel)+StrUtil.nullToStr(printHead.Tel);
				BasePrintUtil.LineData tel = new BasePrintUtil.LineData(Tel, LineData.LineDataType.Left);
				endList.add(tel);
			}
			
			String OrderDate = getString(R.string.ddrq)+StrUtil.nullToStr(printHead.OrderDate);	//订单日期
			BasePrintUtil.LineData orderDate = new BasePrintUtil.LineData(OrderDate, LineData.LineDataType.Left);
			endList.add(orderDate);
			
			// A signature name adds a 48-dash separator, matching the 48 width used for wrapping,
			// followed by the name.
			if(printHead.SignName != null && printHead.SignName.length() > 0){
				StringBuilder lineBuilder = new StringBuilder();
				for(int l = 0; l < 48;l++){
					lineBuilder.append("-");
				}
				
				BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(lineBuilder.toString(), LineData.LineDataType.Left);
				endList.add(lineData);
				
				BasePrintUtil.LineData signName = new BasePrintUtil.LineData(printHead.SignName, LineData.LineDataType.Left);
				endList.add(signName);
			}
			
			//订单内容
			int index = 0;
			// lines holds the lines of every order, so lines whose OrderID differs from this head
			// are skipped. index numbers only the matching lines from 1; for lines of orders A, B,
			// A, order A gets rows 1 and 2.
			for(int j = 0; j < lines.size(); j++){
				OrderPrintLine line = lines.get(j);
				
				if(!line.OrderID.equals(printHead.OrderID)){
					continue;
				}
				
				index++;
				// QTY is cast to int for every layout, so a fraction is dropped, e.g. 2.7 prints
				// as 2.
				if(IsShowPrice){//显示金额
					// Types 7, 8, 9 and 29 use the no-discount table. The same test chooses the
					// printer below and sets the noDiscount extra, and all three must list the
					// same codes.
					if(txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29){//不带折扣打印
						
						PrintUtil_NoDiscount.TableData tableData = new PrintUtil_NoDiscount.TableData(index,
								StrUtil.nullToStr(line.MaterCode),line.MaterName,
								StrUtil.nullToDouble(line.UnitPrice),(int)line.QTY,line.UomCode,line.totalamountDis, 
								line.LineType, line.barcode, line.lremark);
						printUtil_nodiscount.getDatas().add(tableData);
						
					}else{
						PrintUtil.TableData tableData = new PrintUtil.TableData(index,line.MaterCode,line.MaterName,
								StrUtil.nullToDouble(line.UnitPrice),(int)line.QTY,line.UomCode,line.totalamountDis,line.Discount, 
								line.LineType, line.barcode, line.lremark);
						printUtil.getDatas().add(tableData);
						
						String msg = tableData.index + tableData.name;
						msg += "" + tableData.no + tableData.price + tableData.nums + tableData.unit + tableData.total + tableData.discount;
					}
				}else{//不显示金额
					PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(index,line.MaterCode,line.MaterName, line.UomCode,(int)line.QTY, 
							line.LineType, line.barcode, line.lremark);
					printUtil_NoMoney.getDatas().add(tableData);
				}
			}
			
			if(IsShowPrice){//显示金额
				// The chosen printer receives the lists built above plus the order id and QR flag
				// from the head.
				if(txtTop == 7 || txtTop == 8  || txtTop == 9 || txtTop == 29){//不带折扣打印
					printUtil_nodiscount.setHead(headList);
					printUtil_nodiscount.setTitle(titleList);
					printUtil_nodiscount.setEnd(endList);
					
					message = printUtil_nodiscount;
					message.OrderID = OrderID;
					message.isprnqrcode = isprnqrcode;
				}else{
					printUtil.setHead(headList);
					printUtil.setTitle(titleList);
					printUtil.setEnd(endList);
					
					// 更新优惠信息
					if (txtTop == 1 || txtTop == 4 || txtTop ==10 || txtTop ==11){
						ArrayList<BasePrintUtil.LineData> discountList = new ArrayList<BasePrintUtil.LineData>();
						DecimalFormat df =new DecimalFormat("0.00");
						BasePrintUtil.LineData discount = new BasePrintUtil.LineData(df.format(printHead.discountcost), LineData.LineDataType.Left);
						discountList.add(discount);
						printUtil.setDiscount(discountList);
					}
					
					message = printUtil;
					message.OrderID = OrderID;
					message.isprnqrcode = isprnqrcode;
				}
			}else{//不显示金额
				// Without prices, the no-money layout is used whatever txtTop is.
				printUtil_NoMoney.setHead(headList);
				printUtil_NoMoney.setTitle(titleList);
				printUtil_NoMoney.setEnd(endList);
				
				message = messageNoMoney;
				message.OrderID = OrderID;
				message.isprnqrcode = isprnqrcode;
			}
			//增加二维码链接和电子签名链接
			message.orcodeurl = printHead.orcodeurl;
			message.signeturl = printHead.signeturl;
			list.add(message);
		}
		
		Intent intent = new Intent(activity, DmsPrint.class);//打印页面
		// The whole list goes as one Serializable extra, so DmsPrint prints every order in a
		// single session.
		intent.putExtra("printUtils", (Serializable)list);
		intent.putExtra("printNum", printNum);		//打印联数
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));//打印机型号
		intent.putExtra("IsShowPrice", IsShowPrice);
		if(txtTop == 7 || txtTop == 8  || txtTop == 9 || txtTop == 29){//不带折扣打印
			intent.putExtra("noDiscount", true);
		}
		// Started with request code 100; onActivityResult below only passes the result to the
		// superclass.
		activity.startActivityForResult(intent, 100);
	}
	
	
	/*
	 * 统计清单打印
	 */
	private void calcuPrint(){
		// The title uses the global wholesaler name rather than any per-order name, with the same
		// 12-character split as jumpPage.
		ArrayList<BasePrintUtil.LineData> titleList = new ArrayList<BasePrintUtil.LineData>();	//统计清单标题
		if(TrSetData.WSName.length() > 12){
			String text = TrSetData.WSName.substring(0, 12);
			BasePrintUtil.LineData wsName = new BasePrintUtil.LineData(text, LineData.LineDataType.Center);
			wsName.setScale(2);
			titleList.add(wsName);
			
			text = TrSetData.WSName.substring(12, TrSetData.WSName.length());
			BasePrintUtil.LineData wsName2 = new BasePrintUtil.LineData(text, LineData.LineDataType.Center);
			wsName2.setScale(2);
			titleList.add(wsName2);
			
		}else{
			BasePrintUtil.LineData wsName = new BasePrintUtil.LineData(TrSetData.WSName, LineData.LineDataType.Center);
			wsName.setScale(2);
			titleList.add(wsName);
		}
		// Without a printType the title is the general order list; otherwise the type name is
		// inserted.
		String title = "(订单统计清单)";
		if(printType != null && printType.length() != 0){
			title = "(" + printType + "统计清单)";
		}
		BasePrintUtil.LineData DOCTitle = new BasePrintUtil.LineData(title, LineData.LineDataType.Center);
		DOCTitle.setScale(2);
		titleList.add(DOCTitle);
		
		ArrayList<BasePrintUtil.LineData> endList = new ArrayList<BasePrintUtil.LineData>();	//统计清单尾
		//空行
		BasePrintUtil.LineData no = new BasePrintUtil.LineData(" ", LineData.LineDataType.Left);
		endList.add(no);
		//配送单号
		if(!TextUtils.isEmpty(deliveryCode)){
			String deliveryStr = "配送单号:"+deliveryCode;
			BasePrintUtil.LineData delivery = new BasePrintUtil.LineData(deliveryStr, LineData.LineDataType.Left);
			endList.add(delivery);
		}
		
		//制单人
		if(!TextUtils.isEmpty(createUser)){
			String createStr = "制单人:"+createUser;
			BasePrintUtil.LineData create = new BasePrintUtil.LineData(createStr, LineData.LineDataType.Left);
			endList.add(create);
		}
		
		
		//司机
		if(!TextUtils.isEmpty(driverName)){
			String driver = "司机:"+driverName;
			BasePrintUtil.LineData driverPrint = new BasePrintUtil.LineData(driver, LineData.LineDataType.Left);	//司机名称
			endList.add(driverPrint);
		}
		//车辆
		if(!TextUtils.isEmpty(vehName)){
			String driver = "运货车辆:"+vehName;
			BasePrintUtil.LineData vehNamePrint = new BasePrintUtil.LineData(driver, LineData.LineDataType.Left);	//车辆名称
			endList.add(vehNamePrint);
		}
		
		//搬运工
		if(!TextUtils.isEmpty(removerName)){
			String remover = "搬运工:"+removerName;
			BasePrintUtil.LineData removerPrint = new BasePrintUtil.LineData(remover, LineData.LineDataType.Left);	//搬运工名称
			endList.add(removerPrint);
		}
		
		//订单日期
		String OrderDate = getString(R.string.ddrq)+StrUtil.nullToStr(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));	
		BasePrintUtil.LineData orderDate = new BasePrintUtil.LineData(OrderDate, LineData.LineDataType.Left);
		endList.add(orderDate);
		
		
		//订单编号
		if(orderIdMapList != null){
			StringBuilder lineBuilder = new StringBuilder();
			// Builds seven full-width spaces so that every order line after the first lines up
			// under the text following the label.
			for(int l = 1; l < 8;l++){
				lineBuilder.append("　");
			}
			String emptyLine = lineBuilder.toString();
			
			int index = 0;	//索引
			for(HashMap<String, String> map : orderIdMapList){
				String orderNo = map.get("orderNo");
				String price = map.get("totalPrice");
				String lineStr = orderNo + "    " + StrUtil.formatDoubleStr(price, "0.00");	//当前行的内容
				if(index == 0){	//起始位置
					String Nos = "订单编号明细: "+lineStr;
					BasePrintUtil.LineData orderNos = new BasePrintUtil.LineData(Nos, LineData.LineDataType.Left);
					//预览
					String preNos = "订单编号明细:   "+lineStr;
					orderNos.preViewStr = preNos;
					endList.add(orderNos);
				}else{
					String Nos = emptyLine+lineStr;
					BasePrintUtil.LineData orderNos = new BasePrintUtil.LineData(Nos, LineData.LineDataType.Left);
					endList.add(orderNos);
				}
				index++;
			}
		}
		
		
		endList.add(new BasePrintUtil.LineData(" ", LineData.LineDataType.Left));
		
		// The order count comes from orderIdList, so this needs a non-null list.
		PrintUtil_NoPrice printUtil_noPrice = new PrintUtil_NoPrice(orderIdList.size());	//无价格打印
		if(dataList != null && dataList.size() > 0){
			for(int i = 0; i < dataList.size(); i++){
				CalcuMaterModel calcuModel = dataList.get(i);
				// Each summary row is copied as is; RowID is converted with nullToInt.
				PrintUtil_NoPrice.TableData tableData = new PrintUtil_NoPrice.TableData(
						StrUtil.nullToInt(calcuModel.RowID), 
						calcuModel.MaterCode,
						calcuModel.MaterName, 
						calcuModel.ConFactor,
						calcuModel.QTY,
						calcuModel.UnitPrice, 
						calcuModel.LineType,
						calcuModel.SumNum);
				printUtil_noPrice.getDatas().add(tableData);
			}
		}
		printUtil_noPrice.setTitle(titleList);
		printUtil_noPrice.setEnd(endList);
		
		// The list travels under the data key instead of printUtils, with prices off and
		// isCalcuPrint set. It is started without waiting for a result.
		Intent intent = new Intent(activity, DmsPrint.class);
		intent.putExtra("data", printUtil_noPrice);
		intent.putExtra("IsShowPrice", false);
		intent.putExtra("isCalcuPrint", true);
		intent.putExtra("orderNum", orderIdList.size());
		activity.startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initView() {
		// Read from the isWhite extra with default false.
		isWhite = getIntent().getBooleanExtra("isWhite", false);
		
		// Each known type reads its copy count from config, defaulting to 1, and sets a display
		// name. Types 7 and 8 share RecycleBillPrtnums. Types 9–12 and any other value always
		// print one copy; an unknown code such as 3 gets the generic order name.
		txtTop = getIntent().getIntExtra("txtTop", 1);
		switch (txtTop) {
		case 1:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("APPSalesBillPrtnums"), 1);
			printType = getString(R.string.print_type_sjdd);
			break;
		case 2:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RetSalesBillPrtnums"), 1);
			printType = getString(R.string.print_type_spth);
			break;
		case 4:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanSalesBillPrtnums"), 1);
			printType = getString(R.string.print_type_cxdd);
			break;
		case 5:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("VanRetBillPrtnums"), 1);
			printType = getString(R.string.print_type_cxth);
			break;
		case 7:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"), 1);
			printType = getString(R.string.print_type_bzhs);
			break;
		case 8:
			printNum = StrUtil.nullToInt(ConfigData.getConfigValue("RecycleBillPrtnums"), 1);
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
		case 12:
			printNum = 1;
			printType = "退货收货";
			break;
		default:
			printNum = 1;
			printType = "订单";
			break;
		}
		
		String IsShowPriceStr = ConfigData.getConfigValue("IsShowPrice");
		// Any value other than "1", including a missing one, hides prices.
		IsShowPrice = "1".equals(IsShowPriceStr) ? true : false;
		
		((TextView)findViewById(R.id.txtTop)).setText(R.string.title_order_statistics);
		
		tvOrderNum = (TextView)findViewById(R.id.tvOrderNum);
		tvAllNum = (TextView)findViewById(R.id.tvAllNum);
		tvAllMoney = (TextView)findViewById(R.id.tvAllMoney);
		viewLine = findViewById(R.id.viewLine);
		llTop = (LinearLayout)findViewById(R.id.llTop);
		llContent = (LinearLayout)findViewById(R.id.llContent);
		llAdd = (LinearLayout)findViewById(R.id.llAdd);
		llPrint = (LinearLayout)findViewById(R.id.llPrint);
		tvBatchPrint = (TextView)findViewById(R.id.tvBatchPrint);
		tvCalcuPrint = (TextView)findViewById(R.id.tvCalcuPrint);
		tvCreateUser = (TextView)findViewById(R.id.tvCreateUser);
		tvDriver = (TextView)findViewById(R.id.tvDriver);
		tvDeliveryCode = (TextView)findViewById(R.id.tvDeliveryCode);
		// The lists are read after the views are bound and before initData, which needs both.
		orderIdList = getIntent().getStringArrayListExtra("orderIdList");
		
		orderIdMapList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("orderIdMapList");
		
		initData();
		
		// The listeners are attached after the data request is sent; the request itself runs
		// asynchronously.
		tvBatchPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				batchPrint();
			}
		});

		tvCalcuPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calcuPrint();
			}
		});
		
	}
	
	
	/**
	 * Turns a text field into an underlined light-blue link when there are order ids. Tapping it
	 * opens the order history for this item across all the selected orders, passing the joined ids
	 * and the row's MaterID.
	 */
	private void autoLink(TextView view, final CalcuMaterModel data){
		if(orderIdList != null && orderIdList.size() > 0){
			view.setTextColor(getResources().getColor(R.color.light_blue));
			view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
			view.getPaint().setAntiAlias(true);
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The ids are joined at tap time, from the current orderIdList.
					String ids = "";
					for(int i = 0; i < orderIdList.size(); i++){
						if(i == orderIdList.size()-1){
							ids += orderIdList.get(i);
						}else{
							ids += orderIdList.get(i);
							ids += ",";
						}
					}
					Intent intent = new Intent(CalcuNumMainAct.this, OrderHistoryAct.class);
					intent.putExtra("orderIds", ids);
					intent.putExtra("materID", data.MaterID);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getLayoutId() {
		// Layout used by the base activity for this screen.
		return R.layout.calcunum_main;
	}


	

}
