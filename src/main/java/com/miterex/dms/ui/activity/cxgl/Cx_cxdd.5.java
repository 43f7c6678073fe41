package com.miterex.dms.ui.activity.cxgl;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMain;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//促销订单 Cx_cxdd
public class Cx_cxdd extends BaseFragment {

    private View root;
    private View btn_submit;
    private ListView m_list_content;
    private ImageView ivMenu;
    private RecyclerView left_list_class;
    private RecyclerView m_list_menu;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private View empty_view;//显示暂无记录的View
    private TextView tvKey;
    private TextView tv_spts;
    private TextView tv_allprice;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;

    private RecyclerViewDgAdapter mDgAdapter;
    private RecyclerView mDgRecycler;
    /**
     * 动态产品分类存 取ID MaterTypeID 的父节点ID
     **/
    private List<String> mParentIdList = new ArrayList<>();
    //动态加载一级菜单
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    /**
     * 动态加载二级菜单
     **/
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;

    /**
     * 选中二级菜单的位置 一级菜单的位置
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    //购物车数据
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private HashMap<String, BasMaterielData> recentMap;//最近添加的产品
    private int isUseDisc;
    private Date st;
    private boolean IsShowPrice;
    private String CustomerID, CustTypeID;
    private int titleNum;
    private String TaskID;
    private LinearLayout llContent, llNoOrder;//暂无订货
    private TextView tvNoOrder;

    //订货
    private DgModel dgModel;
    private RelativeLayout rvDg;
    private TextView tvDgTitle, tvDgNum, tvMaterType;
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();


    /**
     * 根据本地获取一级数据目录
     */
    private void loadDataFromDb() {
        List<BasMaterTypeData> list = loadBasMaterTypeData("");
        if (list != null && list.size() > 0) {
            BasMaterTypeData td;
            for (int i = 0; i < list.size(); i++) {
                td = list.get(i);
                // Only first-level types whose ID appears in mParentIdList are kept, in the order
                // the local query returns them. Entries are appended, so the list is not cleared
                // here.
                if (mParentIdList.contains(td.MaterTypeID)) {
                    mListClassData.add(td);
                }
            }
        }
    }

    //在线获取产品促销
    private void getSalePromOnline() {
        // The start time is kept only to log how long the request took once the callback runs.
        long time = System.currentTimeMillis();
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel requestModelReport;
        // Only titleNum 1 also asks for the plan-order detail table and sends OrderType 1. Every
        // other title asks for promotions alone with OrderType 0.
        if (titleNum == 1) {
            requestModelReport = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1),
                    new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID),

            });
        } else {
            requestModelReport = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 0),
            });
        }
        String json = new GsonBuilder().create().toJson(requestModelReport);
        Log.i("ok", "body:" + json);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(true);
        task.addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        // Three levels must all succeed before anything is stored: the transport
                        // result, isResult2, and the result flag inside the parsed body. Each
                        // failure shows its own message instead.
                        if (dr.isResult()) {
                            BaseResModel<SalePromData> result = new Gson().fromJson(dr.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
                            }.getType());
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (result.isResult()) {
                                    Log.i("ok", "接口耗时：" + (System.currentTimeMillis() - time));
                                    // For titles other than 1 the plan-order table was never
                                    // requested, so this holds whatever the response carries
                                    // without it.
                                    dgModel = result.getData().getDMS_PLANOrder_Detail_List();

                                    //更新促销数据
                                    DBUtil db = TrSetData.getDbUser();
                                    SalePromModel listdata = result.getData().getBas_Customer_Mater_Promotion_OnLine();
                                    // A null promotion block leaves the existing local promotion
                                    // rows untouched, because the deletes below run only when it
                                    // is present.
                                    if (listdata != null) {
                                        List<BaseSalePromotionHead> Table = listdata.Table;
                                        List<BaseSalePromMapping> Table1 = listdata.Table1;
                                        List<BaseSalePromotion> Table2 = listdata.Table2;
                                        // The three promotion tables are emptied first so the
                                        // local copy matches this response. Rows dropped on the
                                        // server do not survive.
                                        db.execSQL("delete from Bas_Sales_PromotionHead");
                                        db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                        db.execSQL("delete from Bas_Sales_Promotion");

                                        // The inserts for all three tables are grouped into one
                                        // transaction. An empty or null table simply adds no rows
                                        // after its delete.
                                        db.beginTransaction();
                                        if (Table != null && Table.size() > 0) {
                                            BaseSalePromotionHead myModel;
                                            String sql_insert = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                                    "promotionid", "reason"});
                                            for (int i = 0; i < Table.size(); i++) {
                                                myModel = Table.get(i);
                                                db.execSQL(sql_insert, new String[]{
                                                        StrUtil.nullToStr(myModel.promotionid),
                                                        StrUtil.nullToStr(myModel.reason)});
                                            }
                                        }

                                        if (Table1 != null && Table1.size() > 0) {
                                            BaseSalePromMapping myModel;
                                            String sql_insert = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                                    "CustomerID", "MaterID", "promotionid", "sequence"});
                                            for (int i = 0; i < Table1.size(); i++) {
                                                myModel = Table1.get(i);
                                                db.execSQL(sql_insert, new String[]{
                                                        StrUtil.nullToStr(myModel.CustomerID),
                                                        StrUtil.nullToStr(myModel.MaterID),
                                                        StrUtil.nullToStr(myModel.promotionid),
                                                        StrUtil.nullToStr(myModel.sequence)});
                                            }
                                        }

                                        if (Table2 != null && Table2.size() > 0) {
                                            BaseSalePromotion myModel;
                                            String sql_insert = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                                                    "promotionid",
                                                    "ismorepolicy",
                                                    "UnitType",
                                                    "promotiontype",
                                                    "Amount",
                                                    "MaterID",
                                                    "RebateUnitType",
                                                    "Rebateqty",
                                                    "Rebateprice",
                                                    "AddAmount",
                                                    "promotionway",
                                                    "Startdate",
                                                    "enddate",
                                                    "minRebateqty",
                                                    "maxRebateqty",
                                                    "billtype_code",
                                                    "sequence",
                                                    "isbottlebox",
                                                    "iscostsharing",
                                                    "minsalesprice"});
                                            for (int i = 0; i < Table2.size(); i++) {
                                                myModel = Table2.get(i);
                                                db.execSQL(sql_insert, new String[]{
                                                        StrUtil.nullToStr(myModel.promotionid),
                                                        StrUtil.nullToStr(myModel.ismorepolicy),
                                                        StrUtil.nullToStr(myModel.UnitType),
                                                        StrUtil.nullToStr(myModel.promotiontype),
                                                        StrUtil.nullToStr(myModel.Amount),
                                                        StrUtil.nullToStr(myModel.MaterID),
                                                        StrUtil.nullToStr(myModel.RebateUnitType),
                                                        StrUtil.nullToStr(myModel.Rebateqty),
                                                        StrUtil.nullToStr(myModel.Rebateprice),
                                                        StrUtil.nullToStr(myModel.AddAmount),
                                                        StrUtil.nullToStr(myModel.promotionway),
                                                        StrUtil.nullToStr(myModel.Startdate),
                                                        StrUtil.nullToStr(myModel.enddate),
                                                        StrUtil.nullToStr(myModel.minRebateqty),
                                                        StrUtil.nullToStr(myModel.maxRebateqty),
                                                        StrUtil.nullToStr(myModel.billtype_code),
                                                        StrUtil.nullToStr(myModel.sequence),
                                                        StrUtil.nullToStr(myModel.isbottlebox),
                                                        StrUtil.nullToStr(myModel.iscostsharing),
                                                        StrUtil.nullToStr(myModel.minsalesprice),
                                                });
                                            }
                                        }
                                        db.endTransaction();
                                    }
                                    //加载数据
                                    initData();
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                })
                .execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        st = new Date();
        setUseBack(true);
        titleNum = getArguments().getInt("Title");
        CustomerID = getArguments().getString("CustomerID");
        // Prices are shown only when the config value is exactly "1". A missing value counts as
        // off.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        CustTypeID = getArguments().getString("CustTypeID");//客户类型

        // The inflated root is reused when the fragment view is recreated. A view can have only
        // one parent, so it is detached from the old one first; adding it again otherwise throws.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas are consumed here and
        // do not fall through to views underneath.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        TaskID = getArguments().getString("TaskID");
        llContent = root.findViewById(R.id.llContent);
        llNoOrder = root.findViewById(R.id.llNoOrder);
        tvNoOrder = root.findViewById(R.id.tvNoOrder);

        // The "no order" link appears only when a TaskID was passed in.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }

        tvNoOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SdVisitNoOrderMain mainFragment = new SdVisitNoOrderMain();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getArguments().getString("VisitID"));
                bundle.putString("TaskID", getArguments().getString("TaskID"));
                bundle.putString("id", getArguments().getString("id"));
                bundle.putBoolean("isSave", false);
                // Request code 1 marks the result coming back from the no-order page.
                openPageForResult(mainFragment, bundle, 1);
            }
        });

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterSearchMain fg = new MaterSearchMain();
                Bundle bundle = new Bundle();
                // Recent products are passed only when there are some, but the cart is always
                // passed, even when it is empty.
                if (recentMap != null && recentMap.size() > 0) {
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("mBuyData", mBuyData);
                // titleNum 2 opens the search in module 5; every other title uses module 4.
                bundle.putInt("moduleIndex", titleNum == 2 ? 5 : 4);
                bundle.putString("customerId", CustomerID);
                // Request code 816 marks the result coming back from product search.
                openPageForResult(fg, bundle, 816);
            }
        });

        rvDg = root.findViewById(R.id.rvDg);
        tvDgTitle = root.findViewById(R.id.tvDgTitle);
        tvDgNum = root.findViewById(R.id.tvDgNum);
        tvMaterType = root.findViewById(R.id.tvMaterType);

        //订单是否使用折扣价
        if (titleNum == 1) {
            isUseDisc = 1;
        } else {
            isUseDisc = 0;
        }
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);
        ivMenu = (ImageView) root.findViewById(R.id.right);
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);
        mDgRecycler = root.findViewById(R.id.dgRecycler);
        mDgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        //加载一级目录
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        // First-level categories scroll horizontally, while the second-level menu and the order
        // list scroll vertically.
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that come too fast after the previous one are ignored, so one double tap
                // does not switch categories twice.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int count = mListClassData.size();
                    // Scrolling happens only with more than 3 categories. A middle item is
                    // centred, the first three scroll to the start, and the rest scroll to the
                    // end. With 10 items, positions 3–6 are centred, 0–2 go to the start and 7–9
                    // to the end. With 4–6 items no position is centred.
                    if (count > 3) {
                        if (position > 2 && position < count - 3) {
                            Utils.moveToCenter(manageActivity, view, left_list_class);
                        } else {
                            if (position >= 0 && position < 3) {
                                left_list_class.smoothScrollToPosition(0);
                            } else {
                                left_list_class.smoothScrollToPosition(count - 1);
                            }
                        }
                    }
                    //分类 "1"、"2" 显示订货列表，其余按一级分类加载产品
                    BasMaterTypeData mDta = mListClassData.get(position);
                    // Category IDs "1" and "2" replace the product area with the order list. "1"
                    // shows mDgList with adapter type 1, and "2" shows mZkList with type 2. A new
                    // adapter is built on every tap.
                    if ("1".equals(mDta.MaterTypeID) || "2".equals(mDta.MaterTypeID)) {
                        llContent.setVisibility(View.GONE);
                        mDgRecycler.setVisibility(View.VISIBLE);
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        if ("1".equals(mDta.MaterTypeID)) {
                            //订货

                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mDgList, 1);
                            mDgRecycler.setAdapter(mDgAdapter);
                        } else if ("2".equals(mDta.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mZkList, 2);
                            mDgRecycler.setAdapter(mDgAdapter);
                        }

                    } else {
                        // For ordinary categories only the selection and the product list are
                        // refreshed. The order list's visibility is not changed here.
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        selTypeLevelOne();
                    }
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //加载二级目录
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // A position of -1 is treated as the first menu entry.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();

                    selTypeLevelTwo();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //产品内容
        contentAdapter = new BaseListAdapter<BasMaterielData>(getActivity());
        empty_view = root.findViewById(R.id.empty);
        m_list_content.setAdapter(contentAdapter);
        contentAdapter.setOnGetView(onGetView);

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);

        //提交订单
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order lines are checked on the server for over-quantity before submitting. With
                // no order lines the order goes straight through.
                if (mDgMap != null && mDgMap.size() > 0) {
                    checkDgAmount();
                } else {
                    goOrder();
                }
            }
        });

        // The bar totals are drawn from the current cart first. The promotion download is
        // asynchronous, and the page data is only loaded when it returns.
        freshBarPrice();
        getSalePromOnline();
        return root;
    }

    //判断超出单量
    private void checkDgAmount() {
        BaseUploadReqModel<HashMap<String, Object>> request = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> listData = new ArrayList<>();
        for (DgOrderLine dgLine : mDgMap.values()) {
            // Only lines with ordertype 56 are sent for the check. Each sends its plan order ID,
            // line ID, quantity and unit type.
            if (dgLine.ordertype == 56) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("PlanOrderID", dgLine.OrderID);
                params.put("planorderlineid", dgLine.OrderLineID);
                params.put("QTY", dgLine.loc_buy);
                params.put("UnitType", dgLine.UnitType);
                listData.add(params);
            }
        }
        // If no line has ordertype 56 there is nothing to check, so the order proceeds without a
        // request.
        if (listData.size() == 0) {
            goOrder();
            return;
        }
        BaseUploadDataModel<HashMap<String, Object>> methodData = new BaseUploadDataModel<>();
        methodData.setMethodName("Upload_Planorderid_Overcharging");
        methodData.setParams(listData);
        request.getUploadData().add(methodData);

        String json = new GsonBuilder().create().toJson(request);
        Log.i("ok", "body:" + json);

        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(manageActivity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {

                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            // jsonToObj stores the parsed body in dr, which is why the result is
                            // read back from getDatas with an unchecked cast.
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else {
                                if (result.isResult()) {
                                    List<RestPayment> dataList = result.getData().getUpload_Planorderid_Overcharging();
                                    // If the server returns no rows, neither a dialog nor goOrder
                                    // follows, so nothing happens on screen.
                                    if (dataList != null && dataList.size() > 0) {
                                        // Only the first row's MSG is examined. A non-empty
                                        // message needs the user's confirmation before ordering,
                                        // and an empty one proceeds directly.
                                        if (dataList.get(0).MSG != null && dataList.get(0).MSG.length() > 0) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                            View contentView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(contentView);
                                            // Back or an outside tap dismisses the dialog without
                                            // ordering, the same as the cancel button.
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView tvContent = contentView.findViewById(R.id.tvContent);
                                            tvContent.setText(dataList.get(0).MSG);
                                            TextView btn_ok = (TextView) contentView.findViewById(R.id.btn_ok);
                                            btn_ok.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    // Confirming the message submits the order despite
                                                    // the warning.
                                                    goOrder();
                                                }
                                            });
                                            TextView btn_cancel = (TextView) contentView.findViewById(R.id.btn_cancel);
                                            btn_cancel.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                        } else {
                                            goOrder();
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                })
                .execute("");
    }

}
