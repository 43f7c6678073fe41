/*
 * Shows an account statement for the CustomerData passed in under the "data" argument: customer
 * header fields, a first-contact line, two summed amounts with their difference, and a list of
 * detail rows for a date range and type. onCreateView calls initView, initFilter, initData and
 * listenter in that order. initData sends one request for the summary table and the detail table,
 * then rebuilds the totals and the list adapter from the response. A vertical drawer holds the
 * date and type chips; Sure applies them by reloading, and Cancel only resets them. Each chip's
 * tag holds its Boolean selection, which the click handlers flip and read back.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.DuizzData;
import com.miterex.dms.ui.Data.DuizzDetailData;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户对账单
 */

public class Ckdzd extends BaseFragment {

    /**
     * Summary rows from Fin_OrderPayee_List. The response replaces this reference rather than
     * filling it, so it can become null; setView checks for that.
     */
    private List<DuizzData> duizzData = new ArrayList<>();
    /**
     * Detail rows from Fin_OrderPayee_Detail. Each load hands the new reference to a fresh
     * MyAdapter.
     */
    private List<DuizzDetailData> detailedList = new ArrayList<>();
    private VerticalDrawerLayout drawerLayout;
    private TextView date_value,tvEndTime,tvStartTime,tvSure,tvCancel;
    private LinearLayout llHead;
    private TextView khmc, khbh, lxr;
    private TextView ysje, ssje, ysye;

    /**
     * Holds the first contact's name and mobile joined by a space, the same text written into lxr.
     */
    private String lxr_value;

    private ListView listView;

    /**
     * Inflated once and kept, so returning to this fragment reuses the same view tree and its
     * listeners.
     */
    private View root;

    private MyAdapter adapter;
    private List<ContactData> contactList;

    private CustomerData customerData;

    /**
     * Sent as the "type" parameter of the detail table only. typeListen maps chip 1 to 0, chip 2
     * to 2 and chip 3 to 1.
     */
    private int type = 0;

    /**
     * Scroll direction recorded by onScroll: 1 after the first visible row moved down, 2 at the
     * top. It is acted on only when scrolling stops.
     */
    private int status;
    /**
     * Despite its name, this holds the first visible position seen by the previous onScroll call.
     */
    private int lastVisibleItemPosition;
    /**
     * Tracks whether llHead is visible, so visibility is only changed on a real transition.
     */
    private boolean show = true;

    public Ckdzd() {
        super();
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A reused root may still be attached to the container from the last creation. Android
        // throws if a view with a parent is added again, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.ckdzd, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }

        // swallow clicks so they don't reach the page underneath
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.duizd);
        // The caller must supply a CustomerData here. initData reads its CustomerID with no null
        // check, while initView skips its contact request when the field is null.
        customerData = (CustomerData) getArguments().getSerializable("data");

        // Order matters: initView binds date_value and the time TextViews, initFilter writes the
        // default range into them, and initData then reads that range.
        initView();
        initFilter();
        initData();
        listenter();
        return root;
    }
    /**
     * Reads the range from the two time TextViews and posts one request for both tables. The
     * callback replaces both lists, refreshes the totals and installs a new adapter.
     */
    private void initData(){
        String startTime = tvStartTime.getText().toString();
        String endTime = tvEndTime.getText().toString();

        // Clearing here empties the old lists before the request, and the list is told at once.
        detailedList.clear();
        duizzData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        final String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        // The detail table takes the chosen type, but the list table is always sent 0. The totals
        // therefore do not change with the type chip.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Fin_OrderPayee_Detail").addParams("start", startTime).addParams("end", endTime).addParams("customerid", customerData.CustomerID).addParams("type", type),
                new TableModel("Fin_OrderPayee_List").addParams("start", startTime).addParams("end", endTime).addParams("customerid", customerData.CustomerID).addParams("type", 0)});
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {

                // Closes the drawer on every response, failed or not.
                if(drawerLayout != null){
                    drawerLayout.closeDrawer();
                }

                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult,
                            new TypeToken<BaseResModel<BaseModel>>(){
                            }.getType());
                    BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    BaseModel baseModel = null;
                    // Rows are taken only when isResult2 and the response model's own isResult
                    // both pass; otherwise the matching message is shown as a toast.
                    if(!dataResult.isResult2()){
                        DialogUtil.showToast(dataResult.getInfo());
                    }else if(baseResModel.isResult()){
                        baseModel = baseResModel.getData();

                        // Both fields now point at the response's lists, and either may be null;
                        // setView and MyAdapter.getCount handle null.
                        duizzData = baseModel.getFin_OrderPayee_List();
                        detailedList = baseModel.getFin_OrderPayee_Detail();

                        if(detailedList == null || detailedList.size() == 0){
                            DialogUtil.showToast("暂无数据");
                        }

                        setView();

                        // A new adapter is created instead of notifying the old one, because the
                        // old adapter still references the list cleared at the start of initData.
                        adapter = new MyAdapter(detailedList);
                        listView.setAdapter(adapter);

                    }else{
                        DialogUtil.showToast(baseResModel.getErrorMsg());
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
     * Writes the ysje, ssje and ysye labels from duizzData. When duizzData is null or empty, all
     * three labels show 0.00.
     */
    private void setView(){

        if(!(duizzData != null && duizzData.size() != 0)){
            ysje.setText("¥" + StrUtil.num2thousand00("0.00"));
            ssje.setText("¥" + StrUtil.num2thousand00("0.00"));
            ysye.setText("¥" + StrUtil.num2thousand00("0.00"));
        }else{
            double ysje_value = 0.00,ssje_value = 0.00;
            ysje.setText("¥" + StrUtil.num2thousand00("0.00"));
            ssje.setText("¥" + StrUtil.num2thousand00("0.00"));
            // Only rows of type 1 and 2 count. If a type occurs more than once, the last such row
            // overwrites both its label and its value.
            for (int i = 0; i < duizzData.size(); i++) {
                DuizzData duizzData1 = duizzData.get(i);
                int type = duizzData1.getType();
                if(type == 1){
                    ysje.setText("¥" + StrUtil.num2thousand00(duizzData1.getSumAmount()));
                    ysje_value = StrUtil.formatDouble(duizzData1.getSumAmount(),"0.00");
                }else if(type == 2){
                    ssje.setText("¥" + StrUtil.num2thousand00(duizzData1.getSumAmount()));
                    ssje_value = StrUtil.formatDouble(duizzData1.getSumAmount(),"0.00");
                }
            }
            // The balance is the type 1 sum minus the type 2 sum. For example, 1200.00 and 450.00
            // show 750.00. A type missing from the list shows 0.00 in its own label and counts
            // as 0 here.
            ysye.setText("¥" + StrUtil.num2thousand00(StrUtil.nullToStr(ysje_value - ssje_value)));
        }
    }

    /**
     * Resets the filter: the third date chip is selected, the range is the last 30 days, the first
     * type chip is selected and type is 0. It runs at startup and from Cancel, and it never
     * reloads.
     */
    private void initFilter(){
        View tag;
        for (int i = 0; i < MaxDateNum; i++) {
            tag = root.findViewById(AppR.getId("date_select" + (i + 1)));
            if (i == 2) {
                tag.setTag(true);
            } else {
                tag.setTag(false);
            }
            setState(tag, (Boolean) tag.getTag(), 2);
            tag.setOnClickListener(dateListen);
        }

        // Going back 29 days and counting today gives 30 days inclusive, the same range the third
        // date chip sets. If today is day 30 of a month, the start is day 1.
        String lastmonth = DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd");
        String nowdate = DateUtil.getDateStr("yyyy-MM-dd");

        tvStartTime.setText(lastmonth);
        tvEndTime.setText(nowdate);


        date_value.setText(lastmonth + "至" + nowdate);

        type = 0;
        for (int i = 0; i < MaxTypeNum; i++) {
            tag = root.findViewById(AppR.getId("type_select" + (i + 1)));
            if (i == 0) {
                tag.setTag(true);
            } else {
                tag.setTag(false);
            }
            setState(tag, (Boolean) tag.getTag(), 2);
            tag.setOnClickListener(typeListen);
        }
    }
    /**
     * Wires up the date pickers, the Cancel and Sure buttons, the range label that opens the
     * drawer, and the scroll listener that hides the header.
     */
    private void listenter(){
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A hand-picked date no longer matches any preset range, so every date
                        // chip is deselected.
                        tvStartTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));

                        View tag;
                        for (int i = 0; i < MaxDateNum; i++) {
                            tag = root.findViewById(AppR.getId("date_select" + (i + 1)));
                            tag.setTag(false);
                            setState(tag, false, 2);
                        }
                    }
                }).build();
                // Opens the picker at the date currently shown. The text must parse with
                // yyyy-MM-dd, which every writer in this class uses.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartTime.getText().toString(),"yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date,"yyyy-MM-dd"));

                        View tag;
                        for (int i = 0; i < MaxDateNum; i++) {
                            tag = root.findViewById(AppR.getId("date_select" + (i + 1)));
                            tag.setTag(false);
                            setState(tag, false, 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndTime.getText().toString(),"yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the defaults in the drawer only; the list keeps its data until Sure
                // triggers initData.
                initFilter();
            }
        });

        // Applies the drawer's range: updates the summary label and reloads with the current type.
        // Start and end are not compared here.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(drawerLayout != null){
                    drawerLayout.closeDrawer();
                }

                String startTime = tvStartTime.getText().toString();
                String endTime = tvEndTime.getText().toString();

                date_value.setText(startTime + "至" + endTime);

                initData();

            }
        });

        date_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawerView();
            }
        });

        // hide the header while scrolling down, show it again at the top
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

                // Header visibility changes only when scrolling stops, using the last direction
                // recorded by onScroll.
                if (i == SCROLL_STATE_IDLE) {
                    switch (status) {
                        case 1:
                            if (show) {
                                llHead.setVisibility(View.GONE);
                                show = false;
                            }
                            break;
                        case 2:

                            if (!show) {
                                llHead.setVisibility(View.VISIBLE);
                                show = true;
                            }
                            break;
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The parameter i is the first visible position. Reaching 0 means show; an
                // increase means hide; a decrease away from the top leaves status alone. For
                // example, going from row 0 to 3 sets 1, and then from 3 to 2 keeps 1, so the
                // header stays hidden until row 0 is reached.
                if (i == 0) {
                    status = 2;
                } else if (i > lastVisibleItemPosition) {
                    status = 1;
                }
                lastVisibleItemPosition = i;
            }
        });
    }

    /**
     * Binds views and sets the customer name and code. When a customer is present, it also starts
     * a separate request for that customer's contacts, which fills lxr.
     */
    private void initView() {

        llHead = (LinearLayout) root.findViewById(R.id.llHead);

        drawerLayout = (VerticalDrawerLayout) root.findViewById(R.id.drawerlayout);
        ImageView rightimage = (ImageView) root.findViewById(R.id.right);
        rightimage.setVisibility(View.VISIBLE);
        rightimage.setImageResource(R.drawable.shaixuan_white);
        // The top-right image toggles the filter drawer open or closed.
        rightimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        khmc = (TextView) root.findViewById(R.id.khmc_value);
        khbh = (TextView) root.findViewById(R.id.khbh_value);
        lxr = (TextView) root.findViewById(R.id.lxr_value);

        date_value = (TextView) root.findViewById(R.id.date_value);

        ysje = (TextView) root.findViewById(R.id.ysje_value);
        ssje = (TextView) root.findViewById(R.id.ssje_value);
        ysye = (TextView) root.findViewById(R.id.ysye_value);

        listView = (ListView) root.findViewById(R.id.list);

        tvStartTime = root.findViewById(R.id.tvStartTime);
        tvEndTime = root.findViewById(R.id.tvEndTime);
        tvCancel = root.findViewById(R.id.tvCz);
        tvSure = root.findViewById(R.id.tvSure);

        if (customerData != null) {
            khmc.setText(customerData.Name);
            khbh.setText(customerData.CustomerCode);

            final String url = DMSGlobalService.getAPIPageDownload(manageActivity);

            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Contact_CustomerID").addParams("CustomerID", customerData.CustomerID)});
            String body = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body:" + body);

            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    if (dataResult.isResult()) {
                        DMSGlobalService.jsonToObj(dataResult,
                                new TypeToken<BaseResModel<BaseModel>>(){
                                }.getType());
                        BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        BaseModel baseModel = null;

                        if (!dataResult.isResult()) {
                            DialogUtil.showToast(dataResult.getInfo());
                        } else if (baseResModel.isResult()) {
                            baseModel = baseResModel.getData();
                            contactList = baseModel.getBas_Contact_CustomerID();
                            // Only the first contact is shown. A null or empty contact list shows
                            // the placeholder text instead.
                            if (contactList != null && contactList.size() != 0) {
                                lxr.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                lxr_value = StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile);
                            } else {
                                lxr.setText("暂无");
                            }
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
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
    }

    /**
     * The number of chips in each group. Their ids are looked up by name as date_select1..3 and
     * type_select1..3 through AppR.getId.
     */
    private final int MaxDateNum = 3, MaxTypeNum = 3;
    /**
     * Toggles the tapped date chip and deselects the others. When the loop reaches the tapped
     * chip, it sets the end to today and the start to today, today minus 6 or today minus 29. The
     * dates are set whether the tap selected or deselected the chip.
     */
    private View.OnClickListener dateListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View tag;
            // The cast relies on initFilter having set a Boolean tag on every chip before any
            // click.
            boolean selected = !(boolean) view.getTag();

            view.setTag(selected);
            setState(view, selected, 2);
            int i = 0;
            while (i < MaxDateNum) {
                tag = root.findViewById(AppR.getId("date_select" + (i + 1)));
                if (view.getId() != tag.getId()) {
                    tag.setTag(false);
                    setState(tag, false, 2);
                } else {
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));

                    if (i == 0) {
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    } else if (i == 1) {
                        // Going back 6 days and counting today gives a 7-day inclusive range.
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    } else if (i == 2) {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                    }
                }
                i++;
            }
        }
    };
    /**
     * Works like dateListen for the type chips, but assigns type instead of dates. As with the
     * dates, a tap that deselects a chip still sets that chip's type.
     */
    private View.OnClickListener typeListen = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            View tag;
            boolean selected = !(boolean) view.getTag();

            view.setTag(selected);
            setState(view, selected, 2);
            int i = 0;
            while (i < MaxTypeNum) {
                tag = root.findViewById(AppR.getId("type_select" + (i + 1)));
                if (view.getId() != tag.getId()) {
                    tag.setTag(false);
                    setState(tag, false, 2);
                } else {
                    if (i == 0) {
                        type = 0;
                    } else if (i == 1) {
                        type = 2;
                    } else if (i == 2) {
                        type = 1;
                    }
                }
                i++;
            }
        }
    };



    /**
     * Finds the child TextView tagged "text" inside the chip. Selected chips get white text on
     * shape_filter_round2; unselected ones get the describe color on shape_filter_round3.
     */
    private void setState(View view, boolean isSelect, int style) {
        TextView txt = (TextView) view.findViewWithTag("text");
        if (isSelect) {
            txt.setTextColor(getResources().getColor(R.color.white));
            if(style == 1){
                txt.setBackgroundResource(R.drawable.shape_filter_round2);
            }else{
                txt.setBackgroundResource(R.drawable.shape_filter_round2);
            }

        } else {
            txt.setTextColor(getResources().getColor(R.color.color_text_describe));
            if(style == 1){
                txt.setBackgroundResource(R.drawable.shape_filter_round3);
            }else{
                txt.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * The back action first closes an open drawer; only a second back leaves the page.
     */
    @Override
    public void back() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            super.back();
        }
    }

    /**
     * Binds DuizzDetailData rows to ckdzd_item views. Row type 1 or 2 decides the label, the
     * colors and which page a tap opens.
     */
    public class MyAdapter extends BaseAdapter {
        private List<DuizzDetailData> list = null;

        public MyAdapter(List<DuizzDetailData> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter works before or after a response
            // with no details.
            return list != null && list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null && list.size() > 0 ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old views, so the text fields are rebound on every call.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.ckdzd_item, null);
            }
            TextView pzdh = (TextView) convertView.findViewById(R.id.pzdh_value);
            TextView jyrq = (TextView) convertView.findViewById(R.id.jyrq_value);
            TextView jyje = (TextView) convertView.findViewById(R.id.jyje_value);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            TextView shuliang = (TextView) convertView.findViewById(R.id.shuliang);
            TextView guanl = (TextView) convertView.findViewById(R.id.guanl);

            final DuizzDetailData data = list.get(position);

            pzdh.setText(data.Code);
            jyrq.setText(DateUtil.getDateStr(data.OpDate, "yyyy-MM-dd"));
            jyje.setText("¥" + StrUtil.num2thousand00(data.TotalAmount));

            // The row type is read once and captured by the click listener below, so a tap uses
            // the type the row had when it was bound.
            final int type = StrUtil.nullToInt(data.type);

            status.setText(StrUtil.nullToStr(data.typename));
            if(type == 1){
                guanl.setText(getString(R.string.spsl));
                status.setTextColor(getResources().getColor(R.color.top_bg_color));
                jyje.setTextColor(getResources().getColor(R.color.top_bg_color));
            }else if(type == 2){
                guanl.setText(getString(R.string.gldd));
                status.setTextColor(getResources().getColor(R.color.orangered));
                jyje.setTextColor(getResources().getColor(R.color.orangered));
            }
            shuliang.setText(data.QTY + "");


            // A type 1 row opens OrderDetailMain with the row's orderid under "no", txtTop 20 and
            // isBtnGone true. A type 2 row opens BillXqMain for a result with request code 118.
            // Rows of any other type do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();

                    if (type == 1) {
                        if (data.Code.lastIndexOf("xsth") == -1) {
                            data.Code.lastIndexOf("XSTH");
                        }
                        OrderDetailMain detailed = new OrderDetailMain();
                        Bundle bundle = new Bundle();
                        bundle.putString("no", data.orderid);
                        bundle.putInt("txtTop", 20);
                        bundle.putBoolean("isBtnGone",true);
                        openPage(detailed, bundle);
                    } else if (type == 2) {
                        BillXqMain detailed = new BillXqMain();
                        Bundle bundle = new Bundle();
                        bundle.putString("code", data.Code);
                        // ordertype 61 or 62 sends type 1, 63 or 64 sends 2, and 60 or 69 sends 3.
                        // Any other ordertype leaves "type" out of the bundle.
                        if (data.ordertype == 61 || data.ordertype == 62) {
                            bundle.putInt("type", 1);
                        } else if (data.ordertype == 63 || data.ordertype == 64) {
                            bundle.putInt("type", 2);
                        } else if (data.ordertype == 60 || data.ordertype == 69) {
                            bundle.putInt("type", 3);
                        }

                        openPageForResult(detailed, bundle, 118);
                    }
                }
            });
            return convertView;
        }
    }
}
