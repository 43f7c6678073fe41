/*
 * Fragment that shows a submission-result page for a purchase document and links to that
 * document's detail page. onCreateView reads the document type and id from the arguments, labels
 * the detail link by type, and wires listener(). Tapping the link opens CgOrderDetail with request
 * code 925. back() finishes the fragment with result code 99 and an empty Intent.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.cggl.CgOrderDetail;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

/**
 * 业务提交结果：采购到货单和采购退货单
 *
 */
public class OrderResultMain1 extends BaseFragment {

    private View root;
    private int txtTop;//单据类型，13=到货单，14=退货单
    private String orderId;//订单号
    private TextView tvDetail;//查看详情
    public OrderResultMain1() {
        setPageName(this.getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and then reused. On later calls it is first detached from
        // its old parent, because a view that already has a parent cannot be added to another
        // container.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.order_result_main1, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        };
        // Setting a click listener, even an empty one, makes the root clickable, so taps are
        // consumed here instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

            }
        });
        setBtnBack(root);
        // An arguments bundle is required. Only 13 and 14 change the link label; any other value
        // leaves the layout's default text.
        txtTop=getArguments().getInt("txtTop");
        orderId=getArguments().getString("orderId");
        ((TextView) root.findViewById(R.id.txtTop)).setText("提交结果");
        tvDetail=(TextView)root.findViewById(R.id.tvDetail);
        if(txtTop==13){
            tvDetail.setText("查看采购到货单详情");
        }else if(txtTop==14){
            tvDetail.setText("查看采购退货单详情");
        }
        listener();
        return root;
    }
    //监听
    private void listener(){
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgOrderDetail main1 = new CgOrderDetail();
                Bundle bundle = new Bundle();
                // The detail page uses its own type codes: 13 becomes 1, and every other value,
                // including 14, becomes 2.
                bundle.putInt("txtTop",txtTop==13?1:2 );
                bundle.putString("PurID",orderId);
                openPageForResult(main1, bundle,925);
            }
        });
    }
    @Override
    public void back() {
        Intent in = new Intent();
        finishFragmentWhitReslut(99, in);
    }

}
