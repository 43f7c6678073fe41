/*
 * Loads one order by the orderId argument, shows its header, progress, totals and lines, and
 * offers edit, delete, terminate and print actions. onCreateView inflates or reuses the root view
 * and calls initData. initData posts a DMS_PLANOrder_Line_His request, and its callback stores the
 * head rows and lines in mHead and mLines and then calls initLayout. initLayout fills every view
 * from the first head row, sets sum and totalPrice, and wires the action buttons by status and
 * ddly. The print action and the line adapter are only set up inside initLayout, so print, the
 * adapter, deleteOrder and revokeOrder all run after a successful load. Delete and terminate each
 * upload a one-row request and close the page with RESULT_OK on success.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.DgHisDetailLine;
import com.miterex.dms.model.DgHisDetailModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订货订单明细
 */

public class DgOrderDetail extends BaseFragment {

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the same inflated
     * layout instead of inflating it again.
     */
    private View root;
    /**
     * Read from the fragment arguments; it is sent as the key in the load, delete and terminate
     * requests.
     */
    private String orderId;
    /**
     * Set from head.totalamount in initLayout and read by print, which passes it both to PrintUtil
     * and as the "totalprice" extra.
     */
    private double totalPrice;
    /**
     * Set from head.QTY in initLayout, shown in tv_spts, and passed to PrintUtil and as the "QTY"
     * print extra.
     */
    private int sum;

    /**
     * Head rows from the response Table; only element 0 is ever read.
     */
    private List<DgHisDetailHead> mHead;
    /**
     * Line rows from the response Table1. They back MyAdapter and are also the source for the edit
     * bundle and the printed table, so they must be non-null once the adapter is set.
     */
    private List<DgHisDetailLine> mLines;
    /**
     * From the arguments, and false when the key is absent. When true, back() resets the status
     * bar with mode 2 before leaving, while onActivityCreated always applies mode 1.
     */
    private boolean isWhite;
    /**
     * Expand state of llDetail. It starts true, initLayout applies it to the views, and each click
     * on llOpen flips it.
     */
    private boolean isOpen = true;
    /**
     * These four views are looked up once in onCreateView, because initLayout and the llOpen
     * listener use them later, after the async load returns.
     */
    private LinearLayout llOpen;
    private TextView tvOpen;
    private ImageView ivOpen;
    private LinearLayout llDetail;

    /**
     * The page name is set to the simple class name, "DgOrderDetail".
     */
    public DgOrderDetail() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the layout is inflated. On later calls root is reused, but it must
        // first be detached from its old parent, because a View with a parent cannot be added to
        // another container.
        if(root == null) {
            root = View.inflate(manageActivity,  R.layout.dgorder_detail, null);
        }else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Setting a listener makes root clickable, so touches on empty areas are consumed here
        // instead of falling through to views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView top = (TextView)root.findViewById(R.id.txtTop);
        top.setText(R.string.title_dgorder_detail);

        // getArguments() is dereferenced directly, so this fragment must be opened with a Bundle.
        // A missing orderId stays null and is turned into a string later by nullToStr.
        isWhite = getArguments().getBoolean("isWhite");
        orderId = getArguments().getString("orderId");

        llOpen = (LinearLayout) root.findViewById(R.id.llOpen);;
        tvOpen = (TextView) root.findViewById(R.id.tvOpen);
        ivOpen = (ImageView)root.findViewById(R.id.ivOpen);
        llDetail = (LinearLayout) root.findViewById(R.id.llDetail);

        // The load is asynchronous, so root is returned before any data arrives. llContent and
        // llBottom become visible only when initLayout runs.
        initData();
        return root;
    }

    /**
     * Builds a login request holding a single TableModel with the OrderID parameter, serializes it
     * with Gson and posts it to the report download URL.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);

        BaseReqModel requestModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("DMS_PLANOrder_Line_His").addParams("OrderID", StrUtil.nullToStr(orderId))
        });
        //json
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(requestModel);
        //打印body
        Log.i("ok","body：" + body);

        // The callback checks success at three levels, and each failure shows its own toast: first
        // the transport result (isResult), then isResult2 after parsing, and finally the server
        // flag in the parsed BaseResModel.
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)//url
                .setParameterBody(body)// body
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // jsonToObj is given dataResult and the target type before getDatas() is
                        // read and cast, so this call has to stay ahead of the cast.
                        if (dataResult.isResult()) {
                            //获取数据格式
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                com.miterex.dms.util.DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    // The returned model carries the head rows in Table and the
                                    // line rows in Table1.
                                    DgHisDetailModel model = datas.getData().getDMS_PLANOrder_Line_His();
                                    // initLayout runs only when the model holds at least one head
                                    // row, because it reads mHead.get(0). mLines must be non-null
                                    // for the adapter.
                                    if(model != null && model.Table != null && model.Table.size() > 0){
                                        mHead = model.Table;
                                        mLines = model.Table1;
                                        initLayout();
                                    }
                                } else {
                                    com.miterex.dms.util.DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }
                        } else {
                            com.miterex.dms.util.DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    // Left empty, because all handling happens in processing.
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * Binds the first head row to the header, progress, totals and action views, and attaches the
     * line adapter. It is called only after a load that returned at least one head row.
     */
    private void initLayout() {

        final DgHisDetailHead head = mHead.get(0);
        TextView btnEdit = (TextView)root.findViewById(R.id.txtTop2);

        // Edit is shown only when status is 1 and ddly is "2". Otherwise btnEdit keeps its
        // visibility from the layout. Calling "2".equals(...) means a null ddly simply fails the
        // test.
        if(head.status == 1 && "2".equals(head.ddly)){
            btnEdit.setVisibility(View.VISIBLE);
            btnEdit.setText("编辑");
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the customer and order fields from the head row, converts the order
                    // lines into BasMaterielData taken from the local table, and opens
                    // DgOrderMater with request code 616.
                    DgOrderMater fragment = new DgOrderMater();
                    Bundle bundle = new Bundle();
                    // The head row is read again from mHead.get(0) when the click happens, so it
                    // reflects the list stored at that moment.
                    DgHisDetailHead head = mHead.get(0);

                    CustomerData customerData = new CustomerData();
                    customerData.CustomerID = head.CustomerID;
                    customerData.CustomerCode = head.CustomerCode;
                    customerData.Name = head.customerName;

                    bundle.putSerializable("customer",customerData);
                    bundle.putString("dgName", head.fbookname);
                    bundle.putString("salemanId", head.salesmanid);
                    bundle.putString("salemanName", head.salesmanName);
                    bundle.putString("startDate",head.OrderbgnDate);
                    bundle.putString("endDate",head.OrderendDate);
                    // Only the value 1 becomes true; 0 or any other integer becomes false.
                    bundle.putBoolean("isValid", head.isperiodvalid == 1);
                    bundle.putBoolean("isUseDisc", head.isallocation == 1);
                    bundle.putString("remark",head.Remark);
                    bundle.putString("orderId",head.orderid);

                    HashMap<String, BasMaterielData> objs = new HashMap<>();
                    HashMap<String, BasMaterielData> giftData = new HashMap<>();
                    // The local user database from TrSetData is used to look up materials for each
                    // line.
                    DBUtil db = TrSetData.getDbUser();
                    for(int i=0;i<mLines.size();i++){
                        DgHisDetailLine line = mLines.get(i);
                        // Only categories 11 and 12 are passed to the edit page. Lines of any
                        // other category are left out of both maps.
                        if(line.SalesCategoryID == 11 || line.SalesCategoryID == 12){
                            // parameterised so the material id cannot alter the query
                            String sql = "select * from Bas_Materiel where MaterID=?";
                            BasMaterielData mMaterData = null;
                            // Only the first matching row is used when several rows share a
                            // MaterID. The cursor is closed whether or not it had rows.
                            Cursor cursor = db.getRawSql(sql,new String[]{StrUtil.nullToStr(line.materid)});
                            if(cursor!=null){
                                if(cursor.getCount()>0){
                                    cursor.moveToFirst();
                                    mMaterData = BasMaterielData.getData(cursor,false);
                                }
                                cursor.close();
                            }
                            if(mMaterData == null){
                                continue;
                            }
                            // A line whose material is missing from the local Bas_Materiel table
                            // is skipped. The ordered quantity, category, price and sales attribute
                            // then overwrite the stored values, so the edit page starts from what
                            // was ordered.
                            mMaterData.loc_buy = line.OrderQTY;
                            mMaterData.LineType = line.SalesCategoryID;
                            mMaterData.yhPrice = line.UnitPrice;
                            mMaterData.SalesAttId = line.SalesAttId;
                            // isSmall is 0 when UnitType is 1 and 1 for any other value, so
                            // UnitType 2 gives 1.
                            mMaterData.isSmall = line.UnitType ==1?0:1;
                            // The key is materid followed by the category, so category 11 lines go
                            // into objs and category 12 lines into giftData. If two lines have the
                            // same material and category, the later line replaces the earlier
                            // entry in its map.
                            if(line.SalesCategoryID == 11){
                                objs.put(StrUtil.nullToStr(line.materid) + StrUtil.nullToStr(line.SalesCategoryID), mMaterData);
                            }else if(line.SalesCategoryID == 12){
                                giftData.put(StrUtil.nullToStr(line.materid) + StrUtil.nullToStr(line.SalesCategoryID), mMaterData);
                            }
                        }
                    }

                    bundle.putSerializable("objs",objs);
                    bundle.putSerializable("giftData",giftData);

                    // Request code 616 is the one onActivityResult checks; a result of 100 from
                    // the edit page then closes this page too.
                    openPageForResult(fragment, bundle, 616);
                }
            });

        }
        // Content is hidden until a load succeeds and is shown here.
        LinearLayout llContent = (LinearLayout)root.findViewById(R.id.llContent);
        llContent.setVisibility(View.VISIBLE);

        TextView tvDgCode = (TextView) root.findViewById(R.id.tvDgCode);
        tvDgCode.setText(StrUtil.nullToStr(head.orderno));

        ImageView ivDgState = (ImageView) root.findViewById(R.id.ivDgState);
        // Status values 1, 2, 3, 4 and 9 each pick an icon. Any other value leaves the image from
        // the layout.
        if (head.status == 1) {
            ivDgState.setImageResource(R.drawable.icon_state_save);
        } else if (head.status == 2) {
            ivDgState.setImageResource(R.drawable.icon_state_audit);
        } else if (head.status == 3) {
            ivDgState.setImageResource(R.drawable.icon_state_bfwc);
        } else if (head.status == 4) {
            ivDgState.setImageResource(R.drawable.icon_state_qbwc);
        } else if (head.status == 9) {
            ivDgState.setImageResource(R.drawable.icon_state_zz);
        }
        TextView tvDgName = (TextView) root.findViewById(R.id.tvDgName);
        tvDgName.setText(StrUtil.nullToStr(head.fbookname));

        TextView tvCustName = (TextView) root.findViewById(R.id.tvCustName);
        tvCustName.setText(StrUtil.nullToStr(head.customerName));

        TextView tvContact = (TextView) root.findViewById(R.id.tvContact);
        // Name and mobile are joined with one space, so when both are null the text is a single
        // space.
        String contact = StrUtil.nullToStr(head.ContactName)+" "+StrUtil.nullToStr(head.contactmobile);
        tvContact.setText(contact);

        TextView tvAddress = (TextView) root.findViewById(R.id.tvAddress);
        tvAddress.setText(StrUtil.nullToStr(head.Address));

        TextView tvSaleMan = (TextView) root.findViewById(R.id.tvSaleMan);
        tvSaleMan.setText(StrUtil.nullToStr(head.salesmanName));

        TextView tvStartDate = (TextView) root.findViewById(R.id.tvStartDate);
        tvStartDate.setText(StrUtil.nullToStr(head.OrderbgnDate));

        TextView tvEndDate = (TextView) root.findViewById(R.id.tvEndDate);
        tvEndDate.setText(StrUtil.nullToStr(head.OrderendDate));

        TextView tvLabel1 = (TextView)root.findViewById(R.id.tvLabel1);
        // Each label shows only when its flag is exactly 1.
        if(head.isperiodvalid == 1){
            tvLabel1.setVisibility(View.VISIBLE);
        }else {
            tvLabel1.setVisibility(View.GONE);
        }

        TextView tvLabel2 = (TextView)root.findViewById(R.id.tvLabel2);
        if(head.isallocation == 1){
            tvLabel2.setVisibility(View.VISIBLE);
        }else {
            tvLabel2.setVisibility(View.GONE);
        }

        LinearLayout llZfsm = (LinearLayout)root.findViewById(R.id.llZfsm);
        TextView tvZfsm = (TextView)root.findViewById(R.id.tvZfsm);
        // The reason row appears only for status 9 and shows head.invalidreason.
        if(head.status == 9){
            llZfsm.setVisibility(View.VISIBLE);
            tvZfsm.setText(StrUtil.nullToStr(head.invalidreason));
        }else {
            llZfsm.setVisibility(View.GONE);
        }

        TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        tvRemark.setText(StrUtil.nullToStr(head.Remark));

        TextView tvProOrder = (TextView) root.findViewById(R.id.tvProOrder);
        DividerView processLine1 = (DividerView) root.findViewById(R.id.processLine1);
        LinearLayout llOrder = (LinearLayout) root.findViewById(R.id.llOrder);
        TextView tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
        TextView tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        TextView tvProAudit = (TextView) root.findViewById(R.id.tvProAudit);
        LinearLayout llAudit = (LinearLayout) root.findViewById(R.id.llAudit);
        TextView tvAuditUser = (TextView) root.findViewById(R.id.tvAuditUser);
        TextView tvAuditTime = (TextView) root.findViewById(R.id.tvAuditTime);
        // For status 1 the second step is drawn gray and the audit row is INVISIBLE, which keeps
        // its space. Every other status draws both steps blue and shows the audit user and time.
        if(head.status == 1){
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llAudit.setVisibility(View.INVISIBLE);
        }else {
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            llAudit.setVisibility(View.VISIBLE);
        }
        // The order step shows head.SalesMan, a different field from the salesmanName shown in the
        // header.
        tvOrderUser.setText(StrUtil.nullToStr(head.SalesMan));
        tvOrderTime.setText(StrUtil.nullToStr(head.Orderdate));

        tvAuditUser.setText(StrUtil.nullToStr(head.ConfirmUserName));
        tvAuditTime.setText(StrUtil.nullToStr(head.ConfirmDate));

        ListView lv = (ListView) root.findViewById(R.id.listView);
        // A new adapter is attached, and it reads mLines directly instead of a copy.
        lv.setAdapter(new MyAdapter());

        // The stored isOpen state is applied now. The listener below repeats the same three
        // updates, so the views match the state after each toggle.
        if (isOpen) {
            llDetail.setVisibility(View.VISIBLE);
            tvOpen.setText("收起");
            ivOpen.setImageResource(R.drawable.arrow_up1);
        } else {
            llDetail.setVisibility(View.GONE);
            tvOpen.setText("展开");
            ivOpen.setImageResource(R.drawable.arrow_down1);
        }

        llOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    llDetail.setVisibility(View.VISIBLE);
                    tvOpen.setText("收起");
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                } else {
                    llDetail.setVisibility(View.GONE);
                    tvOpen.setText("展开");
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                }
            }
        });

        TextView tvSpts = (TextView) root.findViewById(R.id.tv_spts);
        sum = head.QTY;
        tvSpts.setText(StrUtil.nullToStr(sum));

        TextView tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterType.setText(StrUtil.nullToStr(head.maternums));

        TextView tvXj = (TextView) root.findViewById(R.id.tvXj);
        // Amounts use the "0.00" pattern behind a currency sign, so 12.5 is shown as "¥12.50".
        tvXj.setText("¥" + StrUtil.formatDoubleStr(head.facttotalAmount, "0.00"));

        TextView tvYhFu = (TextView)root.findViewById(R.id.tvYhFu);
        // The discount marker is hidden only when TotalDiscount is exactly 0; any other value,
        // including a negative one, shows it. The amount text is set either way.
        if(head.TotalDiscount == 0){
            tvYhFu.setVisibility(View.GONE);
        }else {
            tvYhFu.setVisibility(View.VISIBLE);
        }
        TextView tvYh = (TextView)root.findViewById(R.id.tvYh);
        tvYh.setText("¥" + StrUtil.formatDoubleStr(head.TotalDiscount, "0.00"));

        TextView tvZkFu = (TextView)root.findViewById(R.id.tvZkFu);
        if(head.discountcost == 0){
            tvZkFu.setVisibility(View.GONE);
        }else {
            tvZkFu.setVisibility(View.VISIBLE);
        }
        TextView tvDisc = (TextView)root.findViewById(R.id.tvDisc);
        tvDisc.setText("¥" + StrUtil.formatDoubleStr(head.discountcost, "0.00"));

        // totalPrice and both total labels all take totalamount, so tv_allprice and tv_allprice1
        // show the same value.
        totalPrice = head.totalamount;
        TextView tvAllPrice = (TextView) root.findViewById(R.id.tv_allprice);
        tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(head.totalamount, "0.00"));

        TextView tvAllPrice1 = (TextView) root.findViewById(R.id.tv_allprice1);
        tvAllPrice1.setText("¥" + StrUtil.formatDoubleStr(head.totalamount, "0.00"));

        LinearLayout llBottom = (LinearLayout)root.findViewById(R.id.llBottom);

        llBottom.setVisibility(View.VISIBLE);


        TextView tvRevoke = (TextView) root.findViewById(R.id.tvRevoke);
        // The revoke button is used only when ddly is "2". Status 1 offers delete behind a
        // confirmation, status 2 or 3 offers terminate with a reason, and any other status hides
        // it.
        if("2".equals(head.ddly)){
            if(head.status == 1){
                tvRevoke.setVisibility(View.VISIBLE);
                tvRevoke.setText("删除");
                tvRevoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation dialog is cancelable. OK dismisses it and then calls
                        // deleteOrder, while Cancel only dismisses it.
                        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(manageActivity);
                        View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                        builder.setView(view);
                        builder.setCancelable(true);
                        final android.support.v7.app.AlertDialog builder1 = builder.create();
                        builder1.show();
                        TextView tvContent = (TextView)view.findViewById(R.id.tvContent);
                        tvContent.setText("是否删除？");
                        TextView btnOk = (TextView) view.findViewById(R.id.btn_ok);
                        TextView btnCancle = (TextView) view.findViewById(R.id.btn_cancel);
                        btnOk.setText("确定");
                        btnCancle.setText("取消");
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder1.cancel();
                                deleteOrder();
                            }
                        });
                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder1.cancel();
                            }
                        });
                    }
                });
            } else if(head.status == 2 || head.status == 3){
                tvRevoke.setVisibility(View.VISIBLE);
                tvRevoke.setText("终止");
                tvRevoke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showInvalidDialog();
                    }
                });
            } else {
                tvRevoke.setVisibility(View.GONE);
            }
        } else {
            tvRevoke.setVisibility(View.GONE);
        }

        // Print is wired for every status and every ddly value.
        TextView tvPrint = (TextView) root.findViewById(R.id.tvPrint);
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }
    /**
     * Asks for a termination reason. Empty text shows a toast and leaves the dialog open;
     * otherwise the dialog closes and the text goes to revokeOrder. TextUtils.isEmpty only rejects
     * "", so a reason made only of spaces is accepted.
     */
    private void showInvalidDialog(){
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.approve_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);

        final android.support.v7.app.AlertDialog builder1 = builder.create();
        builder1.show();

        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        tvTitle.setText("订购订单终止");
        final EditText etComments = (EditText)view.findViewById(R.id.etComments);
        etComments.setHint("请填写原因");
        TextView tvCancel = (TextView)view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder1.cancel();
            }
        });
        TextView tvSure = (TextView)view.findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comments = etComments.getText().toString();
                if(TextUtils.isEmpty(comments)){
                    com.miterex.dms.util.DialogUtil.showToast("请填写原因");
                }else {
                    builder1.cancel();
                    revokeOrder(comments);
                }
            }
        });
    }
    /**
     * Builds the ticket from the head row, mLines, sum and totalPrice as title, head, table, end
     * and an optional discount section, then starts DmsPrint.
     */
    private void print(){
        if(mHead == null && mHead.size() == 0){
            return;
        }

        ArrayList<BasePrintUtil.LineData> title = new ArrayList<>();

        DgHisDetailHead head = mHead.get(0);
        BasePrintUtil.LineData wsName;
        // A WSName longer than 12 characters is split at index 12 into two centered lines, so a
        // 20-character name prints as 12 and then 8. A name longer than 24 still gives only two
        // lines, and the second one holds the rest. WSName must not be null.
        if(TrSetData.WSName.length()>12){
            String name1 = TrSetData.WSName.substring(0,12);
            wsName = new BasePrintUtil.LineData(name1, BasePrintUtil.LineData.LineDataType.Center);
            wsName.setScale(2);
            title.add(wsName);

            String name2 = TrSetData.WSName.substring(12,TrSetData.WSName.length());
            wsName = new BasePrintUtil.LineData(name2, BasePrintUtil.LineData.LineDataType.Center);
            wsName.setScale(2);
            title.add(wsName);
        }else {
            wsName = new BasePrintUtil.LineData(TrSetData.WSName, BasePrintUtil.LineData.LineDataType.Center);
            wsName.setScale(2);
            title.add(wsName);
        }

        BasePrintUtil.LineData dgorder = new BasePrintUtil.LineData("(订购订单小票单)", BasePrintUtil.LineData.LineDataType.Center);
        dgorder.setScale(2);
        title.add(dgorder);

        ArrayList<BasePrintUtil.LineData> head1 = new ArrayList<>(); // top

        // An empty first line opens the head section.
        BasePrintUtil.LineData one1 = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
        head1.add(one1);

        // Each head line is a string resource label followed by the value, with nullToStr applied
        // to the value.
        String OrderNo = getString(R.string.title_dgorder_dgdh)+StrUtil.nullToStr(head.orderno);
        BasePrintUtil.LineData contract = new BasePrintUtil.LineData(OrderNo,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(contract);

        String fbookname = getString(R.string.title_dgorder_htmc)+StrUtil.nullToStr(head.fbookname);
        BasePrintUtil.LineData contractName  = new BasePrintUtil.LineData(fbookname,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(contractName);

        String customerName = getString(R.string.title_dgorder_khmc)+StrUtil.nullToStr(head.customerName);
        BasePrintUtil.LineData cusName  = new BasePrintUtil.LineData(customerName,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(cusName);

        String customerCode = getString(R.string.title_dgorder_khbh)+StrUtil.nullToStr(head.CustomerCode);
        BasePrintUtil.LineData cusCode  = new BasePrintUtil.LineData(customerCode,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(cusCode);

        String salesmanName = getString(R.string.title_dgorder_saleman)+StrUtil.nullToStr(head.salesmanName);
        BasePrintUtil.LineData manName  = new BasePrintUtil.LineData(salesmanName,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(manName);

        String startDate = getString(R.string.title_dgorder_ksrq)+StrUtil.nullToStr(head.OrderbgnDate);
        BasePrintUtil.LineData dgStartDate  = new BasePrintUtil.LineData(startDate,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(dgStartDate);

        String endDate = getString(R.string.title_dgorder_jsrq)+StrUtil.nullToStr(head.OrderendDate);
        BasePrintUtil.LineData dgEndDate  = new BasePrintUtil.LineData(endDate,
                BasePrintUtil.LineData.LineDataType.Left);
        head1.add(dgEndDate);

        // Each flag prints as 是 when it is 1 and 否 for any other value.
        String isValid = getString(R.string.title_dgorder_htqnyx1)+StrUtil.nullToStr(head.isperiodvalid == 1?"是":"否");
        BasePrintUtil.LineData dgisValid = new BasePrintUtil.LineData(isValid, BasePrintUtil.LineData.LineDataType.Left);
        head1.add(dgisValid);

        String isUseDisc = getString(R.string.title_dgorder_usedisc)+StrUtil.nullToStr(head.isallocation == 1?"是":"否");
        BasePrintUtil.LineData isDisc = new BasePrintUtil.LineData(isUseDisc, BasePrintUtil.LineData.LineDataType.Left);
        head1.add(isDisc);

        // The remark is printed only when it is non-empty. It is split by Utils.toMultiLine with a
        // limit of 48, and each piece becomes its own left-aligned line.
        if(head.Remark != null && head.Remark.length()>0){
            String REMARK = getString(R.string.beizhum)+StrUtil.nullToStr(head.Remark);
            List<String> orderCodes = Utils.toMultiLine(REMARK, 48);
            for (int i = 0; i < orderCodes.size(); i++) {
                String code = orderCodes.get(i);
                BasePrintUtil.LineData dgRemark = new BasePrintUtil.LineData(code, BasePrintUtil.LineData.LineDataType.Left);
                head1.add(dgRemark);
            }
        }

        // end

        ArrayList<BasePrintUtil.LineData> end = new ArrayList<>();
        // A line holding one space opens the end section.
        BasePrintUtil.LineData one = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
        end.add(one);

        String operatorName = getString(R.string.czr)+StrUtil.nullToStr(TrSetData.USER_NAME_CH);//操作人
        BasePrintUtil.LineData operator  = new BasePrintUtil.LineData(operatorName,
                BasePrintUtil.LineData.LineDataType.Left);
        end.add(operator);
        // The printed date is today's date at print time, not head.Orderdate.
        String orderDate = getString(R.string.ddrq)+ DateUtil.getDateStr("yyyy-MM-dd");//订单日期
        BasePrintUtil.LineData time  = new BasePrintUtil.LineData(orderDate,
                BasePrintUtil.LineData.LineDataType.Left);
        end.add(time);

        // 打印输出的内容 PrintUtil
        PrintUtil data = new PrintUtil(sum,totalPrice,head.TotalDiscount,head.discountcost,head.totalamount);

        // table
        if(mLines != null && mLines.size()>0){
            // The index printed is the position in mLines plus 1, counting every line. Categories
            // 11 and 12 print the name as it is, while any other category gets the "[押]" prefix.
            // The discount column is always 0.
            for(int i=0;i<mLines.size();i++){
                DgHisDetailLine line = mLines.get(i);
                PrintUtil.TableData item = null;
                if(line.SalesCategoryID == 11 || line.SalesCategoryID == 12){
                    item = new PrintUtil.TableData((i+1), line.matercode, line.matername,
                            line.UnitPrice, line.OrderQTY, line.unitname, line.totalAmount,
                            0, line.SalesCategoryID,"");
                }else {
                    item = new PrintUtil.TableData((i+1), line.matercode, "[押]"+line.matername,
                            line.UnitPrice, line.OrderQTY, line.unitname, line.totalAmount,
                            0, line.SalesCategoryID,"");
                }

                data.getDatas().add(item);
                String msg = item.index+item.name;
                msg += "";
                msg += item.no+item.price+item.nums+item.unit+item.total+item.discount;
            }
        }

        // All three sections are attached whether or not they contain anything beyond their fixed
        // lines.
        data.setTitle(title);
        data.setHead(head1);
        data.setEnd(end);
        // The discount section is added only when isallocation is 1, as discountcost with two
        // decimals, so 3.5 prints as "3.50".
        if(head.isallocation == 1){
            ArrayList<BasePrintUtil.LineData> discount = new ArrayList<>();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
            BasePrintUtil.LineData disc  = new BasePrintUtil.LineData(decimalFormat.format(head.discountcost),
                    BasePrintUtil.LineData.LineDataType.Left);
            discount.add(disc);
            data.setDiscount(discount);
        }

        // The PrintUtil travels as an intent extra, and the totals are also sent as separate
        // extras. The activity is started from manageActivity with code 100, so its result reaches
        // that activity rather than this fragment's onActivityResult.
        Intent print = new Intent(manageActivity, DmsPrint.class);
        print.putExtra("data", data);
        print.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));//打印机型号

        //汇总
        print.putExtra("QTY",sum);
        print.putExtra("totalprice",totalPrice);
        print.putExtra("discountcost",head.discountcost);
        print.putExtra("totalamount",head.totalamount);
        manageActivity.startActivityForResult(print,100);
    }


    /**
     * Sends one parameter row keyed "OrderId" to the Upload_DMS_PlanOrder_Del method, using the
     * same three-level success checks as the load.
     */
    private void deleteOrder(){
        BaseUploadReqModel model = new BaseUploadReqModel();
        List<HashMap<String,String>> params = new ArrayList<>();
        HashMap<String,String> map = new HashMap<>();
        map.put("OrderId", StrUtil.nullToStr(orderId));

        params.add(map);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_DMS_PlanOrder_Del");
        dataModel.setParams(params);

        model.getUploadData().add(dataModel);
        //json
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        // Uploads go to the page upload URL, not the report URL used by initData.
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        Log.i("ok","body:"+body);
        //开始异步上传数据
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)//url
                .setParameterBody(body)// body
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //获取数据格式
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                com.miterex.dms.util.DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    com.miterex.dms.util.DialogUtil.showToast("删除成功！");
                                    // RESULT_OK (-1) tells the opener the order was deleted,
                                    // unlike back(), which returns 100.
                                    finishFragmentWhitReslut(Activity.RESULT_OK,null);
                                } else {
                                    com.miterex.dms.util.DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }
                        } else {
                            com.miterex.dms.util.DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");

    }
    /**
     * Sends OrderID and the entered reason to DMS_PlanOrder_UnAudit. On success it shows a toast
     * and closes with RESULT_OK, the same as a delete.
     */
    private void revokeOrder(String comment){
        BaseUploadReqModel model = new BaseUploadReqModel();
        List<HashMap<String,String>> params = new ArrayList<>();
        HashMap<String,String> map = new HashMap<>();
        map.put("OrderID",StrUtil.nullToStr(orderId));
        map.put("invalidreason",comment);

        params.add(map);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("DMS_PlanOrder_UnAudit");
        dataModel.setParams(params);

        model.getUploadData().add(dataModel);
        //json
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok","body:"+body);
        String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        //开始异步上传数据
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url)//url
                .setParameterBody(body)// body
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //获取数据格式
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            @SuppressWarnings("unchecked")
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                com.miterex.dms.util.DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (datas.isResult()) {
                                    com.miterex.dms.util.DialogUtil.showToast("终止成功！");
                                    finishFragmentWhitReslut(Activity.RESULT_OK,null);
                                } else {
                                    com.miterex.dms.util.DialogUtil.showToast(datas.getErrorMsg());
                                }
                            }
                        } else {
                            com.miterex.dms.util.DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    /**
     * One row per element of mLines, with the position used as the item id. Row views are recycled
     * through a ViewHolder kept in the view tag.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLines.size();
        }

        @Override
        public Object getItem(int position) {
            return mLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Layout lookups happen once per new row view and are cached in the holder; recycled
            // rows reuse the stored holder.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.order_detail_mater_item, null);
                holder = new ViewHolder();
                holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                holder.ivMaterLabel = (ImageView) convertView.findViewById(R.id.ivMaterLabel);

                holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
                holder.tvCombineNum = (TextView) convertView.findViewById(R.id.tvCombineNum);
                holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                holder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
                holder.tvMaterNum = (TextView) convertView.findViewById(R.id.tvMaterNum);

                holder.llXj = (LinearLayout) convertView.findViewById(R.id.llXj);
                holder.tvXj = (TextView) convertView.findViewById(R.id.tvXj);
                holder.line = convertView.findViewById(R.id.line);

                holder.llCombine = (LinearLayout) convertView.findViewById(R.id.llCombine);
                holder.tvCombineType = (TextView) convertView.findViewById(R.id.tvCombineType);
                holder.llOpen = (LinearLayout) convertView.findViewById(R.id.llOpen);
                holder.tvOpen = (TextView) convertView.findViewById(R.id.tvOpen);
                holder.ivOpen = (ImageView) convertView.findViewById(R.id.ivOpen);

                holder.llCombineMater = (LinearLayout) convertView.findViewById(R.id.llCombineMater);
                holder.llYpx = (LinearLayout) convertView.findViewById(R.id.llYpx);

                holder.llTotal = (LinearLayout)convertView.findViewById(R.id.llTotal);
                holder.tvTotal = (TextView)convertView.findViewById(R.id.tvTotal);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DgHisDetailLine line = mLines.get(position);

            // The image is loaded on every bind, with the goods drawable as the default.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods,
                    DMSImg.getImgUrlPath(), line.ThumbnailMaterPhotoURL);
            // The label is set in both branches, because a recycled row may still show the label
            // from an earlier category 12 line.
            if(line.SalesCategoryID == 12){
                holder.ivMaterLabel.setVisibility(View.VISIBLE);
                holder.ivMaterLabel.setImageResource(R.drawable.zeng);
            }else {
                holder.ivMaterLabel.setVisibility(View.GONE);
            }
            holder.tvMaterName.setText(StrUtil.nullToStr(line.matername));
            holder.tvMaterCode.setText(line.matercode);
            holder.tvMaterUnit.setText(StrUtil.nullToStr(line.unitname));
            holder.tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(line.UnitPrice, "0.00"));
            holder.tvMaterNum.setText("x" + StrUtil.nullToStr(line.OrderQTY));

            // The divider and subtotal views are hidden on every row.
            holder.line.setVisibility(View.GONE);
            holder.llXj.setVisibility(View.GONE);

            holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(line.totalAmount, "0.00"));
            return convertView;
        }

        /**
         * Holds the looked-up views for one row view. Several fields are filled in but never set
         * in getView.
         */
        private class ViewHolder {
            ImageView ivMaterIcon, ivMaterLabel, ivOpen;
            TextView tvMaterName, tvMaterCode, tvMaterGg, tvMaterUnit, tvMaterPrice,
                    tvMaterNum, tvCombineNum, tvXj, tvCombineType, tvOpen,tvTotal;
            LinearLayout llCombine, llCombineMater, llYpx, llOpen,llXj,llTotal;
            View line;
        }
    }

    /**
     * Only request 616 with result 100, coming back from the edit page, closes this page with
     * RESULT_OK. super is called for every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 616 && resultCode == 100) {
            finishFragmentWhitReslut(Activity.RESULT_OK,null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Restores status bar mode 2 when opened with isWhite, then closes with result code 100, which
     * the opener can tell apart from the RESULT_OK sent after a delete or terminate.
     */
    @Override
    public void back() {
        if(isWhite){
            Utils.initStatusBar(manageActivity, 2, false);
        }
        finishFragmentWhitReslut(100,null);
    }

    /**
     * Applies status bar mode 1 each time the host activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 1, false);
    }
}
