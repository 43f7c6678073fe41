/*
 * Shows the detail of one record picked by the "code" argument: customer fields from the fragment
 * arguments at the top, then rows built from three Fin_Payee_Detail_ToApp queries that differ only
 * in "type". initData hands the type "3" body to the async task and, in doInBackground, posts the
 * type "1" and type "2" queries one after the other, storing their lists in firstData and
 * secondData. processing parses the task's result into thirdData and calls setView, which reads
 * all three lists to rebuild the row container and the summary fields. initView must run first
 * because it binds every view setView writes.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.SkdData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Skdxq extends BaseFragment {
	private View root;
	private TextView khmc , khbh , lxr ,beizhu ,khdz  ,skze ,skzh ,gldd;
	private LinearLayout add;
	private CustomerData customerData;
	private String lxr_value ;
	/**
	 * The three lists start empty rather than null, so setView can size and loop over any list
	 * whose request failed or returned no rows.
	 */
	private List<SkdData> firstData = new ArrayList<>() ;
	private List<SkdData> secondData = new ArrayList<>() ;
	private List<SkdData> thirdData = new ArrayList<>() ;
      private String code ;
	public Skdxq() {
		// The page name becomes the simple class name, "Skdxq".
		setPageName(getClass().getSimpleName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, so an old parent must release it
		// before it is returned again; Android refuses to add a view that still has a parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.skdxq, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes clicks so they do not reach the views underneath
			}
		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.skdxq);
		// getArguments() must be non-null here: the fragment needs a Serializable CustomerData
		// under "data" plus "lxr" and "code" strings, and all three are read before initView,
		// which uses them.
		customerData = (CustomerData) getArguments().getSerializable("data");
		lxr_value = getArguments().getString("lxr");
		code = getArguments().getString("code");
		initView(root);
		initData();
		return root;
	}
	private void initData(){
		String url=DMSGlobalService.getAPIPageDownload(manageActivity);
		// Only this type "3" request goes to the task through setParameterBody; its response is
		// the one parsed later in processing.
		BaseReqModel bishu= DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Fin_Payee_Detail_ToApp").addParams("type","3").addParams("code",code)});
		Gson gson=new GsonBuilder().create();
		String body=gson.toJson(bishu);
		Log.i("ok","body:"+body.toString());
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult dr) {
						// The login cookie map is built once and sent with both posts below.
						LinkedHashMap<String, Object> map = new LinkedHashMap<>();
						DMSAsynTask.addLoginCommCookie(map);
						String url=DMSGlobalService.getAPIPageDownload(manageActivity);

						// Same table and code as the outer request, with type "1"; its rows become
						// firstData.
						BaseReqModel bishu= DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Fin_Payee_Detail_ToApp").addParams("type","1").addParams("code",code)});
						Gson gson=new GsonBuilder().create();
						String body1=gson.toJson(bishu);
						Log.i("ok","body:"+body1.toString());
						try {
							DataResult res = ConnectManager.create().post(url, null, map, "application/json", body1);
							// The TypeToken keeps the generic type so jsonToObj can build a
							// BaseResModel<BaseModel>, which is then read back from
							// res.getDatas().
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(res, type);
							BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) res.getDatas();
							if (!res.isResult()) {
								showToastOnUi(res.getInfo());
							} else if (result.isResult() && result.getData().getFin_Payee_Detail_ToApp() != null) {
								// A failed or empty response leaves firstData as it was, the
								// initial empty list.
								firstData = result.getData().getFin_Payee_Detail_ToApp();

							}
						} catch (Exception e) {
							// Each request has its own try block, so an exception in the type "1"
							// post still lets the type "2" post run.
							e.printStackTrace();
							showToastOnUi(e.toString());
						}
						// Type "2" request; its rows become secondData and its size is shown in
						// skzh.
						String url1=DMSGlobalService.getAPIPageDownload(manageActivity);
						BaseReqModel bishu1= DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Fin_Payee_Detail_ToApp").addParams("type","2").addParams("code",code)});
						Gson gson1=new GsonBuilder().create();
						String body2=gson1.toJson(bishu1);
						Log.i("ok","body:"+body2.toString());
						try {
							DataResult res = ConnectManager.create().post(url1, null, map, "application/json", body2);
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(res, type);
							BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) res.getDatas();
							if (!res.isResult()) {
								showToastOnUi(res.getInfo());
							} else if (result.isResult() && result.getData().getFin_Payee_Detail_ToApp() != null) {
								secondData = result.getData().getFin_Payee_Detail_ToApp();

							}
						} catch (Exception e) {
							e.printStackTrace();
							showToastOnUi(e.toString());
						}
					}
					@Override
					public void processing(DataResult res) {
						// On success this result is parsed into thirdData; setView runs only on
						// this branch, so a failed task leaves the list area unfilled.
						if (res.isResult()) {
							Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
							DMSGlobalService.jsonToObj(res, type);
							BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) res.getDatas();
							if (!res.isResult()) {
								DialogUtil.showToast(res.getInfo());
							} else if (result.isResult() && result.getData().getFin_Payee_Detail_ToApp() != null) {
								thirdData = result.getData().getFin_Payee_Detail_ToApp();
							}
							setView();
						}
						else {
							res.setResult(false);
						}
					}
				}).execute("");
	}

	/**
	 * Shows a toast from the worker thread: DialogUtil.showToast off the main thread would
	 * start a looper there and never return.
	 */
	private static void showToastOnUi(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DialogUtil.showToast(message);
			}
		});
	}

	private void setView() {
		// Clearing first keeps a repeated setView call from appending a second copy of every row.
		if (add.getChildCount() > 0){
			add.removeAllViews();
		}
		// The total comes from the first type "1" row only, for example Amount "1200" shows as
		// "¥1200"; with no rows skze keeps its layout text.
		if (firstData.size() > 0){
			skze.setText("¥"+firstData.get(0).Amount);
		}
		// The two counts are list sizes: two type "2" rows and three type "3" rows show "2" and
		// "3".
		skzh.setText(""+secondData.size());
		gldd.setText(""+thirdData.size());
		// One skdmx_item row per type "1" entry, using the three label/value pairs: the fragment's
		// code, OpDate and the handler name.
		for (int i = 0; i < firstData.size();i++){
			View view = View.inflate(manageActivity,R.layout.skdmx_item,null);
			TextView textOne = (TextView)view.findViewById(R.id.first);
			TextView textOneValue = (TextView)view.findViewById(R.id.first_value);
			TextView textTwo = (TextView)view.findViewById(R.id.second);
			TextView textTwoValue = (TextView)view.findViewById(R.id.second_value);
			TextView textThree = (TextView)view.findViewById(R.id.third);
			TextView textThreeValue = (TextView)view.findViewById(R.id.third_value);

			final SkdData skdData = firstData.get(i);
			textOne.setText(getString(R.string.pzdh));
			textOneValue.setText(StrUtil.nullToStr(code));

			textTwo.setText(getString(R.string.skrqm1));
			textTwoValue.setText(StrUtil.nullToStr(skdData.OpDate));

			textThree.setText(getString(R.string.jbrenm));
			// A missing or empty Name falls back to TrSetData.USER_NAME_CH.
			if (skdData.Name != null && skdData.Name.length()!= 0){
				textThreeValue.setText(skdData.Name);
			}else {
				textThreeValue.setText(TrSetData.USER_NAME_CH);
			}
			textThree.setTextColor(getResources().getColor(R.color.title_color));
			textThreeValue.setTextColor(getResources().getColor(R.color.title_color));

			add.addView(view);
		}
		// One row per type "2" entry: account name, amount and settlement method; empty or null
		// amount and method show blank instead of a bare prefix or suffix.
		for (int i = 0; i < secondData.size();i++){
			View view = View.inflate(manageActivity,R.layout.skdmx_item,null);
			TextView textOne = (TextView)view.findViewById(R.id.first);
			TextView textOneValue = (TextView)view.findViewById(R.id.first_value);
			TextView textTwo = (TextView)view.findViewById(R.id.second);
			TextView textTwoValue = (TextView)view.findViewById(R.id.second_value);
			TextView textThree = (TextView)view.findViewById(R.id.third);
			TextView textThreeValue = (TextView)view.findViewById(R.id.third_value);

			final SkdData skdData = secondData.get(i);
			textOne.setText(getString(R.string.skzhm));
			textOneValue.setText(StrUtil.nullToStr(skdData.AccountName));
			textTwo.setText(getString(R.string.skjem1));
			textTwo.setTextColor(getResources().getColor(R.color.title_color));
			// The amount gets the R.string.meiyuan prefix only when present, so "500" becomes that
			// prefix plus "500" and an empty value stays "".
			if (skdData.Amount != null && skdData.Amount.length()!= 0){
				textTwoValue.setText(getString(R.string.meiyuan)+ skdData.Amount);
			}else {
				textTwoValue.setText("");
			}
			textTwoValue.setTextColor(getResources().getColor(R.color.orangered));
			textThree.setText(getString(R.string.skfs));
			if (skdData.SettleName != null && skdData.SettleName.length()!= 0){
				textThreeValue.setText(skdData.SettleName + getString(R.string.zhifu));
			}else {
				textThreeValue.setText("");
			}
			add.addView(view);
		}
		// One row per type "3" entry: order number, the current write-off amount and the remaining
		// amount, each money value prefixed like the type "2" amounts.
		for (int i = 0; i < thirdData.size();i++){
			View view = View.inflate(manageActivity,R.layout.skdmx_item,null);
			TextView textOne = (TextView)view.findViewById(R.id.first);
			TextView textOneValue = (TextView)view.findViewById(R.id.first_value);
			TextView textTwo = (TextView)view.findViewById(R.id.second);
			TextView textTwoValue = (TextView)view.findViewById(R.id.second_value);
			TextView textThree = (TextView)view.findViewById(R.id.third);
			TextView textThreeValue = (TextView)view.findViewById(R.id.third_value);

			final SkdData skdData = thirdData.get(i);
			textOne.setText(getString(R.string.xsdhm));
			textOneValue.setText(StrUtil.nullToStr(skdData.OrderNo));
			textTwo.setText(getString(R.string.bchxje1));
			if (skdData.CurCheckCost != null && skdData.CurCheckCost.length() != 0){
				textTwoValue.setText(getString(R.string.meiyuan) + skdData.CurCheckCost);
			}else {
				textTwoValue.setText("");
			}
			textTwoValue.setTextColor(getResources().getColor(R.color.orangered));
			textTwo.setTextColor(getResources().getColor(R.color.title_color));

			textThree.setText(getString(R.string.bcwj));
			textThree.setTextColor(getResources().getColor(R.color.title_color));
			if (skdData.NoCheckCost != null && skdData.NoCheckCost.length() != 0){
				textThreeValue.setText(getString(R.string.meiyuan) + skdData.NoCheckCost);
			}else {
				textThreeValue.setText("");
			}
			textThreeValue.setTextColor(getResources().getColor(R.color.title_color));
			add.addView(view);
		}
		// A closing remark row is added after all list rows, with the three pairs hidden and only
		// the fourth pair shown. With one type "1", two type "2" and three type "3" rows, add ends
		// with 1 + 2 + 3 + 1 = 7 children.
		if (firstData != null && firstData.size() > 0){
			View view = View.inflate(manageActivity,R.layout.skdmx_item,null);
			LinearLayout ll1 = (LinearLayout)view.findViewById(R.id.first_linear);
			LinearLayout ll2 = (LinearLayout)view.findViewById(R.id.second_linear);
			LinearLayout ll3 = (LinearLayout)view.findViewById(R.id.third_linear);
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);

			LinearLayout ll4 = (LinearLayout)view.findViewById(R.id.linear_four);
			ll4.setVisibility(View.VISIBLE);
			TextView textFour = (TextView)view.findViewById(R.id.four);
			TextView textFourValue = (TextView)view.findViewById(R.id.four_value);
			// The remark is taken from the first type "1" row, as the total is.
			SkdData data = firstData.get(0);
			textFour.setText(getString(R.string.beizhum));
			// An empty or null Remark shows the same "暂无" placeholder used for a missing contact.
			if (data.Remark != null && data.Remark.length() != 0){
				textFourValue.setText(data.Remark);
			}else {
				textFourValue.setText("暂无");
			}
			add.addView(view);
		}
	}
	/**
	 * Binds the header and summary views; setView depends on add, skze, skzh and gldd being set
	 * here.
	 */
	private void initView(View view) {
		khmc = (TextView) view.findViewById(R.id.khmc_value);
		khbh = (TextView) view.findViewById(R.id.khbh_value);
		lxr = (TextView) view.findViewById(R.id.lxr_value);
		beizhu = (TextView) view.findViewById(R.id.beizhu_value);
		// Without CustomerData the customer name, number and contact views keep their layout text.
		if (customerData != null){
			khmc.setText(customerData.Name);
			khbh.setText(customerData.CustomerCode);
			// The contact comes from the "lxr" argument rather than from CustomerData.
			if (lxr_value != null && lxr_value.length() != 0){
				lxr.setText(lxr_value);
			}else {
				lxr.setText("暂无");
			}
		}
		add = (LinearLayout) view.findViewById(R.id.add);
		skze = (TextView) view.findViewById(R.id.skze_value);
		skzh = (TextView) view.findViewById(R.id.skzh_value);
		gldd = (TextView) view.findViewById(R.id.gldd_value);
	}
}
