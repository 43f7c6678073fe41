/*
 * Shows the detail of one bill identified by the arapid fragment argument: it downloads the bill's
 * header and line rows from the server and fills a detail page with customer data, one row per
 * goods line, and totals. onCreateView inflates or reuses the root view, reads the IsShowPrice
 * setting and the argument, then initView binds the widgets before initData starts the
 * asynchronous request. Everything visible is filled in the request callback, which uses only the
 * first header row, builds a row for every line, and adds the lines up into totals. The
 * IsShowPrice flag, set before the request, decides whether unit prices, subtotals and the totals
 * block are shown.
 */
package com.miterex.dms.ui.activity.skdd;

import android.os.Bundle;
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
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Fragment that fills its widget fields in initView and writes to them later from the network
 * callback, so the views must be bound before the response arrives.
 */
public class Jsdxq extends BaseFragment {
    private View root;
    private TextView tvOrderNo;
    private TextView tvOrderDate;
    private LinearLayout llAdd;
    private LinearLayout ll;//整体区域
    /**
     * Read from the fragment arguments on every onCreateView and sent as the "arapid" parameter of
     * both requested tables.
     */
    private String arapid;
    /**
     * Header rows from the response; only element 0 is displayed.
     */
    private List<SFA_Order_Header_Detail> detailList;
    /**
     * Goods lines from the response; each becomes one inflated row in llAdd and feeds the totals.
     */
    private List<SFA_Order_Line> lineList;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvContact;
    private TextView tvCode;
    private TextView tvRemark;
    private LinearLayout llHj;
    private TextView tvAllNum;
    private TextView tvAllPrice;
    private TextView tvDisc;
    private TextView tvDiscount;
    private LinearLayout llYh;//优惠区域
    private LinearLayout llDiscount;//整单优惠区域

    /**
     * The page name is the simple class name, so it is "Jsdxq" for this class.
     */
    public Jsdxq() {
        this.setPageName(this.getClass().getSimpleName());
    }

    /**
     * True only when the config value is exactly "1"; null, empty or any other value hides all
     * prices.
     */
    private boolean IsShowPrice;//是否显示价格

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. When it is reused it is first detached
        // from its old parent, because Android throws IllegalStateException when a view that still
        // has a parent is added again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.jsd_detail, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas are consumed by this
        // page rather than passed on to views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.ddxq);


        String isShowPrice = ConfigData.getConfigValue("IsShowPrice");//是否显示价格
        IsShowPrice = "1".equals(isShowPrice);

        // Requires the fragment to be created with a Bundle holding "arapid"; getString is called
        // on it directly.
        Bundle b = getArguments();
        arapid = b.getString("arapid");

        // initView must come first, because the response callback sets text on the fields it
        // assigns.
        initView();
        initData();

        return root;
    }

    private void initView() {
        tvOrderNo = (TextView) root.findViewById(R.id.tvOrderNo);
        tvName = (TextView) root.findViewById(R.id.tvName);
        tvCode = (TextView) root.findViewById(R.id.tvCode);
        tvAddress = (TextView) root.findViewById(R.id.tvAddress);
        tvContact = (TextView) root.findViewById(R.id.tvContact);

        tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
        tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        llAdd = (LinearLayout) root.findViewById(R.id.llAdd);
        ll = (LinearLayout) root.findViewById(R.id.ll);
        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        tvAllNum = (TextView) root.findViewById(R.id.tvAllNum);
        tvAllPrice = (TextView) root.findViewById(R.id.tvAllPrice);
        llYh = (LinearLayout) root.findViewById(R.id.llYh);
        tvDiscount = (TextView) root.findViewById(R.id.tvDiscount);
        llDiscount = (LinearLayout) root.findViewById(R.id.llDiscount);//整单优惠
        tvDisc = (TextView) root.findViewById(R.id.tvDisc);
    }

    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // One login request asks for two tables, the detail table and the bills table, each
        // filtered by the same arapid.
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(
                //页面下载实收单数据
                new TableModel("SyncDown_fin_arap_bill_Detail").addParams("arapid", arapid),
                new TableModel("SyncDown_fin_arap_bills").addParams("arapid", arapid)
        );
        // The request model is serialised to JSON with a default Gson and sent as the request body
        // to the page-download URL.
        String body = new GsonBuilder().create().toJson(baseReq);
        Log.i("ok", "body：" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Three checks in turn: the transport result, then isResult2 after the
                        // JSON is parsed into BaseResModel, then the server's own result flag. The
                        // page is only filled when all three pass.
                        if (dataResult.isResult()) {
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseResModel.isResult()) {
                                    // Stays 0 when no header row arrives, which later hides the
                                    // whole-order discount area.
                                    double discountcost = 0;
                                    // The content area is made visible only after a successful
                                    // response.
                                    ll.setVisibility(View.VISIBLE);
                                    detailList = ((BaseModel) baseResModel.getData()).getSyncDown_fin_arap_bill_Detail();
                                    lineList = ((BaseModel) baseResModel.getData()).getSFA_SyncDown_fin_arap_bills();
                                    if (detailList != null && detailList.size() > 0) {
                                        SFA_Order_Header_Detail detail = detailList.get(0);
                                        tvOrderNo.setText(StrUtil.nullToStr(detail.getOrderNo()));//单号
                                        tvName.setText(StrUtil.nullToStr(detail.getName()));//客户名称
                                        tvCode.setText(StrUtil.nullToStr(detail.getCustomerCode()));//客户编码
                                        // Address, contact and remark fall back to "暂无" when null
                                        // or empty, while order number, name, code and date use
                                        // StrUtil.nullToStr instead.
                                        tvAddress.setText(detail.getAddress() != null && detail.getAddress().length() != 0 ? detail.getAddress() : "暂无");//客户地址
                                        tvContact.setText(detail.getContactName() != null && detail.getContactName().length() != 0 ? detail.getContactName() : "暂无");//客户联系人

                                        tvOrderDate.setText(StrUtil.nullToStr(detail.getOrderDate()));//下单日期
                                        tvRemark.setText(detail.getRemark() != null && detail.getRemark().length() != 0 ? detail.getRemark() : "暂无");
                                        discountcost = detailList.get(0).discountcost;// 整单优惠
                                    }

                                    // Running sums over all lines: quantity, discounted amount,
                                    // and per-line discount.
                                    double allNums = 0;
                                    double allPrice = 0;//总价格
                                    double allDiscount = 0;//优惠金额
                                    if (lineList != null && lineList.size() > 0) {
                                        for (int i = 0; i < lineList.size(); i++) {
                                            SFA_Order_Line line = lineList.get(i);
                                            // Each line gets a freshly inflated row appended to
                                            // llAdd, so rows appear in the order the server
                                            // returned them.
                                            View item = View.inflate(manageActivity,
                                                    R.layout.sjddddjg_item_content, null);
                                            ImageView logo = (ImageView) item.findViewById(R.id.item_menu_content_img);
                                            // 商品图片
                                            DMSImg.create()
                                                    .loadImage(manageActivity, logo, R.drawable.goods,
                                                            DMSImg.getImgUrlPath(), line.getThumbnailMaterPhotoURL());
                                            // 根据行类型显示标识图标
                                            ImageView img = (ImageView) item.findViewById(R.id.item_menu_content_img_ico);
                                            // LineType 12 shows the zeng icon, 18 shows the ya
                                            // icon, and any other type hides the icon with GONE so
                                            // it takes no space.
                                            if (line.LineType == 12) {
                                                img.setVisibility(View.VISIBLE);
                                                img.setImageResource(R.drawable.zeng);// 赠品加载赠图标
                                            } else if (line.LineType == 18) {
                                                img.setVisibility(View.VISIBLE);
                                                img.setImageResource(R.drawable.ya);// 加载压图标
                                            } else {
                                                img.setVisibility(View.GONE);// 其它不显示
                                            }

                                            LinearLayout llCode = (LinearLayout) item.findViewById(R.id.llSpCode);
                                            // The goods-code row is always shown on this page,
                                            // whatever the layout default.
                                            llCode.setVisibility(View.VISIBLE);
                                            ((TextView) item.findViewById(R.id.tvMaterCode))
                                                    .setText(StrUtil.nullToStr(line.getMaterCode()));//商品编码
                                            ((TextView) item.findViewById(R.id.item_menu_content_title))
                                                    .setText(StrUtil.nullToStr(line.getMaterName()));//商品名称
                                            ((TextView) item.findViewById(R.id.item_menu_content_price))
                                                    .setText(StrUtil.nullToStr(StrUtil.formatBigDecimal(
                                                            StrUtil.nullToBigDecimal(line.getUnitPrice()), "0.00")));//商品单价
                                            ((TextView) item.findViewById(R.id.item_menu_content_sale))
                                                    .setText(StrUtil.nullToStr(line.getUomCode()));//商品单位
                                            ((TextView) item.findViewById(R.id.item_menu_content_number))
                                                    .setText(StrUtil.nullToStr(line.getQTY()));//商品数量

                                            LinearLayout llPrice = (LinearLayout) item.findViewById(R.id.llPrice);//商品单价区域
                                            LinearLayout llXj = (LinearLayout) item.findViewById(R.id.llXj);//商品小计区域
                                            TextView tvXj = (TextView) item.findViewById(R.id.tvXj);//商品小计
                                            // With prices on, the row shows the unit price and a
                                            // subtotal taken from totalamountDis with two
                                            // decimals; with prices off, both areas are GONE.
                                            if (IsShowPrice) {
                                                llPrice.setVisibility(View.VISIBLE);
                                                llXj.setVisibility(View.VISIBLE);
                                                tvXj.setText(StrUtil.formatDoubleStr(line.totalamountDis, "0.00"));
                                            } else {
                                                llPrice.setVisibility(View.GONE);
                                                llXj.setVisibility(View.GONE);
                                            }

                                            llAdd.addView(item);

                                            // Lines of type 18 are left out of the quantity total,
                                            // while their amount and discount still count. For
                                            // example, quantities 2 (type 0), 1 (type 12) and 3
                                            // (type 18) give a total of 3.
                                            if(line.LineType != 18){
                                            allNums = allNums + StrUtil.nullToDouble(line.getQTY());//数量
                                            }

                                            // The total price is the sum of the discounted line
                                            // amounts, not unit price times quantity.
                                            allPrice = allPrice + line.totalamountDis;
                                            allDiscount = allDiscount + line.getDiscountmny();
                                        }
                                    }

                                    //总数量
                                    BigDecimal aNums = StrUtil.formatBigDecimal(allNums, "0");
                                    // The quantity total is set whether or not prices are shown.
                                    tvAllNum.setText("" + aNums);

                                    // Without IsShowPrice the whole totals block, including both
                                    // discount areas, is hidden.
                                    if (IsShowPrice) {
                                        llHj.setVisibility(View.VISIBLE);
                                        BigDecimal hj = StrUtil.formatBigDecimal(allPrice, "0.00");
                                        tvAllPrice.setText("¥" + hj);
                                        // The line-discount area appears only when the summed
                                        // discounts are above zero; a zero or negative sum hides
                                        // it.
                                        if (allDiscount > 0) {//如果有优惠，则展示优惠区域
                                            BigDecimal yh = StrUtil.formatBigDecimal(allDiscount, "0.00");
                                            llYh.setVisibility(View.VISIBLE);
                                            tvDiscount.setText("¥" + yh);
                                        } else {
                                            llYh.setVisibility(View.GONE);
                                        }
                                        //整单优惠
                                        if (discountcost == 0) {//不显示优惠区域
                                            llDiscount.setVisibility(View.GONE);
                                        } else {//显示优惠区域
                                            llDiscount.setVisibility(View.VISIBLE);
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            tvDisc.setText("¥" + df.format(discountcost));
                                        }
                                    } else {
                                        llHj.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // The server passed the transport check but reported a failure, so
                                // its message is shown as a toast and the page stays empty.
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        } else {//网络验证没通过不允许执行功能
                            // When the transport check fails, the result is marked false and no
                            // view is changed.
                            dataResult.setResult(false);
                        }


                    }
                }).execute("");
    }
}
