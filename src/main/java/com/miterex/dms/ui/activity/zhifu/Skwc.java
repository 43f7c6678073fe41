/*
 * Fragment counterpart of PayResultAct shown inside the host activity. onCreateView reads the
 * "dingdanhao" argument and the PaymentBillPrtnums setting, binds the views, posts the
 * GetFinRPTradeRecordByID request and wires tvBack. The callback stores the first returned
 * PayResultModel and fills the views through initLayout. Leaving through back() or tvBack runs
 * wc(), which may record a visit task from the st, VisitID and TaskID arguments and then closes
 * the fragment with Ljsk.FINISH_CODE.
 */
package com.miterex.dms.ui.activity.zhifu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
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
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class Skwc extends BaseFragment {
    private static int RequestCode = 1008;
    /**
     * Kept across view creations; onCreateView reuses it instead of inflating again.
     */
    private View root;


    private String dingdanhao;
    private String printNum;

    private LinearLayout llType;

    private TextView wancheng;

    private LinearLayout llContent;

    public Skwc() {
        setPageName(this.getClass().getName());
    }

    /**
     * Even with a cached root, each call rebinds the widgets, sends a fresh request and reattaches
     * the click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        manageActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (root == null) {
            //主布局view
            root = View.inflate(manageActivity, R.layout.zifu_skwc, null);
        } else {
            // A cached root must leave its previous parent first, since a View cannot be added to
            // a second parent while still attached.
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }

        // An empty click listener makes the root clickable, so taps on its blank areas are
        // consumed instead of reaching views beneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        //返回键响应
        setBtnBack(root);

        printNum = ConfigData.getConfigValue("PaymentBillPrtnums");
        // Arguments are required here; the id read from them is sent as the PayeetradeID request
        // parameter.
        dingdanhao = getArguments().getString("dingdanhao");

        wancheng = root.findViewById(R.id.tvBack);

        TextView textView = root.findViewById(R.id.txtTop);
        textView.setText(R.string.skwc);


        //初始化界面
        initView(root);
        initData();
        listener();

        return root;
    }

    /**
     * BaseFragment's back hook is routed into wc(), the same path as the tvBack view.
     */
    @Override
    public void back() {
        wc();
    }

    /**
     * Works like PayResultAct.wc() but reads its values from the fragment arguments. When VisitID
     * is null or empty no task is inserted, and the fragment still closes through
     * finishFragmentWhitReslut with Ljsk.FINISH_CODE and no data.
     */
    private void wc() {
        String  st = getArguments().getString("st");
        String VisitID = getArguments().getString("VisitID");
        String TaskID = getArguments().getString("TaskID");
        String str = com.miterex.framework.util.DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        //插入拜访任务
        if (VisitID != null && VisitID.length() > 0) {
            ZcbfMain.insertTask(VisitID, TaskID, st, str);
        }


        finishFragmentWhitReslut(Ljsk.FINISH_CODE, null);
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

    private TextView tvType;
    private LinearLayout llPic;
    private GridView gvPic;

    private PayResultModel resultData;

    /**
     * Called before initData so that initLayout finds its widgets when the callback runs.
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

        llType = view.findViewById(R.id.llType);
        tvType = view.findViewById(R.id.tvType);
        llPic = view.findViewById(R.id.llPic);
        gvPic = view.findViewById(R.id.gvPic);
    }


    /**
     * Same request and checks as PayResultAct.initData; the URL is built with manageActivity,
     * while the task gets getActivity() as its context.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel("GetFinRPTradeRecordByID")
                .addParams("PayeetradeID", StrUtil.nullToStr(dingdanhao)));

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);

        Log.i("ok", "body:" + body);

        DMSAsynTask task = DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Checked in order: the call result, then isResult2 after parsing, then
                        // the DTO's own flag; each failure shows its own toast.
                        if (result.isResult()) {
                            // The anonymous TypeToken subclass keeps the generic argument at
                            // runtime; the parsed object is then read back from the same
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
                                // A null or empty list fills nothing, and only the first record is
                                // used when there are several.
                                if (models != null && models.size() > 0) {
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
     * Needs resultData to be non-null; it is called from the callback right after a record has
     * been stored.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);
        khmc.setText(StrUtil.nullToStr(resultData.Name));
        khbh.setText(StrUtil.nullToStr(resultData.CustomerCode));
        DMSImg.create().loadImage(manageActivity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), resultData.BigIcon);

        // TextUtils.isEmpty treats null and "" alike, so the placeholder appears only when both
        // are blank; otherwise name and phone are joined with no separator, e.g. "A" and "123"
        // give "A123".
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
        // sign.
        hjje.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(resultData.amount), "0.00"));
        tvApprover.setText(StrUtil.nullToStr(resultData.approveusername));

        beizhu.setText(StrUtil.nullToStr(resultData.remark));

    }


    /**
     * Only tvBack gets a listener here; back navigation arrives through back().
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


}
