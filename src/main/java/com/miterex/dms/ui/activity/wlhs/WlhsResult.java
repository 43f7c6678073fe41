/*
 * Shows one order fetched from the server by orderId as a summary page, and offers print, pay,
 * edit and finish actions for it. onCreateView reads the arguments and config flags, initView
 * binds the views and sets which buttons show, and initData posts a request whose callback fills
 * the item list and header fields. That callback also stores headDatas, lineDatas and allMoney,
 * which the edit and pay handlers read later, so those handlers act on real data only after the
 * load succeeds. print requests report data, and jumpPage turns it into printer lines and starts
 * DmsPrint. Results come back to onActivityResult under request codes 111 and 1120, and both the
 * edit result and back() close the page with code 99 and the orderId.
 */
package com.miterex.dms.ui.activity.wlhs;

import android.content.Intent;
import android.database.Cursor;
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
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.zhifu.PayMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WlhsResult extends BaseFragment{
    private View root;
    private ImageView ivRight;
    private TextView tvPrint,tvAllPrice,tvAllNum,tvHj,tvPay,tvWc;
    private LinearLayout llAdd,llBottom;
    /**
     * Read from the "mTitle" argument; only the values 1 and 2 allow the pay button to show (see
     * initView).
     */
    private int titleTop;
    /**
     * orderId comes from the arguments and keys the load, the print request and the result sent
     * back. printNum stays a raw config string until StrUtil.nullToInt converts it for the print
     * activity.
     */
    private String orderId, printNum;
    /**
     * Both lists stay null until the initData callback succeeds. The edit handler reads
     * headDatas.get(0), and only the first header row is ever used.
     */
    private List<SFA_Order_Line> lineDatas;
    private List<SFA_Order_Header_Detail> headDatas;
    /**
     * Taken from the "OrderGUID" argument and sent as the only parameter of the pay request.
     */
    private String OrderGUID;
    /**
     * When true the page is in save state, and the load callback hides the bottom bar and the
     * print button.
     */
    private boolean isSave;
    private boolean IsShowPrice;
    /**
     * Parsed from the first header row's TotalAmount in the load callback, and 0 before then. The
     * pay handler negates it into each order's CurCheckCost and passes it as the "money" string.
     */
    private double allMoney;
    private boolean isAPPAllowToPay;
    /**
     * Filled by the pay response and forwarded to PayMain as "orderList".
     */
    private List<Order> orderIds;
    /**
     * Customer taken from the arguments in initData and passed unchanged to PayMain. The edit
     * handler builds its own customer from the header row instead.
     */
    private CustomerData customer;

    public WlhsResult() {
        // Registers the simple class name as this page's name with the base fragment.
        setPageName(getClass().getSimpleName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. A reused root is first detached from
        // its old parent, because a View can have only one parent and adding it again would throw
        // IllegalStateException.
        if(root == null) {
            root = View.inflate(manageActivity,R.layout.wlhs_result_main, null);
        } else {
            ViewGroup vg = (ViewGroup)root.getParent();
            if(vg != null) {
                vg.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of passing to views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.djwc);
        // The fragment must be opened with an arguments Bundle. A missing int or boolean key reads
        // as 0 or false.
        titleTop = getArguments().getInt("mTitle");
        OrderGUID = getArguments().getString("OrderGUID");
        // Each flag is true only for the exact string "1". Any other value, or null, gives false,
        // because equals is called on the literal.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        printNum = ConfigData.getConfigValue("RecycleBillPrtnums");
        isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
        isSave = getArguments().getBoolean("isSave");
        // Order matters here: initView reads IsShowPrice, titleTop and isAPPAllowToPay, so they
        // must be set first. initData's callback uses the view fields that initView binds.
        initView();
        initData();
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                print();
            }
        });
        //点击结算
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pay flow: ask the server for the SFAOrderID table of this OrderGUID, then open
                // PayMain with the returned orders.
                String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(
                        new TableModel("SFAOrderID").addParams("OrderGUID", OrderGUID));
                final String json = new GsonBuilder().create().toJson(model);
                DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        // Three checks in turn: the transport result, then isResult2 after JSON
                        // parsing, then the body's own result flag. Each failure shows its own
                        // message as a toast.
                        if(result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                            if(!result.isResult2()){
                                DialogUtil.showToast(result.getInfo());
                            }else {
                                if (res.isResult()) {
                                    orderIds = res.getData().getSFAOrderID();
                                    // Every returned order gets the negated page total. For
                                    // example, allMoney 150.5 gives CurCheckCost -150.5 on each
                                    // order. If pay is tapped before the load finishes, each order
                                    // gets -0.0.
                                    if(orderIds != null && orderIds.size() > 0) {
                                        for(int i=0; i<orderIds.size(); i++) {
                                            orderIds.get(i).CurCheckCost = -allMoney;
                                        }
                                    }
                                    PayMain mFragment = new PayMain();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("customer",customer);
                                    bundle.putString("money", StrUtil.nullToStr(allMoney));
                                    // The list is passed as a Serializable ArrayList. When the
                                    // server sent no orders, null goes through as the extra.
                                    bundle.putSerializable("orderList", (ArrayList)orderIds);
                                    // Request code 111 is matched in onActivityResult, which marks
                                    // the pay button as done.
                                    openPageForResult(mFragment, bundle, 111);
                                } else {
                                    DialogUtil.showToast(res.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
            }
        });
        // Edit flow: rebuild a customer from the first header row and turn each order line back
        // into an editable material item, then open WlhsWllist with request code 1120. The icon is
        // visible only after a successful load that meets the status and user check, so headDatas
        // is set by the time this runs.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WlhsWllist fragment = new WlhsWllist();
                Bundle bundle = new Bundle();
                CustomerData customerData = new CustomerData();
                customerData.CustomerID = headDatas.get(0).getCustomerID();
                customerData.CustomerCode = headDatas.get(0).getCustomerCode();
                customerData.Name = headDatas.get(0).getName();
                customerData.Address = headDatas.get(0).getAddress();
                customerData.CustTypeID = headDatas.get(0).getCustTypeID();
                customerData.BigIcon = headDatas.get(0).getBigIcon();
                customerData.Longitude = headDatas.get(0).getLongitude();
                customerData.Latitude = headDatas.get(0).getLatitude();
                customerData.iswholesaler = headDatas.get(0).getIswholesaler();
                bundle.putSerializable("customer",customerData);
                bundle.putString("CustTypeID",headDatas.get(0).getCustTypeID());
                bundle.putString("CustomerID",headDatas.get(0).getCustomerID());
                if(lineDatas != null && lineDatas.size() > 0) {
                    HashMap<String, BasMaterielData> map = new HashMap<>();
                    for (int i = 0; i < lineDatas.size(); i++) {
                        SFA_Order_Line line = lineDatas.get(i);
                        BasMaterielData data = null;
                        DBUtil dbUser = TrSetData.getDbUser();
                        // Each line's material is looked up in the local Bas_Materiel table,
                        // limited to SalesCategoryID 21, 22 or 31. A line whose material is not
                        // found there leaves data null and is left out of the map.
                        Cursor c = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)", new String[]{String.valueOf(line.getMaterID())});
                        if (c != null) {
                            if (c.getCount() > 0) {
                                // Only the first matching row is used, even when several rows
                                // match.
                                c.moveToFirst();
                                data = BasMaterielData.getData(c, false);
                            }
                            // The cursor is closed whether or not it held rows, so a line with no
                            // match still releases it.
                            c.close();
                        }
                        if (data != null) {
                            // The line quantity becomes the preset buy count, and a null or
                            // unparsable value gives 0. The line's unit price becomes the edit
                            // price.
                            data.loc_buy = StrUtil.nullToInt(line.getQTY(), 0);
                            data.yhPrice = StrUtil.nullToDouble(line.getUnitPrice());
                            data.isEditMater = true;
                            // UnitType 1 gives isSmall 0. Any other unit type, including 0, gives
                            // isSmall 1.
                            data.isSmall = (line.getUnitType() == 1 ? 0 : 1);
                            // Both unit prices are derived from the one line price through
                            // ConFactor. Example with ConFactor 12: isSmall 1 and yhPrice 2.5 give
                            // mBasPrice 30 and mSmalPrice 2.5; isSmall 0 and yhPrice 30 give
                            // mBasPrice 30 and mSmalPrice 2.5. The arithmetic is double, so a
                            // ConFactor of 0 in the second case gives Infinity or NaN rather than
                            // an exception.
                            if (data.isSmall == 1) {
                                data.mBasPrice = data.yhPrice*data.ConFactor;
                                data.mSmalPrice = data.yhPrice;
                            } else {
                                data.mBasPrice = data.yhPrice;
                                data.mSmalPrice = data.yhPrice/data.ConFactor;
                            }
                            // Every rebuilt item gets the same fixed LineType, and it also forms
                            // part of the map key below.
                            data.LineType  = 58;
                            // The plan order line id is kept on the item so the edit page can
                            // relate it back to its line.
                            data.OrderLineID = line.getPlanorderlineid();
                            // The key is built from MaterID and LineType. Two lines that produce
                            // the same key keep only the later one.
                            map.put(data.MaterID+data.LineType, data);
                        }
                    }
                    // The edit page opens only when the order has lines, so tapping the icon on an
                    // order with no lines does nothing.
                    bundle.putSerializable("objs", map);
                    bundle.putBoolean("isEditOrder",true);
                    bundle.putString("remark",StrUtil.nullToStr(headDatas.get(0).getRemark()));
                    bundle.putString("orderKey",headDatas.get(0).getOrderGUID());
                    // Request code 1120 is matched in onActivityResult, which closes this page
                    // once the edit succeeds.
                    openPageForResult(fragment, bundle, 1120);
                }
            }
        });
        return root;
    }

    private void initData() {
        // Loads the order by orderId, asking for two tables in one request: the header detail and
        // the order lines.
        orderId = getArguments().getString("orderId");
        customer = (CustomerData) getArguments().getSerializable("customer");
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(
                new TableModel("SFA_Order_Header_Detail_HS").addParams("OrderID", orderId),
                new TableModel("SFA_Order_Line").addParams("OrderID",orderId));
        final String json = new GsonBuilder().create().toJson(model);
        Log.i("ok","body:"+json);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // Only this load turns on the task's show flag; the pay and print requests do not set it.
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if(result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                    if(!result.isResult2()){
                        DialogUtil.showToast(result.getInfo());
                    }else {
                        if (res.isResult()) {
                            // The content area is made visible only on a successful load, so a
                            // failed load leaves it in its layout state.
                            LinearLayout llContent = (LinearLayout) root.findViewById(R.id.llContent);
                            llContent.setVisibility(View.VISIBLE);
                            //设置可见性
                            if(isSave){//保存状态
                                llBottom.setVisibility(View.GONE);
                                tvPrint.setVisibility(View.GONE);
                            } else {//结果页
                                llBottom.setVisibility(View.VISIBLE);
                                tvPrint.setVisibility(View.VISIBLE);
                            }
                            headDatas = res.getData().getSFA_Order_Header_Detail_HS();
                            lineDatas = res.getData().getSFA_Order_Line();
                            //商品列表
                            if(lineDatas != null && lineDatas.size() > 0) {
                                for(int i=0; i<lineDatas.size(); i++) {
                                    SFA_Order_Line item = lineDatas.get(i);
                                    View itemView = View.inflate(manageActivity, R.layout.sjddddjg_item_content, null);
                                    final ImageView ivPhoto = (ImageView) itemView.findViewById(R.id.item_menu_content_img);
                                    DMSImg.create().loadImage(manageActivity,ivPhoto, R.drawable.goods, DMSImg.getImgUrlPath(),item.getThumbnailMaterPhotoURL());
                                    LinearLayout llSpCode = (LinearLayout) itemView.findViewById(R.id.llSpCode);
                                    llSpCode.setVisibility(View.VISIBLE);
                                    TextView tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                                    tvMaterCode.setText(StrUtil.nullToStr(item.getMaterCode()));
                                    TextView tvMaterName = (TextView) itemView.findViewById(R.id.item_menu_content_title);
                                    tvMaterName.setText(StrUtil.nullToStr(item.getMaterName()));
                                    TextView tvPrice = (TextView) itemView.findViewById(R.id.item_menu_content_price);
                                    // Unit price and subtotal are formatted with the pattern
                                    // "0.00", so 3 shows as 3.00.
                                    tvPrice.setText(StrUtil.formatDoubleStr(item.getUnitPrice(), "0.00"));
                                    TextView tvSale = (TextView) itemView.findViewById(R.id.item_menu_content_sale);
                                    tvSale.setText(StrUtil.nullToStr(item.getUomCode()));
                                    TextView tvnUM = (TextView) itemView.findViewById(R.id.item_menu_content_number);
                                    tvnUM.setText(StrUtil.nullToStr(item.getQTY()));
                                    LinearLayout llPrice = (LinearLayout) itemView.findViewById(R.id.llPrice);
                                    LinearLayout llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                                    TextView tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                                    // Each row's price and subtotal follow the same IsShowPrice
                                    // flag that initView applies to the page totals.
                                    if(IsShowPrice) {
                                        llPrice.setVisibility(View.VISIBLE);
                                        llXj.setVisibility(View.VISIBLE);
                                        tvXj.setText(StrUtil.formatDoubleStr(item.totalamount, "0.00"));
                                    } else {
                                        llPrice.setVisibility(View.GONE);
                                        llXj.setVisibility(View.GONE);
                                    }
                                    llAdd.addView(itemView);
                                }
                            }
                            if(headDatas != null && headDatas.size()>0) {
                                //头部信息
                                ivRight.setVisibility(View.VISIBLE);
                                ivRight.setImageResource(R.drawable.icon_edit);
                                // The edit icon stays visible only when the first header has
                                // status 1 and was created by the current user; in every other
                                // case it is hidden.
                                if(headDatas.get(0).getStatus() == 1 && TrSetData.USER_ID.equals(headDatas.get(0).getUserID())) {
                                    ivRight.setVisibility(View.VISIBLE);
                                } else {
                                    ivRight.setVisibility(View.GONE);
                                }
                                // allMoney is parsed from the total for later use, while the label
                                // shows the raw total text after the currency sign.
                                allMoney = StrUtil.nullToDouble(headDatas.get(0).getTotalAmount());
                                tvAllPrice.setText("¥"+headDatas.get(0).getTotalAmount());
                                tvAllNum.setText(headDatas.get(0).getQTY());
                                TextView tvOrderNo = (TextView) root.findViewById(R.id.tvOrderNo);
                                tvOrderNo.setText(StrUtil.nullToStr(headDatas.get(0).getOrderNo()));
                                TextView tvCustomerName = (TextView) root.findViewById(R.id.tvCustomerName);
                                tvCustomerName.setText(StrUtil.nullToStr(headDatas.get(0).getName()));
                                TextView tvCustomerCode = (TextView) root.findViewById(R.id.tvCustomerCode);
                                tvCustomerCode.setText(StrUtil.nullToStr(headDatas.get(0).getCustomerCode()));
                                TextView tvTime = (TextView) root.findViewById(R.id.tvTime);
                                tvTime.setText(StrUtil.nullToStr(headDatas.get(0).getDeliveryDate()));
                                TextView tvAddress = (TextView) root.findViewById(R.id.tvAddress);
                                tvAddress.setText(StrUtil.nullToStr(headDatas.get(0).getAddress()));
                                LinearLayout llWareHouse = (LinearLayout) root.findViewById(R.id.llWareHouse);
                                if(titleTop == 1) {
                                    llWareHouse.setVisibility(View.GONE);
                                } else {
                                    llWareHouse.setVisibility(View.GONE);
                                }
                                TextView tvWareHouse = (TextView) root.findViewById(R.id.tvWareHouse);
                                tvWareHouse.setText(StrUtil.nullToStr(headDatas.get(0).getWarehouseName()));
                                TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
                                tvRemark.setText(StrUtil.nullToStr(headDatas.get(0).getRemark()));
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) {
            }
        }).execute("");
    }

    private void initView() {
        // Binds the views that the other methods share, and sets visibility rules that depend only
        // on config flags and titleTop.
        ivRight = (ImageView) root.findViewById(R.id.right);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvHj = (TextView) root.findViewById(R.id.tvHj);
        tvAllPrice = (TextView) root.findViewById(R.id.tvAllPrice);
        tvAllNum = (TextView) root.findViewById(R.id.tvAllNum);

        // The total label and total price are shown or hidden together with IsShowPrice, matching
        // the per-row price fields.
        if(IsShowPrice) {
            tvHj.setVisibility(View.VISIBLE);
            tvAllPrice.setVisibility(View.VISIBLE);
        } else {
            tvHj.setVisibility(View.GONE);
            tvAllPrice.setVisibility(View.GONE);
        }
        llAdd = (LinearLayout) root.findViewById(R.id.llAdd);
        tvPrint = (TextView) root.findViewById(R.id.tvPrint);
        tvPay = (TextView) root.findViewById(R.id.tvPay);
        //结算按钮仅在titleTop为1或2且配置项isAPPAllowToPay为1时显示
        if(titleTop == 1 || titleTop == 2) {
            if(isAPPAllowToPay) {
                tvPay.setVisibility(View.VISIBLE);
            } else {
                tvPay.setVisibility(View.GONE);
            }
        } else {
            tvPay.setVisibility(View.GONE);
        }
        // The tvBuyMore view acts as the finish button: it calls back(), which closes the page
        // with this orderId.
        tvWc = (TextView) root.findViewById(R.id.tvBuyMore);
        tvWc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }
    /**
     * Requests the Down_SFA_Order_PLPrint report for this order and the current user. Table holds
     * the header rows and Table1 the lines, and a null table becomes an empty list. When no header
     * row comes back, nothing is printed and no message is shown.
     */
    private void print() {
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(
                new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", orderId).addParams("UserID", TrSetData.USER_ID));
        final String json = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body："+json);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if(result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>(){}.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
                    if(!result.isResult2()){
                        DialogUtil.showToast(result.getInfo());
                    }else {
                        if (res.isResult()) {
                            OrderPrintModel orderPrintModel = res.getData().getDown_SFA_Order_PLPrint();
                            if (orderPrintModel != null) {
                                List<OrderPrintHead> headLists = new ArrayList<OrderPrintHead>();
                                if (orderPrintModel.Table != null) headLists.addAll(orderPrintModel.Table);
                                List<OrderPrintLine> datas = new ArrayList<OrderPrintLine>();
                                if (orderPrintModel.Table1 != null) datas.addAll(orderPrintModel.Table1);
                                if (!headLists.isEmpty()) jumpPage(headLists, datas);
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
            @Override
            public void doInBackground(DataResult dataResult) {
            }
        }).execute("");
    }
    /**
     * Builds three groups of printer lines from the first header row: a centered title, the header
     * fields and the closing fields. It then picks a printer layout by IsShowPrice and starts
     * DmsPrint with the result as an extra.
     */
    private void jumpPage(List<OrderPrintHead> headInfo, List<OrderPrintLine> orderLine) {
        OrderPrintHead head = headInfo.get(0);
        ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();
        // A WsName longer than 12 characters is split once at index 12 into two centered title
        // lines. For example, a 20-character name gives lines of 12 and 8 characters, and even a
        // 30-character name still gives only two lines.
        if (head.WsName.length() > 12) {
            String wsName1 = head.WsName.substring(0, 12);
            BasePrintUtil.LineData line = new BasePrintUtil.LineData(wsName1, BasePrintUtil.LineData.LineDataType.Center);
            // Title lines use scale 2, while the header and closing lines keep the default scale.
            line.setScale(2);
            title.add(line);
            String wsName2 = head.WsName.substring(12, head.WsName.length());
            line = new BasePrintUtil.LineData(wsName2, BasePrintUtil.LineData.LineDataType.Center);
            line.setScale(2);
            title.add(line);
        } else {
            BasePrintUtil.LineData line = new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
            line.setScale(2);
            title.add(line);
        }
        BasePrintUtil.LineData line = new BasePrintUtil.LineData(head.OrderName, BasePrintUtil.LineData.LineDataType.Center);
        line.setScale(2);
        title.add(line);
        ArrayList<BasePrintUtil.LineData> head_lineDatas = new ArrayList<>();
        // An empty first line separates the title from the header fields.
        head_lineDatas.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
        //订单编号
        String orderNo = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo);
        head_lineDatas.add(new BasePrintUtil.LineData(orderNo, BasePrintUtil.LineData.LineDataType.Left));
        //客户编号
        String custCode = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode);
        head_lineDatas.add(new BasePrintUtil.LineData(custCode, BasePrintUtil.LineData.LineDataType.Left));
        //客户名称
        String custName = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name);
        head_lineDatas.add(new BasePrintUtil.LineData(custName, BasePrintUtil.LineData.LineDataType.Left));
        //地区
        if(head.RegionName != null && head.RegionName.length() > 0) {
            String region = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName);
            head_lineDatas.add(new BasePrintUtil.LineData(region, BasePrintUtil.LineData.LineDataType.Left));
        }
        //地址
        List<String> addresss = Utils.toMultiLine(getString(R.string.hsdz) + StrUtil.nullToStr(head.Address),48);
        for (int i = 0; i < addresss.size(); i++) {
            String s = addresss.get(i);
            head_lineDatas.add(new BasePrintUtil.LineData(s, BasePrintUtil.LineData.LineDataType.Left));
        }
        ArrayList<BasePrintUtil.LineData> end_lineData = new ArrayList<>();
        // The closing section starts with a single-space line as a gap after the item table.
        end_lineData.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
        //备注
        if(head.Remark != null && head.Remark.length() > 0) {
            List<String> remark = Utils.toMultiLine(getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark), 48);
            for (int i = 0; i < remark.size(); i++) {
                String s = remark.get(i);
                end_lineData.add(new BasePrintUtil.LineData(s, BasePrintUtil.LineData.LineDataType.Left));
            }
        }
        String user = getString(R.string.czr) + head.UserName;
        end_lineData.add(new BasePrintUtil.LineData(user, BasePrintUtil.LineData.LineDataType.Left));
        if(head.Tel != null && head.Tel.length() > 0) {
            String tel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel);
            end_lineData.add(new BasePrintUtil.LineData(tel, BasePrintUtil.LineData.LineDataType.Left));
        }
        String date = getString(R.string.ddrq) + head.OrderDate;
        end_lineData.add(new BasePrintUtil.LineData(date, BasePrintUtil.LineData.LineDataType.Left));
        // With a sign name present, a line of 48 dashes is printed above it. Without one, neither
        // line appears.
        if(head.SignName != null && head.SignName.length() > 0) {
            StringBuilder lfd = new StringBuilder();
            for (int i = 0; i <48; i++) {
                lfd.append("-");
            }
            end_lineData.add(new BasePrintUtil.LineData(lfd.toString(), BasePrintUtil.LineData.LineDataType.Left));
            end_lineData.add(new BasePrintUtil.LineData(head.SignName, BasePrintUtil.LineData.LineDataType.Left));
        }
        BasePrintUtil printUtil;
        // IsShowPrice selects the layout: PrintUtil_NoDiscount rows carry unit price and line
        // amount, while PrintUtil_NoMoney rows do not. Both receive the same header totals.
        if(IsShowPrice) {
            PrintUtil_NoDiscount noDiscount = new PrintUtil_NoDiscount(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            printUtil = noDiscount;
            if (orderLine != null &&  orderLine.size() > 0) {
                for (int i = 0; i < orderLine.size(); i++) {
                    OrderPrintLine orderPrintLine = orderLine.get(i);
                    // Rows are numbered from 1. QTY is cast to int, which truncates, so 2.7 prints
                    // as 2.
                    PrintUtil_NoDiscount.TableData data = new PrintUtil_NoDiscount.TableData(i + 1, StrUtil.nullToStr(orderPrintLine.MaterCode), StrUtil.nullToStr(orderPrintLine.MaterName), orderPrintLine.UnitPrice, (int) orderPrintLine.QTY, StrUtil.nullToStr(orderPrintLine.UomCode), orderPrintLine.totalamount,orderPrintLine.LineType,orderPrintLine.barcode,orderPrintLine.lremark);
                    noDiscount.getDatas().add(data);
                }
            }
            noDiscount.setHead(head_lineDatas);
            noDiscount.setTitle(title);
            noDiscount.setEnd(end_lineData);
            printUtil.isprnqrcode = head.isprnqrcode;
        } else {
            PrintUtil_NoMoney noMoney = new PrintUtil_NoMoney(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            printUtil = noMoney;
            if (orderLine != null &&  orderLine.size() > 0) {
                for (int i = 0; i < orderLine.size(); i++) {
                    OrderPrintLine orderPrintLine = orderLine.get(i);
                    PrintUtil_NoMoney.TableData data = new PrintUtil_NoMoney.TableData(i + 1, StrUtil.nullToStr(orderPrintLine.MaterCode), StrUtil.nullToStr(orderPrintLine.MaterName), StrUtil.nullToStr(orderPrintLine.UomCode), (int) orderPrintLine.QTY,orderPrintLine.LineType,orderPrintLine.barcode,orderPrintLine.lremark);
                    noMoney.getDatas().add(data);
                }
            }
            noMoney.setTitle(title);
            noMoney.setHead(head_lineDatas);
            noMoney.setEnd(end_lineData);
            printUtil.isprnqrcode = head.isprnqrcode;
        }
        // The QR code and signature URLs are copied onto whichever layout was chosen.
        printUtil.orcodeurl = head.orcodeurl;
        printUtil.signeturl = head.signeturl;
        Intent intent = new Intent(manageActivity, DmsPrint.class);
        // The layout object goes into the Intent whole, which requires BasePrintUtil to fit a
        // Serializable or Parcelable overload of putExtra.
        intent.putExtra("data",printUtil);
        // printNum is converted from the config string here. The "noDiscount" extra is always
        // true, whichever layout was chosen.
        intent.putExtra("printNum",StrUtil.nullToInt(printNum));
        intent.putExtra("modelType",StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("IsShowPrice",IsShowPrice);
        intent.putExtra("noDiscount", true);
        intent.putExtra("orderId", orderId);
        // The print activity is started from the host activity with request code 100, a code that
        // this fragment's onActivityResult does not handle.
        manageActivity.startActivityForResult(intent,100);
    }

    @Override
    public void back() {
        Intent i = new Intent();
        i.putExtra("OrderID", orderId);
        finishFragmentWhitReslut(99, i);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pay (111) replaces the pay button's text and makes it unclickable. A
        // successful edit (1120) closes the page exactly as back() does. Any other code, or a
        // result other than RESULT_OK, changes nothing.
        if(requestCode==111 && resultCode==manageActivity.RESULT_OK) {
            tvPay.setText("已结算");
            tvPay.setClickable(false);
        } else if(requestCode == 1120 && resultCode == manageActivity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("OrderID", orderId);
            finishFragmentWhitReslut(99, intent);
        }
    }
}
