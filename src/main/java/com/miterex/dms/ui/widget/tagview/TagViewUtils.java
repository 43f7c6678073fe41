/*
 * Styles TagView widgets and turns tag model records into coloured Tag lists for them. The style
 * methods set sizes, padding, text size and borders on a TagView; the customer-tag pair differs
 * only in whether tags can be clicked and selected. The list builders make one Tag per BasTag
 * record. Each Tag is filled with the record's own colour, or with the unselected resource colours
 * when a selection list is given and the tag's ID is not in it.
 */
package com.miterex.dms.ui.widget.tagview;

import android.graphics.Color;

import com.miterex.dms.MyApplication;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BasTag;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.util.ColorUtil;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagViewUtils {
    public static void tagViewByCustTagByForm(TagView tagView) {
        // Only the maximum length is set here; every other style property keeps whatever the
        // TagView already has.
        tagView.setTagMaxLength(22);
    }

    public static void tagViewByCustTag(TagView tagView) {
        tagView.setTagMaxLength(26);
        tagView.setTagBorderRadius(Utils.dp2px(WSApplication.context, 3));
        tagView.setTagTextSize(Utils.sp2px(WSApplication.context, 12));
        tagView.setTagBorderWidth(Utils.sp2px(WSApplication.context, 1));
        tagView.setBottom((int) Utils.dp2px(WSApplication.context, 1));
        tagView.setBackgroundColor(Color.parseColor("#ffffff"));
        tagView.setBorderColor(Color.parseColor("#ffffff"));
        tagView.setBorderWidth(0);
        tagView.setBorderRadius(0);
        // These tags are display-only; tagViewByCustTagClick applies the same styling with both
        // flags set to true.
        tagView.setIsTagViewClickable(false);
        tagView.setIsTagViewSelectable(false);
        tagView.setTagHorizontalPadding((int) Utils.dp2px(WSApplication.context, 5));
        tagView.setTagVerticalPadding((int) Utils.dp2px(WSApplication.context, 3));
    }

    public static void tagViewByCustTagClick(TagView tagView) {
        tagView.setTagMaxLength(26);
        tagView.setTagBorderRadius(Utils.dp2px(WSApplication.context, 3));
        tagView.setTagTextSize(Utils.sp2px(WSApplication.context, 12));
        tagView.setTagBorderWidth(Utils.sp2px(WSApplication.context, 1));
        tagView.setBottom((int) Utils.dp2px(WSApplication.context, 1));
        tagView.setBackgroundColor(Color.parseColor("#ffffff"));
        tagView.setBorderColor(Color.parseColor("#ffffff"));
        tagView.setBorderWidth(0);
        tagView.setBorderRadius(0);
        tagView.setIsTagViewClickable(true);
        tagView.setIsTagViewSelectable(true);
        tagView.setTagHorizontalPadding((int) Utils.dp2px(WSApplication.context, 5));
        tagView.setTagVerticalPadding((int) Utils.dp2px(WSApplication.context, 3));
    }

    public static void setTagAllColor(Tag tag, String colorValue) {
        // The parsed colour is reused for the border, the fill and the pressed fill, so a pressed
        // tag looks unchanged, while the text is always white.
        int tagColor = ColorUtil.parseColor(colorValue);
        tag.setLayoutBorderColor(tagColor);
        tag.setTagTextColor(Color.parseColor("#ffffff"));
        tag.setLayoutColor(tagColor);
        tag.setLayoutColorPress(tagColor);
    }

    public static void setTagAllColorUnSel(Tag tag) {
        // One colour resource gives the border and both fills, and a second gives the text, so
        // every unselected tag looks the same whatever its own ColorValue.
        int tagColor = MyApplication.context.getResources().getColor(R.color.tag_unsel_all_color);
        tag.setLayoutBorderColor(tagColor);
        tag.setTagTextColor(MyApplication.context.getResources().getColor(R.color.tag_unsel_text_color));
        tag.setLayoutColor(tagColor);
        tag.setLayoutColorPress(tagColor);
    }

    public static List<Tag> getTagList(List<? extends BasTag> tags) {
        List<Tag> tagList = new ArrayList<>();
        Iterator iterator = tags.iterator();
        while (iterator.hasNext()) {
            BasTag tagItem = (BasTag) iterator.next();
            // Tags built here get only a label, with no TagID, unlike those from getTagListDef; a
            // null TagName goes through StrUtil.nullToStr first.
            Tag tag = new Tag(StrUtil.nullToStr(tagItem.TagName));
            TagViewUtils.setTagAllColor(tag, tagItem.ColorValue);
            tagList.add(tag);
        }
        return tagList;
    }

    public static List<Tag> getTagListDef(List<? extends BasTag> tags, List<BaseValue> selTagList) {
        List<Tag> tagList = new ArrayList<>();
        // The selected IDs are gathered once, and then each tag is checked against them. For
        // example, with tags A and B and a selection holding only A's ID, A gets its ColorValue
        // and B gets the unselected colours.
        List<String> selTagIdList = BaseValue.getMultiIds(selTagList);
        for (BasTag tagItem : tags) {
            Tag tag = new Tag(tagItem.TagID, StrUtil.nullToStr(tagItem.TagName));
            if (selTagIdList.contains(tagItem.TagID)) {
                TagViewUtils.setTagAllColor(tag, tagItem.ColorValue);
            } else {
                TagViewUtils.setTagAllColorUnSel(tag);
            }
            tagList.add(tag);
        }
        return tagList;
    }

    public static List<Tag> getTagListByCustTag(List<BasCustomerTag> tags) {
        // BasCustomerTag and BasOrderTag lists both fit List<? extends BasTag>, so this wrapper
        // and the next both reuse getTagList unchanged.
        return getTagList(tags);
    }

    public static List<Tag> getTagListByOrderTag(List<BasOrderTag> tags) {
        return getTagList(tags);
    }

}
