/*
 * Shows one delivery order, looked up by the order ID passed in the "id" argument, and hands its
 * header back to the page that opened it when the user confirms. onCreateView builds or reuses the
 * root view, wires the confirm button and starts initDatas. initDatas posts a request with two
 * table queries, one for the header and one for the lines. Its callback stores the line list and
 * the first header row in fields, then calls initLayout, which fills the header views and inflates
 * one row per line through onBindViewHolder. The IsShowPrice config flag decides whether totals,
 * unit prices and subtotals are shown.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 送货订单详细
 */
public class Cx_jsdd_detail extends BaseFragment {

    /**
     * Inflated once and kept, so later onCreateView calls reuse the same view tree instead of
     * building a new one.
     */
    private View root;
    private LinearLayout headInfo;
    private LinearLayout detailInfo;
    /**
     * Filled only by the load callback in initDatas; initLayout and onBindViewHolder read it by
     * index.
     */
    private List<SFA_Order_Line> lines; //订单行数据
    /**
     * Set from the first header row returned by the load; if it is still null after loading, the
     * page closes instead of drawing.
     */
    private SFA_Order_Header_Detail detail; //订单抬头

    /**
     * True only when the config value "IsShowPrice" is exactly "1"; read again on each load.
     */
    private boolean IsShowPrice;//是否显示价格

    public Cx_jsdd_detail() {
        this.setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root is detached from its previous
        // container before it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjdd_lsddxq, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas stop here rather
        // than reaching views behind this page.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        this.setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.smjg);

        TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
        txtTop2.setText(R.string.sure);
        txtTop2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result code -1 equals Activity.RESULT_OK, which the scan page checks for
                // request code 1 before reading the "data" extra.
                Intent intent = new Intent();
                intent.putExtra("data", detail);
                finishFragmentWhitReslut(-1, intent);
            }
        });

        // Runs on every view creation, so the order is fetched again each time the view is
        // rebuilt.
        initDatas();

        return root;
    }

    /**
     * Requires both detail and lines to be set, so it is called only from the load callback after
     * a header row was found.
     */
    private void initLayout() {
        // Order status is used as a 1-based index into these four labels: status 1 shows ddzt1 and
        // status 4 shows ddzt4. Values outside 1 to 4 fall outside the array.
        String[] readys = new String[]{getString(R.string.ddzt1), getString(R.string.ddzt2),
                getString(R.string.ddzt3), getString(R.string.ddzt4)};//订单状态


        // The header text views below show the customer name, status, address, order number and
        // contact. The delivery date is parsed as yyyy-MM-dd HH:mm:ss and shown again without the
        // seconds.
        ImageView icon = (ImageView) root.findViewById(R.id.icon);
        // The tupian drawable is the placeholder image while the customer icon loads from the
        // image URL path.
        DMSImg.create().loadImage(getActivity(), icon, R.drawable.tupian, DMSImg.getImgUrlPath(), detail.getBigIcon());//客户图标

        ((TextView) root.findViewById(R.id.name)).setText(detail.getName());//客户名称
        ((TextView) root.findViewById(R.id.state)).setText(readys[detail.getStatus() - 1]);//订单状态
        ((TextView) root.findViewById(R.id.addr)).setText(detail.getAddress());//客户地址
        ((TextView) root.findViewById(R.id.xxddh)).setText(detail.getOrderNo());//线下订单号
        ((TextView) root.findViewById(R.id.shr)).setText(detail.getContactName());//收货人
        ((TextView) root.findViewById(R.id.yjsdsj)).setText(DateUtil.getDateStr(DateUtil.getDate(detail.getDeliveryDate(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));//预计送达时间

        TextView tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        TextView tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        View tv_hjts = root.findViewById(R.id.tv_hjts);
        // Total amount and its label are hidden together when prices are off; the item count stays
        // visible.
        if (IsShowPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
            tv_hjts.setVisibility(View.VISIBLE);
        } else {
            tv_allprice.setVisibility(View.GONE);
            tv_hjts.setVisibility(View.GONE);
        }
        tv_spts.setText(detail.getQTY());//商品品项
        // Currency symbol plus the amount at two decimals, so 12.5 is shown as the symbol followed
        // by 12.50.
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(detail.getTotalAmount(), "0.00"));//商品品项总价


        LinearLayout DetailContentLlayout = (LinearLayout) root.findViewById(R.id.add);
        // Clearing first keeps a reload from appending a second copy of every row.
        DetailContentLlayout.removeAllViews();
        DetailContentLlayout.setVisibility(View.VISIBLE);

        LayoutInflater mInflater = LayoutInflater.from(manageActivity);
        ContentViewHolder mHolder = null;
        View detailView = null;
        // One row per order line, in list order. Each row gets the promotion icon, is wrapped in a
        // holder only to collect its views, is filled by onBindViewHolder and is then appended.
        for (int i = 0; i < lines.size(); i++) {


            detailView = mInflater.inflate(R.layout.sjddddjg_item_content, null);
            ImageView zhekou = (ImageView) detailView.findViewById(R.id.item_menu_content_img_ico);
            zhekou.setImageResource(R.drawable.promotion);


            mHolder = new ContentViewHolder(detailView);
            onBindViewHolder(mHolder, i);
            DetailContentLlayout.addView(detailView);
        }

    }


    /**
     * Builds the request for this order ID, posts it, and in the callback either draws the page or
     * closes it.
     */
    private void initDatas() {
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        // The scan page supplies this as the scanned order code.
        int id = getArguments().getInt("id");

        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // Both queries use the same OrderID, so the header and its lines arrive in one response.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_CarLoad_Order_Header_ByOrderNo").addParams("OrderID", id),
                new TableModel("TMS_CarLoad_Order_Line_ByOrderNo").addParams("OrderID", id),
        });

        GsonBuilder gb = new GsonBuilder();
        Gson gson = gb.create();
        String json = gson.toJson(reqModel);

        // The JSON body is posted to the download URL with the login parameters added; processing
        // receives the outcome.
        DMSAsynTask task = DMSAsynTask.create(getActivity()).addLoginComm().
                setParameter(url).
                setParameterBody(json).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        BaseResModel<BaseModel> bm = null;
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Converts the raw result into the typed response, which is then read
                            // back through getDatas.
                            DMSGlobalService.jsonToObj(result, type);
                            bm = (BaseResModel<BaseModel>) result.getDatas();

                            // The flag is checked again after conversion; a false value shows its
                            // info as a toast and stores nothing.
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                // Fields are set only when the response reports success and
                                // contains a header list.
                                if (bm.isResult() && bm.getData().getTMS_CarLoad_Order_Header_ByOrderNo() != null) {//如果返回成功
                                    lines = bm.getData().getTMS_CarLoad_Order_Line_ByOrderNo();
                                    // This local list holds header rows and shadows the field of
                                    // the same name; only its first row is kept.
                                    List<SFA_Order_Header_Detail> lines = bm.getData().getTMS_CarLoad_Order_Header_ByOrderNo();
                                    if (lines != null && lines.size() > 0) {
                                        detail = lines.get(0);
                                    }
                                }
                            }

                        } else {
                            result.setResult(false);
                        }

                        // If every path failed to find a header, the page goes back and initLayout
                        // is never reached.
                        if (detail == null) {
                            back();
                            return;
                        }
                        initLayout();
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                });
        task.execute("");
    }


    /**
     * Fills one row from lines at the given position, honouring IsShowPrice for the price and
     * subtotal blocks.
     */
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        final SFA_Order_Line item = lines.get(position);

        holder.mTitle.setText(item.getMaterName());//商品名称
        holder.mYueSale.setText(StrUtil.nullToStr(item.getUomCode()));//商品单位
        holder.mPrice.setText(StrUtil.formatDoubleStr(item.getUnitPrice(), "0.00"));//商品价格
        // The product code block is always shown, whatever the price setting.
        holder.llSpCode.setVisibility(View.VISIBLE);
        holder.tvMaterCode.setText(StrUtil.nullToStr(item.getMaterCode()));
        if (IsShowPrice) {
            holder.llPrice.setVisibility(View.VISIBLE);
            holder.llXj.setVisibility(View.VISIBLE);
            // The subtotal is the unit price times the received quantity at two decimals, e.g.
            // unit price 2.5 and quantity 4 give 10.00. A null price counts through nullToDouble.
            holder.tvXj.setText(
                    StrUtil.formatDoubleStr(
                            StrUtil.nullToDouble(item.getUnitPrice()) * item.getRecvQTY(), "0.00"));
        } else {
            holder.llPrice.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);
        }
        // The quantity shown is the received quantity, the same value used in the subtotal.
        holder.mNumber.setText(StrUtil.nullToStr(item.getRecvQTY()));//商品数量


        DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.tupian,
                DMSImg.getImgUrlPath(), item.getThumbnailMaterPhotoURL());//商品icon

    }

    /**
     * Caches the views of one inflated line row so onBindViewHolder can set them without repeated
     * lookups.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;//商品图片
        public TextView mTitle;//商品名称
        public TextView mYueSale;//商品单位
        public TextView mPrice;//商品现价
        public TextView item_menu_content_prices;//商品原价
        public TextView mNumber;//商品数量
        public LinearLayout llPrice;
        public TextView tvMaterCode;//品号
        public LinearLayout llSpCode;
        public TextView tvXj;//小计
        public LinearLayout llXj;

        public ContentViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.item_menu_content_img);
            mTitle = (TextView) view.findViewById(R.id.item_menu_content_title);
            mYueSale = (TextView) view.findViewById(R.id.item_menu_content_sale);
            mPrice = (TextView) view.findViewById(R.id.item_menu_content_price);
            item_menu_content_prices = (TextView) view.findViewById(R.id.item_menu_content_prices);
            mNumber = (TextView) view.findViewById(R.id.item_menu_content_number);
            llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
            llXj = (LinearLayout) view.findViewById(R.id.llXj);
            tvXj = (TextView) view.findViewById(R.id.tvXj);
            llSpCode = (LinearLayout) view.findViewById(R.id.llSpCode);
            tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);

        }
    }


}
