package com.miterex.dms.ui.activity.sslr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.LockPatternView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.LockPatternUtil;
import com.miterex.dms.util.cache.ACache;
import com.miterex.framework.core.TrSetData;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：画两次相同的手势（至少连接4个点）后保存。
 * 保存格式与 LockPatternUtil.checkPattern 一致：按顺序取每个点的 行*3+列 组成字节数组，再做SHA-1，
 * 以当前用户名为键存入 ACache（手势登录、设置页都按用户名读取）。
 */
public class CreateGesture extends BaseFragment {
    private static final int MIN_POINTS = 4;
    private static final long DELAYTIME = 600L;

    private View root;
    private TextView tvMsg;
    private TextView tvReset;
    private LockPatternView lockPatternView;
    private List<LockPatternView.Cell> firstPattern;

    public CreateGesture() {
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
        ((TextView) root.findViewById(R.id.txtTop)).setText("设置手势密码");
        tvMsg = (TextView) root.findViewById(R.id.tvMsg);
        tvReset = (TextView) root.findViewById(R.id.tvReset);
        lockPatternView = (LockPatternView) root.findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(patternListener);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        reset();
        return root;
    }

    /**
     * 回到第一次绘制
     */
    private void reset() {
        firstPattern = null;
        tvReset.setVisibility(View.GONE);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        showMsg("请绘制手势密码", R.color.color_text_main);
    }

    private void showMsg(String msg, int colorId) {
        tvMsg.setText(msg);
        tvMsg.setTextColor(getResources().getColor(colorId));
    }

    private void showError(String msg) {
        lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
        lockPatternView.postClearPatternRunnable(DELAYTIME);
        showMsg(msg, R.color.red_f4333c);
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
            if (cells.size() < MIN_POINTS) {
                showError("至少连接" + MIN_POINTS + "个点，请重新绘制");
                return;
            }
            if (firstPattern == null) {
                // 第一次绘制，记下后要求再画一次
                firstPattern = new ArrayList<LockPatternView.Cell>(cells);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                tvReset.setVisibility(View.VISIBLE);
                showMsg("请再次绘制手势密码", R.color.color_text_main);
            } else if (firstPattern.equals(cells)) {
                byte[] password = LockPatternUtil.patternToHash(cells);
                if (password == null) {
                    showError("手势密码保存失败");
                    return;
                }
                ACache.get(manageActivity).put(TrSetData.USER_NAME, password);
                DialogUtil.showToast("手势密码设置成功");
                finish();
            } else {
                showError("与第一次绘制的不一致，请重新绘制");
            }
        }
    };
}
