/*
 * Shows a paged list of archived bills that the user can filter and tick, and hands the ticked
 * bills back to the page that opened it. onCreateView reads earlier selections from the arguments
 * and sets up default filters. It then calls initView, getBillType, initData and listener in that
 * order. initData posts the current filters and appends each returned page to billDatas, a list
 * the adapter holds by reference. The query, reset and filter-confirm handlers clear that list and
 * set the page index to zero first. Ticked rows live in billMaps, keyed by archivedetailid, which
 * the confirm button returns in the result intent.
 */
package com.miterex.dms.ui.activity.qtgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BillListModel;
import com.miterex.dms.model.BillTypeModel;
import com.miterex.dms.model.QtBillModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择单据
 */
public class QtglBill extends BaseFragment {
    /**
     * The adapter holds this same list instance. initData only appends to it, and the search
     * handlers clear it, so the adapter needs notifying rather than recreating.
     */
    private List<QtBillModel> billDatas;
    private View root;
    private RecyclerView recyclerView;
    private RelativeLayout rlEmpty;
    private BillRecycleAdapter adapter;

    private TextView tvBillNum;

    private DrawerLayout lay_drawerlayout;
    private View right_lay;
    private ImageView ivFilter;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvSelectUser;
    private TextView tvSelectWldw;
    private TextView tvSelectBillType;
    private EditText etKey;
    private EditText etFilterKey;

    /**
     * Response of the most recent page request. The scroll listener reads the IsLastPage flag from
     * the first row of its Table1 to decide whether another page may be loaded.
     */
    private BillListModel billListModel;

    //已选中的单据 {archivedetailid,QtBillModel}
    private HashMap<String, QtBillModel> billMaps;
    /**
     * Salesmen whose ids are joined into SalesmanID. It starts with one entry holding only the
     * current user id and is replaced by the list the salesman picker returns.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> userList;
    /**
     * Stays null until the counterpart picker returns; while null or empty, CustobjectID is sent
     * as an empty string.
     */
    private List<CustomerData> custList;

    /**
     * Set to 2 on creation and on reset; sent as CustobjectType and passed to CustSelect so the
     * picker uses the same type.
     */
    private int mWlType;//往来单位类型
    /**
     * OrderType id chosen in the picker. While null it is sent as an empty string through
     * nullToStr, and reset sets it to "".
     */
    private String mBillType;
    /**
     * Parallel to billTypeIdList: getBillType fills both in the same order, so a picker index
     * selects a name here and its id there.
     */
    private List<String> billTypeNameList;
    private List<String> billTypeIdList;

    /**
     * Starts at 0 as a Java int field. It is set back to 0 before each fresh search and raised by
     * one by the scroll listener before loading the next page.
     */
    private int mPageIndex;//页码
    /**
     * Loading indicator for scroll paging; every response callback hides it first, whether the
     * call succeeded or not.
     */
    private View footView;


    /**
     * Registers the page under the simple class name, "QtglBill".
     */
    public QtglBill() {
        this.setPageName(this.getClass().getSimpleName());
    }


    /**
     * Builds the page once and reuses the root view when the fragment's view is recreated.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root must be detached from its old
        // container before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.qtgl_bill, null);
        } else {
            // 从屏幕中删除当前的Fragment根布局 防止重叠
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // 防止点击事件穿透 响应屏幕底部的Activity点击事件
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Wires the back button and sets the title; the handlers below need the views found in
        // initView.
        this.setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_qtgl_xzdj);
        // Same default as the reset handler, so the first load and a reset query the same
        // counterpart type.
        mWlType = 2;
        // Selections from the caller, keyed by archivedetailid. The fragment must be opened with
        // an arguments bundle because getArguments() is used directly.
        billMaps = (HashMap<String, QtBillModel>) getArguments().getSerializable("billMaps");
        // With no "billMaps" entry, an empty map lets ticking work and makes the confirm button
        // refuse until something is ticked.
        if (billMaps == null) {
            billMaps = new HashMap<>();
        }
        // The list is created before the adapter so both share the one instance that initData
        // appends to.
        billDatas = new ArrayList<>();
        adapter = new BillRecycleAdapter(billDatas);
        userList = new ArrayList<>();
        // Default salesman filter: one entry carrying only the current user id, so the first query
        // covers only this user's bills.
        SyncDown_SFA_SyncDown_GetUser_Dept dept = new SyncDown_SFA_SyncDown_GetUser_Dept();
        dept.setUserid(TrSetData.USER_ID);
        userList.add(dept);
        // initView must run first because initData reads the date and keyword views, and listener
        // attaches handlers to views found there.
        initView();
        getBillType();
        initData(true);
        listener();
        return root;
    }

    private void initView() {
        footView = root.findViewById(R.id.footView);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        rlEmpty = (RelativeLayout) root.findViewById(R.id.rlEmpty);
        ivFilter = (ImageView) root.findViewById(R.id.ivShaixuan);
        lay_drawerlayout = (DrawerLayout) root.findViewById(R.id.lay_drawerlayout);
        right_lay = root.findViewById(R.id.right_lay);
        tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        // End date is today and start date is 29 days earlier, so the default range covers 30
        // calendar days counting both ends.
        String today = DateUtil.getDateStr("yyyy-MM-dd");
        tvEndDate.setText(today);
        tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));

        tvBillNum = (TextView) root.findViewById(R.id.tvBillNum);
        etKey = (EditText) root.findViewById(R.id.edit);
        etFilterKey = (EditText) root.findViewById(R.id.etFilterKey);

        tvSelectUser = (TextView) root.findViewById(R.id.tvSelectUser);
        tvSelectUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
        tvSelectWldw = (TextView) root.findViewById(R.id.tvSelectWldw);
        tvSelectBillType = (TextView) root.findViewById(R.id.tvSelectBillType);
    }

    //获取单据类型
    private void getBillType() {
        // Fetches the Down_OrderType table from the page-download API without a progress dialog.
        // On success it fills the two parallel type lists; on failure it only shows a toast. If
        // the response has no types, the lists keep their old values, which are null on first
        // load, so the type picker calls this again.
        String url = DMSGlobalService.getAPIPageDownload(getActivity());
        @SuppressWarnings("unchecked")
        BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_OrderType")
        });
        String body = new GsonBuilder().create().toJson(requestModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void processing(DataResult data) {
                        if (data.isResult()) {
                            // jsonToObj parses the raw response into a BaseResModel<BaseModel>
                            // stored back on data, which is why getDatas is cast right after.
                            DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) data.getDatas();
                            if (!data.isResult()) {
                                DialogUtil.showToast(data.getInfo());
                                return;
                            }

                            if (datas.isResult()) {
                                BaseModel baseModel = datas.getData();
                                List<BillTypeModel> down_orderType = baseModel.getDown_OrderType();
                                // A missing or empty type list leaves both lists unchanged rather
                                // than emptying them.
                                if (down_orderType != null && down_orderType.size() > 0) {
                                    billTypeNameList = new ArrayList<>();
                                    billTypeIdList = new ArrayList<>();

                                    // Both lists are appended at the same index, so a picker index
                                    // stays valid for either list.
                                    for (int i = 0; i < down_orderType.size(); i++) {
                                        BillTypeModel typeModel = down_orderType.get(i);
                                        billTypeNameList.add(typeModel.name);
                                        billTypeIdList.add(typeModel.OrderType);
                                    }
                                }
                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }

                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

    //单据列表查询
    private void initData(boolean isShowProgress) {
        // Builds the query from what the filter widgets show now. The date texts are sent exactly
        // as displayed, in yyyy-MM-dd form.
        String frTime = StrUtil.nullToStr(tvStartDate.getText());
        String endTime = StrUtil.nullToStr(tvEndDate.getText());
        String keyWord = StrUtil.nullToStr(etKey.getText().toString());

        // Joins the ids with commas and no trailing separator. For example, ids "u1" and "u2" give
        // "u1,u2", one id gives "u1", and an empty list gives "".
        String salesmanID = "";//业务员ID多个业务员的ID，用逗号分隔
        if (userList != null && userList.size() > 0) {
            for (int a = 0; a < userList.size(); a++) {
                if (a == 0) {
                    salesmanID = salesmanID + userList.get(a).getUserid();
                } else {
                    salesmanID = salesmanID + "," + userList.get(a).getUserid();
                }
            }
        }
        // Same comma join for counterpart ids, so two customers with ids 7 and 9 give "7,9".
        String custobjectID = "";//客户ID多个客户的ID，用逗号分隔
        if (custList != null && custList.size() > 0) {
            for (int a = 0; a < custList.size(); a++) {
                if (a == 0) {
                    custobjectID = custobjectID + custList.get(a).getCustomerID();
                } else {
                    custobjectID = custobjectID + "," + custList.get(a).getCustomerID();
                }
            }
        }

        //通用报表档案信息列表查询
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // Requests Down_ori_archive_bill with every filter. PageIndex is sent as the current
        // counter, so the first request after a search asks for page 0. OrderType is "" when no
        // type is chosen.
        @SuppressWarnings("unchecked")
        BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_ori_archive_bill")
                        .addParams("SalesmanID", salesmanID)//业务员ID多个业务员的ID，用逗号分隔
                        .addParams("keyWord", keyWord)//关键字
                        .addParams("FrTime", frTime)//开始时间
                        .addParams("EndTime", endTime)//结束时间
                        .addParams("CustobjectType", mWlType)//业务对象类型
                        .addParams("CustobjectID", custobjectID)//客户ID多个客户的ID，用逗号分隔
                        .addParams("OrderType", StrUtil.nullToStr(mBillType))//单据类型
                        .addParams("PageIndex", mPageIndex)//页码
        });
        String body = new GsonBuilder().create().toJson(requestModel);
        Log.i("ok", "body：" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // User-started searches show the progress dialog; scroll paging passes false and relies on
        // footView instead.
        task.setShow(isShowProgress);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void processing(DataResult data) {
                        // Hidden before any checks so the footer clears on errors as well as on
                        // success.
                        footView.setVisibility(View.GONE);
                        if (data.isResult()) {
                            DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) data.getDatas();
                            if (!data.isResult2()) {
                                DialogUtil.showToast(data.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    BaseModel baseModel = datas.getData();
                                    // Replaced on every page, so the paging flag the scroll
                                    // listener reads always comes from the latest response.
                                    billListModel = baseModel.getDown_ori_archive_bill();
                                    List<QtBillModel> table = billListModel.Table;
                                    if (table != null && table.size() > 0) {
                                        // Rows are appended, not replaced. Paging therefore
                                        // accumulates, and a fresh search relies on its caller
                                        // having cleared the list.
                                        billDatas.addAll(table);
                                    }

                                    // Marks every row whose archivedetailid is already in
                                    // billMaps. Selections from the caller or from earlier
                                    // searches then show as ticked after a reload. It walks the
                                    // whole accumulated list, not only the new page.
                                    if (billMaps != null && billMaps.size() > 0) {
                                        if (billDatas != null && billDatas.size() > 0) {
                                            //设置已选中的
                                            for (int a = 0; a < billDatas.size(); a++) {
                                                QtBillModel billModel = billDatas.get(a);
                                                if (billMaps.containsKey(billModel.archivedetailid)) {
                                                    billModel.isSelect = true;
                                                }
                                            }
                                        }
                                    }


                                    // The empty placeholder shows only when the accumulated list
                                    // is empty, so a later page with no rows keeps the list
                                    // visible.
                                    if (billDatas != null && billDatas.size() != 0) {
                                        rlEmpty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        rlEmpty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                    // The adapter is set once per view; afterwards it is notified,
                                    // which picks up the rows just appended to the shared list.
                                    if (recyclerView.getAdapter() != adapter) {
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The count comes from billMaps, so it includes selected bills
                                    // that are not in the current list.
                                    freshBottom();

                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }

                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                })
                .execute("");
    }

    /**
     * Attaches all click, text and scroll handlers; initView must already have found the views
     * these use.
     */
    private void listener() {

        // A no-op handler makes the drawer panel consume taps so they do not reach the list behind
        // it.
        right_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ((ImageView) root.findViewById(R.id.query)).setOnClickListener(new View.OnClickListener() {//查询
            @Override
            public void onClick(View v) {
                // Searches again with whatever filters are set: it clears the shown rows, restarts
                // at page 0 and shows the progress dialog.
                if (billDatas != null) {
                    billDatas.clear();
                }
                mPageIndex = 0;
                initData(true);
            }
        });

        ((TextView) root.findViewById(R.id.tvCz)).setOnClickListener(new View.OnClickListener() {//重置
            @Override
            public void onClick(View v) {
                // Restores every filter to the defaults used on creation, then reloads from page
                // 0. billMaps is left as is, so ticked bills survive a reset.
                lay_drawerlayout.closeDrawers();

                userList = new ArrayList<>();
                SyncDown_SFA_SyncDown_GetUser_Dept dept = new SyncDown_SFA_SyncDown_GetUser_Dept();
                dept.setUserid(TrSetData.USER_ID);
                userList.add(dept);
                tvSelectUser.setText(StrUtil.nullToStr(TrSetData.USER_NAME_CH));
                tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
                tvStartDate.setText(DateUtil.getDateStr(DateUtil.addDay(new Date(), -29), "yyyy-MM-dd"));
                mWlType = 2;
                if (custList != null) {
                    custList.clear();
                }
                tvSelectWldw.setText("");
                mBillType = "";
                tvSelectBillType.setText("");
                etKey.setText("");
                etFilterKey.setText("");

                if (billDatas != null) {
                    billDatas.clear();
                }
                mPageIndex = 0;
                initData(true);
            }
        });

        ((TextView) root.findViewById(R.id.tvSure)).setOnClickListener(new View.OnClickListener() {//确认
            @Override
            public void onClick(View v) {
                // At least one bill must be ticked. The whole map is returned, including
                // selections passed in by the caller and ones ticked in earlier searches.
                if (billMaps == null || billMaps.size() == 0) {
                    DialogUtil.showToast(getResources().getString(R.string.tips_qtgl_qzsxzdj));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("billMaps", billMaps);
                // Finishes with RESULT_OK and the intent carrying the selection map under
                // "billMaps".
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);
            }
        });


        ivFilter.setOnClickListener(new View.OnClickListener() {//筛选

            @Override
            public void onClick(View v) {
                lay_drawerlayout.openDrawer(Gravity.END);
            }
        });

        ((LinearLayout) root.findViewById(R.id.llStartDate)).setOnClickListener(new View.OnClickListener() {//选择开始时间
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown and writes the choice back as
                // yyyy-MM-dd. Nothing here checks that the start stays before the end.
                TimePickerView pickerView = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvStartDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // Parses the displayed text back into a date so the picker starts where the field
                // already is.
                pickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvStartDate.getText().toString(), "yyyy-MM-dd")));//设置默认日期
                pickerView.show();
            }
        });

        ((LinearLayout) root.findViewById(R.id.llEndDate)).setOnClickListener(new View.OnClickListener() {//选择结束时间
            @Override
            public void onClick(View v) {
                TimePickerView pickerView = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvEndDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));

                    }
                }).build();
                // Same round trip for the end date: the shown text sets the picker's starting
                // date.
                pickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvEndDate.getText().toString(), "yyyy-MM-dd")));//设置默认日期
                pickerView.show();
            }
        });

        // Passes the current salesman list so the picker can pre-mark it; the choice comes back in
        // onActivityResult under request code 1218.
        tvSelectUser.setOnClickListener(new View.OnClickListener() {//业务员选择
            @Override
            public void onClick(View v) {
                UserListMain userListMain = new UserListMain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) userList);
                openPageForResult(userListMain, bundle, 1218);
            }
        });

        tvSelectWldw.setOnClickListener(new View.OnClickListener() {//往来单位选择
            @Override
            public void onClick(View v) {

                // Passes the current counterparts and type; the choice comes back in
                // onActivityResult under request code 123.
                CustSelect custSelect = new CustSelect();
                Bundle bundle = new Bundle();
                bundle.putSerializable("custList", (Serializable) custList);//客户列表
                bundle.putInt("mWlType", mWlType);//往来单位类型
                openPageForResult(custSelect, bundle, 123);
            }
        });

        tvSelectBillType.setOnClickListener(new View.OnClickListener() {//选择单据类型
            @Override
            public void onClick(View v) {
                // If the types have not arrived yet, a tap only starts another fetch and returns.
                // The user must tap again once the lists are filled.
                if (billTypeNameList == null || billTypeNameList.isEmpty() || billTypeIdList == null) {
                    getBillType();
                    return;
                }
                OptionsPickerView optionsPickerView = new OptionsPickerBuilder(manageActivity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes both parallel lists, so the shown name and the stored
                        // id always match.
                        tvSelectBillType.setText(billTypeNameList.get(options1));
                        mBillType = billTypeIdList.get(options1);
                    }
                }).build();
                optionsPickerView.setPicker(billTypeNameList);
                optionsPickerView.show();
            }
        });

        // Keeps the drawer's keyword field equal to the main search field; the filter-confirm
        // handler copies in the other direction.
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // This cannot loop, because etFilterKey has no watcher of its own.
                etFilterKey.setText(StrUtil.nullToStr(str));
            }
        });

        ((TextView) root.findViewById(R.id.tvFilterSure)).setOnClickListener(new View.OnClickListener() {//筛选条件的确定
            @Override
            public void onClick(View v) {
                // Closes the drawer and reruns the search from page 0 with the drawer's settings.
                lay_drawerlayout.closeDrawers();

                mPageIndex = 0;//页码置零
                if (billDatas != null) {
                    billDatas.clear();
                }
                // Copying into etKey fires the watcher above, which writes the same text back into
                // etFilterKey before initData reads etKey.
                etKey.setText(StrUtil.nullToStr(etFilterKey.getText().toString()));

                initData(true);
            }
        });


        //滑动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // True when the last scroll moved downward (dy > 0). Loading then happens only when
            // the bottom was reached by scrolling down, not by an upward bounce or a short list.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Triggers when scrolling stops with the last row fully visible. For example, with
                // 20 rows that means position 19 is completely on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    if (isSlidingToLast && billListModel != null && billListModel.Table1 != null) {
                        // Reads the flag from the first Table1 row of the latest response. The
                        // next page loads only when that value is 1; any other value stops paging
                        // here.
                        int IsLastPage = billListModel.Table1.get(0).IsLastPage;
                        if (IsLastPage != 1) {
                            return;//没有更多数据了
                        }
                        footView.setVisibility(View.VISIBLE);
                        //页码自增1
                        mPageIndex++;
                        initData(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });


    }

    private void freshBottom() {
        // Shows how many bills are selected in total, read from the map rather than from the
        // visible rows.
        tvBillNum.setText(StrUtil.nullToStr(billMaps.size()));
    }

    public interface OnItemClickContentListener {
        void onItemClick(BillRecycleAdapter.ContentViewHolder data);

        void onItemLongClick(BillRecycleAdapter.ContentViewHolder data);

    }

    /**
     * Binds QtBillModel rows from the shared list. The expand and tick state is kept on each
     * model, so it survives view recycling and list reloads.
     */
    private class BillRecycleAdapter extends RecyclerView.Adapter<BillRecycleAdapter.ContentViewHolder> {

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
        private List<QtBillModel> mBillList;

        /**
         * Optional. When it is not set, setOnListtener attaches no row click or long-click
         * handlers.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public BillRecycleAdapter(List<QtBillModel> billList) {
            this.mBillList = billList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout's root layout parameters are not
            // applied from the list.
            View root = View.inflate(manageActivity, R.layout.qtgl_bill_item, null);
            ContentViewHolder content = new ContentViewHolder(root);
            return content;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, final int position) {

            final QtBillModel model = mBillList.get(position);
            // Loads the customer icon from BigIcon under the common image path, rounded, with
            // tupian as the placeholder.
            DMSImg.create().loadImageRound(manageActivity, holder.ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(model.BigIcon));
            holder.tvCustName.setText(model.Name);//客户名称
            holder.tvCustCode.setText(StrUtil.nullToStr(model.CustomerCode));//客户编号
            holder.tvBillCode.setText(StrUtil.nullToStr(model.sourcevouchercode));//单据编号
            holder.tvBillDate.setText(StrUtil.nullToStr(model.sourceorderdate));//单据日期
            // Amounts are shown as received with a yuan sign in front; a null amount shows the
            // sign alone.
            holder.tvBillMoney.setText("¥" + StrUtil.nullToStr(model.sourceamount));//单据金额
            holder.tvUnBillMoney.setText("¥" + StrUtil.nullToStr(model.NoCheckCost));//未核销金额
            holder.tvDueDate.setText(StrUtil.nullToStr(model.gatheringdate));//到期日
            // The payment method is shown in parentheses only when non-empty; otherwise the view
            // is hidden so no empty "()" appears.
            if (model.paymethodname != null && model.paymethodname.length() > 0) {
                holder.tvPayWay.setVisibility(View.VISIBLE);
                holder.tvPayWay.setText("(" + StrUtil.nullToStr(model.paymethodname) + ")");//付款方式
            } else {
                holder.tvPayWay.setVisibility(View.GONE);
            }
            holder.tvRecordInfo.setText(StrUtil.nullToStr(model.danganinfo));//档案信息
            holder.tvRecordRemark.setText(StrUtil.nullToStr(model.remark));//备注

            // The detail section follows model.isOpen, which the arrow click below toggles.
            if (model.isOpen) {
                holder.llRecord.setVisibility(View.VISIBLE);
                holder.ivOpenClose.setImageResource(R.drawable.icon_close_arrow);
            } else {
                holder.llRecord.setVisibility(View.GONE);
                holder.ivOpenClose.setImageResource(R.drawable.icon_open_arrow);
            }

            holder.ivOpenClose.setOnClickListener(new View.OnClickListener() {//点击展开收起
                @Override
                public void onClick(View v) {
                    // Flips the flag and rebinds only this row, which redraws the section and the
                    // arrow icon.
                    model.isOpen = !model.isOpen;
                    adapter.notifyItemChanged(position);
                }
            });

            // The tick icon comes from model.isSelect, which initData sets for ids already in
            // billMaps.
            if (model.isSelect) {//判断选中状态
                holder.ivDelete.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivDelete.setImageResource(R.drawable.check_slect);
            }

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//选择
                    // Flips the flag and keeps billMaps in step by archivedetailid: ticking adds
                    // the model and unticking removes the key. The counter then updates at once.
                    model.isSelect = !model.isSelect;
                    if (model.isSelect) {
                        billMaps.put(model.archivedetailid, model);
                    } else {
                        billMaps.remove(model.archivedetailid);
                    }
                    adapter.notifyItemChanged(position);
                    freshBottom();
                }
            });

            setOnListtener(holder);
        }

        /**
         * Adds whole-row click and long-click handlers that report the row's position at the
         * moment of the click.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at click time rather than captured at bind time, so the position
                        // stays current after rows shift.
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mBillList.size();
        }

        /**
         * Caches the row's subviews once per holder so binding avoids repeated findViewById
         * lookups.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCustIcon;
            public TextView tvCustName;
            public TextView tvCustCode;
            public TextView tvSaleBill;
            public TextView tvBillCode;
            public ImageView ivDelete;
            public TextView tvBillDate;
            public TextView tvBillMoney;
            public TextView tvUnBillMoney;
            public TextView tvDueDate;
            public TextView tvPayWay;
            public LinearLayout llRecord;
            public TextView tvRecordInfo;//档案信息
            public TextView tvRecordRemark;//备注
            public ImageView ivOpenClose;//展开收起

            public ContentViewHolder(View view) {
                super(view);
                ivCustIcon = (ImageView) view.findViewById(R.id.ivCustIcon);
                tvCustName = (TextView) view.findViewById(R.id.tvCustName);
                tvCustCode = (TextView) view.findViewById(R.id.tvCustCode);
                tvSaleBill = (TextView) view.findViewById(R.id.tvSaleBill);
                tvBillCode = (TextView) view.findViewById(R.id.tvBillCode);
                ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                tvBillDate = (TextView) view.findViewById(R.id.tvBillDate);
                tvBillMoney = (TextView) view.findViewById(R.id.tvBillMoney);
                tvUnBillMoney = (TextView) view.findViewById(R.id.tvUnBillMoney);
                tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
                tvPayWay = (TextView) view.findViewById(R.id.tvPayWay);
                llRecord = (LinearLayout) view.findViewById(R.id.llRecord);
                tvRecordInfo = (TextView) view.findViewById(R.id.tvRecordInfo);
                tvRecordRemark = (TextView) view.findViewById(R.id.tvRecordRemark);
                ivOpenClose = (ImageView) view.findViewById(R.id.ivOpenClose);
            }

        }
    }


    /**
     * Takes results from the two picker pages. Neither branch reloads the list; the new filters
     * apply on the next query, reset or filter confirmation.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1218 && resultCode == Activity.RESULT_OK) {
            // The salesman picker returns display names under "driverNameStr" and the chosen list
            // under "users", and both replace the current values.
            String names = data.getStringExtra("driverNameStr");
            tvSelectUser.setText(StrUtil.nullToStr(names));
            userList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The returned counterpart list replaces custList, and their names are comma-joined
            // for display. For example, "A" and "B" show as "A,B", and an empty or missing list
            // shows "".
            custList = (List<CustomerData>) data.getSerializableExtra("custList");
            String custNameStr = "";
            if (custList != null && custList.size() > 0) {
                for (int a = 0; a < custList.size(); a++) {
                    if (a == 0) {
                        custNameStr = custNameStr + custList.get(a).Name;
                    } else {
                        custNameStr = custNameStr + "," + custList.get(a).Name;
                    }
                }
            }
            tvSelectWldw.setText(custNameStr);
        }
        // Called for every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes the filter drawer if it is open; only otherwise does it leave the page.
     */
    @Override
    public void back() {
        if (right_lay != null) {
            // isShown is true only when the panel and all its ancestors are visible, which here
            // means the drawer is open.
            if (right_lay.isShown()) {//筛选页面存在，关闭筛选页面
                lay_drawerlayout.closeDrawers();
            } else {
                super.back();
            }
        } else {
            super.back();
        }

    }
}
