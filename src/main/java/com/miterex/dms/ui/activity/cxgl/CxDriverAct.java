/*
 * Shows a searchable, single-select list of users fetched from the server, keeps only those whose
 * usertype is "0007", and forwards the tapped one with the warehouse from the launching intent to
 * a follow-up screen. initView reads moduleIndex and wareHouse from the intent, binds the widgets,
 * then calls initData to post the request and listener to wire the keyword, clear and row clicks.
 * The keyword lives only in tvKey's text, so each reload through initData uses whatever keyword is
 * shown. When the follow-up screen returns 99, this screen sets result 99 and finishes, passing
 * the result back along the chain.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.Xchk.XchkAct;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class CxDriverAct extends HzBaseActivity {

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
    private TMS_CarLoad_Warehouse selectCk;
    private int moduleIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.value_choose_main;
    }

    @Override
    public void initView() {

        setBtnBack();

        // A missing extra defaults to 1, which routes row taps to Cx_zcxdAct; any other value
        // opens XchkAct.
        moduleIndex= getIntent().getIntExtra("moduleIndex", 1);
        selectCk = (TMS_CarLoad_Warehouse) getIntent().getSerializableExtra("wareHouse");
        TextView txtTop = findViewById(R.id.txtTop);


        txtTop.setText("选择司机");




        llTop = findViewById(R.id.llTop);
        llTop.setVisibility(View.VISIBLE);
        tvKey = findViewById(R.id.tvKey);
        ivClear = findViewById(R.id.ivClear);

        listView = findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);


        // The widget lookups above must come first, since initData and listener both use those
        // fields.
        initData();
        listener();

    }

    /**
     * Builds a login request for two tables, the second carrying the current keyword as Keywords,
     * serializes it with Gson and posts it asynchronously; the callback fills the list.
     */
    private void initData() {

        String key = tvKey.getText().toString();
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SyncDown_SFA_SyncDown_GetDeptByUser")
                ,new TableModel("SyncDown_SFA_SyncDown_GetUser_Dept").addParams("Keywords", key));

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dr) {
                // A failed request shows dr.getInfo(); a request that succeeds but whose response
                // reports failure shows res.getErrorMsg().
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
                                // For example, 4 returned users with one of usertype "0007" give a
                                // one-row list; with none, the empty view is shown.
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

        tvKey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the keyword search screen with request code 1001, passing the current
                // keyword and moduleId "ryxz"; the chosen keyword arrives in onActivityResult.
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                // ryxz 人员选择
                bundle.putString("moduleId", "ryxz");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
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

                // Single selection: every entry is set to checked only if its userid equals the
                // tapped one, so exactly the tapped userid stays marked.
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

                // Both targets get the warehouse and the driver under the same keys and request
                // code 1214, so their results are handled together.
                if(moduleIndex==1){
                    Intent intent = new Intent(activity, Cx_zcxdAct.class);
                    intent.putExtra("wareHouse", selectCk);
                    intent.putExtra("driver", selectDriver);
                    startActivityForResult(intent, 1214);
                }else{
                    Intent intent = new Intent(activity, XchkAct.class);
                    intent.putExtra("wareHouse", selectCk);
                    intent.putExtra("driver", selectDriver);
                    startActivityForResult(intent, 1214);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 99 from the follow-up screen is passed up with an empty intent before finishing; a 100
        // from the search screen carries the new keyword. Other combinations only reach super.
        if (requestCode == 1214 && resultCode == 99) {
            setResult(99, new Intent());
            finish();
        } else if (requestCode == 1001 && resultCode == 100) {
            // data must be non-null here; the search screen is expected to return keyValue with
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Rows are recycled: a new view is inflated only when none is offered, with its child
            // views cached in the tag.
            if (view == null) {
                view = View.inflate(activity, R.layout.work_item_select, null);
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
            DMSImg.create().loadImageRound(activity, viewHolder.ivIcon, R.drawable.icon_default_user, DMSImg.getImgUrlPath(), node.getUserPhoto());

            // The tick icon and the background are set in both states, because a recycled view
            // keeps what its previous row set.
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
