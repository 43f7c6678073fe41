/*
 * Displays a grid of report menu entries fetched from the server and opens the matching report
 * screen when an entry is tapped. onCreateView builds or reuses the root view and sets the title,
 * then initData sends a login request for the Down_Sys_Module_Report table through DMSAsynTask.
 * The callback stores the returned list in menuData and only then attaches GridAdapter, which
 * reads that same list for its count and cells; the item click listener also indexes into it by
 * position. A failed or empty load shows the empty view instead. The status bar is set up when the
 * activity is created and reset when the view is destroyed.
 */
package com.miterex.dms.ui.activity.bb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.ReportMenuModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 报表--Main
 */
public class ReportMenuMain extends BaseFragment {

    private View root;
    private RelativeLayout emptyView;
    /**
     * Filled only by the initData callback and null until the first successful response; the
     * adapter and the click handler both index into it by grid position.
     */
    private List<ReportMenuModel> menuData;// 目录数据
    private GridView gvMenu;// 菜单布局
    private GridAdapter adapter;// 菜单适配器

    public ReportMenuMain() {
        this.setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view re-creation and is detached from its old parent before
        // reuse, but initData still runs on every creation, so the menu is fetched again each
        // time.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.report_menu_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // 阻止底部菜单穿透
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 初始化标题栏
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.bbcx);
        // 菜单
        gvMenu = root.findViewById(R.id.gvMenu);
        // 底部缺省页面
        emptyView = root.findViewById(R.id.emptyView);
        initData();

        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into menuData because the adapter serves the same list in
                // the same order. Each of the six listed ModuleID values opens its own report
                // activity, passing the entry's ModuleName as the "reportName" extra; an ID that
                // matches no case is ignored and the tap does nothing.
                ReportMenuModel model = menuData.get(position);
                switch (model.ModuleID) {
                    case "530401":
                        Intent intent = new Intent(manageActivity, BbcxMain.class);
                        intent.putExtra("reportName", model.ModuleName);
                        startActivity(intent);
                        break;
                    case "530402":
                        Intent intent2 = new Intent(manageActivity, DiscountPoolReport.class);
                        intent2.putExtra("reportName", model.ModuleName);
                        startActivity(intent2);
                        break;
                    case "530403":
                        Intent intent3 = new Intent(manageActivity, InventoryDetailReport.class);
                        intent3.putExtra("reportName", model.ModuleName);
                        startActivity(intent3);
                        break;
                    case "530404":
                        Intent intent4 = new Intent(manageActivity, CustCollectionReport.class);
                        intent4.putExtra("reportName", model.ModuleName);
                        startActivity(intent4);
                        break;
                    case "530405":
                        Intent intent5 = new Intent(manageActivity, GoodsTrackReport.class);
                        intent5.putExtra("reportName", model.ModuleName);
                        startActivity(intent5);
                        break;
                    case "530406":
                        Intent intent6 = new Intent(manageActivity, CustTotalCollectReport.class);
                        intent6.putExtra("reportName", model.ModuleName);
                        startActivity(intent6);
                        break;
                }

            }
        });
        return root;
    }

    /**
     * Builds the request model for the menu table, serializes it to JSON with Gson and sends it to
     * the page-download API asynchronously; the outcome arrives in processing() rather than as a
     * return value.
     */
    private void initData() {
        // 通信方法
        String API = DMSGlobalService.getAPIPageDownload(manageActivity);
        // 报表菜单表
        TableModel tableName = new TableModel("Down_Sys_Module_Report");
        BaseReqModel reqModel =
                DMSGlobalService.createLoginBaseReqModel(tableName);
        Gson gson = new GsonBuilder().create();
        String reqBody = gson.toJson(reqModel);
        Log.i("ok", "body:" + reqBody);
        DMSAsynTask
                .create(manageActivity)
                .addLoginComm()
                .setParameter(API)
                .setParameterBody(reqBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // jsonToObj converts the raw response in place using this generic
                            // type, after which getDatas() holds the typed BaseResModel that is
                            // cast below.
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            // Three checks run in order: the request result, then isResult2 on the
                            // same DataResult, then the server's own result flag inside the model.
                            // Each failure shows its own message as a toast.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else if (resModel.isResult()) {
                                // 获取目录数据
                                menuData = resModel.getData().getDown_Sys_Module_Report();
                                // The adapter is attached only for a non-empty list, so getCount
                                // never runs against a null menuData.
                                if (menuData != null && menuData.size() > 0) {
                                    adapter = new GridAdapter();
                                    gvMenu.setAdapter(adapter);
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                        // Runs after every branch, so a failed request, an error response and an
                        // empty list all end with the empty view visible. If an earlier load in
                        // this fragment instance already filled menuData, that list is kept and
                        // the empty view stays hidden.
                        if (menuData == null || menuData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            gvMenu.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the call in onDestroyView, which passes a different mode when the view goes
        // away.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }

    /**
     * 菜单适配器
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuData.size();
        }

        @Override
        public Object getItem(int position) {
            return menuData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder viewHolder;
            // Cells are recycled: a new cell is inflated only when no view is offered for reuse,
            // and its child views are cached in a holder stored as the tag, so later binds skip
            // findViewById.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.report_menu_item, null);
                viewHolder = new GridViewHolder();
                viewHolder.ivIcon = convertView.findViewById(R.id.ivIcon);
                viewHolder.tvMenu = convertView.findViewById(R.id.tvMenu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }
            ReportMenuModel model = menuData.get(position);
            // A non-empty IconClass becomes a drawable name that is looked up at runtime; for
            // example, IconClass "a" gives "icon_report_a". Without one, the generic bbcx icon is
            // used.
            if (model.IconClass != null && model.IconClass.length() > 0) {
                String imgIndex = "icon_report_" + model.IconClass;
                int resId = AppR.getDrawable(imgIndex);
                viewHolder.ivIcon.setImageResource(resId);
            } else {
                viewHolder.ivIcon.setImageResource(R.drawable.bbcx);
            }
            viewHolder.tvMenu.setText(StrUtil.nullToStr(model.ModuleName));
            return convertView;
        }

        private class GridViewHolder {
            ImageView ivIcon;
            TextView tvMenu;
        }
    }
}
