/*
 * Builds the screen for unloading goods from a vehicle. It loads the stock on the driver's
 * vehicle, lets the user tick rows and enter unload quantities in base and small units, and
 * uploads the result as an unload bill. onCreateView reads the arguments and binds the views, then
 * starts two async requests: one fills the vehicle list, the other fills stockList and shows it
 * through the adapter. stockList holds every row, and mBuyData maps MaterID to the ticked rows.
 * Row binding, the check-all toggle and the first load keep both in step, and goOrder checks and
 * sends only mBuyData. Vehicle choice returns via request code 827; after a successful upload,
 * result 99 from the next page closes this one.
 */
package com.miterex.dms.ui.activity.Xchk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderNoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.cxgl.Cx_wczc;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Xchk extends BaseFragment {

    private View root;
    /**
     * The user whose vehicle stock is queried; its userid is sent as DriverId in the stock query
     * and as DriverID in the upload.
     */
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;
    private ImageView ivCheckAll;
    private EditText etRemark;
    private LinearLayout llTop, llVech;

    /**
     * vechList holds the vehicles offered in the chooser, with isChecked marking the current
     * choice; it is replaced wholesale when the chooser returns.
     */
    private List<BaseValue> vechList, ckList;
    private List<TMSCarLoadStock> stockList;
    /**
     * ID of the chosen vehicle, sent as VehID on upload; it can become an empty string after the
     * chooser returns with nothing ticked.
     */
    private String select_cl;

    private String LoadID, remark, VehName;

    private LinearLayout llWare;
    private TMS_CarLoad_Warehouse wareHouse;
    private TextView tvDriver, tvVech, tvCommit, tvCk;

    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    private RelativeLayout rlEmpty;

    private LinearLayout llBottom;
    private LinearLayout llCbAll;
    /**
     * True only when every row in stockList is ticked; freshBottom recomputes it, and the
     * check-all click flips it.
     */
    private boolean isCheckAll;
    private TextView tvNum;
    private int sum1;

    /**
     * Ticked rows keyed by MaterID; every value put here is an element of stockList, so edits to a
     * row object show up in both.
     */
    private HashMap<String, TMSCarLoadStock> mBuyData;
    private List<ZxOrderNoModel> orderNoList;
    private boolean IsShowPurPrice;//是否显示采购价格


    /**
     * The page name is the simple class name, "Xchk".
     */
    public Xchk() {
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation; a reused root must first be detached
        // from its old parent, since Android rejects adding a view that already has one.
        if (root == null)
            root = View.inflate(manageActivity, R.layout.xchk_main, null);
        else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views behind the fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setBtnBack(root);
        //标题
        TextView tv = (TextView) root.findViewById(R.id.txtTop);
        tv.setText(R.string.xchk);

        isCheckAll = true;
        // Arguments must be present and include a non-null "wareHouse"; initView reads its
        // WarehouseName straight away.
        LoadID = getArguments().getString("LoadID");
        remark = getArguments().getString("Remark");
        wareHouse = (TMS_CarLoad_Warehouse) getArguments().getSerializable("wareHouse");

        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getArguments().getSerializable("driver");

        // For user type "0007", or when no driver was passed, the logged-in user becomes the
        // driver, and the stock query then uses their USER_ID.
        if ("0007".equals(TrSetData.UserType) || driver == null) {
            driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
            driver.userid = TrSetData.USER_ID;
            driver.Name = TrSetData.USER_NAME_CH;
            driver.isChecked = true;
        }

        select_cl = getArguments().getString("VehID");
        VehName = getArguments().getString("VehName");

        //初始化view
        initView();

        //获取基础数据
        getBaseData();

        //请求网络  获取车上库存
        initData();

        //点击事件
        listener();
        return root;
    }

    private void initView() {
        llTop = root.findViewById(R.id.llTop);
        tvCk = root.findViewById(R.id.tvWareHouse);
        // Fills the header from the arguments read in onCreateView, so initView must run after
        // they are set.
        tvCk.setText(StrUtil.nullToStr(wareHouse.WarehouseName));
        tvDriver = root.findViewById(R.id.tvDriver);
        tvDriver.setText(StrUtil.nullToStr(driver.Name));
        tvVech = root.findViewById(R.id.tvVech);
        etRemark = root.findViewById(R.id.etRemark);
        etRemark.setText(StrUtil.nullToStr(remark));
        m_list_content = (RecyclerView) root.findViewById(R.id.lvData);
        // The adapter is created here but attached only in initLayout, once stock data has
        // arrived.
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        rlEmpty = root.findViewById(R.id.emptyView);

        llBottom = root.findViewById(R.id.llBottom);
        llCbAll = root.findViewById(R.id.llCbAll);
        ivCheckAll = root.findViewById(R.id.ivCheckAll);
        // The check-all icon starts in its ticked state to match isCheckAll = true and the rows
        // that initData marks as ticked.
        ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
        tvNum = root.findViewById(R.id.tvNum);
        tvCommit = root.findViewById(R.id.tvCommit);
    }

    /**
     * Requests the stock for driver.userid, then marks every returned row as ticked with full
     * on-hand quantities. stockList and mBuyData are re-created on each call, so rows from an
     * earlier view are dropped.
     */
    private void initData() {
        stockList = new ArrayList<>();
        mBuyData = new HashMap<>();
        String APIfunc = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        BaseReqModel reqModel = null;
        TableModel tableModel = new TableModel("TMS_CarLoad_stock20");
        tableModel.addParams("DriverId", driver.userid);
        TableModel[] tables = {tableModel};
        reqModel = DMSGlobalService.createLoginBaseReqModel(tables);
        Gson gson = (new GsonBuilder()).create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(APIfunc)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    // Three checks must all pass in turn: result.isResult(), then
                    // result.isResult2() after JSON parsing, then resModel.isResult(). Any failure
                    // shows a toast with that level's message.
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel != null && resModel.isResult()) {
                                    InventoryRecordModel invenModel = resModel.getData().getTMS_CarLoad_stock20();
                                    // If the response has no TMS_CarLoad_stock20 block, initLayout
                                    // is not called and the list keeps no adapter.
                                    if (invenModel != null) {
                                        // Table1 may be null or empty; the adapter then reports
                                        // zero items and initLayout shows the empty view.
                                        stockList = invenModel.Table1;

                                        if (stockList != null && stockList.size() > 0) {
                                            for (int i = 0; i < stockList.size(); i++) {
                                                TMSCarLoadStock stockModel = stockList.get(i);

                                                stockModel.isChecked = true;
                                                // The unload quantity defaults to the full stock in
                                                // each unit. For example, a row with bstocknum 3 and
                                                // sstocknum 4 starts with basNum 3 and smaNum 4.
                                                stockModel.basNum = stockModel.bstocknum;
                                                stockModel.smaNum = stockModel.sstocknum;

                                                // Rows that share a MaterID collapse into one map
                                                // entry, the last one put.
                                                mBuyData.put(stockModel.MaterID, stockModel);
                                            }
                                        }


                                        initLayout();
                                    }
                                } else {
                                    DialogUtil.showToast(resModel != null ? resModel.getErrorMsg() : manageActivity.getString(R.string.error_json_format));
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
     * Loads the Bas_Vehicle table into vechList and picks the vehicle to show. This request is
     * created with setShow(false), unlike the stock and upload requests.
     */
    private void getBaseData() {
        String APIfunc = DMSGlobalService.getAPIPageDownload(manageActivity);
        //车辆表
        BaseReqModel reqModel = null;
        TableModel table2 = new TableModel("Bas_Vehicle");
        TableModel[] tables = {table2};
        reqModel = DMSGlobalService.createLoginBaseReqModel(tables);
        Gson gson = (new GsonBuilder()).create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm().setParameter(APIfunc)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (resModel != null && resModel.isResult()) {
                                    List<VehicleData> bas_vehicle = resModel.getData().getBas_Vehicle();
                                    if (bas_vehicle != null && bas_vehicle.size() > 0) {
                                        vechList = new ArrayList<>();

                                        for (int i = 0; i < bas_vehicle.size(); i++) {
                                            VehicleData m = bas_vehicle.get(i);

                                            BaseValue model = new BaseValue();
                                            model.id = m.getVehID();
                                            model.name = m.getVehName();
                                            //根据传过来的车辆id选中
                                            if (!TextUtils.isEmpty(select_cl)) {
                                                if (select_cl.equals(model.id)) {
                                                    model.isChecked = true;
                                                }
                                            } else {
                                                // With no VehID passed, the first vehicle is ticked
                                                // and select_cl takes its ID. For example, vehicles
                                                // [A, B] give select_cl = A's ID and the label A.
                                                if (i == 0) {
                                                    model.isChecked = true;
                                                    select_cl = m.getVehID();
                                                }
                                            }
                                            vechList.add(model);
                                        }

                                        // The checked vehicle (the one matching select_cl, or the
                                        // first when none was passed) is shown.
                                        String nulviche = "";
                                        for (BaseValue vehicleData : vechList) {
                                            if (vehicleData.isChecked) {
                                                nulviche = vehicleData.name;
                                                break;
                                            }
                                        }

                                        tvVech.setText(StrUtil.nullToStr(nulviche));//默认显示第一个
                                    }
                                } else {
                                    DialogUtil.showToast(resModel != null ? resModel.getErrorMsg() : manageActivity.getString(R.string.error_json_format));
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

    private void listener() {
        // Opens the single-choice chooser with the current vehicle list and request code 827,
        // which onActivityResult handles; without a loaded list it only shows a toast.
        tvVech.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vechList != null && vechList.size() > 0) {
                    // 页面数据
                    ValueChooseMain pageToOpen = new ValueChooseMain();
                    Bundle options = new Bundle();
                    options.putString("valueTitle", "选择车辆");
                    // The list is passed as Serializable; it is the ArrayList built in getBaseData
                    // or the list returned by the chooser.
                    options.putSerializable("valueList", (Serializable) vechList);
                    options.putBoolean("isSingle", true);
                    openPageForResult(pageToOpen, options, 827);
                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }

            }
        });

        llCbAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling "check all" empties mBuyData and sets every row's flag. Checking all
                // puts every row back into mBuyData here, not only the rows rebound on screen.
                isCheckAll = !isCheckAll;
                if (mBuyData != null) {
                    mBuyData.clear();
                }
                if (isCheckAll) {
                    ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
                    if (stockList != null && stockList.size() > 0) {
                        for (int i = 0; i < stockList.size(); i++) {
                            TMSCarLoadStock stockModel = stockList.get(i);

                            stockModel.isChecked = true;
                            mBuyData.put(stockModel.MaterID, stockModel);
                        }
                    }
                } else {
                    ivCheckAll.setImageResource(R.drawable.check_slect_gray);
                    if (stockList != null && stockList.size() > 0) {
                        for (int i = 0; i < stockList.size(); i++) {
                            TMSCarLoadStock stockModel = stockList.get(i);

                            stockModel.isChecked = false;
                        }
                    }
                }

                // A full rebind runs onBindViewHolder for the visible rows, which again syncs
                // mBuyData with each row's isChecked.
                mRecyclerViewContentApter.notifyDataSetChanged();
                // freshBottom recounts the ticked rows and sets the counter; after check-all it
                // recomputes isCheckAll to the same value that was just set.
                freshBottom();

            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goOrder();
            }
        });
    }

    /**
     * Attaches the adapter and switches between the list with its top and bottom bars and the
     * empty view. sum1 adds up StockNum over all rows.
     */
    private void initLayout() {
        m_list_content.setAdapter(mRecyclerViewContentApter);
        if (stockList != null && stockList.size() > 0) {
            llTop.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
            for (int i = 0; i < stockList.size(); i++) {
                TMSCarLoadStock stockModel = stockList.get(i);
                sum1 += stockModel.StockNum;
            }
        } else {
            llTop.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        }

        freshBottom();
    }

    /**
     * Checks the ticked rows against stock, builds one unload bill from mBuyData and uploads it.
     * On success it opens Cx_wczc with request code 1.
     */
    private void goOrder() {
        if (mBuyData == null || mBuyData.size() == 0) {
            DialogUtil.showToast("请选择一种要卸车的商品");
            return;
        }

        //判断是否已经超量
        Set<String> keys = mBuyData.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            TMSCarLoadStock details = mBuyData.get(it.next());

            // Quantities are compared in small units: basNum × ConFactor + smaNum must not exceed
            // StockNum. For example, ConFactor 12, basNum 2 and smaNum 5 give 29, which passes for
            // StockNum 30 and fails for 28. The first failing row aborts the upload.
            if (details.basNum * details.ConFactor + details.smaNum > details.StockNum) {
                DialogUtil.showToast(details.MaterName + "已超量卸车，请先核对数量");
                return;
            }
        }

        String remark = etRemark.getText().toString();
        // Bill header: LoadID (empty when absent), the chosen vehicle, the driver, the warehouse
        // from the arguments and the remark from the header field.
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("LoadID", StrUtil.nullToStr(LoadID));
        itemMap.put("VehID", select_cl);
        itemMap.put("DriverID", driver.userid);
        itemMap.put("WarehouseID", wareHouse.WarehouseID);
        itemMap.put("Remark", UtilMenTen.replaceBlank(remark));

        //添加明细
        List<Map<String, Object>> detailList = new ArrayList<>();
        Collection<TMSCarLoadStock> values = mBuyData.values();
        Iterator itValue = values.iterator();
        while (itValue.hasNext()) {
            TMSCarLoadStock itemBean = (TMSCarLoadStock) itValue.next();
            // Each line's QTY is the same small-unit total used in the check, truncated to int.
            // Lines that come to 0 are left out, so an all-zero selection uploads an empty Detail
            // list.
            int qty = (int) (itemBean.basNum * itemBean.ConFactor + itemBean.smaNum);
            if (qty == 0) {
                continue;
            }
            Map<String, Object> detailMap = new HashMap<>();
            detailMap.put("MaterID", itemBean.MaterID);
            // Every detail line carries UnitType 2 together with a QTY already converted to small
            // units.
            detailMap.put("UnitType", 2);
            detailMap.put("QTY", qty);
            detailMap.put("UnitPrice", itemBean.UnitPrice);
            detailMap.put("Remark", UtilMenTen.replaceBlank(itemBean.Remark));

            detailList.add(detailMap);
        }

        itemMap.put("Detail", detailList);


        // The single bill map goes in a one-element list, which becomes the params of the
        // Upload_TMS_CarUnLoad_Item_Bill method inside the upload request.
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(itemMap);

        BaseUploadReqModel reqModel = new BaseUploadReqModel();

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_TMS_CarUnLoad_Item_Bill");
        dataModel.setParams(list);

        reqModel.getUploadData().add(dataModel);

        Gson gson = (new GsonBuilder()).create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        String APIfunc = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(APIfunc)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                // Success also requires a non-null Upload_TMS_CarUnLoad_Item_Bill
                                // block in the response; otherwise the error message or the
                                // JSON-format error is shown.
                                if (resModel != null && resModel.isResult()
                                        && resModel.getData().getUpload_TMS_CarUnLoad_Item_Bill() != null) {
                                    orderNoList = resModel.getData().getUpload_TMS_CarUnLoad_Item_Bill();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("index", 2);
                                    // Only the first returned record's LoadID is forwarded; an
                                    // empty list opens the next page with only "index" = 2 set.
                                    if (orderNoList != null && orderNoList.size() > 0) {
                                        bundle.putString("LoadID", StrUtil.nullToStr(orderNoList.get(0).LoadID));
                                    }
                                    Cx_wczc cx = new Cx_wczc();
                                    openPageForResult(cx, bundle, 1);
                                } else {
                                    DialogUtil.showToast(resModel != null ? resModel.getErrorMsg() : manageActivity.getString(R.string.error_json_format));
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the codes used by this fragment are handled: 827 comes from the vehicle chooser,
        // and 1 from the page opened after upload.
        if (requestCode == 826 && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == 827 && resultCode == Activity.RESULT_OK) {
            // The returned list replaces vechList, so the chooser's isChecked flags become the new
            // selection state.
            vechList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String vechName = "";
            // Takes the first ticked vehicle. Each unticked entry before it sets select_cl to "",
            // so if none is ticked both select_cl and the label end up empty.
            for (int i = 0; i < vechList.size(); i++) {
                //选中则跳出
                BaseValue grfmasterModel = vechList.get(i);
                if (grfmasterModel.isChecked) {
                    select_cl = grfmasterModel.id;
                    vechName = grfmasterModel.name;
                    break;
                } else {
                    select_cl = "";
                }
            }
            tvVech.setText(vechName);
        } else if (requestCode == 1 && resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        }

        // The superclass still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows stockList rows and writes user input back into the row objects. Each bind also adds or
     * removes the row in mBuyData to match its isChecked flag, which is how ticking a row reaches
     * the upload.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;

        /**
         * Row click and long-click handlers are attached in setOnListtener only if a listener is
         * set before rows are bound.
         */
        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.xchk_list_item, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // detailBean is fixed for this bind and used by the tick listener; the text watchers
            // instead look the row up again by the holder's layout position when they fire.
            final TMSCarLoadStock detailBean = stockList.get(position);

            //是否选中
            if (detailBean.isChecked) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }

            //同时存到新数据集合
            if (!detailBean.isChecked) {
                if (mBuyData != null && mBuyData.containsKey(detailBean.MaterID)) {
                    mBuyData.remove(detailBean.MaterID);
                }
            } else {
                mBuyData.put(detailBean.MaterID, detailBean);
            }

            DMSImg.create().loadImage(manageActivity, holder.ivIcon, R.drawable.goods,
                    DMSImg.getImgUrlPath(), detailBean.ThumbnailMaterPhotoURL);
            //名称
            holder.tvName.setText(StrUtil.nullToStr(detailBean.MaterName));
            holder.tvCode.setText(StrUtil.nullToStr(detailBean.matercode));

            //规格
            holder.tvGg.setText("1x" + StrUtil.formatDoubleStr(detailBean.ConFactor, "0"));
            //库存
            if (detailBean.bstocknum == 0) {
                holder.tvBaseNum.setVisibility(View.GONE);
                holder.tvBaseUnit.setVisibility(View.GONE);
            } else {
                holder.tvBaseNum.setVisibility(View.VISIBLE);
                holder.tvBaseUnit.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(StrUtil.nullToStr(detailBean.bstocknum));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(detailBean.BasicUnitName));
            }
            if (detailBean.sstocknum == 0) {
                holder.tvSmallNum.setVisibility(View.GONE);
                holder.tvSmallUnit.setVisibility(View.GONE);
            } else {
                holder.tvSmallNum.setVisibility(View.VISIBLE);
                holder.tvSmallUnit.setVisibility(View.VISIBLE);
                holder.tvSmallNum.setText(StrUtil.nullToStr(detailBean.sstocknum));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(detailBean.SmallUnitName));
            }
            // The small-unit entry field appears only when ConFactor > 1. Otherwise smaNum cannot
            // be edited and keeps its loaded value, sstocknum.
            if (detailBean.ConFactor > 1) {
                holder.tvSmall.setVisibility(View.VISIBLE);
                holder.tvSmall.setText(StrUtil.nullToStr(detailBean.smaNum));
                holder.tvSmallUnit1.setVisibility(View.VISIBLE);
                holder.tvSmallUnit1.setText(StrUtil.nullToStr(detailBean.SmallUnitName));
            } else {
                holder.tvSmall.setVisibility(View.GONE);
                holder.tvSmallUnit1.setVisibility(View.GONE);
            }

            // Setting these texts fires any watchers already attached to this recycled holder,
            // which write the bound row's own values back to it.
            holder.tvBase.setText(StrUtil.nullToStr(detailBean.basNum));
            holder.tvBaseUnit1.setText(StrUtil.nullToStr(detailBean.BasicUnitName));


            setOnListtener(holder);

            //改变之后保存数量
            holder.tvBase.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The layout position at edit time picks the row, so the value lands on the
                    // row this holder currently shows.
                    int layoutPosition = holder.getLayoutPosition();
                    // The typed text becomes the base-unit quantity through StrUtil.nullToInt. It
                    // is stored on the stockList row and on the mBuyData entry under the same
                    // MaterID.
                    int nullToInt = StrUtil.nullToInt(s.toString());
                    TMSCarLoadStock detailBean1 = stockList.get(layoutPosition);
                    detailBean1.basNum = nullToInt;
                    //同时存到新数据集合
                    if (mBuyData != null && mBuyData.containsKey(detailBean1.MaterID)) {
                        mBuyData.get(detailBean1.MaterID).basNum = nullToInt;
                    }
                }
            });

            //改变之后保存数量
            holder.tvSmall.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int layoutPosition = holder.getLayoutPosition();
                    // Same handling for the small-unit quantity, which feeds smaNum in the
                    // over-limit check and in QTY.
                    int nullToInt = StrUtil.nullToInt(s.toString());
                    TMSCarLoadStock detailBean1 = stockList.get(layoutPosition);
                    detailBean1.smaNum = nullToInt;
                    //同时存到新数据集合
                    if (mBuyData != null && mBuyData.containsKey(detailBean1.MaterID)) {
                        mBuyData.get(detailBean1.MaterID).smaNum = nullToInt;
                    }
                }
            });

            //备注
            holder.etRemark.setText(StrUtil.nullToStr(detailBean.Remark));
            holder.etRemark.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The row remark is stored as typed and later sent through
                    // UtilMenTen.replaceBlank as the detail line's Remark.
                    String remark = s.toString();
                    int layoutPosition = holder.getLayoutPosition();
                    TMSCarLoadStock detailBean = stockList.get(layoutPosition);
                    detailBean.Remark = StrUtil.nullToStr(remark);
                    //同时存到新数据集合
                    if (mBuyData != null && mBuyData.containsKey(detailBean.MaterID)) {
                        mBuyData.get(detailBean.MaterID).Remark = StrUtil.nullToStr(remark);
                    }
                }
            });

            holder.ivCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is flipped before notifyItemChanged, so the rebind it triggers sees
                    // the new value and adds or removes the row in mBuyData.
                    detailBean.isChecked = !detailBean.isChecked;
                    mRecyclerViewContentApter.notifyItemChanged(holder.getLayoutPosition());

                    // The counter and the check-all icon are updated right away from the flags,
                    // before the rebind runs.
                    freshBottom();
                }
            });

        }

        /**
         * setOnListtener attaches click and long-click handlers to the whole row only when a
         * listener is set; the long-click handler returns true, consuming the event.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero when stockList is null, which happens when the stock response has no
            // Table1.
            return (null != stockList ? stockList.size() : 0);
        }

        /**
         * The quantity inputs, ids etBase and etSmall, are held as TextView fields tvBase and
         * tvSmall; the quantity watchers are attached to these.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCheck, ivIcon;
            public TextView tvName, tvCode, tvGg, tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit,
                    tvBase, tvBaseUnit1, tvSmall, tvSmallUnit1;
            public EditText etRemark;

            public ContentViewHolder(View view) {
                super(view);
                ivCheck = view.findViewById(R.id.ivCheck);
                ivIcon = view.findViewById(R.id.ivIcon);
                tvName = view.findViewById(R.id.tvName);
                tvCode = view.findViewById(R.id.tvCode);
                tvGg = view.findViewById(R.id.tvGg);
                tvBaseNum = (TextView) view.findViewById(R.id.tvBaseNum);
                tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
                tvSmallNum = (TextView) view.findViewById(R.id.tvSmallNum);
                tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);
                tvBase = (TextView) view.findViewById(R.id.etBase);
                tvSmall = (TextView) view.findViewById(R.id.etSmall);
                tvBaseUnit1 = (TextView) view.findViewById(R.id.tvBaseUnit1);
                tvSmallUnit1 = (TextView) view.findViewById(R.id.tvSmallUnit1);
                etRemark = view.findViewById(R.id.etRemark);
            }
        }

    }

    /**
     * Row callbacks receive the whole view holder. setOnListtener invokes onItemClick and
     * onItemLongClick.
     */
    public interface OnItemClickContentListener {

        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        void onItemJianClickBase(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        void onItemJiaClickBase(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        void onItemJianClickSmall(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        void onItemJiaClickSmall(RecyclerViewContentAdapter.ContentViewHolder viewHolder);
    }


    /**
     * Counts the ticked rows into tvNum and sets isCheckAll, and its icon, only when every row is
     * ticked; for example, 4 of 5 ticked shows "4" with the grey icon. With no rows, nothing is
     * changed.
     */
    private void freshBottom() {
        if (stockList == null || stockList.size() == 0) {

        } else {
            int select = 0;
            if (stockList != null && stockList.size() > 0) {
                for (int i = 0; i < stockList.size(); i++) {
                    TMSCarLoadStock stockModel = stockList.get(i);
                    if (stockModel.isChecked) {
                        select++;
                    }
                }
            }
            tvNum.setText("" + select);
            if (select < stockList.size()) {
                isCheckAll = false;
                ivCheckAll.setImageResource(R.drawable.check_slect_gray);
            } else {
                isCheckAll = true;
                ivCheckAll.setImageResource(R.drawable.check_slect_zhong);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
