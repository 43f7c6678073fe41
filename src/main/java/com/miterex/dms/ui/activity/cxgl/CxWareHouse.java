/*
 * Fragment that downloads the warehouse list, shows it as a single-choice list, and passes the
 * tapped warehouse on to a next page. onCreateView reuses a cached root view, reads moduleIndex
 * from the arguments, then initView finds the widgets, initData starts an async request whose
 * callback fills wareHouses and installs MyAdapter, and listener handles taps. The adapter and the
 * click handler share the wareHouses list and each entry's isChecked flag. Which page opens next
 * depends on TrSetData.UserType and moduleIndex, and a result code of 99 from that page makes this
 * fragment finish with 99 too.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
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
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.Xchk.Xchk;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class CxWareHouse extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View root;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Null until a download succeeds; the adapter is only created once this holds a non-empty
     * list.
     */
    private List<TMS_CarLoad_Warehouse> wareHouses;
    /**
     * Chooses between Cx_zcxd and Xchk for user type "0007" and is forwarded to CxDriver for all
     * other user types.
     */
    private int moduleIndex;
    private View emptyView;

    public CxWareHouse() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.value_choose_main, null);
        } else {
            // A reused root can still be attached to the container from an earlier view creation;
            // returning a view that already has a parent makes Android throw
            // IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Setting a click listener makes the root clickable, so it consumes taps that would
        // otherwise pass through to views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        // getArguments() must not be null; a missing key reads as 0, which for user type "0007"
        // routes to Xchk rather than Cx_zcxd.
        moduleIndex = getArguments().getInt("moduleIndex");
        TextView tvTop = (TextView) root.findViewById(R.id.txtTop);
        tvTop.setText("选择仓库");
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        listView = (ListView) root.findViewById(R.id.listView);
        emptyView = root.findViewById(R.id.emptyView);
    }

    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // The table name requested here matches the getter used on the response data in the
        // callback.
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_TMS_CarLoad_Warehouse_QX"));
        Gson gson = new GsonBuilder().create();
        String str_json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + str_json);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(str_json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                // Three checks run in turn: the transport result, then isResult2 after the JSON is
                // converted (its info is toasted on failure), then the server's own result flag
                // (its error message is toasted on failure).
                if (dataResult.isResult()) {
                    TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(dataResult, typeToken.getType());
                    BaseResModel<BaseModel> res_BaseModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (res_BaseModel.isResult()) {
                            wareHouses = res_BaseModel.getData().getDown_TMS_CarLoad_Warehouse_QX();
                            // A null or empty list shows emptyView and leaves adapter unset, so no
                            // list rows are shown.
                            if (wareHouses != null && wareHouses.size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapter = new MyAdapter();
                                listView.setAdapter(adapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            DialogUtil.showToast(res_BaseModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    dataResult.setResult(false);
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }
        }).execute("");
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Safe to call only after the callback has assigned a non-empty list, which is the
            // only case where this adapter is attached.
            return wareHouses.size();
        }

        @Override
        public Object getItem(int i) {
            return wareHouses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Recycled rows keep their widgets in the view tag, so findViewById runs once per
            // inflated row.
            if (view == null) {
                view = View.inflate(manageActivity, R.layout.value_choose_item, null);
                holder = new ViewHolder();
                holder.llValue = (LinearLayout) view.findViewById(R.id.llValue);
                holder.tvValue = (TextView) view.findViewById(R.id.tvValue);
                holder.ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TMS_CarLoad_Warehouse warehouseItem = wareHouses.get(i);
            holder.tvValue.setText(StrUtil.nullToStr(warehouseItem.WarehouseName));
            // Both branches set the background and the icon, because a recycled row still shows
            // the previous row's state.
            if (warehouseItem.isChecked) {
                holder.llValue.setBackgroundColor(getResources().getColor(R.color.color_check_bg));
                holder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                holder.llValue.setBackgroundColor(getResources().getColor(R.color.white));
                holder.ivCheck.setVisibility(View.GONE);
            }
            return view;
        }

        private class ViewHolder {
            LinearLayout llValue;
            TextView tvValue;
            ImageView ivCheck;
        }
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every entry whose WarehouseID equals the tapped one is checked and all others
                // are cleared; the tapped entry's WarehouseID must be non-null.
                TMS_CarLoad_Warehouse warehouseItem = wareHouses.get(i);
                for (int j = 0; j < wareHouses.size(); j++) {
                    TMS_CarLoad_Warehouse warehouseItem2 = wareHouses.get(j);
                    if (warehouseItem.WarehouseID.equals(warehouseItem2.WarehouseID)) {
                        warehouseItem2.isChecked = true;
                    } else {
                        warehouseItem2.isChecked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                // User type "0007" goes straight to Cx_zcxd (moduleIndex 1) or Xchk (any other
                // value); every other user type goes to CxDriver with moduleIndex added, under a
                // separate request code.
                if ("0007".equals(TrSetData.UserType)) {
                    if (moduleIndex == 1) {
                        Cx_zcxd cx_zcxd = new Cx_zcxd();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wareHouse", warehouseItem);
                        openPageForResult(cx_zcxd, bundle, 1214);
                    } else {
                        Xchk xchk = new Xchk();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wareHouse", warehouseItem);
                        openPageForResult(xchk, bundle, 1214);
                    }
                } else {
                    CxDriver cxDriver = new CxDriver();
                    Bundle bundle = new Bundle();
                    bundle.putInt("moduleIndex", moduleIndex);
                    bundle.putSerializable("wareHouse", warehouseItem);
                    openPageForResult(cxDriver, bundle, 1222);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If either next page finishes with 99, this fragment finishes with 99 and no data as
        // well, so the whole chain closes; any other result leaves the list open.
        if (requestCode == 1214 && resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        } else if (requestCode == 1222 && resultCode == 99) {// 从CxDriver回来
            finishFragmentWhitReslut(99, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
