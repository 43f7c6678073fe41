/*
 * Shows a delivery's customer summary and the visit steps configured for the customer type, and
 * opens a PsglTask page for the chosen step. onCreateView reads every delivery and customer field
 * from the arguments, then initView binds the widgets before initData fills them and queries
 * SFA_Step2CustType, so those two calls must stay in that order. Tapping a step forwards the same
 * fields plus its StepID. Both the done button and back close the page through wancheng, which
 * returns DeliveryID, SalesOrderID and arriveTime with result -1.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitStepModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.adapter.StepsAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认送达
 */
public class Qrsd extends BaseFragment {

    /**
     * Cached across onCreateView calls so the same layout is reused when the page is shown again.
     */
    private View root;
    private Button wuliaohuishou;
    private Button paizhao;
    private ImageView querensongda;
    /**
     * Holds the wancheng extra from the last pzCode result that carried an intent.
     */
    private boolean flag;

    /**
     * 销售订单主数据
     */
    private SFAVisitDataModel visitData;
    /**
     * 销售客户数据
     */
    private CustomerData customerData;
    private ListView lvSteps;

    /**
     * 拍照
     */
    private int pzCode = 779;
    /**
     * 物料回收
     */
    private int REQUEST = 777;

    private TextView tvNum;
    private TextView tvTime;
    private TextView tvTitle;
    private ImageView ivIcon;
    private String CustomerID;
    private String CustTypeID;
    private String BigIcon;
    private String Name;
    private String QTY;
    private String arriveTime;
    private String Address;
    private String CustomerCode;
    /**
     * Filled by initData and indexed by the clicked position, so the adapter and the click handler
     * must share this same list.
     */
    private List<SfaVisitStepModel> stepList;
    /**
     * DeliveryID and SalesOrderID are handed back to the caller by wancheng.
     */
    private String DeliveryID;
    private String SalesOrderID;

    public Qrsd() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //======加载布局文件
        if (root == null) {
            //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
            root = View.inflate(manageActivity, R.layout.qrsd, null);
        } else {
            //把当前这个页面对象从它的父容器中移除
            ViewGroup parent = (ViewGroup) root.getParent();
            // The cached root may still be attached to its previous parent, and Android throws if
            // a view that already has a parent is added again.
            if (parent != null) {
                parent.removeView(root);
            }
        }

        //======屏蔽掉下面的控件(与当前显示无关的控件)
        root.setOnClickListener(new View.OnClickListener() {
            // The empty handler consumes taps so they do not reach views lying beneath this page.
            @Override
            public void onClick(View v) {

            }
        });
        // All fields are read before initView and initData, which display and forward them; a key
        // missing from the bundle leaves its field null.
        DeliveryID = getArguments().getString("DeliveryID");
        SalesOrderID = getArguments().getString("SalesOrderID");
        CustomerID = getArguments().getString("CustomerID");
        //获取客户类型ID
        CustTypeID = getArguments().getString("CustTypeID");
        BigIcon = getArguments().getString("BigIcon");
        Name = getArguments().getString("Name");
        QTY = getArguments().getString("QTY");
        arriveTime = getArguments().getString("arriveTime");
        Address = getArguments().getString("Address");
        CustomerCode = getArguments().getString("CustomerCode");

        //======初始化头部控件
        initView(root);

        initData();

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pzCode == requestCode) {
            if (data != null) {
                flag = data.getBooleanExtra("wancheng", false);
                if (flag) {
                    paizhao.setText(R.string.ysczp);
                }
            }
        }

    }

    private void initData() {
        DMSImg dmsImg = DMSImg.create();
        // Loads the BigIcon image from the image URL path into ivIcon, passing tupian as the
        // drawable resource.
        dmsImg.loadImage(manageActivity, ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), BigIcon);

        tvTitle.setText(Name);
        tvNum.setText(QTY);
        tvTime.setText(arriveTime);

        //初始化数据
        stepList = new ArrayList<>();
        //查询销售步骤数据
        String sql = "select * from SFA_Step2CustType where CustTypeID='" + CustTypeID + "'";
        Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
        if (cursor != null) {
            // An empty result leaves stepList empty and the list shows nothing; the cursor is
            // closed either way.
            if (cursor.getCount() > 0) {
                // moveToFirst is needed before the do-while so the first row is read; the loop
                // ends when moveToNext returns false.
                cursor.moveToFirst();
                do {
                    SfaVisitStepModel sfaVisitStepModel = new SfaVisitStepModel();
                    sfaVisitStepModel.StepID = cursor.getString(cursor.getColumnIndex("StepID"));
                    sfaVisitStepModel.StepName = cursor.getString(cursor.getColumnIndex("StepName"));
                    stepList.add(sfaVisitStepModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        lvSteps.setAdapter(new StepsAdapter(manageActivity, stepList));

        lvSteps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //配送
                PsglTask psglTask = new PsglTask();
                Bundle bundle = new Bundle();
                // position indexes stepList directly, which holds because the adapter was built on
                // this same list.
                bundle.putString("StepID", stepList.get(position).StepID);

                bundle.putString("BigIcon", BigIcon);
                bundle.putString("Name", Name);
                bundle.putString("arriveTime", arriveTime);
                bundle.putString("QTY", QTY);
                bundle.putString("CustTypeID", CustTypeID);
                // DeliveryID and SalesOrderID are read again from the arguments here, from the
                // same keys that filled the fields.
                bundle.putString("DeliveryID", getArguments().getString("DeliveryID"));
                bundle.putString("SalesOrderID", getArguments().getString("SalesOrderID"));
                bundle.putString("CustomerID", CustomerID);
                bundle.putString("Address", Address);
                bundle.putString("CustomerCode", StrUtil.nullToStr(CustomerCode));
                // SetVisitTime and allPrice are not kept in fields; they pass straight from this
                // page's arguments to the next page.
                bundle.putString("SetVisitTime", getArguments().getString("SetVisitTime"));
                bundle.putDouble("allPrice", getArguments().getDouble("allPrice"));


                openPage(psglTask, bundle);

            }
        });

    }

    private void initView(View root) {

        //=====显示顶部标题
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.pslb);
        //完成
        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.wancheng);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wancheng();
            }
        });

        // Bound to the querenzhifu view and given its image; no click handler is set on it here.
        querensongda = (ImageView) root.findViewById(R.id.querenzhifu);

        querensongda.setImageResource(R.drawable.querenzhifu);


        lvSteps = (ListView) root.findViewById(R.id.lvSteps);
        ivIcon = (ImageView) root.findViewById(R.id.ivIcon);
        tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        tvTime = (TextView) root.findViewById(R.id.tvTime);
        tvNum = (TextView) root.findViewById(R.id.tvNum);
    }

    /**
     * Closes the page with result -1 and an intent carrying the delivery keys, so the caller can
     * tell which delivery was handled.
     */
    private void wancheng() {

        Intent intent = new Intent();
        intent.putExtra("DeliveryID", DeliveryID);
        intent.putExtra("SalesOrderID", SalesOrderID);
        intent.putExtra("arriveTime", arriveTime);
        finishFragmentWhitReslut(-1, intent);
    }


    @Override
    public void back() {

        // Back goes through wancheng, so leaving this way returns the same result as tapping done.
        wancheng();

    }
}
