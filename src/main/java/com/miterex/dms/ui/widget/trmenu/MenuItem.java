package com.miterex.dms.ui.widget.trmenu;

/** One entry of a TopRightMenu: an icon (drawable id) and its text. */
public class MenuItem {

    int icon;
    String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
