/*
 * Shows the order headers of one load as a pull-to-refresh list. onCreateView builds or reuses the
 * root view, wires the refresh gesture and the adapter, then calls initData. initData posts a
 * TMS_Order_HeaderHis query keyed by the "id" argument, and its callback hands the returned
 * SFAOrderHeader list to MyAdapter. Tapping a row opens SjddxqMain with request code 130, and when
 * that page returns RESULT_OK, onActivityResult reloads the list. The totals block in each row
 * follows the IsShowPrice config value, read on every onCreateView.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.visit.SjddxqMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class Cx_history extends BaseFragment {

    /**
     * Marker put into the detail page's bundle under "request"; the request code used for the
     * result is 130, not this value.
     */
    public static int HIS_CODE = 200;

    /**
     * Inflated only once per fragment instance and reused when the view is recreated.
     */
    private View root;
    private ListView list;
    private SwipeRefreshLayout swipe;
    private MyAdapter adapter;
    private String[] ddState;
    private int[] colors;
    private View footView;
    /**
     * True only when the config value IsShowPrice is exactly "1"; any other value hides the totals
     * block in every row.
     */
    private boolean IsShowPrice;
    private RelativeLayout emptyView;

    public Cx_history() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the container of an earlier view, and Android
        // lets a view have only one parent, so it is detached before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cx_history_main, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so touches on blank areas are consumed here
        // instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.lsdd);
        footView = root.findViewById(R.id.footView);
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        emptyView = (RelativeLayout) root.findViewById(R.id.emptyView);
        ImageView im = (ImageView) root.findViewById(R.id.ivEmpty);
        im.setImageResource(R.drawable.wudingdan);

        list = (ListView) root.findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with isShow false, which is handed to the task's setShow, unlike the
                // first load in onCreateView.
                initData(false);

                // The spinner is stopped after a fixed 1500 ms, regardless of when the request
                // actually finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        adapter = new MyAdapter();
        list.setAdapter(adapter);

        ddState = new String[]{getString(R.string.ddzt_1), getString(R.string.ddzt_2), getString(R.string.ddzt_3), getString(R.string.ddzt_4)};
        // Four status colours indexed by status code minus one: code 1 uses dd_state_color1 and
        // code 4 uses dd_state_color4.
        colors = new int[]{manageActivity.getSkinColor(R.color.dd_state_color1), manageActivity.getSkinColor(R.color.dd_state_color2), manageActivity.getSkinColor(R.color.dd_state_color3), manageActivity.getSkinColor(R.color.dd_state_color4)};

        initData(true);
        return root;
    }

    /**
     * Press feedback for a TextView: ACTION_DOWN fills the background with the skin's top bar
     * colour and turns the text white, and ACTION_UP restores a white background and light black
     * text. It returns false every time, so the view still handles the touch itself and its click
     * listener still fires; disabled views are left alone.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!v.isEnabled())
                return false;
            TextView tv = (TextView) v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(manageActivity.getSkinColor(R.color.top_bg_color));
                    tv.setTextColor(getResources().getColor(R.color.white));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.color.white);
                    tv.setTextColor(getResources().getColor(R.color.light_black2));
                    break;
            }
            return false;
        }
    };


    private void initData(final boolean isShow) {
        // Needs a fragment argument bundle with the load id under "id"; a missing key makes getInt
        // return 0.
        final int id=getArguments().getInt("id");

        String uri = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel tm = new TableModel("TMS_Order_HeaderHis").addParams("loadID", id);

        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tm});
        Gson gson = new GsonBuilder().create();
        String parameter = gson.toJson(req);

        DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // The first flag covers the outcome of the request itself; only after it passes is
                // the JSON body converted.
                if (result.isResult()) {

                    // jsonToObj receives this same result object, and the typed response is then
                    // read back from result.getDatas(), so the success flag is checked once more
                    // after the conversion.
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel fromJson = (BaseResModel) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                        return;
                    }

                    // A response can arrive but report failure in its own flag; its error message
                    // is then shown and the list keeps its previous rows.
                    if (fromJson.isResult()) {
                        List<SFAOrderHeader> list = ((BaseModel) fromJson.getData()).getTMS_Order_HeaderHis();

                        // setDatas swaps the adapter's list and calls notifyDataSetChanged, so the
                        // rows are redrawn from the new data.
                        adapter.setDatas(list);

                        // The empty view is attached only after a load returns zero rows; from
                        // then on ListView shows it whenever the adapter count is 0, including
                        // after later loads.
                        if (list.size() == 0) {
                            Cx_history.this.list.setEmptyView(emptyView);
                        }
                    } else {
                        DialogUtil.showToast(fromJson.getErrorMsg());
                    }

                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {
            }
        };


        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(isShow);
        task.addLoginComm()
                .setParameter(uri)
                .setParameterBody(parameter)
                .setCallback(callback)
                .execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 130 is the request code that the row click gives to openPageForResult; only an OK result
        // from that page triggers a reload, with the progress indicator shown.
        if (requestCode == 130 && resultCode == Activity.RESULT_OK) {
            initData(true);
        }
    }

    /**
     * Adapter over the fetched headers. Rows are recycled, so getView sets every text, colour,
     * visibility and listener again on each call.
     */
    private class MyAdapter extends BaseAdapter {

        private List<SFAOrderHeader> datas;

        public void setDatas(List<SFAOrderHeader> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Until the first successful load datas is null, and the list reports no rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.sjdd_history_item, null);
            }
            LinearLayout llInfo = (LinearLayout) convertView.findViewById(R.id.llInfo);
            LinearLayout llHj = (LinearLayout) convertView.findViewById(R.id.llHj);
            // Visibility is set in both branches because a recycled row may carry the other state.
            if (IsShowPrice) {
                llHj.setVisibility(View.VISIBLE);
            } else {
                llHj.setVisibility(View.GONE);
            }
            final SFAOrderHeader dd = datas.get(position);

            TextView xxddh = (TextView) convertView.findViewById(R.id.xxddh);
            xxddh.setText(dd.getOrderNo());
            // 状态
            TextView state = (TextView) convertView.findViewById(R.id.state);
            state.setText(dd.getStatusStr());
            // 客户
            TextView cust_name = (TextView) convertView.findViewById(R.id.cust_name);
            cust_name.setText(dd.getName());
            // 下单日期
            TextView xdrq = (TextView) convertView.findViewById(R.id.xdrq);
            xdrq.setText(dd.getOrderDate());
            // 商品种数
            TextView sp_num = (TextView) convertView.findViewById(R.id.sp_num);
            // Example: 3 products and quantity 12 give "3" followed by the spzs text, then "12"
            // followed by the sps text.
            sp_num.setText(dd.getProductNum() + getString(R.string.spzs) + dd.getQTY() + getString(R.string.sps));

            // This uses the same view id as state above, so the lookup returns the same TextView,
            // and the setText below replaces the status text set there.
            TextView tvState = (TextView) convertView.findViewById(R.id.state);

            // Statuses 1 to 4 select colors[0] to colors[3], and 1 is passed as the fallback for a
            // missing status. Example: status "3" gives colors[2], which is dd_state_color3.
            int stateCode = StrUtil.nullToInt(dd.getStatus(), 1);
            tvState.setText(dd.getStatusN());
            tvState.setTextColor(colors[stateCode - 1]);

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

            // Loads the order's BigIcon from the image base path, with tupian as the placeholder.
            DMSImg.create().loadImage(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(), dd.getBigIcon());

            // The order id travels on the tag and is read back as the "no" string when the row is
            // clicked.
            llInfo.setTag(dd.getOrderID());
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String no = StrUtil.nullToStr(v.getTag());
                    Bundle bundle = new Bundle();
                    bundle.putString("no", no);
                    // position is captured when the row is bound, and each rebinding sets a new
                    // listener, so the item passed always matches the row's current content.
                    bundle.putSerializable("data", datas.get(position));
                    bundle.putInt("request", HIS_CODE);
                    SjddxqMain sjdd = new SjddxqMain();
                    openPageForResult(sjdd, bundle, 130);
                }
            });
            return convertView;
        }
    }
}
