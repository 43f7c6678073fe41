/*
 * Shows the detail page for one bill, chosen by the code and type passed in the fragment
 * arguments. When the view is created, the fragment binds its views and registers its handlers,
 * then sends one asynchronous request. When the reply arrives, the header row and three lists are
 * stored in fields, and initLayout fills the page. Which sections it shows depends on type 1, 2 or
 * 3. The four adapters read those same fields directly. The handlers dial the contact, open the
 * photo gallery or an order detail page, and collapse or expand the two lists through one shared
 * isOpen flag.
 */
package com.miterex.dms.ui.activity.skdd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.fragment.PictureGalleryMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The root view is kept across onCreateView calls, so the fragment can rebuild its view from the
 * same inflated tree. Binding, the request and the handler setup run again on each call.
 */
public class BillXqMain extends BaseFragment {
    private View root;
    private LinearLayout llContent, llBottom;
    private TextView tvCustName,tvContactName,tvCustTel,tvCustAddress,tvBillCode,tvBillType,tvSaleMan,
            tvTradeTitle,tvTradeDate,tvBillTime,tvBillAccount,tvBillWay,tvRemark,tvProOrder,tvOrderUser,
            tvUserTel,tvOrderTime,tvProAudit,tvAuditUser,tvAuditTime,tvTradeAmount,tvDiffer,tvTradeAccount,
            tvAssociate,tvAssociateOpen,tvXjAmount,tvYfAmount,tvLineNum,tvLineTotal,tvLineOpen,btn1,btn2,btn3;
    private ImageView ivBillState,ivCustTel,ivAssociateOpen,ivLineOpen;
    private LinearLayout llOrder,llAudit,llPic,llSaleMan,llBillTime,llBillAccount,llBillWay,llRemark,
            llTradeAmount,llDiffer,llTradeAccount,llAssociate,llAssociateOpen,llAmount,llLine,llLineOpen;
    private DividerView processLine1;
    private GridView gvPic;
    private ListView lvAccount,lvOrder,lvLine;
    /**
     * Starts true, so the first tap on either toggle collapses its list. Both the associated-order
     * toggle and the line toggle flip this one flag.
     */
    private boolean isOpen = true;
    /**
     * Sent as the "code" request parameter. It is read from the arguments on every onCreateView.
     */
    private String code;
    /**
     * Sent as "billtype" and used by initLayout to pick its branch. getInt returns 0 when the key
     * is absent, and 0 matches none of the branches, so the branch-specific rows keep their layout
     * defaults.
     */
    private int type;

    /**
     * Holds one FKImgData per photo, in photoData order, so a grid position also indexes this list
     * when the gallery opens.
     */
    private List<FKImgData> photoList;
    /**
     * Takes the first row of the reply's Table. initLayout and the dial handler read their header
     * fields from it.
     */
    private FinanBillHead headData;
    /**
     * Comes from Table1. The account list uses it in type 1, and type 3 reads only its first row.
     */
    private List<FinanBillAccount> accountData;
    /**
     * Comes from Table2. It backs both OrderAdapter (type 1) and LineAdapter (types 2 and 3),
     * which show different fields of the same rows.
     */
    private List<FinanBillLine> lineData;
    /**
     * Comes from Table3. It backs PicAdapter and is the source from which photoList is built.
     */
    private List<FinanBillPhoto> photoData;

    public BillXqMain() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. A reused root still attached to its old container must
        // be removed first, or returning it for re-attachment would throw IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.bill_xq_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Setting a click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of falling through to views behind this page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //返回按钮
        setBtnBack(root);

        // getArguments() must be non-null here, so the fragment has to be opened with a Bundle
        // that carries "code" and "type".
        code = getArguments().getString("code");
        type = getArguments().getInt("type");

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText("对账单详情");

        // initView must come first, because initData's callback and listener both use the view
        // fields it fills. initData only starts the request, so initLayout runs later on reply,
        // after listener has already attached its handlers.
        initView();
        initData();
        listener();

        return root;
    }

    private void initView() {
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvCustName = (TextView) root.findViewById(R.id.tvCustName);
        tvContactName = (TextView) root.findViewById(R.id.tvContactName);
        tvCustTel = (TextView) root.findViewById(R.id.tvCustTel);
        ivCustTel = (ImageView) root.findViewById(R.id.ivCustTel);
        tvCustAddress = (TextView) root.findViewById(R.id.tvCustAddress);
        tvBillCode = (TextView) root.findViewById(R.id.tvBillCode);
        tvBillType = (TextView) root.findViewById(R.id.tvBillType);
        llSaleMan = (LinearLayout) root.findViewById(R.id.llSaleMan);
        tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        tvTradeTitle = (TextView) root.findViewById(R.id.tvTradeTitle);
        tvTradeDate = (TextView) root.findViewById(R.id.tvTradeDate);
        llBillTime = (LinearLayout) root.findViewById(R.id.llBillTime);
        tvBillTime = (TextView) root.findViewById(R.id.tvBillTime);
        llBillAccount = (LinearLayout) root.findViewById(R.id.llBillAccount);
        tvBillAccount = (TextView) root.findViewById(R.id.tvBillAccount);
        llBillWay = (LinearLayout) root.findViewById(R.id.llBillWay);
        tvBillWay = (TextView) root.findViewById(R.id.tvBillWay);
        llRemark = (LinearLayout) root.findViewById(R.id.llRemark);
        tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        ivBillState = (ImageView) root.findViewById(R.id.ivBillState);
        tvProOrder = (TextView) root.findViewById(R.id.tvProOrder);
        processLine1 = (DividerView) root.findViewById(R.id.processLine1);
        llOrder = (LinearLayout) root.findViewById(R.id.llOrder);
        tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) root.findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        tvProAudit = (TextView) root.findViewById(R.id.tvProAudit);
        llAudit = (LinearLayout) root.findViewById(R.id.llAudit);
        tvAuditUser = (TextView) root.findViewById(R.id.tvAuditUser);
        tvAuditTime = (TextView) root.findViewById(R.id.tvAuditTime);
        llPic = (LinearLayout) root.findViewById(R.id.llPic);
        gvPic = (GridView) root.findViewById(R.id.gvPic);
        llTradeAmount = (LinearLayout) root.findViewById(R.id.llTradeAmount);
        tvTradeAmount = (TextView) root.findViewById(R.id.tvTradeAmount);
        llDiffer = (LinearLayout) root.findViewById(R.id.llDiffer);
        tvDiffer = (TextView) root.findViewById(R.id.tvDiffer);
        llTradeAccount = (LinearLayout) root.findViewById(R.id.llTradeAccount);
        tvTradeAccount = (TextView) root.findViewById(R.id.tvTradeAccount);
        lvAccount = (ListView) root.findViewById(R.id.lvAccount);
        llAssociate = (LinearLayout) root.findViewById(R.id.llAssociate);
        tvAssociate = (TextView) root.findViewById(R.id.tvAssociate);
        llAssociateOpen = (LinearLayout) root.findViewById(R.id.llAssociateOpen);
        tvAssociateOpen = (TextView) root.findViewById(R.id.tvAssociateOpen);
        ivAssociateOpen = (ImageView) root.findViewById(R.id.ivAssociateOpen);
        lvOrder = (ListView) root.findViewById(R.id.lvOrder);
        llAmount = (LinearLayout) root.findViewById(R.id.llAmount);
        tvXjAmount = (TextView) root.findViewById(R.id.tvXjAmount);
        tvYfAmount = (TextView) root.findViewById(R.id.tvYfAmount);
        llLine = (LinearLayout) root.findViewById(R.id.llLine);
        tvLineNum = (TextView) root.findViewById(R.id.tvLineNum);
        tvLineTotal = (TextView) root.findViewById(R.id.tvLineTotal);
        llLineOpen = (LinearLayout) root.findViewById(R.id.llLineOpen);
        tvLineOpen = (TextView) root.findViewById(R.id.tvLineOpen);
        ivLineOpen = (ImageView) root.findViewById(R.id.ivLineOpen);
        lvLine = (ListView) root.findViewById(R.id.lvLine);
        btn1 = (TextView) root.findViewById(R.id.btn1);
        btn2 = (TextView) root.findViewById(R.id.btn2);
        btn3 = (TextView) root.findViewById(R.id.btn3);
    }

    private void initData() {
        // The request names one server table, Fin_Payee_AllDetail_ToApp, with billtype and code as
        // parameters. It is wrapped in the logged-in base request and serialized with Gson as the
        // POST body.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Fin_Payee_AllDetail_ToApp")
                        .addParams("billtype", type).addParams("code", code)});
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        // The task is bound to the hosting activity. The result arrives in processing, and the
        // execute argument is a single empty string.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    // Nothing is done off the UI thread here. All parsing and layout happen in
                    // processing.
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // A page left before the reply came is no longer attached: nothing is laid out.
                        if (!isAdded()) {
                            return;
                        }
                        // There are three failure levels, checked in order: the transport result,
                        // the second result flag, then the business result inside the parsed
                        // model. Each failure ends in a toast with the matching message.
                        if (dataResult.isResult()) {
                            // jsonToObj parses the reply into the given generic type and stores it
                            // back in dataResult, which is why getDatas is cast to BaseResModel on
                            // the next line.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel)dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (resModel != null && resModel.isResult()) {//操作成功
                                    FinanBillModel billModel = ((BaseModel)resModel.getData()).getFin_Payee_AllDetail_ToApp();
                                    if (billModel != null) {
                                        // The header is row 0 of Table, and the other three tables
                                        // are kept whole. initLayout then reads all four fields,
                                        // so it must run only after these assignments.
                                        headData = billModel.Table.get(0);
                                        accountData = billModel.Table1;
                                        lineData = billModel.Table2;
                                        photoData = billModel.Table3;
                                        // When the reply holds no FinanBillModel, the page stays
                                        // unfilled and no toast is shown.
                                        initLayout();
                                    }
                                } else {//业务数据返回错误
                                    // A null model means the reply could not be parsed into the
                                    // expected shape, so the generic JSON format error string is
                                    // shown instead of a server message.
                                    DialogUtil.showToast(resModel != null ? resModel.getErrorMsg() : manageActivity.getString(R.string.error_json_format));
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute(new String[]{""});
    }

    private void initLayout() {
        // The content area appears only once data has arrived, and the bottom bar is hidden for
        // every bill type.
        llContent.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.GONE);
        tvBillCode.setText(StrUtil.nullToStr(headData.billcode));
        tvBillType.setText(StrUtil.nullToStr(headData.businesstype));
        // Status 1 gets the saved-state icon, and the audit step, its connecting line and the
        // auditor text are greyed out. Any other status value gets the audited icon and the
        // highlighted audit step.
        if (headData.status == 1) {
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
        // TextUtils.isEmpty treats null and "" alike, so the remark row shows only for non-empty
        // text.
        if (!TextUtils.isEmpty(headData.remark)) {
            llRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(StrUtil.nullToStr(headData.remark));
        } else {
            llRemark.setVisibility(View.GONE);
        }
        tvCustName.setText(StrUtil.nullToStr(headData.name));
        tvContactName.setText(StrUtil.nullToStr(headData.contactname));
        tvCustTel.setText(StrUtil.nullToStr(headData.contactmobile));
        tvCustAddress.setText(StrUtil.nullToStr(headData.address));
        tvOrderUser.setText(StrUtil.nullToStr(headData.createdusername));
        tvUserTel.setText(StrUtil.nullToStr(headData.createdusertel));
        tvOrderTime.setText(StrUtil.nullToStr(headData.createddate));
        tvAuditUser.setText(StrUtil.nullToStr(headData.confirmusername));
        tvAuditTime.setText(StrUtil.nullToStr(headData.confirmdate));
        // The grid and photoList are built only when there is at least one photo. Both follow
        // photoData order, so grid position i opens gallery image i.
        if (photoData != null && photoData.size() > 0) {
            llPic.setVisibility(View.VISIBLE);
            PicAdapter picAdapter = new PicAdapter();
            gvPic.setAdapter(picAdapter);
            photoList = new ArrayList<>();
            for (int i = 0; i < photoData.size(); i++) {
                FKImgData imgData = new FKImgData();
                imgData.PhotoUrl = photoData.get(i).filepathUrl;
                photoList.add(imgData);
            }
        } else {
            llPic.setVisibility(View.GONE);
        }
        // Type 1 shows the trade date label with the bill-to date, the trade amount, an optional
        // difference row, the account list and the associated-order list. The salesman, account,
        // settlement, summary and line sections are hidden.
        if (type == 1) {
            tvTradeTitle.setText("交易日期：");
            llBillTime.setVisibility(View.VISIBLE);
            tvBillTime.setText(StrUtil.nullToStr(headData.accttodate));
            llSaleMan.setVisibility(View.GONE);
            llBillAccount.setVisibility(View.GONE);
            llBillWay.setVisibility(View.GONE);
            llTradeAmount.setVisibility(View.VISIBLE);
            // The amount is boxed with Double.valueOf and formatted with the pattern "0.00" behind
            // a ¥ prefix. The same pattern is used for every money value on this page.
            tvTradeAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.amount), "0.00"));
            // The difference row appears only when discountamt is non-zero. A zero discount hides
            // it entirely instead of showing ¥0.00.
            if (headData.discountamt != 0) {
                llDiffer.setVisibility(View.VISIBLE);
                tvDiffer.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.discountamt), "0.00"));
            } else {
                llDiffer.setVisibility(View.GONE);
            }
            // The account section shows only with at least one account row. Its header text is the
            // account count from the bill head, not from accountData.size().
            if (accountData != null && accountData.size() > 0) {
                llTradeAccount.setVisibility(View.VISIBLE);
                tvTradeAccount.setText(StrUtil.nullToStr(headData.accountnum));
                AccountAdapter accountAdapter = new AccountAdapter();
                lvAccount.setAdapter(accountAdapter);
            } else {
                llTradeAccount.setVisibility(View.GONE);
            }
            // The associated-order list is bound to lineData only when it is non-empty. This
            // guarantees OrderAdapter never sees a null list.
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
            tvXjAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.discountamt), "0.00"));
            tvYfAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.prerpsettleamt), "0.00"));
            llLine.setVisibility(View.VISIBLE);
            tvLineNum.setText(StrUtil.nullToStr(headData.ordernums));
            tvLineTotal.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.amount), "0.00"));
            // The line section stays visible even with no lines. Only the adapter is skipped, so
            // the list is empty while the count and total still show the header values.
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
                // Only accountData.get(0) is read. Any further account rows are not shown in type
                // 3.
                tvBillAccount.setText(StrUtil.nullToStr(accountData.get(0).AccountName));
                llBillWay.setVisibility(View.VISIBLE);
                tvBillWay.setText(StrUtil.nullToStr(StrUtil.nullToStr(accountData.get(0).SettleName)));
            } else {
                llBillAccount.setVisibility(View.GONE);
                llBillWay.setVisibility(View.GONE);
            }
            llTradeAmount.setVisibility(View.GONE);
            llTradeAccount.setVisibility(View.GONE);
            llAssociate.setVisibility(View.GONE);
            llAmount.setVisibility(View.VISIBLE);
            tvXjAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.discountamt), "0.00"));
            tvYfAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.prerpsettleamt), "0.00"));
            llLine.setVisibility(View.VISIBLE);
            tvLineNum.setText(StrUtil.nullToStr(headData.ordernums));
            tvLineTotal.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(headData.amount), "0.00"));
            if (lineData != null && lineData.size() > 0) {
                LineAdapter lineAdapter = new LineAdapter();
                lvLine.setAdapter(lineAdapter);
            }
        }
    }

    private void listener() {
        //拨打客户电话
        ivCustTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number and needs no permission. An empty
                // number shows a toast instead.
                if (!TextUtils.isEmpty(headData.contactmobile)) {
                    // The stored number is used as is after the tel: scheme, so any spaces or
                    // symbols in contactmobile reach the dialer unchanged.
                    Uri callUri = Uri.parse("tel:" + headData.contactmobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
                    startActivity(intent);
                } else {
                    DialogUtil.showToast("电话号码为空");
                }
            }
        });
        gvPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gallery receives the whole photoList plus the tapped index. The list is sent
                // by Serializable, so FKImgData items travel inside the Bundle.
                PictureGalleryMain picPage = new PictureGalleryMain();
                Bundle data = new Bundle();
                data.putSerializable("imageList", (Serializable) photoList);
                data.putInt("currPosition", position);
                openPage(picPage, data);
            }
        });
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderDetailMain orderDetail = new OrderDetailMain();
                Bundle data = new Bundle();
                // lvOrder uses OrderAdapter over lineData, so the row position indexes lineData
                // directly. The orderid of that row is passed as "no" to the order detail page,
                // together with its title code and a flag to hide its buttons.
                data.putString("no",lineData.get(position).orderid);
                data.putInt("txtTop", 20);
                data.putBoolean("isBtnGone", true);
                openPage(orderDetail, data);
            }
        });
        llAssociateOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, then the label, arrow and list visibility follow its
                // new value. Because the flag is shared, a prior tap on the other toggle changes
                // which way this one goes.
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
                // The line toggle reads and flips the same isOpen as the associated-order toggle
                // above.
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
     * Lists the orders linked to a type 1 bill from lineData. getCount and getItem assume a
     * non-null list, which holds because the adapter is only set after a non-empty check.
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
            // The holder pattern inflates and looks up child views only for a new row. Recycled
            // rows take their cached holder from the view tag, which depends on setTag running in
            // the inflate branch.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.bill_xq_list_item, null);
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
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            FinanBillLine lineModel = lineData.get(position);
            holder.tvOrderNo.setText(StrUtil.nullToStr(lineModel.OrderNo));
            holder.tvOrderType.setText(StrUtil.nullToStr(lineModel.billtypename));
            holder.tvMaterType.setText(StrUtil.nullToStr(lineModel.maternums));
            holder.tvMaterNum.setText(StrUtil.nullToStr(lineModel.QTY));
            // The order total, unchecked cost and current check cost each go through
            // Double.valueOf and the "0.00" pattern, so each row shows three ¥ amounts.
            holder.tvOrderAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(lineModel.TotalAmount), "0.00"));
            holder.tvUser.setText(StrUtil.nullToStr(lineModel.createuserName));
            holder.tvTime.setText(StrUtil.nullToStr(lineModel.createtime));
            holder.tvNoAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(lineModel.NoCheckCost), "0.00"));
            holder.tvAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(lineModel.CurCheckCost), "0.00"));
            return convertView;
        }

        private class ViewHolder {
            TextView tvOrderNo,tvOrderType,tvMaterType,tvMaterNum,tvOrderAmount,tvUser,tvTime,tvNoAmount,tvAmount;
        }
    }

    /**
     * Lists each account's name and amount for type 1. It is only attached when accountData is
     * non-empty.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.finan_bill_item_account, null);
                holder = new ViewHolder();
                holder.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
                holder.tvAccountAmount = (TextView) convertView.findViewById(R.id.tvAccountAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            FinanBillAccount accountModel = accountData.get(position);
            holder.tvAccountName.setText(StrUtil.nullToStr(accountModel.AccountName));
            // Each account amount is formatted the same way as the header amounts, with a ¥ prefix
            // and the "0.00" pattern.
            holder.tvAccountAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(accountModel.Amount), "0.00"));
            return convertView;
        }

        private class ViewHolder {
            TextView tvAccountName,tvAccountAmount;
        }
    }

    /**
     * Shows fee lines for types 2 and 3 from the same lineData as OrderAdapter. It uses only the
     * item name and RPAmount of each row.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.finan_bill_item_detail, null);
                holder = new ViewHolder();
                holder.tvFeeName = (TextView) convertView.findViewById(R.id.tvFeeName);
                holder.tvFeeAmount = (TextView) convertView.findViewById(R.id.tvFeeAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            FinanBillLine lineModel = lineData.get(position);
            holder.tvFeeName.setText(StrUtil.nullToStr(lineModel.itemname));
            holder.tvFeeAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(lineModel.RPAmount), "0.00"));
            return convertView;
        }

        private class ViewHolder {
            TextView tvFeeName,tvFeeAmount;
        }
    }

    /**
     * Fills the photo grid from photoData. getCount is safe because the adapter is set only when
     * photoData is non-empty.
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoData.size();
        }

        @Override
        public Object getItem(int position) {
            return photoData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.gv_pic_item, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            FinanBillPhoto photoModel = photoData.get(position);
            // Each cell is loaded asynchronously by DMSImg. The default picture icon shows until
            // the image from the image base path plus the photo's filepathUrl is ready, and
            // recycled cells are reloaded for their new position.
            DMSImg.create().loadImage(manageActivity, holder.ivPic, R.drawable.icon_pic_def,
                    DMSImg.getImgUrlPath(), photoModel.filepathUrl);
            return convertView;
        }

        private class ViewHolder {
            ImageView ivPic;
        }
    }

}
