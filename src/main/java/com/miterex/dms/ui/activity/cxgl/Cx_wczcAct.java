/*
 * Shows the activity form of the submit-result page and adds printing. initView reads index
 * (default 1) and LoadID from the intent and maps index to OrderType. It wires the detail link to
 * TruckOrderDetailAct with request code 915, and wires the print button to loadData(1). loadData
 * builds a TMS_CarLoad_Detail_Adv20 table request, serializes it with Gson and posts it
 * asynchronously. Its callback turns the response into a ZxOrderHead and hands it to
 * TruckOrderDetailAct.printCxComm. Back returns to TruckLoadMainAct through
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderHead;
import com.miterex.dms.model.ZxOrderModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class Cx_wczcAct extends HzBaseActivity {

	private TextView tvDetail;
	private int index;
	private String LoadID;
	private ZxOrderHead headData;
	private List<BasMaterielData> materList;
	private int OrderType;
	private boolean IsShowPurPrice;

	@Override
	public void initView() {

		setBtnBack();
		// When the intent carries no "index" extra, the page behaves as a load (装车) result.
		index = getIntent().getIntExtra("index",1);
		LoadID= getIntent().getStringExtra("LoadID");
		((TextView) findViewById(R.id.txtTop)).setText("提交结果");
		// The price flag is read once per initView. Only the exact config value "1" turns it on,
		// and it is later passed to the print routine.
		IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
		tvDetail = (TextView) findViewById(R.id.tvDetail);
		// If index is neither 1 nor 2, OrderType keeps its default 0, and that 0 is what loadData
		// sends.
		if(index==1){
			OrderType=1;//装车
			tvDetail.setText("查看装车单详情");
		}else if(index==2){
			OrderType=2;//卸车
			tvDetail.setText("查看卸车单详情");
		}
		tvDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,TruckOrderDetailAct.class);
				Bundle bundle = new Bundle();
				bundle.putString("LoadID", LoadID);
				bundle.putInt("OrderType", index);
				intent.putExtras(bundle);
				startActivityForResult(intent,915);
			}
		});

		TextView tvPrint = (TextView) findViewById(R.id.tvPrint);
		// The print button is made visible only for index 1 or 2. It is then passed, with its
		// slPrint container, to moduleBtnService.checkBtnInfo for the print icon.
		if(index==1||index==2){
			tvPrint.setVisibility(View.VISIBLE);
		}
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin,tvPrint,findViewById(R.id.slPrint));
		tvPrint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
	}
	/**
	 * 打印
	 */
	private void print() {
		loadData(1);

	}

	@Override
	public void onBackPressed() {
		// Starting TruckLoadMainAct with FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
		// existing instance of it in the task, rather than stacking a new copy. moduleIndex
		// carries index, so that screen knows which module to show.
		Intent intent = new Intent(activity,TruckLoadMainAct.class);
		intent.putExtra("moduleIndex", index);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		super.onBackPressed();

	}
	private void loadData(final int flag) {
		// materList is reset at the start of every request. It is replaced only when the response
		// carries detail data.
		materList=new ArrayList<BasMaterielData>();
		String apiPageDownload = DMSGlobalService.getAPIDownLoadReport(activity);
		//单据明细
		TableModel TMS_CarLoad= new TableModel(
				"TMS_CarLoad_Detail_Adv20")
				.addParams("UserID", StrUtil.nullToStr(TrSetData.USER_ID))//用户ID
				.addParams("LoadID",StrUtil.nullToStr(LoadID))
				.addParams("OrderType",OrderType);//1装车2卸车
		BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{TMS_CarLoad});
		Gson g = new GsonBuilder().create();
		String body = g.toJson(req);
		Log.i("ok", "body："+body);
		// The call returns at once. All result handling happens in processing, and doInBackground
		// does nothing here.
		DMSAsynTask.create(activity).addLoginComm()
		.setParameter(apiPageDownload)
		.setParameterBody(body)
		.setCallback(new Callback() {

			@Override
			public void processing(DataResult dataResult) {
				// The response passes three checks in turn: transport success, isResult2, then the
				// model's own isResult. A failure in either of the first two shows the info toast.
				// A failed model result or missing detail data ends silently.
				if (dataResult.isResult()) {
					DMSGlobalService.jsonToObj(dataResult,
							new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
					BaseResModel tresultModel = (BaseResModel) dataResult.getDatas();
					if(!dataResult.isResult2()){
						DialogUtil.showToast(dataResult.getInfo());
					}else{
						if(tresultModel.isResult()){
							ZxOrderModel tTMS_CarLoad_Detail_Adv20=((BaseModel)tresultModel.getData()).getTMS_CarLoad_Detail_Adv20();
							if(tTMS_CarLoad_Detail_Adv20!=null){
								// headData and materList are stored for every flag. Only flag 1
								// goes on to print them.
								headData= TruckOrderDetailAct.formateZxOrderHead(tTMS_CarLoad_Detail_Adv20);
								materList=headData.materList;
								if(flag==1){
									//打印
									TruckOrderDetailAct.printCxComm(Cx_wczcAct.this,OrderType,headData,
											materList,IsShowPurPrice);
								}
							}
						}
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

	@Override
	public int getLayoutId() {
		return R.layout.cxzcddjg_main;
	}
}
