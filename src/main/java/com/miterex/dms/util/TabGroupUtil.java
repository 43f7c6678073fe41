/*
 * Makes the children of one LinearLayout behave as a single-choice tab row. Each child gets one
 * shared click listener that finds the child's position and passes it to setCheck. setCheck hides
 * the marker image and greys the text of the previous tab, highlights the new one, stores its
 * index and notifies the listener. Each child must contain views with the ids img and text.
 */
package com.miterex.dms.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;

public class TabGroupUtil {

    private LinearLayout linearLayout;

    /**
     * Index of the highlighted child, or -1 while none has been chosen.
     */
    private int check_index;

    private OnCheckChange checkChange;

    public TabGroupUtil(LinearLayout linearLayout) {

        this.linearLayout = linearLayout;
        check_index = -1;

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setOnClickListener(radioOnClickListener);
        }
    }

    /**
     * strs is indexed by child position, so it needs at least as many entries as the layout has
     * children.
     */
    public TabGroupUtil(LinearLayout linearLayout,String[] strs) {

        this.linearLayout = linearLayout;
        check_index = -1;

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view=linearLayout.getChildAt(i);
            view.setOnClickListener(radioOnClickListener);

            TextView t=(TextView)view.findViewById(R.id.text);
            t.setText(strs[i]);
        }
    }

    private View.OnClickListener radioOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The position is found by identity in the parent, so a view that is not a direct
            // child leaves index at -1 and nothing happens.
            LinearLayout l = (LinearLayout) v.getParent();
            int index = -1;
            for (int i = 0; i < l.getChildCount(); i++) {
                if (l.getChildAt(i) == v) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                setCheck(index);
            }

        }
    };
    public void setCheck(int index) {
        LinearLayout l=linearLayout;

        View new_check = l.getChildAt(index);
        // The old tab is reset before the new one is checked; choosing the same tab resets it and
        // then highlights it again.
        if (check_index >= 0) {
            View old_check = l.getChildAt(check_index);
            ImageView oldImage=(ImageView)old_check.findViewById(R.id.img);
            TextView oldText=(TextView)old_check.findViewById(R.id.text);
            oldImage.setVisibility(View.INVISIBLE);
            oldText.setTextColor(linearLayout.getContext().getResources().getColor(R.color.light_black));
        }

        // A negative index or a missing child only clears the old tab and keeps check_index
        // unchanged.
        if (index >= 0 && new_check != null) {
            ImageView newImage=(ImageView)new_check.findViewById(R.id.img);
            TextView newText=(TextView)new_check.findViewById(R.id.text);
            newImage.setVisibility(View.VISIBLE);
            newImage.setImageResource(R.drawable.juxing);
            newText.setTextColor(linearLayout.getContext().getResources().getColor(R.color.top_bg_color));
            check_index = index;

            // The listener is notified on every successful setCheck, including calls made from
            // code rather than from a click.
            if(this.checkChange!=null){
                this.checkChange.onCheckChange(index);
            }
        }
    }

    public interface OnCheckChange {
        void onCheckChange(int check_index);
    }

    public void setCheckChange(OnCheckChange checkChange) {
        this.checkChange = checkChange;
    }
}
