/*
 * Shows a single-choice list built from the "ids" and "names" string arrays in the fragment
 * arguments and checks the entry whose id equals the "id" argument. If ids is null or empty,
 * onCreateView finishes the fragment and returns no view; otherwise it finds the preselected
 * index. Tapping a row sends that row's id and name back with RESULT_OK through
 * finishFragmentWhitReslut.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Cx_select extends BaseFragment {
    private View root;
    /**
     * Index into ids of the checked row, or -1 when no entry matches select_id.
     */
    private int select;
    private String[] ids;
    private String[] names;
    private String select_id;
    private MyAdapter adapter;

    public Cx_select() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.select_contact_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView tv_title = root.findViewById(R.id.txtTop);
        // Arguments must be present; ids and names are used as parallel arrays, so names needs at
        // least as many entries as ids.
        ids = getArguments().getStringArray("ids");
        names = getArguments().getStringArray("names");
        select_id = getArguments().getString("id");
        tv_title.setText(getArguments().getString("title"));
        if(ids==null||ids.length==0){
            finish();
            return null;
        }
        select = -1;
        // The first match wins, so with duplicate ids the earliest one is checked; equals is
        // called on each entry, so entries must not be null.
        for (int i = 0; i < ids.length; i++) {
            if(ids[i].equals(select_id)){
                select = i;
                break;
            }
        }
        ListView lv = root.findViewById(R.id.list);
        lv.setAdapter(adapter = new MyAdapter());
        return root;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(ids==null)return 0;
            return ids.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are identified by the position
            // stored in each view's tag.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.select_contact_item, null);
            }

            TextView mText = convertView.findViewById(R.id.text);
            mText.setText(names[position]);
            CheckBox mCheck = convertView.findViewById(R.id.check);
            mCheck.setButtonDrawable(manageActivity.getSkinDrawable(R.drawable.check_bg));
            // The checkbox ignores taps so they reach the row's listener; it only mirrors select,
            // so select 2 checks the third row.
            mCheck.setClickable(false);
            mCheck.setChecked(select==position);
            convertView.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select is updated before finishing, and the chosen entry goes back under the
                    // keys "id" and "name".
                    select = (Integer)v.getTag();

                    Intent intent = new Intent();
                    intent.putExtra("id", ids[select]);
                    intent.putExtra("name",names[select]);
                    finishFragmentWhitReslut(Activity.RESULT_OK, intent);
                }
            });
            return convertView;
        }

    }

}
