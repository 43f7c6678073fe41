/*
 * Shows a menu page of four image buttons, each opening a new sub-page fragment through openPage
 * with no arguments. onCreateView reuses a cached root view, sets the title and points all four
 * buttons at one shared listener that picks the page by view id. The status bar is set through
 * Utils.initStatusBar, with 1 once the activity is created and with 2 before the view is
 * destroyed.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.Utils;

/**
 * 申请管理
 */
public class SqglMain extends BaseFragment
{
    private View root;

    public SqglMain()
    {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the first call inflates the layout. The title and the button listeners are set
        // again on every call.
        if (root == null)
        {
            root = View.inflate(manageActivity, R.layout.sqgl_main, null);
        }
        else
        {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
            {
                parent.removeView(root);
            }
        }

        // An empty listener makes the root clickable, so taps on blank areas stop at this page.
        root.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        // 返回按钮
        setBtnBack(root);
        TextView txtTitle = (TextView) root.findViewById(R.id.txtTop);
        txtTitle.setText(R.string.sqgl);

        ImageView ivSqgl = (ImageView) root.findViewById(R.id.ivSqgl);
        ivSqgl.setOnClickListener(listener);

        ImageView ivWdsq = (ImageView) root.findViewById(R.id.ivWdsq);
        ivWdsq.setOnClickListener(listener);

        ImageView ivCswd = (ImageView) root.findViewById(R.id.ivCswd);
        ivCswd.setOnClickListener(listener);
        
        ImageView ivWply = (ImageView) root.findViewById(R.id.ivWply);
        ivWply.setOnClickListener(listener);

        return root;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Utils.initStatusBar(manageActivity, 1, false);
	}
	
	/**
	 * Called with 2 before super.onDestroyView, which pairs it with the call using 1 in
	 * onActivityCreated.
	 */
	@Override
	public void onDestroyView() {
		Utils.initStatusBar(manageActivity, 2, false);
		super.onDestroyView();
	}

    /**
     * This field is initialized with the fragment instance, before onCreateView attaches it to the
     * buttons. Each click creates a fresh page instance, so no sub-page state carries over between
     * visits.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.ivSqgl: // 待我审批
                ApprovalByMe approveByMe = new ApprovalByMe();
                openPage(approveByMe, null);
                break;
            case R.id.ivWdsq: // 我的申请
                ApplyByMe byMe = new ApplyByMe();
                openPage(byMe, null);
                break;
            case R.id.ivCswd: // 抄送我的
                ApprovalToMe toMe = new ApprovalToMe();
                openPage(toMe, null);
                break;
            // The fourth button opens Wply the same way as the other three entries.
            case R.id.ivWply:
            	Wply appro = new Wply();
            	openPage(appro, null);
            	break;

            }
        }
    };

}
