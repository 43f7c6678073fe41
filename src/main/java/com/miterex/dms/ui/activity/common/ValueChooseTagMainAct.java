/*
 * Lets the user pick tags from a serialized list of BaseValue entries, each carrying a BasTag in
 * otherData, and returns the same list with updated isChecked and orderIdx flags. initData splits
 * the entries into a multi-select section (TagGroupType "1") and single-select sections grouped by
 * TagGroupId, each group in its own TagView. Every click edits the shared BaseValue objects
 * directly and stamps a newly selected value with the next sortIdx, so the confirm button only has
 * to send valueListAll back. initView must run before initData, since both section builders write
 * into the views it looks up.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BasTag;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.widget.tagview.Tag;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewItem;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选值填充
 */
public class ValueChooseTagMainAct extends BaseActivity2 {
    private View root;
    private LinearLayout llTagAll, llTagContent;
    private LinearLayout llTagGroupAll, llTagGroupContent;
    private TagView tagvTag;
    private View emptyView;

    private TextView tvSure;

    /**
     * When true, new selections continue numbering after the highest orderIdx already in the
     * incoming list instead of starting from 1.
     */
    private boolean sortFlag = false;

    private List<BaseValue> valueList = new ArrayList<>();
    private List<BaseValue> valueListGroup = new ArrayList<>();
    /**
     * Holds the very objects also referenced by valueList and valueListGroup, so changes made
     * through either sub-list appear in the result sent back.
     */
    private List<BaseValue> valueListAll;
    /**
     * Last order number handed out; each newly selected value gets sortIdx + 1. For example, with
     * sortFlag set and incoming orders 2 and 5, this starts at 5 and the next pick gets 6.
     */
    private int sortIdx = 0;

    private String valueTitle;
    private boolean isWhite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.value_choose_tag_main, null);
        sortFlag = getIntent().getBooleanExtra("sortFlag", false);

        // The inflated layout supplies its own title bar (txtTop, txtTop2), so the base class top
        // bar is hidden.
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);

        isWhite = getIntent().getBooleanExtra("isWhite", false);

        valueTitle = getIntent().getStringExtra("valueTitle");
        valueListAll = (List<BaseValue>) getIntent().getSerializableExtra("valueList");

        // A missing extra becomes an empty list, which hides both sections and lets confirm return
        // an empty list.
        if (valueListAll == null) {
            valueListAll = new ArrayList<>();
        }

        if (sortFlag) {
            for (BaseValue bv : valueListAll) {
                sortIdx = Math.max(bv.orderIdx, sortIdx);
            }
        }

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(StrUtil.nullToStr(valueTitle));

        tvSure = (TextView) root.findViewById(R.id.txtTop2);
        tvSure.setText("确定");

        // initView, initData and listener must run in this order: the builders need the looked-up
        // containers, and confirm needs tvSure set above.
        initView(savedInstanceState);
        initData();
        listener();

        Utils.initStatusBar(this, 1, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        llTagAll = (LinearLayout) findViewById(R.id.llTagAll);
        llTagContent = (LinearLayout) findViewById(R.id.llTagContent);
        tagvTag = (TagView) findViewById(R.id.tagvTag);

        llTagGroupAll = (LinearLayout) findViewById(R.id.llTagGroupAll);
        llTagGroupContent = (LinearLayout) findViewById(R.id.llTagGroupContent);

        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    public void initData() {
        for (BaseValue bv : valueListAll) {
            // Every value must carry a BasTag in otherData; any other type throws
            // ClassCastException here, and null throws NullPointerException on the next line.
            BasTag bt = (BasTag) bv.otherData;
            if ("1".equals(bt.TagGroupType)) {
                valueList.add(bv);
            } else {
                valueListGroup.add(bv);
            }
        }

        initTagView();
        initTagViewGroup();
    }

    private void initTagView() {
        // An empty list only hides the section; the TagView is still set up, with no tags.
        if (valueList.size() == 0) llTagAll.setVisibility(View.GONE);

        List<BasTag> bts = new ArrayList<>();
        for (BaseValue bv : valueList) {
            bts.add((BasTag) bv.otherData);
        }

        TagViewUtils.tagViewByCustTagClick(tagvTag);
        TagViewUtils.tagViewByCustTagByForm(tagvTag);
        // Tags are built in the same order as valueList, so a click position indexes both lists
        // alike.
        final List<Tag> tags = TagViewUtils.getTagListDef(bts, valueList);

        tagvTag.addNewTags(tags);
        tagvTag.setOnTagClickListener(new TagViewItem.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                BaseValue bv = valueList.get(position);
                BasTag bt = (BasTag) bv.otherData;
                Tag tag = tags.get(position);
                // The colour is chosen from the state before the toggle below: a checked tag is
                // repainted unselected, an unchecked one takes its BasTag colour.
                if (bv.isChecked) {
                    TagViewUtils.setTagAllColorUnSel(tag);
                } else {
                    TagViewUtils.setTagAllColor(tag, bt.ColorValue);
                }
                tagvTag.refUI(tags);

                // Unchecking leaves orderIdx unchanged; only a fresh selection moves it forward.
                bv.isChecked = !bv.isChecked;
                if (bv.isChecked) {
                    sortIdx++;
                    bv.orderIdx = sortIdx;
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onSelectedTagDrag(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }

    /**
     * 加载分组标签
     */
    private void initTagViewGroup() {
        if (valueListGroup.size() == 0) llTagGroupAll.setVisibility(View.GONE);

        // LinkedHashMap keeps groups in the order their first member appears in valueListGroup,
        // which is the order the group views are added.
        LinkedHashMap<String, List<BaseValue>> maps = new LinkedHashMap<>();
        for (BaseValue bv : valueListGroup) {
            BasTag bt = (BasTag) bv.otherData;
            List<BaseValue> bvs = maps.get(bt.TagGroupId);
            if (bvs == null) {
                bvs = new ArrayList<>();
                maps.put(bt.TagGroupId, bvs);
            }
            bvs.add(bv);
        }

        for (Map.Entry<String, List<BaseValue>> entry : maps.entrySet()) {
            final List<BaseValue> bvs = entry.getValue();
            View tmp = View.inflate(this, R.layout.value_choose_tag_group, null);
            TextView tvGroupName = (TextView) tmp.findViewById(R.id.tvGroupName);
            final TagView tagvTagMe = (TagView) tmp.findViewById(R.id.tagvTag);

            String tmpName = "";
            List<BasTag> bts = new ArrayList<>();
            for (BaseValue bv : bvs) {
                BasTag tmpBt = (BasTag) bv.otherData;
                // All members share one TagGroupId, and the label uses the TagGroupName of the
                // last member.
                tmpName = tmpBt.TagGroupName;
                bts.add(tmpBt);
            }
            tvGroupName.setText(tmpName + ":");

            TagViewUtils.tagViewByCustTagClick(tagvTagMe);
            TagViewUtils.tagViewByCustTagByForm(tagvTagMe);
            // The final copies bvs and tagsMe are captured per group, so each listener works only
            // on its own group.
            final List<Tag> tagsMe = TagViewUtils.getTagListDef(bts, bvs);

            tagvTagMe.addNewTags(tagsMe);
            tagvTagMe.setOnTagClickListener(new TagViewItem.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    BaseValue bvCur = bvs.get(position);
                    bvCur.isChecked = !bvCur.isChecked;

                    // 单选
                    if (bvCur.isChecked) {
                        // A fresh selection takes the next order number and BaseValue.setSignValue
                        // is given the group and the clicked id, while a deselection clears the
                        // group through resetSelValue, matching the single-choice rule noted
                        // above.
                        sortIdx++;
                        bvCur.orderIdx = sortIdx;
                        BaseValue.setSignValue(bvs, bvCur.id);
                    } else {
                        BaseValue.resetSelValue(bvs);
                    }

                    // 界面处理
                    for (int i = 0; i < bvs.size(); i++) {
                        // Every tag in the group is repainted from the flags the helpers left, so
                        // a tag turned off by the new selection loses its colour too.
                        BaseValue bv = bvs.get(i);
                        BasTag bt = (BasTag) bv.otherData;
                        Tag tag = tagsMe.get(i);
                        if (bv.isChecked) {
                            TagViewUtils.setTagAllColor(tag, bt.ColorValue);
                        } else {
                            TagViewUtils.setTagAllColorUnSel(tag);
                        }
                    }
                    tagvTagMe.refUI(tagsMe);
                }

                @Override
                public void onTagLongClick(int position, String text) {
                }

                @Override
                public void onSelectedTagDrag(int position, String text) {
                }

                @Override
                public void onTagCrossClick(int position) {
                }
            });

            llTagGroupContent.addView(tmp);
        }
    }

    private void listener() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dataIntent = new Intent();
                // The whole list is returned, selected and unselected values alike, so the caller
                // reads isChecked and orderIdx per entry.
                dataIntent.putExtra("valueList", (Serializable) valueListAll);

                Intent intentResult = new Intent();
                intentResult.putExtras(dataIntent);
                setResult(RESULT_OK, intentResult);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isWhite) Utils.initStatusBar(this, 2, false);
    }
}
