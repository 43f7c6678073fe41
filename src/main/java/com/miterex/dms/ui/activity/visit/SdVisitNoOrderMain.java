/*
 * A fragment page for choosing why a visit produced no order: it returns the chosen reason ID to
 * the page that opened it, or, in view mode, shows the saved remark as read-only text.
 * onCreateView reads the arguments and then calls initView, initData and listener in that order,
 * because the later two use the views that initView looks up. Tapping the reason opens a
 * single-choice ValueChooseMain with request code 826. onActivityResult stores the checked entry's
 * ID in mReasonID and its name in tvReason. save refuses an empty ID and otherwise finishes with
 * result code 99 and the extra "noOrderReasonID".
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:未下单原因
 */
public class SdVisitNoOrderMain extends BaseFragment {
    /**
     * Inflated once and kept across onCreateView calls, so the page keeps its state when its view
     * is recreated.
     */
    private View root;

    private ImageView ivArrow;//右箭头
    private TextView tvCommit, tvReason;

    private String VisitID;
    private String TaskID;
    /**
     * True means view mode: no submit button, a disabled reason field and the saved Remark shown.
     * False means submit mode.
     */
    private boolean isSave;
    private String NoOrderReasonID;
    private String Remark;

    private ArrayList<DictionaryModel> lists;
    /**
     * Built from the dictionary rows in initData, then replaced by the list the chooser returns,
     * so the checked flags carry over when the chooser is opened again.
     */
    private List<BaseValue> reasonList;
    /**
     * Stays null or empty until a checked entry comes back from the chooser, and save rejects that
     * state.
     */
    private String mReasonID;

    public SdVisitNoOrderMain() {
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.visit_no_order_main, null);
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so taps on blank areas are consumed here and do
        // not reach views behind this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        tvTitle.setText("未下单原因");
        setBtnBack(root);

        // Assumes the fragment was opened with an arguments Bundle; getArguments() returning null
        // would throw here.
        VisitID = getArguments().getString("VisitID");
        TaskID = getArguments().getString("TaskID");
        isSave = getArguments().getBoolean("isSave", false);
        NoOrderReasonID = getArguments().getString("NoOrderReasonID");
        Remark = getArguments().getString("Remark");

        initView();
        initData();
        listener();

        return root;
    }

    private void initView() {
        tvCommit = (TextView) root.findViewById(R.id.txtTop2);
        tvReason = (TextView) root.findViewById(R.id.tvReason);
        ivArrow = (ImageView) root.findViewById(R.id.ivArrow);

    }

    public void initData() {
        if (isSave) {
            tvCommit.setVisibility(View.GONE);
            // A disabled TextView does not fire its click listener, so the chooser cannot open in
            // view mode even though reasonList stays null.
            tvReason.setEnabled(false);
            ivArrow.setVisibility(View.GONE);
            tvReason.setText(StrUtil.nullToStr(Remark));
        } else {
            tvCommit.setVisibility(View.VISIBLE);
            tvCommit.setText("提交");
            lists = DictionaryModel.getListData("NoOrderReason");
            // If the "NoOrderReason" dictionary is null or empty, reasonList stays null and
            // tapping the field only shows a toast.
            if (lists != null && lists.size() > 0) {
                reasonList = new ArrayList<BaseValue>();
                for (int i = 0; i < lists.size(); i++) {
                    DictionaryModel modal = lists.get(i);
                    BaseValue value = new BaseValue();
                    value.id = modal.ID;
                    value.name = modal.Name;
                    reasonList.add(value);
                }
            }
        }
    }

    private void listener() {
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        tvReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonList != null && reasonList.size() > 0) {
                    ValueChooseMain fragment = new ValueChooseMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择未下单原因");
                    bundle.putSerializable("valueList", (Serializable) reasonList);
                    bundle.putBoolean("isSingle", true);
                    // 826 must match the request code checked in onActivityResult.
                    openPageForResult(fragment, bundle, 826);
                } else {
                    DialogUtil.showToast("暂无可供选择的原因");
                }
            }
        });
    }

    public void save() {
        if (TextUtils.isEmpty(mReasonID)) {
            DialogUtil.showToast("请选择未下单原因");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("noOrderReasonID", mReasonID);
        finishFragmentWhitReslut(99, intent);

    }

    //未下单原因
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: A unchecked, B checked, C unchecked. At A mReasonID becomes "", at B it becomes
        // B's id, the label becomes B's name, and the loop breaks. If nothing is checked,
        // mReasonID ends as "" and the label is cleared, so save then shows the prompt.
        if (requestCode == 826 && resultCode == Activity.RESULT_OK) {
            reasonList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String result = "";
            for (int i = 0; i < reasonList.size(); i++) {
                BaseValue value1 = reasonList.get(i);
                if (value1.isChecked) {
                    mReasonID = value1.id;
                    result = value1.name;
                    break;
                } else {
                    mReasonID = "";
                }
            }
            tvReason.setText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
