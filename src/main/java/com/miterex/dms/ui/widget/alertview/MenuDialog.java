package com.miterex.dms.ui.widget.alertview;

import android.content.Context;

import com.miterex.dms.model.v2.BaseValueV2;

import java.util.ArrayList;
import java.util.List;

/**
 * AlertView whose buttons are a list of choices (sort orders, phone numbers): each BaseValueV2
 * is a button showing its name, the one whose selFlag is set in the highlight colour. A click
 * reports the choice's index in the list, the cancel button -1.
 */
public class MenuDialog extends AlertView {

    public MenuDialog(String title, String msg, String cancel, List<BaseValueV2> items, String[] others,
                      Context context, Style style, OnItemClickListener onItemClickListener) {
        super(title, msg, cancel, names(items), others, selected(items), context, style, onItemClickListener);
    }

    private static List<String> names(List<BaseValueV2> items) {
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (BaseValueV2 item : items) {
                names.add(item.name == null ? "" : item.name);
            }
        }
        return names;
    }

    private static boolean[] selected(List<BaseValueV2> items) {
        boolean[] selected = new boolean[items == null ? 0 : items.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = items.get(i).selFlag;
        }
        return selected;
    }
}
