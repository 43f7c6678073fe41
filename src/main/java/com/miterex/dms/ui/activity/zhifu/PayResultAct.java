/*
 * Fetches one trade record by id and shows its customer, amount and handling details. onCreate
 * reads the id from the "dingdanhao" extra and the PaymentBillPrtnums setting, inflates the result
 * layout into the inherited center container, binds the views and posts a GetFinRPTradeRecordByID
 * request. The asynchronous callback keeps the first returned PayResultModel in resultData and
 * copies its fields into the views through initLayout. Leaving by the tvBack view or the back key
 * goes through wc(), which may record a visit task and then finishes with Ljsk.FINISH_CODE as the
 * result. print() turns values into three lists of receipt lines and opens PrinterMain with them.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.PayResultModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrinterMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款结果页面
 */
public class PayResultAct extends BaseActivity2 {

    private static int RequestCode = 1008;

    /**
     * Inflated content view; every widget below is looked up inside it rather than in the
     * activity's own layout.
     */
    private View root;

    private String name_value;
    private String bianhao_value;
    private String dizhi_value;
    private String lxr_value;
    /**
     * Set from the "dingdanhao" intent extra in onCreate; it is sent as the PayeetradeID request
     * parameter and printed on the receipt line for this id.
     */
    private String dingdanhao;
    private String date_value;
    private String price_value;
    private String beizhu_value;
    private String user_value;
    /**
     * Raw PaymentBillPrtnums config string; print() converts it with StrUtil.nullToInt, using 1 as
     * the fallback copy count.
     */
    private String printNum;


    /**
     * The tvBack view; its click runs wc(), the same path the back key takes.
     */
    private TextView wancheng;
    /**
     * Content block that initLayout makes visible once a record has been received.
     */
    private LinearLayout llContent;


    /**
     * Order matters: initView(root) binds the widgets before initData() posts the request, so
     * initLayout has them when the callback runs, and wancheng is found before listener() attaches
     * to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //主布局view
        root = View.inflate(this, R.layout.zifu_skwc, null);
        //内容加入Activity中
        linearCenter.setVisibility(View.VISIBLE);
        // linearCenter and linearTop come from BaseActivity2; the result layout is hosted in the
        // center container while the base top bar is hidden, and the layout's own txtTop serves as
        // title.
        linearCenter.addView(root);
        //隐藏标题栏
        linearTop.setVisibility(View.GONE);
        //返回键响应
        setBtnBack(root);

        printNum = ConfigData.getConfigValue("PaymentBillPrtnums");
        dingdanhao = getIntent().getStringExtra("dingdanhao");

        wancheng = root.findViewById(R.id.tvBack);

        TextView textView = root.findViewById(R.id.txtTop);
        textView.setText(R.string.jswc);


        //初始化界面
        initView(root);
        initData();
        listener();
    }

    /**
     * The back key does not finish directly; it shares wc() with the tvBack view, so the visit
     * task and the result code are handled identically on both paths.
     */
    @Override
    public void onBackPressed() {
        wc();
    }

    /**
     * Reads st, VisitID and TaskID from the launching intent and stamps the current time as
     * "yyyy-MM-dd HH:mm:ss". When VisitID is null or empty no task is inserted, yet the activity
     * still returns Ljsk.FINISH_CODE and finishes.
     */
    private void wc() {
        String  st=getIntent().getStringExtra("st");
        String VisitID=getIntent().getStringExtra("VisitID");
        String TaskID=getIntent().getStringExtra("TaskID");
        String str = com.miterex.framework.util.DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        //插入拜访任务
        if (VisitID != null&&VisitID.length()>0){
            ZcbfMain.insertTask(VisitID,TaskID,st,str);
        }

        // setResult has to come before finish() for the caller to receive this code.
        setResult(Ljsk.FINISH_CODE);
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    private TextView ddh;
    private TextView skrq;
    private TextView jbr;
    private TextView hjje;
    private TextView zffs;
    private TextView lxr;
    private TextView khdz;
    private TextView khbh;
    private TextView khmc;
    private TextView beizhu;

    private TextView tvApprover;

    private ImageView ivCustIcon;

    private PayResultModel resultData;

    /**
     * Overload taking the inflated root, called explicitly from onCreate; the initView(Bundle)
     * override above is left empty.
     */
    private void initView(View view) {
        llContent = view.findViewById(R.id.llContent);
        khmc = view.findViewById(R.id.tvCustName);
        khbh = view.findViewById(R.id.tvCustCode);
        ivCustIcon = view.findViewById(R.id.ivCustIcon);
        khdz = view.findViewById(R.id.tvCustAddress);
        lxr = view.findViewById(R.id.tvContact);

        ddh = view.findViewById(R.id.ddh_valuem);
        skrq = view.findViewById(R.id.skrq_value);
        jbr = view.findViewById(R.id.jbr_value);
        hjje = view.findViewById(R.id.hjje_value);
        zffs = view.findViewById(R.id.zffs_value);
        beizhu = view.findViewById(R.id.beizhu_value);

        tvApprover = view.findViewById(R.id.tvApprover);
    }


    /**
     * Builds a logged-in request for the GetFinRPTradeRecordByID table with PayeetradeID taken
     * from dingdanhao, serializes it with Gson, and posts it to the page download API URL through
     * DMSAsynTask. Every failure ends in a toast and leaves the views unfilled.
     */
    @Override
    public void initData() {
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("GetFinRPTradeRecordByID")
                .addParams("PayeetradeID", StrUtil.nullToStr(dingdanhao)));

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);

        Log.i("ok", "body:" + body);

        // The task is configured fluently and started with an empty string argument; the response
        // is handled in processing.
        DMSAsynTask task = DMSAsynTask.create(this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    // Three checks run in order: the call result (isResult), the status after
                    // parsing (isResult2), then the DTO's own result flag; each failure shows its
                    // own message.
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            // The anonymous TypeToken subclass keeps the generic argument
                            // BaseResModel<BaseModel> at runtime, which a plain class literal
                            // would lose; the parsed object is then read back from the same
                            // DataResult.
                            DMSGlobalService.jsonToObj(result, new TypeToken<com.miterex.dms.model.BaseResModel<com.miterex.dms.model.BaseModel>>() {
                            }.getType());
                            com.miterex.dms.model.BaseResModel dto = (BaseResModel) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }

                            if (dto.isResult()) {
                                BaseModel data = (BaseModel) dto.getData();
                                List<PayResultModel> models = data.getGetFinRPTradeRecordByID();
                                // A null or empty list fills nothing and shows no message.
                                if (models != null && models.size() > 0) {
                                    // Only the first record is used, even if the server returns
                                    // several.
                                    resultData = models.get(0);
                                    initLayout();
                                }
                            } else {
                                DialogUtil.showToast(dto.getErrorMsg());

                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());

                        }
                    }
                });

        task.execute("");
    }


    /**
     * Needs resultData to be non-null; it is called from the callback just after a record has been
     * stored there.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);
        khmc.setText(StrUtil.nullToStr(resultData.Name));
        khbh.setText(StrUtil.nullToStr(resultData.CustomerCode));
        // Loads BigIcon relative to DMSImg.getImgUrlPath() into the customer icon, with tupian as
        // the placeholder drawable.
        DMSImg.create().loadImage(this, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), resultData.BigIcon);

        // TextUtils.isEmpty treats null and "" alike, so the placeholder text appears only when
        // both name and phone are blank; otherwise the two are joined with no separator, e.g. name
        // "A" and phone "123" give "A123".
        if (TextUtils.isEmpty(resultData.contactname)
                && TextUtils.isEmpty(resultData.mobiletel)) {
            lxr.setText("暂无");
        } else {
            lxr.setText(StrUtil.nullToStr(resultData.contactname) + StrUtil.nullToStr(resultData.mobiletel));
        }

        khdz.setText(StrUtil.nullToStr(resultData.Address));

        skrq.setText(StrUtil.nullToStr(resultData.accttodate));
        jbr.setText(StrUtil.nullToStr(resultData.username));
        zffs.setText(StrUtil.nullToStr(resultData.AccountName));
        ddh.setText(StrUtil.nullToStr(resultData.PayeetradeID));
        // amount goes through Double.valueOf and is formatted with the pattern "0.00" behind a ¥
        // sign, giving two decimal places.
        hjje.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(resultData.amount), "0.00"));
        tvApprover.setText(StrUtil.nullToStr(resultData.approveusername));

        beizhu.setText(StrUtil.nullToStr(resultData.remark));
    }


    /**
     * Only the tvBack view gets a listener here; back navigation is handled in onBackPressed.
     */
    private void listener() {
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wc();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 打印
     */
    private void print() {

        //第一部分
        ArrayList<BasePrintUtil.LineData> datas = new ArrayList<>();


        // Builds the receipt as three lists of LineData: a centered block from TrSetData.WSName
        // plus a fixed title, a left-aligned block of labelled fields, and a closing block with
        // date, TrSetData.USER_NAME_CH and amount.
        if (TrSetData.WSName.length() > 12) {
            // A name longer than 12 characters is cut into the first 12 and the remainder, e.g. 20
            // characters give lines of 12 and 8; the remainder is not cut again, so 30 characters
            // give 12 and 18.
            String str = TrSetData.WSName.substring(0, 12);
            BasePrintUtil.LineData data1 = new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Center);
            // Scale 2 is set on every line of this first block, the name lines and the title
            // alike.
            data1.setScale(2);
            datas.add(data1);

            str = TrSetData.WSName.substring(12, TrSetData.WSName.length());
            data1 = new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Center);
            data1.setScale(2);
            datas.add(data1);

        } else {
            BasePrintUtil.LineData data1 = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);
            data1.setScale(2);
            datas.add(data1);

        }
        BasePrintUtil.LineData tiltleData = new BasePrintUtil.LineData("(门店付款小票单)", BasePrintUtil.LineData.LineDataType.Center);
        tiltleData.setScale(2);
        datas.add(tiltleData);


        //第三部分
        ArrayList<BasePrintUtil.LineData> datas3 = new ArrayList<>();

        //空白
        BasePrintUtil.LineData data = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
        // An empty line opens the field block; the spacer lines that close the blocks use a single
        // space instead.
        datas3.add(data);

        // Each field line is a localized label from resources followed directly by its value.
        String stringddh = getString(R.string.liushuidanhaom) + dingdanhao;
        data = new BasePrintUtil.LineData(stringddh, BasePrintUtil.LineData.LineDataType.Left);
        datas3.add(data);

        String stringkhbh = getString(R.string.khbh2) + bianhao_value;
        data = new BasePrintUtil.LineData(stringkhbh, BasePrintUtil.LineData.LineDataType.Left);
        datas3.add(data);
        String stringkhmc = getString(R.string.khmc2) + name_value;
        data = new BasePrintUtil.LineData(stringkhmc, BasePrintUtil.LineData.LineDataType.Left);
        datas3.add(data);

        //客户地址单独成行
        String stringkhdz = getString(R.string.khdz0) + StrUtil.nullToStr(dizhi_value);
        // The cut at 24 characters counts the label too: a 30-character line prints as 24 then 6,
        // and longer text still yields just two lines.
        if (stringkhdz.length() > 24) {
            String str = stringkhdz.substring(0, 24);
            data = new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left);
            datas3.add(data);

            str = stringkhdz.substring(24, stringkhdz.length());
            data = new BasePrintUtil.LineData(str, BasePrintUtil.LineData.LineDataType.Left);
            datas3.add(data);

        } else {
            data = new BasePrintUtil.LineData(stringkhdz, BasePrintUtil.LineData.LineDataType.Left);
            datas3.add(data);
        }

        String stringlxr = getString(R.string.lxrm) + StrUtil.nullToStr(lxr_value);
        data = new BasePrintUtil.LineData(stringlxr, BasePrintUtil.LineData.LineDataType.Left);
        datas3.add(data);
        // The remark line is left out when beizhu_value is null or empty, so the block is one line
        // shorter.
        if (beizhu_value != null && beizhu_value.length() > 0) {
            String stringbeizhu = getString(R.string.beizhum) + beizhu_value;
            data = new BasePrintUtil.LineData(stringbeizhu, BasePrintUtil.LineData.LineDataType.Left);
            datas3.add(data);
        }

        //空白
        data = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
        datas3.add(data);


        //第四部分
        ArrayList<BasePrintUtil.LineData> datas4 = new ArrayList<>();
        String stringskrq = getString(R.string.fkrqm) + date_value;
        data = new BasePrintUtil.LineData(stringskrq, BasePrintUtil.LineData.LineDataType.Left);
        datas4.add(data);

        String stringjbr = getString(R.string.jbrenm) + TrSetData.USER_NAME_CH;
        data = new BasePrintUtil.LineData(stringjbr, BasePrintUtil.LineData.LineDataType.Left);
        datas4.add(data);

        String stringhjje = getString(R.string.fkjem) + price_value;
        data = new BasePrintUtil.LineData(stringhjje, BasePrintUtil.LineData.LineDataType.Left);
        datas4.add(data);

        //空白
        data = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
        datas4.add(data);

        // The field block goes to setHead, the centered name and title block to setTitle, and the
        // closing block to setEnd, so the build order above differs from the slot order.
        PrintUtil printUtil = new PrintUtil();
        printUtil.setHead(datas3);
        printUtil.setTitle(datas);
        printUtil.setEnd(datas4);


        Intent intent = new Intent(this, PrinterMain.class);
        // PrintUtil travels as an intent extra to PrinterMain, which handles the printing;
        // printNum is converted with a fallback of 1, and isSk is set to true.
        intent.putExtra("data", printUtil);
        intent.putExtra("printNum", StrUtil.nullToInt(printNum, 1));
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("isSk", true);
        startActivity(intent);//跳转到打印页面
    }

}
