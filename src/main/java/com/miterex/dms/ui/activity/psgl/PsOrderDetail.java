/*
 * Shows one delivery order: its header facts, the goods lines and each line's barcode count,
 * loaded from a report request for a sales order and delivery pair. onCreateView reads the two ids
 * from the arguments, binds the views, starts the request in initData and wires the confirm
 * button. When the response arrives, the first row of Table becomes head and Table1 becomes lines,
 * and initLayout fills the header and attaches a new OrderRecycleAdapter over lines. Tapping a
 * line's barcode row opens Psgl_barcode with request code 131, and a result of 88 from that page
 * repeats the whole load.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.PsOrderHead;
import com.miterex.dms.model.PsOrderLine;
import com.miterex.dms.model.PsOrderModel;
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
import java.util.List;

public class PsOrderDetail extends BaseFragment {
    private View root;
    private LinearLayout llContent;
    private TextView tvSure;

    /**
     * Both ids come from the fragment arguments on every onCreateView and are sent to the server
     * with null turned into an empty string.
     */
    private String SaleOrderID;
    private String DeliveryID;
    /**
     * Set only from the response: head is the first row of Table and lines is Table1, and neither
     * is cleared before a reload.
     */
    private PsOrderHead head;
    private List<PsOrderLine> lines;

    private TextView tvCustName;
    private TextView tvOrderNo;
    private ImageView ivOrderState;
    private ImageView ivCustIcon;

    private TextView tvDeliveryNo;//配送单号
    private TextView tvMaterNum;//商品数量
    private TextView tvBarCodeNum;//条码数量
    private TextView tvOrderUser;//下单人
    private TextView tvOrderDate;//下单时间
    private TextView tvShUser;//收货人
    private TextView tvShUserTel;//收货人电话
    private TextView tvAddress;//收货地址
    private TextView tvArriveDate;//到货时间

    private RecyclerView recyclerView;
    private TextView tvNum;//合计数量
    private TextView tvTotal;//合计
    private TextView tvAmount;//应付金额

    /**
     * Null until initLayout builds it from lines after a successful load.
     */
    private OrderRecycleAdapter adapter;

    public PsOrderDetail() {
        super();
        // Registers the simple class name, here "PsOrderDetail", as this page's name with the base
        // fragment.
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view re-creation; when it is reused it must first be
        // detached from its old parent, because Android throws if a view that still has a parent
        // is added to another.
        if (null == root) {
            root = View.inflate(manageActivity, R.layout.ps_order_detail, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (null != viewGroup)
                viewGroup.removeView(root);
        }
        // A click listener makes the root clickable, so taps on empty parts of the page are
        // consumed here and go no further.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        setBtnBack(root);

        ((TextView) root.findViewById(R.id.txtTop)).setText("销售订单详情");

        // getArguments() must not be null, so the opener has to pass a Bundle; missing keys just
        // give null ids.
        SaleOrderID = getArguments().getString("SaleOrderID");
        DeliveryID = getArguments().getString("DeliveryID");

        // Order matters: views must be bound before initData, because the async callback writes
        // into llContent, tvSure and the header views.
        initView();
        initData();//加载基础数据
        listener();
        return root;
    }

    private void initView() {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvSure = (TextView) root.findViewById(R.id.tvSure);

        tvCustName = (TextView) root.findViewById(R.id.tvCustName);
        tvOrderNo = (TextView) root.findViewById(R.id.tvOrderNo);
        ivOrderState = (ImageView) root.findViewById(R.id.ivOrderState);
        ivCustIcon = (ImageView) root.findViewById(R.id.ivCustIcon);

        tvDeliveryNo = (TextView) root.findViewById(R.id.tvDeliveryNo);
        tvMaterNum = (TextView) root.findViewById(R.id.tvMaterNum);
        tvBarCodeNum = (TextView) root.findViewById(R.id.tvBarCodeNum);
        tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
        tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
        tvShUser = (TextView) root.findViewById(R.id.tvShUser);
        tvShUserTel = (TextView) root.findViewById(R.id.tvShUserTel);
        tvAddress = (TextView) root.findViewById(R.id.tvAddress);
        tvArriveDate = (TextView) root.findViewById(R.id.tvArriveDate);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // On the first creation adapter is still null, so the list stays empty until initLayout
        // sets a real adapter.
        recyclerView.setAdapter(adapter);

        tvNum = (TextView) root.findViewById(R.id.tvNum);
        tvTotal = (TextView) root.findViewById(R.id.tvTotal);
        tvAmount = (TextView) root.findViewById(R.id.tvAmount);

    }

    /**
     * Builds a request for the named report with SalesOrderID and DeliveryID, wraps it in the
     * login request model, serializes it with Gson and posts it; the result is handled on the
     * callback's processing method.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        TableModel tableModel = new TableModel("TMS_Delivery_OrderDetail_AppSaoMiao20")
                .addParams("SalesOrderID", StrUtil.nullToStr(SaleOrderID))
                .addParams("DeliveryID", StrUtil.nullToStr(DeliveryID));
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String strReq = gson.toJson(baseReqModel);
        Log.i("ok", "body：" + strReq);

        DMSAsynTask.create(manageActivity).addLoginComm()
                .setParameter(url)
                .setParameterBody(strReq)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // Three checks in turn: the transport result, the second result flag after
                        // JSON conversion, and the server model's own result; each failure shows
                        // its own message as a toast and leaves the page content hidden.
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();

                            if (result.isResult2()) {
                                if (baseResModel.isResult()) {
                                    PsOrderModel psOrderModel = baseResModel.getData().getTMS_Delivery_OrderDetail_AppSaoMiao20();
                                    if (null != psOrderModel) {
                                        // An empty or missing Table leaves head as it was, so a
                                        // first load without rows never calls initLayout, while a
                                        // reload keeps the earlier header.
                                        if (null != psOrderModel.Table && psOrderModel.Table.size() > 0)
                                            head = psOrderModel.Table.get(0);
                                        if (null != psOrderModel.Table1)
                                            lines = psOrderModel.Table1;
                                        // Content and the confirm button become visible only after
                                        // a successful response, even when the model has no header
                                        // row.
                                        llContent.setVisibility(View.VISIBLE);
                                        tvSure.setVisibility(View.VISIBLE);
                                        // Hands tvSure and the icon_wancheng button id to the
                                        // module button service before the header is drawn.
                                        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_wancheng, tvSure, null);
                                        if (null != head)
                                            initLayout();
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Fills the header from head, turns each line's comma-separated barcode string into
     * BarCodeModel entries, and then replaces the adapter so the list shows the new lines.
     */
    private void initLayout() {
        tvCustName.setText(StrUtil.nullToStr(head.CustomerName));
        tvOrderNo.setText(StrUtil.nullToStr(head.OrderNo));
        // Status 3 and 4 share the delivery icon, 0 and 9 share the invalid icon, and any other
        // value leaves the image as it was.
        switch (head.Status) {
            case 1:
                ivOrderState.setImageResource(R.drawable.icon_state_save);
                break;
            case 2:
                ivOrderState.setImageResource(R.drawable.icon_state_audit);
                break;
            case 3:
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
                break;
            case 4:
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
                break;
            case 0:
            case 9:
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
                break;
        }
        DMSImg.create().loadImage(manageActivity, ivCustIcon, R.drawable.tupian, DMSImg.getImgUrlPath(),
                head.BigIcon);

        tvDeliveryNo.setText(StrUtil.nullToStr(head.DeliveryCode));
        tvMaterNum.setText(StrUtil.nullToStr(head.barcodepnums));
        tvBarCodeNum.setText(StrUtil.nullToStr(head.SumBarCode));
        tvOrderUser.setText(StrUtil.nullToStr(head.createduser));
        tvOrderDate.setText(StrUtil.nullToStr(head.createtime));
        tvShUser.setText(StrUtil.nullToStr(head.ContactName));
        tvShUserTel.setText(StrUtil.nullToStr(head.ContactTel));
        tvAddress.setText(StrUtil.nullToStr(head.Address));
        tvArriveDate.setText(StrUtil.nullToStr(head.DeliveryDate));

        tvNum.setText(StrUtil.nullToStr(head.productnums));
        tvTotal.setText(StrUtil.nullToStr(head.QTY));
        // TotalPrice goes through the "0.00" pattern with a yen sign put in front of it.
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(head.TotalPrice, "0.00"));

        //item赋值条码相关数据
        if (null != lines && lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                PsOrderLine psOrderLine = lines.get(i);
                // Lines with a null or empty barcode string keep their barcodeList as it was and
                // show a count of 0 unless a list was set earlier.
                if (!TextUtils.isEmpty(psOrderLine.barcodes)) {
                    psOrderLine.barcodeList = new ArrayList<>();
                    // Java's split keeps empty pieces in the middle but drops trailing ones:
                    // "A1,B2,C3" gives three entries and "A1,B2," gives two, while "A1,,B2" gives
                    // three, one of them an empty barcode.
                    String[] barcodes = psOrderLine.barcodes.split(",");
                    for (int j = 0; j < barcodes.length; j++) {
                        BarCodeModel barCodeModel = new BarCodeModel();
                        // Each barcode carries the sales order id and the line's MaterID, so the
                        // barcode page can tie it back to this order and material.
                        barCodeModel.OrderGUID = SaleOrderID;
                        barCodeModel.barcode = barcodes[j];
                        barCodeModel.MaterID = psOrderLine.MaterID;
                        psOrderLine.barcodeList.add(barCodeModel);
                    }
                }
            }
        }

        //商品
        adapter = new OrderRecycleAdapter(lines);
        recyclerView.setAdapter(adapter);
    }

    private void listener() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes the page and returns -1 with no data to the page that opened it.
                finishFragmentWhitReslut(-1, null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 131, the barcode page opened from a line, is handled; result 88 reloads the
        // order so the barcode counts are rebuilt from the server.
        switch (requestCode) {
            case 131:
                if(resultCode == 88){
                    initData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 商品
     */
    private class OrderRecycleAdapter extends RecyclerView.Adapter<OrderRecycleAdapter.ContentViewHolder> {
        /**
         * The list given to the constructor sets the item count; rows are read from the fragment's
         * lines, which initLayout passes in as this same list.
         */
        private List<PsOrderLine> materList;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }


        public OrderRecycleAdapter(List<PsOrderLine> objects) {
            this.materList = objects;//adapter中拿到数据
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Inflating with a null parent means the layout_* attributes on the item layout's root
            // are not applied against the RecyclerView.
            View itemView = View.inflate(manageActivity, R.layout.ps_order_mater, null);
            PsOrderDetail.OrderRecycleAdapter.ContentViewHolder holder = new PsOrderDetail.OrderRecycleAdapter.ContentViewHolder(itemView);

            return holder;
        }

        /**
         * Finds the row's child views once when the row is inflated, so binding only sets values.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            ImageView ivMaterIcon;
            TextView tvMaterName;
            TextView tvMaterCode;
            TextView tvMaterPrice;
            TextView tvMaterNum;
            TextView tvMaterUnit;
            LinearLayout llBarCode;
            TextView tvBarCodeNum;

            public ContentViewHolder(View itemView) {
                super(itemView);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterPrice = (TextView) itemView.findViewById(R.id.tvMaterPrice);
                tvMaterNum = (TextView) itemView.findViewById(R.id.tvMaterNum);
                tvMaterUnit = (TextView) itemView.findViewById(R.id.tvMaterUnit);
                llBarCode = (LinearLayout) itemView.findViewById(R.id.llBarCode);
                tvBarCodeNum = (TextView) itemView.findViewById(R.id.tvBarCodeNum);
            }
        }


        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            //订单数据item
            PsOrderLine lineData = lines.get(position);

            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
                    lineData.ThumbnailMaterPhotoURL);
            holder.tvMaterName.setText(StrUtil.nullToStr(lineData.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(lineData.MaterCode));
            // INVISIBLE hides the price but keeps its space, so the other columns stay in place.
            holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            holder.tvMaterNum.setText(StrUtil.nullToStr(lineData.QTY));
            holder.tvMaterUnit.setText(StrUtil.nullToStr(lineData.UomCode));
            // Only lines with istrackbarcode equal to 1 show the barcode row; its count is the
            // size of the list built in initLayout, for example 3 for "A1,B2,C3", or "0" when
            // there is none.
            if (lineData.istrackbarcode == 1) {//启条码规则则显示条码
                holder.llBarCode.setVisibility(View.VISIBLE);
                if (null != lineData.barcodeList && lineData.barcodeList.size() > 0)
                    holder.tvBarCodeNum.setText(StrUtil.nullToStr(lineData.barcodeList.size()));
                else
                    holder.tvBarCodeNum.setText("0");
            } else {
                holder.llBarCode.setVisibility(View.GONE);
            }
            // The listener is set on every bind, but a GONE row can't be tapped, so only
            // barcode-tracked lines can open the barcode page.
            holder.llBarCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Psgl_barcode psgl_barcode = new Psgl_barcode();
                    Bundle bundle = new Bundle();
                    // The line goes over as a Serializable, together with the sales order id under
                    // OrderGUID; request code 131 routes the answer to onActivityResult.
                    bundle.putSerializable("materData", lineData);
                    bundle.putString("OrderGUID",StrUtil.nullToStr(SaleOrderID));//订单编号
                    openPageForResult(psgl_barcode, bundle, 131);
                }
            });


            setOnListtener(holder);
        }

        /**
         * Row click and long click listeners are attached only if a listener was set before the
         * row was bound; rows bound earlier keep no listener.
         */
        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the tap happens, not when the row is bound, so
                        // it follows the row's current place in the layout.
                        int position = holder.getLayoutPosition();//弊端：当item中间的元素删除时，不会自动更新，要刷新才会更新位置
                        mOnRecyclerViewItemClickListener.onItemClick(
                                holder.itemView,
                                position
                        );
                    }
                });


                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();//弊端：当item中间的元素删除时，不会自动更新，要刷新才会更新位置
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true marks the long press as handled, so no plain click
                        // follows it.
                        return true;
                    }
                });

            }
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so an adapter built before lines arrive shows
            // nothing.
            return materList == null ? 0 : materList.size();
        }
    }

    /**
     * Callback form that passes the whole view holder instead of a view and a position.
     */
    public interface OnItemClickContentListener {
        void onItemClick(OrderRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(OrderRecycleAdapter.ContentViewHolder holder);
    }

}
