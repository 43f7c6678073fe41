/*
 * Shows one month's attendance figures fetched from the server and lets the user pick another
 * month. initView sets selectMonth to the current month as "yyyy-MM" and fills the label, then
 * initData posts a request for the "SFA_TIMECARD_List20" table with that month. The callback
 * writes the first returned record into the text views or hides the content block. Picking a month
 * in the picker updates the label and selectMonth and calls initData again. The title-bar button
 * opens a KqCalendar page.
 */
package com.miterex.dms.ui.activity.kqdk;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.SFA_TIMECARD_List;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * 考勤统计
 */
public class KqAnalyze extends BaseFragment {
	private View root;
	private TextView tvMonth;
	private TextView tvWorkDay;
	private TextView tvNormalDay;
	private TextView tvLateNum;
	private TextView tvLateMinute;
	private TextView tvLeaveNum;
	private TextView tvLeaveMinute;
	private TextView tvAbnormalNum;
	private TextView tvKgNum;
	private LinearLayout llContent;

	public KqAnalyze(){
		super();
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// The root view is cached across onCreateView calls, and a reused root is detached from
		// its old parent first, because a View can have only one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.kq_analyze_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// A clickable root takes taps on blank areas itself, so they do not pass to views behind
		// this page.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		TextView txtTop = root.findViewById(R.id.txtTop);
		txtTop.setText("考勤统计");
		TextView tvTop2 = root.findViewById(R.id.txtTop2);
		tvTop2.setText("考勤日历");
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_kaoqingrili,tvTop2,null);
		tvTop2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap opens a new KqCalendar with no arguments, and the selected month is not
				// passed on.
				KqCalendar kqCalendar=new KqCalendar();
				openPage(kqCalendar,null, Animation.animat);
			}
		});

		initView();
		initData();
		listener();
		return root;
	}
	private void initView() {
		llContent = root.findViewById(R.id.llContent);
		tvMonth = root.findViewById(R.id.tvMonth);
		// Two formats are kept: "yyyy-MM" is sent as the Months parameter and parsed back by the
		// picker, while "yyyy年MM月" is only the label. initData depends on selectMonth being set
		// here first.
		selectMonth = DateUtil.getDateStr("yyyy-MM");
		tvMonth.setText(DateUtil.getDateStr("yyyy年MM月"));
		tvWorkDay = root.findViewById(R.id.tvWorkDay);
		tvNormalDay = root.findViewById(R.id.tvNormalDay);
		tvLateNum = root.findViewById(R.id.tvLateNum);
		tvLateMinute = root.findViewById(R.id.tvLateMinute);
		tvLeaveNum = root.findViewById(R.id.tvLeaveNum);
		tvLeaveMinute = root.findViewById(R.id.tvLeaveMinute);
		tvAbnormalNum = root.findViewById(R.id.tvAbnormalNum);
		tvKgNum = root.findViewById(R.id.tvKgNum);
	}
	/**
	 * This holds the month sent to the server, always in "yyyy-MM" form. It is written by initView
	 * and by the picker.
	 */
	private String selectMonth;
	private void initData() {

		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		// The body is the login request model carrying one table query, SFA_TIMECARD_List20, with
		// Months set to the selected month.
		BaseReqModel baseModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("SFA_TIMECARD_List20")
				.addParams("Months",selectMonth)});

		Gson gson = new GsonBuilder().create();
		String parameter = gson.toJson(baseModel);
		Log.i("ok", "body:" + parameter);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(parameter).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult value) {
				// There are three failure levels, each shown as a toast. A failed call or a false
				// isResult2 shows value.getInfo(), and a server result of false shows
				// getErrorMsg().
				if (value.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
					// jsonToObj is relied on to turn the raw result into a BaseResModel in value,
					// so the getDatas cast on the next line works.
					DMSGlobalService.jsonToObj(value, type);
					BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) value.getDatas();
					if (!value.isResult2()) {
						DialogUtil.showToast(value.getInfo());
					} else {
						if (resModel.isResult()) {
							List<SFA_TIMECARD_List> SFA_TIMECARD_List20=resModel.getData().getSFA_TIMECARD_List20();
							// Only the first record is shown. A null or empty list hides
							// llContent, so no earlier month's figures stay on screen.
							if(SFA_TIMECARD_List20!=null&&SFA_TIMECARD_List20.size()>0){
								llContent.setVisibility(View.VISIBLE);
								SFA_TIMECARD_List data=SFA_TIMECARD_List20.get(0);
								// Each field goes through nullToStr, so a missing figure shows as
								// that call's output instead of throwing.
								tvWorkDay.setText(StrUtil.nullToStr(data.WorkDays));
								tvNormalDay.setText(StrUtil.nullToStr(data.TimecardDays));
								tvLateNum.setText(StrUtil.nullToStr(data.LateDays));
								tvLeaveNum.setText(StrUtil.nullToStr(data.EarlyDays));
								tvAbnormalNum.setText(StrUtil.nullToStr(data.quecarddays));
								tvKgNum.setText(StrUtil.nullToStr(data.AbsenteeismDays));
								tvLateMinute.setText(StrUtil.nullToStr(data.LateMin));
								tvLeaveMinute.setText(StrUtil.nullToStr(data.EarlyMin));
							}else{
								llContent.setVisibility(View.GONE);
							}
						}else{
							DialogUtil.showToast(resModel.getErrorMsg());
						}
					}
				} else {
					DialogUtil.showToast(value.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult value) {

			}
		}).execute("");
	}
	private void listener() {
		tvMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new picker is built on each tap, and its selection re-runs initData for the
				// new month.
				TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						tvMonth.setText(DateUtil.getDateStr(date, "yyyy年MM月"));
						selectMonth=DateUtil.getDateStr(date, "yyyy-MM");
						initData();
					}
				}).setType(new boolean[]{true, true, false, false, false, false}).build();
				// The picker opens on the month currently shown. It parses selectMonth with
				// "yyyy-MM", so that format must match the one written in initView and
				// onTimeSelect.
				pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(selectMonth,"yyyy-MM")));
				pvTime.show();
			}
		});
	}
}
