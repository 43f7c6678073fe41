package com.miterex.dms.ui.widget.tagview;

import android.graphics.Color;

/**
 * One tag shown by TagView: its text (and, for tags built from data rows, the row's id) and its
 * colours: text, fill, fill while pressed, border.
 */
public class Tag {

    String id;
    String text;
    int tagTextColor = Color.WHITE;
    int layoutColor = Color.parseColor("#3C8CF6");
    int layoutColorPress = Color.parseColor("#2E6FC4");
    int layoutBorderColor = Color.parseColor("#3C8CF6");

    public Tag(String text) {
        this.text = text;
    }

    public Tag(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public void setLayoutColor(int layoutColor) {
        this.layoutColor = layoutColor;
    }

    public void setLayoutColorPress(int layoutColorPress) {
        this.layoutColorPress = layoutColorPress;
    }

    public void setLayoutBorderColor(int layoutBorderColor) {
        this.layoutBorderColor = layoutBorderColor;
    }
}
