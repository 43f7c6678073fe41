/*
 * Shows a feedback-success page that starts a TimeCountUtil on the tvSecond label with 6000 and
 * 1000, and 5000 ms after the view is built replaces itself with a new MoreFragment. The delayed
 * jump is a Runnable posted on a Handler, and onDestroy removes it and cancels the countdown so
 * neither outlives the page.
 */
package com.miterex.dms.ui.activity.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.TimeCountUtil;

/**
 * @Description：反馈成功
 */

public class FeedBackSuccess extends BaseFragment {

	private View root;
    private TextView tvSecond;
	private TimeCountUtil time;
    private ImageView ivSure;
	/**
	 * Built with no Looper argument, so it uses the constructing thread's Looper and backRunnable
	 * runs on that thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable backRunnable = new Runnable() {
		@Override
		public void run() {
			backTo();
		}
	};


	public FeedBackSuccess() {
		super();
		this.setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in root and reused when the view is rebuilt, so it is first
		// detached from its old parent because a view can have only one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.feedback_sucess, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// Giving root a click listener makes it clickable, so taps are consumed here instead of
		// reaching views underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.yhfk);
        tvSecond = (TextView) root.findViewById(R.id.tvSecond);
        time = new TimeCountUtil(tvSecond, 6000,1000);
        time.start();
        ivSure= (ImageView) root.findViewById(R.id.ivSure);
        ivSure.setImageResource(R.drawable.querenzhifu);

        // Clearing before posting keeps only one pending jump if onCreateView runs again.
        handler.removeCallbacks(backRunnable);
        handler.postDelayed(backRunnable, 5000);
		return root;
	}

	/**
	 * Opens the More page with the Animation.animat transition, then finishes this page.
	 */
	private void backTo() {
		MoreFragment nextFra = new MoreFragment();
		this.openPage(nextFra, null, Animation.animat);
		this.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending jump from opening a page after this fragment is destroyed.
		handler.removeCallbacks(backRunnable);
		if (time != null) {
			time.cancel();
			time = null;
		}
	}
}
