/*
 * Shows a completion page that counts down five seconds and then closes with result 99, which the
 * calling page uses to close itself as well. countdownTask reposts itself through handler once a
 * second until the count runs out. back, reached from the countdown or the top-right button, stops
 * the pending ticks before finishing.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class Cx_jscxwc extends BaseFragment {

    private View root;
    private TextView time;
    /**
     * Seconds still to show. It is not reset when the view is recreated, so a reused fragment
     * continues from where it stopped.
     */
    private int num = 5;

    public Cx_jscxwc() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cx_jscxwc, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.jsjg);
        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.wc);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        time = (TextView) root.findViewById(R.id.num);

        // Any pending tick is removed first, so a recreated view does not run two countdowns at
        // once.
        handler.removeCallbacks(countdownTask);
        handler.post(countdownTask);
        return root;
    }

    @Override
    public void back() {
        // Stopping the ticks first keeps a later tick from calling back again after the page has
        // finished.
        handler.removeCallbacks(countdownTask);
        finishFragmentWhitReslut(99,null);
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed so that none runs against a destroyed view.
        handler.removeCallbacks(countdownTask);
        super.onDestroyView();
    }


    private Handler handler = new Handler() {


    };


    /**
     * Example: starting at 5, it shows 5, 4, 3, 2 and 1 one second apart; one second after 1
     * appears, the tick finds num at 0 and calls back.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (num > 0) {
                time.setText(num + "");
                num--;
                handler.postDelayed(countdownTask, 1000);
            } else {
                back();
            }
        }
    };

}
