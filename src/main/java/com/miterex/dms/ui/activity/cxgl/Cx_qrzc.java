/*
 * Shows the materials chosen on an earlier page for a vehicle load, lets the user change
 * quantities, pick a vehicle and a load date, and then submits the load to the server. The
 * arguments supply the driver, the warehouse, a remark and a map of chosen materials keyed by
 * material ID plus line type. onCreateView sets up the date label and calls initData, which
 * downloads the vehicle list; only when that response arrives does it call initLayout, which binds
 * the header, the list and the totals. The shared map mBuyData holds every quantity, and the
 * adapter, the plus/minus handlers, refMaterielBuyNum and freshBarPrice all read and write it.
 * goOrder turns the map into one upload record, and back hands the current state to the caller.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.ZxOrderNoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment keeps its inflated root between view creations, so fields set on one pass are still
 * there when the view is rebuilt.
 */
public class Cx_qrzc extends BaseFragment {
    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * These are the rows the list shows. The list is filled once from mBuyData, and a row stays
     * even when its quantity drops to zero and its map entry is removed. Only the delete button
     * removes a row.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();

    private LinearLayout llHead;
    private LinearLayout llBottom;

    private TextView tv_custName;
    private TextView tv_cangku;
    private TextView tv_cheliang;

    /**
     * These are the vehicle choices built from the download, with the vehicle whose ID matches
     * select_cl marked as checked. The list stays null when the server returns no vehicles.
     */
    private List<BaseValue> mVechList;
    private TextView tvTypeNum;
    private TextView tv_spts;
    private TextView tv_allprice;

    private TextView tvSure;
    private TextView tvTime;
    private EditText editText;

    /**
     * A non-empty LoadID means an existing load is being edited. It switches the upload method
     * name and which result list goOrder reads.
     */
    private String LoadID;
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;
    private TMS_CarLoad_Warehouse wareHouse;
    private List<VehicleData> vehList;
    private List<ZxOrderNoModel> orderNoList;
    private String Remark;
    private String zcTime;

    /**
     * This flag is read once in initData. It decides whether prices, line subtotals and the grand
     * total are shown.
     */
    private boolean IsShowPurPrice;

    /**
     * Holds the ID of the chosen vehicle. It starts from the VehID argument and is replaced in
     * onActivityResult when the vehicle picker returns.
     */
    private String select_cl;
    /**
     * The view is cached so that a later onCreateView can reuse it instead of inflating it again.
     */
    private View root;


    /**
     * The page name is set to the simple class name, "Cx_qrzc".
     */
    public Cx_qrzc(){
        super.setPageName(this.getClass().getSimpleName());
    }

    /**
     * Reads the arguments, copies the chosen materials into the row list, and then starts the
     * vehicle download. The layout is bound from the download callback, so no view beyond the
     * title and date is filled until the server answers.
     */
    private void initData() {
        // The config value must be exactly "1" to show prices. A missing value or any other value
        // hides them.
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));//true-显示金额
        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getArguments().getSerializable("driver");
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        select_cl = getArguments().getString("VehID");
        wareHouse = (TMS_CarLoad_Warehouse) getArguments().getSerializable("wareHouse");
        Remark = getArguments().getString("Remark");

        // The list is cleared before it is filled, so a second call does not duplicate rows. Rows
        // appear in the map's iteration order.
        mListContentData.clear();
        for (Map.Entry<String, BasMaterielData> item : mBuyData.entrySet()) {
            BasMaterielData mb = item.getValue();
            mListContentData.add(mb);
        }

        // Requests only the Bas_Vehicle table from the download endpoint, using the logged-in base
        // request.
        String syncDownURL = DMSGlobalService.getAPIPageDownload(manageActivity);

        //输入参数
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Vehicle")
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);

        // The callback's processing method handles the response. doInBackground is left empty.
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(syncDownURL)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // A failed transport result returns at once, with no toast and without
                        // calling initLayout. The header and footer are then never switched to
                        // visible.
                        if (dataResult.isResult() == false) {
                            dataResult.setResult(false);
                            return;
                        }
                        TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                        };
                        DMSGlobalService.jsonToObj(dataResult, typeToken.getType());
                        BaseResModel<BaseModel> resultModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        // The result is checked after parsing, and a parse-level failure shows its
                        // info text.
                        if (!dataResult.isResult2()) {
                            DialogUtil.showToast(dataResult.getInfo());
                            return;
                        }
                        // A server-side error shows its message and also skips initLayout.
                        if (resultModel.isResult() == false) {
                            DialogUtil.showToast(resultModel.getErrorMsg());
                            return;
                        }
                        // When the list is null or empty, mVechList keeps its earlier value, which
                        // is null on a first load. The vehicle label then stays blank and the
                        // picker shows the no-vehicle toast.
                        vehList = resultModel.getData().getBas_Vehicle();
                        if (vehList != null && vehList.size() > 0) {
                            mVechList = new ArrayList<>();
                            for (int i = 0; i < vehList.size(); i++) {
                                VehicleData tp = vehList.get(i);
                                BaseValue bv = new BaseValue();
                                bv.id = tp.getVehID();
                                bv.name = tp.getVehName();
                                // At most the vehicle with the same ID as the VehID argument is
                                // pre-checked. An empty argument checks none.
                                if (!TextUtils.isEmpty(select_cl) && select_cl.equals(tp.getVehID())) {
                                    bv.isChecked = true;
                                }
                                mVechList.add(bv);
                            }
                        }
                        // initLayout is called here and not from onCreateView, because the vehicle
                        // label and picker need mVechList.
                        initLayout();
                    }
                }).execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only on the first call. After that, the cached root is detached
        // from its old parent before it is returned, since a view can have only one parent.
        if (root == null) {
            // 主要加载布局
            root = View.inflate(manageActivity,R.layout.cx_qrzc, null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener on the root consumes taps, so they do not reach views lying
        // under this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setBtnBack(root);
        // The LoadID argument is read again on every view creation, which keeps it in step with
        // the arguments.
        LoadID = getArguments().getString("LoadID");
        llHead = (LinearLayout) root.findViewById(R.id.llHead);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        tvTitle.setText(R.string.cxzc_qrzc);
        // On a rebuilt view, tvTime still holds the old label, so a date the user picked survives.
        // On a first creation the LoadDate argument is used instead, and when both are empty the
        // date falls back to today.
        zcTime = tvTime != null ? tvTime.getText().toString() : getArguments().getString("LoadDate");
        if (zcTime == null || zcTime.length() == 0) {
            zcTime = DateUtil.getDateStr("yyyy-MM-dd");
        }

        // The label is looked up again from the same cached root, and it always shows zcTime in
        // the yyyy-MM-dd format.
        tvTime = (TextView) root.findViewById(R.id.tvTime);
        tvTime.setText(zcTime);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Only the label is updated here. goOrder and back read the date from the
                        // label, not from zcTime.
                        tvTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // The picker opens on zcTime, which is updated from the label when goOrder runs
                // or the view is recreated, not on each pick.
                pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(zcTime, "yyyy-MM-dd")));
                pvTime.show();
            }
        });
        // initData runs after the date label is ready, and its asynchronous callback later fills
        // the rest.
        initData();
        return root;
    }

    /**
     * Binds the fields that depend on the arguments and the vehicle list, wires the list and the
     * buttons, and draws the first totals. It must run after onCreateView has set root, llHead and
     * llBottom.
     */
    private void initLayout() {
        llHead.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.VISIBLE);
        tv_custName = (TextView) root.findViewById(R.id.tv_custName);
        tv_custName.setText(StrUtil.nullToStr(driver.Name));
        tv_cangku = (TextView) root.findViewById(R.id.tv_cangku);
        tv_cangku.setText(StrUtil.nullToStr(wareHouse.WarehouseName));

        tv_cheliang = (TextView) root.findViewById(R.id.tv_cheliang);
        // The label shows the first checked vehicle. When none is checked, the label text from the
        // layout is left as it is.
        if (mVechList != null && mVechList.size() > 0)
            for (int i = 0; i < mVechList.size(); i++) {
                BaseValue bve = mVechList.get(i);
                if (bve.isChecked) {
                    tv_cheliang.setText(bve.name);
                    break;
                }
            }
        // The picker is single-choice and returns through onActivityResult with request code 913,
        // the same code that is checked there.
        tv_cheliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVechList != null && mVechList.size() > 0) {
                    ValueChooseMain cv = new ValueChooseMain();
                    Bundle bundle = new Bundle();
                    bundle.putString("valueTitle", "选择车辆");
                    bundle.putSerializable("valueList", (Serializable) mVechList);
                    bundle.putBoolean("isSingle", true);
                    // The whole mVechList, with its checked flags, is passed to the picker, so the
                    // current choice opens pre-selected.
                    openPageForResult(cv, bundle, 913);
                } else {
                    DialogUtil.showToast("暂无可供选择的车辆");
                }
            }
        });
        // The adapter reads mListContentData and mBuyData directly, so both must be filled before
        // the list is attached.
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerLinearLayoutManager.VERTICAL, false));
        m_list_content.setAdapter(mRecyclerViewContentApter);

        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            // The plus button adds 1 to the row's quantity in mBuyData. If the row had dropped to
            // 0 and been removed, refMaterielBuyNum puts the same object back with quantity 1.
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int pos = holder.getLayoutPosition();
                BasMaterielData mb = mListContentData.get(pos);
                //更新最终要购买数量
                refMaterielBuyNum(mBuyData, mb, 1, true);
                // The totals are recomputed before the row is redrawn, and the redraw picks up the
                // new quantity and subtotal.
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(pos);
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // The minus button subtracts 1. When the quantity reaches 0, the row's map entry
                // is removed but the row stays visible, showing 0.
                int pos = holder.getLayoutPosition();
                BasMaterielData mb = mListContentData.get(pos);
                //更新最终要购买数量
                refMaterielBuyNum(mBuyData, mb, -1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(pos);
            }
        });

        tvTypeNum = (TextView) root.findViewById(R.id.tvTypeNum);
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
        // Submission happens only through this button.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goOrder();
            }
        });
        // The remark box is pre-filled only when a non-empty Remark argument was passed.
        editText = (EditText) root.findViewById(R.id.tv_remark);
        if (Remark != null && Remark.length() > 0) {
            editText.setText(Remark);
        }
        // This draws the totals for the quantities that came in.
        freshBarPrice();
    }

    /**
     * Builds one load record from the header fields and each non-zero map entry, uploads it, and
     * on success opens the completion page with the returned LoadID. Nothing is sent if the map is
     * empty.
     */
    private void goOrder() {
        // An empty map means no material has a quantity. A toast is shown and no request is made.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip1));
            return;
        }
        // The keys of the header map are the field names the server expects for one load record.
        Map<String, Object> dataValues = new HashMap<>();

        dataValues.put("VehID", select_cl);
        dataValues.put("WarehouseID", wareHouse.WarehouseID);
        dataValues.put("DriverID", driver.userid);
        dataValues.put("Remark", UtilMenTen.replaceBlank(editText.getText().toString()));
        // LoadID is sent only when editing, so a new load has no LoadID key at all.
        if (LoadID != null && LoadID.length() > 0) {
            dataValues.put("LoadID", StrUtil.nullToStr(LoadID));
        }
        // The date is taken from the label at submit time, so a date chosen in the picker is the
        // one sent.
        zcTime = tvTime.getText().toString();
        dataValues.put("LoadDate", zcTime);

        // Each detail row carries the material ID, the unit type, the quantity and the unit price.
        List<Map<String, Object>> orderDetails = new ArrayList<>();
        BigDecimal bdSmallNum = new BigDecimal("0");
        BigDecimal bdLastAllPrice = new BigDecimal("0");
        for (BasMaterielData mb : mBuyData.values()) {
            // Entries with a zero quantity are not sent. Example: a map holding A=3 and B=0 gives
            // a single detail row, for A.
            if (mb.loc_buy == 0) {
                continue;
            }
            BigDecimal bdLastBuyNum = StrUtil.nullToBigDecimal(mb.loc_buy);
            bdLastAllPrice = bdLastAllPrice.add(bdLastBuyNum.multiply(StrUtil.nullToBigDecimal(mb.yhPrice)));//购买总价
            bdSmallNum = bdSmallNum.add(bdLastBuyNum);//购买小单位总数
            Map<String, Object> detail = new HashMap<>();
            detail.put("MaterID", mb.MaterID);
            // A material marked isSmall == 1 is sent as unit type 2, and any other value is sent
            // as 1.
            detail.put("UnitType", mb.isSmall == 1?2:1);
            detail.put("QTY", mb.loc_buy);
            detail.put("UnitPrice", mb.yhPrice);
            orderDetails.add(detail);
        }
        // The details sit inside the single header map, and that map is wrapped in a one-element
        // list as the method's parameters.
        dataValues.put("Detail", orderDetails);
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(dataValues);

        //输入参数
        BaseUploadReqModel<Map<String, Object>> reqModel = new BaseUploadReqModel<>();
        BaseUploadDataModel<Map<String, Object>> uModel = new BaseUploadDataModel<>();
        // The method name is chosen by the edit flag, and the same flag decides which result list
        // the callback reads.
        if (LoadID != null && LoadID.length() > 0) {
            uModel.setMethodName("TMS_CarLoad_Item_Bill_Update");
        } else {
            uModel.setMethodName("Upload_TMS_CarLoad_Item_Bill");
        }
        uModel.setParams(data);
        reqModel.getUploadData().add(uModel);

        // The upload goes to the upload-download endpoint, not the plain download URL used in
        // initData.
        String syncDownURL = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(syncDownURL).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                // Unlike initData, a transport failure here shows its info text.
                if (dataResult.isResult() == false) {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }
                TypeToken<BaseResModel<BaseModel>> typeToken = new TypeToken<BaseResModel<BaseModel>>() {
                };
                DMSGlobalService.jsonToObj(dataResult, typeToken.getType());
                BaseResModel<BaseModel> resultModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                if (!dataResult.isResult2()) {
                    DialogUtil.showToast(dataResult.getInfo());
                    return;
                }
                if (resultModel.isResult() == false) {
                    DialogUtil.showToast(resultModel.getErrorMsg());
                    return;
                }
                // The result getter must match the method name chosen above, because the server
                // returns results under that method's name.
                if (LoadID != null && LoadID.length() > 0) {
                    orderNoList = resultModel.getData().getTMS_CarLoad_Item_Bill_Update();
                } else {
                    orderNoList = resultModel.getData().getUpload_TMS_CarLoad_Item_Bill();
                }
                // index 1 and the first returned LoadID are handed to the completion page. When
                // the result list is empty, LoadID is simply left out.
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                if (orderNoList != null && orderNoList.size() > 0) {
                    bundle.putString("LoadID", StrUtil.nullToStr(orderNoList.get(0).LoadID));
                }
                // The completion page is opened for a result, and a 99 it returns is passed on by
                // onActivityResult.
                Cx_wczc fragment_wczc = new Cx_wczc();
                openPageForResult(fragment_wczc, bundle, 1);
            }
        }).execute("");
    }

    /**
     * Updates the quantity of one material in the map, keyed by MaterID concatenated with
     * LineType. When isJiaJian is true, buyNum is added to the current quantity; otherwise it
     * replaces it. A result of zero or less is stored as 0 and the entry is removed; a positive
     * result is put into the map.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyData, BasMaterielData mb, int buyNum, boolean isJiaJian) {
        // The key is a plain string join, so MaterID "12" with LineType "3" gives "123", the same
        // as MaterID "1" with LineType "23".
        BasMaterielData mLastBuy = mBuyData.get(mb.MaterID+mb.LineType);//取出最终购买中已经购买过的同种物料
        // With no entry, the passed object itself is changed and later stored, so the row object
        // and the map entry become the same instance.
        if (mLastBuy == null) {//如果没被购买过
            mLastBuy = mb;
            if (isJiaJian) {
                mLastBuy.loc_buy = StrUtil.nullToInt(mLastBuy.loc_buy) + buyNum;
            } else {
                mLastBuy.loc_buy = buyNum;
            }
        } else {
            if (isJiaJian) {
                mLastBuy.loc_buy = StrUtil.nullToInt(mLastBuy.loc_buy) + buyNum;
            } else {
                mLastBuy.loc_buy = buyNum;
            }
        }
        // Example: quantity 1 with buyNum -1 in add mode gives 0. The quantity stays 0 and the
        // entry is removed. Typing -5 in set mode also ends at 0.
        if (mLastBuy.loc_buy <= 0) {
            mLastBuy.loc_buy = 0;
            if (mBuyData != null && mBuyData.containsKey(mb.MaterID+mb.LineType)) {
                mBuyData.remove(mb.MaterID+mb.LineType);
            }
        } else {
            // Putting the entry again is harmless when it is already present, and it adds the
            // entry when it was absent.
            mBuyData.put(mb.MaterID+mb.LineType, mLastBuy);
        }
    }

    /**
     * The quantity map, keyed by MaterID plus LineType. An entry is present only while its
     * quantity is above zero, except for entries in the map passed in, which are never checked.
     */
    protected HashMap<String, BasMaterielData> mBuyData;

    /**
     * Sums the quantity and the quantity times yhPrice over every map entry. Example: 3 of a 2.5
     * item and 2 of a 1.25 item give a count of 5 and a total of 10.00.
     */
    private void freshBarPrice() {//金额和数量
        BigDecimal bdLastBuyNum = new BigDecimal("0");
        BigDecimal bdLastAllPrice = new BigDecimal("0.00");
        for (BasMaterielData mb : mBuyData.values()) {
            BigDecimal matPrice = StrUtil.nullToBigDecimal(mb.loc_buy);
            bdLastAllPrice = bdLastAllPrice.add(matPrice.multiply(StrUtil.nullToBigDecimal(mb.yhPrice)));//购买总价
            bdLastBuyNum = bdLastBuyNum.add(matPrice);//购买小单位总数
        }
        // The type count is the number of map entries, so a row left at 0 after its entry was
        // removed is not counted.
        tvTypeNum.setText(StrUtil.nullToStr(mBuyData.size()));
        // The quantity sum is shown as a whole number.
        tv_spts.setText(bdLastBuyNum.intValue() + "");
        // When prices are hidden, the total is removed from the layout entirely, not just left
        // blank.
        if (IsShowPurPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
            tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(bdLastAllPrice, "0.00"));
        } else {
            tv_allprice.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current map, vehicle, date and remark to the caller as RESULT_OK, so an earlier
     * page can restore them.
     */
    @Override
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("objs", mBuyData);
        intent.putExtra("VehID", select_cl);
        intent.putExtra("LoadDate", tvTime.getText().toString());
        // editText is still null if initLayout never ran, for example after a failed vehicle
        // download. The remark argument is returned then.
        intent.putExtra("Remark", editText != null ? UtilMenTen.replaceBlank(editText.getText().toString()) : Remark);
        finishFragmentWhitReslut(Activity.RESULT_OK, intent);
    }

    /**
     * Handles two cases: result code 99 coming back from a child page, and the vehicle picker's
     * answer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 99 from any child page closes this page with 99 too, passing the signal further back.
        if (resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        } else if (requestCode == 913) {
            if (resultCode == Activity.RESULT_OK) {
                // The picker's list replaces mVechList, so its checked flags become the current
                // choice.
                mVechList = (List<BaseValue>) data.getSerializableExtra("valueList");
                String name = "";
                // The loop stops at the first checked vehicle. Each unchecked vehicle before it
                // sets select_cl to an empty string, so with none checked the ID and the label
                // both end empty.
                for (int i = 0; i < mVechList.size(); i++) {
                    BaseValue bve = mVechList.get(i);
                    if (bve.isChecked) {
                        select_cl = bve.id;
                        name = bve.name;
                        break;
                    }
                    select_cl = "";
                }
                tv_cheliang.setText(name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner class, so it reads the fragment's row list, quantity map and price flag directly
     * instead of holding its own copies.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = mLayoutInflater.inflate(R.layout.mater_select_item2, viewGroup, false);
            //提高列表性能优化,view复用
            ContentViewHolder holder = new ContentViewHolder(v);
            return holder;
        }

        /**
         * Binds one row from mListContentData and takes its quantity from mBuyData; a row missing
         * from the map shows 0.
         */
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int i) {
            final BasMaterielData mListData = mListContentData.get(i);
            holder.tvMaterName.setText(mListData.MaterName);
            holder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(mListData.MaterCode));
            // The pack size is shown as "1x" followed by ConFactor with no decimals.
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(mListData.ConFactor, "0"));

            // The unit label follows the same isSmall flag that goOrder turns into the unit type.
            holder.tvUnitLabel.setText(StrUtil.nullToStr(mListData.isSmall==1?mListData.SmallestUnitName:mListData.BasicUnitName));
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mListData.yhPrice, "0.00"));
            holder.llTotal.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            if (IsShowPurPrice) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                // When prices are hidden, the price uses INVISIBLE so it still takes its space,
                // while the subtotal block uses GONE.
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.llXj.setVisibility(View.GONE);
            }

            int conects = 0;
            BasMaterielData mBuy = mBuyData.get(mListData.MaterID+mListData.LineType);
            if (mBuy != null) {
                conects = StrUtil.nullToInt(mBuy.loc_buy);
            }
            // The subtotal is yhPrice times the quantity from the map. Example: 2.5 × 4 shows
            // ¥10.00.
            holder.tvXj.setText("¥" + StrUtil.formatDoubleStr(mListData.yhPrice * conects, "0.00"));
            holder.etNum.setText(conects + "");
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), mListData.ThumbnailMaterPhotoURL);
            // Typing in the count box sets the quantity to the typed number, instead of adding to
            // it. The totals are recomputed, but the row itself is not redrawn.
            holder.etNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read when the text changes, not at bind time, because a
                    // recycled holder may now show a different row.
                    final int pos = holder.getLayoutPosition();
                    int editNum = StrUtil.nullToInt(s.toString());
                    BasMaterielData mListData = mListContentData.get(pos);
                    refMaterielBuyNum(mBuyData, mListData, editNum, false);

                    freshBarPrice();
                }
            });
            // Delete removes the row from both the list and the map. It is the only way a row
            // leaves the list.
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition picks the list index to remove, but the map key comes
                    // from the data captured at bind time.
                    final int pos = holder.getAdapterPosition();
                    mListContentData.remove(pos);
                    mBuyData.remove(mListData.MaterID+mListData.LineType);
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            setOnListtener(holder);
        }

        /**
         * Attaches the four click handlers only when a listener has been set. initLayout sets one
         * before any row is bound.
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
                        // Returning true marks the long press as handled, so a normal click does
                        // not also fire.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });
            }
        }

        /**
         * The item count follows mListContentData, not the map, so rows with quantity 0 still
         * count.
         */
        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        /**
         * Caches the row's child views once per holder. Some of them are looked up here but not
         * used in binding.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public TextView tvUnitLabel;
            public TextView tvXj;
            public TextView tvPrice;
            public TextView tvOriginPrice;
            public TextView tvTotal;
            public TextView tvNotify;
            public EditText etNum;
            public ImageView ivMaterIcon;
            public ImageView ivModifyPrice;
            public ImageView ivModifyXj;
            public ImageView ivMaterProm;
            public ImageView ivJian;
            public ImageView ivJia;
            public LinearLayout llPxAdd;
            public LinearLayout llTmgz;
            public LinearLayout llPromAdd;
            public LinearLayout llNotify;
            public LinearLayout llTotal;
            public LinearLayout llXj;

            public View lineTotal;
            public View lineTmgz;
            public LinearLayout llDelete;

            /**
             * Each findViewById runs once, when the holder is created, so binding a recycled row
             * repeats none of these lookups.
             */
            public ContentViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);

                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = (TextView) itemView.findViewById(R.id.tvXj);
                ivModifyXj = (ImageView) itemView.findViewById(R.id.ivModifyXj);

                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);

                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
            }
        }
    }
    /**
     * 列表item的内部view等控件点击事件接口
     */
    public interface OnItemClickContentListener {
        /**
         * Fired by a tap on the whole row. initLayout's implementation does nothing.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        /**
         * Fired by the plus button. The implementation in initLayout adds 1 to the row's quantity.
         */
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        /**
         * Fired by the minus button. The implementation subtracts 1, and at 0 the map entry is
         * removed.
         */
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }
}
