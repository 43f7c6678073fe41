/*
 * A fragment that shows four tabs over a ViewPager, each page holding a list of detail records
 * downloaded from the server. onCreateView builds or reuses the root view, creates one list page
 * per child of group, and calls initData. initData requests the header counts, which fill the
 * per-tab number badges, together with the type 1 details, which fill the first page. Selecting a
 * tab moves the pager and calls getListData with the tab index plus one to reload that page.
 * Swiping the pager checks both radio groups, which fires the group listener in turn. The page
 * arrays, counts and badges are all indexed by tab position and must exist before initData runs,
 * because its callback writes into them.
 */
package com.miterex.dms.ui.activity.ywkh;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.YwkhDetailModel;
import com.miterex.dms.model.YwkhHeadModel;
import com.miterex.dms.model.v2.BaseModelBySelectCustom;
import com.miterex.dms.model.v2.YIWanTiXingDetailModel;
import com.miterex.dms.model.v2.YIWanTiXingListModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务考核
 */
public class YwkhMain extends BaseFragment {
    /**
     * Holds the most recently loaded details and is replaced on each non-empty response. Each
     * adapter keeps the list it was given.
     */
    private List<YwkhDetailModel> detailList = new ArrayList<>();

    /**
     * Kept across view recreation so the inflated layout and the lists it holds survive.
     */
    private View root;
    /**
     * Its length sets the pager's page count.
     */
    private String tabTitles[];
    private RadioGroup group;
    private ViewPager viewPager;
    private LinearLayout list_lay[];
    private ListView listViews[];
    /**
     * Mirrors the selection in group. Its checked child is only ever set, and it has no listener.
     */
    private RadioGroup lineGroup;
    private List<YwkhHeadModel> headList;

    /**
     * Badge views and their counts, both indexed like the children of group.
     */
    private TextView[] tvNums;
    private int[] nums;
    private View emptyView;

    public YwkhMain() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.ywkh_main, null);
        } else {
            // A view can have only one parent, so the reused root is detached before the framework
            // adds it again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Registering a listener makes the root clickable, so touches on it are consumed instead
        // of reaching views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.ywkh);
        tabTitles = new String[]{getString(R.string.ywkh_tab1), getString(R.string.ywkh_tab2),
                getString(R.string.ywkh_tab3), getString(R.string.ywkh_tab4)};
        group = (RadioGroup) root.findViewById(R.id.group);
        lineGroup = (RadioGroup) root.findViewById(R.id.lineGroup);
        viewPager = (ViewPager) root.findViewById(R.id.viewPage);
        // The arrays are sized by the child count of group, but four badge views are looked up
        // below, so group must have at least four children.
        listViews = new ListView[group.getChildCount()];
        list_lay = new LinearLayout[group.getChildCount()];

        nums = new int[group.getChildCount()];
        tvNums = new TextView[group.getChildCount()];
        tvNums[0] = (TextView) root.findViewById(R.id.tvNum1);
        tvNums[1] = (TextView) root.findViewById(R.id.tvNum2);
        tvNums[2] = (TextView) root.findViewById(R.id.tvNum3);
        tvNums[3] = (TextView) root.findViewById(R.id.tvNum4);
        // Each page is a separately inflated list layout. The pager adapter adds and removes these
        // same instances.
        for (int i = 0; i < list_lay.length; i++) {
            list_lay[i] = (LinearLayout) View.inflate(manageActivity, R.layout.ywkh_list, null);
            listViews[i] = (ListView) list_lay[i].findViewById(R.id.list);
        }
        initData();
        viewPager.setAdapter(new MyPagerAdpter());
        // A swipe checks the matching button in both groups. Checking in group triggers its
        // listener, which loads that page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
                ((RadioButton) lineGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        ((RadioButton) lineGroup.getChildAt(0)).setChecked(true);
        // Page index i maps to request type i + 1. For example, the third tab requests type 3 and
        // fills listViews[2].
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (checkedId == group.getChildAt(i).getId()) {
                        viewPager.setCurrentItem(i, true);
                        getListData(i + 1);
                        break;
                    }
                }
            }

        });
        return root;
    }

    /**
     * Sends a single request with two tables: the header list and the type 1 details, which match
     * the first page.
     */
    private void initData() {
        String api = DMSGlobalService.getAPIDownLoadReport(this.manageActivity);

        BaseReqModel baseReqModel = DMSGlobalService
                .createLoginBaseReqModel(
                        new TableModel[]{
                                new TableModel("SyncDown_YIWanTiXingList"),
                                new TableModel("SyncDown_YIWanTiXingDetail")
                                        .addParams("type", 1)
                        });

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);

        // The callback handles three failure levels, each shown as a toast: the request result,
        // isResult2, then the model's own isResult.
        DMSAsynTask.create(getActivity()).addLoginComm() //加login验证
                .setParameter(api).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {

                            // After this parse, getDatas is cast to the typed response model.
                            DMSGlobalService.jsonToObjV2(dataResult, new TypeToken<BaseResModel<BaseModelBySelectCustom>>() {
                            }.getType());
                            BaseResModel<BaseModelBySelectCustom> baseResModel = (BaseResModel<BaseModelBySelectCustom>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    //业务考核的头部信息
                                    YIWanTiXingListModel yiWanTiXingListModel = baseResModel.getData().SyncDown_YIWanTiXingList;
                                    if (yiWanTiXingListModel != null) {
                                        if (yiWanTiXingListModel.Table != null) {
                                            headList = yiWanTiXingListModel.Table;

                                            // Header i fills tab i. The count is parsed with 0 as
                                            // the fallback, and zero or less hides the badge.
                                            // INVISIBLE keeps its space in the layout. For
                                            // example, a count of "3" shows 3, and a null count
                                            // gives 0 and hides the badge.
                                            for (int i = 0; i < headList.size(); i++) {
                                                YwkhHeadModel ywkhHeadModel = headList.get(i);
                                                nums[i] = StrUtil.nullToInt(ywkhHeadModel.count, 0);
                                                ((RadioButton) group.getChildAt(i)).setText(tabTitles[i]);
                                                if (nums[i] <= 0) {
                                                    tvNums[i].setVisibility(View.INVISIBLE);
                                                } else {
                                                    tvNums[i].setVisibility(View.VISIBLE);
                                                    tvNums[i].setText(StrUtil.nullToStr(Integer.valueOf(nums[i])));
                                                }
                                            }
                                        }
                                    }

                                    //业务考核的详细列表
                                    YIWanTiXingDetailModel yiWanTiXingDetailModel = baseResModel.getData().SyncDown_YIWanTiXingDetail;
                                    // A non-empty list is prepared with init() and bound to the
                                    // first page. Otherwise the page's own empty view is shown.
                                    if (yiWanTiXingDetailModel.Table != null && yiWanTiXingDetailModel.Table.size() != 0) {
                                        yiWanTiXingDetailModel.init();
                                        detailList = yiWanTiXingDetailModel.Table;
                                        listViews[0].setAdapter(new MyAdapter(detailList));
                                    } else {
                                        emptyView = list_lay[0].findViewById(R.id.empty);
                                        emptyView.setVisibility(View.VISIBLE);
                                        listViews[0].setEmptyView(emptyView);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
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

    //按类型查询业务列表，i 从 1 开始对应各页
    private void getListData(final int i) {
        // Requests only the detail table for the given type.
        String api = DMSGlobalService.getAPIDownLoadReport(this.manageActivity);

        BaseReqModel baseReqModel = DMSGlobalService
                .createLoginBaseReqModel(
                        new TableModel[]{
                                new TableModel("SyncDown_YIWanTiXingDetail")
                                        .addParams("type", i)
                        });

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(baseReqModel);

        DMSAsynTask.create(getActivity()).addLoginComm() //加login验证
                .setParameter(api).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {

                            DMSGlobalService.jsonToObjV2(dataResult, new TypeToken<BaseResModel<BaseModelBySelectCustom>>() {
                            }.getType());
                            BaseResModel<BaseModelBySelectCustom> baseResModel = (BaseResModel<BaseModelBySelectCustom>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    YIWanTiXingDetailModel yiWanTiXingDetailModel = baseResModel.getData().SyncDown_YIWanTiXingDetail;
                                    // Same handling as in initData, but on the page at index i -
                                    // 1.
                                    if (yiWanTiXingDetailModel.Table != null && yiWanTiXingDetailModel.Table.size() != 0) {
                                        yiWanTiXingDetailModel.init();
                                        detailList = yiWanTiXingDetailModel.Table;
                                        listViews[i - 1].setAdapter(new MyAdapter(detailList));
                                    } else {
                                        // An empty adapter clears rows from an earlier load before
                                        // the empty view is attached.
                                        listViews[i - 1].setAdapter(new MyAdapter(new ArrayList<YwkhDetailModel>()));
                                        emptyView = list_lay[i - 1].findViewById(R.id.empty);
                                        emptyView.setVisibility(View.VISIBLE);
                                        listViews[i - 1].setEmptyView(emptyView);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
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
     * Binds the given list without copying it. The count and items come straight from it.
     */
    private class MyAdapter extends BaseAdapter {
        private List<YwkhDetailModel> mList;

        public MyAdapter(List<YwkhDetailModel> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Lookups and tag view setup run only for newly inflated rows. Recycled rows take
            // their holder from the view tag.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.ywkh_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
                holder.tvMobile = (TextView) convertView.findViewById(R.id.tvMobile);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.tvLast = (TextView) convertView.findViewById(R.id.tvLast);
                holder.ivLocation = (ImageView) convertView.findViewById(R.id.ivLocation);
                holder.tagView = (TagView) convertView.findViewById(R.id.tagView);
                //处理标签
                TagViewUtils.tagViewByCustTag(holder.tagView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            YwkhDetailModel yiWanTiXingDetailModel = mList.get(position);

            holder.tvName.setText(StrUtil.nullToStr(yiWanTiXingDetailModel.Name));
            // When a visit time is present, it is shown and tvLast is made visible. Otherwise a
            // placeholder text is shown and tvLast is removed from the layout with GONE.
            if (yiWanTiXingDetailModel.VisitTime != null && yiWanTiXingDetailModel.VisitTime.length() > 0) {
                holder.tvDate.setText(StrUtil.nullToStr(yiWanTiXingDetailModel.VisitTime));
                holder.tvLast.setVisibility(View.VISIBLE);
            } else {
                holder.tvDate.setText("暂无");
                holder.tvLast.setVisibility(View.GONE);
            }
            holder.tvContactName.setText(StrUtil.nullToStr(yiWanTiXingDetailModel.ContactName));
            holder.tvMobile.setText(StrUtil.nullToStr(yiWanTiXingDetailModel.Mobile));

            // Same pattern for the address, with the location icon shown only when an address
            // exists.
            if (yiWanTiXingDetailModel.Address != null && yiWanTiXingDetailModel.Address.length() > 0) {
                holder.tvAddress.setText(StrUtil.nullToStr(yiWanTiXingDetailModel.Address));
                holder.ivLocation.setVisibility(View.VISIBLE);
            } else {
                holder.tvAddress.setText("暂无");
                holder.ivLocation.setVisibility(View.GONE);
            }
            // Tags are built from customerTags and passed to the tag view on every bind, recycled
            // rows included.
            List<Tag> tagListByCustTag = TagViewUtils.getTagListByCustTag(yiWanTiXingDetailModel.customerTags);
            holder.tagView.addNewTags(tagListByCustTag);
            return convertView;
        }
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById for recycled rows.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvContactName;
        TextView tvMobile;
        TextView tvAddress;
        TextView tvLast;
        ImageView ivLocation;

        TagView tagView;
    }

    /**
     * Serves the prebuilt page layouts instead of creating new ones. Each page's key object is the
     * view itself, so isViewFromObject compares by identity.
     */
    private class MyPagerAdpter extends PagerAdapter {
        public MyPagerAdpter() {
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same list_lay instance is added here and removed in destroyItem, so a page keeps
            // its adapter and rows when it leaves the screen.
            container.addView(list_lay[position]);
            return list_lay[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list_lay[position]);
        }
    }
}
