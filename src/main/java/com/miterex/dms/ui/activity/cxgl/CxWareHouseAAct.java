/*
 * Activity version of the warehouse picker that adds a name search. initView wires the title,
 * search bar and list, then calls initData and listener. initData downloads the full list into
 * wareHousesAll, and filterData copies the entries that match the search text into wareHouses,
 * which MyAdapter shows. The search text is set from KeySearchMainAct's result or emptied by
 * ivClear, and each change re-runs filterData and refreshes the adapter. A tap marks the chosen
 * warehouse and starts Cx_zcxdAct, XchkAct or CxDriverAct; a result code of 99 from any of them
 * makes this activity finish with 99.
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
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.Xchk.XchkAct;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class CxWareHouseAAct extends HzBaseActivity {
    private ImageView ivClear;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * The list the adapter shows. It is only cleared and refilled by filterData, never reassigned,
     * so the adapter keeps the same reference and notifyDataSetChanged is enough after filtering.
     */
    private List<TMS_CarLoad_Warehouse> wareHouses = new ArrayList<>();
    /**
     * Replaced by the downloaded list and may then be null, which filterData handles by leaving
     * the shown list empty.
     */
    private List<TMS_CarLoad_Warehouse> wareHousesAll = new ArrayList<>();
    private int moduleIndex;
    private View emptyView;
    private TextView tvKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBtnBack();
        // Defaults to 1 when the extra is absent, so user type "0007" then opens Cx_zcxdAct.
        moduleIndex = getIntent().getIntExtra("moduleIndex", 1);
        TextView tvTop = (TextView) findViewById(R.id.txtTop);
        tvTop.setText("选择仓库");
        listView = (ListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        // The shared layout keeps its search bar hidden by default, so this screen shows it.
        findViewById(R.id.llTop).setVisibility(View.VISIBLE);
        tvKey = (TextView) findViewById(R.id.tvKey);
        tvKey.setHint("搜索仓库名称");
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWhite", true);
                // The current keyword is passed along so the search page opens with it filled in;
                // the page's result comes back under request code 1001.
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "CxWareHouseAAct");
                bundle.putString("keyHintStr", "搜索仓库名称");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text and re-running filterData restores the full list, because
                // indexOf("") returns 0 for every name: with names "A1" and "B2" both pass.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                filterData();
                // adapter is null until a download first yields a non-empty filtered list;
                // filterData still rebuilds wareHouses in the meantime.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        initData();
        listener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.value_choose_main;
    }

    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Down_TMS_CarLoad_Warehouse_QX"));
        Gson gson = new GsonBuilder().create();
        String str_json = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + str_json);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(str_json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(dataResult, typeToken.getType());
                    BaseResModel<BaseModel> res_BaseModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (dataResult.isResult2()) {
                        if (res_BaseModel.isResult()) {
                            wareHousesAll = res_BaseModel.getData().getDown_TMS_CarLoad_Warehouse_QX();
                            // The current search text is applied to the freshly downloaded list
                            // before the empty check, so the check counts filtered entries, not
                            // the total.
                            filterData();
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
            // Reads the filtered list, so the row count and positions always refer to wareHouses,
            // not wareHousesAll.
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
            if (view == null) {
                // Recycled rows keep their widgets in the view tag, so findViewById runs once per
                // inflated row.
                view = View.inflate(activity, R.layout.value_choose_item, null);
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
                // Position i indexes the filtered list. Only entries in it are checked or cleared;
                // flags on entries hidden by the filter keep their old value.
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
                // User type "0007" opens Cx_zcxdAct (moduleIndex 1) or XchkAct (any other value)
                // under request code 1214; every other user type opens CxDriverAct with
                // moduleIndex added, under 1222.
                if ("0007".equals(TrSetData.UserType)) {
                    if (moduleIndex == 1) {
                        Intent intent = new Intent(activity, Cx_zcxdAct.class);
                        intent.putExtra("wareHouse", warehouseItem);
                        startActivityForResult(intent, 1214);
                    } else {
                        Intent intent = new Intent(activity, XchkAct.class);
                        intent.putExtra("wareHouse", warehouseItem);
                        startActivityForResult(intent, 1214);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("moduleIndex", moduleIndex);
                    bundle.putSerializable("wareHouse", warehouseItem);
                    Intent intent = new Intent(activity, CxDriverAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1222);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 99 from any page started by a tap is passed up as 99 with an empty intent,
        // and this activity closes; other results leave it open.
        if (requestCode == 1214 && resultCode == 99) {
            setResult(99, new Intent());
            finish();
        } else if (requestCode == 1222 && resultCode == 99) {// 从CxDriver回来
            setResult(99, new Intent());
            finish();
        } else if (requestCode == 1001 && resultCode == 100) {// 从搜索页回来
            // The search page must return a non-null intent with result 100; a null keyword
            // becomes an empty string, which shows every warehouse.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            // The clear button is shown only while there is a keyword to clear.
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            filterData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds wareHouses from wareHousesAll with a case-sensitive substring match on
     * WarehouseName, so each entry needs a non-null name. For example, keyword "A1" keeps "A1" and
     * "XA1Y" and drops "a1".
     */
    private void filterData() {
        String keyStr = tvKey.getText().toString();
        // The list is cleared before the null check, so a null full list leaves nothing shown
        // instead of keeping stale rows.
        wareHouses.clear();
        if (wareHousesAll == null) {
            return;
        }
        for (TMS_CarLoad_Warehouse warehouseItem : wareHousesAll) {
            if (warehouseItem.WarehouseName.indexOf(keyStr) != -1) {
                wareHouses.add(warehouseItem);
            }
        }
    }
}
