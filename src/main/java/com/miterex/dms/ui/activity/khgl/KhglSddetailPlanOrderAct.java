/*
 * Shows the lines of one customer plan order passed in through the intent, each with the orders
 * recorded against it and a button that opens each order's detail screen. initView reads the
 * CustPlanOrder, fills the header and attaches the adapter, then init posts a report request for
 * that order. The response rows are matched onto custPlanOrder.lines in place, and freshData then
 * copies those lines into the adapter's list and refreshes it. The order and the list are shared
 * by the request callback and the adapter, so the adapter must exist before the request's callback
 * runs.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Context;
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

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustPlanOrder;
import com.miterex.dms.model.CustPlanOrderHead;
import com.miterex.dms.model.CustPlanOrderHeadModel;
import com.miterex.dms.model.CustPlanOrderLine;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户计划单
 */
public class KhglSddetailPlanOrderAct extends HzBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter; it is refilled from custPlanOrder.lines only by freshData.
     */
    private List<CustPlanOrderLine> mListContentData = new ArrayList<>();
    private RecyclerViewContentAdapter mRecyclerViewContentApter;

    /**
     * Source of both the request parameters and the list rows; the request callback mutates its
     * lines' custPlanOrderHead lists directly.
     */
    private CustPlanOrder custPlanOrder;
    private String orderType, orderID, customerID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cust_planorder_act;
    }

    @Override
    public void initView() {
        setTitle("使用详情");

        // The intent must carry a CustPlanOrder under "custPlanOrder", because its OrderType,
        // OrderID and CustomerID become the request parameters in init.
        custPlanOrder = (CustPlanOrder) getIntent().getSerializableExtra("custPlanOrder");
        orderType = custPlanOrder.OrderType;
        orderID = custPlanOrder.OrderID;
        customerID = custPlanOrder.CustomerID;
        String fbookname = custPlanOrder.fbookname;
        String headCode = custPlanOrder.OrderNo;

        TextView tvFbookname = findViewById(R.id.tvFbookname);
        tvFbookname.setText(StrUtil.nullToStr(fbookname));

        TextView tvDgCode = findViewById(R.id.tvDgCode);
        tvDgCode.setText(StrUtil.nullToStr(headCode));

        TextView tvDgType = findViewById(R.id.tvDgType);
        // OrderType "56" gets the purple "订" label and "156" gets the orange "折" label; any other
        // type leaves tvDgType as the layout defines it.
        if ("56".equals(orderType)) {
            tvDgType.setText("订");
            tvDgType.setTextColor(getResources().getColor(R.color.color_sub_purple));
            tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_purple2));
        } else if ("156".equals(orderType)) {
            tvDgType.setText("折");
            tvDgType.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvDgType.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_orange2));
        }

        recyclerView = findViewById(R.id.recyclerView);

        mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
        LinearLayoutManager linearLayoutManager = new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, scroll gestures on the list are not dispatched as nested
        // scrolls to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mRecyclerViewContentApter);

        listener();

        // Must come after setAdapter, because the request callback ends in freshData, which
        // notifies mRecyclerViewContentApter.
        init();
    }

    /**
     * Builds a single-table report request named "Down_Customer_PlanOrder_Header_Details" with the
     * customer, order type and order ID, wraps it in the login request model and serialises it
     * with Gson. It then posts the body to the report URL with a progress indicator shown, and all
     * handling happens in processing.
     */
    public void init() {
        String url = DMSGlobalService.getAPIDownLoadReport(this);

        TableModel modelMain = new TableModel("Down_Customer_PlanOrder_Header_Details");
        modelMain.addParams("CustomerId", customerID);
        modelMain.addParams("OrderType", orderType);
        modelMain.addParams("OrderID", orderID);

        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{modelMain});
        String body = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + body);

        DMSAsynTask task = DMSAsynTask.create(KhglSddetailPlanOrderAct.this);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
            }

            @Override
            public void processing(DataResult result) {
                // Three checks run in turn: the transport result, isResult2 on the same result,
                // and then the server's own isResult flag. Each failure shows its own message as a
                // toast, and every path still reaches freshData.
                if (result.isResult()) {
                    //正常
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    // Read back after jsonToObj has been given the BaseResModel<BaseModel> type,
                    // which is why this cast is made to that same type.
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) result.getDatas();
                    if (result.isResult2()) {
                        //成功
                        if (data.isResult()) {
                            //成功
                            CustPlanOrderHeadModel head = data.getData().Down_Customer_PlanOrder_Header_Details;
                            if (head != null) {
                                // When the server returns no rows, the lines keep whatever
                                // custPlanOrderHead entries they arrived with in the intent.
                                if (head.Table != null && head.Table.size() > 0) {
                                    //成功
                                    for (CustPlanOrderLine line : custPlanOrder.lines) {
                                        line.custPlanOrderHead.clear();
                                        for (CustPlanOrderHead head2 : head.Table) {
                                            if (line.OrderID.equals(head2.PlanOrderID) &&
                                                    line.MaterID.equals(head2.MaterID) &&
                                                    line.OrderLineID == head2.PlanOrderLineID) {
                                                // Rows are appended after the line's earlier
                                                // custPlanOrderHead rows were cleared above.
                                                line.custPlanOrderHead.add(head2);
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            DialogUtil.showToast(data.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(result.getInfo());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
                // Runs on success and on every failure, so the lines passed in through the intent
                // are always shown, with whatever sub-rows they currently hold.
                freshData();
            }
        }).execute("");
    }

    /**
     * Copies the current plan lines into the adapter list, shows the empty view only when there
     * are none, and redraws the whole list.
     */
    private void freshData() {
        mListContentData.clear();
        mListContentData.addAll(custPlanOrder.lines);
        if (mListContentData.size() == 0) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    /**
     * Results from the order detail screen opened with request code 1016 are not acted on here, so
     * nothing is reloaded on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void listener() {
    }

    /**
     * One item per plan line; each item also rebuilds a nested row view for every order matched to
     * that line.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        /**
         * Applied to item views only through setOnListtener, and only if it was set before that
         * call.
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerViewContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.cust_planorder_list_item, parent, false);
            ContentViewHolder contentHolder = new ContentViewHolder(view);
            return contentHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewContentAdapter.ContentViewHolder holder, int position) {

            // Position indexes mListContentData, which freshData keeps in the same order as
            // custPlanOrder.lines.
            CustPlanOrderLine model = mListContentData.get(position);

            //商品缩略图
            DMSImg.create().loadImage(KhglSddetailPlanOrderAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), model.ThumbnailMaterPhotoURL);

            holder.tvMaterName.setText(StrUtil.nullToStr(model.MaterName));// 品名
            holder.tvMaterCode.setText("编号:" + StrUtil.nullToStr(model.MaterCode));
            holder.tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(model.ConFactor, "0"));// 折算系数

            // The line's single unit name labels the unit field and both quantity columns, ordered
            // (OrderQTY) and remaining (RestQTY).
            String oUnitCodeName = model.getUnitName();
            holder.tvUnitLabel.setText(oUnitCodeName);
            holder.tvDgNum.setText(StrUtil.formatDoubleStr(model.OrderQTY, "#,##0.##"));
            holder.tvDgUnit.setText(oUnitCodeName);
            holder.tvSxNum.setText(StrUtil.formatDoubleStr(model.RestQTY, "#,##0.##"));
            holder.tvSxUnit.setText(oUnitCodeName);

            // Holders are recycled, so without this, sub-rows from the line previously bound to
            // this holder would stay and the new ones would pile on top.
            holder.llOrderRows.removeAllViews();
            for (CustPlanOrderHead head : model.custPlanOrderHead) {
                // One sub-row is inflated per matched order, first without a parent, and is
                // attached to llOrderRows at the end of the loop.
                View view = View.inflate(KhglSddetailPlanOrderAct.this, R.layout.cust_planorder_list_item_sub, null);

                TextView tvDgCode = (TextView) view.findViewById(R.id.tvDgCode);
                tvDgCode.setText(StrUtil.nullToStr(head.OrderNo));
                String unitName = head.getUnitName();

                TextView tvDgNum = (TextView) view.findViewById(R.id.tvDgNum);
                // Qty and ConfirmQTY go through nullToStr without number formatting, unlike the
                // line quantities above.
                tvDgNum.setText(StrUtil.nullToStr(head.Qty));
                TextView tvDgUnit = (TextView) view.findViewById(R.id.tvDgUnit);
                tvDgUnit.setText(unitName);

                TextView tvSxNum = (TextView) view.findViewById(R.id.tvSxNum);
                tvSxNum.setText(StrUtil.nullToStr(head.ConfirmQTY));
                TextView tvSxUnit = (TextView) view.findViewById(R.id.tvSxUnit);
                tvSxUnit.setText(unitName);

                // Each button opens OrderDetailActivity for its own row's order, passing that
                // row's OrderID as "no" together with its OrderNo.
                view.findViewById(R.id.btnOrderDeatil).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //订单详情
                        String no = head.OrderID;

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isWhite", true);
                        bundle.putString("no", no);
                        bundle.putInt("txtTop", 1);
                        bundle.putString("OrderNo", head.OrderNo);
                        bundle.putSerializable("CustomerData", null);
                        bundle.putSerializable("isBtnGone", true);

                        Intent intent = new Intent(KhglSddetailPlanOrderAct.this.activity, OrderDetailActivity.class);//详情
                        intent.putExtras(bundle);
                        // Request code 1016 comes back through this activity's onActivityResult,
                        // which only calls super.
                        startActivityForResult(intent, 1016);
                    }
                });

                holder.llOrderRows.addView(view);
            }

        }

        /**
         * Click and long-click handlers are wired only when a listener is already set. Returning
         * true from the long click consumes the event, so no click follows it.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {//单击
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {//长按
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
            }
        }

        /**
         * 返回显示数据条目
         */
        @Override
        public int getItemCount() {
            // The count follows mListContentData, so changes to the list must be followed by a
            // notify call, as freshData does.
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Caches the item's views once per holder so onBindViewHolder can fill them without
         * further lookups.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivMaterIcon;

            private TextView tvMaterName, tvMaterCode, tvMaterGg, tvUnitLabel, tvDgNum, tvDgUnit, tvSxNum, tvSxUnit;

            /**
             * Container for the per-order sub-rows, emptied and refilled on every bind.
             */
            private LinearLayout llOrderRows;

            public ContentViewHolder(View view) {
                super(view);

                ivMaterIcon = view.findViewById(R.id.ivMaterIcon);
                tvMaterName = view.findViewById(R.id.tvMaterName);
                tvMaterCode = view.findViewById(R.id.tvMaterCode);
                tvMaterGg = view.findViewById(R.id.tvMaterGg);
                tvUnitLabel = view.findViewById(R.id.tvUnitLabel);
                tvDgNum = view.findViewById(R.id.tvDgNum);
                tvDgUnit = view.findViewById(R.id.tvDgUnit);
                tvSxNum = view.findViewById(R.id.tvSxNum);
                tvSxUnit = view.findViewById(R.id.tvSxUnit);

                llOrderRows = view.findViewById(R.id.llOrderRows);
            }
        }
    }

    /**
     * Both callbacks receive the holder rather than a position, so an implementation must get the
     * position or data from the holder itself.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }
}
