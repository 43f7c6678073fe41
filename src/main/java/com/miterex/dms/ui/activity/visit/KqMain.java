/*
 * Shows an attendance page with a collapsible month calendar, a Workspace whose screens follow a
 * RadioGroup, and day and month attendance results. initData sends one batched request whose
 * queries depend on which of its date and month arguments are non-null. The callback stores the
 * results in model_other, monthModel and workModel. freshOther then redraws the selected day's
 * check-in and check-out status, and freshMouth marks calendar days. Tapping a day fetches only
 * day data, a month change fetches only month data, and onCreateView and a RESULT_OK return fetch
 * both.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.GetAttByDateModel;
import com.miterex.dms.model.GetAttByMonthModel;
import com.miterex.dms.model.GetWorkingDay;
import com.miterex.dms.model.SFA_TIMECARD_List;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.KqData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.wefika.calendar.CollapseCalendarView;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.DefaultFormatter;
import com.wefika.calendar.widget.DayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class KqMain extends BaseFragment{

	private View root;
	private RadioGroup group;
	private CollapseCalendarView calendarView;
	private Workspace work;
	private Date date; // 選中的日期
	private Date nowMouth = null; // 當前月
	private ImageView bykq, qiandao, qianchu;
	/**
	 * Day records from getAttByDate; freshOther reads them, and they keep their old value when
	 * only month data is fetched.
	 */
	private List<GetAttByDateModel> model_other;
	private List<GetAttByMonthModel> monthModel; // 每月考勤
	/**
	 * Working weekdays from getWorkingDay, which is part of every request.
	 */
	private List<GetWorkingDay> workModel;
	/**
	 * Day views marked with month status 2 or 3; freshMouth clears and refills it on each call.
	 */
	private List<DayView> selectView;
	/**
	 * Maps a 1-based WeekDay to Calendar.DAY_OF_WEEK through index WeekDay-1: WeekDay 1 gives 2
	 * (Calendar.MONDAY) and WeekDay 7 gives 1 (Calendar.SUNDAY).
	 */
	private int[] workArray1;

	public KqMain() {
		setPageName("kqmain");
	}

	/**
	 * date is yyyy-MM-dd and mouth is yyyy-MM; a null argument drops its queries. Example:
	 * initData(null, month) sends getAttByMonth, SFA_TIMECARD_List and getWorkingDay, three
	 * queries in all.
	 */
	private void initData(final String date, final String mouth) {
		workArray1 = new int[]{2,3,4,5,6,7,1};
		String apiPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);
		ArrayList<TableModel> list = new ArrayList<>();
		if (date != null) {
			list.add(new TableModel("getAttByDate")
					.addParams("Date", date));
		}

		if (mouth != null) {
			list.add(new TableModel("getAttByMonth")
					.addParams("Months", mouth));
			list.add(new TableModel("SFA_TIMECARD_List")
					.addParams("Months", mouth));
		}

		list.add(new TableModel("getWorkingDay"));

		TableModel[] lists = new TableModel[list.size()];
		for (int i = 0; i < list.size(); i++) {
			lists[i] = list.get(i);
		}
		// The tables are wrapped in a login base request and serialized with Gson as the request
		// body.
		BaseReqModel loginBaseReqModel = DMSGlobalService.createLoginBaseReqModel(lists);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(loginBaseReqModel);

		Log.i("ok", "body:" + json);
		DMSAsynTask
				.create(getActivity())
				.addLoginComm()
				.setParameter(apiPageDownload)
				.setParameterBody(json)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {

					}

					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							// Parses the response into a BaseResModel in place, after which
							// getDatas returns it.
							DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> body = (BaseResModel<BaseModel>) result
									.getDatas();

							if (!result.isResult()) {
								DialogUtil.showToast(result.getInfo());
							} else if (!body.isResult()) {
								DialogUtil.showToast(body.getErrorMsg());
							} else {
								// The workspace becomes visible only after a successful response.
								work.setVisibility(View.VISIBLE);
								if (date != null) {
									model_other = body.getData().getGetAttByDate();
								}
								if (mouth != null) {
									monthModel = body.getData().getGetAttByMonth();
									List<SFA_TIMECARD_List> attList = body.getData().getSFA_TIMECARD_List();
									if (attList != null && attList.size() > 0) {
										// Only the first summary row is used; its five counters
										// fill the month totals.
										SFA_TIMECARD_List yue = attList.get(0);
										((TextView) root.findViewById(R.id.gzr)).setText(yue.WorkDays);
										((TextView) root.findViewById(R.id.dq)).setText(yue.TimecardDays);
										((TextView) root.findViewById(R.id.cd)).setText(yue.LateDays);
										((TextView) root.findViewById(R.id.zt)).setText(yue.EarlyDays);
										((TextView) root.findViewById(R.id.kg)).setText(yue.AbsenteeismDays);
									}

								}

								workModel = body.getData().getGetWorkingDay();
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}

						// Refresh runs even after an error, redrawing from whatever the fields
						// held before the call.
						if (date != null) {
							freshOther();
						}

						if (mouth != null) {
							freshMouth();
						}
					}
				})
				.execute("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setUseBack(true);
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.kq_main2, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		setBtnBack(root);
		TextView titleText = (TextView) root.findViewById(R.id.txtTop);
		titleText.setText(R.string.kqtj);

		work = (Workspace) root.findViewById(R.id.work);
		bykq = (ImageView) root.findViewById(R.id.bykq);
		qiandao = (ImageView) root.findViewById(R.id.qiandao);
		qianchu = (ImageView) root.findViewById(R.id.qianchu);
		bykq.setImageResource(R.drawable.bykq);
		qiandao.setImageResource(R.drawable.qiandao);
		qianchu.setImageResource(R.drawable.qianchu);
		group = (RadioGroup) root.findViewById(R.id.group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Finds the position of the checked button and snaps the workspace to that screen;
				// the scroll listener below does the reverse, checking the button at the scrolled
				// index.
				for (int i = 0; i < KqMain.this.group.getChildCount(); i++) {
					View button = group.getChildAt(i);
					if (button.getId() == checkedId) {
						work.snapToScreen(i);
						break;
					}
				}
			}
		});

		work.setOnScroll(new Workspace.OnScroll() {

			@Override
			public void scroll(int index) {
				RadioButton button = (RadioButton) group.getChildAt(index);
				button.setChecked(true);
			}
		});
		// Checking the first button starts the page on screen 0.
		RadioButton button = (RadioButton) group.getChildAt(0);
		button.setChecked(true);

		String EEE = getString(R.string.date_format);
		DefaultFormatter formatter = new DefaultFormatter("E", EEE, EEE);
		// Month mode, with selectable range from one year ago through the current month.
		CalendarManager manager = new CalendarManager(LocalDate.now(),
				CalendarManager.State.MONTH, LocalDate.now().plusYears(-1),
				LocalDate.now().plusMonths(0), formatter);

		calendarView = (CollapseCalendarView) root.findViewById(R.id.calendar);
		calendarView.init(manager);
		calendarView.setFlag(
				getResources().getDrawable(R.drawable.view_ic_arrow_left),
				getResources().getDrawable(R.drawable.view_ic_arrow_right),
				getResources().getDrawable(R.drawable.view_xiala), false);
		calendarView.setCanMove(false);
		calendarView.setListener(new CollapseCalendarView.OnDateSelect() {

			@Override
			public void onDateSelected(LocalDate date) {
				// A tapped day fetches only that day's records, so freshOther runs but freshMouth
				// does not.
				KqMain.this.date = date.toDate();
				Date now = date.toDate();
				String time = DateUtil.getDateStr(now, "yyyy-MM-dd");
				String mouth = null;
				initData(time, mouth);
			}
		});

		calendarView.setOnMouthChange(new CollapseCalendarView.OnMouthChange() {

			@Override
			public void onMouthChange(LocalDate date) {
				Date now = date.toDate();
				if (nowMouth.getYear() == now.getYear() && nowMouth.getMonth() == now.getMonth()) {
					return;
				}

				nowMouth = now;
				String mouth = DateUtil.getDateStr(nowMouth, "yyyy-MM");
				initData(null, mouth);
			}
		});

		// Both dates start at now before the first fetch, which asks for today's records and the
		// current month together.
		nowMouth = new Date();
		date = new Date();

		freshNow();
		initData(DateUtil.getDateStr(date, "yyyy-MM-dd"),
				DateUtil.getDateStr(date, "yyyy-MM"));

		return root;
	}

	/**
	 * Reads the locally stored records of types 1 and 2 from the user database and converts their
	 * statuses to ints, treating a missing record as 0.
	 */
	public void freshNow() {
		int qdTimecardStatus = 0;
		int qcTimecardStatus = 0;
		DBUtil dbUser = TrSetData.getDbUser();
		KqData qdData = KqData.getData(dbUser, 1);
		KqData qcData = KqData.getData(dbUser, 2);
		if (qdData != null) {
			qdTimecardStatus = StrUtil.nullToInt(qdData.TimecardStatus);
		}
		if (qcData != null) {
			qcTimecardStatus = StrUtil.nullToInt(qcData.TimecardStatus);
		}
	}

	/**
	 * Type "1" records fill the first slot and any other type fills the second; a later record of
	 * the same type overrides an earlier one. Status 0 hides the time and shows a grey
	 * placeholder; status n shows workMsg[n-1]. Example: status 2 shows workMsg[1].
	 */
	public void freshOther() {
		String qdTime = null;
		String qcTime = null;
		int qdStatus = 0;
		int qcStatus = 0;
		if (model_other != null) {
			for (int i = 0; i < model_other.size(); i++) {
				GetAttByDateModel m = model_other.get(i);
				if ("1".equals(m.getTimecardType())) {
					qdStatus = StrUtil.nullToInt(m.getTimecardStatus());
					qdTime = m.getAttTime();
				} else {
					qcStatus = StrUtil.nullToInt(m.getTimecardStatus());
					qcTime = m.getAttTime();
				}
			}
		}

		String[] workMsg = new String[] { "正常", "迟到", "早退" };
		TextView sbqd_time_other = (TextView) root.findViewById(R.id.sbqd_time_other);
		TextView sbqd_status_other = (TextView) root.findViewById(R.id.sbqd_status_other);
		if (qdStatus == 0) {
			sbqd_time_other.setVisibility(View.GONE);
			sbqd_status_other.setText(R.string.wqd);
			sbqd_status_other.setTextColor(manageActivity.getResources().getColor(R.color.light_gray));
		} else {
			sbqd_time_other.setVisibility(View.VISIBLE);
			sbqd_time_other.setText(StrUtil.nullToStr(qdTime));
			sbqd_status_other.setText(workMsg[qdStatus-1]);
			sbqd_status_other.setTextColor(manageActivity.getResources().getColor(R.color.black));
		}

		TextView xbqd_time_other = (TextView) root.findViewById(R.id.xbqd_time_other);
		TextView xbqd_status_other = (TextView) root.findViewById(R.id.xbqd_status_other);
		if (qcStatus == 0) {
			xbqd_time_other.setVisibility(View.GONE);
			xbqd_status_other.setText(R.string.wqc);
			xbqd_status_other.setTextColor(manageActivity.getResources().getColor(R.color.light_gray));
		} else {
			xbqd_time_other.setVisibility(View.VISIBLE);
			xbqd_time_other.setText(StrUtil.nullToStr(qcTime));
			xbqd_status_other.setText(workMsg[qcStatus-1]);
			xbqd_status_other.setTextColor(manageActivity.getResources().getColor(R.color.black));
		}
	}

	/**
	 * Runs through every day of nowMouth's month, from 28 to 31 days. A day whose weekday matches
	 * a working weekday, or whose days value is negative, gets the kuangong mark. Month records
	 * then override those marks: status 2 or 3 uses the skin's chidao drawable and is collected in
	 * selectView, and status 1 uses the plain chidao resource.
	 */
	public void freshMouth() {
		if (selectView == null) {
			selectView = new ArrayList<DayView>();
		}

		selectView.clear();

		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowMouth);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= maxDay; i++) {
			// The calendar was set from nowMouth, so only the day field changes and each date
			// stays in that month.
			calendar.set(Calendar.DATE, i);
			Date date = calendar.getTime();
			int days = DateUtil
					.minutesDateByDays(now, date);
			DayView view = calendarView.getDayView(date);
			if (view != null && workModel != null && workModel.size() > 0) {
				for (int j = 0; j < workModel.size(); j++) {
					if (calendar.get(Calendar.DAY_OF_WEEK) == workArray1[workModel.get(j).getWeekDay()-1]
							|| days < 0) {
						view.setState(
								1,
								manageActivity.getResources().getDrawable(R.drawable.kuangong),
								-1);
					}

				}
			}
		}

		if (monthModel != null) {
			for (int i = 0; i < monthModel.size(); i++) {
				GetAttByMonthModel m = monthModel.get(i);
				// Records whose date does not parse, or that have no day view on the calendar, are
				// skipped.
				Date date = DateUtil.getDate(m.getAttDate(), "yyyy-MM-dd");
				if (date != null) {
					DayView view = calendarView.getDayView(date);
					if (view != null) {
						int status = StrUtil.nullToInt(m.getTimecardStatus());
						if (status == 2 || status == 3) {
							view.setState(
									1,
									manageActivity.getSkinDrawable(R.drawable.chidao),
									-1);
							selectView.add(view);
						} else if (status == 1) {
							view.setState(
									1,
									manageActivity.getResources().getDrawable(R.drawable.chidao),
									-1);
						}
					}
				}
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return refetches the selected day and month; the local check-in state
		// is re-read on every return.
		if (resultCode == Activity.RESULT_OK) {
			initData(DateUtil.getDateStr(date, "yyyy-MM-dd"),
					DateUtil.getDateStr(nowMouth, "yyyy-MM"));
		}

		freshNow();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
