/*
 * Fragment that lets the user pick values from a list passed in its arguments, in single or
 * multiple selection mode, and hands the list back as a result. onCreateView reads the title, the
 * list and the mode flags, then builds the ListView with MyAdapter. MyAdapter draws each BaseValue
 * with a highlight and a check icon taken from its isChecked flag. Selection changes are written
 * straight into the BaseValue objects. The whole list, not only the checked items, is returned
 * under "valueList" with RESULT_OK, either on a single-mode tap or from the confirm button.
 */
package com.miterex.dms.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用下拉选值页面（单选/多选）
 */
public class ValueChooseMain extends BaseFragment {

    private View root;
    private MyAdapter adapter;
    private ListView listView;
    /**
     * Read only in onDestroyView, to decide whether status bar style 2 is restored.
     */
    private boolean isWhite;//是否状态栏白色
    private String valueTitle;//标题
    /**
     * Holds the same BaseValue objects that the adapter renders; their isChecked flags carry the
     * selection that is returned.
     */
    private List<BaseValue> valueList;//选值结果列表
    private boolean isSingle;//是否单选
    private TextView tvSure;

    public ValueChooseMain() {
        setPageName(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused. On later calls it is detached from its previous
        // parent first, since a view cannot have two parents.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.value_choose_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        ;
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);

        isWhite = getArguments().getBoolean("isWhite");
        valueTitle = getArguments().getString("valueTitle");
        // An arguments bundle must be present. A missing list becomes an empty one, so the adapter
        // and the click handler never work on null.
        valueList = (List<BaseValue>) getArguments().getSerializable("valueList");
        if (valueList == null) {
            valueList = new ArrayList<BaseValue>();
        }
        isSingle = getArguments().getBoolean("isSingle");

        ((TextView) root.findViewById(R.id.txtTop)).setText(StrUtil.nullToStr(valueTitle));
        tvSure = (TextView) root.findViewById(R.id.txtTop2);
        tvSure.setText("确定");
        initView();
        initData();
        listener();

        return root;
    }

    private void initView() {
        listView = (ListView) root.findViewById(R.id.listView);
    }

    private void initData() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseValue baseValue = valueList.get(position);
                if (isSingle) {
                    // Single mode marks the tapped row, clears every other row and returns at
                    // once. For example, with three rows and a tap on position 1, the flags become
                    // false, true, false.
                    baseValue.isChecked = true;
                    for (int i = 0; i < valueList.size(); i++) {
                        BaseValue baseValue2 = valueList.get(i);
                        if (position != i) {
                            baseValue2.isChecked = false;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("valueList", (Serializable) valueList);
                    finishFragmentWhitReslut(Activity.RESULT_OK, intent);
                } else {
                    // Multiple mode only toggles the row and redraws it; the result is sent later
                    // from the confirm button.
                    baseValue.isChecked = !baseValue.isChecked;
                    adapter.notifyDataSetChanged();
                }
            }

        });

        // Returns the list with its current flags, even when nothing is checked.
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("valueList", (Serializable) valueList);
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Style 1 is applied every time; the switch back happens in onDestroyView, and only when
        // isWhite is set.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        // Restores style 2 only for callers that asked for a white status bar; otherwise style 1
        // stays in effect.
        if (isWhite)
            Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }


    /**
     * Adapter over valueList whose item ids are simply the row positions.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.value_choose_item, null);
                viewHolder = new ViewHolder();
                viewHolder.llValue = (LinearLayout) convertView.findViewById(R.id.llValue);
                viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BaseValue baseValue = valueList.get(position);
            viewHolder.tvValue.setText(baseValue.name);
            // Colour and icon are set in both branches because a recycled row may still show the
            // previous item's state.
            if (baseValue.isChecked) {
                viewHolder.llValue.setBackgroundColor(getResources().getColor(R.color.color_check_bg));
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llValue.setBackgroundColor(getResources().getColor(R.color.white));
                viewHolder.ivCheck.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            LinearLayout llValue;
            TextView tvValue;
            ImageView ivCheck;
        }

    }
}
