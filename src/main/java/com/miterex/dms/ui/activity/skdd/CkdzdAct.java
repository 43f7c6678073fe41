/*
 * Shows one customer's statement: the name and code come from the Intent's "data" extra, one
 * request loads a contact line, and a second loads totals and detail rows for a date range and a
 * type. initView binds the views and then calls initFilter, initData and listenter in that order,
 * because initData reads the date labels that initFilter fills. The filter drawer holds date and
 * type chips, and each chip's selected flag lives in its view tag as a Boolean that setState
 * draws. Confirming the drawer reloads the data, tapping a detail row opens a screen chosen by the
 * row's type, and list scrolling hides or shows the header block.
 */
package com.miterex.dms.ui.activity.skdd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.DuizzData;
import com.miterex.dms.ui.Data.DuizzDetailData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CkdzdAct extends HzBaseActivity {
    /**
     * Header and total labels; initView fills the customer ones and setView fills the three amount
     * labels after each load.
     */
    private TextView khmc,khbh,lxr,date_value,ysje,ssje,ysye;
    /**
     * Holds the same "Name Mobile" text that lxr shows once the contact request returns its first
     * contact.
     */
    private String lxr_value;
    /**
     * A new adapter is built after every successful load, rather than an old one being notified.
     */
    private MyAdapter adapter;
    /**
     * Each successful load replaces this list with the response's list, which may be null, so
     * every reader checks for null.
     */
    private List<DuizzData> duizzData=new ArrayList<>();//收款单总额
    private List<DuizzDetailData> detailedList=new ArrayList<>();//明细
    private ListView listView;
    /**
     * Sent as the "type" parameter of the detail request only. typeListen sets 0, 2 or 1 for the
     * first, second or third type chip, and initFilter resets it to 0.
     */
    private int type=0;
    /**
     * Tracks whether llHead is visible now, so the scroll handler changes visibility only when it
     * moves from one state to the other.
     */
    private boolean show = true;
    private CustomerData customerData;
    private List<ContactData> contactList;
    private VerticalDrawerLayout drawerLayout;
    private TextView tvStartTime,tvEndTime,tvCancel,tvSure;
    /**
     * Direction recorded by onScroll: 2 once the list is at row 0, 1 after the first visible row
     * has moved down. It is read when scrolling stops.
     */
    private int status;
    /**
     * First visible row index from the previous onScroll call, used to tell downward motion from
     * upward.
     */
    private int lastVisibleItemPosition;
    private LinearLayout llHead;
    /**
     * 日期选择器数量
     */
    private int MaxDateNum = 3;
    /**
     * 类型选择器数量
     */
    private int MaxTypeNum = 3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads totals and detail rows for the dates shown in tvStartTime and tvEndTime, so
     * initFilter must have filled them first. Nothing is requested when customerData is null,
     * because both requests read its CustomerID.
     */
    private void initData() {
        if (customerData == null) {
            return;
        }
        String start= tvStartTime.getText().toString();
        String end= tvEndTime.getText().toString();

        // Clearing mutates the list the current adapter holds, since the adapter was built on this
        // same object, so notifying empties the screen while the request runs. The null checks
        // cover a previous response that gave no list.
        if (detailedList != null) {
            detailedList.clear();
        }
        if (duizzData != null) {
            duizzData.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // One request asks for two tables. The detail table uses the selected type, while the
        // total table always sends type 0, so the totals ignore the type filter. Both use the same
        // dates and customer.
        TableModel[] model = {
                new TableModel("Fin_OrderPayee_Detail")
                        .addParams("start",start)
                        .addParams("end",end)
                        .addParams("customerid",customerData.CustomerID)
                        .addParams("type",type),
                new TableModel("Fin_OrderPayee_List")
                        .addParams("start",start)
                        .addParams("end",end)
                        .addParams("customerid", customerData.CustomerID)
                        .addParams("type",0),
        };

        Gson gson = new GsonBuilder().create();
        // The tables are wrapped in the login request model, serialized with Gson and logged at
        // info level before sending.
        String bodyStr=gson.toJson(DMSGlobalService.createLoginBaseReqModel(model));
        Log.i("ok","body:"+bodyStr);

        String api= DMSGlobalService.getAPIPageDownload(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(bodyStr)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // The drawer closes on every response, whether it succeeds or fails.
                        if (drawerLayout != null)
                        {
                            drawerLayout.closeDrawer();
                        }

                        // Three checks in turn: the transport result, isResult2, then the model's
                        // own result. Each failure shows a toast with the message from that level,
                        // and only full success touches the lists and views.
                        if(dataResult.isResult()){
                            DMSGlobalService.jsonToObj(dataResult,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> m= (BaseResModel<BaseModel>) dataResult.getDatas();
                            if(dataResult.isResult2()){
                                if (m.isResult()){
                                    BaseModel data = m.getData();
                                    // Both lists are replaced by the response's lists and may be
                                    // null. setView and MyAdapter.getCount treat null as empty.
                                    duizzData=data.getFin_OrderPayee_List();
                                    detailedList= data.getFin_OrderPayee_Detail();
                                    if (detailedList==null||detailedList.size()==0){
                                        DialogUtil.showToast("暂无数据");
                                    }
                                    // Totals are drawn first, then a fresh adapter is bound to the
                                    // new detail list.
                                    setView();
                                    adapter=new MyAdapter(detailedList);
                                    listView.setAdapter(adapter);
                                }else{
                                    DialogUtil.showToast( m.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast( dataResult.getInfo());
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Fills the three total labels from duizzData. An entry with type 1 gives the receivable total
     * and type 2 the received total; other types are ignored. The balance is receivable minus
     * received: sums of "1200.50" and "200.00" give 1000.5 before formatting. If one type is
     * absent, its amount counts as 0 and its label shows 0.
     */
    private void setView() {
        double Amunt= 0.00;
        double ACamunt=0.00;
        if (duizzData==null||duizzData.size()==0){
            ysje.setText("¥"+ StrUtil.num2thousand00("0.00"));
            ssje.setText("¥"+ StrUtil.num2thousand00("0.00"));
            ysye.setText("¥"+ StrUtil.num2thousand00("0.00"));
        }else{
            // Both labels are reset before the loop, so an absent type shows zero instead of the
            // previous load's value. If a type appears twice, the last entry sets both the label
            // and the amount.
            ysje.setText("¥"+ StrUtil.num2thousand00("0.00"));
            ssje.setText("¥"+ StrUtil.num2thousand00("0.00"));
            for (int i = 0; i < duizzData.size(); i++) {
                DuizzData da = duizzData.get(i);
                int type=da.getType();
                if (type==1){
                    ysje.setText("¥"+ StrUtil.num2thousand00(da.getSumAmount()));
                    Amunt=StrUtil.formatDouble(da.getSumAmount(),"0.00");
                }else if (type==2){
                    ssje.setText("¥"+StrUtil.num2thousand00(da.getSumAmount()));
                    ACamunt=StrUtil.formatDouble(da.getSumAmount(),"0.00");
                }
            }
            // The difference of the two parsed doubles is turned back into a string and passed
            // through the same thousands formatting as the other labels.
            ysye.setText("¥"+ StrUtil.num2thousand00(StrUtil.nullToStr(Amunt-ACamunt)));
        }
    }

    /**
     * Binds detail rows to R.layout.ckdzd_item. Recycled rows are reused, but the child views are
     * looked up again on every bind.
     */
    public class MyAdapter extends BaseAdapter{
        private List<DuizzDetailData> list;
        public MyAdapter(List<DuizzDetailData> list) {
            this.list=list;
        }
        @Override
        public int getCount() {
            // A null or empty list reports zero rows, so the ListView draws nothing and getView is
            // not reached.
            if(list!=null && list.size()>0){
                return list.size();
            }else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns null only for an empty list; otherwise the index comes from the ListView and
            // stays below getCount.
            if(list!=null && list.size()>0){
                return list.get(i);
            }else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflate only when the ListView offers no recycled row.
            if(convertView==null){
                convertView=View.inflate(activity, R.layout.ckdzd_item,null);
            }
            TextView pzdh=(TextView)convertView.findViewById(R.id.pzdh_value);
            TextView jyrq=(TextView)convertView.findViewById(R.id.jyrq_value);
            TextView jyje=(TextView)convertView.findViewById(R.id.jyje_value);
            TextView status=(TextView)convertView.findViewById(R.id.status);
            TextView shuliang=(TextView)convertView.findViewById(R.id.shuliang);
            TextView guanl=(TextView)convertView.findViewById(R.id.guanl);
            final DuizzDetailData da=list.get(i);
            pzdh.setText(da.Code);
            jyrq.setText(DateUtil.getDateStr(da.OpDate,"yyyy-MM-dd"));
            jyje.setText("¥"+StrUtil.num2thousand00(da.TotalAmount));
            // The row type picks the link label text and the color of the status and amount.
            // Values other than 1 and 2 leave those views as they are.
            int types=StrUtil.nullToInt(da.type);
            status.setText(StrUtil.nullToStr(da.typename));
            if (types==1){
                guanl.setText(getString(R.string.spsl));
                status.setTextColor(getResources().getColor(R.color.top_bg_color));
                jyje.setTextColor(getResources().getColor(R.color.top_bg_color));
            }else if (types==2){
                guanl.setText(getString(R.string.gldd));
                status.setTextColor(getResources().getColor(R.color.orangered));
                jyje.setTextColor(getResources().getColor(R.color.orangered));
            }
            shuliang.setText(da.QTY+"");
            // The listener is set again on every bind, so a recycled row always opens the row it
            // shows now. It captures that row's data and type.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String tag=(String) view.getTag();
                    // Type 1 opens OrderDetailActivity with the row's orderid as "no", plus the
                    // fixed extras txtTop 20 and isBtnGone true.
                    if (types==1){
                        if (da.Code.lastIndexOf("xsth")!=-1||da.Code.lastIndexOf("XSTH")!=-1){
                        }else{
                        }
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        Bundle b=new Bundle();
                        b.putString("no", da.orderid);
                        b.putInt("txtTop",20);
                        b.putBoolean("isBtnGone", true);
                        intent.putExtras(b);
                        startActivity(intent);
                    }else if (types==2){
                        Intent intent;
                        Bundle b=new Bundle();
                        BillXqMain mian=new BillXqMain();
                        intent = new Intent(activity, BillXqMainAct.class);
                        b.putString("code", da.Code);
                        // Maps ordertype to the "type" extra: 61 or 62 give 1, 63 or 64 give 2, 60
                        // or 69 give 3. Any other ordertype puts no "type" extra.
                        if (da.ordertype==61||da.ordertype==62){
                            b.putInt("type", 1);
                        }else if (da.ordertype==63||da.ordertype==64){
                            b.putInt("type", 2);
                        }else if (da.ordertype==60||da.ordertype==69){
                            b.putInt("type", 3);
                        }
                        b.putInt("ordertype", da.ordertype);
                        intent.putExtras(b);
                        startActivityForResult(intent,118);
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Resets the drawer to its defaults: the third date chip is selected, the dates cover the last
     * 30 days, and the first type chip is selected with type 0. Every chip tag gets a Boolean
     * here, which the listeners need because they cast getTag() to boolean. The cancel button
     * calls this without reloading, so the list keeps the old results until the drawer is
     * confirmed.
     */
    private void initFilter() {
        for (int i = 0; i < MaxDateNum; i++)
        {
            View v = findViewById(AppR.getId("date_select" + (i + 1)));
            if (i == 2)
            {
                v.setTag(true);
            }
            else
            {
                v.setTag(false);
            }
            setState(v, (boolean) v.getTag(), 2);
            v.setOnClickListener(dateListen);
        }

        // Going back 29 days and including today gives 30 days. If today is the 30th of a month,
        // the start is the 1st.
        String starttime=DateUtil.getDateStr(DateUtil.addDay(new Date(),-29),"yyyy-MM-dd");
        String endtime = DateUtil.getDateStr("yyyy-MM-dd");
        //默认近30天
        tvStartTime.setText(starttime);
        tvEndTime.setText(endtime);


        // The summary label shows start and end joined by a separator character. The drawer's
        // confirm button rewrites it the same way.
        date_value.setText(starttime+"至"+endtime);

        type=0;

        for (int i = 0; i < MaxTypeNum; i++)
        {
            View v = findViewById(AppR.getId("type_select" + (i + 1)));
            if (i == 0)
            {
                v.setTag(true);
            }
            else
            {
                v.setTag(false);
            }
            setState(v, (boolean) v.getTag(), 2);
            v.setOnClickListener(typeListen);
        }
    }

    /**
     * Attaches the drawer, summary and list handlers. Picking a date by hand clears every date
     * chip, because the range no longer matches a preset.
     */
    private void listenter(){

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                        for (int i = 0; i < MaxDateNum; i++)
                        {
                            View p = findViewById(AppR.getId("date_select" + (i + 1)));
                            p.setTag(false);
                            setState(p, (boolean) p.getTag(), 2);
                        }
                    }
                }).build();
                // The picker opens on the date now in the label. Every writer uses yyyy-MM-dd,
                // which this parse relies on.
                pvTime.setDate(DateUtil.dateToCalendar(
                        DateUtil.getDate(tvStartTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));

                        for (int i = 0; i < MaxDateNum; i++)
                        {
                            View p = findViewById(AppR.getId("date_select" + (i + 1)));
                            p.setTag(false);
                            setState(p, (boolean) p.getTag(), 2);
                        }
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(
                        DateUtil.getDate(tvEndTime.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        // Restores the defaults but does not call initData.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFilter();
            }
        });
        // Closes the drawer, copies the chosen dates into the summary label and reloads with the
        // current dates and type.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout != null)
                {
                    drawerLayout.closeDrawer();
                }

                String startdate=tvStartTime.getText().toString();
                String enddate=tvEndTime.getText().toString();


                date_value.setText(startdate+"至"+enddate);

                initData();
            }
        });

        date_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawerView();
            }
        });

        // Hides the header when scrolling stops after moving down and shows it when scrolling
        // stops at the top. Scroll state 0 is the idle state.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == 0) {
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
                        default:
                            break;
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int i1, int i2) {
                // Moving from row 3 to row 5 sets 1, so stopping hides the header. Going back up
                // to row 2 keeps 1, and reaching row 0 sets 2, so stopping shows the header again.
                if (firstItem == 0) {
                    status = 2;
                }else if (firstItem>lastVisibleItemPosition) {
                    status= 1;
                }
                lastVisibleItemPosition = firstItem;


            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.ckdzd;
    }

    @Override
    public void initView() {
        //左上角默认点击事件
        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.duizd);
        // The extra may be absent. Then the customer labels and the contact request are skipped,
        // and initData returns at once.
        customerData= (CustomerData) getIntent().getSerializableExtra("data");

        llHead=(LinearLayout)findViewById(R.id.llHead);

        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        ImageView right=(ImageView) findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.shaixuan_white);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen()) {
                    drawerLayout.closeDrawer();
                } else {
                    drawerLayout.openDrawerView();
                }
            }
        });

        khmc=(TextView)findViewById(R.id.khmc_value);
        khbh=(TextView)findViewById(R.id.khbh_value);
        lxr=(TextView)findViewById(R.id.lxr_value);
        date_value=(TextView)findViewById(R.id.date_value);
        ysje=(TextView)findViewById(R.id.ysje_value);
        ssje=(TextView)findViewById(R.id.ssje_value);
        ysye=(TextView)findViewById(R.id.ysye_value);
        listView=(ListView)findViewById(R.id.list);
        tvStartTime=(TextView)findViewById(R.id.tvStartTime);
        tvEndTime=(TextView)findViewById(R.id.tvEndTime);
        tvCancel=(TextView)findViewById(R.id.tvCz);
        tvSure=(TextView)findViewById(R.id.tvSure);

        if (customerData!=null){
            khmc.setText(customerData.Name);
            khbh.setText(customerData.CustomerCode);
            //联系人
            String api = DMSGlobalService.getAPIPageDownload(activity);
            TableModel[] models = {
                    new TableModel("Bas_Contact_CustomerID")
                            .addParams("CustomerID", customerData.CustomerID)
            };

            Gson gson = new GsonBuilder().create();
            String bodyStr = gson.toJson(DMSGlobalService.createLoginBaseReqModel(models));
            Log.i("ok",
                    "body:"+bodyStr);

            DMSAsynTask.create(activity)
                    .addLoginComm()
                    .setParameter(api)
                    .setParameterBody(bodyStr)
                    .setCallback(new DMSAsynTask.Callback() {

                        @Override
                        public void doInBackground(DataResult dataResult) {
                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            if(dataResult.isResult()){

                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                                BaseResModel<BaseModel> m = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if(dataResult.isResult()) {
                                    if(m.isResult()) {
                                        BaseModel data = m.getData();
                                        contactList =data.getBas_Contact_CustomerID();
                                        // With no contacts the label shows a placeholder text and
                                        // lxr_value stays unset.
                                        if (contactList==null||contactList.size()==0){
                                            //显示无联系人
                                            lxr.setText("暂无");
                                        }else{
                                            // Name and Mobile pass through nullToStr and are
                                            // joined by one space.
                                            lxr.setText(StrUtil.nullToStr(contactList.get(0).Name)+" "+StrUtil.nullToStr(contactList.get(0).Mobile));
                                            lxr_value=StrUtil.nullToStr(contactList.get(0).Name)+" "+StrUtil.nullToStr(contactList.get(0).Mobile);
                                        }
                                    }else {

                                        DialogUtil.showToast(m.getErrorMsg());
                                    }
                                }else{

                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            }else{

                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        }
                    }).execute("");
        }

        // The order matters: initFilter fills the date labels that initData reads, and the
        // handlers are attached last.
        initFilter();
        initData();
        listenter();
    }

    /**
     * Flips the tapped type chip's tag and clears every other chip. The tapped chip's index sets
     * type: 0 gives 0, 1 gives 2, 2 gives 1. Tapping a selected chip clears it but keeps its type
     * value. The new type is only sent when the drawer is confirmed.
     */
    private View.OnClickListener typeListen = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            boolean flag = !(boolean) v.getTag();
            v.setTag(flag);
            setState(v, flag, 2);

            for (int i = 0; i < MaxTypeNum; i++)
            {
                View p = findViewById(AppR.getId("type_select" + (i + 1)));
                if (v.getId() == p.getId())
                {
                    if (i==0){
                        type=0;
                    }else if (i==1){
                        type=2;
                    }else if (i==2){
                        type=1;
                    }
                }
                else
                {
                    p.setTag(false);
                    setState(p, false, 2);
                }
            }
        }
    };

    /**
     * The tapped date chip sets the end to today and the start to today, six days back or 29 days
     * back, which covers 1, 7 or 30 days. The labels change even when the tap clears the chip.
     * Other chips are cleared, and the dates apply only after the drawer is confirmed.
     */
    private View.OnClickListener dateListen = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            boolean flag = !(boolean) v.getTag();
            v.setTag(flag);
            setState(v, flag, 2);

            for (int i = 0; i < MaxDateNum; i++)
            {
                View p = findViewById(AppR.getId("date_select" + (i + 1)));
                if (v.getId() == p.getId())
                {
                    tvEndTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    if (i == 0)
                    {
                        tvStartTime.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                    }
                    else if (i == 1)
                    {
                        tvStartTime.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -6), "yyyy-MM-dd"));
                    }
                    else if (i == 2)
                    {
                        tvStartTime.setText(
                                DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                    }
                }
                else
                {
                    p.setTag(false);
                    setState(p, false, 2);
                }
            }
        }
    };
    /**
     * Finds the chip's child TextView tagged "text". Active chips get white text and the round2
     * background, inactive chips get the describe color and the round3 background.
     */
    private void setState(View v, boolean isActive, int type)
    {
        TextView tv = (TextView) v.findViewWithTag("text");
        if (isActive)
        {
            tv.setTextColor(getResources().getColor(R.color.white));
            if (type == 1)
            {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
            else
            {
                tv.setBackgroundResource(R.drawable.shape_filter_round2);
            }
        }
        else
        {
            tv.setTextColor(getResources().getColor(R.color.color_text_describe));
            if (type == 1)
            {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
            else
            {
                tv.setBackgroundResource(R.drawable.shape_filter_round3);
            }
        }
    }

    /**
     * Back closes an open filter drawer first and leaves the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed()
    {
        if (drawerLayout != null && drawerLayout.isDrawerOpen())
        {
            drawerLayout.closeDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }

}
