/*
 * Shows the signed-in user's supply-approval requests on two swipeable pages: status 0 on the
 * first page and every other status on the second. onCreateView calls initView to bind widgets and
 * then initData, which builds one list page per radio button, links the ViewPager and RadioGroup
 * to each other, and starts getAllDatas. The network callback splits the response into the two
 * lists and puts the counts on the tab labels. The search icon filters those lists in memory, and
 * a successful return from the detail page rebuilds and reloads everything.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SupplyModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用品审批一我的（我的待审批和已审批）
 */
public class ApprovalByMe extends BaseFragment {
    private View root;// 当前页面的根视图对象
    private DrawerLayout lay_drawerlayout;
    private RadioGroup group;
    private ViewPager viewPager;
    private EditText etSearch;
    /**
     * One entry per child of the RadioGroup, created in initData; code elsewhere uses only indexes
     * 0 and 1, so the group must have at least two buttons.
     */
    private ListView[] listViews;
    private LinearLayout[] list_lay;// 各列表页的父容器布局
    /**
     * Raw rows from the last response, copied in by the network callback and cleared again by the
     * search.
     */
    private List<SupplyModel> allDatas;// 请求到的所有数据
    /**
     * Every fetched row whose status is 0; the search filters this list but never changes it.
     */
    private List<SupplyModel> dspDatas;
    /**
     * Every fetched row whose status is not 0, for example 1, 2, 8 or 9.
     */
    private List<SupplyModel> yspDatas;
    /**
     * Rows from dspDatas that match the search text; the first page's adapter reads this list
     * directly, so it is refilled in place.
     */
    private List<SupplyModel> dspShowDatas;
    private List<SupplyModel> yspShowDatas;
    /**
     * Index 0 holds the pending count and index 1 the other count, as last set by the network
     * callback.
     */
    private int[] num;// 存放待审批和已审批数据的数量
    private ImageView ivSearch;
    private ImageView ivShaiXuan;
    /**
     * Text taken from the search box on the latest tap of the search icon.
     */
    private String searchStr;
    /**
     * Reassigned to whichever page's empty layout was last set up.
     */
    private View emptyView;// 无数据显示的View

    public ApprovalByMe() {
        this.setPageName(this.getClass().getSimpleName());
    }

    /**
     * The root view is kept across calls, but the lists and pages are rebuilt on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 避免重复加载布局
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.myapprovelist2, null);

        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before the framework adds it again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // A listener that does nothing still makes the root clickable, so it takes taps on its
        // empty areas instead of letting them pass through.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // 设置左上角的返回按钮
        setBtnBack(root);
        TextView textView = (TextView) root.findViewById(R.id.txtTop);
        textView.setText(getString(R.string.myapproval));
        allDatas = new ArrayList<>();
        dspDatas = new ArrayList<SupplyModel>();
        yspDatas = new ArrayList<SupplyModel>();
        dspShowDatas = new ArrayList<SupplyModel>();
        yspShowDatas = new ArrayList<SupplyModel>();
        // initView must run first, because initData reads the group and viewPager fields that it
        // sets.
        initView();
        initData();
        ivSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search is case-sensitive and uses contains; for example, "pen" matches a row
                // whose Name is null but whose supplytype is "pen".
                searchStr = etSearch.getText().toString();
                dspShowDatas.clear();
                yspShowDatas.clear();
                SupplyModel model;
                allDatas.clear();
                // An empty search does not filter; it calls initData, which rebuilds both pages
                // and fetches the data again.
                if (searchStr == null || "".equals(searchStr)) {
                    initData();
                } else {
                    // Filtering always starts from the full fetched lists, so a new search
                    // replaces the previous results instead of narrowing them.
                    if (dspDatas.size() > 0) {
                        for (int i = 0; i < dspDatas.size(); i++) {
                            model = dspDatas.get(i);
                            // Null fields are skipped, and a match on any one of the three fields
                            // keeps the row.
                            if ((model.Name != null && model.Name.contains(searchStr))
                                   || (model.supplytype != null && model.supplytype.contains(searchStr))
                                   || (model.objectname != null && model.objectname.contains(searchStr))) {
                                dspShowDatas.add(model);
                            }
                        }
                    }
                    // A new adapter is set on each search, and the tab label shows the filtered
                    // count, for example "(2)".
                    listViews[0].setAdapter(new SpListAdapter(dspShowDatas));
                    emptyView = list_lay[0].findViewById(R.id.empty);
                    listViews[0].setEmptyView(emptyView);
                    ((RadioButton) group.getChildAt(0)).setText(manageActivity
                            .getString(R.string.pendingapproval)
                            + "("
                            + dspShowDatas.size() + ")");
                    // Same filter for the second page, over rows whose status is not 0.
                    if (yspDatas.size() > 0) {
                        for (int i = 0; i < yspDatas.size(); i++) {
                            model = yspDatas.get(i);
                            if ((model.Name != null && model.Name.contains(searchStr))
                                    || (model.supplytype != null && model.supplytype.contains(searchStr))
									|| (model.objectname != null && model.objectname.contains(searchStr))) {
                                yspShowDatas.add(model);
                            }
                        }
                    }
                    listViews[1].setAdapter(new SpListAdapter(yspShowDatas));
                    emptyView = list_lay[1].findViewById(R.id.empty);
                    listViews[1].setEmptyView(emptyView);
                    ((RadioButton) group.getChildAt(1)).setText(manageActivity
                            .getString(R.string.Approved)
                            + "("
                            + yspShowDatas.size() + ")");

                }

            }
        });
        return root;
    }

    /**
     * 底部列表的点击监听 用品详情页面
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        // Opens the detail page for the tapped row, reading the row from the ListView's own
        // adapter so the result matches the list that is shown, filtered or not.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 用品申请详情页
            SupplyDetail sd = new SupplyDetail();
            SupplyModel model = (SupplyModel) parent
                    .getItemAtPosition(position);
            Bundle args = new Bundle();
            args.putString("applyfromid", model.applyfromid);// 申请单id
            // 3 is passed to the detail page as the type of its header.
            args.putInt("titleTop", 3);// 详情页表头类型
            args.putInt("status", model.status);// 申请单状态
            args.putString("userphoto", model.UserPhoto);

            // Request code 1; when the detail page returns RESULT_OK, onActivityResult reloads
            // both lists.
            openPageForResult(sd, args, 1);
        }
    };

    /**
     * 底部列表的adapter
     */
    public class SpListAdapter extends BaseAdapter {
        private List<SupplyModel> list;




        /**
         * Keeps a reference to the caller's list without copying it, so what is shown follows any
         * changes the caller makes to that list.
         */
        public SpListAdapter(List<SupplyModel> list) {
            super();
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
            // The position doubles as the id, because rows have no numeric key here.
            return position;
        }

        /**
         * Recycles row views through a ViewHolder stored in the view's tag, so a row is inflated
         * and bound with findViewById only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;// 复用已有的view，减少view的创建数量
            ViewHolder holder = null;// 减少inflate和findViewById的开销
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(manageActivity, R.layout.supply_item, null);
                holder.ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                holder.tvName = (TextView) v.findViewById(R.id.tvName);
                holder.tvState = (TextView) v.findViewById(R.id.tvState);
                holder.tvType = (TextView) v.findViewById(R.id.tvType);
                holder.tvObj = (TextView) v.findViewById(R.id.tvObj);
                holder.tvTime = (TextView) v.findViewById(R.id.tvTime);
                v.setTag(holder);// 将创建的view加标签，以便复用
            } else {// 复用holder和view
                holder = (ViewHolder) v.getTag();
            }
            // The round user photo falls back to the default user icon; it is loaded from the
            // image base path plus the row's UserPhoto.
            SupplyModel model = list.get(position);
			// 加载图片
			DMSImg.create().loadImageRound(manageActivity, holder.ivIcon,R.drawable.icon_default_user,DMSImg.getImgUrlPath(),model.UserPhoto);
            holder.tvName.setText(StrUtil.nullToStr(model.Name));
            // Maps status to a label and colour: 0 pending, 1 reviewed, 2 in progress, 8 rejected,
            // 9 withdrawn. Any other value shows empty text and keeps the colour the recycled view
            // already had.
            String state = "";
            if (model.status == 0) {
                holder.tvState
                        .setTextColor(getResources().getColor(R.color.sp_state_dsh));
                state = "待审核";
            } else if (model.status == 1) {
                holder.tvState
                        .setTextColor(getResources().getColor(R.color.kh_state_color2));
                state = "已审核";
            } else if (model.status == 2) {
                holder.tvState.setTextColor(getResources().getColor(R.color.top_bg_color));
                state = "审批中";
            } else if (model.status == 8) {
                holder.tvState.setTextColor(getResources().getColor(R.color.sp_state_ybh));
                state = "已驳回";
            } else if (model.status == 9) {
                holder.tvState.setTextColor(getResources().getColor(R.color.light_gray));
                state = "已撤销";
            }
            holder.tvState.setText(state);
            holder.tvType.setText(StrUtil.nullToStr(model.supplytype));
            holder.tvObj.setText(StrUtil.nullToStr(model.objectname));
            holder.tvTime.setText(StrUtil.nullToStr(model.applytimestamp));
            return v;
        }

    }

    /**
     * Holds the row's child views so getView does not look them up again.
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvState;
        TextView tvType;// 物品
        TextView tvObj;
        TextView tvTime;

    }

    /**
     * Each call creates new pages and ListViews, so any earlier adapters and filters are dropped.
     */
    private void initData() {
        // All three arrays are sized from the RadioGroup's children, giving one page per tab.
        listViews = new ListView[group.getChildCount()];
        list_lay = new LinearLayout[group.getChildCount()];// 各列表页的父容器布局
        num = new int[group.getChildCount()];
        // Each page is its own inflated layout whose list opens the detail page on a tap.
        for (int i = 0; i < list_lay.length; i++) {

            list_lay[i] = (LinearLayout) View.inflate(manageActivity,
                    R.layout.sp_splist_list, null);
            listViews[i] = ((ListView) list_lay[i].findViewById(R.id.list));
            listViews[i].setOnItemClickListener(listener);
        }
        // The request is only started here. Its callback fills the pages later, after the pager
        // below is already set up with the empty pages.
        getAllDatas();
        // The pages are plain views built up front, so instantiateItem only attaches the prepared
        // layout and destroyItem only detaches it.
        PagerAdapter mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return listViews.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(list_lay[position]);
                return list_lay[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {

                container.removeView(list_lay[position]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so checking for the same object is
                // enough.
                return arg0 == arg1;
            }
        };
        viewPager.setAdapter(mAdapter);
        // Swiping selects the matching radio button, so the tab highlight follows the page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 选中与当前页对应的RadioButton
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        ((RadioButton) group.getChildAt(0)).setChecked(true);
		// The first button is checked before this listener is attached, so on the first call that
		// check does not move the pager.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's id is matched to its index, and the pager goes to that page
				// with animation; the loop assumes pages and buttons are in the same order.
				for (int i = 0; i < group.getChildCount(); i++) {
					if (checkedId == group.getChildAt(i).getId()) {
						viewPager.setCurrentItem(i, true);
						break;
					}
				}
			}
		});
    }

    // 界面刷新
    private void getAllDatas() {
        // Sends a request built from the login details, naming the single table
        // MyApp_bas_applyfrom_supply, as a JSON body to the page-download URL.
        String urlPageDown= DMSGlobalService.getAPIPageDownload(manageActivity);
        // MyApp_bas_applyfrom_supply:用品申请列表
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("MyApp_bas_applyfrom_supply")});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body:" + body);
        // Only the processing callback does any work; doInBackground is left empty.
        DMSAsynTask.create(getActivity())
                .addLoginComm()// 登录信息
                .setParameter(urlPageDown)//setParameter:url
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {

                        // 清空旧数据
                        allDatas.clear();
                        // The old lists are cleared before any checks, so a failed request leaves
                        // both source lists empty.
                        dspDatas.clear();
                        yspDatas.clear();
                        if (result.isResult()) {
                            @SuppressWarnings("unchecked")
                            TypeToken<BaseResModel<BaseModel>> token = new TypeToken<BaseResModel<BaseModel>>() {
                            };
                            // The result's data is converted to the typed response model before
                            // getDatas is cast below.
                            DMSGlobalService.jsonToObj(result, token.getType());
                            BaseResModel<BaseModel> bigModel = (BaseResModel<BaseModel>) result
                                    .getDatas(); // 数据最外层解析
                            // The outer result is checked again after conversion; if it fails, its
                            // info text is shown as a toast.
                            if (result.isResult()) {
                                if (bigModel.isResult()) {
                                    // This copies the server's list, which may be null, into
                                    // allDatas, so allDatas itself never becomes null.
                                    List<SupplyModel> supplies = bigModel.getData()
                                            .getMyApp_bas_applyfrom_supply();
                                    if (supplies != null) {
                                        allDatas.addAll(supplies);
                                    }
                                    // Splits rows by status: for example, statuses [0, 1, 0, 8]
                                    // give two pending rows and two other rows.
                                    SupplyModel model;
                                    if (allDatas != null && allDatas.size() > 0) {
                                        for (int i = 0; i < allDatas.size(); i++) {
                                            model = allDatas.get(i);
                                            if (model.status == 0) {
                                                dspDatas.add(model);
                                            } else {
                                                yspDatas.add(model);
                                            }
                                        }
                                    }
                                    num[0] = dspDatas.size();
                                    num[1] = yspDatas.size();

                                    // When a list is empty, no adapter is set and the page's empty
                                    // layout is made visible and registered with the ListView.
                                    if (dspDatas != null && dspDatas.size() > 0) {
                                        listViews[0]
                                                .setAdapter(new SpListAdapter(dspDatas));
                                    } else {
                                        emptyView = list_lay[0]
                                                .findViewById(R.id.empty);
                                        emptyView.setVisibility(View.VISIBLE);
                                        listViews[0].setEmptyView(emptyView);
                                    }
                                    if (yspDatas != null && yspDatas.size() > 0) {
                                        listViews[1]
                                                .setAdapter(new SpListAdapter(yspDatas));
                                    } else {
                                        emptyView = list_lay[1]
                                                .findViewById(R.id.empty);
                                        emptyView.setVisibility(View.VISIBLE);
                                        listViews[1].setEmptyView(emptyView);
                                    }

                                    // 显示item中的数量
                                    ((RadioButton) group.getChildAt(0)).setText(manageActivity
                                            .getString(R.string.pendingapproval)
                                            + "("
                                            + num[0] + ")");
                                    ((RadioButton) group.getChildAt(1)).setText(manageActivity
                                            .getString(R.string.Approved)
                                            + "("
                                            + num[1] + ")");
                                } else {

                                    // The server handled the request but reported an error, so its
                                    // message is shown as a toast.
                                    DialogUtil.showToast(  bigModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            // The request itself failed, so its info text is shown as a toast.
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    /**
     * Only looks up widgets; the filter icon is hidden on this page.
     */
    private void initView() {
        // 抽屉菜单布局
        lay_drawerlayout = (DrawerLayout) root .findViewById(R.id.lay_drawerlayout);
        etSearch = (EditText) root.findViewById(R.id.edit);
        etSearch.setHint(getString(R.string.hint_searchtxt));// 搜索的提示
        ivSearch = (ImageView) root.findViewById(R.id.query);
        ivShaiXuan = (ImageView) root.findViewById(R.id.khgl_shaixuan);
        ivShaiXuan.setVisibility(View.GONE);
        group = (RadioGroup) root.findViewById(R.id.group);// 下方的导航栏
        viewPager = (ViewPager) root.findViewById(R.id.viewpage);// 页面布局
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts; a successful return rebuilds the pages and fetches the data
        // again.
        if (resultCode == Activity.RESULT_OK) {// 详情页返回成功后刷新列表
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
