/*
 * Shows the detail of one application, identified by the "oriapplyid" fragment argument. It
 * downloads a header row and a list of bill rows from the server, fills the header views, sums
 * each bill's transamount into returnMoney, and lists the bills in a RecyclerView. The header's
 * status decides several things: the colour of the state text, whether the delete icon and the
 * modify action appear, whether the return-money row shows, and which item layout the adapter
 * inflates. onCreateView binds the views before the request starts, because the asynchronous
 * callback writes into them. Deleting posts a cancel upload, and both deleting and a successful
 * modify close the page with RESULT_OK.
 */
package com.miterex.dms.ui.activity.qtgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.QtBillModel;
import com.miterex.dms.model.QtDetailHead;
import com.miterex.dms.model.QtDetailModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QtglDetail extends BaseFragment {

    /**
     * The inflated layout is cached here and reused when the fragment's view is created again, so
     * the views stay the same objects across onCreateView calls.
     */
    private View root;

    private RecyclerView recyclerView;
    private BillRecycleAdapter adapter;

    private TextView tvQtCode;
    private TextView tvQtState;
    private TextView tvJhlyDate;
    private TextView tvJhghDate;
    private TextView tvQtCreator;
    private TextView tvQtRemark;
    private LinearLayout llSign;
    private TextView tvSigner;
    private TextView tvQtDate;
    private TextView tvBillNum;
    private TextView tvBillMoney;

    private ImageView ivDelete;
    private TextView tvSure;

    private LinearLayout llContent;
    private LinearLayout llBottom;

    private LinearLayout llReturnMoney;
    private TextView tvReturnMoney;

    /**
     * Read from the arguments in onCreateView. It is sent with the detail download and with the
     * cancel upload, and it is passed to QtglAdd when modifying.
     */
    private String oriapplyid;

    /**
     * The same list object is handed to the adapter, so rows appended in the download callback
     * show up once the adapter is attached.
     */
    private List<QtBillModel> billDatas;
    /**
     * First row of the response's Table and null until the download succeeds. The adapter and
     * loadHeadData both branch on its status.
     */
    private QtDetailHead head;
    /**
     * Sum of transamount over the bill rows, e.g. two bills with 100.5 and 49.5 give 150.0. It is
     * reset to 0 only when Table1 has rows, and it is displayed only for statuses other than 1, 2
     * and 9.
     */
    private double returnMoney;

    public QtglDetail() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a cached root is first detached from its old parent
        // before it is returned again.
        if(root == null) {
            root = View.inflate(manageActivity, R.layout.qtgl_detail, null);
        } else {
            ViewGroup parentView = (ViewGroup) root.getParent();
            if(parentView != null) {
                parentView.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so touches on blank areas are consumed here
        // instead of reaching views beneath this layout.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);

        TextView tvTitle = root.findViewById(R.id.txtTop);
        tvTitle.setText(R.string.title_qtgl_sqmx);

        // The caller must supply arguments. A null bundle would fail here, while a missing key
        // only leaves oriapplyid null, which nullToStr turns into a string in the requests.
        Bundle bundle = getArguments();
        oriapplyid = bundle.getString("oriapplyid");

        // A new list and adapter for each view creation, so rows from an earlier load are not
        // appended twice.
        billDatas = new ArrayList<>();
        adapter = new BillRecycleAdapter(billDatas);

        // Order matters: initView binds the fields that the initData callback and listener() use.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        tvQtCode = root.findViewById(R.id.tvQtCode);
        tvQtState = root.findViewById(R.id.tvQtState);
        tvJhlyDate = root.findViewById(R.id.tvJhlyDate);
        tvJhghDate = root.findViewById(R.id.tvJhghDate);
        tvQtCreator = root.findViewById(R.id.tvQtCreator);
        tvQtRemark = root.findViewById(R.id.tvQtRemark);
        llSign = root.findViewById(R.id.llSign);
        tvSigner = root.findViewById(R.id.tvQtSigner);
        tvQtDate = root.findViewById(R.id.tvQtDate);
        tvBillNum = root.findViewById(R.id.tvBillNum);
        tvBillMoney = root.findViewById(R.id.tvBillMoney);
        recyclerView = root.findViewById(R.id.recyclerView);
        RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity(), RecyclerLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        llContent = root.findViewById(R.id.llContent);
        llBottom = root.findViewById(R.id.llBottom);
        ivDelete = root.findViewById(R.id.right);
        tvSure = root.findViewById(R.id.tvGoModify);

        llReturnMoney = root.findViewById(R.id.llReturnMoney);
        tvReturnMoney = root.findViewById(R.id.tvReturnMoney);
    }

    private void initData() {
        String urlPath = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // The request names the server table "Down_ori_apply_bill_Detail" with the single
        // parameter oriapplyid. It is wrapped in the login base request and serialised by Gson as
        // the POST body.
        TableModel table1 = new TableModel("Down_ori_apply_bill_Detail").addParams("oriapplyid", StrUtil.nullToStr(oriapplyid));
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(table1);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);

        Log.i("ok", "body：" + body);

        // The task posts the body to the report download URL. All handling happens in processing,
        // and doInBackground does nothing.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(urlPath).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // Three nested checks: the transport result, isResult2 after conversion, and the
                // response model's own isResult. Each failure shows its own message as a toast.
                if(result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // jsonToObj converts the raw reply into a BaseResModel<BaseModel> stored back
                    // into result, which is why getDatas can be cast on the next line.
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    if(result.isResult2()) {
                        if(resModel.isResult()) {
                            // The content and the bottom bar become visible only after a
                            // successful response.
                            llContent.setVisibility(View.VISIBLE);
                            llBottom.setVisibility(View.VISIBLE);

                            BaseModel model = resModel.getData();
                            QtDetailModel detailModel = model.getDown_ori_apply_bill_Detail();
                            if(detailModel != null) {
                                // Only the first row of Table is used as the header, and any
                                // further rows are ignored.
                                if(detailModel.Table != null && detailModel.Table.size() > 0) {
                                    head = detailModel.Table.get(0);
                                }

                                if(detailModel.Table1 != null && detailModel.Table1.size() > 0) {
                                    returnMoney = 0;
                                    // Each bill row is added to the shared list and its
                                    // transamount is added to the running total in the same pass.
                                    for(int i=0; i<detailModel.Table1.size(); i++) {
                                        QtBillModel billModel = detailModel.Table1.get(i);
                                        returnMoney = returnMoney + billModel.transamount;
                                        billDatas.add(billModel);
                                    }
                                }
                            }
                            // Without a header row the header views keep their layout defaults,
                            // but the bill list is still attached.
                            if(head != null) {
                                loadHeadData();
                            }
                            // The adapter is attached only after head is assigned, because
                            // onCreateViewHolder picks the item layout from head.status.
                            recyclerView.setAdapter(adapter);
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }

    private void loadHeadData() {
        tvQtCode.setText(StrUtil.nullToStr(head.applecode));

        // Chooses the state colour from the numeric status. Status 1 and any unlisted code share
        // content_color.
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

        // Status 1 is the only state in which the delete icon is shown and the bottom button is
        // labelled for modifying. The button is also passed to moduleBtnService.checkBtnInfo
        // together with the modify button code.
        if(head.status == 1) {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setImageResource(R.drawable.icon_clear_white);
            tvSure.setText(R.string.title_qtgl_xgsq);

            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugaishenqing, tvSure, null);
        } else {
            ivDelete.setVisibility(View.GONE);
            tvSure.setText(R.string.print);
        }
        // The click reads head.status at click time and runs goModifyQt or goPrintQt to match the
        // label set above.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(head.status == 1) {
                    goModifyQt();
                } else {
                    goPrintQt();
                }
            }
        });

        tvJhlyDate.setText(StrUtil.nullToStr(head.borrowdate));
        tvJhghDate.setText(StrUtil.nullToStr(head.returndate));
        tvQtCreator.setText(StrUtil.nullToStr(head.username));
        tvQtRemark.setText(StrUtil.nullToStr(head.Remark));
        tvBillNum.setText(StrUtil.nullToStr(head.billnums));
        tvBillMoney.setText(StrUtil.nullToStr(head.amount));

        // The signer block appears only when a non-empty signer name is present. The sign time is
        // shown alongside it.
        if(head.signuserName != null && head.signuserName.length() > 0) {
            llSign.setVisibility(View.VISIBLE);
            tvSigner.setText(StrUtil.nullToStr(head.signuserName));
            tvQtDate.setText(StrUtil.nullToStr(head.signtimestamp));
        } else {
            llSign.setVisibility(View.GONE);
        }

        // The same status set (1, 2, 9) hides the return-money row and makes the adapter use the
        // simpler bill layout. Keep the two conditions in step.
        if(head.status == 1 || head.status == 2 || head.status == 9) {
            llReturnMoney.setVisibility(View.GONE);
        } else {
            llReturnMoney.setVisibility(View.VISIBLE);
            tvReturnMoney.setText(StrUtil.nullToStr(returnMoney));
        }
    }

    /**
     * Opens QtglAdd in modify mode for the same oriapplyid with request code 1122. Its result
     * arrives in onActivityResult.
     */
    private void goModifyQt() {
        QtglAdd qtglAdd = new QtglAdd();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isModify", true);
        bundle.putString("oriapplyid", oriapplyid);
        openPageForResult(qtglAdd, bundle, 1122);
    }

    private void goPrintQt() {
        DialogUtil.showToast("敬请期待！");
    }

    private void listener() {
        // The delete icon opens a confirmation dialog built from a custom layout. Confirm closes
        // the dialog and then calls invalidQt, and cancel only closes it.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog,null);
                builder.setView(view);
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                TextView tvExitWhat = view.findViewById(R.id.tvContent);
                tvExitWhat.setText("是否删除？");
                TextView btnEnterExit = view.findViewById(R.id.btn_ok);
                TextView btnCancel = view.findViewById(R.id.btn_cancel);
                btnEnterExit.setText("确定");
                btnCancel.setText("取消");

                btnEnterExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        invalidQt();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }
        });

    }

    /**
     * Asks the server to cancel this application. The request holds one upload entry named
     * "Upload_ori_apply_bill_Cancel" whose parameter list has a single map with oriapplyid.
     */
    private void invalidQt() {
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<Map<String, String>> tempData = new ArrayList<>();

        Map<String, String> map = new HashMap<>();
        map.put("oriapplyid", StrUtil.nullToStr(oriapplyid));
        tempData.add(map);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_ori_apply_bill_Cancel");
        dataModel.setParams(tempData);

        // getUploadData is expected to return a list already created by the model, since the entry
        // is added to it directly.
        uploadReqModel.getUploadData().add(dataModel);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(uploadReqModel);

        Log.i("ok", "body:" + body);
        // Unlike the detail load, this request goes to the page-upload URL.
        String urlPath = DMSGlobalService.getAPIPageUpload(manageActivity);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(urlPath).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                    if(result.isResult()) {
                        if(resModel.isResult()) {
                            DialogUtil.showToast("删除成功！");
                            // On success the page closes and reports RESULT_OK to the page that
                            // opened it.
                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {

            }
        }).execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a page opened here, such as QtglAdd after a modify, also closes this
        // detail and passes RESULT_OK upward. The request code is not checked.
        if(resultCode == Activity.RESULT_OK) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the shared bill list. Its row layout and extra fields depend on the fragment's
     * head.status.
     */
    private class BillRecycleAdapter extends RecyclerView.Adapter<BillRecycleAdapter.ContentViewHolder> {

        private List<QtBillModel> mBillList;
        /**
         * Item clicks exist only when this is set. setOnListtener checks it on every bind.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        //实现公共的处理的接口，RecyclerView的item点击事件是没有OnItemClickListener的
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            //这里赋值给mOnRecyclerViewItemClickListener，相当于这里持有了OnRecyclerViewItemClickListener的引用，
            //这方法也是让外界能够方便的设置OnRecyclerViewItemClickListener
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public BillRecycleAdapter(List<QtBillModel> list) {
            mBillList = list;
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item;
            // With no header, or with status 1, 2 or 9, rows use qtgl_bill_item. Otherwise they
            // use qtgl_bill_item2, which also carries the bill state and return amount views.
            if(head == null || head.status == 1 || head.status == 2 || head.status == 9) {
                item = View.inflate(manageActivity, R.layout.qtgl_bill_item, null);
            } else {
                item = View.inflate(manageActivity, R.layout.qtgl_bill_item2, null);
            }
            ContentViewHolder holder = new ContentViewHolder(item);

            return holder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            // The rows are read from the shared list by position. The customer image is loaded
            // rounded from the image base URL plus BigIcon, with tupian as the default drawable.
            final QtBillModel model = mBillList.get(position);
            DMSImg.create().loadImageRound(manageActivity, holder.ivCustIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), StrUtil.nullToStr(model.BigIcon));
            holder.tvCustName.setText(model.Name);
            holder.tvCustCode.setText(StrUtil.nullToStr(model.CustomerCode));
            holder.tvBillCode.setText(StrUtil.nullToStr(model.sourcevouchercode));
            holder.tvBillDate.setText(StrUtil.nullToStr(model.sourceorderdate));
            holder.tvBillMoney.setText("¥" + StrUtil.nullToStr(model.sourceamount));
            holder.tvUnBillMoney.setText("¥" + StrUtil.nullToStr(model.NoCheckCost));
            holder.tvDueDate.setText(StrUtil.nullToStr(model.gatheringdate));

            // The pay method is shown in parentheses only when it is non-empty, e.g. a name "X"
            // appears as "(X)". Otherwise the view is removed from the layout.
            if(model.paymethodname != null && model.paymethodname.length() > 0) {
                holder.tvPayWay.setVisibility(View.VISIBLE);
                holder.tvPayWay.setText("(" + StrUtil.nullToStr(model.paymethodname) + ")");
            } else {
                holder.tvPayWay.setVisibility(View.GONE);
            }
            holder.tvRecordInfo.setText(StrUtil.nullToStr(model.danganinfo));
            holder.tvRecordRemark.setText(StrUtil.nullToStr(model.remark));

            // The expanded state lives on the model rather than the holder, so recycled views show
            // the right state for whichever row they are bound to.
            if(model.isOpen) {
                holder.llRecord.setVisibility(View.VISIBLE);
                holder.ivOpenClose.setImageResource(R.drawable.icon_close_arrow);
            } else {
                holder.llRecord.setVisibility(View.GONE);
                holder.ivOpenClose.setImageResource(R.drawable.icon_open_arrow);
            }

            holder.ivOpenClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag and calling notifyItemChanged makes the adapter rebind
                    // this row, which then applies the new visibility and arrow icon.
                    model.isOpen = !model.isOpen;
                    adapter.notifyItemChanged(position);
                }
            });

            // The per-row delete icon is always hidden in this detail list.
            holder.ivDelete.setVisibility(View.GONE);

            // Uses the same condition as onCreateViewHolder and the holder's constructor, so these
            // two views are present whenever this branch runs.
            if(head != null && !(head.status == 1 || head.status == 2 || head.status == 9)) {
                holder.tvBillState.setText(StrUtil.nullToStr(model.statusName));
                holder.tvBillHkMoney.setText("¥" + StrUtil.nullToStr(model.transamount));
            }

            setOnListtener(holder);
        }

        /**
         * The position is read from the holder at click time rather than captured at bind time, so
         * it reflects the row's current place in the layout.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        //表示此事件已经消费，不会触发单击事件
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mBillList.size();
        }

        /**
         * Holds the views of one bill row. tvSaleBill is looked up but never written to in this
         * adapter.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCustIcon;
            public TextView tvCustName;
            public TextView tvCustCode;
            public TextView tvSaleBill;
            public TextView tvBillCode;
            public ImageView ivDelete;
            public TextView tvBillDate;
            public TextView tvBillMoney;
            public TextView tvUnBillMoney;
            public TextView tvDueDate;
            public TextView tvPayWay;
            public LinearLayout llRecord;
            public TextView tvRecordInfo;
            public TextView tvRecordRemark;
            public ImageView ivOpenClose;

            public TextView tvBillState;
            public TextView tvBillHkMoney;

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

                // These two views exist only in qtgl_bill_item2, so they are looked up under the
                // same status condition that chose that layout. Otherwise they stay null.
                if(head != null && !(head.status == 1 || head.status == 2 || head.status == 9)) {
                    tvBillState = itemView.findViewById(R.id.tvBillState);
                    tvBillHkMoney = itemView.findViewById(R.id.tvBillHkMoney);
                }
            }
        }

    }

    /**
     * Declares click and long-click callbacks that receive a row holder instead of a view and
     * position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(BillRecycleAdapter.ContentViewHolder holder);
        void onItemLongClick(BillRecycleAdapter.ContentViewHolder holder);
    }


}
