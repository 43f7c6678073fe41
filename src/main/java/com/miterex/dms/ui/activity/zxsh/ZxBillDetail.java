/*
 * Shows one load or unload bill, passed in as the "billHead" argument, together with its item
 * lines fetched from the server, and lets the user confirm the bill or print a receipt.
 * onCreateView reads the price setting and the bill, binds the views, sends the detail request and
 * wires the two buttons. The response fills materList, which both the on-screen layout and the
 * printout read. A successful audit sets isAudit so that back() closes the page with RESULT_OK
 * instead of the default back behaviour.
 */
package com.miterex.dms.ui.activity.zxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxBillModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;
import com.miterex.gprinter.PrinterMain;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 装卸单据详情
 */
public class ZxBillDetail extends BaseFragment {
    /**
     * Kept across onCreateView calls, so a recreated fragment view reuses the layout it already
     * inflated instead of building a new one.
     */
    private View root;
    /**
     * Bill header taken from the fragment arguments; its ordertype, status and text fields drive
     * the labels, the audit button and the printed header.
     */
    private ZxBillModel billHead;
    private RecyclerView recyclerView;
    /**
     * Item lines from the detail response; null until that request succeeds, so initLayout and
     * print treat null the same as an empty list.
     */
    private List<BasMaterielData> materList;
    private TextView tvBillState, tvAudit, tvPrint;
    private View menuLine;
    /**
     * Created only when materList has at least one line; otherwise the RecyclerView gets no
     * adapter from this page.
     */
    private MaterRecycleAdapter adapter;

    private ImageView ivApproved;
    /**
     * True only when the config value is exactly "1"; any other value, including null, hides the
     * price columns and selects the printout without money fields.
     */
    private boolean IsShowPrice;
    public ZxBillDetail() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root is detached from its old container
        // before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.zxsh_detail, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // A click listener makes the root clickable, so taps on empty areas are consumed here and
        // do not reach views lying beneath this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_zxsh_detail);

        // Read on each view creation, so a changed setting takes effect the next time the page is
        // built.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        // Both the request in initData and every label later depend on this header, so it is read
        // before anything else runs.
        billHead = (ZxBillModel) getArguments().getSerializable("billHead");

        // initView fills the view fields that the response callback and listener() use, so it must
        // run before both.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        tvBillState = root.findViewById(R.id.tvBillState);
        ivApproved = root.findViewById(R.id.ivApproved);
        tvAudit = root.findViewById(R.id.tvAudit);
        tvPrint = root.findViewById(R.id.tvPrint);
        menuLine = root.findViewById(R.id.line1);

        recyclerView = root.findViewById(R.id.recyclerView);
        // Vertical list with no reversed order; one row per item line.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
        String apiPage = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Asks the server for the detail table of this bill, keyed only by LoadID; a null LoadID
        // is sent as the string that StrUtil.nullToStr produces.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel("TMS_CarLoad_Bills_ForWarehouseManager_Detail")
                        .addParams("LoadID", StrUtil.nullToStr(billHead.LoadID))
        );
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body：" + body);
        // The request runs asynchronously; all result handling is in processing, and
        // doInBackground does nothing here.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiPage).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult data) {
                        // Three levels must succeed in turn: the transport (isResult), the parsed
                        // reply (isResult2) and the server's own flag in the model; each failure
                        // shows its own message as a toast.
                        if (data.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Converts the raw reply into BaseResModel<BaseModel> and stores it
                            // back in data, which is why getDatas is cast on the next line.
                            DMSGlobalService.jsonToObj(data, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) data.getDatas();
                            if (data.isResult2()) {
                                if (resModel.isResult()) {
                                    // Must be assigned before initLayout, which sums and lists
                                    // these lines.
                                    materList = resModel.getData().getTMS_CarLoad_Bills_ForWarehouseManager_Detail();
                                    LinearLayout llContent = (LinearLayout) root.findViewById(R.id.llContent);
                                    llContent.setVisibility(View.VISIBLE);
                                    root.findViewById(R.id.line).setVisibility(View.VISIBLE);
                                    LinearLayout llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
                                    llBottom.setVisibility(View.VISIBLE);
                                    // Status 1 is the only state that shows the audit button and
                                    // its divider; any other status hides both.
                                    if (billHead.status == 1) {
                                        tvAudit.setVisibility(View.VISIBLE);
                                        menuLine.setVisibility(View.VISIBLE);
                                    } else {
                                        tvAudit.setVisibility(View.GONE);
                                        menuLine.setVisibility(View.GONE);
                                    }
                                    // Called only after a successful response, so the header
                                    // fields and totals stay hidden until the lines are known.
                                    initLayout();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult data) {
                    }
                }).execute("");
    }

    private void initLayout() {
        ImageView ivOrderType = (ImageView) root.findViewById(R.id.ivOrderType);
        TextView tvOrderType = (TextView) root.findViewById(R.id.tvOrderType);
        TextView tvUserName = (TextView) root.findViewById(R.id.tvUserName);
        TextView tvOrderNo = (TextView) root.findViewById(R.id.tvOrderNo);
        TextView tvVechNo = (TextView) root.findViewById(R.id.tvVechNo);
        TextView tvMaterNum = (TextView) root.findViewById(R.id.tvMaterNum);
        TextView tvLoadDate = (TextView) root.findViewById(R.id.tvLoadDate);
        TextView tvDateTitle = (TextView) root.findViewById(R.id.tvDateTitle);
        TextView tvFromCk = (TextView) root.findViewById(R.id.tvFromCk);
        TextView tvToCk = (TextView) root.findViewById(R.id.tvToCk);
        TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        TextView tvTotalNum = (TextView) root.findViewById(R.id.tvTotalNum);
        TextView tvTotalType = (TextView) root.findViewById(R.id.tvTotalType);
        TextView tvTotalMoney = (TextView) root.findViewById(R.id.tvTotalMoney);
        LinearLayout llTotalMoney = (LinearLayout) root.findViewById(R.id.llTotalMoney);

        // Order type 71 is shown as loading, with the warehouse as source and the driver as
        // destination; every other value is shown as unloading, with the two swapped.
        if (billHead.ordertype == 71) {
            ivOrderType.setImageResource(R.drawable.icon_tms_load);
            tvOrderType.setText(R.string.title_zxsh_load);
            tvDateTitle.setText(R.string.title_zxsh_loaddate);
            tvFromCk.setText(StrUtil.nullToStr(billHead.WarehouseName));
            tvToCk.setText(StrUtil.nullToStr(billHead.drivername));
        } else {
            ivOrderType.setImageResource(R.drawable.icon_tms_unload);
            tvOrderType.setText(R.string.title_zxsh_unload);
            tvDateTitle.setText(R.string.title_zxsh_unloaddate);
            tvFromCk.setText(StrUtil.nullToStr(billHead.drivername));
            tvToCk.setText(StrUtil.nullToStr(billHead.WarehouseName));
        }

        // Same status rule as the audit button: status 1 shows the state text, anything else shows
        // the approved stamp.
        if (billHead.status == 1) {
            tvBillState.setVisibility(View.VISIBLE);
            ivApproved.setVisibility(View.GONE);
        } else {
            tvBillState.setVisibility(View.GONE);
            ivApproved.setVisibility(View.VISIBLE);
        }
        tvUserName.setText(StrUtil.nullToStr(billHead.drivername));
        tvOrderNo.setText(StrUtil.nullToStr(billHead.LoadCode));
        tvVechNo.setText(StrUtil.nullToStr(billHead.VehName));
        tvMaterNum.setText(StrUtil.nullToStr(billHead.qty));
        tvLoadDate.setText(StrUtil.nullToStr(billHead.loaddate));

        // An empty or null remark is shown as "无" rather than left blank.
        if (billHead.Remark != null && billHead.Remark.length() > 0) {
            tvRemark.setText(billHead.Remark);
        } else {
            tvRemark.setText("无");
        }
        // Totals are recomputed from the item lines; for example, two lines with QTY 3 and 5 and
        // TotalAmount 12.5 and 20 give 8 pieces, 32.5 money shown as "32.50", and 2 item kinds.
        int totalQty = 0;
        double totalMoney = 0;
        if (materList != null && materList.size() > 0) {
            adapter = new MaterRecycleAdapter(materList);
            recyclerView.setAdapter(adapter);
            for (int i = 0; i < materList.size(); i++) {
                totalQty += materList.get(i).QTY;
                totalMoney += materList.get(i).TotalAmount;
            }
        }
        tvTotalNum.setText(StrUtil.nullToStr(totalQty));
        // The kind count is the number of lines, not distinct materials, and is "0" when no list
        // arrived.
        tvTotalType.setText(materList != null ? StrUtil.nullToStr(materList.size()) : "0");
        // The money total is computed every time but shown only when prices are enabled.
        if (IsShowPrice) {
            llTotalMoney.setVisibility(View.VISIBLE);
            tvTotalMoney.setText(StrUtil.formatDoubleStr(totalMoney,"0.00"));
        }else{
            llTotalMoney.setVisibility(View.GONE);
        }
    }

    private void listener() {
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auditBill();
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    /**
     * 审核单据
     */
    private void auditBill() {
        // Builds one upload request containing a single call to Upload_TMS_CarLoad_Confirm with
        // this bill's loadID and oppage 2, posted to the upload page.
        BaseUploadReqModel reqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("loadID", billHead.LoadID);
        map.put("oppage", 2);
        params.add(map);
        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_TMS_CarLoad_Confirm");
        uploadDataModel.setParams(params);
        reqModel.getUploadData().add(uploadDataModel);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        String api = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(manageActivity).addLoginComm().setParameter(api).setParameterBody(body).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult data) {
                        // Success needs both transport and parsed result; only then is the page
                        // switched to its approved look.
                        if (data.isResult()) {
                            if (data.isResult2()) {
                                // Marks the bill as confirmed for back(); billHead itself is left
                                // as it was.
                                isAudit = true;
                                tvBillState.setVisibility(View.GONE);
                                ivApproved.setVisibility(View.VISIBLE);
                                tvAudit.setVisibility(View.GONE);
                                menuLine.setVisibility(View.GONE);
                            } else {
                                DialogUtil.showToast(data.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult data) {
                    }
                }).execute("");
    }

    private void print() {
        //单据抬头
        ArrayList<BasePrintUtil.LineData> title = new ArrayList<BasePrintUtil.LineData>();
        // Names longer than 12 characters are split into two centred lines; a 20-character name
        // prints as 12 characters, then the remaining 8.
        if (TrSetData.WSName.length() > 12) {//如果超过12个字符则用两行显示
            BasePrintUtil.LineData ss = new BasePrintUtil.LineData(TrSetData.WSName.substring(0, 12), BasePrintUtil.LineData.LineDataType.Center);
            ss.setScale(2);
            title.add(ss);
            BasePrintUtil.LineData ll = new BasePrintUtil.LineData(TrSetData.WSName.substring(12, TrSetData.WSName.length()), BasePrintUtil.LineData.LineDataType.Center);
            ll.setScale(2);
            title.add(ll);
        } else {
            BasePrintUtil.LineData l = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);
            l.setScale(2);
            title.add(l);
        }
        // The receipt kind follows the same rule as the screen: 71 prints as a loading receipt,
        // anything else as unloading.
        BasePrintUtil.LineData ll = new BasePrintUtil.LineData(billHead.ordertype == 71 ? "(装车小票单)" : "(卸车小票单)", BasePrintUtil.LineData.LineDataType.Center);
        ll.setScale(2);
        title.add(ll);
        ArrayList<BasePrintUtil.LineData> head = new ArrayList<BasePrintUtil.LineData>();
        // A blank first line separates the title from the header fields.
        head.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));

        BasePrintUtil.LineData line = new BasePrintUtil.LineData(
                (billHead.ordertype == 71 ? "装车单号:" : "卸车单号:") + StrUtil.nullToStr(billHead.LoadCode),
                BasePrintUtil.LineData.LineDataType.Left);
        head.add(line);

        BasePrintUtil.LineData line2 = new BasePrintUtil.LineData(
                (billHead.ordertype == 71 ? "出货仓库:" : "入货仓库:") + StrUtil.nullToStr(billHead.WarehouseName),
                BasePrintUtil.LineData.LineDataType.Left);
        head.add(line2);

        BasePrintUtil.LineData line3 = new BasePrintUtil.LineData("车辆名称:" +
                StrUtil.nullToStr(billHead.VehName),
                BasePrintUtil.LineData.LineDataType.Left);
        head.add(line3);

        BasePrintUtil.LineData line4 = new BasePrintUtil.LineData(
                (billHead.ordertype == 71 ? "装车日期:" : "卸车日期:") + StrUtil.nullToStr(billHead.loaddate),
                BasePrintUtil.LineData.LineDataType.Left);
        head.add(line4);

        if (billHead.Remark != null && billHead.Remark.length() > 0) {
            // The remark, with its label prefix, is broken into pieces by Utils.toMultiLine with a
            // width of 48, and each piece becomes its own left-aligned line; no remark line is
            // printed when the remark is empty.
            List<String> remarks = Utils.toMultiLine("备注信息:"+StrUtil.nullToStr(billHead.Remark), 48);
            for (int i = 0; i < remarks.size(); i++) {
                BasePrintUtil.LineData l = new BasePrintUtil.LineData(remarks.get(i), BasePrintUtil.LineData.LineDataType.Left);
                head.add(l);
            }
        }

        //单据底部
        ArrayList<BasePrintUtil.LineData> end = new ArrayList<BasePrintUtil.LineData>();
        // The footer is framed by blank lines and holds the operator name and the current time as
        // "yyyy-MM-dd HH:mm", taken at print time, not from the bill.
        end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
        BasePrintUtil.LineData line6 = new BasePrintUtil.LineData(
                getString(R.string.czr) + StrUtil.nullToStr(billHead.drivername),
                BasePrintUtil.LineData.LineDataType.Left);
        end.add(line6);
        BasePrintUtil.LineData line5 = new BasePrintUtil.LineData(getString(R.string.ddrq)
                + DateUtil.getDateStr("yyyy-MM-dd HH:mm"),
                BasePrintUtil.LineData.LineDataType.Left);
        end.add(line5);
        end.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));

        BasePrintUtil printUtil;
        // Price mode picks the layout with unit price and line amount; otherwise the layout
        // carries only code, name, unit and quantity. Both number rows from 1.
        if (IsShowPrice) {
            PrintUtil_NoDiscount printUtil_noDiscount = new PrintUtil_NoDiscount();
            if (materList != null && materList.size() > 0) {
                for (int i = 0; i < materList.size(); i++) {
                    BasMaterielData data = materList.get(i);
                    // Row number is i + 1, so the first line prints as 1.
                    PrintUtil_NoDiscount.TableData tb = new PrintUtil_NoDiscount.TableData(i + 1, data.MaterCode, data.MaterName, data.UnitPrice, data.QTY, data.UnitName, data.TotalAmount,data.LineType);
                    printUtil_noDiscount.getDatas().add(tb);
                }
            }
            printUtil_noDiscount.setHead(head);
            printUtil_noDiscount.setTitle(title);
            printUtil_noDiscount.setEnd(end);
            printUtil_noDiscount.setType(1);
            printUtil = printUtil_noDiscount;
        } else {
            PrintUtil_NoMoney printUtil_noMoney = new PrintUtil_NoMoney();
            if (materList != null && materList.size() > 0) {
                for (int i = 0; i < materList.size(); i++) {
                    BasMaterielData data = materList.get(i);
                    PrintUtil_NoMoney.TableData tb = new PrintUtil_NoMoney.TableData(i + 1, data.MaterCode, data.MaterName, data.UnitName, data.QTY, data.LineType);
                    printUtil_noMoney.getDatas().add(tb);
                }
            }
            printUtil_noMoney.setTitle(title);
            printUtil_noMoney.setHead(head);
            printUtil_noMoney.setEnd(end);
            printUtil_noMoney.setType(1);
            printUtil = printUtil_noMoney;
        }

        // The chosen layout is handed to PrinterMain as the "data" extra, along with one copy, the
        // model type and the price flag.
        Intent intent = new Intent(manageActivity, PrinterMain.class);
        intent.putExtra("data", printUtil);
        intent.putExtra("printNum", 1);
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("IsShowPrice", IsShowPrice);
        intent.putExtra("noDiscount", true);
        // Started from the host activity, so the result with request code 100 is delivered to that
        // activity's onActivityResult, not to this fragment.
        manageActivity.startActivityForResult(intent, 100);
    }

    /**
     * Set only by a successful audit; stays false if the user just views or prints.
     */
    private boolean isAudit;

    @Override
    public void back() {
        // After an audit the page closes with RESULT_OK and no data, so the caller can tell the
        // bill changed; otherwise default back handling applies.
        if (isAudit) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
            return;
        }
        super.back();
    }

    //产品列表适配器
    private class MaterRecycleAdapter extends RecyclerView.Adapter<MaterRecycleAdapter.ContentViewHolder> {
        /**
         * Holds the same list object it is given; it does not copy it.
         */
        private List<BasMaterielData> mMaterList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public MaterRecycleAdapter(List<BasMaterielData> materList) {
            mMaterList = materList;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row does not take layout parameters from the
            // RecyclerView.
            View view = View.inflate(manageActivity, R.layout.sjddddjg_item_content, null);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            BasMaterielData materielData = mMaterList.get(position);
            // Loads the thumbnail from the image URL path, passing R.drawable.goods to the loader
            // along with it.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), materielData.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(materielData.MaterName));
            holder.llMaterCode.setVisibility(View.VISIBLE);
            holder.tvMaterCode.setText(StrUtil.nullToStr(materielData.MaterCode));
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep a previous row's state.
            if (IsShowPrice) {
                holder.llPrice.setVisibility(View.VISIBLE);
                holder.tvMaterPrice.setText(StrUtil.formatDoubleStr(materielData.UnitPrice,"0.00"));
                holder.llXj.setVisibility(View.VISIBLE);
                holder.tvMaterMoney.setText(StrUtil.formatDoubleStr(materielData.TotalAmount,"0.00"));
            } else {
                holder.llPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
            }
            holder.tvMaterNum.setText(StrUtil.nullToStr(materielData.QTY));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(materielData.UnitName));
            // Attaches listeners on every bind, but only when an item listener has been set.
            setOnListtener(holder);
        }

        /**
         * 设置 RecyclerView 的点击监听
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than bind time, so it reflects
                        // the row's current place in the list.
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no ordinary click fires after
                        // it.
                        return true;
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // Fails if the list is null, which is why the adapter is created only for a non-empty
            // list.
            return mMaterList.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivMaterIcon;
            public TextView tvMaterName;
            public LinearLayout llMaterCode;
            public TextView tvMaterCode;
            public TextView tvMaterPrice;
            public TextView tvMaterNum;
            public TextView tvMaterUnit;
            public TextView tvMaterMoney;
            public LinearLayout llXj, llPrice;

            /**
             * Looks up each child view once per holder so binding only sets values.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.item_menu_content_img);
                tvMaterName = itemView.findViewById(R.id.item_menu_content_title);
                llMaterCode = itemView.findViewById(R.id.llSpCode);
                tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
                tvMaterPrice = itemView.findViewById(R.id.item_menu_content_price);
                tvMaterNum = itemView.findViewById(R.id.item_menu_content_number);
                tvMaterUnit = itemView.findViewById(R.id.item_menu_content_sale);
                tvMaterMoney = itemView.findViewById(R.id.tvXj);
                llXj = itemView.findViewById(R.id.llXj);
                llPrice = itemView.findViewById(R.id.llPrice);
            }
        }
    }

    //内部接口，点击内部控制
    public interface OnItemClickContentListener {
        /**
         * Callback shape that receives the whole row holder instead of a view and position.
         */
        void onItemClick(MaterRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(MaterRecycleAdapter.ContentViewHolder holder);
    }
}
