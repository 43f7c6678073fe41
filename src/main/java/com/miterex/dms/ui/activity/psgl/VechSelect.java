/*
 * Fragment that lets the user pick one vehicle from a list passed in its arguments, with a search
 * box that filters by vehicle name. onCreateView runs initView, initData and listener in that
 * order: initView reads the "mVechID" and "vechList" arguments and finds the views, initData
 * builds the visible list and a fresh adapter, and listener wires search, cancel and row taps.
 * Both a row tap and the cancel button end the fragment through finishFragmentWhitReslut with
 * RESULT_OK and an "mVechID" extra. A tap returns the tapped vehicle's id, and cancel returns an
 * empty string.
 */
package com.miterex.dms.ui.activity.psgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VechSelect extends BaseFragment {
    private View root;
    private EditText etKey;
    private ImageView ivSearch;
    private TextView tvCancel;
    private ListView lvContent; // 车辆列表
    /**
     * The VehicleData objects here are the same ones added to showVechList, so initData writes
     * isChecked onto them directly.
     */
    private List<VehicleData> vehList; //接收的所有车辆数据
    private List<VehicleData> showVechList; // 展示数据

    /**
     * An empty or null value means nothing is selected; initView then hides the cancel button.
     */
    private String mVechID; // 当前选中的车辆id


    public VechSelect() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused. A reused root must first be detached from its old
        // parent, because Android throws if a view that still has a parent is added to another
        // container.
        if (root == null) {
            this.root = View.inflate(manageActivity, R.layout.vech_select_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so it consumes taps instead of letting them
        // reach views lying underneath it.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);
        // initView must run first: initData reads etKey, lvContent and vehList, which only
        // initView assigns.
        initView();
        initData();
        listener();
        return this.root;
    }

    private void initView() {
        mVechID = getArguments().getString("mVechID");
        vehList = (ArrayList<VehicleData>) getArguments().getSerializable("vechList");
        TextView title = (TextView) root.findViewById(R.id.txtTop);
        title.setText("选择车辆");
        etKey = (EditText) root.findViewById(R.id.etKey);
        ivSearch = (ImageView) root.findViewById(R.id.ivSearch);
        lvContent = (ListView) root.findViewById(R.id.lvContent);
        tvCancel = (TextView) root.findViewById(R.id.txtTop2);
        // The cancel action only makes sense when something is already chosen, so it is shown only
        // for a non-empty id.
        if (mVechID != null && mVechID.length() > 0) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("取消选择");
        } else {
            tvCancel.setVisibility(View.GONE);
        }
    }

    private void initData() {
        showVechList = new ArrayList<VehicleData>();
        // getText().toString() does not return null, so in practice this branch is taken whenever
        // the search box is empty.
        if (etKey.getText().toString() == null || etKey.getText().toString().length() <= 0) { // 如果输入为空，取全部
            if (vehList != null && vehList.size() > 0) {
                for (int i = 0; i < vehList.size(); i++) {
                    VehicleData data = vehList.get(i);
                    // The check mark is recomputed on every pass. Without the else branch, a flag
                    // set on an earlier pass would stay on the shared object.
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
                    // Pattern.quote makes the key match literally and find() matches anywhere in
                    // the name, case-sensitively. For example, key "B1" matches "AB12", and key
                    // "A.1" matches only names containing "A.1", not "AB1".
                    Pattern pattern = Pattern.compile(Pattern.quote(etKey.getText().toString()));// 按输入的文字在字符串查找
                    Matcher matcher = pattern.matcher(StrUtil.nullToStr(data.getVehName()));// 查找车辆名中是否包含输入的文字
                    if (matcher.find()) {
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
        // A new adapter over the newly built list replaces the old one on each search. lvContent
        // and showVechList therefore always index the same list.
        VechAdapter adapter = new VechAdapter(showVechList);
        lvContent.setAdapter(adapter);
    }

    private void listener() {
        // 搜索车辆名
        etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftKeyboard(getActivity());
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
                // The empty id is the signal to the caller that the selection was cleared.
                mVechID = "";
                Intent intent = new Intent();
                intent.putExtra("mVechID", mVechID);
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);
            }
        });

        //listView每项的点击
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered showVechList, not vehList. For example, with names
                // "A1", "B2", "A3" and key "A", position 1 is "A3".
                VehicleData data = showVechList.get(position);
                mVechID = data.getVehID();
                Intent intent = new Intent();
                intent.putExtra("mVechID", mVechID);
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            VechViewHolder holder = null;
            // Rows are recycled, so the holder is created only for a new row and is otherwise read
            // back from the view's tag.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.vech_select_item, null);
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
