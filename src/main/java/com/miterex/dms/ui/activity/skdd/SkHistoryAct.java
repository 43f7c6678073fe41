/*
 * Activity version of the one-day order payee record list: getLayoutId supplies the layout and
 * initView sets the back button, a week-mode calendar, the list and the empty view, then loads
 * today's records. Picking a day stores it in date, blanks the shown rows and calls initData,
 * which posts a request for that day. Its callback binds the result to MyAdapter or shows the
 * empty view. The listener, callback and adapter share date, datas, lvContent and empty.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderPayeeModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.wefika.calendar.CollapseCalendarView;
import com.wefika.calendar.manager.CalendarManager;
import com.wefika.calendar.manager.DefaultFormatter;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class SkHistoryAct extends HzBaseActivity {

    private ListView lvContent;
    private View empty;
    /**
     * Filled by the request callback and given to MyAdapter as is, so clearing it empties the rows
     * on screen too.
     */
    private List<OrderPayeeModel> datas;

    /**
     * Selected day; today until the calendar listener replaces it.
     */
    private Date date;
    private CollapseCalendarView calendarView;

    /**
     * Only delegates to HzBaseActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBtnBack();
        date = new Date();

        String format = getString(R.string.date_format);
        DefaultFormatter formatter = new DefaultFormatter("E", format, format);
        // Week mode opening on today, with selectable days from one year back to one month ahead.
        CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK,
                LocalDate.now().plusYears(-1), LocalDate.now().plusMonths(1), formatter);

        calendarView = (CollapseCalendarView) findViewById(R.id.calendar);
        calendarView.init(manager);
        calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left),
                getResources().getDrawable(R.drawable.view_ic_arrow_right),
                getResources().getDrawable(R.drawable.view_xiala), false);

        calendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Fast repeat taps are ignored; otherwise date is updated before initData reads
                // it.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    SkHistoryAct.this.date = date.toDate();
                    // Clearing the adapter's list and notifying removes the old day's rows while
                    // the new request runs; a failed request then leaves the list empty, which
                    // shows the empty view.
                    if (datas != null) {
                        datas.clear();
                        if (lvContent.getAdapter() instanceof BaseAdapter) {
                            ((BaseAdapter) lvContent.getAdapter()).notifyDataSetChanged();
                        }
                    }
                    initData();
                }
            }
        });

        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText(R.string.skjl);
        // These views are looked up before initData because its callback uses them.
        lvContent = (ListView) findViewById(R.id.lvContent);
        empty = findViewById(R.id.empty);

        initData();
    }

    /**
     * Sends table Fin_OrderPayee_User_Detail with type 2 and identical start and end strings in
     * yyyy-MM-dd form, asking for exactly one day.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Fin_OrderPayee_User_Detail").addParams("type", 2)
                        .addParams("start", DateUtil.getDateStr(date, "yyyy-MM-dd"))
                        .addParams("end", DateUtil.getDateStr(date, "yyyy-MM-dd"))
        });
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);

        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // A failed request toasts its info; a received body whose own result flag
                        // is false toasts its error message instead.
                        if (result.isResult()) {
                            // Parses the body into result before the cast so getDatas returns a
                            // BaseResModel of the TypeToken's generic type.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) result.getDatas();

                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (obj.isResult()) {
                                    datas = obj.getData().getFin_OrderPayee_User_Detail();
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                        // A non-empty list gets a new MyAdapter; a null or empty one makes the
                        // empty view visible and sets it as the ListView's empty view.
                        if (datas != null && datas.size() > 0) {
                            MyAdapter adapter = new MyAdapter(datas);
                            lvContent.setAdapter(adapter);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            lvContent.setEmptyView(empty);
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    /**
     * Layout that holds the calendar, title, list and empty views looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.skls_main;
    }

    /**
     * Wraps the given list without copying; the position is used as the item id.
     */
    public class MyAdapter extends BaseAdapter {

        private List<OrderPayeeModel> list;

        public MyAdapter(List<OrderPayeeModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows are inflated with the activity and their TextViews stored in a ViewHolder
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.skjl_item, null);
                holder.tvDanHao = (TextView) convertView.findViewById(R.id.tvDanhao);
                holder.tvKhmc = (TextView) convertView.findViewById(R.id.tvKhmc);
                holder.tvKhbh = (TextView) convertView.findViewById(R.id.tvKhbh);
                holder.tvSkrq = (TextView) convertView.findViewById(R.id.tvSkrq);
                holder.tvSkje = (TextView) convertView.findViewById(R.id.tvSkje);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderPayeeModel o = list.get(position);

            holder.tvDanHao.setText(StrUtil.nullToStr(o.code));
            holder.tvKhmc.setText(StrUtil.nullToStr(o.Name));
            holder.tvKhbh.setText(StrUtil.nullToStr(o.CustomerCode));
            holder.tvSkrq.setText(StrUtil.nullToStr(o.opdate));
            // Amount formatted with pattern "0.00"; the other fields go through nullToStr.
            holder.tvSkje.setText(StrUtil.formatDoubleStr(o.TotalAmount, "0.00"));

            return convertView;
        }
    }

    /**
     * Per-row cache of the five TextViews filled in getView.
     */
    private class ViewHolder {
        private TextView tvKhmc;         //客户名称
        private TextView tvKhbh;             //客户编号
        private TextView tvSkrq;             //收款日期
        private TextView tvDanHao;          //单号
        private TextView tvSkje;             //收款金额
    }
}
