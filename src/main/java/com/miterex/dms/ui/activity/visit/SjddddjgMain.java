/*
 * Shows the outcome of a submitted or edited order, fetches that order from the server, and offers
 * follow-up actions on it. onCreateView builds or reuses the root view, reads the arguments and
 * config flags, binds the views, and then calls initData. initData posts a request for the order
 * head and lines, and its callback stores them and runs initView. initView uses txtTop and the
 * head's status to choose which buttons show and where they lead: edit, immediate delivery or
 * receipt, settlement, detail, or print. The pages it opens answer through onActivityResult under
 * request codes 89, 111, 711 and 812, and the print screen is started with code 100.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.DgOrderLine;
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
import com.miterex.dms.ui.activity.zhifu.Ljsk;
import com.miterex.dms.ui.activity.zhifu.PayMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.BasePrintUtil.LineData.LineDataType;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 订单结果
 */
public class SjddddjgMain extends BaseFragment {
    /**
     * Raw "isPrio" and "isZt" argument strings read in onCreateView; editOrder takes delivery mode
     * and priority from the server head instead of these.
     */
    private String isJj, isZt;
    /**
     * Copy-count config value chosen by txtTop in initData; it stays null when txtTop is outside
     * 1–6, for example 7 or 8, and jumpPage converts it with StrUtil.nullToInt before passing it
     * to the print screen.
     */
    private String printNum;
    /**
     * OrderGUID comes from the "OrderGUID" argument and is used only by goSettle, while orderID
     * ("orderId") keys the order fetch, the print request, goDetail and the result returned by
     * back().
     */
    private String OrderGUID, orderID, contact, time, remark, mOrderNo, WsName;
    /**
     * Customer passed in as the "CustomerData" argument; goSettle reads its name, code, id and
     * address into the payment bundle.
     */
    private CustomerData customerData;
    /**
     * Of these, only yhMoney is assigned in the code shown, from the "yhMoney" argument; it is 0.0
     * when the argument is absent.
     */
    private double yhMoney, orderAmount, recycleAmount;
    private String allPrice;
    /**
     * Page mode from the "txtTop" argument. Values 1–6 choose the print copy key, 1 and 2 enable
     * status-based edit and delivery buttons, 1 and 4 use order wording and the discount block,
     * 4–6 drive settlement, and 7 and 8 switch the print address label and layout.
     */
    private int txtTop;
    /**
     * True when the page follows an edit; initView then shows the "modified" result text whatever
     * txtTop is.
     */
    private boolean isEditOrder;
    /**
     * Forwarded unchanged to the delivery page; it defaults to false when the argument is missing.
     */
    private boolean isWholeSaler;
    private TextView tvBtn1, tvBtn2;
    private LinearLayout llBtn1, llBtn2;
    private LinearLayout llMoney, llYh,llSecondWs;
    /**
     * First server head row, set by initView; goDelivery and editOrder read it, so they work only
     * after a successful fetch.
     */
    private SFA_Order_Header_Detail detail;
    private TextView tvYh, tv_allprice, tv_spts;
    /**
     * When true, initView hides the print button and skips the txtTop 4–6 settlement button setup.
     */
    private boolean isSave;
    /**
     * Order ids returned by goSettle's request; they go to the payment pages as an ArrayList, so
     * the parsed list must be an ArrayList for the cast to work.
     */
    private List<Order> orderIds;
    /**
     * Config "IsShowPrice" equal to "1"; it controls price visibility in the list rows and whether
     * jumpPage uses a priced or an unpriced print layout.
     */
    private boolean IsShowPrice;
    /**
     * Config "IsVanSaleRepRP" equal to "1"; when txtTop is 4 and the order is not merely saved, it
     * shows the "立即收款" button.
     */
    private boolean IsVanSaleRepRP;
    /**
     * Filled from the server response in initData's callback. Only index 0 of headDatas is used
     * anywhere, and lineDatas feeds editOrder.
     */
    private List<SFA_Order_Header_Detail> headDatas;
    private List<SFA_Order_Line> lineDatas;
    /**
     * Rows the MyAdapter binds; getCount and getItem read it directly, so it must be set before
     * that adapter is attached.
     */
    private List<SFA_Order_Line> showLines;
    private TextView tvPrint, tvBuyMore;
    private ImageView ivRight;
    /**
     * Inflated once and kept across onCreateView calls, so view references and listeners survive
     * the fragment's view being recreated.
     */
    private View root;
    /**
     * Recreated empty on each initData call; nothing in this file puts entries into it.
     */
    protected HashMap<String, BasMaterielData> mBuyData;

    private TextView tvMenu1;
    private LinearLayout llMenu, llMenu1, llMenu2;
    private TextView tvMenu2;
    /**
     * Read in onCreateView before initData runs, so initView and goSettle always see these config
     * flags already set. isAPPAllowToPay gates the txtTop 5/6 button and the negative-amount check
     * in goSettle.
     */
    private boolean isAPPAllowToPay;
    /**
     * Allows the "立即发货" button for txtTop 1 orders in status 2.
     */
    private boolean isAPPXSDDAllowLJPS;
    /**
     * Allows the "立即收货" button for txtTop 2 orders in status 2.
     */
    private boolean isAPPTHDDAllowLJSH;
    /**
     * Separators that are shown or hidden together with llMenu and llBtn1 respectively.
     */
    private View lineMenu, line1;

    public SjddddjgMain() {
        // Registers the simple class name as the page name with the BaseFragment.
        this.setPageName(this.getClass().getSimpleName());
    }

    /**
     * Reads the start arguments, picks the print copy count, then loads the order head and lines
     * from the server. getArguments() must be non-null. Results arrive in the callback, which calls
     * initView.
     */
    private void initData() {
        // Only the exact string "1" enables a flag; any other value, including a missing one,
        // reads as false.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        IsVanSaleRepRP = "1".equals(ConfigData.getConfigValue("IsVanSaleRepRP"));
        // getArguments() is dereferenced without a check, so the fragment must be opened with a
        // Bundle.
        OrderGUID = getArguments().getString("OrderGUID");
        orderID = getArguments().getString("orderId");
        Log.i("ok", "OrderID:" + orderID);
        isEditOrder = getArguments().getBoolean("isEditOrder");
        txtTop = getArguments().getInt("txtTop");
        isSave = getArguments().getBoolean("isSave");
        yhMoney = getArguments().getDouble("yhMoney");
        // The explicit false default covers callers that do not pass "isWholeSaler".
        isWholeSaler = getArguments().getBoolean("isWholeSaler",false);

        // Modes 2 and 3 share the return-bill copy key, and 5 and 6 share the van-return key; any
        // other txtTop leaves printNum null.
        switch (txtTop) {
            case 1:
                printNum = ConfigData.getConfigValue("APPSalesBillPrtnums");
                break;
            case 2:
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 3:
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 4:
                printNum = ConfigData.getConfigValue("VanSalesBillPrtnums");
                break;
            case 5:
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            case 6:
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            default:
                break;
        }

        //获取订单信息
        mBuyData = new HashMap<String, BasMaterielData>();
        // Both tables are requested in one body with the same OrderID, and the head also carries
        // Type 0. The callback expects both lists in the reply.
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_Order_Header_Detail")
                        .addParams("OrderID", orderID)
                        .addParams("Type", 0),
                new TableModel("SFA_Order_Line").addParams("OrderID", orderID)
        });
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        // The loading display is switched on only for this initial fetch; goSettle and print do
        // not set it.
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {
                // The result is checked at three levels: transport success, then isResult2 after
                // JSON parsing, then the model's own result flag. Each failure shows its own
                // message as a toast and never reaches initView.
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> model2 = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult2()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else {
                        if (model2.isResult()) {
                            headDatas = model2.getData().getSFA_Order_Header_Detail();
                            lineDatas = model2.getData().getSFA_Order_Line();
                            // The content container becomes visible before initView runs, so it
                            // stays visible even when initView returns early because a list is
                            // empty.
                            LinearLayout llContent = (LinearLayout) root.findViewById(R.id.llContent);
                            llContent.setVisibility(View.VISIBLE);
                            initView();
                        } else {
                            DialogUtil.showToast(model2.getErrorMsg());
                        }
                    }
                } else {
                    // 调用失败
                    DialogUtil.showToast(dr.getInfo());
                }

            }
        }).execute("");
    }

    /**
     * Returns BasicUnitID when UnitType is "1" and SmallestUnitID otherwise, from the first
     * Bas_Materiel row for MaterID. The result is "" when the cursor is null or has no rows, and
     * the cursor is closed in both cases.
     */
    private String getUnitId(String MaterID, String UnitType) {
        String UnitID = "";
        String sql = "select * from Bas_Materiel where MaterID=?";
        DBUtil db = TrSetData.getDbUser();
        Cursor cs = db.getRawSql(sql, new String[]{String.valueOf(MaterID)});
        if (cs != null) {
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                if ("1".equals(UnitType)) {
                    UnitID = cs.getString(cs.getColumnIndex("BasicUnitID"));
                } else {
                    UnitID = cs.getString(cs.getColumnIndex("SmallestUnitID"));
                }
            }
            cs.close();
        }
        return UnitID;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Null or empty head or line lists leave the buttons unconfigured and no click listeners
        // set, so the page shows only its layout defaults.
        if (headDatas == null || lineDatas == null) {
            return;
        }
        if (headDatas.size() == 0 || lineDatas.size() == 0) {
            return;
        }

        detail = headDatas.get(0);

        // For txtTop 1 and 2 the status decides the layout. Status 1 shows the edit icon and menu
        // and hides llBtn1. Status 2 with the config flag set and iswholesaler not equal to 2
        // shows the immediate delivery or receipt button. Every other case hides all of them.
        if (txtTop == 1) {
            if (detail.getStatus() == 1) {
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.drawable.icon_edit);
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editOrder();
                    }
                });
                lineMenu.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.VISIBLE);
                llBtn1.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else if (detail.getStatus() == 2 && isAPPXSDDAllowLJPS && detail.getIswholesaler()!=2) {
                ivRight.setVisibility(View.GONE);
                lineMenu.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
                llBtn1.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                tvBtn1.setText("立即发货");
            } else {
                lineMenu.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                llBtn1.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
        } else if (txtTop == 2) {
            if (detail.getStatus() == 1) {
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.drawable.icon_edit);
                ivRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editOrder();
                    }
                });
                lineMenu.setVisibility(View.VISIBLE);
                llMenu.setVisibility(View.VISIBLE);
                llBtn1.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else if (detail.getStatus() == 2 && isAPPTHDDAllowLJSH && detail.getIswholesaler()!=2) {
                ivRight.setVisibility(View.GONE);
                lineMenu.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
                llBtn1.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                tvBtn1.setText("立即收货");
            } else {
                lineMenu.setVisibility(View.GONE);
                llMenu.setVisibility(View.GONE);
                ivRight.setVisibility(View.GONE);
                llBtn1.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }
        } else {
            ivRight.setVisibility(View.GONE);
        }


        TextView tvResult = (TextView) root.findViewById(R.id.tvResult);
        // An edit takes precedence over the mode. Otherwise 1 and 4 show the order-success text
        // and all other modes the return-success text; the time label below uses the same 1/4
        // split.
        if (isEditOrder) {
            tvResult.setText(R.string.xgcg);
        } else {
            if (txtTop == 1 || txtTop == 4) {
                tvResult.setText(R.string.xdcg1);
            } else {
                tvResult.setText(R.string.thcg);
            }
        }


        TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
        if (txtTop == 1 || txtTop == 4) {
            tv_time.setText("送货时间:");
        } else {
            tv_time.setText("退货时间:");
        }
        TextView txtTopTitle = (TextView) root.findViewById(R.id.txtTop);
        txtTopTitle.setText("提交结果");

        ImageView ivResult = (ImageView) root.findViewById(R.id.ivResult);
        ivResult.setImageResource(R.drawable.querenzhifu);
        // Plays the success animation on the result icon; the cast requires R.anim.xiadan_cg to
        // have a set as its root.
        AnimationSet operatingAnim = (AnimationSet) AnimationUtils.loadAnimation(manageActivity, R.anim.xiadan_cg);
        ivResult.startAnimation(operatingAnim);

        // A saved-only order gets no print button and no settlement button. Otherwise print is
        // always offered, and modes 1–3 keep the llBtn1 state chosen by the status block above.
        if (isSave) {
            tvPrint.setVisibility(View.GONE);
        } else {
            tvPrint.setVisibility(View.VISIBLE);
            if (txtTop == 1 || txtTop == 2 || txtTop == 3) {

            } else if (txtTop == 4) {
                if (IsVanSaleRepRP) {
                    tvBtn1.setText("立即收款");
                    llBtn1.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                } else {
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
            } else if (txtTop == 5 || txtTop == 6) {
                if (isAPPAllowToPay) {
                    tvBtn1.setText(R.string.ljjz);
                    llBtn1.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                } else {
                    llBtn1.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
            }
        }

        // 打印
        tvPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                print();

            }
        });


        // 立即发货、立即收货、立即收款
        llBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One button serves two flows. Modes 1 and 2 open the delivery page, and every
                // other mode goes through goSettle's server lookup.
                if (txtTop == 1 || txtTop == 2) {
                    goDelivery();
                } else {
                    goSettle();
                }
            }
        });

        // 订单详情
        llBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goDetail();

            }
        });

    }

    /**
     * Opens the detail page with the mode and order id under "no". Request code 89 has no branch
     * in onActivityResult.
     */
    private void goDetail() {
        SjddxqMain main = new SjddxqMain();
        Bundle mBundle = new Bundle();
        mBundle.putInt("txtTop", txtTop);
        mBundle.putString("no", orderID);
        openPageForResult(main, mBundle, 89);
    }

    /**
     * Opens the delivery page with type 2 and the server's order id. Code 812 comes back to
     * onActivityResult, which on success shows a toast and hides the edit icon.
     */
    private void goDelivery() {
        SjddDelivery main = new SjddDelivery();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type",2);
        mBundle.putString("orderId",detail.getOrderID());
        mBundle.putBoolean("isWholeSaler",isWholeSaler);
        openPageForResult(main, mBundle, 812);
    }

    /**
     * Fetches the order ids linked to OrderGUID, then opens a payment page with request code 111.
     * Mode 4 goes to Ljsk and all other modes to PayMain, which also receives the customer and the
     * amount.
     */
    private void goSettle() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFAOrderID")
                        .addParams("OrderGUID", OrderGUID)
        });
        Gson gson = new GsonBuilder().create();
        final String body = gson.toJson(model);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> model2 = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else {
                        if (model2.isResult()) {
                            orderIds = model2.getData().getSFAOrderID();
                            // In mode 4, a user without isAPPAllowToPay is stopped only when the
                            // head's TotalAmount is negative. For example, -20 shows the "no
                            // payment permission" toast and returns, while 20 carries on.
                            if (txtTop == 4) {
                                if (!isAPPAllowToPay) {
                                    double TotalAmount = StrUtil.nullToDouble(headDatas.get(0).getTotalAmount());
                                    if (TotalAmount < 0) {
                                        DialogUtil.showToast("此用户无付款权限");
                                        return;
                                    }
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("name", customerData.Name);
                            bundle.putString("bianhao", customerData.CustomerCode);
                            bundle.putString("custoID", customerData.CustomerID);
                            bundle.putString("date", time);
                            bundle.putString("dizhi", customerData.Address);
                            bundle.putString("jine", headDatas.get(0).getTotalAmount());
                            // The contact is read again from the arguments rather than from the
                            // contact field set in onCreateView; both hold the same "Contact"
                            // value.
                            bundle.putString("lxr", getArguments().getString("Contact"));
                            bundle.putSerializable("orderList", (ArrayList<Order>) orderIds);
                            if (txtTop == 4) {//回款
                                Ljsk mMain = new Ljsk();
                                openPageForResult(mMain, bundle, 111);
                            } else {//收款
                                bundle.putSerializable("customer", customerData);
                                bundle.putString("money", headDatas.get(0).getTotalAmount());
                                PayMain mMain = new PayMain();
                                openPageForResult(mMain, bundle, 111);
                            }
                        } else {
                            DialogUtil.showToast(model2.getErrorMsg());
                        }
                    }
                } else {
                    // 调用失败
                    DialogUtil.showToast(dr.getInfo());
                }

            }
        }).execute("");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A cached root may still be attached to a previous container. It is detached first,
        // because Android refuses to add a view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.order_result_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of falling through to views beneath the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);

        // These argument reads and config flags must come before initData, because initView and
        // goSettle depend on them.
        customerData = (CustomerData) getArguments().getSerializable("CustomerData");
        time = getArguments().getString("Time");
        contact = getArguments().getString("Contact");
        isZt = getArguments().getString("isZt");
        isJj = getArguments().getString("isPrio");
        remark = getArguments().getString("Remark");
        mOrderNo = getArguments().getString("orderNo");
        isAPPAllowToPay = "1".equals(ConfigData.getConfigValue("isAPPAllowToPay"));
        isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
        isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));
        lineMenu = root.findViewById(R.id.lineMenu);
        line1 = root.findViewById(R.id.line1);
        llMenu = (LinearLayout) root.findViewById(R.id.llMenu);
        llMenu1 = (LinearLayout) root.findViewById(R.id.llMenu1);
        tvMenu1 = (TextView) root.findViewById(R.id.tvMenu1);
        llMenu2 = (LinearLayout) root.findViewById(R.id.llMenu2);
        tvMenu2 = (TextView) root.findViewById(R.id.tvMenu2);
        llBtn1 = (LinearLayout) root.findViewById(R.id.llBtn1);
        tvBtn1 = (TextView) root.findViewById(R.id.tvBtn1);
        llBtn2 = (LinearLayout) root.findViewById(R.id.llBtn2);
        tvBtn2 = (TextView) root.findViewById(R.id.tvBtn2);
        ivRight = (ImageView) root.findViewById(R.id.right);
        tvPrint = (TextView) root.findViewById(R.id.tvPrint);
        // Runs on every onCreateView, so recreating the view fetches the order again and rebuilds
        // the button state.
        initData();

        return root;
    }

    /**
     * Rebuilds the order-entry state from the server lines and the local material table, then
     * opens SjddMainAct for editing with code 711. A successful result finishes this page with
     * code 99. If there are no lines, nothing opens.
     */
    private void editOrder() {
        Bundle bundle = new Bundle();
        CustomerData data = new CustomerData();
        data.CustomerID = detail.getCustomerID();
        data.CustomerCode = detail.getCustomerCode();
        data.Name = detail.getName();
        data.Address = detail.getAddress();
        data.CustTypeID = detail.getCustTypeID();
        data.BigIcon = detail.getBigIcon();

        data.Longitude = detail.getLongitude();
        data.Latitude = detail.getLatitude();
        data.iswholesaler = detail.getIswholesaler();

        bundle.putSerializable("customerData", data);
        bundle.putString("CustTypeID", detail.getCustTypeID());
        bundle.putString("id", detail.getCustomerID());
        bundle.putString("contactMsg", detail.getContactName());
        bundle.putInt("txtTop", txtTop);
        // iswholesaler 2 is the one value treated as a wholesaler order here; initView uses the
        // same check to hide the immediate delivery and receipt buttons.
        bundle.putBoolean("isWholeSaler", detail.getIswholesaler()==2);

        if (lineDatas != null && lineDatas.size() > 0) {
            HashMap<String, BasMaterielData> objs = new HashMap<String, BasMaterielData>();
            HashMap<String, BasMaterielData> saleData = new HashMap<String, BasMaterielData>();
            HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();

            HashMap<String, DgOrderLine> allDgData = new HashMap<String, DgOrderLine>();

            BasMaterielData data2 = null;
            SFA_Order_Line line;
            DBUtil db = TrSetData.getDbUser();
            Cursor cursor = null;
            String sql = "";
            for (int i = 0; i < lineDatas.size(); i++) {
                line = lineDatas.get(i);
                // Lines with issubmater 1 are skipped, so only top-level lines are carried into
                // the edit page.
                if (line.issubmater == 1) {
                    continue;
                }
                // Only materials whose SalesCategoryID is 11 or 71 are matched. A line whose
                // material has no such local row is dropped by the data2 == null check below.
                sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,71)";
                data2 = null;
                cursor = db.getRawSql(sql, new String[]{String.valueOf(line.getMaterID())});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        data2 = BasMaterielData.getData(cursor, false);
                    }
                    cursor.close();
                }

                if (data2 == null) {
                    continue;
                }


                // QTY becomes the buy count and UnitPrice the working price. isSmall is 0 when
                // UnitType is 1 and 1 for any other unit type.
                data2.loc_buy = StrUtil.nullToInt(line.getQTY(), 0);
                data2.yhPrice = StrUtil.nullToDouble(line.getUnitPrice());
                data2.isEditMater = true;
                data2.isSmall = line.getUnitType() == 1 ? 0 : 1;
                // Derives both unit prices from the line price and ConFactor. For example, a
                // small-unit price of 2.5 with ConFactor 12 gives mBasPrice 30 and mSmalPrice 2.5;
                // a basic price of 30 gives mSmalPrice 2.5. The arithmetic is double, so a
                // ConFactor of 0 gives Infinity rather than an exception.
                if (data2.isSmall == 1) {
                    data2.mBasPrice = data2.yhPrice * data2.ConFactor;
                    data2.mSmalPrice = data2.yhPrice;
                } else {
                    data2.mBasPrice = data2.yhPrice;
                    data2.mSmalPrice = data2.yhPrice / data2.ConFactor;
                }
                data2.LineType = line.LineType;
                data2.OrderLineID = line.getPlanorderlineid();
                // A non-empty planorderid marks the line as plan-order based. OrderLineID is then
                // the plan order line id, assigned twice with the same value.
                data2.IsPLANOrder = (line.getPlanorderid() != null && line.getPlanorderid().length() != 0) ? 1 : 0;
                data2.OrderLineID = line.getPlanorderlineid();
                data2.periodpromotionid = line.getPeriodpromotionid();
                // A period detail id of "0" is stored as an empty string, so it contributes
                // nothing to the map keys built below.
                if ("0".equals(line.getPerioddetailid())) {
                    data2.perioddetailid = "";
                } else {
                    data2.perioddetailid = line.getPerioddetailid();
                }

                data2.mUnfinishedrebateqty = line.getUnfinishedrebateqty();
                // Plan-order lines fix SalePrice and SmallPrice to the ordered price, using the
                // same ConFactor conversion as above.
                if (data2.IsPLANOrder == 1) {
                    data2.SalePrice = data2.isSmall == 1 ? data2.yhPrice * data2.ConFactor : data2.yhPrice;
                    data2.SmallPrice = data2.isSmall == 1 ? data2.yhPrice : data2.yhPrice / data2.ConFactor;
                }

                // Type 12 lines with a parent material go into saleData under a fresh random UUID,
                // so several such lines never overwrite each other and each keeps its parent,
                // policy and sequence. Type 12 lines without a parent go into addData.
                if (line.LineType == 12) {
                    if (line.getPMaterID() != null && line.getPMaterID().length() != 0) {
                        data2.isAdd = false;
                        data2.isSale = 1;
                        data2.isSelect = 1;
                        data2.uuid = UUID.randomUUID().toString();
                        data2.PMaterID = line.getPMaterID();
                        data2.Promotionpolicy = line.getPromotionpolicy();
                        data2.sequence = line.getSequence();
                        data2.SalePrice = StrUtil.nullToDouble(line.getUnitPrice());
                        saleData.put(data2.uuid, data2);
                    } else {
                        // isAdd is true only when the line has no period promotion id.
                        if (data2.periodpromotionid != null) {
                            data2.isAdd = false;
                        } else {
                            data2.isAdd = true;
                        }
                        // The addData key combines material, line type, promotion id and detail
                        // id. Two lines that match on all four share a key, and the later one
                        // replaces the earlier.
                        addData.put(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid), data2);
                    }
                } else if (line.LineType == 11 || line.LineType == 17) {
                    objs.put(data2.MaterID + data2.LineType, data2);
                }

                // Each plan-order line also gets an unselected DgOrderLine whose remaining
                // quantity equals the ordered quantity, keyed the same way as addData.
                if (data2.IsPLANOrder == 1) {
                    DgOrderLine dgLine = new DgOrderLine();
                    dgLine.isSelect = 0;
                    dgLine.RestQTY = data2.loc_buy;
                    allDgData.put(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid), dgLine);
                }

            }

            bundle.putSerializable("objs", objs);
            bundle.putSerializable("saleData", saleData);
            bundle.putSerializable("addData", addData);
            bundle.putSerializable("allDgData", allDgData);
            // Delivery mode, priority, remark and order key come from the server head, so the edit
            // page starts from the stored order rather than from this page's arguments.
            bundle.putBoolean("isEditOrder", true);
            bundle.putInt("isZt", detail.getDeliveryMode());
            bundle.putInt("isJj", detail.getIspriority());
            bundle.putString("remark", StrUtil.nullToStr(detail.getRemark()));
            bundle.putString("orderKey", detail.getOrderGUID());
            bundle.putString("planOrderId", detail.getPlanorderid());

            Intent intent = new Intent(manageActivity, SjddMainAct.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 711);
        }
    }


    /**
     * 打印
     */
    private void print() {


        // Requests the order's print data for the current user from the report endpoint. Null
        // Table or Table1 lists count as empty, and jumpPage runs only when at least one head row
        // came back.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_SFA_Order_PLPrint")
                        .addParams("OrderID", orderID)
                        .addParams("UserID", TrSetData.USER_ID)
        });
        Gson gson = new GsonBuilder().create();
        final String strBody = gson.toJson(model);
        Log.i("ok", "body：" + strBody);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.addLoginComm().setParameter(url).setParameterBody(strBody).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {
                // The same three-level check as initData: transport, parse, then the model's
                // result flag.
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> mModel = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult2()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else {
                        if (mModel.isResult()) {
                            OrderPrintModel mPrint = mModel.getData().getDown_SFA_Order_PLPrint();
                            if (mPrint != null) {
                                List<OrderPrintHead> list = new ArrayList<>();
                                if (mPrint.Table != null) {
                                    list.addAll(mPrint.Table);
                                }
                                List<OrderPrintLine> list1 = new ArrayList<>();
                                if (mPrint.Table1 != null) {
                                    list1.addAll(mPrint.Table1);
                                }
                                if (!list.isEmpty()) {
                                    jumpPage(list, list1);
                                }
                            }
                        } else {
                            DialogUtil.showToast(mModel.getErrorMsg());
                        }
                    }
                } else {
                    // 调用失败
                    DialogUtil.showToast(dr.getInfo());
                }
            }

        }).execute("");


    }

    /**
     * Builds title, head and footer lines from the first print head and one table row per print
     * line. It then picks a layout by IsShowPrice and txtTop and starts DmsPrint on the activity
     * with request code 100.
     */
    private void jumpPage(List<OrderPrintHead> list, List<OrderPrintLine> list1) {

        OrderPrintHead h = list.get(0);
        BasePrintUtil p = null;

        String s = "";

        ArrayList<LineData> title = new ArrayList<LineData>();
        // A WsName longer than 12 characters is split into two centred lines at index 12; for
        // example, 20 characters give lines of 12 and 8. WsName must be non-null because its
        // length is read.
        if (h.WsName.length() > 12) {
            s = h.WsName.substring(0, 12);

            LineData line = new LineData(s, LineDataType.Center);
            line.setScale(2);
            title.add(line);
            s = h.WsName.substring(12, h.WsName.length());
            line = new LineData(s, LineDataType.Center);
            line.setScale(2);
            title.add(line);
        } else {
            LineData line = new LineData(h.WsName, LineDataType.Center);
            line.setScale(2);
            title.add(line);
        }
        LineData line = new LineData(h.OrderName, LineDataType.Center);
        line.setScale(2);
        title.add(line);

        ArrayList<LineData> head = new ArrayList<LineData>();
        // An empty left-aligned line opens the head block before the order number.
        head.add(new LineData("", LineDataType.Left));

        s = getString(R.string.ddbh) + StrUtil.nullToStr(h.OrderNo);
        head.add(new LineData(s, LineDataType.Left));

        s = getString(R.string.khbh2) + StrUtil.nullToStr(h.CustomerCode);
        head.add(new LineData(s, LineDataType.Left));

        s = getString(R.string.khmc2) + StrUtil.nullToStr(h.Name);
        head.add(new LineData(s, LineDataType.Left));

        // Region and second-wholesaler lines are added only when present: a non-empty RegionName,
        // or iswholesaler equal to 2.
        if (h.RegionName != null && h.RegionName.length() > 0) {
            s = getString(R.string.title_cust_region) + StrUtil.nullToStr(h.RegionName);
            head.add(new LineData(s, LineDataType.Left));
        }
        if (h.iswholesaler == 2) {
            s = getString(R.string.title_secondws) + StrUtil.nullToStr(h.wholesalerName);
            head.add(new LineData(s, LineDataType.Left));
        }

        // Modes 7 and 8 use the hsdz address label and all other modes khdz0. The labelled address
        // is split by Utils.toMultiLine with width 48, and each piece becomes its own line.
        s = getString(txtTop == 7 || txtTop == 8 ? R.string.hsdz : R.string.khdz0) + StrUtil.nullToStr(h.Address);
        List<String> addressList = Utils.toMultiLine(s, 48);
        for (int i = 0; i < addressList.size(); i++) {
            s = addressList.get(i);
            head.add(new LineData(s, LineDataType.Left));
        }

        ArrayList<LineData> end = new ArrayList<LineData>();
        // The footer starts with a single-space line, then the remark (only when non-empty and
        // also passed through toMultiLine at 48), operator, phone (only when non-empty) and order
        // date.
        end.add(new LineData(" ", LineDataType.Left));

        s = getString(R.string.beizhum) + StrUtil.nullToStr(h.Remark);
        if (h.Remark != null && h.Remark.length() > 0) {
            addressList = Utils.toMultiLine(s, 48);
            for (int i = 0; i < addressList.size(); i++) {
                s = addressList.get(i);
                end.add(new LineData(s, LineDataType.Left));
            }
        }

        s = getString(R.string.czr) + StrUtil.nullToStr(h.UserName);
        end.add(new LineData(s, LineDataType.Left));

        if (h.Tel != null && h.Tel.length() > 0) {
            s = getString(R.string.title_ws_tel) + StrUtil.nullToStr(h.Tel);
            end.add(new LineData(s, LineDataType.Left));
        }
        s = getString(R.string.ddrq) + StrUtil.nullToStr(h.OrderDate);
        end.add(new LineData(s, LineDataType.Left));

        // With a signature name, a row of 48 dashes is printed and then the name on its own line.
        if (h.SignName != null && h.SignName.length() > 0) {
            s = "";
            for (int i = 0; i < 48; i++) {
                s += "-";
            }
            end.add(new LineData(s, LineDataType.Left));

            s = h.SignName;
            end.add(new LineData(s, LineDataType.Left));
        }

        // Priced output uses PrintUtil_NoDiscount for modes 7 and 8 and PrintUtil for all others.
        // Without prices, PrintUtil_NoMoney drops the price and amount columns.
        if (IsShowPrice) {

            if (txtTop == 7 || txtTop == 8) {
                PrintUtil_NoDiscount pu = new PrintUtil_NoDiscount(h.QTY, h.totalprice, h.totaldiscount, h.discountcost, h.totalamount);
                p = pu;
                if (list1 != null && list1.size() > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        OrderPrintLine ol = list1.get(i);
                        // Rows are numbered from 1. The quantity is cast to int, which truncates;
                        // for example, 2.7 prints as 2.
                        PrintUtil_NoDiscount.TableData chi = new PrintUtil_NoDiscount.TableData(i + 1, ol.MaterCode, ol.MaterName, ol.UnitPrice, (int) ol.QTY, ol.UomCode, ol.totalamountDis, ol.LineType, ol.barcode, ol.lremark);
                        pu.getDatas().add(chi);
                    }
                }

                pu.setHead(head);
                pu.setTitle(title);
                pu.setEnd(end);

                p.isprnqrcode = h.isprnqrcode;
            } else {
                PrintUtil pu = new PrintUtil(h.QTY, h.totalprice, h.totaldiscount, h.discountcost, h.totalamount);
                p = pu;
                if (list1 != null && list1.size() > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        OrderPrintLine ol = list1.get(i);
                        PrintUtil.TableData chi = new PrintUtil.TableData(i + 1, ol.MaterCode, ol.MaterName, ol.UnitPrice, (int) ol.QTY, ol.UomCode, ol.totalamountDis, ol.Discount, ol.LineType, ol.barcode, ol.lremark);
                        pu.getDatas().add(chi);

                    }
                }

                pu.setHead(head);
                pu.setTitle(title);
                pu.setEnd(end);

                ArrayList<LineData> discount;
                // Only modes 1 and 4 add a discount block, holding discountcost formatted to two
                // places; for example, 12.5 becomes "12.50".
                if (txtTop == 1 || txtTop == 4) {

                    discount = new ArrayList<LineData>();
                    DecimalFormat df = new DecimalFormat("0.00");
                    discount.add(new LineData(df.format(h.discountcost), LineDataType.Left));

                    pu.setDiscount(discount);
                }
                p.isprnqrcode = h.isprnqrcode;
            }
        } else {
            PrintUtil_NoMoney pu = new PrintUtil_NoMoney(h.QTY, h.totalprice, h.totaldiscount, h.discountcost, h.totalamount);
            p = pu;
            if (list1 != null && list1.size() > 0) {
                for (int i = 0; i < list1.size(); i++) {
                    OrderPrintLine ol = list1.get(i);
                    PrintUtil_NoMoney.TableData chi = new PrintUtil_NoMoney.TableData(i + 1, ol.MaterCode, ol.MaterName, ol.UomCode, (int) ol.QTY, ol.LineType, ol.barcode, ol.lremark);
                    pu.getDatas().add(chi);
                }
            }

            pu.setTitle(title);
            pu.setHead(head);
            pu.setEnd(end);
            p.isprnqrcode = h.isprnqrcode;
        }
        // QR and signature URLs are set on whichever layout was chosen, so all three branches
        // carry them.
        p.orcodeurl = h.orcodeurl;
        p.signeturl = h.signeturl;
        Intent intent = new Intent(manageActivity, DmsPrint.class);
        intent.putExtra("data", p);
        // The copy count, model type, order id and price flag travel with the print data. Code 100
        // is started on the activity, and onActivityResult takes no action for it.
        intent.putExtra("printNum", StrUtil.nullToInt(printNum));
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("orderId", orderID);
        intent.putExtra("IsShowPrice", IsShowPrice);
        manageActivity.startActivityForResult(intent, 100);
    }

    /**
     * Fills the summary bar from the first head: item count, money row visibility by IsShowPrice,
     * discount and total. It returns at once when there is no head.
     */
    private void freshBarPrice() {
        if (headDatas == null || headDatas.size() == 0) {
            return;
        }

        tv_spts.setText(StrUtil.nullToStr(headDatas.get(0).getQTY()));
        if (IsShowPrice) {
            llMoney.setVisibility(View.VISIBLE);
        } else {
            llMoney.setVisibility(View.GONE);
        }
        LinearLayout llYh = (LinearLayout) root.findViewById(R.id.llYh);
        TextView tvYh = (TextView) root.findViewById(R.id.tvYh);
        // Both branches show the discount row and format the value to two places; for example, 3.5
        // becomes "¥3.50".
        if (headDatas.get(0).getTotalDiscount() > 0) {
            llYh.setVisibility(View.VISIBLE);
            tvYh.setText("¥" + StrUtil.formatDoubleStr(headDatas.get(0).getTotalDiscount(), "0.00"));
        } else {
            llYh.setVisibility(View.VISIBLE);
            tvYh.setText("¥" + StrUtil.formatDoubleStr(headDatas.get(0).getTotalDiscount(), "0.00"));
        }


        LinearLayout llDiscount = (LinearLayout) root.findViewById(R.id.llDiscount);
        TextView tvDiscount = (TextView) root.findViewById(R.id.tvDiscount);
        // The extra discount-cost row appears only for modes 1 and 4.
        if (txtTop == 1 || txtTop == 4) {
            llDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText("¥" + StrUtil.formatDoubleStr(headDatas.get(0).discountcost, "0.00"));
        } else {
            llDiscount.setVisibility(View.GONE);
        }

        tv_allprice.setText("¥" + StrUtil.formatDoubleStr(headDatas.get(0).getTotalAmount(), "0.00"));
    }


    @Override
    public void back() {
        // Leaving the page always hands the order id back to the caller under result code 99.
        Intent intent = new Intent();
        intent.putExtra("OrderID", orderID);
        finishFragmentWhitReslut(99, intent);
    }


    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        //回款成功后去掉底部状态
        if (arg0 == 111 && arg1 == Activity.RESULT_OK) {
            llBtn1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else if (arg0 == 100 && arg1 == Activity.RESULT_OK) {

        } else if (arg0 == 711 && arg1 == Activity.RESULT_OK) {
            finishFragmentWhitReslut(99, null);
        } else if (arg0 == 812 && arg1 == Activity.RESULT_OK) {
            DialogUtil.showToast(txtTop == 1 ? "发货成功" : "收货成功");
            ivRight.setVisibility(View.GONE);
        }
        super.onActivityResult(arg0, arg1, arg2);
    }


    /**
     * 商品适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showLines.size();
        }

        @Override
        public Object getItem(int pos) {
            return showLines.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated and its views are looked up once,
         * then stored as the tag for reuse on recycled rows.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {

            View view;
            ViewHolder mViewHolder;
            if (convertView == null) {
                view = View.inflate(manageActivity, R.layout.sjddddjg_item_content, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mImageView = (ImageView) view.findViewById(R.id.item_menu_content_img);
                mViewHolder.mImageViewIco = (ImageView) view.findViewById(R.id.item_menu_content_img_ico);
                mViewHolder.mTitle = (TextView) view.findViewById(R.id.item_menu_content_title);
                mViewHolder.mYueSale = (TextView) view.findViewById(R.id.item_menu_content_sale);
                mViewHolder.mPrice = (TextView) view.findViewById(R.id.item_menu_content_price);
                mViewHolder.item_menu_content_prices = (TextView) view.findViewById(R.id.item_menu_content_prices);
                mViewHolder.mNumber = (TextView) view.findViewById(R.id.item_menu_content_number);

                mViewHolder.llSpcode = (LinearLayout) view.findViewById(R.id.llSpCode);
                mViewHolder.tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
                mViewHolder.llXj = (LinearLayout) view.findViewById(R.id.llXj);
                mViewHolder.tvXj = (TextView) view.findViewById(R.id.tvXj);
                mViewHolder.llPrice = (LinearLayout) view.findViewById(R.id.llPrice);
                mViewHolder.llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                mViewHolder.llDetailAdd = (LinearLayout) view.findViewById(R.id.llDetailAdd);
                mViewHolder.llDetailInfo = (LinearLayout) view.findViewById(R.id.llDetailInfo);
                mViewHolder.tvTotalNum = (TextView) view.findViewById(R.id.tvTotalNum);
                mViewHolder.tvDetailTitle = (TextView) view.findViewById(R.id.tvDetailTitle);
                view.setTag(mViewHolder);
            } else {
                view = convertView;
                mViewHolder = (ViewHolder) view.getTag();
            }
            final SFA_Order_Line obj = showLines.get(pos);
            mViewHolder.mTitle.setText(obj.getMaterName());
            mViewHolder.mYueSale.setText(StrUtil.nullToStr(obj.getUomCode()));

            mViewHolder.mPrice.setText(StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));

            if (IsShowPrice) {
                mViewHolder.llPrice.setVisibility(View.VISIBLE);
                mViewHolder.llXj.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.llPrice.setVisibility(View.GONE);
                mViewHolder.llXj.setVisibility(View.GONE);
            }

            mViewHolder.mNumber.setText(StrUtil.nullToStr(obj.getQTY()));

            DMSImg.create().loadImage(manageActivity, mViewHolder.mImageView,
                    R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());
            DecimalFormat df = new DecimalFormat("0.00");

            // Line types 58 and 158 show their subtotal with a leading minus sign. All other types
            // show it unsigned, formatted to two places.
            if (obj.LineType == 58 || obj.LineType == 158) {
                mViewHolder.tvXj.setText("-" + df.format(obj.totalamountDis));
            } else {
                mViewHolder.tvXj.setText("" + df.format(obj.totalamountDis));
            }

            if (obj.getMaterCode() == null || obj.getMaterCode().length() <= 0) {
                mViewHolder.llSpcode.setVisibility(View.GONE);
            } else {
                mViewHolder.llSpcode.setVisibility(View.VISIBLE);
                mViewHolder.tvMaterCode.setText(obj.getMaterCode());
            }

            // The badge icon depends on the line type: 12, 18, 58 and 158 each get a distinct
            // badge, and every other type, including 11 and 17, has none.
            if (obj.LineType == 12) {//赠品
                mViewHolder.mImageViewIco.setVisibility(View.VISIBLE);
                mViewHolder.mImageViewIco.setImageResource(R.drawable.zeng);
            } else if (obj.LineType == 18) {
                mViewHolder.mImageViewIco.setVisibility(View.VISIBLE);
                mViewHolder.mImageViewIco.setImageResource(R.drawable.ya);
            } else if (obj.LineType == 11) {
                mViewHolder.mImageViewIco.setVisibility(View.GONE);
            } else if (obj.LineType == 58) {
                mViewHolder.mImageViewIco.setVisibility(View.VISIBLE);
                mViewHolder.mImageViewIco.setImageResource(R.drawable.icon_recycle);
            } else if (obj.LineType == 158) {
                mViewHolder.mImageViewIco.setVisibility(View.VISIBLE);
                mViewHolder.mImageViewIco.setImageResource(R.drawable.icon_recycle_cap);
            } else if (obj.LineType == 17) {
                mViewHolder.mImageViewIco.setVisibility(View.GONE);
            } else {
                mViewHolder.mImageViewIco.setVisibility(View.GONE);
            }

            // Type 17 lines show an expandable component list. Its children are removed first so
            // that a recycled row does not keep the previous line's components, and isOpen decides
            // whether the list is shown.
            if (obj.LineType == 17) {//套装
                mViewHolder.llDetailAdd.removeAllViews();
                mViewHolder.llDetail.setVisibility(View.VISIBLE);
                if (obj.isOpen) {
                    mViewHolder.tvDetailTitle.setText(StrUtil.nullToStr("收起详情"));
                    mViewHolder.llDetailAdd.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.tvDetailTitle.setText(StrUtil.nullToStr("展开详情"));
                    mViewHolder.llDetailAdd.setVisibility(View.GONE);
                }

                if (obj.combineList != null && obj.combineList.size() > 0) {
                    mViewHolder.tvTotalNum.setText(StrUtil.nullToStr(obj.combineList.size()));
                    for (int k = 0; k < obj.combineList.size(); k++) {
                        final SFA_Order_Line line = obj.combineList.get(k);
                        View view2;
                        view2 = View.inflate(manageActivity, R.layout.package_mater_item, null);
                        ImageView ivMaterPic = (ImageView) view2.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(manageActivity, ivMaterPic,
                                R.drawable.goods, DMSImg.getImgUrlPath(), line.getThumbnailMaterPhotoURL());
                        ImageView ivMaterLabel = (ImageView) view2.findViewById(R.id.ivMaterLabel);
                        if (line.LineType == 12) {//赠品
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }
                        TextView tvMaterName = (TextView) view2.findViewById(R.id.tvMaterName);
                        tvMaterName.setText(StrUtil.nullToStr(line.getMaterName()));
                        TextView tvMaterCode = (TextView) view2.findViewById(R.id.tvMaterCode);
                        tvMaterCode.setText(StrUtil.nullToStr(line.getMaterCode()));

                        TextView tvMaterPrice = (TextView) view2.findViewById(R.id.tvMaterPrice);
                        tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(line.getUnitPrice(), "0.00"));

                        TextView tvMaterNum = (TextView) view2.findViewById(R.id.tvMaterNum);
                        // Per-package component count is the component line QTY divided by the
                        // package QTY; for example, 6 over 2 shows 3. The division is double, so a
                        // package QTY of 0 yields Infinity or NaN instead of throwing.
                        double num = StrUtil.nullToDouble(line.getQTY()) / StrUtil.nullToDouble(obj.getQTY());
                        tvMaterNum.setText(StrUtil.nullToStr(num));

                        //商品单位
                        TextView tvMaterUnit = (TextView) view2.findViewById(R.id.tvMaterUnit);
                        tvMaterUnit.setText(StrUtil.nullToStr(line.getUomCode()));
                        TextView tvComMaterUnit = (TextView) view2.findViewById(R.id.tvComMaterUnit);
                        tvComMaterUnit.setText(StrUtil.nullToStr(obj.getUomCode()));

                        TextView lxSubSku = (TextView) view2.findViewById(R.id.tvPackageNum);
                        lxSubSku.setText(StrUtil.nullToStr(obj.getQTY()));


                        if (IsShowPrice) {
                            tvMaterPrice.setVisibility(View.VISIBLE);
                        } else {
                            tvMaterPrice.setVisibility(View.GONE);
                        }


                        mViewHolder.llDetailAdd.addView(view2);
                    }
                }

            } else {
                mViewHolder.llDetail.setVisibility(View.GONE);
            }
            // Tapping the row header flips isOpen on the line object itself, and the notify call
            // rebinds the rows so the expanded state follows the data.
            mViewHolder.llDetailInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.isOpen = !obj.isOpen;
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        /**
         * Holds the views looked up once in getView and reused through the row's tag.
         */
        private class ViewHolder {
            private ImageView mImageView;
            private ImageView mImageViewIco;
            private TextView mTitle;
            private TextView mYueSale;
            private TextView mPrice;
            private TextView item_menu_content_prices;
            private TextView mNumber;

            private TextView tvMaterCode, tvXj;
            private LinearLayout llSpcode, llXj;
            private LinearLayout llPrice;
            private LinearLayout llDetail;
            private LinearLayout llDetailAdd;
            private LinearLayout llDetailInfo;
            private TextView tvTotalNum;
            private TextView tvDetailTitle;
        }
    }


    /**
     * Orders materials by LineType in ascending order, returning 0 for equal types; for example,
     * 11 sorts before 12, and 12 sorts before 17.
     */
    Comparator<BasMaterielData> comparator = new Comparator<BasMaterielData>() {
        @Override
        public int compare(BasMaterielData lhs, BasMaterielData rhs) {
            if (lhs.LineType == rhs.LineType) {
                return 0;
            } else if (lhs.LineType > rhs.LineType) {
                return 1;
            } else {
                return -1;
            }
        }
    };
}
