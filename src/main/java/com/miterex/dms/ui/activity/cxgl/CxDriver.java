/*
 * Shows a searchable, single-select list of users fetched from the server, keeps only those whose
 * usertype is "0007", and forwards the tapped one with the warehouse from the arguments to a
 * follow-up page. onCreateView reads moduleIndex and wareHouse from the arguments, then initView
 * binds the widgets, initData posts the request and fills the list, and listener wires the
 * keyword, clear and row clicks. The keyword lives only in tvKey's text, so every reload through
 * initData uses whatever keyword is currently shown. When the follow-up page returns 99, this
 * fragment closes with 99 as well, passing the result back along the chain.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.Xchk.Xchk;
import com.miterex.dms.ui.activity.common.KeySearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class CxDriver extends BaseFragment {

    private LinearLayout llTop;
    private MyAdapter adapter;
    private TextView tvKey;
    private ImageView ivClear;
    /**
     * Rows shown by MyAdapter, rebuilt on each successful load; the adapter is only attached once
     * this holds at least one entry.
     */
    private List<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private ListView listView;
    private View emptyView;
    /**
     * Last tapped entry, kept across reloads so a refreshed list can mark the entry with the same
     * userid as checked again.
     */
    private SyncDown_SFA_SyncDown_GetUser_Dept selectDriver;
    /**
     * Warehouse received in the arguments, handed unchanged to whichever page a row tap opens.
     */
    private TMS_CarLoad_Warehouse selectCk;
    private View root;
    /**
     * 1 opens Cx_zcxd on a row tap; any other value opens Xchk.
     */
    private int moduleIndex;

    public CxDriver() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (root == null) {
            // Built only on the first call; later calls reuse the same root.
            root = View.inflate(manageActivity, R.layout.value_choose_main, null);
        } else {
            // A reused root may still be attached to its previous container, and Android will not
            // add a view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps are consumed here instead of
        // reaching views beneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        // getArguments() must be non-null; a missing moduleIndex reads as 0, which routes row taps
        // to Xchk.
        moduleIndex = getArguments().getInt("moduleIndex");
        selectCk = (TMS_CarLoad_Warehouse) getArguments().getSerializable("wareHouse");
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText("选择司机");

        // initView must run first because initData and listener both use the fields it binds.
        initView();
        initData();
        listener();

        return root;


    }

    private void initView() {
        llTop = root.findViewById(R.id.llTop);
        llTop.setVisibility(View.VISIBLE);
        tvKey = root.findViewById(R.id.tvKey);
        ivClear = root.findViewById(R.id.ivClear);

        listView = root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
    }

    /**
     * Builds a login request for two tables, the second carrying the current keyword as Keywords
     * (an empty string when no keyword is set), serializes it with Gson and posts it
     * asynchronously; the list is filled in the callback, not here.
     */
    private void initData() {

        String key = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser")
                , new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", key));

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                // A failed request shows dr.getInfo(); a request that succeeds but whose response
                // reports failure shows res.getErrorMsg() instead.
                if (dr.isResult()) {
                    // The cast on the next line relies on jsonToObj having stored the parsed
                    // BaseResModel back into dr.
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();

                    if (!dr.isResult()) {
                        DialogUtil.showToast(dr.getInfo());
                        return;
                    }
                    if (res.isResult()) {
                        List<SyncDown_SFA_SyncDown_GetUser_Dept> list = res.getData().getSyncDown_SFA_SyncDown_GetUser_Dept();
                        if (null != list && list.size() > 0) {
                            // A fresh list per load keeps rows from a previous keyword out of the
                            // new result.
                            driverList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                SyncDown_SFA_SyncDown_GetUser_Dept driver = list.get(i);
                                // For example, 5 returned users of which 2 have usertype "0007"
                                // give a two-row list; if none match, the empty view is shown
                                // instead.
                                if ("0007".equals(driver.usertype)) {//过滤司机
                                    // Entries come from a new response, so the earlier selection
                                    // is matched by userid rather than by object.
                                    if (null != selectDriver && selectDriver.userid.equals(driver.userid)) {
                                        driver.isChecked = true;
                                    }
                                    driverList.add(driver);
                                }
                            }
                            if (null != driverList && driverList.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapter = new MyAdapter();
                                listView.setAdapter(adapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Reached when the server returns no users at all, before any
                            // filtering.
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DialogUtil.showToast(res.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dr) {

            }
        }).execute("");

    }

    private void listener() {

        // Opens the keyword search page with request code 1001, passing the current keyword and
        // moduleId "ryxz"; the chosen keyword comes back in onActivityResult.
        tvKey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeySearchMain keySearchMain = new KeySearchMain();
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                // ryxz 人员选择
                bundle.putString("moduleId", "ryxz");
                openPageForResult(keySearchMain, bundle, 1001);
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing hides the clear icon, empties the keyword and reloads the unfiltered
                // list.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                initData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Single selection: after tapping row 2 of 3, row 2 has isChecked true and rows 1
                // and 3 false, whatever they held before.
                selectDriver = driverList.get(position);
                for (int i = 0; i < driverList.size(); i++) {
                    SyncDown_SFA_SyncDown_GetUser_Dept driver = driverList.get(i);
                    if (selectDriver.userid.equals(driver.userid)) {
                        driver.isChecked = true;
                    } else {
                        driver.isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();


                // Both target pages receive the driver and the warehouse under the same keys and
                // use request code 1214, so their results are handled the same way.
                if (moduleIndex == 1) {
                    Cx_zcxd cxZcxdAct = new Cx_zcxd();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("driver", selectDriver);
                    bundle.putSerializable("wareHouse", selectCk);
                    openPageForResult(cxZcxdAct, bundle, 1214);
                } else {
                    Xchk xchkAct = new Xchk();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("driver", selectDriver);
                    bundle.putSerializable("wareHouse", selectCk);
                    openPageForResult(xchkAct, bundle, 1214);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 99 from the driver's follow-up page closes this fragment with 99; a 100 from the
        // search page carries the new keyword. Any other combination only reaches super.
        if (requestCode == 1214 && resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        } else if (requestCode == 1001 && resultCode == 100) {
            // data must be non-null here; the search page is expected to return keyValue with
            // result 100.
            String keyWord = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyWord));
            // The clear icon is visible only while a non-empty keyword is set.
            if (!TextUtils.isEmpty(keyWord)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads driverList directly, so each reload installs a new adapter over the rebuilt list.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return driverList.size();
        }

        @Override
        public Object getItem(int position) {
            return driverList.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, since entries carry no numeric key used here.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Rows are recycled: a new view is inflated only when none is offered, and its child
            // views are cached in the tag.
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.work_item_select, null);
                viewHolder = new ViewHolder();
                viewHolder.ll = view.findViewById(R.id.ll);
                viewHolder.ivIcon = view.findViewById(R.id.image);
                viewHolder.tvName = view.findViewById(R.id.title);
                viewHolder.cb = view.findViewById(R.id.cb);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            SyncDown_SFA_SyncDown_GetUser_Dept node = driverList.get(i);
            viewHolder.tvName.setText(node.getName());

            // Loads the round avatar from the image base path plus userPhoto, passing
            // icon_default_user as the default image.
            DMSImg.create().loadImageRound(manageActivity, viewHolder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), node.getUserPhoto());

            // Both the tick icon and the background are set in both states, because a recycled
            // view still shows whatever its previous row set.
            viewHolder.cb.setImageResource(node.isChecked ? R.drawable.icon_success : R.drawable.check_slect_gray);

            if (node.isChecked) {
                viewHolder.ll.setBackgroundColor(getResources().getColor(R.color.color_check_bg));
            } else {
                viewHolder.ll.setBackgroundColor(getResources().getColor(R.color.white));
            }

            return view;
        }

        private class ViewHolder {
            LinearLayout ll;
            ImageView ivIcon;
            TextView tvName;
            ImageView cb;
        }

    }


}
