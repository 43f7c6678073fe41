/*
 * Shows the detail screen for one finance bill, which may be a receipt, a payment or a statement.
 * initView reads the bill code, bill type and order type from the launching Intent, binds every
 * view and calls initData. initData posts a "Fin_Payee_AllDetail_ToApp" report query and stores
 * its five result tables in fields. initLayout then fills the header and shows or hides sections
 * depending on the bill type. listener wires the calls, photo gallery, order drill-down and expand
 * toggles. Those handlers and the four inner adapters all read the same fields (headData,
 * lineData, accountData, photoData, photoList) that the response fills in.
 */
package com.miterex.dms.ui.activity.skdd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.FinanBillAccount;
import com.miterex.dms.model.FinanBillHead;
import com.miterex.dms.model.FinanBillLine;
import com.miterex.dms.model.FinanBillModel;
import com.miterex.dms.model.FinanBillPhoto;
import com.miterex.dms.model.OrderPayment;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.PhoneUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.QrCodeUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 收款单、对账单明细
 */
public class BillXqMainAct extends HzBaseActivity {
    private LinearLayout llContent;
    private LinearLayout llBottom;
    private TextView tvCustName;
    private TextView tvContactName;
    private TextView tvCustTel;
    private ImageView ivCustTel;
    private TextView tvCustAddress;
    private TextView tvBillCode;
    private TextView tvBillType;
    private LinearLayout llSaleMan;
    private TextView tvSaleMan;
    private TextView tvTradeTitle;
    private TextView tvTradeDate;
    private LinearLayout llBillTime;
    private TextView tvBillTime;
    private LinearLayout llBillAccount;
    private TextView tvBillAccount;
    private LinearLayout llBillWay;
    private TextView tvBillWay;
    private LinearLayout llRemark;
    private TextView tvRemark;
    private ImageView ivBillState;
    private TextView tvProOrder;
    private DividerView processLine1;
    private LinearLayout llOrder;
    private TextView tvOrderUser;
    private TextView tvUserTel;
    private TextView tvOrderTime;
    private TextView tvProAudit;
    private LinearLayout llAudit;
    private TextView tvAuditUser;
    private TextView tvAuditTime;
    private LinearLayout llPic;
    private GridView gvPic;
    /**
     * Raw photo rows from the fourth result table; PicAdapter draws the grid from this list.
     */
    private List<FinanBillPhoto> photoData;
    /**
     * Gallery copy of photoData, built in the same order so a grid position is also the image's
     * index in this list.
     */
    private List<FKImgData> photoList;
    private LinearLayout llTradeAmount;
    private TextView tvTradeAmount;
    private LinearLayout llDiffer;
    private TextView tvDiffer;
    private LinearLayout llTradeAccount;
    private TextView tvTradeAccount;
    private ListView lvAccount;
    private LinearLayout llAssociate;
    private TextView tvAssociate;
    private LinearLayout llAssociateOpen;
    private TextView tvAssociateOpen;
    private ImageView ivAssociateOpen;
    private ListView lvOrder;

    private LinearLayout llAmount;
    private TextView tvXjAmount;
    private TextView tvYfAmount;
    private LinearLayout llLine;
    private TextView tvLineNum;
    private TextView tvLineTotal;
    private LinearLayout llLineOpen;
    private TextView tvLineOpen;
    private ImageView ivLineOpen;
    private ListView lvLine;

    private TextView btn1;
    private TextView btn2;
    private TextView btn3;

    private LinearLayout llPorderno;
    private TextView tvPorderno;
    /**
     * First row of the header table; initLayout and the phone click handler read customer,
     * creator, status and amount fields from it.
     */
    private FinanBillHead headData;
    /**
     * Account rows from the second result table. Type 1 lists all of them, while type 3 shows only
     * the first row's account and settlement way.
     */
    private List<FinanBillAccount> accountData;
    /**
     * Line rows from the third result table. They are shown through OrderAdapter for type 1 and
     * LineAdapter for types 2 and 3, and the order list's click handler indexes into them.
     */
    private List<FinanBillLine> lineData;
    /**
     * Bill type, sent to the server as "billtype" and also used by initLayout to choose among the
     * three layouts (1, 2 or 3).
     */
    private int type;
    /**
     * Order type, which picks the title (61 receipt, 62 payment, anything else statement); 62 also
     * relabels the amount columns in OrderAdapter rows.
     */
    private int ordertype;
    private String code;
    /**
     * Expansion flag shared by both the associated-order toggle and the line toggle; it starts
     * true, so the first click on either one collapses.
     */
    private boolean isOpen = true;

    /**
     * Payment rows from the fifth result table; only the first row's QR code text is used.
     */
    private List<OrderPayment> orderPayments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_xq_main;
    }

    @Override
    public void initView() {
        setBtnBack();
        // The bill code identifies the bill to fetch. A missing "type" or "ordertype" extra falls
        // back to 1, which selects the type 1 layout and the statement title.
        code = getIntent().getStringExtra("code");
        type = getIntent().getIntExtra("type", 1);
        ordertype = getIntent().getIntExtra("ordertype", 1);
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        // 61 gives the receipt-detail title, 62 the payment-detail title, and any other value,
        // including the default 1, the statement-detail title.
        if (ordertype == 61) {
            txtTop.setText("收款单详情");
        } else if (ordertype == 62) {
            txtTop.setText("付款单详情");
        } else {
            txtTop.setText("对账单详情");
        }

        llContent = (LinearLayout) findViewById(R.id.llContent);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        tvCustName = (TextView) findViewById(R.id.tvCustName);
        tvContactName = (TextView) findViewById(R.id.tvContactName);
        tvCustTel = (TextView) findViewById(R.id.tvCustTel);
        ivCustTel = (ImageView) findViewById(R.id.ivCustTel);
        tvCustAddress = (TextView) findViewById(R.id.tvCustAddress);
        tvBillCode = (TextView) findViewById(R.id.tvBillCode);
        tvBillType = (TextView) findViewById(R.id.tvBillType);
        llSaleMan = (LinearLayout) findViewById(R.id.llSaleMan);
        tvSaleMan = (TextView) findViewById(R.id.tvSaleMan);
        tvTradeTitle = (TextView) findViewById(R.id.tvTradeTitle);
        tvTradeDate = (TextView) findViewById(R.id.tvTradeDate);
        llBillTime = (LinearLayout) findViewById(R.id.llBillTime);
        tvBillTime = (TextView) findViewById(R.id.tvBillTime);
        llBillAccount = (LinearLayout) findViewById(R.id.llBillAccount);
        tvBillAccount = (TextView) findViewById(R.id.tvBillAccount);
        llBillWay = (LinearLayout) findViewById(R.id.llBillWay);
        tvBillWay = (TextView) findViewById(R.id.tvBillWay);
        llRemark = (LinearLayout) findViewById(R.id.llRemark);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        ivBillState = (ImageView) findViewById(R.id.ivBillState);
        tvProOrder = (TextView) findViewById(R.id.tvProOrder);
        processLine1 = (DividerView) findViewById(R.id.processLine1);
        llOrder = (LinearLayout) findViewById(R.id.llOrder);
        tvOrderUser = (TextView) findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
        tvProAudit = (TextView) findViewById(R.id.tvProAudit);
        llAudit = (LinearLayout) findViewById(R.id.llAudit);
        tvAuditUser = (TextView) findViewById(R.id.tvAuditUser);
        tvAuditTime = (TextView) findViewById(R.id.tvAuditTime);
        llPic = (LinearLayout) findViewById(R.id.llPic);
        gvPic = (GridView) findViewById(R.id.gvPic);
        llTradeAmount = (LinearLayout) findViewById(R.id.llTradeAmount);
        tvTradeAmount = (TextView) findViewById(R.id.tvTradeAmount);
        llDiffer = (LinearLayout) findViewById(R.id.llDiffer);
        tvDiffer = (TextView) findViewById(R.id.tvDiffer);
        llTradeAccount = (LinearLayout) findViewById(R.id.llTradeAccount);
        tvTradeAccount = (TextView) findViewById(R.id.tvTradeAccount);
        lvAccount = (ListView) findViewById(R.id.lvAccount);
        llAssociate = (LinearLayout) findViewById(R.id.llAssociate);
        tvAssociate = (TextView) findViewById(R.id.tvAssociate);
        llAssociateOpen = (LinearLayout) findViewById(R.id.llAssociateOpen);
        tvAssociateOpen = (TextView) findViewById(R.id.tvAssociateOpen);
        ivAssociateOpen = (ImageView) findViewById(R.id.ivAssociateOpen);
        lvOrder = (ListView) findViewById(R.id.lvOrder);
        llAmount = (LinearLayout) findViewById(R.id.llAmount);
        tvXjAmount = (TextView) findViewById(R.id.tvXjAmount);
        tvYfAmount = (TextView) findViewById(R.id.tvYfAmount);
        llLine = (LinearLayout) findViewById(R.id.llLine);
        tvLineNum = (TextView) findViewById(R.id.tvLineNum);
        tvLineTotal = (TextView) findViewById(R.id.tvLineTotal);
        llLineOpen = (LinearLayout) findViewById(R.id.llLineOpen);
        tvLineOpen = (TextView) findViewById(R.id.tvLineOpen);
        ivLineOpen = (ImageView) findViewById(R.id.ivLineOpen);
        lvLine = (ListView) findViewById(R.id.lvLine);
        btn1 = (TextView) findViewById(R.id.btn1);
        btn2 = (TextView) findViewById(R.id.btn2);
        btn3 = (TextView) findViewById(R.id.btn3);
        llPorderno = (LinearLayout) findViewById(R.id.llPorderno);
        tvPorderno = (TextView) findViewById(R.id.tvPorderno);

        // The request runs asynchronously, so the listeners are attached right away, before any
        // response has filled headData or the lists.
        initData();
        listener();
    }

    /**
     * Builds a login-wrapped report request for one bill, keyed by the bill type and code, posts
     * it, and on success copies the returned tables into fields before calling initLayout. Each
     * failure level ends in a toast: the transport, the secondary result flag, and the server's
     * own result flag.
     */
    private void initData() {
        // The report download endpoint for this activity; the table name in the request selects
        // which report the server runs.
        String URL = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel table = new TableModel("Fin_Payee_AllDetail_ToApp")
                .addParams("billtype", type) //单据类型
                .addParams("code", code); //编号
        // Wraps the single table query in the login-bearing base request model; it is then
        // serialized with Gson to become the POST body.
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        Gson gson = new GsonBuilder().create();
        String str = gson.toJson(baseReq);
        Log.i("ok", "body:" + str);
        DMSAsynTask.create(activity).addLoginComm().setParameter(URL).setParameterBody(str).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    // Generic type token so jsonToObj can parse the payload into
                    // BaseResModel<BaseModel>; the parsed object is then read back through
                    // result.getDatas().
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();
                    // Checked after parsing: a false secondary flag shows the result's info text
                    // and stops before the payload is used.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                        return;
                    }
                    if (datas.isResult()) {

                        // The payload carries five tables under this report name: Table is the
                        // header, Table1 accounts, Table2 lines, Table3 photos and Table4
                        // payments.
                        FinanBillModel data = datas.getData().getFin_Payee_AllDetail_ToApp();
                        if (data != null) {
                            // Only the first header row is used; a detail query for one code is
                            // expected to return a single head.
                            headData = data.Table.get(0);
                            accountData = data.Table1;
                            lineData = data.Table2;
                            photoData = data.Table3;
                            orderPayments = data.Table4;


                            // Runs only when the report object is present; otherwise the screen
                            // keeps its initial layout state.
                            initLayout();
                        }
                    } else {
                        DialogUtil.showToast(datas.getErrorMsg());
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

    /**
     * Fills the screen from headData and the lists, then toggles section visibility by bill type.
     * It also shows a payment QR code when the first payment row carries one. It must run after
     * initData has set headData.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);
        // The bottom action bar is always hidden on this screen, so btn1 to btn3 are bound but
        // never shown here.
        llBottom.setVisibility(View.GONE);
        tvBillCode.setText(StrUtil.nullToStr(headData.billcode));
        tvBillType.setText(StrUtil.nullToStr(headData.businesstype));
        // Status 1 means saved and draws the audit step as pending in grey; any other status draws
        // the audited icon and a blue, active audit step.
        if (headData.status == 1) {//保存
            ivBillState.setImageResource(R.drawable.icon_state_save);
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvAuditUser.setTextColor(getResources().getColor(R.color.color_text_describe));
        } else {
            ivBillState.setImageResource(R.drawable.icon_state_audit);
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvAuditUser.setTextColor(getResources().getColor(R.color.color_text_main));
        }
        tvTradeDate.setText(StrUtil.nullToStr(headData.orderdate));
        // The remark row appears only when the remark is non-empty; the same show-or-hide rule
        // applies to the plan order number below.
        if (!TextUtils.isEmpty(headData.remark)) {
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(StrUtil.nullToStr(headData.remark));
        } else {
            llRemark.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(headData.PlanOrderNo)) {
            llPorderno.setVisibility(View.VISIBLE);
            tvPorderno.setText(StrUtil.nullToStr(headData.PlanOrderNo));
        } else {
            llPorderno.setVisibility(View.GONE);
        }
        tvCustName.setText(StrUtil.nullToStr(headData.name));
        tvContactName.setText(StrUtil.nullToStr(headData.contactname));
        tvCustTel.setText(StrUtil.nullToStr(headData.contactmobile));
        tvCustAddress.setText(StrUtil.nullToStr(headData.address));
        tvOrderUser.setText(StrUtil.nullToStr(headData.createdusername));
        // The creator's phone becomes tappable only when a number is present; see autoTelUI.
        autoTelUI(tvUserTel, findViewById(R.id.ivUserTel), headData.createdusertel);
        tvOrderTime.setText(StrUtil.nullToStr(headData.createddate));
        tvAuditUser.setText(StrUtil.nullToStr(headData.confirmusername));
        tvAuditTime.setText(StrUtil.nullToStr(headData.confirmdate));

        // The adapter is set before photoList is built, but both happen in this same call, so the
        // list is ready before any grid tap can open the gallery.
        if (photoData != null && photoData.size() > 0) {
            llPic.setVisibility(View.VISIBLE);
            PicAdapter picAdapter = new PicAdapter();
            gvPic.setAdapter(picAdapter);

            photoList = new ArrayList<>();
            for (int i = 0; i < photoData.size(); i++) {
                FKImgData data = new FKImgData();
                data.PhotoUrl = photoData.get(i).filepathUrl;
                photoList.add(data);
            }
        } else {
            llPic.setVisibility(View.GONE);
        }

        // Type 1 shows the transaction date, the due date (accttodate), the total amount, the
        // account list and the associated orders. The amount section and the line section are
        // hidden.
        if (type == 1) {
            tvTradeTitle.setText("交易日期：");
            llBillTime.setVisibility(View.VISIBLE);
            tvBillTime.setText(StrUtil.nullToStr(headData.accttodate));
            llSaleMan.setVisibility(View.GONE);
            llBillAccount.setVisibility(View.GONE);
            llBillWay.setVisibility(View.GONE);
            llTradeAmount.setVisibility(View.VISIBLE);
            // Amounts are prefixed with ¥ and formatted with the "#,##0.00" pattern, so 1234.5
            // displays as ¥1,234.50.
            tvTradeAmount.setText("¥" + StrUtil.formatDoubleStr(headData.amount, "#,##0.00"));
            // The discount row appears only for a non-zero discount, so 0 hides it and -12.5 shows
            // ¥-12.50.
            if (headData.discountamt != 0) {
                llDiffer.setVisibility(View.VISIBLE);
                tvDiffer.setText("¥" + StrUtil.formatDoubleStr(headData.discountamt, "#,##0.00"));
            } else {
                llDiffer.setVisibility(View.GONE);
            }

            if (accountData != null && accountData.size() > 0) {
                llTradeAccount.setVisibility(View.VISIBLE);
                tvTradeAccount.setText(StrUtil.nullToStr(headData.accountnum));
                AccountAdapter accountAdapter = new AccountAdapter();
                lvAccount.setAdapter(accountAdapter);
            } else {
                llTradeAccount.setVisibility(View.GONE);
            }
            // In type 1 the line rows are shown as associated orders, with the order count from
            // the header in the section title.
            if (lineData != null && lineData.size() > 0) {
                llAssociate.setVisibility(View.VISIBLE);
                tvAssociate.setText(StrUtil.nullToStr(headData.ordernums));
                OrderAdapter orderAdapter = new OrderAdapter();
                lvOrder.setAdapter(orderAdapter);
            } else {
                llAssociate.setVisibility(View.GONE);
            }

            llAmount.setVisibility(View.GONE);
            llLine.setVisibility(View.GONE);
        } else if (type == 2) {
            tvTradeTitle.setText("单据日期：");
            llBillTime.setVisibility(View.GONE);
            llSaleMan.setVisibility(View.VISIBLE);
            tvSaleMan.setText(StrUtil.nullToStr(headData.username));
            llBillAccount.setVisibility(View.GONE);
            llBillWay.setVisibility(View.GONE);
            llTradeAmount.setVisibility(View.GONE);
            llTradeAccount.setVisibility(View.GONE);

            llAssociate.setVisibility(View.GONE);
            llAmount.setVisibility(View.VISIBLE);
            tvXjAmount.setText("¥" + StrUtil.formatDoubleStr(headData.discountamt, "#,##0.00"));
            tvYfAmount.setText("¥" + StrUtil.formatDoubleStr(headData.prerpsettleamt, "#,##0.00"));
            llLine.setVisibility(View.VISIBLE);
            tvLineNum.setText(StrUtil.nullToStr(headData.ordernums));
            tvLineTotal.setText("¥" + StrUtil.formatDoubleStr(headData.amount, "#,##0.00"));

            // Without line rows the line section stays visible with its header count and total,
            // but no list adapter is set.
            if (lineData != null && lineData.size() > 0) {
                LineAdapter lineAdapter = new LineAdapter();
                lvLine.setAdapter(lineAdapter);
            }
        } else if (type == 3) {
            tvTradeTitle.setText("单据日期：");
            llBillTime.setVisibility(View.GONE);
            llSaleMan.setVisibility(View.VISIBLE);
            tvSaleMan.setText(StrUtil.nullToStr(headData.username));

            if (accountData != null && accountData.size() > 0) {
                llBillAccount.setVisibility(View.VISIBLE);
                tvBillAccount.setText(StrUtil.nullToStr(accountData.get(0).AccountName));
                llBillWay.setVisibility(View.VISIBLE);
                // nullToStr is applied twice here; the inner result is already a string, so the
                // outer call changes nothing.
                tvBillWay.setText(StrUtil.nullToStr(StrUtil.nullToStr(accountData.get(0).SettleName)));
            } else {
                llBillAccount.setVisibility(View.GONE);
                llBillWay.setVisibility(View.GONE);
            }

            llTradeAmount.setVisibility(View.GONE);
            llTradeAccount.setVisibility(View.GONE);

            llAssociate.setVisibility(View.GONE);
            llAmount.setVisibility(View.VISIBLE);
            tvXjAmount.setText("¥" + StrUtil.formatDoubleStr(headData.discountamt, "#,##0.00"));
            tvYfAmount.setText("¥" + StrUtil.formatDoubleStr(headData.prerpsettleamt, "#,##0.00"));
            llLine.setVisibility(View.VISIBLE);
            tvLineNum.setText(StrUtil.nullToStr(headData.ordernums));
            tvLineTotal.setText("¥" + StrUtil.formatDoubleStr(headData.amount, "#,##0.00"));

            if (lineData != null && lineData.size() > 0) {
                LineAdapter lineAdapter = new LineAdapter();
                lvLine.setAdapter(lineAdapter);
            }
        }


        // The QR area is revealed only when the first payment row has non-empty text; otherwise
        // the QR views are left as they are.
        if (orderPayments != null && orderPayments.size() > 0) {
            String qrcode = orderPayments.get(0).paymentQRcode;
            if (!TextUtils.isEmpty(qrcode)) {
                findViewById(R.id.llPaymentQRcode).setVisibility(View.VISIBLE);
                ImageView ivPaymentQRcode = (ImageView) findViewById(R.id.ivPaymentQRcode);
                ivPaymentQRcode.setVisibility(View.VISIBLE);
                QrCodeUtil.createQr(this, qrcode, ivPaymentQRcode, null);
            }
        }
    }

    /**
     * Attaches the click handlers. They read headData, photoList and lineData when they fire, so
     * they rely on initData's response having arrived.
     */
    private void listener() {
        //电话
        ivCustTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null contact mobile shows a "phone number is empty" toast instead of
                // dialing.
                if (!TextUtils.isEmpty(headData.contactmobile)) {
                    PhoneUtil.callPhone(BillXqMainAct.this, headData.contactmobile);
                } else {
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole photo URL list plus the tapped index, so the gallery opens on
                // the same image that was tapped in the grid.
                Intent intent = new Intent(activity, PictureGalleryMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imageList", (Serializable) photoList);
                bundle.putInt("currPosition", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new OrderDetailMain();
                Intent intent;
                intent = new Intent(activity, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row position indexes lineData directly because OrderAdapter draws its rows
                // from lineData in the same order.
                bundle.putString("no", lineData.get(position).orderid);//订单id
                String orderno = StrUtil.nullToStr(lineData.get(position).OrderNo);//订单编号
                // The order number's prefix picks the title code for the detail screen: "XSHS"
                // gives 7, "XSTH" gives 2, and "XSDD" or any other prefix (including an empty
                // number) gives 1.
                if (orderno.startsWith("XSHS")) {
                    bundle.putInt("txtTop", 7);
                } else if (orderno.startsWith("XSDD")) {
                    bundle.putInt("txtTop", 1);
                } else if (orderno.startsWith("XSTH")) {
                    bundle.putInt("txtTop", 2);
                } else {
                    bundle.putInt("txtTop", 1);
                }
                // Tells the order detail screen to hide its status buttons, since it is opened
                // here only to view the order.
                bundle.putBoolean("isBtnGone", true);//单据状态按钮是否显示
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        llAssociateOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared isOpen flag. A click on the line toggle in between also changes
                // it, so each toggle's label follows the combined click count, not just its own.
                isOpen = !isOpen;
                if (isOpen) {
                    tvAssociateOpen.setText("收起");
                    ivAssociateOpen.setImageResource(R.drawable.arrow_up1);
                    lvOrder.setVisibility(View.VISIBLE);
                } else {
                    tvAssociateOpen.setText("展开");
                    ivAssociateOpen.setImageResource(R.drawable.arrow_down1);
                    lvOrder.setVisibility(View.GONE);
                }
            }
        });
        llLineOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same shared flag as the associated-order toggle; here it decides whether the
                // fee line list and its collapse or expand label show.
                isOpen = !isOpen;
                if (isOpen) {
                    tvLineOpen.setText("收起");
                    ivLineOpen.setImageResource(R.drawable.arrow_up1);
                    lvLine.setVisibility(View.VISIBLE);
                } else {
                    tvLineOpen.setText("展开");
                    ivLineOpen.setImageResource(R.drawable.arrow_down1);
                    lvLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置是否有电话UI
     *
     * @param tvTel
     * @param ivTel
     * @param phoneNum
     */
    private void autoTelUI(View tvTel, View ivTel, String phoneNum) {
        // With an empty or null number the icon keeps its layout visibility and neither view gets
        // a click handler. With a number, both the text and the icon dial it through one shared
        // listener.
        if (!TextUtils.isEmpty(phoneNum)) {
            ivTel.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.callPhone(activity, phoneNum);
                }
            };
            tvTel.setOnClickListener(listener);
            ivTel.setOnClickListener(listener);

        }
    }

    /**
     * Lists the associated orders from lineData for type 1, reusing recycled rows through
     * ViewHolder tags.
     */
    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lineData.size();
        }

        @Override
        public Object getItem(int position) {
            return lineData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.bill_xq_list_item, null);
                holder = new ViewHolder();
                holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
                holder.tvOrderType = (TextView) convertView.findViewById(R.id.tvOrderType);
                holder.tvMaterType = (TextView) convertView.findViewById(R.id.tvMaterType);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);
                holder.tvOrderAmount = (TextView) convertView.findViewById(R.id.tvOrderAmount);
                holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvNoAmount = (TextView) convertView.findViewById(R.id.tvNoAmount);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
                // Payment bills (62) get payable-style column titles. This is set only when a row
                // is first inflated, which is enough because ordertype stays fixed and recycled
                // rows keep their titles.
                if (ordertype == 62) {
                    ((TextView) convertView.findViewById(R.id.tvNoAmountTitle)).setText("待付款金额：");
                    ((TextView) convertView.findViewById(R.id.tvAmountTitle)).setText("本次付款金额：");
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows each order's number, type, item and quantity counts, and total. It also shows
            // the unchecked amount (NoCheckCost) and this bill's amount (CurCheckCost), both
            // formatted as ¥ with two decimals.
            FinanBillLine data = lineData.get(position);
            holder.tvOrderNo.setText(StrUtil.nullToStr(data.OrderNo));
            holder.tvOrderType.setText(StrUtil.nullToStr(data.billtypename));
            holder.tvMaterType.setText(StrUtil.nullToStr(data.maternums));
            holder.tvMaterNum.setText(StrUtil.nullToStr(data.QTY));
            holder.tvOrderAmount.setText("¥" + StrUtil.formatDoubleStr(data.TotalAmount, "#,##0.00"));
            holder.tvUser.setText(StrUtil.nullToStr(data.createuserName));
            holder.tvTime.setText(StrUtil.nullToStr(data.createtime));
            holder.tvNoAmount.setText("¥" + StrUtil.formatDoubleStr(data.NoCheckCost, "#,##0.00"));
            holder.tvAmount.setText("¥" + StrUtil.formatDoubleStr(data.CurCheckCost, "#,##0.00"));
            return convertView;
        }

        /**
         * Caches the row's text views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView tvOrderNo;
            TextView tvOrderType;
            TextView tvMaterType;
            TextView tvMaterNum;
            TextView tvOrderAmount;
            TextView tvUser;
            TextView tvTime;
            TextView tvNoAmount;
            TextView tvAmount;
        }
    }


    /**
     * Lists each settlement account and its amount for type 1 bills, using the same row-recycling
     * pattern.
     */
    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accountData.size();
        }

        @Override
        public Object getItem(int position) {
            return accountData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.finan_bill_item_account, null);
                holder = new ViewHolder();
                holder.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
                holder.tvAccountAmount = (TextView) convertView.findViewById(R.id.tvAccountAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FinanBillAccount data = accountData.get(position);
            holder.tvAccountName.setText(StrUtil.nullToStr(data.AccountName));
            holder.tvAccountAmount.setText("¥" + StrUtil.formatDoubleStr(data.Amount, "#,##0.00"));
            return convertView;
        }

        private class ViewHolder {
            TextView tvAccountName;
            TextView tvAccountAmount;
        }
    }

    /**
     * Lists fee lines (item name and RPAmount) from lineData for types 2 and 3; it shares its data
     * list with OrderAdapter but uses a different row layout.
     */
    private class LineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lineData.size();
        }

        @Override
        public Object getItem(int position) {
            return lineData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.finan_bill_item_detail, null);
                holder = new ViewHolder();
                holder.tvFeeName = (TextView) convertView.findViewById(R.id.tvFeeName);
                holder.tvFeeAmount = (TextView) convertView.findViewById(R.id.tvFeeAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FinanBillLine data = lineData.get(position);
            holder.tvFeeName.setText(StrUtil.nullToStr(data.itemname));
            holder.tvFeeAmount.setText("¥" + StrUtil.formatDoubleStr(data.RPAmount, "#,##0.00"));
            return convertView;
        }

        private class ViewHolder {
            TextView tvFeeName;
            TextView tvFeeAmount;
        }
    }

    /**
     * Draws the photo grid from photoData, one thumbnail per row.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoData.size();
        }

        @Override
        public Object getItem(int i) {
            return photoData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(activity, R.layout.gv_pic_item, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) view.findViewById(R.id.img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            FinanBillPhoto data = photoData.get(i);
            // Loads each photo's filepathUrl against the image base path, showing the default
            // picture icon until the image arrives or if it fails.
            DMSImg.create().loadImage(activity, holder.ivPic, R.drawable.icon_pic_def,
                    DMSImg.getImgUrlPath(), data.filepathUrl);
            return view;
        }

        private class ViewHolder {
            ImageView ivPic;
        }
    }
}
