/*
 * Lists locally stored messages in two tabs, keeps them in step with the server, and lets the user
 * search, open, mark read and delete them. updateMsg downloads the latest messages, and
 * insertMessage stores only those whose MessageID is not yet in the local Bas_Message table.
 * initData then rebuilds the shared messages list from the database and redraws the adapter.
 * getMessageData filters rows by the current tab and search key and also computes the unread badge
 * counts. fresh and onHiddenChanged either reload at once or defer the reload, based on an unread
 * count pushed from outside.
 */
package com.miterex.dms.ui.activity.messgae;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.MainActivity;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.MySwipeListView;
import com.miterex.dms.ui.widget.MySwipeRefreshLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class MessageFragment extends BaseFragment {
    private ImageView ivSearch;
    private RadioGroup group;
    private MySwipeListView listView;
    private LinearLayout llClearMsg;
    private RelativeLayout emptyView;
    private MyAdapter adapter;
    private View root;
    /**
     * Shared with MyAdapter by reference; getMessageData clears and refills this same instance,
     * and positions used by the click handlers index into it, so it is mutated but never replaced.
     */
    private List<Bas_Message> messages = new ArrayList();
    private MySwipeRefreshLayout swipe;//下拉刷新
    private String searchKey;

    /**
     * Set only after the first successful server download; until then fresh ignores incoming
     * unread counts.
     */
    private boolean isFirstLoadOk = false;
    private boolean refFlag = false;// 刷新标示（在页面不是显示状态接收到广播后是否需要自动刷新，默认不刷新，true需要刷新）
    /**
     * Sum of both tab unread counts from the last getMessageData, compared in fresh against the
     * pushed count to decide whether a reload is needed.
     */
    private int pageUnReadNum = 0;
    /**
     * OperationType value shown in the current tab: 2 for the first radio button, 1 for the
     * second; rows with any other value are not listed.
     */
    private int tabIdx = 2;

    public MessageFragment() {
        super();
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation; when reused it must be detached from
        // its old parent first, because a view can have only one parent and adding it again would
        // throw.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.message_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // A click listener makes the root clickable, so it consumes taps instead of letting them
        // reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Utils.initStatusBar(manageActivity, 2, false);
        initView();

        // The search key is reset each time the view is created, so an earlier keyword does not
        // filter the freshly loaded list.
        searchKey = "";
        // Only the download starts here; the list is filled from the database when its callback
        // runs initData.
        updateMsg();
        listener();
        return root;
    }

    private void initView() {
        ivSearch = (ImageView) root.findViewById(R.id.ivSearch);
        group = (RadioGroup) root.findViewById(R.id.group);
        final RadioButton radio1 = (RadioButton) root.findViewById(R.id.radio1);
        final RadioButton radio2 = (RadioButton) root.findViewById(R.id.radio2);
        // Each button sets both checked states by hand and switches tabIdx before reloading, so
        // the list and tabIdx stay in agreement.
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(true);
                radio2.setChecked(false);
                tabIdx = 2;
                initData();
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(true);
                tabIdx = 1;
                initData();
            }
        });
        listView = (MySwipeListView) root.findViewById(R.id.listView);
        llClearMsg = (LinearLayout) root.findViewById(R.id.llClearMsg);
        //item侧滑 菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem updateItem = new SwipeMenuItem(manageActivity);
                updateItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                updateItem.setWidth(150);
                updateItem.setTitle("删除");
                updateItem.setTitleSize(14);
                updateItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(updateItem);


            }
        };
        listView.setMenuCreator(creator);

        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);

        swipe = (MySwipeRefreshLayout) root.findViewById(R.id.swipe);
        listView.measureAllFlag = false;

        // The adapter receives the messages field itself, so later clear and add calls on that
        // list are what it displays.
        adapter = new MyAdapter(messages);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    /**
     * Needs initView to have run, since getMessageData looks up badge views in root and the
     * adapter must already exist.
     */
    private void initData() {
        getMessageData();
        adapter.notifyDataSetChanged();
    }

    private void updateMsg() {//另开一线程请求服务器，获取信息
        // Requests the user's messages with PlatformType 1; on success new ones are stored, the
        // host activity recounts, and the list reloads.
        String api = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("Bas_Message20_ByUserID").addParams("PlatformType", 1));
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "msg_body_messagelist:" + body);


        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> resModel = (BaseResModel) dataResult.getDatas();
                    // The request result, isResult2 and the model's own result are checked in
                    // turn, and each failing level toasts its own message.
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            //获取最新消息》插入
                            List<Bas_Message> msgMap = resModel.getData().getBas_Message20_ByUserID();
                            if (msgMap != null) {
                                insertMessage(msgMap);
                            }
                            // getActivity returns null once the fragment is detached, so the
                            // recount call is skipped then.
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).queryMsg();
                            }
                            initData();
                            // Set after the first reload, from which point fresh starts reacting
                            // to pushed counts.
                            isFirstLoadOk = true;
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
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

    //插入最新的消息，避免消息重复
    public static void insertMessage(List<Bas_Message> msgList) {
        // Reads every stored MessageID, then removes matching entries from msgList in place, so
        // the caller's list changes; the rest are inserted one by one. For example, server ids A,
        // B, C with A already stored insert only B and C. Duplicates inside msgList itself are not
        // filtered, and any exception stops the remaining inserts and is only printed.
        try {
            List<String> ids = new ArrayList();
            Cursor cur = TrSetData.getDbUser().getRawSql("select MessageID from Bas_Message", null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    ids.add(cur.getString(cur.getColumnIndex("MessageID")));
                }
                cur.close();
            }
            // An Iterator is used because removing from msgList inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<Bas_Message> iterator = msgList.iterator();
            while (iterator.hasNext()) {
                Bas_Message message = iterator.next();
                if (ids.contains(message.MessageID)) {
                    iterator.remove();
                }
            }
            int i = 0;
            for (Bas_Message message : msgList) {
                System.out.println("message.insertData============" + i);
                message.insertData(message);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and refills messages from Bas_Message, newest first, then counts unread rows per type
     * and updates the two tab badges; it does not notify the adapter, which is why callers go
     * through initData.
     */
    private void getMessageData() {
        if (messages != null) {
            messages.clear();
        }
        String sql = "select * from Bas_Message";
        // With a search key, a row matches when MessageTitle, MessageContent or messagetitlename
        // contains it; an empty key lists every row.
        if (!TextUtils.isEmpty(searchKey)) {
            // escape quotes so the keyword stays inside the SQL string literal
            String key = searchKey.replace("'", "''");
            sql += " where MessageTitle like '%" + key + "%' or MessageContent like '%" + key + "%' or messagetitlename like '%"
                    + key + "%'";
        }
        sql += " order by CreateTimestamp desc";

        // Tab filtering happens in Java rather than in SQL, so every row matching the search is
        // loaded first.
        List<Bas_Message> all = Bas_Message.getData(sql);
        for (Bas_Message m : all) {
            if (tabIdx == m.OperationType) {
                messages.add(m);
            }
        }

        // Unread rows are those whose IsRead is 1 or null, and a null OperationType counts as type
        // 2; the counts ignore searchKey. For example, rows (type 1, unread), (null, unread) and
        // (2, IsRead 0) give t2n = 1 and t1n = 1.
        String sqlCount = "select ifnull(OperationType,2) as OperationType,count(*) as cnt from Bas_Message " +
                " where ifnull(IsRead,1)=1 " +
                "group by ifnull(OperationType,2)";
        Cursor cur = TrSetData.getDbUser().getRawSql(sqlCount, null);
        int t1n = 0;
        int t2n = 0;
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    int opType = cur.getInt(cur.getColumnIndex("OperationType"));
                    int opTypeNum = cur.getInt(cur.getColumnIndex("cnt"));
                    // Type 1 feeds the second tab's badge (t2n) and type 2 the first (t1n),
                    // matching tabIdx 1 and 2 set by radio2 and radio1.
                    if (opType == 1) {
                        t2n = opTypeNum;
                    } else if (opType == 2) {
                        t1n = opTypeNum;
                    }
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView tvT1Num = (TextView) root.findViewById(R.id.tvRadio1Num);
        // A badge is hidden when its count is zero.
        if (t1n > 0) {
            tvT1Num.setText("" + t1n);
            tvT1Num.setVisibility(View.VISIBLE);
        } else {
            tvT1Num.setVisibility(View.GONE);
        }

        TextView tvT2Num = (TextView) root.findViewById(R.id.tvRadio2Num);
        if (t2n > 0) {
            tvT2Num.setText("" + t2n);
            tvT2Num.setVisibility(View.VISIBLE);
        } else {
            tvT2Num.setVisibility(View.GONE);
        }

        // Kept so fresh can tell whether a pushed unread count differs from what is shown.
        pageUnReadNum = t1n + t2n;
    }

    private void listener() {
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Only index 0, the delete item, is handled; position indexes the current
                    // filtered messages list.
                    case 0:
                        Bas_Message message = messages.get(
                                position);
                        deleteMessage(message.MessageID, position);
                        break;
                }
                return false;
            }
        });
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateMsg();

                // The spinner is hidden after a fixed 1.5 s, whether or not the download has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword search page with the current key; onActivityResult takes the
                // new key from request 1001 with result code 100.
                KeySearchMain fragment = new KeySearchMain();
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isWhite", true);
                bundle2.putString("keyValue", StrUtil.nullToStr(searchKey));
                bundle2.putString("moduleId", "message");
                openPageForResult(fragment, bundle2, 1001);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bas_Message message = messages.get(position);
                // The stored IsRead is set to 0, the value the unread count query treats as read;
                // when the detail page returns RESULT_OK under request code 1, the list and counts
                // reload.
                if (!message.IsRead) {
                    String update = "update Bas_Message set IsRead=0 where MessageID="
                            + sqlLiteral(message.MessageID);
                    TrSetData.getDbUser().execSQL(update);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                MessageContent fragment = new MessageContent();
                openPageForResult(fragment, bundle, 1);
            }
        });

        // Marks every message read, reloads the list and badges, asks the host activity to
        // recount, and clears the push notifications; errors from clearing are only printed.
        llClearMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新本地消息
                String update = "update Bas_Message set IsRead=0 where IsRead=1";
                TrSetData.getDbUser().execSQL(update);
                //列表重查
                initData();
                ((MainActivity) manageActivity).queryMsg();
                try {
                    JPushInterface.clearAllNotifications(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteMessage(final String messageID, final int position) {//删除服务器的消息

        // Sends one Bas_Message_UserIsDelete call carrying the MessageID; only when the request
        // succeeds is the local row deleted and the item at position removed.
        BaseUploadReqModel<Map<String, String>> reqModel = new BaseUploadReqModel();
        List<Map<String, String>> params = new ArrayList();
        Map<String, String> p = new HashMap<>();
        p.put("MessageID", messageID);
        params.add(p);

        BaseUploadDataModel mod = new BaseUploadDataModel();
        mod.setMethodName("Bas_Message_UserIsDelete");
        mod.setParams(params);
        reqModel.getUploadData().add(mod);
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);

        String apiPageUpload = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(apiPageUpload).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    String sql = "delete from Bas_Message where MessageID=" + sqlLiteral(messageID);
                    TrSetData.getDbUser().execSQL(sql);
                    // Removes the row from the shared list so the adapter drops it without a
                    // database reload; badge counts are not recalculated here.
                    messages.remove(position);
                    adapter.notifyDataSetChanged();

                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }

    // quote a value as an SQL string literal
    private static String sqlLiteral(String value) {
        // String.valueOf turns null into the text null, and each quote is doubled, so O'Neil
        // becomes 'O''Neil'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Picks a label from the day difference returned by DateUtil.minutesDateByDays. 0 or more
     * gives HH:mm, and -1 gives the zuotian string. Otherwise the difference from the week's first
     * day indexes R.array.week when non-negative, and falls back to yyyy/M/d.
     */
    private String getDateStr(Date date) {
        Date cur = new Date();
        int between = DateUtil.minutesDateByDays(date, cur);
        String content = "";
        if (between >= 0) {
            content = DateUtil.getDateStr(date, "HH:mm");
        } else if (between == -1) {
            content = getString(R.string.zuotian);
        } else {
            between = DateUtil.minutesDateByDays(date, DateUtil.getWeekFirstDay(cur).getTime());
            if (between >= 0) {
                content = manageActivity.getResources().getStringArray(R.array.week)[between];
            } else {
                content = DateUtil.getDateStr(date, "yyyy/M/d");
            }
        }
        return content;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1001 is the search page, whose result code 100 carries the new keyValue; request
        // 1 is the message detail page, where RESULT_OK reloads and recounts.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                searchKey = data.getStringExtra("keyValue");
                initData();
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                initData();
                ((MainActivity) manageActivity).queryMsg();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The status bar is re-applied each time the fragment is shown, and a reload deferred by
        // fresh through refFlag runs now.
        if (!hidden) {
            Utils.initStatusBar(manageActivity, 2, false);
        }
        if (!hidden && refFlag) {
            refFlag = false;
            try {
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void fresh(HashMap<String, Object> data) {
        // Acts only when the pushed count is positive, differs from pageUnReadNum, and the first
        // download has finished. It reloads at once if the fragment is visible; otherwise refFlag
        // makes onHiddenChanged reload on show. For example, pageUnReadNum 3 and unRead 5 while
        // hidden gives pageUnReadNum 5 and refFlag true; an unRead of 0 never reloads.
        int unNum = StrUtil.nullToInt(data.get("unRead"));
        if (unNum > 0 && pageUnReadNum != unNum) {
            if (isFirstLoadOk) {
                pageUnReadNum = unNum;
                refFlag = true;
                if (isVisible()) {
                    refFlag = false;
                    try {
                        initData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Displays the list it was given; the fragment passes its own messages field, so positions
     * here match those used by the click handlers.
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
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Bas_Message message = messages.get(i);
            // Recycled row views are reused, so each view below is set on every call to keep
            // values from another message from remaining.
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.message_main_item, null);
            }
            ImageView ivMsgType = (ImageView) view.findViewById(R.id.ivMsgType);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(StrUtil.nullToStr(message.getMessageTitle()));

            // messagetype picks the icon: 1, 14 and 22 each have their own, and anything else gets
            // the notice icon. Type 22 with OrderType "4" instead shows the notice icon and the
            // MessageTitle field rather than getMessageTitle().
            if (message.messagetype == 1) {
                ivMsgType.setImageResource(R.drawable.icon_msg_cust);
            } else if (message.messagetype == 14) {
                ivMsgType.setImageResource(R.drawable.icon_msg_order);
            } else if (message.messagetype == 22) {
                ivMsgType.setImageResource(R.drawable.icon_msg_sxtx);

                if ("4".equals(message.OrderType)) {
                    title.setText(StrUtil.nullToStr(message.MessageTitle));
                    ivMsgType.setImageResource(R.drawable.icon_msg_notice);
                }

            } else {
                ivMsgType.setImageResource(R.drawable.icon_msg_notice);
            }

            TextView time = (TextView) view.findViewById(R.id.time);
            // The timestamp is parsed as yyyy-MM-dd HH:mm:ss, then getDateStr labels it relative
            // to now.
            Date date = DateUtil.getDate(message.getCreateTimestamp(), "yyyy-MM-dd HH:mm:ss");
            time.setText(getDateStr(date));
            MessageContent.setMessageContent((TextView) view.findViewById(R.id.content),message.getMessageContent(),false);
            //设置是否显示红色未读区域
            ImageView img = (ImageView) view.findViewById(R.id.img);
            // The red marker is visible only for messages whose IsRead is false.
            img.setVisibility(message.IsRead? View.INVISIBLE : View.VISIBLE);

            return view;
        }
    }

}
