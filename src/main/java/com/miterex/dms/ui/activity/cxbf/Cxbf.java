/*
 * Loads the user's daily route details from the page-download API and decides where to go from how
 * many come back. With no routes it opens CxbfSdlist with flag 1 under request 100; with exactly
 * one it passes flag 2 and that RouteNo under request 101; with several it lists them and opens
 * CxbfSdlist for the tapped route without awaiting a result. onActivityResult closes this fragment
 * after request 101 returns, or after request 100 returns with result code 100. The status bar is
 * set to mode 1 once the activity is created and switched to mode 2 when the view is destroyed.
 */
package com.miterex.dms.ui.activity.cxbf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TMS_CarLoad_DailyRouteDetail;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;

import java.util.List;

/*
 * 出险报废
 */
public class Cxbf extends BaseFragment {

    private View root;

    private ListView lvContent;

    /**
     * Filled from the response and read again by the item-click listener, which looks up RouteNo
     * by the tapped position.
     */
    private List<TMS_CarLoad_DailyRouteDetail> routeList;
    private RelativeLayout emptyView;



    public Cxbf() {
        // The page name is the simple class name, "Cxbf".
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused; on later calls it is first detached from its
        // old parent, because a view attached to one parent cannot be added to another.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cxbf, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) parent.removeView(root);
        }

        //防止穿透修改
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.cxbf);

        // initView must run first because the response handler writes into lvContent; the request
        // is sent again each time the view is created.
        initView();
        initData();


        return root;
    }

    private void initView() {
        lvContent = (ListView) root.findViewById(R.id.lvContent);
    }

    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tm = new TableModel("TMS_CarLoad_DailyRouteDetail");

        // Asks for the TMS_CarLoad_DailyRouteDetail table only, wrapped in a login request model
        // and sent as a JSON body.
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tm});
        final String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:"+body);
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
                        if (result.isResult()) {
                            // Parses the response into a BaseResModel<BaseModel>, which getDatas
                            // then returns; result.isResult marks a successful request,
                            // datas.isResult the server's own verdict, whose error message is
                            // shown when false.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel datas = (BaseResModel) result.getDatas();
                            if (result.isResult()) {
                                if (datas.isResult()) {
                                    routeList = ((BaseModel) datas.getData()).getTMS_CarLoad_DailyRouteDetail();
                                    // A null list and an empty one are handled alike.
                                    if (routeList==null || routeList.size()<=0){
                                        //没有路线数据进入我的出险列表
                                        CxbfSdlist cxbfSdlist = new CxbfSdlist();
                                        Bundle bundle = new Bundle();
                                        //有路线的flag为2，没路线的flag为1，目的是处理各自逻辑
                                        bundle.putInt("flag", 1);
                                        // Request 100 closes this page only if CxbfSdlist answers
                                        // with result code 100.
                                        openPageForResult(cxbfSdlist,bundle,100);
                                    }else {
                                        if (routeList.size() == 1) {
                                            //直接进入下一页
                                            CxbfSdlist cxbfSdlist = new CxbfSdlist();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("flag", 2);
                                            bundle.putString("RouteNo", routeList.get(0).RouteNo);
                                            // Request 101 closes this page whatever result code
                                            // comes back, since with a single route this list has
                                            // nothing else to offer.
                                            openPageForResult(cxbfSdlist, bundle,101);
                                        } else {
                                            // With two or more routes the list stays on screen and
                                            // taps open the detail page through openPage, so no
                                            // result is awaited and this page remains.
                                            lvContent.setAdapter(new MyAdapter(routeList));
                                            //设置点击事件
                                            lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    CxbfSdlist cxbfSdlist = new CxbfSdlist();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("flag", 2);
                                                    bundle.putString("RouteNo", routeList.get(i).RouteNo);
                                                    openPage(cxbfSdlist, bundle);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            // Only a failed request shows the empty view; a successful answer with
                            // no routes navigates away instead.
                            emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
                            emptyView.setVisibility(View.VISIBLE);
                            lvContent.setEmptyView(emptyView);
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 100){
            finish();
        }
        if (requestCode == 101) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the route list; item ids are simply positions.
     */
    private class MyAdapter extends BaseAdapter {
        List<TMS_CarLoad_DailyRouteDetail> list;
        public MyAdapter(List<TMS_CarLoad_DailyRouteDetail> list){
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row inflates cxbf_route_item and stores its ViewHolder as
            // the view tag, and a reused row takes that holder back.
            if (view == null){
                viewHolder = new ViewHolder();
                view = View.inflate(manageActivity,R.layout.cxbf_route_item,null);
                viewHolder.tvRouteName = (TextView) view.findViewById(R.id.tvRouteName);
                viewHolder.tvCustomerNum = (TextView) view.findViewById(R.id.tvCustomerNum);
                viewHolder.tvRouteRemark = (TextView) view.findViewById(R.id.tvRouteRemark);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }

            TMS_CarLoad_DailyRouteDetail DailyRouteDetail = list.get(i);
            viewHolder.tvRouteName.setText(DailyRouteDetail.RouteName);
            // Appending an empty string turns the count into text, because setText with a bare int
            // would look it up as a string resource id.
            viewHolder.tvCustomerNum.setText(DailyRouteDetail.CustomerNums + "");
            viewHolder.tvRouteRemark.setText(DailyRouteDetail.Remark);

            return view;
        }

        private class ViewHolder{
            TextView tvRouteName;//路线名称
            TextView tvCustomerNum;//路线的客户数量
            TextView tvRouteRemark;//路线说明
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Mode 1 is set for this page and mode 2 is applied in onDestroyView, so the two calls
        // must stay paired.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }
}
