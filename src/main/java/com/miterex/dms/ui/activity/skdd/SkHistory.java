/*
 * Shows one day's order payee records (number, customer name and code, date, total amount) in a
 * fragment whose day is picked on a week-view calendar. onCreateView builds or reuses the root
 * view, sets up the calendar, then calls initView and initData. initData posts a JSON request for
 * the selected day, and its callback either binds the returned list to MyAdapter or shows the
 * empty view. The calendar listener, initData and the adapter share the date field and the datas
 * list.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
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

/**
 * 收款历史
 */
public class SkHistory extends BaseFragment {
    /**
     * Kept across onCreateView calls, so the inflated layout and its calendar survive when the
     * fragment's view is recreated.
     */
    private View root;
    private ListView lvContent;
    private View empty;
    /**
     * Written by the request callback and handed straight to MyAdapter, so the adapter shows this
     * same list object; null until a request succeeds.
     */
    private List<OrderPayeeModel> datas;

    /**
     * Day to query; starts as today and is replaced on each kept calendar selection before
     * initData reads it.
     */
    private Date date;
    private CollapseCalendarView calendarView;

    public SkHistory() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a repeat call the cached root may still be attached to its old parent, and an Android
        // view can have only one parent, so it is detached before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.skls_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // A no-op listener makes the root clickable, so taps on blank parts of the page are
        // consumed here and don't reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);

        date = new Date();

        String format = getString(R.string.date_format);
        DefaultFormatter formatter = new DefaultFormatter("E", format, format);
        // The calendar opens on today in week mode and limits selection to one year back through
        // one month ahead.
        CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK,
                LocalDate.now().plusYears(-1), LocalDate.now().plusMonths(1), formatter);

        calendarView = (CollapseCalendarView) root.findViewById(R.id.calendar);
        calendarView.init(manager);
        calendarView.setFlag(getResources().getDrawable(R.drawable.view_ic_arrow_left),
                getResources().getDrawable(R.drawable.view_ic_arrow_right),
                getResources().getDrawable(R.drawable.view_xiala), false);

        calendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Quick repeated taps are skipped when isFastDoubleClick reports true; a kept tap
                // stores the day first because initData builds its request from date.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    SkHistory.this.date = date.toDate();
                    // datas is the adapter's own list, so clearing it and notifying blanks the old
                    // rows at once; if the next request then fails, datas stays empty and the
                    // empty view appears.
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

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.skjl);

        // initView must run before initData, since the request callback writes to lvContent and
        // empty.
        initView();
        initData();

        return root;
    }

    private void initView() {
        lvContent = (ListView) root.findViewById(R.id.lvContent);
        empty = root.findViewById(R.id.empty);
    }

    /**
     * Requests table Fin_OrderPayee_User_Detail with type 2 and the same yyyy-MM-dd string as both
     * start and end, so only the single selected day is covered.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Fin_OrderPayee_User_Detail").addParams("type", 2)
                        .addParams("start", DateUtil.getDateStr(date, "yyyy-MM-dd"))
                        .addParams("end", DateUtil.getDateStr(date, "yyyy-MM-dd"))
        });
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // Failures toast one of two messages: the request result's info, or the
                        // parsed body's own error message when its result flag is false.
                        if (result.isResult()) {
                            // jsonToObj runs before the cast so that result.getDatas holds a
                            // BaseResModel parsed with the generic type captured by the TypeToken.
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

                        // With at least one row a fresh MyAdapter replaces the old one; otherwise
                        // the empty view is made visible and registered, and ListView shows it
                        // while it has no items.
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
     * Adapter over a fixed list given at construction; the position doubles as the item id.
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
            // A row is inflated and its five TextViews looked up only when no recycled view is
            // offered; recycled rows get their holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(manageActivity, R.layout.skjl_item, null);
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
            // The amount goes through formatDoubleStr with pattern "0.00", while the other fields
            // pass through nullToStr before setText.
            holder.tvSkje.setText(StrUtil.formatDoubleStr(o.TotalAmount, "0.00"));

            return convertView;
        }
    }

    /**
     * Caches the row's TextViews so getView does not search the row layout again for recycled
     * views.
     */
    private class ViewHolder {
        private TextView tvKhmc;         //客户名称
        private TextView tvKhbh;             //客户编号
        private TextView tvSkrq;             //收款日期
        private TextView tvDanHao;          //单号
        private TextView tvSkje;             //收款金额
    }
}
