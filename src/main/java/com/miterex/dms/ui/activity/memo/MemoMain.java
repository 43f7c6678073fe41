/*
 * Shows a searchable, pageable list of work memos, optionally limited to one customer, and lets
 * the user open, create or change the state of a memo. initData posts a Down_Bas_Notepad_List
 * request for the current key, customer and mPageIndex, then appends the returned rows to
 * memoList, which MyAdapter renders. Scrolling to the bottom bumps mPageIndex and appends the next
 * page. Every reset path (search, clear, pull to refresh, a changed memo, a returned create or
 * edit page) clears memoList, sets mPageIndex back to 1 and calls initData again, so the list and
 * the page counter must always be reset together. State changes go through updateMemoState, and
 * once anything has changed, isNeedFresh makes back() report RESULT_OK to the opener.
 */
package com.miterex.dms.ui.activity.memo;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.MemoListModel;
import com.miterex.dms.model.MemoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.MySwipeListView;
import com.miterex.dms.ui.widget.MySwipeRefreshLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作备忘录
 *
 */
@Deprecated
public class MemoMain extends BaseFragment {
    /**
     * Right-hand title bar button that opens the memo history page.
     */
    private TextView tvRight;
    private View root;
    /**
     * Copied from the arguments; decides whether onDestroyView switches the status bar to its
     * other mode.
     */
    private boolean isWhite;

    private TextView tvKey;
    private ImageView ivClear;
    private MySwipeListView listView;
    private RelativeLayout emptyView;
    private View footView;
    private MySwipeRefreshLayout swipe;

    private MyAdapter adapter;

    /**
     * Rows loaded so far across all pages. initData only appends to it, so callers must clear it
     * before asking for page 1 again, or rows would be duplicated.
     */
    private List<MemoModel> memoList;
    private TextView tvCreate;

    /**
     * Null when the page is opened without a customer. In that case the request sends an empty
     * CustomerId and child pages receive isCust false.
     */
    private CustomerData customer;

    /**
     * Page number sent as PageIndex, starting at 1. Only the scroll listener increments it, and
     * every reload resets it to 1.
     */
    private int mPageIndex = 1;
    /**
     * Response of the most recent successful page. Its Table1 first row carries the IsLastPage
     * flag that gates loading more, and it is replaced on every successful load.
     */
    private MemoListModel mMemoModel;

    /**
     * Set once a memo was created, edited or changed from this page. It is never cleared, so
     * back() returns RESULT_OK from then on.
     */
    private boolean isNeedFresh;

    /**
     * Stops onScroll from firing repeated next-page requests while one is in flight. It is cleared
     * when any response arrives, success or not.
     */
    private boolean isLoadingMore;

    public MemoMain() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept when the view is recreated. When reused, it is first detached
        // from its old parent, because Android refuses to add a view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.memo_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // The empty listener makes root clickable, so taps on blank areas are consumed by this
        // page instead of reaching views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_memo);

        //检查是不是改变状态栏颜色
        isWhite = getArguments().getBoolean("isWhite");

        // getArguments() must be non-null: the page has to be opened with a Bundle, or reading
        // isWhite and customer throws NullPointerException.
        customer = (CustomerData) getArguments().getSerializable(
                "customer");

        // A fresh list is made on each view creation. MyAdapter reads the field itself, so an
        // existing adapter sees the new list.
        memoList = new ArrayList<MemoModel>();

        // Order matters: initView binds the views that initData reads (tvKey) and writes
        // (footView, listView, tvCreate), and listener() wires them after that.
        initView();
        initData(true);
        listener();

        return root;
    }

    private void initView() {
        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        tvRight.setText(R.string.title_memo_finish);

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        ivClear = (ImageView) root.findViewById(R.id.ivClear);
        swipe = (MySwipeRefreshLayout) root.findViewById(R.id.swipe);
        listView = (MySwipeListView) root.findViewById(R.id.listView);
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        footView = root.findViewById(R.id.footView);

        tvCreate = (TextView) root.findViewById(R.id.tvCreate);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Each row gets a single red delete action at menu index 0, which the menu click
            // listener maps to updateMemoState with status 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(manageActivity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(150);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
    }

    /**
     * Requests one page of memos and merges it into the list. The filter is tvKey's current text,
     * v_status is always 1 and PageIndex is mPageIndex, so callers set the page and clear the list
     * before calling. showLoad is passed to the task's setShow; refresh and load-more pass false
     * because they already show a spinner or the footer.
     */
    private void initData(boolean showLoad) {
        String key = tvKey.getText().toString();

        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        BaseReqModel collectReq = DMSGlobalService.createLoginBaseReqModel(
                new TableModel("Down_Bas_Notepad_List")
                        .addParams("v_filter", StrUtil.nullToStr(key))
                        .addParams("CustomerId", ((customer != null) ? StrUtil.nullToStr(customer.CustomerID) : ""))
                        .addParams("v_status", 1)
                        .addParams("PageIndex", mPageIndex)
        );

        // The request model is serialized with Gson and sent as the body to the download-report
        // endpoint.
        String bodyStr = new GsonBuilder().create().toJson(collectReq);
        Log.i("ok", "body：" + bodyStr);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(showLoad);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(bodyStr)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // Reset before the outcome is checked, so a failed page request still
                        // hides the footer and lets the scroll listener try again.
                        footView.setVisibility(View.GONE);
                        isLoadingMore = false;
                        // Three checks follow: the transport result, then isResult2 after
                        // jsonToObj has parsed the body into BaseResModel, then the server's own
                        // result flag. Each failure shows its own message as a toast and leaves
                        // the list as it was.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (obj.isResult()) {
                                    // The create button only becomes visible after the first
                                    // successful load.
                                    tvCreate.setVisibility(View.VISIBLE);

                                    mMemoModel = obj.getData().getDown_Bas_Notepad_List();

                                    // A response without a Table adds no rows but still replaces
                                    // mMemoModel, so the empty-view check below decides on what is
                                    // already in the list.
                                    if (mMemoModel != null && mMemoModel.Table != null) {
                                        List<MemoModel> temp = mMemoModel.Table;
                                        memoList.addAll(temp);
                                    }

                                    // Visibility depends on the accumulated list, not on this
                                    // page: an empty later page keeps the existing rows shown.
                                    if (memoList != null && memoList.size() > 0) {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    } else {
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    }

                                    // The adapter is created once, on the first successful
                                    // response. Later responses only notify it, because it reads
                                    // memoList directly.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new MyAdapter();
                                        listView.setAdapter(adapter);
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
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

    private void listener() {
        // Opens the keyword search page with the current key. Its answer comes back in
        // onActivityResult under request 1001.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeySearchMain createFmt = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "bwl");
                openPageForResult(createFmt, bundle, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the key reloads page 1 unfiltered. The adapter is notified right after
                // the list is cleared, so the list never draws rows that are no longer in
                // memoList.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");

                if (memoList != null) memoList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                mPageIndex = 1;
                initData(true);
            }
        });

        // Opens the history page. Request 1028 is not handled in onActivityResult, so returning
        // from it does not reload this list.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoHisMain createFmt = new MemoHisMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer != null);
                bundle.putSerializable("customer", customer);
                openPageForResult(createFmt, bundle, 1028);
            }
        });

        // Index 0 is the only menu item (delete); it sends status 0 for the memo at that position.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        updateMemoState(memoList.get(position).NoteId, 0);
                        break;
                }
                return false;
            }
        });

        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1,
                R.color.refresh_color2, R.color.refresh_color3);
        // Pull to refresh reloads page 1 without the loading display. The spinner is stopped after
        // a fixed 1500 ms, not when the response arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (memoList != null) memoList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                mPageIndex = 1;
                initData(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, the last visible position is -1 and count - 1 is also -1, so the
                // bottom check below would pass. Returning early keeps an empty list from
                // requesting another page.
                if (listView.getCount() == 0) {
                    return;
                }

                // Loads the next page only when no load is running, the last row is visible, and
                // the previous response's Table1 first row has IsLastPage equal to 1. Example:
                // after page 1 shows 10 rows, scrolling until row 9 is visible sets mPageIndex to
                // 2 and appends page 2 to the same list.
                if (!isLoadingMore && (listView.getLastVisiblePosition() >= listView.getCount() - 1) && mMemoModel != null && mMemoModel.Table1 != null
                        && mMemoModel.Table1.get(0).IsLastPage == 1) {
                    footView.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    mPageIndex++;
                    // Jumping to the end keeps the newly shown footer in view while the page
                    // loads.
                    listView.setSelection(listView.getCount());

                    initData(false);
                }
            }
        });

        // Create passes the customer object so a new memo can be tied to it. A RESULT_OK answer
        // under 1029 triggers a quiet reload.
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoCreateMain createFmt = new MemoCreateMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer != null);
                bundle.putSerializable("customer", customer);
                openPageForResult(createFmt, bundle, 1029);
            }
        });

        // A row tap opens the same create page for that memo by NoteId. Only isCust is passed, not
        // the customer object, and the answer comes back under request 116.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemoModel data = memoList.get(position);

                MemoCreateMain createFmt = new MemoCreateMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCust", customer != null);
                bundle.putString("NoteId", data.NoteId);
                openPageForResult(createFmt, bundle, 116);
            }
        });
    }

    /**
     * Sends one Upload_Bas_Notepad_Update call to the page-upload endpoint, with NoteId and v_flag
     * set to status. The update itself runs with setShow(false). On success it marks isNeedFresh
     * and reloads page 1 with the loading display; on any failure it only shows a toast and leaves
     * the list unchanged.
     */
    private void updateMemoState(String NoteId, final int status) {
        BaseUploadReqModel uploadReq = new BaseUploadReqModel();
        List<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map01 = new HashMap<String, Object>();
        map01.put("NoteId", NoteId);
        map01.put("v_flag", status);

        // The upload format takes a list of parameter maps; here it always holds exactly one.
        params.add(map01);

        BaseUploadDataModel temp = new BaseUploadDataModel();
        temp.setMethodName("Upload_Bas_Notepad_Update");
        temp.setParams(params);

        // The single method entry is appended to the request's own upload list, which is then
        // serialized as a whole.
        uploadReq.getUploadData().add(temp);

        String json = new GsonBuilder().create().toJson(uploadReq);
        Log.i("ok", "body:" + json);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (obj.isResult()) {
                                    isNeedFresh = true;

                                    if (memoList != null) memoList.clear();
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                    mPageIndex = 1;
                                    initData(true);
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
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

    @Override
    public void back() {
        // Once something has changed here, the page closes with RESULT_OK so the opener can
        // refresh; otherwise it uses the default back behaviour.
        if (isNeedFresh) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else {
            super.back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Create (1029) and edit (116) answers with RESULT_OK reload page 1 without the loading
        // display.
        if ((requestCode == 1029 || requestCode == 116) && resultCode == Activity.RESULT_OK) {
            isNeedFresh = true;

            if (memoList != null) memoList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            mPageIndex = 1;
            initData(false);
        } else if (requestCode == 1001 && resultCode == 100) {
            String key = data.getStringExtra("keyValue");

            tvKey.setText(StrUtil.nullToStr(key));

            // The clear icon is shown only while a non-empty key is set.
            if (!TextUtils.isEmpty(key)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }

            if (memoList != null) memoList.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            mPageIndex = 1;
            initData(true);
        }
        // The base class is always called, after this page's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies this page's status bar mode once the fragment's activity has been created.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        // The other status bar mode is restored on leaving only when the caller passed isWhite.
        if (isWhite) Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * Renders memoList directly, so every change to that list must be followed by
     * notifyDataSetChanged. getItemId returns the position, so item ids change when the list is
     * reloaded.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memoList.size();
        }

        @Override
        public Object getItem(int position) {
            return memoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows take their ViewHolder back from the view tag. New rows inflate
            // memo_list_item and look up their child views once.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(manageActivity,
                        R.layout.memo_list_item, null);
                holder = new ViewHolder();

                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCust = (LinearLayout) convertView.findViewById(R.id.llCust);
                holder.tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
                holder.tvAt = (TextView) convertView.findViewById(R.id.tvAt);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.llState = (LinearLayout) convertView.findViewById(R.id.llState);
                holder.ivState = (ImageView) convertView.findViewById(R.id.ivState);
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MemoModel data = memoList.get(position);

            holder.tvContent.setText(StrUtil.nullToStr(data.NoteContent));

            // Optional fields hide their views when empty and show them otherwise. Both branches
            // are needed because a recycled row keeps the visibility it had for its previous memo.
            if (TextUtils.isEmpty(data.CustomerName)) {
                holder.llCust.setVisibility(View.GONE);
            } else {
                holder.llCust.setVisibility(View.VISIBLE);
                holder.tvCustName.setText(StrUtil.nullToStr(data.CustomerName));
            }

            if (TextUtils.isEmpty(data.UserNames)) {
                holder.tvAt.setVisibility(View.GONE);
            } else {
                holder.tvAt.setVisibility(View.VISIBLE);
                holder.tvAt.setText(StrUtil.nullToStr(data.UserNames));
            }

            holder.tvUser.setText(StrUtil.nullToStr(data.CreateUserName));
            holder.tvDate.setText(StrUtil.nullToStr(data.createtime));

            // Status 1 shows the pending icon and text in yellow; any other value is shown as
            // completed in green.
            if (data.status == 1) {
                holder.ivState.setImageResource(R.drawable.icon_select_gray);
                holder.tvState.setText("待完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            } else {
                holder.ivState.setImageResource(R.drawable.icon_success);
                holder.tvState.setText("已完成");
                holder.tvState.setTextColor(getResources().getColor(R.color.color_sub_green));
            }

            // The listener is replaced on every bind and captures this row's memo, so a recycled
            // view never acts on an earlier row. It sends the memo's current status as the new
            // v_flag.
            holder.llState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMemoState(data.NoteId, data.status);
                }
            });

            return convertView;
        }

        /**
         * Child views of one row, looked up once when the row is inflated and kept in the row's
         * tag.
         */
        private class ViewHolder {
            TextView tvContent;
            LinearLayout llCust;
            TextView tvCustName;
            TextView tvAt;
            TextView tvUser;
            TextView tvDate;
            LinearLayout llState;
            ImageView ivState;
            TextView tvState;
        }
    }

}
