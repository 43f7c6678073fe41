/*
 * A form page for creating or editing an application that covers a set of chosen bills: it shows
 * planned take and return dates, the applicant, a remark and the chosen bills, and it submits them
 * to the server. In edit mode it first downloads the existing header and bill rows for oriapplyid,
 * then sends them back through an update upload. In add mode it fills in defaults and sends a new
 * upload with freshly generated GUIDs. Bills are picked on a QtglBill page, and billMaps and
 * billDatas must stay in step through that page's result, row deletes and freshBottom, which
 * recomputes the count and total shown at the bottom.
 */
package com.miterex.dms.ui.activity.qtgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.QtBillModel;
import com.miterex.dms.model.QtDetailHead;
import com.miterex.dms.model.QtDetailModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The page is a BaseFragment, opened with arguments that must contain isModify and, for edit mode,
 * oriapplyid. It closes itself with RESULT_OK after a successful submit.
 */
public class QtglAdd extends BaseFragment {
    /**
     * The inflated layout is kept across onCreateView calls, so a second call reuses the same view
     * tree instead of inflating a new one.
     */
    private View root;

    //选择单据信息
    private HashMap<String, QtBillModel> billMaps;


    /**
     * Holds a yyyy-MM-dd string, because the date picker parses this text to preselect its date.
     */
    private TextView tvJhlyDate;//计划领用日期
    /**
     * Also a yyyy-MM-dd string; in add mode it defaults to today plus OriApplyAddDays.
     */
    private TextView tvJhghDate;//计划归还日期
    private TextView tvQtCreator;//申请人
    private TextView tvQtCode;//备案编号
    private TextView tvQtState;//文档状态
    private EditText etRemark;//备注说明
    /**
     * Shows the bill count that freshBottom computes, or in edit mode the billnums value from the
     * server header.
     */
    private TextView tvBillNum;//单据数量
    /**
     * Its text is sent as "amount" in both uploads, so the total uploaded is whatever this view
     * shows at submit time.
     */
    private TextView tvBillSum;//合计金额

    /**
     * Placeholder block that is shown only while no bills are chosen; freshBottom toggles it
     * against recyclerView.
     */
    private RelativeLayout rlAddBill;
    private LinearLayout llAddBill;
    private TextView tvAddBill;

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter, which holds this same list object. Its order sets both the
     * display order and the 1-based oriapplylineid values sent on submit.
     */
    private List<QtBillModel> billDatas;
    /**
     * Created in onCreateView over billDatas and attached to recyclerView at the end of initData.
     */
    private BillRecycleAdapter adapter;

    /**
     * Read from the arguments; it picks the title, the submit label, whether data is downloaded
     * first, and whether modifyData or commitData runs.
     */
    private boolean isModify;
    /**
     * Id of the application being edited; it is sent as the download filter and again in the
     * update payload.
     */
    private String oriapplyid;

    /**
     * First header row from the detail download. It stays null in add mode or when the download
     * gave no header, and modifyData refuses to run without it.
     */
    private QtDetailHead head;

    /**
     * Made visible in add mode straight away, and in edit mode only after the detail response
     * reports success.
     */
    private LinearLayout llContent;
    private LinearLayout llBottom;

    /**
     * Number of days added to today for the default return date, read from the OriApplyAddDays
     * config with 0 passed as the fallback. With 7, the return date defaults to seven days after
     * the take date; with 0, both show today.
     */
    public int OriApplyAddDays = 0;//计划归还日期默认加几天

    /**
     * Builds or reuses the page, reads the arguments, sets the mode-specific title and then runs
     * initView, initData and listener in that order, since the later steps use the views found by
     * initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.qtgl_add, null);
        } else {
            // A reused root may still be attached to its old container, and Android refuses to add
            // a view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps are consumed here and do not
        // fall through to views stacked underneath this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        // Read on every onCreateView, so a config change takes effect the next time the page view
        // is built.
        OriApplyAddDays = StrUtil.nullToInt(ConfigData.getConfigValue("OriApplyAddDays"), 0);

        LinearLayout llQtCode = root.findViewById(R.id.llQtCode);
        View line = root.findViewById(R.id.line);

        // getArguments() must be non-null here; the page is expected to be opened with a Bundle.
        isModify = getArguments().getBoolean("isModify", false);
        oriapplyid = getArguments().getString("oriapplyid");

        // Both collections are rebuilt on every onCreateView. A reused view therefore starts empty
        // and, in edit mode, is filled again by a fresh download.
        billMaps = new HashMap<String, QtBillModel>();

        billDatas = new ArrayList<QtBillModel>();
        adapter = new BillRecycleAdapter(billDatas);

        TextView tvTitle = root.findViewById(R.id.txtTop);
        // The code row and its divider appear only in edit mode, because a new application has no
        // code until the server assigns one.
        if (isModify) {
            tvTitle.setText(R.string.title_qtgl_xgsq);
            llQtCode.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(R.string.title_qtgl_sqdj);
            llQtCode.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        initView();
        initData();
        listener();

        return root;
    }

    /**
     * Finds every view that the other methods touch and gives the bill list a vertical,
     * non-reversed linear layout.
     */
    private void initView() {
        rlAddBill = root.findViewById(R.id.rlAddBill);
        llAddBill = root.findViewById(R.id.llAddBill);
        tvAddBill = root.findViewById(R.id.tvAddBill);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        RecyclerLinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);//给RecyclerView设置布局管理器

        tvJhlyDate = root.findViewById(R.id.tvJhlyDate);
        tvJhghDate = root.findViewById(R.id.tvJhghDate);
        tvQtCreator = root.findViewById(R.id.tvCreator);
        tvQtCode = root.findViewById(R.id.tvQtCode);
        tvQtState = root.findViewById(R.id.tvQtState);
        etRemark = root.findViewById(R.id.etRemark);
        tvBillNum = root.findViewById(R.id.tvBillNum);
        tvBillSum = root.findViewById(R.id.tvBillSum);

        llContent = root.findViewById(R.id.llContent);
        llBottom = root.findViewById(R.id.llBottom);
    }

    /**
     * In edit mode it asks the report download API for table Down_ori_apply_bill_Detail filtered
     * by oriapplyid and fills the page from the asynchronous reply. In add mode it sets default
     * values at once. In both modes the adapter is attached before the method returns.
     */
    private void initData() {
        if (isModify) {
            String loadReportUrl = DMSGlobalService.getAPIDownLoadReport(manageActivity);

            // The request carries one TableModel; the response is later read back through
            // BaseModel.getDown_ori_apply_bill_Detail, so the table name and that getter belong
            // together.
            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Down_ori_apply_bill_Detail")// 下载 文本数据 的 表 名
                            //加参数
                            .addParams("oriapplyid", StrUtil.nullToStr(oriapplyid))
            });

            Gson gson = new GsonBuilder().create();
            // 开发调试
            String bodyJson = gson.toJson(baseReqModel);
            Log.i("ok", "body：" + bodyJson);
            // The chain adds login data, the URL and the JSON body. The reply arrives in
            // processing, which updates views, while doInBackground does nothing extra.
            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(loadReportUrl).setParameterBody(bodyJson).
                    setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {
                            //进入子线程

                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            // 执行 doInBackground 后执行到这里。
                            // 判断访问服务是否成功
                            if (dataResult.isResult()) {
                                // 成功, 转为 BaseResModel
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                // jsonToObj turns the raw reply into a BaseResModel stored back
                                // into dataResult, which is why getDatas is cast right after it.
                                DMSGlobalService.jsonToObj(dataResult, type);
                                // 取 BaseResModel 类
                                BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                                // 分第1步和第2步判断 result
                                if (!dataResult.isResult2()) {
                                    // 为 false 通常是程序执行错误，如定义错误，项目参数等
                                    DialogUtil.showToast(dataResult.getInfo());
                                } else {
                                    // 为 true 项目执行正常

                                    // 判断 BaseResModel 是否有数据
                                    if (baseResModel.isResult()) {
                                        // 真正报表业务相关信息 存在 BaseModel 类中
                                        llContent.setVisibility(View.VISIBLE);
                                        llBottom.setVisibility(View.VISIBLE);
                                        // Success here has three layers: the network call
                                        // (isResult), the service run (isResult2) and the business
                                        // result (baseResModel.isResult). Only when all three pass
                                        // are the rows read.
                                        BaseModel baseModel = (BaseModel) baseResModel.getData();
                                        QtDetailModel detailModel = baseModel.getDown_ori_apply_bill_Detail();
                                        if (detailModel != null) {
                                            // Table holds the header; only its first row is used,
                                            // and any further rows are ignored.
                                            if (detailModel.Table != null && detailModel.Table.size() > 0) {
                                                head = detailModel.Table.get(0);
                                            }

                                            // Table1 holds the bill rows. Each row goes into the
                                            // list for display and into the map under
                                            // archivedetailid; if two rows share an id, the list
                                            // keeps both while the map keeps the later one.
                                            if (detailModel.Table1 != null && detailModel.Table1.size() > 0) {
                                                for (int i = 0; i < detailModel.Table1.size(); i++) {
                                                    QtBillModel model = detailModel.Table1.get(i);
                                                    billDatas.add(model);
                                                    billMaps.put(model.archivedetailid, model);
                                                }
                                            }
                                        }

                                        // With no header row, the bills are still in the list, but
                                        // the header views, count and total are not refreshed.
                                        if (head != null) {
                                            loadHeadData();
                                        }
                                    } else {
                                        // 为 false 通常是业务参数错误导致，错误信息在 getErrorMsg();
                                        DialogUtil.showToast(baseResModel.getErrorMsg());
                                    }
                                }
                            } else {
                                // 访问服务失败，如 网络联接失败，超时，服务模块不存在 等
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }).execute("");
        } else {
            // With no bills yet, this hides the list, shows the add placeholder and sets the count
            // to 0 and the total to 0.00.
            freshBottom();
            llContent.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);

            //设置默认值
            tvJhlyDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            // The return date is today shifted by OriApplyAddDays and formatted the same way as
            // the take date, so the pickers can parse both.
            String readTime = DateUtil.getDateStr(DateUtil.addDay(new Date(), OriApplyAddDays), "yyyy-MM-dd");
            tvJhghDate.setText(readTime);

            // A new application is always filed under the logged-in user's Chinese name.
            tvQtCreator.setText(TrSetData.USER_NAME_CH);//申请人
        }

        recyclerView.setAdapter(adapter);//给RecyclerView设置适配器
    }

    /**
     * Copies the downloaded header into the views. It runs freshBottom first for the list and
     * placeholder visibility, then overwrites the count and total with the server's billnums and
     * amount.
     */
    private void loadHeadData() {
        freshBottom();
        tvQtCode.setText(StrUtil.nullToStr(head.applecode));
        // Each known status code gets its own text color; any other code falls back to the same
        // color as code 1.
        switch (head.status) {
            case 1:
                tvQtState.setTextColor(getResources().getColor(R.color.content_color));
                break;
            case 2:
                tvQtState.setTextColor(getResources().getColor(R.color.kh_state_color1));
                break;
            case 9:
                tvQtState.setTextColor(getResources().getColor(R.color.kh_state_color3));
                break;
            case 31:
                tvQtState.setTextColor(getResources().getColor(R.color.kh_state_color2));
                break;
            case 32:
                tvQtState.setTextColor(getResources().getColor(R.color.top_bg_color));
                break;
            case 33:
                tvQtState.setTextColor(getResources().getColor(R.color.color_visit_finish));
                break;
            case 34:
                tvQtState.setTextColor(getResources().getColor(R.color.color_in_progress));
                break;
            default:
                tvQtState.setTextColor(getResources().getColor(R.color.content_color));
                break;
        }

        tvQtState.setText(StrUtil.nullToStr(head.statusName));
        tvJhlyDate.setText(StrUtil.nullToStr(head.borrowdate));
        tvJhghDate.setText(StrUtil.nullToStr(head.returndate));
        tvQtCreator.setText(StrUtil.nullToStr(head.username));
        etRemark.setText(StrUtil.nullToStr(head.Remark));
        tvBillNum.setText(StrUtil.nullToStr(head.billnums));
        tvBillSum.setText(StrUtil.nullToStr(head.amount));
    }

    /**
     * Wires the add-bill entries, the two date pickers, voice input into the remark and the submit
     * button.
     */
    private void listener() {
        // The layout block and the text link do the same thing: they open QtglBill with the
        // current selection and request code 1122, which onActivityResult uses to pick up the new
        // selection.
        llAddBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QtglBill fragment = new QtglBill();
                Bundle bundle = new Bundle();
                // The selection map is passed so the picking page can start from the bills already
                // chosen, including any removed with the delete icon.
                bundle.putSerializable("billMaps", billMaps);
                openPageForResult(fragment, bundle, 1122);
            }
        });
        tvAddBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QtglBill fragment = new QtglBill();
                Bundle bundle = new Bundle();
                bundle.putSerializable("billMaps", billMaps);
                openPageForResult(fragment, bundle, 1122);
            }
        });

        //计划领用日期
        LinearLayout llJhlyDate = root.findViewById(R.id.llJhlyDate);
        llJhlyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on each tap. Choosing a date writes it back in yyyy-MM-dd,
                // the format the next tap parses.
                TimePickerView timePickerView = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        tvJhlyDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on the date currently shown, which is parsed from the text
                // view.
                timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvJhlyDate.getText().toString(), "yyyy-MM-dd")));
                timePickerView.show();
            }
        });
        //计划归还日期
        LinearLayout llJhghDate = root.findViewById(R.id.llJhghDate);
        llJhghDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView timePickerView = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        tvJhghDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvJhghDate.getText().toString(), "yyyy-MM-dd")));
                timePickerView.show();
            }
        });

        //备注
        ImageView ivVoice = root.findViewById(R.id.ivVoice);
        // Voice recognition results are delivered to MyVoiceInface, which appends them to the
        // remark field.
        VoiceListener listener = new VoiceListener(manageActivity);
        listener.init(ivVoice, new MyVoiceInface(etRemark));
        //提交
        TextView tvSure = root.findViewById(R.id.tvSure);
        if (isModify) {
            tvSure.setText(R.string.title_qtgl_xgbtj);
        } else {
            tvSure.setText(R.string.title_qtgl_tjsq);
        }

        // The submit button is passed to moduleBtnService under the icon_tijiaoshenqing entry
        // before its click handler is set.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiaoshenqing, tvSure, null);
        // One button serves both modes; isModify decides whether the update or the new-application
        // upload is sent.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交
                if (isModify) {
                    modifyData();
                } else {
                    commitData();
                }
            }
        });
    }

    /**
     * 修改
     */
    private void modifyData() {
        // Editing needs the downloaded header, since its applyguid ties the update to the existing
        // application, and it needs at least one bill.
        if (head == null || billDatas == null || billDatas.size() == 0) {
            DialogUtil.showToast(getResources().getString(R.string.tips_qtgl_qzsxzdj));
            return;
        }
        // The payload is one upload entry whose params list holds a single header map, and that
        // map carries the bill lines under "Detail".
        BaseUploadReqModel<Map<String, Object>> baseUploadReqModel = new BaseUploadReqModel<>();

        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> updata = new HashMap<>();
        updata.put("oriapplyid", StrUtil.nullToStr(oriapplyid));
        updata.put("applyguid", head.applyguid);
        updata.put("borrowdate", StrUtil.nullToStr(tvJhlyDate.getText()));
        updata.put("returndate", StrUtil.nullToStr(tvJhghDate.getText()));
        // amount and the remark are read from the views at this moment, while billnums is counted
        // from the list, not taken from the count text.
        updata.put("amount", StrUtil.nullToStr(tvBillSum.getText()));
        updata.put("billnums", billDatas.size());
        updata.put("Remark", StrUtil.nullToStr(etRemark.getText().toString()));

        List<Map<String, Object>> detail = new ArrayList<>();
        if (billDatas != null && billDatas.size() > 0) {
            for (int i = 0; i < billDatas.size(); i++) {
                QtBillModel model = billDatas.get(i);

                // Rows that came from the detail download keep their applylineguid so the server
                // can match them. Rows without one get a new random UUID and count as new lines.
                String applylineguid = "";
                if (model.applylineguid != null && model.applylineguid.length() > 0) {
                    applylineguid = model.applylineguid;//修改
                } else {
                    applylineguid = UUID.randomUUID().toString();//新增
                }
                Map<String, Object> updateDetaile = new HashMap<>();
                // Line numbers are 1-based and follow list order; for three bills they are 1, 2
                // and 3, whatever numbers the rows had before.
                updateDetaile.put("oriapplylineid", (i + 1));
                updateDetaile.put("applyguid", head.applyguid);
                updateDetaile.put("applylineguid", applylineguid);

                updateDetaile.put("archivedetailid", StrUtil.nullToStr(billDatas.get(i).archivedetailid));

                detail.add(updateDetaile);
            }
        }

        updata.put("Detail", detail);
        list.add(updata);

        BaseUploadDataModel<Map<String, Object>> upDataModel = new BaseUploadDataModel<>();
        //上传数据 存储过程名
        upDataModel.setMethodName("Upload_ori_apply_bill_update");
        upDataModel.setParams(list);

        baseUploadReqModel.getUploadData().add(upDataModel);

        Gson gson = new GsonBuilder().create();

        // 获取 json 对象 用于  服务参数
        String bodyJson = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + bodyJson);

        String upUrl = DMSGlobalService.getAPIPageUpload(manageActivity);

        // Sent to the page-upload API with login data; the reply is parsed in processing on the
        // same three-step pattern as the download.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(upUrl).setParameterBody(bodyJson).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                        //进入子线程

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // 执行 doInBackground 后执行到这里。
                        // 判断访问服务是否成功
                        if (dataResult.isResult()) {
                            // 成功, 转为 BaseResModel
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            // 取 BaseResModel 类
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                // 为 false 通常是程序执行错误，如定义错误，项目参数等
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                // 为 true 项目执行正常

                                // 判断 BaseResModel 是否有数据
                                if (baseResModel.isResult()) {
                                    // After a successful update, the page closes and returns
                                    // RESULT_OK with no data to whatever opened it.
                                    DialogUtil.showToast("修改成功！");
                                    finishFragmentWhitReslut(Activity.RESULT_OK, null);
                                } else {
                                    // 为 false 通常是业务参数错误导致，错误信息在 getErrorMsg();
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }

                            }
                        } else {
                            // 访问服务失败，如 网络联接失败，超时，服务模块不存在 等
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * 提交
     */
    private void commitData() {
        // A new application needs at least one bill; the header is not needed, because the
        // application identity is generated below.
        if (billDatas == null || billDatas.size() == 0) {
            DialogUtil.showToast(getResources().getString(R.string.tips_qtgl_qzsxzdj));
            return;
        }

        BaseUploadReqModel<Map<String, Object>> baseUploadReqModel = new BaseUploadReqModel<>();

        List<Map<String, Object>> list = new ArrayList<>();

        Map<String, Object> updata = new HashMap<>();
        // One fresh GUID identifies the new application, and every detail line repeats it, so the
        // server can group the lines under this header.
        String applyguid = UUID.randomUUID().toString();
        updata.put("applyguid", applyguid);
        updata.put("borrowdate", StrUtil.nullToStr(tvJhlyDate.getText()));
        updata.put("returndate", StrUtil.nullToStr(tvJhghDate.getText()));
        updata.put("amount", StrUtil.nullToStr(tvBillSum.getText()));
        updata.put("billnums", billDatas.size());
        updata.put("Remark", StrUtil.nullToStr(etRemark.getText().toString()));

        List<Map<String, Object>> detail = new ArrayList<>();
        if (billDatas != null && billDatas.size() > 0) {
            for (int i = 0; i < billDatas.size(); i++) {
                // Every line is new here, so each one gets its own random applylineguid; for two
                // bills the lines are numbered 1 and 2 and share one applyguid.
                String applylineguid = UUID.randomUUID().toString();//新增
                Map<String, Object> updateDetaile = new HashMap<>();
                updateDetaile.put("oriapplylineid", (i + 1));
                updateDetaile.put("applyguid", applyguid);
                updateDetaile.put("applylineguid", applylineguid);

                updateDetaile.put("archivedetailid", StrUtil.nullToStr(billDatas.get(i).archivedetailid));

                detail.add(updateDetaile);
            }
        }

        updata.put("Detail", detail);
        list.add(updata);

        BaseUploadDataModel<Map<String, Object>> upDataModel = new BaseUploadDataModel<>();
        //上传数据 存储过程名
        upDataModel.setMethodName("Upload_ori_apply_bill");
        upDataModel.setParams(list);

        baseUploadReqModel.getUploadData().add(upDataModel);

        Gson gson = new GsonBuilder().create();

        // 获取 json 对象 用于  服务参数
        String bodyJson = gson.toJson(baseUploadReqModel);
        Log.i("ok", "body:" + bodyJson);

        String upUrl = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(upUrl).setParameterBody(bodyJson).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                        //进入子线程

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // 执行 doInBackground 后执行到这里。
                        // 判断访问服务是否成功
                        if (dataResult.isResult()) {
                            // 成功, 转为 BaseResModel
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            // 取 BaseResModel 类
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (!dataResult.isResult()) {
                                // 为 false 通常是程序执行错误，如定义错误，项目参数等
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                // 为 true 项目执行正常

                                // 判断 BaseResModel 是否有数据
                                if (baseResModel.isResult()) {
                                    // On success the page closes with RESULT_OK, the same as after
                                    // an update.
                                    DialogUtil.showToast("提交成功！");
                                    finishFragmentWhitReslut(Activity.RESULT_OK, null);
                                } else {
                                    // 为 false 通常是业务参数错误导致，错误信息在 getErrorMsg();
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }

                            }
                        } else {
                            // 访问服务失败，如 网络联接失败，超时，服务模块不存在 等
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Recomputes the bill count and total from billDatas and switches between the list and the add
     * placeholder. It runs after every change to the selection.
     */
    private void freshBottom() {
        // The seed has scale 2, and BigDecimal addition keeps the larger scale, so the sum text
        // always shows at least two decimals; amounts of 12.5 and 3 display as 15.50.
        BigDecimal s = new BigDecimal("0.00");
        if (billDatas == null || billDatas.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            rlAddBill.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            rlAddBill.setVisibility(View.GONE);
            for (int i = 0; i < billDatas.size(); i++) {
                // Missing or empty amounts go through nullToBigDecimal, so they count as whatever
                // that helper returns instead of stopping the sum.
                s = s.add(StrUtil.nullToBigDecimal(billDatas.get(i).sourceamount));
            }
        }
        // The count is the list size, so a bill listed twice is counted twice.
        tvBillNum.setText(StrUtil.nullToStr(billDatas.size()));
        tvBillSum.setText(StrUtil.nullToStr(s));
    }

    /**
     * Shows each chosen bill as a card with customer, bill and record details. A delete icon drops
     * the bill from the selection, and an arrow expands or collapses the record section.
     */
    private class BillRecycleAdapter extends RecyclerView.Adapter<BillRecycleAdapter.ContentViewHolder> {
        /**
         * This is the same list object as the fragment's billDatas, passed in the constructor, so
         * changes to billDatas are what the adapter displays.
         */
        private List<QtBillModel> mBillList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /**
         * Stores the listener that setOnListtener uses when it wires row clicks.
         */
        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public BillRecycleAdapter(List<QtBillModel> billList) {
            mBillList = billList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(manageActivity, R.layout.qtgl_bill_item, null);
            ContentViewHolder viewHolder = new ContentViewHolder(view);
            return viewHolder;
        }

        /**
         * Binds one bill to its card; the delete and expand handlers capture this row's model.
         */
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            // Text fields are passed through nullToStr, except the customer name, which is set
            // directly.
            final QtBillModel model = mBillList.get(position);
            //客户头像
            DMSImg.create().loadImageRound(manageActivity, holder.ivCustIcon,
                    R.drawable.tupian, DMSImg.getImgUrlPath(), StrUtil.nullToStr(model.BigIcon));
            //客户名称
            holder.tvCustName.setText(model.Name);
            //客户编码
            holder.tvCustCode.setText(StrUtil.nullToStr(model.CustomerCode));
            //单据编码
            holder.tvBillCode.setText(StrUtil.nullToStr(model.sourcevouchercode));
            //销售日期
            holder.tvBillDate.setText(StrUtil.nullToStr(model.sourceorderdate));
            //单据金额
            holder.tvBillMoney.setText("¥" + StrUtil.nullToStr(model.sourceamount));
            //未回款
            holder.tvUnBillMoney.setText("¥" + StrUtil.nullToStr(model.NoCheckCost));
            //回款期/最晚回款日期
            holder.tvDueDate.setText(StrUtil.nullToStr(model.gatheringdate));
            //结算方式
            if (model.paymethodname == null || model.paymethodname.length() <= 0) {
                // The settlement method is hidden when it is empty and otherwise shown in
                // parentheses.
                holder.tvPayWay.setVisibility(View.GONE);
            } else {
                holder.tvPayWay.setVisibility(View.VISIBLE);
                holder.tvPayWay.setText("(" + StrUtil.nullToStr(model.paymethodname) + ")");
            }

            //档案信息
            holder.tvRecordInfo.setText(StrUtil.nullToStr(model.danganinfo));
            //备注
            holder.tvRecordRemark.setText(StrUtil.nullToStr(model.remark));

            //删除
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bill is also removed from billMaps, so the next QtglBill page starts
                    // without it and a later submit does not send it.
                    billDatas.remove(model);
                    mBillList.remove(model);
                    billMaps.remove(model.archivedetailid);
                    // A full refresh is used because removing a row shifts the positions of every
                    // row after it.
                    adapter.notifyDataSetChanged();

                    //小计
                    freshBottom();
                }
            });

            // The expanded flag lives on the model, not on the holder, so a recycled view shows
            // each bill in its own state.
            if (model.isOpen) {
                holder.llRecord.setVisibility(View.VISIBLE);
                holder.ivOpenClose.setImageResource(R.drawable.icon_close_arrow);
            } else {
                holder.llRecord.setVisibility(View.GONE);
                holder.ivOpenClose.setImageResource(R.drawable.icon_open_arrow);
            }

            //展开/收缩
            holder.ivOpenClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag and rebinds just this row, which runs the visibility and
                    // arrow-icon branch above again.
                    model.isOpen =! model.isOpen;
                    adapter.notifyItemChanged(position);
                }
            });
        }

        /**
         * If a click listener has been set, this forwards taps and long presses on the whole card
         * with the holder's current layout position.
         */
        protected void setOnListtener(RecyclerView.ViewHolder holder){
            if(mOnRecyclerViewItemClickListener!=null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition= holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView,layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition= holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView,layoutPosition);
                        // Returning true marks the long press as handled, so no normal click
                        // follows it.
                        return true;
                    }
                });
            }
        }

        /**
         * The row count is the shared list's size, so it matches billDatas at all times.
         */
        @Override
        public int getItemCount() {
            return mBillList.size();
        }

        /**
         * Looks up every child view once per holder, so binding only sets values.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCustIcon;//客户头像
            public TextView tvCustName;//客户名称
            public TextView tvCustCode;//客户编码
            public TextView tvSaleBill;//销售单
            public TextView tvBillCode;//编码
            public ImageView ivDelete;//删除

            public TextView tvBillDate;//销售日期
            public TextView tvBillMoney;//单据金额
            public TextView tvUnBillMoney;//未回款
            public TextView tvDueDate;//回款期/最晚回款日期
            public TextView tvPayWay;//结算方式

            public LinearLayout llRecord;//档案信息
            public TextView tvRecordInfo;//档案信息
            public TextView tvRecordRemark;//档案备注
            public ImageView ivOpenClose;//展开与收缩

            public ContentViewHolder(View itemView) {
                super(itemView);

                ivCustIcon = itemView.findViewById(R.id.ivCustIcon);
                tvCustName = itemView.findViewById(R.id.tvCustName);
                tvCustCode = itemView.findViewById(R.id.tvCustCode);
                tvSaleBill = itemView.findViewById(R.id.tvSaleBill);
                tvBillCode = itemView.findViewById(R.id.tvBillCode);
                ivDelete = itemView.findViewById(R.id.ivDelete);

                tvBillDate = itemView.findViewById(R.id.tvBillDate);
                tvBillMoney = itemView.findViewById(R.id.tvBillMoney);
                tvUnBillMoney = itemView.findViewById(R.id.tvUnBillMoney);
                tvDueDate = itemView.findViewById(R.id.tvDueDate);
                tvPayWay = itemView.findViewById(R.id.tvPayWay);

                llRecord = itemView.findViewById(R.id.llRecord);
                tvRecordInfo = itemView.findViewById(R.id.tvRecordInfo);
                tvRecordRemark = itemView.findViewById(R.id.tvRecordRemark);
                ivOpenClose = itemView.findViewById(R.id.ivOpenClose);
            }
        }
    }

    /**
     * Callback shape for click and long-click events that hand over the whole row holder instead
     * of a position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(BillRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(BillRecycleAdapter.ContentViewHolder holder);
    }

    /**
     * Handles results from pages opened for a result, and ignores every result code other than
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 1122: 选择单据页面返回
            if (requestCode == 1122) {
                // The list is emptied and refilled from the returned map, so the selection page's
                // result replaces the current selection instead of adding to it.
                if (billDatas != null) {
                    billDatas.clear();
                }
                // The returned map becomes the new billMaps, so the next QtglBill page starts from
                // this selection.
                HashMap<String, QtBillModel> map = (HashMap<String, QtBillModel>) data.getSerializableExtra("billMaps");
                billMaps = map;//选择的数据

                if (billMaps != null && billMaps.size() > 0) {
                    Iterator<QtBillModel> iterator = billMaps.values().iterator();
                    while (iterator.hasNext()) {
                        QtBillModel model = iterator.next();
                        // Rows come out in HashMap iteration order, which need not match the order
                        // the bills were picked; that order becomes the display order and the line
                        // numbers sent on submit.
                        billDatas.add(model);
                    }
                }

                // Counts and totals are recomputed only after the list has been rebuilt; after
                // this refresh, any applylineguid values come from the returned models.
                adapter.notifyDataSetChanged();

                //小计
                freshBottom();
            } else {
                // Any other request that returns RESULT_OK closes this page and passes RESULT_OK
                // on to its own opener.
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            }
        }

        // The base class still sees every result after this page's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives voice recognition text and appends it to the given text view instead of replacing
     * what was typed.
     */
    public class MyVoiceInface implements VoiceInface {
        private TextView textView;

        public MyVoiceInface(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void getValue(String msg) {
            // 追加识别结果，去掉末尾的句号
            String txValue = textView.getText().toString() + msg;
            // Only one trailing Chinese full stop is dropped, and the check runs on the combined
            // text: "备注" plus "好的。" becomes "备注好的".
            if (txValue != null && txValue.length() > 0 && "。".equals(txValue.substring(txValue.length() - 1, txValue.length()))) {
                textView.setText(txValue.substring(0, txValue.length() - 1));
            } else {
                textView.setText(txValue);
            }
        }
    }

    /**
     * Registers the page under its simple class name, "QtglAdd", when the fragment is created.
     */
    public QtglAdd() {
        setPageName(this.getClass().getSimpleName());
    }

}
