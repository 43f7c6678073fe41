/*
 * Shows a list of application records fetched from the server table "Mybas_applyfrom_tocc",
 * filters them locally by text and opens a detail page for a tapped record. onCreateView builds or
 * reuses the layout, wires the search button and row clicks, and calls initData. initData sends an
 * asynchronous request, and its callback stores the returned list in datas and binds it to the
 * ListView through MyAdapter. The search handler copies matches from datas into showDatas and
 * binds a new adapter over them, so searching only works after the request has filled datas.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.os.Bundle;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 抄送我的
 */
public class ApprovalToMe extends BaseFragment {

    /**
     * Cached inflated layout, kept across onCreateView calls so the fragment reuses one view tree
     * instead of inflating again.
     */
    private View root;
    private ListView list;
    /**
     * Full result of the last server request, replaced wholesale by initData's callback; the
     * search filter reads from it.
     */
    private List<SupplyModel> datas;
    /**
     * Subset of datas matching the current search text, rebuilt from scratch on each search click.
     */
    private List<SupplyModel> showDatas;
    private EditText etSearch;
    private String searchStr;
    private ImageView ivShaiXuan;
    private LinearLayout llTop;
    private View emptyView;

    public ApprovalToMe() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // A reused root may still be attached to the container it had before, and Android does not
        // allow a view to be added to a second parent, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.approval_ccforme, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Making the root clickable lets it consume taps on its blank areas, so they are not
        // delivered to views lying beneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空点击
            }
        });

        setBtnBack(root);
        ((TextView)root.findViewById(R.id.txtTop)).setText(getString(R.string.to_me));
        etSearch = (EditText)root.findViewById(R.id.edit);
        etSearch.setHint(getString(R.string.hint_searchtxt));
        ivShaiXuan = (ImageView)root.findViewById(R.id.khgl_shaixuan);
        ivShaiXuan.setVisibility(View.GONE);

        list = (ListView)root.findViewById(R.id.list);
        llTop = (LinearLayout)root.findViewById(R.id.llTop);
        emptyView = root.findViewById(R.id.empty);

        // Both lists are recreated on every onCreateView, so a rebuilt view shows nothing and
        // searches find nothing until initData's response arrives.
        datas = new ArrayList<>();
        showDatas = new ArrayList<>();
        initData();

        ((ImageView)root.findViewById(R.id.query)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so matches from an earlier search never linger in the new result.
                showDatas.clear();
                searchStr = etSearch.getText().toString();
                // With no loaded data the click does nothing at all, leaving the current adapter
                // and empty view as they were.
                if (datas != null && datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        SupplyModel data = datas.get(i);

                        // Matching is a case-sensitive substring test on three fields, with nulls
                        // treated as empty text; for example the query "pen" matches a Name of
                        // "open pen" but not "Pen".
                        if (searchStr != null && !"".equals(searchStr)) {
                            if (StrUtil.nullToStr(data.Name).contains(searchStr)
                                    || StrUtil.nullToStr(data.supplytype).contains(searchStr)
                                    || StrUtil.nullToStr(data.objectname).contains(searchStr)) {
                                showDatas.add(data);
                            }
                        } else {
                            // An empty query does no local filtering; it sends the server request
                            // again and lets the callback rebind the full list.
                            initData();
                        }
                    }
                    // Both branches bind a new adapter over showDatas, so an empty result clears
                    // the rows; only the no-match branch also shows the empty view.
                    if (showDatas != null && showDatas.size() > 0) {
                        list.setAdapter(new MyAdapter(showDatas));
                    } else {
                        list.setAdapter(new MyAdapter(showDatas));
                        emptyView.setVisibility(View.VISIBLE);
                        list.setEmptyView(emptyView);
                    }
                }
            }
        });
        //item 点击
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from whichever adapter is currently bound, so after a search the
                // position refers to the filtered list, not to datas.
                SupplyModel model = (SupplyModel) adapterView.getItemAtPosition(i);
                SupplyDetail detail = new SupplyDetail();
                Bundle extras = new Bundle();
                // SupplyDetail receives the record's applyfromid, status and photo name, plus a
                // fixed titleTop value of 2, through the arguments bundle.
                extras.putString("applyfromid", model.applyfromid);
                extras.putInt("titleTop", 2);
                extras.putInt("status", model.status);
                extras.putString("userphoto", model.UserPhoto);
                openPage(detail, extras);
            }
        });
        return  root;
    }

    /**
     * list 适配器
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Holds the caller's list by reference, so later changes to that list show up here once
         * the view is redrawn.
         */
        private List<SupplyModel> list;

        public MyAdapter(List<SupplyModel> lists) {
            list = lists;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag; recycled rows reuse the tag and skip the lookups.
            if (convertView == null) {
                //创建holder对象
                holder = new ViewHolder();
                convertView = View.inflate(manageActivity, R.layout.supply_item, null);
                //findviewbyid 找到对象控件
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);//照片
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);//姓名
                holder.tvState = (TextView) convertView.findViewById(R.id.tvState);//状态
                holder.tvType = (TextView) convertView.findViewById(R.id.tvType); //申请物品的内容
                holder.tvObj = (TextView) convertView.findViewById(R.id.tvObj);//申请事由
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);//申请时间
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SupplyModel model = list.get(position);
            //图片名称
            DMSImg.create().loadImageRound(manageActivity, holder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), model.UserPhoto);
            holder.tvName.setText(StrUtil.nullToStr(model.Name));
            String state = "";
            // Status codes 0, 1, 2, 8 and 9 each get their own label and colour; any other code
            // leaves the text empty and keeps the colour the recycled row already had.
            if (model.status == 0) {
                holder.tvState.setTextColor(getResources().getColor(R.color.sp_state_dsh));
                state = "待审核";
            } else if (model.status == 1) {
                holder.tvState.setTextColor(getResources().getColor(R.color.kh_state_color2));
                state = "已审核";
            }  else if (model.status == 2) {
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

            return convertView;

        }
    }
    /**
     * holder 对象
     */
    private class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvState;
        TextView tvType;
        TextView tvObj;
        TextView tvTime;
    }

    /**
     * Builds a login request for the single table "Mybas_applyfrom_tocc", serializes it to JSON
     * with Gson and posts it asynchronously; all UI updates happen in the processing callback.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Mybas_applyfrom_tocc")
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // The outcome is checked at two levels: the transport result first, then
                        // the result flag inside the parsed response, with the matching error text
                        // shown as a toast for each failure.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Converts the raw response in place, so getDatas afterwards returns a
                            // BaseResModel wrapping a BaseModel.
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel datas = (BaseResModel) result.getDatas();

                            if (result.isResult()) {
                                if (datas.isResult()) {
                                    // Replaces the outer datas field, not the callback's local
                                    // response variable, so later searches filter this new list.
                                    ApprovalToMe.this.datas = ((BaseModel) datas.getData()).getMybas_applyfrom_tocc();
                                    if (ApprovalToMe.this.datas != null && ApprovalToMe.this.datas.size() > 0) {
                                        llTop.setVisibility(View.VISIBLE);
                                        list.setAdapter(new MyAdapter(ApprovalToMe.this.datas));
                                    } else {
                                        // With no records the top bar holding the search box is
                                        // hidden and the empty view shown, so searching is
                                        // unavailable in that state.
                                        llTop.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        list.setEmptyView(emptyView);
                                    }
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }
}
