/*
 * An activity version of the no-order reason page with a second mode. When the extra "pageFromAct"
 * equals "SurveyInventoryAct", it shows a "no customer stock" reason section instead of the
 * no-order section, and it returns "noCustomerStockID". The two sections follow the same flow:
 * dictionary rows become BaseValue lists, a tap opens ValueChooseMainAct for a single choice
 * (request 826 or 827), onActivityResult keeps the checked entry's ID, and save checks that ID
 * before finishing with result code 99. The layout is inflated into linearCenter of the base
 * activity, and the base top bar is hidden.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:未下单原因
 */
public class SdVisitNoOrderMainAct extends BaseActivity2 {
    private View root;
    private ImageView ivArrow;//右箭头
    private TextView tvCommit, tvReason;
    /**
     * Container of the no-order reason row. Only it or llNoCustomerStock is shown, depending on
     * pageFromAct.
     */
    private LinearLayout llReason;

    private String VisitID;
    private String TaskID;
    private boolean isSave;
    private String NoOrderReasonID;
    private String Remark;
    /**
     * Name of the calling page. Only the value "SurveyInventoryAct" changes the behaviour: it sets
     * a different title, visible section, chooser and result extra.
     */
    private String pageFromAct;

    private ArrayList<DictionaryModel> lists;
    private List<BaseValue> reasonList;
    private String mReasonID;
    /**
     * ID of the checked stock reason. Empty or null until a choice is made, and save rejects that
     * state in the stock mode.
     */
    private String noCustomerStockID;
    private TextView tvNoCustomerStock;
    private ArrayList<DictionaryModel> noCustomerStockLists;
    private List<BaseValue> noCustomerStockList;
    private ImageView ivNoCustomerStockArrow;
    private LinearLayout llNoCustomerStock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page's own layout, which includes its own title and back button, goes into the base
        // activity's center container. The base linearTop is hidden so that only one header shows.
        root = View.inflate(this, R.layout.visit_no_order_main, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        setBtnBack(root);

        VisitID = getIntent().getStringExtra("VisitID");
        TaskID = getIntent().getStringExtra("TaskID");
        isSave = getIntent().getBooleanExtra("isSave", false);
        // isSave=true为查看   false为提交
        NoOrderReasonID = getIntent().getStringExtra("NoOrderReasonID");
        Remark = getIntent().getStringExtra("Remark");
        //标记从哪个页面跳转这个页面来的
        pageFromAct = getIntent().getStringExtra("pageFromAct");
        tvTitle.setText("未下单原因");
        if ("SurveyInventoryAct".equals(pageFromAct)) {
            tvTitle.setText("未上报库存原因");
        }
        // Runs after the extras are read, because initData and listener depend on pageFromAct and
        // isSave.
        initView(savedInstanceState);
        initData();
        listener();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvCommit = (TextView) root.findViewById(R.id.txtTop2);
        tvReason = (TextView) root.findViewById(R.id.tvReason);
        ivArrow = (ImageView) root.findViewById(R.id.ivArrow);
        llReason = (LinearLayout) root.findViewById(R.id.llReason);
        tvNoCustomerStock = (TextView) root.findViewById(R.id.tvNoCustomerStock);
        ivNoCustomerStockArrow = (ImageView) root.findViewById(R.id.ivNoCustomerStockArrow);
        llNoCustomerStock = (LinearLayout) root.findViewById(R.id.llNoCustomerStock);
    }

    @Override
    public void initData() {
        // This choice decides which row the user can see and tap, and save checks the same
        // pageFromAct to decide which ID is required.
        if ("SurveyInventoryAct".equals(pageFromAct)) {
            llReason.setVisibility(View.GONE);
            llNoCustomerStock.setVisibility(View.VISIBLE);
        } else {
            llReason.setVisibility(View.VISIBLE);
            llNoCustomerStock.setVisibility(View.GONE);
        }

        if (isSave) {
            //isSave = true 为查看模式 false为提交模式
            tvCommit.setVisibility(View.GONE);
            tvReason.setEnabled(false);
            ivArrow.setVisibility(View.GONE);
            tvReason.setText(StrUtil.nullToStr(Remark));

            // In view mode both fields are disabled and both show the same Remark, whichever row
            // is visible.
            tvNoCustomerStock.setEnabled(false);
            ivNoCustomerStockArrow.setVisibility(View.GONE);
            tvNoCustomerStock.setText(StrUtil.nullToStr(Remark));
        } else {
            tvCommit.setVisibility(View.VISIBLE);
            tvCommit.setText("提交");
            // In submit mode both choice lists are built regardless of pageFromAct. Each list
            // stays null if its dictionary is null or empty, and its field then only shows a
            // toast.
            lists = DictionaryModel.getListData("NoOrderReason");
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
            noCustomerStockLists = DictionaryModel.getListData("NoCustomerStock");
            if (noCustomerStockLists != null && noCustomerStockLists.size() > 0) {
                noCustomerStockList = new ArrayList<BaseValue>();
                for (int i = 0; i < noCustomerStockLists.size(); i++) {
                    DictionaryModel modal = noCustomerStockLists.get(i);
                    BaseValue value = new BaseValue();
                    value.id = modal.ID;
                    value.name = modal.Name;
                    noCustomerStockList.add(value);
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
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择未下单原因");
                    bundle.putSerializable("valueList", (Serializable) reasonList);
                    bundle.putBoolean("isSingle", true);
                    Intent intent = new Intent(SdVisitNoOrderMainAct.this, ValueChooseMainAct.class);
                    intent.putExtras(bundle);
                    // Request codes 826 and 827 tell onActivityResult which list the result
                    // belongs to.
                    startActivityForResult(intent, 826);
                } else {
                    DialogUtil.showToast("暂无可供选择的原因");
                }
            }
        });
        //未上报库存原因选择
        tvNoCustomerStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noCustomerStockList != null && noCustomerStockList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择未上报库存原因");
                    bundle.putSerializable("valueList", (Serializable) noCustomerStockList);
                    bundle.putBoolean("isSingle", true);
                    Intent intent = new Intent(SdVisitNoOrderMainAct.this, ValueChooseMainAct.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 827);
                } else {
                    DialogUtil.showToast("暂无可供选择的原因");
                }
            }
        });
    }

    public void save() {
        // In stock mode only noCustomerStockID is required. Otherwise only mReasonID is required.
        // Either way the caller receives result code 99 and a single extra.
        if ("SurveyInventoryAct".equals(pageFromAct)) {
            if (TextUtils.isEmpty(noCustomerStockID)) {
                DialogUtil.showToast("请选择未上报库存原因");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("noCustomerStockID", noCustomerStockID);
            setResult(99, intent);
            finish();
        } else {
            if (TextUtils.isEmpty(mReasonID)) {
                DialogUtil.showToast("请选择未下单原因");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("noOrderReasonID", mReasonID);
            setResult(99, intent);
            finish();
        }

    }

    //未下单/未上报库存原因
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result;
        // Example: A unchecked, B checked. mReasonID becomes "" at A, then B's id; the label
        // becomes B's name. If nothing is checked, mReasonID ends as "" and the label is cleared.
        if (requestCode == 826 && resultCode == RESULT_OK) {
            reasonList = (List<BaseValue>) data.getSerializableExtra("valueList");
            result = "";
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
        } else if (requestCode == 827 && resultCode == RESULT_OK) {
            // Replacing the list keeps the returned checked flags for the next time the chooser
            // opens.
            noCustomerStockList = (List<BaseValue>) data.getSerializableExtra("valueList");
            // The ID is collected in a local and assigned after the loop, so a result with nothing
            // checked sets noCustomerStockID to "" and clears the label.
            String stockID = "";
            result = "";
            for (int i = 0; i < noCustomerStockList.size(); i++) {
                BaseValue value1 = noCustomerStockList.get(i);
                if (value1.isChecked) {
                    stockID = value1.id;
                    result = value1.name;
                    break;
                }
            }
            noCustomerStockID = stockID;
            tvNoCustomerStock.setText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
