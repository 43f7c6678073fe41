/*
 * Shows the outcome of a submitted stock-transfer bill and offers follow-up actions on it. On
 * creation it downloads the bill's detail by billId into the shared headList and lineList fields.
 * It then shows or hides the edit and audit controls from the first head's status. Edit turns the
 * lines into a map of local material records and opens SjdbGoods. Audit uploads an audit call and
 * closes the page. Print downloads separate print data, builds title, header, footer and table
 * rows, and hands them to PrinterMain.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.BasePrintUtil.LineData.LineDataType;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrintUtil_NoMoney.TableData;
import com.miterex.gprinter.PrinterMain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjdbResult extends BaseFragment {
	/**
	 * Cached across onCreateView calls, so the inflated tree and its child views survive the
	 * fragment being shown again.
	 */
	private View root;
	private LinearLayout llMenu,llBtn1,llBtn2;
	private View line1;
	private LinearLayout llContent;
	private TextView tvRight,btn1;
	private TextView tvPrint;

	/**
	 * Read from the arguments on every onCreateView and sent as WHSID in the detail and print
	 * requests.
	 */
	private String billId;
	/**
	 * Both lists stay null until the detail download succeeds, which is why every click handler
	 * checks them before use.
	 */
	private List<DbBillHead> headList;
	private List<DbBillLine> lineList;
	
	/**
	 * The page name is taken from the runtime class's simple name, so a subclass would report its
	 * own name.
	 */
	public SjdbResult() {
		setPageName(this.getClass().getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.order_result_main, null);
		} else {
			// An Android view can have only one parent, so a reused root must be detached from its
			// previous container before it is returned again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty listener makes the root clickable, so it consumes taps instead of letting them
		// fall through to views underneath.
		root.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		this.setBtnBack(root);
		((TextView)root.findViewById(R.id.txtTop)).setText("提交结果");

		// Precondition: arguments must be set and carry "billId"; a missing bundle throws here.
		Bundle bundle = getArguments();
		billId = bundle.getString("billId");
		
		// Order matters: views must be looked up before the async callback can call initLayOut,
		// and before listener() attaches handlers to them.
		initView();
		initData();
		listener();
		
		return root;
	}

	private void initView() {
		llContent = (LinearLayout)root.findViewById(R.id.llContent);
		tvRight = (TextView)root.findViewById(R.id.txtTop2);
		btn1 = (TextView)root.findViewById(R.id.btn1);

		llMenu = (LinearLayout)root.findViewById(R.id.llMenu);
		// The menu, first button and its divider are always hidden; edit and audit visibility is
		// decided later from the downloaded status.
		llMenu.setVisibility(View.GONE);
		llBtn1 = (LinearLayout)root.findViewById(R.id.llBtn1);
		line1 = root.findViewById(R.id.line1);
		llBtn1.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		llBtn2 = (LinearLayout)root.findViewById(R.id.llBtn2);
		tvPrint = (TextView)root.findViewById(R.id.tvPrint);
	}
	
	private void initData() {
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		
		// Requests the report table Down_DMS_WHS_BILL_Detail filtered by this bill; the reply's
		// Table holds heads and Table1 holds lines.
		TableModel tab1 = new TableModel("Down_DMS_WHS_BILL_Detail");
		tab1.addParams("WHSID", billId);
		BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(tab1);
		
		String body = new GsonBuilder().create().toJson(req);
		Log.i("ok", "body:" + body);
		
		DMSAsynTask.create(getActivity()).addLoginComm()
		.setParameter(url)
		.setParameterBody(body)
		.setCallback(new Callback() {
			@Override
			public void processing(DataResult result) {
				// Three checks run in turn: the transport result, then isResult2 after jsonToObj
				// parses the body into BaseResModel, then the server's own flag; each failure
				// shows its own message as a toast.
				if(result.isResult()){
					Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					DMSGlobalService.jsonToObj(result, type);
					@SuppressWarnings("unchecked")
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas(); 
					if(result.isResult2()){
						if(resModel.isResult()){
							BaseModel datas = resModel.getData();
							DbBillDetailModel model = datas.getDown_DMS_WHS_BILL_Detail();
							headList = model.Table;
							lineList = model.Table1;
							
							// The layout is updated only when at least one head came back;
							// lineList may still be null or empty here.
							if(headList!=null && headList.size()>0)
								initLayOut();
						}else{
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					}else {
						DialogUtil.showToast(result.getInfo());
					}
				}else{
					DialogUtil.showToast(result.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult result) {
			}
		}).execute("");
	}
	
	/**
	 * Only the first head is used. Status 1 shows the edit link and audit button; status 2 and any
	 * other value hide both, so for example status 3 behaves like 2.
	 */
	private void initLayOut(){
		llContent.setVisibility(View.VISIBLE);
        DbBillHead head = headList.get(0);
		
		if(head.status==1){
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("编辑");
			
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("审核");
        			
		}else if(head.status==2){
			tvRight.setVisibility(View.GONE);
			
			btn1.setVisibility(View.GONE);
		}else{
			tvRight.setVisibility(View.GONE);
			
			btn1.setVisibility(View.GONE);
		}
		
	}
	
	private void listener() {
		llBtn2.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Opens the detail page with request code 923; an OK result from it closes this
				// page in onActivityResult.
				SjdbDetail ctl = new SjdbDetail();
				
				Bundle args = new Bundle();
				args.putString("billId", billId);
				openPageForResult(ctl, args, 923);
			}
		});
		
		tvRight.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Editing needs both a head and at least one line; otherwise the tap does nothing.
				if(headList!=null && headList.size()>0 && lineList!=null && lineList.size()>0){
					DBUtil dbUser = TrSetData.getDbUser();
					HashMap<String, BasMaterielData> objs = new HashMap<String, BasMaterielData>();
					for (int i = 0; i < lineList.size(); i++) {
						DbBillLine line = lineList.get(i);
						
						// Each line's material is looked up in the local Bas_Materiel table; a
						// line with no local match is left out of the map passed to the edit page.
						String sql = "select * from Bas_Materiel where MaterID=?";
						Cursor cursor = dbUser.getRawSql(sql, new String[]{String.valueOf(line.MaterID)});
						BasMaterielData data = null;
						// Only the first matching row is read, and the cursor is closed whether or
						// not it had rows.
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								data = BasMaterielData.getData(cursor, false);
							}
							cursor.close();
						}
						if (data != null) {
							// The line quantity becomes loc_buy with 0 as the fallback. isSmall is
							// the inverse of UnitType 1: UnitType 1 gives 0 and any other value,
							// e.g. 2, gives 1.
							data.loc_buy = StrUtil.nullToInt(line.WhsNum, 0);
							data.isSmall = line.UnitType==1?0:1;
							// The key is built from MaterID + LineType; a later line with an equal
							// key replaces the earlier entry.
							objs.put(data.MaterID+data.LineType, data);
						}
					}
					
					DbBillHead head = headList.get(0);
					SjdbGoods ctl = new SjdbGoods();
					
					Bundle args = new Bundle();
					// The edit page receives the bill's id, both warehouse ids, date and remark
					// from the first head, with request code 912.
					args.putString("billId", head.WHSID);
					args.putString("exCk", head.WarehouseID);
					args.putString("inCk", head.WarehouseID2);
					args.putString("dbDate", head.WhsDate);
					args.putString("remark", head.Remark);
					args.putSerializable("objs", objs);
					openPageForResult(ctl, args, 912);
				}
			}
		});
		
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Auditing is allowed only after the detail has loaded, since auditBill reads the
				// first head.
				if(headList!=null && headList.size()>0){
					auditBill();
				}
			}
		});
		
		tvPrint.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				print();
			}
		});
	}
	
	/**
	 * Sends one upload entry for the method Upload_DMS_WHS_BILL_ShenHe with a single parameter map
	 * holding the first head's WHSID. On full success it shows a toast and calls back(), which
	 * returns RESULT_OK to the caller.
	 */
	private void auditBill(){
		BaseUploadReqModel request = new BaseUploadReqModel();
		
		List<HashMap<String, Object>> ParamsListIns = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> ParamsIns = new HashMap<String, Object>();
		// nullToStr keeps a null WHSID from being serialized as JSON null.
		ParamsIns.put("WHSID", StrUtil.nullToStr(headList.get(0).WHSID));
		ParamsListIns.add(ParamsIns);
		
		BaseUploadDataModel uploadData = new BaseUploadDataModel();
		uploadData.setMethodName("Upload_DMS_WHS_BILL_ShenHe");
		uploadData.setParams(ParamsListIns);

		request.getUploadData().add(uploadData);
		
		String body = new GsonBuilder().create().toJson(request);
		Log.i("ok", "bodyValue:" + body);
		
		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity()).addLoginComm()
		.setParameter(url)
		.setParameterBody(body)
		.setCallback(new Callback() {
			@Override
			public void processing(DataResult result) {
				if(result.isResult()){
					Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					DMSGlobalService.jsonToObj(result, type);
					@SuppressWarnings("unchecked")
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
					if(result.isResult2()){
						if(resModel.isResult()){
							Toast.makeText(manageActivity, "审核成功", Toast.LENGTH_SHORT).show();
							back();
						}else{
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					}else {
						DialogUtil.showToast(result.getInfo());
					}
				}else{
					DialogUtil.showToast(result.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult result) {
			}
		}).execute("");
	}
	
	/**
	 * Builds one row per entry of lineList; getCount assumes lineList is not null.
	 */
	private class MyAdapter extends BaseAdapter{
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
			return position;
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Holder pattern: the row layout is inflated and its child views looked up only for a
			// new row, then reused through the view's tag.
			if(view==null){
				view = View.inflate(manageActivity, R.layout.sjdb_detail_item, null);
				holder = new ViewHolder();
				
				holder.ivMaterIcon = (ImageView)view.findViewById(R.id.ivMaterIcon);
				holder.tvMaterName = (TextView)view.findViewById(R.id.tvMaterName);
				holder.tvMaterCode = (TextView)view.findViewById(R.id.tvMaterCode);
				holder.tvMaterUnit = (TextView)view.findViewById(R.id.tvMaterUnit);
				holder.tvMaterNum = (TextView)view.findViewById(R.id.tvMaterNum);

				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			
			
			DbBillLine line = lineList.get(position);
			
			// Loads the line thumbnail from the image base path, showing the goods drawable as
			// placeholder.
			DMSImg.create().loadImage(manageActivity, 
					holder.ivMaterIcon, 
					R.drawable.goods,
					DMSImg.getImgUrlPath(), 
					line.ThumbnailMaterPhotoURL);
			holder.tvMaterName.setText(StrUtil.nullToStr(line.MaterName));
			holder.tvMaterCode.setText(StrUtil.nullToStr(line.MaterCode));
			holder.tvMaterUnit.setText(StrUtil.nullToStr(line.UnitName));
			holder.tvMaterNum.setText(StrUtil.nullToStr(line.WhsNum));
			
			return view;
		}
		
		private class ViewHolder{
			ImageView ivMaterIcon;
			TextView tvMaterName,tvMaterCode,tvMaterUnit,tvMaterNum;
		}
	}
	
	/**
	 * Runs its own download of Down_DMS_WHS_BILL_Detail_Print, independent of the loaded detail;
	 * the local headList and lineList in the callback shadow the fields and do not change them.
	 */
	private void print(){
		String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
		
		TableModel tab1 = new TableModel("Down_DMS_WHS_BILL_Detail_Print");
		tab1.addParams("WHSID", billId);
		BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(tab1);
		
		String body = new GsonBuilder().create().toJson(req);
		Log.i("ok", "body:" + body);
		
		DMSAsynTask.create(getActivity()).addLoginComm()
		.setParameter(url)
		.setParameterBody(body)
		.setCallback(new Callback() {
			@Override
			public void processing(DataResult result) {
				if(result.isResult()){
					Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
					DMSGlobalService.jsonToObj(result, type);
					@SuppressWarnings("unchecked")
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas(); 
					if(result.isResult2()){
						if(resModel.isResult()){
							BaseModel datas = resModel.getData();
							DbBillPrintModel model = datas.getDown_DMS_WHS_BILL_Detail_Print();
							List<DbBillPrintHead> headList = model.Table;//打印表头
							List<DbBillPrintLine> lineList = model.Table1;//打印表体
							// With no print head nothing is printed and a toast is shown instead.
							if (headList == null || headList.size() == 0) {
								DialogUtil.showToast("没有可打印的数据");
								return;
							}
							DbBillPrintHead head = headList.get(0);
							// Normalizing WsName keeps the length check and substring calls below
							// from failing on null.
							head.WsName = StrUtil.nullToStr(head.WsName);
							
							ArrayList<BasePrintUtil.LineData> titleLines = new ArrayList<BasePrintUtil.LineData>();//标题
							// Names longer than 12 characters split into two centered double-scale
							// lines: a 20-character name gives 12 and then 8 characters. Names of
							// 12 or fewer stay on one line.
							if(head.WsName.length()>12){
								String line1 = head.WsName.substring(0, 12);
								LineData lineData1 = new LineData(line1, LineDataType.Center);
								lineData1.setScale(2);
								titleLines.add(lineData1);
								
								String line2 = head.WsName.substring(12, head.WsName.length());
								LineData lineData2 = new LineData(line2, LineDataType.Center);
								lineData2.setScale(2);
								titleLines.add(lineData2);
							}else{
								LineData lineData = new LineData(head.WsName, LineDataType.Center);
								lineData.setScale(2);
								titleLines.add(lineData);
							}
							// OrderName always follows as the last title line at the same scale.
							LineData lineData = new LineData(head.OrderName, LineDataType.Center);
							lineData.setScale(2);
							titleLines.add(lineData);
							
							ArrayList<BasePrintUtil.LineData> topLines = new ArrayList<BasePrintUtil.LineData>();//头部
							// An empty left-aligned line opens the header block as a spacer.
							String Top1 = "";
							LineData lineData1 = new LineData(Top1, LineDataType.Left);
							topLines.add(lineData1);
							String top2 = getString(R.string.title_dbdh)+StrUtil.nullToStr(head.WhsBill);
							LineData lineData2 = new LineData(top2, LineDataType.Left);
							topLines.add(lineData2);
							String top3 = getString(R.string.title_dcck1)+StrUtil.nullToStr(head.WarehouseName);
							LineData lineData3 = new LineData(top3, LineDataType.Left);
							topLines.add(lineData3);
							String top4 = getString(R.string.title_drck1)+StrUtil.nullToStr(head.WarehouseName2);
							LineData lineData4 = new LineData(top4, LineDataType.Left);
							topLines.add(lineData4);
							String top5 = getString(R.string.title_dbrq1)+StrUtil.nullToStr(head.WhsDate);
							LineData lineData5 = new LineData(top5, LineDataType.Left);
							topLines.add(lineData5);
							
							String remark = getString(R.string.title_bz)+StrUtil.nullToStr(head.Remark);
							// The remark is added only when non-empty; the prefixed text is cut
							// into pieces by Utils.toMultiLine with 48 as the width argument, one
							// print line per piece.
							if(head.Remark!=null && head.Remark.length()>0){
								List<String> lineStrs = Utils.toMultiLine(remark, 48);
								for (int i = 0; i < lineStrs.size(); i++) {
									String lineStr = lineStrs.get(i);
									LineData remarkLine = new LineData(lineStr, LineDataType.Left);
									topLines.add(remarkLine);
								}
							}
							
							ArrayList<BasePrintUtil.LineData> endLines = new ArrayList<BasePrintUtil.LineData>();//尾部
							// A single space forms the blank spacer line before the footer.
							String end1 = " ";
							LineData lineData6 = new LineData(end1, LineDataType.Left);
							endLines.add(lineData6);
							String end2 = getString(R.string.czr)+StrUtil.nullToStr(head.Name);
							LineData lineData7 = new LineData(end2, LineDataType.Left);
							endLines.add(lineData7);
							String end3 = getString(R.string.ddrq)+StrUtil.nullToStr(head.OpertorDate);
							LineData lineData8 = new LineData(end3, LineDataType.Left);
							endLines.add(lineData8);
							
							// The printer model carries the bill's total quantity; each print line
							// becomes a table row below.
							PrintUtil_NoMoney data = new PrintUtil_NoMoney(head.SumWhsNum, 0, 0,0,0);
							if(lineList!=null && lineList.size()>0){
								for (int i = 0; i < lineList.size(); i++) {
									DbBillPrintLine line = lineList.get(i);
									// Row numbers start at 1, so the third line prints as row 3.
									TableData printData = new TableData(i+1,
											line.MaterCode,
											line.MaterName,
											line.UnitName,
											line.WhsNum,
											11,
											"");
									data.getDatas().add(printData);
								}
							}
							data.setTitle(titleLines);
							data.setHead(topLines);
							data.setEnd(endLines);
							
							// Besides the built model, the printer screen gets one copy, the
							// configured model type, the total quantity, and a flag that hides
							// prices.
							Intent intent = new Intent(manageActivity, PrinterMain.class);
							intent.putExtra("data", data);
							intent.putExtra("printNum", StrUtil.nullToInt(1));
				    		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
				    		intent.putExtra("QTY", head.SumWhsNum);
				    		intent.putExtra("IsShowPrice", false);
							
							// Started from the hosting activity with request code 100, which this
							// fragment's onActivityResult does not handle.
							manageActivity.startActivityForResult(intent, 100);
						}else{
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					}else {
						DialogUtil.showToast(result.getInfo());
					}
				}else{
					DialogUtil.showToast(result.getInfo());
				}
			}
			
			@Override
			public void doInBackground(DataResult result) {
			}
		}).execute("");
	}
	
	@Override
	public void back() {
		finishFragmentWhitReslut(Activity.RESULT_OK, null);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from the edit page (912) or the detail page (923) closes this page too; any
		// other code or result is only passed on to the superclass.
		if(requestCode==912 && resultCode==Activity.RESULT_OK){
			back();
		}else if(requestCode==923 && resultCode==Activity.RESULT_OK){
			back();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
