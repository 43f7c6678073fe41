/*
 * Shows a confirmation page for the materials a customer is buying, lets the user change
 * quantities, unit prices, line subtotals and remarks, and uploads the result as a bill. initData
 * copies the argument map mBuyData, keyed by MaterID plus LineType, into mListContentData, which
 * the nested adapter renders; item callbacks and text watchers then change both. Each quantity
 * change goes through refMaterielBuyNum, then freshPricePolicy picks a tiered price from local
 * policy tables, and freshItemPrice and freshBarPrice recompute the line and page totals. save or
 * uploadEditOrder posts the bill, may ask for confirmation and post again with IsSubmit set to 1,
 * then opens OrderResultMain with request code 94.
 */
package com.miterex.dms.ui.activity.wlhs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.OrderResultMain;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Needs its arguments bundle before onCreateView, because initData reads it without a null check;
 * the keys read are mTitle, isSave, objs, mAllData, customer, isEditOrder, remark and orderKey,
 * plus VisitID, st and TaskID later.
 */
public class WlhsOrder extends BaseFragment {

    /**
     * Kept across onCreateView calls, so a recreated view hierarchy reuses the same inflated tree
     * instead of inflating again.
     */
    private View root;

    private ImageView ly;

    /**
     * Order remark: prefilled from the remark argument, extended by voice input, and passed
     * through UtilMenTen.replaceBlank before upload.
     */
    private EditText editText;

    private String no;

    private String date;

    /**
     * Shows the bill date as yyyy-MM-dd; save reads its text into date1 just before posting.
     */
    private TextView tvTime;

    /**
     * Starts at 0 and is set to 1 only when the user accepts a server type-1 prompt; the repeated
     * save or uploadEditOrder call then posts it. This class never sets it back to 0.
     */
    private int IsSubmit = 0; //0-未提交，1-提交


    /**
     * Cleared by a server reply of type 1 or 2 and set by any other type; while false, save
     * neither writes the local tables nor opens the result page.
     */
    private boolean isCanSubmit = true;

    private TextView tvSure;

    /**
     * Taken from the customer argument; its CustomerID, Name, Address and CustTypeID drive the
     * header, the contact lookup and the price policy queries.
     */
    private CustomerData customerData;

    private TextView tvContact;

    /**
     * From the mTitle argument. Value 0 uploads Type 0, any other value Type 1; value 2 uploads
     * isRecycled 2, others 1; 0, 1 and 2 open the result page with txtTop 7, 8 and 9.
     */
    private int titleTop;

    private boolean isSave = false;

    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;

    /**
     * Bought rows keyed by MaterID concatenated with LineType. refMaterielBuyNum removes a key
     * when its quantity reaches 0, and save, uploadEditOrder and freshBarPrice all iterate these
     * values rather than the visible list.
     */
    protected HashMap<String, BasMaterielData> mBuyData;
    /**
     * Rows the adapter shows, filled once from mBuyData in initData; rows stay here at quantity 0
     * and leave only through the delete button.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();

    /**
     * Summary bar views written only by freshBarPrice; they must be found in onCreateView before
     * its first call.
     */
    private TextView tvTypeNum;
    private TextView tv_spts;
    private TextView tv_allprice;

    /**
     * Set to today when the view is created and replaced by the tvTime text in save; posted as
     * WhsDate and passed to the result page as Time.
     */
    private String date1;

    /**
     * Looked up by MaterID alone in uploadEditOrder to copy a WareHouseID onto each edited line.
     */
    private HashMap<String, BasMaterielData> mAllData;

    /**
     * Filled from the first server reply element after an upload and passed to OrderResultMain.
     */
    private String orderId;
    private String orderNo;

    /**
     * When true, save delegates to uploadEditOrder and no new OrderGUID is generated.
     */
    private boolean isEditOrder;
    private String remark;
    /**
     * For edits this is the existing OrderGUID from the arguments; for new bills save overwrites
     * it with a random UUID on every call.
     */
    private String orderKey;

    /**
     * Both flags are true only when the config value is exactly "1"; IsShowPrice gates every price
     * and total view, IsModifyPrice the two edit icons on each row.
     */
    private boolean IsShowPrice;
    private boolean IsModifyPrice;

    public WlhsOrder() {
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * Reads every argument into fields and builds the list rows from mBuyData; a missing objs map
     * makes the loop below throw.
     */
    private void initData() {
        titleTop = getArguments().getInt("mTitle");

        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice")) ? true : false;
        IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice")) ? true : false;

        isSave = getArguments().getBoolean("isSave");

        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        mAllData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("mAllData");
        customerData = (CustomerData) getArguments().getSerializable("customer");
        isEditOrder = getArguments().getBoolean("isEditOrder");
        remark = getArguments().getString("remark");
        orderKey = getArguments().getString("orderKey");

        // Row order follows HashMap iteration order of mBuyData, not the order items were picked.
        for (Map.Entry<String, BasMaterielData> obj : mBuyData.entrySet()) {
            BasMaterielData saleMaterielData = obj.getValue();
            mListContentData.add(saleMaterielData);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs on every call, before the cached root is reused, so fields are refreshed
        // from the arguments each time.
        initData();

        if (root == null) {
            root = View.inflate(manageActivity, R.layout.wlhs_order, null);
        } else {
            // A cached root may still be attached to its old parent; a view cannot be added to a
            // second parent, so it is detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // An empty click listener makes the root clickable, so taps on blank areas stop here
        // instead of reaching views behind the page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBtnBack(root);

        date1 = DateUtil.getDateStr("yyyy-MM-dd");

        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.qrdd);

        tvSure = root.findViewById(R.id.tvSure);
        TextView sdmc = root.findViewById(R.id.sdmc);
        sdmc.setText(customerData.Name);

        TextView adress = root.findViewById(R.id.adress);
        adress.setText(customerData.Address);

        tvContact = root.findViewById(R.id.tvContact);
        tvTypeNum = root.findViewById(R.id.tvTypeNum);
        tv_spts = root.findViewById(R.id.tv_spts);
        tv_allprice = root.findViewById(R.id.tv_allprice);
        // Starts an asynchronous contact request; tvContact must already be found because the
        // callback writes to it.
        getContactByCustId(customerData.CustomerID);


        ly = root.findViewById(R.id.ly);
        editText = root.findViewById(R.id.edit);

        // A non-empty remark argument, as when editing an order, prefills the remark box.
        if (remark != null && remark.length() > 0) {
            editText.setText(remark);
        }

        tvTime = root.findViewById(R.id.time);
        tvTime.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
        // Opens a date picker and writes the chosen day back as yyyy-MM-dd; nothing else is
        // updated until save reads the text.
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tvTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();

                // Seeds the picker with the date already shown, or with today when the text is
                // empty, so reopening starts at the last choice.
                Calendar calendar = DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvTime.getText()) ? tvTime.getText().toString() : DateUtil.getDateStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd"));

                pvTime.setDate(calendar);

                pvTime.show();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that BtnDBClickUtil counts as a fast double click are dropped, so one press
                // cannot start two uploads.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    save();
                }
            }
        });

        // Fills the summary bar from mBuyData before the list binds; the adapter calls
        // freshBarPrice again on each bind.
        freshBarPrice();
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);

        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());

        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        m_list_content.setAdapter(mRecyclerViewContentApter);

        // Only the two counter buttons do anything; row click and long click are wired as no-ops.
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {


            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder) {

            }

            // Adds 1 through refMaterielBuyNum with IsChangeNum true. Clearing isModify and
            // isEditMater drops any manual price, so the rebind triggered by notifyItemChanged
            // lets freshPricePolicy choose a tier again.
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                BasMaterielData materielData = mListContentData.get(position);
                materielData.isModify = false;
                materielData.isEditMater = false;
                refMaterielBuyNum(mBuyData, materielData, 1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(position);
            }

            // Subtracts 1 the same way; at 0 the key leaves mBuyData but the row stays in the
            // list, and its rebind shows a count of 0.
            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                BasMaterielData materielData = mListContentData.get(position);
                materielData.isModify = false;
                materielData.isEditMater = false;
                refMaterielBuyNum(mBuyData, materielData, -1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(position);
            }
        });

        // Recognised speech is appended to the remark text.
        new VoiceListener(manageActivity).init(ly, new VoiceInface() {
            @Override
            public void getValue(String s) {
                String vertext = editText.getText().toString() + s;

                // When the combined text ends in an ideographic full stop, that one character is
                // removed; for example "abc" plus "hello。" becomes "abchello".
                if (vertext != null && vertext.length() > 0 && "。".equals(vertext.substring(vertext.length() - 1, vertext.length()))) {
                    editText.setText(vertext.substring(0, vertext.length() - 1));
                } else {
                    editText.setText(vertext);
                }
            }
        });

        return root;
    }

    /**
     * Chooses the unit price for one row from the local table Bas_Customer_Mater_PricePolicy and
     * updates the row's price views; quantity is in the row's own unit. Callers run freshItemPrice
     * after it, which relies on the yhPrice, mBasPrice, mSmalPrice and Pricepolicy left here. An
     * empty Pricepolicy afterwards means no tier applies, which the totals and upload code read as
     * list pricing.
     */
    private void freshPricePolicy(BasMaterielData mMaterielData, int quantity, RecyclerViewContentAdapter.ContentViewHolder viewHolder) {
        // The same object as mMaterielData, so setting its Pricepolicy marks the row itself.
        BasMaterielData basMaterielData = mMaterielData;
        basMaterielData.Pricepolicy = "";
        // A manually set price (isModify) is kept: the method stops with Pricepolicy just cleared,
        // leaving the price views to onBindViewHolder.
        if (mMaterielData.isModify) {
            return;
        }
        DBUtil dbUtil = TrSetData.getDbUser();
        // Rows flagged isAdd or carrying a non-empty periodpromotionid skip the lookup, so for
        // them only the Pricepolicy reset happens.
        if (!mMaterielData.isAdd && !(mMaterielData.periodpromotionid != null && !"".equals(mMaterielData.periodpromotionid))) {

            String customerId = StrUtil.nullToStr(customerData.CustomerID);
            String materId = StrUtil.nullToStr(mMaterielData.MaterID);
            // Policies for this specific customer: custobjecttype 3 matched on CustomerID,
            // pricetype 2 or 0, ordered by MaxAmount ascending so tiers come smallest threshold
            // first, ties broken by pricetype and numeric CreateTimeStamp.
            String query = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=?"
                    + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor contactCursor = dbUtil.getRawSql(query, new String[]{customerId, materId});
            Log.i("ok", "具体客户:" + query);
            // Policies for any customer group the customer belongs to, found by joining
            // Down_bas_custgroup on the group id with custobjecttype 2.
            String query2 = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
                    + " and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor groupCursor = dbUtil.getRawSql(query2, new String[]{customerId, materId});
            Log.i("ok", "客户组:" + query2);
            // Policies for the customer's type, custobjecttype 1 matched on CustTypeID.
            String query3 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=?"
                    + " and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor typeCursor = dbUtil.getRawSql(query3, new String[]{StrUtil.nullToStr(customerData.CustTypeID), materId});
            Log.i("ok", "客户类型:" + query3);
            // Policies for all customers, custobjecttype 0, filtered only by material.
            String query4 = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor allCursor = dbUtil.getRawSql(query4, new String[]{materId});
            Log.i("ok", "所有客户:" + query4);
            List<BasePricePolicy> mPricePolicyList = null;
            // Precedence is customer, then group, then customer type, then all: the first cursor
            // with any row supplies the whole tier list and the other levels are ignored, even if
            // they hold lower prices.
            if (contactCursor != null && contactCursor.getCount() > 0) {
                mPricePolicyList = BasePricePolicy.getListData(contactCursor);
                contactCursor.close();
            } else if (groupCursor != null && groupCursor.getCount() > 0) {
                mPricePolicyList = BasePricePolicy.getListData(groupCursor);
                groupCursor.close();
            } else if (typeCursor != null && typeCursor.getCount() > 0) {
                mPricePolicyList = BasePricePolicy.getListData(typeCursor);
                typeCursor.close();
            } else if (allCursor != null && allCursor.getCount() > 0) {
                mPricePolicyList = BasePricePolicy.getListData(allCursor);
                allCursor.close();
            }
            // All four queries run before the choice, so each cursor not used above is closed
            // here; the isClosed checks skip the one already closed.
            if (allCursor != null && !allCursor.isClosed()) {
                allCursor.close();
            }
            if (typeCursor != null && !typeCursor.isClosed()) {
                typeCursor.close();
            }
            if (groupCursor != null && !groupCursor.isClosed()) {
                groupCursor.close();
            }
            if (contactCursor != null && !contactCursor.isClosed()) {
                contactCursor.close();
            }
            if (mPricePolicyList != null && mPricePolicyList.size() > 0) {
                // Thresholds are compared in smallest units: a basic-unit quantity of 3 with
                // ConFactor 12 becomes 36, while a small-unit quantity is used unchanged.
                double floorQuantity = quantity;
                if (mMaterielData.isSmall != 1) {
                    floorQuantity = quantity * mMaterielData.ConFactor;
                }
                int index = 0;
                BasePricePolicy upPricePolicy = null;
                BasePricePolicy downPricePolicy = null;
                // Walks the ascending tiers with upPricePolicy as the current tier and
                // downPricePolicy as the next, null at the last. With MaxAmount 2 and 5 and
                // ConFactor 12, a quantity of 36 small units meets tier one's limit of 24 but not
                // tier two's 60, so tier one is applied and the method returns.
                while (index < mPricePolicyList.size()) {
                    upPricePolicy = mPricePolicyList.get(index);
                    index++;
                    if (index < mPricePolicyList.size()) {
                        downPricePolicy = mPricePolicyList.get(index);
                    } else {
                        downPricePolicy = null;
                    }

                    // MaxAmount is scaled by ConFactor so both sides of the comparison are in
                    // smallest units.
                    double floorMax = upPricePolicy.MaxAmount * mMaterielData.ConFactor;

                    // 数量未达到当前档位，按原价显示
                    if (floorQuantity < floorMax) {
                        // Tiers ascend, so once one threshold is missed every later one is too;
                        // the loop keeps continuing and ends with the list price in yhPrice and no
                        // tier id.
                        viewHolder.tvOriginPrice.setVisibility(View.GONE);
                        if (IsShowPrice) {
                            viewHolder.tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvPrice.setVisibility(View.GONE);
                        }

                        if (mMaterielData.isModify) {
                            viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.yhPrice, "0.00"));
                        } else {
                            // The list price depends on the row's unit: SmallPrice when isSmall is
                            // 1, SalePrice otherwise.
                            mMaterielData.yhPrice = mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice;
                            viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                        }
                        continue;
                    }

                    // 数量已达到下一档位，继续匹配下一档
                    if (downPricePolicy != null && !(floorQuantity < downPricePolicy.MaxAmount * mMaterielData.ConFactor)) {
                        // The next tier is also reached, so this one is passed over; the list
                        // price written here is replaced when a higher tier matches.
                        viewHolder.tvOriginPrice.setVisibility(View.GONE);
                        if (IsShowPrice) {
                            viewHolder.tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvPrice.setVisibility(View.GONE);
                        }

                        if (!mMaterielData.isModify && !mMaterielData.isEditMater) {
                            mMaterielData.yhPrice = mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice;
                            viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                        } else {
                            viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.yhPrice, "0.00"));
                        }
                        continue;
                    }

                    // data1 is ConFactor as BigDecimal; the tier price divided by it to 6
                    // decimals, rounding half up, is the per-small-unit price, so 100 with
                    // ConFactor 12 gives 8.333333.
                    BigDecimal data1 = StrUtil.nullToBigDecimal(mMaterielData.ConFactor);
                    // For an isEditMater row the tier is applied only if yhPrice already equals
                    // the tier price in the row's unit; any other edited price is kept and
                    // Pricepolicy stays empty.
                    if (mMaterielData.isEditMater) {
                        if (mMaterielData.yhPrice.doubleValue() == (mMaterielData.isSmall == 1 ? upPricePolicy.MaxsendPrice / mMaterielData.ConFactor.doubleValue() : upPricePolicy.MaxsendPrice)) {
                            mMaterielData.yhPrice = mMaterielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(upPricePolicy.MaxsendPrice).divide(data1, 6, BigDecimal.ROUND_HALF_UP)) : upPricePolicy.MaxsendPrice;
                            mMaterielData.mBasPrice = upPricePolicy.MaxsendPrice;
                            mMaterielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(upPricePolicy.MaxsendPrice).divide(data1, 6, BigDecimal.ROUND_HALF_UP));
                            basMaterielData.Pricepolicy = upPricePolicy.policyid;
                        }
                    } else {
                        // yhPrice gets the tier price in the row's unit, mBasPrice the price per
                        // basic unit and mSmalPrice the price per small unit; recording policyid
                        // marks the row as tier-priced for the totals and upload.
                        mMaterielData.yhPrice = mMaterielData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(upPricePolicy.MaxsendPrice).divide(data1, 6, BigDecimal.ROUND_HALF_UP)) : upPricePolicy.MaxsendPrice;
                        mMaterielData.mBasPrice = upPricePolicy.MaxsendPrice;
                        mMaterielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(upPricePolicy.MaxsendPrice).divide(data1, 6, BigDecimal.ROUND_HALF_UP));
                        basMaterielData.Pricepolicy = upPricePolicy.policyid;
                    }
                    if (IsShowPrice) {
                        viewHolder.tvOriginPrice.setVisibility(View.VISIBLE);
                        viewHolder.tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvOriginPrice.setVisibility(View.GONE);
                        viewHolder.tvPrice.setVisibility(View.GONE);
                    }
                    viewHolder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                    // The list price is drawn struck through next to the tier price.
                    viewHolder.tvOriginPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.yhPrice, "0.00"));
                    // 优惠价不低于原价时不显示原价
                    if (mMaterielData.yhPrice != null) {
                        if (mMaterielData.yhPrice >= (mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice)) {
                            viewHolder.tvOriginPrice.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvOriginPrice.setVisibility(View.VISIBLE);
                        }
                    }
                    // Only a matched tier leaves from inside the loop; every other path falls out
                    // with list pricing.
                    return;
                }
            } else {
                // With no policy rows at any level, a manually priced row shows yhPrice beside the
                // struck list price, and any other row is reset to the list price.
                if (IsShowPrice) {
                    viewHolder.tvPrice.setVisibility(View.VISIBLE);
                    if (mMaterielData.isModify || mMaterielData.isEditMater) {
                        viewHolder.tvOriginPrice.setVisibility(View.VISIBLE);
                        viewHolder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                        viewHolder.tvOriginPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.yhPrice, "0.00"));
                    } else {
                        viewHolder.tvOriginPrice.setVisibility(View.GONE);
                        mMaterielData.yhPrice = mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice;
                        viewHolder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                    }

                } else {
                    // yhPrice is still set when prices are hidden, because the totals and the
                    // upload read it.
                    mMaterielData.yhPrice = mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice;
                    viewHolder.tvPrice.setVisibility(View.GONE);
                    viewHolder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Lets the user type a new unit price in the row's own unit. On save the value is rounded to 6
     * decimals into yhPrice and isModify is set, so freshPricePolicy keeps it; the other unit's
     * price is derived. A small-unit price of 2 with ConFactor 12 gives mBasPrice 24, and a basic
     * price of 24 gives mSmalPrice 2.000000. notifyItemChanged rebinds the row, and the bind
     * refreshes the summary bar.
     */
    private void showModifyPriceDialog(final BasMaterielData materielData, final int position, final RecyclerView.Adapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvOldPrice = view.findViewById(R.id.tvOldPrice);
        // The old price shown is the current yhPrice, which may already be a tier or manual price.
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(materielData.yhPrice, "0.00"));
        final EditText etNewPrice = view.findViewById(R.id.etNewPrice);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String priceStr = etNewPrice.getText().toString();
                // Empty input leaves the dialog open and changes nothing.
                if (TextUtils.isEmpty(priceStr)) {
                    DialogUtil.showToast("请输入价格");
                    return;
                }
                dialog.cancel();
                materielData.yhPrice = StrUtil.formatDouble(priceStr, "0.000000");
                materielData.isModify = true;
                if (materielData.isSmall == 1) {
                    materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
                    materielData.mSmalPrice = materielData.yhPrice;
                } else {
                    materielData.mBasPrice = materielData.yhPrice;

                    // ConFactor is formatted to 2 decimals here before the 6-decimal half-up
                    // division.
                    BigDecimal data1 = StrUtil.formatBigDecimal(materielData.ConFactor, "0.00");
                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(materielData.yhPrice, "0.000000").divide(data1, 6, BigDecimal.ROUND_HALF_UP));
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Reuses the price dialog layout, relabelled to edit the row's subtotal. The new unit price is
     * the subtotal divided by loc_buy, so 100 for 3 items gives yhPrice 33.333333; the derived
     * basic and small prices then follow showModifyPriceDialog.
     */
    private void showModifyXjDialog(final BasMaterielData materielData, final int position, final RecyclerView.Adapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ((TextView) view.findViewById(R.id.tvTitle)).setText("修改商品小计");
        ((TextView) view.findViewById(R.id.tvSubTitle1)).setText("原小计：");
        ((TextView) view.findViewById(R.id.tvSubTitle2)).setText("修改小计：");

        TextView tvOldPrice = view.findViewById(R.id.tvOldPrice);
        // The current subtotal is yhPrice times loc_buy, shown to 2 decimals.
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(materielData.yhPrice * materielData.loc_buy, "0.00"));
        final EditText etNewPrice = view.findViewById(R.id.etNewPrice);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        TextView tvSave = view.findViewById(R.id.tvSave);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String xjStr = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(xjStr)) {
                    DialogUtil.showToast("请输入修改小计");
                    return;
                }
                // The quantity must be positive before it is used as a divisor; otherwise a toast
                // appears and the dialog stays open.
                if (StrUtil.nullToInt(materielData.loc_buy) <= 0) {
                    DialogUtil.showToast("请先输入数量");
                    return;
                }
                dialog.cancel();
                // The typed subtotal is formatted to 2 decimals before division, and the quotient
                // to 6.
                double xjPrice = StrUtil.formatDouble(xjStr, "0.00");
                materielData.yhPrice = StrUtil.formatDouble(xjPrice / materielData.loc_buy, "0.000000");
                materielData.isModify = true;
                if (materielData.isSmall == 1) {
                    materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
                    materielData.mSmalPrice = materielData.yhPrice;
                } else {
                    materielData.mBasPrice = materielData.yhPrice;

                    BigDecimal data1 = StrUtil.formatBigDecimal(materielData.ConFactor, "0.00");
                    materielData.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(materielData.yhPrice, "0.000000").divide(data1, 6, BigDecimal.ROUND_HALF_UP));
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Applies a quantity change to the entry keyed MaterID + LineType in list. With IsChangeNum
     * the value is a delta added to loc_buy, as the +1 and -1 buttons do; otherwise it replaces
     * loc_buy, as a typed quantity does. A result of 0 or less is clamped to 0 and the key
     * removed, so 1 plus -1 drops the entry; otherwise the entry is stored again.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> list, BasMaterielData mBuyMaterielData, int quantity, boolean IsChangeNum) {
        BasMaterielData cacheData = list.get(mBuyMaterielData.MaterID + mBuyMaterielData.LineType);
        // When the key is absent, for example after a row fell to 0 and is now raised, the passed
        // object itself is updated and put back.
        if (cacheData == null) {
            cacheData = mBuyMaterielData;
        }
        if (IsChangeNum) {
            cacheData.loc_buy = StrUtil.nullToInt(cacheData.loc_buy) + quantity;
        } else {
            cacheData.loc_buy = quantity;
        }
        if (cacheData.loc_buy <= 0) {
            cacheData.loc_buy = 0;
            list.remove(mBuyMaterielData.MaterID + mBuyMaterielData.LineType);
        } else {
            list.put(mBuyMaterielData.MaterID + mBuyMaterielData.LineType, cacheData);
        }
    }

    /**
     * Fetches the customer's contacts through the download API and shows the first one's name and
     * mobile in tvContact, or clears it when the list is empty. The request runs without a
     * progress display; a failed call, an isResult2 failure and a server-side error each show
     * their own message as a toast.
     */
    private void getContactByCustId(String CustomerID) {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);

        // One table request named Bas_Contact_CustomerID with the customer id, wrapped in the
        // login request model and serialised with Gson.
        TableModel customerID = new TableModel("Bas_Contact_CustomerID")
                .addParams("CustomerID", CustomerID);

        BaseReqModel mReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{customerID});

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(mReqModel);

        Log.i("ok", "body:" + bodyValue);

        DMSAsynTask task = DMSAsynTask.create(getActivity());
        task.setShow(false);
        task.addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    // jsonToObj converts the raw reply using the type token before getDatas is
                    // cast.
                    BaseResModel<BaseModel> mModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (mModel.isResult()) {
                        List<ContactData> contact = mModel.getData().getBas_Contact_CustomerID();
                        if (contact != null && contact.size() != 0) {
                            tvContact.setText(StrUtil.nullToStr(contact.get(0).Name) + " " + StrUtil.nullToStr(contact.get(0).Mobile));
                        } else {
                            tvContact.setText("");
                        }
                    } else {
                        DialogUtil.showToast(mModel.getErrorMsg());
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
     * Posts a new bill, or hands over to uploadEditOrder when editing. The body is one
     * Upload_TMS_DMS_WHS_BILL entry holding a header map and a Detail list with one map per
     * mBuyData value. Only after the server accepts and isCanSubmit is true is the bill written to
     * DMS_WHSOrder_Header and DMS_WHSOrder_Line, the visit task recorded and OrderResultMain
     * opened.
     */
    private void save() {
        // With nothing bought only a toast appears and no request is sent.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
        } else {
            // The date is taken from tvTime at the moment of saving, so a later picker change
            // affects only the next save.
            date1 = StrUtil.nullToStr(tvTime.getText().toString());

            if (isEditOrder) {
                uploadEditOrder();
                return;
            }
            //生成订单号
            orderKey = UUID.randomUUID().toString();

            BaseUploadReqModel uploadModel = new BaseUploadReqModel();
            List<Map<String, Object>> uploadList = new ArrayList<>();

            Map<String, Object> paramsMap = new HashMap<>();

            // orderKey has just been replaced with a new UUID, so the repeat call after a type-1
            // confirmation also posts a new OrderGUID and new line GUIDs.
            paramsMap.put("OrderGUID", orderKey);
            // VisitID comes from the arguments and is sent as an empty string when absent.
            paramsMap.put("VisitID", StrUtil.nullToStr(getArguments().getString("VisitID")));
            paramsMap.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
            paramsMap.put("WarehouseID", "");
            paramsMap.put("WhsDate", StrUtil.nullToStr(date1));
            paramsMap.put("Remark", UtilMenTen.replaceBlank(editText.getText().toString()));
            paramsMap.put("IsSubmit", IsSubmit);
            paramsMap.put("Type", titleTop == 0 ? 0 : 1);//出入库类型
            paramsMap.put("isRecycled", titleTop == 2 ? 2 : 1);//是否可退货

            List<Map<String, Object>> list = new ArrayList<>();
            // Lines come from mBuyData, so rows at quantity 0, already removed there, are not
            // posted.
            for (BasMaterielData wlhsProductLinkData : mBuyData.values()) {
                String lineKey = UUID.randomUUID().toString();

                Map<String, Object> productLineMap = new HashMap<>();
                productLineMap.put("OrderGUID", orderKey);
                productLineMap.put("OrderLineGUID", lineKey);
                productLineMap.put("ProductID", wlhsProductLinkData.MaterID);
                productLineMap.put("LineType", wlhsProductLinkData.LineType);
                // UnitType is "2" for a small-unit row and "1" for a basic-unit row, sent as
                // strings like QTY.
                productLineMap.put("UnitType", StrUtil.nullToStr(wlhsProductLinkData.isSmall == 1 ? 2 : 1));
                productLineMap.put("QTY", StrUtil.nullToStr(wlhsProductLinkData.loc_buy));
                productLineMap.put("UnitPrice", StrUtil.formatDouble(wlhsProductLinkData.yhPrice, "0.000000"));
                productLineMap.put("bachno", "All");
                productLineMap.put("ProductionDate", "All");
                productLineMap.put("Remark", UtilMenTen.replaceBlank(wlhsProductLinkData.remark));
                // BasicUnitPrice is mBasPrice when the price was edited by hand or set by a tier,
                // otherwise SalePrice; a tier giving 100 per basic unit sends 100 even when the
                // row is in small units.
                productLineMap.put("BasicUnitPrice", (wlhsProductLinkData.isModify || wlhsProductLinkData.isEditMater)
                        ? wlhsProductLinkData.mBasPrice : (wlhsProductLinkData.Pricepolicy != null && wlhsProductLinkData.Pricepolicy.length() > 0) ?
                        wlhsProductLinkData.mBasPrice : wlhsProductLinkData.SalePrice);
                // Line amount is yhPrice times quantity formatted with pattern 0.00, for example
                // 8.333333 times 5 gives 41.666665 before formatting.
                productLineMap.put("totalamount", StrUtil.formatDouble(wlhsProductLinkData.yhPrice * wlhsProductLinkData.loc_buy, "0.00"));

                list.add(productLineMap);
            }

            paramsMap.put("Detail", list);

            uploadList.add(paramsMap);

            BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
            uploadDataModel.setMethodName("Upload_TMS_DMS_WHS_BILL");
            uploadDataModel.setParams(uploadList);

            uploadModel.getUploadData().add(uploadDataModel);

            Gson gson = new GsonBuilder().create();
            String bodyValue = gson.toJson(uploadModel);
            Log.i("ok", "bodyValue:" + bodyValue);

            String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);

            DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult result) {
                    if (result.isResult()) {
                        DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType());
                        BaseResModel<BaseModel> mModel = (BaseResModel<BaseModel>) result.getDatas();
                        // Checks run in order: transport failure, isResult2 failure, then the
                        // server model's own result flag; each failure ends in a toast.
                        if (!result.isResult2()) {
                            DialogUtil.showToast(result.getInfo());
                        } else if (mModel != null && mModel.isResult()) {

                            // Only the first reply element is read; its type decides whether the
                            // bill may be stored locally.
                            List<OrderNoModel> orderNoModels = mModel.getData().getUpload_TMS_DMS_WHS_BILL();
                            if (orderNoModels != null && orderNoModels.size() > 0) {
                                orderId = orderNoModels.get(0).OrderID;

                                // Type 1 asks the user to confirm: the local write is blocked now,
                                // btn_cancel only closes the dialog, and btn_ok sets IsSubmit to 1
                                // and runs save again.
                                if (orderNoModels.get(0).type == 1) {
                                    isCanSubmit = false;

                                    final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                    View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                    builder.setView(view);// 自定义对话框
                                    builder.setCancelable(true);// 可取消
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();

                                    TextView tv = (TextView) view.findViewById(R.id.tvContent);
                                    tv.setText(StrUtil.nullToStr(orderNoModels.get(0).msg));
                                    TextView confim = (TextView) view.findViewById(R.id.btn_cancel);
                                    confim.setText(R.string.n);
                                    confim.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });

                                    TextView cancel = (TextView) view.findViewById(R.id.btn_ok);
                                    cancel.setText(R.string.y);
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                            IsSubmit = 1;
                                            save();
                                        }
                                    });

                                } else if (orderNoModels.get(0).type == 2) {
                                    isCanSubmit = false;
                                    DialogUtil.showToast(orderNoModels.get(0).msg);
                                } else {
                                    // Any other type lets the bill be stored and the result page
                                    // open.
                                    isCanSubmit = true;
                                }
                            }


                            if (isCanSubmit) {
                                DBUtil dbUtil = TrSetData.getDbUser();

                                // Columns pair with orderValue by position, so both arrays must
                                // keep the same order and length.
                                String orderReplace[] = {
                                        "OrderGUID",
                                        "VisitID",
                                        "CustomerID",
                                        "WarehouseID",
                                        "WhsDate",
                                        "Remark",
                                        "IsSubmit",
                                        "Type",
                                        "upload_status",
                                        "order_time",
                                        "OrderNo",
                                        "OrderID"
                                };
                                // Locally Type holds titleTop as is (0, 1 or 2), unlike the
                                // two-valued upload field; the remark is stored as typed,
                                // upload_status is "1" and order_time is the current time.
                                String orderValue[] = {
                                        orderKey,
                                        StrUtil.nullToStr(getArguments().getString("VisitID")),
                                        StrUtil.nullToStr(customerData.CustomerID),
                                        "",
                                        StrUtil.nullToStr(date1),
                                        StrUtil.nullToStr(editText.getText().toString()),
                                        IsSubmit + "",
                                        titleTop + "",
                                        "1",
                                        DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"),
                                        StrUtil.nullToStr(orderNoModels.get(0).OrderNo),
                                        StrUtil.nullToStr(orderNoModels.get(0).OrderID)
                                };

                                String orderSql = DBUtil.getInsertSQL("DMS_WHSOrder_Header", orderReplace);
                                dbUtil.execSQL(orderSql, orderValue);

                                // Line columns pair with orderlineValue by position; LineType and
                                // line remarks are not stored locally.
                                String orderlineReplace[] = {
                                        "OrderLineGUID",
                                        "OrderGUID",
                                        "ProductID",
                                        "UnitType",
                                        "QTY",
                                        "UnitPrice",
                                        "bachno",
                                        "ProductionDate",
                                };

                                // Each local line gets its own new UUID, unrelated to the
                                // OrderLineGUIDs sent to the server.
                                for (Map.Entry<String, BasMaterielData> obj : mBuyData.entrySet()) {
                                    BasMaterielData saleMaterielData = obj.getValue();
                                    String orderlineValue[] = {
                                            UUID.randomUUID().toString(),
                                            orderKey,
                                            saleMaterielData.MaterID,
                                            StrUtil.nullToStr(saleMaterielData.isSmall == 1 ? 2 : 1),
                                            StrUtil.nullToStr(saleMaterielData.loc_buy),
                                            StrUtil.nullToStr(saleMaterielData.yhPrice),
                                            "All",
                                            "All",
                                    };

                                    String orderlineSql = DBUtil.getInsertSQL("DMS_WHSOrder_Line", orderlineReplace);
                                    dbUtil.execSQL(orderlineSql, orderlineValue);
                                }

                                // Records the visit task before leaving for the result page.
                                insertVisit();

                                OrderResultMain fragment = new OrderResultMain();
                                Bundle bundle = new Bundle();
                                // titleTop 0, 1 and 2 map to txtTop 7, 8 and 9; any other value
                                // leaves txtTop unset.
                                if (titleTop == 0) {
                                    bundle.putInt("txtTop", 7);
                                } else if (titleTop == 1) {
                                    bundle.putInt("txtTop", 8);
                                } else if (titleTop == 2) {
                                    bundle.putInt("txtTop", 9);
                                }

                                bundle.putString("orderId", orderId);
                                bundle.putBoolean("isEditOrder", false);
                                bundle.putString("OrderGUID", orderKey);
                                bundle.putSerializable("CustomerData", customerData);
                                bundle.putString("Time", date1);
                                // Request code 94 is matched in onActivityResult to pass a
                                // result-page exit with code 99 up to the caller.
                                openPageForResult(fragment, bundle, 94);

                            }

                        } else {
                            DialogUtil.showToast(mModel.getErrorMsg());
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
    }


    /**
     * Posts changes to an existing bill under Upload_TMS_DMS_WHS_BILL_Update, reusing the orderKey
     * from the arguments so the same OrderGUID is sent. Unlike save it writes nothing to local
     * tables; on acceptance it records orderId and orderNo and opens OrderResultMain. A type-1
     * reply offers the same confirm-and-repeat with IsSubmit 1, and a type-2 reply only shows its
     * message.
     */
    private void uploadEditOrder() {

        BaseUploadReqModel uploadModel = new BaseUploadReqModel();
        List<Map<String, Object>> uploadList = new ArrayList<>();

        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("OrderGUID", orderKey);
        paramsMap.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));
        // date1 was just set by save from tvTime before this call.
        paramsMap.put("WhsDate", date1);
        // The remark field is updated to the current text as well as sent.
        remark = editText.getText().toString();
        paramsMap.put("Remark", UtilMenTen.replaceBlank(editText.getText().toString()));
        paramsMap.put("IsSubmit", IsSubmit);
        paramsMap.put("Type", titleTop == 0 ? 0 : 1);//出入库类型
        paramsMap.put("isRecycled", titleTop == 2 ? 2 : 1);//是否可退货

        List<Map<String, Object>> list = new ArrayList<>();
        for (BasMaterielData wlhsProductLinkData : mBuyData.values()) {
            String lineKey = UUID.randomUUID().toString();

            Map<String, Object> productLineMap = new HashMap<>();
            productLineMap.put("OrderLineGUID", lineKey);
            productLineMap.put("OrderGUID", orderKey);
            productLineMap.put("ProductID", wlhsProductLinkData.MaterID);
            // UnitType and QTY are sent as numbers here, whereas save sends them as strings.
            productLineMap.put("UnitType", wlhsProductLinkData.isSmall == 1 ? 2 : 1);
            productLineMap.put("QTY", wlhsProductLinkData.loc_buy);
            productLineMap.put("UnitPrice", StrUtil.formatDouble(wlhsProductLinkData.yhPrice, "0.000000"));
            productLineMap.put("bachno", "All");
            productLineMap.put("ProductionDate", "All");
            productLineMap.put("Remark", UtilMenTen.replaceBlank(wlhsProductLinkData.remark));
            // WareHouseID comes from mAllData keyed by MaterID alone, without LineType, and is
            // written back onto the buy entry; without a match the entry's own value is sent.
            if (mAllData != null) {
                String key = StrUtil.nullToStr(wlhsProductLinkData.MaterID);
                BasMaterielData mMaterielData = mAllData.get(key);
                if (mMaterielData != null) {
                    wlhsProductLinkData.WareHouseID = mMaterielData.WareHouseID;
                }
            }
            productLineMap.put("WareHouseID", StrUtil.nullToStr(wlhsProductLinkData.WareHouseID));
            productLineMap.put("BasicUnitPrice", (wlhsProductLinkData.isModify || wlhsProductLinkData.isEditMater)
                    ? wlhsProductLinkData.mBasPrice : (wlhsProductLinkData.Pricepolicy != null && wlhsProductLinkData.Pricepolicy.length() > 0) ?
                    wlhsProductLinkData.mBasPrice : wlhsProductLinkData.SalePrice);
            productLineMap.put("totalamount", StrUtil.formatDouble(wlhsProductLinkData.yhPrice * wlhsProductLinkData.loc_buy, "0.00"));

            list.add(productLineMap);
        }

        paramsMap.put("Detail", list);

        uploadList.add(paramsMap);

        BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
        uploadDataModel.setMethodName("Upload_TMS_DMS_WHS_BILL_Update");
        uploadDataModel.setParams(uploadList);

        uploadModel.getUploadData().add(uploadDataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(uploadModel);
        Log.i("ok", "bodyValue:" + bodyValue);

        String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> mModel = (BaseResModel<BaseModel>) result.getDatas();
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (mModel.isResult()) {
                        List<OrderNoModel> orderNoModels = mModel.getData().getUpload_TMS_DMS_WHS_BILL_Update();
                        if (orderNoModels != null && orderNoModels.size() > 0) {
                            if (orderNoModels.get(0).type == 1) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                builder.setView(view);// 自定义对话框
                                builder.setCancelable(true);// 可取消
                                final AlertDialog dialog = builder.create();
                                dialog.show();

                                TextView tv = (TextView) view.findViewById(R.id.tvContent);
                                tv.setText(StrUtil.nullToStr(orderNoModels.get(0).msg));
                                TextView confim = (TextView) view.findViewById(R.id.btn_cancel);
                                confim.setText(R.string.n);
                                confim.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                    }
                                });

                                TextView cancel = (TextView) view.findViewById(R.id.btn_ok);
                                cancel.setText(R.string.y);
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                        IsSubmit = 1;
                                        uploadEditOrder();
                                    }
                                });
                            } else if (orderNoModels.get(0).type == 2) {
                                DialogUtil.showToast(orderNoModels.get(0).msg);
                            } else {
                                // Only a reply of a type other than 1 or 2 records the ids and
                                // opens the result page.
                                orderId = orderNoModels.get(0).OrderID;
                                orderNo = orderNoModels.get(0).OrderNo;

                                OrderResultMain fragment = new OrderResultMain();
                                Bundle bundle = new Bundle();
                                if (titleTop == 0) {
                                    bundle.putInt("txtTop", 7);
                                } else if (titleTop == 1) {
                                    bundle.putInt("txtTop", 8);
                                } else if (titleTop == 2) {
                                    bundle.putInt("txtTop", 9);
                                }

                                bundle.putString("orderId", orderId);
                                bundle.putBoolean("isEditOrder", isEditOrder);
                                bundle.putString("OrderGUID", orderKey);
                                bundle.putSerializable("CustomerData", customerData);
                                bundle.putString("Time", date1);
                                openPageForResult(fragment, bundle, 94);
                            }
                        }
                    } else {
                        DialogUtil.showToast(mModel.getErrorMsg());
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
     * 插入拜访任务
     */
    private void insertVisit() {
        String mStorname = getArguments().getString("st");
        String mVisitID = getArguments().getString("VisitID");
        String mTaskID = getArguments().getString("TaskID");
        String mTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        // Runs only when the page was opened with a VisitID; st and TaskID are passed to
        // ZcbfMain.insertTask with the current time.
        if (mVisitID != null && mVisitID.length() > 0) {
            ZcbfMain.insertTask(mVisitID, mTaskID, mStorname, mTime);
        }
    }

    // 获取单位ID
    private String getUnitId(String mMaterID, String unitType) {
        // Reads the first Bas_Materiel row for the material and returns BasicUnitID when unitType
        // is "1", SmallestUnitID for any other value, or an empty string when no row exists.
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor cursor;
        String uintID = "";
        String sql = "select * from Bas_Materiel where MaterID=?";

        cursor = dbUtil.getRawSql(sql, new String[]{StrUtil.nullToStr(mMaterID)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if ("1".equals(unitType)) {
                    uintID = cursor.getString(cursor.getColumnIndex("BasicUnitID"));
                } else {
                    uintID = cursor.getString(cursor.getColumnIndex("SmallestUnitID"));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return uintID;
    }

    /**
     * Computes one row's line total into tvTotal from the price fields left by freshPricePolicy or
     * the edit dialogs, and shows the struck list price for manually priced rows; nothing is shown
     * when IsShowPrice is off.
     */
    private void freshItemPrice(BasMaterielData mMaterielData, RecyclerViewContentAdapter.ContentViewHolder viewHolder) {
        BigDecimal Total = new BigDecimal("0.00");
        BigDecimal buy_num = StrUtil.nullToBigDecimal(mMaterielData.loc_buy);
        BigDecimal ClientPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(mMaterielData.yhPrice, "0.000000"));

        if (mMaterielData.isSmall == 1) {
            BigDecimal boxAmount = new BigDecimal("0.00");
            BigDecimal remainAmount = new BigDecimal("0.00");
            BigDecimal sellPrice = new BigDecimal("0.00");
            // Small-unit quantities are split into full basic units and a remainder: 30 with
            // ConFactor 12 gives 2 full and 6 left.
            int boxCount = (int) (mMaterielData.loc_buy / mMaterielData.ConFactor);
            int remainCount = (int) (mMaterielData.loc_buy % mMaterielData.ConFactor);
            // Full units use mBasPrice when a tier or manual price applies, otherwise SalePrice;
            // the remainder uses yhPrice. With SalePrice 100 and yhPrice 8.5, 30 pieces total 200
            // plus 51, giving 251.
            BigDecimal data1 = (mMaterielData.Pricepolicy != null && mMaterielData.Pricepolicy.length() > 0) ? StrUtil.nullToBigDecimal(mMaterielData.mBasPrice)
                    : (mMaterielData.isModify || mMaterielData.isEditMater) ? StrUtil.nullToBigDecimal(mMaterielData.mBasPrice)
                    : StrUtil.nullToBigDecimal(mMaterielData.SalePrice);
            boxAmount = StrUtil.nullToBigDecimal(boxCount).multiply(data1);
            boxAmount = StrUtil.formatBigDecimal(boxAmount, "0.000000");
            remainAmount = StrUtil.formatBigDecimal(remainCount * mMaterielData.yhPrice, "0.000000");
            Total = boxAmount.add(remainAmount);
        } else {
            // Basic-unit rows multiply the 6-decimal yhPrice by the quantity.
            Total = ClientPrice.multiply(buy_num);
        }

        if (IsShowPrice) {
            if (mMaterielData.isModify) {
                // For a manually priced row the struck list price shows only when the manual price
                // differs from it.
                if (mMaterielData.yhPrice != null && mMaterielData.yhPrice.doubleValue() != (mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice).doubleValue()) {
                    viewHolder.tvOriginPrice.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvOriginPrice.setVisibility(View.GONE);
                }
                viewHolder.tvOriginPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                viewHolder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(Total, "0.00"));
            } else {
                viewHolder.tvOriginPrice.setVisibility(View.GONE);
                viewHolder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(Total, "0.00"));
            }

        }
    }

    /**
     * Sums every mBuyData entry into the summary bar: tvTypeNum gets the number of entries,
     * tv_spts the sum of quantities and tv_allprice the money total. It is called after every
     * quantity change, deletion and row bind.
     */
    private void freshBarPrice() {
        BigDecimal pNum = new BigDecimal("0");
        BigDecimal pPrice = new BigDecimal("0");
        for (BasMaterielData mMaterielData : mBuyData.values()) {
            BigDecimal buy_num = StrUtil.nullToBigDecimal(mMaterielData.loc_buy);
            BigDecimal Total = new BigDecimal("0.00");
            BigDecimal smallPricePrice = new BigDecimal("0.00");
            BigDecimal boxPricePrice = new BigDecimal("0.00");
            if (mMaterielData.isSmall == 1) {
                smallPricePrice = new BigDecimal("0.00");
                boxPricePrice = new BigDecimal("0.00");
                int boxCount = (int) (mMaterielData.loc_buy / mMaterielData.ConFactor);
                int remainCount = (int) (mMaterielData.loc_buy % mMaterielData.ConFactor);
                // Small-unit rows split into full units and a remainder as in freshItemPrice, but
                // the remainder price differs by case: yhPrice for a tier, mSmalPrice for a manual
                // price, SmallPrice otherwise.
                if (mMaterielData.Pricepolicy != null && mMaterielData.Pricepolicy.length() > 0) {
                    boxPricePrice = StrUtil.nullToBigDecimal(boxCount * mMaterielData.mBasPrice);
                    smallPricePrice = StrUtil.nullToBigDecimal(remainCount * mMaterielData.yhPrice);
                } else if (mMaterielData.isModify || mMaterielData.isEditMater) {
                    boxPricePrice = StrUtil.nullToBigDecimal(boxCount * mMaterielData.mBasPrice);
                    smallPricePrice = StrUtil.nullToBigDecimal(remainCount * mMaterielData.mSmalPrice);
                } else {
                    boxPricePrice = StrUtil.formatBigDecimal(boxCount * mMaterielData.SalePrice, "0.00");
                    smallPricePrice = StrUtil.formatBigDecimal(remainCount * mMaterielData.SmallPrice, "0.00");
                }
                Total = Total.add(boxPricePrice).add(smallPricePrice);
            } else {
                // Basic-unit rows use SalePrice when IsPLANOrder is 1, mBasPrice when a tier id is
                // set, and yhPrice otherwise.
                BigDecimal data1 = mMaterielData.IsPLANOrder == 1 ? StrUtil.nullToBigDecimal(mMaterielData.SalePrice) : mMaterielData.Pricepolicy != null && mMaterielData.Pricepolicy.length() > 0 ? StrUtil.nullToBigDecimal(mMaterielData.mBasPrice) : StrUtil.nullToBigDecimal(mMaterielData.yhPrice);
                Total = buy_num.multiply(data1);
            }
            pPrice = pPrice.add(Total);
            pNum = pNum.add(buy_num);
        }

        tvTypeNum.setText(StrUtil.nullToStr(mBuyData.size()));
        // Quantities are added regardless of unit, so 2 basic units and 6 small units show 8.
        tv_spts.setText(pNum.intValue() + "");
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(pPrice, "0.00"));
        if (IsShowPrice) {
            tv_allprice.setVisibility(View.VISIBLE);
        } else {
            tv_allprice.setVisibility(View.GONE);
        }

    }

    /**
     * 商品列表 recycleView 的适配器
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

        private LayoutInflater mLayoutInflater;

        /**
         * Set from onCreateView right after the adapter is created; while null, setOnListtener
         * wires no row buttons.
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            return new ContentViewHolder(view);
        }

        /**
         * Binds one row. The buy entry is looked up only for rows with isSale 0; other rows show a
         * count of 0 and skip the price policy refresh.
         */
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            final BasMaterielData mMaterielData = mListContentData.get(position);
            BasMaterielData buyMaterielData = (mMaterielData.isSale == 0) ? mBuyData.get(mMaterielData.MaterID + mMaterielData.LineType) : null;
            int buyNum = (buyMaterielData != null) ? StrUtil.nullToInt(buyMaterielData.loc_buy) : 0;

            if (buyMaterielData != null) {
                // The policy refresh runs before the texts below, so yhPrice is already updated
                // when tvPrice is set.
                freshPricePolicy(mMaterielData, buyMaterielData.loc_buy, holder);
            }

            // 商品名称
            holder.tvMaterName.setText(mMaterielData.MaterName);
            // 商品编号
            holder.tvMaterCode.setText(StrUtil.nullToStr(mMaterielData.MaterCode));
            // 商品规格
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(mMaterielData.ConFactor, "0"));
            // 单位
            holder.tvUnitLabel.setText(StrUtil.nullToStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallestUnitName : mMaterielData.BasicUnitName));
            //小计
            holder.llXj.setVisibility(View.GONE);
            // The subtotal block of the shared item layout is hidden on this page.
            holder.lineTotal.setVisibility(View.GONE);

            holder.llRemark.setVisibility(View.VISIBLE);
            // A recycled holder still carries the previous row's watcher; it is removed before
            // setText so the new text is not written into the old row's data.
            if (holder.remarkWatcher != null) {
                holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
            }
            holder.etRemark.setText(StrUtil.nullToStr(buyMaterielData != null ? buyMaterielData.remark : mMaterielData.remark));
            // Final copy for the watcher; the remark is written to both the list row and the buy
            // entry, which may be the same object.
            final BasMaterielData buyObj = buyMaterielData;
            holder.remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remark = s.toString();
                    mMaterielData.remark = StrUtil.nullToStr(remark);
                    if (buyObj != null) {
                        buyObj.remark = StrUtil.nullToStr(remark);
                    }
                }
            };
            holder.etRemark.addTextChangedListener(holder.remarkWatcher);
            // The quantity watcher is removed before the count is shown, so displaying a value
            // does not run refMaterielBuyNum or the price refresh.
            if (holder.numWatcher != null) {
                holder.etNum.removeTextChangedListener(holder.numWatcher);
            }
            holder.etNum.setText(buyNum + "");

            // 商品图片
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon,
                    R.drawable.goods,
                    DMSImg.getImgUrlPath(), mMaterielData.ThumbnailMaterPhotoURL);


            // Wires the row's click, long-click and counter buttons to the fragment's listener.
            setOnListtener(holder);

            holder.numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The current adapter position picks the row, not the bind-time position,
                    // because deletions shift rows after binding.
                    int position = holder.getAdapterPosition();
                    int quantity = StrUtil.nullToInt(s.toString());
                    BasMaterielData materielData = mListContentData.get(position);
                    // Only a real change clears the manual price flags, so showing the same count
                    // again keeps an edited price.
                    if (quantity != materielData.loc_buy) {
                        materielData.isModify = false;
                        materielData.isEditMater = false;
                    }
                    // Order matters: the map is updated first, then freshPricePolicy sets the
                    // prices, which freshItemPrice and freshBarPrice then read; 0 or less removes
                    // the entry.
                    refMaterielBuyNum(mBuyData, materielData, quantity, false);

                    freshPricePolicy(materielData, quantity, holder);
                    freshItemPrice(materielData, holder);
                    freshBarPrice();
                }
            };
            holder.etNum.addTextChangedListener(holder.numWatcher);

            if (IsModifyPrice) {
                holder.ivModifyPrice.setVisibility(View.VISIBLE);
                holder.ivModifyXj.setVisibility(View.VISIBLE);
            } else {
                holder.ivModifyPrice.setVisibility(View.GONE);
                holder.ivModifyXj.setVisibility(View.GONE);
            }
            // Totals are recomputed on every bind, so freshBarPrice walks all of mBuyData once per
            // visible row.
            freshItemPrice(mMaterielData, holder);
            freshBarPrice();
            if (IsShowPrice) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvTotal.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the price's space in the layout, while the total is removed with
                // GONE.
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.tvTotal.setVisibility(View.GONE);
            }

            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.yhPrice, "0.00"));

            if (IsShowPrice) {
                // The struck list price is hidden only for a row with no manual price, no tier id
                // and a yhPrice that is null or equals the list price.
                if (!mMaterielData.isModify && (mMaterielData.Pricepolicy == null || mMaterielData.Pricepolicy.length() <= 0) &&
                        (mMaterielData.yhPrice == null || mMaterielData.yhPrice.doubleValue() == (mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(mMaterielData.isSmall == 1 ? mMaterielData.SmallPrice : mMaterielData.SalePrice, "0.00"));
                }
            }

            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both edit dialogs receive the bind-time position for their notifyItemChanged
                    // call.
                    showModifyPriceDialog(mMaterielData, position, mRecyclerViewContentApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyXjDialog(mMaterielData, position, mRecyclerViewContentApter);
                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting drops the buy entry and the row at the current adapter position,
                    // then rebinds the whole list and refreshes the bar.
                    mBuyData.remove(mMaterielData.MaterID + mMaterielData.LineType);
                    int position = holder.getAdapterPosition();
                    mListContentData.remove(position);
                    mBuyData.remove(mMaterielData.MaterID + mMaterielData.LineType);
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
        }

        /**
         * Attaches the four listeners only when one has been set; the long click returns true so
         * it also consumes the touch.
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

        @Override
        public int getItemCount() {
            // The row count follows mListContentData, not mBuyData, so rows at quantity 0 stay
            // visible.
            return mListContentData.size();
        }

        @Override
        public int getItemViewType(int position) {
            //这里也可以通过position来标记item的不同类型，在onCreateViewHolder
            //中通过viewType来选择item的layout
            return super.getItemViewType(position);
        }

        /**
         * Item 的 ViewHolder
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvMaterGg;
            public ImageView ivMaterIcon;
            public ImageView ivMaterProm;
            public LinearLayout llTmgz;
            public View lineTmgz;
            public TextView tvTotal;
            public LinearLayout llTotal;
            public TextView tvPrice;
            public TextView tvOriginPrice;
            public TextView tvUnitLabel;
            public EditText etNum;
            public ImageView ivJia;
            public ImageView ivJian;
            public ImageView ivModifyPrice;
            public ImageView ivModifyXj;
            public LinearLayout llDelete;
            public LinearLayout llPromAdd;
            public LinearLayout llPxAdd;
            public LinearLayout llNotify;
            public TextView tvNotify;
            public LinearLayout llRemark;
            public EditText etRemark;
            /**
             * Each holder keeps its watchers so onBindViewHolder can remove them before reusing
             * the holder for another row.
             */
            public TextWatcher remarkWatcher;
            public TextWatcher numWatcher;
            public LinearLayout llXj;
            public TextView tvXj;
            public View lineTotal;

            public ContentViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvUnitLabel = (TextView) itemView.findViewById(R.id.tvUnitLabel);
                tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
                tvOriginPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivModifyPrice = (ImageView) itemView.findViewById(R.id.ivModifyPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
                llPromAdd = (LinearLayout) itemView.findViewById(R.id.llPromAdd);
                llPxAdd = (LinearLayout) itemView.findViewById(R.id.llPxAdd);
                llXj = (LinearLayout) itemView.findViewById(R.id.llXj);
                tvXj = itemView.findViewById(R.id.tvXj);
                ivModifyXj = itemView.findViewById(R.id.ivModifyXj);
                lineTmgz = itemView.findViewById(R.id.lineTmgz);
                llTmgz = (LinearLayout) itemView.findViewById(R.id.llTmgz);
                llNotify = (LinearLayout) itemView.findViewById(R.id.llNotify);
                tvNotify = (TextView) itemView.findViewById(R.id.tvNotify);
                llTotal = (LinearLayout) itemView.findViewById(R.id.llTotal);
                tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
                lineTotal = itemView.findViewById(R.id.lineTotal);
                llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
            }
        }
    }


    /**
     * 定义一个 item 的点击监听器
     */
    public interface OnItemClickContentListener {
        public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        /**
         * Called from ivJia and ivJian; the fragment handles them as +1 and -1 changes through
         * refMaterielBuyNum.
         */
        public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder);

        public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder viewHolder);
    }


    /**
     * Returns the bought rows to the caller under objs with RESULT_OK. Every list row is put back
     * into mBuyData first, so rows at quantity 0 that refMaterielBuyNum had removed return with
     * loc_buy 0.
     */
    @Override
    public void back() {
        if (mListContentData != null && mListContentData.size() > 0) {
            for (int i = 0; i < mListContentData.size(); i++) {
                BasMaterielData mData = mListContentData.get(i);
                mBuyData.put(mData.MaterID + mData.LineType, mData);
            }
        }

        Intent backIntent = new Intent();
        backIntent.putExtra("objs", mBuyData);

        finishFragmentWhitReslut(Activity.RESULT_OK, backIntent);
    }

    /**
     * Request 3 with RESULT_OK does nothing; request 94 with code 99 from OrderResultMain finishes
     * this page with 99 as well, forwarding OrderID when data is present. The superclass is called
     * in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
        } else if (requestCode == 94 && resultCode == 99) {
            Intent backIntent = new Intent();
            if (data != null) {
                backIntent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            finishFragmentWhitReslut(99, backIntent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Touch feedback for pressed views: a skin colour on press and the plain top_bg_color resource
     * on release.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Disabled views get no feedback and the event is not consumed.
            if (!v.isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(manageActivity.getSkinColor(R.color.top_bg_color));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.color.top_bg_color);
                    break;
            }
            // Returning false lets the view's own click handling run after the colour change.
            return false;
        }
    };
}
