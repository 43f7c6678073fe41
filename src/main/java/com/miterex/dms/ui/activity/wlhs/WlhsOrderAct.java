/*
 * Shows the order lines handed in through Intent extras in a RecyclerView and lets the user change
 * quantities, unit prices, line totals and remarks, then uploads the order to the server as either
 * a new order or an update of an existing one. mBuyData, keyed by MaterID concatenated with
 * LineType, and mListContentData start out holding the same BasMaterielData objects, so edits made
 * through the list reach the map that save, uploadEditOrder and freshBarPrice iterate. Typing a
 * quantity, or rebinding a row that is still in mBuyData, runs freshPricePolicy, which picks a
 * tiered price from local Bas_Customer_Mater_PricePolicy tables. freshItemPrice and freshBarPrice
 * then turn those prices into line totals and bottom-bar totals. A new order the server accepts is
 * also written to the local DMS_WHSOrder_Header and DMS_WHSOrder_Line tables before the result
 * screen opens, and that screen's reply is passed back to the caller.
 */
package com.miterex.dms.ui.activity.wlhs;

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
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.OrderResultMainAct;
import com.miterex.dms.ui.activity.visit.ZcbfMain;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WlhsOrderAct extends BaseActivity2 {
    private boolean isSave = false;
    /**
     * Sent as "IsSubmit" in both upload payloads. It starts at 0 and becomes 1 only when the user
     * confirms the server's type-1 dialog, after which the same upload runs again. It never goes
     * back to 0 while this activity lives.
     */
    private int IsSubmit = 0;//是否审批
    /**
     * In an edit it comes from the "orderKey" extra and is reused on every retry. For a new order,
     * save replaces it with a fresh random UUID on every call, including the re-run after the
     * approval dialog, so each attempt posts a different OrderGUID.
     */
    private String orderKey;
    /**
     * Filled from the OrderID of the first OrderNoModel in the server reply, and handed to
     * OrderResultMainAct as "orderId".
     */
    private String orderId;//订单 id
    private String orderNo;
    private String no;
    /**
     * Decides whether a new order is written locally after upload. Response type 1 or 2 sets it
     * false, and any other type sets it true. If the reply list is empty, it keeps whatever value
     * it had before.
     */
    private boolean isCanSubmit = true;//是否可以提交订单
    /**
     * Holds only the lines whose quantity is above zero, because refMaterielBuyNum removes an
     * entry once its quantity drops to 0 or below. Its key is MaterID + LineType as a string
     * concatenation, so the same MaterID with two LineTypes gives two entries.
     */
    protected HashMap<String, BasMaterielData> mBuyData;
    /**
     * Taken from the "mTitle" extra, default 0. The upload sends Type 0 only for 0 and 1
     * otherwise, and isRecycled 2 only for 2 and 1 otherwise. The result screen receives txtTop 7,
     * 8 or 9 for the values 0, 1 or 2.
     */
    private int titleTop;

    private CustomerData customerData;//客户信息
    private TextView tvTypeNum;//商品种类
    private TextView tv_allprice;
    private TextView tv_spts;//商品数量
    private TextView tvContact;//联系人
    private TextView tvTime;
    private ImageView voiceIcon;
    private EditText editText;
    private View root;
    private String remark;//备注
    private String date;
    /**
     * Order date in yyyy-MM-dd. It is set to today in initView and re-read from tvTime at the
     * start of every save, so the picker's latest choice is what gets uploaded.
     */
    private String date1;

    private TextView tvSure;//完成
    /**
     * True only when the config value "IsShowPrice" is exactly "1". When false, unit prices,
     * struck-through list prices, line totals and the bar total are all hidden, but they are still
     * computed and uploaded.
     */
    private boolean IsShowPrice;
    /**
     * True only when the config value "IsModifyPrice" is exactly "1". It only controls whether
     * each row shows the two icons that open the unit-price and line-total dialogs.
     */
    private boolean IsModifyPrice;

    /**
     * From the "isEditOrder" extra, default false. save uses it to choose between uploadEditOrder
     * and the new-order upload.
     */
    private boolean isEditOrder;//是否是编辑订单状态

    /**
     * Colours the touched view with the skin's top_bg_color on press and the plain resource colour
     * on release. It returns false in every case, so the view's own click handling still runs, and
     * a disabled view is left untouched.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!v.isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(getSkinColor(R.color.top_bg_color));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundResource(R.color.top_bg_color);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated detached and then added into the base class's linearCenter with
        // the top bar hidden. Every later findViewById goes through root, so initView must run
        // after this.
        root = View.inflate(this, R.layout.wlhs_order, null);

        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        initView(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Must come first, because customerData, mBuyData and remark are read from the Intent here
        // and used just below. A missing "customer" extra would fail at the next setText.
        initData();
        date1 = DateUtil.getDateStr("yyyy-MM-dd");
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.qrdd);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
        TextView tvSdmc = (TextView) root.findViewById(R.id.sdmc);
        tvSdmc.setText(customerData.Name);
        ((TextView) root.findViewById(R.id.adress)).setText(customerData.Address);
        tvContact = (TextView) root.findViewById(R.id.tvContact);
        tvTypeNum = (TextView) root.findViewById(R.id.tvTypeNum);

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        // Asynchronous. tvContact stays as it is in the layout until the server reply arrives.
        getContactByCustId(customerData.CustomerID);
        voiceIcon = (ImageView) root.findViewById(R.id.ly);
        editText = (EditText) root.findViewById(R.id.edit);
        if (remark != null && remark.length() > 0) {
            editText.setText(remark);
        }
        tvTime = (TextView) root.findViewById(R.id.time);
        // Defaults the order date to today; save reads this text back into date1.
        tvTime.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView timePickerView = new TimePickerBuilder(WlhsOrderAct.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tvTime.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
                    }
                }).build();
                // Opens the picker on the date currently shown, parsed as yyyy-MM-dd, and falls
                // back to today when the text is empty.
                timePickerView.setDate(DateUtil.dateToCalendar(DateUtil.getDate((TextUtils.isEmpty(tvTime.getText()) ? DateUtil.getDateStr(new Date(), "yyyy-MM-dd") : tvTime.getText().toString()), "yyyy-MM-dd")));

                timePickerView.show();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //重复点击，造成添加两次订单
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    save();
                }
            }
        });
        // Only needs mBuyData and the bar TextViews found above, so it can run before the adapter
        // exists.
        freshBarPrice();
        m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
        mRecyclerViewContentApter = new RecyclerViewContentAdapter(WlhsOrderAct.this);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(WlhsOrderAct.this, RecyclerView.VERTICAL, false));
        m_list_content.setAdapter(mRecyclerViewContentApter);
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // The position is read from the holder at click time rather than bind time, so it
                // stays correct after rows above were deleted.
                int position = holder.getAdapterPosition();
                BasMaterielData buyObj = mListContentData.get(position);
                // Clearing both manual flags means the rebind below prices the line again from
                // policy or list price, and any price typed into the dialogs is dropped.
                buyObj.isModify = false;
                buyObj.isEditMater = false;
                // isAdd true adds to the current quantity: 3 becomes 4. notifyItemChanged then
                // rebinds the row, which reruns freshPricePolicy with the new quantity.
                refMaterielBuyNum(mBuyData, buyObj, 1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(position);
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                int position = holder.getAdapterPosition();
                BasMaterielData buyObj = mListContentData.get(position);
                buyObj.isModify = false;
                buyObj.isEditMater = false;
                // Going from 1 to 0 removes the entry from mBuyData but not from mListContentData.
                // On rebind the row finds no map entry, shows 0 and skips policy pricing.
                refMaterielBuyNum(mBuyData, buyObj, -1, true);
                freshBarPrice();
                mRecyclerViewContentApter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
        });
        new VoiceListener(this).init(voiceIcon, new VoiceInface() {
            @Override
            public void getValue(String number) {
                // Appends the recognised text to the remark, and drops one trailing full-width
                // full stop: "abc" plus "def。" becomes "abcdef".
                String val = editText.getText().toString() + number;

                if (null != val && val.length() > 0 && "。".equals(val.substring(val.length() - 1, val.length()))) {
                    editText.setText(val.substring(0, val.length() - 1));
                } else {
                    editText.setText(val);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Every Intent extra is read here once. Later methods use these fields rather than the
        // Intent, except save and insertVisit, which read "VisitID", "st" and "TaskID" again.
        titleTop = getIntent().getIntExtra("mTitle", 0);
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
        isSave = getIntent().getBooleanExtra("isSave", false);
        // The "objs" extra must be present. The loop below iterates this map directly, and a null
        // map would throw there.
        mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("objs");
        mAllData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("mAllData");
        customerData = (CustomerData) getIntent().getSerializableExtra("customer");
        isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
        remark = getIntent().getStringExtra("remark");
        orderKey = getIntent().getStringExtra("orderKey");

        // The list order follows the HashMap's iteration order, not the order the lines were
        // picked on the previous screen.
        for (Map.Entry<String, BasMaterielData> entry : mBuyData.entrySet()) {
            BasMaterielData buyObj = entry.getValue();
            mListContentData.add(buyObj);
        }
    }

    /**
     * 刷新金额价格
     */
    private void freshPricePolicy(BasMaterielData obj, int loc_buy, RecyclerViewContentAdapter.ContentViewHolder holder) {
        // Cleared first on every call. A line that ends up without an applied tier keeps an empty
        // Pricepolicy, which makes the totals and BasicUnitPrice fall back to list prices. A line
        // with isModify set keeps the yhPrice typed in the dialog and returns here untouched.
        obj.Pricepolicy = "";
        if (obj.isModify) {
            return;
        }

        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor;
        // The policy lookup runs only for lines with isAdd false and no periodpromotionid. For any
        // other line this method does nothing beyond clearing Pricepolicy.
        if (!obj.isAdd && (obj.periodpromotionid == null || "".equals(obj.periodpromotionid))) {
            //先找具体客户
            String customerId = String.valueOf(customerData.CustomerID);
            String custTypeId = String.valueOf(customerData.CustTypeID);
            String materId = String.valueOf(obj.MaterID);
            // Four lookups, from most to least specific: the customer itself (custobjecttype 3),
            // the customer's groups (2), its customer type (1) and all customers (0). Each lookup
            // keeps pricetype 0 or 2 and sorts by MaxAmount ascending, so tiers are scanned from
            // the smallest threshold upward.
            String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            cursor = dbUser.getRawSql(sqlCust, new String[]{customerId, materId});
            Log.i("ok", "具体客户:" + sqlCust);
            //再找客户组
            String sqlGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
            Cursor tmpc = dbUser.getRawSql(sqlGroup, new String[]{customerId, materId});
            Log.i("ok", "客户组:" + sqlGroup);
            //再找客户类型
            String sqlType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor tmpc1 = dbUser.getRawSql(sqlType, new String[]{custTypeId, materId});
            Log.i("ok", "客户类型:" + sqlType);
            //在找所有客户
            String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
            Cursor tmpc2 = dbUser.getRawSql(sqlAll, new String[]{materId});
            Log.i("ok", "所有客户:" + sqlAll);

            List<BasePricePolicy> listPolicy = null;
            // Only the first non-empty result is used. If the customer has no rows but one of its
            // groups does, the group's tiers apply, and the type and all-customer rows are ignored
            // even if they exist.
            if (cursor != null && cursor.getCount() > 0) {
                listPolicy = BasePricePolicy.getListData(cursor);
                cursor.close();
            } else if (tmpc != null && tmpc.getCount() > 0) {
                listPolicy = BasePricePolicy.getListData(tmpc);
                tmpc.close();
            } else if (tmpc1 != null && tmpc1.getCount() > 0) {
                listPolicy = BasePricePolicy.getListData(tmpc1);
                tmpc1.close();
            } else if (tmpc2 != null && tmpc2.getCount() > 0) {
                listPolicy = BasePricePolicy.getListData(tmpc2);
                tmpc2.close();
            }

            // All four queries run every time. Whichever cursors were not consumed above are
            // closed here.
            if (tmpc2 != null && !tmpc2.isClosed())
                tmpc2.close();
            if (tmpc1 != null && !tmpc1.isClosed())
                tmpc1.close();
            if (tmpc != null && !tmpc.isClosed())
                tmpc.close();
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            //接上面的条件比较 得出价格
            if (listPolicy != null && listPolicy.size() > 0) {
                // The quantity is converted to smallest units. With ConFactor 12, a large-unit
                // line of 3 gives 36, while a small-unit line of 36 stays 36.
                double countNum = loc_buy;
                if (obj.isSmall != 1) {//大单位数量换算成小单位数量
                    countNum *= obj.ConFactor;
                }
                // Worked case with tiers MaxAmount 5 and 10, ConFactor 12, 7 large units (84): 84
                // is not below 60, but it is below 120, so tier 1 applies and the loop breaks.
                // With 12 units (144), tier 1 is skipped as exceeded and tier 2 applies. With 3
                // units (36), every tier stays at list price.
                for (int i = 0; i < listPolicy.size(); i++) {
                    BasePricePolicy pricePolicy = listPolicy.get(i);

                    BasePricePolicy pricePolicy1 = null;
                    if ((i + 1) < listPolicy.size()) {
                        pricePolicy1 = listPolicy.get(i + 1);
                    }

                    //条件比价范围第一条 比当前
                    if (countNum < (pricePolicy.MaxAmount * obj.ConFactor)) {
                        //不满足显示正价
                        holder.tvOriginPrice.setVisibility(View.GONE);
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                        }

                        //商品修改价格了
                        if (obj.isModify) {
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                        } else {
                            if (obj.isSmall == 1) {
                                obj.yhPrice = obj.SmallPrice;
                            } else {
                                obj.yhPrice = obj.SalePrice;
                            }
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        }
                        continue;
                    }
                    // The quantity already reaches the next tier, so this tier is passed over.
                    // Unless the line was edited, yhPrice is reset to the list price in the
                    // meantime.
                    if (pricePolicy1 != null && !(countNum < (pricePolicy1.MaxAmount * obj.ConFactor))) {
                        //已达到下一条范围，显示正价后继续比较下一条
                        holder.tvOriginPrice.setVisibility(View.GONE);
                        if (IsShowPrice) {
                            holder.tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvPrice.setVisibility(View.GONE);
                        }
                        if (!obj.isModify && !obj.isEditMater) {
                            if (obj.isSmall == 1) {
                                obj.yhPrice = obj.SmallPrice;
                            } else {
                                obj.yhPrice = obj.SalePrice;
                            }
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        } else {
                            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                        }
                        continue;
                    }

                    // MaxsendPrice is treated as a large-unit price. For a small-unit line it is
                    // divided by ConFactor to 6 decimals, HALF_UP: 24 with ConFactor 12 gives
                    // 2.000000. mBasPrice keeps 24 and mSmalPrice keeps 2.000000 either way.
                    BigDecimal conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                    // For a line flagged isEditMater, the tier is adopted only when the current
                    // yhPrice exactly equals this tier's price for the line's unit. Otherwise the
                    // edited yhPrice stays and Pricepolicy remains empty.
                    if (obj.isEditMater) {//如果商品手动编辑的在
                        //当前编辑的实际是最大参照价
                        if (obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? (pricePolicy.MaxsendPrice / obj.ConFactor.doubleValue()) : pricePolicy.MaxsendPrice)) {
                            obj.yhPrice =
                                    (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pricePolicy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice);
                            obj.mBasPrice = pricePolicy.MaxsendPrice;
                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                            obj.Pricepolicy = pricePolicy.policyid;
                        }
                    } else {
                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(pricePolicy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)) : pricePolicy.MaxsendPrice);
                        obj.mBasPrice = pricePolicy.MaxsendPrice;
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(pricePolicy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                        obj.Pricepolicy = pricePolicy.policyid;
                    }

                    if (IsShowPrice) {
                        //满足显示控制条件的
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        //不满足显示控制条件的
                        holder.tvOriginPrice.setVisibility(View.GONE);
                        holder.tvPrice.setVisibility(View.GONE);
                    }

                    // The struck-through text always shows the list price for the line's unit:
                    // SmallPrice for small units, SalePrice otherwise.
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));

                    if (obj.yhPrice != null) {
                        // When the tier price is not below the list price, the struck-through list
                        // price is hidden again, so only real discounts show two prices.
                        if (obj.yhPrice >= (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice)) {//如果计算的为进货价大于现在价格时，将原进货价不显示
                            holder.tvOriginPrice.setVisibility(View.GONE);
                        } else {
                            holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        }
                    }
                    // The first tier that applies wins. No later tier is examined.
                    break;
                }
            } else {//没有 条件时显示统一原价
                if (IsShowPrice) {
                    holder.tvPrice.setVisibility(View.VISIBLE);
                    // An edited line keeps its stored yhPrice and shows it beside the
                    // struck-through list price. Any other line is simply reset to the list price
                    // for its unit.
                    if (obj.isModify || obj.isEditMater) {//手动
                        holder.tvOriginPrice.setVisibility(View.VISIBLE);
                        holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
                    } else {
                        holder.tvOriginPrice.setVisibility(View.GONE);
                        if (obj.isSmall == 1) {
                            obj.yhPrice = obj.SmallPrice;
                        } else {
                            obj.yhPrice = obj.SalePrice;
                        }
                        holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                    }
                } else {
                    // Even with prices hidden, yhPrice is still reset to the list price, because
                    // the upload and totals read it regardless of visibility.
                    if (obj.isSmall == 1) {
                        obj.yhPrice = obj.SmallPrice;
                    } else {
                        obj.yhPrice = obj.SalePrice;
                    }
                    holder.tvPrice.setVisibility(View.GONE);
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示 修改单价对话框
     */
    private void showModifyPriceDialog(BasMaterielData obj, int position, RecyclerView.Adapter adapter) {
        // The same dialog layout is reused by showModifyXjDialog, which changes only the titles.
        // The dialog can be dismissed by tapping outside.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvOldPrice = view.findViewById(R.id.tvOldPrice);
        // Shows the price currently in effect, not the list price.
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));

        EditText etNewPrice = view.findViewById(R.id.etNewPrice);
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
                String newPriceStr = etNewPrice.getText().toString();
                // Empty input only shows a toast. The dialog stays open and the line is unchanged.
                if (TextUtils.isEmpty(newPriceStr)) {
                    DialogUtil.showToast("请输入价格");
                    return;
                }
                dialog.cancel();
                // Parsed and kept to 6 decimals. isModify makes freshPricePolicy return early from
                // now on, so policy pricing will not overwrite this price until the quantity is
                // changed.
                obj.yhPrice = StrUtil.formatDouble(newPriceStr, "0.000000");

                obj.isModify = true;
                // Keeps both unit prices consistent. A small-unit price of 2.5 with ConFactor 12
                // gives mBasPrice 30. A large-unit price of 30 gives mSmalPrice 30 / 12.00 =
                // 2.500000, with ConFactor first formatted to 2 decimals.
                if (obj.isSmall == 1) {
                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                    obj.mSmalPrice = obj.yhPrice;
                } else {
                    obj.mBasPrice = obj.yhPrice;
                    BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000")
                            .divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));

                }
                // position is the one captured when the row was bound, and the rebind reprices and
                // refreshes the totals.
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 显示 修改小计对话框
     */
    private void showModifyXjDialog(BasMaterielData obj, int position, RecyclerView.Adapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("修改商品小计");
        TextView tvSubTitle1 = view.findViewById(R.id.tvSubTitle1);
        tvSubTitle1.setText("原小计：");
        TextView tvSubTitle2 = view.findViewById(R.id.tvSubTitle2);
        tvSubTitle2.setText("修改小计：");

        TextView tvOldPrice = view.findViewById(R.id.tvOldPrice);
        // The old line total is yhPrice × loc_buy, e.g. 2.5 × 12 = 30.00.
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr((obj.yhPrice * obj.loc_buy), "0.00"));

        EditText etNewPrice = view.findViewById(R.id.etNewPrice);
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
                String newPriceStr = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(newPriceStr)) {
                    DialogUtil.showToast("请输入修改小计");
                    return;
                }
                // A quantity of 0 or less is refused before dividing by it, and the dialog stays
                // open.
                if (StrUtil.nullToInt(obj.loc_buy) <= 0) {
                    DialogUtil.showToast("请先输入数量");
                    return;
                }
                dialog.cancel();
                double xj = StrUtil.formatDouble(newPriceStr, "0.00");//得到修改的小计
                // The typed total is rounded to 2 decimals and spread back into a unit price at 6
                // decimals: 100 over 3 units gives 33.333333. The line total shown afterwards is
                // therefore rebuilt from that rounded unit price.
                obj.yhPrice = StrUtil.formatDouble((xj / obj.loc_buy), "0.000000");

                obj.isModify = true;
                // From here on it matches showModifyPriceDialog: the line is marked manual and
                // mBasPrice and mSmalPrice are derived from the new unit price.
                if (obj.isSmall == 1) {
                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                    obj.mSmalPrice = obj.yhPrice;
                } else {
                    obj.mBasPrice = obj.yhPrice;
                    BigDecimal conFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                    obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000")
                            .divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));

                }
                adapter.notifyItemChanged(position);
            }
        });
    }


    /**
     * If the map has no entry under MaterID + LineType, buyObj itself is updated and stored. With
     * isAdd, num is added to the current quantity, null counting as 0; otherwise the quantity is
     * replaced. A result of 0 or below is clamped to 0 and the entry removed, so 1 + (-1) removes
     * the line. Any positive result puts it back.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyData, BasMaterielData buyObj,
                                         int num, boolean isAdd) {//是否添加
        BasMaterielData tmp = mBuyData.get(buyObj.MaterID + buyObj.LineType);
        if (tmp == null)
            tmp = buyObj;
        if (isAdd) {//在原数量上累加
            tmp.loc_buy = StrUtil.nullToInt(tmp.loc_buy);
            tmp.loc_buy = (tmp.loc_buy + num);
        } else {//直接输入edittext
            tmp.loc_buy = (num);
        }
        if (tmp.loc_buy <= 0) {
            tmp.loc_buy = 0;
            mBuyData.remove(buyObj.MaterID + buyObj.LineType);//将商品移除进货单
        } else {
            mBuyData.put(buyObj.MaterID + buyObj.LineType, tmp);
        }
    }

    /**
     * 获取客户联系人
     *
     * @param customerId 客户ID
     */
    private void getContactByCustId(String customerId) {
        // Asks the download API for table Bas_Contact_CustomerID filtered by CustomerID, with no
        // progress display. Only the first contact returned is shown, as name and mobile. Failures
        // at the request, the second DataResult check or the server result each end in a toast,
        // and the contact text is left as it was.
        final String apiPath = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_Contact_CustomerID")
                .addParams("CustomerID", customerId)});
        Gson gson = new GsonBuilder().create();
        String strBody = gson.toJson(req);
        Log.i("ok", "body:" + strBody);
        DMSAsynTask task = DMSAsynTask.create(this);
        task.setShow(false);
        task.addLoginComm()
                .setParameter(apiPath)
                .setParameterBody(strBody)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //返回结果
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                            if (dataResult.isResult2()) {
                                if (resModel.isResult()) {
                                    List<ContactData> contactData = resModel.getData().getBas_Contact_CustomerID();
                                    // An empty or missing list clears the contact text rather than
                                    // leaving an old value.
                                    if (contactData != null && contactData.size() != 0) {
                                        tvContact.setText(StrUtil.nullToStr(contactData.get(0).Name) + " " + StrUtil.nullToStr(contactData.get(0).Mobile));
                                    } else {
                                        tvContact.setText("");
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * 保存订单
     */
    private void save() {
        // An empty cart only shows a toast. Neither upload path runs.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip));
            return;
        }
        // Read again on every save, so uploadEditOrder also sees the latest date through date1.
        date1 = StrUtil.nullToStr(tvTime.getText().toString());
        if (isEditOrder) {
            uploadEditOrder();//编辑提交
        } else {//新订单提交
            orderKey = UUID.randomUUID().toString();
            BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
            List<HashMap<String, Object>> datas = new ArrayList<>();
            HashMap<String, Object> data = new HashMap<>();
            data.put("OrderGUID", orderKey);//订单主键
            // A missing "VisitID" extra is sent as an empty string. The same extra decides later,
            // in insertVisit, whether a visit task is recorded.
            data.put("VisitID", StrUtil.nullToStr(getIntent().getStringExtra("VisitID")));//拜访主键
            data.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));//客户ID
            data.put("WarehouseID", "");
            data.put("WhsDate", StrUtil.nullToStr(date1));//订单日期 格式自定义
            data.put("Remark", StrUtil.nullToStr(editText.getText().toString()));//备注
            data.put("IsSubmit", IsSubmit);//是否提交审批 默认不审批传0
            data.put("Type", titleTop == 0 ? 0 : 1);
            data.put("isRecycled", titleTop == 2 ? 2 : 1);

            List<HashMap<String, Object>> details = new ArrayList<>();
            Iterator<Map.Entry<String, BasMaterielData>> iterator = mBuyData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BasMaterielData> entry = iterator.next();
                BasMaterielData mATERIELSData = entry.getValue();
                // Each upload gives every line a new GUID. The local line rows written after
                // success get yet another UUID of their own.
                String orderLineGUID = UUID.randomUUID().toString();

                HashMap<String, Object> detail = new HashMap<>();
                detail.put("OrderGUID", orderKey);//订单主键
                detail.put("OrderLineGUID", orderLineGUID);//订单明细主键
                detail.put("ProductID", mATERIELSData.MaterID);//商品ID
                detail.put("LineType", mATERIELSData.LineType);
                detail.put("UnitType", StrUtil.nullToStr(mATERIELSData.isSmall == 1 ? 2 : 1));//1表示大单位，2表示小单位
                detail.put("QTY", StrUtil.nullToStr(mATERIELSData.loc_buy));//购买数量
                // yhPrice is sent to 6 decimals, while QTY and UnitType are sent as strings in
                // this path. The edit path sends them as numbers.
                detail.put("UnitPrice", StrUtil.formatDouble(mATERIELSData.yhPrice, "0.000000"));//传输根据商品类型判断 1表示大单位价格，2表示小单位
                detail.put("bachno", "All");
                detail.put("ProductionDate", "All");
                detail.put("Remark", StrUtil.nullToStr(mATERIELSData.remark));//商品备注
                // mBasPrice is sent when the line was priced by hand or a tier was applied, and
                // SalePrice otherwise. For a small-unit line this is the large-unit counterpart of
                // the price, not the small price.
                detail.put("BasicUnitPrice", mATERIELSData.isModify || mATERIELSData.isEditMater ? mATERIELSData.mBasPrice : ((mATERIELSData.Pricepolicy != null && mATERIELSData.Pricepolicy.length() > 0) ? mATERIELSData.mBasPrice : mATERIELSData.SalePrice));//基础单位价格
                // The line total is yhPrice × loc_buy rounded to 2 decimals: 2.5 × 7 gives 17.50.
                detail.put("totalamount", StrUtil.formatDouble(mATERIELSData.yhPrice * mATERIELSData.loc_buy, "0.00"));//总金额

                details.add(detail);
            }
            data.put("Detail", details);
            datas.add(data);

            BaseUploadDataModel<HashMap<String, Object>> baseUploadDataModel = new BaseUploadDataModel<>();
            baseUploadDataModel.setMethodName("Upload_TMS_DMS_WHS_BILL");
            baseUploadDataModel.setParams(datas);
            baseUploadReqModel.getUploadData().add(baseUploadDataModel);

            Gson gson = new GsonBuilder().create();
            String bodyValue = gson.toJson(baseUploadReqModel);
            Log.i("ok", "bodyValue:" + bodyValue);
            // Uses the upload path; the contact lookup used the download path.
            String path = DMSGlobalService.getAPIPageUploadDown(this);
            DMSAsynTask.create(WlhsOrderAct.this)
                    .addLoginComm()
                    .setParameter(path)
                    .setParameterBody(bodyValue)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult dataResult) {
                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                //返回结果
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                                if (dataResult.isResult2()) {
                                    // Only the first OrderNoModel in the reply is read. Type 1
                                    // asks for confirmation, type 2 is only shown as a message,
                                    // and any other type counts as accepted.
                                    if (resModel != null && resModel.isResult()) {
                                        BaseModel baseModel = resModel.getData();
                                        List<OrderNoModel> orderNoModelList = baseModel.getUpload_TMS_DMS_WHS_BILL();
                                        if (orderNoModelList != null && orderNoModelList.size() > 0) {
                                            OrderNoModel orderNoModel = orderNoModelList.get(0);
                                            orderId = orderNoModel.OrderID;
                                            if (orderNoModel.type == 1) {//表示需要审批的情况
                                                isCanSubmit = false;
                                                AlertDialog.Builder builder = new AlertDialog.Builder(WlhsOrderAct.this);
                                                View root = View.inflate(WlhsOrderAct.this, R.layout.shrew_exit_dialog, null);
                                                builder.setView(root);
                                                builder.setCancelable(true);
                                                final AlertDialog alertDialog = builder.create();
                                                alertDialog.show();
                                                TextView textView = (TextView) root.findViewById(R.id.tvContent);
                                                textView.setText(StrUtil.nullToStr(orderNoModelList.get(0).msg));
                                                TextView btnCancel = (TextView) root.findViewById(R.id.btn_cancel);
                                                btnCancel.setText(R.string.n);
                                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.cancel();
                                                    }
                                                });
                                                TextView btn_ok = (TextView) root.findViewById(R.id.btn_ok);
                                                btn_ok.setText(R.string.y);
                                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.cancel();
                                                        // Confirming sets IsSubmit to 1 and runs save again
                                                        // from the start. It rebuilds the whole payload from
                                                        // the current cart under a new orderKey and line
                                                        // GUIDs.
                                                        IsSubmit = 1;
                                                        save();
                                                    }
                                                });
                                            } else if (orderNoModel.type == 2) {
                                                isCanSubmit = false;
                                                DialogUtil.showToast(orderNoModel.msg);
                                            } else {
                                                isCanSubmit = true;
                                            }

                                        }

                                        // The local copy is written only for an accepted reply
                                        // with at least one OrderNoModel. For type 1 or 2, nothing
                                        // is stored locally.
                                        if (isCanSubmit && orderNoModelList != null && orderNoModelList.size() > 0) {//表示已提交上传
                                            DBUtil dbUser = TrSetData.getDbUser();
                                            // Unlike the upload, the local header stores titleTop
                                            // as is (0, 1 or 2) under Type, "1" as upload_status,
                                            // and the server's OrderNo and OrderID.
                                            String[] keys = {"OrderGUID", "VisitID", "CustomerID", "WarehouseID", "WhsDate", "Remark", "IsSubmit", "Type", "upload_status", "order_time", "OrderNo", "OrderID"};
                                            String[] values = {orderKey, StrUtil.nullToStr(getIntent().getStringExtra("VisitID")), StrUtil.nullToStr(customerData.CustomerID), "", StrUtil.nullToStr(date1), StrUtil.nullToStr(editText.getText().toString()), IsSubmit + "", titleTop + "", "1", DateUtil.getDateStr(new Date(), "yyyy-MM-dd HH:mm:ss"), StrUtil.nullToStr(orderNoModelList.get(0).OrderNo), StrUtil.nullToStr(orderNoModelList.get(0).OrderID)};
                                            dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Header", keys), values);
                                            String[] keyList = {"OrderLineGUID", "OrderGUID", "ProductID", "UnitType", "QTY", "UnitPrice", "bachno", "ProductionDate"};
                                            Iterator<Map.Entry<String, BasMaterielData>> iterator1 = mBuyData.entrySet().iterator();
                                            while (iterator1.hasNext()) {
                                                Map.Entry<String, BasMaterielData> s1 = iterator1.next();
                                                BasMaterielData mATERIELSData = s1.getValue();
                                                // Local lines keep only quantity, unit type and
                                                // yhPrice. Remark, BasicUnitPrice and the line total
                                                // are not stored here.
                                                String[] valueList = {UUID.randomUUID().toString(), orderKey, mATERIELSData.MaterID, StrUtil.nullToStr(mATERIELSData.isSmall == 1 ? 2 : 1), StrUtil.nullToStr(mATERIELSData.loc_buy), StrUtil.nullToStr(mATERIELSData.yhPrice), "All", "All"};
                                                dbUser.execSQL(DBUtil.getInsertSQL("DMS_WHSOrder_Line", keyList), valueList);
                                            }
                                            // The visit task is recorded only after the local
                                            // order rows are written.
                                            insertVisit();

                                            Bundle bundle = new Bundle();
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
                                            Intent intent = new Intent(WlhsOrderAct.this, OrderResultMainAct.class);
                                            intent.putExtras(bundle);
                                            // Request code 94 is what onActivityResult checks for
                                            // when the result screen replies with 99.
                                            startActivityForResult(intent, 94);
                                        }
                                    } else {
                                        DialogUtil.showToast(resModel != null ? resModel.getErrorMsg() : dataResult.getInfo());
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    }).execute("");
        }

    }

    /**
     * 上传编辑订单
     */
    private void uploadEditOrder() {
        // Reuses orderKey from the Intent and date1 set by save, so it must be reached through
        // save or through its own retry. It sends the edit method name and writes nothing to the
        // local tables.
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<HashMap<String, Object>> datas = new ArrayList<>();
        HashMap<String, Object> data = new HashMap<>();
        data.put("OrderGUID", orderKey);//订单主键
        data.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));//客户ID
        data.put("WhsDate", date1);
        // The typed remark is also kept in the remark field, besides being sent.
        remark = editText.getText().toString();
        data.put("Remark", editText.getText().toString());
        data.put("IsSubmit", IsSubmit);//是否提交审批 默认不审批传0
        data.put("Type", titleTop == 0 ? 0 : 1);
        data.put("isRecycled", titleTop == 2 ? 2 : 1);

        List<HashMap<String, Object>> details = new ArrayList<>();
        Iterator<Map.Entry<String, BasMaterielData>> iterator = mBuyData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasMaterielData> entry = iterator.next();
            BasMaterielData mATERIELSData = entry.getValue();
            String orderLineGUID = UUID.randomUUID().toString();

            HashMap<String, Object> detail = new HashMap<>();
            detail.put("OrderLineGUID", orderLineGUID);//订单明细主键
            detail.put("OrderGUID", orderKey);//订单主键
            detail.put("ProductID", mATERIELSData.MaterID);
            detail.put("UnitType", mATERIELSData.isSmall == 1 ? 2 : 1);//1表示大单位，2表示小单位
            detail.put("QTY", mATERIELSData.loc_buy);//购买数量
            detail.put("UnitPrice", StrUtil.formatDouble(mATERIELSData.yhPrice, "0.000000"));//传输根据商品类型判断 1表示大单位价格，2表示小单位
            detail.put("bachno", "All");
            detail.put("ProductionDate", "All");
            detail.put("Remark", StrUtil.nullToStr(mATERIELSData.remark));
            // The warehouse is looked up in mAllData by MaterID alone, not MaterID + LineType, and
            // copied onto the line object. If mAllData or the entry is missing, the line's current
            // WareHouseID, or an empty string, is sent.
            if (mAllData != null) {
                String materID = StrUtil.nullToStr(mATERIELSData.MaterID);
                BasMaterielData basMaterielData = mAllData.get(materID);
                if (basMaterielData != null) {
                    mATERIELSData.WareHouseID = basMaterielData.WareHouseID;
                }
            }
            detail.put("WareHouseID", StrUtil.nullToStr(mATERIELSData.WareHouseID));
            detail.put("BasicUnitPrice", mATERIELSData.isModify || mATERIELSData.isEditMater ? mATERIELSData.mBasPrice : ((mATERIELSData.Pricepolicy != null && mATERIELSData.Pricepolicy.length() > 0) ? mATERIELSData.mBasPrice : mATERIELSData.SalePrice));//基础单位价格
            detail.put("totalamount", StrUtil.formatDouble(mATERIELSData.yhPrice * mATERIELSData.loc_buy, "0.00"));//总金额

            details.add(detail);
        }
        data.put("Detail", details);
        datas.add(data);

        BaseUploadDataModel<HashMap<String, Object>> baseUploadDataModel = new BaseUploadDataModel();
        baseUploadDataModel.setMethodName("Upload_TMS_DMS_WHS_BILL_Update");
        baseUploadDataModel.setParams(datas);
        baseUploadReqModel.getUploadData().add(baseUploadDataModel);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseUploadReqModel);
        Log.i("ok", "bodyValue:" + bodyValue);
        String path = DMSGlobalService.getAPIPageUploadDown(this);
        DMSAsynTask.create(WlhsOrderAct.this)
                .addLoginComm()
                .setParameter(path)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            //返回结果
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                            if (dataResult.isResult2()) {
                                // Reads the reply from getUpload_TMS_DMS_WHS_BILL_Update, with the
                                // same type handling as the new-order path.
                                if (resModel.isResult()) {
                                    BaseModel baseModel = resModel.getData();
                                    List<OrderNoModel> orderNoModelList = baseModel.getUpload_TMS_DMS_WHS_BILL_Update();
                                    if (orderNoModelList != null && orderNoModelList.size() > 0) {
                                        if (orderNoModelList.get(0).type == 1) {//表示需要审批的情况
                                            AlertDialog.Builder builder = new AlertDialog.Builder(WlhsOrderAct.this);
                                            View root = View.inflate(WlhsOrderAct.this, R.layout.shrew_exit_dialog, null);
                                            builder.setView(root);
                                            builder.setCancelable(true);
                                            final AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                            TextView textView = (TextView) root.findViewById(R.id.tvContent);
                                            textView.setText(StrUtil.nullToStr(orderNoModelList.get(0).msg));
                                            TextView btnCancel = (TextView) root.findViewById(R.id.btn_cancel);
                                            btnCancel.setText(R.string.n);
                                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertDialog.cancel();
                                                }
                                            });
                                            TextView btn_ok = (TextView) root.findViewById(R.id.btn_ok);
                                            btn_ok.setText(R.string.y);
                                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertDialog.cancel();
                                                    IsSubmit = 1;
                                                    // Retries with IsSubmit 1 under the same orderKey,
                                                    // since only the new-order path makes a fresh key.
                                                    uploadEditOrder();
                                                }
                                            });
                                        } else if (orderNoModelList.get(0).type == 2) {
                                            DialogUtil.showToast(orderNoModelList.get(0).msg);
                                        } else {
                                            //执行成功了
                                            orderId = orderNoModelList.get(0).OrderID;
                                            // orderNo is kept here, but the result screen receives
                                            // only orderId, orderKey, customer and date.
                                            orderNo = orderNoModelList.get(0).OrderNo;
                                            Bundle bundle = new Bundle();
                                            if (titleTop == 0) {
                                                bundle.putInt("txtTop", 7);
                                            } else if (titleTop == 1) {
                                                bundle.putInt("txtTop", 8);
                                            } else if (titleTop == 2) {
                                                bundle.putInt("txtTop", 9);
                                            }
                                            bundle.putString("orderId", orderId);
                                            // Passes isEditOrder through, so the result screen
                                            // knows this was an edit.
                                            bundle.putBoolean("isEditOrder", isEditOrder);
                                            bundle.putString("OrderGUID", orderKey);
                                            bundle.putSerializable("CustomerData", customerData);
                                            bundle.putString("Time", date1);
                                            Intent intent = new Intent(WlhsOrderAct.this, OrderResultMainAct.class);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 94);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * 插入拜访
     */
    private void insertVisit() {
        //插入拜访数据
        String visitItem = getIntent().getStringExtra("st");
        // A visit task is recorded only when a non-empty "VisitID" extra exists. The "st" and
        // "TaskID" extras and the current timestamp go to ZcbfMain.insertTask.
        String VisitID = getIntent().getStringExtra("VisitID");
        String taskID = getIntent().getStringExtra("TaskID");
        String date = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
        if (VisitID != null && VisitID.length() > 0) {
            ZcbfMain.insertTask(VisitID, taskID, visitItem, date);
        }
    }

    /**
     * 得到商品的基础或小单位的编码
     *
     * @param flag 1是基础单位，其他是小单位
     */
    private String getUnitId(String ProductID, String flag) {
        // An empty string is returned when no Bas_Materiel row matches, and the cursor is closed
        // whenever it is non-null.
        String str = "";
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(ProductID)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if ("1".equals(flag)) {
                    str = cursor.getColumnName(cursor.getColumnIndex("BasicUnitID"));//基础单位编码
                } else {
                    str = cursor.getColumnName(cursor.getColumnIndex("SmallestUnitID"));//小单位编码
                }
            }
            cursor.close();
        }
        return str;
    }

    /**
     * 刷新当前item的数量或价格
     */
    private void freshItemPrice(BasMaterielData obj, RecyclerViewContentAdapter.ContentViewHolder holder) {
        BigDecimal bigDecimal;
        // yhPrice is rounded to 6 decimals first, so the large-unit total below uses the same
        // precision as the upload.
        BigDecimal loc_buy = StrUtil.nullToBigDecimal(obj.loc_buy);
        BigDecimal yhPrice = StrUtil.nullToBigDecimal(StrUtil.formatDouble(obj.yhPrice, "0.000000"));
        // A small-unit quantity is split into whole large packs and leftovers: 30 with ConFactor
        // 12 gives 2 packs and 6 loose. Packs are charged at the large-unit price and leftovers at
        // yhPrice, so mBasPrice 24 and yhPrice 2.5 give 48 + 15 = 63.
        if (obj.isSmall == 1) {//如果是小的
            int loc_buy_yb = (int) (obj.loc_buy / obj.ConFactor);//满足大
            int loc_buy_xb = (int) (obj.loc_buy % obj.ConFactor);//不满足大

            BigDecimal bigDecimal1;
            // The pack price is mBasPrice when a tier was applied or the line was priced by hand,
            // and SalePrice otherwise.
            if (obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) {//有优惠政策
                bigDecimal1 = StrUtil.nullToBigDecimal(Double.valueOf(obj.mBasPrice));
            } else {
                if (obj.isModify || obj.isEditMater) {
                    bigDecimal1 = StrUtil.nullToBigDecimal(Double.valueOf(obj.mBasPrice));
                } else {
                    bigDecimal1 = StrUtil.nullToBigDecimal(obj.SalePrice);
                }
            }

            BigDecimal bigDecimal2 = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(loc_buy_yb).multiply(bigDecimal1), "0.000000");
            bigDecimal = bigDecimal2.add(StrUtil.formatBigDecimal(Double.valueOf(loc_buy_xb * obj.yhPrice), "0.000000"));
        } else {
            bigDecimal = yhPrice.multiply(loc_buy);
        }
        // Nothing is written when prices are hidden, so tvTotal keeps its previous text.
        if (IsShowPrice) {
            //修改了价格
            if (obj.isModify) {
                //修改后的价格与实际的价格不一样，就显示原价
                if (obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                }
                holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "0.00"));
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(bigDecimal, "0.00"));
            } else {
                holder.tvOriginPrice.setVisibility(View.GONE);
                holder.tvTotal.setText("¥" + StrUtil.formatDoubleStr(bigDecimal, "0.00"));
            }
        }
    }


    /**
     * 刷新底部的合计
     */
    private void freshBarPrice() {
        BigDecimal loc_buy_total = new BigDecimal("0");//商品总数量
        BigDecimal loc_buy_price_total = new BigDecimal("0");//商品总价格
        // Only mBuyData is summed, so rows whose quantity was reduced to 0 do not count even
        // though they stay on screen.
        Iterator<Map.Entry<String, BasMaterielData>> iterator = mBuyData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasMaterielData> entry = iterator.next();
            BasMaterielData buyObj = entry.getValue();

            BigDecimal loc_buy = StrUtil.nullToBigDecimal(buyObj.loc_buy);
            if (buyObj.isSmall == 1) {//如果是小的
                // Small-unit lines use the same pack split as freshItemPrice. The leftover price
                // is yhPrice with a tier, mSmalPrice for an edited line, and otherwise SmallPrice
                // rounded to 2 decimals. Packs use mBasPrice, or SalePrice rounded to 2 decimals
                // when neither applies.
                int loc_buy_yb = (int) (buyObj.loc_buy / buyObj.ConFactor);//满足大
                int loc_buy_xb = (int) (buyObj.loc_buy % buyObj.ConFactor);//不满足大

                BigDecimal bigDecimal2;
                BigDecimal bigDecimal3;
                if (buyObj.Pricepolicy != null && buyObj.Pricepolicy.length() > 0) {//有优惠政策
                    bigDecimal2 = StrUtil.nullToBigDecimal(loc_buy_yb * buyObj.mBasPrice);
                    bigDecimal3 = StrUtil.nullToBigDecimal(loc_buy_xb * buyObj.yhPrice);
                } else {
                    if (buyObj.isModify || buyObj.isEditMater) {
                        bigDecimal2 = StrUtil.nullToBigDecimal(loc_buy_yb * buyObj.mBasPrice);
                        bigDecimal3 = StrUtil.nullToBigDecimal(loc_buy_xb * buyObj.mSmalPrice);
                    } else {
                        bigDecimal2 = StrUtil.formatBigDecimal((loc_buy_yb * buyObj.SalePrice), "0.00");
                        bigDecimal3 = StrUtil.formatBigDecimal((loc_buy_xb * buyObj.SmallPrice), "0.00");
                    }
                }
                loc_buy_price_total = loc_buy_price_total.add(bigDecimal2);
                loc_buy_price_total = loc_buy_price_total.add(bigDecimal3);
            } else {
                // Large-unit lines are priced by the first match: SalePrice when IsPLANOrder is 1,
                // mBasPrice when a tier applies, yhPrice otherwise.
                if (buyObj.IsPLANOrder == 1) {//是计划 订单 直接取基础单位价格
                    loc_buy_price_total = loc_buy_price_total.add(loc_buy.multiply(StrUtil.nullToBigDecimal(buyObj.SalePrice)));
                } else if (buyObj.Pricepolicy != null && buyObj.Pricepolicy.length() > 0) {//有价格政策时取基础单位政策价
                    loc_buy_price_total = loc_buy_price_total.add(loc_buy.multiply(StrUtil.nullToBigDecimal(Double.valueOf(buyObj.mBasPrice))));
                } else {
                    loc_buy_price_total = loc_buy_price_total.add(loc_buy.multiply(StrUtil.nullToBigDecimal(buyObj.yhPrice)));
                }
            }
            // The count adds raw quantities whatever their unit, so 2 large plus 30 small shows
            // 32.
            loc_buy_total = loc_buy_total.add(loc_buy);
        }
        // The line count is the number of map entries, i.e. lines with a quantity above zero.
        tvTypeNum.setText(StrUtil.nullToStr(mBuyData.size()));
        tv_spts.setText(loc_buy_total.intValue() + "");
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(loc_buy_price_total, "0.00"));
        if (IsShowPrice)
            tv_allprice.setVisibility(View.VISIBLE);//是否显示金额
        else
            tv_allprice.setVisibility(View.GONE);//是否显示金额
    }


    @Override
    public void onBackPressed() {
        // Every row still in the list is written back into mBuyData, including rows lowered to 0,
        // which come back with loc_buy 0. Rows removed with the delete button are not in the list
        // and stay out.
        if (mListContentData != null && mListContentData.size() > 0) {
            for (int i = 0; i < mListContentData.size(); i++) {
                BasMaterielData obj = mListContentData.get(i);
                mBuyData.put(obj.MaterID + obj.LineType, obj);
            }
        }
        Intent intent = new Intent();
        // The caller gets the map under "objs" with RESULT_OK, whether or not anything was
        // uploaded.
        intent.putExtra("objs", mBuyData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only reply 99 to request 94 closes this screen too, forwarding the result's "OrderID"
        // when present. Any other reply just returns to the cart.
        if (requestCode == 94 && resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                String orderID = data.getStringExtra("OrderID");
                intent.putExtra("OrderID", orderID);
            }
            setResult(99, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private RecyclerView m_list_content;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * The adapter's backing list. It may still contain lines that mBuyData has dropped after their
     * quantity reached 0.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();

    /**
     * From the "mAllData" extra. It is read only by uploadEditOrder, which checks for null before
     * using it.
     */
    private HashMap<String, BasMaterielData> mAllData;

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
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
            return new ContentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            final BasMaterielData obj = mListContentData.get(position);
            // The map entry is looked up only when isSale is 0. For other lines buyObj is null, so
            // the row shows 0 and skips policy pricing.
            final BasMaterielData buyObj = obj.isSale == 0 ? mBuyData.get(obj.MaterID + obj.LineType) : null;
            int count = buyObj != null ? StrUtil.nullToInt(buyObj.loc_buy) : 0;

            if (buyObj != null) {//刷新 商品的金额 tip，查询商品是否存在购买项 没有清空了，就不用执行 重新取值了
                // Reprices with the quantity held in the map, before the name, price and totals
                // are filled below.
                freshPricePolicy(obj, buyObj.loc_buy, holder);
            }

            holder.tvMaterName.setText(obj.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
            holder.llXj.setVisibility(View.GONE);
            holder.lineTotal.setVisibility(View.GONE);
            holder.llRemark.setVisibility(View.VISIBLE);
            // The old watcher is detached before setText, so filling a recycled holder neither
            // fires it nor writes into the object of the row it showed before.
            if (holder.remarkWatcher != null) {
                holder.etRemark.removeTextChangedListener(holder.remarkWatcher);
            }
            holder.etRemark.setText(StrUtil.nullToStr(buyObj != null ? buyObj.remark : obj.remark));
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
                    // The remark is stored on both the list object and the map entry, which are
                    // usually the same object.
                    obj.remark = StrUtil.nullToStr(remark);
                    if (null != buyObj) {
                        buyObj.remark = StrUtil.nullToStr(remark);
                    }
                }
            };
            holder.etRemark.addTextChangedListener(holder.remarkWatcher);
            if (holder.numWatcher != null) {
                holder.etNum.removeTextChangedListener(holder.numWatcher);
            }
            // Set before the new watcher is attached, so binding does not count as a user edit.
            holder.etNum.setText(count + "");
            DMSImg.create().loadImage(WlhsOrderAct.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);

            setOnListtener(holder);
            holder.numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(final Editable s) {
                    // Position and object are read again at edit time; this inner obj shadows the
                    // one captured at bind.
                    int position = holder.getAdapterPosition();
                    int number = StrUtil.nullToInt(s.toString());
                    final BasMaterielData obj = mListContentData.get(position);
                    // Typing a different quantity drops manual pricing, so the tiers apply again.
                    // Retyping the same number keeps it.
                    if (number != obj.loc_buy) {
                        obj.isModify = false;
                        obj.isEditMater = false;
                    }
                    // Replaces the quantity rather than adding to it. Text that parses to 0 or
                    // less removes the line from mBuyData while the row stays visible.
                    refMaterielBuyNum(mBuyData, obj, number, false);

                    // The order matters: freshPricePolicy sets yhPrice and mBasPrice,
                    // freshItemPrice turns them into the line total, and freshBarPrice sums every
                    // line.
                    freshPricePolicy(obj, number, holder);//刷新 商品的金额
                    freshItemPrice(obj, holder);//刷新item 的价格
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
            freshItemPrice(obj, holder);//刷新item 的价格
            // The whole cart is summed again on every bind, so scrolling also refreshes the bar.
            freshBarPrice();

            if (IsShowPrice) {//购买价格显示控制
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvTotal.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the price's space in the row, while the total is removed from
                // the layout.
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.tvTotal.setVisibility(View.GONE);
            }
            // Overwrites whatever freshPricePolicy put in tvPrice, so the row always ends showing
            // yhPrice.
            holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));

            if (IsShowPrice) {//购买价格显示控制
                //没有修改过也找不到策略控制，就隐藏
                if (!obj.isModify && !(obj.Pricepolicy != null && obj.Pricepolicy.length() > 0) && (obj.yhPrice == null || obj.yhPrice.doubleValue() == (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                    holder.tvOriginPrice.setVisibility(View.GONE);
                } else {
                    holder.tvOriginPrice.setVisibility(View.VISIBLE);
                    holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    holder.tvOriginPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "0.00"));
                }
            }
            holder.ivModifyPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at this bind, which the dialog uses for its
                    // notifyItemChanged.
                    showModifyPriceDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            holder.ivModifyXj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showModifyXjDialog(obj, position, mRecyclerViewContentApter);
                }
            });

            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is dropped from both the list and the map, so unlike a quantity of 0
                    // it is not restored in onBackPressed. The whole list is redrawn and the bar
                    // is recalculated.
                    mBuyData.remove(obj.MaterID + obj.LineType);
                    int position = holder.getAdapterPosition();
                    mListContentData.remove(position);
                    mBuyData.remove(obj.MaterID + obj.LineType);
                    mRecyclerViewContentApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
        }

        /***
         * 设置监听事件
         *
         * @param holder 当前行的 holder
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            // Wires nothing until a listener is set. initView sets it right after creating the
            // adapter, before any row is bound.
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
                        // Returning true consumes the long press, so no click follows it.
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
            return mListContentData.size();
        }

        /**
         * Every row uses the single mater_select_item2 layout.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Caches every view of a row once. Some of the views found here are never touched by the
         * adapter.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMaterName;//商品名称
            public TextView tvMaterCode;//商品条码
            public TextView tvMaterGg;//商品规格
            public ImageView ivMaterIcon;//商品图片
            public ImageView ivMaterProm;//促销
            public TextView tvUnitLabel;//单位
            public TextView tvPrice;//进货价
            public TextView tvOriginPrice;//原价
            public ImageView ivModifyPrice;
            public ImageView ivJian;//减
            public EditText etNum;//数量
            public ImageView ivJia;//加
            public LinearLayout llPromAdd;//加赠品
            public LinearLayout llPxAdd;//配项

            public LinearLayout llXj;//小计
            public TextView tvXj;//小计
            public ImageView ivModifyXj;//修改小计
            public View lineTmgz;//吊牌政策横线
            public LinearLayout llTmgz;//吊牌政策
            public LinearLayout llNotify;//提示
            public TextView tvNotify;//提示文字

            public LinearLayout llTotal;//小计
            public TextView tvTotal;//小计
            public View lineTotal;//小计横线

            public LinearLayout llDelete;
            public LinearLayout llRemark;
            public EditText etRemark;
            /**
             * Kept on the holder so the next bind can detach the previous row's watchers before
             * reusing the views.
             */
            public TextWatcher remarkWatcher;
            public TextWatcher numWatcher;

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

                llRemark = (LinearLayout) itemView.findViewById(R.id.llRemark);
                etRemark = (EditText) itemView.findViewById(R.id.etRemark);
            }
        }


    }

    /**
     * Row callbacks are invoked by setOnListtener. The activity handles only the two quantity
     * buttons and leaves click and long click empty.
     */
    public interface OnItemClickContentListener {
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }


}
