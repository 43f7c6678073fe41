/*
 * Binds a TextView to a single-choice list. Two parallel arrays hold the display names and the
 * keys, and the index select ties them together, with -1 meaning nothing is chosen. An initSpinner
 * call stores the arrays, builds a hint from the title and makes a tap on the view open an
 * AlertDialog of the names; picking a row updates select, the view's text and the optional
 * OnSelectListens callback. setSelect and setValue change the choice from code, and getKeyValue
 * and getNameValue read back the key and name at select. An init method has to run before a dialog
 * is shown, since the dialogs read the arrays it stores.
 */
package com.miterex.framework.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miterex.framework.core.AppR;
import com.miterex.framework.core.LocaleManager;
import com.miterex.framework.util.StrUtil;

public class SpinnerUtil {

    private TextView textView;
    private String[] listNames;
    private String title;
    private OnSelectListens selectListens;
    private String[] listKeys;
    /**
     * Index into both listNames and listKeys; -1 means no choice, which the getters turn into
     * null.
     */
    private int select = -1;

    public SpinnerUtil(TextView textView) {

        this.textView = textView;
    }

    /**
     * 设置当前选择项
     *
     * @param select
     */
    public void setSelect(int select) {
        // Out-of-range indexes are ignored without touching select or firing the listener, and so
        // is any call made before an init method has stored the keys. The check uses listKeys but
        // the text comes from listNames, so both arrays are expected to have the same length.
        if (listKeys == null || select < 0 || select >= listKeys.length) {
            return;
        }
        this.select = select;
        setText(listNames[select]);
        if (selectListens != null) {
            selectListens.onSelect(select);
        }
    }

    /**
     * 设置值
     *
     * @param keyvalue
     */
    public void setValue(String keyvalue) {
        if (keyvalue == null || listKeys == null) {
            return;
        }
        // Linear search for the first equal key; with duplicate keys the lowest index wins.
        for (int i = 0; i < listKeys.length; i++) {
            if (keyvalue.equals(listKeys[i])) {
                select = i;
                break;
            }
        }
        // When no key matches, select keeps its earlier value, so the current choice is shown
        // again and reported to the listener; nothing happens only if select is still -1.
        if (select >= 0 && listNames.length > select) {
            textView.setText(listNames[select]);
            if (selectListens != null) {
                selectListens.onSelect(select);
            }
        }
    }

    /**
     * 返回当前key
     *
     * @return
     */
    public String getKeyValue() {
        // Example: with keys {"a","b"} and select 1 this returns "b"; with select -1 or 2 it
        // returns null.
        if (listKeys == null || select == -1 || listKeys.length <= select) {
            return null;
        }
        return listKeys[select];
    }

    /**
     * 返回当前name
     *
     * @return
     */
    public String getNameValue() {
        if (listNames == null || select == -1 || listNames.length <= select) {
            return null;
        }
        return listNames[select];
    }

    /**
     * 返回当前选择
     *
     * @return
     */
    public int getSelect() {
        return select;
    }

    /**
     * 初始化,默认选中第一项
     *
     * @param listNames
     * @param listKeys
     * @param defKey
     * @param title
     * @param must      非空时提示必须选择
     */
    public void initSpinner(String[] listNames, String[] listKeys,
                            String defKey, String title, String must) {
        // A null listNames leaves all earlier state untouched; a non-null defKey is matched
        // against listKeys, so listKeys must then be non-null.
        if (listNames == null) {
            return;
        }
        // Starts on the first item, and a defKey that matches nothing also falls back to index 0,
        // so this variant shows a name whenever the list is not empty.
        select = 0;
        if (defKey != null) {
            select = -1;
            for (int i = 0; i < listKeys.length; i++) {
                if (defKey.equals(listKeys[i])) {
                    select = i;
                    break;
                }
            }
            if (select == -1) {
                select = 0;
            }
        }
        this.listNames = listNames;
        this.title = title;
        this.listKeys = listKeys;

        String hint;
        // The hint is a localized prefix plus the title with ASCII and full-width colons removed,
        // and a non-empty must selects the must-choose prefix. Example: the title "City:" gives
        // the prefix followed by "City".
        if (must != null && must.length() > 0) {
            hint = textView.getContext().getString(AppR.getString("hint_must_choose"))
                    + StrUtil.nullToStr(title).replace(":", "")
                    .replace("：", "");
        } else {
            hint = textView.getContext().getString(AppR.getString("qxz"))
                    + StrUtil.nullToStr(title).replace(":", "")
                    .replace("：", "");
        }
        // In the Chinese locale every space is stripped from the hint, including any inside the
        // title.
        if (LocaleManager.isLanCHINES()) {
            hint = hint.replace(" ", "");
        }
        textView.setHint(hint);
        // With an empty name array select is still 0, so the text is cleared instead of indexing
        // into the array.
        if (listNames.length > 0) {
            textView.setText(listNames[select]);
        } else {
            textView.setText("");
        }
        // Each call replaces the view's click listener, so the last init method called decides
        // which dialog opens.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * 弹出窗口
     */
    public void showDialog() {
        // The dialog marks the row at select as checked. Choosing a row stores its index,
        // refreshes the text, fires the listener and closes the dialog, while dismissing it
        // without a choice leaves everything unchanged.
        new AlertDialog.Builder(textView.getContext()).setTitle(title)
                .setIcon(android.R.color.transparent)
                .setSingleChoiceItems(listNames, select, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        select = which;
                        textView.setText(listNames[select]);
                        if (selectListens != null) {
                            selectListens.onSelect(select);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 默认没有选中项的初始化
     *
     * @param listNames
     * @param listKeys
     * @param defKey
     * @param title
     * @param must      非空时提示必须选择
     */
    public void initSpinner2(String[] listNames, String[] listKeys,
                             String defKey, String title, String must) {
        if (listNames == null) {
            return;
        }
        // Unlike initSpinner, a missing or unmatched defKey leaves select at -1, so getKeyValue
        // and getNameValue return null until the user picks a row.
        select = -1;
        if (defKey != null) {
            select = -1;
            for (int i = 0; i < listKeys.length; i++) {
                if (defKey.equals(listKeys[i])) {
                    select = i;
                    break;
                }
            }
        }
        this.listNames = listNames;
        this.title = title;
        this.listKeys = listKeys;

        String hint;
        if (must != null && must.length() > 0) {
            hint = textView.getContext().getString(AppR.getString("hint_must_choose"))
                    + StrUtil.nullToStr(title).replace(":", "")
                    .replace("：", "");
        } else {
            hint = textView.getContext().getString(AppR.getString("qxz"))
                    + StrUtil.nullToStr(title).replace(":", "")
                    .replace("：", "");
        }
        if (LocaleManager.isLanCHINES()) {
            hint = hint.replace(" ", "");
        }
        textView.setHint(hint);
        if (listNames.length > 0) {
            // With no match the text is cleared so the hint is shown.
            if (select == -1) {
                textView.setHint(hint);
                textView.setText("");
            } else {
                textView.setText(listNames[select]);
            }
        } else {
            textView.setText("");
        }
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog2();
            }
        });
    }

    /**
     * 弹出窗口
     */
    public void showDialog2() {
        new AlertDialog.Builder(textView.getContext()).setTitle(title)
                .setIcon(android.R.color.transparent)
                .setSingleChoiceItems(listNames, select, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        select = which;
                        textView.setText(listNames[select]);
                        if (selectListens != null) {
                            selectListens.onSelect(select);
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 选择接口
     *
     * @param selectListens
     */

    public void setOnSelectListens(OnSelectListens selectListens) {
        this.selectListens = selectListens;
    }

    /**
     * Plain holder for a names array and its matching keys array.
     */
    public static class SpinnerData {
        public String[] listNames;
        public String[] listKeys;
    }

    /**
     * Receives the new index after each selection made through setSelect, setValue or either
     * dialog.
     */
    public interface OnSelectListens {
        /**
         * 当点击回调
         *
         * @param select 当前选择的下标
         */
        void onSelect(int select);
    }

    private Context getContext() {
        return textView.getContext();
    }

    private void setText(String text) {
        textView.setText(text);
    }

    /**
     * List adapter that renders each name in a row inflated from a layout with a radio button, for
     * a dialog created elsewhere and passed to the constructor. It reads and writes the outer
     * class's arrays and select directly.
     */
    public class MyAdapter extends BaseAdapter {

        private Dialog dialog;

        public MyAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // The row count follows listNames, so the list is empty until an init method has run.
            if (listNames == null) {
                return 0;
            } else {
                return listNames.length;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = View.inflate(getContext(),
                        AppR.getLayout("com_base_spinnerbutton"), null);
            } else {
                view = convertView;
            }

            RadioButton button = (RadioButton) view
                    .findViewById(AppR.getId("button1"));
            // This local TextView is the row's label and hides the outer field, which is why the
            // click handler below reaches the spinner's view through SpinnerUtil.this.
            TextView textView = (TextView) view.findViewById(AppR
                    .getId("text"));
            textView.setText(listNames[position]);
            // The row position is kept in the view's tag, so a recycled row reports its current
            // position when clicked.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row click stores the choice, shows the name, puts the matching key in the
                    // spinner view's tag, redraws the radio buttons and closes the dialog; it does
                    // not call selectListens.
                    select = (Integer) v.getTag();
                    setText(listNames[select]);
                    SpinnerUtil.this.textView.setTag(listKeys[select]);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            // Only the row at select is checked, and with select at -1 every button is cleared.
            // Both branches are needed because rows are recycled.
            if (position == select) {
                button.setChecked(true);
            } else {
                button.setChecked(false);
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

}
