package com.miterex.dms.ui.activity.sslr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.Animation;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.ui.widget.LockPatternView;
import com.miterex.dms.util.LockPatternUtil;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.TrSetData;

import java.util.List;

/**
 * 修改手势密码前先验证原手势密码，验证通过后转到设置手势密码页
 */
public class VerifyGesture extends BaseFragment {
    private static final long DELAYTIME = 600L;

    private View root;
    private TextView tvMsg;
    private LockPatternView lockPatternView;
    private byte[] gesturePassword;
    /**
     * 手势密码输入错误次数
     */
    private int num;

    public VerifyGesture() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = inflater.inflate(R.layout.gesture_edit_main, container, false);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // 拦截空白处点击
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText("验证手势密码");
        root.findViewById(R.id.tvReset).setVisibility(View.GONE);
        tvMsg = (TextView) root.findViewById(R.id.tvMsg);
        lockPatternView = (LockPatternView) root.findViewById(R.id.lockPatternView);

        gesturePassword = ACache.get(manageActivity).getAsBinary(TrSetData.USER_NAME);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        tvMsg.setText("请绘制原手势密码");
        tvMsg.setTextColor(getResources().getColor(R.color.color_text_main));
        return root;
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> cells) {
            if (cells == null) {
                return;
            }
            if (LockPatternUtil.checkPattern(cells, gesturePassword)) {
                // 先关闭本页再打开设置页（本页出栈时会带走压在它上面的页面）
                FraManageActivity act = manageActivity;
                finish();
                act.openPage(new CreateGesture(), null, Animation.animat, true);
            } else {
                num++;
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                tvMsg.setText("手势密码错误，已错误" + num + "次");
                tvMsg.setTextColor(getResources().getColor(R.color.red_f4333c));
            }
        }
    };
}
