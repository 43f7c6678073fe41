/*
 * Activity that shows a submission-result page for an expense request and opens its detail screen.
 * onCreate inflates the result layout into the base class's center container and hides the base
 * title bar. It then reads the type and id from the launching Intent and wires the detail link,
 * which starts FysqDetailsAct with that id and type 1.
 */
package com.miterex.dms.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.spgl.FysqDetailsAct;
import com.miterex.dms.util.UtilMenTen;

/**
 * 业务提交结果：费用申请
 *
 */
public class OrderResultMain1Act extends BaseActivity2 {

    private View root;
    private int txtTop;//单据类型
    private String orderId;//订单号
    private TextView tvDetail;//查看详情

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        root = View.inflate(this, R.layout.order_result_main2, null);
        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);

        setBtnBack(root);
        // txtTop defaults to 1 when the extra is absent, and only the value 1 sets the detail
        // label; other values keep the layout's text.
        txtTop=getIntent().getIntExtra("txtTop",1);
        orderId=getIntent().getStringExtra("orderId");
        ((TextView) root.findViewById(R.id.txtTop)).setText("提交结果");
        tvDetail=(TextView)root.findViewById(R.id.tvDetail);
        if(txtTop==1){
            tvDetail.setText("查看申请详情");
        }
        listener();
        UtilMenTen.log("orderId=="+orderId);
    }
    //监听
    private void listener(){
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",orderId );
                bundle.putInt("type",1);
                Intent intent = new Intent(OrderResultMain1Act.this, FysqDetailsAct.class);
                // If FysqDetailsAct is already in this task, the activities above it are cleared
                // instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

}
