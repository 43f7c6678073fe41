/*
 * Shows the user's messages in three pager tabs driven by a radio group, with keyword search, a
 * mark-as-read button and pull-to-refresh. Opening the fragment, selecting tab 0 or pulling to
 * refresh downloads messages through updateMsg, stores them with MessageFragment.insertMessage,
 * and then rebuilds the current tab. Tabs 1 and 2 only requery the local Bas_Message table.
 * initData builds the SQL from the tab index and the search text and replaces the shared messages
 * list, and initMsgDatas binds that list to the current page's ListView through a new MyAdapter.
 * Tapping a row opens MessageContent with request code 1, and an OK result refreshes the list and
 * the host's message query.
 */
package com.miterex.dms.ui.activity.messgae;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;

import java.util.Date;
import java.util.List;

public class MessageList extends BaseFragment {

    private MyAdapter adapter;
    /**
     * Result of the latest initData query. The current adapter, the clear button and the item
     * click all read this field, so when initData replaces it, they see the new list.
     */
    private List<Bas_Message> messages;
    private ListView listView;
    private LinearLayout llCearMsg;
    /**
     * Inflated once and kept across onCreateView calls, so the pages and their views survive the
     * fragment's view being rebuilt.
     */
    private View root;
    private RadioGroup group;
    private ViewPager viewPager;
    /**
     * One page view per radio button, indexed the same way as the buttons and the pager positions.
     */
    private View[] group_lay;
    private EditText etKey;
    private ImageView ivEditClear;
    private SwipeRefreshLayout swipe;
    /**
     * Index of the shown tab: 0 lists every message, 1 filters on IsRead=1 and 2 filters on
     * IsRead!=1.
     */
    private int mTabIndex;
    private PagerAdapter pageAdapter;

    public MessageList(){
        setPageName(this.getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.messgage_list, null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty click listener makes the root clickable, so taps on blank areas are consumed
        // instead of reaching views underneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // initView checks the first button before listener() registers the listeners, so that
        // initial check does not fire onCheckedChanged.
        initView();
        listener();
        return root;
    }

    private void initView() {
        llCearMsg = (LinearLayout) root.findViewById(R.id.llClearMsg);
        mTabIndex = 0;
        etKey = (EditText) root.findViewById(R.id.edit);
        ivEditClear = (ImageView) root.findViewById(R.id.ivEditClear);
        group = (RadioGroup) root.findViewById(R.id.group);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);

        // Only indices 0 to 2 get a layout, so the group is expected to hold three buttons; the
        // pager's page count also comes from the group's child count.
        group_lay = new View[group.getChildCount()];
        for (int i = 0; i < group_lay.length; i++) {
            if (i == 0) {
                group_lay[0] = View.inflate(
                        manageActivity, R.layout.message_tab_all, null);
            } else if (i == 1) {
                group_lay[1] = View.inflate(
                        manageActivity,R.layout.message_tab_unread, null);
            } else if (i == 2) {
                group_lay[2] = View.inflate(
                        manageActivity, R.layout.message_tab_read, null);
            }
        }

        // Pages are the pre-inflated views themselves. instantiateItem adds and returns the cached
        // view and destroyItem removes it, so isViewFromObject can compare by identity and a page
        // keeps its state when it is added again.
        pageAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return group.getChildCount();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(group_lay[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(group_lay[position]);
                return group_lay[position];
            }
        };

        viewPager.setAdapter(pageAdapter);

        ((RadioButton) group.getChildAt(mTabIndex)).setChecked(true);

        // Starts the download for tab 0. Its callback binds the list once the response arrives, so
        // the page stays empty until then.
        updateMsg();
    }

    private void listener() {
        // Maps the checked button id to its child position and moves the pager there; the loop
        // stops at the first match.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        viewPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) group.getChildAt(arg0)).setChecked(true);
                // The selected page, not the radio group, sets mTabIndex. A button tap reaches
                // here through setCurrentItem, and re-checking the button that is already checked
                // does not fire the group listener again.
                mTabIndex = arg0;
                // Tab 0 downloads from the server first, while tabs 1 and 2 only query the local
                // table.
                if(mTabIndex==0){
                    updateMsg();
                }else if(mTabIndex==1){
                    initMsgDatas(group_lay[1]);
                }else if(mTabIndex==2){
                    initMsgDatas(group_lay[2]);
                }
            }

        });

        etKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the search box has text. Clearing the box
                // through the icon hides the icon again but does not rerun the search.
                if (!TextUtils.isEmpty(s.toString())) {
                    ivEditClear.setVisibility(View.VISIBLE);
                } else {
                    ivEditClear.setVisibility(View.GONE);
                }
            }
        });
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 3 = IME search action
                if (actionId == 3) {
                    Utils.hideSoftKeyboard(
                            getActivity());
                    // initMsgDatas queries and binds the current tab's page, so the search result
                    // goes to that list.
                    initMsgDatas(group_lay[mTabIndex]);
                    // Returning true consumes the search action; other actions fall through to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        ivEditClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                etKey.setText("");
            }
        });
    }

    private void initMsgDatas(View view) {
        Log.i("ok", "mTabIndex："+mTabIndex);
        // Requeries first, so the adapter built below gets the list for this tab and the current
        // search text.
        initData(mTabIndex);
        // The pull-to-refresh listener is set up only for the all-messages tab. On tab 2 the clear
        // button is hidden but still takes up space.
        if(mTabIndex==0){
            llCearMsg.setVisibility(View.VISIBLE);
            swipe=(SwipeRefreshLayout) view.findViewById(R.id.swipe);
            swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
            swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2,
                    R.color.refresh_color3);
            swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    MessageList.this.updateMsg();
                    // The spinner stops after a fixed 1500 ms, whether or not the download started
                    // by updateMsg has finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(false);
                        }
                    }, 1500);
                }
            });
        }else if(mTabIndex==1){
            llCearMsg.setVisibility(View.VISIBLE);
        }else if(mTabIndex==2){
            llCearMsg.setVisibility(View.INVISIBLE);
        }

        listView = (ListView) view.findViewById(R.id.list);
        // A new adapter is built on every call because initData replaces the messages list instead
        // of refilling it.
        adapter = new MyAdapter(messages);
        RelativeLayout rel_empty = (RelativeLayout) view
                .findViewById(R.id.emptyView);
        ImageView iv_empty_view = (ImageView) view.findViewById(R.id.ivEmpty);
        iv_empty_view.setImageResource(R.drawable.wuxiaoxi);
        // The ListView shows this empty view whenever the adapter reports zero rows.
        listView.setEmptyView(rel_empty);
        listView.setAdapter(adapter);

        // The listener is replaced on each call. It reads the messages field when clicked, so it
        // acts on the rows of the latest query.
        llCearMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (messages != null && messages.size() > 0) {
                    DBUtil db = TrSetData.getDbUser();
                    for (int i = 0; i < messages.size(); i++) {
                        Bas_Message message = messages.get(i);
                        // Only rows whose IsRead is false are updated, with one statement per
                        // message. Afterwards the list is requeried and rebound, and the host
                        // activity's queryMsg is called.
                        if (!message.IsRead) {
                            db.execSQL("update Bas_Message set IsRead=0 where MessageID='"
                                    + quoteLiteral(message.MessageID) + "'");
                        }
                    }
                }
                initData(mTabIndex);
                adapter = new MyAdapter(messages);
                listView.setAdapter(adapter);
                ((MainActivity)manageActivity).queryMsg();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the messages field, which is the same list the current adapter
                // was built from.
                Bas_Message message = messages.get(position);
                if (!message.IsRead) {
                    TrSetData.getDbUser().execSQL("update Bas_Message set IsRead=0 where MessageID='"
                            + quoteLiteral(message.MessageID) + "'");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                MessageContent fragment = new MessageContent();
                // Request code 1 is the code onActivityResult checks before refreshing the list.
                openPageForResult(fragment, bundle, 1);
            }
        });
    }
    // doubles quotes so the value stays inside the SQL literal
    private static String quoteLiteral(Object value) {
        // For example, it's becomes it''s, and a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    private void updateMsg(){
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Requests the Bas_Message20_ByUserID table with PlatformType 1, wrapped in the logged-in
        // base request.
        BaseReqModel reqModel=DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Message20_ByUserID").addParams("PlatformType", 1)
        });

        String jsonStr = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "msg_body_messagelist:"+jsonStr);
        // All handling of the downloaded data happens in processing; doInBackground is left empty.
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(jsonStr)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three checks must pass in order: the transport result, then isResult2,
                        // then the server model's own result. Each failure shows its own message
                        // as a toast.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            // The parsed model is read back from result after jsonToObj, using the
                            // type given by the TypeToken.
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = resModel.getData();
                                    List<Bas_Message> beans = baseModel.getBas_Message20_ByUserID();
                                    // A null list skips the insert, but the current tab is still
                                    // rebuilt from the local table.
                                    if(beans!=null){
                                        MessageFragment.insertMessage(beans);
                                    }
                                    initMsgDatas(group_lay[mTabIndex]);
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

    private void initData(int index) {
        // Clearing before the list is replaced also empties the list the current adapter still
        // holds, so that adapter shows nothing until a new one is set.
        if (messages != null)
            messages.clear();
        // quotes are doubled so the key stays inside the SQL literal
        String key = etKey.getText().toString().replace("'", "''");
        String sql = "select * from Bas_Message";
        // For example, key x on tab 1 gives: select * from Bas_Message where (MessageTitle like
        // '%x%' or MessageContent like '%x%') and IsRead=1 order by CreateTimestamp desc.
        if (!TextUtils.isEmpty(key)) {
            sql = "select * from Bas_Message where (MessageTitle like '%"
                    + key
                    + "%' or MessageContent like '%"
                    + key
                    + "%')";
            if (index == 0) {
            } else if (index == 1) {
                sql = sql.concat(" and IsRead=1");
            } else if (index == 2) {
                sql = sql.concat(" and IsRead!=1");
            }
        } else {
            // Without a key, tab 0 keeps the whole table, and tabs 1 and 2 filter on IsRead alone.
            if (index == 0) {

            } else if (index == 1) {
                sql = "select * from Bas_Message where IsRead=1";
            } else if (index == 2) {
                sql = "select * from Bas_Message where IsRead!=1";
            }
        }
        // Newest messages come first in every tab.
        sql = sql.concat(" order by CreateTimestamp desc");
        messages = Bas_Message.getData(sql);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the request started by an item click refreshes the host's
        // message query and rebuilds the list.
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            ((MainActivity)manageActivity).queryMsg();
            initData(mTabIndex);
            adapter = new MyAdapter(messages);
            listView.setAdapter(adapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String getDateStr(Date date) {
        String result = "";
        // Picks the row's time label from day offsets computed by DateUtil.minutesDateByDays.
        int days = DateUtil.minutesDateByDays(date, new Date());
        // An offset of 0 or more shows only the 24-hour time, for example 09:05; an offset of -1
        // shows the R.string.zuotian text.
        if (days >= 0) {
            result = DateUtil.getDateStr(date, "HH:mm");
        } else if (days == -1) {
            result = getString(R.string.zuotian);
        } else {
            // weekDays is the date's offset from the first day of its own week and indexes
            // R.array.week. That label is used only when the date is not before the first day of
            // the current week; older dates show year, month and day without zero padding.
            int weekDays = DateUtil.minutesDateByDays(date, DateUtil.getWeekFirstDay(date)
                    .getTime());
            if (DateUtil.minutesDateByDays(date, DateUtil.getWeekFirstDay(new Date())
                    .getTime()) >= 0) {
                result = manageActivity.getResources().getStringArray(R.array.week)[weekDays];
            } else {
                result = DateUtil.getDateStr(date, "yyyy-M-d");
            }
        }
        return result;
    }

    /**
     * Binds Bas_Message rows to message_list_item views. It keeps the list it was given, so that
     * list must not be null when the adapter is built.
     */
    private class MyAdapter extends BaseAdapter {

        private List<Bas_Message> messages;

        public MyAdapter(List<Bas_Message> messages) {
            this.messages = messages;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not identify a message across queries.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Bas_Message message = messages.get(position);
            // Recycled rows keep the previous message's views, so every field below is set on each
            // call, including both states of the unread mark.
            if (convertView == null) {
                convertView = View.inflate(
                        manageActivity,
                        R.layout.message_list_item, null);
            }
            ImageView ivType = (ImageView) convertView
                    .findViewById(R.id.ivMsgType);
            // Types 1 and 14 get their own icons; type 22 and any other type share the notice
            // icon.
            if (message.messagetype == 1) {
                ivType.setImageResource(R.drawable.icon_msg_cust);
            } else if (message.messagetype == 14) {
                ivType.setImageResource(R.drawable.icon_msg_order);
            } else if (message.messagetype == 22) {
                ivType.setImageResource(R.drawable.icon_msg_notice);
            } else {
                ivType.setImageResource(R.drawable.icon_msg_notice);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(message.getMessageTitle());
            TextView time = (TextView) convertView.findViewById(R.id.time);
            // The stored timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss before
            // getDateStr formats it.
            Date date = DateUtil.getDate(message.getCreateTimestamp(),
                    "yyyy-MM-dd HH:mm:ss");
            time.setText(getDateStr(date));

            TextView content = (TextView) convertView
                    .findViewById(R.id.content);
            content.setText(message.getMessageContent());

            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            // The mark is visible for messages whose IsRead is false; otherwise it is hidden but
            // still takes up space.
            img.setVisibility(message.IsRead ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }

    }

    @Override
    public void onResume() {
        // Only logs. Loading is driven by onCreateView and the pager listeners, not by resume or
        // visibility changes.
        Log.i("ok", "msgList_onresume");
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("ok", "isVisibleToUser:"+isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
