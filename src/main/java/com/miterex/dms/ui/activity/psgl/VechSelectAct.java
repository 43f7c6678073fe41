/*
 * Activity version of the vehicle picker. It takes "mVechID" and "vechList" from the launching
 * Intent instead of fragment arguments. onCreate inflates the picker layout into the base
 * activity's linearCenter and hides linearTop. It then runs initView, initData and listener in
 * that order: load the data and views, build a filtered list with its adapter, and wire the
 * actions. A row tap or the cancel button calls setResult(RESULT_OK) with an "mVechID" extra and
 * then finish(). The extra holds the tapped vehicle's id, or an empty string on cancel.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VechSelectAct extends BaseActivity2 {
    private View root;
    private EditText etKey;
    private ImageView ivSearch;
    private TextView tvCancel;
    private ListView lvContent; // 车辆列表
    /**
     * The objects in this list are shared with showVechList, so isChecked changes made while
     * filtering land on them.
     */
    private List<VehicleData> vehList; //接收的所有车辆数据
    private List<VehicleData> showVechList; // 展示数据

    /**
     * The id read from the Intent; it decides the check mark and whether cancel is offered.
     */
    private String mVechID; // 当前选中的车辆id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.vech_select_main, null);
        // The picker layout is shown in the base activity's centre container, and linearTop is
        // hidden.
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        // Order matters: initData uses etKey, lvContent and vehList, which are set only by the
        // no-argument initView.
        initView();
        initData();
        listener();
    }

    /**
     * This override is left empty; the setup is done by the private no-argument initView called
     * from onCreate.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

    }

    private void initView() {
        mVechID = getIntent().getStringExtra("mVechID");
        vehList = (ArrayList<VehicleData>) getIntent().getSerializableExtra("vechList");
        TextView title = (TextView) root.findViewById(R.id.txtTop);
        title.setText("选择车辆");
        etKey = (EditText) root.findViewById(R.id.etKey);
        ivSearch = (ImageView) root.findViewById(R.id.ivSearch);
        lvContent = (ListView) root.findViewById(R.id.lvContent);
        tvCancel = (TextView) root.findViewById(R.id.txtTop2);
        // Cancel is offered only when an id was passed in, since clearing is pointless otherwise.
        if (mVechID != null && mVechID.length() > 0) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("取消选择");
        } else {
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        showVechList = new ArrayList<VehicleData>();
        // The input is checked as a string; an empty box lists every vehicle and still refreshes
        // each check mark.
        if (etKey.getText().toString() == null || etKey.getText().toString().length() <= 0) { // 如果输入为空，取全部
            if (vehList != null && vehList.size() > 0) {
                for (int i = 0; i < vehList.size(); i++) {
                    VehicleData data = vehList.get(i);
                    if (mVechID != null && mVechID.equals(data.getVehID())) {
                        data.isChecked = true;
                    } else {
                        data.isChecked = false;
                    }
                    showVechList.add(data);
                }
            }
        } else { // 如果输入有字符，搜索出来，对应的显示
            if (vehList != null && vehList.size() > 0) {
                for (int i = 0; i < vehList.size(); i++) {
                    VehicleData data = vehList.get(i);
                    // The key is quoted, so regex characters in it are taken literally, and find()
                    // accepts a match anywhere. For example, key "12" matches "AB123" but not
                    // "A1B2".
                    Pattern pattern = Pattern.compile(Pattern.quote(etKey.getText().toString()));// 按输入的文字在字符串查找
                    Matcher matcher = pattern.matcher(StrUtil.nullToStr(data.getVehName()));// 查找车辆名中是否包含输入的文字
                    if (matcher.find()) {
                        // Each kept vehicle's flag is set or cleared, so a mark left over from an
                        // earlier search cannot survive.
                        if (mVechID != null && mVechID.equals(data.getVehID())) {
                            data.isChecked = true;
                        } else {
                            data.isChecked = false;
                        }
                        showVechList.add(data);
                    }
                }
            }
        }
        // The adapter is rebuilt around showVechList, so a list position taken in the click
        // handler refers to this filtered list.
        VechAdapter adapter = new VechAdapter(showVechList);
        lvContent.setAdapter(adapter);
    }

    private void listener() {
        // 搜索车辆名
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(VechSelectAct.this);
                    initData();
                    return true;
                }
                return false;
            }
        });

        // 放大镜
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // 取消选择
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id tells the caller that the previous choice was cleared.
                mVechID = "";
                Intent intent = new Intent();
                intent.putExtra("mVechID", mVechID);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        //listView每项的点击
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the filtered list, which is why showVechList and not vehList
                // is read here.
                VehicleData data = showVechList.get(position);
                mVechID = data.getVehID();
                Intent intent = new Intent();
                intent.putExtra("mVechID", mVechID);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }


    // 车辆数据适配器
    private class VechAdapter extends BaseAdapter {
        private List<VehicleData> mVechDatas; // 展示数据

        public VechAdapter(List<VehicleData> mVechDatas) {
            this.mVechDatas = mVechDatas;
        }

        @Override
        public int getCount() {
            return mVechDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mVechDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VechViewHolder holder = null;
            // A new row is inflated and its views cached in a holder only when no recycled view is
            // offered.
            if (convertView == null) {
                convertView = View.inflate(VechSelectAct.this, R.layout.vech_select_item, null);
                holder = new VechViewHolder();
                holder.tvVechName = (TextView) convertView.findViewById(R.id.tvContent); // 车辆名
                holder.ivCb = (ImageView) convertView.findViewById(R.id.ivCb);
                convertView.setTag(holder);
            } else {
                holder = (VechViewHolder) convertView.getTag();
            }
            VehicleData data = mVechDatas.get(position);
            holder.tvVechName.setText(StrUtil.nullToStr(data.getVehName()));

            // 是否选中
            if (mVechDatas.get(position).isChecked) { //如果选择状态
                holder.ivCb.setVisibility(View.VISIBLE);
                holder.tvVechName.setTextColor(getResources().getColor(R.color.top_bg_color));
            } else {
                holder.ivCb.setVisibility(View.GONE);
                holder.tvVechName.setTextColor(getResources().getColor(R.color.title_color));
            }

            return convertView;
        }

        private class VechViewHolder {
            TextView tvVechName;
            ImageView ivCb;

        }
    }
}
