/*
 * Shows the result of a vendor payment or receipt, fills it from the fragment arguments, and
 * offers four actions: print a receipt, open a follow-up page, submit an audit, and finish.
 * onCreateView reads every argument into fields first, then initView binds the views, initData
 * copies the fields into them, and listener wires the buttons. That order matters because each
 * step uses what the one before it set. The integer txtTop, where 1 means payment and anything
 * else means receipt, picks the date and amount labels both on screen and on the printout, and it
 * is also sent as Type in the audit upload. Finishing and pressing back both close the fragment
 * with Ljsk.FINISH_CODE.
 */
package com.miterex.dms.ui.activity.cggl;

import static com.miterex.gprinter.BasePrintUtil.LineData.LineDataType.Center;
import static com.miterex.gprinter.BasePrintUtil.LineData.LineDataType.Left;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.activity.zhifu.Zfpz;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrinterMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CgPayResult extends BaseFragment {

    /**
     * Kept across onCreateView calls so the inflated layout and the values already set on it are
     * reused when the fragment's view is recreated.
     */
    private View root;

    // 供应商名称，供应商编号，备注，付款日期，付款人，收款方式，流水单号，支出金额
    private String vendorName, vendorCode, remark, payDate, payUser, payWay, payNo,
            payMoney, printNum;
    // 收付款类型 0现金 1支付宝 2微信
    private String type;

    // 1 付款，其他 收款
    private int txtTop;

    /**
     * Bound in initView; tvPost is turned off after a successful audit so the same document cannot
     * be submitted again from this screen.
     */
    private TextView tvVendorName, tvVendorCode, tvRemark, tvPayDate, tvPayUser,
            tvPayWay, tvPayNo, tvPayMoney, tvFinish, tvPrint, tvPhoto, tvPost;

    //应收应付单据ID
    private String ARAPID;

    /**
     * The page name is the fully qualified class name.
     */
    public CgPayResult() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cgpay_result_main, null);
        } else {
            // A reused root may still be attached to the previous container, and Android throws
            // IllegalStateException when a view that already has a parent is added again, so it is
            // detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);
        // 标题显示
        TextView titleView = root.findViewById(R.id.txtTop);
        titleView.setText(R.string.jswc);

        // Read as a string here and parsed in print, where it falls back to one copy.
        printNum = ConfigData.getConfigValue("PaymentBillPrtnums");
        vendorName = getArguments().getString("name");
        vendorCode = getArguments().getString("bianhao");
        remark = getArguments().getString("beizhu");
        payDate = getArguments().getString("date");
        payUser = getArguments().getString("user");
        // getInt returns 0 when the key is absent, so a missing value shows the receipt wording.
        txtTop = getArguments().getInt("txtTop");
        type = getArguments().getString("type");
        // Maps the type code to the label shown and printed; a code other than 0, 1 or 2 leaves
        // payWay unset.
        switch (type) {
            case "0":
                payWay = "现金";
                break;
            case "1":
                payWay = "支付宝";
                break;
            case "2":
                payWay = "微信";
                break;
            default:
                break;
        }
        payNo = getArguments().getString("dingdanhao");
        payMoney = getArguments().getString("price");
        ARAPID = getArguments().getString("ARAPID");

        // The three calls must run in this order: initData writes into views found by initView,
        // and listener attaches to them.
        initView();
        initData();
        listener();

        return root;
    }

    /**
     * 初始化组件
     */
    private void initView() {
        tvFinish = root.findViewById(R.id.txtTop2);
        tvFinish.setText("完成");
        tvFinish.setVisibility(View.VISIBLE);
        tvVendorName = root.findViewById(R.id.tvVendorName);
        tvVendorCode = root.findViewById(R.id.tvVendorCode);
        tvRemark = root.findViewById(R.id.tvRemark);
        tvPayDate = root.findViewById(R.id.tvPayDate);
        tvPayUser = root.findViewById(R.id.tvPayUser);
        tvPayWay = root.findViewById(R.id.tvPayWay);
        tvPayNo = root.findViewById(R.id.tvPayNo);
        tvPayMoney = root.findViewById(R.id.tvPayMoney);
        tvPrint = root.findViewById(R.id.print);
        tvPhoto = root.findViewById(R.id.photo);
        tvPost = root.findViewById(R.id.post);
        TextView skrq = root.findViewById(R.id.skrq);
        // Only the value 1 gives the payment-date label; every other value gives the receipt-date
        // label, matching the choice made again in print.
        if (txtTop == 1) {
            skrq.setText(R.string.fkrqm);
        } else {
            skrq.setText(R.string.skrqm);
        }
    }

    /**
     * 为组件填充数据
     */
    private void initData() {
        tvVendorName.setText(StrUtil.nullToStr(vendorName));
        tvVendorCode.setText(StrUtil.nullToStr(vendorCode));
        tvRemark.setText(StrUtil.nullToStr(remark));
        tvPayDate.setText(StrUtil.nullToStr(payDate));
        tvPayUser.setText(StrUtil.nullToStr(payUser));
        tvPayWay.setText(StrUtil.nullToStr(payWay));
        tvPayNo.setText(StrUtil.nullToStr(payNo));
        tvPayMoney.setText(StrUtil.nullToStr(payMoney));
    }

    private void listener() {
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                print();
            }
        });

        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is forwarded as the raw code from the arguments, not the text label in
                // payWay, and the name passed is the logged-in user's Chinese name; 1008 is the
                // request code the result comes back with.
                Zfpz zfpz = new Zfpz();
                Bundle bundle = new Bundle();
                // 供应商名称，金额，日期，经办人，收付款类型，流水单号
                bundle.putString("name", vendorName);
                bundle.putString("price", payMoney);
                bundle.putString("date", payDate);
                bundle.putString("jbr", TrSetData.USER_NAME_CH);
                bundle.putString("type", getArguments().getString("type"));
                bundle.putString("dingdanhao", payNo);

                openPageForResult(zfpz, bundle, 1008);
            }
        });

        //审核
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkARAP();
            }
        });

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragmentWhitReslut(Ljsk.FINISH_CODE, null);
            }
        });
    }

    //审核功能
    private void checkARAP() {
        // The audit request is one map carrying ARAPID and Type (the int txtTop) inside a data
        // model that names the server method, added to the request's upload list and serialized to
        // JSON with Gson.
        BaseUploadReqModel<HashMap<String, Object>> baseUploadReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> mList = new ArrayList<>();
        HashMap<String, Object> m = new HashMap<>();
        m.put("ARAPID", ARAPID);
        m.put("Type", txtTop);
        mList.add(m);

        BaseUploadDataModel<HashMap<String, Object>> baseUploadDataModel = new BaseUploadDataModel<>();
        baseUploadDataModel.setMethodName("Upload_SavePayeeByRPtrade_Audit");
        baseUploadDataModel.setParams(mList);

        baseUploadReqModel.getUploadData().add(baseUploadDataModel);

        String json = new GsonBuilder().create().toJson(baseUploadReqModel);
        String API = DMSGlobalService.getAPIPageUpload(manageActivity);
        // Posts the JSON to the page-upload API with login data added; the callback below runs
        // with the DataResult.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(API).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Success needs both flags: result true with result2 false means the call
                        // went through but the audit was refused, and either failure shows the
                        // server's info text.
                        if (result.isResult()) {
                            if (result.isResult2()) {
                                DialogUtil.showToast("审核成功");
                                // After success the button is relabelled, greyed and disabled, so
                                // it cannot be pressed again while this view lives.
                                tvPost.setText("已审核");
                                tvPost.setTextColor(manageActivity.getResources().getColor(R.color.light_gray));
                                tvPost.setEnabled(false);
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    // Nothing extra is done off the main thread; all handling is in processing.
                    @Override
                    public void doInBackground(DataResult result) {

                    }
                }).execute("");
    }

    /**
     * 该方法用来处理打印
     */
    private void print() {

        // 头部数据
        ArrayList<LineData> headLineDatas = new ArrayList<>();
        // An empty first line opens the head section before the reference number.
        LineData head = new LineData("", Left);
        headLineDatas.add(head);
        // 流水单号
        String flowNoStr = getString(R.string.liushuidanhaom) + payNo;
        LineData flowNoLineData = new LineData(flowNoStr, Left);
        headLineDatas.add(flowNoLineData);
        // 供应商编号
        String vendorCodeStr = getString(R.string.cg_vendor_code) + vendorCode;
        LineData vendorCodeLineData = new LineData(vendorCodeStr, Left);
        headLineDatas.add(vendorCodeLineData);
        // 供应商名称，超过24个字符时分两行
        String vendorNameStr = getString(R.string.cg_vendor_name) + vendorName;
        // Names longer than 24 characters are cut into two lines. For example, a 6-character label
        // plus a 30-character name is 36 characters, printed as 24 then 12. The second line holds
        // everything after position 24, however long it is.
        if (vendorNameStr.length() > 24) {
            String vendorName = vendorNameStr.substring(0, 24);
            LineData vendorNameLineData = new LineData(vendorName, Left);
            headLineDatas.add(vendorNameLineData);
            String vendorName2 = vendorNameStr.substring(24, vendorNameStr.length());
            LineData vendorName2LineData = new LineData(vendorName2, Left);
            headLineDatas.add(vendorName2LineData);
        } else {
            LineData vendorNameLineData = new LineData(vendorNameStr, Left);
            headLineDatas.add(vendorNameLineData);
        }

        // 备注
        if (remark != null && remark.length() > 0) {
            String remarkStr = getString(R.string.beizhum) + remark;
            LineData remarkLineData = new LineData(remarkStr, Left);
            headLineDatas.add(remarkLineData);
        }

        // A single space line separates the head section from what follows.
        LineData h2 = new LineData(" ", Left);
        headLineDatas.add(h2);

        // 尾部数据
        ArrayList<LineData> endLineDatas = new ArrayList<>();
        // 付款/收款日期
        String payDateStr = getString(txtTop == 1 ? R.string.fkrqm : R.string.skrqm) + payDate;
        LineData payDateLineData = new LineData(payDateStr, Left);
        endLineDatas.add(payDateLineData);
        // 经办人
        String bossSigStr = getString(R.string.jbrenm) + TrSetData.USER_NAME_CH;
        LineData bossSigStrLineData = new LineData(bossSigStr, Left);
        endLineDatas.add(bossSigStrLineData);
        // 付款/收款金额
        String payMoneyStr = getString(txtTop == 1 ? R.string.fkjem : R.string.skjem) + payMoney;
        LineData payMoneyLineData = new LineData(payMoneyStr, Left);
        endLineDatas.add(payMoneyLineData);
        LineData e2 = new LineData(" ", Left);
        endLineDatas.add(e2);

        // 供应商付款/收款小票单，放在标题之后
        String centerStr = txtTop == 1 ? "(供应商付款小票单)" : "(供应商收款小票单)";

        LineData center = new LineData(centerStr, Center);
        center.setScale(2);

        ArrayList<LineData> titleLineDatas = new ArrayList<>();
        // 标题，超过12个字符时分两行
        if (TrSetData.WSName.length() > 12) {
            String titleStr = TrSetData.WSName.substring(0, 12);
            LineData titleTmp = new LineData(titleStr, Center);
            titleTmp.setScale(2);
            titleLineDatas.add(titleTmp);

            titleStr = TrSetData.WSName.substring(12, TrSetData.WSName.length());
            titleTmp = new LineData(titleStr, Center);
            titleTmp.setScale(2);
            titleLineDatas.add(titleTmp);
        } else {
            LineData titleTmp = new LineData(TrSetData.WSName, Center);
            titleTmp.setScale(2);
            titleLineDatas.add(titleTmp);
        }
        titleLineDatas.add(center);

        // 封装打印数据
        PrintUtil mPrintUtil = new PrintUtil();
        mPrintUtil.setHead(headLineDatas);
        mPrintUtil.setTitle(titleLineDatas);
        mPrintUtil.setEnd(endLineDatas);
        Intent intent = new Intent(manageActivity, PrinterMain.class);
        intent.putExtra("data", mPrintUtil);
        // The configured copy count is passed, with a default of 1 when it is missing or not a
        // number.
        intent.putExtra("printNum", StrUtil.nullToInt(printNum, 1));
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("isSk", true);
        manageActivity.startActivity(intent);

    }

    /**
     * Back closes with the same code as the finish button, so the caller handles both the same
     * way.
     */
    @Override
    public void back() {
        finishFragmentWhitReslut(Ljsk.FINISH_CODE, null);
    }

}
