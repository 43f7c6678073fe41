/*
 * Shows a paged list of bills fetched from the server, with a right-side drawer of filters (a plan
 * date range, two optional single dates, chosen users and a multi-select status popup),
 * pull-to-refresh, and loading of the next page when scrolled to the bottom. Every full reload
 * clears qtDatas, notifies the adapter, resets mPageIndex to 0 and calls initData. initData reads
 * the current filter views into a "Down_ori_apply_bill_List" request and appends the returned rows
 * to qtDatas. The adapter holds that same list object, so appending and notifying is enough to
 * redraw. Status choices live as flags on statusList, are toggled in the popup and are joined into
 * selectStatusId by saveDatas. Pages opened for a result report back through onActivityResult,
 * which either stores a user selection (request 1218) or reloads.
 */
package com.miterex.dms.ui.activity.qtgl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.miterex.dms.model.QtglHisModel;
import com.miterex.dms.model.QtglListModel;
import com.miterex.dms.model.StatusModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QtglMain extends BaseFragment{

    /**
     * Kept across onCreateView calls, so the inflated tree and whatever the user typed survive
     * when the fragment's view is recreated.
     */
    private View root ;
    private RecyclerView recyclerView ;
    private View footView ;
    private SwipeRefreshLayout swipe ;
    private QtRecycleAdapter adapter;
    private ImageView ivFilter;
    private View right_lay;
    private DrawerLayout lay_drawerlayout;
    private TextView tvJhStartDate;
    private TextView tvJhEndDate;
    private TextView tvFfDate;
    private TextView tvThDate;
    private RelativeLayout rlEmpty ;
    /**
     * Comma-separated status ids built by saveDatas, for example "1,31", and sent as the "status"
     * parameter. An empty string means no status filter.
     */
    private String selectStatusId ;
    /**
     * Display names matching selectStatusId, joined in the same order and shown in tvState.
     */
    private String selectStatusName ;
    private StatusAdapter statusAdapter;
    /**
     * Zero-based page number sent as PageIndex. Every full reload sets it back to 0, and only the
     * scroll listener increments it.
     */
    private int mPageIndex;
    private String[] statusNameArray;
    private int[] statusIdArray;
    private List<StatusModel> statusList;
    /**
     * Last parsed response. The scroll listener reads its Table1 to decide whether to request
     * another page.
     */
    private QtglListModel listModel ;
    private EditText etKey ;
    /**
     * Users returned from UserListMain. It is null until the first selection, and its ids are
     * joined into SalesmanID.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    private TextView tvState ;
    private TextView tvFfr ;
    /**
     * Accumulated rows across pages. This is the same object the adapter renders, so it must be
     * cleared and refilled in place, never reassigned after the adapter is built.
     */
    private List<QtglHisModel> qtDatas ;

    /**
     * The page name is the simple class name, so it is always "QtglMain".
     */
    public QtglMain() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is inflated only once. Later calls reuse root, and the findViewById lookups
        // still resolve to the same views.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.qtgl_main, null);
        } else {
            // A view can have only one parent, and Android throws if an attached view is added
            // again, so the reused root is detached from its old container first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so taps on blank areas are consumed here
        // instead of passing to views beneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_qtgl_lssqdj);

        ImageView ivAdd = (ImageView) root.findViewById(R.id.right);
        ivAdd.setVisibility(View.VISIBLE);
        ivAdd.setImageResource(R.drawable.icon_add_qt);
        // Opens QtglAdd under request code 1122. A RESULT_OK return falls into onActivityResult's
        // reload branch.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QtglAdd qtglAdd = new QtglAdd();
                Bundle bundle = new Bundle();
                openPageForResult(qtglAdd,bundle,1122);

            }
        });
        // qtDatas and the adapter are recreated on every onCreateView, including when root is
        // reused, so rows start empty and the first initData call fills them.
        qtDatas = new ArrayList<QtglHisModel>() ;
        adapter = new QtRecycleAdapter(qtDatas); ;
        statusList = new ArrayList<StatusModel>() ;
        // The two arrays are paired by index: name i gets id i, so index 2 maps to id 31. Both
        // hold seven entries, and the loop below indexes statusIdArray with the names' length, so
        // their lengths must stay equal.
        statusNameArray = new String[]{"申请中", "锁定", "全部领出", "部分领出", "全部返还", "部分返还","作废"};
        statusIdArray = new int[]{1, 2, 31,32,33,34,9};
        for (int i = 0; i < statusNameArray.length; i++) {
            StatusModel statusModel = new StatusModel();
            statusModel.statusName = statusNameArray[i];
            statusModel.statusId = statusIdArray[i];
            statusList.add(statusModel);
        }
        // initView must run before initData, because the request reads etKey and the date text
        // views. listener() then wires handlers onto the views found there.
        initView();
        // The first load shows the progress dialog. Refresh and paging call initData with false
        // instead.
        initData(true);
        listener();
        return root;
    }
    private void initView() {
        footView = root.findViewById(R.id.footView);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // The scroll listener casts this manager to LinearLayoutManager, so it must stay a
        // subclass of it.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), 1, false));
        ivFilter = (ImageView) root.findViewById(R.id.ivShaixuan);
        lay_drawerlayout = (DrawerLayout) root.findViewById(R.id.lay_drawerlayout);
        right_lay = root.findViewById(R.id.right_lay);
        tvJhStartDate = (TextView) root.findViewById(R.id.tvJhStartDate);
        tvJhEndDate = (TextView) root.findViewById(R.id.tvJhEndDate);
        // The default range runs from today minus 29 days to today. For example, on the 30th of a
        // month the start is the 1st, a 30-day window counting both ends. The reset handler writes
        // the same values.
        tvJhStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29),"yyyy-MM-dd"));
        tvJhEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvFfDate = (TextView) root.findViewById(R.id.tvFfDate);
        tvThDate = (TextView) root.findViewById(R.id.tvThDate);
        rlEmpty = (RelativeLayout) root.findViewById(R.id.rlEmpty);
        etKey = (EditText) root.findViewById(R.id.edit);
        tvState = (TextView) root.findViewById(R.id.tvState);
        tvFfr = (TextView) root.findViewById(R.id.tvFfr);
    }

    /**
     * Sends one page request built from the current filter views and appends the result. The
     * dialog argument only controls whether a progress dialog is shown.
     */
    private void initData(boolean dialog) {
        //领借条单对应的saleId字段 userid;
        String userIds = "";
        // Joins user ids with a comma between them and none at the end, so ids a, b, c become
        // "a,b,c". A null or empty list leaves SalesmanID as "".
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                if (i == 0) {
                    userIds = userIds + userList.get(i).getUserid();
                } else {
                    userIds = userIds + "," + userList.get(i).getUserid();
                }
            }
        }


        // Every parameter is read from the views at call time. Drawer edits therefore have no
        // effect until the next search, confirm, reset, refresh or page load.
        String URL = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel params = DMSGlobalService
                .createLoginBaseReqModel(new TableModel[]{new TableModel("Down_ori_apply_bill_List").
                        addParams("KeyWord", StrUtil.nullToStr(etKey.getText().toString())).
                        addParams("SalesmanID", userIds).
                        addParams("FrTime", StrUtil.nullToStr(tvJhStartDate.getText().toString())).
                        addParams("EndTime", StrUtil.nullToStr(tvJhEndDate.getText().toString())).
                        addParams("status", StrUtil.nullToStr(selectStatusId)).
                        addParams("PageIndex", mPageIndex).
                        addParams("FaFangTime", StrUtil.nullToStr(tvFfDate.getText().toString())).
                        addParams("TuiHuiTime", StrUtil.nullToStr(tvThDate.getText().toString()))});
        // The whole request model is serialized with Gson and sent as the request body. The same
        // string is logged for inspection.
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(params);
        Log.i("ok", "body：" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.setShow(dialog);
        dmsAsynTask.addLoginComm()
                .setParameter(URL)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    // Runs when the request finishes. The loading footer is hidden first, on every
                    // outcome including failures, so a failed page load never leaves it showing.
                    @Override
                    public void processing(DataResult dataResult) {
                        footView.setVisibility(View.GONE);
                        // A transport-level failure shows the task's info message and leaves
                        // qtDatas untouched.
                        if (!dataResult.isResult()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        // A TypeToken is used because the generic type BaseResModel<BaseModel>
                        // would otherwise be erased. jsonToObj parses into dataResult, and
                        // getDatas is then cast to that type.
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        DMSGlobalService.jsonToObj(dataResult, type);
                        BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        // There are two levels of success. isResult2 gates the parsed payload and
                        // baseResModel.isResult gates the server's answer, and each failure shows
                        // its own message.
                        if (dataResult.isResult2()) {
                            if (baseResModel.isResult()) {
                                listModel = baseResModel.getData().getDown_ori_apply_bill_List();
                                if (listModel.Table != null && listModel.Table.size() > 0) {
                                    // Rows are appended, not replaced. That is how paging
                                    // accumulates, and it is why every page-0 reload must clear
                                    // qtDatas first.
                                    qtDatas.addAll(listModel.Table);
                                }
                                // Shows the empty placeholder only when nothing has been loaded
                                // across all pages so far. An empty later page keeps the earlier
                                // rows visible.
                                if (qtDatas == null || qtDatas.size() == 0) {
                                    rlEmpty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    rlEmpty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The adapter is attached lazily on the first non-empty
                                    // result. After that, new rows only need a notify.
                                    if (recyclerView.getAdapter() != adapter) {
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                DialogUtil.showToast(baseResModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    // Left empty. All result handling happens in processing.
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * Registers every handler on the page. It relies on initView having assigned the fields and on
     * the adapter already existing.
     */
    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Notifying right after clearing keeps the RecyclerView from binding positions
                // that no longer exist while the new request is in flight.
                if (qtDatas != null) {
                    qtDatas.clear();
                }
                adapter.notifyDataSetChanged();
                mPageIndex = 0;
                initData(false);
                // The spinner is stopped after a fixed 1500 ms, independent of whether the request
                // has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        // The empty listener makes the drawer panel clickable, so taps on its blank areas are not
        // passed to the list underneath.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageView ivSearch = (ImageView) root.findViewById(R.id.query);
        // Search runs the same reset sequence as pull-to-refresh, but with the progress dialog
        // shown.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qtDatas != null) {
                    qtDatas.clear();
                }
                adapter.notifyDataSetChanged();
                mPageIndex = 0;
                initData(true);
            }
        });
        TextView tvGo = (TextView) root.findViewById(R.id.tvGo);
        // tvGo opens the same add page under the same request code as the add icon.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QtglAdd qtglAdd = new QtglAdd();
                Bundle bundle = new Bundle();
                openPageForResult(qtglAdd ,bundle,1122);
            }
        });
        //点击事件 打开右边的侧滑
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });
        LinearLayout llJhStartDate = (LinearLayout) root.findViewById(R.id.llJhStartDate);
        // Each date row builds a new picker seeded from its text view. A selected date is written
        // back as "yyyy-MM-dd" and is not applied until the next reload.
        llJhStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvJhStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The start date text is always filled, by initView or by reset, so parsing it
                // directly is expected to succeed.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvJhStartDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        LinearLayout llJhEndDate = (LinearLayout) root.findViewById(R.id.llJhEndDate);
        llJhEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvJhEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvJhEndDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // Passes the current selection so UserListMain receives it, and the result comes back
        // under request code 1218. Before any selection the list passed is null.
        tvFfr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) userList);
                openPageForResult(userListMain,bundle,1218);
            }
        });

        LinearLayout llFfDate = (LinearLayout) root.findViewById(R.id.llFfDate);
        llFfDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvFfDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // This date starts empty and reset clears it again, so an empty field seeds the
                // picker with today instead of parsing "".
                pvTime.setDate(DateUtil.dateToCalendar((tvFfDate.getText().toString() == null || tvFfDate.getText().length()==0) ? DateUtil.getDateNow("yyyy-MM-dd") : DateUtil.getDate(tvFfDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        LinearLayout llThDate = (LinearLayout) root.findViewById(R.id.llThDate);
        llThDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvThDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // Same empty-text fallback as the FaFang date: today is used until a date has been
                // chosen.
                pvTime.setDate(DateUtil.dateToCalendar((tvThDate.getText().toString() == null || tvThDate.getText().length() == 0) ? DateUtil.getDateNow("yyyy-MM-dd") : DateUtil.getDate(tvThDate.getText().toString(), "yyyy-MM-dd")));
                pvTime.show();
            }
        });

        //单据状态多选弹出窗
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatusPopu();
            }
        });
        // Confirm closes the drawer and reloads from page 0, so every drawer edit takes effect
        // together.
        TextView tvSure = (TextView) root.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.closeDrawers();
                if (qtDatas != null) {
                    qtDatas.clear();
                }
                adapter.notifyDataSetChanged();
                mPageIndex = 0;
                initData(true);
            }
        });
        //重置
        TextView tvCz = (TextView) root.findViewById(R.id.tvCz);
        // Reset restores the default 30-day range, clears the two single dates, the users and the
        // status selection, then reloads from page 0.
        tvCz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lay_drawerlayout.closeDrawers();
                //日期范围 默认最近一个月
                tvJhStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                tvJhEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvFfDate.setText("");
                tvThDate.setText("");
                tvFfr.setText("");
                // The list is cleared in place rather than set to null. The next UserListMain call
                // therefore receives an empty list.
                if (userList != null) {
                    userList.clear();
                }
                selectStatusId = "";
                selectStatusName = "";
                tvState.setText("");
                if (statusList != null && statusList.size() > 0) {
                    for (int i = 0; i < statusList.size(); i++) {
                        StatusModel statusModel = statusList.get(i);
                        statusModel.isSelect = false;
                    }
                }
                // 重新请求数据
                if (qtDatas != null) {
                    qtDatas.clear();
                }
                adapter.notifyDataSetChanged();
                mPageIndex = 0;
                initData(true);
            }
        });

        // Loads the next page only when scrolling stops with the last item fully visible and the
        // last movement was downward.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the most recent onScrolled event, which is read when the
            // scroll settles.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 停止滚动时判断
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 20 rows, the check passes once position 19 is completely visible. A
                    // partly visible last row does not count.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部并且是向下滑动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        if (listModel != null && listModel.Table1 != null && listModel.Table1.get(0).IsLastPage == 1) {
                            // The footer stays visible until processing hides it. The page number
                            // is advanced before the request so PageIndex carries the next page,
                            // and no dialog is shown.
                            footView.setVisibility(View.VISIBLE);
                            mPageIndex++;
                            initData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward the end of the list.
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });

        // A row tap opens QtglDetail with that row's oriapplyid under request code 1122, so a
        // RESULT_OK return reloads the list.
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QtglDetail qtglDetail = new QtglDetail();
                Bundle bundle = new Bundle();
                bundle.putString("oriapplyid", qtDatas.get(position).oriapplyid);
                openPageForResult(qtglDetail,bundle,1122);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Renders a list it does not own. mQtList is the fragment's qtDatas, so additions made there
     * show up after a notify.
     */
    private class QtRecycleAdapter extends RecyclerView.Adapter<QtRecycleAdapter.ContentViewHolder> {

        private List<QtglHisModel> mQtList;


        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;


        // 事件回调监听
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public QtRecycleAdapter(List<QtglHisModel> qtList) {
            mQtList = qtList;
        }

        /**
         * Caches the six TextViews of one row, so binding does not repeat the findViewById
         * lookups.
         */
        public  class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvCode ;
            public TextView tvState ;
            public TextView tvDate ;
            public TextView tvNum ;
            public TextView tvMoney ;
            public TextView tvUser ;

            public ContentViewHolder(View itemView) {
                super(itemView);
                this.tvCode = (TextView) itemView.findViewById(R.id.tvCode);
                this.tvState = (TextView) itemView.findViewById(R.id.tvState);
                this.tvDate = (TextView) itemView.findViewById(R.id.tvDate);
                this.tvNum = (TextView) itemView.findViewById(R.id.tvNum);
                this.tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
                this.tvUser = (TextView) itemView.findViewById(R.id.tvUser);
            }

        }


        @Override
        public QtRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating without a parent drops the item layout's root layout params, and
            // RecyclerView then supplies its default ones.
            View rootView = View.inflate(manageActivity, R.layout.qtgl_main_item, null);
            QtRecycleAdapter.ContentViewHolder contentView = new QtRecycleAdapter.ContentViewHolder(rootView);
            return contentView;
        }

        @Override
        public void onBindViewHolder(final QtRecycleAdapter.ContentViewHolder holder, int position) {
            //获取当前数据源
            QtglHisModel sfaPlanModel = mQtList.get(position);
            holder.tvCode.setText(StrUtil.nullToStr(sfaPlanModel.applecode));
            // The numeric status only picks the text colour, while the text itself comes from
            // statusName. Codes not listed fall back to the same colour as 1.
            switch (sfaPlanModel.status) {
                //申请中
                case 1:
                    holder.tvState.setTextColor(getResources().getColor(R.color.content_color));
                    break;
                //锁定
                case 2:
                    holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color1));
                    break;
                //全部领出
                case 31:
                    holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color2));
                    break;
                //部分领出
                case 32:
                    holder.tvState.setTextColor(getResources().getColor(R.color.top_bg_color));
                    break;
                //全部返还
                case 33:
                    holder.tvState.setTextColor(getResources().getColor(R.color.color_visit_finish));
                    break;
                //部分返还
                case 34:
                    holder.tvState.setTextColor(getResources().getColor(R.color.color_in_progress));
                    break;
                //作废
                case 9:
                    holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color3));
                    break;
                default:
                    holder.tvState.setTextColor(getResources().getColor(R.color.content_color));
                    break;
            }
            holder.tvState.setText(StrUtil.nullToStr(sfaPlanModel.statusName));
            holder.tvDate.setText(StrUtil.nullToStr(sfaPlanModel.borrowdate));
            holder.tvNum.setText(StrUtil.nullToStr(sfaPlanModel.billnums));
            holder.tvMoney.setText(StrUtil.nullToStr(sfaPlanModel.amount));
            holder.tvUser.setText(StrUtil.nullToStr(sfaPlanModel.Name));
            // Listeners are set again on every bind. Each call replaces the previous ones, so a
            // recycled row never keeps two listeners.
            setOnListtener(holder);
        }

        /**
         * Listeners are attached only if one was registered before binding. The fragment registers
         * it in listener(), which runs before the first response attaches the adapter.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time from the holder instead of captured
                        // at bind time, so it stays correct after rows are appended.
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mQtList.size();
        }


    }
    public interface OnItemClickContentListener {
        void onItemClick(QtRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(QtRecycleAdapter.ContentViewHolder holder);
    }
    /**
     * Builds a fresh popup and StatusAdapter on every open. Selections persist between opens
     * because they are stored on the shared StatusModel objects, not in the popup.
     */
    private void showStatusPopu() {
        if (statusList == null || statusList.size() == 0) {
            DialogUtil.showToast("暂无可供选择的状态");
            return;
        }
        final PopupWindow menuWindow = new PopupWindow();
        View inflate = View.inflate(manageActivity, R.layout.multiple_select_dialog, null);

        ListView lvContent = (ListView) inflate.findViewById(R.id.lvContent);
        statusAdapter = new StatusAdapter();
        lvContent.setAdapter(statusAdapter);
        // The row tap only redraws. Toggling is done by the llCb listener inside
        // StatusAdapter.getView.
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusAdapter.notifyDataSetChanged();
            }
        });
        menuWindow.setContentView(inflate);
        menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets outside touches and the back key
        // dismiss the popup, and every dismiss runs the alpha restore below.
        menuWindow.setFocusable(true);
        //弹出popupWindow时设置背景色渐变
        menuWindow.setAnimationStyle(R.style.AnimBottom);
        // A semi-transparent black with alpha byte 0xb0, which is 176 of 255, or about 69% opaque.
        menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
        menuWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置popupwindow动画消失后会恢复屏幕的透明度
        WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
        // Dims the whole host window while the popup is open. Without the dismiss listener, the
        // window would stay at 0.7 alpha.
        lp.alpha = 0.7f;
        manageActivity.getWindow().setAttributes(lp);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = manageActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                manageActivity.getWindow().setAttributes(lp);
            }
        });
        TextView tvTitle = (TextView) inflate.findViewById(R.id.tvTitle);
        tvTitle.setText("单据状态");
        TextView tvCancel = (TextView) inflate.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView) inflate.findViewById(R.id.tvSure);

        // Cancel clears every flag and the status filter but leaves the popup open. Confirm still
        // has to be pressed, or the popup dismissed, to close it.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusList != null && statusList.size() > 0) {
                    for (int i = 0; i < statusList.size(); i++) {
                        StatusModel statusModel = statusList.get(i);
                        statusModel.isSelect = false;
                    }
                    statusAdapter.notifyDataSetChanged();
                }
                selectStatusId = "";
                selectStatusName = "";
                tvState.setText("");
            }
        });
        // The selection is saved before dismiss. The filter applies only at the next reload.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDatas();
                menuWindow.dismiss();
            }
        });
    }

    /**
     * Rebuilds both strings from scratch in statusList order, not click order. Ticking 31 and then
     * 1 gives "1,31" and the matching names. With nothing ticked, both become "".
     */
    private void saveDatas() {
        selectStatusId = "";
        selectStatusName = "";
        if (statusList != null && statusList.size() > 0) {
            for (int i = 0; i < statusList.size(); i++) {
                StatusModel statusModel = statusList.get(i);
                if (statusModel.isSelect) {
                    // The first selected entry is written without a leading comma, and every later
                    // one is prefixed with one.
                    if (selectStatusId != null && selectStatusId.length() > 0) {
                        selectStatusId = selectStatusId + "," + statusModel.statusId;
                        selectStatusName = selectStatusName + "," + statusModel.statusName;
                    } else {
                        selectStatusId = selectStatusId + statusModel.statusId;
                        selectStatusName = selectStatusName + statusModel.statusName;
                    }
                }
            }
        }
        tvState.setText(StrUtil.nullToStr(selectStatusName));
    }

    /**
     * Reads statusList directly, so changes to its isSelect flags show after notifyDataSetChanged.
     */
    private class StatusAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return statusList.size();
        }

        @Override
        public Object getItem(int position) {
            return statusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when possible and keeps its child views in a ClassViewHolder stored
         * as the view's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           final ClassViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.multiple_select_item, null);
                holder = new ClassViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                convertView.setTag(holder);
            } else {
                holder = (ClassViewHolder) convertView.getTag();
            }
            final StatusModel status = statusList.get(position);
            if (status.isSelect) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            holder.tvContent.setText(StrUtil.nullToStr(status.statusName));
            // The checkbox is not clickable, so taps reach the llCb row. The box only mirrors
            // isSelect and is never the source of truth.
            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model flag, then redraws so the checkbox reflects it. The listener
                    // is rebound on each getView, so it always refers to the current row's model.
                    status.isSelect = !status.isSelect;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
        private class ClassViewHolder {
            TextView tvContent;
            LinearLayout llCb;
            CheckBox cb;
        }
    }

    /**
     * While the filter drawer is visible, back closes it instead of leaving the page.
     */
    @Override
    public void back() {
        if (right_lay != null) {
            if (right_lay.isShown()) {
                lay_drawerlayout.closeDrawers();
            } else {
                super.back();
            }
        } else {
            super.back();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A user selection only updates the filter; it takes effect on
        // the next search or confirm.
        if (requestCode == 1218) {
            // On a user selection, both the display names and the list are replaced only on
            // RESULT_OK. A cancelled selection keeps the previous filter.
            if (resultCode == Activity.RESULT_OK) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvFfr.setText(StrUtil.nullToStr(driverNameStr));
                // The returned list replaces userList entirely, and its ids feed SalesmanID on the
                // next initData call.
                userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Any other request code that returns RESULT_OK, such as 1122 from the add or detail
            // page, triggers a full reload from page 0.
            if (qtDatas != null) {
                qtDatas.clear();
            }
            adapter.notifyDataSetChanged();
            mPageIndex = 0;
            initData(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The status bar is set with mode 1 while this page's view exists. onDestroyView switches
        // it to mode 2, so the two calls are paired.
        Utils.initStatusBar(manageActivity,1,false);
    }
    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity,2,false);
        super.onDestroyView();
    }
}
