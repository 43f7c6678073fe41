/*
 * Shows the history of finished deliveries for a chosen date range and optional delivery-code
 * keyword. Each load reads the filter from the screen's text fields and posts a
 * "TMS_Delivery_Finish" request, and the reply carries two tables: deliveries (Table) and their
 * orders (Table1). The orders are grouped under their delivery by DeliveryID, and each delivery
 * becomes a list row whose order sub-list can be expanded or collapsed. A side drawer holds the
 * filter: today, 7-day and 30-day presets, start and end date pickers, and cancel and confirm
 * buttons; the presets, cancel and confirm reload the list. The fields must be found by initView
 * before initData reads them and before listener wires them.
 */
package com.miterex.dms.ui.activity.psgl;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.PsHistoryModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.adapter.Psgl_pslbAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The filter state lives only in the text of tvStartTime, tvEndTime and etKey, and each initData
 * call reads it back from there. The preset buttons' background and text colour mark which preset,
 * if any, is in effect.
 */
public class PsHistory extends BaseFragment {
    private View root;// 视图
    private EditText etKey;// 搜索框
    private ImageView ivSearch;// 搜索按钮
    private ImageView ivShaixuan;// 筛选按钮
    private DrawerLayout drawerLayout;// 抽屉栏
    private ListView lvContent;// 列表
    private View right_lay;// 侧滑视图
    private TextView tvToday;// 今天
    private TextView tvWeek;// 近7天
    private TextView tvMonth;// 近30天
    private LinearLayout llStartTime;// 开始时间
    private TextView tvStartTime;
    private LinearLayout llEndTime;// 结束时间
    private TextView tvEndTime;
    private View emptyView;// 空视图
    private TextView tvCancel;// 取消按钮
    private TextView tvSure;// 确定按钮
    /**
     * Both lists are replaced on each successful load; after grouping, each delivery in
     * deliveryList carries its own orders in mOrderList.
     */
    private List<PsglData> deliveryList;
    private List<PsglOrderData> orderList;

    /**
     * Registers the page under its simple class name, "PsHistory".
     */
    public PsHistory() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreations; a reused root is first
        // detached from its old parent, because a View can have only one parent and adding it
        // again would throw.
        if (null == root) {
            root = View.inflate(manageActivity, R.layout.psgl_pshistory, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.psls);
        // Runs on every onCreateView, so a recreated view resets to the default 7-day range and
        // fetches again.
        initView();
        initData();
        listener();
        return root;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        drawerLayout = root.findViewById(R.id.lay_drawerlayout);
        right_lay = root.findViewById(R.id.right_lay);
        etKey = root.findViewById(R.id.edit);
        ivSearch = root.findViewById(R.id.query);
        ivShaixuan = root.findViewById(R.id.ivShaixuan);
        lvContent = root.findViewById(R.id.lvContent);
        llStartTime = root.findViewById(R.id.llStartTime);
        llEndTime = root.findViewById(R.id.llEndTime);
        tvStartTime = root.findViewById(R.id.starttime);
        tvEndTime = root.findViewById(R.id.endtime);
        // Default range is 7 days counting today: start is today minus 6, end is today, e.g. end
        // on day 10 gives start on day 4.
        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
        tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvToday = root.findViewById(R.id.today);
        tvWeek = root.findViewById(R.id.week);
        tvMonth = root.findViewById(R.id.month);
        // The 7-day preset is highlighted to match the default range set above.
        tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
        tvWeek.setTextColor(getResources().getColor(R.color.white));
        emptyView = root.findViewById(R.id.empty);
        tvCancel = root.findViewById(R.id.tvCancel);
        tvSure = root.findViewById(R.id.tvSure);
    }

    private void initData() {
        // The keyword and both dates are read from the screen, so whatever the pickers, presets or
        // cancel last wrote is what gets sent.
        String deliveryCode = StrUtil.nullToStr(etKey.getText().toString());
        String frTime = StrUtil.nullToStr(tvStartTime.getText().toString());
        String endTime = StrUtil.nullToStr(tvEndTime.getText().toString());
        String apiurl = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // Only PageIndex 0 is requested; no later pages are fetched anywhere here.
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("TMS_Delivery_Finish")
                .addParams("FrTime", frTime)
                .addParams("EndTime", endTime)
                .addParams("DeliveryCode", deliveryCode)
                .addParams("PageIndex", 0)
        });
        // The request is serialised with a default Gson and logged before being posted to the
        // report URL.
        String jsonreq = new GsonBuilder().create().toJson(req);
        Log.i("ok", "body:" + jsonreq);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiurl).setParameterBody(jsonreq).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataFromNet) {
            }

            @Override
            public void processing(DataResult result) {
                // First level: the network call itself; failure drops to the toast at the bottom
                // with result.getInfo().
                if (result.isResult()) {
                    Type resType = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // Converts the raw reply into a BaseResModel<BaseModel>, after which
                    // result.getDatas() is read as that type.
                    DMSGlobalService.jsonToObj(result, resType);
                    BaseResModel res = (BaseResModel) result.getDatas();
                    // The reply is checked at three levels. The first two failures show a toast.
                    // When res.isResult() is false the server's message is shown, the list is
                    // hidden and the empty view is shown.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (res.isResult()) {
                            // Table holds the delivery rows and Table1 the orders of all those
                            // deliveries in one flat list.
                            PsHistoryModel model = ((BaseModel) res.getData()).getTMS_Delivery_Finish();
                            deliveryList = model.Table;
                            orderList = model.Table1;
                            if (deliveryList != null && deliveryList.size() > 0) {
                                // Groups orders under deliveries by matching DeliveryID: for
                                // deliveries A and B and orders A, A, B, A gets two orders and B
                                // one. Each delivery gets a fresh list, so reloading never adds
                                // orders twice, and orders matching no delivery are left out.
                                for (int i = 0; i < deliveryList.size(); i++) {
                                    PsglData deliveryData = deliveryList.get(i);
                                    deliveryData.mOrderList = new ArrayList<PsglOrderData>();
                                    for (int j = 0; j < orderList.size(); j++) {
                                        PsglOrderData orderData = orderList.get(j);
                                        if (deliveryData.getDeliveryID().equals(orderData.getDeliveryID())) {
                                            deliveryData.mOrderList.add(orderData);
                                        }
                                    }
                                }
                                emptyView.setVisibility(View.GONE);
                                lvContent.setVisibility(View.VISIBLE);
                                // A new adapter is built on each load instead of updating the old
                                // one, which also resets every row's expanded state to the data's
                                // isOpen value.
                                MyAdapter adapter = new MyAdapter(deliveryList);
                                lvContent.setAdapter(adapter);
                            } else {
                                // A null or empty delivery table shows the empty view instead of
                                // the list.
                                emptyView.setVisibility(View.VISIBLE);
                                lvContent.setVisibility(View.GONE);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                            emptyView.setVisibility(View.VISIBLE);
                            lvContent.setVisibility(View.GONE);
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 监听事件
     */
    private void listener() {
        // The filter button slides the drawer in from the end edge.
        ivShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // Picking a start date only changes the text; the list is not reloaded until confirm, a
        // preset or cancel is pressed.
        llStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen date makes the range custom, so all three presets are shown unselected.
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvToday.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                        tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                        tvMonth.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                        tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
                        tvWeek.setTextColor(getResources().getColor(R.color.top_bg_color));
                        tvMonth.setTextColor(getResources().getColor(R.color.top_bg_color));
                    }
                }).build();
                // The picker opens on the date currently shown, parsed back with the same
                // yyyy-MM-dd pattern that writes it, so the text must keep that format.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Same as the start picker, but for the end date; no check keeps the end after the start.
        llEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        tvToday.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                        tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                        tvMonth.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                        tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
                        tvWeek.setTextColor(getResources().getColor(R.color.top_bg_color));
                        tvMonth.setTextColor(getResources().getColor(R.color.top_bg_color));
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Cancel undoes the filter: closes the drawer, restores the default 7-day range and its
        // highlight, clears the keyword and reloads.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvToday.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvMonth.setTextColor(getResources().getColor(R.color.top_bg_color));
                etKey.setText("");
                initData();
            }
        });

        tvSure = root.findViewById(R.id.tvSure);
        // Confirm closes the drawer and reloads with whatever dates and keyword are currently
        // shown.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                initData();
            }
        });

        // Searching keeps the current date range and adds the typed delivery code.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // Today sets start and end to the same day, highlights only itself, closes the drawer and
        // reloads.
        tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvToday.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvToday.setTextColor(getResources().getColor(R.color.white));
                tvWeek.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvMonth.setTextColor(getResources().getColor(R.color.top_bg_color));
                drawerLayout.closeDrawers();
                initData();
            }
        });

        // Same range and highlight as the default set in initView and restored by cancel.
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvToday.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvMonth.setTextColor(getResources().getColor(R.color.top_bg_color));
                drawerLayout.closeDrawers();
                initData();
            }
        });

        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 30 days counting today: start is today minus 29, so end on day 30 gives start on
                // day 1.
                tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvToday.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg1));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.shape_btn_bg));
                tvToday.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvWeek.setTextColor(getResources().getColor(R.color.top_bg_color));
                tvMonth.setTextColor(getResources().getColor(R.color.white));
                drawerLayout.closeDrawers();
                initData();
            }
        });
    }

    /**
     * Back first closes the filter drawer if its panel is showing, and leaves the page only when
     * the drawer is hidden or missing.
     */
    @Override
    public void back() {
        if (null != right_lay) {
            if (right_lay.isShown()) {
                drawerLayout.closeDrawers();
            } else {
                super.back();
            }
        } else {
            super.back();
        }
    }

    //自定义适配器
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the list given by initData, with each delivery's mOrderList already filled in.
         */
        private List<PsglData> mDeliveryList;

        public MyAdapter(List<PsglData> deliveryList) {
            mDeliveryList = deliveryList;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            if (mDeliveryList == null) {
                return 0;
            } else {
                return mDeliveryList.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mDeliveryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; the list gives no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each bind, including listeners, to
            // drop state left from an earlier delivery.
            View rootView;
            if (convertView == null) {
                rootView = View.inflate(manageActivity, R.layout.psgl_dps_item, null);
            } else {
                rootView = convertView;
            }
            TextView tv_danhao = rootView.findViewById(R.id.ps_item_danhao);
            TextView tv_state = rootView.findViewById(R.id.ps_item_status);
            TextView tv_veh = rootView.findViewById(R.id.psgl_dps_item_veh);
            ImageView iv = rootView.findViewById(R.id.psgl_dps_item_image);
            TextView ps_item_finish = rootView.findViewById(R.id.ps_item_wancheng);
            TextView ps_item_total = rootView.findViewById(R.id.ps_item_total);
            TextView tvFirst = rootView.findViewById(R.id.ps_item_btn_first);
            TextView tvSecond = rootView.findViewById(R.id.ps_item_btn_second);
            ImageView ivOpen = rootView.findViewById(R.id.ivOpen);
            MyListView lvOrder = rootView.findViewById(R.id.lvOrder);
            RelativeLayout rl_btn = rootView.findViewById(R.id.rl_btn);
            LinearLayout llXiala = rootView.findViewById(R.id.llXiala);
            TextView tvOpen = rootView.findViewById(R.id.tvOpen);
            final PsglData deliveryData = mDeliveryList.get(position);
            final List<PsglOrderData> orderList = deliveryData.mOrderList;
            // finishCount counts this delivery's orders whose status equals "3" and is shown
            // beside the total order count.
            int finishCount = 0;
            for (int j = 0; j < orderList.size(); j++) {
                PsglOrderData orderData = orderList.get(j);
                if (orderData.getStatus() != null && !orderData.getStatus().equals("") && orderData.getStatus().equals("3")) {
                    finishCount++;
                }
            }
            tv_danhao.setText(deliveryData.getDeliveryCode());
            tv_veh.setText(deliveryData.getVehName());
            // Every row gets the same fixed status icon and text, since this screen lists only
            // finished deliveries.
            iv.setImageResource(R.drawable.yps);
            tv_state.setText(R.string.yps);
            // INVISIBLE hides the first button but keeps its space, so the second button stays in
            // place.
            tvFirst.setVisibility(View.INVISIBLE);
            tvSecond.setText(R.string.gjhf);
            // Opens Gjhf with the whole delivery object serialised and its code passed separately.
            tvSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deliveryCode = deliveryData.getDeliveryCode();
                    Gjhf fragment = new Gjhf();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("psglData", deliveryData);
                    bundle.putString("DeliveryCode", deliveryCode);
                    openPage(fragment, bundle, null);
                }
            });
            ps_item_finish.setText("" + finishCount);
            ps_item_total.setText(StrUtil.nullToStr(orderList.size()));
            tvSecond.setTag(deliveryData.getDeliveryID());

            tvSecond.setTextColor(getResources().getColor(R.color.white));

            // Final copies let the anonymous toggle listener capture these views.
            final RelativeLayout rlBtn = rl_btn;
            final MyListView lvOrder2 = lvOrder;
            final TextView tvOpen2 = tvOpen;
            final ImageView ivOpen2 = ivOpen;
            // Expansion is stored on the data object, not the view, so a recycled row shows each
            // delivery's own open or closed state.
            if (deliveryData.isOpen) {
                rlBtn.setVisibility(View.VISIBLE);
                lvOrder2.setVisibility(View.VISIBLE);
                tvOpen.setText("收起");
                ivOpen.setImageResource(R.drawable.icon_up);
            } else {
                rlBtn.setVisibility(View.GONE);
                lvOrder2.setVisibility(View.GONE);
                tvOpen.setText("展开");
                ivOpen.setImageResource(R.drawable.icon_down);
            }

            llXiala.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag and updates the captured views directly, without
                    // notifying the adapter, so only this row redraws.
                    deliveryData.isOpen = !deliveryData.isOpen;
                    if (deliveryData.isOpen) {
                        rlBtn.setVisibility(View.VISIBLE);
                        lvOrder2.setVisibility(View.VISIBLE);
                        tvOpen2.setText("收起");
                        ivOpen2.setImageResource(R.drawable.icon_up);
                    } else {
                        rlBtn.setVisibility(View.GONE);
                        lvOrder2.setVisibility(View.GONE);
                        tvOpen2.setText("展开");
                        ivOpen2.setImageResource(R.drawable.icon_down);
                    }
                }
            });

            // Each bind builds a new child adapter over this delivery's grouped orders.
            Psgl_pslbAdapter lbAdapter = new Psgl_pslbAdapter(manageActivity, orderList);
            lvOrder2.setAdapter(lbAdapter);
            // The inner position parameter shadows the outer one, so it indexes this delivery's
            // order list, not the delivery list.
            lvOrder2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PsglOrderData orderData = orderList.get(position);
                    //获取销售订单号
                    String allOrderId = orderData.getSalesOrderID();
                    Bundle bundle = new Bundle();
                    bundle.putString("status", "yps");
                    bundle.putString("SaleOrderID", allOrderId);
                    bundle.putString("DeliveryID", orderData.getDeliveryID());
                    Psxq fragment = new Psxq();
                    // Opens the order detail page for a result under request code 707, passing the
                    // "yps" status, the sales order ID and the delivery ID.
                    openPageForResult(fragment, bundle, 707);
                }
            });

            return rootView;
        }
    }
}
