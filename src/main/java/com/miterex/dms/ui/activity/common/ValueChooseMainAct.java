/*
 * Activity version of the value picker that adds keyword filtering, optional selection ordering
 * and alternative row layouts. onCreate reads the list and options from the launching Intent and
 * keeps two lists holding the same BaseValue objects: valueListAll with every item and valueList
 * with the items shown. Taps toggle isChecked on those shared objects. filterData rebuilds
 * valueList from valueListAll using a keyword returned by KeySearchMainAct, and refListAdp swaps
 * between the list and the empty view. Every result returns valueListAll under "valueList" with
 * RESULT_OK, so selections hidden by a filter are kept.
 */
package com.miterex.dms.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用下拉选值页面（单选/多选）
 * 无后台查询选值
 */
public class ValueChooseMainAct extends BaseActivity2 {

    private View root;
    private MyAdapter adapter;
    private ListView listView;
    private boolean isWhite;//是否状态栏白色
    private String valueTitle;//标题
    /**
     * Visible subset of the items. filterData clears and refills it, so it must remain a separate
     * list object from valueListAll.
     */
    private List<BaseValue> valueList;//选值结果列表
    /**
     * Full list of the same BaseValue objects. It is filled once in onCreate and never filtered,
     * and every result is built from it.
     */
    private List<BaseValue> valueListAll = new ArrayList<BaseValue>();//选值结果列表
    private boolean isSingle;//是否单选
    /**
     * Defaults to true; when it is false, the single-mode cancel button is hidden.
     */
    private boolean isSingleCancel;//是否单选显示取消按钮
    /**
     * Number of extra detail lines per row. The adapter binds only the first one, for any value of
     * 1 or more.
     */
    private int itemSubShow;//明细显示个数
    /**
     * Chooses the row layout: 1 and 2 pick alternative layouts, and any other value uses the
     * default layout.
     */
    private int itemSubLayout;//明细布局

    private View emptyView;
    private TextView tvSure;

    private String moduleId;//模块id
    private boolean filterFlag;//是否显示搜索过滤框
    private TextView tvKey;
    private ImageView ivClear;
    /**
     * Field names the keyword is matched against; filterData recognises only "id" and "name".
     */
    private List<String> filterKeyList = new ArrayList<String>();
    private boolean sortFlag = false;//是否记录顺序
    /**
     * Highest order index handed out so far; each item that becomes checked receives the next
     * value.
     */
    private int sortIdx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moduleId = StrUtil.nullToStr(getIntent().getStringExtra("moduleId"));
        filterFlag = getIntent().getBooleanExtra("filterFlag", false);//是否显示搜索过滤框
        root = View.inflate(this, R.layout.value_choose_main, null);
        sortFlag = getIntent().getBooleanExtra("sortFlag", false);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);
        isWhite = getIntent().getBooleanExtra("isWhite", false);
        valueTitle = getIntent().getStringExtra("valueTitle");
        valueList = (List<BaseValue>) getIntent().getSerializableExtra("valueList");
        itemSubShow = getIntent().getIntExtra("itemSubShow", 0);
        itemSubLayout = getIntent().getIntExtra("itemSubLayout", 0);
        if (valueList == null) {
            valueList = new ArrayList<BaseValue>();
        }

        // Numbering continues after the largest incoming orderIdx. For example, incoming values 0,
        // 3 and 1 give sortIdx 3, so the next checked item gets 4 and the one after it gets 5.
        if (sortFlag) {
            for (int i = 0; i < valueList.size(); i++) {
                BaseValue baseValue2 = valueList.get(i);
                sortIdx = Math.max(baseValue2.orderIdx, sortIdx);
            }
        }

        // Adds references, not copies, so a change to an item in valueList is also seen through
        // valueListAll.
        valueListAll.addAll(valueList);

        filterKeyList = (List<String>) getIntent().getSerializableExtra("filterKeyList");//过滤查询字段id\name
        if (filterKeyList == null) {
            filterKeyList = new ArrayList<String>();
        }
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        isSingleCancel = getIntent().getBooleanExtra("isSingleCancel", true);
        ((TextView) root.findViewById(R.id.txtTop)).setText(StrUtil.nullToStr(valueTitle));
        tvSure = (TextView) root.findViewById(R.id.txtTop2);
        tvSure.setText("确定");
        // In single mode a tap already returns a choice, so the top button becomes a
        // clear-selection action, or is hidden when isSingleCancel is false.
        if (isSingle) {
            tvSure.setText("取消选择");
            if (!isSingleCancel) {
                tvSure.setVisibility(View.GONE);
            }
        }
        initView(savedInstanceState);
        initData();
        listener();

        // Style 1 is always applied here; onDestroy restores style 2 only when isWhite is set.
        Utils.initStatusBar(this, 1, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        listView = (ListView) root.findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    public void initData() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        refListAdp();
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the filtered valueList, not valueListAll.
                BaseValue baseValue = valueList.get(position);
                if (isSingle) {
                    baseValue.isChecked = true;
                    // Single mode checks the tapped item and unchecks every item in the full list
                    // whose id differs, then returns at once. Items that share the tapped item's
                    // id keep their previous state.
                    if (sortFlag && baseValue.isChecked) {
                        baseValue.orderIdx = ++sortIdx;
                    }
                    for (int i = 0; i < valueListAll.size(); i++) {
                        BaseValue baseValue2 = valueListAll.get(i);
                        if (!StrUtil.nullToStr(baseValue2.id).equals(StrUtil.nullToStr(baseValue.id))) {
                            baseValue2.isChecked = false;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("valueList", (Serializable) valueListAll);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtras(intent);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } else {
                    // Unchecking keeps the item's old orderIdx; only a change to checked assigns a
                    // new index.
                    baseValue.isChecked = !baseValue.isChecked;
                    if (sortFlag && baseValue.isChecked) {
                        baseValue.orderIdx = ++sortIdx;
                    }
                    adapter.notifyDataSetChanged();

                    refListAdp();

                }
            }

        });

        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In single mode this clears every check in the full list before returning, so the
                // caller receives no selection.
                if (isSingle) {
                    for (int i = 0; i < valueListAll.size(); i++) {
                        BaseValue baseValue2 = valueListAll.get(i);
                        baseValue2.isChecked = false;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("valueList", (Serializable) valueListAll);

                Intent returnIntent = new Intent();
                returnIntent.putExtras(intent);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // The search bar is shown only when filterFlag is set, but tvKey and ivClear are wired in
        // either case.
        if (filterFlag) {
            findViewById(R.id.llTop).setVisibility(View.VISIBLE);
        }
        tvKey = (TextView) findViewById(R.id.tvKey);
        final String keyHintStr = StrUtil.nullToStr(getIntent().getStringExtra("keyHintStr"));
        tvKey.setHint(keyHintStr);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the keyword screen with the current keyword, the module id and the hint.
                // Its answer arrives in onActivityResult under request code 1001.
                Intent it = new Intent(activity, KeySearchMainAct.class);
                Bundle bd = new Bundle();
                bd.putBoolean("isWhite", true);
                bd.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bd.putString("moduleId", moduleId);
                bd.putString("keyHintStr", keyHintStr);
                it.putExtras(bd);
                startActivityForResult(it, 1001);
            }
        });

        ivClear = (ImageView) findViewById(R.id.ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword re-runs filterData with an empty string. Since an empty
                // string is found in any string, every item comes back as long as filterKeyList
                // names id or name.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                filterData();
                adapter.notifyDataSetChanged();
                refListAdp();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 for request 1001 is handled, and data is then expected to be
        // non-null. The clear icon is shown only for a non-empty keyword.
        if (requestCode == 1001 && resultCode == 100) {
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            filterData();
            adapter.notifyDataSetChanged();

            refListAdp();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the empty view instead of the list whenever the visible list has no items, for example
     * after a filter with no matches.
     */
    private void refListAdp() {
        if (valueList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds valueList by substring match of the keyword, first against id and then against
     * name, as enabled by filterKeyList. The else-if adds an item only once even when both fields
     * match. With keyword "12", an id of "A123" matches. If filterKeyList names neither field, the
     * list ends up empty.
     */
    private void filterData() {
        String keyValue = tvKey.getText().toString();
        valueList.clear();
        for (int i = 0; i < valueListAll.size(); i++) {
            BaseValue baseValue = valueListAll.get(i);
            if (filterKeyList.contains("id") && StrUtil.nullToStr(baseValue.id).indexOf(keyValue) != -1) {
                valueList.add(baseValue);

            } else if (filterKeyList.contains("name") && StrUtil.nullToStr(baseValue.name).indexOf(keyValue) != -1) {
                valueList.add(baseValue);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes style 1 only for callers that asked for a white status bar.
        if (isWhite) {
            Utils.initStatusBar(this, 2, false);
        }
    }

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

            if (convertView == null) {
                // The layout is chosen at inflation time. itemSubLayout is fixed for the life of
                // the activity, so recycled rows always match the chosen layout.
                if (itemSubLayout == 1) {
                    convertView = View.inflate(ValueChooseMainAct.this, R.layout.value_choose_item1, null);
                } else if (itemSubLayout == 2) {
                    convertView = View.inflate(ValueChooseMainAct.this, R.layout.value_choose_item2, null);
                } else {
                    convertView = View.inflate(ValueChooseMainAct.this, R.layout.value_choose_item, null);
                }
                viewHolder = new ViewHolder();
                viewHolder.llValue = (LinearLayout) convertView.findViewById(R.id.llValue);
                viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
                viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                // Only index 0 binds a view, so the chosen layout must contain tvValueSub0
                // whenever itemSubShow is 1 or more.
                for (int i = 0; i < itemSubShow; i++) {
                    if (i == 0) {
                        viewHolder.tvValueSub0 = (TextView) convertView.findViewById(R.id.tvValueSub0);
                    }
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BaseValue baseValue = valueList.get(position);
            viewHolder.tvValue.setText(baseValue.name);
            // Colour and icon are set in both branches because a recycled row keeps the previous
            // item's state.
            if (baseValue.isChecked) {
                viewHolder.llValue.setBackgroundColor(getResources().getColor(R.color.color_check_bg));
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llValue.setBackgroundColor(getResources().getColor(R.color.white));
                viewHolder.ivCheck.setVisibility(View.GONE);
            }
            for (int i = 0; i < itemSubShow; i++) {
                if (i == 0) {
                    viewHolder.tvValueSub0.setText(StrUtil.nullToStr(baseValue.itemSubStr0));
                }
            }

            return convertView;
        }

        private class ViewHolder {
            LinearLayout llValue;
            TextView tvValue;
            ImageView ivCheck;

            TextView tvValueSub0;
            TextView tvValueSub1;
            TextView tvValueSub2;
        }

    }
}
